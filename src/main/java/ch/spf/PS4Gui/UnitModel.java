package ch.spf.PS4Gui;

import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.util.UnitParameters;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Model der Einheiten */
public class UnitModel extends Observable {
	static final String VERSION = "@(#) $Revision$";	
	static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.UnitModel");	

	/**
	 * Unit types are single bits (2 to the power of the index). These two are the defaults chosen
	 * from the locale country when no "Gui.UnitType" setting exists.
	 */
	private static final int UNIT_MODEL_SI_kWh = 2;
  private static final int UNIT_MODEL_US_btu = 4;

  // Liefern Elemente des Arrays mit den Umrechnungsfaktoren ...
  public static final int FACTOR = 0;
  public static final int OFFSET = 1;
  public static final int DISPLAY_UNIT = 2;
  public static final int CURRENCY_CODE = 3;
  
  /**
   * Currency key (SpfNr) used when no currency code starts with the country code, including when
   * the currency query fails.
   */
  private static final int CURRENCY_EUR = 1;
    
  // die einzige Instanz dieser Klasse ...
  private static UnitModel sUniqueInstanceOf_UnitModel = null;

  /**
   * Always a single bit, so bitand with the UnitSystem column in getUnitParameters selects the
   * Unit rows of this system.
   */
  private int mUnitType; // 2^index ... 0-SI_m, 1-SI_kWh, 2-US_ft, 3-US_btu, 4-USPV_btu
  private int mCurrencyType; // DB-Key der Wahrung

  /**
   * Parallel to mCurrencyEntries: position i in both arrays is the i-th row of the Currency query,
   * ordered by SpfNr. Both stay null if that query throws.
   */
  private Integer mCurrencyLookUp[]; // lookup table fuer die Ids der in der DB vorhandenen Wahrungen
  private String mCurrencyEntries[];
  
  /**
   * Keyed by row position like the arrays above, not by SpfNr.
   */
  private HashMap<Integer, String> currencyShortName = new HashMap<Integer, String>();
  
  /**
   * Cache per base unit. Each list holds results for different scale, currency flag, unit type and
   * currency type, and entries are never removed.
   */
  TreeMap<String, List<UnitParameters>> mUnitMapping = null;

  /**
   * Unit type is set before currency. Both setters write back to the user settings and notify
   * observers, but none can be registered before the instance exists.
   */
  private UnitModel() {
    // Ausgabesystem initialisieren ...
  	initUnitSystemType();

    // Waehrungsinitialisierungen ...
  	initCurrencyType();
  	
  	// Cache Datenstruktur
  	mUnitMapping = new TreeMap<String, List<UnitParameters>>(
  	  new Comparator<String>() {
        public int compare(String c1, String c2) {
          return c1.compareTo(c2);
        }
      }
  	);
  }

  /**
   * Built on first call, which reads the user settings and queries the Currency table.
   */
  public static UnitModel getInstance(){
    if( sUniqueInstanceOf_UnitModel == null) {
      sUniqueInstanceOf_UnitModel = new UnitModel();
    }
    return sUniqueInstanceOf_UnitModel;
  }

  /**
   * Diese Methode versucht herauszufinden welches Einheitensystem benutzt werden soll und merkt sich das -> mUnitType
   * wenn der User key in den Benutzereinstellungen vorhanden ist, wird das anstelle des Landes verwendet
   * UNIT_MODEL_US_btu entspricht USA 
   * UNIT_MODEL_SI_kWh entspricht den uebrigen Laendern
   */
  private void initUnitSystemType() {

  	// diese, leicht verschachtelte Zeile bedeutet:
  	// hole mir den Wert für "Gui.UnitType" aus den Benutzereinstellungen
  	// Wenn dort kein explizit Eintrag fuer "Gui.UnitType" vorlag,
    // dann antworte mir mit dem 2. parameter der Methode.

    setUnitType( 
        PS4Gui.getUserSettings().getInteger(
                  "Gui.UnitType",
                  LocaleSubject.getInstance().getLocale().getCountry().equals("US") ?
                  UNIT_MODEL_US_btu : UNIT_MODEL_SI_kWh));
  }

