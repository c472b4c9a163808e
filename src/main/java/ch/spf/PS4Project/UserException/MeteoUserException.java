/*
 * Builds header, error and solution texts for meteo failures from two numbers: the error code kept
 * in the inherited mErrorCode and an exception code read from the component argument. The header
 * is fixed for every code. generateErrorText and generateSolutionText each parse the component,
 * rebuild the full two-slot array in generateErrorSolutionText and return one slot, so both calls
 * must receive the same component to describe the same failure. The context code given at
 * construction is only stored and returned, never used in the texts. Each branch fills both slots
 * for one exception and error code pair.
 */
package ch.spf.PS4Project.UserException;

import ch.spf.PS4Gui.Trans;

/** Class for handling errors concerning Meteo files
 */
public class MeteoUserException extends UserException
{
	/** Context code
	 */
	private String mContextCode;

	/** Indices of the error and the solution text in the generated array
	 */
	private final int ERROR_TEXT = 0;
	/**
	 * ERROR_TEXT and SOLUTION_TEXT are the only indices read from the array, which
	 * generateErrorSolutionText always creates with exactly two slots. A third text would need a
	 * new index and a longer initial array.
	 */
	private final int SOLUTION_TEXT = 1;

	/** Constructor
	 *
	 * @param errorCode ErrorCode
	 * @param contextCode ContextCode
	 */
	public MeteoUserException(int errorCode, String contextCode)
	{
		super(errorCode);

		// Stored as given, null included; getContextCode is its only reader in this class.
		mContextCode = contextCode;
	}

	/** Get the contextCode
	 *
	 * @return Context code
	 */
	public String getContextCode()
	{
		return mContextCode;
	}

	/** Generate the header text
	 *
	 * @param component Optional Parameter with exceptionCode, not used here
	 * @return Header text
	 */
	@Override
	public String generateHeaderText(String component)
	{
		// Ignores both mErrorCode and component, so unlike the other two texts it cannot throw on
		// a malformed component.
		return Trans.v("Meteo-Fehler");
	}

	/** Generate the error text
	 *
	 * @param component Optional Parameter with exceptionCode
	 * @return Error text
	 */
	@Override
	public String generateErrorText(String component)
	{
		// The first two characters of component are dropped and the rest is parsed as a decimal
		// int; for example, "xx5990" gives 5990. A null component throws NullPointerException, and
		// one shorter than two characters throws StringIndexOutOfBoundsException. A remainder that
		// is not a plain integer throws NumberFormatException.
		int exceptionCode = Integer.parseInt(component.substring(2));

		return generateErrorSolutionText(mErrorCode, exceptionCode)[ERROR_TEXT];
	}

	/** Generate the solution text
	 *
	 * @param component Optional Parameter with exceptionCode
	 * @return Solution text
	 */
	@Override
	public String generateSolutionText(String component)
	{
		// Parses the same way as generateErrorText, so the same component must be passed for both
		// texts to belong to the same failure. The error text is generated again here and
		// discarded.
		int exceptionCode = Integer.parseInt(component.substring(2));

		return generateErrorSolutionText(mErrorCode, exceptionCode)[SOLUTION_TEXT];
	}

	/** Generate the error and solution texts
	 *
	 * @param errorCode ErrorCode
	 * @param exceptionCode ExceptionCode
	 * @return Error and solution text
	 */
	private String[] generateErrorSolutionText(int errorCode, int exceptionCode)
	{
		// Both slots start empty and stay so when no branch matches the pair, so an unknown
		// combination shows blank texts instead of failing.
		String[] errorAndSolutionText = {"", ""};

		// The branches are independent ifs, not else-ifs, but no two test the same exceptionCode
		// and errorCode pair, so at most one fires and their order does not change the result. A
		// new pair must not repeat an existing one, or the later branch would silently overwrite
		// the earlier texts.
		if(exceptionCode == 5990 && errorCode == 1)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Eingabefehler,_kein_12-er_Array_bei_der_Globalstrahlung.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Inputdaten_pruefen");
		}

