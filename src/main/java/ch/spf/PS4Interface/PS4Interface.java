/*
 * Exposes commands that read XML input files and write XML output files by driving a
 * PolysunConnection. They cover regions, countries and locations, configuring simulation systems
 * from templates, PV layouts and their validations, results, reports and projects, and importing,
 * exporting or deleting catalog data. Each instance method returns an integer status from
 * PsiException, NO_ERROR on success, instead of throwing. main checks for a license first, then
 * builds a fresh instance per command, runs one method and closes it. The generic-PV flag,
 * installation path, locale and unit settings are static and shared by all instances.
 * mSimulationSystem carries a system configured by getResults or getSimulationSystemProject over
 * to getProject and getReport, so those two must follow one of the former on the same instance.
 */
package ch.spf.PS4Interface;

import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Report.OutputFormatType;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearance;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceFactory;
import ch.spf.PS4Interface.Interface.Catalog.CatalogData;
import ch.spf.PS4Interface.Interface.Catalog.CatalogItemReference;
import ch.spf.PS4Interface.Interface.Catalog.CatalogItemSelector;
import ch.spf.PS4Interface.Interface.Catalog.CatalogQueries;
import ch.spf.PS4Interface.Interface.Catalog.CatalogTable;
import ch.spf.PS4Interface.Interface.Components.Location.PsiCountry;
import ch.spf.PS4Interface.Interface.Components.Location.PsiLocation;
import ch.spf.PS4Interface.Interface.Components.Location.PsiRegion;
import ch.spf.PS4Interface.Interface.Photovoltaic.NonGeneric.GridConnectedPv;
import ch.spf.PS4Interface.Interface.Photovoltaic.NonGeneric.PvLayoutOptions;
import ch.spf.PS4Interface.Interface.Photovoltaic.NonGeneric.PvLayoutValidations;
import ch.spf.PS4Interface.Interface.Photovoltaic.PvLayoutBaseData;
import ch.spf.PS4Interface.Interface.Photovoltaic.PvValidations;
import ch.spf.PS4Interface.Interface.Photovoltaic.WrappedPhotovoltaicLayout;
import ch.spf.PS4Interface.Interface.PolysunConnection;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.PsiLicense;
import ch.spf.PS4Interface.Interface.PsiPvMeteoData;
import ch.spf.PS4Interface.Interface.PsiReportImagesContainer;
import ch.spf.PS4Interface.Interface.SimulationSystem;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.util.Triple;

import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayoutCombination;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.EnumSet;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Logger;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;

/**
 * Command line and programmatic interface to Polysun.
 */
public class PS4Interface
{
	/**Revision string*/
	final static String   VERSION            = "@(#) $Revision: 4765 $";

	/**Logger */
	static Logger   sLog               = Logger.getLogger("ch.spf.PS4Interface.PS4Interface");
	
	/**<code>PolysunConnection</code> instance */
	private PolysunConnection mPolysun;

	/**Reference to <code>mPolysun.mSimulationSystem</code>*/
	private SimulationSystem  mSimulationSystem;
	
	/**Separator in case of list of errors*/
	private String            mXmlDelimiter  	= ";";

	/**Generic Pv flag*/
	private static boolean         sGenericPv = false;

	/**Installation path*/
	private static String     sInstallationPath = "./";

	/**Collects initializations*/
	PS4Interface() {
		// Takes the shared connection from PolysunConnection.getInstance and copies the
		// appearance's generic-PV flag into the static field, so the flag changes for every
		// instance, not only this one.
		initialize();
	}

	/**Collects initializations*/
	PS4Interface(String installationPath) {
		// Stored statically, so it replaces the path for all instances; getInstallationPath
		// resolves it to canonical form each time it is read.
		setInstallationPath(installationPath);
		initialize();
	}

	/**Collects initializations*/
	PS4Interface(boolean implemented) {
		// true selects the connection from getEmptyInstance instead of the shared one; both
		// branches still refresh the static generic-PV flag.
		if (implemented) {
			initializeEmpty();
		} else {
			initialize();
		}
	}

	private void initializeEmpty() {
			mPolysun = PolysunConnection.getEmptyInstance();
			// The appearance factory, not the connection, decides between the generic path and the
			// component-list path that getPvLayouts and getPvLayoutDetails take.
			setGenericPv(PsiAppearanceFactory.getInstance().getPsiAppearance().isGenericPv());
	}
	
	private void initialize() {
			mPolysun = PolysunConnection.getInstance();
			setGenericPv(PsiAppearanceFactory.getInstance().getPsiAppearance().isGenericPv());
	}
	
	private PolysunConnection getPolysunConnection() {
		return mPolysun;
	}
	
	int close() {
		// A PsiException from closing is turned into its error code, so callers such as main only
		// ever receive an int.
		try {
			mPolysun.close();
		} catch (PsiException e) {
			return e.getErrorCode();
		}
		return (PsiException.NO_ERROR.getCode());
	}
	
