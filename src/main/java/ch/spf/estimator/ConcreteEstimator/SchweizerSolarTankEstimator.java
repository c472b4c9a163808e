/*
 * Sizes a solar tank from areaFactor alone, at 50 liters per unit, rounded to the nearest integer;
 * yearlyTotalSh plays no part.
 */
package ch.spf.estimator.ConcreteEstimator;

import ch.spf.estimator.AbstractEstimator.SchweizerAbstractTankEstimator;
import ch.spf.estimator.TankEstimator;

public class SchweizerSolarTankEstimator extends SchweizerAbstractTankEstimator implements TankEstimator {
    public float LITERS_PER_SQUARE_METER = 50.0f;

    /**
     * An areaFactor of 2.5 gives 50 × 2.5 = 125.
     */
    @Override
    public int getTankVolume(float areaFactor, float yearlyTotalSh) {

        // calculate result
        float result = getLitersPerSquareMeterScaleFactor() * areaFactor;

        // round
        return Math.round(result);
    }

    protected float getLitersPerSquareMeterScaleFactor() {

        return LITERS_PER_SQUARE_METER;
    }

}
