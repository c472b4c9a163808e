/*
 * Simulates a swimming pool as one fluid element whose water temperature changes with surface
 * radiation, evaporation, convection, conduction into the soil and cold fresh-water refill. build
 * copies the table properties into transient fields, sets the starting water temperature and
 * precomputes an hourly open/closed schedule. initialiseTimestep then combines those fields with
 * the current weather, computes each heat flow and passes their net sum to the fluid element.
 * terminateTimestep writes the resulting temperatures, flow, released energy and each heat flow to
 * display properties. build must run before the first timestep, since the exterior environment and
 * schedule it sets are read there, and readObject moves older saved pools onto the current
 * property layout.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.UserVariantElement;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Indoor and outdoor pools follow one code path; each physics step branches on mIndoorOutdoor,
 * which holds the PoolType ordinal (0 indoor, 1 outdoor).
 */
public class Pool extends UserVariantElement implements Serializable {

    static final long serialVersionUID = 42L;

    /**
     * Transient fields are not written when the pool is serialized, so after loading they stay
     * null or zero until build fills them again; their initializers run only for newly constructed
     * pools.
     */
    private transient ExteriorEnvironment mExteriorEnvironment = null;
    /**
     * One flag per hour of a 365-day year (365 × 24 = 8760), filled by build and indexed by
     * SimulationTime.currentHour, so that hour must stay within 0..8759.
     */
    private transient boolean mOpeningHours[];

    private transient float mMeteoTemperature;
    private transient float mMeteoWindSpeed;
    private transient float mMeteoHumidity;

    private transient float mAirSurface;
    private transient float mSoilSurface;

    private transient float mUValueWall = 0.3f;
    private transient float mUValueCover = 0.3f;

    private transient float mSoilTemperature = 18.0f;
    private transient float mFreshWaterSupply;
    private transient float mGapLossFraction;
    private transient boolean mCover;
    private transient int mIndoorOutdoor;
    private transient float mIndoorAirTemperature;
    private transient float mRoomHumidity;
    private transient float mHeatLossRecoveryEvaporation;
    private transient float mHeatLossRecoveryFreshWater;
    private transient float mPoolAbsorptance;

    /**
     * Each dp field is the display channel for the transient float beside it; terminateTimestep
     * copies the float into it once per step.
     */
    private DisplayProperty dpPowerWallConduct;
    private transient float mPowerWallConduct;

    private DisplayProperty dpPowerLossRefill;
    private transient float mPowerLossRefill;

    private DisplayProperty dpPowerEvaporation;
    private transient float mPowerEvaporation;

    private DisplayProperty dpPowerIrradiance;
    private transient float mPowerIrradiance;

    private DisplayProperty dpPowerConvection;
    private transient float mPowerConvection;

    private DisplayProperty dpDesignTemperature;

    private transient float mDesignTemperature;
    private transient float mInletTemperature;
    private transient float mReturnTemperature;
    private transient float mDemand;
    private transient float mPowerEvaporationDemand;
    private transient float mPowerWallConductDemand;
    private transient float mPowerLossRefillDemand;
    private transient float mPowerConvectionDemand;
    private transient float mPowerIrradianceDemand;
    private transient float mPoolSetTemperature;

    private transient int mOpenDate;
    private transient int mCloseDate;
    private transient float mTimer = 0;
    private transient float mOpenHour;
    private transient float mCloseHour;


    /**
     * Marks whether readObject still has to migrate the older property layout; being
     * non-transient, a saved false stops the migration from running again.
     */
    private Boolean mIsDeserialized;

    private DisplayProperty dpSoilTemperature;

    public Pool() {
        super("", "Pool", "Pool");

        // Time averaging is switched off for these five heat-flow channels but left at its default
        // for the soil and set-point temperatures.
        dpPowerWallConduct = new DisplayProperty("PowerWallConduct", "PWall", "W", this);
        dpPowerWallConduct.setTimeAverage(false);

        dpPowerLossRefill = new DisplayProperty("PowerLossRefill", "PRefill", "W", this);
        dpPowerLossRefill.setTimeAverage(false);

        dpPowerEvaporation = new DisplayProperty("PowerEvaporation", "PEvap", "W", this);
        dpPowerEvaporation.setTimeAverage(false);

        dpPowerIrradiance = new DisplayProperty("PowerIrradiance", "Pirrad", "W", this);
        dpPowerIrradiance.setTimeAverage(false);

        dpPowerConvection = new DisplayProperty("PowerConvection", "PConv", "W", this);
        dpPowerConvection.setTimeAverage(false);

        dpSoilTemperature = new DisplayProperty("SoilTemperature", "TSoil", "\u00b0C", this);

        dpDesignTemperature = new DisplayProperty("Set_Point_Temperature", "Tset", "\u00b0C", this);

        // A new pool starts as already migrated, so readObject only migrates streams that lack
        // this field.
        mIsDeserialized = new Boolean(false);
        setInt("PoolType", AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultPoolType());
    }

