/*
 * Sizes a hot-water-plus-pool system as the larger of the hot-water size and the pool size,
 * keeping the inner pool estimator on the same estimation type.
 */
package com.telralix.commons.estimator.CollectorSize;

import com.telralix.commons.estimator.EstimationType;

public class DhwPoolCollectorEstimator extends DhwCollectorEstimator implements CollectorEstimator {

    private PoolCollectorEstimator mPoolCollectorEstimator = new PoolCollectorEstimator();
    
    @Override
    public float getCollectorSize(CollectorEstimatorArguments args) {
	
        // E.g. 4.8 for hot water against 20 for a 40 m2 pool yields 20.
        return Math.max(super.getCollectorSize(args), mPoolCollectorEstimator.getCollectorSize(args));
    }
    
    @Override
    public void setEstimationType(EstimationType estimationType) {
	super.setEstimationType(estimationType);
	mPoolCollectorEstimator.setEstimationType(estimationType);
    }
}
