/*
 * Declares the queries through which the GUI learns its configured appearance. Most are
 * parameterless boolean switches for features, menus, result tabs, reports, wizard fields and
 * catalog buttons. The rest supply defaults: catalog ids, a location with coordinates and
 * timezone, map bounds, report titles and menu names, images, and a Localization. The interface
 * holds no state and requires no call order, so every answer comes from whichever class implements
 * it. A few members take an argument and answer per item: a catalog entry id, a report output
 * format, or a custom report key.
 */
package ch.spf.PS4Gui.Appearance;

import ch.spf.PS4Gui.Report.OutputFormatType;

import java.awt.Image;
import java.util.List;

/**
 * Hierin definierte Charakteristiken beeinflussen das Erscheinungsbild
 * 
 */
public interface AppearanceCharacteristic {

	// ID des (Default) Pool-Typen
	int getDefaultPoolType(); 
	
	// Allgemein
	boolean isLabelEnabled();
	/**
	 * This is a switch separate from isLabelEnabled, and nothing in the interface links the two,
	 * so a caller that depends on both must ask for both.
	 */
	boolean isLabelEditable();
	boolean isMultiLabelEnabled();
	boolean isSplashGuiEnabled();

	// Anlagenstruktur
	boolean isControllerEnabled();
	/**
	 * The controller variants each have their own switch beside isControllerEnabled; the interface
	 * does not declare that one implies another.
	 */
	boolean isSksFwmControllerEnabled();
	boolean isProgrammableControllerEnabled();
	boolean isProgrammableControllerEditable();
	boolean isPlumbingEnabled();
	boolean isTankEnabled();
	boolean isExpansionTankEnabled();
	boolean isPlateHeatExchangerEnabled();
	boolean isFlowrateMultiplierEnabled();
	boolean isCollectorEnabled();
	boolean isPhotovoltaicEnabled();
	boolean isBatteryEnabled();
	boolean isSolarGeo3DVisionEnabled();
	boolean isPhotovolaicThermalEnabled();
	boolean isBurnerEnabled();
	boolean isCoGeneratorEnabled();
	boolean isAwHeatPumpEnabled();
	boolean isWwHeatPumpEnabled();
	boolean isCoolingEnabled();
	boolean isGeothermalEnabled();

	// Lastelemente: Elektro
	boolean isElectricGridEnabled();
	boolean isElectricConsumerEnabled();
	
	/**
	 * This switch stands alone between the electric load elements and the other load elements, and
	 * no other member refers to it.
	 */
	boolean isEnergyComponentEnabled();
	
	boolean isDomesticWaterEnabled();
	boolean isBuildingEnabled();
	boolean isPoolEnabled();
	boolean isProcessHeatEnabled();
	boolean isDistrictHeatingEnabled();
	boolean isHorizonEnabled();
	
	boolean isMasterTankEnabled();
	boolean isBrokenModuleEnabled();
	boolean isShadingEditorEnabled();
	boolean isLoadingEduProjectEnabled();
	boolean isExportControllerSettingsEnabled();
	 
	boolean isDrawingEnabled();
	boolean isPolysunInsideMode();
	boolean isProfileMeteoEnabled();
	boolean isMeteoMonthlyEnabled();
	boolean isProfileHotwaterEnabled();
	boolean isCirculationHotwaterEnabled();
	boolean isSimulationAnalysisEnabled();

	// Menu
	boolean isProjectImportFullEnabled();
	boolean isProjectLoadSaveEnabled();
	boolean isImageSaveEnabled();
	boolean isPrintEnabled();
	boolean isResultExportEnabled();
	boolean isVariantMenuEnabled();
	boolean isCatalogMenuEnabled();
	boolean isNewProjectEnabled();
	boolean isWizard2Enabled();

	// Berechnen
	boolean isSimulationPrerunMenuEnabled();
	boolean isSimulationAllVariantsEnabled();

	// Weitere Optionen
	boolean isCreateVariantEnabled();
	boolean isSaveAsTemplateEnabled();
	boolean isSupportRequestEnabled();
	boolean isSupportPartnerEnabled();
	boolean isDeleteCopyMessagesEnabled();

	// Subscription
	boolean isAddLicenseEnabled();
	boolean isChangeLicenseEnabled();
	boolean isBuySubscriptionUpgradeEnabled();
	
