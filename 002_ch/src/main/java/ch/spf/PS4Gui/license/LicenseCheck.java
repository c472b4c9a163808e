/*
 * Decides at startup which licenses the user holds and how startup continues. It identifies the
 * machine by network adapter addresses or a boot-volume ID taken from operating-system command
 * output. It reads demo and license files from the license folder into one hashtable per file, may
 * check subscription state with the webshop and refresh files, and then validates each file's key
 * against a checksum built from the owner data, user ID and host ID. Results go into static state
 * on PS4Gui (levels, versions, user ID, plugin status) and into the shared lists
 * mLicenseFileContents and mInvalidLicenseFileContents, which each read pass clears and refills.
 * checkLicense is the entry point: it runs checkUserLicense and then opens a first-start window,
 * the demo wizard or a choice window, or adopts the single valid license and resumes startup.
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
 * Klasse für die Lizenzprüfung.
 * 
 */
public class LicenseCheck
{

    /** Revisionskennung. */
    public static final String VERSION = "@(#) $Revision: 15731 $";

    /** Der Logger. */
    private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.LicenseCheck");

    /** Die aktuelle Host-ID. */
    public static String sHostID = "";

    /** The list of available versions */
    private static EnumSet<Version> mInstallatedVersions = null;

    /**
     * A demo file is accepted only when its first line, parsed as a hexadecimal long, equals this
     * value; readDemoLicensFile does the comparison.
     */
    private static final long DEMO_LICENSE_KEY = 7663669503331300545L;

    // Typen der Lizenzdateien
    public static final String LICENSE_FILE_TYPE = ".plic";
    public static final String PLUGIN_LICENSE_FILE_TYPE = ".pplic";
    /**
     * Extension of the files scanned by readDemoLicensFile; a matching key in any one of them
     * switches the application into demo mode.
     */
    public static final String LICENSE_DEMO_FILE_TYPE = ".demo";

    /**
     * Struktur, die die Informationen über alle vorhandenen Demo und Lizenzdateien enthält.
     */
    protected static ArrayList<Hashtable<String, String>> mLicenseFileContents = new ArrayList<Hashtable<String, String>>();

    /**
     * Struktur, die die ungültigen Lizenz- oder Demolizenzdateien enthält.
     */
    protected static ArrayList<Hashtable<String, String>> mInvalidLicenseFileContents = new ArrayList<Hashtable<String, String>>();

    // Schlüssel für die interne Speicherung der Lizenzinformationen.
    protected static final String KEY_FIRST_NAME = "firstName";
    /**
     * Each key below names one field of a per-file hashtable; the name and address fields come
     * from fixed line positions in the license file.
     */
    protected static final String KEY_LAST_NAME = "lastName";
    protected static final String KEY_ADDRESS = "address";
    protected static final String KEY_ZIP = "zip";
    protected static final String KEY_CITY = "city";
    protected static final String KEY_COUNTRY = "country";
    /**
     * Holds a Version constant name; it falls back to SPF when the file's version line is missing
     * or unknown, and is rewritten to S_SIM for LIGHT licenses on SPF.
     */
    public static final String KEY_VERSION = "version";
    /**
     * Written only by checkLicenseEntry for entries whose key matched, so only valid entries carry
     * a level.
     */
    public static final String KEY_LEVEL = "level";
    /**
     * The file stores this ID XOR-ed with xor; checkLicenseEntry replaces it with the decoded
     * number, so code running after validation sees the plain ID.
     */
    public static final String KEY_USER_ID = "userID";
    protected static final String KEY_LICENSE_KEY = "licenseKey";
    /**
     * Date from the "DL" line, with dashes removed to get yyyyMMdd; absent in older files.
     */
    public static final String KEY_LICENSE_DATE = "licenseDate";
    /**
     * Date from the "LED" line, with dashes removed; only time-limited licenses carry it, and it
     * triggers the online or local expiry test in readLicenseFiles.
     */
    protected static final String KEY_LICENSE_EXPIRY_DATE = "timeLicenseExceedDate";
    /**
     * "true" when the version line did not name a Version constant; it selects the shortest
     * checksum layout, which leaves out the version.
     */
    protected static final String KEY_OLDER_THEN_4015 = "olderThen4015";
    /**
     * "true" when no "DL" line was found; such files leave the dates out of the checksum and are
     * always refused by licenseAllowedForRelease.
     */
    protected static final String KEY_OLDER_THEN_4043 = "olderThen4043";
    protected static final String KEY_LICENSE_FILE_NAME = "licFileName";
    /**
     * Starts as "false" for every entry and becomes "true" once some level and function value
     * reproduce the stored key.
     */
    protected static final String KEY_LICENSE_VALID = "licenseValid";
    /**
     * Result of licenseAllowedForRelease; only entries that are both valid and active add their
     * level to the user's levels.
     */
    protected static final String KEY_LICENSE_ACTIVE = "licenseActive";

    // "Pseudo-Verschlüsselungswert" für die User-ID in den Lizenzdateien.
    private static long xor = 657902792L;

    // Define if this is a DEBUG or a RELEASE Build
    public static final boolean mIsReleaseBuild = true;

    /**
     * 
     * Kapselt die LizenzPrüfung.
     * 
     */
    public static final void checkUserLicense() throws LicenseUserException
    {
        // Runs before any host-ID, file or network work; with executableExpired as shown, it
        // returns false and startup continues.
        if (executableExpired())
        {
            // Error 18 stops the license check completely; checkLicense turns it into an error
            // dialog and an exit.
            throw new LicenseUserException(18, Trans.v("Executable_has_expired"));
        }

        // Die HostID bestimmen.
        sHostID = generateHostIdString(getHostIdList().get(0));

        // Lesen der Demodateien
        readDemoLicensFile(Swinger.readFolder(getLicenseDirPath(), LICENSE_DEMO_FILE_TYPE));

        // Werden die Lizenzdateien durchsucht sofern keine Demolizenz vorhanden ist.
        if (!(PS4Gui.isDemoMode()))
        {
            // The first read fills mLicenseFileContents, which checkTimeliness rereads and finally
            // empties, so the second read below is needed to restore the list before validation.
            readLicenseFiles(Swinger.readFolder(getLicenseDirPath(), LICENSE_FILE_TYPE));

            // Lizenz-Datei nur auffrischen wenn eine Verbindung besteht.
            if (VSNetConnection.getInstance().isHttpConnAvailable())
            {
                // Only with an HTTP connection: asks the webshop about each license and may
                // rewrite license files on disk, leaving mLicenseFileContents empty.
                checkTimeliness();
            }

            // Lesen der evt. aufgefrischten Lizenz-Dateien.
            readLicenseFiles(Swinger.readFolder(getLicenseDirPath(), LICENSE_FILE_TYPE));

            // Must follow the last read, because it decodes user IDs in place and removes failing
            // entries; saveVersionLevelsList afterwards expects every remaining entry to have
            // KEY_LEVEL set.
            checkLicenseEntry();
            
            // Aktuelle Versions-Levels Liste setzen
            saveVersionLevelsList();
        }
    }

