/*
 * Starts the graphical program and keeps its process-wide state in static fields. main loads
 * system.ini, logging, user.ini, locale, theme, tool tip mode and the catalog connection, parses
 * the command line, and hands control to the licence check. That check fills the user, version and
 * level fields and later calls resumeStartUp. resumeStartUp builds the main window and queues the
 * start project, the command-line batch (simulations or meteo lines appended to a CSV result
 * file), the update check and the subscription reminder on the Swing event thread. Every path
 * getter derives from the two folders in system.ini, so sSystemSettings must be loaded first.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.NavigatorGui.TreeProject;
import ch.spf.PS4Gui.Parametrizing.Files.SimulationFileManager;
import ch.spf.PS4Gui.Parametrizing.Files.VariantSummaryFile;
import ch.spf.PS4Gui.Settings.SystemSettings;
import ch.spf.PS4Gui.Settings.UserSettings;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.LicenseCheck;
import ch.spf.PS4Gui.license.LicenseVersionLevel;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.Components.Location.PsiLocation;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Templates.TemplateQueries;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.UserException.UserException;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.util.net.webshop.responses.DistribPartResponse;

import com.telralix.commons.estimator.RegionType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * Main class of the graphical program: start-up, global state (settings, user and licence data,
 * paths) and shutdown.
 * <p>
 * Start-up: {@link #main(String[])} reads <code>system.ini</code> from the working directory and
 * the user settings, sets the locale, connects the catalog database, shows the splash screen and
 * hands over to <code>LicenseCheck.checkLicense</code>. Once version and level are known the
 * licence check (or the licence choice / demo dialog) calls {@link #resumeStartUp()}, which builds
 * the main window.
 * <p>
 * Directory layout: programme files (help, tutorial, pictures, theme, configuration of the log)
 * lie in <code>Path.Application.Folder</code>; everything the program reads and writes (catalog
 * database, templates, profiles, meteo and IAM data, reports, examples, user settings, logs) lies
 * in <code>Path.Data.Folder</code>. Both end with a separator.
 */
public class PS4Gui
{
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.PS4Gui");

	/** Name of the program shown in titles, the short form of the package names. */
	private static final String APPLICATION_NAME = "PS4";

	/** Name of the installation settings file in the working directory. */
	private static final String SYSTEM_SETTINGS_FILE = "system.ini";

	/** Milliseconds of the first tool tip delay (mode 1); each further mode doubles it. */
	private static final int TOOLTIP_BASE_DELAY = 100;

	/** Tool tip mode that shows the translation keys as well. */
	private static final int TOOLTIP_MODE_WITH_KEY = 6;

	/** Installation-wide settings (<code>system.ini</code>). */
	public static SystemSettings sSystemSettings = null;

	/** Per-user settings (<code>user.ini</code> in the data folder). */
	public static UserSettings sUserSettings = null;

	/** Set while the user still chooses among several licences; start-up waits for the choice. */
	public static boolean sStartUpLock = false;

	/** Set when the user asked to quit and start the updater. */
	public static boolean sAutoStartUpdater = false;

	/** User and licence data, filled by the licence check. */
	public static int sUserId = 0;
	public static String sUserFirstName = "";
	public static String sUserLastName = "";
	public static String sUserAddress = "";
	public static String sUserCity = "";
	public static String sUserZip = "";
	public static String sUserCountry = "";
	public static String sLicenseDate = null;
	public static int sUserPluginStatus = 0;

	/** Licensed versions and levels; NO_LICENSE stays in the set until a licence is found. */
	private static Set<Version> sUserVersions = EnumSet.of(Version.SPF);
	/**
	 * EnumSet iterates in declaration order, so getUserLevel and getUserVersion return the element
	 * with the lowest ordinal, not the one added last.
	 */
	private static Set<Level> sUserLevels = EnumSet.of(Level.NO_LICENSE);

	/** All version/level combinations of the valid licences, for the licence choice. */
	private static Collection<LicenseVersionLevel> sVersionLevels = new TreeSet<LicenseVersionLevel>();

	private static boolean sDemoMode = false;

	/** True unless the graphical program was started; the programmatic interface runs without it. */
	private static boolean sPolysunInsideMode = true;

	/** True when the command line asks for a run without dialogs. */
	private static boolean sInBatchMode = false;

	private static boolean sShowToolTips = true;
	private static boolean sShowTranslaterToolTips = false;

	/** Report folder of a custom report; null means the folder of the current appearance. */
	private static String sReportConfigPath = null;

	/**
	 * Null, or a response with an error, makes the three partner getters return empty strings.
	 */
	private static DistribPartResponse sDistributionPartner = null;

	private static CommandLine sCommandLine = null;
	private static SplashScreen sSplashScreen = null;
	/**
	 * Null until resumeStartUp has run; getProject and the batch methods rely on it.
	 */
	private static Mainframe sMainframe = null;