		if(exceptionCode == 5991 && errorCode == 1)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Eingabefehler,_kein_12-er_Array_bei_der_Lufttemperatur.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Inputdaten_pruefen");
		}

		// 5993 is tested before 5992 here; since the pairs are disjoint this order has no effect.
		if(exceptionCode == 5993 && errorCode == 1)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Eingabefehler,_kein_12-er_Array_bei_der_Taupunkttemperatur.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Inputdaten_pruefen");
		}

		if(exceptionCode == 5992 && errorCode == 1)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Eingabefehler,_kein_12-er_Array_bei_der_Windgeschwindigkeit.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Inputdaten_pruefen");
		}

		// The same exceptionCode can map to different texts by errorCode: 5990 with 10 selects a
		// different key than 5990 with 1 above.
		if(exceptionCode == 5990 && errorCode == 10)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Eingabefehler,_Globalstrahlungsdaten_ausserhalb_erlaubtem_Bereich.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Inputdaten_pruefen");
		}

		// 5995 with errorCode 7 is the only branch whose solution key points at the location
		// definition rather than input data or the site.
		if(exceptionCode == 5995 && errorCode == 7)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Eingabefehler,_Lagedefinition_falsch.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Lagedefinition_pruefen");
		}

		if(exceptionCode == 5991 && errorCode == 10)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Eingabefehler,_Lufttemperatur_ausserhalb_erlaubtem_Bereich.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Inputdaten_pruefen");
		}

		if(exceptionCode == 5900 && errorCode == 2)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Interpolation_Lufttemperatur_nicht_moeglich,_Ende_des_Temperaturdatenfiles_erreicht.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		if(exceptionCode == 5901 && errorCode == 6)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Interpolation_Lufttemperatur_nicht_moeglich,_keine_Station_naeher_als_2000_km.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		// errorCode 9 gives exactly the same texts as errorCode 6 for 5901; the pairs for 5951 and
		// 5981 repeat this 6/9 sharing.
		if(exceptionCode == 5901 && errorCode == 9)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Interpolation_Lufttemperatur_nicht_moeglich,_keine_Station_naeher_als_2000_km.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		if(exceptionCode == 5902 && errorCode == 2)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Generierung_Tageswerte_Lufttemperatur_nicht_moeglich,_Ende_des_Temperaturverteilungsfiles_erreicht.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		if(exceptionCode == 5930 && errorCode == 2)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Interpolation_Taupunkttemperatur_nicht_moeglich,_Ende_des_Taupunkttemperaturdatenfiles_erreicht.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		if(exceptionCode == 5931 && errorCode == 6)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Interpolation_Taupunkttemperatur_nicht_moeglich,_keine_Station_naeher_als_2000_km.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		if(exceptionCode == 5950 && errorCode == 2)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Interpolation_Globalstrahlung_nicht_moeglich,_Ende_des_Globalstrahlungsfiles_erreicht.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		if(exceptionCode == 5951 && errorCode == 6)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Interpolation_Globalstrahlung_nicht_moeglich,_keine_Station_naeher_als_2000_km_und_Breite_groesser_als_61N_oder_Breite_kleiner_als_61S.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		if(exceptionCode == 5951 && errorCode == 9)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Interpolation_Globalstrahlung_nicht_moeglich,_keine_Station_naeher_als_2000_km_und_Breite_groesser_als_61N_oder_Breite_kleiner_als_61S.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		if(exceptionCode == 5952 && errorCode == 2)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Generierung_Tageswerte_Globalstrahlung_nicht_moeglich,_Ende_der_Markov-Matrizen-Datei_erreicht.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		// errorCode 8 occurs only with 5953, 5954 and 5955, each naming a different blocked loop
		// in its error key while sharing one solution key.
		if(exceptionCode == 5953 && errorCode == 8)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Generierung_Stundenwerte_Globalstrahlung_nicht_moeglich_(Monatsloop_1_blockiert).");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		if(exceptionCode == 5954 && errorCode == 8)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Generierung_Stundenwerte_Globalstrahlung_nicht_moeglich_(Tagesloop_2_blockiert).");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		if(exceptionCode == 5955 && errorCode == 8)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Generierung_Stundenwerte_Globalstrahlung_nicht_moeglich_(Stundenloop_3_blockiert).");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		if(exceptionCode == 5960 && errorCode == 5)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Generierung_Stundenwerte_Schoenwetterstrahlung_nicht_moeglich,_mathematischer_Fehler.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		if(exceptionCode == 5980 && errorCode == 2)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Interpolation_Windgeschwindigkeit_nicht_moeglich,_Ende_des_Windgeschwindigkeitsfiles_erreicht.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		if(exceptionCode == 5981 && errorCode == 6)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Interpolation_Windgeschwindigkeit_nicht_moeglich,_keine_Station_naeher_als_2000_km.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		if(exceptionCode == 5981 && errorCode == 9)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Interpolation_Windgeschwindigkeit_nicht_moeglich,_keine_Station_naeher_als_2000_km.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Standort_aendern");
		}

		// Unlike the other errorCode 10 out-of-range cases, which share the input-check solution
		// key, this one uses its own solution key.
		if(exceptionCode == 5993 && errorCode == 10)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Eingabefehler,_Taupunkttemperatur_ausserhalb_erlaubtem_Bereich.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Taupunktdaten_pruefen");
		}

		// Each errorCode 3 branch from here through 5980 gives the reinstall solution key. The
		// errorCode 3 station-file branches further down leave the solution empty instead.
		if(exceptionCode == 5950 && errorCode == 3)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Interpolation_Globalstrahlung_nicht_moeglich,_Globalstrahlungsdatenfile_nicht_vorhanden_oder_gesperrt.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Polysun_neu_installieren");
		}

		if(exceptionCode == 5930 && errorCode == 3)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Interpolation_Taupunkttemperatur_nicht_moeglich,_Taupunkttemperaturdatenfile_nicht_vorhanden_oder_gesperrt.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Polysun_neu_installieren");
		}

		if(exceptionCode == 5900 && errorCode == 3)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Interpolation_Lufttemperatur_nicht_moeglich,_Temperaturdatenfile_nicht_vorhanden_oder_gesperrt.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Polysun_neu_installieren");
		}

		if(exceptionCode == 5952 && errorCode == 3)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Generierung_Tageswerte_Globalstrahlung_nicht_moeglich,_Markov-Matrizen-Datei_nicht_vorhanden_oder_gesperrt.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Polysun_neu_installieren");
		}

		if(exceptionCode == 5902 && errorCode == 3)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Generierung_Tageswerte_Lufttemperatur_nicht_moeglich,_Temperaturverteilungsfile_nicht_vorhanden_oder_gesperrt.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Polysun_neu_installieren");
		}

		if(exceptionCode == 5992 && errorCode == 10)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Eingabefehler,_Windgeschwindigkeit_ausserhalb_erlaubtem_Bereich.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Inputdaten_pruefen");
		}

		if(exceptionCode == 5980 && errorCode == 3)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Interpolation_Windgeschwindigkeit_nicht_moeglich,_Windgeschwindigkeitsfile_nicht_vorhanden_oder_gesperrt.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Polysun_neu_installieren");
		}

		// The three errorCode 4 pairs (5920, 5932, 5970) all point to the same time-zone solution
		// key; 5920 and 5932 also share their error key.
		if(exceptionCode == 5920 && errorCode == 4)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Generierung_des_Bewoelkungsgrads_nicht_moeglich,_Array_Index_Fehler.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Zeitzone_neu_definieren");
		}

		if(exceptionCode == 5932 && errorCode == 4)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Generierung_des_Bewoelkungsgrads_nicht_moeglich,_Array_Index_Fehler.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Zeitzone_neu_definieren");
		}

		if(exceptionCode == 5970 && errorCode == 4)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Generierung_langwelligen_Strahlung_nicht_moeglich,_Array_Index_Fehler.");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Zeitzone_neu_definieren");
		}

		// For 5910, 5911 and 5912 the solution slot is set to the empty string explicitly, so
		// these errors show a description with no suggested solution.
		if(exceptionCode == 5910 && errorCode == 2)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Lesen_von_Stationsdateien_nicht_moeglich,_Ende_der_Datei_erreicht.");
			errorAndSolutionText[SOLUTION_TEXT] = "";
		}

		if(exceptionCode == 5910 && errorCode == 3)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Lesen_von_Stationsdateien_nicht_moeglich,_Datei_nicht_vorhanden_oder_gesperrt.");
			errorAndSolutionText[SOLUTION_TEXT] = "";
		}

		if(exceptionCode == 5911 && errorCode == 2)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Lesen_von_binaeren_Stationsdateien_(Int_Random_Access)_nicht_moeglich,_Ende_der_Datei_erreicht.");
			errorAndSolutionText[SOLUTION_TEXT] = "";
		}

		if(exceptionCode == 5911 && errorCode == 3)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Lesen_von_binaeren_Stationsdateien_(Int_Random_Access)_nicht_moeglich,_Datei_nicht_vorhanden_oder_gesperrt.");
			errorAndSolutionText[SOLUTION_TEXT] = "";
		}

		if(exceptionCode == 5912 && errorCode == 2)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Lesen_von_binaeren_Stationsdateien_(Long_Random_Access)_nicht_moeglich,_Ende_der_Datei_erreicht.");
			errorAndSolutionText[SOLUTION_TEXT] = "";
		}

		if(exceptionCode == 5912 && errorCode == 3)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Lesen_von_binaeren_Stationsdateien_(Long_Random_Access)_nicht_moeglich,_Datei_nicht_vorhanden_oder_gesperrt.");
			errorAndSolutionText[SOLUTION_TEXT] = "";
		}

		// 6000 with errorCode 15 is the only pair outside the 59xx exception codes and the only
		// use of errorCode 15.
		if(exceptionCode == 6000 && errorCode == 15)
		{
			errorAndSolutionText[ERROR_TEXT] = Trans.v("Error_on_reading_the_meteo_profile");
			errorAndSolutionText[SOLUTION_TEXT] = Trans.v("Check_the_profile_file");
		}

		// A fresh array is built on every call, so callers cannot share or alter texts across
		// calls through it.
		return errorAndSolutionText;
	}

}
