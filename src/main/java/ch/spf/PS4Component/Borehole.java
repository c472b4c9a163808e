package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;
import ch.spf.PS4Project.VersionNumber;
import ch.spf.util.EWSFileValidation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * <p>
 * Borehole component class
 * </p>
 */

public class Borehole extends FluidLoopVariantElement implements Serializable {
	/**
	 * Fixed so that saved projects stay readable; changing it makes existing files fail to
	 * deserialise.
	 */
	static final long serialVersionUID = 42L;

	/**
	 * Display properties are saved with the component; readObject recreates any that are null.
	 */
	private DisplayProperty mProbeEwsTemperature;
	private DisplayProperty mProbePowerWithDrawal;
	private DisplayProperty mProbeInflowTemperature;
	private DisplayProperty mProbeOutflowTemperature;
	private DisplayProperty mRunningProbeInflowTemperature;
	private DisplayProperty mRunningProbeOutflowTemperature;
	private DisplayProperty mProbeSpecificPowerWithdraw;
	private DisplayProperty mProbeDeltaTemperature;
	private DisplayProperty mRealBoreholeFlowRate;
	private DisplayProperty mRb;

	/**
	 * Transient: after loading a project these hold zero or null until build runs again.
	 */
	private transient BoreholeModel mBorehole;
	private transient float mDensity;
	private transient float mHeatCapacity;
	private transient float mHeatConductivity;
	private transient float mViscosity;
	private transient float mThermalResitance;
	private transient float mInternalThermalResistance;
	private transient float mThermalBoreholeResistance;
	private transient float mRc;
	private transient float mBoreholeLength;
	private transient float mPipeDiameter;
	private transient float mPipeOuterDiameter;
	private transient float mPipeInternalOuterDiameter;
	private transient float mDrillDiameter;
	private transient float mGFunctionValue1;
	private transient float mGFunctionValue2;
	private transient float mGFunctionValue3;
	private transient float mGFunctionValue4;
	private transient float mGFunctionValue5;
	private transient float mDesignFlowrate;
	private transient float mSimSafetyValue1;
	private transient float mSimSafetyValue2;
	private transient float mBu;
	private transient float mTgrad;
	private transient float mAverageTemperature;
	private transient float mRhoEarth;
	private transient float mCpEarth;
	private transient float mLambdaEarth;
	private transient float mRhoFill;
	private transient float mCpFill;
	private transient float mLambdaFill;
	private transient float mRakorrSimpleU;
	private transient float mLambdaPipe;
	private transient float mLambdaInnerPipe;
	private transient float mDl;
	private transient float mAverageSoilWarming;
	private transient float mPipeInternalDiameter;
	private transient float mPipeInternalWallSize;
	private transient float mPipeWallSize;
	private transient float mBoreholeSeparationDistance;
	private transient float mGBoreholeSepartionDistance;
	private transient float mCalculationRadius;
	private transient float mGridFactor;
	private transient float mAverageSoilTemperature;
	private transient float mAdiabat;
	private transient float mTSink;
	private transient float mMassFlow;
	private transient float mOldBoreholeLenthProperty;
	private transient float mOldNumberOfBoreholeProperty;
	private transient float mPreloadEnergy;
	private transient float mPreloadTime;
	private transient float mProbeMaxTemperature;

	private transient long mNumRows;
	private transient long mSimStep;

	private transient int mRecalculationBoundaryCondition;
	private transient int mSubStepRun;
	private transient int mSubStepStop;
	private transient int mSimulationYear;
	private transient int mStartupSteps50;
	private transient int mNumberOfBoreholes;
	private transient int mBoreholeBackFillType;
	private transient int mNumberOfNodsAxial;
	private transient int mNumberOfNodsRadial;
	private transient int mMonitorAxi;
	private transient int mMonitorRad;
	private transient int mSubDt;
	private transient int mInteration;
	private transient int mProbeType;

	private transient boolean mFillVariable;
	private transient boolean mStartTemperature;
	private transient boolean mStepResponse;
	private transient boolean mRakorr;
	private transient boolean mGFunction;
	private transient boolean mIsHellstroem;
	private transient boolean mIsStationary;
	private transient boolean mIsAlphaCalculation;

	/**
	 * Rows from the EWS file: column 4 holds the parameter name and column 0 its value.
	 */
	private transient String[][] mEWSData;
	private transient String mUseInputFile;

	private transient float[] mLambdaFillV;
	private transient float[] mCpFillV;
	private transient float[] mRhoFillV;
	private transient float[] mCpEarthV;
	private transient float[] mRhoEarthV;
	private transient float[] mLambdaEarthV;
	private transient float[] mR1V;
	private transient float[] mRaV;
	private transient float[] mRbV;
	private transient float[] mRcV;

	// static data for constants
	public static final int NUMBER_OF_BOREHOLE_SECTION = 10;
	/**
	 * Set to 240 s in build; the model, the row count and the preload step count all depend on it.
	 */
	private transient int mBoreholeTimeStep;

	// Field which contains the SIA384/2 data
	private SIA384Data mSIA384Data;

	/**
	 * Saved with the component; it is null until build or readObject sets it.
	 */
	private BoreholeDataSource mBoreholeSource;

	public enum BoreholeDataSource {
		PSProperty, EWSFile
	}

