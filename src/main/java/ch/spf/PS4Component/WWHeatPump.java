/*
 * Simulates a heat pump element with two fluid sides: mFluidElement[0] is the source side in
 * heating and the heat-rejection side in cooling, and mFluidElement[1] is the load side. The
 * integer table property HeatPumpOperationMode selects heating, cooling or combined operation.
 * build reads thresholds and performance data: an interpolation model for heating, or fixed tables
 * that the private lookup methods interpolate for the other modes. initialiseTimestep decides on
 * or off, initialisePreliminary clears the powers, computePreliminaryPower turns inlet
 * temperatures into powers and fluid energy inflows, and terminateTimestep writes the outputs.
 * terminateSimulation sets output visibility per mode and derives monthly COP values.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Component.ComponentAdapter.HeatPumpAdapter;
import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;
import ch.spf.util.HeatPumpInputDataParser;
import ch.spf.util.ScatteredDataInterpolation.DataSet;
import ch.spf.util.ScatteredDataInterpolation.ExtrapolationStrategy.EmptyFinalizeStrategy;
import ch.spf.util.ScatteredDataInterpolation.ExtrapolationStrategy.GeneralHeatPumpFinalizeStrategy;
import ch.spf.util.ScatteredDataInterpolation.IllegalDimensionException;
import ch.spf.util.ScatteredDataInterpolation.NDimensionalPoint;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the non-transient fields of this class go into the serialized form: the DisplayProperty
 * outputs, mPowerPortionList and mBurnerFlowrate. Every transient field comes back as 0, false or
 * null, and its field initializer does not run on deserialization, so build and
 * initialiseSimulation have to fill the simulation state again before the step methods use it.
 */
