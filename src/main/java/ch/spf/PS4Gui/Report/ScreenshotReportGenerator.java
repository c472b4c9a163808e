/*
 * Builds a PDF screenshot report with the BIRT report engine. generateXMLData writes the report's
 * XML data file into the current reports directory, and showFileChooser sets mPDFPath, normally to
 * a new temporary file, showing a save dialog only when that file cannot be created.
 * startRendering then saves the screenshot as screenshot.png, picks the landscape or portrait
 * design from its aspect ratio, points the design's data source at the XML file and runs the
 * render task on a SwingWorker, which opens the PDF when finished. Both earlier calls must precede
 * startRendering, since rendering reads that XML file and writes to mPDFPath; shutdown destroys
 * the engine and platform, so it belongs after the last rendering.
 */
package ch.spf.PS4Gui.Report;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.TemplateFileChooser;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.Variant;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingWorker;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.eclipse.birt.core.framework.Platform;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.OdaDataSourceHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.mozilla.javascript.Context;

public class ScreenshotReportGenerator {
	/** Version number Eclipse style */
	static final String VERSION ="@(#) $Revision$";

	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Report.ScreenshotReportGenerator");

	// XML Tags for XML-data export:
	private static final String ROOT_ELEMENT = "report";

	/**
	 * Element names under the root: masterPage holds headerInfo and footerInfo, while section
	 * holds the screenshot data.
	 */
	private static final String MASTER_PAGE = "masterPage";
	private static final String FOOTER_INFO = "footerInfo";
	private static final String HEADER_INFO = "headerInfo";
	
	private static final String SECTION_ELEMENT = "section";
	
	private static final String XML_ENCODING_SCHEME = "UTF-8";
	private static final String REPORT_DATA_FILE_OUTPUT_NAME = "ScreenshotReportData.xml";
	
	/**
	 * Evaluated once when the class loads, from the data path that PS4Gui reports at that moment.
	 */
	public static final String REPORT_ENGINE_HOME = PS4Gui.getPathData() + "BIRT_Engine";
	/**
	 * Size bounds for the screenshot per page orientation; handleImages copies one width and
	 * height pair into the instance fields below.
	 */
	public static final float REPORT_SCREENSHOT_IMAGE_MAX_WIDTH_LANDSCAPE = 1050;
	public static final float REPORT_SCREENSHOT_IMAGE_MAX_HEIGHT_LANDSCAPE = 630;
	public static final float REPORT_SCREENSHOT_IMAGE_MAX_WIDTH_PORTRAIT = 700;
	public static final float REPORT_SCREENSHOT_IMAGE_MAX_HEIGHT_PORTRAIT = 850;
	
	/**
	 * Hold the bounds chosen by the last handleImages call and stay 0 until it runs.
	 */
	private transient float REPORT_SCREENSHOT_IMAGE_MAX_HEIGHT = 0;
	private transient float REPORT_SCREENSHOT_IMAGE_MAX_WIDTH = 0;
	
	/**
	 * Created anew by each startRendering call; it is run and closed on the worker thread.
	 */
	private IRunAndRenderTask mTask;
	
	/**
	 * Points at screenshot.png in the reports directory; done() deletes it once the report is
	 * rendered.
	 */
	private File mVariantImageFile;
	private IReportEngine mEngine;
	private IReportRunnable mDesign;
	
	private String mPDFPath;

	protected ScreenshotReportGenerator(IReportEngine engine) {
		mTask = null;
		
		mVariantImageFile = null;
		mEngine = null;
		mDesign = null;
		
		mPDFPath = "";
		mEngine = engine;
	}

