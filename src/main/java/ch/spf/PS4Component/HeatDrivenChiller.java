/*
 * Models a heat-driven chiller inside a fluid network with three circuits: hot water drives it,
 * cooling water takes up rejected heat and chilled water is cooled. build reads the stored chiller
 * model, wires three fluid elements to three ports, registers that model's performance data with a
 * ChillerManager and reads the temperature limits. Each timestep, initialiseTimestep sets the
 * on/off status, computePreliminaryPower asks the manager for cooling, generator and rejected
 * power once all three fluid elements have been visited and books them as energy flows, and
 * terminateTimestep writes the results to display properties. A temperature outside the configured
 * limits locks the chiller off until a switch-off delay has passed. Two inner classes supply model
 * data: one builds adsorption interpolation sets from catalog values on a fixed grid, the other
 * reads absorption design values.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Component.chiller.manager.ChillerManager;
import ch.spf.PS4Component.chiller.util.AdsorptionChillerDataFromFile;
import ch.spf.PS4Component.chiller.util.ChillerInputContainer;
import ch.spf.PS4Component.chiller.util.IAdsorptionDataConnection;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.TransferVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.util.ScatteredDataInterpolation.DataSet;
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
 * Component HeatDrivenChiller.
 * <P/>
 * <b>Purpose:</b><BR />
 * Cooling device which uses heat to produce chilled water.
 * Characteristics of a chiller are chilled water temperature, cooling
 * water temperature, hot water temperature and the chilled water
 * mass flow. All these parameters have an impact on the operating
 * mode of the chiller. Absorption, adsorption and general sorption
 * chillers are supported.<BR />
 * Results of the chiller:<BR />
 * Inlet and outlet temperatures of hot, cooling and chilled water,
 * cop, chilling energy, generator energy and operation time.
 * <P>
 */
