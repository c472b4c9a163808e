package com.telralix.commons.estimator.borehole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface BoreholeEstimator {

    Map<BoreholeArrangement, Integer> getBoreholeArrangements(List<BoreholeArrangement> mGoalProbeArrangements, int mMinBoreholeLength, int mMaxBoreholeLength);
    void setEstimatorArguments(float mHeatingDemandBuilding, EarthProbeType mProbeType, float mAdditionalHeatDemand
            , float mFrozenGroundRadius, float mMinBrineTemperature, float mMeanHeatConductivity
            , float mMeanHeatCapacity, float mMeanTemperature, float distanceBetweenParallelHorizontalPipes
            , float mHPNominalPower, int mCalculatedYearlyOperationTime, float mGoalConcentrationGlycol
            , float mProductFactorPerformance, ArrayList<EarthLayer> layers);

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
