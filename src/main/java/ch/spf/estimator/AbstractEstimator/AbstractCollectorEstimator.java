package ch.spf.estimator.AbstractEstimator;

import ch.spf.estimator.CollectorSizeType;

/**
 * <b>AbstractCollectorEstimator abstract implementation of {@link CollectorEstimator}</b>
 * <p>
 * This class provides basic functionality to capture collector sizes
 */
public abstract class AbstractCollectorEstimator extends AbstractEstimator
{
    /**
     * Coefficients are in ascending powers of x, as computePolynomFunction expects.
     */
    private static float[] SCALE_ORIENTATION = {1.0f, -0.0000746226f, 0.0000404538f}; //1. Grades 2. Grad 3. Grad Exp. durchschn. Neigung

    private static float[] SCALE_TILT_FLAT = {1.0000f, 0.0013384f, 0.0001927f};
    private static float[] SCALE_TILT_STEEP_DHW = {1.0000f, -0.00162249f, 0.000177232f};
    private static float[] SCALE_TILT_STEEP_DHWSH = {1.0000f, -0.00097489f, 0.000061721f};


    private static float[] SCALE_RADIATION = {2.7708f, -0.0026788f, 1.0741E-06f, -1.5108E-10f};

    /**
     * Rounds to the nearest whole module but never returns less than 1: 5.0 / 2.2 = 2.27 gives 2,
     * and 0.3 / 2.0 = 0.15 rounds to 0, which is raised to 1.
     */
    public static int getNumberOfModules(float collectorSize, float moduleSize) {
        int n = Math.round(collectorSize / moduleSize);

        return (n > 0) ? n : 1;
    }

    /**
     * Get collector size with climate factors applied
     * @param collectorSize Collector size
     * @param latitude Location latitude
     * @param radiation Location radiation
     * @param tilt Collector tilt
     * @param orientation Collector orientation
     */
    public float scaleCollectorSize(float collectorSize, float latitude, float radiation, float tilt, float orientation) {
        // The three factors are independent, so their order in the product does not change the
        // result.
        return collectorSize * getRadiationScale(radiation) * getOrientationScale(orientation, latitude, tilt) * getTiltScale(tilt, latitude);

    }

    /**
     * Get optimal collector orientation
     * @param latitude Latitude
     */
    public static float getOptimalOrientation(float latitude) {
        // Only positive latitudes give 0; latitude 0 counts as southern and gives 180.
        return (latitude > 0) ? 0 : 180f;
    }

    /**
     * Collector tilt correction factor
     * @param tilt Collector tilt
     * @param latitude Location latitude
     */
    protected float getTiltScale(float tilt, float latitude) {
        // Polynomial in tilt minus the latitude's magnitude: tilt 45 at latitude 47 or -47 gives
        // dt = -2 and a factor of about 0.998.
        return computePolynomFunction(tilt - Math.abs(latitude), SCALE_TILT_FLAT);
    }

    /**
     * get correction factor considering a difference to optimal orientation
     * @param orientation Collector orientation
     * @param latitude Location latitude
     * @param tilt Collector tilt
     */
    protected static float getOrientationScale(float orientation, float latitude, float tilt) {
        // Tilts below 10 get no orientation correction.
        if (tilt < 10.0f) {
            return 1.0f;
        }

        float absOrientationDiff = 0.0f;
        // The reference direction must match getOptimalOrientation, so the deviation is measured
        // from 0 or 180.
        if (latitude > 0) {
            absOrientationDiff = Math.abs(orientation);
        } else {
            absOrientationDiff = Math.abs(180f - Math.abs(orientation));
        }

        // A deviation of 30 gives 1 - 0.00224 + 0.03641, about 1.034.
        return computePolynomFunction(absOrientationDiff, SCALE_ORIENTATION);
    }

    /**
     * Correction factor for radiation
     * @param radiation Location radiation
     */
    protected static float getRadiationScale(float radiation) {

        return computePolynomFunction(radiation, SCALE_RADIATION);
    }

    public CollectorSizeType getCollectorSizeType() {
        return CollectorSizeType.GrossArea;
    }
}
