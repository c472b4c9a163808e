package ch.spf.PS4Gui.Report.designer;

import ch.spf.PS4Component.Borehole;
import ch.spf.PS4Component.BuildingDemand;
import ch.spf.PS4Component.BuildingZoneEnhanced;
import ch.spf.PS4Component.Convector;
import ch.spf.PS4Component.ExteriorZone;
import ch.spf.PS4Component.HotWaterDemand;
import ch.spf.PS4Component.PVTCollector;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Project.fluid.FluidDomain;
import ch.spf.PS4Project.Fluid;
import ch.spf.PS4Project.FluidLoop;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ColdWater;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.FloatProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.VariantType;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.logging.Logger;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * The class <code>ReportDataStructure</code> generates a xml data file
 * which contains all report relevant data.
 * 
 */
public class ReportDataStructure {

	public static final String VERSION = "@(#) $Revision$";
	public static final long serialVersionUID = 42L;
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Report.designer.ReportDataStructure");
	
	// general configurations
	private final static String REPORT_DATA_STRUCTURE_FILE = "ReportDataStructure.xml";
	private final static String XML_ENCODING_SCHEME = "UTF-8";
	
	// root element
	private static final String ROOT_ELEMENT = "report";

	// overview element
	private static final String OVERVIEW_ELEMENT = "overview";
	private static final String PROJECT_INFORMATION_ELEMENT = "project-information";
	private static final String USER_ELEMENT = "user";
	private static final String LOCATION_ELEMENT = "location";
	private static final String HORIZION_ELEMENT = "horizon";
	private static final String WEATHER_DATA = "weather-data";
	private static final String WEATHER_DATA_USER_DEFINED = "weather-data-monthly-values";
	private static final String ECONOMY_ST = "economy-st";
	private static final String ECONOMY_HP = "economy-hp";
	private static final String ECONOMY_PV = "economy-pv";
	private static final String ECONOMY_BOILER = "economy-boiler";
	
	// overview results
	private static final String SOLAR_FRACTION_ELEMENT = "solar-fraction";
	private static final String CHART_ELEMENT = "chart-item";
	private static final String TABLE_ITEM_ELEMENT = "table-item";
	private static final String TABLE_ELEMENT = "table";
	
	private static final String LINE_CHART_ELEMENT = "line-chart";
	private static final String BAR_CHART_ELEMENT = "bar-chart";
	/**
	 * Used as the point element for every line-chart series, monthly ones included.
	 */
	private static final String DAY_LINE_CHART_ELEMENT = "day";
	private static final String LINE_CHART_VALUE_X = "valueX";
	private static final String LINE_CHART_VALUE_Y = "valueY";

	// result element
	private static final String RESULT_ELEMENT = "result";
	private static final String VARIANT_RESULT = "variant-result";
	private static final String COMPARISON_RESULT = "comparison-result";
	private static final String COMPONENT_RESULT = "component-result";
	
	// system definition
	private static final String SYSTEM_DEF_ELEMENT = "systemdefinition";
	private static final String SYSTEM_DEF_CONSUMER_ELEMENT = "energy-consumer";
	private static final String SYSTEM_DEF_PRODUCER_ELEMENT = "energy-producer";
	private static final String SYSTEM_DEF_COMPONENT_ELEMENT = "components";
	private static final String SYSTEM_DEF_COMPONENT_FLUID_DOMAINS = "fluiddomains";
	private static final String FLUID_DOMAIN = "fluiddomain";

	// Foreword-appendix
	private static final String FRONTPAGE_ELEMENT = "frontpage";
	private static final String APPENDIX_ELEMENT = "appendix";
	private static final String FOOTER_ELEMENT = "footer";
	private static final String DISCLAIMER_ELEMENT = "disclaimer";
	
	// Data
	private static final String ITEM_ELEMENT = "item";
	private static final String VALUE_ELEMENT = "value";
	private static final String DATA_ELEMENT = "data";
	private static final String PROPERTY_ELEMENT = "property";
	private static final String VARIANT_ELEMENT = "variant-element";

	// Overview Components
	private static final String SOLARTHERMAL_OVERVIEW_ELEMENT = "solarthermal";
	private static final String PVT_OVERVIEW_ELEMENT = "pvtCollector";
	private static final String HEAT_DRIVEN_CHILLER_OVERVIEW_ELEMENT = "heatdrivenChiller";
	private static final String PHOTOVOLTAIC_OVERVIEW_ELEMENT = "photovoltaic";
	private static final String HEATPUMP_OVERVIEW_ELEMENT = "heatpump";
	private static final String GENERAL_OVERVIEW_ELEMENT = "general";

	// Extra Table Properties
	private static final String XT_MIN_OPERATING_PRESSURE = "minOperatingPressure";
	private static final String XT_INSTALLATION_VOLUME= "installationVolume";
	private static final String XT_NOMINAL_VOLUME = "nominalVolume";
	private static final String XT_FILLING_PRESSURE = "fillingPressure";

	// Attributes
	private static final String NAME_ATTRIBUTE = "name";
	private static final String IDENTIFIER_ATTRIBUTE = "identifier";
	private static final String UNIT_ATTRIBUTE = "unit";
	private static final String VIEW_ATTRIBUTE = "view";
	private static final String TYPE_ATTRIBUTE = "type";
	private static final String VERSION_ATTRIBUTE = "version";
	private static final String LANGUAGE_ATTRIBUTE = "language";
	private static final String FOOTER_ATTRIBUTE = "footer";
	private static final String DESCRIPTION_ATTRIBUTE = "description";
	private static final String ORDER_ATTRIBUTE = "order";
	private static final String MODEL_ATTRIBUTE = "model";
	private static final String TERMINAL_MODE_ATTRIBUTE = "mode";
	private static final String LEGEND_ATTRIBUTE = "legend";
	private static final String PRECISION_ATTRIBUTE = "precision";
	
	// Type-specific settings
	private static final String TYPE_CONTENT_YEARLY = "year";
	private static final String TYPE_CONTENT_MONTHLY = "monthly";
	private static final String TYPE_CONTENT_DAYLY = "dayly";
	private static final String TYPE_CONTENT_DAYLY_MAX = "daylyMax";
	private static final String TYPE_CONTENT_BASE_VALUE = "base";
	private static final String TYPE_CONTENT_REFERENCE_VALUE = "reference";

	// Component related properties
	private static final String DISPLAY_PROPERTY_TYPE = "DP";
	private static final String CONTROLLER_PROPERTY_TYPE = "CP";
	private static final String TABLE_PROPERTY_TYPE = "TP";
	private static final String CUSTOM_TABLE_PROPERTY_TYPE = "CTP"; // could be a property which does NOT exist, just for Jasper && ReportBuilder and NOT for Polysun computing

	// month elements
	private static final String YEAR_ELEMENT = "year";
	private static final String JANUAR_ELEMENT = "jan";
	private static final String FEBRUAR_ELEMENT = "feb";
	private static final String MARCH_ELEMENT = "mar";
	private static final String APRIL_ELEMENT = "apr";
	private static final String MAY_ELEMENT = "may";
	private static final String JUNE_ELEMENT = "jun";
	private static final String JULY_ELEMENT = "jul";
	private static final String AUGUST_ELEMENT = "aug";
	private static final String SEPTEMBER_ELEMENT = "sep";
	private static final String OCTOBER_ELEMENT = "oct";
	private static final String NOVEMBER_ELEMENT = "nov";
	private static final String DECEMBER_ELEMENT = "dec";

	private Element mRootElement = null;
	private Document reportDataDocument = null;
	private VariantDataWrapper mData = null;
	private ArrayList<DisplayProperty> mResultSummaryDispProperties = null;
	private ArrayList<DisplayProperty> mResultSummaryReferenceDispProperties = null;
	private int mReportType = 2;
	
	/**
	 * Report-structure data
	 * 
	 * @param pVariant selected Variant
	 * @param pReportType integer related to a report-type which should be generated
	 * @param pData VariantDataWrapper
	 */
	public ReportDataStructure(Variant pVariant, int pReportType, VariantDataWrapper pData) {

		// This runs before the document exists; generateXMLFile below creates the root that every
		// add method appends to. The reference list stays null when the project has no reference
		// variant.
		mReportType = pReportType;
		mData = pData;
		mResultSummaryDispProperties = pVariant.getVariantResultSummary().getAllValidDisplayProperties();
		if (pVariant.getProject().getReferenceVariant() != null)
			mResultSummaryReferenceDispProperties = pVariant.getProject().getReferenceVariant().getVariantResultSummary().getVariantDisplayPropertyListAll();
	
		generateXMLFile();
	}
	

	/**
	 * Creates the root element of the Document
	 */
	@SuppressWarnings("deprecation")
	protected void generateXMLFile() {

		// Replaces any previous document, so calling this again discards everything added so far.
		reportDataDocument = DocumentHelper.createDocument();

		// root element
		mRootElement = reportDataDocument.addElement(ROOT_ELEMENT);

		// add global settings for entire document
		String lReportTitle = AppearanceFactory.getInstance().getAppearanceCharacteristic().getReportTitle();
		// A configured report title wins. Otherwise types 1 to 5 select a translated title, and
		// any other type gives an empty title.
		if (lReportTitle == null)
		{
			// there is no report title configured
			switch (mReportType) {
				case 1: lReportTitle = Trans.v("Professional_Report"); break;
				case 2: lReportTitle = Trans.v("Short-Report"); break;
				case 3: lReportTitle = Trans.v("Financial_Report"); break;
				case 4: lReportTitle = Trans.v("Comparison_Report"); break;
				case 5: lReportTitle = Trans.v("Special_Report"); break;
				default: lReportTitle = ""; break;
			}
		}
		mRootElement.addAttribute(NAME_ATTRIBUTE, lReportTitle);
		
		// The version text is "V", the application version, " / ", then the current time as
		// day.month.year / hour:minute:second.
		SimpleDateFormat lFormatter = new SimpleDateFormat("dd.MM.yyyy / HH:mm:ss", Locale.getDefault());
		mRootElement.addAttribute(VERSION_ATTRIBUTE, "V" + PS4Gui.getApplicationNameVersion(false, false, true) + " / " + lFormatter.format(new Date(System.currentTimeMillis())));
		
		String lLanguage = LocaleSubject.getInstance().getLocale().getLanguage();
		mRootElement.addAttribute(LANGUAGE_ATTRIBUTE, lLanguage);
		
		// template dependent standard footer
		mRootElement.addAttribute(FOOTER_ATTRIBUTE, this.getStandardFooter());
		
		mRootElement.addComment("XML data for Polysun-Reports");
	}
	
	
	/**
	 * Get the standard footer (template dependent)
	 * @return Footer-String
	 */
	private String getStandardFooter() {
		
		return Trans.v(AppearanceFactory.getInstance().getAppearanceCharacteristic().getReportDisclaimerKey());
	}

	
	/**
	 * Add the report custom data
	 * @param pForewordFile
	 * @param pFooterFile 
	 * @param pAppendixFile
	 * @param pDisclaimerFile
	 */
	protected void addCustomData(File pForewordFile, File pFooterFile, File pAppendixFile, File pDisclaimerFile) {

		// add CDATA-content
		if (pForewordFile != null) {
			String lContent = readHTMLFromFileWithEncoding(pForewordFile);
			mRootElement.addElement(FRONTPAGE_ELEMENT).addCDATA(lContent);
		}
		if (pFooterFile != null) {
			// note: the footer attribute has already standard-footer, this will be overwritten
			mRootElement.remove(mRootElement.attribute(FOOTER_ATTRIBUTE));
			String lContent = readHTMLFromFileWithEncoding(pFooterFile);
			mRootElement.addElement(FOOTER_ELEMENT).addCDATA(lContent);
		}
		else {
			// fill the footer-element with standard-information (disclaimer)
			mRootElement.addElement(FOOTER_ELEMENT).addText(this.getStandardFooter());
		}
		if (pAppendixFile != null) {
			String lContent = readHTMLFromFileWithEncoding(pAppendixFile);
			mRootElement.addElement(APPENDIX_ELEMENT).addCDATA(lContent);
		}
		if (pDisclaimerFile != null) {
			String lContent = readHTMLFromFileWithEncoding(pDisclaimerFile);
			mRootElement.addElement(DISCLAIMER_ELEMENT).addCDATA(lContent);
		}
	}

