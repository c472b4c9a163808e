/*
 * Fixes a partner edition's feature set as constants. The level passed to the constructor is kept
 * by the base class, and within this class it is read only for the displayed version name; every
 * other override returns a fixed value regardless of level. Most simulation modules and catalog
 * buttons are switched off. Report logo and address, the short report, the collector norm combo,
 * the ASHRAE collector and plate heat exchanger catalogs, the master tank, the location map and
 * the convector terminal type stay on. The default location and the map extract limits are given
 * as fixed coordinates.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;
import java.io.File;

/**
 * {@link AppearanceCharacteristic} para uma versão especial de parceiro
 * 
 * 
 */
public class BoschBrazilAppearanceCharacteristic extends AbstractAppearanceCharacteristic
{
	/**
	 * Only forwards the level; the class holds no state of its own.
	 */
	public BoschBrazilAppearanceCharacteristic(Level pLevel)
	{
		super(pLevel);
	}

	@Override
	public String getVersionLevelName()
	{
		// Joins the fixed label, " - " and the level's enum constant name, so a PROFESSIONAL level
		// ends the string with "PROFESSIONAL".
		return "Northwind Partner Version" + " - " + getLevel().name();
	}
	
	@Override
	public Image getCompanyLogo()
	{
		// Looks the logo up through Swinger.loadImage by a fixed resource name on every call and
		// returns that result unchanged.
		Image logoImage = Swinger.loadImage("Bosch_Logo.png");
		return logoImage;
	}
	
	/**
	 * All three report-logo switches in this group are on, so the company image is enabled both in
	 * reports and in the report settings.
	 */
	@Override
	public boolean isReportLogoAndAddressEnabled()
	{
		return true;
	}
	
	@Override
	public boolean showCompanyImageInReport()
	{
		return true;
	}
	
	@Override
	public boolean isReportSettingCompanyLogoEnabled()
	{
		return true;
	}

	/**
	 * Economy, presentation and comparison results are off; among these four result switches only
	 * the short report stays on.
	 */
	@Override
	public boolean isResultEconomyEnabled() {
		return false;
	}

	@Override
	public boolean isResultReportPresentationEnabled() {
		return false;
	}
	@Override
	public boolean isResultReportShortEnabled() {
		return true;
	}
	@Override
	public boolean isResultReportComparisonEnabled() {
		return false;
	}

	/**
	 * Template filters by producer type and system group are turned off, while the collector norm
	 * combo below stays enabled.
	 */
	@Override
	public boolean isWizard2TemplateFilterProducerTypeCombosEnabled()
	{
		return false;
	}

	@Override
	public boolean isWizard2TemplateFilterSystemGroupEnabled()
	{
		return false;
	}

	@Override
	public boolean isWizard2CollectorNormComboEnabled()
	{
		return true;
	}

	@Override
	public boolean isWizard2GridVoltageFieldEnabled()
	{
		return false;
	}

	/**
	 * The wizard does not default to a database location; the fixed location values follow.
	 */
	@Override
	public boolean isWizard2DatabaseLocationByDefault()
	{
		return false;
	}
	
	@Override
	public long getDefaultLocationId()
	{
		// A fixed identifier returned as is; nothing here derives it from the coordinates below.
		return 268;
	}
	
	/**
	 * Default coordinates are in decimal degrees, where negative values mean south latitude and
	 * west longitude, here -15.831 and -47.613.
	 */
	@Override
	public float getDefaultLatitude()
	{
		return -15.831f;
	}
	
	@Override
	public float getDefaultLongitude()
	{
		return -47.613f;
	}
	
	@Override
	public float getDefaultAltitude()
	{
		return 922f;
	}
	
	@Override
	public float getDefaultTimezone()
	{
		// An offset of minus three hours, held as a float so that fractional zones can also be
		// expressed.
		return -3f;
	}
	
	@Override
	public String getDefaultLocationName()
	{
		// This name is paired with the fixed coordinates, altitude and time zone above to form one
		// default location.
		return "Brasilia";
	}
	
	/**
	 * The photovoltaic, PVT, air-water heat pump and geothermal modules are all off for this
	 * edition.
	 */
	@Override
	public boolean isPhotovoltaicEnabled()
	{
		return false;
	}

	@Override
	public boolean isPhotovolaicThermalEnabled()
	{
		return false;
	}

	@Override
	public boolean isAwHeatPumpEnabled()
	{
		return false;
	}

	@Override
	public boolean isGeothermalEnabled()
	{
		return false;
	}
	
	/**
	 * The professional, custom and economy reports are disabled, consistent with
	 * isResultEconomyEnabled above.
	 */
	@Override
	public boolean isResultReportProfessionalEnabled()
	{
		return false;
	}
	
	@Override
	public boolean isResultCustomReportsEnabled()
	{
		return false;
	}

	@Override
	public boolean isWithEconomyReport() {
		return false;
	}
	
	@Override
	public String getReportConfigPath()
	{
		// Builds a directory path ending in a separator, for example the reports base, a
		// separator, "COMPANY_BoschBrazil" and a separator, so file names can be appended
		// directly.
		return PS4Gui.getPathReportsBase() + File.separatorChar +	"COMPANY_" + "BoschBrazil"+ File.separatorChar;		
	}
	
