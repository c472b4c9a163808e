/*
 * Wizard view of a pool, exposing type, size, average depth, design temperature, cover and indoor
 * air temperature as table properties.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Project.Property.TableProperty;

public interface WizardPool extends WizardObject {
    public TableProperty getPoolType();
    public TableProperty getPoolLength();
    public TableProperty getPoolWidth();
    public TableProperty getAverageDepth();
    public TableProperty getDesignTemperature();
    public TableProperty getCover();
    public TableProperty getIndoorAirTemperature();
}
