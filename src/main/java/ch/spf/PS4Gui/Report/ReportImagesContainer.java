package ch.spf.PS4Gui.Report;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.NavigatorGui.NavigatorGui;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.ResultGui.EnergyFlowGui;
import ch.spf.PS4Gui.ResultGui.EnergyFlowModel;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Gui.WorkingGui.ModuleAssemblyGui;
import ch.spf.PS4Gui.WorkingGui.WorkingGui;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.roofModuleAssembly.GeneratorField;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.VisualizationContext;

import java.awt.Image;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.swing.ImageIcon;

import org.apache.commons.io.FileUtils;

/**
 * Base class for all report images
 * 
 */
@SuppressWarnings("unused")
public class ReportImagesContainer {
	/**
	 * Report type passed to the public constructor. It stays 0 when only the protected constructor
	 * runs. Type 5 lets an existing logo file be reused.
	 */
	int mReportType;
	Variant mVariant;
	Variant mReferenceVariant;
	
	private ImageIcon mVariantImage = null;
	private ImageIcon mRefVariantImage = null;
	protected ImageIcon mMapImage = null;
	protected ImageIcon mEnergyImage = null;
	private ImageIcon mHorizonImage = null;
	protected ImageIcon mCompanyLogoImage = null;
	private ImageIcon mVersionImage = null;
	private ImageIcon mPropertyImage = null;
	/**
	 * Keyed by the picture file name without extension, e.g. "Photovoltaic2". It is null until
	 * loadImages runs and is never null after that.
	 */
	protected Map<String, ImageIcon> mPvGeneratorFieldImages = null;
	
	/**
	 * Constructor
	 *
	 * @param reportType The report type
	 */
	public ReportImagesContainer(int reportType) {
		// Uses the variant selected in the navigator. mReportType is set before loadImages because
		// loadCompanyLogoImage reads it.
		this(PS4Gui.getMainframe().getNavigator().getSelectedVariant());
		mReportType = reportType;
		loadImages();
	}

	/**
	 * Constructor
	 *
	 * @param variant The variant
	 */
	protected ReportImagesContainer(Variant variant) {
		// A null variant is accepted. The reference variant then stays null, and the loaders that
		// check mVariant leave their images null.
		mVariant = variant;
		mReferenceVariant = null;

		if (mVariant != null) {
			mReferenceVariant = mVariant.getProject().getReferenceVariant();
		}
	}

	/**
	 * Loads the images of variant and location needed for reports
	 */
	protected void loadImages() {
		// Order matters. The variant image is snapped while mVariant is still selected, before the
		// reference variant step switches the selection. Generator fields run last because they
		// swap the working gui, and snapVariantImage expects that gui to be a DesignerGui.
		loadVariantImage();
		loadReferenceVariantImage();
		loadMapImage();
		loadHorizonImage(); 
		loadEnergyFlowImage(); 
		loadCompanyLogoImage();
		loadVersionImage();
		loadPropertyImage();
		loadGeneratorFieldImages();

	}

