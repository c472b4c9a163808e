/*
 * Sets the feature flags, catalog buttons, branding and report folder for one branded variant by
 * overriding the abstract appearance base. Each flag either returns a constant or asks an
 * inherited tier check about the Level given to the constructor, so one class can show different
 * menus for different licenses. The class keeps no state of its own; the level is only read back
 * through getLevel() and those checks.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;
import java.io.File;

public class HeliodyneAppearanceCharacteristic extends AbstractAppearanceCharacteristic {

	public HeliodyneAppearanceCharacteristic(Level level) {
		super(level);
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
	public boolean isWwHeatPumpEnabled() {
		return isDesignerOrHigher();
	}

	@Override
	public boolean isGeothermalEnabled() {
		// Uses a different tier check from the heat pump and energy component flags, so a license
		// level can turn those two on without this one.
		return isDeveloperOrHigher();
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
		// Both conditions must hold: a demo license at a qualifying level still returns false, and
		// so does a non-demo license below that level.
		return isProfessionalOrHigher() && ! isDemo();
	}

	@Override
	public boolean isSupportPartnerEnabled() {
		return false;
	}

	@Override
	public boolean isVariantMenuEnabled() {
		return isProfessionalOrHigher();
	}

	@Override
	public boolean isCatalogMenuEnabled() {
		return isProfessionalOrHigher();
	}

	@Override
	public boolean isNewProjectEnabled() {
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
	public boolean isResultEconomyEnabled() {
		return false;
	}

	@Override
	public boolean isResultVariantEnabled() {
		return isProfessionalOrHigher();
	}

	@Override
	public boolean isResultFluidEnabled() {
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
	public boolean showCollectorAshraeCatalogButton() {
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
	public boolean showPhotovoltaicCatalogButton() {
		return false;
	}

	@Override
	public boolean showInverterCatalogButton() {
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
	public boolean showBurnerAdvancedCatalogButton() {
		return isProfessionalOrHigher();
	}

	@Override
	public boolean showCableCatalogButton() {
		return false;
	}

	@Override
	public String getVersionLevelName() {
		// Built on each call from the level's name(); a level whose name() is X gives the prefix
		// followed by " - X".
		return "HELIODYNE Version - " + getLevel().name();
	}

	@Override
	public String getReportDisclaimerKey() {
		// Returns a fixed key with underscores in place of spaces rather than display text, so any
		// edit must match the entry it is looked up under.
		return "Fuer_die_Richtigkeit_der_Angaben_und_Resultate_besteht_kein_Haftungsanspruch_gegenueber_Heliodyne,_Vela_Solaris_AG,_deren_Vertriebspartnern_oder_dem_SPF.";
	}

	@Override
	public Image getCompanyLogo() {
		// Loads the image by file name on each call; nothing is cached in this class.
		return Swinger.loadImage("Heliodyne.jpg");
	}

	@Override
	public String getWizardVersionIconName() {
		return "HeliodyneWizard.png";
	}

	@Override
	public String getReportConfigPath() {
		// The trailing separator lets callers append a file name directly, e.g. a base of "r" on a
		// slash platform gives "r/", then the brand folder, then "/".
		return PS4Gui.getPathReportsBase() + File.separatorChar + "COMPANY_Heliodyne" + File.separatorChar;
	}

}
