/*
 * Narrows the inherited appearance profile to a photovoltaic simulation product. It switches off
 * nearly every thermal component, such as controller, tank, collector, burner, heat pumps,
 * domestic water and building, along with most catalog buttons. Photovoltaic, label, location,
 * currency, inverter and cable settings are left to the inherited defaults. The material and
 * profiles catalog buttons follow the license level through inherited checks, and a fixed list of
 * two custom report names is returned. When used as mProduct1 inside
 * PH_SimAppearanceCharacteristic, every false here hands the decision to the other product.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.license.Level;

import java.util.ArrayList;
import java.util.List;

public class P_SimAppearanceCharacteristic extends AbstractAppearanceCharacteristic
{
    /**
     * Keeps no state of its own. The level is held by the superclass and read back through
     * isDesignerOrHigher, isProfessionalOrHigher and getLevel.
     */
    public P_SimAppearanceCharacteristic(Level level)
    {
        super(level);
    }

    @Override
    public boolean isControllerEnabled()
    {
        return false;
    }

    @Override
    public boolean isPlumbingEnabled()
    {
        return false;
    }

    @Override
    public boolean isTankEnabled()
    {
        return false;
    }

    @Override
    public boolean isPlateHeatExchangerEnabled()
    {
        return false;
    }

    @Override
    public boolean isFlowrateMultiplierEnabled()
    {
        return false;
    }

    @Override
    public boolean isCollectorEnabled()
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
        return false;
    }

    @Override
    public boolean isBurnerEnabled()
    {
        return false;
    }

    @Override
    public boolean isWwHeatPumpEnabled()
    {
        return false;
    }

    @Override
    public boolean isGeothermalEnabled()
    {
        return false;
    }

    @Override
    public boolean isDomesticWaterEnabled()
    {
        return false;
    }

    @Override
    public boolean isBuildingEnabled()
    {
        return false;
    }

    @Override
    public boolean isPoolEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnergyComponentEnabled()
    {
        return false;
    }

    /**
     * The prerun menu and process heat stay off for this product at every level.
     */
    @Override
    public boolean isSimulationPrerunMenuEnabled()
    {
        return false;
    }

    @Override
    public boolean isProcessHeatEnabled()
    {
        return false;
    }

    @Override
    public boolean showFluidCatalogButton()
    {
        return false;
    }

    /**
     * Level-gated: returns true only when the inherited designer-or-higher check passes, so at
     * lower levels the material catalog stays hidden.
     */
    @Override
    public boolean showMaterialCatalogButton()
    {
        return isDesignerOrHigher();
    }

    /**
     * Gated on the inherited professional-or-higher check, a different threshold from the material
     * catalog above. A level can therefore show one button and not the other.
     */
    @Override
    public boolean showProfilesCatalogButton()
    {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean showPipeCatalogButton()
    {
        return false;
    }

    @Override
    public boolean showPumpCatalogButton()
    {
        return false;
    }

    @Override
    public boolean showTankCatalogButton()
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
    public boolean showCollectorCatalogButton()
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
    public boolean showBurnerCatalogButton()
    {
        return false;
    }

    @Override
    public boolean showBurnerAdvancedCatalogButton()
    {
        return false;
    }

    @Override
    public boolean showHeatPumpCatalogButton()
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
    public boolean showColdWaterCatalogButton()
    {
        return false;
    }

    @Override
    public boolean showDayVolumeProfileCatalogButton()
    {
        return false;
    }

    @Override
    public boolean showBuildingZoneEnhancedCatalogButton()
    {
        return false;
    }

    @Override
    public boolean showConvectorCatalogButton()
    {
        return false;
    }

    @Override
    public boolean showPoolCatalogButton()
    {
        return false;
    }

    @Override
    public boolean showTimePeriodCatalogButton()
    {
        return false;
    }

    /**
     * Appends the level's name() to a fixed label. For a level whose name() is X, the text is
     * "Photovoltaic Simulation - X".
     */
    @Override
    public String getVersionLevelName()
    {
        return "Photovoltaic Simulation - " + getLevel().name();
    }

    /**
     * The result-fluid view and the gross-heat-gain view are both off for this product.
     */
    @Override
    public boolean isResultFluidEnabled()
    {
        return false;
    }

    @Override
    public boolean isGrossHeatGainEnabled()
    {
        return false;
    }

    /**
     * Builds a new list on every call, so a caller that edits it leaves later calls unaffected.
     * The two names are added in this order and always both.
     */
    @Override
    public List<String> getEnabledCustomReports()
    {
        List<String> list = new ArrayList<>(1);
        list.add("Rheinzink");
        list.add("EnEV");
        return list;
    }
}
