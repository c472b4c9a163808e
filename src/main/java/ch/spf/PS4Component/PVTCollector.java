/*
 * Models a photovoltaic-thermal collector field that gives heat to a fluid loop and feeds AC power
 * at the same time, with every catalog lookup switched between an EN and an ASHRAE parameter set
 * by the PVTCollectorNorm table property. The field size is kept consistent among module count,
 * total nominal power and gross area. The electrical side is a PvGridConnectedSeries rebuilt from
 * table properties for up to three layouts with up to ten MPP tracker columns each. build() loads
 * catalog data, fluid geometry and IAM curves into transient fields, and initialiseSimulation()
 * loads plane irradiance and initialises the PV model. Each step with SimulationTime.isWarmupStep
 * set runs the PV model, whose results getResistance() turns into the thermal source efficiency
 * and loss resistance. terminateTimestep() and terminateSimulation() write display values, derive
 * monthly yield figures and turn failed PV validations into simulation warnings.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.fluid.LumpedHeatElement;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.MathLibrary;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.PS4Project.UserException.MeteoUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;
import ch.spf.PS4Project.VersionNumber;
import ch.spf.PSPhotovoltaic.PvMeteoFactory;
import ch.spf.database.HSQLDatabaseConnector;

import com.telralix.commons.photovoltaic.model.components.field.PvGeneratorFieldParams;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnected;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnectedParams;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvTrackedGeneratorField;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import com.telralix.commons.photovoltaic.model.components.inverter.PvInverterTypeParams;
import com.telralix.commons.photovoltaic.model.components.inverter.PvTrackerTypeParams;
import com.telralix.commons.photovoltaic.model.components.module.PvModuleRearVentilation;
import com.telralix.commons.photovoltaic.model.components.module.PvModuleType;
import com.telralix.commons.photovoltaic.model.components.module.PvModuleTypeParams;
import com.telralix.commons.photovoltaic.model.components.module.PvModuleUserParams;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidNumberOfPortsException;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidParameterException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Serves as an ACPowerProducer through the inverter energy and as an IamCalculation through
 * computeIam, getIAMDiffuse and getCollectorType. Transient fields get Java defaults on
 * deserialization and are filled again by build(); the DisplayProperty fields, the norm and the
 * cable list are serialized.
 */
public class PVTCollector extends SourceVariantElement implements ACPowerProducer, IamCalculation, Serializable {
	static final long serialVersionUID = 42L;
	/**
	 * The loops in this class address PvParallelStrings<layout>Tr<n> and
	 * PvModulesPerString<layout>Tr<n> for n from 1 up to this value, so each such property name
	 * must exist for every n in range.
	 */
	public static int MAX_NUMBER_OF_MPP_TRACKERS = 10;
	/**
	 * getTablePropertiesToHide and readObject also use the literal 3 and the names Inverter2 and
	 * Inverter3 next to this bound.
	 */
	public static int MAX_NUMBER_OF_LAYOUTS = 3;
	/**
	 * Ordinals 0 and 1 match the integer stored in the PVTCollectorNorm table property, which
	 * setPVTCollectorNorm, getCatalogName and getTablePropertiesToHide compare against.
	 */
	public enum PVTCollectorNorm {En, Ashrae};
	/**
	 * Created lazily by buildPvModel and null after deserialization until build() or
	 * synchronizePvModel runs; updatePvModel, initializePvModel and the timestep methods
	 * dereference it without a null check.
	 */
	private transient PvGridConnectedSeries mPvModel;
	/**
	 * Cached results of updateAreas; actualise compares the table values against these and the
	 * cached module count to find which field-size input changed.
	 */
	private transient float mFieldGrossArea;
	private transient float mFieldNominalPower;
	/**
	 * Read from the electricity-filtered Fuel catalog in build and used per step for the
	 * avoided-CO2 value.
	 */
	private transient float mFuelCo2Emission;
	private transient float[] mFieldIrradiancePerQm;
	private DisplayProperty mPvModuleEfficiency;
	private DisplayProperty mPvFieldEnergy;
	private DisplayProperty mPvInverterEfficiency;
	private DisplayProperty mPvInverterEnergy;
	private DisplayProperty mPvSpecificEnergy;
	private DisplayProperty mPvPerformanceRatio;
	private DisplayProperty mPvImpededCO2;
	private DisplayProperty mReynoldsNumber;
	private DisplayProperty mOutflowTemperature;
	private DisplayProperty mOperatingTemperature;
	private DisplayProperty mStagnationTime;
	private DisplayProperty mFrozenTime;
	private DisplayProperty mApertureAreaDispProp;
	private DisplayProperty mRadiationOntoCollector;
	private DisplayProperty mBeamOntoCollector;
	private DisplayProperty mDiffuseOntoCollector;
	private DisplayProperty mPvCableLosses;
	/**
	 * Set by build from the project location or replaced through setExteriorEnvironment;
	 * initialiseSimulation reads plane irradiance from it.
	 */
	private transient ExteriorEnvironment mExteriorEnvironment;
	private transient float mPvInclination;
	/**
	 * Cosine of the inclination as returned by getFloatBaseUnit, used for the sky and ground
	 * weighting of longwave irradiance in the type 2 loss model.
	 */
	private transient float mCosInclination;
	private transient float mPvOrientation;
	/**
	 * Radians, added to the azimuth of incidence in computeIam before the two IAM axes are
	 * weighted.
	 */
	private transient float mRotation;
	/**
	 * Selects the IAM formula in computeIam and the efficiency and loss model in getResistance;
	 * type 3 also makes initialiseSimulation take its per-area irradiance from the released
	 * energy.
	 */
	private transient int mPVTCollectorType;
	/**
	 * Per-axis IAM data indexed like mIamType; computeAxisIam uses entries 0 and 1 as the two
	 * axes. Each mIamElevation and mIamValue row holds the catalog points for that axis, framed by
	 * (0°, 1) and (90°, 0); types 0 and 3 use mIamExponent, the others mIamSpline.
	 */
	private transient int[] mIamType;
	private transient float[] mIamAzimuth;
	private transient float[][] mIamElevation;
	private transient float[][] mIamValue;
	private transient float[] mIamExponent;
	private transient float[][] mIamSpline;
	/**
	 * Field totals: per-module catalog areas multiplied by the module count in build.
	 */
	private transient float mPvGrossArea = 0;
	private transient float mApertureArea = 0;
	/**
	 * Float because updateAreas derives it by division and does not round it.
	 */
	private transient float mPvNumberOfModules = 0;
	/**
	 * Ratio of released energy to irradiance for the current hour, computed in initialiseTimestep;
	 * it multiplies every source efficiency set in getResistance.
	 */
	private transient float mPVTCollectorIamEfficiency;
	/**
	 * One minus the module electrical efficiency, the share of the thermal efficiency left after
	 * the PV output.
	 */
	private transient float mPhotovolaicThermalEfficiency;
	private transient boolean mUseIamFile = false;
	/**
	 * 91 by 91 table indexed by whole degrees of elevation and azimuth, used by computeIam only
	 * while mUseIamFile is true.
	 */
	private transient float[][] mIamTable;
	/**
	 * Wind-dependent linear heat loss coefficient; getResistance recomputes it only while
	 * SimulationTime.isWarmupStep is set and reuses it otherwise.
	 */
	private transient float mKAParam;
	/**
	 * EN loss coefficients already multiplied by the total aperture area in build, so they are
	 * field values, not per-area values.
	 */
	private transient float mA1NoWind;
	private transient float mA1WithWind;
	private transient float mIAMDiffuse;
	private transient float mA2;
	private transient float mPvWindPortion;
	/**
	 * Blended by Reynolds number in getResistance for EN types 0, 1 and 3; type 2 uses them in a
	 * wind-dependent formula instead.
	 */
	private transient float mEta0Laminar;
	private transient float mEta0Turbulent;
	private transient int mModuleTracking = 0;
	/**
	 * ASHRAE coefficients; build negates A1 and A2 and multiplies them by the total gross area.
	 */
	private transient float mEta0Ashrae;
	private transient float mA1AshraeNoWind;
	private transient float mA1AshraWithWind;	
	private transient float mA2Ashrae;	
	/**
	 * Serialized, but reset from the PVTCollectorNorm table property by setPVTCollectorNorm in the
	 * constructor, actualise and build.
	 */
	private PVTCollectorNorm mPVTCollectorNorm;	
	private List <Cable> mCableList;

	
	/**
	 * Sets the norm first because it decides which catalog property receives id 1 and what mName
	 * and mCatalog hold. Ports are attached only when none exist yet, inherited display properties
	 * are renamed, the PV display properties are created and the field size is derived last.
	 * mPvCableLosses is not created here but in build.
	 */
	public PVTCollector() {
		super("", "PVTCollector", "PVTCollector", 0);

		// mPVTCollectorNorm is null until this call, and a switch on a null enum throws
		// NullPointerException.
		setPVTCollectorNorm();
		switch (mPVTCollectorNorm) {
		case En :
			setLong("PVTCollector", 1l);
			break;
		case Ashrae :
			setLong("PVTCollectorAshrae", 1l);
			break;
		}

		if (mVariantElementPortList.size() == 0)
			attachVariantElementPorts();
		mLoopTypeBinary = 1;
		mFluidProposal = 2;
		
		// mEndEnergy carries irradiance on the collector and mReleasedEnergy the heat yield;
		// initialiseTimestep divides their hourly values to get mPVTCollectorIamEfficiency.
		mTemperature.setName("MeanTemperature");
		mEndEnergy.setName("IrradiancePVTCollectorArea");
		mEndEnergy.setShortName("Esol");
		mReleasedEnergy.setName("PVTCollectorFieldYield");
		mReleasedEnergy.setShortName("Qsol");
		mStatus.setControllable(false);
		setBoolean("Ambient", true);

		mReynoldsNumber = new DisplayProperty("ReynoldsNumber", "Re", "", this);
		mReynoldsNumber.setNonZero(true);
		mOutflowTemperature = new DisplayProperty("OutflowTemperature", "°C", this);
		mOutflowTemperature.setNonZero(true);
		mOperatingTemperature = new DisplayProperty("OperatingTemperature", "°C", this);
		mOperatingTemperature.setNonZero(true);
		mOperatingTemperature.setControllable(false);
		mStagnationTime = new DisplayProperty("StagnationTime", "%", this);
		mStagnationTime.setAnalog(false);
		mStagnationTime.setControllable(false);
		mFrozenTime = new DisplayProperty("FrozenTime", "%", this);
		mFrozenTime.setAnalog(false);
		mFrozenTime.setControllable(false);
		mApertureAreaDispProp = new DisplayProperty("ApertureAreaDispProp", "m2", this);
		mApertureAreaDispProp.setNonZero(true);
		mRadiationOntoCollector = new DisplayProperty("RadiationOntoCollector", "W", this);
		mRadiationOntoCollector.setTimeAverage(false);
		mRadiationOntoCollector.setShortName("Esol");
		mBeamOntoCollector = new DisplayProperty("BeamOntoCollector", "W", this);
		mBeamOntoCollector.setTimeAverage(false);
		mDiffuseOntoCollector = new DisplayProperty("DiffusOntoCollector", "W", this);
		mDiffuseOntoCollector.setTimeAverage(false);
		mPvModuleEfficiency = new DisplayProperty("PvModuleEfficiency", "", this);
		mPvModuleEfficiency.setTimeAverage(true);
		mPvModuleEfficiency.setNonZero(true);
		mPvModuleEfficiency.setHideMin(true);
		mPvFieldEnergy = new DisplayProperty("PvFieldEnergy", "Qpvf", "W", this);
		mPvFieldEnergy.setTimeAverage(false);
		mPvFieldEnergy.setHideMin(true);
		mPvFieldEnergy.getFloatProperty().setPrecision(0);
		mPvInverterEfficiency = new DisplayProperty("PvInverterEfficiency", "", this);
		mPvInverterEfficiency.setTimeAverage(true);
		mPvInverterEfficiency.setNonZero(true);
		mPvInverterEfficiency.setHideMin(true);
		mPvInverterEnergy = new DisplayProperty("PvInverterEnergy", "Qinv", "W", this);
		mPvInverterEnergy.setTimeAverage(false);
		mPvInverterEnergy.setHideMin(true);
		mPvInverterEnergy.getFloatProperty().setPrecision(0);
		mPvSpecificEnergy = new DisplayProperty("PvSpecificEnergy", "", "kWh/kWp/a", this);
		mPvSpecificEnergy.setTimeAverage(false);
		mPvSpecificEnergy.setNonZero(true);
		mPvSpecificEnergy.setIsVisibleInGraph(false);
		mPvPerformanceRatio = new DisplayProperty("PvPerformanceRatio", "", "%", this);
		mPvPerformanceRatio.setTimeAverage(true);
		mPvPerformanceRatio.setNonZero(true);
		mPvPerformanceRatio.setIsVisibleInGraph(false);
		mPvImpededCO2 = new DisplayProperty("PvImpededCO2", "", "kg", this);
		mPvImpededCO2.setSummable(true);
		mPvImpededCO2.setTimeAverage(false);
		mPvImpededCO2.setIsVisibleInGraph(false);
		// Runs once the table properties exist, so module count, total power and gross area agree
		// before the first actualise; the module count is then spread over the single string when
		// that layout applies.
		updateAreas();
		updateModulesPerString();
	}

