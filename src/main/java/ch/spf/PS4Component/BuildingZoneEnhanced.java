/*
 * Simulates the heat balance of one building zone in a time-stepped energy simulation, using
 * either a geometry-based Comprehensive model or a Simple model driven by yearly demand figures,
 * as the ModelType table property selects. build links the zone to every Convector and
 * ExteriorZone in the variant through EnergyFlowProxy objects. initialiseSimulation derives areas,
 * gains, UA values and the hourly solar, demand and loss profiles. initialiseTimestep and
 * terminateTimestep then run once per step: the latter sums partner powers, advances zone
 * temperature and humidity, computes heating and cooling demand and deficit, and hands them to the
 * first inside terminal. terminateSimulation turns persistent deficits into undersize warnings,
 * while the remaining methods keep the property editor consistent, restore deserialized objects,
 * and estimate UA and heating power straight from table values.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.TimePeriods;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each instance is both a simulated element and an EnergyFlow partner: terminals and exterior
 * zones read its state through getTemperature and getPower, while it reads theirs through its
 * proxies in terminateTimestep. Almost every numeric field is transient, so after deserialization
 * those fields start at Java defaults and hold usable values only once build and
 * initialiseSimulation have run again; the model type and the DisplayProperty results are the
 * persisted state.
 */
public class BuildingZoneEnhanced extends VariantElement implements Serializable, EnergyFlow {

    // <editor-fold defaultstate="collapsed" desc="Variables">
    static final long serialVersionUID = 42L;
    // Model Parameters - Comprehensive
    private transient float mVolume;
    /**
     * Envelope heat transfer coefficient of the Simple model. For EnergyDemandKnownAs 2 it is
     * first set from the power-per-area band, but the Simple profile section of
     * initialiseSimulation then replaces it with yearly loss times 1000 divided by the summed
     * positive setpoint-minus-outdoor differences; terminateTimestep passes it to exterior
     * partners and getBuildingUAValue returns it.
     */
    private transient float mUA1;
    private transient float mArea;
    private transient float mTotalConvectorsArea;
    private transient float mHT;
    /**
     * Heat capacity that divides the net power in the temperature update. Comprehensive uses
     * ThermalCapacity × 1000 × envelope area, so 100 and 536 m² give 5.36e7; Simple uses 7.5e5 ×
     * twice the living area, and its update step divides by three times this value.
     */
    private transient float mThermalMass;
    /**
     * Simulated zone air temperature, started at the heating setpoint (Comprehensive) or
     * IndoorTemperatureSetPoint (Simple) in initialiseSimulation, advanced in terminateTimestep
     * and clamped to 5..60 after each update; partners read it through getTemperature and
     * getPower.
     */
    private transient float mZoneTemperature;
    private transient float mHeightofFloor;
    private transient float mNumberofFloors;
    /**
     * Mechanical air changes per hour; the ventilation heat losses use it only while the zone is
     * not in an absence period, each reduced by (1 - mHeatRecoveryGain).
     */
    private transient float mACH;
    /**
     * Extra air changes per hour for natural ventilation, 5 when the NaturalVentilation index is 0
     * and 0 otherwise; terminateTimestep applies it only while the zone overheats past the cooling
     * setpoint and is warmer than outside.
     */
    private transient float mACH2;
    private transient float mInfiltration;
    /**
     * Fraction of ventilation loss recovered: every ventilation heat term is multiplied by (1 -
     * this), so 0.7 leaves 30 % of the loss.
     */
    private transient float mHeatRecoveryGain;
    private transient float mSolarHeatGainCoefficient;
    /**
     * Comprehensive envelope coefficient handed to exterior partners' getPower; derived in
     * initialiseSimulation from OverallUValue × envelope area, or from the specific heat demand
     * when EnergyApproachMethod is not 0.
     */
    private transient float mUA;
    private transient float mShadingTemperature;
    /**
     * Raw Shading table index; 0 is the value that turns on the 0.6 solar reduction once the zone
     * exceeds mShadingTemperature, and index 1 hides ShadingTemperature in the editor.
     */
    private transient int mIsShadingAvailable;
    /**
     * Window-to-wall ratios as fractions (the table holds percent, divided by 100 on load); each
     * scales the irradiance on its own wall in the solar gain loop.
     */
    private transient float mWWRSouth;
    private transient float mWWRNorth;
    private transient float mWWRWest;
    private transient float mWWREast;
    private transient float mNightSetPointTemperature;
    private transient float mDaySetPointTemperature;
    private transient float mInternalHeatGainLight;
    private transient float mInternalHeatGainPeople;
    private transient float mInternalHeatGainEquip;
    /**
     * Grows by SimulationTime.timestep / 3600 per step with an unmet heating deficit. Above 6 it marks the demand as
     * not met.
     */
    private transient float mTime = 0;
    /**
     * Latched true once the heating deficit counter exceeds 6 hours; cleared only in
     * initialiseSimulation and read by terminateSimulation to add the SystemIsUnderSize warning.
     */
    private transient boolean mEnergyDemandNotMet;
    /**
     * Same latch for cooling, set when mTimeCooling exceeds 7, producing CoolingSystemIsUnderSize
     * for the Comprehensive model only.
     */
    private transient boolean mCoolingEnergyDemandNotMet;
    /**
     * Stays 1 while deficit hours are at or below the threshold, otherwise 1 - hours / 24; with a
     * counter of 9 that gives 0.625.
     */
    private transient float mEnergyAvailability;
    private transient float mSpecificHeatDemand;
    /**
     * Simple-model yearly heating demand; the hourly demand profile is rescaled so its entries sum
     * to this value times 1000.
     */
    private transient float mYearlyDemand;
    /**
     * Simple-model yearly loss; the hourly Total_Energy_Loss profile is rescaled so its entries
     * sum to minus this value times 1000.
     */
    private transient float mYearlyLoss = 0;
    /**
     * Lower bound on yearly loss relative to yearly demand for EnergyDemandKnownAs 0 and 1;
     * getYearlyLossMinimumFactor returns the same number.
     */
    final transient float mYearlyLossMinimumFactor = 2;
    // Model Parameters - Simple
    private transient float mTempSetPoint;
    private transient float mAnnualFuelConsumption;
    private transient float mBurnerEfficiency;
    private transient float mTemDiff;
    private transient float mAmbienttemperature;
    /**
     * One value per hour of the year (8760), built in initialiseSimulation and loaded into
     * mHeatingEnergyDemand, whose entry at SimulationTime.currentHour each Simple step reads back.
     */
    private transient float[] mHourlyDemand;
    /**
     * Sum of the unnormalised demand shape, used once as the divisor that rescales the profile;
     * reset to 0 in initialiseSimulation before it is accumulated.
     */
    private transient float mDemand;
    private transient float mDemandCorrected;
    private transient float mSpecEnergyDemand;
    private transient float mTotalLoss;
    /**
     * Running sum of convector power × timestep in the Simple model, held at 0 until
     * SimulationTime.simulationStarted is true.
     */
    private transient float mYearlyConvectorEnergy = 0;
    private transient float mMaxPowerDemand = 0;
    private transient float mMaxPower = 0;
    /**
     * Loss-to-demand ratio for EnergyDemandKnownAs 2: 7, 4 or 2.5 by power-per-area band, so each
     * hour's loss is its demand times this ratio.
     */
    private transient float mLossDemandRatio = 0;
    // Flow Properties
    private transient float mInspectionPower = 0;
    private transient float mDeltaT = 0;
    private transient float mInspectionArea = 0;
    private transient float mEnergyDef = 0;
    private transient float mNumberOfModules = 0;
    private transient float mUAValue = 0;
    /**
     * Absence schedule built by build from the BuildingAbsences periods; getState returning true
     * for the current second counts as an absence, which zeroes internal gains and ventilation
     * heat losses, disables natural ventilation and resets the deficit counters.
     */
    private transient TimePeriods mTimePeriods;
    /**
     * Comprehensive heating coefficient including ventilation and infiltration at design
     * conditions; getBuildingUAValue returns it for that model.
     */
    private transient float mEstimatedUA;
    private transient float mEnergyDem = 0;
    // Additional Properties
    private BuildingModelTypes mModelType;
    private transient float mSArea;
    private transient float mSetpointtemperature;
    private transient float mInternalheatgain;
    private transient float mOrientation;
    private transient float mBuildingSurfaceArea;
    // Humidity calculation
    private transient float mAmbientRelativeHumidity;
    private transient float mAmbientMoisttureContent;
    private transient float mSupplyVentilationMoistureContent;
    /**
     * Indoor humidity ratio carried from step to step in the moisture balance; build seeds it with
     * 0.01.
     */
    private transient float mIndoorMoistureContent;
    private transient float mIndoorSaturatedPressure;
    private transient float mIndoorRalativeHumidity;
    // Cooling
    private transient float mCoolingSetPointTemperature;
    private transient float mCoolingDaySetPointTemperature;
    private transient float mCoolingNightSetPointTemperature;
    private transient float mCoolingEnergyDem;
    private transient float mCoolingEnergyDef;
    private transient float mCoolingSpecEnergyDemand;
    /**
     * Cooling deficit-hour counter, kept by the same rules as mTime but compared against 7 instead
     * of 6.
     */
    private transient float mTimeCooling = 0;
    private transient float mVentilationSupplyTemp;
    /**
     * Demand and deficit handed to terminals in the current step, rebuilt from zero each time.
     */
    private transient float mBuildingEnergyDemand;
    private transient float mBuildingEnergyDeficit;
    /**
     * Internal gain of the Simple model, 5 per m² of living area, used only to find the balance
     * temperature in initialiseSimulation.
     */
    private transient float mInternalGainSimpleModel = 0;
    /**
     * Operating mode merged over the inside terminals during terminateTimestep; it becomes
     * HeatingCooling when one inside terminal heats and another cools.
     */
    private transient Convector.FanCoilOperationMode mFanCoilOpMode;
    /**
     * Links to Convector and ExteriorZone partners, of which build adds at most one per partner; a
     * new empty list is created by the constructor, readObject and terminateSimulation.
     */
    private transient ArrayList<EnergyFlowProxy> mEnergyFlowProxys;
    // Properties based on data persitence
    private DisplayProperty mSolarGain;
    private DisplayProperty mUsefulGain;
    private DisplayProperty mEnergyFromConvector;
    private DisplayProperty mTranssmissionlosses;
    private DisplayProperty mVentilationlosses;
    private DisplayProperty mInfiltrationLosses;
    private DisplayProperty mAmbientTemperature;
    private DisplayProperty mInternalHeatGain;
    private DisplayProperty mSetPointTemperature;
    private DisplayProperty mEnergyDeficit;
    private DisplayProperty mAvailability;
    private DisplayProperty mHeatingEnergyDemand;
    private DisplayProperty mHeatSpecificEnergyDemand;
    private DisplayProperty mEnergyLoss;
    // Common
    private DisplayProperty mIndoorHumidity;
    // Cooling
    private DisplayProperty mCoolingEnergyDemand;
    private DisplayProperty mCoolingSpecificEnergyDemand;
    private DisplayProperty mCoolingSetpointtemperature;
    // Building absences
    private DisplayProperty mBuildingAbsences;
    // Heating and Cooling Power
    private DisplayProperty mHeatingEnergyFromTerminal;
    private DisplayProperty mCoolingEnergyFromTerminal;
    private DisplayProperty mCoolingEnergyDeficit;
    // </editor-fold>

    public BuildingZoneEnhanced() {
        // Creates the result properties and reads three table values; geometry, gains and profiles
        // are computed later in initialiseSimulation, so a constructed element is not ready to
        // simulate until build and initialiseSimulation have run.
        super("", "BuildingZoneEnhanced", "BuildingZoneEnhanced");

        mContainedVariantElementList.add(this);
        mEnergyFlowProxys = new ArrayList<>();

        mUsefulGain = new DisplayProperty("Useful_Gain", "W", this);
        mUsefulGain.setTimeAverage(false);
        mSolarGain = new DisplayProperty("SolarGain_Through_Window", "W", this);
        mSolarGain.setTimeAverage(false);
        mEnergyFromConvector = new DisplayProperty("Energy_From_Convector", "W", this);
        mEnergyFromConvector.setTimeAverage(false);
        mTranssmissionlosses = new DisplayProperty("Energylosses_Through_Envelope", "W", this);
        mTranssmissionlosses.setTimeAverage(false);
        mVentilationlosses = new DisplayProperty("Ventilationlosses", "W", this);
        mVentilationlosses.setTimeAverage(false);
        mInfiltrationLosses = new DisplayProperty("Infiltrationlosses", "W", this);
        mInfiltrationLosses.setTimeAverage(false);
        mInternalHeatGain = new DisplayProperty("InternalHeatGain", "W", this);
        mInternalHeatGain.setTimeAverage(false);
        // The deficit and several other results carry a short name ("Qdef" here) beside the long
        // name; readObject reapplies these short names on deserialized objects.
        mEnergyDeficit = new DisplayProperty("EnergyDeficit", "Qdef", "W", this);
        mEnergyDeficit.setTimeAverage(false);
        mSetPointTemperature = new DisplayProperty("Indoor_Setpoint_Temperature", "°C", this);
        mCoolingEnergyDeficit = new DisplayProperty("Cooling_Energy_Deficit", "Qdefcooling", "W", this);
        mCoolingEnergyDeficit.setTimeAverage(false);
        mCoolingEnergyDeficit.setShowMinMax(false);
        // Common
        mAvailability = new DisplayProperty("Availability", "ε", "%", this);
        // Comprehensive
        mHeatingEnergyDemand = new DisplayProperty("Heating_Energy_Demand", "Qdem", "W", this);
        mHeatingEnergyDemand.setTimeAverage(false);
        mHeatSpecificEnergyDemand = new DisplayProperty("Heating_Specific_Energy_Demand", "Qdem", "W/m2", this);
        mHeatSpecificEnergyDemand.setTimeAverage(false);
        mEnergyLoss = new DisplayProperty("Total_Energy_Loss", "W", this);
        mEnergyLoss.setTimeAverage(false);

        mIndoorHumidity = new DisplayProperty("Indoor_Relative_Humidity", "RH", "%", this);

        // Cooling
        mCoolingEnergyDemand = new DisplayProperty("Cooling_Energy_Demand", "Qdem", "W", this);
        mCoolingSpecificEnergyDemand = new DisplayProperty("Cooling_Specific_Energy_Demand", "Qdem", "W/m2", this);
        mCoolingSetpointtemperature = new DisplayProperty("Cooling_Setpoint_Temperature", "°C", this);
        // For the Simple model, which does not reread them, the day setpoint read here is what the
        // design-loss and UA formulas in initialiseSimulation use, unless an earlier Comprehensive
        // run replaced it.
        mNightSetPointTemperature = getFloatBaseUnit("IndoorNightSetPointTempHeating");
        mDaySetPointTemperature = getFloatBaseUnit("IndoorSetPointTempHeating");
        mOrientation = getFloatBaseUnit("BuildingOrientation");

        // Building absences
        mBuildingAbsences = new DisplayProperty("BuildingAbsences", "%", this);
        // Absences are recorded as a 0 or 100 step signal written by terminateTimestep, hence
        // output-only and non-analog.
        mBuildingAbsences.setInput(false);
        mBuildingAbsences.setAnalog(false);

        //Heating and Cooling Power
        mHeatingEnergyFromTerminal = new DisplayProperty("Heating_Energy_From_Terminal", "Quse", "W", this);
        mHeatingEnergyFromTerminal.setTimeAverage(false);
        mHeatingEnergyFromTerminal.setShowMinMax(false);

        mCoolingEnergyFromTerminal = new DisplayProperty("Cooling_Energy_From_Terminal", "Quse", "W", this);
        mCoolingEnergyFromTerminal.setTimeAverage(false);
        mCoolingEnergyFromTerminal.setShowMinMax(false);
    }

