/*
 * Sizes pool collectors as half the pool area, with no radiation, orientation or tilt scaling.
 */
package com.telralix.commons.estimator.CollectorSize;

public class PoolCollectorEstimator extends AbstractCollectorEstimator implements CollectorEstimator {

    @Override
    public float getCollectorSize(CollectorEstimatorArguments args) {
	return args.getPoolArea() * 0.5f;
    }
}