	/**
	 * Finds which of the three field-size inputs differs from the cached values and stores it in
	 * PvAreaReferenceType (0 module count, 1 nominal power, 2 gross area) so updateAreas derives
	 * the other two from it. The module count is checked first, so if several changed at once it
	 * wins. A cached value of 0 skips its branch, leaving the earlier reference type in place.
	 */
	@Override
	public void actualise()	throws ValidationUserException {
		super.actualise();
		// Read again so updateAreas below uses the catalog keys of the current norm.
		setPVTCollectorNorm();
		if (getFloatBaseUnit("PvGrossTotalArea") != mFieldGrossArea
				|| getFloatBaseUnit("PvTotalNominalPower") != mFieldNominalPower
				|| getFloatBaseUnit("PvNumberOfModules") != mPvNumberOfModules) {
			// Example: 10 modules cached and the table now holding 12 selects type 0, and
			// updateAreas recomputes power and area from 12 modules.
			if (mPvNumberOfModules > 0 && getFloatBaseUnit("PvNumberOfModules") != mPvNumberOfModules) 
				setInt("PvAreaReferenceType", 0);
			else if (mFieldNominalPower > 0 && getFloatBaseUnit("PvTotalNominalPower") != mFieldNominalPower) 
				setInt("PvAreaReferenceType", 1);
			else if (mFieldGrossArea > 0 && getFloatBaseUnit("PvGrossTotalArea") != mFieldGrossArea) 
				setInt("PvAreaReferenceType", 2);
		}
		updateAreas();
		updateModulesPerString();
	}
	
	/**
	 * Derives the module count from the quantity named by PvAreaReferenceType and writes back all
	 * three values so they agree. Example: type 1, total power 3000 and module power 250 give 12
	 * modules; with a module area of 1.6 the gross area becomes 19.2. The count is not rounded, so
	 * 3100 gives 12.4 modules. A module power or area of 0 makes the float division yield Infinity
	 * or NaN, which is stored as is.
	 */
	public void updateAreas() {
		float pModule = 0;
		float pArea = 0;
		switch (mPVTCollectorNorm) {
		case En :
			pModule = getFloatBaseUnit("PVTCollector.ModuleNominalPower");
			pArea = getFloatBaseUnit("PVTCollector.PvGrossArea");
			break;
		case Ashrae :
			pModule = getFloatBaseUnit("PVTCollectorAshrae.ModuleNominalPower");
			pArea = getFloatBaseUnit("PVTCollectorAshrae.GrossArea");
			break;
		}

		// A reference type other than 0, 1 or 2 keeps the previous mPvNumberOfModules.
		switch (getInt("PvAreaReferenceType")) {
		case 0:
			mPvNumberOfModules = getFloatBaseUnit("PvNumberOfModules");
			break;
		case 1:
			mPvNumberOfModules = getFloatBaseUnit("PvTotalNominalPower") / pModule;
			break;
		case 2:
			mPvNumberOfModules = getFloatBaseUnit("PvGrossTotalArea") / pArea;
			break;
		}
		setFloatBaseUnit("PvNumberOfModules", mPvNumberOfModules);

		mFieldGrossArea = mPvNumberOfModules * pArea;
		setFloatBaseUnit("PvGrossTotalArea", mFieldGrossArea);

		mFieldNominalPower = mPvNumberOfModules * pModule;
		setFloatBaseUnit("PvTotalNominalPower", mFieldNominalPower);
	}
	
	/**
	 * Only for a single layout whose first inverter has at most one tracker of the first type and
	 * none of the second is the whole module count split evenly: modules per string = modules /
	 * (parallel strings × parallel inverters). Example: 24 modules, 2 strings and 1 inverter give
	 * 12. Other setups keep their stored per-string values; a zero product in the divisor gives
	 * Infinity or NaN.
	 */
	private void updateModulesPerString() {
		if ((getInt("PvNumberOfLayouts") == 1) &&
				getInt("(Inverter)Inverter1.MppTrackers") <= 1 && 
				getInt("(Inverter)Inverter1.MppTrackers2") < 1) {
			setFloatBaseUnit("PvModulesPerString1Tr1", 
					getFloatBaseUnit("PvNumberOfModules") / 
					(getFloatBaseUnit("PvParallelStrings1Tr1") * getFloatBaseUnit("PvParallelInverters1")));
		}
	}
	
	/**
	 * Makes the layout, inverter and string properties editable only when PvLayoutMode is 0, over
	 * all layouts and trackers up to the maxima, not just those in use.
	 */
	private void updateEditProperty() {
		boolean edit = (getInt("PvLayoutMode") == 0);
		getTableProperty("PvNumberOfLayouts").setEditProperty(edit);
        for (int layoutIndex = 1; layoutIndex <= MAX_NUMBER_OF_LAYOUTS; layoutIndex++) {
            getTableProperty("PvParallelInverters" + layoutIndex).setEditProperty(edit);
            getTableProperty("(Inverter)Inverter" + layoutIndex).setEditProperty(edit);
            for (int trackerIndex = 1; trackerIndex <= MAX_NUMBER_OF_MPP_TRACKERS; trackerIndex++) {
                getTableProperty("PvParallelStrings" + layoutIndex + "Tr" + trackerIndex).setEditProperty(edit);
                getTableProperty("PvModulesPerString" + layoutIndex + "Tr" + trackerIndex).setEditProperty(edit);
            }
        }	
	}
	
	/**
	 * Creates the model once; later calls reuse the same instance, so its layouts are reconfigured
	 * rather than replaced.
	 */
	private void buildPvModel() {
        if (mPvModel == null) 
        	mPvModel = new PvGridConnectedSeries();
	}
	
	/**
	 * setSize must come first because the three setters address layouts by index up to
	 * PvNumberOfLayouts. setUserParameters must precede setModuleParameters because it clears and
	 * recreates the generator fields whose module parameters setModuleParameters then fills.
	 */
	public void updatePvModel(ExteriorEnvironment exteriorEnvironment) {
	    mPvModel.setSize(getInt("PvNumberOfLayouts"));
	    setUserParameters(exteriorEnvironment);
	    setInverterParameters();
	    setModuleParameters();
	}
	