	/**
	 * Adds the overview information of the Report
	 * @param pCurrentTimestamp
	 * @param pResultsIn
	 * @param pUserConfig
	 * @param pPropertyConfig
	 * @param pResultsConfig
	 * @param pResultsChartConfig
	 * @param pCustomWeatherData
	 * @param pSystemImage
	 */
	protected void addOverview(String pCurrentTimestamp, String pResultsIn, Element pUserConfig,
			Element pPropertyConfig, Element pResultsConfig,
			Element pResultsChartConfig, Element pCustomWeatherData,
			Element pSystemImage) {

		Element lOverview = mRootElement.addElement(OVERVIEW_ELEMENT);
		
		// project information
		Element lProjectInformation = lOverview.addElement(PROJECT_INFORMATION_ELEMENT);
		addItemElement(lProjectInformation, Trans.v("Projektname"), (String) mData.getOverviewTable().get("Project"));
		addItemElement(lProjectInformation, Trans.v("Variant"), (String) mData.getOverviewTable().get("Variant"));
		addItemElement(lProjectInformation, "mapSection", Trans.v("map_section"));
		addItemElement(lProjectInformation, "photoOfProperty", Trans.v("Fotografie_des_Objektes"));
		addItemElement(lProjectInformation, "projectComment", Trans.v("Bemerkungen_zum_Projekt"));
		addItemElement(lProjectInformation, "projectCommentDesc", (String) mData.getOverviewTable().get("projectCommentDesc"));
		addItemElement(lProjectInformation, "energyFlowDiag", Trans.v("Energieflussdiagramm"));
		addItemElement(lProjectInformation, Trans.v("Project"), "");
		// process reference variant for comparison report
		if (mData.isComparisonReport())
			addItemElement(lProjectInformation, "ReferenceVariant", Trans.v("Referenz-Variante") + ": " + (String) mData.getOverviewTable().get("ReferenceVariant"));
		
		// user information
		Element lUserElement = lOverview.addElement(USER_ELEMENT);
		lUserElement.addAttribute(NAME_ATTRIBUTE, Trans.v("Name_der_Firma"));
		Hashtable<String, String> lOverviewTable = mData.getOverviewTable();
		Iterator<Element> lUserElements = pUserConfig.elementIterator();
		while (lUserElements.hasNext()) {
			Element lItem = lUserElements.next();
			// The config text is both the item name and the key into the overview table. A missing
			// key gives an item without text.
			addItemElement(lUserElement, lItem.getText(), (String) lOverviewTable.get(lItem.getText()));
		}

		// location information
		Element lLocationElement = lOverview.addElement(LOCATION_ELEMENT);
		lLocationElement.addAttribute(NAME_ATTRIBUTE, Trans.v("Location"));
		Iterator<Element> lLocationElements = pPropertyConfig.elementIterator();
		while (lLocationElements.hasNext()) {
			Element lItem = lLocationElements.next();
			addItemElement(lLocationElement, lItem.getText(), (String) lOverviewTable.get(lItem.getText()));
		}
		
		// Photovoltaic --> maybe from PVT as well
		VariantType lVariantType = mData.getVariant().getVariantType();
		// results:
		Element lResultsElement = lOverview.addElement("results");
		// All result sections are added unconditionally in this fixed order. Name and order
		// attributes are set only when the variant has the component. The photovoltaic section has
		// no name when neither PV nor PVT is present.
		Element lFirstElement = lResultsElement.addElement(RESULT_ELEMENT);
		lFirstElement.addAttribute(TYPE_ATTRIBUTE, PHOTOVOLTAIC_OVERVIEW_ELEMENT);
		
		if (lVariantType.containsPhotovoltaic() && !(lVariantType.containsPVTCollector())) {
			lFirstElement.addAttribute(NAME_ATTRIBUTE, Trans.v("Uebersicht_Photovoltaic"));
		} else if (!(lVariantType.containsPhotovoltaic()) && lVariantType.containsPVTCollector()) {
			lFirstElement.addAttribute(NAME_ATTRIBUTE, Trans.v("Uebersicht_Photovoltaic") + " (" + Trans.v("from_PVT") + ")");
		} else if (lVariantType.containsPhotovoltaic() && lVariantType.containsPVTCollector()) {
			lFirstElement.addAttribute(NAME_ATTRIBUTE, Trans.v("Uebersicht_Photovoltaic") + " (" + Trans.v("incl._PVT") + ")");
		}
		
		Element lFourthElement = lResultsElement.addElement(RESULT_ELEMENT);
		lFourthElement.addAttribute(TYPE_ATTRIBUTE, HEATPUMP_OVERVIEW_ELEMENT);
		lFourthElement.addAttribute(NAME_ATTRIBUTE, Trans.v("Overview_Heatpump"));

		Element lSecondElement = lResultsElement.addElement(RESULT_ELEMENT);
		lSecondElement.addAttribute(TYPE_ATTRIBUTE, SOLARTHERMAL_OVERVIEW_ELEMENT);
		lSecondElement.addAttribute(NAME_ATTRIBUTE, Trans.v("Uebersicht_Thermie"));
		
		Element lPVTElement = lResultsElement.addElement(RESULT_ELEMENT);
		lPVTElement.addAttribute(TYPE_ATTRIBUTE, PVT_OVERVIEW_ELEMENT);
		lPVTElement.addAttribute(NAME_ATTRIBUTE, Trans.v("Overview_PVT") + " (" + Trans.v("thermal_part") + ")");
		
		Element lHeatDrivenChillerElement = lResultsElement.addElement(RESULT_ELEMENT);
		lHeatDrivenChillerElement.addAttribute(TYPE_ATTRIBUTE, HEAT_DRIVEN_CHILLER_OVERVIEW_ELEMENT);
		lHeatDrivenChillerElement.addAttribute(NAME_ATTRIBUTE, Trans.v("Overview_HeatdrivenChiller"));
		
		Element lThirdElement = lResultsElement.addElement(RESULT_ELEMENT);
		lThirdElement.addAttribute(TYPE_ATTRIBUTE, GENERAL_OVERVIEW_ELEMENT);
		lThirdElement.addAttribute(NAME_ATTRIBUTE, Trans.v("Uebersicht"));
		
		Hashtable<String, String> lOverviewResultTable = mData.getOverviewResultTable();
		Iterator<Element> lResultsOverviewElements = pResultsConfig.elementIterator();
		while (lResultsOverviewElements.hasNext()) {
			Element lItem = lResultsOverviewElements.next();
			// Every result config item and every child of it must carry a type attribute.
			if (lItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(SOLARTHERMAL_OVERVIEW_ELEMENT)) {
				if (lVariantType.containsCollector()
						|| lVariantType.containsPVTCollector()) {
					
					lSecondElement.addAttribute(ORDER_ATTRIBUTE, lItem.attribute(ORDER_ATTRIBUTE).getText());
					Iterator<Element> lChartItems = lItem.elementIterator();
					while (lChartItems.hasNext()) {
						Element lConfigItem = lChartItems.next();
						if (lConfigItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase("yearly")) {
							if (lOverviewResultTable.get(lConfigItem.getText()) != null) {
								String[] lStringArray = ((String) lOverviewResultTable.get(lConfigItem.getText())).split("@");
								if (lStringArray != null) {
									addItemElement(lSecondElement, lStringArray[0], lStringArray[1], lConfigItem.attribute(PRECISION_ATTRIBUTE));
								}
							}
						} else if (lConfigItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(TYPE_CONTENT_MONTHLY)) {
							// Every monthly config item adds another solar-fraction element.
							// Comparison reports chart getFss, others getSFn.
							if (mData.isComparisonReport() == true)
								createOverviewChart(lOverview, mData.getVariant().getVariantResultSummary().getFss());
							else
								createOverviewChart(lOverview, mData.getVariant().getVariantResultSummary().getSFn());
						}
					}
				}
			} else if (lItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(PHOTOVOLTAIC_OVERVIEW_ELEMENT)) {
				Iterator<Element> lChartItems = lItem.elementIterator();
				if (lVariantType.containsPhotovoltaic() || lVariantType.containsPVTCollector()) {

					lFirstElement.addAttribute(ORDER_ATTRIBUTE, lItem.attribute(ORDER_ATTRIBUTE).getText());
					
					while (lChartItems.hasNext()) {
						Element lConfigItem = lChartItems.next();
						if (lConfigItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase("yearly")) {
							// A missing key or a value part spelled "null" is skipped.
							if (lOverviewResultTable.get(lConfigItem.getText()) != null) {
								String[] lStringArray = ((String) lOverviewResultTable.get(lConfigItem.getText())).split("@");
								if (lStringArray[1].equals("null") == false)
									addItemElement(lFirstElement, lStringArray[0], lStringArray[1], lConfigItem.attribute(PRECISION_ATTRIBUTE));
							}
						} else if (lConfigItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(TYPE_CONTENT_MONTHLY)) {
						}
					}
				}
			}else if (lItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(HEATPUMP_OVERVIEW_ELEMENT)) {
				Iterator<Element> lChartItems = lItem.elementIterator();
				if (lVariantType.containsHeatpump()) {

					lFourthElement.addAttribute(ORDER_ATTRIBUTE, lItem.attribute(ORDER_ATTRIBUTE).getText());
					
					while (lChartItems.hasNext()) {
						Element lConfigItem = lChartItems.next();
						if (lConfigItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase("yearly")) {
							if (lOverviewResultTable.get(lConfigItem.getText()) != null) {
								String[] lStringArray = ((String) lOverviewResultTable.get(lConfigItem.getText())).split("@");
								addItemElement(lFourthElement, lStringArray[0], lStringArray[1], lConfigItem.attribute(PRECISION_ATTRIBUTE));
							}
						} else if (lConfigItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(TYPE_CONTENT_MONTHLY)) {
						}
					}
				}
			} else if (lItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(HEAT_DRIVEN_CHILLER_OVERVIEW_ELEMENT)) {
				Iterator<Element> lChartItems = lItem.elementIterator();
				if (lVariantType.containsHeatDrivenChiller()) {

					lHeatDrivenChillerElement.addAttribute(ORDER_ATTRIBUTE, lItem.attribute(ORDER_ATTRIBUTE).getText());
					
					while (lChartItems.hasNext()) {
						Element lConfigItem = lChartItems.next();
						if (lConfigItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase("yearly")) {
							if (lOverviewResultTable.get(lConfigItem.getText()) != null) {
								String[] lStringArray = ((String) lOverviewResultTable.get(lConfigItem.getText())).split("@");
								addItemElement(lHeatDrivenChillerElement, lStringArray[0], lStringArray[1], lConfigItem.attribute(PRECISION_ATTRIBUTE));
							}
						} else if (lConfigItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(TYPE_CONTENT_MONTHLY)) {
						}
					}
				}
			} else if (lItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(GENERAL_OVERVIEW_ELEMENT)) {
				Iterator<Element> lChartItems = lItem.elementIterator();

				lThirdElement.addAttribute(ORDER_ATTRIBUTE, lItem.attribute(ORDER_ATTRIBUTE).getText());
				
				while (lChartItems.hasNext()) {
					Element lConfigItem = lChartItems.next();
					if (lConfigItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase("yearly")) {
						if (lOverviewResultTable.get(lConfigItem.getText()) != null) {
							String[] lStringArray = ((String) lOverviewResultTable.get(lConfigItem.getText())).split("@");
							addItemElement(lThirdElement, lStringArray[0], lStringArray[1], lConfigItem.attribute(PRECISION_ATTRIBUTE));
						}
					} else if (lConfigItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(TYPE_CONTENT_MONTHLY)) {
					}
				}
			}
		}
		
		
		// horizon
		if (mData.getVariant().getVariantType().containsPhotovoltaic()
				|| mData.getVariant().getVariantType().containsCollector()
				|| mData.getVariant().getVariantType().containsPVTCollector()) {
			Element lHorizon = lOverview.addElement(HORIZION_ELEMENT);
			lHorizon.addAttribute(NAME_ATTRIBUTE, Trans.v("Horizontlinie"));
		}
		
		// weather data -> table with all values which are configured in the report configuration --> using the variant owner, this is the instance with the dynamic weather data
		ExteriorZone lEz = mData.getVariant().getExteriorZone();
		Element lWeatherData = lOverview.addElement(WEATHER_DATA);
		Iterator<Element> lWeatherItems = pResultsChartConfig.elementIterator();
		lWeatherData.addAttribute(NAME_ATTRIBUTE, Trans.v("Meteodaten") + "-" + Trans.v("Overview"));
		while (lWeatherItems.hasNext()) {
			Element lItem = lWeatherItems.next();
			// Every configured weather name must resolve to a display property on the exterior
			// zone.
			addItemElement(lWeatherData, Trans.v(lItem.getTextTrim()), lEz.getDisplayProperty(lItem.getTextTrim()).getReportValueUnit(), lItem.attribute(PRECISION_ATTRIBUTE));
		}
		
		// user input -> table with 3 monthly values out of 12 values, which should be projected
		ExteriorEnvironment lEE = mData.getVariant().getExteriorZone().getExteriorEnvironment();
		Element lRootMonthlyData = lOverview.addElement(WEATHER_DATA_USER_DEFINED);
		lRootMonthlyData.addAttribute(NAME_ATTRIBUTE, Trans.v("Userdefined_Weatherdata"));
		// Monthly user weather values are written only for FromMonthlyValues. Otherwise an empty
		// table with a single empty table-item is written.
		if (lEE.getWeatherDataType() == ExteriorEnvironment.WeatherDataType.FromMonthlyValues) {
			ArrayList<DisplayProperty> lMDs = new ArrayList<DisplayProperty>();
			lMDs.add(lEE.getGlobalIrradianceMonthlyValues());
			lMDs.add(lEE.getAmbientTemperatureMonthlyValues());
			lMDs.add(lEE.getWindspeedMonthlyValues());
			processTableResults(pCustomWeatherData.elementIterator(), lRootMonthlyData, lMDs);
		} else {
			Element lData = lRootMonthlyData.addElement(TABLE_ELEMENT);
			Element lChartItem = lData.addElement(TABLE_ITEM_ELEMENT);
		}

		// economy information
		Element lEcoSt = lOverview.addElement(ECONOMY_ST); // Economy Solar Thermal
		Element lEcoHp = lOverview.addElement(ECONOMY_HP); // Economy Heat Pump
		Element lEcoPv = lOverview.addElement(ECONOMY_PV); // Economy Photovoltaic
		Element lEcoBoiler = lOverview.addElement(ECONOMY_BOILER); // Economy Boiler
		
		// solar
		if (mData.getVariant().hasEconomySolarThermal() == true) {
			lEcoSt.addAttribute(NAME_ATTRIBUTE, Trans.v("Wirtschaftlichkeitsanalyse") + " - " + Trans.v("SOLAR"));
			List<Pair<String, String>> lReportStrings = mData.getVariant().getEconomySolar().getReportStrings();
			// consider user configuration for displayed results
			if (pSystemImage != null && pSystemImage.element(ECONOMY_ST) != null)
				lReportStrings = filterEconomyResults(lReportStrings, pSystemImage.element(ECONOMY_ST));
			for (Pair<String, String> lPair : lReportStrings) {
				addItemElement(lEcoSt, Trans.v(lPair.first()), lPair.second());
			}
		} else {
			lEcoSt.addAttribute(NAME_ATTRIBUTE, null);
		}

		// heatpump
		if (mData.getVariant().hasEconomyHeatPump() == true) {
			lEcoHp.addAttribute(NAME_ATTRIBUTE, Trans.v("Wirtschaftlichkeitsanalyse") + " - " + Trans.v("HEATPUMP"));
			List<Pair<String, String>> lReportStrings = mData.getVariant().getEconomyHeatPump().getReportStrings();
			// consider user configuration for displayed results
			if (pSystemImage != null && pSystemImage.element(ECONOMY_HP) != null)
				lReportStrings = filterEconomyResults(lReportStrings, pSystemImage.element(ECONOMY_HP));
			for (Pair<String, String> lPair : lReportStrings) {
				addItemElement(lEcoHp, Trans.v(lPair.first()), lPair.second());
			}
		} else {
			lEcoHp.addAttribute(NAME_ATTRIBUTE, null);
		}
		
		// photovoltaic
		if (mData.getVariant().hasEconomyPV() == true) {
			lEcoPv.addAttribute(NAME_ATTRIBUTE, Trans.v("Wirtschaftlichkeitsanalyse") + " - " + Trans.v("Photovoltaic"));
			List<Pair<String, String>> lReportStrings = mData.getVariant().getEconomyPV().getReportStrings();
			// consider user configuration for displayed results
			if (pSystemImage != null && pSystemImage.element(ECONOMY_PV) != null)
				lReportStrings = filterEconomyResults(lReportStrings, pSystemImage.element(ECONOMY_PV));
			for (Pair<String, String> lPair : lReportStrings) {
				addItemElement(lEcoPv, Trans.v(lPair.first()), lPair.second());
			}
		} else {
			lEcoPv.addAttribute(NAME_ATTRIBUTE, null);
		}
		
		// addon boiler
		if (mData.getVariant().hasEconomyBoiler() == true) {
			lEcoBoiler.addAttribute(NAME_ATTRIBUTE, Trans.v("Wirtschaftlichkeitsanalyse") + " - " + Trans.v("BOILER"));
			List<Pair<String, String>> lReportStrings = mData.getVariant().getEconomyBoiler().getReportStrings();
			// consider user configuration for displayed results
			if (pSystemImage != null && pSystemImage.element(ECONOMY_BOILER) != null)
				lReportStrings = filterEconomyResults(lReportStrings, pSystemImage.element(ECONOMY_BOILER));
			for (Pair<String, String> lPair : lReportStrings) {
				addItemElement(lEcoBoiler, Trans.v(lPair.first()), lPair.second());
			}
		} else {
			lEcoBoiler.addAttribute(NAME_ATTRIBUTE, null);
		}
	}
	
