/*
 * Describes a branded edition that mostly gates features on licence level through the inherited
 * level checks. Collectors, water-water heat pumps, geothermal, energy components, support and
 * their catalog buttons need the stricter check. Air-water heat pumps, hot-water profiles, the
 * enhanced photovoltaic wizard pages and the professional report need the lighter one. It also
 * turns on the report logo and address, hides the label menu item and custom reports, and supplies
 * its own version name, disclaimer key and report logo.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;

public class SolarzentrumAppearanceCharacteristic extends AbstractAppearanceCharacteristic {
    public SolarzentrumAppearanceCharacteristic(Level level) {
        super(level);
    }

    @Override
    public boolean isCollectorEnabled() {
        // The collector feature and its three catalog buttons below share the same level check, so
        // at a level that fails it none of the collector entry points show.
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isAwHeatPumpEnabled() {
        return isLightOrHigher();
    }

    @Override
    public boolean isWwHeatPumpEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isGeothermalEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isEnergyComponentEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public int indexOfVersion() {
        // Overrides the base version index with a fixed value; the number is returned as it
        // stands.
        return 1;
    }

    @Override
    public boolean isReportLogoAndAddressEnabled() {
        return true;
    }

    @Override
    public boolean isSupportRequestEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isSupportPartnerEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isProfileHotwaterEnabled() {
        return isLightOrHigher();
    }

    @Override
    public boolean isLabelMenuItemEnabled() {
        return false;
    }

    @Override
    public boolean isWizard2PhotovoltaicEnhancedPagesEnabled() {
        return isLightOrHigher();
    }

    @Override
    public boolean isResultReportProfessionalEnabled() {
        return isLightOrHigher();
    }

    @Override
    public boolean isResultCustomReportsEnabled() {
        return false;
    }

    @Override
    public boolean showVersionLogoInReport() {
        return true;
    }

    @Override
    public boolean showCollectorCatalogButton() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showCollectorAshraeCatalogButton() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showCollectorChinaCatalogButton() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showWWHeatPumpCatalogButton() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showBoreholeCatalogButton() {
        return isProfessionalOrHigher();
    }

    @Override
    public String getVersionLevelName() {
        return "Solarzentrum Allgäu Version - " + getLevel().name();
    }

    @Override
    public String getReportDisclaimerKey() {
        // This is a key, not display text. It is returned unchanged for lookup by the report code.
        return "Fuer_die_Richtigkeit_der_Angaben_und_Resultate_besteht_kein_Haftungsanspruch_gegenueber_Solarzentrum_Allgaeu,_Vela_Solaris_AG,_deren_Vertriebspartnern_oder_dem_SPF.";
    }

    @Override
    public Image getVersionLogo() {
        // Loads the logo through Swinger.loadImage by resource file name. Each call makes a new
        // load call; nothing is cached in this class.
        return Swinger.loadImage("Solarzentrum.jpg");
    }
}
