/*
 * Keeps two scattered-data interpolators, one for full-load COP and one for full-load cooling
 * power. Data sets are added to each, initChiller prepares both with a basis function, and the
 * compute methods interpolate at an input point and store the result. The getters return the
 * stored double as a float. Failures are logged, not thrown, so the stored values keep their
 * previous state, 0.0 at first.
 */
package ch.spf.PS4Component.chiller.model;

import ch.spf.util.ScatteredDataInterpolation.DataSet;
import ch.spf.util.ScatteredDataInterpolation.ExtrapolationStrategy.AdsorptionChillerFinalizeStrategy;
import ch.spf.util.ScatteredDataInterpolation.HeatpumpScatterdDataInterpolationHelper;
import ch.spf.util.ScatteredDataInterpolation.IllegalDimensionException;
import ch.spf.util.ScatteredDataInterpolation.NDimensionalPoint;
import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RationalBasisFunction;

import java.util.logging.Logger;

public class GeneralSorptionChillerModel implements IGeneralSorptionChillerModel {

    private static Logger sLogger = Logger.getLogger(GeneralSorptionChillerModel.class.getName());

    /**
     * Last interpolated values; default Java serialization skips transient fields.
     */
    private transient double mFullCOP;
    private transient double mFullCoolingPower;

    /**
     * Protected so that subclasses such as AdvancedAdsorptionChillerModel can prepare them in
     * their own init method.
     */
    protected HeatpumpScatterdDataInterpolationHelper mFullCOPScatteredDataModel;
    protected HeatpumpScatterdDataInterpolationHelper mFullCoolingPowerScatteredModel;

    public GeneralSorptionChillerModel(AdsorptionChillerFinalizeStrategy fullCoolingCOPFinalizer,
            AdsorptionChillerFinalizeStrategy fullCoolingPowerFinalizer, int dimension) {

        this.mFullCOPScatteredDataModel = new HeatpumpScatterdDataInterpolationHelper(dimension, fullCoolingCOPFinalizer);
        this.mFullCoolingPowerScatteredModel = new HeatpumpScatterdDataInterpolationHelper(dimension,
                fullCoolingPowerFinalizer);
    }

    @Override
    public void addCOPDataSet(DataSet<NDimensionalPoint> copDataSet) {
        // Only IllegalDimensionException is caught; other exceptions from add pass on to the
        // caller.
        try {
            mFullCOPScatteredDataModel.add(copDataSet);

        } catch (IllegalDimensionException e) {
            sLogger.severe(e.getMessage());
        }
    }

    @Override
    public void addPowerDataSet(DataSet<NDimensionalPoint> powerDataSet) {
        try {
            mFullCoolingPowerScatteredModel.add(powerDataSet);

        } catch (IllegalDimensionException e) {
            sLogger.severe(e.getMessage());
        }
    }

    @Override
    public void computeAdsorptionFullCoolingCOP(double[] inputParameter) {

        // Any exception is logged with its message, and mFullCOP keeps its earlier value.
        try {
            mFullCOP = mFullCOPScatteredDataModel.interpolate(inputParameter);
        } catch (Exception e) {
            // TODO: Which action should be performed here, establish an error signal?
            sLogger.severe(e.getMessage());

        }
    }

    @Override
    public void computeAdsorptionFullCoolingPower(double[] inputParameter) {
        try {
            mFullCoolingPower = mFullCoolingPowerScatteredModel.interpolate(inputParameter);
        } catch (Exception e) {
            // TODO: Which action should be performed here, establish an error signal?
            sLogger.severe(e.getMessage());
        }
    }

    @Override
    public float getAdsorptionFullCoolingCOP() {
        return (float) mFullCOP;
    }

    @Override
    public float getAdsorptionFullCoolingPower() {
        return (float) mFullCoolingPower;
    }

    @Override
    public void initChiller(RationalBasisFunction initializedBasisFunction) {
        // Both interpolators receive the same basis function instance and the flag true.
        mFullCOPScatteredDataModel.prepareScatteredInterpolation(initializedBasisFunction, true);
        mFullCoolingPowerScatteredModel.prepareScatteredInterpolation(initializedBasisFunction, true);
    }

}
