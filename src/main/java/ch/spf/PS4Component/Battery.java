/*
 * Couples a kinetic battery model to the variant's AC power producers and the grid's electrical
 * consumer during a simulation. build and actualise copy the element's properties into the model,
 * which is created lazily. initialiseSimulation validates and initialises the model and fetches
 * the producers and the consumer. Each initialiseTimestep then steps the model with the net power
 * in kW and derives grid import, grid export and self-consumption in W. terminateTimestep writes
 * every display value, and terminateSimulation sets their visibility by debug mode.
 * initialiseSimulation must run first, because initialiseTimestep reads mBatModel,
 * mACPowerProducers and mElectricalConsumer directly.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.PS4Project.UserException.MeteoUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import com.telralix.commons.battery.model.KineticBatteryModel;
import com.telralix.commons.battery.model.SimpleBatteryChargingStrategy;
import com.telralix.commons.battery.model.api.IBatteryChargingStrategy;
import com.telralix.commons.battery.utils.BatteryUtil;
import com.telralix.commons.battery.utils.api.IBatteryUtil;
import com.telralix.commons.photovoltaic.model.exceptions.ComputationException;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidParameterException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Battery extends VariantElement implements Serializable
{

   private static final boolean CSV_DEBUG = false;
   static final long serialVersionUID = 8125773153982292159L;

   /*
    * Minimum value of SOC
    */
   static final float DEFAULT_SOC_MIN = 30.0f;
   private static final boolean DEBUG = false;

   /**
    * The transient fields are not serialized, so they are null after deserialization. The model,
    * strategy and util are rebuilt on demand by their getters, while the producer list and the
    * consumer are set only by initialiseSimulation.
    */
   transient KineticBatteryModel mBatModel;
   transient IBatteryChargingStrategy mBatteryChargingStrategy;
   transient IBatteryUtil mBatteryUtil;
   transient List<ACPowerProducer> mACPowerProducers;
   transient ElectricalConsumer mElectricalConsumer;

   /**
    * Display properties filled each timestep: powers are in W, charges in kWh, and SOC and the
    * own-consumption ratio carry a "%" unit.
    */
   DisplayProperty mBatTransfer;
   DisplayProperty mBatCharging;
   DisplayProperty mBatDischarging;
   DisplayProperty mBatElAvailableCharge;
   DisplayProperty mBatChemBoundCharge;
   DisplayProperty mBatTotalCharge;
   DisplayProperty mBatSOC;
   DisplayProperty mOwnProduction;
   DisplayProperty mOwnPower;
   DisplayProperty mConsumption;
   DisplayProperty mOwnConsumption;
   DisplayProperty mOwnConsumptionRatio;
   DisplayProperty mPNet;
   DisplayProperty mToExtGrid;
   DisplayProperty mFromExtGrid;
   DisplayProperty mExtGridTransfer;

   double[][] runData;
   boolean preRun = true;
   static final int COL_STEP = 0;
   static final int COL_PBATTERY = 1;
   static final int COL_PMAX_CH = 2;
   static final int COL_PMAX_DIS = 3;
   static final int COL_Q = 4;
   static final int COL_Q1 = 5;
   static final int COL_Q2 = 6;
   static final int COL_PNET = 7;

   /**
    * Hides the inherited temperature and creates all display properties with their averaging,
    * summing and visibility flags.
    */
   public Battery()
   {
      super("", "Battery", "Battery");
      // The battery lists itself among its own contained variant elements.
      mContainedVariantElementList.add(this);

      mTemperature.setIsVisible(false);
      mTemperature.setIsVisibleInGraph(false);
      mBatTransfer = new DisplayProperty("BatTransfer", "Eb", "W", this);
      mBatTransfer.setTimeAverage(true);
      mBatTransfer.setSummable(false);
      mBatTransfer.setIsVisibleInGraph(true);
      mBatCharging = new DisplayProperty("BatCharging", "Ebch", "W", this);
      mBatCharging.setHideMin(true);
      mBatCharging.setTimeAverage(true);
      mBatCharging.setNonZero(false);
      mBatCharging.setSummable(false);
      mBatCharging.setIsVisibleInGraph(true);
      mBatCharging.getFloatProperty().setPrecision(1);
      mBatDischarging = new DisplayProperty("BatDischarging", "Ebdis", "W",
            this);
      mBatDischarging.setHideMin(true);
      mBatDischarging.setTimeAverage(true);
      mBatDischarging.setNonZero(false);
      mBatDischarging.setSummable(false);
      mBatDischarging.setIsVisibleInGraph(true);
      mBatElAvailableCharge = new DisplayProperty("BatElAvailableCharge", "Cba",
            "kWh",
            this);
      mBatElAvailableCharge.setTimeAverage(true);
      mBatChemBoundCharge = new DisplayProperty("BatChemBoundCharge", "Cbb",
            "kWh",
            this);
      mBatChemBoundCharge.setTimeAverage(true);
      mBatTotalCharge = new DisplayProperty("BatTotalCharge", "Cb", "kWh",
            this);
      mBatTotalCharge.setTimeAverage(true);
      mBatSOC = new DisplayProperty("BatSOC", "Bsoc", "%", this);
      mBatSOC.setIsVisible(true);
      mBatSOC.setTimeAverage(true);
      mBatSOC.setIsVisibleInGraph(true);
      mBatSOC.setControllable(true);
      mBatSOC.setHideMin(true);
      mOwnProduction = new DisplayProperty("OwnACProduction", "Eacp", "W", this);
      mOwnProduction.setTimeAverage(true);
      mOwnProduction.setSummable(false);
      mOwnProduction.setControllable(true);
      mOwnProduction.setHideMin(true);
      mOwnPower = new DisplayProperty("OwnPower", "Eacpb", "W", this);
      mOwnPower.setTimeAverage(true);
      mOwnPower.setSummable(false);
      mOwnPower.setControllable(false);
      mOwnPower.setHideMin(true);
      mConsumption = new DisplayProperty("ACConsumption", "Ecs", "W", this);
      mConsumption.setTimeAverage(true);
      mConsumption.setSummable(false);
      mConsumption.setControllable(true);
      mPNet = new DisplayProperty("Enet", "Enet", "W", this);
      mPNet.setTimeAverage(true);
      mPNet.setSummable(false);
      mPNet.setControllable(true);
      mOwnConsumption = new DisplayProperty("OwnConsumption", "Eocs", "W", this);
      mOwnConsumption.setTimeAverage(true);
      mOwnConsumption.setSummable(false);
      mOwnConsumption.setControllable(true);
      mOwnConsumption.setHideMin(true);
      mOwnConsumptionRatio = new DisplayProperty("OwnConsumptionRatio", "Rocs",
            "%",
            this);
      mOwnConsumptionRatio.setIsVisible(true);
      mOwnConsumptionRatio.setTimeAverage(true);
      mOwnConsumptionRatio.setIsVisibleInGraph(true);
      mOwnConsumptionRatio.setControllable(true);
      mOwnConsumptionRatio.setHideMin(true);
      mToExtGrid = new DisplayProperty("ToExtGrid", "Eteg", "W", this);
      mToExtGrid.setTimeAverage(true);
      mToExtGrid.setSummable(false);
      mToExtGrid.setControllable(true);
      mFromExtGrid = new DisplayProperty("FromExtGrid", "Efeg", "W", this);
      mFromExtGrid.setTimeAverage(true);
      mFromExtGrid.setSummable(false);
      mFromExtGrid.setControllable(true);
      mExtGridTransfer = new DisplayProperty("ExtGridTransfer", "Eeg", "W",
            this);
      mExtGridTransfer.setTimeAverage(true);
      mExtGridTransfer.setSummable(false);
      mExtGridTransfer.setControllable(true);

      // The "Battery" property starts at the appearance characteristic's default battery id.
      setLong("Battery", AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultBatteryId());
   }

   @Override
   public void build()
         throws LicenseUserException, CatalogUserException,
         ValidationUserException, SimulationUserException, MeteoUserException
   {
      // Properties are built by the parent first, so the model parameters read below are already
      // present.
      super.build();
      setBatModelParameters();
   }

   @Override
   public void actualise() throws ValidationUserException
   {
      // Re-syncs the model after any property change so that later displays and runs use the
      // current values.
      super.actualise();
      setBatModelParameters();
   }

   /**
    * Reads each property in base units and pushes it into the model. It then writes back the
    * nominal capacities that the model derives from those values.
    */
   void setBatModelParameters()
   {
      getBatModel().setNumberOfBatteries(getInt("NumberOfBatteries"));
      getBatModel().setNominalVoltageV(getFloatBaseUnit("Battery.NominalVoltage"));
      getBatModel().setNominalCapacity1BatAh(getFloatBaseUnit("Battery.NominalCapacity"));
      getBatModel().setCapacityRatio(getFloatBaseUnit("Battery.CapacityRatio"));
      getBatModel().setRateConstant1h(getFloatBaseUnit("Battery.RateConstant"));
      getBatModel().setAlpha1(getFloatBaseUnit("Battery.LifetimeAlpha1"));
      getBatModel().setAlpha2(getFloatBaseUnit("Battery.LifetimeAlpha2"));
      getBatModel().setAlpha3(getFloatBaseUnit("Battery.LifetimeAlpha3"));
      getBatModel().setAlpha4(getFloatBaseUnit("Battery.LifetimeAlpha4"));
      getBatModel().setAlpha5(getFloatBaseUnit("Battery.LifetimeAlpha5"));
      getBatModel().setManufacturerSOCMin(getFloatBaseUnit("Battery.ManufacturerSOCMin"));
      getBatModel().setChargingEfficency(getFloatBaseUnit("Battery.ChargingEfficiency"));
      getBatModel().setDischargingEfficiency(getFloatBaseUnit("Battery.DischargingEfficiency"));
      getBatModel().setInverterChargingEfficiency(getFloatBaseUnit("(BatteryInverter)ACInverter.ChargingEfficiency"));
      getBatModel().setInverterDischargingEfficiency(getFloatBaseUnit("(BatteryInverter)ACInverter.DischargingEfficiency"));
      getBatModel().setMaxChargingCurrentA(getFloatBaseUnit("Battery.MaxChargingCurrent"));
      getBatModel().setMaxDischargingCurrentA(getFloatBaseUnit("Battery.MaxDischargingCurrent"));
      // The model's working SOC minimum is set from the same ManufacturerSOCMin property as the
      // manufacturer minimum.
      getBatModel().setSocMin(getFloatBaseUnit("Battery.ManufacturerSOCMin"));
      getBatModel().setTechnologyType(KineticBatteryModel.BatteryTechnologyType.getBatteryTechnologyType(getInt("Battery.TechnologyType")));

      // These must follow the setters, since the model computes both capacities from the
      // parameters just set.
      setFloatBaseUnit("NominalCapacityDisplay", (float) getBatModel().getOneBatNominalCapacitykWh());
      setFloatBaseUnit("TotalNominalCapacityDisplay", (float) getBatModel().getAllBatNominalCapacitykWh());

   }

   /**
    * Created on the first call and cached in a transient field.
    */
   private IBatteryUtil getBatteryUtil()
   {
      if (mBatteryUtil == null)
      {
         mBatteryUtil = new BatteryUtil();
      }
      return mBatteryUtil;
   }

   /**
    * Creates the model on first use; the charging strategy is attached only at that moment.
    */
   private KineticBatteryModel getBatModel()
   {
      if (mBatModel == null)
      {
         mBatModel = new KineticBatteryModel();
         mBatModel.setChargingStrategy(getBatChargeStrategy());
      }
      return mBatModel;
   }

   /**
    * Lazily supplies a SimpleBatteryChargingStrategy, cached for later calls.
    */
   private IBatteryChargingStrategy getBatChargeStrategy()
   {
      if (mBatteryChargingStrategy == null)
      {
         mBatteryChargingStrategy = new SimpleBatteryChargingStrategy();
      }
      return mBatteryChargingStrategy;
   }

   /**
    * Invalid parameters or computation errors are printed and stop the simulation with a
    * simulation error, as the model is then not initialised for this run.
    */
   private void initializeBatteryModel() throws SimulationUserException
   {

      // Parameters are validated before the computation is initialised. Either failure prints the
      // stack trace to stderr and becomes SimulationUserException(1).
      try
      {
         getBatModel().validateParameters();
         getBatModel().initializeComputation();
      } catch (InvalidParameterException ex)
      {
         System.err.println(Swinger.getStackTraceString(ex));
         throw new SimulationUserException(1);
      } catch (ComputationException ex)
      {
         System.err.println(Swinger.getStackTraceString(ex));
         throw new SimulationUserException(1);
      }
   }

   @Override
   public void initialiseSimulation(boolean first)
         throws SimulationUserException
   {

      super.initialiseSimulation(first);
      // The model is created here at the latest, which initialiseTimestep depends on because it
      // uses mBatModel without the getter.
      initializeBatteryModel();

      mACPowerProducers = mVariant.getACPowerProducers();
      // Without an enabled consumer the run stops with error 12, and more than one battery in the
      // variant stops it with error 13. Both checks come after model initialisation, so a
      // parameter error (1) is reported first.
      if (mVariant.getProject().getElectricGrid().isConsumerEnabled())
      {
         mElectricalConsumer = mVariant.getProject().getLocation().getElectricGrid().getElectricalConsumer();
      } else
      {
         throw new SimulationUserException(12);
      }
      if (mVariant.getBatteries().size() > 1)
      {
         throw new SimulationUserException(13);
      }

      // Only the transfer and total-charge properties get per-timestep value storage set up here.
      mBatTransfer.setTimestepValues(first);
      mBatTotalCharge.setTimestepValues(first);

   }

   @Override
   public void initialiseTimestep()
         throws SimulationUserException, ValidationUserException
   {
      int step = SimulationTime.timestep;
      SimulationTime.getSecondOfYear();

      // Production is the summed AC energy of all producers, in W.
      double acPowerProduction = this.getProducedACPower();
      mOwnProduction.setFloatBaseUnit((float) acPowerProduction);

      double electricityConsumption = getPowerConsumption();

      mConsumption.setFloatBaseUnit((float) electricityConsumption);

      // A positive pNet is a surplus and a negative one is a deficit. For example, 3000 W produced
      // and 1200 W consumed give 1800 W, which is passed to the model as 1.8 kW.
      double pNet = acPowerProduction - electricityConsumption;
      mPNet.setFloatBaseUnit((float) pNet);

      // the battery model works in kW, the properties in W
      mBatModel.computeTimeStep(step, pNet / 1000.0);

      // Model powers come back in kW and are scaled to W; charges stay in kWh, matching the
      // property units.
      mBatTransfer.setFloatBaseUnit((float) (mBatModel.getACPowerTransferkW() * 1000.0));
      mBatCharging.setFloatBaseUnit((float) (mBatModel.getACChargingPowerkW() * 1000.0));
      mBatDischarging.setFloatBaseUnit((float) (mBatModel.getACDischargingPowerkW() * 1000.0));
      mBatElAvailableCharge.setFloatBaseUnit((float) mBatModel.getCapacityQ1kWh());
      mBatChemBoundCharge.setFloatBaseUnit((float) mBatModel.getCapacityQ2kWh());
      mBatTotalCharge.setFloatBaseUnit((float) mBatModel.getCapacityQkWh());
      mBatSOC.setFloatBaseUnit((float) mBatModel.getSOC());
      // A surplus goes first into charging and the rest is exported. For example, pNet 1800 W with
      // 1500 W charging gives 300 W to the grid. A deficit is covered first by discharging: pNet
      // −1000 W with 600 W discharging gives 400 W from the grid. Both are clamped at 0.
      if (pNet >= 0)
      {
         mToExtGrid.setFloatBaseUnit((float) Math.max(0.0, pNet - (mBatCharging.getFloatBaseUnit())));
         mFromExtGrid.setFloatBaseUnit(0.0f);
      } else
      {
         mToExtGrid.setFloatBaseUnit(0.0f);
         mFromExtGrid.setFloatBaseUnit((float) Math.max(0.0, -pNet - (mBatDischarging.getFloatBaseUnit())));
      }

      // These checks only print to stderr; the timestep carries on either way.
      checkPositive("mToExtGrid > 0", mToExtGrid.getFloatBaseUnit());
      checkPositive("mFromExtGrid > 0", mFromExtGrid.getFloatBaseUnit());

      // The net grid transfer is positive for export and negative for import.
      mExtGridTransfer.setFloatBaseUnit(mToExtGrid.getFloatBaseUnit() - mFromExtGrid.getFloatBaseUnit());
      mOwnPower.setFloatBaseUnit(mOwnProduction.getFloatBaseUnit() + mBatDischarging.getFloatBaseUnit());
      // Own consumption is capped by the consumption. For example, 1200 W consumed with 3000 W
      // produced gives 1200 W.
      mOwnConsumption.setFloatBaseUnit(Math.min(mConsumption.getFloatBaseUnit(), mOwnProduction.getFloatBaseUnit() + mBatDischarging.getFloatBaseUnit()));
      checkPositive("mOwnConsumption > 0", mOwnConsumption.getFloatBaseUnit());

      // Own consumption is the minimum with consumption, so a positive value implies a nonzero
      // divisor. The ratio is stored as a fraction, for example 1200/1200 = 1.0.
      if (mOwnConsumption.getFloatBaseUnit() > 0)
      {
         mOwnConsumptionRatio.setFloatBaseUnit(mOwnConsumption.getFloatBaseUnit() / mConsumption.getFloatBaseUnit());
      } else
      {
         mOwnConsumptionRatio.setFloatBaseUnit(0.0f);
      }

      // Energy balances are checked to within 0.01 W and only logged on mismatch. The second
      // balance uses the negated BatTransfer as its charging term.
      checkEquals("Consumption = OwnConsumption + FromExtGrid",
            mConsumption.getFloatBaseUnit(), mOwnConsumption.getFloatBaseUnit() + mFromExtGrid.getFloatBaseUnit(), 0.01);
      checkEquals("OwnProduction = OwnConsumption + BatCharging + ToExtGrid",
            mOwnProduction.getFloatBaseUnit(), mOwnConsumption.getFloatBaseUnit() - mBatTransfer.getFloatBaseUnit() + mToExtGrid.getFloatBaseUnit(), 0.01);

      // The parent timestep runs last, after all of this element's values are set.
      super.initialiseTimestep();
   }

   double getPowerConsumption()
   {

      // Consumption is looked up by the current hour, so every timestep within the same hour gets
      // the same value.
      return mElectricalConsumer.getConsumerValueAtHour(SimulationTime.currentHour);
   }

   double getProducedACPower()
   {
      // An empty producer list yields 0 W production.
      double sum = 0.0;
      for (ACPowerProducer elem : mACPowerProducers)
      {
         sum += elem.getACEnergy().getFloatBaseUnit();
      }

      return sum;
   }

   @Override
   public void terminateTimestep()
   {
      // Each property's value for this timestep is written once, after the parent's handling.
      super.terminateTimestep();
      mBatTransfer.writeValue();
      mBatCharging.writeValue();
      mBatDischarging.writeValue();
      mBatElAvailableCharge.writeValue();
      mBatChemBoundCharge.writeValue();
      mBatTotalCharge.writeValue();
      mBatSOC.writeValue();
      mOwnProduction.writeValue();
      mOwnPower.writeValue();
      mConsumption.writeValue();
      mOwnConsumption.writeValue();
      mOwnConsumptionRatio.writeValue();
      mPNet.writeValue();
      mFromExtGrid.writeValue();
      mToExtGrid.writeValue();
      mExtGridTransfer.writeValue();
   }

   @Override
   public void terminateSimulation()
   {
      // Debug mode shows the internal quantities and min/max values. BatTransfer and
      // ExtGridTransfer stay visible in graphs either way.
      super.terminateSimulation();
      boolean debugModeEnabled = AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled();
      mBatTransfer.setIsVisible(debugModeEnabled);
      mBatTransfer.setIsVisibleInGraph(true);
      mBatTransfer.setShowMinMax(debugModeEnabled);
      mBatCharging.setShowMinMax(debugModeEnabled);
      mBatDischarging.setShowMinMax(debugModeEnabled);
      mBatElAvailableCharge.setIsVisible(debugModeEnabled);
      mBatElAvailableCharge.setHideMin(!debugModeEnabled);
      mBatChemBoundCharge.setIsVisible(debugModeEnabled);
      mBatChemBoundCharge.setHideMin(!debugModeEnabled);
      mPNet.setIsVisible(debugModeEnabled);
      mToExtGrid.setHideMin(!debugModeEnabled);
      mFromExtGrid.setHideMin(!debugModeEnabled);
      mExtGridTransfer.setIsVisible(debugModeEnabled);
      mExtGridTransfer.setIsVisibleInGraph(true);
      mOwnConsumptionRatio.setShowMinMax(debugModeEnabled);
   }

   @Override
   public List<TableProperty> getTablePropertiesToHide()
   {
      // Adds nothing to the parent's list; the report below reuses it.
      return super.getTablePropertiesToHide();
   }

   @Override
   public List<TableProperty> getTablePropertiesToHideInReport()
   {
      return getTablePropertiesToHide();
   }

   @Override
   public List<LabelData> collectAnalyseSimulationData(int offset)
   {
      // The transfer label is added only when its property is valid, while total charge is always
      // labelled. Positions are 10/30 and 10/50, shifted by offset.
      List<LabelData> list = new ArrayList<LabelData>();
      if (mBatTransfer.getIsValid())
      {
         list.add(new LabelData(10, 30, mBatTransfer, offset));
      }
      list.add(new LabelData(10, 50, mBatTotalCharge, offset));

      return list;
   }

   @Override
   public String getCatalogFilterStatement(String catalog)
   {
      // Returns an empty filter statement for any catalog.
      return "";
   }

   @Override
   public String getTypeDescritptionName()
   {
      // Builds the translated name, an optional description, the total capacity rounded to 2
      // decimals, and "count x type". For example, name "Storage", no description, 9.604 kWh and 2
      // batteries give "Storage: 9.6kWh, 2 x " followed by the type name.
      String descriptionCatalog = Trans.v(this.getString("Description"));
      String typeCatalog = Trans.v(this.getString(this.getCatalog() + ".Name"));

      String storageCapacity = "" + round(getBatModel().getAllBatNominalCapacitykWh(), 2) + "kWh";
      int batteries = this.getInt("NumberOfBatteries");

      return Trans.v(this.mName)
            + (descriptionCatalog != null && descriptionCatalog.length() > 0 ? " " + descriptionCatalog
                  : "") + ": " + storageCapacity + ", " + batteries + " x "
            + typeCatalog;
   }

   /**
    * Only default deserialization is done; transient members stay null until their getters or
    * initialiseSimulation set them.
    */
   private void readObject(ObjectInputStream in)
         throws IOException, ClassNotFoundException
   {
      in.defaultReadObject();
   }

   @Override
   public boolean isUsableWithCurrentVersion()
   {

      // Availability depends solely on the appearance characteristic's battery flag.
      return AppearanceFactory.getInstance().getAppearanceCharacteristic().isBatteryEnabled();
   }

   /**
    * The exact comparison comes first, so two equal infinities or two NaNs pass where the
    * subtraction would give NaN. A mismatch beyond tol prints "ctx,curr,should" and returns false.
    */
   boolean checkEquals(String ctx, double curr, double should, double tol)
   {
      if (Double.compare(curr, should) == 0)
      {
         return true;
      }
      if (Math.abs(curr - should) <= tol)
      {
         return true;
      }
      System.err.println(ctx + "," + curr + "," + should);
      return false;
   }

   /**
    * Negative values are printed and return false; NaN passes because NaN < 0 is false.
    */
   boolean checkPositive(String ctx, double val)
   {
      if (val < 0)
      {
         System.err.println(ctx + "," + val);
         return false;
      }
      return true;
   }

   double round(double r, int prec)
   {
      // Rounds half up at prec decimals. For example, round(9.6049, 2) scales to 960.49, rounds to
      // 960 and divides back to 9.6.
      return Math.round(r * Math.pow((double) 10, prec)) / Math.pow((double) 10, prec);
   }

   /**
    * Each accessor returns the live property object held by this battery, so changes made through
    * it affect the simulation's values.
    */
   public DisplayProperty getBatTransfer()
   {
      return mBatTransfer;
   }

   public DisplayProperty getBatElAvailableCharge()
   {
      return mBatElAvailableCharge;
   }

   public DisplayProperty getBatTotalCharge()
   {
      return mBatTotalCharge;
   }

   public DisplayProperty getBatCharging()
   {
      return mBatCharging;
   }

   public DisplayProperty getBatDischarging()
   {
      return mBatDischarging;
   }

   public DisplayProperty getOwnProduction()
   {
      return mOwnProduction;
   }

   public DisplayProperty getConsumption()
   {
      return mConsumption;
   }

   public DisplayProperty getPNet()
   {
      return mPNet;
   }

   public DisplayProperty getOwnConsumption()
   {
      return mOwnConsumption;
   }

   public DisplayProperty getToExtGrid()
   {
      return mToExtGrid;
   }

   public DisplayProperty getFromExtGrid()
   {
      return mFromExtGrid;
   }

   public DisplayProperty getExtGridTransfer()
   {
      return mExtGridTransfer;
   }

}