	/**
	 * readObject recreates any of these display properties that are missing with the same
	 * settings, so a change here must be repeated there.
	 */
	public Borehole() {
		super("", "Borehole", "Borehole", 0);

		// Only attach ports if none exist yet
		if (mVariantElementPortList.size() == 0)
			attachVariantElementPorts();

		mFluidProposal = 14L;

		mTemperature.setName("ProbeMeanTemperature"); //$NON-NLS-1$

		// --- Setup graphical result display properties -------------------------------------------

		// ------- Nutzleistungsentzug der Sonden in W
		mProbePowerWithDrawal = new DisplayProperty("ProbePowerWithdraw", "", "W", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
		mProbePowerWithDrawal.setSummable(false);
		mProbePowerWithDrawal.setTimeAverage(false);

		// ------- EWS-Temperatur einer Sonde in °C
		mProbeEwsTemperature = new DisplayProperty("ProbeEwsTemperature", "", "°C", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
		mProbeEwsTemperature.setSummable(false);
		mProbeEwsTemperature.setTimeAverage(false);

		// ------- Eintrittstemperatur in Sonden in °C
		mProbeInflowTemperature = new DisplayProperty("ProbeInflowTemperature", "", "°C", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
		mProbeInflowTemperature.setSummable(false);
		mProbeInflowTemperature.setTimeAverage(false);

		// ------- Austrittstemperatur in Sonden in °C
		mProbeOutflowTemperature = new DisplayProperty("ProbeOutflowTemperature", "", "°C", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
		mProbeOutflowTemperature.setSummable(false);
		mProbeOutflowTemperature.setTimeAverage(false);

		mRunningProbeInflowTemperature = new DisplayProperty("RunningProbeInflowTemperature", "", "°C", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
		mRunningProbeInflowTemperature.setSummable(false);
		mRunningProbeInflowTemperature.setTimeAverage(false);
		mRunningProbeInflowTemperature.setNonZero(true);

		mRunningProbeOutflowTemperature = new DisplayProperty("RunningProbeOutflowTemperature", "", "°C", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
		mRunningProbeOutflowTemperature.setSummable(false);
		mRunningProbeOutflowTemperature.setTimeAverage(false);
		mRunningProbeOutflowTemperature.setNonZero(true);

		mProbeDeltaTemperature = new DisplayProperty("ProbeDeltaTemperature", "", "°C", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
		mProbeDeltaTemperature.setSummable(false);
		mProbeDeltaTemperature.setTimeAverage(false);
		mProbeDeltaTemperature.setNonZero(true);

		// -------- Real Boreholeflow Rate
		mRealBoreholeFlowRate = new DisplayProperty("RealFlowRate", "l/h", this); //$NON-NLS-1$ //$NON-NLS-2$

		// -------- Spezifischer Leistungsentzug der Sonden in W/m
		mProbeSpecificPowerWithdraw = new DisplayProperty("ProbeSpecificPowerWithdraw", "W/m", this); //$NON-NLS-1$ //$NON-NLS-2$
		mProbeSpecificPowerWithdraw.setNonZero(true);

		// ------- Thermal borehole resistance
		mRb = new DisplayProperty("ThermalBoreholeResistance", "Rb", "(Km)/W", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		mRb.setSummable(false);
		mRb.setTimeAverage(false);
		mRb.setNonZero(true);
		mRb.getFloatProperty().setPrecision(3);
	}

	/**
	 * build must run before simulation: every model parameter is transient and is zero or null
	 * until one of the two initialisation paths fills it.
	 */
	@Override
	public void build() throws ValidationUserException {

		build(1, false, false);

		// --- Attach ports --------------------------------------------------------------------
		attachPort(0, new int[] { 0, 1 });

		mBorehole = new BoreholeModel();

		// Select the appropriate initialisation path based on the UseEWSFile property

		// import EWS file
		if ((getInt("UseEWSFile") == 1)) {
			// The per-section arrays must be allocated before the file is read, because
			// readInputDataFile writes indices 1 to 10 of them directly. This path does not call
			// initaliseControlProperties, because the file supplies those control values.
			mBoreholeSource = BoreholeDataSource.EWSFile;
			this.earthLayerPreparation();
			initialiseBoreholeFromEWSFile();
		} else { // Use PS4 Parameter
			// Order matters here: initialiseEarthLayer uses the length, backfill type and
			// resistances read by initialiseBoreholeFromDBProperties, so that call must come
			// first.
			mBoreholeSource = BoreholeDataSource.PSProperty;
			initialiseBoreholeFromDBProperties();
			initaliseControlProperties();
			initialiseEarthLayer();
		}

		// --- Create fluid element -----------------------------------------------------------
		// [Pipe Length, Pipe inner diametr, (double dimension(2s), single dimension(1s))
		if (mProbeType == 0) {
			// The length passed is twice the borehole length, for example 150 m gives 300 m. Type
			// 1 passes twice the borehole count, for example 4 boreholes give 8. A probe type
			// other than 0, 1 or 2 matches no branch.
			mFluidElement[0].initGeometry(mBoreholeLength * 2, mPipeDiameter, mNumberOfBoreholes);
			mFluidElement[0].getGeometry().setFrictionParameters(1, 0, getFloatBaseUnit("Borehole.(Pipe)ProbeOuterPipe.Roughness"));
		} else if (mProbeType == 1) {
			mFluidElement[0].initGeometry(mBoreholeLength * 2, mPipeDiameter, 2 * mNumberOfBoreholes);
			mFluidElement[0].getGeometry().setFrictionParameters(1, 0, getFloatBaseUnit("Borehole.(Pipe)ProbeOuterPipe.Roughness"));
		} else if (mProbeType == 2) {
			// The coaxial type uses the inner pipe diameter. The added volume is the outer pipe
			// cross-section times the length, for example d = 0.04 m and L = 150 m give π × 0.0004
			// × 150 ≈ 0.1885 m³.
			mFluidElement[0].initGeometry(mBoreholeLength * 2, mPipeInternalDiameter, mNumberOfBoreholes);
			// Nominales Rohr - Cross section * borehole length
			mFluidElement[0].setVolume((float) (Math.PI * Math.pow(mPipeDiameter / 2, 2) * mBoreholeLength));
			mFluidElement[0].getGeometry().setFrictionParameters(1, 0, getFloatBaseUnit("Borehole.(Pipe)ProbeInnerPipe.Roughness"));
		}
		mFluidElement[0].setCalculationMode(0);

		// --- Set port types -----------------------------------------------------------------
		mVariantElementPortList.get(0).setPortType(0);

		// --- Set other properties -----------------------------------------------------------
		mBoreholeTimeStep = 60 * 4; // Time step in seconds

		mSimStep = 1;
		mAdiabat = 0;

		mIsAlphaCalculation = true;
		mIsStationary = true;
		mStartupSteps50 = 0;
		mInteration = 0;
		// Read here because the EWS path does not read PreloadTime, PreloadEnergy or
		// ProbeMaxTemperature otherwise.
		mPreloadTime = getFloatBaseUnit("PreloadTime");
		mPreloadEnergy = getFloatBaseUnit("PreloadEnergy");
		mProbeMaxTemperature = getFloatBaseUnit("Borehole.ProbeMaxTemperature");

		int l_year = (int) (SimulationTime.warmupDays / 60 / 60 / 24 / 365);
		// Runs after either initialisation path, so it replaces any LastYear value read from an
		// EWS file. For example, PreloadTime 2 with l_year 0 gives 2 + 1 + 1 = 4.
		mSimulationYear = (int) mPreloadTime + 1 + (l_year + 1);

		// 31,536,000 s per year / 240 s = 131,400 rows. This also replaces any numrows value read
		// from an EWS file during build.
		mNumRows = (60 * 60 * 24 * 365) / mBoreholeTimeStep;

	}

	/**
	 * Fixed control values for the property path; an EWS file supplies its own values for these
	 * instead.
	 */
	private void initaliseControlProperties() {
		// ---------- Borehole specific properties -------------------------------

		mNumberOfNodsRadial = getInt("NumberOfNodsRadial");
		mSubDt = 1;
		mSubStepRun = 1;
		mSubStepStop = 1;
		mSimSafetyValue1 = 1;
		mSimSafetyValue2 = 1;
		mIsHellstroem = getBoolean("IsHellstroem");
		mRecalculationBoundaryCondition = 1;

		mMonitorAxi = getInt("MonitorAxial");
		mMonitorRad = getInt("MonitorRadial");

		// ------ Calculation radius ---------------
		mCalculationRadius = getFloatBaseUnit("CalculationRadius");

		// ------ Earth grid factor ---------------
		mGridFactor = getFloatBaseUnit("GridFactor");

		mGFunction = true;
		mFillVariable = false;
		mStartTemperature = false;
		mStepResponse = false;
		mRakorr = getBoolean("IsRakorr");

	}

	private void initialiseBoreholeFromDBProperties() {
		/* **************** Initialise data from the component properties ***************** */

		// ----------Bohrloch spezifische Properties -------------------------------
		mProbeType = getInt("Borehole.ProbeType");
		mBoreholeBackFillType = getInt("BackfillType");
		mBoreholeLength = getFloatBaseUnit("BoreholeLength");
		mDrillDiameter = getFloatBaseUnit("Borehole.DrillDiameter");
		// Fixed design flow for the property path; the EWS path reads Auslegungsmassenstrom
		// instead.
		mDesignFlowrate = 1000;
		mThermalResitance = getFloatBaseUnit("Borehole.ThermalResistance");
		mInternalThermalResistance = getFloatBaseUnit("Borehole.InternalThermalResistance");
		mThermalBoreholeResistance = getFloatBaseUnit("Borehole.ThermalBoreholeResistance");
		mRc = getFloatBaseUnit("Borehole.Rc");
		mRakorrSimpleU = getFloatBaseUnit("Borehole.CorrectionFactorUBrine");
		mBu = getFloatBaseUnit("Borehole.ShankSpacing");
		mNumberOfBoreholes = getInt("NumberOfBorehole");
		mPipeDiameter = getFloatBaseUnit("Borehole.(Pipe)ProbeOuterPipe.InnerDiam");
		mPipeInternalDiameter = getFloatBaseUnit("Borehole.(Pipe)ProbeInnerPipe.InnerDiam");
		mPipeOuterDiameter = getFloatBaseUnit("Borehole.(Pipe)ProbeOuterPipe.OuterDiam");
		mPipeInternalOuterDiameter = getFloatBaseUnit("Borehole.(Pipe)ProbeInnerPipe.OuterDiam");
		// This is half the difference of the two diameters. For example, 32 mm outer and 26 mm
		// inner give 3 mm.
		mPipeWallSize = (mPipeOuterDiameter - mPipeDiameter) / 2;
		mPipeInternalWallSize = (mPipeInternalOuterDiameter - mPipeInternalDiameter) / 2;
		mLambdaPipe = getFloatBaseUnit("Borehole.(Pipe)ProbeOuterPipe.Material.Conduct0");
		mLambdaInnerPipe = getFloatBaseUnit("Borehole.(Pipe)ProbeInnerPipe.Material.Conduct0");
		mProbeMaxTemperature = getFloatBaseUnit("Borehole.ProbeMaxTemperature");

		mGFunctionValue1 = getFloatBaseUnit("GFunction.GValue1");
		mGFunctionValue2 = getFloatBaseUnit("GFunction.GValue2");
		mGFunctionValue3 = getFloatBaseUnit("GFunction.GValue3");
		mGFunctionValue4 = getFloatBaseUnit("GFunction.GValue4");
		mGFunctionValue5 = getFloatBaseUnit("GFunction.GValue5");

		mPreloadTime = getFloatBaseUnit("PreloadTime");
		mPreloadEnergy = getFloatBaseUnit("PreloadEnergy");

		mBoreholeSeparationDistance = getFloatBaseUnit("BoreholeSeparationDistance");
		// For example, a BHgfunction of 0.05 with a 150 m borehole gives 7.5 m.
		mGBoreholeSepartionDistance = getFloatBaseUnit("GFunction.BHgfunction") * mBoreholeLength;

		mAverageTemperature = mVariant.getProject().getLocation().getExteriorEnvironment().getMeteoMeanTemperature();
		mAverageSoilWarming = getFloatBaseUnit("AverageSoilWarming");
		mTgrad = getFloatBaseUnit("AxialTemperatureGradient");
		// For example, a 9 °C meteo mean plus 1 °C soil warming gives 10 °C.
		mAverageSoilTemperature = mAverageTemperature + mAverageSoilWarming;

		mUseInputFile = getString("UseInputFile");

	}

	/**
	 * Size is 2 × 10 + 1 + 1 = 22; index 0 stays unused and the shown code writes only indices 1
	 * to 10.
	 */
	private void earthLayerPreparation() {
		mRhoEarthV = new float[2 * NUMBER_OF_BOREHOLE_SECTION + 1 + 1];

		mCpEarthV = new float[2 * NUMBER_OF_BOREHOLE_SECTION + 1 + 1];
		mLambdaEarthV = new float[2 * NUMBER_OF_BOREHOLE_SECTION + 1 + 1];
		mLambdaFillV = new float[2 * NUMBER_OF_BOREHOLE_SECTION + 1 + 1];
		mCpFillV = new float[2 * NUMBER_OF_BOREHOLE_SECTION + 1 + 1];
		mRhoFillV = new float[2 * NUMBER_OF_BOREHOLE_SECTION + 1 + 1];

		mR1V = new float[2 * NUMBER_OF_BOREHOLE_SECTION + 1 + 1];
		mRaV = new float[2 * NUMBER_OF_BOREHOLE_SECTION + 1 + 1];
		mRbV = new float[2 * NUMBER_OF_BOREHOLE_SECTION + 1 + 1];
		mRcV = new float[2 * NUMBER_OF_BOREHOLE_SECTION + 1 + 1];
	}

	private void initialiseEarthLayer() {

		earthLayerPreparation();

		// Setzen der Werte im Array auf den Wert 0
		for (int i = 0; i < mRhoEarthV.length; i++) {
			mRhoEarthV[i] = 0;
			mCpEarthV[i] = 0;
			mLambdaEarthV[i] = 0;
			mLambdaFillV[i] = 0;
			mCpFillV[i] = 0;
			mRhoFillV[i] = 0;

			mR1V[i] = 0;
			mRaV[i] = 0;
			mRbV[i] = 0;

			mRcV[i] = 0;
		}

		// Ten axial nodes match the ten sections requested below. For example, 150 m gives mDl =
		// 15 m.
		mNumberOfNodsAxial = 10;
		mDl = mBoreholeLength / mNumberOfNodsAxial; // Höhe des Sondenelements in m

		// Backfill type 0 reads the single Backfill table; any other type takes Backfill1 for the
		// scalar values.
		if (mBoreholeBackFillType == 0) {
			mRhoEarth = getFloatBaseUnit("(LayerOfEarth)LayerOfEarth1.LayerOfEarthDensity");
			mCpEarth = getFloatBaseUnit("(LayerOfEarth)LayerOfEarth1.LayerOfEarthHeatCapacity");
			mLambdaEarth = getFloatBaseUnit("(LayerOfEarth)LayerOfEarth1.LayerOfEarthHeatConductivity");
			mRhoFill = getFloatBaseUnit("Backfill.BackfillDensity");
			mCpFill = getFloatBaseUnit("Backfill.BackfillHeatCapacity");
			mLambdaFill = getFloatBaseUnit("Backfill.BackfillHeatConductivity");
		} else {
			mRhoEarth = getFloatBaseUnit("(LayerOfEarth)LayerOfEarth1.LayerOfEarthDensity");
			mCpEarth = getFloatBaseUnit("(LayerOfEarth)LayerOfEarth1.LayerOfEarthHeatCapacity");
			mLambdaEarth = getFloatBaseUnit("(LayerOfEarth)LayerOfEarth1.LayerOfEarthHeatConductivity");
			mRhoFill = getFloatBaseUnit("(Backfill)Backfill1.BackfillDensity");
			mCpFill = getFloatBaseUnit("(Backfill)Backfill1.BackfillHeatCapacity");
			mLambdaFill = getFloatBaseUnit("(Backfill)Backfill1.BackfillHeatConductivity");
		}

		ArrayList<EarthLayer> listOfEarthLayer = prepareEarthLayer(mBoreholeLength, 10);

		// Index 0 stays 0; slice n of the list goes to index n.
		int i = 1;
		for (EarthLayer earthLayer : listOfEarthLayer) {

			mRhoEarthV[i] = earthLayer.getAvgEarthDesity();
			mCpEarthV[i] = earthLayer.getAvgHeatCapacity();
			mLambdaEarthV[i] = earthLayer.getAvgHeatConductivity();

			mLambdaFillV[i] = earthLayer.getAvgBackfillHeatConductivity();
			mCpFillV[i] = earthLayer.getAvgBackfillHeatCapacity();
			mRhoFillV[i] = earthLayer.getAvgBackfillDensity();

			mR1V[i] = mThermalResitance;
			mRaV[i] = mInternalThermalResistance;
			mRbV[i] = mThermalBoreholeResistance;

			mRcV[i] = mRc;

			i++;
		}
	}

	/**
	 * Cuts totalDepth into `sections` equal slices of DeltaZ. Each slice is built from the parts
	 * of the earth layers it overlaps, each part keeping its own height for weighting. Worked
	 * example: depth 100 m, 10 sections (DeltaZ 10), layers of 25 m and 75 m. This gives slices of
	 * 10 m of layer 1, 10 m of layer 1, then 5 m of layer 1 plus 5 m of layer 2, then seven
	 * slices of 10 m of layer 2.
	 */
	private ArrayList<EarthLayer> prepareEarthLayer(float totalDepth, int sections) {

		// Längeneinteilung in z Richtung
		float DeltaZ = totalDepth / sections;
		int layerCount = sections;
		ArrayList<EarthLayer> listOfEarthLayer = new ArrayList<EarthLayer>();

		// Layer thicknesses, index 0 is unused
		float[] mInitialEarthLayerThickness = getAllLayerSizes();

		// remaining depth of the current section
		float mTotalDepth = DeltaZ;

		ArrayList<EarthData> layerData = new ArrayList<EarthData>();

		for (int i = 1; i < mInitialEarthLayerThickness.length; i++) {

			if (layerCount > 0) {

				// Three cases. A layer shorter than what remains of the slice is consumed whole.
				// One that ends exactly on the slice boundary closes the slice. A longer one
				// closes the slice and is shortened by the part used. The comparison is exact
				// float equality, so a boundary reached through float sums can fall into the
				// shorter or longer case instead. layerCount drops only in the two cases that
				// close a slice.
				if (mInitialEarthLayerThickness[i] < mTotalDepth) {

					mTotalDepth -= mInitialEarthLayerThickness[i];

					/*
					 * create earth layer a add to array -> layerData
					 */
					layerData.add(makeEarthData(mInitialEarthLayerThickness[i], i));
				} else if (mInitialEarthLayerThickness[i] == mTotalDepth) {

					float mToalReverseDepth = mTotalDepth - mInitialEarthLayerThickness[i];

					layerData.add(makeEarthData(mInitialEarthLayerThickness[i], i));
					listOfEarthLayer.add(makeEarthLayerData(layerData));
					// zurücksetzen
					layerData.clear();

					mTotalDepth = DeltaZ;

					layerCount -= 1;

				} else if (mInitialEarthLayerThickness[i] > mTotalDepth) {

					layerData.add(makeEarthData(mTotalDepth, i));

					listOfEarthLayer.add(makeEarthLayerData(layerData));

					// zurücksetzen
					layerData.clear();

					// Mutates only the local array from getAllLayerSizes, not the thickness
					// properties. Together with the i-- below, the remainder of the same layer is
					// cut again on the next pass.
					mInitialEarthLayerThickness[i] -= mTotalDepth;

					mTotalDepth = DeltaZ;

					layerCount -= 1;

					// process the rest of this earth layer again
					i--;
				}
			}
		}

		if (!layerData.isEmpty()) {
			listOfEarthLayer.add(makeEarthLayerData(layerData));
		}

		// Throws if the list is empty. The loop adds at least one part whenever the thickness
		// array has an entry at index 1, and leftover parts are flushed just above.
		EarthLayer lastLayer = listOfEarthLayer.get(listOfEarthLayer.size() - 1);
		float totalHeight = lastLayer.getTotalHeight();

		// A last slice shorter than DeltaZ is padded by lengthening its deepest part. For example,
		// a 6 m last slice with DeltaZ 10 gets 4 m added to its last part, which shifts the height
		// weights toward that part.
		if (totalHeight < DeltaZ) {

			float missingHeight = DeltaZ - totalHeight;
			float oldValue = lastLayer.getLastLayer().getHeigth();
			lastLayer.getLastLayer().setHeigth(oldValue + missingHeight);

		}

		/*
		 * Fill missing sections with the data of the last earth layer
		 */
		for (int i = sections - listOfEarthLayer.size(); i > 0; i--) {

			// Fill-up slices always take the deepest layer, the last index of the thickness array,
			// at a full DeltaZ each.
			EarthData data = makeEarthData(DeltaZ, mInitialEarthLayerThickness.length - 1);

			EarthLayer layer = new EarthLayer();
			layer.add(data);
			listOfEarthLayer.add(layer);
		}

		return listOfEarthLayer;
	}

	private EarthLayer makeEarthLayerData(ArrayList<EarthData> layerData) {

		EarthLayer layer = new EarthLayer();

		for (EarthData earthData : layerData) {
			layer.add(earthData);
		}

		return layer;
	}

	private class EarthLayer {
		private ArrayList<EarthData> mEarth;

		public EarthLayer() {
			mEarth = new ArrayList<EarthData>();
		}

		/**
		 * Height-weighted average over the parts of one slice. For example, 5 m with 2 W/mK plus 5
		 * m with 3 W/mK gives 2.5. A slice whose parts total zero height gives 0/0, which is NaN
		 * in float.
		 */
		public float getAvgHeatConductivity() {

			float avg = 0;

			for (EarthData data : mEarth) {
				avg += (data.getHeigth() / getTotalHeight()) * data.getHeatConductivity();
			}

			return avg;
		}

		public float getAvgHeatCapacity() {

			float avg = 0;
			for (EarthData data : mEarth) {
				avg += (data.getHeigth() / getTotalHeight()) * data.getHeatCapacity();
			}

			return avg;
		}

		public float getAvgEarthDesity() {

			float avg = 0;

			for (EarthData data : mEarth) {
				avg += (data.getHeigth() / getTotalHeight()) * data.getDensity();
			}

			return avg;
		}

		public float getAvgBackfillDensity() {

			float avg = 0;
			for (EarthData data : mEarth) {
				avg += (data.getHeigth() / getTotalHeight()) * data.getBackfillDensity();
			}

			return avg;
		}

		public float getAvgBackfillHeatCapacity() {

			float avg = 0;
			for (EarthData data : mEarth) {
				avg += (data.getHeigth() / getTotalHeight()) * data.getBackfillHeatCapacity();
			}

			return avg;
		}

		public float getAvgBackfillHeatConductivity() {

			float avg = 0;
			for (EarthData data : mEarth) {
				avg += (data.getHeigth() / getTotalHeight()) * data.getBackfillHeatConductivity();
			}

			return avg;
		}

		public void add(EarthData data) {
			mEarth.add(data);
		}

		public float getTotalHeight() {

			float height = 0;
			for (EarthData data : mEarth) {
				height += data.getHeigth();
			}

			return height;
		}

		public EarthData getLastLayer() {
			return mEarth.get(mEarth.size() - 1);
		}

	}

	private class EarthData {

		/*
		 * Height of the layer
		 */
		private float mHeigth = 0;

		/*
		 * rho; Dichte des Erdmaterials [kg/m³]
		 */
		private float mDensity = 0;

		/*
		 * cp; spez. Wärmekapazität [J/kgK]
		 */
		private float HeatCapacity = 0;

		/*
		 * lambda; Wärmeleitwert des Erdmaterials [W/mK]
		 */
		private float HeatConductivity = 0;

		/*
		 * rhoFill; Dichte des Verfüllmaterials [kg/m³]
		 */
		private float mBackfillDensity = 0;

		/*
		 * cpFill; spez. Wärmekapazität des Verfüllmaterials [J/kgK]
		 */
		private float mBackfillHeatCapacity = 0;

		/*
		 * lambdaFill; Wärmeleitwert des Verfüllmaterials [W/mK]
		 */
		private float mBackfillHeatConductivity = 0;

		/**
		 * The parameter order is backfillDensity, backfillHeatConductivity, backfillHeatCapacity,
		 * which differs from the field order. makeEarthData passes them in this order, so keep
		 * both in step when changing either.
		 */
		public EarthData(float heigth, float density, float heatCapacity, float HeatConductivity, float backfillDensity, float backfillHeatConductivity,
				float backfillHeatCapacity) {
			super();
			mHeigth = heigth;
			mDensity = density;
			HeatCapacity = heatCapacity;
			this.HeatConductivity = HeatConductivity;
			mBackfillDensity = backfillDensity;
			mBackfillHeatCapacity = backfillHeatCapacity;
			mBackfillHeatConductivity = backfillHeatConductivity;
		}

		public float getHeigth() {
			return mHeigth;
		}

		public void setHeigth(float mHeigth) {
			this.mHeigth = mHeigth;
		}

		public float getDensity() {
			return mDensity;
		}

		public float getHeatCapacity() {
			return HeatCapacity;
		}

		public float getHeatConductivity() {
			return HeatConductivity;
		}

		public float getBackfillDensity() {
			return mBackfillDensity;
		}

		public float getBackfillHeatCapacity() {
			return mBackfillHeatCapacity;
		}

		public float getBackfillHeatConductivity() {
			return mBackfillHeatConductivity;
		}
	}

	/**
	 * With backfill type 0, every layer uses Backfill1; otherwise the backfill number follows the
	 * layer number.
	 */
	private EarthData makeEarthData(float heigth, int layerNumber) {

		float density = getFloatBaseUnit("(LayerOfEarth)LayerOfEarth" + layerNumber + ".LayerOfEarthDensity");

		float heatCapacity = getFloatBaseUnit("(LayerOfEarth)LayerOfEarth" + layerNumber + ".LayerOfEarthHeatCapacity");

		float heatConductivity = getFloatBaseUnit("(LayerOfEarth)LayerOfEarth" + layerNumber + ".LayerOfEarthHeatConductivity");

		int bfNumner = layerNumber;

		if (mBoreholeBackFillType == 0) {
			bfNumner = 1;
		}

		float backfillHeatconductivity = getFloatBaseUnit("(Backfill)Backfill" + bfNumner + ".BackfillHeatConductivity");

		float backfillHeatCapacity = getFloatBaseUnit("(Backfill)Backfill" + bfNumner + ".BackfillHeatCapacity");

		float backfillDensity = getFloatBaseUnit("(Backfill)Backfill" + bfNumner + ".BackfillDensity");

		return new EarthData(heigth, density, heatCapacity, heatConductivity, backfillDensity,

		backfillHeatconductivity, backfillHeatCapacity);
	}

	/**
	 * NumberOfELayer is one less than the layer count. For example, NumberOfELayer 2 gives an
	 * array of length 4 and reads thickness 1 to 3, with index 0 unused.
	 */
	private float[] getAllLayerSizes() {
		// EarthLayerThickness[0] ist unwichtig

		int numberOfLayer = getInt("NumberOfELayer");

		float[] earthLayerLengh = new float[numberOfLayer + 1 + 1];

		for (int i = 1; i < earthLayerLengh.length; i++) {
			earthLayerLengh[i] = getFloatBaseUnit("LayerOfEarthThickness" + i);
		}

		return earthLayerLengh;
	}

	/**
	 * Reads the EWS input file configured in the UseInputFile property
	 * 
	 * @throws ValidationUserException if no input file is set or it cannot be read
	 */
	private void initialiseBoreholeFromEWSFile() throws ValidationUserException {
		/* **************** Initialise data from EWS file ***************** */

		// Abbruch: wenn der Use Input File Parameter leer ist!
		mUseInputFile = getString("UseInputFile");

		if (mUseInputFile.isEmpty()) {
			throw new ValidationUserException(45);
		}

		// lese data ein
		readInputDataFile(mUseInputFile);
		if (mEWSData == null) {
			throw new ValidationUserException(49, mUseInputFile);
		}
	}

	@Override
	public void initialiseSimulation(boolean reset) throws SimulationUserException {

		super.initialiseSimulation(reset);

		// Reset of the output properties
		mProbePowerWithDrawal.setTimestepValues(reset);
		mProbeInflowTemperature.setTimestepValues(reset);
		mProbeOutflowTemperature.setTimestepValues(reset);

		// Fluid properties for the model setup are taken at a fixed 5 °C, not at the running fluid
		// temperature.
		float fluidTemperature = 5;
		mDensity = mFluid.getDensity(fluidTemperature);
		mHeatCapacity = mFluid.getHeatCapacity(fluidTemperature);
		mHeatConductivity = mFluid.getConductivity(fluidTemperature);
		mViscosity = mFluid.getViscosity(fluidTemperature);

		// Initialise borehole model
		mBorehole.setValues(
				// input -- 0
				// iteration
				mInteration,
				// create preload steps
				mStartupSteps50,
				// anzahl sonden
				mNumberOfBoreholes,
				// temperatur jahr in °C
				mAverageTemperature,
				// Bodenerwärmung °C
				mAverageSoilWarming, //
				// Spezifische Wärmekapazität Erde in J/(kg.K)
				mCpEarth,
				// Dichte des Erdmaterials [kg/m³]
				mRhoEarth,
				// lambdaErde Wärmeleitwert Erde in W/(m°C)
				mLambdaEarth,
				// Dichte Hinterfüllung [kg/m³]
				mRhoFill,
				// spez. Wärmekapazität Hinterfüllungs [J/kgK]
				mCpFill,
				// Wärmeleitwert Hinterfüllung [W/mK]
				mLambdaFill,
				// cpErde[] Spezifische Wärmekapazität der einzelnen Erdschichten in J/(kg.K)
				mCpEarthV,
				// Dichte des Erdmaterials [kg/m³]
				mRhoEarthV,
				// lambdaErde Wärmeleitwert Erde in W/(m°C)
				mLambdaEarthV,

				// input -- 1
				// Simulation year
				mSimulationYear,

				// Dichte fluid kg/m³
				mDensity,
				// cp - spezifische Wärmekapazität J/kgK
				mHeatCapacity,
				// lambda - Wärmeleitwert fluid
				mHeatConductivity,
				// viskosität fluid
				mViscosity,
				// Wärmeleitwert Rohr in W/mK
				mLambdaPipe,
				// Wärmeleitwert internes Rohr in W/mK
				mLambdaInnerPipe,
				// Korrekturfaktor Einfach-U Sonden mit Soldbrine
				mRakorrSimpleU,
				// Sondenlänge in m
				mBoreholeLength,
				// Sondendurchmesser in m
				mPipeDiameter,
				// Sondenwanddicke in m
				mPipeWallSize,
				// Wanddicke Innenrohr in m
				mPipeInternalWallSize,
				// Borlochdurchmesser in m
				mDrillDiameter,
				// Innenrohrdurchmesser in m
				mPipeInternalDiameter,

				// R1
				mThermalResitance,
				// Ra
				mInternalThermalResistance,
				// Rb
				mThermalBoreholeResistance,
				// Rc
				mRc,

				// Auslegungsmassenstrom || DesFlowRate
				mDesignFlowrate,
				// T_Grund - Mean temperature of the borehole in °C
				mAverageSoilTemperature,
				// TGrad - vertical temperature gradient in K/m
				mTgrad,
				// Rechenradius
				mCalculationRadius,
				// Gitterfaktor
				mGridFactor,
				// Adiabatentemperatur - Adiabatic temperature in °C
				mAdiabat,
				// Sicherheit1 - Security 1
				mSimSafetyValue1,
				// Sicherheit2 - Security 2
				mSimSafetyValue2,

				// g1 - g Funktion Sonden
				mGFunctionValue1,
				// g2 - g Funktion Sonden
				mGFunctionValue2,
				// g3 - g Funktion Sonden
				mGFunctionValue3,
				// g4 - g Funktion Sonden
				mGFunctionValue4,
				// g5 - g Funktion Sonden
				mGFunctionValue5,

				// Sondenabstand in m
				mBoreholeSeparationDistance,
				// Sondenabstand für g-Funktion in m
				mGBoreholeSepartionDistance,
				// Bu - Shank spacing
				mBu,
				// step length in minutes
				mBoreholeTimeStep / 60,

				// subdt
				mSubDt,
				// substep - run
				mSubStepRun,
				// substep - stop
				mSubStepStop,

				// from EarthLayer - Start
				// lambdaFillV
				mLambdaFillV,
				// cpFillV
				mCpFillV,
				// rhoFillV
				mRhoFillV,
				// R1
				mR1V,
				// R a
				mRaV,
				// Rb Wert []
				mRbV,
				// Rc
				mRcV,
				// segement height
				mDl,
				// NumberOfNodsAxial
				mNumberOfNodsAxial,
				// Number of Nods Radial
				mNumberOfNodsRadial,

				// Koaxialsonde
				mProbeType == 2,
				// Einfach U
				mProbeType == 0,
				// Hellstroem
				mIsHellstroem,
				// StationaryInitialCondition
				mIsStationary,
				// StepResponse
				mStepResponse,
				// Rakorr
				mRakorr,
				// FillVariabel
				mFillVariable,
				// StartTemp
				mStartTemperature,
				// alpha calculation
				mIsAlphaCalculation);

		// The setValues call above is positional, with long runs of float and float[] arguments.
		// Swapping two of them compiles without error, so the order must match
		// BoreholeModel.setValues exactly. The step length is passed in whole minutes: 240 / 60 =
		// 4.
		mBorehole.init();

		// hours per year * seconds per hour
		double preloadSteps = mPreloadTime * 8760 * 3600 / mBoreholeTimeStep;

		// Spreads the preload energy over the seconds of one year. With the calcPreloadEnergy
		// example of 1.08e11, this gives 1.08e11 / 31,536,000 ≈ 3424.7 per step.
		float preloadEnergy = mPreloadEnergy / (60 * 60 * 24 * 365);
		float fluidTemp = 5.0F;
		float massFlow = 0.5f;

		// preloadSteps = PreloadTime × 8760 × 3600 / 240, so 2 years give 262,800 steps. The loop
		// uses <=, so it runs preloadSteps + 1 times, and it stops early when the variant reports
		// an abort. With PreloadTime 0 it still runs once.
		for (double j = 0; j <= preloadSteps && !mVariant.getAbortSimulation(); j++) {

			// Progress is reported only when j is an exact multiple of one hundredth of the steps.
			// If preloadSteps is 0, the divisor is 0 and the double remainder is NaN, so no
			// progress is reported.
			if (j % (preloadSteps / 100) == 0) {
				mVariant.setInitaliseSimulationState((int) (j / (preloadSteps / 100)), toString());
			}

			mBorehole.step(
					// mass flow
					massFlow,
					// Rand / Reparation Anzahl
					mRecalculationBoundaryCondition,
					// monitaxi
					mMonitorAxi,
					// monitrad
					mMonitorRad,
					0, 0,
					// simstep - Simulation-zeit-Step
					mSimStep,
					// numrows
					mNumRows,
					// fluid inlet temperature
					fluidTemp,
					//
					mSubStepRun,
					// g-function
					mGFunction);

			// The energy terms are temperature × heat capacity at that temperature × mass flow,
			// with the inlet fixed at fluidTemp and the outlet at the model's source temperature.
			float qIn = fluidTemp * mFluid.getHeatCapacity(fluidTemp) * massFlow;
			float qOut = mBorehole.getTSource() * mFluid.getHeatCapacity(mBorehole.getTSource()) * massFlow;
			float deltaQ = qOut - qIn;

			if (deltaQ != 0) {
				// The new mass flow is the mean of the old one and the old one scaled by
				// preloadEnergy / deltaQ. For example, massFlow 0.5, deltaQ 100 and preloadEnergy
				// 50 give ((0.005 × 50) + 0.5) / 2 = 0.375. The deltaQ guard above keeps the
				// division away from zero.
				massFlow = (((massFlow / deltaQ) * preloadEnergy) + massFlow) / 2;
			}

			// formel um den vorlauf temperatur an die auslieferungstemperatur anzugleichen

			fluidTemp = mBorehole.getTSource() - 3;

			// Only build resets mSimStep to 1. The timestep loop continues from the count reached
			// after preloading.
			mSimStep++;
		}

	}

	@Override
	public void initialiseTimestep() {
		// Temperature calculation
		mTSink = mFluidElement[0].computeMixedTemperature();
		mMassFlow = mFluidElement[0].getFluid().getDensity(mTSink) * mFluidElement[0].getFlowRate();

		// Berechnung Sondenwärmetauscher
		if (SimulationTime.getSecondOfYear() % mBoreholeTimeStep == 0) {
			// The model is stepped only when the value from SimulationTime.getSecondOfYear() is a multiple of
			// mBoreholeTimeStep (240). On the timesteps in between, the balance below reuses the
			// last getTSource() with the current inflow and mass flow.
			mBorehole.step(mMassFlow, mRecalculationBoundaryCondition, mMonitorAxi, mMonitorRad, 0, 0, mSimStep, mNumRows, mTSink, mSubStepRun, mGFunction);
			mSimStep++;
		}

		// Energiebilanz
		float qIn = mTSink * mFluid.getHeatCapacity(mTSink) * mMassFlow;
		// This balance is passed on every timestep, including those where the model was not
		// stepped.
		float qOut = mBorehole.getTSource() * mFluid.getHeatCapacity(mBorehole.getTSource()) * mMassFlow;
		mFluidElement[0].addConductance(qOut - qIn, 0);
	}

	/**
	 * Visibility follows the appearance flags as they are when the run ends.
	 */
	@Override
	public void terminateSimulation() {
		super.terminateSimulation();
		mFlowrate.setShowMinMax(false);

		mProbePowerWithDrawal.setShowMinMax(false);
		mProbeEwsTemperature.setIsVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled());
		mProbeEwsTemperature.setIsVisibleInGraph(AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled());
		mProbeInflowTemperature.setIsVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());
		mProbeInflowTemperature.setIsVisibleInGraph(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());
		mProbeOutflowTemperature.setIsVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());
		mProbeOutflowTemperature.setIsVisibleInGraph(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());

		mTemperature.setIsVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled());
		mTemperature.setIsVisibleInGraph(AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled());

		mProbeSpecificPowerWithdraw.setShowMinMax(false);
		mRealBoreholeFlowRate.setShowMinMax(false);

		mRb.setIsVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled());
		mRb.setIsVisibleInGraph(false);
		mRb.setShowMinMax(false);
	}

	@Override
	public void terminateTimestep() {
		super.terminateTimestep();

		boolean isRunning = mFluidElement[0].getFlowRate() > 0; // masseflow == 0 pump is stop

		mProbePowerWithDrawal.writeValue(mFluidElement[0].getTotalConductance());
		// Power per metre of total borehole. For example, 6000 W over 2 boreholes of 150 m gives
		// 20 W/m; the value is 0 while stopped.
		mProbeSpecificPowerWithdraw.writeValue(isRunning ? mFluidElement[0].getTotalConductance() / mBoreholeLength / mNumberOfBoreholes : 0F);

		// tInflow comes from mTSink, which initialiseTimestep set in the same step, so that method
		// must run before this one.
		float tInflow = mTSink;
		float tOutflow = mFluidElement[0].getFluid().computeTemperature(mFluidElement[0].getOutletTemperature());
		float ewsTemperature = mBorehole.getTSource();

		mProbeEwsTemperature.writeValue(ewsTemperature); //

		/*
		 * For FLOW Temperature Always visible temperature where the fluid input
		 * is connect to the borehole component
		 */
		mProbeInflowTemperature.writeValue((tInflow));
		// When the pump stands still, the outflow shows the source temperature from the model
		// instead of the fluid-element value.
		mProbeOutflowTemperature.writeValue((isRunning ? tOutflow : ewsTemperature));

		// These running-only values and the delta below write 0 when stopped; they are the
		// properties marked setNonZero(true) in the constructor.
		mRunningProbeInflowTemperature.writeValue(isRunning ? tInflow : 0F);
		mRunningProbeOutflowTemperature.writeValue(isRunning ? tOutflow : 0F);

		// Scales by 3,600,000 for the l/h unit of the property. For example, a value of 0.0001
		// becomes 360.
		mRealBoreholeFlowRate.writeValue(mFluidElement[0].getScaledFlowRate() * (3600 * 1000));

		mRb.writeValue(mBorehole.getRb());
		// Reads back the values written just above, so this line must stay after the inflow and
		// outflow writes.
		mProbeDeltaTemperature.writeValue(isRunning ? (mProbeInflowTemperature.getFloatBaseUnit() - mProbeOutflowTemperature.getFloatBaseUnit()) : 0F);

		// Warnung, falls Sondentemperatur > Maximaltemperatur,
		// sowohl für Eintritts- als auch für Austrittstemperatur.
		if ((mTSink > mProbeMaxTemperature) || (tOutflow > mProbeMaxTemperature)) {
			// A warning is added on every timestep that exceeds the limit, for either the inlet or
			// the outlet temperature, not once per run.
			mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.BoreholeTemperatureExceeded, this));

		}

		int simulationTime = SimulationTime.getSecondOfYear();
		if ((simulationTime % mBoreholeTimeStep) == 0) {
			SimulationTime.registerTimestep(simulationTime + mBoreholeTimeStep);
		}
	}

	/**
	 * Zero until build has run. For example, 3 boreholes of 150 m give 450 m.
	 */
	public float getTotalBoreholeLength() {
		return mNumberOfBoreholes * mBoreholeLength;
	}

	@Override
	public void actualise() throws ValidationUserException {
		super.actualise();

		calcPreloadEnergy();
		// The borehole count follows the g-function loop count unless an EWS file overrides it
		// below.
		setInt("NumberOfBorehole", getInt("GFunction.NumberOfGroundSourceLoops"));
		TableProperty borehodeLength = getTableProperty("BoreholeLength");
		mUseInputFile = getString("UseInputFile");

		if (getTableProperty("UseEWSFile").getInt() == 1) {

			if (mUseInputFile != null && !mUseInputFile.equals("")) {
				this.earthLayerPreparation();
				readInputDataFile(mUseInputFile);
				setFloatBaseUnit("BoreholeLength", mBoreholeLength);
				setInt("NumberOfBorehole", mNumberOfBoreholes);
				setFloatBaseUnit("BoreholeSeparationDistance", mGBoreholeSepartionDistance);
			}
			
			// The length stays locked while the file mode is on, even when no file name is set.
			borehodeLength.setIsEditable(false);
		} else {
			borehodeLength.setIsEditable(true);
		}
	}

	/**
	 * This method ensures tht the properties which are not needed because the
	 * have been overwritten by EWS data are not shown. For instance, when once
	 * an EWS file is loaded, the overall depth of the borehole is computed based
	 * on the .ews file data. This shouldn't be adjusted and thus the
	 * corresponding parameter gets hidden.
	 * 
	 */
	@Override
	public List<TableProperty> getTablePropertiesToHide() {

		List<TableProperty> list = super.getTablePropertiesToHide();

		// the SpfNr properties are never shown
		list.add(getTableProperty("Backfill.SpfNr"));
		list.add(getTableProperty("Borehole.SpfNr"));
		list.add(getTableProperty("GFunction.SpfNr"));

		// Shown layers run from 1 to NumberOfELayer + 1. For example, NumberOfELayer 2 shows
		// layers 1 to 3 and hides 4 to 10.
		int numerOfLayer = getTableProperty("NumberOfELayer").getInt() + 1;
		int backfillMaterialType = getTableProperty("BackfillType").getInt();
		mUseInputFile = getString("UseInputFile");

		String MASK_OUT_TABLE_LAYEROFEARTH = "(LayerOfEarth)LayerOfEarth";
		String MASK_OUT_BACKFILL = "(Backfill)Backfill";
		String MASK_OUT_SPF_NUMBER = ".SpfNr";
		String MASK_OUT_LAYER_OF_EARTH_THICKNESS = "LayerOfEarthThickness";
		String MASK_OUT_BACKFILL_TABLE = "Backfill";
		String MASK_OUT_BACKFILL_TABLE_LAYEROFEARTH = "LayerOfEarth";

		for (int i = 10; i > numerOfLayer; i--) {
			list.add(getTableProperty(MASK_OUT_TABLE_LAYEROFEARTH + i));
			list.add(getTableProperty(MASK_OUT_BACKFILL + i));
			list.add(getTableProperty(MASK_OUT_TABLE_LAYEROFEARTH + i + MASK_OUT_SPF_NUMBER));
			list.add(getTableProperty(MASK_OUT_BACKFILL + i + MASK_OUT_SPF_NUMBER));
			list.add(getTableProperty(MASK_OUT_LAYER_OF_EARTH_THICKNESS + i));
		}

		for (int i = 1; i <= numerOfLayer; i++) {
			list.add(getTableProperty(MASK_OUT_TABLE_LAYEROFEARTH + i + MASK_OUT_SPF_NUMBER));
			list.add(getTableProperty(MASK_OUT_BACKFILL + i + MASK_OUT_SPF_NUMBER));
		}

		// Type 0 shows the single Backfill table and hides the per-layer ones; other types do the
		// reverse.
		if (backfillMaterialType == 0) {
			for (int i = 10; i > 0; i--) {
				list.add(getTableProperty(MASK_OUT_BACKFILL + i));
			}
		} else {
			list.add(getTableProperty(MASK_OUT_BACKFILL_TABLE));
		}

		if (getTableProperty("UseEWSFile").getInt() == 0) {
			list.add(getTableProperty("UseInputFile"));
		}

		// A single borehole in property mode needs no count or separation field.
		if (getTableProperty("NumberOfBorehole").getInt() == 1 && getTableProperty("UseEWSFile").getInt() == 0) {
			list.add(getTableProperty("NumberOfBorehole"));
			list.add(getTableProperty("BoreholeSeparationDistance"));
		}

		if (getTableProperty("UseEWSFile").getInt() == 1) {
			list.add(getTableProperty("NumberOfELayer"));
			list.add(getTableProperty("AverageSoilWarming"));
			list.add(getTableProperty("AxialTemperatureGradient"));
			list.add(getTableProperty(MASK_OUT_BACKFILL_TABLE));
			list.add(getTableProperty("Borehole"));
			list.add(getTableProperty("GFunction"));
			list.add(getTableProperty("BoreholeSeparationDistance"));

			list.add(getTableProperty(MASK_OUT_BACKFILL_TABLE_LAYEROFEARTH + 1));
			list.add(getTableProperty(MASK_OUT_BACKFILL_TABLE_LAYEROFEARTH + 2));
			list.add(getTableProperty(MASK_OUT_BACKFILL_TABLE_LAYEROFEARTH + 3));
			list.add(getTableProperty(MASK_OUT_BACKFILL_TABLE_LAYEROFEARTH + 4));
			list.add(getTableProperty(MASK_OUT_BACKFILL_TABLE_LAYEROFEARTH + 5));
			list.add(getTableProperty(MASK_OUT_BACKFILL_TABLE_LAYEROFEARTH + 6));
			list.add(getTableProperty(MASK_OUT_BACKFILL_TABLE_LAYEROFEARTH + 7));
			list.add(getTableProperty(MASK_OUT_BACKFILL_TABLE_LAYEROFEARTH + 8));
			list.add(getTableProperty(MASK_OUT_BACKFILL_TABLE_LAYEROFEARTH + 9));
			list.add(getTableProperty(MASK_OUT_BACKFILL_TABLE_LAYEROFEARTH + 10));

			list.add(getTableProperty(MASK_OUT_LAYER_OF_EARTH_THICKNESS + 1));
			list.add(getTableProperty(MASK_OUT_LAYER_OF_EARTH_THICKNESS + 2));
			list.add(getTableProperty(MASK_OUT_LAYER_OF_EARTH_THICKNESS + 3));
			list.add(getTableProperty(MASK_OUT_LAYER_OF_EARTH_THICKNESS + 4));
			list.add(getTableProperty(MASK_OUT_LAYER_OF_EARTH_THICKNESS + 5));
			list.add(getTableProperty(MASK_OUT_LAYER_OF_EARTH_THICKNESS + 6));
			list.add(getTableProperty(MASK_OUT_LAYER_OF_EARTH_THICKNESS + 7));
			list.add(getTableProperty(MASK_OUT_LAYER_OF_EARTH_THICKNESS + 8));
			list.add(getTableProperty(MASK_OUT_LAYER_OF_EARTH_THICKNESS + 9));
			list.add(getTableProperty(MASK_OUT_LAYER_OF_EARTH_THICKNESS + 10));
		}

		return list;
	}

	/**
	 * Liest das EWS Input File ein und übernimmt die Werte.
	 * 
	 * @param fileName : Dateneingabefile
	 */
	private void readInputDataFile(String fileName) {

		// Precondition: the per-section arrays must already be allocated, because indices 1 to 10
		// are written directly. Every field assigned before a failing line keeps its new value, so
		// a failed read can leave a mix of file and earlier values.
		try {

			if (!fileName.isEmpty()) {

				// --------------------------- Allgemeine Daten ----------------------------------------------------

				mEWSData = readArrayFromFile(fileName, true);

				mBoreholeLength = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Sondenlaenge")][0]);
				mNumberOfBoreholes = Integer.valueOf(mEWSData[getLineIndex(mEWSData, "AnzahlSonden")][0]);
				mDrillDiameter = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Bohrdurchmesser")][0]);

				// -------------------- Sondendefinition ------
				mPipeDiameter = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Sondendurchmesser")][0]);
				mPipeWallSize = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Dicke_Sondenrohr")][0]);
				mPipeInternalWallSize = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Dicke_Innenrohr")][0]);
				mThermalResitance = Float.valueOf(mEWSData[getLineIndex(mEWSData, "R1")][0]); // in m K / W
				mInternalThermalResistance = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Ra")][0]); // in m K / W
				mThermalBoreholeResistance = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Rb")][0]); // in K m/W

				// ------------------ Erdreichdaten --------------
				mAverageTemperature = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Jahresmitteltemp")][0]);
				mAverageSoilWarming = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Bodenerwaermung")][0]); // Bodenerwarmung

				mCpEarth = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpErd")][0]);
				mRhoEarth = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoErd")][0]);
				mLambdaEarth = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaErd")][0]);

				// ------------- Bohrlochverfuellung ---------------------------------------------
				mRhoFill = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoFill")][0]);
				mCpFill = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpFill")][0]);
				mLambdaFill = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaFill")][0]);

				// -------
				/* ---------- Spezifische Sondendaten --- --- --- --- --- --- --- --- --- --- --- --- */
				mRhoEarthV[1] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoErde[1]")][0]);
				mCpEarthV[1] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpErde[1]")][0]);
				mLambdaEarthV[1] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaErde[1]")][0]);
				mLambdaFillV[1] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaFillV[1]")][0]);
				mCpFillV[1] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpFillV[1]")][0]);
				mRhoFillV[1] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoFillV[1]")][0]);
				mR1V[1] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "R1V[1]")][0]);
				mRaV[1] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RaV[1]")][0]);
				mRbV[1] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RbV[1]")][0]); // m K / W
				mRcV[1] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RcV[1]")][0]);
				// -------
				/* ---------- Spezifische Sondendaten --- --- --- --- --- --- --- --- --- --- --- --- */
				mRhoEarthV[2] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoErde[2]")][0]);
				mCpEarthV[2] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpErde[2]")][0]);
				mLambdaEarthV[2] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaErde[2]")][0]);
				mLambdaFillV[2] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaFillV[2]")][0]);
				mCpFillV[2] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpFillV[2]")][0]);
				mRhoFillV[2] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoFillV[2]")][0]);
				mR1V[2] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "R1V[2]")][0]);
				mRaV[2] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RaV[2]")][0]);
				mRbV[2] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RbV[2]")][0]);
				mRcV[2] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RcV[2]")][0]);
				// -------
				/* ---------- Spezifische Sondendaten --- --- --- --- --- --- --- --- --- --- --- --- */
				mRhoEarthV[3] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoErde[3]")][0]);
				mCpEarthV[3] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpErde[3]")][0]);
				mLambdaEarthV[3] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaErde[3]")][0]);
				mLambdaFillV[3] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaFillV[3]")][0]);
				mCpFillV[3] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpFillV[3]")][0]);
				mRhoFillV[3] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoFillV[3]")][0]);
				mR1V[3] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "R1V[3]")][0]);
				mRaV[3] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RaV[3]")][0]);
				mRbV[3] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RbV[3]")][0]);
				mRcV[3] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RcV[3]")][0]);
				// -------
				/* ---------- Spezifische Sondendaten --- --- --- --- --- --- --- --- --- --- --- --- */
				mRhoEarthV[4] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoErde[4]")][0]);
				mCpEarthV[4] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpErde[4]")][0]);
				mLambdaEarthV[4] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaErde[4]")][0]);
				mLambdaFillV[4] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaFillV[4]")][0]);
				mCpFillV[4] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpFillV[4]")][0]);
				mRhoFillV[4] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoFillV[4]")][0]);
				mR1V[4] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "R1V[4]")][0]);
				mRaV[4] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RaV[4]")][0]);
				mRbV[4] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RbV[4]")][0]);
				mRcV[4] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RcV[4]")][0]);
				// -------
				/* ---------- Spezifische Sondendaten --- --- --- --- --- --- --- --- --- --- --- --- */
				mRhoEarthV[5] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoErde[5]")][0]);
				mCpEarthV[5] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpErde[5]")][0]);
				mLambdaEarthV[5] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaErde[5]")][0]);
				mLambdaFillV[5] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaFillV[5]")][0]);
				mCpFillV[5] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpFillV[5]")][0]);
				mRhoFillV[5] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoFillV[5]")][0]);
				mR1V[5] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "R1V[5]")][0]);
				mRaV[5] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RaV[5]")][0]);
				mRbV[5] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RbV[5]")][0]);
				mRcV[5] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RcV[5]")][0]);
				// -------
				/* ---------- Spezifische Sondendaten --- --- --- --- --- --- --- --- --- --- --- --- */
				mRhoEarthV[6] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoErde[6]")][0]);
				mCpEarthV[6] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpErde[6]")][0]);
				mLambdaEarthV[6] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaErde[6]")][0]);
				mLambdaFillV[6] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaFillV[6]")][0]);
				mCpFillV[6] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpFillV[6]")][0]);
				mRhoFillV[6] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoFillV[6]")][0]);
				mR1V[6] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "R1V[6]")][0]);
				mRaV[6] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RaV[6]")][0]);
				mRbV[6] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RbV[6]")][0]);
				mRcV[6] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RcV[6]")][0]);
				// -------
				/* ---------- Spezifische Sondendaten --- --- --- --- --- --- --- --- --- --- --- --- */
				mRhoEarthV[7] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoErde[7]")][0]);
				mCpEarthV[7] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpErde[7]")][0]);
				mLambdaEarthV[7] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaErde[7]")][0]);
				mLambdaFillV[7] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaFillV[7]")][0]);
				mCpFillV[7] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpFillV[7]")][0]);
				mRhoFillV[7] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoFillV[7]")][0]);
				mR1V[7] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "R1V[7]")][0]);
				mRaV[7] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RaV[7]")][0]);
				mRbV[7] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RbV[7]")][0]);
				mRcV[7] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RcV[7]")][0]);
				// -------
				/* ---------- Spezifische Sondendaten --- --- --- --- --- --- --- --- --- --- --- --- */
				mRhoEarthV[8] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoErde[8]")][0]);
				mCpEarthV[8] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpErde[8]")][0]);
				mLambdaEarthV[8] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaErde[8]")][0]);
				mLambdaFillV[8] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaFillV[8]")][0]);
				mCpFillV[8] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpFillV[8]")][0]);
				mRhoFillV[8] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoFillV[8]")][0]);
				mR1V[8] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "R1V[8]")][0]);
				mRaV[8] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RaV[8]")][0]);
				mRbV[8] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RbV[8]")][0]);
				mRcV[8] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RcV[8]")][0]);
				// -------
				/* ---------- Spezifische Sondendaten --- --- --- --- --- --- --- --- --- --- --- --- */
				mRhoEarthV[9] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoErde[9]")][0]);
				mCpEarthV[9] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpErde[9]")][0]);
				mLambdaEarthV[9] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaErde[9]")][0]);
				mLambdaFillV[9] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaFillV[9]")][0]);
				mCpFillV[9] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpFillV[9]")][0]);
				mRhoFillV[9] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoFillV[9]")][0]);
				mR1V[9] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "R1V[9]")][0]);
				mRaV[9] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RaV[9]")][0]);
				mRbV[9] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RbV[9]")][0]);
				mRcV[9] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RcV[9]")][0]);
				// -------
				/* ---------- Spezifische Sondendaten --- --- --- --- --- --- --- --- --- --- --- --- */
				mRhoEarthV[10] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoErde[10]")][0]);
				mCpEarthV[10] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpErde[10]")][0]);
				mLambdaEarthV[10] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaErde[10]")][0]);
				mLambdaFillV[10] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaFillV[10]")][0]);
				mCpFillV[10] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "cpFillV[10]")][0]);
				mRhoFillV[10] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "rhoFillV[10]")][0]);
				mR1V[10] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "R1V[10]")][0]);
				mRaV[10] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RaV[10]")][0]);
				mRbV[10] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RbV[10]")][0]);
				mRcV[10] = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RcV[10]")][0]);
				// -------
				/* ---------- Simulationsparameter --- --- -- */
				mSimulationYear = Integer.valueOf(mEWSData[getLineIndex(mEWSData, "LastYear")][0]);

				/* ---------- Wärmetauscher --- --- --- --- --- --- --- --- --- --- --- --- */
				mLambdaPipe = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaRohr")][0]);
				mLambdaInnerPipe = Float.valueOf(mEWSData[getLineIndex(mEWSData, "lambdaInnenrohr")][0]);
				mRakorrSimpleU = Float.valueOf(mEWSData[getLineIndex(mEWSData, "RaKorr_einfachU")][0]);

				// Für Koaxialsonden:
				boolean isKoaxialSonde = Boolean.valueOf(mEWSData[getLineIndex(mEWSData, "KoaxialSonde")][0]);
				// Für Sonden mit einzelnem U-Rohr
				boolean isSingleUSond = Boolean.valueOf(mEWSData[getLineIndex(mEWSData, "einfachU")][0]);

				// Define probe type param
				mProbeType = isKoaxialSonde ? 2 : isSingleUSond ? 0 : 1;

				// Probe type is fixed just above: KoaxialSonde true gives 2 even when einfachU is
				// also true, einfachU alone gives 0, and neither gives 1. Boolean.valueOf is true
				// only for the text "true" in any case; any other text gives false.
				mGFunctionValue1 = Float.valueOf(mEWSData[getLineIndex(mEWSData, "g1")][0]);
				mGFunctionValue2 = Float.valueOf(mEWSData[getLineIndex(mEWSData, "g2")][0]);
				mGFunctionValue3 = Float.valueOf(mEWSData[getLineIndex(mEWSData, "g3")][0]);
				mGFunctionValue4 = Float.valueOf(mEWSData[getLineIndex(mEWSData, "g4")][0]);
				mGFunctionValue5 = Float.valueOf(mEWSData[getLineIndex(mEWSData, "g5")][0]);

				// Massenstrom
				mDesignFlowrate = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Auslegungsmassenstrom")][0]);

				mRc = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Rc")][0]);

				// ---------Erweiterte Daten -------------------------------------------------------------------------
				mGridFactor = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Gitterfaktor")][0]);
				mGFunction = Boolean.valueOf(mEWSData[getLineIndex(mEWSData, "gfunction")][0]); // True or False
				// Anzahl Gitterpunkte DimAxi und DimRad
				mNumberOfNodsAxial = Integer.valueOf(mEWSData[getLineIndex(mEWSData, "DimAxi")][0]);
				mNumberOfNodsRadial = Integer.valueOf(mEWSData[getLineIndex(mEWSData, "DimRad")][0]);
				mSubStepRun = Integer.valueOf(mEWSData[getLineIndex(mEWSData, "substep_run")][0]);
				mSubStepStop = Integer.valueOf(mEWSData[getLineIndex(mEWSData, "substep_stop")][0]);
				mSimSafetyValue1 = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Sicherheit1")][0]);
				mSimSafetyValue2 = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Sicherheit2")][0]);
				mIsHellstroem = Boolean.valueOf(mEWSData[getLineIndex(mEWSData, "Hellstroem")][0]); // True or False
				mRecalculationBoundaryCondition = Integer.valueOf(mEWSData[getLineIndex(mEWSData, "RepRandbed")][0]);
				mMonitorAxi = Integer.valueOf(mEWSData[getLineIndex(mEWSData, "MonitorAxi")][0]);
				mMonitorRad = Integer.valueOf(mEWSData[getLineIndex(mEWSData, "MonitorRad")][0]);
				mCalculationRadius = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Rechenradius")][0]);
				mFillVariable = Boolean.valueOf(mEWSData[getLineIndex(mEWSData, "FillVariabel")][0]); // True or False
				mStartTemperature = Boolean.valueOf(mEWSData[getLineIndex(mEWSData, "Starttemp")][0]); // True or False
				mStepResponse = Boolean.valueOf(mEWSData[getLineIndex(mEWSData, "Sprungantwort")][0]); // True or False
				mRakorr = Boolean.valueOf(mEWSData[getLineIndex(mEWSData, "RaKorr")][0]); // True or False

				mBu = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Bu")][0]); // Shank spacing
				mSubDt = Integer.valueOf(mEWSData[getLineIndex(mEWSData, "subdt")][0]);

				mPipeInternalDiameter = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Innenrohrdurchmesser")][0]); // Innenrohrdurchmesser
																														// in m

				mBoreholeSeparationDistance = Float.valueOf(mEWSData[getLineIndex(mEWSData, "Sondenabstand")][0]); // Sondenabstand
																													// in
																													// m
				mGBoreholeSepartionDistance = Float.valueOf(mEWSData[getLineIndex(mEWSData, "g_Sondenabstand")][0]); // Sondenabstand
																														// für
																														// g-Funktion
																														// in
																														// m

				// T_Grund - Mean temperature of the borehole in °C
				// mAverageTemperature + Bodenerwärmung °C
				mAverageSoilTemperature = mAverageTemperature + mAverageSoilWarming;

				mTgrad = Float.valueOf(mEWSData[getLineIndex(mEWSData, "TGrad")][0]); // vertical temperature
																						// gradient in K/m

				int layerCountFilledWithEwsData = 0;
				// Only sections with a positive rhoErde count as filled. For example, 150 m over 6
				// filled sections gives mDl = 25 m. With none filled, the float division gives
				// Infinity.
				for (int i = 1; i <= NUMBER_OF_BOREHOLE_SECTION; i++) {
					if (mRhoEarthV[i] > 0) {
						layerCountFilledWithEwsData++;
					}
				}

				// segment height from the number of layers with data
				mDl = mBoreholeLength / (layerCountFilledWithEwsData);

				// Integer.valueOf rejects decimals such as "3.0" with a NumberFormatException.
				// During build this value is replaced afterwards by the computed row count.
				mNumRows = Integer.valueOf(mEWSData[getLineIndex(mEWSData, "numrows")][0]); // Anzahl der Zeileneinträge für die RepTemp[]-Werte
			}

		} catch (GuiUserException e) {

			// Clearing the name makes a later build fail with validation error 45, and a later
			// actualise skips the read.
			setString("UseInputFile", ""); // Reset
			mEWSData = null;
			Swinger.showErrorMessage(null, e, "##9681");

		} catch (NumberFormatException e) {

			// Unlike the error above, the file name is kept here. An unknown parameter name from
			// getLineIndex is not caught here and leaves this method.
			mEWSData = null;
			Swinger.showErrorMessage(null, new GuiUserException(23), "##9682");
		}
	}

	/**
	 * Finds the line index in an array for the given parameter
	 * 
	 * @param data  The array containing the input data
	 * @param input The parameter to be found
	 * @return The line index
	 * @throws ArrayIndexOutOfBoundsException Throws an exception if the parameter
	 *                                        is not found in the input file
	 */
	private int getLineIndex(String[][] data, String input) throws ArrayIndexOutOfBoundsException {

		// Parameter names are matched in column 4 and the value is taken from column 0 of the same
		// row. The first matching row wins, and rows shorter than five fields hold null there and
		// are skipped.
		for (int i = 0; i < data.length; i++) {
			if (data[i][4] != null) {
				if (data[i][4].equals(input)) {
					return i;
				}
			}
		}
		// Should rarely happen. The input file has been already checked...
		throw new ArrayIndexOutOfBoundsException("Parameter '" + input + "' not found in EWS file");
	}

	/**
	 * Reads all the data from an EWS file and creates an array containing it
	 * 
	 * @param fileName    file name
	 * @param includeData include data or not
	 * @return the array containing all EWS file data
	 * @throws GuiUserException if the file cannot be read or is not valid
	 */
	private static String[][] readArrayFromFile(String fileName, boolean includeData) throws GuiUserException {

		String[][] input = null;

		// --------- Lesevorgang des Files starten, ueber ganze if Abfrage ---------
		try {
			File f = new File(fileName);

			if (f.exists()) {
				BufferedReader reader = new BufferedReader(new FileReader(fileName)); // Buffredreader
				Pattern tabSplitter = Pattern.compile("[\t]"); // Tabulator als Trennzeichen
				ArrayList<String[]> list = new ArrayList<String[]>();
				String lineStr = null;
				String[] splitStr = null;
				int columns = 0;

				// Initialisierung der list.
				while ((lineStr = reader.readLine()) != null) {

					// Fields are split on single tabs only, and Pattern.split drops trailing empty
					// fields, so a line ending in tabs yields fewer columns.
					splitStr = tabSplitter.split(lineStr); // data pro Zeile entspricht der Anzahl Spalten
					columns = Math.max(columns, splitStr.length);
					list.add(splitStr);
				}

				reader.close();

				// The array width is that of the widest line read. A shorter line leaves nulls.
				// An empty file leaves splitStr null, which becomes error 21 through the catch
				// below.
				input = new String[list.size()][Math.max(columns, splitStr.length)];
				Iterator<String[]> li = list.iterator();
				String[] data;
				int index = 0;

				while (li.hasNext()) {
					data = li.next();

					// With includeData false, the array keeps its shape but holds only nulls.
					if (includeData) {
						for (int k = 0; k < data.length; k++) {
							input[index][k] = data[k];
						}
					}
					index++;
				}
			}
		} catch (Exception e) {
			input = null;
			// Any failure while reading, including an empty file, is reported as error 21.
			throw new GuiUserException(21);
		}

		// ----------------------------------- Input initialisiert -----------------------------
		// Jetzt folgt die Überpruefung ob theoretisch die Eingabe nutzbar ist
		// --------------------------------------------------------------------------------------
		EWSFileValidation check = new EWSFileValidation(input);

		// A structural check failure is error 21, a content check failure is error 22, and an
		// index overflow during the content check is treated as a structural error.
		if (!(check.validateEWSFileStructure())) {
			throw new GuiUserException(21);
		}

		// Jetzt wird noch geschaut ob der Input nutzbar ist
		try {
			if (!(check.validateEWSFileContent())) {
				throw new GuiUserException(22);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new GuiUserException(21);
		}

		return input;
	}

	/**
	 * Specialized method for reading a Component object from the stream. Display
	 * properties missing in older files are created.
	 * 
	 * @param in The stream to read from
	 * @throws IOException            Thrown when a problem with the underlying stream occures
	 * @throws ClassNotFoundException Thrown if one of the serialised classes can not be found
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();

		// The old-value fields are transient and read back as 0, so this recomputes PreloadEnergy
		// and replaces the stored value unless both the length and the loop count are 0.
		calcPreloadEnergy();
		if (mProbeEwsTemperature == null) {
			// ------- EWS-Temperatur einer Sonde in °C
			mProbeEwsTemperature = new DisplayProperty("ProbeEwsTemperature", "", "°C", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
			mProbeEwsTemperature.setSummable(false);
			mProbeEwsTemperature.setTimeAverage(false);
		}

		if (mProbeInflowTemperature == null) {
			// ------- Eintrittstemperatur in Sonden in °C
			mProbeInflowTemperature = new DisplayProperty("ProbeInflowTemperature", "", "°C", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
			mProbeInflowTemperature.setSummable(false);
			mProbeInflowTemperature.setTimeAverage(false);
		}

		if (mProbeOutflowTemperature == null) {

			// ------- Austrittstemperatur in Sonden in °C
			mProbeOutflowTemperature = new DisplayProperty("ProbeOutflowTemperature", "", "°C", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
			mProbeOutflowTemperature.setSummable(false);
			mProbeOutflowTemperature.setTimeAverage(false);
		}

		if (mRunningProbeInflowTemperature == null) {

			mRunningProbeInflowTemperature = new DisplayProperty("RunningProbeInflowTemperature", "", "°C", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
			mRunningProbeInflowTemperature.setSummable(false);
			mRunningProbeInflowTemperature.setTimeAverage(false);
			mRunningProbeInflowTemperature.setNonZero(true);
		}

		if (mRunningProbeOutflowTemperature == null) {

			mRunningProbeOutflowTemperature = new DisplayProperty("RunningProbeOutflowTemperature", "", "°C", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
			mRunningProbeOutflowTemperature.setSummable(false);
			mRunningProbeOutflowTemperature.setTimeAverage(false);
			mRunningProbeOutflowTemperature.setNonZero(true);
		}

		if (mProbeDeltaTemperature == null) {

			mProbeDeltaTemperature = new DisplayProperty("ProbeDeltaTemperature", "", "°C", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
			mProbeDeltaTemperature.setSummable(false);
			mProbeDeltaTemperature.setTimeAverage(false);
			mProbeDeltaTemperature.setNonZero(true);
		}

		// -------- Real Boreholeflow Rate
		if (mRealBoreholeFlowRate == null)
			mRealBoreholeFlowRate = new DisplayProperty("RealFlowRate", "l/h", this); //$NON-NLS-1$ //$NON-NLS-2$

		// -------- Spezifischer Leistungsentzug der Sonden in W/m
		if (mProbeSpecificPowerWithdraw == null) {
			mProbeSpecificPowerWithdraw = new DisplayProperty("ProbeSpecificPowerWithdraw", "W/m", this); //$NON-NLS-1$ //$NON-NLS-2$
			mProbeSpecificPowerWithdraw.setNonZero(true);
		}

		if (mRb == null) {

			// ------- Thermal borehole resistance
			mRb = new DisplayProperty("ThermalBoreholeResistance", "Rb", "(Km)/W", this); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			mRb.setSummable(false);
			mRb.setTimeAverage(false);
			mRb.setNonZero(true);
			mRb.getFloatProperty().setPrecision(3);
		}

		TableProperty borehodeLength = getTableProperty("BoreholeLength");
		// Mirrors the editability rule in actualise for freshly loaded files.
		if (getTableProperty("UseEWSFile").getInt() == 1) {

			borehodeLength.setIsEditable(false);
		} else {
			borehodeLength.setIsEditable(true);
		}

		// Files saved without a source default to the property path.
		if (mBoreholeSource == null) {
			mBoreholeSource = BoreholeDataSource.PSProperty;
		}

		// Older files: distribute the borehole length equally over the earth layers
		if ((mVariant != null && !mVariant.isBeingCopyied()) && (VersionNumber.getFileVersionNumber() < 5010000000L)) {

			// Files older than 5010000000 get the borehole length spread evenly over
			// NumberOfELayer + 1 layers. For example, 150 m with NumberOfELayer 2 gives three
			// layers of 50 m. This is skipped while the variant is being copied or when there is
			// no variant.
			float boreholeLength = getFloatBaseUnit("BoreholeLength");
			int earthLayerCount = getInt("NumberOfELayer") + 1;
			float layerLength = boreholeLength / earthLayerCount;

			for (int i = 1; i <= earthLayerCount; i++) {
				setFloatBaseUnit("LayerOfEarthThickness" + i, layerLength);
			}
		}

	}

	@Override
	public List<LabelData> collectAnalyseSimulationData(int displayGraphPeriod) {

		List<LabelData> resultData = new ArrayList<LabelData>();

		int row = 0;
		resultData.add(new LabelData(10, 50 + row, mProbePowerWithDrawal, displayGraphPeriod));

		row += LabelData.PREFERRED_ROW_HEIGHT;
		resultData.add(new LabelData(10, 50 + row, mProbeInflowTemperature, displayGraphPeriod));

		row += LabelData.PREFERRED_ROW_HEIGHT;
		resultData.add(new LabelData(10, 50 + row, mProbeOutflowTemperature, displayGraphPeriod));

		return resultData;
	}

	private void calcPreloadEnergy() {

		float preloadEnergy = 0;
		float boreholeLength = getFloatBaseUnit("BoreholeLength");
		float numberOfBoreholes = getFloatBaseUnit("GFunction.NumberOfGroundSourceLoops");

		// Exact float comparison against the values from the last call on this instance. It
		// recomputes only when one of the two properties changed, which also overwrites a
		// hand-edited PreloadEnergy.
		boolean hasBoreholeLengthPropChanged = mOldBoreholeLenthProperty != boreholeLength;
		boolean hasNumberOfBoreholeChanged = mOldNumberOfBoreholeProperty != numberOfBoreholes;

		if (hasBoreholeLengthPropChanged || hasNumberOfBoreholeChanged) {

			String PRELOADENERGY = "PreloadEnergy";

			// PreloadEnergy = length × 100000 × 3600 × loop count. For example, 150 m and 2 loops
			// give 150 × 100000 × 3600 × 2 = 1.08e11.
			setFloatBaseUnit(PRELOADENERGY, getFloatBaseUnit("BoreholeLength") * 100000 * 3600 * numberOfBoreholes);

			mOldBoreholeLenthProperty = boreholeLength;
			mOldNumberOfBoreholeProperty = numberOfBoreholes;
		}
	}

	@Override
	public boolean isUsableWithCurrentVersion() {
		// Available only when the geothermal appearance is enabled.
		return AppearanceFactory.getInstance().getAppearanceCharacteristic().isGeothermalEnabled();
	}

	/**
	 * Returns null on a new component until build has run.
	 */
	public BoreholeDataSource getBoreholeSourceMode() {
		return mBoreholeSource;
	}

	/**
	 * Held and saved with the component; the methods shown here do not read it.
	 */
	public SIA384Data getSIA384Data() {
		return mSIA384Data;
	}

	public void setSIA384Data(SIA384Data data) {
		mSIA384Data = data;
	}
}
