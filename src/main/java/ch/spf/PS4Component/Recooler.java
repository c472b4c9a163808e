package ch.spf.PS4Component;

import ch.spf.PS4Component.recooler.DryRecoolerSimulationModel;
import ch.spf.PS4Component.recooler.HybridRecoolerSimulationModel;
import ch.spf.PS4Component.recooler.IRecoolerSimulationModel;
import ch.spf.PS4Component.recooler.WetRecoolerSimulationModel;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.GuiElement.TransferVariantElement;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Recooler element with one cooling water port. It rejects heat by adding a negative conductance,
 * which lists it as cooling. The physics comes from a strategy object chosen by the recooler
 * model.
 */
public class Recooler extends TransferVariantElement implements Serializable {

    /*********************************************************************************
     * CONSTANTS
     *********************************************************************************/

    /** Version ID */
    public static final String VERSION = "@(#) $Revision$";
    public static final long serialVersionUID = 42L;


    /** The Recooler model name */
    public enum RecoolerModel {

        /**
         * The stored "RecoolerModel" integer is read as an ordinal of this enum, so reordering
         * these constants changes the meaning of saved values.
         */
        WetRecooler("WetRecooler"),
        DryRecooler("DryRecooler"),
        HybridRecooler("HybridRecooler");

        String mName = "";

        RecoolerModel(String pName) {
            mName = pName;
        }

        public String getName() {
            return this.mName;
        }

        public static RecoolerModel getRecoolerModel(int index) {
            // The index must be 0 to 2, otherwise values() throws ArrayIndexOutOfBoundsException.
            return values()[index];
        }
    }

    /*********************************************************************************
     * ATTRIBUTES
     *********************************************************************************/

    private transient IRecoolerSimulationModel mSimulationModel = null; //interface that is using the strategy depending on the recooler model
    /**
     * The transient fields are not serialised. build() sets them again before simulation.
     */
    private transient RecoolerModel mRecoolerModel = null;
    private transient ArrayList<FluidElement> mFluidElementsToProcess = null;

	//display Properties
    private DisplayProperty dpRejectedHeat;
    private DisplayProperty dpCoolingWaterInletTemp;
    private DisplayProperty dpCoolingWaterOutletTemp;
    private DisplayProperty dpApproachTemperature;
    private DisplayProperty dpCoolingTowerEfficiency;
	private DisplayProperty dpFanPower;

	//----NTU algorithm attributes
	private transient float mCoolingWaterMassFlowRate;
	private transient float mMaxAirMassFlowRate;
	private transient float mDesignWaterInletTemperature;
	private transient float mDesignWaterOutletTemperature;
	private transient float mMassFlowRateRatio;
	private transient float mNTU;
	private transient float mMinSaturationEnthalpy;
	private transient float mMaxSaturationEnthalpy;
	private transient float mAirAverageSaturatedSpecificHeatCapacity;
	private transient float mMinMaxHeatCapacityRatio;
	private transient float mAirSideEffectiveness;
	private transient float mActualCoolingWaterInletTemperature;
	private transient ExteriorEnvironment mExteriorEnvironment = null;
	private transient float mActualAirInletTemperature;
	private transient float mMeteoRelativeHumidity;
	private transient float mCoolingPower;
	private transient float mActualInletTemperatureValue;
	private transient float mActualReturnTemperatureValue;
	private transient float mActualReturnSpecificEnergy;
	private transient float mWetBulbTemp;
	private transient float mApproachTemp;
	private transient float mCoolingTowerEfficiency;
	private transient float mMaxFanPower;
	private transient float mMinFanPower;
	private transient float mMinAirMassFlowRate;
	private transient float mMinCoolingWaterOutletSetTemp;
	private transient float mMaxCoolingWaterOutletSetTemp;
	private transient float mPartLoadFanPower;
	private transient float mPartLoadAirMassFlowRate;
	private transient float mActualFanPower;
	private transient int mVariableFanSpeed;

	/*********************************************************************************
	* METHODS
	*********************************************************************************/

