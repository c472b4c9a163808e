/*
 * Contract for domestic hot water settings. Temperature, nominal flow rate, daily, annual and
 * estimated demand, absences and an optional profile are table properties. It also has a settable
 * person count and a method that updates the estimated demand.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Project.Property.TableProperty;

public interface WizardDomesticHotWater extends WizardObject {
    TableProperty getTemperature();

    TableProperty getNominalFlowrate();

    TableProperty getDailyHotWaterDemand();

    TableProperty getAnnuallyHotWaterDemand();

    TableProperty getEstimatedHotWaterDemand();

    TableProperty getHotWaterAbsences();

    TableProperty getProfile();

    TableProperty getHasProfile();

    Integer getNumberOfPersons();

    void setNumberOfPersons(Integer number);

    void updateEstimatedHotWaterDemand();
}
