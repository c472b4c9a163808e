package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Gui.HorizonEditor.HorizonChartModel;
import ch.spf.PS4Gui.HorizonEditor.HorizonChartPanel;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Report.ReportImagesContainer;
import ch.spf.PS4Gui.ResultGui.EnergyFlowGui;
import ch.spf.PS4Gui.ResultGui.EnergyFlowModel;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.WorkingGui.LocationMap;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.ProjectElement.Horizon;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Variant;
import ch.spf.util.ComponentImageSaver;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.jar.JarFile;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Container for all PNG-images of a report
 * 
 */

public class PsiReportImagesContainer extends ReportImagesContainer{
	private static Logger sLog=Logger.getLogger(ReportImagesContainer.class.getName());
	
	private Template mTemplate;
	
	/**
	 * These three names are static, so every container shares them until they are set again. An
	 * empty string means no file was chosen, and each loader then takes its fallback path.
	 */
	private static String sCompanyLogoFile = "";
	private static String sVariantImageFile = "";
	private static String sMapImageFile = "";
	
	/**
	 * Constructor of a Catalog report image collection with given variant and template 
	 * 
	 * @param pVariant Variant underlying the report to generate
	 * @param pTemplate Template of the variant underlying the report  to generate
	 */
	public PsiReportImagesContainer(Variant pVariant, Template pTemplate){
		super(pVariant);
		mTemplate = pTemplate;
		// mTemplate is assigned before loadImages() runs inside the constructor, because
		// snapVariantImage reads it.
		loadImages();
	}

	/**
	 * Loading all images of container for future use in PDF report
	 */
	protected void loadImages(){
		loadVariantImage();
		loadMapImage();
		loadHorizonImage();
		loadEnergyFlowImage();
		loadCompanyLogoImage();
		loadGeneratorFieldImages();
		
	}

	/**
	 * No generator field images are loaded; an empty map is set
	 */
	protected void loadGeneratorFieldImages(){
		mPvGeneratorFieldImages = new HashMap<>();
	}
	