    /**
     * Copies every table value from pSource by matching property name, skipping Description,
     * EnergyMode and NightlyNaturalVentilation so those stay specific to this zone; setStatusFlags
     * runs once after all copies. pSource must offer a property for each name this element has.
     */
    public void copyProperties(BuildingZoneEnhanced pSource) {
        for (TableProperty aTP : mTablePropertyList) {
            // copy all properties except Description, EnergyMode and NightlyNaturalVentilation
            if (!aTP.getName().equals("Description")
                    && !aTP.getName().equals("EnergyMode")
                    && !aTP.getName().equals("NightlyNaturalVentilation")) {
                // copyValue takes the source first and the target second, so values flow from
                // pSource into this element.
                TableProperty.copyValue(pSource.getTableProperty(aTP.getName()), aTP);
            }
        }
        setStatusFlags();
    }

    /**
     * Prepares the element before a run: resolves the model type, adjusts the display list, adds
     * partner proxies, resets inspection values and rebuilds the absence schedule.
     * initialiseSimulation relies on mModelType and mTimePeriods set here, so build must run
     * first.
     */
    @Override
    public void build() throws ValidationUserException {
        TableProperty energyModelType = this.getTableProperty("ModelType");
        // The ModelType integer is used as an ordinal into BuildingModelTypes, so index 0 is
        // Comprehensive and 1 Simple; a value beyond the enum range throws
        // ArrayIndexOutOfBoundsException.
        this.mModelType = BuildingModelTypes.values()[energyModelType.getInt()];
        switch (this.mModelType) {
            case Comprehensive:
                // Stores the total heated floor area for the editor, e.g. 10 m × 8 m × 2 floors =
                // 160 m².
                this.setFloatBaseUnit("HeatedLivingArea", this.getFloatBaseUnit("LengthOfBuilding") * this.getFloatBaseUnit("WidthOfBuilding") * this.getFloatBaseUnit("NumberofFloors"));
                break;
            case Simple:
                // The Simple model never writes a specific heating demand, so that display
                // property is taken out of the list; actualise adds it back when the model is
                // Comprehensive. If several entries match by name, the last one found is removed.
                int index = -1;
                for (int i = 0; i < this.getDisplayPropertyList().size(); i++) {
                    if (this.getDisplayPropertyList().get(i).getName().equalsIgnoreCase(this.mHeatSpecificEnergyDemand.getName())) {
                        index = i;
                    }
                }
                if (index != -1) {
                    List list = this.getDisplayPropertyList();
                    list.remove(index);
                    ((ArrayList) list).trimToSize();
                }
        }
        // Proxies for convectors and exterior zones
        int proxyDefined;
        // Walks every element of the variant and adds one proxy per Convector or ExteriorZone that
        // no existing proxy already links to, so a second build does not duplicate links;
        // terminateSimulation empties the list so the next run links afresh.
        for (ProjectElement aBE : this.getVariant().getVariantElementList()) {
            if (aBE instanceof Convector) {
                proxyDefined = 1;
                for (int i = 0; i < this.mEnergyFlowProxys.size(); i++) {
                    if (this.mEnergyFlowProxys.get(i).getPowerExchangePartner(this).equals(aBE)) {
                        proxyDefined = 0;
                    }
                }
                // proxyDefined stays 1 only when no existing proxy's partner equals this element;
                // any existing link sets it to 0.
                if (proxyDefined == 1) {
                    EnergyFlowProxy proxy = new EnergyFlowProxy(this, false);
                    proxy.completeEnergyFlowProxy((Convector) aBE, true);
                    this.mEnergyFlowProxys.add(proxy);
                }
            }
            if (aBE instanceof ExteriorZone) {
                proxyDefined = 1;
                for (int i = 0; i < this.mEnergyFlowProxys.size(); i++) {
                    if (this.mEnergyFlowProxys.get(i).getPowerExchangePartner(this).equals(aBE)) {
                        proxyDefined = 0;
                    }
                }
                if (proxyDefined == 1) {
                    EnergyFlowProxy proxy = new EnergyFlowProxy(this, true);
                    proxy.completeEnergyFlowProxy((ExteriorZone) aBE, false);
                    this.mEnergyFlowProxys.add(proxy);
                }
            }
        }
        // These values back getInspectionPower, getUValue, getDeltaT, getArea, getUAValue and
        // getNumberOfModules; build sets each to 0 and no other method in this class assigns them.
        this.mInspectionPower = 0;
        this.mHT = 0;
        this.mDeltaT = 0;
        this.mInspectionArea = 0;
        this.mTotalConvectorsArea = 0;
        this.mUAValue = 0;
        this.mNumberOfModules = 0;
        // Starting humidity ratio for the indoor moisture balance; each Comprehensive step updates
        // it from its previous value.
        this.mIndoorMoistureContent = 0.01f;
        // A new schedule is built on every build, so edits to the absence periods take effect on
        // the next run.
        this.mTimePeriods = new TimePeriods(this, "(TimePeriods)BuildingAbsences");
    }

