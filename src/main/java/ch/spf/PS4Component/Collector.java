/*
 * Simulates a solar collector field as a source component, with parameter sets for three test
 * norms (En, Ashrae, China) chosen through the "CollectorNorm" table property. actualise and
 * updateAreas keep the module count and the gross, aperture and absorber totals consistent with
 * one chosen reference value. build reads the catalog entry of the active norm and sets up fluid
 * geometry, heat-loss coefficients and incidence angle modifier (IAM) curves. initialiseSimulation
 * loads hourly plane irradiance. In each step initialiseTimestep scales irradiance by area,
 * getResistance passes efficiency and loss resistance to the source interface, and
 * terminateTimestep writes outputs and stores the inflow temperature that the next step uses. It
 * also feeds the gross heat gain table and the ASHRAE flowrate correction model.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.ResultGui.GrossHeatGainModel.GrossHeatGainCalculationException;
import ch.spf.PS4Gui.ResultGui.GrossHeatGainModel.GrossHeatGainCollector;
import ch.spf.PS4Gui.ResultGui.GrossHeatGainModel.GrossHeatGainModel;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.fluid.LumpedHeatElement;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import ch.spf.PS4Project.MathLibrary;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;
import ch.spf.database.HSQLDatabaseConnector;

import com.telralix.commons.thermal.collector.AshraeFlowrateCorrectionCollector;
import com.telralix.commons.thermal.collector.AshraeFlowrateCorrectionModel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The Collector class represents a collector field, containing all kinds of
 * collectors.
 *
 */
public class Collector extends SourceVariantElement implements IamCalculation, Serializable, GrossHeatGainCollector, AshraeFlowrateCorrectionCollector {
	/**
	 * Version number of the serializable class.
	 */
	static final long serialVersionUID = 42L;
	/**
	 * Reynold number of fluid at collector.
	 */
	private DisplayProperty mReynoldsNumber;
	/**
	 * Outflow temperature.
	 */
	private DisplayProperty mOutflowTemperature;
	/**
	 * Operating temperature.
	 */
	private DisplayProperty mOperatingTemperature;
	/**
	 * Stagnation time.
	 */
	private DisplayProperty mStagnationTime;
	/**
	 * Stagnation days.
	 */
	private DisplayProperty mStagnationDays;
	/**
	 * Frozen time.
	 */
	private DisplayProperty mFrozenTime;
	/**
	 * Aperture area.
	 */
	private DisplayProperty mApertureAreaDispProp;
	/**
	 * Total irradiation onto collector.
	 */
	private DisplayProperty mRadiationOntoCollector;
	/**
	 * Irradiance onto collector surface.
	 */
	private DisplayProperty mIrradianceOntoCollector;
	/**
	 * Beam irradiation onto collector.
	 */
	private DisplayProperty mBeamOntoCollector;
	/**
	 * Diffuse irradiation onto collector.
	 */
	private DisplayProperty mDiffuseOntoCollector;
	/**
	 * Collector efficiency.
	 */
	private DisplayProperty mCollectorEfficency;
    /**
     * Back end display content.
     */
    private List<DisplayProperty> mGrossHeatGainRadiationList;
    /**
     * Back end display content.
     */
    private List<DisplayProperty> mGrossHeatGainList;

	/**
	 * Current exterior environment.
	 */
	private transient ExteriorEnvironment mExteriorEnvironment;
	/**
	 * Inclination angle.
	 */
	private transient float mInclination;
	/**
	 * Cosinus value of inclination angle.
	 */
	private transient float mCosInclination;
	/**
	 * Orientation angle.
	 */
	private transient float mOrientation;
	/**
	 * Rotation angle.
	 */
	private transient float mRotation;
	/**
	 * Collector type of the selected catalog entry.
	 */
	private transient int mCollectorType;
	// Iam model
	/**
	 * Iam horizontal model type: 0 = from formula values with exponent (cosinus),
	 * 1 = spline interpolation, 2 = linear interpolation, 3 = from formula values
	 * with exponent.
	 */
	private transient int mIamType[];
    // TODO At the moment Iam models for Ashrae, China is configured identically to En!!
	/**
	 * Iam horizontal azimuth.
 	 */
	private transient float mIamAzimuth[];
	/**
	 * Iam vertical elevations.
	 */
	private transient float mIamElevation[][];
	/**
	 * Iam vertical values.
	 */
	private transient float mIamValue[][];
	/**
	 * Iam exponent for cosinus value type iam model.
	 */
	private transient float mIamExponent[];
	/**
	 * Iam spline values for interpolation.
	 */
	private transient float mIamSpline[][];

	/**
	 * Gross area of collector.
	 */
    private transient float mGrossArea = 0;
	/**
	 * Aperture area of collector.
	 */
    private transient float mApertureArea = 0;
	/**
	 * Absorber area of collector.
	 */
    private transient float mAbsorberArea = 0;
	/**
	 * Number of modules in collector
	 */
    private transient float mNumberOfModules = 0;
    /**
	 * Optical efficiency derived from the laminar and turbulent values.
	 */
	private transient float mEta0;
	/**
	 * EN12975 parameter b0 difference.
	 */
	private transient float mEtaDiff;
	/**
	 * Ratio of the hourly released energy to the irradiation.
	 */
	private transient float mCollectorIamEfficiency;

	/**
	 * Standard: use calculated polar diagram or read from file.
	 */
	private transient boolean mUseIamFile = false;
	/**
	 * Incidence angle modifier table read from a file.
	 */
	private transient float mIamTable[][];

	/**
	 * Heat loss parameter including the wind portion.
	 */
	private transient float mKAParam;

	// for En Collector
	/**
	 * EN12975 parameter A1 without wind times aperture area.
	 */
	private transient float mA1NoWind;
	/**
	 * EN12975 parameter A1 with wind times aperture area.
	 */
	private transient float mA1WithWind;
	/**
	 * EN12975 parameter A2 times aperture area.
	 */
	private transient float mA2;
	/**
	 * Portion of wind parameter.
	 */
	private transient float mWindPortion;
	/**
	 * Optical efficiency at laminar flow (EN12975).
	 */
	private transient float mEta0Laminar;
	/**
	 * Optical efficiency at turbulent flow (EN12975).
	 */
	private transient float mEta0Turbulent;
    /**
	 * Opt. Eff. of cold collector (EN12975).
	 */
	private transient Float mBu_coldCollector;
	/**
	 * EN12975 parameter A1 without wind of cold collector times aperture area.
	 */
	private transient Float mB1_coldCollector;
	/**
	 * EN12975 parameter A1 with wind of cold collector times aperture area.
	 */
	private transient Float mB2_coldCollector;

	/**
	 * Collector tracking mode.
	 */
	private transient int mCollectorTracking = 0;

	/**
	 * Diffuse IAM factor.
	 */
	private transient float mIAMDiffuse;

	/**
	 * Ashrae parameter eta0.
	 */
	private transient float mEta0Ashrae;
	/**
	 * Ashrae parameter A1 without wind.
	 */
	private transient float mA1AshraeNoWind;
	/**
	 * Ashrae parameter A1 with wind.
	 */
	private transient float mA1AshraWithWind;
	/**
	 * Ashrae parameter A2.
	 */
	private transient float mA2Ashrae;

	/**
	 * China-GB parameter eta0.
	 */
	private transient float mEta0China;
	/**
	 * China-GB parameter A1 without wind.
	 */
	private transient float mA1ChinaNoWind;
	/**
	 * China-GB parameter A1 with wind.
	 */
	private transient float mA1ChinaWithWind;
	/**
	 * China-GB parameter A2.
	 */
	private transient float mA2China;

	/**
	 * Last inflow temperature.
	 */
	private transient float mLastInflowTemperature;

	/**
	 * Collector norm enum.
	 */
	public enum CollectorNorm {
		/**
		 * Ordinals matter: the constructor and setCollectorNorm compare the stored "CollectorNorm"
		 * integer with ordinal(), and getTablePropertiesToHide uses the literals 0, 1 and 2, so
		 * reordering these constants would change the norm that stored projects resolve to.
		 */
		En, Ashrae, China
	};

	/**
	 * Collector norm.
	 */
	private CollectorNorm mCollectorNorm;

	/**
	 * ASHRAE flowrate correction of the collector efficiency.
	 */
	private transient AshraeFlowrateCorrectionModel mAshraeFlowrateCorrection;