	/**
	 * Builds an other list from a current one by considering the user configuration of displayed economy-values
	 * @param pMandatoryList with all available values
	 * @param pUserList with all selected values which are displayed and in the right order
	 * @return
	 */
	private List<Pair<String, String>> filterEconomyResults(List<Pair<String, String>> pMandatoryList, Element pUserList) {

		// A null user list returns the input unchanged and unformatted. Otherwise the output
		// follows the user list's order, names are compared exactly against the trimmed user text,
		// and entries absent from the user list are dropped.
		if (pUserList == null)
			return pMandatoryList; // no user configuration --> display default values
		List<Pair<String, String>> lFiltered = new ArrayList<Pair<String, String>>();
		
		Iterator<Element> lIterator = pUserList.elementIterator();
		while (lIterator.hasNext()) {
			Element lUserItem = lIterator.next();
			boolean lContinue = false;
			
			// search the correct financial value for the current element of the user configuration
			Iterator<Pair<String, String>> lMandatoryIterator = pMandatoryList.iterator();
			while (lContinue == false && lMandatoryIterator.hasNext()) {
				Pair<String, String> lMandatoryItem = lMandatoryIterator.next();
				if (lMandatoryItem.first().equals(lUserItem.getTextTrim()) == true) {
					// format the value
					String lValue = formatPrecision(lMandatoryItem.second(), lUserItem.attribute( PRECISION_ATTRIBUTE));
					lFiltered.add(new Pair<String, String>(lMandatoryItem.first(), lValue));
				}
			}
		}
		return lFiltered;
	}

