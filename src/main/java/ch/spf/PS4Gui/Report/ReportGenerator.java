package ch.spf.PS4Gui.Report;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Report.designer.ReportConfigReader;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.TemplateFileChooser;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.util.fileHandling.FileUtils;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfEncryptor;
import com.lowagie.text.pdf.PdfReader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.SwingWorker;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.OdaDataSourceHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.StructureFactory;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.HideRule;
import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.PrototypicalNodeFactory;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.nodes.TagNode;
import org.htmlparser.tags.CompositeTag;
import org.htmlparser.tags.ParagraphTag;
import org.htmlparser.util.NodeIterator;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.htmlparser.util.SimpleNodeIterator;
import org.mozilla.javascript.Context;

/**
 * This class covers all steps for generating report output files. It can generate the XML data file
 * that can be used by the BIRT report engine to generate report files out of it. The class also implements
 * the required method calls to start the BIRT report generator. The final steps of report generation are
 * definition of a report design and data file, as well as a target format (PDF, DOCT, HTML).
 */
public class ReportGenerator {

	static final String VERSION = "@(#) $Revision$";
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Report.ReportGenerator");

	// Constant tags used for the report XML file
	private final static String ROOT_ELEMENT = "report";
	private final static String MASTER_PAGE = "masterPage";
	private final static String FOOTER_INFO = "footerInfo";
	private final static String HEADER_INFO = "headerInfo";
	private final static String SECTION_ELEMENT = "section";
	private final static String XML_ENCODING_SCHEME = "UTF-8";
	private final static String PDF_ENCRYPT_PWD = "<PDF_OWNER_PASSWORD>";

	//Report names and number references for the reports
	public final static int REPORT_UNDEFINED_TYPE = -1;
	/**
	 * These type codes drive the switches in startRendering and pick the design and data files.
	 */
	public final static int REPORT_OLDSCHOOL_TYPE = 0;
	public final static int REPORT_PROFESSIONAL_TYPE = 1;
	public final static int REPORT_SHORT_TYPE = 2;
	public final static int REPORT_PROFESSIONAL_ECONOMY_TYPE = 3;
	public final static int REPORT_COMPARISON_TYPE = 4;
	public final static int REPORT_CUSTOM_TYPE = 5;

	//Definition of the custom reports directory name
	public final static String REPORT_CUSTOM_DIR_PREFIX_OLD = "Custom_";
	public final static String REPORT_CUSTOM_DIR_PREFIX = "CUSTOM_";
	public final static String REPORT_CUSTOM_DIR_CONFIGFILE = "config.properties";

	//Report names for PS4Report and Polysun Professional Report
	private static final String REPORT_DATA_FILE_OUTPUT_NAME_OLD_SCHOOL = "ReportData.xml";
	private static final String REPORT_DATA_FILE_OUTPUT_NAME_NEW_SCHOOL = "ReportDataStructure.xml";
	//Report names for new PSO externals
	private static final String REPORT_DATA_FILE_PSO_FRONTEND =  "frontendData.xml";
	private static final String REPORT_DATA_FILE_PSO_BACKEND =  "backendData.xml";

	//Report names for the OS-Report
	private static final String OLDSCHOOL_DESIGN_FILE = "PS4Report.rptdesign";

	//Report names for the Short Report
	private static final String SHORT_REPORT_DESIGN = "ShortReport.rptdesign";

	// Report names for Polysun Professional
	private static final String PROFESSIONAL_REPORT_DESIGN = "ProfessionalReport.rptdesign";
	// Report names for Polysun Professional Economy
	private static final String PROFESSIONAL_ECONOMY_REPORT_DESIGN = "EconomyReport.rptdesign";
	//Report names for comparison report
	private static final String COMPARISON_REPORT_DESIGN = "ComparisonReport.rptdesign";

	//Report name for custom reports (uses new Geninfo method)
	private static final String CUSTOM_REPORT_DESIGN = "report.rptdesign";

	//Home folder of the BIRT engine
	public static final String REPORT_ENGINE_HOME = PS4Gui.getPathData() + "BIRT_Engine";

