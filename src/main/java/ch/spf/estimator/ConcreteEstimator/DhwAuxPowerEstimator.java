package ch.spf.estimator.ConcreteEstimator;

import ch.spf.estimator.AbstractEstimator.AbstractEstimator;
import ch.spf.estimator.AuxPowerEstimator;
import ch.spf.estimator.EstimationType;

public class DhwAuxPowerEstimator extends AbstractEstimator implements AuxPowerEstimator {
    /**
     * Row 0 is used for MINIMUM and row 1 for every other type; each row is {constant, slope} in
     * aperture area.
     */
    private static float[][] DHW_AUX_POWER = {
            {3.0f, 0.7986f},//(3,2),
            {5.0f, 3.4813f}//, (5,4)
    };

    public DhwAuxPowerEstimator() {
        super();
        // Differs from the base default of OPTIMUM. Because this runs during construction,
        // subclass overrides of setEstimationType run before their own fields are initialised.
        this.setEstimationType(EstimationType.MINIMUM);
    }

    /**
     * Electrical energy to cover unused energy in aperture &gt;6m&sup2;; method 1
     *
     * @param apertureArea Aperture area
     * @param dhwDemand DHW demand
     * @param fractionSolar Solar fraction
     */
    @Override
    public float getAuxPower(float apertureArea, float dhwDemand, float fractionSolar) {

        // With MINIMUM, 4 m² gives 3 + 0.7986 × 4 = 6.19.
        return computePolynomFunction(apertureArea, DHW_AUX_POWER[getIndex()]);
    }

    /** Electrical energy to cover unused energy in aperture &lt;6m&sup2;; method 2
     * @param apertureArea Aperture area
     * @param fractionSolar Solar fraction
     * */
    @Override
    public float getAuxPower(float apertureArea, float fractionSolar) {
        return computePolynomFunction(apertureArea, DHW_AUX_POWER[getIndex()]);

    }

    private int getIndex() {
        return (getEstimationType() == EstimationType.MINIMUM) ? 0 : 1;
    }
}
