/*
 * Shared base for estimators: holds the estimate variant, OPTIMUM until changed, and supplies
 * static polynomial, power and rounding helpers that subclasses evaluate against their coefficient
 * tables.
 */
package com.telralix.commons.estimator;

public abstract class AbstractEstimator implements Estimator {

    private EstimationType mEstimationType = EstimationType.OPTIMUM;

    /**
     * Coefficients run from the constant term upward; e.g. x = 4 with {3, 0.5} gives 3 + 2 = 5,
     * and an empty array gives 0.
     */
    protected static float computePolynomFunction(float x, float[] coeff) {
        float result = 0;
        float factor = 1;

        for (int i = 0; i < coeff.length; i++) {
            result += factor * coeff[i];
            factor *= x;
        }

        return result;
    }

    protected static float computePowerFunction(float x, float c, float expo) {
        return (float) (c * Math.pow(x, expo));
    }

    /**
     * Rounds to a multiple of 10^digits, e.g. round(1234f, 2) gives 12.34 rounded to 12, times 100
     * = 1200.
     */
    protected static float round(float value, int digits) {
        int factor = (int) Math.pow(10, digits);
        return (float)(Math.round(value/factor)*factor);
    }

    protected static int round(int value, int digits) {
        int factor = (int) Math.pow(10, digits);
        return Math.round((float) value/factor)*factor;
    }
    
    public EstimationType getEstimationType() {
	return mEstimationType;
    }
    public void setEstimationType(EstimationType estimationType) {
	mEstimationType = estimationType;
    }
}
