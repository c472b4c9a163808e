/*
 * Declares the string constants that name the tags, attributes, attribute values and data keys of
 * the report XML template and its data. ReportConfigReader looks up elements by these names with
 * dom4j. The config element, with its two flags, and the overview element sit directly under the
 * root element. Variant, results and both weather nodes sit under overview, and owner and location
 * sit under variant. The systemdefinition, result and economy-results elements sit under the root
 * again. The string values, not the constant names, must appear in the XML, and XML names are
 * case-sensitive, so changing a value breaks every template that still uses the old name.
 */
package ch.spf.PS4Gui.Report.designer;

/**
 * Interface containing all constants names used by the xml file tags
 * 
 * 
 */
public interface IReportConstants {

	/** Path element delimiter in the dom4j xml structure */
	public static final String XPATH_DELIMITER = "/";

	/** Basic root until data start */
	public static final String ROOT_TAG = "report-raw-data";

	/**  Config tag with comparison results yes/no */
	public static final String CONFIG_TAG = "config";
	/**
	 * Read as a child of config, and its text counts only when it equals exactly "true", with no
	 * trimming and matching case. When it does, the reader aborts with a warning unless the
	 * project has a reference variant that differs from the chosen variant. Otherwise it sets the
	 * comparison flag that is passed to VariantDataWrapper.
	 */
	public static final String HAS_COMPARISON_RES_TAG = "hasComparisonResults";
	/**
	 * Honoured only together with hasComparisonResults. If this is "true" but the comparison flag
	 * was not set first, the reader shows an error and readConfigFile returns false, so a config
	 * tag that wants EnEV results must enable both.
	 */
	public static final String HAS_ENEV_RES_TAG = "hasEnEVResults";

	/** Overview (project information) tag and attributes */
	public static final String OVERVIEW = "overview";
	/**
	 * Owner and location are looked up under this variant node, not directly under overview. A
	 * template without overview or variant makes pointOverviewData throw, and readConfigFile
	 * catches that and returns false.
	 */
	public static final String OVERVIEW_VARIANT = "variant";
	public static final String OVERVIEW_REPORT_OWNER = "owner";
	public static final String OVERVIEW_LOCATION = "location";
	/**
	 * A child of overview that dom4j does not find arrives in addOverview as null rather than
	 * failing at lookup.
	 */
	public static final String OVERVIEW_RESULTS = "results";

	/** Variant result tag */
	public static final String RESULT_TAG = "result";

	/** Weather data tags */
	public static final String WEATHER_DATA = "weather-data";
	/**
	 * Looked up as a sibling of weather-data under overview, and both weather nodes are handed to
	 * addOverview.
	 */
	public static final String WEATHER_DATA_USER_DEFINED = "weather-data-user-defined";

	/** System definition data tag */
	public static final String SYSTEM_DEFINITION_TAG = "systemdefinition";

	/** Components tag */
	public static final String COMPONENTS_TAG = "components";

	/** Economy nodes */
	public static final String ECONOMY_RESULTS_TAG = "economy-results";
	/**
	 * Economy sub-node names. The reader itself locates only economy-results, directly under the
	 * root, and passes it to addOverview together with the overview nodes.
	 */
	public static final String ECONOMY_SOLARTHERMAL = "economy-st";
	public static final String ECONOMY_PHOTOVOLTAIC = "economy-pv";
	public static final String ECONOMY_HEATPUMP = "economy-hp";
	public static final String ECONOMY_BOILER = "economy-boiler";

	/** Common tag */
	public static final String ITEM_TAG = "item";
	public static final String DATA_TAG = "data";
	/**
	 * The names name, type and view are attribute names shared across tags, while the sum to value
	 * group below holds attribute values, not tag names.
	 */
	public static final String NAME_ATTRIBUTE = "name";
	public static final String TYPE_ATTRIBUTE = "type";
	public static final String VIEW_ATTRIBUTE = "view";

	/** Tag attributes values */
	public static final String SUM = "sum";
	public static final String YEARLY = "yearly";
	public static final String MONTHLY = "monthly";
	public static final String BAR_CHART = "barChart";
	public static final String LINE_CHART = "lineChart";
	public static final String VALUE = "value";

	/** Component names */
	public static final String SOLARTHERMAL = "solarthermal";
	public static final String PHOTOVOLTAIC = "photovoltaic";
	public static final String ELECTRICITY = "electricity";
	public static final String HEATPUMP = "heatpump";
	public static final String GENERAL = "general";
	public static final String HEATDRIVEN_CHILLER = "heatdrivenchiller";
	public static final String PVT_COLLECTOR = "pvtCollector";

