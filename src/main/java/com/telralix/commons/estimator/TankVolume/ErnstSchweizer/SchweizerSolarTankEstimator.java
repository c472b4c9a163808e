/*
 * Sizes a solar tank as collector area times liters per square meter, rounded to an int;
 * subclasses change the factor or add terms.
 */
package com.telralix.commons.estimator.TankVolume.ErnstSchweizer;

import com.telralix.commons.estimator.TankVolume.TankEstimator;
import com.telralix.commons.estimator.TankVolume.TankEstimatorArguments;

/**
 * "Vorauslegung von thermischen Solaranlagen" Ernst&Schweizer
 */
public class SchweizerSolarTankEstimator extends SchweizerAbstractTankEstimator implements TankEstimator {

    public float LITERS_PER_SQUARE_METER = 50; // 50 liters per square meter collector area

    /**
     * Hook that the combi subclass overrides.
     */
    protected float getLitersPerSquareMeterScaleFactor() {
        return LITERS_PER_SQUARE_METER;
    }

    @Override
    public int getTankVolume(TankEstimatorArguments args) {
        // A collector area of 4.3 m² gives round(50*4.3) = 215.
        return Math.round(getLitersPerSquareMeterScaleFactor()*args.getCollectorArea());
    }
}
