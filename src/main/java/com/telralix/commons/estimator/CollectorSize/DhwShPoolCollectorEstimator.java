/*
 * Sizes a system with hot water, space heating and a pool as the larger of the hot-water plus
 * space-heating sum and the pool size, so the pool drives the result only when it needs more area.
 * Estimation type changes reach both inner estimators.
 */
package com.telralix.commons.estimator.CollectorSize;

import com.telralix.commons.estimator.EstimationType;

public class DhwShPoolCollectorEstimator extends DhwCollectorEstimator implements CollectorEstimator {

    private ShCollectorEstimator mShCollectorEstimator = new ShCollectorEstimator();
    private PoolCollectorEstimator mPoolCollectorEstimator = new PoolCollectorEstimator();
    
    @Override
    public float getCollectorSize(CollectorEstimatorArguments args) {
	
	return Math.max(super.getCollectorSize(args) + mShCollectorEstimator.getCollectorSize(args), 
		mPoolCollectorEstimator.getCollectorSize(args));
    }
    
    @Override
    public void setEstimationType(EstimationType estimationType) {
	super.setEstimationType(estimationType);
	mShCollectorEstimator.setEstimationType(estimationType);
	mPoolCollectorEstimator.setEstimationType(estimationType);
    }
}
