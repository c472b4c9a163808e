/*
 * Declares the switches and defaults that an implementation supplies to configure the user
 * interface. These cover default catalog ids and location values; which components, functions,
 * menus, catalog buttons, wizard options and result views are offered; report settings, texts and
 * images; and the localization in use. The interface holds no state and requires no call order:
 * each getter answers from whatever configuration its implementation carries, and every rule about
 * ranges or consistency is left to that implementation.
 */
package ch.spf.PS4Gui.Appearance;

import ch.spf.PS4Gui.Report.OutputFormatType;

import java.awt.Image;

/**
 * AppearanceCharacteristic feature definition. Shows the way the
 * Polysun user interface is configured.
 *
 */
public interface AppearanceCharacteristic
{

//--------------------------------------------------------------------------------
// Static defaults
//--------------------------------------------------------------------------------

	int getDefaultPoolType();
	/**
	 * Ids are returned as plain longs with no check declared here. Whether an id exists in its
	 * catalog, and what a missing one means, is up to each implementation.
	 */
	long getDefaultIndoorPoolId();

	long getDefaultOutdoorPoolId();

	long getDefaultEnCollectorId();

	long getDefaultAshraeCollectorId();

	long getDefaultChinaCollectorId();

	/**
	 * The four burner defaults differ only by the pump and advanced variants in their names. A
	 * caller must pick the getter that matches both properties, because no combined lookup is
	 * declared.
	 */
	long getDefaultBurnerWithPumpId();

	long getDefaultBurnerWithoutPumpId();

	long getDefaultBurnerAdvancedWithPumpId();

	long getDefaultBurnerAdvancedWithoutPumpId();

	long getDefaultAwHeatPumpWithPumpId();

	long getDefaultAwHeatPumpWithoutPumpId();

	long getDefaultWwHeatPumpId();

	long getDefaultPipeId();

	long getDefaultPhotovoltaicId();

	long getDefaultLocationId();

	/**
	 * The default coordinates, altitude and timezone are bare floats with no declared unit or
	 * range. Nothing here ties them to getDefaultLocationId or getDefaultLocationName, so keeping
	 * the four values consistent with the default location is left to the implementation.
	 */
	float getDefaultLatitude();

	float getDefaultLongitude();

	float getDefaultAltitude();

	float getDefaultTimezone();

	String getDefaultLocationName();

	boolean isMapForLocationEnabled();

	/**
	 * The four extract bounds below are separate getters. This interface neither states whether
	 * they apply when this flag is false nor requires min to be below max.
	 */
	boolean isMapExtractLimited();

	float getMapExtractMinLatitude();

	float getMapExtractMaxLatitude();

	float getMapExtractMinLongitude();

	float getMapExtractMaxLongitude();

	boolean isLabelEnabled();

//--------------------------------------------------------------------------------
//--- Component static availabilities
//--------------------------------------------------------------------------------

	boolean isControllerEnabled();

	/**
	 * Each component availability flag is declared independently. No dependency between them, for
	 * example between the tank and master tank flags, is expressed here.
	 */
	boolean isSksFwmControllerEnabled();

	boolean isPlumbingEnabled();

	boolean isTankEnabled();

	boolean isExpansionTankEnabled();

	boolean isPlateHeatExchangerEnabled();

	boolean isFlowrateMultiplierEnabled();

	boolean isCollectorEnabled();

	boolean isPhotovoltaicEnabled();

	/**
	 * The method name is spelled exactly as declared, so implementations must override this
	 * spelling for the flag to take effect.
	 */
	boolean isPhotovolaicThermalEnabled();

	boolean isBurnerEnabled();

	boolean isAwHeatPumpEnabled();

	boolean isWwHeatPumpEnabled();

	boolean isCoolingEnabled();

	boolean isGeothermalEnabled();

	boolean isDomesticWaterEnabled();

	boolean isBuildingEnabled();

	boolean isPoolEnabled();

	boolean isProcessHeatEnabled();

	boolean isDistrictHeatingEnabled();

	boolean isEnergyComponentEnabled();

	boolean isHorizonEnabled();

	boolean isElectricGridEnabled();

	boolean isElectricConsumerEnabled();

	boolean isMasterTankEnabled();

	boolean isBrokenModuleEnabled();

	boolean isLoadingEduProjectEnabled();

	boolean isExportControllerSettingsEnabled();

	boolean isShadingEditorEnabled();



	//--------------------------------------------------------------------------------
//--- Report
//--------------------------------------------------------------------------------

	/**
	 * Checks if choosing the given report output format is enabled.
	 *
	 * @param format the output format to check
	 * @return <code>true</code> if the output format can be chosen
	 */
	boolean isReportOutputFormatChoosingEnabled(OutputFormatType format);

	/**
	 * Checks if loading of a company logo is enabled in the report settings
	 * 
	 * @return <code>true</code> if loading company logos is enabled 
	 */
	boolean isReportSettingCompanyLogoEnabled();
	