    /**
     * Derives the per-run constants from table properties for the chosen model, then
     * design-condition losses, UA values and the hourly profiles that terminateTimestep reads by
     * hour index. It needs mModelType and mTimePeriods from build; for the Comprehensive model a
     * failing irradiance computation shows an error and leaves the solar profile unloaded.
     */
    @Override
    public void initialiseSimulation(boolean pFirstCall) throws SimulationUserException {
        super.initialiseSimulation(pFirstCall);
        this.mTemperature.setTimestepValues(pFirstCall);
        this.mEnergyDemandNotMet = false;
        // Cooling
        this.mCoolingEnergyDemandNotMet = false;
        // EnergyDemandKnownAs selects how the Simple model gets its yearly figures: 0 direct
        // demand and loss, 1 fuel consumption, 2 peak power.
        TableProperty energyDemandKnownAs = this.getTableProperty("EnergyDemandKnownAs");
        switch (this.mModelType) {
            case Comprehensive:
                this.mZoneTemperature = this.getFloatBaseUnit("IndoorSetPointTempHeating");
                this.mHeightofFloor = this.getFloatBaseUnit("HeightofFloor");
                this.mNumberofFloors = this.getFloatBaseUnit("NumberofFloors");
                this.mInfiltration = this.getFloatBaseUnit("BuildingZoneEnhanced.Infiltration");
                this.mACH = this.getFloatBaseUnit("BuildingZoneEnhanced.ACH");
                // Extra air change rate available for natural ventilation
                if (getTableProperty("NaturalVentilation").getInt() == 0) {
                    // NaturalVentilation index 0 enables the extra 5 air changes per hour; any
                    // other index disables them.
                    mACH2 = 5.0f;
                } else {
                    mACH2 = 0.0f;
                }
                this.mHeatRecoveryGain = this.getFloatBaseUnit("HeatRecoveryGain");
                this.mSolarHeatGainCoefficient = this.getFloatBaseUnit("BuildingZoneEnhanced.SolarHeatGainCoefficient");
                // Footprint of one floor, e.g. 10 m × 8 m = 80 m².
                this.mArea = this.getFloatBaseUnit("LengthOfBuilding") * this.getFloatBaseUnit("WidthOfBuilding");
                // Envelope surface area including all floors
                this.mSArea = (2 * this.mArea + 2 * (this.getFloatBaseUnit("LengthOfBuilding") + this.getFloatBaseUnit("WidthOfBuilding")) * this.mHeightofFloor) * this.mNumberofFloors;
                // With a ThermalCapacity of 100 and 536 m², the capacity is 100 · 1000 · 536 =
                // 5.36e7.
                this.mThermalMass = this.getFloatBaseUnit("BuildingZoneEnhanced.ThermalCapacity") * 1000 * this.mSArea;
                this.mSpecificHeatDemand = this.getFloatBaseUnit("BuildingZoneEnhanced.SpecificHeatDemand");
                // Light, people and the first equipment term are per floor area, scaled by
                // footprint × floors; the second equipment term is scaled by the number of floors
                // only.
                this.mInternalHeatGainLight = this.getFloatBaseUnit("BuildingZoneEnhanced.InternalHeatGainLight") * this.mArea * this.mNumberofFloors;
                this.mInternalHeatGainPeople = this.getFloatBaseUnit("BuildingZoneEnhanced.InternalHeatGainPeople") * this.mNumberofFloors * this.mArea;
                this.mInternalHeatGainEquip = this.getFloatBaseUnit("BuildingZoneEnhanced.InternalHeatGainEquip1") * this.mArea * this.mNumberofFloors + this.getFloatBaseUnit("BuildingZoneEnhanced.InternalHeatGainEquip2") * this.mNumberofFloors;
                this.mInternalheatgain = this.mInternalHeatGainLight + this.mInternalHeatGainPeople + this.mInternalHeatGainEquip;
                this.mOrientation = this.getFloatBaseUnit("BuildingOrientation");
                this.mIsShadingAvailable = this.getTableProperty("Shading").getInt();
                this.mShadingTemperature = this.getFloatBaseUnit("ShadingTemperature");
                // Percent inputs become fractions, so 40 becomes 0.4.
                this.mWWRSouth = this.getFloatBaseUnit("BuildingZoneEnhanced.WWRSouth") / 100;
                this.mWWREast = this.getFloatBaseUnit("BuildingZoneEnhanced.WWREast") / 100;
                this.mWWRNorth = this.getFloatBaseUnit("BuildingZoneEnhanced.WWRNorth") / 100;
                this.mWWRWest = this.getFloatBaseUnit("BuildingZoneEnhanced.WWRWest") / 100;
                this.mNightSetPointTemperature = this.getFloatBaseUnit("IndoorNightSetPointTempHeating");
                this.mDaySetPointTemperature = this.getFloatBaseUnit("IndoorSetPointTempHeating");
                // Cooling
                this.mCoolingDaySetPointTemperature = this.getFloatBaseUnit("IndoorSetPointTempCooling");
                this.mCoolingNightSetPointTemperature = this.getFloatBaseUnit("IndoorNightSetPointTempCooling");

                this.mSpecEnergyDemand = 0;
                // Outer walls over all floors plus one footprint per intermediate floor: 2·18·3·2
                // + 80·1 = 296 m² for the example building; getBuildingSurfaceArea returns it.
                this.mBuildingSurfaceArea = 2 * (this.getFloatBaseUnit("LengthOfBuilding") + this.getFloatBaseUnit("WidthOfBuilding")) * this.mHeightofFloor * this.mNumberofFloors + this.mArea * (this.mNumberofFloors - 1);
                // Air volume, 10·8·3·2 = 480 m³, which scales the evaporation term of the moisture
                // balance.
                this.mVolume = this.getFloatBaseUnit("LengthOfBuilding") * this.getFloatBaseUnit("WidthOfBuilding") * this.mHeightofFloor * this.mNumberofFloors;
                break;

            case Simple:
                // The Simple model starts the zone at IndoorTemperatureSetPoint; mTempSetPoint
                // below holds the same value.
                this.mZoneTemperature = this.getFloatBaseUnit("IndoorTemperatureSetPoint");
                this.mArea = this.getFloatBaseUnit("TotalHeatedLivingArea");
                // The Simple model has no geometry, so the exchange area is taken as twice the
                // living area: 150 m² gives 300 m² and a capacity of 7.5e5 · 300 = 2.25e8.
                this.mSArea = 2 * this.mArea;
                this.mThermalMass = 7.5e5f * this.mSArea;
                this.mMaxPowerDemand = 0;
                this.mYearlyLoss = 0;

                if (energyDemandKnownAs.getInt() == 0) {
                    this.mYearlyDemand = this.getFloatBaseUnit("YearlyEnergyDemand");
                    this.mYearlyLoss = this.getFloatBaseUnit("YearlyEnergyLoss");
                } else if (energyDemandKnownAs.getInt() == 1) {
                    // BurnerType index 0 gives efficiency 0.85, any other index 0.6.
                    if (this.getTableProperty("BurnerType").getInt() == 0) {
                        this.mBurnerEfficiency = 0.85f;
                    } else {
                        this.mBurnerEfficiency = 0.6f;
                    }
                    TableProperty fuel = this.getTableProperty("FuelType");
                    if (fuel.getInt() == 0) {
                        this.mAnnualFuelConsumption = this.getFloatBaseUnit("AnnualOilConsumption");
                        // Each fuel branch converts consumption with its own factor, divides by
                        // 3600 and applies burner efficiency, then takes yearly loss as three
                        // times the demand. A FuelType index outside 0..4 matches no branch, so
                        // mYearlyDemand keeps its earlier value and mYearlyLoss comes only from
                        // the minimum-factor step below.
                        this.mYearlyDemand = this.mAnnualFuelConsumption * 35997 / 3600 * this.mBurnerEfficiency;
                        this.mYearlyLoss = 3 * this.mYearlyDemand;
                    }
                    if (fuel.getInt() == 1) {
                        this.mAnnualFuelConsumption = this.getFloatBaseUnit("AnnualGasConsumption");
                        this.mYearlyDemand = this.mAnnualFuelConsumption * 37800 / 3600 * this.mBurnerEfficiency;
                        this.mYearlyLoss = 3 * this.mYearlyDemand;
                    }
                    if (fuel.getInt() == 2) {
                        this.mAnnualFuelConsumption = this.getFloatBaseUnit("AnnualPelletConsumption");
                        this.mYearlyDemand = this.mAnnualFuelConsumption * 18000 / 3600 * this.mBurnerEfficiency;
                        this.mYearlyLoss = 3 * this.mYearlyDemand;
                    }
                    if (fuel.getInt() == 3) {
                        this.mAnnualFuelConsumption = this.getFloatBaseUnit("AnnualFireWoodConsumption");
                        this.mYearlyDemand = this.mAnnualFuelConsumption * 15000 / 3600 * this.mBurnerEfficiency;
                        this.mYearlyLoss = 3 * this.mYearlyDemand;
                    }
                    if (fuel.getInt() == 4) {
                        this.mAnnualFuelConsumption = this.getFloatBaseUnit("AnnualElectricityConsumption");
                        // Electricity consumption is used as demand directly, without a conversion
                        // factor or burner efficiency.
                        this.mYearlyDemand = this.mAnnualFuelConsumption;
                        this.mYearlyLoss = 3 * this.mYearlyDemand;
                    }
                } else if (energyDemandKnownAs.getInt() == 2) {
                    // The band tests use peak power per living area; 6000 over 150 m² is 40, the
                    // middle band, giving mUA1 = 0.35 · 300 = 105 and ratio 4. The profile section
                    // later replaces mUA1 but keeps the ratio.
                    this.mMaxPower = this.getFloatBaseUnit("MaxPowerDemand");
                    this.mSArea = this.mArea * 2;
                    if (this.mMaxPower / this.mArea <= 30) {
                        this.mUA1 = 0.13f * this.mSArea;
                        this.mLossDemandRatio = 7;
                    } else if (this.mMaxPower / this.mArea <= 55) {
                        this.mUA1 = 0.35f * this.mSArea;
                        this.mLossDemandRatio = 4;
                    } else if (this.mMaxPower / this.mArea > 55) {
                        this.mUA1 = 0.5f * this.mSArea;
                        this.mLossDemandRatio = 2.5f;
                    }
                }
                // For EnergyDemandKnownAs 0 and 1 the loss is raised to at least twice the demand
                // and written back to YearlyEnergyLoss so the editor shows it: demand 10000 with
                // loss 15000 becomes loss 20000. The fuel path already sets three times the
                // demand, so the raise matters for directly entered values.
                if ((energyDemandKnownAs.getInt() == 0 || energyDemandKnownAs.getInt() == 1) && this.mYearlyLoss < this.mYearlyLossMinimumFactor * this.mYearlyDemand) {
                    this.mYearlyLoss = this.mYearlyLossMinimumFactor * this.mYearlyDemand;
                    this.setFloatBaseUnit("YearlyEnergyLoss", this.mYearlyLoss);
                }
                // Per-run accumulators are reset so a rerun does not add to the previous run's
                // totals.
                this.mTempSetPoint = this.getFloatBaseUnit("IndoorTemperatureSetPoint");
                this.mDemand = 0;
                this.mDemandCorrected = 0;
                this.mTotalLoss = 0;
                this.mYearlyConvectorEnergy = 0;
                break;

            default:
        }
        // The lowest meteo temperature serves as the design outdoor temperature for the losses and
        // UA estimates below.
        float tenvtemp = this.mVariant.getProject().getLocation().getExteriorEnvironment().getMeteoMinTemperature();
        // Together 1.2 × 1000 = 1200 J per m³ per K, the volumetric heat of air used in every
        // ventilation and infiltration term.
        float airDensity = 1.200f; //kg/m3
        float airSpecificHeat = 1000f; // J/kgK

        // Design ventilation loss: for 480 m³, ACH 0.5, 20 °C inside and -10 °C design:
        // 480·0.5/3600·1200 = 80 W/K, × 30 = 2400 W, × 0.3 with recovery 0.7 = 720 W. The Simple
        // model does not assign the height, floor-count and air-change fields here, so they keep
        // earlier values (0 on a newly created or deserialized element).
        float ventilationlossesCons = this.mArea * this.mHeightofFloor * this.mNumberofFloors * this.mACH / 3600 * airDensity * airSpecificHeat * (this.mDaySetPointTemperature - tenvtemp) * (1 - this.mHeatRecoveryGain);
        // Design infiltration loss without recovery: 480 m³ at 0.2 per hour is 32 W/K, × 30 = 960
        // W. With EnergyApproachMethod 0, U 0.5 and 536 m² the following step gives mUA = 268 W/K
        // and mEstimatedUA = 268 + (720 + 960)/30 = 324 W/K; otherwise both come from
        // SpecificHeatDemand. A day setpoint equal to the design temperature makes these divisions
        // infinite or NaN.
        float infiltrationLosses = this.mArea * this.mHeightofFloor * this.mNumberofFloors * this.mInfiltration / 3600 * airDensity * airSpecificHeat * (this.mDaySetPointTemperature - tenvtemp);

        // During Simulation, the below calculation is repeated in initialiseTimestep()
        if (!this.mTimePeriods.getState(SimulationTime.getSecondOfYear())) {
            // The absence state at the current second decides whether internal gains enter the
            // specific-demand UA formula below; outside absences they are light plus people plus
            // equipment.
            this.mInternalheatgain = this.mInternalHeatGainLight + this.mInternalHeatGainPeople + this.mInternalHeatGainEquip;
        } else {
            this.mInternalheatgain = 0;
        }
        // Looking if approach is arrived by specific heat demand or by UA value
        if (this.getTableProperty("EnergyApproachMethod").getInt() == 0) {
            // Approach by using overall U value
            this.mUA = this.getFloatBaseUnit("BuildingZoneEnhanced.OverallUValue") * this.mSArea;
            // Estimated heating coefficicient UA
            this.mEstimatedUA = this.mUA + (ventilationlossesCons + infiltrationLosses) / (this.mDaySetPointTemperature - tenvtemp);
        } else {
            // Approach by using specific heat demand
            // Calculated overall UA Value
            this.mUA = (this.mInternalheatgain - ventilationlossesCons - infiltrationLosses + this.mSpecificHeatDemand * this.mArea * this.mNumberofFloors) * 0.7f / (this.mDaySetPointTemperature - tenvtemp);
            // Estimated heating coefficient UA
            this.mEstimatedUA = this.mSpecificHeatDemand * this.mArea * this.mNumberofFloors / (this.mDaySetPointTemperature - tenvtemp);
        }
        // Second pass on the model: Comprehensive builds the hourly window solar gain, Simple
        // builds the hourly demand, loss and useful-gain profiles.
        switch (this.mModelType) {
            case Comprehensive:
                // Irradiance on the four vertical walls
                float[][] irradiance = null;
                try {
                    // Irradiance is requested for four vertical planes (tilt 90) at the
                    // orientation plus 0, 90, 180 and 270; the loop below maps rows 0 to 3 to the
                    // south, east, north and west window ratios in that order.
                    irradiance = this.mVariant.getProject().getLocation().getExteriorEnvironment().computePlaneIrradiance(new float[]{90, 90, 90, 90}, new float[]{this.mOrientation, this.mOrientation + 90, this.mOrientation + 180, this.mOrientation + 270}, null, 0, this.mVariant);
                } catch (ValidationUserException ve) {
                    // On failure the stack trace is printed and an error shown, and break leaves
                    // the switch before loading the solar profile, so this run has no hourly solar
                    // values.
                    System.out.println(Swinger.getStackTraceString(ve));
                    // display message and break validation!
                    Swinger.showErrorMessage(null, ve, "##9999");
                    break;
                }
                // One slot per hour of a 365-day year; irradiance[0].length hours are filled.
                float[] solargainall = new float[8760];
                float blength, bwidth, bheight;
                blength = this.getFloatBaseUnit("LengthOfBuilding");
                bwidth = this.getFloatBaseUnit("WidthOfBuilding");
                bheight = this.mHeightofFloor * this.mNumberofFloors;
                // <editor-fold defaultstate="collapsed" desc="adding wall gain loop">
                for (int h = 0; h < irradiance[0].length; h++) {
                    // hourghi starts from the fresh zero array and accumulates the four walls'
                    // contributions for hour h.
                    float hourghi = solargainall[h];
                    for (int s = 0; s < irradiance.length; s++) {
                        float thisWWRthiswall = 0;
                        float thiswallarea = 0;
                        switch (s) {
                            case 0:
                                // South
                                thisWWRthiswall = this.mWWRSouth;
                                // Rows 0 and 2 use the building length as wall width and rows 1
                                // and 3 the building width, each with the full building height.
                                thiswallarea = blength * bheight;
                                break;
                            case 1:
                                // East
                                thisWWRthiswall = this.mWWREast;
                                thiswallarea = bwidth * bheight;
                                break;
                            case 2:
                                // North
                                thisWWRthiswall = this.mWWRNorth;
                                thiswallarea = blength * bheight;
                                break;
                            case 3:
                                // West
                                thisWWRthiswall = this.mWWRWest;
                                thiswallarea = bwidth * bheight;
                                break;
                        }
                        // Gain per wall is irradiance × window ratio × SHGC × wall area: 300 W/m²
                        // × 0.4 × 0.6 × (10 m × 6 m) = 4320 W.
                        hourghi += irradiance[s][h] * thisWWRthiswall * this.mSolarHeatGainCoefficient * thiswallarea;
                    }
                    solargainall[h] = hourghi;
                }
                // </editor-fold>
                this.mSolarGain.loadHourlyValues(solargainall);
                break;
            case Simple: {
                // Fixed internal gain of 5 per m² of living area, e.g. 150 m² gives 750 W; it sets
                // the balance temperature below.
                mInternalGainSimpleModel = getFloatBaseUnit("TotalHeatedLivingArea") * 5;
                this.mUsefulGain.setTimeAverage(false);
                float[] solargain = new float[8760];

                // Hourly outdoor temperatures; every Simple loop runs over this array's length and
                // writes into 8760-slot arrays.
                float[] temp = mVariant.getProject().getLocation().getExteriorEnvironment().getMeteoTemperature24();
                {

                    int size = temp.length;

                    // Upper outdoor temperature limit for the heating demand
                    float wartemp = 25f;
                    this.mHourlyDemand = new float[8760];

                    // Peak-power path: yearly demand and loss are rebuilt from a
                    // temperature-driven hourly profile before the common shaping below. Hours
                    // within 2 K of the minimum get full peak power, hours between the minimum and
                    // setpoint − 3 a linear ramp divided by 1.3, warmer hours none.
                    if (energyDemandKnownAs.getInt() == 2) {
                        this.mYearlyLoss = 0;
                        this.mYearlyDemand = 0;
                        this.mTemDiff = 0;
                        float[] lossHourly = new float[8760];
                        float minTemp_ = this.mVariant.getProject().getLocation().getExteriorEnvironment().getMeteoMinTemperature();
                        // This value also becomes the starting point of the balance-temperature
                        // search later, instead of 25.
                        wartemp = this.mTempSetPoint - 3;

                        for (int i = 0; i < size; i++) {
                            float value = temp[i];

                            if (Math.abs(value - minTemp_) < 2) {
                                mHourlyDemand[i] = this.mMaxPower;
                            } else if (value < wartemp && value > minTemp_) {
                                // Ramp example with peak 6000, minimum -10 and wartemp 17
                                // (setpoint 20): at 0 °C, (6000 / -27 · 10 + 6000) / 1.3 ≈ 2906 W.
                                mHourlyDemand[i] = (this.mMaxPower / (minTemp_ - wartemp) * (value - minTemp_) + this.mMaxPower) / 1.3f;
                            } else {
                                mHourlyDemand[i] = 0;
                            }
                            // Totals are summed in thousandths of the hourly values, matching the
                            // ×1000 used when profiles are rescaled; each hour's loss is its
                            // demand × mLossDemandRatio.
                            this.mYearlyDemand += mHourlyDemand[i] / 1000;
                            lossHourly[i] = -mHourlyDemand[i] * this.mLossDemandRatio;
                            this.mYearlyLoss += -lossHourly[i] / 1000;
                        }
                    }
                    float solargainyearly = mVariant.getProject().getLocation().getExteriorEnvironment().getYearlyGlobalIrradiance() * getFloatBaseUnit("TotalHeatedLivingArea") / 1000;
                    float constant = (this.mYearlyLoss - this.mYearlyDemand) / solargainyearly;
                    mTemDiff = 0;
                    float Annualtemp = 0;

                    // Sums the positive setpoint-minus-outdoor differences over all hours, the
                    // same quantity getTemperatureDifference computes; setpoint 20 with hours at 5
                    // and 25 adds 15 + 0.
                    for (int i = 0; i < size; i++) {
                        float aTemperature = temp[i];
                        Annualtemp += temp[i];
                        float wartemp2 = this.mTempSetPoint - aTemperature;

                        if (wartemp2 < 0.0F) {
                            wartemp2 = 0.0F;
                        }
                        mTemDiff += wartemp2;

                    }
                    // UA from yearly loss over degree-hours: loss 20000 and 100000 degree-hours
                    // give 200 W/K. Zero degree-hours makes this infinite or NaN.
                    this.mUA1 = this.mYearlyLoss * 1000 / mTemDiff;
                    // Lowest outdoor temperature at which the internal gain covers the losses
                    float minTemp = wartemp;
                    for (int i = 0; i < size; i++) {
                        float aTemperature = temp[i];
                        // With UA 200, setpoint 20 and gain 750 the test holds for outdoor
                        // temperatures of 16.25 and above, so minTemp becomes the coldest such
                        // hour; it stays at wartemp when no qualifying hour is colder.
                        if (this.mUA1 * (this.mTempSetPoint - aTemperature) <= mInternalGainSimpleModel) {
                            minTemp = Math.min(minTemp, aTemperature);
                        }
                    }
                    float minTemp_ = this.mVariant.getProject().getLocation().getExteriorEnvironment().getMeteoMinTemperature();
                    float[] lossHourly = new float[8760];
                    // Hours colder than minTemp get demand proportional to how far below minTemp
                    // they are, scaled by 2 · demand · 1000 / (minTemp − minimum)²; mDemand
                    // collects the sum for normalising.
                    for (int i = 0; i < size; i++) {
                        float aTemperature = temp[i];
                        if (aTemperature < minTemp) {
                            mHourlyDemand[i] = (float) (2 * (this.mYearlyDemand * 1000) * (minTemp - aTemperature) / (Math.pow((minTemp - minTemp_), 2)));
                        } else {
                            mHourlyDemand[i] = 0;
                        }
                        this.mDemand += this.mHourlyDemand[i];
                    }
                    float sumHourlyLoss = 0;
                    // Multiplying by yearly demand × 1000 / mDemand makes the profile sum to
                    // yearly demand × 1000 whatever the shape factor; if no hour was below
                    // minTemp, mDemand is 0 and every entry becomes NaN.
                    for (int i = 0; i < size; i++) {
                        float aTemperature = temp[i];
                        this.mHourlyDemand[i] = this.mHourlyDemand[i] * this.mYearlyDemand * 1000 / this.mDemand;
                        // Hourly envelope loss is negative while outside is colder than the
                        // setpoint; the useful gain below is the part of that loss not covered by
                        // demand, clipped at 0, e.g. 200 · (20 − 5) = 3000 loss with 2500 demand
                        // leaves 500.
                        lossHourly[i] = -this.mUA1 * (this.mTempSetPoint - aTemperature);
                        sumHourlyLoss += lossHourly[i];
                        // calculate useful gain here
                        solargain[i] = this.mUA1 * (this.mTempSetPoint - aTemperature) - mHourlyDemand[i];
                        // if solar gain is negative
                        if (solargain[i] < 0) {
                            solargain[i] = 0;
                        }

                    }
                    float[] heatsystemLoss = new float[8760];
                    for (int i = 0; i < size; i++) {
                        // Rescales the loss shape so the series sums to −yearly loss × 1000:
                        // dividing by the negative sum turns each cold hour negative.
                        // terminateTimestep writes the negated value, so Total_Energy_Loss records
                        // positive losses.
                        heatsystemLoss[i] = -lossHourly[i] * this.mYearlyLoss * 1000 / sumHourlyLoss;
                    }

                    this.mHeatingEnergyDemand.loadHourlyValues(this.mHourlyDemand);
                    // Peak of the normalised hourly demand, found by a linear scan.
                    this.mMaxPowerDemand = this.mHourlyDemand[0];
                    for (int i = 0; i < size; i++) {
                        if (this.mHourlyDemand[i] > this.mMaxPowerDemand) {
                            mMaxPowerDemand = mHourlyDemand[i];
                        }
                    }
                    this.mEnergyLoss.loadHourlyValues(heatsystemLoss);
                    this.mUsefulGain.loadHourlyValues(solargain);
                }
            }
            default:
        }
    }