public class HeatDrivenChiller extends TransferVariantElement
        implements Serializable {

    static final String VERSION = "@(#) $Revision$";

    /**
     * Serial number used by serializable classes for compatibility
     * at deserialization.
     */
    static final long serialVersionUID = 42;

    /**
     * Type of Chiller model via a enum list
     */
    public enum ChillerModel {

        /**
         * Each constant carries the string used as component name and catalog key prefix. The
         * ordinal is what gets stored in the ChillerModel integer property, so reordering these
         * constants would change how saved models are read back.
         */
        Absorption("AbsorptionChiller"),
        Adsorption("AdsorptionChiller"),
        GeneralSorptionCooling("GeneralSorptionCoolingMachine"); 

        String name = "";

        ChillerModel(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Maps a stored ordinal back to a constant. An index outside 0 to 2 throws
         * ArrayIndexOutOfBoundsException, so callers rely on the stored ChillerModel integer being
         * valid.
         */
        public static ChillerModel getChillerModel(int index) {
            return ChillerModel.values()[index];
        }
    }

    /* transient variables start */
    /**
     * Chiller model type
     */
    private transient ChillerModel mChillerModel = null;
    
    /**
     * Fluid elements to process for flow network
     * This is filled in initialisePreliminary and items removed during Simulation
     */
    private transient ArrayList<FluidElement> mFluidElementsToProcess = null;
         
    /* PS4Gui result property variables */
    private DisplayProperty dpCoolingEnergy;
    /**
     * The result and design display properties are not transient, so they are serialized with the
     * component. readObject recreates any that an older stream leaves null.
     */
    private DisplayProperty dpSeasonalCOP;
    private DisplayProperty dpStatusCooling;
    private DisplayProperty dpOperationTime;    
    private DisplayProperty dpGeneratorEnergy;
    private DisplayProperty dpDesignChilledWaterInletTemp;
    private DisplayProperty dpDesignChilledWaterOutletTemp;
    private DisplayProperty dpDesignCoolingWaterInletTemp;
    private DisplayProperty dpDesignCoolingWaterOutletTemp;
    private DisplayProperty dpDesignHotWaterInletTemp;
    private DisplayProperty dpDesignHotWaterOutletTemp;
    private DisplayProperty dpHeatDrivenChillerPulsing;
    private DisplayProperty dpHotWaterInletTemp;
    private DisplayProperty dpHotWaterOutletTemp;
    private DisplayProperty dpCoolingWaterInletTemp;
    private DisplayProperty dpCoolingWaterOutletTemp;
    private DisplayProperty dpChilledWaterInletTemp;
    private DisplayProperty dpChilledWaterOutletTemp;
    private DisplayProperty dpStrongSolutionConcentration;
    private DisplayProperty dpWeakSolutionConcentration;
    private DisplayProperty dpDesignChilledWaterFlowRate;
    private DisplayProperty dpDesignCoolingWaterFlowRate;
    private DisplayProperty dpDesignHotWaterFlowRate;
          
    /**
     * Design chilled water inlet temperature for absorption chiller
     * from catalog, saved for all chiller types, only valid for absorption!
     */
    private transient float mDesignChilledWaterInletTemp;

    /**
     * Design chilled water outlet temperature for absorption chiller
     * from catalog, saved for all chiller types, only valid for absorption chiller!
     */
    private transient float mDesignChilledWaterOutletTemp;

    /**
     * Earliest time at which the chiller may start again after a temperature error
     */
    private transient float mHeatDrivenChillerNextStartTime = 0;

    /**
     * Status of cooling, telling cooling system is running
     */
    private transient float mHeatDrivenChillerStatus = 0;

    /**
     * High generator temperature failure temperature
     */
    private transient float mHighGeneratorTemperatureFailure;

    /**
     * High heat sink temperature failure temperature
     */
    private transient float mHighHeatSinkTemperatureFailure;

    /**
     * low heat sink temperature failure temperature
     */
    private transient float mLowHeatSinkTemperatureFailure;

    /**
     * Low chilled water temperature failure temperature
     */
    private transient float mLowChilledWaterTemperatureFailure;

    /**
     * These are recomputed in every terminateTimestep. The fluid element's outlet value is stored
     * here, then passed through the fluid's computeTemperature to get the displayed outlet
     * temperature.
     */
    private transient float mHotWaterOutletSpecificEnergy;
    private transient float mHotWaterOutletTemp;
    private transient float mCoolingWaterOutletSpecificEnergy;
    private transient float mCoolingWaterOutletTemp;

    private transient float mChilledWaterOutletSpecificEnergy;

    /**
     * Chilled water outlet temperature
     */
    private transient float mChilledWaterOutletTemp = 18;

    /**
     * Cooling status of HVAC System at last timestep
     */
    private transient boolean mLastCoolingStatus;

    /**
     * Status of cooling due to an error caused by temperature outside of allowed range
     */
    private transient boolean mHeatDrivenChillerTemperatureError = false;

    /**
     * Chilled water set point temperature
     * Value is read from input param.
     */
    private transient float mChilledWaterSetPoint = 0;

    /**
     * Current chilling demand
     */
    private transient float mCurrentChillingDemand = 0;

    /**
     * Chilled water outlet temperature set point
     */
    private DisplayProperty dpChilledWaterSetPoint;

    /**
     * build creates one of these two data sources, depending on the model. The adsorption
     * connection serves Adsorption (catalog grid) and GeneralSorptionCooling (profile file), and
     * the absorption data serves Absorption. Either one is then handed to mChillerManager.
     */
    private transient IAdsorptionDataConnection mAdsorptionChillerData;
    private transient AbsorptionChillerData mAbsorptionChillerData;
    /**
     * This is the shared calculation engine. It is transient, so it is null after deserialization
     * and is recreated by readObject or, lazily, by initManager.
     */
    private transient ChillerManager mChillerManager;
    /**
     * Rebuilt on every computation pass with the current mass flows and inlet temperatures before
     * mChillerManager.calculate is called.
     */
    private transient ChillerInputContainer mChillerInput;
    /**
     * Powers from the last computation. They are set to zero when the chiller is off, any circuit
     * lacks flow, or a temperature error occurs, and they are applied as energy inflows to the
     * three fluid elements.
     */
    private transient float mCoolingPower;
    private transient float mGeneratorPower;
    private transient float mRejectedPower;
    private transient float mStrongSolutionConcentration;
    private transient float mWeakSolutionConcentration;
    /**
     * Restart delay after a temperature error, in seconds, because it is added directly to the
     * current second of the year.
     */
    private transient float mSwitchOffTime;
    /* transient variables end */



    /**
     * Constructor for the HeatDrivenChiller
     *
     */
    public HeatDrivenChiller(ChillerModel iChillerModel) {

        // The base constructor gets the absorption name as a starting value. changeChillerModel
        // then immediately replaces mName and mCatalog with the chosen model's name.
        super("", "AbsorptionChiller", "AbsorptionChiller", 0);
        mCatalogDeserialize = "AbsorptionChiller";
        changeChillerModel(iChillerModel);
        // The ordinal is stored in the ChillerModel property so that build, actualise, restore and
        // readObject can recover the model from saved data.
        setInt("ChillerModel", mChillerModel.ordinal());
        initDisplayProperties();

    }

    /**
     * Creates every result display property with its name and unit. readObject repeats these
     * constructions for properties that a deserialized stream leaves null, so a new property has
     * to be added in both places.
     */
    private void initDisplayProperties() {
        dpCoolingEnergy = new DisplayProperty("Cooling_Energy_Yield", "W", this);
        dpCoolingEnergy.setTimeAverage(false);
        // Seasonal COP is a ratio, so setNonZero and two-digit precision shape its display.
        // terminateSimulation later overwrites its monthly values with cooling energy divided by
        // generator energy.
        dpSeasonalCOP = new DisplayProperty("Cooling_Seasonal_Performance_Factor", " ", "", this);
        dpSeasonalCOP.setNonZero(true);
        dpSeasonalCOP.getFloatProperty().setPrecision(2);
        dpSeasonalCOP.setIsVisible(true);
        dpStatusCooling = new DisplayProperty("StatusCooling", "%", this);
        //The property should not appear in the input dataset
        dpStatusCooling.setInput(false);
        dpStatusCooling.setAnalog(false);

        // Operation time is summable and not time averaged, so the per-step hours add up.
        // terminateTimestep writes timestep/3600 while the chiller runs.
        dpOperationTime = new DisplayProperty("OperationTime", "", "h", this);
        dpOperationTime.setSummable(true);
        dpOperationTime.setTimeAverage(false);
        dpOperationTime.setShowMinMax(false);

        dpGeneratorEnergy = new DisplayProperty("Generator_Energy", "W", this);
        dpGeneratorEnergy.setTimeAverage(false);
        
        dpDesignChilledWaterInletTemp = new DisplayProperty("Design_Chilledwater_Inlet_Temperature", "°C",this);
        dpDesignChilledWaterOutletTemp = new DisplayProperty("Design_Chilledwater_Outlet_Temperature", "°C",this);
        dpDesignCoolingWaterInletTemp = new DisplayProperty("Design_Coolingwater_Inlet_Temperature", "°C",this);
        dpDesignCoolingWaterOutletTemp = new DisplayProperty("Design_Coolingwater_Outlet_Temperature", "°C",this);
        dpDesignHotWaterInletTemp = new DisplayProperty("Design_Hotwater_Inlet_Temperature", "°C",this);
        dpDesignHotWaterOutletTemp = new DisplayProperty("Design_Hotwater_Outlet_Temperature", "°C",this);

        dpDesignChilledWaterFlowRate = new DisplayProperty("Design_Chilledwater_Flow_Rate", "l/h", this);
        dpDesignCoolingWaterFlowRate = new DisplayProperty("Design_Coolingwater_Flow_Rate", "l/h", this);
        dpDesignHotWaterFlowRate = new DisplayProperty("Design_Hotwater_Flow_Rate", "l/h", this);

        // This counts switch-on events. countHeatDrivenChillerPulsing rewrites its running total
        // every step, which is why it is not time averaged.
        dpHeatDrivenChillerPulsing = new DisplayProperty("HeaterSwitching","","-",this);
        dpHeatDrivenChillerPulsing.setTimeAverage(false);
        dpHeatDrivenChillerPulsing.setIsVisible(true);

        dpHotWaterInletTemp = new DisplayProperty("Hot_Water_Inlet_Temperature", "°C",this);
        dpHotWaterOutletTemp = new DisplayProperty("Hot_Water_Outlet_Temperature", "°C",this);
        dpCoolingWaterInletTemp = new DisplayProperty("Cooling_Water_Inlet_Temperature", "°C",this);
        dpCoolingWaterOutletTemp = new DisplayProperty("Cooling_Water_Outlet_Temperature", "°C",this);
        dpChilledWaterInletTemp = new DisplayProperty("Chilled_Water_Inlet_Temperature", "°C",this);
        dpChilledWaterOutletTemp = new DisplayProperty("Chilled_Water_Outlet_Temperature", "°C",this);
        dpStrongSolutionConcentration = new DisplayProperty("Strong_Solution_Concentration", "-", this);
        dpWeakSolutionConcentration = new DisplayProperty("Weak_Solution_Concentration", "-", this);

        //init the chill water set point
        dpChilledWaterSetPoint = new DisplayProperty("ChilledWaterOutletTempSetPoint", "°C", this);

    }   

    /**
     * Build the component.<BR />
     *
     * @throws ValidationUserException
     */
    @Override
    public void build() throws ValidationUserException {

        // The model comes from the stored ordinal, not from the field, so the build follows the
        // saved property value. changeChillerModel then realigns mName, mCatalog and the manager.
        mChillerModel = ChillerModel.values()[getInt("ChillerModel")];
        changeChillerModel(mChillerModel);

        // Three fluid elements, one per circuit. The index order 0 hot, 1 cooling, 2 chilled set
        // by the attachPort calls below is relied on throughout computePreliminaryPower,
        // hasTemperatureError and terminateTimestep.
        build(3, false, false, new int[]{0, 1, 2});

        attachPort(0, new int[]{0, 1});  // hot water 
        attachPort(1, new int[]{2, 3});  // cooling water
        attachPort(2, new int[]{4, 5});  // chilled water


        //the pulsing result is only shown with the advanced result options
        dpHeatDrivenChillerPulsing.setIsVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().
                isResultAdvancedEnabled()
        );

        dpHeatDrivenChillerPulsing.setIsVisibleInGraph(AppearanceFactory.getInstance().getAppearanceCharacteristic().
                isResultAdvancedEnabled()
        );

        // The chilled water design values are shown for every model. The other design values are
        // only written in terminateTimestep for absorption chillers.
        dpDesignChilledWaterInletTemp.setIsVisibleInGraph(true);
        dpDesignChilledWaterInletTemp.setIsVisible(true);

        dpDesignChilledWaterFlowRate.setIsVisibleInGraph(true);
        dpDesignCoolingWaterFlowRate.setIsVisibleInGraph(true);
        dpDesignHotWaterFlowRate.setIsVisibleInGraph(true);

        // These compare the enum's string names, so at most one of the three branches runs. Each
        // branch creates the data source for its model and registers it with the manager before
        // init is called further down.
        if (mChillerModel.getName().equalsIgnoreCase(ChillerModel.Absorption.getName())) {
            mAbsorptionChillerData = new AbsorptionChillerData();
            mChillerManager.addData(mAbsorptionChillerData);
        }

        // Adsorption data comes from catalog values on a fixed temperature grid, built by the
        // inner AdsorptionChillerDataFromDB class. The set point key is prefixed with the model
        // name, giving AdsorptionChiller.ChilledWaterOutletTempSetPoint.
        if (mChillerModel.getName().equalsIgnoreCase(ChillerModel.Adsorption.getName())) {
            String catalog = mChillerModel.getName();
            mAdsorptionChillerData = new AdsorptionChillerDataFromDB();
            mChillerManager.addData(mAdsorptionChillerData);
            mChilledWaterSetPoint = getFloatBaseUnit(catalog + "." + "ChilledWaterOutletTempSetPoint");
        }
        
        // General sorption machines read their performance data from a profile file. The file is
        // identified by the Id, ProfileFileName and Checksum values stored under the
        // GeneralSorptionCoolingMachine prefix.
        if (mChillerModel.getName().equalsIgnoreCase(ChillerModel.GeneralSorptionCooling.getName())) {
            String catalog = mChillerModel.getName();
            //read from file 
            mAdsorptionChillerData = new AdsorptionChillerDataFromFile(getLong(catalog + "." + "Id"),getString(catalog + "." + "ProfileFileName"),getLong(catalog + "." + "Checksum"));
            mChillerManager.addData(mAdsorptionChillerData);
            mChilledWaterSetPoint = getFloatBaseUnit(catalog + "." + "ChilledWaterOutletTempSetPoint");
        }

        // The SwitchOffTime input is multiplied by 60, so an input of 5 gives 300 seconds of
        // forced downtime after a temperature error.
        mSwitchOffTime = 60 * getFloatBaseUnit("SwitchOffTime");

        //Start up the chiller in first second of time
        mHeatDrivenChillerTemperatureError = false;
        // Clearing both the error flag and the next start time lets the chiller run from the first
        // timestep after a new build.
        mHeatDrivenChillerNextStartTime = 0;

        // init is called only after the model's data source has been added above.
        mChillerManager.init();

        //read temperature error points for generator, heat sink and chilled water
        readTemperatureErrorPoints();

        // Geometry is set last, using the fluid elements and loss interfaces that the earlier
        // build call set up.
        buildGeomety();
    }

    /**
     * These are the limits used by hasTemperatureError: an upper limit on hot water, upper and
     * lower limits on cooling water, and a lower limit on chilled water, all in base units.
     */
    private void readTemperatureErrorPoints() {
        mHighGeneratorTemperatureFailure = getFloatBaseUnit("HighGeneratorTemperatureFailure");
        mHighHeatSinkTemperatureFailure = getFloatBaseUnit("HighHeatsinkTemperatureFailure");
        mLowHeatSinkTemperatureFailure = getFloatBaseUnit("LowHeatsinkTemperatureFailure");
        mLowChilledWaterTemperatureFailure = getFloatBaseUnit("LowChilledWaterTemperatureFailure");

    }

    /**
     * Compute Hydraulics characteristic (port geometry) for the hot,
     * cooling and chilled fluid part
     */
    private void buildGeomety() {

        //Compute effective cross-section
        float C = 1.f;
        float hydrDia = 1.f;
        float Length = 1.f;
        float prandtlmin = 1.f;
        float prandtlmax = 2.f;
        int nodeNb = 2;
        // With C, hydrDia and nodeNb as set here, csec is 1*1/(2*2) = 0.25, and the wetted
        // perimeter below is 2*(0.1 + 0.25) = 0.7. All three circuits share these values.
        float csec = (C * hydrDia) / (2 * nodeNb);
        //Longueur de l'extérieur de la cavité
        float wettedPerimeter = 2.f * (C * 0.1f + hydrDia / (2 * nodeNb));
				
        //Fluid 0 (hot water)
        mFluidElement[0].initGeometry((float) Math.pow(1.0, 0.5), 0.03f * (float) Math.pow(1.0, 0.5), 4.f);
        // Math.pow(1.0, 0.5) is 1, so hot water is initialised with 1, 0.03 and 4. The loop below
        // instead passes hydrDia, a derived value and nodeNb for the other two circuits.
        mFluidElement[0].getGeometry().setArea(csec);
        mFluidElement[0].getGeometry().setCircumference(wettedPerimeter);
        mFluidElement[0].getGeometry().setFrictionParameters(prandtlmin, prandtlmax, 1e-4f);
        mFluidElement[0].setVolume(0.01f);
        mFluidElement[0].setCapacity(1);

        // The hot water loss heat flow interface is tied to this chiller with the same constant
        // and flag that the loop applies to the other two circuits.
        mLossHeatFlowInterface[0].setChiller(0.049999997f, this, true);

        //For fluids 1 (cooling water) and 2 (chilled water)
        for (int i = 1; i < mFluidElement.length; i++) {
            // Circuits 1 and 2 use two nodes and a second argument of 0.25 / 0.7 / 4, about 0.089.
            // The loop bound is mFluidElement.length, which is 3 after build(3, ...).
            mFluidElement[i].initGeometry(hydrDia, csec / wettedPerimeter / 4.f, nodeNb);
            mFluidElement[i].getGeometry().setArea(csec);
            mFluidElement[i].getGeometry().setCircumference(wettedPerimeter);
            mFluidElement[i].getGeometry().setFrictionParameters(prandtlmin, prandtlmax, 1e-4f);
            mFluidElement[i].setVolume(0.01f);
            mFluidElement[i].setCapacity(1);

            mLossHeatFlowInterface[i].setChiller(0.049999997f, this, true);
        }


    }

    /**
     * Runs before each simulation. It creates the list used by the preliminary pass and clears the
     * chilling demand, so no value carries over from an earlier run.
     */
    @Override
    public void initialiseSimulation(boolean firstSimulation) throws SimulationUserException {

        super.initialiseSimulation(firstSimulation);
        mFluidElementsToProcess = new ArrayList<FluidElement>();
        mCurrentChillingDemand = 0;

    }

    /**
     * Decides once per timestep whether the chiller runs, before any power computation.
     * mHeatDrivenChillerStatus is then read by computePreliminaryPower and terminateTimestep.
     */
    @Override
    public void initialiseTimestep() {

        int secondOfYear = SimulationTime.getSecondOfYear();

        // At second 0 the restart time is reset, so a lockout set late in one year cannot block
        // the start of the next. Otherwise the error clears once the current second reaches the
        // restart time: an error at second 3600 with a 600 s delay lasts until second 4200.
        if (secondOfYear == 0)
            mHeatDrivenChillerNextStartTime = 0;
        if (secondOfYear >= mHeatDrivenChillerNextStartTime)
            mHeatDrivenChillerTemperatureError = false;

        // Any positive StatusCooling value counts as on and is normalised to 1, so 0.4 becomes 1.
        // The status becomes 0 while a temperature error is active.
        mHeatDrivenChillerStatus = dpStatusCooling.getFloatBaseUnit();
        if (mHeatDrivenChillerStatus > 0 && !mHeatDrivenChillerTemperatureError)
            mHeatDrivenChillerStatus = 1.f;
        else
            mHeatDrivenChillerStatus = 0.f;

    }

	/**
	 * Re-applies the model from the stored ordinal after the base actualise, keeping mName,
	 * mCatalog and the manager in step with the property.
	 */
	@Override
	public void actualise() throws ValidationUserException {

		super.actualise();
                changeChillerModel(ChillerModel.getChillerModel(getInt("ChillerModel")));
	}

    @Override
    public void restore() {

		// Same model re-sync as in actualise, done after the base class has restored the
		// component.
		super.restore();
		changeChillerModel(ChillerModel.getChillerModel(getInt("ChillerModel")));
	
    }

    /**
     * Starts a preliminary pass. All three fluid elements are listed as still to visit and their
     * forced flag is cleared, which arms computePreliminaryPower to compute once in this pass.
     */
    @Override
    public void initialisePreliminary() {

        mFluidElementsToProcess.clear();
        for (int i = 0; i < mFluidElement.length; i++) {
            mFluidElementsToProcess.add(mFluidElement[i]);
            mFluidElement[i].setForcedPreliminary(false);
        }

    }

    /**
     * Each call removes the given element from the to-visit list. While elements remain, mVariant
     * is pointed at the fluid domain of the first remaining one, so power is only computed once
     * all three circuits have been reached.
     */
    @Override
    public void computePreliminaryPower(FluidElement iFluidElementDB) {

        // ArrayList.remove(Object) does nothing for an element that is no longer in the list, so a
        // repeated call for the same element leaves the list unchanged.
        mFluidElementsToProcess.remove(iFluidElementDB);
        if (!mFluidElementsToProcess.isEmpty()) {
            mVariant.setNextDomain(mFluidElementsToProcess.get(0).getFluid().getFluidDomain());
        } else {
            // doComputations stays true only if every element is already forced. The computation
            // below marks all three as forced, so any further call with an empty list in the same
            // pass skips it until initialisePreliminary clears the flags.
            boolean doComputations = true;
            for (int i = 0; i < mFluidElement.length; i++) {
                doComputations = doComputations && mFluidElement[i].isForcedPreliminary();
            }

            if (doComputations == false) {
                //So we have all FluidElement to process


                if (mFluidElement[0].getFlowRate() > 0 && mFluidElement[1].getFlowRate() > 0 &&
                        mFluidElement[2].getFlowRate() > 0 && mHeatDrivenChillerStatus > 0) {
                    //A HeatDrivenChiller can only operate when all circuits have flow and it is switched on

                    //check if there is a temperature error (i.e. high generator temperature)
                    if (hasTemperatureError()) {
                        //simulate a switch of of the machine (i.e. high generator temperature)
                        mHeatDrivenChillerTemperatureError = true;

                        //Start-up delay from now (in seconds)
                        mHeatDrivenChillerNextStartTime = (float) SimulationTime.getSecondOfYear() + mSwitchOffTime;

                        //We have to set the energy productions to 0
                        mCoolingPower = mGeneratorPower = mRejectedPower = 0;
                    } else {

                        //generate the chiller input container
                        mChillerInput = new ChillerInputContainer();
                        // Volumetric flow times density at the mixed temperature gives the mass
                        // flow, here for chilled water and below for cooling water. The hot water
                        // circuit only contributes its inlet temperature.
                        mChillerInput.setChilledWaterMassFlowRate(mFluidElement[2].getFlowRate() *
                                mFluid.getDensity(mFluidElement[2].computeMixedTemperature()));
                        mChillerInput.setCoolingWaterMassFlowRate(mFluidElement[1].getFlowRate() *
                                mFluid.getDensity(mFluidElement[1].computeMixedTemperature()));
                        mChillerInput.setChilledWaterInletTemp(mFluidElement[2].computeMixedTemperature());
                        mChillerInput.setCoolingWaterInletTemp(mFluidElement[1].computeMixedTemperature());
                        mChillerInput.setHotWaterInletTemp(mFluidElement[0].computeMixedTemperature());

                        // 273.15 is the offset between Celsius and Kelvin, and it is passed to the
                        // manager along with the inlet temperatures.
                        mChillerInput.setCelsiusOffset(273.15f);


                        // Assuming the current chilling demand is equal to the difference between the current
                        // temperature and the current chill water temperature set point (in degree)

                        mCurrentChillingDemand = mFluidElement[2].getFlowRate() *
                                mFluid.getDensity(mFluidElement[2].computeMixedTemperature()) *
                                mFluid.getHeatCapacity(((mChillerInput.getChilledWaterInletTemp() + mChilledWaterSetPoint) / 2)) *
                                (mChillerInput.getChilledWaterInletTemp() - mChilledWaterSetPoint);

                        // Demand is mass flow times heat capacity at the mean of inlet and set
                        // point, times their difference. For example, flow 0.001, density 1000,
                        // heat capacity 4180, inlet 18 and set point 12 give 0.001*1000*4180*6 =
                        // 25080. An inlet below the set point gives a negative demand.
                        mChillerInput.setCurrentChillingDemand(mCurrentChillingDemand);

                        // The chiller is already initialised and can be used at any time



                        //Search for power values
                        mChillerManager.calculate(mChillerInput);

                        //get the new power variables
                        mCoolingPower = mChillerManager.getCoolingPower();
                        // The results are read from the manager after calculate and kept in
                        // fields, so terminateTimestep can display them once the iteration is
                        // over.
                        mGeneratorPower = mChillerManager.getGeneratorPower();
                        mRejectedPower = mChillerManager.getRejectedPower();
                        mStrongSolutionConcentration = mChillerManager.getStrongSolutionConcentration();
                        mWeakSolutionConcentration = mChillerManager.getWeakSoluationConcentration();

                    }

                } else
                    mCoolingPower = mGeneratorPower = mRejectedPower = 0;


                //apply the exchanged heat to each fluid element
                mFluidElement[2].addEnergyInflow(-mCoolingPower);
                // The signs follow the energy balance: chilled and hot water lose the cooling and
                // generator power, and cooling water gains the rejected power. All three are zero
                // when the chiller is off, lacks flow or is locked out.
                mFluidElement[0].addEnergyInflow(-mGeneratorPower);
                mFluidElement[1].addEnergyInflow(mRejectedPower);


                //set all to forced preliminary
                for (int i = 0; i < mFluidElement.length; i++) {
                    // Marking every element as forced is what stops a second computation in the
                    // same preliminary pass.
                    mFluidElement[i].setForcedPreliminary(true);
                }
            }
        }
    }

    /**
     *
     * check if temperature of fluids are outside the allowed range
     *
     * @return true if one temperature is too high or too low
     */
    private boolean hasTemperatureError() {

        // Returns true if hot water exceeds its limit, cooling water leaves its low-to-high range,
        // or chilled water drops below its limit. The comparisons are strict, so a temperature
        // exactly at a limit is not an error. It is only checked while all circuits flow and the
        // chiller is on.
        return mFluidElement[0].computeMixedTemperature() > mHighGeneratorTemperatureFailure ||
                mFluidElement[1].computeMixedTemperature() > mHighHeatSinkTemperatureFailure ||
                mFluidElement[1].computeMixedTemperature() < mLowHeatSinkTemperatureFailure ||
                mFluidElement[2].computeMixedTemperature() < mLowChilledWaterTemperatureFailure;

    }

    /**
     * Update the properties after Iteration loop is finished
     */
    @Override
    public void terminateTimestep() {
		// Runs after the iteration loop. Powers are written only while the status is on, and
		// outlet temperatures are read from the fluid elements.
		super.terminateTimestep();

        //save it to display
        dpCoolingEnergy.writeValue(mHeatDrivenChillerStatus>0 ? mCoolingPower : 0);
        // Instantaneous COP is cooling power over generator power, so 10000 over 15000 gives about
        // 0.67. The generator check avoids division by zero, and 0 is written while the chiller is
        // off.
        dpSeasonalCOP.writeValue(mHeatDrivenChillerStatus>0 && mGeneratorPower>0?(mCoolingPower / mGeneratorPower):0);
        dpGeneratorEnergy.writeValue(mHeatDrivenChillerStatus>0 ? mGeneratorPower : 0);

        dpStatusCooling.writeValue(mHeatDrivenChillerStatus); //{0 = aus}{1 = an}

        // Adds running hours equal to the timestep divided by 3600, so 360 gives 0.1. It adds 0
        // while the chiller is off.
        dpOperationTime.writeValue(mHeatDrivenChillerStatus > 0 ? SimulationTime.timestep / 3600.f : 0);

        dpHotWaterInletTemp.writeValue(mFluidElement[0].computeMixedTemperature());
        mHotWaterOutletSpecificEnergy = mFluidElement[0].getOutletTemperature();
        mHotWaterOutletTemp = mFluid.computeTemperature(mHotWaterOutletSpecificEnergy);
        dpHotWaterOutletTemp.writeValue(mHotWaterOutletTemp);
        dpCoolingWaterInletTemp.writeValue(mFluidElement[1].computeMixedTemperature());
        mCoolingWaterOutletSpecificEnergy = mFluidElement[1].getOutletTemperature();
        mCoolingWaterOutletTemp = mFluid.computeTemperature(mCoolingWaterOutletSpecificEnergy);
        dpCoolingWaterOutletTemp.writeValue(mCoolingWaterOutletTemp);
        dpChilledWaterInletTemp.writeValue(mFluidElement[2].computeMixedTemperature());

        mChilledWaterOutletSpecificEnergy = mFluidElement[2].getOutletTemperature();
        mChilledWaterOutletTemp = mFluid.computeTemperature(mChilledWaterOutletSpecificEnergy);
        dpChilledWaterOutletTemp.writeValue(mChilledWaterOutletTemp);

 	// These come from AbsorptionChillerData.readData, which writes the outer component's fields.
 	dpDesignChilledWaterInletTemp.writeValue(mDesignChilledWaterInletTemp);
        dpDesignChilledWaterOutletTemp.writeValue(mDesignChilledWaterOutletTemp);

	// These values come from mAbsorptionChillerData, which build creates only for the Absorption
	// model. They are therefore written only when the manager reports an absorption chiller.
	if(this.mChillerManager.isAbsorptionChiller()){
            dpWeakSolutionConcentration.writeValue(mHeatDrivenChillerStatus > 0 ? mWeakSolutionConcentration:0);
            dpStrongSolutionConcentration.writeValue(mHeatDrivenChillerStatus > 0 ? mStrongSolutionConcentration:0);

            dpDesignCoolingWaterInletTemp.writeValue(mAbsorptionChillerData.getmDesignCoolingWaterInletTemp());
            dpDesignCoolingWaterOutletTemp.writeValue(mAbsorptionChillerData.getmDesignCoolingWaterOutletTemp());
            dpDesignHotWaterInletTemp.writeValue(mAbsorptionChillerData.getmDesignHotWaterInletTemp());
            dpDesignHotWaterOutletTemp.writeValue(mAbsorptionChillerData.getmDesignHotWaterOutletTemp());
            
            dpDesignChilledWaterFlowRate.writeValue(mAbsorptionChillerData.getmDesignChilledWaterFlowRate());
            dpDesignCoolingWaterFlowRate.writeValue(mAbsorptionChillerData.getmDesignCoolingWaterFlowRate());
            dpDesignHotWaterFlowRate.writeValue(mAbsorptionChillerData.getmDesignHotWaterFlowRate());
	}

        //Start stop state
        countHeatDrivenChillerPulsing();

    }

    /**
     * Count the pulsing (switching on) of the chiller
     */
    private void countHeatDrivenChillerPulsing() {
        // A switch-on is counted on each rising edge of the StatusCooling property, from off at
        // the last step to on now. Because this reads the property rather than
        // mHeatDrivenChillerStatus, a temperature lockout does not count as off here.
        boolean currentCoolingStatus = (dpStatusCooling.getFloatBaseUnit() > 0);
        // Before the simulation has started, the last state is forced to off, so a chiller that is
        // on at the first simulated step counts as one switch-on. After that the running total is
        // rewritten every step, unchanged when there is no edge.
        if (SimulationTime.simulationStarted) {
            //count a pulsing
            if (currentCoolingStatus && !mLastCoolingStatus)
                dpHeatDrivenChillerPulsing.writeValue(dpHeatDrivenChillerPulsing.getFloatBaseUnit() + 1);
            else
                dpHeatDrivenChillerPulsing.writeValue(dpHeatDrivenChillerPulsing.getFloatBaseUnit());
            mLastCoolingStatus = currentCoolingStatus;
        } else {
            mLastCoolingStatus = false;
        }
    }

    /**
     * Adds the named properties to the base class's hide list and returns it. The names come from
     * the manager, so what is hidden depends on the current model.
     */
    private List<TableProperty> hideProperties(List<String> propertiesToHide) {

        List<TableProperty> visibleTableprops = super.getTablePropertiesToHide();
        for (String tableProperty : propertiesToHide) {
            visibleTableprops.add(getTableProperty(tableProperty));
        }
        return visibleTableprops;
    }

    @Override
    public List<TableProperty> getTablePropertiesToHide() {

        return hideProperties(mChillerManager.getPropertiesToHide());

    }


    @Override
    public void terminateSimulation() {

		super.terminateSimulation();

        dpSeasonalCOP.setShowMinMax(false);
        // Monthly COP is recomputed from the monthly energies: 300 cooling over 500 generator
        // gives 0.6, and a month without generator energy gets 0. The loop covers index 0 as well
        // as months 1 to 12.
        for (int month = 0; month <= 12; month++) {
            dpSeasonalCOP.getMonthlyFloatBaseUnit()[month] =
                    dpGeneratorEnergy.getMonthlyFloatBaseUnit()[month] > 0 ?
                            (dpCoolingEnergy.getMonthlyFloatBaseUnit()[month] / dpGeneratorEnergy.getMonthlyFloatBaseUnit()[month])
                            : 0;
        }
        // The pulsing counter is a running total, so each month's count is the difference between
        // two display readings for that month. Index 0 is then set from the month 12 reading.
        for (int month = 1; month <= 12; month++) {
            //sum up for each month
            //the values of month, all computations are based on running numbers
            dpHeatDrivenChillerPulsing.getMonthlyFloatBaseUnit()[month]
                    = dpHeatDrivenChillerPulsing.getMonthlyFloatDispUnit(month, 2) -
                    dpHeatDrivenChillerPulsing.getMonthlyFloatDispUnit(month, 1);
        }
        dpHeatDrivenChillerPulsing.getMonthlyFloatBaseUnit()[0] =
                dpHeatDrivenChillerPulsing.getMonthlyFloatDispUnit(12, 2);


        dpHeatDrivenChillerPulsing.setShowMinMax(false);
    }

    /**
     * Sets the name, catalog prefix and stored ordinal for the given model, and recreates the
     * manager's model. Every case does the same except for the value passed to setInt, which
     * equals the constant's ordinal.
     */
    public void changeChillerModel(ChillerModel newChillerModelType) {
        TableProperty tp = getTableProperty("ChillerModel");
        // initManager only builds a manager when none exists, so this call just ensures
        // mChillerManager is non-null before create is called with the new model.
        initManager(newChillerModelType);
        switch (newChillerModelType) {
            case Absorption:
                mName = newChillerModelType.getName();
                mCatalog = mName;
                mChillerModel = newChillerModelType;
                mChillerManager.create(mChillerModel);
                tp.setInt(0);
                break;

            case Adsorption:
                mName = newChillerModelType.getName();
                mCatalog = mName;
                mChillerModel = newChillerModelType;
                mChillerManager.create(mChillerModel);
                tp.setInt(1);
                break;

            case GeneralSorptionCooling:
                mName = newChillerModelType.getName();
                mCatalog = mName;
                mChillerModel = newChillerModelType;
                mChillerManager.create(mChillerModel);
                tp.setInt(2);
                break;
        }

    }

    /**
     * @return true if cooling is enabled in the current appearance
      */
    @Override
    public boolean isUsableWithCurrentVersion() {
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isCoolingEnabled();
    }

/**
* @param in ObjectInputStream
*/		
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        // defaultReadObject restores only non-transient fields, so every transient field such as
        // mChillerManager is null or zero here. Display properties absent from an older stream are
        // also null.
        in.defaultReadObject();
        // The model is taken from the stored ordinal, as in build.
        mChillerModel = ChillerModel.values()[getInt("ChillerModel")];
        mCatalogDeserialize = "AbsorptionChiller";

        // Each missing display property is recreated with the same name and unit as in
        // initDisplayProperties.
        if (dpCoolingEnergy == null) {
            dpCoolingEnergy = new DisplayProperty("Cooling_Energy_Yield", "W", this);
            dpCoolingEnergy.setTimeAverage(false);
        }

        if (dpGeneratorEnergy == null) {
            dpGeneratorEnergy = new DisplayProperty("Generator_Energy", "W", this);
            dpGeneratorEnergy.setTimeAverage(false);
        }

        if (dpSeasonalCOP == null)
            dpSeasonalCOP = new DisplayProperty("Cooling_Seasonal_Performance_Factor", " ", "", this);

        if (dpStatusCooling == null) {
            dpStatusCooling = new DisplayProperty("StatusCooling", "%", this);
            //The property should not appear in the input dataset
            dpStatusCooling.setInput(false);
            dpStatusCooling.setAnalog(false);
        }

        if (dpOperationTime == null) {
            dpOperationTime = new DisplayProperty("OperationTime", "", "h", this);
            dpOperationTime.setSummable(true);
            dpOperationTime.setTimeAverage(false);
        }

        if (dpDesignChilledWaterInletTemp==null) dpDesignChilledWaterInletTemp = new DisplayProperty("Design_Chilledwater_Inlet_Temperature", "°C",this);
        if (dpDesignChilledWaterOutletTemp==null) dpDesignChilledWaterOutletTemp = new DisplayProperty("Design_Chilledwater_Outlet_Temperature", "°C",this);

        if (dpHeatDrivenChillerPulsing == null) {
            dpHeatDrivenChillerPulsing = new DisplayProperty("HeaterSwitching", "", "-", this);
            dpHeatDrivenChillerPulsing.setTimeAverage(false);
            dpHeatDrivenChillerPulsing.setIsVisible(true);
        }

        if (dpHotWaterInletTemp == null) dpHotWaterInletTemp = new DisplayProperty("Hot_Water_Inlet_Temperature", "°C", this);
        if (dpHotWaterOutletTemp == null) dpHotWaterOutletTemp = new DisplayProperty("Hot_Water_Outlet_Temperature", "°C", this);
        if (dpCoolingWaterInletTemp == null) dpCoolingWaterInletTemp = new DisplayProperty("Cooling_Water_Inlet_Temperature", "°C", this);
        if (dpCoolingWaterOutletTemp == null) dpCoolingWaterOutletTemp = new DisplayProperty("Cooling_Water_Outlet_Temperature", "°C", this);
        if (dpChilledWaterInletTemp == null) dpChilledWaterInletTemp = new DisplayProperty("Chilled_Water_Inlet_Temperature", "°C", this);
        if (dpChilledWaterOutletTemp == null) dpChilledWaterOutletTemp = new DisplayProperty("Chilled_Water_Outlet_Temperature", "°C", this);

        if (dpStrongSolutionConcentration == null) dpStrongSolutionConcentration = new DisplayProperty("Strong_Solution_Concentration", "-", this);
        if (dpWeakSolutionConcentration == null) dpWeakSolutionConcentration = new DisplayProperty("Weak_Solution_Concentration", "-", this);

        if (dpDesignCoolingWaterInletTemp == null) dpDesignCoolingWaterInletTemp = new DisplayProperty("Design_Coolingwater_Inlet_Temperature", "°C",this);
        if (dpDesignCoolingWaterOutletTemp == null) dpDesignCoolingWaterOutletTemp = new DisplayProperty("Design_Coolingwater_Outlet_Temperature", "°C",this);
        if (dpDesignHotWaterInletTemp == null) dpDesignHotWaterInletTemp = new DisplayProperty("Design_Hotwater_Inlet_Temperature", "°C",this);
        if (dpDesignHotWaterOutletTemp == null) dpDesignHotWaterOutletTemp = new DisplayProperty("Design_Hotwater_Outlet_Temperature", "°C",this);

        if (dpDesignChilledWaterFlowRate == null) dpDesignChilledWaterFlowRate = new DisplayProperty("Design_Chilledwater_Flow_Rate", "l/h", this);
        if (dpDesignCoolingWaterFlowRate == null) dpDesignCoolingWaterFlowRate = new DisplayProperty("Design_Coolingwater_Flow_Rate", "l/h", this);
        if (dpDesignHotWaterFlowRate == null) dpDesignHotWaterFlowRate = new DisplayProperty("Design_Hotwater_Flow_Rate", "l/h", this);

        if (dpChilledWaterSetPoint == null) dpChilledWaterSetPoint = new DisplayProperty("ChilledWaterOutletTempSetPoint", "°C", this);

         // mChillerManager is transient, so after deserialization it is always null and is rebuilt
         // here for the stored model.
         if (mChillerManager == null)
             changeChillerModel(this.mChillerModel);
        
        //remove obsolete Cooling_COP display properties
        ArrayList<DisplayProperty> removeItems = new ArrayList <DisplayProperty>();
        // Matches are collected first and removed after the loop, because removing from a standard
        // Java list while iterating it with for-each throws ConcurrentModificationException.
        for(DisplayProperty dp : this.getDisplayPropertyList()){
            if(dp.getName().equalsIgnoreCase("Cooling_COP")){
                removeItems.add(dp);
            }
        }
        if(removeItems.size() > 0){
            for(DisplayProperty dp : removeItems){
                this.getDisplayPropertyList().remove(dp);
            }
        }

    }


    @Override
	public String getTypeDescritptionName() {
        //Init
        String component = Trans.translate(getString("Description"));
        String graphicModel = "";
        // Makes sure a manager exists before it is asked for the key of the model's description.
        initManager(this.mChillerModel);
        String chillModel = Trans.translate(getString(mChillerManager.getTypeDescriptionName() + ".Name"));

        // The result has the form name, an optional space plus description, a colon and the model
        // name. A null or empty description is left out, giving just the translated name, a colon
        // and the model name.
        return Trans.translate(this.mName) + (component != null && component.length()>0?" " + component:"") + ": " + chillModel;
    }

    /**
     * Creation is lazy: an existing manager is kept as it is, so a model change relies on the
     * caller's own create call.
     */
    private void initManager(ChillerModel nChillerModel) {
        if (mChillerManager == null) {
            mChillerManager = new ChillerManager();
            mChillerManager.create(nChillerModel);
        }
    }

    /**
     *
     * @return the generator energy display property
     */
    public DisplayProperty getGeneratorEnergy(){
        return this.dpGeneratorEnergy;
    }
    /**
     *
     * @return the cooling energy display property
     */
    public DisplayProperty getCoolingEnergy(){
        return this.dpCoolingEnergy;
    }

    /**
     * Class to connect to the adsorption data from the DB
     */
    public class AdsorptionChillerDataFromDB implements IAdsorptionDataConnection {

        /**
         * The four interpolation sets hold full and eco cooling power and full and eco COP. Each
         * point has three coordinates, which the grid comments below name as chilled, condenser
         * and regeneration inlet temperature.
         */
        private transient DataSet<NDimensionalPoint> mFullPower;
        private transient DataSet<NDimensionalPoint> mEcoPower;
        private transient DataSet<NDimensionalPoint> mFullCOP;
        private transient DataSet<NDimensionalPoint> mEcoCOP;
        /**
         * Every position array in createDataSets has three entries, matching DIMENSION and the
         * dimension given to each DataSet.
         */
        private final transient int DIMENSION = 3;

        /**
         * The sets start empty and hold points only after createDataSets has run.
         */
        public AdsorptionChillerDataFromDB() {
            mFullPower = new DataSet<NDimensionalPoint>(3);
            mEcoPower = new DataSet<NDimensionalPoint>(3);
            mFullCOP = new DataSet<NDimensionalPoint>(3);
            mEcoCOP = new DataSet<NDimensionalPoint>(3);
        }

        @Override
        public void createDataSets() {

            //assume that Chilled Water inlet temperature is constant

            // Chilled: 18        COND: 25        Reg: 65   Inlet positions
            double[] position1 = {18, 25, 65};
            // Chilled: 18        COND: 30        Reg: 65
            double[] position2 = {18, 30, 65};
            // Chilled: 18        COND: 35        Reg: 65
            double[] position3 = {18, 35, 65};
            // Chilled: 18        COND: 40        Reg: 65
            double[] position4 = {18, 40, 65};

            // Chilled: 18        COND: 25        Reg: 75
            double[] position5 = {18, 25, 75};
            // Chilled: 18        COND: 30        Reg: 75
            double[] position6 = {18, 30, 75};
            // Chilled: 18        COND: 35        Reg: 75
            double[] position7 = {18, 35, 75};
            // Chilled: 18        COND: 40        Reg: 75
            double[] position8 = {18, 40, 75};

            // Chilled: 18        COND: 25        Reg: 85
            double[] position9 = {18, 25, 85};
            // Chilled: 18        COND: 30        Reg: 85
            double[] position10 = {18, 30, 85};
            // Chilled: 18        COND: 35        Reg: 85
            double[] position11 = {18, 35, 85};
            // Chilled: 18        COND: 40        Reg: 85
            double[] position12 = {18, 40, 85};

            // Chilled: 18        COND: 25        Reg: 95    
            double[] position13 = {18, 25, 95};
            // Chilled: 18        COND: 30        Reg: 95
            double[] position14 = {18, 30, 95};
            // Chilled: 18        COND: 35        Reg: 95
            double[] position15 = {18, 35, 95};
            // Chilled: 18        COND: 40        Reg: 95
            double[] position16 = {18, 40, 95};

            // The 16 grid points fix chilled water at 18 and combine cooling water at 25, 30, 35
            // and 40 with hot water at 65, 75, 85 and 95. The grouping by hot water level only
            // splits the work, since every group goes into the same sets.
            Map<String, double[]> reg65 = new HashMap<String, double[]>();
            Map<String, double[]> reg75 = new HashMap<String, double[]>();
            Map<String, double[]> reg85 = new HashMap<String, double[]>();
            Map<String, double[]> reg95 = new HashMap<String, double[]>();

            //Reg 65
            reg65.put("ChW18CW25HW65",position1);
            reg65.put("ChW18CW30HW65",position2);
            reg65.put("ChW18CW35HW65",position3);
            reg65.put("ChW18CW40HW65",position4);

            //Reg 75
            reg75.put("ChW18CW25HW75",position5);
            reg75.put("ChW18CW30HW75",position6);
            reg75.put("ChW18CW35HW75",position7);
            reg75.put("ChW18CW40HW75",position8);

            //Reg 85
            reg85.put("ChW18CW25HW85",position9);
            reg85.put("ChW18CW30HW85",position10);
            reg85.put("ChW18CW35HW85",position11);
            reg85.put("ChW18CW40HW85",position12);
            
            //Reg 95
            reg95.put("ChW18CW25HW95",position13);
            reg95.put("ChW18CW30HW95",position14);
            reg95.put("ChW18CW35HW95",position15);
            reg95.put("ChW18CW40HW95",position16);
            


            //Get all relevant values
            createDataSet(mFullPower,reg65,"FullCoolPower");
            // Each of the four sets receives all four groups, so each ends up with 16 points.
            createDataSet(mFullPower,reg75,"FullCoolPower");
            createDataSet(mFullPower,reg85,"FullCoolPower");
            createDataSet(mFullPower,reg95,"FullCoolPower");
            createDataSet(mEcoPower, reg65, "EcoCoolPower");
            createDataSet(mEcoPower, reg75, "EcoCoolPower");
            createDataSet(mEcoPower, reg85, "EcoCoolPower");
            createDataSet(mEcoPower, reg95, "EcoCoolPower");
            createDataSet(mFullCOP, reg65, "FullCoolCOP");
            createDataSet(mFullCOP, reg75, "FullCoolCOP");
            createDataSet(mFullCOP, reg85, "FullCoolCOP");
            createDataSet(mFullCOP, reg95, "FullCoolCOP");
            createDataSet(mEcoCOP, reg65, "EcoCoolCOP");
            createDataSet(mEcoCOP, reg75, "EcoCoolCOP");
            createDataSet(mEcoCOP, reg85, "EcoCoolCOP");
            createDataSet(mEcoCOP, reg95, "EcoCoolCOP");
            
        }

        /**
         * The catalog key joins the model prefix, the grid key and the parameter name, for example
         * AdsorptionChiller.ChW18CW25HW65FullCoolPower, and its value becomes the point's value at
         * that grid position. HashMap iteration order is unspecified, so points are added in no
         * fixed order.
         */
        private void createDataSet(DataSet<NDimensionalPoint> iDataSet, Map<String, double[]> iRegData, String iParameterName) {

            for (Map.Entry<String, double[]> mapItem : iRegData.entrySet()) {
                //create data set and insert value and position
                NDimensionalPoint tempPoint = new NDimensionalPoint(DIMENSION);
                //get value in BASE UNIT
                float tempValue = getFloatBaseUnit("AdsorptionChiller." + mapItem.getKey() + iParameterName);
                // A dimension mismatch is logged through sLog and the loop carries on.
                try {
                    tempPoint.setPosition(mapItem.getValue());
                    tempPoint.setValue(tempValue);
                } catch (IllegalDimensionException e) {
                    sLog.severe(e.getMessage());
                }
                //insert to data set
                iDataSet.addDataPoint(tempPoint);
            }

        }

        @Override
        public DataSet<NDimensionalPoint> getPowerSet() {
            // Returns the full-power set. The eco power and COP getters below return their sets
            // the same way.
            return mFullPower;
        }

        @Override
        public DataSet<NDimensionalPoint> getEcoPowerSet() {
            return mEcoPower;
        }

        @Override
        public DataSet<NDimensionalPoint> getCOPSet() {
            return mFullCOP;
        }

        @Override
        public DataSet<NDimensionalPoint> getEcoCOPSet() {
            return mEcoCOP;
        }

    }

    /**
     * Class which reads in the absorption chiller data from the catalog
     *
     */
    public class AbsorptionChillerData {

        /**
         * As an inner class, it reads values through the outer component's getters with mCatalog
         * as prefix, so readData finds the absorption keys only while mCatalog is
         * AbsorptionChiller.
         */
        private int mRefrigerantAbsorbentPair;
        private float mSolutionMassFlowRate;
        private float mGeneratorEffectiveness;
        private float mAbsorberEffectiveness;
        private float mCondenserEffectiveness;
        private float mEvaporatorEffectiveness;
        private float mSolutionHXEffectiveness;
        private float mDesignCoolingWaterInletTemp;
        private float mDesignCoolingWaterOutletTemp;
        private float mDesignHotWaterInletTemp;
        private float mDesignHotWaterOutletTemp;
        private float mDesignChilledWaterFlowRate;
        private float mDesignCoolingWaterFlowRate;
        private float mDesignHotWaterFlowRate;

        /**
         * Loads the refrigerant pair, solution flow, five effectivenesses, design temperatures and
         * design flow rates from keys such as AbsorptionChiller.GeneratorEffectiveness.
         */
        public void readData() {
            mRefrigerantAbsorbentPair = getInt(mCatalog + "." + "Refrigerant_Absorbent_Pair");
            mSolutionMassFlowRate = getFloatBaseUnit(mCatalog + "." + "DesignSolutionMassFlowRate");

            mGeneratorEffectiveness = getFloatBaseUnit(mCatalog + "." + "GeneratorEffectiveness");
            mAbsorberEffectiveness = getFloatBaseUnit(mCatalog + "." + "AbsorberEffectiveness");
            mCondenserEffectiveness = getFloatBaseUnit(mCatalog + "." + "CondenserEffectiveness");
            mEvaporatorEffectiveness = getFloatBaseUnit(mCatalog + "." + "EvaporatorEffectiveness");
            mSolutionHXEffectiveness = getFloatBaseUnit(mCatalog + "." + "SolutionHXEffectiveness");


            // These two assignments write the outer component's fields, which terminateTimestep
            // displays as design chilled water temperatures for every model.
            mDesignChilledWaterInletTemp = getFloatBaseUnit(mCatalog + "." + "DesignChilledWaterInletTemp");
            mDesignChilledWaterOutletTemp = getFloatBaseUnit(mCatalog + "." + "DesignChilledWaterOutletTemp");

            mDesignCoolingWaterInletTemp = getFloatBaseUnit(mCatalog + "." + "DesignCoolingWaterInletTemp");
            mDesignCoolingWaterOutletTemp = getFloatBaseUnit(mCatalog + "." + "DesignCoolingWaterOutletTemp");

            mDesignHotWaterInletTemp = getFloatBaseUnit(mCatalog + "." + "DesignHotWaterInletTemp");
            mDesignHotWaterOutletTemp = getFloatBaseUnit(mCatalog + "." + "DesignHotWaterOutletTemp");

            mDesignChilledWaterFlowRate = getFloatBaseUnit(mCatalog + "." + "DesignChilledWaterFlowRate");
            mDesignCoolingWaterFlowRate = getFloatBaseUnit(mCatalog + "." + "DesignCoolingWaterFlowRate");
            mDesignHotWaterFlowRate = getFloatBaseUnit(mCatalog + "." + "DesignHotWaterFlowRate");
        }

        //GET METHODS
        public int getmRefrigerantAbsorbentPair() {
            return mRefrigerantAbsorbentPair;
        }

        public float getmSolutionMassFlowRate() {
            return mSolutionMassFlowRate;
        }

        public float getmGeneratorEffectiveness() {
            return mGeneratorEffectiveness;
        }

        public float getmAbsorberEffectiveness() {
            return mAbsorberEffectiveness;
        }

        public float getmCondenserEffectiveness() {
            return mCondenserEffectiveness;
        }

        public float getmEvaporatorEffectiveness() {
            return mEvaporatorEffectiveness;
        }

        public float getmSolutionHXEffectiveness() {
            return mSolutionHXEffectiveness;
        }

        public float getmDesignCoolingWaterInletTemp() {
            return mDesignCoolingWaterInletTemp;
        }

        public float getmDesignCoolingWaterOutletTemp() {
            return mDesignCoolingWaterOutletTemp;
        }

        public float getmDesignHotWaterInletTemp() {
            return mDesignHotWaterInletTemp;
        }

        public float getmDesignHotWaterOutletTemp() {
            return mDesignHotWaterOutletTemp;
        }

        public float getmDesignChilledWaterFlowRate() {
            return mDesignChilledWaterFlowRate;
        }

        public float getmDesignCoolingWaterFlowRate() {
            return mDesignCoolingWaterFlowRate;
        }

        public float getmDesignHotWaterFlowRate() {
            return mDesignHotWaterFlowRate;
        }
    }

}
