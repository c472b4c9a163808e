/*
 * Groups UIElements that share one priority inside a GuiPriorities owner; adding an element also
 * points it back at this group, and removing the last element deregisters the group from its
 * owner.
 */
package ch.spf.PS4Designer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class GuiPriority implements Serializable   
{	
	private static Logger sLog = Logger.getLogger(GuiPriority.class.getName());

	private List<UIElement> mUIElems;
  private GuiPriorities mPriorities;
  
  public GuiPriority(GuiPriorities  iPrios)
  {
    mUIElems = new ArrayList<UIElement>();
    mPriorities = iPrios;
  }
  
  public void addUIElement(UIElement iUIElem)
  {
    iUIElem.setGuiPriority(this);
    mUIElems.add(iUIElem);
  }
  
  public void removeUIElement(UIElement iUIElem)
  {
    if(mUIElems.contains(iUIElem))
      mUIElems.remove(iUIElem);
    else
      sLog.severe("GuiPriority.java - Cannot remove UIElement from GuiPriority, because he is not in the contained elements");
    
    // Once emptied, the group removes itself from its owner and drops that reference.
    if(mUIElems.isEmpty())
    {
      mPriorities.removePriority(this);
      mPriorities = null;
    }
  }
  
  public List<UIElement> getElements()
  {
    return mUIElems;
  }
}
