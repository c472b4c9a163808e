/*
 * Describes a branded edition that narrows the feature set. It turns off photovoltaic,
 * photovoltaic-thermal, geothermal, cable and several report types, and hides their catalog
 * buttons. Air-water heat pumps, a controller type, hot-water profile and circulation, the
 * presentation report and extra result tabs are switched on. Water-water heat pumps and energy
 * components need the designer level check. It also supplies its own default collector id, version
 * name, disclaimer key, logo, wizard icon name and report configuration folder.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;
import java.io.File;

public class SonnenkraftAppearanceCharacteristic extends AbstractAppearanceCharacteristic {
    public SonnenkraftAppearanceCharacteristic(Level level) {
        super(level);
    }

    @Override
    public long getDefaultEnCollectorId() {
        // Replaces the base default collector id with a fixed catalog id. The value is returned
        // unchanged.
        return 4011L;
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
        return true;
    }

    @Override
    public boolean isWwHeatPumpEnabled() {
        // Water-water heat pumps are gated on the designer check, yet their catalog button below
        // is always hidden. The feature can be enabled while the catalog button stays off.
        return isDesignerOrHigher();
    }

    @Override
    public boolean isGeothermalEnabled() {
        return false;
    }

    @Override
    public boolean isEnergyComponentEnabled() {
        return isDesignerOrHigher();
    }

    @Override
    public boolean isSksFwmControllerEnabled() {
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
    public boolean showSystemResultWithAdditionalTabs() {
        return true;
    }

    @Override
    public boolean isBuySubscriptionUpgradeEnabled() {
        // Both conditions must hold. For example, a demo licence at a level passing the
        // professional check gets false, and so does a non-demo licence below that level.
        return isProfessionalOrHigher() && !isDemo();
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

    /**
     * The second wizard is switched off for this edition whatever the level.
     */
    @Override
    public boolean isWizard2Enabled() {
        return false;
    }

    @Override
    public boolean isLabelMenuItemEnabled() {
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
    public boolean isResultReportEconomyEnabled() {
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
     * The advanced burner catalog is the only catalog button here that depends on level; the other
     * overrides are fixed.
     */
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
        return "SONNENKRAFT Version - " + getLevel().name();
    }

    @Override
    public String getReportDisclaimerKey() {
        return "Fuer_die_Richtigkeit_der_Angaben_und_Resultate_besteht_kein_Haftungsanspruch_gegenueber_SONNENKRAFT,_Vela_Solaris_AG,_deren_Vertriebspartnern_oder_dem_SPF.";
    }

    @Override
    public Image getVersionLogo() {
        // Returns a loaded image. The wizard icon below is returned only as a file name, so
        // loading it is left to the caller.
        return Swinger.loadImage("Sonnenkraft.jpg");
    }

    @Override
    public String getWizardVersionIconName() {
        return "SonnenkraftWizard.png";
    }

    @Override
    public String getReportConfigPath() {
        // Builds the path from the reports base path, a fixed company folder and a trailing
        // separator. The trailing separator means a file name appended directly lands inside that
        // folder.
        return PS4Gui.getPathReportsBase() + File.separatorChar + "COMPANY_Sonnenkraft" + File.separatorChar;
    }
}
