/*
 * Sizes a hot-water tank from yearly hot-water volume converted to liters per day, times an
 * overridable factor.
 */
package ch.spf.estimator.ConcreteEstimator;

import ch.spf.estimator.AbstractEstimator.SchweizerAbstractTankEstimator;
import ch.spf.estimator.TankEstimator;

public class SchweizerHotwaterTankEstimator extends SchweizerAbstractTankEstimator implements TankEstimator {
    public float LITERS_PER_DAY_SCALE_FACTOR_HOTWATER = 0.5f;

    /**
     * Only yearlyTotalSh enters the result. For example, 73 gives 200 liters per day, and 100
     * liters at factor 0.5, rounded to the nearest integer.
     */
    @Override
    public int getTankVolume(float areaFactor, float yearlyTotalSh) {

        // calculate result
        float result = getLitersPerDayScaleFactor() * getLitersPerDay(yearlyTotalSh);

        // round
        return Math.round(result);
    }

    protected float getLitersPerDayScaleFactor() {

        return LITERS_PER_DAY_SCALE_FACTOR_HOTWATER;
    }
}
