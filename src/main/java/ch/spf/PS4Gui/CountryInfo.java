/*
 * Pairs a country's display name with its code. toString returns the name, and the natural
 * ordering sorts CountryInfo objects by that name.
 */
package ch.spf.PS4Gui;

public class CountryInfo implements Comparable<CountryInfo> {
    public static final String VERSION = "@(#) $Revision$";

    private String mCountry;

    private String mCountryCode;

    public CountryInfo(String country, String countryCode) {
        super();
        this.mCountry = country;
        this.mCountryCode = countryCode;
    }

    @Override
    public String toString() {
        return this.mCountry;
    }

    /**
     * Returns the countryCode.
     * 
     * @return String
     */
    public String getCountryCode() {
        return this.mCountryCode;
    }

    /**
     * Compares by the country name.
     * 
     * @param other
     *            CountryInfo
     */
    @Override
    public int compareTo(CountryInfo other) {
        // String.compareTo is case-sensitive and does not use a locale, so the order follows
        // UTF-16 code units.
        return this.toString().compareTo(other.toString());
    }
}
