/*
 * Loads the images for a report: the variant picture, the location map, the horizon chart and the
 * company logo. Which source is used depends on three static file names that callers set
 * beforehand and that resetAllReportImages clears to "". The constructor loads everything at once,
 * so the static names must be set before an instance is created. Temporary image files go to the
 * reports directories and are marked for deletion when the JVM exits.
 */
package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Gui.HorizonEditor.HorizonChartModel;
import ch.spf.PS4Gui.HorizonEditor.HorizonChartPanel;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Report.ReportImagesContainer;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.WorkingGui.LocationMap;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.ProjectElement.Horizon;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.util.ComponentImageSaver;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarFile;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Component images which are passed to the report generation. Custom (Polysun) version for psi project Template.
 *
 */
public class PsiReportImagesContainer extends ReportImagesContainer {

  /**
   * Uses the parent class name, so these messages go to the same logger as ReportImagesContainer.
   */
  private static Logger sLog = Logger.getLogger(ReportImagesContainer.class.getName());

  private Template mTemplate;

  public PsiReportImagesContainer(Variant iVariant, Template iTemplate) {
    super(iVariant);
    // The template is stored before loadImages runs, so it is already set for any loader called
    // from there.
    mTemplate = iTemplate;
    loadImages();
  }

  @Override
  protected void loadImages() {
    // The loaders run in this fixed order: variant, map, horizon, company logo.
    loadVariantImage();
    loadMapImage();
    loadHorizonImage();
    loadCompanyLogoImage();
  }

  /**
   * Company logo.
   *
   */
  @Override
  protected void loadCompanyLogoImage() {
    // The logo always ends up as companyLogoImage.png in the reports directory, whichever source
    // is used.
    File CompanyLogoImageFile = new File(getPathReports() + "companyLogoImage.png");

    String CompanyLogoFile = getCompanyLogoFile();

      // A null or empty name skips the source lookup and loads whatever companyLogoImage.png is
      // already in the reports directory.
      if (CompanyLogoFile != null && !CompanyLogoFile.equalsIgnoreCase("")) {

        // JAR
        try {
          File CompanyLogoFileJar = new File(PS4Gui.getPathInstall() + "pictures" + File.separatorChar + "Logos.jar");
          File xFile;
          // When the logo jar exists, the named entry is extracted into the reports directory.
          // Otherwise the file is taken from the install's Logos folder.
          if (CompanyLogoFileJar.exists()) {
            JarFile jarFile = new JarFile(CompanyLogoFileJar);
            ZipEntry jarFileEntry = jarFile.getEntry(CompanyLogoFile);
            // A missing entry is turned into an IOException, so it ends in the catch below and
            // mCompanyLogoImage keeps its previous value.
            if (jarFileEntry == null) {
              jarFile.close();
              throw new IOException("Logo entry not found in Logos.jar: " + CompanyLogoFile);
            }
            {
              // Extrahieren und die Datei abspeichern
              xFile = new File(getPathReports(), jarFileEntry.getName());

              InputStream in = new BufferedInputStream(jarFile.getInputStream(jarFileEntry));
              OutputStream out = new BufferedOutputStream(new FileOutputStream(xFile));

              byte[] buffer = new byte[2048];
              // Copies in 2048-byte blocks until read returns 0 or less.
              while (true) {
                int nBytes = in.read(buffer);
                if (nBytes <= 0) {
                  break;
                }
                out.write(buffer, 0, nBytes);
              }
              out.flush();
              out.close();
              in.close();
            }
          } else {
            xFile = new File(PS4Gui.getPathInstall() + "Pictures" + File.separatorChar + "Logos"
                    + File.separatorChar, CompanyLogoFile);
          }

          // save as temp png file
          Swinger.saveImageAsPng(CompanyLogoImageFile, new ImageIcon(xFile.getCanonicalPath()));
          mCompanyLogoImage = new ImageIcon(CompanyLogoImageFile.getCanonicalPath());

          // Only the extracted copy is scheduled for deletion. The installed logo file is never
          // deleted.
          if (CompanyLogoFileJar.exists() && xFile.exists()) {
            xFile.deleteOnExit();
          }

          CompanyLogoImageFile.deleteOnExit();

        } catch (IOException e) {
          e.printStackTrace();
        }

      } else {
        try {
          mCompanyLogoImage = new ImageIcon(CompanyLogoImageFile.getCanonicalPath());
          CompanyLogoImageFile.deleteOnExit();
        } catch (IOException e) {
          e.printStackTrace();
        }

      }
  }

