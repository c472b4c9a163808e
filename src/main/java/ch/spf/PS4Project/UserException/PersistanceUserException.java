/*
 * Builds the three user-facing texts for a file or persistence failure from one integer code and
 * up to three detail strings. The thrower picks the constructor whose argument count matches the
 * placeholders that code's messages need. The details are stored once, and nothing in this class
 * writes them again. Each generate method switches on mErrorCode on its own, looks up a key with
 * Trans.v and, where the key carries "#1", "#2" or "#3", passes quoted detail values to
 * Swinger.replaceString. All three accept defaultText but never read it, so each result depends
 * only on the code and the stored details.
 */
package ch.spf.PS4Project.UserException;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;

/**
 * Maps file and persistence error codes to a header, an error text and a solution text, all looked
 * up through Trans.v. Up to three detail strings fill the "#1", "#2" and "#3" placeholders of the
 * messages.
 */
public class PersistanceUserException extends UserException
{
  /**
   * Detail strings in the order #1, #2, #3. Constructors that take fewer leave the rest null. A
   * null detail that a message uses shows as 'null'.
   */
  private String mInfo1;
  /**
   * Only REPORT_READ_LINE_ERROR, REPORT_READ_VALUE_ERROR and REPORT_LINE_DEFINITION_ERROR read
   * this second detail, always as "#2" in their error texts.
   */
  private String mInfo2;
  /**
   * Only the REPORT_READ_VALUE_ERROR error text reads this, as "#3".
   */
  private String mInfo3;

  // / Konstruktor
  public PersistanceUserException(int errorCode, String info1, String info2, String info3)
  {
    // Nothing here checks the code against the range 1 to 33. An out-of-range value is accepted
    // and only shows later as the generate methods' initial texts.
    super(errorCode);
    // Details are kept exactly as passed, with no trimming. The surrounding single quotes are
    // added later by each generate method, not here.
    mInfo1 = info1;
    mInfo2 = info2;
    mInfo3 = info3;
  }

  /**
   * Leaves mInfo3 null. That is enough for REPORT_READ_LINE_ERROR and
   * REPORT_LINE_DEFINITION_ERROR, but not for REPORT_READ_VALUE_ERROR, which also prints mInfo3.
   */
  public PersistanceUserException(int errorCode, String info1, String info2)
  {
    super(errorCode);
    mInfo1 = info1;
    mInfo2 = info2;
  }

  /**
   * Leaves mInfo2 and mInfo3 null, so it fits only codes whose texts use no more than mInfo1.
   */
  public PersistanceUserException(int errorCode, String info1)
  {
    super(errorCode);
    mInfo1 = info1;
  }

  /**
   * The code-only form fits codes whose three texts use no detail, such as
   * PROJECT_READ_CLASS_ERROR, PROJECT_WRITE_SERIALIZABLE_ERROR, WRITE_SPACE_ERROR,
   * VERSION_OLDER_ERROR or HELIOS_MODEL_NOT_AVAILABLE.
   */
  public PersistanceUserException(int errorCode)
  {
    super(errorCode);
  }

  /**
   * Returns the first detail as stored, without the quotes the messages add. It may be null when a
   * shorter constructor was used.
   */
  public String getInfo1()
  {
    return mInfo1;
  }

  public String getInfo2()
  {
    return mInfo2;
  }

  public String getInfo3()
  {
    return mInfo3;
  }

  /**
   * Codes run without gaps from 1 to 33. A new code needs a case in each of the three generate
   * methods, or it keeps each method's initial value: "Unbekannter_Fehler", "" and "".
   */
  public static final int UNDEFINED_ERROR = 1;
  public static final int PROJECT_READ_CLASS_ERROR = 2;
  public static final int PROJECT_READ_PERMISSION_ERROR = 3;
  public static final int PROJECT_READ_FILE_ERROR = 4;
  public static final int PROJECT_READ_CORRUPTED_ERROR = 5;
  public static final int PROJECT_WRITE_PERMISSION_ERROR = 6;
  public static final int PROJECT_WRITE_SERIALIZABLE_ERROR = 7;
  public static final int PROJECT_WRITE_SPACE_ERROR = 8;
  public static final int PROJECT_EXPORT_ERROR = 9;
  public static final int PROJECT_IMPORT_ERROR = 10;