    /**
     * CONSTRUCTOR
     */
    public Recooler(RecoolerModel pRecoolerModel) {

	    super("",pRecoolerModel.getName(),pRecoolerModel.getName(),0);
	    mRecoolerModel = pRecoolerModel;

		dpRejectedHeat = new DisplayProperty("Heat_Rejected", "W", this);
        dpRejectedHeat.setTimeAverage(false);

        dpCoolingWaterInletTemp = new DisplayProperty("Cooling_Water_Inlet_Temperature", "°C", this);

        dpCoolingWaterOutletTemp = new DisplayProperty("Cooling_Water_Outlet_Temperature", "°C", this);

        dpApproachTemperature = new DisplayProperty("Approach_Temperature", "°C", this);

        dpCoolingTowerEfficiency = new DisplayProperty("Thermal_Efficiency", " ", "%", this);
        dpCoolingTowerEfficiency.setInput(false);
        dpCoolingTowerEfficiency.setAnalog(false);
        dpCoolingTowerEfficiency.setNonZero(true);
        dpCoolingTowerEfficiency.getFloatProperty().setPrecision(2);
        dpCoolingTowerEfficiency.setIsVisible(true);

	    dpFanPower = new DisplayProperty("Fan_Power_Consumption", "W", this);
        initialiseProperties();
    }

    /**
     * CONSTRUCTOR
     */
    public Recooler() {
        // Without an argument the element starts as a wet recooler.
        this(RecoolerModel.WetRecooler);
    }

    /*********************************************************************************
     * BUILDING
     *********************************************************************************/

    /**
     * Sets the CONSTANT VALUES for the elements that will be derived during simulation
     */
    @Override
    public void build() {

        //get the chosen recooler type from the Component Variant tab
	    mRecoolerModel = RecoolerModel.values()[getInt("RecoolerModel")];
        // The "RecoolerModel" value must be a valid ordinal. The strategy has to match the model
        // just read.
        defineSimulationModel();

	    //BUILD
	    build(1, false, false, new int[]{0});

	    // attach cooling water ports
	    attachPort(0, new int[]{0, 1});

	    // BUILD the simulation model
		defineSimulationModel();


	    mExteriorEnvironment = mVariant.getProject().getLocation().getExteriorEnvironment();

	    // Only the wet model sets the NTU values. For the other models they stay zero, and the
	    // timestep methods still read them when water flows.
	    if (mRecoolerModel.getName().equalsIgnoreCase(RecoolerModel.WetRecooler.getName())){

		    //SET the ATTRIBUTE VALUES
		    //-----use the NTU algorithm
		    float airDensity = 1.2f;    //kg/m³
		    float densityWater =1000;

			// Catalogue entries are looked up under mCatalog, which changeRecoolerModel sets to
			// the model name. Example: a stored value of 36000 gives 36000*1000/3600000 = 10 kg/s.
			mCoolingWaterMassFlowRate = getFloatBaseUnit(mCatalog+".DesignWaterFlowrate")*densityWater/(1000*3600);  //must have kg/s as units
		    // Multiplied by air density and divided by 1000. Example: 10000 gives 10000*1.2/1000 =
		    // 12 kg/s.
		    mMaxAirMassFlowRate = getFloatBaseUnit(mCatalog+".DesignAirFlowRate")*airDensity/1000;	//must have kg/s as units
		    mDesignWaterInletTemperature = getFloatBaseUnit(mCatalog+".DesignWaterInletTemp");
		    mDesignWaterOutletTemperature = getFloatBaseUnit(mCatalog+".DesignWaterOutletTemp");
		    mMaxFanPower = getFloatBaseUnit(mCatalog+".FanPower");

		    // The part-load inputs are the element's own table properties, not catalogue entries.
		    // They are hidden when VariableFanSpeed is 0.
		    mMinFanPower = getFloatBaseUnit("PartLoadFanPower");
		    mMinAirMassFlowRate = getFloatBaseUnit("PartLoadAirFlowRate")*airDensity/1000;
		    mMinCoolingWaterOutletSetTemp = getFloatBaseUnit("PartLoadCoolingWaterOutletTemp");
		    mMaxCoolingWaterOutletSetTemp = getFloatBaseUnit("FullLoadCoolingWaterOutletTemp");

		    mVariableFanSpeed = getInt("VariableFanSpeed");

		    // This is the base-10 log of water over air mass flow. Example: 10/12 gives about
		    // -0.079. A zero water flow gives negative infinity, and NTU then becomes 0.
		    mMassFlowRateRatio = (float)Math.log10(mCoolingWaterMassFlowRate/ mMaxAirMassFlowRate);
		    // NTU is an exponential fit of that log ratio. Example: exp(4.6217*-0.079 - 0.3317) is
		    // about 0.50. Equal flows give exp(-0.3317), about 0.72.
		    mNTU = (float) Math.exp( 4.6217* mMassFlowRateRatio - 0.3317);
		    mMinSaturationEnthalpy = (float) (3374.7 * mDesignWaterOutletTemperature - 8381.1);
		    mMaxSaturationEnthalpy = (float) (3374.7 * mDesignWaterInletTemperature - 8381.1);
		    // Both enthalpies use the same linear fit, so this slope always works out to about
		    // 3374.7. Equal design inlet and outlet temperatures give 0/0 = NaN.
		    mAirAverageSaturatedSpecificHeatCapacity = (mMaxSaturationEnthalpy - mMinSaturationEnthalpy) / (mDesignWaterInletTemperature - mDesignWaterOutletTemperature);
		    // 4200 is the specific heat of water in J/(kg K). Example: 12*3374.7/(10*4200) is
		    // about 0.96.
		    mMinMaxHeatCapacityRatio = mMaxAirMassFlowRate* mAirAverageSaturatedSpecificHeatCapacity/(mCoolingWaterMassFlowRate*4200);
		    // When the capacity ratio is exactly 1, numerator and denominator are both 0 and the
		    // effectiveness is NaN.
		    mAirSideEffectiveness = (float) ((1 - Math.exp(- mNTU *(1-mMinMaxHeatCapacityRatio)))/(1-mMinMaxHeatCapacityRatio* Math.exp(- mNTU *(1-mMinMaxHeatCapacityRatio))));

		    mFluidElement[0].setInitialState(20, 0.1f);

	    }
   }