	/**
	 * The standard constructor with no arguments initializes the collector.
	 */
	public Collector() {
		super("", "Collector", "Collector", 0); //transarg
		mCatalogDeserialize = "Collector";
		// Must run before the branch below, which tests mCollectorNorm; it also sets mName and
		// mCatalog to the prefix of the active norm.
		setCollectorNorm();
		if (mCollectorNorm == CollectorNorm.En) {
			// Each norm has its own catalog reference property ("Collector", "CollectorAshrae",
			// "CollectorChina"), the same prefixes that build and updateAreas use to read
			// per-module values. Only the active norm gets a default entry.
			setLong("Collector", AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultEnCollectorId());
		}
		else if (getTableProperty("CollectorNorm").getInt() == CollectorNorm.Ashrae.ordinal()) {
			setLong("CollectorAshrae", AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultAshraeCollectorId());
		}
		else if (getTableProperty("CollectorNorm").getInt() == CollectorNorm.China.ordinal()) {
			setLong("CollectorChina", AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultChinaCollectorId());
		}
		// Ports are attached only when the list is empty, so no second set is added.
		if (mVariantElementPortList.size() == 0)
			attachVariantElementPorts();
		mLoopTypeBinary = 1;
		mFluidProposal = 2L;
		mTemperature.setName("MeanTemperature");
		mEndEnergy.setName("IrradianceCollectorArea");
		mEndEnergy.setShortName("Esol");
		mReleasedEnergy.setName("CollectorFieldYield");
		mReleasedEnergy.setShortName("Qsol");
		mStatus.setControllable(false);
		setBoolean("Ambient", true);
		// These display properties are the per-step outputs that terminateTimestep writes;
		// readObject recreates the same set when a stored object lacks them.
		mReynoldsNumber = new DisplayProperty("ReynoldsNumber", "Re", "", this); //transarg
		mReynoldsNumber.setNonZero(true);
		mOutflowTemperature = new DisplayProperty("OutflowTemperature", "°C", this); //transarg
		mOutflowTemperature.setNonZero(true);
		mOperatingTemperature = new DisplayProperty("OperatingTemperature", "°C", this); //transarg
		mOperatingTemperature.setNonZero(true);
		mOperatingTemperature.setControllable(false);
		mStagnationTime = new DisplayProperty("StagnationTime", "%", this); //transarg
		mStagnationTime.setAnalog(false);
		mStagnationTime.setControllable(false);
        mStagnationDays = new DisplayProperty("StagnationDays", "Tag", this); //transarg
        mStagnationDays.setAnalog(false);
        mStagnationDays.setInput(false);
        mStagnationDays.setIsVisibleInGraph(false);
        mStagnationDays.setControllable(false);
		mFrozenTime = new DisplayProperty("FrozenTime", "%", this); //transarg
		mFrozenTime.setAnalog(false);
		mFrozenTime.setControllable(false);
		mApertureAreaDispProp = new DisplayProperty("ApertureAreaDispProp", "m2", this); //transarg
		mApertureAreaDispProp.setNonZero(true);
		mRadiationOntoCollector = new DisplayProperty("RadiationOntoCollector", "W", this); //transarg
		mIrradianceOntoCollector = new DisplayProperty("IrradianceOntoCollector", "W/m2", this); //transarg
		mRadiationOntoCollector.setTimeAverage(false);
		mBeamOntoCollector = new DisplayProperty("BeamOntoCollector", "W", this); //transarg
		mBeamOntoCollector.setTimeAverage(false);
		mDiffuseOntoCollector = new DisplayProperty("DiffusOntoCollector", "W", this); //transarg
		mDiffuseOntoCollector.setTimeAverage(false);
		mCollectorEfficency = new DisplayProperty("CollectorEfficency", "%", this); //transarg
		mCollectorEfficency.setShortName("Qsol / Esol");
	}

	/**
	 * Makes all necessary actions when component data was changed and derives
	 * the area reference type from the changed area value.
	 *
	 * @throws ValidationUserException
	 */
	@Override
	public void actualise() throws ValidationUserException {
		// Runs after each edit of component data. It first fixes the norm, then detects which
		// total the user changed, and finally recomputes all totals through updateAreas.
		super.actualise();
		setCollectorNorm();
		String strGross, strAperture, strAbsorber;
		// Ashrae and China catalogs have no absorber area, so the absorber total is compared
		// against the aperture total under those norms.
		if (mCollectorNorm == CollectorNorm.En) {
			strGross = "GrossTotalArea";
			strAperture = "ApertureTotalArea";
			strAbsorber = "AbsorberTotalArea";
		} else if (mCollectorNorm == CollectorNorm.Ashrae) {
			strGross = "GrossTotalArea";
			strAperture = "ApertureTotalArea";
			strAbsorber = "ApertureTotalArea";
		} else {
			strGross = "GrossTotalArea";
			strAperture = "ApertureTotalArea";
			strAbsorber = "ApertureTotalArea";
		}
		// The cached fields hold the totals written by the last updateAreas, so any difference
		// here means the user edited a value in the table. Gross is tested first, then aperture,
		// absorber and module count, and the first changed one becomes the reference. Example:
		// cached aperture 9.2, table now 12, gross unchanged: AreaReferenceType becomes 1.
		if (getFloatBaseUnit(strGross) != mGrossArea
				|| getFloatBaseUnit(strAperture) != mApertureArea
				|| getFloatBaseUnit(strAbsorber) != mAbsorberArea
				|| getFloatBaseUnit("NumberOfModules") != mNumberOfModules) {
			// The "> 0" guards stop a zero cache from picking an area. The caches are transient
			// and start at 0 after construction or deserialization, so on the first call only a
			// changed module count can select type 3.
			if (mGrossArea > 0 && getFloatBaseUnit(strGross) != mGrossArea)
				setInt("AreaReferenceType", 0); // Gross area
			else if (mApertureArea > 0 && getFloatBaseUnit(strAperture) != mApertureArea)
				setInt("AreaReferenceType", 1); // Aperture area
			else if (mAbsorberArea > 0 && getFloatBaseUnit(strAbsorber) != mAbsorberArea)
				setInt("AreaReferenceType", 2); // Absorber area
			else if (getFloatBaseUnit("NumberOfModules") != mNumberOfModules)
                setInt("AreaReferenceType", 3); // Number Of Modules
			}
		// Runs even when nothing changed, so the totals are always re-derived from the current
		// per-module catalog values, for example after another catalog entry was chosen.
		updateAreas();
	}

	/**
	 * Recomputes the number of modules from the reference area and updates all total areas.
	 */
	public void updateAreas() {
		// Names of the per-module area properties of the selected catalog entry. Under Ashrae and
		// China the absorber name again points to the aperture area.
		String GrossArea, ApertureArea, AbsorberArea;
		if (mCollectorNorm == CollectorNorm.En) {
			GrossArea = "Collector.GrossArea";
			ApertureArea = "Collector.ApertureArea";
			AbsorberArea = "Collector.AbsorberArea";
		} else if (mCollectorNorm == CollectorNorm.Ashrae) {
			GrossArea = "CollectorAshrae.GrossArea";
			ApertureArea = "CollectorAshrae.ApertureArea";
			AbsorberArea = "CollectorAshrae.ApertureArea";
		} else {
			GrossArea = "CollectorChina.GrossArea";
			ApertureArea = "CollectorChina.ApertureArea";
			AbsorberArea = "CollectorChina.ApertureArea";
		}
		// The module count is the chosen total divided by the per-module value. Example: type 1,
		// ApertureTotalArea 10, module aperture 2.3 gives 4.348 modules. Any other
		// AreaReferenceType leaves the previous mNumberOfModules in place.
		switch (getInt("AreaReferenceType")) {
		case 0:
			mNumberOfModules = getFloatBaseUnit("GrossTotalArea") / getFloatBaseUnit(GrossArea);
			break;
		case 1:
			mNumberOfModules = getFloatBaseUnit("ApertureTotalArea") / getFloatBaseUnit(ApertureArea);
			break;
		case 2:
			mNumberOfModules = getFloatBaseUnit("AbsorberTotalArea") / getFloatBaseUnit(AbsorberArea);
			break;
        case 3:
            mNumberOfModules = getFloatBaseUnit("NumberOfModules");
            break;
			}
		// Unless broken modules are enabled, a fractional count is rounded with Math.round, so
		// 4.348 becomes 4 and 4.5 becomes 5.
		if (mNumberOfModules != Math.floor(mNumberOfModules) && !AppearanceFactory.getInstance().getAppearanceCharacteristic().isBrokenModuleEnabled()) {
			mNumberOfModules = Math.round(mNumberOfModules);
		}
		// After this point the count and all three totals are derived from one value, and the
		// caches equal the table, so the next actualise sees no change unless the user edits
		// again. Example: 4 modules of 2.3 m² aperture give ApertureTotalArea 9.2.
		setFloatBaseUnit("NumberOfModules", mNumberOfModules);
		// >>> Gross Area
		mGrossArea = mNumberOfModules * getFloatBaseUnit(GrossArea);
		setFloatBaseUnit("GrossTotalArea", mGrossArea);
		// >>> Aperture Area
		mApertureArea = mNumberOfModules * getFloatBaseUnit(ApertureArea);
		setFloatBaseUnit("ApertureTotalArea", mApertureArea);
		// >>> Absorber Area
		mAbsorberArea = mNumberOfModules * getFloatBaseUnit(AbsorberArea);
		setFloatBaseUnit("AbsorberTotalArea", mAbsorberArea);
	}

