/*
 * Base contract for wizard objects: name, description, TemplateWizardModel and backing
 * ProjectElement.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.ProjectElement.ProjectElement;

public interface WizardObject {
    String getName();
    String getDescription();
    TemplateWizardModel getModel();

    ProjectElement getProjectElement();
}