public class WWHeatPump
    extends SourceVariantElement
    implements Serializable
{

   final static String VERSION1 = "@(#) $Revision$";
   /**
    * serialVersionUID.
    */
   final static long serialVersionUID = 42L;

   /**
    * Output of the design flow rate. initialiseTimestep writes mDesignflowrate while the heating
    * state is On and 0 otherwise. It differs from the transient float below only in the case of
    * one letter, so take care to pick the right one when editing.
    */
   private DisplayProperty mDesignFlowrate;
   /**
    * Design flow rate in base units. initHeatpumpModel takes it from WWHeatPump.Flowrate in
    * heating mode; build takes it from WWHeatPumpCooling.LoadFlowRate in the cooling and combined
    * modes.
    */
   private transient float mDesignflowrate = 0F;
   /**
    * Property for COP.
    */
   private DisplayProperty mCOPofWWHeatPump;
   /**
    * Written only while mIsFlowGenerator is true, as mPressureDrop divided by 100000 to match the
    * bar unit it is declared with, and shown with three decimals.
    */
   private DisplayProperty mLoopPressureDrop;
   /**
    * EmissionCO2.
    */
   private DisplayProperty mEmissionCO2;
   /**
    * This group of saving and avoided-CO2 outputs receives the constant 1.0 on every
    * terminateTimestep, in all three modes. build hides the two fuel-saving outputs.
    */
   private DisplayProperty mEnergySavingST;
   private DisplayProperty mFuelSavingST;
   private DisplayProperty mImpededCO2ST;
   private DisplayProperty mEnergySavingHP;
   private DisplayProperty mFuelSavingHP;
   private DisplayProperty mImpededCO2HP;

   /**
    * OperationTime.
    */
   private DisplayProperty mOperationTime;
   /**
    * WWHeaterSwitching.
    */
   private DisplayProperty mWWHeatPumpPulsing;
   /**
    * Property for cooling status.
    */
   private DisplayProperty mStatusCooling;
   
   /**
    * Signed power of the combined mode. terminateTimestep writes mPower here, positive while
    * heating and negative while cooling, and 0 when neither state is on. terminateSimulation hides
    * it in the single modes.
    */
   private DisplayProperty mEnergyFromToSystem;

   /**
    * Checked in terminateTimestep before the pressure drop is written, and returned by
    * isFlowGenerator. Being transient, it starts as false.
    */
   private transient boolean mIsFlowGenerator;
   /**
    * Per-step handshake flag. initialisePreliminary clears it. The first computePreliminaryPower
    * call afterwards only hands the solver to the other side's fluid domain and sets the flag, so
    * only a later call computes powers.
    */
   private transient boolean mWWHeatPumpExchangerReady;
   /**
    * Heating status seen at the previous terminateTimestep, so a start is counted only on a change
    * from off to on. It is forced to false while the simulation has not started.
    */
   private transient boolean mLastStatus;
 /**
  * Thermal power of the current computation. In heating it is what the load side receives; in the
  * cooling branches it holds the heat rejected into element 0, which is cooling plus electrical
  * power. initialisePreliminary sets it to 0.
  */
 private transient float mHeatingPower;
   
   /**
    * Heating power of the previous computation, used to raise the load-side temperature that the
    * heating lookups receive. build resets it, so a new run starts from 0.
    */
   private transient float mOldHeatingPower = 0F;


   /**
    * Cooling-side power. In heating it is the heat drawn from the source; in cooling it is the
    * power removed from the load side. It is subtracted from the matching fluid element's energy
    * inflow.
    */
   private transient float mCoolingPower = 0F;

   /**
    * Heating-mode COP as heating power over electrical power, set in computePreliminaryPower and
    * exposed by getCOPValue and setCOPValue.
    */
   private transient float mCOPValue;

   /**
    * Electrical input of the current computation. In combined mode it takes the value of the
    * branch that ran, heating or cooling.
    */
   private transient float mElectricalPower;
  
   /**
    * CO2 factor read from WWHeatPump.Fuel.CO2Emission in build and multiplied into the emission
    * output at every step.
    */
   private transient float mFuelCo2Emission;

   /**
    * Temperature difference at the reference point: B0W35 for heat pump type 0, W10W35 for any
    * other type. It is a factor in mConstantReference.
    */
   private transient float mDeltaTemperature;

   /**
    * Read only by getHeatingPower, which prefers the first of the two when it is positive.
    */
   private transient float mHeatingPower0W35;
   private transient float mHeatingPower10W35;

   /**
    * Heating-side thresholds read in build. A load-side inlet above the first, or a source inlet
    * below the second or above the third, trips the error latch in computePreliminaryPower.
    */
   private transient float mHeatPumpReleaseSideHighPressureFailureValue;
   private transient float mTemperatureSourceLowPressureFailureValue;
   private transient float mTemperatureSourceHighPressureFailureValue;
   
   /**
    * Lookup coordinates of the heating computation: the load-side temperature estimate and the
    * source mixed temperature. The interpolation point puts them in the order source first, load
    * second.
    */
   private transient float mHeatInletTemperature;
   private transient float mSourceInletTempeature;
   
   /**
    * Flow rate used by the power computations. build sets it to 0, initialiseSimulation sets it to
    * the configured value divided by 3600000, and computePreliminaryPower replaces it with the
    * load-side element's flow rate.
    */
   private transient float mHeatPumpFlowRate;

   /**
    * Reference heating power and the constant derived from it in initialiseSimulation. A reference
    * of 9000, a flow of 1800 and a delta T of 5 give 9000 / (1800 / 1000 * 5) = 1000.
    */
   private transient float mHeatingPowerReference;
   private transient float mConstantReference;
   
   /**
    * Second of the year from which the error latch may clear. It is set to 1800 beyond the current
    * second when an error trips, and reset to 0 at second 0.
    */
   private transient float mHeatPumpNextStartTime = 0F;

   /**
    * Heating on/off state, set every step by initialiseTimestep and read by the heating branch of
    * computePreliminaryPower and by terminateTimestep. Field initializers of transient fields do
    * not run on deserialization, so it is null until the first initialiseTimestep after that.
    */
   private transient HeatPumpOperationStatus mWWHeatPumpStatus = HeatPumpOperationStatus.Off;
   /**
    * Latched temperature error. While set, initialiseTimestep keeps both states off and
    * computePreliminaryPower zeroes the powers, until the current second reaches
    * mHeatPumpNextStartTime.
    */
   private transient boolean mWWHeatPumpTemperatureError = false;
   /**
    * Unlike the latch, these flags are recomputed on each computation that reaches the temperature
    * checks, and terminateTimestep adds one simulation warning per step for every flag that is
    * set. mHighPressureErrorFirstType serves both the heating source check and the cooling sink
    * check.
    */
   private transient boolean mHighPressureErrorSecondType = false;
   private transient boolean mLowPressureErrorLoadTypeCoolingMode = false;
   private transient boolean mHighPressureErrorFirstType = false;
   private transient boolean mTemperatureSourceLowPressureFailure = false;
   
   
   /**
    * Cooling capacity table, read in build for the cooling and combined modes. In each name the
    * first number is the column that heatPumpCoolingResult compares with its second argument, and
    * the W number is the row compared with its first argument.
    */
   private transient float mCoolingPower24W5;
   private transient float mCoolingPower27W5;
   private transient float mCoolingPower29W5;
   private transient float mCoolingPower32W5;
   private transient float mCoolingPower35W5;
   
   private transient float mCoolingPower24W6;
   private transient float mCoolingPower27W6;
   private transient float mCoolingPower29W6;
   private transient float mCoolingPower32W6;
   private transient float mCoolingPower35W6;
   
   private transient float mCoolingPower24W7;
   private transient float mCoolingPower27W7;
   private transient float mCoolingPower29W7;
   private transient float mCoolingPower32W7;
   private transient float mCoolingPower35W7;
   
   private transient float mCoolingPower24W8;
   private transient float mCoolingPower27W8;
   private transient float mCoolingPower29W8;
   private transient float mCoolingPower32W8;
   private transient float mCoolingPower35W8;
   
   private transient float mCoolingPower24W9;
   private transient float mCoolingPower27W9;
   private transient float mCoolingPower29W9;
   private transient float mCoolingPower32W9;
   private transient float mCoolingPower35W9;
   
   private transient float mCoolingPower24W10;
   private transient float mCoolingPower27W10;
   private transient float mCoolingPower29W10;
   private transient float mCoolingPower32W10;
   private transient float mCoolingPower35W10;
   
   /**
    * Electrical input for the same cells, read by heatPumpCoolingElectricalPowerResult. Float
    * division does not throw, so a zero cell here makes the matching COP cell infinite or NaN.
    */
   private transient float mCoolingElectricalPower24W5;
   private transient float mCoolingElectricalPower27W5;
   private transient float mCoolingElectricalPower29W5;
   private transient float mCoolingElectricalPower32W5;
   private transient float mCoolingElectricalPower35W5;
   
   private transient float mCoolingElectricalPower24W6;
   private transient float mCoolingElectricalPower27W6;
   private transient float mCoolingElectricalPower29W6;
   private transient float mCoolingElectricalPower32W6;
   private transient float mCoolingElectricalPower35W6;
   
   private transient float mCoolingElectricalPower24W7;
   private transient float mCoolingElectricalPower27W7;
   private transient float mCoolingElectricalPower29W7;
   private transient float mCoolingElectricalPower32W7;
   private transient float mCoolingElectricalPower35W7;
   
   private transient float mCoolingElectricalPower24W8;
   private transient float mCoolingElectricalPower27W8;
   private transient float mCoolingElectricalPower29W8;
   private transient float mCoolingElectricalPower32W8;
   private transient float mCoolingElectricalPower35W8;
   
   private transient float mCoolingElectricalPower24W9;
   private transient float mCoolingElectricalPower27W9;
   private transient float mCoolingElectricalPower29W9;
   private transient float mCoolingElectricalPower32W9;
   private transient float mCoolingElectricalPower35W9;
   
   private transient float mCoolingElectricalPower24W10;
   private transient float mCoolingElectricalPower27W10;
   private transient float mCoolingElectricalPower29W10;
   private transient float mCoolingElectricalPower32W10;
   private transient float mCoolingElectricalPower35W10;
   
   /**
    * COP table, filled in build as capacity divided by electrical input for each cell and read by
    * heatPumpCoolingCOPResult.
    */
   private transient float mCoolingCOP24W5;
   private transient float mCoolingCOP27W5;
   private transient float mCoolingCOP29W5;
   private transient float mCoolingCOP32W5;
   private transient float mCoolingCOP35W5;
   
   private transient float mCoolingCOP24W6;
   private transient float mCoolingCOP27W6;
   private transient float mCoolingCOP29W6;
   private transient float mCoolingCOP32W6;
   private transient float mCoolingCOP35W6;
   
   private transient float mCoolingCOP24W7;
   private transient float mCoolingCOP27W7;
   private transient float mCoolingCOP29W7;
   private transient float mCoolingCOP32W7;
   private transient float mCoolingCOP35W7;
   
   private transient float mCoolingCOP24W8;
   private transient float mCoolingCOP27W8;
   private transient float mCoolingCOP29W8;
   private transient float mCoolingCOP32W8;
   private transient float mCoolingCOP35W8;
   
   private transient float mCoolingCOP24W9;
   private transient float mCoolingCOP27W9;
   private transient float mCoolingCOP32W9;
   private transient float mCoolingCOP35W9;
   
   private transient float mCoolingCOP24W10;
   private transient float mCoolingCOP27W10;
   private transient float mCoolingCOP29W10;
   private transient float mCoolingCOP32W10;
   private transient float mCoolingCOP35W10;
   
   private transient float mHeatRejection24W5;
   private transient float mHeatRejection27W5;
   private transient float mHeatRejection29W5;
   private transient float mHeatRejection32W5;
   private transient float mHeatRejection35W5;
   
   private transient float mHeatRejection24W6;
   private transient float mHeatRejection27W6;
   private transient float mHeatRejection29W6;
   private transient float mHeatRejection32W6;
   private transient float mHeatRejection35W6;
   
   private transient float mHeatRejection24W7;
   private transient float mHeatRejection27W7;
   private transient float mHeatRejection29W7;
   private transient float mHeatRejection32W7;
   private transient float mHeatRejection35W7;
   
   private transient float mHeatRejection24W8;
   private transient float mHeatRejection27W8;
   private transient float mHeatRejection29W8;
   private transient float mHeatRejection32W8;
   private transient float mHeatRejection35W8;
   
   private transient float mHeatRejection24W9;
   private transient float mHeatRejection27W9;
   private transient float mHeatRejection29W9;
   private transient float mHeatRejection32W9;
   private transient float mHeatRejection35W9;
   
   private transient float mHeatRejection24W10;
   private transient float mHeatRejection27W10;
   private transient float mHeatRejection29W10;
   private transient float mHeatRejection32W10;
   private transient float mHeatRejection35W10;
   
   /**
    * Read from WWHeatPumpCooling.TestStandard in build for the cooling and combined modes.
    */
   private transient boolean mTestStandardCooling;
   
   /**
    * Cooling status at the previous terminateTimestep, used to count cooling starts the same way
    * mLastStatus is used for heating.
    */
   private transient boolean mLastStatusCooling;
   
   /**
    * Cooling on/off as 1 or 0, set in initialiseTimestep from the StatusCooling property and the
    * error latch. terminateTimestep uses it to gate the cooling energy, electrical and COP
    * outputs.
    */
   private transient float mWWHeatPumpStatusCooling = 0F;
   
   private transient float mHeatPumpCoolingFlowrate;
   private transient float mDesignCoolingflowrate;
   private transient float mCoolingDeltaTemperature;
   /**
    * Ratio of load flow to source flow from the cooling configuration, computed in build. For
    * example, 2000 / 1000 gives 2.
    */
   private transient float mFlowRateRatioReference;
   /**
    * Estimated load-side temperature after cooling, which is the row coordinate of every cooling
    * lookup. terminateTimestep reuses the last value for the cooling COP output.
    */
   private transient float mChilledWaterOutletTemperature;
   
   /**
    * Cooling power of the previous computation, used to lower the chilled water estimate. build
    * resets it to 0.
    */
   private transient float mOldCoolingPower = 0F;
   
   /**
    * Mixed temperature of element 0 in the cooling branches, which is the column coordinate of the
    * cooling lookups.
    */
   private transient float mSinkInletTempeature = 0F;
   
   /**
    * Flow rate of element 0 in the cooling branches, passed as the last argument of the cooling
    * lookups.
    */
   private transient float mSinkFlowrate;
   
   private transient float mCoolingElectricalPower;
   
   private transient float mCoolingCOP;
   
   /**
    * Cooling-side thresholds read in build. A load-side inlet below the first, or an element 0
    * inlet above the second, trips the error latch.
    */
   private transient float mHeatPumpReleaseSideLowPressureFailureValue;
   private transient float mTemperatureSinkHighPressureFailureValue;
   
   /**
    * Heating capacity table for the combined mode. In each name the first number is the column
    * compared with the source temperature, and the W number is the row compared with the load-side
    * estimate in heatPumpHeatingResult.
    */
   private transient float mHeatingPower2W38;
   private transient float mHeatingPower4W38;
   private transient float mHeatingPower10W38;
   private transient float mHeatingPower16W38;
   private transient float mHeatingPower21W38;
   
   private transient float mHeatingPower2W43;
   private transient float mHeatingPower4W43;
   private transient float mHeatingPower10W43;
   private transient float mHeatingPower16W43;
   private transient float mHeatingPower21W43;
   
   private transient float mHeatingPower2W49;
   private transient float mHeatingPower4W49;
   private transient float mHeatingPower10W49;
   private transient float mHeatingPower16W49;
   private transient float mHeatingPower21W49;
   
   private transient float mHeatingPower2W52;
   private transient float mHeatingPower4W52;
   private transient float mHeatingPower10W52;
   private transient float mHeatingPower16W52;
   private transient float mHeatingPower21W52;
   
   /**
    * Electrical input for the same cells, read by heatPumpHeatingElectricalPowerResult.
    */
   private transient float mHeatingElectricalPower2W38;
   private transient float mHeatingElectricalPower4W38;
   private transient float mHeatingElectricalPower10W38;
   private transient float mHeatingElectricalPower16W38;
   private transient float mHeatingElectricalPower21W38;
   
   private transient float mHeatingElectricalPower2W43;
   private transient float mHeatingElectricalPower4W43;
   private transient float mHeatingElectricalPower10W43;
   private transient float mHeatingElectricalPower16W43;
   private transient float mHeatingElectricalPower21W43;
   
   private transient float mHeatingElectricalPower2W49;
   private transient float mHeatingElectricalPower4W49;
   private transient float mHeatingElectricalPower10W49;
   private transient float mHeatingElectricalPower16W49;
   private transient float mHeatingElectricalPower21W49;
   
   private transient float mHeatingElectricalPower2W52;
   private transient float mHeatingElectricalPower4W52;
   private transient float mHeatingElectricalPower10W52;
   private transient float mHeatingElectricalPower16W52;
   private transient float mHeatingElectricalPower21W52;
   
   /**
    * COP per cell, computed in build as capacity over electrical input and read by
    * heatPumpHeatingCOPResult for the combined-mode COP output.
    */
   private transient float mHeatingCOP2W38;
   private transient float mHeatingCOP4W38;
   private transient float mHeatingCOP10W38;
   private transient float mHeatingCOP16W38;
   private transient float mHeatingCOP21W38;
   
   private transient float mHeatingCOP2W43;
   private transient float mHeatingCOP4W43;
   private transient float mHeatingCOP10W43;
   private transient float mHeatingCOP16W43;
   private transient float mHeatingCOP21W43;
   
   private transient float mHeatingCOP2W49;
   private transient float mHeatingCOP4W49;
   private transient float mHeatingCOP10W49;
   private transient float mHeatingCOP16W49;
   private transient float mHeatingCOP21W49;
   
   private transient float mHeatingCOP2W52;
   private transient float mHeatingCOP4W52;
   private transient float mHeatingCOP10W52;
   private transient float mHeatingCOP16W52;
   private transient float mHeatingCOP21W52;
   
   private transient int mHeatingLoopStatus ;
   
   /**
    * Signed power of the combined mode: minus the cooling power after the cooling branch, or the
    * heating power after the heating branch. terminateTimestep writes it to mEnergyFromToSystem.
    */
   private transient float mPower ;
   
   private transient float mReleasedHeatingPower;
   
   private transient float mRejectedCoolingPower;
   
   /**
    * Electrical input of the combined-mode heating branch, also written as the electrical heating
    * output.
    */
   private transient float mHeatingElectricalPower;
   
   private transient float mHeatingCOP;
   
   /**
    * Flow rate of element 0 in the combined-mode heating branch, passed to the heating lookups.
    */
   private transient float mSourceFlowrate;

   /**
    * Tells which source the heating interpolation data came from; initHeatpumpModel sets it. build
    * calls that method only in heating mode, so in the other modes the value stays null unless
    * actualise builds the model.
    */
   private enum HeatPumpDataSource
   {
      DBAsSource, // Data is read from the DB as supporting points
      FileAsSource // Data is read from a file
   }
   
   /**
    * Heating state derived each step by initialiseTimestep from the status property and the error
    * latch.
    */
   public enum HeatPumpOperationStatus
   {
      Off,
      On
   }

   /**
    * Property for electrical energy of heat pump.
    */
   private DisplayProperty mElectricalHeating;
   /**
    * Combined-mode electrical energy for cooling, written only while cooling is on and heating is
    * off.
    */
   private DisplayProperty mElectricalCooling;
   /**
    * Property for cooling energy of heat pump.
    */
   private DisplayProperty mCoolingEnergy;
   /**
    * Property for heating energy of heat pump.
    */
   private DisplayProperty mHeatingEnergy;
   
   /**
    * The Only variants are the outputs of the single heating or cooling mode, while the unsuffixed
    * heating, cooling and electrical properties serve the combined mode. terminateSimulation shows
    * one set and hides the other.
    */
   private DisplayProperty mHeatingEnergyOnly;
   private DisplayProperty mCoolingEnergyOnly;
   private DisplayProperty mElectricalHeatingEnergyOnly;
   private DisplayProperty mElectricalCoolingEnergyOnly;
   

   private final transient int HEATPUMP_DIMENSION = 2;
   private final transient double MIN_TEMPERATURE = -100;
   private final transient double MAX_TEMPERATURE = 100;

   private final transient int MINIMAL_NUMBER_OF_SUPPORTING_POINTS = 6;
   /**
    * Supporting point coordinates filled by initSupportingPoint, each stored as {first number,
    * second number} of its name; for example, bm5w35 is {-5, 35}. They become the positions of the
    * interpolation data points.
    */
   private transient double[] bm5w35;
   private transient double[] b0w35;
   private transient double[] b5w35;
   private transient double[] b5w45;
   private transient double[] b0w45;
   private transient double[] bm5w45;
   private transient double[] b5w50;
   private transient double[] b0w50;
   private transient double[] bm5w50;
   private transient double[] b5w55;
   private transient double[] b0w55;
   private transient double[] w15w35;
   private transient double[] w10w35;
   private transient double[] w10w45;
   private transient double[] w15w45;
   private transient double[] w15w50;
   private transient double[] w10w50;
   private transient double[] w15w55;
   private transient double[] w10w55;

   private final transient String POSTSTRING_ELECTRICAL = "ElectricalPower";
   private final transient String POSTSTRING_HEATINGPOWER = "HeatingPower";

   /**
    * Count of supporting points accepted by readDataSets, and the minimum below which
    * initialiseSimulation adds a warning. Only initInterpolationModel sets them; otherwise both
    * stay 0 and no warning is added.
    */
   private transient int mNumberOfUsedSupportingPoints;
   private transient int mMinNumberOfSupportingPoints;
   /**
    * Cooling COP output for the cooling and combined modes. terminateSimulation replaces its
    * monthly values with energy ratios.
    */
   private DisplayProperty mCoolingCOPofWWHeatPump;
   
   /**
    * Non-transient list of power portions, indexed by element index and padded with zeros by
    * setPowerPortion.
    */
   private ArrayList<Float> mPowerPortionList = new ArrayList<Float>();
   
   /**
    * Configured flow rate divided by 3600000, set in initialiseSimulation. Unlike most simulation
    * values, it is not transient.
    */
   private float mBurnerFlowrate;
   
   /**
    * Heating interpolation model, built by initInterpolationModel or initInterpolationFromProfile.
    * It is null until then, and actualise builds it on demand.
    */
   private transient HeatPumpAdapter mHeatpumpModel;
   
   private transient HeatPumpDataSource mHeatPumpDataSource;
   
   /**
    * Heat loss of the profile-file heating model. computePreliminaryPower resets it and sets it
    * from the model; terminateTimestep then adds the loss interfaces' flow rates before writing
    * mHeatLoss.
    */
   private transient float mLossPower;
   
   

   /**
    *  Constructor.
    */
   public WWHeatPump()
   {
     
      // The base element is created with fixed identifiers, then the default appearance id is
      // stored under the WWHeatPump key.
      super("", "WWHeatPump", "WWHeatPump", 0);
      final long appearanceId = AppearanceFactory.getInstance().getAppearanceCharacteristic()
         .getDefaultWwHeatPumpId();
      this.setLong("WWHeatPump", appearanceId);
      // Ports are attached only when the base has none yet, so an existing port list is left as it
      // is.
      if (mVariantElementPortList.size() == 0)
      {
         attachVariantElementPorts();
      }
      // Every output property is created here with its name and unit; readObject recreates several
      // of them under the same names when a deserialized object lacks one.
      mDesignFlowrate = new DisplayProperty("DesignFlowrate", "l/h", this);
      
      // COP outputs show two decimals and are marked non-zero. Both start visible, and
      // terminateSimulation hides the one the mode does not use.
      mCOPofWWHeatPump = new DisplayProperty("COPofWWHeatPump", "", " ", this);
      mCOPofWWHeatPump.setNonZero(true);
      mCOPofWWHeatPump.getFloatProperty().setPrecision(2);
      mCOPofWWHeatPump.setIsVisible(true);
      
      mCoolingCOPofWWHeatPump = new DisplayProperty("CoolingCOPofWWHeatPump", "", " ", this);
      mCoolingCOPofWWHeatPump.setNonZero(true);
      mCoolingCOPofWWHeatPump.getFloatProperty().setPrecision(2);
      mCoolingCOPofWWHeatPump.setIsVisible(true);
      

      mLoopPressureDrop = new DisplayProperty("LoopPressureDrop", "bar", this);
      mLoopPressureDrop.setNonZero(true);
      mLoopPressureDrop.getFloatProperty().setPrecision(3);
      mImpededCO2ST = new DisplayProperty("ImpededCO2ST", "", "kg", this);
      mImpededCO2ST.setTimeAverage(false);
      mImpededCO2HP = new DisplayProperty("ImpededCO2HP", "", "kg", this);
      mImpededCO2HP.setTimeAverage(false);
      
      mEnergySavingST = new DisplayProperty("EnergySavingST", "", "W", this);
      mEnergySavingST.setTimeAverage(false);
      mEnergySavingHP = new DisplayProperty("EnergySavingHP", "", "W", this);
      mEnergySavingHP.setTimeAverage(false);
      
      mFuelSavingST = new DisplayProperty("FuelSavingST", "", "kWh", this);
      mFuelSavingST.setTimeAverage(false);
      mFuelSavingHP = new DisplayProperty("FuelSavingHP", "", "kWh", this);
      mFuelSavingHP.setTimeAverage(false);
      

      // The emission output is summable and kept out of graphs; terminateTimestep writes it from
      // the end energy at every step.
      mEmissionCO2 = new DisplayProperty("EmissionCO2", "", "kg", this);
      mEmissionCO2.setSummable(true);
      mEmissionCO2.setTimeAverage(false);
      mEmissionCO2.setIsVisibleInGraph(false);

      // Registered as HeaterSwitching. terminateTimestep raises it by one for each heating or
      // cooling start, and readObject sets this name again.
      mWWHeatPumpPulsing = new DisplayProperty("HeaterSwitching", "", "-", this);
      mWWHeatPumpPulsing.setTimeAverage(false);
      mWWHeatPumpPulsing.setIsVisible(true);

      // Operating hours are summable. Each step adds timestep / 3600 while either status is
      // positive.
      mOperationTime = new DisplayProperty("OperationTime", "", "h", this);
      mOperationTime.setSummable(true);
      mOperationTime.setTimeAverage(false);
      
      // StatusCooling is set as neither input nor analog; terminateTimestep writes the 1 or 0
      // cooling state to it.
      mStatusCooling = new DisplayProperty("StatusCooling", "%", this);
      mStatusCooling.setInput(false);
      mStatusCooling.setAnalog(false);
    
      // Combined-mode heating energy. terminateTimestep writes the heating power only while the
      // heating state is On.
      mHeatingEnergy = new DisplayProperty("Heating_Energy_of_WWHeatPump", "Qaux", "W", this);
      mHeatingEnergy.setTimeAverage(false);      
      
      mHeatingEnergyOnly = new DisplayProperty("Heating_Energy_Only_of_WWHeatPump", "Qaux", "W", this);
      mHeatingEnergyOnly.setTimeAverage(false);  
      
      mCoolingEnergy = new DisplayProperty("Cooling_Energy_of_WWHeatPump", "Qaux", "W", this);
      mCoolingEnergy.setTimeAverage(false);
      
      mCoolingEnergyOnly = new DisplayProperty("Cooling_Energy_Only_of_WWHeatPump", "Qaux", "W", this);
      mCoolingEnergyOnly.setTimeAverage(false);

      mElectricalHeating =
         new DisplayProperty("Heating_Electrical_Energy_Consumption_of_WWHeatPump", "Eaux", "W", this);
      mElectricalHeating.setTimeAverage(false);
      
      mElectricalHeatingEnergyOnly =
          new DisplayProperty("Heating_Electrical_Energy_Only_Consumption_of_WWHeatPump", "Eaux", "W", this);
      mElectricalHeatingEnergyOnly.setTimeAverage(false);

      mElectricalCooling =
         new DisplayProperty("Cooling_Electrical_Energy_Consumption_of_WWHeatPump", "Eaux", "W", this);
      mElectricalCooling.setTimeAverage(false);
      
      mElectricalCoolingEnergyOnly =
          new DisplayProperty("Cooling_Electrical_Energy_Only_Consumption_of_WWHeatPump", "Eaux", "W", this);
      mElectricalCoolingEnergyOnly.setTimeAverage(false);
      
      // Signed energy exchange of the combined mode, with its min/max display turned off.
      mEnergyFromToSystem = new DisplayProperty("Energy_From_To_System", "W", this);
      mEnergyFromToSystem.setTimeAverage(false);
      mEnergyFromToSystem.setShowMinMax(false);
   }


   /**
    * Fills the 19 supporting point arrays. The first coordinate is the number after the first
    * letter of the name (m marks minus) and the second is the number after the W.
    * initInterpolationModel uses these arrays as interpolation positions under matching keys.
    */
   private void initSupportingPoint()
   {
      // initialize supporting points for heat pump
      bm5w35 = new double[] { -5, 35 };
      b0w35 = new double[] { 0, 35 };
      b5w35 = new double[] { 5, 35 };
      b5w45 = new double[] { 5, 45 };
      b0w45 = new double[] { 0, 45 };
      bm5w45 = new double[] { -5, 45 };
      b5w50 = new double[] { 5, 50 };
      b0w50 = new double[] { 0, 50 };
      bm5w50 = new double[] { -5, 50 };
      b5w55 = new double[] { 5, 55 };
      b0w55 = new double[] { 0, 55 };
      w15w35 = new double[] { 15, 35 };
      w10w35 = new double[] { 10, 35 };
      w10w45 = new double[] { 10, 45 };
      w15w45 = new double[] { 15, 45 };
      w15w50 = new double[] { 15, 50 };
      w10w50 = new double[] { 10, 50 };
      w15w55 = new double[] { 15, 55 };
      w10w55 = new double[] { 10, 55 };

   }
   
   /**
    * Chooses the heating data source. When the profile file name is null or the word empty, the
    * supporting points stored as table properties are used; otherwise the file is parsed. Both
    * paths replace mHeatpumpModel, and a parse failure propagates as ValidationUserException.
    */
   private void initHeatpumpModel() throws ValidationUserException
   {
      // Heating design flow, written as the design-flow output while the pump is On.
      mDesignflowrate = getFloatBaseUnit("WWHeatPump.Flowrate");

      String filename = getString("WWHeatPump.ProfileFile");
      if (filename == null || filename.equals("empty"))
      {
         //do not use a single file
         mHeatPumpDataSource = HeatPumpDataSource.DBAsSource;
         initInterpolationModel();
      }
      else
      {
         mHeatPumpDataSource = HeatPumpDataSource.FileAsSource;
         initInterpolationFromProfile();
      }
   }

    /**
     * Sets up ports, both fluid elements and the mode's performance data, and resets the per-run
     * memory. Every table value and the model that computePreliminaryPower reads are prepared
     * here, so build has to run before the step methods.
     */
    @Override
    public void build() throws LicenseUserException, ValidationUserException {
        // The base released and end energy outputs are hidden here and again in
        // terminateSimulation; the mode-specific outputs carry the visible results.
        mReleasedEnergy.setIsVisible(false);
        mReleasedEnergy.setIsVisibleInGraph(false);
        mEndEnergy.setIsVisible(false);
        mEndEnergy.setIsVisibleInGraph(false);

        build(2, false, false, new int[] {0, 1});

        attachPort(0, new int[] {0, 1});
        attachPort(1, new int[] {2, 3});

        // Flow rates start at 0 until initialiseSimulation and computePreliminaryPower set them.
        mHeatPumpFlowRate = 0;
        mHeatPumpCoolingFlowrate = 0;

        // Failure thresholds are read in every mode. The heating checks use the inflow-high and
        // both source thresholds; the cooling checks use the inflow-low and sink-high thresholds.
        mHeatPumpReleaseSideHighPressureFailureValue = getFloatBaseUnit("TemperatureInflowHighPressureFailure");
        mTemperatureSourceLowPressureFailureValue = getFloatBaseUnit("TemperatureSourceLowPressureFailure");
        mTemperatureSourceHighPressureFailureValue = getFloatBaseUnit("TemperatureSourceHighPressureFailure");
        mHeatPumpReleaseSideLowPressureFailureValue = getFloatBaseUnit("TemperatureInflowLowPressureFailure");
        mTemperatureSinkHighPressureFailureValue = getFloatBaseUnit("TemperatureSinkHighPressureFailure");

        switch (getOperationMode()) {
            case Heating:
                // Heating mode only builds the interpolation model. Its computation reads the
                // model, not the cooling or heating tables.
                initHeatpumpModel();
                break;
            case Cooling:
                // In this mode the design flow comes from the cooling load flow rate.
                mDesignflowrate = getFloatBaseUnit("WWHeatPumpCooling.LoadFlowRate");
                mOldCoolingPower = 0;

                // Capacity and electrical input are read for every cell before the COP cells are
                // computed from them.
                mCoolingPower24W5 = getFloatBaseUnit("WWHeatPumpCooling.W24W5CoolingPower");
                mCoolingPower27W5 = getFloatBaseUnit("WWHeatPumpCooling.W27W5CoolingPower");
                mCoolingPower29W5 = getFloatBaseUnit("WWHeatPumpCooling.W29W5CoolingPower");
                mCoolingPower32W5 = getFloatBaseUnit("WWHeatPumpCooling.W32W5CoolingPower");
                mCoolingPower35W5 = getFloatBaseUnit("WWHeatPumpCooling.W35W5CoolingPower");
                mCoolingPower24W6 = getFloatBaseUnit("WWHeatPumpCooling.W24W6CoolingPower");
                mCoolingPower27W6 = getFloatBaseUnit("WWHeatPumpCooling.W27W6CoolingPower");
                mCoolingPower29W6 = getFloatBaseUnit("WWHeatPumpCooling.W29W6CoolingPower");
                mCoolingPower32W6 = getFloatBaseUnit("WWHeatPumpCooling.W32W6CoolingPower");
                mCoolingPower35W6 = getFloatBaseUnit("WWHeatPumpCooling.W35W6CoolingPower");
                mCoolingPower24W7 = getFloatBaseUnit("WWHeatPumpCooling.W24W7CoolingPower");
                mCoolingPower27W7 = getFloatBaseUnit("WWHeatPumpCooling.W27W7CoolingPower");
                mCoolingPower29W7 = getFloatBaseUnit("WWHeatPumpCooling.W29W7CoolingPower");
                mCoolingPower32W7 = getFloatBaseUnit("WWHeatPumpCooling.W32W7CoolingPower");
                mCoolingPower35W7 = getFloatBaseUnit("WWHeatPumpCooling.W35W7CoolingPower");
                mCoolingPower24W8 = getFloatBaseUnit("WWHeatPumpCooling.W24W8CoolingPower");
                mCoolingPower27W8 = getFloatBaseUnit("WWHeatPumpCooling.W27W8CoolingPower");
                mCoolingPower29W8 = getFloatBaseUnit("WWHeatPumpCooling.W29W8CoolingPower");
                mCoolingPower32W8 = getFloatBaseUnit("WWHeatPumpCooling.W32W8CoolingPower");
                mCoolingPower35W8 = getFloatBaseUnit("WWHeatPumpCooling.W35W8CoolingPower");
                mCoolingPower24W9 = getFloatBaseUnit("WWHeatPumpCooling.W24W9CoolingPower");
                mCoolingPower27W9 = getFloatBaseUnit("WWHeatPumpCooling.W27W9CoolingPower");
                mCoolingPower29W9 = getFloatBaseUnit("WWHeatPumpCooling.W29W9CoolingPower");
                mCoolingPower32W9 = getFloatBaseUnit("WWHeatPumpCooling.W32W9CoolingPower");
                mCoolingPower35W9 = getFloatBaseUnit("WWHeatPumpCooling.W35W9CoolingPower");
                mCoolingPower24W10 = getFloatBaseUnit("WWHeatPumpCooling.W24W10CoolingPower");
                mCoolingPower27W10 = getFloatBaseUnit("WWHeatPumpCooling.W27W10CoolingPower");
                mCoolingPower29W10 = getFloatBaseUnit("WWHeatPumpCooling.W29W10CoolingPower");
                mCoolingPower32W10 = getFloatBaseUnit("WWHeatPumpCooling.W32W10CoolingPower");
                mCoolingPower35W10 = getFloatBaseUnit("WWHeatPumpCooling.W35W10CoolingPower");
                mCoolingElectricalPower24W5 = getFloatBaseUnit("WWHeatPumpCooling.W24W5CoolingElectricalPower");
                mCoolingElectricalPower27W5 = getFloatBaseUnit("WWHeatPumpCooling.W27W5CoolingElectricalPower");
                mCoolingElectricalPower29W5 = getFloatBaseUnit("WWHeatPumpCooling.W29W5CoolingElectricalPower");
                mCoolingElectricalPower32W5 = getFloatBaseUnit("WWHeatPumpCooling.W32W5CoolingElectricalPower");
                mCoolingElectricalPower35W5 = getFloatBaseUnit("WWHeatPumpCooling.W35W5CoolingElectricalPower");
                mCoolingElectricalPower24W6 = getFloatBaseUnit("WWHeatPumpCooling.W24W6CoolingElectricalPower");
                mCoolingElectricalPower27W6 = getFloatBaseUnit("WWHeatPumpCooling.W27W6CoolingElectricalPower");
                mCoolingElectricalPower29W6 = getFloatBaseUnit("WWHeatPumpCooling.W29W6CoolingElectricalPower");
                mCoolingElectricalPower32W6 = getFloatBaseUnit("WWHeatPumpCooling.W32W6CoolingElectricalPower");
                mCoolingElectricalPower35W6 = getFloatBaseUnit("WWHeatPumpCooling.W35W6CoolingElectricalPower");
                mCoolingElectricalPower24W7 = getFloatBaseUnit("WWHeatPumpCooling.W24W7CoolingElectricalPower");
                mCoolingElectricalPower27W7 = getFloatBaseUnit("WWHeatPumpCooling.W27W7CoolingElectricalPower");
                mCoolingElectricalPower29W7 = getFloatBaseUnit("WWHeatPumpCooling.W29W7CoolingElectricalPower");
                mCoolingElectricalPower32W7 = getFloatBaseUnit("WWHeatPumpCooling.W32W7CoolingElectricalPower");
                mCoolingElectricalPower35W7 = getFloatBaseUnit("WWHeatPumpCooling.W35W7CoolingElectricalPower");
                mCoolingElectricalPower24W8 = getFloatBaseUnit("WWHeatPumpCooling.W24W8CoolingElectricalPower");
                mCoolingElectricalPower27W8 = getFloatBaseUnit("WWHeatPumpCooling.W27W8CoolingElectricalPower");
                mCoolingElectricalPower29W8 = getFloatBaseUnit("WWHeatPumpCooling.W29W8CoolingElectricalPower");
                mCoolingElectricalPower32W8 = getFloatBaseUnit("WWHeatPumpCooling.W32W8CoolingElectricalPower");
                mCoolingElectricalPower35W8 = getFloatBaseUnit("WWHeatPumpCooling.W35W8CoolingElectricalPower");
                mCoolingElectricalPower24W9 = getFloatBaseUnit("WWHeatPumpCooling.W24W9CoolingElectricalPower");
                mCoolingElectricalPower27W9 = getFloatBaseUnit("WWHeatPumpCooling.W27W9CoolingElectricalPower");
                mCoolingElectricalPower29W9 = getFloatBaseUnit("WWHeatPumpCooling.W29W9CoolingElectricalPower");
                mCoolingElectricalPower32W9 = getFloatBaseUnit("WWHeatPumpCooling.W32W9CoolingElectricalPower");
                mCoolingElectricalPower35W9 = getFloatBaseUnit("WWHeatPumpCooling.W35W9CoolingElectricalPower");
                mCoolingElectricalPower24W10 = getFloatBaseUnit("WWHeatPumpCooling.W24W10CoolingElectricalPower");
                mCoolingElectricalPower27W10 = getFloatBaseUnit("WWHeatPumpCooling.W27W10CoolingElectricalPower");
                mCoolingElectricalPower29W10 = getFloatBaseUnit("WWHeatPumpCooling.W29W10CoolingElectricalPower");
                mCoolingElectricalPower32W10 = getFloatBaseUnit("WWHeatPumpCooling.W32W10CoolingElectricalPower");
                mCoolingElectricalPower35W10 = getFloatBaseUnit("WWHeatPumpCooling.W35W10CoolingElectricalPower");

                // Each COP cell is capacity over electrical input. Float division by zero does not
                // throw, so a zero input cell gives an infinite or NaN COP, which then enters the
                // COP lookup.
                mCoolingCOP24W5 = mCoolingPower24W5 / mCoolingElectricalPower24W5;
                mCoolingCOP27W5 = mCoolingPower27W5 / mCoolingElectricalPower27W5;
                mCoolingCOP29W5 = mCoolingPower29W5 / mCoolingElectricalPower29W5;
                mCoolingCOP32W5 = mCoolingPower32W5 / mCoolingElectricalPower32W5;
                mCoolingCOP35W5 = mCoolingPower35W5 / mCoolingElectricalPower35W5;
                mCoolingCOP24W6 = mCoolingPower24W6 / mCoolingElectricalPower24W6;
                mCoolingCOP27W6 = mCoolingPower27W6 / mCoolingElectricalPower27W6;
                mCoolingCOP29W6 = mCoolingPower29W6 / mCoolingElectricalPower29W6;
                mCoolingCOP32W6 = mCoolingPower32W6 / mCoolingElectricalPower32W6;
                mCoolingCOP35W6 = mCoolingPower35W6 / mCoolingElectricalPower35W6;
                mCoolingCOP24W7 = mCoolingPower24W7 / mCoolingElectricalPower24W7;
                mCoolingCOP27W7 = mCoolingPower27W7 / mCoolingElectricalPower27W7;
                mCoolingCOP29W7 = mCoolingPower29W7 / mCoolingElectricalPower29W7;
                mCoolingCOP32W7 = mCoolingPower32W7 / mCoolingElectricalPower32W7;
                mCoolingCOP35W7 = mCoolingPower35W7 / mCoolingElectricalPower35W7;
                mCoolingCOP24W8 = mCoolingPower24W8 / mCoolingElectricalPower24W8;
                mCoolingCOP27W8 = mCoolingPower27W8 / mCoolingElectricalPower27W8;
                mCoolingCOP29W8 = mCoolingPower29W8 / mCoolingElectricalPower29W8;
                mCoolingCOP32W8 = mCoolingPower32W8 / mCoolingElectricalPower32W8;
                mCoolingCOP35W8 = mCoolingPower35W8 / mCoolingElectricalPower35W8;
                mCoolingCOP24W9 = mCoolingPower24W9 / mCoolingElectricalPower24W9;
                mCoolingCOP27W9 = mCoolingPower27W9 / mCoolingElectricalPower27W9;
                mCoolingCOP32W9 = mCoolingPower32W9 / mCoolingElectricalPower32W9;
                mCoolingCOP35W9 = mCoolingPower35W9 / mCoolingElectricalPower35W9;
                mCoolingCOP24W10 = mCoolingPower24W10 / mCoolingElectricalPower24W10;
                mCoolingCOP27W10 = mCoolingPower27W10 / mCoolingElectricalPower27W10;
                mCoolingCOP29W10 = mCoolingPower29W10 / mCoolingElectricalPower29W10;
                mCoolingCOP32W10 = mCoolingPower32W10 / mCoolingElectricalPower32W10;
                mCoolingCOP35W10 = mCoolingPower35W10 / mCoolingElectricalPower35W10;
                mTestStandardCooling = getBoolean("WWHeatPumpCooling.TestStandard");
                // Load-to-source flow ratio of the cooling data; for example, 2000 / 1000 gives 2.
                mFlowRateRatioReference = getFloatBaseUnit("WWHeatPumpCooling.LoadFlowRate") / getFloatBaseUnit("WWHeatPumpCooling.SourceFlowRate");
                break;
            case HeatingCooling:
                // Combined mode reads the cooling tables as the cooling mode does, plus the
                // heating tables below. No interpolation model is built, so mHeatPumpDataSource
                // stays null here.
                mOldHeatingPower = 0;
                mDesignflowrate = getFloatBaseUnit("WWHeatPumpCooling.LoadFlowRate");
                mOldCoolingPower = 0;

                mCoolingPower24W5 = getFloatBaseUnit("WWHeatPumpCooling.W24W5CoolingPower");
                mCoolingPower27W5 = getFloatBaseUnit("WWHeatPumpCooling.W27W5CoolingPower");
                mCoolingPower29W5 = getFloatBaseUnit("WWHeatPumpCooling.W29W5CoolingPower");
                mCoolingPower32W5 = getFloatBaseUnit("WWHeatPumpCooling.W32W5CoolingPower");
                mCoolingPower35W5 = getFloatBaseUnit("WWHeatPumpCooling.W35W5CoolingPower");
                mCoolingPower24W6 = getFloatBaseUnit("WWHeatPumpCooling.W24W6CoolingPower");
                mCoolingPower27W6 = getFloatBaseUnit("WWHeatPumpCooling.W27W6CoolingPower");
                mCoolingPower29W6 = getFloatBaseUnit("WWHeatPumpCooling.W29W6CoolingPower");
                mCoolingPower32W6 = getFloatBaseUnit("WWHeatPumpCooling.W32W6CoolingPower");
                mCoolingPower35W6 = getFloatBaseUnit("WWHeatPumpCooling.W35W6CoolingPower");
                mCoolingPower24W7 = getFloatBaseUnit("WWHeatPumpCooling.W24W7CoolingPower");
                mCoolingPower27W7 = getFloatBaseUnit("WWHeatPumpCooling.W27W7CoolingPower");
                mCoolingPower29W7 = getFloatBaseUnit("WWHeatPumpCooling.W29W7CoolingPower");
                mCoolingPower32W7 = getFloatBaseUnit("WWHeatPumpCooling.W32W7CoolingPower");
                mCoolingPower35W7 = getFloatBaseUnit("WWHeatPumpCooling.W35W7CoolingPower");
                mCoolingPower24W8 = getFloatBaseUnit("WWHeatPumpCooling.W24W8CoolingPower");
                mCoolingPower27W8 = getFloatBaseUnit("WWHeatPumpCooling.W27W8CoolingPower");
                mCoolingPower29W8 = getFloatBaseUnit("WWHeatPumpCooling.W29W8CoolingPower");
                mCoolingPower32W8 = getFloatBaseUnit("WWHeatPumpCooling.W32W8CoolingPower");
                mCoolingPower35W8 = getFloatBaseUnit("WWHeatPumpCooling.W35W8CoolingPower");
                mCoolingPower24W9 = getFloatBaseUnit("WWHeatPumpCooling.W24W9CoolingPower");
                mCoolingPower27W9 = getFloatBaseUnit("WWHeatPumpCooling.W27W9CoolingPower");
                mCoolingPower29W9 = getFloatBaseUnit("WWHeatPumpCooling.W29W9CoolingPower");
                mCoolingPower32W9 = getFloatBaseUnit("WWHeatPumpCooling.W32W9CoolingPower");
                mCoolingPower35W9 = getFloatBaseUnit("WWHeatPumpCooling.W35W9CoolingPower");
                mCoolingPower24W10 = getFloatBaseUnit("WWHeatPumpCooling.W24W10CoolingPower");
                mCoolingPower27W10 = getFloatBaseUnit("WWHeatPumpCooling.W27W10CoolingPower");
                mCoolingPower29W10 = getFloatBaseUnit("WWHeatPumpCooling.W29W10CoolingPower");
                mCoolingPower32W10 = getFloatBaseUnit("WWHeatPumpCooling.W32W10CoolingPower");
                mCoolingPower35W10 = getFloatBaseUnit("WWHeatPumpCooling.W35W10CoolingPower");
                mCoolingElectricalPower24W5 = getFloatBaseUnit("WWHeatPumpCooling.W24W5CoolingElectricalPower");
                mCoolingElectricalPower27W5 = getFloatBaseUnit("WWHeatPumpCooling.W27W5CoolingElectricalPower");
                mCoolingElectricalPower29W5 = getFloatBaseUnit("WWHeatPumpCooling.W29W5CoolingElectricalPower");
                mCoolingElectricalPower32W5 = getFloatBaseUnit("WWHeatPumpCooling.W32W5CoolingElectricalPower");
                mCoolingElectricalPower35W5 = getFloatBaseUnit("WWHeatPumpCooling.W35W5CoolingElectricalPower");
                mCoolingElectricalPower24W6 = getFloatBaseUnit("WWHeatPumpCooling.W24W6CoolingElectricalPower");
                mCoolingElectricalPower27W6 = getFloatBaseUnit("WWHeatPumpCooling.W27W6CoolingElectricalPower");
                mCoolingElectricalPower29W6 = getFloatBaseUnit("WWHeatPumpCooling.W29W6CoolingElectricalPower");
                mCoolingElectricalPower32W6 = getFloatBaseUnit("WWHeatPumpCooling.W32W6CoolingElectricalPower");
                mCoolingElectricalPower35W6 = getFloatBaseUnit("WWHeatPumpCooling.W35W6CoolingElectricalPower");
                mCoolingElectricalPower24W7 = getFloatBaseUnit("WWHeatPumpCooling.W24W7CoolingElectricalPower");
                mCoolingElectricalPower27W7 = getFloatBaseUnit("WWHeatPumpCooling.W27W7CoolingElectricalPower");
                mCoolingElectricalPower29W7 = getFloatBaseUnit("WWHeatPumpCooling.W29W7CoolingElectricalPower");
                mCoolingElectricalPower32W7 = getFloatBaseUnit("WWHeatPumpCooling.W32W7CoolingElectricalPower");
                mCoolingElectricalPower35W7 = getFloatBaseUnit("WWHeatPumpCooling.W35W7CoolingElectricalPower");
                mCoolingElectricalPower24W8 = getFloatBaseUnit("WWHeatPumpCooling.W24W8CoolingElectricalPower");
                mCoolingElectricalPower27W8 = getFloatBaseUnit("WWHeatPumpCooling.W27W8CoolingElectricalPower");
                mCoolingElectricalPower29W8 = getFloatBaseUnit("WWHeatPumpCooling.W29W8CoolingElectricalPower");
                mCoolingElectricalPower32W8 = getFloatBaseUnit("WWHeatPumpCooling.W32W8CoolingElectricalPower");
                mCoolingElectricalPower35W8 = getFloatBaseUnit("WWHeatPumpCooling.W35W8CoolingElectricalPower");
                mCoolingElectricalPower24W9 = getFloatBaseUnit("WWHeatPumpCooling.W24W9CoolingElectricalPower");
                mCoolingElectricalPower27W9 = getFloatBaseUnit("WWHeatPumpCooling.W27W9CoolingElectricalPower");
                mCoolingElectricalPower29W9 = getFloatBaseUnit("WWHeatPumpCooling.W29W9CoolingElectricalPower");
                mCoolingElectricalPower32W9 = getFloatBaseUnit("WWHeatPumpCooling.W32W9CoolingElectricalPower");
                mCoolingElectricalPower35W9 = getFloatBaseUnit("WWHeatPumpCooling.W35W9CoolingElectricalPower");
                mCoolingElectricalPower24W10 = getFloatBaseUnit("WWHeatPumpCooling.W24W10CoolingElectricalPower");
                mCoolingElectricalPower27W10 = getFloatBaseUnit("WWHeatPumpCooling.W27W10CoolingElectricalPower");
                mCoolingElectricalPower29W10 = getFloatBaseUnit("WWHeatPumpCooling.W29W10CoolingElectricalPower");
                mCoolingElectricalPower32W10 = getFloatBaseUnit("WWHeatPumpCooling.W32W10CoolingElectricalPower");
                mCoolingElectricalPower35W10 = getFloatBaseUnit("WWHeatPumpCooling.W35W10CoolingElectricalPower");

                mCoolingCOP24W5 = mCoolingPower24W5 / mCoolingElectricalPower24W5;
                mCoolingCOP27W5 = mCoolingPower27W5 / mCoolingElectricalPower27W5;
                mCoolingCOP29W5 = mCoolingPower29W5 / mCoolingElectricalPower29W5;
                mCoolingCOP32W5 = mCoolingPower32W5 / mCoolingElectricalPower32W5;
                mCoolingCOP35W5 = mCoolingPower35W5 / mCoolingElectricalPower35W5;
                mCoolingCOP24W6 = mCoolingPower24W6 / mCoolingElectricalPower24W6;
                mCoolingCOP27W6 = mCoolingPower27W6 / mCoolingElectricalPower27W6;
                mCoolingCOP29W6 = mCoolingPower29W6 / mCoolingElectricalPower29W6;
                mCoolingCOP32W6 = mCoolingPower32W6 / mCoolingElectricalPower32W6;
                mCoolingCOP35W6 = mCoolingPower35W6 / mCoolingElectricalPower35W6;
                mCoolingCOP24W7 = mCoolingPower24W7 / mCoolingElectricalPower24W7;
                mCoolingCOP27W7 = mCoolingPower27W7 / mCoolingElectricalPower27W7;
                mCoolingCOP29W7 = mCoolingPower29W7 / mCoolingElectricalPower29W7;
                mCoolingCOP32W7 = mCoolingPower32W7 / mCoolingElectricalPower32W7;
                mCoolingCOP35W7 = mCoolingPower35W7 / mCoolingElectricalPower35W7;
                mCoolingCOP24W8 = mCoolingPower24W8 / mCoolingElectricalPower24W8;
                mCoolingCOP27W8 = mCoolingPower27W8 / mCoolingElectricalPower27W8;
                mCoolingCOP29W8 = mCoolingPower29W8 / mCoolingElectricalPower29W8;
                mCoolingCOP32W8 = mCoolingPower32W8 / mCoolingElectricalPower32W8;
                mCoolingCOP35W8 = mCoolingPower35W8 / mCoolingElectricalPower35W8;
                mCoolingCOP24W9 = mCoolingPower24W9 / mCoolingElectricalPower24W9;
                mCoolingCOP27W9 = mCoolingPower27W9 / mCoolingElectricalPower27W9;
                mCoolingCOP32W9 = mCoolingPower32W9 / mCoolingElectricalPower32W9;
                mCoolingCOP35W9 = mCoolingPower35W9 / mCoolingElectricalPower35W9;
                mCoolingCOP24W10 = mCoolingPower24W10 / mCoolingElectricalPower24W10;
                mCoolingCOP27W10 = mCoolingPower27W10 / mCoolingElectricalPower27W10;
                mCoolingCOP29W10 = mCoolingPower29W10 / mCoolingElectricalPower29W10;
                mCoolingCOP32W10 = mCoolingPower32W10 / mCoolingElectricalPower32W10;
                mCoolingCOP35W10 = mCoolingPower35W10 / mCoolingElectricalPower35W10;
                mTestStandardCooling = getBoolean("WWHeatPumpCooling.TestStandard");
                mFlowRateRatioReference = getFloatBaseUnit("WWHeatPumpCooling.LoadFlowRate") / getFloatBaseUnit("WWHeatPumpCooling.SourceFlowRate");

                // Heating tables for the combined mode, read from WWHeatPumpCooling keys, with
                // rows 38, 43, 49 and 52 and columns 2, 4, 10, 16 and 21.
                mHeatingPower2W38 = getFloatBaseUnit("WWHeatPumpCooling.W2W38HeatingPower");
                mHeatingPower4W38 = getFloatBaseUnit("WWHeatPumpCooling.W4W38HeatingPower");
                mHeatingPower10W38 = getFloatBaseUnit("WWHeatPumpCooling.W10W38HeatingPower");
                mHeatingPower16W38 = getFloatBaseUnit("WWHeatPumpCooling.W16W38HeatingPower");
                mHeatingPower21W38 = getFloatBaseUnit("WWHeatPumpCooling.W21W38HeatingPower");
                mHeatingPower2W43 = getFloatBaseUnit("WWHeatPumpCooling.W2W43HeatingPower");
                mHeatingPower4W43 = getFloatBaseUnit("WWHeatPumpCooling.W4W43HeatingPower");
                mHeatingPower10W43 = getFloatBaseUnit("WWHeatPumpCooling.W10W43HeatingPower");
                mHeatingPower16W43 = getFloatBaseUnit("WWHeatPumpCooling.W16W43HeatingPower");
                mHeatingPower21W43 = getFloatBaseUnit("WWHeatPumpCooling.W21W43HeatingPower");
                mHeatingPower2W49 = getFloatBaseUnit("WWHeatPumpCooling.W2W49HeatingPower");
                mHeatingPower4W49 = getFloatBaseUnit("WWHeatPumpCooling.W4W49HeatingPower");
                mHeatingPower10W49 = getFloatBaseUnit("WWHeatPumpCooling.W10W49HeatingPower");
                mHeatingPower16W49 = getFloatBaseUnit("WWHeatPumpCooling.W16W49HeatingPower");
                mHeatingPower21W49 = getFloatBaseUnit("WWHeatPumpCooling.W21W49HeatingPower");
                mHeatingPower2W52 = getFloatBaseUnit("WWHeatPumpCooling.W2W52HeatingPower");
                mHeatingPower4W52 = getFloatBaseUnit("WWHeatPumpCooling.W4W52HeatingPower");
                mHeatingPower10W52 = getFloatBaseUnit("WWHeatPumpCooling.W10W52HeatingPower");
                mHeatingPower16W52 = getFloatBaseUnit("WWHeatPumpCooling.W16W52HeatingPower");
                mHeatingPower21W52 = getFloatBaseUnit("WWHeatPumpCooling.W21W52HeatingPower");
                mHeatingElectricalPower2W38 = getFloatBaseUnit("WWHeatPumpCooling.W2W38HeatingElectricalPower");
                mHeatingElectricalPower4W38 = getFloatBaseUnit("WWHeatPumpCooling.W4W38HeatingElectricalPower");
                mHeatingElectricalPower10W38 = getFloatBaseUnit("WWHeatPumpCooling.W10W38HeatingElectricalPower");
                mHeatingElectricalPower16W38 = getFloatBaseUnit("WWHeatPumpCooling.W16W38HeatingElectricalPower");
                mHeatingElectricalPower21W38 = getFloatBaseUnit("WWHeatPumpCooling.W21W38HeatingElectricalPower");
                mHeatingElectricalPower2W43 = getFloatBaseUnit("WWHeatPumpCooling.W2W43HeatingElectricalPower");
                mHeatingElectricalPower4W43 = getFloatBaseUnit("WWHeatPumpCooling.W4W43HeatingElectricalPower");
                mHeatingElectricalPower10W43 = getFloatBaseUnit("WWHeatPumpCooling.W10W43HeatingElectricalPower");
                mHeatingElectricalPower16W43 = getFloatBaseUnit("WWHeatPumpCooling.W16W43HeatingElectricalPower");
                mHeatingElectricalPower21W43 = getFloatBaseUnit("WWHeatPumpCooling.W21W43HeatingElectricalPower");
                mHeatingElectricalPower2W49 = getFloatBaseUnit("WWHeatPumpCooling.W2W49HeatingElectricalPower");
                mHeatingElectricalPower4W49 = getFloatBaseUnit("WWHeatPumpCooling.W4W49HeatingElectricalPower");
                mHeatingElectricalPower10W49 = getFloatBaseUnit("WWHeatPumpCooling.W10W49HeatingElectricalPower");
                mHeatingElectricalPower16W49 = getFloatBaseUnit("WWHeatPumpCooling.W16W49HeatingElectricalPower");
                mHeatingElectricalPower21W49 = getFloatBaseUnit("WWHeatPumpCooling.W21W49HeatingElectricalPower");
                mHeatingElectricalPower2W52 = getFloatBaseUnit("WWHeatPumpCooling.W2W52HeatingElectricalPower");
                mHeatingElectricalPower4W52 = getFloatBaseUnit("WWHeatPumpCooling.W4W52HeatingElectricalPower");
                mHeatingElectricalPower10W52 = getFloatBaseUnit("WWHeatPumpCooling.W10W52HeatingElectricalPower");
                mHeatingElectricalPower16W52 = getFloatBaseUnit("WWHeatPumpCooling.W16W52HeatingElectricalPower");
                mHeatingElectricalPower21W52 = getFloatBaseUnit("WWHeatPumpCooling.W21W52HeatingElectricalPower");

                // Heating COP per cell, used for the combined-mode COP output in
                // terminateTimestep.
                mHeatingCOP2W38 = mHeatingPower2W38 / mHeatingElectricalPower2W38;
                mHeatingCOP4W38 = mHeatingPower4W38 / mHeatingElectricalPower4W38;
                mHeatingCOP10W38 = mHeatingPower10W38 / mHeatingElectricalPower10W38;
                mHeatingCOP16W38 = mHeatingPower16W38 / mHeatingElectricalPower16W38;
                mHeatingCOP21W38 = mHeatingPower21W38 / mHeatingElectricalPower21W38;
                mHeatingCOP2W43 = mHeatingPower2W43 / mHeatingElectricalPower2W43;
                mHeatingCOP4W43 = mHeatingPower4W43 / mHeatingElectricalPower4W43;
                mHeatingCOP10W43 = mHeatingPower10W43 / mHeatingElectricalPower10W43;
                mHeatingCOP16W43 = mHeatingPower16W43 / mHeatingElectricalPower16W43;
                mHeatingCOP21W43 = mHeatingPower21W43 / mHeatingElectricalPower21W43;
                mHeatingCOP2W49 = mHeatingPower2W49 / mHeatingElectricalPower2W49;
                mHeatingCOP4W49 = mHeatingPower4W49 / mHeatingElectricalPower4W49;
                mHeatingCOP10W49 = mHeatingPower10W49 / mHeatingElectricalPower10W49;
                mHeatingCOP16W49 = mHeatingPower16W49 / mHeatingElectricalPower16W49;
                mHeatingCOP21W49 = mHeatingPower21W49 / mHeatingElectricalPower21W49;
                mHeatingCOP2W52 = mHeatingPower2W52 / mHeatingElectricalPower2W52;
                mHeatingCOP4W52 = mHeatingPower4W52 / mHeatingElectricalPower4W52;
                mHeatingCOP10W52 = mHeatingPower10W52 / mHeatingElectricalPower10W52;
                mHeatingCOP16W52 = mHeatingPower16W52 / mHeatingElectricalPower16W52;
                mHeatingCOP21W52 = mHeatingPower21W52 / mHeatingElectricalPower21W52;
                boolean mTestStandardHeating = getBoolean("WWHeatPumpCooling.TestStandard");
                break;
            default:
                break;
        }

        // Temperature output is made visible in every mode; fuel savings are hidden.
        mTemperature.setIsVisible(true);
        mFuelSavingST.setIsVisible(false);
        mFuelSavingHP.setIsVisible(false);

        /* *****************************************************************************************
         * Fluid element.
         */
        // Coefficient for the pressure difference.
        float pressureCoefficient = (float) 0.1;

        // Delta pressure at the temperature sensor.
        float deltaPressure = 1;

        // Range passed to both fluid elements.
        float rangeStart = 1;
        float rangeEnd = 2;

        // Initial values of the first fluid element.
        int numPaths_1 = 2;
        // With deltaPressure 1 and two paths, this is 1 / (2 * 2) = 0.25. It is used below as the
        // area of both geometries.
        float frictionFactor_1 = deltaPressure / (2 * numPaths_1);
        // 2 * (0.1 * 1 + 0.25) = 0.7, used below as the circumference of both geometries.
        float resistance_1 = 2 * (pressureCoefficient * deltaPressure + frictionFactor_1);

        // Math.pow(1, 0.5) is 1, so the arguments are 1, 0.03 and 4.
        mFluidElement[0].initGeometry((float) Math.pow(1, 0.5), 0.03f * (float) Math.pow(1, 0.5), 4.0f);

        mFluidElement[0].getGeometry().setArea(frictionFactor_1);
        mFluidElement[0].getGeometry().setCircumference(resistance_1);
        mFluidElement[0].getGeometry().setFrictionParameters(rangeStart, rangeEnd, 0.0001f);

        // Both elements get volume 0.01 and capacity 1.
        mFluidElement[0].setVolume(0.01f);
        mFluidElement[0].setCapacity(1);
        mLossHeatFlowInterface[0].setHeatPump(0.049999997f, this, true);

        // Initial values of the second fluid element.
        int numPaths_2 = 2;
        // 0.25 / 0.7 / 4 is about 0.0893, passed as the second initGeometry argument of element 1.
        float resistance_2 = frictionFactor_1 / resistance_1 / 4;

        mFluidElement[1].initGeometry(1, resistance_2, numPaths_2);
        mFluidElement[1].getGeometry().setArea(frictionFactor_1);
        mFluidElement[1].getGeometry().setCircumference(resistance_1);
        mFluidElement[1].getGeometry().setFrictionParameters(rangeStart, rangeEnd, 0.0001f);

        mFluidElement[1].setVolume((float) 0.01);

        mFluidElement[1].setCapacity(1);
        mLossHeatFlowInterface[1].setHeatPump(0.049999997f, this, true);

        /* *****************************************************************************************
         * Initialisation of transient members.
         */
        mFuelCo2Emission = getFloatBaseUnit("WWHeatPump.Fuel.CO2Emission");
        // The latch, its restart time and the previous powers are cleared, so a new run does not
        // inherit state from the last one.
        mWWHeatPumpTemperatureError = false;
        mHeatPumpNextStartTime = 0;
        mOldHeatingPower = 0;
        mOldCoolingPower = 0;
        // The start counter's visibility, both in the results and in graphs, follows the
        // advanced-results setting.
        mWWHeatPumpPulsing.setIsVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());
        mWWHeatPumpPulsing.setIsVisibleInGraph(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());
    }

	/**
	 * Builds the interpolation model from supporting points stored as table properties. The 19
	 * positions are grouped into four maps by second coordinate, and readDataSets turns each map
	 * into a heating set and an electrical set, keeping only points whose two values are both
	 * positive. The sets are added to a HeatPumpAdapter in the order 35, 45, 50, 55, and
	 * prepareHeatPump runs last. The method also sets the reference delta T and power for the pump
	 * type.
	 */
	public void initInterpolationModel()
	{
		// Reset before readDataSets counts the accepted points; initialiseSimulation warns when
		// fewer than 6 are accepted.
		mNumberOfUsedSupportingPoints = 0;
		mMinNumberOfSupportingPoints = 6;

		initSupportingPoint();
		GeneralHeatPumpFinalizeStrategy finalizeStrategy = new GeneralHeatPumpFinalizeStrategy(2, -100d, 100d);
		mHeatpumpModel = new HeatPumpAdapter(finalizeStrategy);

		// One map per second coordinate, keyed by the table-property prefix of each point;
		// readDataSets builds the property names from these keys.
		Map<String, double[]> supportingPointsBMinus5W35 = new HashMap<String, double[]>();
		Map<String, double[]> supportingPointsBMinus5W45 = new HashMap<String, double[]>();
		Map<String, double[]> supportingPointsB5W55 = new HashMap<String, double[]>();
		Map<String, double[]> supportingPointsBMinus5W50 = new HashMap<String, double[]>();

		supportingPointsBMinus5W35.put("BMinus5W35", bm5w35);
		supportingPointsBMinus5W35.put("B0W35", b0w35);
		supportingPointsBMinus5W35.put("B5W35", b5w35);

		supportingPointsBMinus5W50.put("BMinus5W50", bm5w50);
		supportingPointsBMinus5W50.put("B0W50", b0w50);
		supportingPointsBMinus5W50.put("B5W50", b5w50);

		supportingPointsBMinus5W45.put("BMinus5W45", bm5w45);
		supportingPointsBMinus5W45.put("B0W45", b0w45);
		supportingPointsBMinus5W45.put("B5W45", b5w45);

		// The 55 group has no -5 point, so it holds four keys against five in each of the other
		// groups.
		supportingPointsB5W55.put("B5W55", b5w55);
		supportingPointsB5W55.put("B0W55", b0w55);

		supportingPointsBMinus5W35.put("W10W35", w10w35);
		supportingPointsBMinus5W35.put("W15W35", w15w35);

		supportingPointsBMinus5W50.put("W15W50", w15w50);
		supportingPointsBMinus5W50.put("W10W50", w10w50);

		supportingPointsBMinus5W45.put("W10W45", w10w45);
		supportingPointsBMinus5W45.put("W15W45", w15w45);

		supportingPointsB5W55.put("W15W55", w15w55);
		supportingPointsB5W55.put("W10W55", w10w55);

		// Each data set is two-dimensional, matching the two coordinates of every position.
		DataSet<NDimensionalPoint> heatingPowerBMinus5W35 = new DataSet<NDimensionalPoint>(2);
		DataSet<NDimensionalPoint> heatingPowerBMinus5W50 = new DataSet<NDimensionalPoint>(2);

		DataSet<NDimensionalPoint> electricPowerBMinus5W35 = new DataSet<NDimensionalPoint>(2);
		DataSet<NDimensionalPoint> electricPowerBMinus5W50 = new DataSet<NDimensionalPoint>(2);

		DataSet<NDimensionalPoint> heatingPowerBMinus5W45 = new DataSet<NDimensionalPoint>(2);
		DataSet<NDimensionalPoint> electricPowerBMinus5W45 = new DataSet<NDimensionalPoint>(2);

		DataSet<NDimensionalPoint> heatingPowerB5W55 = new DataSet<NDimensionalPoint>(2);
		DataSet<NDimensionalPoint> electricPowerB5W55 = new DataSet<NDimensionalPoint>(2);

		readDataSets(supportingPointsBMinus5W35, heatingPowerBMinus5W35, electricPowerBMinus5W35);
		readDataSets(supportingPointsBMinus5W50, heatingPowerBMinus5W50, electricPowerBMinus5W50);
		readDataSets(supportingPointsBMinus5W45, heatingPowerBMinus5W45, electricPowerBMinus5W45);
		readDataSets(supportingPointsB5W55, heatingPowerB5W55, electricPowerB5W55);

		// Heating sets and electrical sets are added in the same group order: 35, 45, 50, then 55.
		mHeatpumpModel.addHeatingDataSet(heatingPowerBMinus5W35);
		mHeatpumpModel.addHeatingDataSet(heatingPowerBMinus5W45);
		mHeatpumpModel.addHeatingDataSet(heatingPowerBMinus5W50);
		mHeatpumpModel.addHeatingDataSet(heatingPowerB5W55);

		mHeatpumpModel.addElectricDataSet(electricPowerBMinus5W35);
		mHeatpumpModel.addElectricDataSet(electricPowerBMinus5W45);
		mHeatpumpModel.addElectricDataSet(electricPowerBMinus5W50);
		mHeatpumpModel.addElectricDataSet(electricPowerB5W55);

		// prepareHeatPump runs only after all eight data sets are added.
		mHeatpumpModel.prepareHeatPump();

		// heat pump type 0: brine/water, otherwise water/water
		if (getInt("WWHeatPump.HeatpumpType") == 0)
		{
			// Type 0 reads its references at B0W35 and any other type at W10W35;
			// initialiseSimulation reads the same properties again.
			mDeltaTemperature = getFloatBaseUnit("WWHeatPump.DeltaTAtB0W35");
			mHeatingPowerReference = getFloatBaseUnit("WWHeatPump.B0W35HeatingPower");
		}
		else
		{
			mDeltaTemperature = getFloatBaseUnit("WWHeatPump.DeltaTAtW10W35");
			mHeatingPowerReference = getFloatBaseUnit("WWHeatPump.W10W35HeatingPower");
		}
	}


	/**
	 * Builds the heating model from a profile file. The parser supplies heating, electrical and
	 * cooling power sets, and the cooling set goes in as the loss data set. The reference power is
	 * then taken from the model itself, at (0, 35) for type 0 or at (10, 35) otherwise.
	 */
	private void initInterpolationFromProfile() throws ValidationUserException
	{
		EmptyFinalizeStrategy finalizeStrategy = new EmptyFinalizeStrategy();
		mHeatpumpModel = new HeatPumpAdapter(finalizeStrategy);
		try
		{
			HeatPumpInputDataParser parser = new HeatPumpInputDataParser(getString("WWHeatPump.ProfileFile"));
			parser.readData();
			mHeatpumpModel.addHeatingDataSet(parser.getHeatingPower());
			mHeatpumpModel.addElectricDataSet(parser.getElectricalPower());
			// The file's cooling power is added as the loss data set. The file branch of
			// computePreliminaryPower reads a cooling power from the model through
			// getCoolingPower.
			mHeatpumpModel.addLossDataSet(parser.getCoolingPower());
		}
		catch (ValidationUserException e)
		{
			// Parse and validation errors leave the method here, before prepareHeatPump runs.
			throw e;
		}

		// Preparation runs after all three sets are added.
		mHeatpumpModel.prepareHeatPump();

		try
		{
			if (getInt("WWHeatPump.HeatpumpType") == 0)
			{
				// A failed interpolation is printed and ignored, leaving the reference power and
				// delta T as they were. initialiseSimulation later assigns both again from table
				// properties.
				mHeatpumpModel.interpolate(new double[] { 0d, 35d });
				mDeltaTemperature = getFloatBaseUnit("WWHeatPump.DeltaTAtB0W35");
				mHeatingPowerReference = (float) mHeatpumpModel.getHeatingPower();
			}
			else
			{
				mHeatpumpModel.interpolate(new double[] { 10d, 35d });
				mDeltaTemperature = getFloatBaseUnit("WWHeatPump.DeltaTAtW10W35");
				mHeatingPowerReference = (float) mHeatpumpModel.getHeatingPower();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Turns one map of supporting points into data points. For key B0W35 it reads
	 * WWHeatPump.B0W35HeatingPower and WWHeatPump.B0W35ElectricalPower; when both are positive it
	 * adds one point at that position to each set and counts it. Entries are visited in HashMap
	 * order, which is unspecified.
	 */
	private void readDataSets(Map<String, double[]> dataSet, DataSet<NDimensionalPoint> heatingPowerSet, DataSet<NDimensionalPoint> electricPowerSet)
	{
		for (Map.Entry<String, double[]> b0w35 : dataSet.entrySet())
		{
			// Fresh point objects are made for every entry, because each accepted point is added
			// to a set.
			NDimensionalPoint heatingPowerPoint = new NDimensionalPoint(2);
			NDimensionalPoint electricPowerPoint = new NDimensionalPoint(2);

			try
			{
				// Property names are built from the key, so the map keys must match the
				// table-property prefixes exactly.
				float heatingPower = getFloatBaseUnit("WWHeatPump." + b0w35.getKey() + "HeatingPower");
				float electricPower = getFloatBaseUnit("WWHeatPump." + b0w35.getKey() + "ElectricalPower");

				// only supporting points with both values defined are used
				if (electricPower > 0f && heatingPower > 0)
				{
					// Both points share the entry's position array.
					heatingPowerPoint.setPosition(b0w35.getValue());
					heatingPowerPoint.setValue(heatingPower);
					electricPowerPoint.setPosition(b0w35.getValue());
					electricPowerPoint.setValue(electricPower);

					heatingPowerSet.addDataPoint(heatingPowerPoint);
					electricPowerSet.addDataPoint(electricPowerPoint);
					// Counted once per accepted position, not once per data set.
					mNumberOfUsedSupportingPoints++;
				}
			}
			catch (IllegalDimensionException e)
			{
				// A dimension mismatch is logged and that point is skipped; the remaining entries
				// are still read.
				sLog.severe(Swinger.getStackTraceString(e));
			}
		}
	}

	// ************ SIMULATION ************

	@Override
	public void initialiseSimulation(boolean pSimulationInfo) throws SimulationUserException
	{
		// Calls the base first, then validates the heating reference data, which is read in every
		// mode, and derives the flow and reference constants used by computePreliminaryPower.
		super.initialiseSimulation(pSimulationInfo);

		mReleasedEnergy.setTimestepValues(pSimulationInfo);
		mCOPofWWHeatPump.setTimestepValues(pSimulationInfo);

		// Translated property names, used only to build the error message.
		String nominalPower = "";
		String deltaT = "";

		if (getInt("WWHeatPump.HeatpumpType") == 0)
		{
			mDeltaTemperature = getFloatBaseUnit("WWHeatPump.DeltaTAtB0W35");
			mHeatingPowerReference = getFloatBaseUnit("WWHeatPump.B0W35HeatingPower");
			nominalPower = Trans.v("B0W35HeatingPower");
			deltaT = Trans.v("DeltaTAtB0W35");
		}
		else
		{
			mDeltaTemperature = getFloatBaseUnit("WWHeatPump.DeltaTAtW10W35");
			mHeatingPowerReference = getFloatBaseUnit("WWHeatPump.W10W35HeatingPower");
			nominalPower = Trans.v("W10W35HeatingPower");
			deltaT = Trans.v("DeltaTAtW10W35");
		}
		float heatPumpFlowRate = getFloatBaseUnit("WWHeatPump.Flowrate");

		// Written as a negated conjunction, so a NaN value fails as well. Any non-positive value
		// throws SimulationUserException with 10 and a message that names the three properties.
		if (!(mHeatingPowerReference > 0 && heatPumpFlowRate > 0 && mDeltaTemperature > 0))
		{
			String flowRate = Trans.v("Flowrate");
			throw new SimulationUserException(10, createErrorMessage(nominalPower, deltaT, flowRate));
		}

		// per hour to per second
		mBurnerFlowrate = heatPumpFlowRate / 3600000;
		// Reference power per flow divided by 1000 and per delta T. A reference of 9000, a flow of
		// 1800 and a delta T of 5 give 9000 / (1.8 * 5) = 1000. The heating branch divides by this
		// constant to turn power into a temperature rise.
		mConstantReference = mHeatingPowerReference / (heatPumpFlowRate / 1000f * mDeltaTemperature);
		// A flow of 1800 becomes 0.0005, the starting value until computePreliminaryPower reads
		// the load-side flow.
		mHeatPumpFlowRate = heatPumpFlowRate / 3600000f;

		// Both counters are set only by initInterpolationModel, so in the other setups both are 0
		// and no warning is added.
		if (mNumberOfUsedSupportingPoints < mMinNumberOfSupportingPoints)
		{
			mVariant.getSimulationWarnings().add(
					new SimulationUserWarning(SimulationUserWarning.WarningCode.WWHeatPumpMissingSupportingPoint, this, String.valueOf(mMinNumberOfSupportingPoints)));
		}
	}

	/**
	 * Fills the #1, #2 and #3 placeholders of the translated template in turn with the three
	 * property names.
	 */
	private String createErrorMessage(String nominalPower, String deltaT, String flowRate)
	{
		String firstStep = Swinger.replaceString(Trans.v("One_or_more_of_the_follwing_values_are_not_defined_#1,_#2_or_#3"), "#1", nominalPower);
		String secondStep = Swinger.replaceString(firstStep, "#2", deltaT);
		return Swinger.replaceString(secondStep, "#3", flowRate);
	}

	/**
	 * Clears the step's powers and COPs so that an idle pump contributes 0. It also clears the
	 * handshake flag and releases both fluid elements from the forced state, so
	 * computePreliminaryPower goes through its handshake and computes again.
	 */
	@Override
	public void initialisePreliminary()
	{
		mHeatingPower = 0.0f;
		mCoolingPower = 0.0f;
		mCOPValue = 0.0f;
		mCoolingCOP = 0.0f;
		mElectricalPower = 0.0f;
		mCoolingElectricalPower = 0.0f;

		mWWHeatPumpExchangerReady = false;

		mFluidElement[0].setForcedPreliminary(false);
		mFluidElement[1].setForcedPreliminary(false);
	}
    
    /**
     * Called with one of the two fluid elements. After initialisePreliminary, the first call only
     * switches the solver to the other side's domain. The next call computes the powers, adds them
     * as energy inflows to both elements and marks both elements forced, so further calls change
     * nothing. The mode decides the gating status, where the data comes from and which side gains
     * heat, and the results stay in fields for terminateTimestep.
     */
    @Override
	public void computePreliminaryPower(FluidElement inHydraulicNode) {

		// Copy of the data source, read once per heating computation.
		HeatPumpDataSource adatabase;

		switch (getOperationMode()) {
		case Heating:
			 // Reset on every heating-mode call; only the profile-file branch sets it again.
			 mLossPower = 0.0f;

			if (!mWWHeatPumpExchangerReady) {
				// The next domain belongs to the element opposite the caller: a call from element
				// 0 selects element 1's domain, and the reverse.
				mVariant.setNextDomain(mFluidElement[inHydraulicNode == mFluidElement[0] ? 1
						: 0].getFluid().getFluidDomain());
				mWWHeatPumpExchangerReady =true;
				break;
			}
			// Both sides already forced means this pass is finished.
			if (this.mFluidElement[0].isForcedPreliminary() && this.mFluidElement[1]
					.isForcedPreliminary()) {
				break;
			}
			// Runs only with flow on both sides and the state set to On by initialiseTimestep.
			// Otherwise the powers keep the zeros from initialisePreliminary, and the elements are
			// still marked forced below.
			if (this.mFluidElement[0].getFlowRate() > 0 && this.mFluidElement[1].getFlowRate() >0 && this.mWWHeatPumpStatus == HeatPumpOperationStatus.On){

				adatabase = this.mHeatPumpDataSource;
				// Mixed inlet temperatures of both sides. Element 0 gives the source coordinate,
				// and element 1 gives the base of the load-side estimate, which is raised only
				// after the checks.
				mSourceInletTempeature = this.mFluidElement[0].computeMixedTemperature();				
				mHeatInletTemperature = this.mFluidElement[1].computeMixedTemperature();
				// Latches the error and blocks restart for 1800 time units after SimulationTime.getSecondOfYear(); for
				// example, 3600 gives a restart at 5400. Only initialiseTimestep clears the latch.
				if (mHeatInletTemperature > this.mHeatPumpReleaseSideHighPressureFailureValue || mSourceInletTempeature > this.mTemperatureSourceHighPressureFailureValue || mSourceInletTempeature < this.mTemperatureSourceLowPressureFailureValue && !mWWHeatPumpTemperatureError) {
					mWWHeatPumpTemperatureError = true;
					mHeatPumpNextStartTime = SimulationTime.getSecondOfYear()+1800.0f;
				}

				// These flags follow the current temperatures on every computation, so a warning
				// stops as soon as the temperature is back in range, even while the latch still
				// holds.
				if (mHeatInletTemperature > this.mHeatPumpReleaseSideHighPressureFailureValue) {
					mHighPressureErrorSecondType = true;
				}else {
					mHighPressureErrorSecondType = false;
				};

				if (mSourceInletTempeature > this.mTemperatureSourceHighPressureFailureValue) {
					mHighPressureErrorFirstType = true;
				}else {
					mHighPressureErrorFirstType = false;
				};

				if (mSourceInletTempeature < this.mTemperatureSourceLowPressureFailureValue) {
					mTemperatureSourceLowPressureFailure = true;
				}else {
					mTemperatureSourceLowPressureFailure = false;
				};

				// Once latched, the computation below is skipped and every power becomes 0 for
				// this call.
				if (!mWWHeatPumpTemperatureError) {

					if (this.mFluidElement[1].getFlowRate()>0) {
					mHeatPumpFlowRate = this.mFluidElement[1].getFlowRate();
					};

					if (mHeatPumpFlowRate>0) {
						// Load-side temperature raised by the previous heating power. With
						// mConstantReference 1000 and a flow of 0.0005, the divisor is 1000 * 1.8
						// = 1800, so a previous power of 9000 adds 5, which equals the reference
						// delta T.
						mHeatInletTemperature = mOldHeatingPower / (this.mConstantReference * (mHeatPumpFlowRate * 3600)) + this.mFluidElement[1].computeMixedTemperature();
					}

					// Interpolation position as {source temperature, load temperature}, the same
					// order as the supporting points.
					double datadeal[] = new double[2];
					datadeal[0] = mSourceInletTempeature;
					datadeal[1] = mHeatInletTemperature;

					if (adatabase == HeatPumpDataSource.DBAsSource){
						try {
							// The array holds the electrical power first and the heating power
							// second.
							float[] powerAtPoint = this.getInterpolatedPowerAt(datadeal);

							this.mElectricalPower = powerAtPoint[0];                //Power before timestepinitialisation
							this.mHeatingPower = powerAtPoint[1];

						}
						catch(Exception exception) {
							// On failure only the message is logged, and the powers keep the
							// values they had before this call.
							sLog.severe(exception.getMessage());
						}
						mCOPValue = this.mHeatingPower / this.mElectricalPower;
						// Heat drawn from the source by energy balance, heating minus electrical,
						// clamped at 0. For example, 9000 heating and 2000 electrical take 7000
						// from element 0.
						mCoolingPower = this.mHeatingPower - this.getElectricalPower() >0 ? this.mHeatingPower - this.getElectricalPower():0;
					}
					else {
						try {
							// The profile model supplies the cooling power directly instead of
							// deriving it by energy balance.
							this.mHeatpumpModel.interpolate(datadeal);

							this.mElectricalPower = (float)this.mHeatpumpModel.getElectricalPower();
							this.mHeatingPower = (float)this.mHeatpumpModel.getHeatingPower();
							this.mCoolingPower = (float)this.mHeatpumpModel.getCoolingPower();
							mCOPValue = this.mHeatingPower / this.mElectricalPower;
							if (mCoolingPower >0) {
								// Loss is cooling plus electrical minus heating; for example, 7500
								// + 2000 - 9000 gives 500.
								mLossPower = mCoolingPower + mElectricalPower - mHeatingPower;
							} else {
								mLossPower = 0.0f;
							}
						}
						catch(Exception exception) {
							exception.printStackTrace();
						}

					} 



				} else {
					// While the latch holds, the pump delivers nothing, and the stored previous
					// power becomes 0 below.
					mLossPower = 0.0f;
					this.mHeatingPower = 0;
					this.mElectricalPower = 0;
					this.mCoolingPower = 0;
				}
				// Stored even when 0, so after a latched computation the next estimate starts from
				// the load temperature alone.
				this.mOldHeatingPower = this.mHeatingPower;

				// The source side loses the drawn heat and the load side gains the heating power.
				this.mFluidElement[0].addEnergyInflow(-mCoolingPower);
				this.mFluidElement[1].addEnergyInflow(mHeatingPower);

			}
			// Set whether or not the pump ran, so later calls in this pass do nothing until
			// initialisePreliminary releases the elements.
			this.mFluidElement[0].setForcedPreliminary(true); 
			this.mFluidElement[1].setForcedPreliminary(true);
			break;
		case Cooling:
			// Cooling mode uses the same handshake. Element 0 receives the rejected heat and
			// element 1 loses the cooling power.
			if (!mWWHeatPumpExchangerReady) {
				mVariant.setNextDomain(mFluidElement[inHydraulicNode == mFluidElement[0] ? 1: 0].getFluid().getFluidDomain());
				mWWHeatPumpExchangerReady =true;
				break;
			}
			if (this.mFluidElement[0].isForcedPreliminary() && this.mFluidElement[1]
					.isForcedPreliminary()){
				// When the pass is already done, the call still adds a zero inflow to both
				// elements before returning.
				this.mFluidElement[0].addEnergyInflow(0);
				this.mFluidElement[1].addEnergyInflow(0);
				break;
			}
			// The StatusCooling property is tested directly rather than the state from
			// initialiseTimestep; the latch acts on the powers only through the check below.
			if (this.mFluidElement[0].getFlowRate() > 0 && this.mFluidElement[1].getFlowRate() > 0 && this.mStatusCooling.getFloatBaseUnit() > 0){
				mSinkInletTempeature = this.mFluidElement[0].computeMixedTemperature();

				mHeatPumpFlowRate =this.mFluidElement[1].getFlowRate();

				// Chilled water estimate: the load-side mixed temperature lowered by the previous
				// cooling power divided by flow * 1000 * 4200. A previous cooling power of 6300 at
				// a flow of 0.0005 gives 6300 / 2100 = 3.
				mChilledWaterOutletTemperature = this.mFluidElement[1].computeMixedTemperature() - this.mOldCoolingPower / ((mHeatPumpFlowRate * 1000) * 4200);
				mSinkFlowrate = this.mFluidElement[0].getFlowRate();

				// A load-side temperature below the inflow-low threshold, or an element 0
				// temperature above the sink-high threshold, trips the latch and sets the restart
				// 1800 beyond the current second of the year.
				if (this.mFluidElement[1].computeMixedTemperature() < this.mHeatPumpReleaseSideLowPressureFailureValue || this.mFluidElement[0].computeMixedTemperature() > this.mTemperatureSinkHighPressureFailureValue && !mWWHeatPumpTemperatureError) {
					mWWHeatPumpTemperatureError = true;
					mHeatPumpNextStartTime = SimulationTime.getSecondOfYear()+1800.0f;
				}

				if (this.mFluidElement[0].computeMixedTemperature() > this.mTemperatureSinkHighPressureFailureValue) {
					mHighPressureErrorFirstType = true;
				}else {
					mHighPressureErrorFirstType = false;
				};

				if (this.mFluidElement[1].computeMixedTemperature() < this.mHeatPumpReleaseSideLowPressureFailureValue) {
					mLowPressureErrorLoadTypeCoolingMode = true;
				}else {
					mLowPressureErrorLoadTypeCoolingMode = false;
				};

				if (!mWWHeatPumpTemperatureError) {						

					// Both lookups use the chilled water estimate as the row and element 0's
					// temperature as the column.
					mCoolingElectricalPower = heatPumpCoolingElectricalPowerResult(mChilledWaterOutletTemperature, mSinkInletTempeature, mHeatPumpFlowRate, mSinkFlowrate);
					mCoolingPower = heatPumpCoolingResult(mChilledWaterOutletTemperature, mSinkInletTempeature, mHeatPumpFlowRate, mSinkFlowrate);

					// Rejected heat is cooling plus electrical input, clamped at 0; for example,
					// 6300 + 1500 puts 7800 into element 0.
					mHeatingPower = mCoolingPower + mCoolingElectricalPower > 0? mCoolingPower + mCoolingElectricalPower: 0;

					this.mFluidElement[0].addEnergyInflow(mHeatingPower);
					this.mFluidElement[1].addEnergyInflow(-mCoolingPower);

				} else {
					this.mCoolingPower = 0;
					this.mHeatingPower = 0;
					this.mFluidElement[0].addEnergyInflow(0);
					this.mFluidElement[1].addEnergyInflow(0);
				}
			}			
			// When the pump did not run in this call, mCoolingPower still holds the 0 from
			// initialisePreliminary, so the memory is cleared.
			this.mOldCoolingPower = this.mCoolingPower;

			this.mFluidElement[0].setForcedPreliminary(true); 
			this.mFluidElement[1].setForcedPreliminary(true);

			break;

		case HeatingCooling:

			// Combined mode runs when either status property is positive. Heating wins when both
			// are positive, because the cooling branch requires heating off while the heating
			// branch only requires heating on. Both branches use the tables, not the interpolation
			// model, and store a signed result in mPower.
			if (!mWWHeatPumpExchangerReady) {
				mVariant.setNextDomain(mFluidElement[inHydraulicNode == mFluidElement[0] ? 1
						: 0].getFluid().getFluidDomain());
				mWWHeatPumpExchangerReady =true;
				break;
			}
			if (this.mFluidElement[0].isForcedPreliminary() && this.mFluidElement[1]
					.isForcedPreliminary()) {
				break;
			}
			if (this.mFluidElement[0].getFlowRate() > 0 && this.mFluidElement[1].getFlowRate() >0 && (this.mStatus.getFloatBaseUnit() > 0 || this.mStatusCooling.getFloatBaseUnit() > 0)){

				// Cooling runs only while the heating status is not positive.
				if (this.mStatusCooling.getFloatBaseUnit() > 0 && this.mStatus.getFloatBaseUnit() <= 0 ){
						
					mSinkInletTempeature = this.mFluidElement[0].computeMixedTemperature();				

					mHeatPumpFlowRate =this.mFluidElement[1].getFlowRate();

					// Same chilled water estimate as in the cooling mode: a previous 6300 at a
					// flow of 0.0005 lowers the temperature by 3.
					mChilledWaterOutletTemperature = this.mFluidElement[1].computeMixedTemperature() - this.mOldCoolingPower / ((mHeatPumpFlowRate * 1000)  * 4200);
					mSinkFlowrate = this.mFluidElement[0].getFlowRate();

					if (this.mFluidElement[1].computeMixedTemperature() < this.mHeatPumpReleaseSideLowPressureFailureValue || this.mFluidElement[0].computeMixedTemperature() > this.mTemperatureSinkHighPressureFailureValue && !mWWHeatPumpTemperatureError) {
						mWWHeatPumpTemperatureError = true;
						mHeatPumpNextStartTime = SimulationTime.getSecondOfYear()+1800.0f;
					}

					if (this.mFluidElement[0].computeMixedTemperature() > this.mTemperatureSinkHighPressureFailureValue) {
						mHighPressureErrorFirstType = true;
					}else {
						mHighPressureErrorFirstType = false;
					};

					if (this.mFluidElement[1].computeMixedTemperature() < this.mHeatPumpReleaseSideLowPressureFailureValue) {
						mLowPressureErrorLoadTypeCoolingMode = true;
					}else {
						mLowPressureErrorLoadTypeCoolingMode = false;
					};


					if (!mWWHeatPumpTemperatureError) {			

						mCoolingElectricalPower = heatPumpCoolingElectricalPowerResult(mChilledWaterOutletTemperature, mSinkInletTempeature, mHeatPumpFlowRate, mSinkFlowrate);
						mCoolingPower = heatPumpCoolingResult(mChilledWaterOutletTemperature, mSinkInletTempeature, mHeatPumpFlowRate, mSinkFlowrate);

						mHeatingPower = mCoolingPower + mCoolingElectricalPower > 0? mCoolingPower + mCoolingElectricalPower: 0;

						this.mFluidElement[0].addEnergyInflow(mHeatingPower);
						this.mFluidElement[1].addEnergyInflow(-mCoolingPower);

					} else {
						mCoolingPower = 0;
						this.mHeatingPower = 0;
						this.mFluidElement[0].addEnergyInflow(0);
						this.mFluidElement[1].addEnergyInflow(0);
					}
					// Cooling is reported as negative exchange, together with the cooling
					// electrical input.
					mPower = -mCoolingPower;
					mElectricalPower = mCoolingElectricalPower;

					this.mOldCoolingPower = mCoolingPower;
					this.mFluidElement[0].setForcedPreliminary(true); 
					this.mFluidElement[1].setForcedPreliminary(true); 

				}

				// Runs whenever heating is requested, even if cooling is requested in the same
				// step.
				if (this.mStatus.getFloatBaseUnit()>0) {
						

					mSourceInletTempeature = this.mFluidElement[0].computeMixedTemperature();				

					mHeatPumpFlowRate =this.mFluidElement[1].getFlowRate();

					// Load-side estimate raised by the previous heating power; for example, 8400
					// at a flow of 0.0005 adds 8400 / 2100 = 4.
					mHeatInletTemperature = this.mFluidElement[1].computeMixedTemperature() + this.mOldHeatingPower / ((mHeatPumpFlowRate * 1000)  * 4200);
					mSourceFlowrate = this.mFluidElement[0].getFlowRate();

					// Same trip conditions as the heating mode, tested on the current mixed
					// temperatures rather than on the raised estimate.
					if (this.mFluidElement[1].computeMixedTemperature() > this.mHeatPumpReleaseSideHighPressureFailureValue || this.mFluidElement[0].computeMixedTemperature() > this.mTemperatureSourceHighPressureFailureValue || this.mFluidElement[0].computeMixedTemperature() < this.mTemperatureSourceLowPressureFailureValue && !mWWHeatPumpTemperatureError) {
						mWWHeatPumpTemperatureError = true;
						mHeatPumpNextStartTime = SimulationTime.getSecondOfYear()+1800.0f;
					}

					if (this.mFluidElement[1].computeMixedTemperature() > this.mHeatPumpReleaseSideHighPressureFailureValue) {
						mHighPressureErrorSecondType = true;
					}else {
						mHighPressureErrorSecondType = false;
					};

					if (this.mFluidElement[0].computeMixedTemperature() > this.mTemperatureSourceHighPressureFailureValue) {
						mHighPressureErrorFirstType = true;
					}else {
						mHighPressureErrorFirstType = false;
					};

					if (this.mFluidElement[0].computeMixedTemperature() < this.mTemperatureSourceLowPressureFailureValue) {
						mTemperatureSourceLowPressureFailure = true;
					}else {
						mTemperatureSourceLowPressureFailure = false;
					};


					if (!mWWHeatPumpTemperatureError) {	

						// Rows follow the load-side estimate and columns follow the source
						// temperature.
						mHeatingElectricalPower = heatPumpHeatingElectricalPowerResult(mHeatInletTemperature, mSourceInletTempeature, mHeatPumpFlowRate, mSourceFlowrate);
						mHeatingPower = heatPumpHeatingResult(mHeatInletTemperature, mSourceInletTempeature, mHeatPumpFlowRate, mSourceFlowrate);

						// Heat drawn from element 0 by energy balance, clamped at 0.
						mCoolingPower = mHeatingPower - mHeatingElectricalPower >0 ? mHeatingPower - mHeatingElectricalPower:0;

						this.mFluidElement[0].addEnergyInflow(-mCoolingPower);
						this.mFluidElement[1].addEnergyInflow(mHeatingPower);

					} else {						
						this.mHeatingPower = 0;
						mCoolingPower = 0;
						this.mFluidElement[0].addEnergyInflow(0);
						this.mFluidElement[1].addEnergyInflow(0);
					}
					// Heating is reported as positive exchange, together with the branch's
					// electrical input.
					mPower = mHeatingPower;
					mElectricalPower = mHeatingElectricalPower;

					this.mOldHeatingPower = this.mHeatingPower;
				}
			}
			this.mFluidElement[0].setForcedPreliminary(true); 
			this.mFluidElement[1].setForcedPreliminary(true);


			// These calls come last and add nothing to the values set by either branch above.
			this.mFluidElement[0].addEnergyInflow(0);
			this.mFluidElement[1].addEnergyInflow(0);
			break;
		default:
			break;
		}
	}

    /**
     * Interpolates the model at the given position and returns {electrical power, heating power}.
     * It needs mHeatpumpModel to be built, and any exception from the model reaches the caller.
     */
    public float[] getInterpolatedPowerAt(double[] points) throws Exception {
        mHeatpumpModel.interpolate(points);

        float[] power = new float[2];
        power[0] = (float) mHeatpumpModel.getElectricalPower();
        power[1] = (float) mHeatpumpModel.getHeatingPower();
        return(power);
    }

	/**
	 * Derives this step's on/off states before the power computations. The latch clears once the
	 * current second reaches mHeatPumpNextStartTime; each state is then on only when its status
	 * property is positive and no latch holds.
	 */
	@Override
	public void initialiseTimestep() {
		
		int currentTime = SimulationTime.getSecondOfYear();
		// At second 0 the restart time is reset, so a restart time left from before cannot keep
		// the latch set.
		if (currentTime == 0) {
			mHeatPumpNextStartTime = 0;
		}
		// The test uses >=, so the step at exactly the restart time already clears the latch.
		if (currentTime >= this.mHeatPumpNextStartTime) {
			mWWHeatPumpTemperatureError = false;
		}

		// The heating state is On only with a positive status and no latch.
		if (mStatus.getFloatBaseUnit()>0 ){
			if (!this.mWWHeatPumpTemperatureError) {
				this.mWWHeatPumpStatus = HeatPumpOperationStatus.On;				
			}else {
				this.mWWHeatPumpStatus = HeatPumpOperationStatus.Off;
			}
		} else {
			this.mWWHeatPumpStatus = HeatPumpOperationStatus.Off;
		}

		// The cooling state is 1 under the same rule, taken from the StatusCooling property.
		if (mStatusCooling.getFloatBaseUnit()>0 ){
			if (!this.mWWHeatPumpTemperatureError) {
				this.mWWHeatPumpStatusCooling = 1;				
			}else {
				this.mWWHeatPumpStatusCooling = 0;
			}
		} else {
			this.mWWHeatPumpStatusCooling = 0;
		}
		// The design-flow output follows the heating state in every mode.
		this.mDesignFlowrate.writeValue(mWWHeatPumpStatus == HeatPumpOperationStatus.On? mDesignflowrate:0);
}

    /**
     * Writes this step's results: pressure drop, temperature and flow in all modes, then the
     * mode's energy, COP and status outputs, the start counter, warnings for the pressure flags
     * and the operating time.
     */
    @Override
    public void terminateTimestep() {

        if (mIsFlowGenerator) {
            // The pressure drop is divided by 100000 to match the bar unit of the output.
            mLoopPressureDrop.writeValue(mPressureDrop / 100000.f);
        }

        // The reported temperature is that of the load-side element.
        mTemperature.writeValue(mFluidElement[1].temperature);

        // Element 0's scaled flow rate times 3600000; for example, 0.0005 becomes 1800.
        mFlowrate.writeValue(mFluidElement[0].getScaledFlowRate() * (60.f * 60.f * 1000.f));

        switch (getOperationMode()) {

            // Type Heating.
            case Heating:
                
                float heatingEnergy, electricalPower, heatingCOP;

                // The heating energy is read back from the load-side element's energy inflow, not
                // from mHeatingPower.
                heatingEnergy = mFluidElement[1].getEnergyInflow();

                electricalPower = getElectricalPower();
                // The COP is 0 when no electrical input was recorded, so no division by zero
                // happens.
                if (electricalPower > 0.f) {
                    heatingCOP = heatingEnergy / electricalPower;
                } else {
                    heatingCOP = 0.f;
                }

                //Report heating cycle (Off/ On mode)
                int status = (mWWHeatPumpStatus == HeatPumpOperationStatus.On) ? 1 : 0;

                // Only the profile-file model reports heat loss. The loss interfaces' flow rates
                // are added onto the loss power computed in this step.
                if (mHeatPumpDataSource == HeatPumpDataSource.FileAsSource) {
                    // If output variable: accumulate the loss power.
                    for (int i = 0; i < mLossHeatFlowInterface.length; i++) {
                        mLossPower += mLossHeatFlowInterface[i].getFlowRate();
                    }
                    mHeatLoss.writeValue(mLossPower);
                }

                // Write to heating only parameter.
                mHeatingEnergyOnly.writeValue(heatingEnergy);
                // In heating mode, released energy mirrors the heating energy and end energy
                // mirrors the electrical input.
                mReleasedEnergy.writeValue(heatingEnergy);
                // Write to electrical heating only parameter.
                mElectricalHeatingEnergyOnly.writeValue(electricalPower);
                mEndEnergy.writeValue(electricalPower);
                mCOPofWWHeatPump.writeValue(heatingCOP);
                mStatus.writeValue(status);                                           // Operation mode Value 1= on, 0=off.

                // The saving outputs receive a constant 1.0 at every step.
                mFuelSavingST.writeValue(1.0f);
                mImpededCO2ST.writeValue(1.0f);
                mEnergySavingST.writeValue(1.0f);
                mFuelSavingHP.writeValue(1.0f);
                mImpededCO2HP.writeValue(1.0f);
                mEnergySavingHP.writeValue(1.0f);

                // Dividing by 1000000000 happens in float arithmetic, because getFloatBaseUnit()
                // is a float. For example, an end energy of 2000000000 gives 2 * mFuelCo2Emission
                // * SimulationTime.timestep.
                mEmissionCO2.writeValue(mEndEnergy.getFloatBaseUnit() / 1000000000 * mFuelCo2Emission * SimulationTime.timestep);

                break;

            // Type Cooling.
            case Cooling:

            // Write to cooling only parameter.
            mCoolingEnergyOnly.writeValue(mWWHeatPumpStatusCooling > 0.0f ? mCoolingPower : 0.0f);
            // Every cooling energy output is 0 unless the cooling state is 1.
            mReleasedEnergy.writeValue(mWWHeatPumpStatusCooling > 0.0f ? mCoolingPower : 0.0f);
            // Write to electrical cooling only parameter.
            mElectricalCoolingEnergyOnly.writeValue(mWWHeatPumpStatusCooling > 0.0f ? mCoolingElectricalPower : 0.0f);
            mEndEnergy.writeValue(mWWHeatPumpStatusCooling > 0.0f ? mCoolingElectricalPower : 0.0f);
            // The COP is looked up at the last chilled water and element 0 temperatures even when
            // the pump is idle; only the gated value is written.
            mCoolingCOP = heatPumpCoolingCOPResult(mChilledWaterOutletTemperature,
                    mSinkInletTempeature, mHeatPumpFlowRate, mSinkFlowrate);
            mCoolingCOPofWWHeatPump.writeValue(mWWHeatPumpStatusCooling > 0.0f ? mCoolingCOP : 0.0f);
            mStatusCooling.writeValue(mWWHeatPumpStatusCooling);   //Operation mode Value 1= on, 0=off

            mFuelSavingST.writeValue(1.0f);
            mImpededCO2ST.writeValue(1.0f);
            mEnergySavingST.writeValue(1.0f);
            mFuelSavingHP.writeValue(1.0f);
            mImpededCO2HP.writeValue(1.0f);
            mEnergySavingHP.writeValue(1.0f);
            mEmissionCO2.writeValue(mEndEnergy.getFloatBaseUnit() / 1000000000 * mFuelCo2Emission * SimulationTime.timestep);

            break;

            // Type HeatingCooling for both Heating- and Cooling.
            case HeatingCooling:

                // Released energy is the absolute value of mPower, so heating and cooling both
                // count as positive, while the exchange output keeps the sign.
                mEnergyFromToSystem.writeValue((mWWHeatPumpStatusCooling > 0.0f || mWWHeatPumpStatus == HeatPumpOperationStatus.On) ? mPower : 0.0f);
                mReleasedEnergy.writeValue((mWWHeatPumpStatusCooling > 0.0f || mWWHeatPumpStatus == HeatPumpOperationStatus.On) ? Math.abs(mPower) : 0.0f);

                // Write to heating parameter.
                mHeatingEnergy.writeValue(mWWHeatPumpStatus == HeatPumpOperationStatus.On ? mHeatingPower : 0.0f);
                
                // Write to cooling parameter.
                mCoolingEnergy.writeValue((mWWHeatPumpStatusCooling > 0.0f) && (mWWHeatPumpStatus == HeatPumpOperationStatus.Off) ? mCoolingPower : 0.0f);
                // End energy is the electrical input of whichever branch ran, whenever either
                // state is on.
                mEndEnergy.writeValue((mWWHeatPumpStatusCooling > 0.0f || mWWHeatPumpStatus == HeatPumpOperationStatus.On) ? mElectricalPower : 0.0f);
                
                // Write to electrical heating parameter.
                mElectricalHeating.writeValue(mWWHeatPumpStatus == HeatPumpOperationStatus.On ? mHeatingElectricalPower : 0.0f);
                
                // Write to electrical cooling parameter.
                mElectricalCooling.writeValue((mWWHeatPumpStatusCooling > 0.0f) && (mWWHeatPumpStatus == HeatPumpOperationStatus.Off) ? mCoolingElectricalPower : 0.0f);
                mCoolingCOP = heatPumpCoolingCOPResult(mChilledWaterOutletTemperature,
                        mSinkInletTempeature, mHeatPumpFlowRate, mSinkFlowrate);
                // Cooling outputs require heating off, which matches the priority of the heating
                // branch in computePreliminaryPower.
                mCoolingCOPofWWHeatPump.writeValue((mWWHeatPumpStatusCooling > 0.0f) && (mWWHeatPumpStatus == HeatPumpOperationStatus.Off) ? mCoolingCOP : 0.0f);
                // The heating COP comes from the COP table at the last load-side estimate and
                // source temperature.
                mCOPofWWHeatPump.writeValue(mWWHeatPumpStatus == HeatPumpOperationStatus.On ? heatPumpHeatingCOPResult(mHeatInletTemperature,
                        mSourceInletTempeature, mHeatPumpFlowRate, mSinkFlowrate) : 0.0f);

                // Display on GUI.
                mStatusCooling.writeValue(mWWHeatPumpStatusCooling);                     //Operation mode Value 1= on, 0=off
                // mStatus is written as 1 or 0 from the heating state.
                mStatus.writeValue(mWWHeatPumpStatus == HeatPumpOperationStatus.On ? 1.0f : 0.0f);               //Operation mode Value 1= on, 0=off

                // DUMMY - NOT USED
                mFuelSavingST.writeValue(1.0f);
                mImpededCO2ST.writeValue(1.0f);
                mEnergySavingST.writeValue(1.0f);
                mFuelSavingHP.writeValue(1.0f);
                mImpededCO2HP.writeValue(1.0f);
                mEnergySavingHP.writeValue(1.0f);
                mEmissionCO2.writeValue(mEndEnergy.getFloatBaseUnit() / 1000000000 * mFuelCo2Emission * SimulationTime.timestep);
                break;

        }

        // Both statuses are read after this step's writes above.
        boolean status = (mStatus.getFloatBaseUnit() > 0.0f);
        boolean statusCooling = (mStatusCooling.getFloatBaseUnit() > 0.0f);

        // Count the start-ups of the heat pump.
        if (SimulationTime.simulationStarted) {
            // When SimulationTime.simulationStarted is false, mLastStatus is cleared. So the first step with SimulationTime.simulationStarted true counts a
            // start if the unit is already on.
            if (status && !mLastStatus) {
                //this ignores if the cycle had been already running from the start,
                // and only counts the startups during the timerange
                mWWHeatPumpPulsing.writeValue(mWWHeatPumpPulsing.getFloatBaseUnit() + 1.0f);
            } else {
                mWWHeatPumpPulsing.writeValue(mWWHeatPumpPulsing.getFloatBaseUnit());
            }
            mLastStatus = status;
        } else {
            mLastStatus = false;
        }

        if (SimulationTime.simulationStarted) {
            // Cooling starts add to the same counter as heating starts, so a step where both
            // switch on adds 2.
            if (statusCooling && !mLastStatusCooling) {
                //this ignores if the cycle had been already running from the start,
                // and only counts the startups during the timerange
                mWWHeatPumpPulsing.writeValue(mWWHeatPumpPulsing.getFloatBaseUnit() + 1.0f);
            } else {
                mWWHeatPumpPulsing.writeValue(mWWHeatPumpPulsing.getFloatBaseUnit());
            }
            mLastStatusCooling = statusCooling;
        } else {
            mLastStatusCooling = false;
        }

        // A warning is added at every step while its flag is set, not once per event.
        if (mHighPressureErrorFirstType) {
            mVariant.getSimulationWarnings().add(
                    new SimulationUserWarning(
                    SimulationUserWarning.WarningCode.WWHeatPumpColdSideInflowTemperatureExceeded, this));
        }
        if (mHighPressureErrorSecondType) {
            mVariant.getSimulationWarnings().add(
                    new SimulationUserWarning(
                    SimulationUserWarning.WarningCode.WWHeatPumpWarmSideInflowTemperatureExceeded, this));
        }

        if (mTemperatureSourceLowPressureFailure) {
            mVariant.getSimulationWarnings().add(
                    new SimulationUserWarning(
                    SimulationUserWarning.WarningCode.WWHeatPumpColdSideInflowTemperatureUnderrun, this));
        }
        if (mLowPressureErrorLoadTypeCoolingMode) {
            mVariant.getSimulationWarnings().add(
                    new SimulationUserWarning(
                    SimulationUserWarning.WarningCode.WWHeatPumpChilledSideInflowTemperatureUnderrun, this));
        }

        // Each step where heating or cooling is on adds SimulationTime.timestep / 3600. For example, SimulationTime.timestep of 900 gives
        // 0.25.
        mOperationTime.writeValue(
                ((mStatus.getFloatBaseUnit() > 0.0f) || (mStatusCooling.getFloatBaseUnit() > 0.0f)
                ? ( SimulationTime.timestep / (60.f * 60.f )) : 0.0f));
    }

    /**
     * End of simulation output.
     */
    @Override
    public void terminateSimulation() {

        // The base finishes first. The released and end energy outputs are then hidden in every
        // mode, and each mode shows its own outputs and gets monthly COPs from energy ratios.
        super.terminateSimulation();

        mEnergySavingST.setShowMinMax(false);
        mEnergySavingHP.setShowMinMax(false);
        mEnergyFromToSystem.setShowMinMax(false);
        mEmissionCO2.setShowMinMax(false);
        mOperationTime.setIsVisibleInGraph(false);
        mReleasedEnergy.setIsVisible(false);
        mReleasedEnergy.setIsVisibleInGraph(false);
       mEndEnergy.setIsVisible(false);
       mEndEnergy.setIsVisibleInGraph(false);
        // Single modes show their Only variants; the combined mode shows the unsuffixed outputs,
        // the exchange output and both statuses.
        switch (getOperationMode()) {

            case Heating:

                mCOPofWWHeatPump.setShowMinMax(false);
                mHeatingEnergy.setIsVisible(false);
                mHeatingEnergy.setIsVisibleInGraph(false);
                mHeatingEnergyOnly.setIsVisible(true);
                mHeatingEnergyOnly.setIsVisibleInGraph(true);
                mCoolingEnergyOnly.setIsVisible(false);
                mCoolingEnergyOnly.setIsVisibleInGraph(false);
                mCoolingEnergy.setIsVisible(false);
                mCoolingEnergy.setIsVisibleInGraph(false);
                mElectricalHeatingEnergyOnly.setIsVisible(true);
                mElectricalHeatingEnergyOnly.setIsVisibleInGraph(true);
                mElectricalCoolingEnergyOnly.setIsVisible(false);
                mElectricalCoolingEnergyOnly.setIsVisibleInGraph(false);
                mElectricalHeating.setIsVisible(false);
                mElectricalHeating.setIsVisibleInGraph(false);
                mElectricalCooling.setIsVisible(false);
                mElectricalCooling.setIsVisibleInGraph(false);
                mCoolingCOPofWWHeatPump.setIsVisible(false);
                mCoolingCOPofWWHeatPump.setIsVisibleInGraph(false);
                mCOPofWWHeatPump.setIsVisible(true);
                mCOPofWWHeatPump.setIsVisibleInGraph(true);
                mEnergyFromToSystem.setIsVisible(false);
                mEnergyFromToSystem.setIsVisibleInGraph(false);
                mStatusCooling.setIsVisible(false);
                mStatusCooling.setIsVisibleInGraph(false);
                mStatus.setIsVisible(true);
                mStatus.setIsVisibleInGraph(true);
                // Monthly COP from the energy ratio
                for (int month = 0; month <= 12; month++) {
                    // Runs over indices 0 to 12. A heating energy of 900 over an electrical energy
                    // of 200 gives 4.5. A month with no energy gives 0 / 0 = NaN, which fails the
                    // > 0 test, so 0 is stored.
                    mCOPofWWHeatPump.getMonthlyFloatBaseUnit()[month]
                            = (mHeatingEnergyOnly.getMonthlyFloatBaseUnit()[month] / mElectricalHeatingEnergyOnly.getMonthlyFloatBaseUnit()[month]) > 0.0f
                            ? mHeatingEnergyOnly.getMonthlyFloatBaseUnit()[month] / mElectricalHeatingEnergyOnly.getMonthlyFloatBaseUnit()[month] : 0.0f;
                }

                break;

            case Cooling:

                mHeatingEnergy.setIsVisible(false);
                mHeatingEnergy.setIsVisibleInGraph(false);
                mHeatingEnergyOnly.setIsVisible(false);
                mHeatingEnergyOnly.setIsVisibleInGraph(false);
                mCoolingEnergyOnly.setIsVisible(true);
                mCoolingEnergyOnly.setIsVisibleInGraph(true);
                mCoolingEnergy.setIsVisible(false);
                mCoolingEnergy.setIsVisibleInGraph(false);
                mElectricalHeatingEnergyOnly.setIsVisible(false);
                mElectricalHeatingEnergyOnly.setIsVisibleInGraph(false);
                mElectricalCoolingEnergyOnly.setIsVisible(true);
                mElectricalCoolingEnergyOnly.setIsVisibleInGraph(true);
                mElectricalHeating.setIsVisible(false);
                mElectricalHeating.setIsVisibleInGraph(false);
                mElectricalCooling.setIsVisible(false);
                mElectricalCooling.setIsVisibleInGraph(false);
                mCoolingCOPofWWHeatPump.setIsVisible(true);
                mCoolingCOPofWWHeatPump.setIsVisibleInGraph(true);
                mCOPofWWHeatPump.setIsVisible(false);
                mCOPofWWHeatPump.setIsVisibleInGraph(false);
                mEnergyFromToSystem.setIsVisible(false);
                mEnergyFromToSystem.setIsVisibleInGraph(false);
                mStatusCooling.setIsVisible(true);
                mStatusCooling.setIsVisibleInGraph(true);
                mStatus.setIsVisible(false);
                mStatus.setIsVisibleInGraph(false);
                mCoolingCOPofWWHeatPump.setShowMinMax(false);
                // Monthly COP from the energy ratio
                for (int month = 0; month <= 12; month++) {
                    // Same energy ratio for cooling; for example, 600 over 150 gives 4.0.
                    mCoolingCOPofWWHeatPump.getMonthlyFloatBaseUnit()[month]
                            = (mCoolingEnergyOnly.getMonthlyFloatBaseUnit()[month] / mElectricalCoolingEnergyOnly.getMonthlyFloatBaseUnit()[month]) > 0.0f
                            ? mCoolingEnergyOnly.getMonthlyFloatBaseUnit()[month] / mElectricalCoolingEnergyOnly.getMonthlyFloatBaseUnit()[month] : 0.0f;
                }

                break;

            case HeatingCooling:

                mHeatingEnergy.setIsVisible(true);
                mHeatingEnergy.setIsVisibleInGraph(true);
                mHeatingEnergyOnly.setIsVisible(false);
                mHeatingEnergyOnly.setIsVisibleInGraph(false);
                mCoolingEnergyOnly.setIsVisible(false);
                mCoolingEnergyOnly.setIsVisibleInGraph(false);
                mCoolingCOPofWWHeatPump.setShowMinMax(false);
                mCoolingEnergy.setIsVisible(true);
                mCoolingEnergy.setIsVisibleInGraph(true);
                mElectricalHeating.setIsVisible(true);
                mElectricalHeating.setIsVisibleInGraph(true);

                mElectricalCooling.setIsVisible(true);
                mElectricalCooling.setIsVisibleInGraph(true);
                mElectricalHeatingEnergyOnly.setIsVisible(false);
                mElectricalHeatingEnergyOnly.setIsVisibleInGraph(false);
                mElectricalCoolingEnergyOnly.setIsVisible(false);
                mElectricalCoolingEnergyOnly.setIsVisibleInGraph(false);
                mCoolingCOPofWWHeatPump.setIsVisible(true);
                mCoolingCOPofWWHeatPump.setIsVisibleInGraph(true);
                mCOPofWWHeatPump.setIsVisible(true);
                mCOPofWWHeatPump.setIsVisibleInGraph(true);
                mEnergyFromToSystem.setIsVisible(true);
                mEnergyFromToSystem.setIsVisibleInGraph(true);
                mStatusCooling.setIsVisible(true);
                mStatusCooling.setIsVisibleInGraph(true);
                mStatus.setIsVisible(true);
                mStatus.setIsVisibleInGraph(true);
                mCOPofWWHeatPump.setShowMinMax(false);
                // Monthly COP from the energy ratio
                for (int month = 0; month <= 12; month++) {
                    // The combined mode uses the unsuffixed heating and electrical heating
                    // energies.
                    mCOPofWWHeatPump.getMonthlyFloatBaseUnit()[month]
                            = (mHeatingEnergy.getMonthlyFloatBaseUnit()[month] / mElectricalHeating.getMonthlyFloatBaseUnit()[month]) > 0.0f
                            ? mHeatingEnergy.getMonthlyFloatBaseUnit()[month] / mElectricalHeating.getMonthlyFloatBaseUnit()[month] : 0.0f;
                }
                mCoolingCOPofWWHeatPump.setShowMinMax(false);
                // Monthly COP from the energy ratio
                for (int month = 0; month <= 12; month++) {
                    // The cooling COP uses the unsuffixed cooling energies in the same way.
                    mCoolingCOPofWWHeatPump.getMonthlyFloatBaseUnit()[month]
                            = (mCoolingEnergy.getMonthlyFloatBaseUnit()[month] / mElectricalCooling.getMonthlyFloatBaseUnit()[month]) > 0.0f
                            ? mCoolingEnergy.getMonthlyFloatBaseUnit()[month] / mElectricalCooling.getMonthlyFloatBaseUnit()[month] : 0.0f;
                }

                break;

        }
        // Monthly start-up counts from the cumulative counter.
        for (int month = 1; month <= 12; month++) {
            // The values for months 1 to 12 are the difference between the counter's readings for
            // that month with second argument 2 and with 1. Index 0 gets reading 2 of month 12.
            mWWHeatPumpPulsing.getMonthlyFloatBaseUnit()[month] = mWWHeatPumpPulsing.getMonthlyFloatDispUnit(month, 2)
                    - mWWHeatPumpPulsing.getMonthlyFloatDispUnit(month, 1);
        }
        mWWHeatPumpPulsing.getMonthlyFloatBaseUnit()[0] = mWWHeatPumpPulsing.getMonthlyFloatDispUnit(12, 2);
        mWWHeatPumpPulsing.setShowMinMax(false);

        mOperationTime.setShowMinMax(false);

    }

	/**
	 * The heating electrical power result in kW for specific water and ambient air temperature,
	 * linearly interpolated from the table values.
	 * 
	 * @param TBEL - the flow temperature in °C
	 * @param TAMB - the ambient temperature in °C
	 * @param dT - the flow diff temperature for lower spread defined in °C
	 * @param Pref - the reference power for COP definition
	*/
	private float heatPumpHeatingElectricalPowerResult(float TBEL, float TAMB, float dT, float Pref) {

		// Bilinear lookup in the electrical input table, with TBEL choosing the row band and TAMB
		// the column segment. From 19 up to below 38 only row 38 is used. Bands 38 to 43, 43 to 49
		// and 49 to 52 blend two rows over 5, 6 and 3. Above 52 only row 52 is used. Below 19, or
		// for NaN input, no branch matches and 0 is returned.
		float tmpResInt = 0, tmpAA = 0;
		float res = 0;

		if (TBEL < 38 && TBEL >= 19) {

			if (TAMB <  2) res = mHeatingElectricalPower2W38;
			// Straight line through columns 2 and 4. For example, values 3.0 and 2.6 at TAMB 3
			// give (0.4 / -2) * 1 + 3.0 = 2.8.
			if (TAMB >= 2  && TAMB <= 4) res = (mHeatingElectricalPower2W38 - mHeatingElectricalPower4W38)/(2-4)*(TAMB-2) + mHeatingElectricalPower2W38;
			if (TAMB >  4  && TAMB <= 10) res = (mHeatingElectricalPower4W38 - mHeatingElectricalPower10W38)/(4-10)*(TAMB-4) + mHeatingElectricalPower4W38;
			if (TAMB > 10 && TAMB <= 16) res = (mHeatingElectricalPower10W38 - mHeatingElectricalPower16W38)/(10-16)*(TAMB-10) + mHeatingElectricalPower10W38;
			if (TAMB > 16  && TAMB <= 21) res = (mHeatingElectricalPower16W38 - mHeatingElectricalPower21W38)/(16-21)*(TAMB-16) + mHeatingElectricalPower16W38;
			if (TAMB > 21) res = mHeatingElectricalPower21W38;

		}

		if (TBEL >= 38. && TBEL <= 43.) {

			// Below column 2, and likewise above column 21, the two rows are averaged rather than
			// blended by TBEL.
			if (TAMB <  2) res = (mHeatingElectricalPower2W38 + mHeatingElectricalPower2W43)/(2);

			if (TAMB >= 2  && TAMB <= 4) {
				// tmpAA is the row-38 value at TAMB and tmpResInt is the step to row 43 at the
				// same TAMB; the result moves from row 38 by (TBEL - 38) / 5 of that step.
				tmpAA = (mHeatingElectricalPower2W38 - mHeatingElectricalPower4W38)/(2-4)*(TAMB-2) + mHeatingElectricalPower2W38;
				tmpResInt = (mHeatingElectricalPower2W43 - mHeatingElectricalPower4W43)/(2-4)*(TAMB-2) + mHeatingElectricalPower2W43 - tmpAA;
				res = tmpResInt/5*(TBEL-38) + tmpAA;
			}

			if (TAMB >  4  && TAMB <= 10) {
				tmpAA = (mHeatingElectricalPower4W38 - mHeatingElectricalPower10W38)/(4-10)*(TAMB-4) + mHeatingElectricalPower4W38;
				tmpResInt = (mHeatingElectricalPower4W43 - mHeatingElectricalPower10W43)/(4-10)*(TAMB-4) + mHeatingElectricalPower4W43 - tmpAA;
				res = tmpResInt/5*(TBEL-38) + tmpAA;
			}

			if (TAMB > 10 && TAMB <= 16) {
				tmpAA = (mHeatingElectricalPower10W38 - mHeatingElectricalPower16W38)/(10-16)*(TAMB-10) + mHeatingElectricalPower10W38;
				tmpResInt = (mHeatingElectricalPower10W43 - mHeatingElectricalPower16W43)/(10-16)*(TAMB-10) + mHeatingElectricalPower10W43 - tmpAA;
				res = tmpResInt/5*(TBEL-38) + tmpAA;
			}

			if (TAMB > 16  && TAMB <= 21) {
				tmpAA = (mHeatingElectricalPower16W38 - mHeatingElectricalPower21W38)/(16-21)*(TAMB-16) + mHeatingElectricalPower16W38;
				tmpResInt = (mHeatingElectricalPower16W43 - mHeatingElectricalPower21W43)/(16-21)*(TAMB-16) + mHeatingElectricalPower16W43 - tmpAA;
				res = tmpResInt/5*(TBEL-38) + tmpAA;
			}

			if (TAMB > 21) res = (mHeatingElectricalPower21W38 + mHeatingElectricalPower21W43)/(2);
		}

		if (TBEL > 43. && TBEL <= 49.) {

			if (TAMB <  2) res = (mHeatingElectricalPower2W43 + mHeatingElectricalPower2W49)/(2);

			if (TAMB >= 2  && TAMB <= 4) {
				tmpAA = (mHeatingElectricalPower2W43 - mHeatingElectricalPower4W43)/(2-4)*(TAMB-2) + mHeatingElectricalPower2W43;
				tmpResInt = (mHeatingElectricalPower2W49 - mHeatingElectricalPower4W49)/(2-4)*(TAMB-2) + mHeatingElectricalPower2W49 - tmpAA;
				res = tmpResInt/(49-43)*(TBEL-43) + tmpAA;
			}

			if (TAMB >  4  && TAMB <= 10) {
				tmpAA = (mHeatingElectricalPower4W43 - mHeatingElectricalPower10W43)/(4-10)*(TAMB-4) + mHeatingElectricalPower4W43;
				tmpResInt = (mHeatingElectricalPower4W49 - mHeatingElectricalPower10W49)/(4-10)*(TAMB-4) + mHeatingElectricalPower4W49 - tmpAA;
				res = tmpResInt/(49-43)*(TBEL-43) + tmpAA;
			}

			if (TAMB > 10 && TAMB <= 16) {
				tmpAA = (mHeatingElectricalPower10W43 - mHeatingElectricalPower16W43)/(10-16)*(TAMB-10) + mHeatingElectricalPower10W43;
				tmpResInt = (mHeatingElectricalPower10W49 - mHeatingElectricalPower16W49)/(10-16)*(TAMB-10) + mHeatingElectricalPower10W49 - tmpAA;
				res = tmpResInt/(49-43)*(TBEL-43) + tmpAA;
			}

			if (TAMB > 16  && TAMB <= 21) {
				tmpAA = (mHeatingElectricalPower16W43 - mHeatingElectricalPower21W43)/(16-21)*(TAMB-16) + mHeatingElectricalPower16W43;
				tmpResInt = (mHeatingElectricalPower16W49 - mHeatingElectricalPower21W49)/(16-21)*(TAMB-16) + mHeatingElectricalPower16W49 - tmpAA;
				res = tmpResInt/(49-43)*(TBEL-43) + tmpAA;
			}

			if (TAMB > 21) res = (mHeatingElectricalPower21W43 + mHeatingElectricalPower21W49)/(2);
		}

		if (TBEL > 49. && TBEL <= 52.) {

			if (TAMB <  2) res = (mHeatingElectricalPower2W49 + mHeatingElectricalPower2W52)/(2);

			if (TAMB >= 2  && TAMB <= 4) {
				tmpAA = (mHeatingElectricalPower2W49 - mHeatingElectricalPower4W49)/(2-4)*(TAMB-2) + mHeatingElectricalPower2W49;
				tmpResInt = (mHeatingElectricalPower2W52 - mHeatingElectricalPower4W52)/(2-4)*(TAMB-2) + mHeatingElectricalPower2W52 - tmpAA;
				res = tmpResInt/(52-49)*(TBEL-49) + tmpAA;
			}

			if (TAMB >  4  && TAMB <= 10) {
				tmpAA = (mHeatingElectricalPower4W49 - mHeatingElectricalPower10W49)/(4-10)*(TAMB-4) + mHeatingElectricalPower4W49;
				tmpResInt = (mHeatingElectricalPower4W52 - mHeatingElectricalPower10W52)/(4-10)*(TAMB-4) + mHeatingElectricalPower4W52 - tmpAA;
				res = tmpResInt/(52-49)*(TBEL-49) + tmpAA;
			}

			if (TAMB > 10 && TAMB <= 16) {
				tmpAA = (mHeatingElectricalPower10W49 - mHeatingElectricalPower16W49)/(10-16)*(TAMB-10) + mHeatingElectricalPower10W49;
				tmpResInt = (mHeatingElectricalPower10W52 - mHeatingElectricalPower16W52)/(10-16)*(TAMB-10) + mHeatingElectricalPower10W52 - tmpAA;
				res = tmpResInt/(52-49)*(TBEL-49) + tmpAA;
			}

			if (TAMB > 16  && TAMB <= 21) {
				// For example, with 2.4 and 2.2 on row 49 and 2.6 and 2.4 on row 52 at columns 16
				// and 21, TBEL 50.5 and TAMB 18 give tmpAA = 2.32 and tmpResInt = 0.2, so the
				// result is 2.32 + 0.2 / 3 * 1.5 = 2.42.
				tmpAA = (mHeatingElectricalPower16W49 - mHeatingElectricalPower21W49)/(16-21)*(TAMB-16) + mHeatingElectricalPower16W49;
				tmpResInt = (mHeatingElectricalPower16W52 - mHeatingElectricalPower21W52)/(16-21)*(TAMB-16) + mHeatingElectricalPower16W52 - tmpAA;
				res = tmpResInt/(52-49)*(TBEL-49) + tmpAA;
			}

			if (TAMB > 21) res = (mHeatingElectricalPower21W49 + mHeatingElectricalPower21W52)/(2);
		}

		/*
		 * Over 52°C TBEL
		 */
		if (TBEL > 52) {

			// Above 52 only row 52 is used, held at its edge columns.
			if (TAMB <  2) res = mHeatingElectricalPower2W52;
			if (TAMB >= 2  && TAMB <= 4) res = (mHeatingElectricalPower2W52 - mHeatingElectricalPower4W52)/(2-4)*(TAMB-2) + mHeatingElectricalPower2W52;
			if (TAMB >  4  && TAMB <= 10) res = (mHeatingElectricalPower4W52 - mHeatingElectricalPower10W52)/(4-10)*(TAMB-4) + mHeatingElectricalPower4W52;
			if (TAMB > 10 && TAMB <= 16) res = (mHeatingElectricalPower10W52 - mHeatingElectricalPower16W52)/(10-16)*(TAMB-10) + mHeatingElectricalPower10W52;
			if (TAMB > 16  && TAMB <= 21) res = (mHeatingElectricalPower16W52 - mHeatingElectricalPower21W52)/(16-21)*(TAMB-16) + mHeatingElectricalPower16W52;
			if (TAMB > 21) res = mHeatingElectricalPower21W52;

		}
		return res;

	}
	
	/**
	 * The heating result in kW for specific water and ambient air temperature,
	 * linearly interpolated from the table values.
	 * 
	 * @param TBEL - the flow temperature in °C
	 * @param TAMB - the ambient temperature in °C
	 * @param dT - the flow diff temperature for lower spread defined in °C
	 * @param Pref - the reference power for COP definition
	*/
	private float heatPumpHeatingResult(float TBEL, float TAMB, float dT, float Pref) {

		// Same row bands and column segments as the electrical lookup, applied to the heating
		// capacity table; it also returns 0 below 19.
		float tmpResInt = 0, tmpAA = 0;
		float res = 0;

		if (TBEL < 38 && TBEL >= 19) {

			if (TAMB <  2) res = mHeatingPower2W38;
			if (TAMB >= 2  && TAMB <= 4) res = (mHeatingPower2W38 - mHeatingPower4W38)/(2-4)*(TAMB-2) + mHeatingPower2W38;
			if (TAMB >  4  && TAMB <= 10) res = (mHeatingPower4W38 - mHeatingPower10W38)/(4-10)*(TAMB-4) + mHeatingPower4W38;
			if (TAMB > 10 && TAMB <= 16) res = (mHeatingPower10W38 - mHeatingPower16W38)/(10-16)*(TAMB-10) + mHeatingPower10W38;
			if (TAMB > 16  && TAMB <= 21) res = (mHeatingPower16W38 - mHeatingPower21W38)/(16-21)*(TAMB-16) + mHeatingPower16W38;
			if (TAMB > 21) res = mHeatingPower21W38;

		}

		if (TBEL >= 38. && TBEL <= 43.) {

			if (TAMB <  2) res = (mHeatingPower2W38 + mHeatingPower2W43)/(2);
			
			if (TAMB >= 2  && TAMB <= 4) {
				tmpAA = (mHeatingPower2W38 - mHeatingPower4W38)/(2-4)*(TAMB-2) + mHeatingPower2W38;
			    tmpResInt = (mHeatingPower2W43 - mHeatingPower4W43)/(2-4)*(TAMB-2) + mHeatingPower2W43 - tmpAA;
			    res = tmpResInt/5*(TBEL-38) + tmpAA;
				}
			
			if (TAMB >  4  && TAMB <= 10) {
				// For example, with 10 and 13 on row 38 and 9 and 12 on row 43 at columns 4 and
				// 10, TBEL 40 and TAMB 7 give tmpAA = 11.5 and tmpResInt = -1.0, so the result is
				// 11.5 - 1.0 / 5 * 2 = 11.1.
				tmpAA = (mHeatingPower4W38 - mHeatingPower10W38)/(4-10)*(TAMB-4) + mHeatingPower4W38;
			    tmpResInt = (mHeatingPower4W43 - mHeatingPower10W43)/(4-10)*(TAMB-4) + mHeatingPower4W43 - tmpAA;
			    res = tmpResInt/5*(TBEL-38) + tmpAA;
				}
			
			if (TAMB > 10 && TAMB <= 16) {
				tmpAA = (mHeatingPower10W38 - mHeatingPower16W38)/(10-16)*(TAMB-10) + mHeatingPower10W38;
			    tmpResInt = (mHeatingPower10W43 - mHeatingPower16W43)/(10-16)*(TAMB-10) + mHeatingPower10W43 - tmpAA;
			    res = tmpResInt/5*(TBEL-38) + tmpAA;
				}
			
			if (TAMB > 16  && TAMB <= 21) {
				tmpAA = (mHeatingPower16W38 - mHeatingPower21W38)/(16-21)*(TAMB-16) + mHeatingPower16W38;
			    tmpResInt = (mHeatingPower16W43 - mHeatingPower21W43)/(16-21)*(TAMB-16) + mHeatingPower16W43 - tmpAA;
			    res = tmpResInt/5*(TBEL-38) + tmpAA;
				}
			
			if (TAMB > 21) res = (mHeatingPower21W38 + mHeatingPower21W43)/(2);

		}

		if (TBEL > 43. && TBEL <= 49.) {

			if (TAMB <  2) res = (mHeatingPower2W43 + mHeatingPower2W49)/(2);
			if (TAMB >= 2  && TAMB <= 4) {
				tmpAA = (mHeatingPower2W43 - mHeatingPower4W43)/(2-4)*(TAMB-2) + mHeatingPower2W43;
			    tmpResInt = (mHeatingPower2W49 - mHeatingPower4W49)/(2-4)*(TAMB-2) + mHeatingPower2W49 - tmpAA;
			    res = tmpResInt/(49-43)*(TBEL-43) + tmpAA;
				}
			
			if (TAMB >  4  && TAMB <= 10) {
				tmpAA = (mHeatingPower4W43 - mHeatingPower10W43)/(4-10)*(TAMB-4) + mHeatingPower4W43;
			    tmpResInt = (mHeatingPower4W49 - mHeatingPower10W49)/(4-10)*(TAMB-4) + mHeatingPower4W49 - tmpAA;
			    res = tmpResInt/(49-43)*(TBEL-43) + tmpAA;
				}
			
			if (TAMB > 10 && TAMB <= 16) {
				tmpAA = (mHeatingPower10W43 - mHeatingPower16W43)/(10-16)*(TAMB-10) + mHeatingPower10W43;
			    tmpResInt = (mHeatingPower10W49 - mHeatingPower16W49)/(10-16)*(TAMB-10) + mHeatingPower10W49 - tmpAA;
			    res = tmpResInt/(49-43)*(TBEL-43) + tmpAA;
				}
			
			if (TAMB > 16  && TAMB <= 21) {
				tmpAA = (mHeatingPower16W43 - mHeatingPower21W43)/(16-21)*(TAMB-16) + mHeatingPower16W43;
			    tmpResInt = (mHeatingPower16W49 - mHeatingPower21W49)/(16-21)*(TAMB-16) + mHeatingPower16W49 - tmpAA;
			    res = tmpResInt/(49-43)*(TBEL-43) + tmpAA;
				}
			
			if (TAMB > 21) res = (mHeatingPower21W43 + mHeatingPower21W49)/(2);

		}
		
		if (TBEL > 49. && TBEL <= 52.) {

			if (TAMB <  2) res = (mHeatingPower2W49 + mHeatingPower2W52)/(2);
			if (TAMB >= 2  && TAMB <= 4) {
				tmpAA = (mHeatingPower2W49 - mHeatingPower4W49)/(2-4)*(TAMB-2) + mHeatingPower2W49;
			    tmpResInt = (mHeatingPower2W52 - mHeatingPower4W52)/(2-4)*(TAMB-2) + mHeatingPower2W52 - tmpAA;
			    res = tmpResInt/(52-49)*(TBEL-49) + tmpAA;
				}
			
			if (TAMB >  4  && TAMB <= 10) {
				tmpAA = (mHeatingPower4W49 - mHeatingPower10W49)/(4-10)*(TAMB-4) + mHeatingPower4W49;
			    tmpResInt = (mHeatingPower4W52 - mHeatingPower10W52)/(4-10)*(TAMB-4) + mHeatingPower4W52 - tmpAA;
			    res = tmpResInt/(52-49)*(TBEL-49) + tmpAA;
				}
			
			if (TAMB > 10 && TAMB <= 16) {
				tmpAA = (mHeatingPower10W49 - mHeatingPower16W49)/(10-16)*(TAMB-10) + mHeatingPower10W49;
			    tmpResInt = (mHeatingPower10W52 - mHeatingPower16W52)/(10-16)*(TAMB-10) + mHeatingPower10W52 - tmpAA;
			    res = tmpResInt/(52-49)*(TBEL-49) + tmpAA;
				}
			
			if (TAMB > 16  && TAMB <= 21) {
				tmpAA = (mHeatingPower16W49 - mHeatingPower21W49)/(16-21)*(TAMB-16) + mHeatingPower16W49;
			    tmpResInt = (mHeatingPower16W52 - mHeatingPower21W52)/(16-21)*(TAMB-16) + mHeatingPower16W52 - tmpAA;
			    res = tmpResInt/(52-49)*(TBEL-49) + tmpAA;
				}
			
			if (TAMB > 21) res = (mHeatingPower21W49 + mHeatingPower21W52)/(2);

		}
		
		/*
		 * Over 52°C TBEL
		 */
		if (TBEL > 52) {

			if (TAMB <  2) res = mHeatingPower2W52;
			if (TAMB >= 2  && TAMB <= 4) res = (mHeatingPower2W52 - mHeatingPower4W52)/(2-4)*(TAMB-2) + mHeatingPower2W52;
			if (TAMB >  4  && TAMB <= 10) res = (mHeatingPower4W52 - mHeatingPower10W52)/(4-10)*(TAMB-4) + mHeatingPower4W52;
			if (TAMB > 10 && TAMB <= 16) res = (mHeatingPower10W52 - mHeatingPower16W52)/(10-16)*(TAMB-10) + mHeatingPower10W52;
			if (TAMB > 16  && TAMB <= 21) res = (mHeatingPower16W52 - mHeatingPower21W52)/(16-21)*(TAMB-16) + mHeatingPower16W52;
			if (TAMB > 21) res = mHeatingPower21W52;

		}
		return res;

	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// -- Berechnung des COP abhängig von der Wärmenetztemperatur (38°C, 43°C...) und der 
	//			Umgebungstemperatur
	
	private float heatPumpHeatingCOPResult(float TWWWaerme, float TUmgebung, float HeatPumpPwrHeatingMax, float HeatPumpCOPHeatingMax){
		
		// COP lookup with the same bands as the heating lookups, written with the divisors -2, -6
		// and -5 in place of (2 - 4), (4 - 10) and (16 - 21). Each blended formula computes lower
		// + (upper - lower) / row spacing * (TWWWaerme - lower row), writing the lower-row
		// expression twice.
		float Quellwaermeleistung, COPHeating, COPCooling;
		Quellwaermeleistung = 0;
		COPHeating = 0;
		COPCooling = 0;
		
			//................................................
			// heating COP bei THV/TRV = 38°C
		if(TWWWaerme < 38	&&	TWWWaerme >= 19		){//	--> COP_Wärme_bei_TVorlauf/TRücklauf_WWaerme = 38		
				//Schritt 1: Festlegen der Leistungsdaten bei +2°C
				if(TUmgebung < 2){																	// --> COP_Wärme_bei_TUmgebung = 2
					COPHeating = mHeatingCOP2W38;
				}
				// Schritt 2: Lineare Interplation der COP-Daten für den Bereich 2°C bis 4°C
				if(TUmgebung >= 2	&&	TUmgebung <= 4){
					COPHeating = (((mHeatingCOP2W38-mHeatingCOP4W38)/-2)*(TUmgebung-2))+mHeatingCOP2W38;
				}
				// Schritt 3: Lineare Interplation der COP-Daten für den Bereich 4°C bis 10°C
				if(TUmgebung > 4	&&	TUmgebung <= 10){
					COPHeating = (((mHeatingCOP4W38-mHeatingCOP10W38)/-6)*(TUmgebung-4))+mHeatingCOP4W38;
				}
				// Schritt 4: Lineare Interplation der COP-Daten für den Bereich 10°C bis 16°C
				if(TUmgebung > 10	&&	TUmgebung <= 16){
					COPHeating = (((mHeatingCOP10W38-mHeatingCOP16W38)/-6)*(TUmgebung-10))+mHeatingCOP10W38;
				}
				// Schritt 5: Lineare Interplation der COP-Daten für den Bereich 16°C bis +21/+22°C
				if(TUmgebung > 16	&&	TUmgebung <= 21){
					COPHeating = (((mHeatingCOP16W38-mHeatingCOP21W38)/-5)*(TUmgebung-16))+mHeatingCOP16W38;
				}
				// Schritt 6: Halten der COP-Daten für TLuft >= 21/+22°C
				if(TUmgebung > 21){
					COPHeating = mHeatingCOP21W38;
				}		
			}		
			//................................................
			// heating COP bei THV/TRV = 43°C
		if(TWWWaerme >= 38	&&	TWWWaerme <= 43	){//	--> COP_Wärme_bei_TVorlauf/TRücklauf_WWaerme = 43		
				// Schritt 1: Festlegen der Leistungsdaten bei +2°C
				if(TUmgebung < 2){																	// --> COP_Wärme_bei_TUmgebung = 2
					COPHeating = (mHeatingCOP2W38+mHeatingCOP2W43)/2;
				}
				// Schritt 2: Lineare Interplation der COP-Daten für den Bereich 2°C bis 4°C
				if(TUmgebung >= 2	&&	TUmgebung <= 4){
					COPHeating = ((((mHeatingCOP2W38-mHeatingCOP4W38)/-2)*(TUmgebung-2))+mHeatingCOP2W38)
								+(	((
									(((mHeatingCOP2W43-mHeatingCOP4W43)/-2)*(TUmgebung-2))+mHeatingCOP2W43
									)
									-((((mHeatingCOP2W38-mHeatingCOP4W38)/-2)*(TUmgebung-2))+mHeatingCOP2W38)
									)/5	*(TWWWaerme-38));
				}
				// Schritt 3: Lineare Interplation der COP-Daten für den Bereich 4°C bis 10°C
				if(TUmgebung > 4	&&	TUmgebung <= 10){
					COPHeating = ((((mHeatingCOP4W38-mHeatingCOP10W38)/-6)*(TUmgebung-4))+mHeatingCOP4W38)
								+(	((
									(((mHeatingCOP4W43-mHeatingCOP10W43)/-6)*(TUmgebung-4))+mHeatingCOP4W43
									)
									-((((mHeatingCOP4W38-mHeatingCOP10W38)/-6)*(TUmgebung-4))+mHeatingCOP4W38)
									)/5	*(TWWWaerme-38));
				}			
				// Schritt 4: Lineare Interplation der COP-Daten für den Bereich 10°C bis 16°C
				if(TUmgebung > 10	&&	TUmgebung <= 16){
					COPHeating = ((((mHeatingCOP10W38-mHeatingCOP16W38)/-6)*(TUmgebung-10))+mHeatingCOP10W38)
								+(	((
									(((mHeatingCOP10W43-mHeatingCOP16W43)/-6)*(TUmgebung-10))+mHeatingCOP10W43
									)
									-((((mHeatingCOP10W38-mHeatingCOP16W38)/-6)*(TUmgebung-10))+mHeatingCOP10W38)
									)/5	*(TWWWaerme-38));
				}		
				// Schritt 5: Lineare Interplation der COP-Daten für den Bereich 16°C bis +21/+22°C
				if(TUmgebung > 16	&&	TUmgebung <= 21){
					COPHeating = ((((mHeatingCOP16W38-mHeatingCOP21W38)/-5)*(TUmgebung-16))+mHeatingCOP16W38)
								+(	((
									(((mHeatingCOP16W43-mHeatingCOP21W43)/-5)*(TUmgebung-16))+mHeatingCOP16W43
									)
									-((((mHeatingCOP16W38-mHeatingCOP21W38)/-5)*(TUmgebung-16))+mHeatingCOP16W38)
									)/5	*(TWWWaerme-38));
				}	
				// Schritt 6: Halten der COP-Daten für TLuft >= 21/+22°C
				if(TUmgebung > 21){
					COPHeating = (mHeatingCOP21W38+mHeatingCOP21W43)/2;
				}	
		}
			//................................................
			// heating COP bei THV/TRV = 49°C
			if(TWWWaerme > 43	&&	TWWWaerme <= 49	){//	--> COP_Wärme_bei_TVorlauf/TRücklauf_WWaerme = 49		
				// Schritt 1: Festlegen der Leistungsdaten bei +2°C
				if(TUmgebung < 2){																	// --> COP_Wärme_bei_TUmgebung = 2
					COPHeating = (mHeatingCOP2W43+mHeatingCOP2W49)/2;
				}
				// Schritt 2: Lineare Interplation der COP-Daten für den Bereich 2°C bis 4°C
				if(TUmgebung >= 2	&&	TUmgebung <= 4){
					COPHeating = ((((mHeatingCOP2W43-mHeatingCOP4W43)/-2)*(TUmgebung-2))+mHeatingCOP2W43)
								+(	((
									(((mHeatingCOP2W49-mHeatingCOP4W49)/-2)*(TUmgebung-2))+mHeatingCOP2W49
									)
									-((((mHeatingCOP2W43-mHeatingCOP4W43)/-2)*(TUmgebung-2))+mHeatingCOP2W43)
									)/6	*(TWWWaerme-43));
				}			
				// Schritt 3: Lineare Interplation der COP-Daten für den Bereich 4°C bis 10°C
				if(TUmgebung > 4	&&	TUmgebung <= 10){
					COPHeating = ((((mHeatingCOP4W43-mHeatingCOP10W43)/-6)*(TUmgebung-4))+mHeatingCOP4W43)
								+(	((
									(((mHeatingCOP4W49-mHeatingCOP10W49)/-6)*(TUmgebung-4))+mHeatingCOP4W49
									)
									-((((mHeatingCOP4W43-mHeatingCOP10W43)/-6)*(TUmgebung-4))+mHeatingCOP4W43)
									)/6	*(TWWWaerme-43));
				}		
				// Schritt 4: Lineare Interplation der COP-Daten für den Bereich 10°C bis 16°C
				if(TUmgebung > 10	&&	TUmgebung <= 16){
					// For example, with COPs 4.0 and 4.6 on row 43 and 3.4 and 4.0 on row 49 at
					// columns 10 and 16, TWWWaerme 46 and TUmgebung 12 give a lower value of 4.2
					// and an upper value of 3.6, so the result is 4.2 + (3.6 - 4.2) / 6 * 3 = 3.9.
					COPHeating = ((((mHeatingCOP10W43-mHeatingCOP16W43)/-6)*(TUmgebung-10))+mHeatingCOP10W43)
								+(	((
									(((mHeatingCOP10W49-mHeatingCOP16W49)/-6)*(TUmgebung-10))+mHeatingCOP10W49
									)
									-((((mHeatingCOP10W43-mHeatingCOP16W43)/-6)*(TUmgebung-10))+mHeatingCOP10W43)
									)/6	*(TWWWaerme-43));
				}	
				// Schritt 5: Lineare Interplation der COP-Daten für den Bereich 16°C bis +21/+22°C
				if(TUmgebung > 16	&&	TUmgebung <= 21){
					COPHeating = ((((mHeatingCOP16W43-mHeatingCOP21W43)/-5)*(TUmgebung-16))+mHeatingCOP16W43)
								+(	((
									(((mHeatingCOP16W49-mHeatingCOP21W49)/-5)*(TUmgebung-16))+mHeatingCOP16W49
									)
									-((((mHeatingCOP16W43-mHeatingCOP21W43)/-5)*(TUmgebung-16))+mHeatingCOP16W43)
									)/6	*(TWWWaerme-43));
				}			
				// Schritt 6: Halten der COP-Daten für TLuft >= 21/+22°C
				if(TUmgebung > 21){
					COPHeating = (mHeatingCOP21W43+mHeatingCOP21W49)/2;
				}		
			}
			//................................................
			// heating COP bei THV/TRV = 52°C
			if(TWWWaerme > 49	&&	TWWWaerme <= 52	){//	--> COP_Wärme_bei_TVorlauf/TRücklauf_WWaerme = 52		
				// Schritt 1: Festlegen der Leistungsdaten bei +2°C
				if(TUmgebung < 2){																	// --> COP_Wärme_bei_TUmgebung = 2
					COPHeating = (mHeatingCOP2W49+mHeatingCOP2W52)/2;
				}
				// Schritt 2: Lineare Interplation der COP-Daten für den Bereich 2°C bis 4°C
				if(TUmgebung >= 2	&&	TUmgebung <= 4){
					COPHeating = ((((mHeatingCOP2W49-mHeatingCOP4W49)/-2)*(TUmgebung-2))+mHeatingCOP2W49)
								+(	((
									(((mHeatingCOP2W52-mHeatingCOP4W52)/-2)*(TUmgebung-2))+mHeatingCOP2W52
									)
									-((((mHeatingCOP2W49-mHeatingCOP4W49)/-2)*(TUmgebung-2))+mHeatingCOP2W49)
									)/3	*(TWWWaerme-49));
				}				
				// Schritt 3: Lineare Interplation der COP-Daten für den Bereich 4°C bis 10°C
				if(TUmgebung > 4	&&	TUmgebung <= 10){
					COPHeating = ((((mHeatingCOP4W49-mHeatingCOP10W49)/-6)*(TUmgebung-4))+mHeatingCOP4W49)
								+(	((
									(((mHeatingCOP4W52-mHeatingCOP10W52)/-6)*(TUmgebung-4))+mHeatingCOP4W52
									)
									-((((mHeatingCOP4W49-mHeatingCOP10W49)/-6)*(TUmgebung-4))+mHeatingCOP4W49)
									)/3	*(TWWWaerme-49));
				}
				// Schritt 4: Lineare Interplation der COP-Daten für den Bereich 10°C bis 16°C
				if(TUmgebung > 10	&&	TUmgebung <= 16){
					COPHeating = ((((mHeatingCOP10W49-mHeatingCOP16W49)/-6)*(TUmgebung-10))+mHeatingCOP10W49)
								+(	((
									(((mHeatingCOP10W52-mHeatingCOP16W52)/-6)*(TUmgebung-10))+mHeatingCOP10W52
									)
									-((((mHeatingCOP10W49-mHeatingCOP16W49)/-6)*(TUmgebung-10))+mHeatingCOP10W49)
									)/3	*(TWWWaerme-49));
				}			
				// Schritt 5: Lineare Interplation der COP-Daten für den Bereich 16°C bis +21/+22°C
				if(TUmgebung > 16	&&	TUmgebung <= 21){
					COPHeating = ((((mHeatingCOP16W49-mHeatingCOP21W49)/-5)*(TUmgebung-16))+mHeatingCOP16W49)
								+(	((
									(((mHeatingCOP16W52-mHeatingCOP21W52)/-5)*(TUmgebung-16))+mHeatingCOP16W52
									)
									-((((mHeatingCOP16W49-mHeatingCOP21W49)/-5)*(TUmgebung-16))+mHeatingCOP16W49)
									)/3	*(TWWWaerme-49));
				}		
				// Schritt 6: Halten der COP-Daten für TLuft >= 21/+22°C
				if(TUmgebung > 21){
					COPHeating = (mHeatingCOP21W49+mHeatingCOP21W52)/2;
				}					
			}
			//................................................
			// heating COP bei THV/TRV = 52°C
			if(TWWWaerme > 52	){//	--> COP_Wärme_bei_TVorlauf/TRücklauf_WWaerme = 52			
				// Schritt 1: Festlegen der Leistungsdaten bei +2°C
				if(TUmgebung < 2){																	// --> COP_Wärme_bei_TUmgebung = 2
					COPHeating = mHeatingCOP2W52;
				}
				// Schritt 2: Lineare Interplation der COP-Daten für den Bereich 2°C bis 4°C
				if(TUmgebung >= 2	&&	TUmgebung <= 4){
					COPHeating = (((mHeatingCOP2W52-mHeatingCOP4W52)/-2)*(TUmgebung-2))+mHeatingCOP2W52;
				}			
				// Schritt 3: Lineare Interplation der COP-Daten für den Bereich 4°C bis 10°C
				if(TUmgebung > 4	&&	TUmgebung <= 10){
					COPHeating = (((mHeatingCOP4W52-mHeatingCOP10W52)/-6)*(TUmgebung-4))+mHeatingCOP4W52;
				}
				// Schritt 4: Lineare Interplation der COP-Daten für den Bereich 10°C bis 16°C
				if(TUmgebung > 10	&&	TUmgebung <= 16){
					COPHeating = (((mHeatingCOP10W52-mHeatingCOP16W52)/-6)*(TUmgebung-10))+mHeatingCOP10W52;
				}	
				// Schritt 5: Lineare Interplation der COP-Daten für den Bereich 16°C bis +21/+22°C
				if(TUmgebung > 16	&&	TUmgebung <= 21){
					COPHeating = (((mHeatingCOP16W52-mHeatingCOP21W52)/-5)*(TUmgebung-16))+mHeatingCOP16W52;
				}		
				// Schritt 6: Halten der COP-Daten für TLuft >= 21/+22°C
				if(TUmgebung > 21){
					COPHeating = mHeatingCOP21W52;
				}				
			}
		
		// Below 19, or for NaN input, no band matches and 0 is returned.
		return COPHeating;		
	}	
	////////////////////////////////////////////////////////////////////////////////////////////////
	// -- Berechnung der Kälteleistung abhängig von der WW-Temperatur (5°C, 6°C...) und der 
	//			Umgebungstemperatur			
	private float heatPumpCoolingResult(float TWWKälte, float TUmgebung, float HeatPumpPwrCoolingMax, float HeatPumpCOPCoolingMax){			
			
		// Bilinear lookup in the cooling capacity table; the variable COPCooling holds the
		// capacity here. TWWKälte chooses the row: below 5 only row 5, then bands 5 to 6 up to 8
		// to 9 blended over 1, and above 9 only row 9. TUmgebung chooses the column segment among
		// 24, 27, 32 and 35, with the edge columns held outside that range.
		float Quellwaermeleistung, COPHeating, COPCooling;
		Quellwaermeleistung = 0;
		COPHeating = 0;
		COPCooling = 0;
			//................................................
			// Berechnung der Kälteleistung abhängig von WW-Temperatur (5°C, 6°C...) und Umgebungstemperatur			
			if(TWWKälte < 5	){//	--> COP_Kälte_bei_TKälte_WWKälte = 5
				// Schritt 1: Festlegen der Leistungsdaten bei 24°C
				if(TUmgebung < 24){																	// --> COP_Kälte_bei_TUmgebung = 24
					COPCooling = mCoolingPower24W5;
				}				
				// Schritt 2: Lineare Interplation der Daten für den Bereich 24°C bis 27°C
				if(TUmgebung >= 24	&&	TUmgebung <= 27){
					COPCooling = (((mCoolingPower24W5-mCoolingPower27W5)/-3)*(TUmgebung-24))+mCoolingPower24W5;
				}
				// Schritt 3: Lineare Interplation der Daten für den Bereich 27°C bis 32°C
				if(TUmgebung > 27	&&	TUmgebung <= 32){
					COPCooling = (((mCoolingPower27W5-mCoolingPower32W5)/-5)*(TUmgebung-27))+mCoolingPower27W5;
				}	
				// Schritt 4: Lineare Interplation der Daten für den Bereich 32°C bis 35°C
				if(TUmgebung > 32	&&	TUmgebung <= 35){
					COPCooling = (((mCoolingPower32W5-mCoolingPower35W5)/-3)*(TUmgebung-32))+mCoolingPower32W5;
				}	
				// Schritt 5: Halten der Daten für TLuft >= 35°C
				if(TUmgebung > 35){																	// --> COPCooling_bei_TUmgebung = 35
					COPCooling = mCoolingPower35W5;
				}							
			}					
			//................................................
			// Berechnung der Kälteleistung abhängig von WW-Temperatur (5°C, 6°C...) und Umgebungstemperatur			
			if(TWWKälte >= 5	&&	TWWKälte <= 6	){//	--> COPCooling_bei_TKälte_WWKälte = 6
				// Schritt 1: Festlegen der Leistungsdaten bei 24°C
				if(TUmgebung < 24){																	// --> COPCooling_bei_TUmgebung = 24
					// Below column 24, and likewise above 35, the two rows are averaged whatever
					// TWWKälte is inside the band.
					COPCooling = (mCoolingPower24W5+mCoolingPower24W6)/2;
				}								
				// Schritt 2: Lineare Interplation der Daten für den Bereich 24°C bis 27°C
				if(TUmgebung >= 24	&&	TUmgebung <= 27){
					// For example, with 10 and 9 on row 5 and 10.6 and 9.6 on row 6 at columns 24
					// and 27, TWWKälte 5.5 and TUmgebung 25.5 give 9.5 on row 5 and 10.1 on row 6,
					// so the result is 9.5 + 0.6 * 0.5 = 9.8.
					COPCooling = ((((mCoolingPower24W5-mCoolingPower27W5)/-3)*(TUmgebung-24))+mCoolingPower24W5)
								+(	((
									(((mCoolingPower24W6-mCoolingPower27W6)/-3)*(TUmgebung-24))+mCoolingPower24W6
									)
									-((((mCoolingPower24W5-mCoolingPower27W5)/-3)*(TUmgebung-24))+mCoolingPower24W5)
									)/1*(TWWKälte-5));
				}			
				// Schritt 3: Lineare Interplation der Daten für den Bereich 27°C bis 32°C
				if(TUmgebung > 27	&&	TUmgebung <= 32){
					COPCooling = ((((mCoolingPower27W5-mCoolingPower32W5)/-5)*(TUmgebung-27))+mCoolingPower27W5)
								+(	((
									(((mCoolingPower27W6-mCoolingPower32W6)/-5)*(TUmgebung-27))+mCoolingPower27W6
									)
									-((((mCoolingPower27W5-mCoolingPower32W5)/-5)*(TUmgebung-27))+mCoolingPower27W5)
									)/1*(TWWKälte-5));
				}	
				// Schritt 4: Lineare Interplation der Daten für den Bereich 32°C bis 35°C
				if(TUmgebung > 32	&&	TUmgebung <= 35){
					COPCooling = ((((mCoolingPower32W5-mCoolingPower35W5)/-3)*(TUmgebung-32))+mCoolingPower32W5)
								+(	((
									(((mCoolingPower32W6-mCoolingPower35W6)/-3)*(TUmgebung-32))+mCoolingPower32W6
									)
									-((((mCoolingPower32W5-mCoolingPower35W5)/-3)*(TUmgebung-32))+mCoolingPower32W5)
									)/1*(TWWKälte-5));
				}
				// Schritt 5: Halten der Daten für TLuft >= 35°C
				if(TUmgebung > 35){																	// --> COPCooling_bei_TUmgebung = 35
					COPCooling = (mCoolingPower35W5+mCoolingPower35W6)/2;
				}								
			}						
			//................................................
			// Berechnung der Kälteleistung abhängig von WW-Temperatur (5°C, 6°C...) und Umgebungstemperatur			
			if(TWWKälte > 6	&&	TWWKälte <= 7	){//	--> COP_Kälte_bei_TKälte_WWKälte = 7
				// Schritt 1: Festlegen der Leistungsdaten bei 24°C
				if(TUmgebung < 24){																	// --> COP_Kälte_bei_TUmgebung = 24
					COPCooling = (mCoolingPower24W6+mCoolingPower24W7)/2;
				}								
				// Schritt 2: Lineare Interplation der Daten für den Bereich 24°C bis 27°C
				if(TUmgebung >= 24	&&	TUmgebung <= 27){
					COPCooling = ((((mCoolingPower24W6-mCoolingPower27W6)/-3)*(TUmgebung-24))+mCoolingPower24W6)
								+(	((
									(((mCoolingPower24W7-mCoolingPower27W7)/-3)*(TUmgebung-24))+mCoolingPower24W7
									)
									-((((mCoolingPower24W6-mCoolingPower27W6)/-3)*(TUmgebung-24))+mCoolingPower24W6)
									)/1*(TWWKälte-6));
				}			
				// Schritt 3: Lineare Interplation der Daten für den Bereich 27°C bis 32°C
				if(TUmgebung > 27	&&	TUmgebung <= 32){
					COPCooling = ((((mCoolingPower27W6-mCoolingPower32W6)/-5)*(TUmgebung-27))+mCoolingPower27W6)
								+(	((
									(((mCoolingPower27W7-mCoolingPower32W7)/-5)*(TUmgebung-27))+mCoolingPower27W7
									)
									-((((mCoolingPower27W6-mCoolingPower32W6)/-5)*(TUmgebung-27))+mCoolingPower27W6)
									)/1*(TWWKälte-6));
				}	
				// Schritt 4: Lineare Interplation der Daten für den Bereich 32°C bis 35°C
				if(TUmgebung > 32	&&	TUmgebung <= 35){
					COPCooling = ((((mCoolingPower32W6-mCoolingPower35W6)/-3)*(TUmgebung-32))+mCoolingPower32W6)
								+(	((
									(((mCoolingPower32W7-mCoolingPower35W7)/-3)*(TUmgebung-32))+mCoolingPower32W7
									)
									-((((mCoolingPower32W6-mCoolingPower35W6)/-3)*(TUmgebung-32))+mCoolingPower32W6)
									)/1*(TWWKälte-6));
				}
				// Schritt 5: Halten der Daten für TLuft >= 35°C
				if(TUmgebung > 35){																	// --> COP_Kälte_bei_TUmgebung = 35
					COPCooling = (mCoolingPower35W6+mCoolingPower35W7)/2;
				}								
			}		
			//................................................
			// Berechnung der Kälteleistung abhängig von WW-Temperatur (5°C, 6°C...) und Umgebungstemperatur			
			if(TWWKälte > 7	&&	TWWKälte <= 8	){//	--> COP_Kälte_bei_TKälte_WWKälte = 8
				// Schritt 1: Festlegen der Leistungsdaten bei 24°C
				if(TUmgebung < 24){																	// --> COP_Kälte_bei_TUmgebung = 24
					COPCooling = (mCoolingPower24W7+mCoolingPower24W8)/2;
				}								
				// Schritt 2: Lineare Interplation der Daten für den Bereich 24°C bis 27°C
				if(TUmgebung >= 24	&&	TUmgebung <= 27){
					COPCooling = ((((mCoolingPower24W7-mCoolingPower27W7)/-3)*(TUmgebung-24))+mCoolingPower24W7)
								+(	((
									(((mCoolingPower24W8-mCoolingPower27W8)/-3)*(TUmgebung-24))+mCoolingPower24W8
									)
									-((((mCoolingPower24W7-mCoolingPower27W7)/-3)*(TUmgebung-24))+mCoolingPower24W7)
									)/1*(TWWKälte-7));
				}			
				// Schritt 3: Lineare Interplation der Daten für den Bereich 27°C bis 32°C
				if(TUmgebung > 27	&&	TUmgebung <= 32){
					COPCooling = ((((mCoolingPower27W7-mCoolingPower32W7)/-5)*(TUmgebung-27))+mCoolingPower27W7)
								+(	((
									(((mCoolingPower27W8-mCoolingPower32W8)/-5)*(TUmgebung-27))+mCoolingPower27W8
									)
									-((((mCoolingPower27W7-mCoolingPower32W7)/-5)*(TUmgebung-27))+mCoolingPower27W7)
									)/1*(TWWKälte-7));
				}	
				// Schritt 4: Lineare Interplation der Daten für den Bereich 32°C bis 35°C
				if(TUmgebung > 32	&&	TUmgebung <= 35){
					COPCooling = ((((mCoolingPower32W7-mCoolingPower35W7)/-3)*(TUmgebung-32))+mCoolingPower32W7)
								+(	((
									(((mCoolingPower32W8-mCoolingPower35W8)/-3)*(TUmgebung-32))+mCoolingPower32W8
									)
									-((((mCoolingPower32W7-mCoolingPower35W7)/-3)*(TUmgebung-32))+mCoolingPower32W7)
									)/1*(TWWKälte-7));
				}
				// Schritt 5: Halten der Daten für TLuft >= 35°C
				if(TUmgebung > 35){																	// --> COP_Kälte_bei_TUmgebung = 35
					COPCooling = (mCoolingPower35W7+mCoolingPower35W8)/2;
				}								
			}				
			//................................................
			// Berechnung der Kälteleistung abhängig von WW-Temperatur (5°C, 6°C...) und Umgebungstemperatur			
			if(TWWKälte > 8	&&	TWWKälte <= 9	){//	--> TKondensator_Kälte bei TKälte_WWKälte = 9
				// Schritt 1: Festlegen der Leistungsdaten bei 24°C
				if(TUmgebung < 24){																// --> COP_Kälte_bei_TUmgebung = 24
					COPCooling = (mCoolingPower24W8+mCoolingPower24W9)/2;
				}								
				// Schritt 2: Lineare Interplation der Daten für den Bereich 24°C bis 27°C
				if(TUmgebung >= 24	&&	TUmgebung <= 27){
					COPCooling = ((((mCoolingPower24W8-mCoolingPower27W8)/-3)*(TUmgebung-24))+mCoolingPower24W8)
								+(	((
									(((mCoolingPower24W9-mCoolingPower27W9)/-3)*(TUmgebung-24))+mCoolingPower24W9
									)
									-((((mCoolingPower24W8-mCoolingPower27W8)/-3)*(TUmgebung-24))+mCoolingPower24W8)
									)/1*(TWWKälte-8));
				}			
				// Schritt 3: Lineare Interplation der Daten für den Bereich 27°C bis 32°C
				if(TUmgebung > 27	&&	TUmgebung <= 32){
					COPCooling = ((((mCoolingPower27W8-mCoolingPower32W8)/-5)*(TUmgebung-27))+mCoolingPower27W8)
								+(	((
									(((mCoolingPower27W9-mCoolingPower32W9)/-5)*(TUmgebung-27))+mCoolingPower27W9
									)
									-((((mCoolingPower27W8-mCoolingPower32W8)/-5)*(TUmgebung-27))+mCoolingPower27W8)
									)/1*(TWWKälte-8));
				}	
				// Schritt 4: Lineare Interplation der Daten für den Bereich 32°C bis 35°C
				if(TUmgebung > 32	&&	TUmgebung <= 35){
					COPCooling = ((((mCoolingPower32W8-mCoolingPower35W8)/-3)*(TUmgebung-32))+mCoolingPower32W8)
								+(	((
									(((mCoolingPower32W9-mCoolingPower35W9)/-3)*(TUmgebung-32))+mCoolingPower32W9
									)
									-((((mCoolingPower32W8-mCoolingPower35W8)/-3)*(TUmgebung-32))+mCoolingPower32W8)
									)/1*(TWWKälte-8));
				}
				// Schritt 5: Halten der Daten für TLuft >= 35°C
				if(TUmgebung > 35){																// --> COP_Kälte_bei_TUmgebung=35
					COPCooling = (mCoolingPower35W8+mCoolingPower35W9)/2;
				}								
			}				
			//................................................
			// Berechnung der Kälteleistung abhängig von WW-Temperatur (5°C, 6°C...) und Umgebungstemperatur			
			if(TWWKälte > 9	){//	--> COP_Kälte_bei_TKälte_WWKälte = 9
				// Schritt 1: Festlegen der Leistungsdaten bei 24°C
				if(TUmgebung < 24){																// --> COP_Kälte_bei_TUmgebung = 24
					COPCooling = mCoolingPower24W9;
				}								
				// Schritt 2: Lineare Interplation der Daten für den Bereich 24°C bis 27°C
				if(TUmgebung >= 24	&&	TUmgebung <= 27){
					COPCooling = (((mCoolingPower24W9-mCoolingPower27W9)/-3)*(TUmgebung-24))+mCoolingPower24W9;
				}			
				// Schritt 3: Lineare Interplation der Daten für den Bereich 27°C bis 32°C
				if(TUmgebung > 27	&&	TUmgebung <= 32){
					COPCooling = (((mCoolingPower27W9-mCoolingPower32W9)/-5)*(TUmgebung-27))+mCoolingPower27W9;
				}	
				// Schritt 4: Lineare Interplation der Daten für den Bereich 32°C bis 35°C
				if(TUmgebung > 32	&&	TUmgebung <= 35){
					COPCooling = (((mCoolingPower32W9-mCoolingPower35W9)/-3)*(TUmgebung-32))+mCoolingPower32W9;
				}
				// Schritt 5: Halten der Daten für TLuft >= 35°C
				if(TUmgebung > 35){																// --> COP_Kälte_bei_TUmgebung = 35
					COPCooling = mCoolingPower35W9;
				}								
			}	
			
			// NaN input matches no branch and gives 0.
			return COPCooling;
	}

    // Table lookup: the first argument selects the W5..W9 rows, the second the 24..35 columns;
    // values between table points are interpolated linearly.
    private float heatPumpCoolingElectricalPowerResult(float chilledWaterTemp, float coolingWaterTemp, float unusedValue1, float unusedValue2) {
        // Outside the table the edge rows and columns are held. Inside a row band, the edge
        // columns average the two rows instead of blending them, and when no branch matches, for
        // example with NaN input, 0 is returned.
        float lowerValue=0.0F;
        float upperValue=0.0F;
        float result=0.0F;
        if(chilledWaterTemp < 5.0F){
            if(coolingWaterTemp <24.0F) result = this.mCoolingElectricalPower24W5;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F) result = (this.mCoolingElectricalPower24W5 - this.mCoolingElectricalPower27W5) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W5;

            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F) result = (this.mCoolingElectricalPower27W5 - this.mCoolingElectricalPower32W5) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W5;

            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F) result = (this.mCoolingElectricalPower32W5 - this.mCoolingElectricalPower35W5) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W5;

            if(coolingWaterTemp >35.0F) result = this.mCoolingElectricalPower35W5;
        }
        // This band is inclusive at both ends; the next band starts just above 6.
        if(chilledWaterTemp >=5.0F && chilledWaterTemp <=6.0F){
            if(coolingWaterTemp <24.0F) result = (this.mCoolingElectricalPower24W5 + this.mCoolingElectricalPower24W6) / 2.0F;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F){
                lowerValue = (this.mCoolingElectricalPower24W5 - this.mCoolingElectricalPower27W5) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W5;
                upperValue = (this.mCoolingElectricalPower24W6 - this.mCoolingElectricalPower27W6) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W6;

                // The rows are 1 apart, hence the divisor 1.0.
                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 5.0F) + lowerValue;
            }
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F){
                // For example, with 2.0 and 2.5 on row 5 and 1.9 and 2.4 on row 6 at columns 27
                // and 32, chilledWaterTemp 5.5 and coolingWaterTemp 30 give a lower value of 2.3
                // and an upper value of 2.2, so the result is 2.3 - 0.1 * 0.5 = 2.25.
                lowerValue = (this.mCoolingElectricalPower27W5 - this.mCoolingElectricalPower32W5) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W5;
                upperValue = (this.mCoolingElectricalPower27W6 - this.mCoolingElectricalPower32W6) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W6;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 5.0F) + lowerValue;
            }
            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F){
                lowerValue = (this.mCoolingElectricalPower32W5 - this.mCoolingElectricalPower35W5) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W5;
                upperValue = (this.mCoolingElectricalPower32W6 - this.mCoolingElectricalPower35W6) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W6;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 5.0F) + lowerValue;
            }
            if(coolingWaterTemp >35.0F) result = (this.mCoolingElectricalPower35W5 + this.mCoolingElectricalPower35W6) / 2.0F;
        }
        if(chilledWaterTemp >6.0F && chilledWaterTemp <=7.0F){
            if(coolingWaterTemp <24.0F) result = (this.mCoolingElectricalPower24W6 + this.mCoolingElectricalPower24W7) / 2.0F;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F){
                lowerValue = (this.mCoolingElectricalPower24W6 - this.mCoolingElectricalPower27W6) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W6;
                upperValue = (this.mCoolingElectricalPower24W7 - this.mCoolingElectricalPower27W7) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W7;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 6.0F) + lowerValue;
            }
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F){
                lowerValue = (this.mCoolingElectricalPower27W6 - this.mCoolingElectricalPower32W6) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W6;
                upperValue = (this.mCoolingElectricalPower27W7 - this.mCoolingElectricalPower32W7) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W7;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 6.0F) + lowerValue;
            }
            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F){
                lowerValue = (this.mCoolingElectricalPower32W6 - this.mCoolingElectricalPower35W6) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W6;
                upperValue = (this.mCoolingElectricalPower32W7 - this.mCoolingElectricalPower35W7) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W7;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 6.0F) + lowerValue;
            }
            if(coolingWaterTemp >35.0F) result = (this.mCoolingElectricalPower35W6 + this.mCoolingElectricalPower35W7) / 2.0F;
        }
        if(chilledWaterTemp >7.0F && chilledWaterTemp <=8.0F){
            if(coolingWaterTemp <24.0F) result = (this.mCoolingElectricalPower24W7 + this.mCoolingElectricalPower24W8) / 2.0F;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F){
                lowerValue = (this.mCoolingElectricalPower24W7 - this.mCoolingElectricalPower27W7) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W7;
                upperValue = (this.mCoolingElectricalPower24W8 - this.mCoolingElectricalPower27W8) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W8;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 7.0F) + lowerValue;
            }
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F){
                lowerValue = (this.mCoolingElectricalPower27W7 - this.mCoolingElectricalPower32W7) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W7;
                upperValue = (this.mCoolingElectricalPower27W8 - this.mCoolingElectricalPower32W8) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W8;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 7.0F) + lowerValue;
            }
            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F){
                lowerValue = (this.mCoolingElectricalPower32W7 - this.mCoolingElectricalPower35W7) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W7;
                upperValue = (this.mCoolingElectricalPower32W8 - this.mCoolingElectricalPower35W8) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W8;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 7.0F) + lowerValue;
            }
            if(coolingWaterTemp >35.0F) result = (this.mCoolingElectricalPower35W7 + this.mCoolingElectricalPower35W8) / 2.0F;
        }
        if(chilledWaterTemp >8.0F && chilledWaterTemp <=9.0F){
            if(coolingWaterTemp <24.0F) result = (this.mCoolingElectricalPower24W8 + this.mCoolingElectricalPower24W9) / 2.0F;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F){
                lowerValue = (this.mCoolingElectricalPower24W8 - this.mCoolingElectricalPower27W8) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W8;
                upperValue = (this.mCoolingElectricalPower24W9 - this.mCoolingElectricalPower27W9) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W9;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 8.0F) + lowerValue;
            }
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F){
                lowerValue = (this.mCoolingElectricalPower27W8 - this.mCoolingElectricalPower32W8) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W8;
                upperValue = (this.mCoolingElectricalPower27W9 - this.mCoolingElectricalPower32W9) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W9;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 8.0F) + lowerValue;
            }
            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F){
                lowerValue = (this.mCoolingElectricalPower32W8 - this.mCoolingElectricalPower35W8) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W8;
                upperValue = (this.mCoolingElectricalPower32W9 - this.mCoolingElectricalPower35W9) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W9;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 8.0F) + lowerValue;
            }
            if(coolingWaterTemp >35.0F) result = (this.mCoolingElectricalPower35W8 + this.mCoolingElectricalPower35W9) / 2.0F;
        }
        if(chilledWaterTemp >9.0F){
            if(coolingWaterTemp <24.0F) result = this.mCoolingElectricalPower24W9;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F) result = (this.mCoolingElectricalPower24W9 - this.mCoolingElectricalPower27W9) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingElectricalPower24W9;

            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F) result = (this.mCoolingElectricalPower27W9 - this.mCoolingElectricalPower32W9) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingElectricalPower27W9;

            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F) result = (this.mCoolingElectricalPower32W9 - this.mCoolingElectricalPower35W9) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingElectricalPower32W9;

            if(coolingWaterTemp >35.0F) result = this.mCoolingElectricalPower35W9;
        }
        return result;
    }

    // Same table lookup as above, applied to the cooling COP values.
    private float heatPumpCoolingCOPResult(float chilledWaterTemp, float coolingWaterTemp, float unusedValue1, float unusedValue2){
        // Same bands, edge rules and 0 default as the electrical lookup. An infinite or NaN COP
        // cell from build passes into any result that uses that cell.
        float lowerValue=0.0F;
        float upperValue=0.0F;
        float result=0.0F;
        if(chilledWaterTemp < 5.0F){
            if(coolingWaterTemp <24.0F) result = this.mCoolingCOP24W5;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F) result = (this.mCoolingCOP24W5 - this.mCoolingCOP27W5) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W5;

            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F) result = (this.mCoolingCOP27W5 - this.mCoolingCOP32W5) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W5;

            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F) result = (this.mCoolingCOP32W5 - this.mCoolingCOP35W5) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W5;

            if(coolingWaterTemp >35.0F) result = this.mCoolingCOP35W5;
        }
        if(chilledWaterTemp >=5.0F && chilledWaterTemp <=6.0F){
            if(coolingWaterTemp <24.0F) result = (this.mCoolingCOP24W5 + this.mCoolingCOP24W6) / 2.0F;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F){
                lowerValue = (this.mCoolingCOP24W5 - this.mCoolingCOP27W5) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W5;
                upperValue = (this.mCoolingCOP24W6 - this.mCoolingCOP27W6) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W6;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 5.0F) + lowerValue;
            }
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F){
                lowerValue = (this.mCoolingCOP27W5 - this.mCoolingCOP32W5) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W5;
                upperValue = (this.mCoolingCOP27W6 - this.mCoolingCOP32W6) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W6;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 5.0F) + lowerValue;
            }
            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F){
                lowerValue = (this.mCoolingCOP32W5 - this.mCoolingCOP35W5) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W5;
                upperValue = (this.mCoolingCOP32W6 - this.mCoolingCOP35W6) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W6;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 5.0F) + lowerValue;
            }
            if(coolingWaterTemp >35.0F) result = (this.mCoolingCOP35W5 + this.mCoolingCOP35W6) / 2.0F;
        }
        if(chilledWaterTemp >6.0F && chilledWaterTemp <=7.0F){
            if(coolingWaterTemp <24.0F) result = (this.mCoolingCOP24W6 + this.mCoolingCOP24W7) / 2.0F;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F){
                lowerValue = (this.mCoolingCOP24W6 - this.mCoolingCOP27W6) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W6;
                upperValue = (this.mCoolingCOP24W7 - this.mCoolingCOP27W7) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W7;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 6.0F) + lowerValue;
            }
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F){
                lowerValue = (this.mCoolingCOP27W6 - this.mCoolingCOP32W6) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W6;
                upperValue = (this.mCoolingCOP27W7 - this.mCoolingCOP32W7) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W7;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 6.0F) + lowerValue;
            }
            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F){
                lowerValue = (this.mCoolingCOP32W6 - this.mCoolingCOP35W6) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W6;
                upperValue = (this.mCoolingCOP32W7 - this.mCoolingCOP35W7) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W7;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 6.0F) + lowerValue;
            }
            if(coolingWaterTemp >35.0F) result = (this.mCoolingCOP35W6 + this.mCoolingCOP35W7) / 2.0F;
        }
        if(chilledWaterTemp >7.0F && chilledWaterTemp <=8.0F){
            if(coolingWaterTemp <24.0F) result = (this.mCoolingCOP24W7 + this.mCoolingCOP24W8) / 2.0F;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F){
                lowerValue = (this.mCoolingCOP24W7 - this.mCoolingCOP27W7) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W7;
                upperValue = (this.mCoolingCOP24W8 - this.mCoolingCOP27W8) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W8;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 7.0F) + lowerValue;
            }
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F){
                lowerValue = (this.mCoolingCOP27W7 - this.mCoolingCOP32W7) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W7;
                upperValue = (this.mCoolingCOP27W8 - this.mCoolingCOP32W8) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W8;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 7.0F) + lowerValue;
            }
            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F){
                lowerValue = (this.mCoolingCOP32W7 - this.mCoolingCOP35W7) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W7;
                upperValue = (this.mCoolingCOP32W8 - this.mCoolingCOP35W8) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W8;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 7.0F) + lowerValue;
            }
            if(coolingWaterTemp >35.0F) result = (this.mCoolingCOP35W7 + this.mCoolingCOP35W8) / 2.0F;
        }
        if(chilledWaterTemp >8.0F && chilledWaterTemp <=9.0F){
            if(coolingWaterTemp <24.0F) result = (this.mCoolingCOP24W8 + this.mCoolingCOP24W9) / 2.0F;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F){
                lowerValue = (this.mCoolingCOP24W8 - this.mCoolingCOP27W8) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W8;
                upperValue = (this.mCoolingCOP24W9 - this.mCoolingCOP27W9) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W9;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 8.0F) + lowerValue;
            }
            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F){
                lowerValue = (this.mCoolingCOP27W8 - this.mCoolingCOP32W8) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W8;
                upperValue = (this.mCoolingCOP27W9 - this.mCoolingCOP32W9) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W9;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 8.0F) + lowerValue;
            }
            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F){
                lowerValue = (this.mCoolingCOP32W8 - this.mCoolingCOP35W8) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W8;
                upperValue = (this.mCoolingCOP32W9 - this.mCoolingCOP35W9) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W9;

                result =  (upperValue-lowerValue)/1.0F*(chilledWaterTemp - 8.0F) + lowerValue;
            }
            if(coolingWaterTemp >35.0F) result = (this.mCoolingCOP35W8 + this.mCoolingCOP35W9) / 2.0F;
        }
        if(chilledWaterTemp >9.0F){
            if(coolingWaterTemp <24.0F) result = this.mCoolingCOP24W9;

            if(coolingWaterTemp >=24.0F && coolingWaterTemp <=27.0F) result = (this.mCoolingCOP24W9 - this.mCoolingCOP27W9) / (24.0F - 27.0F) * (coolingWaterTemp - 24.0F) + this.mCoolingCOP24W9;

            if(coolingWaterTemp >27.0F && coolingWaterTemp <=32.0F) result = (this.mCoolingCOP27W9 - this.mCoolingCOP32W9) / (27.0F - 32.0F) * (coolingWaterTemp - 27.0F) + this.mCoolingCOP27W9;

            if(coolingWaterTemp >32.0F && coolingWaterTemp <=35.0F) result = (this.mCoolingCOP32W9 - this.mCoolingCOP35W9) / (32.0F - 35.0F) * (coolingWaterTemp - 32.0F) + this.mCoolingCOP32W9;

            if(coolingWaterTemp >35.0F) result = this.mCoolingCOP35W9;
        }
        return result;
    }

	/**
	 * Table property keys used by getTablePropertiesToHide and actualise. Some carry a WWHeatPump
	 * or WWHeatPumpCooling prefix and some do not, and each is passed exactly as written.
	 */
	private static final String HeatpumpTypeText = "WWHeatPump.HeatpumpType";
	private static final String CoolingSpfNrText = "WWHeatPumpCooling.SpfNr";
	private static final String HeatingSpfNrText = "WWHeatPump.SpfNr";
	private static final String HeatingNameText = "WWHeatPump.Name";
	private static final String CoolingNameText = "WWHeatPumpCooling.Name";

	private static final String HeatingPowerAtB0W35Text = "HeatingPowerAtB0W35";
	private static final String ElectricalPowerAtB0W35Text = "WWHeatPump.B0W35ElectricalPower";
	private static final String COPAtB0W35Text = "COPAtB0W35"; 
	private static final String HeatingPowerAtW10W35Text = "HeatingPowerAtW10W35";
	private static final String COPAtW10W35Text = "COPAtW10W35";
	private static final String COPAtW24W5Text = "WWHeatPumpCooling.COPCoolingAtW24W5";
	private static final String W24W5CoolingPowerText = "WWHeatPumpCooling.W24W5CoolingPower";
	private static final String W2W38HeatingPowerText = "WWHeatPumpCooling.W2W38HeatingPower";
	private static final String COPAtW2W38Text = "WWHeatPumpCooling.COPHeatingAtW2W38";

	public float getCOPValue() {
		return mCOPValue;
	}

	public void setCOPValue(float pCOPValue) {
		mCOPValue = pCOPValue;
	}

	public DisplayProperty getCOPofWWHeatPump() {
		return mCOPofWWHeatPump;
	}

	/**
	 * Read by the heating computation right after mElectricalPower is set, to derive the
	 * source-side power.
	 */
	public float getElectricalPower() {
		return mElectricalPower;
	}

	public void setElectricalPower(float pElectricalPower) {
		mElectricalPower = pElectricalPower;
	}

	public DisplayProperty getEnergySavingST() {
		return mEnergySavingST;
	}

	public DisplayProperty getFuelSavingST() {
		return mFuelSavingST;
	}

	public DisplayProperty getEmissionCO2() {
		return mEmissionCO2;
	}

	public DisplayProperty getImpededCO2ST() {
		return mImpededCO2ST;
	}

	public DisplayProperty getEnergySavingHP() {
		return mEnergySavingHP;
	}
	
	public DisplayProperty getFuelSavingHP() {
		return mFuelSavingHP;
	}

	public DisplayProperty getImpededCO2HP() {
		return mImpededCO2HP;
	}

	/**
	 * Grows the list with zeros up to the index, then stores the value. On an empty list, index 3
	 * adds four zeros and then sets the last one.
	 */
	public void setPowerPortion(int pElementIndex, float pPowerPortion) {
		// Missing entries up to the index are filled with zero, then the value at the index is
		// replaced.
		while (mPowerPortionList.size() <= pElementIndex) {
			mPowerPortionList.add(0.f);
		}
		mPowerPortionList.set(pElementIndex, pPowerPortion);
	}

	public float getPowerPortion(int pElementIndex) {
		// Throws IndexOutOfBoundsException for an index at or beyond the size, since the list
		// grows only in setPowerPortion.
		return mPowerPortionList.get(pElementIndex).floatValue();
	}

	/**
	 * Walks down from the given index and returns the first non-zero portion, stopping before
	 * index 1. For [0, 0, 0.3, 0, 0] and index 4 it checks 4, 3 and 2 and returns 0.3. Indices 0
	 * and 1 are never read, an index of 1 or less returns 0, and an index past the list end
	 * throws.
	 */
	public float getLastNonZeroPowerPortion(int pWWHeatPumpElementIndex) {
		float mNonZeroPowerPortion = 0.0f;

		for (int m = pWWHeatPumpElementIndex; m > 1 && mNonZeroPowerPortion == 0.0f; m--)
			mNonZeroPowerPortion = mPowerPortionList.get(m);
		return mNonZeroPowerPortion;
	}

	/**
	 * Collects table properties to hide in the editor. The operation mode itself is hidden when
	 * cooling is disabled; then, by mode value (0 heating, 1 cooling, 2 combined), the properties
	 * that mode does not use are added.
	 */
	@Override
	public List<TableProperty> getTablePropertiesToHide() {
		List<TableProperty> tTablePropertiesToHide;

		tTablePropertiesToHide = super.getTablePropertiesToHide();

		if (!AppearanceFactory.getInstance().getAppearanceCharacteristic()
				.isCoolingEnabled()) {
			tTablePropertiesToHide.add(getTableProperty("HeatPumpOperationMode"));
		}
		
		TableProperty tOperationMode = getTableProperty("HeatPumpOperationMode");
		// Raw mode value, matching the ordinals of HeatPumpOperationMode.
		int tOperationModeValue = tOperationMode.getInt();
		if (tOperationModeValue == 0) {
			// Heating
			int tTypeValue = getInt(HeatpumpTypeText);
			// Type 0 hides the W10W35 results and type 1 hides the B0W35 results; any other type
			// value hides neither pair.
			if (tTypeValue == 0) {
				tTablePropertiesToHide.add(getTableProperty(COPAtW10W35Text));
				tTablePropertiesToHide.add(getTableProperty(HeatingPowerAtW10W35Text));
			}
			if (tTypeValue == 1) {
				tTablePropertiesToHide.add(getTableProperty(COPAtB0W35Text));
				tTablePropertiesToHide.add(getTableProperty(HeatingPowerAtB0W35Text));
			}
			tTablePropertiesToHide.add(getTableProperty("TemperatureSinkHighPressureFailure"));
			tTablePropertiesToHide.add(getTableProperty("TemperatureInflowLowPressureFailure"));
			tTablePropertiesToHide.add(getTableProperty(W24W5CoolingPowerText));
			tTablePropertiesToHide.add(getTableProperty(W2W38HeatingPowerText));
			tTablePropertiesToHide.add(getTableProperty(COPAtW24W5Text));
			tTablePropertiesToHide.add(getTableProperty(COPAtW2W38Text));
			tTablePropertiesToHide.add(getTableProperty("WWHeatPumpCooling"));
			tTablePropertiesToHide.add(getTableProperty(CoolingSpfNrText));
		}
		if (tOperationModeValue == 1) {
			// Cooling
			tTablePropertiesToHide.add(getTableProperty(COPAtW2W38Text));
			tTablePropertiesToHide.add(getTableProperty(W2W38HeatingPowerText));

			tTablePropertiesToHide.add(getTableProperty(COPAtB0W35Text));
			tTablePropertiesToHide.add(getTableProperty("WWHeatPump"));
			tTablePropertiesToHide.add(getTableProperty(HeatingSpfNrText));
			tTablePropertiesToHide.add(getTableProperty(HeatingPowerAtB0W35Text));
			tTablePropertiesToHide.add(getTableProperty("TemperatureSourceLowPressureFailure"));
			tTablePropertiesToHide.add(getTableProperty("TemperatureSourceHighPressureFailure"));
			tTablePropertiesToHide.add(getTableProperty("TemperatureInflowHighPressureFailure"));
			tTablePropertiesToHide.add(getTableProperty(COPAtW10W35Text));
			tTablePropertiesToHide.add(getTableProperty(HeatingPowerAtW10W35Text));
		}
		if (tOperationModeValue == 2) {
			// HeatingCooling
			int tTypeValue = getInt(HeatpumpTypeText);
			if (tTypeValue == 0) {
				tTablePropertiesToHide.add(getTableProperty(COPAtW10W35Text));
				tTablePropertiesToHide.add(getTableProperty(HeatingPowerAtW10W35Text));
			}
			if (tTypeValue == 1) {
				tTablePropertiesToHide.add(getTableProperty(COPAtB0W35Text));
				tTablePropertiesToHide.add(getTableProperty(HeatingPowerAtB0W35Text));
			}
			// In the combined mode all four reference-point results are added after the
			// type-specific ones, so every type ends with both pairs hidden.
			tTablePropertiesToHide.add(getTableProperty(COPAtW10W35Text));
			tTablePropertiesToHide.add(getTableProperty(HeatingPowerAtW10W35Text));
			tTablePropertiesToHide.add(getTableProperty(COPAtB0W35Text));
			tTablePropertiesToHide.add(getTableProperty(HeatingPowerAtB0W35Text));
			tTablePropertiesToHide.add(getTableProperty("WWHeatPump"));
			tTablePropertiesToHide.add(getTableProperty(HeatingSpfNrText));
		}
		return tTablePropertiesToHide;
	}

	/**
	 * Refreshes the displayed reference-point results. Heating power and COP at B0W35 and W10W35
	 * come straight from table properties for the supporting-point source, or from interpolating
	 * the model otherwise. A pair with either value zero writes 0 to both of its outputs.
	 */
	@Override
	public void actualise() throws ValidationUserException {

		super.actualise();

		float tCOPAtB0W35 = 0.0f;
		float tHeatingPowerAtB0W35_W = 0.0f;
		float tElectricalPowerAtB0W35_W = 0.0f;
		float tCOPAtW10W35 = 0.0f;
		float tHeatingPowerAtW1035_W = 0.0f;
		float tElectricalPowerAtW1035_W = 0.0f;

		// mHeatPumpDataSource is transient and stays null until initHeatpumpModel runs, so a
		// deserialized object and the cooling and combined modes take the model path below.
		if (mHeatPumpDataSource == HeatPumpDataSource.DBAsSource) {
			tHeatingPowerAtB0W35_W = getFloatBaseUnit("WWHeatPump.B0W35HeatingPower");
			tElectricalPowerAtB0W35_W = getFloatBaseUnit(ElectricalPowerAtB0W35Text);
			tHeatingPowerAtW1035_W = getFloatBaseUnit("WWHeatPump.W10W35HeatingPower");
			tElectricalPowerAtW1035_W = getFloatBaseUnit("WWHeatPump.W10W35ElectricalPower");
		} else {

			if (mHeatpumpModel == null) {
				// Builds the model on demand; this can read the profile file and throw
				// ValidationUserException.
				initHeatpumpModel();
			}

			try {
				// Interpolation failures are printed and leave the remaining values at 0, which
				// then writes 0.
				mHeatpumpModel.interpolate(new double[] {0.0, 35.0});

				tHeatingPowerAtB0W35_W = (float) mHeatpumpModel.getHeatingPower();
				tElectricalPowerAtB0W35_W = (float) mHeatpumpModel.getElectricalPower();

				mHeatpumpModel.interpolate(new double[] {10.0, 35.0});

				tHeatingPowerAtW1035_W = (float) mHeatpumpModel.getHeatingPower();
				tElectricalPowerAtW1035_W = (float) mHeatpumpModel.getElectricalPower();

			} catch (Exception e) {
				e.printStackTrace();			
			} 
		}

	
		// COP calculation
		if (tHeatingPowerAtB0W35_W != 0.0f && tElectricalPowerAtB0W35_W != 0.0f) {
			// For example, 9000 heating and 2000 electrical give a COP of 4.5.
			tCOPAtB0W35 = tHeatingPowerAtB0W35_W / tElectricalPowerAtB0W35_W;
			setFloatBaseUnit(COPAtB0W35Text, tCOPAtB0W35);
			setFloatBaseUnit(HeatingPowerAtB0W35Text, tHeatingPowerAtB0W35_W);
		} else {
			setFloatBaseUnit(COPAtB0W35Text, 0.0f);
			setFloatBaseUnit(HeatingPowerAtB0W35Text, 0.0f);
		}
		if (tHeatingPowerAtW1035_W != 0.0f && tElectricalPowerAtW1035_W != 0.0f) {
			tCOPAtW10W35 = tHeatingPowerAtW1035_W / tElectricalPowerAtW1035_W;
			setFloatBaseUnit(COPAtW10W35Text, tCOPAtW10W35);
			setFloatBaseUnit(HeatingPowerAtW10W35Text, tHeatingPowerAtW1035_W);
		} else {
			setFloatBaseUnit(COPAtW10W35Text, 0.0f);
			setFloatBaseUnit(HeatingPowerAtW10W35Text, 0.0f);
		}
	}

	public boolean isFlowGenerator() {
		return mIsFlowGenerator;
	}

	/**
	 * Prefers the 0W35 value when positive, then the 10W35 value, else returns 0.
	 */
	public float getHeatingPower() {
		if (mHeatingPower0W35 > 0.0f)
			return mHeatingPower0W35;
		else if (mHeatingPower10W35 > 0.0f)
			return mHeatingPower10W35;
		else
			return 0.0f;
	}

	/**
	 * @return the heat pump flowrate
	 */
	public float getHeatPumpFlowrate() {
		return mHeatPumpFlowRate;
	}	
	
	/**
	 * Restores defaults after deserialization. The DisplayProperty fields checked below are
	 * recreated with their constructor names and units when they come back null. Display
	 * properties matching the listed names are removed from mDisplayPropertyList, except the
	 * instance held by the matching field, and the start counter gets its name set.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();

		if (mPowerPortionList == null) {
			mPowerPortionList = new ArrayList<Float>();
		}
		if (mEmissionCO2 == null) {
			mEmissionCO2 = new DisplayProperty("EmissionCO2", "", "kg", this);
			mEmissionCO2.setSummable(true);
			mEmissionCO2.setTimeAverage(false);
			mEmissionCO2.setIsVisibleInGraph(false);
		}
		// The checks run over a copy of the list, so entries can be removed from the list itself
		// inside the loop.
		if (mDisplayPropertyList != null) {
			// drop obsolete or duplicate display properties from older saved states
			for (DisplayProperty element : new ArrayList<DisplayProperty>(mDisplayPropertyList)) {
				// An EnergySaving property is dropped only when its unit is kWh.
				if (element.getName().equalsIgnoreCase("EnergySaving")
						&& element.getFloatProperty().getUnit()
								.equalsIgnoreCase("kWh")) {
					mDisplayPropertyList.remove(element);
				}
				if (element.getName().equalsIgnoreCase("EERofWWHeatPump")) {
					mDisplayPropertyList.remove(element);
				}
				// The identity check keeps the instance referenced by the field and drops any
				// other entry with the same name.
				if (element.getName().equalsIgnoreCase("Heating_Energy_of_WWHeatPump") && !(mHeatingEnergy == element)) {
					mDisplayPropertyList.remove(element);
				}
				if (element.getName().equalsIgnoreCase("Cooling_Energy_of_WWHeatPump") && !(mCoolingEnergy == element)) {
					mDisplayPropertyList.remove(element);
				}
				if (element.getName().equalsIgnoreCase("Heating_Electrical_Energy_Consumption_of_WWHeatPump") && !(mElectricalHeating == element)) {
					mDisplayPropertyList.remove(element);
				}
				if (element.getName().equalsIgnoreCase("Cooling_Electrical_Energy_Consumption_of_WWHeatPump") && !(mElectricalCooling == element)) {
					mDisplayPropertyList.remove(element);
				}
				if (element.getName().equalsIgnoreCase("HeatingCOPofWWHeatPump")) {
					mDisplayPropertyList.remove(element);
				}				
			}
		}

		if (mEnergySavingST == null) {
			mEnergySavingST = new DisplayProperty("EnergySavingST", "", "W",
					this);
			mEnergySavingST.setTimeAverage(false);
		}

		if (mImpededCO2ST == null) {
			mImpededCO2ST = new DisplayProperty("ImpededCO2ST", "", "kg", this);
			mImpededCO2ST.setTimeAverage(false);
		}
		if (mFuelSavingST == null) {
			mFuelSavingST = new DisplayProperty("FuelSavingST", "", "kWh", this);
			mFuelSavingST.setTimeAverage(false);
		} else {
			// An existing fuel-saving output has its unit set to kWh.
			mFuelSavingST.getFloatProperty().setUnit("kWh", 0);
		}
		
		if (mEnergySavingHP == null) {
			mEnergySavingHP = new DisplayProperty("EnergySavingHP", "", "W",
					this);
			mEnergySavingHP.setTimeAverage(false);
		}

		if (mImpededCO2HP == null) {
			mImpededCO2HP = new DisplayProperty("ImpededCO2HP", "", "kg", this);
			mImpededCO2HP.setTimeAverage(false);
		}
		if (mFuelSavingHP == null) {
			mFuelSavingHP = new DisplayProperty("FuelSavingHP", "", "kWh", this);
			mFuelSavingHP.setTimeAverage(false);
		} else {
			mFuelSavingHP.getFloatProperty().setUnit("kWh", 0);
		}		

		if (mWWHeatPumpPulsing == null) {
			mWWHeatPumpPulsing = new DisplayProperty("HeaterSwitching", "", "-",
					this);
			mWWHeatPumpPulsing.setTimeAverage(false);
			mWWHeatPumpPulsing.setIsVisible(true);
		}
		// The start counter's name is set to HeaterSwitching whether or not it was recreated.
		mWWHeatPumpPulsing.setName("HeaterSwitching");

		if (mDesignFlowrate == null) {
			mDesignFlowrate = new DisplayProperty("DesignFlowrate", "l/h", this);
		}
		if (mCoolingCOPofWWHeatPump == null) {
			mCoolingCOPofWWHeatPump = new DisplayProperty("CoolingCOPofWWHeatPump", "", " ",
					this);
		}
		if (mStatusCooling == null) {
			mStatusCooling = new DisplayProperty("StatusCooling", "%", this);
			mStatusCooling.setInput(false);
			mStatusCooling.setAnalog(false);
		}
		if (mHeatingEnergy == null) {
			mHeatingEnergy = new DisplayProperty("Heating_Energy_of_WWHeatPump", "Qaux", "W", this);
			mHeatingEnergy.setTimeAverage(false);
		}
		if (mElectricalHeating == null) {
			mElectricalHeating = new DisplayProperty("Heating_Electrical_Energy_Consumption_of_WWHeatPump", "Eaux", "W", this);
			mElectricalHeating.setTimeAverage(false);
		}
		if (mElectricalCooling == null) {
			mElectricalCooling = new DisplayProperty("Cooling_Electrical_Energy_Consumption_of_WWHeatPump", "Eaux", "W", this);
			mElectricalCooling.setTimeAverage(false);
		}
		if (mOperationTime == null) {
			mOperationTime = new DisplayProperty("OperationTime", "", "h",
					this);
			mOperationTime.setSummable(true);
			mOperationTime.setTimeAverage(false);
		}
		if (mCoolingEnergy == null) {
			mCoolingEnergy = new DisplayProperty("Cooling_Energy_of_WWHeatPump", "Qaux", "W", this);
			mCoolingEnergy.setTimeAverage(false);
		}
		if (mEnergyFromToSystem == null) {
			mEnergyFromToSystem = new DisplayProperty("Energy_From_To_System", "W", this);
			mEnergyFromToSystem.setTimeAverage(false);
			mEnergyFromToSystem.setShowMinMax(false);
		}
		if (mHeatingEnergyOnly == null) {
			mHeatingEnergyOnly = new DisplayProperty("Heating_Energy_Only_of_WWHeatPump", "Qaux", "W", this);
			mHeatingEnergyOnly.setTimeAverage(false);
		}
		if (mCoolingEnergyOnly == null) {
			mCoolingEnergyOnly = new DisplayProperty("Cooling_Energy_Only_of_WWHeatPump", "Qaux", "W", this);
			mCoolingEnergyOnly.setTimeAverage(false);
		}
		if (mElectricalHeatingEnergyOnly == null) {
			mElectricalHeatingEnergyOnly = new DisplayProperty("Heating_Electrical_Energy_Only_Consumption_of_WWHeatPump", "Eaux", "W", this);
			mElectricalHeatingEnergyOnly.setTimeAverage(false);
		}
		if (mElectricalCoolingEnergyOnly == null) {
			mElectricalCoolingEnergyOnly = new DisplayProperty("Cooling_Electrical_Energy_Only_Consumption_of_WWHeatPump", "Eaux", "W", this);
			mElectricalCoolingEnergyOnly.setTimeAverage(false);
		}		
	}

	/**
	 * Always labels the released energy, and adds the COP label only while the heating COP output
	 * is visible.
	 */
	@Override
	public List<LabelData> collectAnalyseSimulationData(final int pDecimalCount) {
		List<LabelData> mLabelDataList = new ArrayList<LabelData>();
		mLabelDataList.add(new LabelData(33, 33, mReleasedEnergy,
				pDecimalCount));
		if (mCOPofWWHeatPump.getIsVisible())
			mLabelDataList.add(new LabelData(33, 50, mCOPofWWHeatPump,
				pDecimalCount));
		return mLabelDataList;
	}

	/**
	 * Returns false when the heat pump feature is disabled. The cooling and combined modes also
	 * need cooling enabled; heating needs nothing more.
	 */
	@Override
	public boolean isUsableWithCurrentVersion() {
		AppearanceCharacteristic appCaps = AppearanceFactory.getInstance()
				.getAppearanceCharacteristic();
		if (!appCaps.isWwHeatPumpEnabled()) {
			return false;
		}
		switch (getOperationMode()) {
		case Cooling:
			return appCaps.isCoolingEnabled();
		case HeatingCooling:
			return appCaps.isCoolingEnabled();
		default:
			return true;
		}
	}

	/**
	 * Builds the tooltip from the translated name, an optional description and the pump name of
	 * the mode; the combined mode shows the cooling pump name. A failure such as an out-of-range
	 * mode value is logged and leaves the pump name empty.
	 */
	@Override
	public String getTypeDescritptionName() {
		final String mDescription = Trans.v(getString("Description"));
		String mPumpName = "";
		try {
			HeatPumpOperationMode mHeatPumpOperationMode = getOperationMode();
			if (mHeatPumpOperationMode != null) {
				switch (mHeatPumpOperationMode) {
				case Heating:
					mPumpName = Trans.v(getString(HeatingNameText));
					break;
				case Cooling:
					mPumpName = Trans.v(getString(CoolingNameText));
					break;
				case HeatingCooling:
					mPumpName = Trans.v(getString(CoolingNameText));
					break;
				}
			} else {
				mPumpName = Trans.v(getString(HeatingNameText));
			}
		} catch (Exception ex) {
			sLog.severe("Could not get WWHeatpump tooltip "
					+ Swinger.getStackTraceString(ex));
		}
		return Trans.v(mName)
				+ (mDescription != null && mDescription.length() > 0 ? " "
						+ mDescription : "") + ": " + mPumpName;
	}

	/**
	 * The integer property indexes values() directly, so 0 is Heating, 1 Cooling and 2
	 * HeatingCooling. Reordering the enum changes the meaning of stored values, and an
	 * out-of-range value throws ArrayIndexOutOfBoundsException.
	 */
	public HeatPumpOperationMode getOperationMode() {
		return HeatPumpOperationMode.values()[getInt("HeatPumpOperationMode")];
	}

	/**
	 * The declaration order is the stored mode value, which getTablePropertiesToHide also compares
	 * as 0, 1 and 2.
	 */
	public enum HeatPumpOperationMode {
		Heating, Cooling, HeatingCooling;
	}
}
