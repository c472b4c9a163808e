/*
 * Represents a grid-connected photovoltaic system as a project element. It keeps the system's
 * user-editable properties consistent with each other: module count, area and peak power, strings
 * per MPP tracker, inverter power, and which fields can be edited or are shown. The class drives a
 * PvGridConnectedSeries model through a simulation. build or synchronizePvModel creates and fills
 * the model. initialiseSimulation validates and initialises it. Each timestep computes it and
 * copies its results into DisplayProperty outputs, and terminateSimulation derives monthly
 * summaries and adds warnings. Cached transient values from the last update let actualise detect
 * which of several linked inputs the user changed.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.NavigatorGui.TreeProject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.ModelSync.SynchronizerImpl.PhotovoltaicToPvGridConnectedSeriesSync;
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

import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnected;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvTrackedGeneratorField;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidNumberOfPortsException;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidParameterException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable element that also acts as an ACPowerProducer by exposing its inverter output
 * properties as AC energy, reactive energy and apparent energy.
 */
public class Photovoltaic extends VariantElement implements ACPowerProducer, Serializable {

    //### CONSTANT
    static final long serialVersionUID = -4242081667697331863L;
    /**
     * Upper bound for the per-layout tracker loops that build property names such as
     * PvParallelStrings1Tr10.
     */
    public static int MAX_NUMBER_OF_MPP_TRACKERS = 10;
    /**
     * Upper bound for layout numbers 1 to 3 used when editing flags, orientation and hidden
     * properties are set.
     */
    public static int MAX_NUMBER_OF_LAYOUTS = 3;
    //### ATTRIBUTE
    // temporary attributes

    private transient PvGridConnectedSeries mPvModel;
    /**
     * Taken from the project location in build, or set through setExteriorEnvironment; the
     * synchronizer reads it.
     */
    private transient ExteriorEnvironment mExteriorEnvironment;
    /**
     * Module count as last computed by updateAreas; actualise compares it with the current
     * property to see whether the user edited the count.
     */
    private transient float mNumberOfModules;
    /**
     * Number of modules times module gross area, as set by updateAreas; terminateSimulation
     * divides irradiance by it.
     */
    private transient float mFieldGrossArea;
    /**
     * Number of modules times module nominal power, as set by updateAreas; actualise uses it for
     * change detection.
     */
    private transient float mFieldNominalPower;
    /**
     * Nominal power of one module from the catalog, used to turn a total nominal power into a
     * module count.
     */
    private transient float mModulePmpp;
    /**
     * Gross area of one catalog module, multiplied by the module count in updateAreas.
     */
    private transient float mModuleGrossArea;
    /**
     * Tracking mode read in build from PvModuleTracking.
     */
    private transient int mModuleTracking;
    /**
     * Global inclination as last seen; updatePerMppTrackerOrientation compares it with the
     * property to find trackers that still follow the old global value.
     */
    private transient float mInclination;
    /**
     * Global orientation as last seen, used the same way as the inclination cache.
     */
    private transient float mOrientation;
    private transient Integer mMppTrackersUsed;
    /**
     * CO2 emission factor of the selected fuel, used to scale AC energy into avoided CO2 in
     * terminateTimestep.
     */
    private transient float mFuelCo2Emission;
    private transient float[] mFieldIrradiancePerQm;
    // output properties
    private DisplayProperty mPvIrradianceGrossTotalArea;
    /**
     * Module temperature of the first generator field in the first layout, averaged over time.
     */
    private DisplayProperty mPvModuleTemperature;
    /**
     * Efficiency of the first module of the first layout; zero values are treated as non-zero-only
     * data and the minimum is hidden.
     */
    private DisplayProperty mPvModuleEfficiency;
    /**
     * DC power of the whole system per timestep, summed rather than averaged.
     */
    private DisplayProperty mPvFieldEnergy;
    /**
     * Efficiency of the first layout's inverter only.
     */
    private DisplayProperty mPvInverterEfficiency;
    /**
     * AC true power of the whole system; it is the base for specific energy, performance ratio,
     * CO2 and the seasonal splits.
     */
    private DisplayProperty mPvInverterEnergy;
    /**
     * Created lazily in build when absent, because older stored objects lack it.
     */
    private DisplayProperty mPvInverterReactiveEnergy;
    /**
     * Also created lazily in build; its validity is copied from the reactive energy after the
     * simulation.
     */
    private DisplayProperty mPvInverterApparentEnergy;
    /**
     * Monthly specific yield, computed only in terminateSimulation from inverter energy and
     * nominal DC power.
     */
    private DisplayProperty mPvSpecificEnergy;
    /**
     * Monthly performance ratio, computed only in terminateSimulation.
     */
    private DisplayProperty mPvPerformanceRatio;
    /**
     * Avoided CO2, summable, written each timestep from AC energy and the fuel emission factor.
     */
    private DisplayProperty mPvImpededCO2;
    /**
     * Sum of DC and AC cable loss power, created lazily in build.
     */
    private DisplayProperty mPvCableLosses;
    /**
     * Ratio of AC to DC energy, written per timestep and per month, with 0 wherever the DC energy
     * is 0.
     */
    private DisplayProperty mOverallInverterEfficiency;
    /**
     * Transient, so it is recreated in terminateSimulation after deserialization; it holds October
     * to March inverter energy and their sum at index 0.
     */
    private transient DisplayProperty mPvInverterEnergyWinter;
    /**
     * Holds April to September inverter energy and their sum at index 0, recreated like the winter
     * property.
     */
    private transient DisplayProperty mPvInverterEnergySummer;
    /**
     * Per-period maximum of inverter energy, filled from getMonthlyFloatBaseUnit(i, 2) in
     * terminateSimulation.
     */
    private transient DisplayProperty mPvMaxInverterEnergy;
    /**
     * Only index 0 is filled; it holds the count of hourly entries with positive inverter energy.
     */
    private transient DisplayProperty mPvHoursOfOperation;
    /**
     * Cables used only when PvCableLossMethod is 1; they are created empty on first build if
     * missing.
     */
    private List<Cable> mCableList;

    //### CONSTRUCTOR
    public Photovoltaic() {
        // Registers this element as its own contained variant element so that variant-wide
        // iteration reaches it.
        super("", "Photovoltaic", "Photovoltaic");
        mContainedVariantElementList.add(this);
        // Each DisplayProperty gets a name, an optional short symbol and a unit. It is configured
        // to either sum or average over time, which decides how monthly and yearly values are
        // aggregated.
        mPvIrradianceGrossTotalArea = new DisplayProperty("PvIrradianceGrossTotalArea", "Esol", "W", this);
        mPvIrradianceGrossTotalArea.setTimeAverage(false);
        mPvIrradianceGrossTotalArea.setHideMin(true);
        mPvIrradianceGrossTotalArea.getFloatProperty().setPrecision(0);
        mPvModuleTemperature = new DisplayProperty("PvModuleTemperature", "\u00b0C", this);
        mPvModuleTemperature.setTimeAverage(true);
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
        // The inherited temperature output has no meaning here, so it is hidden in tables and
        // graphs; terminateSimulation hides it again.
        mTemperature.setIsVisible(false);
        mTemperature.setIsVisibleInGraph(false);
        // Selects the default photovoltaic catalog entry provided by the appearance
        // characteristic.
        setLong("Photovoltaic", AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultPhotovoltaicId());
    }

    //### POLYMORPHIC METHODS (to overide if needed)

