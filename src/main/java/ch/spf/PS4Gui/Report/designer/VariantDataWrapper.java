/*
 * Gathers one Variant's project, location and simulation results into string-keyed hashtables for
 * a report. The constructor stores the variant and two flags, then init fills the overview table
 * and the result overview table. If the EnEV flag is set, init then merges EnEV data into both
 * tables. Most result entries are a label and a formatted value joined by '@', and which entries
 * exist depends on the VariantType and the comparison flag. The protected accessors hand out the
 * filled tables, while addEconomyData and getComponentList are separate calls that init does not
 * make.
 */
package ch.spf.PS4Gui.Report.designer;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.EcoDataBean;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.Property;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.VariantResultSummary;
import ch.spf.PS4Project.VariantType;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.util.Pair;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Logger;

/**
 * Interface to get data for Variant report
 *
 *
 */
public class VariantDataWrapper
{

    /**
     * Version
     */
    public static final String VERSION = "@(#) $Revision$";

    /**
     * serialVersionUID
     */
    public static final long serialVersionUID = 42L;

    /**
     * Debug Logger
     */
    private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Report.designer.VariantDataWrapper");

    /** The Variant. */
    private Variant mVariant = null;

    /** The OverviewTable. */
    private Hashtable<String, String> mVariantOverviewTable = null;

    /** The ResultOverviewList. */
    private Hashtable<String, String> mVariantResultOverviewList = null;

    /** The ResultDetailsList. */
    private Hashtable<String, Property> mVariantResultDetailsList = null;

    /** The Economy result. */
    private Hashtable<String, String> mVariantEconomyResult = null;

    /** The component list. */
    private ArrayList<Hashtable<String, VariantElement>> mVariantComponentList = null;

    /** The monthly values. */
    private Hashtable<String, String> mMonthlyValues = null;

    /** The VariantType. */
    private VariantType mVariantType = null;

    /** The eco data bean. */
    private EcoDataBean mEcoDataBean = null;

    /** The result summary. */
    private VariantResultSummary mResultSummary = null;

    /** The comparison report. */
    private boolean mHasComparisonResults = false;

    /** EnEV context */
    private boolean mHasEnEVResults = false;

    /**
     * Instantiates a new VariantDataWrapper
     * 
     * @param v the Variant
     * @param comp show comparison results if true
     * @param enev load EnEV results if true
     * 
     */
    public VariantDataWrapper(Variant v, boolean comp, boolean enev)
    {
        // Both flags must be stored before init runs, because the loaders read
        // mHasComparisonResults and init reads mHasEnEVResults; all table building happens inside
        // this constructor, so the getters return filled tables as soon as it returns.
        mVariant = v;
        mHasComparisonResults = comp;
        mHasEnEVResults = enev;
        this.init();
    }

    /**
     * Inits the VariantDataWrapper
     */
    private void init()
    {
        mVariantResultDetailsList = new Hashtable<String, Property>();
        // The summary, type and eco bean are cached before the loaders run, because
        // loadResultOverviewData and its add methods read these fields instead of asking the
        // variant again.
        mResultSummary = mVariant.getVariantResultSummary();
        mVariantType = mVariant.getVariantType();
        mEcoDataBean = mVariant.getEcoDataBean();
        this.loadOverviewData();
        this.loadResultOverviewData();
        // EnEV loading must come last: it merges into both tables with putAll, those tables exist
        // only after the two loaders create them, and any EnEV key equal to an earlier key
        // replaces that entry.
        if (mHasEnEVResults) {
            loadEnEVResults();
        }
    }

