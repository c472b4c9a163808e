/*
 * Customer-specific appearance rules that mostly grade features by licence tier through the
 * inherited checks isLightOrHigher, isDesignerOrHigher, isProfessionalOrHigher and
 * isDeveloperOrHigher, and by isDemo. Demo mode alone blocks saving, printing, exporting, reports
 * and licence purchases whatever the tier, while tier decides editing, result views and catalog
 * buttons. A few flags, such as the splash screen and catalog import/export, need both. The rest
 * are fixed answers: default component ids, component kinds, a version name built from the level,
 * a disclaimer key and a version logo.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Project.Catalog;

import java.awt.Image;

/**
 * Customer specific gui behaviour
 */
public class ConergyAppearanceCharacteristic extends AbstractAppearanceCharacteristic {

    /**
     * Constructor
     *
     * @param level level for getting appearance
     */
    public ConergyAppearanceCharacteristic(Level level) {
        super(level);
    }

    /**
     * Each default-id getter returns a fixed constant, independent of level and demo state; the
     * with-pump and without-pump ids are separate answers.
     */
    @Override
    public long getDefaultAshraeCollectorId() { return 1; }

    @Override
    public long getDefaultEnCollectorId() { return 3; }

    @Override
    public long getDefaultChinaCollectorId() { return 1; }

    @Override
    public long getDefaultWwHeatPumpId() { return 199; }

    @Override
    public long getDefaultAwHeatPumpWithoutPumpId() { return 5; }

    @Override
    public long getDefaultAwHeatPumpWithPumpId() { return 2; }

    @Override
    public long getDefaultBurnerAdvancedWithoutPumpId() { return 5; }

    @Override
    public long getDefaultBurnerAdvancedWithPumpId() { return 1; }

    @Override
    public long getDefaultBurnerWithoutPumpId() { return 118; }

    @Override
    public long getDefaultBurnerWithPumpId() { return 102; }

    @Override
    public boolean isLabelEnabled() {
        // Labels need developer level, while the label menu item further down needs only
        // professional level.
        return isDeveloperOrHigher();
    }

    @Override
    public boolean isControllerEnabled() {
        // From controller to pool, component flags are fixed: photovoltaic, photovoltaic-thermal,
        // water-water heat pumps and geothermal are off and the rest are on; only the label and
        // isSksFwmControllerEnabled flags in this group vary by level.
        return true;
    }

