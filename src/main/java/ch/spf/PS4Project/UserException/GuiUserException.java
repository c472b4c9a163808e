/*
 * Turns a numeric error code into three texts for a dialog: a header, an error description and a
 * suggested solution. The code goes to the superclass constructor and is read back as the
 * inherited mErrorCode by each of the three generate methods. Each method is a switch over the
 * constants declared here, and none of them uses its defaultText argument. Every text is built
 * from Trans.v results for fixed keys, sometimes joined with HTML markup or with the optional info
 * string from the two-argument constructor. Only NOT_A_NUMBER_ERROR and PROJECT_CANNOT_BE_LOADED
 * put that info string into their text.
 */
package ch.spf.PS4Project.UserException;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;

/**
 * An instance holds only the code and the info string. Each text is computed again on every call
 * from the current code, so nothing is stored between calls.
 */
public class GuiUserException extends UserException {

  /**
   * Detail inserted into the error text. It stays null when the one-argument constructor is used,
   * and only the NOT_A_NUMBER_ERROR and PROJECT_CANNOT_BE_LOADED cases of generateErrorText read
   * it.
   */
  private String mInfo1;

  /** Konstruktor */
  public GuiUserException(int errorCode, String info1 ) {
    // Whatever code is passed here decides all three generated texts, because every switch below
    // reads it as mErrorCode.
    super( errorCode );
    mInfo1 = info1;
  }


  /**
   * Meant for codes whose texts need no detail. If it is used with NOT_A_NUMBER_ERROR, string
   * concatenation turns the null info into the quoted word null. With PROJECT_CANNOT_BE_LOADED,
   * the word null is appended to the text.
   */
  public GuiUserException(int errorCode) {
    super(errorCode);
  }


  /**
   * Returns the detail exactly as it was stored, so it is null after the one-argument constructor.
   */
  public String getInfo1() { return mInfo1; }


  /**
   * These values serve as case labels in all three switches. Java rejects duplicate case labels,
   * so a new code needs a value not already taken. The numbering skips 8 and 15. A code with no
   * case in a switch gets that method's initial text.
   */
  public static final int UNDEFINED_ERROR                     = 1;
  public static final int SHOW_DIALOG_ERROR                   = 2;
  public static final int NOT_A_NUMBER_ERROR                  = 3;
  public static final int BROWSER_ERROR                       = 4;
  public static final int LAF_ERROR                           = 5;
  public static final int NOT_EDITABLE_ERROR                  = 6;
  public static final int NO_ROW_SELECTED_ERROR               = 7;
  public static final int SPF_ENTRIES_NOT_DELETABLE_ERROR     = 9;
  public static final int SPF_ENTRIES_NOT_EDITABLE_ERROR      = 10;
  public static final int RESULT_NOT_VALID                    = 11;
  public static final int RESOURCE_LOAD_ERROR                 = 12;
  public static final int OTHERUSER_ENTRIES_NOT_DELETABLE_ERROR = 13;
  public static final int OTHERUSER_ENTRIES_NOT_EDITABLE_ERROR  = 14;
  public static final int NO_PDF_READER_AVAILABLE               = 16;
  public static final int PROJECT_CANNOT_BE_LOADED              = 17;
  public static final int EDU_PROJECT_CANNOT_BE_LOADED          = 18;
  public static final int MISSING_ELEMENTS_IN_CATALOG           = 19;
  public static final int VALUE_NOT_EDITABLE                    = 20;
  public static final int NO_EWS_PRJECT_FILE                    = 21;
  public static final int MISSING_EWS_PRPERTY                   = 22;
  public static final int PARSING_ERROR                         = 23;
  public static final int NO_LAT_LON_COVERAGE                   = 24;
  public static final int FLAT_HORIZON_WARNING                  = 25;
  public static final int OPEN_FILE_FAILED                      = 26;


