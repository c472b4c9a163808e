package com.telralix.commons.estimator.borehole.SIA384;

import com.telralix.commons.estimator.borehole.AbstractBoreholeEstimator;
import com.telralix.commons.estimator.borehole.BoreholeArrangement;
import com.telralix.commons.estimator.borehole.BoreholeEstimator;
import com.telralix.commons.estimator.borehole.EarthLayer;
import com.telralix.commons.estimator.borehole.EarthProbeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Common module to estimate the maximum necessary borehole length for a geothermal
 * heat-pump system. The basic algorithm is according the Swiss SIA 384 suggestions, but had got small adjustings.
 * Only SIA arrangements are accepted.
 */

public class SIA384BoreholeEstimator extends AbstractBoreholeEstimator {

    public static final int MAX_BOREHOLE_LENGTH = 400;
    public static final int MIN_BOREHOLE_LENGTH = 30;

    public static int MIN_BOREHOLE_DISTANCE = 5;
    public static int MAX_BOREHOLE_DISTANCE = 10;

    /**
     * Reference temperature difference. calcGroundTempCorrection scales the length by 11.5 / (mean
     * ground temperature - minimum brine temperature).
     */
    public static float GROUND_TEMP_DIFF = 11.5f;

    /**
     * SIA range for yearly operation hours. Exceeding the maximum only adds a warning, while
     * falling below the minimum raises the value to 1840.
     */
    public static int MAX_SIA_OPERATION_TIME_HP = 3500;
    public static int MIN_SIA_OPERATION_TIME_HP = 1840;

    // Variables:
    protected float mBoreholeDistance; // distance between the borings
    protected EarthProbeType mProbeType; // simple or double probe, 40mm..
    protected float mHpShPointCoolingCapacity; // the cooling-capacity at the sh-point of the hp, taken as a positive value
    protected float mMeanOutdoorTemp;
    protected int mAltitude;
    protected float mMinBrineTemperature;
    protected float mGroundTempCoeff;
    protected ArrayList<EarthLayer> mLayersOfEarth;
    protected float mNormYearlyOpTime;
    protected float mHeatingLoadBuilding;   // heating load of the building for the further calculation
    protected float mHeatingDemandBuilding;  // heating demand of the building
    protected float mAdditionalHeatDemand; // heat demand for hot water or swimmingpool
    protected float mHpShPointHeatingCapacity; // the heat Capacity (space heating) at the space heating point of the heatpump, taken as a positive value
    protected float mHpDhwPointHeatingCapacity; // the heat Capacity at the domestic hot water point of the heatpump, taken as a positive value

    // CalculatedVariables
    protected float mCalculatedGroundTemp; // calculated ground Temperature in °C
    protected float mCalculatedMeanHeatConductivity; // calculated mean of the measured mean heatconductivities
    protected float mCalculatedMeanHeatCapacity; // calculated mean heatCapacity of the earth-Layers
    protected int mNrOfConsideredEarthLayers;
    protected int mCalculatedYearlyOperationTime; // calculated Yearly Operation Time or Max Operation Time for SIA algorithm

    public enum SIAWarningMsg {
        borehole_warning_sia384_op_time_exceeded,
        borehole_warning_sia384_op_time_underrun
    }

    ///////////////////// Methods///////////////////////////////////////////

    /**
     * Calculates the ground temperature with the help of the annual mean air temperature and the height.
     *
     * @param meanOutdoorTemp annual mean outdoor temperature
     * @param altitude altitude in m
     */

    private void calcGroundTemp(float meanOutdoorTemp, float altitude) {
        // Example: mean 9 at 1800 m gives 9 + 1.55 + (800 / 800) * 2.45 = 13.0, and 12.0 after the
        // subtraction below. The two branches agree at exactly 1000 m.
        float tGroundTemp;
        if (altitude < 1000) {
            tGroundTemp = meanOutdoorTemp + 1.55f;
        } else {
            tGroundTemp = meanOutdoorTemp + 1.55f + ((altitude - 1000) / 800.0f) * 2.45f;
        }
        mCalculatedGroundTemp = tGroundTemp - 1.0f; // subtracted 1 Degree
    }


