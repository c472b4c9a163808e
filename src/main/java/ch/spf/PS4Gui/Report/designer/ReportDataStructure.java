/*
 * Builds a dom4j XML document holding one variant's data for a report and writes it as
 * ReportDataStructure.xml into the current reports folder. The constructor creates the root
 * element with title, version, language and footer. The protected add methods then append
 * sections, each driven by definition elements whose child texts name the properties to report and
 * whose attributes (type, order, precision, mode, model) steer formatting and visibility. Values
 * come from the VariantDataWrapper, the result summary display properties and each component's
 * properties. Sections appear in call order; addSIAData needs the root result element made by
 * addVariantResultDefinition, and saveFile writes whatever exists at that point.
 */
package ch.spf.PS4Gui.Report.designer;

import ch.spf.PS4Component.Borehole;
import ch.spf.PS4Component.BuildingDemand;
import ch.spf.PS4Component.BuildingZoneEnhanced;
import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.Convector;
import ch.spf.PS4Component.ExteriorZone;
import ch.spf.PS4Component.HotWaterDemand;
import ch.spf.PS4Component.PVTCollector;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Component.Pump;
import ch.spf.PS4Component.SIA384Data;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.ResultGui.ExpansionTankModel;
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class ReportDataStructure
{

	public static final String VERSION = "@(#) $Revision$";
	public static final long serialVersionUID = 42L;

	/**
	 * Logger.
	 */
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Report.designer.ReportDataStructure");

	// structure
	private static final String REPORT_DATA_STRUCTURE_FILE = "ReportDataStructure.xml";
	/**
	 * Used both as the declared XML encoding and as the byte encoding of the stream written by
	 * saveFile.
	 */
	private static final String XML_ENCODING_SCHEME = "UTF-8";

	private static final String ROOT_ELEMENT = "report";

	/**
	 * Overview element names; the four economy names are also the names of the optional filter
	 * children looked up inside the economy definition element passed to addOverview.
	 */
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
	private static final String SOLAR_FRACTION_ELEMENT = "solar-fraction";
	private static final String CHART_ELEMENT = "chart-item";
	private static final String TABLE_ITEM_ELEMENT = "table-item";
	private static final String TABLE_ELEMENT = "table";

	/**
	 * Looked up in a component-result template node and, when present, created under each matching
	 * collector's variant element by processGrossHeatGainTable.
	 */
	private static final String GROSS_HEAT_GAIN_ELEMENT = "gross-heat-gain";
	private static final String GROSS_HEAT_GAIN_RADIATION = "table-radiation";
	private static final String GROSS_HEAT_GAIN_GAIN = "table-gain";

	private static final String LINE_CHART_ELEMENT = "line-chart";

	private static final String BAR_CHART_ELEMENT = "bar-chart";
	private static final String DAY_LINE_CHART_ELEMENT = "day";

	/**
	 * Each line chart point is a day element with a valueY child and a valueX child, where x is a
	 * day number or a month short name.
	 */
	private static final String LINE_CHART_VALUE_X = "valueX";
	private static final String LINE_CHART_VALUE_Y = "valueY";

	private static final String RESULT_ELEMENT = "result";
	private static final String VARIANT_RESULT = "variant-result";
	private static final String COMPARISON_RESULT = "comparison-result";
	private static final String COMPONENT_RESULT = "component-result";

	/**
	 * The four child lists expected inside the system definition element; addSystemDefinition
	 * fetches each one with element() and the add methods iterate it, so all four have to be
	 * present.
	 */
	private static final String SYSTEM_DEF_ELEMENT = "systemdefinition";
	private static final String SYSTEM_DEF_CONSUMER_ELEMENT = "energy-consumer";
	private static final String SYSTEM_DEF_PRODUCER_ELEMENT = "energy-producer";
	private static final String SYSTEM_DEF_COMPONENT_ELEMENT = "components";
	private static final String SYSTEM_DEF_COMPONENT_FLUID_DOMAINS = "fluiddomains";
	
	private static final String FLUID_DOMAIN = "fluiddomain";

	private static final String FRONTPAGE_ELEMENT = "frontpage";
	private static final String APPENDIX_ELEMENT = "appendix";
	private static final String FOOTER_ELEMENT = "footer";
	private static final String DISCLAIMER_ELEMENT = "disclaimer";

	private static final String ITEM_ELEMENT = "item";
	private static final String VALUE_ELEMENT = "value";
	private static final String DATA_ELEMENT = "data";
	private static final String PROPERTY_ELEMENT = "property";
	private static final String VARIANT_ELEMENT = "variant-element";

	private static final String SOLARTHERMAL_OVERVIEW_ELEMENT = "solarthermal";

	private static final String PVT_OVERVIEW_ELEMENT = "pvtCollector";

	private static final String HEAT_DRIVEN_CHILLER_OVERVIEW_ELEMENT = "heatdrivenChiller";

	private static final String PHOTOVOLTAIC_OVERVIEW_ELEMENT = "photovoltaic";
	private static final String HEATPUMP_OVERVIEW_ELEMENT = "heatpump";
	private static final String GENERAL_OVERVIEW_ELEMENT = "general";
	/**
	 * Keys a DC entry of a pump may name; the part after the dot, prefixed with "XT_", is the
	 * Trans.v key of the row label.
	 */
	private static final String EXPANSION_VESSEL = "ExpansionVessel";
	private static final String XT_MIN_OPERATING_PRESSURE = "ExpansionVessel.MinOperatingPressure";
	private static final String XT_INSTALLATION_VOLUME = "ExpansionVessel.InstallationVolume";
	private static final String XT_NOMINAL_VOLUME = "ExpansionVessel.NominalVolume";
	private static final String XT_FILLING_PRESSURE = "ExpansionVessel.FillingPressure";

	// attributes
	private static final String NAME_ATTRIBUTE = "name";
	private static final String SHORTNAME_ATTRIBUTE = "shortname";
	private static final String IDENTIFIER_ATTRIBUTE = "identifier";
	private static final String IMAGE_ATTRIBUTE = "image";
	private static final String UNIT_ATTRIBUTE = "unit";
	private static final String VIEW_ATTRIBUTE = "view";
	private static final String TYPE_ATTRIBUTE = "type";
	private static final String VERSION_ATTRIBUTE = "version";
	private static final String LANGUAGE_ATTRIBUTE = "language";
	private static final String FOOTER_ATTRIBUTE = "footer";
	private static final String DESCRIPTION_ATTRIBUTE = "description";
	private static final String ORDER_ATTRIBUTE = "order";
	private static final String MODEL_ATTRIBUTE = "model";
	/**
	 * The "mode" attribute holds an integer that the borehole, hot water heat pump, fan coil and
	 * enhanced building zone rules compare against the component's current mode.
	 */
	private static final String TERMINAL_MODE_ATTRIBUTE = "mode";
	private static final String LEGEND_ATTRIBUTE = "legend";
	private static final String PRECISION_ATTRIBUTE = "precision";

	private static final String TYPE_CONTENT_YEARLY = "year";
	private static final String TYPE_CONTENT_MONTHLY = "monthly";
	private static final String TYPE_CONTENT_DAYLY = "dayly";
	private static final String TYPE_CONTENT_DAYLY_MAX = "daylyMax";
	/**
	 * Mark the two values written per month in comparison bar charts, one for this variant and one
	 * for the reference variant.
	 */
	private static final String TYPE_CONTENT_BASE_VALUE = "base";
	private static final String TYPE_CONTENT_REFERENCE_VALUE = "reference";

	// in the reportconfig file are the prooperties which appears in the report "tagged"
	private static final String DISPLAY_PROPERTY_TYPE = "DP";
	/**
	 * Type tags of report entries inside component definitions; processComponents dispatches on
	 * them case-insensitively, and COMBI entries hold DP or TP children that are joined into one
	 * row.
	 */
	private static final String DYNAMIC_CASE = "DC";
	private static final String CONTROLLER_PROPERTY_TYPE = "CP";
	private static final String TABLE_PROPERTY_TYPE = "TP";
	private static final String COMBINED_PROPERTY_TYPE = "COMBI";

	// flag for label in combined type
	private static final String IS_LABEL = "label";

	/**
	 * Child element names of a table row: index 0 is the yearly value and indices 1 to 12 are the
	 * months, matching the month index passed to the display property getters.
	 */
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
	/**
	 * A siaResults child with show="all" in the definition is one of the conditions that enable
	 * the block built by addSIAData.
	 */
	private static final String SIA_RESULTS = "siaResults";
	private static final String SHOW_ATTRIBUTE = "show";
	private static final String SHOW_ATTRIBUTE_VALUE_ALL = "all";

	/**
	 * Root of reportDataDocument; every section method appends below it, so it has to exist before
	 * any of them is called.
	 */
	private Element mRootElement = null;

	private Document reportDataDocument = null;

	/**
	 * Source of the overview tables, the component lists per type name and the variant itself.
	 */
	private VariantDataWrapper mData = null;

	private ArrayList<DisplayProperty> mResultSummaryDispProperties = null;
	/**
	 * Stays null when the project has no reference variant; the comparison paths copy it through
	 * filterDisplayProperties, so they rely on a reference variant being set.
	 */
	private ArrayList<DisplayProperty> mResultSummaryReferenceDispProperties = null;

	/**
	 * Selects the title in generateXMLFile: 1 professional, 2 short, 3 financial, 4 comparison, 5
	 * custom; any other value gives an empty title.
	 */
	private int mReportType = 2;

	/**
	 * Read by filterDisplayProperties to detect variants that contain only photovoltaics.
	 */
	private VariantType mVariantType = null;

	/*
	 * constuctor
	 */
	public ReportDataStructure(Variant variant, int reportType, VariantDataWrapper data)
	{
		mReportType = reportType;
		mData = data;
		mResultSummaryDispProperties = variant.getVariantResultSummary().getAllValidDisplayProperties();
		if(variant.getProject().getReferenceVariant() != null)
		{
			mResultSummaryReferenceDispProperties = variant.getProject().getReferenceVariant().getVariantResultSummary().getVariantDisplayPropertyListAll();
		}
		mVariantType = variant.getVariantType();
		// Runs last because it reads mReportType; it creates a fresh document, so each instance
		// starts with only the root element.
		generateXMLFile();
	}

	/*
	 * private methods
	 */

	/**
	 * Creates the report xml document and adds the root element with its general attributes.
	 */
	protected void generateXMLFile()
	{
		// A new document replaces any earlier one, so this has to run before any section is added.
		reportDataDocument = DocumentHelper.createDocument();
		mRootElement = reportDataDocument.addElement(ROOT_ELEMENT);
		String pdfName = "";
		switch(mReportType)
		{
			case 1:
				pdfName = AppearanceFactory.getInstance().getAppearanceCharacteristic().getProfessionalReportTitle();
				break;
			case 2:
				pdfName = Trans.v("Short-Report");
				break;
			case 3:
				pdfName = Trans.v("Financial_Report");
				break;
			case 4:
				pdfName = Trans.v("Comparison_Report");
				break;
			case 5:
				// Custom titles are keyed by the current reports folder name: for a path whose
				// last segment is "Custom_B2" the text after the last underscore, "B2", is the
				// key. Without an underscore lastIndexOf gives -1 and the whole segment is used. A
				// trailing separator does not matter because String.split drops trailing empty
				// strings.
				String pathCurrent = PS4Gui.getPathReportsCurrent();
				// The backslash prefix makes the separator a literal in the regex, so a Windows
				// backslash is not read as an escape and a slash is matched as is.
				String[] parts = pathCurrent.split("\\" + System.getProperty("file.separator"));
				int len = parts.length;
				String pathPart = parts[len == 0 ? 0 : len - 1];
				String extension = pathPart.substring(pathPart.lastIndexOf("_") + 1, pathPart.length());
				pdfName = AppearanceFactory.getInstance().getAppearanceCharacteristic().getCustomReportTitle(extension);
				break;
			default:
				pdfName = "";
		}
		mRootElement.addAttribute(NAME_ATTRIBUTE, pdfName);

		// The version attribute is "V", the application version, " / " and the generation time in
		// the pattern dd.MM.yyyy / HH:mm:ss.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy / HH:mm:ss", Locale.getDefault());
		mRootElement.addAttribute(VERSION_ATTRIBUTE, "V" + PS4Gui.getApplicationNameVersion(false, false, true)+ " / " + sdf.format(new Date(System.currentTimeMillis())));
		mRootElement.addAttribute(LANGUAGE_ATTRIBUTE, LocaleSubject.getInstance().getLocale().getLanguage());
		// The standard footer text is stored as an attribute here; addCustomData removes it again
		// when a custom footer file is given, so the footer then exists only as an element.
		mRootElement.addAttribute(FOOTER_ATTRIBUTE, getStandardFooter());
		mRootElement.addComment("XML data for Polysun-Reports");
	}

	/**
	 * The Trans.v text for the appearance's disclaimer key; used as the footer attribute and, when
	 * no custom footer file is given, as the footer element text.
	 */
	private String getStandardFooter()
	{
		return Trans.v(AppearanceFactory.getInstance().getAppearanceCharacteristic().getReportDisclaimerKey());
	}

	/**
	 * Each non-null file is read with readHTMLFromFileWithEncoding and stored as CDATA, so its
	 * HTML markup is kept unescaped. A footer element is added in every case: custom file content,
	 * or else the standard footer text. Expects the footer attribute set by generateXMLFile to be
	 * present when a footer file is given.
	 */
	protected void addCustomData(File frontpageFile, File footerFile, File appendixFile, File disclaimerFile)
	{
		if(frontpageFile != null)
		{
			String data = readHTMLFromFileWithEncoding(frontpageFile);
			mRootElement.addElement(FRONTPAGE_ELEMENT).addCDATA(data);

		}
		if(footerFile != null)
		{
			mRootElement.remove(mRootElement.attribute(FOOTER_ATTRIBUTE));
			String data = readHTMLFromFileWithEncoding(footerFile);
			mRootElement.addElement(FOOTER_ELEMENT).addCDATA(data);
		}
		else
		{
			mRootElement.addElement(FOOTER_ELEMENT).addText(getStandardFooter());
		}

		if(appendixFile != null)
		{
			String data = readHTMLFromFileWithEncoding(appendixFile);
			mRootElement.addElement(APPENDIX_ELEMENT).addCDATA(data);
		}
		if(disclaimerFile != null)
		{
			String data = readHTMLFromFileWithEncoding(disclaimerFile);
			mRootElement.addElement(DISCLAIMER_ELEMENT).addCDATA(data);
		}
	}

	/**
	 * Builds the overview section: project information, user and location items, the result
	 * groups, horizon, weather data, user-defined climate data and four economy blocks. The user
	 * and location definitions list keys as element text; keys missing from the overview table
	 * produce items that carry a name but no text.
	 */
	protected void addOverview(String certCompanyName, String certSlogan, Element userDefElements, Element locationDefElements, Element overviewDefElements, Element weatherDefElements, Element climateDataDefElements, Element economyBoilerDefElements)
	{
		Element overview = mRootElement.addElement(OVERVIEW_ELEMENT);

		Element pI = overview.addElement(PROJECT_INFORMATION_ELEMENT);
		// Project and variant names come from fixed keys of the overview table.
		addItemElement(pI, Trans.v("Projektname"), mData.getOverviewTable().get("Project"));
		addItemElement(pI, Trans.v("Variant"), mData.getOverviewTable().get("Variant"));

		addItemElement(pI, "mapSection", Trans.v("map_section"));
		addItemElement(pI, "photoOfProperty", Trans.v("Fotografie_des_Objektes"));
		addItemElement(pI, "projectComment", Trans.v("Bemerkungen_zum_Projekt"));
		addItemElement(pI, "projectCommentDesc", mData.getOverviewTable().get("projectCommentDesc"));
		addItemElement(pI, "energyFlowDiag", Trans.v("Energieflussdiagramm_Titel"));
		addItemElement(pI, Trans.v("Project"), ""); // this little nonsense is just to have the name for
													// overview pdf-dropdown shown properly
		
		if (mData.isComparisonReport())
		{
			// Only comparison reports name the reference variant, prefixed by the Trans.v text for
			// "Referenz-Variante".
			addItemElement(pI, "ReferenceVariant", Trans.v("Referenz-Variante")+": "+mData.getOverviewTable().get("ReferenceVariant"));
		}
		
		Element user = overview.addElement(USER_ELEMENT);
		user.addAttribute(NAME_ATTRIBUTE, Trans.v("Name_der_Firma"));
		// The same table serves user and location items; each definition child's text is both item
		// name and lookup key, so a child "Phone" yields an item named "Phone" holding the table's
		// "Phone" value.
		Hashtable autoDataHashTable = mData.getOverviewTable();
		Element auto = null;
		for(Iterator it = userDefElements.elementIterator(); it.hasNext();)
		{
			auto = (Element) it.next();
			addItemElement(user, auto.getText(), (String) autoDataHashTable.get(auto.getText()));
		}

		Element location = overview.addElement(LOCATION_ELEMENT);
		location.addAttribute(NAME_ATTRIBUTE, Trans.v("Location"));
		for(Iterator it = locationDefElements.elementIterator(); it.hasNext();)
		{
			auto = (Element) it.next();
			addItemElement(location, auto.getText(), (String) autoDataHashTable.get(auto.getText()));

		}

		VariantType vType = mData.getVariant().getVariantType();

		// All seven result elements are created before the definition is read, so their order in
		// the output stays fixed whatever order the definition uses; the loop below only adds
		// order attributes and items to those that apply.
		Element results = overview.addElement("results");

		Element result_photovoltaic = results.addElement(RESULT_ELEMENT);
		result_photovoltaic.addAttribute(TYPE_ATTRIBUTE, PHOTOVOLTAIC_OVERVIEW_ELEMENT);

		// The photovoltaic title depends on which PV kinds the variant contains; with neither kind
		// the element keeps only its type attribute.
		if(vType.containsPhotovoltaic() && !vType.containsPVTCollector())
		{
			result_photovoltaic.addAttribute(NAME_ATTRIBUTE, Trans.v("Uebersicht_Photovoltaic"));
		}
		else if(!vType.containsPhotovoltaic() && vType.containsPVTCollector())
		{
			result_photovoltaic.addAttribute(NAME_ATTRIBUTE, Trans.v("Uebersicht_Photovoltaic") + " (" + Trans.v("from_PVT") + ")");
		}
		else if(vType.containsPhotovoltaic() && vType.containsPVTCollector())
		{
			result_photovoltaic.addAttribute(NAME_ATTRIBUTE, Trans.v("Uebersicht_Photovoltaic") + " (" + Trans.v("incl._PVT") + ")");
		}

		Element result_electricity = results.addElement(RESULT_ELEMENT);
		// The electricity group gets no type attribute, only a name, and only when a battery or a
		// PV kind is present.
		if(vType.containsBattery() || vType.containsPhotovoltaic() || vType.containsPVTCollector())
		{
			result_electricity.addAttribute(NAME_ATTRIBUTE, Trans.v("Uebersicht_Elektrizitaet_Jahreswerte"));
		}

		Element result_heatpump = results.addElement(RESULT_ELEMENT);
		result_heatpump.addAttribute(TYPE_ATTRIBUTE, HEATPUMP_OVERVIEW_ELEMENT);
		result_heatpump.addAttribute(NAME_ATTRIBUTE, Trans.v("Overview_Heatpump"));

		Element result_collector = results.addElement(RESULT_ELEMENT);
		result_collector.addAttribute(TYPE_ATTRIBUTE, SOLARTHERMAL_OVERVIEW_ELEMENT);
		result_collector.addAttribute(NAME_ATTRIBUTE, Trans.v("Uebersicht_Thermie"));

		Element result_pvt = results.addElement(RESULT_ELEMENT);
		result_pvt.addAttribute(TYPE_ATTRIBUTE, PVT_OVERVIEW_ELEMENT);
		result_pvt.addAttribute(NAME_ATTRIBUTE, Trans.v("Overview_PVT") + " (" + Trans.v("thermal_part") + ")");
		
		Element result_heatDrivenChiller = results.addElement(RESULT_ELEMENT);
		result_heatDrivenChiller.addAttribute(TYPE_ATTRIBUTE, HEAT_DRIVEN_CHILLER_OVERVIEW_ELEMENT);
		result_heatDrivenChiller.addAttribute(NAME_ATTRIBUTE, Trans.v("Overview_HeatdrivenChiller"));

		Element result_general = results.addElement(RESULT_ELEMENT);
		result_general.addAttribute(TYPE_ATTRIBUTE, GENERAL_OVERVIEW_ELEMENT);
		result_general.addAttribute(NAME_ATTRIBUTE, Trans.v("Uebersicht"));

		// Each value has the form "label@value"; splitting on "@" gives the item name and its
		// text, so "Solar fraction@48 %" yields an item "Solar fraction" whose text "48 %" is then
		// re-formatted through the entry's precision attribute.
		Hashtable<String, String> resultTable = mData.getOverviewResultTable();
		// Shared by the solar thermal and photovoltaic groups: only the first monthly entry met in
		// definition order adds a chart, and monthly entries of the other group then add none.
		boolean createChart = false;
		for(Iterator it = overviewDefElements.elementIterator(); it.hasNext();)
		{
			Element resultGroupDatastructure = (Element) it.next();

			// The solar thermal group is filled only for variants with collectors or PVT
			// collectors; its order attribute is copied from the definition group.
			if(resultGroupDatastructure.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(SOLARTHERMAL_OVERVIEW_ELEMENT))
			{
				// check if variant type has collector -> if yes make chart
				if(vType.containsCollector() || vType.containsPVTCollector())
				{
					result_collector.addAttribute(ORDER_ATTRIBUTE, resultGroupDatastructure.attribute(ORDER_ATTRIBUTE).getText());
					Element sub = null;
					for(Iterator it2 = resultGroupDatastructure.elementIterator(); it2.hasNext();)
					{
						sub = (Element) it2.next();
						if(sub.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase("yearly"))
						{
							if(resultTable.get(sub.getText()) != null)
							{
								String[] value = resultTable.get(sub.getText()).split("@");
								if(value != null)
								{
									addItemElement(result_collector, value[0], value[1], sub.attribute(PRECISION_ATTRIBUTE));
								}
							}
						}
						else if(sub.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(TYPE_CONTENT_MONTHLY))
						{
							if(!createChart)
							{
								createChart = true;
								// Comparison reports chart the property returned by getFss, others
								// the one returned by getSFn.
								if(mData.isComparisonReport())
									createOverviewChart(overview, mData.getVariant().getVariantResultSummary().getFss());
								else createOverviewChart(overview, mData.getVariant().getVariantResultSummary().getSFn());
							}
						}
					}
				}

			}
			else if(resultGroupDatastructure.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(PHOTOVOLTAIC_OVERVIEW_ELEMENT))
			{
				if(vType.containsPhotovoltaic() || vType.containsPVTCollector())
				{
					Element sub = null;
					Iterator it2 = resultGroupDatastructure.elementIterator();
					
					result_photovoltaic.addAttribute(ORDER_ATTRIBUTE, resultGroupDatastructure.attribute(ORDER_ATTRIBUTE).getText());
					while(it2.hasNext())
					{
						sub = (Element) it2.next();
						if(sub.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase("yearly"))
						{
							String[] value = resultTable.get(sub.getText()) != null ? resultTable.get(sub.getText()).split("@") : null;
							// For photovoltaic and electricity, entries whose value part is the
							// literal text "null" are left out.
							if(value != null && !value[1].equals("null"))
								addItemElement(result_photovoltaic, value[0], value[1], sub.attribute(PRECISION_ATTRIBUTE));
						}
						else if(sub.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(TYPE_CONTENT_MONTHLY))
						{
							if(!createChart)
							{
								createChart = true;
								createOverviewChartForPV(overview, mData.getVariant().getVariantResultSummary().getQinvPv());
							}
						}
					}
				}

			}
			else if(resultGroupDatastructure.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase("electricity"))
			{
				Element sub = null;
				Iterator it2 = resultGroupDatastructure.elementIterator();
				
				// Electricity items need both an enabled grid consumer at the project location and
				// a battery or PV kind in the variant.
				if(mData.getVariant().getProject().getLocation().getElectricGrid().isConsumerEnabled() && (vType.containsBattery() || vType.containsPhotovoltaic() || vType.containsPVTCollector()))
				{
					result_electricity.addAttribute(ORDER_ATTRIBUTE, resultGroupDatastructure.attribute(ORDER_ATTRIBUTE).getText());
					while(it2.hasNext())
					{
						sub = (Element) it2.next();
						if(sub.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase("yearly"))
						{
							String[] value = resultTable.get(sub.getText()) != null ? resultTable.get(sub.getText()).split("@") : null;
							if(value != null && !value[1].equals("null"))
								addItemElement(result_electricity, value[0], value[1], sub.attribute(PRECISION_ATTRIBUTE));
						}
						else if(sub.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(TYPE_CONTENT_MONTHLY))
						{
							throw new RuntimeException("case for monthly not yet implemented");

						}
					}
				}
			}
			else if(resultGroupDatastructure.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(HEATPUMP_OVERVIEW_ELEMENT))
			{
				Element sub = null;
				Iterator it2 = resultGroupDatastructure.elementIterator();
				
				// Heat pump items are added only when the variant type contains a heat pump;
				// monthly entries add nothing.
				if(vType.containsHeatpump())
				{
					result_heatpump.addAttribute(ORDER_ATTRIBUTE, resultGroupDatastructure.attribute(ORDER_ATTRIBUTE).getText());
					while(it2.hasNext())
					{
						sub = (Element) it2.next();
						if(sub.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase("yearly"))
						{
							if(resultTable.get(sub.getText()) != null)
							{
								String[] value = resultTable.get(sub.getText()).split("@");
								addItemElement(result_heatpump, value[0], value[1], sub.attribute(PRECISION_ATTRIBUTE));
							}
						}
						else if(sub.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(TYPE_CONTENT_MONTHLY))
						{}
					}
				}
			}
			
			else if(resultGroupDatastructure.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(HEAT_DRIVEN_CHILLER_OVERVIEW_ELEMENT))
			{
				Element sub = null;
				Iterator it2 = resultGroupDatastructure.elementIterator();
				
				// Heat-driven chiller items follow the same rule, gated by
				// containsHeatDrivenChiller.
				if(vType.containsHeatDrivenChiller())
				{
					result_heatDrivenChiller.addAttribute(ORDER_ATTRIBUTE, resultGroupDatastructure.attribute(ORDER_ATTRIBUTE).getText());
					while(it2.hasNext())
					{
						sub = (Element) it2.next();
						if(sub.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase("yearly"))
						{
							if(resultTable.get(sub.getText()) != null)
							{
								String[] value = resultTable.get(sub.getText()).split("@");
								addItemElement(result_heatDrivenChiller, value[0], value[1], sub.attribute(PRECISION_ATTRIBUTE));
							}
						}
						else if(sub.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(TYPE_CONTENT_MONTHLY))
						{}
					}
				}
			}
			else if(resultGroupDatastructure.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(GENERAL_OVERVIEW_ELEMENT))
			{
				Element sub = null;
				Iterator it2 = resultGroupDatastructure.elementIterator();

				{
					// The general group has no component condition, so it is filled for every
					// variant type the definition lists it for.
					result_general.addAttribute(ORDER_ATTRIBUTE, resultGroupDatastructure.attribute(ORDER_ATTRIBUTE).getText());
					while(it2.hasNext())
					{
						sub = (Element) it2.next();
						if(sub.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase("yearly"))
						{
							if(resultTable.get(sub.getText()) != null)
							{
								String[] value = resultTable.get(sub.getText()).split("@");
								addItemElement(result_general, value[0], value[1], sub.attribute(PRECISION_ATTRIBUTE));
							}
						}
						else if(sub.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(TYPE_CONTENT_MONTHLY))
						{
							// not yet implemented
						}
					}
				}
			}
		}

		// The horizon element is only added when some solar component (PV, collector or PVT)
		// exists.
		if(mData.getVariant().getVariantType().containsPhotovoltaic() || mData.getVariant().getVariantType().containsCollector() || mData.getVariant().getVariantType().containsPVTCollector())
		{
			Element horizon = overview.addElement(HORIZION_ELEMENT);
			horizon.addAttribute(NAME_ATTRIBUTE, Trans.v("Horizontlinie"));
		}

		// Klima / Überblick
		ExteriorZone exterior = mData.getVariant().getExteriorZone();
		Element weatherdata = overview.addElement(WEATHER_DATA);
		Element pSWeather = null;
		weatherdata.addAttribute(NAME_ATTRIBUTE, Trans.v("Meteodaten") + "-" + Trans.v("Overview"));
		// Each weather definition child names a display property of the exterior zone; its report
		// value with unit is re-formatted by the child's precision attribute.
		for(Iterator it2 = weatherDefElements.elementIterator(); it2.hasNext();)
		{
			pSWeather = (Element) it2.next();
			addItemElement(weatherdata, Trans.v(pSWeather.getTextTrim()), exterior.getDisplayProperty(pSWeather.getTextTrim()).getReportValueUnit(), pSWeather.attribute(PRECISION_ATTRIBUTE));
		}

		// Klima / benutzerdefinierte Werte
		ExteriorEnvironment ee = mData.getVariant().getExteriorZone().getExteriorEnvironment();
		Element custom_climate_data = overview.addElement(WEATHER_DATA_USER_DEFINED);
		custom_climate_data.addAttribute(NAME_ATTRIBUTE, Trans.v("Userdefined_Weatherdata"));

		// Only weather data from monthly values produces a table; the three properties are matched
		// in the order irradiance, temperature, wind speed against each climate definition row by
		// processTableResults.
		if(ee.getWeatherDataType() == ExteriorEnvironment.WeatherDataType.FromMonthlyValues)
		{
			ArrayList tablePropertyList = new ArrayList();
			tablePropertyList.add(ee.getGlobalIrradianceMonthlyValues());
			tablePropertyList.add(ee.getAmbientTemperatureMonthlyValues());
			tablePropertyList.add(ee.getWindspeedMonthlyValues());

			processTableResults(climateDataDefElements.elementIterator(), custom_climate_data, tablePropertyList);
		}
		else
		{
			// only add an empty table without data
			custom_climate_data.addElement(TABLE_ELEMENT).addElement(TABLE_ITEM_ELEMENT);
		}

		// Wirtschaftlichkeit
		Element economy_st = overview.addElement(ECONOMY_ST);
		// All four economy elements are always added; each gets a name and items only when the
		// variant has that analysis, otherwise its name attribute is set with a null value.
		Element economy_hp = overview.addElement(ECONOMY_HP);
		Element economy_pv = overview.addElement(ECONOMY_PV);
		Element economy_boiler = overview.addElement(ECONOMY_BOILER);

		// economyBoilerDefElements is searched for all four filter children, not only the boiler
		// one; without a matching child the full report string list is reported unformatted.
		if(mData.getVariant().hasEconomySolarThermal())
		{
			economy_st.addAttribute(NAME_ATTRIBUTE, Trans.v("Wirtschaftlichkeitsanalyse") + " - " + Trans.v("SOLAR"));
			List<Pair<String, String>> resultsSt = mData.getVariant().getEconomySolar().getReportStrings();
			if(economyBoilerDefElements != null && economyBoilerDefElements.element(ECONOMY_ST) != null)
			{
				resultsSt = filterEconomyResults(resultsSt, economyBoilerDefElements.element(ECONOMY_ST));
			}
			for(Pair<String, String> pair : resultsSt)
			{
				addItemElement(economy_st, Trans.v(pair.first()), pair.second());
			}
		}
		else
		{
			economy_st.addAttribute(NAME_ATTRIBUTE, null);
		}

		if(mData.getVariant().hasEconomyHeatPump())
		{
			economy_hp.addAttribute(NAME_ATTRIBUTE, Trans.v("Wirtschaftlichkeitsanalyse") + " - " + Trans.v("HEATPUMP"));
			List<Pair<String, String>> resultsHp = mData.getVariant().getEconomyHeatPump().getReportStrings();
			if(economyBoilerDefElements != null && economyBoilerDefElements.element(ECONOMY_HP) != null)
			{
				resultsHp = filterEconomyResults(resultsHp, economyBoilerDefElements.element(ECONOMY_HP));
			}
			for(Pair<String, String> pair : resultsHp)
			{
				addItemElement(economy_hp, Trans.v(pair.first()), pair.second());
			}
		}
		else
		{
			economy_hp.addAttribute(NAME_ATTRIBUTE, null);
		}

		if(mData.getVariant().hasEconomyPV())
		{
			economy_pv.addAttribute(NAME_ATTRIBUTE, Trans.v("Wirtschaftlichkeitsanalyse") + " - " + Trans.v("Photovoltaic"));
			List<Pair<String, String>> resultsPV = mData.getVariant().getEconomyPV().getReportStrings();
			if(economyBoilerDefElements != null && economyBoilerDefElements.element(ECONOMY_PV) != null)
			{
				resultsPV = filterEconomyResults(resultsPV, economyBoilerDefElements.element(ECONOMY_PV));
			}
			for(Pair<String, String> pair : resultsPV)
			{
				addItemElement(economy_pv, Trans.v(pair.first()), pair.second());
			}
		}
		else
		{
			economy_pv.addAttribute(NAME_ATTRIBUTE, null);
		}

		if(mData.getVariant().hasEconomyBoiler())
		{
			economy_boiler.addAttribute(NAME_ATTRIBUTE, Trans.v("Wirtschaftlichkeitsanalyse") + " - " + Trans.v("BOILER"));
			List<Pair<String, String>> resultsBoiler = mData.getVariant().getEconomyBoiler().getReportStrings();
			if(economyBoilerDefElements != null && economyBoilerDefElements.element(ECONOMY_BOILER) != null)
			{
				resultsBoiler = filterEconomyResults(resultsBoiler, economyBoilerDefElements.element(ECONOMY_BOILER));
			}
			for(Pair<String, String> pair : resultsBoiler)
			{
				addItemElement(economy_boiler, Trans.v(pair.first()), pair.second());
			}
		}
		else
		{
			economy_boiler.addAttribute(NAME_ATTRIBUTE, null);
		}
	}

	/**
	 * The output follows the order of the filter children: a report pair is kept when its first
	 * part equals a child's trimmed text, with its second part re-formatted by that child's
	 * precision. With children "A" then "B" and report pairs B, A, C, the result is A, B and C is
	 * dropped.
	 */
	private List<Pair<String, String>> filterEconomyResults(List<Pair<String, String>> givenList, Element filterXML)
	{
		// Without a filter node the given list is returned unchanged.
		if(filterXML == null)
			return givenList;

		// the node economy-??? is also present if some additional items to show are defined.
		List<Pair<String, String>> resultList = new ArrayList<Pair<String, String>>();

		boolean keyFound;
		Element filterItem;
		for(Iterator it = filterXML.elementIterator(); it.hasNext();)
		{
			filterItem = (Element) it.next();
			String value = "";
			keyFound = false;
			for(Iterator<Pair<String, String>> dataIterator = givenList.iterator(); !keyFound && dataIterator.hasNext();)
			{
				Pair<String, String> pair = dataIterator.next();
				if(pair.first().equals(filterItem.getTextTrim()))
				{
					// found! Format and add element
					value = formatPrecision(pair.second(), filterItem.attribute(PRECISION_ATTRIBUTE));
					resultList.add(new Pair<String, String>(pair.first(), value));
				}
			}
		}
		return resultList;
	}

	/**
	 * Adds the overview solar fraction chart.
	 */
	private void createOverviewChart(Element root, DisplayProperty data)
	{

		// The solar-fraction element is added even when the data is invalid, leaving it empty
		// without a chart item.
		Element element = root.addElement(SOLAR_FRACTION_ELEMENT);

		if(data.getIsValid())
		{
			Element chart = element.addElement(CHART_ELEMENT);
			// display as "Solarer Deckungsgrad [%]"
			chart.addAttribute(NAME_ATTRIBUTE, data.toString() + " [" + data.getShortName() + "]");

			// Index 0 is the yearly value and 1 to 12 the months, matching
			// getMonthlyFloatDispUnit; values are written unrounded with Float.toString, so 45.3
			// stays "45.3".
			String months[] =
			{ "Jahr", "Jan", "Feb", "Mrz", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez" };
			for(int i = 0; i <= months.length - 1; i++)
			{
				addValueElement(chart, Trans.v(months[i]), data.getReportUnit(), Float.toString(data.getMonthlyFloatDispUnit(i, 0)));
			}
		}
	}

	/**
	 * Adds the overview chart for photovoltaic results.
	 */
	private void createOverviewChartForPV(Element root, DisplayProperty data)
	{

		// Same layout as createOverviewChart and the same element name, but the unit comes from
		// getTranslatedMonthlyUnit(0).
		Element element = root.addElement(SOLAR_FRACTION_ELEMENT);

		if(data.getIsValid())
		{
			Element chart = element.addElement(CHART_ELEMENT);
			// display as "name [short name]"
			chart.addAttribute(NAME_ATTRIBUTE, data.toString() + " [" + data.getShortName() + "]");

			String months[] =
			{ "Jahr", "Jan", "Feb", "Mrz", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez" };
			for(int i = 0; i <= months.length - 1; i++)
			{
				addValueElement(chart, Trans.v(months[i]), data.getTranslatedMonthlyUnit(0), Float.toString(data.getMonthlyFloatDispUnit(i, 0)));
			}
		}
	}

	/**
	 * Builds the system definition section in the fixed order consumers, producers, components,
	 * fluid domains; each list comes from the matching child of the given definition.
	 */
	protected void addSystemDefinition(Element elementList)
	{
		Element consumersList = elementList.element(SYSTEM_DEF_CONSUMER_ELEMENT);
		Element producersList = elementList.element(SYSTEM_DEF_PRODUCER_ELEMENT);
		Element componentsList = elementList.element(SYSTEM_DEF_COMPONENT_ELEMENT);
		Element fluidsList = elementList.element(SYSTEM_DEF_COMPONENT_FLUID_DOMAINS);

		Element systemDef = mRootElement.addElement(SYSTEM_DEF_ELEMENT);
		systemDef.addAttribute(NAME_ATTRIBUTE, Trans.v("Uebersicht_Anlagedefinition"));
		addConsumers(systemDef, consumersList);
		addProducers(systemDef, producersList);
		addComponents(systemDef, componentsList);
		addFluidDomains(systemDef, fluidsList);
	}

	/**
	 * For comparison reports only, adds a titled comparison-result element directly below the
	 * root.
	 */
	protected void addComparisonResultDefintion(Element defintionElements)
	{
		if(mData.isComparisonReport())
		{
			Element comparisonResult = defintionElements.element(COMPARISON_RESULT);
			Element table = comparisonResult.element(TABLE_ELEMENT);
			Element bar = comparisonResult.element(BAR_CHART_ELEMENT);
			Element line = comparisonResult.element(LINE_CHART_ELEMENT);

			Element compare = mRootElement.addElement(COMPARISON_RESULT);
			compare.addAttribute(NAME_ATTRIBUTE, Trans.v("Overview_Comparison_Results"));

		}

	}

	/**
	 * Builds result/variant-result with tables and charts, then result/component-result with one
	 * variant element per component. The definition must contain variant-result and
	 * component-result nodes, plus a comparison-result node for comparison reports.
	 */
	protected void addVariantResultDefinition(Element elementList)
	{

		Element variantResult = elementList.element(VARIANT_RESULT);
		Element table = variantResult.element(TABLE_ELEMENT);
		Element barChart = variantResult.element(BAR_CHART_ELEMENT);
		Element lineChart = variantResult.element(LINE_CHART_ELEMENT);

		Element result = mRootElement.addElement(RESULT_ELEMENT);
		result.addAttribute(NAME_ATTRIBUTE, Trans.v("Uebersicht_Resultate"));
		Element vResult = result.addElement(VARIANT_RESULT);

		// Comparison reports get two tables, this variant's and the reference's, plus a comparison
		// bar chart under result/comparison-result; other reports get one table when the
		// definition has one.
		if(mData.isComparisonReport())
		{

			Element comparisonResult = elementList.element(COMPARISON_RESULT);
			Element tableComparison = comparisonResult.element(TABLE_ELEMENT);
			Element barChartComparison = comparisonResult.element(BAR_CHART_ELEMENT);
			Element lineChartComparison = comparisonResult.element(LINE_CHART_ELEMENT);
			ArrayList<DisplayProperty> variantList, variantReferenceList;

			variantList = filterDisplayProperties(mResultSummaryDispProperties);
			variantReferenceList = filterDisplayProperties(mResultSummaryReferenceDispProperties);

			processTableResultsComparison(table.elementIterator(), vResult, variantList, variantReferenceList);
			Element comparisonResultElement = result.addElement(COMPARISON_RESULT);
			addBarChartComparisonResults(comparisonResultElement, barChartComparison);
		}
		else
		{
			if(table != null)
			{
				ArrayList<DisplayProperty> variantList;
				variantList = filterDisplayProperties(mResultSummaryDispProperties);
				processTableResults(table.elementIterator(), vResult, variantList);
			}
		}
		// The bar and line charts are added for both report kinds, so the variant-result
		// definition needs a bar-chart node.
		addBarChartResults(vResult, barChart);
		addLineChartResults(vResult, lineChart);

		// component results
		Element componentRes = elementList.element(COMPONENT_RESULT);
		Element cResult = result.addElement(COMPONENT_RESULT);
		VariantElement ve = null;

		for(Iterator it = componentRes.elementIterator(); it.hasNext();)
		{
			Element uiNode = (Element) it.next();
			// Every component of the named type gets its own variant element, even when nothing
			// below fills it.
			for(Iterator it2 = mData.getComponentList(uiNode.attributeValue(NAME_ATTRIBUTE)).iterator(); it2.hasNext();)
			{
				ve = (VariantElement) it2.next();

				Element component = cResult.addElement(VARIANT_ELEMENT);
				// The flag becomes true when any of the table, bar and line templates has an item
				// child; these three template nodes have to exist in each component node.
				boolean first = false;
				Element table2 = uiNode.element(TABLE_ELEMENT);
				first = (first || table2.element(ITEM_ELEMENT) != null);
				Element bar2 = uiNode.element(BAR_CHART_ELEMENT);
				first = (first || bar2.element(ITEM_ELEMENT) != null);
				Element line2 = uiNode.element(LINE_CHART_ELEMENT);
				first = (first || line2.element(ITEM_ELEMENT) != null);
				if(first)
				{
					component.addAttribute(NAME_ATTRIBUTE, ve.toString());
					component.addAttribute(DESCRIPTION_ATTRIBUTE, ve.getTableProperty(ve.getCatalogVariable()).getTranslatedValue());
					Element table3 = component.addElement(TABLE_ELEMENT);
					Element bar3 = component.addElement(BAR_CHART_ELEMENT);
					Element line3 = component.addElement(LINE_CHART_ELEMENT);

					processTableComponentResult(table2.elementIterator(), table3, ve);
					processBarChartComponentResult(bar2.elementIterator(), bar3, false);
					processLineChartComponentResult(line2.elementIterator(), line3, ve);
				}
				// Collectors whose template has a gross-heat-gain node also get that table, with
				// name and description set as in the branch above.
				if(ve instanceof Collector && uiNode.element(GROSS_HEAT_GAIN_ELEMENT) != null)
				{
					component.addAttribute(NAME_ATTRIBUTE, ve.toString());
					component.addAttribute(DESCRIPTION_ATTRIBUTE, ve.getTableProperty(ve.getCatalogVariable()).getTranslatedValue());
					Collector collector = (Collector) ve;
					Element gHeat = component.addElement(GROSS_HEAT_GAIN_ELEMENT);
					processGrossHeatGainTable(uiNode.element(GROSS_HEAT_GAIN_ELEMENT), gHeat, collector);

				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void processGrossHeatGainTable(Element templateElement, Element targetElement, Collector collector)
	{
		// Computed before the lists are read, so the tables reflect the collector's current state.
		collector.computeGrossHeatGainTable();

		// Radiation rows come first, then gain rows, in one list that every template row searches.
		List heatGainList = new ArrayList();
		heatGainList.addAll(collector.getGrossHeatGainRadiationList());
		heatGainList.addAll(collector.getGrossHeatGainList());
		Element templateTable = null;
		Element targetTable = null;
		Iterator j = null;

		for(Iterator it = templateElement.elementIterator(TABLE_ELEMENT); it.hasNext();)
		{
			templateTable = (Element) it.next();
			targetTable = targetElement.addElement(TABLE_ELEMENT);
			// add name attribute
			targetTable.addAttribute(NAME_ATTRIBUTE, Trans.v(templateTable.attribute(NAME_ATTRIBUTE).getStringValue()));
			for(Iterator<Element> i = templateTable.elementIterator(); i.hasNext();)
			{
				// A fresh iterator per row is needed because addMonthlyData2Table advances the
				// iterator up to its match.
				j = heatGainList.iterator();
				Element dataElement = i.next();
				addMonthlyData2Table(targetTable, dataElement, j, "");
			}
		}

	}

	@SuppressWarnings("unchecked")
	private void processTableComponentResult(Iterator it, Element table, VariantElement ve)
	{
		{
			while(it.hasNext())
			{
				// Each template row searches the component's whole display property list with its
				// own iterator.
				addMonthlyData2Table(table, ((Element) it.next()), ve.getDisplayPropertyList().iterator(), "");
			}
		}
	}

	private void processBarChartComponentResult(Iterator it, Element table, boolean isComparison)
	{
	}

	@SuppressWarnings("unchecked")
	private void processLineChartComponentResult(Iterator it, Element chart, VariantElement ve)
	{
		for(; it.hasNext();)
		{
			Element node = (Element) it.next();
			Element data = node.element(DATA_ELEMENT);
			Element item = chart.addElement(CHART_ELEMENT);
			// The template's data child names the display property; an unknown name leaves the
			// chart item empty.
			DisplayProperty dispProp = ve.getDisplayProperty(data.getTextTrim());
			if(dispProp != null)
			{
				item.addAttribute(UNIT_ATTRIBUTE, dispProp.getReportUnit());
				if(node.attributeValue(TYPE_ATTRIBUTE).equalsIgnoreCase(TYPE_CONTENT_DAYLY))
				{
					// Daily points use the mean daily values, with x running 1, 2, … up to the
					// array length; the name attribute is set on every pass with the same text.
					float values[] = dispProp.getMeanDaylyFloatsDisplayUnit();
					for(int i = 0; i < values.length; i++)
					{
						Element day = item.addElement(DAY_LINE_CHART_ELEMENT);
						item.addAttribute(NAME_ATTRIBUTE, dispProp.toString() + " [" + dispProp.getReportUnit() + "]" + " - " + Trans.v("Dayly_average"));
						day.addElement(LINE_CHART_VALUE_Y).setText(String.valueOf(values[i]));
						day.addElement(LINE_CHART_VALUE_X).setText(String.valueOf(i + 1));
					}
				}
				else if(node.attributeValue(TYPE_ATTRIBUTE).equalsIgnoreCase(TYPE_CONTENT_MONTHLY))
				{
					float value;
					// Monthly charts read indices 1 to 12 only, so the yearly value is not
					// plotted, and x is the month short name.
					for(int i = 1; i < 13; i++)
					{
						Element day = item.addElement(DAY_LINE_CHART_ELEMENT);
						value = dispProp.getMonthlyFloatDispUnit(i, 0);
						item.addAttribute(NAME_ATTRIBUTE, Trans.v("Monthly_average") + " - " + dispProp.toString() + " [" + dispProp.getReportUnit() + "]");
						day.addElement(LINE_CHART_VALUE_Y).setText(String.valueOf(value));
						day.addElement(LINE_CHART_VALUE_X).setText(Swinger.getShortMonthName(i));
					}
				}
				else if(node.attributeValue(TYPE_ATTRIBUTE).equalsIgnoreCase(TYPE_CONTENT_DAYLY_MAX))
				{
					// Daily maximum charts use the highest daily values, with x numbered like the
					// daily chart.
					float value[] = dispProp.getHighestDaylyFloatsDisplayUnit();
					for(int i = 0; i < value.length; i++)
					{
						Element day = item.addElement(DAY_LINE_CHART_ELEMENT);
						item.addAttribute(NAME_ATTRIBUTE, Trans.v("Dayly_maximal_value") + " [" + dispProp.getReportUnit() + "]");
						day.addElement(LINE_CHART_VALUE_Y).setText(String.valueOf(value[i]));
						day.addElement(LINE_CHART_VALUE_X).setText(String.valueOf(i + 1));
					}
				}
			}
		}
	}

	/*
	 * Adds all consumers based out of the input definition list
	 */
	private void addConsumers(Element root, Element source)
	{
		// Consumers, producers and components share processComponents and differ only in the
		// element they fill.
		Element consumers = root.addElement(SYSTEM_DEF_CONSUMER_ELEMENT);
		processComponents(source.elementIterator(), consumers);
	}

	/*
	 * Adds all producers based out of the input definition list
	 */
	private void addProducers(Element root, Element source)
	{
		Element producers = root.addElement(SYSTEM_DEF_PRODUCER_ELEMENT);
		processComponents(source.elementIterator(), producers);
	}

	/*
	 * Adds all components based out of the input definition list
	 */
	private void addComponents(Element root, Element source)
	{
		Element producers = root.addElement(SYSTEM_DEF_COMPONENT_ELEMENT);
		processComponents(source.elementIterator(), producers);
	}

	/*
	 * Adds the fluid domains
	 */
	@SuppressWarnings("unchecked")
	private void addFluidDomains(Element root, Element source)
	{
		// The fluid domains element is added even when the variant has no domain list.
		Element domains = root.addElement(SYSTEM_DEF_COMPONENT_FLUID_DOMAINS);
		try
		{
			// Building the variant refreshes the fluid loops before the domain list is read; a
			// failure is logged and the current list is used.
			mData.getVariant().build();
		}
		catch(final Exception e)
		{
			sLog.severe("Error calling variant.build() for Loop-refreshment" + Swinger.getStackTraceString(e));
		}

		ArrayList<FluidDomain> domainList = mData.getVariant().getFluidDomainList();
		if(domainList != null)
		{
			Iterator<FluidDomain> it = domainList.iterator();
			while(it.hasNext())
			{
				Iterator gSit;
				Element fluidDomain;

				// The definition iterator is restarted for each domain so that every domain
				// reports the same property keys.
				gSit = source.elementIterator();
				// A fluid domain element is added for each domain, but it is filled only when the
				// domain's first loop has the name FluidLoop.LOOP_NAME[1]; other domains leave it
				// empty.
				fluidDomain = domains.addElement(FLUID_DOMAIN);
				FluidDomain fd = it.next();
				Fluid fluid = fd.getFluid();
				// Currently only generation of report for fluidloop data
				if(((FluidLoop) fd.getFluidLoops().get(0)).getName().equalsIgnoreCase(FluidLoop.LOOP_NAME[1]))
				{
					try
					{
						// The fluid is brought up to date before its properties are read; a
						// validation failure is logged and reporting goes on.
						fluid.actualise();
					}
					catch(final ValidationUserException e)
					{
						sLog.severe("Can not actualise fluid: " + Swinger.getStackTraceString(e));
					}
					domains.addAttribute(NAME_ATTRIBUTE, Trans.v("FluidLoop"));
					fluidDomain.addAttribute(NAME_ATTRIBUTE, ((FluidLoop) fd.getFluidLoops().get(0)).toString());
					fluidDomain.addAttribute(DESCRIPTION_ATTRIBUTE, "");

					while(gSit.hasNext())
					{
						Element el = null;
						Element parameter = null;
						el = (Element) gSit.next();
						parameter = fluidDomain.addElement(ITEM_ELEMENT);
						// Each definition child's text is a table property key of the fluid; an
						// unknown key leaves an empty item and logs the key.
						TableProperty prop = fluid.getTableProperty(el.getTextTrim());

						if(prop != null)
						{
							parameter.addAttribute(NAME_ATTRIBUTE, prop.toString());
							parameter.addAttribute(UNIT_ATTRIBUTE, prop.getDisplayUnit());
							parameter.addText(prop.getTranslatedValue());
						}
						else
							sLog.info("Fluid Property: " + el.getTextTrim() + " from report configuration is not valid!");
					}
				}
			}
		}
	}

	/*
	 * Adds the line chart results of the result element
	 */
	private void addLineChartResults(Element variantResult, Element resultDefinitionList)
	{}

	/*
	 * Adds the bar chart results of the result element
	 */
	@SuppressWarnings("unchecked")
	private void addBarChartResults(Element variantResult, Element resultDefinitionList)
	{

		ArrayList<DisplayProperty> resultsVariant;
		// Works on a filtered copy of the variant's result list, so the field itself stays
		// unchanged.
		resultsVariant = filterDisplayProperties(mResultSummaryDispProperties);

		Element barChart = variantResult.addElement(BAR_CHART_ELEMENT);
		for(Iterator it = resultDefinitionList.elementIterator(); it.hasNext();)
		{
			Element item = (Element) it.next();
			String view = item.attributeValue(VIEW_ATTRIBUTE);

			// A chart item is added for every definition item even if no property matches, in
			// which case it stays without attributes.
			Element chartItem = barChart.addElement(CHART_ELEMENT);
			// add all result contens to the chart
			for(Iterator it2 = item.elementIterator(); it2.hasNext();)
			{
				Element value = (Element) it2.next();
				boolean itemSet = false;
				for(Iterator<DisplayProperty> it3 = resultsVariant.iterator(); it3.hasNext() && !itemSet;)
				{
					DisplayProperty data = it3.next();
					if(data.getName().equalsIgnoreCase(value.getTextTrim()))
					{
						itemSet = true;
						// leave iteration
						chartItem.addAttribute(NAME_ATTRIBUTE, data.toString() + " [" + data.getShortName() + "]");
						chartItem.addAttribute(ORDER_ATTRIBUTE, item.attributeValue(ORDER_ATTRIBUTE));

						// View "year" starts at index 0, giving the yearly value and twelve
						// months; other views start at 1 and first add a "0" under the month-0
						// label, so both kinds carry thirteen values.
						int counter = 0;
						if(view.equalsIgnoreCase(YEAR_ELEMENT))
						{
							counter = 0;
						}
						else counter = 1;

						if(counter == 1)
						{
							addValueElement(chartItem, Swinger.getShortMonthName(0), data.getTranslatedMonthlyUnit(0), "0");

						}
						for(int i = counter; i <= 12; ++i)
						{
							// Valid time-averaged properties keep the UnitModel value formatted
							// with 0 decimals; other valid ones are rounded, so 1234.6 becomes
							// "1235"; invalid ones are written as "0".
							String outputValue = "" + UnitModel.getInstance().formatValue(data.getMonthlyFloatDispUnit(i, 0), 0);
							if(data.getIsValid() ? data.getTimeAverage() ? true : false : false)
								outputValue = outputValue;
							else outputValue = data.getIsValid() ? "" + Math.round(data.getMonthlyFloatDispUnit(i, 0)) : "0";

							addValueElement(chartItem, Swinger.getShortMonthName(i), data.getTranslatedMonthlyUnit(0), outputValue);
						}
					}
				}

			}
		}
	}

	/**
	 * Like addBarChartResults, but every chart carries paired values for this variant and the
	 * reference variant, with a legend naming the reference side.
	 */
	@SuppressWarnings("unchecked")
	private void addBarChartComparisonResults(Element addResultsIn, Element resultDefinitionList)
	{

		ArrayList<DisplayProperty> resultsVariant, resultsReferenceVariant;

		resultsVariant = filterDisplayProperties(mResultSummaryDispProperties);
		resultsReferenceVariant = filterDisplayProperties(mResultSummaryReferenceDispProperties);

		Element barChart = addResultsIn.addElement(BAR_CHART_ELEMENT);
		DisplayProperty referenceData = null;
		DisplayProperty data = null;
		Element value;
		Iterator<DisplayProperty> it3, it4;

		for(Iterator it = resultDefinitionList.elementIterator(); it.hasNext();)
		{
			Element item = (Element) it.next();
			String view = item.attributeValue(VIEW_ATTRIBUTE);

			Element chartItem = barChart.addElement(CHART_ELEMENT);
			// add all result contents to the chart
			for(Iterator it2 = item.elementIterator(); it2.hasNext();)
			{
				value = (Element) it2.next();
				it3 = resultsVariant.iterator();
				it4 = resultsReferenceVariant.iterator();
				boolean foundData = false;
				boolean foundReferenceData = false;
				// Both lists are searched linearly by case-insensitive name; when either side
				// lacks the property, no values are written and the chart item stays bare.
				while(it3.hasNext() && !foundData)
				{
					data = (DisplayProperty) it3.next();
					if(data.getName().equalsIgnoreCase(value.getTextTrim()))
					{
						foundData = true;
					}
				}
				while(it4.hasNext() && !foundReferenceData)
				{
					referenceData = (DisplayProperty) it4.next();
					if(referenceData.getName().equalsIgnoreCase(value.getTextTrim()))
					{
						foundReferenceData = true;
					}
				}
				if(foundData && foundReferenceData)
				{

					// add Unit as name, not very elegant but ok for the moment...
					chartItem.addAttribute(NAME_ATTRIBUTE, data.toString() + " [" + data.getShortName() + "]");
					chartItem.addAttribute(LEGEND_ATTRIBUTE, Trans.v("Legende") + ": " + Trans.v("Rechts") + "->" + Trans.v("Resultate_der_Referenz-Variante"));
					chartItem.addAttribute(ORDER_ATTRIBUTE, item.attributeValue(ORDER_ATTRIBUTE));

					String outputValue_base;
					String outputValue_reference;

					int counter = 0;
					if(view.equalsIgnoreCase(YEAR_ELEMENT))
					{
						counter = 0;
					}
					else counter = 1;

					// Each index yields two value elements typed base and reference; valid
					// time-averaged data is written unrounded with Float.toString, other valid
					// data rounded, and invalid data as -99999 rather than 0.
					for(int i = counter; i <= 12; ++i)
					{
						if(data.getIsValid() ? data.getTimeAverage() ? true : false : false)
						{
							outputValue_base = Float.toString(data.getMonthlyFloatDispUnit(i, 0));
						}
						else
							outputValue_base = data.getIsValid() ? "" + Math.round(data.getMonthlyFloatDispUnit(i, 0)) : "-99999";
						if(referenceData.getIsValid() ? referenceData.getTimeAverage() ? true : false : false)
						{
							outputValue_reference = Float.toString(referenceData.getMonthlyFloatDispUnit(i, 0));
						}
						else
							outputValue_reference = referenceData.getIsValid() ? "" + Math.round(referenceData.getMonthlyFloatDispUnit(i, 0)) : "-99999";

						addReferenceValueElement(chartItem, Swinger.getShortMonthName(i), data.getTranslatedMonthlyUnit(0), TYPE_CONTENT_BASE_VALUE, outputValue_base);
						addReferenceValueElement(chartItem, Swinger.getShortMonthName(i), referenceData.getTranslatedMonthlyUnit(0), TYPE_CONTENT_REFERENCE_VALUE, outputValue_reference);

					}
				}
			}
		}
	}

	/*
	 * Process a given components list and adds it to the parent element
	 */
	@SuppressWarnings("unchecked")
	private void processComponents(Iterator it, Element parent)
	{
		// For each definition element the name attribute selects the component type; every
		// matching component becomes an item of the parent whose value rows come from the
		// definition's typed children, filtered by component-specific rules.
		while(it.hasNext())
		{
			Element el;
			int componentCnt;
			String componentIndex;

			el = (Element) it.next();

			// The counter restarts for each definition element, numbering the components of one
			// type from 1.
			componentCnt = 1;

			// add all catalog components of that specific Component/CatalogItem-Type (e.g. Collectors)
			for(Iterator it2 = mData.getComponentList(el.attributeValue(NAME_ATTRIBUTE)).iterator(); it2.hasNext(); componentCnt++)
			{
				VariantElement vlmnt = (VariantElement) it2.next();

				// Only photovoltaic, PVT and borehole components supply properties to hide; for
				// the rest the list stays empty.
				List<TableProperty> ignoreProps = new ArrayList<TableProperty>();
				if(vlmnt instanceof Photovoltaic || vlmnt instanceof PVTCollector || vlmnt instanceof Borehole)
					ignoreProps = vlmnt.getTablePropertiesToHideInReport();

				// The identifier is the Trans.v text of the type name plus this number, so the
				// second "Collector" becomes that text followed by "2". The counter also advances
				// for skipped cold water components, so numbers can have gaps.
				componentIndex = Integer.toString(componentCnt);
				// cold water components are not added to the report
				if(!vlmnt.getCatalogVariable().equalsIgnoreCase(ColdWater.class.getSimpleName()))
				{
					// The item name is the Trans.v text of the type name, a space, and the
					// component's Description property.
					Element componentTable = addItemElement(parent, Trans.v(el.attributeValue(NAME_ATTRIBUTE)) + " " + vlmnt.getTableProperty("Description").getTranslatedValue(), null);
					componentTable.addAttribute(IDENTIFIER_ATTRIBUTE, Trans.v(el.attributeValue(NAME_ATTRIBUTE)) + componentIndex);
					Attribute a;
					// The order attribute is cloned because a dom4j attribute belongs to one
					// element, and the definition's own attribute has to stay there.
					if((a = el.attribute(ORDER_ATTRIBUTE)) != null)
						componentTable.add((Attribute) a.clone());

					// The image attribute uses the untranslated type name plus the number, and is
					// only set for photovoltaic components outside inside mode with the generator
					// field enabled and image="yes" in the definition.
					if(vlmnt instanceof Photovoltaic && !PS4Gui.isPolysunInsideMode() && AppearanceFactory.getInstance().getAppearanceCharacteristic().isGeneratorFieldEnabled())
					{
						if(el.attribute(IMAGE_ATTRIBUTE) != null && el.attribute(IMAGE_ATTRIBUTE).getValue().equalsIgnoreCase("yes"))
							// if manufacturer checkbox is checked
							componentTable.addAttribute(IMAGE_ATTRIBUTE, el.attributeValue(NAME_ATTRIBUTE) + componentIndex);
					}
					// The description comes from the building or hot water profile name for
					// demands, is "-" for simple building zones, and is otherwise the catalog
					// property's value when one exists.
					if(vlmnt.getName().equalsIgnoreCase(BuildingDemand.class.getSimpleName()))
						componentTable.addAttribute(DESCRIPTION_ATTRIBUTE, Trans.v(((BuildingDemand) vlmnt).getBuilding().getString("Building.Name")));
					else if(vlmnt.getName().equalsIgnoreCase(HotWaterDemand.class.getSimpleName()))
						componentTable.addAttribute(DESCRIPTION_ATTRIBUTE, Trans.v(((HotWaterDemand) vlmnt).getHotwater().getString("HotWater.Name")));
					else if(vlmnt.getName().equalsIgnoreCase(BuildingZoneEnhanced.class.getSimpleName()))
					{
						if(((BuildingZoneEnhanced) vlmnt).getBuildingModelType().ordinal() == BuildingZoneEnhanced.BuildingModelTypes.Simple.ordinal())
							componentTable.addAttribute(DESCRIPTION_ATTRIBUTE, "-");
						else componentTable.addAttribute(DESCRIPTION_ATTRIBUTE, vlmnt.getTableProperty(vlmnt.getCatalogVariable()).getTranslatedValue());
					}
					else
					{
						if(vlmnt.getTableProperty(vlmnt.getCatalogVariable()) != null)
							componentTable.addAttribute(DESCRIPTION_ATTRIBUTE, vlmnt.getTableProperty(vlmnt.getCatalogVariable()).getTranslatedValue());
					}

					// add all Elements for each catalog component
					Iterator uiListElement = el.elementIterator();
					Element uiElement;
					// The container is reused across rows; each recognised type replaces it or
					// resets its fields before use.
					ReportEntryContainer item = new ReportEntryContainer();

					// Add the table elements into the rows of the components element
					while(uiListElement.hasNext())
					{
						uiElement = (Element) uiListElement.next();

						// Type is TABLE_PROPERTY
						if(uiElement.getTextTrim() != null && uiElement.attribute(TYPE_ATTRIBUTE) != null && uiElement.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(TABLE_PROPERTY_TYPE))
						{
							item = getReportEntryFromTableProperty(el, vlmnt, ignoreProps, uiElement);
						}
						// Type is DISPLAY_PROPERTY
						else if(uiElement.getTextTrim() != null && uiElement.attribute(TYPE_ATTRIBUTE) != null && uiElement.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(DISPLAY_PROPERTY_TYPE))
						{
							item = getReportEntryFromDisplayProperty(vlmnt, uiElement);

						}
						// Type is COMBI_PROPERTY for more special sums (not on variant level)
						else if(uiElement.getTextTrim() != null && uiElement.attribute(TYPE_ATTRIBUTE) != null && uiElement.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(COMBINED_PROPERTY_TYPE))
						{
							item = getCombinedReportEntry(vlmnt, uiElement, el, ignoreProps);
						}
						// Type is DYNAMIC_CASE for special cases
						else if(uiElement.getTextTrim() != null && uiElement.attribute(TYPE_ATTRIBUTE) != null && uiElement.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(DYNAMIC_CASE))
						{
							/*
							 * dynamic case is tricky. If something cant be resolved, just return an empty string
							 * after that cycle
							 */
							item.setReportUnit("");
							item.setReportValue("");
							item.setPropertyKey("");

							if(vlmnt instanceof Pump)
							{
								// evaluate expansion tank model.
								ExpansionTankModel model = ((Pump) vlmnt).getExpansionTankModel();
								if(model != null)
								{
									// Grab all information!
									String key = uiElement.getText();
									// three items : Key, value, unit
									Object value = null;
									// Maps the four expansion vessel keys to the model's
									// properties, so any other key leaves the row empty.
									Map<String, TableProperty> map = new HashMap<>();
									map.put(XT_MIN_OPERATING_PRESSURE, model.getMinOperatingPressure());
									map.put(XT_INSTALLATION_VOLUME, model.getInstallationVolume());
									map.put(XT_NOMINAL_VOLUME, model.getNominalVolume());
									map.put(XT_FILLING_PRESSURE, model.getFillingPressure());
									value = map.get(key);

									if(value != null)
									{
										item.setReportValue(map.get(key).getTranslatedValue());
										item.setReportUnit(map.get(key).getReportUnit());
										// The key "ExpansionVessel.NominalVolume" gives the label
										// Trans.v("ExpansionVessel") + ": " +
										// Trans.v("XT_NominalVolume").
										item.setPropertyKey(Trans.v(EXPANSION_VESSEL) + ": " + Trans.v("XT_" + key.split("\\.")[1]));
									}

								}
							}
							if(vlmnt instanceof Collector)
							{
								// evaluate the aperture area of a single module
								Collector collector = (Collector) vlmnt;

								if(uiElement.getText().equals("ApertureAreaSingle"))
								{

									DisplayProperty value = collector.getDisplayProperty("ApertureAreaDispProp");
									// The single module area is the total aperture area, formatted
									// with 2 decimals and parsed back, divided by NumberOfModules;
									// 12.50 over 5 modules gives 2.5.
									Float singleArea = Float.valueOf(Float.valueOf(value.getTranslatedMonthlyValueWithPrecision(0, 0, 2)) / collector.getFloatBaseUnit("NumberOfModules"));
									item.setReportValue(String.valueOf(singleArea));
									item.setReportUnit(value.getReportUnit());
									item.setPropertyKey(Trans.v("ApertureArea"));
								}

							}

							if(vlmnt instanceof Borehole && uiElement.getText().contains("LayerOfEarth"))
							{
								if(uiElement.getText().contains("LayerOfEarth"))
								{

								}

							}

						}
						// Type is CONTROLLER_property
						else if(uiElement.getTextTrim() != null && uiElement.attribute(TYPE_ATTRIBUTE) != null && uiElement.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(CONTROLLER_PROPERTY_TYPE))
						{
							item.setReportUnit("unit string");
							item.setReportValue("value string");

						}
						else if(uiElement.getTextTrim() != null && uiElement.attribute(TYPE_ATTRIBUTE) != null)
						{
							sLog.info("Wrong report definition configuration for\n ELEMENT ->" + el.attribute(NAME_ATTRIBUTE).getText() + "\n Property -> " + uiElement.attribute(TYPE_ATTRIBUTE).getText());
						}
						else
						{
							sLog.info("Wrong report definition, config item is null");
						}

						// component specific rules decide whether the entry is shown
						boolean exception = true;

						// Components without a rule keep the flag true; the rules select by the
						// component's name.
						if(vlmnt.getName().equalsIgnoreCase(BuildingZoneEnhanced.class.getSimpleName()))
						{
							exception = addBuildingZoneEnhancedExceptions(uiElement, vlmnt);

						}
						else if(vlmnt.getName().equalsIgnoreCase(WWHeatPump.class.getSimpleName()))
						{
							exception = addWWHeatPumpExceptions(uiElement, vlmnt);
						}
						else if(vlmnt.getName().equalsIgnoreCase(Convector.TerminalTypes.FanCoil.name()))
						{
							// If the data came from FanCoil than only if the terminal mode is heating/cooling
							exception = addFanCoilExceptions(uiElement, vlmnt);
						}
						else if(vlmnt.getName().equalsIgnoreCase(Borehole.class.getSimpleName()))
						{
							// If the data came from Borehole than only depending on the data source
							exception = addBoreholeExceptions(uiElement, vlmnt);
						}

						// only add data if the rules allow it and the property is defined for this variant
						if(exception && !item.getReportValue().equalsIgnoreCase("-"))
							addValueElement(componentTable, item.getPropertyKey(), item.getReportUnit(), item.getReportValue());

					}

				}
			}

		}
	}

	/**
	 * Joins several DP or TP children into one row; the child marked label="true" supplies the row
	 * label, and values and units are joined with " / ".
	 */
	private ReportEntryContainer getCombinedReportEntry(VariantElement vm, Element dispProps, Element configItem, List<TableProperty> ignoreProps)
	{
		String SEPARATOR = " / ";
		// Info: Label must be first item in report configs for combined tag!
		String label = "";
		String combinedUnit = "";
		// Lists for reportValue and reportUnit, to skip empty entries when joining
		ArrayList<String> reportValues;
		ArrayList<String> reportUnits;
		reportValues = new ArrayList<String>();
		reportUnits = new ArrayList<String>();

		for(Iterator it = dispProps.elementIterator(); it.hasNext();)
		{
			Element combinedItem = (Element) it.next();

			if(combinedItem.getTextTrim() != null && combinedItem.attribute(TYPE_ATTRIBUTE) != null)
			{
				ReportEntryContainer item = new ReportEntryContainer();
				if(combinedItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(TABLE_PROPERTY_TYPE))
				{
					item = getReportEntryFromTableProperty(configItem, vm, ignoreProps, combinedItem);

				}

				else if(combinedItem.attribute(TYPE_ATTRIBUTE).getText().equalsIgnoreCase(DISPLAY_PROPERTY_TYPE))
				{
					item = getReportEntryFromDisplayProperty(vm, combinedItem);
				}
				// The label is taken from the marked child's property key, which is why that child
				// is expected first.
				if(combinedItem.attribute(IS_LABEL) != null && combinedItem.attribute(IS_LABEL).getText().equalsIgnoreCase("true"))
					label = item.getPropertyKey();

				// only add values that are set
				if(item.getReportValue() != null && item.getReportValue() != "" && item.getReportValue() != "-")
				{
					// A value is collected unless it is null, "" or "-", compared by reference
					// with these literals; a unit is collected only together with its value, so
					// the two lists can differ in length.
					reportValues.add(item.getReportValue());
					if(item.getReportUnit() != null && item.getReportUnit() != "" && item.getReportValue() != "-")
						reportUnits.add(item.getReportUnit());
				}
			}
		}

		ReportEntryContainer item = new ReportEntryContainer();

		// Values "3" and "2.5" with units "m" and "m" give the value "3 / 2.5" and the unit "m /
		// m".
		combinedUnit = StringUtils.join(reportUnits, SEPARATOR);

		item.setPropertyKey(label);
		item.setReportUnit(combinedUnit);
		item.setReportValue(StringUtils.join(reportValues, SEPARATOR));

		return item;

	}

	/**
	 * Creates the report entry of a display property of the given component.
	 */
	private ReportEntryContainer getReportEntryFromDisplayProperty(VariantElement vm, Element uiElement)
	{
		DisplayProperty dispProp;

		ReportEntryContainer item = new ReportEntryContainer();
		// The definition child's trimmed text is the display property name on the component.
		dispProp = vm.getDisplayProperty(uiElement.getTextTrim());
		if(dispProp != null)
		{
			// With no precision attribute, or a non-numeric one, -1 is passed on to the value
			// formatting.
			int precision = -1;
			// add precision from config file (rundungsgenauigkeit)
			Attribute precisionAttribute = uiElement.attribute("precision");
			if(precisionAttribute != null)
				try
				{
					precision = Integer.valueOf(precisionAttribute.getValue().trim());
				}
				catch(NumberFormatException ex)
				{
					// format is not a number, default precision is used
				}
			item.setReportUnit(dispProp.getTranslatedMonthlyUnit(0));
			// Index 0 is used, so the row shows the yearly value.
			item.setReportValue(dispProp.getTranslatedMonthlyValueWithPrecision(0, 0, precision));

			// hide zero values unless the showZero attribute is set
			if(item.getReportValue().trim().equalsIgnoreCase("0") && (uiElement.attribute("showZero") == null || !uiElement.attribute("showZero").getText().equalsIgnoreCase("true")))
				item.setReportValue("-");

			// for display properties there is only a short name
			item.setPropertyKey(dispProp.toString() + (dispProp.getShortName().length() > 0 ? " [" + dispProp.getShortName() + "]" : ""));
		}
		else
		{
			// Unknown properties produce empty fields, which addValueElement drops later.
			sLog.info("Missconfigured ReportItem: " + vm.getName() + "." + uiElement.getTextTrim());

			item.setReportUnit("");
			item.setReportValue("");
			item.setPropertyKey("");
		}
		return item;
	}

	/**
	 * Creates the report entry of a table property of the given component.
	 */
	private ReportEntryContainer getReportEntryFromTableProperty(Element el, VariantElement vm, List<TableProperty> ignoreProps, Element uiElement)
	{
		// Lookup order: the component's own table property, then for building demands the
		// building's property, then for dotted names not ending in "DataSource" a database lookup;
		// only if all fail, the component's string value.
		TableProperty prop, p;
		Iterator it2;
		ReportEntryContainer item = new ReportEntryContainer();

		// The Report config file has to use the Full names and not just short names. So therefore when
		// looking for missconfigurations, also the short name must be checked. This will also catch other
		// missconfigurations like wrong names completely.
		prop = vm.getTableProperty(uiElement.getTextTrim());

		// the properties of a building demand are held by its building
		if(vm.getName().equalsIgnoreCase(BuildingDemand.class.getSimpleName()))
		{
			prop = ((BuildingDemand) vm).getBuilding().getTableProperty(uiElement.getTextTrim());
		}

		// For "(Type)Key.Field" the table is the quoted definition name and the key is the text
		// after ")" in the first segment, so "(Foo)Bar.Baz" looks up key "Bar"; for plain
		// "Table.Key" the table is "'Table'" and the key "Key".
		if(prop == null && (uiElement.getTextTrim().split("[.]").length > 1 && !uiElement.getTextTrim().endsWith("DataSource")))
		{
			// look up the property in the database by table and key
			if(uiElement.getTextTrim().split("[.]")[0].contains(")") && !uiElement.getTextTrim().contains("(Inverter)"))
				prop = HSQLDatabaseConnector.getInstance().getTableProperty("'" + el.attributeValue(NAME_ATTRIBUTE) + "'", uiElement.getTextTrim().split("[.]")[0].split("[)]")[1]);
			else if(uiElement.getTextTrim().contains("(Inverter)"))
			{

				String str = Trans.v(uiElement.getTextTrim().split("[.]")[0]);
				prop = null;
			}
			else
				prop = HSQLDatabaseConnector.getInstance().getTableProperty("'" + uiElement.getTextTrim().split("[.]")[0] + "'", uiElement.getTextTrim().split("[.]")[1]);
		}

		if(prop != null)
		{
			int precision = -1;
			// add precision from config file (rundungsgenauigkeit)
			if(uiElement.attribute(PRECISION_ATTRIBUTE) != null)
				precision = Integer.valueOf(uiElement.attribute(PRECISION_ATTRIBUTE).getText());

			item.setReportUnit(prop.getDisplayUnit());
			item.setReportValue(prop.getTranslatedValue(precision));
			item.setPropertyKey(prop.toString());

			// "-" marks the row as hidden; processComponents drops rows with this value.
			if(ignoreProps.contains(prop))
			{
				item.setReportValue("-");
			}
			// names containing "(" are compared by full name against the ignored properties
			else if(uiElement.getTextTrim().contains("("))
			{
				// Names with "(" are compared by full name against the hidden properties, catching
				// entries found in the database rather than on the component.
				for(it2 = ignoreProps.iterator(); it2.hasNext();)
				{
					p = (TableProperty) it2.next();
					// Use FullName Mapping for comparison!
					if(p.getFullName().equalsIgnoreCase(prop.getFullName()))
					{
						item.setReportValue("-");
						break;
					}
				}
			}
			// the overall orientation is hidden if the per layout orientation is reported
			else if(uiElement.getTextTrim().equals("PvOrientation"))
			{
				// The overall orientation is hidden when the per-layout property
				// "PvOrientation1Tr1" exists and is not itself hidden; inclination follows the
				// same rule below.
				TableProperty temp = vm.getTableProperty("PvOrientation1Tr1");

				if(temp != null)
				{

					if(!ignoreProps.contains(temp))
					{
						item.setReportValue("-");
					}
				}
			}
			else if(uiElement.getTextTrim().equals("PvInclination"))
			{
				TableProperty temp = vm.getTableProperty("PvInclination1Tr1");
				if(temp != null)
				{

					if(!ignoreProps.contains(temp))
					{
						item.setReportValue("-");
					}
				}
			}

		}
		// variant/component does not handle this property itself, try to request in PS4GUI.

		else
		{

			String value = null;

			try
			{
				// Any exception from getString leaves the value null, which empties the row
				// further down.
				value = Trans.v(vm.getString(uiElement.getTextTrim()));
			}
			catch(Exception ex)
			{
				value = null;
			}

			item.setReportValue(value);

			// component is inverter, and it seems that there are more than one. Dont report this Translation
			// if no data is found
			if(uiElement.getTextTrim().contains("(Inverter)"))
			{
				// the inverter number is the last character of its label
				String inverterLabel = Trans.v(uiElement.getTextTrim().split("[.]")[0]);
				// The inverter number is the last character of the label: a label ending in "2"
				// with PvNumberOfLayouts 1 is hidden with "-", while with 2 layouts it is labelled
				// "Inverter 2: " plus the field text. That last character has to be a digit for
				// Integer.valueOf.
				String number = inverterLabel.substring(inverterLabel.length() - 1, inverterLabel.length());
				if(Integer.valueOf(number) <= vm.getInt("PvNumberOfLayouts"))
					item.setPropertyKey(Trans.v("Inverter") + " " + number + ": " + Trans.v(uiElement.getTextTrim().split("[.]")[1]));
				else item.setReportValue("-");
			}
			// data source entries are labeled by their key part
			else if(uiElement.getTextTrim().split("[.]").length > 1 && uiElement.getTextTrim().endsWith("DataSource"))
				item.setPropertyKey(Trans.v(uiElement.getTextTrim().split("[.]")[1]));
			else item.setPropertyKey(Trans.v(uiElement.getTextTrim().split("[.]")[0]));

			// Values taken from getString carry no unit.
			item.setReportUnit("");
			if(item.getReportValue() == null)
			{
				item.setReportUnit("");
				item.setReportValue("");
				item.setPropertyKey("");

				sLog.info("Missconfigured ReportItem: " + vm.getName() + "/" + uiElement.getTextTrim());
			}
		}

		return item;
	}

	/**
	 * Mode 0 always shows the entry; mode 1 hides it when the borehole data comes from an EWS
	 * file; any other mode shows it.
	 */
	private boolean addBoreholeExceptions(Element uiElement, VariantElement vm)
	{
		Borehole bh = (Borehole) vm;

		boolean show = false;
		// 0 fuer shared, 1 for seperated
		int terminalMode = Integer.valueOf(uiElement.attributeValue(TERMINAL_MODE_ATTRIBUTE));
		int terminalModeDataSource = bh.getBoreholeSourceMode().ordinal();

		if(terminalMode == 0)
			show = true;
		else if(terminalMode == 1 && terminalModeDataSource == Borehole.BoreholeDataSource.EWSFile.ordinal())
			show = false;
		else show = true;

		return show;
	}

	/**
	 * Mode 5 always shows the entry and a mode equal to the current operation mode's ordinal shows
	 * it; mode 3 shows it for cooling or heating/cooling, mode 4 for heating or heating/cooling;
	 * anything else hides it.
	 */
	private boolean addWWHeatPumpExceptions(Element uiElement, VariantElement vm)
	{
		WWHeatPump hp = (WWHeatPump) vm;

		boolean show = false;

		int terminalMode = Integer.valueOf(uiElement.attributeValue(TERMINAL_MODE_ATTRIBUTE));
		WWHeatPump.HeatPumpOperationMode terminalModeFanCoil = hp.getOperationMode();

		if(terminalMode == 5)
			show = true;
		else if(terminalMode == terminalModeFanCoil.ordinal())
			show = true;
		else if(terminalMode == 3
			&& (terminalModeFanCoil == WWHeatPump.HeatPumpOperationMode.Cooling || terminalModeFanCoil == WWHeatPump.HeatPumpOperationMode.HeatingCooling))
			show = true;
		else if(terminalMode == 4
			&& (terminalModeFanCoil == WWHeatPump.HeatPumpOperationMode.Heating || terminalModeFanCoil == WWHeatPump.HeatPumpOperationMode.HeatingCooling))
			show = true;

		return show;
	}

	/**
	 * Same rule set as for hot water heat pumps, applied to the convector's fan coil operation
	 * mode.
	 */
	private boolean addFanCoilExceptions(Element uiElement, VariantElement vm)
	{
		Convector fc = (Convector) vm;

		boolean show = false;

		int terminalMode = Integer.valueOf(uiElement.attributeValue(TERMINAL_MODE_ATTRIBUTE));
		Convector.FanCoilOperationMode terminalModeFanCoil = fc.getFanCoilOperationMode();

		if(terminalMode == 5)
			show = true;
		else if(terminalMode == terminalModeFanCoil.ordinal())
			show = true;
		else if(terminalMode == 3
			&& (terminalModeFanCoil == Convector.FanCoilOperationMode.Cooling || terminalModeFanCoil == Convector.FanCoilOperationMode.HeatingCooling))
			show = true;
		else if(terminalMode == 4
			&& (terminalModeFanCoil == Convector.FanCoilOperationMode.Heating || terminalModeFanCoil == Convector.FanCoilOperationMode.HeatingCooling))
			show = true;

		return show;
	}

	/**
	 * An entry counts only if its model attribute is NotSpecified or equals the zone's model type;
	 * a missing model attribute is not allowed, since attributeValue is dereferenced.
	 */
	private boolean addBuildingZoneEnhancedExceptions(Element uiElement, VariantElement vm)
	{
		BuildingZoneEnhanced bze = (BuildingZoneEnhanced) vm;

		boolean show = false;

		// check if complete model is report relevant
		if(uiElement.attributeValue(MODEL_ATTRIBUTE).equalsIgnoreCase(BuildingZoneEnhanced.BuildingModelTypes.NotSpecified.toString()) || uiElement.attributeValue(MODEL_ATTRIBUTE).equalsIgnoreCase(bze.getBuildingModelType().toString()))
		{
			// check actual terminal mode
			int terminalMode = Integer.valueOf(uiElement.attributeValue(TERMINAL_MODE_ATTRIBUTE));
			Convector.FanCoilOperationMode terminalModeFanCoil = bze.getOperationMode();
			// The cooling and heating mode codes are sums of the enum ordinals, so the definition
			// values have to match these sums; mode 4 shows the entry in every operation mode.
			int compareValueHeating = Convector.FanCoilOperationMode.Heating.ordinal() + Convector.FanCoilOperationMode.HeatingCooling.ordinal();
			int compareValueCooling = Convector.FanCoilOperationMode.Cooling.ordinal() + Convector.FanCoilOperationMode.HeatingCooling.ordinal();

			if(terminalMode == 4)
				show = true;
			else if(terminalMode == compareValueCooling && (terminalModeFanCoil == Convector.FanCoilOperationMode.Cooling || terminalModeFanCoil == Convector.FanCoilOperationMode.HeatingCooling))
				show = true;
			else if(terminalMode == compareValueHeating && (terminalModeFanCoil == Convector.FanCoilOperationMode.Heating || terminalModeFanCoil == Convector.FanCoilOperationMode.HeatingCooling))
				show = true;
		}
		return show;
	}

	/*
	 * Adds a table with a row for each configured display property
	 */
	@SuppressWarnings("unchecked")
	private void processTableResults(Iterator lineIt, Element parent, ArrayList<DisplayProperty> resultsVariant)
	{
		// One table element holds a row for each definition line that matches a property; lines
		// without a match add nothing.
		Element row = parent.addElement(TABLE_ELEMENT);

		while(lineIt.hasNext())
		{
			addMonthlyData2Table(row, (Element) lineIt.next(), resultsVariant.iterator(), "");
		}
	}

	@SuppressWarnings("unchecked")
	private void processTableResultsComparison(Iterator lineIt, Element parent, ArrayList<DisplayProperty> resultsVariant, ArrayList<DisplayProperty> resultsReferenceVariant)
	{
		// Both tables get a row for every definition line; reference rows carry the Trans.v text
		// of "Reference" in parentheses after their name.
		Element row = parent.addElement(TABLE_ELEMENT);
		Element referenceRow = parent.addElement(TABLE_ELEMENT);
		Element nextElement = null;
		while(lineIt.hasNext())
		{
			nextElement = (Element) lineIt.next();
			addMonthlyData2Table(row, nextElement, resultsVariant.iterator(), "");
			addMonthlyData2Table(referenceRow, nextElement, resultsReferenceVariant.iterator(), " (" + Trans.v("Reference") + ")");
		}

	}

	@SuppressWarnings("unchecked")
	private void addMonthlyData2Table(Element parent, Element templateElement, Iterator<DisplayProperty> it3, String nameSuffix)
	{
		// Scans the given iterator for the first property whose name (nametype missing, empty or
		// "fullname") or short name (nametype "shortname") equals the template text, ignoring
		// case, and writes one row for it.
		boolean itemSet = false;
		String naming;
		Element row;

		while(it3.hasNext() && !itemSet)
		{
			DisplayProperty data = it3.next();
			itemSet = false;
			naming = templateElement.attributeValue("nametype");

			if(naming == null || naming.trim().equalsIgnoreCase("") || naming.trim().equalsIgnoreCase("fullname"))
			{
				if(data.getName().equalsIgnoreCase(templateElement.getTextTrim()))
				{
					itemSet = true;
				}
			}
			else if(naming.trim().equalsIgnoreCase("shortname"))
			{
				if(data.getShortName().equalsIgnoreCase(templateElement.getTextTrim()))
				{
					itemSet = true;
				}
			}

			if(itemSet)
			{
				// leave iteration
				row = parent.addElement(TABLE_ITEM_ELEMENT);
				row.addAttribute(NAME_ATTRIBUTE, data.toString() + " [" + data.getShortName() + "]" + nameSuffix);
				row.addAttribute(SHORTNAME_ATTRIBUTE, data.getShortName());
				row.addAttribute(UNIT_ATTRIBUTE, data.getTranslatedMonthlyUnit(0));
				row.addAttribute(ORDER_ATTRIBUTE, templateElement.attributeValue(ORDER_ATTRIBUTE));

				// Thirteen children are created, year first and then January to December, each
				// described by its month short name.
				Element rowValues[] = new Element[13];
				rowValues[0] = row.addElement(YEAR_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(0));
				rowValues[1] = row.addElement(JANUAR_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(1));
				rowValues[2] = row.addElement(FEBRUAR_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(2));
				rowValues[3] = row.addElement(MARCH_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(3));
				rowValues[4] = row.addElement(APRIL_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(4));
				rowValues[5] = row.addElement(MAY_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(5));
				rowValues[6] = row.addElement(JUNE_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(6));
				rowValues[7] = row.addElement(JULY_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(7));
				rowValues[8] = row.addElement(AUGUST_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(8));
				rowValues[9] = row.addElement(SEPTEMBER_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(9));
				rowValues[10] = row.addElement(OCTOBER_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(10));
				rowValues[11] = row.addElement(NOVEMBER_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(11));
				rowValues[12] = row.addElement(DECEMBER_ELEMENT).addAttribute(DESCRIPTION_ATTRIBUTE, Swinger.getShortMonthName(12));

				for(int i = 0; i <= 12; ++i)
				{
					String outputValue;

					// Valid time-averaged data uses the translated monthly value; other valid data
					// is rounded, so 12.6 becomes "13"; invalid data becomes "0".
					if(data.getIsValid() ? data.getTimeAverage() ? true : false : false)
					{
						outputValue = data.getTranslatedMonthlyValue(i, 0);
					}
					else
						outputValue = data.getIsValid() ? "" + Math.round(data.getMonthlyFloatDispUnit(i, 0)) : "0";

					rowValues[i].setText(outputValue);
				}
			}
		}
	}

	/*
	 * private methods to add elements to the structure
	 */

	/**
	 * Helper method to add table entries with a precision.
	 */
	private Element addItemElement(Element parent, String attributeName, String value, Attribute precision)
	{
		// Like the plain addItemElement, but the value is first re-formatted by formatPrecision.
		String outputValue;

		outputValue = formatPrecision(value, precision);
		Element element = parent.addElement(ITEM_ELEMENT);
		element.addAttribute(NAME_ATTRIBUTE, attributeName);
		if(outputValue != null && outputValue.length() > 0)
		{
			element.addText(outputValue);
		}

		return element;
	}

	/**
	 * Re-formats the leading number of a value with the given precision and keeps whatever follows
	 * it; without a precision the value is returned unchanged.
	 */
	private String formatPrecision(String value, Attribute precision)
	{
		// add precision from config file (rundungsgenauigkeit)
		String outputValue;
		outputValue = value;

		if(precision != null)
		{
			// Parsing uses the default locale's symbols and stops at the first character that
			// cannot be part of a number; "1,234.56 kWh" parses to 1234.56 and stops before the
			// space.
			DecimalFormat df1 = new DecimalFormat("#,###,###.##");
			ParsePosition pp = new ParsePosition(0);

			Number value2 = df1.parse(outputValue, pp);
			// A value that does not start with a number is returned as is.
			if(value2 == null)
			{
				return outputValue;
			}

			Float result = value2.floatValue();

			// The unit is the unparsed remainder including its leading space, " kWh" in the
			// example, and is appended after the number formatted with precision prec.
			String unit = outputValue.substring(pp.getIndex());

			int prec = -1;
			try
			{
				prec = Integer.valueOf(precision.getValue().trim());

				outputValue = FloatProperty.formatValue(result, prec) + unit;
			}
			catch(final NumberFormatException exc)
			{
				// A non-numeric precision prints the stack trace and leaves the value unformatted.
				exc.printStackTrace();
			}
		}
		return outputValue;
	}

	/**
	 * Helper method to add table entries.
	 */
	private Element addItemElement(Element parent, String attributeName, String value)
	{
		// The item always gets its name attribute; text is added only for a non-null, non-empty
		// value, so keys without data still produce a named empty item.
		String outputValue;

		outputValue = value;

		Element element = parent.addElement(ITEM_ELEMENT);
		element.addAttribute(NAME_ATTRIBUTE, attributeName);
		if(outputValue != null && outputValue.length() > 0)
		{
			element.addText(outputValue);
		}

		return element;
	}

	/**
	 * Helper method to add chart entries
	 */
	private void addValueElement(Element parent, String attributeName, String attributeUnit, String value)
	{
		// Null or empty values add no element at all, which is how unresolved rows disappear from
		// the output.
		String outputValue;
		outputValue = value;

		if(outputValue != null && outputValue.length() > 0)
		{
			Element element = parent.addElement(VALUE_ELEMENT);
			element.addAttribute(NAME_ATTRIBUTE, attributeName);
			element.addAttribute(UNIT_ATTRIBUTE, attributeUnit);
			element.addText(outputValue);
		}
	}

	/**
	 * Helper method to add chart entries
	 */
	private void addReferenceValueElement(Element parent, String attributeName, String attributeUnit, String type, String value)
	{
		// Same as addValueElement with an extra type attribute (base or reference).
		String outputValue;
		outputValue = value;

		if(outputValue != null && outputValue.length() > 0)
		{
			Element element = parent.addElement(VALUE_ELEMENT);
			element.addAttribute(NAME_ATTRIBUTE, attributeName);
			element.addAttribute(UNIT_ATTRIBUTE, attributeUnit);
			element.addAttribute(TYPE_ATTRIBUTE, type);
			element.addText(outputValue);
		}
	}

	/**
	 * Saves the structure files.
	 */
	protected void saveFile()
	{
		// Writes the document pretty-printed in UTF-8; IO errors are printed and not passed on, so
		// callers get no sign of failure.
		try
		{
			OutputFormat format = OutputFormat.createPrettyPrint();

			format.setEncoding(XML_ENCODING_SCHEME);
			// The file name is appended directly to the current reports path, so that path has to
			// end with a separator.
			XMLWriter writer = new XMLWriter(new FileOutputStream(new File(PS4Gui.getPathReportsCurrent() + ReportDataStructure.REPORT_DATA_STRUCTURE_FILE)), format);
			writer.write(reportDataDocument);
			writer.flush();
			writer.close();
		}
		catch(final FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(final UnsupportedEncodingException e)
		{
			e.printStackTrace();

		}
		catch(final IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads a html file in the charset declared inside it.
	 */
	private String readHTMLFromFileWithEncoding(File file)
	{
		// Reads the file twice: once to find a charset declaration and once to read it in that
		// charset, defaulting to UTF-8.
		Scanner sc;
		StringBuilder stringStream = new StringBuilder();
		String newLine = System.getProperty("line.separator");

		String encodingType = "UTF-8";
		try
		{
			// scan for encoding inside file to read the file in the right encoding
			sc = new Scanner(new FileInputStream(file.getAbsolutePath()));
			// Horizon 0 searches the whole file; a quoted declaration such as charset="utf-8"
			// matches only "charset=", splits into one part and keeps the default.
			String charsetDeclaration = sc.findWithinHorizon("charset=[A-Za-z0-9-]*", 0);
			if(charsetDeclaration != null)
			{
				String[] charsetParts = charsetDeclaration.split("=");
				if(charsetParts.length > 1)
					encodingType = charsetParts[1];
			}
			sc.close();

			// Lines are rejoined with the system line separator, which is also added after the
			// last line; a missing file prints its stack trace and gives an empty string.
			sc = new Scanner(new FileInputStream(file.getAbsolutePath()), encodingType);
			while(sc.hasNextLine())
			{
				stringStream.append(sc.nextLine() + newLine);
			}
			sc.close();
		}
		catch(final FileNotFoundException e)
		{
			e.printStackTrace();
		}
		return stringStream.toString();
	}

	/*
	 * Removes the total energy consumption for photovoltaic-only variants.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<DisplayProperty> filterDisplayProperties(ArrayList<DisplayProperty> displayPropList)
	{
		// Returns a copy in which, for photovoltaic-only variants, TotalEnergyConsumption is
		// removed; the given list is not changed.
		ArrayList<DisplayProperty> copyList = new ArrayList<DisplayProperty>();

		copyList.addAll(displayPropList);
		for(DisplayProperty dispProp : displayPropList)
		{
			if(mVariantType.containsPhotovoltaicOnly() && dispProp.getName().equalsIgnoreCase("TotalEnergyConsumption"))
			{
				copyList.remove(dispProp);
			}
		}

		return copyList;
	}

	public void addSIAData(SIA384Data data, Element resultItem) 
	{
		// The block appears only if SIA data exists and is set to be shown, the user setting
		// Wizard.BoreholeEstimationSIA384Compliant equals 1 (default 0) and the definition has a
		// siaResults child with show="all".
		if (data != null
			&& data.getShowSIAEstimationResultsInReport()
			&& PS4Gui.getUserSettings().getInteger("Wizard.BoreholeEstimationSIA384Compliant", 0) == 1
			&& resultItem.element(SIA_RESULTS) != null
			&& resultItem.element(SIA_RESULTS).attributeValue(SHOW_ATTRIBUTE).equalsIgnoreCase(SHOW_ATTRIBUTE_VALUE_ALL))
		{
			// Adds below the first result element of the root, which addVariantResultDefinition
			// creates, so that call has to come first.
			Element element = mRootElement.element(RESULT_ELEMENT);
			Element siaRoot = element.addElement(SIA_RESULTS);
			siaRoot.addAttribute(NAME_ATTRIBUTE, Trans.v("SIA384ReportTitle"));
			{
				// The four groups carry orders 1 to 4; their own items have no text, only value
				// children.
				Element siaSiteItem = addItemElement(siaRoot, Trans.v("SIA384ReportStandort"), null);
				siaSiteItem.addAttribute(ORDER_ATTRIBUTE, "1");
				addPropertyAsValueElemnt(siaSiteItem, data.getLocationName());
				addPropertyAsValueElemnt(siaSiteItem, data.getLocationAltitude());
				addPropertyAsValueElemnt(siaSiteItem, data.getLocationLatitude());
				addPropertyAsValueElemnt(siaSiteItem, data.getLocationLongitude());
				addPropertyAsValueElemnt(siaSiteItem, data.getMeanOutdoorTemperature());
				addPropertyAsValueElemnt(siaSiteItem, data.getGroundTemp());
				
				Element siaGroundItem = addItemElement(siaRoot, Trans.v("W2_SIA384_category_ground_geology"), null);
				siaGroundItem.addAttribute(ORDER_ATTRIBUTE, "2");
				addPropertyAsValueElemnt(siaGroundItem, data.getTemperatureGradient());
				// Earth layers are numbered from 1 in the map's iteration order, each showing
				// thickness, unit and the material name read from the database by the layer's id.
				int ex = 1;
				for(TableProperty layer : data.getEarthLayers().keySet())
				{
					String component = HSQLDatabaseConnector.getInstance().readString("LayerOfEarth.Name", layer.getLong());
					String name = Trans.v("SIA384ReportLayerOfEarth") + " " + ex;
					TableProperty thickness = data.getEarthLayers().get(layer);
					addValueElement(siaGroundItem, name, "", thickness.getTranslatedValue() + " " + thickness.getDisplayUnit() + " / " + Trans.v(component));
					ex++;
				}
				addPropertyAsValueElemnt(siaGroundItem, data.getMeanHeatConductivity());
				addPropertyAsValueElemnt(siaGroundItem, data.getMeanHeatCapacity());
				
				Element siaHpItem = addItemElement(siaRoot, Trans.v("SIA384ReportHeatpump"), null);
				siaHpItem.addAttribute(ORDER_ATTRIBUTE, "3");
				addPropertyAsValueElemnt(siaHpItem, data.getHeatingLoopInletTemperature());
				addPropertyAsValueElemnt(siaHpItem, data.getBuildingDemandUser());
				addPropertyAsValueElemnt(siaHpItem, data.getColdWaterTemp());
				addPropertyAsValueElemnt(siaHpItem, data.getHotwaterTapTemp());
				addPropertyAsValueElemnt(siaHpItem, data.getAddDemandUser());
				addPropertyAsValueElemnt(siaHpItem, data.getHeatPumpName());
				// Heating and cooling power are each reported at the heating point and at the hot
				// water point, with the point text appended to the label.
				addValueElement(siaHpItem, Trans.v("SIA384ReportHpHeatingPowerAt") + " " + data.getHpHeatingPoint(), data.getHpHeatingPowerHeating().getDisplayUnit(), data.getHpHeatingPowerHeating().getTranslatedValue());
				addValueElement(siaHpItem, Trans.v("SIA384ReportHpCoolingPowerAt") + " " + data.getHpHeatingPoint(), data.getHpCoolingPowerHeating().getDisplayUnit(), data.getHpCoolingPowerHeating().getTranslatedValue());
				addValueElement(siaHpItem, Trans.v("SIA384ReportHpHeatingPowerAt") + " " + data.getHpDhwPoint(), data.getHpHeatingPowerHotwater().getDisplayUnit(), data.getHpHeatingPowerHotwater().getTranslatedValue());
				addValueElement(siaHpItem, Trans.v("SIA384ReportHpCoolingPowerAt") + " " + data.getHpDhwPoint(), data.getHpCoolingPowerHotwater().getDisplayUnit(), data.getHpCoolingPowerHotwater().getTranslatedValue());
				addPropertyAsValueElemnt(siaHpItem, data.getCalculatedOpHoursHeatpump());

				Element siaLoopItem = addItemElement(siaRoot, Trans.v("SIA384ReportGroundsourceloop"), null);
				siaLoopItem.addAttribute(ORDER_ATTRIBUTE, "4");
				addValueElement(siaLoopItem, Trans.v("SIA384ReportProbeType"), "", Trans.v(data.getProbeType().getTranslationKey()));
				addValueElement(siaLoopItem, Trans.v("W2_borehole_result_arrangement"), "", Trans.v(data.getResultArrangement().name()));
				// The probe distance only applies when the chosen arrangement has more than one
				// probe.
				if(data.getResultArrangement().getNumberOfProbes() > 1)
				{
					addPropertyAsValueElemnt(siaLoopItem, data.getProbeDistance());
				}
				addPropertyAsValueElemnt(siaLoopItem, data.getDesignTemperature());
				addPropertyAsValueElemnt(siaLoopItem, data.getResultLengthPerProbe());
			}
		}
	}

	/**
	 * The label is the Trans.v text of the property name; a property whose value is empty adds
	 * nothing.
	 */
	private void addPropertyAsValueElemnt(Element parent, TableProperty prop)
	{
		addValueElement(parent, Trans.v(prop.getName()), prop.getDisplayUnit(), prop.getTranslatedValue());
	}
    
}
