/*
 * Turns a numeric license error code into the three texts a user-facing error report needs: a
 * header, an error description and a suggested solution. The code is chosen once through a
 * constructor and kept in the inherited mErrorCode. Each generate method then maps it through its
 * own switch to a key handed to Trans.v, so a new code needs a case in each of the three switches.
 * An optional info string is stored at construction, and only the solution text uses it. None of
 * the methods reads its component argument.
 */
package ch.spf.PS4Project.UserException;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;

/**
 * Class for handling errors concerning the license
 */
public class LicenseUserException extends UserException {
    /**
     * Codes 1 to 18 are compile-time constants because the switches below use them as case labels.
     * Two constants with the same value would make any switch listing both fail to compile, so a
     * new code needs a fresh number plus a case in each generate method that should handle it.
     */
    public static final int UNDEFINED_ERROR = 1;
    public static final int USERDATA_FILE_ERROR = 2;
    public static final int USERDATA_INVALID_ERROR = 3;
    public static final int LICENSE_FILE_ERROR = 4;
    public static final int LICENSE_OVERFLOW_ERROR = 5;
    public static final int LICENSE_INVALID_ERROR = 6;
    public static final int LICENSE_SUSPECT_ERROR = 7;
    public static final int DEMOLICENSE_FULLINSTALLATION_ERROR = 8;
    public static final int FULLICENSE_DEMOINSTALLATION_ERROR = 9;
    public static final int INVALID_NETWORK_HOSTID_ERROR = 10;
    public static final int INVALID_DISK_HOSTID_ERROR = 11;
    public static final int PLUGIN_SCAN_ERROR = 12;
    public static final int USERTEMPLATE_NOT_ALLOWED_ERROR = 13;
    public static final int LICENSE_OUT_OF_DATE = 14;
    public static final int LICENSE_WRITE_ERROR = 15;
    public static final int LICENSE_PARSE_DATE_ERROR = 16;
    public static final int LICENSE_OLD = 17;
    public static final int EXECUTABLE_EXPIRED = 18;

    /**
     * Information string, inserted into the solution text
     */
    private String mInfo1 = "";

    /**
     * Constructor
     *
     * @param errorCode Error code
     */
    public LicenseUserException(int errorCode) {
        // With this constructor mInfo1 stays the empty string, so the quoted value passed to
        // Swinger.replaceString for "#1" is just two quotes, ''.
        super(errorCode);
    }

    /**
     * Constructor
     *
     * @param errorCode Error code
     * @param info1     Information string, inserted into the solution text
     */
    public LicenseUserException(int errorCode, String info1) {
        super(errorCode);

        // No null check: a null info1 reaches the solution text as 'null', since string
        // concatenation turns null into the word null.
        mInfo1 = info1;
    }

    /**
     * Generate the header text
     *
     * @param component Optional Parameter, not used
     * @return Header text
     */
    @Override
    public String generateHeaderText(String component) {
        // The unknown-error key is the default, so any code without a case here, such as
        // LICENSE_WRITE_ERROR (15) or a value outside 1 to 18, still yields a header.
        String headerText = Trans.v("Unbekannter_Fehler");

        switch (mErrorCode) {
            case UNDEFINED_ERROR:
                headerText = Trans.v("Unbekannter_Fehler");
                break;
            case USERDATA_FILE_ERROR:
            case USERDATA_INVALID_ERROR:
            case LICENSE_FILE_ERROR:
            case LICENSE_OVERFLOW_ERROR:
            case LICENSE_INVALID_ERROR:
            case LICENSE_SUSPECT_ERROR:
            case DEMOLICENSE_FULLINSTALLATION_ERROR:
            case FULLICENSE_DEMOINSTALLATION_ERROR:
            case INVALID_NETWORK_HOSTID_ERROR:
            case INVALID_DISK_HOSTID_ERROR:
            case PLUGIN_SCAN_ERROR:
            case USERTEMPLATE_NOT_ALLOWED_ERROR:
            case LICENSE_OUT_OF_DATE:
            case LICENSE_PARSE_DATE_ERROR:
            case LICENSE_OLD:
            case EXECUTABLE_EXPIRED:
                // Every listed license code shares one header; only the error and solution texts
                // tell them apart.
                headerText = Trans.v("Lizenz-Fehler");
                break;
        }

        return headerText;
    }

