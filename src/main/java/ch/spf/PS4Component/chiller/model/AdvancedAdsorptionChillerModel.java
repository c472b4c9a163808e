/*
 * Extends the general sorption model with a second pair of interpolators for part-load (eco) COP
 * and cooling power, next to the inherited full-load pair. Eco data sets are added and
 * interpolated the same way as the full-load ones. Dimension errors while adding and any exception
 * while interpolating are logged, and the last computed value stays. initEcoModeChiller prepares
 * all four interpolators with one basis function, whereas the inherited initChiller prepares only
 * the full-load pair.
 */
package ch.spf.PS4Component.chiller.model;

import ch.spf.util.ScatteredDataInterpolation.DataSet;
import ch.spf.util.ScatteredDataInterpolation.ExtrapolationStrategy.AdsorptionChillerFinalizeStrategy;
import ch.spf.util.ScatteredDataInterpolation.HeatpumpScatterdDataInterpolationHelper;
import ch.spf.util.ScatteredDataInterpolation.IllegalDimensionException;
import ch.spf.util.ScatteredDataInterpolation.NDimensionalPoint;
import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RationalBasisFunction;

import java.util.logging.Logger;

public class AdvancedAdsorptionChillerModel extends GeneralSorptionChillerModel implements IAdsorptionChillerModel {

    public final static String VERSION = "@(#) $Revision$";
    private static Logger sLogger = Logger.getLogger(AdvancedAdsorptionChillerModel.class.getName());

    private transient HeatpumpScatterdDataInterpolationHelper mEcoCOPScatteredDataModel;
    private transient HeatpumpScatterdDataInterpolationHelper mEcoCoolingPowerScatteredDataModel;

    /**
     * Results of the last successful eco interpolation, 0.0 until one succeeds; transient, so
     * default Java serialization skips them.
     */
    private transient double mEcoCOP;
    private transient double mEcoCoolingPower;

    /**
     * The eco interpolators are built with the same finalizer objects as the full-load ones, COP
     * with COP and power with power.
     */
    public AdvancedAdsorptionChillerModel(AdsorptionChillerFinalizeStrategy fullCoolingCOPFinalizer,
            AdsorptionChillerFinalizeStrategy fullCoolingPowerFinalizer, int dimension) {
        super(fullCoolingCOPFinalizer, fullCoolingPowerFinalizer, dimension);

        mEcoCOPScatteredDataModel = new HeatpumpScatterdDataInterpolationHelper(dimension, fullCoolingCOPFinalizer);
        mEcoCoolingPowerScatteredDataModel = new HeatpumpScatterdDataInterpolationHelper(dimension,
                fullCoolingPowerFinalizer);
    }

    @Override
    public void addEcoCOPDataSet(DataSet<NDimensionalPoint> ecoCOPDataSet) {
        try {
            mEcoCOPScatteredDataModel.add(ecoCOPDataSet);
        } catch (IllegalDimensionException e) {
            sLogger.severe(e.getMessage());
        }
    }

    @Override
    public void addEcoPowerDataSet(DataSet<NDimensionalPoint> ecoCoolingPowerDataSet) {
        try {
            mEcoCoolingPowerScatteredDataModel.add(ecoCoolingPowerDataSet);
        } catch (IllegalDimensionException e) {
            sLogger.severe(e.getMessage());
        }
    }

    /**
     * Catches any Exception, so a failing or unprepared interpolation reaches the caller only as a
     * log entry, and mEcoCOP keeps its earlier value.
     */
    @Override
    public void computeAdsorptionPartLoadCoolingCOP(double[] inputParameter) {
        try {
            mEcoCOP = mEcoCOPScatteredDataModel.interpolate(inputParameter);
        } catch (Exception e) {
            // TODO: Which action should be performed here, establish an
            // error signal?
            sLogger.severe(e.getMessage());
        }
    }

    @Override
    public void computeAdsorptionPartLoadCoolingPower(double[] inputParameter) {
        try {
            mEcoCoolingPower = mEcoCoolingPowerScatteredDataModel.interpolate(inputParameter);
        } catch (Exception e) {
            // TODO: Which action should be performed here, establish an
            // error signal?
            sLogger.severe(e.getMessage());
        }
    }

    /**
     * Narrows the stored double to float, dropping precision beyond about seven significant
     * digits.
     */
    @Override
    public float getAdsorptionPartLoadCoolingCOP() {
        return (float) mEcoCOP;
    }

    @Override
    public float getAdsorptionPartLoadCoolingPower() {
        return (float) mEcoCoolingPower;
    }

    /**
     * Prepares the full-load pair first, then eco power before eco COP, each with the same basis
     * function instance and the flag true.
     */
    @Override
    public void initEcoModeChiller(RationalBasisFunction initializedBasisFunction) {

        // TODO: Scaling nicht vergessen, verschieben

        // init the full cooling
        mFullCOPScatteredDataModel.prepareScatteredInterpolation(initializedBasisFunction, true);
        mFullCoolingPowerScatteredModel.prepareScatteredInterpolation(initializedBasisFunction, true);

        // init the eco cooling
        mEcoCoolingPowerScatteredDataModel.prepareScatteredInterpolation(initializedBasisFunction, true);
        mEcoCOPScatteredDataModel.prepareScatteredInterpolation(initializedBasisFunction, true);
    }
}
