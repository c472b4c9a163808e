/*
 * Estimates space-heating collector gross area as a power law of heating demand, multiplied by kd,
 * then scaled for radiation, orientation and the flat tilt curve. The hot-water demand methods
 * return 0 and setRegionType does nothing, so this estimator adds only the space-heating share
 * when combined with a hot-water estimator.
 */
package ch.spf.estimator.ConcreteEstimator;

import ch.spf.estimator.AbstractEstimator.AbstractCollectorEstimator;
import ch.spf.estimator.CollectorEstimator;
import ch.spf.estimator.RegionType;

public class ShCollectorEstimator extends AbstractCollectorEstimator implements CollectorEstimator {

    private static float[] SCALE_SH = {0.0116f, 0.0232f, 0.0174f}; // collectorArea based on yearly heat demand

    private static float EXPONENT_SH = 0.3188f;

    @Override
    public float getCollectorSize( // This collector size is always the gross area
            float yearlyDhwDemand,
            float dailySHDemand,
            float kd,
            float latitude,
            float radiation,
            float tilt,
            float orientation,
            float yearlyEnergySh) {
        float ks = getShCollectorSize(dailySHDemand, kd);
        return scaleCollectorSize(ks, latitude, radiation, tilt, orientation);
    }

    /**
     * Area = kd × coefficient × jbk^0.3188. For example, jbk 1000, coefficient 0.0116 and kd 100
     * give 100 × 0.0116 × 9.05 ≈ 10.5. A negative jbk yields NaN because the exponent is
     * fractional.
     */
    private float getShCollectorSize(float jbk, float kd) {
        // calculate result
        return kd * computePowerFunction(jbk, SCALE_SH[getEstimationType().ordinal()], EXPONENT_SH);
    }

    @Override
    public float getDailyHotWaterDemand(int numberOfPersons) {
        return 0;
    }

    @Override
    public float getYearlyHotWaterDemand(int numberOfPersons) {
        return 0;
    }

    @Override
    public void setRegionType(RegionType regionType) {
    }
}