	/**
	 * Load all the PV Generator field images. Also set the report picture file names in the DesignerElement gui elements
	 */
	protected void loadGeneratorFieldImages() {
		// Created before the enabled check, so callers get an empty map rather than null when
		// generator fields are switched off.
		this.mPvGeneratorFieldImages = new HashMap<String, ImageIcon>();
		if (mVariant == null || !AppearanceFactory.getInstance().getAppearanceCharacteristic().isGeneratorFieldEnabled()) {
			// Do not snap the generator field images
			return;
		}
		String PREFIX_GENERATOR_FIELD_PICTURE_NAME = "Photovoltaic";

		Map<UUID, GeneratorField> pvGenrs = mVariant.getGeneratorFieldMap();
		NavigatorGui navGui = PS4Gui.getMainframe().getNavigator();
		// Kept so the working gui shown before the snapshots can be restored below.
		WorkingGui workGui = navGui.getWorkingGui();
		if (pvGenrs != null && !pvGenrs.isEmpty()) {
			// Numbering starts at 1 and follows the map's iteration order. For example, the third
			// field gives Photovoltaic3, saved as Photovoltaic3.png.
			int i = 1;
			
			VisualizationContext vizContext;
			String fileName;
			
			GeneratorField genField = null;
			
			for (Iterator<GeneratorField> it = pvGenrs.values().iterator(); it.hasNext(); i++) {
				genField = it.next();
				fileName = PREFIX_GENERATOR_FIELD_PICTURE_NAME + i;
				// No extension here. saveGeneratorAreaAsPng gets the bare path, and the file read
				// back is filePath + ".png".
				String filePath = getPathReports() + fileName;

				// The field's module assembly gui must be the shown working gui before its
				// visualization engine is set up and the area is saved. As opening the field's node
				// does, the gui is created when the field has none yet.
				if (genField.getModuleAssemblyGui() == null) {
					genField.setModuleAssemblyGui(new ModuleAssemblyGui(genField.getVariant()));
				}
				navGui.removeWorkingGui();
				navGui.addWorkingGui(genField.getModuleAssemblyGui());
				genField.initVisualizationEngine();
				vizContext = genField.getVisualizationContext();
				// Resets the 2D zoom so the saved area does not depend on the zoom the user left.
				vizContext.reset2DZoom();			
				if (vizContext.saveGeneratorAreaAsPng(filePath)) {
					this.mPvGeneratorFieldImages.put(fileName, new ImageIcon(filePath + ".png"));
				} else {
					// On failure no map entry is made and any file at that path is removed.
					// deleteQuietly raises nothing when the file is missing.
					FileUtils.deleteQuietly(new File(filePath + ".png"));
				}
				// Set whether or not the save succeeded.
				genField.getUIElement().getGuiElement().setReportPictureFileName(fileName + ".png");
			}
		}
		// Restore the previously shown working gui
		navGui.removeWorkingGui();
		navGui.addWorkingGui(workGui);
		
	}
	
	/**
	 * Returns the path to the report-directory
	 * 
	 * @return Path to the report-directory
	 */
	protected String getPathReports() {
		// Ends with a separator so callers can append bare file names.
		return PS4Gui.getPathReportsCurrent() + File.separator;
	}

	/**
	 * Saves the variant as png to the reports directory
	 */
	protected void loadVariantImage() {
		if (mVariant != null) {
			// snapVariantImage reads the current working gui, so mVariant must be the selected
			// variant here.
			Image variantImage = snapVariantImage();
			
			if (variantImage != null) {
				File variantImgFile = new File(getPathReports()+"variantImage.png");
				
				Swinger.saveImageAsPng(variantImgFile, new ImageIcon(variantImage));
				
				mVariantImage = new ImageIcon(variantImgFile.getAbsolutePath());	
				// The file stays for the rest of the session and is removed when the JVM exits.
				variantImgFile.deleteOnExit();													
			}
		}
	}

	/**
	 * Saves the reference variant as PNG for use in reports. Definitions and algorithms as in method loadVariantImage() above.
	 */
	protected void loadReferenceVariantImage() {
		if (mVariant != null && mVariant.getProject().getReferenceVariant() != null) {
			// Selecting the reference variant in the tree makes its drawing the one
			// snapVariantImage captures.
			PS4Gui.getMainframe().getNavigator().getTreeProject().selectVariant(mReferenceVariant, true);
			Image refVariantImage = snapVariantImage();
			
			if (refVariantImage != null) {
				File refVariantImgFile = new File(getPathReports()+"variantRefImage.png");
				
				Swinger.saveImageAsPng(refVariantImgFile, new ImageIcon(refVariantImage));
				
				mRefVariantImage = new ImageIcon(refVariantImgFile.getAbsolutePath());
				//return to this variant:
				PS4Gui.getMainframe().getNavigator().getTreeProject().selectVariant(mVariant, true);
				refVariantImgFile.deleteOnExit();
			}
		}
	}

