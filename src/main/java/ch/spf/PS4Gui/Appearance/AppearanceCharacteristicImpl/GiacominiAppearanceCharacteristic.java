/*
 * Configures a branded edition by overriding inherited defaults. Photovoltaic and PV-thermal
 * switches are off, and most catalog buttons are hidden. The hot-water heat pump, geothermal and
 * energy component switches need designer level. Broken modules, the time period catalog and the
 * subscription upgrade need professional level. The building zone, convector and pool catalogs
 * need light level. Demo mode separately blocks the full result report and the upgrade. The logo,
 * wizard icon, disclaimer key and version index give the edition its identity.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;

/**
 * GiacominiAppearanceCharacteristic
 */
public class GiacominiAppearanceCharacteristic extends AbstractAppearanceCharacteristic
{

    /**
     * Constructor
     * @param level licence level
     */
    public GiacominiAppearanceCharacteristic(Level level)
    {
        super(level);
    }

    @Override
    public long getDefaultEnCollectorId()
    {
        return 9000L;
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
        // The hot-water heat pump, geothermal and energy component switches all use the
        // designer-level check, so they appear or disappear together.
        return isDesignerOrHigher();
    }

    @Override
    public boolean isGeothermalEnabled()
    {
        return isDesignerOrHigher();
    }

    @Override
    public boolean isEnergyComponentEnabled()
    {
        return isDesignerOrHigher();
    }

    @Override
    public boolean isBrokenModuleEnabled()
    {
        // Needs professional level or higher, which is stricter than the designer-level switches
        // above.
        return isProfessionalOrHigher();
    }

    @Override
    public int indexOfVersion()
    {
        // Always returns the fixed index 1; this class gives the number no other meaning.
        return 1;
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
    public boolean isResultReportShortEnabled()
    {
        return true;
    }

    @Override
    public boolean isResultReportEnabled()
    {
        // Only demo mode matters here, not the licence level, so a demo licence at any level loses
        // the full result report while the short report stays enabled.
        return !isDemo();
    }

    @Override
    public boolean isResultCustomReportsEnabled()
    {
        return false;
    }

    @Override
    public boolean isBuySubscriptionUpgradeEnabled()
    {
        // Both conditions must hold, so a demo licence at professional level or above still gets
        // false.
        return isProfessionalOrHigher() && !isDemo();
    }

    @Override
    public boolean isLabelMenuItemEnabled()
    {
        return false;
    }

    @Override
    public boolean isSupportPartnerEnabled()
    {
        return false;
    }



    @Override
    public boolean showVersionLogoInReport()
    {
        return true;
    }

    @Override
    public boolean isControllerInputEditable()
    {
        return true;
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
        // Needs light level or higher; the convector and pool catalog buttons use the same check.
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
        // Appends the name() of the current Level constant to a fixed prefix, so the label follows
        // the licence level.
        return "Giacomini Version - " + getLevel().name();
    }

    @Override
    public String getReportDisclaimerKey()
    {
        return "Fuer_die_Richtigkeit_der_Angaben_und_Resultate_besteht_kein_Haftungsanspruch_gegenueber_Giacomini_S.p.A,_Vela_Solaris_AG,_deren_Vertriebspartnern_oder_dem_SPF.";
    }

    @Override
    public Image getVersionLogo()
    {
        // Loads the image through Swinger on each call; showVersionLogoInReport returning true
        // means this logo is also requested for reports.
        return Swinger.loadImage("Giacomini.jpg");
    }

    @Override
    public String getWizardVersionIconName()
    {
        return "GiacominiWizard.png";
    }

}
