/*
 * Hands out collector size estimators per consumer type, creating each on first request and then
 * reusing the cached instance, so region or estimation type set through one caller carries over to
 * the next. The region overloads set the region on that shared instance before returning it, and
 * the version overloads let one version swap in its own estimator for a single type, falling back
 * to the plain lookup otherwise.
 */
package com.telralix.commons.estimator.CollectorSize;

import com.telralix.commons.estimator.CollectorSize.ErnstSchweizer.SchweizerDhwPoolCollectorEstimator;
import com.telralix.commons.estimator.ConsumerType;
import com.telralix.commons.estimator.EstimatorVersion;
import com.telralix.commons.estimator.RegionType;
import com.telralix.commons.estimator.TankVolume.TankEstimator;

public class CollectorEstimatorFactory {
    private static CollectorEstimatorFactory sUniqueInstance = null;
    
    private CollectorEstimator mDhwCollectorEstimator = null;
    private CollectorEstimator mDhwShCollectorEstimator = null;
    private CollectorEstimator mShCollectorEstimator = null;
    private CollectorEstimator mPoolCollectorEstimator = null;
    private CollectorEstimator mDhwPoolCollectorEstimator = null;
    private CollectorEstimator mDhwShPoolCollectorEstimator = null;
    private CollectorEstimator mShPoolCollectorEstimator = null;
    
    private CollectorEstimator mSchweizerDhwPoolCollectorEstimator = null;
    
    private TankEstimator mSchweizerSolarTankEstimator = null;
    private TankEstimator mSchweizerHotwaterTankEstimator = null;
    private TankEstimator mSchweizerHotwaterHeatpumpTankEstimator = null;
    private TankEstimator mSchweizerSolarHotwaterTankEstimator = null;
    private TankEstimator mSchweizerCombiTankEstimator = null;
    
    private CollectorEstimatorFactory() {}
    
    public static CollectorEstimatorFactory getInstance() {
        if(sUniqueInstance == null) {
            sUniqueInstance = new CollectorEstimatorFactory();
        }
        return sUniqueInstance;
    }
    
    /**
     * Every estimator returned by the type lookup receives the region, overwriting any region a
     * previous caller set on the same instance.
     */
    public CollectorEstimator getCollectorEstimator(ConsumerType type, RegionType region) {
	CollectorEstimator e = getCollectorEstimator(type);
	e.setRegionType(region);
	return e;
    }
    
    public CollectorEstimator getCollectorEstimator(ConsumerType type, RegionType region, int estimatorVersion) {
	CollectorEstimator e = getCollectorEstimator(type, estimatorVersion);
	e.setRegionType(region);
	return e;
    }
    
    public CollectorEstimator getCollectorEstimator(ConsumerType type) {
	
        // Each of the seven consumer types maps to its own estimator class; a null type throws
        // NullPointerException at the switch, and the final null return is reached only by a type
        // this switch lacks.
        switch(type) {
	    case DomesticHotWater: 
		if (mDhwCollectorEstimator == null) {
		    mDhwCollectorEstimator = new DhwCollectorEstimator();
		}
		return mDhwCollectorEstimator;
	    case DomesticHotWaterAndSpaceHeating: 
		if (mDhwShCollectorEstimator == null) {
		    mDhwShCollectorEstimator = new DhwShCollectorEstimator();
		}
		return mDhwShCollectorEstimator;
	    case SpaceHeating: 
		if (mShCollectorEstimator == null) {
		    mShCollectorEstimator = new ShCollectorEstimator();
		}
		return mShCollectorEstimator;
	    case Pool: 
		if (mPoolCollectorEstimator == null) {
		    mPoolCollectorEstimator = new PoolCollectorEstimator();
		}
		return mPoolCollectorEstimator;
	    case DomesticHotWaterAndPool: 
		if (mDhwPoolCollectorEstimator == null) {
		    mDhwPoolCollectorEstimator = new DhwPoolCollectorEstimator();
		}
		return mDhwPoolCollectorEstimator;
	    case SpaceHeatingAndPool: 
		if (mShPoolCollectorEstimator == null) {
		    mShPoolCollectorEstimator = new ShPoolCollectorEstimator();
		}
		return mShPoolCollectorEstimator;
	    case DomesticHotWaterAndSpaceHeatingAndPool: 
		if (mDhwShPoolCollectorEstimator == null) {
		    mDhwShPoolCollectorEstimator = new DhwShPoolCollectorEstimator();
		}
		return mDhwShPoolCollectorEstimator;
	}
        return null;
    }
    
    public CollectorEstimator getCollectorEstimator (ConsumerType type, int estimatorVersion) {
	
	// Only ERNST_SCHWEIZER changes the result, and only for DomesticHotWaterAndPool; its other
	// types, POLYSUN_ONLINE_TELRALIX and any unknown code all fall back to the type-only lookup.
	if (estimatorVersion == EstimatorVersion.ERNST_SCHWEIZER) {
	    
	    switch(type) {
	    case DomesticHotWaterAndPool: 
		// Cached apart from the plain hot-water-and-pool estimator, so region or estimation type
		// set on one leaves the other unchanged.
		if (mSchweizerDhwPoolCollectorEstimator == null) {
		    mSchweizerDhwPoolCollectorEstimator = new SchweizerDhwPoolCollectorEstimator();
		}
		return mSchweizerDhwPoolCollectorEstimator;
	    default: return getCollectorEstimator(type);
	    }
	}
	else if (estimatorVersion == EstimatorVersion.POLYSUN_ONLINE_TELRALIX) {
            return getCollectorEstimator(type);
        }
	else return getCollectorEstimator(type);
    }
}
