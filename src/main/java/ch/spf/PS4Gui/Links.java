package ch.spf.PS4Gui;

/**
 * Diese Klasse erstellt den abschluss einer Url je nach Lizenz UID und Section des Hilfesystems.
 */
public class Links {

	
	/**
	 * Link wird erstellt fuer Lizensinfo/Info
	 */
	public static final int sLICENSE_INFO = 0;
	
	/**
	 * Link wird erstellt fuer Bestellauftrag
	 */
	public static final int sORDER = 1;
	
	/**
	 * Link wird erstellt für Update History
	 */
	public static final int HISTORY = 2;
	
	/**
	 * Link wird erstellt fuer FAQ Website
	 */
	public static final int FAQ = 3;
	
	/**
	 * Link wird erstellt fuer PartnerList Website
	 */
	public static final int PARTNER = 4;
	
	/**
	 * Link wird erstellt fuer Info Website
	 */
	public static final int INFO = 5;
	
	/**
	 * Link wird erstellt fuer die Produkt-Homepage
	 */
	public static final int POLYSUN = 6;
	
	/**
	 * Link wird erstellt fuer die Homepage des Instituts
	 */
	public static final int SPF = 7;
	
	
	
	
	
	
	/**
	 * Gibt die Url je nach Lizenz der letzten Sitzung, Sprachauswahl und Section im Hilfesystem.
	 * @param aUrlCase Art des Links (eine der Konstanten dieser Klasse)
	 * @param aUid Lizenz UID
	 * @param aSection Hilfesystem Section
	 * @return die erstellte URL, oder ein leerer String bei unbekannter Art
	 */
	public static String getLink(int aUrlCase, String aUid, String aSection) {
		
		// An aUrlCase that matches no case below leaves this empty string as the result.
		String result = "";
		
	// Sprache
		// Initialisierung an Englisch
		String clang = "1";
		
		// Only German maps to "0". Every other language, including ones with no code of their own,
		// gets the English value "1".
		if (LocaleSubject.getInstance().getLocale().getLanguage().equalsIgnoreCase("de")) {
			clang = "0";    // Deutsch
		}
	
		String clangStr = "&clang="+clang;
	
		switch (aUrlCase) {
			case sLICENSE_INFO :
				// The license link never takes the language parameter. uid and sec are added only
				// when aUid is non-null, and aSection is added as given.
				result = "http://www.vendor.example/index.php?id=ps_licinf";
				if (aUid != null) {
					result = result+"&uid="+aUid;
					result = result+"&sec="+aSection;
				}
				break;
			case sORDER :
				result = "http://www.vendor.example/index.php?id=ps_order"+clangStr;
				break;
			case HISTORY :
				result = "http://www.vendor.example/index.php?id=ps_history"+clangStr;
				break;
			case FAQ :
				result = "http://www.vendor.example/index.php?id=ps_faq"+clangStr;
				break;
			case PARTNER :
				result = "http://www.vendor.example/index.php?id=ps_partner"+clangStr;
				break;
			case INFO :
				result = "http://www.vendor.example/index.php?id=ps_info"+clangStr;
				break;
			case POLYSUN :
				// Both homepage links are returned without a language parameter.
				result = "http://www.vendor.example";
				break;
			case SPF :
				result = "http://www.institute.example";
				break;
		}
		
		return result;
	}
	
	
	
	
	
	
	
}
