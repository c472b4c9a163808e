/*
 * Carries one contact record of string fields, such as name, email, postal address, phone,
 * language and web, together with an error flag. Callers fill and read it only through the getters
 * and setters, which store and return the values as given.
 */
package ch.spf.util.net.webshop.responses;

public class DistribPartResponse {
	
	/**
	 * With no constructor declared, the flag starts false and every string field starts null, so a
	 * reader must expect null for any field no setter has filled.
	 */
	private boolean mHasError;
	private String mLastName;
	/**
	 * The field, getter and setter all use this spelling, so callers must use getFistName and
	 * setFistName as written.
	 */
	private String mFistName;
	private String mEmail;
	private String mAdress;
	private String mZip;
	private String mCity;
	private String mCountry;
	private String mTel;
	private String mLang;
	private String mCoy;
	private String mWeb;
	
	public boolean getHasError() {
		return mHasError;
	}
	public void setHasError(boolean hasError) {
		this.mHasError = hasError;
	}
	public String getLastName() {
		return mLastName;
	}
	public void setLastName(String lastName) {
		this.mLastName = lastName;
	}
	public String getFistName() {
		return mFistName;
	}
	public void setFistName(String fistName) {
		this.mFistName = fistName;
	}
	public String getEmail() {
		return mEmail;
	}
	public void setEmail(String email) {
		this.mEmail = email;
	}
	public String getAdress() {
		return mAdress;
	}
	public void setAdress(String adress) {
		this.mAdress = adress;
	}
	public String getZip() {
		return mZip;
	}
	public void setZip(String zip) {
		this.mZip = zip;
	}
	public String getCity() {
		return mCity;
	}
	public void setCity(String city) {
		this.mCity = city;
	}
	public String getCountry() {
		return mCountry;
	}
	public void setCountry(String country) {
		this.mCountry = country;
	}
	public String getTel() {
		return mTel;
	}
	public void setTel(String tel) {
		this.mTel = tel;
	}
	public String getLang() {
		return mLang;
	}
	public void setLang(String lang) {
		this.mLang = lang;
	}
	public String getCoy() {
		return mCoy;
	}
	public void setCoy(String coy) {
		this.mCoy = coy;
	}
	public String getWeb() {
		return mWeb;
	}
	public void setWeb(String web) {
		this.mWeb = web;
	}

}
