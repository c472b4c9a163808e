/*
 * Models a co-generator heat source for a fluid simulation and keeps its results in display
 * properties. The constructor or readObject creates those properties, and build reads the table
 * settings into transient fields and sizes the fluid element. Each timestep, initialiseTimestep
 * sets the auxiliary end energy from the burner model and status, computeGeneratorFlowrate gives
 * the flow it drives, and terminateTimestep writes emissions, operating hours and the switch-on
 * count. terminateSimulation then derives monthly values. The timestep methods read fields that
 * only build fills, so build has to run before a simulation starts.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.GeneratesFlow;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Most simulation settings are held in transient fields, so after deserialization they are rebuilt
 * by readObject and build rather than restored from the stream.
 */
public class CoGenerator extends SourceVariantElement implements GeneratesFlow, Serializable {

	static final long serialVersionUID = 1L;

	private DisplayProperty mLoopPressureDrop;
	private DisplayProperty mTotalBurnerEfficiency;
	private DisplayProperty mEnergySavingST;
	private DisplayProperty mFuelSavingST;
	private DisplayProperty mImpededCO2ST;
	private DisplayProperty mEnergySavingHP;
	private DisplayProperty mFuelSavingHP;
	private DisplayProperty mImpededCO2HP;
	private DisplayProperty mCOPofHeatPump;
	private DisplayProperty mDysfunctionTime;
	private DisplayProperty mHeatPumpHeater;
	private DisplayProperty mWPInternalHeaterStatus;
	private DisplayProperty mBurnerPower;
	private DisplayProperty mEmissionCO2;
	private DisplayProperty mOperationTime;
	private DisplayProperty mSwitching;
	private DisplayProperty mElectricEnergy;

	private DisplayProperty mPvSpecificEnergy;
	private DisplayProperty mPvPerformanceRatio;

	/**
	 * Status of the previous timestep, used to detect switch-ons; being transient, it is false
	 * again after deserialization.
	 */
	private transient boolean mSwitchingLastStatus;

	private transient boolean mIsFlowGenerator;
	private transient float mSafetyTemperature;
	private transient float mBurnerMaxPower;
	private transient float mBurnerMinPower;
	private transient float mBurnerFlowrate;
	private transient float mBurnerEfficiency;
	/**
	 * Selects the power rule in initialiseTimestep: 0 always uses full power, 1 modulates from the
	 * controlled burner power.
	 */
	private transient int mBurnerModel;
	private transient String mFuelUnitDescription;

	private transient String mFuelName;
	private transient float mFuelCo2Emission;
	
	
	private transient float mInflowTemperature;
	private transient HeaterModel mHeaterModel;

	private transient float mSurface;

	private DisplayProperty mDesignFlowrate;
	private transient float mDesignflowrate;
	private transient float mCurrentFlowrate;

	/**
	 * Per-timestep power shares, indexed by timestep; unlike most settings this list is
	 * serialized.
	 */
	private ArrayList<Float> mPowerPortionList;

	public CoGenerator(boolean flowGenerator, HeaterModel heaterModel) {
		// The super call receives the fixed catalog and element names; changeHeatingModel below
		// sets mName and mCatalog to the same value again.
		super("", "CoGenerator", "CoGenerator", 0);
		mSurface =0f;
		mCatalogDeserialize = "CoGenerator";
		mPowerPortionList = new ArrayList<Float>();

		mDesignFlowrate = new DisplayProperty("DesignFlowrate", "l/h", this);

		mIsFlowGenerator = flowGenerator;
		// Runs with changeAlsoName true so the appearance id is always set on a new element,
		// pumped or pumpless, before any ports are attached.
		changeHeatingModel(flowGenerator, heaterModel, true);

		// Ports are attached only when the superclass has not already created them, so no
		// duplicates are added.
		if (mVariantElementPortList.size() == 0) {
			attachVariantElementPorts();
		}
		mEndEnergy.setShortName("Eaux");
		mReleasedEnergy.setShortName("Qaux");

		mBurnerPower = new DisplayProperty("ControlledBurnerPower", "", "W", this);
		mBurnerPower.setTimeAverage(false);
		mBurnerPower.setControllable(true);
		// Controllable but not an input: other code may drive this value, and initialiseTimestep
		// reads it in the modulating case.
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

		// Short name and unit are passed here, unlike most properties, which get an empty short
		// name.
		mElectricEnergy = new DisplayProperty("PvInverterEnergy", "Qinv", "W", this);
		mElectricEnergy.setTimeAverage(false);
		mElectricEnergy.setHideMin(true);
		mElectricEnergy.getFloatProperty().setPrecision(0);

		mPvSpecificEnergy = new DisplayProperty("PvSpecificEnergy", "", "kWh/kWp/a", this);
		mPvSpecificEnergy.setTimeAverage(false);
		mPvSpecificEnergy.setNonZero(true);
		mPvSpecificEnergy.setIsVisibleInGraph(false);

		mPvPerformanceRatio = new DisplayProperty("PvPerformanceRatio", "", "%", this);
		mPvPerformanceRatio.setTimeAverage(true);
		mPvPerformanceRatio.setNonZero(true);
		mPvPerformanceRatio.setIsVisibleInGraph(false);

	}

