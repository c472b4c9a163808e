/*
 * Lazily creates one aux power estimator per group of consumer types and hands out that same
 * cached instance on every later request, so an estimation type set by one caller is seen by all
 * others.
 */
package com.telralix.commons.estimator.AuxPower;

import com.telralix.commons.estimator.ConsumerType;

public class AuxPowerEstimatorFactory {
    private static AuxPowerEstimatorFactory sUniqueInstance = null;
    
    private AuxPowerEstimator mDhwAuxPowerEstimator = null;
    private AuxPowerEstimator mDhwShAuxPowerEstimator = null;
    private AuxPowerEstimator mShAuxPowerEstimator = null;

    private AuxPowerEstimatorFactory() {}
    
    public static AuxPowerEstimatorFactory getInstance() {
	if(sUniqueInstance == null) {
	    sUniqueInstance = new AuxPowerEstimatorFactory();
	}
	return sUniqueInstance;
    }
    
    /**
     * Hot water and pool types share one estimator, hot water with space heating another, and
     * space heating alone a third; a null type throws NullPointerException at the switch.
     */
    public AuxPowerEstimator getAuxPowerEstimator(ConsumerType type) {
        switch(type) {
	    case DomesticHotWater: case DomesticHotWaterAndPool: case Pool: 
		if (mDhwAuxPowerEstimator == null) {
		    mDhwAuxPowerEstimator = new DhwAuxPowerEstimator();
		}
		return mDhwAuxPowerEstimator;
	    case DomesticHotWaterAndSpaceHeating: case DomesticHotWaterAndSpaceHeatingAndPool: 
		if (mDhwShAuxPowerEstimator == null) {
		    mDhwShAuxPowerEstimator = new DhwShAuxPowerEstimator();
		}
		return mDhwShAuxPowerEstimator;
	    case SpaceHeating: case SpaceHeatingAndPool:
		if (mShAuxPowerEstimator == null) {
		    mShAuxPowerEstimator = new ShAuxPowerEstimator();
		}
		return mShAuxPowerEstimator;
	}
        return null;
    }
}
