/*
 * Combi-tank variant that supplies 100 as the liters-per-square-meter factor through the
 * overridden getLitersPerSquareMeterScaleFactor.
 */
package ch.spf.estimator.ConcreteEstimator;

import ch.spf.estimator.TankEstimator;

public class SchweizerCombiTankEstimator extends SchweizerSolarTankEstimator implements TankEstimator {
    public float LITERS_PER_SQUARE_METER_COMBI = 100.0f;

    @Override
    protected float getLitersPerSquareMeterScaleFactor() {
        return LITERS_PER_SQUARE_METER_COMBI;
    }

}
