/*
 * Sizes a combined hot-water and space-heating system as the sum of both estimates; changing the
 * estimation type updates the inner space-heating estimator too, so both parts use one variant.
 */
package com.telralix.commons.estimator.CollectorSize;

import com.telralix.commons.estimator.EstimationType;

public class DhwShCollectorEstimator extends DhwCollectorEstimator implements CollectorEstimator {

    private ShCollectorEstimator mShCollectorEstimator = new ShCollectorEstimator();
    
    public DhwShCollectorEstimator() {
    }
    
    @Override
    public float getCollectorSize(CollectorEstimatorArguments args) {
	
        return super.getCollectorSize(args) + mShCollectorEstimator.getCollectorSize(args);
    }
    
    @Override
    public void setEstimationType(EstimationType estimationType) {
	super.setEstimationType(estimationType);
	mShCollectorEstimator.setEstimationType(estimationType);
    }
}