    /**
     * Generate the error text
     *
     * @param component Optional Parameter, not used
     * @return Error text
     */
    @Override
    public String generateErrorText(String component) {
        String errorText = "";

        switch (mErrorCode) {
            case UNDEFINED_ERROR:
                // UNDEFINED_ERROR returns null, while a code with no case returns the empty string
                // set above; callers must allow for both.
                errorText = null;
                break;
            case USERDATA_FILE_ERROR:
                errorText = Trans.v("Die_Benutzerdaten_koennen_nicht_gelesen_werden.");
                break;
            case USERDATA_INVALID_ERROR:
                errorText = Trans.v("Die_Benutzerdaten_sind_fehlerhaft.");
                break;
            case LICENSE_FILE_ERROR:
            case LICENSE_PARSE_DATE_ERROR:
                errorText = Trans.v("Die_Lizenzdatei_kann_nicht_gelesen_werden.");
                break;
            case LICENSE_OVERFLOW_ERROR:
                errorText = Trans.v("Der_Lizenz-Schluessel_kann_nicht_dekodiert_werden.");
                break;
            case LICENSE_INVALID_ERROR:
            case LICENSE_SUSPECT_ERROR:
                errorText = Trans.v("Die_Polysun-Lizenz_ist_ungueltig.");
                break;
            case DEMOLICENSE_FULLINSTALLATION_ERROR:
                errorText = Trans.v("Die_Demo-Lizenz_kann_nicht_fuer_die_Vollversion_verwendet_werden.");
                break;
            case FULLICENSE_DEMOINSTALLATION_ERROR:
                errorText = Trans.v("Ihre_Polysun-Lizenz_ist_fuer_die_Vollversion_und_nicht_die_Demoversion_geeignet.");
                break;
            case INVALID_NETWORK_HOSTID_ERROR:
            // Network and disk host-id failures share one error text but differ in solution: only
            // the network case has a solution branch.
            case INVALID_DISK_HOSTID_ERROR:
                errorText = Trans.v("Der_Host-Id_kann_nicht_gelesen_werden.");
                break;
            case PLUGIN_SCAN_ERROR:
                errorText = Trans.v("Die_lizenzierten_Plugins_koennen_nicht_ermittelt_werden.");
                break;
            case USERTEMPLATE_NOT_ALLOWED_ERROR:
                errorText = Trans.v("Mit_einer_Standard-Lizenz_koennen_keine_benutzerdefinierten_Vorlagen_geladen_werden.");
                break;
            case LICENSE_OUT_OF_DATE:
                errorText = Trans.v("Die_gueltige_Zeitspanne_der_Lizenz_ist_abgelaufen.");
                break;
            case LICENSE_OLD:
                errorText = Trans.v("Die_Lizenz_ist_nicht_mehr_gueltig.");
                break;
            case EXECUTABLE_EXPIRED:
                errorText = Trans.v("Bei_diesem_Programm_handelt_es_sich_um_eine_Development_oder_Betaversion_deren_Gueltigkeit_abgelaufen_ist");
                break;
        }

        return errorText;
    }

    /**
     * Generate the solution text
     *
     * @param component Optional Parameter, not used
     * @return Solution text
     */
    @Override
    public String generateSolutionText(String component) {
        String solutionText = "";

        switch (mErrorCode) {
            case UNDEFINED_ERROR:
                solutionText = Trans.v("Starten_Sie_Polysun_neu.");
                break;
            case USERDATA_FILE_ERROR:
            case USERDATA_INVALID_ERROR:
            case LICENSE_FILE_ERROR:
            case LICENSE_PARSE_DATE_ERROR:
            case LICENSE_OVERFLOW_ERROR:
            case LICENSE_INVALID_ERROR:
            case LICENSE_SUSPECT_ERROR:
            case PLUGIN_SCAN_ERROR:
            case LICENSE_OUT_OF_DATE:
                // For these nine codes the translated text is handed to Swinger.replaceString with
                // the marker #1 and the info in single quotes. For example, info1 abc becomes
                // 'abc', and with no info the argument is ''.
                solutionText = Swinger.replaceString(Trans.v("Beziehen_Sie_eine_gueltige_Lizenz."), "#1", "'" + mInfo1 + "'");
                break;
            case DEMOLICENSE_FULLINSTALLATION_ERROR:
                solutionText = Trans.v("Installieren_Sie_die_Demoversion_oder_bestellen_Sie_eine_Lizenz_fuer_die_Vollversion.");
                break;
            case FULLICENSE_DEMOINSTALLATION_ERROR:
                solutionText = Trans.v("Installieren_Sie_die_Polysun-Vollversion.");
                break;
            case INVALID_NETWORK_HOSTID_ERROR:
                solutionText = Trans.v("Stellen_Sie_sicher,_dass_eine_Netzwerkkarte_vorhanden_ist.");
                break;
            case LICENSE_OLD:
                solutionText = Trans.v("Bitte_beziehen_Sie_die_Lizenz_neu.");
                break;
            case EXECUTABLE_EXPIRED:
                solutionText = Trans.v("Bitte_beziehen_Sie_eine_aktuellere_Beta_Version_oder_eine_Vollversion");
                break;
        }

        // INVALID_DISK_HOSTID_ERROR, USERTEMPLATE_NOT_ALLOWED_ERROR and LICENSE_WRITE_ERROR have
        // no case, so they return the empty string.
        return solutionText;
    }

}