	/**Command line interface. All commands end here.
	 * @param args - Command line arguments
	 */
	public static void main(String args[]) {
		try {
			// Check for enough arguments
			int length = args.length;
			if (length < 2) {
				throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
			}
			
			// Extract arguments
			String callerCode 		= args[0];
			String command        	= args[1];
			
			// Setup access to PolysunConnection
			setCallerCode(callerCode);
			
			//Check for valid license
			if(!command.equals("findValidLicense")&& !command.equals("createLicense")){
				// Every command except findValidLicense and createLicense needs a license; when
				// none is found, main returns at once without running the command and without
				// calling log.
				if(findValidLicense()!=0)
					return;
			}
			
			//Commands without an active connection
			//Other commands with an active connection to Polysun
			if (command.equals("createLicense")) {
				int offset=0;
				// createLicense takes exactly one extra argument, the key, so any count other than
				// three is a usage error.
				if(length!=3)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				int errorCode = createLicense(args[2+offset]);
				log(command, errorCode);
			} else if (command.equals("getPvLayouts")) {
				// Each command below builds its own instance attached to the connection, runs one
				// method on it and closes it before logging the status.
				PS4Interface psi = new PS4Interface ();
				if(length<3)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				String inputFile = args[2];
				// An omitted output file becomes the empty string, which is what the output
				// helpers receive as their default target.
				String outputFile = "";
				if(length>3){
					outputFile = args[3];
				}
				// A lone dash stands for no input file and is passed on as an empty path; how that
				// path is read is left to XmlUtil.parseXml.
				if ("-".equals(inputFile)) {
					inputFile = "";
				}
				int errorCode = psi.getPvLayouts(inputFile, outputFile);
				// close runs after the command method returns; its own status is not passed to
				// log.
				psi.close();
				log(command, errorCode);
			} else if (command.equals("getPvLayoutDetails")) {
				PS4Interface psi = new PS4Interface ();
				if(length<3)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				String inputFile = args[2];
				String outputFile = "";
				if(length>3){
					outputFile = args[3];
				}
				if ("-".equals(inputFile)) {
					inputFile = "";
				}
				int errorCode = psi.getPvLayoutDetails(inputFile, outputFile);
				psi.close();
				log(command, errorCode);
			} else if (command.equals("getSimulationSystem")) {
				PS4Interface psi = new PS4Interface ();
				if(length<4)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				// new Long throws NumberFormatException on non-numeric text, which the handler at
				// the end of main turns into a warning only.
				long templateId = new Long(args[2]);
				long locationId = new Long(args[3]);
				String outputFile = "";
				if(length>4){
					outputFile = args[4];
				}
				// The method takes the output file first and the two ids after it, the reverse of
				// their order on the command line.
				int errorCode = psi.getSimulationSystem(outputFile, templateId, locationId);
				psi.close();
				log(command, errorCode);
			} else if (command.equals("configureSimulationSystem")) {
				PS4Interface psi = new PS4Interface ();
				if(length<3)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				String inputFile = args[2];
				String outputFile = "";
				if(length>3){
					outputFile = args[3];
				}
				if ("-".equals(inputFile)) {
					inputFile = "";
				}
				// No template catalog can be given on the command line, so the third argument here
				// is always null.
				int errorCode = psi.configureSimulationSystem(inputFile, outputFile, null);
				psi.close();
				log(command, errorCode);
			} else if (command.equals("getResults")) {
				PS4Interface psi = new PS4Interface ();
				if(length<3)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				String inputFile = args[2];
				String outputFile = "";
				if(length>3){
					outputFile = args[3];
				}
				if ("-".equals(inputFile)) {
					inputFile = "";
				}
				int errorCode = psi.getResults(inputFile, outputFile);
				psi.close();
				log(command, errorCode);
			} else if (command.equals("getPvMeteoData")) {
				PS4Interface psi = new PS4Interface ();
				if(length<4)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				String inputFile = args[2];
				// getPvMeteoData and getProject require both an input and an output file, hence
				// the minimum of four arguments.
				String outputFile = args[3];
				int errorCode = psi.getPvMeteoData(inputFile, outputFile);
				psi.close();
				log(command, errorCode);
			} else if (command.equals("getProject")) {
				PS4Interface psi = new PS4Interface ();
				if(length<4)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				String inputFile = args[2];
				String outputFile = args[3];
				// The getProject command maps to getSimulationSystemProject, which configures the
				// system from the input before exporting it; the instance method getProject alone
				// would return COMMAND_SEQUENCE_ERROR on this fresh instance.
				int errorCode = psi.getSimulationSystemProject(inputFile, outputFile);
				psi.close();
				log("getProject", errorCode);
			} else if (command.equals("getRegions")) {
				PS4Interface psi = new PS4Interface ();
				// getRegions takes no id; the optional third argument is only the output file.
				String outputFile = "";
				if(length>2){
					outputFile = args[2];
				}
				int errorCode = psi.getRegions(outputFile);
				psi.close();
				log(command, errorCode);
			} else if (command.equals("getCountries")) {
				PS4Interface psi = new PS4Interface ();
				if(length<3)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				// Parsed as int and widened to long by getCountries, which narrows it back to int
				// before the lookup.
				int regionId = new Integer(args[2]);
				String outputFile = "";
				if(length>3){
					outputFile = args[3];
				}
				int errorCode = psi.getCountries(outputFile, regionId);
				psi.close();
				log(command, errorCode);
			} else if (command.equals("getLocations")) {
				PS4Interface psi = new PS4Interface ();
				if(length<3)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				int countryId = new Integer(args[2]);
				String outputFile = "";
				if(length>3){
					outputFile = args[3];
				}
				int errorCode = psi.getLocations(outputFile, countryId);
				psi.close();
				log(command, errorCode);
			} else if (command.equals("getLocationDetails")) {
				PS4Interface psi = new PS4Interface ();
				if(length<3)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				int locationId = new Integer(args[2]);
				String outputFile = "";
				if(length>3){
					outputFile = args[3];
				}
				int errorCode = psi.getLocationDetails(outputFile, locationId);
				psi.close();
				log(command, errorCode);
			} else if (command.equals("getEcliptic")) {
				PS4Interface psi = new PS4Interface ();
				if(length<3)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				int locationId = new Integer(args[2]);
				String outputFile = "";
				if(length>3){
					outputFile = args[3];
				}
				// The getEcliptic command makes the same getLocationDetails call and writes the
				// same output as the command above.
				int errorCode = psi.getLocationDetails(outputFile, locationId);
				psi.close();
				log(command, errorCode);
			} else if (command.equals("getCatalogItemReference")) {
				PS4Interface psi = new PS4Interface ();
				if(length<4)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				String catalogName = args[2];
				// The catalog name must match a CatalogTable constant exactly; otherwise valueOf
				// inside getCatalogItemReference throws IllegalArgumentException, which none of
				// the catch blocks of main covers.
				long id = new Long(args[3]);
				String outputFile = "";
				if(length>4){
					outputFile = args[4];
				}
				int errorCode = psi.getCatalogItemReference(outputFile, catalogName, id);
				psi.close();
				log(command, errorCode);
			} else if (command.equals("getCatalogItemId")) {
				PS4Interface psi = new PS4Interface ();
				if(length<3)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				String inputFile = args[2];
				String outputFile = "";
				if(length>3){
					outputFile = args[3];
				}
				// The returned long holds either an id or an error code: main prints it when it is
				// zero or more, and otherwise logs its int value as a failed status.
				Long id = psi.getCatalogItemId(inputFile);
				if (id >= 0L) {
					try {
						// println writes to the output file when one is given, else to standard
						// output; a write failure is logged as IO_ERROR.
						println(outputFile, id.toString());
						log(command, PsiException.NO_ERROR.getCode());
					} catch (IOException e) {
						log(command, PsiException.IO_ERROR.getCode());
					}
				} else {
					log(command, id.intValue());
				}
				psi.close();
			} else if (command.equals("exportCatalogData")) {
				PS4Interface psi = new PS4Interface ();
				if(length<3)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				String inputFile = args[2];
				String outputFile = "";
				if(length>3){
					outputFile = args[3];
				}
				if ("-".equals(inputFile)) {
					inputFile = "";
				}
				int errorCode = psi.exportCatalogData(inputFile, outputFile);
				psi.close();
				log("exportCatalogData", errorCode);
			} else if (command.equals("importCatalogData")) {
				PS4Interface psi = new PS4Interface ();
				if(length<3)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				String inputFile = args[2];
				if ("-".equals(inputFile)) {
					inputFile = "";
				}
				int errorCode = psi.importCatalogData(inputFile);
				psi.close();
				log("importCatalogData", errorCode);
			} else if (command.equals("deleteCatalogData")) {
				PS4Interface psi = new PS4Interface ();
				// Both the catalog name and the data source are required; the data source selects
				// which rows of that catalog are deleted.
				if(length<4)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				String catalogName = args[2];
				String dataSource = args[3];
				int errorCode = psi.deleteCatalogData(catalogName, dataSource);
				psi.close();
				log("deleteCatalogData", errorCode);
			} else if (command.equals("findValidLicense")) {
				int offset=0;
				// findValidLicense takes no extra arguments, so exactly two arguments are allowed.
				if(length !=2)
					throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
				int errorCode = findValidLicense();
				log(command, errorCode);
			} else {
				// Any unknown command is treated as a usage error.
				throw new PsiException(PsiException.CMDLINE_ARGUMENTS_ERROR);
			}

			// Catch the contingencies
		} catch (NumberFormatException e) {
			// Numeric parsing failures only log a warning; no usage text is printed and no status
			// is logged.
			sLog.warning("Argument must be a number format.");
		} catch (PsiException  e) {
			// Usage errors print the usage text; any other PsiException that reaches this point is
			// logged by its code under the name PS4Interface.
			if (e.getErrorCode() == PsiException.CMDLINE_ARGUMENTS_ERROR.getCode()) {
				System.err.println("Illegal arguments calling PS4Interface.");
				printUsage();
			} else {
				System.err.println("Error calling PS4Interface.");
				log("PS4Interface", e.getErrorCode());
			}
		}
	}
	

