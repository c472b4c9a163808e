/*
 * Wraps a general sorption chiller model behind the IChiller interface. The constructor builds two
 * finalize strategies that share one dimension and temperature range but differ in their factor,
 * and hands both to a GeneralSorptionChillerModel. COP and power data sets come in through
 * addData, and init prepares both interpolations with one multiquadric basis function. calcuate
 * interpolates COP and cooling power at the three inlet temperatures, then packs the derived
 * powers into a fresh result container. getResults returns that container, so it stays null until
 * the first calcuate.
 */
package ch.spf.PS4Component.chiller.component;

import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Component.chiller.model.GeneralSorptionChillerModel;
import ch.spf.PS4Component.chiller.model.IGeneralSorptionChillerModel;
import ch.spf.PS4Component.chiller.util.ChillerInputContainer;
import ch.spf.PS4Component.chiller.util.ChillerResultContainer;
import ch.spf.PS4Component.chiller.util.IAdsorptionDataConnection;
import ch.spf.PS4Component.chiller.util.IChillerResultContainer;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.util.ScatteredDataInterpolation.ExtrapolationStrategy.AdsorptionChillerFinalizeStrategy;
import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RBFMultiquadric;
import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RationalBasisFunction;

import java.util.ArrayList;
import java.util.List;

public class GeneralSorptionChiller implements IChiller {

    /**
     * Holds both the COP and the cooling-power interpolators; every compute call and getter below
     * goes through it.
     */
    private IGeneralSorptionChillerModel mModel;
    private AdsorptionChillerFinalizeStrategy strategyCOP;
    private AdsorptionChillerFinalizeStrategy strategyPower;

    private ChillerResultContainer mChillerResultContainer;

    /**
     * Range, dimension and factors passed to both finalize strategies; the dimension also sizes
     * the model's interpolators, and calcuate builds a three-value input that matches it.
     */
    private final double MAX_TEMPERATURE = 100.0d;
    private final double MIN_TEMPERATURE = 0.0d;
    private final int CHILLER_DIMENSION = 3;
    private final double COP_ADSORBATILITY_FACTOR = 0.8;
    private final double POWER_ADSORBATILITY_FACTOR = 1.5;

    public GeneralSorptionChiller() {

        // The two strategies differ only in the factor, 0.8 for COP and 1.5 for power; they are
        // created first because the model constructor takes them as arguments.
        strategyCOP = new AdsorptionChillerFinalizeStrategy(CHILLER_DIMENSION, MAX_TEMPERATURE, MIN_TEMPERATURE,
                COP_ADSORBATILITY_FACTOR);
        strategyPower = new AdsorptionChillerFinalizeStrategy(CHILLER_DIMENSION, MAX_TEMPERATURE, MIN_TEMPERATURE,
                POWER_ADSORBATILITY_FACTOR);

        this.mModel = new GeneralSorptionChillerModel(strategyCOP, strategyPower, CHILLER_DIMENSION);
    }

    /**
     * Adds the connection's COP and power sets to the model; a set whose dimension the model
     * rejects is logged there and skipped instead of being thrown.
     */
    public void addData(IAdsorptionDataConnection input) {

        mModel.addCOPDataSet(input.getCOPSet());
        mModel.addPowerDataSet(input.getPowerSet());

    }

    @Override
    public void init() {

        // TODO: Scaling nicht vergessen
        RationalBasisFunction mBasisFunction = new RationalBasisFunction(new RBFMultiquadric(1.0));
        // Both interpolators are prepared with this single basis function instance, a multiquadric
        // with parameter 1.0.
        mModel.initChiller(mBasisFunction);

    }

    @Override
    public void calcuate(ChillerInputContainer mChillerInputContainer) {

        // Axis order is chilled water, cooling water, then hot water inlet temperature, and both
        // interpolations are queried with this same point.
        double[] inputVal = new double[3];
        inputVal[0] = mChillerInputContainer.getChilledWaterInletTemp();
        inputVal[1] = mChillerInputContainer.getCoolingWaterInletTemp();
        inputVal[2] = mChillerInputContainer.getHotWaterInletTemp();

        // If an interpolation throws, the model logs it and keeps its previous value, so results
        // can repeat the last successful step, or 0 before any.
        mModel.computeAdsorptionFullCoolingCOP(inputVal);
        mModel.computeAdsorptionFullCoolingPower(inputVal);

        collectResults();

    }

