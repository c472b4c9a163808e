/*
 * Contract for sizing collectors by consumer type: callers set region and estimation type, then
 * pass arguments to getCollectorSize; the demand helpers convert person counts using the region.
 */
package com.telralix.commons.estimator.CollectorSize;

import com.telralix.commons.estimator.EstimationType;
import com.telralix.commons.estimator.RegionType;

public interface CollectorEstimator {
    
    public CollectorSizeType getCollectorSizeType();
    
    public float getCollectorSize(CollectorEstimatorArguments args);
    
    public void setRegionType(RegionType regionType);
    
    public EstimationType getEstimationType();
    
    public void setEstimationType(EstimationType estimationType);
    
    public float getDailyHotWaterDemand(int numberOfPersons);
    
    public float getYearlyHotWaterDemand(int numberOfPersons);

}
