/*
 * Adds the space-heating aux power estimate to the hot-water one for combined systems, forwarding
 * every estimation type change to the inner space-heating estimator.
 */
package com.telralix.commons.estimator.AuxPower;

import com.telralix.commons.estimator.EstimationType;

public class DhwShAuxPowerEstimator extends DhwAuxPowerEstimator implements AuxPowerEstimator {

    private ShAuxPowerEstimator mShAuxPowerEstimator = new ShAuxPowerEstimator();
    
    @Override
    public float getAuxPower(float dailyHotWaterDemand, float tankVolume, float hotWaterTemp) {
	
	// Both estimators get the same arguments; the hot-water part uses only the first, while the
	// inner one scales its result by the second and third.
	return super.getAuxPower(dailyHotWaterDemand, tankVolume, hotWaterTemp) + 
	       mShAuxPowerEstimator.getAuxPower(dailyHotWaterDemand, tankVolume, hotWaterTemp);
    }

    @Override
    public float getAuxPower(float dailyHotWaterDemand, float heatDemand) {

	// The space-heating part returns heat demand unchanged, so the sum is the hot-water estimate
	// plus heatDemand.
	return super.getAuxPower(dailyHotWaterDemand, heatDemand) + 
		mShAuxPowerEstimator.getAuxPower(dailyHotWaterDemand, heatDemand);
    }

    private int getIndex() {
	return this.getEstimationType() == EstimationType.MINIMUM ? 0 : 1;
    }

    @Override
    public void setEstimationType(EstimationType estimationType) {
	super.setEstimationType(estimationType);
	// the super constructor calls this before the field is initialized
	if(mShAuxPowerEstimator != null)
          mShAuxPowerEstimator.setEstimationType(estimationType);
    }

}