    @Override
    public void initialiseSimulation(boolean debugMode) throws SimulationUserException {
        super.initialiseSimulation(debugMode);
        mTemperature.setTimestepValues(debugMode);
        mReleasedEnergy.setTimestepValues(debugMode);
        // Runs after the superclass initialisation, so the first fluid element always starts the
        // simulation at 15 °C whatever temperature the superclass left in it.
        mFluidElement[0].temperature = 15.0f;
    }

    /**
     * Returns evaporation heat flux per unit surface as a wind factor times the difference between
     * the water's saturated vapor pressure and phi times the air's; e.g. wind 0.1, water 26, air
     * 20, phi 0.5 gives pw ≈ 3.404, pa ≈ 2.370 and (42.39 + 56.52 × 0.316) × (3.404 − 1.185) ≈
     * 133.7. The result turns negative when phi × pa exceeds pw, which the caller then treats as a
     * gain, and a negative WindSpeed yields NaN from Math.sqrt.
     */
    public float calcEvapHeat(float WindSpeed, float temperature_of_water, float temperature_of_air, float phi) {

        float result = 0.0f;
        float effect = 0.0f;
        float a = 42.39f;
        float b = 56.52f;

        // Coefficients for the polynomial function to calculate
        // the saturated water vapor pressure.
        final float c0 = 0.004802f;
        final float c1 = 0.0007109f;
        final float c2 = -0.00000352f;
        final float c3 = 0.000000722f;

        // Saturated vapor pressure at water temperature (Pw) with a polynomial function
        float pw = (float) (c0 + c1 * temperature_of_water + c2 * Math.pow(temperature_of_water, 2) + c3 * Math.pow(temperature_of_water, 3)) * 101.325f;
        // Saturated vapor pressure at air temperature (Pa) with a polynomial function
        float pa = (float) (c0 + c1 * temperature_of_air + c2 * Math.pow(temperature_of_air, 2) + c3 * Math.pow(temperature_of_air, 3)) * 101.325f;

        // Evaporation heat flux per surface area
        result = (float) ((a + b * Math.sqrt(WindSpeed)) * (pw - phi * pa));

        return result;
    }

    /**
     * Returns convective flux per unit surface, linear in wind speed and in the water–air
     * temperature difference and scaled by the uncovered share (1 − ServicePortion); e.g. wind
     * 0.1, 26 °C water, 20 °C air, ServicePortion 0 gives (3.1 + 0.41) × 6 = 21.06, and
     * ServicePortion 0.8 gives 4.212.
     */
    public float calcConvectionHeat(float WindSpeed, float temperature_of_water, float temperature_of_air, float phi, float ServicePortion, float UvalueCover) {

        float result = 0.0f;
        float a0 = 3.1f;
        float a1 = 4.1f;

        // Convective heat flux per surface area
        result = (a0 + a1 * WindSpeed) * (temperature_of_water - temperature_of_air) * (1 - ServicePortion);

        return result;
    }

    @Override
    public void actualise() throws ValidationUserException {
        // Runs before super.actualise so the "Pool" id matching the current PoolType is already
        // set when the superclass actualises.
        changePoolType();
        super.actualise();
        // Keeps the derived Surface and Volume properties in step with the dimensions, e.g. 25 ×
        // 10 gives 250 and a depth of 2 gives a volume of 500.
        mAirSurface = getFloatBaseUnit("PoolLength") * getFloatBaseUnit("PoolWidth");
        setFloatBaseUnit("Surface", mAirSurface);
        setFloatBaseUnit("Volume", mAirSurface * getFloatBaseUnit("AverageDepth"));
    }

    /**
     * Picks the default construction id for the selected type; a PoolType matching neither ordinal
     * leaves "Pool" unchanged.
     */
    private void changePoolType() {
        if (getInt("PoolType") == PoolType.INDOOR_POOL.ordinal()) {
            setLong("Pool", AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultIndoorPoolId());
        } else if (getInt("PoolType") == PoolType.OUTDOOR_POOL.ordinal()) {
            setLong("Pool", AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultOutdoorPoolId());

        }
    }


