/*
 * Gathers the results of one variant's components into variant-wide DisplayProperty totals and
 * ratios for display, reports and export. The constructor drives everything: the base class
 * receives the fluid-loop elements, checkSystemType sets the component-kind flags, and the
 * base-class result entries are relabelled. It then creates each DisplayProperty and fills them in
 * a fixed order (solar fraction, hot-water/building split, SPF, then the calculate* steps), and
 * finally derives Etot from mEaux, mEpar and the PV inverter energy. The monthly arrays have 13
 * slots, and slot 0 is used for the yearly figure. The list getters only filter the finished
 * properties by validity, visibility and the flags. calculateVariantComparison is called
 * separately, after both variants have their summaries.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Component.Battery;
import ch.spf.PS4Component.Borehole;
import ch.spf.PS4Component.BuildingDemand;
import ch.spf.PS4Component.BuildingZoneEnhanced;
import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.CoGenerator;
import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.Convector;
import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Component.ElectricalConsumer;
import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Component.InternalHeater;
import ch.spf.PS4Component.PVTCollector;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Component.Pipe;
import ch.spf.PS4Component.Pool;
import ch.spf.PS4Component.Pump;
import ch.spf.PS4Component.Tank;
import ch.spf.PS4Component.ThermalDemand;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ElectricGrid;
import ch.spf.PS4Project.Property.DisplayProperty;

import com.telralix.commons.photovoltaic.model.components.grid.PhasePower;
import com.telralix.commons.photovoltaic.model.components.grid.PhasePowerAssignment;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the cumulative result display variables for a {@link Variant}.
 *
 */
public class VariantResultSummary extends ResultSummary implements Serializable{
    /**
     * Fixed serialization id; changing it makes previously serialized summaries unreadable,
     * because readObject only performs default deserialization.
     */
    static final long serialVersionUID = 42L;
    /**
     * Read again after construction by the comparison, the export list and the electric-grid
     * string getters, so it must stay set for the life of the summary.
     */
    protected Variant mVariant; // the drawing this result summary is part of
    // Class Summary
    protected boolean mHasBuilding = false;
    /**
     * These flags, together with mHasBuilding above, are reset and set again by checkSystemType
     * before any calculation reads them. defineSFxHotwaterBuilding needs both hot water and
     * building, the Thermie list needs mHasThermie, and mHasPool selects the pool variant of the
     * SFi calculation.
     */
    protected boolean mHasHotWater = false;
    protected boolean mHasThermie = false;
    protected boolean mHasIndoorTank = false;
    protected boolean mHasSolar = false;
    protected boolean mHasPool = false;

    
    // Variant Difference Data
    protected DisplayProperty mEss;
    /**
     * mEss, mFss and mCo2s stay null until calculateVariantComparison runs with a valid
     * predecessor, so every reader and removeObservers has to handle null here.
     */
    protected DisplayProperty mFss;
    protected DisplayProperty mCo2s;
    
    // Variant Data Thermie
    protected DisplayProperty mSFi;  // F fraction
    /**
     * Only slot 0 of the two split fractions is written, by defineSFxHotwaterBuilding; the monthly
     * slots keep whatever the DisplayProperty starts with.
     */
    protected DisplayProperty mSFnBuilding;  // F fraction Building
    protected DisplayProperty mSFnHotwater;  // F fraction Hotwater
    /**
     * Filled slot by slot in defineSpf from the water heat pumps' heating energies; it stays at 0
     * in every slot when the variant has no such pump in a heating mode.
     */
    protected DisplayProperty mSpf;  // Seasonal performance factor
    /**
     * Sum of the field energy of every Photovoltaic and PVTCollector, monthly values only.
     */
    protected DisplayProperty mQpvfPv; //  PV field sorage DC
    /**
     * Only slot 0 is used; it accumulates the gross area of the PV and PVT fields in
     * calculatePhotovoltaic.
     */
    protected DisplayProperty mPVGrossTotalArea = null;
    /**
     * Slot 0 sums the "PvTotalNominalPower" table values of the PV and PVT fields; it is the
     * divisor of the specific energy, while the performance ratio uses the separate
     * getFieldNominalPower sum.
     */
    protected DisplayProperty mPVTotalInstalledPower = null;
    protected DisplayProperty mCollectorGrossTotalArea = null;
    protected DisplayProperty mCollectorReleasedEnergy = null; 
    protected DisplayProperty mQinvPv; // Inverter AC
    protected DisplayProperty mQinvPvR; // Inverter AC reactive
    protected DisplayProperty mQinvPvA; // Inverter AC apparent
    protected DisplayProperty mQcblPv; // Cable losses
    /**
     * Irradiance over the gross area, summed over PV and PVT fields; hourly values come only from
     * the Photovoltaic fields.
     */
    protected DisplayProperty mEsolPv; // irradiance
    /**
     * Computed per slot from mQinvPv, mEsolPv and the summed nominal power and gross area, rather
     * than summed from the components.
     */
    protected DisplayProperty mPrPv; // performance ratio
    protected DisplayProperty mCo2Pv; // CO2
    /**
     * Only slot 0 is written: the yearly inverter energy divided by the installed power, both in
     * display units.
     */
    protected DisplayProperty mSpecificEnergyPv; // specific energy kWh /kWp /a
    /**
     * Set from a PhasePowerAssignment built over every inverter layout of the Photovoltaic fields;
     * PVT fields do not contribute.
     */
    protected DisplayProperty mPhaseLoadImbalance;
    
    /**
     * Set by checkSystemType for Photovoltaic elements and again in calculatePhotovoltaic for both
     * PV and PVT fields, so a variant with only PVT collectors still counts as photovoltaic once
     * the constructor has finished.
     */
    protected boolean mHasPhotovoltaic = false;

    protected DisplayProperty mEbch; // Battery total Charging energy
    protected DisplayProperty mEbdis; // Battery total Discharging energy
    protected DisplayProperty mEOwnProduction; // own ac Production
    /**
     * AC energy of the PV and PVT fields plus the battery discharge, whereas mEOwnProduction holds
     * the AC energy alone.
     */
    protected DisplayProperty mEOwnPower; // own power transferred into the house
    protected DisplayProperty mEToExtGrid; // to ext Grid
    protected DisplayProperty mEFromExtGrid; // from ext Grid
    /**
     * checkSystemType does not reset this flag; it is set there and again in calculatePhotovoltaic
     * whenever a co-generator exists.
     */
    protected boolean mHasCoGenerator = false;
    
    //Bilanz
    protected DisplayProperty mEtot; // total consumption
    /**
     * Built by calculateCo2Emission as the emissions of the producers and pumps minus the CO2
     * avoided by the PV and PVT fields; it can therefore be negative.
     */
    protected DisplayProperty mCo2; // total co2 (impeded + produced)

    // Solar Thermie Specific
    protected DisplayProperty mCollectorApertureTotalArea = null;
    /**
     * The collector areas below use slot 0 only, summed over the thermal collectors and PVT
     * collectors in calculateThermie.
     */
    protected DisplayProperty mCollectorAbsorberTotalArea = null;
    /**
     * Slot 0 holds the yearly solar yield taken from the base-class entry mQsol[8], not a sum over
     * collectors.
     */
    protected DisplayProperty mCollectorFieldEarning = null; // thermischer Ertrag des Kollektorfelds W
    protected DisplayProperty mCollectorFieldEarningGrossTotalArea = null;
    protected DisplayProperty mCollectorFieldEarningApertureArea = null;
    protected DisplayProperty mCollectorFieldEarningAbsorberArea = null;
    protected DisplayProperty mImpededCo2SolarThermal = null;

    // Heat pump
    protected DisplayProperty mSpfAwHP = null; // COP of heat pump (heat yield/ electrical consumption)
    /**
     * The heat-pump and borehole totals in this group use slot 0 only and are assigned outright by
     * calculateHeatPump, which refreshCalculationsFromEcoDataBean repeats.
     */
    protected DisplayProperty mProbePowerWithdraw = null;
    protected DisplayProperty mHeatPumpHeatingPower = null;
    protected DisplayProperty mHeatTotalEndenergyConsumption = null;
    protected DisplayProperty mHeatTotalEnergySavings = null;
    protected DisplayProperty mHeatTotalImpededCo2 = null;

    // Heat Driven Chiller
    protected DisplayProperty mHeatDrivenChillerEnergyYield = null;
    /**
     * Computed per slot as the chiller cooling yield divided by the generator energy, and only
     * when at least one heat-driven chiller exists.
     */
    protected DisplayProperty mSPFHeatDrivenChiller = null;
    protected DisplayProperty mHeatDrivenChillerGeneratorEnergy = null;

    // Cooling Heat Pump
    protected DisplayProperty mCOPCoolingHeatpump = null;
    
    // borehole
    protected DisplayProperty mBoreholeTotalLength = null;
    
    // system efficiency
    protected DisplayProperty mSystemEfficiency = null;


    /**
     * The pool, building and hot-water released energies are filled for all 13 slots by
     * calculatePool and calculateDhwAndBuildings.
     */
    protected DisplayProperty mPoolReleasedEnergy = null;
    protected DisplayProperty mBuildingReleasedEnergy = null;
    protected DisplayProperty mDhwReleasedEnergy = null;
    
    // Electrical Consumer
    protected DisplayProperty mOwnConsumption = null;
    /**
     * The consumer-based properties from here down are loaded only when the variant has PV or PVT
     * fields and the project's electric grid has its consumer enabled; otherwise they keep their
     * initial values.
     */
    protected DisplayProperty mOwnConsumptionByMonth = null;
    protected DisplayProperty mOwnConsumptionByHour = null;
    protected DisplayProperty mOwnConsumptionRatioByHour = null;
    protected DisplayProperty mOwnConsumptionRatioByMonth = null;
    protected DisplayProperty mElectricalConsumerProfile = null;
    protected DisplayProperty mToExtGridByMonth = null;
    protected DisplayProperty mToExtGridByHour = null;
    protected DisplayProperty mFromExtGridByMonth = null;
    protected DisplayProperty mFromExtGridByHour = null;

