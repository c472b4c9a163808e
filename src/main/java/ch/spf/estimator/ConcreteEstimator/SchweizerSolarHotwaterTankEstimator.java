/*
 * Sizes a combined solar hot-water tank as the parent's area-based volume, rounded, plus 1.25
 * times the inherited getLitersPerDay value, truncated.
 */
package ch.spf.estimator.ConcreteEstimator;

import ch.spf.estimator.TankEstimator;

public class SchweizerSolarHotwaterTankEstimator extends SchweizerSolarTankEstimator implements TankEstimator {
    public float LITERS_PER_DAY_SCALE_FACTOR_SOLAR_HOTWATER = 1.25f;

    protected float getLitersPerDayScaleFactor() {

        return LITERS_PER_DAY_SCALE_FACTOR_SOLAR_HOTWATER;
    }

    /**
     * With areaFactor 10 and 100 liters per day, this gives 500 + 125 = 625.
     */
    @Override
    public int getTankVolume(float areaFactor, float yearlyTotalSh) {

        // calculate first result
        int first = super.getTankVolume(areaFactor, yearlyTotalSh);

        // calculate second result
        float second = getLitersPerDayScaleFactor() * getLitersPerDay(yearlyTotalSh);

        // sum up, truncating the second result
        return first + (int) second;
    }
}
