/*
 * Maps catalog and database error codes to a header, an error message and a solution text, each
 * looked up through Trans.v by key. The header and error texts switch on the inherited mErrorCode.
 * The error text fills the #1 and #2 placeholders from mInfo1 and mInfo2 through
 * Swinger.replaceString. The solution text instead switches on a number parsed from the String
 * argument, starting at its third character, so it follows the caller's identifier rather than the
 * error code; only NO_MATCHING_ENTRY_IN_TANK_CATALOG_ERROR overrides that choice afterwards. The
 * info fields are written only by the four-argument constructor.
 */
package ch.spf.PS4Project.UserException;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;

//=============================class=CatalogUserException=============================

public class CatalogUserException extends UserException
{
	/**
	 * Main detail, such as a file name, element name or offending string. Two error texts test it
	 * for null to choose their wording.
	 */
	private String mInfo1;
	/**
	 * Read only by VALUE_FORMAT_ERROR, where it fills #2.
	 */
	private String mInfo2;
	/**
	 * Read only through getInfo3; none of the text methods use it.
	 */
	private String mInfo3;

	public static final int	OTHER_ERROR = 0;

	/**
	 * Codes 1 to 9 share the database-error header.
	 */
	public static final int	DRIVER_ERROR = 1;
	public static final int	IN_USE_ERROR = 2;
	public static final int	OPEN_ERROR = 3;
	public static final int	CLOSE_ERROR = 4;
	public static final int	READ_ERROR = 5;
	public static final int	WRITE_ERROR = 6;
	public static final int	DELETE_ERROR = 7;
	public static final int	NOT_UNIQUE_ERROR = 8;
	public static final int	DISCONNECT_ERROR = 9;

	/**
	 * Codes 10 to 15, 17, 18 and 21 get the file-error header, while 16 gets the database one; 19
	 * and 20 have no constant.
	 */
	public static final int	FILE_MISSING_ERROR = 10;
	public static final int	FILE_OPEN_ERROR = 11;
	public static final int	FILE_CLOSE_ERROR = 12;
	public static final int	FILE_READ_ERROR = 13;
	public static final int	FILE_WRITE_ERROR = 14;
	public static final int	FILE_FORMAT_ERROR = 15;
	public static final int REFERENCE_UNDEFINED_ERROR = 16;
	public static final int WRONG_CATALOG_ERROR = 17;
	public static final int WRONG_VERSION_ERROR = 18;

	public static final int VALUE_FORMAT_ERROR = 21;
	public static final int NO_MATCHING_ENTRY_IN_TANK_CATALOG_ERROR = 22;
	public static final int ROLLBACK_ERROR = 23;

	public static final int UNKNOWN_DATATYPE = 24;

	/**
	 * Each info value may be null; where a text quotes a null value it shows as 'null'. Only
	 * FILE_FORMAT_ERROR and REFERENCE_UNDEFINED_ERROR test mInfo1 for null first.
	 */
	public CatalogUserException(int errorCode, String info1, String info2, String info3)
	{
		super(errorCode);
		mInfo1 = info1;
		mInfo2 = info2;
		mInfo3 = info3;
	}

