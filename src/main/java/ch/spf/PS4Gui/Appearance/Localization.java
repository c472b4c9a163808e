/*
 * Holds the language codes and optional region codes the GUI may offer. The constructor picks a
 * default language list from the user's level and mode, and the setters let an appearance
 * characteristic replace either list.
 */
package ch.spf.PS4Gui.Appearance;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.license.Level;

import org.apache.commons.lang.ArrayUtils;

/**
 * All available/desired language and region is defined here
 */
public class Localization
{

	private String mLanguage[];
	private String mRegion[];

	public Localization()
	{
		mLanguage = new String[] { "de", "en", "fr", "it", "es", "pt", "cs", "zh", "el", "ro", "sv", "pl" };
		// ArrayUtils.addAll returns a new array, with the four extra codes appended after the
		// twelve defaults.
		if (PS4Gui.getUserLevel() == Level.DEVELOPER
				|| PS4Gui.isPolysunInsideMode())
		{
			mLanguage = (String[]) ArrayUtils.addAll(mLanguage,
					new String[] { "hu", "da", "sl", "hr", });
		}
		
		// Regions stay null until setAvailableRegion is called, so callers must handle null.
		mRegion = null;
	}	

	public String[] getAvailableRegion()
	{
		return mRegion;
	}

	public String[] getLanguge()
	{
		return mLanguage;
	}

	public void setAvailableRegion(String[] mRegion)
	{
		// The array reference is stored as given and the getters return it directly, so later
		// changes to it by either side are shared.
		this.mRegion = mRegion;
	}

	public void setLanguage(String[] mLanguage)
	{
		this.mLanguage = mLanguage;
	}
}