    /**
     * Switches the internal gain off during absences at the start of each step; terminateTimestep
     * reads the result, and the Simple branch zeroes it again at the end of the step.
     */
    @Override
    public void initialiseTimestep() throws SimulationUserException {
        if (!this.mTimePeriods.getState(SimulationTime.getSecondOfYear())) {
            this.mInternalheatgain = this.mInternalHeatGainLight + this.mInternalHeatGainPeople + this.mInternalHeatGainEquip;
        } else {
            this.mInternalheatgain = 0;
        }
    }

    /**
     * Advances the zone by one step: record absence, pick day or night setpoints, sum exterior and
     * terminal powers from the proxies, decide on natural ventilation, compute humidity inputs and
     * infiltration, integrate temperature and demand for the model, then merge terminal modes and
     * pass demand and deficit to the inside terminals. Partner powers use the zone temperature
     * from before this step's update.
     */
    @Override
    public void terminateTimestep() {
        float aSolarGain = 0;
        this.mEnergyDef = 0;
        float aPower = 0;
        float aTotalPower = 0;
        float aExteriorPower = 0;
        float aConvectorPower = 0;
        float aNamTmp = 0;
        float aNomMin = 0;
        float ventilationlosses = 0;
        float aAirDensity = 1.200f; //kg/m3
        float aAirSpecificHeat = 1000f; // J/kgK
        float ventilationlosses_1 = 0;
        // Additional air change rate from natural ventilation
        float ventilationlosses_2 = 0;
        // Infiltration losses
        float infiltrationlosses = 0;
        float infiltrationlosses_1 = 0;
        float Evaporationterm = 0;
        // Cooling
        float coolingInfiltrationLosses = 0;
        float coolingVentilationLosses = 0;

        // BuildingAbsences records 100 during an absence and 0 otherwise.
        this.mBuildingAbsences.writeValue((this.mTimePeriods.getState(SimulationTime.getSecondOfYear()) ? 100 : 0));
        // Evaporation per unit of internal gain, divided by the air mass of mVolume; only the
        // Comprehensive moisture balance uses it.
        Evaporationterm = 0.4f / (2260e3f * aAirDensity * this.mVolume);

        // Day setpoints while present, night setpoints otherwise
        if (SimulationTime.currentHour % 24 > 5 && SimulationTime.currentHour % 24 < 24 && !this.mTimePeriods.getState(SimulationTime.getSecondOfYear())) {
            // Day setpoints apply when SimulationTime.currentHour % 24 is 6 or more and the BuildingAbsences periods are
            // off. Otherwise, including during absences, night setpoints apply.
            this.mSetpointtemperature = this.mDaySetPointTemperature;
            // Cooling
            this.mCoolingSetPointTemperature = this.mCoolingDaySetPointTemperature;
        } else {
            // Night setpoints also cover absences, whatever the hour.
            this.mSetpointtemperature = this.mNightSetPointTemperature;
            // Cooling
            this.mCoolingSetPointTemperature = this.mCoolingNightSetPointTemperature;
        }
        EnergyFlow partner;
        // Update convector temperature and get energy
        float partnertemperature;
        // Exterior and terminal powers are summed separately; the ambient temperature and the
        // setpoint reference powers come from the last exterior partner visited.
        for (int i = 0; i < this.mEnergyFlowProxys.size(); i++) {
            partner = this.mEnergyFlowProxys.get(i).getPowerExchangePartner(this);
            if (partner.getType().equals(EnergyFlow.EnergyFlowType.ExteriorZone)) {
                partnertemperature = partner.getTemperature();
                // Kept in a field for the Simple update and the humidity terms; with no exterior
                // proxy it keeps the previous step's value.
                this.mAmbienttemperature = partnertemperature;
                switch (this.mModelType) {
                    case Comprehensive:
                        aSolarGain = this.mSolarGain.getHourlyFloatBaseUnit()[SimulationTime.currentHour];
                        // aPower is the exterior exchange at the current zone temperature and
                        // enters the balance; aNomMin and aNamTmp evaluate the same exchange at
                        // the heating and cooling setpoints and feed only the demand figures.
                        aPower = partner.getPower(this.mZoneTemperature, this.mUA);
                        // Power required to maintain setpoint temperature
                        aNomMin = partner.getPower(this.mSetpointtemperature, this.mUA);
                        // Cooling
                        aNamTmp = partner.getPower(this.mCoolingSetPointTemperature, this.mUA);
                        break;
                    case Simple:
                        // The Simple model's exterior contribution is the precomputed useful gain
                        // for this hour, which is later written back to Useful_Gain.
                        aSolarGain = this.mUsefulGain.getHourlyFloatBaseUnit()[SimulationTime.currentHour];
                        aPower = partner.getPower(this.mZoneTemperature, this.mUA1);
                        break;
                    default:
                }
                aExteriorPower += aPower;
            }
            // Power from convectors
            if (partner.getType() == EnergyFlow.EnergyFlowType.Convector) {
                float heatTransferCoefficient;
                // Convectors use their U value times area, fan coils their own UA, and other
                // terminal types pass a coefficient of 0.
                switch (((Convector) partner).getTerminalType()) {
                    case Convector:
                        heatTransferCoefficient = partner.getUValue() * partner.getArea();
                        break;
                    case FanCoil:
                        heatTransferCoefficient = partner.getUAValue();
                        break;
                    default:
                        heatTransferCoefficient = 0;
                }
                switch (this.mModelType) {
                    case Comprehensive:
                        aPower = partner.getPower(this.mZoneTemperature, heatTransferCoefficient);
                        break;
                    case Simple:
                        aPower = partner.getPower(this.mZoneTemperature, heatTransferCoefficient);
                        // Convector energy is integrated as power × timestep.
                        this.mYearlyConvectorEnergy += aPower * SimulationTime.timestep;
                        // mYearlyConvectorEnergy is kept at zero whenever SimulationTime.simulationStarted is false.
                        if (!SimulationTime.simulationStarted) {
                            this.mYearlyConvectorEnergy = 0;
                        }
                        break;
                    default:
                }
                // Convector returns power with sign so no adiing or substraction of power needed
                aConvectorPower += aPower;
            }

            aTotalPower += aPower;

        }

        // Natural ventilation adds extra air change when the zone is above the cooling setpoint and warmer than outside
        if (this.mZoneTemperature > this.mCoolingSetPointTemperature && mCoolingSetPointTemperature > this.mSetpointtemperature && this.mZoneTemperature > this.mAmbienttemperature && this.mACH2 != 0 && !this.mTimePeriods.getState(SimulationTime.getSecondOfYear())) {
            // Natural ventilation adds mACH2 to the infiltration rate for this step only; all five
            // conditions must hold, including a cooling setpoint above the heating setpoint.
            ventilationlosses_2 = this.mACH2;
        }

        // Ambient condition of air
        this.mAmbientRelativeHumidity = this.mVariant.getProject().getLocation().getExteriorEnvironment().getHumidity(SimulationTime.getElapsedSeconds());
        // Ambient moisture content
        float wsAmbie = (float) Math.pow(2.718, 12.03 - 4.025e3f / (this.mAmbienttemperature + 235));
        // Humidity ratio of outside air, derived from relative humidity and a saturation term that
        // rises with the ambient temperature; it is the infiltration inflow of the moisture
        // balance.
        this.mAmbientMoisttureContent = this.mAmbientRelativeHumidity * wsAmbie * 0.622f / (1.010f - this.mAmbientRelativeHumidity * wsAmbie);

        // Supply-air humidity ratio is fixed at 0.01 for every step.
        this.mSupplyVentilationMoistureContent = 0.01f;

        // Infiltration term for the balance, positive when outside is warmer: 480 m³ at 0.2 per
        // hour, 0 °C outside and 20 °C inside gives 32 · (−20) = −640 W. Natural ventilation's
        // extra air changes are added to the infiltration rate here.
        infiltrationlosses = this.mArea * this.mHeightofFloor * this.mNumberofFloors * (this.mInfiltration + ventilationlosses_2) / 3600 * aAirDensity * aAirSpecificHeat * (this.mAmbienttemperature - this.mZoneTemperature);
        switch (this.mModelType) {
            case Comprehensive:
                // Results are recorded before the temperature update; the exterior exchange is
                // stored negated, as are the other loss series below.
                this.mEnergyFromConvector.writeValue(aConvectorPower);
                this.mTranssmissionlosses.writeValue(-aExteriorPower);
                // if not in 0 time windows then ventilation losses apply
                if (!this.mTimePeriods.getState(SimulationTime.getSecondOfYear())) {
                    // Ventilation losses
                    ventilationlosses = this.mArea * this.mHeightofFloor * this.mNumberofFloors * this.mACH / 3600 * aAirDensity * aAirSpecificHeat * (this.mAmbienttemperature - this.mZoneTemperature) * (1 - this.mHeatRecoveryGain);
                    // Three forms of the ventilation loss: at the zone temperature for the
                    // balance, at the heating setpoint for heating demand, at the cooling setpoint
                    // for cooling demand; during absences all three stay 0.
                    ventilationlosses_1 = this.mArea * this.mHeightofFloor * this.mNumberofFloors * this.mACH / 3600 * aAirDensity * aAirSpecificHeat * (this.mAmbienttemperature - this.mSetpointtemperature) * (1 - this.mHeatRecoveryGain);
                    // Cooling
                    coolingVentilationLosses = this.mArea * this.mHeightofFloor * this.mNumberofFloors * this.mACH / 3600 * aAirDensity * aAirSpecificHeat * (this.mAmbienttemperature - this.mCoolingSetPointTemperature) * (1 - this.mHeatRecoveryGain);
                }

                // Infiltration losses
                // W
                infiltrationlosses_1 = this.mArea * this.mHeightofFloor * this.mNumberofFloors * this.mInfiltration / 3600 * aAirDensity * aAirSpecificHeat * (this.mAmbienttemperature - this.mSetpointtemperature);
                // Cooling
                coolingInfiltrationLosses = this.mArea * this.mHeightofFloor * this.mNumberofFloors * (this.mInfiltration + ventilationlosses_2) / 3600 * aAirDensity * aAirSpecificHeat * (this.mAmbienttemperature - this.mCoolingSetPointTemperature);

                // Solar gain is read again from the hourly profile, so the Comprehensive balance
                // gets it whether or not an exterior proxy exists.
                aSolarGain = this.mSolarGain.getHourlyFloatBaseUnit()[SimulationTime.currentHour];
                // Shading cuts solar gain to 60 % while the zone is above mShadingTemperature and
                // the Shading index is 0, e.g. 4320 W becomes 2592 W.
                if (this.mZoneTemperature > this.mShadingTemperature && this.mIsShadingAvailable == 0) {
                    aSolarGain = aSolarGain * 0.6f;
                }

                // Finding Zone temperature for every time step resulting convective power rate given to the surrounding (air) as thermal power 
                // T_n+1 = T_n + (H_exterior + H_convector + H_ventilation + H_infiltration + H_solar + H_internal)dt/(m*C)
                this.mZoneTemperature = (aExteriorPower + aConvectorPower + ventilationlosses + infiltrationlosses + aSolarGain + this.mInternalheatgain) * SimulationTime.timestep / this.mThermalMass + this.mZoneTemperature;

                // The update just above is an explicit Euler step and this line clamps it to 5..60
                // °C: a net 2000 W over a 3600 s step into 5.36e7 raises the zone by 0.134 K.
                this.mZoneTemperature = Math.min(60, Math.max(this.mZoneTemperature, 5));
                this.mSolarGain.writeValue(aSolarGain);

                this.mInfiltrationLosses.writeValue(-infiltrationlosses);

                this.mVentilationlosses.writeValue(-ventilationlosses);

                // Heating demand is the negated sum of ventilation, infiltration and exterior
                // exchange at the heating setpoint, less solar and internal gains, floored at 0:
                // with −720, −960 and −8040 and gains of 2500, demand is 9720 − 2500 = 7220 W.
                this.mEnergyDem = Math.max(0, -(ventilationlosses_1 + infiltrationlosses_1 + aNomMin) - (aSolarGain + this.mInternalheatgain));
                this.mEnergyDef = Math.max(0, this.mEnergyDem - Math.max(0, aConvectorPower));
                // Within 1 K below the setpoint or above it, demand is replaced by the terminals'
                // positive output, so the recorded demand is what was delivered; with setpoint 21
                // and zone 20.5 demand equals the convector power.
                if (this.mZoneTemperature > this.mSetpointtemperature - 1.0f) {
                    this.mEnergyDem = Math.max(0, aConvectorPower);
                }
                // Deficit is demand not covered by terminal power; in the same 1 K band it is
                // forced to 0 just below.
                this.mEnergyDef = Math.max(0, this.mEnergyDem - aConvectorPower);

                if (this.mZoneTemperature > this.mSetpointtemperature - 1.0f) {
                    this.mEnergyDef = 0;
                }
                // Cooling
                this.mCoolingEnergyDem = Math.max(0, aSolarGain + this.mInternalheatgain + coolingVentilationLosses + coolingInfiltrationLosses + aNamTmp);
                // Cooling demand counts gains plus losses at the cooling setpoint; cooling
                // delivered is the negative part of terminal power, so deficit = demand − |min(0,
                // power)|.
                this.mCoolingEnergyDef = Math.max(0, this.mCoolingEnergyDem - Math.max(0, -aConvectorPower));
                if (this.mZoneTemperature < this.mCoolingSetPointTemperature + 2.0f) {

                    // Within 2 K above the cooling setpoint, demand is capped at the cooling
                    // delivered and the deficit set to 0: demand 3000 with −2000 W from terminals
                    // becomes 2000. With no cooling delivered, a positive demand divided by 0 is
                    // infinite and becomes 0, while a zero demand gives NaN, fails the test and
                    // stays 0.
                    if (this.mCoolingEnergyDem / Math.abs(Math.min(0, aConvectorPower)) > 1.0f) {
                        this.mCoolingEnergyDem = Math.abs(Math.min(0, aConvectorPower));
                        this.mCoolingEnergyDef = Math.max(0, this.mCoolingEnergyDem + aConvectorPower);
                    }
                    this.mCoolingEnergyDef = 0;
                }
                // Total loss combines exterior exchange, ventilation and infiltration at the zone
                // temperature, without solar or internal gains.
                this.mTotalLoss = aExteriorPower + ventilationlosses + infiltrationlosses;
                this.mEnergyLoss.writeValue(-mTotalLoss);

                this.mTemperature.writeValue(this.mZoneTemperature);
                // Specific demands in W/m2
                this.mSpecEnergyDemand = this.mEnergyDem / (this.mArea * this.mNumberofFloors);
                // Specific demands per total floor area: 7220 W over 160 m² is about 45.1 W/m².
                // Only the calculate methods below record them.
                this.mCoolingSpecEnergyDemand = this.mCoolingEnergyDem / (this.mArea * this.mNumberofFloors);

                // The implicit moisture update that follows divides (evaporation from internal
                // gain + infiltration and supply inflows + previous value) by 1 plus the exchange
                // rates times the step; with infiltration 0.2, ACH 0.5 and 3600 s the divisor is
                // 1.7, so long steps cannot drive the value negative when the inputs are
                // non-negative.
                this.mInternalHeatGain.writeValue(this.mInternalheatgain);
                // Indoor moisture balance
                this.mIndoorMoistureContent = (Evaporationterm * this.mInternalheatgain * SimulationTime.timestep
                        + (this.mInfiltration + ventilationlosses_2) / 3600 * this.mAmbientMoisttureContent * SimulationTime.timestep
                        + (this.mACH / 3600) * this.mSupplyVentilationMoistureContent * SimulationTime.timestep
                        + this.mIndoorMoistureContent) / (1 + (this.mInfiltration + ventilationlosses_2) / 3600 * SimulationTime.timestep + (this.mACH / 3600) * SimulationTime.timestep);

                float indoorwsat = (float) Math.pow(2.718, 12.03 - 4.025e3f / (this.mZoneTemperature + 235f));

                this.mIndoorSaturatedPressure = indoorwsat;
                // Relative humidity from the humidity ratio and the indoor saturation term, capped
                // at 1.
                this.mIndoorRalativeHumidity = Math.min(1.0f, 1.01f / indoorwsat * this.mIndoorMoistureContent / (this.mIndoorMoistureContent + 0.622f));
                this.mIndoorHumidity.writeValue(this.mIndoorRalativeHumidity);
                break;

            case Simple:
                this.mEnergyFromConvector.writeValue(aConvectorPower);
                // Simple update: terminal power + useful gain − UA1 · (zone − ambient), over three
                // times the thermal mass. With 3000 W, 500 W, UA1 200, 20 °C inside and 5 °C
                // outside the net is 500 W, which over 3600 s into 6.75e8 raises the zone by about
                // 0.0027 K.
                this.mZoneTemperature = (aConvectorPower + this.mUsefulGain.getHourlyFloatBaseUnit()[SimulationTime.currentHour] - this.mUA1 * (this.mZoneTemperature - this.mAmbienttemperature)) * SimulationTime.timestep / (this.mThermalMass * 3) + this.mZoneTemperature;
                this.mZoneTemperature = Math.min(60, Math.max(this.mZoneTemperature, 5));
                this.mTemperature.writeValue(this.mZoneTemperature);
                // The Simple model has one setpoint, replacing the day or night choice made at the
                // start of the step.
                this.mSetpointtemperature = this.mTempSetPoint;
                // aSolarGain holds the useful gain only when an exterior proxy exists; otherwise 0
                // is recorded.
                this.mUsefulGain.writeValue(aSolarGain);
                // The precomputed hourly demand and loss are recorded for this step, the loss
                // negated back to positive.
                this.mHeatingEnergyDemand.writeValue(this.mHeatingEnergyDemand.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);
                this.mEnergyLoss.writeValue(-this.mEnergyLoss.getHourlyFloatBaseUnit()[SimulationTime.currentHour]);

                ventilationlosses = 0;
                ventilationlosses_1 = 0;
                // Internal gain is zeroed for the Simple model; initialiseTimestep sets it again
                // next step.
                this.mInternalheatgain = 0;
                this.mSetPointTemperature.writeValue(this.mTempSetPoint);
                // Demand is the precomputed hourly value, not a balance result; cooling demand is
                // always 0 in the Simple model.
                this.mEnergyDem = this.mHeatingEnergyDemand.getHourlyFloatBaseUnit()[SimulationTime.currentHour];
                this.mCoolingEnergyDem = 0;

                this.mEnergyDef = Math.max(0, this.mEnergyDem - Math.max(0, aConvectorPower));
                // Deficit is demand minus terminal power, floored at 0, then cleared within 2 K of
                // the setpoint, a wider band than the Comprehensive 1 K.
                this.mEnergyDef = Math.max(0, this.mEnergyDem - aConvectorPower);

                if (this.mZoneTemperature > this.mSetpointtemperature - 2.0f) {
                    this.mEnergyDef = 0;

                }
            default:

        }
        this.mBuildingEnergyDemand = 0;
        this.mBuildingEnergyDeficit = 0;

        // is_vir_fc lets only the first inside Convector or FanCoil terminal run a demand
        // calculation, is_created marks that the mode was seeded this step, and is_passed lets
        // only the first inside terminal receive non-zero demand and deficit.
        boolean is_vir_fc = false;
        boolean is_created = false;
        boolean is_passed = false;

        // Pass the energy demand and deficit of the building on to the inside terminals
        for (int i = 0; i < this.mEnergyFlowProxys.size(); i++) {
            partner = this.mEnergyFlowProxys.get(i).getPowerExchangePartner(this);

            if (partner.getType() == EnergyFlow.EnergyFlowType.Convector) {
                Convector.EnvironmentType environmentType = ((Convector) partner).getEnvironment();
                if (environmentType == Convector.EnvironmentType.Inside) {

                    Convector.FanCoilOperationMode coolingOperationMode_ = ((Convector) partner).getFanCoilOperationMode();

                    // The mode is reseeded from the first inside terminal every step, so the
                    // previous step's mode does not carry over; later terminals either keep it or
                    // widen Heating plus Cooling to HeatingCooling.
                    if (!is_created) {
                        this.mFanCoilOpMode = coolingOperationMode_;
                        is_created = true;
                    }
                    if (this.mFanCoilOpMode == null || this.mFanCoilOpMode == coolingOperationMode_) {
                        this.mFanCoilOpMode = coolingOperationMode_;
                    } else {
                        if (this.mFanCoilOpMode == Convector.FanCoilOperationMode.Heating && coolingOperationMode_ == Convector.FanCoilOperationMode.Cooling || this.mFanCoilOpMode == Convector.FanCoilOperationMode.Cooling && coolingOperationMode_ == Convector.FanCoilOperationMode.Heating) {

                            this.mFanCoilOpMode = Convector.FanCoilOperationMode.HeatingCooling;
                        }
                    }

                    Convector.TerminalTypes terminalType = ((Convector) partner).getTerminalType();

                    switch (this.mModelType) {
                        case Comprehensive:
                            this.mCoolingSetpointtemperature.setIsVisibleInGraph(true);
                            this.mCoolingSetpointtemperature.setIsVisible(true);
                            // Any inside terminal of NotSpecified type clears cooling demand and
                            // deficit, even after another terminal has already run the
                            // calculation.
                            if (terminalType == Convector.TerminalTypes.NotSpecified) {
                                this.mCoolingEnergyDem = 0;
                                this.mCoolingEnergyDef = 0;
                            } else if ((terminalType == Convector.TerminalTypes.Convector) && !is_vir_fc) {
                                // The calculation runs on the first qualifying terminal, so it
                                // sees the mode merged only up to that terminal: a heating fan
                                // coil followed by a cooling one is treated as Heating in this
                                // step.
                                calculateEnergyDemandAndDeficitHeating(aConvectorPower);
                                is_vir_fc = true;
                            } else if ((terminalType == Convector.TerminalTypes.FanCoil) && !is_vir_fc) {
                                switch (this.mFanCoilOpMode) {
                                    case Heating:
                                        calculateEnergyDemandAndDeficitHeating(aConvectorPower);
                                        break;
                                    case Cooling:
                                        calculateEnergyDemandAndDeficitCooling(aConvectorPower);
                                        break;
                                    case HeatingCooling:
                                        calculateEnergyDemandAndDeficitHeatingAndCooling(aConvectorPower);
                                        break;
                                }
                                is_vir_fc = true;
                            }
                            break;
                        case Simple:
                            this.mCoolingEnergyDem = 0;
                            this.mCoolingEnergyDef = 0;
                            // The cooling setpoint series is recorded as 40 and hidden, since the
                            // Simple model has no cooling.
                            this.mCoolingSetpointtemperature.writeValue(40f);
                            this.mCoolingSetpointtemperature.setIsVisibleInGraph(false);
                            this.mCoolingSetpointtemperature.setIsVisible(false);
                            // mTime grows by SimulationTime.timestep / 3600 per step while a deficit persists outside
                            // absences and SimulationTime.currentHour % 24 is below 23. Any other step resets it. More
                            // than 6 accumulated marks the demand as not met.
                            if (this.mEnergyDef > 0 && SimulationTime.currentHour % 24 < 23 && !this.mTimePeriods.getState(SimulationTime.getSecondOfYear())) {
                                this.mTime += SimulationTime.timestep / 3600;
                            } else {
                                this.mTime = 0;
                                this.mEnergyDef = 0;
                            }
                            if (this.mTime > 6) {
                                this.mEnergyDemandNotMet = true;
                            }
                    }
                    // Only the first inside terminal carries the demand and deficit, so the
                    // building's demand is counted once in the results.
                    this.mBuildingEnergyDemand = is_passed ? 0 : this.mEnergyDem + this.mCoolingEnergyDem;
                    // Demand and deficit combine heating and cooling; an Outside terminal clears
                    // both to 0, and a terminal whose environment is neither Inside nor Outside
                    // receives whatever values the previous terminal left. Each convector's own
                    // EnergyDemand and EnergyDeficit properties are written next.
                    this.mBuildingEnergyDeficit = is_passed ? 0 : this.mEnergyDef + this.mCoolingEnergyDef;
                    is_passed = true;
                } else if (environmentType == Convector.EnvironmentType.Outside) {
                    this.mBuildingEnergyDemand = 0;
                    this.mBuildingEnergyDeficit = 0;
                }


                ((Convector) partner).getEnergyDemand().writeValue(mBuildingEnergyDemand);
                ((Convector) partner).getEnergyDeficit().writeValue(mBuildingEnergyDeficit);

            }
        }
    }

