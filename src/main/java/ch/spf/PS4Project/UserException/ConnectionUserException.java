/*
 * Maps connection and licence-address error codes to header, error and solution texts through
 * Trans.v. For the two address codes it appends the message passed to the two-argument
 * constructor. Codes without a case get an unknown-error header and error text and an empty
 * solution.
 */
package ch.spf.PS4Project.UserException;

import ch.spf.PS4Gui.Trans;

import java.util.logging.Logger;

public class ConnectionUserException extends UserException
{
	public static final String VERSION = "@(#) $Revision$";

	private static Logger sLog = Logger.getLogger("ch.spf.PS4Project.UserException.ConnectionUserException");

	/**
	 * Codes 1 to 5. Only 1, 4 and 5 have their own header, so 2 and 3 pair a specific message with
	 * the unknown-error header.
	 */
	public static final int URL_CONNECTION_FAILED = 0x01;        //Address not available
	public static final int LICENSE_URL_INVALID = 0x02;        //Address syntax not correct

	public static final int DISTRIBUTION_PARTNER_STREAM_CORRUPTED = 0x03;

	public static final int NO_INTERNET_CONNECTION = 0x04;            //Internet connection not available
	public static final int NO_CONNECTION_TO_THE_SERVER = 0x05;        //Server connection cannot be established

	/**
	 * Stays empty under the one-argument constructor, so the two address messages then have
	 * nothing appended.
	 */
	private String mMessage = "";

	public ConnectionUserException(int errorCode, String message)
	{
		super( errorCode, "" );
		mMessage = message;
	}

	public ConnectionUserException(int errorCode)
	{
		super( errorCode );
	}

	@Override
	public String generateErrorText(String s)
	{
		String ret = Trans.v("Unbekannter_Fehler");

		switch( mErrorCode )
		{
				case URL_CONNECTION_FAILED:
					// mMessage is appended as is, directly after the looked-up text, with no
					// quoting.
					ret = Trans.v("Es_konnte_keine_Verbindung_mit_folgender_Adresse_erstellt_werden:_") + mMessage;
					break;
				case LICENSE_URL_INVALID:
					ret = Trans.v("Die_definierte_Adresse_fuer_den_Lizenzbezug_ist_fehlerhaft:_") + mMessage;
					break;
				case DISTRIBUTION_PARTNER_STREAM_CORRUPTED:
					ret = Trans.v("Datenstrom_fuer_den_Bezug_der_Vetriebspartner-Information_ist_korrupt.");
					break;
				case NO_INTERNET_CONNECTION:
					ret = Trans.v("The_internet_connection_is_not_available");
					break;
				case NO_CONNECTION_TO_THE_SERVER:
					ret = Trans.v("A_connection_to_the_server_could_not_be_established");
					break;
		}

		return ret;
	}

	@Override
	public String generateHeaderText(String s)
	{
		String ret = Trans.v("Unbekannter_Fehler");

		switch( mErrorCode )
		{
				case URL_CONNECTION_FAILED:
					ret = Trans.v("Keine_Verbindung");
					break;
				case NO_INTERNET_CONNECTION:
					ret = Trans.v("No_internet_connection");
					break;
				case NO_CONNECTION_TO_THE_SERVER:
					ret = Trans.v("No_connection_to_the_server");
					break;
		}

		return ret;
	}

	@Override
	public String generateSolutionText(String s)
	{
		String ret = "";

		switch( mErrorCode )
		{
			// The only code with a solution text; every other code returns the empty string.
			case NO_CONNECTION_TO_THE_SERVER:
				ret = Trans.v("Please_try_again_later");
				break;
		}

		return ret;
	}

}
