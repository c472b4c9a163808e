/*
 * Sizes a pool collector's absorber area directly from yearlyEnergySh times a factor picked by
 * estimation type. It ignores every other input and applies no climate scaling.
 */
package ch.spf.estimator.ConcreteEstimator;

import ch.spf.estimator.CollectorSizeType;

public class SchweizerDhwPoolCollectorEstimator extends DhwCollectorEstimator {
    private static float[] POOL_AREA_SCALE_FACTOR = {0.6f, 1.0f, 0.8f};

    @Override
    public float getCollectorSize(
            float yearlyDhwDemand,
            float dailySHDemand,
            float usableRoofArea,
            float latitude,
            float radiation,
            float tilt,
            float orientation,
            float yearlyEnergySh) {
        return getCollectorSize(yearlyEnergySh);
    }

    private float getCollectorSize(float yearlyTotalSh) {
        // The ordinal must be below 3. Example: factor 0.8 with yearlyEnergySh 50 gives 40.
        float ap = POOL_AREA_SCALE_FACTOR[getEstimationType().ordinal()];
        return ap * yearlyTotalSh;
    }

    @Override
    public CollectorSizeType getCollectorSizeType() {
        return CollectorSizeType.AbsorberArea;
    }
}