    /**
     * Heating-only bookkeeping, run at most once per step: clears cooling, records setpoint,
     * terminal output, deficit, demand and specific demand, and updates the deficit-hour counter
     * and availability. The counter grows by timestep/3600 per step with a deficit outside
     * absences and before hour 23 of the day, and resets otherwise; with 3600 s steps, seven
     * deficit hours in a row give 7, latching mEnergyDemandNotMet and availability 1 − 7/24 ≈
     * 0.71.
     */
    private void calculateEnergyDemandAndDeficitHeating(float pConvectorPower) {
        this.mCoolingEnergyDem = 0.0f;
        this.mCoolingEnergyDef = 0.0f;
        this.mSetPointTemperature.writeValue(this.mSetpointtemperature);
        this.mHeatingEnergyFromTerminal.writeValue(pConvectorPower);

        if (this.mEnergyDef > 0 && SimulationTime.currentHour % 24 < 23 && !this.mTimePeriods.getState(SimulationTime.getSecondOfYear())) {
            this.mTime += SimulationTime.timestep / 3600;
            this.mEnergyDeficit.writeValue(this.mEnergyDef);
        } else {
            this.mTime = 0;
            this.mEnergyDef = 0;
            this.mEnergyDeficit.writeValue(this.mEnergyDef);
        }
        this.mHeatingEnergyDemand.writeValue(this.mEnergyDem);
        this.mHeatSpecificEnergyDemand.writeValue(this.mSpecEnergyDemand);

        if (this.mTime > 6) {
            this.mEnergyDemandNotMet = true;
        }
        this.mEnergyAvailability = (this.mTime > 6) ? 1.0f - this.mTime / 24 : 1;
        if (this.mEnergyAvailability < 0) {
            this.mEnergyAvailability = 0;
        }
    }

    /**
     * Cooling-only counterpart: clears heating demand and deficit, records the cooling results and
     * counts deficit hours in mTimeCooling against a threshold of 7. The terminal output is
     * recorded as −pConvectorPower, so −2000 W of cooling shows as 2000 W.
     */
    private void calculateEnergyDemandAndDeficitCooling(float pConvectorPower) {
        this.mEnergyDem = 0.0f;
        this.mEnergyDef = 0.0f;
        this.mCoolingSetpointtemperature.writeValue(this.mCoolingSetPointTemperature);

        this.mCoolingEnergyDemand.writeValue(this.mCoolingEnergyDem);
        this.mCoolingSpecificEnergyDemand.writeValue(this.mCoolingSpecEnergyDemand);
        this.mCoolingEnergyFromTerminal.writeValue(-pConvectorPower);

        if (this.mCoolingEnergyDef > 0 && SimulationTime.currentHour % 24 < 23 && !this.mTimePeriods.getState(SimulationTime.getSecondOfYear())) {
            this.mTimeCooling += SimulationTime.timestep / 3600;
            this.mCoolingEnergyDeficit.writeValue(this.mCoolingEnergyDef);
        } else {
            this.mTimeCooling = 0;
            this.mCoolingEnergyDef = 0;
            this.mCoolingEnergyDeficit.writeValue(this.mCoolingEnergyDef);
        }

        if (this.mTimeCooling > 7) {
            this.mCoolingEnergyDemandNotMet = true;
        }
        this.mEnergyAvailability = (this.mTimeCooling > 7) ? 1.0f - this.mTimeCooling / 24 : 1;
        if (this.mEnergyAvailability < 0) {
            this.mEnergyAvailability = 0;
        }
    }

