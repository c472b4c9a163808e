/*
 * Adds a hot-water share to the solar tank volume: the parent's area-based volume plus 1.25 times
 * the daily hot-water demand.
 */
package com.telralix.commons.estimator.TankVolume.ErnstSchweizer;

import com.telralix.commons.estimator.TankVolume.TankEstimator;
import com.telralix.commons.estimator.TankVolume.TankEstimatorArguments;

/**
 * "Vorauslegung von thermischen Solaranlagen" Ernst&Schweizer
 */
public class SchweizerSolarHotwaterTankEstimator extends SchweizerSolarTankEstimator implements TankEstimator {

    public float LITERS_PER_DAY_SCALE_FACTOR_SOLAR_HOTWATER = 1.25f;

    protected float getLitersPerDayScaleFactor() {
        return LITERS_PER_DAY_SCALE_FACTOR_SOLAR_HOTWATER;
    }

    @Override
    public int getTankVolume(TankEstimatorArguments args){
        // The second term is truncated by the cast, not rounded; 4 m² and 200 liters a day give
        // 200 + 250 = 450.
        return super.getTankVolume(args)+(int) (getLitersPerDayScaleFactor() * getLitersPerDay(args.getDhwVolumeDemand()));
    }
}
