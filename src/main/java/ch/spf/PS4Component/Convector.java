/*
 * Simulates a water-fed room terminal, either a convector or a fan coil as chosen by the
 * "TerminalType" table property, that moves heat between the water in its single fluid element and
 * a building zone or the outdoor air. build() connects the port and creates one EnergyFlowProxy
 * for each building zone and exterior zone in the variant. initialiseSimulation() decides which
 * settings are editable, can size the number of modules from the zone's UA value and the minimum
 * outdoor temperature, and then initConvector() copies the inspection data into transient fields.
 * Each timestep, initialiseTimestep() computes the exchanged power and passes it to the fluid
 * element: a U times A temperature difference for convectors, an effectiveness-NTU model for fan
 * coils. terminateTimestep() then derives the inlet and return states and writes the display
 * values. Most physical fields are transient and hold valid values only after this sequence has
 * run.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.GuiElement.UserVariantElement;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.VersionNumber;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements EnergyFlow so that zones reach it through EnergyFlowProxy objects. Both terminal
 * types report EnergyFlowType.Convector, and zones read the exchanged power back through getPower.
 */
public class Convector extends UserVariantElement implements Serializable, EnergyFlow {

	/** Version control. */
	static final long serialVersionUID = 42;
	
	/**
	 * Replaced by an empty list in the constructor, in readObject and in terminateSimulation, then
	 * filled by build(). build() skips a zone that already has a proxy here, so running it again
	 * adds no second proxy for the same partner.
	 */
	private transient ArrayList<EnergyFlowProxy> mEnergyFlowProxys; /**< Proxies to the energy exchange partners. */
	private transient float mInspectionInletTemperature; /**< Vorlauftemperatur. */
	private transient float mInspectionReturnTemperature; /**< Rucklauftemperatur. */
	private transient float mInspectionAirTemperature; /**< Raumlufttemperatur. */
	private transient float mInspectionFlowrate; /**< Designmassenstrom. */
	private transient float mVolume; /**< Wasservolumen. */
	private transient float mInspectionPower; /**< Design-Leistung. */
	private transient float mInspectionArea; /**< Konvektorflache. */
	private transient float mHeatExponent; /**< Heizkorperexponent n. */
	private transient float mMinimalPowerRatio; /**< minimales Leistungsverhaltnis. */
	private transient float mMaximalPowerRatio; /**< maximales Leistungsverhaltnis. */
	private transient float mMinimalFlowrateRatio; /**< minimales Massenstromverhaltnis. */
	private transient float mMaximalFlowrateRatio; /**< maximales Massenstromverhaltnis. */
	private transient float mPowertoConvector; /**< Leistung an den Konvektor. */
	private transient float mTrl;
	private transient float mP1;
	/**
	 * initConvector makes this negative whenever the inspection mean water temperature lies above
	 * the inspection air temperature. U times A times (water minus room) therefore comes out
	 * negative while the terminal is heating.
	 */
	private transient float mUValue;
	private transient int mNumberOfConvectors;
	private transient float mArea;
	private transient float mRoomDesignTemperature;
	private transient float mDesignFlowRate;
	/**
	 * The convector writes mDesignFlowRate into this display; the fan coil writes the inspection
	 * flow rate times the number of fan coils.
	 */
	private DisplayProperty dpTotalNominalFlowRate;
	private DisplayProperty mTotalNominalFlow;
	private transient float mA;
	private transient float mPowerIrradianceFromBuilding; // Energy from or to the construction
	private transient float mBuildingSurfaceArea; // Surface area of the construction nominal Design
	/**
	 * readObject hides this display when its stored unit ends in "°C".
	 */
	private DisplayProperty dpPowerConvectionToBuildingZone;
	private transient float mPowerConvectionToBuildingZone; // Energy convected to the living room
	private transient float mBuildingTemperature;
	
	private transient float mNumberOfModules;
	private transient float mUAValue;
	private transient float mUAValueofFanCoil;
	private transient float mFanCoilTotalCoilLength;
	private transient float mFanCoilInnerCoilDiameter;
	
	/**
	 * initialiseTimestep overwrites all of these fan coil values before using them, so they always
	 * hold the results of the latest step.
	 */
	private transient float mNTU;
	private transient float mCMin;
	private transient float mCMax;
	private transient float mEfficiency;
	private transient float mLiquidInletTemperature;
	private transient int mTerminalOperationMode;
	private transient float mAirInletTemperature;
	private transient float mDeltaTMax;
	private transient float mQMax;
	private transient float mExchangedHeat; //Qi, W
	private transient float mLiquidOutletTemperature;
	private transient float mAirOutletTemperature;
	private transient float mNumberOfFanCoils;
	private transient float mCoilThickness;
	private transient float mFanCoilPower;
	/**
	 * Value returned by getDeltaT. For a convector it is the arithmetic mean water temperature
	 * minus the air temperature. For a fan coil in Heating or Cooling mode it is a log-mean
	 * difference. HeatingCooling mode leaves it unchanged.
	 */
	private transient float mDeltaT = 0.0F;
	private transient float mDesignPower;
	
	private transient float mInspectionHeatingPower;
	private transient float mInspectionAirInletTemperatureHeating;
	private transient float mInspectionAirReturnTemperatureHeating;
	private transient float mInspectionAirFlowRate;
	private transient float mInspectionInletTemperatureCooling;
	private transient float mInspectionReturnTemperatureCooling;
	private transient float mInletTemperatureSettingCooling;
	private transient float mReturnTemperatureSettingCooling;
	private transient float mInspectionFlowrateCooling;
	private transient float mInspectionCoolingPower;
	private transient float mDesignPowerCooling;
	private transient float mInspectionAirInletTemperatureCooling;
	private transient float mInspectionAirReturnTemperatureCooling;
	private transient float mDeltaTCooling;
	private transient float mUAValueofFanCoilCooling;
	private transient float mVolumeCooling;
	private transient float mInspectionPowerCooling;
	private transient float mNTUCooling;
	private transient float mEfficiencyCooling;
	private transient EnvironmentType mEnvironment;
	private DisplayProperty dpAirOutletTemperature;
	/**
	 * Air-side capacity rate saved in initialiseTimestep and reused by terminateTimestep for the
	 * air outlet temperature. It stays 0 until a fan coil timestep has run.
	 */
	private transient float mCMinBackup = 0.0F;
	private transient Burner.HeaterModel mHeaterModel;
	private transient float mVolumeHeating;
	private transient float mInspectionFlowrateHeating;
	private transient float mDeltaTHeating;
	private transient float mUAValueofFanCoilHeating;
	private transient float mBuildingHeatingSetPointTemp;
	private transient float mInspectionInletTemperatureHeating;
	private transient float mBuildingEnergyDemand;
	private transient float mBuildingEnergyDeficit;
	
	/**
	 * build() sets this from the project location. calculateNumberOfConvectors reads its minimum
	 * meteo temperature, so build() must run before automatic sizing.
	 */
	private transient ExteriorEnvironment mExteriorEnvironment = null; /**< environment with meteodata. */
	private DisplayProperty mEnergyFromToTerminal; /**< Energy gain or loss of the terminal (without pump losses) with sign corresponding to convention. */
	/**
	 * Serialized flag for a one-time migration in readObject. Files written without this field
	 * deserialize it as null, which readObject turns into true; it then copies "NumberOfModules"
	 * into "QuantityOfModules" and resets the flag to false. Elements made by the constructor
	 * start at false and are never migrated.
	 */
	private Boolean mIsDeserialized;
	/**
	 * The last BuildingZoneEnhanced that build() meets. evaluateConditions reads its
	 * "CoolingSystem" property and skips that check while this field is null.
	 */
	private transient BuildingZoneEnhanced mAttachedBuilding = null;
	/**
	 * Safety factor that calculateNumberOfConvectors applies to the zone's design heat loss before
	 * dividing by the power of one module.
	 */
	private static final float CONVECTOR_NUMBER_CORRECTION = 1.5F;
	