    /**
     * Used for HeatingCooling fan coils: records both setpoints, splits terminal power by sign
     * (+1500 W as heating 1500 and cooling 0, −800 W as heating 0 and cooling 800) and runs both
     * deficit counters. Availability is set from the heating counter first and then replaced by
     * the cooling check, so 8 heating deficit hours with no cooling deficit end at 1.
     */
    private void calculateEnergyDemandAndDeficitHeatingAndCooling(float pConvectorPower) {
        this.mSetPointTemperature.writeValue(this.mSetpointtemperature);
        this.mCoolingSetpointtemperature.writeValue(this.mCoolingSetPointTemperature);

        this.mCoolingEnergyDemand.writeValue(this.mCoolingEnergyDem);
        this.mCoolingSpecificEnergyDemand.writeValue(this.mCoolingSpecEnergyDemand);

        if (pConvectorPower > 0) {
            this.mHeatingEnergyFromTerminal.writeValue(pConvectorPower);
            this.mCoolingEnergyFromTerminal.writeValue(0.0f);
        } else if (pConvectorPower < 0) {
            this.mHeatingEnergyFromTerminal.writeValue(0.0f);
            this.mCoolingEnergyFromTerminal.writeValue(-pConvectorPower);
        } else {
            this.mHeatingEnergyFromTerminal.writeValue(0.0f);
            this.mCoolingEnergyFromTerminal.writeValue(0.0f);
        }

        // Same deficit window rule as the heating-only path: the deficit counts only outside
        // absences and while SimulationTime.currentHour % 24 is below 23.
        if (this.mEnergyDef > 0 && SimulationTime.currentHour % 24 < 23 && !this.mTimePeriods.getState(SimulationTime.getSecondOfYear())) {
            this.mTime += SimulationTime.timestep / 3600;
            this.mEnergyDeficit.writeValue(this.mEnergyDef);
        } else {
            this.mTime = 0;
            this.mEnergyDef = 0;
            this.mEnergyDeficit.writeValue(this.mEnergyDef);
        }

        if (this.mCoolingEnergyDef > 0 && SimulationTime.currentHour % 24 < 23 && !this.mTimePeriods.getState(SimulationTime.getSecondOfYear())) {
            this.mTimeCooling += SimulationTime.timestep / 3600;
            this.mCoolingEnergyDeficit.writeValue(this.mCoolingEnergyDef);
        } else {
            this.mTimeCooling = 0;
            this.mCoolingEnergyDef = 0;
            this.mCoolingEnergyDeficit.writeValue(this.mCoolingEnergyDef);
        }

        this.mHeatingEnergyDemand.writeValue(this.mEnergyDem);
        this.mHeatSpecificEnergyDemand.writeValue(this.mSpecEnergyDemand);

        if (this.mTime > 6) {
            this.mEnergyAvailability = 1 - this.mTime / 24;
            this.mEnergyDemandNotMet = true;
        } else {
            this.mEnergyAvailability = 1;

        }

        if (this.mTimeCooling > 7) {
            this.mEnergyAvailability = 1 - this.mTimeCooling / 24;
            this.mCoolingEnergyDemandNotMet = true;
        } else {
            this.mEnergyAvailability = 1;
        }
    }

    /**
     * Editor-side refresh after property changes: updates mModelType, the derived specific demand
     * or heated area, and the display list for the chosen model. NotSpecified throws
     * ValidationUserException(1).
     */
    @Override
    public void actualise() throws ValidationUserException {
        super.actualise();
        int temp = this.getTableProperty("ModelType").getInt();
        BuildingModelTypes modelType = BuildingModelTypes.values()[temp];
        this.mModelType = BuildingModelTypes.values()[temp];
        switch (modelType) {
            case Simple:
                if (this.getTableProperty("EnergyDemandKnownAs").getInt() == 0) {
                    // Specific demand = yearly demand / living area, e.g. 15000 / 150 = 100.
                    // Yearly loss is raised to at least the demand here; initialiseSimulation
                    // later enforces twice the demand.
                    float demand = this.getFloatBaseUnit("YearlyEnergyDemand") / this.getFloatBaseUnit("TotalHeatedLivingArea");
                    this.setFloatBaseUnit("SpecificHeatingEnergyDemand", demand);
                    this.setFloatBaseUnit("YearlyEnergyLoss", Math.max(this.getFloatBaseUnit("YearlyEnergyDemand"), this.getFloatBaseUnit("YearlyEnergyLoss")));
                } else {
                    if (this.getTableProperty("BurnerType").getInt() == 0) {
                        this.mBurnerEfficiency = 0.85f;
                    } else {
                        this.mBurnerEfficiency = 0.6f;
                    }
                    // For fuel and peak-power inputs the stored YearlyEnergyDemand is used first
                    // and then replaced by the fuel-derived demand when FuelType is 0..4; the
                    // fuel-derived demand is not written back to YearlyEnergyDemand.
                    float demand = this.getFloatBaseUnit("YearlyEnergyDemand") / this.getFloatBaseUnit("TotalHeatedLivingArea");
                    this.setFloatBaseUnit("SpecificHeatingEnergyDemand", demand);
                    TableProperty fuel = this.getTableProperty("FuelType");
                    if (fuel.getInt() == 0) {
                        this.mAnnualFuelConsumption = this.getFloatBaseUnit("AnnualOilConsumption");
                        this.mYearlyDemand = this.mAnnualFuelConsumption * 35997 / 3600 * this.mBurnerEfficiency;
                        demand = this.mYearlyDemand / this.getFloatBaseUnit("TotalHeatedLivingArea");
                        this.setFloatBaseUnit("SpecificHeatingEnergyDemand", demand);
                    }
                    if (fuel.getInt() == 1) {
                        this.mAnnualFuelConsumption = this.getFloatBaseUnit("AnnualGasConsumption");
                        this.mYearlyDemand = this.mAnnualFuelConsumption * 37800 / 3600 * this.mBurnerEfficiency;
                        demand = this.mYearlyDemand / this.getFloatBaseUnit("TotalHeatedLivingArea");
                        this.setFloatBaseUnit("SpecificHeatingEnergyDemand", demand);
                    }
                    if (fuel.getInt() == 2) {
                        this.mAnnualFuelConsumption = this.getFloatBaseUnit("AnnualPelletConsumption");
                        this.mYearlyDemand = this.mAnnualFuelConsumption * 18000 / 3600 * this.mBurnerEfficiency;
                        demand = this.mYearlyDemand / this.getFloatBaseUnit("TotalHeatedLivingArea");
                        this.setFloatBaseUnit("SpecificHeatingEnergyDemand", demand);
                    }
                    if (fuel.getInt() == 3) {
                        this.mAnnualFuelConsumption = this.getFloatBaseUnit("AnnualFireWoodConsumption");
                        this.mYearlyDemand = this.mAnnualFuelConsumption * 15000 / 3600 * this.mBurnerEfficiency;
                        demand = this.mYearlyDemand / this.getFloatBaseUnit("TotalHeatedLivingArea");
                        this.setFloatBaseUnit("SpecificHeatingEnergyDemand", demand);
                    }
                    if (fuel.getInt() == 4) {
                        this.mAnnualFuelConsumption = this.getFloatBaseUnit("AnnualElectricityConsumption");
                        this.mYearlyDemand = this.mAnnualFuelConsumption;
                        demand = this.mYearlyDemand / this.getFloatBaseUnit("TotalHeatedLivingArea");
                        this.setFloatBaseUnit("SpecificHeatingEnergyDemand", demand);
                    }
                }
                break;
            case Comprehensive:
                // Restores the display properties that build removes for the Simple model, adding
                // each only if no property of that name is listed.
                if (this.getDisplayProperty(this.mHeatSpecificEnergyDemand.getName()) == null) {
                    this.getDisplayPropertyList().add(this.mHeatSpecificEnergyDemand);
                }
                if (this.getDisplayProperty(this.mHeatingEnergyDemand.getName()) == null) {
                    this.getDisplayPropertyList().add(this.mHeatingEnergyDemand);
                }
                // Same heated-area formula as build, so the editor shows it before any run.
                float tempFloatArea = this.getFloatBaseUnit("LengthOfBuilding") * this.getFloatBaseUnit("WidthOfBuilding") * this.getFloatBaseUnit("NumberofFloors");
                this.setFloatBaseUnit("HeatedLivingArea", tempFloatArea);
                break;
            default:
                throw new ValidationUserException(1);
        }
    }

