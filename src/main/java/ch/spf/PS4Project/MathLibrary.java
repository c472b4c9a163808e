package ch.spf.PS4Project;

/**
 * Library of mathematical functions for the project.
 *
 */
public class MathLibrary
{
	/**
	 * Private constructor to avoid instantiation of the class.
	 */
	private MathLibrary()
	{}

	/**
	 * Calculates the volume of a hollow cylinder.
	 *
	 * @param length
	 *            length of the cylinder.
	 * @param thickness
	 *            thickness of the shell.
	 * @param radius
	 *            radius of the inner cylinder.
	 * @return Volume of the shell.
	 */
	public static float volCylinder(float length, float thickness, float radius)
	{
		// Equals pi * length * ((radius + thickness)^2 - radius^2). Example: length 1, thickness
		// 1, radius 1 gives 3 pi.
		return (float) (Math.PI * length * thickness * (2.0f * radius + thickness));
	}

	/**
	 * Calculates the natural thermal conductance of a hollow cylinder.
	 *
	 * @param conductivity
	 *            thermal conductivity
	 * @param thickness
	 *            [m]
	 * @param radius
	 *            [m]
	 */
	public static float kAParamCylinder(float conductivity, float thickness, float radius)
	{
	    // Non-positive sizes return 0, which also keeps the logarithm away from ln(1) = 0 and
	    // negative arguments.
	    if ((thickness > 0.0f) && (radius > 0.0f))
	    {
	        // Conductance per unit length; a thickness equal to the radius gives 2 pi conductivity
	        // / ln 2.
	        return (float) (2.0f * Math.PI * conductivity / Math.log(1.0f + thickness / radius));
	    }
        return 0.0f;
	}

	/**
	 * Calculates the volume of a hollow sphere.
	 *
	 * @param thickness
	 *            thickness of the shell.
	 * @param radius
	 *            radius of the inner sphere.
	 * @return Volume of the shell.
	 */
	public static float volSphere(float thickness, float radius)
	{
		// Expanded form of 4/3 pi ((radius + thickness)^3 - radius^3).
		return (float) ((Math.PI * 4.0f / 3.0f) * thickness * (thickness * thickness + 3.0f * radius * (thickness + radius)));
	}

	/**
	 * Calculates the natural thermal conductance of a hollow sphere.
	 *
	 * @param thickness
	 *            [m]
	 * @param radius
	 *            [m]
	 */
	public static float kAParamSphere(float thickness, float radius)
	{
	    // Non-positive sizes return 0, avoiding a zero or negative reciprocal difference.
	    if ((thickness > 0.0f) && (radius > 0.0f))
	    {
	        return (float) (4.0f * Math.PI / (1.0f / radius - 1.0f / (thickness + radius)));
	    }
        return 0.0f;
	}

	/**
	 * Calculate a polynomial of the degree of the <code>coeffs</code> array using Horner scheme.
	 *
	 * @param coeffs
	 *            Array of coefficients: f(x) = coeffs[0] + coeffs[1] x + coeffs[2] x^2 + ... + coeffs[last(array)] * x^last(array).
	 * @param x Value of x to use in the polynomial equation.
	 * @return Result of evaluation.
	 */
    public static float computePolynomial(float[] coeffs, float x)
    {
        // Needs at least one coefficient; an empty array throws. Example: {2, 3} at x = 4 starts
        // with 3, then 2 + 4 * 3 = 14.
        float fx = coeffs[coeffs.length - 1];
        for (int i = coeffs.length - 2; i >=0; i--)
            fx = coeffs[i] + x * fx;
        return fx;
    }
    
    /**
     * Computes arrhenius[0] + arrhenius[1] / (arrhenius[2] + x).
     */  
    public static float computeArrhenius(float[] arrhenius, float x)
    {
        // Float division: x equal to -arrhenius[2] yields an infinity or NaN, not an exception.
        return arrhenius[0] + arrhenius[1] / (arrhenius[2] + x);
    }

    /**
     * Computes the second derivatives of a cubic spline interpolation.
     *
     * @param x list of x-values. X values must be provided in growing order.
     * @param y list of values to be interpolated, with at least the same size as x.
     * @return The list of second derivatives, one element longer than x.
     */

    public static float[] cubicSpline(float[] x, float[] y)
    {
        // Entries 0 and x.length are never written and stay 0; only 1 to x.length - 1 are
        // computed. x needs at least two values.
        float[] d2y = new float[x.length + 1];
        float[] h = new float[x.length];
        float[] Bl = new float[x.length];
        float[] u = new float[x.length - 1];

        // Initialize values
        for (int i = 0; i < h.length - 1; i++)
        {
            h[i] = y[i + 1] - y[i];
            Bl[i] = x[i + 1] - x[i];
        }

        // Extrapolate the last interval from the previous one.
        h[h.length - 1] = -h[h.length - 2];
        Bl[Bl.length - 1] = Bl[Bl.length - 2];

        for (int i = 0; i < u.length; i++)
        {
            u[i] = 2 * (Bl[i + 1] + Bl[i]) - (i == 0 ? Bl[0] / 4 : Bl[i] * Bl[i] / u[i - 1]);
            // h is overwritten in place: h[i + 1] still holds a y difference, while h[i - 1]
            // already holds the reduced value.
            h[i] = (6 * (h[i + 1] / Bl[i + 1] - h[i] / Bl[i]) - (i == 0 ? 3 * h[0] / Bl[0] : Bl[i]
                    * h[i - 1]))
                    / u[i];
        }

        for (int i = u.length - 1; i >= 0; i--)
        {
            // Back substitution from the last row; the last computed entry uses no later term.
            d2y[i + 1] = h[i] - (i == u.length - 1 ? 0 : Bl[i + 1] * d2y[i + 2] / u[i]);
        }

        return d2y;
    }

    /**
     * Computes the interpolated value of y for a given x and an interpolation function.
     * The interpolation function is the given d2y (e.g. second derivatives) for each point (x,y)
     *
     * @param x : x[i] is a value of the function we want to interpolate. If the parameter d2y has the size N, the
     *        parameter x has size N-1.
     * @param y : values of the function we want to interpolate. The parameter x and y have the same size.
     * @param d2y value of the derivatives in each point (x,y) (function to interpolate).
     * @param xi value we want to interpolate (value along x).
     * (array should be sorted, i.e. x[i+1]>x[i]).
     */
    public static float evaluateSpline(float[] x, float[] y, float[] d2y, float xi)
    {
        int i = 0;
        // Linear scan; any xi at or below x[1], including values below x[0], uses the first
        // interval.
        while (i < x.length - 2 && xi > x[i + 1])
        {
            i++;
        }

        float h = x[i + 1] - x[i];

        float xNlow = xi - x[i];
        float xNhigh = xi - x[i + 1];

        // At xi = x[i] this reduces to y[i], and at xi = x[i + 1] to y[i + 1], so the nodes are
        // reproduced exactly.
        return (((y[i + 1] + d2y[i + 1] * (xNlow * xNlow - h * h) / 6) * xNlow - (y[i] + d2y[i]
                * (xNhigh * xNhigh - h * h) / 6)
                * xNhigh)
                / h);
    }

}
