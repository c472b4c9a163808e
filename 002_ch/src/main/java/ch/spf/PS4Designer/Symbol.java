/*
 * Square 42-pixel palette toggle button whose component name supplies both its translated tooltip
 * and the element name of each UIElement it places on a DrawArea.
 */
package ch.spf.PS4Designer;

import ch.spf.PS4Gui.Trans;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JToggleButton;

public abstract class Symbol extends JToggleButton 
{
	public Symbol ()
	{
		super();
				
		setMargin(new Insets(2, 2, 2, 2));
		setPreferredSize(new Dimension(42, 42));		
	}
	
	public UIElement createUIElement (DrawArea iDrawArea,float iXPosition, float iYPosition)
	{
		return new UIElement(iDrawArea, getName(), iXPosition, iYPosition);
	}
	
	public void setGuiStrings()
	{
	  setToolTipText(Trans.v(getName()));
	}
}