	/**
	 * The location, currency, fluid, fuel, material, profile and batch pile catalog buttons are
	 * hidden.
	 */
	@Override
	public boolean showLocationCatalogButton(){
		return false;
	}
	@Override
	public boolean showCurrencyCatalogButton(){
		return false;
	}
	@Override
	public boolean showFluidCatalogButton(){
		return false;
	}
	@Override
	public boolean showFuelCatalogButton(){
		return false;
	}
	@Override
	public boolean showMaterialCatalogButton(){
		return false;
	}
	@Override
	public boolean showProfilesCatalogButton(){
		return false;
	}
	@Override
	public boolean showBatchPileCatalogButton(){
		return false;
	}
	
	/**
	 * Buildings and the absorber area display in wizard 2 are both off.
	 */
	@Override
	public boolean isBuildingEnabled() {
		
		return false;
	}
	@Override
	public boolean isWizard2ShowsAbsorberArea() {
		return false;
	}
	
	/**
	 * The ASHRAE collector catalog and the master tank stay on, unlike most switches here, while
	 * isWwHeatPumpEnabled stays off.
	 */
	@Override
	public boolean showCollectorAshraeCatalogButton() {
		return true;
	}
	
	@Override
	public boolean isMasterTankEnabled() {
		return true;
	}
	@Override
	public boolean isWwHeatPumpEnabled() {
		return false;
	}

	@Override
	public boolean showCollectorChinaCatalogButton() {
		return false;
	}

	@Override
	public boolean showInverterCatalogButton() {
		return false;
	}

	@Override
	public boolean isPoolEnabled() {
		return false;
	}
	@Override
	public boolean isProcessHeatEnabled() {
		return false;
	}

	@Override
	public boolean isMapForLocationEnabled() {
		return true;
	}

	/**
	 * The catalogs for PVT, heat pumps, boreholes, backfill, earth layers, building zones, pools,
	 * cables, g-functions, photovoltaics and convectors are hidden.
	 */
	@Override
	public boolean showPVTCollectorCatalogButton() {
		return false;
	}

	@Override
	public boolean showHeatPumpCatalogButton() {
		return false;
	}

	@Override
	public boolean showWWHeatPumpCatalogButton() {
		return false;
	}

	@Override
	public boolean showBoreholeCatalogButton() {
		return false;
	}

	@Override
	public boolean showBackfillCatalogButton() {
		return false;
	}

	@Override
	public boolean showLayerOfEarthCatalogButton() {
		return false;
	}

	@Override
	public boolean showBuildingZoneEnhancedCatalogButton() {
		return false;
	}

	@Override
	public boolean showPoolCatalogButton() {
		return false;
	}

	@Override
	public boolean showCableCatalogButton() {
		return false;
	}

	@Override
	public boolean showPVTCollectorAshraeCatalogButton() {
		return false;
	}

	@Override
	public boolean showGFunctionCatalogButton() {
		return false;
	}

	@Override
	public boolean showPhotovoltaicCatalogButton() {
		return false;
	}

	@Override
	public boolean showConvectorCatalogButton() {
		return false;
	}
	
	/**
	 * Among the storage component catalogs only the plate heat exchanger is shown; flanges, coils,
	 * coats, stratifiers and internal heaters stay hidden.
	 */
	@Override
	public boolean showFlangeCatalogButton(){
		return false;
	}
	
	@Override
	public boolean showCoilHeatExchangerCatalogButton(){
		return false;
	}
	
	@Override
	public boolean showCoatHeatExchangerCatalogButton(){
		return false;
	}
	
	@Override
	public boolean showStratifierCatalogButton(){
		return false;
	}
	
	@Override
	public boolean showInternalHeaterCatalogButton(){
		return false;
	}
	
	@Override
	public boolean showPlateHeatExchangerCatalogButton(){
		return true;
	}
	
	/**
	 * The burner, day volume profile and time period catalogs are hidden as well.
	 */
	@Override
	public boolean showBurnerAdvancedCatalogButton(){
		return false;
	}
	
	@Override
	public boolean showDayVolumeProfileCatalogButton(){
		return false;
	}
	
	@Override
	public boolean showTimePeriodCatalogButton(){
		return false;
	}
	
	/**
	 * The map extract box spans 50 degrees of latitude, from -38 to 12, and 50 degrees of
	 * longitude, from -80 to -30.
	 */
	@Override
	public float getMapExtractMinLatitude() {
		return -38f;
	}

	@Override
	public float getMapExtractMaxLatitude() {
		return 12f;
	}

	@Override
	public float getMapExtractMinLongitude() {
		return -80f;
	}

	@Override
	public float getMapExtractMaxLongitude() {
		return -30f;
	}

	/**
	 * The cold water catalog and the producer and consumer template filters are off.
	 */
	@Override
	public boolean showColdWaterCatalogButton() {
		return false;
	}

	@Override
	public boolean isWizard2TemplateFilterProducerGroupEnabled() {
		return false;
	}

	@Override
	public boolean isWizard2TemplateFilterConsumerGroupEnabled() {
		return false;
	}

	/**
	 * The convector terminal type stays visible even though the convector catalog button above is
	 * hidden.
	 */
	@Override
	public boolean isConvectorTerminalTypeVisible() {
		return true;
	}
	/**
	 * Marks the map extract as limited; the bounds returned above are the values paired with this
	 * switch.
	 */
	@Override
	public boolean isMapExtractLimited() {
		return true;
	}
}
