/*
 * Sets up how the program looks and behaves for one license level: fixed default ids, default
 * location values, switches that show or hide features and catalog buttons, report options, the
 * version name and logo, and the list of languages. Many switches call isDesignerOrHigher or
 * isProfessionalOrHigher from the superclass, so their answers depend on the Level given to the
 * constructor. The other switches return constants for every level. getLocalization writes the
 * language list into the inherited mLocalization on each call before returning that same object.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.Appearance.Localization;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

/**
 * This class defines the look & feel of the program.
 */
public class VaillantAppearanceCharacteristic extends AbstractAppearanceCharacteristic{

	/**
	 * The level goes to the superclass, and the level-gated switches and getVersionLevelName read
	 * it back from there, so it decides what those methods return for the life of the object.
	 */
	public VaillantAppearanceCharacteristic(Level level)
	{
		super(level);
	}

	/**
	 * Default ids like this one return the same constant for every level, unlike the level-gated
	 * switches further down.
	 */
	public long getDefaultEnCollectorId()
	{
		return 2086;
	}

	@Override
    public long getDefaultWwHeatPumpId() {
        return 329;
    }

    @Override
    public long getDefaultAwHeatPumpWithoutPumpId() {
        return 276;
    }

    @Override
    public long getDefaultAwHeatPumpWithPumpId() {
        return 104;
    }

    @Override
    public long getDefaultBurnerWithoutPumpId() {
        return 544;
    }


    @Override
    public long getDefaultBurnerWithPumpId() {
        return 500;
    }

	public long getDefaultLocationId()
	{
		return 3974;
	}

	/**
	 * Latitude, longitude, altitude, timezone, location id and location name are separate
	 * constants, so changing one default location means editing all of them together.
	 */
	public float getDefaultLatitude()
	{ return 50.1F; }

	public float getDefaultLongitude()
	{ return 8.64F; }

	public float getDefaultAltitude()
	{
		return 125;
	}

	public float getDefaultTimezone()
	{
		return 1;
	}

	public String getDefaultLocationName()
	{
		return "Frankfurt am Main";
	}

	/**
	 * Features switched off here stay off at every level, because no level check is made.
	 */
	public boolean isPhotovoltaicEnabled()
	{
		return false;
	}

	public boolean isPhotovolaicThermalEnabled()
	{
		return false;
	}

	public boolean isWwHeatPumpEnabled()
	{
		return false;
	}

	public boolean isAwHeatPumpEnabled()
	{
		return false;
	}

	public boolean isGeothermalEnabled()
	{
		return false;
	}

	/**
	 * True only when the superclass finds the level at designer or above, so lower levels lose
	 * this feature without any other code change.
	 */
	public boolean isEnergyComponentEnabled(){
		return isDesignerOrHigher();
	}

	public boolean isDistrictHeatingEnabled() {
        return true;
    }

	public boolean isPoolEnabled()
	{
		return true;
	}

	public boolean showCollectorAshraeCatalogButton() {
		return  false;
	}

	public boolean showCollectorChinaCatalogButton(){
		return false;
	}

	public boolean isProfileHotwaterEnabled()
	{
		return isDesignerOrHigher();
	}

	public boolean showCurrencyCatalogButton() {
		return isDesignerOrHigher();
	}

    public boolean showFuelCatalogButton() {
        return isDesignerOrHigher();
    }

    public boolean showPipeCatalogButton() {
        return isDesignerOrHigher();
    }

    public boolean showPumpCatalogButton() {
        return isDesignerOrHigher();
    }

    public boolean showColdWaterCatalogButton() {
        return isDesignerOrHigher();
    }

    public boolean showDayVolumeProfileCatalogButton() {
        return isDesignerOrHigher();
    }

	@Override
	public boolean showVersionLogoInReport() {
		return false;
	}

	@Override
	public boolean isReportLogoAndAddressEnabled() {
		return true;
	}
	
	public boolean isResultReportPresentationEnabled() {
	    
	    return false;
	}