	//Report objects
	public OutputFormatType mOutputFormat = null;
	/**
	 * Shared by the cancel action and the background worker, and replaced on every render.
	 */
	private IRunAndRenderTask mTask = null;
	private IReportEngine mEngine = null;
	private IReportRunnable mDesign = null;
	private String mReportFilePath = "";
	private int mReportType = REPORT_OLDSCHOOL_TYPE;

	//Config reader for the custom report generation
	private ReportConfigReader mConfigReader = null;

	/**
	 * Holds the rendered bytes between the engine run and the write in done(). It is reset to null
	 * afterwards.
	 */
	private ByteArrayOutputStream mReportOutputStream = null;

	/**
	 * Constructor protected within the same package, to be used with an existing BIRT Engine from the ReportEngine.
	 * @param aEngine the report engine to render report files
	 */
	protected ReportGenerator(IReportEngine aEngine) {

		// The engine is passed in and shared, and this class never shuts it down.
		this.mEngine = aEngine;
	}

	/**
	 * Generates a XML data file containing the possible information for a custom report.
	 * The information contained depends strongly on the generation config file from the user.
	 *
	 * @param var The simulation variant to generate the XML file
	 * @param aReportType Report type mainly to choose which config wizzard
	 * @param aCfgPath where the config file for custom reports are stored
	 * @return <code>true</code>, if correly generated, otherwise <code>false</code>
	 */
	public boolean generateXMLData(Variant var, int aReportType, String aCfgPath) {

		PS4Gui.setReportConfigPath(aCfgPath);
		// The type chosen here decides, in startRendering, the design file, the data file and
		// whether the frontpage and appendix stay visible.
		mReportType = aReportType;
		this.mConfigReader = new ReportConfigReader(var, mReportType);
		return mConfigReader.readConfigFile();
	}

	/**
	 * Generates a XML data file containing all the possible information required to generate all sorts of reports.
	 * The information contained depends strongly on the document type desired.
	 *
	 * @param var The simulation variant to generate the XML file
	 * @param aWithDefinition Description, yes or no?
	 * @param aWithResult Result, yes or no?
	 * @param aWithEnergy Energy, yes or no?
	 * @param aWithEco Economy, yes or no?
	 */
	public void generateXMLData(Variant var, boolean aWithDefinition, boolean aWithResult, boolean aWithEnergy, boolean aWithEco) {

		// Resets the type so that startRendering picks the PS4Report design and the ReportData.xml
		// data file for this data.
		mReportType = REPORT_OLDSCHOOL_TYPE;

		//Create a new XML document and the according tags
		Document document = DocumentHelper.createDocument();

		Element root = document.addElement(ROOT_ELEMENT);
		root.addComment("XML data for PS-Reports - Polysun");

		Element masterPage = root.addElement(MASTER_PAGE);

		// Footer information. Same for all sections (Disclaimer)
		Element footerInfo = masterPage.addElement(FOOTER_INFO);
		footerInfo.addCDATA(Trans.v(AppearanceFactory.getInstance().getAppearanceCharacteristic().getReportDisclaimerKey()));


		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy / HH:mm:ss", Locale.getDefault());

		// Header information. Same for all sections (Version + Date)
		Element headerInfo = masterPage.addElement(HEADER_INFO);
		// The header reads "V", then the application version, then " / ", then the generation time
		// in the pattern above.
		headerInfo.addCDATA("V" + PS4Gui.getApplicationNameVersion(false, false, true) + " / " + df.format(new Date(System.currentTimeMillis())));


		//Create the overview XML branch
		root.addAttribute("name", Trans.v("Uebersichts-Report"));
		// The overview, definition and result sections are always added in this order and get the
		// flags themselves; only the energy and economy sections are left out when their flag is
		// false.
		Element overviewSection = root.addElement(SECTION_ELEMENT);

		new XmlOverviewModel(overviewSection, var, aWithDefinition, aWithResult, aWithEnergy, aWithEco);

		//Create the definition XML branch
		Element definitionSection = root.addElement(SECTION_ELEMENT);
		new XmlDefinitionModel(definitionSection, var, aWithDefinition);

		//Create the result XML branch
		Element resultSection = root.addElement(SECTION_ELEMENT);
		new XmlResultModel(resultSection, var, aWithResult);

		if (aWithEnergy) {
			Element energySection = root.addElement(SECTION_ELEMENT);
			new XmlEnergyModel(energySection, var);
		}

		if (aWithEco) {
			Element economySection = root.addElement(SECTION_ELEMENT);
			new XmlEcoModel(economySection, var);
		}

		try {
			OutputFormat outputFormat = OutputFormat.createPrettyPrint();
			outputFormat.setEncoding(XML_ENCODING_SCHEME);
			// The path must match the FILELIST that startRendering sets for the old-school type.
			// Write failures are only printed, and the caller is not told.
			XMLWriter writer = new XMLWriter(new FileOutputStream(new File(PS4Gui.getPathReportsCurrent() + REPORT_DATA_FILE_OUTPUT_NAME_OLD_SCHOOL)), outputFormat);
			writer.write(document);
			writer.flush();
			writer.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}

	}

