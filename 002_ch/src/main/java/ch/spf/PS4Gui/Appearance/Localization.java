/*
 * Holds the offered language codes and an optional region list. Regions stay null until they are
 * set, and both setters replace their array by reference without copying it.
 */
package ch.spf.PS4Gui.Appearance;

/**
 * Idiomas e regiões disponíveis
 * 
 */
public class Localization {

	private String[] mLanguage = new String[]{ "de", "en", "fr", "it", "es", "pt", "cs", "zh", "el", "ro", "sv", "pl"}; 	// idiomas disponíveis
	private String[] mRegion = null;								// regiões disponíveis
	
	public String[] getAvailableRegion() {
		return mRegion;
	}
	
	public String[] getLanguge() {
		return mLanguage;
	}
	
	public void setAvailableRegion(String[] region) {
		this.mRegion = region;
	}
	
	public void setLanguage(String[] language) {
		this.mLanguage = language;
	}
	
}