	/**Prints for normal PsiErrorCode error messages to stderr
	 * @param command - Command from the commandline
	 * @param returnCode - ErrorCode or success 
	 */
	private static void log(
			String 	command, 
			int 		returnCode) {
		// Success prints nothing; any other status gives one line on standard error, for example a
		// failing getRegions prints "getRegions failed: Error " followed by its code.
		if (returnCode != PsiException.NO_ERROR.getCode()) {
			System.err.println(
					command 
					+ " failed: Error " + returnCode);
		}
	}
	
	private static void printUsage() {
		// Lists each command with its required arguments; most also accept a trailing output file,
		// as the [outputFile] after the command indicates.
		System.err.println(
				"Usage: ch.spf.PS4Interface.PS4Interface " +
				"<callerCode> " +
				"<Command> " +
				"[outputFile].\n" +
				"Commands:\n" +
				"getSimulationSystem <templateId> <locationId> \n" +
				"configureSimulationSystem <inputFile> \n" +
				"getRegions \n" +
				"getCountries <regionId> \n" +
				"getLocations <countryId> \n" +
				"getLocationDetails <locationId> \n" +
				"getEcliptic <locationId> \n" +
				"getPvLayouts <inputFile> \n" +
				"getPvLayoutDetails <inputFile> \n" +
				"getResults <inputFile> \n" +
				"getProject <inputFile> <outputFile> \n" +
				"getCatalogItemReference <catalog> <id> \n" +
				"getCatalogItemId <inputFile>\n" +
				"deleteCatalogData <catalog> <datasource>\n" +
				"importCatalogData <inputFile>\n" +
				"exportCatalogData <inputFile>\n" +
				"createLicense <key>\n" +
				"findValidLicense"
		);
	}
	
	/**Sets a new redirection for <code>System.out</code> and <code>System.err</code>.
	 * @param logFile - Name of the output file
	 * @return errorCode of action
	 */
	static int redirectLogOutput(String logFile) {
		// Redirection is allowed only when the current appearance enables it; otherwise the
		// streams stay as they are and COMMAND_NOT_ALLOWED_ERROR is returned.
		if (PsiAppearanceFactory.getInstance().getPsiAppearance().isRedirectLogOutputEnabled()) {
			try {
				// The file is opened in append mode, so earlier content is kept, and standard
				// output and standard error share one buffered stream, so their lines land in the
				// file in write order. The PrintStream has no autoflush, so text reaches the file
				// when the buffer fills or the stream is flushed.
				PrintStream fileOut = new PrintStream(new BufferedOutputStream(new FileOutputStream(logFile, true)));
				System.setOut(fileOut);
				System.setErr(fileOut);
			} catch (FileNotFoundException e) {
				// The FileOutputStream constructor fails before setOut runs, so a missing or
				// unwritable path leaves the original streams in place and returns IO_ERROR.
				e.printStackTrace();
				return PsiException.IO_ERROR.getCode();
			}
		} else {
			sLog.info("function redirectLogOutput() not accessible");
			return PsiException.COMMAND_NOT_ALLOWED_ERROR.getCode();
		}
		return PsiException.NO_ERROR.getCode();
	}
	
	/**Sets the caller code
	 * @param callerCode - Caller code
	 * @return errorCode of action
	 */
	static int setCallerCode(String callerCode) {
		// The appearance factory checks and applies the code; this method only turns its boolean
		// answer into a status and logs it.
		if (PsiAppearanceFactory.getInstance().setCallerCode(callerCode)) {
			sLog.info("setCallerCode: OK.");
			return (PsiException.NO_ERROR.getCode());
		} else {
			sLog.info("invalid caller code.");
			return (PsiException.INVALID_CALLER_CODE_ERROR.getCode());
		}
	}
	
	/**Searches for a valid license
	 * @return errorCode of action
	 */
	static int findValidLicense() {
		// Get special appearance
		PsiAppearanceFactory.getInstance().createCompanyAppearance();
		// The company appearance is set before the search; on failure it is replaced by the
		// get-license appearance, so the appearance afterwards matches the outcome.
		if (PsiLicense.findValidLicense()) {
			sLog.info("findValidLicense: OK.");
			// On success the user version and level are taken from the appearance before NO_ERROR
			// is returned.
			validLicenseFound();
			return PsiException.NO_ERROR.getCode();
		} else {
			PsiAppearanceFactory.getInstance().createGetLicenseAppearance();
			sLog.info("findValidLicense: no valid license found.");
			return PsiException.POLYSUN_NO_VALID_LICENSE.getCode();
		}
	}

	/**Writes the key file locally 
	 * @param licenseKey - Content of the key file
	 * @return errorCode of action
	 */
	static int createLicense(String
			licenseKey) {
		// Get special appearance
		PsiAppearanceFactory.getInstance().createCompanyAppearance();

		try {
			// A false result and a thrown PsiException both switch to the get-license appearance;
			// they differ only in the code returned, POLYSUN_LICENSE_ERROR or the exception's own
			// code.
			if (PsiLicense.createLicense(licenseKey)) {
				sLog.info("create license: OK.");
				validLicenseFound();
				return PsiException.NO_ERROR.getCode();
			} else {
				PsiAppearanceFactory.getInstance().createGetLicenseAppearance();
				sLog.info("Creating license file failed");
				return PsiException.POLYSUN_LICENSE_ERROR.getCode();
			}
		} catch (PsiException e) {
			PsiAppearanceFactory.getInstance().createGetLicenseAppearance();
			sLog.info("Creating license file failed");
			return e.getErrorCode();
		}
	}