	/**
	 * getEnvironment indexes this enum with the integer "Ambient" property, so the declaration
	 * order maps 0 to Inside and 1 to Outside.
	 */
	public enum EnvironmentType {
		Inside,
		Outside
	}
	
	/**
	 * Indexed by the integer "FanCoilType" property. Reordering the constants would change what
	 * stored projects mean.
	 */
	public enum FanCoilOperationMode{
		Heating,
		Cooling,
		HeatingCooling,
	}
	
	/**
	 * Indexed by the integer "TerminalType" property. Only Convector and FanCoil have cases in the
	 * simulation switches; NotSpecified matches none of them.
	 */
	public enum TerminalTypes {
		Convector,
		FanCoil,
		NotSpecified
	}
	
	/**
	 * Creates a terminal of the given type with the display properties it writes during
	 * simulation, and with automatic module counting switched on.
	 */
	public Convector(TerminalTypes terminalType) {
		super("", "Convector", "Convector");
		// Starts as false, so the readObject migration never runs for an element that was built
		// here and saved later.
		mIsDeserialized = new Boolean(false);
		mCatalogDeserialize = "Convector";
		// Because isInitialization is true, the "Convector" and "FanCoil" long properties are also
		// set to 1 before the type is stored.
		changeTerminalModel(terminalType, true);
		mEnergyFlowProxys = new ArrayList<EnergyFlowProxy>();
		// Design flow rate display
		dpTotalNominalFlowRate = new DisplayProperty("TotalNominalFlowRate", "l/h", this);
		// Energy gain or loss
		mEnergyFromToTerminal = new DisplayProperty("EnergyFromToTerminal", "W", this);
		mEnergyFromToTerminal.setShowMinMax(false);
		mEnergyFromToTerminal.setTimeAverage(false);
		dpAirOutletTemperature = new DisplayProperty("Air_Outlet_Temperature", "°C", this);
		dpAirOutletTemperature.setShowMinMax(false);
		// design and actual return temperature are no inputs
		mDesignReturnTemperature.setInput(false);
		mActualReturnTemperature.setInput(false);
		
		
		// Automatic sizing is on by default. evaluateConditions can still force it off at
		// simulation start, and readObject switches it off for older files.
		calculateNumberOfConvectorsAutomatically(true);
	}
	