    /**
     * 
     * Falls eine Demolizenz Datei vorhanden und gefunden ist dann wird die Konstante DEMO_LICENSE_KEY = "7663669503331300545"
     * mit den gefundenen Keys gleichgesetzt.
     * Wenn ein Key gefunden ist dann wird der DemoMode freigeschaltet.
     * 
     * @param demoFiles Liste von Files.
     * @throws LicenseUserException
     */
    private static void readDemoLicensFile(List<File> demoFiles) throws LicenseUserException
    {
        // Declared outside the try block so that the finally block can close it.
        BufferedReader in = null;

        // An empty file list leaves the demo mode unchanged and throws nothing.
        try
        {
            // Durchsucht alle vorhandenen Demo-Dateien:
            Iterator<File> iter = demoFiles.iterator();
            // Only the first line of each demo file is read; everything after it is ignored.
            while (iter.hasNext())
            {
                // Files come from Swinger.readFolder filtered by the demo extension, so other
                // files in the folder are never opened here.
                File f = iter.next();
                in = new BufferedReader(new FileReader(f));

                // Lesen des Schlüssels:
                Long license_key = Long.parseLong(in.readLine(), 16);

                // Ist es eine gültige Demolizenz?
                if (license_key == DEMO_LICENSE_KEY)
                {
                    // One matching file is enough; files with another valid hex value are silently
                    // ignored.
                    PS4Gui.setDemoMode();
                }
            }
        } catch (NumberFormatException e)
        {
            // A first line that is not hexadecimal, including an empty file where readLine yields
            // null, makes Long.parseLong throw NumberFormatException, which ends here.
            sLog.severe("Ungï¿½ltiger Demolizenz-Inhalt: " + Swinger.getStackTraceString(e));
            // Error 6 carries the absolute license path so the message can show where the bad file
            // lies.
            throw new LicenseUserException(6, new File(PS4Gui.getPathLicense()).getAbsolutePath());
        } catch (IOException e)
        {
            // Any read failure on a demo file is reported as error 4 with the license path.
            sLog.severe("Lizenzdatei Lesefehler: " + Swinger.getStackTraceString(e));
            throw new LicenseUserException(4, new File(PS4Gui.getPathLicense()).getAbsolutePath());
        } finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
            } catch (IOException e)
            {
                // A failure to close is only logged, because the demo decision has already been
                // made.
                sLog.severe("" + Swinger.getStackTraceString(e));
            }
        }
    }
    
    /**
     * Turns each remaining license entry into a LicenseVersionLevel and appends it to PS4Gui's
     * list; it relies on checkLicenseEntry having set KEY_LEVEL and removed the entries that
     * failed, since Enum.valueOf rejects a null name.
     */
    private static void saveVersionLevelsList()
    {
        for (Hashtable<String, String> item : mLicenseFileContents)
        {
            String version = item.get(KEY_VERSION);
            String level = item.get(KEY_LEVEL);
            
            // Both strings are enum constant names written by this class, for example S_SIM after
            // the LIGHT remapping in checkLicenseEntry.
            LicenseVersionLevel lvl = new LicenseVersionLevel(Version.valueOf(version),
                    Level.valueOf(level));
            
            // Appends without clearing, so the list collects one item per license for every run of
            // checkUserLicense.
            PS4Gui.getVersionLevels().add(lvl);
        }
    }

    /**
     * For every license, asks the webshop for the subscription state and reports the installed
     * version, refreshes the file when server and local file disagree, and keeps the smallest
     * maximum counter reported.
     */
    private static void checkTimeliness() throws LicenseUserException
    {
        // Neu einlesen der Lizenz-Dateien, die evt. aufgefrischt wurden.
        readLicenseFiles(Swinger.readFolder(getLicenseDirPath(), LICENSE_FILE_TYPE));
        
        // One refresher serves every license that needs a refresh in this pass.
        LicenseRefresher refresher = new LicenseRefresher();
        
        // Kleinster maximaler Versionszähler aus den Antworten des Webshops
        int newMaxCounterInt = 0;
        
        // Iterates the entries read just above; user IDs are still in their encoded form here and
        // are decoded per entry with xor.
        for (Hashtable<String, String> element2 : mLicenseFileContents)
        {
            // ID auslesen
            String uID = String.valueOf(Long.parseLong(element2.get(KEY_USER_ID)) ^ xor);
            
            // Lizenzdatum
            String licenseDate = element2.get(KEY_LICENSE_DATE);
            
            // Anfrage mit Bezeichnung und Versionsnummer zusammen
            String versionRequest = PS4Gui.getApplicationNameVersion(false, false, true);
            
            // Abo-Status beim Webshop abfragen und installierte Version melden
            AboResponse aboInfo = WebShopServices.getInstance().getAboDateAndSetInstalledVersion(uID, sHostID,versionRequest);
            
            // This block only computes and logs the local subscription end; its result does not
            // feed the refresh decision below.
            try
            {
                // Abo date from license file
                SimpleDateFormat sdf = 
                        new SimpleDateFormat("yyyyMMdd");
                
                // Same value as licenseDate above, in yyyyMMdd form as stored by readLicenseFiles.
                String aboDate = element2.get(KEY_LICENSE_DATE);
                
                // Parsed as local midnight of that day; a malformed date raises ParseException,
                // which is only logged, and the loop continues.
                Date aboDateJava = sdf.parse(aboDate);
                // Milliseconds since the epoch; adding the one-year constant of 365.2422 days
                // moves the end about six hours past the same calendar day one year later.
                long msStart = aboDateJava.getTime();
                
                // Plus 1 year (31556925974 milliseconds = 365.2422 days)
                long msEnd = msStart + 31556925974L;
                
                // Used only for the log line below.
                Date aboEndDate = new java.util.Date(msEnd);
                
                // Logged at severe level so it shows up with default logging settings.
                sLog.severe(" ID " + uID + ": Local abo expiry date is " + 
                        (new SimpleDateFormat("yyyy-MM-dd").format(aboEndDate)));
            } 
            catch (ParseException e)
            {
                // A parse failure only skips the log line; the webshop result is still evaluated.
                sLog.severe(Swinger.getStackTraceString(e));
            }
            
            // A refresh is needed only when server and file disagree: valid online but expired
            // locally, or invalid online but still active locally. Agreeing states, and a null
            // response when the server gave no answer, leave the file untouched.
            if ((aboInfo != null) && 
                    (
                     ((aboInfo.isValid() == true) && (isAboExpired(licenseDate) == true))
                     ||
                     (((aboInfo.isValid() == false) && (isAboExpired(licenseDate) == false)))
                    )
               )
            {
                // Both branches only log which disagreement was found; the refresh below runs in
                // either case.
                if ((aboInfo.isValid() == true) && (isAboExpired(licenseDate) == true))
                {
                    // Abo is valid according to abo check response AND expired according to local license file?! Refesh license file.
                    sLog.severe(" ID " + uID + ": Server response for abo check is 'valid', but abo is expired according to local license file. Refreshing license file...");
                }
                
                // isAboExpired is evaluated again here with the same input, so both checks agree
                // with the outer condition.
                if ((aboInfo.isValid() == false) && (isAboExpired(licenseDate) == false))
                {
                    // Abo is expired according to abo check response AND valid according to local license file?! Refesh license file.
                    sLog.severe(" ID " + uID + ": Server response for abo check is 'invalid', but abo is still active according to local license file. Refreshing license file...");
                }
                
                // Refresh license file
                refresher.refresh(uID);
            }
            
            // Keep the smallest max version counter until all licenses have been checked
            if ((aboInfo != null) && ((newMaxCounterInt == 0) || (aboInfo.getMaxCounter() < newMaxCounterInt)))
            {
                // Zero means no counter has been recorded yet, so the first response always sets
                // it; later ones replace it only when smaller. For counters 5, 3 and 7, the value
                // kept is 3.
                newMaxCounterInt = aboInfo.getMaxCounter();
            }
        }
        
        // set the new max counter in the user settings
        if (newMaxCounterInt > 0)
        {
            // Stored only when some positive counter was seen; otherwise the previous user setting
            // stays.
            PS4Gui.sUserSettings.setInteger("Abo.MaxCounter", newMaxCounterInt);
        }

        // Empties the shared list so that the caller must read the files again, picking up any
        // refreshed content.
        mLicenseFileContents.clear();
    }

    /**
     * Parses each license file into a hashtable by line position, derives version and age flags,
     * drops time-limited licenses found expired, and publishes the versions it collected.
     */
    private static void readLicenseFiles(List<File> licFiles) throws LicenseUserException
    {
        // Declared outside the try block so that the finally block can close the last reader.
        BufferedReader bfIn = null;
        Iterator<File> licFilesIter = licFiles.iterator();

        // Every call starts from an empty list, so this is a full reread, not an append.
        mLicenseFileContents.clear();

        // The catch blocks below handle FileNotFoundException separately from other I/O errors: a
        // missing file resets the user state, while any other read error aborts.
        try
        {
            // HashTable für die Lizenzinformationen.
            Hashtable<String, String> licenseFileHash;

            // Es exitieren keine Lizenzfiles.
            if (licFiles.size() < 1)
            {
                // Without any license file, the user gets the SPF version and the NO_LICENSE
                // level, which checkLicense treats as unlicensed.
                PS4Gui.setUserVersions(EnumSet.of(Version.SPF));
                PS4Gui.setUserLevels(EnumSet.of(Level.NO_LICENSE));
            }
            // Es muss mindestens eine Lizenzdatei vorhanden sein.
            else
            {
                // Durchsucht alle vorhandenen Lizenz-Dateien:
                while (licFilesIter.hasNext())
                {
                    // Initialisieren der HashTable:
                    licenseFileHash = new Hashtable<String, String>();

                    // The file name is stored first so that messages and the delete button can
                    // point at this exact file.
                    File file = licFilesIter.next();

                    // Fügt den Lizenzfile-Namen der Datei hinzu.
                    licenseFileHash.put(KEY_LICENSE_FILE_NAME, file.getName());

                    // Bereitstellen des Einlesen-Handles:
                    bfIn = new BufferedReader(new FileReader(file));

                    // String für die einzelnen Zeilen der Lizenzdatei
                    String lineString = null;

                    // Einlesen der ersten Line
                    lineString = bfIn.readLine();

                    // Ist das File durch eine Fehlermeldung beschädigt?
                    if ((lineString == null) || lineString.startsWith("EXCEPTION"))
                    {
                        // An empty file, or one whose first line starts with "EXCEPTION", is
                        // reported to the user and never added to the list, so it can never count
                        // as a license.
                        Swinger.showConfirmDialog(PS4Gui.getMainframe(), Trans.v("Wichtige_Information"),
                            Trans.v("Die_Lizenz_ist_nicht_mehr_gueltig._Bitte_Lizenz_neu_beziehen_fuer_User-ID") + " "
                                    + (Long.parseLong(licenseFileHash.get(KEY_USER_ID)) ^ xor) + "\n"
                                    + Trans.v("Bitte_loeschen_Sie_das_Fehlerhafte_Lizenz-File") + "\n " + file.getName(),
                            Help.Chapter.Extra);

                    }
                    // Die Lizenz ist ohne Fehler lesbar.
                    else
                    {
                        // The key is lowercased because checkLicenseEntry builds candidate keys
                        // with Long.toHexString, which yields lowercase digits.
                        licenseFileHash.put(KEY_LICENSE_KEY, lineString.toLowerCase()); // 1
                        // Lines two to eight have a fixed order: encoded user ID, last name, first
                        // name, address, zip, city, country.
                        licenseFileHash.put(KEY_USER_ID, bfIn.readLine()); // 2
                        licenseFileHash.put(KEY_LAST_NAME, bfIn.readLine()); // 3
                        licenseFileHash.put(KEY_FIRST_NAME, bfIn.readLine()); // 4
                        licenseFileHash.put(KEY_ADDRESS, bfIn.readLine()); // 5
                        licenseFileHash.put(KEY_ZIP, bfIn.readLine()); // 6
                        licenseFileHash.put(KEY_CITY, bfIn.readLine()); // 7
                        licenseFileHash.put(KEY_COUNTRY, bfIn.readLine()); // 8

                        // Reset before the optional trailer lines are read, so that only trailer
                        // lines can supply the version.
                        lineString = null;
                        // Stays null when no trailer line names a version, which makes
                        // Version.valueOf below fail and mark the file as old.
                        String currentInstallation = null;

                        // Durchlaufen alles möglichen Zeilen des License-Files
                        for (int i = 0; i < 5; i++)
                        {
                            // Up to five trailer lines follow, in any order: "DL" gives the
                            // license date, "LED" gives the expiry date, and any other line is
                            // taken as the version name, with the last one winning.
                            lineString = bfIn.readLine();

                            if (lineString != null)
                            {
                                if (lineString.startsWith("DL"))
                                {
                                    // A line of the form DLyyyy-MM-dd becomes yyyyMMdd, the form
                                    // that SimpleDateFormat("yyyyMMdd") parses elsewhere in this
                                    // class.
                                    licenseFileHash.put(KEY_LICENSE_DATE,
                                            lineString.substring(2).replace("-", ""));
                                } else
                                {
                                    if (lineString.startsWith("LED"))
                                    {
                                        // Same conversion as for "DL", but the prefix "LED" is
                                        // three characters long.
                                        licenseFileHash.put(KEY_LICENSE_EXPIRY_DATE,
                                                lineString.substring(3).replace("-", ""));
                                    } else
                                    {
                                        // Blank lines also land here and can overwrite an earlier
                                        // version name.
                                        currentInstallation = lineString;
                                    }
                                }
                            }
                        }
                        // Lesen der Version.
                        try
                        {
                            // A null or unknown name makes valueOf throw, and the catch then
                            // treats the file as older than 4.0.15.
                            currentInstallation = Version.valueOf(currentInstallation).toString();
                            licenseFileHash.put(KEY_OLDER_THEN_4015, "false");
                        } catch (Exception e1)
                        {
                            // Old files are counted as the SPF version.
                            currentInstallation = Version.SPF.toString();
                            licenseFileHash.put(KEY_OLDER_THEN_4015, "true");
                        }

                        // Always a valid constant name at this point, because both branches above
                        // produce one.
                        licenseFileHash.put(KEY_VERSION, currentInstallation);

                        // Lizenzdateien ohne Lizenzdatum gelten als älter als 4.0.43.
                        if (licenseFileHash.containsKey(KEY_LICENSE_DATE))
                        {
                            // The presence of a "DL" line decides which checksum layout and
                            // release rule apply later.
                            licenseFileHash.put(KEY_OLDER_THEN_4043, "false");
                        } else
                        {
                            licenseFileHash.put(KEY_OLDER_THEN_4043, "true");
                        }

                        // Hinzufügen der gefundenen Version:
                        if (mInstallatedVersions == null)
                        {
                            // The set is static and is never cleared here, so versions from
                            // earlier calls in the same run stay in it.
                            mInstallatedVersions = EnumSet.of(Version.valueOf(currentInstallation));
                        } else
                        {
                            // Added before the expiry test, so a file that is dropped below still
                            // contributes its version.
                            mInstallatedVersions.add(Version.valueOf(currentInstallation));
                        }

                        // Nachsehen, ob die Lizenzdatei eine Zeitspezifikation hat.
                        if (licenseFileHash.containsKey(KEY_LICENSE_EXPIRY_DATE))
                        {
                            // Es ist generell vom "nicht ablaufen" auszugehen!
                            boolean timeLicenseExpired = false;

                            // Wenn das Webshop erreichbar ist muss eine Abfrage an das Webshop gestartet
                            // werden ob die Lizenz gültig ist.
                            if (VSNetConnection.getInstance().isHttpsConnAvailable())
                            {

                                // ID auslesen
                                String uID = String.valueOf(Long.parseLong(licenseFileHash.get(KEY_USER_ID)) ^ xor);

                                // Abfrage an das Webshop ist die ID noch valide?
                                timeLicenseExpired = WebShopServices.getInstance().isLicenseExceeded(uID);
                            }
                            // Fall Back Mode, wenn das Webshop NICHT erreichbar ist muss eine Abfrage ob
                            // die Systemzeit vorm ablaufdatum liegt durchgeführt werden.
                            else
                            {
                                // Aktuelle Zeit.
                                long time = System.currentTimeMillis();

                                // Letztes Ausführungsdatum lesen und mit dem späteren der beiden
                                // Zeitpunkte neu speichern
                                long lastExecutionDate = PS4Gui.getUserSettings().getLong("Last.Execution.Date", time);
                                // Stores the later of now and the last run, so the saved value
                                // never moves backwards. If the clock was set back, for example to
                                // one day before the saved value, lastExecutionDate is greater
                                // than time and the license counts as expired.
                                PS4Gui.getUserSettings().setLong("Last.Execution.Date", Math.max(time, lastExecutionDate));

                                // An expiry date in yyyyMMdd form taken from the "LED" line.
                                String expiryDate = licenseFileHash.get(KEY_LICENSE_EXPIRY_DATE);

                                // Zurückgestellte Systemzeit oder überschrittenes Ablaufdatum:
                                // im FB Modus ist die Lizenz nicht mehr gültig
                                if ((lastExecutionDate > time) 
                                        || !Swinger.compareDate2Today(expiryDate, 0L))
                                {
                                    // Also set when compareDate2Today with zero offset rejects the
                                    // expiry date.
                                    timeLicenseExpired = true;
                                }
                            }

                            // Eine abgelaufene Lizenz wird gelöscht und
                            // nicht weiterverfolgt.
                            if (timeLicenseExpired)
                            {
                                // The file is deleted only when the JVM exits, and it is left out
                                // of the list for the rest of this run.
                                file.deleteOnExit();
                            } else
                            {
                                // A time-limited license that is still running is kept like an
                                // ordinary one.
                                mLicenseFileContents.add(licenseFileHash);
                            }
                        } else
                        {
                            // A license without an expiry line is kept without any online or local
                            // time test.
                            mLicenseFileContents.add(licenseFileHash);
                        }
                    }
                    // Each reader is closed before the next file is opened; the finally block
                    // covers an exception that occurs part-way through.
                    bfIn.close();
                }

                // Setzen der gelesenen Versionen
                PS4Gui.setUserVersions(mInstallatedVersions);

            }
        } // Lizenzdatei konnte nicht gefunden werden.
        catch (FileNotFoundException e)
        {
            // A file that vanishes between listing and opening resets the user state to "no
            // license" values without throwing.
            sLog.severe("Lizenzdatei nicht vorhanden: " + Swinger.getStackTraceString(e));
            PS4Gui.sUserId = 0;
            PS4Gui.setUserVersions(null);
            PS4Gui.setUserLevel(null);
            PS4Gui.sUserPluginStatus = 0;
        } // Ein-/Ausgabefehler:
        catch (IOException e)
        {
            // Any other read error aborts with error 4 and the license path.
            sLog.severe("Lizenzdatei Lesefehler: " + Swinger.getStackTraceString(e));
            throw new LicenseUserException(4, new File(PS4Gui.getPathLicense()).getAbsolutePath());
        } finally
        {
            try
            {
                if (bfIn != null)
                {
                    // Closing a reader that was already closed after the last file has no further
                    // effect.
                    bfIn.close();
                }
            } catch (IOException e)
            {
                // A failure to close is only logged, because the parsed content is already in the
                // list.
                sLog.severe("" + Swinger.getStackTraceString(e));
            }
        }
    }

    /**
     * Methode, welche die Prüfsumme der Lizenz berechnet und überprüft.
     * 
     * @throws LicenseUserException Wenn aus irgendeinem Grund die Prüfung des Lizenzeintrags
     *             fehlschlägt.
     */
    private static void checkLicenseEntry() throws LicenseUserException
    {

        // *****
        // Die folgende Methode ist sicherheitsrelevant!
        // *****

        // ##################################################################
        // Initialisierungen
        // ##################################################################

        // Modulus - Werte
        long[] m = { 140737488354893L, 123145302310829L, 2147483647L };
        // The function field has 13 bits, so each level is tried with 2^13 = 8192 function values.
        int _2n = 13;
        // Loop counters shared by the checksum loop and the key-building loop below.
        int i;
        int j;
        // Levels 1 to 7 are tried; a matching level number is mapped to the Level constant with
        // that ordinal.
        int K = 7;

        // HostID(s)
        ArrayList<int[]> hostIDList = getHostIdList();

        // Two running checksums, one reduced by m[0] and one by m[1]; each is later scaled and
        // reduced by m[2] to give one half of the expected key.
        long[] rraider = new long[2];

        // String, welcher alle Informationen enthält ohne den Hashcode:
        String checkStringComplete;

        // Shared across all entries; it holds the level of the most recent match and is written
        // into each valid entry.
        Level gefunden_level = null;

        // Muss invalide Einträge aufnehmen, bevor über die L-List iteriert wird.
        mInvalidLicenseFileContents.clear();

        // ##################################################################
        // Ende Initialisierungen
        // ##################################################################

        try
        {
            // Durchlaufen der HashTables in der Liste.
            for (Hashtable<String, String> hashTable : mLicenseFileContents)
            {
                // ungültig von Anfang an
                hashTable.put(KEY_LICENSE_VALID, "false");

                // ***************************************************************************
                // Kettet den String zusammen, für welchen die Checksumme gebildet wird.
                // Unterscheidung der Version, da die Kontrollwertberechnung je nach Alter
                // der Lizenzdatei anders ist.
                // ***************************************************************************

                Long userID = Long.parseLong(hashTable.get(KEY_USER_ID)) ^ xor;

                // Replaces the encoded ID in place, so getLicenseInfo and the GUI later compare
                // against the plain number.
                hashTable.put(KEY_USER_ID, String.valueOf(userID));

                // *** Version 3 ***
                if (((String) hashTable.get(KEY_OLDER_THEN_4015)).equalsIgnoreCase("true"))
                {
                    // The ID is padded to at least four digits: 7 gives "0007", 42 gives "0042",
                    // and 12345 stays "12345".
                    checkStringComplete = (userID < 10 ? "0" : "") + (userID < 100 ? "0" : "")
                            + (userID < 1000 ? "0" : "") + userID + (String) hashTable.get(KEY_LAST_NAME)
                            + (String) hashTable.get(KEY_FIRST_NAME) + (String) hashTable.get(KEY_ADDRESS)
                            + (String) hashTable.get(KEY_ZIP) + (String) hashTable.get(KEY_CITY)
                            + (String) hashTable.get(KEY_COUNTRY);
                } else
                // *** Version 4 ***
                {
                    // wenn aelter als 4043 dann Lizenzdatum und Ablaufdatum auslassen
                    if (((String) hashTable.get(KEY_OLDER_THEN_4043)).equalsIgnoreCase("true"))
                    {
                        // Files from 4.0.15 on add the version name; only files with a "DL" line
                        // also add both dates in the branch below.
                        checkStringComplete = (userID < 10 ? "0" : "") + (userID < 100 ? "0" : "") + (userID < 1000 ? "0" : "")
                                + userID + (String) hashTable.get(KEY_LAST_NAME) + (String) hashTable.get(KEY_FIRST_NAME)
                                + (String) hashTable.get(KEY_ADDRESS) + (String) hashTable.get(KEY_ZIP) + (String) hashTable.get(KEY_CITY)
                                + (String) hashTable.get(KEY_COUNTRY) + (String) hashTable.get(KEY_VERSION);
                    } else
                    // grösser als 4043
                    {
                        // alle Informationen die im Lizenzfile zur Verfügung stehen
                        checkStringComplete = (userID < 10 ? "0" : "") + (userID < 100 ? "0" : "") + (userID < 1000 ? "0" : "")
                                + userID + (String) hashTable.get(KEY_LAST_NAME) + (String) hashTable.get(KEY_FIRST_NAME)
                                + (String) hashTable.get(KEY_ADDRESS) + (String) hashTable.get(KEY_ZIP) + (String) hashTable.get(KEY_CITY)
                                + (String) hashTable.get(KEY_COUNTRY) + (String) hashTable.get(KEY_VERSION)
                                + (String) hashTable.get(KEY_LICENSE_DATE) + (String) hashTable.get(KEY_LICENSE_EXPIRY_DATE);
                    }
                }

                // ***************************************************************************
                // Wandelt den String in Upper-Case um und löscht alles, was nicht
                // Numerisch oder zwischen a und z oder A und Z ist
                // ***************************************************************************
                checkStringComplete = checkStringComplete.replaceAll("[^a-z^A-Z^0-9]", "").toUpperCase();

                // Prüfung gegen jede gefundene Host-ID
                for (int h = 0; h < hostIDList.size(); h++)
                {
                    // Every host ID is tried, so a license bound to any adapter or volume ID of
                    // this machine can match.
                    int[] hostID = hostIDList.get(h);

                    // Host-ID als Zahl (Bytes in Basis 256)
                    long hostValue = 0L;
                    // Reads the bytes as one big-endian number: {1, 2} gives 1*256 + 2 = 258. Six
                    // bytes stay below 2^48 and fit in a long.
                    for (int b = 0; b < hostID.length; b++)
                    {
                        // Math.pow returns a double; the cast is exact because 256^5 is far below
                        // 2^53.
                        hostValue += (long) hostID[b] * (long) Math.pow(256, hostID.length - 1 - b);
                    }

                    // *************************************************************************
                    // Testet auf Gleichheit des Hashcodes mit
                    // Multiplikator: rraider
                    // Modulus: m
                    // *************************************************************************

                    for (i = 0; i < 2; i++)
                    {
                        // Both checksums start from the host value and see the same characters,
                        // and differ only in their modulus.
                        rraider[i] = hostValue;
                        // After the filter above, the string holds only uppercase letters, digits
                        // and the '^' character, which the character class keeps as a literal.
                        for (j = 0; j < checkStringComplete.length(); j++)
                        {
                            // Each step multiplies by the character's byte code and adds the
                            // decoded user ID before the reduction by the modulus.
                            rraider[i] = rraider[i]
                                    * checkStringComplete.substring(j, j + 1).getBytes()[0] + userID;
                            // A negative intermediate is treated as an evaluation error, and the
                            // check stops with error 5.
                            if (rraider[i] < 0)
                            {
                                // Gibt eine Fehlermeldung aus, ohne vorab Benutzerinformationen
                                // anzubieten.
                                sLog.severe("Lizenz Auswertungsfehler.");
                                // The message shows only the license path, with no owner data.
                                throw new LicenseUserException(5, new File(PS4Gui.getPathLicense()).getAbsolutePath());
                            }
                            // Reducing after each character keeps the running value below the
                            // modulus before the next multiplication.
                            rraider[i] = rraider[i] % m[i];
                        }
                    }

                    // ***************************************************************************
                    // Durchsucht die möglichen Levels und Funktionen
                    // ***************************************************************************

                    for (int lvl = 1; lvl <= K; lvl++)
                    {
                        // There are 7 × 8192 = 57344 candidates per host ID; the multiplier is
                        // lvl*8192 + fcts, so level 1 with function value 0 gives 8192.
                        for (int fcts = 0; fcts < Math.pow(2, _2n); fcts++)
                        {
                            // A candidate key is the hex of the first product modulo m[2],
                            // directly followed by the hex of the second.
                            StringBuffer keyString = new StringBuffer();

                            for (i = 0; i < 2; i++)
                            {
                                // A product that becomes negative is rejected in the same way as
                                // the checksum above.
                                long product = rraider[i] * ((lvl * (long) Math.pow(2, _2n)) + fcts);
                                if (product < 0)
                                {
                                    sLog.severe("Lizenz Auswertungsfehler.");
                                    throw new LicenseUserException(5, new File(PS4Gui.getPathLicense()).getAbsolutePath());
                                }
                                // Long.toHexString writes lowercase digits without leading zeros,
                                // matching the lowercased key stored from the file.
                                keyString.append(Long.toHexString(product % m[2]));
                            }
                            // The search does not stop at a match: every match across all
                            // candidates and host IDs overwrites the user ID, level and plugin
                            // status, so the last match wins.
                            if (keyString.toString().contentEquals((CharSequence) hashTable.get(KEY_LICENSE_KEY)))
                            {
                                // The flag is not reset after a match, so a single match anywhere
                                // makes the entry valid.
                                hashTable.put(KEY_LICENSE_VALID, "true");
                                // The decoded ID is narrowed to int for the global user ID.
                                PS4Gui.sUserId = userID.intValue();
                                // Sucht den Level, dessen Ordinalzahl dem gefundenen Level entspricht.
                                for (Level element : Level.values())
                                {
                                    // Relies on the order of the Level constants, because the
                                    // level number found equals the ordinal of the granted level.
                                    if (element.ordinal() == lvl)
                                    {
                                        gefunden_level = element;
                                    }
                                }
                                // The 13-bit function value of the match becomes the plugin
                                // status.
                                PS4Gui.sUserPluginStatus = fcts;
                            }
                        }
                    }
                }
                // Entries that matched no candidate on any host ID go to the invalid list.
                if (Boolean.valueOf((String) hashTable.get(KEY_LICENSE_VALID)))
                {
                    // Uses the level of the most recent match, which for a valid entry is its own
                    // last match.
                    hashTable.put(KEY_LEVEL, gefunden_level.toString());

                    // LIGHT-Lizenzen für die SPF Version werden als S_SIM geführt.
                    if (((String) hashTable.get(KEY_LEVEL)).equals(Level.LIGHT.toString())
                            && ((String) hashTable.get(KEY_VERSION)).equals(Version.SPF.toString()))
                    {
                        // A LIGHT level on an SPF version is recorded as the S_SIM version from
                        // here on.
                        hashTable.put(KEY_VERSION, Version.S_SIM.toString());
                    }

                    // gefundene Lizenz nur dann freischalten, wenn sie für dieses Release gilt
                    hashTable.put(KEY_LICENSE_ACTIVE, String.valueOf(licenseAllowedForRelease(hashTable)));

                    // Erst, wenn Lizenz gültig und aktiv ist wird der Level in die Liste der User-Levels
                    // eingefügt.
                    if (Boolean.valueOf(hashTable.get(KEY_LICENSE_ACTIVE)))
                    {
                        // Es ist die erste Lizenzdatei gefunden:
                        if (PS4Gui.getUserLevels() == null)
                        {
                            // Creates the level set when none exists; otherwise the level is
                            // added, which keeps NO_LICENSE until checkLicense removes it.
                            PS4Gui.setUserLevels(EnumSet.of(gefunden_level));
                        }
                        // Es existiert bereits mindestens eine Lizenzdatei:
                        else
                        {
                            // Several licenses add their levels into the same EnumSet, so each
                            // level appears once.
                            PS4Gui.getUserLevels().add(gefunden_level);
                        }
                    } else
                    {
                        // A valid license that does not cover this release is removed from the
                        // usable list.
                        mInvalidLicenseFileContents.add(hashTable);
                    }
                } else
                {
                    // Invalid entries are collected during the loop and removed afterwards.
                    mInvalidLicenseFileContents.add(hashTable);
                }
            }
            // Removing after the loop avoids modifying mLicenseFileContents while the for-each
            // loop iterates it, which would throw ConcurrentModificationException.
            clearLicenseFileContentList();
        } catch (Exception e)
        {
            // Every exception, including error 5 from the checksum, is only logged here, so
            // checkUserLicense continues with whatever state was reached.
            sLog.severe("" + Swinger.getStackTraceString(e));
        }
    }

    /**
     * 
     * Bereinigt die Liste von ungültigen oder ablaufenen Lizenzen.
     * 
     */
    private static void clearLicenseFileContentList()
    {
        // List.remove uses equals, which compares Hashtable contents, so each collected entry
        // removes one entry with equal content.
        for (Iterator<Hashtable<String, String>> iterator = mInvalidLicenseFileContents.iterator(); iterator.hasNext();)
        {
            mLicenseFileContents.remove(iterator.next());
        }
    }

    /**
     * 
     * Prüft ob Lizenz für diese Polysunversion freigeschaltet ist oder nicht.
     * 
     * @param licenseFileProps Eine Lizenzdatei rep. deren ausgewertete Inhalte in einem Hashtable
     *            Objekt.
     * 
     * @return true - die Lizenz kann verwendet werden, false - die Lizenz ist zwar gültig, aber nicht
     *         aktiv!
     * @throws LicenseUserException
     */

    private static boolean licenseAllowedForRelease(Hashtable<String, String> licenseFileProps) throws LicenseUserException
    {
        // The default is refusal; only a dated license whose subscription year covers the release
        // date sets it to true.
        boolean freischalten = false;

        // Lizenz nicht älter als die Revision 4.0.43
        if (Boolean.valueOf(licenseFileProps.get(KEY_OLDER_THEN_4043)) == false)
        {
            Date licenseDate = null;

            try
            {
                // A license with date D may run a release published before D plus 365.2422 days; a
                // release one year and one day after D is refused.
                licenseDate = new SimpleDateFormat("yyyyMMdd").parse(licenseFileProps.get(KEY_LICENSE_DATE));

                // ein Date überreicht die Anzahl Millisekunden seit 1. Januar 1970, GMT
                // (31556925974 ms = 365.2422 Tage)
                if (PS4Gui.getReleaseDate().getTime() < (licenseDate.getTime() + 31556925974L))
                {
                    // With a covered release, the method returns true and shows no dialog.
                    freischalten = true;
                } else
                {
                    // **************************************************************************************************

                    String basisUserString = Trans.v("Uid") + ": " + licenseFileProps.get(KEY_USER_ID) + ",   "
                            + Trans.v("Version") + "/" + Trans.v("Level") + ": "
                            + AppearanceFactory.getInstance()
                                    .getVersionLevelName(new LicenseVersionLevel(Version.valueOf(licenseFileProps.get(KEY_VERSION)),
                                            Level.valueOf(licenseFileProps.get(KEY_LEVEL))));

                    // Datumsformat
                    DateFormat calendar = DateFormat.getDateInstance(DateFormat.SHORT);

                    // Abo End-Datum der Lizenz
                    Date eDate = new Date(licenseDate.getTime() + 31556925974L);
                    // Formatted in the JVM's default locale, short style.
                    String endDate = calendar.format(eDate);
                    // Release-Datum
                    String releaseDate = calendar.format(PS4Gui.getReleaseDate());

                    // Info-string
                    String infoString = Swinger.replaceString(Trans.v("The_subscription_has_expired_on_#1_but_the_installed_version_is_from_#2."),
                            "#1", endDate);
                    // The translated text uses #1 for the subscription end and #2 for the release
                    // date.
                    infoString = Swinger.replaceString(infoString, "#2", releaseDate);

                    // Path
                    String pathString = Trans.v("Please_choose_one_of_the_following_possibilities");
                    // The user is shown three ways forward: buy a new subscription, install an
                    // older release, or delete this license file.
                    String pathOne = "- " + Trans.v("Buy_a_new_subscription_to_go_on_with_the_latest_Polysun_Version") + ": "
                            + Links.getLink(1, null, null);
                    String pathDWl = "- " + Trans.v("Install_an_older_Polysun_Version_that_has_been_released_before_the_subscription_ending_date")
                            + ": " + Links.getLink(2, null, null);
                    // Built from the license folder and the file name stored during reading.
                    String path2delete = "- " + Trans.v("Bitte_loeschen_Sie_das_Fehlerhafte_Lizenz-File") + ": " + PS4Gui.getPathLicense() + File.separatorChar
                            + licenseFileProps.get(KEY_LICENSE_FILE_NAME);

                    // Buttons
                    JButton internalRenewalButton = Swinger.getLinkButton(Trans.v("Buy_subscription"), Links.getLink(
                            0, (String) licenseFileProps.get(KEY_USER_ID),
                            getUserIdSecurityId(licenseFileProps.get(KEY_USER_ID))));
                    // Uses the same link index 2 as the text line above, without user data.
                    JButton downloadButton = Swinger.getLinkButton(Trans.v("Download_Polysun"), Links.getLink(2,
                            null, null));
                    // Points at the same file that the text names, so the user can remove it from
                    // this dialog.
                    JButton delLicButton = Swinger.getDeleteButton(Trans.v("Delete_License"), new File(PS4Gui.getPathLicense()
                            + File.separatorChar + licenseFileProps.get(KEY_LICENSE_FILE_NAME)));

                    // After the dialog, the method still returns false, so checkLicenseEntry moves
                    // this entry to the invalid list.
                    Swinger.showMessage(PS4Gui.getMainframe(), Trans.v("Die_Lizenz_verbietet_den_Betrieb_mit_dieser_Software-Version.")
                            + " " + infoString + "\n\n" + basisUserString + "\n\n" + pathString + "\n" + pathOne + "\n"
                            + pathDWl + "\n" + path2delete, Trans.v("Lizenz-Fehler"), new JButton[] { internalRenewalButton,
                            downloadButton, delLicButton }, 0);
                    // **************************************************************************************************

                }

            } catch (ParseException e)
            {
                // A malformed date stops with error 6; inside checkLicenseEntry, the catch-all
                // there only logs it.
                sLog.severe("Parse failed of license date" + Swinger.getStackTraceString(e));
                throw new LicenseUserException(6, new File(PS4Gui.getPathLicense()).getAbsolutePath());
            }
        } else
        {
            // Files without a license date are always refused, with a dialog asking the user to
            // obtain a new license for this user ID.
            Swinger.showConfirmDialog(PS4Gui.getMainframe(), Trans.v("Wichtige_Information"),
                    Trans.v("Die_Lizenz_ist_nicht_mehr_gueltig._Bitte_Lizenz_neu_beziehen_fuer_User-ID") + " "
                            + licenseFileProps.get(KEY_USER_ID) + "\n"
                            + Trans.v("Bitte_loeschen_Sie_das_Fehlerhafte_Lizenz-File") + "\n "
                            + licenseFileProps.get(KEY_LICENSE_FILE_NAME),
                    Help.Chapter.Extra);
        }

        // Also false after either refusal dialog.
        return freischalten;
    }

    /**
     * Prüft ob def. Abojahre auf das Systemdatum aufgerechnet werden kann und das aktuelldatum
     * vor dem Ablaufdatum liegt.
     * 
     * @param licenseDate String Angaben vom Server oder vom Fall back Mode
     * @return true = abgelaufen false noch nicht Abgelaufen.
     */
    public static boolean isAboExpired(String licenseDate)
    {
        // Negates compareDate2Today with the one-year offset of 365.2422 days, so a subscription
        // counts as expired when that comparison fails.
        return !Swinger.compareDate2Today(licenseDate, 31556925974L);
    }

    /**
     * Prüft ob für eine Version/ Level Stufe ein Update möglich ist oder nicht
     * 
     * @param level - Level
     * @param version - Version
     * @return - true = Update erlaubt, false = Update nicht erlaubt
     */
    public static boolean isUpdateAllowed(Level level, Version version)
    {
        // Every other level and version pair may update.
        boolean updateAllowed = true;

        // Only the LIGHT level on a standard version is refused an update.
        if (level.equals(Level.LIGHT) && version.isStandardVersion())
        {
            // The result is false only in this one case.
            updateAllowed = false;
        }
        // Depends only on the two arguments and on no state read from files.
        return updateAllowed;
    }

    /**
     * Liefert den vollständigen Pfad der Lizenzdatei.
     * 
     * @return eine String.
     */
    public static String getLicenseFilePath()
    {
        // A fixed file name with the .plic extension inside the folder from getLicenseDirPath.
        return (getLicenseDirPath() + "polysun4" + LICENSE_FILE_TYPE);
    }

    /**
     * Liefert den Pfad des Lizenz-Verzeichnisses.
     * Der Pfad wird relativ zum Data-Ordner genommen wenn dieser existiert.
     * Sonst relativ zum Applikation-Ordner
     * 
     * @return String Lizenz Verzeichnis Pfad
     */
    public static String getLicenseDirPath()
    {
        // Both settings default to "./", which gives "./license" when nothing is configured.
        String pathFKTApp = PS4Gui.sSystemSettings.getPath("Path.Application.Folder", "./") + "license";
        String pathFKTData = PS4Gui.sSystemSettings.getPath("Path.Data.Folder", "./") + "license";

        // The data folder's license folder wins whenever it exists; the result always ends with a
        // separator, so callers can append file names directly.
        return (new File(pathFKTData).exists()) ? pathFKTData + File.separatorChar : pathFKTApp + File.separatorChar;
    }

    /**
     * 
     * Hauptmethode zur Lizenzen Überprüfung
     * 
     * @param sc Splash Screen
     * @param cl Kommandozeilen-Parameter
     * @return LicenseGui Oberfläche
     */
    public static JFrame checkLicense(SplashScreen sc, CommandLine cl)
    {
        // Stays null unless a license window was opened; it is returned to the caller.
        JFrame lGUI = null;

        try
        {
            // Lizenz wird gecheckt.
            checkUserLicense();

            // Keine Lizenz
            if (PS4Gui.getUserLevels().equals(EnumSet.of(Level.NO_LICENSE)) && !PS4Gui.isDemoMode())
            {
                // Es existieren Lizenzen, aber sie sind nicht gültig!
                if ((mLicenseFileContents.size() > 0) && !containsValidLicense())
                {
                    // Files were read but none is valid: error 6 leads to the catch below, which
                    // ends the program.
                    throw new LicenseUserException(6, new File(PS4Gui.getPathLicense()).getAbsolutePath());
                } else if ((cl != null) && (cl.getLicenseInfoFile() != null))
                {
                    // A license info file on the command line refreshes the listed licenses and
                    // exits.
                    refreshLicensesFromInfoFile(cl);
                } else if ((cl != null) && (cl.getUserID() != null))
                {
                    // A user ID on the command line refreshes that license and runs the check
                    // again.
                    refreshSpecificLicenseAndResume(sc, cl);
                }
                // Es existiert überhaupt keine Lizenz
                else
                {
                    // Polysun erstmalig starten
                    sc.setVisible(false);

                    // First start without any license: the splash is hidden and the license window
                    // is opened and returned.
                    lGUI = new LicenseGui(sc);
                    // The window is shown before the method returns it.
                    lGUI.setVisible(true);
                }
            }
            // Demo
            else if (PS4Gui.isDemoMode())
            {
                // Demo Version starten
                sc.setVisible(false);
                // In demo mode, checkUserLicense read no license files, so the demo wizard
                // replaces all license handling.
                new DemoWizard(null, Swinger.loadImage("PolysunWizard.png")).setVisible(true);
            }
            // Lizenzen gefunden, dann ...
            else
            {
                // Drops the NO_LICENSE marker so that only real levels are counted in the test
                // below.
                PS4Gui.getUserLevels().remove(Level.NO_LICENSE);

                // More than one version or level means the user must choose; startup stays locked
                // until a choice is made.
                if ((PS4Gui.getUserVersions().toArray().length > 1)
                        || (PS4Gui.getUserLevels().toArray().length > 1))
                {
                    // nichts weitergehen und anzeigen der LizenzGui
                    // Dadurch ist der Startup gestoppt!

                    sc.setVisible(false);
                    // Startup wird bis zur Auswahl gelockt
                    PS4Gui.sStartUpLock = true;

                    // Wenn in den CommandLine Parametern Level und Version vorhanden sind
                    if ((cl != null)
                            && (cl.getLevel() != null)
                            && (cl.getVersion() != null)
                            && PS4Gui.getUserLevels().contains(cl.getLevel())
                            && PS4Gui.getUserVersions().contains(cl.getVersion()))
                    {
                        // setze die Level + Version
                        LicenseChoiceGui.setLicenseInfo(cl.getVersion(), cl.getLevel());
                        // weiter gehts
                        PS4Gui.resumeStartUp();
                    }
                    // userID gesetzt, um eine bestimmte Lizenz zu aktualisieren
                    else if ((cl != null)
                            && (cl.getUserID() != null))
                    {
                        // Refresh by user ID takes priority over the choice window.
                        refreshSpecificLicenseAndResume(sc, cl);
                    } else
                    {
                        // Kept on top so that the splash shown again below does not hide it.
                        lGUI = new LicenseChoiceGui();
                        lGUI.setAlwaysOnTop(true);
                        // Becomes visible before the splash is shown again.
                        lGUI.setVisible(true);
                    }

                    // The splash returns behind the choice window while startup waits.
                    sc.setVisible(true);
                    // Auswahl-Fenster nach vorne holen
                    if (lGUI != null)
                    {
                        // Brings the chooser in front of the splash that was shown again just
                        // before.
                        lGUI.toFront();
                    }

                } else
                {
                    // es gibt nur "einheitliche Lizenzen", dann die erste gültige direkt übernehmen
                    boolean valid = false;
                    // With a single version and level, the first entry that is both valid and
                    // active is adopted, and the loop stops after it.
                    for (int i = 0; i < mLicenseFileContents.size() && !valid; i++)
                    {
                        // Entries left in the list have passed checkLicenseEntry, which removed
                        // those that failed validation or the release check.
                        Hashtable<String, String> fileHash = (Hashtable<String, String>) mLicenseFileContents
                                .get(i);
                        // Both flags are stored as strings, so Boolean.valueOf turns anything
                        // other than "true" into false.
                        valid = (Boolean.valueOf(fileHash.get(KEY_LICENSE_VALID))
                                && Boolean.valueOf(fileHash.get(KEY_LICENSE_ACTIVE)));
                        // Only the adopted entry sets the user data and resumes startup.
                        if (valid)
                        {
                            // Name and address fields are HTML-unescaped; the country is taken as
                            // it stands.
                            PS4Gui.sUserAddress = StringEscapeUtils.unescapeHtml(fileHash.get(KEY_ADDRESS));
                            PS4Gui.sUserCity = StringEscapeUtils.unescapeHtml(fileHash.get(KEY_CITY));
                            PS4Gui.sUserCountry = fileHash.get(KEY_COUNTRY);
                            PS4Gui.sUserFirstName = StringEscapeUtils.unescapeHtml(fileHash.get(KEY_FIRST_NAME));
                            PS4Gui.sUserLastName = StringEscapeUtils.unescapeHtml(fileHash.get(KEY_LAST_NAME));
                            PS4Gui.sUserZip = StringEscapeUtils.unescapeHtml(fileHash.get(KEY_ZIP));
                            // The ID string was decoded in place by checkLicenseEntry, so it is
                            // the plain number.
                            PS4Gui.sUserId = Integer.valueOf(fileHash.get(KEY_USER_ID));
                            // Narrows the level set to this license alone.
                            PS4Gui.setUserLevels(EnumSet.of(Level.valueOf(fileHash.get(KEY_LEVEL))));
                            // Narrows the version set to this license alone.
                            PS4Gui.setUserVersions(EnumSet.of(Version.valueOf(fileHash.get(KEY_VERSION))));
                            // The license date stays in yyyyMMdd form.
                            PS4Gui.sLicenseDate = fileHash.get(KEY_LICENSE_DATE);

                            // weiter gehts
                            PS4Gui.resumeStartUp();
                        }
                    }
                }
            }
        } catch (LicenseUserException e)
        {
            // Any license error hides the splash, shows the error and ends the JVM with status
            // 2163.
            sc.setVisible(false);
            // The error is shown with the code "##6000" and no parent window.
            Swinger.showErrorMessage(null, e, "##6000");
            // The JVM ends here, so a caller never sees a return after a license error.
            System.exit(2163);
        }

        // Null in every case except the first-start and choice windows.
        return lGUI;
    }

    // *****************************************************************************************************
    // triggert die Aktualisierung einer bestimmten Lizenz und setzt diese Lizenz
    private static void refreshSpecificLicenseAndResume(SplashScreen sc, CommandLine cl)
    {
        // Without a user ID on the command line, this method does nothing.
        if ((cl != null) && (cl.getUserID() != null))
        {
            // The user ID as given on the command line, passed to the refresher unchanged.
            String uid = cl.getUserID();

            // refresh the licence
            new LicenseRefresher().refresh(uid);

            try
            {
                // Runs the whole check again so that the refreshed file is read and validated; the
                // static sets and lists add to what the first run left.
                checkUserLicense();
            } catch (LicenseUserException e)
            {
                // Same handling as in checkLicense: hide the splash, show the error and exit.
                sc.setVisible(false);
                Swinger.showErrorMessage(null, e, "##6000");
                System.exit(2163);
            }

            // wenn Level /Version in den Parametern und in der entsprechenden Lizenz vorhanden,
            // Level + Version setzen und weitergehen
            if ((cl.getLevel() != null)
                    && (cl.getVersion() != null)
                    && PS4Gui.getUserLevels().contains(cl.getLevel())
                    && PS4Gui.getUserVersions().contains(cl.getVersion()))
            {
                // Startup resumes only when both level and version were given and are licensed;
                // otherwise the method returns without resuming and without a window.
                LicenseChoiceGui.setLicenseInfo(cl.getVersion(), cl.getLevel());
                PS4Gui.resumeStartUp();
            }
        }
    }

    /**
     * Diese Methode triggert das Update der Lizenzfiles, welche im Infofile gelistet sind
     * (Zeilen der Form Wert1;Wert2). Danach wird die Applikation beendet.
     */
    private static void refreshLicensesFromInfoFile(CommandLine cl)
    {
        // Without an info file, this method does nothing and returns.
        if ((cl != null) && (cl.getLicenseInfoFile() != null))
        {
            try
            {
                // Each line has the form a;b; quotes are removed, and empty lines or lines that do
                // not split into exactly two fields are skipped. For example, "x";"y" becomes the
                // pair (x, y).
                BufferedReader br = new BufferedReader(new FileReader(cl.getLicenseInfoFile()));

                String str;
                // The pairs are kept in file order and handed to the refresher in one call.
                ArrayList<Pair<String, String>> licensesToRefresh = new ArrayList<Pair<String, String>>();

                // Einlesen, Anführungszeichen entfernen und Splitten:
                while ((str = br.readLine()) != null)
                {
                    // Empty lines are skipped before splitting.
                    if (!str.equalsIgnoreCase(""))
                    {
                        // Quotes are removed before splitting, so a quoted field may not contain a
                        // semicolon.
                        String[] s = str.replace("\"", "").split(";");
                        // Lines with one field or with three or more fields are dropped.
                        if (s.length == 2)
                        {
                            licensesToRefresh.add(new Pair<String, String>(s[0], s[1]));
                        }
                    }
                }

                // Aktualisieren:
                if (!licensesToRefresh.isEmpty())
                {
                    // Nothing is refreshed when no usable line was found.
                    new LicenseRefresher().refreshAllInList(licensesToRefresh);
                }

            } catch (Exception e)
            {
                // Every error is only printed, so the exit below always follows.
                e.printStackTrace();
            }

            // Ends the JVM with status 0, even after errors.
            System.exit(0);
        }
    }

    /**
     * Überprüft ob die Applikation irgendein Polysun-Produkt als gültige Lizenz enthält oder nicht.
     * 
     * @return true = Applikation hat mindestens eine valide Lizenz, false = keine gültige Lizenz
     *         vorhanden.
     */
    private static boolean containsValidLicense()
    {
        // An empty list gives false.
        boolean istValid = false;

        if (mLicenseFileContents.size() > 0)
        {
            for (Hashtable<String, String> fileHash : mLicenseFileContents)
            {

                // True as soon as one entry is valid, whether or not it is active.
                if (Boolean.valueOf(fileHash.get(KEY_LICENSE_VALID)))
                {
                    istValid = true;
                }
            }
        }

        // The result does not depend on the order of the entries.
        return istValid;
    }

    /**
     * Liefert die Lizenzinformationen, welche durch die übermittelte UserID identifiziert wird zurück.
     * 
     * @param userID Die UserID, deren Lizenzinformationen abgefragt wird.
     * @return Den Hashcode mit allen Informationen.
     */
    public static Hashtable<String, String> getLicenseInfo(String userID)
    {
        // Returns the last entry whose user ID matches, or null when none does.
        Hashtable<String, String> returnHash = null;

        if (mLicenseFileContents != null)
        {
            for (Hashtable<String, String> fileHashTable : mLicenseFileContents)
            {
                // After checkLicenseEntry, KEY_USER_ID holds the decoded number, so the caller
                // must pass the plain ID.
                if (((String) fileHashTable.get(KEY_USER_ID)).equalsIgnoreCase(userID))
                {
                    returnHash = fileHashTable;
                }
            }
        }

        // This is the stored table itself, so changes to it affect the shared list.
        return returnHash;
    }

    /**
     * Liefert die Host-IDs, je nach Lizenz-Typ die Netzwerk- oder die Disk-IDs.
     * 
     * @return Host-ID als ArrayList der int[6]
     */
    public static final ArrayList<int[]> getHostIdList() throws LicenseUserException
    {
        // The setting "License.Type" chooses the source.
        ArrayList<int[]> hostIdList;

        // Bestimmen der Host-ID je nach dem, ob die Lizenz auf die MachineID, oder die
        // VolumeID bezieht.
        if (PS4Gui.getSystemSettings().getString("License.Type", "mac").equalsIgnoreCase("vol"))
        {
            // "vol", in any case, selects volume IDs; "mac", the default, and every other value
            // select network addresses.
            hostIdList = getDiskIdList();
        } else
        {
            hostIdList = getNetworkIdList();
        }

        return hostIdList;
    }

    /**
     * Liest die MAC-Adressen des Rechners ein und ergibt eine Fehlermeldung, wenn keine
     * MAC-Adresse gefunden wird.
     * 
     * @return Liste der MAC-Adressen als int[6]
     */
    private static final ArrayList<int[]> getNetworkIdList() throws LicenseUserException
    {
        // Each element is one address as six byte values, in the order the command printed them.
        ArrayList<int[]> retValue = new ArrayList<int[]>();
        int[] byteMacAdr;
        // Six bytes per address, matching the six hex pairs of the pattern.
        int len = 6;
        Process ps = null;
        BufferedReader stdInput = null;
        String MAC_ADR_STRING = null;

        // ------------------------------------
        if (!((System.getProperty("os.name")).toUpperCase().contains("MAC")
                || (System.getProperty("os.name")).toUpperCase().contains("WINDOWS")
                || (System.getProperty("os.name")).toUpperCase().contains("LINUX")))
        {
            // Only operating systems whose name contains MAC, WINDOWS or LINUX are supported;
            // others stop with error 10.
            sLog.severe("Ungï¿½ltiges Betriebssystem.");
            throw new LicenseUserException(10);
        }

        try
        {
            if ((System.getProperty("os.name")).toUpperCase().contains("WINDOWS"))
            {
                // Windows lists adapters with "ipconfig /all"; the other two systems use
                // "ifconfig".
                ps = Runtime.getRuntime().exec("ipconfig /all");
            } else if ((System.getProperty("os.name")).toUpperCase().contains("MAC"))
            {
                ps = Runtime.getRuntime().exec("ifconfig");
            } else if ((System.getProperty("os.name")).toUpperCase().contains("LINUX"))
            {
                ps = Runtime.getRuntime().exec("ifconfig");
            }

            // Only standard output is read; the error stream is not read.
            stdInput = new BufferedReader(new InputStreamReader(ps.getInputStream()));

            // 00-23-54-EB-82-83
            Pattern pattern = Pattern.compile("(([a-fA-F0-9]{2}[-:]){5})[a-fA-F0-9]{2}");
            // One matcher is reused and reset for each line.
            Matcher matcher = pattern.matcher("");

            while ((MAC_ADR_STRING = stdInput.readLine()) != null)
            {
                // Match the String with the pattern
                matcher.reset(MAC_ADR_STRING);

                // Only the first address on each line is taken.
                if (matcher.find())
                {
                    // Get the MAC adress
                    String macAdd = matcher.group();

                    // A fresh array for every address, because the list keeps references.
                    byteMacAdr = new int[len];

                    // Fill the Array with the byte values
                    for (int i = 0; i < byteMacAdr.length; i++)
                    {
                        // Each pair starts at offset i*3, skipping the separator: "0A-1B-..."
                        // gives {10, 27, ...}.
                        byteMacAdr[i] = Integer.parseInt(macAdd.substring(i * 3, i * 3 + 2).toUpperCase(), 16);
                        if (byteMacAdr[i] > 255)
                        {
                            sLog.severe("Ein Byte der Host-Id ist grï¿½sser als 255.");
                            throw new LicenseUserException(10);
                        }
                    }

                    // do not add the MAC adress 00-53-45-00-00-00
                    if (!(byteMacAdr[0] == 0 && byteMacAdr[1] == 83 && byteMacAdr[2] == 69 && byteMacAdr[3] == 0 && byteMacAdr[4] == 0 && byteMacAdr[5] == 0))
                    {
                        // Addresses equal to the excluded byte pattern are skipped; one address
                        // printed on several lines is added each time.
                        retValue.add(byteMacAdr);
                    }
                }
            }
            // No usable address means no host ID, so the check stops with error 10.
            if (retValue.isEmpty())
            {
                stdInput.close();
                sLog.severe("Ungï¿½ltiger Host-ID.");
                throw new LicenseUserException(10);
            }

            // warten bis der Prozess beendet ist:
            try
            {
                // Waits only after all output has been read; an interruption is ignored.
                ps.waitFor();

            } catch (InterruptedException e)
            {
            }
            // The process reference and reader are dropped once the output has been consumed.
            ps = null;
            stdInput.close();
            stdInput = null;
        }
        // Lesefehler:
        catch (IOException e)
        {
            // The reader is closed on the error path too, and any failure while closing is
            // ignored.
            try
            {
                if (stdInput != null)
                {
                    stdInput.close();
                }
            } catch (IOException e1)
            {
            }
            // Any I/O error running the command or reading its output becomes error 10.
            sLog.severe("Lizenzdatei Lesefehler:  " + Swinger.getStackTraceString(e));
            throw new LicenseUserException(10);
        }

        return retValue;
    }

    /**
     * Liest die Disk-ID (UUID) des Bootvolumes aus.
     * 
     * @return byteUUIDList
     * @throws LicenseUserException Wenn es nicht möglich war, die UUID aus dem Betriebssystem
     *             auszulesen.
     */
    public static final ArrayList<int[]> getDiskIdList() throws LicenseUserException
    {

        // byte-Array in welches die UUID gespeichert wird.
        int[] byteUUID;
        // Each element is one volume ID as six byte values.
        ArrayList<int[]> retValue = new ArrayList<int[]>();
        BufferedReader stdInput = null;
        String UUIDString = null;
        // Six bytes per ID, the same width as a network address, so both sources fit the checksum
        // code.
        int len = 6;

        // Computed once and reused for every branch below.
        String stringOS = System.getProperty("os.name").toUpperCase();

        // ------------------------------------
        if (!(((stringOS.contains("WINDOWS"))) || ((stringOS.contains("MAC"))) || ((stringOS.contains("LINUX")))))
        {
            // The same three systems are supported as for network addresses; others stop with
            // error 11.
            sLog.severe("Ungï¿½ltiges Betriebssystem.");
            throw new LicenseUserException(11);
        }

        try
        {
            // Process f. Shell
            Process process = null;

            // Pattern f. Muster
            String regex = "";

            // Muster für Windows
            if (stringOS.contains("WINDOWS"))
            {
                // On Windows, "dir" prints the volume serial as two groups of four hex digits
                // joined by a dash.
                ProcessBuilder builder = new ProcessBuilder("cmd", "/c", "dir", "%windir%");
                process = builder.start();

                // Requires a space before the first group, so other hex-dash text in the listing
                // is less likely to match.
                regex = "(([ ][a-fA-F0-9]{4}[-]){1})[a-fA-F0-9]{4}";
            }
            // Muster für MAC
            else if (stringOS.contains("MAC"))
            {

                // On macOS, the hardware UUID line from system_profiler is used; the pattern takes
                // its first eight hex digits.
                ProcessBuilder builder = new ProcessBuilder("/bin/sh", "-c",
                        "system_profiler -detailLevel basic | grep 'Hardware UUID'");
                process = builder.start();

                regex = "[ ]([a-fA-F0-9]{8})[-]";
            }
            // Muster für Linux
            else if (stringOS.contains("LINUX"))
            {
                // On Linux, the HAL tools look up the UUID of the volume mounted at "/".
                String processCmd = "hal-get-property --udi `hal-find-by-property --key volume.mount_point --string '/'` --key volume.uuid";

                // The shell is needed for the backtick substitution in the command.
                ProcessBuilder builder = new ProcessBuilder("/bin/sh", "-c", processCmd);
                process = builder.start();

                regex = "([a-fA-F0-9]{8})[-]";
            }

            // Only standard output is read, as in getNetworkIdList.
            stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String uuid;
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher("");

            while ((UUIDString = stdInput.readLine()) != null)
            {
                // Match mit dem Muster, nach welchem UUID gesucht wird.
                matcher.reset(UUIDString);

                // On Windows and macOS, the line must start with a space; on Linux, any matching
                // line counts.
                if (matcher.find()
                        && (UUIDString.startsWith(" ")
                        || stringOS.contains("LINUX")
                        )
                        )
                {

                    // The Windows and macOS patterns include the leading space, which trim
                    // removes.
                    uuid = matcher.group();
                    uuid = uuid.trim();

                    // Hex-Stellen extrahieren und mit Nullen auffüllen
                    if (stringOS.contains("WINDOWS"))
                    {
                        // The Windows serial "1A2B-3C4D" becomes "1A2B3C4D0000", which is twelve
                        // hex digits for six bytes.
                        uuid = uuid.substring(0, 4) + uuid.substring(5, 9) + "0000";
                    } else if (stringOS.contains("MAC"))
                    {
                        // On macOS, the eight digits plus "00000" give thirteen characters, of
                        // which only the first twelve are read below.
                        uuid = uuid.substring(0, 8) + "00000";
                    } else if (stringOS.contains("LINUX"))
                    {
                        // Eight digits plus "0000" give exactly twelve characters.
                        uuid = uuid.substring(0, 8) + "0000";
                    }

                    // das Byte-Array in welches die UUID gespeichert wird.
                    byteUUID = new int[len];

                    // Befüllen des Arrays mit den Byte-Werten.
                    for (int i = 0; i < byteUUID.length; i++)
                    {
                        // Uppercase
                        byteUUID[i] = Integer.parseInt(uuid.substring(i * 2, i * 2 + 2).toUpperCase(), 16);
                        if (byteUUID[i] > 255)
                        {
                            sLog.severe("Ein Byte der Disk-ID ist grï¿½sser als 255.");
                            throw new LicenseUserException(11);
                        }
                    }
                    // Every matching line adds one ID.
                    retValue.add(byteUUID);
                }
            }
            // No matching line means no disk ID, so the check stops with error 11.
            if (retValue.isEmpty())
            {
                stdInput.close();
                sLog.severe("Ungï¿½ltige Disk-ID.");
                throw new LicenseUserException(11);
            }

            try
            {
                // Waits only after all output has been read; an interruption is ignored.
                process.waitFor();
            } catch (InterruptedException e)
            {
            }

            // Closed on the normal path here; the catch below closes it on errors.
            stdInput.close();
            stdInput = null;

        } // Lesefehler:
        catch (IOException e)
        {
            try
            {
                if (stdInput != null)
                {
                    stdInput.close();
                }
            } catch (IOException e1)
            {
            }
            sLog.severe("Lizenzdatei Lesefehler:  " + Swinger.getStackTraceString(e));
            // Any I/O error running the command or reading its output becomes error 11.
            throw new LicenseUserException(11);
        }

        return retValue;
    }

    /**
     * Erzeugt aus der übergebenen Host-ID einen String der Form xx-yy-zz-...
     * Dieser String identifiziert den Rechner bei Anfragen an den WebShop.
     * 
     * @param hostID Host-ID von Polysun
     * @return String der Form "xx-yy-zz-..."
     */
    public static String generateHostIdString(int[] hostID)
    {
        // Joins the bytes as uppercase two-digit hex values separated by dashes: {10, 255, 1}
        // gives "0A-FF-01".
        String hostString;
        String tmp;

        // Built by concatenation; an empty array gives an empty string.
        hostString = "";

        // Für jedes Byte:
        for (int i = 0; i < hostID.length; i++)
        {
            // No dash before the first byte.
            if (i != 0)
            {
                hostString += "-";
            }
            // Uppercase so the string has one fixed form for the webshop.
            tmp = Integer.toHexString(hostID[i]).toUpperCase();
            if (tmp.length() == 1)
            {
                // Pads single digits, so 10 becomes "0A" and not "A".
                tmp = "0" + tmp;
            }
            hostString += tmp;
        }

        // checkUserLicense stores this string in sHostID for the webshop requests.
        return hostString;
    }

    /**
     * Berechnet die Sicherheits-ID zu einer User-ID.
     * 
     * @param userIDEingabe
     * @return die Sicherheits-ID als String, leer bei ungültiger Eingabe
     */
    public static String getUserIdSecurityId(String userIDEingabe)
    {
        // Holds the result, or an empty string on bad input.
        String uIdSecKey;
        try
        {
            // Parsed as int and then held as float; a non-numeric or null input ends in the catch
            // block and yields "".
            float tmpUserID = Integer.parseInt(userIDEingabe);

            // Computes |(id - 33) * 5 + id / 3| in float: 100 gives 335 + 33.33 = 368.33, and 10
            // gives |-115 + 3.33| = 111.67.
            tmpUserID = Math.abs(((tmpUserID - 33) * 5) + (tmpUserID / 3));
            // The cast truncates toward zero, so the examples give "368" and "111".
            uIdSecKey = "" + (int) tmpUserID;

        } catch (Exception e)
        {
            // Any exception leads to the empty string, never to an exception for the caller.
            uIdSecKey = "";
        }
        return uIdSecKey;
    }

    /**
     * Checks, wether the Executable is already expired. In a release build no expiration
     * check is performed.
     * 
     * @return boolean (always false)
     */
    private static boolean executableExpired()
    {
        // Logs at severe level on every call and always returns false, so checkUserLicense never
        // stops on executable expiry.
        sLog.severe("Release executable found, no expiration check performed");
        return false;
    }
}
