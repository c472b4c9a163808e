/*
 * Supplies a fixed set of answers to the appearance queries declared by
 * AbstractAppearanceCharacteristic. Callers ask this object which modules, report options, wizard
 * controls and catalog buttons to show. Nearly every override returns a constant, so the results
 * do not depend on call order or on any shared state. The Level given to the constructor reaches
 * only getVersionLevelName, while getVersionLogo and getReportConfigPath build their values afresh
 * on each call. The default location and the limited map extract together set where the location
 * map starts and how far it reaches.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;
import java.io.File;

/**
 * A fixed feature set where the level only affects the displayed name. Most modules and catalog
 * buttons are off. The ones enabled are the short report, report logo and address, version logo in
 * report, collector norm combo, ASHRAE collector and plate heat exchanger catalogs, master tank,
 * convector terminal type and the limited location map.
 */
public class BoschBrazilAppearanceCharacteristic extends AbstractAppearanceCharacteristic
{
	/**
	 * The superclass keeps the level, and here it is read back only through getLevel() when
	 * forming the version name, so no feature flag below changes with it.
	 */
	public BoschBrazilAppearanceCharacteristic(Level level)
	{
		super(level);
	}

	@Override
	public String getVersionLevelName()
	{
		// Joins a fixed label with the level's name(), for example "<label> - PROFESSIONAL".
		return "Bosch Brazil Version" + " - " + getLevel().name();
	}

	@Override
	public Image getVersionLogo()
	{
		// Loads the image on every call instead of holding it in a field, so each caller gets the
		// result of a fresh Swinger.loadImage call.
		return Swinger.loadImage("Bosch_Logo.png");
	}

	@Override
	public boolean isReportLogoAndAddressEnabled()
	{
		return true;
	}

	@Override
	public boolean showVersionLogoInReport()
	{
		return true;
	}

	/**
	 * Economy results stay off together with isWithEconomyReport further down, since both return
	 * false.
	 */
	@Override
	public boolean isResultEconomyEnabled()
	{
		return false;
	}

	
	@Override
	public boolean isResultReportPresentationEnabled()
	{
		return false;
	}
	
	@Override
	public boolean isResultReportShortEnabled()
	{
		return true;
	}
	
	@Override
	public boolean isResultCustomReportsEnabled()
	{
		return false;
	}

	@Override
	public boolean isResultReportProfessionalEnabled()
	{
		return false;
	}
	
	@Override
	public boolean isResultReportComparisonEnabled()
	{
		return false;
	}
	
	/**
	 * All four template filters return false: this one, the system group one, and the producer
	 * group and consumer group ones near the end.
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

	/**
	 * The only Wizard2 flag that returns true here, and it sits alongside the ASHRAE collector
	 * catalog button, which is also shown.
	 */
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
	public boolean isBuildingEnabled()
	{
		return false;
	}

	@Override
	public boolean isPoolEnabled()
	{
		return false;
	}

	@Override
	public boolean isProcessHeatEnabled()
	{
		return false;
	}

	@Override
	public boolean isWwHeatPumpEnabled()
	{
		return false;
	}

	@Override
	public boolean showWWHeatPumpCatalogButton()
	{
		return false;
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
	public boolean showPhotovoltaicCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showCableCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showConvectorCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showCollectorAshraeCatalogButton()
	{
		return true;
	}

	@Override
	public boolean showCollectorChinaCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showPVTCollectorCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showHeatPumpCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showBuildingZoneEnhancedCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showPoolCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showPVTCollectorAshraeCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showInverterCatalogButton()
	{
		return false;
	}

	@Override
	public String getReportConfigPath()
	{
		// Ends with a separator so report file names can be appended directly.
		return (PS4Gui.getPathReportsBase() + File.separatorChar + "COMPANY_BoschBrazil" + File.separatorChar);
	}

	@Override
	public boolean isWithEconomyReport()
	{
		return false;
	}

	@Override
	public boolean showLocationCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showCurrencyCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showFluidCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showFuelCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showMaterialCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showProfilesCatalogButton()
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
	public boolean showCoilHeatExchangerCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showCoatHeatExchangerCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showStratifierCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showInternalHeaterCatalogButton()
	{
		return false;
	}

	@Override
	public boolean showPlateHeatExchangerCatalogButton()
	{
		return true;
	}

	@Override
	public boolean showBurnerAdvancedCatalogButton()
	{
		return false;
	}
	
	@Override
	public boolean showDayVolumeProfileCatalogButton()
	{
		return false;
	}
	
	@Override
	public boolean showTimePeriodCatalogButton()
	{
		return false;
	}
	
	@Override
	public boolean showColdWaterCatalogButton()
	{
		return false;
	}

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
	

	@Override
	public boolean isMasterTankEnabled()
	{
		return true;
	}

	@Override
	public boolean isConvectorTerminalTypeVisible()
	{
		return true;
	}


	/**
	 * The map is enabled but confined by isMapExtractLimited and the four bounds further down.
	 */
	@Override
	public boolean isMapForLocationEnabled()
	{
		return true;
	}
	
	/**
	 * The id, coordinates, altitude, timezone and name below are separate constants, and nothing
	 * here checks that the id describes the same place as the other values, so change them
	 * together.
	 */
	@Override
	public long getDefaultLocationId()
	{
		return 268;
	}
	
	@Override
	public float getDefaultLatitude()
	{
		// The default point lies inside the map extract below: -38 ≤ -15.831 ≤ 12 and -80 ≤
		// -47.613 ≤ -30. Keep it inside if either the point or the bounds change.
		return -15.831f;
	}
	
	@Override
	public float getDefaultLongitude()
	{
		return -47.613f;
	}
	
	/**
	 * Integer literals such as 922 here and -3 below are widened to float on return.
	 */
	@Override
	public float getDefaultAltitude()
	{
		return 922;
	}
	
	@Override
	public float getDefaultTimezone()
	{
		return -3;
	}
	
	@Override
	public String getDefaultLocationName()
	{
		return "Brasilia";
	}
	

	@Override
	public boolean isMapExtractLimited()
	{
		// The extract spans 50 degrees each way, latitude -38 to 12 and longitude -80 to -30.
		return true;
	}

	/**
	 * Each minimum stays below its maximum, -38 < 12 for latitude and -80 < -30 for longitude.
	 */
	@Override
	public float getMapExtractMinLatitude()
	{
		return -38;
	}

	@Override
	public float getMapExtractMaxLatitude()
	{
		return 12;
	}

	@Override
	public float getMapExtractMinLongitude()
	{
		return -80;
	}

	@Override
	public float getMapExtractMaxLongitude()
	{
		return -30;
	}

	@Override
	public boolean isWizard2TemplateFilterProducerGroupEnabled()
	{
		return false;
	}

	@Override
	public boolean isWizard2TemplateFilterConsumerGroupEnabled()
	{
		return false;
	}

	/**
	 * Returns the same key for every level, since the level is not consulted.
	 */
	@Override
	public String getReportDisclaimerKey()
	{
		return "Bosch_Brazil_Report_Disclaimer";
	}
}