	/**
	 * Stores the type's ordinal in "TerminalType" and renames the element and its catalog for
	 * Convector or FanCoil; NotSpecified keeps the current names. It then refreshes through the
	 * superclass. A ValidationUserException is only printed, so callers never see it.
	 */
	private void changeTerminalModel(TerminalTypes newTerminalType, boolean isInitialization) {
		if(isInitialization) {
			setLong("Convector", 1);
			setLong("FanCoil", 1);
		}
		// set Terminal Type
		setInt("TerminalType", newTerminalType.ordinal());
		// Name depending on Terminal Type -> for cleartext info
		if (newTerminalType == TerminalTypes.Convector) {
			mName = "Convector";
			mCatalog = "Convector";
		} else if(newTerminalType == TerminalTypes.FanCoil){
			mName = "FanCoil";
			mCatalog = "FanCoil";
		}
		// refresh the element through the superclass
		try {
			// Calls the superclass version directly because this class's actualise() calls
			// changeTerminalModel. Dispatching to the override here would recurse without end.
			super.actualise();
		} catch (ValidationUserException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets up one fluid port, reads the design room temperature, fetches the exterior environment
	 * and links this terminal to every BuildingZoneEnhanced and ExteriorZone in the variant.
	 * Finally it zeroes the flow and energy values.
	 */
	@Override
	public void build() {
		// Build a single port with inlet and outlet.
		build(1,false,false);
		attachPort(0, new int[]{0, 1});
		mRoomDesignTemperature = getFloatBaseUnit("DesignRoomTemperature");
		// calculateNumberOfConvectors needs this value later, when it runs during
		// initialiseSimulation.
		mExteriorEnvironment = mVariant.getProject().getLocation().getExteriorEnvironment();

		for (ProjectElement pe : getVariant().getVariantElementList()) {
			// Reset for each element. It turns false when an existing proxy already points at this
			// element, which keeps a repeated build() from adding duplicates.
			boolean anordnen = true;
			if (pe instanceof BuildingZoneEnhanced) {
				for (int i = 0; i < mEnergyFlowProxys.size(); i++) {
					if (mEnergyFlowProxys.get(i).getPowerExchangePartner(this).equals(pe)) {
						anordnen = false; // InnenRaum war bereits drin
					}
				}
				if (anordnen) {
					EnergyFlowProxy energyflowproxy = new EnergyFlowProxy(this, false);
					energyflowproxy.completeEnergyFlowProxy((BuildingZoneEnhanced) pe, true);
					mEnergyFlowProxys.add(energyflowproxy);
				}
				// Assigned even when the proxy already existed. With several building zones, the
				// one that comes last in the variant list is kept.
				mAttachedBuilding = (BuildingZoneEnhanced) pe;
			}
			if (pe instanceof ExteriorZone) {
				for (int i = 0; i < mEnergyFlowProxys.size(); i++) {
					if (mEnergyFlowProxys.get(i).getPowerExchangePartner(this).equals(pe)) {
						anordnen = false; // vorhanden !!
					}
				}
				if (anordnen) {
					EnergyFlowProxy energyflowproxy = new EnergyFlowProxy(this, true);
					energyflowproxy.completeEnergyFlowProxy((ExteriorZone) pe, false);
					mEnergyFlowProxys.add(energyflowproxy);
				}
			}
		}

		// Clears the flow and the inlet and return values so that nothing carries over from an
		// earlier run before the first timestep writes them.
		mNominalFlowrate = 0.0F;
		mActualInletTemperatureValue = 0.0F;
		mActualReturnTemperatureValue = 0.0F;
		mDesignInletSpecificEnergy = 0.0F;
		mDesignReturnSpecificEnergy = 0.0F;
		mActualInletSpecificEnergy = 0.0F;
		mActualReturnSpecificEnergy = 0.0F;
	}
	/**
	 * Copies the inspection data of the selected terminal type into transient fields and sets the
	 * fluid element's initial state. It must run after any automatic sizing in
	 * initialiseSimulation because it reads the module count.
	 */
	private void initConvector() {
		mHeatExponent = getFloatBaseUnit("Convector.HeatExponent");
		mEnergyDemand.setIsVisible(false);
		mReleasedEnergy.setIsVisible(false);
		switch(getTerminalType()){
			case Convector:
				mEnvironment = EnvironmentType.Inside;
				
				// The float property is truncated to an int, so a stored 2.7 gives 2 convectors.
				// mNumberOfModules keeps the same count as a float.
				mNumberOfConvectors = (int) getFloatBaseUnit("QuantityOfModules");
				mNumberOfModules = mNumberOfConvectors;
				mInspectionPower = getFloatBaseUnit("Convector.InspectionPower");
				mInspectionFlowrate = getFloatBaseUnit("Convector.InspectionFlowrate");
				mInspectionInletTemperature = getFloatBaseUnit("Convector.InspectionInletTemperature");
				mInspectionReturnTemperature = getFloatBaseUnit("Convector.InspectionReturnTemperature");
				mInspectionArea = getFloatBaseUnit("Convector.InspectionArea");
				// Total heating surface of all convectors. getArea returns this total, which both
				// the U-value below and initialiseTimestep use.
				mArea = mNumberOfConvectors * mInspectionArea;
				mDesignPower = mInspectionPower;
				// From here on mInspectionPower is the total for all convectors. mDesignPower
				// keeps the value for one convector, and getInspectionPower returns that.
				mInspectionPower *= mNumberOfConvectors;
				mInspectionAirTemperature = getFloatBaseUnit("Convector.InspectionAirTemperature");
				// Example: inlet 55, return 45 and air 20 give a mean of 50 and a difference of
				// 30.
				mDeltaT = (((mInspectionInletTemperature+mInspectionReturnTemperature)/2.0F) - mInspectionAirTemperature);
				
				// The per-convector water volume is divided by 1000 and multiplied by the count.
				// This total sizes the fluid element below.
				mVolume = getFloatBaseUnit("Convector.Volume")/1.0E3F;
				mVolume *= (float)mNumberOfConvectors;
				mMinimalPowerRatio = getFloatBaseUnit("Convector.MinPowerRatio");
				mMaximalPowerRatio = getFloatBaseUnit("Convector.MaxPowerRatio");
				mMinimalFlowrateRatio = getFloatBaseUnit("Convector.MinFlowRatio");
				mMaximalFlowrateRatio = getFloatBaseUnit("Convector.MaxFlowRatio");
				mDesignFlowRate = mInspectionFlowrate * mNumberOfConvectors;
				mInletTemperatureSetting = getFloatBaseUnit("Convector.InspectionInletTemperature");
				// The return setting starts at 0, and every terminateTimestep replaces it with the
				// computed return temperature.
				mReturnTemperatureSetting = 0.0F;

				
				// calculation U-value
				mUValue = -mInspectionPower/(((mInspectionInletTemperature+mInspectionReturnTemperature)/2.0F - mInspectionAirTemperature) * getArea());
				// Example: 2 convectors of 500 W and area 0.5 each, with the 55/45/20 data, give
				// mInspectionPower 1000 and mArea 1.0. mUValue is then -1000/(30 times 1.0) =
				// -33.3 and mUAValue is +33.3. The negative sign of mUValue makes the timestep
				// power negative when the water is warmer than the room.
				mUAValue = -mUValue*mArea;
				
				// Starts the water at 20 degrees, with the volume of all convectors together.
				mFluidElement[0].setInitialState(20.0F,mVolume);
				break;
			// Reads the environment and refreshes the naming, then loads the coil data for the
			// selected mode. The air flow rate is read after the mode switch, divided by 1000, and
			// serves every mode.
			case FanCoil:
				//physical calculation regarding fan coil units
				mEnvironment = getEnvironment();
				// Refreshes the element name and catalog to FanCoil and reruns the superclass
				// actualise before the fan coil data are read.
				changeTerminalModel(getTerminalType(), false);
				// Truncated to an int as for convectors, but stored as a float in both fields.
				mNumberOfFanCoils = (int) getFloatBaseUnit("NumberofFanCoilModules");
				mNumberOfModules = mNumberOfFanCoils;
				
				switch (getFanCoilOperationMode()) {
					case Heating:
						mInspectionInletTemperature = getFloatBaseUnit("FanCoil.InspectionHotWaterInletTemperature");
						mInspectionInletTemperatureHeating = getFloatBaseUnit("FanCoil.InspectionHotWaterInletTemperature");
						mInspectionReturnTemperature = getFloatBaseUnit("FanCoil.InspectionHotWaterReturnTemperature");
						mInletTemperatureSetting = mInspectionInletTemperature;
						mReturnTemperatureSetting = mInspectionReturnTemperature;
						mInspectionFlowrate = getFloatBaseUnit("FanCoil.InspectionHotWaterFlowRate");
						mInspectionHeatingPower = getFloatBaseUnit("FanCoil.InspectionHeatingPower");
						mDesignPower =  mInspectionHeatingPower;
						mInspectionAirInletTemperatureHeating = getFloatBaseUnit("FanCoil.InspectionAirInletTemperatureHeating");
						mInspectionAirReturnTemperatureHeating = getFloatBaseUnit("FanCoil.InspectionAirReturnTemperatureHeating");
						// Log-mean temperature difference: with dT1 = water inlet minus air inlet
						// and dT2 = the absolute value of water return minus air return, it is
						// (dT1 - dT2)/ln(dT1/dT2). For water at 45/40 and air at 20/30, dT1 = 25,
						// dT2 = 10 and the result is 15/ln 2.5 = 16.4. If the two differences are
						// equal, the logarithm is zero and the float division gives NaN.
						mDeltaT = (mInspectionInletTemperature - mInspectionAirInletTemperatureHeating - Math.abs(mInspectionReturnTemperature - mInspectionAirReturnTemperatureHeating))/(float)Math.log((mInspectionInletTemperature - mInspectionAirInletTemperatureHeating)/Math.abs(mInspectionReturnTemperature - mInspectionAirReturnTemperatureHeating));
						// UA of one module, from the inspection power; for example 2000 W / 16.4 =
						// 122. initialiseTimestep multiplies it by the module count for mUAValue
						// but uses this per-module value for the NTU.
						mUAValueofFanCoilHeating = mInspectionHeatingPower/mDeltaT;
						mVolumeHeating = getFloatBaseUnit("FanCoil.HeatingWaterVolume")/1.0E3F * mNumberOfFanCoils;
						// mInspectionPower becomes the total of all modules, while mDesignPower,
						// and thus getInspectionPower, keeps the value for one module.
						mInspectionPower = mInspectionHeatingPower * mNumberOfFanCoils;
						mFluidElement[0].setInitialState(20.0F, mVolumeHeating);
						break;
					case Cooling:
						mInspectionInletTemperatureCooling = getFloatBaseUnit("FanCoil.InspectionChilledWaterInletTemperature");
						mInspectionReturnTemperatureCooling = getFloatBaseUnit("FanCoil.InspectionChilledWaterReturnTemperature");
						mInletTemperatureSetting = mInspectionInletTemperatureCooling;
						mReturnTemperatureSetting = mInspectionReturnTemperatureCooling;
						mInspectionFlowrate = getFloatBaseUnit("FanCoil.InspectionChilledWaterFlowRate");
						mInspectionCoolingPower = getFloatBaseUnit("FanCoil.InspectionCoolingPower");
						mDesignPower = mInspectionCoolingPower;
						mInspectionAirInletTemperatureCooling = getFloatBaseUnit("FanCoil.InspectionAirInletTemperatureCooling");
						mInspectionAirReturnTemperatureCooling = getFloatBaseUnit("FanCoil.InspectionAirReturnTemperatureCooling");
						// Same log-mean form, but with the inlet difference taken as air minus
						// water, since in cooling the air enters warmer than the chilled water.
						mDeltaT = (mInspectionAirInletTemperatureCooling - mInspectionInletTemperatureCooling - Math.abs(mInspectionAirReturnTemperatureCooling - mInspectionReturnTemperatureCooling))/(float)Math.log((mInspectionAirInletTemperatureCooling - mInspectionInletTemperatureCooling)/Math.abs(mInspectionAirReturnTemperatureCooling - mInspectionReturnTemperatureCooling));
						mUAValueofFanCoilCooling = mInspectionCoolingPower/mDeltaT;
						// Unlike the heating volume, the cooling water volume is scaled by the
						// module count and by an extra factor of 5.
						mVolumeCooling = getFloatBaseUnit("FanCoil.CoolingWaterVolume")/1.0E3F* mNumberOfFanCoils * 5.0F;
						mInspectionPower = mInspectionCoolingPower * mNumberOfFanCoils;
						mFluidElement[0].setInitialState(20.0F, mVolumeCooling);
						break;
					// Loads both coil data sets. initialiseTimestep picks one of them in every
					// timestep, based on the air inlet temperature.
					case HeatingCooling:
						mInspectionInletTemperature = getFloatBaseUnit("FanCoil.InspectionHotWaterInletTemperature");
						mInspectionReturnTemperature = getFloatBaseUnit("FanCoil.InspectionHotWaterReturnTemperature");
						mInspectionHeatingPower = getFloatBaseUnit("FanCoil.InspectionHeatingPower");
						mInspectionAirInletTemperatureHeating = getFloatBaseUnit("FanCoil.InspectionAirInletTemperatureHeating");
						mInspectionAirReturnTemperatureHeating = getFloatBaseUnit("FanCoil.InspectionAirReturnTemperatureHeating");
						
						mInspectionInletTemperatureCooling = getFloatBaseUnit("FanCoil.InspectionChilledWaterInletTemperature");
						mInspectionReturnTemperatureCooling = getFloatBaseUnit("FanCoil.InspectionChilledWaterReturnTemperature");
						mInspectionCoolingPower = getFloatBaseUnit("FanCoil.InspectionCoolingPower");
						mInspectionAirInletTemperatureCooling = getFloatBaseUnit("FanCoil.InspectionAirInletTemperatureCooling");
						mInspectionAirReturnTemperatureCooling = getFloatBaseUnit("FanCoil.InspectionAirReturnTemperatureCooling");
						mVolumeHeating = getFloatBaseUnit("FanCoil.HeatingWaterVolume")/1.0E3F* mNumberOfFanCoils;
						mVolumeCooling = getFloatBaseUnit("FanCoil.CoolingWaterVolume")/1.0E3F* mNumberOfFanCoils * 5.0F;
						
						mInspectionFlowrateHeating = getFloatBaseUnit("FanCoil.InspectionHotWaterFlowRate");
						mInspectionFlowrateCooling = getFloatBaseUnit("FanCoil.InspectionChilledWaterFlowRate");
						
						// Both log-mean differences are kept separately because the coil data in
						// use can change from one timestep to the next. mDeltaT itself is not set
						// in this mode.
						mDeltaTHeating = (mInspectionInletTemperature - mInspectionAirInletTemperatureHeating - Math.abs(mInspectionReturnTemperature - mInspectionAirReturnTemperatureHeating))/(float)Math.log((mInspectionInletTemperature - mInspectionAirInletTemperatureHeating)/Math.abs(mInspectionReturnTemperature - mInspectionAirReturnTemperatureHeating));
						mDeltaTCooling = (mInspectionAirInletTemperatureCooling - mInspectionInletTemperatureCooling - Math.abs(mInspectionAirReturnTemperatureCooling - mInspectionReturnTemperatureCooling))/(float)Math.log((mInspectionAirInletTemperatureCooling - mInspectionInletTemperatureCooling)/Math.abs(mInspectionAirReturnTemperatureCooling - mInspectionReturnTemperatureCooling));
						mUAValueofFanCoilHeating = mInspectionHeatingPower/mDeltaTHeating;
						mUAValueofFanCoilCooling = mInspectionCoolingPower/mDeltaTCooling;
						
						// Starts the water at 20 degrees with the mean of the heating and cooling
						// water volumes.
						mFluidElement[0].setInitialState(20.0F, (mVolumeHeating + mVolumeCooling) / 2.0F);

						break;
				}
				// Set the air volume flow rate
				mInspectionAirFlowRate = getFloatBaseUnit("FanCoil.InspectionAirFlowRate") / 1000.0F;
				
				
				break;
			default:
				break;
		}
	}

	/**
	 * Example: set point 20, minimum outdoor temperature -10, zone UA 200 and 1000 W per module
	 * give ceil(30 times 200 times 1.5 / 1000) = ceil(9.0) = 9. At 1100 W per module the quotient
	 * is 8.2, which still rounds up to 9. Without any BuildingZoneEnhanced the result is 0. With
	 * several zones only the last one counts, because each pass overwrites result.
	 */
	private int calculateNumberOfConvectors() {
		int result = 0;
		float outsideTemperature = mExteriorEnvironment.getMeteoMinTemperature();
		
		for (ProjectElement pe :  getVariant().getVariantElementList()) {
			if (pe instanceof BuildingZoneEnhanced) {
				float heatingSetpoint = ((BuildingZoneEnhanced)pe).getBuildingHeatingSetpointTemp();
				float uaValue = ((BuildingZoneEnhanced)pe).getBuildingUAValue();
				
				result = (int) Math.ceil((Math.abs(heatingSetpoint - outsideTemperature) * uaValue * CONVECTOR_NUMBER_CORRECTION)/getPowerPerComponent());
			}
		}
		return result;
	}
	
	/**
	 * Writes the count only while automatic sizing is on: to "QuantityOfModules" for convectors or
	 * "NumberofFanCoilModules" for fan coils. A NotSpecified terminal writes nothing.
	 */
	private void setNumberOfConvectors(int numberOfComponents) {
		if (getInt("CalculateNumberOfComponent") == 1) {
			switch (getTerminalType()) {
				case Convector:
					setFloatBaseUnit("QuantityOfModules", numberOfComponents);
					break;
				case FanCoil:
					setFloatBaseUnit("NumberofFanCoilModules", numberOfComponents);
				default:
					break;
			}
		}
	}
	
	/**
	 * Power of one module, used as the divisor in sizing: the convector inspection power or the
	 * fan coil heating inspection power. NotSpecified yields 0.
	 */
	private float getPowerPerComponent() {
		float result = 0.0F;
		switch (getTerminalType()) {
			case Convector:
				result = getFloatBaseUnit("Convector.InspectionPower");
				break;
			case FanCoil:
				result = getFloatBaseUnit("FanCoil.InspectionHeatingPower");
				break;
			default:
				break;
				
		}
		return result;
	}
	
	/**
	 * The order matters. evaluateConditions can clear the automatic flag before it is tested,
	 * sizing then writes the module count property, and initConvector reads that count last.
	 */
	@Override
	public void initialiseSimulation(boolean enableAnalyseSimulation) throws SimulationUserException {
		super.initialiseSimulation(enableAnalyseSimulation);
		mEnergyFromToTerminal.setTimestepValues(enableAnalyseSimulation);
		
		evaluateConditions();
		
		// calculate the number of convectors automatically
		if (getInt("CalculateNumberOfComponent") == 1) {
			setNumberOfConvectors(calculateNumberOfConvectors());
		}
		
		initConvector();
	}
	
	@Override
	public void initialiseTimestep() throws SimulationUserException {
		// mP1 is cleared at the start of every timestep.
		mP1 = 0.0F;
		switch(getTerminalType()) {
			case Convector:
				
				// Uses the temperature of the last building partner in the proxy list. If there is
				// none, mBuildingTemperature keeps its previous value, which is 0 at first.
				for (int i = 0; i < mEnergyFlowProxys.size(); i++) {
					EnergyFlow partner = mEnergyFlowProxys.get(i).getPowerExchangePartner(this);
					if (partner.getType() == EnergyFlowType.BuildingZoneEnhanced || partner.getType() == EnergyFlowType.Building) {
						mBuildingTemperature = partner.getTemperature();
					}
				}
				// Calculate the amount of heat transferred from the return into the room
				mPowerConvectionToBuildingZone = getUValue() * getArea() * (mFluidElement[0].temperature - mBuildingTemperature);

				// Example: with mUValue -33.3, mArea 1.0, water at 50 and room at 20, the power is
				// -33.3 times 30 = -1000 W. getPower and terminateTimestep turn this into +1000 W
				// of heating.
				mFluidElement[0].addConductance(mPowerConvectionToBuildingZone,0.0F);
				break;
			// Each fan coil mode takes the air inlet temperature from the building zone for an
			// inside unit, or from the exterior zone for an outside unit. It then applies an
			// effectiveness-NTU model in which the air is the only capacity stream.
			case FanCoil:
				// Constant Code used for the airside of fan coil only
				final float AIR_DENSITY = 1.2F;
				switch (getFanCoilOperationMode()) {
					case Cooling:
						// For an inside unit only partners of type BuildingZoneEnhanced match
						// here, not the plain Building type that the convector branch also
						// accepts. The last match wins.
						if (mEnvironment == EnvironmentType.Inside) {
							for (int i = 0; i < mEnergyFlowProxys.size(); i++) {
								EnergyFlow partner = mEnergyFlowProxys.get(i).getPowerExchangePartner(this);
								if (partner.getType().equals(EnergyFlowType.BuildingZoneEnhanced)) {
									mAirInletTemperature = partner.getTemperature();
								}
							}
						}else { // mEnvironment == EnvironmentType.outside
							for (int i = 0; i < mEnergyFlowProxys.size(); i++) {
								EnergyFlow partner = mEnergyFlowProxys.get(i).getPowerExchangePartner(this);
								if (partner.getType().equals(EnergyFlowType.ExteriorZone)) {
									mAirInletTemperature = partner.getTemperature();
								}
							}
						}
						// mUAValue reports the total for all modules, while the NTU below uses the
						// UA of one module with the air flow of one module.
						mUAValue = mUAValueofFanCoilCooling * mNumberOfModules;
						// Use for the air side constant values CMin is equal to C
						mCMin = 1005.0F * mInspectionAirFlowRate * AIR_DENSITY;
						// Example: an air flow of 0.25 gives a capacity rate of 1005 times 0.25
						// times 1.2 = 301.5, and a module UA of 122 gives NTU = 0.405.
						mNTU = mUAValueofFanCoilCooling/mCMin;
						mCMinBackup = mCMin;
						// 1 - exp(-NTU) is the effectiveness of an exchanger whose other stream is
						// treated as having unlimited capacity. NTU 0.405 gives 0.333, and NTU 0
						// gives 0, so nothing is exchanged.
						mEfficiency = (float)(1-Math.exp(-mNTU));
						
						// Calculate the corresponding Qavailable
						mLiquidInletTemperature = mFluidElement[0].computeMixedTemperature();
						// Restores the saved capacity rate. terminateTimestep uses mCMinBackup for
						// the air outlet temperature.
						mCMin = mCMinBackup;
						mDeltaTMax = mLiquidInletTemperature - mAirInletTemperature;
						// Largest possible exchange for the air stream. It is positive when the
						// water is warmer than the air and negative otherwise, so the same code
						// covers heating and cooling.
						mQMax = mCMin*mDeltaTMax;
						// Example: water at 45 and air at 20 give a maximum of 301.5 times 25 =
						// 7537.5 W, and 0.333 of that is 2510 W per module.
						mExchangedHeat = mEfficiency*mQMax;
						// if masse flow is not 0 use Qexchange from the fan convection
						if (mFluidElement[0].getFlowRate() > 0.0F) {
							// Scaled to all modules and negated, so heating gives a negative power
							// just as in the convector branch. For example, 2510 W per module with
							// 2 modules gives -5020 W. Without water flow nothing is exchanged.
							mFanCoilPower = -mExchangedHeat * mNumberOfFanCoils;
						} else {
							mFanCoilPower = 0.0F;
						}
						if (mEnvironment == EnvironmentType.Inside) {
							// Only an inside unit heats or cools the zone. For an outside unit the
							// zone receives nothing, so getPower returns 0.
							mPowerConvectionToBuildingZone = mFanCoilPower;
						}else {
							mPowerConvectionToBuildingZone = 0.0F;
						}
						// The fluid element receives the power in both environments, so an outside
						// unit still changes the water temperature.
						mFluidElement[0].addConductance(mFanCoilPower, 0.0F);
						break;
					// Mirrors the Cooling branch, using the heating UA and the same sign rules.
					case Heating:
						if (mEnvironment == EnvironmentType.Inside) {
							for (int i = 0; i < mEnergyFlowProxys.size(); i++) {
								EnergyFlow partner = mEnergyFlowProxys.get(i).getPowerExchangePartner(this);
								if (partner.getType().equals(EnergyFlowType.BuildingZoneEnhanced)) {
									mAirInletTemperature = partner.getTemperature();
								}
							}
						}else { // mEnvironment == EnvironmentType.outside
							for (int i = 0; i < mEnergyFlowProxys.size(); i++) {
								EnergyFlow partner = mEnergyFlowProxys.get(i).getPowerExchangePartner(this);
								if (partner.getType().equals(EnergyFlowType.ExteriorZone)) {
									mAirInletTemperature = partner.getTemperature();
								}
							}
						}
						mUAValue = mUAValueofFanCoilHeating * mNumberOfModules;
						// Use for the air side constant values CMin is equal to C
						mCMin = 1005.0F * mInspectionAirFlowRate *AIR_DENSITY;
						mNTU = mUAValueofFanCoilHeating/mCMin;
						mCMinBackup = mCMin;
						mEfficiency = (float)(1-Math.exp(-mNTU));
						
						// Calculate the corresponding Qavailable
						mLiquidInletTemperature = mFluidElement[0].computeMixedTemperature();
						mCMin = mCMinBackup;
						mDeltaTMax = mLiquidInletTemperature - mAirInletTemperature;
						mQMax = mCMin*mDeltaTMax;
						mExchangedHeat = mEfficiency*mQMax;
						// if masse flow is not 0 use Qexchange from the fan convection
						if (mFluidElement[0].getFlowRate() > 0.0F) {
							mFanCoilPower = -mExchangedHeat * mNumberOfFanCoils;
						} else {
							mFanCoilPower = 0.0F;
						}
						if (mEnvironment == EnvironmentType.Inside) {
							mPowerConvectionToBuildingZone = mFanCoilPower;
						}else {
							mPowerConvectionToBuildingZone = 0.0F;
						}
						mFluidElement[0].addConductance(mFanCoilPower, 0.0F);
						break;
					case HeatingCooling:
						if (mEnvironment == EnvironmentType.Inside) {
							for (int i = 0; i < mEnergyFlowProxys.size(); i++) {
								EnergyFlow partner = mEnergyFlowProxys.get(i).getPowerExchangePartner(this);
								if (partner.getType().equals(EnergyFlowType.BuildingZoneEnhanced)) {
									mAirInletTemperature = partner.getTemperature();
									// Only the inside search records the zone's heating set point.
									// For an outside unit, mBuildingHeatingSetPointTemp keeps its
									// earlier value, which is 0 if it was never set.
									mBuildingHeatingSetPointTemp = partner.getBuildingHeatingSetpointTemp();
								}
							}
						}else { // mEnvironment == EnvironmentType.outside
							for (int i = 0; i < mEnergyFlowProxys.size(); i++) {
								EnergyFlow partner = mEnergyFlowProxys.get(i).getPowerExchangePartner(this);
								if (partner.getType().equals(EnergyFlowType.ExteriorZone)) {
									mAirInletTemperature = partner.getTemperature();
								}
							}
						}
						// The switching threshold lies 1 degree above the zone heating set point.
						float temp = 1.0F;
						// Example: with set point 20 and air inlet 20.5, the test 20.5 <= 21
						// holds, so an inside unit uses the heating coil data; air at 23 selects
						// cooling instead. An outside unit takes the opposite data set in each
						// case.
						if (mAirInletTemperature <= (mBuildingHeatingSetPointTemp + temp)) {
							if (mEnvironment == EnvironmentType.Inside) {
								mInspectionInletTemperature = mInspectionInletTemperatureHeating;
								mUAValue = mUAValueofFanCoilHeating * mNumberOfModules;
								// Use for the air side constant values CMin is equal to C
								mCMin = 1005.0F * mInspectionAirFlowRate *AIR_DENSITY;
								mNTU = mUAValueofFanCoilHeating/mCMin;
								mDesignPower = mInspectionHeatingPower;
								mInspectionFlowrate = mInspectionFlowrateHeating;
							} else {
								mInspectionInletTemperature = mInspectionInletTemperatureCooling;
								mUAValue = mUAValueofFanCoilCooling * mNumberOfModules;
								// Use for the air side constant values CMin is equal to C
								mCMin = 1005.0F * mInspectionAirFlowRate *AIR_DENSITY;
								mNTU = mUAValueofFanCoilCooling/mCMin;
								mDesignPower = mInspectionCoolingPower;
								mInspectionFlowrate = mInspectionFlowrateCooling;
							}
						}else {
							if (mEnvironment == EnvironmentType.Inside) {
								mInspectionInletTemperature = mInspectionInletTemperatureCooling;
								mUAValue = mUAValueofFanCoilCooling * mNumberOfModules;
								// Use for the air side constant values CMin is equal to C
								mCMin = 1005.0F * mInspectionAirFlowRate *AIR_DENSITY;
								mNTU = mUAValueofFanCoilCooling/mCMin;
								mDesignPower = mInspectionCoolingPower;
								mInspectionFlowrate = mInspectionFlowrateCooling;
								
							} else {
								mInspectionInletTemperature = mInspectionInletTemperatureHeating;
								mUAValue = mUAValueofFanCoilHeating * mNumberOfModules;
								// Use for the air side constant values CMin is equal to C
								mCMin = 1005.0F * mInspectionAirFlowRate *AIR_DENSITY;
								mNTU = mUAValueofFanCoilHeating/mCMin;
								mDesignPower = mInspectionHeatingPower;
								mInspectionFlowrate = mInspectionFlowrateHeating;
							}
							
						}
						
						// From here the branch uses the NTU selected above, with the same
						// effectiveness and sign rules as the single-mode branches.
						mCMinBackup = mCMin;
						mEfficiency = (float)(1-Math.exp(-mNTU));
						
						// Calculate the corresponding Qavailable
						mLiquidInletTemperature = mFluidElement[0].computeMixedTemperature();
						mCMin = mCMinBackup;
						mDeltaTMax = mLiquidInletTemperature - mAirInletTemperature;
						mQMax = mCMin*mDeltaTMax;
						mExchangedHeat = mEfficiency*mQMax;
						// if masse flow is not 0 use Qexchange from the fan convection
						if (mFluidElement[0].getFlowRate() > 0.0F) {
							mFanCoilPower = -mExchangedHeat * mNumberOfFanCoils;
						} else {
							mFanCoilPower = 0.0F;
						}
						if (mEnvironment == EnvironmentType.Inside) {
							mPowerConvectionToBuildingZone = mFanCoilPower;
						}else {
							mPowerConvectionToBuildingZone = 0.0F;
						}
						mFluidElement[0].addConductance(mFanCoilPower, 0.0F);
						break;
				}
				break;
				
		}
	}
	
	/**
	 * Derives the inlet and return values from the fluid element after the step has been solved
	 * and writes the display values. The design energies are zero whenever there is no flow. The
	 * values that do not depend on the type are written after the switch.
	 */
	@Override
	public void terminateTimestep() {
		switch(getTerminalType()) {
			case Convector:
				// The fluid element's mixed temperature becomes the actual inlet temperature, and
				// the inlet specific energy is computed from it.
				mActualInletTemperatureValue = mFluidElement[0].computeMixedTemperature();
				mActualInletSpecificEnergy = mFluid.computeSpecificEnergy(mActualInletTemperatureValue);
				if (mFluidElement[0].getFlowRate() > 0.0F) {
					mDesignInletSpecificEnergy = mFluid.computeSpecificEnergy(mActualInletTemperatureValue);
				} else {
					mDesignInletSpecificEnergy = 0.0F;
				}
				// The return temperature comes from passing the fluid element's outlet value
				// through mFluid.computeTemperature. The return setting is set to the same
				// temperature.
				mActualReturnSpecificEnergy = mFluidElement[0].getOutletTemperature();
				mActualReturnTemperatureValue = mFluid.computeTemperature(mActualReturnSpecificEnergy);
				mReturnTemperatureSetting = mFluid.computeTemperature(mActualReturnSpecificEnergy);
				if (mFluidElement[0].getFlowRate() > 0.0F) {
					mDesignReturnSpecificEnergy = mFluid.computeSpecificEnergy(mReturnTemperatureSetting);
				} else {
					mDesignReturnSpecificEnergy = 0.0F;
				}
				// The current flow rate is stored as the nominal flow rate, which the design flow
				// rate display shows below.
				mNominalFlowrate = mFluidElement[0].getFlowRate();
				
				dpTotalNominalFlowRate.writeValue(mDesignFlowRate);
			    // positive = heating
				mReleasedEnergy.writeValue(Math.max(0.0f, -mPowerConvectionToBuildingZone));
				// Positive means heat delivered to the zone, so the -1000 W example writes +1000.
				// The released energy clamps cooling values to 0.
				mEnergyFromToTerminal.writeValue(-mPowerConvectionToBuildingZone);
				break;
			case FanCoil:
				mActualInletTemperatureValue = mFluidElement[0].computeMixedTemperature();
				mActualInletSpecificEnergy = mFluid.computeSpecificEnergy(mActualInletTemperatureValue);
				if (mFluidElement[0].getFlowRate() > 0.0F) {
					mDesignInletSpecificEnergy = mFluid.computeSpecificEnergy(mActualInletTemperatureValue);
				} else {
					mDesignInletSpecificEnergy = 0.0F;
				}
				mActualReturnSpecificEnergy = mFluidElement[0].getOutletTemperature();
				mActualReturnTemperatureValue = mFluid.computeTemperature(mActualReturnSpecificEnergy);
				mReturnTemperatureSetting = mFluid.computeTemperature(mActualReturnSpecificEnergy);
				if (mFluidElement[0].getFlowRate() > 0.0F) {
					mDesignReturnSpecificEnergy = mFluid.computeSpecificEnergy(mActualReturnTemperatureValue);
				} else {
					mDesignReturnSpecificEnergy = 0.0F;
				}
				mNominalFlowrate = mFluidElement[0].getFlowRate();
				
				// Unlike the convector, the fan coil shows the inspection flow rate of the last
				// loaded mode times the fan coil count.
				dpTotalNominalFlowRate.writeValue(mInspectionFlowrate * mNumberOfFanCoils);
				// air outlet temperature from the energy balance of the air side
				mAirOutletTemperature = ((mCMinBackup*mNumberOfFanCoils)*mAirInletTemperature - (mFluidElement[0].getFlowRate() *(mActualReturnSpecificEnergy - mActualInletSpecificEnergy)))/(mCMinBackup*mNumberOfFanCoils);
				// Air outlet temperature from the air-side balance: the air inlet temperature
				// minus flow times (return minus inlet specific energy), divided by the capacity
				// rate of all modules. Example: capacity 301.5 for 2 modules, air at 20 and a
				// water-side change of -5020 W give 20 + 5020/603 = 28.3.
				dpAirOutletTemperature.writeValue(mAirOutletTemperature);
				// An inside unit reports the magnitude of its power as released energy, for both
				// heating and cooling. An outside unit reports 0.
				if (mEnvironment == EnvironmentType.Inside) {
					//case corresponding to inside the building
					mReleasedEnergy.writeValue(Math.abs(mFanCoilPower));				
				} else if (mEnvironment == EnvironmentType.Outside) {
					//case corresponding to outside the building
					mReleasedEnergy.writeValue(0.0F);
				}
				//enrgyFromToTerminal = energyFlow(AirSide), negative = cooling
				mEnergyFromToTerminal.writeValue(mFluidElement[0].getFlowRate() > 0.0F ? -mFanCoilPower : 0.0F);
				break;
			default:
				break;
		}
		// These values are written for every terminal type, NotSpecified included, after the
		// type-specific values.
		mTemperature.writeValue(mFluidElement[0].temperature);
		// Both flow displays apply the same factor of 3.6E6 to the fluid element's flow values.
		mFlowrate.writeValue(mFluidElement[0].getScaledFlowRate() * 3.6E6F);
		mDesignInletTemperature.writeValue(mInletTemperatureSetting);
		mDesignReturnTemperature.writeValue(mReturnTemperatureSetting);
		mDesignFlowrate.writeValue(mNominalFlowrate * 3.6E6F);
		mActualInletTemperature.writeValue(mActualInletTemperatureValue);
		mActualReturnTemperature.writeValue(mActualReturnTemperatureValue);
		mAvailability.writeValue(computeAvailability());
	}
	
	/**
	 * After the superclass restore, a convector has its stored fan coil mode reset to Heating.
	 * Either type then refreshes its name, catalog and superclass state through
	 * changeTerminalModel.
	 */
	@Override
	public void restore() {
		super.restore();
		if (getTerminalType() == TerminalTypes.Convector) {
			setFanCoilOperationMode(FanCoilOperationMode.Heating);
			changeTerminalModel(TerminalTypes.Convector, false);
		} else if(getTerminalType() == TerminalTypes.FanCoil) {
			changeTerminalModel(TerminalTypes.FanCoil, false);
		}
		
	}
	
	/**
	 * Does the same refresh as restore, without the superclass restore. super.actualise still
	 * runs, inside changeTerminalModel. A NotSpecified terminal does nothing here.
	 */
	@Override
	public void actualise() throws ValidationUserException {
		if (getTerminalType() == TerminalTypes.Convector) {
			setFanCoilOperationMode(FanCoilOperationMode.Heating);
			changeTerminalModel(TerminalTypes.Convector, false);
		} else if(getTerminalType() == TerminalTypes.FanCoil) {
			changeTerminalModel(TerminalTypes.FanCoil, false);
		}
	}
	
	/**
	 * Determine the table properties that have to be hidden. 
	 */
	@Override
	public List<TableProperty> getTablePropertiesToHide() {
		// Starts from the superclass list and appends to it, based on the appearance settings, the
		// terminal type and the fan coil mode.
		List<TableProperty> listToHide = super.getTablePropertiesToHide();
		
		// hide the terminal type when it is not visible
		if(!AppearanceFactory.getInstance().getAppearanceCharacteristic().isConvectorTerminalTypeVisible()) {
			listToHide.add(getTableProperty("TerminalType"));
		}
		
		// hide the fan coil type when Cooling is not enabled
		if (!AppearanceFactory.getInstance().getAppearanceCharacteristic().isCoolingEnabled()) {
			listToHide.add(getTableProperty("FanCoilType"));
		}
		
		// Runs before the module count is checked. A flag forced off by a cooling system or a
		// cooling fan coil mode therefore leaves the count visible.
		evaluateConditions();
		
		TableProperty tp = getTableProperty("TerminalType");
		// hide the fan coil properties when a convector is used
		if(tp.getInt() == TerminalTypes.Convector.ordinal()) {
			listToHide.add(getTableProperty("FanCoil"));
			listToHide.add(getTableProperty("FanCoil.SpfNr"));
			listToHide.add(getTableProperty("FanCoilType"));
			listToHide.add(getTableProperty("NumberofFanCoilModules"));
			//only relevant for Fan Coil
			listToHide.add(getTableProperty("FanCoil.NoOfHeatingCoilRows"));
			listToHide.add(getTableProperty("FanCoil.NoOfCoolingCoilRows"));
			listToHide.add(getTableProperty("FanCoil.CoolingWaterVolume"));
			listToHide.add(getTableProperty("FanCoil.HeatingWaterVolume"));
			listToHide.add(getTableProperty("FanCoil.InspectionHeatingPower"));
			listToHide.add(getTableProperty("FanCoil.InspectionCoolingPower"));
			listToHide.add(getTableProperty("FanCoil.InspectionHotWaterFlowRate"));
			listToHide.add(getTableProperty("FanCoil.InspectionChilledWaterFlowRate"));
			listToHide.add(getTableProperty("FanCoil.InspectionAirFlowRate"));
			listToHide.add(getTableProperty("FanCoil.InspectionHotWaterInletTemperature"));
			listToHide.add(getTableProperty("FanCoil.InspectionHotWaterReturnTemperature"));
			listToHide.add(getTableProperty("FanCoil.InspectionAirInletTemperatureHeating"));
			listToHide.add(getTableProperty("FanCoil.InspectionAirReturnTemperatureHeating"));
			listToHide.add(getTableProperty("FanCoil.InspectionChilledWaterInletTemperature"));
			listToHide.add(getTableProperty("FanCoil.InspectionChilledWaterReturnTemperature"));
			listToHide.add(getTableProperty("FanCoil.InspectionAirInletTemperatureCooling"));
			listToHide.add(getTableProperty("FanCoil.InspectionAirReturnTemperatureCooling"));
			listToHide.add(getTableProperty("FanCoil.FanPowerInput"));
			listToHide.add(getTableProperty("Ambient"));
			
			
			//hide if calculated automatically
			if (getInt("CalculateNumberOfComponent") == 1) {
				listToHide.add(getTableProperty("QuantityOfModules"));
			}
		}
		// hide the convector properties when a fan coil is used
		if(tp.getInt() == TerminalTypes.FanCoil.ordinal()) {
			listToHide.add(getTableProperty("Convector"));
			listToHide.add(getTableProperty("Convector.InspectionPower"));
			listToHide.add(getTableProperty("Convector.InspectionArea"));
			listToHide.add(getTableProperty("Convector.HeatExponent"));
			listToHide.add(getTableProperty("Convector.InspectionFlowrate"));
			listToHide.add(getTableProperty("Convector.Volume"));
			listToHide.add(getTableProperty("Convector.InspectionInletTemperature"));
			listToHide.add(getTableProperty("Convector.InspectionReturnTemperature"));
			listToHide.add(getTableProperty("Convector.InspectionAirTemperature"));
			listToHide.add(getTableProperty("Convector.MinPowerRatio"));
			listToHide.add(getTableProperty("Convector.MaxPowerRatio"));
			listToHide.add(getTableProperty("Convector.MinFlowRatio"));
			listToHide.add(getTableProperty("Convector.MaxFlowRatio"));
			listToHide.add(getTableProperty("QuantityOfModules"));
			listToHide.add(getTableProperty("DesignRoomTemperature"));
			listToHide.add(getTableProperty("Convector.SpfNr"));
			
			//hide if calculated automatically
			if (getInt("CalculateNumberOfComponent") == 1) {
				listToHide.add(getTableProperty("NumberofFanCoilModules"));
			}

			// In Heating mode the cooling coil settings are hidden, and in Cooling mode the
			// heating ones. HeatingCooling shows both.
			if (getFanCoilOperationMode() == FanCoilOperationMode.Heating) {
				listToHide.add(getTableProperty("FanCoil.NoOfCoolingCoilRows"));
				listToHide.add(getTableProperty("FanCoil.CoolingWaterVolume"));
				listToHide.add(getTableProperty("FanCoil.InspectionCoolingPower"));
				listToHide.add(getTableProperty("FanCoil.InspectionChilledWaterFlowRate"));
				listToHide.add(getTableProperty("FanCoil.InspectionChilledWaterInletTemperature"));
				listToHide.add(getTableProperty("FanCoil.InspectionChilledWaterReturnTemperature"));
				listToHide.add(getTableProperty("FanCoil.InspectionAirInletTemperatureCooling"));
				listToHide.add(getTableProperty("FanCoil.InspectionAirReturnTemperatureCooling"));
			} 
			if (getFanCoilOperationMode() == FanCoilOperationMode.Cooling) {
				listToHide.add(getTableProperty("FanCoil.NoOfHeatingCoilRows"));
				listToHide.add(getTableProperty("FanCoil.HeatingWaterVolume"));
				listToHide.add(getTableProperty("FanCoil.InspectionHeatingPower"));
				listToHide.add(getTableProperty("FanCoil.InspectionHotWaterFlowRate"));
				listToHide.add(getTableProperty("FanCoil.InspectionHotWaterInletTemperature"));
				listToHide.add(getTableProperty("FanCoil.InspectionHotWaterReturnTemperature"));
				listToHide.add(getTableProperty("FanCoil.InspectionAirInletTemperatureHeating"));
				listToHide.add(getTableProperty("FanCoil.InspectionAirReturnTemperatureHeating"));
			}
		}
		return listToHide;
	}
	
	/**
	 * Drops all proxies so that the next build() starts from an empty list, then resets the
	 * display flags of this element's outputs.
	 */
	@Override
	public void terminateSimulation() {
		mEnergyFlowProxys = new ArrayList<EnergyFlowProxy>();
		// no display of energy deficit in convector window
		mEnergyDeficit.setIsVisible(false);
		mEnergyFromToTerminal.setShowMinMax(false);
		// remove short name
		mEnergyFromToTerminal.setShortName("");
		dpAirOutletTemperature.setShowMinMax(false);
		mActualInletTemperature.setShowMinMax(false);
		mActualReturnTemperature.setShowMinMax(false);
		mTemperature.setShowMinMax(false);
		mDesignReturnTemperature.setShowMinMax(false);
	}
	
	/**
	 * Returns 0 for any pair of temperatures.
	 */
	@Override
	public float computeGeneratorFlowrate(float building_temperature, float meteo_temperature) {
		return 0.0F;
	}

	/**
	 * Ignores both arguments and returns the power of the last timestep with its sign flipped, so
	 * heating a zone is positive. Outside fan coils return 0.
	 */
	@Override
	public float getPower(float area, float u_value) {
		return -mPowerConvectionToBuildingZone;
	}

	@Override
	public EnergyFlowType getType() {
		return EnergyFlowType.Convector;
	}

	@Override
	public ArrayList<EnergyFlowProxy> getEnergyFlowProxys() {
		return mEnergyFlowProxys;
	}

	/**
	 * Partners must not ask this element for a temperature, because the call always throws
	 * UnsupportedOperationException.
	 */
	@Override
	public float getTemperature() {
		throw new UnsupportedOperationException();
	}

	@Override
	public float getArea() {
		return mArea;
	}

	@Override
	public float getUValue() {
		return mUValue;
	}

	/**
	 * Returns the power of one module, not the total kept in mInspectionPower. In HeatingCooling
	 * mode it belongs to the data set chosen in the latest timestep.
	 */
	@Override
	public float getInspectionPower() {
		return mDesignPower;
	}

	@Override
	public float getDeltaT() {
		return mDeltaT;
	}
	
	public float getInspectionArea() {
		return mInspectionArea;
	}
	
	@Override
	public float getBuildingSurfaceArea() {
		return mBuildingSurfaceArea;
	}
	/**
	 * The truncated module count set in initConvector. It is 0 until the first simulation
	 * initialisation.
	 */
	@Override
	public float getNumberOfModules() {
		return mNumberOfModules;
	}

	@Override
	public float getUAValue() {
		return mUAValue;
	}

	@Override
	public float getBuildingHeatingSetpointTemp() {
		return mBuildingHeatingSetPointTemp;
	}

	/**
	 * The stored ordinal indexes TerminalTypes.values(), so a value outside 0 to 2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public TerminalTypes getTerminalType() {
		return TerminalTypes.values()[getInt("TerminalType")];
	}
	/**
	 * Same ordinal lookup, for the "FanCoilType" property.
	 */
	public FanCoilOperationMode getFanCoilOperationMode() {
		return FanCoilOperationMode.values()[getInt("FanCoilType")];
	}

	private void setFanCoilOperationMode(FanCoilOperationMode mode) {
		setInt("FanCoilType", mode.ordinal());
	}

	@Override
	public float getBuildingEnergyDemand() {
		return mBuildingEnergyDemand;
	}

	@Override
	public float getBuildingEnergyDeficit() {
		return mBuildingEnergyDeficit;
	}
	
	/**
	 * Besides returning the environment, it caches it in mEnvironment, which initialiseTimestep
	 * and terminateTimestep read.
	 */
	public EnvironmentType getEnvironment() {
		mEnvironment = EnvironmentType.values()[getInt("Ambient")];
		return mEnvironment;
	}
	/**
	 * Deserialize complementary data.
	 */
	private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
		// first do default
		is.defaultReadObject();
		// Restores what default deserialization cannot: the catalog name, an empty proxy list, and
		// display properties absent from older files.
		mCatalogDeserialize = "Convector";
		// The field is transient, so it is null after defaultReadObject; build() fills the new
		// list.
		mEnergyFlowProxys = new ArrayList<EnergyFlowProxy>();
		if (dpTotalNominalFlowRate == null) dpTotalNominalFlowRate = new DisplayProperty("TotalNominalFlowRate", "l/h", this);
		
		if (dpPowerConvectionToBuildingZone != null) {
			if (dpPowerConvectionToBuildingZone.getFloatProperty().getUnit().endsWith("°C")) {
				dpPowerConvectionToBuildingZone.setIsVisible(false);
			}
		}
		if (dpAirOutletTemperature == null) {
			dpAirOutletTemperature = new DisplayProperty("Air_Outlet_Temperature", "°C", this);
		}
		// A file written before this field existed yields null here, which marks the element for
		// the module-count migration below.
		if (mIsDeserialized == null) mIsDeserialized = new Boolean(true);
		if (mEnergyFromToTerminal == null) {
			mEnergyFromToTerminal = new DisplayProperty("EnergyFromToTerminal", "W", this);
			mEnergyFromToTerminal.setShowMinMax(false);
			mEnergyFromToTerminal.setTimeAverage(false);
		}
		// The short name is cleared for old and new files alike.
		if (mEnergyFromToTerminal != null) mEnergyFromToTerminal.setShortName("");

		// One-time copy of the old "NumberOfModules" value into "QuantityOfModules". The flag then
		// becomes false and is saved that way.
		if (mIsDeserialized) {
			setFloatBaseUnit("QuantityOfModules", getFloatBaseUnit("NumberOfModules"));
			mIsDeserialized = new Boolean(false);
		}
// deactivate the automatic calculation of number of convectors when deserializing an older file version
		if ( mVariant != null && !mVariant.isBeingCopyied() && (VersionNumber.getFileVersionNumber() < 5006000000L)) {	

			// For files older than the version threshold, automatic sizing is switched off unless
			// the variant is only being copied, so the module counts stored in those files are
			// kept.
			calculateNumberOfConvectorsAutomatically(false);
		}
	}

	/**
	 * Return the label data collected for the simulation analysis.
	 * @param sequenceNumber The number passed to the label data.
	 * @return The labels of this element.
	 */
	@Override
	public List<LabelData> collectAnalyseSimulationData(int sequenceNumber) {
		// Returns one label for the energy gain or loss display, built with the fixed arguments 80
		// and 50 and the given sequence number.
		List<LabelData> listOfLabels = new ArrayList<LabelData>();
		listOfLabels.add(new LabelData(80, 50, mEnergyFromToTerminal, sequenceNumber));
		return listOfLabels;
	}
	
	/** Indicate if the component is usable with the current appearance characteristic. */
	@Override
	public boolean isUsableWithCurrentVersion() {
		// Not usable at all without the building feature. A fan coil in Cooling or HeatingCooling
		// mode also needs cooling enabled; a heating fan coil or a convector needs nothing more.
		AppearanceCharacteristic ac = AppearanceFactory.getInstance().getAppearanceCharacteristic();
		if (!ac.isBuildingEnabled()) return false;
		TerminalTypes tt = getTerminalType();
		if (tt == TerminalTypes.FanCoil) {
			switch(getFanCoilOperationMode()) {
				case HeatingCooling:
					return ac.isCoolingEnabled();
				case Cooling:
					return ac.isCoolingEnabled();
				default: break;
			}
		}
		return true;
	}
	
	/**
	 * Makes the automatic-count setting editable, then forces it off and read-only when the
	 * attached building has "CoolingSystem" set to 1, or when a fan coil runs in Cooling or
	 * HeatingCooling mode. It never sets the flag back to 1, so a cleared flag stays cleared until
	 * calculateNumberOfConvectorsAutomatically or a property edit changes it.
	 */
	private void evaluateConditions() {
		getTableProperty("CalculateNumberOfComponent").setIsEditable(true);
		
		if (mAttachedBuilding != null) {
			if (mAttachedBuilding.getTableProperty("CoolingSystem").getInt() == 1){
				setInt("CalculateNumberOfComponent", 0);
				getTableProperty("CalculateNumberOfComponent").setIsEditable(false);
			}
		}
		if (getTerminalType() == TerminalTypes.FanCoil) {
			switch (getFanCoilOperationMode()) {
				case Cooling:
					setInt("CalculateNumberOfComponent", 0);
					getTableProperty("CalculateNumberOfComponent").setIsEditable(false);
					break;
			case HeatingCooling:
				setInt("CalculateNumberOfComponent", 0);
				getTableProperty("CalculateNumberOfComponent").setIsEditable(false);
				break;
			default:
				break;
			}
		}
	}
	// enable or disable the automatic calculation of the number of components
	public void calculateNumberOfConvectorsAutomatically(boolean status) {
		setInt("CalculateNumberOfComponent",status ? 1 : 0);
	}
}