    /**
     * Calculates the mean heat conductivity and the mean heat capacity of the earth over the
     * defined depth of the boring.
     *
     * @param depth depth of the boring
     */
    public void calcMeanGeologicalData(int depth) {
        // Thickness-weighted means over the layers down to depth, with the last layer cut at
        // depth. Example: 50 m at 2.0 and 100 m at 3.0, depth 100, gives (50*2 + 50*3) / 100 =
        // 2.5. If the layers end above depth, the means cover only the layers present. With no
        // layers or depth <= 0, the divisions are 0/0 and give NaN.
        int i = 0;
        int tempSumThickness = 0;
        float tempMeanHeatConductivityEarth = 0;
        float tempMeanHeatCapacityEarth = 0;
        int tempEarthLayerThickness;
        while (i < mLayersOfEarth.size() && tempSumThickness < depth) {
            tempEarthLayerThickness = mLayersOfEarth.get(i).getThickness();
            if ((tempSumThickness + tempEarthLayerThickness) > depth) {
                tempEarthLayerThickness = depth - tempSumThickness;
            }
            tempSumThickness += tempEarthLayerThickness;
            tempMeanHeatConductivityEarth += tempEarthLayerThickness * mLayersOfEarth.get(i).getHeatConductivity();
            tempMeanHeatCapacityEarth += tempEarthLayerThickness * mLayersOfEarth.get(i).getHeatCapacity();
            i++;
        }
        mNrOfConsideredEarthLayers = i;
        mCalculatedMeanHeatConductivity = tempMeanHeatConductivityEarth / tempSumThickness;
        mCalculatedMeanHeatCapacity = tempMeanHeatCapacityEarth / tempSumThickness;
    }

    protected int getTotalThickness(ArrayList<EarthLayer> layers) {
        int totalThickness = 0;
        for (EarthLayer currentLayer : layers) {
            totalThickness += currentLayer.getThickness();
        }
        return totalThickness;
    }

    /**
     * Full-load hours, heating plus hot water. Example: 2000 * 8 / 10 = 1600 plus 4000 / 10 = 400
     * gives 2000. Must run before checkAndCorrectYearlyOpTime, which may overwrite the result.
     */
    protected void calcAndSetTotYearlyOperationTime() {
        //SIA Algorithm take only Heating full load hours into account
        //heating:
        float tmpHpHeating = mNormYearlyOpTime * mHeatingLoadBuilding / mHpShPointHeatingCapacity;
        //hot water:
        float tmpHpHotWater = mAdditionalHeatDemand / mHpDhwPointHeatingCapacity;
        this.mCalculatedYearlyOperationTime = Math.round(tmpHpHeating + tmpHpHotWater);
    }

    /**
     * Oscillations in winter and summer are compensated when the borehole diameters are raised / lowered 'Schwankungen der
     * Jahres- und Sommerwintertemperaturen werden ausgeglichen, indem die Bohrlochdurchmesser vergroessert bzw. verkleinert werden'
     */
    protected double calcCorrectionFactorProbeType() {
        double corProbeExpansion = 0d;    // correction-factor of probe expansion
        // Fixed value, so the correction depends only on the mean conductivity.
        double averageOperationTime = -1.5f;
        if (mProbeType == EarthProbeType.Simplex32mm || mProbeType == EarthProbeType.Simplex40mm) { // case, when single probe to add heat exchangers to the base probe
            // The polynomial yields a percentage, and dividing by 100 turns it into a fraction
            // added to 1 in calcBoreholeLength.
            corProbeExpansion = ((-0.0943 * averageOperationTime - 0.3954) * Math.pow(mCalculatedMeanHeatConductivity, 2)
                    + (1.1643 * averageOperationTime + 6.3943) * mCalculatedMeanHeatConductivity
                    + (0.2091 * averageOperationTime + 4.8107)) / 100;
        } // when base probe is duplex: no adjustement for additional probes
        return corProbeExpansion;
    }

