package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Report.OutputFormatType;
import ch.spf.PS4Gui.Report.ReportFactory;
import ch.spf.PS4Gui.Report.ReportGenerator;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearance;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceFactory;
import ch.spf.PS4Interface.Interface.Catalog.CatalogData;
import ch.spf.PS4Interface.Interface.Result.PsiResult;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Templates.TemplateQueries;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.PS4Project.UserException.MeteoUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.exchange.ProjectExporter;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;

/**
 * Simulation system class.
 * It is responsible for:
 * - Read in and store an external model.
 * - Run a Polysun simulation of an external model and deliver the results.
 * - Modify an external model.
 */

public class SimulationSystem {
	final static String VERSION = "@(#) $Revision: 4765 $";

	static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface." + SimulationSystem.class.getSimpleName());

	/** Polysun gui connection */
	private PolysunConnection mPolysunConnection;
	/** Catalogue template from which the variant originates, if the readTemplate(long) method is called. */
	private Template mTemplate;
	/** Currently active polysun variant */
	private Variant mVariant;
	/** Schematic structure of the variant */
	private PsiSchema mSchema;

	public SimulationSystem (PolysunConnection polysunConnection) {
		mPolysunConnection = polysunConnection;
		mSchema = new PsiSchema(this);
	}

	public PsiSchema getSchema () {
		return mSchema;
	}

	public Variant getVariant () {
		return mVariant;
	}

	/**
	 * Reads in the data from the polysun gui connection and saves these data in the given file.
	 */
	public void exportProject(String exportFilePath) throws PsiException {
		// The variant is added to the project only for this export. The finally block takes it out
		// of the project's list again, even on failure, and leaves it whole for later calls
		// (Project.removeVariant would empty it).
		Project project = mPolysunConnection.getPsiProject().getProject();
		project.addVariant(mVariant, false);
		try {
			File projectFile = new File(exportFilePath);
			ProjectExporter projectExporter = new ProjectExporter (project);
			projectExporter.exportProject(projectFile);
		} catch (Exception e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new PsiException(PsiException.POLYSUN_FILE_ERROR);
		} finally {
			project.getVariantList().remove(mVariant);
		}
	}

	public void createReport(String reportFilePath, int timeUnit,
			OutputFormatType formatType, String languageCode, CountDownLatch doneSignal) throws PsiException {
		try {
			PS4Gui.getUserAddress();
			ReportGenerator reportGenerator = ReportFactory.getInstance().getReportGenerator();
			reportGenerator.generateXMLData(mVariant, timeUnit, languageCode);
			// Rendering is only started when defineReportFile accepts the format and path;
			// otherwise the done signal is released here.
			if(reportGenerator.defineReportFile(formatType, reportFilePath)) {
				PsiReportImagesContainer imageContainer = new PsiReportImagesContainer(mVariant, mTemplate);
				reportGenerator.startRendering(imageContainer, doneSignal);
			} else if (doneSignal != null) {
				doneSignal.countDown();
			}
		} catch (Exception e) {
			sLog.severe(Swinger.getStackTraceString(e));
			if (doneSignal != null) {
				doneSignal.countDown();
			}
			throw new PsiException(PsiException.POLYSUN_FILE_ERROR);
		}
	}

