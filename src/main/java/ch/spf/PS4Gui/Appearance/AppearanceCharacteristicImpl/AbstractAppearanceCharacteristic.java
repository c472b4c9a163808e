/*
 * Answers feature-availability questions for the GUI from one licence Level fixed at construction,
 * plus global demo-mode and version state that PS4Gui supplies each time a method is called. Most
 * flags reduce to a rank test that compares Level ordinals against a threshold, so subclasses only
 * override the answers that differ for their version. Default component ids, the default site,
 * report titles and paths are fixed values that subclasses may also override. A static main builds
 * instances for every version, level and demo mode through AppearanceFactory, calls each
 * parameterless is/show method by reflection, and prints a tab-separated availability table to
 * stdout or to a file.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Component.Pool;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Appearance.Localization;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Report.OutputFormatType;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.Catalog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * <pre>
 * Description:
 *   Abstract class implementation for various characteristics that are influenced by version, level, demo and other availability flags.
 *   To determine if a values is enabled or disabled an (appearance) object is used that stores the corresponding value.
 *
 * Interface:
 *   AppearanceCharacteristic
 *
 * Usage:
 *   Used only via the interfaces AppearanceCharacteristic through implementations in subclasses.
 *
 * Implementation:
 *   Each subclass gets the current version and level settings and uses it to set itself up appropriately.
 *
 * Class shape:
 *          AppearanceCharacteristic (i) <---- AbstractAppearanceCharacteristic
 *
 * </pre>
 */
public abstract class AbstractAppearanceCharacteristic implements AppearanceCharacteristic {
    /**
     * Licence level for the lifetime of the instance; there is no setter, so a different level
     * needs a new instance.
     */
    private Level mLevel;
    /**
     * Created fresh for each instance and returned by getLocalization; protected so subclasses can
     * read or replace it.
     */
    protected Localization mLocalization;


    /**
     * One logger shared by all instances; the print-path lookup near the end of the class is the
     * only place that uses it.
     */
    private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl");

    /**
     * Package-private, so concrete subclasses must be declared in this package.
     */
    AbstractAppearanceCharacteristic(Level level) {
        mLevel = level;
        mLocalization = new Localization();
    }

    Level getLevel() {
        return mLevel;
    }

    /**
     * Reads the global demo flag on every call instead of caching it, so an existing instance
     * changes its answers when demo mode is switched. The main table generator depends on this
     * between its two passes.
     */
    protected boolean isDemo() {
        return PS4Gui.isDemoMode();
    }

    /**
     * Exact match only, unlike the helpers below: a level ranked above LIGHT returns false here.
     */
    boolean isLight() {
        return mLevel.ordinal() == Level.LIGHT.ordinal();
    }

    /**
     * The rank helpers treat the declaration order of Level as the licence rank. Each one compares
     * ordinals, so isLightOrHigher is true for LIGHT and for every constant declared after it.
     * Reordering the Level constants silently changes every gate in this class.
     */
    boolean isLightOrHigher() {
        return mLevel.ordinal() >= Level.LIGHT.ordinal();
    }

    boolean isProfessionalOrHigher() {
        return mLevel.ordinal() >= Level.PROFESSIONAL.ordinal();
    }

    boolean isDesignerOrHigher() {
        return mLevel.ordinal() >= Level.DESIGNER.ordinal();
    }

    boolean isDeveloperOrHigher() {
        return mLevel.ordinal() >= Level.DEVELOPER.ordinal();
    }

    /**
     * Returns the enum ordinal rather than the constant, so callers must map it back through the
     * order of Pool.PoolType.
     */
    public int getDefaultPoolType() {
        return Pool.PoolType.OUTDOOR_POOL.ordinal();
    }


    // Default components

    public long getDefaultIndoorPoolId() {
        // Derives the id from the pool type's position as (ordinal + 1) * 1000, so ordinal 0 gives
        // 1000 and ordinal 1 gives 2000. Reordering PoolType therefore changes these default ids.
        return ((Pool.PoolType.INDOOR_POOL.ordinal() + 1) * 1000L);
    }

    public long getDefaultOutdoorPoolId() {
        // Uses the same formula as the indoor id, so the two defaults stay distinct multiples of
        // 1000 as long as the two pool types differ.
        return ((Pool.PoolType.OUTDOOR_POOL.ordinal() + 1) * 1000L);
    }

    /**
     * The fixed ids below are returned unchanged for every level and mode. The same number can
     * appear for different component kinds; for example, 1 is returned for several collector,
     * photovoltaic and pipe defaults.
     */
    public long getDefaultAshraeCollectorId() {
        return 1;
    }

