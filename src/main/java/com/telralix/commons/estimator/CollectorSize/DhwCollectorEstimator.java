/*
 * Sizes collectors for hot water by turning the annual volume into persons, reading a per-person
 * line from a table chosen by headcount and estimation type, then applying the inherited site
 * scaling with a steeper tilt curve above the latitude.
 */
package com.telralix.commons.estimator.CollectorSize;

import com.telralix.commons.estimator.RegionType;

public class DhwCollectorEstimator extends AbstractCollectorEstimator implements CollectorEstimator {
    
    /**
     * Rows follow EstimationType ordinals; up to 20 persons the size is purely proportional, e.g.
     * 4 persons at optimum give 4.8.
     */
    private static float[][] COLLECTOR_SIZE_DHW_20 = {
	{ 0.0f, 1.0f },  // min
	{ 0.0f, 1.5f },  // max
	{ 0.0f, 1.2f },// optimal
    };
    
    /**
     * Intercepts and slopes make both tables agree near 20 persons, e.g. optimum 14.286 + 0.4857 *
     * 20 = 24.0, matching 1.2 * 20.
     */
    private static float[][] COLLECTOR_SIZE_DHW_1000 = {
	{ 12.245f, 0.3878f },  // min
	{ 13.673f, 0.8163f },  // max
	{ 14.286f, 0.4857f },// optimal
    };
    
    private static float[] SCALE_TILT_STEEP_DHW = { 1.0f, -0.00162249f, 0.000177232f };
    
    public DhwCollectorEstimator() {
	super();
    }

    @Override
    public float getCollectorSize(CollectorEstimatorArguments args) {
	
	float numberOfPersons = getNumberOfPersons(args.getDhwVolumeDemand());
	    
	float result = getCollectorSize(numberOfPersons);
	return this.scaleCollectorSize(result, args.getLatitude(), args.getRadiation(), args.getTiltAngle(), args.getOrientation());
    }

    private float getCollectorSize(float numberOfPersons) {
	
	if (numberOfPersons <= 20) {
	    return computePolynomFunction
		(numberOfPersons, COLLECTOR_SIZE_DHW_20[this.getEstimationType().ordinal()]);
	}
	else {
	    return computePolynomFunction
		    (numberOfPersons, COLLECTOR_SIZE_DHW_1000[this.getEstimationType().ordinal()]);
	}
    }
    
    public float getDefaultHotWaterTemperature() {
        if(this.getRegionType() == RegionType.USA) {
            return 48.89f;
        }
        return 45f;
    }
    
    /**
     * Tilts below the latitude's magnitude use the shared flat curve; tilts at or above it use
     * the steep hot-water curve.
     */
    @Override
    protected float getTiltScale(float tiltAngle, float latitude) {
	float t = (tiltAngle - Math.abs(latitude));
	if (t < 0) {
	    return super.getTiltScale(tiltAngle, latitude);
	}
	else {
	    // E.g. tilt 60 at latitude 45 gives t = 15 and a factor of about 1.016.
	    return computePolynomFunction(t, SCALE_TILT_STEEP_DHW);
	}
    }
}
