/*
 * Wizard object for cold water with three table properties and a float array of supply
 * temperatures.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Project.Property.TableProperty;

public interface WizardColdWater extends WizardObject {
    public TableProperty getMeanTemperature();
    public TableProperty getTemperatureRange();
    public TableProperty getWarmestMonth();
    public float[] getSupplyTemperature();
}
