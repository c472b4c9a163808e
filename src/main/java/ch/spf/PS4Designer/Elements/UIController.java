/*
 * Declares a controller element that passes the caller's panel directory, rather than a fixed
 * name, to the UIElement constructor.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;

@SuppressWarnings("serial")
public class UIController extends UIElement  {

	static final long serialVersionUID = 42L;
	
	public UIController(DrawArea pDrawArea, float pXPosition, float pYPosition, String pPanelDirectory) {
		super(pDrawArea, pPanelDirectory, pXPosition, pYPosition);
		
	}
	

}
