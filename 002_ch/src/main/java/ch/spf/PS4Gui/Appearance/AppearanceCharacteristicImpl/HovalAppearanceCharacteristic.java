/*
 * Sets the feature flags, default component identifiers, branding and report folder for one
 * branded variant on top of the abstract appearance base. Constant flags fix features for every
 * license, and the rest defer to inherited tier checks on the Level passed to the constructor. The
 * default-id getters return fixed numbers, and the with-pump variants reuse the without-pump ones.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;
import java.io.File;

public class HovalAppearanceCharacteristic extends AbstractAppearanceCharacteristic {

	public HovalAppearanceCharacteristic(Level level) {
		super(level);
	}

	@Override
	public long getDefaultEnCollectorId() {
		// The fixed identifier is returned as is; this class does not check it against any
		// catalog.
		return 462;
	}

	@Override
	public long getDefaultWwHeatPumpId() {
		return 177;
	}

	@Override
	public long getDefaultAwHeatPumpWithoutPumpId() {
		return 107;
	}

	@Override
	public long getDefaultAwHeatPumpWithPumpId() {
		// Delegates instead of repeating 107, so both air-water heat pump defaults stay equal and
		// change together.
		return getDefaultAwHeatPumpWithoutPumpId();
	}
	
	@Override
	public long getDefaultBurnerWithoutPumpId() {
		return 306;
	}
	
	@Override
	public long getDefaultBurnerWithPumpId() {
		// Delegates to the no-pump burner default, so editing 306 moves both burner defaults at
		// once.
		return getDefaultBurnerWithoutPumpId();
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
	public boolean isEnergyComponentEnabled() {
		return isDesignerOrHigher();
	}

	@Override
	public boolean isBrokenModuleEnabled() {
		return true;
	}

	@Override
	public boolean isCollectorNormEnabled() {
		// This flag, the expansion tank flag and the solar loop flow rate and loop water flags
		// below all follow the same tier check, so they appear or vanish together when the license
		// level changes.
		return isProfessionalOrHigher();
	}

	@Override
	public boolean isReportLogoAndAddressEnabled() {
		return true;
	}

	@Override
	public boolean isResultReportPresentationEnabled() {
		return true;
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
	public boolean isBuySubscriptionUpgradeEnabled() {
		// Needs both a qualifying level and a non-demo license; a demo at a high tier returns
		// false.
		return isProfessionalOrHigher() && ! isDemo();
	}
	
	@Override
	public boolean isSupportPartnerEnabled() {
		return false;
	}
	
	@Override
	public boolean isProfileHotwaterEnabled() {
		return true;
	}
	
	@Override
	public boolean isCirculationHotwaterEnabled() {
		return true;
	}

	@Override
	public boolean isExpansionTankEnabled() {
		return isProfessionalOrHigher();
	}
	
	@Override
	public boolean isWizard2Enabled () {
		return false;
	}

	@Override
	public boolean isLabelMenuItemEnabled() {
		return false;
	}

	@Override
	public boolean isSolarloopFlowrateDefinitionEnabled() {
		return isProfessionalOrHigher();
	}

	@Override
	public boolean isChangingWaterInLoopsEnabled() {
		return isProfessionalOrHigher();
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
	public boolean isResultReportEconomyEnabled() {
		return false;
	}

	@Override
	public boolean isResultEconomyEnabled() {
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
	public boolean showPhotovoltaicCatalogButton() {
		return false;
	}

	@Override
	public boolean showInverterCatalogButton() {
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
	public boolean showBurnerAdvancedCatalogButton() {
		return isProfessionalOrHigher();
	}

	@Override
	public boolean showCableCatalogButton() {
		return false;
	}

	@Override
	public String getVersionLevelName() {
		// Built per call from the level's name(); a level named X yields the prefix, " - " and X.
		return "HOVAL Version - " + getLevel().name();
	}

	@Override
	public String getReportDisclaimerKey() {
		// This is a lookup key, not display text, and it must stay identical to the entry it
		// refers to.
		return "Fuer_die_Richtigkeit_der_Angaben_und_Resultate_besteht_kein_Haftungsanspruch_gegenueber_Hoval,_Vela_Solaris_AG,_deren_Vertriebspartnern_oder_dem_SPF.";
	}

	@Override
	public Image getCompanyLogo() {
		return Swinger.loadImage("Hoval.jpg");
	}

	@Override
	public String getWizardVersionIconName() {
		return "HovalWizard.png";
	}
	
	@Override
	public String getReportConfigPath() {
		// Ends with a separator so a file name can be appended straight away; with base "r" on a
		// slash platform the result is "r/", then the brand folder, then "/".
		return PS4Gui.getPathReportsBase() + File.separatorChar + "COMPANY_Hoval" + File.separatorChar;
	}

}