  /**
   * Diese Methode setzt das Waehrungsvertriebsgebiet -> mCurrencyType
   */
  public void initCurrencyType() {
		// -1 means no match yet. Rows arrive by ascending SpfNr, so the lowest SpfNr whose code
		// starts with the country code wins, e.g. country "CH" matches "CHF".
		int currencyCode = -1;
		String customer = LocaleSubject.getInstance().getLocale().getCountry();
		ArrayList<String> currencyNames = new ArrayList<String>();
		ArrayList<Integer> currencyNrs = new ArrayList<Integer>();
		try{
		  int index = 0;
			ResultSet result = HSQLDatabaseConnector.getInstance().executeQuery("SELECT SpfNr,Name,CurrencyCode FROM Currency ORDER BY SpfNr ASC");
			while( result.next() ) {
				String currencyDist = result.getString("CurrencyCode");
				currencyNames.add(Trans.v(result.getString("Name")) + "    [" + Trans.v(currencyDist) + "]");
				currencyNrs.add(Integer.valueOf(result.getInt("SpfNr")));
				// erste Waehrung, deren Code mit dem Laendercode beginnt
				if( currencyCode == -1 && currencyDist.startsWith(customer) )
				  currencyCode = result.getInt("SpfNr");
				currencyShortName.put(index, Trans.v(currencyDist));
				index++;
			}
			mCurrencyEntries = (String[])currencyNames.toArray( new String[currencyNames.size()] );
      mCurrencyLookUp = (Integer[])currencyNrs.toArray( new Integer[currencyNrs.size()] );
		}catch(SQLException e){
		  sLog.severe("#8614: UnitSystem.translateUnitNames(): "+Swinger.getStackTraceString(e)); //$NON-NLS-1$
		}
    // A stored "Gui.CurrencyType" setting overrides the detected currency.
    setCurrencyType( 
        PS4Gui.getUserSettings().getInteger(
                  "Gui.CurrencyType",
                  currencyCode != -1 ? currencyCode : CURRENCY_EUR));
  }
  
  
  /**
   * uParam only serves as comparison template and its results are null. Returns null when nothing
   * cached matches.
   */
  private UnitParameters getCachedUnitParameters( String key, int value, boolean withCurrency, int unitType, int currencyType ) {
    UnitParameters uParam = new UnitParameters( value, withCurrency, unitType, currencyType, null );
    // neuer eintrag?
    if (!mUnitMapping.containsKey(key) )
      return null;
    
    List<UnitParameters> uList = mUnitMapping.get(key);
    for( UnitParameters parameter : uList ) {
      if( parameter.isEqual( uParam ) )
        return parameter;
    }
    return null;
  }
   
