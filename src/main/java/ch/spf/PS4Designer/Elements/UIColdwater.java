/*
 * Declares a cold water element that passes the fixed name "ColdWater" and its position to the
 * UIElement constructor.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;

@SuppressWarnings("serial")
public class UIColdwater extends UIElement {

	static final long serialVersionUID = 42L;
	
	public UIColdwater(DrawArea pDrawArea, float pXPosition, float pYPosition) {
		super(pDrawArea, "ColdWater", pXPosition, pYPosition);
	}

}