  /**
   * Map image.
   *
   */
  @Override
  protected void loadMapImage() {
    // Nothing happens unless the project location was chosen from the map. In that case mMapImage
    // keeps its previous value.
    if ((getVariant() != null)
            && (getVariant().getProject().getLocation().getExteriorEnvironment().getLocationType() == ExteriorEnvironment.LocationType.FromMap)) {

      String MapImageFile = getMapImageFile();

      // A named file is read from the current reports directory and scheduled for deletion even
      // when it does not exist.
      if (MapImageFile != null && !MapImageFile.equalsIgnoreCase("")) {

        // read map image from file
        File fileMapImage = new File(PS4Gui.getPathReportsCurrent() + File.separatorChar + MapImageFile);
        if (fileMapImage.exists()) {
          mMapImage = new ImageIcon(fileMapImage.getAbsolutePath());
        }
        fileMapImage.deleteOnExit();
      } else {
        // generates a new map image from scratch
        Location location = PolysunConnection.getInstance().getPsiProject().getProject().getLocation();
        LocationMap mapPanel = new LocationMap(location.getFloatBaseUnit("LatitudeMap"),
                location.getFloatBaseUnit("LongitudeMap"), location.getFloatBaseUnit("AltitudeMap"),
                location.getFloatBaseUnit("TimezoneMap"));
        // Zoom is fixed at 1 and the controls are hidden, and the panel is validated before the
        // snapshot so that the saved image shows only the map.
        mapPanel.createOverlayPainter();
        mapPanel.setZoom(1);
        mapPanel.setZoomSliderVisible(false);
        mapPanel.setZoomButtonsVisible(false);
        mapPanel.validate();
        File mapImageFile = new File(getPathReports() + "mapImage.png");
        ComponentImageSaver.saveImage(mapPanel.getMainMap(), 1000L, mapImageFile);

        mMapImage = new ImageIcon(mapImageFile.getAbsolutePath());
        mapImageFile.deleteOnExit();

      }
    }
  }

  /**
   * Take a snapshot of variant picture.
   *
   */
  @Override
  protected Image snapVariantImage() {
    // A named file that is missing or unreadable gives null. The template preview is used only
    // when no name is set.
    String VariantImageFile = getVariantImageFile();

    if (VariantImageFile != null && !VariantImageFile.equalsIgnoreCase("")) {
      File fileVariantImage = new File(PS4Gui.getPathReportsCurrent() + File.separatorChar + VariantImageFile);
      if (fileVariantImage.exists()) {
        try {
          return ImageIO.read(fileVariantImage);
        } catch (IOException e) {
          sLog.warning("Reading variant image failed.");
          e.printStackTrace();
        }
      }
      return null;
    } else {
      File previewFile = mTemplate.getPreviewFile();
      if (previewFile.exists()) {
        try {
          return ImageIO.read(previewFile);
        } catch (IOException e) {
          sLog.warning("Reading template preview failed.");
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  /**
   * Take a snapshot of <code>HorizonChartPanel </code>.
   *
   */
  @Override
  protected Image snapHorizonImage() {
    // Build errors are shown to the user with code ##1120, but the chart is still drawn from the
    // horizon as it stands.
    Horizon horizon = getVariant().getProject().getLocation().getHorizon();
    try {
      horizon.build();
    } catch (CatalogUserException e) {
      Swinger.showErrorMessage(null, e, "##1120");
    } catch (ValidationUserException e) {
      Swinger.showErrorMessage(null, e, "##1120");
    }
    HorizonChartPanel horizonChart = new HorizonChartPanel(new HorizonChartModel(horizon));
    try {
      // Failure to fetch the external horizon is only logged, so the image is still returned.
      horizonChart.getFromMeteoNorm();
    } catch (Exception ce) {
      sLog.warning("Getting horizon from Meteonorm failed.");
    }
    return horizonChart.getHorizonImage();
  }

  /**
   * Resets all report image files.
   */
  public static void resetAllReportImages() {
    // Setting all three names to "" makes each loader take its fallback path the next time.
    setCompanyLogoFile("");
    setVariantImageFile("");
    setMapImageFile("");
  }

  /**
   * @param iCompanyLogoFile the sCompanyLogoFile to set
   */
  public static void setCompanyLogoFile(String iCompanyLogoFile) {
    sCompanyLogoFile = iCompanyLogoFile;
  }

  /**
   * @return the sCompanyLogoFile
   */
  public static String getCompanyLogoFile() {
    return sCompanyLogoFile;
  }

  /**
   * @param iVariantImageFile the sVariantImageFile to set
   */
  public static void setVariantImageFile(String iVariantImageFile) {
    sVariantImageFile = iVariantImageFile;
  }

  /**
   * @return the sVariantImageFile
   */
  public static String getVariantImageFile() {
    return sVariantImageFile;
  }

  /**
   * @param iMapImageFile the sMapImageFile to set
   */
  public static void setMapImageFile(String iMapImageFile) {
    sMapImageFile = iMapImageFile;
  }

  /**
   * @return the sMapImageFile
   */
  public static String getMapImageFile() {
    return sMapImageFile;
  }

  /* This static variables hold the file names of the report images to load from */
  private static String sCompanyLogoFile = "";
  /**
   * These names are shared by every instance. The loaders treat "" the same as null.
   */
  private static String sVariantImageFile = "";
  private static String sMapImageFile = "";

}