	/**Performed when a new valid license is found
	 */
	private static void validLicenseFound() {
		// Derive user version and level from appearance
		PsiAppearance psiAppearance = PsiAppearanceFactory.getInstance().getPsiAppearance();
		// Each set holds exactly one value, the version and the level of the current appearance.
		PS4Gui.setUserVersions(EnumSet.of(psiAppearance.getPolysunVersion()));
		PS4Gui.setUserLevels(EnumSet.of(psiAppearance.getPolysunLevel()));
		sLog.info("version and level for license: " + psiAppearance.getPolysunVersion().name() + " " + psiAppearance.getPolysunLevel().name());
		// Called last, after the user version and level have been set.
		HSQLDatabaseConnector.getInstance().createVersionStatement();
	}

	/**Change images used in the report creation
	 * @param companyLogoFile may be <code>null</code>
	 * @param variantImageFile may be <code>null</code>
	 * @param mapImageFile may be <code>null</code>
	 * @return errorCode of action
	 */
	int configureReportImages(
			final String companyLogoFile, 
			final String variantImageFile,
			final String mapImageFile) {
		// A null argument leaves the previously configured image unchanged; getReport resets all
		// images after each report, so settings made here apply to one report.
		if (companyLogoFile != null) {
			PsiReportImagesContainer.setCompanyLogoFile(companyLogoFile);
		}
		if (variantImageFile != null) {
			PsiReportImagesContainer.setVariantImageFile(variantImageFile);
		}
		if (mapImageFile != null) {
			PsiReportImagesContainer.setMapImageFile(mapImageFile);
		}
		return PsiException.NO_ERROR.getCode();
	}
	

	/**Exports all regions to an xml file
	 * @param dumpFile 
	 * @return errorCode of action
	 */
	int getRegions(
			String 	dumpFile) {
		Element tree = new DefaultElement("RegionList");
		// Iterates every PsiRegion constant in declaration order, so the list always contains all
		// regions.
		for (PsiRegion region : PsiRegion.values()) {
			tree.add(region.getXmlTree());
		}
		try {
			// IO failures are logged with their stack trace and returned as IO_ERROR through its
			// log call, which yields the code.
			XmlUtil.writeXml(tree, dumpFile);
		} catch (IOException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return PsiException.IO_ERROR.log();
		}
		return PsiException.NO_ERROR.getCode();
	}
	
	/**Exports all countries of a specific region
	 * @param dumpFile
	 * @param regionId 
	 * @return errorCode of action
	 */
	int getCountries(
			String	dumpFile,
			long     	regionId) {
		Element tree = new DefaultElement("CountryList");
		try {
			// The long id is narrowed to int, so an id outside the int range wraps: 4294967297
			// becomes 1. Lookup failures arrive as PsiException and their code is returned.
			for (PsiCountry country : PsiCountry.getCountries((int)regionId)) {
				tree.add(country.getXmlTree());
			}
			XmlUtil.writeXml(tree, dumpFile);
		} catch (PsiException e) {
			return e.getErrorCode();
		}catch (IOException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return PsiException.IO_ERROR.log();
		}
		return PsiException.NO_ERROR.getCode();
	}
	
	/**Exports all locations for a specific country
	 * @param dumpFile
	 * @param countryId 
	 * @return errorCode of action
	 */
	int getLocations(
			String	dumpFile,
			long     	countryId) {
		Element tree = new DefaultElement("LocationList");
		try {
			for (PsiLocation location : PsiLocation.getLocations(countryId)) {
				// Level of detail 1 is used for list entries, while getLocationDetails uses 2 for
				// a single location, so the two exports differ in detail.
				location.setLevelOfDetail(1);
				tree.add(location.getXmlTree());
			}
			XmlUtil.writeXml(tree, dumpFile);
		} catch (PsiException e) {
			return e.getErrorCode();
		}catch (IOException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return PsiException.IO_ERROR.log();
		}
		return PsiException.NO_ERROR.getCode();
	}
	
	/**Exports details of a specific location to an xml file
	 * @param dumpFile 
	 * @param locationId 
	 * @return errorCode of action
	 */
	int getLocationDetails(
			String 	dumpFile,
			long 		locationId) {
		try {
			// Any PsiException from the lookup is returned as its code, and nothing is written in
			// that case.
			PsiLocation location = PsiLocation.getLocation(locationId);
			location.setLevelOfDetail(2);
			XmlUtil.writeXml(location.getXmlTree(), dumpFile);
			sLog.info("getLocationDetails completed.");
		} catch (PsiException e) {
			return e.getErrorCode();
		} catch (IOException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return PsiException.IO_ERROR.log();
		}
		return PsiException.NO_ERROR.getCode();
	}
	
	/**Not implemented; only logs a message
	 * @param dumpFile 
	 * @param locationId 
	 * @param year
	 * @param step
	 * @return errorCode of action
	 */
	int getEcliptic(
			String 	dumpFile,
			long 		locationId,
			int 	year,
			int 	step) {
		sLog.info("getEcliptic not yet implemented.");
		return PsiException.NO_ERROR.getCode();
	}
	
	/**Exports a list of templates
	 * @param dumpFile
	 * @param sortCriteria 
	 * @return errorCode of action
	 */
	int getTemplateList(
			String 	dumpFile, 
			String 	sortCriteria) {
		try {
			// The selector restricts the query to the Template catalog; no other criterion is set
			// on it here.
			CatalogItemSelector criteria = new CatalogItemSelector();
			criteria.setCatalog(CatalogTable.Template);
			CatalogData lTemplates = new CatalogData(criteria);
			XmlUtil.writeXml(lTemplates.getXmlTree(), dumpFile);
			sLog.info(lTemplates.getRowCount() + " templates found.");
		} catch (PsiException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return e.getErrorCode();
		} catch (IOException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return PsiException.IO_ERROR.log();
		}
		return PsiException.NO_ERROR.getCode();
	}

	/**Exports the simulation setup of a template and location
	 * @param dumpFile 
	 * @param templateId
	 * @param locationId
	 * @return errorCode of action
	 */
	int getSimulationSystem(
			String 	dumpFile, 
			long 		templateId,
			long 		locationId) {
		try {
			// A local system is used, not mSimulationSystem, so this call does not enable
			// getProject or getReport afterwards.
			SimulationSystem ps = new SimulationSystem(getPolysunConnection());
			// A fresh PvLayoutBaseData replaces whatever the shared project held from earlier
			// calls, and the location is placed on the project before the template is read through
			// the same connection.
			PvLayoutBaseData pvLayoutBaseData = new PvLayoutBaseData();
			getPolysunConnection().getPsiProject().setPvLayoutBaseData(pvLayoutBaseData);
			getPolysunConnection().getPsiProject().getWrappedLocation().setLocation(locationId);
			ps.readTemplate(templateId);
			XmlUtil.writeXml(ps.getXmlTree(), dumpFile);
			sLog.info("getSimulationSystem completed.");
		} catch (UnsupportedEncodingException e) {
			// This handler must come before the IOException one, since
			// UnsupportedEncodingException is its subclass; the other order does not compile and
			// would lose the CHAR_ENCODING_ERROR mapping.
			sLog.severe(Swinger.getStackTraceString(e));
			return PsiException.CHAR_ENCODING_ERROR.log();
		} catch (IOException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return PsiException.IO_ERROR.log();
		} catch (PsiException e) {
			return e.getErrorCode();
		}
		return PsiException.NO_ERROR.log();
	}
	
