/*
 * Defines a reduced branded variant in which no override consults the license level, so every
 * feature flag is the same for all tiers and only the version name changes with the level. Most
 * catalog buttons are off, as are the photovoltaic, PV-thermal, air-water heat pump, geothermal
 * and water heat pump features. Short reports, the master tank and convector terminal types are
 * on.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;

public class NorthernLightsAppearanceCharacteristic extends AbstractAppearanceCharacteristic {

	public NorthernLightsAppearanceCharacteristic(Level level) {
		super(level);
	}

	@Override
	public String getVersionLevelName() {
		// Reads the level's name() on each call; level X yields the prefix, " - " and X.
		return "Northern Lights Version - " + getLevel().name();
	}

	@Override
	public Image getCompanyLogo() {
		// Loads the logo file by name on every call, with no caching here.
		return Swinger.loadImage("NorthernLights.jpg");
	}

	@Override
	public boolean isReportLogoAndAddressEnabled() {
		return true;
	}

	@Override
	public boolean showCompanyImageInReport() {
		// Returns true while the report logo setting below returns false, so the company image
		// still goes into reports even though that setting is disabled.
		return true;
	}

	@Override
	public boolean isReportSettingCompanyLogoEnabled() {
		return false;
	}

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
		// The short report is the only report type overridden here to return true; the
		// presentation, custom, professional and comparison reports return false.
		return true;
	}

	@Override
	public boolean isResultCustomReportsEnabled() {
		return false;
	}

	@Override
	public boolean isResultReportProfessionalEnabled() {
		return false;
	}

	@Override
	public boolean isResultReportComparisonEnabled() {
		return false;
	}

	@Override
	public boolean isWizard2TemplateFilterProducerTypeCombosEnabled() {
		// Six wizard 2 options are switched off here, but isWizard2Enabled itself is not
		// overridden, so whether wizard 2 appears comes from the base class.
		return false;
	}

	@Override
	public boolean isWizard2TemplateFilterSystemGroupEnabled() {
		return false;
	}

	@Override
	public boolean isWizard2CollectorNormComboEnabled() {
		return false;
	}

	@Override
	public boolean isWizard2GridVoltageFieldEnabled() {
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
	public boolean isWwHeatPumpEnabled() {
		// The water heat pump feature and its catalog button are both off, which keeps the menu
		// and the catalog in line.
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
	public boolean showGFunctionCatalogButton() {
		return false;
	}

	@Override
	public boolean showCableCatalogButton() {
		return false;
	}

	@Override
	public boolean showCollectorAshraeCatalogButton() {
		// This is the only catalog button this class overrides to true; every other
		// show...CatalogButton override returns false.
		return true;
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
	public boolean isWithEconomyReport() {
		return false;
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
	public boolean isPhotovoltaicEnabled() {
		return false;
	}

	@Override
	public boolean isPhotovolaicThermalEnabled() {
		return false;
	}

	@Override
	public boolean isAwHeatPumpEnabled() {
		return false;
	}

	@Override
	public boolean isGeothermalEnabled() {
		return false;
	}

	@Override
	public boolean isMasterTankEnabled() {
		// The master tank and convector terminal types are the only component features switched on
		// here, while the photovoltaic, PV-thermal, air-water, geothermal and water heat pump
		// features are off.
		return true;
	}

	@Override
	public boolean isConvectorTerminalTypeVisible() {
		return true;
	}

}
