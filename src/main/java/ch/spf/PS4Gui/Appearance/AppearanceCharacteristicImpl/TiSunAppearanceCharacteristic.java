/*
 * Sets the full feature profile for a branded edition: default catalog ids, which components,
 * menus, result views, reports and catalog buttons are available, and version branding. Most
 * answers depend on the license level given to the constructor, through inherited checks from
 * isLightOrHigher up to isDeveloperOrHigher, or are blocked for demo licenses through isDemo; the
 * rest are fixed. Some answers build on others in this class. isCatalogEntryEditable uses
 * isCatalogEditEnabled, and isProjectImportExportEnabled uses isProjectImportExportVisible, so
 * changing one changes the other.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Project.Catalog;

import java.awt.Image;

public class TiSunAppearanceCharacteristic extends AbstractAppearanceCharacteristic {

  /**
   * The level goes to the superclass, which every level-dependent method below and
   * getVersionLevelName consult through inherited helpers.
   */
  public TiSunAppearanceCharacteristic(final Level level) {
    super(level);
  }

  /**
   * Each default id getter returns a fixed catalog id that does not vary with the level. The
   * variants with and without pump use separate ids for both burner kinds and for the heat pump.
   */
  @Override
  public long getDefaultAshraeCollectorId() {
    return 1;
  }

  @Override
  public long getDefaultEnCollectorId() {
    return 10000;
  }

  @Override
  public long getDefaultWwHeatPumpId() {
    return 199;
  }

  @Override
  public long getDefaultAwHeatPumpWithoutPumpId() {
    return 5;
  }

  @Override
  public long getDefaultAwHeatPumpWithPumpId() {
    return 2;
  }

  @Override
  public long getDefaultBurnerAdvancedWithoutPumpId() {
      return 5;
 }
  
  @Override
  public long getDefaultBurnerAdvancedWithPumpId() {
      return 1;
  }
  
  @Override
  public long getDefaultBurnerWithoutPumpId() {
      return 118;
  }

  @Override
  public long getDefaultBurnerWithPumpId() {
      return 102;
  }
  
  /**
   * Label support needs the developer level, while isLabelMenuItemEnabled further down needs only
   * the professional level, so the two are not tied together.
   */
  @Override
  public boolean isLabelEnabled() {
    return this.isDeveloperOrHigher();
  }

  @Override
  public boolean isControllerEnabled() {
    return true;
  }

  @Override
  public boolean isSksFwmControllerEnabled() {
    return this.isDeveloperOrHigher();
  }

  @Override
  public boolean isPlumbingEnabled() {
    return true;
  }

  @Override
  public boolean isTankEnabled() {
    return true;
  }

  @Override
  public boolean isPlateHeatExchangerEnabled() {
    return true;
  }

  @Override
  public boolean isFlowrateMultiplierEnabled() {
    return true;
  }

  @Override
  public boolean isCollectorEnabled() {
    return true;
  }

  @Override
  public boolean isPhotovoltaicEnabled() {
    return false;
  }

  @Override
  public boolean isPhotovolaicThermalEnabled() {
    return false;
  }

  @Override
  public boolean isBurnerEnabled() {
    return true;
  }
  
  @Override
  public boolean isAwHeatPumpEnabled() {
      return true;
  }

  /**
   * The WW heat pump and geothermal components are disabled at every level, and
   * showWWHeatPumpCatalogButton and showBoreholeCatalogButton also answer false.
   */
  @Override
  public boolean isWwHeatPumpEnabled() {
    return false;
  }

  @Override
  public boolean isGeothermalEnabled() {
    return false;
  }

  @Override
  public boolean isDomesticWaterEnabled() {
    return true;
  }

  @Override
  public boolean isBuildingEnabled() {
    return true;
  }

  @Override
  public boolean isPoolEnabled() {
    return true;
  }

  @Override
  public boolean isEnergyComponentEnabled() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean isMasterTankEnabled() {
    return this.isLightOrHigher();
  }

  @Override
  public boolean isBrokenModuleEnabled() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean isLoadingEduProjectEnabled() {
    return this.isDeveloperOrHigher();
  }

  @Override
  public boolean isReportLogoAndAddressEnabled() {
    return true;
  }

  /**
   * Needs at least the light level and a non-demo license; a demo license gets false at any level.
   */
  @Override
  public boolean isSplashGuiEnabled() {
    return this.isLightOrHigher()
            && !this.isDemo();
  }

  @Override
  public boolean isCatalogEditEnabled() {
    return this.isProfessionalOrHigher();
  }

  /**
   * Editing the catalog needs only the professional level, but import and export also need a
   * non-demo license.
   */
  @Override
  public boolean isCatalogImportExportEnabled() {
    return this.isProfessionalOrHigher()
            && !this.isDemo();
  }

  /**
   * Developer-or-higher levels may edit any entry. Below that, an entry is editable only if
   * Catalog.isIDInUserRange accepts its id and isCatalogEditEnabled holds, which here means
   * professional or higher. A professional user can therefore edit user-range ids but no others,
   * and a lower level can edit none.
   */
  @Override
  public boolean isCatalogEntryEditable(final long id) {
    return this.isDeveloperOrHigher()
            || ((Catalog.isIDInUserRange(id))
                    && this.isCatalogEditEnabled());
  }

  @Override
  public boolean isResultExportEnabled() {
    return !this.isDemo();
  }

  public boolean isProjectImportExportVisible() {
    return this.isProfessionalOrHigher();
  }

  public boolean isProjectImportExportEnabled() {
    return this.isProjectImportExportVisible()
            && !this.isDemo();
  }

  /**
   * Project load and save, image save, printing, support requests and adding a license are blocked
   * only for demo licenses, with no level check.
   */
  @Override
  public boolean isProjectLoadSaveEnabled() {
    return !this.isDemo();
  }

  @Override
  public boolean isImageSaveEnabled() {
    return !this.isDemo();
  }

  @Override
  public boolean isPrintEnabled() {
    return !this.isDemo();
  }

  @Override
  public boolean isCreateVariantEnabled() {
    return this.isDesignerOrHigher();
  }

  @Override
  public boolean isSaveAsTemplateEnabled() {
    return this.isDeveloperOrHigher();
  }

  @Override
  public boolean isSetAsReferenceEnabled() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean isSupportRequestEnabled() {
    return !this.isDemo();
  }

  @Override
  public boolean isAddLicenseEnabled() {
    return !this.isDemo();
  }

  /**
   * Changing a license needs the developer level, whereas adding one needs only a non-demo
   * license.
   */
  @Override
  public boolean isChangeLicenseEnabled() {
    return this.isDeveloperOrHigher();
  }

  /**
   * Only a demo license blocks the upgrade entry; no level check applies here.
   */
  @Override
  public boolean isBuySubscriptionUpgradeEnabled() {
    return !this.isDemo();
  }

  @Override
  public boolean isSupportPartnerEnabled() {
    return true;
  }

  @Override
  public boolean isDeleteCopyMessagesEnabled() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean isDrawingEnabled() {
    return this.isDesignerOrHigher();
  }

  @Override
  public boolean isCatalogIdVisible() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean isProfileMeteoEnabled() {
    return this.isDesignerOrHigher();
  }

  @Override
  public boolean isProfileHotwaterEnabled() {
    return true;
  }

  @Override
  public boolean isCirculationHotwaterEnabled() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean isSimulationAnalysisEnabled() {
    return this.isDeveloperOrHigher();
  }

  @Override
  public boolean isSimulationPrerunMenuEnabled() {
    return this.isProfessionalOrHigher();
  }

  /**
   * Among the result views, the summary and variant views are always on; the rest are gated on
   * levels from designer to developer.
   */
  @Override
  public boolean isResultSummaryEnabled() {
    return true;
  }

  @Override
  public boolean isResultEconomyEnabled() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean isResultVariantEnabled() {
    return true;
  }

  @Override
  public boolean isResultElementEnabled() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean isResultTableEnabled() {
    return this.isDesignerOrHigher();
  }

  @Override
  public boolean isResultGraphicEnabled() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean isResultFluidEnabled() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean isResultEnergyflowEnabled() {
    return this.isDeveloperOrHigher();
  }

  @Override
  public boolean isResultParametrizingEnabled() {
    return this.isDeveloperOrHigher();
  }

  @Override
  public boolean isResultAdvancedEnabled() {
    return this.isDesignerOrHigher();
  }

  @Override
  public boolean isResultInteriorZoneEnabled() {
    return this.isDesignerOrHigher();
  }

  /**
   * The short report is always on. The professional report needs the professional level, the
   * economy report needs the developer level, and isResultReportEnabled is off for demo licenses.
   */
  @Override
  public boolean isResultReportShortEnabled() {
      return true;
  }

  @Override
  public boolean isResultReportProfessionalEnabled() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean isResultReportEconomyEnabled() {
    return this.isDeveloperOrHigher();
  }

  @Override
  public boolean isResultReportEnabled() {
    return !this.isDemo();
  }
  
  @Override
  public boolean isResultCustomReportsEnabled() {
      return false;
  }

  @Override
  public boolean isLabelMenuItemEnabled() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean isVariantMenuEnabled() {
    return true;
  }

  @Override
  public boolean isCatalogMenuEnabled() {
    return true;
  }

  @Override
  public boolean isNewProjectEnabled() {
    return true;
  }

  /**
   * Wizard2 is enabled at every level.
   */
  @Override
	public boolean isWizard2Enabled() {
		return true;
	}


  /**
   * A fixed index of 0, not derived from the level.
   */
  @Override
  public int indexOfVersion() {
    return 0;
  }

  @Override
  public boolean showSystemResultWithAdditionalTabs() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean showVersionLogoInReport() {
    return true;
  }

  /**
   * Catalog buttons are tiered by level. Location, tank, collector, burner, heat pump, building
   * zone, convector and pool appear from the light level. Batch pile, flange, coil and coat heat
   * exchanger, stratifier and internal heater appear from designer. Currency, fluid, fuel,
   * material, profiles, pipe, pump and plate heat exchanger appear from professional.
   */
  @Override
  public boolean showLocationCatalogButton() {
    return this.isLightOrHigher();
  }

  @Override
  public boolean showCurrencyCatalogButton() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean showFluidCatalogButton() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean showFuelCatalogButton() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean showMaterialCatalogButton() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean showProfilesCatalogButton() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean showPipeCatalogButton() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean showPumpCatalogButton() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean showTankCatalogButton() {
    return this.isLightOrHigher();
  }

  @Override
  public boolean showBatchPileCatalogButton() {
    return this.isDesignerOrHigher();
  }

  @Override
  public boolean showFlangeCatalogButton() {
    return this.isDesignerOrHigher();
  }

  @Override
  public boolean showCoilHeatExchangerCatalogButton() {
    return this.isDesignerOrHigher();
  }

  @Override
  public boolean showCoatHeatExchangerCatalogButton() {
    return this.isDesignerOrHigher();
  }

  @Override
  public boolean showStratifierCatalogButton() {
    return this.isDesignerOrHigher();
  }

  @Override
  public boolean showInternalHeaterCatalogButton() {
    return this.isDesignerOrHigher();
  }

  @Override
  public boolean showPlateHeatExchangerCatalogButton() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean showCollectorCatalogButton() {
    return this.isLightOrHigher();
  }
  
  /**
   * The Ashrae, China, PVT, photovoltaic and inverter catalogs stay hidden at every level, in line
   * with isPhotovoltaicEnabled and isPhotovolaicThermalEnabled returning false.
   */
  @Override
  public boolean showCollectorAshraeCatalogButton() {
      return false;
  }
  
  @Override
  public boolean showCollectorChinaCatalogButton() {
      return false;
  }

  @Override
  public boolean showPVTCollectorCatalogButton() {
      return false;
  }
  
  @Override
  public boolean showPVTCollectorAshraeCatalogButton() {
      return false;
  }
  
  @Override
  public boolean showPhotovoltaicCatalogButton() {
      return false;
  }
  
  @Override
  public boolean showInverterCatalogButton() {
      return false;
  }

  @Override
  public boolean showBurnerCatalogButton() {
    return this.isLightOrHigher();
  }

  @Override
  public boolean showBurnerAdvancedCatalogButton() {
      return this.isLightOrHigher();
  }
  
  @Override
  public boolean showHeatPumpCatalogButton() {
    return this.isLightOrHigher();
  }

  @Override
  public boolean showWWHeatPumpCatalogButton() {
    return false;
  }

  /**
   * The borehole catalog is hidden, while the backfill, layer-of-earth and g-function catalogs
   * below appear from the designer level even though isGeothermalEnabled returns false.
   */
  @Override
  public boolean showBoreholeCatalogButton() {
      return false;
  }
  
  @Override
  public boolean showBackfillCatalogButton() {
    return this.isDesignerOrHigher();
  }

  @Override
  public boolean showLayerOfEarthCatalogButton() {
    return this.isDesignerOrHigher();
  }

  @Override
  public boolean showGFunctionCatalogButton() {
    return this.isDesignerOrHigher();
  }

  @Override
  public boolean showColdWaterCatalogButton() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean showDayVolumeProfileCatalogButton() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean showBuildingZoneEnhancedCatalogButton() {
    return this.isLightOrHigher();
  }

  @Override
  public boolean showConvectorCatalogButton() {
    return this.isLightOrHigher();
  }

  @Override
  public boolean showPoolCatalogButton() {
    return this.isLightOrHigher();
  }

  @Override
  public boolean showTimePeriodCatalogButton() {
    return this.isProfessionalOrHigher();
  }

  @Override
  public boolean showCableCatalogButton() {
    return false;
  }

  /**
   * A fixed prefix plus the level's name(), so the shown text follows the constructor's level.
   */
  @Override
  public String getVersionLevelName() {
    return "TiSUN Version - " + this.getLevel().name(); //$NON-NLS-1$
  }

  /**
   * The literal is returned as a key rather than shown text, and the //$NON-NLS-1$ marker keeps it
   * out of string externalization.
   */
  @Override
  public String getReportDisclaimerKey() {
    return "Fuer_die_Richtigkeit_der_Angaben_und_Resultate_besteht_kein_Haftungsanspruch_gegenueber_Vela_Solaris_AG,_deren_Vertriebspartnern_oder_dem_SPF."; //$NON-NLS-1$
  }

  @Override
  public Image getVersionLogo() {
    return Swinger.loadImage("TiSun.png"); //$NON-NLS-1$
  }

  /**
   * The three watermark getters all return null, so this class supplies no watermark text for
   * reports or screenshots at any level.
   */
  @Override
  public String getReportWaterMark() {
    return null;
  }

  @Override
  public String getScreenshotWaterMarkLandscape() {
    return null;
  }

  @Override
  public String getScreenshotWaterMarkPortrait() {
    return null;
  }

  /**
   * The wizard icon is a different file from the logo loaded in getVersionLogo.
   */
  @Override
  public String getWizardVersionIconName() {
    return "PolysunWizard.png";
  }
  
}