	/**clear all active components, scheme series and boards
	 * @return errorCode of action
	 */
	int clearSimulationSystem() {
		// clearProject signals failure by returning false, which becomes
		// POLYSUN_PROJECT_PROCESSING_ERROR.
		if (!getPolysunConnection().clearProject()) {
			return PsiException.POLYSUN_PROJECT_PROCESSING_ERROR.log();			
		}
		return PsiException.NO_ERROR.log();
	}	

	/**Configures a simulation system, checks parameters and exports it again 
	 * @param importFile
	 * @param exportFile
	 * @param templateCatalog
	 * @return errorCode of action
	 */
	@SuppressWarnings("unused")
	int configureSimulationSystem(
			String 	importFile,
			String 	exportFile,
			String  templateCatalog) {
		Document lDocument = null;
		try {
			// Parsing, reading and writing share one try: a PsiException from any step is logged
			// with the input path and its status code returned, and an IOException from writing is
			// logged with the output path.
			lDocument = XmlUtil.parseXml(importFile);
			SimulationSystem ps = new SimulationSystem(getPolysunConnection());
			ps.readTemplate(lDocument);
			XmlUtil.writeXml(ps.getXmlTree(), exportFile);
		} catch (PsiException e) {
			sLog.info("Input Path: "+importFile);
			return( e.getStatus().log() );
		} catch (IOException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			sLog.info("Output Path: "+exportFile);
			// Unlike the PsiException path, the IO failure is returned through getCode rather than
			// log.
			return PsiException.IO_ERROR.getCode();
		}
		sLog.info("configureSimulationSystem completed.");
		return PsiException.NO_ERROR.log();
	}	

	/**No longer implemented; only logs completion
	 * @param dumpFile 
	 * @param templateId 
	 * @param xmlFile 
	 */
	@SuppressWarnings("unused")
	@Deprecated
	int getConfiguredSimulationSystem(
			String 	dumpFile, 
			long 		templateId, 
			String 	xmlFile) {
		sLog.info("getConfiguredSimulationSystem completed.");
		return PsiException.NO_ERROR.log();
	}

	/**Exports the PV layout options of the configured system to an xml file
	 * @param xmlInFile
	 * @param xmlOutFile 
	 * @return errorCode of action
	 */
	int getPvLayouts(
			String 	xmlInFile, 
			String xmlOutFile) {
		Document lDocument = null;
		// Each stage is timed with currentTimeMillis and its elapsed milliseconds are printed to
		// standard output, for example ". parse XML: 12"; lStartTime is reset before every stage,
		// so each figure covers only its own step.
		long lStartTime = System.currentTimeMillis();
		long lTime = 0;
		try {
		// Parsing has its own try, so a bad input file returns with the input path logged before
		// any system is built.
		lDocument = XmlUtil.parseXml(xmlInFile);
		lTime = System.currentTimeMillis() - lStartTime;
		System.out.println(". parse XML: "+lTime);
		} catch (PsiException e) {
			sLog.info("Input Path: "+xmlInFile);
			return( e.getStatus().log() );
		}
		try {
			lStartTime = System.currentTimeMillis();
			SimulationSystem lSimulationSystem = new SimulationSystem(getPolysunConnection());
			lTime = System.currentTimeMillis() - lStartTime;
			System.out.println(". Create simulation system: "+lTime);
			lStartTime = System.currentTimeMillis();
			// The PV components iterated below are taken from lSimulationSystem after readTemplate
			// has loaded the document into it.
			lSimulationSystem.readTemplate(lDocument);
			lTime = System.currentTimeMillis() - lStartTime;
			System.out.println(". Read template: "+lTime);
			lStartTime = System.currentTimeMillis();
			// create node
			Element lOutTemplate = new DefaultElement("PvLayouts");
			Element lPvLayoutsListNode = lOutTemplate.addElement("GridConnectedPvLayoutsList");
			// The static flag set at construction chooses the path: generic mode queries layout
			// combinations from the database for each PV, otherwise each GridConnectedPv supplies
			// its own layout options.
			if(sGenericPv)
			{
				for(Photovoltaic lPv : lSimulationSystem.getSchema().getSimulationSystem().getVariant().getPhotovoltaics()) {
					// Layout List
					Element lSubListTag = lPvLayoutsListNode.addElement("GridConnectedPvLayouts");
					// options are simple list
					Element lListTag = lSubListTag.addElement("PvLayoutsOptionList");
					// One PvLayoutBaseData from the project is reused for every PV in the loop;
					// its model and power-ratio filter are overwritten on each iteration, so
					// afterwards it reflects only the last PV.
					PvLayoutBaseData pvLayoutBaseData = getPolysunConnection().getPsiProject().getPvLayoutBaseData();
					// The PV model is synchronized before it is handed to the base data and to the
					// layout query.
					lPv.synchronizePvModel();
					pvLayoutBaseData.setModel(lPv.getModel());
					pvLayoutBaseData.configureModel(lPv.getModel());
					// the power-ratio range as for the non-generic layouts (GridConnectedPv)
					GridConnectedPv.setupPowerRatioFilter(pvLayoutBaseData, lPv);
					// The query receives the shared database connection, the current user
					// version's code, the PV model and the inverter filter configured just above;
					// an empty result leaves this PV's option list empty.
					PhotovoltaicLayoutCombination[] lLayouts = PhotovoltaicLayoutCombination.getLayoutOptions(
							HSQLDatabaseConnector.getConnection(),
							PS4Gui.getUserVersion().getCode(),
							lPv.getModel(),
							pvLayoutBaseData.getInverterSelectionFilter());
					for (int i = 0; i < lLayouts.length; i++) {
						WrappedPhotovoltaicLayout dbLayout = new WrappedPhotovoltaicLayout(lLayouts[i]);
						// Each wrapped layout has its Photovoltaic part disabled before its XML
						// tree is taken, so the flag is part of the exported entry.
						dbLayout.setEnabled("Photovoltaic", false);
						lListTag.add(dbLayout.getXmlTree());
					}
				}
			}else
			{
				for(GridConnectedPv lPv : lSimulationSystem.getSchema().getComponentList().getPhotovoltaicList()) {
					// Layout List
					Element lSubListTag = lPvLayoutsListNode.addElement("GridConnectedPvLayouts");
					PvLayoutOptions lOptions = lPv.getLayoutOptions();
					// computeCombined runs before getXmlTree so that the exported options include
					// the combined result.
					lOptions.computeCombined();
					
					lSubListTag.add(lOptions.getXmlTree());
				}
			}
			lTime = System.currentTimeMillis() - lStartTime;
			System.out.println(". Inverter Layouts: "+lTime);
			lStartTime = System.currentTimeMillis();
			// Add also Input data
			Element lInputDataTag = lOutTemplate.addElement("InputData");
			// The configured system is appended as InputData, so the output carries the input it
			// was computed from.
			lInputDataTag.add(lSimulationSystem.getXmlTree());
			// write new document with singlephotovoltaiclayouts
			XmlUtil.writeXml(lOutTemplate, xmlOutFile);
			lTime = System.currentTimeMillis() - lStartTime;
			System.out.println(". Write XML: "+lTime);
			lStartTime = System.currentTimeMillis();
			sLog.info("getPvLayouts completed.");
		} catch (IOException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return PsiException.IO_ERROR.log();
		} catch (PsiException e) {
			return e.getErrorCode();
		}
		return PsiException.NO_ERROR.log();
	}
	
