/*
 * Wizard view of a burner: an id table property and a catalog filter statement.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Project.Property.TableProperty;

public interface WizardBurner extends WizardObject{
    public TableProperty getId();
    public String getCatalogFilterStatement();
}