  /**
   * Picks the dialog header for the current code. Several codes share a key, so the header alone
   * often does not identify the condition.
   */
  @Override
  public String generateHeaderText( String defaultText ) {
    // This is the fallback for any code without a case, including integers outside these
    // constants. The UNDEFINED_ERROR case yields the same key.
    String text = Trans.v( "Unbekannter_Fehler" );

    switch ( mErrorCode ) {
      case UNDEFINED_ERROR                    : text = Trans.v( "Unbekannter_Fehler" );
                                                break;

      case SHOW_DIALOG_ERROR                  : text = Trans.v( "Fehler_bei_Dialog_Aufbau" );
                                                break;

      case NOT_A_NUMBER_ERROR                 : text = Trans.v( "Eingabe-Fehler" );
                                                break;

      case BROWSER_ERROR                      : text = Trans.v( "Browser-Fehler" );
                                                break;

      // LAF_ERROR and RESOURCE_LOAD_ERROR share this header key.
      case LAF_ERROR                          : text = Trans.v( "Programm-Fehler" );
                                                break;

      case RESOURCE_LOAD_ERROR                : text = Trans.v( "Programm-Fehler" );
                                                break;

      // This key is used by seven single cases here and by the three grouped EWS-related cases
      // further down, which makes ten codes in all.
      case NOT_EDITABLE_ERROR                 : text = Trans.v( "Bedienungshinweis" );
                                                break;

      case NO_ROW_SELECTED_ERROR              : text = Trans.v( "Bedienungshinweis" );
                                                break;

      case SPF_ENTRIES_NOT_DELETABLE_ERROR    : text = Trans.v( "Bedienungshinweis" );
                                                break;

      case SPF_ENTRIES_NOT_EDITABLE_ERROR     : text = Trans.v( "Bedienungshinweis" );
                                                break;

      case OTHERUSER_ENTRIES_NOT_DELETABLE_ERROR : text = Trans.v( "Bedienungshinweis" );
                                                   break;

      case OTHERUSER_ENTRIES_NOT_EDITABLE_ERROR  : text = Trans.v( "Bedienungshinweis" );
                                                   break;

      case RESULT_NOT_VALID                   : text = Trans.v( "Bedienungshinweis" );
                                                break;

      case NO_PDF_READER_AVAILABLE            : text = Trans.v( "Programm_fehlt" );
                                                break;

      // These three codes fall through to one header. Their error texts differ in
      // generateErrorText.
      case PROJECT_CANNOT_BE_LOADED           :
      case EDU_PROJECT_CANNOT_BE_LOADED       :
      case MISSING_ELEMENTS_IN_CATALOG        : text = Trans.v( "Cannot_Load_Project" );
                                                break;

      case VALUE_NOT_EDITABLE                 : text = Trans.v( "Value_not_editable" );
                                                break;

      // The two EWS codes fall through together with PARSING_ERROR and get the same header as the
      // editing hints above.
      case NO_EWS_PRJECT_FILE :
      case MISSING_EWS_PRPERTY :
      case PARSING_ERROR                     : text = Trans.v( "Bedienungshinweis" );
                                               break;

      case NO_LAT_LON_COVERAGE               : text = Trans.v( "No_coverage" );
                                               break;

      case FLAT_HORIZON_WARNING               : text = Trans.v( "Flat_Horizon" );
                                                break;

      case OPEN_FILE_FAILED                   : text = Trans.v( "Open_file_failed" );
                                                break;

    }

    return text;
  }