    @Override
    public void build() throws LicenseUserException, CatalogUserException, ValidationUserException, SimulationUserException, MeteoUserException {
        // Prepares the element for simulation. It first runs the inherited build, then recomputes
        // derived inputs and caches location data and angles. It creates and synchronizes the
        // model and lazily creates outputs that older stored objects lack. The derived-input steps
        // run in a fixed order: updateAreas writes PvNumberOfModules, updateModulesPerString
        // divides that count, and updateLayoutNumberOfModules then sums the per-tracker results.
        super.build();

        // temporary attributes
        updateAreas();
        updateModulesPerString();
        updateLayoutNumberOfModules();
        updateInverterTotNominalPower();
        // Without a project there is no location, so mExteriorEnvironment keeps its earlier value,
        // possibly null, for the synchronizer.
        if (mVariant.getProject() != null) {
            mExteriorEnvironment = mVariant.getProject().getLocation().getExteriorEnvironment();
        }
        mInclination = getFloatBaseUnit("PvInclination");
        mOrientation = getFloatBaseUnit("PvOrientation");
        mModuleTracking = getTableProperty("PvModuleTracking").getInt();
        mFuelCo2Emission = getFloatBaseUnit("Fuel.CO2Emission");

        // output properties
        buildPvModel();
        // The model must exist before synchronization, which copies this element's properties into
        // the model's layouts and fields.
        new PhotovoltaicToPvGridConnectedSeriesSync(this, mPvModel, mExteriorEnvironment).synchronize();

        // Cable losses are a serialized field, so an object that already has the property keeps it
        // and only new or older objects get a fresh one.
        if (mPvCableLosses == null) {
            mPvCableLosses = new DisplayProperty("PvCableLossesPower", "Qcbl", "W", this);
            mPvCableLosses.setTimeAverage(false);
            mPvCableLosses.setHideMin(true);
            mPvCableLosses.getFloatProperty().setPrecision(0);
        }

        // Cables are built only for cable loss method 1; updateCableLossMethod forces method 0
        // when there is more than one layout.
        if (this.getInt("PvCableLossMethod") == 1) {
            if (mCableList == null) {
                mCableList = Cable.createEmptyCableList();
            }
            for (Cable cable : mCableList) {
                cable.build();
            }
            mPvModel.getLayout(0).getCableList();
        }
        if (mOverallInverterEfficiency == null) {
            mOverallInverterEfficiency = new DisplayProperty("OverallInverterEfficiency", "\u03b5inv_oa", "%", this);
            mOverallInverterEfficiency.setTimeAverage(false);
            mOverallInverterEfficiency.setHideMin(true);
            mOverallInverterEfficiency.getFloatProperty().setPrecision(1);
        }

        // Unlike the cable loss block, the display settings below are applied every build, both to
        // newly created and to deserialized properties.
        if (mPvInverterReactiveEnergy == null) {       // missing in older input files
            mPvInverterReactiveEnergy = new DisplayProperty("PvInverterReactiveEnergy", "Qinvr", "var", this);
        }
        mPvInverterReactiveEnergy.setTimeAverage(false);
        mPvInverterReactiveEnergy.setHideMin(true);
        mPvInverterReactiveEnergy.getFloatProperty().setPrecision(0);
        if (mPvInverterApparentEnergy == null) {       // missing in older input files
            mPvInverterApparentEnergy = new DisplayProperty("PvInverterApparentEnergy", "Qinva", "VA", this);
        }
        mPvInverterApparentEnergy.setTimeAverage(false);
        mPvInverterApparentEnergy.setHideMin(true);
        mPvInverterApparentEnergy.getFloatProperty().setPrecision(0);
        
        // Efficiency outputs are ratios, so they get three decimals instead of the default
        // precision.
        mPvInverterEfficiency.getFloatProperty().setPrecision(3);
        mPvModuleEfficiency.getFloatProperty().setPrecision(3);
        
    }

    /**
     * Creates the model lazily; repeated builds keep and resynchronize the same instance.
     */
    private void buildPvModel() {
        if (mPvModel == null) {
            mPvModel = new PvGridConnectedSeries();
        }
    }

    /**
     * Validation runs before initialisation; an InvalidParameterException from validation skips
     * initialisation, and the stack trace is only printed, so callers continue with the model as
     * it is.
     */
    private void initializePvModel() {
        try {
            mPvModel.validateParameters();
            mPvModel.initializeComputation();
        } catch (InvalidParameterException e) {
            System.out.println(Swinger.getStackTraceString(e));
        }
    }

    /**
     * Requires a variant attached to a project with a location, otherwise the chained calls throw
     * a NullPointerException.
     */
    public void synchronizePvModel() {
        Location location = mVariant.getProject().getLocation();
        synchronizePvModel(location);
    }

    /**
     * Fully prepares the model for a given location without a full element build: it builds the
     * horizon and exterior environment, synchronizes, then validates and initialises. It sets each
     * layout's grid voltage and prepares the validator. Errors from building the location are
     * printed and the remaining steps still run.
     */
    public void synchronizePvModel(Location location) {
        try {
            location.getHorizon().build();
            location.getExteriorEnvironment().build();
        } catch (Exception e) {
            System.out.println(Swinger.getStackTraceString(e));
        }
        buildPvModel();
        new PhotovoltaicToPvGridConnectedSeriesSync(this, mPvModel, location.getExteriorEnvironment()).synchronize();
        initializePvModel();
        // set grid voltage of each layout
        for (int i = 0; i < this.getInt("PvNumberOfLayouts"); i++) {
            // Layout indexes run from 0 to PvNumberOfLayouts minus 1, and every layout gets the
            // same grid voltage from the location's electric grid.
            mPvModel.getLayout(i).getParams().setGridVoltage(location.getElectricGrid().getFloatBaseUnit("GridVoltage"));
        }
        // Preparing the validator after grid voltages are set lets its checks see the final layout
        // parameters.
        mPvModel.getValidator().prepare();
    }

    /**
     * Initialises the model again before the run so each simulation starts from a fresh
     * computation state.
     */
    @Override
    public void initialiseSimulation(boolean doInstore) throws SimulationUserException {
        super.initialiseSimulation(doInstore);
        initializePvModel();
        // Only field energy, inverter energy and module temperature are told whether to store
        // timestep values; the other outputs keep their default behaviour.
        mPvFieldEnergy.setTimestepValues(doInstore);
        mPvInverterEnergy.setTimestepValues(doInstore);
        mPvModuleTemperature.setTimestepValues(doInstore);
    }

    @Override
    public void initialiseTimestep() throws SimulationUserException, ValidationUserException {
        // The model is computed and its results copied only when SimulationTime.isWarmupStep is
        // set; in other steps the outputs keep their last values, which terminateTimestep writes
        // again.
        if (SimulationTime.isWarmupStep) {
            try {
                // The model is computed for the current second of the year; an
                // InvalidNumberOfPortsException is caught and the results are read anyway.
                mPvModel.computeTimeStep(SimulationTime.getSecondOfYear());
            } catch (InvalidNumberOfPortsException e) {
            }
            mPvIrradianceGrossTotalArea.setFloatBaseUnit(mPvModel.getResults().getIrradianceGrossArea());
            // Module temperature, module efficiency and inverter efficiency are sampled from the
            // first layout and first generator field only; the energy outputs come from the
            // whole-system results.
            mPvModuleTemperature.setFloatBaseUnit(mPvModel.getLayout(0).getGeneratorField(0).getModule().getResults().getModuleTemperature());
            mPvModuleEfficiency.setFloatBaseUnit(mPvModel.getLayout(0).getGeneratorField(0).getModule().getResults().getEfficiency());
            mPvFieldEnergy.setFloatBaseUnit(mPvModel.getResults().getDcPower());
            mPvInverterEfficiency.setFloatBaseUnit(mPvModel.getLayout(0).getInverter().getResults().getEfficiency());
            // Cable losses combine the DC side and AC side loss power into one output.
            mPvCableLosses.setFloatBaseUnit(mPvModel.getResults().getCableLossDcPower() + mPvModel.getResults().getCableLossAcPower());
            mPvInverterEnergy.setFloatBaseUnit(mPvModel.getResults().getAcTruePower());
            mPvInverterReactiveEnergy.setFloatBaseUnit(mPvModel.getResults().getAcReactivePower());
            mPvInverterApparentEnergy.setFloatBaseUnit(mPvModel.getResults().getAcApparentPower());
        }
        // The inherited timestep initialisation runs after the outputs are set.
        super.initialiseTimestep();
    }

