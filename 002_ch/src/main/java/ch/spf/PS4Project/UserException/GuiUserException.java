/*
 * Turns an integer error code raised by the GUI layer into three display texts: a header, an error
 * message and a suggested solution. Each text is chosen by a switch on the inherited mErrorCode
 * and looked up through Trans.v by key. The optional mInfo1 string is set only by the two-argument
 * constructor and is spliced into the messages for NOT_A_NUMBER_ERROR and
 * PROJECT_CANNOT_BE_LOADED. The three generate methods ignore their String parameter and read only
 * the code and mInfo1, so they can be called in any order. Integers with no case fall back to an
 * unknown-error header and empty error and solution texts.
 */
package ch.spf.PS4Project.UserException;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;

public class GuiUserException extends UserException
{
	/**
	 * Detail spliced into some messages; it stays null when the one-argument constructor is used.
	 */
	private String mInfo1;

	/**
	 * Values for mErrorCode run from 1 to 25 but skip 8 and 15, so those two integers only ever
	 * reach the default texts of the switches below.
	 */
	public static final int UNDEFINED_ERROR = 1;
	public static final int SHOW_DIALOG_ERROR = 2;
	public static final int NOT_A_NUMBER_ERROR = 3;
	public static final int BROWSER_ERROR = 4;
	public static final int LAF_ERROR = 5;
	public static final int NOT_EDITABLE_ERROR = 6;
	public static final int NO_ROW_SELECTED_ERROR = 7;
	public static final int SPF_ENTRIES_NOT_DELETABLE_ERROR = 9 ;
	public static final int SPF_ENTRIES_NOT_EDITABLE_ERROR = 10 ;
	public static final int RESULT_NOT_VALID = 11 ;
	public static final int RESOURCE_LOAD_ERROR = 12;
	public static final int OTHERUSER_ENTRIES_NOT_DELETABLE_ERROR = 13 ;
	public static final int OTHERUSER_ENTRIES_NOT_EDITABLE_ERROR = 14 ;
	public static final int NO_PDF_READER_AVAILABLE = 16;
	public static final int PROJECT_CANNOT_BE_LOADED = 17;
	public static final int EDU_PROJECT_CANNOT_BE_LOADED = 18;
	public static final int MISSING_ELEMENTS_IN_CATALOG = 19;
	public static final int VALUE_NOT_EDITABLE = 20;
	public static final int NO_EWS_PRJECT_FILE = 21;
	public static final int MISSING_EWS_PRPERTY = 22;
	public static final int PARSING_ERROR = 23;
	public static final int NO_LAT_LON_COVERAGE = 24;
	public static final int FLAT_HORIZON_WARNING = 25;

	/**
	 * Use this form for codes whose text embeds the detail; e.g. NOT_A_NUMBER_ERROR with info1 abc
	 * yields the number message with #1 replaced by 'abc'.
	 */
	public GuiUserException(int errorCode, String info1 )
	{
		super(errorCode);
		mInfo1 = info1;
	}

	/**
	 * Leaves mInfo1 null, so NOT_A_NUMBER_ERROR would then show 'null' and
	 * PROJECT_CANNOT_BE_LOADED would end in null, because Java string concatenation renders a null
	 * reference that way.
	 */
	public GuiUserException(int errorCode)
	{
		super(errorCode);
	}

	public String getInfo1()
	{
		return mInfo1;
	}

	@Override
	public String generateHeaderText(String s)
	{
		// Pre-set so that any integer without a case, such as 8 or 15, still gets the
		// unknown-error header; the UNDEFINED_ERROR case below sets the same key again.
		String ret = Trans.v("Unbekannter_Fehler");  //unknown_error

		switch( mErrorCode )
		{
			case UNDEFINED_ERROR:
				ret = Trans.v("Unbekannter_Fehler");  //unknown_error
				break;
			case SHOW_DIALOG_ERROR:
				ret = Trans.v("Fehler_bei_Dialog_Aufbau");  //error_at_dialog_layout
				break;
			case NOT_A_NUMBER_ERROR:
				ret = Trans.v("Eingabe-Fehler");  //input_error
				break;
			case BROWSER_ERROR:
				ret = Trans.v("Browser-Fehler");  //browser_error
				break;
			// Fall-through groups share one header: these two get the program-error header, and
			// the next group of ten gets the operation-hint header.
			case LAF_ERROR:
			case RESOURCE_LOAD_ERROR:
				ret = Trans.v("Programm-Fehler");  //program_error
				break;
			case NOT_EDITABLE_ERROR:
			case NO_ROW_SELECTED_ERROR:
			case SPF_ENTRIES_NOT_EDITABLE_ERROR:
			case SPF_ENTRIES_NOT_DELETABLE_ERROR:
			case RESULT_NOT_VALID:
			case OTHERUSER_ENTRIES_NOT_DELETABLE_ERROR:
			case OTHERUSER_ENTRIES_NOT_EDITABLE_ERROR:
			case NO_EWS_PRJECT_FILE:
			case PARSING_ERROR:
			case MISSING_EWS_PRPERTY:
				ret = Trans.v("Bedienungshinweis");  //operation_instruction
				break;
			case NO_PDF_READER_AVAILABLE:
				ret = Trans.v("Programm_fehlt");  //program_missing
				break;
			// These three load failures share one header, but their error and solution texts still
			// differ below.
			case PROJECT_CANNOT_BE_LOADED:
			case EDU_PROJECT_CANNOT_BE_LOADED:
			case MISSING_ELEMENTS_IN_CATALOG:
				ret = Trans.v("Cannot_Load_Project");
				break;

			case VALUE_NOT_EDITABLE:
				ret = Trans.v("Value_not_editable");
				break;

			case NO_LAT_LON_COVERAGE:
				ret = Trans.v("No_coverage");
				break;

			case FLAT_HORIZON_WARNING:
				ret = Trans.v("Flat_Horizon");
				break;

		}
		return ret;
	}

