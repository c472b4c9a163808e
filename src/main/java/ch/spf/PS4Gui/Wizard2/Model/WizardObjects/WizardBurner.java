/*
 * Contract for a burner selection: catalog id and filter, model name, and a hook that is called
 * when the selection changes.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Project.Property.TableProperty;

/**
 * Interface for the wizard burners
 */
public interface WizardBurner extends WizardObject {
    TableProperty getId();

    String getCatalogFilterStatement();

    void selectionChanged();

    String getModelName();
}
