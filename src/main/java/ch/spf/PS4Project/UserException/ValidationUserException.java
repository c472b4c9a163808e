/*
 * Maps a validation error code and up to four detail strings to translated header, error and
 * solution texts. Each generate method switches on mErrorCode. The header sorts codes into input,
 * validation, file and programmable-controller errors, the error text picks one message per code
 * and inserts the details through fill, and the solution gives one hint per group. The component
 * argument is ignored throughout. Codes without a case give the unknown-error header and empty
 * texts.
 */
package ch.spf.PS4Project.UserException;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;

/**
 * Exception for invalid input found while building or editing a variant: values out of range,
 * unconnected controller inputs, open loops, components placed outside their tank, invalid
 * profiles and files, and errors of the programmable controller's expressions. The info strings
 * replace #1 to #4 in the texts.
 */
public class ValidationUserException extends UserException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Codes as the throwers use them; the generate methods match them by value.
	 */
	public static final int UNDEFINED_ERROR = 1;
	/**
	 * Codes are not contiguous, and a thrower may pass the bare number, as HotWater.build() does
	 * with 42 for PROFILE_SUM_ERROR, so the values must keep their numbers.
	 */
	public static final int VALUE_TOO_BIG_ERROR = 2;
	public static final int VALUE_TOO_SMALL_ERROR = 3;
	public static final int CONTROLLER_INPUT_MISSING_ERROR = 4;
	public static final int LOOP_NOT_CLOSED_ERROR = 21;
	public static final int COIL_POSITION_ERROR = 27;
	public static final int STRATIFIER_POSITION_ERROR = 28;
	public static final int NUMBER_FORMAT_ERROR = 30;
	public static final int INVALID_VALUE_ERROR = 32;
	public static final int FLANGE_ORDER_ERROR = 33;
	public static final int COIL_ORDER_ERROR = 34;
	public static final int HEATER_ORDER_ERROR = 35;
	public static final int FLOW_GENERATOR_ERROR = 36;
	public static final int NO_LOOP_ERROR = 37;
	public static final int UVALUE_ROOF_ERROR = 38;
	public static final int UVALUE_WALL_ERROR = 39;
	public static final int UVALUE_DOOR_ERROR = 40;
	public static final int UVALUE_FLOOR_ERROR = 41;
	public static final int PROFILE_SUM_ERROR = 42;
	public static final int CHECKSUM_ERROR = 43;
	public static final int PROFILE_FORMAT_ERROR = 44;
	public static final int INPUT_FILE_MISSING_ERROR = 45;
	public static final int SUN_AZIMUTH_ERROR = 46;
	public static final int TEMPERATURE_DIFFERENCE_ERROR = 47;
	public static final int FILE_NUMBER_FORMAT_ERROR = 48;
	public static final int FILE_READ_ERROR = 49;
	public static final int STATE_CONDITION_ERROR = 50;
	public static final int OUTPUT_EXPRESSION_ERROR = 51;
	public static final int VALUE_EXPRESSION_ERROR = 52;
	public static final int EXPRESSION_ERROR = 53;

	/**
	 * Details inserted for #1 to #4; null when not given.
	 */
	private String mInfo1;
	private String mInfo2;
	private String mInfo3;
	private String mInfo4;

	/**
	 * Constructor
	 *
	 * @param errorCode Error code
	 */
	public ValidationUserException(int errorCode)
	{
		// Leaves all four details null; fits codes whose texts take no detail, such as
		// NUMBER_FORMAT_ERROR or INPUT_FILE_MISSING_ERROR.
		super(errorCode);
	}

	/**
	 * Constructor
	 *
	 * @param errorCode Error code
	 * @param info1     Detail for #1
	 */
	public ValidationUserException(int errorCode, String info1)
	{
		// The shorter constructors pass null for the missing details and delegate to the
		// five-argument one.
		this(errorCode, info1, null, null, null);
	}

	/**
	 * Constructor
	 *
	 * @param errorCode Error code
	 * @param info1     Detail for #1
	 * @param info2     Detail for #2
	 */
	public ValidationUserException(int errorCode, String info1, String info2)
	{
		this(errorCode, info1, info2, null, null);
	}

	/**
	 * Constructor
	 *
	 * @param errorCode Error code
	 * @param info1     Detail for #1
	 * @param info2     Detail for #2
	 * @param info3     Detail for #3
	 */
	public ValidationUserException(int errorCode, String info1, String info2, String info3)
	{
		this(errorCode, info1, info2, info3, null);
	}

	/**
	 * Constructor
	 *
	 * @param errorCode Error code
	 * @param info1     Detail for #1
	 * @param info2     Detail for #2
	 * @param info3     Detail for #3
	 * @param info4     Detail for #4
	 */
	public ValidationUserException(int errorCode, String info1, String info2, String info3, String info4)
	{
		// Only the code reaches the superclass, so getMessage() stays null and the details live
		// only in these fields.
		super(errorCode);
		mInfo1 = info1;
		mInfo2 = info2;
		mInfo3 = info3;
		mInfo4 = info4;
	}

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
	 * Replaces #1 to #4 in the translated text by the quoted details.
	 *
	 * @param key Translation key
	 * @return Text with the details
	 */
	private String fill(String key)
	{
		// Each placeholder is replaced by its detail in single quotes; a null detail is
		// concatenated as the word null, so a code must be thrown with every detail its text
		// names.
		String text = Trans.v(key);
		text = Swinger.replaceString(text, "#1", "'" + mInfo1 + "'");
		text = Swinger.replaceString(text, "#2", "'" + mInfo2 + "'");
		text = Swinger.replaceString(text, "#3", "'" + mInfo3 + "'");
		text = Swinger.replaceString(text, "#4", "'" + mInfo4 + "'");
		return text;
	}

	@Override
	public String generateHeaderText(String component)
	{
		// Codes outside every case, including any unknown number, keep the unknown-error header,
		// the same one the base class gives.
		String ret = Trans.v("Unbekannter_Fehler");

		switch (mErrorCode)
		{
			// Value-related codes, including the U-value limits and the profile sum, share the
			// header for wrong input.
			case UNDEFINED_ERROR:
			case VALUE_TOO_BIG_ERROR:
			case VALUE_TOO_SMALL_ERROR:
			case NUMBER_FORMAT_ERROR:
			case INVALID_VALUE_ERROR:
			case UVALUE_ROOF_ERROR:
			case UVALUE_WALL_ERROR:
			case UVALUE_DOOR_ERROR:
			case UVALUE_FLOOR_ERROR:
			case PROFILE_SUM_ERROR:
			case TEMPERATURE_DIFFERENCE_ERROR:
				ret = Trans.v("Eingabe-Fehler");
				break;
			// Structural problems of the variant share the validation header: wiring, loops,
			// pumps, tank positions and orders, and the sun azimuth.
			case CONTROLLER_INPUT_MISSING_ERROR:
			case LOOP_NOT_CLOSED_ERROR:
			case COIL_POSITION_ERROR:
			case STRATIFIER_POSITION_ERROR:
			case FLANGE_ORDER_ERROR:
			case COIL_ORDER_ERROR:
			case HEATER_ORDER_ERROR:
			case FLOW_GENERATOR_ERROR:
			case NO_LOOP_ERROR:
			case SUN_AZIMUTH_ERROR:
				ret = Trans.v("Validierungs-Fehler");
				break;
			// Problems with profile and input files share one header.
			case CHECKSUM_ERROR:
			case PROFILE_FORMAT_ERROR:
			case INPUT_FILE_MISSING_ERROR:
			case FILE_NUMBER_FORMAT_ERROR:
			case FILE_READ_ERROR:
				ret = Trans.v("Datei-Fehler");
				break;
			// The four expression codes of the programmable controller share one header.
			case STATE_CONDITION_ERROR:
			case OUTPUT_EXPRESSION_ERROR:
			case VALUE_EXPRESSION_ERROR:
			case EXPRESSION_ERROR:
				ret = Trans.v("Fehler_im_programmierbaren_Regler");
				break;
		}
		return ret;
	}

	@Override
	public String generateErrorText(String component)
	{
		// Unknown codes give an empty text here, not getMessage() as in the base class.
		String ret = "";

		switch (mErrorCode)
		{
			case UNDEFINED_ERROR:
				ret = Trans.v("Die_Eingaben_sind_ungueltig.");
				break;
			case VALUE_TOO_BIG_ERROR:
				// For both limit codes, #1 is the entered value, #2 the limit and #3 what the
				// value belongs to, although #3 comes before #2 in the text.
				ret = fill("Der_Wert_#1_von_#3_ist_groesser_als_das_Maximum_#2.");
				break;
			case VALUE_TOO_SMALL_ERROR:
				ret = fill("Der_Wert_#1_von_#3_ist_kleiner_als_das_Minimum_#2.");
				break;
			case CONTROLLER_INPUT_MISSING_ERROR:
				ret = fill("Beim_Regler_#1_ist_ein_benoetigter_Anschluss_#2_nicht_verbunden.");
				break;
			case LOOP_NOT_CLOSED_ERROR:
				ret = fill("Der_Kreislauf_#1_ist_nicht_geschlossen.");
				break;
			case COIL_POSITION_ERROR:
				ret = fill("Der_Waermetauscher_#1_liegt_ausserhalb_des_Speichers.");
				break;
			case STRATIFIER_POSITION_ERROR:
				ret = fill("Das_Schichtladerohr_#1_liegt_ausserhalb_des_Speichers.");
				break;
			case NUMBER_FORMAT_ERROR:
				// Codes with a fixed text use Trans.v directly and ignore any details given.
				ret = Trans.v("Der_Wert_besitzt_kein_gueltiges_Zahlenformat.");
				break;
			case INVALID_VALUE_ERROR:
				ret = fill("Der_Wert_#1_ist_ungueltig.");
				break;
			case FLANGE_ORDER_ERROR:
				ret = fill("Der_Flansch_#1_liegt_unterhalb_des_Flansches_#2.");
				break;
			case COIL_ORDER_ERROR:
				ret = fill("Der_Waermetauscher_#1_liegt_unterhalb_des_Waermetauschers_#2.");
				break;
			case HEATER_ORDER_ERROR:
				ret = fill("Der_Elektroheizstab_#1_liegt_unterhalb_des_Elektroheizstabs_#2.");
				break;
			case FLOW_GENERATOR_ERROR:
				ret = fill("Der_Kreislauf_#1_braucht_genau_eine_Pumpe.");
				break;
			case NO_LOOP_ERROR:
				ret = fill("#1_enthaelt_keinen_Kreislauf.");
				break;
			case UVALUE_ROOF_ERROR:
				ret = fill("Der_U-Wert_des_Daches_ist_groesser_als_#1.");
				break;
			case UVALUE_WALL_ERROR:
				ret = fill("Der_U-Wert_der_Wand_ist_groesser_als_#1.");
				break;
			case UVALUE_DOOR_ERROR:
				ret = fill("Der_U-Wert_der_Tueren_und_Fenster_ist_groesser_als_#1.");
				break;
			case UVALUE_FLOOR_ERROR:
				ret = fill("Der_U-Wert_des_Bodens_ist_groesser_als_#1.");
				break;
			case PROFILE_SUM_ERROR:
				// HotWater.build() passes the day profile name as #1 and its sum in percent as #2,
				// so a sum near 99.5 puts that formatted number before the fixed 100 %.
				ret = fill("Die_Summe_des_Profils_#1_betraegt_#2_%_statt_100_%.");
				break;
			case CHECKSUM_ERROR:
				ret = fill("Die_Pruefsumme_der_Datei_#1_stimmt_nicht.");
				break;
			case PROFILE_FORMAT_ERROR:
				ret = fill("Das_Profil_#1_ist_fehlerhaft.");
				break;
			case INPUT_FILE_MISSING_ERROR:
				ret = Trans.v("Es_ist_keine_Eingabedatei_angegeben.");
				break;
			case SUN_AZIMUTH_ERROR:
				ret = Trans.v("Der_Sonnen-Azimut_liegt_ausserhalb_des_Horizonts.");
				break;
			case TEMPERATURE_DIFFERENCE_ERROR:
				ret = Trans.v("Die_Temperaturdifferenz_zwischen_Vorlauf_und_Ruecklauf_muss_zwischen_3_K_und_10_K_liegen.");
				break;
			case FILE_NUMBER_FORMAT_ERROR:
				ret = fill("Die_Datei_#1_enthaelt_einen_ungueltigen_Zahlenwert.");
				break;
			case FILE_READ_ERROR:
				ret = fill("Die_Datei_#1_kann_nicht_gelesen_werden.");
				break;
			case STATE_CONDITION_ERROR:
				// The controller texts end with the last detail after a colon, which carries the
				// evaluation error; OUTPUT_EXPRESSION_ERROR is the only code that uses all four
				// details.
				ret = fill("Die_Bedingung_von_Zustand_#1_im_Regler_#2_kann_nicht_berechnet_werden:_#3");
				break;
			case OUTPUT_EXPRESSION_ERROR:
				ret = fill("Der_Ausgang_#1_von_Zustand_#2_im_Regler_#3_kann_nicht_berechnet_werden:_#4");
				break;
			case VALUE_EXPRESSION_ERROR:
				ret = fill("Der_Wert_#1_im_Regler_#2_kann_nicht_berechnet_werden:_#3");
				break;
			case EXPRESSION_ERROR:
				ret = fill("Ein_Ausdruck_im_Regler_#1_ist_fehlerhaft:_#2");
				break;
		}
		return ret;
	}

	@Override
	public String generateSolutionText(String component)
	{
		// Unknown codes, and SUN_AZIMUTH_ERROR, which has no case here, give an empty solution
		// text.
		String ret = "";

		switch (mErrorCode)
		{
			// Solutions are grouped more finely than headers: value problems, limits, controller
			// wiring, connections, tank positions, insulation, profiles, files and expressions
			// each get one hint.
			case UNDEFINED_ERROR:
			case NUMBER_FORMAT_ERROR:
			case INVALID_VALUE_ERROR:
				ret = Trans.v("Ueberpruefen_Sie_die_Eingaben.");
				break;
			case VALUE_TOO_BIG_ERROR:
			case VALUE_TOO_SMALL_ERROR:
				ret = Trans.v("Geben_Sie_einen_Wert_innerhalb_der_Grenzen_ein.");
				break;
			case CONTROLLER_INPUT_MISSING_ERROR:
				ret = Trans.v("Verbinden_Sie_alle_benoetigten_Anschluesse_des_Reglers.");
				break;
			case LOOP_NOT_CLOSED_ERROR:
			case FLOW_GENERATOR_ERROR:
			case NO_LOOP_ERROR:
				ret = Trans.v("Ueberpruefen_Sie_die_Verbindungen_der_Variante.");
				break;
			case COIL_POSITION_ERROR:
			case STRATIFIER_POSITION_ERROR:
			case FLANGE_ORDER_ERROR:
			case COIL_ORDER_ERROR:
			case HEATER_ORDER_ERROR:
				ret = Trans.v("Ueberpruefen_Sie_die_Positionen_im_Speicher.");
				break;
			case UVALUE_ROOF_ERROR:
			case UVALUE_WALL_ERROR:
			case UVALUE_DOOR_ERROR:
			case UVALUE_FLOOR_ERROR:
				ret = Trans.v("Verbessern_Sie_die_Daemmung_des_Gebaeudes.");
				break;
			case PROFILE_SUM_ERROR:
				ret = Trans.v("Korrigieren_Sie_das_Profil.");
				break;
			case CHECKSUM_ERROR:
			case PROFILE_FORMAT_ERROR:
			case FILE_NUMBER_FORMAT_ERROR:
			case FILE_READ_ERROR:
				ret = Trans.v("Ueberpruefen_sie_die_Datei.");
				break;
			case INPUT_FILE_MISSING_ERROR:
				ret = Trans.v("Geben_Sie_eine_Eingabedatei_an.");
				break;
			// TEMPERATURE_DIFFERENCE_ERROR gets its own hint, although its header groups it with
			// the input errors.
			case TEMPERATURE_DIFFERENCE_ERROR:
				ret = Trans.v("Passen_Sie_die_Vorlauf-_und_Ruecklauftemperatur_an.");
				break;
			case STATE_CONDITION_ERROR:
			case OUTPUT_EXPRESSION_ERROR:
			case VALUE_EXPRESSION_ERROR:
			case EXPRESSION_ERROR:
				ret = Trans.v("Ueberpruefen_Sie_die_Ausdruecke_des_Reglers.");
				break;
		}
		return ret;
	}
}
