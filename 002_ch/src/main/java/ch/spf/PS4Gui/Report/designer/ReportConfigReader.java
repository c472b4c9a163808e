package ch.spf.PS4Gui.Report.designer;

import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Variant;

import java.io.File;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Administration of the xml configuration Reports can be dynamically configured
 * by the xml formated file you find in the directory "reports". This reader
 * read the configuration file and gives the information point to the data.xml
 * generator.
 */
public class ReportConfigReader
{
	private static Logger	sLog				= Logger.getLogger("ch.spf.PS4Gui.Report.designer.ReportConfigReader");
	private Variant	mVariant				= null;					//Variant to report to					
	private ReportDataStructure	mDataStructure		= null;					// new raw data xml for the PDF report
	private Element				mRoot				= null;					// xml root								
	/**
	 * Overwritten by the constructor. It only selects which config file is read and whether custom
	 * files are used.
	 */
	private int					mReportType			= 2;					// report type selerion
	private String				mCustomFrontpageFileName	= "frontpage_lang.html";		// file name of custom frontpage
	private String				mCustomFooterFileName		= "footer_lang.html";			// file name of custom footer
	private String				mCustomAppendixFileName		= "appendix_lang.html";			// file name of custom appendix
	private String				mCustomDisclaimerFileName	= "disclaimer_lang.html";			// file name of custom disclaimer
	private File				mFrontpageDataFile=null;			// custom frontpage file
	private File				mFooterDataFile	= null;			// custom footer file
	private File				mAppendixDataFile	= null;			// custom appendix file
	private File				mDisclaimerDataFile	= null;			// custom disclaimer file
	private boolean				mHasComparisonResults = false;		// comparison pages will be printed
	private boolean				mHasEnEVResults = false;			// EnEV result pages will be printed
	public static final String			VERSION 			= "@(#) $Revision$";
	public static final long			serialVersionUID  	= 42L;

	public ReportConfigReader(Variant variant, int reportType)
	{
		mReportType = reportType;
		mVariant = variant;
	}


