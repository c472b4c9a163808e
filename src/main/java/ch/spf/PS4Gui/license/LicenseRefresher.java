/*
 * Downloads current license files from the web shop service and stores them as .plic files in the
 * license directory. Each request sends the current locale language, the license or user id, an
 * email and a host id string built from the first entry of LicenseCheck's host id list. When a
 * response carries no license error, its message is written to a new timestamped file, and the
 * older files for the same id are deleted.
 */
package ch.spf.PS4Gui.license;

import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.util.Pair;
import ch.spf.util.net.webshop.WebShopServices;
import ch.spf.util.net.webshop.responses.LicenseResponse;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

//##############################################################################
public class LicenseRefresher
//##############################################################################
{

  public static final String VERSION = "@(#) $Revision$";
  private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.LicenseRefresher");

  // ---------------------------------------
  /** fetches the current license for the given user id from the server and stores it */
  // ---------------------------------------
  public void refresh(String pEmail) {
    try {
      String vLicenseKey = null;
      // The email sent to the server is the first ;-separated field of the web shop's answer for
      // this id.
      String vUserEmail = WebShopServices.getInstance().getUserEmail(pEmail).split(";")[0];
      String vCurLanguage = LocaleSubject.getInstance().getLocale().getLanguage();
      //always ask server for current userLicense
      LicenseResponse resp = WebShopServices.getInstance().getLicense(vCurLanguage, pEmail, vUserEmail,
          LicenseCheck.generateHostIdString((int[]) LicenseCheck.getHostIdList().get(0)), PS4Gui.getPathLicense(), false);
      // On a license error only a log entry is written, and the files already on disk are kept.
      if (!resp.getHasLicenceError()) {
        writeLicenseFiles(resp.getResponseMessage(), new File(PS4Gui.getPathLicense()),pEmail);
      }
      else {
        sLog.severe("No valid response from server for new license at user-id "+pEmail+" : ");
      }
    }
    catch (Exception pE) {
      sLog.severe("License for user-id "+pEmail+" failed: "+Swinger.getStackTraceString(pE));
    }
  }
  
  /**
   * refreshes all provided user licences in the list
   * 
   * @param pEmailList
   * @throws Exception
   */
  public void refreshAllInList(ArrayList<Pair<String, String>> pEmailList) throws Exception {
    String vCurLanguage = LocaleSubject.getInstance().getLocale().getLanguage();
    // Each pair is a license id and an email address. Entries with a license error are skipped
    // without logging, while an exception stops the remaining entries and passes out to the
    // caller.
    for(Pair<String, String> pair: pEmailList) {
      LicenseResponse resp = WebShopServices.getInstance().getLicense(vCurLanguage, pair.first(), pair.second(),
          LicenseCheck.generateHostIdString((int[]) LicenseCheck.getHostIdList().get(0)), PS4Gui.getPathLicense(), false);
      if (!resp.getHasLicenceError()) {
        System.err.println("Fetching license file for license ID \""+pair.first()+"\" using email address \""+pair.second()+"\"");
        writeLicenseFiles(resp.getResponseMessage(), new File(PS4Gui.getPathLicense()),pair.first());  
      }
    }
    
  }

  // ---------------------------------------
  /**
   * write downloaded .plic-File
   * 
   * @throws Exception
   */
  // ---------------------------------------
  private void writeLicenseFiles(String pResponseMessage, File pLicPathFile, String pUserId) throws Exception {
    // The file name joins the id and the current milliseconds, so each download gets a new name
    // and never overwrites an older file.
    File f = new File(pLicPathFile + File.separator + "polysun_" + pUserId + "_" + System.currentTimeMillis() + ".plic");
    if( f.getParentFile().canWrite() ) {
      FileWriter vFw = new FileWriter(f);
      // Old files are deleted before the new content is written. With a null message the new file
      // is left empty and the old files are kept.
      if( pResponseMessage != null ) {
        deleteOldLicFile(pUserId, f.getName());
        vFw.write(pResponseMessage);
      }
      vFw.close();
    } else {
      sLog.severe("_CustomUpdater.writeLicenseFile(): Could not write to directory " + f.getParentFile().toString());
    }
  }

  // ---------------------------------------
  /**
   * deletes the other .plic files of this userId
   * 
   * @param pUserId
   * @param pNewFilePath name of the newly written file, which is kept
   */
  // ---------------------------------------
  private void deleteOldLicFile(String pUserId, String pNewFilePath) {
    List<File> vLicFiles = Swinger.readFolder(LicenseCheck.getLicenseDirPath(), ".plic");
    for(File file: vLicFiles) {
      // A file is deleted when its name contains polysun_ or polysun4_ followed by the id, unless
      // it is the file just created.
      if(!pNewFilePath.equalsIgnoreCase(file.getName())  &&  (file.getName().contains("polysun4_"+pUserId) || file.getName().contains("polysun_"+pUserId)) ) {
        file.delete();
      }
    }
  }

}
