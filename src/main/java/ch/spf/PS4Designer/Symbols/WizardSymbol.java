/*
 * Toolbar symbol for the inverter configuration strategy: when executed, it asks the context to
 * show that strategy, whatever the index.
 */
package ch.spf.PS4Designer.Symbols;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.ElementSymbol;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Gui.Swinger;

public class WizardSymbol extends ElementSymbol implements ISolarGeo3DSymbols {

	private static final long serialVersionUID = 81816477043096264L;
	public static final String SYMBOL_NAME = "WizardInverter";

	public WizardSymbol() {
		// Unlike the other symbols, this one passes no name to the superclass constructor, so the
		// name and the WizardInverter.gif icon are set afterwards.
		super();
		setName(SYMBOL_NAME);
		setIcon(Swinger.loadImageIcon("WizardInverter.gif"));
	}

	@Override
	public UIElement createUIElement(DrawArea drawArea, float x, float y) {
		return null;
	}

	@Override
	protected int initializeRequest() {
		// The base result is returned unchanged in both branches, -1 or not.
		int rc = super.initializeRequest();
		if (rc == -1) {
			return rc;
		}
		return rc;
	}

	@Override
	protected void executeSpecificExternalFunctionality(int iIndex) {
		mContext.showInverterConfigStrategy();
	}
}