    /**
     * Creates a ResultSummary Object from the passed FluidLoopVariantElement objects,
     * summing up the result DisplayProperty objects of each object.
     *
     * @param newFloopElements  new list of FluidLoopVariantElement objects
     * @param variant the drawing the ResultSummary belongs to
     */
    public VariantResultSummary(ArrayList<FluidLoopVariantElement> newFloopElements, Variant variant) {
        // The inherited result arrays used below (mQxfr, mQsol, mQaux, mQuse, mEaux, mEpar, mSFn,
        // mQdem and the others) come from the base class, so this call must finish before anything
        // here reads them.
        super(newFloopElements, -1);  // Thermie specifics will be removed/renamed
        mVariant = variant;

        // Must run before calculateSfi and defineSFxHotwaterBuilding, because both read the flags
        // through isPoolSfiCalculationMethod and the hot-water/building check.
        checkSystemType();

        // Result Variable Names
        mQxfr[1].setShortName("Ssol");
        mQxfr[1].setName("Ssol");
        mQxfr[1].setTimeAverage(false);

        mQxfr[2].setShortName("Saux");
        mQxfr[2].setName("Saux");
        mQxfr[2].setTimeAverage(false);

        mQxfr[3].setShortName("Smix");
        mQxfr[3].setName("Smix");
        mQxfr[3].setTimeAverage(false);

        mQxfr[4].setShortName("Sout");
        mQxfr[4].setName("Sout");
        mQxfr[4].setTimeAverage(false);

        // These same mQsol[5], mQaux[6] and mQsol[7] entries take part in the first criterion of
        // isSfiCalculatable, which requires the direct terms to be zero.
        mQsol[5].setShortName("QdirS");
        mQsol[5].setName("QdirS");
        mQsol[5].setTimeAverage(false);

        mQaux[6].setShortName("QdirA");
        mQaux[6].setName("QdirA");
        mQaux[6].setTimeAverage(false);

        mQsol[7].setShortName("QdirM");
        mQsol[7].setName("QdirM");
        mQsol[7].setTimeAverage(false);

        for(VariantElement milement : mVariant.getVariantElementList()){
            if(milement instanceof BuildingZoneEnhanced){
            }
        }

        // Display all values for the project
        float[] sfi = calculateSfi();
        mSFi = new DisplayProperty("SFi", "%", sfi);

        // Both properties must exist before defineSFxHotwaterBuilding, which writes slot 0 of each
        // and then combines their validity with mSFn.
        mSFnHotwater = new DisplayProperty("Solarer_Deckungsgrad_Warmwasser", "SFnHw", "%");
        mSFnBuilding = new DisplayProperty("Solarer_Deckungsgrad_Heizung", "SFnBd", "%");
        defineSFxHotwaterBuilding();

        // mSpf and mCOPCoolingHeatpump are created before defineSpf fills them; defineSpf also
        // turns off min/max display of mSpf when any water heat pump runs in HeatingCooling mode.
        mSpf = new DisplayProperty("SeasonalPerformanceFactor", "SPF", "");
        mCOPCoolingHeatpump = new DisplayProperty("COP_HeatPump_Cooling", "", "");
        mCOPCoolingHeatpump.getFloatProperty().setPrecision(2);

       

        defineSpf();

        mPVGrossTotalArea = new DisplayProperty("PvGrossTotalArea", "PVGrossTotalArea", "m2");
        mPVGrossTotalArea.getFloatProperty().setPrecision(1);
        mPVTotalInstalledPower = new DisplayProperty("PvTotalNominalPower", "PvTotalNominalPower", "W", false);
        mPVTotalInstalledPower.getFloatProperty().setPrecision(1);

        mCollectorGrossTotalArea = new DisplayProperty("CollectorGrossTotalArea", "CollGrossTotalArea", "m2");
        mCollectorGrossTotalArea.getFloatProperty().setPrecision(1);
        
        mCollectorApertureTotalArea = new DisplayProperty("CollectorApertureTotalArea", "CollApertureTotalArea", "m2");
        mCollectorApertureTotalArea.getFloatProperty().setPrecision(1);

        mCollectorAbsorberTotalArea = new DisplayProperty("CollectorAbsorberTotalArea", "CollAbsorberTotalArea", "m2");
        mCollectorAbsorberTotalArea.getFloatProperty().setPrecision(1);

        mCollectorFieldEarning = new DisplayProperty("CollectorFieldEarning", "QSol", "W");
        mCollectorFieldEarning.getFloatProperty().setPrecision(1);

        mCollectorFieldEarningGrossTotalArea = new DisplayProperty("CollectorFieldEarningGrossTotalArea", "", "W/m2");
        mCollectorFieldEarningGrossTotalArea.getFloatProperty().setPrecision(1);

        mCollectorFieldEarningApertureArea = new DisplayProperty("CollectorFieldEarningApertureArea", "", "W/m2");
        mCollectorFieldEarningApertureArea.getFloatProperty().setPrecision(1);

        mCollectorFieldEarningAbsorberArea = new DisplayProperty("CollectorFieldEarningAbsorberArea", "QsolAbs", "W/m2");
        mCollectorFieldEarningAbsorberArea.getFloatProperty().setPrecision(1);
        
        
        // Created here with zero values; calculateHeatPump overwrites slot 0 of each during
        // construction and again on every refreshCalculationsFromEcoDataBean call.
        mSpfAwHP = new DisplayProperty("SeasonalPerformanceFactor_AwHp", "SPF", "");
        mProbePowerWithdraw = new DisplayProperty("ProbePowerWithdraw", "", "W");
        mHeatPumpHeatingPower = new DisplayProperty("HeatpumpTotalHeatingPower", "", "W");
        mHeatTotalEndenergyConsumption = new DisplayProperty("Total_Heating_Electrical_Energy_Consumption_of_HeatPump", "Eaux", "W");
        mHeatTotalEnergySavings = new DisplayProperty("TotalEnergySavings", "", "W");
        mHeatTotalImpededCo2 = new DisplayProperty("TotalImpededCo2", "", "kg");
        mBoreholeTotalLength = new DisplayProperty("HeatpumpTotalBoreholeWithdraw", "", "m");
        
        mHeatDrivenChillerEnergyYield = new DisplayProperty("Total_Cooling_Energy_Yield", "", "W");
        mSPFHeatDrivenChiller = new DisplayProperty("SPF_HeatDrivenChiller", "", "");
        mSPFHeatDrivenChiller.getFloatProperty().setPrecision(2);
        mHeatDrivenChillerGeneratorEnergy = new DisplayProperty("Generator_Energy", "", "W");
        mHeatDrivenChillerGeneratorEnergy.getFloatProperty().setPrecision(2);

        // sum collector field yield
        mCollectorReleasedEnergy = new DisplayProperty("CollectorReleasedEnergy", "CollectorFieldYield", "W");
        mCollectorReleasedEnergy.getFloatProperty().setPrecision(1);

       

        mQpvfPv = new DisplayProperty("PvTotalFieldEnergy", "Qpvf", "W");
        mQpvfPv.getFloatProperty().setPrecision(1);

        mQinvPv = new DisplayProperty("PvTotalInverterEnergy", "Qinv", "W");
        mQinvPv.getFloatProperty().setPrecision(1);

        mQinvPvR = new DisplayProperty("PvTotalInverterReactiveEnergy", "Qinvr", "var");
        mQinvPvR.getFloatProperty().setPrecision(1);

        mQinvPvA = new DisplayProperty("PvTotalInverterApparentEnergy", "Qinva", "VA");
        mQinvPvA.getFloatProperty().setPrecision(1);

        // Only its scalar value and slot 0 are set, both from the same phase assignment result.
        mPhaseLoadImbalance = new DisplayProperty("PhaseLoadImbalance", "Qinvi", "VA");
        mPhaseLoadImbalance.getFloatProperty().setPrecision(1);
        
        mQcblPv = new DisplayProperty("PvCableLosses", "Qcbl", "W");
        mQcblPv.getFloatProperty().setPrecision(1);

        mEsolPv = new DisplayProperty("PvIrradianceGrossTotalArea", "Esol PV", "W");
        mEsolPv.getFloatProperty().setPrecision(1);

        mPrPv = new DisplayProperty("PvPerformanceRatio", "PvPR", "%");
        mPrPv.setTimeAverage(true); // we should not add them but rather form an average
        mCo2Pv = new DisplayProperty("PvImpededCO2", "", "kg");

        mSpecificEnergyPv = new DisplayProperty("PvSpecificEnergy", "", "kWh/kWp/a");
        mSpecificEnergyPv.setTimeAverage(false);

        mPoolReleasedEnergy = new DisplayProperty("QUsePool_name", "QusePool", "W");
        mPoolReleasedEnergy.getFloatProperty().setPrecision(2);

        mBuildingReleasedEnergy = new DisplayProperty("QUseBuilding_name", "QuseBuilding", "W");
        mBuildingReleasedEnergy.getFloatProperty().setPrecision(2);

        mDhwReleasedEnergy = new DisplayProperty("QUseWarmWater_name", "QuseWarmWater", "W");
        mDhwReleasedEnergy.getFloatProperty().setPrecision(2);

        mEtot = new DisplayProperty("TotalEnergyConsumption", "Etot", "W");
        // Filled per slot by calculateSystemEfficiency as useful heat divided by the end energy of
        // heat producers plus auxiliaries.
        mSystemEfficiency = new DisplayProperty("SystemEfficiency", "εsys", "");
        mSystemEfficiency.getFloatProperty().setPrecision(2);

        mCo2 = new DisplayProperty("EmissionCO2", "", "kg");
        
        mEbch = new DisplayProperty("BatTotalChargingEnergy", "Ebch", "W");
        mEbch.getFloatProperty().setPrecision(1);

        mEbdis = new DisplayProperty("BatTotalDischargingEnergy", "Ebdis", "W");
        mEbdis.getFloatProperty().setPrecision(1);

        mEOwnProduction = new DisplayProperty("OwnACProduction", "Eacp", "W");
        mEOwnProduction.getFloatProperty().setPrecision(1);
        // Visible only in debug mode; getVariantDisplayPropertyListPhotovoltaic skips invisible
        // properties, so outside debug mode these grid and production totals are left out of that
        // list.
        mEOwnProduction.setIsVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled());

        mEOwnPower = new DisplayProperty("OwnPower", "Eacpb", "W");
        mEOwnPower.getFloatProperty().setPrecision(1);

