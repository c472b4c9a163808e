/*
 * Provides one shared access point to the simulation engine: getInstance builds the singleton on
 * first use and runs init, which loads the system and user settings, sets the locale, connects the
 * catalog database and creates a default project. The current project is held in mProject;
 * clearProject swaps in a fresh default project, and initForXmlExport wraps a caller's project and
 * raises a static export-mode flag. A failed init throws IllegalStateException and leaves no
 * instance behind, so a later getInstance call retries from scratch. close disconnects the catalog
 * database and should come after all project work.
 */
package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Settings.Settings;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Interface.PolysunInterface;
import ch.spf.PS4Interface.PolysunInterfaceError;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.database.HSQLDatabaseConnector;

import java.io.File;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**
 * Singleton wrapper for PS-internal algorithms and GUI functionalities.
 * Allows initialization, clearing, and settings of a Project.
 * @note operates in two modes: full and XmlExportOnly 
 */
public class PolysunConnection {
	final static String VERSION = "@(#) $Revision: 4765 $";
	static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.SimulationSystem");

	/**
	 * Holds the singleton; it stays null until init has succeeded at least once.
	 */
	private static PolysunConnection sUniqueInstance = null;
	
	private static Settings sUserSettings = null;
	private static Settings sSystemSettings = null;
	
	/**
	 * The current project.
	 * At initialization, mProject is the default "Polysun Inside" project.
	 */
	private PsiProject mProject = null;
	
	private Variant mEmptyVariant = null;		// ist dieser nötig?
	
	/**
	 * Is false by default; set by initForXmlExport.
	 */
	private static boolean sXmlExportMode = false;
	


	private PolysunConnection() {
	};
	
	/**
	 * Creates the instance lazily; if init throws, the field is reset to null before rethrowing,
	 * so callers never get a half-initialised connection and the next call tries again.
	 */
	public static PolysunConnection getInstance() {
		if (sUniqueInstance == null) {
			sUniqueInstance = new PolysunConnection();
			try {
				sUniqueInstance.init();
			} catch (IllegalStateException ex) {
				sUniqueInstance = null;
				throw ex;
			}
		}
		return sUniqueInstance;
	}
	
	/**
	 * Replaces the settings object on PS4Gui with one loaded from system.ini in the installation
	 * directory; PsiLicense also calls this before any license check.
	 */
	protected static void readSystemSettings() throws PersistanceUserException {
		PS4Gui.sSystemSettings = new Settings();
		PS4Gui.sSystemSettings.loadFromFile(PolysunInterface.getInstallationPath() 
				+ File.separatorChar + "system.ini", "System-Settings");
	}
	
	protected static void readUserSettings() throws PersistanceUserException {
		PS4Gui.sUserSettings = new Settings();
		PS4Gui.sUserSettings.loadFromFile(PS4Gui.getPathUserSettings(), "User-Settings");
	}
	
	/**
	 * initialize the  PS simulation engine
	 */
	public void init() {
		try {
			readSystemSettings();
			readUserSettings();
			LocaleSubject.getInstance().setLocaleFromIniFileOrOS();
			HSQLDatabaseConnector.getInstance().connect(PS4Gui.getPathCatalogs());
			mProject = initDefaultProject();		
		} catch (CatalogUserException ex) {
			sLog.severe(Swinger.getStackTraceString(ex));
			throw new IllegalStateException(ex);
		} catch (PersistanceUserException ex) {
			sLog.severe(Swinger.getStackTraceString(ex));
			throw new IllegalStateException(ex);
		}
		
	}
	
	/**
	 * Builds a new project under the fixed default name and initialises its location before
	 * returning it.
	 */
	private PsiProject initDefaultProject() {
		PsiProject project = new PsiProject("Polysun Inside");
		project.initLocation();		
		return project;
	}
	
	/**
	 * clears the current project and re-initializes it with the default project
	 */
	public boolean clearProject() {
		mProject.clearContents();
		mProject = initDefaultProject();
		return true;
	}
	
	/**
	 * Switches to XmlExportMode and wraps the given PS project.
	 * @param project the PS project to export
	 */
	public void initForXmlExport(Project project) {
		sXmlExportMode = true;
		mProject = new PsiProject(project);
		mProject.initLocation();
	}
	
	/**
	 * @return <b>internal PS version</b>
	 */
	public Version getVersion() {
		return PS4Gui.getUserVersion();
	}
	
	public Level getUserLevel() {
		return PS4Gui.getUserLevel();
	}

	public String getXmlElementName() {
		return "Polysun";
	}
	
	public PsiProject getPsiProject() {
		return mProject;
	}
	
	/**
	 * Builds the XML tree anew for each call 
	 */
	public Element getXmlTree() {
		Element xmlTree = new DefaultElement(getXmlElementName());
		// no members - nothing to do
		return xmlTree;
	}

	/** 
	 * for cleanup 
	 */
	public void close() throws PsiException {
		try {
			HSQLDatabaseConnector.getInstance().disconnect();
		} catch (CatalogUserException ex) {
			sLog.severe(Swinger.getStackTraceString(ex));
			throw new PsiException(PolysunInterfaceError.POLYSUN_CATALOG_ERROR);
		}
	}

	public static boolean isXmlExportMode() {
		return sXmlExportMode;
	}

}
