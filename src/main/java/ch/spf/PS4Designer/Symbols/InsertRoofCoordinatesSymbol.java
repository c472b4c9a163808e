/*
 * Lets the user pick, in a radio-button dialog, whether to insert roof coordinates, modify them or
 * edit roof dimensions. The pick is stored under Gui.InsertRoofCoordinates and returned as a
 * zero-based index, or -1 when the base check fails or the dialog is cancelled.
 * executeSpecificExternalFunctionality sends index 2 to the context's roof-dimension handling. The
 * other indices are mapped through the roof-coordinate insertion mapping to a command for the
 * context.
 */
package ch.spf.PS4Designer.Symbols;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.ElementSymbol;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.ITypesMapping;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.SolarGeo3DTypesMapping;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class InsertRoofCoordinatesSymbol extends ElementSymbol implements ISolarGeo3DSymbols {

	private static final long serialVersionUID = -2947479748868251239L;
	public static final String SYMBOL_NAME = "InsertRoofCoordinates";

	public InsertRoofCoordinatesSymbol() {
		super(SYMBOL_NAME);
	}

	@Override
	public UIElement createUIElement(DrawArea drawArea, float x, float y) {
		return null;
	}

	@Override
	protected int initializeRequest() {
		int rc = super.initializeRequest();
		if (rc == -1) {
			return rc;
		}
		int index;

		// User should be asked for the insertion type
		int currentIndex = 0;
		JRadioButton[] options = new JRadioButton[3];
		options[currentIndex++] = new JRadioButton("<html><b>"
				+ Trans.v("RoofCoordinatesInsert") + "</b><br>" + "</html>");
		options[currentIndex++] = new JRadioButton("<html><b>"
				+ Trans.v("RoofCoordinatesModify") + "</b><br>" + "</html>");
		options[currentIndex++] = new JRadioButton("<html><b>"
				+ Trans.v("RoofDimensions") + "</b><br>" + "</html>");

		index = PS4Gui.getUserSettings().getInteger("Gui.InsertRoofCoordinates",
				0);
		// On first run additional check concerning index < zero
		index = (index < 0) ? 0 : index;
		// Clamps the stored value into 0..2, so a setting of 5 preselects the roof-dimensions
		// option and -1 preselects insertion.
		index = Math.min(Math.max(0, index), options.length - 1);
		options[index].setSelected(true);

		if (Swinger.showOptionDialog(null,
				Trans.v("InsertRoofCoordinatesChoose"),
				Trans.v("Waehlen_Sie_Dachkoordinaten_Einfuegeart"), options) != JOptionPane.OK_OPTION) {
			return -1;
		}
		// If several buttons report selected, the last one wins; if none is selected, the
		// preselected index is kept.
		for (int i = 0; i < options.length; i++) {
			if (options[i].isSelected()) {
				index = i;
			}
		}
		PS4Gui.getUserSettings().setInteger("Gui.InsertRoofCoordinates", index);
		return index;
	}

	@Override
	protected void executeSpecificExternalFunctionality(int iIndex) {
		// Option 2 is not looked up in the roof-coordinate mapping; it goes straight to the same
		// handling that RoofDimensionSymbol uses.
		if (iIndex == 2) {
			mContext.handleRoofDimensions();
		} else {
			ITypesMapping roofCoordinatesType = SolarGeo3DTypesMapping.RoofCoordinatesInsertionTypesMapping
					.getEnumFor(iIndex);
			mContext.handleRoofCoordinates(roofCoordinatesType
					.getCommand());
		}
	}
}
