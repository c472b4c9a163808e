/*
 * Wizard view of a borehole, exposing its id, length and first earth layer as table properties
 * plus a catalog filter statement.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Project.Property.TableProperty;

public interface WizardBorehole extends WizardObject {
    public TableProperty getId();
    public TableProperty getBoreholeLength();
    public TableProperty getLayerOfEarth1();
    public String getCatalogFilterStatement();
}