    @Override
    public void build() {
        build(1, false, false);
        // Connects port 0 to fluid indices 0 and 1.
        attachPort(0, new int[] {0, 1});
        mPoolSetTemperature = getFloatBaseUnit("DesignTemperature");
        mUValueWall = getFloatBaseUnit("UValueWall");
        mGapLossFraction = getFloatBaseUnit("GapLossFraction");
        mCover = getBoolean("Cover");
        // 0 = indoor pool 1=outdoor pool
        mIndoorOutdoor = getInt("PoolType");
        mIndoorAirTemperature = getFloatBaseUnit("IndoorAirTemperature");
        mRoomHumidity = getFloatBaseUnit("RoomHumidity");
        mHeatLossRecoveryEvaporation = getFloatBaseUnit("HeatLossRecoveryEvaporation");
        mHeatLossRecoveryFreshWater = getFloatBaseUnit("HeatLossRecoveryFreshWater");
        mPoolAbsorptance = getFloatBaseUnit("PoolAbsorptance");

        float length = getFloatBaseUnit("PoolLength");
        float width = getFloatBaseUnit("PoolWidth");
        float depth = getFloatBaseUnit("AverageDepth");
        float freshWaterSupply = getFloatBaseUnit("FreshWaterSupply");
        mFreshWaterSupply = freshWaterSupply;
        mDesignTemperature = getFloatBaseUnit("DesignTemperature");
        mAirSurface = length * width;
        // Cached here because initialiseTimestep reads weather from it every step without checking
        // for null.
        mExteriorEnvironment = mVariant.getProject().getLocation().getExteriorEnvironment();
        if (mIndoorOutdoor == 1) { //outdoor pool: start with actual outdoor temperature
            // The starting volume is L × W × average depth; outdoor pools start at the outdoor
            // temperature of second 0 of the weather data.
            mFluidElement[0].setInitialState(mExteriorEnvironment.getMeteoTemperature(0), mAirSurface * depth);
        } else { //Indoor Pool: start with Indoor Air Temperature
            mFluidElement[0].setInitialState(mIndoorAirTemperature, mAirSurface * depth);
        }
        // Bottom plus the four walls, e.g. 25 × 10 × 2 gives 250 + 2 × 35 × 2 = 390, used for
        // conduction to the soil.
        mSoilSurface = mAirSurface + 2 * (length + width) * depth; //wall area + bottom
        // The array is allocated once and reused, and the loop below overwrites all 8760 entries
        // on every build.
        if (mOpeningHours == null) {
            mOpeningHours = new boolean[8760];
        }

        //check for open-ticks
        boolean openTick = true;
        int openTime1 = getInt("OpenDate");
        int openTime2 = getInt("CloseDate");
        int openTime3 = getInt("OpenHour");
        int openTime4 = getInt("CloseHour");

        int hour = 0;
        for (int dayOfYear = 0; dayOfYear < 365; ++dayOfYear) {	//365 days per year

            //get open slices --> openTick for following hours
            boolean openTickWholeDay = false;
            if (openTick) {
                // Both day bounds are inclusive; when OpenDate is greater than CloseDate the
                // season wraps the year end, e.g. 300 and 50 make day 10 open and day 200 closed.
                if (openTime1 <= openTime2) { //open slices do not overlap: e.g. 60-150
                    openTickWholeDay = dayOfYear >= openTime1 && dayOfYear <= openTime2; //check if dayOfYear in Slice
                } else {
                    openTickWholeDay = dayOfYear <= openTime2 || dayOfYear >= openTime1;	//e.g. 300-50
                }

            }
            //setting openTick vector
            for (int j = 0; j < 24; ++j) { //24 hours per day

                //get open slices --> openTick for following hours
                mOpeningHours[hour++] = openTickWholeDay && openTime3 <= j && j <= openTime4;	//openTickWholeDay and within daily open slices
            }

        }
    }


