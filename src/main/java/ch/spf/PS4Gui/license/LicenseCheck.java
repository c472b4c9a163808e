/*
 * Decides at startup whether this machine may run the program, and with which versions and levels.
 * It collects host ids, either MAC addresses or a disk or volume id, by running a platform shell
 * command and parsing its output. It reads demo and license files from the license folder and
 * reconciles license files with the web shop when online. It then recomputes each license key from
 * the user data and host ids. checkUserLicense fills the shared static lists and PS4Gui state;
 * checkLicense then picks the next screen, and all steps must run in that order.
 */
package ch.spf.PS4Gui.license;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.CommandLine;
import ch.spf.PS4Gui.Links;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.SplashScreen;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard.DemoWizard;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.util.Pair;
import ch.spf.util.PlatformPorting.PlatformInfo;
import ch.spf.util.net.VSNetConnection;
import ch.spf.util.net.webshop.WebShopServices;
import ch.spf.util.net.webshop.responses.AboResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JFrame;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Class to check if this user has access rights / is properly licensed. For
 * this, it uses the host id (MAC address or disk id) of this machine and the
 * license files of the user.
 */
public class LicenseCheck {
	// -- Constants ---------------------------------------------------------------------

	public static final String VERSION = "@(#) $Revision: 17390 $";
	/**
	 * Shared by every static method here; all diagnostics, including routine ones, are logged at
	 * severe level.
	 */
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.LicenseCheck");
	/**
	 * Set by checkUserLicense from the first entry of getHostIdList, in the form produced by
	 * generateHostIdString, and sent to the web shop by checkTimeliness.
	 */
	public static String sHostID = "";
	/**
	 * Holds the versions of all license files read so far. It starts as null and is only ever
	 * added to, never reset, so versions from earlier reads stay in it.
	 */
	private static EnumSet<Version> mInstallatedVersions = null;

	// -- Internal variables ------------------------------------------------------------------

	/** Demo license key for trial versions. */
	private final static long DEMO_LICENSE_KEY = 7663669503331300545L;
	/**
	 * Extensions used to pick files from the license folder: readLicenseFiles reads the .plic
	 * files and readDemoLicensFile reads the .demo files.
	 */
	public static final String LICENSE_FILE_TYPE = ".plic";
	public static final String PLUGIN_LICENSE_FILE_TYPE = ".pplic";
	public static final String LICENSE_DEMO_FILE_TYPE = ".demo";

	/**
	 * One hashtable per license file, keyed by the KEY_ constants below. readLicenseFiles and
	 * checkTimeliness clear and refill it, and checkLicenseEntry prunes it down to licenses that
	 * are valid and active for this release.
	 */
	protected static ArrayList<Hashtable<String, String>> mLicenseFileContents = new ArrayList<Hashtable<String, String>>();
	/**
	 * Entries that failed the key match or the release check; clearLicenseFileContentList removes
	 * them from mLicenseFileContents by object identity.
	 */
	protected static ArrayList<Hashtable<String, String>> mInvalidLicenseFileContents = new ArrayList<Hashtable<String, String>>();

	protected static final String KEY_FIRST_NAME = "firstName";
	protected static final String KEY_LAST_NAME = "lastName";
	protected static final String KEY_ADDRESS = "address";
	protected static final String KEY_ZIP = "zip";
	protected static final String KEY_CITY = "city";
	protected static final String KEY_COUNTRY = "country";
	public static final String KEY_VERSION = "version";
	public static final String KEY_LEVEL = "level";
	public static final String KEY_USER_ID = "userID";
	protected static final String KEY_LICENSE_KEY = "licenseKey";
	public static final String KEY_LICENSE_DATE = "licenseDate";
	protected static final String KEY_LICENSE_EXPIRY_DATE = "timeLicenseExceedDate";
	protected static final String KEY_OLDER_THEN_4015 = "olderThen4015";
	protected static final String KEY_OLDER_THEN_4043 = "olderThen4043";
	protected static final String KEY_LICENSE_FILE_NAME = "licFileName";
	protected static final String KEY_LICENSE_VALID = "licenseValid";
	protected static final String KEY_LICENSE_ACTIVE = "licenseActive";

	/**
	 * User ids are stored XORed with this value. Applying the same XOR again restores the plain
	 * id, so one constant both encodes and decodes.
	 */
	private static long xorKey = 657902792L;

	public final static boolean mIsReleaseBuild = true;
	
	/**
	 * Checks the user license: reads the demo and license files, refreshes the
	 * license files against the web shop if online and validates them.
	 * 
	 * @throws LicenseUserException if a license file cannot be read or is corrupt
	 */
	public static final void checkUserLicense() throws LicenseUserException {

		// Checked before anything else is read; currently executableExpired always returns false.
		if (executableExpired()) {
			throw new LicenseUserException(18, Trans.v("Executable_has_expired"));
		}

		// host id string of the first host id
		sHostID = generateHostIdString((int[]) getHostIdList().get(0));
		// The demo check runs first, because a matching demo file switches on demo mode and then
		// the license files are skipped entirely.
		readDemoLicensFile(Swinger.readFolder(getLicenseDirPath(), LICENSE_DEMO_FILE_TYPE));

		if (!PS4Gui.isDemoMode()) {
			readLicenseFiles(Swinger.readFolder(getLicenseDirPath(), LICENSE_FILE_TYPE));
			// checkTimeliness clears mLicenseFileContents when it finishes, and it may rewrite
			// license files. The re-read on the next line gives checkLicenseEntry fresh contents,
			// not the empty list or stale data.
			if (VSNetConnection.getInstance().isHttpConnAvailable()) {
				checkTimeliness();
			}
			readLicenseFiles(Swinger.readFolder(getLicenseDirPath(), LICENSE_FILE_TYPE));
			// checkLicenseEntry must run before saveVersionLevelsList, since it writes KEY_LEVEL
			// and drops the invalid entries that would otherwise lack a level.
			checkLicenseEntry();
			saveVersionLevelsList();
		}
	}
	
	
	/**
	 * Reads only the first line of each demo file and parses it as a hexadecimal long. Any one
	 * file equal to DEMO_LICENSE_KEY switches on demo mode. A missing or non-hex first line,
	 * including an empty file where readLine gives null, raises NumberFormatException and ends as
	 * code 6. Read errors end as code 4.
	 */
	private static void readDemoLicensFile(List<File> demoFiles) throws LicenseUserException {
		BufferedReader lBR = null;

		try {

			for (Iterator<File> i = demoFiles.iterator(); i.hasNext();) {
				File lLicFile = (File) i.next();
				lBR = new BufferedReader(new FileReader(lLicFile));

				long fileContent = Long.parseLong(lBR.readLine(), 16);

				// is a demo license?
				if (fileContent == DEMO_LICENSE_KEY) {
					PS4Gui.setDemoMode();
				}
			}
		} catch (NumberFormatException nfe) {
			sLog.severe("Ung\u00ef\u00bf\u00bdltiger Demolizenz-Inhalt: " + Swinger.getStackTraceString(nfe));
			throw new LicenseUserException(6, (new File(PS4Gui.getPathLicense())).getAbsolutePath());
		} catch (IOException ioe) {
			sLog.severe("Lizenzdatei Lesefehler: " + Swinger.getStackTraceString(ioe));
			throw new LicenseUserException(4, (new File(PS4Gui.getPathLicense())).getAbsolutePath());
		} finally {
			try {
				if (lBR != null) {
					lBR.close();
				}
			} catch (IOException e) {
				sLog.severe("" + Swinger.getStackTraceString(e));
			}
		}
	}