    public long getDefaultEnCollectorId() {
        return 3;
    }

    public long getDefaultChinaCollectorId() {
        return 1;
    }

    public long getDefaultWwHeatPumpId() {
        return 199;
    }

    public long getDefaultAwHeatPumpWithoutPumpId() {
        return 5;
    }

    public long getDefaultAwHeatPumpWithPumpId() {
        return 2;
    }

    public long getDefaultBurnerAdvancedWithoutPumpId() {
    	return 5;
    }
    
    public long getDefaultBurnerAdvancedWithPumpId() {
    	return 1;
    }
    
    public long getDefaultBurnerWithoutPumpId() {
        return 118;
    }

    public long getDefaultBurnerWithPumpId() {
        return 102;
    }

    public long getDefaultCoGeneratorWithoutPumpId() { return 1; }

    public long getDefaultCoGeneratorWithPumpId() {
        return 2;
    }

    public long getDefaultPhotovoltaicId() {
        return 1;
    }

    public long getDefaultBatteryId() {
        return 4;
    }

    public long getDefaultPipeId() {
    	return 1;
    }
    
    public long getDefaultLocationId() {
        return 2607;
    }


    /**
     * The default site values below are constants that do not depend on level or demo mode; a
     * subclass overrides them to start from a different location.
     */
    public float getDefaultLatitude() {
        return 47.23f;
    }

    public float getDefaultLongitude() {
        return 8.82f;
    }

    public float getDefaultAltitude() {
        return 417.0f;
    }

    public float getDefaultTimezone() {
        return 1.0f;
    }

    public String getDefaultLocationName() {
        return "Rapperswil SG";
    }


    // MAP

    public boolean isMapForLocationEnabled() {
        // Map-based location picking needs PROFESSIONAL or higher. The extract limit below is off,
        // and its four bounds all return zero.
        return isProfessionalOrHigher();
    }

    public boolean isMapExtractLimited() {
        return false;
    }

    public float getMapExtractMinLatitude() {
        return 0.0F;
    }

    public float getMapExtractMaxLatitude() {
        return 0.0F;
    }

    public float getMapExtractMinLongitude() {
        return 0.0F;
    }

    public float getMapExtractMaxLongitude() {
        return 0.0F;
    }

    // Widget level

    public boolean isLabelEnabled() {
        // Widget switches either return true for everyone or go through a rank helper. A subclass
        // can move a single widget to another level by overriding just that method.
        return isDesignerOrHigher();
    }

    /**
     * Labels are visible from DESIGNER upward but editable only at DEVELOPER, so a DESIGNER
     * instance shows labels it cannot edit.
     */
    public boolean isLabelEditable() {
        return isDeveloperOrHigher();
    }

    public boolean isMultiLabelEnabled() {
        return isDeveloperOrHigher();
    }

    public boolean isControllerEnabled() {
        return true;
    }

    public boolean isSksFwmControllerEnabled() {
        return isDeveloperOrHigher();
    }

    public boolean isProgrammableControllerEnabled() {
        return isDesignerOrHigher();
    }

    public boolean isProgrammableControllerEditable() {
        return isDesignerOrHigher();
    }

    public boolean isPlumbingEnabled() {
        return true;
    }

    public boolean isTankEnabled() {
        return true;
    }

    public boolean isExpansionTankEnabled() {
        return isDeveloperOrHigher();
    }

    public boolean isPlateHeatExchangerEnabled() {
        return true;
    }

    public boolean isFlowrateMultiplierEnabled() {
        return true;
    }

    public boolean isCollectorEnabled() {
        return true;
    }

    public boolean isPhotovoltaicEnabled() {
        return true;
    }

    public boolean isBatteryEnabled() {
        // Depends on isPhotovoltaicEnabled, so a subclass that disables photovoltaics also
        // disables batteries, the 3D vision, the electric grid and electric consumers without
        // overriding those methods.
        return isPhotovoltaicEnabled() && isDesignerOrHigher();
    }

    public boolean isSolarGeo3DVisionEnabled() {
        return isPhotovoltaicEnabled() && isDeveloperOrHigher();
    }

    public boolean isPhotovolaicThermalEnabled() {
        return true;
    }

    public boolean isBurnerEnabled() {
        return true;
    }

    public boolean isCoGeneratorEnabled() {
        return isDeveloperOrHigher();
    }

    public boolean isAwHeatPumpEnabled() {
        return true;
    }

    public boolean isWwHeatPumpEnabled() {
        return true;
    }

    public boolean isCoolingEnabled() {
        return false;
    }

    public boolean isGeothermalEnabled() {
        return true;
    }

    public boolean isDomesticWaterEnabled() {
        return true;
    }

