package ch.spf.PS4Interface.Interface.Properties;

import ch.spf.PS4Interface.Interface.Appearance.PsiAppearance;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceFactory;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**    
 * Support class for DisplayProperties.
 * 
 * A DisplayPropertyList is the set of displayed items from a Simulation.
 * Although normally the List should contain all of the Displayed Properties
 * from a single Simulation (Variant, Scenario), this is not mandatory.
 * 
 * 
 */
public class WrappedDisplayPropertyList {

  public WrappedDisplayPropertyList(String displayPropertyListElementName) {
    mElementName = displayPropertyListElementName;
    mPropertyMap = new HashMap<String, DisplayProperty>();
  }
    
  /**
   * Set the List of DisplayProperties by Reference.
   * 
   * This List is the official definition which properties are
   * contained in the DisplayList.
   * 
   * @param properties Source List with DisplayProperties
   */
  public void setDisplayProperties(List<DisplayProperty> properties, boolean fullNames) {
    // The list is kept as passed in, while the lookup map is rebuilt from it.
    mPropertyList = properties;
    
    // setup Hashmap
    mPropertyMap.clear();
    for (DisplayProperty property : mPropertyList) {
      // key could be property name or full name (GuiElement:PropertyName)
      String nameKey = "";
      if (fullNames) {
        if (property.getGuiElement() == null) {
          nameKey = "Variant Summary" + ":";
        } else {
          nameKey = property.getGuiElement().toString() + ":";
        }
      }
      nameKey += property.getName();
      mPropertyMap.put(nameKey, property);
    }
  }

  /**
   * As written, the only name is the empty string. getXmlTree skips every name with no property in
   * the map.
   */
  public String[] getEnabledPropertyNames() {
    return new String[] { "" };
  }
  
  
  protected void synchronizeProperty(Element xmlElement) throws PsiException {
  }
    
  public Element getXmlTree() {
    
    Element tree = new DefaultElement(mElementName);
    String[] parameterList = this.getEnabledPropertyNames();
    DisplayProperty property;

    PsiAppearance appearance = PsiAppearanceFactory.getInstance().getPsiAppearance();

    if (appearance.addGuiElementNamesToResults()) {
      //Generate Node Structure "GuiElement:PropertyName"
      String previousGuiElementName = "";
      Element projectElement = null;
      // Output order follows parameterList, not the map.
      for (int i = 0; i < parameterList.length; i++) {
        property = mPropertyMap.get(parameterList[i]);
        if (property != null) {
          // Properties without a GuiElement are grouped under "Variant Summary", matching the key
          // prefix used in setDisplayProperties.
          String guiElementName = (property.getGuiElement() == null) ? 
              "Variant Summary" : property.getGuiElement().toString();
          // A new ProjectElement starts whenever the GuiElement name differs, ignoring case, from
          // the previous property. Properties of one element that are not adjacent therefore end
          // up in separate ProjectElement nodes.
          if (!guiElementName.equalsIgnoreCase(previousGuiElementName) || projectElement == null) {
            projectElement = new DefaultElement("ProjectElement");
            Element elementNameElement = new DefaultElement("ElementName");
            projectElement.add(elementNameElement);
            elementNameElement.setText(guiElementName);
            tree.add(projectElement);
          }
          previousGuiElementName = guiElementName;
          projectElement.add(new WrappedDisplayProperty(property).getXmlTree());
        }
      }
    } else {
      //Generate flat Node structure "PropertyName"
      for (int i = 0; i < parameterList.length; i++) {
        // Names with no matching property are skipped silently.
        property = mPropertyMap.get(parameterList[i]);
        if (property != null) {
          tree.add(new WrappedDisplayProperty(property).getXmlTree());
        }
      }
    }
    return tree;
  }
  
  //----------------------------------
  // Member attributes                        
  //----------------------------------

  private List<DisplayProperty> mPropertyList = null;
  
  private Map<String, DisplayProperty> mPropertyMap = null;
  
  private String mElementName;
  static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.PsiDisplayElement");

}