	/**
	 * Reads in the simulation parameters from the XML tree which impacts the simulation results of the polysun model behind the polysun gui connection.
	 */
	public void readTemplate(Document xmlContainer) throws PsiException {
		// The project must be synchronized before the schema. Both the Project and Schema nodes
		// are mandatory, otherwise XML_SCHEMA_ERROR is thrown.
		Node xmlNode = xmlContainer.selectSingleNode("//Project");
		if (xmlNode != null && xmlNode instanceof Element) {
			mPolysunConnection.getPsiProject().synchronize((Element) xmlNode);
		}
		else {
			throw new PsiException(PsiException.XML_SCHEMA_ERROR);
		}
		xmlNode = xmlContainer.selectSingleNode("//Schema");
		if (xmlNode != null && xmlNode instanceof Element) {
			// readTemplateId() either returns a parsed value or throws, so the comparison never
			// meets null.
			Long templateId = mSchema.readTemplateId((Element) xmlNode);
			// A positive id loads that catalog template. Zero or a negative id starts an empty
			// variant registered with the project instead.
			if(templateId > 0) {
				readTemplate(templateId);
			}
			else {
				mSchema.setTemplateId(0L);
				try {
					mVariant = new Variant("Polysun Inside");
				} catch (Exception e) {
					sLog.severe(Swinger.getStackTraceString(e));
					throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
				}
				mPolysunConnection.getPsiProject().getProject().addVariant(mVariant, false);
			}
			// Runs only once a variant exists on either path. The schema is synchronized last,
			// because readTemplate(long) has just rebuilt the schema lists.
			mVariant.setGridVoltage(mPolysunConnection.getPsiProject().getGridVoltage());
			mSchema.synchronize((Element) xmlNode);
		}
		else {
			throw new PsiException(PsiException.XML_SCHEMA_ERROR);
		}
	}
	/**
	 * Reads in a template, with which a simulation can be run.
	 *
	 * @param templateId	the id of the template to read in.
	 */
	public void readTemplate (long templateId) throws PsiException {
		try {
			//Returns all templates of the given parameters as a result set:
			ResultSet catalogResults = TemplateQueries.selectTemplate(
					mPolysunConnection.getVersion(), mPolysunConnection.getUserLevel().ordinal(), templateId);
				// The first hit is the template:
			if (catalogResults.next()) {
				mTemplate = TemplateQueries.getTemplate(catalogResults);
				sLog.info("Template[" + templateId + "] found: " + mTemplate.getName()); 
				// create variant for simulation
				mVariant = Project.loadVariant(mTemplate);
				mVariant.setProject(mPolysunConnection.getPsiProject().getProject());
			}
			else {
				sLog.info ("Template[" + templateId + "] not found.");
				throw new PsiException(PsiException.TEMPLATE_NOT_FOUND);
			}
			try {
				mVariant.build();
			} catch (Exception e) {
				sLog.warning("building variant failed.");
				throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
			}
			// get schema structure from variant
			mSchema.read(mVariant, templateId);
		} catch (CatalogUserException e1) {
			sLog.severe(Swinger.getStackTraceString(e1));
			throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
		} catch (PersistanceUserException e2) {
			sLog.severe(Swinger.getStackTraceString(e2));
			throw new PsiException(PsiException.POLYSUN_FILE_ERROR);
		} catch (SQLException e3) {
			sLog.severe(Swinger.getStackTraceString(e3));
			throw new PsiException(PsiException.POLYSUN_SQL_ERROR);
		}
	}

	public void setVariant (Variant variant) {
		mVariant = variant;
		// A variant set directly has no catalog template, so the template id is 0.
		getSchema().read(mVariant, 0);
	}

	/**
	 * Runs a simulation of the polysun model and returns its results.
	 */
	public PsiResult getResult() throws PsiException {
		// If results look valid, checkTimestamp() runs first. Validity is then tested again, so a
		// change it makes to the valid flags triggers a fresh simulation.
		if(isResultValid()) {
			try {
				mVariant.checkTimestamp();
			} catch (CatalogUserException e) {
				throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
			}			
		}

		if(!isResultValid()) {
			// attach unsaved objects to POJOs, that means create the object based on the elements
			// which are available only as entries in database tables
			mPolysunConnection.getPsiProject().getProject().reattachUnsavedObjects();
			runSimulation();
		}
		PsiAppearance psiAppearance = PsiAppearanceFactory.getInstance().getPsiAppearance();
		ArrayList displayPropertyList = psiAppearance.getDisplayPropertyList(mVariant);
		PsiResult psiResult = new PsiResult();
		psiResult.setDisplayProperties(displayPropertyList, psiAppearance.addGuiElementNamesToResults());
		return psiResult;
	}
	
