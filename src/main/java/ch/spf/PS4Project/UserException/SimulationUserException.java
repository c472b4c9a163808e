/*
 * Turns a numeric simulation error code into translated header, error and solution texts for a
 * user message. A constructor stores the code, plus a message or a VariantElement where given.
 * Each generate method then switches on that code and looks up a translation key through Trans.v.
 * The three methods read only the stored code and message, so they can be called in any order.
 */
package ch.spf.PS4Project.UserException;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.GuiElement.VariantElement;

/**
 * This class is used to create formatted User Message and throw Exceptions.
 *
 */
public class SimulationUserException extends UserException
{

	/**
	 * Set only by the constructor that takes a VariantElement; the other two constructors leave it
	 * null.
	 */
	private VariantElement mVariantElement;

	// Static Constants used for different UserExceptions
	public static final int UNDEFINED_ERROR = 1;
	public static final int CONVERGATION_ERROR = 2;
	public static final int HELIOS_ERROR = 3;

	public static final int PORT_CONNECTIVITY_ERROR = 7;
	public static final int MATRIX_SOLUTION_ERROR = 8;
	public static final int UNKNOWN_MODEL_ERROR = 9;
	public static final int HEATPUMP_INITIALIZE_ERROR = 10;
	public static final int ENERGY_LOSSES_TOO_SMALL = 11;
	public static final int ELECTRIC_CONSUMER_UNAVAILABLE = 12;
	public static final int MORE_THAN_1_BATTERY = 13;

	public SimulationUserException(int pErrorCode, String msg)
	{
		super(pErrorCode, msg);

	}

	public SimulationUserException(int pErrorCode, VariantElement pVariantElement)
	{

		super(pErrorCode);

		mVariantElement = pVariantElement;
	}

	public SimulationUserException(int pErrorCode)
	{

		super(pErrorCode);

	}

	/**
	 * @return the mVariantElement
	 */
	public VariantElement getVariantElement()
	{
		return mVariantElement;
	}

	public String generateHeaderText(String lang)
	{
		// Kept for codes with no case, such as PORT_CONNECTIVITY_ERROR (7), which falls through to
		// default.
		String sRet = Trans.v("Unbekannter_Fehler");

		switch (mErrorCode)
		{
		// Codes 1, 2, 3 and 11 share one generic header; only 10, 12 and 13 get their own.
		case UNDEFINED_ERROR:
			sRet = Trans.v("Simulations-Fehler");
			break;
		case CONVERGATION_ERROR:
			sRet = Trans.v("Simulations-Fehler");
			break;
		case HELIOS_ERROR:
			sRet = Trans.v("Simulations-Fehler");
			break;
		case HEATPUMP_INITIALIZE_ERROR:
			sRet = Trans.v("HeatPump_initialize_error");
			break;
		case ENERGY_LOSSES_TOO_SMALL:
			sRet = Trans.v("Simulations-Fehler");
			break;
		case ELECTRIC_CONSUMER_UNAVAILABLE:
			sRet = Trans.v("Electric_consumer_unavailable_header");
			break;
		case MORE_THAN_1_BATTERY:
			sRet = Trans.v("More_than_1_battery_header");
			break;
		default:
			break;
		}
		return sRet;
	}

	/**
	 * method which provide the ErrorText for UserException
	 */
	public String generateErrorText(String lang)
	{
		// Codes without a case, such as 7, 8 or 9, return this empty string.
		String sRet = "";

		switch (mErrorCode)
		{
		case UNDEFINED_ERROR:
			sRet = Trans.v("Die_Simulation_kann_nicht_beendet_werden.");
			break;
		case CONVERGATION_ERROR:
			sRet = Trans.v("Ein_Zeitschritt_konvergierte_nicht.");
			break;
		case HELIOS_ERROR:
			// Puts getMessage() in place of #1 in the translated template.
			sRet = Swinger.replaceString(Trans.v("Fehler_bei_der_Helios_Gebaeudesimulation:_#1"), "#1", getMessage());
			break;
		case HEATPUMP_INITIALIZE_ERROR:
			// The exception message is shown unchanged, with no translation.
			sRet = getMessage();
			break;
		case ENERGY_LOSSES_TOO_SMALL:
			sRet = Trans.v("The_energy_losses_of_the_building_must_be_at_least_x_times_bigger_than_the_demand");
			break;
		case ELECTRIC_CONSUMER_UNAVAILABLE:
			sRet = Trans.v("Electric_consumer_unavailable");
			break;
		case MORE_THAN_1_BATTERY:
			sRet = Trans.v("More_than_1_battery");
			break;
		default:
			break;
		}

		return sRet;
	}

	/**
	 * method which provide the Solution for UserException
	 */
	public String generateSolutionText(String lang)
	{
		// Codes without a case return this empty string, while codes 2 and 3 return null, so a
		// caller can receive either value when there is no solution text.
		String sRet = "";

		switch (mErrorCode)
		{
		case UNDEFINED_ERROR:
			// Builds an HTML fragment: a line break, a bulleted list of three checks, then a
			// closing hint, so the text needs a component that renders HTML.
			sRet = Trans.v("Check_your_variant") + ":" + 
				"<br>" +
				"<ul>" +
				"<li>" + Trans.v("Check_controller_settings") + "</li>" + 
				"<li>" + Trans.v("Check_pipe_connections") + "</li>" + 
				"<li>" + Trans.v("Check_circuits") + "</li>" +
				"</ul>" +
				Trans.v("New_variant_from_scratch");
			break;
		case CONVERGATION_ERROR:
			// Null here, unlike the empty string returned for codes without a case.
			sRet = null;
			break;
		case HELIOS_ERROR:
			sRet = null;
			break;
		case HEATPUMP_INITIALIZE_ERROR:
			sRet = Trans.v("Complete_the_all_of_the_given_values");
			break;
		case ENERGY_LOSSES_TOO_SMALL:
			sRet = Trans.v("Set_the_right_energy_losses");
			break;
		case ELECTRIC_CONSUMER_UNAVAILABLE:
			sRet = Trans.v("Electric_consumer_unavailable_solution");
			break;
		case MORE_THAN_1_BATTERY:
			sRet = Trans.v("More_than_1_battery_solution");
			break;
		default:
			break;
		}
		return sRet;
	}

}
