/*
 * Simulates a heat generator element that behaves as one of three variants chosen by the
 * HeatGenerator table value: a simple fuel burner, an air-to-water heat pump, or an advanced
 * burner whose losses are computed by AdvancedBurnerModel. The constructor and changeHeatingModel
 * set the element name, catalog and default catalog ids. build() then reads catalog data into
 * transient fields and configures the single fluid element, port and loss interface for the chosen
 * variant. Each timestep, initialiseTimestep decides power and electrical demand,
 * computeGeneratorFlowrate supplies the loop flow when the element drives it, and
 * terminateTimestep writes results, CO2, switching counts and operating hours; terminateSimulation
 * derives monthly COP and switching counts. The heat pump has two interpolation schemes, a
 * two-dimensional scattered-data adapter and a table scheme over 16 entries, and build sets
 * mAdvancedAirHeatPump to true before testing it.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Component.ComponentAdapter.HeatPumpAdapter;
import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.GeneratesFlow;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;
import ch.spf.util.Pair;
import ch.spf.util.ScatteredDataInterpolation.DataSet;
import ch.spf.util.ScatteredDataInterpolation.ExtrapolationStrategy.GeneralHeatPumpFinalizeStrategy;
import ch.spf.util.ScatteredDataInterpolation.IllegalDimensionException;
import ch.spf.util.ScatteredDataInterpolation.NDimensionalPoint;
import ch.spf.util.WWHeatpumpTemperaturePoint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Wärmeerzeuger: Heizkessel, Luft-Wasser-Wärmepumpe oder erweiterter Heizkessel
 */
public class Burner extends SourceVariantElement implements GeneratesFlow, Serializable {
    static final String VERSION1 = "@(#) $Revision$";
    /**
     * Fixed serialization id; stored projects are read back through readObject only while this
     * value matches.
     */
    static final long serialVersionUID = 42;

    /**
     * Loop pressure drop in bar, written only when the element is a flow generator, as
     * mPressureDrop divided by 100000.
     */
    private DisplayProperty mLoopPressureDrop;
    /**
     * Written as the fixed value 0.5 by terminateTimestep for both burner variants; readObject
     * drops any second display property with the same name.
     */
    private DisplayProperty mTotalBurnerEfficiency;

    /**
     * These solar and heat pump saving properties receive the placeholder value 1 every timestep;
     * build chooses which of them are visible for the active variant.
     */
    private DisplayProperty mEnergySavingST;
    private DisplayProperty mFuelSavingST;
    private DisplayProperty mImpededCO2ST;
    private DisplayProperty mEnergySavingHP;
    private DisplayProperty mFuelSavingHP;
    private DisplayProperty mImpededCO2HP;
    /**
     * Holds the instantaneous COP while the heat pump runs and 0 otherwise; terminateSimulation
     * overwrites its monthly values with energy-based ratios.
     */
    private DisplayProperty mCOPofHeatPump;
    /**
     * Written as 1 in every timestep in which the high-pressure lockout flag is set, otherwise 0.
     */
    private DisplayProperty mDysfunctionTime;
    /**
     * Receives mHeatPumpInternalHeaterPower in timesteps where the internal heater status is above
     * zero.
     */
    private DisplayProperty mHeatPumpHeater; // nur für AW

    /**
     * Read as a control signal: any value above 0 adds mHeatPumpInternalHeaterPower to both the
     * electrical and the heating power of the heat pump.
     */
    private DisplayProperty mWPInternalHeaterStatus; // nur für AW
    /**
     * Controllable requested power. With BurnerModel 1 the burner variants clamp it between
     * minimum and maximum power, and actualise shows it only in that mode.
     */
    private DisplayProperty mBurnerPower;
    /**
     * Summable CO2 mass per timestep, derived from end energy, the fuel emission factor and the
     * timestep length.
     */
    private DisplayProperty mEmissionCO2;
    /**
     * Summable operating hours, adding timestep/3600 for each timestep in which the status is
     * above zero.
     */
    private DisplayProperty mOperationTime;
    /**
     * Cumulative count of off-to-on transitions; terminateSimulation turns its monthly entries
     * into per-month differences.
     */
    private DisplayProperty mSwitching;
    /**
     * Status of the previous timestep for edge detection. Being transient, it is false after
     * deserialization, and it is forced to false until the simulation has started.
     */
    private transient boolean mSwitchingLastStatus;

    // non-persistant
    private transient boolean mIsFlowGenerator;
    /**
     * Set to 1 when the heat pump produced output this timestep and to 0 by resetHeatPumpValues;
     * it gates end energy, source power and design flow output.
     */
    private transient float mHeatPumpStatus;       // Luft-Wasser-Wärmepumpe
    private transient float mSafetyTemperature;    // Sicherheitstemperatur
    /**
     * Rated power in W for the burner variants; the model-1 clamp in initialiseTimestep uses it as
     * the upper bound and getHeatingPower returns it.
     */
    private transient float mBurnerMaxPower;  // Max. Leistung in Watt
    private transient float mBurnerMinPower;
    /**
     * Flow in the same scaled unit as getScaledFlowRate, which terminateTimestep multiplies by
     * 3.6E06 to report l/h. computeGeneratorFlowrate returns it when the element is on.
     */
    private transient float mBurnerFlowrate;
    /**
     * Divides the requested useful power in burner model 1 to get fuel power; the advanced burner
     * sets it to 0.8 but does not use it in its own clamp.
     */
    private transient float mBurnerEfficiency;
    /**
     * Selects the power rule in initialiseTimestep: 0 runs at full power, 1 follows mBurnerPower
     * within limits, and any other value leaves the power at 0.
     */
    private transient int mBurnerModel;
    private transient String mFuelUnitDescription; // String konstant entsprechend der Art des Brennstoffs
    private transient String mFuelName;
    private transient float mFuelCo2Emission;
    /**
     * Set only by the advanced-burner branch of terminateTimestep to the fluid temperature, and
     * read in the next step by computeGeneratorFlowrate; local variables and parameters elsewhere
     * shadow this name.
     */
    private transient float mInflowTemperature;
    private transient HeaterModel mHeaterModel;
    private transient AdvancedBurnerModel mAdvancedBurnerModel; // Modell des erweiterten Heizkessels

    /**
     * Outside temperatures of the table scheme: eight columns that index both halves of the
     * 16-entry arrays.
     */
    private transient int[] mTemperatureMeasuringPoints;
    /**
     * Table scheme arrays of 16 entries: indices 0 to 7 form the W35 row and 8 to 15 the W50 row,
     * each aligned with the columns of mTemperatureMeasuringPoints.
     */
    private transient float[] mHeatingPower;
    private transient float[] mElectricalPower;
    private transient float[] mCOP;
    /**
     * Per-call corner values for interpolation: slots 0 and 1 hold the lower and upper column of
     * the W35 row, and slots 2 and 3 the same columns of the W50 row.
     */
    private transient float[] mSupportingPointsCOP;
    private transient float[] mSupportingPointsElectricalPower;
    private transient float[] mEta;
    /**
     * Heat pump result slots shared by the interpolation helpers and the timestep code: 0 holds
     * the COP, 1 the electrical power and 2 eta.
     */
    private transient float[] mHeatPumpResults;

    /**
     * Temperature rise at A7W35 from the catalog; together with the reference power and flow it
     * defines mConstantReference.
     */
    private transient float mDeltaTUser = 0;
    /**
     * Set by getHeatPumpHeatingOutput to the target inflow temperature and the two bracketing
     * temperatures; they are the second interpolation axis of the table helpers.
     */
    private transient float mTv0 = 0;
    private transient float mTv1 = 0;
    private transient float mTv2 = 0;
    /**
     * Heat pump heating power of the current step in W, including the internal heater when it is
     * active; it is sent to mSourceInterface while the heat pump is on.
     */
    private transient float mHeatpower = 0;
    /**
     * Surface used for geometry and capacity: Burner.Surface for the burner, and
     * (Watercontent/100)^(2/3) for the advanced burner.
     */
    private transient float mSurface = 0;
    /**
     * Heating power at A7W35, the reference operating point for mConstantReference.
     */
    private transient float mHeatingPowerReference = 0;
    /**
     * Heating power of the previous heat pump step, without the internal heater, used to estimate
     * the current supply temperature.
     */
    private transient float mOldHeatingPower = 0;
    /**
     * Reference power divided by flow and temperature rise. For example 8000 W at 1000 l/h and 5 K
     * gives 8000 / (1 * 5) = 1600.
     */
    private transient float mConstantReference = 0;
    /**
     * A value of 0 makes the table scheme rebuild the W50 row from averaged W45 and W55 catalog
     * data.
     */
    private transient float mTestStandard = 0;
    /**
     * Heat pump flow in the scaled flow unit (l/h divided by 3.6E06); multiplied by 3600 it gives
     * the divisor used with mConstantReference.
     */
    private transient float mHeatPumpFlowRate = 0;
    private transient float mHeatPumpInternalHeaterPower = 0;
    /**
     * Fluid temperature above which the heat pump locks out for 1800 s.
     */
    private transient float mHeatPumpHighPressureFailure = 0;
    /**
     * Second of the year after which the lockout flag clears; it is reset to 0 whenever the
     * simulation time is 0.
     */
    private transient float mHeatPumpNextStartTime = 0;
    /**
     * Lockout flag: while true the heat pump produces nothing, mDysfunctionTime records 1 and each
     * timestep adds a simulation warning.
     */
    private transient boolean mWWHeatPumpTemperatureError = false;
    private transient boolean mAdvancedAirHeatPump;
    /**
     * Suffixes that readDataSets appends to "HeatPump." plus the point key, giving for example
     * "HeatPump.A2W35HeatingPower".
     */
    private transient String POSTSTRING_HEATINGPOWER;
    private transient String POSTSTRING_ELECTRICAL;
    /**
     * Count of point pairs accepted by readDataSets; initialiseSimulation warns when it stays
     * below mMinNumberOfSupportingPoints, which build sets to 6.
     */
    private transient int mNumberOfUsedSupportingPoints;
    private transient int mMinNumberOfSupportingPoints;
    /**
     * Scattered-data interpolator that receives the heating and electrical data sets and is
     * queried at outside temperature and supply temperature.
     */
    private transient HeatPumpAdapter mAirHeatPump;
    /**
     * Bounds and point dimension for the finalize strategy; the two coordinates are outside
     * temperature and water temperature.
     */
    private final transient double MIN_TEMPERATURE = -100.0;
    private final transient double MAX_TEMPERATURE = 100.0;
    private final transient int HEATPUMP_DIMENSION = 2;

    /**
     * Source of meteo temperatures for both heat pump schemes; build and getHeatPumpHeatingOutput
     * take it from the project location.
     */
    private transient ExteriorEnvironment mExteriorEnvironment;

    /**
     * The comparator compares only the first point's demand temperature, so TreeSet.add ignores a
     * pair whose first demand temperature equals that of a pair already present.
     */
    private transient TreeSet<Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint>> mInflowTemperatureTree;
    private DisplayProperty mDesignFlowrate;             // in l/h

    /**
     * Design flow in l/h from the catalog; calcInflowTemperature divides it by 3.6E06, and it is
     * written to mDesignFlowrate while the heat pump runs.
     */
    private transient float mDesignflowrate = 0;
    /**
     * Last value returned by computeGeneratorFlowrate, exposed through getCurrentFlowrate.
     */
    private transient float mCurrentFlowrate;
    @SuppressWarnings("CanBeFinal")
    private ArrayList<Float> mPowerPortionList = new ArrayList<Float>();
    /**
     * Persistent A2W35 heating power; getHeatingPower returns it for the scattered-data heat pump.
     */
    private float mA2W35HeatingPower;


    /**
     * The variant is applied before any ports exist, so that changeHeatingModel writes the default
     * catalog ids first. Variant ports are attached only when the list is still empty, and all
     * display properties are created afterwards with this element as owner.
     */
    public Burner(boolean isFlowGenerator, HeaterModel heaterModel) {
        super("", "Burner", "Burner", 0);

        mCatalogDeserialize = "Burner";

        mDesignFlowrate = new DisplayProperty("DesignFlowrate", "l/h", this);
        mIsFlowGenerator = isFlowGenerator;

        // Passing true makes changeHeatingModel write default catalog ids for all three variants,
        // whatever the saved flow-generator flag says.
        changeHeatingModel(isFlowGenerator, heaterModel, true);
        // Guards against attaching the variant ports twice when changeHeatingModel or the super
        // constructor has already created them.
        if (mVariantElementPortList.size() == 0) {
            attachVariantElementPorts();
        }
        mEndEnergy.setShortName("Eaux");
        mReleasedEnergy.setShortName("Qaux");

        mBurnerPower = new DisplayProperty("ControlledBurnerPower", "", "W", this);
        // Power values are instantaneous rather than time averaged. The property can be driven by
        // a controller but is not a user input.
        mBurnerPower.setTimeAverage(false);
        mBurnerPower.setControllable(true);
        mBurnerPower.setInput(false);

        mHeatPumpHeater = new DisplayProperty("WPInternalHeater", "", "W", this);
        mHeatPumpHeater.setTimeAverage(false);

        mLoopPressureDrop = new DisplayProperty("LoopPressureDrop", "bar", this);
        mLoopPressureDrop.setNonZero(true);
        mLoopPressureDrop.getFloatProperty().setPrecision(3);
        mTotalBurnerEfficiency = new DisplayProperty("TotalBurnerEfficiency", "", "%", this);
        mCOPofHeatPump = new DisplayProperty("COPofHeatPump", " ", this);
        mCOPofHeatPump.setNonZero(true);
        mCOPofHeatPump.getFloatProperty().setPrecision(2);
        mImpededCO2ST = new DisplayProperty("ImpededCO2ST", "", "kg", this);
        mImpededCO2ST.setTimeAverage(false);
        mEnergySavingST = new DisplayProperty("EnergySavingST", "", "W", this);
        mEnergySavingST.setTimeAverage(false);
        mImpededCO2HP = new DisplayProperty("ImpededCO2HP", "", "kg", this);
        mImpededCO2HP.setTimeAverage(false);
        mEnergySavingHP = new DisplayProperty("EnergySavingHP", "", "W", this);
        mEnergySavingHP.setTimeAverage(false);
        mDysfunctionTime = new DisplayProperty("DysfunctionTime", "%", this);
        mDysfunctionTime.setAnalog(false);
        mDysfunctionTime.setControllable(false);
        mWPInternalHeaterStatus = new DisplayProperty("WPInternalHeaterStatus", "%", this);
        mWPInternalHeaterStatus.setInput(false);
        mWPInternalHeaterStatus.setAnalog(false);
        mEmissionCO2 = new DisplayProperty("EmissionCO2", "", "kg", this);
        mEmissionCO2.setSummable(true);
        mEmissionCO2.setTimeAverage(false);
        mEmissionCO2.setIsVisibleInGraph(false);
        mOperationTime = new DisplayProperty("OperationTime", "", "h", this);
        mOperationTime.setSummable(true);
        mOperationTime.setTimeAverage(false);
        mSwitching = new DisplayProperty("HeaterSwitching", "", "-", this);
        mSwitching.setTimeAverage(false);
        mSwitching.setIsVisible(true);
    }