    /**
     * Load overview data
     */
    private void loadOverviewData()
    {

        // The location is fetched once here and later decides, through its exterior environment
        // type, which set of location properties is reported.
        Location location = mVariant.getProject().getLocation();

        // A fresh table is created on each call, so the overview holds only the keys written below
        // plus any EnEV weather keys merged later.
        mVariantOverviewTable = new Hashtable<String, String>();

        mVariantOverviewTable.put("Project", mVariant.getProject().getDescription());

        // Descriptions are passed through Trans.v, so the report shows the translated text rather
        // than the stored key.
        mVariantOverviewTable.put("Variant", Trans.v(mVariant.getString("Description")));
        // Windows line breaks are replaced before single line feeds; in the reverse order "a\r\nb"
        // would become "a\r</br>b" instead of "a</br>b".
        mVariantOverviewTable.put(
                "projectCommentDesc",
                mVariant.getProject().getProjectInfo().getString("Description").replaceAll("\r\n", "</br>")
                        .replaceAll("\n", "</br>"));
        // The reference variant is read only for comparison reports, so in that mode the project
        // must have a reference variant.
        if (mHasComparisonResults) {
            mVariantOverviewTable.put("ReferenceVariant",
                    Trans.v(mVariant.getProject().getReferenceVariant().getString("Description")));
        }

        // The company and user keys are written only when the appearance enables logo and address
        // in reports; otherwise none of these keys exists in the table.
        if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isReportLogoAndAddressEnabled()) {
            mVariantOverviewTable.put("companyName", PS4Gui.getUserSettings().getString("Company.Name", ""));
            // Each user field falls back to an empty string when null, because Hashtable refuses
            // null values; with both names null the entry is a single space.
            mVariantOverviewTable.put("userName", (PS4Gui.getUserFirstName() != null ? PS4Gui.getUserFirstName() : "")
                    + " " + (PS4Gui.getUserLastName() != null ? PS4Gui.getUserLastName() : ""));
            mVariantOverviewTable.put("street", (PS4Gui.getUserAddress() != null ? PS4Gui.getUserAddress() : ""));
            // The city line is the zip code, a space and the city, each part replaced by an empty
            // string when null.
            mVariantOverviewTable.put("city", (PS4Gui.getUserZip() != null ? PS4Gui.getUserZip() : "") + " "
                    + (PS4Gui.getUserCity() != null ? PS4Gui.getUserCity() : ""));
            mVariantOverviewTable.put("contact", PS4Gui.getUserSettings().getString("Company.Contact", ""));
        }
        // The country name starts empty and keeps that value when the lookup below throws, so the
        // code after the try block can always use it.
        String locationCountry = "";
        try {
            // The country id is read as a long from the location's Location.Country property and
            // appended to the query text; first() moves to the first row and column 1 is the Name
            // column.
            ResultSet callLocCountry = HSQLDatabaseConnector.getInstance().executeQuery(
                    "Select Name FROM Country WHERE id = "
                            + mVariant.getProject().getLocation().getTableProperty("Location.Country").getLong());
            callLocCountry.first();
            locationCountry = callLocCountry.getString(1);
        } catch (SQLException e) {
            // On an SQLException the statement and the stack trace are logged as severe, and the
            // overview is still built with the empty country.
            sLog.severe("SQL-Exception occured for statement [Select Name FROM Country WHERE id = "
                    + mVariant.getProject().getLocation().getTableProperty("Location.Country").getLong() + "]: "
                    + Swinger.getStackTraceString(e));
        }

        // Locations of type FromDB report the Location.* properties with translated city and
        // country names. Any other type reports the *Map properties, the exterior environment's
        // own location name and an empty country.
        if (location.getExteriorEnvironment().getLocationType() == ExteriorEnvironment.LocationType.FromDB) {
            mVariantOverviewTable.put("locationCity", Trans.v(location.getString("Location.Name")));
            mVariantOverviewTable.put("locationCountry", Trans.v(locationCountry));

            mVariantOverviewTable.put("exposure", location.getTableProperty("Location.Exposure").getReportString());
            mVariantOverviewTable.put("longitude", location.getTableProperty("Location.Longitude").getReportString());
            mVariantOverviewTable.put("latitude", location.getTableProperty("Location.Latitude").getReportString());
            mVariantOverviewTable.put("altitude", location.getTableProperty("Location.Altitude").getReportString());
        } else {
            mVariantOverviewTable.put("locationCity", location.getExteriorEnvironment().getLocationName());
            mVariantOverviewTable.put("locationCountry", "");
            mVariantOverviewTable.put("exposure", location.getTableProperty("ExposureMap").getReportString());
            mVariantOverviewTable.put("longitude", location.getTableProperty("LongitudeMap").getReportString());
            mVariantOverviewTable.put("latitude", location.getTableProperty("LatitudeMap").getReportString());
            mVariantOverviewTable.put("altitude", location.getTableProperty("AltitudeMap").getReportString());
        }

        //Average month temperature