	/**
	 * read config xml file, set interface data and calls for report data
	 * reader
	 */
	public boolean readConfigFile() // gets the coresponding xml config file
	// according to the reportType
	{
		SAXReader reader = new SAXReader();
		String fileName = "";
		try
		{
			// 1 to 5 select a config file. Any other value falls back to the short report, the
			// same as 2.
			switch (mReportType)
			{
				case 1:
					fileName = "ReportConfig_prof.xml";
					break;
				case 2:
					fileName = "ReportConfig_short.xml";
					break;
				case 3:
					fileName = "ReportConfig_prof_eco.xml";
					break;
				case 4:
					fileName = "ReportConfig_comp.xml";
					break;
				case 5:
					// Only type 5 also looks for custom frontpage, footer, appendix and disclaimer
					// files.
					fileName = "reportConfig.xml";
					break;
				default:
					fileName = "ReportConfig_short.xml"; //set to short report report when no file is given
			}
	
			// do not resolve external entities of the config file
			try
			{
				// External entities and DTD loading are switched off before reading. If the parser
				// rejects a feature, this is only logged and reading goes on with the parser
				// defaults.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}
			catch (SAXException e)
			{
				sLog.warning("Could not disable external entities: " + e.getMessage());
			}

			// take xml structured data to write html
			Document doc = reader.read(new File(PS4Gui.getPathReportsCurrent() + fileName));
			mRoot = doc.getRootElement();
			
			// Returns before the data structure exists. The user has already been shown a warning.
			if( ! evaluateConfigTag() )
				return false ;
			
			//prepare the report data structure class
			VariantDataWrapper wrapper = new VariantDataWrapper(mVariant, mHasComparisonResults, mHasEnEVResults);
			mDataStructure = new ReportDataStructure(mVariant, mReportType, wrapper);
		}
		catch (DocumentException e)
		{
			// A read failure is logged and false is returned, as mRoot and mDataStructure stay
			// null.
			sLog.severe("Failed Reading config file:" + Swinger.getStackTraceString(e));
			return false;
		}
		//check if there is a custom report and set names
		checkForCustomReportFiles();
		pointOverviewData();
		return true;
	}


	/** 
	 * Sets report configuration
	 */
	private boolean evaluateConfigTag( )
	{
		Element configTag = mRoot.element( IReportConstants.CONFIG_TAG );
		
		if( configTag == null )
			return true ;

		// The flag is on only for the exact text "true"; other case or surrounding whitespace
		// leaves it off.
		if( configTag.element( IReportConstants.HAS_COMPARISON_RES_TAG ) != null && configTag.element( IReportConstants.HAS_COMPARISON_RES_TAG ).getText().equals("true") )
		{
			// A comparison needs a reference variant other than the one being reported.
			if(mVariant.getProject().getReferenceVariant() == null || mVariant.getProject().getReferenceVariant().equals(mVariant))
			{
				Swinger.showMessage(	PS4Gui.getMainframe() ,
						Trans.translate("ComparisonReport_warning_msg") ,
						Trans.translate("ComparisonReport_warning_title") ,
						JOptionPane.WARNING_MESSAGE );
				return false;
			}
			mHasComparisonResults = true;
		}

		if( configTag.element( IReportConstants.HAS_ENEV_RES_TAG ) != null && configTag.element( IReportConstants.HAS_ENEV_RES_TAG ).getText().equals("true") )
		{
			mHasEnEVResults = true;
			
			// Relies on the comparison tag being evaluated first.
			if(!mHasComparisonResults) {
				Swinger.showMessage(	PS4Gui.getMainframe() ,
						"Comparison results must be activeted for EnEV report." ,
						"Report configuration file error" ,
						JOptionPane.WARNING_MESSAGE );
				return false;
			}
		}

		return true ;
	}
	
	/**
	 * Point to the right elements in the xmlDocument. This method is called for
	 * read different config informations
	 */
	private void pointOverviewData()
	{
		try
		{
			// A missing node anywhere in this chain throws, which is caught and logged below.
			// Nothing is saved in that case.
			Element overview = mRoot.element(IReportConstants.OVERVIEW); //take overview
			Element overviewVariant = overview.element(IReportConstants.OVERVIEW_VARIANT); //take variant from overview
			Element owner = overviewVariant.element(IReportConstants.OVERVIEW_REPORT_OWNER); //take report owner from overviev variant
			
			Element location = overviewVariant.element(IReportConstants.OVERVIEW_LOCATION); //take location from overviw variant
			Element results = overview.element(IReportConstants.OVERVIEW_RESULTS); //take Result Summary from overviw
			Element element = overview.element(IReportConstants.WEATHER_DATA); //take element from overview
			Element elementSd = overview.element(IReportConstants.WEATHER_DATA_USER_DEFINED);
			Element systemDefinition = mRoot.element(IReportConstants.SYSTEM_DEFINITION_TAG); //take system definition
			Element resultDefinition = mRoot.element(IReportConstants.RESULT_TAG);
			Element economyResultsDefintion = mRoot.element(IReportConstants.ECONOMY_RESULTS_TAG);

			//Use the pointed elements for the raw data xml writer
			mDataStructure.addOverview(	"ProjectName",
										"VariantName", //give variantname is static string
										owner,
										location,
										results,
										element,
										elementSd,
										economyResultsDefintion);
			
			mDataStructure.addSystemDefinition(systemDefinition);
			mDataStructure.addVariantResultDefinition(resultDefinition);
			mDataStructure.addComparisonResultDefintion(resultDefinition); //use same result definition for comparisson
				
			mDataStructure.addCustomData(	mFrontpageDataFile,
											mFooterDataFile,
											mAppendixDataFile,
											mDisclaimerDataFile);
			// Saved last, once all sections have been added.
			mDataStructure.saveFile(); // save structure to XML
		}
		catch(Exception e)
		{
			e.printStackTrace();
			sLog.severe("Failed writing data xml: " + Swinger.getStackTraceString(e));
		}
	}
	/*
	 * add additional html files to the configured report
	 */
	private void checkForCustomReportFiles()
	{
		// Other report types never use custom files, so fields are reset to null.
		if(mReportType != 5)
		{
			mFrontpageDataFile = null;
			mFooterDataFile = null;
			mAppendixDataFile = null;
			mDisclaimerDataFile = null;
			return;
		}
		// For example, language "de" turns "frontpage_lang.html" into "frontpage_de.html". A file
		// that does not exist leaves its field null.
		String lang = "_"+LocaleSubject.getInstance().getLocale().getLanguage();
		mFrontpageDataFile = new File(PS4Gui.getPathReportsCurrent()+File.separatorChar+mCustomFrontpageFileName.replaceAll("_lang", lang));
		if(!mFrontpageDataFile.exists())
			mFrontpageDataFile = null;
		mFooterDataFile = new File(PS4Gui.getPathReportsCurrent() + File.separatorChar +mCustomFooterFileName.replaceAll("_lang", lang));
		if(!mFooterDataFile.exists())
			mFooterDataFile = null;
		mAppendixDataFile = new File(PS4Gui.getPathReportsCurrent()+ File.separatorChar +mCustomAppendixFileName.replaceAll("_lang", lang));
		if(!mAppendixDataFile.exists())
			mAppendixDataFile = null;
		mDisclaimerDataFile = new File(PS4Gui.getPathReportsCurrent()+ File.separatorChar +mCustomDisclaimerFileName.replaceAll("_lang", lang));
		if(!mDisclaimerDataFile.exists())
			mDisclaimerDataFile = null;
		
	}
	
	/**
	 * These reflect the state after readConfigFile. They are true only for report type 5 when the
	 * file exists.
	 */
	public boolean withCustomFrontpage()
	{
		return mFrontpageDataFile != null;
	}
	
	public boolean withCustomAppendix()
	{
		return mAppendixDataFile != null;
	}
	
	public boolean withCustomDisclaimer()
	{
		return mDisclaimerDataFile != null;
	}
}
