/*
 * Declares a borehole estimator contract: building and heat-pump loads, ground layers and probe
 * type go in through one setter, and candidate arrangements, a yearly operation time and warning
 * messages come out.
 */
package com.telralix.commons.estimator.borehole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface BoreholeEstimator {

    /**
     * Takes the goal arrangements to consider plus a minimum and maximum borehole length, and
     * returns an Integer for each arrangement key.
     */
    Map<BoreholeArrangement, Integer> getBoreholeArrangements(List<BoreholeArrangement> mGoalProbeArrangements, int mMinBoreholeLength, int mMaxBoreholeLength);
    void setEstimatorArguments(float boreholeDistance, EarthProbeType probeType, float heatingLoadBuilding
            , float heatingDemandBuilding, float addHeatDemand, float hpShheatingCapacity
            , float hpShCoolingCapacity, float hpDhwHeatingCapacity, float normYearlyOpTime
            , float meanOutdoorTemp, int altitude, float minBrineTemperature
            , float groundTempCoeff, ArrayList<EarthLayer> layersOfEarth);

    int getCalculatedYearlyOperationTime();
    /**
     * Keys are the WarningMsg names from AbstractBoreholeEstimator. The values carry details such
     * as the exceeded operating time.
     */
    Map<String, String> getWarningMsg();

    enum ClimateArea {
        AlpenNordSeite, AlpenSuedSeite
    }
}