	/**Exports the PV layout validations of the configured system to an xml file
	 * @param xmlInFile
	 * @param xmlOutFile 
	 * @return errorCode of action
	 */
	int getPvLayoutDetails(
			String 	xmlInFile, 
			String xmlOutFile) {
		Document lDocument = null;
		try {
			// Same two-phase error handling as getPvLayouts: parse failures log the input path and
			// return the status code.
			lDocument = XmlUtil.parseXml(xmlInFile);
		} catch (PsiException e) {
			sLog.info("Input Path: "+xmlInFile);
			return( e.getStatus().log() );
		}
		try {
			SimulationSystem lSimulationSystem = new SimulationSystem(getPolysunConnection());
			lSimulationSystem.readTemplate(lDocument);
			// create node
			Element lOutTemplate = null;
			if(sGenericPv)
			{
				// Generic mode validates the variant's PV list against the project's
				// PvLayoutBaseData; otherwise the GridConnectedPv entries of the component list
				// are validated on their own.
				lOutTemplate = (new PvValidations(lSimulationSystem.getSchema().getSimulationSystem().getVariant().getPhotovoltaics()
						, getPolysunConnection().getPsiProject().getPvLayoutBaseData())).getXmlTree();
			} else
			{
				lOutTemplate = (new PvLayoutValidations(lSimulationSystem.getSchema().getComponentList().getPhotovoltaicList())).getXmlTree();
			}
			// Add also Input data
			Element lInputDataTag = lOutTemplate.addElement("InputData");
			lInputDataTag.add(lSimulationSystem.getXmlTree());
			// write new document with singlephotovoltaiclayouts
			XmlUtil.writeXml(lOutTemplate, xmlOutFile);
			sLog.info("getPvLayoutDetails completed.");
		} catch (IOException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return PsiException.IO_ERROR.log();
		} catch (PsiException e) {
			return e.getErrorCode();
		}
		return PsiException.NO_ERROR.log();
	}	
	
	/**Reads the input file and calculate results
	 * @param xmlInFile 
	 * @param xmlOutFile
	 * @return errorCode of action
	 */
	int getResults(
			String 	xmlInFile, 
			String xmlOutFile) {
		Document lDocument = null;
		try {
			lDocument = XmlUtil.parseXml(xmlInFile);
		} catch (PsiException e) {
			sLog.info("Input Path: "+xmlInFile);
			return( e.getStatus().log() );
		}
		try {
			// The system is kept in mSimulationSystem, which lets getProject and getReport use it
			// afterwards on this instance.
			mSimulationSystem = new SimulationSystem(getPolysunConnection());
			mSimulationSystem.readTemplate(lDocument);
			// The appearance sets the result property names on the system before the result tree
			// is exported.
			PsiAppearanceFactory.getInstance().getPsiAppearance().setResultPropertyNames(mSimulationSystem);
			XmlUtil.writeXml(mSimulationSystem.getResult().getXmlTree(), xmlOutFile);
			sLog.info("getResults completed.");
		} catch (PsiException e) {
			return( e.getStatus().log());
		} catch (IOException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			sLog.info("Output Path: "+xmlOutFile);
			return PsiException.IO_ERROR.getCode();
		}
		return PsiException.NO_ERROR.getCode();
	}
	
	/**Exports project
	 * @param xmlOutFile
	 * @return errorCode of action
	 */
	int getProject(
			String xmlOutFile) {
		// Needs a system configured earlier on this instance by getResults or
		// getSimulationSystemProject; otherwise COMMAND_SEQUENCE_ERROR is returned and nothing is
		// written.
		if (mSimulationSystem == null) {
			return PsiException.COMMAND_SEQUENCE_ERROR.getCode();
		}
		try {
			mSimulationSystem.exportProject(xmlOutFile);
			sLog.info("getProject completed.");
		} catch (PsiException e) {
			return( e.getStatus().log());
		}
		return PsiException.NO_ERROR.getCode();
	}
	
	/**Configures a simulation system, checks parameters and exports it as a Polysun project
	 * @param xmlInFile
	 * @param xmlOutFile 
	 * @return errorCode of action
	 */
	int getSimulationSystemProject(
			String 	xmlInFile, 
			String xmlOutFile) {
		Document lDocument = null;
		try {
			lDocument = XmlUtil.parseXml(xmlInFile);
		} catch (PsiException e) {
			sLog.info("Input Path: "+xmlInFile);
			return( e.getStatus().log() );
		}
		try {
			// Stored in the field so that the getProject call below finds it; if readTemplate
			// fails, the field already holds the new system and getProject is not called.
			mSimulationSystem = new SimulationSystem(getPolysunConnection());
			mSimulationSystem.readTemplate(lDocument);
		} catch (PsiException e) {
			return( e.getStatus().log());
		}
		return (getProject(xmlOutFile));
	}

	/**
	 * Returns the simulation report
	 * @param xmlOutFile 
	 * @param reportIndex 
	 * @param formatIndex
	 * @param seperator 
	 * @param latchFinished 
	 * @return errorCode of action
	 */
	int getReport(String xmlOutFile,
			int reportIndex,
			int formatIndex,
			String seperator,
			CountDownLatch latchFinished ) {
		// Same precondition as getProject: a system must already be configured on this instance.
		if (mSimulationSystem == null) {
			return PsiException.COMMAND_SEQUENCE_ERROR.getCode();
		}
		try {
			// formatIndex indexes OutputFormatType.values() in declaration order; an index outside
			// 0 to length minus one throws ArrayIndexOutOfBoundsException, which is not caught
			// here.
			OutputFormatType lOutputFormat = OutputFormatType.values()[formatIndex];
			// latchFinished is passed on to createReport; how and when it is counted down is
			// decided there.
			mSimulationSystem.createReport(xmlOutFile, reportIndex, lOutputFormat, seperator, latchFinished);
			sLog.info("getReport completed.");
		} catch (PsiException e) {
			return( e.getStatus().log());
		} finally {
			// Runs on success, on failure and on any unchecked exception, so images set by
			// configureReportImages never carry over to the next report.
			PsiReportImagesContainer.resetAllReportImages();
		}
		return PsiException.NO_ERROR.getCode();
	}
	