    /*********************************************************************************
     * SIMULATION
     *********************************************************************************/

    /**
     * Initialise the model (called prior to the start of simulation).
     *
     * @param pIsSizeMode
     */
    @Override
    public void initialiseSimulation(boolean pIsSizeMode) throws SimulationUserException {

        super.initialiseSimulation(pIsSizeMode);

        mFluidElementsToProcess = new ArrayList<FluidElement>();

    }


    @Override
    public void initialiseTimestep() {

        //0--to define Qrejected we need to know the inlet water and then the outlet and then take the difference
	    if (mFluidElement[0].getFlowRate() > 0.0f) {

            //1--to get the inlet fluid temp and the humidity at the current time
            mActualCoolingWaterInletTemperature = mFluidElement[0].computeMixedTemperature();
			// Weather values are taken at the elapsed simulation time in seconds.
			mActualAirInletTemperature = mExteriorEnvironment.getMeteoTemperature(SimulationTime.getElapsedSeconds());
			mMeteoRelativeHumidity = mExteriorEnvironment.getHumidity(SimulationTime.getElapsedSeconds());
			mWetBulbTemp = mSimulationModel.computeWetBulbTemp(mActualAirInletTemperature, mMeteoRelativeHumidity);

            //2 -- to get the return temperature
            mActualReturnSpecificEnergy = mFluidElement[0].getOutletTemperature();

            //3 -- Then converts the return temp into degree Celsius
            mActualReturnTemperatureValue = mFluid.computeTemperature(mActualReturnSpecificEnergy); //Converts J to degree Celsius

            //5 -- on/off case
			if (mVariableFanSpeed == 0) { //on/off case
				// In on/off mode the fan always runs at full air flow and full fan power whenever
				// water flows.
				mSimulationModel.computeCoolingPower( mAirSideEffectiveness, mActualCoolingWaterInletTemperature, mActualAirInletTemperature,
					mMeteoRelativeHumidity, mMaxAirMassFlowRate);
				mCoolingPower = mSimulationModel.getCoolingPower();
				mActualFanPower = mMaxFanPower;
			}else if (mVariableFanSpeed == 1) { //part-load model

				//On-Part Load-Off case
				//on case
				if (mActualReturnTemperatureValue >= mMaxCoolingWaterOutletSetTemp) {
					mSimulationModel.computeCoolingPower( mAirSideEffectiveness, mActualCoolingWaterInletTemperature, mActualAirInletTemperature,
						mMeteoRelativeHumidity, mMaxAirMassFlowRate);
					mCoolingPower = mSimulationModel.getCoolingPower();
					mActualFanPower = mMaxFanPower;
				} else if (mActualReturnTemperatureValue < mMaxCoolingWaterOutletSetTemp && mActualReturnTemperatureValue >= mMinCoolingWaterOutletSetTemp) { //part-load case
					// Fan power is interpolated linearly between the set temperatures. Example:
					// min 200 W, max 1000 W, set temperatures 20 and 30 °C, return 25 °C gives
					// 80*5+200 = 600 W. Equal set temperatures divide by zero.
					mPartLoadFanPower = (mMaxFanPower - mMinFanPower)/(mMaxCoolingWaterOutletSetTemp - mMinCoolingWaterOutletSetTemp) * (mActualReturnTemperatureValue - mMinCoolingWaterOutletSetTemp) + mMinFanPower;
					// Air flow is interpolated linearly on fan power. Example: 4 to 12 kg/s at 600
					// W gives 0.01*400+4 = 8 kg/s. Equal min and max fan power divide by zero.
					mPartLoadAirMassFlowRate = (mMaxAirMassFlowRate - mMinAirMassFlowRate)/(mMaxFanPower - mMinFanPower) * (mPartLoadFanPower - mMinFanPower) + mMinAirMassFlowRate;
					mSimulationModel.computeCoolingPower( mAirSideEffectiveness, mActualCoolingWaterInletTemperature, mActualAirInletTemperature,
					mMeteoRelativeHumidity, mPartLoadAirMassFlowRate);
					mActualFanPower = mPartLoadFanPower;
					mCoolingPower = mSimulationModel.getCoolingPower();
				} else if (mActualReturnTemperatureValue < mMinCoolingWaterOutletSetTemp) { //case OFF
					mCoolingPower = 0;
					mActualFanPower = 0;
				}
			}
        } else { //no fluid flow
            // For a VariableFanSpeed other than 0 or 1, cooling and fan power keep the previous
            // timestep's values. With no flow only cooling power is reset, but the fan power
            // output is written as 0 later.
            mCoolingPower = 0;
        }

        //send -ve power so it is listed as cooling
        mFluidElement[0].addConductance(-mCoolingPower, 0);

    }

