/*
 * Derives hot-water demand and nominal flow rate from a number of persons, using the per-person
 * demand of the current region type, which starts as OTHER.
 */
package com.telralix.commons.estimator.DomesticHotwater;

import com.telralix.commons.estimator.AbstractEstimator;
import com.telralix.commons.estimator.RegionType;

public class DomesticHotwaterEstimator extends AbstractEstimator {

    private static final int Days_per_Year = 365;
    private static final float M3_LITER = 1000.f;

    private RegionType mRegionType = RegionType.OTHER;

    public float getDailyHotWaterDemand(final int numberOfPersons) {
        return (numberOfPersons * getRegionType().getHotWaterDemandPerPerson());
    }

    public float getYearlyHotWaterDemand(final int numberOfPersons) {
        // Multiplies the daily demand by 365 and divides by 1000.
        return Days_per_Year * (getDailyHotWaterDemand(numberOfPersons)) / M3_LITER;
    }

    /**
     * Calculate the nominal Flowrate for domestic hot water.
     */
    public float calculateDefaultNominalFlowrate(final int numberOfPersons) {
        return calculateNominalFlowrate(getDailyHotWaterDemand(numberOfPersons));
    }

    /**
     * For example, a daily demand of 800 gives sqrt(4) = 2, times 36 = 72, rounded, times 10 =
     * 720, so the result is always a multiple of 10.
     */
    public float calculateNominalFlowrate(float dailyDemand) {
        return (float) Math.round(Math.sqrt(dailyDemand / 200.f) * 36.d) * 10.0f;
    }

    /**
     * Inverse of getDailyHotWaterDemand, rounded to the nearest whole person.
     */
    public int getNrOfPersForDemand(final float demand) {
        return Math.round(demand / getRegionType().getHotWaterDemandPerPerson());
    }

    public RegionType getRegionType() {
        return mRegionType;
    }

    public void setRegionType(RegionType estimatorScope) {
        this.mRegionType = estimatorScope;
    }

}
