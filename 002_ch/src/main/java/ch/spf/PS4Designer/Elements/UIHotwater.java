/*
 * Declares a hot water element that passes the fixed name "HotWater" and its position to the
 * UIElement constructor.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;

@SuppressWarnings("serial")
public class UIHotwater extends UIElement {

	static final long serialVersionUID = 42L;
	
	public UIHotwater(DrawArea pDrawArea, float pXPosition, float pYPosition) {
		super(pDrawArea, "HotWater", pXPosition, pYPosition);
		
		
	}

}