	/**
	 * Sets the appearance id, forces the HeatGenerator table to index 0 and re-validates through
	 * the superclass. When changeAlsoName and flowGenerator are both false, the stored appearance
	 * id is left unchanged.
	 */
	private void changeHeatingModel(boolean flowGenerator, HeaterModel heaterModel, boolean changeAlsoName) {

		if (changeAlsoName || flowGenerator) {
			setLong(
					"CoGenerator",
					flowGenerator ? AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultCoGeneratorWithPumpId()
							: AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultCoGeneratorWithoutPumpId());
		}
		TableProperty tableProperty = getTableProperty("HeatGenerator");

		mName = "CoGenerator";
		mCatalog = "CoGenerator";
		// Index 0 is the only index HeaterModel.values() accepts, so build's lookup of
		// HeatGenerator always finds a model after this.
		tableProperty.setInt(0);

		mHeaterModel = heaterModel;
		try {
			// Calls the superclass version directly, so the overriding actualise, which calls this
			// method, is not entered again; a validation failure is only printed and does not stop
			// construction or restore.
			super.actualise();
		} catch (ValidationUserException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void build() throws LicenseUserException {
		// HeatGenerator must be 0 here, since HeaterModel has a single constant and any other
		// index throws ArrayIndexOutOfBoundsException.
		mHeaterModel = HeaterModel.values()[getInt("HeatGenerator")];

		/** Create variant element */
		build(1, false, false, (mHeaterModel == HeaterModel.CoGenerator) ? getFloatBaseUnit("CoGenerator.Efficiency") : 1f);

		// Connects port 0 to both fluid nodes 0 and 1 of the single fluid element built just
		// above.
		attachPort(0, new int[] { 0, 1 });
		if (mHeaterModel == HeaterModel.CoGenerator) {
			// The fuel unit has to be read before the fuel saving properties below, which are
			// created or relabelled with it.
			mFuelUnitDescription = getString("CoGenerator.Fuel.Unit.Unit");
			mFuelName = getString("CoGenerator.Fuel.Name");
			mDesignflowrate = getFloatBaseUnit("CoGenerator.Flowrate");
		}

		if (mFuelSavingST == null) {
			mFuelSavingST = new DisplayProperty("FuelSavingST", "", mFuelUnitDescription, this);
			mFuelSavingST.setTimeAverage(false);
		} else {
			// Existing properties keep their scale and only have their unit replaced, so results
			// stay comparable after the fuel changes.
			mFuelSavingST.getFloatProperty().setUnit(mFuelUnitDescription, mFuelSavingST.getFloatProperty().getScale());
			mFuelSavingST.setShortName(""); //$NON-NLS-1$
		}
		if (mFuelSavingHP == null) {
			mFuelSavingHP = new DisplayProperty("FuelSavingHP", "", mFuelUnitDescription, this);
			mFuelSavingHP.setTimeAverage(false);
		} else {
			mFuelSavingHP.getFloatProperty().setUnit(mFuelUnitDescription, mFuelSavingST.getFloatProperty().getScale());
			mFuelSavingHP.setShortName(""); //$NON-NLS-1$
		}

		mFuelSavingST.setIsVisibleInGraph(false);
		mImpededCO2ST.setIsVisibleInGraph(false);
		mFuelSavingHP.setIsVisibleInGraph(false);
		mImpededCO2HP.setIsVisibleInGraph(false);
		mTotalBurnerEfficiency.setIsVisibleInGraph(false);

		// The switching count is shown in lists and graphs only when advanced results are enabled
		// in the appearance settings.
		mSwitching.setIsVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());
		mSwitching.setIsVisibleInGraph(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());

		if (mHeaterModel == HeaterModel.CoGenerator) {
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

			mSurface = getFloatBaseUnit("CoGenerator.Surface");
			mIsFlowGenerator = getBoolean("CoGenerator.FlowGenerator"); //$NON-NLS-1$
			mSafetyTemperature = getFloatBaseUnit("CoGenerator.SafetyTemperature");
			mBurnerMinPower = getFloatBaseUnit("CoGenerator.MinPower");
			mBurnerMaxPower = getFloatBaseUnit("CoGenerator.Power");
			mBurnerModel = getInt("BurnerModel");
			mBurnerEfficiency = getFloatBaseUnit("CoGenerator.Efficiency");
			// The catalog flow rate is divided by 3,600,000, and computeGeneratorFlowrate returns
			// this value or a share of it.
			mBurnerFlowrate = getFloatBaseUnit("CoGenerator.Flowrate") / 3600000f;

			// Geometry grows with the square root of the surface: a surface of 4 gives a length of
			// 2 and a second dimension of 0.06.
			mFluidElement[0].initGeometry((float) Math.pow(mSurface, 0.5), 0.03f * (float) Math.pow(mSurface, 0.5), 4f);
			// Pumped generators use a different calculation mode and port type than pumpless ones;
			// both are chosen from the same flag.
			mFluidElement[0].setCalculationMode(mIsFlowGenerator ? 2 : 0);
			mVariantElementPortList.get(0).setPortType(mIsFlowGenerator ? 3 : 0);
			mFluidElement[0].getGeometry().setFrictionParameters(1.0f, 0f, 0.0001f);
			// Thermal mass is the catalog mass times 300, e.g. 50 gives 15000.
			mFluidElement[0].setThermalMass(getFloatBaseUnit("CoGenerator.Mass") * 300f);

			// The volume is the converted flow rate times 60, that is, the amount passing in 60
			// seconds at full flow.
			mFluidElement[0].setVolume(mBurnerFlowrate * 60f);
			mFluidElement[0].setCapacity(mSurface);

			mFuelCo2Emission = getFloatBaseUnit("CoGenerator.Fuel.CO2Emission");

		}

	}

	@Override
	public void initialiseSimulation(boolean isSummerBreak) throws SimulationUserException {
		super.initialiseSimulation(isSummerBreak);
		// Released energy gets its per-step values set up for the summer break setting after the
		// superclass has initialised the simulation.
		mReleasedEnergy.setTimestepValues(isSummerBreak);
	}

	/**
	 * Must run before computeGeneratorFlowrate in a step, because it may switch mStatus off, which
	 * that method then reads.
	 */
	@Override
	public void initialiseTimestep() {

		if (mHeaterModel == HeaterModel.CoGenerator) {

			// Exceeding the safety temperature forces the status to 0, so the end energy below
			// becomes 0 for this step.
			if (mFluidElement[0].temperature > mSafetyTemperature) {
				mStatus.setFloatBaseUnit(0f);
			}
			float burnerPower = 0f;
			switch (mBurnerModel) {
			/** On Off */
			case 0:
				burnerPower = mBurnerMaxPower;
				break;
			/** Modulating */
			case 1:
				// The requested output power is divided by efficiency to get fuel power, then
				// clamped to the burner range: 9000 W at 0.9 gives 10000 W, which with limits of
				// 3000 and 12000 W stays at 10000 W.
				burnerPower = Math.min(Math.max(mBurnerMinPower, mBurnerPower.getFloatBaseUnit() / mBurnerEfficiency), mBurnerMaxPower);
				break;
			}

			// Any other burner model leaves burnerPower at 0, so no end energy is set even when
			// the generator is on.
			mEndEnergy.setFloatBaseUnit(mStatus.getFloatBaseUnit() > 0f ? burnerPower : 0f);

			super.initialiseTimestep();
		}
	}

	/**
	 * The inlet and outlet arguments are not read; the share comes from the minimal return
	 * temperature, the element temperature and mInflowTemperature.
	 */
	@Override
	public float computeGeneratorFlowrate(float inletTemperature, float outletTemperature) {

		if (mStatus.getFloatBaseUnit() > 0f) {
			// Condensing units always take the full burner flow, since no minimal return
			// temperature is enforced for them.
			if (getInt("Condensing") == 1) { //$NON-NLS-1$
				mCurrentFlowrate = mBurnerFlowrate;
			} else {
				float returnTemperature = getFloatBaseUnit("BurnerAdvanced.MinimalReturnTemperature"); //$NON-NLS-1$
				float supplyTemperature = mFluidElement[0].getTemperature();
				float inTemperature = mInflowTemperature;

				if ((inTemperature - supplyTemperature) != 0f) {
					// The flow share is (return minus supply) divided by (inflow minus supply),
					// clamped to 0 to 1: return 40, supply 70, inflow 30 gives -30 / -40 = 0.75 of
					// the burner flow.
					mCurrentFlowrate = mBurnerFlowrate
							* Math.min(Math.max((returnTemperature - supplyTemperature) / (inTemperature - supplyTemperature), 0f), 1f);
				} else if (inTemperature > returnTemperature) {
					mCurrentFlowrate = mBurnerFlowrate;
				} else {
					// A small fixed flow is used here instead of zero.
					mCurrentFlowrate = 2.7777778e-06f;
				}

			}
		} else {
			// When the generator is off the flow is zero and is also stored for
			// getCurrentFlowrate.
			mCurrentFlowrate = 0f;
		}
		return mCurrentFlowrate;
	}

	/**
	 * Returns the value from the last computeGeneratorFlowrate call, and 0 before the first call.
	 */
	public float getCurrentFlowrate() {
		return mCurrentFlowrate;
	}

	@Override
	public void terminateTimestep() {

		if (mHeaterModel == HeaterModel.CoGenerator) {
			super.terminateTimestep();
			if (mIsFlowGenerator) {
				// The pressure drop is divided by 100000 to give the bar unit of this property,
				// e.g. 25000 gives 0.25 bar.
				mLoopPressureDrop.writeValue(mPressureDrop / 100000f);
			}

			/** Placeholder values */
			mFuelSavingST.writeValue(1f);
			mImpededCO2ST.writeValue(1f);
			mEnergySavingST.writeValue(1f);
			mFuelSavingHP.writeValue(1f);
			mImpededCO2HP.writeValue(1f);
			mEnergySavingHP.writeValue(1f);
			mTotalBurnerEfficiency.writeValue(0.5f);
		}
		
		
		// Written for every heater model: a 10000 W end energy with a factor of 50 over a 360 s
		// timestep gives 10000 / 1e9 * 50 * 360 = 0.18.
		mEmissionCO2.writeValue(mEndEnergy.getFloatBaseUnit() / 1000000000f * mFuelCo2Emission * SimulationTime.timestep);

		// Switch-ons are counted as rising edges of this flag, so a generator that stays on adds
		// nothing after its first step.
		boolean currentStatus = mStatus.getFloatBaseUnit() > 0f;

		if (SimulationTime.simulationStarted) {
			if (currentStatus && !mSwitchingLastStatus) {
				// The count is cumulative, with each step writing the running total plus one;
				// terminateSimulation later turns it into monthly counts.
				mSwitching.writeValue(mSwitching.getFloatBaseUnit() + 1);
			} else {
				// The unchanged total is still written so that every step holds a value.
				mSwitching.writeValue(mSwitching.getFloatBaseUnit());
			}
			mSwitchingLastStatus = currentStatus;
		} else {
			// With SimulationTime.simulationStarted false the last status is reset, so the next true step counts as a new
			// switch-on.
			mSwitchingLastStatus = false;
		}

		// Operating hours per step are timestep seconds divided by 3600, e.g. 360 s while on gives
		// 0.1 h.
		mOperationTime.writeValue(mStatus.getFloatBaseUnit() > 0f ? SimulationTime.timestep / 3600f : 0f);
	}

	@Override
	public void terminateSimulation() {
		super.terminateSimulation();
		mEnergySavingST.setShowMinMax(false);
		mEnergySavingHP.setShowMinMax(false);
		mCOPofHeatPump.setShowMinMax(false);
		mDysfunctionTime.setShowMinMax(false);
		mEmissionCO2.setShowMinMax(false);
		mOperationTime.setIsVisibleInGraph(false);

		
		/** Monthly COP of the heat pump from released and end energy, 0 if not positive */
		for (int i = 0; i <= 12; i++) {
			// Entries 0 to 12 are filled, 13 in all. With released 900, heater 100 and end 500 the
			// ratio is 800 / 400 = 2; a ratio that is not above 0, including a NaN from 0 / 0, is
			// stored as 0.
			mCOPofHeatPump.getMonthlyFloatBaseUnit()[i] = ((mReleasedEnergy.getMonthlyFloatBaseUnit()[i] - mHeatPumpHeater.getMonthlyFloatBaseUnit()[i]) / (mEndEnergy
					.getMonthlyFloatBaseUnit()[i] - mHeatPumpHeater.getMonthlyFloatBaseUnit()[i])) > 0f ? (mReleasedEnergy.getMonthlyFloatBaseUnit()[i] - mHeatPumpHeater
					.getMonthlyFloatBaseUnit()[i]) / (mEndEnergy.getMonthlyFloatBaseUnit()[i] - mHeatPumpHeater.getMonthlyFloatBaseUnit()[i]) : 0f;
		}

		/**
		 * Monthly switching count as the difference of the cumulated count at
		 * the end and the start of each month
		 */
		for (int i = 1; i <= 12; i++) {
			// Runs once the simulation has ended, so the end-of-month values of the running
			// counter are complete.
			mSwitching.getMonthlyFloatBaseUnit()[i] = mSwitching.getMonthlyFloatDispUnit(i, 2) - mSwitching.getMonthlyFloatDispUnit(i, 1);
		}
		// Entry 0 takes the counter at the end of December, which is the total for the whole run.
		mSwitching.getMonthlyFloatBaseUnit()[0] = mSwitching.getMonthlyFloatDispUnit(12, 2);
		mSwitching.setShowMinMax(false);
		mOperationTime.setShowMinMax(false);
	}

	@Override
	public void restore() {
		super.restore();
		// Passes false so a pumpless generator keeps its restored appearance id.
		changeHeatingModel(mIsFlowGenerator, HeaterModel.getHeaterModel(getInt("HeatGenerator")), false);
	}

	@Override
	public void actualise() throws ValidationUserException {
		changeHeatingModel(mIsFlowGenerator, HeaterModel.getHeaterModel(getInt("HeatGenerator")), false);
		// The stored COP is heating power divided by electrical power at the A2W35 point, e.g.
		// 8000 / 2000 = 4.
		setFloatBaseUnit(
				"COPAtA2W35",
				getTableProperty("HeatPump.A2W35HeatingPower").getFloatBaseUnit()
						/ getTableProperty("HeatPump.A2W35ElectricalPower").getFloatBaseUnit());

		if (mWPInternalHeaterStatus != null && mHeaterModel == HeaterModel.CoGenerator) {
			mWPInternalHeaterStatus.setIsVisible(false);
		}

		// The burner power field is only touched once it has been assigned.
		if (mBurnerPower != null) {
			// Controlled burner power is shown only for BurnerModel 1, the modulating case in
			// which initialiseTimestep reads it.
			if (getTableProperty("BurnerModel").getInt() == 1) { //$NON-NLS-1$
				mBurnerPower.setIsVisible(true);
			} else {
				mBurnerPower.setIsVisible(false);
			}
		}
	}

	@Override
	public List<TableProperty> getTablePropertiesToHide() {
		// Appends to the list from the superclass, so its hidden properties stay hidden as well.
		List<TableProperty> tablePropertyList = super.getTablePropertiesToHide();
		TableProperty heatGeneratorTableProperty = getTableProperty("HeatGenerator");
		if (heatGeneratorTableProperty != null) {
			// For index 0 the heat pump and advanced burner groups are hidden as a whole.
			if (heatGeneratorTableProperty.getInt() == 0) {
				/** Heat pump */
				tablePropertyList.add(getTableProperty("HeatPump")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("HeatPump.SpfNr")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("HeatPump.A2W35HeatingPower")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("HeatPump.A2W35ElectricalPower")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("HeatPump.DeltaTAtA7W35")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("HeatPump.Fuel")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("HeatPump.Fuel.SpfNr")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("HeatPump.FlowRate")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("HeatPump.RefrigerantAmount")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("HeatPump.RefrigerantFluid")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("HeatPump.TestStandard")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("COPAtA2W35")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("HighpressureFailure")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("Modulating")); //$NON-NLS-1$
				/** Burner */
				if (getFloatBaseUnit("CoGenerator.Power") == getFloatBaseUnit("CoGenerator.MinPower")) { //$NON-NLS-1$ //$NON-NLS-2$
					tablePropertyList.add(getTableProperty("BurnerModel")); //$NON-NLS-1$
				}
				tablePropertyList.add(getTableProperty("Condensing")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("Returnshunt")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("SpreadAtPmax")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("FlowAtPmax")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("BurnerAdvanced"));
				tablePropertyList.add(getTableProperty("BurnerAdvanced.SpfNr")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("BurnerAdvanced.Power")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("BurnerAdvanced.MinPower")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("BurnerAdvanced.Fuel")); //$NON-NLS-1$
				tablePropertyList.add(getTableProperty("BurnerAdvanced.Watercontent")); //$NON-NLS-1$

			}
		}
		// The fuel unit properties are hidden for every heater model.
		tablePropertyList.add(getTableProperty("CoGenerator.Fuel.SpfNr")); //$NON-NLS-1$
		tablePropertyList.add(getTableProperty("CoGenerator.Fuel.Unit")); //$NON-NLS-1$
		tablePropertyList.add(getTableProperty("CoGenerator.Fuel.Unit.SpfNr")); //$NON-NLS-1$
		tablePropertyList.add(getTableProperty("CoGenerator.Fuel.Unit.DisplayUnit")); //$NON-NLS-1$
		return tablePropertyList;

	}

	/**
	 * Restores the transient state and fills in display properties that are null after default
	 * deserialization, then removes duplicate entries from the display list.
	 */
	private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
		// read the default serializable fields
		aInputStream.defaultReadObject();
		mCatalogDeserialize = "CoGenerator"; //$NON-NLS-1$

		// Index 0 reads the co-generator flag, 1 the heat pump flag and any other index the
		// advanced burner flag.
		mIsFlowGenerator = getInt("HeatGenerator") == 0 ? getBoolean("CoGenerator.FlowGenerator") : //$NON-NLS-1$ //$NON-NLS-2$
				(getInt("HeatGenerator") == 1 ? getBoolean("HeatPump.FlowGenerator") : getBoolean("BurnerAdvanced.FlowGenerator")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// Only index 0 maps to a model; any other index throws at this point, after
		// mIsFlowGenerator is already set.
		mHeaterModel = HeaterModel.values()[getInt("HeatGenerator")];

		mFuelUnitDescription = (getInt("HeatGenerator") == 0 ? getString("CoGenerator.Fuel.Unit.Unit") : //$NON-NLS-1$ //$NON-NLS-2$
				(getInt("HeatGenerator") == 1 ? getString("HeatPump.Fuel.Unit.Unit") : getString("BurnerAdvanced.Fuel.Unit.Unit"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		/** Design flow rate */
		if (mDesignFlowrate == null) {
			mDesignFlowrate = new DisplayProperty("DesignFlowrate", "l/h", this);
		}

		/** Pumpless and pumped generator */
		if (mLoopPressureDrop == null) {
			mLoopPressureDrop = new DisplayProperty("LoopPressureDrop", "bar", this);
			mLoopPressureDrop.setNonZero(true);
			mLoopPressureDrop.getFloatProperty().setPrecision(3);
		}

		/** COP */
		mCOPofHeatPump = new DisplayProperty("COPofHeatPump", " ", this);
		mCOPofHeatPump.setNonZero(true);
		mCOPofHeatPump.getFloatProperty().setPrecision(2);

		/** Heat pump internal heater */
		if (mWPInternalHeaterStatus == null) {
			mWPInternalHeaterStatus = new DisplayProperty("WPInternalHeaterStatus", "%", this);
			mWPInternalHeaterStatus.setInput(false);
			mWPInternalHeaterStatus.setAnalog(false);
		}
		if (mHeatPumpHeater == null) {
			mHeatPumpHeater = new DisplayProperty("WPInternalHeater", "", "W", this);

			mHeatPumpHeater.setTimeAverage(false);
		}

		/** Efficiency */
		if (mTotalBurnerEfficiency == null) {
			mTotalBurnerEfficiency = new DisplayProperty("TotalBurnerEfficiency", "", "%", this);
		} else if (mDisplayPropertyList != null) {
			// Each clean-up loop iterates over a copy, since removing from the list it walks would
			// throw ConcurrentModificationException.
			List<DisplayProperty> displayPropertyList = new ArrayList<DisplayProperty>(mDisplayPropertyList);

			for (DisplayProperty displayProperty : displayPropertyList) {
				if (displayProperty.getName().equalsIgnoreCase("TotalBurnerEfficiency")) {
					// Only entries with the same name that are not the current field are removed,
					// so one entry remains.
					if (displayProperty != mTotalBurnerEfficiency) {
						mDisplayPropertyList.remove(displayProperty);
					}
				}
			}
		}

		/** Default value for spread not set by user */
		if (getFloatBaseUnit("SpreadAtPmax") == 0f) {
			// A stored spread of 0 is taken as not set, and 30 is put in its place.
			setFloatBaseUnit("SpreadAtPmax", 30f);
		}

		/** Fuel saving */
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
		if (mDisplayPropertyList != null) {
			List<DisplayProperty> displayPropertyList = new ArrayList<DisplayProperty>(mDisplayPropertyList);

			for (DisplayProperty displayProperty : displayPropertyList) {
				if (displayProperty.getName().equalsIgnoreCase("EnergySaving")
						&& displayProperty.getFloatProperty().getUnit().equalsIgnoreCase("kWh")) {
					// Entries named EnergySaving with a kWh unit are dropped; the separate
					// EnergySavingST and EnergySavingHP properties are created below if they are
					// missing.
					mDisplayPropertyList.remove(displayProperty);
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
		if (mFuelSavingST == null) {
			mFuelSavingST = new DisplayProperty("FuelSavingST", "", mFuelUnitDescription, this);
			mFuelSavingST.setTimeAverage(false);
			// New fuel saving properties get the fuel unit with scale 0 and an empty short name,
			// the same labelling build applies to existing ones.
			mFuelSavingST.getFloatProperty().setUnit(mFuelUnitDescription, 0);
			mFuelSavingST.setShortName(""); //$NON-NLS-1$
		} else if (mDisplayPropertyList != null) {
			// if there are several fuel saving displayProperties, leave
			// only the current one
			List<DisplayProperty> displayPropertyList = new ArrayList<DisplayProperty>(mDisplayPropertyList);

			for (DisplayProperty displayProperty : displayPropertyList) {
				// The name match is exact apart from case, so FuelSavingST and FuelSavingHP
				// entries are not affected by this loop.
				if (displayProperty.getName().equalsIgnoreCase("FuelSaving")) {
					if (displayProperty != mFuelSavingST) {
						mDisplayPropertyList.remove(displayProperty);
					}
				}
			}

		}
		if (mFuelSavingHP == null) {
			mFuelSavingHP = new DisplayProperty("FuelSavingHP", "", mFuelUnitDescription, this);
			mFuelSavingHP.setTimeAverage(false);
			mFuelSavingHP.getFloatProperty().setUnit(mFuelUnitDescription, 0);
			mFuelSavingHP.setShortName(""); //$NON-NLS-1$
		} else if (mDisplayPropertyList != null) {
			// if there are several fuel saving displayProperties, leave
			// only the current one
			List<DisplayProperty> displayPropertyList = new ArrayList<DisplayProperty>(mDisplayPropertyList);

			for (DisplayProperty displayProperty : displayPropertyList) {
				if (displayProperty.getName().equalsIgnoreCase("FuelSavingHP")) {
					if (displayProperty != mFuelSavingHP) {
						mDisplayPropertyList.remove(displayProperty);
					}
				}
			}
		}

		/** Parallel installation */
		if (mPowerPortionList == null) {
			mPowerPortionList = new ArrayList<Float>();
		}
		/** Dysfunction time of the heat pump */
		if (mDysfunctionTime == null) {
			mDysfunctionTime = new DisplayProperty("DysfunctionTime", "%", this);
			mDysfunctionTime.setAnalog(false);
			mDysfunctionTime.setControllable(false);
		}
		/** Burner Energy */
		if (mBurnerPower == null) {
			mBurnerPower = new DisplayProperty("ControlledBurnerPower", "", "W", this);
			mBurnerPower.setTimeAverage(false);
			mBurnerPower.setControllable(true);
		}
		// Applied whether the property was just created or restored, so it is never an input after
		// deserialization.
		mBurnerPower.setInput(false);
		mReleasedEnergy.setControllable(false);

		if (mHeaterModel == HeaterModel.CoGenerator) {
			// With the only heater model, the internal heater status is hidden.
			mWPInternalHeaterStatus.setIsVisible(false);
		} else {
			mWPInternalHeaterStatus.setIsVisible(true);
		}

		/** EmissionCO2 */
		if (mDisplayPropertyList != null && mEmissionCO2 == null) {
			mEmissionCO2 = new DisplayProperty("EmissionCO2", "", "kg", this);
			mEmissionCO2.setSummable(true);
			mEmissionCO2.setTimeAverage(false);
			mEmissionCO2.setIsVisibleInGraph(false);
		}

		/** Operation hours */
		if (mOperationTime == null) {
			mOperationTime = new DisplayProperty("OperationTime", "", "h", this);
			mOperationTime.setSummable(true);
			mOperationTime.setTimeAverage(false);
		}

		/** Switching */
		if (mSwitching == null) {
			mSwitching = new DisplayProperty("HeaterSwitching", "", "-", this);
			mSwitching.setTimeAverage(false);
			mSwitching.setIsVisible(true);
		}
	}

	@Override
	public String getCatalogFilterStatement(String tableName) {
		String filterStatement = "";
		// A filter is returned only for this element's own table and the co-generator model; any
		// other table gets an empty string, which means no filter.
		if (tableName.equalsIgnoreCase(getName()) && mHeaterModel == HeaterModel.CoGenerator) {
			filterStatement = mIsFlowGenerator ? " FlowGenerator =1" : " FlowGenerator =0"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return filterStatement;
	}

	public float getHeatingPower() {
		// Both branches return the maximum burner power, which build fills and which stays 0 until
		// build has run.
		return mHeaterModel == HeaterModel.CoGenerator ? mBurnerMaxPower : mBurnerMaxPower;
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

	public enum HeaterModel {
		CoGenerator;

		/**
		 * Only index 0 is valid; any other value throws ArrayIndexOutOfBoundsException.
		 */
		public static HeaterModel getHeaterModel(int value) {
			return values()[value];
		}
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

	public void setEnergySavingHP(DisplayProperty energySaving) {
		mEnergySavingHP = energySaving;
	}

	public DisplayProperty getFuelSavingHP() {
		return mFuelSavingHP;
	}

	public void setFuelSavingHP(DisplayProperty fuelSaving) {
		mFuelSavingHP = fuelSaving;
	}

	public DisplayProperty getImpededCO2HP() {
		return mImpededCO2HP;
	}

	public void setImpededCO2HP(DisplayProperty impededCO2HP) {
		mImpededCO2HP = impededCO2HP;
	}

	public DisplayProperty getTotalBurnerEfficiency() {
		return mTotalBurnerEfficiency;
	}

	public void setPowerPortion(int timestep, float floatValue) {
		// ArrayList.add(index, value) inserts and moves later entries up; an index above the
		// current size throws IndexOutOfBoundsException.
		mPowerPortionList.add(timestep, floatValue);
	}

	public float getPowerPortion(int timestep) {
		return mPowerPortionList.get(timestep);
	}

	/**
	 * Walks back from the given timestep and returns the first non-zero share found: with shares
	 * 0.4, 0 and 0 at steps 3, 4 and 5, a call with 5 returns 0.4.
	 */
	public float getLastNonZeroPowerPortion(int timestep) {
		float value = 0f;

		int currentTimestep = timestep;
		// Indices 0 and 1 are never read, so a timestep of 1 or less, or an all-zero range,
		// returns 0.
		while (currentTimestep > 1 && value == 0f) {
			value = mPowerPortionList.get(currentTimestep);
			currentTimestep--;
		}
		return value;
	}

	public boolean isFlowGenerator() {
		return mIsFlowGenerator;
	}

	public HeaterModel getHeaterModel() {

		return mHeaterModel;
	}

	@Override
	public boolean isUsableWithCurrentVersion() {
		// Availability depends only on the appearance setting, not on the element's own state.
		return AppearanceFactory.getInstance().getAppearanceCharacteristic().isCoGeneratorEnabled();
	}

	@Override
	public List<LabelData> collectAnalyseSimulationData(int dailyTimeStep) {
		List<LabelData> labelDataList = new ArrayList<LabelData>();
		// Adds a single label for released energy at position 50, 50 for the given daily timestep.
		labelDataList.add(new LabelData(50, 50, mReleasedEnergy, dailyTimeStep));
		return labelDataList;
	}

	public DisplayProperty getElectricEnergy() {
		return mElectricEnergy;
	}

}
