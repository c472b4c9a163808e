/*
 * Wizard view of a tank. Unlike the other Wizard interfaces here, it does not extend WizardObject,
 * so it has no name, description or model accessors.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;

public interface WizardTank {
    public TableProperty getId();
    public TableProperty getSizingType();
    public DisplayProperty getEstimatedVolume();
    public float getVolume();
    public String getCatalogFilterStatement();
}
