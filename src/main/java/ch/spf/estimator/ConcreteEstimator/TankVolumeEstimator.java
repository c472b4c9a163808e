/*
 * Estimates storage tank volume as linear in collector area. The slope is chosen by whether the
 * area is up to 40 m² and by estimation type.
 */
package ch.spf.estimator.ConcreteEstimator;

import ch.spf.estimator.AbstractEstimator.AbstractTankEstimator;
import ch.spf.estimator.TankEstimator;

public class TankVolumeEstimator extends AbstractTankEstimator implements TankEstimator {
    private static float[][] TANK_SIZE_40 = {
            {0.0f, 50.0f},//(1,2)
            {0.0f, 100.0f},//(1,3)
            {0.0f, 75.0f}//(1,4)
    };

    private static float[][] TANK_SIZE_XX = {
            {0.0f, 40.0f},//(2,2)
            {0.0f, 80.0f},//(2,3)
            {0.0f, 60.0f}//(2,4)
    };

    /**
     * Storage tank size
     *
     * @param ks  SH collector area [m&sup2;]
     * @param jbk Yearly demand heating [kwh]
     */
    @Override
    public int getTankVolume(float ks, float jbk) {
        Float tk = null;
        // Exactly 40.0 m² still uses the first table. For example, 40 m² at slope 50 gives 2000,
        // while 41 m² at slope 40 gives 1640. Only ks enters the result.
        if (ks <= 40.0f) {
            tk = computePolynomFunction(ks, TANK_SIZE_40[getEstimationType().ordinal()]);
        } else {
            tk = computePolynomFunction(ks, TANK_SIZE_XX[getEstimationType().ordinal()]);
        }

        // intValue truncates toward zero, so 10.25 × 75 = 768.75 becomes 768.
        return tk.intValue();
    }
}