	/**
	 * Saves the map as png to the reports directory, if a map is used, otherwise no image is saved.
	 */
	protected void loadMapImage(){
		if (mVariant != null) {
			// Only a location taken from the map has an image. For other location types mMapImage
			// stays null.
			if(mVariant.getProject().getLocation().getExteriorEnvironment().getLocationType() == ExteriorEnvironment.LocationType.FromMap){
				String mapPath = getPathReports() + "mapImage.png";
				File mapFile = new File(mapPath);
				Swinger.saveImageAsPng(mapFile, mVariant.getProject().getLocation().getExteriorEnvironment().getLocationImage());
				mMapImage = new ImageIcon(mapFile.getAbsolutePath());
				mapFile.deleteOnExit();
			}
		}
	}

	/**
	 * Saves the energyFlow as png to the reports directory
	 */
	protected void loadEnergyFlowImage(){
		if(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultEnergyflowEnabled()){
			EnergyFlowModel model = new EnergyFlowModel(mVariant);
			// No file is written when the model says the diagram should not be shown, and
			// mEnergyImage then stays null.
			if(model.shouldDisplayDiagram()) {
				File energyImgFile = new File(getPathReports()+"energyImage.png");
				
				EnergyFlowGui energyFlowGui = new EnergyFlowGui(model);
				
				Swinger.saveImageAsPng(energyImgFile, new ImageIcon(energyFlowGui.getImage()));
				
				mEnergyImage = new ImageIcon(energyImgFile.getAbsolutePath());
				energyImgFile.deleteOnExit();
			}
		}
	}

	/**
	 *  Saves the horizon as a png to the report.
	 */
	protected void loadHorizonImage() {
		if(AppearanceFactory.getInstance().getAppearanceCharacteristic().isHorizonEnabled() && mVariant != null){
			// Only variants with photovoltaic, collector or PVT collector parts get a horizon
			// image.
			if (mVariant.getVariantType().containsPhotovoltaic() || mVariant.getVariantType().containsCollector() || mVariant.getVariantType().containsPVTCollector()){
				Image horizonImage = snapHorizonImage();
				
				if (horizonImage != null) {
					File horizonImgFile = new File(getPathReports()+"horizonImage.png");
					
					Swinger.saveImageAsPng(horizonImgFile, new ImageIcon(horizonImage));
					
					mHorizonImage = new ImageIcon(horizonImgFile.getAbsolutePath());
					horizonImgFile.deleteOnExit();					
				}
			}
		}
	}

	/**
	 * Saves the company logo as a PNG in the reports directory. If the company logo is not set in the user settings,
	 * the default report logo of the appearance is used as an alternative.
	 */
	protected void loadCompanyLogoImage(){
		if(AppearanceFactory.getInstance().getAppearanceCharacteristic().isReportLogoAndAddressEnabled()){
			File logoFile = new File(getPathReports()+"companyLogoImage.png");

			// For report type 5, reuse the logo if it already exists in the reports folder:
			if (mReportType == 5 && logoFile.exists()) {
				mCompanyLogoImage = new ImageIcon(logoFile.getAbsolutePath());
			} else {
				if(AppearanceFactory.getInstance().getAppearanceCharacteristic().isReportSettingCompanyLogoEnabled()){
					// Read the logo from settings:
					String companyLogoPath = PS4Gui.getUserSettings().getPath("Company.Logo",  "");
					String defaultCompanyLogoPath = AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultReportLogo();
					// A user logo path wins over the appearance default. The user logo is
					// re-encoded as PNG into the reports folder. The default is loaded as is, and
					// no file is written for it.
					if(companyLogoPath.length()>0){
						Swinger.saveImageAsPng(logoFile, new ImageIcon(PS4Gui.getUserSettings().getPath("Company.Logo", "")));

						mCompanyLogoImage = new ImageIcon(logoFile.getAbsolutePath());
						logoFile.deleteOnExit();
					} else if(defaultCompanyLogoPath.length()>0){
						// Try to load the default company logo if the Company.Logo settings is not set:
						mCompanyLogoImage = Swinger.loadImageIcon(defaultCompanyLogoPath);
					}
				}
			}
		}
	}

