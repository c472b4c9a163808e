package ch.spf.PS4Gui.support;

import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.UserException.GuiUserException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

/**
 * Provides the user manual information.
 */
public class Help
{
	
  private static Logger sLog = Logger.getLogger ("ch.spf.PS4Gui.support.Help");
	
  /**
   * Created lazily in getInstance(); synchronized so only one instance is created.
   */
  private static Help sUniqueInstance;
	
  private Language mLanguage = sDEFAULT_LANGUAGE;
	
  /**
   * Set by changeLocale(), which showHelp() calls first.
   */
  private File mHelpFile;
	
  //-----------------------------------------------------------

  /**
   * Private constructor of the singleton.
   */
  private Help ()
  {
  }//Help()
	
  //-----------------------------------------------------------
	
	
  /**
   * Evaluate the unique instance.
   * 
   * @return	The unique instance.
   */
  public static synchronized Help getInstance ()
  {
    if (sUniqueInstance == null)
    {
			sUniqueInstance = new Help ();
		}
    return (sUniqueInstance);
  }//getInstance()

  //-----------------------------------------------------------

  /**
   * Change the locale, i.e. to select the proper help file for another language.
   * 
   * @param aNewLocale	New locale.
   * @return true if the help file for the desired language is available
	 */
	public boolean changeLocale (Locale aNewLocale)
	{
		boolean retVal = true;
		try
		{
		  // The locale language is upper-cased and matched to an enum name, e.g. "de" to DE. An
		  // unmatched code such as "pt" throws and falls to the default. A null locale is caught
		  // the same way.
		  mLanguage = Language.valueOf (aNewLocale.getLanguage ().toUpperCase ());
		}
		catch (Exception exc)
		{
		  sLog.info ("No help support for the desired language, switch to default language");
		  mLanguage = sDEFAULT_LANGUAGE;
		  retVal = false;
		}
		// Builds names like <install>help/Help_DE.pdf.
		String filename = PS4Gui.getPathInstall () + "help" + File.separator + "Help_";
		mHelpFile = new File (filename + mLanguage.name() + ".pdf");
		
		// If the file is missing, the default-language file is used. Its existence is not checked.
		if (!mHelpFile.exists ())
		{
		  mLanguage = sDEFAULT_LANGUAGE;
		  mHelpFile = new File (filename + mLanguage.name() + ".pdf");
		  retVal = false;
		  sLog.severe ("No help file for the desired language, switch to default language");
		}
		
		return retVal;
	}//changeLocale()

	//-----------------------------------------------------------
	
	/**
	 * Displays the help page to the passed chapter in a language-dependent way.
	 * 
	 * @param aChapter	Chapter to show.
	 */
	public void showHelp (Chapter aChapter)
	{
	  try
	  {
	    // as the Tutorial menu item does: the file of the current language
	    changeLocale (LocaleSubject.getInstance ().getLocale ());
	    int page;
		  // If the table has no entry for this chapter, page 1 is shown and the problem is logged.
		  if ((sPAGES.length >= mLanguage.ordinal ()) && (sPAGES[mLanguage.ordinal()].length > aChapter.ordinal()))
		  {
		    // Example: EN with Project gives sPAGES[1][3] = 5, while DE gives page 6.
		    page = sPAGES[mLanguage.ordinal()][aChapter.ordinal()];
		  }
		  else
		  {
		    sLog.severe ("The array to map language and chapter to page has wrong size. Language=" + mLanguage + ", Chapter=" + aChapter);
		    page = 1;
		  }
		  Swinger.openPDF  (mHelpFile, page, sZOOM, true);
		} 
	  catch (IOException exc)
	  {
	    Swinger.showErrorMessage (null, 
	                                new GuiUserException (16), 
	                                "#2250");
	  }
	}//showHelp()

	//-----------------------------------------------------------
	
