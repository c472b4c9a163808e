/*
 * Estimates collector size for space heating. The heated area is multiplied by
 * computePowerFunction applied to the space-heating energy demand, using a scale chosen by
 * estimation type and a fixed exponent. scaleCollectorSize then adjusts that product using
 * latitude, radiation, tilt and orientation. Hot-water demand is always zero here, and the region
 * type is ignored.
 */
package com.telralix.commons.estimator.CollectorSize;

import com.telralix.commons.estimator.RegionType;

/**
 * Collector size estimator for space heating.
 */
public class ShCollectorEstimator extends AbstractCollectorEstimator
        implements CollectorEstimator {

    /**
     * Holds one scale per estimation-type ordinal, with three entries.
     */
    private static float SCALE_SH[] = new float[]{0.0116f, 0.0232f, 0.0174f};
    private static float EXPONENT_SH = 0.3188f;

    @Override
    public float getCollectorSize(CollectorEstimatorArguments cea) {
        return scaleCollectorSize(
                getShCollectorSize(cea.getShEnergyDemand(), cea.getHeatedArea()),
                cea.getLatitude(),
                cea.getRadiation(),
                cea.getTiltAngle(),
                cea.getOrientation());
    }

    /**
     * Called with cea.getShEnergyDemand() as the first argument.
     */
    private float getShCollectorSize(final float heatLossOfTheBuilding, final float heatedArea) {
        return heatedArea * computePowerFunction(heatLossOfTheBuilding,
                SCALE_SH[getEstimationType().ordinal()], EXPONENT_SH);
    }

    @Override
    public float getDailyHotWaterDemand(final int numberOfPersons) {
        return 0;
    }

    @Override
    public float getYearlyHotWaterDemand(final int numberOfPersons) {
        return 0;
    }

    @Override
    public void setRegionType(RegionType regionType) {
        // do nothing
    }
}
