/*
 * Holds the outcome of a licence request as a success message, an error message and an error flag,
 * read and written through getters and setters.
 */
package ch.spf.util.net.webshop.responses;

public class LicenseResponse {
	
	/**
	 * Starts false, and both messages start null, so callers must set them before reading them.
	 */
	private boolean mHasLicenceError;
	private String mResponseMessage;
	private String mErrorMessage;

	public String getResponseMessage() {
		return mResponseMessage;
	}

	public void setResponseMessage(String responseMessage){
		mResponseMessage = responseMessage;
	}

	public boolean getHasLicenceError(){
		return mHasLicenceError;
	}
	
	public void setHasLicenceError(boolean value){
		mHasLicenceError = value;
	}
	
	public String getErrorMessage(){
		return mErrorMessage;
	}
	
	public void setErrorMessage(String errorMessage){
		mErrorMessage = errorMessage;
	}
	
}