    @Override
    public void actualise() throws ValidationUserException {

        super.actualise();

        // mRecoolerModel is transient and is null after deserialisation. Defaulting it lets the
        // ordinal comparison run, and the check below then realigns it.
        if(mRecoolerModel == null)
		mRecoolerModel = RecoolerModel.WetRecooler;

        // Switching model renames the element and its catalogue, so the next build reads the new
        // model's catalogue entries.
        if(getInt("RecoolerModel") != mRecoolerModel.ordinal()) {
            mRecoolerModel = RecoolerModel.values()[getInt("RecoolerModel")]; //change the master model
            changeRecoolerModel();	//change the simulation model
        }
    } //actualise


    /**
     * Terminate this element's timestep.
     */
    @Override
    public void terminateTimestep() {
	    super.terminateTimestep();

        //Compute input and outputs again (they may have changed during the processing of the fluid element)
		if (mFluidElement[0].getFlowRate() > 0.0f && !(mVariableFanSpeed == 1 && mActualReturnTemperatureValue < mMinCoolingWaterOutletSetTemp)) {
		//1--to get the inlet fluid temp and the humidity at the current time
		mActualCoolingWaterInletTemperature = mFluidElement[0].computeMixedTemperature();
		// Here cooling power is recomputed at the air flow of the case chosen in initialiseTimestep.
		mActualAirInletTemperature = mExteriorEnvironment.getMeteoTemperature(SimulationTime.getElapsedSeconds());
		mMeteoRelativeHumidity = mExteriorEnvironment.getHumidity(SimulationTime.getElapsedSeconds());
		mWetBulbTemp = mSimulationModel.computeWetBulbTemp(mActualAirInletTemperature, mMeteoRelativeHumidity);
		mSimulationModel.computeCoolingPower( mAirSideEffectiveness, mActualCoolingWaterInletTemperature, mActualAirInletTemperature,
			mMeteoRelativeHumidity, mVariableFanSpeed == 1 && mActualReturnTemperatureValue < mMaxCoolingWaterOutletSetTemp ? mPartLoadAirMassFlowRate : mMaxAirMassFlowRate);
		mCoolingPower = mSimulationModel.getCoolingPower();
	        } else {
				mCoolingPower = 0;
			}

        //send -ve power so it is listed as cooling
        mFluidElement[0].addConductance(-mCoolingPower, 0);

        //Write the result for the Heat_Rejected variable
        dpRejectedHeat.writeValue( mCoolingPower );

        //Write the result for the Cooling_Water_Inlet_Temperature variable
        mActualInletTemperatureValue = mFluidElement[0].computeMixedTemperature();
        dpCoolingWaterInletTemp.writeValue(mActualInletTemperatureValue);

        //Compute the output and convert it into a temperature
        mActualReturnSpecificEnergy = mFluidElement[0].getOutletTemperature();      //retrieves J/kg
        // mApproachTemp (inlet minus wet bulb) is the efficiency denominator. Example: inlet 30,
        // return 25, wet bulb 20 gives 5/10 = 0.5, capped at 1. If the inlet equals the wet bulb,
        // the result is infinity (capped to 1) or NaN. A NaN or negative value is written as 0.
        // The Approach_Temperature output is return minus wet bulb instead.
        mActualReturnTemperatureValue = mFluid.computeTemperature(mActualReturnSpecificEnergy);

        //Compute the Approach Temperature
        mApproachTemp= mActualInletTemperatureValue-mWetBulbTemp;

        //Write the result for the Cooling_Water_Outlet_Temperature variable
        dpCoolingWaterOutletTemp.writeValue(mActualReturnTemperatureValue);

        //Compute the Cooling Tower Efficiency
        mCoolingTowerEfficiency = Math.min((mActualInletTemperatureValue - mActualReturnTemperatureValue)/mApproachTemp, 1);

		//Write the result for the Approach_Temperature property
        dpApproachTemperature.writeValue(mActualReturnTemperatureValue-mWetBulbTemp);

        //Write the result for the Cooling Tower Efficiency property
	    dpCoolingTowerEfficiency.writeValue(mFluidElement[0].getFlowRate() > 0.0f && mCoolingTowerEfficiency>0.0f ? mCoolingTowerEfficiency : 0.0f);

	    //Write the result for the Fan_Power Consumption property
	    dpFanPower.writeValue(mFluidElement[0].getFlowRate() > 0.0f ? mActualFanPower : 0.0f);

    }

