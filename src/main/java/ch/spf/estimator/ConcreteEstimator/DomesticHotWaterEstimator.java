package ch.spf.estimator.ConcreteEstimator;

import ch.spf.estimator.AbstractEstimator.AbstractEstimator;
import ch.spf.estimator.RegionType;

public class DomesticHotWaterEstimator extends AbstractEstimator {
    private final static int Days_per_Year = 365;
    private final static float M3_LITER = 1000.0f;

    private RegionType mRegionType = RegionType.OTHER;

    /** DHW energy demand */
    public float getDailyHotWaterDemand(int numberOfPersons) {
        return numberOfPersons * getRegionType().getHotWaterDemandPerPerson();
    }

    /**
     * DHW energy yearly demand
     * @param numberOfPersons Number of persons
     */
    public float getYearlyHotWaterDemand(int numberOfPersons) {
        // 365 days × daily demand / 1000, for example a daily demand of 200 gives 73.
        return (1f * Days_per_Year) * getDailyHotWaterDemand(numberOfPersons) / M3_LITER;
    }

    /**
     * DHW calculate default nominal flow rate
     * @param numberOfPersons Number of persons
     */
    public float calculateDefaultNominalFlowrate(int numberOfPersons) {
        return calculateNominalFlowrate(getDailyHotWaterDemand(numberOfPersons));
    }

    /**
     * DHW calculate nominal flow rate
     */
    public float calculateNominalFlowrate(float dailyHotWaterDemand) {
        // A demand of 200 gives l = 36 and a result of 360; a demand of 400 gives l = 50.9, which
        // rounds to 51 and gives 510.
        double l = Math.sqrt(dailyHotWaterDemand / 200f) * 36;

        return Math.round(l) * 10f; // /10*10 -> for function
    }

    public RegionType getRegionType() {
        return mRegionType;
    }
    public void setRegionType(RegionType regionType) {
        mRegionType = regionType;
    }
}