    public boolean isBuildingEnabled() {
        return true;
    }

    public boolean isPoolEnabled() {
        return true;
    }

    public boolean isProcessHeatEnabled() {
        return isDesignerOrHigher();
    }

    public boolean isDistrictHeatingEnabled() {
        return false;
    }

    public boolean isEnergyComponentEnabled() {
        return true;
    }

    public boolean isHorizonEnabled() {
        return true;
    }

    public boolean isMasterTankEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isBrokenModuleEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isLoadingEduProjectEnabled() {
        return isDeveloperOrHigher();
    }

    public boolean isReportLogoAndAddressEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isShadingEditorEnabled() {
        return isDesignerOrHigher();
    }

    public boolean isPoolSfiCalculationEnabled() {
        return false;
    }

    public boolean isSfiPreferred() {
        return false;
    }

    public boolean isSauxPreferred() {
        return false;
    }

    public boolean showSsolInResultOverview(){
        return false;
    }

    // Functionality level

    public boolean isReportOutputFormatChoosingEnabled(OutputFormatType format) {
        // Returns true for letting user define output format for reports (HTML or PDF)
        // If return value for a respective format is 'true' then the according menu entry is visible, else hidden

        boolean isShowing = false;
        // Demo mode takes priority over level: in demo mode only PDF is offered, even at DEVELOPER
        // level. Outside demo mode, PROFESSIONAL or higher gets every format, LIGHT gets only PDF,
        // and a level ranked below LIGHT gets none. Formats are compared by ordinal.
        if (isDemo()) {
            if (format.ordinal() == OutputFormatType.OUTPUT_PDF.ordinal()) {
                isShowing = true;
            }
        } else if (isProfessionalOrHigher()) {
            isShowing = true;
        } else if (isLightOrHigher() && format.ordinal() == OutputFormatType.OUTPUT_PDF.ordinal()){
            isShowing = true;
        }
        return isShowing;
    }

    public boolean isReportSettingCompanyLogoEnabled() {
        // If return value 'true' then the settings dialog for the company logo is accessible, else hidden
        return true;
    }

    /**
     * Needs LIGHT or higher and no demo mode. Both checks are evaluated on each call, so switching
     * demo mode flips the result for an existing instance.
     */
    public boolean isSplashGuiEnabled() {
        return isLightOrHigher() && !isDemo();
    }

    public boolean isCatalogEditEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isCatalogImportExportEnabled() {
        // Catalog editing is not blocked by demo mode at PROFESSIONAL level; only import and
        // export are blocked here.
        return isProfessionalOrHigher() && !isDemo();
    }

    public boolean isFavoriteFeatureEnabled() {
        // All four conditions must hold: a standard version, not a company version, PROFESSIONAL
        // or higher, and no demo mode. The Version comes from PS4Gui on each call, not from this
        // instance.
        Version userVersion = PS4Gui.getUserVersion();

        if( userVersion.isStandardVersion()
    		&& isProfessionalOrHigher()
            && !isDemo()
            && !userVersion.isCompanyVersion())
        {
            return true;
        }

        return false;
    }

    public boolean isGeneratorFieldEnabled() {
    	// Uses the same version test as the favorites feature, but applies from DESIGNER upward
    	// and has no demo check, so it stays on in demo mode.
    	Version userVersion = PS4Gui.getUserVersion();
    	
    	if(	userVersion.isStandardVersion()
    		&& isDesignerOrHigher()
    		&& !userVersion.isCompanyVersion() )
    	{
    		return true;
    	}

    	return false;
    }
    
    public boolean isCatalogEntryEditable(long catalogId) {
        // DEVELOPER level may edit any entry. Below that, an entry is editable only when its id
        // lies in the user range and catalog editing is enabled, which needs PROFESSIONAL or
        // higher. Example: a PROFESSIONAL instance asked about an id outside the user range
        // returns false.
        return isDeveloperOrHigher() || (Catalog.isIDInUserRange(catalogId) && isCatalogEditEnabled());
    }


    public boolean isResultExportEnabled() {
        // Export, project load/save, image save and print are blocked only by demo mode,
        // independent of level.
        return !isDemo();
    }

    public boolean isProjectImportFullEnabled() {
        return isProfessionalOrHigher() && !isDemo();
    }

    public boolean isProjectLoadSaveEnabled() {
        return !isDemo();
    }

    public boolean isImageSaveEnabled() {
        return !isDemo();
    }

    public boolean isPrintEnabled() {
        return !isDemo();
    }

    public boolean isCreateVariantEnabled() {
        return isDesignerOrHigher();
    }

