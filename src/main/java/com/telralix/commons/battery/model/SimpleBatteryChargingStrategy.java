/*
 * Passes a requested power through unchanged, except that a zero or positive (discharging) request
 * becomes zero once stored energy is below socMin times the bank's nominal capacity.
 */
package com.telralix.commons.battery.model;

import com.telralix.commons.battery.model.api.IBatteryChargingStrategy;

/**
 * The Class SimpleBatteryChargingStrategy.
 */
public class SimpleBatteryChargingStrategy
	implements IBatteryChargingStrategy {

	/* (non-Javadoc)
	 * @see com.telralix.commons.battery.model.api.IBatteryChargingStrategy#computeChargingPowerkW(double, double, double, double)
	 */
	@Override
	public double computeChargingPowerkW(double overLoadkW, double capacityQkWh,
			double batBankNominalCapacitykWh, double socMin) {
		// Example: 10 kWh bank, socMin 0.3, 2 kWh stored, request 1.5 kW gives 0; negative
		// charging requests always pass.
		if ((overLoadkW >= 0) 
				&& (capacityQkWh < batBankNominalCapacitykWh * socMin)) {
			overLoadkW = 0;
		}
		return overLoadkW;
	}

}