  /**
   * Adds the entry only if no equal one is stored under the key. The loop stops at the first
   * match.
   */
  private void addCachedUnitParameters( String key, UnitParameters uParam ) {
    // neuer eintrag?
    if (mUnitMapping.containsKey(key) ) {      
      List<UnitParameters> uList = mUnitMapping.get(key);
      boolean exist = false;
      for( Iterator<UnitParameters> it = uList.iterator(); !exist && it.hasNext(); ) {
        UnitParameters parameter = (UnitParameters)it.next();
        exist |= parameter.isEqual( uParam );
      }
      if( !exist )
        uList.add( uParam );
    } else {
      List<UnitParameters> uList = new ArrayList<UnitParameters>();
      uList.add( uParam );
      mUnitMapping.put(key, uList);
    }
  }

  
  /**
   * diese Methode ermittelt die Umrechnung der uebergebenen Standardeinheit
   * in die Einheiten die vom Modell aus in der GUI anzeigt werden sollen.
   *
   * @param unit  String mit der Standardeinheit
   * @param value  Skala (Zehnerpotenz) des anzuzeigenden Wertes
   * @param withCurrency  ob zusaetzlich in die gewaehlte Waehrung umgerechnet wird
   */
  public List<?> getUnitParameters(String unit, int value, boolean withCurrency) {
    // default, falls Einheit nicht in DB gesetzt ist ...
    float factor = 1;
    float offset = 0;
    String displayUnit = unit;

    // default ...
    String currency = "";
    
    // The current unit and currency type are part of both this lookup template and the entry
    // stored at the end.
    UnitParameters uParam = getCachedUnitParameters( unit, value, withCurrency, mUnitType, mCurrencyType );
    if( uParam != null )
      return uParam.getResults();
    
    // Zugriff auf die DB ...
    HSQLDatabaseConnector dbCon = HSQLDatabaseConnector.getInstance();

		// Gesucht wird die Umrechnung im aktuell gewaehlten Einheitensystem, deren Skala (log10 des Faktors)
		// mindestens dem uebergebenen Wert entspricht. Aufsteigend sortiert wird der erste Eintrag verwendet.
		// Gibt es keinen solchen Eintrag, wird der groesste Eintrag mit kleinerer Skala genommen.
    String unitSql = unit.replace("'", "''");
    try {
      // bitand is non-zero only for rows whose UnitSystem mask contains the current bit. The
      // clause is completed by the Scale comparison each query appends.
      String mWhere = " bitand("+mUnitType+", UnitSystem) AND Scale ";
      // The smallest scale at or above value wins. With value 2 and factors 1, 1000 and 1e6
      // (scales 0, 3, 6), factor 1000 is used.
      ResultSet result = dbCon.executeQuery("SELECT * From (SELECT *,log10(Factor) as Scale FROM Unit) WHERE Unit='"+unitSql+"' AND"+mWhere + ">= " + value+" ORDER BY Scale asc");
      if ( result.next()) {
        factor = result.getFloat("Factor");
        offset = result.getFloat("Offset");
        displayUnit = result.getString("DisplayUnit");
      } else {
        // With no row at or above value, the largest scale below it is taken. With value 7 in the
        // example above, factor 1e6 is used.
        result = dbCon.executeQuery("SELECT * From (SELECT *,log10(Factor) as Scale FROM Unit) WHERE Unit='"+unitSql+"' AND"+mWhere + "< " + value+" ORDER BY Scale desc");
        if( result.next()) {
          factor = result.getFloat("Factor");
          offset = result.getFloat("Offset");
          displayUnit = result.getString("DisplayUnit");
        } else {
          // Einheit nicht gefunden: Standardwerte verwenden ...
          factor = 1;
          offset = 0;
          displayUnit = unit;
          if( sLog.isLoggable(Level.FINEST) )
            sLog.finest("SQL-Statement: SELECT * From (SELECT *,log10(Factor) as Scale FROM Unit) WHERE Unit='"+unitSql+"' AND"+mWhere + ">= " + value+" ORDER BY Scale asc");
          if( sLog.isLoggable(Level.FINEST) )
            sLog.info("Einheit '"+unit+"' wurde nicht gefunden.");
        }
      }
    } catch( Exception e ) {
      // On failure the defaults (factor 1, offset 0, unit unchanged) remain unless a row had
      // already been read.
      sLog.severe("FloatProperty, update(): "+Swinger.getStackTraceString(e)); //$NON-NLS-1$
    }
 
  	String displayUnitClear = displayUnit.replaceAll("°","°");
  	// Every digit 2 to 9 in the unit becomes a superscript, e.g. "m2" becomes "m²". Digits 0 and 1
  	// stay unchanged.
  	displayUnitClear = displayUnitClear.replaceAll("2","²");
    displayUnitClear = displayUnitClear.replaceAll("3","³");
    displayUnitClear = displayUnitClear.replaceAll("4","⁴");
    displayUnitClear = displayUnitClear.replaceAll("5","⁵");
    displayUnitClear = displayUnitClear.replaceAll("6","⁶");
    displayUnitClear = displayUnitClear.replaceAll("7","⁷");
    displayUnitClear = displayUnitClear.replaceAll("8","⁸");
    displayUnitClear = displayUnitClear.replaceAll("9","⁹");

    // Umrechnung in die gewaehlte Waehrung ...
    if (withCurrency) {
      try {
        ResultSet result = dbCon.executeQuery("SELECT * FROM Currency WHERE SpfNr = '"+mCurrencyType+"'"); //$NON-NLS-1$
        if (result.next()) {
          // Divides by the exchange rate, e.g. factor 1 and rate 0.5 give 2. Without a row the
          // factor is kept and the code stays empty. A rate of 0 gives an infinite float, not an
          // exception.
          factor /= result.getFloat("CurrencyRate"); //$NON-NLS-1$
          // This is the raw database code, whereas currencyShortName holds the translated one.
          currency = result.getString("CurrencyCode"); //$NON-NLS-1$
        }
      } catch( SQLException e ) {
        sLog.severe("FloatProperty, update(): "+Swinger.getStackTraceString(e)); //$NON-NLS-1$
      }
    }
    // Werte in einem ArrayList an den Aufrufer zurueckliefern ...
    List<Object> outputParams = new ArrayList<Object>();
    // add(index, ...) on an empty list needs the constants ascending from 0. Any other order
    // throws IndexOutOfBoundsException.
    outputParams.add(FACTOR, Float.valueOf(factor));
    outputParams.add(OFFSET, Float.valueOf(offset));
    outputParams.add(DISPLAY_UNIT, displayUnitClear);
    outputParams.add(CURRENCY_CODE, currency);

    // das Ergebnis speichern:
    addCachedUnitParameters( unit, new UnitParameters(value, withCurrency, mUnitType, mCurrencyType, outputParams ) );
    return outputParams; // Rueckgabe des Result-Objekts an den Aufrufer ...
  }

