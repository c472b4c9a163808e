/*
 * Declares a burner element whose GuiElement is a Burner built from a solar flag and a heater
 * model.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Component.Burner;
import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;

@SuppressWarnings("serial")
public class UIBurner extends UIElement {

	static final long serialVersionUID = 42L;
	
	public UIBurner(DrawArea pDrawArea, float pXPosition, float pYPosition,
			boolean pIsSolar, Burner.HeaterModel pHeaterModel) {
		super(pDrawArea, pXPosition, pYPosition);
		
		// The Burner replaces mGuiElement after the superclass constructor has run.
		this.mGuiElement = new Burner(pIsSolar, pHeaterModel);
	}

}