    /**
     * Switches name, catalog and HeatGenerator index to the chosen variant and then revalidates
     * through the super class. Default catalog ids are rewritten for all variants when requested,
     * or when the requested flow-generator flag differs from the stored flag of that variant.
     */
    private void changeHeatingModel(boolean isFlowGenerator, HeaterModel heaterModel, boolean overwriteDefaults) {
        // Reads the stored flow-generator flag of whichever variant is being selected.
        boolean isFlowGeneratorSaved = heaterModel.equals(HeaterModel.HeatPump) ? getBoolean("HeatPump.FlowGenerator") : heaterModel.equals(HeaterModel.AdvancedBurner)
                ? getBoolean("BurnerAdvanced.FlowGenerator")
                : getBoolean("Burner.FlowGenerator");
        // The XOR is true when the flags differ; for example, requested true with saved false
        // gives true, so the default ids for the with-pump catalog entries are written.
        if (overwriteDefaults || (isFlowGenerator ^ isFlowGeneratorSaved)) {
            setLong("HeatPump", isFlowGenerator ? AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultAwHeatPumpWithPumpId()
                    : AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultAwHeatPumpWithoutPumpId());
            setLong("Burner", isFlowGenerator ? AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultBurnerWithPumpId() : AppearanceFactory
                    .getInstance().getAppearanceCharacteristic().getDefaultBurnerWithoutPumpId());
            setLong("BurnerAdvanced", isFlowGenerator ? AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultBurnerAdvancedWithPumpId()
                    : AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultBurnerAdvancedWithoutPumpId());
        }
        // The values 0, 1 and 2 written below match the enum ordinals Burner, HeatPump and
        // AdvancedBurner, so build, restore and readObject can map the index back through
        // values().
        TableProperty heatGeneratorTableField = getTableProperty("HeatGenerator");
        if (heaterModel.equals(HeaterModel.AdvancedBurner)) {
            mName = "BurnerAdvanced";
            mCatalog = "BurnerAdvanced";
            heatGeneratorTableField.setInt(2);
            mHeaterModel = heaterModel;
        } else if (heaterModel.equals(HeaterModel.HeatPump)) {
            mName = "HeatPump";
            mCatalog = "HeatPump";
            heatGeneratorTableField.setInt(1);
            mHeaterModel = heaterModel;
        } else {
            mName = "Burner";
            mCatalog = "Burner";
            heatGeneratorTableField.setInt(0);
            mHeaterModel = heaterModel;
        }
        // Calls super.actualise rather than actualise: the override in this class calls
        // changeHeatingModel again, so calling it here would recurse without end. A validation
        // failure is only printed and the switch is kept.
        try {
            super.actualise();
        } catch (ValidationUserException ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Lesen der Elementdaten aus der DB.
     * <p/>
     * @throws LicenseUserException
     */
    @Override
    public void build() throws LicenseUserException {
        // Maps the stored HeatGenerator index to the enum by ordinal; an index outside 0 to 2
        // throws ArrayIndexOutOfBoundsException here.
        mHeaterModel = HeaterModel.values()[getInt("HeatGenerator")];

        // Only the simple burner passes its catalog efficiency to the shared build step; the other
        // variants pass 1.
        build(1, false, false, mHeaterModel == HeaterModel.Burner ? getFloatBaseUnit("Burner.Efficiency") : 1);

        // Port 0 is attached with the range {0, 1} before the variant branches read
        // mFluidElement[0] and mVariantElementPortList.get(0).
        int[] mRange = new int[2];
        mRange[0] = 0;
        mRange[1] = 1;

        attachPort(0, mRange);
        if (mHeaterModel == HeaterModel.Burner) {
            mFuelUnitDescription = getString("Burner.Fuel.Unit.Unit"); // String konstant, muss in catalogue gewartet werden
            // entsprechend der Variable 'unit_fluid.unit'
            mFuelName = getString("Burner.Fuel.Name");
            mAdvancedBurnerModel = null;
            // Design flow stays in l/h here; the conversion to the scaled flow unit happens in the
            // branch further below.
            mDesignflowrate = getFloatBaseUnit("Burner.Flowrate");
        } else if (mHeaterModel == HeaterModel.HeatPump) {
            mFuelUnitDescription = getString("HeatPump.Fuel.Unit.Unit"); // String konstant, muss in catalogue gewartet werden entsprechend der
            // Variable 'unit_fluid.unit'
            mFuelName = "";
            mAdvancedBurnerModel = null;
            mDesignflowrate = getFloatBaseUnit("HeatPump.Flowrate");
        } else {
            mFuelUnitDescription = getString("BurnerAdvanced.Fuel.Unit.Unit");
            mFuelName = getString("BurnerAdvanced.Fuel.Name");
            // Both fields get the rounded l/h value from getAdvancedBurnerFlowrate, but the
            // AdvancedBurner branch below overwrites mBurnerFlowrate with a value in the scaled
            // flow unit.
            mDesignflowrate = mBurnerFlowrate = getAdvancedBurnerFlowrate();
        }
        // The fuel unit is only known once the variant is read, so the saving properties are
        // created lazily here, or given the new unit and an empty short name when they already
        // exist.
        if (mFuelSavingST == null) {
            mFuelSavingST = new DisplayProperty("FuelSavingST", "", mFuelUnitDescription, this);
            mFuelSavingST.setTimeAverage(false);
        } else {
            mFuelSavingST.getFloatProperty().setUnit(mFuelUnitDescription, mFuelSavingST.getFloatProperty().getScale());
            mFuelSavingST.setShortName("");
        }

        if (mFuelSavingHP == null) {
            mFuelSavingHP = new DisplayProperty("FuelSavingHP", "", mFuelUnitDescription, this);
            mFuelSavingHP.setTimeAverage(false);
        } else {
            mFuelSavingHP.getFloatProperty().setUnit(mFuelUnitDescription, mFuelSavingST.getFloatProperty().getScale());
            mFuelSavingHP.setShortName("");
        }

        mFuelSavingST.setIsVisibleInGraph(false);
        mImpededCO2ST.setIsVisibleInGraph(false);
        mFuelSavingHP.setIsVisibleInGraph(false);
        mImpededCO2HP.setIsVisibleInGraph(false);
        mTotalBurnerEfficiency.setIsVisibleInGraph(false);
        // The switching counter is shown in lists and graphs only when advanced results are
        // enabled.
        mSwitching.setIsVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());
        mSwitching.setIsVisibleInGraph(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());

        // Simple burner: shows efficiency, losses and solar savings, and hides every heat pump
        // property.
        if (mHeaterModel == HeaterModel.Burner) {   //heater
            mTotalBurnerEfficiency.setIsVisible(true);
            mCOPofHeatPump.setIsVisible(false);
            mHeatLoss.setIsVisible(true);
            mTemperature.setIsVisible(true);
            mFuelSavingST.setIsVisible(true);
            mEnergySavingST.setIsVisible(true);
            mImpededCO2ST.setIsVisible(true);
            mFuelSavingHP.setIsVisible(false);
            mEnergySavingHP.setIsVisible(false);
            mImpededCO2HP.setIsVisible(false);
            mDysfunctionTime.setIsVisible(false);
            mWPInternalHeaterStatus.setIsVisible(false);
            mHeatPumpHeater.setIsVisible(false);

            mSurface = getFloatBaseUnit("Burner.Surface");
            mIsFlowGenerator = getBoolean("Burner.FlowGenerator");
            mSafetyTemperature = getFloatBaseUnit("Burner.SafetyTemperature");
            mBurnerMinPower = getFloatBaseUnit("Burner.MinPower");
            mBurnerMaxPower = getFloatBaseUnit("Burner.Power");
            mBurnerModel = getInt("BurnerModel");
            mBurnerEfficiency = getFloatBaseUnit("Burner.Efficiency");
            mBurnerFlowrate = getFloatBaseUnit("Burner.Flowrate") / 3.6E06f; // Umwandlung der Einheit des Volumenstromes in
            // l/h -> kg/s

            mFluidElement[0].initGeometry((float) Math.pow(mSurface, 0.5), 0.03f * (float) Math.pow(mSurface, 0.5), 4);
            // The calculation mode and the port type change together with mIsFlowGenerator, so
            // both must be updated when that flag changes.
            mFluidElement[0].setCalculationMode(mIsFlowGenerator ? 2 : 0);
            mVariantElementPortList.get(0).setPortType(mIsFlowGenerator ? 3 : 0);
            mFluidElement[0].getGeometry().setFrictionParameters(1, 0, 1E-4f);
            // The thermal mass is the catalog mass times 300; for example 100 gives 30000.
            mFluidElement[0].setThermalMass(getFloatBaseUnit("Burner.Mass") * 300);
            // The volume equals the design flow times 60, that is, 60 seconds of flow in the
            // scaled unit.
            mFluidElement[0].setVolume(mBurnerFlowrate * 60);
            mFluidElement[0].setCapacity(mSurface);
            // The loss coefficient is surface times U-value; for example 2 times 0.5 gives 1.
            mLossHeatFlowInterface[0].setBurner(mSurface * getFloatBaseUnit("Burner.UValue"), this);

            mFuelCo2Emission = getFloatBaseUnit("Burner.Fuel.CO2Emission");

        } else if (mHeaterModel == HeaterModel.HeatPump) {

            mTotalBurnerEfficiency.setIsVisible(false);
            mCOPofHeatPump.setIsVisible(true);
            mHeatLoss.setIsVisible(false);
            mTemperature.setIsVisible(true);
            mEnergySavingST.setIsVisible(true);
            mFuelSavingST.setIsVisible(false);
            mImpededCO2ST.setIsVisible(true);
            mEnergySavingHP.setIsVisible(true);
            mFuelSavingHP.setIsVisible(false);
            mImpededCO2HP.setIsVisible(true);
            mDysfunctionTime.setIsVisible(true);
            mWPInternalHeaterStatus.setIsVisible(true);
            mHeatPumpHeater.setIsVisible(true);

            mSafetyTemperature = 140; // set default value ...
            // Allocated for each build; resetHeatPumpValues and the interpolation code write all
            // three slots.
            mHeatPumpResults = new float[3]; // array for cop, electric power, eta
            mIsFlowGenerator = getBoolean("HeatPump.FlowGenerator");
            mHeatPumpInternalHeaterPower = getFloatBaseUnit("HeatPump.WPInternalHeater");
            mTestStandard = getFloatBaseUnit("HeatPump.TestStandard");
            mHeatPumpHighPressureFailure = getFloatBaseUnit("HighpressureFailure");
            mBurnerFlowrate = getFloatBaseUnit("HeatPump.Flowrate") / 3.6E06f; // Umwandlung der Einheit des Volumenstromes in
            // l/h -> kg/s

            mFluidElement[0].initGeometry((float) Math.pow(1.0, 0.5), 0.03f * (float) Math.pow(1.0, 0.5), 4);
            mFluidElement[0].setCalculationMode(mIsFlowGenerator ? 2 : 0);
            mVariantElementPortList.get(0).setPortType(mIsFlowGenerator ? 3 : 0);
            mFluidElement[0].getGeometry().setFrictionParameters(1, 0, 1E-4f);
            mFluidElement[0].setThermalMass(3000);
            mFluidElement[0].setVolume(0.1f);
            mFluidElement[0].setCapacity(1);
            // A fixed loss coefficient for every heat pump, independent of the catalog data.
            mLossHeatFlowInterface[0].setBurner(0.049999997f, this);

            mAdvancedAirHeatPump = true;
            if (mAdvancedAirHeatPump) {
                // The finalize strategy is built for two dimensions with temperature bounds of
                // -100 and 100.
                GeneralHeatPumpFinalizeStrategy gHPFinalizeStrategy = new GeneralHeatPumpFinalizeStrategy
                        (HEATPUMP_DIMENSION, this.MIN_TEMPERATURE, this.MAX_TEMPERATURE);
                mAirHeatPump = new HeatPumpAdapter(gHPFinalizeStrategy);
                // Needs mVariant with a project and location already set; the timestep code later
                // reads meteo temperatures from this environment.
                mExteriorEnvironment = mVariant.getProject().getLocation().getExteriorEnvironment();

                POSTSTRING_HEATINGPOWER = "HeatingPower";
                POSTSTRING_ELECTRICAL = "ElectricalPower";
                // The counter is reset before readDataSets runs, so a repeated build does not add
                // to the previous count.
                mNumberOfUsedSupportingPoints = 0;
                mMinNumberOfSupportingPoints = 6;
                mA2W35HeatingPower = getFloatBaseUnit("HeatPump.A2W35HeatingPower");
                mOldHeatingPower = 0;

                // Each position is {outside temperature, water temperature} as named by its key;
                // for example "AMinus7W35" maps to {-7, 35}.
                double[] pointAMinus7W35 = {-7, 35};
                double[] pointA2W35 = {2, 35};
                double[] pointA7W35 = {7, 35};
                double[] pointA10W35 = {10, 35};
                double[] pointA20W35 = {20, 35};
                double[] pointAMinus7W50 = {-7, 50};
                double[] pointA2W50 = {2, 50};
                double[] pointA7W50 = {7, 50};
                double[] pointA15W50 = {15, 50};
                double[] pointA20W50 = {20, 50};
                double[] pointAMinus15W35 = {-15, 35};
                double[] pointA7W45 = {7, 45};
                double[] pointA20W55 = {20, 55};
                double[] pointA7W55 = {7, 55};
                double[] pointAMinus7W55 = {-7, 55};

                // Points are grouped by water temperature into one data set pair per group;
                // HashMap order does not matter because each point carries its own position.
                Map<String,double[]> rawPointsFor35 = new HashMap<String, double[]>();
                Map<String,double[]> rawPointsFor45 = new HashMap<String, double[]>();
                Map<String,double[]> rawPointsFor55 = new HashMap<String, double[]>();
                Map<String,double[]> rawPointsFor50 = new HashMap<String, double[]>();

                rawPointsFor35.put("AMinus7W35", pointAMinus7W35);
                rawPointsFor35.put("A2W35", pointA2W35);
                rawPointsFor35.put("A7W35", pointA7W35);
                rawPointsFor35.put("A10W35", pointA10W35);
                rawPointsFor35.put("A20W35", pointA20W35);
                rawPointsFor35.put("AMinus15W35", pointAMinus15W35);

                rawPointsFor45.put("A7W45", pointA7W45);

                rawPointsFor50.put("A2W50", pointA2W50);
                rawPointsFor50.put("AMinus7W50", pointAMinus7W50);
                rawPointsFor50.put("A7W50", pointA7W50);
                rawPointsFor50.put("A15W50", pointA15W50);
                rawPointsFor50.put("A20W50", pointA20W50);

                rawPointsFor55.put("AMinus7W55", pointAMinus7W55);
                rawPointsFor55.put("A7W55", pointA7W55);
                rawPointsFor55.put("A20W55", pointA20W55);

                DataSet<NDimensionalPoint> heatingPower35
                        = new DataSet<NDimensionalPoint>(HEATPUMP_DIMENSION);
                DataSet<NDimensionalPoint> heatingPower50
                        = new DataSet<NDimensionalPoint>(HEATPUMP_DIMENSION);
                DataSet<NDimensionalPoint> electricPower35
                        = new DataSet<NDimensionalPoint>(HEATPUMP_DIMENSION);
                DataSet<NDimensionalPoint> electricPower50
                        = new DataSet<NDimensionalPoint>(HEATPUMP_DIMENSION);
                DataSet<NDimensionalPoint> heatingPower45
                        = new DataSet<NDimensionalPoint>(HEATPUMP_DIMENSION);
                DataSet<NDimensionalPoint> heatingPower55
                        = new DataSet<NDimensionalPoint>(HEATPUMP_DIMENSION);
                DataSet<NDimensionalPoint> electricPower45
                        = new DataSet<NDimensionalPoint>(HEATPUMP_DIMENSION);
                DataSet<NDimensionalPoint> electricPower55
                        = new DataSet<NDimensionalPoint>(HEATPUMP_DIMENSION);

                // readDataSets looks up "HeatPump." + key + suffix for each point and keeps only
                // pairs where both values are positive.
                readDataSets(rawPointsFor35, heatingPower35, electricPower35);
                readDataSets(rawPointsFor50, heatingPower50, electricPower50);
                readDataSets(rawPointsFor45, heatingPower45, electricPower45);
                readDataSets(rawPointsFor55, heatingPower55, electricPower55);

                // Electrical and heating sets are added in the same water temperature order 35,
                // 45, 50, 55.
                mAirHeatPump.addElectricDataSet(electricPower35);
                mAirHeatPump.addElectricDataSet(electricPower45);
                mAirHeatPump.addElectricDataSet(electricPower50);
                mAirHeatPump.addElectricDataSet(electricPower55);
                mAirHeatPump.addHeatingDataSet(heatingPower35);
                mAirHeatPump.addHeatingDataSet(heatingPower45);
                mAirHeatPump.addHeatingDataSet(heatingPower50);
                mAirHeatPump.addHeatingDataSet(heatingPower55);

                // Called only after every data set has been added, so the adapter prepares from
                // the complete point cloud.
                mAirHeatPump.prepareHeatPump();
            } else {
                // Table scheme: the slots for -14 °C (0 and 8), for 15 °C in the W35 row (5) and
                // for 10 °C in the W50 row (12) start at 0 and are filled by extrapolation or
                // averaging below; slots 7 and 15 copy the 20 °C values.
                mHeatingPower = new float[16];
                mHeatingPower[0] = 0.0f;
                mHeatingPower[1] = getFloatBaseUnit("HeatPump.AMinus7W35HeatingPower");
                mHeatingPower[2] = getFloatBaseUnit("HeatPump.A2W35HeatingPower");
                mHeatingPower[3] = getFloatBaseUnit("HeatPump.A7W35HeatingPower");
                mHeatingPower[4] = getFloatBaseUnit("HeatPump.A10W35HeatingPower");
                mHeatingPower[5] = 0.0f;
                mHeatingPower[6] = getFloatBaseUnit("HeatPump.A20W35HeatingPower");
                mHeatingPower[7] = mHeatingPower[6];
                mHeatingPower[8] = 0.0f;
                mHeatingPower[9] = getFloatBaseUnit("HeatPump.AMinus7W50HeatingPower");
                mHeatingPower[10] = getFloatBaseUnit("HeatPump.A2W50HeatingPower");
                mHeatingPower[11] = getFloatBaseUnit("HeatPump.A7W50HeatingPower");
                mHeatingPower[12] = 0.0f;
                mHeatingPower[13] = getFloatBaseUnit("HeatPump.A15W50HeatingPower");
                mHeatingPower[14] = getFloatBaseUnit("HeatPump.A20W50HeatingPower");
                mHeatingPower[15] = mHeatingPower[14];
                mElectricalPower = new float[16];
                mElectricalPower[0] = 0.0f;
                mElectricalPower[1] = getFloatBaseUnit("HeatPump.AMinus7W35ElectricalPower");
                mElectricalPower[2] = getFloatBaseUnit("HeatPump.A2W35ElectricalPower");
                mElectricalPower[3] = getFloatBaseUnit("HeatPump.A7W35ElectricalPower");
                mElectricalPower[4] = getFloatBaseUnit("HeatPump.A10W35ElectricalPower");
                mElectricalPower[5] = 0.0f;
                mElectricalPower[6] = getFloatBaseUnit("HeatPump.A20W35ElectricalPower");
                mElectricalPower[7] = mElectricalPower[6];
                mElectricalPower[8] = 0.0f;
                mElectricalPower[9] = getFloatBaseUnit("HeatPump.AMinus7W50ElectricalPower");
                mElectricalPower[10] = getFloatBaseUnit("HeatPump.A2W50ElectricalPower");
                mElectricalPower[11] = getFloatBaseUnit("HeatPump.A7W50ElectricalPower");
                mElectricalPower[12] = 0.0f;
                mElectricalPower[13] = getFloatBaseUnit("HeatPump.A15W50ElectricalPower");
                mElectricalPower[14] = getFloatBaseUnit("HeatPump.A20W50ElectricalPower");
                mElectricalPower[15] = mElectricalPower[14];
                mCOP = new float[16];
                mCOP[0] = mHeatingPower[0] / mElectricalPower[0];
                mCOP[1] = mHeatingPower[1] / mElectricalPower[1];
                mCOP[2] = mHeatingPower[2] / mElectricalPower[2];
                mCOP[3] = mHeatingPower[3] / mElectricalPower[3];
                mCOP[4] = mHeatingPower[4] / mElectricalPower[4];
                mCOP[5] = 0.0f;
                mCOP[6] = mHeatingPower[6] / mElectricalPower[6];
                mCOP[7] = mCOP[6];
                mCOP[8] = 0.0f;
                mCOP[9] = mHeatingPower[9] / mElectricalPower[9];
                mCOP[10] = mHeatingPower[10] / mElectricalPower[10];
                mCOP[11] = mHeatingPower[11] / mElectricalPower[11];
                mCOP[12] = 0.0f;
                mCOP[13] = mHeatingPower[13] / mElectricalPower[13];
                mCOP[14] = mHeatingPower[14] / mElectricalPower[14];
                mCOP[15] = mCOP[14];

                // Linear extrapolation to -14 °C from the -7 °C and 7 °C points: COP(-14) =
                // 1.5*COP(-7) - 0.5*COP(7). For example, COP values of 2.6 and 3.4 give 3.9 - 1.7
                // = 2.2.
                mCOP[0] = 1.5f * mCOP[1] + -0.5f * mCOP[3];
                // The gap slots take the mean of their neighbours, and their electrical power is
                // filled the same way below.
                mCOP[5] = 0.5f * mCOP[4] + 0.5f * mCOP[6];
                mCOP[8] = 1.5f * mCOP[9] + -0.5f * mCOP[11];
                mCOP[12] = 0.5f * mCOP[11] + 0.5f * mCOP[13];
                // At -14 °C the electrical power is copied from -7 °C, and the heating power for
                // every derived slot is then set to COP times electrical power.
                mElectricalPower[0] = mElectricalPower[1];
                mElectricalPower[5] = 0.5f * mElectricalPower[4] + 0.5f * mElectricalPower[6];
                mElectricalPower[8] = mElectricalPower[9];
                mElectricalPower[12] = 0.5f * mElectricalPower[11] + 0.5f * mElectricalPower[13];
                mHeatingPower[0] = mCOP[0] * mElectricalPower[0];
                mHeatingPower[5] = mCOP[5] * mElectricalPower[5];
                mHeatingPower[8] = mCOP[8] * mElectricalPower[8];
                mHeatingPower[12] = mCOP[12] * mElectricalPower[12];
                // With test standard 0 the W50 row is rebuilt from W45 and W55 catalog data. Only
                // mCOP and mElectricalPower are rewritten here; mHeatingPower keeps the values set
                // above.
                if (mTestStandard == 0.0f) {
                    float parameter1 = 0;
                    float parameter2 = 0;
                    float parameter3 = 0;
                    float parameter4 = 0;

                    parameter1 = getFloatBaseUnit("HeatPump.AMinus7W45HeatingPower")
                            / getFloatBaseUnit("HeatPump.AMinus7W45ElectricalPower");
                    parameter2 = getFloatBaseUnit("HeatPump.AMinus7W55HeatingPower")
                            / getFloatBaseUnit("HeatPump.AMinus7W55ElectricalPower");
                    parameter3 = getFloatBaseUnit("HeatPump.AMinus7W45ElectricalPower");
                    parameter4 = getFloatBaseUnit("HeatPump.AMinus7W55ElectricalPower");
                    // At -7 °C the COP is the mean of the W45 and W55 COPs, and the electrical
                    // power is the mean of their electrical powers.
                    mCOP[9] = 0.5f * parameter1 + 0.5f * parameter2;
                    mElectricalPower[9] = 0.5f * parameter3 + 0.5f * parameter4;
                    parameter1 = getFloatBaseUnit("HeatPump.A2W45HeatingPower")
                            / getFloatBaseUnit("HeatPump.A2W45ElectricalPower");
                    // The 2 °C W55 value is taken as the mean of the -7 °C and 7 °C W55 COPs, then
                    // averaged with the W45 COP at 2 °C.
                    parameter2 = getFloatBaseUnit("HeatPump.AMinus7W55HeatingPower")
                            / getFloatBaseUnit("HeatPump.AMinus7W55ElectricalPower") * 0.5f
                            + getFloatBaseUnit("HeatPump.A7W55HeatingPower")
                            / getFloatBaseUnit("HeatPump.A7W55ElectricalPower") * 0.5f;
                    parameter3 = getFloatBaseUnit("HeatPump.A2W45ElectricalPower");
                    parameter4 = getFloatBaseUnit("HeatPump.AMinus7W55ElectricalPower")
                            * 0.5f
                            + getFloatBaseUnit("HeatPump.A7W55ElectricalPower")
                            * 0.5f;
                    mCOP[10] = 0.5f * parameter1 + 0.5f * parameter2;
                    mElectricalPower[10] = 0.5f * parameter3 + 0.5f * parameter4;
                    parameter1 = getFloatBaseUnit("HeatPump.A7W45HeatingPower")
                            / getFloatBaseUnit("HeatPump.A7W45ElectricalPower");
                    parameter2 = getFloatBaseUnit("HeatPump.A7W55HeatingPower")
                            / getFloatBaseUnit("HeatPump.A7W55ElectricalPower");
                    parameter3 = getFloatBaseUnit("HeatPump.A7W45ElectricalPower");
                    parameter4 = getFloatBaseUnit("HeatPump.A7W55ElectricalPower");
                    mCOP[11] = 0.5f * parameter1 + 0.5f * parameter2;
                    mElectricalPower[11] = 0.5f * parameter3 + 0.5f * parameter4;
                    // For the 15 °C slot, W35 is the mean of its 10 °C and 20 °C COPs and W55 the
                    // mean of its 7 °C and 20 °C COPs; the two means are then averaged.
                    parameter1 = getFloatBaseUnit("HeatPump.A10W35HeatingPower")
                            / getFloatBaseUnit("HeatPump.A10W35ElectricalPower") * 0.5f
                            + getFloatBaseUnit("HeatPump.A20W35HeatingPower")
                            / getFloatBaseUnit("HeatPump.A20W35ElectricalPower") * 0.5f;
                    parameter2 = getFloatBaseUnit("HeatPump.A7W55HeatingPower")
                            / getFloatBaseUnit("HeatPump.A7W55ElectricalPower") * 0.5f
                            + getFloatBaseUnit("HeatPump.A20W55HeatingPower")
                            / getFloatBaseUnit("HeatPump.A20W55ElectricalPower") * 0.5f;
                    parameter3 = getFloatBaseUnit("HeatPump.A10W35ElectricalPower")
                            * 0.5f
                            + getFloatBaseUnit("HeatPump.A20W35ElectricalPower")
                            * 0.5f;
                    parameter4 = getFloatBaseUnit("HeatPump.A7W55ElectricalPower")
                            * 0.5f
                            + getFloatBaseUnit("HeatPump.A20W55ElectricalPower")
                            * 0.5f;
                    mCOP[13] = 0.5f * parameter1 + 0.5f * parameter2;
                    mElectricalPower[13] = 0.5f * parameter3 + 0.5f * parameter4;
                    parameter1 = getFloatBaseUnit("HeatPump.A20W35HeatingPower")
                            / getFloatBaseUnit("HeatPump.A20W35ElectricalPower");
                    parameter2 = getFloatBaseUnit("HeatPump.A20W55HeatingPower")
                            / getFloatBaseUnit("HeatPump.A20W55ElectricalPower");
                    parameter3 = getFloatBaseUnit("HeatPump.A20W35ElectricalPower");
                    parameter4 = getFloatBaseUnit("HeatPump.A20W55ElectricalPower");
                    mCOP[14] = 0.5f * parameter1 + 0.5f * parameter2;
                    mElectricalPower[14] = 0.5f * parameter3 + 0.5f * parameter4;
                    mCOP[15] = mCOP[14];
                    mElectricalPower[15] = mElectricalPower[14];
                    // Slot 12 and the -14 °C slots are derived again because the values they
                    // depend on changed above.
                    mCOP[12] = 0.5f * mCOP[11] + 0.5f * mCOP[13];
                    mElectricalPower[12] = 0.5f * mElectricalPower[11] + 0.5f * mElectricalPower[13];

                    mCOP[0] = 1.5f * mCOP[1] + -0.5f * mCOP[3];
                    mCOP[5] = 0.5f * mCOP[4] + 0.5f * mCOP[6];
                    mCOP[8] = 1.5f * mCOP[9] + -0.5f * mCOP[11];
                    mElectricalPower[0] = mElectricalPower[1];
                    mElectricalPower[5] = 0.5f * mElectricalPower[4] + 0.5f * mElectricalPower[6];
                    mElectricalPower[8] = mElectricalPower[9];
                    mElectricalPower[12] = 0.5f * mElectricalPower[11] + 0.5f * mElectricalPower[13];

                }
            }
            // The reference values are read for both schemes, since the scattered-data path uses
            // them to estimate the supply temperature.
            mHeatingPowerReference = getFloatBaseUnit("HeatPump.A7W35HeatingPower");
            mDeltaTUser = getFloatBaseUnit("HeatPump.DeltaTAtA7W35");
            mBurnerFlowrate = getFloatBaseUnit("HeatPump.Flowrate") / 3.6E06f; // Umwandlung der Einheit des Volumenstromes in
            // l/h -> kg/s
            mConstantReference = mHeatingPowerReference / (getFloatBaseUnit("HeatPump.Flowrate") / 1000 * mDeltaTUser); // equation to calculate the constant
            // for the simple COP
            mHeatPumpFlowRate = getFloatBaseUnit("HeatPump.Flowrate") / 3.6E06f; // equation to calculate the flow rate converted to
            // kg/s
            mWWHeatPumpTemperatureError = false; // flag that points out, whether the heat pump switches off as a result of the secondary inflow temp. being too
            // high
            mFuelCo2Emission = getFloatBaseUnit("HeatPump.Fuel.CO2Emission");

            // The lookup tree is needed only by the table scheme; initialiseSimulation fills it.
            if (!mAdvancedAirHeatPump) {
                mInflowTemperatureTree = new TreeSet<Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint>>(
                        new Comparator<Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint>>() {
                            @Override
                            public int compare(Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint> pair1,
                                               Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint> pair2) {
                                // Only the first element of each pair is compared, so ordering and
                                // equality depend on the W35 point's demand temperature alone.
                                WWHeatpumpTemperaturePoint comp1 = pair1.first();
                                WWHeatpumpTemperaturePoint comp2 = pair2.first();
                                if (comp1.getDemandTemperature() < comp2.getDemandTemperature()) {
                                    return -1;
                                } else if (comp1.getDemandTemperature() > comp2.getDemandTemperature()) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        });
            }


        } else if (mHeaterModel == HeaterModel.AdvancedBurner) {

            // The advanced burner delegates combustion and loss physics to this model: burner
            // parameters are set first, then fuel parameters, and only then are losses calculated.
            mAdvancedBurnerModel = new AdvancedBurnerModel(20.0, 97.0, 0.5, 20.0);
            mAdvancedBurnerModel.setBurnerParameter
                    (
                            getFloatBaseUnit("BurnerAdvanced.Power"),
                            getFloatBaseUnit("BurnerAdvanced.MinPower"),
                            getFloatBaseUnit("BurnerAdvanced.LambdaAtFullLoad"),
                            getFloatBaseUnit("BurnerAdvanced.LambdaAtMinPartLoad"),
                            getFloatBaseUnit("BurnerAdvanced.DeltaTFlueGasAtFullLoad"),
                            getFloatBaseUnit("BurnerAdvanced.ReductionDeltaTFlueGasAtPartLoad"),
                            getFloatBaseUnit("BurnerAdvanced.FrToAmbient"),
                            getFloatBaseUnit("BurnerAdvanced.MaxHumidityFlueGas"),
                            getFloatBaseUnit("BurnerAdvanced.Uabenv"),
                            getFloatBaseUnit("BurnerAdvanced.frlossbk"),
                            getFloatBaseUnit("BurnerAdvanced.ThermalMass"),
                            getFloatBaseUnit("BurnerAdvanced.MinimalReturnTemperature") <= 0.0 // true = ON/OFF
                    );

            mAdvancedBurnerModel.setFuelParameter
                    (
                            getFloatBaseUnit("BurnerAdvanced.Fuel.HeatingValueM") / getFloatBaseUnit("BurnerAdvanced.Fuel.XToProKg"),
                            getFloatBaseUnit("BurnerAdvanced.Fuel.l_air_min"),
                            getFloatBaseUnit("BurnerAdvanced.Fuel.gamma_BR_H2O"),
                            getFloatBaseUnit("BurnerAdvanced.Fuel.gamma_C"),
                            getFloatBaseUnit("BurnerAdvanced.Fuel.gamma_H2O"),
                            getFloatBaseUnit("BurnerAdvanced.Fuel.O_min"),
                            getFloatBaseUnit("BurnerAdvanced.Fuel.Cp_fg_base"),
                            getFloatBaseUnit("BurnerAdvanced.Fuel.dCP_fg_T"),
                            getFloatBaseUnit("BurnerAdvanced.Fuel.dCP_fg_lam"),
                            getFloatBaseUnit("BurnerAdvanced.Fuel.dCp_fg_H2O"),
                            getFloatBaseUnit("BurnerAdvanced.Fuel.R_ratio")
                    );

            mAdvancedBurnerModel.calculateBurnerLosses();

            mTotalBurnerEfficiency.setIsVisible(true);
            mCOPofHeatPump.setIsVisible(false);
            mHeatLoss.setIsVisible(true);
            mTemperature.setIsVisible(true);
            mFuelSavingST.setIsVisible(true);
            mEnergySavingST.setIsVisible(true);
            mImpededCO2ST.setIsVisible(true);
            mFuelSavingHP.setIsVisible(false);
            mEnergySavingHP.setIsVisible(false);
            mImpededCO2HP.setIsVisible(false);
            mDysfunctionTime.setIsVisible(false);
            mWPInternalHeaterStatus.setIsVisible(false);
            mHeatPumpHeater.setIsVisible(false);

            // Derives the surface from water content; for example 800 gives 8^(2/3) = 4, and 100
            // gives 1.
            mSurface = (float) Math.pow(getFloatBaseUnit("BurnerAdvanced.Watercontent") / 100.0f, 2.0f / 3.0f);
            mIsFlowGenerator = getBoolean("BurnerAdvanced.FlowGenerator");
            mBurnerMinPower = getFloatBaseUnit("BurnerAdvanced.MinPower");
            mBurnerMaxPower = getFloatBaseUnit("BurnerAdvanced.Power");
            mBurnerEfficiency = 0.8f;
            mBurnerModel = getInt("BurnerModel");
            // Flow from power over spread and 4180, divided by 1000; for example 20000 W and 20 K
            // give about 2.39E-4 in the scaled unit, which is about 861 l/h after multiplying by
            // 3.6E06.
            mBurnerFlowrate = getFloatBaseUnit("BurnerAdvanced.Power") /
                    getFloatBaseUnit("SpreadAtPmax") /
                    4180.0f /
                    1000.0f;

            mFluidElement[0].initGeometry((float) Math.pow(mSurface, 0.5), 0.03f * (float) Math.pow(mSurface, 0.5), 4);
            mFluidElement[0].setCalculationMode(mIsFlowGenerator ? 2 : 0);
            mVariantElementPortList.get(0).setPortType(mIsFlowGenerator ? 3 : 0);
            mFluidElement[0].getGeometry().setFrictionParameters(1, 0, 1E-4f);
            // Thermal mass is ThermalMass*1000 minus Watercontent*4180; for example 50 and 10 give
            // 50000 - 41800 = 8200.
            float erg = getFloatBaseUnit("BurnerAdvanced.ThermalMass") * 1000.0f -
                    getFloatBaseUnit("BurnerAdvanced.Watercontent") * 4180.0f;
            mFluidElement[0].setThermalMass(erg);
            mFluidElement[0].setVolume(getFloatBaseUnit("BurnerAdvanced.Watercontent") / 100);
            mFluidElement[0].setCapacity(mSurface);
            mLossHeatFlowInterface[0].setBurner(getFloatBaseUnit("BurnerAdvanced.Uabenv"), this);

            mFuelCo2Emission = getFloatBaseUnit("BurnerAdvanced.Fuel.CO2Emission");
        }
        // The Burner and HeatPump branches set the model to null, so the source interface receives
        // a model only for the advanced burner.
        mSourceInterface.setBurnerModel(mAdvancedBurnerModel);
    }

    /**
     * Adds one heating point and one electrical point per key, both at the key's position. Entries
     * whose catalog value is not positive are skipped, and each accepted pair raises
     * mNumberOfUsedSupportingPoints.
     */
    private void readDataSets(Map<String, double[]> rawPoints, DataSet<NDimensionalPoint> a2w35Heating,
                              DataSet<NDimensionalPoint> a2w35Electrical) {
        // iterate through all points and add them as data points to the data sets
        for (Map.Entry<String, double[]> entry : rawPoints.entrySet()) {
            NDimensionalPoint heatingPoint = new NDimensionalPoint(HEATPUMP_DIMENSION);
            NDimensionalPoint electricPoint = new NDimensionalPoint(HEATPUMP_DIMENSION);
            try {
                float heatingValue = getFloatBaseUnit("HeatPump." + entry.getKey() + this.POSTSTRING_HEATINGPOWER);
                float electricValue = getFloatBaseUnit("HeatPump." + entry.getKey() + this.POSTSTRING_ELECTRICAL);
                // Zero or negative entries, for example points missing from the catalog, are left
                // out, so the interpolator sees only measured points.
                if (electricValue > 0.0f && heatingValue > 0) {
                    heatingPoint.setPosition(entry.getValue());
                    heatingPoint.setValue(heatingValue);
                    electricPoint.setPosition(entry.getValue());
                    electricPoint.setValue(electricValue);

                    a2w35Heating.addDataPoint(heatingPoint);
                    a2w35Electrical.addDataPoint(electricPoint);
                    // Only count the point if it has been added successfully
                    this.mNumberOfUsedSupportingPoints++;
                }
            } catch (IllegalDimensionException e) {
                // A dimension error is logged and the loop moves on to the next key.
                sLog.severe(Swinger.getStackTraceString(e));
            }
        }
    }

    public AdvancedBurnerModel getMAdvancedBurnerModel() {
        return mAdvancedBurnerModel;
    }

    /**
     * Runs the super initialisation before resetting the timestep values of released energy and
     * COP, and then prepares the active heat pump scheme.
     */
    @Override
    public void initialiseSimulation(boolean restart) throws SimulationUserException {
        super.initialiseSimulation(restart);

        mReleasedEnergy.setTimestepValues(restart);
        mCOPofHeatPump.setTimestepValues(restart);


        // Scattered-data scheme: reference power, flow and temperature rise must all be positive,
        // because mConstantReference divides by flow times temperature rise; otherwise error code
        // 10 names the three values.
        if (mHeaterModel == HeaterModel.HeatPump) {
            if (mAdvancedAirHeatPump) {
                float mTempFlowRate = getFloatBaseUnit("HeatPump.Flowrate");
                if ((mHeatingPowerReference > 0) && (mTempFlowRate > 0) && (mDeltaTUser > 0)) {
                    mBurnerFlowrate = mTempFlowRate / 3.6E06f;
                    mConstantReference = mHeatingPowerReference / (mTempFlowRate / 1000 * mDeltaTUser);
                    mHeatPumpFlowRate = mTempFlowRate / 3.6E06f; // equation to calculate the flow rate
                    // converted to kg/s
                    if (mNumberOfUsedSupportingPoints < mMinNumberOfSupportingPoints) {
                        // Add warning to warnings list and display it on simulation
                        mVariant.getSimulationWarnings().add(new SimulationUserWarning(
                                SimulationUserWarning.WarningCode.AirHeatPumpMissingSupportingPoint, this, String.valueOf(mMinNumberOfSupportingPoints)));
                    }
                } else {
                    String mString1 = Trans.v("Flowrate");
                    String mString2 = Trans.v("A7W35HeatingPower");
                    String mString3 = Trans.v("DeltaTAtA7W35");
                    throw new SimulationUserException(10, createErrorMessage(mString2, mString3, mString1));
                }
            } else { // do not use the advanced Formula to calculate the heat pump
                // Table scheme: each pair joins a W35 point and a W50 point for one outside
                // temperature column. The first argument comes from calcInflowTemperature with the
                // column's heating power and return temperature 35 or 50.
                WWHeatpumpTemperaturePoint mTempPoint1 = new WWHeatpumpTemperaturePoint(calcInflowTemperature(mHeatingPower[0],
                        35), -14);
                WWHeatpumpTemperaturePoint mTempPoint2 = new WWHeatpumpTemperaturePoint(calcInflowTemperature(mHeatingPower[8],
                        50), -14);
                Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint> mTempPointPair1 = new Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint>(
                        mTempPoint1, mTempPoint2);
                WWHeatpumpTemperaturePoint mTempPoint3 = new WWHeatpumpTemperaturePoint(calcInflowTemperature(mHeatingPower[1],
                        35), -7);
                WWHeatpumpTemperaturePoint mTempPoint4 = new WWHeatpumpTemperaturePoint(calcInflowTemperature(mHeatingPower[9],
                        50), -7);
                Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint> mTempPointPair2 = new Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint>(
                        mTempPoint3, mTempPoint4);
                WWHeatpumpTemperaturePoint mTempPoint5 = new WWHeatpumpTemperaturePoint(calcInflowTemperature(mHeatingPower[2],
                        35), 2);
                WWHeatpumpTemperaturePoint mTempPoint6 = new WWHeatpumpTemperaturePoint(calcInflowTemperature(mHeatingPower[10],
                        50), 2);
                Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint> mTempPointPair3 = new Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint>(
                        mTempPoint5, mTempPoint6);
                WWHeatpumpTemperaturePoint mTempPoint7 = new WWHeatpumpTemperaturePoint(calcInflowTemperature(mHeatingPower[3],
                        35), 7);
                WWHeatpumpTemperaturePoint mTempPoint8 = new WWHeatpumpTemperaturePoint(calcInflowTemperature(mHeatingPower[11],
                        50), 7);
                Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint> mTempPointPair4 = new Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint>(
                        mTempPoint7, mTempPoint8);
                WWHeatpumpTemperaturePoint mTempPoint9 = new WWHeatpumpTemperaturePoint(calcInflowTemperature(mHeatingPower[4],
                        35), 10);
                WWHeatpumpTemperaturePoint mTempPoint10 = new WWHeatpumpTemperaturePoint(calcInflowTemperature(mHeatingPower[12],
                        50), 10);
                Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint> mTempPointPair5 = new Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint>(
                        mTempPoint9, mTempPoint10);
                WWHeatpumpTemperaturePoint mTempPoint11 = new WWHeatpumpTemperaturePoint(calcInflowTemperature(mHeatingPower[5],
                        35), 15);
                WWHeatpumpTemperaturePoint mTempPoint12 = new WWHeatpumpTemperaturePoint(calcInflowTemperature(mHeatingPower[13],
                        50), 15);
                Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint> mTempPointPair6 = new Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint>(
                        mTempPoint11, mTempPoint12);
                WWHeatpumpTemperaturePoint mTempPoint13 = new WWHeatpumpTemperaturePoint(calcInflowTemperature(mHeatingPower[6],
                        35), 20);
                WWHeatpumpTemperaturePoint mTempPoint14 = new WWHeatpumpTemperaturePoint(calcInflowTemperature(mHeatingPower[14],
                        50), 20);
                Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint> mTempPointPair7 = new Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint>(
                        mTempPoint13, mTempPoint14);
                WWHeatpumpTemperaturePoint mTempPoint15 = new WWHeatpumpTemperaturePoint(calcInflowTemperature(mHeatingPower[7],
                        35), 30);
                WWHeatpumpTemperaturePoint mTempPoint16 = new WWHeatpumpTemperaturePoint(calcInflowTemperature(mHeatingPower[15],
                        50), 30);
                Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint> mTempPointPair8 = new Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint>(
                        mTempPoint15, mTempPoint16);
                // The tree is not cleared first, but a pair whose first demand temperature already
                // exists is ignored by the comparator, so a restart does not add duplicates of
                // equal key.
                mInflowTemperatureTree.add(mTempPointPair1);
                mInflowTemperatureTree.add(mTempPointPair2);
                mInflowTemperatureTree.add(mTempPointPair3);
                mInflowTemperatureTree.add(mTempPointPair4);
                mInflowTemperatureTree.add(mTempPointPair5);
                mInflowTemperatureTree.add(mTempPointPair6);
                mInflowTemperatureTree.add(mTempPointPair7);
                mInflowTemperatureTree.add(mTempPointPair8);
            } // else
        } // if HeatPump
    }


    /**
     * Fills the #1, #2 and #3 placeholders of the translated template in order; the only caller
     * passes heating power, temperature rise and flow rate labels.
     */
    private String createErrorMessage(@SuppressWarnings("SameParameterValue") String p1, @SuppressWarnings("SameParameterValue") String p2,
                                      @SuppressWarnings("SameParameterValue") String p3) {
        String mBasicMessage = Swinger.replaceString(Trans.v("One_or_more_of_the_follwing_values_are_not_defined_#1,_#2_or_#3"), "#1",
                p1);
        mBasicMessage = Swinger.replaceString(mBasicMessage, "#2", p2);
        mBasicMessage = Swinger.replaceString(mBasicMessage, "#3", p3);
        return mBasicMessage;
    }


    /**
     * Returns the return temperature minus the temperature change of the given power at design
     * flow: T - P / (density * heat capacity * design flow / 3.6E06). A higher power gives a lower
     * result.
     */
    private float calcInflowTemperature(float mHeatPointPower, @SuppressWarnings("SameParameterValue") float mReturnTemperature) {
        // need to convert the Volume flow in kJ/(kg*K) as
        // getFluidProperties.getHeatCapacity returns this unit
        return mReturnTemperature - mHeatPointPower /
                (mFluidElement[0].getFluid().getDensity(mReturnTemperature) *
                        mFluidElement[0].getFluid().getHeatCapacity(mReturnTemperature) * (mDesignflowrate / 3.6E06f));
    }

    @Override
    public void initialiseTimestep() {
        // Simple burner: the safety trip clears the status before the power is chosen, and end
        // energy is 0 whenever the status is 0. super.initialiseTimestep runs last so that it sees
        // the end energy set here.
        if (mHeaterModel == HeaterModel.Burner) {
            // Safety temperature OK ?
            if (mFluidElement[0].temperature > mSafetyTemperature) {
                mStatus.setFloatBaseUnit(0.0f);
            }
            float mHeatPower = 0.0f;
            switch (mBurnerModel) {
                case 0:
                    mHeatPower = mBurnerMaxPower;
                    break;

                case 1:
                    // Model 1 turns the requested useful power into fuel power and clamps it; for
                    // example 9000 W at efficiency 0.9 gives 10000 W, inside limits of 3000 and
                    // 20000.
                    mHeatPower = Math.min(Math.max(mBurnerMinPower, mBurnerPower.getFloatBaseUnit() / mBurnerEfficiency),
                            mBurnerMaxPower);
                    break;
            }
            mEndEnergy.setFloatBaseUnit(mStatus.getFloatBaseUnit() > 0.0f ? mHeatPower : 0.0f);

            super.initialiseTimestep();
        } else if (mHeaterModel == HeaterModel.HeatPump) {
            // Heat pump: runs only with positive flow and positive status. The lockout check comes
            // first, so a step in the lockout window resets all results.
            int mCurrenttime = SimulationTime.getSecondOfYear();
            mHeatPumpStatus = mStatus.getFloatBaseUnit();
            // if it's a new simulation the next Start time has to be set back to zero
            if (mCurrenttime == 0) {
                mHeatPumpNextStartTime = 0;
            }
            // check if the next start time is surpassed
            if (mCurrenttime > mHeatPumpNextStartTime) {
                mWWHeatPumpTemperatureError = false;
            }
            // check whether the run requirements are fulfilled
            float mLowerTemperature;
            float mUpperTemperature;
            float mInflowTemperature;

            mLowerTemperature = mUpperTemperature = mInflowTemperature = 0;
            // Without flow or status, resetHeatPumpValues zeroes every result and the status.
            if ((mFluidElement[0].getScaledFlowRate() > 0) && (mHeatPumpStatus > 0)) {
                mInflowTemperature = mFluidElement[0].getTemperature();
                if (!mAdvancedAirHeatPump) {
                    WWHeatpumpTemperaturePoint mTestPoint =
                            new WWHeatpumpTemperaturePoint(
                                    mInflowTemperature,
                                    mInflowTemperature);
                    Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint> mTestPointPair =
                            new Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint>(mTestPoint, mTestPoint);
                    // Use ceiling Method (higher). Fallback to floor (lower)
                    Pair<WWHeatpumpTemperaturePoint, WWHeatpumpTemperaturePoint> mTestResult = mInflowTemperatureTree.higher(mTestPointPair);
                    if (mTestResult == null) {
                        mTestResult = mInflowTemperatureTree.lower(mTestPointPair);
                    }
                    mLowerTemperature = mTestResult.first().getDemandTemperature();
                    mUpperTemperature = mTestResult.second().getDemandTemperature();
                } // if
                // check if the flow temperature is too high to run the heat pump.
                if ((mFluidElement[0].getTemperature() > mHeatPumpHighPressureFailure) && !mWWHeatPumpTemperatureError) {
                    mWWHeatPumpTemperatureError = true;
                    mHeatPumpNextStartTime = mCurrenttime + 1800.0f; // set the next start time 1800 seconds into the future
                }
                if (!mWWHeatPumpTemperatureError) {
                    // run the Heat Pump ....
                    if (mAdvancedAirHeatPump) {
                        // Estimates the supply temperature as last step's power divided by the
                        // reference constant and the flow, plus the fluid temperature. For
                        // example, 8000 W with constant 1600 and a flow of 1 gives 5 K above the
                        // fluid.
                        float mRealAirTemperature = mOldHeatingPower / (mConstantReference * (mHeatPumpFlowRate * 3600)) +
                                mFluidElement[0].getTemperature(); // need to convert BurnerFlowrate to Liter/Hour
                        // The query point matches the data set axes: outside meteo temperature
                        // first, estimated water temperature second.
                        double[] mTestValue = new double[2];
                        mTestValue[0] = mExteriorEnvironment.getMeteoTemperature(SimulationTime.getElapsedSeconds());
                        mTestValue[1] = mRealAirTemperature;
                        // An interpolation failure is only logged, and the results are read from
                        // the adapter as they stand.
                        try {
                            this.mAirHeatPump.interpolate(mTestValue);
                        } catch (Exception e) {
                            sLog.severe(e.getMessage());
                        }
                        mHeatpower = (float) mAirHeatPump.getHeatingPower();
                        mHeatPumpResults[1] = (float) mAirHeatPump.getElectricalPower();
                        // COP is heating over electrical power; slot 2 is not set in this scheme.
                        mHeatPumpResults[0] = mHeatpower / mHeatPumpResults[1];
                        // Stored before the internal heater is added, so the next supply
                        // temperature estimate uses compressor output only.
                        mOldHeatingPower = mHeatpower;
                        if (mWPInternalHeaterStatus.getFloatBaseUnit() > 0.0f) {
                            mHeatPumpResults[1] += mHeatPumpInternalHeaterPower;
                            mHeatpower += mHeatPumpInternalHeaterPower;
                        } // if
                    } else {
                        getHeatPumpHeatingOutput(mInflowTemperature, mLowerTemperature, mUpperTemperature);
                    }
                    // Any positive status becomes 1 while the heat pump runs, so the outputs below
                    // see a clean on state.
                    mHeatPumpStatus = 1.0f;
                } else {
                    resetHeatPumpValues();
                } // if
            } else {
                resetHeatPumpValues();
            } // if
            // End energy, source power and design flow are passed on only while running; otherwise
            // each is 0.
            mEndEnergy.setFloatBaseUnit(mHeatPumpStatus > 0.0f ? mHeatPumpResults[1] : 0.0f);
            mSourceInterface.setPower(mHeatPumpStatus > 0.0f ? mHeatpower : 0.0f);
            mDesignFlowrate.writeValue(mHeatPumpStatus > 0.0f ? mDesignflowrate : 0.0f);

        } else {                        // advanced Burner

            // Safety temperature OK ?
            if (mFluidElement[0].temperature > 140) {
                mStatus.setFloatBaseUnit(0.0f);
            }
            float mHeatPower = 0.0f;
            switch (mBurnerModel) {
                case 0:
                    // Power OK ?
                    mHeatPower = mBurnerMaxPower;
                    break;
                case 1:
                    // Power OK ?
                    mHeatPower = Math.min(Math.max(mBurnerMinPower,
                            mBurnerPower.getFloatBaseUnit()), mBurnerMaxPower);
                    mBurnerPower.setFloatBaseUnit(mStatus.getFloatBaseUnit() > 0.0f ? mHeatPower : 0.0f);
                    break;
            }

            // The loss model receives the same power as end energy, 0 when the status is off.
            mAdvancedBurnerModel.setPower(mStatus.getFloatBaseUnit() > 0.0f ? (double) mHeatPower : 0.0D);

            mEndEnergy.setFloatBaseUnit(mStatus.getFloatBaseUnit() > 0.0f ? mHeatPower : 0.0f);

            super.initialiseTimestep();
        }  //if

    }


    /**
     * Clears all three result slots, the heating power and the status, so a non-running step
     * reports zero COP, electrical power and heat.
     */
    private void resetHeatPumpValues() {
        mHeatPumpResults[0] = 0.0f;
        mHeatPumpResults[1] = 0.0f;
        mHeatPumpResults[2] = 0.0f;
        mHeatpower = 0.0f;
        mHeatPumpStatus = 0.0f;
    } // resetHeatPumpValues();


    /**
     * Returns 0 when the status is off. The simple burner, the heat pump and a condensing advanced
     * burner return the full design flow; a non-condensing advanced burner scales it so the mixed
     * return stays near its minimum return temperature.
     */
    @Override
    public float computeGeneratorFlowrate(float input1, float input2) // Implemented method from GeneratesFlow Interface
    {
        if (mStatus.getFloatBaseUnit() > 0.0f) {
            if (!mHeaterModel.equals(HeaterModel.AdvancedBurner)) {
                mCurrentFlowrate = mBurnerFlowrate;
            } else if (getInt("Condensing") == 1) {
                mCurrentFlowrate = mBurnerFlowrate;
            } else {
                float mMinimumReturnTemperature = getFloatBaseUnit("BurnerAdvanced.MinimalReturnTemperature");
                float mReturnTemp1 = mFluidElement[0].computeMixedTemperature();
                float mReturnTemp2 = mInflowTemperature;
                if ((mReturnTemp2 - mReturnTemp1) != 0) {
                    // The fraction is (Tmin - Tmixed) / (Tprev - Tmixed), clamped to 0..1; for
                    // example Tmin 40, mixed 30 and previous 60 give 10/30 = 0.33 of design flow.
                    // Tprev is 0 before the first terminateTimestep.
                    mCurrentFlowrate = mBurnerFlowrate * Math.min(Math.max(
                            ((mMinimumReturnTemperature - mReturnTemp1) / (mReturnTemp2 - mReturnTemp1)), 0.0f), 1.0f);
                } else {
                    // With equal temperatures the fraction is undefined, so full flow is used
                    // above the minimum and a small positive flow otherwise.
                    if (mReturnTemp2 > mMinimumReturnTemperature) {
                        mCurrentFlowrate = mBurnerFlowrate;
                    } else {
                        // small non-zero flowrate
                        mCurrentFlowrate = 2.7777778e-06f;
                    } // if
                } // if
            } // if
        } else {
            mCurrentFlowrate = 0.0f;
        } // if
        return mCurrentFlowrate;
    } // computeGeneratorFlowrate


    @SuppressWarnings("UnusedDeclaration")
    public float getCurrentFlowrate() {
        return mCurrentFlowrate;
    }

    @Override
    public void terminateTimestep() {
        // Both burner variants let the super class write the standard results first; the heat pump
        // branch writes them itself from mSourceInterface.
        if (mHeaterModel == HeaterModel.Burner) {

            super.terminateTimestep();
            if (mIsFlowGenerator) {
                mLoopPressureDrop.writeValue(mPressureDrop / 100000.0f);
            }


            // write values to non used properties
            mFuelSavingST.writeValue(1);
            mImpededCO2ST.writeValue(1);
            mEnergySavingST.writeValue(1);
            mFuelSavingHP.writeValue(1);
            mImpededCO2HP.writeValue(1);
            mEnergySavingHP.writeValue(1);
            mTotalBurnerEfficiency.writeValue(0.5f);
        } else if (mHeaterModel == HeaterModel.HeatPump) {
            if (mIsFlowGenerator) {
                mLoopPressureDrop.writeValue(mPressureDrop / 100000.0f);
            }

            // Power handed to the source that did not come out as heat output is booked as loss on
            // the loss interface.
            float u1 = mSourceInterface.getPower() - mSourceInterface.getHeatOutput();
            mLossHeatFlowInterface[0].setHeatFlow(u1);

            // Set values
            mTemperature.writeValue(mFluidElement[0].temperature);
            // Converts the scaled fluid flow to l/h for display.
            mFlowrate.writeValue(mFluidElement[0].getScaledFlowRate() * 3.6E06f);
            float mLoss = 0;

            for (int i = 0; i < mLossHeatFlowInterface.length; i++) {
                mLoss = mLoss + mLossHeatFlowInterface[i].getFlowRate();
            }

            // The lockout flag produces 1 or 0 per step, so the time averages of this property
            // give the share of time in lockout.
            mDysfunctionTime.writeValue(mWWHeatPumpTemperatureError ? 1.0f : 0.0f);
            mHeatLoss.writeValue(mLoss);
            mReleasedEnergy.writeValue(mSourceInterface.getHeatOutput());
            mEndEnergy.writeValue(mHeatPumpStatus > 0.0f ? mHeatPumpResults[1] : 0.0f);
            mWPInternalHeaterStatus.writeValue(mWPInternalHeaterStatus.getFloatBaseUnit() > 0.0f ? 1.0f : 0.0f);

            mHeatPumpHeater.writeValue(mWPInternalHeaterStatus.getFloatBaseUnit() > 0.0f ? mHeatPumpInternalHeaterPower : 0.0f);

            mCOPofHeatPump.writeValue(mHeatPumpStatus > 0.0f ? mHeatPumpResults[0] : 0.0f);
            // write values to non used properties
            mFuelSavingST.writeValue(1);
            mImpededCO2ST.writeValue(1);
            mEnergySavingST.writeValue(1);
            mFuelSavingHP.writeValue(1);
            mImpededCO2HP.writeValue(1);
            mEnergySavingHP.writeValue(1);
            mStatus.writeValue(mStatus.getFloatBaseUnit());

            // add a warning if the maximum inflow temperature was surpassed
            if (mWWHeatPumpTemperatureError) {
                mVariant.getSimulationWarnings().add(
                        new SimulationUserWarning(SimulationUserWarning.WarningCode.HeatPumpWarmSideInflowTemperatureExceeded, this));
            }
        } else // advanced Burner
        {

            super.terminateTimestep();

            if (mIsFlowGenerator) {
                mLoopPressureDrop.writeValue(mPressureDrop / 100000.0f);
            }

            // write values to non used properties
            mFuelSavingST.writeValue(1);
            mImpededCO2ST.writeValue(1);
            mEnergySavingST.writeValue(1);
            mFuelSavingHP.writeValue(1);
            mImpededCO2HP.writeValue(1);
            mEnergySavingHP.writeValue(1);
            mTotalBurnerEfficiency.writeValue(0.5f);

            // Keeps this step's fluid temperature for computeGeneratorFlowrate in the next step.
            mInflowTemperature = mFluidElement[0].getTemperature();
        }


        // CO2 equals end energy in W divided by 1E9, times the fuel factor and the timestep in
        // seconds; for example 10000 W over 3600 s gives 0.036 times the factor.
        mEmissionCO2.writeValue(mEndEnergy.getFloatBaseUnit() /
                1000000000.0f /* conversion from W to GW */
                * mFuelCo2Emission *
                SimulationTime.timestep);

        // SW/HW switching and operation time
        boolean mStatusLogic = mStatus.getFloatBaseUnit() > 0.0f;

        // Counts a switch only on an off-to-on edge; before the simulation starts the previous
        // state is held false, so a unit that is on at the start counts once.
        if (SimulationTime.simulationStarted) {
            if (mStatusLogic && !mSwitchingLastStatus) {
                mSwitching.writeValue(mSwitching.getFloatBaseUnit() + 1.0f);
            } else {
                mSwitching.writeValue(mSwitching.getFloatBaseUnit());
            }
            mSwitchingLastStatus = mStatusLogic;
        } else {
            mSwitchingLastStatus = false;
        }
        // Adds timestep/3600 hours while on; for example a 600 s step adds about 0.167 h.
        mOperationTime.writeValue((mStatus.getFloatBaseUnit() > 0.0f) ? SimulationTime.timestep / 3600.0f : 0);
    }  // terminateTimestep


    @Override
    public void terminateSimulation() {
        super.terminateSimulation();
        mEnergySavingST.setShowMinMax(false);
        mEnergySavingHP.setShowMinMax(false);
        mCOPofHeatPump.setShowMinMax(false);
        mDysfunctionTime.setShowMinMax(false);
        mEmissionCO2.setShowMinMax(false);
        mOperationTime.setIsVisibleInGraph(false);

        // For each index 0 to 12 the COP is (released - internal heater) / (end energy - internal
        // heater); for example 1000, 100 and 400 give 900/300 = 3. A ratio that is not above 0,
        // including NaN, becomes 0.
        for (int isim = 0; isim <= 12; isim++) // Calculate the monthly COP of the heat pump
        {
            mCOPofHeatPump.getMonthlyFloatBaseUnit()[isim] = ((mReleasedEnergy.getMonthlyFloatBaseUnit()[isim] -
                    mHeatPumpHeater.getMonthlyFloatBaseUnit()[isim]) /
                    (mEndEnergy.getMonthlyFloatBaseUnit()[isim] - mHeatPumpHeater.getMonthlyFloatBaseUnit()[isim])) > 0 ?
                    ((mReleasedEnergy.getMonthlyFloatBaseUnit()[isim] -
                            mHeatPumpHeater.getMonthlyFloatBaseUnit()[isim]) /
                            (mEndEnergy.getMonthlyFloatBaseUnit()[isim] -
                                    mHeatPumpHeater.getMonthlyFloatBaseUnit()[isim])) : 0;
        }

        // Each month receives the difference of the two display values the property reports for
        // it, because the switching counter is cumulative.
        for (int isim = 1; isim <= 12; isim++) // Calculate the monthly switching of the heater
        {
            mSwitching.getMonthlyFloatBaseUnit()[isim] = mSwitching.getMonthlyFloatDispUnit(isim, 2) -
                    mSwitching.getMonthlyFloatDispUnit(isim, 1);
        }
        // Index 0 receives the month-12 value with argument 2, which is the cumulative count at
        // the end.
        mSwitching.getMonthlyFloatBaseUnit()[0] = mSwitching.getMonthlyFloatDispUnit(12, 2);
        mSwitching.setShowMinMax(false);
        mOperationTime.setShowMinMax(false);
    } // terminateSimulation()


    /**
     * After the super class restores its data, the stored variant is applied again without
     * overwriting default catalog ids.
     */
    @Override
    public void restore() {
        super.restore();
        changeHeatingModel(mIsFlowGenerator, HeaterModel.getHeaterModel(getInt("HeatGenerator")), false);
    }

    @Override
    public void actualise() throws ValidationUserException {
        // Re-applies the stored variant, then stores COPAtA2W35 as A2W35 heating power divided by
        // electrical power.
        changeHeatingModel(mIsFlowGenerator, HeaterModel.getHeaterModel(getInt("HeatGenerator")), false);
        setFloatBaseUnit("COPAtA2W35", this.getTableProperty("HeatPump.A2W35HeatingPower").getFloatBaseUnit() /
                this.getTableProperty("HeatPump.A2W35ElectricalPower").getFloatBaseUnit());

        if (mWPInternalHeaterStatus != null) {
            if (mHeaterModel == HeaterModel.HeatPump) {
                mWPInternalHeaterStatus.setIsVisible(true);
            } else {
                if (mHeaterModel == HeaterModel.Burner) //heater
                {
                    mWPInternalHeaterStatus.setIsVisible(false);
                } else {
                    mWPInternalHeaterStatus.setIsVisible(false);
                }
            }
        }

        // Derives the advanced burner's display values: modulating when maximum power exceeds
        // minimum power, condensing when the minimal return temperature is not above 0, and the
        // rounded flow at maximum power.
        if (mHeaterModel.equals(HeaterModel.AdvancedBurner)) {
            setInt("Modulating", (getFloatBaseUnit("BurnerAdvanced.Power") > getFloatBaseUnit("BurnerAdvanced.MinPower") ? 1 : 0));
            float returnShunt = getFloatBaseUnit("BurnerAdvanced.MinimalReturnTemperature");
            setInt("Condensing", (returnShunt > 0 ? 0 : 1));
            setFloatBaseUnit("Returnshunt", returnShunt);
            setFloatBaseUnit("FlowAtPmax", getAdvancedBurnerFlowrate());
        } // if mHeaterModel.equals
        if (mBurnerPower != null) {
            // The requested power input is shown only for burner model 1, the only model that
            // reads it.
            if (getTableProperty("BurnerModel").getInt() == 1) {
                mBurnerPower.setIsVisible(true);
            } else {
                mBurnerPower.setIsVisible(false);
            }
        } // if mBurnerPower
    }


    /**
     * Helper method for computing flowrate for advanced burner
     * @return flowrate in l/h.
     */
    private float getAdvancedBurnerFlowrate() {
        // Flow in l/h is power / spread / 4160 * 3600, rounded to a multiple of 20 with a minimum
        // of 20; for example 20000 W and 20 K give 865.4, so (int)(43.27 + 0.5) * 20 = 860.
        return Math.max(( (int) ( getFloatBaseUnit("BurnerAdvanced.Power") /
                getFloatBaseUnit("SpreadAtPmax") /
                4160.0f * 3600.0f / 20.0f + 0.5)) * 20.0f, 20.0f);
    }


    @Override
    public List<TableProperty> getTablePropertiesToHide() {
        // The local mHeaterModel is the HeatGenerator table property and hides the enum field of
        // the same name; its index 0, 1 or 2 decides which variant's entries are hidden.
        List<TableProperty> properties = super.getTablePropertiesToHide();
        TableProperty mHeaterModel = getTableProperty("HeatGenerator");

        if (mHeaterModel != null) {
            if (mHeaterModel.getInt() == 0) {
                properties.add(getTableProperty("HeatPump"));
                properties.add(getTableProperty("HeatPump.SpfNr"));
                properties.add(getTableProperty("HeatPump.A2W35HeatingPower"));
                properties.add(getTableProperty("HeatPump.A2W35ElectricalPower"));
                properties.add(getTableProperty("HeatPump.DeltaTAtA7W35"));
                properties.add(getTableProperty("HeatPump.Fuel"));
                properties.add(getTableProperty("HeatPump.Fuel.SpfNr"));
                properties.add(getTableProperty("HeatPump.FlowRate"));
                properties.add(getTableProperty("HeatPump.RefrigerantAmount"));
                properties.add(getTableProperty("HeatPump.RefrigerantFluid"));
                properties.add(getTableProperty("HeatPump.TestStandard"));
                properties.add(getTableProperty("COPAtA2W35"));
                properties.add(getTableProperty("HighpressureFailure"));

                properties.add(getTableProperty("Modulating"));
                // With equal maximum and minimum power the burner cannot modulate, so the model
                // selection is hidden.
                if (getFloatBaseUnit("Burner.Power") == getFloatBaseUnit("Burner.MinPower")) {
                    properties.add(getTableProperty("BurnerModel"));
                }
                properties.add(getTableProperty("Condensing"));
                properties.add(getTableProperty("Returnshunt"));
                properties.add(getTableProperty("SpreadAtPmax"));
                properties.add(getTableProperty("FlowAtPmax"));
                properties.add(getTableProperty("BurnerAdvanced"));
                properties.add(getTableProperty("BurnerAdvanced.SpfNr"));
                properties.add(getTableProperty("BurnerAdvanced.Power"));
                properties.add(getTableProperty("BurnerAdvanced.MinPower"));

                properties.add(getTableProperty("BurnerAdvanced.Fuel"));
                properties.add(getTableProperty("BurnerAdvanced.Watercontent"));
            }

            if (mHeaterModel.getInt() == 1) {
                properties.add(getTableProperty("Burner"));
                properties.add(getTableProperty("BurnerModel"));
                properties.add(getTableProperty("Burner.SpfNr"));
                properties.add(getTableProperty("Burner.Power"));
                properties.add(getTableProperty("Burner.Fuel"));
                properties.add(getTableProperty("Burner.Efficiency"));
                properties.add(getTableProperty("Burner.Flowrate"));
                properties.add(getTableProperty("Burner.MinPower"));

                properties.add(getTableProperty("Modulating"));
                properties.add(getTableProperty("Condensing"));
                properties.add(getTableProperty("Returnshunt"));
                properties.add(getTableProperty("SpreadAtPmax"));
                properties.add(getTableProperty("FlowAtPmax"));
                properties.add(getTableProperty("BurnerAdvanced"));
                properties.add(getTableProperty("BurnerModel"));
                properties.add(getTableProperty("BurnerAdvanced.SpfNr"));
                properties.add(getTableProperty("BurnerAdvanced.Power"));
                properties.add(getTableProperty("BurnerAdvanced.MinPower"));
                properties.add(getTableProperty("BurnerAdvanced.Fuel"));
                properties.add(getTableProperty("BurnerAdvanced.Watercontent"));
            }

            if (mHeaterModel.getInt() == 2) {
                properties.add(getTableProperty("Burner"));
                properties.add(getTableProperty("Burner.SpfNr"));
                properties.add(getTableProperty("Burner.Power"));
                properties.add(getTableProperty("Burner.Fuel"));
                properties.add(getTableProperty("Burner.Efficiency"));
                properties.add(getTableProperty("Burner.Flowrate"));
                properties.add(getTableProperty("Burner.MinPower"));
                properties.add(getTableProperty("HeatPump.DeltaTAtA7W35"));
                // Besides hiding the selection, this sets BurnerModel to 0 for a non-modulating
                // advanced burner, so the call also changes data.
                if (getFloatBaseUnit("BurnerAdvanced.Power") == getFloatBaseUnit("BurnerAdvanced.MinPower")) {
                    properties.add(getTableProperty("BurnerModel"));
                    setInt("BurnerModel", 0);
                }

                // The return shunt is hidden only when the minimal return temperature is exactly
                // 0.
                if (getFloatBaseUnit("BurnerAdvanced.MinimalReturnTemperature") == 0) {
                    properties.add(getTableProperty("Returnshunt"));
                }

                // Spread and flow at maximum power matter only when the advanced burner drives the
                // flow, so they are hidden otherwise.
                if (getInt("BurnerAdvanced.FlowGenerator") == 0) {
                    properties.add(getTableProperty("SpreadAtPmax"));
                    properties.add(getTableProperty("FlowAtPmax"));
                }


                properties.add(getTableProperty("HeatPump"));
                properties.add(getTableProperty("HeatPump.SpfNr"));
                properties.add(getTableProperty("HeatPump.A2W35HeatingPower"));
                properties.add(getTableProperty("HeatPump.A2W35ElectricalPower"));
                properties.add(getTableProperty("HeatPump.Fuel"));
                properties.add(getTableProperty("HeatPump.Fuel.SpfNr"));
                properties.add(getTableProperty("HeatPump.FlowRate"));
                properties.add(getTableProperty("HeatPump.RefrigerantAmount"));
                properties.add(getTableProperty("HeatPump.RefrigerantFluid"));
                properties.add(getTableProperty("HeatPump.TestStandard"));
                properties.add(getTableProperty("COPAtA2W35"));
                properties.add(getTableProperty("HighpressureFailure"));
            }
        }  // if mHeaterModel != null
        // Without heat pump support the generator selection and the heat pump catalog are hidden
        // for every variant.
        if (!AppearanceFactory.getInstance().getAppearanceCharacteristic().isAwHeatPumpEnabled()) {
            properties.add(getTableProperty("HeatGenerator"));
            properties.add(getTableProperty("HeatPump"));
        }


        // Fuel sub-entries of all three variants are always hidden.
        properties.add(getTableProperty("Burner.Fuel.SpfNr"));
        properties.add(getTableProperty("Burner.Fuel.Unit"));
        properties.add(getTableProperty("Burner.Fuel.Unit.SpfNr"));
        properties.add(getTableProperty("Burner.Fuel.Unit.DisplayUnit"));

        properties.add(getTableProperty("HeatPump.Fuel.Unit"));
        properties.add(getTableProperty("HeatPump.Fuel.Unit.SpfNr"));
        properties.add(getTableProperty("HeatPump.Fuel.Unit.DisplayUnit"));

        properties.add(getTableProperty("BurnerAdvanced.Fuel.SpfNr"));
        properties.add(getTableProperty("BurnerAdvanced.Fuel.Unit"));
        properties.add(getTableProperty("BurnerAdvanced.Fuel.Unit.SpfNr"));
        properties.add(getTableProperty("BurnerAdvanced.Fuel.Unit.DisplayUnit"));

        return properties;
    } // getTablePropertiesToHide


    /**
     * defaultReadObject restores only non-transient fields, so the variant, flow-generator flag
     * and fuel unit are derived again from table data. Display properties that come back null are
     * recreated with the constructor's settings, and surplus properties of the same name are
     * removed.
     */
    private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
        aInputStream.defaultReadObject();

        mCatalogDeserialize = "Burner";

        // Takes the flow-generator flag of the variant that the HeatGenerator index selects: 0
        // burner, 1 heat pump, otherwise advanced burner.
        mIsFlowGenerator = (getInt("HeatGenerator") == 0 ? getBoolean("Burner.FlowGenerator") : getInt("HeatGenerator") ==
                1 ? getBoolean("HeatPump.FlowGenerator") : getBoolean("BurnerAdvanced.FlowGenerator"));
        mHeaterModel = HeaterModel.values()[getInt("HeatGenerator")];
        mFuelUnitDescription = (getInt("HeatGenerator") == 0 ? getString("Burner.Fuel.Unit.Unit") :
                getInt("HeatGenerator") == 1 ? getString("HeatPump.Fuel.Unit.Unit") : getString("BurnerAdvanced.Fuel.Unit.Unit"));
        if (mDesignFlowrate == null) {
            mDesignFlowrate = new DisplayProperty("DesignFlowrate", "l/h", this);
        }
        if (mLoopPressureDrop == null) {
            mLoopPressureDrop = new DisplayProperty("LoopPressureDrop", "bar", this);
            mLoopPressureDrop.setNonZero(true);
            mLoopPressureDrop.getFloatProperty().setPrecision(3);
        }
        // The COP property is always replaced by a fresh instance, whatever was stored.
        mCOPofHeatPump = new DisplayProperty("COPofHeatPump", " ", this);
        mCOPofHeatPump.setNonZero(true);
        mCOPofHeatPump.getFloatProperty().setPrecision(2);
        if (mWPInternalHeaterStatus == null) {
            mWPInternalHeaterStatus = new DisplayProperty("WPInternalHeaterStatus", "%", this);
            mWPInternalHeaterStatus.setInput(false);
            mWPInternalHeaterStatus.setAnalog(false);
        }
        if (mHeatPumpHeater == null) {
            mHeatPumpHeater = new DisplayProperty("WPInternalHeater", "", "W", this);
            mHeatPumpHeater.setTimeAverage(false);
        }
        // Check if mTotalBurnerEfficiency is duplicated
        if (mTotalBurnerEfficiency == null) {
            mTotalBurnerEfficiency = new DisplayProperty("TotalBurnerEfficiency", "", "%", this);
        } else {
            // The loop walks a copy of the list, so entries can be removed from the real list
            // without a ConcurrentModificationException; the instance held in the field is kept.
            if (mDisplayPropertyList != null) {
                for (DisplayProperty removePropertyTest : new ArrayList<DisplayProperty>(mDisplayPropertyList)) {
                    if ((removePropertyTest.getName().equalsIgnoreCase("TotalBurnerEfficiency")) && (removePropertyTest != mTotalBurnerEfficiency)) {
                        mDisplayPropertyList.remove(removePropertyTest);
                    }
                }
            }
        }

        // A zero spread would divide by zero in the advanced burner flow formulas, so 30 is used
        // instead.
        if (getFloatBaseUnit("SpreadAtPmax") == 0) {
            setFloatBaseUnit("SpreadAtPmax", 30.0f);
        }
        if (mImpededCO2ST == null) {
            mImpededCO2ST = new DisplayProperty("ImpededCO2ST", "", "kg", this);
            mImpededCO2ST.setTimeAverage(false);
        }
        if (mImpededCO2HP == null) {
            mImpededCO2HP = new DisplayProperty("ImpededCO2HP", "", "kg", this);
            mImpededCO2HP.setTimeAverage(false);
        }
        if (mEnergySavingHP == null) {
            mEnergySavingHP = new DisplayProperty("EnergySavingHP", "", "W", this);
            mEnergySavingHP.setTimeAverage(false);
        }
        // Removes every display property named EnergySaving whose unit is kWh.
        if (mDisplayPropertyList != null) {
            for (DisplayProperty removeProperty : new ArrayList<DisplayProperty>(mDisplayPropertyList)) {
                if ((removeProperty.getName().equalsIgnoreCase("EnergySaving")) && (removeProperty.getFloatProperty().getUnit()
                        .equalsIgnoreCase("kWh"))) {
                    mDisplayPropertyList.remove(removeProperty);
                }
            }
        }
        if (mDisplayPropertyList != null && mEnergySavingST == null) {
            mEnergySavingST = new DisplayProperty("EnergySavingST", "", "W", this);
            mEnergySavingST.setTimeAverage(false);
        }
        if (mDisplayPropertyList != null && mEnergySavingHP == null) {
            mEnergySavingHP = new DisplayProperty("EnergySavingHP", "", "W", this);
            mEnergySavingHP.setTimeAverage(false);
        }
        // Check if mFuelSavingST is duplicated
        if (mFuelSavingST == null) {
            mFuelSavingST = new DisplayProperty("FuelSavingST", "", mFuelUnitDescription, this);
            mFuelSavingST.setTimeAverage(false);
            // A property created here gets the fuel unit with scale 0 and an empty short name.
            mFuelSavingST.getFloatProperty().setUnit(mFuelUnitDescription, 0);
            mFuelSavingST.setShortName("");
        } else {
            if (mDisplayPropertyList != null) {
                for (DisplayProperty removeProperty : new ArrayList<DisplayProperty>(mDisplayPropertyList)) {
                    if ((removeProperty.getName().equalsIgnoreCase("FuelSaving")) && (removeProperty != mFuelSavingST)) {
                        mDisplayPropertyList.remove(removeProperty);
                    }
                }
            }
        }
        // Check if mFuelSavingHP is duplicated
        if (mFuelSavingHP == null) {
            mFuelSavingHP = new DisplayProperty("FuelSavingHP", "", mFuelUnitDescription, this);
            mFuelSavingHP.setTimeAverage(false);
            mFuelSavingHP.getFloatProperty().setUnit(mFuelUnitDescription, 0);
            mFuelSavingHP.setShortName("");
        } else {
            if (mDisplayPropertyList != null) {
                for (DisplayProperty removeProperty : new ArrayList<DisplayProperty>(mDisplayPropertyList)) {
                    if ((removeProperty.getName().equalsIgnoreCase("FuelSavingHP")) && (removeProperty != mFuelSavingHP)) {
                        mDisplayPropertyList.remove(removeProperty);
                    }
                }
            }
        }

        if (mPowerPortionList == null) {
            mPowerPortionList = new ArrayList<Float>();
        }

        if (mDysfunctionTime == null) {
            mDysfunctionTime = new DisplayProperty("DysfunctionTime", "%", this);
            mDysfunctionTime.setAnalog(false);
            mDysfunctionTime.setControllable(false);
        }
        if (mBurnerPower == null) {
            mBurnerPower = new DisplayProperty("ControlledBurnerPower", "", "W", this);
            mBurnerPower.setTimeAverage(false);
            mBurnerPower.setControllable(true);
        }
        // The requested burner power is marked as non-input each time an object is read, including
        // existing instances.
        mBurnerPower.setInput(false);
        mReleasedEnergy.setControllable(false);
        // Only the heat pump shows its internal heater status.
        if (mHeaterModel == HeaterModel.Burner || mHeaterModel == HeaterModel.AdvancedBurner) {
            mWPInternalHeaterStatus.setIsVisible(false);
        } else {
            mWPInternalHeaterStatus.setIsVisible(true);
        }
        // create new properties

        if (mDisplayPropertyList != null && mEmissionCO2 == null) {
            mEmissionCO2 = new DisplayProperty("EmissionCO2", "", "kg", this);
            mEmissionCO2.setSummable(true);
            mEmissionCO2.setTimeAverage(false);
            mEmissionCO2.setIsVisibleInGraph(false);
        }
        if (mOperationTime == null) {
            mOperationTime = new DisplayProperty("OperationTime", "", "h", this);
            mOperationTime.setSummable(true);
            mOperationTime.setTimeAverage(false);
        }
        if (mSwitching == null) {
            mSwitching = new DisplayProperty("HeaterSwitching", "", "-", this);
            mSwitching.setTimeAverage(false);
            mSwitching.setIsVisible(true);
        }
    }


    @Override
    public String getCatalogFilterStatement(String catalogName) {
        // A filter is returned only for the catalog matching the current element name; every
        // variant filters by its flow-generator flag, so true gives " FlowGenerator =1" and any
        // other catalog gets an empty string.
        String mCatalogFilterStatement = "";
        if (catalogName.equalsIgnoreCase(getName())) {
            if (mHeaterModel == HeaterModel.Burner) {
                mCatalogFilterStatement = (mIsFlowGenerator ? " FlowGenerator =1" : " FlowGenerator =0");
            } else if (mHeaterModel == HeaterModel.HeatPump) {
                mCatalogFilterStatement = (mIsFlowGenerator ? " FlowGenerator =1" : " FlowGenerator =0");
            } else {
                mCatalogFilterStatement = (mIsFlowGenerator ? " FlowGenerator =1" : " FlowGenerator =0");
            }
        }
        return mCatalogFilterStatement;
    }


    /**
     * Returns rated heating power: the burner maximum for both burner variants, the A2W35 power
     * for the scattered-data heat pump, and table slot 2 (A2W35) for the table scheme.
     */
    public float getHeatingPower() {
        float heatingPower;
        if (mHeaterModel == HeaterModel.Burner) {
            heatingPower = mBurnerMaxPower;
        } else if (mHeaterModel == HeaterModel.HeatPump) {
            if (mAdvancedAirHeatPump) {
                heatingPower = mA2W35HeatingPower;
            } else {
                heatingPower = mHeatingPower[2];
            }
        } else {
            heatingPower = mBurnerMaxPower;   //  advanced burner
        }

        return heatingPower;
    }


    public String getFuelName() {
        return mFuelName;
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


    public DisplayProperty getCOPofHeatPump() {
        return mCOPofHeatPump;

    }


    public DisplayProperty getHeatPumpHeater() {
        return mHeatPumpHeater;

    }


    public DisplayProperty getImpededCO2ST() {
        return mImpededCO2ST;

    }


    public DisplayProperty getEnergySavingHP() {
        return mEnergySavingHP;

    }


    public void setEnergySavingHP(DisplayProperty merg) {
        mEnergySavingHP = merg;
    }


    public DisplayProperty getFuelSavingHP() {
        return mFuelSavingHP;
    }


    public void setFuelSavingHP(DisplayProperty m) {
        mFuelSavingHP = m;
    }


    public DisplayProperty getImpededCO2HP() {
        return mImpededCO2HP;
    }


    public void setImpededCO2HP(DisplayProperty m) {
        mImpededCO2HP = m;
    }


    public DisplayProperty getTotalBurnerEfficiency() {
        return mTotalBurnerEfficiency;
    }


    /**
     * For example, with two entries and index 4, zeros are added at 2, 3 and 4, and then index 4
     * is set.
     */
    public void setPowerPortion(int index, float power) {
        // Missing entries up to the index are filled with zero, then the value at the index is
        // replaced.
        while (mPowerPortionList.size() <= index) {
            mPowerPortionList.add(0.f);
        }
        mPowerPortionList.set(index, power);
    }


    /**
     * Throws IndexOutOfBoundsException for an index that setPowerPortion has not yet reached.
     */
    public float getPowerPortion(int inds) {
        return mPowerPortionList.get(inds);

    }


    /**
     * Walks down from the given index while it is above 1 and the value read is 0; for example [5,
     * 3, 0, 7, 0] from 4 returns 7. Indices 0 and 1 are never read, and the result is 0 when none
     * is found.
     */
    public float getLastNonZeroPowerPortion(int inds) {
        float result = 0;
        while (inds > 1 && result == 0) {
            result = mPowerPortionList.get(inds);
            inds--;
        }
        return result;
    } // getLastNonZeroPowerPortion


    /**
     * Table scheme: interpolates electrical power, eta and COP from outside temperature and target
     * inflow temperature between the W35 and W50 rows, then sets mHeatpower and mOldHeatingPower.
     * The arrays are allocated again on every call.
     */
    public void getHeatPumpHeatingOutput(float pTvSet, float pTv1, float pTv2) {
        //declare
        mTemperatureMeasuringPoints = new int[8];
        mSupportingPointsCOP = new float[4];
        mSupportingPointsElectricalPower = new float[4];
        mEta = new float[4];
        float mSumOfTemperatureDifferences = 0;
        mExteriorEnvironment = mVariant.getProject().getLocation().getExteriorEnvironment();

        //fill temperature measuring points
        mTemperatureMeasuringPoints[0] = -14;
        mTemperatureMeasuringPoints[1] = -7;
        mTemperatureMeasuringPoints[2] = 2;
        mTemperatureMeasuringPoints[3] = 7;
        mTemperatureMeasuringPoints[4] = 10;
        mTemperatureMeasuringPoints[5] = 15;
        mTemperatureMeasuringPoints[6] = 20;
        mTemperatureMeasuringPoints[7] = 60;

        //calculate
        mHeatpower = 0;                              // heat pump power set to zero
        float mTa = mExteriorEnvironment.getMeteoTemperature(SimulationTime.getElapsedSeconds());         // outside meteo temperature

        this.mTv0 = pTvSet;
        this.mTv1 = pTv1;       // heat pump supply temperature at 35?C
        this.mTv2 = pTv2;       // heat pump supply temperature at 50?C

        //check if heat pump is running
        if (mTv0 > mTa)       // if heat pump is running
        {
            // calculation if Ta < -14?C
            if (mTa < -14) // if exterior temperature is smaller than -14?C
            {
                // Below -14 °C the -14 °C column of both rows is used without extrapolating
                // further.
                mSupportingPointsCOP[0] = mCOP[0];
                mSupportingPointsCOP[2] = mCOP[8];
                mSupportingPointsElectricalPower[0] = mElectricalPower[0];
                mSupportingPointsElectricalPower[2] = mElectricalPower[8];
                // Eta is COP times (Tv - Ta) / Tv; for example COP 2.2 with Tv1 35 gives 2.2 * 49
                // / 35 = 3.08.
                mEta[0] = mSupportingPointsCOP[0] * (mTv1 - -14) / mTv1;
                mEta[2] = mSupportingPointsCOP[2] * (mTv2 - -14) / mTv2;

                // calculate values for -14?C at input temperature Tv0
                calculateValuesTaLowerMinus14(-14, mTv0);
            } // if
            // calculation if -14?C <= Ta <= 60?C
            // need to check whether the external temperature is higher than -14?C AND whether the external temperature is smaller than 60?C
            if (mTa <= 60 && mTa >= -14) {
                for (int i = 0; i < mTemperatureMeasuringPoints.length; i++) {
                    // Looks for the column pair enclosing the outside temperature; for Ta = 5 this
                    // is i = 2 (2 °C to 7 °C), using slots 2, 3, 10 and 11. At exactly 7 both
                    // brackets match and the later one's results remain.
                    if (mTa >= mTemperatureMeasuringPoints[i] && mTa <= mTemperatureMeasuringPoints[i + 1]) {
                        // find out the supporting points
                        int i1 = i;
                        int i2 = i + 1;
                        mSupportingPointsCOP[0] = mCOP[i1];
                        mSupportingPointsCOP[1] = mCOP[i2];
                        mSupportingPointsCOP[2] = mCOP[i1 + 8];
                        mSupportingPointsCOP[3] = mCOP[i2 + 8];
                        mSupportingPointsElectricalPower[0] = mElectricalPower[i1];
                        mSupportingPointsElectricalPower[1] = mElectricalPower[i2];
                        mSupportingPointsElectricalPower[2] = mElectricalPower[i1 + 8]; // 8 Stellen weiter: Tabelle Teil 2
                        mSupportingPointsElectricalPower[3] = mElectricalPower[i2 + 8];// Tabelle Teil 2

                        mEta[0] = mSupportingPointsCOP[0] * (mTv1 - mTemperatureMeasuringPoints[i1]) / mTv1;
                        mEta[1] = mSupportingPointsCOP[1] * (mTv1 - mTemperatureMeasuringPoints[i2]) / mTv1;
                        mEta[2] = mSupportingPointsCOP[2] * (mTv2 - mTemperatureMeasuringPoints[i1]) / mTv2;
                        mEta[3] = mSupportingPointsCOP[3] * (mTv2 - mTemperatureMeasuringPoints[i2]) / mTv2;

                        // calculate values for between -14?C and 60?C at input temperature Tv0
                        calculateValuesTabetweenMinus14and60(mTemperatureMeasuringPoints[i1], mTemperatureMeasuringPoints[i2], mTa,
                                mTv0);
                    } // if
                } // for
            } // if
            // Heating output is COP times electrical power, floored at 0; the internal heater is
            // then added to both electrical and heating power.
            mHeatpower = getHeatingEnergy(mHeatPumpResults[0],
                    mHeatPumpResults[1]);
            if (mWPInternalHeaterStatus.getFloatBaseUnit() > 0.0f) {
                mHeatPumpResults[1] = mHeatPumpResults[1] + mHeatPumpInternalHeaterPower;
            }
            if (mWPInternalHeaterStatus.getFloatBaseUnit() > 0.0f) {
                mHeatpower += mHeatPumpInternalHeaterPower;
            }
        } // if mTv0 > mTa
        // Saved for the supply temperature estimate that the scattered-data scheme uses.
        mOldHeatingPower = mHeatpower; // save old power


    } //  getHeatPumpHeatingOutput


    /**
     * Bilinear interpolation over the four corners with x = (Ta - Tl)/(Tu - Tl) and y = (Tin -
     * Tv1)/(Tv2 - Tv1); the weights are (1-x)(1-y), x(1-y), (1-x)y and xy. For x 0.6 and y 0.5
     * they are 0.2, 0.3, 0.2 and 0.3.
     */
    private void calculateValuesTabetweenMinus14and60(float mLowerTemperatureMeasuringPoint, float mUpperTemperatureMeasuringPoint,
                                                      float mExteriorTemperature, float mInflowTemperature) {
        // Berechnung elektrische Leistung
        mHeatPumpResults[1] = mSupportingPointsElectricalPower[0]
                * (1 - (mExteriorTemperature - mLowerTemperatureMeasuringPoint)
                / (mUpperTemperatureMeasuringPoint - mLowerTemperatureMeasuringPoint) - (mInflowTemperature - mTv1)
                / (mTv2 - mTv1) + (mExteriorTemperature - mLowerTemperatureMeasuringPoint) * (mInflowTemperature - mTv1)
                / ((mUpperTemperatureMeasuringPoint - mLowerTemperatureMeasuringPoint) * (mTv2 - mTv1))) + mSupportingPointsElectricalPower[1]
                * ((mExteriorTemperature - mLowerTemperatureMeasuringPoint) / (mUpperTemperatureMeasuringPoint - mLowerTemperatureMeasuringPoint)
                - (mExteriorTemperature - mLowerTemperatureMeasuringPoint) * (mInflowTemperature - mTv1)
                /
                ((mUpperTemperatureMeasuringPoint - mLowerTemperatureMeasuringPoint) * (mTv2 - mTv1))) + mSupportingPointsElectricalPower[2]
                * ((mInflowTemperature - mTv1) / (mTv2 - mTv1) - (mExteriorTemperature - mLowerTemperatureMeasuringPoint)
                * (mInflowTemperature - mTv1) / ((mUpperTemperatureMeasuringPoint - mLowerTemperatureMeasuringPoint) * (mTv2 - mTv1)))
                + mSupportingPointsElectricalPower[3] * ((mExteriorTemperature - mLowerTemperatureMeasuringPoint)
                * (mInflowTemperature - mTv1) / ((mUpperTemperatureMeasuringPoint - mLowerTemperatureMeasuringPoint) * (mTv2 - mTv1)));

        // Berechnung Eta

        mHeatPumpResults[2] = mEta[0]
                * (1 - (mExteriorTemperature - mLowerTemperatureMeasuringPoint)
                / (mUpperTemperatureMeasuringPoint - mLowerTemperatureMeasuringPoint) - (mInflowTemperature - mTv1) / (mTv2 - mTv1)
                + (mExteriorTemperature - mLowerTemperatureMeasuringPoint) * (mInflowTemperature - mTv1) / ((mUpperTemperatureMeasuringPoint
                - mLowerTemperatureMeasuringPoint) * (mTv2 - mTv1))) + mEta[1]
                * ((mExteriorTemperature - mLowerTemperatureMeasuringPoint) / (mUpperTemperatureMeasuringPoint - mLowerTemperatureMeasuringPoint)
                - (mExteriorTemperature - mLowerTemperatureMeasuringPoint) * (mInflowTemperature - mTv1) /
                ((mUpperTemperatureMeasuringPoint - mLowerTemperatureMeasuringPoint) * (mTv2 - mTv1)))
                + mEta[2] * ((mInflowTemperature - mTv1) / (mTv2 - mTv1) - (mExteriorTemperature - mLowerTemperatureMeasuringPoint)
                * (mInflowTemperature - mTv1) / ((mUpperTemperatureMeasuringPoint - mLowerTemperatureMeasuringPoint) * (mTv2 - mTv1)))
                + mEta[3] * ((mExteriorTemperature - mLowerTemperatureMeasuringPoint) * (mInflowTemperature - mTv1)
                / ((mUpperTemperatureMeasuringPoint - mLowerTemperatureMeasuringPoint) * (mTv2 - mTv1)));

        // Berechnung COP (Endergebnis)
        if (mInflowTemperature - mExteriorTemperature != 0) {
            // COP is eta * Tin / (Tin - Ta); for example eta 3, Tin 40 and Ta 5 give 3 * 40 / 35 =
            // 3.43. Equal temperatures give 10.
            mHeatPumpResults[0] = mHeatPumpResults[2] * (mInflowTemperature / (mInflowTemperature - mExteriorTemperature));
        } else {
            mHeatPumpResults[0] = 10;
        }

        // COP is capped at 10.
        mHeatPumpResults[0] = mHeatPumpResults[0] <= 10 ? mHeatPumpResults[0] : 10;
    } // calculateValuesTabetweenMinus14and60


    /**
     * Interpolates only along the inflow temperature axis between the two -14 °C corners, and
     * computes the COP against -14 °C rather than the actual outside temperature.
     */
    private void calculateValuesTaLowerMinus14(float mLowerMinmumTemperature, float mInflowTemperature) {
        
        //Bordmittel: Ta. COP bei -14?C f?r Tv = Tvi COP = eta * T/(T-Ta)

        // Berechnung elektrische Leistung
        mHeatPumpResults[1] = mSupportingPointsElectricalPower[0] * (1 - (mInflowTemperature - mTv1) / (mTv2 - mTv1))
                + mSupportingPointsElectricalPower[2] * ((mInflowTemperature - mTv1) / (mTv2 - mTv1));
        // Berechnung von Eta
        mHeatPumpResults[2] = mEta[0] * (1 - (mInflowTemperature - mTv1) / (mTv2 - mTv1))
                + mEta[2] * ((mInflowTemperature - mTv1) / (mTv2 - mTv1));

        // Berechnung von COP (Endergebnis)
        if (mInflowTemperature - mLowerMinmumTemperature != 0) {
            // For example eta 3 and Tin 40 give 3 * 40 / 54 = 2.22, then capped at 10 like the
            // other helper.
            mHeatPumpResults[0] = mHeatPumpResults[2] * (mInflowTemperature / (mInflowTemperature - mLowerMinmumTemperature));
        } else {
            mHeatPumpResults[0] = 10;
        }
        mHeatPumpResults[0] = mHeatPumpResults[0] <= 10 ? mHeatPumpResults[0] : 10;
    } // calculateValuesTaLowerMinus14


    /**
     * Negative products, for example from a negative COP, are reported as 0 W of heat.
     */
    private float getHeatingEnergy(float COP, float pElectricalPower) {
        float heatingenergie = 0;
        heatingenergie = COP * pElectricalPower;
        heatingenergie = heatingenergie > 0 ? heatingenergie : 0;
        return heatingenergie;
    } // getHeatingEnergy


    /**
     * Returns the Flow generator state.
     * <p/>
     * @return the mIsFlowGenerator
     */
    public boolean isFlowGenerator() {
        return mIsFlowGenerator;
    }


    public HeaterModel getHeaterModel() {
        return mHeaterModel;
    }


    /**
     * Availability follows only the appearance setting for burners.
     */
    @Override
    public boolean isUsableWithCurrentVersion() {
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isBurnerEnabled();
    }


    /**
     * Released energy is always labelled, and the COP label is added only for the heat pump
     * variant.
     */
    @Override
    public List<LabelData> collectAnalyseSimulationData(int scaling) {
        List<LabelData> mReturn = new ArrayList<LabelData>();
        mReturn.add(new LabelData(45, 50, mReleasedEnergy, scaling));
        if (mHeaterModel == HeaterModel.HeatPump) {
            mReturn.add(new LabelData(45, 70, mCOPofHeatPump, scaling));
        }
        return mReturn;
    }

    /**
     * The declaration order fixes the ordinals 0, 1 and 2 that the HeatGenerator table value
     * stores, so reordering the constants would remap saved data.
     */
    public enum HeaterModel {
        Burner, HeatPump, AdvancedBurner;


        /**
         * Indexes values() directly, so an index outside 0 to 2 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static HeaterModel getHeaterModel(int index) {
            return HeaterModel.values()[index];
        }
    } // enum HeaterModel

} // class
