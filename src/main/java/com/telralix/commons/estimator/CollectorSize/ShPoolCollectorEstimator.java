/*
 * Sizes collectors for combined space heating and pool use by taking the larger of the
 * space-heating estimate and the estimate of an owned PoolCollectorEstimator for the same
 * arguments.
 */
package com.telralix.commons.estimator.CollectorSize;

import com.telralix.commons.estimator.EstimationType;

public class ShPoolCollectorEstimator extends ShCollectorEstimator
        implements CollectorEstimator {

    private PoolCollectorEstimator mPoolCollectorEstimator;

    public ShPoolCollectorEstimator() {
        mPoolCollectorEstimator = new PoolCollectorEstimator();
    }

    @Override
    public float getCollectorSize(CollectorEstimatorArguments cea) {
        return Math.max(
                super.getCollectorSize(cea),
                mPoolCollectorEstimator.getCollectorSize(cea));
    }

    /**
     * Forwarding keeps the inner pool estimator on the same estimation type. Without it, the two
     * sides of the max would be sized with different types.
     */
    @Override
    public void setEstimationType(EstimationType estimationType) {
        super.setEstimationType(estimationType);
        mPoolCollectorEstimator.setEstimationType(estimationType);
    }

}
