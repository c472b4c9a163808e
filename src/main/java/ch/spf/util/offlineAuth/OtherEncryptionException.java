/*
 * Defines a checked exception that stands for any failure while fetching, keying or running the
 * cipher; its message is always fixed text.
 */
package ch.spf.util.offlineAuth;

/**
 * This exception is to catch any exception that could happen in the encryption
 * 
 */
public class OtherEncryptionException extends Exception {

	private static final long serialVersionUID = 42L;

	public OtherEncryptionException() {
		super();
		
	}
	
	public String getMessage() {
		return "One of many exceptions that can happen in the encryption";
	}

}
