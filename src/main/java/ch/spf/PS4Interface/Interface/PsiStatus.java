/*
 * Pairs an interface status code with a message; toString labels code 0 "Status" and any other
 * code "Error", and log prints that to standard error.
 */
package ch.spf.PS4Interface.Interface;

/**
 * The PS4Interface Status class.
 */
public class PsiStatus {

	private int mCode;
	private String mMessage = "";

	PsiStatus (int code, String message) {
		mCode = code;
		mMessage = message;
	}

	PsiStatus (int code) {
		mCode = code;
	}

	public String getMessage () {
		return mMessage;
	}

	public int getCode () {
		return mCode;
	}

	public String toString () {
		return ("PS4Interface " + (mCode == 0 ? "Status " : "Error ") + mCode + ": " + getMessage());
	}

	public int log () {
		System.err.println(toString ());
		return getCode ();
	}

}
