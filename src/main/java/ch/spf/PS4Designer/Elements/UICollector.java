/*
 * Declares a collector element that passes the fixed name "Collector" and its position to the
 * UIElement constructor.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;

@SuppressWarnings("serial")
public class UICollector extends UIElement {

	static final long serialVersionUID = 42L;
	
	public UICollector(DrawArea pDrawArea, float pXPosition, float pYPosition) {
		super(pDrawArea, "Collector", pXPosition, pYPosition);
	}

}
