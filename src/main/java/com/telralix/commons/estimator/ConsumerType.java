/*
 * Consumer combinations a solar system can serve, used to select aux power and collector size
 * estimators.
 */
package com.telralix.commons.estimator;

public enum ConsumerType {
    DomesticHotWater,
    DomesticHotWaterAndSpaceHeating, 
    SpaceHeating,
    Pool,
    DomesticHotWaterAndPool, 
    DomesticHotWaterAndSpaceHeatingAndPool,
    SpaceHeatingAndPool;
    
    /**
     * Maps the three flags to the matching constant, e.g. true, false, true gives
     * DomesticHotWaterAndPool; all false returns null.
     */
    public static ConsumerType getConsumerType(boolean dhw, boolean sh, boolean pool) {
        if(dhw) {
	    if(sh) {
	        if(pool) {
	            return DomesticHotWaterAndSpaceHeatingAndPool;
	        }
	        else {
		    return DomesticHotWaterAndSpaceHeating;
	        }
	    }
    	    else {
	        if(pool) {
	            return DomesticHotWaterAndPool;
	        }
	        else {
	            return DomesticHotWater;
	        }
	    }
        }
        else if(sh) {
	    if(pool) {
		return SpaceHeatingAndPool;
	    }
	    else {
		return SpaceHeating;
	    }
	}
        else if(pool) {
	    return Pool;
	}
        return null;
    }

}
