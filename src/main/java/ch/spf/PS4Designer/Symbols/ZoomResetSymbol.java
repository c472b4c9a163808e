/*
 * Resets the 2D zoom of the shared context when executed; it ignores the index and creates no UI
 * element.
 */
package ch.spf.PS4Designer.Symbols;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.ElementSymbol;
import ch.spf.PS4Designer.UIElement;

public class ZoomResetSymbol extends ElementSymbol implements ISolarGeo3DSymbols {

	private static final long serialVersionUID = -8495489509818885577L;

	public ZoomResetSymbol() {
		super("ZoomReset");
	}
	
	@Override
	public UIElement createUIElement(DrawArea drawArea, float x, float y) {
		return null;
	}
	
	@Override
	protected void executeSpecificExternalFunctionality(int index) {
		mContext.reset2DZoom();
	}
}