  public static final int TEMPLATE_WRITE_PERMISSION_ERROR = 11;
  public static final int TEMPLATE_WRITE_SERIALIZABLE_ERROR = 12;
  public static final int TEMPLATE_WRITE_SPACE_ERROR = 13;
  public static final int TEMPLATE_DELETE_ERROR = 14;

  public static final int SETTINGS_READ_PERMISSION_ERROR = 15;
  public static final int SETTINGS_READ_FILE_ERROR = 16;
  public static final int SETTINGS_WRITE_PERMISSION_ERROR = 17;
  public static final int SETTINGS_WRITE_SPACE_ERROR = 18;

  /**
   * Codes 19 and 20 print no file name in any of their texts, unlike
   * SETTINGS_WRITE_PERMISSION_ERROR and SETTINGS_WRITE_SPACE_ERROR, whose solutions substitute
   * mInfo1.
   */
  public static final int WRITE_PERMISSION_ERROR = 19;
  public static final int WRITE_SPACE_ERROR = 20;
  public static final int PATH_NOT_ALLOWED = 21;
  public static final int FILE_CORRUPT = 22;

  /**
   * All four report codes put mInfo1 into their error text. Codes 24 to 26 also need mInfo2 for
   * "#2".
   */
  public static final int REPORT_READ_FILE_ERROR = 23;
  public static final int REPORT_READ_LINE_ERROR = 24;
  public static final int REPORT_READ_VALUE_ERROR = 25;
  public static final int REPORT_LINE_DEFINITION_ERROR = 26;

  /**
   * Needs mInfo1 to hold the version string that replaces "#1". A null would put the bare word
   * null there, because this case adds no quotes.
   */
  public static final int VERSION_ERROR = 27;

  /**
   * Its error text names mInfo1, but it has no solution case.
   */
  public static final int WRITE_IO_ERROR = 28;
  public static final int VERSION_OLDER_ERROR = 29;
  public static final int LICENSE_WRITE_PERMISSION_ERROR = 30;
  public static final int UNAUTHORIZED_PROJECT_PARTS = 31;

  /**
   * Uses no detail in any text, so the code-only constructor is enough.
   */
  public static final int HELIOS_MODEL_NOT_AVAILABLE = 32;

  /**
   * mInfo1 fills the file placeholder of the error text. The solution is the same one
   * REPORT_READ_FILE_ERROR uses.
   */
  public static final int READ_IO_ERROR = 33;


  /**
   * Every listed code gets "Datei-Fehler". The three TEMPLATE_WRITE codes (11 to 13) are not
   * listed, so they keep "Unbekannter_Fehler".
   */
  @Override
  public String generateHeaderText(String defaultText)
  {
    // The header starts as a translated fallback, while the error and solution texts start as
    // plain empty strings. A code with no case therefore still gets a readable header.
    String text = Trans.v("Unbekannter_Fehler");

    // All listed labels fall through to the single assignment. Their order does not matter, and a
    // new code only needs its label placed anywhere before that assignment.
    switch (mErrorCode) {
      case UNDEFINED_ERROR:
      case PROJECT_READ_CLASS_ERROR:
      case PROJECT_READ_PERMISSION_ERROR:
      case PROJECT_READ_FILE_ERROR:
      case PROJECT_READ_CORRUPTED_ERROR:
      case PROJECT_WRITE_PERMISSION_ERROR:
      case PROJECT_WRITE_SERIALIZABLE_ERROR:
      case PROJECT_WRITE_SPACE_ERROR:
      case PROJECT_EXPORT_ERROR:
      case PROJECT_IMPORT_ERROR:

      case TEMPLATE_DELETE_ERROR:

      case SETTINGS_READ_PERMISSION_ERROR:
      case SETTINGS_READ_FILE_ERROR:
      case SETTINGS_WRITE_PERMISSION_ERROR:
      case SETTINGS_WRITE_SPACE_ERROR:

      case WRITE_PERMISSION_ERROR:
      case WRITE_SPACE_ERROR:
      case PATH_NOT_ALLOWED:
      case FILE_CORRUPT:
      case REPORT_READ_FILE_ERROR:
      case REPORT_READ_LINE_ERROR:
      case REPORT_READ_VALUE_ERROR:
      case REPORT_LINE_DEFINITION_ERROR:
      case VERSION_ERROR:
      case WRITE_IO_ERROR:
      case VERSION_OLDER_ERROR:
      case LICENSE_WRITE_PERMISSION_ERROR:
      case UNAUTHORIZED_PROJECT_PARTS: 
      case READ_IO_ERROR:
      // A value from outside the class, for example 0 or 34, matches no label here and keeps the
      // fallback header.
      case HELIOS_MODEL_NOT_AVAILABLE: text = Trans.v("Datei-Fehler");
        break;

    }
    return text;
  }

