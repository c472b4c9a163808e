package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Settings.Settings;
import ch.spf.PS4Gui.Settings.SystemSettings;
import ch.spf.PS4Gui.Settings.UserSettings;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Interface.PolysunInterface;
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
 * Lazily created single instance that holds the adapter project. Settings are read into the static
 * fields of PS4Gui, not into this class.
 */
public class PolysunConnection
{
	final static String VERSION = "@(#) $Revision: 4765 $";

	static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.SimulationSystem");

	private static PolysunConnection sUniqueInstance = null;

	private static Settings sUserSettings = null;
	private static Settings sSystemSettings = null;

	private PsiProject mProject = null;
	private Variant mEmptyVariant = null;

	private static boolean sXmlExportMode = false;

	private PolysunConnection()
	{
	}

	/** Access the constructed instance. Only intended as access for the classes of this package */
	public static PolysunConnection getInstance()
	{
		// The first call creates and initializes the instance. Later calls, until close, return that
		// same object, including one created earlier by getEmptyInstance without init.
		if (sUniqueInstance == null)
		{
			sUniqueInstance = new PolysunConnection();
			try
			{
				sUniqueInstance.init();
			}
			catch (IllegalStateException e)
			{
				sUniqueInstance = null;
				throw e;
			}
		}
		return sUniqueInstance;
	}

	/** Access the instance without initializing it. */
	public static PolysunConnection getEmptyInstance()
	{
		// If this runs first, a later getInstance returns this object without running init, so
		// mProject stays null until initForXmlExport sets it.
		if (sUniqueInstance == null)
		{
			sUniqueInstance = new PolysunConnection();
		}
		return sUniqueInstance;
	}

	/**
	 * Read in System Settings
	 *
	 * @throws PersistanceUserException
	 */
	protected static void readSystemSettings() throws PersistanceUserException
	{
		// Static so that PsiLicense can load settings before any instance exists.
		PS4Gui.sSystemSettings = new SystemSettings();
		PS4Gui.sSystemSettings.loadFromFile(PolysunInterface.getInstallationPath()
			+ File.separatorChar + "system.ini", "System-Settings");
	}

	/**
	 * Read in User Settings
	 *
	 * @throws PersistanceUserException
	 */
	protected static void readUserSettings() throws PersistanceUserException
	{
		PS4Gui.sUserSettings = new UserSettings();
		PS4Gui.sUserSettings.loadFromFile(PS4Gui.getPathUserSettings(), "User-Settings");
	}

	/**
	 * Loads User and System Settings, Catalogs and meteo data. Sets Locale.
	 */
	private void init()
	{
		try
		{
			// Settings are read before the locale is set, because the locale may come from the ini
			// file. Catalogs are connected before the default project is built from them.
			readSystemSettings();
			readUserSettings();
			final LocaleSubject localeSubject = LocaleSubject.getInstance();
			localeSubject.setLocaleFromIniFileOrOS();
			HSQLDatabaseConnector.getInstance().connect(PS4Gui.getPathCatalogs());

			/* currently default polysun includes default preferences + meteo + catalogs. */
			mProject = initDefaultProject();
		}
		catch (CatalogUserException e)
		{
			// A failure is logged and thrown, so no instance without a project is handed out.
			sLog.severe(Swinger.getStackTraceString(e));
			throw new IllegalStateException(e);
		}
		catch (PersistanceUserException e)
		{
			sLog.severe(Swinger.getStackTraceString(e));
			throw new IllegalStateException(e);
		}
	}

	/** Creates a new default Polysun project using previously loaded catalogs
	 * @return The new default PsiProject */
	private PsiProject initDefaultProject()
	{
		/* currently default polysun includes default preferences + meteo + catalogs. */
		PsiProject defaultProject = new PsiProject("Polysun Inside");
		defaultProject.init();
		return defaultProject;
	}

	/**
	 * Creates new instance of a project adapter if required.
	 *
	 * @return True, always
	 */
	public boolean clearProject()
	{
		// Needs mProject to be set. The old contents are cleared before the reference is replaced.
		mProject.clearContents();
		mProject = initDefaultProject(); // start with new default project
		
		return true;
	}

	/**
	 * Initializes the adapter project for XML export from a PS4 generated XML file.
	 * Does not load catalogs.
	 */
	public void initForXmlExport(Project project)
	{
		// This class only ever sets the flag to true, so once set it stays set for the rest of the
		// process.
		sXmlExportMode = true;
		mProject = new PsiProject(project);
		mProject.init();
	}

	/**
	 * @return Project version
	 */
	public Version getVersion()
	{
		return PS4Gui.getUserVersion();
	}

	/**
	 * @return UserLevel
	 */
	public Level getUserLevel()
	{
		return PS4Gui.getUserLevel();
	}

	/**
	 * @return XML Tag Name
	 */
	public String getXmlElementName() { return "Polysun"; }

	/**
	 * @return the PSIProject container
	 */
	public PsiProject getPsiProject()
	{
		return mProject;
	}

	/**
	 * @return The (empty) project tree for XML output
	 */
	public Element getXmlTree()
	{
		// Returns just the root element. No children are attached here.
		return new DefaultElement(getXmlElementName());
	}

	/**
	 * Closes the HSQL database connector and it's connections. The instance is dropped, so the next
	 * kernel connects anew.
	 * @throws PsiException
	 */
	public void close() throws PsiException
	{
		try
		{
			HSQLDatabaseConnector.getInstance().disconnect();
			sUniqueInstance = null;
		}
		catch (final CatalogUserException e)
		{
			sLog.severe(Swinger.getStackTraceString(e));
			// A disconnect failure is logged and rethrown as status -120.
			throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
		}
	}

	/**
	 * @return True, if the adapter was initialized for XML export.
	 */
	public static boolean isXmlExportMode()
	{
		return sXmlExportMode;
	}

}
