/*
 * Sizes a combi tank from collector area like the solar estimator, but with 100 liters per square
 * meter instead of 50.
 */
package com.telralix.commons.estimator.TankVolume.ErnstSchweizer;

import com.telralix.commons.estimator.TankVolume.TankEstimator;

/**
 * "Vorauslegung von thermischen Solaranlagen" Ernst&Schweizer
 */
public class SchweizerCombiTankEstimator extends SchweizerSolarTankEstimator implements TankEstimator {

    /**
     * Public and non-final, so it can be changed per instance; 4 m² of area gives 400.
     */
    public float LITERS_PER_SQUARE_METER_COMBI = 100;

    @Override
    protected float getLitersPerSquareMeterScaleFactor() {
        return LITERS_PER_SQUARE_METER_COMBI;
    }
}