	@Override
	public String generateErrorText(String s)
	{
		// Only integers with no case return this empty string, since every defined constant has a
		// case. UNDEFINED_ERROR yields null instead, so callers get no usable error text for it
		// either way.
		String ret = "";

		switch( mErrorCode )
		{
			case UNDEFINED_ERROR:
				ret = null;
				break;
			case SHOW_DIALOG_ERROR:
				ret = Trans.v("Das_Fenster_kann_nicht_angezeigt_werden."); //window_cannot_be_displayed
				break;
			case NOT_A_NUMBER_ERROR:
				// mInfo1 is wrapped in single quotes and put in place of #1; e.g. info 12,x gives
				// the message containing '12,x'.
				ret = Swinger.replaceString( Trans.v("#1_ist_kein_gueltiger_Zahlenwert."), "#1", "'" + mInfo1 + "'"); //#1_is_not_a_valid_numeric_value
				break;
			case BROWSER_ERROR:
				ret = Trans.v("Der_Browser_kann_nicht_gestartet_werden."); //browser_cannot_be_started
				break;
			case LAF_ERROR:
				ret = Trans.v("Die_Bibliothek_zur_Darstellung_der_Bedienelemente_(Look&Feel)_kann_nicht_geladen_werden."); //look&feel_library_can_not_be_loaded
				break;
			case NOT_EDITABLE_ERROR:
				ret = Trans.v("Der_Wert_kann_nicht_uebernommen_werden,_weil_das_Feld_nicht_editierbar_ist."); //field_is_not_editable
				break;
			case NO_ROW_SELECTED_ERROR:
				ret = Trans.v("Fuer_diese_Funktion_muss_eine_Zeile_markiert_sein"); //a_row_must_be_selected
				break;
			case RESOURCE_LOAD_ERROR:
				ret = Trans.v("Teile_des_Programms_konnten_nicht_geladen_werden."); //some_program_packages_were_not_loaded
				break;
			case SPF_ENTRIES_NOT_DELETABLE_ERROR:
				ret = Trans.v("SPF-Eintraege_koennen_nicht_geloescht_werden.");  //task_cannot_be_executed_on_SPF-Eintrag
				break;
			case SPF_ENTRIES_NOT_EDITABLE_ERROR:
				ret = Trans.v("SPF-Eintraege_koennen_nicht_geaendert_werden.");  //SPF-Eintraege_cannot_be_aendert
				break;
			case RESULT_NOT_VALID:
				ret = Trans.v("Die_Resultate_sind_nicht_aktuell_und_werden_deshalb_nicht_angezeigt.");  //the_results_are_not_valid_anymore_and_will_therefore_not_be_displayed
				break;
			case OTHERUSER_ENTRIES_NOT_DELETABLE_ERROR:
				ret = Trans.v("Eintraege_anderer_Benutzer_koennen_nicht_geloescht_werden.");  //task_cannot_be_executed_on_other_user_entries
				break;
			case OTHERUSER_ENTRIES_NOT_EDITABLE_ERROR:
				ret = Trans.v("Eintraege_anderer_Benutzer_koennen_nicht_geaendert_werden.");  //other_user_entries_cannot_be_aendert
				break;
			case NO_PDF_READER_AVAILABLE:
				ret = Trans.v("Der_Report_ist_gespeichert,_es_fehlt_jedoch_das_Programm_um_PDF-Dateien_zu_oeffnen.");
				break;
			case PROJECT_CANNOT_BE_LOADED:
				// Unlike the number message, mInfo1 is appended unquoted and with no separator,
				// directly after the looked-up text.
				ret = Trans.v("Project_cannot_be_opened_because_it_contains_components_that_are_not_supported_by_the_licence_") + mInfo1;
				break;
			case EDU_PROJECT_CANNOT_BE_LOADED:
				ret = Trans.v("Project_cannot_be_opened_because_it_was_saved_by_an_educational_license.");
				break;
			case MISSING_ELEMENTS_IN_CATALOG:
				ret = Trans.v("The_project_contails_elements_which_are_not_in_the_catalog.");
				    break;
			case VALUE_NOT_EDITABLE:
				ret = Trans.v("This_label_is_not_editable,_you_can_only_see_its_value");
				    break;
			case NO_EWS_PRJECT_FILE:
				ret = Trans.v ( "The_chosen_file_is_not_a_EWS_project_file");
				break;
			case MISSING_EWS_PRPERTY:
				ret = Trans.v("Some_EWS_properties_are_missing");
				break;
			case PARSING_ERROR:
				ret = Trans.v("Loading_EWS_data_could_not_been_finished");
				break;
			case NO_LAT_LON_COVERAGE:
				ret = Trans.v("The_latitude_and_longitude_are_not_in_the_area_covered_by_meteonorm");
				break;
			case FLAT_HORIZON_WARNING:
				ret = Trans.v("The_horizon_is_flat");
				break;

		}
		return ret;
	}

