/*
 * Keeps the application-wide unit system and currency, and looks up display conversion data in the
 * HSQL Unit and Currency tables. For a quantity name and a scale it returns a display factor,
 * offset, unit text and currency code, and caches each answer. getInstance creates the single
 * object, whose constructor sets the unit system and currency from the stored settings or locale
 * defaults. getUnitParameters then reads mUnitType and mCurrencyType on each call and includes
 * both in its cache key, so after setUnitIndex or setCurrencyIndex later lookups add new cache
 * entries instead of reusing old ones. Every change is written to the user settings and broadcast
 * to observers with the text "UnitType" or "CurrencyIndex".
 */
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

/**
 * Verwaltet die unterschiedlichen Einheitensysteme und deren Umrechungsfaktoren
 *
 * The UnitModel class handles all methods and variables needed for the unit
 * conversion and the database search and display.
 */
public class UnitModel extends Observable {
    static         final String VERSION          = "@(#) $Revision$";
    static         Logger       sLog             = Logger.getLogger(UnitModel.class.getName());
    /**
     * Unit system types are single bits, so the SQL bitand against a row's UnitSystem mask selects
     * the rows of one system. The values 2 and 4 are bits 1 and 2.
     */
    private static final int    UNIT_MODEL_SI_kWh = 2;
    private static final int    UNIT_MODEL_US_btu = 4;
    /**
     * These are the positions of the four values in the list built by getUnitParameters. The list
     * is filled in exactly this order, so the constants must stay 0 to 3.
     */
    public static  final int    FACTOR          = 0;
    public static  final int    OFFSET          = 1;
    public static  final int    DISPLAY_UNIT    = 2;
    public static  final int    CURRENCY_CODE   = 3;
    /**
     * SpfNr of the fallback currency, used when no currency code starts with the locale's country
     * code.
     */
    private static final int    CURRENCY_EUR    = 1;

