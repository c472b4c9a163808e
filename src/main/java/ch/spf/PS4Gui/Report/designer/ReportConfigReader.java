package ch.spf.PS4Gui.Report.designer;

import ch.spf.PS4Component.Borehole;
import ch.spf.PS4Component.SIA384Data;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Variant;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * The purpose of this class is to extract necessary data from the chosen PS4
 * variant and write them tagged in an xml structure
 * 
 * 
 */
public class ReportConfigReader {

	/* ===================================================================================================================================== */
	/* Public Members */
	/* ===================================================================================================================================== */

	/** Version */
	public static final String VERSION = "@(#) $Revision$";
	public static final long serialVersionUID = 42L;

	/* ===================================================================================================================================== */
	/* Private Members */
	/* ===================================================================================================================================== */

	/** Logger */
	private static Logger sLog = Logger.getLogger(ReportConfigReader.class.getName());

	/** Chosen simulation variant */
	private Variant mVariant = null;

	/** Report data structure object, containing the actual data */
	private ReportDataStructure mDataStructure = null;

	/**
	 * XML report config file root element inside the report config file
	 */
	private Element mRoot = null;

	/** Class members for customization of reports */
	private int mReportType = 2;
	/**
	 * "_lang" is replaced by "_" plus the locale language code. For example, under a German locale
	 * "frontpage_lang.html" becomes "frontpage_de.html".
	 */
	private String mCustomFrontpageFileName = "frontpage_lang.html";
	private String mCustomFooterFileName = "footer_lang.html";
	private String mCustomAppendixFileName = "appendix_lang.html";
	private String mCustomDisclaimerFileName = "disclaimer_lang.html";
	/**
	 * These stay null unless the report type is 5 and the localised file exists on disk. Null
	 * means no custom file.
	 */
	private File mFrontpageDataFile = null;
	private File mFooterDataFile = null;
	private File mAppendixDataFile = null;
	private File mDisclaimerDataFile = null;
	
	/** Flag to check if report contain comparison results */
	private boolean mHasComparisonResults = false;
	
	/** Flag to check if report contain EnEV results */
	private boolean mHasEnEVResults = false;

	/* ===================================================================================================================================== */
	/* Constructors */
	/* ===================================================================================================================================== */

	/**
	 * Constructor of ReportConfigReader
	 * 
	 * @param pVariant
	 *            selected variant
	 * @param pReportType
	 *            selected type the user wants to view
	 */
	public ReportConfigReader(Variant pVariant, int pReportType) {
		super();
		mReportType = pReportType;
		mVariant = pVariant;
	}

	/**
	 * Reads and evaluates the selected xml report config file
	 * 
	 * @return true on success otherwise false
	 */
	public boolean readConfigFile() {

		// create xml reader with the SAX implementation
		SAXReader lReader = new SAXReader();
		try {
			/* open and read the xml report config file */
			String lDesignerFileName = "";
			// Types 1 to 5 each select a template. Any other value falls back to the short
			// template, the same as type 2 and the field default.
			switch (mReportType) {
			case 1:
				lDesignerFileName = "ReportConfig_prof.xml";
				break;
			case 2:
				lDesignerFileName = "ReportConfig_short.xml";
				break;
			case 3:
				lDesignerFileName = "ReportConfig_prof_eco.xml";
				break;
			case 4:
				lDesignerFileName = "ReportConfig_comp.xml";
				break;
			case 5:
				lDesignerFileName = "reportConfig.xml";
				break;
			default:
				lDesignerFileName = "ReportConfig_short.xml";
			}

			// The template name is appended with no separator, so the reports path must already
			// end with one. The parsed tree is kept in mRoot and data are written into it.
			mRoot = lReader.read(new File(PS4Gui.getPathReportsCurrent() + lDesignerFileName))
					.getRootElement();

			/* Evaluate the config tag */
			if (!evaluateConfigTag()) {
				// A false result here has already shown the user a warning.
				return false;
			}
				
			//create the data structure before writing the nodes
			VariantDataWrapper mVariantDataWrapper = new VariantDataWrapper(mVariant, mHasComparisonResults, mHasEnEVResults);			
			mDataStructure = new ReportDataStructure(mVariant, mReportType,
					mVariantDataWrapper);
		} catch (DocumentException ex) {
			// Parse failures are logged and returned as false rather than thrown.
			sLog.severe("Failed Reading config file:" + Swinger.getStackTraceString(ex));
			return false;
		}

		/* Point to the necessary xml tag, where data have to be written */
		checkForCustomReportFiles();
		// Any runtime failure while filling the template is logged and returned as false. This
		// includes a missing overview or variant element.
		try {
			// This needs checkForCustomReportFiles to have run first, because the custom file
			// fields are handed on from here.
			pointOverviewData();
		} catch (Exception e) {
			sLog.severe("Failed writing data xml: " + Swinger.getStackTraceString(e));
			return false;
		}
		return true;
	}
	