    public boolean isSaveAsTemplateEnabled() {
        return isDeveloperOrHigher();
    }

    public boolean isSetAsReferenceEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isSupportRequestEnabled() {
        return !isDemo();
    }

    /**
     * Adding a licence is gated only by demo mode, while changing a licence needs DEVELOPER level
     * regardless of demo mode.
     */
    public boolean isAddLicenseEnabled() {
        return !isDemo();
    }

    public boolean isChangeLicenseEnabled() {
        return isDeveloperOrHigher();
    }

    public boolean isBuySubscriptionUpgradeEnabled() {
        return !isDemo();
    }

    public boolean isSupportPartnerEnabled() {
        return true;
    }

    public boolean isDeleteCopyMessagesEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isDrawingEnabled() {
        return isDesignerOrHigher();
    }

    public boolean isCatalogIdVisible() {
        return isProfessionalOrHigher();
    }

    public boolean isControllerOutputEditable() {
        return isProfessionalOrHigher();
    }

    public boolean isControllerInputEditable() {
        return isProfessionalOrHigher();
    }

    public boolean isProfileMeteoEnabled() {
        return isDesignerOrHigher();
    }

    public boolean isMeteoMonthlyEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isProfileHotwaterEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isCirculationHotwaterEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isSimulationAnalysisEnabled() {
        return isDeveloperOrHigher();
    }

    public boolean isDebugModeEnabled() {
        return isDeveloperOrHigher();
    }

    public boolean isSimulationAllVariantsEnabled() {
        return isDesignerOrHigher();
    }

    public boolean isCollectorNormEnabled() {
        return true;
    }

    public boolean isSolarloopFlowrateDefinitionEnabled() {
        return true;
    }

    public boolean isChangingWaterInLoopsEnabled() {
        return true;
    }

    public boolean isSimulationPrerunMenuEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isUserSettingsLocaleEnabled() {
        return true;
    }

    public boolean isUserSettingsUnitsEnabled() {
        return true;
    }

    public boolean isUserSettingsCurrencyEnabled() {
        return true;
    }

    public boolean isResultSummaryEnabled() {
        return true;
    }

    /**
     * The economy report delegates to this method, so changing this gate also changes
     * isResultReportEconomyEnabled unless a subclass overrides that method too.
     */
    public boolean isResultEconomyEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isResultVariantEnabled() {
        return true;
    }

    public boolean isResultElementEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isResultTableEnabled() {
        return isDesignerOrHigher();
    }

    public boolean isResultGraphicEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isResultFluidEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isResultEnergyflowEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isResultParametrizingEnabled() {
        return isDeveloperOrHigher();
    }

    public boolean isResultAdvancedEnabled() {
        return isDesignerOrHigher();
    }

    public boolean isResultInteriorZoneEnabled() {
        return isDesignerOrHigher();
    }

    public boolean isElectricGridEnabled() {
        // Follows the photovoltaic switch alone, with no level check, unlike electric consumers,
        // which also need DESIGNER.
        return isPhotovoltaicEnabled();
    }

    public boolean isElectricConsumerEnabled() {
        return isPhotovoltaicEnabled() && isDesignerOrHigher();
    }

    public boolean isResultReportPresentationEnabled() {
        return false;
    }

    public boolean isResultReportShortEnabled() {
        return true;
    }

    public boolean isResultCustomReportsEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isResultReportProfessionalEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isResultReportComparisonEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isResultReportEconomyEnabled() {
        return isResultEconomyEnabled();
    }

    public boolean isResultReportEnabled() {
        return true;
    }

    // interface Menu

    public boolean isLabelMenuItemEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isVariantMenuEnabled() {
        return true;
    }

    public boolean isCatalogMenuEnabled() {
        return true;
    }

    public boolean isNewProjectEnabled() {
        return true;
    }

    // Wizard version 2.0

    public boolean isWizard2Enabled() {return true;}

    public boolean isWizard2SIA384Enabled() {
        return false;
    }

    public boolean isWizard2HeatingLoopSelectionEnabled() {
        return false;
    }

    public boolean isWizard2PhotovoltaicEnhancedPagesEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isWizard2TemplateFilterProducerTypeCombosEnabled() {
        return true;
    }

    public boolean isWizard2TemplateFilterProducerGroupEnabled() {
        return true;
    }

    public boolean isWizard2TemplateFilterConsumerGroupEnabled(){
        return true;
    }

    public boolean isWizard2TemplateFilterSystemGroupEnabled(){
        return true;
    }

    public boolean isWizard2CollectorNormComboEnabled() {
        return true;
    }

    public boolean isWizard2OptimalOrientationCalculated() {
        return true;
    }

