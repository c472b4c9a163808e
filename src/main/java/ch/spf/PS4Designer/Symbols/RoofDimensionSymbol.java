/*
 * Toolbar symbol that, when executed, hands control to the context's roof-dimension handling and
 * ignores the index; it creates no UI element.
 */
package ch.spf.PS4Designer.Symbols;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.ElementSymbol;
import ch.spf.PS4Designer.UIElement;

public class RoofDimensionSymbol extends ElementSymbol implements ISolarGeo3DSymbols {

	private static final long serialVersionUID = -5746413157208311449L;

	public RoofDimensionSymbol() {
		super("RoofDimension");
	}

	@Override
	public UIElement createUIElement(DrawArea drawArea, float x, float y) {
		return null;
	}
	
	@Override
	protected void executeSpecificExternalFunctionality(int index) {
		mContext.handleRoofDimensions();
	}
}
