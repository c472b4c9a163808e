/*
 * Base for collector size estimators: a raw size from a subclass is multiplied by radiation,
 * orientation and tilt correction factors, each a polynomial from the coefficient tables here. It
 * also converts between person counts and hot water volumes using the region's per-person daily
 * demand, and rounds areas to module counts.
 */
package com.telralix.commons.estimator.CollectorSize;

import com.telralix.commons.estimator.AbstractEstimator;
import com.telralix.commons.estimator.RegionType;

public abstract class AbstractCollectorEstimator extends AbstractEstimator {
     
    private RegionType mRegionType = RegionType.OTHER;

    private static float[] SCALE_ORIENTATION = { 1.0f, -0.0000746226f, 0.0000404538f };
    
    private static float[] SCALE_TILT_FLAT = { 1.0f, 0.0013384f, 0.0001927f };
    private static float[] SCALE_TILT_STEEP_DHW = { 1.0f, -0.00162249f, 0.000177232f };
    private static float[] SCALE_TILT_STEEP_DHWSH = { 1.0f, -0.00097489f, 0.000061721f };

    private static float[] SCALE_RADIATION = { 2.7708f, -0.0026788f, 0.0000010741f, -0.00000000015108f };
    
    public AbstractCollectorEstimator() {
	
    }
    
    /**
     * Rounds the area ratio to the nearest whole module with at least one, e.g. 5.2 / 2.0 gives 3
     * and 0.4 / 2.0 gives 1; a zero module area returns 0.
     */
    public static int getNumberOfModules (float absorberArea, float moduleAbsorberArea) {
	if (moduleAbsorberArea == 0) {
	  return 0;
	} 
	else {
	  int result = Math.round(absorberArea/moduleAbsorberArea);
	  return result > 0 ? result : 1;
	}
    }
    
    public  float scaleCollectorSize(float calculatedSize, 
	    float latitude, float radiation, float tiltAngle, float orientation) {
	
	return calculatedSize * getRadiationScale(radiation) * 
		                getOrientationScale(orientation, latitude, tiltAngle) * 
		                getTiltScale(tiltAngle, latitude);
    }
    
    public static float getOptimalOrientation(float latitude) {
	return latitude > 0 ? 0 : 180;
    }
    
    /**
     * Quadratic in tilt minus the latitude's magnitude; a tilt equal to it gives exactly 1.
     */
    protected float getTiltScale(float tiltAngle, float latitude) {
	return computePolynomFunction(tiltAngle - Math.abs(latitude), SCALE_TILT_FLAT);
    }
    
    protected static float getOrientationScale (float orientation, float latitude, float tilt) {
	
        if (tilt < 10) {  // stark yaw orientation at low tilt angles
	    return 1;
        }

	// Measured as deviation from south for positive latitudes and from north otherwise, including
	// latitude 0; 90 degrees off either way gives about 1.321, facing exactly gives 1.
	float or;
	if(latitude > 0) {
	    or = Math.abs(orientation);
	}
	else {
	    or = Math.abs(180 - Math.abs(orientation));
	}
	
	return computePolynomFunction(or, SCALE_ORIENTATION);
    }
      
    public float getNumberOfPersons(float annualDemand) {  // annual demand (m3) converted to liters per day
	// E.g. 73 m3 in OTHER gives 73000 / (365 * 50) = 4 persons, the inverse of
	// getYearlyHotWaterDemand.
	return (annualDemand*1000/(365*mRegionType.getHotWaterDemandPerPerson()));
    }

    protected static float getRadiationScale(float radiation) {
	
	// At the default radiation of 1000 the cubic gives about 1.015.
	return computePolynomFunction(radiation, SCALE_RADIATION);
    }
    
    public CollectorSizeType getCollectorSizeType() {
        return CollectorSizeType.GrossArea;
    }
    
    public RegionType getRegionType() {
	return this.mRegionType;
    }
    
    public void setRegionType(RegionType regionType) {
	this.mRegionType = regionType;
    }
    
    public float getDailyHotWaterDemand(int numberOfPersons) {
	return numberOfPersons*this.getRegionType().getHotWaterDemandPerPerson();
    }
    
    public float getYearlyHotWaterDemand(int numberOfPersons) {
	// Liters per day become cubic meters per year: 4 persons in OTHER give 200 l/day and 73.
	return 365*this.getDailyHotWaterDemand(numberOfPersons)/1000f;
    }
}