	/**
	 * Input and output editing are queried separately, so one side can be editable while the other
	 * is not.
	 */
	boolean isControllerOutputEditable();
	boolean isControllerInputEditable();
	boolean isControllerLinesFeatureEnabled();
	boolean isControllerLinesLabelsSupported();
	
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

	/**
	 * The report kinds each have a switch, and isResultReportEnabled is declared beside them with
	 * no stated relation.
	 */
	boolean isResultReportPresentationEnabled();
	boolean isResultReportShortEnabled();
	boolean isResultReportProfessionalEnabled();
	boolean isResultReportComparisonEnabled();
	boolean isResultReportEconomyEnabled();
	boolean isResultReportEnabled();

	// Result Tab Systemsteckbrief hat andere Tabs
	boolean showSystemResultWithAdditionalTabs();

	// Catalog
	boolean isCatalogEditEnabled();
	boolean isCatalogImportExportEnabled();
	/**
	 * This is the only catalog query that takes an argument, so its answer may differ for each
	 * entry, identified by its long id fid.
	 */
	boolean isCatalogEntryEditable(long fid);
	boolean isGeneratorFieldEnabled();
	boolean isFavoriteFeatureEnabled();

	boolean isSetAsReferenceEnabled();


	// ----------------------- Default-Anlagenelemente  -----------------------

	long getDefaultIndoorPoolId();
	long getDefaultOutdoorPoolId();
	long getDefaultEnCollectorId();
	long getDefaultAshraeCollectorId();
	long getDefaultChinaCollectorId();
	long getDefaultBurnerWithPumpId();

	long getDefaultBurnerWithoutPumpId();
	long getDefaultBurnerAdvancedWithPumpId();
	long getDefaultBurnerAdvancedWithoutPumpId();
	long getDefaultAwHeatPumpWithPumpId();
	long getDefaultAwHeatPumpWithoutPumpId();
	long getDefaultWwHeatPumpId();
	long getDefaultCoGeneratorWithPumpId();
	long getDefaultCoGeneratorWithoutPumpId();
	long getDefaultPipeId();
	long getDefaultPhotovoltaicId();
	long getDefaultBatteryId();
	/**
	 * The default location comes both as an id and as loose float coordinates, an altitude, a
	 * timezone and a name; nothing here ties those values to that id.
	 */
	long getDefaultLocationId();
	float getDefaultLatitude();
	float getDefaultLongitude();
	float getDefaultAltitude();
	float getDefaultTimezone();
	String getDefaultLocationName();
	
	boolean isCollectorNormEnabled();

	boolean isSolarloopFlowrateDefinitionEnabled();
	boolean isChangingWaterInLoopsEnabled();

	boolean isPoolSfiCalculationEnabled();
	boolean isSfiPreferred();

	boolean isSauxPreferred();

	boolean showSsolInResultOverview();

	int indexOfVersion();
	
	
	boolean isGetFromMeteonorm();

	String getVersionLevelName();
	
	String getReportDisclaimerKey();
	
  String getWizardVersionIconName();
  /**
   * This answer depends on the OutputFormatType passed in, so each report output format can be
   * allowed or hidden on its own.
   */
  boolean isReportOutputFormatChoosingEnabled(OutputFormatType outputFormatType);
  boolean isReportSettingCompanyLogoEnabled();
  /**
   * This returns a java.awt.Image. A separate getter, getVersionLogoForReport, supplies the image
   * used in reports.
   */
  Image getVersionLogo();
  
  // VersionLogo
  boolean isReportLogoAndAddressEnabled();
  boolean showVersionLogoInReport();
  /**
   * Screenshot watermarks come as two Strings, one per page orientation, and the report watermark
   * is a third String.
   */
  String getScreenshotWaterMarkLandscape();
  String getScreenshotWaterMarkPortrait();
  String getReportWaterMark();

  boolean isCatalogIdVisible();

  String getDefaultReportLogo();
  
  Image getVersionLogoForReport();
  
  /**
   * This returns an int whose meaning is not declared here; callers must match it to whatever
   * encoding the implementation uses.
   */
  int getDefaultPumpFlowrateModel(); 

  // Wizard
  boolean isWizard2SIA384Enabled();
  boolean isWizard2PoolIndoorAirTemperatureEnabled();
  boolean isWizard2PhotovoltaicEnhancedPagesEnabled();
  