    /**
     * Correction factor for  different probe arrangements and additional adjustments for deviating operation times.
     *
     * @return the correction factor
     */
    protected double calcCorrectionFactorArrangementAndOpTime(BoreholeArrangement arrangement) {
        AdjustingFunction adjFunction = new AdjustingFunction();
        // The operation time used here is the value after checkAndCorrectYearlyOpTime, so it is at
        // least 1840.
        return adjFunction.getCorrectionFactor(arrangement, mCalculatedYearlyOperationTime, mCalculatedMeanHeatConductivity, mBoreholeDistance);
    }

    /**
     * Calculates the norm-length of the boring-probes according to SIA 384
     *
     * @return the norm length
     */
    protected double calcNormLength() {
        double specificPowerHeatPerMeter = calcSpecPowerOfProbe();
        // An unknown probe type leaves the specific power at 0, so this division gives Infinity.
        // Example: 8 * 1000 / 50 = 160.
        return (mHpShPointCoolingCapacity * 1000.0f / specificPowerHeatPerMeter);
    }

    private double calcSpecPowerOfProbe() {
        double specificPowerHeatPerMeter = 0d;  // stays 0 if the probe type is unknown
        //spec heat power calculation:
        if (mProbeType == EarthProbeType.Duplex32mm || mProbeType == EarthProbeType.Simplex32mm) {
            specificPowerHeatPerMeter = (-0.0204 * Math.pow(mCalculatedMeanHeatCapacity, 2) - 0.0436 * mCalculatedMeanHeatCapacity - 0.7735) * Math.pow(mCalculatedMeanHeatConductivity, 2)
                    + (0.05 * Math.pow(mCalculatedMeanHeatCapacity, 2) + 0.723 * mCalculatedMeanHeatCapacity + 13.914) * mCalculatedMeanHeatConductivity
                    + (0.2356 * Math.pow(mCalculatedMeanHeatCapacity, 2) - 0.426 * mCalculatedMeanHeatCapacity + 4.8347);
        } else if (mProbeType == EarthProbeType.Duplex40mm || mProbeType == EarthProbeType.Simplex40mm) {
            specificPowerHeatPerMeter = (-0.0216 * Math.pow(mCalculatedMeanHeatCapacity, 2) - 0.045 * mCalculatedMeanHeatCapacity - 0.813) * Math.pow(mCalculatedMeanHeatConductivity, 2)
                    + (0.05 * Math.pow(mCalculatedMeanHeatCapacity, 2) + 0.769 * mCalculatedMeanHeatCapacity + 14.6) * mCalculatedMeanHeatConductivity
                    + (0.2472 * Math.pow(mCalculatedMeanHeatCapacity, 2) - 0.4466 * mCalculatedMeanHeatCapacity + 5.0758);
        }
        return specificPowerHeatPerMeter;
    }

    @Override
    public Map<BoreholeArrangement, Integer> getBoreholeArrangements(List<BoreholeArrangement> arrangements, int minimumLength, int maximumLength) {
        // Rejects the whole call before warnings are cleared, so warnings from the previous call
        // remain on failure.
        if (!checkArrangementsAreValid(arrangements)) {
            throw new IllegalArgumentException("Cannot calculate length for one or more of the given arrangements " +
                    "because it is not valid for this estimator. E.g. for SIA algorithm only SIA arrangements are allowed.");
        }
        int tempDepth;
        Map<BoreholeArrangement, Integer> calculatedBoreholesLength = new HashMap<BoreholeArrangement, Integer>(8);
        warnings.clear();
        // calculations:
        int totalThickness = getTotalThickness(mLayersOfEarth);
        calcAndSetTotYearlyOperationTime();
        //corrected yearlyOperationTimeForSIA algorithm and add warnings
        if (checkAndCorrectYearlyOpTime()) {
            for (BoreholeArrangement boreholeArrangement : arrangements) {
                tempDepth = calcBoreholeLength(boreholeArrangement);
                // Lengths outside the limits get no entry in the map, so callers must not expect
                // every arrangement as a key.
                if (checkIsLengthValid(tempDepth, minimumLength, maximumLength)) {
                    calculatedBoreholesLength.put(boreholeArrangement, tempDepth);
                    // The length reaches below the described layers, so the mean geological data
                    // only covers part of the probe.
                    if (totalThickness < tempDepth) {
                        warnings.put(WarningMsg.borehole_warning_not_enough_earth_layers.name(), "");
                    }
                }
            }
        }
        return calculatedBoreholesLength;
    }