	/**
	 * Checks if there is a Splash screen after starting Polysun.
	 * 
	 * @return <code>true</code> if there is a Splash screen after starting Polysun
	 */
	boolean isSplashGuiEnabled();

//--------------------------------------------------------------------------------
//--- Catalog static behavior
//--------------------------------------------------------------------------------

	/**
	 * Checks whether catalog editing is enabled at all. Note that it does not
	 * imply "read only" behavior for viewing the catalog, this is the same as
	 * "isCatalogEntryEditable".
	 *
	 * @return <code>true</code> only if catalog editing is enabled
	 */
	boolean isCatalogEditEnabled();

	/**
	 * Declared independently of isCatalogEditEnabled. The interface does not make import or export
	 * depend on editing being enabled.
	 */
	boolean isCatalogImportExportEnabled();
	/**
	 * Checks whether catalog entries are editable. If not, the catalog editing is
	 * always read only.
	 *
	 * @param catalogId the catalog to check
	 * @return <code>true</code> if editing is possible
	 */
	boolean isCatalogEntryEditable(long catalogId);

//--------------------------------------------------------------------------------
//--- Functions
//--------------------------------------------------------------------------------

	/**
	 * Checks if the export of results is enabled.
	 *
	 * @return <code>true</code> if the export is enabled
	 */
	boolean isResultExportEnabled();

	/**
	 * The function flags below each answer one yes/no question with no parameters, so an
	 * implementation cannot vary them per project through this interface.
	 */
	boolean isProjectImportFullEnabled();

	boolean isProjectLoadSaveEnabled();

	boolean isImageSaveEnabled();

	boolean isPrintEnabled();

	boolean isCreateVariantEnabled();

	boolean isSaveAsTemplateEnabled();

	boolean isSetAsReferenceEnabled();

	boolean isSupportRequestEnabled();

	boolean isAddLicenseEnabled();

	boolean isChangeLicenseEnabled();

	boolean isBuySubscriptionUpgradeEnabled();

	boolean isSupportPartnerEnabled();

	boolean isDeleteCopyMessagesEnabled();

	boolean isDrawingEnabled();

	boolean isCatalogIdVisible();

	/**
	 * Controller output and input editability are separate flags that can be answered differently.
	 */
	boolean isControllerOutputEditable();

	boolean isControllerInputEditable();
//--------------------------------------------------------------------------------
//--- Static semantics
//--------------------------------------------------------------------------------

	boolean isProfileMeteoEnabled();

	boolean isMeteoMonthlyEnabled();

	boolean isProfileHotwaterEnabled();
	
	boolean isCirculationHotwaterEnabled();

	boolean isDebugModeEnabled();

	boolean isVariantMenuEnabled();

	boolean isCatalogMenuEnabled();

	boolean isNewProjectEnabled();

	/**
	 * The isWizard2 flags that follow are separate methods that do not depend on this one in the
	 * interface. A caller needing a specific wizard feature has to combine the checks itself.
	 */
	boolean isWizard2Enabled();


	boolean isWizard2PhotovoltaicEnhancedPagesEnabled();


	boolean isWizard2TemplateFilterProducerTypeCombosEnabled();

	boolean isWizard2TemplateFilterSystemGroupEnabled();


	boolean isWizard2TemplateFilterProducerGroupEnabled();


	boolean isWizard2TemplateFilterConsumerGroupEnabled();


	boolean isWizard2CollectorNormComboEnabled();


	boolean isWizard2OptimalOrientationCalculated();


	boolean isWizard2PhaseLoadFilterVisible();


	boolean isWizard2MultiInverterTypeLayoutEnabled();


	boolean isWizard2SolarPipeLengthFieldEnabled();


	boolean isWizard2PoolDesignTemperatureFieldEnabled();


	boolean isWizard2PoolIndoorAirTemperatureEnabled();


	boolean isWizard2AutoComponentSelectionEnabled();


	boolean isWizard2GridVoltageFieldEnabled();


	boolean isWizard2DatabaseLocationByDefault();

	boolean isWizard2ShowsAbsorberArea();

	boolean isWizard2AutoChooseTankEnabled();

	/**
	 * Unlike the surrounding wizard switches, this returns text rather than a flag. Its format and
	 * its handling when null are not defined by the interface.
	 */
	String getWizard2InitialInverterProducerFilter();

	boolean isSimulationPrerunMenuEnabled();

	boolean isSimulationAllVariantsEnabled();

	boolean isCollectorNormEnabled();

	boolean isSolarloopFlowrateDefinitionEnabled();

	boolean isChangingWaterInLoopsEnabled();

	/**
	 * Returns an int rather than a flag; the interface defines no range for the value.
	 */
	int indexOfVersion();

	boolean isGetFromMeteonorm();

	boolean isImportHorizonEnabled();

	boolean isResultSummaryEnabled();

	boolean isResultEconomyEnabled();

	boolean isResultVariantEnabled();

	boolean isResultElementEnabled();

