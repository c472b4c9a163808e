/*
 * Models a building's space-heating demand inside a heating-loop simulation. It passes the
 * building's geometry, insulation and hourly weather to a native building model, then turns the
 * model's results into heat drawn from a fluid node. build validates U-values and sizes the pipe
 * element, and initialiseSimulation precomputes plane irradiance and starts the native model. When
 * SimulationTime.isWarmupStep is set, initialiseTimestep steps the model and derives the demand
 * and heating-curve set points; computePreliminaryPower then draws heat and terminateTimestep
 * writes the outputs. The float array returned by the native step (index 3 room temperature, 4
 * demand, 9 status) carries results between these calls, and estimateDemand runs a standalone
 * yearly pass through the same native calls.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ElementGui.ElementGui;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.GuiElement.UserVariantElement;
import ch.spf.PS4Project.ProjectElement.Building;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

/**
 * Heating user whose state flows through mHeliosReturnArray: initialiseTimestep fills it,
 * computePreliminaryPower reads index 3 and 4 from it, and terminateTimestep publishes it, so
 * these must be called in that order within an hour.
 */
@Deprecated
public class BuildingDemand
        extends UserVariantElement
        implements Serializable
{
    static final String VERSION = "@(#) $Revision$";
    static final long serialVersionUID = 42;

    private DisplayProperty mRadiationNorth;
    private DisplayProperty mRadiationEast;
    private DisplayProperty mRadiationSouth;
    private DisplayProperty mRadiationWest;
    private DisplayProperty mRadiationGain;
    private DisplayProperty mTransmissionLoss;
    private DisplayProperty mVentilationLoss;
    private DisplayProperty mRoomTemperature;
    private DisplayProperty mDesignSpaceTemperature;

    /**
     * Transient run state is rebuilt by build and initialiseSimulation rather than persisted, so
     * after deserialization these fields hold Java defaults (0, false, null) until those methods
     * run.
     */
    private transient float mDemandScale;
    private transient float mLimitingTemperature;
    private transient float mInletTemperatureDefinition;
    private transient float mReturnTemperatureDefinition;
    private transient float mDefinitionTemperature;
    private transient float mHeatingExponent;
    private transient ExteriorEnvironment mExteriorEnvironment;
    private transient float mAbsentDesignTemperature;
    private transient float mPresentDesignTemperature;
    private transient float mRoomDesignTemperature;
    private transient boolean mHasControlledShading;
    private transient boolean mHasAirChange;
    private transient float mShadingSwitchTemperature;
    private transient float mInternalHeatSource;
    private transient float[] mRoofInclination;
    private transient float[][] mWallIrradiance;
    /**
     * Zero means no building selection has been recorded yet, so the first actualise never
     * triggers a copy of building service values.
     */
    private transient long mLastBuildingSelection;
    private transient float mDeficitLastHour;
    /**
     * Sized 10 because callers index up to 9, where the native calls report a nonzero status on
     * failure; before the first simulateBuilding call index 3 reads 0, which the shading test in
     * initialiseTimestep then sees.
     */
    private transient float[] mHeliosReturnArray = new float[10];
    private transient Building mBuilding;

    /**
     * Static, so one flag is shared by every instance and every estimateDemand run; estimateDemand
     * never clears it, so it stays in effect until set false again.
     */
    private static boolean mCancelEstimateDemand;

    static {
        // Runs once, when the class is first initialised, so any load of this type, for example
        // from a stored template, logs and shows the error dialog before an instance exists.
        sLog.severe("Tryed to load template with helios building model");
        Swinger.showErrorMessage(null, new PersistanceUserException(32),
                                 "##3032");
    }

    /**
     * Renames the inherited properties and creates the display outputs; the radiation, loss and
     * gain outputs are marked as non-input and non-controllable, while room and design temperature
     * keep the DisplayProperty defaults.
     */
    public BuildingDemand()
    {
        super("", "", "BuildingDemand");

        mTemperature.setName("TemperatureHeatingSystem");
        mEnergyDemand.setShortName("QdemBd");
        mReleasedEnergy.setShortName("QuseBd");
        // Released energy is a controllable output rather than an input.
        mReleasedEnergy.setControllable(true);
        mReleasedEnergy.setInput(false);
        mRadiationNorth = new DisplayProperty("RadiationNorth", "Hnorth", "W/m2", this);
        mRadiationNorth.setInput(false);
        mRadiationNorth.setControllable(false);
        // Time averaging is turned off for each radiation and loss output.
        mRadiationNorth.setTimeAverage(false);
        mRadiationEast = new DisplayProperty("RadiationEast", "Heast", "W/m2", this);
        mRadiationEast.setInput(false);
        mRadiationEast.setControllable(false);
        mRadiationEast.setTimeAverage(false);
        mRadiationSouth = new DisplayProperty("RadiationSouth", "Hsouth", "W/m2", this);
        mRadiationSouth.setInput(false);
        mRadiationSouth.setControllable(false);
        mRadiationSouth.setTimeAverage(false);
        mRadiationWest = new DisplayProperty("RadiationWest", "Hwest", "W/m2", this);
        mRadiationWest.setInput(false);
        mRadiationWest.setControllable(false);
        mRadiationWest.setTimeAverage(false);
        mRadiationGain = new DisplayProperty("RadiationGain", "Hrad", "W", this);
        mRadiationGain.setInput(false);
        mRadiationGain.setControllable(false);
        mRadiationGain.setTimeAverage(false);
        mTransmissionLoss = new DisplayProperty("TransmissionLoss", "Qtrans", "W", this);
        mTransmissionLoss.setInput(false);
        mTransmissionLoss.setControllable(false);
        mTransmissionLoss.setTimeAverage(false);
        mVentilationLoss = new DisplayProperty("VentilationLoss", "Qventil", "W", this);
        mVentilationLoss.setInput(false);
        mVentilationLoss.setControllable(false);
        mVentilationLoss.setTimeAverage(false);
        mRoomTemperature = new DisplayProperty("RoomTemperature", "T", "\u00b0C", this);
        mDesignSpaceTemperature = new DisplayProperty("DesignSpaceTemperature", "Tbld", "\u00b0C", this);
    }


    /**
     * Refreshes the building link and the effective energy reference area; everything after
     * super.actualise is skipped when no variant is set.
     */
    @Override
    public void actualise()
        throws ValidationUserException
    {
        super.actualise();

        if (mVariant != null) {
            mBuilding = mVariant.getProject().getUsers().getBuilding();

            // Only a change from a previously recorded, nonzero selection copies the building
            // service values, so re-actualising with the same building leaves user edits in place.
            if ((mLastBuildingSelection != 0)
                        && (mLastBuildingSelection != mBuilding.getLong("Building"))) {
                mBuilding.copyBuildingServiceValues();
            }

            mLastBuildingSelection = mBuilding.getLong("Building");
            // Effective area is AreaScale times the reference area, for example 2 × 150 gives 300,
            // and is recomputed on every call so scale or area edits take effect.
            mBuilding.setFloatBaseUnit("EffectiveEnergyReferenceArea",
                                       (mBuilding.getFloatBaseUnit("AreaScale")
                                                   * mBuilding.getFloatBaseUnit("Building.EnergyReferenceArea")));
        }
    }

    /**
     * Returns the field itself, so callers see the live array, which simulateBuilding replaces
     * with a new one each simulated hour.
     */
    public float[] getHeliosReturnArray()
    {
        return mHeliosReturnArray;
    }

    /**
     * Native model entry points; the code calls initialiseBuilding, then initialiseSimulation,
     * then simulateBuilding per hour, and estimateDemand ends with closeSimulation. Each result is
     * read at index 9 as a status, where nonzero means failure.
     */
    public native float[] initialiseBuilding(float[] aParams);

    public native float[] initialiseSimulation(float[] aParams);

    public native float[] simulateBuilding(float[] aParams);

    public native void closeSimulation();

    @Override
    public String getCatalogVariable()
    {
        return "Building";
    }


    /**
     * Falls back first to the GUI's current project and then to a fresh Building with a null
     * argument, so a catalog trunk is returned even when this element has no variant or project.
     */
    @Override
    public ProjectElement getCatalogTrunk()
    {
        if ((mVariant == null) || (mVariant.getProject() == null)) {
            if (PS4Gui.getProject() != null) {
                return PS4Gui.getProject().getUsers().getBuilding();
            }
            return new Building(null);
        }

        return mVariant.getProject().getUsers().getBuilding();
    }

    /**
     * Swaps in the building's table property set before super builds the wrapper, so the GUI edits
     * the project's building properties; requires mVariant and its project to be set.
     */
    @Override
    public ElementGui createGuiWrapper()
        throws ValidationUserException
    {
        mTablePropertyTreeSet =
            mVariant.getProject().getUsers().getBuilding().getTablePropertyTreeSet();

        return super.createGuiWrapper();
    }

    @Override
    public void build()
        throws ValidationUserException
    {
        // Builds one fluid element; the two false flags are passed straight to the inherited
        // build.
        build(1,
              false,
              false);

        attachPort(0, new int[] { 0, 1 });
        // Reallocated here because the field initializer does not run on deserialization, which
        // would otherwise leave the array null.
        mHeliosReturnArray = new float[10];

        mExteriorEnvironment = mVariant.getProject().getLocation().getExteriorEnvironment();
        mBuilding = mVariant.getProject().getUsers().getBuilding();

        // Pipe geometry comes from the building: single tube length, inner diameter and number of
        // parallel tubes.
        mFluidElement[0].initGeometry(mBuilding.getFloatBaseUnit("SingleTubeLength"),
                           mBuilding.getFloatBaseUnit("Pipe.InnerDiam"),
                           mBuilding.getInt("ParallelTubes"));
        mFluidElement[0].getGeometry().setFrictionParameters(1.2F,
                               200.0F,
                               1.0E-4F);

        // Thermal mass is mass × 4.0E6 / (0.1 + 2 × (n − 1)) with n the heating exponent; for n
        // 1.3 and mass 10 this gives 4.0E7 / 0.7 ≈ 5.7E7, and n 0.95 makes the denominator zero.
        mFluidElement[0].setThermalMass(((mFluidElement[0].getGeometry().getMass() * 4.0E6F)
                / (0.1F
                    + (2.0F * (mBuilding.getFloatBaseUnit("HeatingExponent") - 1.0F)))));

        // The pipe fluid starts at the design space temperature, which is also passed to the
        // native model as the initial room set point.
        mPresentDesignTemperature = mBuilding.getFloatBaseUnit("DesignSpaceTemperature");
        mFluidElement[0].temperature =
                    mPresentDesignTemperature;

        // Used as an index into three-element limit arrays, so it must be 0, 1 or 2 or the lookups
        // below throw ArrayIndexOutOfBoundsException.
        int thermalMass = mBuilding.getInt("Building.BuildingThermalMass");

        float[] uvalueLimit =
        { 1.64F, 1.64F, 1.64F };


        // Checks roof, wall, door and floor in that order, and the first U-value above its limit
        // throws with that limit as text; for example a wall of 1.6 with thermal mass 2 exceeds
        // 1.0 and throws error 39 with "1.0".
        if (mBuilding.getFloatBaseUnit("Building.BuildingInsulation.UValueRoof") > uvalueLimit[thermalMass]) {
            throw new ValidationUserException(38,
                                              "" + uvalueLimit[thermalMass]);
        }
        uvalueLimit = new float[] { 1.63F, 1.5F, 1.0F };

        if (mBuilding.getFloatBaseUnit("Building.BuildingInsulation.UValueWall") > uvalueLimit[thermalMass]) {
            throw new ValidationUserException(39,
                                              "" + uvalueLimit[thermalMass]);
        }
        uvalueLimit = new float[] { 5.49F, 5.49F, 5.49F };

        if (mBuilding.getFloatBaseUnit("Building.BuildingInsulation.UValueDoor") > uvalueLimit[thermalMass]) {
            throw new ValidationUserException(40,
                                              "" + uvalueLimit[thermalMass]);
        }
        uvalueLimit = new float[] { 2.12F, 2.12F, 2.12F };
        if (mBuilding.getFloatBaseUnit("Building.BuildingInsulation.UValueFloor") > uvalueLimit[thermalMass]) {
            throw new ValidationUserException(41,
                                              "" + uvalueLimit[thermalMass]);
        }
    }

    /**
     * Caches the building settings for the run, precomputes hourly irradiance on the four walls
     * and two roof planes, then initialises the native model for the building and its first hour.
     */
    @Override
    public void initialiseSimulation(
            boolean  aIsFirstCall)
        throws SimulationUserException
    {
        super.initialiseSimulation(aIsFirstCall);

        mAbsentDesignTemperature = mBuilding.getFloatBaseUnit("AbsentDesignTemperature");
        mHasControlledShading = mBuilding.getBoolean("HasControlledShading");
        mShadingSwitchTemperature = mBuilding.getFloatBaseUnit("ShadingSwitchTemperature");
        mInternalHeatSource = mBuilding.getFloatBaseUnit("InternalHeatSource");
        mLimitingTemperature = mBuilding.getFloatBaseUnit("LimitingTemperature");
        mInletTemperatureDefinition = mBuilding.getFloatBaseUnit("InletTemperature");
        mReturnTemperatureDefinition = mBuilding.getFloatBaseUnit("ReturnTemperature");
        // The definition temperature for the heating curve is the location's norm ambient
        // temperature, not a building setting.
        mDefinitionTemperature =
            getVariant().getProject().getLocation().getExteriorEnvironment().getNormAmbientTemperature();
        mHeatingExponent = mBuilding.getFloatBaseUnit("HeatingExponent");

        // A RoofRidgeIsNorthSouth of 1 gives 0, and the roof planes then face orientation + 180
        // and orientation; a value of 0 gives 1 and turns both roof azimuths by 90 degrees.
        int ridgeAlignment = (1 - mBuilding.getInt("Building.RoofRidgeIsNorthSouth"));
        float orientation = mBuilding.getFloatBaseUnit("Orientation");
        mRoofInclination =
            new float[] {
                mBuilding.getFloatBaseUnit("Building.RoofInclinationNorthOrEast"),
                mBuilding.getFloatBaseUnit("Building.RoofInclinationSouthOrWest")
            };
        try {
            // Six planes: four vertical walls at orientation + 180, + 90, + 0 and − 90, then the
            // two roof planes at their own inclinations; rows 4 and 5 are computed but only rows 0
            // to 3 are read later.
            mWallIrradiance =
                mExteriorEnvironment.computePlaneIrradiance(new float[] { 90.0F, 90.0F, 90.0F, 90.0F,
                        mRoofInclination[0], mRoofInclination[1]
                    },
                    new float[] { orientation + 180.0F, orientation + 90.0F, orientation, orientation
                                - 90.0F, orientation + (ridgeAlignment * 90) + 180.0F,
                        orientation + (ridgeAlignment * 90)
                    }, null, 0, mVariant);

        } catch (ValidationUserException e) {
            System.out.println(Swinger.getStackTraceString(e));
            Swinger.showErrorMessage(null, e, "##9999");
        }
        // Reset here and again each warmup hour; terminateTimestep adds to it each timestep.
        mDeficitLastHour = 0.0F;
        mDemandScale = mBuilding.getFloatBaseUnit("AreaScale");

        // The building is modelled with two floors, so the footprint is half the reference area;
        // each roof plane's share is the other plane's sine over the root of the summed squares,
        // for example 30° and 30° give 0.5 / 0.707 ≈ 0.707 of the footprint each.
        int nrFloors = 2;
        float ridgeNorthS = (float) sin(toRadians(mRoofInclination[0]));
        float ridgeSouthS = (float) sin(toRadians(mRoofInclination[1]));
        float ridge = (float) sqrt((ridgeNorthS * ridgeNorthS) + (ridgeSouthS * ridgeSouthS));
        float baseArea = mBuilding.getFloatBaseUnit("Building.EnergyReferenceArea") / nrFloors;
        // A flat roof makes ridge zero, so each plane gets half the footprint instead of dividing
        // by zero.
        float roofAreaNS = baseArea * ((ridge == 0.0F) ? 0.5f : (ridgeSouthS / ridge));
        float roofAreaSW = baseArea * ((ridge == 0.0F) ? 0.5f : (ridgeNorthS / ridge));

        mHasAirChange = mBuilding.getBoolean("HasAirChange");

        // Without air change the model receives rate 1 and heat recovery efficiency 0; the volume
        // is footprint × floor height × 2, and thermal mass is passed one-based.
        float[] ibdParams =
            {
                orientation,
                mBuilding.getFloatBaseUnit("Building.TotalAreaNorth"),
                mBuilding.getFloatBaseUnit("Building.TotalAreaEast"),
                mBuilding.getFloatBaseUnit("Building.TotalAreaSouth"),
                mBuilding.getFloatBaseUnit("Building.TotalAreaWest"),
                mBuilding.getFloatBaseUnit("Building.WindowAreaNorth"),
                mBuilding.getFloatBaseUnit("Building.WindowAreaEast"),
                mBuilding.getFloatBaseUnit("Building.WindowAreaSouth"),
                mBuilding.getFloatBaseUnit("Building.WindowAreaWest"),
                roofAreaNS,
                roofAreaSW,
                mRoofInclination[0],
                ridgeAlignment,
                baseArea,
                baseArea
                    * mBuilding.getFloatBaseUnit("Building.AverageFloorHeight") * nrFloors,
                mHasAirChange ? mBuilding.getFloatBaseUnit("AirChangeRate") : 1.0F,
                mHasAirChange ? mBuilding.getFloatBaseUnit("EfficiencyHeatRecovery") : 0.0F,
                0.0F,
                mBuilding.getInt("Building.BuildingThermalMass")
                    + 1,
                mBuilding.getFloatBaseUnit("Building.BuildingInsulation.UValueWall"),
                mBuilding.getFloatBaseUnit("Building.BuildingInsulation.UValueRoof"),
                mBuilding.getFloatBaseUnit("Building.BuildingInsulation.UValueFloor"),
                mBuilding.getFloatBaseUnit("Building.BuildingInsulation.UValueDoor"),
                mBuilding.getFloatBaseUnit("Building.BuildingInsulation.UValueWindowFrame"),
                mBuilding.getFloatBaseUnit("Building.BuildingInsulation.GlassFraction"),
                mBuilding.getInt("Building.BuildingInsulation.Glass"),
                0.1F,
                0.0F,
                0.0F,
                0.0F,
            };

        // Only index 9 of the result is used, as the failure status.
        float status = initialiseBuilding(ibdParams)[9];
        if (status != 0.0F) {
            throw new SimulationUserException(3,
                                              "initialiseBuilding=" + status);
        }
        // longwave emission term derived from the ambient temperature in Kelvin
        float emitted = 0.69F * mExteriorEnvironment.getLongwaveIrradiance(0)
                + 1.8712058e-08F
                    * (float) pow(mExteriorEnvironment.getMeteoTemperature(0) + 273.15F,
                              4);

        // First-hour parameters from weather index 0, with beam, diffuse and plane irradiance left
        // at 0; the room set point is the present design temperature.
        float[] isParams =
            {
                (float) toDegrees(mExteriorEnvironment.getSunAzimuth()[0]),
                (float) toDegrees(mExteriorEnvironment.getSunElevation()[0]),
                0.0F,
                0.0F,
                0.0F,
                0.0F,
                0.0F,
                0.0F,
                0.0F,
                mExteriorEnvironment.getLongwaveIrradiance(0),
                emitted,
                mExteriorEnvironment.getWindSpeed(0),
                mExteriorEnvironment.getMeteoTemperature(0),
                          mPresentDesignTemperature,
                0.0F,
                mInternalHeatSource,
                0.0F,
                0.0F,
                0.0F,
                0.0F
            };

        // Overwrites status; the returned array is not kept, so mHeliosReturnArray keeps zeros
        // until the first simulated hour.
        status = initialiseSimulation(isParams)[9];
        if (status != 0.0F) {
            throw new SimulationUserException(3,
                                              "initialiseSimulation=" + status);
        }
    }

    @Override
    public void initialiseTimestep()
        throws SimulationUserException
    {
        // The whole hourly update runs only when SimulationTime.isWarmupStep is set. Otherwise the previous settings and
        // model results stay in place.
        if (SimulationTime.isWarmupStep) {
            // The current hour indexes the hourly tables directly, and hour × SECONDS_PER_HOUR is
            // used for the time-based weather lookups.
            int deltaMeteo = SimulationTime.currentHour;
            boolean schedule = true;
            // Sun position arrays are read through this mapped index rather than the plain hour.
            int deltaSunPosition = mExteriorEnvironment.getSunPositionIndex()[deltaMeteo];

            // schedule is set true here, so the present design temperature is used and the
            // internal heat source is counted.
            mRoomDesignTemperature =
                (schedule) ? mPresentDesignTemperature : mAbsentDesignTemperature;

            // Shading is switched from the room temperature of the previous simulated hour, since
            // mHeliosReturnArray has not yet been replaced.
            float shadingOn =
                ((mHasControlledShading) && (mHeliosReturnArray[3] >= mShadingSwitchTemperature)) ? 1 : 0;
            // Internal gains plus the interior zone's recoverable losses of the previous hour;
            // max(0, …) makes hour 0 read index 0 instead of −1.
            float caloricVents =
                ((schedule) ? mInternalHeatSource : 0.0F)
                        + mVariant.getInteriorZone().getRecoverableLosses().getHourlyFloatBaseUnit()[max(0,
                                    deltaMeteo - 1)];

            float emittedH = 0.69F * mExteriorEnvironment.getLongwaveIrradiance(deltaMeteo
                            * SimulationTime.SECONDS_PER_HOUR)
                            + 1.8712058e-08F
                                * (float) pow(
                                              mExteriorEnvironment.getMeteoTemperature(deltaMeteo
                                                      * SimulationTime.SECONDS_PER_HOUR)
                                                      + 273.15F,
                                              4);
            // The 400 at position 15 is also added back in the demand formula below, and positions
            // 4 to 7 come from the wall irradiance precomputed in initialiseSimulation.
            float[] simParams =
                {
                    (float) toDegrees(mExteriorEnvironment.getSunAzimuth()[deltaSunPosition]),
                    (float) toDegrees(mExteriorEnvironment.getSunElevation()[deltaSunPosition]),
                    mExteriorEnvironment.getBeamIrradiance()[deltaSunPosition],
                    mExteriorEnvironment.getDiffuseIrradiance(deltaMeteo * SimulationTime.SECONDS_PER_HOUR),
                    mWallIrradiance[0][deltaMeteo],
                    mWallIrradiance[1][deltaMeteo],
                    mWallIrradiance[2][deltaMeteo],
                    mWallIrradiance[3][deltaMeteo],
                    mExteriorEnvironment.getReducedGlobalIrradiance()[deltaMeteo],
                    mExteriorEnvironment.getLongwaveIrradiance(deltaMeteo
                            * SimulationTime.SECONDS_PER_HOUR),
                    emittedH,
                    mExteriorEnvironment.getWindSpeed(deltaMeteo * SimulationTime.SECONDS_PER_HOUR),
                    mExteriorEnvironment.getMeteoTemperature(deltaMeteo * SimulationTime.SECONDS_PER_HOUR),
                    mRoomDesignTemperature,
                    shadingOn,
                    400.0F,
                    0.0F,
                    0.0F,
                    0.0F,
                    0.0F,
                };

            // Replaces the shared array, so the values read by computePreliminaryPower and
            // terminateTimestep come from this call.
            mHeliosReturnArray = simulateBuilding(simParams);
            float status = mHeliosReturnArray[9];
            if (status != 0.0F) {
                throw new SimulationUserException(3,
                                                  "simulateBuilding=" + status);
            }

            // With air change the ventilation loss stays unchanged; otherwise it is scaled by 1 /
            // (1 + (Ta / Troom − 1)²), for example Ta 0 and Troom 20 give 1 / (1 + 1) = 0.5, so
            // 800 becomes 400.
            float airAdjustedVentilation = mHeliosReturnArray[2] * (mHasAirChange ? 1
                            : (1.0f
                                / (1.0f
                                    + (float) pow(
                                              (mExteriorEnvironment.getMeteoTemperature(deltaMeteo
                                                      * SimulationTime.SECONDS_PER_HOUR) / mRoomDesignTemperature)
                                              - 1.0f,
                                              2))));
            // Demand is model heat × AreaScale − gains + 400 + ventilation − adjusted ventilation,
            // clamped at zero; with air change the ventilation terms cancel, so 2000 × 1.5 − 500 +
            // 400 gives 2900.
            mHeliosReturnArray[4] = max(0,
                    ((mHeliosReturnArray[4] * mDemandScale) - caloricVents + 400.0F + mHeliosReturnArray[2])
                        - airAdjustedVentilation);
            // Stored after the demand so that the demand above uses the unadjusted ventilation
            // value.
            mHeliosReturnArray[2] = airAdjustedVentilation;


            // Heating curve: ((Tlim-Ta)/(Tlim-Tdef))^(1/n) when Ta is below the limit, else 0.
            // With Tlim 15, Tdef -10, Ta 2.5 and n 1 this gives 0.5, and an inlet definition of 55
            // then gives a setting of 35. The ambient temperature here is read at SimulationTime.getElapsedSeconds(), not at
            // the hour times 3600.
            float relativedT =
                (mExteriorEnvironment.getMeteoTemperature(SimulationTime.getElapsedSeconds()) < mLimitingTemperature)
                    ? (float) pow(
                              ((mLimitingTemperature
                                          - mExteriorEnvironment.getMeteoTemperature(SimulationTime.getElapsedSeconds()))
                                  / (mLimitingTemperature - mDefinitionTemperature)),
                              1 / mHeatingExponent) : 0;
            // Both set points slide linearly from the limiting temperature at relativedT 0 to
            // their definition values at 1, so warm weather leaves them at the limit.
            mInletTemperatureSetting =
                mLimitingTemperature
                        + (relativedT * (mInletTemperatureDefinition - mLimitingTemperature));
            mReturnTemperatureSetting =
                mLimitingTemperature
                        + (relativedT
                            * (mReturnTemperatureDefinition
                                - mLimitingTemperature));

            mDesignInletSpecificEnergy = mFluid.computeSpecificEnergy(mInletTemperatureSetting);
            mDesignReturnSpecificEnergy = mFluid.computeSpecificEnergy(mReturnTemperatureSetting);
            // Flow rate is demand over the inlet−return specific-energy difference; it is zero
            // when no heating is needed or the two energies are equal, which also avoids a
            // division by zero.
            mNominalFlowrate =
                ((relativedT > 0) && (mDesignInletSpecificEnergy != mDesignReturnSpecificEnergy))
                    ? (mHeliosReturnArray[4]
                        / (mDesignInletSpecificEnergy - mDesignReturnSpecificEnergy))
                    : 0.0f;
            // Restarts the deficit sum that terminateTimestep accumulates over the timesteps of
            // this hour.
            mDeficitLastHour = 0;
        }
    }

    /**
     * Draws heat in proportion to how far the actual inlet is above room temperature compared with
     * the set inlet: with room 20 and set 40, an inlet of 30 draws 0.5 × demand, 70 is capped at 2
     * × demand, and anything at or below room temperature draws nothing.
     */
    @Override
    public void computePreliminaryPower(
            FluidElement  aNode)
    {
        mActualInletTemperatureValue = aNode.computeMixedTemperature();
        aNode.addEnergyInflow(-max(0, min((mActualInletTemperatureValue - mHeliosReturnArray[3])
                            / (mInletTemperatureSetting - mHeliosReturnArray[3]), 2))
                        * mHeliosReturnArray[4]);
    }

    @Override
    public void terminateTimestep()
    {
        // Rows 0 to 3 are the vertical planes in the order north, east, south, west, read at the
        // same hour SimulationTime.currentHour as in initialiseTimestep.
        mRadiationNorth.writeValue(mWallIrradiance[0][SimulationTime.currentHour]);
        mRadiationEast.writeValue(mWallIrradiance[1][SimulationTime.currentHour]);
        mRadiationSouth.writeValue(mWallIrradiance[2][SimulationTime.currentHour]);
        mRadiationWest.writeValue(mWallIrradiance[3][SimulationTime.currentHour]);
        // Indices 0 to 3 are published as gain, transmission loss, ventilation loss and room
        // temperature, with ventilation already air-adjusted by initialiseTimestep.
        mRadiationGain.writeValue(mHeliosReturnArray[0]);
        mTransmissionLoss.writeValue(mHeliosReturnArray[1]);
        mVentilationLoss.writeValue(mHeliosReturnArray[2]);
        mRoomTemperature.writeValue(mHeliosReturnArray[3]);
        mDesignSpaceTemperature.writeValue(mRoomDesignTemperature);

        // The actual inlet specific energy comes from the mixed temperature stored by
        // computePreliminaryPower, and the return temperature is converted back from the fluid
        // element's outlet value.
        mActualInletSpecificEnergy = mFluid.computeSpecificEnergy(mActualInletTemperatureValue);
        mActualReturnSpecificEnergy = mFluidElement[0].getOutletTemperature();
        mActualReturnTemperatureValue = mFluid.computeTemperature(mActualReturnSpecificEnergy);

        // while µ() is zero, the room temperature stands in for the element value during the base step
        float savedElementValue = mFluidElement[0].temperature;
        if (mFluidElement[0].getFlowRate() == 0.0F) {
            mFluidElement[0].temperature = mHeliosReturnArray[3];
        }

        // The base step sees the substituted temperature when there is no flow.
        super.terminateTimestep();

        // Restored afterwards so the fluid state carried into the next timestep is unchanged by
        // the substitution.
        mFluidElement[0].temperature = savedElementValue;
        // Deficit power × timestep length sums into an energy over the hour.
        mDeficitLastHour += mEnergyDeficit.getFloatBaseUnit() * SimulationTime.timestep;
    }

    @Override
    public void terminateSimulation()
    {
        super.terminateSimulation();
    }

    /**
     * Setting true stops a running estimateDemand loop at its next hour and makes it return 0.
     */
    public static void setCancelEstimateDemand(
            boolean  aCancelEstimateDemand)
    {
        mCancelEstimateDemand = aCancelEstimateDemand;
    }

    /**
     * Runs the native model over 48 settling hours and then one full year on the GUI's current
     * project, summing the hourly clamped demand; it uses local copies of the settings, so it does
     * not touch the per-run fields except mExteriorEnvironment and mBuilding.
     */
    public float estimateDemand()
        throws SimulationUserException
    {

        // Both links are overwritten from PS4Gui's project, replacing any values set by build for
        // a simulation run.
        mExteriorEnvironment = PS4Gui.getProject().getLocation().getExteriorEnvironment();
        mBuilding = PS4Gui.getProject().getUsers().getBuilding();

        float[] isParams = new float[10];

        float abse = mBuilding.getFloatBaseUnit("AbsentDesignTemperature");
        boolean contol = mBuilding.getBoolean("HasControlledShading");
        float shade = mBuilding.getFloatBaseUnit("ShadingSwitchTemperature");
        float intGain = mBuilding.getFloatBaseUnit("InternalHeatSource");
        float pres = mBuilding.getFloatBaseUnit("DesignSpaceTemperature");
        boolean hasAirChange = mBuilding.getBoolean("HasAirChange");
        float vent = hasAirChange ? mBuilding.getFloatBaseUnit("AirChangeRate") : 1.0F;
        float efficiency = hasAirChange ? mBuilding.getFloatBaseUnit("EfficiencyHeatRecovery") : 0.0F;

        int ridgeAlignment = (1 - mBuilding.getInt("Building.RoofRidgeIsNorthSouth"));
        float orientation = mBuilding.getFloatBaseUnit("Orientation");
        float[] roofInclination =
            new float[] {
                mBuilding.getFloatBaseUnit("Building.RoofInclinationNorthOrEast"),
                mBuilding.getFloatBaseUnit("Building.RoofInclinationSouthOrWest")
            };
        // Stays null if computePlaneIrradiance throws, since the exception is only reported.
        float[][] planeIrradiance = null;

        try {
            planeIrradiance =
                mExteriorEnvironment.computePlaneIrradiance(new float[] { 90.0F, 90.0F, 90.0F, 90.0F,
                        roofInclination[0], roofInclination[1]
                    },
                    new float[] { orientation + 180.0F, orientation + 90.0F, orientation, orientation
                                - 90.0F, orientation + (ridgeAlignment * 90) + 180.0F,
                        orientation + (ridgeAlignment * 90)
                    }, null, 0, mVariant);

        } catch (ValidationUserException e) {
            System.out.println(Swinger.getStackTraceString(e));
            Swinger.showErrorMessage(null, e, "##9999");
        }

        // Accumulates hourly power values; they become energy only in the final multiplication.
        float demand = 0.0F;
        float ridgeNorthS = (float) sin(toRadians(roofInclination[0]));
        float ridgeSouthS = (float) sin(toRadians(roofInclination[1]));
        float ridge = (float) sqrt((ridgeNorthS * ridgeNorthS) + (ridgeSouthS * ridgeSouthS));
        float baseArea = mBuilding.getFloatBaseUnit("Building.EnergyReferenceArea") / 2f;
        float roofAreaNS = baseArea * ((ridge == 0.0F) ? 0.5f : (ridgeSouthS / ridge));
        float roofAreaSW = baseArea * ((ridge == 0.0F) ? 0.5f : (ridgeNorthS / ridge));

        // Only used for the first-hour parameters; the loop recomputes it for each hour.
        float emittedH = 0.69F * mExteriorEnvironment.getLongwaveIrradiance(0)
                + 1.8712058e-08F
                    * (float) pow(mExteriorEnvironment.getMeteoTemperature(0) + 273.15F,
                              4);

        // Same parameter layout as in initialiseSimulation, with the two floors written as the
        // literal 2.
        float[] ibdParams =
            {
                orientation,
                mBuilding.getFloatBaseUnit("Building.TotalAreaNorth"),
                mBuilding.getFloatBaseUnit("Building.TotalAreaEast"),
                mBuilding.getFloatBaseUnit("Building.TotalAreaSouth"),
                mBuilding.getFloatBaseUnit("Building.TotalAreaWest"),
                mBuilding.getFloatBaseUnit("Building.WindowAreaNorth"),
                mBuilding.getFloatBaseUnit("Building.WindowAreaEast"),
                mBuilding.getFloatBaseUnit("Building.WindowAreaSouth"),
                mBuilding.getFloatBaseUnit("Building.WindowAreaWest"),
                roofAreaNS,
                roofAreaSW,
                roofInclination[0],
                ridgeAlignment,
                baseArea,
                baseArea
                    * mBuilding.getFloatBaseUnit("Building.AverageFloorHeight")
                    * 2,
                vent,
                efficiency,
                0.0F,
                mBuilding.getInt("Building.BuildingThermalMass")
                    + 1,
                mBuilding.getFloatBaseUnit("Building.BuildingInsulation.UValueWall"),
                mBuilding.getFloatBaseUnit("Building.BuildingInsulation.UValueRoof"),
                mBuilding.getFloatBaseUnit("Building.BuildingInsulation.UValueFloor"),
                mBuilding.getFloatBaseUnit("Building.BuildingInsulation.UValueDoor"),
                mBuilding.getFloatBaseUnit("Building.BuildingInsulation.UValueWindowFrame"),
                mBuilding.getFloatBaseUnit("Building.BuildingInsulation.GlassFraction"),
                mBuilding.getInt("Building.BuildingInsulation.Glass"),
                0.1F,
                0.0F,
                0.0F,
                0.0F,
            };

        float status = initialiseBuilding(ibdParams)[9];
        if (status != 0.0F) {
            throw new SimulationUserException(3,
                                              "initialiseBuilding=" + status);
        }
        float[] isParams1 =
            {
                (float) toDegrees(mExteriorEnvironment.getSunAzimuth()[0]),
                (float) toDegrees(mExteriorEnvironment.getSunElevation()[0]),
                0.0F,
                0.0F,
                0.0F,
                0.0F,
                0.0F,
                0.0F,
                0.0F,
                mExteriorEnvironment.getLongwaveIrradiance(0),
                emittedH,
                mExteriorEnvironment.getWindSpeed(0),
                mExteriorEnvironment.getMeteoTemperature(0),
                pres,
                0.0F,
                intGain,
                0.0F,
                0.0F,
                0.0F,
                0.0F
            };
        // The returned array is kept so the first loop hour can read its room temperature for the
        // shading decision.
        float[] heliosReturn = initialiseSimulation(isParams1);
        status = heliosReturn[9];
        if (status != 0.0F) {
            throw new SimulationUserException(3,
                                              "initialiseSimulation=" + status);
        }

        boolean schedule;
        boolean firstYear = true;
        float roomDesignTemperature;
        float shadingOn;
        float caloricVents;
        float windSpeed10;
        float ambientTemperature;
        // AreaScale is read once and applied to every hour's model heat.
        float demScale = mBuilding.getFloatBaseUnit("AreaScale");
        // the last 48 hours of the year settle the model; only the following full year is summed up
        int nextStartHour = 8712;
        // Starts at hour 8712; when hr reaches HOURS_PER_YEAR it wraps to 0 and clears firstYear,
        // so the loop ends after hour HOURS_PER_YEAR − 1 of the second pass, or earlier if
        // cancelled.
        for (int hr = nextStartHour;
                    ((hr < SimulationTime.HOURS_PER_YEAR) || firstYear) && !mCancelEstimateDemand;
                    hr++) {
            // The wrap runs inside the body, after the loop condition has let the HOURS_PER_YEAR
            // value through while firstYear was still true.
            if (hr == SimulationTime.HOURS_PER_YEAR) {
                hr = 0;
                firstYear = false;
            }

            emittedH =
                0.69F * mExteriorEnvironment.getLongwaveIrradiance(hr * SimulationTime.SECONDS_PER_HOUR)
                        + 1.8712058e-08F
                            * (float) pow(
                                          mExteriorEnvironment.getMeteoTemperature(hr
                                                  * SimulationTime.SECONDS_PER_HOUR)
                                                  + 273.15F,
                                          4);
            schedule = true;
            // schedule is true, so the present design temperature is always chosen here.
            roomDesignTemperature = (schedule) ? pres : abse;
            shadingOn = ((contol) && (heliosReturn[3] >= shade)) ? 1 : 0;
            // Unlike initialiseTimestep, no interior-zone recoverable losses are added here, only
            // the internal heat source.
            caloricVents = ((schedule) ? intGain : 0.0F);
            windSpeed10 =
                mExteriorEnvironment.getWindSpeed(hr
                        * SimulationTime.SECONDS_PER_HOUR);
            ambientTemperature = mExteriorEnvironment.getMeteoTemperature(hr * SimulationTime.SECONDS_PER_HOUR);

            float[] isParams2 =
                {
                    (float) toDegrees(mExteriorEnvironment.getSunAzimuth()[hr]),
                    (float) toDegrees(mExteriorEnvironment.getSunElevation()[hr]),
                    mExteriorEnvironment.getBeamIrradiance()[hr],
                    mExteriorEnvironment.getDiffuseIrradiance(hr
                                    * SimulationTime.SECONDS_PER_HOUR),
                    planeIrradiance[0][hr],
                    planeIrradiance[1][hr],
                    planeIrradiance[2][hr],
                    planeIrradiance[3][hr],
                    mExteriorEnvironment.getReducedGlobalIrradiance()[hr],
                    mExteriorEnvironment.getLongwaveIrradiance(
                                hr * SimulationTime.SECONDS_PER_HOUR),
                    emittedH,
                    windSpeed10,
                    ambientTemperature,
                    roomDesignTemperature,
                    shadingOn,
                    400.0F,
                    0.0F,
                    0.0F,
                    0.0F,
                    0.0F
                };

            // Each hour's result feeds the next hour's shading test through heliosReturn[3].
            heliosReturn = simulateBuilding(isParams2);
            if (heliosReturn[9] != 0.0F) {
                throw new SimulationUserException(3,
                                                  "simulateBuilding=" + heliosReturn[9]);
            }

            float airAdjustedVentilation = heliosReturn[2]
                            * (hasAirChange ? 1
                                : (1.0f
                                    / (1.0f
                                        + (float) pow(
                                                  (ambientTemperature / roomDesignTemperature) - 1.0f,
                                                  2))));

            // Settling hours run the model but add nothing, so only hours 0 to HOURS_PER_YEAR − 1
            // count.
            if (!firstYear) {
                demand +=
                    max(0,
                            (((heliosReturn[4] * demScale) - caloricVents + 400.0F + heliosReturn[2])
                                        - airAdjustedVentilation));
            }
        }

        // Closes the native simulation before the result is scaled, including after a cancel.
        closeSimulation();

        // Cancel returns 0 instead of a partial sum; otherwise the hourly sum × SECONDS_PER_HOUR
        // gives energy, for example a sum of 1.0E6 becomes 3.6E9.
        demand =
            (mCancelEstimateDemand)
                ? 0
                : (demand * SimulationTime.SECONDS_PER_HOUR);
        return demand;
    }

    /**
     * Returns the building from the last actualise, build, estimateDemand or
     * getTablePropertiesToHide call, or null if none has run.
     */
    public Building getBuilding()
    {
        return mBuilding;
    }

    /**
     * Hides a fixed set of building properties plus the switch temperature when controlled shading
     * is off and the air change settings when air change is off; a missing flag property leaves
     * its dependents visible.
     */
    @Override
    public List<TableProperty> getTablePropertiesToHide()
    {
        List<TableProperty> toHide = super.getTablePropertiesToHide();

        mBuilding = PS4Gui.getProject().getUsers().getBuilding();

        toHide.add(mBuilding.getTableProperty("IsEnabled"));
        toHide.add(mBuilding.getTableProperty("Building.Layout"));
        toHide.add(mBuilding.getTableProperty("Building.BuildingInsulation"));
        toHide.add(mBuilding.getTableProperty("Pipe.InnerDiam"));
        toHide.add(mBuilding.getTableProperty("Pipe.OuterDiam"));
        toHide.add(mBuilding.getTableProperty("EstimatedBuildingDemand"));
        toHide.add(mBuilding.getTableProperty("Building.BuildingThermalMass"));
        toHide.add(mBuilding.getTableProperty("Building.EnergyReferenceArea"));
        toHide.add(mBuilding.getTableProperty("Building.SpfNr"));
        toHide.add(mBuilding.getTableProperty("Building.Layout.SpfNr"));
        toHide.add(mBuilding.getTableProperty("Building.BuildingInsulation.SpfNr"));
        toHide.add(mBuilding.getTableProperty("Pipe.SpfNr"));

        TableProperty csp = mBuilding.getTableProperty("HasControlledShading");

        if ((csp != null) && !csp.getBoolean()) {
            toHide.add(mBuilding.getTableProperty(
                               "ShadingSwitchTemperature"));
        }
        csp = mBuilding.getTableProperty("HasAirChange");

        if ((csp != null) && !csp.getBoolean()) {
            toHide.add(mBuilding.getTableProperty("AirChangeRate"));
            toHide.add(mBuilding.getTableProperty("EfficiencyHeatRecovery"));
        }

        return toHide;
    }


    private void readObject(
            ObjectInputStream  in)
        throws IOException, ClassNotFoundException
    {
        // Transient fields are not restored, so only the display properties are read here and
        // everything else waits for build.
        in.defaultReadObject();
        // A null design space temperature is recreated, and in that case room temperature is also
        // made controllable and an input.
        if (mDesignSpaceTemperature == null) {
            mDesignSpaceTemperature =
                new DisplayProperty("DesignSpaceTemperature", "Tbld", "\u00b0C", this);
            mRoomTemperature.setControllable(true);
            mRoomTemperature.setInput(true);
        }
        // Names are reapplied on every load, so renamed properties match the names set by the
        // constructor.
        mDesignInletTemperature.setName("DesignInletTemperature");
        mDesignSpaceTemperature.setName("DesignSpaceTemperature");
        mTemperature.setName("TemperatureHeatingSystem");
        mFlowrate.setInput(true);
    }

    /**
     * Usable only when the appearance characteristic enables buildings.
     */
    @Override
    public boolean isUsableWithCurrentVersion()
    {
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isBuildingEnabled();
    }
}