    /**
     * Builds the net heat flow on the pool water for the current step from the water temperature
     * at the start of the step; positive terms heat the water and the losses are subtracted at the
     * end.
     */
    @Override
    public void initialiseTimestep() throws SimulationUserException {

        //preliminary calculations
        mMeteoTemperature = mExteriorEnvironment.getMeteoTemperature(SimulationTime.getElapsedSeconds());
        // The outdoor wind is scaled by WindPortionPool and is used only in the outdoor branches
        // below.
        mMeteoWindSpeed = mExteriorEnvironment.getWindSpeed(SimulationTime.getElapsedSeconds()) * getFloatBaseUnit("WindPortionPool");
        mMeteoHumidity = mExteriorEnvironment.getHumidity(SimulationTime.getElapsedSeconds());
        float temperature_of_pool_water = mFluidElement[0].temperature;

        //Ground temperature
        if (mIndoorOutdoor == 1) //outdoor
            mSoilTemperature = mMeteoTemperature;	//constant or with T_avg Delta_T cos(..)....
        else							//indoor
            mSoilTemperature = mIndoorAirTemperature;


        // The soil temperature follows the outdoor or indoor air temperature but never drops below
        // 6 °C, e.g. −3 °C outdoor air gives 6 °C soil.
        if (mSoilTemperature < 6.0f)		//no freezers --> min soil temperature = 6 degrees Celsius
            mSoilTemperature = 6.0f;


        //pool surface
        final float sigma = 5.670320035733312E-8f;
        if (mIndoorOutdoor == 1) { //outdoor pool
            float PConstant = 0.92f;
            // Absorbed global irradiance minus long-wave emission to the outdoor air at emissivity
            // 0.9, so on a cold clear night this term goes negative.
            mPowerIrradiance = mAirSurface * (PConstant * mPoolAbsorptance * mExteriorEnvironment.getGlobalIrradiance(SimulationTime.getElapsedSeconds()) - (float) (0.9 * sigma * (Math.pow(temperature_of_pool_water + 273.15f, 4) - Math.pow(mMeteoTemperature + 273.15f, 4))));

        } else { //indoor pool
            final float emissions = 0.9f;
            // Indoors there is no solar term; the net radiation is a gain only while the room air
            // is warmer than the water.
            mPowerIrradiance = mAirSurface * (emissions * (float) (sigma * (Math.pow(mIndoorAirTemperature + 273.15f, 4) - Math.pow(temperature_of_pool_water + 273.15f, 4))));
        }
        //conductive through the wall
        mPowerWallConduct = mUValueWall * mSoilSurface * (temperature_of_pool_water - mSoilTemperature);

        //Loss due to Evaporation
        if (mIndoorOutdoor == 1) { //outdoor pool

            mPowerEvaporation = mAirSurface * calcEvapHeat(mMeteoWindSpeed, temperature_of_pool_water, mMeteoTemperature, mMeteoHumidity);
            // Near-frozen water gives no evaporation loss.
            if (temperature_of_pool_water < 1.0f)
                mPowerEvaporation = 0.0f;
        } else { //indoor pool
            // The indoor evaporation uses a fixed air speed of 0.1, and the recovered share of the
            // loss is removed, e.g. a recovery of 0.6 keeps 40 % of it.
            mPowerEvaporation = (1.0f - mHeatLossRecoveryEvaporation) * mAirSurface * calcEvapHeat(0.1f, temperature_of_pool_water, mIndoorAirTemperature, mRoomHumidity);
        }
        //Heat loss due to convection
        if (mIndoorOutdoor == 1) { //outdoor pool
            mPowerConvection = mAirSurface * calcConvectionHeat(mMeteoWindSpeed, temperature_of_pool_water, mMeteoTemperature, mMeteoHumidity, 0.0f, mUValueCover);
        } else { //indoor pool
            mPowerConvection = mAirSurface * calcConvectionHeat(0.1f, temperature_of_pool_water, mIndoorAirTemperature, mRoomHumidity, 0.0f, mUValueCover);
        }

        //Heat loss due to fresh water
        float Ts = getVariant().getProject().getLocation().getColdWater().getSupplyTemperature()[SimulationTime.currentHour];
        // Fresh-water flow is FreshWaterSupply × Volume per day, divided by 86400 seconds to give
        // a power from the heat needed to warm cold supply water at Ts up to pool temperature,
        // minus the recovered share.
        mPowerLossRefill = (1.0f - mHeatLossRecoveryFreshWater) * (mFreshWaterSupply * getFloatBaseUnit("Volume")) * mFluid.getHeatCapacity(temperature_of_pool_water) * mFluid.getDensity(temperature_of_pool_water) * (temperature_of_pool_water - Ts) / (86400);

        //Heat Loss at closed time
        if (!mOpeningHours[SimulationTime.currentHour]) {

            mPowerLossRefill *= 0.1f; // pool gets filled with warm plate water ~ 10 per cent fresh cold water

            //Additional loss with cover?
            if (mCover) {
                mPowerEvaporation *= mGapLossFraction;

                if (mIndoorOutdoor == 1) { //outdoor pool
                    // Passing 1 − GapLossFraction as ServicePortion scales convection by
                    // GapLossFraction and replaces the open-hour value computed above.
                    mPowerConvection = mAirSurface * calcConvectionHeat(mMeteoWindSpeed, temperature_of_pool_water, mMeteoTemperature, mMeteoHumidity, 1 - mGapLossFraction, mUValueCover);
                } else { //indoor pool
                    mPowerConvection = mAirSurface * calcConvectionHeat(0.1f, temperature_of_pool_water, mIndoorAirTemperature, mRoomHumidity, 1 - mGapLossFraction, mUValueCover);
                }
            }
        }

        //apply heat flow to fluid (irradiance - evaporation - wall loss - loss to fresh water - convection)
        mFluidElement[0].addConductance(mPowerIrradiance - mPowerEvaporation - mPowerWallConduct - mPowerLossRefill - mPowerConvection, 0.0f);

    }