	/**
	 * Defines the file path where to store the output document.
	 *
	 * @param aOutputFormat format to use for the output
	 * @param aPathName full path name (directories+file name) for the output file
	 * @return <code>true</code> (always)
	 */
	public boolean defineReportFile(OutputFormatType aOutputFormat, String aPathName) {

		this.mOutputFormat = aOutputFormat;
		mReportFilePath = aPathName;
		return true;
	}

	/**
	 * Defines the file path where to store the output document.
	 *
	 * @param aOutputFormat format to use for the output
	 * @return <code>true</code> if everything was ok, <code>false</code> if the user canceled the dialog
	 */
	public boolean defineReportFile(OutputFormatType aOutputFormat) {

		this.mOutputFormat = aOutputFormat;
		String lPath = "";
		boolean lSource = false;
		boolean lCancelFlag = false;

		// Try to store as temporary file
		try {
			String filePrefix = "";
			if (PS4Gui.getUserVersions().contains(Version.SPF))
				filePrefix = "Polysun";
			else
				filePrefix = PS4Gui.getUserVersions().toArray()[0].toString();
			// createTempFile needs a prefix of at least three characters, and the else branch
			// needs a non-empty user version set.
			File tmpFile = File.createTempFile(filePrefix, this.mOutputFormat.getFileEnding());
			mReportFilePath = tmpFile.getAbsolutePath();
			lSource = true;
		} catch (IOException e) {
			sLog.severe("Create temp file failed:" + Swinger.getStackTraceString(e));
			lSource = false;
		}

		// If temporary store failed, open report-save dialog.
		if (!lSource) {
			// Get path of system settings
			String lDir = PS4Gui.getSystemSettings().getPath("Report.savePath", "c:\\");

			// Add file chooser filter
			TemplateFileChooser fc = new TemplateFileChooser(this.mOutputFormat.getFileChooserFilter(), new File(lDir));

			// Open file chooser dialog.
			if (fc.showSaveDialog(PS4Gui.getMainframe()) == JFileChooser.APPROVE_OPTION) {
				// Remember last saving directory in settings for next open of dialog.
				PS4Gui.getSystemSettings().setPath("Report.savePath", fc.getSelectedFile().getParent());

				// Get path name as String.
				lPath = fc.getSelectedFile().getAbsolutePath();

				//If file already exist and is opened by other program, add actual time to the user selected
				//string to avoid conflict with the other applicaiton
				if (fc.getSelectedFile().exists()) {
					if (!fc.getSelectedFile().canWrite()) {
						// Example: "out.pdf" turns into "out.pdf(123)". It then no longer ends
						// with ".pdf", so the ending is added again, giving "out.pdf(123).pdf".
						lPath = lPath + "(" + System.currentTimeMillis() + ")";
					}
				}

				// Add file-ending if user not has done this in dialog.
				if (!lPath.toLowerCase().endsWith(this.mOutputFormat.getFileEnding())) {
					// The comparison lower-cases the path, so "OUT.PDF" already counts as having
					// the ".pdf" ending.
					lPath += this.mOutputFormat.getFileEnding();
				}
				fc.approveSelection();
				fc.setVisible(false);
			} else {
				lCancelFlag = true;
			}
			// On cancel this stores an empty path.
			mReportFilePath = lPath;
		}

		// False only when the save dialog was cancelled. A successful temp file always gives true.
		return !lCancelFlag;
	}