  /**
   * Every defined code has its own text.
   */
  @Override
  public String generateErrorText(String defaultText)
  {
    // Stays empty for a code outside 1 to 33, since the switch has no default branch.
    String text = "";
    switch (mErrorCode) {
      case UNDEFINED_ERROR:
        text = Trans.v("Der_Dateizugriff_wurde_aufgrund_eines_unbekannten_Fehlers_abgebrochen.");
        break;

      // This case and PROJECT_READ_PERMISSION_ERROR resolve to the same key with no substitution.
      // The two codes differ only in their solution texts.
      case PROJECT_READ_CLASS_ERROR:
        text = Trans.v("Das_Projekt_kann_nicht_geladen_werden.");
        break;

      case PROJECT_READ_PERMISSION_ERROR:
        text = Trans.v("Das_Projekt_kann_nicht_geladen_werden.");
        break;

      case PROJECT_READ_FILE_ERROR:
        // mInfo1 is passed for "#1". It appears only if the translation of this key contains that
        // placeholder.
        text = Swinger.replaceString(Trans.v("Das_Projekt_kann_nicht_geladen_werden."), "#1", "'" + mInfo1 + "'");
        break;

      // Same key and substitution as PROJECT_READ_FILE_ERROR. The two differ in that this code's
      // solution is null.
      case PROJECT_READ_CORRUPTED_ERROR:
        text = Swinger.replaceString(Trans.v("Das_Projekt_kann_nicht_geladen_werden."), "#1", "'" + mInfo1 + "'");
        break;

      // The three project write codes share this key. Only their solution texts tell permission,
      // serialization and space failures apart.
      case PROJECT_WRITE_PERMISSION_ERROR:
        text = Trans.v("Das_Projekt_kann_nicht_gespeichert_werden.");
        break;

      case PROJECT_WRITE_SERIALIZABLE_ERROR:
        text = Trans.v("Das_Projekt_kann_nicht_gespeichert_werden.");
        break;

      case PROJECT_WRITE_SPACE_ERROR:
        text = Trans.v("Das_Projekt_kann_nicht_gespeichert_werden.");
        break;

      case PROJECT_EXPORT_ERROR:
        text = Trans.v("Das_Projekt_konnte_nicht_exportiert_werden.");
        break;

      case PROJECT_IMPORT_ERROR:
        text = Trans.v("Das_Projekt_konnte_nicht_importiert_werden.");
        break;

      // The three template write codes share one key, as the project write codes do, and differ in
      // their solutions.
      case TEMPLATE_WRITE_PERMISSION_ERROR:
        text = Trans.v("Die_Vorlage_kann_nicht_gespeichert_werden.");
        break;

      case TEMPLATE_WRITE_SERIALIZABLE_ERROR:
        text = Trans.v("Die_Vorlage_kann_nicht_gespeichert_werden.");
        break;

      case TEMPLATE_WRITE_SPACE_ERROR:
        text = Trans.v("Die_Vorlage_kann_nicht_gespeichert_werden.");
        break;

      case TEMPLATE_DELETE_ERROR:
        text = Trans.v("Die_Vorlage_konnte_nicht_geloescht_werden");
        break;

      case SETTINGS_READ_PERMISSION_ERROR:
        text = Trans.v("Die_Programmeinstellungen_koennen_nicht_geladen_werden.");
        break;

      // Like PROJECT_READ_FILE_ERROR, this passes mInfo1 for "#1" into a key that may not contain
      // it.
      case SETTINGS_READ_FILE_ERROR:
        text = Swinger.replaceString(Trans.v("Die_Programmeinstellungen_koennen_nicht_geladen_werden."), "#1", "'" + mInfo1 + "'");
        break;

      case SETTINGS_WRITE_PERMISSION_ERROR:
        text = Trans.v("Die_Programmeinstellungen_koennen_nicht_gespeichert_werden.");
        break;

      case SETTINGS_WRITE_SPACE_ERROR:
        text = Trans.v("Die_Programmeinstellungen_koennen_nicht_gespeichert_werden.");
        break;

      case WRITE_PERMISSION_ERROR:
        text = Trans.v("Die_Datei_kann_nicht_gespeichert_werden.");
        break;

      case WRITE_SPACE_ERROR:
        text = Trans.v("Die_Datei_kann_nicht_gespeichert_werden.");
        break;

      // The error text takes no detail. mInfo1 appears only in this code's solution, substituted
      // for "#1".
      case PATH_NOT_ALLOWED:
        text = Trans.v("Unzulaessiges_Verzeichnis");
        break;

      case FILE_CORRUPT:
        // The key itself holds "#1". With info1 "data.xml", the placeholder becomes 'data.xml',
        // quotes included.
        text = Swinger.replaceString(Trans.v("Die_Datei_#1_ist_fehlerhaft"), "#1", "'" + mInfo1 + "'");
        break;

      case REPORT_READ_FILE_ERROR:
        text = Swinger.replaceString(Trans.v("Die_Reportdefinitionen_konnten_wegen_fehlerhafter_Datei_#1_nicht_geladen_werden"), "#1", "'" + mInfo1
                                                                                                                                        + "'");
        break;

      case REPORT_READ_LINE_ERROR:
        // Placeholder and value pairs are passed in order. With info1 "report.csv" and info2 "7",
        // the message names 'report.csv' and line '7'. The code must be thrown with the two- or
        // four-argument constructor.
        text = Swinger.replaceString(Trans.v("In_der_Datei_#1_Zeile_#2_ist_die_Zeilenlaenge_oder_sind_die_Spaltentrennzeichen_falsch."), "#1", "'" + mInfo1 + "'", "#2", "'"
                                                                                                                                                                             + mInfo2 + "'");
        break;

      case REPORT_READ_VALUE_ERROR:
        // Only the four-argument constructor sets mInfo3. With any other constructor the column
        // shows as 'null'.
        text = Swinger.replaceString(Trans.v("In_der_Datei_#1_Zeile_#2_Spalte_#3_ist_ein_ungueltiger_Wert."), "#1", "'" + mInfo1 + "'", "#2", "'" + mInfo2 + "'",
                                     "#3", "'" + mInfo3 + "'");
        break;

      case REPORT_LINE_DEFINITION_ERROR:
        text = Swinger.replaceString(Trans.v("In_der_Datei_#1_Zeile_#2_ist_die_Typendefinition_nicht_eindeutig."), "#1", "'" + mInfo1 + "'", "#2", "'" + mInfo2
                                                                                                                                                   + "'");
        break;

      case VERSION_ERROR:
        // Unlike the other detail values, the version string is inserted without quotes.
        text = Swinger.replaceString(Trans.v("Die_Datei_wurde_mit_einer_neueren_Polysun_Version_(#1)_erstellt."), "#1", mInfo1);
        break;

      case WRITE_IO_ERROR:
        text = Swinger.replaceString(Trans.v("Die_Datei_#1_konnte_nicht_geschrieben_werden."), "#1", "'" + mInfo1 + "'");
        break;

      case VERSION_OLDER_ERROR:
        text = Trans.v("Die_Datei_wurde_mit_einer_aelteren_Polysun_Version_erstellt.");
        break;

      // The file name shows only here, because this code's solution uses a key without a
      // placeholder.
      case LICENSE_WRITE_PERMISSION_ERROR:
        text = Swinger.replaceString(Trans.v("Die_Lizenzdatei_#1_kann_nicht_gespeichert_werden."), "#1", "'" + mInfo1 + "'");
        break;

      // This key and the HELIOS_MODEL_NOT_AVAILABLE key are English, while the other keys in this
      // method are German. Both take no detail.
      case UNAUTHORIZED_PROJECT_PARTS : 
        text = Trans.v("Project_file_contains_user_defined_components.");
        break;
        
      case HELIOS_MODEL_NOT_AVAILABLE:
        text = Trans.v("Building_model_not_available");
        break;

      case READ_IO_ERROR:
        text = Swinger.replaceString(Trans.v("Die_Datei_#1_kann_nicht_gelesen_werden."), "#1", "'" + mInfo1 + "'");
        break;
    }

    return text;
  }