	/**
	 * Copies the selected catalog's module data into every generator field of every layout. The EN
	 * and ASHRAE catalogs name the gross area differently, and only the EN catalog supplies
	 * initial Umpp, Impp and Uoc.
	 */
	private void setModuleParameters() {
		String catalogName = getCatalogName();

	    for (int layoutIndex = 0; layoutIndex < getInt("PvNumberOfLayouts"); layoutIndex++) 
	    	for (PvTrackedGeneratorField f : mPvModel.getLayout(layoutIndex).getGeneratorFieldList()) {
		        PvModuleTypeParams params = f.getModule().getTypeParams();
		        params.setId(getLong(catalogName + ".Id"));
		        params.setName(getString(catalogName + ".Name"));
		        // The stored ModuleType must be a valid ordinal of PvModuleType, or the array
		        // access throws ArrayIndexOutOfBoundsException.
		        params.setType(PvModuleType.values()[getInt(catalogName + ".ModuleType")]);
        		if (catalogName.equals("PVTCollector"))
        			params.setGrossArea(getFloatBaseUnit(catalogName + ".PvGrossArea"));
        		else
        			params.setGrossArea(getFloatBaseUnit(catalogName + ".GrossArea"));
				// ModuleAlpha is divided by 100 before it is passed on, so a catalog value of 0.45
				// becomes 0.0045.
				params.setAlpha(getFloatBaseUnit(catalogName + ".ModuleAlpha") / 100);
		        params.setPmpp(getFloatBaseUnit(catalogName + ".ModuleNominalPower"));
		        params.setEta1000(getFloatBaseUnit(catalogName + ".ModuleEtaStc"));
		        params.setUMpp(getFloatBaseUnit(catalogName + ".ModuleUmpp"));
		        params.setIMpp(getFloatBaseUnit(catalogName + ".ModuleImpp"));
		        params.setU500(getFloatBaseUnit(catalogName + ".ModuleU500"));
		        params.setI500(getFloatBaseUnit(catalogName + ".ModuleI500"));
		        params.setU100(getFloatBaseUnit(catalogName + ".ModuleU100"));
		        params.setI100(getFloatBaseUnit(catalogName + ".ModuleI100"));
		        params.setUOc(getFloatBaseUnit(catalogName + ".ModuleUoc"));
		        params.setTempCoeffU(getFloatBaseUnit(catalogName + ".ModuleTempKoeffU"));
		        params.setTempCoeffI(getFloatBaseUnit(catalogName + ".ModuleTempKoeffI"));
		        params.setSystemMaxU(getFloatBaseUnit(catalogName + ".ModuleSystemMaxU"));
	    		if (catalogName.equals("PVTCollector")) {
	    			params.setUMppInitial(getFloatBaseUnit(catalogName + ".ModuleInitialUmpp"));
	    			params.setIMppInitial(getFloatBaseUnit(catalogName + ".ModuleInitialImpp"));
	    			params.setUOcInitial(getFloatBaseUnit(catalogName + ".ModuleInitialUoc"));
	    		}
	    }
	}
	
	/**
	 * Layout i (counted from 0) reads the inverter properties with suffix i+1, so layout 0 uses
	 * Inverter1. The AC nominal voltage is fixed at 230 whatever the catalog holds.
	 */
	private void setInverterParameters() {
	    for (int layoutIndex = 0; layoutIndex < getInt("PvNumberOfLayouts"); layoutIndex++) {
	        int index = layoutIndex + 1;
	        PvInverterTypeParams params = mPvModel.getLayout(layoutIndex).getInverter().getTypeParams();
	        params.setId(getLong("(Inverter)Inverter" + index));
	        params.setName(getString("(Inverter)Inverter" + index + ".Name"));

	        params.setPDcMax(getFloatBaseUnit("(Inverter)Inverter" + index + ".InverterPowerMaxDC"));
	        params.setUMppMin(getFloatBaseUnit("(Inverter)Inverter" + index + ".InverterMinMppU"));
	        params.setUMppMax(getFloatBaseUnit("(Inverter)Inverter" + index + ".InverterMaxMppU"));
	        params.setUDcMax(getFloatBaseUnit("(Inverter)Inverter" + index + ".InverterMaxDcU"));

	        params.setPAcN(getFloatBaseUnit("(Inverter)Inverter" + index + ".InverterPowerNominalAC"));
	        params.setUAcMin(getFloatBaseUnit("(Inverter)Inverter" + index + ".InverterMinAcU"));
	        params.setUAcMax(getFloatBaseUnit("(Inverter)Inverter" + index + ".InverterMaxAcU"));
	        params.setNumberOfPhases(getInt("(Inverter)Inverter" + index + ".NumberOfPhases"));
	        params.setUAcN(230.0F);

	        params.setEta10(getFloatBaseUnit("(Inverter)Inverter" + index + ".InverterEfficiency10"));
	        params.setEta50(getFloatBaseUnit("(Inverter)Inverter" + index + ".InverterEfficiency50"));
	        params.setEta100(getFloatBaseUnit("(Inverter)Inverter" + index + ".InverterEfficiency100"));

	        // Cleared first so repeated updatePvModel calls do not pile up tracker types; the
	        // first entry always comes from MaxDcI and MppTrackers.
	        params.getTrackerTypeList().clear();
	        params.getTrackerTypeList().add(new PvTrackerTypeParams());
            params.getTrackerTypeList().get(0).setIDcMax(getFloatBaseUnit("(Inverter)Inverter" + index + ".InverterMaxDcI"));
            params.getTrackerTypeList().get(0).setNumberOfInstances(getInt("(Inverter)Inverter" + index + ".MppTrackers"));
            
            // A second tracker type is added only when InverterMaxDcI2 is positive; generator
            // fields given tracker type index 1 in setUserParameters refer to this entry.
            if (getFloatBaseUnit("(Inverter)Inverter" + index + ".InverterMaxDcI2") > 0) {
	            params.getTrackerTypeList().add(new PvTrackerTypeParams());
	            params.getTrackerTypeList().get(1).setIDcMax(getFloatBaseUnit("(Inverter)Inverter" + index + ".InverterMaxDcI2"));
	            params.getTrackerTypeList().get(1).setNumberOfInstances(getInt("(Inverter)Inverter" + index + ".MppTrackers2"));
            }	        
	    }
	}
	
	/**
	 * For each layout, discards the generator fields and builds one per tracker column with
	 * positive modules per string and parallel strings. Columns run over MppTrackers (at least 1)
	 * plus MppTrackers2, capped at MAX_NUMBER_OF_MPP_TRACKERS. Example: 2 + 1 trackers cover
	 * columns Tr1 to Tr3, and Tr3 uses tracker type index 1. Columns with 0 strings or modules are
	 * skipped, so a layout can have fewer fields than trackers.
	 */
	private void setUserParameters(ExteriorEnvironment exteriorEnvironment) {
	    mPvModel.setTargetNumberOfModules(getFloatBaseUnit("PvNumberOfModules"));
	    for (int layoutIndex = 0; layoutIndex < getInt("PvNumberOfLayouts"); layoutIndex++) {
	        int index = layoutIndex + 1;
	        mPvModel.getLayout(layoutIndex).getGeneratorFieldList().clear();
	        // At least one tracker column is read even when the inverter reports 0 trackers.
	        int numberOfMpptTrackers = Math.max(getInt("(Inverter)Inverter" + index + ".MppTrackers"), 1);
	        int numberOfMpptTrackers2 = getInt("(Inverter)Inverter" + index + ".MppTrackers2");
	        for (int mpptIndex = 0; mpptIndex < numberOfMpptTrackers + numberOfMpptTrackers2; mpptIndex++) {
				if (mpptIndex >= MAX_NUMBER_OF_MPP_TRACKERS)
					break;
				float modulesPerString = getFloatBaseUnit("PvModulesPerString" + index + "Tr" + (mpptIndex + 1));
				float parallelStrings = getFloatBaseUnit("PvParallelStrings" + index + "Tr" + (mpptIndex + 1));
				if (modulesPerString > 0 && parallelStrings > 0)
					try {
						PvTrackedGeneratorField field = new PvTrackedGeneratorField(PvMeteoFactory.getInstance(exteriorEnvironment), mPvModel.getLayout(layoutIndex));
						// fields beyond the first tracker group use the second tracker type
						if (mpptIndex >= numberOfMpptTrackers)
							field.setTrackerTypeIndex(1);
						
	            		PvGeneratorFieldParams params = field.getParams();
                    	params.setNumberOfStrings(parallelStrings);
                    	params.setNumberOfModulesPerString(modulesPerString);
                    	params.setMissMatchFactor(getFloatBaseUnit("PvMismatchFactor"));
					}
					catch (ValidationUserException e) {
						e.printStackTrace();
					}
			}
			// The same user parameters go to every field of the layout. Fixed module temperature
			// is switched on so initialiseTimestep can hand in the fluid temperature as the module
			// temperature.
			for (PvTrackedGeneratorField f : mPvModel.getLayout(layoutIndex).getGeneratorFieldList()) {
				PvModuleUserParams userParams = f.getModule().getUserParams();
				userParams.setDegradationFactor(getFloatBaseUnit("PvDegradationFactor"));
				userParams.setModuleRearVentilation(PvModuleRearVentilation.medium);
				userParams.setSoilingFactor(getFloatBaseUnit("PvSoilingFactor"));
				userParams.setUseFixModuleTemperature(true);
				userParams.setWindPortion(getFloatBaseUnit("PvWindPortion"));
				userParams.setOrientation(getFloatBaseUnit("PvOrientation"));
				userParams.setInclination(getFloatBaseUnit("PvInclination"));
				userParams.setModuleTracking(getTableProperty("PvModuleTracking").getInt());
			}
	        // Each layout takes its own inverter count from PvParallelInverters<i>, while the
	        // cable loss factor is shared by all layouts.
	        PvGridConnectedParams gridConnectedParams = mPvModel.getLayout(layoutIndex).getParams();
	        gridConnectedParams.setNumberOfInverters(getFloatBaseUnit("PvParallelInverters" + index));
	        gridConnectedParams.setCableLossFactor(getFloatBaseUnit("PvCableLossFactor"));
	    }
	}

	/**
	 * If validateParameters throws, initializeComputation is skipped; the exception is only
	 * printed and the caller carries on.
	 */
	public void initializePvModel() {
		try {
		    mPvModel.validateParameters();
		    mPvModel.initializeComputation();
		} catch (InvalidParameterException e) {
			System.out.println(Swinger.getStackTraceString(e));
		}
	}
	
