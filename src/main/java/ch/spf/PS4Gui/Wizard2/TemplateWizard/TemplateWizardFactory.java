/*
 * Returns a new TemplateWizard for the given owner on each call, through one lazily created shared
 * factory instance.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard;

import javax.swing.JFrame;

public class TemplateWizardFactory {

	// singleton
	private static TemplateWizardFactory sUniqueInstance = null;

	private TemplateWizardFactory() {
	}

	public static TemplateWizardFactory getInstance() {
		// Creates the instance on the first call and returns that same instance afterwards.
		if (sUniqueInstance == null) {
			sUniqueInstance = new TemplateWizardFactory();
		}
		return sUniqueInstance;
	}

	public TemplateWizard getWizard(JFrame owner) {
		return new TemplateWizard(owner);
	}
}
