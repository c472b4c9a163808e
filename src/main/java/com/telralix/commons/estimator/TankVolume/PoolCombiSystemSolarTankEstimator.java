/*
 * Sizes the solar tank of pool combi systems. The collector area is capped at what the wrapped
 * collector estimator returns at MAXIMUM with the pool area set to zero. The capped area is then
 * sized by an owned SolarTankEstimator.
 */
package com.telralix.commons.estimator.TankVolume;

import com.telralix.commons.estimator.CollectorSize.CollectorEstimator;
import com.telralix.commons.estimator.CollectorSize.CollectorEstimatorArguments;
import com.telralix.commons.estimator.EstimationType;

public class PoolCombiSystemSolarTankEstimator extends AbstractTankEstimator implements TankEstimator {

    SolarTankEstimator mSolarTankEstimator;
    CollectorEstimator mCollectorSizeEstimator;

    public PoolCombiSystemSolarTankEstimator(CollectorEstimator estimator) {
        mCollectorSizeEstimator = estimator;
        mSolarTankEstimator = new SolarTankEstimator();
    }

    @Override
    public void setEstimationType(EstimationType estimationType) {
        super.setEstimationType(estimationType);
        mSolarTankEstimator.setEstimationType(estimationType);
    }

    @Override
    public int getTankVolume(TankEstimatorArguments tea) {
        // The clone keeps the zeroed pool area out of the caller's collector arguments. Collector
        // arguments must be set, since null throws on the next line.
        CollectorEstimatorArguments cea = tea.clone().getCollectorEstimatorArguments();
        cea.setPoolArea(0);
        // Leaves the passed estimator at MAXIMUM after the call.
        mCollectorSizeEstimator.setEstimationType(EstimationType.MAXIMUM);
        float collectorSizeWithoutPool = mCollectorSizeEstimator.getCollectorSize(cea);
        if (collectorSizeWithoutPool > 0) {
            // Writes to the caller's tea, not the clone. For example, area 20 with a pool-free
            // size of 12 becomes 12.
            tea.setCollectorArea(Math.min(tea.getCollectorArea(), collectorSizeWithoutPool));
        }
        return mSolarTankEstimator.getTankVolume(tea);
    }

}
