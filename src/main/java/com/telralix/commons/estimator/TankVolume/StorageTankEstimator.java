/*
 * Derives storage tank volume from the number of persons through computePolynomFunction, using a
 * three-coefficient row picked by estimation-type ordinal, and truncates the result to an int.
 */
package com.telralix.commons.estimator.TankVolume;

public class StorageTankEstimator extends AbstractTankEstimator implements TankEstimator {

    private static float[][] TANK_SIZE = new float[][]{
        {132.67f, 6.6993f, -0.002f}, {313.13f, 16.807f, -0.0051f}, {212.15f, 11.207f, -0.0033f}};

    @Override
    public int getTankVolume(final TankEstimatorArguments tea) {

        Float tankSize = computePolynomFunction(tea.getNumberOfPersons(),
                TANK_SIZE[getEstimationType().ordinal()]);

        return tankSize.intValue();
    }
}