	/**
	 * Builds the location's horizon and exterior environment first, printing any failure without
	 * rethrowing, then creates, updates and initialises the model. The grid voltage is set per
	 * layout only afterwards, so validateParameters in initializePvModel runs before this call's
	 * voltage is applied; the validator is prepared last.
	 */
	public void synchronizePvModel(Location location) {
		try {
		    location.getHorizon().build();
		    location.getExteriorEnvironment().build();
		} catch (Exception e) {
			System.out.println(Swinger.getStackTraceString(e));
		}
	    buildPvModel();
	    updatePvModel(location.getExteriorEnvironment());
	    initializePvModel();

	    for (int layoutIndex = 0; layoutIndex < getInt("PvNumberOfLayouts"); layoutIndex++) 
	    	mPvModel.getLayout(layoutIndex).getParams().setGridVoltage(location.getElectricGrid().getFloatBaseUnit("GridVoltage"));
	    
	    mPvModel.getValidator().prepare();
	}
	
	/**
	 * Loads everything the simulation needs into transient fields: field size, fuel CO2 factor,
	 * exterior environment, PV model, angles, fluid element parameters and IAM curves. The norm
	 * must be set before updateAreas and the norm switch. EN scales per-module catalog values by
	 * the module count and sets tube geometry; ASHRAE builds a pressure-drop profile from three
	 * catalog points or a default curve.
	 */
	@Override
	public void build() throws LicenseUserException, CatalogUserException, ValidationUserException, SimulationUserException,
			MeteoUserException {
		super.build();
		build(1, false, false, 1);

		attachPort(0, new int[] {0,1});

		setPVTCollectorNorm();
		updateAreas();
		// The Fuel catalog is limited to electricity rows by getCatalogFilterStatement.
		mFuelCo2Emission = getFloatBaseUnit("Fuel.CO2Emission");
		
		// Needs a variant with a project and location at this point.
		mExteriorEnvironment = mVariant.getProject().getLocation().getExteriorEnvironment();

		buildPvModel();
		updatePvModel(mExteriorEnvironment);
		
		mPvInclination = getFloatBaseUnit("PvInclination");
		// Math.cos takes radians, and the value is used as getFloatBaseUnit returns it.
		mCosInclination = (float)Math.cos(mPvInclination);
		mPvOrientation = getFloatBaseUnit("PvOrientation");
		mModuleTracking = getTableProperty("PvModuleTracking").getInt();

		// May be fractional, as updateAreas does not round it; all per-module quantities below
		// scale by it.
		float numberOfModules = getFloatBaseUnit("PvNumberOfModules"); 
		mPvWindPortion = getFloatBaseUnit("PvWindPortion");
		
		float[] azimuth = null;
		float[] elevation = null;
		float[] value = null;

		switch (mPVTCollectorNorm) {
		case En :
			// Rotation is treated as degrees: NSisAxis 1 keeps it, 0 adds 90. Example: Rotation 10
			// with NSisAxis 0 gives 100°, about 1.745 rad.
			mRotation = (float)Math.toRadians(getFloatBaseUnit("Rotation") + 90 * (1 - getInt("PVTCollector.NSisAxis")));
			mPVTCollectorType = getInt("PVTCollector.PVTCollectorType");
			mEta0Laminar = getFloatBaseUnit("PVTCollector.Eta0Laminar");
			mEta0Turbulent = getFloatBaseUnit("PVTCollector.Eta0Turbulent");
			mApertureArea = getFloatBaseUnit("PVTCollector.ApertureArea") * numberOfModules;
	        
			// ParallelTubes is a semicolon-separated list of integers; an empty or non-integer
			// entry makes Integer.parseInt throw NumberFormatException.
			String[] nrTubes = Pattern.compile("[;]").split(getString("PVTCollector.ParallelTubes"));
			float totalTubeCount = 0;
			for (int i = 0; i < nrTubes.length; i++)
				totalTubeCount += Integer.parseInt(nrTubes[i]);
	        
			float oneHundredPercent = 100;
			// Length is tube length × modules / 100 and tube count is the average tubes per entry
			// × 100. Example: length 2, 10 modules and "3;5" give length 0.2 and 4 × 100 = 400
			// tubes.
			mFluidElement[0].initGeometry(
					getFloatBaseUnit("PVTCollector.SingleTubeLength") * numberOfModules / oneHundredPercent,
					getFloatBaseUnit("PVTCollector.TubeInnerDiam"),
					totalTubeCount / nrTubes.length * oneHundredPercent);

			// Catalog volume / 1000 × modules, but never below the volume initGeometry set.
			// Example: volume 2 with 10 modules gives 0.02.
			mFluidElement[0].setVolume(
					Math.max(
							getFloatBaseUnit("PVTCollector.Volume") / 1000 * numberOfModules,
						mFluidElement[0].getVolume()));

			mFluidElement[0].setThermalMass(getFloatBaseUnit("PVTCollector.DynamicMcp") * numberOfModules);
	
			mFluidElement[0].getGeometry().setFrictionParameters(
					getFloatBaseUnit("PVTCollector.Zeta1"),
					getFloatBaseUnit("PVTCollector.Zeta2"),
					getFloatBaseUnit("PVTCollector.Roughness"));

			mLossHeatFlowInterface[0].setPvtCollector(this);
			
			mPvGrossArea = getFloatBaseUnit("PVTCollector.PvGrossArea") * numberOfModules;
			// Per-area catalog coefficients times the total aperture area give field coefficients.
			mA1NoWind = getFloatBaseUnit("PVTCollector.A1NoWind") * mApertureArea;
			mA1WithWind = getFloatBaseUnit("PVTCollector.A1WithWind") * mApertureArea;
			mIAMDiffuse = getFloatBaseUnit("PVTCollector.IamFactorDiffuse");
			mA2 = getFloatBaseUnit("PVTCollector.A2") * mApertureArea;

	        // IamType rows give each axis's curve type and azimuth; IamData rows give points
	        // tagged by azimuth, matched to the axes below.
	        long id = getId("PVTCollector.Id");
	        mIamType = HSQLDatabaseConnector.getInstance().readIntArray("PVTCollector.IamType.IamType[]", id);
	        mIamAzimuth = HSQLDatabaseConnector.getInstance().readFloatArray("PVTCollector.IamType.Azimuth[]", id);
	        azimuth = HSQLDatabaseConnector.getInstance().readFloatArray("PVTCollector.IamData.Azimuth[]", id);
	        elevation = HSQLDatabaseConnector.getInstance().readFloatArray("PVTCollector.IamData.Elevation[]", id);
	        value = HSQLDatabaseConnector.getInstance().readFloatArray("PVTCollector.IamData.Value[]", id);
			break;
		case Ashrae :

			// The ASHRAE catalog names no axis, so the rotation is taken as given, as for a
			// collector's ASHRAE entry.
			mRotation = (float)Math.toRadians(getFloatBaseUnit("Rotation"));
			mPVTCollectorType = getInt("PVTCollectorAshrae.PVTCollectorType");
			mApertureArea = getFloatBaseUnit("PVTCollectorAshrae.ApertureArea") * numberOfModules;
			mPvGrossArea = getFloatBaseUnit("PVTCollectorAshrae.GrossArea") * numberOfModules;
			mEta0Ashrae = getFloatBaseUnit("PVTCollectorAshrae.Eta0Ashrae");
			// Negated and scaled by gross area, not aperture area as under EN. Example: A1 3.5 and
			// gross area 20 give -70.
			mA1AshraeNoWind = -getFloatBaseUnit("PVTCollectorAshrae.A1Ashrae") * mPvGrossArea;
			// The with-wind value is 1.1, 1.05 or 1.2 times the no-wind value for type 0, type 1
			// and any other type; type 1 turns -70 into -73.5.
			mA1AshraWithWind = mA1AshraeNoWind * (mPVTCollectorType == 0 ? 1.1F : (mPVTCollectorType == 1 ? 1.05F : 1.2F));
			mIAMDiffuse = getFloatBaseUnit("PVTCollectorAshrae.IamFactorDiffuse");
			mA2Ashrae = -getFloatBaseUnit("PVTCollectorAshrae.A2Ashrae") * mPvGrossArea;

			// Both arrays start at 0 so the profile passes through zero flow and zero pressure
			// drop.
			float[] flowrate = new float[] {
				0,
				getFloatBaseUnit("PVTCollectorAshrae.Flowrate1"),
				getFloatBaseUnit("PVTCollectorAshrae.Flowrate2"),
				getFloatBaseUnit("PVTCollectorAshrae.Flowrate3")
			};
			float[] pressureDrop = new float[] {
				0, 
				getFloatBaseUnit("PVTCollectorAshrae.PressureDrop1"),
				getFloatBaseUnit("PVTCollectorAshrae.PressureDrop2"),
				getFloatBaseUnit("PVTCollectorAshrae.PressureDrop3")
			};

			// incomplete catalog data: fall back to a default pressure drop curve
			for (int i = 1; i < pressureDrop.length; i++)
				if (pressureDrop[i] == 0 || flowrate[1] == 0) {
			        // Any zero pressure drop, or a zero first flow rate, replaces both arrays with
			        // the defaults, and break ends the check after the first replacement.
			        flowrate = new float[] {
			                0,
			                (float) 72.,
			                (float) 180.,
			                (float) 288.
			        };
			        pressureDrop = new float[] {
		                0,
		                (float) 262.,
		                (float) 885.,
		                (float) 1784.
			        };
					break;
				}

			float volume = getFloatBaseUnit("PVTCollectorAshrae.Volume") / 1000 * numberOfModules;
			mFluidElement[0].setVolumeAndProfile(volume, flowrate, pressureDrop);
			
			// A missing or non-positive DynamicMcp falls back to 10000 per module.
			float d = getFloatBaseUnit("PVTCollectorAshrae.DynamicMcp");
			if (d > 0)
				mFluidElement[0].setThermalMass(d * numberOfModules);
			else
				mFluidElement[0].setThermalMass(10000 * numberOfModules);

			mLossHeatFlowInterface[0].setPvtCollector(this);

	        id = getId("PVTCollectorAshrae.Id");
	        mIamType = HSQLDatabaseConnector.getInstance().readIntArray("PVTCollectorAshrae.IamType.IamType[]", id);
	        mIamAzimuth = HSQLDatabaseConnector.getInstance().readFloatArray("PVTCollectorAshrae.IamType.Azimuth[]", id);
	        azimuth = HSQLDatabaseConnector.getInstance().readFloatArray("PVTCollectorAshrae.IamData.Azimuth[]", id);
	        elevation = HSQLDatabaseConnector.getInstance().readFloatArray("PVTCollectorAshrae.IamData.Elevation[]", id);
	        value = HSQLDatabaseConnector.getInstance().readFloatArray("PVTCollectorAshrae.IamData.Value[]", id);
			break;
		}

		// For each axis entry i, collects the catalog points whose azimuth exactly equals
		// mIamAzimuth[i] (float equality), in catalog order, framed by (0°, 1) first and (90°, 0)
		// last. Example: points at 50° (0.95) and 70° (0.8) give elevations {0, 50, 70, 90} and
		// values {1, 0.95, 0.8, 0}. The points are not sorted, so the spline and linear lookups
		// assume ascending elevation in the catalog.
		mIamElevation = new float[mIamType.length][];
		mIamValue = new float[mIamType.length][];
		mIamExponent = new float[mIamType.length];
		mIamSpline = new float[mIamType.length][];
		int x;
		for (int i = 0; i < mIamType.length; i++) {
			x = 0;
			for (int j = 0; j < azimuth.length; j++)
				if (mIamAzimuth[i] == azimuth[j])
					x++;

			mIamElevation[i] = new float[x + 2];
			mIamValue[i] = new float[x + 2];

			x = 0;
			mIamElevation[i][x] = 0.0F;
			mIamValue[i][x++] = 1.0F;

			for (int j = 0; j < azimuth.length; j++)
				if (mIamAzimuth[i] == azimuth[j]) {
					mIamElevation[i][x] = elevation[j];
					mIamValue[i][x++] = value[j];
				}

			mIamElevation[i][x] = 90.0F;
			mIamValue[i][x] = 0.0F;
			// Types 0 and 3 solve IAM = 1 − tan(θ/2)^b at the first catalog point: b = ln(1 − K1)
			// / ln(tan(θ1/2)). Example: K1 0.95 at 50° gives ln 0.05 / ln tan 25° ≈ -2.996 /
			// -0.763 ≈ 3.93. With no catalog point for the axis, index 1 is the 90°/0 frame and
			// the quotient is 0/0, NaN.
			if (mIamType[i] != 0 && mIamType[i] != 3)
				mIamSpline[i] = MathLibrary.cubicSpline(mIamElevation[i], mIamValue[i]);
			else
				mIamExponent[i] = (float)(Math.log(1.0F - mIamValue[i][1]) / Math.log(Math.tan(Math.toRadians(mIamElevation[i][1]) / 2.0D)));
		}

		// If reading the file returns null, the flag is cleared and a 91 by 91 table is computed
		// with computeIam for whole-degree elevation and azimuth, using the curves above because
		// the flag is false, and written to IamOutput.dat. As the flag stays false, computeIam
		// keeps using the curves afterwards.
		mUseIamFile = getBoolean("UseIamFile");
		if (mUseIamFile) {
			mIamTable = PS4Gui.readArrayFromFile(PS4Gui.getPathIam() + getString("IamFile"), false);
			mUseIamFile = (mIamTable != null);
			// file could not be read: compute the table and write it out
			if (!mUseIamFile) {
				mIamTable = new float[91][91];
				for (int e = 0; e <= 90; e++) {
					for (int a = 0; a <= 90; a++)
						mIamTable[e][a] = computeIam(new float[] { (float)Math.cos(Math.toRadians(e)), (float)Math.toRadians(e), (float)Math.toRadians(a) });
				}
				PS4Gui.writeArrayToFile(PS4Gui.getPathIam() + "IamOutput.dat", "Iam-Source=" + (mUseIamFile ? "File" : "Code"), mIamTable);
			}
		}
		
		// Created only once; a deserialized instance keeps its stored property.
		if (mPvCableLosses == null) {
			mPvCableLosses = new DisplayProperty("PvCableLossesPower", "Qcbl", "W", this);
			mPvCableLosses.setTimeAverage(false);
			mPvCableLosses.setHideMin(true);
			mPvCableLosses.getFloatProperty().setPrecision(0);
		}
	}

