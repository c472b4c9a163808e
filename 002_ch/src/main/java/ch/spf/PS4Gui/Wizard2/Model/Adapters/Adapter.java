/*
 * Holds the TemplateWizardModel that each wizard adapter subclass reads through getModel; setModel
 * replaces it in place.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;

public class Adapter {
    private TemplateWizardModel mModel;

    public Adapter(TemplateWizardModel model) {
        mModel = model;
    }

    public TemplateWizardModel getModel() {
        return mModel;
    }

    public void setModel(TemplateWizardModel mModel) {
        this.mModel = mModel;
    }
}
