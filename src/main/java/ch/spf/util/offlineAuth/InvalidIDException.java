/*
 * Defines a checked exception for an ID of the wrong form; it carries no cause and its message is
 * always the same fixed text.
 */
package ch.spf.util.offlineAuth;

/**
 * This exception helps to identify when the Gascad ID entered is not
 * according to the desired format.
 *
 */
public class InvalidIDException extends Exception {

	private static final long serialVersionUID = 42L;

	public InvalidIDException() {
		super();
	}
	
	/**
	 * Returns the fixed text whatever the constructor received, so no detail of the rejected ID
	 * reaches the caller.
	 */
	public String getMessage() {
		return "The gascad ID is not valid according to the specifications. It must contain 19 characters 0-9, a-z, " +
				"\" - \" ";
	}
}
