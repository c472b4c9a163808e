/*
 * Sizes a pool collector from the pool area alone, multiplying it by a factor chosen by estimation
 * type and reporting the result as absorber area.
 */
package com.telralix.commons.estimator.CollectorSize.ErnstSchweizer;

import com.telralix.commons.estimator.CollectorSize.CollectorEstimatorArguments;
import com.telralix.commons.estimator.CollectorSize.CollectorSizeType;
import com.telralix.commons.estimator.CollectorSize.DhwCollectorEstimator;

public class SchweizerDhwPoolCollectorEstimator extends DhwCollectorEstimator {

    /**
     * Holds one factor per estimation-type ordinal, so only ordinals 0 to 2 have an entry. For
     * example, factor 0.8 with a pool area of 30 gives 24.
     */
    private static float POOL_AREA_SCALE_FACTOR[] = new float[]{0.6f, 1f, 0.8f};

    @Override
    public float getCollectorSize(CollectorEstimatorArguments cea) {
        return getCollectorSize(cea.getPoolArea());
    }

    private float getCollectorSize(float poolArea) {
        return POOL_AREA_SCALE_FACTOR[getEstimationType().ordinal()] * poolArea;
    }

    @Override
    public CollectorSizeType getCollectorSizeType() {
        return CollectorSizeType.AbsorberArea;
    }
}