    @Override
    public void terminateTimestep() {

        // Mixed and outlet values come from the fluid element after it has been solved for this
        // step, so this must run after the solver and before the results are read.
        mActualInletTemperatureValue = mFluidElement[0].computeMixedTemperature();
        mActualInletSpecificEnergy = mFluid.computeSpecificEnergy(mActualInletTemperatureValue);
        mActualReturnSpecificEnergy = mFluidElement[0].getOutletTemperature();
        mActualReturnTemperatureValue = mFluid.computeTemperature(mActualReturnSpecificEnergy);

        dpDesignTemperature.writeValue(mPoolSetTemperature);
        mTemperature.writeValue(mFluidElement[0].temperature);
        mFlowrate.writeValue(mFluidElement[0].getFlowRate() * 3.6e6f);
        mActualInletTemperature.writeValue(mActualInletTemperatureValue);
        mActualReturnTemperature.writeValue(mActualReturnTemperatureValue);
        // Released energy is the flow rate times the drop in specific energy from inlet to return.
        mReleasedEnergy.writeValue(mFluidElement[0].getFlowRate() * (mActualInletSpecificEnergy - mActualReturnSpecificEnergy));
        dpPowerLossRefill.writeValue(mPowerLossRefill);
        dpPowerWallConduct.writeValue(mPowerWallConduct);
        dpPowerIrradiance.writeValue(mPowerIrradiance);
        dpPowerEvaporation.writeValue(mPowerEvaporation);
        dpPowerConvection.writeValue(mPowerConvection);
        dpSoilTemperature.writeValue(mSoilTemperature);


    }


    @Override
    public void terminateSimulation() {
        for (int i = 0; i <= 365; ++i) {
        }

    }


