/*
 * Asks the user, through one or two radio-button dialogs, how PV modules should be placed and then
 * inserts them through the shared context. The first dialog offers four corner starting points and
 * a manual option. Choosing manual opens a second dialog for lengthwise or crosswise placement.
 * Otherwise the context is asked for an automatic strategy, unless the symbol was started from the
 * wizard or fill-up was already preset. The flags set in initializeRequest are read by
 * executeSpecificExternalFunctionality, which clears the fill-up flag after each insertion.
 */
package ch.spf.PS4Designer.Symbols;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.ElementSymbol;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;

import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class InsertPVModulesSymbol extends ElementSymbol implements ISolarGeo3DSymbols {

	private static final long serialVersionUID = 6975410768823346542L;
	public static final String SYMBOL_NAME = "InsertModules";

	
	/**
	 * Set in initializeRequest when the fifth option of the first dialog is chosen, and read on
	 * execution.
	 */
	private boolean mIsManuallyInsertion;
	/**
	 * Can be preset through setIsFillUpModules, which skips the strategy question; it is cleared
	 * after every insertion.
	 */
	private boolean mIsFillUpModules;
	private boolean mIsFromWizard;
	

	public InsertPVModulesSymbol() {
		super(SYMBOL_NAME);
		mIsManuallyInsertion = false;
		mIsFillUpModules = false;
		mIsFromWizard = false;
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
		// User should be asked for the insertion type
		int currentIndex = 0;
		JRadioButton[] options = new JRadioButton[5];
		options[currentIndex++] = new JRadioButton("<html><b>"
				+ Trans.v("PVMUntenLinks") + "</b><br>" + "</html>");
		options[currentIndex++] = new JRadioButton("<html><b>"
				+ Trans.v("PVMUntenRechts") + "</b><br>" + "</html>");
		options[currentIndex++] = new JRadioButton("<html><b>"
				+ Trans.v("PVMObenLinks") + "</b><br>" + "</html>");
		options[currentIndex++] = new JRadioButton("<html><b>"
				+ Trans.v("PVMObenRechts") + "</b><br>" + "</html>");
		options[currentIndex++] = new JRadioButton("<html><b>"
				+ Trans.v("PVMManuell") + "</b><br>" + "</html>");

		int index = PS4Gui.getUserSettings().getInteger("Gui.PVMInsertType",
				0);
		// On first run additional check concerning index < zero
		index = (index < 0) ? 0 : index;
		// Clamps the stored value into 0..4, so a setting of 9 preselects the manual option.
		index = Math.min(Math.max(0, index), options.length - 1);
		options[index].setSelected(true);

		if (Swinger.showOptionDialog(null,
				Trans.v("InsertPVModuleChoose"),
				Trans.v("Waehlen_Sie_PV_Module_Einfuegeart"), options) != JOptionPane.OK_OPTION) {
			// The toolbar button is released whether the dialog is cancelled or confirmed.
			unselectToggleButton(SYMBOL_NAME);
			return -1;
		}
		for (int i = 0; i < options.length; i++) {
			if (options[i].isSelected()) {
				index = i;
			}
		}
		unselectToggleButton(SYMBOL_NAME);
		PS4Gui.getUserSettings().setInteger("Gui.PVMInsertType", index);
		
		// Index 4 is the manual option. In that case the returned index becomes the second
		// dialog's choice, 0 for lengthwise or 1 for crosswise, while in automatic mode it stays
		// the corner choice 0 to 3.
		mIsManuallyInsertion = index == 4;
		if (mIsManuallyInsertion) {
			currentIndex = 0;
			options = new JRadioButton[2];
			options[currentIndex++] = new JRadioButton("<html><b>"
					+ Trans.v("PVMLaengs") + "</b><br>" + "</html>");
			options[currentIndex++] = new JRadioButton("<html><b>"
					+ Trans.v("PVMQuer") + "</b><br>" + "</html>");

			index = PS4Gui.getUserSettings().getInteger("Gui.PVMInsertManualType",
					0);
			// On first run additional check concerning index < zero
			index = (index < 0) ? 0 : index;
			index = Math.min(Math.max(0, index), options.length - 1);
			options[index].setSelected(true);

			if (Swinger.showOptionDialog(null,
					Trans.v("InsertPVModuleManuellChoose"),
					Trans.v("Waehlen_Sie_PV_Module_Manuell_Einfuegeart"), options) != JOptionPane.OK_OPTION) {
				return -1;
			}
			for (int i = 0; i < options.length; i++) {
				if (options[i].isSelected()) {
					index = i;
				}
			}
			PS4Gui.getUserSettings().setInteger("Gui.PVMInsertManualType",
					index);
		} else {
			// An insertion started from the wizard never fills up. Otherwise the strategy is asked
			// only when fill-up was not preset: -1 aborts the request and 0 means fill-up.
			if (mIsFromWizard) {
				mIsFillUpModules = false;
			} else {
				if (!mIsFillUpModules) {
					int iResult = mContext.chooseAutomaticInsertionTypeStrategy();
					if (iResult == -1) {
						return iResult;
					}
					mIsFillUpModules = (iResult==0);
				}
			}
		}
		return index;
	}
	
	@Override
	protected void executeSpecificExternalFunctionality(int index) {
		mContext.insertModules(mIsManuallyInsertion, mIsFillUpModules, index);
		// Reset so that a preset fill-up applies to one insertion only.
		mIsFillUpModules = false;
		// Runs after the insertion so that the context takes the module count as it is after
		// inserting.
		mContext.setCurrentNumberOfModulesFromSolarGeo3D();
	}

	public void setIsFillUpModules(boolean isFillUpModules) {
		mIsFillUpModules = isFillUpModules;
	}

	public void setIsFromWizard(boolean isFromWizard) {
		mIsFromWizard = isFromWizard;
	}
	
	public boolean isFromWizard() {
		return mIsFromWizard;
	}
}