	/** Project tag names */
	public static final String PROJECT_ELEMENT = "Project";
	public static final String PROJECTNAME_ELEMENT = "Projektname";
	public static final String VARIANT_ELEMENT = "Variant";
	public static final String REF_VARIANT_ELEMENT = "ReferenceVariant";

	/** Report Owner tag names */
	public static final String OWNER_COMPANY = "companyName";
	public static final String OWNER_USER = "userName";
	public static final String OWNER_STREET = "street";
	public static final String OWNER_CITY = "city";
	public static final String OWNER_CONTACT = "contact";

	/** Location tag names */
	public static final String LOCATION_COUNTRY = "locationCountry";
	/**
	 * Keys mix lower camel case with capitalised forms such as AverageTemperature, so write them
	 * into templates exactly as given.
	 */
	public static final String LOCATION_CITY = "locationCity";
	public static final String LOCATION_EXPOSURE = "exposure";
	public static final String LOCATION_LONGITUDE = "longitude";
	public static final String LOCATION_LATITUDE = "latitude";
	public static final String LOCATION_ALTITUDE = "altitude";
	public static final String LOCATION_AVERAGE_TEMP = "AverageTemperature";

	/** Report standard data keys */
	public static final String GENERAL_MAP_SECTION = "mapSection";
	public static final String GENERAL_PHOTO_OF_PROPERTY = "photoOfProperty";
	public static final String GENERAL_PROJECT_COMMENT = "projectComment";
	public static final String GENERAL_PROJECT_COMMENT_DESC = "projectCommentDesc";
	public static final String GENERAL_ENERGY_FLOW_DIAG = "energyFlowDiag";

	/** System properties report data keys */
	public static final String ENERGY_DEMAND_COVERAGE = "energyDemandCoverage";
	public static final String SYSTEM_EFFICIENCY_FACTOR = "systemefficiencyfactor";
	public static final String SYSTEM_Q_USE = "QuseTotal";
	public static final String TOTAL_ENDENERGY_CONSUMPTION = "TotalEndenergyConsumption";
	public static final String POOL_Q_USE = "QusePool";
	public static final String BUILDING_Q_USE = "QuseBuilding";
	public static final String DHW_Q_USE = "QuseDhw";

	/** Solarthermal data report data keys */
	public static final String SOLARTHERMAL_SFI = "sfi";
	public static final String SOLARTHERMAL_SFN = "sfn";
	public static final String SOLARTHERMAL_SFG = "sfg";
	/**
	 * SFnHw and SFnBd differ from sfn only by case and suffix, so each is a separate key.
	 */
	public static final String SOLARTHERMAL_SFNHW = "SFnHw";
	public static final String SOLARTHERMAL_SFNBD = "SFnBd";
	public static final String SOLARTHERMAL_END_ENERGY = "endEnergy";
	public static final String SOLARTHERMAL_FUEL_SAVING = "fuelSaving";
	public static final String SOLARTHERMAL_ENERGY_SAVING = "energySaving";
	public static final String SOLARTHERMAL_EMPEEDED_EMISSION = "empeededEmission";
	public static final String SOLARTHERMAL_QSOL = "QSol";
	public static final String SOLARTHERMAL_TOTAL_FIELD_GROSS_AREA = "CollectorGrossTotalArea";
	public static final String SOLARTHERMAL_TOTAL_FIELD_TOTAL_EARINGS = "CollectorFieldEarning";
	public static final String SOLARTHERMAL_TOTAL_FIELD_GROSS_AREA_EARNINGS = "CollectorFieldEarningGrossTotalArea";
	public static final String SOLARTHERMAL_TOTAL_FIELD_APERTURE_AREA_EARNINGS = "CollectorFieldEarningApertureArea";
	public static final String SOLARTHERMAL_TOTAL_FIELD_ABSORBER_AREA_EARNINGS = "CollectorFieldEarningAbsorberArea";
	public static final String SOLARTHERMAL_ESOL = "ESol";
	public static final String SOLARTHERMAL_SSOL = "SSol";
	public static final String SOLARTHERMAL_SAUX = "SAux";
	public static final String SOLARTHERMAL_QAUX = "QAux";