	/**
	 * Turns each remaining license entry into a LicenseVersionLevel and appends it to the global
	 * list. Version.valueOf and Level.valueOf throw if an entry carries a name that is not an enum
	 * constant.
	 */
	private static void saveVersionLevelsList() {
		for (Hashtable<String, String> lFileContent : mLicenseFileContents) {
			String versionString = lFileContent.get(KEY_VERSION);
			String levelString = lFileContent.get(KEY_LEVEL);
			
			LicenseVersionLevel licVersionLevel = new LicenseVersionLevel(Version.valueOf(versionString), Level.valueOf(levelString));
			
			PS4Gui.getVersionLevels().add(licVersionLevel);
		}
	}

	/**
	 * Compares the abo state reported by the web shop with the local license
	 * files and refreshes the license files which disagree. The smallest max
	 * counter reported by the server is stored in the user settings.
	 * @throws LicenseUserException 
	 */
	private static void checkTimeliness() throws LicenseUserException {
		// Reads the files again here so the loop sees the current disk state, independent of any
		// earlier read by the caller.
		readLicenseFiles(Swinger.readFolder(getLicenseDirPath(), LICENSE_FILE_TYPE));
		LicenseRefresher licRefresher = new LicenseRefresher();
		int maxCounter = 0;

		for (Hashtable<String, String> licFileContent : mLicenseFileContents) {
			// The file stores the encoded id; the XOR turns it back into the plain id the web shop
			// expects.
			String uid = String.valueOf(Long.parseLong(licFileContent.get(KEY_USER_ID)) ^ xorKey);
			String licenseDateNumber = licFileContent.get(KEY_LICENSE_DATE);

			String versionLevel = PS4Gui.getApplicationNameVersion(false, false, true);
			AboResponse aboResponse = WebShopServices.getInstance().getAboDateAndSetInstalledVersion(uid, sHostID, versionLevel);
			
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
				Date licenseDateDate = formatter.parse(licFileContent.get(KEY_LICENSE_DATE));
				// Despite its name, this is the millisecond offset the class treats as one year.
				// licenseAllowedForRelease and isAboExpired use the same value.
				final long secondsPerYear = 31556925974L;
				Date expirationDate = new Date(licenseDateDate.getTime() + secondsPerYear);
				SimpleDateFormat formatterLog = new SimpleDateFormat("yyyy-MM-dd");
				// Logging only. The local expiry date is the license date plus one year, and a
				// ParseException here is logged and does not stop the check.
				sLog.severe(" ID " + uid + ": Local abo expiry date is " + formatterLog.format(expirationDate));
			} catch (ParseException e) {
				sLog.severe(Swinger.getStackTraceString(e));
			}

			if (aboResponse != null) {
				// do the server and the local license file disagree about the abo?
				if ((aboResponse.isValid() && isAboExpired(licenseDateNumber)) || (!aboResponse.isValid() && !isAboExpired(licenseDateNumber))) {
					if (aboResponse.isValid() && isAboExpired(licenseDateNumber))  {
						sLog.severe(" ID " + uid + ": Server response for abo check is 'valid', but abo is expired according to local license file. Refreshing license file...");
					}
					
					if (!aboResponse.isValid() && !isAboExpired(licenseDateNumber))  {
						sLog.severe(" ID " + uid + ": Server response for abo check is 'invalid', but abo is still active according to local license file. Refreshing license file...");
					}
					
					licRefresher.refresh(uid);
				}

				// keep the minimum maxCounter according to the server.
				if (maxCounter == 0 || aboResponse != null && aboResponse.getMaxCounter() < maxCounter) {
					maxCounter = aboResponse.getMaxCounter();
				}
			} 
		}

		// Save maxCounter.
		if (maxCounter > 0) {
			PS4Gui.sUserSettings.setInteger("Abo.MaxCounter", maxCounter);
		}