	/**
	 * Starts the rendering task and creates the specified file object. This method will utilize the SwingWorker class to allow multithreaded use of BIRT engine tasks.
	 * @param aImageData A container class to store possible image representations from the charts
	 * @throws EngineException If any engine exception occurs in the run process, mainly linked to the data read in the report data file
	 */
	public void startRendering(ReportImagesContainer aImageData) throws EngineException {

		// No latch, so the caller cannot wait for the background rendering to finish.
		startRendering(aImageData, null);
	}

	/**
	 * Starts the rendering task and creates the specified file object. This method will utilize the SwingWorker class to allow multithreaded use of BIRT engine tasks.
	 * @param aImageData A container class to store possible image representations from the charts
	 * @param aBarrier CountDownLatch to finish facility or null
	 * @throws EngineException if any engine exception occurs in the run process, mainly linked to the data read in the report data file
	 */
	public void startRendering(ReportImagesContainer aImageData, final CountDownLatch aBarrier) throws EngineException {

		//Construct the design file path in the current reports directory
		String lReportFile = PS4Gui.getPathReportsCurrent() + File.separator;

		try {

			//Get the report context. Use to pass objects like bitmaps to report designs...
			HashMap lContext = mEngine.getConfig().getAppContext();

			//Map the variant image into the report context.
			lContext.put("variantImage", aImageData.getVariantImage());

			//Map the reference variant image into the report context.
			lContext.put("refVariantImage", aImageData.getRefVariantImage());

			//Map the map image into the report context.
			lContext.put("mapImage", aImageData.getMapImage());

			//Map the energy chart image into the report context.
			lContext.put("energyImage", aImageData.getEnergyImage());

			//Map the horizon chart image into the report context.
			lContext.put("horizonImage", aImageData.getHorizonImage());

			//Map the company logo image into the report context.
			lContext.put("companyLogoImage", aImageData.getCompanyLogoImage());

			//Map the version image into the report context.
			lContext.put("versionImage", aImageData.getVersionImage());

			//Map the property image into the report context.
			lContext.put("propertyImage", aImageData.getPropertyImage());

			//Map the PV Generator field images into the report context.
			for(String lKey : aImageData.getPvGeneratorFieldImages().keySet())
				lContext.put(lKey, aImageData.getPvGeneratorFieldImages().get(lKey));

			//used to avoid XML data source not reading whole input stream
			lContext.put("org.eclipse.birt.report.data.oda.xml.closeInputStream", new Boolean(true));

			//Get the design file according to selected report
			try {
				// Unknown type codes fall back to the old-school design.
				switch (mReportType) {
				case REPORT_OLDSCHOOL_TYPE:
					lReportFile += OLDSCHOOL_DESIGN_FILE;
					break;
				case REPORT_PROFESSIONAL_TYPE:
					lReportFile += PROFESSIONAL_REPORT_DESIGN;
					break;
				case REPORT_SHORT_TYPE:
					lReportFile += SHORT_REPORT_DESIGN;
					break;
				case REPORT_PROFESSIONAL_ECONOMY_TYPE:
					lReportFile += PROFESSIONAL_ECONOMY_REPORT_DESIGN;
					break;
				case REPORT_COMPARISON_TYPE:
					lReportFile += COMPARISON_REPORT_DESIGN;
					break;
				case REPORT_CUSTOM_TYPE:
					lReportFile += CUSTOM_REPORT_DESIGN;
					break;
				default:
					lReportFile += OLDSCHOOL_DESIGN_FILE;
					break;
				}
			} catch (Exception e) {
				sLog.severe("File " + lReportFile + " not found: " + Swinger.getStackTraceString(e));
				Swinger.showErrorMessage(null, Trans.v("Datei_nicht_gefunden"), Trans.v("Die_Datei_#1_ist_nicht_vorhanden_oder_korrupt.").replaceAll("#1", lReportFile), Trans.v("Bitte_wenden_Sie_sich_an_Ihren_Supportpartner."), "##5789");
				throw new EngineException("File " + lReportFile + " not found");
			}

			// Define the design file which holds the design image and
			// parameters
			mDesign = mEngine.openReportDesign(lReportFile);

			try {

				//Get the design file handle to set the path of the xml files used for data source
				ReportDesignHandle lDesignHandle = (ReportDesignHandle) mDesign.getDesignHandle();

				// Open data source element of the design to change the
				// xml file path to the place where it is actually located
				SlotHandle lDataSources = lDesignHandle.getDataSources();
				// Names are compared ignoring case. A data source missing from the design is
				// skipped without error.
				OdaDataSourceHandle lElement = getDataSourceHandleByName(lDataSources, "ReportDataStructure");
				if (lElement != null) {
					// The file name must match the one the chosen generateXMLData overload wrote:
					// ReportData.xml for old-school, ReportDataStructure.xml for the others.
					switch (mReportType) {
					case REPORT_OLDSCHOOL_TYPE:
						lElement.setProperty("FILELIST", PS4Gui.getPathReportsCurrent() + REPORT_DATA_FILE_OUTPUT_NAME_OLD_SCHOOL);
						break;
					case REPORT_PROFESSIONAL_TYPE:
					case REPORT_SHORT_TYPE:
					case REPORT_PROFESSIONAL_ECONOMY_TYPE:
					case REPORT_CUSTOM_TYPE:
						lElement.setProperty("FILELIST", PS4Gui.getPathReportsCurrent() + REPORT_DATA_FILE_OUTPUT_NAME_NEW_SCHOOL);
						break;
					case REPORT_COMPARISON_TYPE:
						lElement.setProperty("FILELIST", PS4Gui.getPathReportsCurrent() + REPORT_DATA_FILE_OUTPUT_NAME_NEW_SCHOOL);
						break;
					default:
						lElement.setProperty("FILELIST", PS4Gui.getPathReportsCurrent() + REPORT_DATA_FILE_OUTPUT_NAME_OLD_SCHOOL);
						break;
					}
				}

				//Resolve file path and name for the new PSO files. The frontend (usually obtained by the variant) and
				//the backend data (mainly bid details)
				lElement = getDataSourceHandleByName(lDataSources, "FrontendData");
				if (lElement != null)
					lElement.setProperty("FILELIST", PS4Gui.getPathReportsCurrent() + REPORT_DATA_FILE_PSO_FRONTEND);

				lElement = getDataSourceHandleByName(lDataSources, "BackendData");
				if (lElement != null)
					lElement.setProperty("FILELIST", PS4Gui.getPathReportsCurrent() + REPORT_DATA_FILE_PSO_BACKEND);

				//Resolve the translation files for this report
				lElement = getDataSourceHandleByName(lDataSources, "Translations");
				if (lElement != null)
					lElement.setProperty("HOME", PS4Gui.getPathReportsCurrent());


				// Hide inactive report pages
				HideRule lRule = StructureFactory.createHideRule();
				// Format "all" with expression "true" hides the element in every output format.
				// The same rule object is added to both the frontpage and the appendix.
				lRule.setFormat("all");
				lRule.setExpression("true");

				// If a custom frontpage is to be generated, dont hide it
				if (!((mReportType == REPORT_CUSTOM_TYPE) && (mConfigReader.withCustomFrontpage()))) {
					if (lDesignHandle.findElement("Frontpage") != null) {
						lDesignHandle.findElement("Frontpage").getPropertyHandle("visibility").addItem(lRule);
					}
				}

				// If a custom appendix is to be generated, dont hide it
				if (!((mReportType == REPORT_CUSTOM_TYPE) && (mConfigReader.withCustomAppendix()))) {
					// Hide Appendix page
					DesignElementHandle appendix = lDesignHandle.findElement("Appendix");
					if (appendix != null) {
						appendix.getPropertyHandle("visibility").addItem(lRule);
					}

				}

				// ------------------------------------------
				//
				//
				// Specifications for Master Page Styles
				//
				// ------------------------------------------
				DesignElementHandle masterPage = lDesignHandle.getMasterPages().get(0);

				// Set the water mark
				masterPage.setProperty("backgroundAttachment", "fixed");
				// The watermark is placed on the first master page only.
				masterPage.setProperty("backgroundImage", AppearanceFactory.getInstance().getAppearanceCharacteristic().getReportWaterMark());
				masterPage.setProperty("backgroundPositionX", "left");
				masterPage.setProperty("backgroundPositionY", "center");
				masterPage.setProperty("backgroundRepeat", "no-repeat");

				// Block the GUI while generating, the action cancels the running task
				if (PS4Gui.getMainframe() != null) {
					// mTask is read when the action fires, not when it is registered, so the
					// action cancels the task created below.
					PS4Gui.getMainframe().setInProgress(true, Trans.v("Report_wird_erstellt..."), 0, 0, new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent aEvent) {
							PS4Gui.getMainframe().setInProgress(false, "", 0, 0, null);
							mTask.cancel();
							mTask.close();
						}
					});
				}

				// Start the BIRT engine task to run the report, mainly a loop procedure to read the data file
				mTask = mEngine.createRunAndRenderTask(mDesign);
				// Continue on errors
				mTask.setErrorHandlingOption(0);

				//Create the report output stream
				mReportOutputStream = new ByteArrayOutputStream();

				// Configure the actual rendering process
				RenderOption lOption = new PDFRenderOption();
				// Output goes to memory first. The report file is written only in done() and only
				// when the run was not cancelled, so a cancelled run leaves nothing at
				// mReportFilePath.
				lOption.setOutputStream(mReportOutputStream);
				// PDFRenderOption is used for every format. The actual format comes from
				// mOutputFormat.
				lOption.setOutputFormat(mOutputFormat.getType());

				mTask.setRenderOption(lOption);

				// doInBackground runs the engine off the event thread. done() runs on the event
				// thread after it, on success, error and cancel alike.
				new SwingWorker<Object, Void>() {

					private volatile boolean mFailed = false;

					@Override
					public Object doInBackground() {

						// Rhino contexts are bound to the current thread, so the worker thread
						// enters its own context and must exit it in the finally block.
						Context.enter();

						try {
							// The main generation of the file happens in the following call
							mTask.run();
							mTask.close();

						} catch (EngineException e) {
							sLog.severe("Engine Exception occured while running report task: " + Swinger.getStackTraceString(e));
							mFailed = true;
							PS4Gui.getMainframe().setInProgress(false, "", 0, 0, null);
							return null;
						} finally {
							Context.exit();
						}

						return null;
					}

					@Override
					public void done() {

						// Finalize report generation process, release the blocked GUI
						if (PS4Gui.getMainframe() != null)
							PS4Gui.getMainframe().setInProgress(false, "", 0, 0, null);

						//If the operation was not cancelled, open the file with the default application
						try {
							// done() also runs after a cancel. The flag check keeps a cancelled
							// run from writing or opening a file.
							if (!mTask.getCancelFlag() && !mFailed) {

								// Write the actual byte array to the final report file
								FileOutputStream lFos = new FileOutputStream(mReportFilePath);
								lFos.write(mReportOutputStream.toByteArray());
								lFos.flush();
								lFos.close();
								mReportOutputStream.close();

								//Encrypt PDF in order to forbid changes, similar to text and worksheets.
								File encryptedPdf = File.createTempFile("report_encrypted_", ".pdf");
								// Only PDF output is encrypted, and only Word output goes through
								// the HTML correction.
								if (mOutputFormat.ordinal() == OutputFormatType.OUTPUT_PDF.ordinal()) {
									try {
										// 2068: printing and copying allowed
										PdfEncryptor.encrypt(new PdfReader(mReportFilePath), new FileOutputStream(encryptedPdf), null, PDF_ENCRYPT_PWD.getBytes(), 2068, false);
										// The encrypted copy replaces the plain file under the
										// same path, so the file opened below is the protected
										// one.
										File pdf = new File(mReportFilePath);
										pdf.delete();
										FileUtils.move(encryptedPdf, pdf);
									} catch (DocumentException e) {
										sLog.severe("Could not encrypt pdf: " + Swinger.getStackTraceString(e));
									}
								} else if (mOutputFormat.ordinal() == OutputFormatType.OUTPUT_WORD.ordinal()) {
									// For word (HTML) we have to correct some of the rendered HTML-Tags
									// (especially a bug in graphical rendering with old-school microsoft word
									// versions)
									mReportFilePath = fixHTML(mReportFilePath);
								}
								// The file is opened only when a main frame exists. Without one it
								// is only written.
								if (PS4Gui.getMainframe() != null)
									Swinger.executeFile(new File(mReportFilePath));
							}
						} catch (IOException e2) {
							sLog.severe("PDF-File could not be openend: " + Swinger.getStackTraceString(e2));
							Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.NO_PDF_READER_AVAILABLE), "#5890");
						} finally {
							// This runs on every path of done(), so the buffer is released and a
							// waiting caller is always released by the latch, even after a cancel
							// or a write failure.
							mReportOutputStream = null;
							if (aBarrier != null) {
								aBarrier.countDown();
							}
						}
					}
				}.execute();

			} catch (SemanticException e) {
				sLog.severe("Could not define XML FILELIST property in report design file: " + lReportFile + "\n" + Swinger.getStackTraceString(e));
				if (aBarrier != null) {
					aBarrier.countDown();
				}
			}

		} catch (EngineException e) {
			sLog.severe("EngineException occured while prepraing the render task: " + Swinger.getStackTraceString(e));
			if (aBarrier != null) {
				aBarrier.countDown();
			}
		}
	}

	/**
	 * Searches for a particular data source among the ones defined in the current report design
	 *
	 * @param aSlotHandle Slot obtained within all data sources defined in the report design
	 * @param aName name of the data source we are searching for
	 * @return odaDataSourceHandle null if no data source has the defined name
	 */
	private OdaDataSourceHandle getDataSourceHandleByName(SlotHandle aSlotHandle, String aName) {

		List<DesignElementHandle> lDesignElements = aSlotHandle.getContents();
		// Returns the first matching data source in slot order.
		for (DesignElementHandle elementHandle : lDesignElements) {
			if (elementHandle instanceof OdaDataSourceHandle) {
				if (((OdaDataSourceHandle) elementHandle).getName().equalsIgnoreCase(aName))
					return (OdaDataSourceHandle) elementHandle;
			}
		}
		return null;
	}

	/**
	 * Fixes the HTML output file by the syntax of BIRT and the Microsoft Word HTML style definition
	 *
	 * @param fileName The path and name of the HTML file to be corrected
	 * @return The new file name (path and name)
	 */
	private String fixHTML(String fileName) {

		PrototypicalNodeFactory factory = new PrototypicalNodeFactory();

		// Now we register tags with the factory.
		Set tagNames = factory.getTagNames();

		// Copy the names, as registering tags changes the factory's set
		ArrayList lTagNames = new ArrayList<>();
		for (String lName : (Set<String>) tagNames) {
			lTagNames.add(lName);
		}

		// Get string iterator from the copied names
		Iterator lIterator = lTagNames.iterator();

		//Define a new structure ov HTML (not valid but word dependant
		class CustomTag extends CompositeTag {

			private static final long serialVersionUID = 1L;
			private String mTagName = null;

			CustomTag(String aName) {
				// Ids are kept upper case, so "w:tc" is registered as "W:TC".
				mTagName = aName.toUpperCase();
			}

			@Override
			public String[] getIds() {
				return new String[] { mTagName };
			}
		}

		// Register all tags as composite with the factory
		while (lIterator.hasNext()) {

			String lTagName = (String) lIterator.next();
			// Every standard tag name is registered again with the "W:" prefix as a composite tag,
			// e.g. "P" becomes "W:P", so its children are nested under it.
			factory.registerTag(new CustomTag("W:" + lTagName));
		}

		//We also need to register NonValid Html2 Tags, necessary for word (personal experience...)
		factory.registerTag(new CustomTag("w:tc"));

		class TagHelper {

			final static String sTagEndChar = "/";
			final static String sParagraphTagName = "w:p";
			final static String sTableColumnTagName = "w:tc";

			/**
			 * Here we perform the operations for Tags that should noch be parsed.
			 * @param node The actual node to be modified
			 * @return A flag to indicate if the node has been corrupted or not
			 */
			public boolean processNodes(Node node) {

				boolean lModifyFlag = false;

				// Correct table cells to be valid HTML code, allows for correct rendering in word
				if (node instanceof TagNode) {
					NodeList nl = node.getChildren();
					if (nl != null) {
						//1.) Look if a paragraph tag is existing as is required for valid html
						if (nl.extractAllNodesThatMatch(new TagNameFilter(TagHelper.sParagraphTagName)).size() == 0) {
							//No paragraph tag is existing within the table cell tag that contains the paragraph
							//Though a new paragraph is generated, with no style at all.

							//Paragraph tag must be unpaired
							ParagraphTag lParagraph = new ParagraphTag();
							// The tag name carries the end character so it renders unpaired, as
							// <w:p/>.
							lParagraph.setTagName(TagHelper.sParagraphTagName + TagHelper.sTagEndChar);

							//Add paragraph to nodes
							nl.add(lParagraph);

							lModifyFlag = true;
						}

						//2.) Look for nested tables
						try {
							// Only direct child cells are searched here. Deeper nesting is reached
							// by the recursive call.
							for (NodeIterator i = nl.extractAllNodesThatMatch(new TagNameFilter(TagHelper.sTableColumnTagName)).elements(); i.hasMoreNodes();) {

								Node tempNode = i.nextNode();
								if (tempNode instanceof TagNode) {
									// Nested table found, recursively call method again
									lModifyFlag |= processNodes((TagNode) tempNode);
								}
							}
						} catch (ParserException lE) {
							lE.printStackTrace();
						}
					}
				}
				return lModifyFlag;
			}
		}

		TagHelper lHelper = new TagHelper();

		try {

			//Modify the existing file to contain updated and valid HTML code
			int l = fileName.length();
			// The last four characters are taken as the extension, e.g. "report.htm" becomes
			// "report_corr.htm".
			String lFileNameCorrected = fileName.substring(0, l - 4) + "_corr" + fileName.substring(l - 4, l);

			Parser parser = new Parser(fileName);

			// Get the encoding scheme
			String encoding = parser.getEncoding();

			// Assiciate the parser with the nodes-factory version
			parser.setNodeFactory(factory);

			// A visitor that should only visit all nodes once and not modify existing
			// ones is only valid when the concerned data-structure does not vary!
			// Since we are mapping a linear html-code
			// structure to a dom-structure here, the data space will change. Therefore
			// we have to parse the document using the
			// nodeIterator loop method combined with a TagNameFilter.
			NodeList nodeList = parser.parse(null);

			// Recursively look for nested tables with nested tables within where we have
			// to add a dummy paragraph tag
			NodeList lTableColumnNodeList = nodeList.extractAllNodesThatMatch(new TagNameFilter(TagHelper.sTableColumnTagName), true);

			boolean lIsModifyFlag = false;

			for (SimpleNodeIterator i = lTableColumnNodeList.elements(); i.hasMoreNodes();) {

				lIsModifyFlag |= lHelper.processNodes((TagNode) i.nextNode());
			}

			//If some modifications were done to the HTML file, we also have to modify this file. So we write back
			//the entire correct code
			if (lIsModifyFlag) {

				String html = nodeList.toHtml();

				// write it to the file specified.
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(lFileNameCorrected), encoding));
				writer.write(html);
				writer.close();

				return lFileNameCorrected;

			} else
				return fileName;

		} catch (Exception exception) {
			// On any failure the original, uncorrected path is returned.
			exception.printStackTrace();
		}
		return fileName;
	}
}
