/*
 * Wizard view of a building zone that offers several ways to state heating demand: building size,
 * yearly demand or loss, or annual consumption per fuel. It also has fuel and burner choices, each
 * with an option list, and three estimator getters that return plain floats instead of properties.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Project.Property.TableProperty;

public interface WizardBuildingZoneEnhanced extends WizardObject {
    TableProperty getModelType();
    TableProperty getEnergyDemandKnownAs();
    TableProperty getId();
    TableProperty getLengthofBuilding();
    TableProperty getWidthOfBuilding();
    TableProperty getNumberOfFloors();
    TableProperty getIndoorSetPointTempHeating();
    TableProperty getHeatedLivingArea();
    TableProperty getYearlyEnergyDemand();
    TableProperty getYearlyEnergyLoss();
    TableProperty getFuelType();
    /**
     * Option list for getFuelType; getBurnerTypeOptions does the same for getBurnerType.
     */
    String[] getFuelTypeOptions();
    TableProperty getBurnerType();
    String[] getBurnerTypeOptions();
    TableProperty getAnnualOilConsumption();
    TableProperty getAnnualGasConsumption();
    TableProperty getAnnualPelletConsumption();
    TableProperty getAnnualFireWoodConsumption();
    TableProperty getAnnualElectricityConsumption();
    TableProperty getMaxPowerDemand();
    TableProperty getIndoorTemperatureSetPoint();
    TableProperty getTotalHeatedLivingArea();
    String getCatalogFilterStatement();
    float getEstimatorHeatedArea();
    float getEstimatorYearlyDemand();
    float getEstimatedHeatingPowerDemand();
}