  /**
   * Returns null for UNDEFINED_ERROR, PROJECT_READ_CORRUPTED_ERROR, both SERIALIZABLE codes,
   * PROJECT_EXPORT_ERROR and PROJECT_IMPORT_ERROR. WRITE_IO_ERROR has no case and returns "".
   * Callers receive either form when there is no advice.
   */
  @Override
  public String generateSolutionText(String defaultText)
  {
    // Codes outside 1 to 33 also end with this empty string, not null.
    String text = "";

    switch (mErrorCode) {

      case UNDEFINED_ERROR:
        text = null;
        break;

      case PROJECT_READ_CLASS_ERROR:
        text = Trans.v("Versuchen_Sie_das_Projekt_mit_Import_zu_oeffnen.");
        break;

      case PROJECT_READ_PERMISSION_ERROR:
        // The file name is printed only in this advice, since the error text for this code takes
        // no detail. The thrower still has to pass mInfo1.
        text = Swinger.replaceString(Trans.v("Ueberpruefen_sie_die_Leserechte_der_Datei_#1"), "#1", "'" + mInfo1 + "'");
        break;

      case PROJECT_READ_FILE_ERROR:
        text = Trans.v("Ueberpruefen_Sie_den_Datei-Pfad_und_-Namen.");
        break;

      case PROJECT_READ_CORRUPTED_ERROR:
        text = null;
        break;

      case PROJECT_WRITE_PERMISSION_ERROR:
        // This advice key serves PROJECT_WRITE_PERMISSION_ERROR, TEMPLATE_WRITE_PERMISSION_ERROR,
        // TEMPLATE_DELETE_ERROR and SETTINGS_WRITE_PERMISSION_ERROR. Each of them needs mInfo1 set
        // for "#1".
        text = Swinger.replaceString(Trans.v("Ueberpruefen_Sie_die_Schreibrechte_und_das_Attribut_'nur_lesen'_der_Datei_#1."), "#1", "'" + mInfo1 + "'");
        break;

      case PROJECT_WRITE_SERIALIZABLE_ERROR:
        text = null;
        break;

      case PROJECT_WRITE_SPACE_ERROR:
        text = Trans.v("Waehlen_Sie_einen_Datenspeicher_mit_genuegend_freiem_Speicherplatz.");
        break;

      case PROJECT_EXPORT_ERROR:
        text = null;
        break;

      case PROJECT_IMPORT_ERROR:
        text = null;
        break;

      case TEMPLATE_WRITE_PERMISSION_ERROR:
        text = Swinger.replaceString(Trans.v("Ueberpruefen_Sie_die_Schreibrechte_und_das_Attribut_'nur_lesen'_der_Datei_#1."), "#1", "'" + mInfo1 + "'");
        break;

      case TEMPLATE_WRITE_SERIALIZABLE_ERROR:
        text = null;
        break;

      case TEMPLATE_WRITE_SPACE_ERROR:
        text = Trans.v("Waehlen_Sie_einen_Datenspeicher_mit_genuegend_freiem_Speicherplatz.");
        break;

      // A delete failure reuses the write-permission advice, so the thrower must pass the file
      // name as info1.
      case TEMPLATE_DELETE_ERROR:
        text = Swinger.replaceString(Trans.v("Ueberpruefen_Sie_die_Schreibrechte_und_das_Attribut_'nur_lesen'_der_Datei_#1."), "#1", "'" + mInfo1 + "'");
        break;

      case SETTINGS_READ_PERMISSION_ERROR:
        // Same read-rights key and substitution as PROJECT_READ_PERMISSION_ERROR, so mInfo1 must
        // be set here too.
        text = Swinger.replaceString(Trans.v("Ueberpruefen_sie_die_Leserechte_der_Datei_#1"), "#1", "'" + mInfo1 + "'");
        break;

      case SETTINGS_READ_FILE_ERROR:
        text = Trans.v("Es_werden_die_Standard-Einstellungen_verwendet.");
        break;

      case SETTINGS_WRITE_PERMISSION_ERROR:
        text = Swinger.replaceString(Trans.v("Ueberpruefen_Sie_die_Schreibrechte_und_das_Attribut_'nur_lesen'_der_Datei_#1."), "#1", "'" + mInfo1 + "'");
        break;

      case SETTINGS_WRITE_SPACE_ERROR:
        // This variant names mInfo1, while WRITE_SPACE_ERROR below uses a similar key without a
        // placeholder.
        text = Swinger.replaceString(Trans.v("Stellen_Sie_genuegend_Dateispeicher_fuer_die_Datei_#1_zur_Verfuegung."), "#1", "'" + mInfo1 + "'");
        break;

      case WRITE_PERMISSION_ERROR:
        // This key has no placeholder, so WRITE_PERMISSION_ERROR prints no detail anywhere and the
        // code-only constructor is enough.
        text = Trans.v("Ueberpruefen_Sie_die_Schreibrechte_und_das_Attribut_'nur_lesen'_der_Datei.");
        break;

      case WRITE_SPACE_ERROR:
        text = Trans.v("Stellen_sie_genuegend_Dateispeicher_fuer_die_Datei_zur_Verfuegung");
        break;

      case PATH_NOT_ALLOWED:
        // With info1 "projects", the message asks for a directory below 'projects'.
        text = Swinger.replaceString(Trans.v("Waehlen_Sie_ein_Verzeichnis_unterhalb_von_#1_aus."), "#1", "'" + mInfo1 + "'");
        break;

      case FILE_CORRUPT:
        text = Trans.v("Installieren_sie_Polysun_neu.");
        break;

      case REPORT_READ_FILE_ERROR:
        text = Trans.v("Ueberpruefen_sie_die_Datei.");
        break;

      case REPORT_READ_LINE_ERROR:
        // REPORT_READ_LINE_ERROR and REPORT_LINE_DEFINITION_ERROR share this advice. Only their
        // error texts distinguish them.
        text = Trans.v("Ueberpruefen_sie_die_Zeile.");
        break;

      case REPORT_READ_VALUE_ERROR:
        text = Trans.v("Ueberpruefen_sie_den_Wert.");
        break;

      case REPORT_LINE_DEFINITION_ERROR:
        text = Trans.v("Ueberpruefen_sie_die_Zeile.");
        break;

      case VERSION_ERROR:
        text = Trans.v("Aktualisieren_Sie_Ihre_Polysun_Installation_mit_dem_Polysun_Updater.");
        break;

      case VERSION_OLDER_ERROR:
        text = Trans.v("Bitte_verlangen_Sie_vom_Projekterzeuger_einen_Export_mit_der_aktuellsten_Polysun_Version.");
        break;

      case LICENSE_WRITE_PERMISSION_ERROR:
        // This key has no "#1", unlike the PROJECT_ and SETTINGS_ write-permission advice, so no
        // file name is printed here.
        text = Trans.v("Ueberpruefen_Sie_die_Schreibrechte_und_das_Attribut_'nur_lesen'_der_Datei.");
        break;
        
      case UNAUTHORIZED_PROJECT_PARTS: 
        text = Trans.v("Upgrade_polysun_to_a_higher_license_level.");
        break;
  
      case HELIOS_MODEL_NOT_AVAILABLE: 
        text =Trans.v("Change_building_model");
        break;

      case READ_IO_ERROR:
        // Shares its advice key with REPORT_READ_FILE_ERROR.
        text = Trans.v("Ueberpruefen_sie_die_Datei.");
        break;
    }

    // Returns translated advice, null for the six explicit cases, or the initial empty string for
    // every code that has no case.
    return text;
  }

}
