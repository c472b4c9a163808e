/*
 * Exposes a building-zone variant to the wizard as a set of editable TableProperty objects and
 * turns them into heating estimates. init casts the element to BuildingZoneEnhanced and fetches
 * each property from it. save(BuildingZoneEnhanced) copies all of the properties, including the
 * id, onto any building and then actualises it. The estimator methods reuse that overload: they
 * save into a fresh BuildingZoneEnhanced, so derived values such as the specific heating demand or
 * the peak power come out without touching the wrapped variant. The model type and
 * EnergyDemandKnownAs decide which inputs feed the area and yearly-demand estimates.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.BuildingZoneEnhanced;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBuildingZoneEnhanced;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.util.logging.Logger;

public class BuildingZoneEnhancedAdapter extends Adapter implements VariantAdapter, WizardBuildingZoneEnhanced {
    static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.Model.Adapters.BurnerAdapter");

    private BuildingZoneEnhanced mVariantBuildingZoneEnhanced;

    /**
     * ModelType and EnergyDemandKnownAs are read and written as ints; the estimators compare
     * ModelType with the ordinal of BuildingModelTypes.Simple and compare EnergyDemandKnownAs with
     * 0 and 1.
     */
    private TableProperty mModelType;
    private TableProperty mEnergyDemandKnownAs;
    /**
     * Unlike the other properties, this one is built in init from the long under "<name>.Id"
     * rather than fetched by getTableProperty.
     */
    private TableProperty mId;
    private TableProperty mLengthofBuilding;
    private TableProperty mWidthOfBuilding;
    private TableProperty mNumberOfFloors;
    private TableProperty mIndoorSetPointTempHeating;
    private TableProperty mHeatedLivingArea;
    private TableProperty mYearlyEnergyDemand;
    private TableProperty mYearlyEnergyLoss;
    /**
     * FuelType and BurnerType are copied as ints in save, not as base-unit floats.
     */
    private TableProperty mFuelType;
    private TableProperty mBurnerType;
    private TableProperty mAnnualOilConsumption;
    private TableProperty mAnnualGasConsumption;
    private TableProperty mAnnualPelletConsumption;
    private TableProperty mAnnualFireWoodConsumption;
    private TableProperty mAnnualElectricityConsumption;
    private TableProperty mMaxPowerDemand;
    private TableProperty mTotalHeatedLivingArea;
    private TableProperty mIndoorTemperatureSetPoint;

    public BuildingZoneEnhancedAdapter(TemplateWizardModel model) {
        super(model);
    }

    @Override
    public void init(VariantElement buildingZoneEnhancedElement) {

        // Throws ClassCastException for any element that is not a BuildingZoneEnhanced.
        mVariantBuildingZoneEnhanced = (BuildingZoneEnhanced)buildingZoneEnhancedElement;

        mModelType = mVariantBuildingZoneEnhanced.getTableProperty("ModelType");
        mEnergyDemandKnownAs = mVariantBuildingZoneEnhanced.getTableProperty("EnergyDemandKnownAs");

        mId = new TableProperty(getName(), mVariantBuildingZoneEnhanced.getLong(getName() + ".Id") );
        mLengthofBuilding = mVariantBuildingZoneEnhanced.getTableProperty("LengthOfBuilding");
        mWidthOfBuilding = mVariantBuildingZoneEnhanced.getTableProperty("WidthOfBuilding");
        // The key is spelled "NumberofFloors" here and in save, so both places must change
        // together.
        mNumberOfFloors = mVariantBuildingZoneEnhanced.getTableProperty("NumberofFloors");
        mIndoorSetPointTempHeating = mVariantBuildingZoneEnhanced.getTableProperty("IndoorSetPointTempHeating");
        mHeatedLivingArea = mVariantBuildingZoneEnhanced.getTableProperty("HeatedLivingArea");
        mYearlyEnergyDemand = mVariantBuildingZoneEnhanced.getTableProperty("YearlyEnergyDemand");
        mYearlyEnergyLoss = mVariantBuildingZoneEnhanced.getTableProperty("YearlyEnergyLoss");
        mFuelType = mVariantBuildingZoneEnhanced.getTableProperty("FuelType");
        mBurnerType = mVariantBuildingZoneEnhanced.getTableProperty("BurnerType");
        mAnnualOilConsumption = mVariantBuildingZoneEnhanced.getTableProperty("AnnualOilConsumption");
        mAnnualGasConsumption = mVariantBuildingZoneEnhanced.getTableProperty("AnnualGasConsumption");
        mAnnualPelletConsumption = mVariantBuildingZoneEnhanced.getTableProperty("AnnualPelletConsumption");
        mAnnualFireWoodConsumption = mVariantBuildingZoneEnhanced.getTableProperty("AnnualFireWoodConsumption");
        mAnnualElectricityConsumption = mVariantBuildingZoneEnhanced.getTableProperty("AnnualElectricityConsumption");
        mMaxPowerDemand = mVariantBuildingZoneEnhanced.getTableProperty("MaxPowerDemand");
        mIndoorTemperatureSetPoint = mVariantBuildingZoneEnhanced.getTableProperty("IndoorTemperatureSetPoint");
        mTotalHeatedLivingArea = mVariantBuildingZoneEnhanced.getTableProperty("TotalHeatedLivingArea");
    }


    /**
     * Copies every property into the given building and then actualises it so its derived values
     * follow the inputs; save() passes the wrapped variant, and the estimators pass throwaway
     * objects.
     */
    public void save(BuildingZoneEnhanced building) {

        // Selection values go in as ints, while measured quantities are read with getFloatBaseUnit
        // and written with setFloatBaseUnit, so both sides stay in base units.
        building.setInt("ModelType", mModelType.getInt()) ;
        building.setInt("EnergyDemandKnownAs", mEnergyDemandKnownAs.getInt()) ;

        // The id goes back under the element's bare name.
        building.setLong(getName(), mId.getLong());
        building.setFloatBaseUnit("LengthOfBuilding", mLengthofBuilding.getFloatBaseUnit());
        building.setFloatBaseUnit("WidthOfBuilding", mWidthOfBuilding.getFloatBaseUnit());
        building.setFloatBaseUnit("NumberofFloors", mNumberOfFloors.getFloatBaseUnit());
        building.setFloatBaseUnit("IndoorSetPointTempHeating", mIndoorSetPointTempHeating.getFloatBaseUnit());
        building.setFloatBaseUnit("HeatedLivingArea", mHeatedLivingArea.getFloatBaseUnit());
        building.setFloatBaseUnit("YearlyEnergyDemand", mYearlyEnergyDemand.getFloatBaseUnit());
        building.setFloatBaseUnit("YearlyEnergyLoss", mYearlyEnergyLoss.getFloatBaseUnit());
        building.setInt("FuelType", mFuelType.getInt());
        building.setInt("BurnerType", mBurnerType.getInt());
        building.setFloatBaseUnit("AnnualOilConsumption", mAnnualOilConsumption.getFloatBaseUnit());
        building.setFloatBaseUnit("AnnualGasConsumption", mAnnualGasConsumption.getFloatBaseUnit());
        building.setFloatBaseUnit("AnnualPelletConsumption", mAnnualPelletConsumption.getFloatBaseUnit());
        building.setFloatBaseUnit("AnnualFireWoodConsumption", mAnnualFireWoodConsumption.getFloatBaseUnit());
        building.setFloatBaseUnit("AnnualElectricityConsumption", mAnnualElectricityConsumption.getFloatBaseUnit());
        building.setFloatBaseUnit("MaxPowerDemand", mMaxPowerDemand.getFloatBaseUnit());
        building.setFloatBaseUnit("IndoorTemperatureSetPoint", mIndoorTemperatureSetPoint.getFloatBaseUnit());
        building.setFloatBaseUnit("TotalHeatedLivingArea", mTotalHeatedLivingArea.getFloatBaseUnit());


        // A ValidationUserException from actualise is logged at info level with its stack trace
        // and is not rethrown, so save still completes for incomplete input.
        try {
            building.actualise();
        } catch (ValidationUserException e) {
            sLog.info("Failure on actualising BuildingZoneEnhanced: "+ Swinger.getStackTraceString(e));
        }
    }

    /**
     * Writes the editable values back onto the wrapped variant itself.
     */
    @Override
    public void save() {
        save(mVariantBuildingZoneEnhanced);
    }

    @Override
    public TableProperty getModelType() {
        return mModelType;
    }

    @Override
    public TableProperty getId() {
        return mId;
    }

    @Override
    public String getCatalogFilterStatement() {
        return mVariantBuildingZoneEnhanced.getCatalogFilterStatement(getName());
    }


    @Override
    public String getDescription() {
        return mVariantBuildingZoneEnhanced.getString("Description");
    }


    @Override
    public String getName() {
        return  mVariantBuildingZoneEnhanced.getName();
    }


    @Override
    public TableProperty getHeatedLivingArea() {
        return mHeatedLivingArea;
    }

    @Override
    public TableProperty getIndoorSetPointTempHeating() {
        return mIndoorSetPointTempHeating;
    }

    @Override
    public TableProperty getIndoorTemperatureSetPoint() {
        return mIndoorTemperatureSetPoint;
    }

    @Override
    public TableProperty getLengthofBuilding() {
        return mLengthofBuilding;
    }

    @Override
    public TableProperty getNumberOfFloors() {
        return mNumberOfFloors;
    }

    @Override
    public TableProperty getWidthOfBuilding() {
        return mWidthOfBuilding;
    }

    @Override
    public TableProperty getYearlyEnergyDemand() {
        return mYearlyEnergyDemand;
    }

    @Override
    public TableProperty getYearlyEnergyLoss() {
        return mYearlyEnergyLoss;
    }

    @Override
    public TableProperty getAnnualElectricityConsumption() {
        return mAnnualElectricityConsumption;
    }

    @Override
    public TableProperty getAnnualFireWoodConsumption() {
        return mAnnualFireWoodConsumption;
    }

    @Override
    public TableProperty getAnnualGasConsumption() {
        return mAnnualGasConsumption;
    }

    @Override
    public TableProperty getAnnualOilConsumption() {
        return mAnnualOilConsumption;
    }

    @Override
    public TableProperty getAnnualPelletConsumption() {
        return mAnnualPelletConsumption;
    }

    @Override
    public TableProperty getEnergyDemandKnownAs() {

        return mEnergyDemandKnownAs;
    }

    @Override
    public TableProperty getFuelType() {
        return mFuelType;
    }

    @Override
    public TableProperty getBurnerType() {
        return mBurnerType;
    }

    @Override
    public TableProperty getMaxPowerDemand() {
        return mMaxPowerDemand;
    }

    @Override
    public TableProperty getTotalHeatedLivingArea() {
        return mTotalHeatedLivingArea;
    }

    @Override
    public String[] getBurnerTypeOptions() {
        // Returns the labels New and Old, in that order, after passing them through Trans.v.
        return Trans.v(new String[]{"New", "Old"});
    }

    @Override
    public String[] getFuelTypeOptions() {
        // Returns the labels Oil, Gas, Pellet, FireWood and Electricity, in that order, passed
        // through Trans.v.
        return Trans.v(new String[]{"Oil", "Gas", "Pellet","FireWood","Electricity"});
    }


    @Override
    public float getEstimatorHeatedArea(){
        // For the Simple model, every EnergyDemandKnownAs value yields TotalHeatedLivingArea; any
        // other model type yields HeatedLivingArea.
        if( getModelType().getInt()== BuildingZoneEnhanced.BuildingModelTypes.Simple.ordinal()) {
            if (mEnergyDemandKnownAs.getInt() == 0) return (getTotalHeatedLivingArea().getFloatBaseUnit());
            if (mEnergyDemandKnownAs.getInt() == 1) return (getTotalHeatedLivingArea().getFloatBaseUnit());
            return (getTotalHeatedLivingArea().getFloatBaseUnit());
        }

        return (getHeatedLivingArea().getFloatBaseUnit());
    }


    @Override
    public float getEstimatorYearlyDemand(){
        // Only a Simple model with EnergyDemandKnownAs 0 takes YearlyEnergyDemand as entered;
        // every other case multiplies the specific heating demand by getEstimatorHeatedArea. For
        // example, a Simple model with EnergyDemandKnownAs 1, a specific demand of 100 and a total
        // heated area of 150 gives 100 * 150 = 15000 in base units.
        if( getModelType().getInt()== BuildingZoneEnhanced.BuildingModelTypes.Simple.ordinal()) {

            if (mEnergyDemandKnownAs.getInt() == 0) return (getYearlyEnergyDemand().getFloatBaseUnit());
            if (mEnergyDemandKnownAs.getInt() == 1) return (getSpecificHeatingDemand() * getEstimatorHeatedArea());

            return (getSpecificHeatingDemand() * getEstimatorHeatedArea());
        }

        return (getSpecificHeatingDemand() * getEstimatorHeatedArea());
    }

    /**
     * Derives the demand from a throwaway copy filled by save, so the result reflects the
     * adapter's current values.
     */
    private float getSpecificHeatingDemand(){

        // A fresh building keeps this computation off the wrapped variant.
        BuildingZoneEnhanced building = new BuildingZoneEnhanced();

        // set data within the shadow object
        this.save(building);

        // save has already actualised the copy once; for the Simple model it is actualised again
        // here, and any exception is logged as a warning before SpecificHeatingEnergyDemand is
        // read anyway.
        if( getModelType().getInt()== BuildingZoneEnhanced.BuildingModelTypes.Simple.ordinal()) {

            try {
                building.actualise();
            } catch (Exception e) {
                sLog.warning("building.actualise() failed.");
            }
            return (building.getFloatBaseUnit("SpecificHeatingEnergyDemand"));
        }

        // Other model types read BuildingZoneEnhanced.AnnualEnergyDemand from the copy instead,
        // with no actualise beyond the one inside save.
        return (building.getFloatBaseUnit("BuildingZoneEnhanced.AnnualEnergyDemand"));
    }

    @Override
    public float getEstimatedHeatingPowerDemand() {
        // Fills a fresh copy via save, then lets that copy derive the peak heating power from the
        // wizard location's minimum and hourly temperatures.
        BuildingZoneEnhanced building = new BuildingZoneEnhanced();

        // set data within the shadow object
        this.save(building);

        return building.getEstimatedHeatingPowerDemand(getModel().getWizardLocation().getMinTemperature(),
                getModel().getWizardLocation().getHourlyTemperature());
    }

    @Override
    public ProjectElement getProjectElement() {
        return mVariantBuildingZoneEnhanced;
    }
}
