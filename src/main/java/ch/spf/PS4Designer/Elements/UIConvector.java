/*
 * Declares a convector element whose GuiElement is a Convector built for the given terminal type.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Component.Convector;
import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;

@SuppressWarnings("serial")
public class UIConvector extends UIElement {

	static final long serialVersionUID = 42L;
	
	public UIConvector(DrawArea pDrawArea, float pXPosition, float pYPosition, Convector.TerminalTypes pTerminal) {
		super(pDrawArea, pXPosition, pYPosition);
		
		// The Convector is stored as mGuiElement after the superclass constructor has run.
		this.mGuiElement = new Convector(pTerminal);
	}
	

}