	/**
	 * Creates an overview table item of the desired DisplayProperty
	 * 
	 * @param pOverviewElement
	 * @param pDisplayResult
	 */
	private void createOverviewChart(Element pOverviewElement, DisplayProperty pDisplayResult) {

		// The solar-fraction element is added even when the property is invalid; it then has no
		// chart-item.
		Element lRootMonthlyData = pOverviewElement.addElement(SOLAR_FRACTION_ELEMENT);
		if (pDisplayResult.getIsValid() == true) {
			Element lChartItem = lRootMonthlyData.addElement(CHART_ELEMENT);
			lChartItem.addAttribute(NAME_ATTRIBUTE, pDisplayResult.toString() + " [" + pDisplayResult.getShortName() + "]");
			// Index 0 is the year and 1 to 12 are the months. These labels are translation keys.
			String[] lMonths = {"Jahr", "Jan", "Feb", "Mrz", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez"};
			for (int i = 0; i <= lMonths.length-1; i++) {
				addValueElement(lChartItem, Trans.v(lMonths[i]), pDisplayResult.getReportUnit(), (new Float(pDisplayResult.getMonthlyFloatDispUnit(i, 0))).toString());
			}
		}
	}
	
	/**
	 * Adds the system definition structure
	 * @param pRoot
	 */
	protected void addSystemDefinition(Element pRoot) {

		// user configurations
		Element lConsumersConfig = pRoot.element(SYSTEM_DEF_CONSUMER_ELEMENT);
		Element lProducersConfig = pRoot.element(SYSTEM_DEF_PRODUCER_ELEMENT);
		Element lComponentsConfig = pRoot.element(SYSTEM_DEF_COMPONENT_ELEMENT);
		Element lFluidDomainsConfig = pRoot.element(SYSTEM_DEF_COMPONENT_FLUID_DOMAINS);

		Element lRoot = mRootElement.addElement(SYSTEM_DEF_ELEMENT);
		lRoot.addAttribute(NAME_ATTRIBUTE, Trans.v("Uebersicht_Anlagedefinition"));
		
		addConsumers(lRoot, lConsumersConfig);
		addProducers(lRoot, lProducersConfig);
		addComponents(lRoot, lComponentsConfig);
		addFluidDomains(lRoot, lFluidDomainsConfig);
	}
	
	protected void addComparisonResultDefintion(Element pRoot)
	{
		if (mData.isComparisonReport())
		{
			// A comparison report requires a comparison-result child in the config; only a named
			// element is written here.
			Element lComparisonResultConfig = pRoot.element(COMPARISON_RESULT);
			Element lComparisonTableConfig = lComparisonResultConfig.element(TABLE_ELEMENT);
			Element lComparisonBarChartConfig = lComparisonResultConfig.element(BAR_CHART_ELEMENT);
			Element lComparisonLineChartConfig = lComparisonResultConfig.element(LINE_CHART_ELEMENT);
			
			// create result element
			Element lResultElement = mRootElement.addElement(COMPARISON_RESULT);
			lResultElement.addAttribute(NAME_ATTRIBUTE, Trans.v("Overview_Comparison_Results"));
		}
	}
	
	/**
	 * Adds the variant result definition of the report structure
	 * @param pRoot
	 */
	protected void addVariantResultDefinition(Element pRoot) {
		
		// The variant-result config is required. Its bar-chart child must exist, while the table
		// child is optional for non-comparison reports.
		Element lVariantResultConfig = pRoot.element(VARIANT_RESULT);
		Element lVariantTableConfig = lVariantResultConfig.element(TABLE_ELEMENT);
		Element lVariantBarChartConfig = lVariantResultConfig.element(BAR_CHART_ELEMENT);
		Element lVariantLineChartConfig = lVariantResultConfig.element(LINE_CHART_ELEMENT);
		
		// create result element
		Element lResultElement = mRootElement.addElement(RESULT_ELEMENT);
		lResultElement.addAttribute(NAME_ATTRIBUTE, Trans.v("Uebersicht_Resultate"));
		Element lElement = lResultElement.addElement(VARIANT_RESULT);
		
		// fill table of the result element
		if (mData.isComparisonReport()) {
			Element lComparisonResultConfig = pRoot.element(COMPARISON_RESULT);
			Element lComparisonTableConfig = lComparisonResultConfig.element(TABLE_ELEMENT);
			Element lComparisonBarChartConfig = lComparisonResultConfig.element(BAR_CHART_ELEMENT);
			Element lComparisonLineChartConfig = lComparisonResultConfig.element(LINE_CHART_ELEMENT);
			// Base and reference tables both use the variant table config. The comparison bar
			// chart goes into a comparison-result nested under result.
			processTableResultsComparison(lVariantTableConfig.elementIterator(), lElement);
			addBarChartComparisonResults(lResultElement.addElement(COMPARISON_RESULT), lComparisonBarChartConfig);
		} else {
			if (lVariantTableConfig != null)
				processTableResults(lVariantTableConfig.elementIterator(), lElement, mResultSummaryDispProperties);
		}
		// fill bar chart of the result element
		addBarChartResults(lElement, lVariantBarChartConfig);
		// fill line chart of the result element
		addLineChartResults(lElement, lVariantLineChartConfig);

		// component-result configuration
		Element lComponentResultConfig = pRoot.element(COMPONENT_RESULT);
		Element lComponentElement = lResultElement.addElement(COMPONENT_RESULT);
		Iterator<Element> lComponentsConfig = lComponentResultConfig.elementIterator();
		while (lComponentsConfig.hasNext()) {
			Element lComponentConfig = lComponentsConfig.next();
			List<VariantElement> lComponentList = mData.getComponentList(lComponentConfig.attributeValue(NAME_ATTRIBUTE));
			Iterator<VariantElement> lComponents = lComponentList.iterator();
			while (lComponents.hasNext()) {
				VariantElement lCurrentElement = lComponents.next();
				/**
				 * Report Item Specification:
				 * 	- the current configuration allows only table items OR bar-chart items OR line-chart items for the displayed elements
				 *  - any combination is valid
				 * 
				 */
				boolean lDisplayElement = false;
				// table items
				Element lTableItems = lComponentConfig.element(TABLE_ELEMENT);
				// A component is written if any of its table, bar-chart or line-chart configs has
				// at least one item. All three config children must exist.
				if (lDisplayElement == false && lTableItems.element(ITEM_ELEMENT) == null)
					lDisplayElement = false;
				else lDisplayElement = true;
				// bar-chart items
				Element lBarChartItems = lComponentConfig.element(BAR_CHART_ELEMENT);
				if (lDisplayElement == false && lBarChartItems.element(ITEM_ELEMENT) == null)
					lDisplayElement = false;
				else lDisplayElement = true;
				// line-chart items
				Element lLineChartItems = lComponentConfig.element(LINE_CHART_ELEMENT);
				if (lDisplayElement == false && lLineChartItems.element(ITEM_ELEMENT) == null)
					lDisplayElement = false;
				else lDisplayElement = true;
				if (lDisplayElement == false) continue;
				
				// add component element with description
				Element lCompElement = lComponentElement.addElement(VARIANT_ELEMENT);
				lCompElement.addAttribute(NAME_ATTRIBUTE, lCurrentElement.toString());
				// The component must have a table property for its catalog variable.
				lCompElement.addAttribute(DESCRIPTION_ATTRIBUTE, lCurrentElement.getTableProperty(lCurrentElement.getCatalogVariable()).getTranslatedValue());
				
				// add the results of the report relevant data
				Element lComponentTable = lCompElement.addElement(TABLE_ELEMENT); // component table result
				Element lComponentBarChart = lCompElement.addElement(BAR_CHART_ELEMENT); // component bar chart result
				Element lComponentLineChart = lCompElement.addElement(LINE_CHART_ELEMENT); // component line chart result
				processTableComponentResult(lTableItems.elementIterator(), lComponentTable, lCurrentElement);
				processBarChartComponentResult(lBarChartItems.elementIterator(), lComponentBarChart, false);
				processLineChartComponentResult(lLineChartItems.elementIterator(), lComponentLineChart, lCurrentElement);
			}
		}
	}
	
	/**
	 * Add monthly table items for specific component result
	 * @param pComponentTableConfig
	 * @param pComponentTable
	 * @param pCurrentElement
	 */
	private void processTableComponentResult(Iterator<Element> pComponentTableConfig, Element pComponentTable, VariantElement pCurrentElement) {

		while (pComponentTableConfig.hasNext()) {
			Element lDataItem = pComponentTableConfig.next();
			addMonthlyData2Table(pComponentTable, lDataItem, pCurrentElement.getDisplayPropertyList().iterator(), "");
		}
	}
	
	/**
	 * Add monthly bar chart items for specific component result
	 * @param pComponentTableConfig
	 * @param pComponentTable
	 * @param pIsDetailed
	 */
	private void processBarChartComponentResult(Iterator<Element> pComponentTableConfig, Element pComponentTable, boolean pIsDetailed) {
	}

	/**
	 * Add monthly line chart items for specific component result
	 * @param pComponentTableConfig
	 * @param pComponentTable
	 * @param pCurrentElement
	 */
	private void processLineChartComponentResult(Iterator<Element> pComponentTableConfig, Element pComponentTable, VariantElement pCurrentElement) {

		while (pComponentTableConfig.hasNext()) {
			Element lDataItem = pComponentTableConfig.next();
			// data for x- and y-axis
			Element lValueItem = lDataItem.element(DATA_ELEMENT);
			Element lChartItem = pComponentTable.addElement(CHART_ELEMENT);
			DisplayProperty lDisplayProperty = pCurrentElement.getDisplayProperty(lValueItem.getTextTrim());
			if (lDisplayProperty != null) {
				lChartItem.addAttribute(UNIT_ATTRIBUTE, lDisplayProperty.getReportUnit());
				if (lDataItem.attributeValue(TYPE_ATTRIBUTE).equalsIgnoreCase(TYPE_CONTENT_DAYLY)) {
					// Daily series are numbered from 1 on the x axis, one point per returned
					// value.
					float[] lValues = lDisplayProperty.getMeanDaylyFloatsDisplayUnit();
					for (int j = 0; j < lValues.length; j++) {
						Element lLineChartDay = lChartItem.addElement(DAY_LINE_CHART_ELEMENT);
						lChartItem.addAttribute(NAME_ATTRIBUTE, lDisplayProperty.toString() + " [" + lDisplayProperty.getReportUnit() + "]"
								+ " - " + Trans.v("Dayly_average"));
						lLineChartDay.addElement(LINE_CHART_VALUE_Y).setText(String.valueOf(lValues[j]));
						lLineChartDay.addElement(LINE_CHART_VALUE_X).setText(String.valueOf(j+1));
					}
				} else if (lDataItem.attributeValue(TYPE_ATTRIBUTE).equalsIgnoreCase(TYPE_CONTENT_MONTHLY)) {
					// Monthly series skip index 0 (the year) and label x with short month names,
					// 12 points.
					for (int j = 1; j < 13; j++) {
						Element lLineChartDay = lChartItem.addElement(DAY_LINE_CHART_ELEMENT);
						float lValue = lDisplayProperty.getMonthlyFloatDispUnit(j, 0);
						lChartItem.addAttribute(NAME_ATTRIBUTE, Trans.v("Monthly_average") + " - " + lDisplayProperty.toString() + " [" + lDisplayProperty.getReportUnit() + "]");
						lLineChartDay.addElement(LINE_CHART_VALUE_Y).setText(String.valueOf(lValue));
						lLineChartDay.addElement(LINE_CHART_VALUE_X).setText(Swinger.getShortMonthName(j));
					}
				} else if (lDataItem.attributeValue(TYPE_ATTRIBUTE).equalsIgnoreCase(TYPE_CONTENT_DAYLY_MAX)) {
					float[] lValues = lDisplayProperty.getHighestDaylyFloatsDisplayUnit();
					for (int j = 0; j < lValues.length; j++) {
						Element lLineChartDay = lChartItem.addElement(DAY_LINE_CHART_ELEMENT);
						lChartItem.addAttribute(NAME_ATTRIBUTE, Trans.v("Dayly_maximal_value") + " [" + lDisplayProperty.getReportUnit() + "]");
						lLineChartDay.addElement(LINE_CHART_VALUE_Y).setText(String.valueOf(lValues[j]));
						lLineChartDay.addElement(LINE_CHART_VALUE_X).setText(String.valueOf(j+1));
					}
				}
			}
		}
	}
	
	/**
	 * 
	 * @param pRoot
	 * @param pConfigElement
	 */
	private void addConsumers(Element pRoot, Element pConfigElement) {

		Element lElement = pRoot.addElement(SYSTEM_DEF_CONSUMER_ELEMENT);
		processComponents(pConfigElement.elementIterator(), lElement);
	}

	/**
	 * 
	 * @param pRoot
	 * @param pConfigElement
	 */
	private void addProducers(Element pRoot, Element pConfigElement) {
		
		Element lElement = pRoot.addElement(SYSTEM_DEF_PRODUCER_ELEMENT);
		processComponents(pConfigElement.elementIterator(), lElement);
	}
	
	/**
	 * 
	 * @param pRoot
	 * @param pConfigElement
	 */
	private void addComponents(Element pRoot, Element pConfigElement) {

		Element lElement = pRoot.addElement(SYSTEM_DEF_COMPONENT_ELEMENT);
		processComponents(pConfigElement.elementIterator(), lElement);
	}
	
	/**
	 * Adds the fluid domains of the current variant.
	 * NOTE: This is coded in a way, so this method should be changed if
	 * more than one fluid-loop will be added. The structure of the report-
	 * document is also prepared in a way, to contain a collection of fluid 
	 * loops.
	 * 
	 * @param pRoot
	 * @param pConfigElement
	 */
	private void addFluidDomains(Element pRoot, Element pConfigElement) {

		Element lElement = pRoot.addElement(SYSTEM_DEF_COMPONENT_FLUID_DOMAINS);
		
		try
		{
			// The variant is rebuilt so the fluid domain list reflects the current loops. A build
			// failure is logged and the existing list is read anyway.
			mData.getVariant().build();
		} catch (Exception e)
		{
			sLog.severe("Error calling variant.build() for Loop-refreshment" + Swinger.getStackTraceString(e));
		}
		ArrayList<FluidDomain> lFluidDomains = mData.getVariant().getFluidDomainList();
		
		if (lFluidDomains != null) {
			Iterator<FluidDomain> lFluidDomainsIterator = lFluidDomains.iterator();
			while (lFluidDomainsIterator.hasNext()) {

				// A fresh config iterator is taken per domain, because the item loop below
				// consumes it.
				Iterator<Element> lConfigElements = pConfigElement.elementIterator();
				// The fluiddomain element is added before the loop check, so a domain that is
				// skipped below still leaves an empty fluiddomain element.
				Element lFirstElement = lElement.addElement(FLUID_DOMAIN);
				String lDescription = "";
				// check fluid-domain type
				FluidDomain lFluidDomain = lFluidDomainsIterator.next();
				Fluid lFluid = lFluidDomain.getFluid();
				// Only the first loop of each domain is examined. Its name must match
				// LOOP_NAME[1]; any other domain is skipped.
				FluidLoop lFL = (FluidLoop) lFluidDomain.getFluidLoops().get(0);
				if (lFL.getName().equalsIgnoreCase(FluidLoop.LOOP_NAME[1])) {
					try
					{
						// The fluid is actualised before its properties are read. A validation
						// failure is logged and the current values are used.
						lFluid.actualise();
					} catch (ValidationUserException e)
					{
						sLog.severe("Can not actualise fluid: " + Swinger.getStackTraceString(e));
					}
					// The fluiddomains name attribute is set for each matching domain, always to
					// the same text.
					lElement.addAttribute(NAME_ATTRIBUTE, Trans.v("FluidLoop"));
					lFirstElement.addAttribute(NAME_ATTRIBUTE, lFluidDomain.getFluidLoops().get(0).toString());
					lFirstElement.addAttribute(DESCRIPTION_ATTRIBUTE, lDescription);
				}
				else
				{
					// this should be ColdWater -> will be implemented if the current fluid-loop (fluid domain) concept of Polysun will be changed
					continue;
				}
				while (lConfigElements.hasNext()) {
					Element lConfigElement = lConfigElements.next();
					Element lItem = lFirstElement.addElement(ITEM_ELEMENT);
					// Unknown fluid property names are logged, and the empty item element remains.
					TableProperty lTableProperty = lFluid.getTableProperty(lConfigElement.getTextTrim());
					if (lTableProperty != null) {
						lItem.addAttribute(NAME_ATTRIBUTE, lTableProperty.toString());
						lItem.addAttribute(UNIT_ATTRIBUTE, lTableProperty.getDisplayUnit());
						lItem.addText(lTableProperty.getTranslatedValue());
					} else {
						sLog.info("Fluid Property: " + lConfigElement.getTextTrim() + " from report configuration is not valid!");
					}
				}
			}
		}
	}

	/**
	 * Process the hierarchical line chart result for the report structure
	 * @param pRoot
	 * @param pConfigElement
	 */
	private void addLineChartResults(Element pRoot, Element pConfigElement) {
		// no line chart results available		
	}
	
	/**
	 * Process the hierarchical bar chart result for the report structure
	 * @param pRoot
	 * @param pConfigElement
	 */
	private void addBarChartResults(Element pRoot, Element pConfigElement) {
		
		Element lRoot = pRoot.addElement(BAR_CHART_ELEMENT);

		Iterator<Element> lItems = pConfigElement.elementIterator();
		while (lItems.hasNext()) {
			Element lCurrentItem = lItems.next();
			String lDisplay = lCurrentItem.attributeValue(VIEW_ATTRIBUTE);
			// A chart-item is added for each config item even if no result name matches; it then
			// has no name.
			Element lChartItem = lRoot.addElement(CHART_ELEMENT);
			Iterator<Element> lConfigElements = lCurrentItem.elementIterator();
			
			while (lConfigElements.hasNext()) {
				Element lConfigElement = lConfigElements.next();
				Iterator<DisplayProperty> lDisplayResults = mResultSummaryDispProperties.iterator();
				boolean lFound = false;
				while (lDisplayResults.hasNext() && lFound == false) {
					DisplayProperty lDisplayResult = lDisplayResults.next();
					if (lDisplayResult.getName().equalsIgnoreCase(lConfigElement.getTextTrim())) {
						lFound = true;
						// The search stops at the first name match, compared case-insensitively.
						lChartItem.addAttribute(NAME_ATTRIBUTE, lDisplayResult.toString() + " [" + lDisplayResult.getShortName() + "]");
						lChartItem.addAttribute(ORDER_ATTRIBUTE, lCurrentItem.attributeValue(ORDER_ATTRIBUTE));
						int lStartMonth = 0;

						// Both views write 13 value elements. The yearly view writes the real
						// yearly value at index 0. Other views write a fixed "0" under the year
						// label, then months 1 to 12.
						if (lDisplay.equalsIgnoreCase(TYPE_CONTENT_YEARLY) == false) {
							String lTimeAverage = "0";
							addValueElement(lChartItem, Swinger.getShortMonthName(lStartMonth), lDisplayResult.getTranslatedMonthlyUnit(0), lTimeAverage);
							lStartMonth = 1; // the year should be omitted
						}

						for (int i = lStartMonth; i <= 12; i++) {
							// The zero-digit formatted value is used only for time-average
							// properties. Other properties are rounded, e.g. 1234.6 gives "1235".
							// Invalid properties give "0".
							String lValue = UnitModel.getInstance().formatValue(lDisplayResult.getMonthlyFloatDispUnit(i, 0),0); 
							String lTimeAverage = "";
							if (lDisplayResult.getIsValid())
								lTimeAverage = (lDisplayResult.getTimeAverage())? lValue : "" + Math.round(lDisplayResult.getMonthlyFloatDispUnit(i, 0));
							else
								lTimeAverage = "0";
							addValueElement(lChartItem, Swinger.getShortMonthName(i), lDisplayResult.getTranslatedMonthlyUnit(0), lTimeAverage);
						}
					}
				}
			}
		}
	}
	
	/**
	 * TODO: add abstraction for bar charts (with comparison and w/o comparison)
	 * Process the hierarchical bar chart result for the report structure for comparing Variants
	 * @param pRoot
	 * @param pConfigElement
	 */
	private void addBarChartComparisonResults(Element pRoot, Element pConfigElement) {
		
		Element lRoot = pRoot.addElement(BAR_CHART_ELEMENT);

		Iterator<Element> lItems = pConfigElement.elementIterator();
		while (lItems.hasNext()) {
			Element lCurrentItem = lItems.next();
			String lDisplay = lCurrentItem.attributeValue(VIEW_ATTRIBUTE);
			Element lChartItem = lRoot.addElement(CHART_ELEMENT);
			Iterator<Element> lConfigElements = lCurrentItem.elementIterator();
			
			while (lConfigElements.hasNext()) {
				Element lConfigElement = lConfigElements.next();
				Iterator<DisplayProperty> lDisplayResults = mResultSummaryDispProperties.iterator();
				boolean lFound = false;
				// A comparison report needs a reference variant; otherwise this list was never set
				// in the constructor.
				Iterator<DisplayProperty> lReferenceDisplayResults = mResultSummaryReferenceDispProperties.iterator();
				boolean lReferenceFound = false;
				DisplayProperty lDisplayResult = null;
				DisplayProperty lReferenceDisplayResult = null;
				// search for the description of the result
				while (lDisplayResults.hasNext() && lFound == false) {
					lDisplayResult = lDisplayResults.next();
					if (lDisplayResult.getName().equalsIgnoreCase(lConfigElement.getTextTrim())) {
						lFound = true;
					}
				}
				while (lReferenceDisplayResults.hasNext() && lReferenceFound == false) {
					lReferenceDisplayResult = lReferenceDisplayResults.next();
					if (lReferenceDisplayResult.getName().equalsIgnoreCase(lConfigElement.getTextTrim())) {
						lReferenceFound = true;
					}
				}

				// do only if results can be found
				if (lFound == false || lReferenceFound == false) continue;
				lChartItem.addAttribute(NAME_ATTRIBUTE, lDisplayResult.toString() + " [" + lDisplayResult.getShortName() + "]");
				lChartItem.addAttribute(LEGEND_ATTRIBUTE, Trans.v("Legende") + ": " + Trans.v("Rechts") + "->" + Trans.v("Resultate_der_Referenz-Variante"));
				lChartItem.addAttribute(ORDER_ATTRIBUTE, lCurrentItem.attributeValue(ORDER_ATTRIBUTE));
				int lStartMonth = 0;

				// Unlike the non-comparison chart, a non-yearly view writes no year slot at all:
				// only months 1 to 12.
				if (lDisplay.equalsIgnoreCase(TYPE_CONTENT_YEARLY) == false)
					lStartMonth = 1; // the year should be omitted

				// Each month produces two value elements, base first and reference second,
				// distinguished by the type attribute. Invalid results are written as -99999.
				for (int i = lStartMonth; i <= 12; i++) {
					String lValue = "-99999";
					if (lDisplayResult.getIsValid())
						lValue = (lDisplayResult.getTimeAverage())? new Float(lDisplayResult.getMonthlyFloatDispUnit(i, 0)).toString() : "" + Math.round(lDisplayResult.getMonthlyFloatDispUnit(i, 0));
					
					// reference results
					String lValueRef = "-99999";
					if (lReferenceDisplayResult.getIsValid())
						lValueRef = (lReferenceDisplayResult.getTimeAverage())? new Float(lReferenceDisplayResult.getMonthlyFloatDispUnit(i, 0)).toString() : "" + Math.round(lReferenceDisplayResult.getMonthlyFloatDispUnit(i, 0));
					
					addReferenceValueElement(lChartItem, Swinger.getShortMonthName(i), lDisplayResult.getTranslatedMonthlyUnit(0), TYPE_CONTENT_BASE_VALUE, lValue);
					addReferenceValueElement(lChartItem, Swinger.getShortMonthName(i), lReferenceDisplayResult.getTranslatedMonthlyUnit(0), TYPE_CONTENT_REFERENCE_VALUE, lValueRef);
				}
			}
		}
	}
	
	/**
	 * Process every component-config-item
	 * @param pConfigElementIterator
	 * @param pRootElement
	 */
	private void processComponents(Iterator<Element> pConfigElementIterator, Element pRootElement) {

		while (pConfigElementIterator.hasNext()) {
			Element lConfigElement = pConfigElementIterator.next();
			List<VariantElement> lComponentList = mData.getComponentList(lConfigElement.attributeValue(NAME_ATTRIBUTE));
			Iterator<VariantElement> lComponents = lComponentList.iterator();
			// The index advances for every component, including skipped ColdWater entries, so an
			// identifier keeps the component's position in the list. For example, with [ColdWater,
			// X], X gets index 2.
			int i = 1;
			String lIndex = "";
			while (lComponents.hasNext()) {
				VariantElement lCurrentComponent = lComponents.next();
				// to ignore certain properties of a components (e.g. PvOrientation of two layouts of the same photovoltaic)
				List<TableProperty> lTablePropertiesToIgnore = new ArrayList<TableProperty>();
				// Only photovoltaic and PVT components supply properties to hide; for all others
				// the list stays empty.
				if (lCurrentComponent instanceof Photovoltaic || lCurrentComponent instanceof PVTCollector) {
					lTablePropertiesToIgnore = lCurrentComponent.getTablePropertiesToHide();
				}
				lIndex = Integer.toString(i);
				i++;
				
				// extra treatment for first element, not allowed for ColdWater --> TODO remove this if ColdWater should contain a report specification as well
				if (lCurrentComponent.getCatalogVariable().equalsIgnoreCase(ColdWater.class.getSimpleName())) continue;
				
				// The item name is the translated config name plus the component's "Description"
				// table property, so every listed component must have one.
				Element lItem = this.addItemElement(pRootElement, Trans.v(lConfigElement.attributeValue(NAME_ATTRIBUTE)) + " " + lCurrentComponent.getTableProperty("Description").getTranslatedValue(), null);
				lItem.addAttribute(IDENTIFIER_ATTRIBUTE, Trans.v(lConfigElement.attributeValue(NAME_ATTRIBUTE)) + lIndex);
				// The match is on getName() against class simple names. BuildingDemand and
				// HotWaterDemand describe themselves through their building or hot-water data, and
				// a Simple building zone shows "-".
				if (lCurrentComponent.getName().equalsIgnoreCase(BuildingDemand.class.getSimpleName())) {
					lItem.addAttribute(DESCRIPTION_ATTRIBUTE, Trans.v(((BuildingDemand) lCurrentComponent).getBuilding().getString("Building.Name")));
				} else if (lCurrentComponent.getName().equalsIgnoreCase(HotWaterDemand.class.getSimpleName())) {
					lItem.addAttribute(DESCRIPTION_ATTRIBUTE, Trans.v(((HotWaterDemand) lCurrentComponent).getHotwater().getString("HotWater.Name")));
				} else if (lCurrentComponent.getName().equalsIgnoreCase(BuildingZoneEnhanced.class.getSimpleName())) {
					if (((BuildingZoneEnhanced) lCurrentComponent).getBuildingModelType().ordinal() == BuildingZoneEnhanced.BuildingModelTypes.Simple.ordinal()) {
						lItem.addAttribute(DESCRIPTION_ATTRIBUTE, "-"); // SIMPLE, nothing to display
					} else
						lItem.addAttribute(DESCRIPTION_ATTRIBUTE, lCurrentComponent.getTableProperty(lCurrentComponent.getCatalogVariable()).getTranslatedValue());
				} else if (lCurrentComponent.getTableProperty(lCurrentComponent.getCatalogVariable()) != null)
					lItem.addAttribute(DESCRIPTION_ATTRIBUTE, lCurrentComponent.getTableProperty(lCurrentComponent.getCatalogVariable()).getTranslatedValue());
				
				Iterator<Element> lConfigElements = lConfigElement.elementIterator();
				String lName = "";
				String lUnit = "";
				String lValue = "";
				
				while (lConfigElements.hasNext()) {
					Element lConfigElementItem = lConfigElements.next();
					if (lConfigElementItem.getTextTrim() != null && lConfigElementItem.attribute(TYPE_ATTRIBUTE) != null && lConfigElementItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(TABLE_PROPERTY_TYPE)) {
						// TablePropertys
						TableProperty lProperty = lCurrentComponent.getTableProperty(lConfigElementItem.getTextTrim());
						// For BuildingDemand, table properties always come from its building,
						// overriding the component lookup.
						if (lCurrentComponent.getName().equalsIgnoreCase(BuildingDemand.class.getSimpleName())) {
							lProperty = ((BuildingDemand) lCurrentComponent).getBuilding().getTableProperty(lConfigElementItem.getTextTrim());
						}
						// A dotted name such as "Table.Prop" that the component does not resolve
						// is looked up in the database. A name ending in DataSource is never
						// looked up. A first segment containing ")" (but not "(Inverter)") uses
						// the quoted config element name as table and the text after ")" as
						// property: "(A)B.C" gives property "B". Otherwise "X.Y" gives table "'X'"
						// and property "Y".
						if (lProperty == null && (lConfigElementItem.getTextTrim().split("[.]")).length > 1) {
							// STAR Elements and ColdWater have this structure
							// extra wrapped BuildingDemand, HotWaterDemand.Hotwater also has database entries!
							if (lConfigElementItem.getTextTrim().endsWith("DataSource")) {
								// dont ask the database, these values like "DataSource" are not part of the database
							} else if ((lConfigElementItem.getTextTrim().split("[.]")[0]).contains(")") && !(lConfigElementItem.getTextTrim()).contains("(Inverter)")) {
								// Ignore Inverter component (which has slightly another structure) and check tpl for report generation!
								// this could be a Polysun component (Station, ...)
								// extra wrapped STAR element, this is the type
								lProperty = HSQLDatabaseConnector.getInstance().getTableProperty("'"+lConfigElement.attributeValue(NAME_ATTRIBUTE)+"'", (lConfigElementItem.getTextTrim().split("[.]")[0]).split("[)]")[1]);
							} else if ((lConfigElementItem.getTextTrim()).contains("(Inverter)")){
								// inverter components are handled below, together with the non-catalog parameters
								// Example: lConfigElementItem.getTextTrim() :-> "Battery 1 (Inverter).DataSource"
								Trans.v(lConfigElementItem.getTextTrim().split("[.]")[0]);
								lProperty = null;
							} else {
								// for STAR element, ColdWater and other exceptions --> be sure the table properties names comes always with elementname
								String lTableName = "'" + lConfigElementItem.getTextTrim().split("[.]")[0] + "'";
								lProperty = HSQLDatabaseConnector.getInstance().getTableProperty(lTableName, lConfigElementItem.getTextTrim().split("[.]")[1]);
							}
						}
						
						if (lProperty != null) {
							// -1 is used when no precision is configured. A non-integer precision
							// throws here, unlike the DP branch, which falls back.
							int lPrecision = -1;
							if (lConfigElementItem.attribute(PRECISION_ATTRIBUTE) != null)
								lPrecision = Integer.valueOf(lConfigElementItem.attribute(PRECISION_ATTRIBUTE).getText());
							lUnit = lProperty.getDisplayUnit();
							lValue = lProperty.getTranslatedValue(lPrecision);
							lName = lProperty.toString();
							// process not allowed (hidden) properties (e.g. PvOrientation of the second layout of photovoltaic)
							if (lTablePropertiesToIgnore.contains(lProperty))
								lValue = "-";
							else if (lConfigElementItem.getTextTrim().equals("PvOrientation")) {
								// extra treatment for orientation information for photovoltaic components with integrated layouts
								TableProperty lProperty2 = lCurrentComponent.getTableProperty("PvOrientation1Tr1");
								if (lProperty2 != null) {
									if (lTablePropertiesToIgnore.contains(lProperty2) == false)
										lValue = "-";
								}
							}
							else if (lConfigElementItem.getTextTrim().equals("PvInclination")) {
								// extra treatment for inclination information for photovoltaic components with integrated layouts
								TableProperty lProperty2 = lCurrentComponent.getTableProperty("PvInclination1Tr1");
								if (lProperty2 != null) {
									if (lTablePropertiesToIgnore.contains(lProperty2) == false)
										lValue = "-";
								}
							}
						} else {
							// parameters of the non-catalog-elements
							// this could be a report item which is not part an array

							try
							{
								//try to request the specified property
								lValue = Trans.v(lCurrentComponent.getString(lConfigElementItem.getTextTrim()));
							} catch (Exception ex)
							{
								// specified property not found
								lValue = null;
							}
							// The last character of the translated first segment is read as the
							// inverter number. For example, a translation ending in "2" shows the
							// item only when PvNumberOfLayouts is at least 2; otherwise "-"
							// suppresses it. A non-digit last character makes Integer.valueOf
							// throw.
							if ((lConfigElementItem.getTextTrim()).contains("(Inverter)")){ 
								// this is for STAR Elements like "Battery 1 (Inverter).DataSource"
								String bab = Trans.v(lConfigElementItem.getTextTrim().split("[.]")[0]);
								// the last character of the translated name is the inverter number
								String fPAMA = bab.substring(bab.length()-1, bab.length());
								if (Integer.valueOf(fPAMA) <= lCurrentComponent.getInt("PvNumberOfLayouts"))
									lName = Trans.v("Inverter") + " " + fPAMA + ": " + Trans.v(lConfigElementItem.getTextTrim().split("[.]")[1]);
								else
									lValue = "-";
							} else if ((lConfigElementItem.getTextTrim().split("[.]")).length > 1 && lConfigElementItem.getTextTrim().endsWith("DataSource")){
								// BuildingDemand || HotWaterDemand.Hotwater || ColdWater || STAR || other exceptions --> be sure the table properties names comes always with elementname
								lName = Trans.v(lConfigElementItem.getTextTrim().split("[.]")[1]); // this is for BuildingDemand, STAR and others !!!
							} else {
								// normal process
								lName = Trans.v(lConfigElementItem.getTextTrim().split("[.]")[0]); // this is for Fluids, ...
							}
							// Values from this fallback path never carry a unit.
							lUnit = "";
							if (lValue == null) {
								lUnit = "";
								lValue = "";
								lName = "";
								sLog.info("Missconfigured ReportItem: " + lCurrentComponent.getName() + "/" + lConfigElementItem.getTextTrim());
							}
						}
					} else if (lConfigElementItem.getTextTrim() != null && lConfigElementItem.attribute(TYPE_ATTRIBUTE) != null && lConfigElementItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(DISPLAY_PROPERTY_TYPE)) {
						// DisplayPropertys
						DisplayProperty lDisplayProperty = lCurrentComponent.getDisplayProperty(lConfigElementItem.getTextTrim());
						if (lDisplayProperty != null) {
							Attribute lPrecision = lConfigElementItem.attribute(PRECISION_ATTRIBUTE);
							int lPrecisionValue = -1;
							if (lPrecision != null) {
								try {
									lPrecisionValue = Integer.valueOf(lPrecision.getValue().trim());
								} catch (NumberFormatException e) {
									// default
								}
							}
							lUnit = lDisplayProperty.getTranslatedMonthlyUnit(0);
							lValue = lDisplayProperty.getTranslatedMonthlyValueWithPrecision(0, 0, lPrecisionValue);
							// A DP value of "0" becomes "-", so zero results are not written.
							if (lValue.trim().equalsIgnoreCase("0"))
								// do not display empty values an zero-values, just dashes
								lValue = "-";
							
							// For example, "Heat [Q]"; the brackets are omitted when the short
							// name is empty.
							lName = lDisplayProperty.toString() + ((lDisplayProperty.getShortName().length() > 0)? " [" + lDisplayProperty.getShortName() + "]" : "");
						} else {
							sLog.info("Missconfigured ReportItem: " + lCurrentComponent.getName() + "." + lConfigElementItem.getTextTrim());
							lUnit = "";
							lValue = "";
							lName = "";
						}
					} else if (lConfigElementItem.getTextTrim() != null && lConfigElementItem.attribute(TYPE_ATTRIBUTE) != null && lConfigElementItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(CONTROLLER_PROPERTY_TYPE)) {
						// ControllerPropertys
						lUnit = "unit string";
						lValue = "value string";
					} else if (lConfigElementItem.getTextTrim() != null && lConfigElementItem.attribute(TYPE_ATTRIBUTE) != null) {
						sLog.info("Wrong report definition configuration for\n ELEMENT ->" + lConfigElement.attribute(NAME_ATTRIBUTE).getText() + "\n Property -> " + lConfigElementItem.attribute(TYPE_ATTRIBUTE).getText());
					} else {
						sLog.info("Wrong report definition, config item is null");
					}
					
					// A per-item visibility check for specific components. A FanCoil is matched by
					// the FanCoil enum name, not by a class name.
					boolean lDRC = true; // DisplayReportConfiguration for current <item> of the ReportItem
					// use ReportItems only for the correct BuildingZone Model, do not display item if the current buildingzone model does not fit the configured one (e.g. => BuildingZone with just an energy input has no rooms)
					if (lCurrentComponent.getName().equalsIgnoreCase(BuildingZoneEnhanced.class.getSimpleName())) {
						lDRC = addBuildingZoneEnhancedExceptions(lConfigElementItem, lCurrentComponent);
					}
					// UpdateController, DHPController, Weather Compensation
					else if (lCurrentComponent.getName().equalsIgnoreCase(WWHeatPump.class.getSimpleName())) {
						lDRC = addWWHeatPumpExceptions(lConfigElementItem, lCurrentComponent);
					}
					else if (lCurrentComponent.getName().equalsIgnoreCase(Convector.TerminalTypes.FanCoil.name())) {
						lDRC = addFanCoilExceptions(lConfigElementItem, lCurrentComponent);
					}
					else if (lCurrentComponent.getName().equalsIgnoreCase(Borehole.class.getSimpleName())) {
						lDRC = addBoreholeExceptions(lConfigElementItem, lCurrentComponent);
					}
					
					// "-" is the marker for "do not write this item"; any other value is added,
					// even an empty one, which addValueElement then drops.
					if (lDRC == true && lValue.equalsIgnoreCase("-") == false)
						addValueElement(lItem, lName, lUnit, lValue);
				}
			}
		}
	}
	
	/**
	 * Borehole configuration report
	 * @param lConfigElementItem
	 * @param pCurrentComponent
	 * @return
	 */
	private boolean addBoreholeExceptions(Element lConfigElementItem, VariantElement pCurrentComponent) {
		
		Borehole borehole = (Borehole) pCurrentComponent;
		boolean lDRC = false; // DisplayReportConfiguration for current <item> of the ReportItem
		
		// The mode attribute is required and must be an integer. Only mode 1 combined with an
		// EWSFile data source hides the item; every other combination shows it.
		int lElementConfigMode = Integer.valueOf(lConfigElementItem.attributeValue(TERMINAL_MODE_ATTRIBUTE));
		int lTerminalMode = borehole.getBoreholeSourceMode().ordinal();
		
		// 0 =  always display
		if (lElementConfigMode == 0) lDRC = true;
		// 1 = hide if the borehole data comes from an EWS file
		else if (lElementConfigMode == 1 && lTerminalMode == Borehole.BoreholeDataSource.EWSFile.ordinal()) lDRC = false;
		// default = always display
		else lDRC = true;
		return lDRC;
	}

	
	/**
	 * Process the WWHeatPumpLikeComponent configuration-file for specified components, this is a structure which allow to generate a report configuration whether Reports on the WWHeatpumpLikeComponents like UpdateController should be displayed or not
	 * @param lConfigElementItem
	 * @param pCurrentComponent
	 * @return
	 */
	private boolean addWWHeatPumpExceptions(Element lConfigElementItem, VariantElement pCurrentComponent) {

		WWHeatPump lHP = (WWHeatPump) pCurrentComponent;
		boolean lDRC = false; // DisplayReportConfiguration for current <item> of the ReportItem
		
		// The mode attribute must be an integer and is compared with enum ordinals. Reordering
		// HeatPumpOperationMode changes which items appear. Mode 5 always shows; 3 and 4 also
		// accept HeatingCooling.
		int lElementConfigMode = Integer.valueOf(lConfigElementItem.attributeValue(TERMINAL_MODE_ATTRIBUTE));
		int lTerminalMode = lHP.getOperationMode().ordinal();
		
		// mode 5 displays the item in every operation mode
		if (lElementConfigMode == 5) lDRC = true;
		// the configured mode equals the operation mode of the heat pump
		else if (lElementConfigMode == lTerminalMode) lDRC = true;
		// mode 3: heat pump operates in Cooling or Heating & Cooling
		else if (lElementConfigMode == 3 && (lTerminalMode == WWHeatPump.HeatPumpOperationMode.Cooling.ordinal() || lTerminalMode == WWHeatPump.HeatPumpOperationMode.HeatingCooling.ordinal()) ) lDRC = true;
		// mode 4: heat pump operates in Heating or Heating & Cooling
		else if (lElementConfigMode == 4 && (lTerminalMode == WWHeatPump.HeatPumpOperationMode.Heating.ordinal() || lTerminalMode == WWHeatPump.HeatPumpOperationMode.HeatingCooling.ordinal()) ) lDRC = true;
		
		return lDRC;
	}
	
	/**
	 * Process the fan coil configuration-file for specified components, this is a structure which allow to generate a report configuration whether Reports on the components like UpdateController should be displayed or not
	 * @param lConfigElementItem
	 * @param pCurrentComponent
	 * @return
	 */
	private boolean addFanCoilExceptions(Element lConfigElementItem, VariantElement pCurrentComponent) {

		Convector lConvector = (Convector) pCurrentComponent;
		boolean lDRC = false; // DisplayReportConfiguration for current <item> of the ReportItem
		
		int lElementConfigMode = Integer.valueOf(lConfigElementItem.attributeValue(TERMINAL_MODE_ATTRIBUTE));
		int lTerminalMode = lConvector.getFanCoilOperationMode().ordinal();

		// Same scheme as the heat pump: 5 always, an equal ordinal shows, 3 means Cooling or
		// HeatingCooling, 4 means Heating or HeatingCooling. Any other mode hides the item.
		if (lElementConfigMode == 5) lDRC = true;
		else if (lElementConfigMode == lTerminalMode) lDRC = true;
		// mode 3: fan coil operates in Cooling or Heating & Cooling
		else if (lElementConfigMode == 3 && (lTerminalMode == Convector.FanCoilOperationMode.Cooling.ordinal() || lTerminalMode == Convector.FanCoilOperationMode.HeatingCooling.ordinal()) ) lDRC = true;
		// mode 4: fan coil operates in Heating or Heating & Cooling
		else if (lElementConfigMode == 4 && (lTerminalMode == Convector.FanCoilOperationMode.Heating.ordinal() || lTerminalMode == Convector.FanCoilOperationMode.HeatingCooling.ordinal()) ) lDRC = true;
		
		return lDRC;
	}

	/**
	 * Processing PAM-Report-Exceptions
	 * @param pConfigElementItem
	 * @param pCurrentComponent
	 */
	private boolean addBuildingZoneEnhancedExceptions(Element pConfigElementItem, VariantElement pCurrentComponent) {

		BuildingZoneEnhanced lBZE = (BuildingZoneEnhanced) pCurrentComponent;
		boolean lDRC = false; // DisplayReportConfiguration for current <item> of the ReportItem

		// The model attribute is required. An item applies when it is NotSpecified or matches the
		// zone's model type by string.
		if (pConfigElementItem.attributeValue(MODEL_ATTRIBUTE).equalsIgnoreCase(BuildingZoneEnhanced.BuildingModelTypes.NotSpecified.toString()) || pConfigElementItem.attributeValue(MODEL_ATTRIBUTE).equalsIgnoreCase(lBZE.getBuildingModelType().toString())) {

			// process report configurations
			int lElementConfigMode = Integer.valueOf(pConfigElementItem.attributeValue(TERMINAL_MODE_ATTRIBUTE));
			int lTerminalMode = lBZE.getOperationMode().ordinal();
			// These sums are FanCoilOperationMode ordinals and are compared with the zone's own
			// operation mode ordinal. If Heating had ordinal 1 and HeatingCooling 2, heating items
			// would need mode 3. Mode 4 is tested first, so a sum of 4 always means "display".
			int lHeatingAddition = Convector.FanCoilOperationMode.Heating.ordinal()+Convector.FanCoilOperationMode.HeatingCooling.ordinal();
			int lCoolingAddition = Convector.FanCoilOperationMode.Cooling.ordinal()+Convector.FanCoilOperationMode.HeatingCooling.ordinal();
			
			if (lElementConfigMode == 4) {
				// allows to display a report item always
				lDRC = true;
			} else if	(lElementConfigMode == lCoolingAddition && (lTerminalMode == Convector.FanCoilOperationMode.Cooling.ordinal() || lTerminalMode == Convector.FanCoilOperationMode.HeatingCooling.ordinal()) ) {
				// allows to display the BZE-Cooling-Tables
				lDRC = true;
			}
			else if (lElementConfigMode == lHeatingAddition && (lTerminalMode == Convector.FanCoilOperationMode.Heating.ordinal() || lTerminalMode == Convector.FanCoilOperationMode.HeatingCooling.ordinal()) ) {
				// allows to display the BZE-Heating-Tables
				lDRC = true;
			}
		}
		return lDRC;
	}

	/**
	 * Process table results from bottom to top (iterate the iterator)
	 * @param pResultIterator
	 * @param pResultsOut
	 * @param pDisplayProperties
	 */
	private void processTableResults(Iterator<Element> pResultIterator, Element pResultsOut, ArrayList<DisplayProperty> pDisplayProperties) {

		Element lRoot = pResultsOut.addElement(TABLE_ELEMENT);
		while (pResultIterator.hasNext()) {
			Element lItem = pResultIterator.next();
			addMonthlyData2Table(lRoot, lItem, pDisplayProperties.iterator(), "");
		}
	}
	
	/**
	 * Process table results from bottom to top (iterate the iterator)
	 * @param pResultIterator
	 * @param pResultsOut
	 */
	private void processTableResultsComparison(Iterator<Element> pResultIterator, Element pResultsOut) {

		Element lRoot = pResultsOut.addElement(TABLE_ELEMENT);
		// Two sibling tables are written, base first, then reference. Reference names get a
		// translated " (Reference)" suffix.
		Element lReferenceRoot = pResultsOut.addElement(TABLE_ELEMENT);
		while (pResultIterator.hasNext()) {
			Element lItem = pResultIterator.next();
			addMonthlyData2Table(lRoot, lItem, mResultSummaryDispProperties.iterator(), "");
			addMonthlyData2Table(lReferenceRoot, lItem, mResultSummaryReferenceDispProperties.iterator(), " (" + Trans.v("Reference") + ")");
		}
	}
	
	private void addMonthlyData2Table(Element pRoot, Element pItem, Iterator<DisplayProperty> pDisplayPropertyIterator, String pPostFix) {
		
		boolean lFound = false;
		// The first matching property wins. A missing, empty or "fullname" nametype compares full
		// names; "shortname" compares short names; any other nametype never matches.
		while (pDisplayPropertyIterator.hasNext() && lFound == false) {
			DisplayProperty lDisplayProperty = pDisplayPropertyIterator.next();
			// check for names, use full names as standard
			boolean lNameFound = false;
			String lNameType = pItem.attributeValue("nametype");
			if (lNameType == null || lNameType.trim().equalsIgnoreCase("")) {
				lNameFound = lDisplayProperty.getName().equalsIgnoreCase(pItem.getTextTrim());
			} else if (lNameType.trim().equalsIgnoreCase("fullname")) {
				lNameFound = lDisplayProperty.getName().equalsIgnoreCase(pItem.getTextTrim());
			} else if (lNameType.trim().equalsIgnoreCase("shortname")) {
				lNameFound = lDisplayProperty.getShortName().equalsIgnoreCase(pItem.getTextTrim());
			}

			if (lNameFound) {
				lFound = true;
				Element lChartItem = pRoot.addElement(TABLE_ITEM_ELEMENT);
				lChartItem.addAttribute(NAME_ATTRIBUTE, lDisplayProperty.toString() + " [" + lDisplayProperty.getShortName() + "]" + pPostFix);
				lChartItem.addAttribute(UNIT_ATTRIBUTE, lDisplayProperty.getTranslatedMonthlyUnit(0));
				lChartItem.addAttribute(ORDER_ATTRIBUTE, pItem.attributeValue(ORDER_ATTRIBUTE));
				
				// fixed element names per month, the translated month name is stored as description
				Element[] lValues = new Element[13];
				
				// Fixed element names year and jan to dec map to indices 0 to 12; the translated
				// month name goes into the description attribute.
				lValues[0] = lChartItem.addElement(YEAR_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(0));
				lValues[1] = lChartItem.addElement(JANUAR_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(1));
				lValues[2] = lChartItem.addElement(FEBRUAR_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(2));
				lValues[3] = lChartItem.addElement(MARCH_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(3));
				lValues[4] = lChartItem.addElement(APRIL_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(4));
				lValues[5] = lChartItem.addElement(MAY_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(5));
				lValues[6] = lChartItem.addElement(JUNE_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(6));
				lValues[7] = lChartItem.addElement(JULY_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(7));
				lValues[8] = lChartItem.addElement(AUGUST_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(8));
				lValues[9] = lChartItem.addElement(SEPTEMBER_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(9));
				lValues[10] = lChartItem.addElement(OCTOBER_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(10));
				lValues[11] = lChartItem.addElement(NOVEMBER_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(11));
				lValues[12] = lChartItem.addElement(DECEMBER_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(12));

				for (int i = 0; i <= 12; i++) {
					// add values for table view
					lValues[i].setText(lDisplayProperty.getIsValid()? (lDisplayProperty.getTimeAverage())? lDisplayProperty.getTranslatedMonthlyValue(i, 0) : "" + Math.round(lDisplayProperty.getMonthlyFloatDispUnit(i, 0)) : "0");
				}
			}
		}
	}

	/**
	 * Adds an item (with item sub information) to the given <code>Element</code>
	 * 
	 * @param pParent
	 * @param pName
	 * @param pItem
	 * @param pPrecision
	 */
	private Element addItemElement(Element pParent, String pName, String pItem, Attribute pPrecision) {
		
		// The item element is always added with its name; text is added only when the formatted
		// value is non-empty.
		String lItem = formatPrecision(pItem, pPrecision);
		Element lParent = pParent.addElement(ITEM_ELEMENT);
		lParent.addAttribute(NAME_ATTRIBUTE, pName);
		if (lItem != null && lItem.length() > 0)
			lParent.addText(lItem);
		return lParent;
	}
	
	private String formatPrecision(String pItem, Attribute pPrecision)
	{
		// Parses a leading number with "#,###,###.##" in the default locale and keeps the
		// remaining text as a suffix. For "1,234.56 EUR" with precision 1, the suffix " EUR" is
		// appended to FloatProperty.formatValue(1234.56f, 1). Text that does not start with a
		// number is returned unchanged. pItem must not be null when a precision is given.
		if (pPrecision != null)
		{
			// try to find float 
			String lValue = pItem;
			String lCurrency = "";
			DecimalFormat lDF = new DecimalFormat("#,###,###.##");
			ParsePosition lPP = new ParsePosition(0);
			Number lFloat = lDF.parse(pItem, lPP);
			if (lFloat == null) return lValue; //its no numeric value
			lCurrency = pItem.substring(lPP.getIndex());
			
			// parse the precision value and format the float value with the given pattern
			int lDigits = -1;
			// A non-integer precision prints the stack trace and returns the text unformatted.
			try {
				lDigits = Integer.valueOf(pPrecision.getValue().trim());
				pItem = FloatProperty.formatValue(lFloat.floatValue(), lDigits) + lCurrency;
			} catch (NumberFormatException lException) {
				// do not accept precision attribute value and use standard
				lException.printStackTrace();
			}
		}
		return pItem;
	}
	
	/**
	 * Adds an item (with item sub information) to the given <code>Element</code>
	 * 
	 * @param pParent
	 * @param pName
	 * @param pItem
	 */
	private Element addItemElement(Element pParent, String pName, String pItem) {

		Element lParent = pParent.addElement(ITEM_ELEMENT);
		lParent.addAttribute(NAME_ATTRIBUTE, pName);
		if (pItem != null && pItem.length() > 0)
			lParent.addText(pItem);
		return lParent;
	}
	
	/**
	 * Adds a value (with value sub information) to the given <code>Element</code>
	 * 
	 * @param pRoot
	 * @param pName
	 * @param pUnit
	 * @param pValue
	 */
	private void addValueElement(Element pRoot, String pName, String pUnit, String pValue) {

		// Null or empty values produce no element at all.
		if (pValue != null && pValue.length() > 0) {
			Element lParent = pRoot.addElement(VALUE_ELEMENT);
			lParent.addAttribute(NAME_ATTRIBUTE, pName);
			lParent.addAttribute(UNIT_ATTRIBUTE, pUnit);
			lParent.addText(pValue);
		}
	}
	
	/**
	 * Adds a value (with value sub information) to the given <code>Element</code>
	 * 
	 * @param pRoot
	 * @param pName
	 * @param pUnit
	 * @param pType
	 * @param pValue
	 */
	private void addReferenceValueElement(Element pRoot, String pName, String pUnit, String pType, String pValue) {

		// The type attribute separates base and reference values of the same month.
		if (pValue != null && pValue.length() > 0) {
			Element lParent = pRoot.addElement(VALUE_ELEMENT);
			lParent.addAttribute(NAME_ATTRIBUTE, pName);
			lParent.addAttribute(UNIT_ATTRIBUTE, pUnit);
			lParent.addAttribute(TYPE_ATTRIBUTE, pType);
			lParent.addText(pValue);
		}
	}
	
	/**
	 * Saves the XML-file to the disk
	 */
	protected void saveFile() {

		try {
			OutputFormat lFormat = OutputFormat.createPrettyPrint();
			lFormat.setEncoding(XML_ENCODING_SCHEME);
			// The file name is appended directly to the reports path string. Write errors are
			// printed, not passed on.
			XMLWriter lWriter = new XMLWriter(new FileOutputStream(new File(PS4Gui.getPathReportsCurrent() + REPORT_DATA_STRUCTURE_FILE)), lFormat);
			lWriter.write(reportDataDocument);
			lWriter.flush();
			lWriter.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the file content of a HTML-file.
	 * The current File-Encoding will be determined and the file will be read with regard to that encoding type.
	 * Every line will be appended (read with specified file-encoding and saved by UTF-8) to the final String
	 * 
	 * @param pFile - HTML-File to read
	 * @return result string for CDATA representation of the HTML-content
	 */
	private String readHTMLFromFileWithEncoding(File pFile) {

		StringBuilder lStringBuilder = new StringBuilder();
		String lNewLine = System.getProperty("line.separator");
		String lFinalFileEncoding = "UTF-8";

		try {
			String lFileEncoding = null;
			// get the html-file encoding
			Scanner lScanner = new Scanner( new FileInputStream(pFile.getAbsolutePath()));
			// A horizon of 0 scans the whole file for the first "charset=" token. For example,
			// "charset=ISO-8859-1" yields the encoding "ISO-8859-1". Without a token the file is
			// read as UTF-8.
			String lConverted = lScanner.findWithinHorizon("charset=[\"']?[A-Za-z0-9-]*", 0);
			if (lConverted != null) {
				String lCharset = lConverted.substring(lConverted.indexOf('=') + 1).replaceAll("[\"']", "");
				lFileEncoding = (lCharset.length() > 0) ? lCharset : lFinalFileEncoding;
			}
			else {
				// no HTML-Encoding found (this is not part of the HTML-header), using the encoding of XML
				lFileEncoding = lFinalFileEncoding;
			}
			lScanner.close();
			
			// An unknown charset name makes this constructor throw IllegalArgumentException, which
			// is not caught here.
			lScanner = new Scanner( new FileInputStream(pFile.getAbsolutePath()), lFileEncoding);
			while(lScanner.hasNextLine()) {
				// Every line, including the last, is followed by the platform line separator.
				lStringBuilder.append(lScanner.nextLine() + lNewLine); // appending line synchronized
			}
			lScanner.close();
		} catch (FileNotFoundException e) {
			// A missing file leaves the builder empty, so an empty CDATA section is written.
			e.printStackTrace();
		}

		return lStringBuilder.toString();
	}
}