	/**
	 * Loads hourly plane irradiance for the single inclination and orientation pair, taking
	 * element [0] of the result. The first call passes this collector as the IAM source and the
	 * second null, with otherwise equal arguments. Failures are printed and shown but do not stop
	 * the simulation. initializePvModel relies on build having configured the model.
	 */
	@Override
	public void initialiseSimulation(boolean isAccepted) throws SimulationUserException {
		super.initialiseSimulation(isAccepted);
		
		try {
			mEndEnergy.loadHourlyValues(mExteriorEnvironment.computePlaneIrradiance(new float[] { mPvInclination }, new float[] { mPvOrientation }, this, mModuleTracking, mVariant)[0]);
		} catch (ValidationUserException e) {
			System.out.println(Swinger.getStackTraceString(e));
			Swinger.showErrorMessage(null, e, "##9999");
		}
		try {
			mFieldIrradiancePerQm = mExteriorEnvironment.computePlaneIrradiance(new float[] { mPvInclination }, new float[] { mPvOrientation }, null, mModuleTracking, mVariant)[0];
		} catch (ValidationUserException e) {
			System.out.println(Swinger.getStackTraceString(e));
			Swinger.showErrorMessage(null, e, "##9999");
		}

		// For collector type 3, the per-area irradiance is replaced by the hourly released-energy
		// values.
		if ( getCollectorType() == 3 )
			mFieldIrradiancePerQm = getReleasedEnergy().getHourlyFloatBaseUnit();

		initializePvModel();
		mPvFieldEnergy.setTimestepValues(isAccepted);
		mPvInverterEnergy.setTimestepValues(isAccepted);

		mTemperature.setTimestepValues(isAccepted);
		mReleasedEnergy.setTimestepValues(isAccepted);
	}

	/**
	 * Places four labels at fixed coordinates; the temperature label sits one preferred row height
	 * below the released energy.
	 */
	@Override
	public List<LabelData> collectAnalyseSimulationData(int type) {
		List<LabelData> pvtData = new ArrayList<LabelData>();
		pvtData.add(new LabelData(40, 160, mPvInverterEnergy, type));
		pvtData.add(new LabelData(180, 160, mPvFieldEnergy, type));
        
		pvtData.add(new LabelData(200, 50, mReleasedEnergy, type));
		pvtData.add(new LabelData(200, 50 + LabelData.PREFERRED_ROW_HEIGHT, mTemperature, type));
		return pvtData;
	}

	@Override
	public float computeIam(float[] angle) {
		float iam = 0.0F;
		if (angle[0] > 0) {
			if (mUseIamFile) {
				int e = (int)Math.round(Math.abs(angle[1] * mIamTable.length * 2 / Math.PI));
				int a = (int)Math.round(Math.abs(angle[2] * mIamTable[0].length * 2 / Math.PI));
				e = Math.min(mIamTable.length - 1, e);
				a = Math.min(mIamTable[0].length - 1, a);
				iam = mIamTable[e][a];
			} else {
				float e = angle[1];
				float a = angle[2] + mRotation;
				float sina = (float)Math.abs(Math.sin(a));
				float cosa = (float)Math.abs(Math.cos(a));
				if (mPVTCollectorType == 0 || mPVTCollectorType == 2)
					iam = computeAxisIam(0, e) * cosa * cosa + computeAxisIam(1, e) * sina * sina;
				else {
					// Example: incidence 45° at a rotated azimuth of 90° gives a projected angle
					// of 0 on axis 0 and 45° on axis 1.
					e = (float)Math.abs(Math.tan(e));
					float az = (float)Math.atan(cosa * e);
					float el = (float)Math.atan(sina * e);
					iam = 1.0F * computeAxisIam(0, az) * computeAxisIam(1, el);
				}
			}
		}
		return iam;
	}

	/**
	 * Index selects axis 0 or 1 and v is in radians. Types 0 and 3 use the power law, type 1 the
	 * spline at |v| in degrees, type 2 piecewise-linear interpolation, and any other type returns
	 * 0.
	 */
	private float computeAxisIam(int index, float v) {
		float iam = 0.0F;
		switch (mIamType[index]) {
		case 0:
		case 3:
			iam = (1.0F - (float)Math.pow(Math.tan(Math.abs(v) / 2.0F), mIamExponent[index]));
			break;
		case 1:
			iam = MathLibrary.evaluateSpline(mIamElevation[index], mIamValue[index], mIamSpline[index], (float)Math.abs(Math.toDegrees(v)));
			break;
		case 2:
			// The walk stops at the first point at or above the angle or with value 0. Example
			// with points (0,1), (50,0.95), (70,0.8), (90,0): 60° gives 0.95 + 10 × (-0.0075) =
			// 0.875. At 80° the next value is 0, so the slope is 0.8 / (70 − 90) and the result
			// 0.4, reaching 0 at 90°. Angles at or below the first catalog point interpolate from
			// (0, 1).
			int i = 1;
			float ii0 = 0.0F;
			float ii1 = 1.0F;
			float ia = (float)Math.abs(Math.toDegrees(v));
			while (i < mIamElevation[index].length && mIamValue[index][i] > 0 && ia > mIamElevation[index][i]) {
				ii0 = mIamElevation[index][i];
				ii1 = mIamValue[index][i];
				i++;
			}
			iam = ii1 + (ia - ii0) * ((i < mIamElevation[index].length && mIamValue[index][i] > 0) ? 
					(mIamValue[index][i] - ii1) / (mIamElevation[index][i] - ii0) : ii1 / (ii0 - 90.0F));
			break;
		}
		return iam;
	}
	