        mEToExtGrid = new DisplayProperty("ToExtGrid", "Eteg", "W");
        mEToExtGrid.getFloatProperty().setPrecision(1); 
        mEToExtGrid.setIsVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled());

        mEFromExtGrid = new DisplayProperty("FromExtGrid", "Efeg", "W");
        mEFromExtGrid.getFloatProperty().setPrecision(1); 
        mEFromExtGrid.setIsVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled());

        mOwnConsumption = new DisplayProperty("OwnConsumption", "Eocs", "W");
        mOwnConsumption.getFloatProperty().setPrecision(1); 
        mOwnConsumption.setIsVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled());

        mOwnConsumptionByMonth = new DisplayProperty("OwnConsumptionByMonth", "Eocsm", "W");
        mOwnConsumptionByMonth.getFloatProperty().setPrecision(1);

        mOwnConsumptionByHour = new DisplayProperty("OwnConsumptionByHour", "Eocsh", "W");
        mOwnConsumptionByHour.getFloatProperty().setPrecision(1);

        // The two ratio properties are time-averaged, so their yearly value is an average rather
        // than a sum.
        mOwnConsumptionRatioByMonth = new DisplayProperty("OwnConsumptionRatioByMonth", "Rocsm", "%");
        mOwnConsumptionRatioByMonth.getFloatProperty().setPrecision(1);
        mOwnConsumptionRatioByMonth.setTimeAverage(true);

        mOwnConsumptionRatioByHour = new DisplayProperty("OwnConsumptionRatioByHour", "Rocsh", "%");
        mOwnConsumptionRatioByHour.getFloatProperty().setPrecision(1);
        mOwnConsumptionRatioByHour.setTimeAverage(true);

        mElectricalConsumerProfile = new DisplayProperty("ConsumerProfile", "Ecs", "W");
        mElectricalConsumerProfile.getFloatProperty().setPrecision(1);

        mToExtGridByMonth = new DisplayProperty("ToExtGridByMonth", "Etegm", "W");
        mToExtGridByMonth.getFloatProperty().setPrecision(1);

        mToExtGridByHour = new DisplayProperty("ToExtGridByHour", "Etegh", "W");
        mToExtGridByHour.getFloatProperty().setPrecision(1);

        mFromExtGridByMonth = new DisplayProperty("FromExtGridByMonth", "Efegm", "W");
        mFromExtGridByMonth.getFloatProperty().setPrecision(1);

        mFromExtGridByHour = new DisplayProperty("FromExtGridByHour", "Efegh", "W");
        mFromExtGridByHour.getFloatProperty().setPrecision(1);

        mImpededCo2SolarThermal = new DisplayProperty("Jaehrlich_vermiedene_CO2-Emission", "StImpededCo2", "kg");
        mImpededCo2SolarThermal.getFloatProperty().setPrecision(1);

        // Order matters only where one step reads another's result: calculatePhotovoltaic must
        // precede the Etot lines, because they subtract its mQinvPv, and calculateCo2Emission
        // fills mCo2, which later comparisons read. The other steps read only base-class arrays
        // and the variant's component lists.
        calculatePhotovoltaic();
        calculateThermie();
        calculateHeatPump();
        calculatePool();
        calculateDhwAndBuildings();
        calculateHeatDrivenChiller();
        calculateSystemEfficiency();
        calculateCo2Emission();

        // calculated not from sum of components but from component result values
        mEtot.addMonthly(mEaux);
        mEtot.addMonthly(mEpar);
        // subtract pv inverter energy
        mEtot.subMonthly(mQinvPv);
    }


    /**
     * True only when the variant has a pool and the appearance setting enables pool-based SFi;
     * this switches SFi from mQxfr[1] to mQxfr[5] in every place that computes or shows Ssol.
     */
    private boolean isPoolSfiCalculationMethod() {
        boolean result = false;

        result = (mHasPool && AppearanceFactory.getInstance().getAppearanceCharacteristic().isPoolSfiCalculationEnabled());

        return result;
    }

    /**
     * Checks all 13 slots and returns false at the first one that fails, so SFi is shown either
     * for the whole year and every month or not at all.
     */
    private boolean isSfiCalculatable(){
        int hourelem = 0;
        boolean result = true;

        if (! isPoolSfiCalculationMethod()) {
            // Standard path, per slot: the direct and mix terms must add up to exactly zero; Ssol
            // (mQxfr[1]) plus Saux (mQxfr[2]) must be non-zero, which also keeps calculateSfi from
            // dividing by zero; and mQsol[1] must reach at least 90 % of mQxfr[1]. For example,
            // Ssol 100 and mQsol[1] 92 passes, while 89 fails.
            while (hourelem <= 12) {
                //critere1 : la variable x6 doit être nulle
                if (mQxfr[3].getMonthlyFloatBaseUnit()[hourelem] +
                        mQsol[5].getMonthlyFloatBaseUnit()[hourelem] +
                        mQaux[6].getMonthlyFloatBaseUnit()[hourelem] +
                        mQsol[3].getMonthlyFloatBaseUnit()[hourelem] +
                        mQsol[7].getMonthlyFloatBaseUnit()[hourelem] +
                        mQaux[7].getMonthlyFloatBaseUnit()[hourelem] +
                        mQxfr[6].getMonthlyFloatBaseUnit()[hourelem] != 0)
                    return false;
                //critere2 : la somme des variables x1 et x2 doit etre !=0
                if (mQxfr[1].getMonthlyFloatBaseUnit()[hourelem] + mQxfr[2].getMonthlyFloatBaseUnit()[hourelem] == 0)
                    return false;
                //critere3 : la variable x1s doit etre >=0.9* variables x1
                if (mQsol[1].getMonthlyFloatBaseUnit()[hourelem] >= 0.9 * mQxfr[1].getMonthlyFloatBaseUnit()[hourelem])
                    result = true;
                else
                    return false;
                // Only reached when all three criteria held for this slot; a failure has already
                // returned false.
                hourelem++;
            }

        } else {
            // Pool path: mQsol[5] is left out of the zero-sum check, mQxfr[5] replaces mQxfr[1] in
            // the non-zero check, and mQsol[1] must reach the full mQxfr[1] with no 10 % margin.
            // With Ssol 100, an mQsol[1] of 92 passes the standard path but fails here.
            while (hourelem <= 12) {
                //critere1 : la variable x6 doit être nulle
                if (mQxfr[3].getMonthlyFloatBaseUnit()[hourelem] +
                        mQaux[6].getMonthlyFloatBaseUnit()[hourelem] +
                        mQsol[3].getMonthlyFloatBaseUnit()[hourelem] +
                        mQsol[7].getMonthlyFloatBaseUnit()[hourelem] +
                        mQaux[7].getMonthlyFloatBaseUnit()[hourelem] +
                        mQxfr[6].getMonthlyFloatBaseUnit()[hourelem] != 0)
                    return false;
                //critere2 : la somme des variables x5 et x2 doit etre !=0
                if (mQxfr[5].getMonthlyFloatBaseUnit()[hourelem] + mQxfr[2].getMonthlyFloatBaseUnit()[hourelem] == 0)
                    return false;
                //critere3 : la variable x1s doit etre >= variables x1
                if (mQsol[1].getMonthlyFloatBaseUnit()[hourelem] >= mQxfr[1].getMonthlyFloatBaseUnit()[hourelem])
                    result = true;
                else
                    return false;

                hourelem++;

            }
        }

        return result;
    }

    /**
     * Returns mQxfr[1] normally. Under the pool method it relabels mQxfr[5] as "Ssol" on every
     * call and returns that instead, so the Thermie and summary lists show whichever entry SFi was
     * computed from.
     */
    public DisplayProperty getSsol() {
        DisplayProperty result = mQxfr[1];
        if (isPoolSfiCalculationMethod()) {
            mQxfr[5].setShortName("Ssol");
            mQxfr[5].setName("Ssol");
            mQxfr[5].setTimeAverage(false);
            result = mQxfr[5];
        }

        return result;
    }
    /**
     * Per slot, SFi = Ssol / (Ssol + Saux), clipped to the range 0 to 1. For example, Ssol 300 and
     * Saux 100 gives 0.75, and a negative quotient becomes 0.
     */
    private float[] calculateSfi(){
        int hourelem = 0;
        float[] result = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        if (isSfiCalculatable()) {

            if (! isPoolSfiCalculationMethod()) {
                while (hourelem <= 12) {
                    // The denominator is non-zero here because isSfiCalculatable already rejected
                    // any slot where mQxfr[1] + mQxfr[2] is zero.
                    result[hourelem] = Math.max(0.0f, Math.min(mQxfr[1].getMonthlyFloatBaseUnit()[hourelem]
                            / (mQxfr[1].getMonthlyFloatBaseUnit()[hourelem] +
                            mQxfr[2].getMonthlyFloatBaseUnit()[hourelem]), 1.0f));
                    hourelem++;
                }
            } else {
                while (hourelem <= 12) {
                    // Same formula with mQxfr[5] as Ssol; the pool path of isSfiCalculatable
                    // checked this sum for zero.
                    result[hourelem] = Math.max(0.0f, Math.min(mQxfr[5].getMonthlyFloatBaseUnit()[hourelem]
                            / (mQxfr[5].getMonthlyFloatBaseUnit()[hourelem] +
                            mQxfr[2].getMonthlyFloatBaseUnit()[hourelem]), 1.0f));
                    hourelem++;
                }
            }

        }
    return result;
    }

    /**
     * Reruns only the heat-pump totals, whose energy savings and avoided CO2 come from the heat
     * pumps. calculateHeatPump assigns slot 0 instead of adding to it, so repeated calls give the
     * same totals rather than accumulating.
     */
    public void refreshCalculationsFromEcoDataBean(){
        calculateHeatPump();
    }

    /**
     * Per slot, efficiency = Quse[8] / (Eaux + Epar), or 0 when the denominator is zero. For
     * example, 5000 of useful heat against 1500 + 500 of end energy gives 2.5.
     */
    private void calculateSystemEfficiency(){
        
        for (int i = 0; i < 13; i++) {
            float nenner = mEaux.getMonthlyFloatDispUnit(i, 0) + mEpar.getMonthlyFloatDispUnit(i, 0);  // Endenergie von Waermeerzeugern und Puimpen
            
            if (nenner != 0) {
                float zaehler = mQuse[8].getMonthlyFloatDispUnit(i, 0); // Umwandlungs-Nutzen immer positiv
                float value = zaehler / nenner;
                               
                mSystemEfficiency.getMonthlyFloatBaseUnit()[i] = value; 
            } else {
                mSystemEfficiency.getMonthlyFloatBaseUnit()[i] = 0.0f;
            }
        }
        // Validity is decided once, after all 13 slots have been written.
        mSystemEfficiency.checkValidity();
        
        
    }




    /**
     * Accumulates into mCo2, which starts at the values set when it was created in the
     * constructor, so this must run only once per summary or the emissions would be counted twice.
     */
    private void calculateCo2Emission(){
        // Co2Summary = Summe(Emission aller Erzeuger und Pumpen) - sum(Impeded CO2 PV) - sum(Impeded CO2 PVT)
        
        for(Burner burner : mVariant.getBurnersAirHeatpumps()){
                // Producers and pumps add their emissions; the PV and PVT loops below subtract
                // their avoided CO2. For example, 800 kg emitted and 300 kg avoided gives 500 kg.
                mCo2.addMonthly(burner.getEmissionCO2());       
        }
        for (WWHeatPump wwheatpump : mVariant.getWaterHeatpumps()) {
           mCo2.addMonthly(wwheatpump.getEmissionCO2());
        }
        for (InternalHeater internalHeater : mVariant.getInternalHeaters()) {
           mCo2.addMonthly(internalHeater.getEmissionCO2());
        }
        for (Pump pump : mVariant.getPumps()){
           mCo2.addMonthly(pump.getEmissionCO2());
        }
        for (CoGenerator coGenerator : mVariant.getCoGenerators()) {
           mCo2.addMonthly(coGenerator.getEmissionCO2());
        }
        for (Photovoltaic photovoltaic : mVariant.getPhotovoltaics()) {
           mCo2.subMonthly(photovoltaic.getImpededCO2());
        }
        
        for (PVTCollector pvtCollector : mVariant.getPVTCollectors()) {
           mCo2.subMonthly(pvtCollector.getImpededCO2());
        }
    }

    /*
    * Variant summary
    * */

    /**
     * Calculates Ess, Fss and CO2s relative to the predecessor variant.
     * @param predVariant the predecessor variant
     */
    public void calculateVariantComparison(Variant predVariant){
        // Leaves mEss, mFss and mCo2s unchanged (null on a new summary) when there is no
        // predecessor or its monthly values are not valid.
        if(predVariant == null) return;
        if(!predVariant.getMonthlyValuesValid())return;
        VariantResultSummary predResultSummary = predVariant.getVariantResultSummary();

        // Define Ess (aka SavedEnergy)
        float[] thisEss = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        float[] thisFss = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        int j = 0;
        // Per slot: Ess = predEtot − thisEtot and Fss = 1 − thisEtot/predEtot, capped at 1 but not
        // bounded below. For example, 1000 before and 800 now gives Ess 200 and Fss 0.2, while
        // 1200 now gives Fss −0.2.
        while (j <= 12) {
            float thisEtot = getEtot().getMonthlyFloatBaseUnit()[j];
            float predEtot = predResultSummary.getEtot().getMonthlyFloatBaseUnit()[j];
            // With a zero predecessor Etot, Fss stays 0 for that slot while Ess still becomes
            // −thisEtot.
            if(predEtot != 0){
                float fss = 1.0f - thisEtot/predEtot;
                thisFss[j] = Math.min(1.0f, fss);
            }
            thisEss[j] = predEtot - thisEtot;
            j++;
        }
        // Each call creates new Ess, Fss and CO2s properties, replacing any from an earlier
        // comparison.
        mEss = new DisplayProperty("Ess","W", thisEss);
        mEss.setTimeAverage(false);
        mFss = new DisplayProperty("Fss","%", thisFss);

        // CO2s = predecessor CO2 − this CO2, slot by slot; it starts from zeros, adds the
        // predecessor's mCo2 and then subtracts this variant's.
        float[] thisCo2s = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        mCo2s = new DisplayProperty("CO2s","kg", thisCo2s);
        mCo2s.addMonthly(predVariant.getVariantResultSummary().getCo2());
        mCo2s.subMonthly(mCo2);
        mCo2s.checkValidity();
    }

    /**
     * Compares slot 0 of Qdem, with a 2 % relative tolerance. For example, 10000 against 10150
     * (1.5 %) is comparable, while 10300 (3 %) is not. A zero predecessor demand is comparable
     * only to a zero demand. Unlike calculateVariantComparison, predVariant must not be null here.
     */
    public boolean isDemandComparable(Variant predVariant){
        float thisQdem = getQdem().getMonthlyFloatBaseUnit()[0];
        float predQdem = predVariant.getVariantResultSummary().getQdem().getMonthlyFloatBaseUnit()[0];
        if(predQdem != 0){
            if((Math.abs(thisQdem/predQdem - 1.0f)) > 0.02){
                return false;
            }
        }else if(thisQdem != 0){
            return false;
        }
        return true;
    }


    /**
     * Splits the solar fraction between hot water and building. It sums, per hour, the positive
     * released energy of solar sources (collectors) and of auxiliary sources (burners, water heat
     * pumps, co-generators, internal heaters), and the positive release to hot water and to the
     * building (BuildingDemand or Convector). Only slot 0 of each result is written.
     */
    private void defineSFxHotwaterBuilding() {
        float maxSfnDhw = 0.0f;
        float sfnBdc = 0.0f;

        // Each array has 8760 hourly entries; addArrays walks the target's length, so every
        // component's hourly array must be at least that long.
        float[] thisHourlySolarYield = new float[8760];
        Arrays.fill(thisHourlySolarYield, 0.0f);

        float[] thisHourlyAuxiliaryYield = new float[8760];
        Arrays.fill(thisHourlyAuxiliaryYield, 0.0f);

        float[] thisHourlyDhwRelease = new float[8760];
        Arrays.fill(thisHourlyDhwRelease, 0.0f);

        float[] thisHourlyBuildingRelease = new float[8760];
        Arrays.fill(thisHourlyBuildingRelease, 0.0f);

        // Looks two levels deep: each top-level element and the elements it contains. Elements
        // nested further down are not seen.
        Iterator it = mVariant.getVariantElementList().iterator();
        while(it.hasNext()){
            VariantElement fstVariantElement = (VariantElement)it.next();
            List<VariantElement> sndVariantElementList = fstVariantElement.getContainedVariantElementList();
            Iterator sndIt = sndVariantElementList.iterator();
            while (sndIt.hasNext()) {
                VariantElement sndVariantElement = (VariantElement)sndIt.next();
                // The else-if chain files each element under exactly one sum, and Boolean.TRUE
                // makes addArrays add only positive hourly values.
                if (sndVariantElement instanceof Collector) {
                    Collector sol = (Collector) sndVariantElement;
                    addArrays(thisHourlySolarYield, sol.getReleasedEnergy().getHourlyFloatBaseUnit(), Boolean.TRUE);
                }else if(sndVariantElement instanceof Burner){
                    Burner nachheizer = (Burner) sndVariantElement;
                    addArrays(thisHourlyAuxiliaryYield, nachheizer.getReleasedEnergy().getHourlyFloatBaseUnit(), Boolean.TRUE);
                }else if(sndVariantElement instanceof WWHeatPump){
                    WWHeatPump wwHeatPump = (WWHeatPump)sndVariantElement;
                    // Qaux = QIntHeater
                    addArrays(thisHourlyAuxiliaryYield, wwHeatPump.getReleasedEnergy().getHourlyFloatBaseUnit(), Boolean.TRUE);
                }else if(sndVariantElement instanceof CoGenerator){
                    CoGenerator coGen = (CoGenerator) sndVariantElement;
                    addArrays(thisHourlyAuxiliaryYield, coGen.getReleasedEnergy().getHourlyFloatBaseUnit(), Boolean.TRUE);
                }else if(sndVariantElement instanceof InternalHeater){
                    InternalHeater interHeater = (InternalHeater)sndVariantElement;
                    // Qaux = QIntHeater
                    addArrays(thisHourlyAuxiliaryYield, interHeater.getReleasedEnergy().getHourlyFloatBaseUnit(), Boolean.TRUE);
                }
                else if (sndVariantElement instanceof DomesticHotWater) {
                    DomesticHotWater dhwElem = (DomesticHotWater) sndVariantElement;
                    addArrays(thisHourlyDhwRelease, dhwElem.getReleasedEnergy().getHourlyFloatBaseUnit(), Boolean.TRUE);
                } else if (sndVariantElement instanceof BuildingDemand) { // classic BuildingModel
                    BuildingDemand bodyElem = (BuildingDemand) sndVariantElement;
                    addArrays(thisHourlyBuildingRelease, bodyElem.getReleasedEnergy().getHourlyFloatBaseUnit(), Boolean.TRUE);
                } else if (sndVariantElement instanceof Convector) { // SimpleBuildingModel
                    Convector convector = (Convector) sndVariantElement;
                    addArrays(thisHourlyBuildingRelease, convector.getReleasedEnergy().getHourlyFloatBaseUnit(), Boolean.TRUE);
                }
            }
        }

        // Without both a hot-water and a building consumer, the loop is skipped and slot 0 of both
        // fractions keeps its initial value.
        if((mHasHotWater == true) && (mHasBuilding == true)){
            float[] hourlySolarYield = thisHourlySolarYield;
            float[] hourlyAuxiliaryYield = thisHourlyAuxiliaryYield;
            float[] hourlyDhwRelease = thisHourlyDhwRelease;
            float[] hourlyBuildingRelease = thisHourlyBuildingRelease;
            // Tries block lengths of beginMonth*24 hourly entries, from 48 to 336, and keeps the
            // result whose hot-water fraction is highest.
            int beginMonth = 2;
            while(beginMonth <  15){
                // Each array is summed block by block. With blocks of 48, the 8760 hours become
                // 183 blocks, the last holding only 24 hours.
                thisHourlySolarYield = shrink(hourlySolarYield, beginMonth*24);
                thisHourlyAuxiliaryYield = shrink(hourlyAuxiliaryYield, beginMonth*24);
                thisHourlyDhwRelease = shrink(hourlyDhwRelease, beginMonth*24);
                thisHourlyBuildingRelease = shrink(hourlyBuildingRelease, beginMonth*24);

                float sumSfnDhwFrac = 0.0f;
                float sumSfnYieldInDhw = 0.0f;
                float sumSfnBdFrac = 0.0f;
                float sumSfnYieldInBd = 0.0f;
                for(int i = 0; i < thisHourlySolarYield.length; i++){
                    // The block's solar fraction. For example, solar 60 and auxiliary 40 gives
                    // 0.6; if both are 0 the result is NaN (0/0), which fails the > 0 test below.
                    float hourlySfn = thisHourlySolarYield[i] / (thisHourlySolarYield[i] + thisHourlyAuxiliaryYield[i]);
                    // A block with no positive fraction adds nothing to the weighted sum but still
                    // counts its release in the denominator, which lowers the fraction.
                    if(hourlySfn > 0){
                        sumSfnDhwFrac = sumSfnDhwFrac + thisHourlyDhwRelease[i] * hourlySfn;
                    }

                    sumSfnYieldInDhw = sumSfnYieldInDhw + thisHourlyDhwRelease[i];

                    if(hourlySfn > 0){
                        sumSfnBdFrac = sumSfnBdFrac + thisHourlyBuildingRelease[i] * hourlySfn;
                    }
                    sumSfnYieldInBd = sumSfnYieldInBd + thisHourlyBuildingRelease[i];
                }
                float sfnDhw;
                float sfnBd;
                // If either consumer released nothing at this block length, both fractions are 0
                // for it, so it can never be chosen.
                if((sumSfnYieldInDhw > 0) && (sumSfnYieldInBd > 0)){
                    sfnDhw = sumSfnDhwFrac / sumSfnYieldInDhw;
                    sfnBd = sumSfnBdFrac / sumSfnYieldInBd;
                }else{
                    sfnDhw = 0.0f;
                    sfnBd = 0.0f;
                }
                // The strict > keeps the shortest block length among ties, and the building
                // fraction is taken from the same block length that maximises hot water. If no
                // hot-water fraction rises above 0, both results stay 0.
                if (sfnDhw > maxSfnDhw) {
                    maxSfnDhw = sfnDhw;
                    sfnBdc = sfnBd;
                }
                beginMonth++;
            }
            mSFnHotwater.getMonthlyFloatBaseUnit()[0] = maxSfnDhw;
            mSFnBuilding.getMonthlyFloatBaseUnit()[0] = sfnBdc;
        }

        mSFnHotwater.checkValidity();
        mSFnBuilding.checkValidity();

        // Each split fraction is valid only if its own data is valid and the base-class mSFn is
        // valid too.
        mSFnHotwater.setIsValid(mSFnHotwater.getIsValid() && mSFn.getIsValid());
        mSFnBuilding.setIsValid(mSFnBuilding.getIsValid() && mSFn.getIsValid());
    }

    private void defineSpf() {
        // 0/1 markers for which water-heat-pump operation modes occur in the variant; their
        // combination selects the formulas in the monthly loop below.
        int hasOpModeCooling = 0;
        int hasOpModeCoolingHeating = 0;
        int hasOpModeHeating = 0;

        DisplayProperty endEnergyAirHeatPump = new DisplayProperty("", "", "");
        DisplayProperty releasedEnergyAirHeatPump = new DisplayProperty("", "", "");

        // WASSER
        DisplayProperty releasedEnergyHeatPump_Heating_Only = new DisplayProperty("","","");
        DisplayProperty releasedEnergyHeatPump_HeatingCooling = new DisplayProperty("","","");
        DisplayProperty releasedEnergyHeatPump_Cooling = new DisplayProperty("","","");
        DisplayProperty releasedEnergyHeatPump_Cooling_Only = new DisplayProperty("","","");
        DisplayProperty endEnergyHeatPump_Cooling = new DisplayProperty("","","");
        DisplayProperty endEnergyHeatPump_Cooling_Only = new DisplayProperty("","","");
        DisplayProperty endEnergyHeatPump_HeatingCooling = new DisplayProperty("","","");
        DisplayProperty endEnergyHeatPump_Heating_Only = new DisplayProperty("","","");


        // Consumption aka endEnergy
        for (WWHeatPump hp : mVariant.getWaterHeatpumps()) {
            switch (hp.getOperationMode()) {
                case HeatingCooling:
                    hasOpModeCoolingHeating = 1;
                    mSpf.setShowMinMax(false); // MINIMUM AND MAXIMUM DOES NOT APPLY
                    releasedEnergyHeatPump_Cooling.addMonthly(hp.getDisplayProperty("Cooling_Energy_of_WWHeatPump"));
                    endEnergyHeatPump_Cooling.addMonthly(hp.getDisplayProperty("Cooling_Electrical_Energy_Consumption_of_WWHeatPump"));
                    releasedEnergyHeatPump_HeatingCooling.addMonthly(hp.getDisplayProperty("Heating_Energy_of_WWHeatPump"));
                    endEnergyHeatPump_HeatingCooling.addMonthly(hp.getDisplayProperty("Heating_Electrical_Energy_Consumption_of_WWHeatPump"));
                    break;
                case Heating:
                    hasOpModeHeating = 1;
                    releasedEnergyHeatPump_Heating_Only.addMonthly(hp.getDisplayProperty("Heating_Energy_Only_of_WWHeatPump"));
                    endEnergyHeatPump_Heating_Only.addMonthly(hp.getDisplayProperty("Heating_Electrical_Energy_Only_Consumption_of_WWHeatPump"));
                    break;
                case Cooling:
                    hasOpModeCooling = 1;
                    releasedEnergyHeatPump_Cooling_Only.addMonthly(hp.getDisplayProperty("Cooling_Energy_Only_of_WWHeatPump"));
                    endEnergyHeatPump_Cooling_Only.addMonthly(hp.getDisplayProperty("Cooling_Electrical_Energy_Only_Consumption_of_WWHeatPump"));
                    break;
                default:
                    break;
            }
        }

        // Consumption aka endEnergy
        for (Burner hp : mVariant.getAirHeatpumps()) {
            releasedEnergyAirHeatPump.addMonthly(hp.getDisplayProperty("ReleasedEnergy"));
            endEnergyAirHeatPump.addMonthly(hp.getDisplayProperty("EndEnergy"));
        }

        // Per slot, spfVal is heating released/end energy and cop_val is cooling released/end
        // energy, pooled over every mode that supplies that side. For example, HeatingCooling
        // 2000/800 together with Heating-only 3000/1000 gives spf 5000/1800 ≈ 2.78. With Cooling
        // pumps only, spf stays 0; with no water heat pumps, both values stay 0.
        for (int i = 0; i <= 12; i++) {
            // define SPF = Strom
            float spfVal = 0.0f;
            float cop_val = 0.0f;
            if ((hasOpModeHeating == 1) && (hasOpModeCooling == 0) && (hasOpModeCoolingHeating == 0)) { // HEATING
                spfVal = releasedEnergyHeatPump_Heating_Only.getMonthlyFloatBaseUnit()[i] / endEnergyHeatPump_Heating_Only.getMonthlyFloatBaseUnit()[i];
            } else if ((hasOpModeHeating == 1) && (hasOpModeCooling == 1) && (hasOpModeCoolingHeating == 0)) { // COOLING + HEATING
                // Heating and cooling pumps are separate units here, so each ratio comes from its
                // own "only" pair.
                cop_val = releasedEnergyHeatPump_Cooling_Only.getMonthlyFloatBaseUnit()[i] / endEnergyHeatPump_Cooling_Only.getMonthlyFloatBaseUnit()[i];
                spfVal = releasedEnergyHeatPump_Heating_Only.getMonthlyFloatBaseUnit()[i] / endEnergyHeatPump_Heating_Only.getMonthlyFloatBaseUnit()[i];
            } else if ((hasOpModeHeating == 1) && (hasOpModeCoolingHeating == 1) && (hasOpModeCooling == 0)) { // COOLING HEATING GEKOSPELT
                cop_val = releasedEnergyHeatPump_Cooling.getMonthlyFloatBaseUnit()[i] / endEnergyHeatPump_Cooling.getMonthlyFloatBaseUnit()[i];
                // The combined heating energy of HeatingCooling and Heating-only pumps is divided
                // by their combined end energy, rather than averaging the two ratios.
                spfVal = (releasedEnergyHeatPump_HeatingCooling.getMonthlyFloatBaseUnit()[i] + releasedEnergyHeatPump_Heating_Only.getMonthlyFloatBaseUnit()[i])
                        / (endEnergyHeatPump_HeatingCooling.getMonthlyFloatBaseUnit()[i] + endEnergyHeatPump_Heating_Only.getMonthlyFloatBaseUnit()[i]);
            } else if ((hasOpModeHeating == 1) && (hasOpModeCoolingHeating == 1) && (hasOpModeCooling == 1)) { // COOLING HEATING + COOLING ONLY
                cop_val = (releasedEnergyHeatPump_Cooling_Only.getMonthlyFloatBaseUnit()[i] + releasedEnergyHeatPump_Cooling.getMonthlyFloatBaseUnit()[i])
                        / (endEnergyHeatPump_Cooling_Only.getMonthlyFloatBaseUnit()[i] + endEnergyHeatPump_Cooling.getMonthlyFloatBaseUnit()[i]);
                spfVal = (releasedEnergyHeatPump_Heating_Only.getMonthlyFloatBaseUnit()[i] + releasedEnergyHeatPump_HeatingCooling.getMonthlyFloatBaseUnit()[i])
                        / (endEnergyHeatPump_Heating_Only.getMonthlyFloatBaseUnit()[i] + endEnergyHeatPump_HeatingCooling.getMonthlyFloatBaseUnit()[i]);
            } else if ((hasOpModeCooling == 1) && (hasOpModeCoolingHeating == 1) && (hasOpModeHeating == 0)) { // COOLING GEKOSPELT + COOLING HEATING == FOR MINIMUM AVAILABLE
                // No Heating-only pump exists in this case, so spf comes only from the heating
                // side of the HeatingCooling pumps.
                cop_val = Math.max(0.0f,
                        (releasedEnergyHeatPump_Cooling_Only.getMonthlyFloatBaseUnit()[i] + releasedEnergyHeatPump_Cooling.getMonthlyFloatBaseUnit()[i]) /
                        (endEnergyHeatPump_Cooling_Only.getMonthlyFloatBaseUnit()[i] + endEnergyHeatPump_Cooling.getMonthlyFloatBaseUnit()[i]));
                spfVal = releasedEnergyHeatPump_HeatingCooling.getMonthlyFloatBaseUnit()[i] / endEnergyHeatPump_HeatingCooling.getMonthlyFloatBaseUnit()[i];
            } else if ((hasOpModeCooling == 1) && (hasOpModeHeating == 0) && (hasOpModeCoolingHeating == 0)) { // COOLING
                // Only a cooling COP exists here; spfVal stays 0.
                cop_val = releasedEnergyHeatPump_Cooling_Only.getMonthlyFloatBaseUnit()[i] / endEnergyHeatPump_Cooling_Only.getMonthlyFloatBaseUnit()[i];
            } else if ((hasOpModeCoolingHeating == 1) && (hasOpModeCooling == 0) && (hasOpModeHeating == 0)) { // ONLY HEATING COOLING
                //Cooling
                cop_val =
                        Math.max(
                        releasedEnergyHeatPump_Cooling.getMonthlyFloatBaseUnit()[i] /
                                endEnergyHeatPump_Cooling.getMonthlyFloatBaseUnit()[i], 0.0f);

                // Heating
                spfVal = releasedEnergyHeatPump_HeatingCooling.getMonthlyFloatBaseUnit()[i] / endEnergyHeatPump_HeatingCooling.getMonthlyFloatBaseUnit()[i];
            }

            // Math.max clears negative values, but a slot with zero end energy gives NaN or
            // infinity, which Math.max passes through unchanged to checkValidity.
            mSpf.getMonthlyFloatBaseUnit()[i] = Math.max(0.0f, spfVal);
            mCOPCoolingHeatpump.getMonthlyFloatBaseUnit()[i] = Math.max(0.0f, cop_val);

        }

        mSpf.checkValidity();
        mCOPCoolingHeatpump.checkValidity();
    }

    private void calculatePhotovoltaic() {
        // Totals of nominal power and gross area used in the performance ratio below; they sum
        // getFieldNominalPower, not the table value that goes into mPVTotalInstalledPower.
        float pvTotalNominalPower = 0.0f;
        float pvTotalFieldGrossArea = 0.0f;

        // Each PV field adds monthly and hourly values. The PVT loop below adds the same set
        // except reactive energy, apparent energy, cable losses and hourly irradiance.
        for (Photovoltaic photovoltaic : mVariant.getPhotovoltaics()) {
            // Set here as well as in checkSystemType, so PVT-only variants are also treated as
            // photovoltaic.
            mHasPhotovoltaic = true;
            mPVGrossTotalArea.getMonthlyFloatBaseUnit()[0] += photovoltaic.getFieldGrossArea(); // TODO - set area in independent loop

            // Each quantity that also gets hourly values is needed hour by hour later, for the
            // own-consumption calculation and the export.
            mQpvfPv.addMonthly(photovoltaic.getFieldEnergy());
            mQinvPv.addMonthly(photovoltaic.getInverterEnergy());
            // calculated for considering the own consumption
            mQinvPv.addHourly(photovoltaic.getInverterEnergy());
            mQinvPvR.addMonthly(photovoltaic.getInverterReactiveEnergy());
            mQinvPvR.addHourly(photovoltaic.getInverterReactiveEnergy());
            mQinvPvA.addMonthly(photovoltaic.getInverterApparentEnergy());
            mQinvPvA.addHourly(photovoltaic.getInverterApparentEnergy());
            mQcblPv.addMonthly(photovoltaic.getCableLosses());
            mEsolPv.addMonthly(photovoltaic.getIrradianceGrossTotalArea());
            mEsolPv.addHourly(photovoltaic.getIrradianceGrossTotalArea());
            mCo2Pv.addMonthly(photovoltaic.getImpededCO2());

            // Local sums of nominal power and gross area for the performance ratio;
            // mPVGrossTotalArea above holds the same area sum for display.
            pvTotalNominalPower += photovoltaic.getFieldNominalPower();
            pvTotalFieldGrossArea += photovoltaic.getFieldGrossArea();
            // The installed power comes from each field's table property, a separate source from
            // getFieldNominalPower; specific energy uses this value, while the performance ratio
            // uses the local sum.
            mPVTotalInstalledPower.getMonthlyFloatBaseUnit()[0] += photovoltaic.getTableProperty("PvTotalNominalPower").getFloatBaseUnit();

            // The same AC energy goes into own production and own power; batteries later add their
            // discharge to own power only.
            mEOwnProduction.addMonthly(photovoltaic.getACEnergy());
            mEOwnProduction.addHourly(photovoltaic.getACEnergy());
            
            mEOwnPower.addMonthly(photovoltaic.getACEnergy());
            mEOwnPower.addHourly(photovoltaic.getACEnergy());
        }

        for (PVTCollector pvtCollector : mVariant.getPVTCollectors()) {
            mHasPhotovoltaic = true;
            mPVGrossTotalArea.getMonthlyFloatBaseUnit()[0] += pvtCollector.getFieldGrossArea();

            mQpvfPv.addMonthly(pvtCollector.getFieldEnergy());
            mQinvPv.addMonthly(pvtCollector.getInverterEnergy());
            mQinvPv.addHourly(pvtCollector.getInverterEnergy());
            mEsolPv.addMonthly(pvtCollector.getIrradianceGrossTotalArea());
            mCo2Pv.addMonthly(pvtCollector.getImpededCO2());

            pvTotalNominalPower += pvtCollector.getFieldNominalPower();
            pvTotalFieldGrossArea += pvtCollector.getFieldGrossArea();
            mPVTotalInstalledPower.getMonthlyFloatBaseUnit()[0] += pvtCollector.getTableProperty("PvTotalNominalPower").getFloatBaseUnit();

            mEOwnProduction.addMonthly(pvtCollector.getACEnergy());
            mEOwnProduction.addHourly(pvtCollector.getACEnergy());
            
            mEOwnPower.addMonthly(pvtCollector.getACEnergy());
            mEOwnPower.addHourly(pvtCollector.getACEnergy());
        }

        // Only marks that a co-generator exists; no co-generator values are summed here.
        for (CoGenerator coGenerator : mVariant.getCoGenerators()) {
            mHasCoGenerator = true;
        }

        // getInternalGrid returns Battery objects, whose grid transfers and own consumption are
        // summed here; the battery charge and discharge come from getBatteries below.
        for (Battery battery : mVariant.getInternalGrid()) {
            mEToExtGrid.addMonthly(battery.getToExtGrid());
            mEToExtGrid.addHourly(battery.getToExtGrid());

            mEFromExtGrid.addMonthly(battery.getFromExtGrid());
            mEFromExtGrid.addHourly(battery.getFromExtGrid());

            mOwnConsumption.addHourly(battery.getOwnConsumption());
            mOwnConsumption.addMonthly(battery.getOwnConsumption());
        }

        // Battery discharge is also added to own power, since discharged energy is delivered to
        // the house like PV output.
        for (Battery battery : mVariant.getBatteries()) {
            mEbch.addMonthly(battery.getBatCharging());
            mEbch.addHourly(battery.getBatCharging());

            mEbdis.addMonthly(battery.getBatDischarging());
            mEbdis.addHourly(battery.getBatDischarging());
            
            mEOwnPower.addMonthly(battery.getBatDischarging());
            mEOwnPower.addHourly(battery.getBatDischarging());
        }

        // Specific energy and performance ratio are only computed when at least one PV or PVT
        // field exists. Specific energy = yearly inverter energy / installed power in display
        // units; for example, 9500 and 10 give 950.
        if(mVariant.getPhotovoltaics().size() > 0 || mVariant.getPVTCollectors().size() > 0) {
            // set specific energy
            mSpecificEnergyPv.getMonthlyFloatBaseUnit()[0] = (mQinvPv.getMonthlyFloatDispUnit(0, 0) / mPVTotalInstalledPower.getMonthlyFloatDispUnit(0, 0));

            for (int i = 0; i <= 12; i++) {
                // PR = Qinv / (Pnom · Esol / area) · 1000, where Esol divided by the gross area
                // gives irradiation per m². For example, Qinv 8000, Pnom 10000, Esol 50000 and
                // area 50 give 8000 / 10,000,000 · 1000 = 0.8.
                mPrPv.getMonthlyFloatBaseUnit()[i] = (mQinvPv.getMonthlyFloatBaseUnit()[i] / (pvTotalNominalPower * mEsolPv.getMonthlyFloatBaseUnit()[i] / pvTotalFieldGrossArea)) * 1000;
            }

            // The consumer values are computed only when the project's electric grid has its
            // consumer enabled. The produced power and battery flows are handed over before the
            // hourly and monthly own-consumption calculations run.
            ElectricGrid electricGrid = mVariant.getProject().getElectricGrid();
            if(electricGrid.isConsumerEnabled()){
                ElectricalConsumer electricConsumer = electricGrid.getElectricalConsumer();

                electricConsumer.setProducedPower(mEOwnProduction);
                electricConsumer.setBatChPower(mEbch);
                electricConsumer.setBatDisPower(mEbdis);
                electricConsumer.calcHourlyOwnConumptionPower();
                // calculate monthly values
                electricConsumer.calcMonthlyOwnConsumptionEnergy();
                
                // Each target is reset before values are loaded into it, so nothing from an
                // earlier load is mixed with the new values.
                mOwnConsumptionByMonth.resetDisplayProperty();
                mOwnConsumptionByHour.resetDisplayProperty();
                mElectricalConsumerProfile.resetDisplayProperty();
                mToExtGridByMonth.resetDisplayProperty();
                mToExtGridByHour.resetDisplayProperty();
                mFromExtGridByMonth.resetDisplayProperty();
                mFromExtGridByHour.resetDisplayProperty();
                
                // The "ByMonth" properties take their monthly values from the consumer's own
                // monthly results, while the "ByHour" ones derive their monthly values from the
                // hourly data through calculateMonthlyEnergies, so the two can differ.
                mOwnConsumptionByMonth.loadHourlyValues(electricConsumer.getHourlyOwnConsumption());
                mOwnConsumptionByMonth.loadMonthlyValues(electricConsumer.getMonthlyOwnConsumption());
                mOwnConsumptionByHour.loadHourlyValues(electricConsumer.getHourlyOwnConsumption());
                mOwnConsumptionByHour.calculateMonthlyEnergies();

                mElectricalConsumerProfile.loadHourlyValues(electricConsumer.getProfileValue());
                mElectricalConsumerProfile.loadMonthlyValues(electricConsumer.getMonthlyProfile());
                
                mToExtGridByMonth.loadHourlyValues(electricConsumer.getHourlyPowerTransferExtGrid(ElectricalConsumer.ExtGridTransferType.TO_EXT_GRID));
                mToExtGridByMonth.loadMonthlyValues(electricConsumer.getMonthlyEnergyTransferExtGrid(ElectricalConsumer.ExtGridTransferType.TO_EXT_GRID));
                mToExtGridByHour.loadHourlyValues(electricConsumer.getHourlyPowerTransferExtGrid(ElectricalConsumer.ExtGridTransferType.TO_EXT_GRID));
                mToExtGridByHour.calculateMonthlyEnergies();
                // Monthly values of the hourly-based export to the grid whose absolute value is
                // below 20 in base units are set to 0; the import values are not rounded this way.
                roundVerySmallMonthlyValuesTo0(mToExtGridByHour);
                
                mFromExtGridByMonth.loadHourlyValues(electricConsumer.getHourlyPowerTransferExtGrid(ElectricalConsumer.ExtGridTransferType.FROM_EXT_GRID));
                mFromExtGridByMonth.loadMonthlyValues(electricConsumer.getMonthlyEnergyTransferExtGrid(ElectricalConsumer.ExtGridTransferType.FROM_EXT_GRID));
                mFromExtGridByHour.loadHourlyValues(electricConsumer.getHourlyPowerTransferExtGrid(ElectricalConsumer.ExtGridTransferType.FROM_EXT_GRID));
                mFromExtGridByHour.calculateMonthlyEnergies();

                // mOwnConsumptionRatioByMonth is a time averaged value
                mOwnConsumptionRatioByMonth.loadHourlyValues(electricConsumer.getHourlyOwnConsumptionRatio());
                mOwnConsumptionRatioByMonth.loadMonthlyValues(electricConsumer.getMonthlyOwnConumptionRatio());
                // The loaded yearly slot is divided by 12 (720 becomes 60), in line with this
                // ratio being time-averaged.
                mOwnConsumptionRatioByMonth.getMonthlyFloatBaseUnit()[0] = mOwnConsumptionRatioByMonth.getMonthlyFloatBaseUnit()[0]/12.0f;

                mOwnConsumptionRatioByHour.loadHourlyValues(electricConsumer.getHourlyOwnConsumptionRatio());
                // The hour-based ratio derives its monthly values with calculateMonthlyRatios
                // instead of loading the consumer's monthly figures.
                mOwnConsumptionRatioByHour.calculateMonthlyRatios();

            }
        }

        // One PhasePower per inverter layout of each Photovoltaic model, carrying the nominal AC
        // power per device, the inverter count and the phase count. PVT fields are not included,
        // so without Photovoltaic fields the assignment gets an empty array.
        List<PhasePower> phasePowerList = new ArrayList<>();
        for (Photovoltaic photovoltaic : mVariant.getPhotovoltaics()) {
            PvGridConnectedSeries model = photovoltaic.getModel();
            for (int modelLayoutIndex = 0; modelLayoutIndex < model.getSize(); modelLayoutIndex++) {
                float floatPAcNPerDevice = model.getLayout(modelLayoutIndex).getInverter().getTypeParams().getPAcN();
                int numberOfPhases = model.getLayout(modelLayoutIndex).getInverter().getTypeParams().getNumberOfPhases();
                // The inverter count is cast to int, which drops any fractional part.
                int intFactor = (int) model.getLayout(modelLayoutIndex).getParams().getNumberOfInverters();
                phasePowerList.add(new PhasePower(floatPAcNPerDevice, intFactor, numberOfPhases));
            }
        }

        // The assignment has to be computed before its imbalance is read; the result goes both
        // into the scalar value and into slot 0.
        PhasePowerAssignment assignment = new PhasePowerAssignment(phasePowerList.toArray(new PhasePower[0]), 0.0f);
        assignment.compute();

        mPhaseLoadImbalance.setFloatBaseUnit(assignment.getPhaseLoadImbalance());
        mPhaseLoadImbalance.getMonthlyFloatBaseUnit()[0] = assignment.getPhaseLoadImbalance();

        // Validity is checked only after every sum is complete, because the checks depend on the
        // final values.
        mQpvfPv.checkValidity();
        mQinvPv.checkValidity();
        mQinvPvR.checkValidity();
        mQinvPvA.checkValidity();
        mEbch.checkValidity();
        mEbdis.checkValidity();
        mEOwnProduction.checkValidity();
        mEToExtGrid.checkValidity();
        mEFromExtGrid.checkValidity();
        if (!mQinvPvR.getIsValid()) mQinvPvA.setIsValid(false); // ok since all VA is generated by the inverters
        mEsolPv.checkValidity();
        mCo2Pv.checkValidity();
        mPrPv.checkValidity();

        mOwnConsumption.checkValidity();
        mOwnConsumptionByMonth.checkValidity();
        mOwnConsumptionByHour.checkValidity();
        mOwnConsumptionRatioByMonth.checkValidity();
        mOwnConsumptionRatioByHour.checkValidity();
        mElectricalConsumerProfile.checkValidity();
        mToExtGridByMonth.checkValidity();
        mToExtGridByHour.checkValidity();
        mFromExtGridByMonth.checkValidity();
        mFromExtGridByHour.checkValidity();
    }

    private void calculateThermie() {
        // Hold the current collector's areas only; the totals accumulate in slot 0 of the
        // DisplayProperties.
        float totalScollectorApertureArea = 0;
        float totalScollectorAbsorberArea = 0;

        // get overall effectiveness of collector field
        for (Collector collector : mVariant.getCollectors()) {
            totalScollectorApertureArea = collector.getApertureArea();
            mCollectorApertureTotalArea.getMonthlyFloatBaseUnit()[0] += totalScollectorApertureArea;

            totalScollectorAbsorberArea = collector.getAbsorberArea();
            mCollectorAbsorberTotalArea.getMonthlyFloatBaseUnit()[0] += totalScollectorAbsorberArea;

            mCollectorGrossTotalArea.getMonthlyFloatBaseUnit()[0] += collector.getGrossArea();
            mCollectorReleasedEnergy.addMonthly(collector.getReleasedEnergy());
        }

        // PVT collectors add to the aperture, absorber and gross totals and to the released
        // energy, so the area-specific yields below cover thermal and PVT collectors together.
        for (PVTCollector pvtCollector : mVariant.getPVTCollectors()) {
            mCollectorApertureTotalArea.getMonthlyFloatBaseUnit()[0] += pvtCollector.getApertureArea().getMonthlyFloatBaseUnit()[0];
            mCollectorAbsorberTotalArea.getMonthlyFloatBaseUnit()[0] += pvtCollector.getApertureArea().getMonthlyFloatBaseUnit()[0];
            mCollectorGrossTotalArea.getMonthlyFloatBaseUnit()[0] += pvtCollector.getFieldGrossArea();
            mCollectorReleasedEnergy.addMonthly(pvtCollector.getReleasedEnergy());
        }

        // The solar yield is taken from the base-class mQsol[8] (slot 0 for the year), not from
        // mCollectorReleasedEnergy.
        float solarEarning = getQsol()[8].getMonthlyFloatBaseUnit()[0];
        mCollectorFieldEarningApertureArea.getMonthlyFloatBaseUnit()[0] = solarEarning / mCollectorApertureTotalArea.getMonthlyFloatBaseUnit()[0];

        // Only the absorber-based yield is guarded against a zero area, and only it is filled for
        // all 13 slots. For example, a yield of 4000 over 8 m² gives 500. The aperture-based and
        // gross-based yields fill slot 0 only.
        if(mCollectorAbsorberTotalArea.getMonthlyFloatBaseUnit()[0] > 0){
            for (int i = 0; i <= 12; i++) {
                mCollectorFieldEarningAbsorberArea.getMonthlyFloatBaseUnit()[i] = getQsol()[8].getMonthlyFloatBaseUnit()[i] / mCollectorAbsorberTotalArea.getMonthlyFloatBaseUnit()[0];
            }
        }
        mCollectorFieldEarningAbsorberArea.checkValidity();
        
        mCollectorFieldEarningGrossTotalArea.getMonthlyFloatBaseUnit()[0] = solarEarning / mCollectorGrossTotalArea.getMonthlyFloatBaseUnit()[0];

        mCollectorFieldEarning.getMonthlyFloatBaseUnit()[0] = solarEarning;
    }

    private void calculateHeatPump() {
        // Locals start at 0 on every call, and the results are assigned rather than added below,
        // which keeps refreshCalculationsFromEcoDataBean repeatable.
        float heatingPower = 0.0f;
        float totalBoreholeLength = 0.0f;
        float probePowerWithdraw = 0.0f;
        float endEnergy = 0.0f;
        float spf = 0.0f;
        float energySavings = 0.0f;
        float impededCo2 = 0.0f;


        // Water and air heat pumps both add heating power, slot-0 end energy, energy savings and
        // avoided CO2.
        for (WWHeatPump wwHeatpump : mVariant.getWaterHeatpumps()) {
            heatingPower += wwHeatpump.getHeatingPower();
            endEnergy += wwHeatpump.getEndEnergy().getMonthlyFloatBaseUnit()[0]; // add yearly values for output controller
            energySavings += wwHeatpump.getEnergySavingHP().getMonthlyFloatBaseUnit()[0];
            impededCo2 += wwHeatpump.getImpededCO2HP().getMonthlyFloatBaseUnit()[0];
        }

        for (Burner heatPump : mVariant.getAirHeatpumps()) {
            // spf adds up slot 0 of the COP property of each air heat pump; water heat pumps do
            // not contribute to it.
            float airHeatPumpSpf = heatPump.getCOPofHeatPump().getMonthlyFloatBaseUnit()[0];
            spf += airHeatPumpSpf;
            heatingPower += heatPump.getHeatingPower();
            endEnergy += heatPump.getEndEnergy().getMonthlyFloatBaseUnit()[0];
            energySavings += heatPump.getEnergySavingHP().getMonthlyFloatBaseUnit()[0];
            impededCo2 += heatPump.getImpededCO2HP().getMonthlyFloatBaseUnit()[0];
        }

        // The total borehole length and the slot-0 "ProbePowerWithdraw" values are summed over all
        // boreholes.
        for (Borehole borehole : mVariant.getBoreholes()) {
            totalBoreholeLength += borehole.getTotalBoreholeLength();
            probePowerWithdraw += borehole.getDisplayProperty("ProbePowerWithdraw").getMonthlyFloatBaseUnit()[0];

        }

        mSpfAwHP.getMonthlyFloatBaseUnit()[0] = spf;
        mProbePowerWithdraw.getMonthlyFloatBaseUnit()[0] = probePowerWithdraw;
        mHeatPumpHeatingPower.getMonthlyFloatBaseUnit()[0] = heatingPower;
        mBoreholeTotalLength.getMonthlyFloatBaseUnit()[0] = totalBoreholeLength;
        mHeatTotalEndenergyConsumption.getMonthlyFloatBaseUnit()[0] = endEnergy;
        mHeatTotalEnergySavings.getMonthlyFloatBaseUnit()[0] = energySavings;
        mHeatTotalImpededCo2.getMonthlyFloatBaseUnit()[0] = impededCo2;

    }

    private void calculateHeatDrivenChiller(){
        // Monthly yield and generator energy are summed over every chiller before the ratio is
        // taken, so the SPF is pooled rather than an average of the chillers' SPFs.
        for (HeatDrivenChiller heatDrivenChiller : mVariant.getHeatDrivenChillers()) {
            mHeatDrivenChillerEnergyYield.addMonthly(heatDrivenChiller.getDisplayProperty("Cooling_Energy_Yield"));
            mHeatDrivenChillerGeneratorEnergy.addMonthly(heatDrivenChiller.getDisplayProperty("Generator_Energy"));
        }

        if (mVariant.getHeatDrivenChillers().size() > 0) {
            for (int i = 0; i <= 12; i++) {
                // For example, yield 600 over generator energy 1000 gives 0.6. A slot with zero
                // generator energy gives NaN or infinity, which Math.max(0, …) passes through
                // unchanged.
                float spf = mHeatDrivenChillerEnergyYield.getMonthlyFloatBaseUnit()[i] / mHeatDrivenChillerGeneratorEnergy.getMonthlyFloatBaseUnit()[i];
                mSPFHeatDrivenChiller.getMonthlyFloatBaseUnit()[i] = Math.max(0.0f, spf);
            }
        }

        mHeatDrivenChillerEnergyYield.checkValidity();
        mSPFHeatDrivenChiller.checkValidity();
        mHeatDrivenChillerGeneratorEnergy.checkValidity();
    }

    private void calculatePool() {
        // Adds each pool's "ReleasedEnergy" into all 13 slots; with no pools the property stays as
        // created.
        for (Pool pool : mVariant.getPools()) {
            DisplayProperty poolDispProp = pool.getDisplayProperty("ReleasedEnergy");

            for (int i = 0; i <= 12; i++)
            {
                mPoolReleasedEnergy.getMonthlyFloatBaseUnit()[i] += poolDispProp.getMonthlyFloatBaseUnit()[i];
            }
        }

        mPoolReleasedEnergy.checkValidity();
    }

    private void calculateDhwAndBuildings() {
        List<BuildingZoneEnhanced> buildingZoneEnhancedList = mVariant.getBuildingZoneEnhanced();

        List<DomesticHotWater> domesticHotWaterList = mVariant.getHotWater();
        
        // Fills all 13 slots. Building zones count by model type: Comprehensive zones take their
        // terminal heating energy, Simple zones their convector energy, and other types are
        // ignored.
        for (int i = 0; i <= 12; i++) {
            float sumBuilding = 0.0f;

            for (BuildingZoneEnhanced buildingZoneEnhanced : buildingZoneEnhancedList) {
                if (buildingZoneEnhanced.getBuildingModelType() == BuildingZoneEnhanced.BuildingModelTypes.Comprehensive) {
                    DisplayProperty terminalDisplayProperty = buildingZoneEnhanced.getHeatingEnergyFromTerminal();
                    
                    sumBuilding += terminalDisplayProperty.getMonthlyFloatBaseUnit(i, 0);

                } else if (buildingZoneEnhanced.getBuildingModelType() == BuildingZoneEnhanced.BuildingModelTypes.Simple) {
                    DisplayProperty terminalDisplayProperty = buildingZoneEnhanced.getEnergyFromConvector();
                    
                    sumBuilding += terminalDisplayProperty.getMonthlyFloatBaseUnit(i, 0);
                }
            }

            // The building value is assigned, while the hot-water value below is added to the
            // existing slot.
            mBuildingReleasedEnergy.getMonthlyFloatBaseUnit()[i] = sumBuilding;

            for (DomesticHotWater dhw : domesticHotWaterList) {
                DisplayProperty dhwDisplayProperty = dhw.getReleasedEnergy();

                mDhwReleasedEnergy.getMonthlyFloatBaseUnit()[i] += dhwDisplayProperty.getMonthlyFloatBaseUnit(i, 0);
            }
        }

        mBuildingReleasedEnergy.checkValidity();
        mDhwReleasedEnergy.checkValidity();
    }

    // accessor methods
    public DisplayProperty getEss() { return mEss; }

    /**
     * getEss, getFss and getCo2s return null until calculateVariantComparison has run with a valid
     * predecessor.
     */
    public DisplayProperty getFss() { return mFss; }

    public DisplayProperty getCo2s() { return mCo2s; }

    /**
     * The next variant's calculateVariantComparison reads this CO2 total as its predecessor value.
     */
    public DisplayProperty getCo2() { return mCo2; }
    
    public DisplayProperty getPrPv() { return mPrPv; }

    public DisplayProperty getSFi() { return mSFi; }
    
    public DisplayProperty getSystemEfficiency() { return mSystemEfficiency; }

    public DisplayProperty getSFnBuilding() { return mSFnBuilding; }

    public DisplayProperty getSFnHotwater() { return mSFnHotwater; }

    public DisplayProperty getQuseBuilding() { return mBuildingReleasedEnergy; }

    public DisplayProperty getQuseHotwater() { return mDhwReleasedEnergy; }

    public DisplayProperty getSpf() { return mSpf; }

    public DisplayProperty getEtot() { return mEtot; }

    public DisplayProperty getEsolPv() { return mEsolPv; }

    public DisplayProperty getQpvfPv() { return mQpvfPv; }

    public DisplayProperty getQinvPv() { return mQinvPv; }

    public DisplayProperty getQinvPvR() { return mQinvPvR; }

    public DisplayProperty getQinvPvA() { return mQinvPvA; }
    public DisplayProperty getPvGrossTotalArea() { return mPVGrossTotalArea; }
    /**
     * Returns the slot-0 sum of the fields' table values, which is the divisor used for the
     * specific energy.
     */
    public DisplayProperty getPvTotalPowerInstalled() { return mPVTotalInstalledPower; }

    public DisplayProperty getPvSpecificEnergy() { return mSpecificEnergyPv; }

    public DisplayProperty getQbch() { return mEbch; }

    public DisplayProperty getQbdis() { return mEbdis; }

    public DisplayProperty getQOwnProduction() { return mEOwnProduction; }

    public DisplayProperty getTotalQuse() { return mQuse[8]; }

    public DisplayProperty getCollectorGrossTotalArea() { return mCollectorGrossTotalArea;}

    public DisplayProperty getCollectorReleasedEnergy() {return mCollectorReleasedEnergy;}

    public DisplayProperty getCollectorApertureTotalArea() {return mCollectorApertureTotalArea;}

    public DisplayProperty getCollectorFieldEarning() {return mCollectorFieldEarning;}

    public DisplayProperty getCollectorFieldEarningGrossTotalArea() {return mCollectorFieldEarningGrossTotalArea;}

    public DisplayProperty getCollectorFieldEarningApertureArea() {return mCollectorFieldEarningApertureArea;}

    public DisplayProperty getCollectorFieldEarningAbsorberArea() {return mCollectorFieldEarningAbsorberArea;}
    
    
    public DisplayProperty getPoolReleasedEnergy() {return mPoolReleasedEnergy;}

    public DisplayProperty getBuildingReleasedEnergy() {return mBuildingReleasedEnergy;}
    
    public DisplayProperty getDhwReleasedEnergy() {return mDhwReleasedEnergy;}
    
    public DisplayProperty getHeatDrivenChillerEnergyYield() {return  mHeatDrivenChillerEnergyYield; }
    public DisplayProperty getHeatDrivenChillerGeneratorEnergy() {return mHeatDrivenChillerGeneratorEnergy;}
    public DisplayProperty getHeatDrivenChillerPerformanceFactor() {return mSPFHeatDrivenChiller;}

    public DisplayProperty getCoolingCOP() {return mCOPCoolingHeatpump;}
    
    public DisplayProperty getPvImpededCO2() { return mCo2Pv; }

    public DisplayProperty getSolarThermalImpededCo2() { return mImpededCo2SolarThermal; }
    
    public DisplayProperty getOwnConsumptionByMonth() { return mOwnConsumptionByMonth; }
    
    /** Returns the property containing the own consumption over the year by hourly time.
     * @return DisplayProperty
     */
    public DisplayProperty getOwnConsumptionByHour() {
        return mOwnConsumptionByHour;
    }

    public DisplayProperty getOwnConsumptionRatioByHour() { return mOwnConsumptionRatioByHour; }

    public DisplayProperty getOwnConsumptionRatioByMonth() { return mOwnConsumptionRatioByMonth; }


    /**
     * Returns null when the variant has no pipe (mHasThermie false). Otherwise the entries are
     * listed in this fixed order, skipping null or invalid ones, with Fss appended last. Calling
     * getSsol here relabels mQxfr[5] under the pool method.
     */
    public List<DisplayProperty> getVariantDisplayPropertyListThermie() {
        List<DisplayProperty> thermiePropertyList = null;
        if (mHasThermie == true) {
            thermiePropertyList = new ArrayList<DisplayProperty>();
            // Sol
            DisplayProperty[] propertyNames = {mSFi, getSsol(), mQxfr[2], mQxfr[3], mQxfr[4],
                    mQsol[5], mQaux[6], mQsol[7], mSFn, mQsol[8], mQaux[8],
                    mQuse[8], mQdem, mQpar[8], mQint[8],
                    mQext[8], mSFg, mEsol, mEaux, mEpar, mEtot, mImpededCo2SolarThermal};

            for (int i = 0; i < propertyNames.length; i++) {
                if (propertyNames[i] != null) {
                    if(propertyNames[i].getIsValid()){
                        // Saux (mQxfr[2]) is shown only next to a valid SFi, since the two come
                        // from the same calculation.
                        if (propertyNames[i] == mQxfr[2]) { // Auxiliary
                            if (mSFi.getIsValid()) { // and MSFi was calculated
                                thermiePropertyList.add(propertyNames[i]);
                            }
                        } else {
                            thermiePropertyList.add(propertyNames[i]);
                        }
                    }
                }
            }

            // Eliminate physically wrong values for Thermie
            // Eliminate zero values for Fss
            if (mHasSolar == true) { // Fss is only meaningful for solar and then not negative
                if (mFss != null){
                    if(mFss.getIsValid()){
                        thermiePropertyList.add(mFss);
                    }
                }
            }
        }

        return thermiePropertyList;
    }

    /**
     * Returns null without PV or PVT. Every entry was created in the constructor, so none is null,
     * and each must be both valid and visible to appear.
     */
    public List<DisplayProperty> getVariantDisplayPropertyListPhotovoltaic() {
        List<DisplayProperty> pvPropertyList = null;
        if (mHasPhotovoltaic == true) {
            pvPropertyList = new ArrayList<DisplayProperty>();
            DisplayProperty[] propertyNames = {mEsolPv, mQpvfPv, mQinvPv, mQinvPvR, mQinvPvA, mCo2Pv, mEOwnProduction,
                                               mEtot, mPrPv, mElectricalConsumerProfile,
                                               mEbch, mEbdis, mEOwnPower, mOwnConsumption, mOwnConsumptionByHour, mOwnConsumptionByMonth,
                                               mOwnConsumptionRatioByHour, mOwnConsumptionRatioByMonth, mEToExtGrid,
                                               mToExtGridByHour, mToExtGridByMonth, mEFromExtGrid, mFromExtGridByHour, mFromExtGridByMonth };

            for (int i = 0; i < propertyNames.length; i++) {
                if (propertyNames[i].getIsValid()) {
                    if (propertyNames[i].getIsVisible()) {
                        // Etot, the net consumption, is listed with the PV values only when the
                        // variant also has Thermie; a pure PV variant shows only electrical PV
                        // values.
                        if (propertyNames[i] != mEtot) {
                            pvPropertyList.add(propertyNames[i]);
                        }
                        else { // special case for net values of mEtot
                            if (mHasThermie == true) { // if there is no Thermie, then show only PV electrical values
                                pvPropertyList.add(propertyNames[i]);
                            }
                        }
                    }
                }
            }
        }

        return pvPropertyList;
    }


    /**
     * PV properties come first, then the Thermie ones; either part may be null and is then
     * skipped, so the result is never null.
     */
    public ArrayList<DisplayProperty> getVariantDisplayPropertyListAll() {
        ArrayList<DisplayProperty> propertyList = new ArrayList<DisplayProperty>();

        List<DisplayProperty> displayPropertyList = getVariantDisplayPropertyListPhotovoltaic();
        List<DisplayProperty> variantDisplayPropertyListThermie = getVariantDisplayPropertyListThermie();
        
        if (displayPropertyList != null) {
            propertyList.addAll(displayPropertyList);
        }
        
       
        
        if (variantDisplayPropertyListThermie != null) {
            propertyList.addAll(variantDisplayPropertyListThermie);

        }

        return propertyList;
    }


    /**
     * Starts from the combined display list and adds the valid demand values. For PV variants it
     * adds the PV extras if they are non-null, whatever their validity, and the consumer values
     * only when the consumer is enabled. It ends with the properties of the first top-level
     * element.
     */
    public ArrayList<DisplayProperty> getDisplayPropertyListForPolysunInside() {
        // this method writes the DisplayPropertyList for the generation of the polysun inside file
        ArrayList<DisplayProperty> displayPropertyList = getVariantDisplayPropertyListAll();
            
        if(mQdef.getIsValid()){
            displayPropertyList.add(mQdef); // add demand Qdef
        }
        if(mQdem.getIsValid()){
            displayPropertyList.add(mQdem); // add demand Qdem
        }    
        
        if(mHasPhotovoltaic){
            if(mSpecificEnergyPv != null){
                displayPropertyList.add(mSpecificEnergyPv); // add specific energy
            }
            if(mPVGrossTotalArea != null){
                displayPropertyList.add(mPVGrossTotalArea); // add pv gross area
            }
            if (mPVTotalInstalledPower != null) {
                displayPropertyList.add(mPVTotalInstalledPower);
            }
            
            if(mQinvPvR != null){
                displayPropertyList.add(mQinvPvR);
            }
            if(mQinvPvA  != null){
                displayPropertyList.add(mQinvPvA);
            }
            if(mVariant.getProject().getElectricGrid().isConsumerEnabled()) {
                
                if(mOwnConsumptionByMonth  != null){
                    displayPropertyList.add(mOwnConsumptionByMonth);
                }     
                if (mOwnConsumptionByHour != null) {
                    displayPropertyList.add(mOwnConsumptionByHour);
                }
                if (mElectricalConsumerProfile != null) {
                    displayPropertyList.add(mElectricalConsumerProfile);
                }
                
                if (mToExtGridByMonth != null) {
                    displayPropertyList.add(mToExtGridByMonth);
                }
                if (mToExtGridByHour != null) {
                    displayPropertyList.add(mToExtGridByHour);
                }
                
            }
            

            // hourly values of mEsolPv and mQinvPv are added in calculatePhotovoltaic
            
        }
       
        // Requires at least one top-level element; on an empty list next() throws
        // NoSuchElementException. Only the first element is asked for its properties.
        VariantElement firstVariantElemetn = mVariant.getVariantElementList().iterator().next();
        
        List<DisplayProperty> propertyList = firstVariantElemetn.generateDisplayPropertyList(Boolean.TRUE, null, null, null, null, null);
            
        displayPropertyList.addAll(propertyList);
        
        return displayPropertyList;
    }

    /*
    * Summary report variables
    * */
    public ArrayList<DisplayProperty> getSummaryDisplayPropertyList(){

        // Candidates are collected in display order, then anything invalid is dropped at the end,
        // so the order stays fixed and the gaps close up.
        List<DisplayProperty> summaryList = new LinkedList<DisplayProperty>();

        ArrayList<DisplayProperty> validSummaryPropertyList = new ArrayList<DisplayProperty>();

        // The appearance setting chooses between SFi and SFn as the solar fraction shown first.
        if(AppearanceFactory.getInstance().getAppearanceCharacteristic().isSfiPreferred()){
            summaryList.add(mSFi);
        }else{
            summaryList.add(mSFn);
        }
        summaryList.add(mSFnHotwater);
        summaryList.add(mSFnBuilding);
        summaryList.add(mSystemEfficiency);
        summaryList.add(mQsol[8]);
        if(AppearanceFactory.getInstance().getAppearanceCharacteristic().showSsolInResultOverview()) {
            summaryList.add(getSsol());
        }
        
        // Field energy is listed only for pure PV variants, and Etot below only for pure Thermie
        // variants.
        if (hasPhotovoltaic() && !hasThermie()){
            summaryList.add(mQpvfPv);
        }


        summaryList.add(mQinvPv); 
        summaryList.add(mOwnConsumptionByHour);
        summaryList.add(mToExtGridByHour);
        summaryList.add(mFromExtGridByHour);
        summaryList.add(mEbdis); 
        
        

        // Saux is shown instead of the total auxiliary energy mQaux[8] only when the setting
        // prefers it and SFi is valid, since Saux belongs to the SFi calculation.
        if(AppearanceFactory.getInstance().getAppearanceCharacteristic().isSauxPreferred() && mSFi.getIsValid()){
            summaryList.add(mQxfr[2]);
        }else{
            summaryList.add(mQaux[8]);
        }
        summaryList.add(mQuse[8]);
        summaryList.add(mQdef);


        if (hasThermie() && !hasPhotovoltaic()){ // swap positions
            summaryList.add(mEtot);
        }

        for(DisplayProperty property : summaryList){
            if(property.getIsValid()){
                validSummaryPropertyList.add(property);
            }

        }

        return validSummaryPropertyList;
    }

    /**
     * Determines which kinds of components are contained in the variant.
     */
    private void checkSystemType() {
        // mHasCoGenerator is not reset here and keeps any earlier value; the other flags restart
        // at false.
        mHasThermie = false;
        mHasIndoorTank = false;
        mHasHotWater = false;
        mHasBuilding = false;
        mHasPhotovoltaic = false;
        mHasSolar = false;
        mHasPool = false;

        // Walks the top-level elements and the elements they contain. Because of the else-if
        // chain, each element sets at most one flag.
        Iterator it = mVariant.getVariantElementList().iterator();
        while(it.hasNext()){
            VariantElement fstVariantElement = (VariantElement)it.next();
            for (VariantElement sndVariantElement : fstVariantElement.getContainedVariantElementList()) {
                // PVTCollector sets only mHasSolar here; mHasPhotovoltaic is set for PVT later, in
                // calculatePhotovoltaic.
                if (sndVariantElement instanceof Collector || sndVariantElement instanceof PVTCollector) {
                    mHasSolar = true;
                } else if (sndVariantElement instanceof Pipe) {
                    mHasThermie = true;
                } else if (sndVariantElement instanceof Tank) {
                    // A tank counts as indoor only when its "Ambient" boolean is false.
                    if (!sndVariantElement.getBoolean("Ambient")) {
                        mHasIndoorTank = true;
                    }
                } else if (sndVariantElement instanceof DomesticHotWater) {
                    mHasHotWater = true;
                } else if (sndVariantElement instanceof BuildingDemand || sndVariantElement instanceof Convector) {
                    mHasBuilding = true;
                } else if (sndVariantElement instanceof Photovoltaic) {
                    mHasPhotovoltaic = true;
                } else if (sndVariantElement instanceof CoGenerator) {
                    mHasCoGenerator = true;
                } else if (sndVariantElement instanceof Pool) {
                    mHasPool = true;
                }
            }
        }
    }

    public boolean hasBuilding() { return mHasBuilding; }

    public boolean hasHotWater() { return mHasHotWater; }

    public boolean hasThermie() { return mHasThermie; }

    public boolean hasIndoorTank() { return mHasIndoorTank; }

    public boolean hasPhotovoltaic() { return mHasPhotovoltaic; }

    public boolean hasCoGenerator() { return mHasCoGenerator; }

    public boolean hasSolar() { return mHasSolar; }

    public DisplayProperty getSpfAwHp() { return mSpfAwHP; }

    public DisplayProperty getProbePowerWithdraw() { return mProbePowerWithdraw; }

    public DisplayProperty getHeatPumpHeatingPower() { return mHeatPumpHeatingPower; }

    public DisplayProperty getTotalHeatPumpEndenergyConsumption() { return mHeatTotalEndenergyConsumption; }

    public DisplayProperty getTotalHeatPumpEnergySavings() { return mHeatTotalEnergySavings; }

    public DisplayProperty getTotalHeatPumpImpededCo2() { return mHeatTotalImpededCo2; }

    public DisplayProperty getBoreholeTotalLength() { return mBoreholeTotalLength; }

    public DisplayProperty getPhaseLoadImbalance() { return mPhaseLoadImbalance; }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // Default deserialization only: nothing is recomputed, so restored properties keep the
        // values they were saved with.
        stream.defaultReadObject();
    }

    @Override
    public void removeObservers() {
        // Removes the base-class observers first, then calls remove() on the listed properties.
        // mSFi is always created in the constructor, so it is the only one without a null check;
        // mEss, mFss and mCo2s may still be null.
        super.removeObservers();
        mSFi.remove();
        if (mSFnBuilding != null) {
            mSFnBuilding.remove();
        }
        if (mSFnHotwater != null) {
            mSFnHotwater.remove();
        }
        if (mSpf != null) {
            mSpf.remove();
        }
        if (mQpvfPv != null) {
            mQpvfPv.remove();
        }
        if (mQinvPv != null) {
            mQinvPv.remove();
        }
        if (mQinvPvR != null) {
            mQinvPvR.remove();
        }
        if (mQinvPvA != null) {
            mQinvPvA.remove();
        }
        if (mEbch != null) {
            mEbch.remove();
        }
        if (mEbdis != null) {
            mEbdis.remove();
        }
        if (mEOwnProduction != null) {
            mEOwnProduction.remove();
        }
        if (mEsolPv != null) {
            mEsolPv.remove();
        }
        if (mCo2Pv != null) {
            mCo2Pv.remove();
        }
        if (mPrPv != null) {
            mPrPv.remove();
        }
        if (mEtot != null) {
            mEtot.remove();
        }
        if (mEss != null) {
            mEss.remove();
        }
        if (mFss != null) {
            mFss.remove();
        }
        if (mCo2s != null) {
            mCo2s.remove();
        }
    }

    /**
     * Sums up consecutive blocks of the given size.
     */
    private float[] shrink(float[] values, int blockSize) {
        // The block count is rounded up, so a shorter last block is kept rather than dropped: 8760
        // values with a block size of 48 give 182 full blocks plus one of 24, 183 in all.
        // blockSize must be greater than 0.
        int length = values.length / blockSize;
        if (length * blockSize < values.length) {
            length++;
        }
        float[] result = new float[length];
        for (int i = 0; i < values.length; i++) {
            result[i / blockSize] += values[i];
        }
        return result;
    }

    /**
     * Adds source to target: all values if sign is null, only positive values if TRUE, only negative values if FALSE.
     */
    private void addArrays(float[] target, float[] source, Boolean sign) {
        // Iterates over the target's length, so source must be at least as long. For example, with
        // sign TRUE a source of [3, -2] adds only the 3.
        for (int i = 0; i < target.length; i++) {
            if (sign == null) {
                target[i] += source[i];
            } else if (sign.equals(Boolean.TRUE) && source[i] > 0.0f) {
                target[i] += source[i];
            } else if (sign.equals(Boolean.FALSE) && source[i] < 0.0f) {
                target[i] += source[i];
            }
        }
    }

    /**
     * Check Total Energy consumption for System - Pumps and heatpumps - Heaters
     */
    static float calculateEtot(List<VariantElement> volList){
        // Walks a flat element list and sums hourly values: pumps, burners, co-generators, water
        // heat pumps and internal heaters inside tanks add their end energy, while PV and PVT
        // inverter energy is subtracted. Only tanks are searched for contained elements.
        float totalEnergy = 0;

        // sum all electrical consumptions of all compnents
        for(VariantElement variantElement : volList){
         // add up electrical consumption
            if(variantElement instanceof Photovoltaic){
                Photovoltaic temp_variantElement = (Photovoltaic)variantElement;
                for(int i = 0; i < temp_variantElement.getInverterEnergy().getHourlyFloatBaseUnit().length; i++) {
                    // effective one - Power used by Heat pump + pumps
                    // inverter energy is put in a negative manner into the display property
                    totalEnergy -= temp_variantElement.getInverterEnergy().getHourlyFloatBaseUnit()[i];
                }
            } else if(variantElement instanceof Pump){
                Pump temp_variantElement = (Pump)variantElement;
                for(int i = 0; i < temp_variantElement.getEndEnergy().getHourlyFloatBaseUnit().length; i++) {
                    // effective one - Power used by Heat pump + pumps
                    totalEnergy += temp_variantElement.getEndEnergy().getHourlyFloatBaseUnit()[i];
                }
            } else if(variantElement instanceof PVTCollector){
                PVTCollector temp_variantElement = (PVTCollector)variantElement;
                for(int i = 0; i < temp_variantElement.getInverterEnergy().getHourlyFloatBaseUnit().length; i++) {
                    // effective one - Power used by Heat pump + pumps
                    // inverter energy is put in a negative manner into the display property
                    totalEnergy -= temp_variantElement.getInverterEnergy().getHourlyFloatBaseUnit()[i];
                }
            }else if(variantElement instanceof Burner){
                Burner temp_variantElement = (Burner)variantElement;
                for(int i = 0; i < temp_variantElement.getEndEnergy().getHourlyFloatBaseUnit().length; i++) {
                    // effective one - Power used by Heat pump + pumps
                    totalEnergy += temp_variantElement.getEndEnergy().getHourlyFloatBaseUnit()[i];
                }
            } else if(variantElement instanceof CoGenerator){
                CoGenerator temp_variantElement = (CoGenerator)variantElement;
                for(int i = 0; i < temp_variantElement.getEndEnergy().getHourlyFloatBaseUnit().length; i++) {
                    // effective one - Power used by Heat pump + pumps
                    totalEnergy += temp_variantElement.getEndEnergy().getHourlyFloatBaseUnit()[i];
                }
            }
            else if(variantElement instanceof WWHeatPump){
                WWHeatPump temp_variantElement = (WWHeatPump)variantElement;
                for(int i = 0; i < temp_variantElement.getEndEnergy().getHourlyFloatBaseUnit().length; i++){
                    // effective one - Power used by Heat pump + pumps
                    totalEnergy += temp_variantElement.getEndEnergy().getHourlyFloatBaseUnit()[i];
                }
            } else if (variantElement instanceof Tank) {
                List<VariantElement> variantElements = variantElement.getContainedVariantElementList();
                for (VariantElement compVariantElement : variantElements) {
                    if (compVariantElement instanceof  InternalHeater) {
                        InternalHeater tmpVarEl = (InternalHeater) compVariantElement;
                        for(int i = 0; i < tmpVarEl.getEndEnergy().getHourlyFloatBaseUnit().length; i++){
                            // effective one - Power used by internal Heater
                            totalEnergy += tmpVarEl.getEndEnergy().getHourlyFloatBaseUnit()[i];
                        }
                    }
                }
            }
        }
        // give back the annual quantity
        return totalEnergy * 60 * 60;
    }
    
    /**
     * calculate total produced Energy by PV
     * 
     * @param eleArrList list of all elements
     * @return value of produced Pv Energy
     */
    private static float[] getPhotovoltaicProducedEnergy(List<VariantElement>eleArrList){  
        
        
        //calculate total energy
        float totalEnergy[] = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

        
        //calulation of the monthly produced value of PV
        for(VariantElement variantElement : eleArrList){
            // add up electrical consumption
            if(variantElement instanceof Photovoltaic){
                // Producer helpers subtract their energy, and consumer helpers add theirs, so
                // adding their results together nets production against consumption. Only elements
                // at the top level of the list are examined.
                Photovoltaic tempElement = (Photovoltaic)variantElement;
                for(int mon = 0; mon <= 12; mon++){
                    totalEnergy[mon] -= tempElement.getInverterEnergy().getMonthlyFloatBaseUnit()[mon];
                }
            }
        }
 
        return totalEnergy;
    }
    
    /**
     * calculate total produced electric Energy by co-generators
     * 
     * @param eleArrList list of all elements
     * @return value of produced co-generator Energy
     */
    private static float[] getCoGeneratorsProducedEnergy(List<VariantElement>eleArrList){ 
        
        
        //calculate total energy
        float totalEnergy[] = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

        
        //calulation of the monthly produced value of Covi
        for(VariantElement variantElement : eleArrList){
            // add up electrical consumption
            if(variantElement instanceof CoGenerator){
                // Uses the co-generator's electric energy with its sign flipped, like the PV and
                // PVT helpers.
                CoGenerator tempElement = (CoGenerator)variantElement;
                for(int mon = 0; mon <= 12; mon++){
                    totalEnergy[mon] -= tempElement.getElectricEnergy().getMonthlyFloatBaseUnit()[mon];
                }
            }
        }
 
        return totalEnergy;
    }
    
    /**
     * calculate total produced Energy by PVT collectors
     * 
     * @param eleArrList list of all elements
     * @return value of produced Pvt Energy
     */
    private static float[] getPvtProducedEnergy(List<VariantElement>eleArrList){      
        
        //calculate total energy
        float totalEnergy[] = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
 
        
        //calulation of the monthly produced value of Pvt
        for(VariantElement variantElement : eleArrList){
             
            // add up electrical consumption
            if(variantElement instanceof PVTCollector){
                PVTCollector tempElement = (PVTCollector)variantElement;
                for(int mon = 0; mon <= 12; mon++){
                    totalEnergy[mon] -= tempElement.getInverterEnergy().getMonthlyFloatBaseUnit()[mon];
                }
            }
        }
      
        return totalEnergy;   
    }
    
    
    /**
     * calculate total consumed Energy from all pumps in the variant
     *
     * @return local variable totalEnergy -- NetConsumedEnergy
     */
    private static float[] getPumpsConsumedEnergy(List<VariantElement>eleArrList){  
        
        //calculate total energy
        float totalEnergy[] = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        
        
        //calulation of the monthly consumed value of Pumps
        for(VariantElement variantElement : eleArrList){
             
            // add up electrical consumption
            if(variantElement instanceof Pump){
                Pump tempElement = (Pump)variantElement;
                for(int mon = 0; mon <= 12; mon++){
                    totalEnergy[mon] += tempElement.getEndEnergy().getMonthlyFloatBaseUnit()[mon];
                }
            }
        }
 
        return totalEnergy;
    }

    /**
     * calculate total consumed Energy from burners
     *
     * @return local variable totalEnergy
     */
    private static float[] getBurnersConsumedEnergy(List<VariantElement>eleArrList, ArrayList<String> fuels){

        //calculate total energy
        float totalEnergy[] = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};


        //calulation of the monthly consumed value of Burners
        for(VariantElement variantElement : eleArrList){

            // add up consumption
            if((variantElement instanceof Burner) && (((Burner) variantElement).getHeaterModel() == Burner.HeaterModel.Burner || ((Burner) variantElement).getHeaterModel() == Burner.HeaterModel.AdvancedBurner)){
                // Only Burner and AdvancedBurner models count here; HeatPump-model burners are
                // counted by getAWHeatpumpsConsumedEnergy instead. The fuel list matches names
                // exactly, and the entry "all" accepts any fuel.
                Burner tempElement = (Burner)variantElement;
                if (fuels.contains("all") || (fuels.contains(tempElement.getFuelName()))) {
                    for (int mon = 0; mon <= 12; mon++) {
                        totalEnergy[mon] += tempElement.getEndEnergy().getMonthlyFloatBaseUnit()[mon];
                    }
                }
            }
        }

        return totalEnergy;
    }

    private static float[] getCoGeneratorsConsumedEnergy(List<VariantElement> eleArrList, ArrayList<String> fuels){
        //calculate total energy
        float totalEnergy[] = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};


        //calulation of the monthly consumed value of co-generators
        for(VariantElement variantElement : eleArrList){

            // add up consumption
            if((variantElement instanceof CoGenerator) && (((CoGenerator) variantElement).getHeaterModel() == CoGenerator.HeaterModel.CoGenerator)){
                // Only co-generators whose heater model is CoGenerator count, filtered by fuel
                // name as for burners.
                CoGenerator tempElement = (CoGenerator)variantElement;
                if (fuels.contains("all") || (fuels.contains(tempElement.getFuelName()))) {
                    for (int mon = 0; mon <= 12; mon++) {
                        totalEnergy[mon] += tempElement.getEndEnergy().getMonthlyFloatBaseUnit()[mon];
                    }
                }
            }
        }

        return totalEnergy;
    }
    
    /**
     * calculate total consumed Energy from aw heatpumps
     *
     * @return local variable totalEnergy
     */
    private static float[] getAWHeatpumpsConsumedEnergy(List<VariantElement>eleArrList){  
        
        //calculate total energy
        float totalEnergy[] = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        
        
        //calulation of the monthly consumed value of aw heatpumps
        for(VariantElement variantElement : eleArrList){
             
            // add up electrical consumption
            if((variantElement instanceof Burner) && (((Burner) variantElement).getHeaterModel() == Burner.HeaterModel.HeatPump)){
                // Counts only Burner elements whose heater model is HeatPump.
                Burner tempElement = (Burner)variantElement;
                for(int mon = 0; mon <= 12; mon++){
                    totalEnergy[mon] += tempElement.getEndEnergy().getMonthlyFloatBaseUnit()[mon];
                }
            }
        }
 
        return totalEnergy;
    }
    
    /**
     * calculate total consumed Energy from ww heatpumps
     *
     * @return local variable totalEnergy
     */
    private static float[] getWWHeatpumpsConsumedEnergy(List<VariantElement>eleArrList){  
        
        //calculate total energy
        float totalEnergy[] = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
 
        
        //calulation of the monthly consumed value of ww heatpumps
        for(VariantElement variantElement : eleArrList){
             
            // add up electrical consumption
            if(variantElement instanceof WWHeatPump){
                // Every WWHeatPump counts, whatever its operation mode.
                WWHeatPump tempElement = (WWHeatPump)variantElement;
                for(int mon = 0; mon <= 12; mon++){
                    totalEnergy[mon] += tempElement.getEndEnergy().getMonthlyFloatBaseUnit()[mon];
                }
            }
        }
 
        return totalEnergy;
    }
 
    
    /**
     * calculate total consumed Energy from tank internal heater
     *
     * @return local variable totalEnergy
     */
    private static float[] getTankInternalHeatersConsumedEnergy(List<VariantElement>eleArrList){
        
        //calculate total energy
        float totalEnergy[] = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
 
        
        //calulation of the monthly consumed value of tank internal heaters
        for(VariantElement variantElement : eleArrList){
             
            // add up electrical consumption
            if(variantElement instanceof Tank){
                // Internal heaters are only looked for among the elements contained in a tank that
                // sits at the top level of the list.
                List<VariantElement> variantElements = variantElement.getContainedVariantElementList();
                for (VariantElement compVariantElement: variantElements) { 
                    if (compVariantElement instanceof  InternalHeater) {
                        InternalHeater tmpVarEl = (InternalHeater) compVariantElement;
                        for(int mon = 0; mon <= 12; mon++){
                            totalEnergy[mon] += tmpVarEl.getEndEnergy().getMonthlyFloatBaseUnit()[mon];
                        }
                    }
                }
            }
        }
        return totalEnergy;
    }
    
    /**
     * calculate total delivered Energy by Energy Source
     * 
     * @param eleArrList list of all elements
     * @return value of delivered heating Energy
     */
    private static float[] getEnergySourceDeliveredEnergy(List<VariantElement>eleArrList){
        
         
        //calculate total energy
        float totalEnergy[] = {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
 
        
        //calulation of the monthly produced value of Netto Waerme
        for(VariantElement variantElement : eleArrList){
             
            // add up delivered heating energy
            if(variantElement instanceof ThermalDemand){
                // Any ThermalDemand element contributes its heating release; its result becomes
                // the district-heating value below.
                ThermalDemand tempElement = (ThermalDemand)variantElement;
                for(int mon = 0; mon <= 12; mon++){
                    totalEnergy[mon] += tempElement.getReleasedEnergyHeating().getMonthlyFloatBaseUnit()[mon];
                }
            }
        }
 
        return totalEnergy;    
    }

    /**
     * Builds five yearly values (slot 0 only), one per energy carrier. Each helper scans the whole
     * element list again, and fuel names must match getFuelName exactly to be counted.
     */
    public ArrayList<DisplayProperty> getNetEnergyPerEnergySourceDisplayProperties() {
        List<VariantElement> volList = mVariant.getVariantElementList();
        
        ArrayList<DisplayProperty> displayPropertyList = new ArrayList<DisplayProperty>();
        // Electricity:
        DisplayProperty elecEnergy = new DisplayProperty("ElectricalEnergy", "E_elec", "W");
        elecEnergy.getFloatProperty().setPrecision(1);
        
        ArrayList<String> elecFuels = new ArrayList<String>();
        elecFuels.add("Elektrisch");
        
        // The net electricity is the PV, PVT and co-generator terms (each with its sign flipped by
        // its helper) plus the consumption of pumps, heat pumps, tank heaters and electric
        // burners.
        float jahresWert = getPhotovoltaicProducedEnergy(volList)[0]+
                           getPvtProducedEnergy(volList)[0]+
                           getPumpsConsumedEnergy(volList)[0] + 
                           getAWHeatpumpsConsumedEnergy(volList)[0]+
                           getWWHeatpumpsConsumedEnergy(volList)[0]+
                           getTankInternalHeatersConsumedEnergy(volList)[0]+
                           getBurnersConsumedEnergy(volList, elecFuels)[0]+
                           getCoGeneratorsProducedEnergy(volList)[0];

        elecEnergy.getMonthlyFloatBaseUnit()[0] = jahresWert;
        
        displayPropertyList.add(elecEnergy);
        
        // Gas:
        DisplayProperty gasEnergy = new DisplayProperty("GasEnergy", "E_gas", "W");
        gasEnergy.getFloatProperty().setPrecision(1);
        
        ArrayList<String> gasFuels = new ArrayList<String>();
        gasFuels.add("Erdgas_H");
        gasFuels.add("Erdgas_L");
        gasFuels.add("Propane");
        
        // Gas, oil and wood each combine burners and co-generators using the fuel names listed
        // just above them.
        jahresWert = getBurnersConsumedEnergy(volList, gasFuels)[0] + getCoGeneratorsConsumedEnergy(volList, gasFuels)[0];
        
        gasEnergy.getMonthlyFloatBaseUnit()[0] = jahresWert;
        
        displayPropertyList.add(gasEnergy);
        
        // Oil:
        DisplayProperty oilEnergy = new DisplayProperty("OilEnergy", "E_oil", "W");
        oilEnergy.getFloatProperty().setPrecision(1);
        
        ArrayList<String> oilFuels = new ArrayList<String>();
        oilFuels.add("Heizoel");
        oilFuels.add("Heavy_fuel");
        
        jahresWert = getBurnersConsumedEnergy(volList, oilFuels)[0] + getCoGeneratorsConsumedEnergy(volList, oilFuels)[0];
        
        oilEnergy.getMonthlyFloatBaseUnit()[0] = jahresWert;
        
        displayPropertyList.add(oilEnergy);
        
        // Wood:
        DisplayProperty woodEnergy = new DisplayProperty("WoodEnergy", "E_wood", "W");
        woodEnergy.getFloatProperty().setPrecision(1);
        
        ArrayList<String> woodFuels = new ArrayList<String>();
        woodFuels.add("Pellets");
        woodFuels.add("Stueckholz");
        woodFuels.add("Wood_ReplantingTree");
        
        jahresWert = getBurnersConsumedEnergy(volList, woodFuels)[0] + getCoGeneratorsConsumedEnergy(volList, woodFuels)[0];
        
        woodEnergy.getMonthlyFloatBaseUnit()[0] = jahresWert;
        
        displayPropertyList.add(woodEnergy);
        
        // Fernwaerme:
        DisplayProperty fernwaermeEnergy = new DisplayProperty("DistrictHeatingEnergy", "E_distHeat", "W");
        fernwaermeEnergy.getFloatProperty().setPrecision(1);
        
        jahresWert = getEnergySourceDeliveredEnergy(volList)[0];
        
        fernwaermeEnergy.getMonthlyFloatBaseUnit()[0] = jahresWert;
        
        displayPropertyList.add(fernwaermeEnergy);
        
        
        return displayPropertyList;
    }

    public ArrayList<DisplayProperty> getAllValidDisplayProperties() {
        ArrayList<DisplayProperty> displayPropertyList = new ArrayList<DisplayProperty>();
        
        // Reflection sees only fields declared by the runtime class itself, so inherited
        // base-class properties are not found this way. getDeclaredFields gives no guaranteed
        // order, so the list order is not fixed either.
        Field[] fields = getClass().getDeclaredFields();
        
        for (int i = 0; i < fields.length; i++)
        {
            Object fieldValue = null;
            try
            {
                // A field that cannot be read is reported with a stack trace and skipped, leaving
                // fieldValue null.
                fieldValue = fields[i].get(this);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            if (fieldValue != null)
            {
                // Non-DisplayProperty fields, such as the boolean flags and serialVersionUID, are
                // ignored.
                if (fieldValue instanceof DisplayProperty)
                {
                    if (((DisplayProperty)fieldValue).getIsValid())
                    {
                        displayPropertyList.add((DisplayProperty)fieldValue);
                    }
                }
            }
        }
        
        //also get priority display properties
        List<DisplayProperty> priorityListThermie = getVariantDisplayPropertyListThermie();
        // Adds entries from the Thermie and PV lists that the field scan did not already contain,
        // such as the base-class entries, skipping duplicates by contains().
        if (priorityListThermie != null) {
            for (DisplayProperty displayProperty : priorityListThermie) {
                if (!displayPropertyList.contains(displayProperty)) {
                    if (displayProperty.getIsValid()) {
                        displayPropertyList.add(displayProperty);
                    }
                }
            }
        }
        List<DisplayProperty> priorityListPhotovoltaic = getVariantDisplayPropertyListPhotovoltaic();
        if (priorityListPhotovoltaic != null) {
            for (DisplayProperty displayProperty : priorityListPhotovoltaic) {
                if (!displayPropertyList.contains(displayProperty)) {
                    if (displayProperty.getIsValid()) {
                        displayPropertyList.add(displayProperty);
                    }
                }
            }
        }
        
        return displayPropertyList;
    }

    @Deprecated
    public String getMontlyElecticOwnConsumptionPercentageString() {
        return mVariant.getProject().getElectricGrid().getYearlyPercentageOverMonthlyString();
    }

    @Deprecated
    public String getHourlyElectricOwnConsumptionPercentageString() {
        return mVariant.getProject().getElectricGrid().getYearlyPercentageOverHourString();
    }
    
    @Deprecated
    public String getMonthlyElectricOwnConsumptionTotalEnergyString() {
        return mOwnConsumptionByMonth.getReportValueUnit();
    }

    public String getTotalYearlyElectricEnergyString() {
        // Report string of the consumer profile loaded in calculatePhotovoltaic; it keeps its
        // initial value when the consumer is disabled.
        return mElectricalConsumerProfile.getReportValueUnit();
    }
    
    @Deprecated
    public String getHourlyElectricOwnConsumptionTotalEnergyString() {
        return mOwnConsumptionByHour.getReportValueUnit();
    }

    @Deprecated
    public float getMonthlyElectricOwnConsumptionTotalEnergy() {
        return mVariant.getProject().getElectricGrid().getYearlyTotalOwnConsumptionEnergyOverMonth();
    }
    
    float round(float d, int decimalPlace) {
        // Scales by 10^decimalPlace, rounds to the nearest whole number and scales back. For
        // example, 2.345 with 2 places gives 234.5, then 235, then 2.35.
        return (float) (Math.round(d * Math.pow(10.0, decimalPlace)) / Math.pow(10.0, decimalPlace));
      }
    
    private DisplayProperty roundVerySmallMonthlyValuesTo0(DisplayProperty property) {
        // sets nearly 0 monthly values to 0
        
        for (int i = 0; i <= 12; i++) {
            // Works in place on all 13 slots and returns the same object. Values with an absolute
            // size below 20 in base units become 0, so 15 and -19.9 are cleared while 25 stays.
            if (Math.abs(property.getMonthlyFloatBaseUnit()[i])  < 20.0f) {
                property.getMonthlyFloatBaseUnit()[i]  = 0.0f;
            }
        }        
        return property;
    }
    
}
