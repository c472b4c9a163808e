/*
 * Declares a heat-driven chiller element whose GuiElement is a HeatDrivenChiller built from the
 * chosen chiller model.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;

@SuppressWarnings("serial")
public class UIHeatDrivenChiller extends UIElement {

	static final long serialVersionUID = 42L;
	
	public UIHeatDrivenChiller(DrawArea pDrawArea, float pXPosition, float pYPosition, HeatDrivenChiller.ChillerModel pChillerModel) {
		super(pDrawArea, pXPosition, pYPosition);
		
		// The chiller is stored as mGuiElement after the superclass constructor has run.
		this.mGuiElement = new HeatDrivenChiller(pChillerModel);
	}
	

}