    /**
     * get table properties to hide based on the state selected
     *
     * @return list
     */
    @Override
    public List<TableProperty> getTablePropertiesToHide() {
        // Adds to the superclass list the properties that do not apply to the current settings:
        // GapLossFraction without a cover, the outdoor-only WindPortionPool and PoolAbsorptance
        // for type 0, and the indoor-only inputs for type 1.
        List<TableProperty> list = super.getTablePropertiesToHide();
        TableProperty tp = getTableProperty("Cover");
        // if cover is selected show gap loss fraction
        if (tp != null && !(tp.getBoolean()))
            list.add(getTableProperty("GapLossFraction"));

        tp = getTableProperty("PoolType");
        if (tp != null && tp.getInt() == 0) {
            list.add(getTableProperty("WindPortionPool"));
            list.add(getTableProperty("PoolAbsorptance"));
        }

        if (tp != null && tp.getInt() == 1) {
            list.add(getTableProperty("IndoorAirTemperature"));
            list.add(getTableProperty("RoomHumidity"));
            list.add(getTableProperty("HeatLossRecoveryEvaporation"));
        }
        //hide constructions
        if (!AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled()) {
            list.add(getTableProperty("Pool"));
            list.add(getTableProperty("Pool.SpfNr"));
        }

        return list;
    }


    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException, ValidationUserException {
        // Restores the non-transient fields first; the steps after it upgrade pools saved with an
        // older property set.
        ois.defaultReadObject();

        TableProperty tp;
        tp = getTableProperty("Area");
        // Renames the older "Area" property to the "Surface" name that actualise writes.
        if (tp != null)
            tp.setName("Surface");
        //also bypass inputflag (otherwise a one element fluidsystem without connections does not work)
        this.mFlowrate.setInput(true);

        // Display properties missing from older streams are created here so terminateTimestep can
        // write to them without null checks.
        if (dpDesignTemperature == null)
            dpDesignTemperature = new DisplayProperty("Set_Point_Temperature", "Tset", "\u00b0C", this);

        if (mEnergyDemand == null)
            mEnergyDemand = new DisplayProperty("EnergyDemand", "Qdem", "W", this);

        if (mActualInletTemperature == null)
            mActualInletTemperature = new DisplayProperty("ActualInletTemperature", "\u00b0C", this);

        if (mActualReturnTemperature == null)
            mActualReturnTemperature = new DisplayProperty("ActualReturnTemperature", "\u00b0C", this);

        if (mReleasedEnergy == null)
            mReleasedEnergy = new DisplayProperty("ReleasedEnergy", "Quse", "W", this);

        if (mEnergyDeficit == null)
            mEnergyDeficit = new DisplayProperty("EnergyDeficit", "Qdef", "W", this);

        // A stream without this field is an old model and is marked for migration.
        if (mIsDeserialized == null)
            mIsDeserialized = new Boolean(true);

        if (mIsDeserialized) {
            // Copy the properties from the old model into the new, moved properties in UserVariantElement
            setFloatBaseUnit("PoolLength", getTableProperty("Pool.PoolLength").getFloatBaseUnit());
            setFloatBaseUnit("PoolWidth", getTableProperty("Pool.PoolWidth").getFloatBaseUnit());
            setFloatBaseUnit("AverageDepth", getTableProperty("Pool.AverageDepth").getFloatBaseUnit());
            setFloatBaseUnit("UValueWall", getTableProperty("Pool.UValueWall").getFloatBaseUnit());
            setInt("PoolType", getTableProperty("Pool.PoolType").getInt());
            float volume = getFloatBaseUnit("Pool.PoolLength") *
                    getFloatBaseUnit("Pool.PoolWidth") * getFloatBaseUnit("Pool.AverageDepth") * 1000;
            // Converts the old supply figure into the current per-volume form, e.g. 10 with a 25 ×
            // 10 × 2 pool gives 10 × 24 / 500000 = 0.00048.
            setFloatBaseUnit("FreshWaterSupply", getFloatBaseUnit("Pool.FreshWaterSupply") * 24f / volume * 100.f / 100f);

            changePoolType();
            // Cleared so the migration runs only once and later saves keep the converted values.
            mIsDeserialized = new Boolean(false);
        }
    }

    /**
     * copy properties from other component, except the description
     */
    public void copyProperties(Pool comp) {
        // Copies by matching names, so each property of this pool must also exist on comp; status
        // flags are refreshed afterwards from the new values.
        for (TableProperty tablePropertyTarget : mTablePropertyList) {
            if (!tablePropertyTarget.getName().equals("Description"))
                TableProperty.copyValue(comp.getTableProperty(tablePropertyTarget.getName()), tablePropertyTarget);
        }
        setStatusFlags();
    }

    @Override
    public List<LabelData> collectAnalyseSimulationData(int maxOrdinate) {
        // Places two labels at positions (15, 15) and (80, 15) for released energy and water
        // temperature.
        List<LabelData> list = new ArrayList<LabelData>();
        list.add(new LabelData(15, 15, mReleasedEnergy, maxOrdinate));
        list.add(new LabelData(80, 15, mTemperature, maxOrdinate));
        return list;
    }

    @Override
    public boolean isUsableWithCurrentVersion() {
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isPoolEnabled();
    }

    /**
     * Ordinals 0 and 1 are the values stored in the "PoolType" property and compared in
     * changePoolType, build and getTablePropertiesToHide, so the constant order must not change.
     */
    public enum PoolType {
        INDOOR_POOL(1000, "Hallenbad"),
        OUTDOOR_POOL(2000, "Freibad");

        public long mID;
        public String mName;

        PoolType(long id, String name) {
            mID = id;
            mName = name;

        }

        @Override
        public String toString() {
            // Shows the result of Trans.v for mName rather than the constant's name.
            return Trans.v(mName);
        }
    }
}
