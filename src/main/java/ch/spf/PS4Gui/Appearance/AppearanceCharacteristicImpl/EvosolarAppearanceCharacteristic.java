/*
 * Configures a branded edition by overriding inherited defaults. Photovoltaic, PV-thermal and
 * geothermal switches are turned off, and most catalog buttons are hidden. Several switches follow
 * the licence level through the inherited checks. The hot-water heat pump and energy components
 * need designer level. The enhanced building zone, convector and pool catalogs need light level.
 * The time period catalog and the subscription upgrade need professional level, and the upgrade is
 * also refused in demo mode. The logo, wizard icon, disclaimer key and report configuration
 * directory supply the branding.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;
import java.io.File;

/**
 * EvosolarAppearanceCharacteristic
 */
public class EvosolarAppearanceCharacteristic extends AbstractAppearanceCharacteristic
{

    /**
     * Constructor
     * @param level licence level
     */
    public EvosolarAppearanceCharacteristic(Level level)
    {
        super(level);
    }

    @Override
    public long getDefaultEnCollectorId()
    {
        return 930L;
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
    public boolean isWwHeatPumpEnabled()
    {
        // Needs designer level or higher; energy components below use the same check, so the two
        // switches change together.
        return isDesignerOrHigher();
    }

    @Override
    public boolean isGeothermalEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnergyComponentEnabled()
    {
        return isDesignerOrHigher();
    }

    @Override
    public boolean isBrokenModuleEnabled()
    {
        // Enabled at every licence level, unlike the switches here that consult the level.
        return true;
    }

    @Override
    public boolean isReportLogoAndAddressEnabled()
    {
        return true;
    }

    @Override
    public boolean isResultReportPresentationEnabled()
    {
        return true;
    }

    @Override
    public boolean isResultReportShortEnabled()
    {
        return false;
    }

    @Override
    public boolean isResultCustomReportsEnabled()
    {
        return false;
    }

    @Override
    public boolean isControllerInputEditable()
    {
        return true;
    }

    @Override
    public boolean isBuySubscriptionUpgradeEnabled()
    {
        // Both conditions must hold. A demo licence at professional level or above still gets
        // false, and so does a non-demo licence below professional level.
        return isProfessionalOrHigher() && !isDemo();
    }

    @Override
    public boolean isSupportPartnerEnabled()
    {
        return false;
    }

    @Override
    public boolean isLabelMenuItemEnabled()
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

    @Override
    public boolean isResultReportEconomyEnabled()
    {
        return false;
    }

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
    public boolean showPVTCollectorCatalogButton()
    {
        return false;
    }

    @Override
    public boolean showPVTCollectorAshraeCatalogButton()
    {
        return false;
    }

    @Override
    public boolean showPhotovoltaicCatalogButton()
    {
        return false;
    }

    @Override
    public boolean showInverterCatalogButton()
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
    public boolean showBuildingZoneEnhancedCatalogButton()
    {
        // Needs light level or higher; the convector and pool catalog buttons below use the same
        // check.
        return isLightOrHigher();
    }

    @Override
    public boolean showConvectorCatalogButton()
    {
        return isLightOrHigher();
    }

    @Override
    public boolean showPoolCatalogButton()
    {
        return isLightOrHigher();
    }

    @Override
    public boolean showTimePeriodCatalogButton()
    {
        // Only professional level or higher shows this catalog, which is stricter than the
        // light-level catalogs above.
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showCableCatalogButton()
    {
        return false;
    }

    @Override
    public String getVersionLevelName()
    {
        // Appends the name() of the current Level constant, so the label changes with the licence
        // level behind a fixed prefix.
        return "EVOSOLAR Version - " + getLevel().name();
    }

    @Override
    public String getReportDisclaimerKey()
    {
        // Returned unchanged as a key string; nothing in this class translates or shortens it.
        return "Fuer_die_Richtigkeit_der_Angaben_und_Resultate_besteht_kein_Haftungsanspruch_gegenueber_La_Fratelli_Pettinaroli_S.p.A,_Vela_Solaris_AG,_deren_Vertriebspartnern_oder_dem_SPF.";
    }

    @Override
    public Image getVersionLogo()
    {
        // Loads the image through Swinger on every call, and nothing is kept in this class between
        // calls.
        return Swinger.loadImage("Evosolar.jpg");
    }

    @Override
    public String getWizardVersionIconName()
    {
        // Returns only a file name, unlike getVersionLogo, which returns a loaded Image.
        return "EvosolarWizard.jpg";
    }
    
     @Override
    public String getReportConfigPath()
    {
        // Builds the base reports path, a separator, a subdirectory made of two concatenated
        // literals, and a trailing separator, so a file name can be appended directly.
        return PS4Gui.getPathReportsBase() + File.separatorChar + "COMPANY"+"_Evosolar" + File.separatorChar;
    }
  }
