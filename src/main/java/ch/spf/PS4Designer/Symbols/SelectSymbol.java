/*
 * Puts the shared context into select mode using the command of SELECT_MODE, then marks the
 * modules and resets the 2D zoom, in that order. The index is ignored and no UI element is
 * created.
 */
package ch.spf.PS4Designer.Symbols;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.ElementSymbol;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.ITypesMapping;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.SolarGeo3DTypesMapping;

public class SelectSymbol extends ElementSymbol implements ISolarGeo3DSymbols {

	public static final String SYMBOL_NAME = "Arrow";
	private static final long serialVersionUID = 6068618525687125230L;
	
	public SelectSymbol() {
		super(SYMBOL_NAME);
	}

	@Override
	public UIElement createUIElement(DrawArea drawArea, float x, float y) {
		return null;
	}
	
	@Override
	protected void executeSpecificExternalFunctionality(int index) {
		ITypesMapping select = SolarGeo3DTypesMapping.SelectTypesMapping.SELECT_MODE;
		mContext.setMode(select.getCommand());
		mContext.markModules();
		mContext.reset2DZoom();
	}
}