	/**
	 * Loading the company logo for the PDF report
	 */
	protected void loadCompanyLogoImage(){
		File logoFile = null;
		File resultCompanyLogoFile = new File(getPathReports() + "companyLogoImage.png");
		

		String companyLogoFile = getCompanyLogoFile();
		
		// With no logo chosen, the icon is built from an existing companyLogoImage.png in the
		// reports folder, and nothing is written here.
		if(companyLogoFile == null || companyLogoFile.equalsIgnoreCase("")){
			try {
				mCompanyLogoImage = new ImageIcon(resultCompanyLogoFile.getCanonicalPath());
				resultCompanyLogoFile.deleteOnExit();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{
			try {
				File logoJarfile = new File(
						PS4Gui.getPathInstall() + "pictures" + File.separatorChar + "Logos.jar");
				// Logos.jar is tried first, and its entry named by the logo is copied into the
				// reports folder. Without the jar, the logo is read from the Logos folder
				// directly.
				if(logoJarfile.exists()){
					JarFile jarFile = new JarFile(logoJarfile);

					ZipEntry zipEntry = jarFile.getEntry(companyLogoFile);
					if(zipEntry == null){
						jarFile.close();
						throw new IOException("Logo entry not found in Logos.jar: " + companyLogoFile);
					}

					logoFile = new File(getPathReports(), zipEntry.getName());
					InputStream in = new BufferedInputStream(jarFile.getInputStream(zipEntry));
					OutputStream out = new BufferedOutputStream(new FileOutputStream(logoFile));
					byte[] buffer = new byte[2048];
					// Copies in 2048-byte chunks until read() reports end of stream.
					for (;;) {
						int nBytes = in.read(buffer);
						if (nBytes <= 0)
							break;
						out.write(buffer, 0, nBytes);
					}
					out.flush();
					out.close();
					in.close();
				}
				else{
					logoFile = new File(PS4Gui.getPathInstall() + "Pictures" + File.separatorChar + "Logos" + File.separatorChar, companyLogoFile);
				}
				
				// The logo is re-encoded as companyLogoImage.png, so the report always loads one
				// fixed name whatever the source format.
				Swinger.saveImageAsPng(resultCompanyLogoFile, new ImageIcon(logoFile.getCanonicalPath()));

				mCompanyLogoImage = new ImageIcon(resultCompanyLogoFile.getCanonicalPath());
				
				if(logoJarfile.exists() && logoFile.exists()){
					logoFile.deleteOnExit();
				}
				resultCompanyLogoFile.deleteOnExit();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reading and integrating location file or LocationMap into the project 
	 */
	protected void loadMapImage(){
		if(getVariant() != null){
			// load map only if the system has a location contained -> ProjectElements Map
			if(getVariant().getProject().getLocation().getExteriorEnvironment().getLocationType() == ExteriorEnvironment.LocationType.FromMap) {
				String imageFile = getMapImageFile();
					// With no stored map file, a live map is built from the coordinates of the
					// PsiProject location and captured.
					if(imageFile == null || imageFile.equalsIgnoreCase("")){
						Location mProjectLocationRef = PolysunConnection.getInstance().getPsiProject().getProject().getLocation();
						LocationMap mLocationMap = new LocationMap(
								mProjectLocationRef.getFloatBaseUnit("LatitudeMap"),
								mProjectLocationRef.getFloatBaseUnit("LongitudeMap"),
								mProjectLocationRef.getFloatBaseUnit("AltitudeMap"),
								mProjectLocationRef.getFloatBaseUnit("TimezoneMap")
						);
						mLocationMap.createOverlayPainter();
						mLocationMap.setZoom(1);
						// Zoom controls are hidden before the snapshot of the main map is taken.
						mLocationMap.setZoomSliderVisible(false);
						mLocationMap.setZoomButtonsVisible(false);
						mLocationMap.validate();
						
						File snappedMapFile = new File(getPathReports() + "mapImage.png");
						// snapshot of the map after a delay of 1000 ms
						ComponentImageSaver.saveImage(mLocationMap.getMainMap(), 1000L, snappedMapFile, -1, -1);
						mMapImage = new ImageIcon(snappedMapFile.getAbsolutePath());
						snappedMapFile.deleteOnExit();
					}
					else{
						// A stored map file is looked up in the current reports folder. If it is
						// missing, mMapImage is not changed.
						File mapFile = new File(PS4Gui.getPathReportsCurrent() + File.separatorChar + imageFile);
						if(mapFile.exists()){
							mMapImage = new ImageIcon(mapFile.getAbsolutePath());
						}
						mapFile.deleteOnExit();
					}
			}
		}
	}

	/**
	 * Getting the variant project representation for the PDF report
	 * 
	 * @return variant image
	 */
	@Override
	protected Image snapVariantImage() {
		String imageFile = getVariantImageFile();
		Image variantImage = null;
		// Returns null when the chosen file is missing or unreadable. Only an empty or null name
		// falls back to the template preview.
		if(!(imageFile == null || imageFile.equalsIgnoreCase(""))){
			File variantFile = new File(PS4Gui.getPathReportsCurrent() + File.separatorChar + imageFile);
			if(variantFile.exists()){
				try {
					variantImage = ImageIO.read(variantFile);
				} catch (IOException e) {
					sLog.warning("Reading variant image failed.");
					e.printStackTrace();
				}
			}
		}
		else{
			// load image of template:
			File templateVariantImageFile = mTemplate.getPreviewFile();
			if(templateVariantImageFile.exists()){
				try {
					variantImage = ImageIO.read(templateVariantImageFile);
				} catch (IOException e) {
					sLog.warning("Reading template preview failed.");
					e.printStackTrace();
				}
			}
		}

		return variantImage;
	}

	/**
	 * Rendering the HorizonImage for the PDF report
	 * 
	 * @return horizon image
	 */
	@Override
	protected Image snapHorizonImage() {
		Horizon horizon = getVariant().getProject().getLocation().getHorizon();
		HorizonChartModel mHorizonChartModel = new HorizonChartModel(horizon);
		HorizonChartPanel mHorizonChartPanel = new HorizonChartPanel(mHorizonChartModel);

		return mHorizonChartPanel.getHorizonImage();
		
	}

	/**
	 * Rendering the energy flow picture
	 */
	protected void loadEnergyFlowImage(){
		// Everything is drawn at three times the base size: 3000 x 1650 px, 72 px icons, 42 pt
		// font. Change scale alone to keep the proportions.
		int scale = 3;
		int width = 1000*scale;
		int height = 550*scale;
		int iconSize = 24*scale;
		int fontSize = 14*scale;
		BufferedImage bImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bImage.createGraphics();
		Font gridFont = new Font("SansSerif", Font.BOLD, fontSize);

		g.setFont(gridFont);
		EnergyFlowModel mEnergyFlowModel = new EnergyFlowModel(getVariant());

        ArrayList dummyEnergyFlowGui = new ArrayList<>();
        // When no diagram should be shown, the ARGB image stays fully transparent and is still
        // written.
        if (mEnergyFlowModel.shouldDisplayDiagram()) {
			EnergyFlowGui.paintDiagram(g, mEnergyFlowModel, dummyEnergyFlowGui, width, height, iconSize);
        }
        
		

		File imageFile = new File(getPathReports() + "energyImage.png");

		try {
			ImageIO.write(bImage, "PNG", imageFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The icon is built from this path even if the write failed, so it shows whatever file is
		// there, if any.
		mEnergyImage = new ImageIcon(imageFile.getAbsolutePath());

		
	}
	
	/**
	 * Resetting all references to the image files created
	 */
	public static void resetAllReportImages(){
		// Empty strings send every later load back to its fallback source.
		setCompanyLogoFile("");
		setVariantImageFile("");
		setMapImageFile("");
	}

	/**
	 * Setting a new CompanyLogoFile 
	 * 
	 * @param companyLogoFile New Logo file for company logo image
	 */
	public static void setCompanyLogoFile(String companyLogoFile) {
		sCompanyLogoFile = companyLogoFile;
	}
	
	/**
	 * Getter for CompanyLogoFile 
	 * 
	 * @return CompanyLogoFile
	 */
	public static String getCompanyLogoFile(){
		return sCompanyLogoFile;
	}

	/**
	 * Setter for VariantImageFile
	 * 
	 * @param variantImageFile New image file for variant image
	 */
	public static void setVariantImageFile(String variantImageFile) {
		sVariantImageFile = variantImageFile;
	}

	/**
	 * Getter for VariantImageFile
	 * 
	 * @return VariantImageFile
	 */
	public static String getVariantImageFile() {
		return sVariantImageFile;
	}

	/**
	 * Setter for MapImageFile
	 * 
	 * @param mapImageFile New image file for map image
	 */
	public static void setMapImageFile(String mapImageFile) {
		sMapImageFile = mapImageFile;
	}

	/**
	 * Getter for MapImageFile
	 * 
	 * @return MapImageFile
	 */
	public static String getMapImageFile() {
		return sMapImageFile;
	}
}
