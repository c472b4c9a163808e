/*
 * Describes a combined edition that merges the solar-thermal simulation edition with the
 * photovoltaic simulation edition. The two parts are built in the constructor with this object's
 * level. Most feature and catalog-button flags return true when either part returns true.
 * Photovoltaic-thermal, expansion tank and simulation analysis are decided by this object's own
 * level checks instead. Any flag that neither this class nor the base class changes keeps the base
 * class default.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.license.Level;

public class SP_SimAppearanceCharacteristic extends AbstractAppearanceCharacteristic {

    /**
     * First part, queried first in every OR. Because `||` short-circuits, the second part is not
     * called when this one already answers true.
     */
    AppearanceCharacteristic mProduct1;
    /**
     * Second part. Its answer decides the result whenever the first part returns false, which is a
     * fixed answer for several flags.
     */
    AppearanceCharacteristic mProduct2;

    /**
     * Both parts are created here with the same level as this object. Their inherited level checks
     * therefore agree with this object's own. Both fields are set before any flag method can run,
     * so the delegating methods never see them unset.
     */
    public SP_SimAppearanceCharacteristic(Level level) {
        super(level);
        mProduct1 = new S_SimAppearanceCharacteristic(level);
        mProduct2 = new P_SimAppearanceCharacteristic(level);
    }

    @Override
    public boolean isLabelEnabled() {
        return mProduct1.isLabelEnabled() || mProduct2.isLabelEnabled();
    }

    @Override
    public boolean isControllerEnabled() {
        return mProduct1.isControllerEnabled() || mProduct2.isControllerEnabled();
    }

    @Override
    public boolean isPlumbingEnabled() {
        return mProduct1.isPlumbingEnabled() || mProduct2.isPlumbingEnabled();
    }

    @Override
    public boolean isTankEnabled() {
        return mProduct1.isTankEnabled() || mProduct2.isTankEnabled();
    }

    @Override
    public boolean isPlateHeatExchangerEnabled() {
        return mProduct1.isPlateHeatExchangerEnabled() || mProduct2.isPlateHeatExchangerEnabled();
    }

    @Override
    public boolean isFlowrateMultiplierEnabled() {
        return mProduct1.isFlowrateMultiplierEnabled() || mProduct2.isFlowrateMultiplierEnabled();
    }

    @Override
    public boolean isCollectorEnabled() {
        return mProduct1.isCollectorEnabled() || mProduct2.isCollectorEnabled();
    }

    @Override
    public boolean isPhotovoltaicEnabled() {
        // The first part always returns false here, so the result is exactly what the second part
        // returns.
        return mProduct1.isPhotovoltaicEnabled() || mProduct2.isPhotovoltaicEnabled();
    }

    @Override
    public boolean isPhotovolaicThermalEnabled() {
        // This flag is not merged from the parts; this object's inherited level check alone gives
        // the answer. The first part would return false for it, so an OR would have left it
        // entirely to the second part.
        return isLightOrHigher();
    }

    @Override
    public boolean isBurnerEnabled() {
        return mProduct1.isBurnerEnabled() || mProduct2.isBurnerEnabled();
    }

    @Override
    public boolean isCoolingEnabled() {
        return mProduct1.isCoolingEnabled() || mProduct2.isCoolingEnabled();
    }

    @Override
    public boolean isWwHeatPumpEnabled() {
        // The first part always returns false for water-water heat pumps, so the second part alone
        // decides.
        return mProduct1.isWwHeatPumpEnabled() || mProduct2.isWwHeatPumpEnabled();
    }

    @Override
    public boolean isGeothermalEnabled() {
        // Same pattern as the flag above: the first part's fixed false leaves geothermal to the
        // second part.
        return mProduct1.isGeothermalEnabled() || mProduct2.isGeothermalEnabled();
    }

    @Override
    public boolean isDomesticWaterEnabled() {
        return mProduct1.isDomesticWaterEnabled() || mProduct2.isDomesticWaterEnabled();
    }

    @Override
    public boolean isBuildingEnabled() {
        return mProduct1.isBuildingEnabled() || mProduct2.isBuildingEnabled();
    }

    @Override
    public boolean isPoolEnabled() {
        return mProduct1.isPoolEnabled() || mProduct2.isPoolEnabled();
    }

    @Override
    public boolean isEnergyComponentEnabled() {
        // The first part gates this on its level check. At a level that passes that check the
        // result is true without asking the second part. Below it, the second part decides.
        return mProduct1.isEnergyComponentEnabled() || mProduct2.isEnergyComponentEnabled();
    }

    @Override
    public boolean isHorizonEnabled() {
        return mProduct1.isHorizonEnabled() || mProduct2.isHorizonEnabled();
    }

    @Override
    public boolean isDistrictHeatingEnabled() {
        // The first part always returns true here, so this always yields true and the second part
        // is never called.
        return mProduct1.isDistrictHeatingEnabled() || mProduct2.isDistrictHeatingEnabled();
    }

    @Override
    public boolean isExpansionTankEnabled() {
        // Decided by this object's level check directly rather than by the parts. It uses the same
        // check the first part applies to this flag.
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isSimulationAnalysisEnabled() {
        // Also a direct level check, the same one the first part uses for simulation analysis.
        return isDesignerOrHigher();
    }

    @Override
    public boolean showLocationCatalogButton() {
        return mProduct1.showLocationCatalogButton() || mProduct2.showLocationCatalogButton();
    }

    @Override
    public boolean showCurrencyCatalogButton() {
        return mProduct1.showCurrencyCatalogButton() || mProduct2.showCurrencyCatalogButton();
    }

    @Override
    public boolean showFluidCatalogButton() {
        return mProduct1.showFluidCatalogButton() || mProduct2.showFluidCatalogButton();
    }

    @Override
    public boolean showFuelCatalogButton() {
        return mProduct1.showFuelCatalogButton() || mProduct2.showFuelCatalogButton();
    }

    @Override
    public boolean showMaterialCatalogButton() {
        return mProduct1.showMaterialCatalogButton() || mProduct2.showMaterialCatalogButton();
    }

    @Override
    public boolean showProfilesCatalogButton() {
        return mProduct1.showProfilesCatalogButton() || mProduct2.showProfilesCatalogButton();
    }

    @Override
    public boolean showPipeCatalogButton() {
        return mProduct1.showPipeCatalogButton() || mProduct2.showPipeCatalogButton();
    }

    @Override
    public boolean showPumpCatalogButton() {
        return mProduct1.showPumpCatalogButton() || mProduct2.showPumpCatalogButton();
    }

    @Override
    public boolean showTankCatalogButton() {
        return mProduct1.showTankCatalogButton() || mProduct2.showTankCatalogButton();
    }

    @Override
    public boolean showBatchPileCatalogButton() {
        return mProduct1.showBatchPileCatalogButton() || mProduct2.showBatchPileCatalogButton();
    }

    @Override
    public boolean showFlangeCatalogButton() {
        return mProduct1.showFlangeCatalogButton() || mProduct2.showFlangeCatalogButton();
    }

    @Override
    public boolean showCoilHeatExchangerCatalogButton() {
        return mProduct1.showCoilHeatExchangerCatalogButton() || mProduct2.showCoilHeatExchangerCatalogButton();
    }

    @Override
    public boolean showCoatHeatExchangerCatalogButton() {
        return mProduct1.showCoatHeatExchangerCatalogButton() || mProduct2.showCoatHeatExchangerCatalogButton();
    }

    @Override
    public boolean showStratifierCatalogButton() {
        return mProduct1.showStratifierCatalogButton() || mProduct2.showStratifierCatalogButton();
    }

    @Override
    public boolean showInternalHeaterCatalogButton() {
        return mProduct1.showInternalHeaterCatalogButton() || mProduct2.showInternalHeaterCatalogButton();
    }

    @Override
    public boolean showPlateHeatExchangerCatalogButton() {
        return mProduct1.showPlateHeatExchangerCatalogButton() || mProduct2.showPlateHeatExchangerCatalogButton();
    }

    @Override
    public boolean showCollectorCatalogButton() {
        return mProduct1.showCollectorCatalogButton() || mProduct2.showCollectorCatalogButton();
    }

    @Override
    public boolean showCollectorAshraeCatalogButton() {
        return mProduct1.showCollectorAshraeCatalogButton() || mProduct2.showCollectorAshraeCatalogButton();
    }

    @Override
    public boolean showCollectorChinaCatalogButton() {
        return mProduct1.showCollectorChinaCatalogButton() || mProduct2.showCollectorChinaCatalogButton();
    }

    @Override
    public boolean showPVTCollectorCatalogButton() {
        // The photovoltaic-thermal catalog buttons follow the same level check as the
        // photovoltaic-thermal feature flag above. The first part returns false for both buttons.
        return isLightOrHigher();
    }

    @Override
    public boolean showPVTCollectorAshraeCatalogButton() {
        return isLightOrHigher();
    }

    @Override
    public boolean showPhotovoltaicCatalogButton() {
        // The first part hides both the photovoltaic and inverter catalog buttons, so the second
        // part decides them.
        return mProduct1.showPhotovoltaicCatalogButton() || mProduct2.showPhotovoltaicCatalogButton();
    }

    @Override
    public boolean showInverterCatalogButton() {
        return mProduct1.showInverterCatalogButton() || mProduct2.showInverterCatalogButton();
    }

    @Override
    public boolean showBurnerCatalogButton() {
        return mProduct1.showBurnerCatalogButton() || mProduct2.showBurnerCatalogButton();
    }

    @Override
    public boolean showBurnerAdvancedCatalogButton() {
        return mProduct1.showBurnerAdvancedCatalogButton() || mProduct2.showBurnerAdvancedCatalogButton();
    }

    @Override
    public boolean showHeatPumpCatalogButton() {
        return mProduct1.showHeatPumpCatalogButton() || mProduct2.showHeatPumpCatalogButton();
    }

    @Override
    public boolean showWWHeatPumpCatalogButton() {
        // For this button and the borehole, backfill, layer-of-earth and g-function buttons below,
        // the first part always returns false. The visible state therefore comes only from the
        // second part.
        return mProduct1.showWWHeatPumpCatalogButton() || mProduct2.showWWHeatPumpCatalogButton();
    }

    @Override
    public boolean showBoreholeCatalogButton() {
        return mProduct1.showBoreholeCatalogButton() || mProduct2.showBoreholeCatalogButton();
    }

    @Override
    public boolean showBackfillCatalogButton() {
        return mProduct1.showBackfillCatalogButton() || mProduct2.showBackfillCatalogButton();
    }

    @Override
    public boolean showLayerOfEarthCatalogButton() {
        return mProduct1.showLayerOfEarthCatalogButton() || mProduct2.showLayerOfEarthCatalogButton();
    }

    @Override
    public boolean showGFunctionCatalogButton() {
        return mProduct1.showGFunctionCatalogButton() || mProduct2.showGFunctionCatalogButton();
    }

    @Override
    public boolean showColdWaterCatalogButton() {
        return mProduct1.showColdWaterCatalogButton() || mProduct2.showColdWaterCatalogButton();
    }

    @Override
    public boolean showDayVolumeProfileCatalogButton() {
        return mProduct1.showDayVolumeProfileCatalogButton() || mProduct2.showDayVolumeProfileCatalogButton();
    }

    @Override
    public boolean showBuildingZoneEnhancedCatalogButton() {
        return mProduct1.showBuildingZoneEnhancedCatalogButton() || mProduct2.showBuildingZoneEnhancedCatalogButton();
    }

    @Override
    public boolean showConvectorCatalogButton() {
        return mProduct1.showConvectorCatalogButton() || mProduct2.showConvectorCatalogButton();
    }

    @Override
    public boolean showPoolCatalogButton() {
        return mProduct1.showPoolCatalogButton() || mProduct2.showPoolCatalogButton();
    }

    @Override
    public boolean showTimePeriodCatalogButton() {
        return mProduct1.showTimePeriodCatalogButton() || mProduct2.showTimePeriodCatalogButton();
    }

    @Override
    public boolean showCableCatalogButton() {
        // The first part hides the cable catalog button, so its visibility is whatever the second
        // part returns.
        return mProduct1.showCableCatalogButton() || mProduct2.showCableCatalogButton();
    }

    @Override
    public String getVersionLevelName() {
        // The result is a fixed prefix followed by the level's name(). The level's name changes
        // with the licence while the prefix stays the same.
        return "Solarthermal Photovoltaic Simulation - " + getLevel().name();
    }
}