    /**
     * Returns the table properties the editor should hide, starting from the superclass list.
     * Later blocks also remove entries, and List.remove(Object) drops only the first occurrence,
     * so an entry added twice stays hidden after one removal; the order of the add and remove
     * blocks decides what is shown.
     */
    @Override
    public List<TableProperty> getTablePropertiesToHide() {

        List<TableProperty> listToHide = super.getTablePropertiesToHide();

        // With cooling disabled in the appearance characteristic, both system selectors are hidden
        // whatever the model.
        if (!AppearanceFactory.getInstance().getAppearanceCharacteristic().isCoolingEnabled()) {
            listToHide.add(getTableProperty("CoolingSystem"));
            listToHide.add(getTableProperty("HeatingSystem"));
        }
        int energyDemandType;
        TableProperty shading = this.getTableProperty("Shading");
        TableProperty heatingSystem;
        heatingSystem = this.getTableProperty("HeatingSystem");
        TableProperty coolingSystem;
        coolingSystem = this.getTableProperty("CoolingSystem");
        // Simple model: hides geometry, envelope, schedule and cooling inputs, then narrows the
        // demand inputs by EnergyDemandKnownAs.
        if (this.getTableProperty("ModelType").getInt() == BuildingModelTypes.Simple.ordinal()) {
            listToHide.add(this.getTableProperty("BuildingZoneEnhanced.OverallUvalue"));
            listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SpecificHeatDemand"));
            listToHide.add(this.getTableProperty("LengthOfBuilding"));
            listToHide.add(this.getTableProperty("WidthOfBuilding"));
            listToHide.add(this.getTableProperty("HeightofFloor"));
            listToHide.add(this.getTableProperty("BuildingOrientation"));
            listToHide.add(this.getTableProperty("EnergyApproachMethod"));
            listToHide.add(this.getTableProperty("IndoorSetPointTempHeating"));
            listToHide.add(this.getTableProperty("OperationHoursStart"));
            listToHide.add(this.getTableProperty("OperationHoursEnd"));
            listToHide.add(this.getTableProperty("ShadingTemperature"));
            listToHide.add(this.getTableProperty("HeatRecoveryGain"));
            listToHide.add(this.getTableProperty("BuildingZoneEnhanced.ThermalCapacity"));
            listToHide.add(this.getTableProperty("IndoorNightSetPointTempHeating"));
            listToHide.add(this.getTableProperty("HeatedLivingArea"));
            listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SolarHeatGainCoefficient"));
            listToHide.add(this.getTableProperty("NumberofFloors"));
            listToHide.add(this.getTableProperty("NaturalVentilation"));
            listToHide.add(this.getTableProperty("BuildingZoneEnhanced"));
            listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SpfNr"));
            // Cooling
            listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SpecificCoolingPowerDemand"));
            listToHide.add(this.getTableProperty("IndoorSetPointTempCooling"));
            listToHide.add(this.getTableProperty("IndoorNightSetPointTempCooling"));
            listToHide.add(this.getTableProperty("CoolingSystem"));
            listToHide.add(this.getTableProperty("Shading"));
            listToHide.add(this.getTableProperty("BuildingAbsences"));
            energyDemandType = this.getTableProperty("EnergyDemandKnownAs").getInt();
            // Direct demand entry: fuel and peak-power inputs are hidden, and HeatingSystem index
            // 1 hides the demand inputs as well.
            if (energyDemandType == 0) {
                listToHide.add(this.getTableProperty("FuelType"));
                listToHide.add(this.getTableProperty("AnnualFuelConsumption"));
                listToHide.add(this.getTableProperty("BurnerType"));
                listToHide.add(this.getTableProperty("AnnualOilConsumption"));
                listToHide.add(this.getTableProperty("AnnualGasConsumption"));
                listToHide.add(this.getTableProperty("AnnualPelletConsumption"));
                listToHide.add(this.getTableProperty("AnnualFireWoodConsumption"));
                listToHide.add(this.getTableProperty("AnnualElectricityConsumption"));
                listToHide.add(this.getTableProperty("MaxPowerDemand"));
                if (coolingSystem.getInt() == 0) {
                    listToHide.add(this.getTableProperty("YearlyCoolingEnergyDemand"));
                }

                if (heatingSystem.getInt() == 1) {
                    listToHide.add(this.getTableProperty("YearlyEnergyDemand"));
                    listToHide.add(this.getTableProperty("SpecificHeatingEnergyDemand"));
                    listToHide.add(this.getTableProperty("TotalHeatedLivingArea"));
                    listToHide.add(this.getTableProperty("YearlyEnergyLoss"));
                    listToHide.add(this.getTableProperty("IndoorTemperatureSetPoint"));
                    listToHide.add(this.getTableProperty("EnergyDemandKnownAs"));
                }
                if (heatingSystem.getInt() == 1 && coolingSystem.getInt() == 0) {
                    listToHide.add(this.getTableProperty("YearlyEnergyDemand"));
                    listToHide.add(this.getTableProperty("YearlyCoolingEnergyDemand"));
                    listToHide.add(this.getTableProperty("YearlyEnergyLoss"));
                    listToHide.add(this.getTableProperty("IndoorTemperatureSetPoint"));
                    listToHide.add(this.getTableProperty("EnergyDemandKnownAs"));
                }

            } else if (energyDemandType == 1) {
                // Fuel entry: direct demand and peak power are hidden, and FuelType 0..4 leaves
                // only its own consumption input visible.
                listToHide.add(this.getTableProperty("YearlyEnergyDemand"));
                listToHide.add(this.getTableProperty("YearlyCoolingEnergyDemand"));
                listToHide.add(this.getTableProperty("YearlyEnergyLoss"));
                listToHide.add(this.getTableProperty("MaxPowerDemand"));
                TableProperty fuel = this.getTableProperty("FuelType");
                if (heatingSystem.getInt() == 1) {
                    listToHide.add(this.getTableProperty("FuelType"));
                    listToHide.add(this.getTableProperty("AnnualFuelConsumption"));
                    listToHide.add(this.getTableProperty("BurnerType"));
                    listToHide.add(this.getTableProperty("AnnualOilConsumption"));
                    listToHide.add(this.getTableProperty("AnnualGasConsumption"));
                    listToHide.add(this.getTableProperty("AnnualPelletConsumption"));
                    listToHide.add(this.getTableProperty("AnnualFireWoodConsumption"));
                    listToHide.add(this.getTableProperty("AnnualElectricityConsumption"));
                    listToHide.add(this.getTableProperty("IndoorTemperatureSetPoint"));
                    listToHide.add(this.getTableProperty("EnergyDemandKnownAs"));
                    listToHide.add(this.getTableProperty("MaxPowerDemand"));
                    listToHide.add(this.getTableProperty("SpecificHeatingEnergyDemand"));
                    listToHide.add(this.getTableProperty("TotalHeatedLivingArea"));
                }
                if (fuel.getInt() == 0) {
                    listToHide.add(this.getTableProperty("AnnualGasConsumption"));
                    listToHide.add(this.getTableProperty("AnnualPelletConsumption"));
                    listToHide.add(this.getTableProperty("AnnualFireWoodConsumption"));
                    listToHide.add(this.getTableProperty("AnnualElectricityConsumption"));
                }
                if (fuel.getInt() == 1) {
                    listToHide.add(this.getTableProperty("AnnualOilConsumption"));
                    listToHide.add(this.getTableProperty("AnnualPelletConsumption"));
                    listToHide.add(this.getTableProperty("AnnualFireWoodConsumption"));
                    listToHide.add(this.getTableProperty("AnnualElectricityConsumption"));
                }
                if (fuel.getInt() == 2) {
                    listToHide.add(this.getTableProperty("AnnualOilConsumption"));
                    listToHide.add(this.getTableProperty("AnnualGasConsumption"));
                    listToHide.add(this.getTableProperty("AnnualFireWoodConsumption"));
                    listToHide.add(this.getTableProperty("AnnualElectricityConsumption"));
                }
                if (fuel.getInt() == 3) {
                    listToHide.add(this.getTableProperty("AnnualOilConsumption"));
                    listToHide.add(this.getTableProperty("AnnualGasConsumption"));
                    listToHide.add(this.getTableProperty("AnnualPelletConsumption"));
                    listToHide.add(this.getTableProperty("AnnualElectricityConsumption"));
                }
                if (fuel.getInt() == 4) {
                    listToHide.add(this.getTableProperty("AnnualOilConsumption"));
                    listToHide.add(this.getTableProperty("AnnualGasConsumption"));
                    listToHide.add(this.getTableProperty("AnnualPelletConsumption"));
                    listToHide.add(this.getTableProperty("AnnualFireWoodConsumption"));
                }
            } else {
                // Peak-power entry, reached for any EnergyDemandKnownAs other than 0 and 1: demand
                // and fuel inputs are hidden.
                listToHide.add(this.getTableProperty("YearlyEnergyDemand"));
                listToHide.add(this.getTableProperty("YearlyCoolingEnergyDemand"));
                listToHide.add(this.getTableProperty("YearlyEnergyLoss"));
                listToHide.add(this.getTableProperty("AnnualOilConsumption"));
                listToHide.add(this.getTableProperty("AnnualGasConsumption"));
                listToHide.add(this.getTableProperty("AnnualPelletConsumption"));
                listToHide.add(this.getTableProperty("AnnualFireWoodConsumption"));
                listToHide.add(this.getTableProperty("AnnualElectricityConsumption"));
                listToHide.add(this.getTableProperty("BurnerType"));
                listToHide.add(this.getTableProperty("SpecificHeatingEnergyDemand"));
                listToHide.add(this.getTableProperty("FuelType"));
                if (heatingSystem.getInt() == 1) {
                    listToHide.add(this.getTableProperty("SpecificHeatingEnergyDemand"));
                    listToHide.add(this.getTableProperty("TotalHeatedLivingArea"));
                    listToHide.add(this.getTableProperty("MaxPowerDemand"));
                    listToHide.add(this.getTableProperty("IndoorTemperatureSetPoint"));
                    listToHide.add(this.getTableProperty("EnergyDemandKnownAs"));
                }
            }
        } else {
            // Comprehensive model: all Simple demand inputs are hidden, then envelope and setpoint
            // inputs are hidden or shown by shading, approach method, HeatingSystem and
            // CoolingSystem, in that order.
            listToHide.add(this.getTableProperty("YearlyEnergyDemand"));
            listToHide.add(this.getTableProperty("YearlyCoolingEnergyDemand"));
            listToHide.add(this.getTableProperty("YearlyEnergyLoss"));
            listToHide.add(this.getTableProperty("IndoorTemperatureSetPoint"));
            listToHide.add(this.getTableProperty("EnergyDemandKnownAs"));
            listToHide.add(this.getTableProperty("FuelType"));
            listToHide.add(this.getTableProperty("AnnualOilConsumption"));
            listToHide.add(this.getTableProperty("AnnualGasConsumption"));
            listToHide.add(this.getTableProperty("AnnualPelletConsumption"));
            listToHide.add(this.getTableProperty("AnnualFireWoodConsumption"));
            listToHide.add(this.getTableProperty("AnnualElectricityConsumption"));
            listToHide.add(this.getTableProperty("TotalHeatedLivingArea"));
            listToHide.add(this.getTableProperty("SpecificHeatingEnergyDemand"));
            listToHide.add(this.getTableProperty("MaxPowerDemand"));
            listToHide.add(this.getTableProperty("BurnerType"));
            // Shading index 1 hides the shading temperature, matching terminateTimestep, where
            // index 0 applies shading.
            if (shading.getInt() == 1) {
                listToHide.add(this.getTableProperty("ShadingTemperature"));
            }
            TableProperty energyApproachMethod = this.getTableProperty("EnergyApproachMethod");

            // Approach 1 hides the overall U value and approach 0 the specific heat demand, the
            // same split initialiseSimulation uses to choose its UA formula.
            if (energyApproachMethod.getInt() == 1) {
                listToHide.add(this.getTableProperty("BuildingZoneEnhanced.OverallUvalue"));
            } else {
                listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SpecificHeatDemand"));
                // Cooling
                listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SpecificCoolingPowerDemand"));
            }
            // HeatingSystem 1 shows the cooling inputs by removing one hidden copy each, and hides
            // the heating setpoints.
            if (heatingSystem.getInt() == 1) {
                listToHide.remove(this.getTableProperty("BuildingZoneEnhanced.SpecificCoolingPowerDemand"));
                listToHide.remove(this.getTableProperty("IndoorSetPointTempCooling"));
                listToHide.remove(this.getTableProperty("IndoorNightSetPointTempCooling"));

                listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SpecificHeatDemand"));
                listToHide.add(this.getTableProperty("IndoorSetPointTempHeating"));
                listToHide.add(this.getTableProperty("IndoorNightSetPointTempHeating"));

                if (energyApproachMethod.getInt() == 1) {
                    listToHide.add(this.getTableProperty("BuildingZoneEnhanced.OverallUvalue"));
                } else {
                    listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SpecificHeatDemand"));
                    // Cooling
                    listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SpecificCoolingPowerDemand"));
                }
            }
            if (coolingSystem.getInt() == 0) {
                listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SpecificCoolingPowerDemand"));
                listToHide.add(this.getTableProperty("IndoorSetPointTempCooling"));
                listToHide.add(this.getTableProperty("IndoorNightSetPointTempCooling"));
                if (energyApproachMethod.getInt() == 1) {
                    listToHide.add(this.getTableProperty("BuildingZoneEnhanced.OverallUvalue"));
                } else {
                    listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SpecificCoolingPowerDemand"));
                    listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SpecificHeatDemand"));
                }
            }
            // HeatingSystem 0 hides the cooling inputs and shows the heating ones again; each
            // remove undoes one earlier add.
            if (heatingSystem.getInt() == 0) {
                listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SpecificCoolingPowerDemand"));
                listToHide.add(this.getTableProperty("IndoorSetPointTempCooling"));
                listToHide.add(this.getTableProperty("IndoorNightSetPointTempCooling"));
                listToHide.remove(this.getTableProperty("BuildingZoneEnhanced.SpecificHeatDemand"));
                listToHide.remove(this.getTableProperty("IndoorSetPointTempHeating"));
                listToHide.remove(this.getTableProperty("IndoorNightSetPointTempHeating"));
                if (energyApproachMethod.getInt() == 1) {
                    listToHide.add(this.getTableProperty("BuildingZoneEnhanced.OverallUvalue"));
                } else {
                    listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SpecificHeatDemand"));
                    // Cooling
                    listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SpecificCoolingDemand"));
                }
            }
            // CoolingSystem 1 shows the cooling inputs after earlier blocks may have hidden them.
            if (coolingSystem.getInt() == 1) {
                listToHide.remove(this.getTableProperty("BuildingZoneEnhanced.SpecificCoolingPowerDemand"));
                listToHide.remove(this.getTableProperty("IndoorSetPointTempCooling"));
                listToHide.remove(this.getTableProperty("IndoorNightSetPointTempCooling"));
                if (energyApproachMethod.getInt() == 1) {
                    listToHide.add(this.getTableProperty("BuildingZoneEnhanced.OverallUvalue"));
                } else {
                    listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SpecificCoolingPowerDemand"));
                    listToHide.add(this.getTableProperty("BuildingZoneEnhanced.SpecificHeatDemand"));
                }
            }
            listToHide.add(this.getTableProperty("(TimePeriods)BuildingAbsences.SpfNr"));
        }

        return listToHide;
    }

    public BuildingModelTypes getBuildingModelType() {
        return this.mModelType;
    }

    /**
     * Adjusts how result series are displayed, turns latched deficits into warnings, and drops all
     * proxies so the next build links partners afresh.
     */
    @Override
    public void terminateSimulation() {
        this.mHeatSpecificEnergyDemand.setShowMinMax(false);
        this.mHeatSpecificEnergyDemand.setTimeAverage(false);
        this.mBuildingAbsences.setShowMinMax(false);
        this.mEnergyLoss.setShowMinMax(false);
        switch (this.mModelType) {
            case Comprehensive:
                this.mHeatingEnergyDemand.setShowMinMax(false);
                this.mHeatingEnergyDemand.setTimeAverage(false);
                this.mSetPointTemperature.setShowMinMax(false);
                this.mSetPointTemperature.setTimeAverage(false);
                this.mCoolingEnergyDemand.setShowMinMax(false);
                this.mCoolingEnergyDemand.setTimeAverage(false);
                this.mCoolingSpecificEnergyDemand.setShowMinMax(false);
                this.mCoolingSpecificEnergyDemand.setTimeAverage(false);
                this.mCoolingSetpointtemperature.setTimeAverage(false);
                this.mCoolingSetpointtemperature.setShowMinMax(false);

                this.mHeatSpecificEnergyDemand.setShortName("Qdem");
                this.mEnergyDeficit.setTimeAverage(false);
                this.mHeatingEnergyFromTerminal.setShowMinMax(false);
                this.mCoolingEnergyFromTerminal.setShowMinMax(false);
                this.mCoolingEnergyDeficit.setShowMinMax(false);
                this.mCoolingEnergyDeficit.setTimeAverage(false);

                this.mEnergyFromConvector.setShortName("");

                break;
            case Simple:
                this.mHeatingEnergyDemand.setShowMinMax(false);
                break;
            default:
        }
        // Heating and cooling latches each add one warning; the Simple model never sets the
        // cooling latch, so only its heating latch is checked.
        switch (this.mModelType) {
            case Comprehensive:
                if (this.mEnergyDemandNotMet) {
                    mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.SystemIsUnderSize, this));
                }