    public boolean isWizard2PhaseLoadFilterVisible() {
        return true;
    }

    public boolean isWizard2CosPhiFilterVisible() {
        return isDesignerOrHigher();
    }

    public boolean isWizard2MultiInverterTypeLayoutEnabled() {
        return isDesignerOrHigher();
    }

    public boolean isWizard2SolarPipeLengthFieldEnabled() {
        return false;
    }

    public boolean isWizard2PoolDesignTemperatureFieldEnabled() {
        return true;
    }

    public boolean isWizard2PoolIndoorAirTemperatureEnabled() {
        return isDesignerOrHigher();
    }

    public boolean isWizard2AutoComponentSelectionEnabled() {
        return false;
    }

    public boolean isWizard2GridVoltageFieldEnabled() {
        return true;
    }

    public boolean isWizard2DatabaseLocationByDefault() {
        return false;
    }

    public boolean isWizard2ShowsAbsorberArea() {
        return false;
    }

    public boolean isWizard2AutoChooseTankEnabled() {
        return false;
    }

    public String getWizard2InitialInverterProducerFilter() {
        return "Anonymous";
    }

    public float getWizard2PowerRatioTunerRangeScale(){
        return 0.15F;
    }

    // Default forced number of phases

    public int getDefaultForceNumberOfPhases1() { return 0; }
    public int getDefaultForceNumberOfPhases2() { return 0; }
    public int getDefaultForceNumberOfPhases3() { return 0; }

    // Default number of modules when adapt

    public int getDefaultAdaptNumberOfModules() { return 10; }

    public int indexOfVersion() {return 0; }


    // Show detailed system result with additional tabs
    public boolean showSystemResultWithAdditionalTabs() { return isProfessionalOrHigher(); }

    // Show logo of version in report

    public boolean showVersionLogoInReport() {
        return false;
    }


    public boolean isGetFromMeteonorm() {
        return isProfessionalOrHigher();
    }
    public boolean isImportHorizonEnabled() {return isProfessionalOrHigher();}

    public boolean isExportControllerSettingsEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isGrossHeatGainEnabled() {return isDesignerOrHigher();}

    public boolean showLocationCatalogButton() {
        // Catalog button visibility below depends only on the rank helpers; none of these buttons
        // checks demo mode.
        return isLightOrHigher();
    }

    public boolean showCurrencyCatalogButton() {
        return isProfessionalOrHigher();
    }

    public boolean showFluidCatalogButton() {
        return isProfessionalOrHigher();
    }

    public boolean showFuelCatalogButton() {
        return isProfessionalOrHigher();
    }

    public boolean showMaterialCatalogButton() {
        return isProfessionalOrHigher();
    }

    public boolean showProfilesCatalogButton() {
        return isProfessionalOrHigher();
    }

    public boolean showPipeCatalogButton(){
        return isProfessionalOrHigher();
    }
    
    public boolean showPumpCatalogButton(){
        return isProfessionalOrHigher();
    }

    public boolean showTankCatalogButton() {
        return isLightOrHigher();
    }

    public boolean showBatchPileCatalogButton() {
        return isDesignerOrHigher();
    }

    public boolean showFlangeCatalogButton() {
        return isDesignerOrHigher();
    }

    public boolean showCoilHeatExchangerCatalogButton() {
        return isDesignerOrHigher();
    }

    public boolean showCoatHeatExchangerCatalogButton() {
        return isDesignerOrHigher();
    }

    public boolean showStratifierCatalogButton() {
        return isDesignerOrHigher();
    }

    public boolean showInternalHeaterCatalogButton() {
        return isDesignerOrHigher();
    }

    public boolean showPlateHeatExchangerCatalogButton() {
        return isProfessionalOrHigher();
    }

    public boolean showCollectorCatalogButton() {
        return isLightOrHigher();
    }

    public boolean showCollectorAshraeCatalogButton() {
        return isLightOrHigher();
    }

    public boolean showCollectorChinaCatalogButton() {
        return isLightOrHigher();
    }

    public boolean showPVTCollectorCatalogButton() {
        return isLightOrHigher();
    }

    public boolean showPVTCollectorAshraeCatalogButton() {
        return isDeveloperOrHigher();
    }

    public boolean showPhotovoltaicCatalogButton() {
        return isLightOrHigher();
    }

    public boolean showBatteryCatalogButton() {
        return isDeveloperOrHigher();
    }

    public boolean showInverterCatalogButton() {
        return isLightOrHigher();
    }

    public boolean showInverterBatteryCatalogButton() {
        return isDeveloperOrHigher();
    }

    public boolean showCableCatalogButton() {
        return isLightOrHigher();
    }

