/*
 * Deprecated draw-area element that passes the fixed name "HotWater" and a position to UIElement.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;

@Deprecated
public class UIHotwater extends UIElement {

	static final long serialVersionUID = 42L;

	public UIHotwater(DrawArea drawArea, float x, float y) {
		super(drawArea, "HotWater", x, y);
	}

}