  boolean isWizard2TemplateFilterSystemGroupEnabled(); 
  boolean isWizard2TemplateFilterProducerGroupEnabled();
  boolean isWizard2TemplateFilterConsumerGroupEnabled();
  boolean isWizard2TemplateFilterProducerTypeCombosEnabled();
  boolean isWizard2HeatingLoopSelectionEnabled(); 
  boolean isWizard2CollectorNormComboEnabled();
  boolean isWizard2OptimalOrientationCalculated(); 
  
  boolean isWizard2PhaseLoadFilterVisible();
  boolean isWizard2MultiInverterTypeLayoutEnabled();
  boolean isWizard2CosPhiFilterVisible();
  
  /**
   * Three separate int defaults are declared, one for each numbered case, with no stated range or
   * relation between them.
   */
  int getDefaultForceNumberOfPhases1();  
  int getDefaultForceNumberOfPhases2();  
  int getDefaultForceNumberOfPhases3();
	int getDefaultAdaptNumberOfModules();

  boolean isWizard2SolarPipeLengthFieldEnabled();
  boolean isWizard2PoolDesignTemperatureFieldEnabled();
  boolean isWizard2AutoComponentSelectionEnabled();
  boolean isWizard2GridVoltageFieldEnabled();
  boolean isWizard2DatabaseLocationByDefault();
  boolean isWizard2ShowsAbsorberArea();
  boolean isWizard2AutoChooseTankEnabled();
  
  /**
   * The wizard's initial inverter producer filter is a String, and
   * getWizard2PowerRatioTunerRangeScale is a float; this interface sets no bounds on either.
   */
  String getWizard2InitialInverterProducerFilter();
  float  getWizard2PowerRatioTunerRangeScale();
  
	boolean isLabelMenuItemEnabled();

  boolean isDebugModeEnabled();

  boolean isImportHorizonEnabled();

	boolean isWithEconomyReport();


	/**
	 * Each catalog in the catalog dialog has its own show switch, so a new catalog type needs a
	 * new method here and in every implementation.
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
	boolean showBatteryCatalogButton();
	boolean showInverterCatalogButton();
	boolean showInverterBatteryCatalogButton();
	boolean showCableCatalogButton();
	boolean showBurnerCatalogButton();
	boolean showBurnerAdvancedCatalogButton();
	boolean showHeatPumpCatalogButton();
	boolean showWWHeatPumpCatalogButton();
	boolean showBoreholeCatalogButton();
	boolean showCoGeneratorCatalogButton();
	boolean showBackfillCatalogButton();
	boolean showLayerOfEarthCatalogButton();
	boolean showGFunctionCatalogButton();
	boolean showColdWaterCatalogButton();
	boolean showDayVolumeProfileCatalogButton();
	boolean showBuildingZoneEnhancedCatalogButton();
	boolean showConvectorCatalogButton();
	boolean showPoolCatalogButton();
	boolean showTimePeriodCatalogButton();

	boolean isMapForLocationEnabled();
	/**
	 * This works with the four float bounds below; whether those bounds matter when this returns
	 * false is decided by the implementation.
	 */
	boolean isMapExtractLimited();
	float getMapExtractMinLatitude();
	float getMapExtractMaxLatitude();
	float getMapExtractMinLongitude();
	float getMapExtractMaxLongitude();
	boolean isResultCustomReportsEnabled();
	boolean isConvectorTerminalTypeVisible();
	boolean isPhotovoltaicPvCableLossMethodVisible();

	/**
	 * The title is looked up by customReportKey. The interface does not state the result for an
	 * unknown key.
	 */
	String getCustomReportTitle(String customReportKey);
	String getProfessionalReportTitle();
	String getReportConfigPath();
	String getCommonPathToPrintVariantImage();

	boolean isGrossHeatGainEnabled();
	String getProfReportMenuName();
	String getComparisonReportMenuName();
	String getEconomyReportMenuName();
	String getShortReportMenuName();
	String getCustomReportMenuName();

	/**
	 * Callers get the enabled custom reports as a List of Strings. The list may be empty, and
	 * whether callers may change it is not declared.
	 */
	List<String> getEnabledCustomReports();

	/**
	 * Localization is not imported, so the type resolves from this same package.
	 */
	Localization getLocalization();

	/**
	 * Shows whether units system settings should be visible to users
	 */
	boolean isUserSettingsUnitsEnabled();

	/**
	 * Should currency be visible for users
	 */
	boolean isUserSettingsCurrencyEnabled();
	/**
	 * Should locale be visible for users 
	 */
	boolean isUserSettingsLocaleEnabled();

}
