package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Appearance.Localization;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;

/**
 * This class is the subject which defines the locale of the application by using a singleton. Observers can access to this
 * class to update language etc...
 */

public class LocaleSubject extends Observable
{
	private Locale mLocale;
	private Locale[] mAvailableLocales;
    private Localization mLocalization;
	
	private static LocaleSubject sInstance = null;
	
	
	
	
	/**
	 * Constructor of LocaleSubject is private to prevent the instantiation of the class. The method getInstance() can be used to access
	 * the instance.
	 */
    private LocaleSubject(){}
	
	
	
	
	/**
	 * This method gives the single instance of the class.  The method is used to access to the instance, if no instance was created a new
   * will be produced.
	 * 
	 * @return LocaleSubject The instance of this class.
	 */
    public static LocaleSubject getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new LocaleSubject();
            // Until a locale is set, the JVM default at first access is used.
            sInstance.mLocale = Locale.getDefault();
        }

        return sInstance;
    }


	
	
	/**
	 * This method hooks on the UserSettings to read the last locale used. If the last locale is not available it will be used
	 * a generic locale by OS
	 */
	public void setLocaleFromIniFileOrOS()
	{
	// Zuletzt verwendete Sprache aus den Benutzereinstellungen lesen
    String s = PS4Gui.getUserSettings().getString("Gui.Locale","-");
	
	// No stored locale: use the OS locale if it is available, otherwise English
    if (s.equals("-"))
    {
		// The comparison is on the toString form, e.g. "de_CH". The OS locale is kept only if
		// exactly that form is in the available list.
		for (int i=0; i<getAvailableLocales().length; i++)
	    {
	    	if (getAvailableLocales()[i].toString().equals(Locale.getDefault().toString()))
	        {
	    		s = Locale.getDefault().toString();
	        }
	    }
	    
	    if (s.equals("-"))
	    {
	    	s = Locale.ENGLISH.toString(); 
	    }
	        
	}
    
    // The stored value is parsed by length: "de" gives a language-only locale, and "de_CH" gives
    // language "de" and country "CH", skipping the separator at index 2. Any other length, such as
    // one with a variant, falls back to the JVM default.
    if (s.length() == 2)
    {
        setOnlyLocale(new Locale(s.substring(0,2)));
    }
    else if (s.length() == 5)
    {
        setOnlyLocale(new Locale(s.substring(0,2), s.substring(3,5)));
    }
    else
    {
        setOnlyLocale(Locale.getDefault()); 
    }
	}

	
	
	
	/**
	 * Sets the locale, reloads the resources and changes the ini file for next usage.
	 * 		 
	 * @param pLocale The locale to be set.
	 */
	private void setOnlyLocale(Locale pLocale)
	{
		mLocale = pLocale;
		// The JVM default is changed as well, so default-locale formatting elsewhere (e.g.
		// DateFormat.getDateInstance) follows the selection.
		Locale.setDefault(pLocale);
		Trans.loadResourceBundle();
		// This is stored in toString form so setLocaleFromIniFileOrOS can parse it back on the
		// next start.
		PS4Gui.getUserSettings().setString("Gui.Locale",mLocale.toString());
	}

    
    

    
    /**
	 * Sets the locale, reloads the resources and changes the ini file for next usage. Update Currency Pulldowns. Informs all observers
	 * of this observable instance with the updateObservers() method.
	 * 		 
	 * @param pLocale The locale to be set.
	 */
	public void setLocale(Locale pLocale)
	{
		// Unlike the startup path, this also refreshes currencies and notifies observers.
		setOnlyLocale(pLocale);
		UnitModel.getInstance().initCurrencyType();
		updateObservers();
	}


	
	
	/**
	 * Marks this subject as changed and informs all observers of this observable instance.
	 */
	public void updateObservers()
	{
        // Observable.notifyObservers does nothing unless the changed flag is set first. It clears
        // the flag again afterwards.
        setChanged();
		notifyObservers();
	}
    
    
    
    
	/**
	 * Returns the currently used locale.
	 * 		 
	 * @return Locale The currently used locale.
	 */
	public Locale getLocale()
	{
		return mLocale;
	}


	
	
	/**
	 * Returns the translated value from the locale.
	 * 		 
	 * @param pLocale The locale instance to be translated.
	 * @return The translated value from the locale.
	 */
	public String getTranslatedLocaleName(Locale pLocale)
	{
		String lang = pLocale.getDisplayLanguage(pLocale);
		// The country is shown only when present, e.g. "Deutsch/CH" for de_CH.
		if(pLocale.getCountry()!="") lang = lang + "/"+ pLocale.getCountry();
        Date date = new Date();
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(pLocale);
        // Sample values show the locale's own separators. A locale with '.' grouping and ','
        // decimal shows "[1.234,5  " followed by the current date and time in short format.
        String s = lang + 
				       "   [1" + dfs.getGroupingSeparator() + "234" + dfs.getDecimalSeparator() + "5  " +
		               DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT, pLocale).format(date) + "]";
		return s;
	}

	
	
    
    /**
	 * Returns all available locales of this application.
	 * 		 
	 * @return The available locales of this application.
	 */
    public Locale[] getAvailableLocales()
	{
		// The list is cached per appearance: the appearance made anew after the licence check
		// (PS4Gui.resumeStartUp) brings the languages of the licensed level. Order follows the
		// language list first, then the JDK locale order within each language.
		if (mAvailableLocales == null || (AppearanceFactory.getInstance().isAppearanceCharactersticAvailable()
				&& mLocalization != AppearanceFactory.getInstance().getAppearanceCharacteristic().getLocalization()))
		{
            ArrayList<Locale> alLocale = new ArrayList<Locale>();
		    Locale[] tempLocale = Locale.getAvailableLocales();
            if(AppearanceFactory.getInstance().isAppearanceCharactersticAvailable())
            {
            mLocalization =  AppearanceFactory.getInstance().getAppearanceCharacteristic().getLocalization();
            }
            else
            {
                mLocalization =  new Localization();
            }
            
            String[]  possibleLanguages = mLocalization.getLanguge();
            
            for(int x=0;x<possibleLanguages.length;x++)
            {
                for(int y=0;y<tempLocale.length;y++)
                {

                    if(tempLocale[y].getLanguage().equals(possibleLanguages[x]))
                    {
                      // With a region list present, a language-only locale (country "") passes
                      // only if "" is in that list.
                      if(isCountryVisible(tempLocale[y]))
                       alLocale.add(tempLocale[y]);
                    }

                }
            }

            mAvailableLocales = new Locale[alLocale.size()];
            mAvailableLocales = alLocale.toArray(mAvailableLocales);
			
		}
		
		return mAvailableLocales;
	}
	
    private boolean isCountryVisible(Locale pLocale)
    {
       // This relies on mLocalization, which is set in getAvailableLocales, so it is only valid
       // when called from there.
       String[] availableCountry = mLocalization.getAvailableRegion();

       boolean isVisible;

       if(availableCountry == null)
       {
           isVisible = true;
       }
       else
       {
           isVisible = searchRegion(pLocale, availableCountry);
       }

        return isVisible;
    }

    private boolean searchRegion(Locale pLocale, String[] pAvailableCountry)
    {
        boolean result = false;
        int index = 0;
        
        while(index<pAvailableCountry.length)
        {
            // This is an exact, case-sensitive match on the country code.
            if(pLocale.getCountry().equals(pAvailableCountry[index]))
            {
                result = true;
                break;
            }
          index++;
        }

      return result;
    }
}
