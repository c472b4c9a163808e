/*
 * Produces two kinds of XML export: the controller settings of one variant, and favorite catalog
 * data. getFileSuggestion derives a default output path, either next to the project file or in the
 * project folder taken from user settings. export writes the variant's controller tree, which a
 * SimulationSystem builds on a connection prepared for XML export. exportFavorites assembles the
 * path of a fixed input file in the data folder and passes it to the private export. That method
 * calls the native interface and maps its error codes to a PersistanceUserException.
 */
package ch.spf.PS4Project.exchange;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Interface.Interface.PolysunConnection;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.SimulationSystem;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;
import ch.spf.PS4Interface.PolysunInterface;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.Variant;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.logging.Logger;

public class XmlExporter
{
  private static Logger sLog = Logger.getLogger(XmlExporter.class.getName());

  private static String XML_EXTENSION = "xml";

  /**
   * Builds "<base>_Controllers_<variant>.xml". The base is the project file path without its
   * ".pse" suffix, or the translated project description in the configured project folder when the
   * project has no file. Example: /data/Demo.pse with template basis name "A:B" gives
   * /data/Demo_Controllers_AB.xml.
   */
  public static File getFileSuggestion(Variant pVariant)
  {
    File lPseFile = pVariant.getProject().getProjectInfo().getProjectFile();

    String lFilename = "";
    if (lPseFile != null)
    {
      lFilename = lPseFile.getAbsolutePath().substring(0, lPseFile.getAbsolutePath().lastIndexOf(".pse"));
    } else {
      String lDescription = Trans.v(pVariant.getProject().getString("Description"));
      lFilename = 
        PS4Gui.getUserSettings().getPath("Path.Project", "examples/") + File.separator + lDescription;
    }

    String lNeutralVariantName = "";
    if (pVariant.getTemplateBasisName() != null) {
      lNeutralVariantName = pVariant.getTemplateBasisName().replace(":", "");
    } else {
      String lVariantName = pVariant.toString();
      if (lVariantName != null) lNeutralVariantName = lVariantName;
    }

    lFilename = lFilename + "_Controllers_" + lNeutralVariantName + "." + XML_EXTENSION;

    return new File(lFilename);
  }

  /**
   * I/O failures and interface failures are both logged and reported as PersistanceUserException
   * code 9.
   */
  public void export(File pFile, Variant pVariant)
    throws PersistanceUserException
  {
    try
    {
      PolysunConnection lConn = PolysunConnection.getEmptyInstance();
      lConn.initForXmlExport(pVariant.getProject());
      SimulationSystem lSimSystem = new SimulationSystem(lConn);
      lSimSystem.setVariant(pVariant);

      // The canonical path resolves relative segments before the file is written.
      XmlUtil.writeXml(lSimSystem.getExportXmlTree(), pFile.getCanonicalPath());
    }
    catch (IOException e) {
      sLog.severe("Failed to create controller settings export file: " + Swinger.getStackTraceString(e));
      throw new PersistanceUserException(9);
    } catch (PsiException e) {
      sLog.severe("Failed to create controller settings export file: " + Swinger.getStackTraceString(e));
      throw new PersistanceUserException(9);
    }
  }

  /**
   * Appends ".xml" unless the path already ends with it, in any case. Return codes -3, -300, -400
   * and -500 are treated as failure, raising PersistanceUserException 28. Any other value counts
   * as success.
   */
  private static void export(String pInputFileName, File pOutputFile)
    throws PersistanceUserException
  {
    PolysunInterface lPsiLib = new PolysunInterface(true);
    int lRet = 0;
    String filePath = "";
    try {
      filePath = pOutputFile.getCanonicalPath();
    } catch (IOException e) {
      sLog.severe("Failed to export favorite-xml-file: " + Swinger.getStackTraceString(e));
      throw new PersistanceUserException(28, pOutputFile.getPath());
    }

    if (!filePath.toLowerCase().endsWith(".xml")) {
      filePath = filePath + ".xml";
    }
    lRet = lPsiLib.exportCatalogData(pInputFileName, filePath);
    if ((lRet == -3) || (lRet == -300) || (lRet == -400) || (lRet == -500)) {
      sLog.severe("Failed to export favorite-xml-file!");
      throw new PersistanceUserException(28, filePath);
    }
  }

  public static void exportFavorites(File pOutputFile)
    throws PersistanceUserException
  {
    // Builds <data folder>/favoriteExporter/exportFavoriteCatalogDataInput.xml, where the data
    // folder defaults to "./" when the setting is missing.
    String lFileSeparator = System.getProperty("file.separator");

    String lInputFileName = "";
    try {
      String dataFolder = PS4Gui.sSystemSettings.getPath("Path.Data.Folder", "./");
      lInputFileName = dataFolder + lFileSeparator + "favoriteExporter" + lFileSeparator + "exportFavoriteCatalogDataInput.xml";
      // URL-decoding turns escapes such as %20 in the configured path into the characters they
      // stand for.
      lInputFileName = URLDecoder.decode(lInputFileName, "UTF-8");
    } catch (UnsupportedEncodingException e1) {
      sLog.severe("Failed to export favorite-xml-file: " + Swinger.getStackTraceString(e1));
      throw new PersistanceUserException(28, pOutputFile.getPath());
    }

    export(lInputFileName, pOutputFile);
  }
}
