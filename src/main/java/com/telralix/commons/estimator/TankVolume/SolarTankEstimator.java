/*
 * Derives tank volume from collector area with computePolynomFunction, taking the coefficient row
 * for the estimation type from one of two tables split at 40, then truncating to an int.
 */
package com.telralix.commons.estimator.TankVolume;

public class SolarTankEstimator extends AbstractTankEstimator implements TankEstimator {

    private static float[][] TANK_SIZE_40 = new float[][]{
        {0, 50}, {0, 100}, {0, 75}};
    private static float[][] TANK_SIZE_XX = new float[][]{
        {0, 40}, {0, 80}, {0, 60}};

    @Override
    public int getTankVolume(final TankEstimatorArguments tea) {

        Float tankSize;

        // An area of exactly 40 still uses TANK_SIZE_40.
        if (tea.getCollectorArea() <= 40.0f) {
            tankSize = computePolynomFunction(tea.getCollectorArea(),
                    TANK_SIZE_40[getEstimationType().ordinal()]);
        } else {
            tankSize = computePolynomFunction(tea.getCollectorArea(),
                    TANK_SIZE_XX[getEstimationType().ordinal()]);
        }

        return tankSize.intValue();
    }
}
