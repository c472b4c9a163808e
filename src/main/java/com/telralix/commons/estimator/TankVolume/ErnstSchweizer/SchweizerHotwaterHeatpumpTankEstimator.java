/*
 * Sizes a heat pump hot-water tank from daily hot-water demand, reusing the hot-water calculation
 * with a factor of 1.25 instead of 0.5.
 */
package com.telralix.commons.estimator.TankVolume.ErnstSchweizer;

import com.telralix.commons.estimator.TankVolume.TankEstimator;

/**
 * "Vorauslegung von thermischen Solaranlagen" Ernst&Schweizer
 */
public class SchweizerHotwaterHeatpumpTankEstimator extends SchweizerHotwaterTankEstimator implements TankEstimator{

    /**
     * With 200 liters a day this gives round(1.25*200) = 250.
     */
    public float LITERS_PER_DAY_SCALE_FACTOR_HOTWATER_HEATPUMP = 1.25f;

    @Override
    protected float getLitersPerDayScaleFactor() {
        return LITERS_PER_DAY_SCALE_FACTOR_HOTWATER_HEATPUMP;
    }
}
