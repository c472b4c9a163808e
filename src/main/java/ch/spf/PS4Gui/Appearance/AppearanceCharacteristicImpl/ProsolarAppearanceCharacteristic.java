/*
 * Configures the appearance profile for a branded edition. It disables photovoltaic, PVT and
 * geothermal parts and many catalog buttons and report types. It enables air-water heat pumps,
 * hot-water profile and circulation options and presentation reports. A few features are gated on
 * the license level through inherited checks. The edition also supplies its own version label,
 * logo, wizard icon name, default collector id and report configuration folder; queries not
 * overridden fall back to the inherited defaults.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;
import java.io.File;

public class ProsolarAppearanceCharacteristic extends AbstractAppearanceCharacteristic
{
    public ProsolarAppearanceCharacteristic(Level level)
    {
        super(level);
    }

    /**
     * Returns the same fixed collector id for every level.
     */
    @Override
    public long getDefaultEnCollectorId()
    {
        return 3000l;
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
        return true;
    }

    /**
     * Water-water heat pumps depend on the inherited designer-or-higher check, while air-water
     * heat pumps above are on at every level.
     */
    @Override
    public boolean isWwHeatPumpEnabled()
    {
        return isDesignerOrHigher();
    }

    @Override
    public boolean isGeothermalEnabled()
    {
        return false;
    }

    /**
     * Uses the same designer-or-higher threshold as the water-water heat pump, so the two switch
     * on together.
     */
    @Override
    public boolean isEnergyComponentEnabled()
    {
        return isDesignerOrHigher();
    }

    @Override
    public boolean isSksFwmControllerEnabled()
    {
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
    public boolean showSystemResultWithAdditionalTabs()
    {
        return true;
    }

    /**
     * Both conditions must hold: the level must pass the professional-or-higher check and the
     * license must not be a demo. A demo license gets false at any level.
     */
    @Override
    public boolean isBuySubscriptionUpgradeEnabled()
    {
        return isProfessionalOrHigher() && ! isDemo();
    }

    @Override
    public boolean isSupportPartnerEnabled()
    {
        return false;
    }

    @Override
    public boolean isProfileHotwaterEnabled()
    {
        return true;
    }

    @Override
    public boolean isCirculationHotwaterEnabled()
    {
        return true;
    }

    /**
     * The second wizard and the label menu item are off here, independent of level.
     */
    @Override
    public boolean isWizard2Enabled()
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

    /**
     * Among this class's catalog-button overrides, only the advanced burner catalog is
     * level-gated. It shows from professional level upward.
     */
    @Override
    public boolean showBurnerAdvancedCatalogButton()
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
        return "PROSOLAR Version - " + getLevel().name();
    }

    /**
     * Calls Swinger.loadImage with the bundled file name on every call; nothing is cached in this
     * class.
     */
    @Override
    public Image getVersionLogo()
    {
        return Swinger.loadImage("Prosolar.jpg");
    }

    @Override
    public String getWizardVersionIconName()
    {
        return "ProSolarWizard.png";
    }

    /**
     * Joins the reports base path, the edition's folder name and a trailing separator. For a base
     * of "reports" on a system using '/', the result is "reports/COMPANY_ProSolar/", ready for a
     * file name to be appended.
     */
    @Override
    public String getReportConfigPath()
    {
        return PS4Gui.getPathReportsBase() + File.separatorChar + "COMPANY_ProSolar" + File.separatorChar;
    }
}
