package com.telralix.commons.battery.utils.api;

/**
 * Battery helper calculations; the parameter name suffixes give the unit of each value.
 */
public interface IBatteryUtil
{
    /**
     * Nominal energy capacity of the battery.
     * @param voltageV is the voltage in volts.
     * @param capacityAh is the capacity in Ampere-hour.
     * @return the nominal energy capacity in kWh.
     */
    double calculateNominalCapacitykWh(double voltageV, double capacityAh);
}
