/*
 * Toolbar symbol that first runs the inherited request check and then asks the user, in a
 * radio-button dialog, how a dimensioning should be inserted: horizontal, vertical or free. The
 * choice is remembered in the user settings under Gui.InsertDimensioning. initializeRequest
 * returns the zero-based choice, or -1 when the base check fails or the dialog is not confirmed.
 * executeSpecificExternalFunctionality turns an index into a command through the dimensioning
 * insertion-type mapping and hands that command to the shared context.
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

public class InsertDimensioningSymbol extends ElementSymbol implements ISolarGeo3DSymbols {

	private static final long serialVersionUID = -834148721902639574L;

	public InsertDimensioningSymbol() {
		super("Dimensioning");
	}
	
	@Override
	public UIElement createUIElement(DrawArea drawArea, float x, float y) {
		// No UI element is made for this symbol; null is returned for any position.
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
				+ Trans.v("DimensioningHorizontal") + "</b><br>" + "</html>");
		options[currentIndex++] = new JRadioButton("<html><b>"
				+ Trans.v("DimensioningVertical") + "</b><br>"
				+ "</html>");
		options[currentIndex++] = new JRadioButton("<html><b>"
				+ Trans.v("DimensioningFree") + "</b><br>"
				+ "</html>");

		index = PS4Gui.getUserSettings().getInteger("Gui.InsertDimensioning",
				0);
		// On first run additional check concerning index < zero
		index = (index < 0) ? 0 : index;
		// Clamps the stored value into 0..2 so that setSelected stays in bounds: a setting of 7
		// preselects option 2 and -3 preselects option 0.
		index = Math.min(Math.max(0, index), options.length - 1);
		options[index].setSelected(true);

		if (Swinger.showOptionDialog(null,
				Trans.v("InsertDimensioningChoose"),
				Trans.v("Waehlen_Sie_Dimensioning_Einfuegeart"), options) != JOptionPane.OK_OPTION) {
			return -1;
		}
		// If several buttons report selected, the last one wins; if none is selected, index keeps
		// the preselected value.
		for (int i = 0; i < options.length; i++) {
			if (options[i].isSelected()) {
				index = i;
			}
		}
		// The confirmed choice is saved so that it is preselected the next time the dialog opens.
		PS4Gui.getUserSettings().setInteger("Gui.InsertDimensioning", index);
		return index;
	}

	@Override
	protected void executeSpecificExternalFunctionality(int iIndex) {
		ITypesMapping inserModulesType = SolarGeo3DTypesMapping.DimensioningInsertionTypesMapping.getEnumFor(iIndex);
		mContext.insertDimensionings(inserModulesType.getCommand());
	}
}
