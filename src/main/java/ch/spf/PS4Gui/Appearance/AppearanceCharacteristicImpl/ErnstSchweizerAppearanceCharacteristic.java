/*
 * Overrides inherited defaults to give a branded edition its own logos, report title, menu text,
 * report configuration directory, localization choices, default component ids and wizard defaults.
 * It also turns off every catalog button it overrides. Most answers are constants. The custom
 * report list and the cos-phi filter depend on the licence level through the inherited level
 * checks. getLocalization writes language and region arrays into the inherited mLocalization
 * object on each call and then returns that same object.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.Appearance.Localization;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.license.Level;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ErnstSchweizerAppearanceCharacteristic extends AbstractAppearanceCharacteristic
{

   
    /**
     * Constructor
     * @param level licence level
     */
    public ErnstSchweizerAppearanceCharacteristic(Level level)
    {
        super(level);
    }

    @Override
    public String getVersionLevelName()
    {
        // Appends the name() of the current Level constant to a fixed prefix, so the label changes
        // with the licence level while the prefix stays the same.
        return "Ernst Schweizer Version - " + getLevel().name();
    }

    @Override
    public boolean showVersionLogoInReport()
    {
        return true;
    }

    @Override
    public Image getVersionLogo()
    {
        return Swinger.loadImage("ErnstSchweizer.png");
    }

    @Override
    public Image getVersionLogoForReport()
    {
        return Swinger.loadImage("ErnstSchweizer_report.png");
    }

    @Override
   public boolean isResultEconomyEnabled()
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
        return false;
    }
    
    @Override
    public boolean isResultCustomReportsEnabled()
    {
        // Custom reports are switched on at every level, but getEnabledCustomReports returns an
        // empty list below professional level, so lower levels get no entries.
        return true;
    }
   
       @Override
   public List<String> getEnabledCustomReports()
   {
        // The capacity of 1 fits the single entry the list can receive. Below professional level
        // the list is returned empty rather than null, so callers can iterate it without a null
        // check.
        List<String> list = new ArrayList<String>(1);
        if(isProfessionalOrHigher()) {
        list.add("GrossHeatGain");
        }
        return list;
    }
    
    @Override
    public boolean isResultReportProfessionalEnabled()
    {        
        return true;
    }
    
    @Override
    public boolean isResultReportComparisonEnabled()
    {
        return false;
    }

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
        
    @Override
    public boolean isWizard2PoolDesignTemperatureFieldEnabled()
    {
        return false;
    }

    @Override
    public boolean isWizard2PoolIndoorAirTemperatureEnabled()
    {
        return true;
    }

    @Override
    public boolean isWizard2CollectorNormComboEnabled()
    {
       return false;
    }

    @Override
    public boolean isWizard2SolarPipeLengthFieldEnabled()
    {
        return true;
    }

    @Override
    public boolean isWizard2AutoComponentSelectionEnabled()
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
       return true;
    }
    
    @Override
    public boolean isWizard2ShowsAbsorberArea()
    {
        return true;
    }

    @Override
    public boolean isWizard2PhaseLoadFilterVisible()
    {
        return false;
    }
       
    @Override
    public boolean isWizard2MultiInverterTypeLayoutEnabled()
    {
        return true;
    }

    @Override
    public boolean isWizard2AutoChooseTankEnabled()
    {
      return true;
    }
    
    @Override
    public boolean isWizard2CosPhiFilterVisible()
    {
        // Visibility follows the inherited designer-level check, so two licences of this edition
        // can show or hide the filter differently.
        return isDesignerOrHigher();
    }
    
    @Override
    public String getWizard2InitialInverterProducerFilter()
    {
        return "W2_ALL_PRODUCERS";
    }
    
    /**
     * All three forced phase defaults return 1 regardless of licence level.
     */
    @Override
    public int getDefaultForceNumberOfPhases1()
    {
        return 1;
    }
    
    @Override
    public int getDefaultForceNumberOfPhases2()
    {
        return 1;
    }
    
    @Override
    public int getDefaultForceNumberOfPhases3()
    {
        return 1;
    }
    
    @Override
    public int getDefaultAdaptNumberOfModules()
    {
        return 10;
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
    public boolean showCableCatalogButton()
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
    public String getReportConfigPath()
    {
         // Concatenates the base reports path, a separator, a subdirectory built from two
         // literals, and a trailing separator, so callers can append a file name directly.
         return PS4Gui.getPathReportsBase() + File.separatorChar + "COMPANY" +"_ErnstSchweizer" + File.separatorChar;
    }

    @Override
    public String getProfessionalReportTitle()
    { 
        // The title and the menu entry are both looked up by key through Trans.v on every call
        // instead of being cached.
        return Trans.v("Energetic_Yield_Report_Title");
    }

    @Override
    public boolean isWithEconomyReport()
    {
        // isResultEconomyEnabled returns true while this returns false, so the economy result
        // switch and the economy report switch are set independently here.
        return false;
    }
    
    @Override
    public String getProfReportMenuName()
    {
        return Trans.v("Energetic_Yield_Report_Menu_Entry");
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
        return false;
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
    public long getDefaultPhotovoltaicId()
    {
        // Fixed identifiers returned as is, with no lookup or validation in this class; the
        // collector id below works the same way.
        return 29178L;
    }
    
    @Override
    public long getDefaultEnCollectorId()
    {
        return 2154L;
    }
      
    @Override
    public Localization getLocalization()
    {
        // Passes new arrays to both setters on every call, before returning the inherited
        // mLocalization object itself rather than a copy. Any caller therefore sees whatever the
        // last call wrote.
        mLocalization.setLanguage(new String[]{"en", "de", "it", "fr"});
        mLocalization.setAvailableRegion(new String[]{"CH", "GB"});     
        return mLocalization;
    }
      
    @Override
    public boolean isGrossHeatGainEnabled()
    {
        return true;
    }
    
    @Override
    public boolean isPoolSfiCalculationEnabled()
    {
        return true;
    }

    @Override
    public boolean isSfiPreferred()
    {
        return true;
    }
    
    @Override
    public boolean isSauxPreferred()
    {
        return true;
    }
   

    @Override
    public boolean showSsolInResultOverview()
    {
        return true;
    }
    
    @Override
    public float getWizard2PowerRatioTunerRangeScale()
    {
        // The double literal is narrowed by the cast, so the value returned is the float nearest
        // to 0.44.
        return (float) 0.44;
    }
    
}