	/**
	 * Leaves all three info fields null, which selects the generic wording for FILE_FORMAT_ERROR
	 * and REFERENCE_UNDEFINED_ERROR.
	 */
	public CatalogUserException(int errorCode)
	{
		super(errorCode);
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

	@Override
	public String generateHeaderText(String s)
	{
		// Default for integers with no case, e.g. 19 or 20; OTHER_ERROR sets the same key
		// explicitly.
		String ret = Trans.v("Unbekannter_Fehler");    //unknown_error

		switch (mErrorCode)
		{
			case OTHER_ERROR:
				ret = Trans.v("Unbekannter_Fehler");    //unknown_error
				break;
			case DRIVER_ERROR:
			case IN_USE_ERROR:
			case OPEN_ERROR:
			case CLOSE_ERROR:
			case READ_ERROR:
			case WRITE_ERROR:
			case DELETE_ERROR:
			case NOT_UNIQUE_ERROR:
			case DISCONNECT_ERROR:
				ret = Trans.v("Datenbank-Fehler");    //data_base_error
				break;
			case FILE_MISSING_ERROR:
			case FILE_OPEN_ERROR:
			case FILE_CLOSE_ERROR:
			case FILE_READ_ERROR:
			case FILE_WRITE_ERROR:
			case FILE_FORMAT_ERROR:
			case WRONG_CATALOG_ERROR:
			case WRONG_VERSION_ERROR:
			case VALUE_FORMAT_ERROR:
				ret = Trans.v("Datei-Fehler");    //file_error
				break;
			// These two, like ROLLBACK_ERROR below, share the database header with the first
			// group.
			case NO_MATCHING_ENTRY_IN_TANK_CATALOG_ERROR:
			case REFERENCE_UNDEFINED_ERROR:
				ret = Trans.v("Datenbank-Fehler");    //data_base_error
				break;
			case ROLLBACK_ERROR:
				ret = Trans.v("Datenbank-Fehler");    //data_base_error
				break;
			case UNKNOWN_DATATYPE:
				ret = Trans.v("Unbekannter_Datentyp");    //Unknown_datatype
				break;
		}

		return ret;
	}

	@Override
	public String generateErrorText(String s)
	{
		// Returned only for integers with no case, since every defined constant has one here.
		String ret = "";

		switch (mErrorCode)
		{
			case OTHER_ERROR:
				ret = Trans.v("Unbekannter_Fehler");    //unknown_error
				break;
			case DRIVER_ERROR:
				ret = Trans.v("Datenbanktreiber_nicht_vorhanden");    //data_base_driver_not_found
				break;
			case IN_USE_ERROR:
				ret = Trans.v("Die_Datenbank_wird_von_einem_anderen_Programm_benutzt.");    //data_base_in_use_by_other_software
				break;
			case OPEN_ERROR:
				ret = Trans.v("Die_Datenbank_konnte_nicht_geoeffnet_werden.");    //data_base_open_error
				break;
			case CLOSE_ERROR:
				ret = Trans.v("Die_Datenbank_konnte_nicht_geschlossen_werden.");    //data_base_close_error
				break;
			case READ_ERROR:
				ret = Trans.v("Die_Datenbank_konnte_nicht_gelesen_werden.");    //data_base_reading_error
				break;
			case WRITE_ERROR:
				ret = Trans.v("Die_Datenbank_konnte_nicht_geschrieben_werden.");    //data_base_writing_error
				break;
			case DELETE_ERROR:
				ret = Trans.v("Der_Datenbankeintrag_konnte_nicht_geloescht_werden.");    //db_entry_cannot_be_deleted
				break;
			case NOT_UNIQUE_ERROR:
				ret = Trans.v("Der_Datenbankeintrag_ist_nicht_eindeutig.");    //db_entry_not_unique
				break;
			case DISCONNECT_ERROR:
				ret = Trans.v("Die_Verbindung_zur_Datenbank_konnte_nicht_getrennt_werden.");    //cannot_disconnect_data_base
				break;

			// Each FILE_ code quotes mInfo1 in place of #1; e.g. info1 data.txt gives a message
			// containing 'data.txt'.
			case FILE_MISSING_ERROR:
				ret = Swinger.replaceString(Trans.v("Datenbank_Datei_#1_fehlt."),    //data_base_file_#1_missing
						"#1", "'" + mInfo1 + "'");
				break;
			case FILE_OPEN_ERROR:
				ret = Swinger.replaceString(Trans.v("Die_Datei_#1_kann_nicht_geoeffnet_werden."),    //file_#1_open_error
						"#1", "'" + mInfo1 + "'");
				break;
			case FILE_CLOSE_ERROR:
				ret = Swinger.replaceString(Trans.v("Die_Datei_#1_kann_nicht_geschlossen_werden."),    //file_#1_close_error
						"#1", "'" + mInfo1 + "'");
				break;
			case FILE_READ_ERROR:
				ret = Swinger.replaceString(Trans.v("Die_Datei_#1_kann_nicht_gelesen_werden."),    //file_#1_reading_error
						"#1", "'" + mInfo1 + "'");
				break;
			case FILE_WRITE_ERROR:
				ret = Swinger.replaceString(Trans.v("Die_Datei_#1_kann_nicht_geschrieben_werden."),    //file_#1_writing_error
						"#1", "'" + mInfo1 + "'");
				break;
			case FILE_FORMAT_ERROR:
				// A null mInfo1 selects the too-few-lines text; any other value is shown, quoted,
				// as the identifier that does not match.
				if (mInfo1 == null)
				{
					ret = Trans.v("Die_Datei_hat_zu_wenige_Zeilen.");		//file_too_short
				}
				else
				{
					ret = Swinger.replaceString(Trans.v("Der_Bezeichner_#1_stimmt_nicht_mit_der_Datenbank_ueberein"),    //tag_#1_not_match
							"#1", "'" + mInfo1 + "'");
				}
				break;
			case REFERENCE_UNDEFINED_ERROR:
				// A null mInfo1 selects the wording for an unnamed element; otherwise the element
				// is named in #1.
				if (mInfo1 == null)
				{
					ret = Trans.v("Katalogdaten_fuer_ein_Element_sind_nicht_mehr_vorhanden");    //data_for_one_element_missing_in_catalog
				}
				else
				{
					ret = Swinger.replaceString(Trans.v("Katalogdaten_fuer_Element_#1_sind_nicht_mehr_vorhanden"),    //entry_#1_not_found_in_catalog
							"#1", "'" + mInfo1 + "'");
				}
				break;
			case WRONG_CATALOG_ERROR:
				ret = Trans.v("Falscher_Katalogname");    //wrong_catalog_name
				break;
			case WRONG_VERSION_ERROR:
				ret = Trans.v("Falsche_Polysun-Version");    //wrong_polysun_version
				break;

			case VALUE_FORMAT_ERROR:
				// Two placeholder pairs in one call: #1 takes mInfo1 and #2 takes mInfo2, both
				// quoted; e.g. x and 7 give 'x' and '7'.
				ret = Swinger.replaceString(Trans.v("Die_Zeichenfolge_#1_der_Zeile_#2_ist_kein_gueltiger_Wert."),    //String_#1_in_line_#2_is_not_a_valid_value
						"#1", "'" + mInfo1 + "'", "#2", "'" + mInfo2 + "'");
				break;
			case NO_MATCHING_ENTRY_IN_TANK_CATALOG_ERROR:
				ret = Trans.v("Im_Speicher-Katalog_ist_fuer_die_gewuenschte_Konfiguration_kein_Eintrag_definiert.");    //no_entry_in_tank_catalog_available
				break;
			case ROLLBACK_ERROR:
				ret = Trans.v("Konnte_Datenbank_nicht_zuruecksetzen.");    //can_not_roll_back_data_base
				break;

			case UNKNOWN_DATATYPE:
				ret = Trans.v("Datentyp_nicht_bekannt.");		//data_type_unknown
				break;
		}

		return ret;
	}

	@Override
	public String generateSolutionText(String s)
	{
		// Stays empty when the parsed number has no case and the error code is not the
		// tank-catalog one.
		String ret = "";

		// Drops the first two characters of s and parses the rest as a decimal int; e.g. XY1024
		// gives 1024 and the choose-an-unused-name text. A null s throws NullPointerException. A
		// length under 2 throws StringIndexOutOfBoundsException. An empty or non-numeric remainder
		// throws NumberFormatException. Any of these happens before a text is chosen.
		switch ( Integer.parseInt(s.substring( 2 ) ) )
		{
			case 1000:
			case 1004:
			case 1180:
			case 1182:
				ret = Trans.v("Erzeugen_Sie_die_Komponente_neu.");    //generate_Komponente_anew
				break;

			case 1002:
			case 1101:
			case 1103:
			case 1170:
			case 1216:
			case 1226:
				ret = Trans.v("Erstellen_Sie_die_Variante_neu.");    //generate_variant_anew
				break;
			case 1001:
			case 1100:
			case 1190:
			case 1191:
			case 1192:
			case 1300:
			case 1320:
			case 1321:
			case 1322:
			case 1323:
			case 1324:
			case 1330:
			case 1341:
			case 1214:
			case 1219:
			case 1221:
			case 1224:
				// Same HTML fragment as the generic GUI solution: a lead-in, three bulleted checks
				// and a closing line.
				ret = Trans.v("Check_your_variant") + ":<br>" + "<ul>" + "<li>" + Trans.v("Check_controller_settings") + "</li>" + "<li>" + Trans.v("Check_pipe_connections") + "</li>" + "<li>" + Trans.v("Check_circuits") + "</li>" + "</ul>" + Trans.v("New_variant_from_scratch");
				break;

			case 1003:
			case 1102:
			case 1181:
				ret = Trans.v("Fehlende_Katalogdaten_wurden_mit_Defaultwerten_ersetzt_(unbedingt_kontrollieren!)");    //missing_catalog_data_replaced_with_defaults
				break;

			case 1246:
			case 1260:
			case 1261:
			case 1290:
			case 1291:
			case 1292:
			case 1294:
			case 1012:
			case 1013:
			case 1014:
			case 1015:
			case 1016:
			case 1017:
			case 1018:
			case 1019:
			case 1020:
			case 1021:
			case 1022:
			case 1023:
			case 1025:
			case 1026:
			case 1193:
			case 1194:
			case 1195:
			case 1196:
			case 1197:
			case 1198:
			case 1199:
			case 1200:
			case 1201:
			case 1202:
			case 1203:
			case 1204:
			case 1205:
			case 1206:
			case 1207:
			case 1208:
			case 1209:
			case 1210:
			case 1211:
			case 1212:
			case 1213:
			case 1060:
			case 1070:
			case 1080:
			case 1090:
			case 1040:
			case 1041:
			case 1050:
			case 1051:
			case 1052:
			case 1053:
			case 1054:
			case 1030:
			case 1031:
			case 1011:
			case 1010:
				// The largest group; its numbers are listed out of order. Search the whole switch
				// before adding a number, because a duplicate case label does not compile.
				ret = Trans.v("Oeffnen_Sie_den_Katalog_erneut.");    //reopen_catalog
				break;

			case 1024:
				ret = Trans.v("Geben_Sie_einen_Namen_ein,_der_noch_nicht_verwendet_wurde.");    //enter_Namen_not_used_yet
				break;

			case 1110:
			case 1120:
			case 1130:
			case 1131:
			case 1140:
			case 1150:
			case 1160:
			case 1243:
			case 1244:
			case 1251:
			case 1252:
			case 1253:
			case 1254:
			case 1255:
			case 1256:
			case 1280:
			case 1310:
			case 1257:
			case 1218:
			case 1242:
			case 1245:
			case 1250:
			case 1340:
			case 1241:
			case 1240:
				ret = Trans.v("Oeffnen_Sie_das_Projekt_erneut.");    //reopen_project
				break;

			case 1220:
			case 1223:
				// Both codes put the catalog path from PS4Gui.getPathCatalogs() into #1, quoted;
				// e.g. 1220 gives the write-rights text naming that path.
				ret = Swinger.replaceString(Trans.v("Ueberpruefen_Sie_die_Schreibrechte_und_das_Attribut_'nur_lesen'_der_Datei_#1."),    //Check_write_rights_und_read-only_attribute_of_file_#1
						"#1", "'" + PS4Gui.getPathCatalogs() + "'");
				break;
			case 1222:
			case 1225:
				ret = Swinger.replaceString(Trans.v("Datenbank_#1_neu_laden."),    //reload_data_base_#1
						"#1", "'" + PS4Gui.getPathCatalogs() + "'");
				break;

			case 1230:
				ret = Trans.v("Waehlen_Sie_einen_bestehenden_Katalogeintrag");    //choose_existing_catalog_entry
				break;
		}
		 // Runs after the number switch and overwrites its result only for the tank-catalog code.
		 // That code therefore always gets the create-a-tank-entry text, whatever number s
		 // carries, provided s parsed.
		 switch( mErrorCode )
		{
				case NO_MATCHING_ENTRY_IN_TANK_CATALOG_ERROR:
					ret = Trans.v("Oeffnen_Sie_den_Speicher-Katalog_und_erstellen_Sie_einen_passenden_Eintrag.");		//open_tank_catalog_create_new_tank_entry
					break;
		}
		return ret;
	}
}
// the following error codes are already used in CatalogUserException
//		 1010
//			1011
//			1012
//			1013
//			1014
//			1015
//			1016
//			1017
//			1018
//			1019
//			1020
//			1021
//			1022
//			1023
//			1025
//			1026
//			1030
//			1031
//			1040
//			1041
//			1050
//			1051
//			1052
//			1053
//			1054
//			1060
//			1070
//			1080
//			1090
//			1100
//			1101
//			1103
//			1110
//			1120
//			1130
//			1131
//			1140
//			1150
//			1160
//			1170
//			1180
//			1182
//			1190
//			1191
//			1192
//			1193
//			1194
//			1195
//			1196
//			1197
//			1198
//			1199
//			1200
//			1201
//			1202
//			1203
//			1204
//			1205
//			1206
//			1207
//			1208
//			1209
//			1210
//			1211
//			1212
//			1213
//			1214
//			1216
//			1218
//			1219
//			1220
//			1221
//			1222
//			1223
//			1224
//			1225
//			1226
//		1230
//			1240
//			1241
//			1242
//			1243
//		1244
//			1245
//			1246
//		1250
//			1251
//			1252
//			1253
//			1254
//			1255
//			1256
//			1257
//		1260
//			1261
//			1280
//			1290
//			1291
//			1292
//		1294
//		1300
//			1310
//			1320
//			1321
//			1322
//			1323
//			1324
//			1330
//			1340
//			1341
