/*
 * Sizes a domestic hot-water tank as a fixed share of daily demand. Yearly demand is turned into
 * liters per day, then scaled by a factor that subclasses can override.
 */
package com.telralix.commons.estimator.TankVolume.ErnstSchweizer;

import com.telralix.commons.estimator.TankVolume.TankEstimator;
import com.telralix.commons.estimator.TankVolume.TankEstimatorArguments;

/**
 * "Vorauslegung von thermischen Solaranlagen" Ernst&Schweizer
 */
public class SchweizerHotwaterTankEstimator extends SchweizerAbstractTankEstimator implements TankEstimator {

    public float LITERS_PER_DAY_SCALE_FACTOR_HOTWATER = 0.5f;

    @Override
    public int getTankVolume(TankEstimatorArguments args) {
        // Rounds to the nearest liter: a yearly demand of 73 gives 200 per day, and 200 times 0.5
        // gives 100.
        return Math.round(getLitersPerDayScaleFactor()
                *getLitersPerDay(args.getDhwVolumeDemand()));
    }

    /**
     * Hook that the heat pump subclass overrides to change only the factor.
     */
    protected float getLitersPerDayScaleFactor(){
        return LITERS_PER_DAY_SCALE_FACTOR_HOTWATER;
    }
}