	/**Calls {@link CatalogItemReference#CatalogItemReference(CatalogTable, String, String, String)}
	 * @param catalogTableName
	 * @param catalogItemType 
	 * @param catalogItemNr
	 * @param catalogItemVersion
	 * @return errorCode of action
	 */
	long getCatalogItemId(String catalogTableName, String catalogItemType, String catalogItemNr, String catalogItemVersion) {
		// valueOf is outside the try, so an unknown table name throws IllegalArgumentException to
		// the caller instead of returning a code.
		CatalogTable lCatalogTable = CatalogTable.valueOf(catalogTableName);
		try {
			CatalogItemReference lRef = new CatalogItemReference(lCatalogTable, catalogItemType, catalogItemNr, catalogItemVersion);
			sLog.info("getCatalogItemId completed.");
			// Ids and error codes share one long return value; callers must tell them apart, as
			// main does by treating values below zero as codes.
			return lRef.getCatalogItemId();
		} catch (PsiException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return e.getErrorCode();
		}
	}
	
	/**Returns a valid catalogItemId
	 * @param xmlInFile 
	 * @return errorCode of action
	 */
	long getCatalogItemId(
			String 	xmlInFile) {
		Document lDocument = null;
		try {
			lDocument = XmlUtil.parseXml(xmlInFile);
		} catch (PsiException e) {
			sLog.info("Input Path: "+xmlInFile);
			return( e.getStatus().log() );
		}
		try {
			// The XPath //CatalogItemReference takes the first such node anywhere in the document;
			// a missing node or a non-element match is an XML_SCHEMA_ERROR.
			Node lNode = lDocument.selectSingleNode("//CatalogItemReference");
			if (lNode == null || !(lNode instanceof Element)) {
				throw new PsiException(PsiException.XML_SCHEMA_ERROR);
			} 
			CatalogItemReference lRef = new CatalogItemReference();
			// synchronize fills the empty reference from the element before its id is read.
			lRef.synchronize((Element)lNode);
			sLog.info("getCatalogItemId completed.");
			return lRef.getCatalogItemId();
		} catch (PsiException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return e.getErrorCode();
		}
	}

	/**Exports a catalog item reference
	 * @param xmlOutFile
	 * @param catalogTableName
	 * @param dbId
	 * @return errorCode of action
	 */
	int getCatalogItemReference(String xmlOutFile, String catalogTableName, long dbId) {
		CatalogTable lCatalogTable = CatalogTable.valueOf(catalogTableName);
		try {
			// The reference is looked up by catalog table, database id and the connection's
			// version.
			CatalogItemReference lRef = CatalogItemReference.getCatalogItemReference(lCatalogTable, dbId, getPolysunConnection().getVersion());
			XmlUtil.writeXml(lRef.getXmlTree(), xmlOutFile);
			sLog.info("getCatalogItemReference completed.");
		} catch (PsiException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return e.getErrorCode();
		} catch (IOException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return PsiException.IO_ERROR.getCode();
		}
		return PsiException.NO_ERROR.getCode();
	}
	
	/**Exports data of a catalog
	 * @param inputPath 
	 * @param outputPath
	 * @return errorCode of action
	 */
	int exportCatalogData(String inputPath, String outputPath) {
		Document lDocument = null;
		try {
			lDocument = XmlUtil.parseXml(inputPath);
		} catch (PsiException e) {
			sLog.info("Input Path: "+inputPath);
			return( e.getStatus().log() );
		}
		try {
			// //CatalogDataSelection is located anywhere in the input, turned into a
			// CatalogItemSelector, and the rows it matches are read by CatalogData and written
			// out.
			Node lNode = lDocument.selectSingleNode("//CatalogDataSelection");
			if (lNode == null || !(lNode instanceof Element)) {
				throw new PsiException(PsiException.XML_SCHEMA_ERROR);
			} 
			CatalogItemSelector lSelection = new CatalogItemSelector();
			lSelection.synchronize((Element)lNode);
			CatalogData lData = new CatalogData(lSelection);
			XmlUtil.writeXml(lData.getXmlTree(), outputPath);
			sLog.info(lData.getRowCount() + " records exported.");
		} catch (PsiException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return e.getErrorCode();
		} catch (IOException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return PsiException.IO_ERROR.getCode();
		}
		return PsiException.NO_ERROR.getCode();
	}
	
	/**Imports data of a certain catalog into Polysun
	 * @param inputPath 
	 * @return errorCode of action
	 */
	int importCatalogData(String inputPath) {
		Document lDocument = null;
		try {
			lDocument = XmlUtil.parseXml(inputPath);
		} catch (PsiException e) {
			sLog.info("Input Path: "+inputPath);
			return( e.getStatus().log() );
		}
		try {
			// Importing happens inside synchronize; this method writes no file, and the row count
			// is only logged.
			Node lNode = lDocument.selectSingleNode("//CatalogData");
			if (lNode == null || !(lNode instanceof Element)) {
				throw new PsiException(PsiException.XML_SCHEMA_ERROR);
			} 
			CatalogData lData = new CatalogData();
			lData.synchronize((Element)lNode);
			sLog.info(lData.getRowCount() + " records imported.");
		} catch (PsiException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return e.getErrorCode();
		}
		return PsiException.NO_ERROR.getCode();
	}
	
	/**Imports data of a certain catalog into Polysun
	 * @param inputPath 
	 * @return errorCode of action
	 * @throws PersistanceUserException 
	 * @throws PsiException 
	 */
	int importFavoriteCatalogData(String inputPath) throws PsiException, PersistanceUserException {
		CatalogData lData = new CatalogData();
		Node lNode;
		try {
			// Parse and schema failures are logged and returned as codes, but exceptions from
			// synchronizeForFavorites propagate to the caller as declared.
			lNode = getRootNode(inputPath);
		} catch (PsiException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return e.getErrorCode();
		} 
		// The cast holds because getRootNode returns only Element nodes.
		Element lElement = (Element)lNode;
		lData.synchronizeForFavorites(lElement);
		return PsiException.NO_ERROR.getCode();
	}

	private Node getRootNode(String inputPath) throws PsiException {
		Document lDocument = null;
		// Same //CatalogData lookup and check as importCatalogData, but errors are thrown instead
		// of returned.
		lDocument = XmlUtil.parseXml(inputPath);
		Node lNode = lDocument.selectSingleNode("//CatalogData");
		if (lNode == null || !(lNode instanceof Element)) {
			throw new PsiException(PsiException.XML_SCHEMA_ERROR);
		} 
		return lNode;
	}

