package ch.spf.PS4Component;

import ch.spf.PS4Component.ComponentAdapter.HeatPumpAdapter;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Only the non-transient fields are written when a project is serialized: the DisplayProperty
 * fields, mPowerPortionList and mBurnerFlowrate. Every transient field comes back as 0, false or
 * null after deserialization and has to be set again before use.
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

   private DisplayProperty mDesignFlowrate;
   /**
    * This is transient and is refilled from "WWHeatPump.Flowrate" in initHeatpumpModel. The
    * persisted design flow rate is the mDesignFlowrate property.
    */
   private transient float mDesignflowrate = 0F;
   /**
    * Property for COP.
    */
   private DisplayProperty mCOPofWWHeatPump;
   private DisplayProperty mLoopPressureDrop;
   /**
    * EmissionCO2.
    */
   private DisplayProperty mEmissionCO2;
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
   
   private DisplayProperty mEnergyFromToSystem;

   private transient boolean mIsFlowGenerator;
   private transient boolean mWWHeatPumpExchangerReady;
   private transient boolean mLastStatus;
 private transient float mHeatingPower;
   
   /**
    * The previous step's heating power starts at 0, so the first comparison after construction is
    * made against zero.
    */
   private transient float mOldHeatingPower = 0F;


   private transient float mCoolingPower = 0F;

   private transient float mCOPValue;

   private transient float mElectricalPower;
  
   private transient float mFuelCo2Emission;

   private transient float mDeltaTemperature;

   private transient float mHeatingPower0W35;
   private transient float mHeatingPower10W35;

   private transient float mHeatPumpReleaseSideHighPressureFailureValue;
   private transient float mTemperatureSourceLowPressureFailureValue;
   private transient float mTemperatureSourceHighPressureFailureValue;
   
   private transient float mHeatInletTemperature;
   private transient float mSourceInletTempeature;
   
   private transient float mHeatPumpFlowRate;

   private transient float mHeatingPowerReference;
   private transient float mConstantReference;
   
   /**
    * The next allowed start time begins at 0, so no start is held back before it is first set.
    */
   private transient float mHeatPumpNextStartTime = 0F;

   /**
    * Because this field is transient, a deserialized instance holds null here, not Off, until
    * something assigns it again. The initializer only runs on construction.
    */
   private transient HeatPumpOperationStatus mWWHeatPumpStatus = HeatPumpOperationStatus.Off;
   private transient boolean mWWHeatPumpTemperatureError = false;
   private transient boolean mHighPressureErrorSecondType = false;
   private transient boolean mLowPressureErrorLoadTypeCoolingMode = false;
   private transient boolean mHighPressureErrorFirstType = false;
   private transient boolean mTemperatureSourceLowPressureFailure = false;
   
   
   /**
    * The cooling tables form a grid of 5 first values (24, 27, 29, 32, 35) by 6 W values (5 to
    * 10), which gives 30 fields each for power, electrical power, COP and heat rejection.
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
   
   private transient boolean mTestStandardCooling;
   
   private transient boolean mLastStatusCooling;
   
   private transient float mWWHeatPumpStatusCooling = 0F;
   
   private transient float mHeatPumpCoolingFlowrate;
   private transient float mDesignCoolingflowrate;
   private transient float mCoolingDeltaTemperature;
   private transient float mFlowRateRatioReference;
   private transient float mChilledWaterOutletTemperature;
   
   private transient float mOldCoolingPower = 0F;
   
   private transient float mSinkInletTempeature = 0F;
   
   private transient float mSinkFlowrate;
   
   private transient float mCoolingElectricalPower;
   
   private transient float mCoolingCOP;
   
   private transient float mHeatPumpReleaseSideLowPressureFailureValue;
   private transient float mTemperatureSinkHighPressureFailureValue;
   
   /**
    * The heating tables form a grid of 5 first values (2, 4, 10, 16, 21) by 4 W values (38, 43,
    * 49, 52), which gives 20 fields each for power, electrical power and COP.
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
   
   private transient float mPower ;
   
   private transient float mReleasedHeatingPower;
   
   private transient float mRejectedCoolingPower;
   
   private transient float mHeatingElectricalPower;
   
   private transient float mHeatingCOP;
   
   private transient float mSourceFlowrate;

   /**
    * The data source is chosen once per model initialization in initHeatpumpModel, based on the
    * profile file setting.
    */
   private enum HeatPumpDataSource
   {
      DBAsSource, // Data is read from the DB as supporting points
      FileAsSource // Data is read from a file
   }
   
   public enum HeatPumpOperationStatus
   {
      Off,
      On
   }

   /**
    * Property for electrical energy of heat pump.
    */
   private DisplayProperty mElectricalHeating;
   private DisplayProperty mElectricalCooling;
   /**
    * Property for cooling energy of heat pump.
    */
   private DisplayProperty mCoolingEnergy;
   /**
    * Property for heating energy of heat pump.
    */
   private DisplayProperty mHeatingEnergy;
   
   private DisplayProperty mHeatingEnergyOnly;
   private DisplayProperty mCoolingEnergyOnly;
   private DisplayProperty mElectricalHeatingEnergyOnly;
   private DisplayProperty mElectricalCoolingEnergyOnly;
   

   /**
    * Each supporting point has this many coordinates. Every array built in initSupportingPoint has
    * exactly this length.
    */
   private final transient int HEATPUMP_DIMENSION = 2;
   /**
    * The temperature bounds are -100 to 100, kept as double to match the double supporting-point
    * arrays.
    */
   private final transient double MIN_TEMPERATURE = -100;
   private final transient double MAX_TEMPERATURE = 100;

   /**
    * Six is the lower bound on supporting points. It sits next to mMinNumberOfSupportingPoints and
    * mNumberOfUsedSupportingPoints, which are set at runtime.
    */
   private final transient int MINIMAL_NUMBER_OF_SUPPORTING_POINTS = 6;
   /**
    * Each array is a pair {first, second} whose numbers appear in the name. An "m" marks a
    * negative first value, so bm5w35 is {-5, 35} and w10w45 is {10, 45}.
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

   /**
    * These suffixes are kept as constants so that every name built from them is spelled the same
    * way.
    */
   private final transient String POSTSTRING_ELECTRICAL = "ElectricalPower";
   private final transient String POSTSTRING_HEATINGPOWER = "HeatingPower";

   private transient int mNumberOfUsedSupportingPoints;
   private transient int mMinNumberOfSupportingPoints;
   private DisplayProperty mCoolingCOPofWWHeatPump;
   
   /**
    * This list is not transient, so it is serialized with the project. Changing its element type
    * breaks reading instances that were already saved.
    */
   private ArrayList<Float> mPowerPortionList = new ArrayList<Float>();
   
   /**
    * This value is not transient either, so it is saved with the project, unlike the runtime power
    * and temperature fields.
    */
   private float mBurnerFlowrate;
   
   private transient HeatPumpAdapter mHeatpumpModel;
   
   private transient HeatPumpDataSource mHeatPumpDataSource;
   
   private transient float mLossPower;
   
   

   /**
    *  Constructor.
    */
   public WWHeatPump()
   {
     
      super("", "WWHeatPump", "WWHeatPump", 0);
      // The appearance id comes from the global appearance characteristic. It is stored under the
      // same "WWHeatPump" key passed to the superclass constructor.
      final long appearanceId = AppearanceFactory.getInstance().getAppearanceCharacteristic()
         .getDefaultWwHeatPumpId();
      this.setLong("WWHeatPump", appearanceId);
      // Ports are attached only when the list is still empty. This stops a second set of ports
      // being added if the superclass constructor has already created them.
      if (mVariantElementPortList.size() == 0)
      {
         attachVariantElementPorts();
      }
      mDesignFlowrate = new DisplayProperty("DesignFlowrate", "l/h", this);
      
      // The COP property is shown with two decimals and is marked non-zero. The cooling COP
      // property below is set up the same way.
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
      // These saving and avoided-CO2 quantities are not time-averaged, like the other accumulated
      // energy properties in this constructor.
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
      

      // Emission is marked summable and not time-averaged, so per-step values add up to a total,
      // as operation time does below.
      mEmissionCO2 = new DisplayProperty("EmissionCO2", "", "kg", this);
      mEmissionCO2.setSummable(true);
      mEmissionCO2.setTimeAverage(false);
      mEmissionCO2.setIsVisibleInGraph(false);

      // The property is registered under "HeaterSwitching", not under the field name. Code that
      // looks up this value by name must use that string.
      mWWHeatPumpPulsing = new DisplayProperty("HeaterSwitching", "", "-", this);
      mWWHeatPumpPulsing.setTimeAverage(false);
      mWWHeatPumpPulsing.setIsVisible(true);

      mOperationTime = new DisplayProperty("OperationTime", "", "h", this);
      mOperationTime.setSummable(true);
      mOperationTime.setTimeAverage(false);
      
      mStatusCooling = new DisplayProperty("StatusCooling", "%", this);
      mStatusCooling.setInput(false);
      mStatusCooling.setAnalog(false);
    
      // The "Only" variants of the heating, cooling and electrical energies are separate
      // properties with their own names. They are kept next to the combined ones and are
      // configured the same way.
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
      
      // This property is neither time-averaged nor shown with min and max. It is the only property
      // here that turns off the min/max display.
      mEnergyFromToSystem = new DisplayProperty("Energy_From_To_System", "W", this);
      mEnergyFromToSystem.setTimeAverage(false);
      mEnergyFromToSystem.setShowMinMax(false);
   }


   /**
    * This builds 19 fixed two-element points. The first coordinate ranges over -5, 0 and 5 in the
    * b-named arrays and over 10 and 15 in the w-named arrays. The second coordinate ranges from 35
    * to 55.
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
    * Exactly one of the two interpolation initializers runs, and mHeatPumpDataSource records which
    * one did. Code that branches on the data source should run after this method.
    */
   private void initHeatpumpModel()
   {
      // The transient design flow rate is read here from the stored setting. It is held apart from
      // the mDesignFlowrate display property, whose name differs only in the case of one letter.
      mDesignflowrate = getFloatBaseUnit("WWHeatPump.Flowrate");

      String filename = getString("WWHeatPump.ProfileFile");
      // A missing key and the literal text "empty" both mean that no profile file is set. In that
      // case the model is built from database supporting points. Any other value is taken as a
      // file name.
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


}
