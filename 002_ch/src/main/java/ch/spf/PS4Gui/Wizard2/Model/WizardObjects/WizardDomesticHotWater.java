/*
 * Wizard view of domestic hot water, exposing temperature, flow rate, demand, absence and profile
 * table properties plus a settable person count.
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

    /**
     * This is a boxed Integer, so the person count can be null.
     */
    Integer getNumberOfPersons();

    void setNumberOfPersons(Integer numberOfPersons);
}