  // Methoden, um den Einheitenindex zu setzen ...
  public void setUnitIndex(int aUnitIndex) {
    // Index to bit, e.g. index 3 gives unit type 8.
    setUnitType((int) Math.pow(2, aUnitIndex));
  }
    
  // Methoden, um den Einheitentyp (2^index) zu setzen ...
  private void setUnitType(int aUnitType) {
    mUnitType = aUnitType;
    // Persists and notifies on every call, even when the value is unchanged.
    PS4Gui.getUserSettings().setInteger("Gui.UnitType", mUnitType); //$NON-NLS-1$

    // ... und alle Observer informieren, dass Aenderung an den Einheiten durchgefuehrt wurde ...
    setChanged();
    // Observers tell unit changes from currency changes by this string argument.
    notifyObservers("UnitType"); //$NON-NLS-1$
  }

  // Methoden, um den Waehrungsindex zu setzen ...
  public void setCurrencyIndex(int aCurrencyIndex) {
    // The argument is a position in getCurrencyEntries, not an SpfNr. Outside that range this
    // throws ArrayIndexOutOfBoundsException.
    setCurrencyType(mCurrencyLookUp[aCurrencyIndex]);
  }
  
  // Methoden, um den Waehrungstyp (DB-Key) zu setzen ...
  private void setCurrencyType(int aCurrencyType) {
    mCurrencyType = aCurrencyType;
    PS4Gui.getUserSettings().setInteger("Gui.CurrencyType", mCurrencyType); //$NON-NLS-1$

    // ... und alle Observer informieren, dass Aenderung an den Einheiten durchgefuehrt wurde ...
    setChanged();
    notifyObservers("CurrencyIndex"); //$NON-NLS-1$
  }
  
  public int getUnitType() {
    return mUnitType;
  }
  public int getUnitIndex() {
    // Inverse of setUnitIndex, e.g. 8 gives 3. A value that is not a power of two is truncated,
    // e.g. 6 gives 2.
    return (int)(Math.log(mUnitType) / Math.log(2));
  }