	/**
	 * Starts the graphical program.
	 *
	 * @param args command line, see {@link CommandLine}
	 */
	public static void main(String[] args)
	{
		// The field starts as true; clearing it first lets everything started below see the
		// graphical mode.
		sPolysunInsideMode = false;

		sSystemSettings = new SystemSettings();
		try
		{
			// A failure is only shown; start-up goes on, and the path getters then fall back to
			// "./".
			sSystemSettings.loadFromFile(SYSTEM_SETTINGS_FILE, "System-Settings");
		}
		catch (PersistanceUserException e)
		{
			Swinger.showErrorMessage(null, e, "##3020");
		}

		// Logging is set up after system.ini because both the configuration file and the log file
		// are found through its two folders.
		initLogging();

		sUserSettings = new UserSettings();
		try
		{
			// The user settings live in the data folder, so they can only be read once system.ini
			// is loaded.
			sUserSettings.loadFromFile(getPathUserSettings(), "User-Settings");
		}
		catch (PersistanceUserException e)
		{
			// Without a user.ini (first start) every getter supplies its default.
			if (e.getErrorCode() == PersistanceUserException.SETTINGS_READ_FILE_ERROR)
				sLog.info("No user settings found, the defaults are used: " + getPathUserSettings());
			else
				Swinger.showErrorMessage(null, e, "##3021");
		}

		LocaleSubject.getInstance().setLocaleFromIniFileOrOS();
		// The theme sets the look and feel before the first window appears.
		AppearanceFactory.getInstance().getAppearanceTheme();
		// The default mode 1 shows tool tips after 100 ms.
		setToolTipMode(sUserSettings.getInteger("Gui.ToolTipMode", 1));

		try
		{
			// A failing connection is logged and shown, but start-up continues to the licence
			// check.
			HSQLDatabaseConnector.getInstance().connect(getPathCatalogs());
		}
		catch (CatalogUserException e)
		{
			sLog.severe(Swinger.getStackTraceString(e));
			Swinger.showErrorMessage(null, e, "##1201");
		}

		sCommandLine = new CommandLine(args);
		// Batch mode, in which errors go to stderr instead of dialogs, depends only on a result
		// file being given; -t without one still simulates but shows dialogs.
		sInBatchMode = sCommandLine.getResultFile() != null;

		// The splash is built before the licence check, with the version of the field initializer.
		sSplashScreen = new SplashScreen(!getUserVersion().isStandardVersion());
		sSplashScreen.setVisible(true);

		// The licence check takes over from here; main returns, and the main window is built only
		// when resumeStartUp is called.
		LicenseCheck.checkLicense(sSplashScreen, sCommandLine);
	}

	/**
	 * Reads the log configuration if there is one and writes the log into the data folder.
	 */
	private static void initLogging()
	{
		try
		{
			File config = new File(getPathLogfileConfig());
			if (config.exists())
			{
				InputStream in = new FileInputStream(config);
				// This must precede addHandler, because readConfiguration resets the logging
				// configuration and would remove a handler added before it.
				LogManager.getLogManager().readConfiguration(in);
				in.close();
			}
			// FileHandler reads its argument as a pattern, so sequences such as %t or %h in the
			// data folder path are expanded. If opening fails, the message reaches only the
			// handlers that exist already.
			FileHandler handler = new FileHandler(getPathLogfileData());
			handler.setFormatter(new LineFormatter());
			Logger.getLogger("").addHandler(handler);
		}
		catch (IOException e)
		{
			sLog.severe("The log file cannot be opened: " + Swinger.getStackTraceString(e));
		}
	}

