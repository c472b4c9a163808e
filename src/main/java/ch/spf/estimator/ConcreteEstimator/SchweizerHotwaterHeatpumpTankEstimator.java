/*
 * Heat-pump hot-water tank that raises the liters-per-day factor from 0.5 to 1.25. For example,
 * 200 liters per day gives a 250-liter tank.
 */
package ch.spf.estimator.ConcreteEstimator;

import ch.spf.estimator.TankEstimator;

public class SchweizerHotwaterHeatpumpTankEstimator extends SchweizerHotwaterTankEstimator implements TankEstimator {
    public float LITERS_PER_DAY_SCALE_FACTOR_HOTWATER_HEATPUMP = 1.25f;

    @Override
    protected float getLitersPerDayScaleFactor() {

        return LITERS_PER_DAY_SCALE_FACTOR_HOTWATER_HEATPUMP;
    }
}