  public int getCurrencyType() {
    return mCurrencyType;
  }

  /**
   * The factor getUnitParameters gives the money fields (unit EUR) for the chosen currency: an
   * amount in EUR divided by it is the amount shown, e.g. 100 EUR as 105 CHF; one typed in the
   * chosen currency times it is the amount in EUR.
   */
  public float getCurrencyFactor() {
    return (Float) getUnitParameters("EUR", 0, true).get(FACTOR);
  }
  
  public String getCurrencyShortName() {
    String name = "";
    // Null when the current currency type is not among the database rows, since the index is then
    // -1.
    return currencyShortName.get(getCurrencyIndex());
  }
  
  public int getCurrencyIndex() {
    // The Integer is unboxed, so values are compared, not references. -1 means the current type,
    // e.g. one from user settings, is not in the table.
    for( int index=0;index<mCurrencyLookUp.length;++index ){
      if( mCurrencyLookUp[index] == mCurrencyType )
        return index;
    }
    return -1;
  }

  /**
   * Diese Methode liefert das NumberFormat-Objekt der Standard-Locale
   */
  public java.text.NumberFormat getNumberFormat(){
    return java.text.NumberFormat.getNumberInstance();
  }
  
  /**
   * Diese Methode formatiert den Wert mit hoechstens NUMBER_FRACTION_DIGITS Nachkommastellen
   * @param nmb
   * @param NUMBER_FRACTION_DIGITS
   * @return formatierter Wert
   */
  public String formatValue(float nmb,int NUMBER_FRACTION_DIGITS){
    // A fresh instance per call, so the changed digit count never reaches other callers. With 2
    // digits, 13.655129 formats as 13.66 in an English locale.
    java.text.NumberFormat numberFormat = java.text.NumberFormat.getNumberInstance();
    // bisherige Anzahl Nachkommastellen merken
    int oldMaxDigits = numberFormat.getMaximumFractionDigits();
    // die Anzahl gewuenschte Stellen nach Punkt setzen und formatieren
    numberFormat.setMaximumFractionDigits(NUMBER_FRACTION_DIGITS);
    String newMaxDigits = numberFormat.format(nmb);
    numberFormat.setMaximumFractionDigits(oldMaxDigits);
    
    return newMaxDigits;
  }
  
  /**
   * Diese Methode gibt einen entsprechend der Nachkommastellen gerundeten float zurueck
   * @param v (zb 13.655129)
   * @param nr (zb 3 Nachkommastellen)
   * @return float (zb 13.655)
   */
  public float roundAfterFractionDigits(float v, int nr){
    double a = v;
    // Die Nachkommastellen wirken als ^10 !
    int fakt = (int) java.lang.Math.pow(10,nr);
    double rerg = java.lang.Math.round(a*fakt);
    return (float) (rerg/fakt);
  }
  
  /** 
   * Diese Methode gibt die Einheitensysteme uebersetzt zurueck
   */
  public String[] getTranslatedUnitArray(){
    // Five entries, in the same order as the five indices listed at mUnitType.
    return new String[]{"SI    [m, l, kg, °C, MJ, kW]",
                        "SI    [m, l, kg, °C, kWh, kW]",
                        Trans.v("USA") + "    [ft, gal, pound, °F, MCal, btu/hr]",
                        Trans.v("USA")+ "    [ft, gal, pound, °F, btu, btu/hr]",
                        Trans.v("USA_(PV)") + "    [ft, gal, pound, °F, kWh, kW]"};
  }
  
  /**
   * Diese Methode liefert die Anzeigenamen der in der DB vorhandenen Waehrungen
   * @return Waehrungseintraege
   */
  public String[] getCurrencyEntries() {
    // Returns the array itself, which is null if the currency query failed.
    return mCurrencyEntries;
  }

}
