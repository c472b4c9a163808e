/*
 * Declares a building element that passes the fixed name "Building" and its position to the
 * UIElement constructor.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;

@SuppressWarnings("serial")
public class UIBuilding extends UIElement {

	static final long serialVersionUID = 42L;
	
	public UIBuilding(DrawArea pDrawArea, float pXPosition, float pYPosition) {
		super(pDrawArea, "Building", pXPosition, pYPosition);
	}
	
	
	

}
