/*
 * Configures the appearance for a vendor-branded edition. Most management features (variants,
 * catalog menu, new project, fluid and variant results, the advanced burner catalog, the
 * subscription upgrade) depend on the professional check. Several report kinds and the wizard are
 * off, and the photovoltaic, PVT, borehole, backfill, earth-layer and g-function catalog buttons
 * are hidden. It also supplies the branding that other code reads: the version name, a disclaimer
 * key, a logo image, the wizard icon name and the report configuration folder.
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


    public boolean isPhotovoltaicEnabled() {
        return false;
    }

    public boolean isPhotovolaicThermalEnabled() {
        return false;
    }

    public boolean isWwHeatPumpEnabled() {
        return isDesignerOrHigher();
    }

    /**
     * Uses the developer check, while the two flags around it use the designer check.
     */
    public boolean isGeothermalEnabled() {
        return isDeveloperOrHigher();
    }

    public boolean isEnergyComponentEnabled() {
        return isDesignerOrHigher();
    }

    public boolean isBrokenModuleEnabled() {
        return true;
    }

    public boolean isReportLogoAndAddressEnabled() {
        return true;
    }

    public boolean isResultReportPresentationEnabled() {
        return true;
    }

    public boolean isResultReportShortEnabled() {
        return false;
    }

    public boolean isResultCustomReportsEnabled() {
        return false;
    }

    public boolean isBuySubscriptionUpgradeEnabled() {
        // Shown only when the level passes the professional check and the session is not a demo;
        // both must hold.
        return isProfessionalOrHigher() && !isDemo();
    }

    public boolean isSupportPartnerEnabled() {
        return false;
    }

    public boolean isVariantMenuEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isCatalogMenuEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isNewProjectEnabled() {
        return isProfessionalOrHigher();
    }

    public boolean isWizard2Enabled() {
        return false;
    }

    public boolean isLabelMenuItemEnabled() {
        return false;
    }

    public boolean isResultEconomyEnabled() {
        return false;
    }

    public boolean isResultVariantEnabled() {
        return isProfessionalOrHigher();
    }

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


    /**
     * Turned on here, while the China, PVT, photovoltaic and inverter catalog buttons below are
     * off.
     */
    public boolean showCollectorAshraeCatalogButton() {
        return true;
    }

    public boolean showCollectorChinaCatalogButton() {
        return false;
    }

    public boolean showPVTCollectorCatalogButton() {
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

    public boolean showBurnerAdvancedCatalogButton() {
        return isProfessionalOrHigher();
    }

    public boolean showCableCatalogButton() {
        return false;
    }

    public String getVersionLevelName() {
        // Fixed vendor prefix followed by name() of the level.
        return "HELIODYNE Version - "+  getLevel().name();
    }

    public String getReportDisclaimerKey(){
        // Returns a fixed key whose text names this edition's vendor, so each vendor class
        // supplies its own key.
        return "Fuer_die_Richtigkeit_der_Angaben_und_Resultate_besteht_kein_Haftungsanspruch_gegenueber_Heliodyne,_Vela_Solaris_AG,_deren_Vertriebspartnern_oder_dem_SPF.";
    }

    public Image getVersionLogo() {
        // Calls Swinger.loadImage with this file name on every call; this class keeps no copy of
        // the image.
        return Swinger.loadImage("Heliodyne.jpg");
    }

    /**
     * returns the name of the icon which is used for the wizard2
     *
     * @return String
     */
    public String getWizardVersionIconName() {
        return "HeliodyneWizard.png";
    }


    public String getReportConfigPath() {
        // Built from the reports base path, a vendor folder and a trailing separator, so callers
        // can append a file name directly.
        return PS4Gui.getPathReportsBase() + File.separatorChar + "COMPANY_Heliodyne" + File.separatorChar;
    }

}
