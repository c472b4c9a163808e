/*
 * Declares one method that returns a charging power in kW from temperature, SOC, nominal energy
 * and resting hours.
 */
package com.telralix.commons.battery.model.api;

public interface IBatteryChargingStrategy
{
  double computeChargingPowerkW(double temperature, double initialSOC, double nominalEnergykWh, double RestingTimeHour);
}
