/*
 * Opens a wizard dialog titled from the translation table, with one ExpansionTankWizardPage over
 * the given model, and shows that page at once.
 */
package ch.spf.PS4Gui.Wizard2.ExpansionTankWizard;

import ch.spf.PS4Gui.ResultGui.ExpansionTankModel;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.ExpansionTankWizard.Pages.ExpansionTankWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;

import javax.swing.JFrame;

@SuppressWarnings("serial")
public class ExpansionTankWizard extends Wizard {
	private ExpansionTankModel mModel;
	
	public ExpansionTankWizard(JFrame frame, ExpansionTankModel model) {
		super(frame);
		mModel = model;
		addPage(new ExpansionTankWizardPage(this, mModel));
		setTitle(Trans.v("XT_ExpansionTankWizard"));
		// Index 0 is the page added above, so addPage has to come first.
		changePage(0);
	}
	
	protected void cancelAction() {
		
	}
	
	protected void finishAction() {
		super.finishAction();
	}
}