    /**
     * Returns the list of table properties to be hidden
     * @return the table properties to hide
     */
    @Override
    public List<TableProperty> getTablePropertiesToHide(){

        List<TableProperty> tp = super.getTablePropertiesToHide();

		// The part-load inputs only matter when VariableFanSpeed is 1.
		if(getTableProperty("VariableFanSpeed").getInt() == 0){
			tp.add(getTableProperty("PartLoadFanPower"));
			tp.add(getTableProperty("PartLoadAirFlowRate"));
			tp.add(getTableProperty("FullLoadCoolingWaterOutletTemp"));
			tp.add(getTableProperty("PartLoadCoolingWaterOutletTemp"));
		}

        return tp;
    }

    /**
     * Terminate the simulation
     */
    @Override
    public void terminateSimulation() {
        super.terminateSimulation();
        // Reapplies the constructor's efficiency display settings after the base class has
        // terminated.
        dpCoolingTowerEfficiency.setShowMinMax(false);
        dpCoolingTowerEfficiency.setNonZero(true);
        dpCoolingTowerEfficiency.setInput(false);
        dpCoolingTowerEfficiency.setAnalog(false);
        dpCoolingTowerEfficiency.getFloatProperty().setPrecision(2);
        dpCoolingTowerEfficiency.setIsVisible(true);

    }

