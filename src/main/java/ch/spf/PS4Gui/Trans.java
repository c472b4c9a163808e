package ch.spf.PS4Gui;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class for translation of strings or string arrays.<br><br>
 * 
 * This class is not meant to be instantiated.
 */
public class Trans
{
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Trans");
	private static ResourceBundle sTranslations;
	private static boolean sDisableTranslations = false;
	private static boolean sTranslationSuccess = false;
	
	
	//private-----------------------------------------------------------------
	private Trans(){}
	
	//public------------------------------------------------------------------
	/**
	 * Disables translations
	 */
	public static void disableTranslations()
	{
		sDisableTranslations = true;
	}
	
	/**
	 * Enables translations
	 */
	public static void enableTranslations()
	{
		sDisableTranslations = false;
	}
	
	/**
	 * Checks if last translate has had success
	 * @return true if last translate has had success
	 */
	public static boolean getTranslationSuccess()
	{
		return sTranslationSuccess;
	}
	
	/**
	 * Loads the language dependent resources bundle
	 */
	public static void loadResourceBundle()
	{
		Trans.sTranslations = ResourceBundle.getBundle("Translations", Locale.getDefault());
	}
	
	/**
	 * Translates a String to the current user language
	 * 
	 * @param key String
	 * @return translated String
	 */
	public static String v(String key)
	{
		//log if translation is not possible

		String retString = key;
		
		// Reset on every call, so getTranslationSuccess reflects only the most recent v call. It
		// stays true while translations are disabled.
		sTranslationSuccess = true;
		if(!sDisableTranslations)
		{
			try
			{
				// Any exception here falls back to returning the key itself. This includes a
				// missing key, a null key, or no bundle loaded yet.
				retString = sTranslations.getString(key);
			}
			catch(Exception e)
			{
				sTranslationSuccess = false;

				//translation not possible thrown exception is ignored in this case
				if(key != null && !key.equals("") && !key.equals(" "))
				{
					// The message is emitted at INFO, but only when FINEST is loggable.
					if(sLog.isLoggable(Level.FINEST))
						sLog.info(("Key '" + key + "' could not be translated") +
								(e.getStackTrace().length > 4 ? " :" + e.getStackTrace()[4].toString() : null));
				} 
			}
		}
		
		return retString;
	}
	
	/**
	 * Translates a String to the current user language, the same as {@link #v(String)}.
	 * 
	 * @param key String
	 * @return translated String
	 */
	public static String translate(String key)
	{
		return v(key);
	}
	
	/**
	 * Translates a String[] to the current user language
	 * 
	 * @param key String[]
	 * @return translated String[]
	 */
	public static String[] v(String[] key)
	{
		// Each element is translated separately, so getTranslationSuccess afterwards reflects only
		// the last element.
		String[] retString = new String[key.length];
		
		for(int i = 0; i < key.length; i++)
			retString[i] = v(key[i]);
		
		return retString;
	}
	
	/**
	 * Disables this logger
	 */
	public static void disableLogger()
	{
		sLog.setLevel(Level.OFF);
	}
}
