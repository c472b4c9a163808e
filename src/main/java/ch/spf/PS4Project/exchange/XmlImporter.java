/*
 * Imports favorite catalog data from an XML file through the native interface, accepting only
 * paths that end in ".xml" in any case. A wrong extension and a failed canonical path both lead to
 * PersistanceUserException code 33. The return codes -3, -300, -400 and -500 lead to the same
 * exception, and any other return value counts as success.
 */
package ch.spf.PS4Project.exchange;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.PolysunInterface;
import ch.spf.PS4Project.UserException.PersistanceUserException;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

public class XmlImporter
{
  private static Logger sLog = Logger.getLogger(XmlImporter.class.getName());

  public static void importing(File pFile)
    throws PersistanceUserException, PsiException
  {
    PolysunInterface lPsiLib = new PolysunInterface(true);
    String lInputFileName = "";
    int lRet = 0;
    try {
      String tempFileName = pFile.getCanonicalPath();
      if (tempFileName.toLowerCase().endsWith(".xml"))
      {
        lInputFileName = tempFileName;
      }
      else {
        // Throwing here reuses the catch block below, so a wrong extension is logged and reported
        // like an unresolvable path.
        throw new IOException();
      }
    } catch (IOException e) {
      sLog.severe("Failed to import favorite-xml-file: " + Swinger.getStackTraceString(e));
      throw new PersistanceUserException(33, pFile.getPath());
    }

    lRet = lPsiLib.importFavoriteCatalogData(lInputFileName);

    if ((lRet == -3) || (lRet == -300) || (lRet == -400) || (lRet == -500)) {
      sLog.severe("Failed to import favorite-xml-file!");
      throw new PersistanceUserException(33, pFile.getPath());
    }

    return;
  }
}