	/**
	 * Determines if the defined comparison results really exist or not, and their validity
	 * 
	 * @return true on success otherwise false
	 */
	private boolean evaluateConfigTag() {
		Element lConfigElement = 
				mRoot.element(IReportConstants.CONFIG_TAG);
		
		// A template without a config element builds a report with both flags off.
		if (lConfigElement == null) {
			/* Config tag missing. Continue creating report */
			return true;
		}
		
		/* Flag for project containing comparison results */
		if (lConfigElement.element(IReportConstants.HAS_COMPARISON_RES_TAG) != null
				&&	lConfigElement.element(IReportConstants.HAS_COMPARISON_RES_TAG).getText().equals("true")) {
			
			// A comparison report needs a reference variant that differs from the reported one.
			// Either no reference, or one equal to this variant, blocks the report.
			if (mVariant.getProject().getReferenceVariant() == null ||
					(mVariant.getProject().getReferenceVariant().equals(mVariant))) {
				Swinger.showMessage(PS4Gui.getMainframe(),
						Trans.v("ComparisonReport_warning_msg"),
						Trans.v("ComparisonReport_warning_title"),
						JOptionPane.WARNING_MESSAGE);
				// readConfigFile stops here, before the data structure is built.
				return false;
			} else {
				mHasComparisonResults = true;
			}
		}
		
		/* Flag for project including ENEV results */
		if (lConfigElement.element(IReportConstants.HAS_ENEV_RES_TAG) != null 
				&&	lConfigElement.element(IReportConstants.HAS_ENEV_RES_TAG).getText().equals("true")) {
			// This relies on the comparison flag having been evaluated above. The flag is set
			// before the check, but on failure readConfigFile returns false, so it is never passed
			// on.
			mHasEnEVResults = true;
			/* Consistency check. EnEV results can be added only if comaprison results has been previously activated */
			if(!mHasComparisonResults) {
				Swinger.showMessage(PS4Gui.getMainframe(),
						"Comparison results must be activeted for EnEV report.",
						"Report configuration file error",
						JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		return true;
	}

	/**
	 * Method navigates the report data template to the overview root element
	 * <code>IReportConstants.OVERVIEW</code> for writing the data
	 */
	private void pointOverviewData() {

		/* Temporary elements */
		Element lOverview = mRoot.element(IReportConstants.OVERVIEW);
		// Overview and variant are dereferenced directly. If either is missing, a
		// NullPointerException is thrown and caught in readConfigFile.
		Element lVariant = lOverview.element(IReportConstants.OVERVIEW_VARIANT);
		Element lOwner = lVariant.element(IReportConstants.OVERVIEW_REPORT_OWNER);
		Element lLocation = lVariant.element(IReportConstants.OVERVIEW_LOCATION);
		// The remaining lookups may return null when a tag is absent. They are passed on
		// unchanged.
		Element lOverviewResultNode = lOverview.element(IReportConstants.OVERVIEW_RESULTS);
		Element lWeatherNode = lOverview
				.element(IReportConstants.WEATHER_DATA);
		Element lWeatherUserDefinedNode = lOverview
		.element(IReportConstants.WEATHER_DATA_USER_DEFINED);
		Element lSystemDefinition = mRoot.element(IReportConstants.SYSTEM_DEFINITION_TAG);
		Element lVariantResult = mRoot.element(IReportConstants.RESULT_TAG);
		Element lEconomyResult = mRoot.element(IReportConstants.ECONOMY_RESULTS_TAG);

		/* Write necessary data to the template by the data structure */
		mDataStructure.addOverview("ProjectName", "VariantName", lOwner, lLocation,
				lOverviewResultNode, lWeatherNode, lWeatherUserDefinedNode, lEconomyResult);
		mDataStructure.addSystemDefinition(lSystemDefinition);
		mDataStructure.addVariantResultDefinition(lVariantResult);
		// Variant results and comparison results are written into the same result element.
		mDataStructure.addComparisonResultDefintion(lVariantResult);
		mDataStructure.addCustomData(mFrontpageDataFile, mFooterDataFile,
				mAppendixDataFile, mDisclaimerDataFile);

		// Only the first borehole's SIA384Data is reported. With no boreholes, null is passed on.
		SIA384Data lSIA384Data = null;
		if (mVariant.getBoreholes().size() >= 1) {
			lSIA384Data = ((Borehole) mVariant.getBoreholes().get(0))
					.getSIA384Data();
		}
		mDataStructure.addSIAData(lSIA384Data, lVariantResult);
		// The file is written last, after every section has been added to the tree.
		mDataStructure.saveFile();
	}

	/**
	 * Check existence of custom report files. If these files exist, they are
	 * used for generation of the custom report. If these files do not exist,
	 * default files are used.
	 */
	private void checkForCustomReportFiles() {

		/* Custom files are only used by the custom report (type 5) */
		if (mReportType != 5) {
			// Other report types always leave these null, so every withCustom method returns
			// false.
			mFrontpageDataFile = null;
			mFooterDataFile = null;
			mAppendixDataFile = null;
			mDisclaimerDataFile = null;			
			return;
		}

		// This gives, for example, "_de" for a German locale or "_fr" for a French one.
		String lLang = "_" + LocaleSubject.getInstance().getLocale().getLanguage();

		// Each file is checked on its own, so any subset of the four may be present. A file that
		// does not exist leaves its field null.
		mFrontpageDataFile = new File(PS4Gui.getPathReportsCurrent() + File.separatorChar
				+ mCustomFrontpageFileName.replaceAll("_lang", lLang));
		if (!mFrontpageDataFile.exists()) {
			mFrontpageDataFile = null;
		}

		mFooterDataFile = new File(PS4Gui.getPathReportsCurrent() + File.separatorChar
				+ mCustomFooterFileName.replaceAll("_lang", lLang));
		if (!mFooterDataFile.exists()) {
			mFooterDataFile = null;
		}

		mAppendixDataFile = new File(PS4Gui.getPathReportsCurrent() + File.separatorChar
				+ mCustomAppendixFileName.replaceAll("_lang", lLang));
		if (!mAppendixDataFile.exists()) {
			mAppendixDataFile = null;
		}
		
		mDisclaimerDataFile = new File(PS4Gui.getPathReportsCurrent() + File.separatorChar
				+ mCustomDisclaimerFileName.replaceAll("_lang", lLang));
		if (!mDisclaimerDataFile.exists()) {
			mDisclaimerDataFile = null;
		}
	}

	/**
	 * Just a convenience function
	 * 
	 * @return boolean
	 */
	public boolean withCustomFrontpage() {
		// This is true only for report type 5 when the localised file exists.
		return mFrontpageDataFile != null;
	}
	
	/**
	 * Just a convenience function
	 * 
	 * @return boolean
	 */
	public boolean withCustomAppendix() {
		return mAppendixDataFile != null;
	}

	/**
	 * Just a convenience function
	 * 
	 * @return boolean
	 */
	public boolean withCustomDisclaimer() {
		return mDisclaimerDataFile != null;
	}
}