	boolean isResultTableEnabled();

	boolean isResultGraphicEnabled();

	boolean isResultFluidEnabled();

	boolean isResultEnergyflowEnabled();

	boolean isResultParametrizingEnabled();

	boolean isResultAdvancedEnabled();

	boolean isResultInteriorZoneEnabled();

	boolean isResultReportPresentationEnabled();

	boolean isResultReportShortEnabled();

	boolean isResultReportProfessionalEnabled();

	boolean isResultReportComparisonEnabled();

	boolean isResultReportEconomyEnabled();
	/**
	 * Sits beside the per-report flags above. Nothing here combines them, so whether this flag
	 * gates the individual reports is decided by the implementation.
	 */
	boolean isResultReportEnabled();
	boolean isResultCustomReportsEnabled();

	boolean isLabelMenuItemEnabled();

	/**
	 * Non-boolean-style names such as show... still return plain flags, just like the is...Enabled
	 * getters.
	 */
	boolean showSystemResultWithAdditionalTabs();

	boolean showCompanyImageInReport();
	boolean isReportLogoAndAddressEnabled();

	/**
	 * Each catalog button has its own flag, so adding a catalog type means adding a method here
	 * and in every implementation.
	 */
	boolean showLocationCatalogButton();

	boolean showCurrencyCatalogButton();

	boolean showFluidCatalogButton();

	boolean showFuelCatalogButton();

	boolean showMaterialCatalogButton();

	boolean showProfilesCatalogButton();

	boolean showPipeCatalogButton();

	boolean showPumpCatalogButton();

	boolean showTankCatalogButton();

	boolean showBatchPileCatalogButton();

	boolean showFlangeCatalogButton();

	boolean showCoilHeatExchangerCatalogButton();

	boolean showCoatHeatExchangerCatalogButton();

	boolean showStratifierCatalogButton();

	boolean showInternalHeaterCatalogButton();

	boolean showPlateHeatExchangerCatalogButton();

	boolean showCollectorCatalogButton();

	boolean showCollectorAshraeCatalogButton();

	boolean showCollectorChinaCatalogButton();

	boolean showPVTCollectorCatalogButton();

	boolean showPVTCollectorAshraeCatalogButton();

	boolean showPhotovoltaicCatalogButton();

	boolean showInverterCatalogButton();

	boolean showCableCatalogButton();

	boolean showBurnerCatalogButton();

	boolean showBurnerAdvancedCatalogButton();

	boolean showHeatPumpCatalogButton();

	boolean showWWHeatPumpCatalogButton();

	boolean showBoreholeCatalogButton();

	boolean showBackfillCatalogButton();

	boolean showLayerOfEarthCatalogButton();

	boolean showGFunctionCatalogButton();

	boolean showColdWaterCatalogButton();

	boolean showDayVolumeProfileCatalogButton();

	boolean showBuildingZoneEnhancedCatalogButton();

	boolean showConvectorCatalogButton();

	boolean showPoolCatalogButton();

	boolean showTimePeriodCatalogButton();

	String getVersionLevelName();

	String getReportDisclaimerKey();

	/**
	 * Two separate images are declared, one general and one for reports. The declaration does not
	 * exclude null, so callers should not assume an image exists.
	 */
	Image getCompanyLogo();
	Image getCompanyLogoForReport();

	/**
	 * If not null can be abbreviation, key in Trans-Properties-file or
	 * text to be used at "Watermark"-Property of report. It needs to be
	 * quoted in special xml-tags ("&lt;!$" and "$!&gt;") which are not
	 * shown in Gui
	 * */
	String getReportWaterMark();

	/**
	 * Portrait and landscape screenshot watermarks are separate texts. The special tag quoting
	 * described above is documented only for getReportWaterMark.
	 */
	String getScreenshotWaterMarkPortrait();

	String getScreenshotWaterMarkLandscape();

	String getWizardVersionIconName();

	boolean isPolysunInsideMode();

	/**
	 * Returns an int selector rather than a flag; valid values are not listed by this interface.
	 */
	int getDefaultPumpFlowrateModel();

	boolean isConvectorTerminalTypeVisible();

	boolean isPhotovoltaicPvCableLossMethodVisible();

	/**
	 * The report path and title are returned as text whose format is defined by the
	 * implementation.
	 */
	String getReportConfigPath();

	String getReportTitle();

	boolean isWithEconomyReport();

	boolean isControllerLinesFeatureEnabled();

	boolean isControllerLinesLabelsSupported();

	/**
	 * Menu name getters return the text shown for each report menu entry. The interface does not
	 * say whether it is a translation key or final text.
	 */
	String getProfReportMenuName();
	String getComparisonReportMenuName();
	String getEconomyReportMenuName();
	String getShortReportMenuName();
	String getCustomReportMenuName();

    /**
     * Supplies the Localization object the interface uses; the declaration does not say whether a
     * new or shared instance is returned.
     */
    Localization getLocalization();
}