	/** Photovoltaic data report data keys */
	public static final String PHOTOVOLATIC_ESOL = "PhotovoltaicIrradianceGrossTotalArea";
	public static final String PHOTOVOLATIC_TOTAL_FIELD_GROSS_AREA = "PhotovoltaicTotalFieldGrossArea";
	public static final String PHOTOVOLATIC_TOTAL_FIELD_ENERGY = "PhotovoltaicTotalFieldEnergy";
	public static final String PHOTOVOLATIC_TOTAL_INVERTER_ENERGY = "PhotovoltaicTotalInverterEnergy";
	public static final String PHOTOVOLATIC_TOTAL_INVERTER_REACTIVE_ENERGY = "PhotovoltaicTotalInverterReactiveEnergy";
	public static final String PHOTOVOLATIC_TOTAL_INVERTER_APPARENT_ENERGY = "PhotovoltaicTotalInverterApparentEnergy";
	public static final String PHOTOVOLATIC_TOTAL_PERFORMANCE_RATIO = "PhotovoltaicTotalPerformanceRatio";
	public static final String PHOTOVOLATIC_PHASE_LOAD_IMBALANCE = "PhotovoltaicPhaseLoadImbalance";
	public static final String PHOTOVOLATIC_TOTAL_POWER_INSTALLED = "PhotovoltaicTotalPowerInstalled";
	public static final String PHOTOVOLATIC_TOTAL_SPECIFIC_ENERGY = "PhotovoltaicTotalSpecificEnergy";
	public static final String PHOTOVOLATIC_TOTAL_IMPEDED_CO2 = "PhotovoltaicTotalImpededCO2";

	/** Electricity network report data keys */
	public static final String ELECTRICITY_OWN_CONSUMPTION_RATIO_HOURLY = "ElectricityOwnConsumptionRatioHourly";
	public static final String ELECTRICITY_OWN_CONSUMPTION_RATIO_MONTHLY = "ElectricityOwnConsumptionRatioMonthly";
	public static final String ELECTRICITY_OWN_CONSUMPTION_HOURLY = "ElectricityOwnConsumptionHourly";
	public static final String ELECTRICITY_OWN_CONSUMPTION_MONTHLY = "ElectricityOwnConsumptionMonthly";
	public static final String ELECTRICITY_TOTAL_CONSUMPTION = "ElectricityTotalConsumption";

	/** Heat pump report data keys */
	public static final String HEATPUMP_TOTAL_HEATING_POWER = "HeatpumpTotalHeatingPower";
	/**
	 * HeatPumpTotalSpfVdi, HeatPumpTotalSpf and HeatPumpTotalSpfAwHp are three distinct keys, so a
	 * template needs its own entry for each.
	 */
	public static final String HEATPUMP_TOTAL_SPF_VDI = "HeatPumpTotalSpfVdi";
	public static final String HEATPUMP_TOTAL_SPF = "HeatPumpTotalSpf";
	public static final String HEATPUMP_TOTAL_SPF_AW_HP = "HeatPumpTotalSpfAwHp";
	public static final String HEATPUMP_TOTAL_BOREHOLE_LENGTH = "HeatPumpTotalBoreholeLength";
	public static final String HEATPUMP_TOTAL_BOREHOLE_POWER_WITHDRAWAL = "HeatpumpTotalBoreholeWithdraw";
	public static final String HEATPUMP_TOTAL_ENERGY_DEMAND = "HeatpumpTotalEnergyDemand";
	public static final String HEATPUMP_TOTAL_ENDENERGY_CONSUMPTION = "HeatpumpTotalEndenergyConsumption";
	public static final String HEATPUMP_COOLING_COP = "HeatpumpCoolingCOP";
	public static final String HEATPUMP_TOTAL_ENERGY_SAVINGS = "HeatpumpTotalEnergySavings";
	public static final String HEATPUMP_TOTAL_IMPEDED_CO2 = "HeatpumpTotalImpededCo2";
	
	/** Heat powered chiller report data keys */
	public static final String HEATDRIVENCHILLER_ENERGY_YIELD = "HeatDrivenChillerEnergyYield";
	public static final String HEATDRIVENCHILLER_PERFORMANCE_FACTOR = "HeatDrivenChillerPerformanceFactor";
	public static final String HEATDRIVENCHILLER_GENERATOR_ENERGY = "HeatDrivenChillerGeneratorEnergy";
	
	/** Reference and comparison rows */
	public static final String ENERGY_SAVING_REFERENCE = "EssReference";
	public static final String CO2_SAVING_REFERENCE = "CO2Reference";
	public static final String ETOT_BEFORE = "EtotBefore";
	public static final String ETOT_AFTER = "EtotAfter";

	/** Solarthermal reference key */
	public static final String SOLARTHERMAL_FSS_REFERENCE = "fss";
}