	/**
	 * Runs a simulation of the polysun model and returns its results.
	 */
	public PsiResult getDetailedResult() throws PsiException {
		// Same validity and re-simulation steps as getResult(), but the result is the variant's
		// photovoltaic summary list.
		if(isResultValid()) {
			try {
				mVariant.checkTimestamp();
			} catch (CatalogUserException e) {
				throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
			}			
		}

		if(!isResultValid()) {
			// attach unsaved objects to POJOs, that means create the object based on the elements
			// which are available only as entries in database tables
			mPolysunConnection.getPsiProject().getProject().reattachUnsavedObjects();
			runSimulation();
		}
		
		PsiAppearance psiAppearance = PsiAppearanceFactory.getInstance().getPsiAppearance();
		List variantDisplayPropertyList = mVariant.getVariantResultSummary().getVariantDisplayPropertyListPhotovoltaic();
		PsiResult psiResult = new PsiResult();
		psiResult.setDisplayProperties(variantDisplayPropertyList, psiAppearance.addGuiElementNamesToResults());
		return psiResult;
	}	

	/**
	 * Results count as valid only when both hourly and monthly values are valid.
	 */
	private boolean isResultValid() {
		return mVariant.getHourlyValuesValid() && mVariant.getMonthlyValuesValid();
	}

	 
	private void runSimulation() throws PsiException {
		try {
			// The variant is rebuilt before every simulation. Each failure type maps to its own
			// PsiException code, and only validation errors log the stack trace.
			mVariant.build();
			mVariant.simulate(false);
		} catch (LicenseUserException e1) {
			sLog.severe("Got license error when trying to simulate variant.");
			throw new PsiException(PsiException.POLYSUN_LICENSE_ERROR);
		} catch (CatalogUserException e1) {
			sLog.severe("Got catalog error when trying to simulate variant.");
			throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
		} catch (MeteoUserException e1) {
			sLog.severe("Got meteo error when trying to simulate variant.");
			throw new PsiException(PsiException.POLYSUN_METEO_ERROR);
		} catch (ValidationUserException e1) {
			sLog.severe("Got validation user exception when trying to simulate variant.");
			sLog.severe(Swinger.getStackTraceString(e1));
			throw new PsiException(PsiException.POLYSUN_SIMULATION_ERROR);
		} catch (SimulationUserException e1) {
			sLog.severe("Got simulation error when trying to simulate variant.");
			throw new PsiException(PsiException.POLYSUN_SIMULATION_ERROR);
		}
	}

	public String getXmlElementName () {
		return "SimulationSystem";
	}

	public Element getXmlTree() throws PsiException {
		DefaultElement simSysXmlTree = new DefaultElement (getXmlElementName());
		// The Project tree is written before the Schema tree, the same order
		// readTemplate(Document) reads them back.
		simSysXmlTree.add (mPolysunConnection.getPsiProject().getXmlTree());
		simSysXmlTree.add (mSchema.getXmlTree());
		return simSysXmlTree;		
	}

	@SuppressWarnings("deprecation")
	public Element getExportXmlTree() throws PsiException {
		DefaultElement simSysXmlTree = new DefaultElement (getXmlElementName());
		simSysXmlTree.add (mSchema.getExportXmlTree());
		simSysXmlTree.addAttribute("id", "" + mVariant.getUUID().toString());
		CatalogData catalogData = new CatalogData();
		catalogData.addSelectors(mVariant);  
		simSysXmlTree.add(catalogData.getXmlTree());
		return simSysXmlTree;		
	}

	/**
	 * Creates the element at position 0,0 and adds it to the variant both as a UI element and as a
	 * GUI element. A null GUI element or a catalog error ends in ELEMENT_CREATION_ERROR.
	 */
	public GuiElement addElement(String elementName) throws PsiException { 
		UIElement uiElement = new UIElement(null, elementName, 0f, 0f);
		if (uiElement.getGuiElement() == null) {
			sLog.severe("Simulation system: Element creation failed: " + elementName);
			throw new PsiException (PsiException.ELEMENT_CREATION_ERROR);
		}
		mVariant.addUIElement(uiElement);
		try {
			mVariant.addGuiElement(uiElement.getGuiElement());
			return uiElement.getGuiElement();
		} catch (CatalogUserException e) {
			sLog.severe("Simulation system: Element creation failed: " + elementName);
			throw new PsiException (PsiException.ELEMENT_CREATION_ERROR);			
		}
	}
}
