/*
 * Narrows the configuration inherited from P_SimAppearanceCharacteristic for a branded edition.
 * Every override returns a fixed answer. The license level is only passed on to the superclass and
 * used in the version name. Most overrides switch off wizard options, result reports and catalog
 * buttons. A few switch on the photovoltaic wizard pages, the grid voltage field, the cable
 * catalog, the location map and logos in reports. Any query not overridden here keeps the answer
 * P_SimAppearanceCharacteristic gives.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;

/**
 * AppearanceCharacteristics that shows the features for the TheSolarBuilding version.
 *
 */
public class TheSolarBuildingAppearanceCharacteristic extends P_SimAppearanceCharacteristic {

	/**
	 * The level is kept by the superclass; this class reads it back only through getLevel() in
	 * getVersionLevelName.
	 */
	public TheSolarBuildingAppearanceCharacteristic(Level level) {
		super(level);
	}
	
	@Override
	public String getVersionLevelName() {
		// A fixed prefix plus the level's name(); a level named X gives the prefix followed by X.
		return "The Solar Building Company Version - " + this.getLevel().name(); //$NON-NLS-1$
	}

	@Override
	public Image getVersionLogo() {
		return Swinger.loadImage("TheSolarBuilding.png"); //$NON-NLS-1$
	}

	/**
	 * Together with showVersionLogoInReport, this turns on branding in reports at every level.
	 */
	@Override
	public boolean isReportLogoAndAddressEnabled() {
		return true;
	}

	@Override
	public boolean showVersionLogoInReport() {
		return true;
	}
	
	/**
	 * Both this query and isWithEconomyReport further down answer false, so neither brings economy
	 * output back for this edition.
	 */
	@Override
	public boolean isResultEconomyEnabled() {
		return false;
	}

	@Override
	public boolean isResultReportPresentationEnabled() {
		return false;
	}
	
	/**
	 * Of the report variants overridden in this class, only the short report stays enabled; the
	 * presentation, custom, professional and comparison reports answer false.
	 */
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
		return false;
	}

	@Override
	public boolean isResultReportComparisonEnabled() {
		return false;
	}

	/**
	 * Each wizard2 option from here on is fixed regardless of level. Only the grid voltage field,
	 * the photovoltaic enhanced pages and the multi-inverter layout are switched on.
	 */
	@Override
	public boolean isWizard2TemplateFilterProducerTypeCombosEnabled() {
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
	public boolean isWizard2SolarPipeLengthFieldEnabled() {
		return false;
	}

	@Override
	public boolean isWizard2AutoComponentSelectionEnabled() {
		return false;
	}

	@Override
	public boolean isWizard2GridVoltageFieldEnabled() {
		return true;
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
	/**
	 * The only catalog button this class shows; every other catalog button overridden here answers
	 * false.
	 */
	@Override
	public boolean showCableCatalogButton() {
		return true;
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
	public boolean isWizard2PhotovoltaicEnhancedPagesEnabled() {
		return true;
	}
	@Override
	public boolean isWizard2MultiInverterTypeLayoutEnabled() {
		return true;
	}
	/**
	 * Enabled at every level, like every answer in this class.
	 */
	@Override
	public boolean isMapForLocationEnabled() {
        return true;
	}
}