        mVariantOverviewTable.put(
                "AverageTemperature",
                Trans.v("MeteoTemperature") + ": "
                        + mVariant.getExteriorZone().getDisplayProperty("MeteoTemperature").getReportValueUnit());
    }

    /**
     * Load result overview data
     */
    private void loadResultOverviewData()
    {

        // The result table is rebuilt on each call; the add methods below and loadEnEVResults all
        // write into this same instance.
        mVariantResultOverviewList = new Hashtable<String, String>();

        String variantEnergyCoverage = "";
        // The first matching branch wins, so the order of the checks sets the message. For
        // example, an uncovered enhanced building demand and uncovered hot water with cooling
        // covered selects the second message. Building and hot water both uncovered, with enhanced
        // building and cooling covered, selects the first one.
        if (!mVariant.getEnergyDemandBuildingCovered() && !mVariant.getEnergyDemandHotwaterCovered()
                && mVariant.getEnergyDemandBuildingZoneEnhancedCovered()
                && mVariant.getCoolingEnergyDemandBuildingZoneEnhancedCovered()) {

            variantEnergyCoverage = Trans
                    .v("Das_Heizsystem_deckt_nicht_den_gesamten_Energiebedarf_des_Gebaeudes_und_des_Warmwassers.");

        } else if (!mVariant.getEnergyDemandBuildingZoneEnhancedCovered()
                && !mVariant.getEnergyDemandHotwaterCovered()
                && mVariant.getCoolingEnergyDemandBuildingZoneEnhancedCovered()) {
            variantEnergyCoverage = Trans.v("Energiebedarf_Gebaeude_und_Warmwasser_nicht_gedeckt");
        } else if (!mVariant.getCoolingEnergyDemandBuildingZoneEnhancedCovered()
                && !mVariant.getEnergyDemandHotwaterCovered()
                && mVariant.getEnergyDemandBuildingZoneEnhancedCovered()) {
            variantEnergyCoverage = Trans.v("Cooling_EnergyDemand_of_Building_and_HotWater_EnergyDemand_Not_Met");
        } else if (!mVariant.getCoolingEnergyDemandBuildingZoneEnhancedCovered()
                && !mVariant.getEnergyDemandBuildingZoneEnhancedCovered()
                && mVariant.getEnergyDemandHotwaterCovered()) {
            variantEnergyCoverage = Trans.v("Heating_Cooling_EnergyDemand_of_Building_Not_Met");
        } else if (!mVariant.getCoolingEnergyDemandBuildingZoneEnhancedCovered()
                && !mVariant.getEnergyDemandBuildingZoneEnhancedCovered()
                && !mVariant.getEnergyDemandHotwaterCovered()) {
            variantEnergyCoverage = Trans.v("Heating_Cooling_EnergyDemand_of_Building_and_HotWater_EnergyDemand_Not_Met");
        } else if (!mVariant.getEnergyDemandBuildingZoneEnhancedCovered()) {
            variantEnergyCoverage = Trans.v("Energiebedarf_Gebaeude_nicht_gedeckt");
        } else if (!mVariant.getCoolingEnergyDemandBuildingZoneEnhancedCovered()) {
            variantEnergyCoverage = Trans.v("Cooling_EnergyDemand_of_Building_Not_Met");
        } else if (!mVariant.getEnergyDemandHotwaterCovered()) {
            variantEnergyCoverage = Trans.v("Energiebedarf_Warmwasser_nicht_gedeckt");
        } else if (!mVariant.getEnergyDemandBuildingCovered()) {
            // This branch is reached only when the enhanced building, cooling and hot water
            // demands are all covered and the plain building demand is not. The final "covered"
            // message needs all four checks to pass.
            variantEnergyCoverage = Trans.v("Energiebedarf_Gebaeude_nicht_gedeckt");
        } else {
            variantEnergyCoverage = Trans.v("Energiebedarf_gedeckt");
        }

        //show this section if variant type is not photovoltaic only
        if (!mVariantType.containsPhotovoltaicOnly()) {
            // These four general entries are skipped for photovoltaic-only variant types. The
            // labels of the two energy entries are built from the property's own text and its
            // short name in brackets, for example "<text> [<short name>]@<value unit>".
            mVariantResultOverviewList.put("systemefficiencyfactor", Trans.v("SystemEfficiency") + "@"
                    + mResultSummary.getSystemEfficiency().getReportValueUnit());
            mVariantResultOverviewList.put("energyDemandCoverage", Trans.v("Verbrauchsanforderungen") + "@"
                    + variantEnergyCoverage);
            mVariantResultOverviewList.put("TotalEndenergyConsumption", mResultSummary.getEtot().toString() + " ["
                    + mResultSummary.getEtot().getShortName() + "]" + "@"
                    + mResultSummary.getEtot().getReportValueUnit());
            mVariantResultOverviewList.put("QuseTotal", mResultSummary.getTotalQuse().toString() + " ["
                    + mResultSummary.getTotalQuse().getShortName() + "]" + "@"
                    + mResultSummary.getTotalQuse().getReportValueUnit());
        }

        // Comparison entries read the reference variant's summary as well: EtotAfter holds the
        // reference variant's end energy under the reference-system label, and EtotBefore holds
        // this variant's end energy under the solar-system label.
        if (mHasComparisonResults) {
            mVariantResultOverviewList.put("EssReference", Trans.v("EssEnergy") + "@"
                    + mResultSummary.getEss().getReportValueUnit());
            mVariantResultOverviewList.put("CO2Reference", Trans.v("CO2s") + "@"
                    + mResultSummary.getCo2s().getReportValueUnit());
            mVariantResultOverviewList.put("EtotAfter",
                    Trans.v("Endenergieverbrauch_Referenzanlage_(inkl._Hilfsenergie)") + "@"
                            + mVariant.getProject().getReferenceVariant().getVariantResultSummary().getEtot()
                                    .getReportValueUnit());
            mVariantResultOverviewList.put("EtotBefore",
                    Trans.v("Endenergieverbrauch_mit_Solaranlage_(inkl._Hilfsenergie)") + "@"
                            + mResultSummary.getEtot().getReportValueUnit());
        }

        //ST
        if (mVariantType.containsCollector() || mVariantType.containsPVTCollector()) {

            // A PVT collector passes this check and the photovoltaic and electricity checks below,
            // so it gets all three groups of entries.
            this.addSolarthermalResults();
        }

        //PV
        if (mVariantType.containsPhotovoltaic() || mVariantType.containsPVTCollector()) {
            this.addPhotovoltaicResults();
        }

        //Appliance
        if (mVariantType.containsBattery() || mVariantType.containsPhotovoltaic() || mVariantType.containsPVTCollector()) {
            // Electricity entries are added for battery, photovoltaic or PVT variants, so a
            // battery-only type gets them without the photovoltaic entries.
            this.addElectricityResults();
        }

        //HP
        if (mVariantType.containsHeatpump()) {
            this.addHeatPumpResults();
        }

        //Chiller
        if (mVariantType.containsHeatDrivenChiller()) {
            this.addHeatDrivenChillerResults();
        }

    }

    /**
     * Add Heat Pump report results
     */
    private void addHeatPumpResults()
    {
        // The heating power entry is always added for heat pump types; the entries below depend on
        // the sub-type checks.
        mVariantResultOverviewList.put("HeatpumpTotalHeatingPower", Trans.v("HeatingPower") + "@"
                + mResultSummary.getHeatPumpHeatingPower().getReportValueUnit());

        // The report strings come back as a raw List; only the first element is used and it must
        // be a Pair of two Strings, its first part as the label and its second as the value. An
        // empty list leaves the key out.
        List list = mVariant.getHeatpumpSpfVdi().getReportStrings();
        if (list.size() > 0) {
            mVariantResultOverviewList.put("HeatPumpTotalSpfVdi", (String) ((Pair) list.get(0)).first() + "@"
                    + (String) ((Pair) list.get(0)).second());
        }

        if (mVariantType.containsHeatPumpHeating()) {
            mVariantResultOverviewList.put("HeatPumpTotalSpf", mResultSummary.getSpf().toString() + "@"
                    + mResultSummary.getSpf().getReportValueUnit());
        }

        if (mVariantType.containsAWHeatpump()) {
            mVariantResultOverviewList.put("HeatPumpTotalSpfAwHp", mResultSummary.getSpfAwHp().toString() + "@"
                    + mResultSummary.getSpfAwHp().getReportValueUnit());
        }

        // The borehole length and withdraw power are added together, and only for variant types
        // with a borehole.
        if (mVariantType.containsBoreHole()) {
            mVariantResultOverviewList.put("HeatPumpTotalBoreholeLength", Trans.v("BoreholeLength") + " (" + Trans.v("Total") + ")" + "@"
                    + mResultSummary.getBoreholeTotalLength().getReportValueUnit());
            mVariantResultOverviewList.put("HeatpumpTotalBoreholeWithdraw", Trans.v("ProbePowerWithdraw") + "@"
                    + mResultSummary.getProbePowerWithdraw().getReportValueUnit());

        }

        if (mVariantType.containsHeatPumpCooling()) {
            mVariantResultOverviewList.put("HeatpumpCoolingCOP", mResultSummary.getCoolingCOP().toString() + "@"
                    + mResultSummary.getCoolingCOP().getReportValueUnit());

        }
        mVariantResultOverviewList.put("HeatpumpTotalEndenergyConsumption", mResultSummary
                .getTotalHeatPumpEndenergyConsumption().toString()
                + " ["
                + mResultSummary.getTotalHeatPumpEndenergyConsumption().getShortName()
                + "]"
                + "@"
                + mResultSummary.getTotalHeatPumpEndenergyConsumption().getReportValueUnit());
        mVariantResultOverviewList.put("HeatpumpTotalEnergySavings", mResultSummary.getTotalHeatPumpEnergySavings()
                .toString()
                + "@"
                + mResultSummary.getTotalHeatPumpEnergySavings().getReportValueUnit());
        mVariantResultOverviewList.put("HeatpumpTotalImpededCo2", mResultSummary.getTotalHeatPumpImpededCo2()
                .toString()
                + "@"
                + mResultSummary.getTotalHeatPumpImpededCo2().getReportValueUnit());

        // Element 8 of the Quse array is used, so the array must hold at least nine entries.
        mVariantResultOverviewList.put("HeatpumpTotalEnergyDemand", mResultSummary.getQuse()[8].toString() + "@"
                + mResultSummary.getQuse()[8].getReportValueUnit());
    }

    /**
     * Add Photovoltaic report results
     */
    private void addPhotovoltaicResults()
    {
        // All photovoltaic entries are written unconditionally once this method runs; several
        // labels append the property's short name in brackets before the '@'.
        mVariantResultOverviewList.put("PhotovoltaicIrradianceGrossTotalArea",
                Trans.v("PvIrradianceGrossTotalArea") + " [" + mResultSummary.getEsolPv().getShortName() + "]" + "@"
                        + mResultSummary.getEsolPv().getReportValueUnit());

        mVariantResultOverviewList.put("PhotovoltaicTotalFieldGrossArea", Trans.v("PvGrossTotalArea") + "@"
                + mResultSummary.getPvGrossTotalArea().getReportValueUnit());

        mVariantResultOverviewList.put("PhotovoltaicTotalFieldEnergy", Trans.v("PvFieldEnergy") + " ["
                + mResultSummary.getQpvfPv().getShortName() + "]" + "@"
                + mResultSummary.getQpvfPv().getReportValueUnit());

        mVariantResultOverviewList.put("PhotovoltaicTotalInverterEnergy", Trans.v("PvInverterEnergy") + " ["
                + mResultSummary.getQinvPv().getShortName() + "]" + "@"
                + mResultSummary.getQinvPv().getReportValueUnit());

        mVariantResultOverviewList.put("PhotovoltaicTotalInverterReactiveEnergy",
                Trans.v("PvInverterReactiveEnergy") + " [" + mResultSummary.getQinvPvR().getShortName() + "]" + "@"
                        + mResultSummary.getQinvPvR().getReportValueUnit());

        mVariantResultOverviewList.put("PhotovoltaicTotalInverterApparentEnergy",
                Trans.v("PvInverterApparentEnergy") + " [" + mResultSummary.getQinvPvA().getShortName() + "]" + "@"
                        + mResultSummary.getQinvPvA().getReportValueUnit());

        mVariantResultOverviewList.put("PhotovoltaicTotalPerformanceRatio", Trans.v("PvPerformanceRatio") + "@"
                + mResultSummary.getPrPv().getReportValueUnit());

        mVariantResultOverviewList.put("PhotovoltaicPhaseLoadImbalance",
                Trans.v("PvPhaseLoadImbalance") + "@" + mResultSummary.getPhaseLoadImbalance().getReportValueUnit());

        mVariantResultOverviewList.put("PhotovoltaicTotalPowerInstalled",
                Trans.v("PvTotalNominalPower") + "@" + mResultSummary.getPvTotalPowerInstalled().getReportValueUnit());

        mVariantResultOverviewList.put("PhotovoltaicTotalSpecificEnergy", Trans.v("PvSpecificEnergy") + "@"
                + mResultSummary.getPvSpecificEnergy().getReportValueUnit());

        mVariantResultOverviewList.put("PhotovoltaicTotalImpededCO2", Trans.v("PvImpededCO2") + "@"
                + mResultSummary.getPvImpededCO2().getReportValueUnit());

    }

    /**
     * Add Battery and Photovoltaic report results
     */
    private void addElectricityResults()
    {

        // The own-consumption values are reported only when the location's electric grid has the
        // consumer enabled.
        boolean hasPartner = getVariant().getProject().getLocation().getElectricGrid().isConsumerEnabled() ? true : false;

        // When hasPartner is false, concatenating the null branch puts the text "null" after the
        // '@', and the entry is still written.
        mVariantResultOverviewList
                .put("ElectricityOwnConsumptionRatioHourly", Trans.v("InternalConsumptionHourly") + "@"
                        + (hasPartner ? mResultSummary.getOwnConsumptionRatioByHour().getReportValueUnit() : null));

        mVariantResultOverviewList
                .put("ElectricityOwnConsumptionRatioMonthly", Trans.v("InternalConsumptionMontly") + "@"
                        + (hasPartner ? mResultSummary.getOwnConsumptionRatioByMonth().getReportValueUnit() : null));

        mVariantResultOverviewList.put("ElectricityOwnConsumptionHourly", Trans.v("OwnConsumptionByHour") + "@"
                + (hasPartner ? mResultSummary.getOwnConsumptionByHour().getReportValueUnit() : null));

        mVariantResultOverviewList.put("ElectricityOwnConsumptionMonthly", Trans.v("OwnConsumptionByMonth") + "@"
                + (hasPartner ? mResultSummary.getOwnConsumptionByMonth().getReportValueUnit() : null));

        mVariantResultOverviewList.put("ElectricityTotalConsumption", Trans.v("AnnualConsumption") + "@"
                + (hasPartner ? mResultSummary.getTotalYearlyElectricEnergyString() : null));
    }

    /**
     * Add Solarthermal report results
     */
    private void addSolarthermalResults()
    {
        //fss
        if (mHasComparisonResults) {
            // The fss entry is added only for comparison reports, while the sfn, sfi and sfg
            // entries are written for every solar thermal variant.
            mVariantResultOverviewList.put("fss", mResultSummary.getFss().toString() + "@"
                    + mResultSummary.getFss().getReportValueUnit());
        }

        //sfn
        mVariantResultOverviewList.put("sfn", Trans.v("Solarer_Deckungsgrad_gesamt") + "@"

        + mResultSummary.getSFn().getTranslatedMonthlyValue(0, 0) + mResultSummary.getSFn().getReportUnit());

        //Fuel Saving
        if (mEcoDataBean.getFuelSavingReportString() != null && mEcoDataBean.getFuelSavingReportString().length() > 0
                && !mEcoDataBean.getFuelSavingReportString().equalsIgnoreCase("-")) {
            // Fuel saving is listed only when its report string is non-null, non-empty and not
            // "-", ignoring case.
            mVariantResultOverviewList.put("fuelSaving", Trans.v("Jaehrliche_Brennstoffeinsparung") + "@"
                    + mEcoDataBean.getFuelSavingReportString());
        }

        //sfi
        mVariantResultOverviewList.put("sfi", Trans.v("SolarerDeckungsgradSFi") + "@"
                + mResultSummary.getSFi().getTranslatedMonthlyValue(0, 0) + mResultSummary.getSFi().getReportUnit());

        //sfg

        mVariantResultOverviewList.put("sfg", Trans.v("SolarerDeckungsgradSFg") + "@"
                + mResultSummary.getSFg().getTranslatedMonthlyValue(0, 0) + mResultSummary.getSFg().getReportUnit());

        //energy savings
        mVariantResultOverviewList.put("energySaving", Trans.v("Jaehrliche_EnergySaving") + "@"
                + mEcoDataBean.getEnergySavingReportString());

        //empeeded emission
        mVariantResultOverviewList.put("empeededEmission", Trans.v("Jaehrlich_vermiedene_CO2-Emission") + "@"
                + mEcoDataBean.getImpededCO2ReportString());

        //SF n of building and hot water

        if (mResultSummary.hasBuilding() && mResultSummary.hasHotWater()) {

            // The building and hot water solar fractions are added only when the summary has both
            // a building and hot water. They are added as a pair, each labelled with its own text
            // and short name.
            mVariantResultOverviewList.put("SFnBd",
                    mResultSummary.getSFnBuilding().toString() + " ["
                            + mResultSummary.getSFnBuilding().getShortName() + "]" + "@"
                            + mVariant.getVariantResultSummary().getSFnBuilding().getReportValueUnit());

            mVariantResultOverviewList.put("SFnHw",
                    mResultSummary.getSFnHotwater().toString() + " ["
                            + mResultSummary.getSFnHotwater().getShortName() + "]" + "@"
                            + mVariant.getVariantResultSummary().getSFnHotwater().getReportValueUnit());
        }

        mVariantResultOverviewList.put("ESol", mResultSummary.getEsol().toString() + "@"
                + mResultSummary.getEsol().getReportValueUnit());

        //endEnergy
        mVariantResultOverviewList.put("endEnergy", mResultSummary.getCollectorReleasedEnergy().toString() + "@"
                + mResultSummary.getCollectorReleasedEnergy().getReportValueUnit());
        // SSol and SAux are written only as a pair, and only when both the Ssol property and
        // element 2 of the Qxfr array are valid.
        if (mResultSummary.getSsol().getIsValid() && mResultSummary.getQxfr()[2].getIsValid()) {
            mVariantResultOverviewList.put("SSol", mResultSummary.getSsol().toString() + "@"
                    + mResultSummary.getSsol().getReportValueUnit());

            mVariantResultOverviewList.put("SAux", mResultSummary.getQxfr()[2].toString() + "@"
                    + mResultSummary.getQxfr()[2].getReportValueUnit());

        }

        // The gross area and field earning entries use the property's own text as the label; the
        // three per-area earnings below also append "/" and the translated word for year to the
        // value.
        mVariantResultOverviewList.put("CollectorGrossTotalArea", mResultSummary.getCollectorGrossTotalArea()
                .toString()
                + "@"
                + mResultSummary.getCollectorGrossTotalArea().getReportValueUnit());

        mVariantResultOverviewList.put("CollectorFieldEarning", mResultSummary.getCollectorFieldEarning().toString()
                + "@"
                + mResultSummary.getCollectorFieldEarning().getReportValueUnit());

        // For example, a value part "<value unit>" becomes "<value unit>/<translated Jahr>", so
        // each per-area earning reads as a yearly figure.
        mVariantResultOverviewList.put("CollectorFieldEarningApertureArea", mResultSummary
                .getCollectorFieldEarningApertureArea().toString()
                + "@"
                + mResultSummary.getCollectorFieldEarningApertureArea().getReportValueUnit()
                + "/"
                + Trans.v("Jahr"));

        mVariantResultOverviewList.put("CollectorFieldEarningAbsorberArea", mResultSummary
                .getCollectorFieldEarningAbsorberArea().toString()
                + "@"
                + mResultSummary.getCollectorFieldEarningAbsorberArea().getReportValueUnit()
                + "/"
                + Trans.v("Jahr"));

        mVariantResultOverviewList.put("CollectorFieldEarningGrossTotalArea", mResultSummary
                .getCollectorFieldEarningGrossTotalArea().toString()
                + "@"
                + mResultSummary.getCollectorFieldEarningGrossTotalArea().getReportValueUnit()
                + "/"
                + Trans.v("Jahr"));

        //Swimming pool        
        if (mResultSummary.getPoolReleasedEnergy().getIsValid()) {
            // The pool, building and hot water released energies are each listed only when their
            // property is valid, so any of these keys may be missing.
            mVariantResultOverviewList.put("QusePool", Trans.v("QUsePool_name") + "@"
                    + mResultSummary.getPoolReleasedEnergy().getReportValueUnit());
        }

        //Building 
        if (mResultSummary.getBuildingReleasedEnergy().getIsValid()) {
            mVariantResultOverviewList.put("QuseBuilding", Trans.v("QUseBuilding_name") + "@"
                    + mResultSummary.getBuildingReleasedEnergy().getReportValueUnit());
        }

        //Hotwater
        if (mResultSummary.getDhwReleasedEnergy().getIsValid()) {
            mVariantResultOverviewList.put("QuseDhw", Trans.v("QUseWarmWater_name") + "@"
                    + mResultSummary.getDhwReleasedEnergy().getReportValueUnit());
        }

        //Auxiliary
        mVariantResultOverviewList.put("QAux", Trans.v("Qaux") + "@"
                + mResultSummary.getQaux()[8].getReportValueUnit());
    }

    /**
     * Add Heat Driven Chiller(Solar Chiller) report results.
     */
    private void addHeatDrivenChillerResults()
    {
        // A heat driven chiller adds its energy yield, performance factor and generator energy,
        // each labelled with the property's own text.
        mVariantResultOverviewList.put("HeatDrivenChillerEnergyYield",
                mResultSummary.getHeatDrivenChillerEnergyYield().toString() + "@"
                        + mResultSummary.getHeatDrivenChillerEnergyYield().getReportValueUnit());
        mVariantResultOverviewList.put("HeatDrivenChillerPerformanceFactor",
                mResultSummary.getHeatDrivenChillerPerformanceFactor().toString() + "@"
                        + mResultSummary.getHeatDrivenChillerPerformanceFactor().getReportValueUnit());
        mVariantResultOverviewList.put("HeatDrivenChillerGeneratorEnergy",
                mResultSummary.getHeatDrivenChillerGeneratorEnergy().toString() + "@"
                        + mResultSummary.getHeatDrivenChillerGeneratorEnergy().getReportValueUnit());
    }

    /**
     * Load the EnEV results into the overview tables.
     */
    private void loadEnEVResults()
    {
        // The EnEV wrapper is built from the same variant. Its weather profile goes into the
        // overview table and its four result groups into the result table in this order, so a
        // later group replaces an equal key from an earlier one.
        EnEVDataWrapper _EnEV = new EnEVDataWrapper(mVariant);

        mVariantOverviewTable.putAll(_EnEV.getWeatherProfileInfo());

        mVariantResultOverviewList.putAll(_EnEV.getOverviewBuildingResults());
        mVariantResultOverviewList.putAll(_EnEV.getOverviewDHWResults());
        mVariantResultOverviewList.putAll(_EnEV.getOverviewSavingsResults());
        mVariantResultOverviewList.putAll(_EnEV.getOverviewTankPumps());
    }

    /**
     * Adds the economy data.
     */
    protected void addEconomyData()
    {

        // Each call starts a new economy table and then dispatches by component type. Unlike the
        // result overview, the PV branch here checks only containsPhotovoltaic, so a PVT-only type
        // does not reach it.
        mVariantEconomyResult = new Hashtable<String, String>();

        if (mVariantType.containsPhotovoltaic()) {
            this.addEconomyPV();
        }

        if (mVariantType.containsCollector() || mVariantType.containsPVTCollector()) {
            this.addEconomyThermal();
        }

        if (mVariantType.containsHeatpump()) {
            this.addEconomyHeatPump();
        }

        if (mVariantType.containsBurner()) {
            this.addEconomyBurner();
        }
    }

    /**
     * Adds the economy values of the burner.
     */
    private void addEconomyBurner()
    {

        mVariant.getEconomyBoiler();
    }

    /**
     * Adds the economy values of the HeatPump.
     */
    private void addEconomyHeatPump()
    {

        mVariant.getEconomyHeatPump();
    }

    /**
     * Adds the economy values of the solar.
     */
    private void addEconomyThermal()
    {

        mVariant.getEconomySolar();

    }

    /**
     * Adds the economy values of the PV.
     */
    private void addEconomyPV()
    {

        mVariant.getEconomyPV();
    }

    /**
     * Gets the component list.
     * 
     * @param name the name
     * 
     * @return the component list
     */
    protected ArrayList<VariantElement> getComponentList(String name)
    {

        // Elements are matched by name ignoring case and kept in the order of the variant's
        // element list. Each call returns a new list, which is empty when nothing matches and
        // holds every match when several share the name.
        ArrayList<VariantElement> result = new ArrayList<VariantElement>();
        List<VariantElement> variantElement = mVariant.getVariantElementList();

        for (VariantElement element : variantElement) {
            if (element.getName().equalsIgnoreCase(name)) {
                result.add(element);
            }
        }
        return result;
    }

    /**
     * Gets the OverviewTable
     * 
     * @return overviewTable
     */
    protected Hashtable<String, String> getOverviewTable()
    {
        // The field itself is returned, so changes made by the caller show up in this wrapper's
        // table.
        return mVariantOverviewTable;
    }

    /**
     * Gets the ResultOverviewList
     * 
     * @return resultOverviewList
     */
    protected Hashtable<String, String> getOverviewResultTable()
    {
        // Like the overview getter, the live result table is returned; it already contains any
        // EnEV entries merged during construction.
        return mVariantResultOverviewList;
    }

    /**
     * Gets the SolarFraction property.
     * 
     * @return solarFraction
     */
    protected DisplayProperty getSolarFractionProperty()
    {
        // SFi is preferred when it is valid, otherwise SFn is returned; the summary is fetched
        // from the variant again on every call instead of using mResultSummary.
        return this.mVariant
                .getVariantResultSummary()
                .getSFi()
                .getIsValid() ? this.mVariant.getVariantResultSummary().getSFi() : this.mVariant.getVariantResultSummary()
                .getSFn();
    }

    /**
     * @return the Variant
     */
    protected Variant getVariant()
    {
        return mVariant;
    }

    /**
     * Returns the comparison flag given to the constructor, which also decided whether the
     * reference-variant and fss entries were loaded.
     */
    protected boolean isComparisonReport()
    {
        return mHasComparisonResults;
    }
}