    public boolean showBurnerCatalogButton() {
        return isLightOrHigher();
    }

    public boolean showBurnerAdvancedCatalogButton() {
        return isLightOrHigher();
    }

    public boolean showHeatPumpCatalogButton() {
        return isLightOrHigher();
    }

    public boolean showWWHeatPumpCatalogButton() {
        return isLightOrHigher();
    }

    public boolean showBoreholeCatalogButton() {
        return isLightOrHigher();
    }

    public boolean showCoGeneratorCatalogButton() {
        return isDeveloperOrHigher();
    }

    public boolean showBackfillCatalogButton() {
        return isDesignerOrHigher();
    }

    public boolean showLayerOfEarthCatalogButton() {
        return isDesignerOrHigher();
    }

    public boolean showGFunctionCatalogButton() {
        return isDesignerOrHigher();
    }

    public boolean showColdWaterCatalogButton() {
        return isProfessionalOrHigher();
    }

    public boolean showDayVolumeProfileCatalogButton() {
        return isProfessionalOrHigher();
    }

    public boolean showBuildingZoneEnhancedCatalogButton() {
        return isLightOrHigher();
    }

    public boolean showConvectorCatalogButton() {
        return isLightOrHigher();
    }

    public boolean showPoolCatalogButton() {
        return isLightOrHigher();
    }

    public boolean showTimePeriodCatalogButton() {
        return isProfessionalOrHigher();
    }
    
    public String getVersionLevelName() {
        // Builds text of the form "<first user version> Version - <level>"; with level LIGHT the
        // text ends in " Version - LIGHT". It takes the first element of PS4Gui.getUserVersions(),
        // so that collection must hold at least one Version, and only that first element is shown
        // when there are several.
        String name = ((Version) PS4Gui.getUserVersions().iterator().next()).name() + " Version" + " - " + getLevel().name();

        return name;
    }


    /**
     * Returns a key rather than translated text, unlike the report title methods below, which pass
     * their keys through Trans.v.
     */
    public String getReportDisclaimerKey() {
        // Default common report disclaimer
        return "Fuer_die_Richtigkeit_der_Angaben_und_Resultate_besteht_kein_Haftungsanspruch_gegenueber_Vela_Solaris_AG,_deren_Vertriebspartnern_oder_dem_SPF.";
    }


    public java.awt.Image getVersionLogo() {
        // getVersionLogoForReport delegates here, so overriding this method changes both the
        // screen logo and the report logo.
        return ch.spf.PS4Gui.Swinger.loadImage(  "TelraLix.jpg");
    }

    public java.awt.Image getVersionLogoForReport() {
        // Default common report logo - dedicated customer specific reports can have their own ones

        return getVersionLogo();
    }


    public String getReportWaterMark(){
        // Returns the watermark path only when demo mode is on and the image file exists under the
        // current reports directory; otherwise it returns null, so callers must handle null.
        // Example: outside demo mode the result is null even if the file exists.
        String markPath = PS4Gui.getPathReportsCurrent() + File.separatorChar + "Demo.png";
        if (isDemo() && new File(markPath).exists()) {
            return markPath;
        }
        return null;
    }

    public String getScreenshotWaterMarkLandscape(){
        return null;
    }

    public String getScreenshotWaterMarkPortrait(){
        return null;
    }

    /**
     * Reads the global flag on each call, like isDemo.
     */
    public boolean isPolysunInsideMode() {
        return PS4Gui.isPolysunInsideMode();
    }

    public String getDefaultReportLogo(){
        // Default value is empty string
        return "";
    }

    public String getWizardVersionIconName(){
        return "PolysunWizard.png";
    }

    // Development -------------------------------------------------------------

