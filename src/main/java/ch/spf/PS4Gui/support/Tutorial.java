package ch.spf.PS4Gui.support;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.UserException.GuiUserException;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Provides the tutorial.
 */
public class Tutorial
{
	
  private static Logger sLog = Logger.getLogger ("ch.spf.PS4Gui.support.Tutorial");
	
  /**
   * Created lazily in getInstance(); synchronized so only one instance is created.
   */
  private static Tutorial sUniqueInstance;
	
  private Language mLanguage = sDEFAULT_LANGUAGE;
	
  /**
   * Stays null until changeLocale() runs, so changeLocale() must precede showTutorial().
   */
  private File mTutorialFile;
	
  //-----------------------------------------------------------

  /**
   * Private constructor of the singleton.
   */
  private Tutorial ()
  {
  }//Tutorial()
	
  //-----------------------------------------------------------
	
	
  /**
   * Evaluate the unique instance.
   * 
   * @return	The unique instance.
   */
  public static synchronized Tutorial getInstance ()
  {
    if (sUniqueInstance == null)
    {
			sUniqueInstance = new Tutorial ();
		}
    return (sUniqueInstance);
  }//getInstance()

  //-----------------------------------------------------------

  /**
   * Change the locale, i.e. to select the proper tutorial file for another language.
   * 
   * @param aNewLocale	New locale.
   * @return true if the tutorial file for the desired language is available
	 */
	public boolean changeLocale (Locale aNewLocale)
	{
		boolean retVal = true;
		try
		{
		  // ZH is not in this enum, so a Chinese locale takes the catch branch.
		  mLanguage = Language.valueOf (aNewLocale.getLanguage ().toUpperCase ());
		}
		catch (Exception exc)
		{
		  // Unlike Help, mLanguage is not reset here. An unmatched locale keeps the previously
		  // selected language, initially EN.
		  sLog.info ("No tutorial support for the desired language, switch to default language");
		  retVal = false;
		}
		String filename = PS4Gui.getPathInstall () + "tutorial" + File.separatorChar + "Tutorial_";
		mTutorialFile = new File (filename + mLanguage.name() + ".pdf");
		
		// If the file is missing, the default-language file is used. Its existence is not checked.
		if (!mTutorialFile.exists ())
		{
		  mLanguage = sDEFAULT_LANGUAGE;
		  mTutorialFile = new File (filename + mLanguage.name() + ".pdf");
		  retVal = false;
		  sLog.severe ("No tutorial file for the desired language, switch to default language");
		}
		
		return retVal;
	}//changeLocale()

	//-----------------------------------------------------------
	
	/**
	 * Displays the tutorial in a language-dependent way, starting at the first page.
	 */
	public void showTutorial ()
	{
	  try
	  {
	    // The tutorial always opens at page 1 at 75% zoom.
	    Swinger.openPDF  (mTutorialFile, 1, sZOOM, true);
		} 
	  catch (IOException exc)
	  {
	    Swinger.showErrorMessage (null, 
	                                new GuiUserException (16), 
	                                "#2251");
	  }
	}//showTutorial()

	//-----------------------------------------------------------
	
	
  /**
   * Languages of the tutorial
   */
  public enum Language
  {
    DE, EN, FR, IT, ES
  }
  
  /**
   * Is used, if no translated tutorial is available.
   */
  private static final Language sDEFAULT_LANGUAGE = Language.EN;
  
  /**
   * Zoom factor for tutorial file. Percentage of whole page shall be seen.
   */
  private static final int sZOOM = 75;
}