	/**
	 * The PV model runs only while SimulationTime.isWarmupStep is set; other steps keep the last
	 * computed values. Module temperature is set to the fluid temperature, efficiencies come from
	 * layout 0 and energies from the whole series. super.initialiseTimestep runs on every step,
	 * after this block.
	 */
	@Override
	public void initialiseTimestep() {
		if (SimulationTime.isWarmupStep) {
			for (int layoutIndex = 0; layoutIndex < getInt("PvNumberOfLayouts"); layoutIndex++) 
				for (PvTrackedGeneratorField f : mPvModel.getLayout(layoutIndex).getGeneratorFieldList()) 
					f.getModule().getUserParams().setGivenModuleTemperature(mFluidElement[0].temperature);

			try {
				mPvModel.computeTimeStep(SimulationTime.getSecondOfYear());
			} catch (InvalidNumberOfPortsException e) {
				e.printStackTrace();
			}
			// Overwritten below in the norm switch by the area-scaled hourly value.
			mEndEnergy.setFloatBaseUnit(mPvModel.getResults().getIrradianceGrossArea());
			mPvModuleEfficiency.setFloatBaseUnit(mPvModel.getLayout(0).getGeneratorField().getModule().getResults().getEfficiency());
			mPvFieldEnergy.setFloatBaseUnit(mPvModel.getResults().getDcPower());
			mPvInverterEfficiency.setFloatBaseUnit(mPvModel.getLayout(0).getInverter().getResults().getEfficiency());

			mPvCableLosses.setFloatBaseUnit(mPvModel.getResults().getCableLossDcPower() + mPvModel.getResults().getCableLossAcPower());

			mPvInverterEnergy.setFloatBaseUnit(mPvModel.getResults().getAcTruePower());

			// Per-step placeholders in the display; terminateSimulation recomputes the monthly
			// values of both from inverter energy.
			mPvSpecificEnergy.setFloatBaseUnit(1.0F);
			mPvPerformanceRatio.setFloatBaseUnit(0.1f);

			// Example: a module efficiency of 0.15 leaves 0.85 for the thermal side.
			mPhotovolaicThermalEfficiency = 1 - mPvModuleEfficiency.getFloatBaseUnit();

			// Example: 400 released over 800 irradiance gives 0.5; an hour with no irradiance
			// gives 0 instead of dividing by zero.
			mPVTCollectorIamEfficiency = mEndEnergy.getHourlyFloatBaseUnit()[SimulationTime.currentHour] > 0 ? 
				mReleasedEnergy.getHourlyFloatBaseUnit()[SimulationTime.currentHour] / mEndEnergy.getHourlyFloatBaseUnit()[SimulationTime.currentHour] : 0.0F;
				
			// Hourly per-area values are multiplied by aperture area under EN and gross area under
			// ASHRAE, matching the area each norm's coefficients were scaled by. Example: 600 on
			// 20 gives 12000.
			switch (mPVTCollectorNorm) {
			case En :
				mEndEnergy.setFloatBaseUnit(mApertureArea * mEndEnergy.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
				mRadiationOntoCollector.setFloatBaseUnit(mApertureArea * mRadiationOntoCollector.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
				mBeamOntoCollector.setFloatBaseUnit(mApertureArea * mBeamOntoCollector.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
				mDiffuseOntoCollector.setFloatBaseUnit(mApertureArea * mDiffuseOntoCollector.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
				break;
			case Ashrae :
				mEndEnergy.setFloatBaseUnit(mPvGrossArea * mEndEnergy.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
				mRadiationOntoCollector.setFloatBaseUnit(mPvGrossArea * mRadiationOntoCollector.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
				mBeamOntoCollector.setFloatBaseUnit(mPvGrossArea * mBeamOntoCollector.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
				mDiffuseOntoCollector.setFloatBaseUnit(mPvGrossArea * mDiffuseOntoCollector.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
				break;
			}

		}
		super.initialiseTimestep();
	}
	
	/**
	 * Returns the fluid-to-ambient thermal resistance and, as a side effect, sets the source
	 * efficiency on mSourceInterface. Every efficiency includes mPhotovolaicThermalEfficiency and
	 * mPVTCollectorIamEfficiency, so initialiseTimestep must have run for the current hour. The
	 * result is 0 if the norm or EN type matches no case.
	 */
	public float getResistance(LumpedHeatElement ambient) {
		float resistance = 0.0F;
		if (SimulationTime.isWarmupStep) {
			switch (mPVTCollectorNorm) {
			case En :
				// The loss coefficient moves linearly from the no-wind value toward the with-wind
				// value and reaches it when ambient.õ() times the wind portion equals 3. With
				// NoWind 100, WithWind 130, õ 1.5 and portion 1 this gives 115. It is only
				// recomputed while SimulationTime.isWarmupStep is set; otherwise the previous value is reused.
				mKAParam = mA1NoWind + (mA1WithWind - mA1NoWind) / 3.0F * ambient.getWindSpeed() * mPvWindPortion;
				break;
			case Ashrae :
				mKAParam = mA1AshraeNoWind + (mA1AshraWithWind - mA1AshraeNoWind) / 3.0F * ambient.getWindSpeed() * mPvWindPortion;
				break;
			}
		}

		switch (mPVTCollectorNorm) {
		case En :
			// Blends η0 by Reynolds number: kb + 3k*(1 − 1/(1 + Re/2000)). Example: laminar 0.5
			// and turbulent 0.6 give kb 0.4 and k* 0.1, so Re 0 gives 0.4, Re 2000 gives 0.55 and
			// very large Re tends to 0.7.
			float kbParam = 2.0F * mEta0Laminar - mEta0Turbulent;
			float kbStar = mEta0Turbulent - mEta0Laminar;
			float re = 0.0F;
			
			switch (mPVTCollectorType) {
			
			case 0 :
			case 1 :
				re = mFluidElement[0].getGeometry().getReynoldsNumber();
				mSourceInterface.setEfficiency(mPhotovolaicThermalEfficiency * mPVTCollectorIamEfficiency * (kbParam + 3.0F * kbStar * (1.0F - 1.0F / (1.0F + re / 2000.0F))));
				// Example: KA 100, A2 0.5 and a positive difference of 20 give 1/110; a fluid
				// colder than ambient uses only KA.
				resistance = (1.0F / (mKAParam + mA2 * Math.max(0.0F, mFluidElement[0].temperature - ambient.temperature)));
				break;

			case 2 :

				// In this type the laminar value multiplies wind speed × wind portion, reducing
				// the turbulent η0 linearly.
				mSourceInterface.setEfficiency(mPhotovolaicThermalEfficiency * mPVTCollectorIamEfficiency * mEta0Turbulent * (1.0F - mEta0Laminar * ambient.getWindSpeed() * mPvWindPortion));
				float apertureIrradiation = mEndEnergy.getHourlyFloatBaseUnit()[SimulationTime.currentHour]*mApertureArea;
				// The first term weights ambient.getLongwaveIrradiance() by (1 + cos β)/2. The second weights
				// black-body emission at ambient temperature (Stefan-Boltzmann constant, °C
				// shifted by 273.15 to kelvin) by (1 - cos β)/2.
				float tiltedLongwaveIrradiance = ambient.getLongwaveIrradiance() * (1 + mCosInclination) / 2.0F + 5.67032E-8F * (float)Math.pow(ambient.temperature + 273.15F, 4.0D) * (1 - mCosInclination) / 2.0F;
				// Aperture irradiation plus A2 times the gap between tilted longwave irradiance
				// and black-body emission at ambient temperature.
				float qsPrime = apertureIrradiation + mA2 * (tiltedLongwaveIrradiance - 5.67032E-8F * (float) Math.pow(ambient.temperature + 273.15F, 4.0));
				resistance = (mA1NoWind + mA1WithWind * ambient.getWindSpeed() * mPvWindPortion) / qsPrime;
				// A ratio strictly between 0 and 1 is inverted and divided by apertureIrradiation; any other
				// value is inverted and divided by qsPrime.
				resistance = resistance < 1.0f && resistance > 0 ? 1.0f / resistance / apertureIrradiation : 1.0f / resistance / qsPrime;
				break;
				
			case 3 :
				
				re = mFluidElement[0].getGeometry().getReynoldsNumber();

				mSourceInterface.setEfficiency(mPhotovolaicThermalEfficiency * mPVTCollectorIamEfficiency * (kbParam + 3.0F * kbStar * (1.0F - 1.0F / (1.0F + re / 2000.0F))));
				// A3 is read from the catalog on each call and, unlike A1 and A2, is not scaled by
				// the area.
				float a3 = getFloatBaseUnit("PVTCollector.A3");
				float deltaT = Math.max(0.0F, mFluidElement[0].temperature - ambient.temperature);
				float deltaK = a3 * Math.abs(mFluidElement[0].temperature - mFluidElement[0].computedTemperature) / 2.0F;
				// The extra term divides the A3 term by the temperature difference and is dropped
				// when the difference is 0.
				resistance = (1.0F / (mKAParam + mA2 * deltaT + (deltaT > 0 ? deltaK / deltaT : 0.0F)));
				break;
			}

			break;

		case Ashrae :
			// ASHRAE uses a fixed η0 without Reynolds blending, and mKAParam here comes from the
			// negated gross-area coefficients.
			mSourceInterface.setEfficiency(mPhotovolaicThermalEfficiency * mPVTCollectorIamEfficiency * mEta0Ashrae);

			switch (mPVTCollectorType) {
			case 0:
			case 1:
			case 2:
				// Uses the fluid element's mixed temperature rather than its state temperature for
				// the difference to ambient.
				resistance = (1.0F / (mKAParam + mA2Ashrae * Math.max(0.0F, mFluidElement[0].computeMixedTemperature() - ambient.temperature)));
				break;

			case 3:
				float ashraeA3 = getFloatBaseUnit("PVTCollectorAshrae.A3");
				float ashraedeltaT = Math.max(0.0F, mFluidElement[0].computeMixedTemperature() - ambient.temperature);
				float ashraedeltaK = ashraeA3 * Math.abs(mFluidElement[0].temperature - mFluidElement[0].computedTemperature) / 2.0F;
				resistance = (1.0F / (mKAParam + mA2Ashrae * ashraedeltaT + (ashraedeltaT > 0 ? ashraedeltaK / ashraedeltaT : 0.0F)));
				break;
			}
			
			break;
		}
		
		return resistance;
	}

	/**
	 * Writes each display property's current value for this step. Operating temperature is 0
	 * without flow. Stagnation and frozen write 1 or 0 per step: above base temperature plus
	 * range, or below base temperature. Example: base -20 and range 120 count a step above 100 as
	 * stagnation.
	 */
	@Override
	public void terminateTimestep() {
		super.terminateTimestep();

		mPvModuleEfficiency.writeValue(mPvModuleEfficiency.getFloatBaseUnit());
		mPvFieldEnergy.writeValue(mPvFieldEnergy.getFloatBaseUnit());
		mPvInverterEfficiency.writeValue(mPvInverterEfficiency.getFloatBaseUnit());
		mPvInverterEnergy.writeValue(mPvInverterEnergy.getFloatBaseUnit());
		mPvCableLosses.writeValue(mPvCableLosses.getFloatBaseUnit());
		mPvSpecificEnergy.writeValue(mPvSpecificEnergy.getFloatBaseUnit());
		mPvPerformanceRatio.writeValue(mPvPerformanceRatio.getFloatBaseUnit());
		// Inverter energy is divided by 1e9 and multiplied by the fuel CO2 emission and SimulationTime.timestep.
		mPvImpededCO2.writeValue(mPvInverterEnergy.getFloatBaseUnit() / 1e9f * mFuelCo2Emission * SimulationTime.timestep);
		// Reynolds number is written only when the fluid element has a geometry.
		if (mFluidElement[0].getGeometry() != null)
			mReynoldsNumber.writeValue(mFluidElement[0].getGeometry().getReynoldsNumber());
		mOutflowTemperature.writeValue(mFluidElement[0].getFluid().computeTemperature(mFluidElement[0].getOutletTemperature()));
		mOperatingTemperature.writeValue(mFluidElement[0].getFlowRate() > 0 ? mFluidElement[0].temperature : 0);
		mStagnationTime.writeValue(mFluidElement[0].temperature > mFluid.getBaseTemperature() + mFluid.getTemperatureRange() ? 1.0f : 0.0f);
		mFrozenTime.writeValue(mFluidElement[0].temperature < mFluid.getBaseTemperature() ? 1.0f : 0.0f);
		mApertureAreaDispProp.writeValue(mApertureArea);
		mRadiationOntoCollector.writeValue(mRadiationOntoCollector.getFloatBaseUnit());
		mBeamOntoCollector.writeValue(mBeamOntoCollector.getFloatBaseUnit());
		mDiffuseOntoCollector.writeValue(mDiffuseOntoCollector.getFloatBaseUnit());
	}

	/**
	 * Fills indices 0 to 12 of the monthly arrays for specific energy and performance ratio from
	 * monthly inverter energy and the model's nominal DC power. The performance ratio gets
	 * irradiance per gross area, e.g. 12000 over 20 gives 600; a gross area of 0 makes this
	 * Infinity or NaN. It then prepares the validator and adds one warning per failed check per
	 * layout and generator field.
	 */
	@Override
	public void terminateSimulation() {
		super.terminateSimulation();

		for (int month = 0; month <= 12; month++) {
			mPvSpecificEnergy.getMonthlyFloatBaseUnit()[month] = PvGridConnected.computeSpecificPower(
					mPvInverterEnergy.getMonthlyFloatBaseUnit()[month],
					mPvModel.getResults().getNominalDcPower());
			mPvPerformanceRatio.getMonthlyFloatBaseUnit()[month] = PvGridConnected.computePerformanceRatio(
					mPvInverterEnergy.getMonthlyFloatBaseUnit()[month],
					mPvModel.getResults().getNominalDcPower(),
					mEndEnergy.getMonthlyFloatBaseUnit()[month] / mFieldGrossArea);
		}
		mPvSpecificEnergy.setShowMinMax(false);
		mPvPerformanceRatio.setShowMinMax(false);
		mPvImpededCO2.setShowMinMax(false);
		
	    mPvModel.getValidator().prepare();
	    for (int layoutIndex = 0; layoutIndex < mPvModel.getSize(); layoutIndex++) {
	        // The maximum inverter DC power check uses a tolerance of 0.5 before validating.
	        mPvModel.getLayout(layoutIndex).getMaxInverterDcPowerValidation().setTolerance(0.5f);
	        if (!mPvModel.getLayout(layoutIndex).getMaxInverterDcPowerValidation().validate())
				mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvInverterPowerTooSmall, this));
			for (PvTrackedGeneratorField f : mPvModel.getLayout(layoutIndex).getGeneratorFieldList()) {
		        if (!f.getMaxInverterDcVoltageValidation().validate())
					mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvInverterOpenCircuitVoltageTooLow, this));
		        if (!f.getMaxInverterMppVoltageValidation().validate())
					mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvInverterMaximumMppVoltageTooLow, this));
		        if (!f.getMinInverterMppVoltageValidation().validate())
					mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvInverterMinimumMppVoltageTooHigh, this));
		        if (!f.getMaxInverterDcCurrentValidation().validate())
					mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvInverterRatedInputCurrentTooLow, this));
		        if (!f.getMaxModuleSystemVoltageValidation().validate())
	        		mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvModuleSystemVoltageTooLow, this));
			}
		    if (!mPvModel.getLayout(layoutIndex).getValidator().validateCardinality())
	    		mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvModuleParticipationIsNotTrunc, this));
	    }
	    mHeatLoss.resetDisplayProperty();
	    mStagnationTime.setShowMinMax(false);
	    mFrozenTime.setShowMinMax(false);
	}
	
	public PVTCollectorNorm getPVTCollectorNorm() {
		return mPVTCollectorNorm;
	}
	
	/**
	 * Maps the table index to the norm by ordinal; any other index keeps the earlier norm. It sets
	 * mName and mCatalog to the catalog prefix that getCatalog() callers such as
	 * getTypeDescritptionName use, and clears mCatalogDeserialize.
	 */
	private void setPVTCollectorNorm() {
		int index = getTableProperty("PVTCollectorNorm").getInt();
		if (index == PVTCollectorNorm.En.ordinal()) 
			mPVTCollectorNorm = PVTCollectorNorm.En;
		else if (index == PVTCollectorNorm.Ashrae.ordinal())	
			mPVTCollectorNorm = PVTCollectorNorm.Ashrae;
		
		switch (mPVTCollectorNorm) {
		case En :
			mName = "PVTCollector";
			mCatalog = "PVTCollector";
			mCatalogDeserialize = null;
			break;
		case Ashrae :
			mName = "PVTCollectorAshrae";
			mCatalog = "PVTCollectorAshrae";
			mCatalogDeserialize = null;
			break;
		}		
	}
	
	@Override
	public boolean isTestNormEn() {
		return (mPVTCollectorNorm == PVTCollectorNorm.En);
	}

	/**
	 * Adds to the inherited list: orientation, inclination or both for tracking modes 1, 2 and 3,
	 * the catalog rows of the other norm, PvCableLossMethod always and the factor for method 1,
	 * inverters of unused layouts, and string rows of unused layouts and trackers. Example: 2
	 * layouts and 2 + 1 trackers on layout 1 hide Tr4 to Tr10 of layout 1 and every row of layout
	 * 3.
	 */
	@Override
	public List<TableProperty> getTablePropertiesToHide() {
	    List<TableProperty> tablePropertiesToHide = super.getTablePropertiesToHide();
	    TableProperty tableProperty = getTableProperty("PvModuleTracking");
	    
	    if (tableProperty != null && tableProperty.getInt() == 1) {
	    	tablePropertiesToHide.add(getTableProperty("PvOrientation"));
	    }
	    if (tableProperty != null && tableProperty.getInt() == 2) {
	    	tablePropertiesToHide.add(getTableProperty("PvInclination"));
	    }
	    if (tableProperty != null && tableProperty.getInt() == 3) {
	    	tablePropertiesToHide.add(getTableProperty("PvOrientation"));
	    	tablePropertiesToHide.add(getTableProperty("PvInclination"));
	    }
	    
	    TableProperty myTableProperty = getTableProperty("PVTCollectorNorm");
	    
		if (myTableProperty != null && myTableProperty.getInt() == 0) {
	    	tablePropertiesToHide.add(getTableProperty("PVTCollectorAshrae"));
	    	tablePropertiesToHide.add(getTableProperty("PVTCollectorAshrae.SpfNr"));
	    	tablePropertiesToHide.add(getTableProperty("PVTCollectorAshrae.PVTCollectorType"));
	    	tablePropertiesToHide.add(getTableProperty("PVTCollectorAshrae.ModuleType"));
	    	tablePropertiesToHide.add(getTableProperty("PVTCollectorAshrae.ModuleNominalPower"));
	    	tablePropertiesToHide.add(getTableProperty("PVTCollectorAshrae.ModuleGrossArea"));
	    }
	    if (myTableProperty != null && myTableProperty.getInt() == 1) {
	    	tablePropertiesToHide.add(getTableProperty("PVTCollector"));
	    	tablePropertiesToHide.add(getTableProperty("PVTCollector.SpfNr"));
	    	tablePropertiesToHide.add(getTableProperty("PVTCollector.PVTCollectorType"));
	    	tablePropertiesToHide.add(getTableProperty("PVTCollector.ModuleType"));
	    	tablePropertiesToHide.add(getTableProperty("PVTCollector.ModuleNominalPower"));
	    	tablePropertiesToHide.add(getTableProperty("PVTCollector.ModuleGrossArea"));
	    }	    
	    
	    tablePropertiesToHide.add(getTableProperty("PvCableLossMethod"));	    	
	    if (getInt("PvCableLossMethod") == 1)
	    	tablePropertiesToHide.add(getTableProperty("PvCableLossFactor"));
	    
	    if (getInt("PvNumberOfLayouts") < 3) {
	    	tablePropertiesToHide.add(getTableProperty("(Inverter)Inverter3"));
	    	tablePropertiesToHide.add(getTableProperty("PvParallelInverters3"));
	    }
	    if (getInt("PvNumberOfLayouts") < 2) {
	    	tablePropertiesToHide.add(getTableProperty("(Inverter)Inverter2"));
	    	tablePropertiesToHide.add(getTableProperty("PvParallelInverters2"));
	    }
	    for (int layoutIndex = getInt("PvNumberOfLayouts") + 1; layoutIndex <= MAX_NUMBER_OF_LAYOUTS; layoutIndex++) 
	        for (int trackerIndex = 1; trackerIndex <= MAX_NUMBER_OF_MPP_TRACKERS; trackerIndex++) {
	        	tablePropertiesToHide.add(getTableProperty("PvParallelStrings" + layoutIndex + "Tr" + trackerIndex));
	        	tablePropertiesToHide.add(getTableProperty("PvModulesPerString" + layoutIndex + "Tr" + trackerIndex));
	        }
	    for (int layoutIndex = 1; layoutIndex <= getInt("PvNumberOfLayouts"); layoutIndex++) 
	        for (int trackerIndex = getInt("(Inverter)Inverter" + layoutIndex + ".MppTrackers") + getInt("(Inverter)Inverter" + layoutIndex + ".MppTrackers2"); 
	        		trackerIndex < MAX_NUMBER_OF_MPP_TRACKERS; trackerIndex++) {
	        	tablePropertiesToHide.add(getTableProperty("PvParallelStrings" + layoutIndex + "Tr" + (trackerIndex + 1)));
	        	tablePropertiesToHide.add(getTableProperty("PvModulesPerString" + layoutIndex + "Tr" + (trackerIndex + 1)));
	        }
	    return tablePropertiesToHide;    
	}
	
	/**
	 * Its per-step value is scaled by aperture area under EN and by gross area under ASHRAE in
	 * initialiseTimestep.
	 */
	public DisplayProperty getIrradianceGrossTotalArea() {
		return mEndEnergy;
	}

	public DisplayProperty getFieldEnergy() {
		return mPvFieldEnergy;
	}
	
	public DisplayProperty getInverterEnergy() {
		return mPvInverterEnergy;
	}

	public DisplayProperty getCableLosses() {
		return mPvCableLosses;
	}

	public DisplayProperty getImpededCO2() {
		return mPvImpededCO2;
	}
	
	/**
	 * Value from the last updateAreas call; it feeds the performance ratio in terminateSimulation.
	 */
	public float getFieldGrossArea() {
		return mFieldGrossArea;
	}

	public DisplayProperty getApertureArea() {
		return mApertureAreaDispProp;
	}
	
	public float getFieldNominalPower() {
		return mFieldNominalPower;
	}

	/**
	 * Limits the Fuel catalog to electricity rows; every other catalog gets an empty statement.
	 */
	@Override
	public String getCatalogFilterStatement(String catalogName) {
		String filterStatement = "";
		if (catalogName.equalsIgnoreCase("Fuel"))
			filterStatement = "IsElectricity = 1";
		return filterStatement;
	}

	/**
	 * Result reads "<name> <description>: <power> <unit>, <count> x <catalog name>", with the
	 * description left out when null or empty. The count is cast to int, so 12.7 modules show as
	 * 12.
	 */
	@Override
	public String getTypeDescritptionName() {
		String description = Trans.v(getString("Description"));
		String catalogueName = Trans.v(getString(getCatalog() + ".Name"));
		String power = getTableProperty("PvTotalNominalPower").getTranslatedValue() + " " + getTableProperty("PvTotalNominalPower").getDisplayUnit();
		int stringCount = (int) getFloatBaseUnit("PvNumberOfModules");
		return Trans.v(mName)+ (description != null && description.length() > 0 ? " " + description : "") + ": " + power + ", " + stringCount + " x " + catalogueName;
	}	

	@Override
	public DisplayProperty getRadiationOntoCollector() {
		return mRadiationOntoCollector;
	}
	@Override
	public DisplayProperty getBeamOntoCollector() {
		return mBeamOntoCollector;
	}
	@Override
	public DisplayProperty getDiffusOntoCollector() {
		return mDiffuseOntoCollector;
	}

	/**
	 * Null until build() or synchronizePvModel has run on this instance.
	 */
	public PvGridConnectedSeries getModel() {
		return mPvModel;
	}

	/**
	 * Replaces the environment that initialiseSimulation uses; a later build() sets it again from
	 * the project location.
	 */
	public void setExteriorEnvironment(ExteriorEnvironment e) {
		mExteriorEnvironment = e;
	}
	
	@Override
	public boolean isUsableWithCurrentVersion() {
		return AppearanceFactory.getInstance().getAppearanceCharacteristic().isPhotovolaicThermalEnabled();
	}
	
	public List<Cable> getCableList() {
		return mCableList;
	}
	
	public void setCableList(List<Cable> cableList) {
		mCableList = cableList;
	}

	/**
	 * Read from the current norm's catalog on each call rather than from the cached mIAMDiffuse.
	 */
	@Override
	public float getIAMDiffuse() {
		float IAMDiffuse = 0.0F;
		switch (mPVTCollectorNorm) {
		case En :
			IAMDiffuse = getFloatBaseUnit("PVTCollector.IamFactorDiffuse");
			break;
		case Ashrae :
			IAMDiffuse = getFloatBaseUnit("PVTCollectorAshrae.IamFactorDiffuse");
			break;
		}
		return IAMDiffuse;
	}

	@Override
	public float getCollectorType() {
		return (float)mPVTCollectorType;
	}

	/**
	 * After default deserialization, migrates layout data from older files unless the variant is
	 * null or being copied. Below 5005000000 the single-inverter values go to layout 1: modules
	 * per string = modules / parallel strings, e.g. 20 and 2 give 10, copied into each used
	 * tracker column. Below 5006000000 each layout's per-string values are copied into its tracker
	 * columns. updateModulesPerString always runs last.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		// Reapplies the short name on a deserialized property.
		if (mRadiationOntoCollector != null)
			mRadiationOntoCollector.setShortName("Esol");
		
		if (mVariant != null
				&& !mVariant.isBeingCopyied()
				&& VersionNumber.getFileVersionNumber() < 5005000000l) {
			setInt("PvNumberOfLayouts", 1);
			setLong("(Inverter)Inverter1", getLong("Inverter"));
	        // Gives any missing inverter property among the three layouts the id 1.
	        for (int index = 1; index <= 3; index++) 
	        	if (getTableProperty("(Inverter)Inverter" + index) == null)
	        		setLong("(Inverter)Inverter" + index, 1l);
			setFloatBaseUnit("PvParallelInverters1", getFloatBaseUnit("PvParallelInverters"));
			setFloatBaseUnit("PvModulesPerString1Tr1", getFloatBaseUnit("PvNumberOfModules") / getFloatBaseUnit("PvParallelStrings"));
			setFloatBaseUnit("PvParallelStrings1Tr1", getFloatBaseUnit("PvParallelStrings"));
			if (getTableProperty("MppTrackersUsed")!= null) {
				int max = Math.min(getInt("MppTrackersUsed"), getInt("(Inverter)Inverter1.MppTrackers"));
				for (int i = 1; i <= max; i++) {
					setFloatBaseUnit("PvModulesPerString1Tr" + i, getFloatBaseUnit("PvNumberOfModules") / getFloatBaseUnit("PvParallelStrings"));
					setFloatBaseUnit("PvParallelStrings1Tr" + i, getFloatBaseUnit("PvParallelStrings"));
				}
			}
		} else if (mVariant != null
				&& !mVariant.isBeingCopyied()
				&& VersionNumber.getFileVersionNumber() < 5006000000l) {
			if (getTableProperty("MppTrackersUsed1") != null) {
				for (int i = 1; i <= getInt("PvNumberOfLayouts"); i++) {
					// At least one tracker column per layout is filled, even when fewer are
					// recorded as used.
					int max = Math.max(Math.min(getInt("MppTrackersUsed" + i), getInt("(Inverter)Inverter" + i + ".MppTrackers")), 1);
					for (int j = 1; j <= max; j++) {
						setFloatBaseUnit("PvModulesPerString" + i + "Tr" + j, getFloatBaseUnit("PvModulesPerString" + i));
						setFloatBaseUnit("PvParallelStrings" + i + "Tr" + j, getFloatBaseUnit("PvParallelStrings" + i));
					}
				}
			} else if (getTableProperty("PvParallelStrings") != null && getTableProperty("PvNumberOfModules") != null) {
				setFloatBaseUnit("PvModulesPerString1Tr1", getFloatBaseUnit("PvNumberOfModules") / getFloatBaseUnit("PvParallelStrings"));
				setFloatBaseUnit("PvParallelStrings1Tr1", getFloatBaseUnit("PvParallelStrings"));
			}
		}
		updateModulesPerString();
	}
	
	/**
	 * Returns the catalog prefix for norm index 0 or 1 and null for any other value.
	 */
	private String getCatalogName() {
		if (getInt ("PVTCollectorNorm") == 0) 
			return "PVTCollector";
		else if (getInt ("PVTCollectorNorm") == 1) 
			return "PVTCollectorAshrae";
		else 
			return null;
	}

	@Override
	public DisplayProperty getACEnergy() {
		return getInverterEnergy();
	}
	
	/**
	 * No reactive or apparent energy is tracked; callers receive null.
	 */
	@Override
	public DisplayProperty getACReactiveEnergy() {		
		return null;
	}

	@Override
	public DisplayProperty getACApparentEnergy() {
		return null;
	}

}
