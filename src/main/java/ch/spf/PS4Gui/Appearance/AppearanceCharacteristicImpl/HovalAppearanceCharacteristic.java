/*
 * Configures the appearance for another vendor edition. Unlike the other classes shown, it also
 * fixes default ids for the EnCollector, WwHeatPump, AwHeatPump and Burner lookups. The
 * photovoltaic, PVT, pool, borehole, backfill, earth-layer and g-function catalog buttons and most
 * report kinds are off. Hot-water profile and circulation are on, while the expansion tank,
 * collector norm, solar-loop flowrate and loop water changes depend on the professional check. It
 * enables one custom report and supplies a version name, disclaimer key, logo, wizard icon and
 * report configuration folder.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HovalAppearanceCharacteristic extends AbstractAppearanceCharacteristic {

    public HovalAppearanceCharacteristic(Level level) {
        super(level);
    }


    /**
     * Hard-coded id, returned unchanged at every level.
     */
    public long getDefaultEnCollectorId() {
        return 462;
    }

    public long getDefaultWwHeatPumpId() {
        return 177;
    }



    public long getDefaultAwHeatPumpWithoutPumpId() {
        return 107;
    }

    public long getDefaultAwHeatPumpWithPumpId() {
        // Delegates to the without-pump method, so both variants return 107, and changing that
        // method changes both.
        return getDefaultAwHeatPumpWithoutPumpId();
    }

    public long getDefaultBurnerWithoutPumpId() {
        return 306;
    }

    public long getDefaultBurnerWithPumpId() {
        // Same delegation for the burner: the with-pump and without-pump ids are both 306.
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
        return isProfessionalOrHigher();
    }


    @Override
    public boolean isReportLogoAndAddressEnabled() {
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
        return true;
    }

    @Override
    public List<String> getEnabledCustomReports() {
        // A new single-entry list on each call, so callers may modify it freely; only this
        // edition's own report name is enabled.
        List<String> _temporaryList = new ArrayList<String>(1);
        _temporaryList.add("Hoval");
        return _temporaryList;
    }

    @Override
    public boolean isBuySubscriptionUpgradeEnabled() {
        // Requires both the professional check and a non-demo session.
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

    @Override
    public boolean isExpansionTankEnabled() {
        return (isProfessionalOrHigher());
    }

    @Override
    public boolean isWizard2Enabled() {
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
    public boolean showPoolCatalogButton() {
        return false;
    }

    @Override
    public boolean showConvectorCatalogButton() {
        // The convector catalog uses the designer check, while the advanced-burner button above
        // uses the professional check.
        return isDesignerOrHigher();
    }


    @Override
    public String getVersionLevelName() {
        // Vendor prefix followed by name() of the level.
        return "HOVAL Version - " + getLevel().name();
    }

    public String getReportDisclaimerKey() {
        // Fixed key string shaped like the other vendor edition's key, with this vendor's name in
        // its place.
        return "Fuer_die_Richtigkeit_der_Angaben_und_Resultate_besteht_kein_Haftungsanspruch_gegenueber_Hoval,_Vela_Solaris_AG,_deren_Vertriebspartnern_oder_dem_SPF.";
    }

    @Override
    public Image getVersionLogo() {
        // Calls Swinger.loadImage on every call; no image is kept in this class.
        return Swinger.loadImage("Hoval.jpg");
    }

    public String getWizardVersionIconName() {
        return "HovalWizard.png";
    }

    @Override
    public String getReportConfigPath() {
        // The folder name starts with CUSTOM_, where the other vendor edition uses COMPANY_, so
        // the two editions read report configuration from differently prefixed folders under the
        // same base; the trailing separator lets callers append a file name.
        return PS4Gui.getPathReportsBase() + File.separatorChar + "CUSTOM_Hoval" +File.separatorChar;
    }

}