    @Override
    public boolean isSksFwmControllerEnabled() {
        return isDeveloperOrHigher();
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
        // Energy components and broken modules need professional level, while master tanks need
        // only light level.
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isMasterTankEnabled() {
        return isLightOrHigher();
    }

    @Override
    public boolean isBrokenModuleEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isLoadingEduProjectEnabled() {
        return isDeveloperOrHigher();
    }

    @Override
    public boolean isReportLogoAndAddressEnabled() {
        return true;
    }

    @Override
    public boolean isSplashGuiEnabled() {
        // Needs light level or above and no demo mode, so a demo licence gets false at every tier.
        return isLightOrHigher() && !isDemo();
    }

    @Override
    public boolean isCatalogEditEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isCatalogImportExportEnabled() {
        // Import and export add the demo check to the professional requirement that catalog
        // editing has.
        return isProfessionalOrHigher() && !isDemo();
    }

    @Override
    public boolean isCatalogEntryEditable(long catalogId) {
        // Developer level or above may edit any entry, and then the id is not checked at all;
        // below that the id must be in the user range and catalog editing must be on, which means
        // professional level. For example, a professional user can edit a user-range entry but not
        // one outside that range.
        return isDeveloperOrHigher() || (Catalog.isIDInUserRange(catalogId) && isCatalogEditEnabled());
    }

    @Override
    public boolean isResultExportEnabled() {
        return !isDemo();
    }

    /**
     * Not marked as an override. The visible flag depends only on tier, and the enabled flag also
     * needs non-demo mode, so a professional demo licence gets visible true and enabled false.
     */
    public boolean isProjectImportExportVisible() {
        return isProfessionalOrHigher();
    }

    public boolean isProjectImportExportEnabled() {
        return isProjectImportExportVisible() && !isDemo();
    }

    @Override
    public boolean isProjectLoadSaveEnabled() {
        // Loading, saving, image saving, printing, support requests, adding licences and buying
        // upgrades depend only on demo mode, not on tier.
        return !isDemo();
    }

    @Override
    public boolean isImageSaveEnabled() {
        return !isDemo();
    }

    @Override
    public boolean isPrintEnabled() {
        return !isDemo();
    }

    @Override
    public boolean isCreateVariantEnabled() {
        // Variant creation and drawing need designer level, while saving as a template needs
        // developer level.
        return isDesignerOrHigher();
    }

    @Override
    public boolean isSaveAsTemplateEnabled() {
        return isDeveloperOrHigher();
    }

    @Override
    public boolean isSetAsReferenceEnabled(){
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isSupportRequestEnabled(){
        return !isDemo();
    }

    @Override
    public boolean isAddLicenseEnabled() {
        return !isDemo();
    }

    @Override
    public boolean isChangeLicenseEnabled() {
        // Changing a licence needs developer level, while adding one is open to any non-demo
        // licence.
        return isDeveloperOrHigher();
    }

    @Override
    public boolean isBuySubscriptionUpgradeEnabled() {
        return !isDemo();
    }

    @Override
    public boolean isSupportPartnerEnabled() {
        // The support partner entry is on at every level, even in demo mode.
        return true;
    }

    @Override
    public boolean isDeleteCopyMessagesEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isDrawingEnabled() {
        return isDesignerOrHigher();
    }

    @Override
    public boolean isCatalogIdVisible() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isProfileMeteoEnabled() {
        return isDesignerOrHigher();
    }

    @Override
    public boolean isProfileHotwaterEnabled() {
        return true;
    }

    @Override
    public boolean isCirculationHotwaterEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isDebugModeEnabled() {
        return isDeveloperOrHigher();
    }

    @Override
    public boolean isSimulationPrerunMenuEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isResultSummaryEnabled() {
        // Result views step up by tier: summary, variants and the short report at every level;
        // tables, advanced and interior zone from designer; economy, element, graphic, fluid and
        // the professional report from professional; energy flow, parametrizing and the economy
        // report from developer. Custom reports are never enabled.
        return true;
    }

    @Override
    public boolean isResultEconomyEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isResultVariantEnabled() {
        return true;
    }

    @Override
    public boolean isResultElementEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isResultTableEnabled() {
        return isDesignerOrHigher();
    }

    @Override
    public boolean isResultGraphicEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isResultFluidEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isResultEnergyflowEnabled() {
        return isDeveloperOrHigher();
    }

    @Override
    public boolean isResultParametrizingEnabled() {
        return isDeveloperOrHigher();
    }

    @Override
    public boolean isResultAdvancedEnabled() {
        return isDesignerOrHigher();
    }

    @Override
    public boolean isResultInteriorZoneEnabled() {
        return isDesignerOrHigher();
    }

    @Override
    public boolean isResultReportShortEnabled() {
        return true;
    }

    @Override
    public boolean isResultCustomReportsEnabled() {
        return false;
    }

    @Override
    public boolean isResultReportProfessionalEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isResultReportEconomyEnabled() {
        return isDeveloperOrHigher();
    }

    @Override
    public boolean isResultReportEnabled() {
        // The general report flag depends only on demo mode, separately from the per-report tier
        // flags above.
        return !isDemo();
    }

    @Override
    public boolean isLabelMenuItemEnabled() {
        return isProfessionalOrHigher();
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

    @Override
    public boolean isWizard2Enabled() {
        return true;
    }

    @Override
    public int indexOfVersion() {
        return 0;
    }

    @Override
    public boolean showSystemResultWithAdditionalTabs() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showVersionLogoInReport() {
        return true;
    }

    @Override
    public boolean showLocationCatalogButton() {
        // Catalog buttons by tier: location, tank, collector, burner, advanced burner, heat pump,
        // enhanced building zone, convector and pool from light level; batch pile, flanges, coil
        // and coat heat exchangers, stratifier, internal heater, backfill, earth layers and
        // g-functions from designer; currency, fluid, fuel, material, profiles, pipe, pump, plate
        // heat exchanger, cold water, day volume profile and time period from professional.
        return isLightOrHigher();
    }

    @Override
    public boolean showCurrencyCatalogButton() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showFluidCatalogButton() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showFuelCatalogButton() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showMaterialCatalogButton() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showProfilesCatalogButton() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showPipeCatalogButton() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showPumpCatalogButton() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showTankCatalogButton() {
        return isLightOrHigher();
    }

    @Override
    public boolean showBatchPileCatalogButton() {
        return isDesignerOrHigher();
    }

    @Override
    public boolean showFlangeCatalogButton() {
        return isDesignerOrHigher();
    }

    @Override
    public boolean showCoilHeatExchangerCatalogButton() {
        return isDesignerOrHigher();
    }

    @Override
    public boolean showCoatHeatExchangerCatalogButton() {
        return isDesignerOrHigher();
    }

    @Override
    public boolean showStratifierCatalogButton() {
        return isDesignerOrHigher();
    }

    @Override
    public boolean showInternalHeaterCatalogButton() {
        return isDesignerOrHigher();
    }

    @Override
    public boolean showPlateHeatExchangerCatalogButton() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showCollectorCatalogButton() {
        return isLightOrHigher();
    }

    @Override
    public boolean showCollectorAshraeCatalogButton() {
        // ASHRAE and China collectors, PVT collectors, photovoltaic modules, inverters,
        // water-water heat pumps, boreholes and cables have their catalog buttons hidden at every
        // level. This matches the photovoltaic, PVT and water-water heat pump component kinds
        // switched off above.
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
        return isLightOrHigher();
    }

    @Override
    public boolean showBurnerAdvancedCatalogButton() {
        return isLightOrHigher();
    }

    @Override
    public boolean showHeatPumpCatalogButton() {
        return isLightOrHigher();
    }

    @Override
    public boolean showWWHeatPumpCatalogButton() {
        return false;
    }

    @Override
    public boolean showBoreholeCatalogButton() {
        // The borehole button stays hidden although the backfill, earth layer and g-function
        // buttons next to it open from designer level.
        return false;
    }

    @Override
    public boolean showBackfillCatalogButton() {
        return isDesignerOrHigher();
    }

    @Override
    public boolean showLayerOfEarthCatalogButton() {
        return isDesignerOrHigher();
    }

    @Override
    public boolean showGFunctionCatalogButton() {
        return isDesignerOrHigher();
    }

    @Override
    public boolean showColdWaterCatalogButton() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showDayVolumeProfileCatalogButton() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showBuildingZoneEnhancedCatalogButton() {
        return isLightOrHigher();
    }

    @Override
    public boolean showConvectorCatalogButton() {
        return isLightOrHigher();
    }

    @Override
    public boolean showPoolCatalogButton() {
        return isLightOrHigher();
    }

    @Override
    public boolean showTimePeriodCatalogButton() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showCableCatalogButton() {
        return false;
    }

    @Override
    public String getVersionLevelName(){
        // Appends the inherited level's name() to a fixed prefix.
        return "Brightwater Version - " + getLevel().name();
    }

    @Override
    public String getReportDisclaimerKey() {
        // Returns the key itself, not translated text; no lookup happens in this method.
        return "Fuer_die_Richtigkeit_der_Angaben_und_Resultate_besteht_kein_Haftungsanspruch_gegenueber_Conergy,_Vela_Solaris_AG,_deren_Vertriebspartnern_oder_dem_SPF.";
    }

    @Override
    public Image getVersionLogo() {
        // Loads the version logo by bare file name through Swinger.loadImage each time it is
        // called.
        return Swinger.loadImage("Conergy.jpg");
    }
}