  /**
   * Picks the main message for the current code. The result can be null, empty, a plain value from
   * Trans.v, or such a value combined with mInfo1.
   */
  @Override
  public String generateErrorText( String defaultText ) {
    // A code without a case returns this empty string. UNDEFINED_ERROR is the one case that
    // returns null instead, so the two results must not be treated alike.
    String text = "";

    switch ( mErrorCode ) {

      case UNDEFINED_ERROR                    : text = null;
                                                break;

      case SHOW_DIALOG_ERROR                  : text = Trans.v( "Das_Fenster_kann_nicht_angezeigt_werden." );
                                                break;

      // The value from Trans.v is handed to Swinger.replaceString with the marker #1 and the info
      // wrapped in single quotes. For info 12a, the third argument is the five-character string
      // '12a', quotes included.
      case NOT_A_NUMBER_ERROR                 : text = Swinger.replaceString( Trans.v( "#1_ist_kein_gueltiger_Zahlenwert." ),
                                                                              "#1", "'" + mInfo1 + "'" );
                                                break;

      case BROWSER_ERROR                      : text = Trans.v( "Der_Browser_kann_nicht_gestartet_werden." );
                                                break;

      case LAF_ERROR                          : text = Trans.v( "Die_Bibliothek_zur_Darstellung_der_Bedienelemente_(Look&Feel)_kann_nicht_geladen_werden." );
                                                break;

      case RESOURCE_LOAD_ERROR                : text = Trans.v( "Teile_des_Programms_konnten_nicht_geladen_werden." );
                                                break;


      case NOT_EDITABLE_ERROR                 : text = Trans.v( "Der_Wert_kann_nicht_uebernommen_werden,_weil_das_Feld_nicht_editierbar_ist." );
                                                break;

      case NO_ROW_SELECTED_ERROR              : text = Trans.v( "Fuer_diese_Funktion_muss_eine_Zeile_markiert_sein" );
                                                break;

      case SPF_ENTRIES_NOT_DELETABLE_ERROR    : text = Trans.v( "SPF-Eintraege_koennen_nicht_geloescht_werden." );
                                                break;

      case SPF_ENTRIES_NOT_EDITABLE_ERROR     : text = Trans.v( "SPF-Eintraege_koennen_nicht_geaendert_werden." );
                                                break;

      case OTHERUSER_ENTRIES_NOT_DELETABLE_ERROR : text = Trans.v( "Eintraege_anderer_Benutzer_koennen_nicht_geloescht_werden." );
                                                   break;

      case OTHERUSER_ENTRIES_NOT_EDITABLE_ERROR  : text = Trans.v( "Eintraege_anderer_Benutzer_koennen_nicht_geaendert_werden." );
                                                   break;

      case RESULT_NOT_VALID                   : text = Trans.v( "Die_Resultate_sind_nicht_aktuell_und_werden_deshalb_nicht_angezeigt." );
                                                break;

      case NO_PDF_READER_AVAILABLE            : text = Trans.v( "Der_Report_ist_gespeichert,_es_fehlt_jedoch_das_Programm_um_PDF-Dateien_zu_oeffnen." );
                                                break;

      // The info string is appended directly after the Trans.v value, and this code adds no
      // separator. For info X, the result is that value followed immediately by X.
      case PROJECT_CANNOT_BE_LOADED           : text = Trans.v( "Project_cannot_be_opened_because_it_contains_components_that_are_not_supported_by_the_licence_" ) + mInfo1;
                                                break;

      case EDU_PROJECT_CANNOT_BE_LOADED       : text = Trans.v( "Project_cannot_be_opened_because_it_was_saved_by_an_educational_license." );
                                                break;

      case MISSING_ELEMENTS_IN_CATALOG        : text = Trans.v( "The_project_contails_elements_which_are_not_in_the_catalog." );
                                                break;

      case VALUE_NOT_EDITABLE                 : text = Trans.v( "This_label_is_not_editable,_you_can_only_see_its_value" );
                                                break;

      case NO_EWS_PRJECT_FILE                 : text = Trans.v( "The_chosen_file_is_not_a_EWS_project_file" );
                                                break;

      case MISSING_EWS_PRPERTY                 : text = Trans.v( "Some_EWS_properties_are_missing" );
                                                break;

      // PARSING_ERROR shares its header with the two EWS codes above, and this case gives it its
      // own message.
      case PARSING_ERROR                 : text = Trans.v( "Loading_EWS_data_could_not_been_finished" );
                                               break;
      case NO_LAT_LON_COVERAGE                 : text = Trans.v( "The_latitude_and_longitude_are_not_in_the_area_covered_by_meteonorm" );
                                               break;

      // FLAT_HORIZON_WARNING and OPEN_FILE_FAILED have messages here but no case in
      // generateSolutionText, so their solution text is empty.
      case FLAT_HORIZON_WARNING               : text = Trans.v("The_horizon_is_flat");
                                                break;

      case OPEN_FILE_FAILED                   : text = Trans.v("The_file_could_not_be_opened");
                                                break;

    }

    return text;
  }


