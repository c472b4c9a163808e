/*
 * Draw-area element at (x, y) whose model is a new CoGenerator built from the flange flag and the
 * heater model.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Component.CoGenerator;
import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;

/**
 * Eine CoGenerator-Heizung.
 */
public class UICoGenerator extends UIElement {

	static final long serialVersionUID = 42L;

	public UICoGenerator(DrawArea drawArea, float x, float y, boolean isFlange, CoGenerator.HeaterModel heaterModel) {
		super(drawArea, x, y);
		mGuiElement = new CoGenerator(isFlange, heaterModel);
	}

}