    /**
     * Returns false only when the general limit fails. Otherwise it changes
     * mCalculatedYearlyOperationTime in place.
     */
    protected boolean checkAndCorrectYearlyOpTime() {
        //insert limitations according to SIA 384 pt. 8.4 (1840h bis 3500h):
        if (!checkGeneralMaxOperationTime(mCalculatedYearlyOperationTime)) {
            return false;
        }
        if (mCalculatedYearlyOperationTime > MAX_SIA_OPERATION_TIME_HP) {
            warnings.put(SIAWarningMsg.borehole_warning_sia384_op_time_exceeded.name(), "" + Math.round(mCalculatedYearlyOperationTime));
        }
        if (mCalculatedYearlyOperationTime < MIN_SIA_OPERATION_TIME_HP) { // raise to the SIA minimum operation time
            warnings.put(SIAWarningMsg.borehole_warning_sia384_op_time_underrun.name(), "" + Math.round(mCalculatedYearlyOperationTime));
            mCalculatedYearlyOperationTime = MIN_SIA_OPERATION_TIME_HP;
        }
        return true;
    }

    protected int calcBoreholeLength(BoreholeArrangement boreholeArrangement) {
        double lengthPerProbe;
        double normLength = 0d;
        int tempDepth = MAX_BOREHOLE_LENGTH;
        int oldDepth;
        int total = getTotalThickness(mLayersOfEarth);
        int numberOfCalculations = 0;
        // Fixed-point iteration, because the mean geological data depends on depth and depth
        // depends on that data. Starts at the maximum length. Stops when the change is 10 m or
        // less, the depth passes the layer total, the depth is <= 0, or after 50 passes, and
        // returns the newest depth.
        do {
            oldDepth = tempDepth;
            calcMeanGeologicalData(oldDepth);                                        // correct the MeanvalueEarth values (2)
            normLength = calcNormLength();                                        // with the current mean geological data
            double corForProbeExpansion = calcCorrectionFactorProbeType();            // calculate oscillation compensation (3)
            double corFactorArrOfProbes = calcCorrectionFactorArrangementAndOpTime(boreholeArrangement);    // correction Factor of the Arrangement with additional compensation for high/low yearly operation time (4)
            lengthPerProbe = calcLengthPerProbe(boreholeArrangement, normLength);
            // Example: 80 m per probe with corrections 0.03 and 0.10 gives 80 * 1.13 = 90.4 before
            // the ground temperature correction.
            tempDepth = calcGroundTempCorrection(lengthPerProbe * (1 + corForProbeExpansion + corFactorArrOfProbes));        // (1)
            numberOfCalculations++;
        } while (Math.abs(oldDepth - tempDepth) > 10 && total >= tempDepth && tempDepth > 0 && numberOfCalculations < 50);
        return tempDepth;
    }

    protected double calcLengthPerProbe(BoreholeArrangement arrangement, double normLength) {
        return normLength / arrangement.getNumberOfProbes();
    }

    /**
     * Corrects the length per probe iteratively with the mean ground temperature along the probe, relative to the
     * temperature difference GROUND_TEMP_DIFF of the SIA 384 algorithm.
     *
     * @param normLength length per probe
     * @return corrected depth per probe
     */
    protected int calcGroundTempCorrection(double normLength) {
        // Recomputed on every call, so it follows the current outdoor temperature and altitude
        // fields.
        calcGroundTemp(mMeanOutdoorTemp, mAltitude);
        double newDepth = normLength;
        double oldDepth;
        do {
            oldDepth = newDepth;
            // Mean of a linear profile along the probe: the ground temperature plus half of the
            // gradient times depth.
            double tempMeanGroundtemp = mCalculatedGroundTemp + oldDepth * mGroundTempCoeff / 2;
            // Example: normLength 100, ground 10, coefficient 0.03, brine -3 gives 100*11.5/14.5 =
            // 79.3, then 100*11.5/14.19 = 81.0. The change is below 5, so the result is 81.
            newDepth = normLength * GROUND_TEMP_DIFF / (tempMeanGroundtemp - mMinBrineTemperature);
        } while (Math.abs(oldDepth - newDepth) >= 5 && newDepth > 0);

        return ((int) Math.round(newDepth));
    }

