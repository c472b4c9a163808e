/*
 * Estimates hot-water aux power as a straight line in daily demand, picking the minimum or maximum
 * coefficient row by estimation type; it starts on MINIMUM.
 */
package com.telralix.commons.estimator.AuxPower;

import com.telralix.commons.estimator.AbstractEstimator;
import com.telralix.commons.estimator.EstimationType;

public class DhwAuxPowerEstimator extends AbstractEstimator implements AuxPowerEstimator {
    private static float[][] DHW_AUX_POWER = { { 3.0f, 0.79860f }, // min
	    {  5.0f, 3.48130f }, // max
    };
    public DhwAuxPowerEstimator() {
	this.setEstimationType(EstimationType.MINIMUM);
    }

    @Override
    public float getAuxPower(float dailyHotWaterDemand, float tankVolume, float hotWaterTemp) {
	// Both overloads ignore every argument but demand; e.g. 100 l/day at minimum gives 3 + 79.86 =
	// 82.86.
	return computePolynomFunction(dailyHotWaterDemand, DHW_AUX_POWER[this.getIndex()]);
    }

    @Override
    public float getAuxPower(float dailyHotWaterDemand, float heatDemand) {
	return computePolynomFunction(dailyHotWaterDemand, DHW_AUX_POWER[this
		.getIndex()]);
    }

    private int getIndex() {
	return this.getEstimationType() == EstimationType.MINIMUM ? 0 : 1;
    }
}
