/*
 * Supplies one fixed set of GUI appearance settings, built on AbstractAppearanceCharacteristic
 * with the license Level given to the constructor. Most methods return constants: default catalog
 * ids, a default location, and on/off switches for features, catalog buttons, wizard controls and
 * user settings. A few switches call the inherited isDesignerOrHigher or isProfessionalOrHigher
 * checks, so the same class answers differently per level. The remaining methods supply the
 * display name, logo resources and the language list.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.Appearance.Localization;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

public class EcotechAppearanceCharacteristic extends AbstractAppearanceCharacteristic
{
	/**
	 * The level is handed to the superclass; every level-dependent switch below reads it from
	 * there.
	 */
	public EcotechAppearanceCharacteristic(Level level)
	{
		super(level);
	}

	/**
	 * The default catalog ids are plain constants; they must match entries in the catalogs the GUI
	 * loads.
	 */
	@Override
	public long getDefaultEnCollectorId()
	{
		return 2086;
	}

	@Override
	public long getDefaultWwHeatPumpId()
	{
		return 329;
	}

	@Override
	public long getDefaultAwHeatPumpWithoutPumpId()
	{
		return 276;
	}

	@Override
	public long getDefaultAwHeatPumpWithPumpId()
	{
		return 104;
	}

	@Override
	public long getDefaultBurnerWithoutPumpId()
	{
		return 544;
	}

	@Override
	public long getDefaultBurnerWithPumpId()
	{
		return 500;
	}

	@Override
	public long getDefaultLocationId()
	{
		return 3974;
	}

	/**
	 * Latitude, longitude, altitude and timezone belong together with the location id and name, so
	 * change them as one group.
	 */
	@Override
	public float getDefaultLatitude()
	{
		return 50.10f;
	}

	@Override
	public float getDefaultLongitude()
	{
		return 8.64f;
	}

	@Override
	public float getDefaultAltitude()
	{
		// The int literal is widened to float; the timezone below works the same way.
		return 125;
	}

	@Override
	public float getDefaultTimezone()
	{
		return 1;
	}

	@Override
	public String getDefaultLocationName()
	{
		return "Frankfurt am Main";
	}

	@Override
	public boolean isPhotovoltaicEnabled()
	{
		return true;
	}

	@Override
	public boolean isPhotovolaicThermalEnabled()
	{
		return true;
	}

	@Override
	public boolean isWwHeatPumpEnabled()
	{
		return true;
	}

	@Override
	public boolean isAwHeatPumpEnabled()
	{
		return true;
	}

	@Override
	public boolean isGeothermalEnabled()
	{
		return true;
	}

	/**
	 * Unlike the five switches above, this one and the label switch are always off for this
	 * characteristic.
	 */
	@Override
	public boolean isEnergyComponentEnabled()
	{
		return false;
	}

	@Override
	public boolean isLabelEnabled()
	{
		return false;
	}

	@Override
	public boolean isDistrictHeatingEnabled()
	{
		return true;
	}

	@Override
	public boolean isPoolEnabled()
	{
		return true;
	}

	@Override
	public boolean isProcessHeatEnabled()
	{
		return false;
	}

	/**
	 * Each catalog-button method here returns a constant, so a button's visibility never depends
	 * on the level.
	 */
	@Override
	public boolean showCollectorAshraeCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showCollectorChinaCatalogButton()
	{
		return false;
	}

	@Override
	public boolean isProfileHotwaterEnabled()
	{
		// The result follows the inherited designer-or-higher check, so lower levels see false.
		return isDesignerOrHigher();
	}

	@Override
	public boolean showCurrencyCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showFuelCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showPipeCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showPumpCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showColdWaterCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showDayVolumeProfileCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showVersionLogoInReport()
	{
		return false;
	}

	@Override
	public boolean isReportLogoAndAddressEnabled()
	{
		return true;
	}

	@Override
	public boolean isResultReportPresentationEnabled()
	{
		return false;
	}
	
	@Override
	public boolean isResultCustomReportsEnabled()
	{
		// Only this switch is level-gated; getEnabledCustomReports below returns its entry at
		// every level, so callers should check this first.
		return isProfessionalOrHigher();
	}

	@Override
	public List<String> getEnabledCustomReports()
	{
		// A new list is built on each call, so a caller that changes it does not affect later
		// calls; it always holds exactly one report name.
		List<String> reports = new ArrayList<String>(1);
		reports.add("EnEV");
		return reports;		
	}

	@Override
	public boolean isResultVariantEnabled()
	{
		return isDesignerOrHigher();
	}

	@Override
	public boolean isResultFluidEnabled()
	{
		return isDesignerOrHigher();
	}

	@Override
	public boolean isResultGraphicEnabled()
	{
		return isDesignerOrHigher();
	}

	@Override
	public boolean isResultReportComparisonEnabled()
	{
		return isDesignerOrHigher();
	}

	@Override
	public boolean isGrossHeatGainEnabled()
	{
		return false;
	}

	@Override
	public boolean isDeleteCopyMessagesEnabled()
	{
		return isDesignerOrHigher();
	}

	@Override
	public boolean isWizard2TemplateFilterProducerTypeCombosEnabled()
	{
		return true;
	}

	@Override
	public boolean isWizard2TemplateFilterSystemGroupEnabled()
	{
		return true;
	}

	@Override
	public boolean isWizard2CollectorNormComboEnabled()
	{
		return false;
	}

	@Override
	public boolean isWizard2GridVoltageFieldEnabled()
	{
		return false;
	}

	@Override
	public boolean isWizard2DatabaseLocationByDefault()
	{
		return false;
	}

	@Override
	public boolean isWizard2ShowsAbsorberArea()
	{
		return false;
	}

	@Override
	public boolean isWizard2TemplateFilterProducerGroupEnabled()
	{
		return true;
	}

	@Override
	public boolean isWizard2TemplateFilterConsumerGroupEnabled()
	{
		return true;
	}

	@Override
	public boolean showPVTCollectorCatalogButton()
	{
		return true;
	}

	@Override
	public boolean showPVTCollectorAshraeCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showPhotovoltaicCatalogButton()
	{
		return true;
	}

	@Override
	public boolean showInverterCatalogButton()
	{
		return true;
	}

	@Override
	public boolean showWWHeatPumpCatalogButton()
	{
		return true;
	}

	@Override
	public boolean showHeatPumpCatalogButton()
	{
		return true;
	}

	@Override
	public boolean showBoreholeCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showBackfillCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showLayerOfEarthCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showGFunctionCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showCableCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showInternalHeaterCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showStratifierCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showCoatHeatExchangerCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showCoilHeatExchangerCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showBatchPileCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showFlangeCatalogButton()
	{
		return false;
	}
	
	@Override
	public boolean isControllerOutputEditable()
	{
		return isDesignerOrHigher();
	}
	
	@Override
	public boolean isControllerInputEditable()
	{
		return isDesignerOrHigher();
	}
	
	@Override
	public boolean isMeteoMonthlyEnabled()
	{
		return isDesignerOrHigher();
	}

	@Override
	public boolean isFlowrateMultiplierEnabled()
	{
		return false;
	}
	
	@Override
	public boolean showProfilesCatalogButton()
	{
		return false;
	}
	
	@Override
	public boolean showBurnerAdvancedCatalogButton()
	{
		return false;
	}
		
	@Override
	public boolean showConvectorCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showPoolCatalogButton()
	{
		return false;
	}
	
	@Override
	public boolean showTimePeriodCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showFluidCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showMaterialCatalogButton()
	{
		return false;
	}

	@Override
	public String getVersionLevelName()
	{
		// The result is the fixed prefix, a dash and the constant name of the inherited level,
		// e.g. the prefix followed by " - DESIGNER" for a designer level.
		return "Ecotech" + " - " + getLevel().name();
	}

	@Override
	public Image getVersionLogo()
	{
		// The image is loaded again through Swinger on every call; the two methods after this one
		// return only resource names for the caller to load.
		return Swinger.loadImage("ecotech-logo-white-200x31.png");
	}

	@Override
	public String getWizardVersionIconName()
	{
		return "ecotech-PolysunWizard.png";
	}

	@Override
	public String getDefaultReportLogo()
	{
		return "ecotech-logo-white-1000x155.png";
	}

	@Override
	public boolean isUserSettingsLocaleEnabled()
	{
		return false;
	}

	@Override
	public boolean isUserSettingsUnitsEnabled()
	{
		return false;
	}

	@Override
	public boolean isUserSettingsCurrencyEnabled()
	{
		return false;
	}
	
	@Override
	public Localization getLocalization()
	{
		// The inherited localization's language array is replaced on every call. The new list
		// lacks the "zh" entry of the Localization default, and it drops the extra codes that the
		// constructor adds for developer or inside mode.
		mLocalization.setLanguage(new String[] { "de", "en", "fr", "it", "es", "pt", "cs", "el", "ro", "sv", "pl" });
		return mLocalization;
	}
}