    public int getEstimatedNormOpTimeHeating(float meanOutdoorTemp, BoreholeEstimator.ClimateArea climateArea) {
        double calcOpeTime = 0.0d;
        switch (climateArea) {
            case AlpenSuedSeite:
                //up to 580: north side curve reduced by 52
                if (meanOutdoorTemp <= 580.0f) {
                    // Up to 580 the south side uses the north side curve lowered by 52. Above 580
                    // it uses the same curve with a shifted and stretched argument.
                    calcOpeTime = 0.0003 * Math.pow(meanOutdoorTemp, 2) - 0.0841 * meanOutdoorTemp + 1791 - 52;
                } else {
                    double correctZY = (meanOutdoorTemp - 306.52) / 0.913;
                    calcOpeTime = 0.0003 * Math.pow(correctZY, 2) - 0.0841 * correctZY + 1791;
                }
                break;
            case AlpenNordSeite:
                // Example: 500 gives 75 - 42.05 + 1791 = 1823.95, rounded to 1824.
                calcOpeTime = 0.0003 * Math.pow(meanOutdoorTemp, 2) - 0.0841 * meanOutdoorTemp + 1791;
                break;
            // Other climate areas return 0.
            default:
                break;
        }
        return (int) Math.round(calcOpeTime);
    }

    public float getCalculatedGroundTemp() {
        return mCalculatedGroundTemp;
    }

    public float getCalculatedMeanHeatConductivity() {
        return mCalculatedMeanHeatConductivity;
    }

    public float getCalculatedMeanHeatCapacity() {
        return mCalculatedMeanHeatCapacity;
    }

    @Override
    public int getCalculatedYearlyOperationTime() {
        return mCalculatedYearlyOperationTime;
    }

    @Override
    public void setEstimatorArguments(float boreholeDistance,
                                      EarthProbeType probeType, float heatingLoadBuilding, float heatingDemandBuilding, float addHeatDemand,
                                      float hpShheatingCapacity, float hpShCoolingCapacity, float hpDhwHeatingCapacity, float normYearlyOpTime,
                                      float meanOutdoorTemp, int altitude, float minBrineTemperature, float groundTempCoeff, ArrayList<EarthLayer> layersOfEarth) {

        this.mBoreholeDistance = boreholeDistance;
        this.mProbeType = probeType;
        this.mHeatingLoadBuilding = heatingLoadBuilding;
        this.mHeatingDemandBuilding = heatingDemandBuilding;
        this.mAdditionalHeatDemand = addHeatDemand;
        this.mHpShPointHeatingCapacity = hpShheatingCapacity;
        this.mHpShPointCoolingCapacity = hpShCoolingCapacity;
        this.mHpDhwPointHeatingCapacity = hpDhwHeatingCapacity;
        this.mNormYearlyOpTime = normYearlyOpTime;
        this.mMeanOutdoorTemp = meanOutdoorTemp;
        this.mAltitude = altitude;
        this.mMinBrineTemperature = minBrineTemperature;
        this.mGroundTempCoeff = groundTempCoeff;
        this.mLayersOfEarth = layersOfEarth;
    }

    @Override
    protected boolean checkIsLengthValid(int length, int minimumLength, int maximumLength) {
        // Both the caller's bounds and the SIA limits of 30 to 400 must hold.
        return (super.checkIsLengthValid(length, minimumLength, maximumLength)
                && length >= MIN_BOREHOLE_LENGTH && length <= MAX_BOREHOLE_LENGTH);
    }

    /**
     * An empty list passes.
     */
    protected boolean checkArrangementsAreValid(List<BoreholeArrangement> boreholeArrangements) {
        for (BoreholeArrangement arrangement : boreholeArrangements) {
            if (!arrangement.isSIAArrangement()) {
                return false;
            }
        }
        return true;
    }
}
