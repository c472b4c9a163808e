package ch.spf.PS4Component.ComponentAdapter;

import ch.spf.util.ScatteredDataInterpolation.DataSet;
import ch.spf.util.ScatteredDataInterpolation.ExtrapolationStrategy.GeneralHeatPumpFinalizeStrategy;
import ch.spf.util.ScatteredDataInterpolation.HeatpumpScatterdDataInterpolationHelper;
import ch.spf.util.ScatteredDataInterpolation.IllegalDimensionException;
import ch.spf.util.ScatteredDataInterpolation.NDimensionalPoint;
import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RBFMultiquadric;
import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RationalBasisFunction;

import java.util.logging.Logger;

/**
 * Adapter that interpolates the electrical and heating power of a heat pump from scattered data sets.
 * 
 */
public class HeatPumpAdapter {
    protected static Logger sLog = Logger.getLogger("ch.spf.PS4Component.AdvancedAirHeatPumpModel");
    
    /** Helper class for scattered data interpolation */
    private HeatpumpScatterdDataInterpolationHelper mElectricalPowerInterpolator, mHeatingPowerInterpolator;
    
    /**
     * Each interpolation point has two coordinates. A data set of any other dimension makes add
     * throw, which is logged and returned as false.
     */
    private final int HEATPUMP_DIMENSION = 2;
    
    private double mElectricalPower;
    private double mHeatingPower;
    
    private RationalBasisFunction mRBF;
    
    /**
     * Constructor
     * 
     * @param pExtrapolationStrategy Strategy for the HeatPump extrapolation
     */
    public HeatPumpAdapter( GeneralHeatPumpFinalizeStrategy pExtrapolationStrategy ) {
        // Both interpolators share the same extrapolation strategy instance.
        mElectricalPowerInterpolator = new HeatpumpScatterdDataInterpolationHelper(HEATPUMP_DIMENSION, pExtrapolationStrategy);
        mHeatingPowerInterpolator = new HeatpumpScatterdDataInterpolationHelper(HEATPUMP_DIMENSION, pExtrapolationStrategy);
        initRationalBasisFunction();
    }
    
    /**
     * Init the rational basis function
     */
    private void initRationalBasisFunction(){
        // One basis function instance serves both interpolators in prepareHeatPump.
        mRBF = new RationalBasisFunction(new RBFMultiquadric(1.0));
    }
    
    /**
     * Add a dataset for the electric power interpolation
     * 
     * @param pDataSet Provides the DataSet
     * @return success state
     */
    public boolean addElectricDataSet( DataSet<NDimensionalPoint> pDataSet ) {
        try {
            // Dimension errors are logged, not propagated, so the caller only sees false.
            return mElectricalPowerInterpolator.add(pDataSet);
        } catch( IllegalDimensionException pException ) {
            sLog.severe(pException.getMessage());
            return false;
        }
    }
    
    /**
     * Add a dataset for the heating power interpolation
     * 
     * @param pDataSet Provides the DataSet
     * @return success state
     */
    public boolean addHeatingDataSet( DataSet<NDimensionalPoint> pDataSet ) {
        try {
            return mHeatingPowerInterpolator.add(pDataSet);
        } catch( IllegalDimensionException pException ) {
            sLog.severe(pException.getMessage());
            return false;
        }
    }
    
    /**
     * Prepare the HeatPumpModel
     */
    public void prepareHeatPump() {
        // Call after all data sets are added and before interpolate.
        mElectricalPowerInterpolator.prepareScatteredInterpolation(mRBF, true);
        mHeatingPowerInterpolator.prepareScatteredInterpolation(mRBF, true);
    }
    
    /**
     * Interpolates the electrical and heating power at the given coordinates.
     * 
     * @param pCoordinates Coordinates for the interpolation
     * @throws Exception all possible exceptions in the interpolation
     */
    public void interpolate( double[] pCoordinates ) throws Exception {
       // If the electrical interpolation throws, both powers keep their previous values. If only
       // the heating one throws, electrical power is updated and heating power is stale.
       mElectricalPower = mElectricalPowerInterpolator.interpolate(pCoordinates);
       mHeatingPower = mHeatingPowerInterpolator.interpolate(pCoordinates);
    }
    
    /**
     * Get the current electrical power
     * @return electrical power
     */
    public double getElectricalPower(){
        // Last interpolated value, or 0.0 before the first interpolate.
        return mElectricalPower;
    }
    
    /**
     * Get the current heating power
     * @return heating power
     */
    public double getHeatingPower(){
        return mHeatingPower;
    }
}
