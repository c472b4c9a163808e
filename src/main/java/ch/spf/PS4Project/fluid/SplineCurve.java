package ch.spf.PS4Project.fluid;

import ch.spf.PS4Project.MathLibrary;

/**
 * Evaluate a cubic spline in any interval
 */

public class SplineCurve {

    private float[] xValues;
    private float[] yValues;
    private float[] splineCoefficients;
    private float result;

    /**
     * Create a <code>SplineCurve</code> instance
     *
     * @param xPoints  x values
     * @param yvPoints y values
     */
    public SplineCurve(float[] xPoints, float[] yvPoints) {
        xValues = xPoints;
        yValues = yvPoints;
        splineCoefficients = MathLibrary.cubicSpline(xValues, yValues);
    }

    /**
     * Compute a value of the spline curve basing on intervals.
     * In the interval that exceeds the given x-values a linear approximation is used to the asymptotic line.
     *
     * @param x interval position
     */
    public void evaluate(float x) {
        float sum;
        // Needs at least two points. Beyond the last x the curve continues on the line through the
        // last two points.
        if (x <= xValues[xValues.length - 1]) {
            sum = MathLibrary.evaluateSpline(xValues, yValues, splineCoefficients, x);
        } else {
            int lastIndex = yValues.length;
            float lastSlope = (yValues[lastIndex - 1] - yValues[lastIndex - 2]) / (xValues[lastIndex - 1] - xValues[lastIndex - 2]);
            // E.g. points (1,2) and (2,4): slope 2, intercept 0, so x = 3 gives 6.
            sum = lastSlope * x + (yValues[lastIndex - 2] - lastSlope * xValues[lastIndex - 2]);
        }
        // The stored result is the curve value times x, not the curve value itself.
        result = sum * x;
    }

    /**
     * Get the result of the previous evaluation
     *
     * @return spline value multiplied by the evaluated x
     */
    public float getResult() {
        return result;
    }

}