	/**
	 * Continues the start once version and level of the user are known: builds and shows the main
	 * window, then opens the project the command line or the setting <code>Gui.Startup</code>
	 * asks for, runs the batch of the command line, looks for updates and reminds of an expired
	 * subscription.
	 */
	public static void resumeStartUp()
	{
		sPolysunInsideMode = false;
		// The choice among several licences is made; start-up goes on.
		sStartUpLock = false;
		HSQLDatabaseConnector.getInstance().createVersionStatement();
		// The appearance was made before the licence check, for the level known then; like the
		// licence changer, drop it so that it is made anew for the licensed version and level.
		AppearanceFactory.reset();

		// The splash is disposed only after the main window is visible, so a window is on screen
		// throughout.
		sMainframe = new Mainframe();
		sMainframe.setVisible(true);
		if (sSplashScreen != null)
		{
			sSplashScreen.dispose();
			sSplashScreen = null;
		}

		// invokeLater queues the rest on the event thread behind the pending events, so the main
		// window is painted before projects open or the batch starts.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				openStartProject();
				// The batch runs after the start project, so -p simulates the variants of the
				// project the command line opened.
				if (sCommandLine != null && (sCommandLine.getResultFile() != null || sCommandLine.isSimulateTemplates()))
				{
					runBatch();
				}

				if (sUserSettings.getInteger("Gui.SearchForUpdate", 1) == 1
					&& LicenseCheck.isUpdateAllowed(getUserLevel(), getUserVersion()))
				{
					sMainframe.checkUpdate(false);
				}
				// No reminder in demo mode, or when the licence check set no licence date.
				if (sLicenseDate != null && !isDemoMode() && LicenseCheck.isAboExpired(sLicenseDate))
				{
					sMainframe.showExceededAboMessage();
				}
			}
		});
	}

	/**
	 * Opens the project given on the command line (a template as a new project holding it),
	 * otherwise acts on <code>Gui.Startup</code>:
	 * 0 standard project, 1 last project, 2 project wizard.
	 */
	private static void openStartProject()
	{
		Mainmenu mainmenu = sMainframe.getMainmenu();
		// Extensions are compared lower-cased, so "Plan.PSP" is loaded; a start file with any
		// other extension falls through to Gui.Startup.
		File startFile = (sCommandLine != null) ? sCommandLine.getStartFile() : null;
		if (startFile != null && startFile.getName().toLowerCase().endsWith(".pse"))
		{
			mainmenu.importProject(startFile);
			return;
		}
		if (startFile != null && startFile.getName().toLowerCase().endsWith(".psp"))
		{
			mainmenu.loadProject(startFile);
			return;
		}
		if (startFile != null && startFile.getName().toLowerCase().endsWith(".pst"))
		{
			// as Project > New project, then Variant > Template into project
			try
			{
				// The project is named after the template's variant, then the variant is put into
				// it and selected.
				Variant variant = Project.loadVariant(startFile);
				newProject(variant.toString());
				templateIntoProject(variant);
				sMainframe.getNavigator().getTreeProject().selectVariant(variant, true);
			}
			catch (CatalogUserException e)
			{
				Swinger.showErrorMessage(null, e, "##1300");
			}
			catch (PersistanceUserException e)
			{
				Swinger.showErrorMessage(null, e, "##3060");
			}
			return;
		}

		switch (sUserSettings.getInteger("Gui.Startup", 0))
		{
			case 0:
				// Loaded only if the setting names an existing file; otherwise the window starts
				// without a project.
				File standardProject = new File(sUserSettings.getPath("Path.StandardProject", ""));
				if (standardProject.isFile())
					mainmenu.loadProject(standardProject);
				break;
			case 1:
				File lastProject = new File(sUserSettings.getPath("Path.RecentFile0", "*"));
				if (lastProject.isFile())
				{
					// A recent .pse file is imported again; every other recent file is loaded as a
					// project.
					if (lastProject.getName().toLowerCase().endsWith(".pse"))
						mainmenu.importProject(lastProject);
					else
						mainmenu.loadProject(lastProject);
				}
				break;
			case 2:
				// doClick runs the menu item's action as if the user had chosen it.
				mainmenu.mMniProjectWizard.doClick();
				break;
			default:
				break;
		}
	}

	/**
	 * Makes a new empty project as Project &gt; New project does when there is no standard project.
	 *
	 * @param name name of the project
	 * @throws CatalogUserException if the project cannot be made
	 */
	private static void newProject(String name) throws CatalogUserException
	{
		TreeProject tree = sMainframe.getNavigator().getTreeProject();
		tree.getProjectManager().newProject(name);
		tree.updateModel();
		tree.selectProjectInfo(true);
		// This reads the project through getProject, so it relies on the project just made being
		// the navigator's active one.
		getProject().getProjectInfo().addObserver(sMainframe);
		sMainframe.update(null, null);
	}

	/**
	 * Puts a template, loaded as the template tree loads it, into the open project as Variant &gt;
	 * Template into project does.
	 *
	 * @param variant the variant of the template
	 */
	private static void templateIntoProject(Variant variant)
	{
		// The tree is refreshed and expanded afterwards so the added variant shows up.
		getProject().addVariant(variant, false);
		sMainframe.getNavigator().getTreeProject().updateModel();
		sMainframe.getNavigator().getTreeProject().expandTree();
	}

	/**
	 * Runs the batch jobs of the command line on the open project: <code>-p</code> simulates its
	 * variants, <code>-t</code>/<code>-tc</code>/<code>-td</code> the templates put into it,
	 * <code>-m -c</code> computes the meteo data of the country's locations; each writes its lines
	 * to the result file (started anew unless <code>-a</code>). <code>-q</code> ends the program
	 * afterwards.
	 */
	private static void runBatch()
	{
		File resultFile = sCommandLine.getResultFile();
		if (resultFile != null && !sCommandLine.isAppendResults())
		{
			// Unless -a is given, each run starts a fresh file; deleting a file that does not
			// exist does nothing.
			resultFile.delete();
		}
		if (sCommandLine.isSimulateVariants() && getProject() != null)
		{
			// Needs an open project, and the loop runs over a copy of the variant list rather than
			// the project's own list.
			simulate(new ArrayList<Variant>(getProject().getVariantList()), resultFile);
		}
		if (sCommandLine.isSimulateTemplates())
		{
			simulate(templatesIntoProject(), resultFile);
			// without result file the results are shown as after a simulation in the window
			if (resultFile == null && sMainframe.getNavigator().getTreeProject().getTheLastSelectedVariant() != null)
			{
				// Without a result file, the summary of the last selected variant is opened as
				// after a simulation in the window.
				sMainframe.getMainmenu().mMniSummaryResults.doClick();
			}
		}
		// A country of -1 means none was given, so -m alone writes nothing.
		if (sCommandLine.isCalculateMeteo() && sCommandLine.getCountry() != -1)
		{
			writeMeteo(sCommandLine.getCountry(), resultFile);
		}
		if (sCommandLine.isQuit())
		{
			// Runs after all batch jobs and ends the process through System.exit.
			shutDown();
		}
	}

	/**
	 * Puts the templates of the Template catalog into the open project (a new one if none is
	 * open): those of the company of <code>-tc</code>, of the template folder of <code>-td</code>,
	 * else all the licence shows in the template tree.
	 *
	 * @return the variants put into the project
	 */
	private static List<Variant> templatesIntoProject()
	{
		// A failing template is reported and skipped, so the others still go in; a catalog error
		// while making the project or querying ends the loop with the variants gathered so far.
		List<Variant> variants = new ArrayList<Variant>();
		try
		{
			if (getProject() == null)
			{
				newProject(Trans.v("Neues_Projekt"));
			}
			ResultSet templates;
			// -tc takes precedence over -td, and either over the selection by licensed version and
			// level.
			if (sCommandLine.getTemplateCompanyName().length() > 0)
				templates = TemplateQueries.selectTemplates(sCommandLine.getTemplateCompanyName(), "c");
			else if (sCommandLine.getTemplateDirectoryName().length() > 0)
				templates = TemplateQueries.selectTemplates(sCommandLine.getTemplateDirectoryName(), "d");
			else
				templates = TemplateQueries.selectTemplates(getUserVersion(), getUserLevel().ordinal());
			for (Template template : TemplateQueries.getTemplateList(templates, true))
			{
				try
				{
					Variant variant = Project.loadVariant(template);
					templateIntoProject(variant);
					variants.add(variant);
				}
				catch (UserException e)
				{
					showBatchError(template.getName(), e, "##3060");
				}
			}
		}
		catch (CatalogUserException e)
		{
			showBatchError(Trans.v("Neues_Projekt"), e, "##1300");
		}
		return variants;
	}

	/**
	 * Simulates each variant as Results &gt; Simulate all variants does and writes its line to the
	 * result file: the summary results as <code>VariantSummaryFile</code> writes them, after the
	 * variant's name, with its header line before it unless the header line above is the same.
	 * Without <code>-i</code> a variant whose energy demand is not covered is also named on stderr.
	 *
	 * @param variants   the variants
	 * @param resultFile the result file, or null to simulate only
	 */
	private static void simulate(List<Variant> variants, File resultFile)
	{
		// The shared SimulationFileManager supplies the first column: the header "Variant" here,
		// and the variant's name set below for each line.
		SimulationFileManager.getInstance().mInputHeaderNameList = new ArrayList<String>(Arrays.asList("Variant"));
		// each variant writes its own columns (valid results only, PV or thermal), so its header
		// line goes before its line unless the header line above is the same: the last line in the
		// file that is no variant's (a variant's line ends in true or false)
		String header = "";
		try
		{
			if (resultFile != null && resultFile.exists())
			{
				for (String fileLine : Files.readAllLines(resultFile.toPath(), Charset.defaultCharset()))
				{
					// Example: for the lines "Variant,Qsol", "A,12.3,true" and "B,11.0,false",
					// header becomes "Variant,Qsol", so appending continues under it.
					if (!fileLine.endsWith(",true") && !fileLine.endsWith(",false"))
						header = fileLine;
				}
			}
		}
		catch (IOException e)
		{
			System.err.println(Swinger.getStackTraceString(e) + "\n");
		}
		for (Variant variant : variants)
		{
			// Selecting the variant first makes it the one shown in the tree while it is
			// simulated.
			sMainframe.getNavigator().getTreeProject().selectVariant(variant, true);
			variant.setVariantValuesValid(false, false, false);
			// errors are shown (in batch mode on stderr) by SimulationGui
			if (!sMainframe.getMainmenu().simulate(variant, true, false, false, true))
				continue;
			if (!sCommandLine.isIngnoreEnergyDemandNotCovered()
				&& !(variant.getEnergyDemandBuildingCovered() && variant.getEnergyDemandHotwaterCovered()))
			{
				System.err.println("Variant \"" + variant + "\": " + Trans.v("Energiebedarf_nicht_gedeckt"));
			}
			if (resultFile == null)
				continue;
			SimulationFileManager.getInstance().mInputValueList = new ArrayList<String>(Arrays.asList(variant.toString()));
			try
			{
				// VariantSummaryFile starts its file anew, so it writes into a file of its own
				// whose line is added to the result file
				File line = File.createTempFile("variant", ".csv");
				line.deleteOnExit();
				VariantSummaryFile summary = new VariantSummaryFile(line.getPath(), true, variant);
				summary.writeHeader();
				summary.writeRecord();
				summary.closeFile();
				List<String> lines = Files.readAllLines(line.toPath(), Charset.defaultCharset());
				String variantHeader = lines.get(0);
				// Example: two PV variants in a row give one header and two lines; a thermal
				// variant between them brings its own header, and the next PV variant repeats the
				// PV header.
				if (variantHeader.equals(header))
					lines.remove(0);
				// CREATE with APPEND makes the result file when it does not exist yet and
				// otherwise adds at its end.
				Files.write(resultFile.toPath(), lines, Charset.defaultCharset(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				header = variantHeader;
				line.delete();
			}
			catch (Exception e)
			{
				System.err.println("Variant \"" + variant + "\": ");
				System.err.println(Swinger.getStackTraceString(e) + "\n");
			}
		}
	}

	/**
	 * Computes the meteo data of each location of the country as the location page does and
	 * writes one line per location to the result file: id, name, yearly global irradiation
	 * (kWh/m2), mean temperature (degrees C), with a header line first in an empty file.
	 *
	 * @param countryId  id of the country
	 * @param resultFile the result file
	 */
	private static void writeMeteo(long countryId, File resultFile)
	{
		StringBuilder lines = new StringBuilder();
		// File.length is 0 for a missing file too, so a new result file also gets the header line.
		if (resultFile.length() == 0)
			lines.append("Id,Name,Global irradiation (kWh/m2),Mean temperature (C)").append(System.lineSeparator());
		try
		{
			for (PsiLocation location : PsiLocation.getLocations(countryId))
			{
				try
				{
					ExteriorEnvironment environment = new Location(location.getId()).getExteriorEnvironment();
					environment.computeMeteodata(true);
					// Dividing by 3.6E06 turns J/m2 into kWh/m2, e.g. 4.32E9 becomes 1200.
					lines.append(location.getId() + "," + location.getName() + "," + environment.estimateGh() / 3.6E06F + ","
						+ environment.getMeteoMeanTemperature()).append(System.lineSeparator());
				}
				catch (UserException e)
				{
					// A location that fails is reported and skipped, and the others are still
					// written.
					showBatchError(location.getName(), e, "##1230");
				}
			}
			// All lines are written in one call after the loop, so an error in getLocations leaves
			// the file untouched.
			Files.write(resultFile.toPath(), lines.toString().getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		catch (PsiException | IOException e)
		{
			System.err.println("Country " + countryId + ": ");
			System.err.println(Swinger.getStackTraceString(e) + "\n");
		}
	}

	/**
	 * Shows an error of the batch as SimulationGui does: in batch mode on stderr, else as dialog.
	 */
	private static void showBatchError(String name, UserException e, String contextCode)
	{
		// The choice follows isInBatchMode, i.e. whether a result file was given, not the kind of
		// batch job.
		if (isInBatchMode())
		{
			System.err.println("\"" + name + "\": ");
			System.err.println(Swinger.getStackTraceString(e) + "\n");
		}
		else
		{
			Swinger.showErrorMessage(null, e, contextCode);
		}
	}

	/**
	 * Ends the program: stores the user settings, closes the catalog database, starts the updater
	 * if the user asked for it and exits.
	 */
	public static void shutDown()
	{
		try
		{
			// The settings are saved before the database is closed and the process ends; a failure
			// in either step is only logged and does not stop the exit.
			sUserSettings.saveToFile(getPathUserSettings(), "User-Settings", true);
		}
		catch (PersistanceUserException e)
		{
			sLog.severe(Swinger.getStackTraceString(e));
		}
		try
		{
			HSQLDatabaseConnector.getInstance().disconnect();
		}
		catch (CatalogUserException e)
		{
			sLog.severe(Swinger.getStackTraceString(e));
		}
		if (sAutoStartUpdater)
		{
			// The updater is started as a separate process just before exit, so it runs on after
			// this program has ended.
			startUpdater();
		}
		// The process always ends here, even when saving or disconnecting failed.
		System.exit(0);
	}

	/**
	 * Starts the updater program of the installation folder.
	 */
	private static void startUpdater()
	{
		File updater = new File(getPathInstall() + "updater" + File.separator + "updater.jar");
		try
		{
			// Uses the java launcher of the running JRE and the installation folder as working
			// directory; the process is started and not waited for.
			new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-jar",
				updater.getAbsolutePath()).directory(new File(getPathInstall())).start();
		}
		catch (IOException e)
		{
			sLog.severe("The updater cannot be started: " + updater + " " + Swinger.getStackTraceString(e));
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Frame and project
	// ---------------------------------------------------------------------------------------------

	/**
	 * @return the main window, null before the start is complete and in the programmatic interface
	 */
	public static Mainframe getMainframe()
	{
		return sMainframe;
	}

	/**
	 * @return the project open in the navigator, or null
	 */
	public static Project getProject()
	{
		// Null before the main window exists and in the programmatic interface.
		return (sMainframe == null) ? null : sMainframe.getNavigator().getActiveProject();
	}

	// ---------------------------------------------------------------------------------------------
	// Settings
	// ---------------------------------------------------------------------------------------------

	public static SystemSettings getSystemSettings()
	{
		return sSystemSettings;
	}

	public static UserSettings getUserSettings()
	{
		return sUserSettings;
	}

	public static void setUserSettings(UserSettings userSettings)
	{
		sUserSettings = userSettings;
	}

	// ---------------------------------------------------------------------------------------------
	// Paths
	// ---------------------------------------------------------------------------------------------

	/**
	 * @return installation folder, ending with a separator
	 */
	public static String getPathInstall()
	{
		// "./" applies when the key is missing, e.g. when system.ini could not be read.
		return sSystemSettings.getPath("Path.Application.Folder", "./");
	}

	/**
	 * @return data folder, ending with a separator
	 */
	public static String getPathData()
	{
		return sSystemSettings.getPath("Path.Data.Folder", "./");
	}

	public static String getPathUserSettings()
	{
		return getPathData() + "user.ini";
	}

	/**
	 * @return base name of the catalog database (HSQLDB files <code>Catalogs.*</code>)
	 */
	public static String getPathCatalogs()
	{
		// A base name without extension; HSQLDB adds its own file extensions to it.
		return getPathData() + "Database" + File.separator + "Catalogs";
	}

	/**
	 * @return folder of the meteo data, ending with a separator
	 */
	public static String getPathMeteo()
	{
		return getPathData() + "meteo" + File.separator;
	}

	/**
	 * @return folder of the profiles, ending with a separator
	 */
	public static String getProfilePath()
	{
		return getPathData() + "profiles" + File.separator;
	}

	/**
	 * @return folder of the profiles, ending with a separator
	 */
	public static String getPathProfile()
	{
		return getProfilePath();
	}

	/**
	 * @return folder of the IAM tables of the collectors, the profiles folder where the catalog's
	 *         file columns keep them, ending with a separator
	 */
	public static String getPathIam()
	{
		// The IAM tables, getPathProfile and getProfilePath all resolve to the same folder.
		return getProfilePath();
	}

	/**
	 * @return folder of the template files (<code>&lt;id&gt;.pst</code>, <code>Preview/</code>)
	 */
	public static String getRootPathTemplates()
	{
		// Unlike getPathMeteo and getProfilePath, this and the following folders end without a
		// separator.
		return getPathData() + "templates" + File.separator + "standard";
	}

	/**
	 * @return folder where pictures of imported projects are stored
	 */
	public static String getPathExamples()
	{
		return getPathData() + "examples";
	}

	/**
	 * @return folder holding the report folders (COMPANY_*, CUSTOM_*, ...)
	 */
	public static String getPathReportsBase()
	{
		return getPathData() + "reports";
	}

	/**
	 * @return report folder in use: the one of a custom report while it is generated, else the one
	 *         of the current appearance
	 */
	public static String getPathReportsCurrent()
	{
		// An empty string counts like null and selects the appearance's folder.
		if (sReportConfigPath != null && sReportConfigPath.length() > 0)
			return sReportConfigPath;
		return AppearanceFactory.getInstance().getAppearanceCharacteristic().getReportConfigPath();
	}

	public static void setReportConfigPath(String reportConfigPath)
	{
		sReportConfigPath = reportConfigPath;
	}

	public static void setReportConfigDefaultPath()
	{
		sReportConfigPath = null;
	}

	/**
	 * @return folder of the look-and-feel theme packs
	 */
	public static String getPathTheme()
	{
		return getPathInstall() + "theme";
	}

	/**
	 * @return folder of the licence files, ending with a separator
	 */
	public static String getPathLicense()
	{
		return LicenseCheck.getLicenseDirPath();
	}

	public static String getPathLicenseAgreement()
	{
		return getPathInstall() + "license_agreement.html";
	}

	public static String getPathLogfileConfig()
	{
		return getPathInstall() + "log.properties";
	}

	public static String getPathLogfileData()
	{
		return getPathData() + "log.txt";
	}

	public static String getPathUpdLogfileConfig()
	{
		return getPathInstall() + "updater" + File.separator + "log.properties";
	}

	public static String getPathUpdLogfileConfigOld()
	{
		return getPathInstall() + "updater" + File.separator + "log.properties.old";
	}

	public static String getPathUpdLogfileData()
	{
		return getPathData() + "updater_log.txt";
	}

	public static String getPathUpdLogfileDataOld()
	{
		return getPathData() + "updater_log.txt.old";
	}

	// ---------------------------------------------------------------------------------------------
	// Files
	// ---------------------------------------------------------------------------------------------

	/**
	 * Reads a table of numbers: one row per line, values separated by semicolons, blanks or tabs;
	 * lines starting with # are comments (as written by {@link #writeArrayToFile}).
	 *
	 * @param fileName  file to read
	 * @param showError whether a failure is shown to the user; it is always logged
	 * @return the table, or null if the file cannot be read
	 */
	public static float[][] readArrayFromFile(String fileName, boolean showError)
	{
		List<float[]> rows = new ArrayList<float[]>();
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			try
			{
				String line;
				while ((line = in.readLine()) != null)
				{
					// Lines are trimmed first, so leading blanks and indented # lines are skipped
					// too.
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					// Each semicolon, blank or tab splits on its own, e.g. "1.5;2 3" gives {1.5,
					// 2, 3}, while "1;;2" gives an empty part that Float.parseFloat rejects. Rows
					// may differ in length.
					String[] parts = line.split("[; \t]");
					float[] row = new float[parts.length];
					for (int i = 0; i < parts.length; i++)
						row[i] = Float.parseFloat(parts[i]);
					rows.add(row);
				}
			}
			finally
			{
				// The reader is closed even when a line fails to parse.
				in.close();
			}
		}
		catch (Exception e)
		{
			// Any failure, including a bad number, yields null, not the rows read so far.
			sLog.severe("The table " + fileName + " cannot be read: " + Swinger.getStackTraceString(e));
			if (showError)
				Swinger.showErrorMessage(null, new PersistanceUserException(PersistanceUserException.FILE_CORRUPT, fileName), "##3022");
			return null;
		}
		// A file with only comments or blank lines gives an empty array, not null.
		return rows.toArray(new float[rows.size()][]);
	}

	/**
	 * Writes a table of numbers readable by {@link #readArrayFromFile}: the header as comment
	 * line, then one row per line with the values separated by semicolons.
	 *
	 * @param fileName file to write
	 * @param header   text of the comment line
	 * @param array    the table
	 */
	public static void writeArrayToFile(String fileName, String header, float[][] array)
	{
		try
		{
			BufferedWriter out = new BufferedWriter(new FileWriter(fileName));
			try
			{
				// The # prefix makes readArrayFromFile skip the header line.
				out.write("#" + header);
				out.newLine();
				for (float[] row : array)
				{
					StringBuilder line = new StringBuilder();
					for (int i = 0; i < row.length; i++)
					{
						if (i > 0)
							line.append(';');
						// Floats are written with Float.toString, e.g. 1e-5f as "1.0E-5", which
						// Float.parseFloat reads back unchanged.
						line.append(row[i]);
					}
					out.write(line.toString());
					out.newLine();
				}
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			// Failures are only logged; the caller is not told, and a partly written file may stay
			// behind.
			sLog.severe("The table " + fileName + " cannot be written: " + Swinger.getStackTraceString(e));
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Application
	// ---------------------------------------------------------------------------------------------

	/**
	 * Name and version of the program, e.g. "PS4 5.5" (name and short version) or "5.5.1.2" (full
	 * number only). The number is <code>Version.Actual.Number</code> of <code>system.ini</code>.
	 *
	 * @param withName         with the program name
	 * @param withShortVersion with major.minor of the version number
	 * @param withNumber       with the full version number
	 * @return the parts asked for, separated by blanks
	 */
	public static String getApplicationNameVersion(boolean withName, boolean withShortVersion, boolean withNumber)
	{
		// Without system settings the number is empty and only the name can appear.
		String number = (sSystemSettings == null) ? "" : sSystemSettings.getString("Version.Actual.Number", "");
		StringBuilder result = new StringBuilder();
		if (withName)
			result.append(APPLICATION_NAME);
		if (withShortVersion)
		{
			String[] parts = number.split("\\.");
			String shortVersion = (parts.length >= 2) ? parts[0] + "." + parts[1] : number;
			// Blanks go only between non-empty parts, so no leading or doubled blank appears.
			if (result.length() > 0 && shortVersion.length() > 0)
				result.append(' ');
			result.append(shortVersion);
		}
		if (withNumber)
		{
			if (result.length() > 0 && number.length() > 0)
				result.append(' ');
			result.append(number);
		}
		return result.toString();
	}

	/**
	 * @return the date the running program was built, taken from its class file
	 */
	public static Date getReleaseDate()
	{
		long time = 0;
		try
		{
			URL classFile = PS4Gui.class.getResource("PS4Gui.class");
			// On failure time stays 0 and the date returned is 1 January 1970 UTC.
			time = classFile.openConnection().getLastModified();
		}
		catch (IOException e)
		{
			sLog.severe(Swinger.getStackTraceString(e));
		}
		return new Date(time);
	}

	/**
	 * @return host id of this computer as used by the licence check
	 */
	public static String getHostId()
	{
		return LicenseCheck.sHostID;
	}

	// ---------------------------------------------------------------------------------------------
	// Modes
	// ---------------------------------------------------------------------------------------------

	public static boolean isDemoMode()
	{
		return sDemoMode;
	}

	public static void setDemoMode()
	{
		sDemoMode = true;
	}

	/**
	 * @return true when the command line asks for a run that writes results to a file, so messages
	 *         are not shown as dialogs
	 */
	public static boolean isInBatchMode()
	{
		return sInBatchMode;
	}

	/**
	 * @return true when the program runs through its programmatic interface, without main window
	 */
	public static boolean isPolysunInsideMode()
	{
		return sPolysunInsideMode;
	}

	public static boolean getShowToolTips()
	{
		return sShowToolTips;
	}

	public static boolean getShowTranslaterToolTips()
	{
		return sShowTranslaterToolTips;
	}

	/**
	 * Sets how tool tips appear: 0 not at all, 1 to 5 after 0.1 s doubling to 1.6 s, 6 at once
	 * with the translation key.
	 *
	 * @param mode index of the settings combo box (<code>Gui.ToolTipMode</code>)
	 */
	public static void setToolTipMode(int mode)
	{
		sShowToolTips = mode != 0;
		sShowTranslaterToolTips = mode == TOOLTIP_MODE_WITH_KEY;
		ToolTipManager.sharedInstance().setEnabled(sShowToolTips);
		if (sShowToolTips)
		{
			// Mode 1 gives 100 ms, 2 gives 200, 3 gives 400, 4 gives 800 and 5 gives 1600; mode 6
			// gives 100 ms with keys shown. Mode 0 disables the manager and keeps the previous
			// delay.
			int delay = (mode == TOOLTIP_MODE_WITH_KEY) ? TOOLTIP_BASE_DELAY : TOOLTIP_BASE_DELAY << (mode - 1);
			ToolTipManager.sharedInstance().setInitialDelay(delay);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// User and licence
	// ---------------------------------------------------------------------------------------------

	public static int getUserId()
	{
		return sUserId;
	}

	public static String getUserFirstName()
	{
		return sUserFirstName;
	}

	public static String getUserLastName()
	{
		return sUserLastName;
	}

	public static String getUserAddress()
	{
		return sUserAddress;
	}

	public static String getUserCity()
	{
		return sUserCity;
	}

	public static String getUserZip()
	{
		return sUserZip;
	}

	public static String getUserCountry()
	{
		return sUserCountry;
	}

	/**
	 * @return the level the program runs with: the first of the licensed levels
	 */
	public static Level getUserLevel()
	{
		// Null when the set is null, e.g. after setUserLevel(null), or when it is empty.
		return (sUserLevels == null || sUserLevels.isEmpty()) ? null : sUserLevels.iterator().next();
	}

	public static void setUserLevel(Level level)
	{
		// Replaces every licensed level with the single one given.
		sUserLevels = (level == null) ? null : EnumSet.of(level);
	}

	public static Set<Level> getUserLevels()
	{
		return sUserLevels;
	}

	public static void setUserLevels(EnumSet<Level> levels)
	{
		// The set passed is stored itself, not copied, so later changes to it are seen here.
		sUserLevels = levels;
	}

	/**
	 * @return the version the program runs with: the first of the licensed versions
	 */
	public static Version getUserVersion()
	{
		return (sUserVersions == null || sUserVersions.isEmpty()) ? null : sUserVersions.iterator().next();
	}

	public static Set<Version> getUserVersions()
	{
		return sUserVersions;
	}

	public static void setUserVersions(EnumSet<Version> versions)
	{
		sUserVersions = versions;
	}

	public static Collection<LicenseVersionLevel> getVersionLevels()
	{
		// Returns the shared TreeSet itself, so whatever callers add to it is seen by all others.
		return sVersionLevels;
	}

	public static int getUserPluginStatus()
	{
		return sUserPluginStatus;
	}

	// ---------------------------------------------------------------------------------------------
	// Distribution partner
	// ---------------------------------------------------------------------------------------------

	public static void setDistributionPartnerInfo(DistribPartResponse distributionPartner)
	{
		sDistributionPartner = distributionPartner;
	}

	private static boolean hasDistributionPartner()
	{
		return sDistributionPartner != null && !sDistributionPartner.getHasError();
	}

	public static String getDistributionPartnerTel()
	{
		return hasDistributionPartner() ? sDistributionPartner.getTel() : "";
	}

	public static String getDistributionPartnerEmail()
	{
		return hasDistributionPartner() ? sDistributionPartner.getEmail() : "";
	}

	public static String getDistributionPartnerWeb()
	{
		return hasDistributionPartner() ? sDistributionPartner.getWeb() : "";
	}

	// ---------------------------------------------------------------------------------------------
	// Estimator
	// ---------------------------------------------------------------------------------------------

	/**
	 * @return region whose figures the sizing estimators use, from the country of the locale
	 */
	public static RegionType getEstimatorRegionType()
	{
		// Only a locale whose country is "US" gives USA; any other country, or none, gives OTHER.
		return "US".equals(LocaleSubject.getInstance().getLocale().getCountry()) ? RegionType.USA : RegionType.OTHER;
	}
}
