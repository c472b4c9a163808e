/*
 * Carries a country list, a language list, an error flag and an error message as one result. Each
 * country is an inner list of strings, and callers read and replace the values through plain
 * getters and setters.
 */
package ch.spf.util.net.webshop.responses;

import java.util.ArrayList;
import java.util.List;

public class CountryResponse {
	
	private boolean mErrorgetUserInfo;
	private ArrayList<ArrayList<String>> mCountries;
	private List<String> mLanguages;
	private String mErrorMessage;
	
	/**
	 * Both lists start empty, so the getters return empty lists rather than null until a setter
	 * passes null; the error message starts null and the flag starts false.
	 */
	public CountryResponse(){
		mCountries = new ArrayList<ArrayList<String>>();
		mLanguages = new ArrayList<String>();
	}
	
	public boolean getErrorgetUserInfo() {
		return mErrorgetUserInfo;
	}
	public void setErrorgetUserInfo(boolean hasErrorgetUserInfo) {
		mErrorgetUserInfo = hasErrorgetUserInfo;
	}
	public String getErrorMessage() {
		return mErrorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		mErrorMessage = errorMessage;
	}
	public ArrayList<ArrayList<String>> getCountries() {
		return mCountries;
	}
	public void setCountries(ArrayList<ArrayList<String>> countries) {
		this.mCountries = countries;
	}
	public List<String> getLanguages() {
		return mLanguages;
	}
	/**
	 * The setter accepts only an ArrayList, while the getter hands it back as a List, so callers
	 * can read it as a List but must pass an ArrayList to replace it.
	 */
	public void setLanguages(ArrayList<String> languages) {
		mLanguages = languages;
	}

}