    /**
     * Writes each output's current value into its time series after the inherited step. It also
     * derives avoided CO2 and overall inverter efficiency from the values just written.
     */
    @Override
    public void terminateTimestep() {
        super.terminateTimestep();
        mPvIrradianceGrossTotalArea.writeValue(mPvIrradianceGrossTotalArea.getFloatBaseUnit());
        mPvModuleTemperature.writeValue(mPvModuleTemperature.getFloatBaseUnit());
        mPvModuleEfficiency.writeValue(mPvModuleEfficiency.getFloatBaseUnit());
        mPvFieldEnergy.writeValue(mPvFieldEnergy.getFloatBaseUnit());
        mPvInverterEfficiency.writeValue(mPvInverterEfficiency.getFloatBaseUnit());
        mPvInverterEnergy.writeValue(mPvInverterEnergy.getFloatBaseUnit());
        mPvInverterReactiveEnergy.writeValue(mPvInverterReactiveEnergy.getFloatBaseUnit());
        mPvInverterApparentEnergy.writeValue(mPvInverterApparentEnergy.getFloatBaseUnit());
        // An example of the CO2 formula: an AC value of 2000, an emission factor of 0.5 and a
        // timestep of 3600 give 2000 / 1E9 × 0.5 × 3600 = 0.0036.
        mPvCableLosses.writeValue(mPvCableLosses.getFloatBaseUnit());
        // Avoided CO2 scales the AC energy by 1E-9 and then by the fuel's CO2 emission factor and
        // SimulationTime.timestep.
        mPvImpededCO2.writeValue(mPvInverterEnergy.getFloatBaseUnit() / 1E9f * mFuelCo2Emission * SimulationTime.timestep);
        //# update overall inverter efficiency
        if(mPvFieldEnergy.getFloatBaseUnit()!=0) {
            // For example, an inverter value of 1800 against a field value of 2000 gives 0.9; a
            // zero field value writes 0 instead of dividing by zero.
            mOverallInverterEfficiency.writeValue(mPvInverterEnergy.getFloatBaseUnit() / mPvFieldEnergy.getFloatBaseUnit());
        }
        else {
            mOverallInverterEfficiency.writeValue(0.0f);
        }
    }