	/**
	 * Writes the XML data of the screenshot report to the reports directory
	 */
	public void generateXMLData(Project project, Variant variant){
		Document document = DocumentHelper.createDocument();
		
		Element screenshotReport = document.addElement(ROOT_ELEMENT);
		screenshotReport.addComment("XML data for PS4-Screenshot Report - Polysun 4");
		
		Element masterPage = screenshotReport.addElement(MASTER_PAGE);
		// The header reads "V", the application version, " / " and the current time as
		// day.month.year / hour:minute:second in the default locale.
		SimpleDateFormat formCurrentTime = new SimpleDateFormat("dd.MM.yyyy / HH:mm:ss", Locale.getDefault());
		masterPage.addElement(HEADER_INFO).addCDATA("V"+PS4Gui.getApplicationNameVersion(false, false, true)+" / "+formCurrentTime.format(new Date(System.currentTimeMillis())));
		masterPage.addElement(FOOTER_INFO).addCDATA(  Trans.v("Fuer_die_Richtigkeit_der_Angaben_und_Resultate_besteht_kein_Haftungsanspruch_gegenueber_Vela_Solaris_AG,_deren_Vertriebspartnern_oder_dem_SPF.") );
		
		Element section = screenshotReport.addElement(SECTION_ELEMENT);
		// Constructed only for its effect of filling the section element; the instance itself is
		// not kept.
		new XmlScreenshotModel(section, project, variant);
		
		//Write XML-data to file ScreenshotReportData.xml
		try {
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding(XML_ENCODING_SCHEME);
			// The file name is appended to the reports path exactly as in startRendering's
			// FILELIST value, so the engine reads the file written here.
			XMLWriter writer = new XMLWriter(new FileOutputStream(
				new File(PS4Gui.getPathReportsCurrent() + REPORT_DATA_FILE_OUTPUT_NAME)), format);

			writer.write( document );
			writer.flush();
			writer.close();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Determines the output path of the PDF report
	 * 
	 * @return true if an output path was set
	 */
	public boolean showFileChooser() {
	
		String initialFilePath;
		File file;
		
		String fileSaveString = "";
		
		boolean fileExists = false;
		boolean approved = false;
		int returnVal;
		
		//create a temporary report file
		File tempFile;
		// The temp file prefix is "Polysun" when the user versions include SPF, otherwise the
		// first version's text; only IOException is caught, so an empty version set throws out of
		// this method.
		try {
			String prefix = "";
			if (PS4Gui.getUserVersions().contains(Version.SPF)){
				prefix = "Polysun";			
			} else {
				Object[] array = PS4Gui.getUserVersions().toArray();
				prefix = ((Version)array[0]).toString();
			}
			tempFile = File.createTempFile(prefix,".pdf");
			mPDFPath = tempFile.getAbsolutePath();
			// Success here makes the method skip the save dialog, so the report normally goes to
			// the temporary file.
			approved = true;
		} catch (IOException e) {
			sLog.severe("Create temp file failed:" + Swinger.getStackTraceString(e));	
		}//catch


//print-file is not temporary, show chooser for location
		if (! approved){
		
			initialFilePath = PS4Gui.getSystemSettings().getPath("Report.savePath", "c:\\");
			file = new File(initialFilePath);
	
			TemplateFileChooser chooser = new TemplateFileChooser(4, file);
			
			returnVal = chooser.showSaveDialog(PS4Gui.getMainframe());
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				approved = true;
				PS4Gui.getSystemSettings().setPath("Report.savePath", chooser.getSelectedFile().getParent());
				fileSaveString = chooser.getSelectedFile().getAbsolutePath();
			
				fileExists = chooser.getSelectedFile().exists();
				// An existing read-only file is not overwritten: the current milliseconds are
				// appended in parentheses, and the ".pdf" step then adds the extension, so
				// "report.pdf" becomes "report.pdf(<millis>).pdf".
				if(fileExists){
					boolean writeable = chooser.getSelectedFile().canWrite();
					if(!writeable) fileSaveString = fileSaveString + "(" + System.currentTimeMillis() + ")";
				}//if
				String fileName =  fileSaveString;
				if(!fileName.toLowerCase().endsWith(".pdf")){// if no pdf-extension
					fileName += ".pdf";
					fileSaveString = fileName;
				}//if
				chooser.approveSelection();
				chooser.setVisible(false);
			}// if
			// When the dialog is cancelled the path becomes "" and the method returns false.
			mPDFPath = fileSaveString;
	
		}//if

		
		return approved;
		
	}

	/**
	 * @param component
	 * @throws EngineException 
	 */
	public void startRendering(final JComponent component, final Image image) throws EngineException {
		boolean isLandscape = true;
		
		String commonPathToPrintVariantImage = AppearanceFactory.getInstance().getAppearanceCharacteristic().getCommonPathToPrintVariantImage();
		
		try {
			// A component is painted fresh and takes precedence over the given image.
			if (component != null) {
				isLandscape = handleImages(component, null);				
			} else {
				isLandscape = handleImages(null, image);
			}

//Put image to application context, to be used by report:
			HashMap<Object, Object> appContext = mEngine.getConfig().getAppContext();
			// Must follow handleImages, because this icon is loaded from the screenshot.png that
			// it has just written.
			appContext.put("testImage", new ImageIcon(PS4Gui.getPathReportsCurrent() + "screenshot.png"));
			appContext.put("org.eclipse.birt.report.data.oda.xml.closeInputStream",new Boolean(true));

			// Open report design
			if(isLandscape){
				commonPathToPrintVariantImage = commonPathToPrintVariantImage+"ScreenshotReport_Landscape.rptdesign";
			}else{
				commonPathToPrintVariantImage = commonPathToPrintVariantImage+"ScreenshotReport_Portrait.rptdesign";
			}
			mDesign = mEngine.openReportDesign(commonPathToPrintVariantImage);

			// Modify the report design
			ReportDesignHandle designHandle = (ReportDesignHandle) mDesign.getDesignHandle();

			// Pass the new URL location of the xml data file to data source.
			SlotHandle dataSources = designHandle.getDataSources( );
			OdaDataSourceHandle dataSource = null;
			// Only the first data source is redirected to the XML file; a design with no data
			// source keeps whatever it defines.
			if ( dataSources.getCount( ) > 0 )
			{
				dataSource = (OdaDataSourceHandle) dataSources.get( 0 );
				dataSource.setProperty("FILELIST", PS4Gui.getPathReportsCurrent() + REPORT_DATA_FILE_OUTPUT_NAME);
			}

			// The first master page gets the orientation's watermark as a fixed, unrepeated
			// background at the left centre.
			DesignElementHandle masterPage = designHandle.getMasterPages().get(0);
			masterPage.setProperty("backgroundAttachment", "fixed");
			if(isLandscape){
				masterPage.setProperty("backgroundImage", AppearanceFactory.getInstance().getAppearanceCharacteristic().getScreenshotWaterMarkLandscape());
			}else{
				masterPage.setProperty("backgroundImage", AppearanceFactory.getInstance().getAppearanceCharacteristic().getScreenshotWaterMarkPortrait());
			}
			masterPage.setProperty("backgroundPositionX", "left");
			masterPage.setProperty("backgroundPositionY", "center");
			masterPage.setProperty("backgroundRepeat", "no-repeat");
			
			// The progress indicator is switched off again by done(), or in doInBackground when
			// the engine throws.
			PS4Gui.getMainframe().setInProgress(true, Trans.v("Report_wird_erstellt..."), 0, 0, null);
			mTask = mEngine.createRunAndRenderTask( mDesign );
			final PDFRenderOption option = new PDFRenderOption();
	        option.setOutputFileName(mPDFPath);
	        option.setOutputFormat("pdf");
	        mTask.setRenderOption(option);
			
	        // Start report generation via a SwingWorker to avoid blocking the GUI
	        SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>(){

				/**
				 * @see javax.swing.SwingWorker#doInBackground()
				 */
				@Override
				public Object doInBackground() {
					try {
						// Binds a Rhino script context to the worker thread, on which the report's
						// scripts are evaluated during the run.
						Context.enter();
				        mTask.run();
				        mTask.close();
					} catch (EngineException e) {
						String message = "Engine Exception occured while running report task: " + Swinger.getStackTraceString(e);
						sLog.severe(message);
						PS4Gui.getMainframe().setInProgress(false, "", 0, 0, null);
					}
					return null;
				}

				@Override
				@SuppressWarnings("all")
				public void done() {
					// Runs on the event thread after doInBackground, also after an engine error,
					// and still tries to open the PDF at mPDFPath.
					PS4Gui.getMainframe().setInProgress(false, "", 0, 0, null);
					try {
						mVariantImageFile.delete();
						
						Swinger.executeFile(new File(mPDFPath));
					} catch (IOException e) {
						sLog.severe("PDF-File could not be openend: " + Swinger.getStackTraceString(e));
						// An IOException from opening the file is reported to the user as a
						// missing PDF reader.
						Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.NO_PDF_READER_AVAILABLE), "#5890");
					}
				}
			};
	        worker.execute();
	        
		} catch (EngineException e) {
			String message = "EngineException occured while prepraing the render task: " + Swinger.getStackTraceString(e);
			sLog.severe(message);
		} catch (SemanticException e) {
			String message = "Could not define XML FILELIST property in report design file: " + commonPathToPrintVariantImage + "\n" + Swinger.getStackTraceString(e);
			sLog.severe(message);
		}
	}

	/**
	 * Paints the component at its current size into an RGB buffer; a zero width or height makes
	 * the BufferedImage constructor throw IllegalArgumentException.
	 */
	private boolean handleImages(final JComponent component, final Image image){
		boolean isLandscape = true;
		
		Image variantImage;
		int width;
		int height;
		if (component != null) {
			width  = component.getWidth();
			height = component.getHeight();
			BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB); 
			
			Graphics2D g2d = bufferedImage.createGraphics();
			component.paint(g2d);
			g2d.dispose();
			variantImage = bufferedImage;
		} else {
			variantImage = image;
		}
		
		mVariantImageFile = new File(PS4Gui.getPathReportsCurrent() + "screenshot.png");			
		ImageIcon variantImageIcon = new ImageIcon(variantImage);
		Swinger.saveImageAsPng(mVariantImageFile, variantImageIcon);
		
		// The float casts avoid integer division: 1600x900 gives 1.78 and uses the landscape
		// bounds 1050x630, while a square 800x800 gives 1.0 and counts as portrait.
		if((float)variantImageIcon.getIconWidth()/(float)variantImageIcon.getIconHeight()>1){
			REPORT_SCREENSHOT_IMAGE_MAX_WIDTH = REPORT_SCREENSHOT_IMAGE_MAX_WIDTH_LANDSCAPE;
			REPORT_SCREENSHOT_IMAGE_MAX_HEIGHT = REPORT_SCREENSHOT_IMAGE_MAX_HEIGHT_LANDSCAPE;
			isLandscape = true;
		}else{
			REPORT_SCREENSHOT_IMAGE_MAX_WIDTH = REPORT_SCREENSHOT_IMAGE_MAX_WIDTH_PORTRAIT;
			REPORT_SCREENSHOT_IMAGE_MAX_HEIGHT = REPORT_SCREENSHOT_IMAGE_MAX_HEIGHT_PORTRAIT;
			isLandscape = false;
		}
		
		Swinger.saveImageAsPng(mVariantImageFile, variantImageIcon);
		
		return isLandscape;
	}
	
	/**
	 * Releases the engine first and the BIRT platform after it; this generator cannot render once
	 * these calls have run.
	 */
	public void shutdown() {
// Cleanly shutdown the Report-Engine
		mEngine.destroy();
		Platform.shutdown();		
	}
	
}// class
