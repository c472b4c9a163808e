/*
 * A lazily created single factory whose getWizard builds a new ExpansionTankWizard on each call,
 * so separate calls share no wizard state.
 */
package ch.spf.PS4Gui.Wizard2.ExpansionTankWizard;

import ch.spf.PS4Gui.ResultGui.ExpansionTankModel;

import javax.swing.JFrame;

public class ExpansionTankWizardFactory {
	private static ExpansionTankWizardFactory sUniqueInstance = null;
	
	private ExpansionTankWizardFactory() {
		
	}
	
	public static ExpansionTankWizardFactory getInstance() {
		if (sUniqueInstance == null)
			sUniqueInstance = new ExpansionTankWizardFactory();
		return sUniqueInstance;
	}
	
	public ExpansionTankWizard getWizard(JFrame frame, ExpansionTankModel model) {
		return new ExpansionTankWizard(frame, model);
	}
}