    /**
     * Generates a table with the feature availability for each level and version combination
     * The rows consist of the version and level combinations and the columns consist of the each appearance characteristics
     * The table is separated by tabulators to ease copy&paste for spreadsheets
     *
     * Optional file output with /l Path/To/File.txt
     */
    public static void main(String[] args) {

        // Get given path parameters
        String filePath = null;
        // Copies args into a mutable list so that the /l option and its value can be removed.
        // Math.max picks whichever of /l or /L was found, or -1 when neither was; if both appear,
        // the later position wins. The value is removed before the flag so that the flag's index
        // stays valid. A trailing /l with no value leaves filePath null.
        java.util.List<String> argList = new java.util.ArrayList<String>(java.util.Arrays.asList(args));
        int listPathIdx = Math.max(argList.indexOf("/l"), argList.indexOf("/L"));
        if (listPathIdx != -1 && argList.size() > listPathIdx + 1) {
            filePath = argList.get(listPathIdx + 1);
            argList.remove(listPathIdx + 1);
            argList.remove(listPathIdx);
        }

        // Init
        Method[] methodListRaw = AbstractAppearanceCharacteristic.class.getMethods();
        AppearanceFactory appFactory = AppearanceFactory.getInstance();
        // The result table is keyed Version, then Level, then demo flag, then method name, with a
        // Boolean at the end. The EnumMaps keep versions and levels in declaration order.
        java.util.EnumMap<Version, java.util.EnumMap<Level, java.util.HashMap<Boolean, java.util.HashMap<String, Boolean>>>> resultMap = new java.util.EnumMap<Version, java.util.EnumMap<Level, java.util.HashMap<Boolean, java.util.HashMap<String, Boolean>>>>(
                Version.class);

        // Make the appearance levels and evaluate all combinations of version and level and demo-mode

        for (int demo = 0; demo < 2; demo++) {
            // For demo and release mode

            for (Version version : Version.values()) {
                // Go through all versions

                if (!version.toString().startsWith("RESERVE")) {
                    // If not a reserved entry
                    if (demo == 0) {
                        // Make the table

                        resultMap.put(version, new java.util.EnumMap<Level, java.util.HashMap<Boolean, java.util.HashMap<String, Boolean>>>(Level.class));
                    }

                    // Only the levels that a version offers are evaluated, so table rows exist
                    // only for those pairs; versions whose names start with RESERVE are skipped
                    // above.
                    for (Level level : version.getAvailableUserLevels()) {
                        // Go through all levels

                        AppearanceCharacteristic appearance = appFactory.createAppearanceCharacteristics(version, level);

                        // Version and level maps are created only in the first pass; the second
                        // pass adds its demo entry to the same level map.
                        if (demo == 0) {
                            resultMap.get(version).put(level, new java.util.HashMap<Boolean, java.util.HashMap<String, Boolean>>());
                        }

                        // Keys the inner map by what isDemo reports at this moment, not by the
                        // loop counter. The cast requires the factory to return a subclass of this
                        // class.
                        boolean demoMode = ((AbstractAppearanceCharacteristic) appearance).isDemo();
                        resultMap.get(version).get(level).put(demoMode, new java.util.HashMap<String, Boolean>());

                        // Evaluate all properties

                        for (int i = 0; i < methodListRaw.length; i++) {
                            Method method = methodListRaw[i];
                            String methName = method.getName();

                            // Only public zero-argument is/show methods are selected, because they
                            // are invoked with an empty argument array. getMethods returns public
                            // methods only, so the protected isDemo and the package-private rank
                            // helpers never become columns.
                            if (shouldShowMethod(method)) {
                                Object[] params = new Object[0];

                                try {
                                    // A non-Boolean return value or an exception thrown inside the
                                    // method is caught, printed to stderr, and recorded as null,
                                    // which then appears as "null" in the table.
                                    Object result = method.invoke(appearance, params);
                                    resultMap.get(version).get(level).get(demoMode).put(methName, (Boolean) result);
                                } catch (Throwable e) {
                                    System.err.println(e);
                                    resultMap.get(version).get(level).get(demoMode).put(methName, null);
                                }
                            }
                        }
                    }
                }
            }

            // Switches the global demo flag after the first pass, so the second pass evaluates
            // every instance in demo mode.
            PS4Gui.setDemoMode();
        }

        // Create the output target

        java.io.BufferedWriter writer = null;

        // If the file cannot be opened, writer stays null and the table is printed to stdout
        // instead.
        if (filePath != null && !filePath.isEmpty()) {
            try {
                java.io.FileWriter fWriter = new java.io.FileWriter(filePath);
                writer = new java.io.BufferedWriter(fWriter);
            } catch (Exception e) {
                System.err.println("File Error:\n" + e.toString());
            }
        }

        // Generate the output

        try {
            String resultText = "";

            // Write the head of the table

            resultText = "Version" + "\t" + "Level" + "\t" + "Demo Mode";
            // Header columns come from the same method array and the same filter as the
            // evaluation, so each column name lines up with its values in every row.
            for (int i = 0; i < methodListRaw.length; i++) {
                Method method = methodListRaw[i];
                if (shouldShowMethod(method)) {
                    resultText += "\t" + method.getName();
                }
            }

            // Write the content of the table

            for (Version version : Version.values()) {
                // Go through all versions

                if (!version.toString().startsWith("RESERVE")) {

                for (Level level : version.getAvailableUserLevels()) {
                    // Go through all levels

                    boolean demo = false;
                    // Writes the release row first (demo false) and then the demo row, reading
                    // each cell by method name from the matching inner map.
                    for (int demoPass = 0; demoPass < 2; demoPass++) {
                        // Go through release and demo mode

                        resultText += "\n" + version.toString() + "\t" + level.toString() + "\t" + demo;

                        // Write the content of the property

                        for (int i = 0; i < methodListRaw.length; i++) {
                            Method method = methodListRaw[i];
                            if (shouldShowMethod(method)) {
                                resultText += "\t" + resultMap.get(version).get(level).get(demo).get(method.getName());
                            }
                        }
                        demo = true;
                    }
                }

                }
            }

            // Write the content to the given output target

            if (writer != null) {
                // The whole table is built in memory as one string and written with a single call.
                writer.write(resultText);
                writer.close();
            } else {

                System.out.print(resultText);
            }

        } catch (Exception e) {
            System.err.println("File Error:\n" + e.toString());
        }
    }