                if (this.mCoolingEnergyDemandNotMet) {
                    mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.CoolingSystemIsUnderSize, this));
                }
                break;

            case Simple:
                if (this.mEnergyDemandNotMet) {
                    mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.SystemIsUnderSize, this));
                }
                break;
            default:
        }
        this.mEnergyFlowProxys = new ArrayList<>();
    }

    @Override
    public ArrayList<EnergyFlowProxy> getEnergyFlowProxys() {
        return this.mEnergyFlowProxys;
    }

    @Override
    public float getTemperature() {
        return this.mZoneTemperature;

    }

    /**
     * Exchange with this zone at the given temperature: coefficient × (zone − pTemperature),
     * positive when the zone is warmer; coefficient 200, zone 20 and 50 give −6000.
     */
    @Override
    public float getPower(float pTemperature, float pCoefficient) {
        return pCoefficient * (this.mZoneTemperature - pTemperature);
    }

    @Override
    public EnergyFlow.EnergyFlowType getType() {
        return EnergyFlow.EnergyFlowType.BuildingZoneEnhanced;
    }

    @Override
    public float getArea() {
        return this.mTotalConvectorsArea;
    }

    @Override
    public float getUValue() {
        return this.mHT;
    }

    @Override
    public float getInspectionPower() {
        return this.mInspectionPower;
    }

    @Override
    public float getDeltaT() {
        return this.mDeltaT;
    }

    /**
     * Day heating setpoint as last read, by the constructor or by Comprehensive initialisation.
     */
    @Override
    public float getBuildingHeatingSetpointTemp() {
        return this.mDaySetPointTemperature;
    }

    /**
     * Assigned only by Comprehensive initialisation; 0 on a newly created element run as Simple.
     */
    @Override
    public float getBuildingSurfaceArea() {
        return this.mBuildingSurfaceArea;
    }

    @Override
    public float getNumberOfModules() {
        return this.mNumberOfModules;
    }

    @Override
    public float getUAValue() {
        return this.mUAValue;
    }

    /**
     * Always 0; the zone's demand and deficit reach terminals through their own EnergyDemand and
     * EnergyDeficit properties in terminateTimestep.
     */
    @Override
    public float getBuildingEnergyDemand() {
        return 0;
    }

    @Override
    public float getBuildingEnergyDeficit() {
        return 0;
    }

    /**
     * Mode merged during the latest terminateTimestep; null until a step has seen an inside
     * terminal.
     */
    public Convector.FanCoilOperationMode getOperationMode() {
        return this.mFanCoilOpMode;
    }

    public DisplayProperty getEnergyDeficit() {
        return this.mEnergyDeficit;
    }

    /**
     * One label at position 50,50 showing the zone temperature at the given step.
     */
    @Override
    public List<LabelData> collectAnalyseSimulationData(int aVisibleTimestep) {
        List<LabelData> tList = new ArrayList<>();
        tList.add(new LabelData(50, 50, this.mTemperature, aVisibleTimestep));
        return tList;
    }

    /**
     * Restores state after deserialization: recreates the transient proxy list, recreates result
     * properties absent from the saved object, applies current names and reconnects fields to
     * matching list entries. Renaming runs before the final cleanup, so an entry renamed from
     * Specific_Energy_Demand or EnergyDemand keeps its data and escapes removal.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        this.mEnergyFlowProxys = new ArrayList<>();

        if (this.mUsefulGain == null) {
            this.mUsefulGain = new DisplayProperty("Useful_Gain", "W", this);
        }
        // A null mSolarGain is taken to mean the whole group of early result properties is absent,
        // so all of them are recreated together.
        if (this.mSolarGain == null) {
            this.mSolarGain = new DisplayProperty("SolarGain_Through_Window", "W", this);
            this.mEnergyFromConvector = new DisplayProperty("Energy_From_Convector", "W", this);
            this.mTranssmissionlosses = new DisplayProperty("Energylosses_Through_Envelope", "W", this);
            this.mVentilationlosses = new DisplayProperty("Ventilationlosses", "W", this);
            this.mInfiltrationLosses = new DisplayProperty("Infiltrationlosses", "W", this);
            this.mInternalHeatGain = new DisplayProperty("InternalHeatGain", "W", this);
            this.mSetPointTemperature = new DisplayProperty("Indoor_Setpoint_Temperature", "°C", this);
            this.mEnergyDeficit = new DisplayProperty("EnergyDeficit", "Qdef", "W", this);
            this.mEnergyDeficit.setTimeAverage(false);
        }

        if (this.mEnergyFromConvector != null) {
            this.mEnergyFromConvector.setShortName("");
        }

        if (this.mEnergyDeficit != null) {
            this.mEnergyDeficit.setShortName("Qdef");
            this.mEnergyDeficit.setTimeAverage(false);
        }

        if (this.mTranssmissionlosses != null && this.mTranssmissionlosses.getName().equalsIgnoreCase("Energylosses_To_Ambient")) {
            this.mTranssmissionlosses.setName("Energylosses_Through_Envelope");
        }

        // An entry already under the current name wins; the next loop renames an earlier-named
        // entry only when the field is still null.
        for (DisplayProperty aDP : this.mDisplayPropertyList) {
            if (aDP.getName().equalsIgnoreCase("Heating_Specific_Energy_Demand") && this.mHeatSpecificEnergyDemand == null) {
                this.mHeatSpecificEnergyDemand = aDP;
            }
            if (aDP.getName().equalsIgnoreCase("Heating_Energy_Demand") && this.mHeatingEnergyDemand == null) {
                this.mHeatingEnergyDemand = aDP;
            }
        }

        for (DisplayProperty aDP : this.mDisplayPropertyList) {
            if (aDP.getName().equalsIgnoreCase("Specific_Energy_Demand") && this.mHeatSpecificEnergyDemand == null) {
                aDP.setName("Heating_Specific_Energy_Demand");
                this.mHeatSpecificEnergyDemand = aDP;
            }
            if (aDP.getName().equalsIgnoreCase("EnergyDemand") && this.mHeatingEnergyDemand == null) {
                aDP.setName("Heating_Energy_Demand");
                this.mHeatingEnergyDemand = aDP;
            }
        }

        // Fallback after matching: a field still null gets a fresh property.
        if (this.mHeatSpecificEnergyDemand == null) {
            this.mHeatSpecificEnergyDemand = new DisplayProperty("Heating_Specific_Energy_Demand", "Qdem", "W/m2", this);
            this.mHeatSpecificEnergyDemand.setTimeAverage(false);
        }

        if (this.mEnergyLoss == null) {
            this.mEnergyLoss = new DisplayProperty("Total_Energy_Loss", "W", this);
        } else if (this.mEnergyLoss.getName().equalsIgnoreCase("EnergyLosses_SetPoint")) {
            this.mEnergyLoss.setName("Total_Energy_Loss");
        }

        if (this.mAvailability == null) {
            this.mAvailability = new DisplayProperty("Availability", "ε", "%", this);
        }

        if (this.mAvailability != null) {
            this.mAvailability.setShortName("ε");
        }
        if (this.mEnergyDeficit != null && this.mEnergyDeficit.getName().equalsIgnoreCase("Energy Deficit")) {
            this.mEnergyDeficit.setName("EnergyDeficit");
        }

        // Objects saved without a model type open as Comprehensive.
        if (this.mModelType == null) {
            this.mModelType = BuildingModelTypes.Comprehensive;
        }

        if (this.mHeatingEnergyDemand == null) {
            this.mHeatingEnergyDemand = new DisplayProperty("Heating_Energy_Demand", "Qdem", "W", this);
        } else {
            this.mHeatingEnergyDemand.setShortName("Qdem");
        }

        if (this.mIndoorHumidity == null) {
            this.mIndoorHumidity = new DisplayProperty("Indoor_Relative_Humidity", "RH", "%", this);
        }

        if (this.mCoolingEnergyDemand == null) {
            this.mCoolingEnergyDemand = new DisplayProperty("Cooling_Energy_Demand", "Qdem", "W", this);
        }

        if (this.mCoolingSpecificEnergyDemand == null) {
            this.mCoolingSpecificEnergyDemand = new DisplayProperty("Cooling_Specific_Energy_Demand", "Qdem", "W/m2", this);
        }

        if (this.mCoolingEnergyDemand != null) {
            this.mCoolingEnergyDemand.setShortName("Qdem");
        }

        if (this.mCoolingSetpointtemperature == null) {
            this.mCoolingSetpointtemperature = new DisplayProperty("Cooling_Setpoint_Temperature", "°C", this);
        }

        if (this.mBuildingAbsences == null) {
            this.mBuildingAbsences = new DisplayProperty("BuildingAbsences", "%", this);
            this.mBuildingAbsences.setInput(false);
            this.mBuildingAbsences.setAnalog(false);
        }

        if (this.mHeatingEnergyFromTerminal == null) {
            this.mHeatingEnergyFromTerminal = new DisplayProperty("Heating_Energy_From_Terminal", "Quse", "W", this);
            this.mHeatingEnergyFromTerminal.setTimeAverage(false);
            this.mHeatingEnergyFromTerminal.setShowMinMax(false);
        }

        if (this.mCoolingEnergyFromTerminal == null) {
            this.mCoolingEnergyFromTerminal = new DisplayProperty("Cooling_Energy_From_Terminal", "Quse", "W", this);
            this.mCoolingEnergyFromTerminal.setTimeAverage(false);
            this.mCoolingEnergyFromTerminal.setShowMinMax(false);
        }

        if (this.mCoolingEnergyDeficit == null) {
            this.mCoolingEnergyDeficit = new DisplayProperty("Cooling_Energy_Deficit", "Qdefcooling", "W", this);
            this.mCoolingEnergyDeficit.setTimeAverage(false);
            this.mCoolingEnergyDeficit.setShowMinMax(false);
        }
        // The unit is set to % while keeping the scale already stored.
        this.mBuildingAbsences.getFloatProperty().setUnit("%", this.mBuildingAbsences.getFloatProperty().getScale());

        // Remove display properties of older versions
        List<DisplayProperty> list = new ArrayList<>();
        // Entries with earlier names are collected first and removed afterwards, so the display
        // list is not modified while being iterated.
        for (DisplayProperty dp : this.getDisplayPropertyList()) {
            if (dp.getName().equalsIgnoreCase("Useful_SolarGain") || dp.getName().equalsIgnoreCase("SolarGain_Horizontal")
                    || dp.getName().equalsIgnoreCase("Specific_Energy_Demand") || dp.getName().equalsIgnoreCase("EnergyDemand")) {
                list.add(dp);
            }
        }
        if (list.size() > 0) {
            Iterator<DisplayProperty> iter = list.iterator();
            while (iter.hasNext()) {
                this.getDisplayPropertyList().remove(iter.next());
            }
        }
    }

    /**
     * Availability of this element follows the building flag of the appearance characteristic.
     */
    @Override
    public boolean isUsableWithCurrentVersion() {
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isBuildingEnabled();

    }

    public DisplayProperty getSolarGain() {
        return this.mSolarGain;
    }

    public DisplayProperty getUsefulGain() {
        return this.mUsefulGain;
    }

    public DisplayProperty getHeatingEnergyFromTerminal() {
        return this.mHeatingEnergyFromTerminal;
    }

    public DisplayProperty getCoolingEnergyFromTerminal() {
        return this.mCoolingEnergyFromTerminal;
    }

    public DisplayProperty getEnergyFromConvector() {
        return this.mEnergyFromConvector;
    }

    /**
     * Returns 2, the same value as mYearlyLossMinimumFactor.
     */
    public float getYearlyLossMinimumFactor() {
        return 2;
    }

    /**
     * Returns the UA from the latest initialiseSimulation, or 0 for NotSpecified.
     */
    public float getBuildingUAValue() {
        switch (this.mModelType) {
            case Comprehensive:
                return this.mEstimatedUA;
            case Simple:
                return this.mUA1;
            default:
                return 0;
        }
    }

    /**
     * Estimates heating power straight from table values, without a run: |setpoint − exterior| ×
     * UA. With 20 °C, −10 °C and UA 324 W/K the result is 9720 W.
     */
    public float getEstimatedHeatingPowerDemand(float pExteriorTemperature, float[] pTemperatures) {
        return Math.abs(getFloatBaseUnit(this.mModelType == BuildingModelTypes.Simple ? "IndoorTemperatureSetPoint" : "IndoorSetPointTempHeating") - pExteriorTemperature) * getBuildingUAValue(pExteriorTemperature, pTemperatures);
    }

    /**
     * Recomputes the UA from table values with pExteriorTemperature as design temperature,
     * mirroring initialiseSimulation. For approach 0 the ventilation and infiltration terms are
     * proportional to the temperature difference, so dividing it back out makes the result
     * independent of pExteriorTemperature, unless the difference is 0.
     */
    private float getBuildingUAValue(float pExteriorTemperature, float[] pTemperatures) {
        switch (this.mModelType) {
            case Comprehensive:
                float zoneTemperature = getFloatBaseUnit("IndoorSetPointTempHeating");
                float buildingArea = getFloatBaseUnit("LengthOfBuilding") * getFloatBaseUnit("WidthOfBuilding");
                float noOfFloors = getFloatBaseUnit("NumberofFloors");
                float heightOfFloor = getFloatBaseUnit("HeightofFloor");
                float sArea = (2 * buildingArea + 2 * (getFloatBaseUnit("LengthOfBuilding") + getFloatBaseUnit("WidthOfBuilding")) * heightOfFloor) * noOfFloors;
                float airDensity = 1.200f; //kg/m3
                float airSpecificHeat = 1000f; // J/kgK
                float ventilationlossesCons = buildingArea * heightOfFloor * noOfFloors * getFloatBaseUnit("BuildingZoneEnhanced.ACH") / 3600 * airDensity * airSpecificHeat * (zoneTemperature - pExteriorTemperature) * (1 - getFloatBaseUnit("HeatRecoveryGain"));
                float infiltrationLosses = buildingArea * heightOfFloor * noOfFloors * getFloatBaseUnit("BuildingZoneEnhanced.Infiltration") / 3600 * airDensity * airSpecificHeat * (zoneTemperature - pExteriorTemperature);
                if (getTableProperty("EnergyApproachMethod").getInt() == 0) {
                    return getFloatBaseUnit("BuildingZoneEnhanced.OverallUValue") * sArea + (ventilationlossesCons + infiltrationLosses) / (zoneTemperature - pExteriorTemperature);
                }
                // Approach 1: specific heat demand × total floor area / temperature difference,
                // e.g. 50 × 160 / 30 ≈ 267 W/K.
                return getFloatBaseUnit("BuildingZoneEnhanced.SpecificHeatDemand") * buildingArea * noOfFloors / (zoneTemperature - pExteriorTemperature);
            case Simple:
                float tdiff = getTemperatureDifference(pTemperatures);
                // Simple model: 1000 × yearly loss / degree-hours of pTemperatures, and 0 when no
                // hour is below the setpoint.
                return tdiff != 0 ? 1000 * getYearlyLoss(pExteriorTemperature, pTemperatures) / tdiff : 0;
            default:
                return 0;
        }
    }

    /**
     * Sums setpoint − temperature over hours colder than IndoorTemperatureSetPoint; setpoint 20
     * with 15, 22 and 18 gives 5 + 0 + 2 = 7.
     */
    private float getTemperatureDifference(float[] pTemperatures) {
        float temperatureDifference = 0;
        float setPointTemperature = getFloatBaseUnit("IndoorTemperatureSetPoint");
        for (int i = 0; i < pTemperatures.length; i++) {
            float diff = setPointTemperature - pTemperatures[i];
            if (diff < 0) {
                diff = 0;
            }
            temperatureDifference += diff;
        }
        return temperatureDifference;
    }

    /**
     * Yearly loss for the estimate by EnergyDemandKnownAs: 0 reads YearlyEnergyLoss as stored,
     * without the twice-demand floor of initialiseSimulation; 1 uses three times the fuel-derived
     * demand; 2 sums each hour's ramp demand × loss ratio / 1000; any other index returns 0.
     */
    private float getYearlyLoss(float pExteriorTemperature, float[] pTemperatures) {
        float yearlyLoss = 0;
        if (this.getTableProperty("EnergyDemandKnownAs").getInt() == 0) {
            yearlyLoss = getFloatBaseUnit("YearlyEnergyLoss");
        } else if (this.getTableProperty("EnergyDemandKnownAs").getInt() == 1) {
            float burnerEfficiency;
            if (this.getTableProperty("BurnerType").getInt() == 0) {
                burnerEfficiency = 0.85f;
            } else {
                burnerEfficiency = 0.6f;
            }
            TableProperty fuel = this.getTableProperty("FuelType");
            if (fuel.getInt() == 0) {
                yearlyLoss = 3 * getFloatBaseUnit("AnnualOilConsumption") * 35997 / 3600 * burnerEfficiency;
            }
            if (fuel.getInt() == 1) {
                yearlyLoss = 3 * getFloatBaseUnit("AnnualGasConsumption") * 37800 / 3600 * burnerEfficiency;
            }
            if (fuel.getInt() == 2) {
                yearlyLoss = 3 * getFloatBaseUnit("AnnualPelletConsumption") * 18000 / 3600 * burnerEfficiency;
            }
            if (fuel.getInt() == 3) {
                yearlyLoss = 3 * getFloatBaseUnit("AnnualFireWoodConsumption") * 15000 / 3600 * burnerEfficiency;
            }
            if (fuel.getInt() == 4) {
                yearlyLoss = 3 * getFloatBaseUnit("AnnualElectricityConsumption");
            }
        } else if (this.getTableProperty("EnergyDemandKnownAs").getInt() == 2) {
            float wartemp = 25f;
            float setPointTemperature = getFloatBaseUnit("IndoorTemperatureSetPoint");
            float maxPower = getFloatBaseUnit("MaxPowerDemand");
            float wartemp_ = setPointTemperature - 3;
            float livingArea = getFloatBaseUnit("TotalHeatedLivingArea");
            float lossDemandRatio = 0;
            // Same bands as initialiseSimulation; a zero living area gives infinite power per
            // area, which falls in the 2.5 band, or NaN when peak power is also 0, which matches
            // no band and leaves the ratio 0.
            if (maxPower / livingArea <= 30) {
                lossDemandRatio = 7;
            } else if (maxPower / livingArea <= 55) {
                lossDemandRatio = 4;
            } else if (maxPower / livingArea > 55) {
                lossDemandRatio = 2.5f;
            }
            for (int i = 0; i < pTemperatures.length; i++) {
                float value = pTemperatures[i];
                float hourlyDemand;
                // pExteriorTemperature takes the role the meteo minimum plays in
                // initialiseSimulation: an hour within 2 K of it gets full peak power.
                if (Math.abs(value - pExteriorTemperature) < 2) {
                    hourlyDemand = maxPower;
                } else if (value < wartemp_ && value > pExteriorTemperature) {
                    hourlyDemand = (maxPower / (pExteriorTemperature - wartemp_) * (value - pExteriorTemperature) + maxPower) / 1.3f;
                } else {
                    hourlyDemand = 0;
                }
                // Each hour adds demand × ratio / 1000, the same loss total initialiseSimulation
                // builds for EnergyDemandKnownAs 2.
                yearlyLoss += hourlyDemand * lossDemandRatio / 1000;
            }
        }
        return yearlyLoss;
    }

    // <editor-fold defaultstate="collapsed" desc="Inner Class Definitions">
    public static enum BuildingModelTypes {

        /**
         * The ModelType table integer indexes these constants by ordinal, so reordering them
         * changes which model a stored index selects; NotSpecified makes actualise throw.
         */
        Comprehensive,
        Simple,
        NotSpecified;
    }
    // </editor-fold>
}
