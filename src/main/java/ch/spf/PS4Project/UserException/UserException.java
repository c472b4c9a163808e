/*
 * Carries an integer error code for errors shown to the user, plus three hooks that turn it into
 * header, error and solution texts. The base hooks ignore the code: they give a generic
 * unknown-error header, the exception message as error text and an empty solution. Subclasses
 * override them and switch on mErrorCode.
 */
package ch.spf.PS4Project.UserException;

import ch.spf.PS4Gui.Trans;

/**
 * Base class of all exceptions that are reported to the user. An exception carries an error code
 * that its subclass maps to a header, an error text and a solution text; <code>Swinger</code>
 * shows the three texts together with the code in the title of the message box.
 */
public class UserException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Error code, matched by value in the generate methods of the subclasses.
	 */
	protected int mErrorCode;

	/**
	 * Constructor
	 *
	 * @param errorCode Error code
	 */
	public UserException(int errorCode)
	{
		// Without a message getMessage() returns null, so the base generateErrorText yields null
		// for exceptions made this way.
		super();
		mErrorCode = errorCode;
	}

	/**
	 * Constructor
	 *
	 * @param errorCode Error code
	 * @param message   Message, available through getMessage()
	 */
	public UserException(int errorCode, String message)
	{
		super(message);
		mErrorCode = errorCode;
	}

	/**
	 * @return the error code
	 */
	public int getErrorCode()
	{
		return mErrorCode;
	}

	/**
	 * Generate the header text. Subclasses give a header per error code.
	 *
	 * @param component Optional parameter (the message id of the caller)
	 * @return Header text
	 */
	public String generateHeaderText(String component)
	{
		return Trans.v("Unbekannter_Fehler");
	}

	/**
	 * Generate the error text. Without a subclass text the message of the exception is shown.
	 *
	 * @param component Optional parameter (the message id of the caller)
	 * @return Error text, may be null
	 */
	public String generateErrorText(String component)
	{
		return getMessage();
	}

	/**
	 * Generate the solution text.
	 *
	 * @param component Optional parameter (the message id of the caller)
	 * @return Solution text, may be null
	 */
	public String generateSolutionText(String component)
	{
		// Empty rather than null, unlike the error text.
		return "";
	}
}