    /**
     * Turns the stored series into summaries: monthly specific yield, performance ratio, inverter
     * efficiency, seasonal splits, peak values and operating hours. It then checks the design and
     * adds a SimulationUserWarning to the variant for each failed check.
     */
    @Override
    public void terminateSimulation() {
        super.terminateSimulation();

        //# Specific energy & performance ratio
        for (int month = 0; month <= 12; month++) {
            // Index 0 holds the yearly value and indexes 1 to 12 the months, so the loop covers 13
            // entries; each uses the same nominal DC power from the model results.
            mPvSpecificEnergy.getMonthlyFloatBaseUnit()[month] = PvGridConnected.computeSpecificPower(mPvInverterEnergy.getMonthlyFloatBaseUnit()[month], mPvModel.getResults().getNominalDcPower());
            // Performance ratio gets irradiance per area by dividing the gross-area irradiance by
            // the field gross area cached from updateAreas.
            mPvPerformanceRatio.getMonthlyFloatBaseUnit()[month] = PvGridConnected.computePerformanceRatio(mPvInverterEnergy.getMonthlyFloatBaseUnit()[month], mPvModel.getResults().getNominalDcPower(), mPvIrradianceGrossTotalArea.getMonthlyFloatBaseUnit()[month] / mFieldGrossArea);
            //# update overall inverter efficiency
            if(mPvFieldEnergy.getMonthlyFloatBaseUnit()[month]!=0) {
                // Same ratio as per timestep but on monthly totals, again with 0 when the month
                // has no field energy.
                mOverallInverterEfficiency.getMonthlyFloatBaseUnit()[month] = mPvInverterEnergy.getMonthlyFloatBaseUnit()[month] / mPvFieldEnergy.getMonthlyFloatBaseUnit()[month];
            }
            else {
                mOverallInverterEfficiency.getMonthlyFloatBaseUnit()[month] = (float) 0.0;
            }
        }

        //# PvInverterEnergyWinter, PvInverterEnergySummer, PvMaxInverterEnergy and PvHoursOfOperation
        if (mPvInverterEnergyWinter == null) {
            // These four outputs are transient and hidden, so they are recreated here when missing
            // and are only filled after a simulation.
            mPvInverterEnergyWinter = new DisplayProperty("PvInverterEnergyWinter", "Qinv", "W", this);
            mPvInverterEnergyWinter.setHideMin(true);
            mPvInverterEnergyWinter.getFloatProperty().setPrecision(0);
            mPvInverterEnergyWinter.setIsVisible(false);
        }
        if (mPvInverterEnergySummer == null) {     
            mPvInverterEnergySummer = new DisplayProperty("PvInverterEnergySummer", "Qinv", "W", this);
            mPvInverterEnergySummer.setHideMin(true);
            mPvInverterEnergySummer.getFloatProperty().setPrecision(0);
            mPvInverterEnergySummer.setIsVisible(false);
        }
        if (mPvMaxInverterEnergy == null) {     
            mPvMaxInverterEnergy = new DisplayProperty("PvMaxInverterEnergy", "Pinv_max", "W", false, this);
            mPvMaxInverterEnergy.setHideMin(true);
            mPvMaxInverterEnergy.getFloatProperty().setPrecision(2);
            mPvMaxInverterEnergy.setIsVisible(false);
        }
        if (mPvHoursOfOperation == null) {
            mPvHoursOfOperation = new DisplayProperty("PvHoursOfOperation", "Hours_per_year", this);
            mPvHoursOfOperation.setHideMin(true);
            mPvHoursOfOperation.getFloatProperty().setPrecision(0);
            mPvHoursOfOperation.setIsVisible(false);
        }
        
        // compute PvInverterEnergyWinter using PvInverterEnergy data of Oct., Nov., Dec., Jan., Feb., Mar. and Yearly (0)
        int[] winter = {10, 11, 12, 1, 2, 3};
        // Index 0 of the winter property receives the sum of October to March. For example,
        // monthly values of 10, 8, 6, 7, 9 and 14 store 54.
        float energyInverterWinter = 0.f;
        for (int i = 0; i < winter.length; i++) {
            int month = winter[i];
            float energy_m = mPvInverterEnergy.getMonthlyFloatBaseUnit()[month];
            mPvInverterEnergyWinter.getMonthlyFloatBaseUnit()[month] = energy_m;
            energyInverterWinter += energy_m;
        }
        mPvInverterEnergyWinter.getMonthlyFloatBaseUnit()[0] = energyInverterWinter;
        
        // compute PvInverterEnergySummer using PvInverterEnergy data of Apr., May, Jun., Jul., Aug., Sep. and Yearly (0)
        int[] summer = {4, 5, 6, 7, 8, 9};
        // The summer months April to September are summed into index 0 the same way, so winter and
        // summer together cover all twelve months.
        float energyInverterSummer = 0.f;
        for (int i = 0; i < summer.length; i++) {
            int month = summer[i];
            float energy_m = mPvInverterEnergy.getMonthlyFloatBaseUnit()[month];
            mPvInverterEnergySummer.getMonthlyFloatBaseUnit()[month] = energy_m;
            energyInverterSummer += energy_m;
        }
        mPvInverterEnergySummer.getMonthlyFloatBaseUnit()[0] = energyInverterSummer;
        
        // max. of PvInverterEnergy per month
        for (int i = 0; i <= 12; i++) {
            // Index 2 passed to getMonthlyFloatBaseUnit selects a per-period statistic of inverter
            // energy; it is copied for the year and all twelve months.
            mPvMaxInverterEnergy.getMonthlyFloatBaseUnit()[i] = mPvInverterEnergy.getMonthlyFloatBaseUnit(i, 2);
        }
        // number of hours with PvInverterEnergy > 0
        int n = 0;
        // Counts hourly entries with strictly positive inverter energy, so hours with zero or
        // negative output do not count toward operating hours.
        for (int h = 0; h <= 8760; h++) {
            if (mPvInverterEnergy.getHourlyFloatBaseUnit()[h] > 0.f) {
                n += 1;
            }
        }
        // Only the yearly slot of the operating hours is filled.
        mPvHoursOfOperation.getMonthlyFloatBaseUnit()[0] = n;
        
        //# hide min/max values and graphs of summary properties
        mPvSpecificEnergy.setShowMinMax(false);
        mPvSpecificEnergy.setIsVisibleInGraph(false);
        mPvPerformanceRatio.setShowMinMax(false);
        mPvPerformanceRatio.setIsVisibleInGraph(false);
        mPvImpededCO2.setShowMinMax(false);
        mOverallInverterEfficiency.setShowMinMax(false);
        mTemperature.setIsVisible(false);
        mTemperature.setIsVisibleInGraph(false);

        //# validate inverter efficiency data
        boolean inverterEfficiencyUndefined = false;
        // One warning covers all layouts: it is raised if any layout's inverter has an efficiency
        // of 0 at 10, 50 or 100 percent load.
        for (int i = 1; i <= this.getInt("PvNumberOfLayouts"); i++) {
            inverterEfficiencyUndefined = inverterEfficiencyUndefined
                    || (this.getFloatBaseUnit("(Inverter)Inverter" + i + ".InverterEfficiency10") == 0.0f
                    || this.getFloatBaseUnit("(Inverter)Inverter" + i + ".InverterEfficiency50") == 0.0f
                    || this.getFloatBaseUnit("(Inverter)Inverter" + i + ".InverterEfficiency100") == 0.0f);
        }
        if (inverterEfficiencyUndefined) {
            mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvInverterEfficiencyUndefined, this));
        }

        //# validate module characteristics
        if (this.getFloatBaseUnit("Photovoltaic.ModuleSystemMaxU") == 0.0f) {
            // A module maximum system voltage of 0 is treated as undefined in the catalog data.
            mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvModuleMaximumSystemVoltageUndefined, this));
        }

        //# validate number of modules
        if (this.getFloatBaseUnit("PvNumberOfModules") != this.getFloatBaseUnit("PvNumberOfModulesLayout")) {
            // The total module count from the area reference is compared with the count built from
            // inverters, strings and modules per string; both values go into the warning text.
            mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvMismatchedNumberOfModules, this, new Float(this.getFloatBaseUnit("PvNumberOfModules")).toString(), new Float(this.getFloatBaseUnit("PvNumberOfModulesLayout")).toString()));
        }
        
        //# module temperature validation
        if (this.getInt("ValidationModuleTemperatureMethod") == 0) {    // user defined method selected
            // With method 0 the user's temperature limits go into the validator; with other
            // methods the validator keeps its own limits. In either case prepare must run
            // afterwards so the limits take effect.
            mPvModel.getValidator().setUserMinModuleTemperature(this.getFloatBaseUnit("ValidationMinModuleTemperature"));
            mPvModel.getValidator().setUserMaxModuleTemperature(this.getFloatBaseUnit("ValidationMaxModuleTemperature"));
        }
        // The validator is prepared again so the checks below use the final parameters and limits.
        mPvModel.getValidator().prepare();
        
        //# loop each layout
        for (int j = 0; j < mPvModel.getSize(); j++) {
            //#   validate max. nominal DC power
            if (!mPvModel.getLayout(j).getMaxInverterDcPowerValidation().validate()) {
                // Checks run per layout and per generator field, so the same warning code can be
                // added several times, once for each failing layout or field.
                mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvInverterPowerTooSmall, this));
            }
            //# loop all generator fields
            for (PvTrackedGeneratorField field : mPvModel.getLayout(j).getGeneratorFieldList()) {

                //#   validate max. open circuit voltage
                if (!field.getMaxInverterDcVoltageValidation().validate()) {
                    // A failed DC voltage check means the inverter's open-circuit voltage limit is
                    // too low for the field.
                    mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvInverterOpenCircuitVoltageTooLow, this));
                }
                //#   validate max. MPP voltage
                if (!field.getMaxInverterMppVoltageValidation().validate()) {
                    // A failed maximum MPP voltage check means the inverter's upper MPP limit is
                    // below what the field delivers.
                    mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvInverterMaximumMppVoltageTooLow, this));
                }
                //#   validate min. MPP Voltage
                if (!field.getMinInverterMppVoltageValidation().validate()) {
                    // A failed minimum MPP voltage check means the inverter's lower MPP limit is
                    // above what the field delivers.
                    mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvInverterMinimumMppVoltageTooHigh, this));
                }
                //#   validate max. input current
                if (!field.getMaxInverterDcCurrentValidation().validate()) {
                    // A failed DC current check means the inverter's rated input current is too
                    // low for the field.
                    mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvInverterRatedInputCurrentTooLow, this));
                }
                //#   validate max. Module system voltage
                if (!field.getMaxModuleSystemVoltageValidation().validate()) {
                    // A failed module voltage check means the string voltage exceeds the module's
                    // maximum system voltage.
                    mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvModuleSystemVoltageTooLow, this));
                }
            }
            //#   validate cardinality
            if (!mPvModel.getLayout(j).getValidator().validateCardinality()) {
                // A failed cardinality check is reported as a module participation that is not a
                // whole number.
                mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvModuleParticipationIsNotTrunc, this));
            }
            //#   validate CosPhi against min. CosPhi
            if (!mPvModel.getLayout(j).getValidator().validateCosPhi()) {
                // Formats the absolute configured CosPhi of layout j+1 and the inverter's minimum
                // CosPhi with the default locale for the warning text; property names use
                // one-based layout numbers, while j is zero-based.
                NumberFormat format = NumberFormat.getNumberInstance();
                mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.PvInverterCosPhiToLow, this, 
                    format.format(Math.abs(getFloatBaseUnit("PvCosPhi" + (j+1)))),
                    format.format(getFloatBaseUnit("(Inverter)Inverter" + (j+1) + ".InverterMinCosPhi"))));
            }
        }
               
        // apparent energy is valid only if reactive energy is valid
        mPvInverterApparentEnergy.setIsValid(mPvInverterReactiveEnergy.getIsValid());

    }

    /**
     * Reacts to user edits. It first decides which of module count, nominal power or gross area
     * drives the others. It refreshes the GUI tree when a main frame exists, then reruns the
     * derived-property updates.
     */
    @Override
    public void actualise() throws ValidationUserException {
        super.actualise();


        // The cached values come from the last updateAreas, so a difference means the user edited
        // one of the three linked properties since then.
        if (getFloatBaseUnit("PvGrossTotalArea") != mFieldGrossArea
                || getFloatBaseUnit("PvTotalNominalPower") != mFieldNominalPower
                || getFloatBaseUnit("PvNumberOfModules") != mNumberOfModules) {
            // The module count wins if it changed, then power, then area. A cached value of 0, as
            // after construction or deserialization of the transient fields, does not switch the
            // reference type.
            if (mNumberOfModules > 0
                && getFloatBaseUnit("PvNumberOfModules") != mNumberOfModules) {
                // For example, with cached power 3000 and module power 250, editing
                // PvTotalNominalPower to 3500 sets type 1, and updateAreas then derives 3500 / 250
                // = 14 modules.
                setInt("PvAreaReferenceType", 0);
            } else if (mFieldNominalPower > 0
                    && getFloatBaseUnit("PvTotalNominalPower") != mFieldNominalPower) {
                setInt("PvAreaReferenceType", 1);
            } else if (mFieldGrossArea > 0
                    && getFloatBaseUnit("PvGrossTotalArea") != mFieldGrossArea) {
                setInt("PvAreaReferenceType", 2);
            }


        }

        // GUI refresh is skipped in inside mode and when no main frame exists, such as in headless
        // use.
        if (!PS4Gui.isPolysunInsideMode() && PS4Gui.getMainframe() != null) {
            TreeProject treeProject = PS4Gui.getMainframe().getNavigator().getTreeProject();
            treeProject.updateModel();
            treeProject.expandTreeToGeneratorField();
        }
        // temporary attributes
        updateAreas();
        // Same dependency order as build: areas first, then modules per string and layout totals,
        // which read PvNumberOfModules.
        updateModulesPerString();
        updateEditProperty();
        updatePerMppTrackerOrientation();
        updateLayoutNumberOfModules();
        updateCableLossMethod();
        updateInverterTotNominalPower();
    }

    /**
     * Derives the module count from the property selected by PvAreaReferenceType, then writes back
     * all three linked properties. The count, gross area and nominal power therefore always agree
     * after a call.
     */
    public void updateAreas() {
        mModuleGrossArea = getFloatBaseUnit("Photovoltaic.ModuleGrossArea");
        mModulePmpp = getFloatBaseUnit("Photovoltaic.ModuleNominalPower");

        // Any reference type other than 0, 1 or 2 leaves mNumberOfModules at its previous value,
        // and that value is then written back.
        switch (getInt("PvAreaReferenceType")) {
            case 0:
                mNumberOfModules = getFloatBaseUnit("PvNumberOfModules");
                break;
            case 1:
                // Type 1 divides total power by module power, for example 3000 / 250 = 12 modules;
                // the result is not rounded, so non-integer counts are possible.
                mNumberOfModules = getFloatBaseUnit("PvTotalNominalPower") / mModulePmpp;
                break;
            case 2:
                // Type 2 divides total area by module area, for example 19.2 / 1.6 = 12 modules.
                mNumberOfModules = getFloatBaseUnit("PvGrossTotalArea") / getFloatBaseUnit("Photovoltaic.ModuleGrossArea");
                break;
        }

        setFloatBaseUnit("PvNumberOfModules", mNumberOfModules);
        // With 12 modules of area 1.6 and power 250, the gross area becomes 19.2 and the nominal
        // power 3000.
        mFieldGrossArea = mNumberOfModules * mModuleGrossArea;
        setFloatBaseUnit("PvGrossTotalArea", mFieldGrossArea);
        mFieldNominalPower = mNumberOfModules * mModulePmpp;
        setFloatBaseUnit("PvTotalNominalPower", mFieldNominalPower);
    }

    /**
     * Updates the number of modules per string (property PvModulesPerString)
     * only for optimal case.
     */
    private void updateModulesPerString() {
        // Only applies to one layout whose inverter has at most one tracker of the first kind and
        // none of the second, so a single string layout defines the field.
        if (this.getInt("PvNumberOfLayouts") == 1 &&
                this.getInt("(Inverter)Inverter1.MppTrackers") <= 1 && this.getInt("(Inverter)Inverter1.MppTrackers2") < 1) {
            // Modules per string equals modules divided by parallel strings times parallel
            // inverters. For example, 20 / (2 × 1) = 10.
            float numberOfModulePerString = this.getFloatBaseUnit("PvNumberOfModules") / (this.getFloatBaseUnit("PvParallelStrings1Tr1") * this.getFloatBaseUnit("PvParallelInverters1"));
            // Only whole results are written; 21 modules on 2 strings gives 10.5 and leaves
            // PvModulesPerString1Tr1 unchanged.
            if(Math.floor(numberOfModulePerString) == numberOfModulePerString) {
                setFloatBaseUnit("PvModulesPerString1Tr1", numberOfModulePerString);
            }
        }
    }

    /**
     * Update the value of PvNumberOfModulesLayout
     */
    private void updateLayoutNumberOfModules() {
        // Totals the modules that the layout definition implies, for comparison with
        // PvNumberOfModules in terminateSimulation.
        float numberOfModulesAllLayouts = 0;
        for (int layoutNumber = 1; layoutNumber <= this.getInt("PvNumberOfLayouts"); layoutNumber++) {
            float inverters = this.getFloatBaseUnit("PvParallelInverters" + (layoutNumber));
            // Each layout contributes over both tracker kinds of its inverter, as counted by
            // getTotalNumberOfMppTrackers.
            int numberOfMppTrackers = getTotalNumberOfMppTrackers(layoutNumber - 1);
            for (int mppTracker = 1; mppTracker <= numberOfMppTrackers; mppTracker++) {
                float strings = this.getFloatBaseUnit("PvParallelStrings" + (layoutNumber) + "Tr" + (mppTracker));
                float modulesPerString = this.getFloatBaseUnit("PvModulesPerString" + (layoutNumber) + "Tr" + (mppTracker));
                // For example, 2 inverters with tracker 1 at 3 strings of 8 and tracker 2 at 2
                // strings of 10 add 2 × 24 + 2 × 20 = 88.
                numberOfModulesAllLayouts += (inverters * strings * modulesPerString);
            }
        }
        this.setFloatBaseUnit("PvNumberOfModulesLayout", numberOfModulesAllLayouts);
    }

    /**
     * Sets the edit flags of the layout properties: they are editable only in
     * layout mode 0.
     */
    private void updateEditProperty() {
        // Layout fields are editable only in layout mode 0; any other mode locks them.
        boolean layoutModeSimple = getInt("PvLayoutMode") == 0;

        // Set number of layouts
        TableProperty property = getTableProperty("PvNumberOfLayouts");
        property.setEditProperty(layoutModeSimple);

        // Flags are set for every possible layout and tracker, not only those in use, so hidden
        // slots are consistent when they reappear.
        for (int layoutNumber = 1; layoutNumber <= Photovoltaic.MAX_NUMBER_OF_LAYOUTS; layoutNumber++) {
            // Set number of inverters
            property = getTableProperty("PvParallelInverters" + layoutNumber);
            property.setEditProperty(layoutModeSimple);
            property = getTableProperty("(Inverter)Inverter" + layoutNumber);
            property.setEditProperty(layoutModeSimple);
            // Set modules settings
            for (int mppTracker = 1; mppTracker <= MAX_NUMBER_OF_MPP_TRACKERS; mppTracker++) {
                property = getTableProperty("PvParallelStrings" + layoutNumber + "Tr" + mppTracker);
                property.setEditProperty(layoutModeSimple);
                property = getTableProperty("PvModulesPerString" + layoutNumber + "Tr" + mppTracker);
                property.setEditProperty(layoutModeSimple);
            }
        }
    }

    /**
     * Changes all MPP tracker orientation settings when orientation changes for
     * all MPP trackers.
     */
    private void updatePerMppTrackerOrientation() {
        // Runs only in layout mode 0. Trackers whose angle still equals the old global angle
        // follow the new one, and trackers set to a different angle keep it.
        if (getInt("PvLayoutMode") == 0) {
            for (int layoutNumber = 1; layoutNumber <= MAX_NUMBER_OF_LAYOUTS; layoutNumber++) {
                for (int mppTracker = 1; mppTracker <= MAX_NUMBER_OF_MPP_TRACKERS; mppTracker++) {
                    if (mOrientation != getFloatBaseUnit("PvOrientation")) {
                        TableProperty property = getTableProperty("PvOrientation" + layoutNumber + "Tr" + mppTracker);
                        // For example, changing the global orientation from 0 to 10 moves a
                        // tracker at 0 to 10 and leaves a tracker at 20 unchanged.
                        if (mOrientation == property.getFloatBaseUnit()) {
                            property.setFloatBaseUnit(getFloatBaseUnit("PvOrientation"));
                        }
                    }
                    if (mInclination != getFloatBaseUnit("PvInclination")) {
                        TableProperty property = getTableProperty("PvInclination" + layoutNumber + "Tr" + mppTracker);
                        if (mInclination == property.getFloatBaseUnit()) {
                            property.setFloatBaseUnit(getFloatBaseUnit("PvInclination"));
                        }
                    }
                }
            }
            // The caches are updated after the loop so every tracker is compared against the same
            // old value.
            mOrientation = getFloatBaseUnit("PvOrientation");
            mInclination = getFloatBaseUnit("PvInclination");
        }
    }

    /**
     * The cable loss method can only be chosen if there is a single layout;
     * otherwise method 0 is used.
     */
    private void updateCableLossMethod() {
        // Method 0 is forced and editing is locked when there is more than one layout; with
        // exactly one layout the method can be edited again.
        TableProperty method = getTableProperty("PvCableLossMethod");
        if (getInt("PvNumberOfLayouts") > 1) {
            method.setInt(0);
        }
        method.setEditProperty(getInt("PvNumberOfLayouts") == 1);
    }

    /**
     * Sums each used layout's inverter nominal AC power times its parallel inverter count, for
     * example 5000 × 2 + 3000 × 1 = 13000.
     */
    private void updateInverterTotNominalPower() {
        float inverterTotNominalPower = 0;
        for (int layoutNumber = 0; layoutNumber < getInt("PvNumberOfLayouts"); layoutNumber++) {
            inverterTotNominalPower = inverterTotNominalPower + getFloatBaseUnit("(Inverter)Inverter" + (layoutNumber + 1) + ".InverterPowerNominalAC") * getFloatBaseUnit("PvParallelInverters" + (layoutNumber + 1));
        }
        setFloatBaseUnit("PvTotalInverterNominalPower", inverterTotNominalPower);
    }

    /**
     * Extends the inherited hide list. It hides temporary string numbers, angles made irrelevant
     * by tracking, unused validation inputs and catalog number references. It also hides inverter,
     * tracker and CosPhi fields for layouts or trackers not in use.
     */
    @Override
    public List<TableProperty> getTablePropertiesToHide() {
        List<TableProperty> tablePropertiesToHide = super.getTablePropertiesToHide();

        // Hide temporary attributes
        TableProperty property;

        // Every PvStringNrs entry for 3 layouts and 10 trackers is always hidden.
        for (int layoutNumber = 1; layoutNumber <= 3; layoutNumber++) {
            for (int mppTracker = 1; mppTracker <= 10; mppTracker++) {
                property = getTableProperty("PvStringNrs" + layoutNumber + "Tr" + mppTracker);
                tablePropertiesToHide.add(property);
            }
        }

        // Tracking mode 1 hides orientation, mode 2 hides inclination, mode 3 hides both; other
        // modes keep both visible.
        property = getTableProperty("PvModuleTracking");
        if (property != null && property.getInt() == 1) {
            tablePropertiesToHide.add(getTableProperty("PvOrientation"));
        }
        if (property != null && property.getInt() == 2) {
            tablePropertiesToHide.add(getTableProperty("PvInclination"));
        }
        if (property != null && property.getInt() == 3) {
            tablePropertiesToHide.add(getTableProperty("PvOrientation"));
            tablePropertiesToHide.add(getTableProperty("PvInclination"));
        }

        property = getTableProperty("ValidationMaxPhaseUnbalanceMethod");
        if (property != null && property.getInt() == 0) {
            tablePropertiesToHide.add(getTableProperty("ValidationMaxPhaseUnbalance"));
        }

        // Method 1 means the temperature limits are not user defined, so both limit fields are
        // hidden.
        property = getTableProperty("ValidationModuleTemperatureMethod");
        if (property != null && property.getInt() == 1) {   // hide ValidationMin/MaxModuleTemperature if they are not user defined
            tablePropertiesToHide.add(getTableProperty("ValidationMinModuleTemperature"));
            tablePropertiesToHide.add(getTableProperty("ValidationMaxModuleTemperature"));
        }

        // hide SpfNr references
        tablePropertiesToHide.add(getTableProperty("Photovoltaic.SpfNr"));
        // Catalog number references of all three inverter slots are hidden regardless of the
        // layout count.
        tablePropertiesToHide.add(getTableProperty("(Inverter)Inverter1.SpfNr"));
        tablePropertiesToHide.add(getTableProperty("(Inverter)Inverter2.SpfNr"));
        tablePropertiesToHide.add(getTableProperty("(Inverter)Inverter3.SpfNr"));
        tablePropertiesToHide.add(getTableProperty("Fuel.SpfNr"));

        // The method selector is hidden when the appearance characteristic disables it; under
        // method 1 the simple loss factor is hidden as well.
        if (!AppearanceFactory.getInstance().getAppearanceCharacteristic().isPhotovoltaicPvCableLossMethodVisible()) {
            tablePropertiesToHide.add(getTableProperty("PvCableLossMethod"));
        }
        if (this.getInt("PvCableLossMethod") == 1) {
            tablePropertiesToHide.add(getTableProperty("PvCableLossFactor"));
        }

        // With fewer than 3 layouts, the third inverter slot is hidden; with fewer than 2, the
        // second is hidden too.
        if (this.getInt("PvNumberOfLayouts") < 3) {
            tablePropertiesToHide.add(getTableProperty("(Inverter)Inverter3"));
            tablePropertiesToHide.add(getTableProperty("PvParallelInverters3"));
            tablePropertiesToHide.add(getTableProperty("MppTrackersUsed3"));
        }
        if (this.getInt("PvNumberOfLayouts") < 2) {
            tablePropertiesToHide.add(getTableProperty("(Inverter)Inverter2"));
            tablePropertiesToHide.add(getTableProperty("PvParallelInverters2"));
            tablePropertiesToHide.add(getTableProperty("MppTrackersUsed2"));
        }

        // Hide layout properties
        for (int layoutNumber = getInt("PvNumberOfLayouts") + 1; layoutNumber <= MAX_NUMBER_OF_LAYOUTS; layoutNumber++) {
            // Layouts beyond PvNumberOfLayouts lose all tracker fields and their CosPhi settings.
            for (int mppTracker = 1; mppTracker <= MAX_NUMBER_OF_MPP_TRACKERS; mppTracker++) {
                // -- Hide every layout and MPP tracker setting when not used
                property = getTableProperty("PvParallelStrings" + layoutNumber + "Tr" + mppTracker);
                tablePropertiesToHide.add(property);
                property = getTableProperty("PvModulesPerString" + layoutNumber + "Tr" + mppTracker);
                tablePropertiesToHide.add(property);
                property = getTableProperty("PvOrientation" + layoutNumber + "Tr" + mppTracker);
                tablePropertiesToHide.add(property);
                property = getTableProperty("PvInclination" + layoutNumber + "Tr" + mppTracker);
                tablePropertiesToHide.add(property);
            }
            tablePropertiesToHide.add(getTableProperty("PvCosPhi" + layoutNumber));
            tablePropertiesToHide.add(getTableProperty("PvCosPhiMode" + layoutNumber));
        }

        for (int layoutNumber = 1; layoutNumber <= getInt("PvNumberOfLayouts"); layoutNumber++) {
            // Within a used layout, trackers beyond the inverter's total count are hidden. For
            // example, 2 trackers hide Tr3 to Tr10.
            int numberOfMppTrackers = getTotalNumberOfMppTrackers(layoutNumber - 1);
            for (int mppTracker = numberOfMppTrackers + 1; mppTracker <= MAX_NUMBER_OF_MPP_TRACKERS; mppTracker++) {
                // -- Hide every MPP tracker setting when not used
                property = getTableProperty("PvParallelStrings" + layoutNumber + "Tr" + mppTracker);
                tablePropertiesToHide.add(property);
                property = getTableProperty("PvModulesPerString" + layoutNumber + "Tr" + mppTracker);
                tablePropertiesToHide.add(property);
                property = getTableProperty("PvOrientation" + layoutNumber + "Tr" + mppTracker);
                tablePropertiesToHide.add(property);
                property = getTableProperty("PvInclination" + layoutNumber + "Tr" + mppTracker);
                tablePropertiesToHide.add(property);
            }
            // When angles are not set per tracker, the first tracker's angles are hidden because
            // the global angles apply.
            if (!isOrientationDefinedPerMppTracker()) {
                property = getTableProperty("PvOrientation" + layoutNumber + "Tr1");
                tablePropertiesToHide.add(property);
                property = getTableProperty("PvInclination" + layoutNumber + "Tr1");
                tablePropertiesToHide.add(property);
            }
            // Mode 1 hides the angles of every used tracker, not only the first.
            if (getInt("PvLayoutMode") == 1) {    // no orientation and inclination per MPP tracker in layout mode 1
                for (int mppTracker = 1; mppTracker <= numberOfMppTrackers; mppTracker++) {
                    property = getTableProperty("PvOrientation" + layoutNumber + "Tr" + mppTracker);
                    tablePropertiesToHide.add(property);
                    property = getTableProperty("PvInclination" + layoutNumber + "Tr" + mppTracker);
                    tablePropertiesToHide.add(property);
                }
            }
        }

        // hide CosPhi parameters if the inverter's min. CosPhi is 1, and the mode if CosPhi is 1
        for (int layoutNumber = 1; layoutNumber <= getInt("PvNumberOfLayouts"); layoutNumber++) {
            // A minimum CosPhi of exactly 1 leaves no choice, so both CosPhi fields are hidden;
            // otherwise a configured CosPhi of 1 hides only its mode.
            if (this.getFloatBaseUnit("(Inverter)Inverter" + layoutNumber + ".InverterMinCosPhi") == 1) {
                tablePropertiesToHide.add(getTableProperty("PvCosPhi" + layoutNumber));
                tablePropertiesToHide.add(getTableProperty("PvCosPhiMode" + layoutNumber));
            } else if (this.getFloatBaseUnit("PvCosPhi" + layoutNumber) == 1) {
                tablePropertiesToHide.add(getTableProperty("PvCosPhiMode" + layoutNumber));
            }
        }
        
        // The returned list can contain null entries for properties that getTableProperty does not
        // find, and can list a property more than once.
        return tablePropertiesToHide;
        
    }

    /**
     * Reuses the table hide list but keeps the CosPhi of each used layout visible in reports, even
     * where the table hides it.
     */
    @Override
    public List<TableProperty> getTablePropertiesToHideInReport() {
        List<TableProperty> properties = getTablePropertiesToHide();     // hide all temporary attributes
        for (int i=1; i<=getInt("PvNumberOfLayouts"); i++) {
            // remove drops only the first matching entry, and getTablePropertiesToHide adds each
            // used layout's PvCosPhi at most once.
            properties.remove(getTableProperty("PvCosPhi" + i)); // but show CosPhi of the used layouts
        }
        return properties;
    }

    /**
     * Returns three labels for the given month at fixed positions: field energy, module
     * temperature and inverter energy.
     */
    @Override
    public List<LabelData> collectAnalyseSimulationData(int month) {
        List<LabelData> labelDataList;
        labelDataList = new ArrayList<LabelData>();
        labelDataList.add(new LabelData(0, 150, mPvFieldEnergy, month));
        labelDataList.add(new LabelData(0, 20, mPvModuleTemperature, month));
        labelDataList.add(new LabelData(140, 150, mPvInverterEnergy, month));
        return labelDataList;
    }

    /**
     * Layout index is zero-based while inverter property names are one-based; the total adds both
     * tracker counts of that inverter.
     */
    private int getTotalNumberOfMppTrackers(int layoutIndex) {
        return getInt("(Inverter)Inverter" + (layoutIndex + 1) + ".MppTrackers")
                + getInt("(Inverter)Inverter" + (layoutIndex + 1) + ".MppTrackers2");
    }

    /**
     * Layout mode 1 never uses per-tracker angles, several layouts always do, and a single layout
     * does only when its inverter has more than one tracker.
     */
    private boolean isOrientationDefinedPerMppTracker() {
        if (getInt("PvLayoutMode") == 1) {
            return false;
        } else if (getInt("PvNumberOfLayouts") > 1) {
            return true;
        }
        return getTotalNumberOfMppTrackers(0) > 1;
    }

    /**
     * Limits the Fuel catalog to electricity entries; every other catalog gets an empty filter
     * string.
     */
    @Override
    public String getCatalogFilterStatement(String catalogName) {
        String sqlWhereStatement = "";
        if(catalogName.equalsIgnoreCase("Fuel")) {
            sqlWhereStatement = "IsElectricity = 1";
        }
        return sqlWhereStatement;
    }
    
    //### GETTERS AND SETTERS
    public DisplayProperty getIrradianceGrossTotalArea() {
        // Gross-area irradiance output, filled per timestep.
        return mPvIrradianceGrossTotalArea;
    }

	/**
	 * DC field energy output.
	 */
	public DisplayProperty getFieldEnergy() {
		return mPvFieldEnergy;
	}

    /**
     * AC true energy output, also returned by getACEnergy.
     */
    public DisplayProperty getInverterEnergy() {
        return mPvInverterEnergy;
    }

    public DisplayProperty getInverterReactiveEnergy() {
        return mPvInverterReactiveEnergy;
    }

    public DisplayProperty getInverterApparentEnergy() {
        return mPvInverterApparentEnergy;
    }

    public DisplayProperty getCableLosses() {
        return mPvCableLosses;
    }

    public DisplayProperty getImpededCO2() {
        return mPvImpededCO2;
    }

    public DisplayProperty getOverallInverterEfficiency() {
        return mOverallInverterEfficiency;
    }

    /**
     * Value from the last updateAreas; it is 0 until build or actualise runs after construction or
     * deserialization.
     */
    public float getFieldGrossArea() {
        return mFieldGrossArea;
    }

    /**
     * Value from the last updateAreas, with the same 0 default before the first update.
     */
    public float getFieldNominalPower() {
        return mFieldNominalPower;
    }

    /**
     * Builds a label of the form name, optional description, colon, translated peak power with its
     * display unit, then the module count and catalog module name, for example "Photovoltaic: 3
     * kW, 12 x" followed by the module name.
     */
    @Override
    public String getTypeDescritptionName() {
        String description = Trans.v(getString("Description"));
        String catalogName = Trans.v(getString(getCatalog() + ".Name"));
        String peakPower = this.getTableProperty("PvTotalNominalPower").getTranslatedValue() + " " + this.getTableProperty("PvTotalNominalPower").getDisplayUnit();
        // The cast truncates, so a derived count of 12.7 modules shows as 12.
        int numberOfModules = (int) this.getFloatBaseUnit("PvNumberOfModules");

        return Trans.v(mName)
                + (description != null && description.length() > 0 ? " " + description : "")
                + ": " + peakPower + ", " + numberOfModules + " x " + catalogName;
    }

    //### DEBUG AND SERIALIZATION
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // After the default read, reapplies the irradiance short name and the summable CO2 flag.
        // It then migrates stored properties by file version when the object is read as part of a
        // file rather than copied, and only the first matching version branch runs.
        in.defaultReadObject();

        mPvIrradianceGrossTotalArea.setShortName("Esol");
        mPvImpededCO2.setSummable(true);

        // compatible with input files of version < 5005:
        if(mVariant != null && !mVariant.isBeingCopyied() && VersionNumber.getFileVersionNumber() < 5005000000L) {
            // update Inverters attributes
            this.setInt("PvNumberOfLayouts", 1);
            // Files below 5005 have a single inverter property and one layout, so it becomes
            // inverter slot 1. Slots 1 to 3 that do not exist get catalog id 1.
            this.setLong("(Inverter)Inverter1", this.getLong("Inverter"));
            for (int layoutNumber = 1; layoutNumber <= 3; layoutNumber++) {
                if(this.getTableProperty("(Inverter)Inverter" + layoutNumber) == null) {
                    this.setLong("(Inverter)Inverter" + layoutNumber, 1);
                }
            }
            // update PV layout attributes
            this.setFloatBaseUnit("PvParallelInverters1", this.getFloatBaseUnit("PvParallelInverters"));
            // Old files store total modules and strings, so modules per string is derived. For
            // example, 24 modules on 3 strings gives 8.
            this.setFloatBaseUnit("PvModulesPerString1Tr1", this.getFloatBaseUnit("PvNumberOfModules") / this.getFloatBaseUnit("PvParallelStrings"));
            this.setFloatBaseUnit("PvParallelStrings1Tr1", this.getFloatBaseUnit("PvParallelStrings"));
            
            // update MPPTs attributes
            if(this.getTableProperty("MppTrackersUsed") != null) {
                // Only trackers both used and present on the inverter are filled; each gets the
                // same strings and modules per string.
                int mppTrackers = Math.min(this.getInt("MppTrackersUsed"), this.getInt("(Inverter)Inverter1.MppTrackers"));
                for (int mppTracker = 1; mppTracker <= mppTrackers; mppTracker++) {
                    this.setFloatBaseUnit("PvModulesPerString1Tr" + mppTracker, this.getFloatBaseUnit("PvNumberOfModules") / this.getFloatBaseUnit("PvParallelStrings"));
                    this.setFloatBaseUnit("PvParallelStrings1Tr" + mppTracker, this.getFloatBaseUnit("PvParallelStrings"));
                }
            }

        } else if(mVariant != null && !mVariant.isBeingCopyied() && VersionNumber.getFileVersionNumber() < 5006000000L) {
            // update MPPTs attributes (compatible with input files of version < 5006)
            if(this.getTableProperty("MppTrackersUsed1") != null) {
                // Files from 5005 up to below 5006 store strings and modules per layout, and these
                // values are copied to each tracker of that layout.
                for (int layoutNumber = 1; layoutNumber <= this.getInt("PvNumberOfLayouts"); layoutNumber++) {
                    // At least one tracker is filled, so a layout with MppTrackersUsed of 0 still
                    // gets its values in Tr1.
                    int mppTrackers = Math.max(Math.min(this.getInt("MppTrackersUsed" + layoutNumber), this.getInt("(Inverter)Inverter" + layoutNumber + ".MppTrackers")),1);
                    for (int mppTracker = 1; mppTracker <= mppTrackers; mppTracker++) {
                        this.setFloatBaseUnit("PvModulesPerString" + layoutNumber + "Tr" + mppTracker, this.getFloatBaseUnit("PvModulesPerString" + layoutNumber));
                        this.setFloatBaseUnit("PvParallelStrings" + layoutNumber + "Tr" + mppTracker, this.getFloatBaseUnit("PvParallelStrings" + layoutNumber));
                    }
                }
            } else if(this.getTableProperty("PvParallelStrings") != null  &&  this.getTableProperty("PvNumberOfModules") != null) {
                // Without per-layout tracker data, the old totals fill only layout 1, tracker 1.
                this.setFloatBaseUnit("PvModulesPerString1Tr1", this.getFloatBaseUnit("PvNumberOfModules") / this.getFloatBaseUnit("PvParallelStrings"));
                this.setFloatBaseUnit("PvParallelStrings1Tr1", this.getFloatBaseUnit("PvParallelStrings"));
            }
        }
    }
    
    /**
     * Null until build or synchronizePvModel has run on this instance.
     */
    public PvGridConnectedSeries getModel() {
        return mPvModel;
    }

    /**
     * Null until a first build with cable loss method 1, or until setCableList is called.
     */
    public List<Cable> getCableList() {
        return mCableList;
    }

    /**
     * Replaces the list that build iterates when cable loss method 1 is active.
     */
    public void setCableList(List<Cable> cableList) {
        mCableList = cableList;
    }

    /**
     * Overridden again by build whenever the variant has a project.
     */
    public void setExteriorEnvironment(ExteriorEnvironment exteriorEnvironment) {
        mExteriorEnvironment = exteriorEnvironment;
    }

    // ACPowerProducer

    @Override
    public boolean isUsableWithCurrentVersion() {
        // The element is usable only when the appearance characteristic enables photovoltaics.
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isPhotovoltaicEnabled();
    }

    /**
     * AC energy for consumers of ACPowerProducer is the inverter energy output.
     */
    @Override
    public DisplayProperty getACEnergy() {
        return getInverterEnergy();
    }

    /**
     * Reactive AC energy is the inverter reactive energy output.
     */
    @Override
    public DisplayProperty getACReactiveEnergy() {
        return getInverterReactiveEnergy(); 
    }

    /**
     * Apparent AC energy is the inverter apparent energy output, whose validity follows the
     * reactive energy after a simulation.
     */
    @Override
    public DisplayProperty getACApparentEnergy() {
        return getInverterApparentEnergy();
    }
}