        /**
     * Define the simulation model linked to the chosen model in the Variant Tab
     */
    private void defineSimulationModel(){

        // Any name other than wet or dry falls through to the hybrid model.
        if (mRecoolerModel.getName().equalsIgnoreCase(RecoolerModel.WetRecooler.getName())) {
            mSimulationModel = new WetRecoolerSimulationModel();
        } else if (mRecoolerModel.getName().equalsIgnoreCase(RecoolerModel.DryRecooler.getName())) {
            mSimulationModel = new DryRecoolerSimulationModel();
        } else {
            mSimulationModel = new HybridRecoolerSimulationModel();
        }

    }

    /**
     * Initialise display properties
     */
    private void initialiseProperties() {
        //NA at present

    }

    /*********************************************************************************
     * CHANGE Recooler MODEL
     *********************************************************************************/

    /**
     * Change the Recooler model definition parameters (Name and CurrentCatalog) depending on the chosen
     * recooler type
     */
    public void changeRecoolerModel() {
        // Name and catalogue are both set to the model name, which is what the catalogue lookups
        // in build() prefix with.
        mName = mRecoolerModel.getName();
        mCatalog = mRecoolerModel.getName();
    }//changeRecoolerModel

    /*********************************************************************************
     * SERIALISATION
     *********************************************************************************/

    /**
     * Custom method to be used when Deserialising the element.
     *
     * @param pStream (in)
     * @throws IOException            Error handling the file which can be a physical disk-based file.
     * @throws ClassNotFoundException Class type declared not found in java's class hierarchy
     */
    private void readObject(ObjectInputStream pStream) throws IOException, ClassNotFoundException {

        pStream.defaultReadObject();             //read all non-transient elements

        // Any display property still null after default reading is recreated with the same
        // settings as in the constructor.
        if (dpRejectedHeat == null) {
            dpRejectedHeat = new DisplayProperty("Heat_Rejected", "W", this);
            dpRejectedHeat.setTimeAverage(false);
        }

        if (dpCoolingWaterInletTemp == null) {
            dpCoolingWaterInletTemp = new DisplayProperty("Cooling_Water_Inlet_Temperature", "°C", this);
        }

        if (dpCoolingWaterOutletTemp == null) {
            dpCoolingWaterOutletTemp = new DisplayProperty("Cooling_Water_Outlet_Temperature", "°C", this);
        }

        if (dpApproachTemperature == null) {
            dpApproachTemperature = new DisplayProperty("Approach_Temperature", "°C", this);
        }

        if (dpCoolingTowerEfficiency == null) {
            dpCoolingTowerEfficiency = new DisplayProperty("Thermal_Efficiency", " ", "%", this);
            dpCoolingTowerEfficiency.setNonZero(true);
            dpCoolingTowerEfficiency.setInput(false);
            dpCoolingTowerEfficiency.setAnalog(false);
            dpCoolingTowerEfficiency.getFloatProperty().setPrecision(2);
            dpCoolingTowerEfficiency.setIsVisible(true);
        }

        if (dpFanPower == null) {
	        dpFanPower = new DisplayProperty("Fan_Power_Consumption", "W", this);
        }

        //remove the Cooling Energy Yield property from the results

        ArrayList<DisplayProperty> dpToDelete = new ArrayList<DisplayProperty>();

        //fill the dpToDelete arrayList
        for(DisplayProperty dp: this.getDisplayPropertyList()) {
            // Matches are collected first and removed afterwards, because removing from the list
            // during the for-each loop would throw ConcurrentModificationException.
            if (dp.getName().equalsIgnoreCase("Cooling_Energy_Yield")) {
                dpToDelete.add(dp);
            }
        }

        //remove the property
        if (dpToDelete.size() > 0 ) {
            for (Iterator iterator = dpToDelete.iterator(); iterator.hasNext(); ) {
                this.getDisplayPropertyList().remove(iterator.next());
            }
        }

    }//readObject

    /**
     * Return true if this element can be used with this project, this revision of the software.
     */
    @Override
    public boolean isUsableWithCurrentVersion() {
        return true;
    }

	/*********************************************************************************
   * GETTERS AND SETTERS
	 *********************************************************************************/
	public DisplayProperty getFanPowerConsumption() {
		return dpFanPower;
	}

}