  /**
   * Picks the suggested remedy for the current code. Depending on the code, the result is an HTML
   * fragment, a single Trans.v value, null or the empty string.
   */
  @Override
  public String generateSolutionText( String defaultText ) {
    // Codes without a case return this empty string: VALUE_NOT_EDITABLE, FLAT_HORIZON_WARNING and
    // OPEN_FILE_FAILED, as well as any unknown integer.
    String text = "";

    switch ( mErrorCode ) {

      case UNDEFINED_ERROR                    :
      // UNDEFINED_ERROR falls through to share this text with RESOURCE_LOAD_ERROR. The
      // concatenation produces the shape lead:<br><ul><li>a</li><li>b</li><li>c</li></ul>closing,
      // where each part comes from Trans.v.
      case RESOURCE_LOAD_ERROR                : text = Trans.v( "Check_your_variant" ) + ":<br>" +
                                                       "<ul><li>" + Trans.v( "Check_controller_settings" ) + "</li>" +
                                                       "<li>" + Trans.v( "Check_pipe_connections" ) + "</li>" +
                                                       "<li>" + Trans.v( "Check_circuits" ) + "</li></ul>" +
                                                       Trans.v( "New_variant_from_scratch" );
                                                break;

      // This case builds exactly the same fragment as the grouped case above it, but separately.
      // If either list is edited, the other must get the same change for the two to stay equal.
      case SHOW_DIALOG_ERROR                  : text = Trans.v( "Check_your_variant" ) + ":<br>" +
                                                       "<ul><li>" + Trans.v( "Check_controller_settings" ) + "</li>" +
                                                       "<li>" + Trans.v( "Check_pipe_connections" ) + "</li>" +
                                                       "<li>" + Trans.v( "Check_circuits" ) + "</li></ul>" +
                                                       Trans.v( "New_variant_from_scratch" );
                                                break;

      case NOT_A_NUMBER_ERROR                 : text = Trans.v( "Geben_Sie_einen_gueltigen_Wert_ein." );
                                                break;

      case BROWSER_ERROR                      : text = Trans.v( "Ueberpruefen_Sie_die_Installation_des_Standard-Browsers." );
                                                break;

      case LAF_ERROR                          : text = Trans.v( "Es_werden_die_Standard-Bedienelemente_(Look&Feel)_verwendet." );
                                                break;

      // Three codes return null at this point: this one and the two delete cases below.
      // NO_PDF_READER_AVAILABLE and codes with no case return the empty string, and that
      // difference should be kept when cases are added.
      case NOT_EDITABLE_ERROR                 : text = null;
                                                break;

      case NO_ROW_SELECTED_ERROR              : text = Trans.v( "Markieren_Sie_mit_der_Maus_die_gewuenschte_Zeile." );
                                                break;

      case SPF_ENTRIES_NOT_DELETABLE_ERROR    : text = null;
                                                break;

      // The SPF-entry and other-user editing codes share this suggestion, while their delete
      // counterparts return null.
      case SPF_ENTRIES_NOT_EDITABLE_ERROR     : text = Trans.v( "Kopieren_Sie_den_Eintrag_und_aendern_Sie_dann_die_Kopie." );
                                                break;

      case OTHERUSER_ENTRIES_NOT_DELETABLE_ERROR : text = null;
                                                   break;

      case OTHERUSER_ENTRIES_NOT_EDITABLE_ERROR  : text = Trans.v( "Kopieren_Sie_den_Eintrag_und_aendern_Sie_dann_die_Kopie." );
                                                   break;

      case RESULT_NOT_VALID                   : text = Trans.v( "Simulieren_Sie_die_Variante_und_oeffnen_Sie_das_Fenster_erneut." );
                                                break;

      // This explicit empty string matches the initial value, so the case gives the same result as
      // having no case at all.
      case NO_PDF_READER_AVAILABLE            : text = "";
                                                break;

      case PROJECT_CANNOT_BE_LOADED           : text = Trans.v( "Change_your_licence_to_one_that_supports_the_project." );
                                                break;

      case EDU_PROJECT_CANNOT_BE_LOADED       : text = Trans.v( "Open_the_project_with_a_Polysun_Educational." );
                                                break;

      // The catalog case gives its own remedy even though it shares its header with the two
      // licence-related load codes.
      case MISSING_ELEMENTS_IN_CATALOG        : text = Trans.v( "Either_start_Polysun_with_the_same_license_as_the_project_was_safed_or_ask_for_an_exported_project_file." );
                                                break;

      case NO_EWS_PRJECT_FILE                 : text = Trans.v( "Chose_an_EWS_File" );
                                                break;

      case MISSING_EWS_PRPERTY                 : text = Trans.v( "Generate_the_Project_anew" );
                                                 break;

      case PARSING_ERROR                 : text = Trans.v( "Generate_the_Project_anew_and_load_try_it_again" );
                                               break;

      // This is the last code that has a solution text. Every constant with a higher value reaches
      // the return with the empty initial text.
      case NO_LAT_LON_COVERAGE                 : text = Trans.v( "Import_the_horizon_from_file_or_enter_it_manually" );
                                                 break;

    }

    return text;
  }

}
