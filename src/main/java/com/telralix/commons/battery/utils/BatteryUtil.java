/*
 * Computes nominal energy as volts times ampere-hours divided by 1000, so 48 V and 100 Ah give 4.8
 * kWh.
 */
package com.telralix.commons.battery.utils;

import com.telralix.commons.battery.utils.api.IBatteryUtil;

public class BatteryUtil implements IBatteryUtil
{
    @Override
    public double calculateNominalCapacitykWh(double voltageV, double capacityAh)
    {
        return voltageV * capacityAh / 1000;
    }
}
