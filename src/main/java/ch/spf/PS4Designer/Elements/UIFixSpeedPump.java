/*
 * Declares a fixed-speed pump element that passes the fixed name "FixSpeedPump" and its position
 * to the UIElement constructor.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;

@SuppressWarnings("serial")
public class UIFixSpeedPump extends UIElement {

	static final long serialVersionUID = 42L;
	
	public UIFixSpeedPump(DrawArea pDrawArea, float pXPosition, float pYPosition) {
		super(pDrawArea, "FixSpeedPump", pXPosition, pYPosition);
	}

}
