package ch.spf.estimator.AbstractEstimator;

import ch.spf.estimator.EstimationType;
import ch.spf.estimator.Estimator;

/**
 * <b>AbstractEstimator abstract base class of an <code>Estimator</code></b>
 */
public abstract class AbstractEstimator implements Estimator{
    /**
     * Estimators default to OPTIMUM unless a subclass or caller sets another type.
     */
    private EstimationType mEstimationType = EstimationType.OPTIMUM;

    /** math functions **/
    /**
     * Polynom function of the order depending on the number of the coefficients
     *
     * @param x           function parameter
     * @param coefficient polynom coefficients in order
     * @return f(x)
     */
    protected static float computePolynomFunction(float x, float[] coefficient) {
        // Computes c[0] + c[1]x + c[2]x² + ...; an empty array returns 0. For example, {2, 3} at x
        // = 4 gives 14.
        float xi = 1;
        float fx = 0f;
        for (int i = 0; i < coefficient.length; i++) {
            fx = fx + xi * coefficient[i];
            xi = xi * x;
        }
        return fx;
    }

    /**
     * Power function
     *
     * @param x           function parameter
     * @param pre         first parameter of power function
     * @param exp         exponent
     * @return f(x)
     */
    protected static float computePowerFunction(float x, float pre, float exp) {
        // Math.pow works in double and the result is narrowed to float; a negative x with a
        // non-integer exponent gives NaN.
        return (float) (pre * Math.pow(x, exp));
    }

    /**
     * rounding to a multiple of a power of ten
     * @param val Value to round
     * @param dec Power of ten rounding to
     * @return rounded value
     */
    protected static float round(float val, int dec) {
        // dec 2 gives f = 100, so 1234.5 becomes 1200. dec must be zero or more: a negative dec
        // casts to f = 0.
        int f = (int) Math.pow(10, dec);
        return f * Math.round(val / f);

    }

    protected static int round(int val, int dec) {
        int f = (int) Math.pow(10, dec);
        return f * Math.round(val / f);

    }

    @Override
    public EstimationType getEstimationType() {
        return mEstimationType;
    }

    @Override
    public void setEstimationType(EstimationType estimationType){
        mEstimationType = estimationType;
    }
}
