/*
 * Toolbar symbol that opens the PV module catalogue for the variant's Photovoltaic table property,
 * tied to the symbol bar of the current generator field's draw area. The index is ignored.
 */
package ch.spf.PS4Designer.Symbols;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.ElementSymbol;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Project.roofModuleAssembly.utils.CatalogUtil;

public class PVCatalogGuiSymbol extends ElementSymbol implements ISolarGeo3DSymbols {

	private static final long serialVersionUID = -3044217645242339937L;
	public static final String SYMBOL_NAME = "Catalogue";

	public PVCatalogGuiSymbol() {
		super(SYMBOL_NAME);
	}

	@Override
	public UIElement createUIElement(DrawArea drawArea, float x, float y) {
		return null;
	}
	
	
	@Override
	protected void saveVisualizationState() {
		// The inherited state is saved first; then the PV model reloads its data from the
		// context's load broker.
		super.saveVisualizationState();
		mContext.getPVModel().loadData(mContext.getLoadBrokerObj());
	}

	@Override
	protected void executeSpecificExternalFunctionality(int index) {
		// open new Catalogue dialoge for changing PV-Moduletypes
		CatalogUtil.openCatalog(
				mVariantElement.getTableProperty("Photovoltaic"), mCurrentGeneratorField.getDrawArea().getSymbolbar());
	}
}