	/**Deletes catalog data of certain data source
	 * @param catalog
	 * @param dataSource 
	 * @return errorCode of action
	 */
	int deleteCatalogData(String catalog, String dataSource) {
		// As in getCatalogItemId, an unknown catalog name throws from valueOf before the try is
		// entered.
		CatalogTable lCatalog = CatalogTable.valueOf(catalog);
		try {
			// The number of deleted rows is only logged, so deleting zero rows still returns
			// NO_ERROR.
			int lCount = CatalogQueries.deleteCatalogData(lCatalog, dataSource);
			sLog.info(lCount + " records of catalog " + catalog + " deleted.");
		} catch (PsiException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return e.getErrorCode();
		}
		return PsiException.NO_ERROR.getCode();
	}

	/**Prints text to outFile, else to stdout
	 * @param outputFile
	 * @param text
	 * @throws IOException
	 */
	private static void println(String outputFile, String text) throws IOException {
		BufferedWriter out = null;
		// An empty name means standard output, and a null name throws NullPointerException at
		// length(). The file is overwritten, not appended, and receives the text without a line
		// break, while standard output gets a trailing newline.
		if (outputFile.length() > 0) {
			out = new BufferedWriter(new FileWriter(outputFile));
			out.write(text);
			out.close();
		} else {
			System.out.println(text);
		}
	}

	/**typical delimiter for multiple error messages*/
	String getXmlDelimiter() {
		return mXmlDelimiter;
	}

	/**typical delimiter for multiple error messages*/
	void setXmlDelimiter(String delimiter) {
		mXmlDelimiter = delimiter;
	}

	/**flag if application should be generic or specific for PV elements*/
	public static boolean isGenericPv() {
		return sGenericPv;
	}

	static void setGenericPv(boolean genericPv) {
		// Static, so a change here switches the path taken by getPvLayouts and getPvLayoutDetails
		// on every instance.
		sGenericPv = genericPv;
	}

	/**canonical form of the installation path, empty if it cannot be resolved*/
	static String getInstallationPath() {
		try {
			// Resolved on each call; a relative path such as the default ./ is resolved against
			// the working directory, and an IOException prints its trace and yields the empty
			// string.
			return new File(sInstallationPath).getCanonicalPath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**sets the installation path*/
	static void setInstallationPath(String installationPath) {
		sInstallationPath = installationPath;
	}

	/**
	 * @return the <code>toString</code> of the current locale
	 */
	static String getCurrentLocale() {		
		// Returns the Locale toString form, for example de_CH for language de with country CH.
		return LocaleSubject.getInstance().getLocale().toString();
	}

	/**
	 * 
	 * @return the current localization as <code>Triple</code>
	 * of locale (see {@link #getCurrentLocale()}),
	 *  unitIndex (see {@link UnitModel#getUnitIndex()}) and
	 *  currencyIndex (see {@link UnitModel#getCurrencyIndex()})
	 */
	static Triple<Locale, Integer, Integer> getCurrentLocalization() {
		// The three values are read separately from two singletons; setLocalization accepts the
		// same three values back.
		Locale lLocale = LocaleSubject.getInstance().getLocale();
		Integer lUnitIndex = UnitModel.getInstance().getUnitIndex();
		Integer lCurrencyIndex = UnitModel.getInstance().getCurrencyIndex();
		return new Triple<Locale, Integer, Integer>(lLocale, lUnitIndex, lCurrencyIndex);
	}

	static int setLocale(String localeStr) {		
		Locale lLocale = null;
		// Null or empty input leaves the locale unchanged and still returns NO_ERROR.
		if (localeStr != null && !localeStr.equalsIgnoreCase("")) {
			// Splits on underscore: de_CH gives language de and country CH, de alone gives a
			// language-only locale, and parts after the second are ignored, so de_CH_x also gives
			// de_CH.
			String[] lParts = localeStr.split("_");
			String lLanguage = lParts[0];
			String lCountry = null;
			if (lParts.length > 1) {
				lCountry = lParts[1];
				lLocale = new Locale(lLanguage, lCountry);
			}
			else {
				lLocale = new Locale(lLanguage);
			}
			LocaleSubject.getInstance().setLocale(lLocale);
		}
		return PsiException.NO_ERROR.getCode();
	}

	public static int setLocalization(Locale locale, Integer unitIndex, Integer currencyIndex) {		
		if (locale != null) {
			LocaleSubject.getInstance().setLocale(locale);
		}
		// Null or negative indices are skipped, so -1 keeps the current currency or unit; a null
		// locale likewise keeps the current locale.
		if (currencyIndex != null && currencyIndex >= 0) {
			UnitModel.getInstance().setCurrencyIndex(currencyIndex);
		}
		if (unitIndex != null && unitIndex >= 0) {
			// Observers are notified explicitly only when the unit index is set; the currency
			// index is applied before that, so the update comes after both values are in place.
			UnitModel.getInstance().setUnitIndex(unitIndex);
			// explicitly trigger observers
			LocaleSubject.getInstance().updateObservers();
		} 
		return PsiException.NO_ERROR.getCode();
	}

	/**
	 * Returns the product version number
	 * @param xmlOutFile 
	 * @return errorCode of action
	 */
	int getPolysunVersionInfo(String xmlOutFile) {
		Element lVersionInfoTree = new DefaultElement("PolysunVersionInfo");
		Element lVersionNumber = lVersionInfoTree.addElement("VersionNumber");
		// readVersionNumber gives an empty string when the setting is absent, which produces an
		// empty VersionNumber element rather than an error.
		lVersionNumber.addText(readVersionNumber());
		try {
			XmlUtil.writeXml(lVersionInfoTree, xmlOutFile);
		} catch (IOException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			return PsiException.IO_ERROR.log();
		}
		return PsiException.NO_ERROR.getCode();
	}

	/**Exports PV meteo data for the given input to an xml file
	 * @param xmlInFile
	 * @param xmlOutFile 
	 * @return errorCode of action
	 */
	int getPvMeteoData(
			String 	xmlInFile, 
			String xmlOutFile) {
		Document lDocument = null;
		try {
			lDocument = XmlUtil.parseXml(xmlInFile);
			// Uses mPolysun directly; parsing, building the meteo data and writing share one try,
			// so a PsiException from any of them is logged with the input path.
			XmlUtil.writeXml((new PsiPvMeteoData(mPolysun, lDocument)).getXmlTree(), xmlOutFile);
		}
		catch (PsiException e) {
			sLog.info("Input Path: "+xmlInFile);
			return( e.getStatus().log() );
		} catch (IOException e) {
			e.printStackTrace();
			return PsiException.IO_ERROR.log();
		}
		return PsiException.NO_ERROR.getCode();
	}

	/**
	 * Reads the version number from the system settings
	 * @return the product version, empty if not set
	 */
	static String readVersionNumber() {
			// Reads the key Version.Actual.Number from the static system settings, with the empty
			// string as default.
			return PS4Gui.sSystemSettings.getString("Version.Actual.Number", "");
	}

}
