/*
 * Simplified SIA 384 borehole sizing that overrides steps of the parent estimator: norm length
 * from heat demand, per-probe length with a surcharge, and a ground temperature correction. It
 * accepts any arrangement list, and for the correction factor it replaces non-SIA layouts with
 * 2x2.
 */
package com.telralix.commons.estimator.borehole;

import com.telralix.commons.estimator.borehole.SIA384.AdjustingFunction;
import com.telralix.commons.estimator.borehole.SIA384.SIA384BoreholeEstimator;

import java.util.List;

/**
 * is based on:
 *
 * Planungshilfe Erdwaermesonden, Vorgehensweise zur
 * Dimensionierung von Erdwaermesondenanlagen bis 30kW
 * nach der Schweizer Richtlinie SIA 384/6
 */

public class SimpleBoreholeEstimator extends SIA384BoreholeEstimator {

    /**
     * Each probe's share of the total length is raised by this fraction when there is more than
     * one probe.
     */
    private final static float SURCHARGE_PER_PROBE = 0.1f; // 10% Zuschlag (ZZ)
    private final static int SPECIFIC_ENTZUGSENERGIE_PER_M = 60;

    @Override
    protected double calcNormLength() {
        // Takes three quarters of the combined demand and divides it by 60 per meter, so a total
        // of 8000 gives 8000*0.75/60 = 100.
        return (mHeatingDemandBuilding + mAdditionalHeatDemand) * (1 - (1f / 4)) / SPECIFIC_ENTZUGSENERGIE_PER_M;
    }

    @Override
    protected boolean checkAndCorrectYearlyOpTime() {
        // Only the general maximum is checked; an exceeded time records a warning and is not
        // corrected.
        return checkGeneralMaxOperationTime(mCalculatedYearlyOperationTime);
    }

    @Override
    protected double calcCorrectionFactorArrangementAndOpTime(BoreholeArrangement _boreholeArrangement){
            // AdjustingFunction gets only SIA layouts from here; any other layout is replaced by
            // TwoXTwoProbes.
            BoreholeArrangement boreholeArrangement = (_boreholeArrangement.isSIAArrangement())?_boreholeArrangement:BoreholeArrangement.TwoXTwoProbes;
            return new AdjustingFunction().getCorrectionFactor(boreholeArrangement, mNormYearlyOpTime, mCalculatedMeanHeatConductivity, mBoreholeDistance);
    }

    @Override
    protected double calcLengthPerProbe(BoreholeArrangement boreholeArrangement, double calculatedTotalBoreholeLength) {
            double lengthPerProbe = calculatedTotalBoreholeLength;
            // A single probe takes the whole length with no surcharge; 300 split over 3 probes
            // gives 100, plus 10%, which is 110.
            if (boreholeArrangement.getNumberOfProbes() > 1) {
                lengthPerProbe = calculatedTotalBoreholeLength / boreholeArrangement.getNumberOfProbes();
                lengthPerProbe += (lengthPerProbe * SURCHARGE_PER_PROBE);
            }
            return lengthPerProbe;
    }

    @Override
    protected int calcGroundTempCorrection(double calculatedTotalBoreholeLength)
    {
        double sollTemp = 1.5;
        double correctionFactor = 2.0 / 15;
        // At a minimum brine temperature of 1.5 the factor is 0.4, so 100 becomes round(100+40) =
        // 140; each degree above 1.5 adds a further 2/15 of the length.
        return (int) Math.round(calculatedTotalBoreholeLength + ((mMinBrineTemperature - sollTemp) * correctionFactor + 0.4) * calculatedTotalBoreholeLength);
    }

    @Override
    protected boolean checkIsLengthValid(int value, int minLimit, int maxLimit) {
        return super.checkIsLengthValid(value,minLimit,maxLimit);
    }

    @Override
    protected boolean checkArrangementsAreValid(List<BoreholeArrangement> goalProbeArrangements) {
        // Accepts any list, including an empty one.
        return true;
    }

}