		// Leaves the list empty on purpose, so the caller has to re-read the possibly refreshed
		// files before validating them.
		mLicenseFileContents.clear();
	}

	/**
	 * method to read the given license files into the list of license file
	 * contents. Time limited licenses which have expired are deleted on exit.
	 * @throws LicenseUserException 
	 */
	private static void readLicenseFiles(List<File> licFiles) throws LicenseUserException {
		// Expected file layout: the license key, the encoded user id, then six lines of last name,
		// first name, address, zip, city and country. Up to five further lines follow, holding the
		// license date, the expiry date and the version in any order. Each file becomes one
		// hashtable in mLicenseFileContents. Expired time-limited files are left out and deleted
		// when the JVM exits.
		BufferedReader lBR = null;
		Hashtable<String, String> licFileContent;

		Iterator<File> licenseFileIterator = licFiles.iterator();
		mLicenseFileContents.clear();

		try {
			// With no license files at all, the user gets only the SPF version at NO_LICENSE
			// level; checkLicense treats that as unlicensed.
			if (licFiles.size() < 1) {
				PS4Gui.setUserVersions(EnumSet.of(Version.SPF));
				PS4Gui.setUserLevels(EnumSet.of(Level.NO_LICENSE));
			} else {

				while (licenseFileIterator.hasNext()) {
					licFileContent = new Hashtable<String, String>();
					File lLicFile = (File) licenseFileIterator.next();

					licFileContent.put(KEY_LICENSE_FILE_NAME, lLicFile.getName());

					lBR = new BufferedReader(new FileReader(lLicFile));

					// 1 read user license key
					String key = lBR.readLine();

					// An empty first line, or one starting with EXCEPTION, makes the file
					// unusable; the user is told to delete it, and the loop moves on to the next
					// file.
					if (key == null || key.startsWith("EXCEPTION")) {
						Swinger.showConfirmDialog(PS4Gui.getMainframe(), Trans.v("Wichtige_Information"), Trans.v("Die_Lizenz_ist_nicht_mehr_gueltig._Bitte_Lizenz_neu_beziehen_fuer_User-ID") + " "
								+ String.valueOf(Long.parseLong(licFileContent.get(KEY_USER_ID)) ^ xorKey) + "\n" + Trans.v("Bitte_loeschen_Sie_das_Fehlerhafte_Lizenz-File") + "\n "
								 + lLicFile.getName(), Help.Chapter.Extra);
						lBR.close();
						continue;
					}

					// Long.toHexString in checkLicenseEntry produces lowercase digits, so the
					// stored key is lowercased so that the two strings can be compared directly.
					key = key.toLowerCase();
					licFileContent.put(KEY_LICENSE_KEY, key);

					// 2 read licensed user id
					licFileContent.put(KEY_USER_ID, lBR.readLine());

					// 3 get other user information (not machine relevant)
					licFileContent.put(KEY_LAST_NAME, lBR.readLine());
					licFileContent.put(KEY_FIRST_NAME, lBR.readLine());
					licFileContent.put(KEY_ADDRESS, lBR.readLine());
					licFileContent.put(KEY_ZIP, lBR.readLine());
					licFileContent.put(KEY_CITY, lBR.readLine());
					licFileContent.put(KEY_COUNTRY, lBR.readLine());

					// 6 get license date, expiry date and version
					String nextLine = null;
					String version = null;

					// Scans exactly five more lines. "DL" marks the license date and "LED" the
					// expiry date, and both have their dashes removed, so a yyyy-MM-dd value
					// becomes yyyyMMdd. Any other non-null line is taken as the version, and the
					// last such line wins.
					for (int q = 0; q < 5; q++) {
						nextLine = lBR.readLine();
						if (nextLine != null) {
							if (nextLine.startsWith("DL")) {
								licFileContent.put(KEY_LICENSE_DATE, nextLine.substring(2).replace("-", ""));
							} else if (nextLine.startsWith("LED")) {
								licFileContent.put(KEY_LICENSE_EXPIRY_DATE, nextLine.substring(3).replace("-", ""));
							} else {
								version = nextLine;
							}
						}
					}

					// A version that is missing or not an enum name falls back to SPF and marks
					// the license as older than 4.0.15. That flag selects the shortest input for
					// the key hash in checkLicenseEntry.
					try {
						version = Version.valueOf(version).toString();
						licFileContent.put(KEY_VERSION, version);
						licFileContent.put(KEY_OLDER_THEN_4015, "false");
					} catch (Exception e) {
						version = Version.SPF.toString();
						licFileContent.put(KEY_VERSION, version);
						licFileContent.put(KEY_OLDER_THEN_4015, "true");
					}

					// licenses without license date are older than 4.0.43
					if (licFileContent.containsKey(KEY_LICENSE_DATE)) {
						licFileContent.put(KEY_OLDER_THEN_4043, "false");
					} else {
						licFileContent.put(KEY_OLDER_THEN_4043, "true");
					}

					if (mInstallatedVersions == null) {
						mInstallatedVersions = EnumSet.of(Version.valueOf(version));
					} else {
						mInstallatedVersions.add(Version.valueOf(version));
					}

					// remove license if it is not allowed to use it any
					// longer
					if (licFileContent.containsKey(KEY_LICENSE_EXPIRY_DATE)) {
						boolean exceed = false;

						// if there is a connection to the internet, check
						// exceed date online
						if (VSNetConnection.getInstance().isHttpsConnAvailable()) {
							String uid = String.valueOf(Long.parseLong(licFileContent.get(KEY_USER_ID)) ^ xorKey);
							exceed = WebShopServices.getInstance().isLicenseExceeded(uid);
						} else {
							// offline: check for time manipulation against the
							// last execution date
							long nowTime = System.currentTimeMillis();
							// Defaults to now when nothing is stored yet, so the first offline run
							// cannot be flagged as a clock change.
							long lastExecutionTime = PS4Gui.getUserSettings().getLong("Last.Execution.Date", nowTime);
							// always store the most recent date to check
							// against
							PS4Gui.getUserSettings().setLong("Last.Execution.Date", Math.max(nowTime, lastExecutionTime));

							String liceneDate = licFileContent.get(KEY_LICENSE_EXPIRY_DATE);

							// the user has either manipulated the time or the
							// license has expired
							if (lastExecutionTime > nowTime || !Swinger.compareDate2Today(liceneDate, 0L)) {
								exceed = true;
							}
						}

						if (exceed) {
							// An expired file stays on disk for the rest of this run, but its
							// entry is not added, so it plays no part in validation.
							lLicFile.deleteOnExit();
						} else {
							mLicenseFileContents.add(licFileContent);
						}

					} else {
						mLicenseFileContents.add(licFileContent);
					}

					lBR.close();
				}
				// Called only when files exist; mInstallatedVersions holds every version seen,
				// including those from files that were later skipped as expired.
				PS4Gui.setUserVersions(mInstallatedVersions);
			}

		} catch (FileNotFoundException fnfe) {
			// A file that vanished between the folder scan and the read resets the user id,
			// versions, level and plugin status instead of failing.
			sLog.severe("Lizenzdatei nicht vorhanden: " + Swinger.getStackTraceString(fnfe));
			PS4Gui.sUserId = 0;
			PS4Gui.setUserVersions(null);
			PS4Gui.setUserLevel(null);
			PS4Gui.sUserPluginStatus = 0;
		} catch (IOException ioe) {
			sLog.severe("Lizenzdatei Lesefehler: " + Swinger.getStackTraceString(ioe));
			throw new LicenseUserException(4, (new File(PS4Gui.getPathLicense())).getAbsolutePath());
		} finally {
			try {
				if (lBR != null) {
					lBR.close();
				}
			} catch (IOException e) {
				sLog.severe("" + Swinger.getStackTraceString(e));
			}
		}
	}

	/**
	 * Method to check if the license keys of the read license files match one
	 * of this system's host ids. Valid licenses store their level globally,
	 * licenses which are invalid or not allowed for this release are removed
	 * from the list of license file contents.
	 * @throws LicenseUserException 
	 */
	private static void checkLicenseEntry() throws LicenseUserException {
		
		// placeholder key values
		long privateKey[] = { 1L, 1L, Integer.MAX_VALUE };
		
		
		// The plugin status takes the low 13 bits of the multiplier, 0 to 8191, and the level
		// number sits above them. Level 2 with status 5 gives 2 * 8192 + 5 = 16389.
		final int BITS_OF_VERSION_LEVEL_IDENTIFIER = 13;
		final int NUMBER_OF_VERBOOTS = 7;
		int i;
		int j;
		int k;
		int l;

		// check if the number of the host id is licensed. We cycle through all
		// IDs, to see if the given license is valid.

		ArrayList<int[]> diskIDList = getHostIdList();
		StringBuffer sb = null;

		long nums[] = { 0, 0 };

		long userID = 0;
		Level level = null;
		int hostid[] = null;

		mInvalidLicenseFileContents.clear();

		try {

			for (Hashtable<String, String> licFileContent : mLicenseFileContents) {

				// decode the user id
				licFileContent.put(KEY_LICENSE_VALID, "false");
				// Overwrites the stored id with its decoded form, so this method must only see
				// freshly read entries; a second pass would XOR the id back.
				userID = Long.parseLong((String) licFileContent.get(KEY_USER_ID)) ^ xorKey;
				licFileContent.put(KEY_USER_ID, String.valueOf(userID));

				// 7 cycle through disk id list
				for (i = 0; i < diskIDList.size(); i++) {

					hostid = (int[]) diskIDList.get(i);

					long hostID = 0;
					for (k = 0; k < hostid.length; k++) {
						// Folds the host id bytes big-endian into one number. For example,
						// {0,0,0,0,1,2} gives 1 * 256 + 2 = 258.
						hostID += (long) hostid[k] * (long) Math.pow((double) 256, hostid.length - 1 - k);
					}

					// remove non alphanumeric chars:
					// ^(a-z) && ^(A-Z) && ^(0-9)
					Pattern pattern = Pattern.compile("[^a-z^A-Z^0-9]");
					String nonAlphaNumeric = "";

					// the hashed data depends on the age of the license
					if (licFileContent.get(KEY_OLDER_THEN_4015).equalsIgnoreCase("true")) {
						// The user id is left-padded with zeros to at least four digits, so 7
						// becomes "0007" and 42 becomes "0042". Older licenses hash fewer fields:
						// before 4.0.15 there is no version, before 4.0.43 there are no dates, and
						// newer ones add both the license date and the expiry date.
						sb = new StringBuffer((userID < 10 ? "0" : "") + (userID < 100 ? "0" : "") + (userID < 1000 ? "0" : "") + userID + licFileContent.get(KEY_LAST_NAME) + licFileContent.get(KEY_FIRST_NAME)
								+ licFileContent.get(KEY_ADDRESS) + licFileContent.get(KEY_ZIP) + licFileContent.get(KEY_CITY) + licFileContent.get(KEY_COUNTRY));
					} else if (licFileContent.get(KEY_OLDER_THEN_4043).equalsIgnoreCase("true")) {
						sb = new StringBuffer((userID < 10 ? "0" : "") + (userID < 100 ? "0" : "") + (userID < 1000 ? "0" : "") + userID + licFileContent.get(KEY_LAST_NAME) + licFileContent.get(KEY_FIRST_NAME)
								+ licFileContent.get(KEY_ADDRESS) + licFileContent.get(KEY_ZIP) + licFileContent.get(KEY_CITY) + licFileContent.get(KEY_COUNTRY) + licFileContent.get(KEY_VERSION));
					} else {
						sb = new StringBuffer((userID < 10 ? "0" : "") + (userID < 100 ? "0" : "") + (userID < 1000 ? "0" : "") + userID + licFileContent.get(KEY_LAST_NAME) + licFileContent.get(KEY_FIRST_NAME)
								+ licFileContent.get(KEY_ADDRESS) + licFileContent.get(KEY_ZIP) + licFileContent.get(KEY_CITY) + licFileContent.get(KEY_COUNTRY) + licFileContent.get(KEY_VERSION)
								+ licFileContent.get(KEY_LICENSE_DATE) + licFileContent.get(KEY_LICENSE_EXPIRY_DATE));
					}

					String nonAlnumString = pattern.matcher(sb.toString()).replaceAll(nonAlphaNumeric).toUpperCase();

					for (j = 0; j < nums.length; j++) {

						// Both hash slots start from the numeric host id. For each remaining
						// uppercase character, the slot is multiplied by that character's first
						// byte, the user id is added, and the result is reduced modulo the slot's
						// own privateKey entry.
						nums[j] = hostID;

						for (k = 0; k < nonAlnumString.length(); k++) {
	
							// get the first character and generate the byte
							// value encoded in a byte

							long newPartialValue = nums[j] * (long) (nonAlnumString.substring(k, k + 1).getBytes())[0] + userID;
							// A product that wraps below zero aborts with code 5; the catch at the
							// end of this method logs that exception and swallows it.
							if (newPartialValue < 0) {
								sLog.severe("Lizenz Auswertungsfehler.");
								throw new LicenseUserException(5, (new File(PS4Gui.getPathLicense())).getAbsolutePath());
							}
							nums[j] = newPartialValue % privateKey[j];

						}
					} // for nums length

					// try every level (verboot) and plugin status

					for (k = 1; k <= NUMBER_OF_VERBOOTS; k++) {

						for (l = 0; l < Math.pow((double) 2, BITS_OF_VERSION_LEVEL_IDENTIFIER); l++) {

							int verboot = k;

							// concatenate both hashed values as hex string
							sb = new StringBuffer();

							for (j = 0; j < nums.length; j++) {
								// Both slots are multiplied by the same level and status
								// multiplier, reduced modulo privateKey[2], and appended as hex.
								// The concatenated string is the key candidate.
								long newPartialValue = nums[j] * ((long) (verboot * Math.pow((double) 2, BITS_OF_VERSION_LEVEL_IDENTIFIER) + l));
								if (newPartialValue < 0) {
									sLog.severe("Lizenz Auswertungsfehler.");
									throw new LicenseUserException(5, (new File(PS4Gui.getPathLicense())).getAbsolutePath());
								}
								sb.append(Long.toHexString(newPartialValue % privateKey[2]));
							}

							// check if this generated number is the one given in KEY_LICENSE_KEY
							if (sb.toString().contentEquals(licFileContent.get(KEY_LICENSE_KEY))) {
								licFileContent.put(KEY_LICENSE_VALID, "true");
								PS4Gui.sUserId = (int) userID;

								for (Level dummyLevel : Level.values()) {
									// The level number from the matching multiplier is the Level
									// ordinal; level numbers run from 1, so the constant with
									// ordinal 0 is never chosen by a match.
									if (dummyLevel.ordinal() == verboot) {
										level = dummyLevel;
									}
								}

								// The low 13 bits of the matching multiplier become the global
								// plugin status.
								PS4Gui.sUserPluginStatus = l;
							}
						} // for BITS_OF_VERSION_LEVEL_IDENTIFIER length

					} // for NUMBER_OF_VERBOOTS length

				} // for diskIDList

				if (Boolean.valueOf(licFileContent.get(KEY_LICENSE_VALID))) {
					// Only a matched license reaches this point, so level was set during the
					// search loop.
					licFileContent.put(KEY_LEVEL, level.toString());

					// light licenses of the SPF version are mapped to S_SIM
					if(licFileContent.get(KEY_LEVEL).equals(Level.LIGHT.toString()) 
							&& licFileContent.get(KEY_VERSION).equals(Version.SPF.toString())){
						licFileContent.put(KEY_VERSION, Version.S_SIM.toString());
					}
					
					// A license that matches but is not allowed for this release still ends up in
					// mInvalidLicenseFileContents and is removed from the list.
					licFileContent.put(KEY_LICENSE_ACTIVE, String.valueOf(licenseAllowedForRelease(licFileContent)));
					if (Boolean.valueOf((String) licFileContent.get(KEY_LICENSE_ACTIVE))) {
						if (PS4Gui.getUserLevels() == null) {
							PS4Gui.setUserLevels(EnumSet.of(level));
						} else {
							PS4Gui.getUserLevels().add(level);
						}
					} else {
						mInvalidLicenseFileContents.add(licFileContent);
					}
				} else {
					mInvalidLicenseFileContents.add(licFileContent);
				}

			} // Iterator for all licenses
		
			// The pruning runs after the loop, so mLicenseFileContents is never changed while it
			// is being iterated.
			clearLicenseFileContentList();
		} catch (Exception e) {
			sLog.severe("" + Swinger.getStackTraceString(e));
		}
	}

	/**
	 * Hashtable equality compares contents, so remove drops the first entry whose contents are
	 * equal to the invalid one.
	 */
	private static void clearLicenseFileContentList() {
		for (Iterator<Hashtable<String, String>> iterator = mInvalidLicenseFileContents.iterator(); iterator.hasNext();) {
			Hashtable<String, String> licFileContent = iterator.next();
			mLicenseFileContents.remove(licFileContent);
		}
	}

	/**
	 * Checks if the license allows to start the current Release.
	 *
	 * @param pLicFileContent
	 * @return true, if the given licence allows for the current PS4Gui version
	 * @throws LicenseUserException 
	 */
	private static boolean licenseAllowedForRelease(Hashtable<String, String> pLicFileContent) throws LicenseUserException {
		// Allows a license only if its license date is not older than 4.0.43 and the release date
		// is less than one year after that date. Otherwise it shows a dialog and returns false. An
		// unparsable license date throws code 6.
		boolean valid = false;

		// license not older than 4.0.43
		if (!Boolean.valueOf((String) pLicFileContent.get("olderThen4043"))) {

			try {
				Date licenseDate;

				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

				licenseDate = formatter.parse((String) pLicFileContent.get("licenseDate"));

				// if the release date is within a year after the license date,
				// allow running
				if (PS4Gui.getReleaseDate().getTime() < licenseDate.getTime() + 31556925974L) {
					valid = true;
				} else {

					String user = Trans.v("Uid") + ": " + pLicFileContent.get(KEY_USER_ID);
					String version = Trans.v("Version") + "/" + Trans.v("Level") + ": "
							+ AppearanceFactory.getInstance().getVersionLevelName(
									new LicenseVersionLevel(Version.valueOf((String) pLicFileContent.get(KEY_VERSION)),
											Level.valueOf((String) pLicFileContent.get(KEY_LEVEL))));

					DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
					// The dialog shows the computed subscription end, which is the license date
					// plus one year, next to the release date, both in the platform's short date
					// format.
					String LICStr = df.format(new Date(licenseDate.getTime() + 31556925974L));
					String VerDateStr = df.format(PS4Gui.getReleaseDate());

					String useTxt = Swinger.replaceString(
							Swinger.replaceString(Trans.v("The_subscription_has_expired_on_#1_but_the_installed_version_is_from_#2."), "#1", LICStr), "#2", VerDateStr);

					String use2Txt = Trans.v("Please_choose_one_of_the_following_possibilities");

					String select1 = "- " + Trans.v("Buy_a_new_subscription_to_go_on_with_the_latest_Polysun_Version") + ": " + Links.getLink(1, null, null);
					String select2 = "- " + Trans.v("Install_an_older_Polysun_Version_that_has_been_released_before_the_subscription_ending_date") + ": " + Links.getLink(2, null, null);
					String select3 = "- " + Trans.v("Bitte_loeschen_Sie_das_Fehlerhafte_Lizenz-File") + ": " + PS4Gui.getPathLicense() + File.separatorChar + pLicFileContent.get(KEY_LICENSE_FILE_NAME);
					// The buy link carries the decoded user id together with the value computed
					// from it by getUserIdSecurityId.
					JButton button1 = Swinger.getLinkButton(Trans.v("Buy_subscription"), Links.getLink(0, pLicFileContent.get(KEY_USER_ID), getUserIdSecurityId(pLicFileContent.get(KEY_USER_ID))));
					JButton button2 = Swinger.getLinkButton(Trans.v("Download_Polysun"), Links.getLink(2, null, null));
					JButton button3 = Swinger.getDeleteButton(Trans.v("Delete_License"), new File(PS4Gui.getPathLicense() + File.separatorChar + pLicFileContent.get(KEY_LICENSE_FILE_NAME)));

					Swinger.showMessage(PS4Gui.getMainframe(),
							Trans.v("Die_Lizenz_verbietet_den_Betrieb_mit_dieser_Software-Version.") + " " + useTxt + "\n\n" + user + ",   " + version + "\n\n" + use2Txt + "\n" + select1 + "\n"
									+ select2 + "\n" + select3, Trans.v("Lizenz-Fehler"), new JButton[] { button1, button2, button3 }, 0);

				}

			} catch (ParseException e) {
				sLog.severe("Parse failed of license date" + Swinger.getStackTraceString(e));
				throw new LicenseUserException(6, (new File(PS4Gui.getPathLicense())).getAbsolutePath());
			}
		} else {

			// Licenses without a license date cannot pass any release check; the user is only told
			// to get a new license, and valid stays false.
			Swinger.showConfirmDialog(PS4Gui.getMainframe(), Trans.v("Wichtige_Information"),
					Trans.v("Die_Lizenz_ist_nicht_mehr_gueltig._Bitte_Lizenz_neu_beziehen_fuer_User-ID") + " " + pLicFileContent.get(KEY_USER_ID) + "\n"
					+ Trans.v("Bitte_loeschen_Sie_das_Fehlerhafte_Lizenz-File") + "\n " + pLicFileContent.get(KEY_LICENSE_FILE_NAME), Help.Chapter.Extra);

		}

		return valid;
	}

	public static boolean isAboExpired(String pLicenseDate) {
		// compareDate2Today is given the one-year offset, so the subscription counts as expired
		// once the license date plus one year is no longer ahead of today.
		return !Swinger.compareDate2Today(pLicenseDate, 31556925974L);
	}

	/**
	 * check if an update is allowed for the given level and version, i.e. not for
	 * light licenses of a standard version
	 * @param pLevel
	 * @param pVersion
	 * @return true if version is allowed to be updated, false if not
	 */
	public static boolean isUpdateAllowed(Level pLevel, Version pVersion){
		// Returns false only for a LIGHT level on a standard version; every other combination may
		// be updated.
		return !pLevel.equals(Level.LIGHT) || !pVersion.isStandardVersion();
	}
	
	
	/**
	 * gets license file path
	 * @return License file path.
	 */
	public static String getLicenseFilePath() {
		// The default license file sits in the active license directory and is named "polysun4"
		// plus the .plic extension.
		return getLicenseDirPath() + "polysun4" + LICENSE_FILE_TYPE;
	}

	/**
	 * gets license directory path
	 * @return License directory path.
	 */
	public static String getLicenseDirPath() {

		// Both settings default to the working directory, giving "./license" when unset.
		String internalLicensePath = PS4Gui.sSystemSettings.getPath("Path.Application.Folder", "./") + "license";
		String externalLicensePath = PS4Gui.sSystemSettings.getPath("Path.Data.Folder", "./") + "license";

		// if an external license dir exists, use it
		if ((new File(externalLicensePath)).exists()) {
			// The license folder under the data folder takes precedence whenever it exists; the
			// application folder is used only as a fallback. The returned path always ends with a
			// separator.
			return externalLicensePath + File.separatorChar;
		}

		// else use the internal
		return internalLicensePath + File.separatorChar;
	}

	/**
	 * Check the user license, i.e. access rights. If valid access, a JFrame is
	 * returned, else an error message is shown and the program exits.
	 * 
	 * @return The frame to start.
	 */
	public static JFrame checkLicense(SplashScreen pSplashScreen, CommandLine pCommandlineArguments) {

		// Stays null whenever startup resumes directly or the demo wizard is shown; only
		// LicenseGui and LicenseChoiceGui are returned.
		JFrame vFrame = null;

		try {
			// do the license and demo check
			checkUserLicense();
			// Unlicensed and not in demo mode: the method first reports leftover license files
			// without a valid match, then tries command-line refreshes, and finally opens the
			// license dialog.
			if (PS4Gui.getUserLevels().equals(EnumSet.of(Level.NO_LICENSE)) && !PS4Gui.isDemoMode()) {

				// printout a message regarding the invalid licence file if there was any
				if (mLicenseFileContents.size() > 0 && !containsValidLicense()) {
					throw new LicenseUserException(6, (new File(PS4Gui.getPathLicense())).getAbsolutePath());
				}

				if (pCommandlineArguments != null && pCommandlineArguments.getLicenseInfoFile() != null) {
					// refreshLicensesFromInfoFile always ends the process, so the branches after
					// it never run in the same call.
					refreshLicensesFromInfoFile(pCommandlineArguments);
				} else if (pCommandlineArguments != null && pCommandlineArguments.getUserID() != null) {
					refreshSpecificLicenseAndResume(pSplashScreen, pCommandlineArguments);
				} else {

					pSplashScreen.setVisible(false);

					vFrame = new LicenseGui(pSplashScreen);
					vFrame.setVisible(true);
				}
			} else if (PS4Gui.isDemoMode()) {

				pSplashScreen.setVisible(false);

				new DemoWizard(null, Swinger.loadImage("PolysunWizard.png")).setVisible(true);

			} else { // has license

				// remove NO_LICENSE if there is a license
				PS4Gui.getUserLevels().remove(Level.NO_LICENSE);

				// Exactly one version and at most one level means there is nothing to choose. The
				// first entry that is both valid and active supplies the user data, and startup
				// resumes once.
				if (PS4Gui.getUserVersions().toArray().length <= 1 && PS4Gui.getUserLevels().toArray().length <= 1) {

					// single license: take the user data of the first valid and active license and start
					boolean found = false;
					for (int i = 0; i < mLicenseFileContents.size() && !found; i++) {
						Hashtable<String, String> licFileContent = mLicenseFileContents.get(i);
						if (Boolean.valueOf(licFileContent.get(KEY_LICENSE_VALID))
								&& Boolean.valueOf(licFileContent.get(KEY_LICENSE_ACTIVE))) {
							found = true;
							// Name and address fields are stored HTML-escaped in the file and are
							// unescaped here; the country is taken as is.
							PS4Gui.sUserAddress = StringEscapeUtils.unescapeHtml(licFileContent.get(KEY_ADDRESS));
							PS4Gui.sUserCity = StringEscapeUtils.unescapeHtml(licFileContent.get(KEY_CITY));
							PS4Gui.sUserCountry = licFileContent.get(KEY_COUNTRY);
							PS4Gui.sUserFirstName = StringEscapeUtils.unescapeHtml(licFileContent.get(KEY_FIRST_NAME));
							PS4Gui.sUserLastName = StringEscapeUtils.unescapeHtml(licFileContent.get(KEY_LAST_NAME));
							PS4Gui.sUserZip = StringEscapeUtils.unescapeHtml(licFileContent.get(KEY_ZIP));
							PS4Gui.sUserId = Integer.valueOf(licFileContent.get(KEY_USER_ID));
							PS4Gui.setUserLevels(EnumSet.of(Level.valueOf(licFileContent.get(KEY_LEVEL))));
							PS4Gui.setUserVersions(EnumSet.of(Version.valueOf(licFileContent.get(KEY_VERSION))));
							PS4Gui.sLicenseDate = licFileContent.get(KEY_LICENSE_DATE);
							PS4Gui.resumeStartUp();
						}
					}

				} else {

					pSplashScreen.setVisible(false);

					// With several licenses, the choice is made either from the command-line
					// version and level, when both are licensed, or interactively in
					// LicenseChoiceGui.
					PS4Gui.sStartUpLock = true;

					if (pCommandlineArguments != null && pCommandlineArguments.getLevel() != null && pCommandlineArguments.getVersion() != null
							&& PS4Gui.getUserLevels().contains(pCommandlineArguments.getLevel()) && PS4Gui.getUserVersions().contains(pCommandlineArguments.getVersion())) {
						LicenseChoiceGui.setLicenseInfo(pCommandlineArguments.getVersion(), pCommandlineArguments.getLevel());
						PS4Gui.resumeStartUp();
					} else if (pCommandlineArguments != null && pCommandlineArguments.getUserID() != null) {
						refreshSpecificLicenseAndResume(pSplashScreen, pCommandlineArguments);
					} else { // no parameters option

						vFrame = new LicenseChoiceGui();
						vFrame.setAlwaysOnTop(true);
						vFrame.setVisible(true);
						
					}

					// The splash screen is shown again while the choice window is open, so the
					// frame is brought to the front afterwards to stay on top of it.
					pSplashScreen.setVisible(true);

					//After setting the splash screen visibility, bring the frame to front
					if (vFrame != null){
						vFrame.toFront();
					}
				}
			}

		} catch (LicenseUserException lef) {
			pSplashScreen.setVisible(false);
			Swinger.showErrorMessage(null, lef, "##6000");
			// Every license error ends the process with this exit code after showing the message.
			System.exit(2163);
		}

		return vFrame;

	}

	/**
	 * Method to refresh the specific license and resume the startup
	 * @param pCommandlineArguments
	 */
	private static void refreshSpecificLicenseAndResume(SplashScreen pSplashScreen, CommandLine pCommandlineArguments) {
		// Does nothing without a user id. Otherwise it refreshes that user's license from the web
		// shop, runs the full license check again, and resumes startup only if the command-line
		// level and version are both among the licensed ones. Otherwise it returns without opening
		// a window.
		if (pCommandlineArguments == null || pCommandlineArguments.getUserID() == null) {
			return;
		}

		String uid = pCommandlineArguments.getUserID();
		// refresh single license from webshop
		LicenseRefresher licenseRefresher = new LicenseRefresher();
		licenseRefresher.refresh(uid);

		try {
			
			checkUserLicense();
			
		} catch (LicenseUserException lef) {
			pSplashScreen.setVisible(false);
			Swinger.showErrorMessage(null, lef, "##6000");
			System.exit(2163);
		}

		// if the given level and version are licensed, proceed
		if (pCommandlineArguments.getLevel() != null && pCommandlineArguments.getVersion() != null) {
			if (PS4Gui.getUserLevels().contains(pCommandlineArguments.getLevel()) && PS4Gui.getUserVersions().contains(pCommandlineArguments.getVersion())) {
				LicenseChoiceGui.setLicenseInfo(pCommandlineArguments.getVersion(), pCommandlineArguments.getLevel());
				PS4Gui.resumeStartUp();
			}
		}
	}

	/**
	 * Method to refresh the licenses from the given info file information
	 * @param pCommandlineArguments
	 */
	private static void refreshLicensesFromInfoFile(CommandLine pCommandlineArguments) {

		if (pCommandlineArguments == null || pCommandlineArguments.getLicenseInfoFile() == null) {
			return;
		}

		try {

			BufferedReader infoFileBufferedReader = new BufferedReader(new FileReader(pCommandlineArguments.getLicenseInfoFile()));
			ArrayList<Pair<String, String>> infoList = new ArrayList<Pair<String, String>>();

			String inputLine;
			// Each non-empty line has its double quotes removed and is split on ';'. Only lines
			// with exactly two fields are kept, so a line like "a";"b" becomes the pair a, b.
			while ((inputLine = infoFileBufferedReader.readLine()) != null) {
				if (!inputLine.equalsIgnoreCase("")) {
					
					inputLine = inputLine.replace("\"", "");
					String[] substrings = inputLine.split(";");
					if(substrings.length == 2) {
						infoList.add(new Pair<String, String>(substrings[0], substrings[1]));
					}
				}
			}

			if (!infoList.isEmpty()) {
				// refresh all licenses in info file from webshop
				LicenseRefresher licenseRefresher = new LicenseRefresher();
				licenseRefresher.refreshAllInList(infoList);
			}

		} catch (Exception ex) {
			// Read errors are only printed; the process still exits with status 0 below.
			ex.printStackTrace();
		}

		// exit after refreshing
		System.exit(0);
	}
	
	/**
	 * True as soon as any entry is marked licenseValid "true"; an empty list gives false.
	 */
	private static boolean containsValidLicense() {
		boolean containsValidLic = false;

		// check if the given license file is the valid one
		if (mLicenseFileContents.size() > 0) {
			for (Hashtable<String, String> licFileContent : mLicenseFileContents) {
				if (Boolean.valueOf((String) licFileContent.get(KEY_LICENSE_VALID))) {
					containsValidLic = true;
				}
			}
		}
		return containsValidLic;
	}

	/**
	 * Method to get the license info hashtable for the given user id
	 * @param pUserId
	 * @return license info of the user, or null if there is none
	 */
	public static Hashtable<String, String> getLicenseInfo(String pUserId) {
		
		Hashtable<String, String> vLicense = null;

		if(mLicenseFileContents != null){
			for (Hashtable<String, String> licFileContent : mLicenseFileContents) {
				// Compares against the user id as it is stored at the time of the call. After
				// checkLicenseEntry that is the decoded id. When several files share an id, the
				// last one in the list wins.
				if(licFileContent.get(KEY_USER_ID).equalsIgnoreCase(pUserId)){
					vLicense = licFileContent;
				}
			}
		}
		
		return vLicense;
	}

	/**
	 * method to aggregate host ids. Depending on the license type, these are
	 * the disk ids or the mac addresses of all network cards.
	 * 
	 * @return host id list
	 * @throws LicenseUserException
	 */
	public static final ArrayList<int[]> getHostIdList() throws LicenseUserException {

		// license type from the system settings: volume id or mac address
		if (PS4Gui.getSystemSettings().getString("License.Type", "mac").equalsIgnoreCase("vol")) {
			// The License.Type system setting "vol", in any letter case, selects disk or volume
			// ids; any other value, including the default "mac", selects network MAC addresses.
			return getDiskIdList();
		} else {
			return getNetworkIdList();
		}
	}

	/**
	 * method to aggregate the mac addresses of the network cards.
	 * 
	 * @return host id list
	 * @throws LicenseUserException
	 */
	private static final ArrayList<int[]> getNetworkIdList() throws LicenseUserException {

		ArrayList<int[]> hostIDList = new ArrayList<int[]>();
		int[] hostID;
		int h;
		Pattern p = null;
		Matcher m = null;
		BufferedReader input = null;
		Process ipProcess = null;
		final int byteLength = 6;

		PlatformInfo pi = PlatformInfo.getInstance();
		
		// If the Operating System is something else than Windows, MacOs X or
		// Linux,
		// an error occurs.
		if (!pi.isWindows() && !pi.isMacOsX() && !pi.isLinux()) {
			// Any platform other than Windows, macOS or Linux ends with code 10 before a command
			// is run.
			sLog.severe("Ung\u00ef\u00bf\u00bdltiges Betriebssystem.");
			throw new LicenseUserException(10);
		}

		try {
			switch (pi.getPlatform()) {
				case WINDOWS: {
					ipProcess = Runtime.getRuntime().exec("ipconfig /all");
					break;
				}
				case MACOSX: {
					ipProcess = Runtime.getRuntime().exec("ifconfig");
					break;
				}
				case LINUX: {
					ipProcess = Runtime.getRuntime().exec("ifconfig");
					break;
				}
				
			}

			// 4 build RegEx to find a MAC address
			p = Pattern.compile("(([a-fA-F0-9]{2}[-:]){5})[a-fA-F0-9]{2}");
			m = p.matcher("");

			// 5 get the output of the command from shell
			input = new BufferedReader(new InputStreamReader(ipProcess.getInputStream()));

			// 6 cycle through the lines of the shell output and check for a mac
			String line;
			
			while ((line = input.readLine()) != null) {
				m.reset(line);
				if (m.find()) {

					hostID = new int[byteLength];
					line = m.group();

					for (h = 0; h < hostID.length; h++) {
						StringBuffer workText = new StringBuffer(line);

						// The pairs sit at offsets 0, 3, 6 and so on, which skips the separators.
						// "0A-1B-2C-3D-4E-5F" gives {10, 27, 44, 61, 78, 95}.
						hostID[h] = Integer.parseInt(workText.substring(h * 3, h * 3 + 2).toUpperCase(), 16);
						if (hostID[h] > Math.pow(2, 8) - 1) {
							sLog.severe("Ein Byte der Host-Id ist gr\u00ef\u00bf\u00bdsser als 255.");
							throw new LicenseUserException(10);
						}
					}

					// 7 skip the mac address 00-53-45-00-00-00
					if (hostID[0] == 0 && hostID[1] == 0x53 && hostID[2] == 0x45 && hostID[3] == 0 && hostID[4] == 0 && hostID[5] == 0){
						continue;
					}
					
					// 8 store mac address in hostIDList
					hostIDList.add(hostID);
				}

			}
			// When there isn't any host id written into the list, an error
			// occurs.

			if (hostIDList.isEmpty()) {
				input.close();
				sLog.severe("Ung\u00ef\u00bf\u00bdltiger Host-ID.");
				throw new LicenseUserException(10);
			}

			try {
				// Waits for the command only after its output has been read to the end; an
				// interruption is ignored.
				ipProcess.waitFor();
			} catch (InterruptedException ie) {
			}
			

			// 9 return host id list
			input.close();

			return hostIDList;

		} catch (IOException ioe) {
			try {
				input.close();
			} catch (IOException ioe3) {
			}
			;
			sLog.severe("Lizenzdatei Lesefehler:  " + Swinger.getStackTraceString(ioe));
			throw new LicenseUserException(10);
		}
	}

	/**
	 * method to aggregate the disk id of the local machine on windows, mac os x or linux.
	 * 
	 * @return disk id list
	 * @throws LicenseUserException
	 */
	public static final ArrayList<int[]> getDiskIdList() throws LicenseUserException {

		ArrayList<int[]> hostIDList = new ArrayList<int[]>();
		int[] hostID;
		int h;
		Pattern p = null;
		Matcher m = null;
		BufferedReader input = null;
		Process ipProcess = null;
		final int byteLength = 6;

		PlatformInfo pi = PlatformInfo.getInstance();
		
		// if the Operating System is something else than Windows, MacOs X or
		// Linux,
		// an error occurs.
		if (!pi.isWindows() && !pi.isMacOsX() && !pi.isLinux()) {
			sLog.severe("Invalid operating system.");
			throw new LicenseUserException(11);
		}

		try {
			switch (pi.getPlatform()) {
				case WINDOWS: {
					// On Windows, the volume serial number is taken from the header of a dir
					// listing; the other platforms query a hardware or volume UUID.
					ipProcess = new ProcessBuilder("cmd", "/c", "dir", "%windir%").start();
					break;
				}
				case MACOSX: {
					// gets the hardware UUID
					ipProcess = new ProcessBuilder("/bin/sh", "-c", "system_profiler -detailLevel basic | grep 'Hardware UUID'").start();
					break;
				}
				case LINUX: {
					// gets the uuid of the root volume
					ipProcess = new ProcessBuilder("/bin/sh", "-c", "hal-get-property --udi `hal-find-by-property --key volume.mount_point --string '/'` --key volume.uuid").start();
					break;
				}
			}

			// 4 build RegEx to find a disk id
			String textMatcher = "";

			if (pi.isWindows()) {
				// Windows expects a space followed by two groups of four hex digits joined by a
				// dash. macOS expects a space, eight hex digits and a dash. Linux expects eight
				// hex digits and a dash.
				textMatcher = "(([ ][a-fA-F0-9]{4}[-]){1})[a-fA-F0-9]{4}";
			} else if (pi.isMacOsX()) {
				textMatcher = "[ ]([a-fA-F0-9]{8})[-]";
			} else if (pi.isLinux()) {
				textMatcher = "([a-fA-F0-9]{8})[-]";
			}

			p = Pattern.compile(textMatcher);
			m = p.matcher("");

			// 5 get the output of the command from shell
			input = new BufferedReader(new InputStreamReader(ipProcess.getInputStream()));

			// 6 cycle through the lines of the shell output and check for a id
			String line;
			while ((line = input.readLine()) != null) {

				m.reset(line);
				if (m.find()) {

					// Windows and macOS use only lines starting with a space; Linux accepts any
					// matching line.
					if (line.startsWith(" ") || pi.isLinux()) {

						hostID = new int[byteLength];
						line = m.group();

						line = line.trim();

						// pad the found id to the length of a host id
						if (pi.isWindows()) {
							// Pads the id with zeros to at least twelve hex digits, and only the
							// first twelve are read. On Windows, " 1A2B-3C4D" trims to "1A2B-3C4D"
							// and becomes "1A2B3C4D0000", giving the bytes {0x1A, 0x2B, 0x3C,
							// 0x4D, 0, 0}.
							line = line.substring(0, 4) + line.substring(5, 9) + "0000";
						} else if (pi.isMacOsX()) {
							line = line.substring(0, 8) + "00000";
						} else if (pi.isLinux()) {
							line = line.substring(0, 8) + "0000";
						}

						for (h = 0; h < hostID.length; h++) {
							StringBuffer workText = new StringBuffer(line);

							// Reads six adjacent two-digit hex pairs with no separators, unlike
							// the MAC parser, which steps over them.
							hostID[h] = Integer.parseInt(workText.substring(h * 2, h * 2 + 2).toUpperCase(), 16);
							if (hostID[h] > Math.pow(2, 8) - 1) {
								sLog.severe("Ein Byte der Disk-ID ist gr\u00ef\u00bf\u00bdsser als 255.");
								throw new LicenseUserException(11);
							}
						}

						hostIDList.add(hostID);

					}
				}

			}

			// when there isn't any disk id written into the list, an error occurs
			if (hostIDList.isEmpty()) {
				input.close();
				sLog.severe("Invalid disk ID.");
				throw new LicenseUserException(11);
			}

			try {
				ipProcess.waitFor();
			} catch (InterruptedException ie) {
			}

			// 9 return disk id list
			input.close();

			return hostIDList;

		} catch (IOException ioe) {
			// 12 close resources
			try {
				input.close();
			} catch (IOException ioe3) {
			}
			;
			sLog.severe("Lizenzdatei Lesefehler:  " + Swinger.getStackTraceString(ioe));
			throw new LicenseUserException(11);
		}
	}


	
	/**
	 * method to generate a host id string for given array of host id numbers.
	 * 
	 * @param pHostID
	 *            array of host id numbers
	 * @return host id string
	 */
	public static String generateHostIdString(int[] pHostID) {
		String hostID = "";
		// Each byte becomes two uppercase hex digits joined by dashes, so {10, 255, 0, 1, 2, 3}
		// becomes "0A-FF-00-01-02-03".
		for (int i = 0; i < pHostID.length; i++) {
			if (i != 0) {
				hostID += "-";
			}
			String byteHexString = Integer.toHexString(pHostID[i]).toUpperCase();
			if (byteHexString.length() == 1) {
				byteHexString = "0" + byteHexString;
			}
			hostID += byteHexString;
		}
		return hostID;
	}

	public static String getUserIdSecurityId(String pUserId) {

		String newUserId = "";

		try {
			// The id is parsed as an int and then computed in float. For "100": 100/3 + 67*5 =
			// 368.33, which truncates to "368". For "10": 3.33 - 115 = -111.67, whose absolute
			// value truncates to "111". Input that does not parse returns an empty string.
			float userID1 = Integer.parseInt(pUserId);

			newUserId = "" + (int) Math.abs(userID1 / 3 + (userID1 - 33) * 5);
		} catch (Exception ex) {
			// invalid user id: empty security id
		}

		return newUserId;

	}

	private static boolean executableExpired() {
		// The check is fixed to pass: it always logs this message and reports that the executable
		// has not expired.
		sLog.severe("Release executable found, no expiration check performed");
		return false;
	}

}
