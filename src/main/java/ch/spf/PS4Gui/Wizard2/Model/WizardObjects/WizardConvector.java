/*
 * Contract for a convector selection: catalog id and filter, plus its inlet temperature as a
 * double.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Project.Property.TableProperty;

/**
 * Interface for the wizard convectors
 */
public interface WizardConvector extends WizardObject {
    TableProperty getId();

    String getCatalogFilterStatement();

    double getInletTemperature();
}