    private static UnitModel sUniqueInstanceOf_UnitModel = null;
    private        int         mUnitType;
    private        int         mCurrencyType;
    /**
     * Holds the SpfNr of each currency in query order. Position i here, in mCurrencyEntries and in
     * currencyShortName all refer to the same Currency row.
     */
    private        Integer[]      mCurrencyLookUp;
    private        String[]    mCurrencyEntries;
    private HashMap<Integer,String> currencyShortName = new HashMap<Integer, String>();
    /**
     * Cache keyed by quantity name and compared without regard to case, using the comparator set
     * in the constructor. For example, "kW" and "KW" share one list of parameter sets.
     */
    TreeMap<String, List<UnitParameters>> mUnitMapping = null;
    /**
     * Instantiation is controlled by a 'getInstance()' method. Default
     * constructor is marked as private to ensure that no instance can be
     * created by calling 'new UnitModel()'.
     */
    private UnitModel() {
        // Both init methods call setters that notify observers. None can be registered yet because
        // the object is still being constructed.
        initUnitSystemType();
        initCurrencyType();
        mUnitMapping = new TreeMap<String, List<UnitParameters>>(new Comparator<String>() {
            @Override
            public int compare(String key_1, String key_2) {
                return (key_1.compareToIgnoreCase(key_2));
            }
        });
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static UnitModel getInstance() {
        if (sUniqueInstanceOf_UnitModel == null)
            sUniqueInstanceOf_UnitModel = new UnitModel();
        return sUniqueInstanceOf_UnitModel;
    }


    /**
     * initialize unit system
     */
    private void initUnitSystemType() {
        // A stored Gui.UnitType value wins. Without it, a US locale defaults to 4 and all other
        // locales to 2. setUnitType then writes the chosen value back to the settings.
        setUnitType(PS4Gui.getUserSettings().getInteger("Gui.UnitType", LocaleSubject.getInstance().getLocale().getCountry().equals("US") ? UNIT_MODEL_US_btu : UNIT_MODEL_SI_kWh));
    }

    /**
     * initialize currency: reads the available currencies from the database
     */
    public void initCurrencyType() {

        /* Get country information from Locale */
        final String CURRENCY_COUNTRY        = LocaleSubject.getInstance().getLocale().getCountry();
        // The value -1 marks that no currency matching the locale has been seen yet.
        int          currencyType            = -1;
        ArrayList    currencyNameListHelper  = new ArrayList();
        ArrayList    currencyIntListHelper   = new ArrayList();
        int          currencyShortNameHelper = 0;

        try {
            // Ordering by SpfNr keeps list positions stable for a given table content.
            ResultSet rs = HSQLDatabaseConnector.getInstance().executeQuery("SELECT SpfNr,Name,CurrencyCode FROM Currency ORDER BY SpfNr ASC");
            while (rs.next()) {
                String res = rs.getString("CurrencyCode");
                // Each entry's text is the translated name followed by the translated code in
                // brackets.
                currencyNameListHelper.add(Trans.v(rs.getString("Name")) + "    [" + Trans.v(res) + "]");
                currencyIntListHelper.add(rs.getInt("SpfNr"));
                // Only the first matching row in SpfNr order is kept. For example, with country CH
                // and codes EUR, CHF, CHE in that order, the SpfNr of CHF is chosen.
                if(currencyType == -1)
                {
                /* Check if the currency code starts with the country code of the locale;
                 * if it does, its SpfNr will be used as default currency
                 */
                    if (res.startsWith(CURRENCY_COUNTRY)) {
                        currencyType = rs.getInt("SpfNr");
                    }
                }
                // Keyed by row position, not SpfNr, which is why getCurrencyShortName looks the
                // name up through getCurrencyIndex.
                currencyShortName.put(currencyShortNameHelper, Trans.v(res));
                currencyShortNameHelper++;

            }
            // Both arrays are assigned only after the whole result set has been read. On an
            // SQLException they keep whatever values they had before.
            mCurrencyEntries = (String[]) currencyNameListHelper.toArray(new String[currencyNameListHelper.size()]);
            mCurrencyLookUp = (Integer[]) currencyIntListHelper.toArray(new Integer[currencyIntListHelper.size()]);
        } catch (SQLException e) {
            sLog.severe("#8614: UnitSystem.translateUnitNames(): " + Swinger.getStackTraceString(e));
        }

        // A stored Gui.CurrencyType overrides the locale match, which in turn overrides SpfNr 1.
        setCurrencyType(PS4Gui.getUserSettings().getInteger("Gui.CurrencyType",currencyType != -1 ? currencyType : CURRENCY_EUR));
    }

    /**
     * Builds a probe from the four keys with no results and compares it through
     * UnitParameters.isEqual with each entry stored under the name. Returns the matching stored
     * entry, or null when there is none.
     */
    private UnitParameters getCachedUnitParameters(String aValueName, int aValue, boolean aWithCurrency, int aUnitType, int aCurrencyType) {
        UnitParameters elem = new UnitParameters(aValue, aWithCurrency, aUnitType, aCurrencyType, null);
        boolean        found = false;
        if (mUnitMapping.containsKey(aValueName)) {
            for (UnitParameters up : mUnitMapping.get(aValueName)) {
                if (up.isEqual(elem)) {
                    elem = up;
                    found = true;
                    break;
                }
            }
        }
        return found ? elem : null;
    }

    /**
     * Appends the parameter set unless an isEqual entry is already listed for the name, creating
     * the list on first use. Entries are never removed.
     */
    private void addCachedUnitParameters(String aValueName, UnitParameters aUnitParam) {
        boolean found = false;
        if (mUnitMapping.containsKey(aValueName)) {
            List<UnitParameters> l = mUnitMapping.get(aValueName);
            for (Iterator<UnitParameters> piter = l.iterator(); !found && piter.hasNext(); ) {
                found = piter.next().isEqual(aUnitParam);
            }
            if (!found)
                l.add(aUnitParam);
        } else {
            List<UnitParameters> l = new ArrayList<UnitParameters>();
            l.add(aUnitParam);
            mUnitMapping.put(aValueName, l);
        }
    }

    /**
     * searches for the required units with given set of parameters
     *
     * @param aValue scale (power of ten) the unit factor is matched against
     */
    public List getUnitParameters(String aValueName, int aValue, boolean aWithCurrency) {
        // On a cache hit, the list stored with the entry is returned directly.
        UnitParameters cachedUp = getCachedUnitParameters(aValueName, aValue, aWithCurrency, mUnitType, mCurrencyType);
        if (cachedUp != null) {
            return cachedUp.getResults();
        }


        // Identity defaults: factor 1, offset 0 and the quantity name as unit text. These are kept
        // when both queries find nothing or throw.
        float  display_f      = 1f;
        float  display_o      = 0f;
        String display_u      = aValueName;
        String currency_short = "";


        HSQLDatabaseConnector con = HSQLDatabaseConnector.getInstance();
        try {
            // Scale is log10(Factor), so a factor of 1000 has scale 3. Single quotes in the name
            // are doubled before it is inserted into the query, and bitand restricts rows to the
            // current unit system bit.
            String query = "SELECT * From (SELECT *,log10(Factor) as Scale FROM Unit) WHERE Unit='" + aValueName.replace("'", "''") + "' AND bitand(" + mUnitType + ", UnitSystem) AND Scale ";

            ResultSet rs;
            // First tries the smallest scale at or above aValue. For example, with scales 0, 3 and
            // 6 and aValue 2, scale 3 is picked.
            rs = con.executeQuery(query + " >= " + aValue + " ORDER BY Scale" + " asc");

            if (rs.next()) {
                display_f = rs.getFloat("Factor");
                display_o = rs.getFloat("Offset");
                display_u =rs.getString("DisplayUnit");
            } else {
                // Otherwise falls back to the largest scale below aValue. For example, with scales
                // 0 and 3 and aValue 5, scale 3 is picked.
                rs = con.executeQuery(query + " < " + aValue + " ORDER BY Scale" + " desc");
                if (rs.next()) {
                    display_f =rs.getFloat("Factor");
                    display_o = rs.getFloat("Offset");
                    display_u =rs.getString("DisplayUnit");
                } else {
                    display_f = 1f;
                    display_o = 0f;
                    display_u =aValueName;
                    if (sLog.isLoggable(Level.FINEST)) {
                        sLog.finest("SQL-Statement: " + query + " >= " + aValue + " ORDER BY Scale" + " asc");
                    }
                    if (sLog.isLoggable(Level.FINEST)) {
                        sLog.info("Einheit '" + aValueName + "' wurde nicht gefunden.");
                    }
                }
            }
        } catch (Exception ex) {
            sLog.severe("FloatProperty, update(): " + Swinger.getStackTraceString(ex));
        }
        // Every digit from 2 to 9 in the unit text becomes its superscript, so m2 becomes m² and
        // m3/h becomes m³/h.
        display_u =  display_u.replaceAll("\u00B0","\u00B0").replaceAll("2","\u00B2").replaceAll("3", "\u00B3").replaceAll("4", "\u2074").replaceAll("5", "\u2075").replaceAll("6","\u2076").replaceAll("7","\u2077").replaceAll("8", "\u2078").replaceAll("9", "\u2079");
        if (aWithCurrency) {
            try {
                String q = "SELECT * FROM Currency WHERE SpfNr = '" + mCurrencyType + "'";
                ResultSet rs = con.executeQuery(q);
                if (rs.next()) {
                    // The factor is divided by the currency rate, so factor 1 and rate 0.5 give 2.
                    // If no currency row matches, the factor is unchanged and the code stays
                    // empty.
                    display_f = display_f / rs.getFloat("CurrencyRate");
                    currency_short = rs.getString("CurrencyCode");

                }
            } catch (SQLException ex) {
                sLog.severe("FloatProperty, update(): " + Swinger.getStackTraceString(ex));
            }
        }

        ArrayList result = new ArrayList();

        result.add(FACTOR, display_f);
        result.add(OFFSET, display_o);
        result.add(DISPLAY_UNIT, display_u);
        result.add(CURRENCY_CODE, currency_short);

        // Cached under the unit type and currency in effect at this call. A later switch of either
        // leaves this entry in place and adds a new one.
        addCachedUnitParameters(aValueName, new UnitParameters(aValue, aWithCurrency, mUnitType, mCurrencyType, result));

        // return Values
        return result;
    }
    /**
     * sets the unit system and notifies its observers
     */
    public void setUnitIndex(int aUnitType) {
        // Index i maps to type 2 to the power i, so 1 gives 2 and 2 gives 4; getUnitIndex reverses
        // this.
        setUnitType((int) Math.pow(2, aUnitType));
    }

    private void setUnitType(int aUnitType) {
        mUnitType = aUnitType;
        // The value is written to the settings before observers are notified.
        PS4Gui.getUserSettings().setInteger("Gui.UnitType", mUnitType);
        // Without setChanged, notifyObservers would not call any observer.
        setChanged();
        notifyObservers("UnitType");
    }

    /** sets the currency type and notifies its observers */
    public void setCurrencyIndex(int aCurrencyType) {
        // Translates a list position into the SpfNr stored there. For example, with SpfNr list 1,
        // 3, 5, index 1 gives 3. A position outside the array throws.
        setCurrencyType(mCurrencyLookUp[aCurrencyType]);
    }

    /** sets the currency type and notifies its observers */
    private void setCurrencyType(int aCurrencyType) {
        mCurrencyType = aCurrencyType;
        PS4Gui.getUserSettings().setInteger("Gui.CurrencyType", mCurrencyType);
        setChanged();
        notifyObservers("CurrencyIndex");
    }

    /** returns current unit system */
    public int getUnitType() {
        return mUnitType;
    }


    /**
     * returns the index of the current unit system, i.e. the position of its
     * bit in the unit type
     */
    public int getUnitIndex() {
        // Base-2 logarithm of the type, truncated by the cast; a type of 4 gives 2.
        return (int) (Math.log(mUnitType) / Math.log(2));
    }

    /** returns the current selected currency system */
    public int getCurrencyType() {
        return mCurrencyType;
    }

    public String getCurrencyShortName()
    {
        String shortName = "";
        // Returns null when the current currency is not in the list, because index -1 has no
        // entry.
        shortName = currencyShortName.get(getCurrencyIndex());
        return shortName;
    }


    /**
     * returns the position of the current currency in the currency list
     *
     * @return list index of the current currency, or -1 if not found
     */
    public int getCurrencyIndex() {
        for (int i = 0; i < mCurrencyLookUp.length; i++) {
            // The Integer element is unboxed for this comparison, so values are compared, not
            // references.
            if (mCurrencyLookUp[i] == mCurrencyType)
                return i;
        }
        return -1;
    }


    /** returns the default NumberFormat object */
    public NumberFormat getNumberFormat() {
        return NumberFormat.getNumberInstance();
    }

    /**
     * formats given value to a readable string with a certain number of
     * fraction digits
     *
     * @param aValue          represents the actual unit value
     * @param aFractionDigits defines the number of digits after the comma
     * @return converts number to text
     */
    public String formatValue(float aValue, int aFractionDigits) {
        // Uses a fresh formatter for the default locale on each call. For example, 3.14159 with 2
        // digits gives 3.14, written with the locale's decimal separator.
        NumberFormat f                    = NumberFormat.getNumberInstance();
        int          origFractionDigits  = f.getMaximumFractionDigits();
        f.setMaximumFractionDigits(aFractionDigits);
        String       value                = f.format(aValue);
        f.setMaximumFractionDigits(origFractionDigits);

        return value;
    }

    /**
     * rounds given value after a vertain number of digits behind the comma
     *
     * @param value              unit value
     * @param countFractionDigit number of digits behind the comma
     * @return number, rounded after digits behind comma
     */
    public float roundAfterFractionDigits(float value, int countFractionDigit) {
        Double d = new Double(value);
        // The multiplier is 10 to the power of the digit count, as an int. For example, 3.14159
        // with 2 digits gives 314.159, which Math.round turns into 314, and dividing by 100 gives
        // 3.14.
        int    i = new Double(Math.pow(10, countFractionDigit)).intValue();
        return new Double((double) Math.round(d * i) / i).floatValue();
    }

    /**
     * translated string array with all defined unit types
     *
     * @return unit array with strings
     */
    public String[] getTranslatedUnitArray() {
        // Entry i stands for unit type 2 to the power i when that position is passed to
        // setUnitIndex, so entry 1 is type 2.
        return new String[]
                { "SI    [m, l, kg, \u00B0C, MJ, kW]"
                , "SI    [m, l, kg, \u00B0C, kWh, kW]"
                , Trans.v("USA") + "    [ft, gal, pound, \u00B0F, MCal, btu/hr]"
                , Trans.v("USA") + "    [ft, gal, pound, \u00B0F, btu, btu/hr]"
                , Trans.v("USA_(PV)") + "    [ft, gal, pound, \u00B0F, kWh, kW]"
                };

    }

    /**
     * get information about all currency systems
     *
     * @return list with available currency systems
     */
    public String[] getCurrencyEntries() {
        // Returns the internal array itself, as built by initCurrencyType. It is null if the
        // currency query has never completed.
        return mCurrencyEntries;
    }
}