	/**
	 * Makes all initial calculations before a simulation starts.
	 *
	 * @see Collector#initialiseSimulation(boolean)
	 */
	@Override
	public void build() {
		// Must be called before initialiseSimulation and the time-step methods. It fills every
		// transient field they read: environment, angles, norm parameters, fluid element set-up
		// and IAM curves.
		build(1, false, false, 1);
        attachPort(0, new int[]{0, 1});
		setCollectorNorm(); // re-actualise
		float numberOfModules = getFloatBaseUnit("NumberOfModules");
        // Catches a fractional count that reached the table without actualise. A warning is added,
        // updateAreas rounds the count, and the rounded value is read back for all later area
        // products.
        if (numberOfModules != Math.floor(numberOfModules) && !AppearanceFactory.getInstance().getAppearanceCharacteristic().isBrokenModuleEnabled()) {
			mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.NumberOfModulesChanged, this));
			updateAreas();
			numberOfModules = getFloatBaseUnit("NumberOfModules");
			}
		// Kept for initialiseSimulation, getMeteoTemperature and computePlaneIrradiance. Those
		// methods depend on build having run first, since the field is transient.
		mExteriorEnvironment = mVariant.getProject().getLocation().getExteriorEnvironment();
        mInclination = getFloatBaseUnit("Inclination");
        mCosInclination = (float) Math.cos(mInclination);
        mOrientation = getFloatBaseUnit("Orientation");
		mCollectorTracking = getTableProperty("CollectorTracking").getInt();
		mWindPortion = getFloatBaseUnit("WindPortion");
		float[] mIamAzimuthAngle, mIamElevationAngle, mIamValueAngle;
		if (mCollectorNorm == CollectorNorm.En) {
			mRotation = getFloatBaseUnit("Rotation");
            // Only the En norm adds a quarter turn for collectors whose axis is not north–south.
            // Example: Rotation 10 with NSisAxis 0 gives 100 degrees before conversion to radians;
            // with NSisAxis 1 it stays 10.
            mRotation += 90 * (1 - getInt("Collector.NSisAxis"));
			mRotation = (float) Math.toRadians(mRotation);
			mCollectorType = getInt("Collector.CollectorType");
			mEta0Laminar = getFloatBaseUnit("Collector.Eta0Laminar");
			mEta0Turbulent = getFloatBaseUnit("Collector.Eta0Turbulent");
			// getResistance later uses mEta0 + 3·mEtaDiff·(1 − 1/(1 + Re/2000)). Example: laminar
			// 0.78 and turbulent 0.80 give mEta0 0.76 and mEtaDiff 0.02, so Re 0 yields 0.76 and
			// Re 2000 yields 0.79.
			mEta0 = 2 * mEta0Laminar - mEta0Turbulent;
			mEtaDiff = mEta0Turbulent - mEta0Laminar;
			mApertureArea = getFloatBaseUnit("Collector.ApertureArea") * numberOfModules;
			mAbsorberArea = getFloatBaseUnit("Collector.AbsorberArea") * numberOfModules;
			// ParallelTubes is a ";"-separated list of integers, and its mean sets the number of
			// parallel tubes. Example: "2;2;3" sums to 7 over 3 entries, a mean of 7/3. A
			// non-integer entry makes Integer.parseInt throw NumberFormatException.
			final String[] elements = Pattern.compile("[;]").split(getString("Collector.ParallelTubes"));
			float ParallelSum = 0;
			for (int i = 0; i < elements.length; i++) {
				ParallelSum += Integer.parseInt(elements[i]);
			}
			float parallelStrings = getFloatBaseUnit("ParallelStrings");
			// Tube length is the per-module length times the module count, split over the parallel
			// strings; the tube count is multiplied by the strings. Example: 20 m, 6 modules and 2
			// strings give 60 m per string.
			mFluidElement[0].initGeometry(getFloatBaseUnit("Collector.SingleTubeLength") * numberOfModules / parallelStrings,
					 getFloatBaseUnit("Collector.TubeInnerDiam"),
					 ParallelSum / elements.length * parallelStrings);
			// Uses the larger of the catalog volume (scaled by 1/1000 and the module count) and
			// the volume initGeometry derived from the tube geometry.
			mFluidElement[0].setVolume(Math.max(getFloatBaseUnit("Collector.Volume") / 1000 * numberOfModules, mFluidElement[0].getVolume()));      // Minimum der Leitungsverluste einhalten
			mFluidElement[0].setThermalMass(getFloatBaseUnit("Collector.DynamicMcp") * numberOfModules);
			mFluidElement[0].getGeometry().setFrictionParameters(getFloatBaseUnit("Collector.Zeta1"),
					 getFloatBaseUnit("Collector.Zeta2"),
					 getFloatBaseUnit("Collector.Roughness"));
			mLossHeatFlowInterface[0].setCollector(this);
			mGrossArea = getFloatBaseUnit("Collector.GrossArea") * numberOfModules;
			// Loss coefficients are multiplied by the field aperture area, so mKAParam and mA2 in
			// getResistance apply to the whole field, not per square metre.
			mA1NoWind = getFloatBaseUnit("Collector.A1NoWind") * mApertureArea;
			mA1WithWind = getFloatBaseUnit("Collector.A1WithWind") * mApertureArea;
			// cold collector
            mBu_coldCollector = getString("Collector.bu_coldCollector") != null ? getFloatBaseUnit("Collector.bu_coldCollector") : null;
            mB1_coldCollector = getString("Collector.b1_coldCollector") != null ? getFloatBaseUnit("Collector.b1_coldCollector") * mApertureArea : null;
            mB2_coldCollector = getString("Collector.b2_coldCollector") != null ? getFloatBaseUnit("Collector.b2_coldCollector") * mApertureArea : null;
			mIAMDiffuse = getFloatBaseUnit("Collector.IamFactorDiffuse");
			mA2 = getFloatBaseUnit("Collector.A2") * mApertureArea;
            long mCollectorCatalogId = getId("Collector.Id");
            // The IAM type list gives one model type and one azimuth per axis. The IamData arrays
            // are flat lists of (azimuth, elevation, value) points that the loop after the norm
            // branches groups by axis.
            mIamType = HSQLDatabaseConnector.getInstance().readIntArray("Collector.IamType.IamType[]", mCollectorCatalogId);
            mIamAzimuth = HSQLDatabaseConnector.getInstance().readFloatArray("Collector.IamType.Azimuth[]", mCollectorCatalogId);
            mIamAzimuthAngle = HSQLDatabaseConnector.getInstance().readFloatArray("Collector.IamData.Azimuth[]", mCollectorCatalogId);
            mIamElevationAngle = HSQLDatabaseConnector.getInstance().readFloatArray("Collector.IamData.Elevation[]", mCollectorCatalogId);
            mIamValueAngle = HSQLDatabaseConnector.getInstance().readFloatArray("Collector.IamData.Value[]", mCollectorCatalogId);
		} else if (mCollectorNorm == CollectorNorm.Ashrae) {
			mRotation = getFloatBaseUnit("Rotation");
			mRotation = (float) Math.toRadians(mRotation);
			mCollectorType = getInt("CollectorAshrae.CollectorType");
			mApertureArea = getFloatBaseUnit("CollectorAshrae.ApertureArea") * numberOfModules;
			mAbsorberArea = getFloatBaseUnit("CollectorAshrae.ApertureArea") * numberOfModules;
			mGrossArea = getFloatBaseUnit("CollectorAshrae.GrossArea") * numberOfModules;
			// collector parameter
			mEta0Ashrae = getFloatBaseUnit("CollectorAshrae.Eta0Ashrae");
			// The catalog A1 and A2 are negated and scaled by gross area, not aperture. The
			// with-wind value is the no-wind value times 1.1 for type 0, 1.05 for type 1 and 1.2
			// for any other type. Example: no-wind 50 with type 0 gives 55.
			mA1AshraeNoWind = - (getFloatBaseUnit("CollectorAshrae.A1Ashrae") * mGrossArea);
			mA1AshraWithWind = mA1AshraeNoWind * (mCollectorType == 0 ? 1.1f : (mCollectorType == 1 ? 1.05f : 1.2f));
			mA2Ashrae = - (getFloatBaseUnit("CollectorAshrae.A2Ashrae") * mGrossArea);
			mIAMDiffuse = getFloatBaseUnit("CollectorAshrae.IamFactorDiffuse");
			// hydraulics
			float[] flowrate = new float[]{0, getFloatBaseUnit("CollectorAshrae.Flowrate1"), getFloatBaseUnit("CollectorAshrae.Flowrate2") , getFloatBaseUnit("CollectorAshrae.Flowrate3")};
			float[] pressureDrop = new float[]{0, getFloatBaseUnit("CollectorAshrae.PressureDrop1"), getFloatBaseUnit("CollectorAshrae.PressureDrop2"), getFloatBaseUnit("CollectorAshrae.PressureDrop3")};
			boolean defaultValues = false;
			// If any pressure drop or the first flowrate is zero, both profiles are replaced
			// together by the fixed default table, so a partly filled catalog entry never mixes
			// entered and default points.
			for (int flowCounter = 1; flowCounter < pressureDrop.length; flowCounter++) {
				if (pressureDrop[flowCounter] == 0 || flowrate[1] == 0) {
					defaultValues = true;
					break;
				}
			}
			if (defaultValues) {
				flowrate = new float[]{0, 72, 180, 288};
				pressureDrop = new float[]{0, 262, 885, 1784};
			}
			float volume = getFloatBaseUnit("CollectorAshrae.Volume") / 1000 * numberOfModules;
			mFluidElement[0].setVolumeAndProfile(volume, flowrate, pressureDrop);
			float dynamicMcp = getFloatBaseUnit("CollectorAshrae.DynamicMcp");
			// A non-positive catalog heat capacity falls back to 10 000 per module.
			if (dynamicMcp > 0)
				mFluidElement[0].setThermalMass(dynamicMcp * numberOfModules);
			else
				mFluidElement[0].setThermalMass(10_000 * numberOfModules);

			mLossHeatFlowInterface[0].setCollector(this);
            long mCollectorCatalogId = getId("CollectorAshrae.Id");
            mIamType = HSQLDatabaseConnector.getInstance().readIntArray("CollectorAshrae.IamType.IamType[]", mCollectorCatalogId);
            mIamAzimuth = HSQLDatabaseConnector.getInstance().readFloatArray("CollectorAshrae.IamType.Azimuth[]", mCollectorCatalogId);
            mIamAzimuthAngle = HSQLDatabaseConnector.getInstance().readFloatArray("CollectorAshrae.IamData.Azimuth[]", mCollectorCatalogId);
            mIamElevationAngle = HSQLDatabaseConnector.getInstance().readFloatArray("CollectorAshrae.IamData.Elevation[]", mCollectorCatalogId);
            mIamValueAngle = HSQLDatabaseConnector.getInstance().readFloatArray("CollectorAshrae.IamData.Value[]", mCollectorCatalogId);
            // If build of the correction model throws IllegalArgumentException, building continues
            // anyway; getResistance catches the same exception from computeCorrectionRatio and
            // then uses a ratio of 1.
            mAshraeFlowrateCorrection = new AshraeFlowrateCorrectionModel(this);
            try {
                mAshraeFlowrateCorrection.build();
            } catch (IllegalArgumentException iae) {
            }
		} else {
			mRotation = getFloatBaseUnit("Rotation");
			mRotation = (float) Math.toRadians(mRotation);
			mCollectorType = getInt("CollectorChina.CollectorType");
			mApertureArea = getFloatBaseUnit("CollectorChina.ApertureArea") * numberOfModules;
			mAbsorberArea = getFloatBaseUnit("CollectorChina.ApertureArea") * numberOfModules;
			mGrossArea = getFloatBaseUnit("CollectorChina.GrossArea") * numberOfModules;
			// collector parameter
			mEta0China = getFloatBaseUnit("CollectorChina.Eta0China");
			// Same sign and wind rule as Ashrae, but scaled by aperture area instead of gross
			// area.
			mA1ChinaNoWind = - (getFloatBaseUnit("CollectorChina.A1China") * mApertureArea);
			mA1ChinaWithWind = mA1ChinaNoWind * (mCollectorType == 0 ? 1.1f : (mCollectorType == 1 ? 1.05f : 1.2f));
			mA2China = - (getFloatBaseUnit("CollectorChina.A2China") * mApertureArea);
			// hydraulics
			final String[] elements = Pattern.compile("[;]").split(getString("CollectorChina.ParallelTubes"));
			float ParallelSumChina = 0;
			for (int i = 0; i < elements.length; i++) {
				ParallelSumChina += Integer.parseInt(elements[i]);
			}
			float parallelStrings = getFloatBaseUnit("ParallelStrings");
			mFluidElement[0].initGeometry(getFloatBaseUnit("CollectorChina.SingleTubeLength") * numberOfModules / parallelStrings,
					getFloatBaseUnit("CollectorChina.TubeInnerDiam"),
					ParallelSumChina / elements.length * parallelStrings);
			mFluidElement[0].setVolume(Math.max(getFloatBaseUnit("CollectorChina.Volume") / 1000 * numberOfModules, mFluidElement[0].getVolume()));      // Minimum der Leitungsverluste einhalten
			mFluidElement[0].setThermalMass(getFloatBaseUnit("CollectorChina.DynamicMcp") * numberOfModules);
			mFluidElement[0].getGeometry().setFrictionParameters(getFloatBaseUnit("CollectorChina.Zeta1"),
					getFloatBaseUnit("CollectorChina.Zeta2"),
					getFloatBaseUnit("CollectorChina.Roughness"));
			mLossHeatFlowInterface[0].setCollector(this);
            long mCollectorCatalogId = getId("CollectorChina.Id");
            mIamType = HSQLDatabaseConnector.getInstance().readIntArray("CollectorChina.IamType.IamType[]", mCollectorCatalogId);
            mIamAzimuth = HSQLDatabaseConnector.getInstance().readFloatArray("CollectorChina.IamType.Azimuth[]", mCollectorCatalogId);
            mIamAzimuthAngle = HSQLDatabaseConnector.getInstance().readFloatArray("CollectorChina.IamData.Azimuth[]", mCollectorCatalogId);
            mIamElevationAngle = HSQLDatabaseConnector.getInstance().readFloatArray("CollectorChina.IamData.Elevation[]", mCollectorCatalogId);
            mIamValueAngle = HSQLDatabaseConnector.getInstance().readFloatArray("CollectorChina.IamData.Value[]", mCollectorCatalogId);
		}
        // One curve per IAM axis is built, with as many axes as there are entries in the IamType
        // array; computeAxisIam indexes all four arrays by the axis.
        mIamElevation = new float[mIamType.length][];
        mIamValue = new float[mIamType.length][];
        mIamExponent = new float[mIamType.length];
        mIamSpline = new float[mIamType.length][];
        // The first pass counts the data points whose azimuth matches this axis. Example: azimuth
        // data {0, 0, 90} with axis azimuth 0 gives count 2.
        for (int i = 0; i < mIamType.length; i++) {
            int count = 0;
            for (int l = 0; l < mIamAzimuthAngle.length; l++) {
                if (mIamAzimuth[i] == mIamAzimuthAngle[l]) {
                    count++;
                }
            }
            // Two slots are added for the fixed end points (0°, 1) and (90°, 0). The catalog
            // points are placed between them in the order they are stored.
            mIamElevation[i] = new float[count + 2];
            mIamValue[i] = new float[count + 2];
            int j = 0;
            // cos(iam) == 1 for iam == 0
            mIamElevation[i][j] = 0.f;
            mIamValue[i][j++] = 1.f;
            for (int l = 0; l < mIamAzimuthAngle.length; l++) {
                if (mIamAzimuth[i] == mIamAzimuthAngle[l]) {
                    mIamElevation[i][j] = mIamElevationAngle[l];
                    mIamValue[i][j++] = mIamValueAngle[l];
                }
            }
            // cos(iam) == 0 for iam == 90
            mIamElevation[i][j] = 90.f;
            mIamValue[i][j] = 0.f;
            // Types 0 and 3 fit an exponent n through the first catalog point, so that 1 −
            // tan(e/2)^n equals its value. Example: 50° with value 0.95 gives tan 25° = 0.466, n =
            // ln 0.05 / ln 0.466 ≈ 3.93. Values of 1 or more are replaced by 0.97 because ln(1 −
            // v) needs a positive argument.
            if (mIamType[i] == 0 || mIamType[i] == 3) {
                if (mIamValue[i][1] >= 1) {
                    mIamValue[i][1] = (float) 0.97;
                }
                mIamExponent[i] = (float) (Math.log(1.f - mIamValue[i][1]) / Math.log(Math.tan(Math.toRadians(mIamElevation[i][1]) / 2.)));
            } else {
                // Other types keep spline coefficients over the full point list including both end
                // points; type 2 (linear) computes them too, but computeAxisIam does not read
                // them.
                mIamSpline[i] = MathLibrary.cubicSpline(mIamElevation[i], mIamValue[i]);
            }
        }
		// The IAM table from a file replaces the polar model in computeIam only when the file
		// could be read.
		mUseIamFile = getBoolean("UseIamFile");
		if (mUseIamFile) {
			mIamTable = PS4Gui.readArrayFromFile(PS4Gui.getPathIam() + getString("IamFile"), false);
			mUseIamFile = mIamTable != null;
			// The read failed, so a 91×91 table over incidence and azimuth degrees is computed and
			// written out. Because mUseIamFile is already false, computeIam takes the model branch
			// while filling it, and later calls keep using the model, not this table.
			if (!mUseIamFile) {
				// file not readable: compute the table and write it out
				mIamTable = new float[91][91];
				for (int i = 0; i <= 90; i++) {
					for (int j = 0; j <= 90; j++)
						mIamTable[i][j] = computeIam(new float[]{(float) Math.cos(Math.toRadians(i)),
                                (float) Math.toRadians(i), (float) Math.toRadians(j)});
				}
				PS4Gui.writeArrayToFile(PS4Gui.getPathIam() + "IamOutput.dat", "Iam-Source=" + (mUseIamFile ? "File" : "Code"), mIamTable);
			}
		}
		// back end grid content
		if (mGrossHeatGainRadiationList == null) {
			mGrossHeatGainRadiationList = new ArrayList<>();
			DisplayProperty Gh = new DisplayProperty("RadiationOntoCollector", "Gh", "W/m2", this);
			Gh.setShowMinMax(false);
			mGrossHeatGainRadiationList.add(Gh);
			DisplayProperty Dh = new DisplayProperty("DiffusOntoCollector", "Dh", "W/m2", this);
			Dh.setShowMinMax(false);
			mGrossHeatGainRadiationList.add(Dh);
		}
		if (mGrossHeatGainList == null) {
			mGrossHeatGainList = new ArrayList<>();
			// Ten gross heat gain entries; computeGrossHeatGainTable fills entry k from row k + 1
			// of the calculated table.
			for (int i = 0; i < 10; i++) {
				DisplayProperty displayProperty = new DisplayProperty("GrossHeatGain" + i, Trans.v("GrossHeatGain" + i + "Short"), "W/m2", this);
				displayProperty.setHideMin(true);
				displayProperty.setShowMinMax(false);
				mGrossHeatGainList.add(displayProperty);
			}
		}
	}

	/**
	 * Makes all necessary actions before a simulation starts and loads the
	 * hourly irradiance onto the collector plane.
	 *
	 * @param componentCalculationFrequency passed to the timestep values.
	 * @throws SimulationUserException
	 */
	@Override
	public void initialiseSimulation(boolean componentCalculationFrequency) throws SimulationUserException {
		// Relies on build having set mExteriorEnvironment, the angles and mCollectorTracking.
		super.initialiseSimulation(componentCalculationFrequency);
		mTemperature.setTimestepValues(componentCalculationFrequency);
		mReleasedEnergy.setTimestepValues(componentCalculationFrequency);
		// Ashrae and China read mLastInflowTemperature in getResistance before the first
		// terminateTimestep overwrites it, so this start value is used in the first step.
		mLastInflowTemperature = 5;
		float[] inclinations = new float[]{mInclination};
		float[] orientations = new float[]{mOrientation};
		try {
			// Row 0 of the plane irradiance for the single inclination/orientation pair becomes
			// the hourly source of mEndEnergy. On ValidationUserException the error is printed and
			// shown, and the simulation goes on without that load.
			mEndEnergy.loadHourlyValues(mExteriorEnvironment.computePlaneIrradiance(inclinations, orientations, this, mCollectorTracking, mVariant)[0]);
		} catch (ValidationUserException e) {
			System.out.println(Swinger.getStackTraceString(e));
			Swinger.showErrorMessage(null, e, "##9999");
		}
	}

	/**
	 * IncidenceAngleModifier that gets a three element array
	 * containing the cosinus of the incidence angle, incidence angle and collector azimuth angle between north and collector north.
	 *
	 * @param angleData
	 *            Array with cos, angle and azimuth angle
	 * @return IncidenceAngleModifier
	 *
	 * @see IamCalculation#computeIam(float[])
	 */
	@Override
	public float computeIam(float[] angleData) { // 0 = cosLi, 1 = Li, 2 = Az
        // TODO At the moment Iam for Ashrae, China is configured identically to En!!
        float iam = 0;
		// A cosine of zero or less puts the sun behind the collector plane, so the modifier stays
		// 0.
		if (angleData[0] > 0) {
			if (mUseIamFile) {
				// Angles in radians are scaled to table indices and clamped to the last row or
				// column. Example: 90° gives 91 for a 91-row table, clamped to 90. asin(sin(az))
				// folds the azimuth into −90°…90° before the absolute value.
				int x = (int) Math.round(Math.abs(angleData[1] * mIamTable.length * 2 / Math.PI));
				int y = (int) Math.round(Math.abs(Math.asin(Math.sin(angleData[2])) * mIamTable[0].length * 2 / Math.PI));
				iam = mIamTable[Math.min(mIamTable.length - 1, x)][Math.min(mIamTable[0].length - 1, y)];
			} else {
				float angle = angleData[1];
				// The sun azimuth is turned by the collector rotation prepared in build, so cos
				// and sin below split the angle between the two collector axes.
				float azimut = angleData[2] + mRotation;
				// Reduktion auf Nord-Süd-Achse
				float sazimuth = (float) Math.abs(Math.sin(azimut)); // Sinus der Differenz Kollektorachse - Moduloberflächenazimut
				float cazimuth = (float) Math.abs(Math.cos(azimut)); // Kosinus der Differenz Kollektorachse - Moduloberflächenazimut
				// Types 0 and 2 blend the two axis curves with cos² and sin² weights. Example:
				// azimuth 0 gives axis 0 alone; 45° gives the mean of both.
				if (mCollectorType == 0 || mCollectorType == 2) {
					iam = computeAxisIam(0, angle) * cazimuth * cazimuth + computeAxisIam(1, angle) * sazimuth * sazimuth; //lineare Interpolation zwischen beiden Achsenwerten
				} else {
					// Other types project the incidence angle onto the two axis planes and
					// multiply the two modifiers. Example: azimuth 0 gives lgl = angle and tl = 0,
					// so the result is axis 0 at the full angle times axis 1 at 0°.
					float tg = (float) Math.abs(Math.tan(angle)); // Tangens des der Projektion des Sonnenstrahl in der gedrehten Modulobefläche
					float lgl = (float) Math.atan(cazimuth * tg);
					float tl = (float) Math.atan(sazimuth * tg);
					iam = computeAxisIam(0, lgl) * computeAxisIam(1, tl); // iam für Längs- und Quersrichtung multiplizieren
				}
			}
		}
		return iam;
	}

	/**
     * Computes the IncidenceAngleModifier for the given axis.
	 *
	 * @param axis
	 *            Idx Axis index
	 * @param angle
	 *            Angle of incidence in radians.
	 * @return IncidenceAngleModifier
	 */
	public float computeAxisIam(int axis, float angle) {
		float iam = 0.f;
		// Types 1 and 2 work in degrees taken from the absolute angle, so positive and negative
		// angles give the same value. A type outside 0–3 returns 0.
		switch (mIamType[axis]) {
		case 0: // based on exponented cosinus values
		case 3: // same like type 0
			// Example with n = 3.93: 0° gives 1, 50° gives 0.95 and 90° gives 1 − tan(45°)^n = 0,
			// matching the end points added in build.
			iam = 1.f - (float) Math.pow(Math.tan(Math.abs(angle) / 2), mIamExponent[axis]);
			break;
		case 1: // based on spline interpolated values
			iam = MathLibrary.evaluateSpline(mIamElevation[axis], mIamValue[axis], mIamSpline[axis],
					(float) Math.abs(Math.toDegrees(angle)));
			break;
		case 2: // based on linear interpolated values
			int i = 1;
			float degree = 0;
			float value = 1;
			float angle2 = (float) Math.abs(Math.toDegrees(angle)); // For symmetric iam values
            // Advances to the last point below the angle, stopping at the first point with a value
            // of 0 or less. Example: points (0,1),(50,0.95),(70,0.8),(90,0) and 60°: slope
            // −0.0075, result 0.875.
            while (i < mIamElevation[axis].length && mIamValue[axis][i] > 0 && angle2 > mIamElevation[axis][i]) {
                degree = mIamElevation[axis][i];
                value = mIamValue[axis][i];
                i++;
            }
			float slope;
			// Past the last positive point, the line is drawn to zero at 90°. Example: 80° stops
			// at (70, 0.8), slope 0.8/−20 = −0.04, result 0.4.
			if (i >= mIamElevation[axis].length || mIamValue[axis][i] <= 0) { // last place for linear extrapolation
				slope = value / (degree - 90);
			} else {
				slope = (mIamValue[axis][i] - value) / (mIamElevation[axis][i] - degree);
			}
			iam = value + (angle2 - degree) * slope;
			break;
		}
		return iam;
	}

	/**
	 * Makes all necessary actions at the beginning of each simulation step. Includes
	 * the calculation of the radiation that falls onto the collector. Depending on
	 * the norm, the gross or the aperture area is used.
	 *
	 * @see Collector#terminateTimestep()
	 */
	@Override
	public void initialiseTimestep() {
		// The hourly values are taken over only on a warm-up step; on other steps the values set
		// at that step stay in place.
		if (SimulationTime.isWarmupStep) {
			// The ratio of hourly yield to hourly irradiation, or 0 with no irradiation, becomes
			// the factor that getResistance puts on the optical efficiency. Example: 600 over 800
			// gives 0.75.
			mCollectorIamEfficiency = mEndEnergy.getHourlyFloatBaseUnit()[SimulationTime.currentHour] > 0
					? mReleasedEnergy.getHourlyFloatBaseUnit()[SimulationTime.currentHour] / mEndEnergy.getHourlyFloatBaseUnit()[SimulationTime.currentHour] : 0;
			// The hourly values are per square metre: En and China multiply by aperture area and
			// Ashrae by gross area, matching the area that build used for the loss coefficients.
			// Example: 800 × 20 m² = 16 000.
			if (mCollectorNorm == CollectorNorm.En || mCollectorNorm == CollectorNorm.China) {
				mEndEnergy.setFloatBaseUnit(mApertureArea * mEndEnergy.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
				mRadiationOntoCollector.setFloatBaseUnit(mApertureArea * mRadiationOntoCollector.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
				mBeamOntoCollector.setFloatBaseUnit(mApertureArea * mBeamOntoCollector.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
				mDiffuseOntoCollector.setFloatBaseUnit(mApertureArea * mDiffuseOntoCollector.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
			} else {
				mEndEnergy.setFloatBaseUnit(mGrossArea * mEndEnergy.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
				mRadiationOntoCollector.setFloatBaseUnit(mGrossArea * mRadiationOntoCollector.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
				mBeamOntoCollector.setFloatBaseUnit(mGrossArea * mBeamOntoCollector.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
				mDiffuseOntoCollector.setFloatBaseUnit(mGrossArea * mDiffuseOntoCollector.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
			}
			// The irradiance display keeps the per-area hourly value without an area factor.
			mIrradianceOntoCollector.setFloatBaseUnit(mRadiationOntoCollector.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
		}
		// The base class runs after the area-scaled values are in place.
		super.initialiseTimestep();
	}

	/**
	 * Computes the resistance between fluid and collector surface based on the last
	 * calculated mean temperature in this case of fluid.
	 *
	 * @param q ambient node
	 * @return Computed resistance between mean temperature and irradiation source.
	 */
	public float getResistance(LumpedHeatElement q) {
		// Called with the ambient node. It sets the source efficiency as a side effect and returns
		// the thermal resistance between fluid and ambient, using the norm and collector type
		// chosen in build.
		float mResistance = 0;
		double correctionRatio = 1;

		// The correction ratio is recomputed on every call. It scales the source term every time,
		// but scales mKAParam only when SimulationTime.isWarmupStep is set. An IllegalArgumentException falls back to a
		// ratio of 1.
		if (mCollectorNorm == CollectorNorm.Ashrae) {
			try {
				// computeCorrectionRatio works from the fluid flow, density and heat capacity at
				// mLastInflowTemperature, through the getAfc methods at the end of this class.
				correctionRatio = mAshraeFlowrateCorrection.computeCorrectionRatio();
			} catch (IllegalArgumentException iae) {
                // don't show exception, continue without correction
                correctionRatio = 1d;
			}
		}

		// mKAParam is only recomputed when SimulationTime.isWarmupStep is set; otherwise the value from the previous call
		// is reused.
		if (SimulationTime.isWarmupStep) {
			if (mCollectorNorm == CollectorNorm.En) {
				mKAParam = mA1NoWind + (mA1WithWind - mA1NoWind) / 3 * q.getWindSpeed() * mWindPortion;
			} else if (mCollectorNorm == CollectorNorm.Ashrae) {
				mKAParam = mA1AshraeNoWind + (mA1AshraWithWind - mA1AshraeNoWind) / 3 * q.getWindSpeed() * mWindPortion;
				mKAParam *= correctionRatio;
			} else { // CollectorNorm.China
				mKAParam = mA1ChinaNoWind + (mA1ChinaWithWind - mA1ChinaNoWind) / 3 * q.getWindSpeed() * mWindPortion;
			}
		}

		if (mCollectorNorm == CollectorNorm.En) {
			switch (mCollectorType) {
				case 0:
				case 1:
					// The optical efficiency moves from mEta0 at Re 0 toward 2·turbulent − laminar
					// as Re grows, times the IAM ratio from initialiseTimestep.
					mSourceInterface.setEfficiency(mCollectorIamEfficiency * (mEta0 + 3 * mEtaDiff * (1 - 1 / (1 + mFluidElement[0].getGeometry().getReynoldsNumber() / 2000.f))));
					// Wärmedurchlasswiderstand Kollektor
					mResistance = 1.f / (mKAParam + mA2 * Math.max(0, mFluidElement[0].temperature - q.temperature));
					break;
				case 2: // separate parameters for a cold collector
					final float eta0, A1, A2;
					// A fluid colder than ambient switches to the cold-collector parameters where
					// the catalog provides them; any null falls back to the warm value.
					if (mFluidElement[0].temperature - q.temperature > 0) {
						eta0 = mEta0Laminar;
						A1 = mA1NoWind;
						A2 = mA1WithWind;
					} else {
						eta0 = mBu_coldCollector == null ? mEta0Laminar : mBu_coldCollector;
						A1 = mB1_coldCollector == null ? mA1NoWind : mB1_coldCollector;
						A2 = mB2_coldCollector == null ? mA1WithWind : mB2_coldCollector;
					}
					// Here eta0 scales a wind reduction of the turbulent efficiency, and the IAM
					// ratio is applied as in the other types.
					mSourceInterface.setEfficiency(mCollectorIamEfficiency * mEta0Turbulent * (1 - eta0 * q.getWindSpeed() * mWindPortion));
					final float esoAperture = mEndEnergy.getHourlyFloatBaseUnit()[SimulationTime.currentHour]* mApertureArea;
					// 5.67032e-8 is the Stefan–Boltzmann constant, and 273.15 converts degrees
					// Celsius to kelvin. The two parts are weighted by (1 + cos β)/2 and (1 - cos
					// β)/2, so a horizontal collector uses q.getLongwaveIrradiance() alone.
					float div = q.getLongwaveIrradiance() * (1+mCosInclination)/ 2 + 5.67032e-8f * (float) Math.pow(q.temperature + 273.15f, 4) *(1-mCosInclination)/2;
					// The solar input on the aperture is corrected by A2 times the long-wave
					// balance; with ambient long-wave equal to σT⁴ the correction is zero.
					final float detSol = esoAperture + mA2 * (div-5.67032e-8f * (float) Math.pow(q.temperature + 273.15f, 4));
					mResistance = (A1 + A2 * q.getWindSpeed() * mWindPortion) / detSol;
					// A value between 0 and 1 exclusive is inverted against the bare solar input,
					// any other against the corrected input. Example: 0.5 gives 2 / esoAperture.
					mResistance = mResistance < 1 && mResistance > 0 ? (1 / mResistance / esoAperture) : (1 / mResistance / detSol);
					break;
				case 3:
					mSourceInterface.setEfficiency(mCollectorIamEfficiency * (mEta0 + 3 * mEtaDiff * (1 - 1 / (1 + mFluidElement[0].getGeometry().getReynoldsNumber() / 2000.f))));
					// Wärmedurchlasswiderstand Kollektor
					final float A2parm = mA2;
					final float A3parm = getFloatBaseUnit("Collector.A3");
					final float Ti = Math.max(0, mFluidElement[0].temperature - q.temperature);
					// Half the change between the current and the newly computed fluid
					// temperature, times A3, adds a loss term that is divided by the temperature
					// excess.
					final float Tf = A3parm * Math.abs(mFluidElement[0].temperature - mFluidElement[0].computedTemperature) / 2;
					// The guard drops the A3 term when the fluid is not warmer than ambient, so Ti
					// = 0 does not divide.
					mResistance = 1.f / (mKAParam + A2parm *  Ti + (Ti > 0 ? Tf / Ti : 0));
					break;
			}
		} else {
			if (mCollectorNorm == CollectorNorm.Ashrae) {
				// Only Ashrae scales the optical efficiency by the flowrate correction, on every
				// call, while mKAParam takes it only on warm-up steps.
				mSourceInterface.setEfficiency((float) correctionRatio * mCollectorIamEfficiency * mEta0Ashrae);
				switch (mCollectorType) {
					case 0:
					case 1:
					case 2:
						// Ashrae and China use the inflow temperature stored by the previous
						// terminateTimestep instead of the current fluid temperature.
						mResistance = 1.f / (mKAParam + mA2Ashrae * Math.max(0, mLastInflowTemperature - q.temperature));
						break;
					case 3:
						final float A2parm = mA2Ashrae;
						final float A3parm = getFloatBaseUnit("CollectorAshrae.A3");
						final float Ti = Math.max(0, mLastInflowTemperature - q.temperature);
						final float Tf = A3parm * Math.abs(mFluidElement[0].temperature - mFluidElement[0].computedTemperature) / 2;
						mResistance = 1.f / (mKAParam + A2parm *  Ti + Tf / Ti);
						break;
				}
			} else {// CollectorNorm.China
				// China has no flowrate correction, and the IAM ratio times eta0 is the whole
				// efficiency.
				mSourceInterface.setEfficiency(mCollectorIamEfficiency * mEta0China);
				switch (mCollectorType) {
					case 0:
					case 1:
					case 2:
						// Wärmedurchlasswiderstand Kollektor
						mResistance = 1.f / (mKAParam + mA2China * Math.max(0, mLastInflowTemperature - q.temperature));
						break;
					case 3:
						final float A2parmHeatPipe = mA2China;
						final float A3parmHeatPipe = getFloatBaseUnit("CollectorChina.A3");
						final float Ti = Math.max(0, mLastInflowTemperature - q.temperature);
						final float Tf = A3parmHeatPipe * Math.abs(mFluidElement[0].temperature - mFluidElement[0].computedTemperature) / 2;
						mResistance = 1.f / (mKAParam + A2parmHeatPipe *  Ti + Tf / Ti);
						break;
				}
			}
		}
		return mResistance;
	}


	/**
	 * Makes all necessary final actions at the end of each simulation step.
	 *
	 * @see Collector#initialiseTimestep()
	 */
	@Override
	public void terminateTimestep() {
		// The last step stores the mixed inflow temperature, so getResistance in the next step
		// works with this step's value.
		super.terminateTimestep();
		if (mFluidElement[0].getGeometry() != null)
			mReynoldsNumber.writeValue(mFluidElement[0].getGeometry().getReynoldsNumber());
		mOutflowTemperature.writeValue(mFluidElement[0].getFluid().computeTemperature(mFluidElement[0].getOutletTemperature()));
		// Without flow the operating temperature is written as 0, not the standing fluid
		// temperature.
		mOperatingTemperature.writeValue(mFluidElement[0].getFlowRate() > 0 ? mFluidElement[0].temperature : 0);
		// Flags of 1 or 0 per step. Stagnation means above base temperature plus range, and frozen
		// means below the base temperature.
		mStagnationTime.writeValue(mFluidElement[0].temperature > mFluid.getBaseTemperature() + mFluid.getTemperatureRange() ? 1f : 0f);
		mFrozenTime.writeValue(mFluidElement[0].temperature < mFluid.getBaseTemperature() ? 1f : 0f);
		mApertureAreaDispProp.writeValue(mApertureArea);
		mIrradianceOntoCollector.writeValue(mIrradianceOntoCollector.getFloatBaseUnit());
		mRadiationOntoCollector.writeValue(mRadiationOntoCollector.getFloatBaseUnit());
		mBeamOntoCollector.writeValue(mBeamOntoCollector.getFloatBaseUnit());
		mDiffuseOntoCollector.writeValue(mDiffuseOntoCollector.getFloatBaseUnit());
		mLastInflowTemperature = mFluidElement[0].computeMixedTemperature();
	}

	/**
	 * Makes all necessary final calculations and writings at the end of each
	 * simulation.
	 */
	@Override
	public void terminateSimulation() {
		// Turns the accumulated monthly yields into efficiency and the hourly stagnation flags
		// into day counts.
		super.terminateSimulation();
		mHeatLoss.resetDisplayProperty();
		mStagnationTime.setShowMinMax(false);
		mFrozenTime.setShowMinMax(false);
		// All 13 monthly slots (0 to 12) hold yield divided by irradiation. Example: 450 over 1000
		// gives 0.45.
		for (int i = 0; i <= 12; i++) {
			mCollectorEfficency.getMonthlyFloatBaseUnit()[i] = mReleasedEnergy.getMonthlyFloatBaseUnit()[i] / mEndEnergy.getMonthlyFloatBaseUnit()[i];
		}
		mCollectorEfficency.setShowMinMax(false);
        // The hourly stagnation flags are copied in first; writeDaysNotZeroAsMonthlyValues then
        // counts the days with a non-zero value.
        mStagnationDays.addHourly(mStagnationTime);
        mStagnationDays.writeDaysNotZeroAsMonthlyValues(); // considers only days not zero
        mStagnationDays.checkValidity();
        mStagnationDays.setShowMinMax(false);
	}

	/**
	 * Gets the collector norm.
	 */
	public CollectorNorm getCollectorNorm() {
		return mCollectorNorm;
	}

	/**
	 * Set collector norm
	 */
	private void setCollectorNorm() {
		// Ordinal 0 maps to En and 1 to Ashrae; any other stored value falls back to China. mName
		// and mCatalog get the matching prefix.
		if (getTableProperty("CollectorNorm").getInt() == CollectorNorm.En.ordinal()) {
			mName = "Collector";
			mCatalog = "Collector";
			mCollectorNorm = CollectorNorm.En;
		} else if (getTableProperty("CollectorNorm").getInt() == CollectorNorm.Ashrae.ordinal()) {
			mName = "CollectorAshrae";
			mCatalog = "CollectorAshrae";
			mCollectorNorm = CollectorNorm.Ashrae;
		} else {
			mName = "CollectorChina";
			mCatalog = "CollectorChina";
			mCollectorNorm = CollectorNorm.China;
		}
	}

	/**
	 * True only for the En norm.
	 */
	@Override
	public boolean isTestNormEn() {
		return mCollectorNorm == CollectorNorm.En;
	}

	@Override
	public List<TableProperty> getTablePropertiesToHide() {
		// Starts from the base class list and hides the norm selector when the appearance turns it
		// off.
		List<TableProperty> hiddenTableProperyList = super.getTablePropertiesToHide();

		if (!AppearanceFactory.getInstance().getAppearanceCharacteristic().isCollectorNormEnabled()){
			hiddenTableProperyList.add(getTableProperty("CollectorNorm"));
		}

		TableProperty CollectorNorm = getTableProperty("CollectorNorm");

		// Hides the catalog reference, number and type of the two inactive norms; a missing
		// "CollectorNorm" property hides none of them.
		if (CollectorNorm != null && CollectorNorm.getInt() == 0) {
			hiddenTableProperyList.add(getTableProperty("CollectorAshrae"));
			hiddenTableProperyList.add(getTableProperty("CollectorAshrae.SpfNr"));
			hiddenTableProperyList.add(getTableProperty("CollectorAshrae.CollectorType"));
			hiddenTableProperyList.add(getTableProperty("CollectorChina"));
			hiddenTableProperyList.add(getTableProperty("CollectorChina.SpfNr"));
			hiddenTableProperyList.add(getTableProperty("CollectorChina.CollectorType"));
		}

		if (CollectorNorm != null && CollectorNorm.getInt() == 1) {
			hiddenTableProperyList.add(getTableProperty("Collector"));
			hiddenTableProperyList.add(getTableProperty("Collector.SpfNr"));
			hiddenTableProperyList.add(getTableProperty("Collector.CollectorType"));
			hiddenTableProperyList.add(getTableProperty("CollectorChina"));
			hiddenTableProperyList.add(getTableProperty("CollectorChina.SpfNr"));
			hiddenTableProperyList.add(getTableProperty("CollectorChina.CollectorType"));
		}

		if (CollectorNorm != null && CollectorNorm.getInt() == 2) {
			hiddenTableProperyList.add(getTableProperty("Collector"));
			hiddenTableProperyList.add(getTableProperty("Collector.SpfNr"));
			hiddenTableProperyList.add(getTableProperty("Collector.CollectorType"));
			hiddenTableProperyList.add(getTableProperty("CollectorAshrae"));
			hiddenTableProperyList.add(getTableProperty("CollectorAshrae.SpfNr"));
			hiddenTableProperyList.add(getTableProperty("CollectorAshrae.CollectorType"));
		}

		TableProperty CollectorTracking = getTableProperty("CollectorTracking");
		// Tracking mode 1 hides orientation, 2 hides inclination and 3 hides both; build reads the
		// same mode for computePlaneIrradiance.
		if (CollectorTracking != null && CollectorTracking.getInt() == 1) {
			hiddenTableProperyList.add(getTableProperty("Orientation"));
		}
		if (CollectorTracking != null && CollectorTracking.getInt() == 2) {
			hiddenTableProperyList.add(getTableProperty("Inclination"));
		}
		if (CollectorTracking != null && CollectorTracking.getInt() == 3) {
			hiddenTableProperyList.add(getTableProperty("Orientation"));
			hiddenTableProperyList.add(getTableProperty("Inclination"));
		}

		return hiddenTableProperyList;
	}

	@Override
	public String getTypeDescritptionName() {
		// Translated description
		final String pDescription = Trans.v(getString("Description"));
		final String pType = Trans.v(getString(getCatalog() + ".Name"));
		final String number = UnitModel.getInstance().getNumberFormat().format(getFloatBaseUnit("NumberOfModules"));
        StringBuilder sb = new StringBuilder();
        sb.append(Trans.v(mName));
        sb.append((pDescription != null && pDescription.length() > 0) ? " " + pDescription : "");
		sb.append(": ");
		sb.append(number);
		sb.append(" x ");
		sb.append(pType);
		return sb.toString();
	}

	@Override
	public List<LabelData> collectAnalyseSimulationData(int opacityIndex) {
		List<LabelData> dataList = new ArrayList<>();
		// Two labels, yield and mean temperature, one row height apart at the same x.
		dataList.add(new LabelData(30, 50, mReleasedEnergy, opacityIndex));
		dataList.add(new LabelData(30, 50 + LabelData.PREFERRED_ROW_HEIGHT, mTemperature, opacityIndex));
		return dataList;
	}

	/**
	 * Gets the collectors gross area.
	 *
	 * @return the surfaces gross area.
	 */
	public float getGrossArea() {
		return mGrossArea;
	}

	/**
	 * Gets the collectors aperture area.
	 *
	 * @return the surfaces aperture area.
	 */
	public float getApertureArea() {
		return mApertureArea;
	}

	/**
	 * Gets the collectors absorber area.
	 *
	 * @return the surfaces absorber area.
	 */
	public float getAbsorberArea() {
		return mAbsorberArea;
	}

	/**
	 * Getter for mReleasedEnergy.
	 */
	public DisplayProperty getReleaseEnergy() {
		return mReleasedEnergy;
	}

	/**
	 * Getter for mRadiationOntoCollector.
	 */
	@Override
	public DisplayProperty getRadiationOntoCollector() {
		return mRadiationOntoCollector;
	}

	/**
	 * Getter for mBeamOntoCollector used for irradiation calculation.
	 */
	@Override
	public DisplayProperty getBeamOntoCollector() {
		return mBeamOntoCollector;
	}

	/**
	 * Getter for mDiffuseOntoCollector used for irradiation calculation.
	 */
	@Override
	public DisplayProperty getDiffusOntoCollector() {
		return mDiffuseOntoCollector;
	}

    /**
     * Getter for the radiation display properties of the gross heat gain table.
     */
    public List<DisplayProperty> getGrossHeatGainRadiationList() {
        return mGrossHeatGainRadiationList;
    }

    /**
     * Getter for the gross heat gain display properties.
     */
    public List<DisplayProperty> getGrossHeatGainList() {
        return mGrossHeatGainList;
    }

    /**
     * Mixed inflow temperature from the last terminateTimestep, or 5 after initialiseSimulation.
     */
    public float getLastInflowTemperature() {
        return mLastInflowTemperature;
    }

	@Override
	public float getIAMDiffuse() {
        float iamDiffus;
		// Reads the active catalog each time instead of the mIAMDiffuse cached in build, so it
		// also answers before build. The default branch is reached only when no case matches.
		switch (mCollectorNorm) {
			case En:
				iamDiffus = getFloatBaseUnit("Collector.IamFactorDiffuse");
				break;
			case Ashrae:
				iamDiffus = getFloatBaseUnit("CollectorAshrae.IamFactorDiffuse");
				break;
			case China:
				iamDiffus = getFloatBaseUnit("CollectorChina.IamFactorDiffuse");
				break;
			default:
				iamDiffus = 0;
		}
		return iamDiffus;
	}

    @Override
    public float getCollectorType() {
        // The integer catalog type cached by build, returned as float.
        return mCollectorType;
    }

	/**
	 * Restores the collector on deserialization and creates attributes missing in older files.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Renames a "PartialModules" property to "AreaReferenceType" so that older projects map
		// onto the property actualise and updateAreas read.
		final TableProperty partialModules = getTableProperty("PartialModules");
		if (partialModules != null) {
		    partialModules.setName("AreaReferenceType");
        }
		in.defaultReadObject();
		mCatalogDeserialize = "Collector";
		// Stored objects without a norm are treated as En.
		if (mCollectorNorm == null)
			mCollectorNorm = CollectorNorm.En;
		if (mEndEnergy != null)
			mEndEnergy.setShortName("Esol");
		if (mReleasedEnergy != null)
			mReleasedEnergy.setShortName("Qsol");
		// Older stored objects can lack any of these outputs; each group is created with the same
		// settings as in the constructor.
		if (mOutflowTemperature == null) {
			mOutflowTemperature = new DisplayProperty("OutflowTemperature", "°C", this);
			mOutflowTemperature.setNonZero(true);
			mOperatingTemperature = new DisplayProperty("OperatingTemperature", "°C", this);
			mOperatingTemperature.setNonZero(true);
			mOperatingTemperature.setControllable(false);
			mTemperature.setName("MeanTemperature");
			mEndEnergy.setName("IrradianceCollectorArea");
			mReleasedEnergy.setName("CollectorFieldYield");
		}
		if (mStagnationTime == null) {
			mStagnationTime = new DisplayProperty("StagnationTime", "%", this);
			mStagnationTime.setAnalog(false);
			mStagnationTime.setControllable(false);
			mFrozenTime = new DisplayProperty("FrozenTime", "%", this);
			mFrozenTime.setAnalog(false);
			mFrozenTime.setControllable(false);
		}
		if (mStagnationDays == null) {
		    mStagnationDays = new DisplayProperty("StagnationDays", "Tag", this);
			mStagnationDays.setAnalog(false);
			mStagnationDays.setInput(false);
			mStagnationDays.setIsVisibleInGraph(false);
			mStagnationDays.setControllable(false);
        }
		if (mApertureAreaDispProp == null) {
			mApertureAreaDispProp = new DisplayProperty("ApertureAreaDispProp", "m2", this);
			mApertureAreaDispProp.setNonZero(true);
		}
		if (mRadiationOntoCollector == null) {
			mRadiationOntoCollector = new DisplayProperty("RadiationOntoAbsorber", "W", this);
			mRadiationOntoCollector.setTimeAverage(false);
		}
		if (mIrradianceOntoCollector == null) {
			mIrradianceOntoCollector = new DisplayProperty("IrradianceOntoCollector", "W/m2", this);
			mIrradianceOntoCollector.setTimeAverage(false);
		}
		if (mBeamOntoCollector == null) {
			mBeamOntoCollector = new DisplayProperty("BeamOntoCollector", "W", this);
			mBeamOntoCollector.setTimeAverage(false);
		}
		if (mDiffuseOntoCollector == null) {
			mDiffuseOntoCollector = new DisplayProperty("DiffusOntoCollector", "W", this);
			mDiffuseOntoCollector.setTimeAverage(false);
		}
		if (mCollectorEfficency == null) {
			mCollectorEfficency = new DisplayProperty("CollectorEfficency", "%", this);
			mCollectorEfficency.setShortName("Qsol / Esol");
		}
		// Runs after every deserialization, whatever the stored object held.
		mFlowrate.setInput(true);
	}

	/**
	 * This method has to return whether the current component variant is usable
	 * with the current license version or not.
	 *
	 * @return True if current component variant is usable.
	 */
	@Override
	public boolean isUsableWithCurrentVersion() {
		return AppearanceFactory.getInstance().getAppearanceCharacteristic().isCollectorEnabled();
	}

	/**
	 * Setter called by MultiComponentLabel for changing value of NumberOfModules. Change has to be actualised to update dependent values.
	 * @param numberOfModules Number of modules (panels / tubes) of collector
	 */
	public void updateFromMultiLabel(int numberOfModules) {
		// The remote access status is set around updateAreas, so the module count is recomputed
		// from the reference area while the flag is true.
		TableProperty numModules = getTableProperty("NumberOfModules");
		numModules.setRemoteAccessStatus(true);
		updateAreas();
		numModules.setRemoteAccessStatus(false);
	}

	/**
	 * Getter for Eta0Laminar.
	 */
	@Override
	public float getEta0Laminar() {
		// These three getters read the En catalog values without area scaling, whichever norm is
		// active.
		return getFloatBaseUnit("Collector.Eta0Laminar");
	}

	@Override
	public float getA1() {
		return getFloatBaseUnit("Collector.A1NoWind");
	}

	@Override
	public float getA2() {
		return getFloatBaseUnit("Collector.A2");
	}

	@Override
    public float[] getMeteoTemperature() {
	    // Depends on mExteriorEnvironment from build.
	    return mExteriorEnvironment.getAmbientTemperature();
    }

    @Override
    public float[][] computePlaneIrradiance() throws GrossHeatGainCalculationException {
        try {
            // Same call as in initialiseSimulation; a validation failure becomes a
            // GrossHeatGainCalculationException for the caller.
            return mExteriorEnvironment.computePlaneIrradiance(new float[]{mInclination}, new float[]{mOrientation}, this, mCollectorTracking, mVariant);
        } catch (ValidationUserException e) {
            throw new GrossHeatGainCalculationException();
        }
    }

    public void computeGrossHeatGainTable() {
        float[][] values = null;
        try {
            // Refreshes areas and parameters, clears an earlier abort flag and runs the
            // calculation. Any exception resets both lists and returns, so no partial table is
            // shown.
            actualise();
            build();
            mVariant.setAbortSimulation(false);
            values = GrossHeatGainModel.calculate(this);
        } catch (Exception e) {
            e.printStackTrace();
            if (mGrossHeatGainList != null) {
                for (DisplayProperty grossHeatGain : mGrossHeatGainList) {
                    grossHeatGain.resetDisplayProperty();
                }
            }
            if (mGrossHeatGainRadiationList != null) {
                for (DisplayProperty grossHeatGain : mGrossHeatGainRadiationList) {
                    grossHeatGain.resetDisplayProperty();
                }
            }
            return;
        }
        if (mGrossHeatGainList != null) {
            // Row 0 is skipped: list entry k takes row k + 1. Slot 0 gets column 12 and slots 1–12
            // get columns 0–11, each times 3600. Entries without a matching row keep their old
            // values.
            int i = 1;
            for (DisplayProperty displayProperty : mGrossHeatGainList) {
                if (i < values.length) {
                    displayProperty.getMonthlyFloatBaseUnit()[0] = 3600 * values[i][12];
                    for (int j = 1; j <= 12; j++) {
                        displayProperty.getMonthlyFloatBaseUnit()[j] = 3600 * values[i][j - 1];
                    }
                }
                i++;
            }
        }
        if (mGrossHeatGainRadiationList != null) {
            // The two radiation entries take their values from the hourly irradiation and diffuse
            // properties through evaluateHourly.
            mGrossHeatGainRadiationList.get(0).evaluateHourly(mRadiationOntoCollector);
            mGrossHeatGainRadiationList.get(1).evaluateHourly(mDiffuseOntoCollector);
        }
        // Both lists are checked and set to hide min/max, as done for the other displays in
        // terminateSimulation.
        for (DisplayProperty GHG : mGrossHeatGainList) {
            GHG.checkValidity();
            GHG.setShowMinMax(false);
        }
        for (DisplayProperty GHG : mGrossHeatGainRadiationList) {
            GHG.checkValidity();
            GHG.setShowMinMax(false);
        }
    }

    @Override
    public boolean isGrossHeatGainSupported() {
	    // Returns false when the "Collector.CollectorType" property is 2 or 3, otherwise true only
	    // under the En norm.
	    if (getInt("Collector.CollectorType") == 2) {
            return false;
        }
        if (getInt("Collector.CollectorType") == 3) {
            return false;
        }
        int testNorm = getTableProperty("CollectorNorm").getInt();
        int en = CollectorNorm.En.ordinal();
        return testNorm == en;
    }

    @Override
    public double getAfcMassFlowTest() {
        // A zero test flowrate falls back to 0.02. The result is the test flowrate times the
        // single-module gross area; for example 0.02 × 2.5 = 0.05.
        float flowrateTest = getFloatBaseUnit("CollectorAshrae.TestFlowrate");
        if (flowrateTest == 0) // fall back to a default test flowrate
            flowrateTest = 0.02f;
        float collectorArea = getFloatBaseUnit("CollectorAshrae.GrossArea");
        return flowrateTest * collectorArea;
    }

    @Override
    public double getAfcHeatCapacityTest() {
        // heat capacity of water
        return 4181.3f;
    }

    @Override
    public double getAfcMassFlowUse() {
        // Field flow times density at the last inflow temperature, divided by the module count.
        // Example: 1030 × 0.0002 over 10 modules ≈ 0.0206. A density of 0 falls back to 1000.
        float flowrate = mFluidElement[0].getFlowRate();
        float density = mFluidElement[0].getFluid().getDensity(mLastInflowTemperature);
        float collectorCount = getFloatBaseUnit("NumberOfModules");
        if (density != 0) {
            return (density * flowrate) / collectorCount;
        } else { // no density available, use the density of water
            return (1000 * flowrate) / collectorCount;
        }
    }

    @Override
    public double getAfcHeatCapacityUse() {
        return mFluidElement[0].getFluid().getHeatCapacity(mLastInflowTemperature);
    }

    @Override
    public double getAfcCollectorArea() {
        // Uses the per-module catalog gross area, matching getAfcMassFlowUse, which divides by the
        // module count.
        float collectorAreaAfc = getFloatBaseUnit("CollectorAshrae.GrossArea"); // Input Gross Area must be SINGLE collector area (not the sum of all added collector areas)
        return collectorAreaAfc;
    }

    @Override
    public double getAfcA1Test() {
        // Negated as in build, so the test coefficient has the same sign as mA1AshraeNoWind before
        // area scaling.
        return -getFloatBaseUnit("CollectorAshrae.A1Ashrae");
    }
}