	@Override
	public String generateSolutionText(String s)
	{
		// Stays empty for NO_PDF_READER_AVAILABLE, VALUE_NOT_EDITABLE and FLAT_HORIZON_WARNING,
		// which have no case here.
		String ret = "";

		switch( mErrorCode )
		{
			case UNDEFINED_ERROR:
			case RESOURCE_LOAD_ERROR:
				// Builds an HTML fragment: a lead-in line ending in a colon and a break, a
				// bulleted list of three check items, then a closing line. SHOW_DIALOG_ERROR below
				// builds the identical string.
				ret = Trans.v("Check_your_variant") + ":<br>" + "<ul>" + "<li>" + Trans.v("Check_controller_settings") + "</li>" + "<li>" + Trans.v("Check_pipe_connections") + "</li>" + "<li>" + Trans.v("Check_circuits") + "</li>" + "</ul>" + Trans.v("New_variant_from_scratch");
				break;
			case SHOW_DIALOG_ERROR:
				ret = Trans.v("Check_your_variant") + ":<br>" + "<ul>" + "<li>" + Trans.v("Check_controller_settings") + "</li>" + "<li>" + Trans.v("Check_pipe_connections") + "</li>" + "<li>" + Trans.v("Check_circuits") + "</li>" + "</ul>" + Trans.v("New_variant_from_scratch");
				break;
			case NOT_A_NUMBER_ERROR:
				ret = Trans.v("Geben_Sie_einen_gueltigen_Wert_ein.");  //enter_a_valid_value
				break;
			case BROWSER_ERROR:
				ret = Trans.v("Ueberpruefen_Sie_die_Installation_des_Standard-Browsers.");  //check_installation_of_default_browser
				break;
			case LAF_ERROR:
				ret = Trans.v("Es_werden_die_Standard-Bedienelemente_(Look&Feel)_verwendet.");  //default_look&feel_used
				break;
			case NOT_EDITABLE_ERROR:
			case OTHERUSER_ENTRIES_NOT_DELETABLE_ERROR:
			case SPF_ENTRIES_NOT_DELETABLE_ERROR:
				// These three codes return null rather than the empty string that codes without a
				// case return.
				ret = null;
				break;
			case NO_ROW_SELECTED_ERROR:
				ret = Trans.v("Markieren_Sie_mit_der_Maus_die_gewuenschte_Zeile.");  //mark_required_line_with_the_mouse
				break;
			case SPF_ENTRIES_NOT_EDITABLE_ERROR:
			case OTHERUSER_ENTRIES_NOT_EDITABLE_ERROR:
				ret = Trans.v("Kopieren_Sie_den_Eintrag_und_aendern_Sie_dann_die_Kopie.");  //copy_entry_and_then_change_copy
				break;
			case RESULT_NOT_VALID:
				ret = Trans.v("Simulieren_Sie_die_Variante_und_oeffnen_Sie_das_Fenster_erneut.");  //simulate_variant_and_open_window_anew
				break;
			case PROJECT_CANNOT_BE_LOADED:
				ret = Trans.v("Change_your_licence_to_one_that_supports_the_project.");
				break;
			case EDU_PROJECT_CANNOT_BE_LOADED:
				ret = Trans.v("Open_the_project_with_a_Polysun_Educational.");
				break;
			case MISSING_ELEMENTS_IN_CATALOG:
				ret = Trans.v("Either_start_Polysun_with_the_same_license_as_the_project_was_safed_or_ask_for_an_exported_project_file.");
				break;
			case NO_LAT_LON_COVERAGE:
				ret = Trans.v("Import_the_horizon_from_file_or_enter_it_manually");
				break;
			case NO_EWS_PRJECT_FILE:
				ret = Trans.v("Chose_an_EWS_File");
				break;
			case PARSING_ERROR:
				ret = Trans.v("Generate_the_Project_anew_and_load_try_it_again");
				break;
			case MISSING_EWS_PRPERTY:
				ret = Trans.v("Generate_the_Project_anew");
				break;
		}

		return ret;
	}

}
