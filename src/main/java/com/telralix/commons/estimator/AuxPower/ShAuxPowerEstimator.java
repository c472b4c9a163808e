/*
 * Estimates space-heating aux power either from a specific-demand slope scaled by heat demand,
 * with a floor of 5, or by passing heat demand straight through.
 */
package com.telralix.commons.estimator.AuxPower;

import com.telralix.commons.estimator.AbstractEstimator;

public class ShAuxPowerEstimator extends AbstractEstimator implements AuxPowerEstimator {
    
    private static float q_passive = 15f;
    private static float q_normal = 150f;
    private static float p_passive = 0.03f;
    private static float p_normal = 0.15f;
    /**
     * Slope between the passive (15, 0.03) and normal (150, 0.15) points: 0.12 / 135, about
     * 0.000889.
     */
    private static float s = (p_normal - p_passive) / (q_normal - q_passive);

    private static float[] SH_SPECIFIC_DEMAND_FACTOR = { 0f, s };
 
    public ShAuxPowerEstimator() {
    }
    
    @Override
    public float getAuxPower(float dailyHotWaterDemand, float heatDemand, float hotWaterTemp) {
	// E.g. a third argument of 100 with heat demand 10000 gives about 889; anything below 5
	// returns 5.
	return Math.max(5, 
		computePolynomFunction(hotWaterTemp, SH_SPECIFIC_DEMAND_FACTOR)*heatDemand);
    }

    @Override
    public float getAuxPower(float dailyHotWaterDemand, float heatDemand) {
	return heatDemand;
    }

}
