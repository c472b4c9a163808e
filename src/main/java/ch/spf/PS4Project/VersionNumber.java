/*
 * Encodes a dotted four-part version as one long, with major, minor and bugfix in blocks of one
 * thousand. It checks a stored file version against the running application's version, which is
 * parsed once and cached in a static field.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Project.UserException.PersistanceUserException;

import java.util.regex.Pattern;

public class VersionNumber {
    public static final int COM_TEMPLATES = 0;
    public static final int SPF_TEMPLATES = 38;

    private VersionNumber() {
    }

    public static long getFileVersionNumber() {
        return sFileVersionNumber;
    }

    public static void setFileVersionNumber(long pVersionNumber) {
        sFileVersionNumber = pVersionNumber;
    }

    public static long getCurrentVersionNumber() {
        long major, minor, bugfix, build;

        // Zero means not yet computed; a failed parse caches -1, so parsing is never retried.
        if (sCurrentVersionNumber == 0) {
            String versionNumberStrings[] = Pattern.compile("[.]").split(PS4Gui.getApplicationNameVersion(false, false, true));
            try {
                major = (Long.parseLong(versionNumberStrings[0]) * E9);
                minor = (Long.parseLong(versionNumberStrings[1]) * E6);
                bugfix = (Long.parseLong(versionNumberStrings[2]) * E3);
                build = Long.parseLong(versionNumberStrings[3]);

                sCurrentVersionNumber = (major + minor + bugfix + build % E3);
            } catch (Exception e) {
                sCurrentVersionNumber = -1;
            }
        }
        return sCurrentVersionNumber;
    }

    /**
     * The file version is stored before the comparison, so it is kept even when the check throws.
     */
    public static void checkVersionNumber(long pVersionNumber) throws PersistanceUserException {
        //-------- VersionNumber of file
        sFileVersionNumber = pVersionNumber;

        long major, minor, bugfix, build;
        String fileVersion;

        // Integer division recovers minor and bugfix only while each stays below 1000.
        major = pVersionNumber / E9;
        minor = (pVersionNumber - major * E9) / E6;
        bugfix = (pVersionNumber - major * E9 - minor * E6) / E3;
        build = (pVersionNumber - major * E9 - minor * E6 - bugfix * E3);
        fileVersion = "" + major + "." + minor + "." + bugfix + "";

        //-------- Compare version numbers
        if ((pVersionNumber / 1000) > (getCurrentVersionNumber() / 1000)) {
            throw new PersistanceUserException(27, fileVersion);
        }
    }

    /**
     * For the internal version only!
     * Checks whether the fixed expire date of release 3.9.5.0 has passed.
     *
     * @return false if that release has expired
     */
    public static boolean checkExpireDate() {
        //Release Version 3.9.5.0 expires after March 31st 2006 00:00:00 MESZ

        if (PS4Gui.getSystemSettings().getString("Version.Basic.Number", "").equals("3.9.5.0")) {
            // Returns false once the clock passes the fixed millisecond constant, and only when
            // the configured version string matches.
            if (System.currentTimeMillis() > 1143756000000L) {
                return false;
            }
        }
        return true;
    }

    //---------------------------------- Private Section
    private static long sFileVersionNumber;
    private static long sCurrentVersionNumber;
    private static final long E9 = 1000000000;
    private static final long E6 = 1000000;
    private static final long E3 = 1000;
}