    private static boolean shouldShowMethod(Method method) {
        String methName = method.getName();
        // Example: isPrintEnabled() and showTankCatalogButton() pass; getDefaultPipeId() fails the
        // prefix test, and isCatalogEntryEditable(long) fails the parameter test.
        if ((methName.startsWith("is") || methName.startsWith("show")) && method.getParameterTypes().length == 0) {
            return true;
        }
        return false;
    }

    // end of development ---------------------------------------------------------


    // Models and parameters

    public int getDefaultPumpFlowrateModel() {
    	// Returns the same model number for every level and mode.
    	return 2;
    }

    // Special values

    public boolean isConvectorTerminalTypeVisible() {
        return isProfessionalOrHigher();
    }

    public boolean isPhotovoltaicPvCableLossMethodVisible() {
    	return isDesignerOrHigher();
    }
        
    // Reports

    public String getReportConfigPath() {
        // The trailing separator lets callers append a file name directly. The base directory is
        // requested from PS4Gui on each call.
        return PS4Gui.getPathReportsBase() + File.separatorChar + "COMPANY_TelraLix" + File.separatorChar;
    }

    public String getProfessionalReportTitle() {
        // Returns translated text through Trans.v, while getReportDisclaimerKey returns an
        // untranslated key.
        return Trans.v("Professional_Report");
    }

    public String getCustomReportTitle(String reportName) {
        // Only the gross heat gain report has its own title key; every other name falls back to
        // the generic special-report key. reportName must be non-null because equals is called on
        // it.
        String reportTitleKey = "Special_Report";

        // Other custom reports use the default report title
        if (reportName.equals("GrossHeatGain")) {
            reportTitleKey = reportName;
        }

        return Trans.v(reportTitleKey);
    }

    public String getCommonPathToPrintVariantImage() {
        // Logs the resolved path at info level on every call, and ends it with a separator so
        // callers can append a file name.
        String printPath = PS4Gui.getPathReportsBase() + File.separatorChar + "COMMON_Print_System_Diagrams" + File.separatorChar;
        sLog.info("PATH TO PRINT VARIANT IMG REPORTS: " + printPath);
        return printPath;
    }

    public boolean isWithEconomyReport() {
        return false;
    }

    /**
     * Controller lines need DESIGNER, while their labels need DEVELOPER, so a DESIGNER instance
     * gets lines without labels.
     */
    public boolean isControllerLinesFeatureEnabled() {
        return isDesignerOrHigher();
    }

    public boolean isControllerLinesLabelsSupported() {
        return isDeveloperOrHigher();
    }

    public String getProfReportMenuName() {
        return Trans.v("Professional_Report");
    }

    public String getComparisonReportMenuName() {
        return Trans.v("Comparison_Report");
    }

    public String getEconomyReportMenuName() {
        return Trans.v("Financial_Report");
    }

    public String getShortReportMenuName() {
        return Trans.v("Short-Report");
    }

    public String getCustomReportMenuName() {
        return Trans.v("Special_Reports");
    }

    public java.util.List<String> getEnabledCustomReports() {
        // Builds a new list on each call, so callers may modify it. The gross heat gain report
        // comes first and is added only from DESIGNER upward; the four fixed names after it are
        // added at every level. A LIGHT instance therefore returns four entries and a DESIGNER
        // instance five.
        List<String> customReports = new ArrayList<String>(1);

        if(isDesignerOrHigher()){
            customReports.add("GrossHeatGain");
        }

        customReports.add("Rheinzink");
        customReports.add("EnEV");
        customReports.add("Hoval");
        customReports.add("Solcrafte");
        return customReports;
    }

    @Override
    public Localization getLocalization() {
        // Returns the Localization created in the constructor unless a subclass has replaced the
        // protected field.
        return mLocalization;
    }
}
