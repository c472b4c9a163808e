/*
 * Auxiliary power for hot water plus space heating. The two-argument form adds the space-heating
 * estimate to the hot-water polynomial. The three-argument form is inherited unchanged, and
 * estimation type changes are passed on to the nested estimator.
 */
package ch.spf.estimator.ConcreteEstimator;

import ch.spf.estimator.AuxPowerEstimator;
import ch.spf.estimator.EstimationType;

public class DhwShAuxPowerEstimator extends DhwAuxPowerEstimator implements AuxPowerEstimator {
    /**
     * The super constructor runs before this field exists, so the nested estimator keeps its own
     * default type until setEstimationType is called again.
     */
    private ShAuxPowerEstimator mShAuxPowerEstimator = new ShAuxPowerEstimator();

    @Override
    public float getAuxPower(float apertureArea, float fractionSolar) {
        return super.getAuxPower(apertureArea, fractionSolar)
                + mShAuxPowerEstimator.getAuxPower(apertureArea, fractionSolar);
    }

    private int getIndex() {
        return (getEstimationType() == EstimationType.MINIMUM) ? 0 : 1;
    }

    @Override
    public void setEstimationType(EstimationType estimationType) {
        super.setEstimationType(estimationType);
        // called from the super constructor before the field is initialized
        if (mShAuxPowerEstimator != null) {
            mShAuxPowerEstimator.setEstimationType(estimationType);
        }
    }

}