	/**
	 * Specifies which chapter of the online help may be shown when clicking a 
	 * help button or pressing F1.
	 * 
	 * @param aButton	Button for that the help chapter is specified.
	 * @param aChapter			Chapter to be activated for this button.
	 */
	public static void attachHelp (JButton aButton, final Chapter aChapter)
	{
	  aButton.addActionListener (new ActionListener ()
	  {
	    public void actionPerformed (ActionEvent anAE)
	    {
	      Help.getInstance ().showHelp (aChapter);
	    }
	  }
    );
	  // F1 fires whenever the window holding the button has focus, not only the button itself.
	  aButton.getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW).put (KeyStroke.getKeyStroke ("F1"), "showHelp");
	  aButton.getActionMap ().put ("showHelp", new AbstractAction  ("showHelp")
	  {
	    public void actionPerformed (ActionEvent anAE)
	    {
	      Help.getInstance ().showHelp (aChapter);
	    }
	  }
	  );
	}//attachHelp()

	//-----------------------------------------------------------
	
	/**
	 * Specifies which chapter of the online help may be shown when clicking on 
	 * a label or pressing F1.
	 * 
	 * @param aLabel		Label for that the help chapter is specified.
	 * @param aChapter	Chapter to be activated for this label.
	 */
	public static void attachHelp (JLabel aLabel, final Chapter aChapter)
	{
	  // Reacts on press, so the help opens before the mouse is released.
	  aLabel.addMouseListener (new MouseAdapter ()
	  {
	    public void mousePressed (MouseEvent anME)
	    {
	      Help.getInstance ().showHelp (aChapter);
	    }
	  }
	  );
	  aLabel.getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW).put (KeyStroke.getKeyStroke ("F1"), "showHelp");
	  aLabel.getActionMap ().put ("showHelp", new AbstractAction  ("showHelp")
	  {
	    public void actionPerformed (ActionEvent anAE)
	    {
	      Help.getInstance ().showHelp (aChapter);
	    }
	  }
	  );
	}//attachHelp()
	
	//-----------------------------------------------------------

  /**
   * Chapters of the user manual
   */
  public enum Chapter
  {
    /**
     * Column index into sPAGES. Adding or reordering chapters requires updating every sPAGES row,
     * currently 22 entries each.
     */
    Start, 
    Index, 
    FirstSteps, 
    Project, 
    Variant, 
    Results, 
    ResultsSummary, 
    ResultsEconomy, 
    ResultsLoop, 
    ResultsComponents, 
    ResultsTable, 
    ResultsGraphic, 
    ResultsFluid, 
    ResultsReport, 
    Catalogs, 
    Extra, 
    Support, 
    Mainframe,
    Elements,
    Designer,
    Print,
    Updater
  }
  
  /**
   * Languages of the user manual
   */
  public enum Language
  {
    /**
     * Row index into sPAGES and the suffix of the help file name. Names must match upper-cased
     * locale language codes.
     */
    DE, EN, FR, IT, ES, ZH
  }
  
  /**
   * References for each chapter to each page.
   * Rows follow the order of Language, columns the order of Chapter.
   */ 
  private static final int[][] sPAGES =
  {
    //page where chapter starts
    { 1,   2,   4,   6,   8,   10,  10,  11,  11,  11,  11,  11,  12,  12,  13,  15,  16,  20,  20,  22,  24,  25}, //DE
    { 1,   2,   4,   5,   8,   10,  10,  10,  11,  11,  11,  11,  12,  12,  13,  14,  16,  20,  20,  22,  24,  25}, //EN
    { 1,   2,   4,   6,   8,   10,  10,  11,  11,  11,  11,  11,  12,  12,  13,  15,  16,  20,  20,  22,  24,  25}, //FR
    { 1,   2,   4,   6,   8,   10,  10,  11,  11,  11,  11,  11,  12,  12,  13,  15,  16,  20,  20,  22,  24,  25}, //IT
    { 1,   2,   4,   6,   8,   10,  10,  11,  11,  11,  11,  11,  12,  12,  13,  15,  16,  20,  20,  22,  24,  25}, //ES
    { 1,   2,   4,   5,   8,   10,  10,  10,  11,  11,  11,  11,  12,  12,  13,  14,  16,  20,  20,  22,  24,  25}  //ZH
  };

  
  /**
   * Is used, if no translated user manual is available.
   */
  private static final Language sDEFAULT_LANGUAGE = Language.EN;
  
  /**
   * Zoom factor for help file. Percentage of whole page shall be seen.
   */
  private static final int sZOOM = 75;
}
