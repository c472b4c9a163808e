/*
 * Customer-specific variant of the appearance rules that mainly switches things off: most catalog
 * buttons, several Wizard2 fields and filters, water-water heat pumps, and every report kind
 * except the professional one. It also supplies its own logos, a report configuration folder, a
 * translated report title and menu entry, fixed default component ids and a narrowed localization.
 * Only the version name reads the licence level; every other override answers the same at every
 * level, and anything not overridden here comes from AbstractAppearanceCharacteristic.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.Appearance.Localization;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;
import java.io.File;

/**
 * Customer specific GUI settings
 */
public class ErnstSchweizerAppearanceCharacteristic extends AbstractAppearanceCharacteristic {

    /**
     * This class does the control of the allowed appearance (dis/- enabling of UI elements)
     *
     * @param level license level (under-subscription level)
     */
    public ErnstSchweizerAppearanceCharacteristic(Level level) {
        super(level);
    }

    @Override
    public String getVersionLevelName() {
        // Appends the inherited level's name() to a fixed prefix, so the shown version text
        // follows the licence level.
        return "Greenfield Version - " + getLevel().name();
    }

    @Override
    public Image getCompanyLogo(){
        // Each call goes to Swinger.loadImage with a bare file name; the report logo uses a
        // separate file from the on-screen logo.
        return Swinger.loadImage("ErnstSchweizer.png");
    }

    @Override
    public Image getCompanyLogoForReport() {
        return Swinger.loadImage("ErnstSchweizer_report.png");
    }

    @Override
    public boolean isReportSettingCompanyLogoEnabled() {
        // The report setting for the company logo is off here, while getCompanyLogoForReport
        // supplies a fixed logo.
        return false;
    }

    @Override
    public boolean isResultEconomyEnabled() {
        // Economy results stay on, but of the report kinds overridden below only the professional
        // report is enabled; presentation, short, custom and comparison reports are off.
        return true;
    }

    @Override
    public boolean isResultReportPresentationEnabled() {
        return false;
    }

    @Override
    public boolean isResultReportShortEnabled() {
        return false;
    }

    @Override
    public boolean isResultCustomReportsEnabled() {
        return false;
    }

    @Override
    public boolean isResultReportProfessionalEnabled() {
        return true;
    }

    @Override
    public boolean isResultReportComparisonEnabled() {
        return false;
    }

    @Override
    public boolean isWizard2TemplateFilterProducerTypeCombosEnabled(){
        // The Wizard2 flags go both ways: template filters, pool design temperature, collector
        // norm combo, grid voltage and phase load filter are off, while indoor air temperature,
        // solar pipe length, automatic component and tank selection, default database location,
        // absorber area and multi-inverter layout are on.
        return false;
    }

    @Override
    public boolean isWizard2TemplateFilterSystemGroupEnabled(){
        return false;
    }

    @Override
    public boolean isWizard2PoolDesignTemperatureFieldEnabled(){
        return false;
    }

    @Override
    public boolean isWizard2PoolIndoorAirTemperatureEnabled(){
        return true;
    }

    @Override
    public boolean isWizard2CollectorNormComboEnabled(){
        return false;
    }

    @Override
    public boolean isWizard2SolarPipeLengthFieldEnabled(){
        return true;
    }

    @Override
    public boolean isWizard2AutoComponentSelectionEnabled(){
        return true;
    }

    @Override
    public boolean isWizard2GridVoltageFieldEnabled(){
        return false;
    }

    @Override
    public boolean isWizard2DatabaseLocationByDefault(){
        return true;
    }

    @Override
    public boolean isWizard2ShowsAbsorberArea(){
        return true;
    }

    @Override
    public boolean isWizard2PhaseLoadFilterVisible(){
        return false;
    }

    @Override
    public boolean isWizard2MultiInverterTypeLayoutEnabled(){
        return true;
    }

    @Override
    public boolean isWizard2AutoChooseTankEnabled(){
        return true;
    }

    @Override
    public String getWizard2InitialInverterProducerFilter(){
        // Returns a fixed token string, not display text.
        return "W2_ALL_PRODUCERS";
    }

    @Override
    public boolean isWwHeatPumpEnabled() {
        // Water-water heat pumps are off, and their catalog button below is hidden as well.
        return false;
    }

    @Override
    public boolean showWWHeatPumpCatalogButton() {
        return false;
    }

    /**
     * Every catalog button overridden in this class answers false at any level; catalog buttons
     * not overridden keep the inherited answer.
     */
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
    public boolean showGFunctionCatalogButton() {
        return false;
    }

    @Override
    public boolean showCableCatalogButton() {
        return false;
    }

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
    public String getReportConfigPath(){
        // Builds the base path, a separator, a fixed company folder name and a trailing separator,
        // so callers can append a file name directly; File.separatorChar makes the separator
        // native to the platform.
        return PS4Gui.getPathReportsBase() + File.separatorChar + "COMPANY_ErnstSchweizer" + File.separatorChar;
    }

    @Override
    public String getReportTitle(){
        // Title and menu entry are looked up through Trans.v, so their text follows the active
        // translation rather than being fixed here.
        return Trans.v("Energetic_Yield_Report_Title");
    }

    @Override
    public boolean isWithEconomyReport(){
        // The economy report flag is off even though economy results are enabled above.
        return false;
    }

    @Override
    public String getProfReportMenuName(){
        return Trans.v("Energetic_Yield_Report_Menu_Entry");
    }

    @Override
    public boolean showLocationCatalogButton() {
        return false;
    }

    @Override
    public boolean showCurrencyCatalogButton() {
        return false;
    }

    @Override
    public boolean showFluidCatalogButton() {
        return false;
    }

    @Override
    public boolean showFuelCatalogButton() {
        return false;
    }

    @Override
    public boolean showMaterialCatalogButton() {
        return false;
    }

    @Override
    public boolean showProfilesCatalogButton() {
        return false;
    }

    @Override
    public boolean showBatchPileCatalogButton() {
        return false;
    }

    @Override
    public boolean showFlangeCatalogButton() {
        return false;
    }

    @Override
    public boolean showCoilHeatExchangerCatalogButton() {
        return false;
    }

    @Override
    public boolean showCoatHeatExchangerCatalogButton() {
        return false;
    }

    @Override
    public boolean showStratifierCatalogButton() {
        return false;
    }

    @Override
    public boolean showInternalHeaterCatalogButton() {
        return false;
    }

    @Override
    public boolean showPlateHeatExchangerCatalogButton() {
        return false;
    }

    @Override
    public boolean showBurnerAdvancedCatalogButton() {
        return false;
    }

    @Override
    public boolean showDayVolumeProfileCatalogButton() {
        return false;
    }

    @Override
    public boolean showTimePeriodCatalogButton() {
        return false;
    }

    @Override
    public boolean showColdWaterCatalogButton() {
        return false;
    }

    @Override
    public long getDefaultPhotovoltaicId() {
        // Fixed default ids, independent of the level.
        return 29178;
    }

    @Override
    public long getDefaultEnCollectorId(){
        return 2154;
    }

    @Override
    public Localization getLocalization(){
        // Sets four languages and two regions on the inherited mLocalization on every call and
        // returns that same object rather than a new one, so every caller sees the same instance.
        mLocalization.setLanguage(new String[]{"en", "de", "it","fr"});
        mLocalization.setAvailableRegion(new String[]{"CH", "GB"});
        return mLocalization;
    }
}