	/**
	 * Saves the version logo as a PNG in the report.
	 */
	protected void loadVersionImage(){
		if(AppearanceFactory.getInstance().getAppearanceCharacteristic().showVersionLogoInReport()){
			File logoFile = new File(getPathReports()+"versionImage.png");

			Swinger.saveImageAsPng(logoFile, new ImageIcon(AppearanceFactory.getInstance().getAppearanceCharacteristic().getVersionLogoForReport()));
			
			mVersionImage = new ImageIcon(logoFile.getAbsolutePath());
			logoFile.deleteOnExit();
		}
	}
	
	/**
	 * Saves the property picture as a PNG in the reports directory, if a property picture is used, otherwise no image is saved.
	 */
	protected void loadPropertyImage(){

		String propPicturePath = PS4Gui.getProject().getProjectInfo().getProjectPicturePath();
		// A null or empty path, or a path to a missing file, leaves mPropertyImage null.
		if ( ! (propPicturePath == null || propPicturePath.equals("")) ){
			File propPicFile = new File(propPicturePath);
			if(propPicFile.exists()){
				
				File propertyImage = new File(getPathReports() + "propertyImage.png");
				Swinger.saveImageAsPng(propertyImage, new ImageIcon(propPicturePath));
				
				mPropertyImage = new ImageIcon(propertyImage.getAbsolutePath());
				propertyImage.deleteOnExit();
			}
		}
	}

	/**
	 * Return the image of the variant displayed in the DrawArea
	 * 
	 * @return Image The variant-image
	 */
	protected Image snapVariantImage() {
		// Precondition: the navigator's working gui is a DesignerGui. Any other gui makes this
		// cast throw ClassCastException.
		return ((DesignerGui) PS4Gui.getMainframe().getNavigator().getWorkingGui()).getDrawArea().getImage();
	} 

	/**
	 * Returns the image of the horizon
	 * 
	 * @return The image of the horizon
	 */
	protected Image snapHorizonImage() {
		return PS4Gui.getMainframe().getNavigator().getTreeProject().getLocationGui().
				getHorizonGui().getHorizonChartPanel().getHorizonImage();
	} 

	protected Variant getVariant() {
		return mVariant;
	}

	public ImageIcon getVariantImage() {
		return mVariantImage;
	}

	public void setVariantImage(ImageIcon variantImage) {
		mVariantImage = variantImage;
	}

	public ImageIcon getRefVariantImage() {
		return mRefVariantImage;
	}

	public void setRefVariantImage(ImageIcon mRefVariantImage) {
		this.mRefVariantImage = mRefVariantImage;
	}

	public ImageIcon getPropertyImage() {
		return mPropertyImage;
	}

	public void setPropertyImage(ImageIcon propertyImage) {
		mPropertyImage = propertyImage;
	}

	public ImageIcon getCompanyLogoImage() {
		return mCompanyLogoImage;
	}

	public void setCompanyLogoImage(ImageIcon mCompanyLogoImage) {
		this.mCompanyLogoImage = mCompanyLogoImage;
	}

	public ImageIcon getVersionImage() {
		return mVersionImage;
	}

	public void setVersionImage(ImageIcon mVersionImage) {
		this.mVersionImage = mVersionImage;
	}

	public ImageIcon getMapImage() {
		return mMapImage;
	}

	public void setMapImage(ImageIcon mMapImage) {
		this.mMapImage = mMapImage;
	}
	
	public ImageIcon getEnergyImage() {
		return mEnergyImage;
	}

	public void setEnergyImage(ImageIcon mEnergyImage) {
		this.mEnergyImage = mEnergyImage;
	}

	public ImageIcon getHorizonImage() {
		return mHorizonImage;
	}

	public void setHorizonImage(ImageIcon mHorizonImage) {
		this.mHorizonImage = mHorizonImage;
	}

	/**
	 * Returns the field itself, not a copy. It is null before loadImages has run.
	 */
	public Map<String, ImageIcon> getPvGeneratorFieldImages() {
		return this.mPvGeneratorFieldImages;
	}

}
