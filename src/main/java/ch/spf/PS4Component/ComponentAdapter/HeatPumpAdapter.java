/*
 * Holds three scattered-data interpolators over 2-D points, for electrical, heating and loss
 * power, which share one multiquadric radial basis function. Callers add data sets to each, call
 * prepareHeatPump() once, then call interpolate() for an operating point and read the cached
 * results through the getters. Loss data is optional: with no loss data set, the loss result is
 * zero.
 */
package ch.spf.PS4Component.ComponentAdapter;

import ch.spf.util.ScatteredDataInterpolation.DataSet;
import ch.spf.util.ScatteredDataInterpolation.ExtrapolationStrategy.ExtrapolationStrategy;
import ch.spf.util.ScatteredDataInterpolation.ExtrapolationStrategy.GeneralHeatPumpFinalizeStrategy;
import ch.spf.util.ScatteredDataInterpolation.HeatpumpScatterdDataInterpolationHelper;
import ch.spf.util.ScatteredDataInterpolation.IllegalDimensionException;
import ch.spf.util.ScatteredDataInterpolation.NDimensionalPoint;
import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RBFMultiquadric;
import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RationalBasisFunction;

import java.util.logging.Logger;

/**
 * A set of methods to access multiple sets of heat pump data
 **/
public class HeatPumpAdapter
{
  /**
   * Static and shared by every instance; the add methods log rejected data sets here as severe.
   */
  protected static Logger sLog = Logger.getLogger("ch.spf.PS4Component.AdvancedAirHeatPumpModel");
  protected HeatpumpScatterdDataInterpolationHelper mElectricalPowerInterpolator;
  protected HeatpumpScatterdDataInterpolationHelper mHeatingPowerInterpolator;
  protected HeatpumpScatterdDataInterpolationHelper mLossInterpolator;
  /**
   * Passed to all three helpers as their point dimension.
   */
  protected final int HEATPUMP_DIMENSION = 2;
  
  /**
   * Results of the last interpolate() call; each is zero before the first call.
   */
  protected double mElectricalPower;
  protected double mHeatingPower;
  protected double mLossPower;
  
  protected RationalBasisFunction mRBF;
  
  /**
   * The two constructors differ only in the strategy handed to the three helpers; both create the
   * shared basis function.
   */
  public HeatPumpAdapter(GeneralHeatPumpFinalizeStrategy heatPumpFinalizeStategy )
  {
    mElectricalPowerInterpolator = new HeatpumpScatterdDataInterpolationHelper(HEATPUMP_DIMENSION, heatPumpFinalizeStategy);
    mHeatingPowerInterpolator = new HeatpumpScatterdDataInterpolationHelper(HEATPUMP_DIMENSION, heatPumpFinalizeStategy);
    mLossInterpolator = new HeatpumpScatterdDataInterpolationHelper(HEATPUMP_DIMENSION, heatPumpFinalizeStategy);
    
    initRationalBasisFunction();
  }
  
  public HeatPumpAdapter(ExtrapolationStrategy extrapolationStategy )
  {
    mElectricalPowerInterpolator = new HeatpumpScatterdDataInterpolationHelper(HEATPUMP_DIMENSION, extrapolationStategy);
    mHeatingPowerInterpolator = new HeatpumpScatterdDataInterpolationHelper(HEATPUMP_DIMENSION, extrapolationStategy);
    mLossInterpolator = new HeatpumpScatterdDataInterpolationHelper(HEATPUMP_DIMENSION, extrapolationStategy);
    
    initRationalBasisFunction();
  }
  private void initRationalBasisFunction()
  {
    mRBF = new RationalBasisFunction(new RBFMultiquadric(1.0));
  }
  
  /**
   * Returns the helper's result, or false after logging when the helper throws
   * IllegalDimensionException; the other two add methods work the same way.
   */
  public boolean addElectricDataSet(DataSet<NDimensionalPoint> dataSet)
  {
    try
    {
      return mElectricalPowerInterpolator.add(dataSet);
    }
    catch (IllegalDimensionException e)
    {
      sLog.severe(e.getMessage());
      return false;
    }
  }
  
  public boolean addHeatingDataSet(DataSet<NDimensionalPoint> dataSet)
  {
    try
    {
      return mHeatingPowerInterpolator.add(dataSet);
    }
    catch (IllegalDimensionException e)
    {
      sLog.severe(e.getMessage());
      return false;
    }
  }
  
  public boolean addLossDataSet(DataSet<NDimensionalPoint> dataSet)
  {
    try
    {
      return mLossInterpolator.add(dataSet);
    }
    catch (IllegalDimensionException e)
    {
      sLog.severe(e.getMessage());
      return false;
    }
  }
  
  /**
   * Each helper is prepared with the same basis function and a true flag, so this must follow
   * every add call.
   */
  public void prepareHeatPump()
  {
    mElectricalPowerInterpolator.prepareScatteredInterpolation(mRBF,true);
    mHeatingPowerInterpolator.prepareScatteredInterpolation(mRBF,true);
    mLossInterpolator.prepareScatteredInterpolation(mRBF,true);
  }
  
  /**
   * Overwrites the cached powers in order; if a helper throws, the fields not yet reached keep the
   * previous call's values. Loss is interpolated only when at least one loss data set exists.
   */
  public void interpolate(double[] point) throws Exception
  {
    mElectricalPower = mElectricalPowerInterpolator.interpolate(point);
    mHeatingPower = mHeatingPowerInterpolator.interpolate(point);
    
    if(mLossInterpolator.numberOfDataSet() > 0)
      mLossPower = mLossInterpolator.interpolate(point);
    else
      mLossPower = 0;
  }
  
  /**
   * Returns the loss interpolation result computed by interpolate().
   */
  public double getCoolingPower()
  {
    return mLossPower;
  }
  
  public double getElectricalPower()
  {
    return mElectricalPower;
  }
  
  public double getHeatingPower()
  {
    return mHeatingPower;
  }
}
