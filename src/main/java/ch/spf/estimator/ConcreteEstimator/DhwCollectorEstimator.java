/*
 * Estimates the solar collector area for domestic hot water only. The yearly hot-water demand is
 * turned into a number of persons using the region's per-person demand. A straight line chosen by
 * person count and estimation type then gives a base area. The parent's scaleCollectorSize adjusts
 * that area for radiation, orientation and tilt, and picks up this class's tilt override.
 */
package ch.spf.estimator.ConcreteEstimator;

import ch.spf.estimator.AbstractEstimator.AbstractCollectorEstimator;
import ch.spf.estimator.CollectorEstimator;
import ch.spf.estimator.RegionType;

public class DhwCollectorEstimator extends AbstractCollectorEstimator implements CollectorEstimator {
    /**
     * Region defaults to OTHER and supplies the per-person demand used by the person count and the
     * demand methods, so set it before estimating.
     */
    private RegionType mRegionType = RegionType.OTHER;

    private static float[][] COLLECTOR_SIZE_DHW_20 = {
            {0.0f, 1.0f},//(1,2)
            {0.0f, 1.5f},// (1,3)
            {0.0f, 1.2f}//(1,4)
    };
    private static float[][] COLLECTOR_SIZE_DHW_1000 = {
            {12.245f, 0.3878f},//(2,2) standard Parameterset
            {13.673f, 0.8163f},//(2,3)
            {14.286f, 0.4857f}//(2,4)
    };

    /**
     * The parent's array of the same name is private, so this class keeps its own copy for tilts
     * at or above the latitude's magnitude.
     */
    private static float[] SCALE_TILT_STEEP_DHW = {1.0000f, -0.00162249f, 0.000177232f};

    @Override
    public float getCollectorSize(
            float yearlyDhwDemand,
            float dailySHDemand,
            float usableRoofArea,
            float latitude,
            float radiation,
            float tilt,
            float orientation,
            float yearlyEnergySh) {
        // Persons stay fractional here, so a demand between two whole households gives an area
        // between theirs.
        float ac = getCollectorSize(getNumberOfPersons(yearlyDhwDemand));
        return scaleCollectorSize(ac, latitude, radiation, tilt, orientation);
    }

    /**
     * Example with a per-person demand of 50: a yearly demand of 73 gives 73 × 1000 / (365 × 50) =
     * 4 persons.
     */
    public float getNumberOfPersons(float yearlyDhwDemand) {
        int daysPerYear = 365;
        return yearlyDhwDemand * 1000 / (daysPerYear * mRegionType.getHotWaterDemandPerPerson());

    }

    /**
     * Gibt die gemeldete Kollektorfläche SWKOL im Abhängigkeit der Anzahl der Bewohner für reine Brauchwarmwasserzwecke zurück
     *
     * @param numberOfPersons
     * @return Collector aperture area
     */
    private float getCollectorSize(float numberOfPersons) {
        float ac = 0;
        // Exactly 20.0 persons still takes the small-system line. Each row is {intercept, slope},
        // selected by the estimation type's ordinal.
        if (numberOfPersons <= 20) {
            ac = computePolynomFunction(numberOfPersons, COLLECTOR_SIZE_DHW_20[getEstimationType().ordinal()]);
        } else {
            // Example with the row {12.245, 0.3878}: 30 persons give 12.245 + 0.3878 × 30 ≈ 23.88.
            ac = computePolynomFunction(numberOfPersons, COLLECTOR_SIZE_DHW_1000[getEstimationType().ordinal()]);
        }
        return ac;
    }

    @Override
    public float getDailyHotWaterDemand(int numberOfPersons) {
        return numberOfPersons * mRegionType.getHotWaterDemandPerPerson();
    }

    @Override
    public float getYearlyHotWaterDemand(int numberOfPersons) {
        // Converts the daily value to a yearly one: a daily 200 gives 365 × 200 / 1000 = 73.
        return 1f * 365 * getDailyHotWaterDemand(numberOfPersons) / 1000;
    }

    public float getDefaultHotWaterTemperature() {
        if (getRegionType() == RegionType.USA) {
            return 48.89f;
        } else {
            return 45.0f;
        }
    }

    /**
     * Overrides the parent's tilt scale, so scaleCollectorSize applies it to the hot-water size.
     * Tilt below the latitude's magnitude uses the flat curve; otherwise the steep DHW curve
     * applies.
     */
    @Override
    protected float getTiltScale(float tilt, float latitude) {

        float dt = tilt - Math.abs(latitude);
        // Example: tilt 60 at latitude 47 gives dt = 13 and a steep factor of 1 − 0.02109 +
        // 0.02995 ≈ 1.0089.
        if (dt < 0) {
            return super.getTiltScale(tilt, latitude);
        }
        return computePolynomFunction(dt, SCALE_TILT_STEEP_DHW);
    }

    public RegionType getRegionType() {
        return mRegionType;
    }

    @Override
    public void setRegionType(RegionType regionType) {
        mRegionType = regionType;
    }
}