    private void collectResults() {
        // A new container on each call, so a reference obtained earlier from getResults keeps the
        // older values.
        mChillerResultContainer = new ChillerResultContainer();

        mChillerResultContainer.setAdsorptionCoolingPower(mModel.getAdsorptionFullCoolingPower());
        mChillerResultContainer.setAdsorptionCOPFull(mModel.getAdsorptionFullCoolingCOP());

        // Cooling power and COP are written twice, once through the adsorption-specific setters
        // and once through the general ones, with the same values.
        mChillerResultContainer.setCoolingPower(mModel.getAdsorptionFullCoolingPower());
        mChillerResultContainer.setGeneratorPower(getGeneratorPower());
        mChillerResultContainer.setCOP(mModel.getAdsorptionFullCoolingCOP());
        mChillerResultContainer.setRejectedPower(getRejectedPower());

    }

    /**
     * Rejected heat is driving heat plus cooling power: with power 10 and COP 0.5, generator power
     * is 20 and rejected power is 30. When COP is not positive, the result equals cooling power
     * alone.
     */
    public float getRejectedPower() {
        return getGeneratorPower() + mModel.getAdsorptionFullCoolingPower();
    }

    /**
     * Divides cooling power by COP; a COP of zero or below returns 0 instead of dividing.
     */
    public float getGeneratorPower() {
        float adsorptionFullCoolingCOP = mModel.getAdsorptionFullCoolingCOP();
        if (adsorptionFullCoolingCOP > 0) {
            return mModel.getAdsorptionFullCoolingPower() / adsorptionFullCoolingCOP;
        }
        return 0;
    }

    @Override
    public String getTypDescription() {
        return CatalogMapping.CatalogEnum.GeneralSorptionCoolingMachine.name();
    }

    @Override
    public List<String> getTablePropertiesToHide() {
        return propertiesToHide();
    }

    /**
     * Builds a new list of absorption and adsorption property names on every call, so changing the
     * returned list does not affect later calls.
     */
    private List<String> propertiesToHide() {
        List<String> mHideList = new ArrayList<String>();

        mHideList.add("AbsorptionChiller");
        mHideList.add("AbsorptionChiller.SpfNr");
        mHideList.add("AbsorptionChiller.DesignChilledWaterFlowRate");
        mHideList.add("AbsorptionChiller.DesignCoolingWaterFlowRate");
        mHideList.add("AbsorptionChiller.DesignHotWaterFlowRate");
        mHideList.add("AbsorptionChiller.Refrigerant_Absorbent_Pair");
        mHideList.add("AbsorptionChiller.DesignCoolingPower");
        mHideList.add("AbsorptionChiller.DesignCoolingCOP");
        mHideList.add("AbsorptionChiller.DesignSolutionMassFlowRate");
        mHideList.add("AbsorptionChiller.DesignChilledWaterInletTemp");
        mHideList.add("AbsorptionChiller.DesignChilledWaterOutletTemp");
        mHideList.add("AbsorptionChiller.DesignCoolingWaterInletTemp");
        mHideList.add("AbsorptionChiller.DesignCoolingWaterOutletTemp");
        mHideList.add("AbsorptionChiller.DesignHotWaterInletTemp");
        mHideList.add("AbsorptionChiller.DesignHotWaterOutletTemp");

        mHideList.add("AdsorptionChiller");
        mHideList.add("AdsorptionChiller.SpfNr");
        mHideList.add("AdsorptionChiller.DesignChilledWaterFlowRate");
        mHideList.add("AdsorptionChiller.DesignCoolingWaterFlowRate");
        mHideList.add("AdsorptionChiller.DesignHotWaterFlowRate");
        mHideList.add("AdsorptionChiller.Refrigerant_Adsorbent_Pair");
        mHideList.add("AdsorptionChiller.ChW18CW25HW95FullCoolPower");
        mHideList.add("AdsorptionChiller.ChW18CW25HW95EcoCoolCOP");
        mHideList.add("AdsorptionChiller.ChilledWaterOutletTempSetPoint");

        return mHideList;
    }

    @Override
    public HeatDrivenChiller.ChillerModel getModelTyp() {
        return HeatDrivenChiller.ChillerModel.GeneralSorptionCooling;
    }

    @Override
    public IChillerResultContainer getResults() {
        // TODO: check if results are only single values
        return mChillerResultContainer;
    }

}
