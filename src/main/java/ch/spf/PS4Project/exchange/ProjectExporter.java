/*
 * Writes a project to a zip archive with the entries "general", "catalog", profile files,
 * "project" and "image", in that order. exportProject opens the stream and calls one helper per
 * part. Each helper logs and rethrows its own failure, so exportProject can close the stream and
 * report a single PersistanceUserException with code 9. The catalog text built from the project
 * and its variants is also scanned for profile file names, and those files are copied in from the
 * profile folder. writeCatalogSQL is a separate public entry that walks database rows rather than
 * the project object.
 */
package ch.spf.PS4Project.exchange;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.VersionNumber;
import ch.spf.database.HSQLDatabaseConnector;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ProjectExporter
{
	static final String VERSION = "@(#) $Revision: 17167 $";
  private static Logger sLog = Logger.getLogger("ch.spf.PS4Project.ProjectExporter");
  private Project mProject = null;

  public ProjectExporter(Project pProject) {
    mProject = pProject;
  }

  /**
   * The order of the helper calls fixes the order of entries in the archive; the stream is closed
   * on success, and on any exception before it is rethrown as a user exception.
   */
  public void exportProject(File pFile) throws PersistanceUserException
  {
    ZipOutputStream lOutZos = null;
    try {
      lOutZos = new ZipOutputStream(new FileOutputStream(pFile));

      exportGeneralInfos(lOutZos);

      exportUserCatalogEntries(lOutZos);

      exportProjectInfo(lOutZos);

      exportProjectImage(lOutZos);

      lOutZos.close();
    } catch (Exception e) {
      if (lOutZos != null) {
        try {
          lOutZos.close();
        } catch (IOException e1) {
          sLog.warning("Could not close ZipOutputStream!");
        }
      }
      sLog.severe("Fehler beim Export File erstellen:" + Swinger.getStackTraceString(e));

      throw new PersistanceUserException(9);
    }
  }

  /**
   * Collects the user catalog entries of the project and then of each variant into one buffer; the
   * "catalog" entry is written only when that text is not empty, while the profile scan runs
   * either way.
   */
  private void exportUserCatalogEntries(ZipOutputStream pOutZos) throws Exception
  {
    try {
      StringBuffer lSbCatalog = new StringBuffer();
      this.mProject.exportUserCatalogEntries(lSbCatalog);

      for (Variant lVariant : this.mProject.getVariantList()) {
        lVariant.exportUserCatalogEntries(lSbCatalog);
      }

      if (!lSbCatalog.toString().isEmpty()) {
        pOutZos.putNextEntry(new ZipEntry("catalog"));
        // getBytes uses the platform default charset, so the entry's encoding follows the machine
        // running the export.
        pOutZos.write(lSbCatalog.toString().getBytes());
        pOutZos.closeEntry();
      }

      List<String> lProfileFileList = getProfileFiles(lSbCatalog.toString());
      for (String profileName : lProfileFileList)
        exportProfileFile(pOutZos, profileName);
    }
    catch (Exception e)
    {
      sLog.severe("Fehler beim Export File erstellen (catalog): " + Swinger.getStackTraceString(e));
      throw e;
    }
  }

  /**
   * Returns each distinct quoted file name that follows PROFILEFILENAME;" on a line accepted by
   * shouldExport, in first-seen order. Example: in Profile;PROFILEFILENAME;"a.csv";x the marker
   * sits at 8, so the name starts at 8 + 17 = 25 (17 being the marker's length) and ends at the
   * next quote, giving a.csv.
   */
  private List<String> getProfileFiles(String pCatalogEntries) {
    List lProfileFileList = new ArrayList();
    String[] lCatalogEntries = pCatalogEntries.split("\n");
    for (int i = 0; i < lCatalogEntries.length; i++) {
      if (shouldExport(lCatalogEntries, i)) {
        if (lCatalogEntries[i].indexOf("PROFILEFILENAME;\"") > 0) {
          int lStartPos = lCatalogEntries[i].indexOf("PROFILEFILENAME;\"") + 17;
          int lEndPos = lCatalogEntries[i].indexOf("\"", lStartPos);
          // Skips the line when no closing quote follows or the name would start past the end of
          // the line.
          if ((lStartPos < 0) || (lStartPos >= lCatalogEntries[i].length()) || 
            (lEndPos <= 0) || (lEndPos >= lCatalogEntries[i].length())) {
            continue;
          }
          String lProfileFileName = lCatalogEntries[i].substring(lStartPos, lEndPos);
          // Deduplicates, so a profile referenced by several entries is copied into the archive
          // once.
          if (!lProfileFileList.contains(lProfileFileName)) {
            lProfileFileList.add(lProfileFileName);
          }
        }
      }
    }
    return lProfileFileList;
  }

  /**
   * Only lines starting with Profile, GeneralSorptionCoolingMachine or WWHeatPump are searched for
   * profile file names.
   */
  private boolean shouldExport(String[] pCatalogEntries, int pCounter) {
    return (pCatalogEntries[pCounter].startsWith("Profile")) || 
      (pCatalogEntries[pCounter].startsWith("GeneralSorptionCoolingMachine")) || 
      (pCatalogEntries[pCounter].startsWith("WWHeatPump"));
  }

  /**
   * Copies the named file from the profile folder into an entry of the same name in 1024-byte
   * chunks; a file that does not exist adds no entry.
   */
  private void exportProfileFile(ZipOutputStream pOutZos, String pProfileFile) throws IOException {
    try {
      String lPath = PS4Gui.getProfilePath() + pProfileFile;
      if ((lPath != null) && (new File(lPath).exists())) {
        pOutZos.putNextEntry(new ZipEntry(pProfileFile));

        FileInputStream lIn = new FileInputStream(lPath);
        byte[] lBuffer = new byte[1024];
        int lRead = 0;
        while ((lRead = lIn.read(lBuffer)) > 0) {
          pOutZos.write(lBuffer, 0, lRead);
        }
        lIn.close();
      }
      pOutZos.closeEntry();
    }
    catch (IOException e) {
      sLog.severe("Error when exporting a profile file (csv): " + Swinger.getStackTraceString(e));
      throw e;
    }
  }

  /**
   * Reads the row with the given id and, when its SPFNR column is 0, calls itself for each Long
   * column other than id. The target table is the column name with digits removed, except for a
   * few mapped names: "Coil2" leads to CoilHeatExchanger and "insulation" to Material, while
   * "Pump3" leads to a table named "Pump". A non-zero SPFNR stops the walk for that row.
   */
  public void writeCatalogSQL(long idInBase, String pTable, ZipOutputStream pOutZos) throws Exception {
    String SQLString = "SELECT * FROM " + pTable + " WHERE Id=" + idInBase;
    ResultSet rs = HSQLDatabaseConnector.getInstance().executeQuery(SQLString);
    // Moves to the first row; the query selects by id, so at most one row is expected.
    rs.first();

    if (rs.getInt("SPFNR") == 0) {
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
        if ((rs.getObject(i) instanceof Long)) {
          if (!rs.getMetaData().getColumnName(i).equalsIgnoreCase("id"))
          {
            if (rs.getMetaData().getColumnName(i).equalsIgnoreCase("insulation"))
              writeCatalogSQL(rs.getLong(i), "Material", pOutZos);
            else if (rs.getMetaData().getColumnName(i).replaceAll("\\d", "").equalsIgnoreCase("coil"))
              writeCatalogSQL(rs.getLong(i), "CoilHeatExchanger", pOutZos);
            else if (rs.getMetaData().getColumnName(i).replaceAll("\\d", "").equalsIgnoreCase("heater"))
              writeCatalogSQL(rs.getLong(i), "InternalHeater", pOutZos);
            else if (rs.getMetaData().getColumnName(i).replaceAll("\\d", "").equalsIgnoreCase("level"))
              writeCatalogSQL(rs.getLong(i), "PumpLevel", pOutZos);
            else if (rs.getMetaData().getColumnName(i).replaceAll("\\d", "").equalsIgnoreCase("testfluid"))
              writeCatalogSQL(rs.getLong(i), "Fluid", pOutZos);
            else {
              writeCatalogSQL(rs.getLong(i), rs.getMetaData().getColumnName(i).replaceAll("\\d", ""), pOutZos);
            }
          }
        }
      }
      if (sLog.isLoggable(Level.FINEST))
        sLog.finest("Param for generateSQL: " + pTable + " / " + idInBase);
    }
  }

  /**
   * Writes the current version number, the three preview strings and the serialized project object
   * into the "project" entry, in this order.
   */
  private void exportProjectInfo(ZipOutputStream pOutZos) throws Exception
  {
    try {
      pOutZos.putNextEntry(new ZipEntry("project"));

      BufferedOutputStream lBos = new BufferedOutputStream(pOutZos);
      ObjectOutputStream lOos = new ObjectOutputStream(lBos);
      String[] lPreview = this.mProject.createProjectPreview();
      lOos.writeLong(VersionNumber.getCurrentVersionNumber());
      lOos.writeObject(lPreview[0]);
      lOos.writeObject(lPreview[1]);
      lOos.writeObject(lPreview[2]);
      lOos.writeObject(this.mProject);
      // The object stream is flushed rather than closed, since closing it would also close the zip
      // stream that later entries still need.
      lOos.flush();
      pOutZos.closeEntry();
    } catch (Exception e) {
      sLog.severe("Fehler beim Export File erstellen (project): " + Swinger.getStackTraceString(e));
      throw e;
    }
  }

  /**
   * Copies the project picture into the "image" entry when its path is set and the file exists.
   */
  private void exportProjectImage(ZipOutputStream pOutZos) throws Exception {
    try {
      String lImagePath = this.mProject.getProjectInfo().getProjectPicturePath();
      if ((lImagePath != null) && (new File(lImagePath).exists())) {
        pOutZos.putNextEntry(new ZipEntry("image"));
        FileInputStream lIn = new FileInputStream(lImagePath);

        byte[] lBuffer = new byte[1024];
        int lRead = 0;
        while ((lRead = lIn.read(lBuffer)) > 0) {
          pOutZos.write(lBuffer, 0, lRead);
        }
        lIn.close();
      }
      pOutZos.closeEntry();
    } catch (Exception e) {
      sLog.severe("Fehler beim Export File erstellen (image): " + Swinger.getStackTraceString(e));
      throw e;
    }
  }

  private void exportGeneralInfos(ZipOutputStream pOutZos) throws Exception {
    // Style 3 is DateFormat.SHORT for both date and time, formatted with German conventions.
    DateFormat lDf = DateFormat.getDateTimeInstance(3, 3, Locale.GERMANY);
    try {
      // Writes a plain-text header holding the version number, the export time and the three
      // project preview strings, each on its own line.
      String[] lPreview = this.mProject.createProjectPreview();
      pOutZos.putNextEntry(new ZipEntry("general"));
      pOutZos.write((VersionNumber.getCurrentVersionNumber() + "\n").getBytes());
      pOutZos.write((lDf.format(new Date()) + '\n').getBytes());

      pOutZos.write((lPreview[0] + '\n').getBytes());
      pOutZos.write((lPreview[1] + '\n').getBytes());
      pOutZos.write((lPreview[2] + '\n').getBytes());
      pOutZos.closeEntry();
    } catch (Exception e) {
      sLog.severe("Fehler beim Export File erstellen (general): " + Swinger.getStackTraceString(e));
      throw e;
    }
  }
}