	public boolean isResultCustomReportsEnabled() {
		// Custom reports use the professional threshold, not the designer threshold that most
		// other switches use.
		return isProfessionalOrHigher();
	}

	@Override
	public List<String> getEnabledCustomReports() {
		// A new list is built on each call, so a caller that changes it does not alter what later
		// calls return; it holds the single entry "EnEV".
		List<String> list = new ArrayList<String>(1);

		list.add("EnEV");

		return list;
	}

	public boolean isResultVariantEnabled() {
		return isDesignerOrHigher();
	}

	public boolean isResultFluidEnabled() {
		return isDesignerOrHigher();
	}

	public boolean isResultGraphicEnabled() {
		return isDesignerOrHigher();
	}

	public boolean isResultReportComparisonEnabled() {
		return isDesignerOrHigher();
	}

	public boolean isGrossHeatGainEnabled()
	{
		return false;
	}

	public boolean isDeleteCopyMessagesEnabled(){
	    return isDesignerOrHigher();
	}


	@Override
	public boolean isWizard2TemplateFilterProducerTypeCombosEnabled() {
		return false;
	}

	@Override
	public boolean isWizard2TemplateFilterSystemGroupEnabled() {
		return false;
	}

	@Override
	public boolean isWizard2CollectorNormComboEnabled(){
		return true;
	}

	@Override
	public boolean isWizard2GridVoltageFieldEnabled(){
		return false;
	}

	@Override
	public boolean isWizard2DatabaseLocationByDefault() {
		return false;
	}

	@Override
	public boolean isWizard2ShowsAbsorberArea() {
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

	public boolean showPVTCollectorCatalogButton(){
		return false;
	}

	public boolean showPVTCollectorAshraeCatalogButton() {
		return false;
	}

	public boolean showPhotovoltaicCatalogButton() {
		return false;
	}

	public boolean showInverterCatalogButton() {
		return false;
	}

	public boolean showWWHeatPumpCatalogButton() {
		return false;
	}

	public boolean showHeatPumpCatalogButton() {
		return false;
	}

	public boolean showBoreholeCatalogButton() {
		return false;
	}

	public boolean showBackfillCatalogButton() {
		return false;
	}

	public boolean showLayerOfEarthCatalogButton() {
		return false;
	}

	public boolean showGFunctionCatalogButton() {
		return false;
	}

	public boolean showCableCatalogButton() {
		return false;
	}

	public boolean isControllerOutputEditable(){
		return isDesignerOrHigher();
	}

	public boolean isControllerInputEditable(){
		return isDesignerOrHigher();
	}

	public boolean isMeteoMonthlyEnabled(){
		return isDesignerOrHigher();
	}

	public boolean showProfilesCatalogButton() {
		return  isDesignerOrHigher();
	}

	public boolean showBurnerAdvancedCatalogButton() {
		return  isDesignerOrHigher();
	}

	public boolean showConvectorCatalogButton() {
		return  isDesignerOrHigher();
	}

	public boolean showPoolCatalogButton() {
		return false;
	}

	public boolean showTimePeriodCatalogButton(){
	    return  isDesignerOrHigher();
}

	public boolean showFluidCatalogButton(){
	    return  isDesignerOrHigher();
	}

	public boolean showMaterialCatalogButton(){
	    return  isDesignerOrHigher();
	}

	public String getVersionLevelName() {
		// The text is the fixed prefix, then " - ", then the enum constant name of the level; for
		// a level constant named PRO the result ends in " - PRO".
		return "Vaillant Group Solarthermie - " + this.getLevel().name();
	}

	public Image getVersionLogo()
	{
		// Swinger loads the image again on every call, and no copy is kept in this class.
		return Swinger.loadImage("Vaillant_Logo.png");
	}

	public Localization getLocalization()
	{
		// The eleven language codes are written into the shared mLocalization on every call, so
		// any language list set on it elsewhere is replaced whenever this getter runs.
		mLocalization.setLanguage(new String[] { "de" , "en" , "fr" , "it" , "es" , "pt" , "cs" , "el" , "ro" , "sv" , "pl" } );
		return mLocalization;
	}
}
