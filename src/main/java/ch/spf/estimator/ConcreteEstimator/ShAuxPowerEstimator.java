package ch.spf.estimator.ConcreteEstimator;

import ch.spf.estimator.AbstractEstimator.AbstractEstimator;
import ch.spf.estimator.AuxPowerEstimator;

/**
 * <b>AuxPowerEstimator auxiliary power demand</b>
 * <p>
 * estimates the auxiliary energy demand including surcharges per day or per year
 */
public class ShAuxPowerEstimator extends AbstractEstimator implements AuxPowerEstimator {
    // Passiv und Defaultwerte
    private static float q_passive = 15f;
    private static float q_normal = 150f;

    private static float p_passive = 0.03f;
    private static float p_normal = 0.15f;

    /**
     * This is the line through (15, 0.03) and (150, 0.15): s = 0.12 / 135 ≈ 0.000889 and p0 ≈
     * 0.0167. Static initialisers run in textual order, so these must stay below the q and p
     * values.
     */
    private static float s = (p_normal - p_passive) / (q_normal - q_passive);
    private static float p0 = p_passive - s * q_passive;

    private static float[] SH_SPECIFIC_DEMAND_FACTOR = {p0, s};

    /**
     * Auxiliary power SH used with given solar fraction
     * @param collectorSize Collector size [m2] unused
     * @param demandHeat Yearly demand heating [kwh]
     * @param specificHeatDemand Specific demand heating [kwh]
     */
    @Override
    public float getAuxPower(float collectorSize, float demandHeat, float specificHeatDemand) {
        // A specific demand of 60 gives 0.0167 + 0.0533 = 0.07 times demandHeat. Values outside 15
        // to 150 are extrapolated along the same line.
        return computePolynomFunction(specificHeatDemand, SH_SPECIFIC_DEMAND_FACTOR) * demandHeat;
    }

    /**
     * Auxiliary power SH used without given solar fraction
     * @param ak SH collector size [m&sup2;]
     * @param jbk Yearly demand heating [kwh]
     */
    @Override
    public float getAuxPower(float ak, float jbk) {
        // The second argument is returned unchanged.
        return jbk;
    }
}
