/*
 * Combines two product profiles into one appearance profile for a single license level: a
 * photovoltaic one and one built by H_SimAppearanceCharacteristic. The constructor builds both
 * from the given level. Nearly every feature and catalog-button query then returns the logical OR
 * of the two, so an item is on as soon as either product turns it on. Queries that this class does
 * not override are answered by the inherited AbstractAppearanceCharacteristic code, not by the two
 * products. The version label and the two wizard flags at the end are fixed here rather than
 * combined.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.license.Level;

/**
 * The combined answers cover only the methods overridden below. For example, isAwHeatPumpEnabled,
 * isSimulationPrerunMenuEnabled, isProcessHeatEnabled, isResultFluidEnabled,
 * isGrossHeatGainEnabled and getEnabledCustomReports come from the inherited code, so P_Sim's
 * overrides of them have no effect on this profile.
 */
public class PH_SimAppearanceCharacteristic extends AbstractAppearanceCharacteristic
{
    /**
     * First delegate, a P_SimAppearanceCharacteristic. It is assigned once in the constructor and
     * is always asked before mProduct2.
     */
    AppearanceCharacteristic mProduct1;
    /**
     * Second delegate, an H_SimAppearanceCharacteristic. Because || short-circuits, it is only
     * called when mProduct1 answers false.
     */
    AppearanceCharacteristic mProduct2;

    /**
     * Both delegates get the same level that is passed to super. The combined profile and its
     * parts therefore apply their level checks to one license level.
     */
    public PH_SimAppearanceCharacteristic(Level level)
    {
        super(level);
        mProduct1 = new P_SimAppearanceCharacteristic(level);
        mProduct2 = new H_SimAppearanceCharacteristic(level);
    }

    /**
     * P_Sim does not override isLabelEnabled, so mProduct1 answers with the inherited default.
     * When that default is true, mProduct2 is never called.
     */
    @Override
    public boolean isLabelEnabled()
    {
        return mProduct1.isLabelEnabled() || mProduct2.isLabelEnabled();
    }

    /**
     * Traced case: P_Sim returns false here, so the result equals whatever mProduct2 returns. The
     * same holds for the other component flags P_Sim fixes to false, such as plumbing, tank,
     * collector, burner and building.
     */
    @Override
    public boolean isControllerEnabled()
    {
        return mProduct1.isControllerEnabled() || mProduct2.isControllerEnabled();
    }

    @Override
    public boolean isPlumbingEnabled()
    {
        return mProduct1.isPlumbingEnabled() || mProduct2.isPlumbingEnabled();
    }

    @Override
    public boolean isTankEnabled()
    {
        return mProduct1.isTankEnabled() || mProduct2.isTankEnabled();
    }

    @Override
    public boolean isPlateHeatExchangerEnabled()
    {
        return mProduct1.isPlateHeatExchangerEnabled() || mProduct2.isPlateHeatExchangerEnabled();
    }

    @Override
    public boolean isFlowrateMultiplierEnabled()
    {
        return mProduct1.isFlowrateMultiplierEnabled() || mProduct2.isFlowrateMultiplierEnabled();
    }

    @Override
    public boolean isCollectorEnabled()
    {
        return mProduct1.isCollectorEnabled() || mProduct2.isCollectorEnabled();
    }

    /**
     * P_Sim leaves isPhotovoltaicEnabled to the inherited default. The result therefore depends
     * first on the base-class answer for mProduct1 and only then on mProduct2.
     */
    @Override
    public boolean isPhotovoltaicEnabled()
    {
        return mProduct1.isPhotovoltaicEnabled() || mProduct2.isPhotovoltaicEnabled();
    }

    @Override
    public boolean isPhotovolaicThermalEnabled()
    {
        return mProduct1.isPhotovolaicThermalEnabled() || mProduct2.isPhotovolaicThermalEnabled();
    }

    @Override
    public boolean isBurnerEnabled()
    {
        return mProduct1.isBurnerEnabled() || mProduct2.isBurnerEnabled();
    }

    @Override
    public boolean isWwHeatPumpEnabled()
    {
        return mProduct1.isWwHeatPumpEnabled() || mProduct2.isWwHeatPumpEnabled();
    }

    /**
     * Neither cooling, horizon nor district heating is overridden by P_Sim, so for these flags
     * mProduct1 always gives the inherited default.
     */
    @Override
    public boolean isCoolingEnabled()
    {
        return mProduct1.isCoolingEnabled() || mProduct2.isCoolingEnabled();
    }

    @Override
    public boolean isGeothermalEnabled()
    {
        return mProduct1.isGeothermalEnabled() || mProduct2.isGeothermalEnabled();
    }

    @Override
    public boolean isDomesticWaterEnabled()
    {
        return mProduct1.isDomesticWaterEnabled() || mProduct2.isDomesticWaterEnabled();
    }

    @Override
    public boolean isBuildingEnabled()
    {
        return mProduct1.isBuildingEnabled() || mProduct2.isBuildingEnabled();
    }

    @Override
    public boolean isPoolEnabled()
    {
        return mProduct1.isPoolEnabled() || mProduct2.isPoolEnabled();
    }

    @Override
    public boolean isEnergyComponentEnabled()
    {
        return mProduct1.isEnergyComponentEnabled() || mProduct2.isEnergyComponentEnabled();
    }

    @Override
    public boolean isHorizonEnabled()
    {
        return mProduct1.isHorizonEnabled() || mProduct2.isHorizonEnabled();
    }

    @Override
    public boolean isDistrictHeatingEnabled()
    {
        return mProduct1.isDistrictHeatingEnabled() || mProduct2.isDistrictHeatingEnabled();
    }

    /**
     * The location and currency catalog buttons are also left to the inherited default in P_Sim,
     * so mProduct1's answer here comes from the base class.
     */
    @Override
    public boolean showLocationCatalogButton()
    {
        return mProduct1.showLocationCatalogButton() || mProduct2.showLocationCatalogButton();
    }

    @Override
    public boolean showCurrencyCatalogButton()
    {
        return mProduct1.showCurrencyCatalogButton() || mProduct2.showCurrencyCatalogButton();
    }

    /**
     * P_Sim hides the fluid catalog, so this button and every catalog button below that P_Sim
     * fixes to false are decided by mProduct2 alone.
     */
    @Override
    public boolean showFluidCatalogButton()
    {
        return mProduct1.showFluidCatalogButton() || mProduct2.showFluidCatalogButton();
    }

    @Override
    public boolean showFuelCatalogButton()
    {
        return mProduct1.showFuelCatalogButton() || mProduct2.showFuelCatalogButton();
    }

    /**
     * Traced case: P_Sim shows the material catalog only when its level passes the
     * designer-or-higher check. At such a level this returns true without asking mProduct2; at a
     * lower level mProduct2 decides.
     */
    @Override
    public boolean showMaterialCatalogButton()
    {
        return mProduct1.showMaterialCatalogButton() || mProduct2.showMaterialCatalogButton();
    }

    /**
     * Same pattern, but P_Sim gates this button on the professional-or-higher check. Whether
     * mProduct2 is consulted depends on that threshold, not the designer one.
     */
    @Override
    public boolean showProfilesCatalogButton()
    {
        return mProduct1.showProfilesCatalogButton() || mProduct2.showProfilesCatalogButton();
    }

    @Override
    public boolean showPipeCatalogButton()
    {
        return mProduct1.showPipeCatalogButton() || mProduct2.showPipeCatalogButton();
    }

    @Override
    public boolean showPumpCatalogButton()
    {
        return mProduct1.showPumpCatalogButton() || mProduct2.showPumpCatalogButton();
    }

    @Override
    public boolean showTankCatalogButton()
    {
        return mProduct1.showTankCatalogButton() || mProduct2.showTankCatalogButton();
    }

    @Override
    public boolean showBatchPileCatalogButton()
    {
        return mProduct1.showBatchPileCatalogButton() || mProduct2.showBatchPileCatalogButton();
    }

    @Override
    public boolean showFlangeCatalogButton()
    {
        return mProduct1.showFlangeCatalogButton() || mProduct2.showFlangeCatalogButton();
    }

    @Override
    public boolean showCoilHeatExchangerCatalogButton()
    {
        return mProduct1.showCoilHeatExchangerCatalogButton() || mProduct2.showCoilHeatExchangerCatalogButton();
    }

    @Override
    public boolean showCoatHeatExchangerCatalogButton()
    {
        return mProduct1.showCoatHeatExchangerCatalogButton() || mProduct2.showCoatHeatExchangerCatalogButton();
    }

    @Override
    public boolean showStratifierCatalogButton()
    {
        return mProduct1.showStratifierCatalogButton() || mProduct2.showStratifierCatalogButton();
    }

    @Override
    public boolean showInternalHeaterCatalogButton()
    {
        return mProduct1.showInternalHeaterCatalogButton() || mProduct2.showInternalHeaterCatalogButton();
    }

    @Override
    public boolean showPlateHeatExchangerCatalogButton()
    {
        return mProduct1.showPlateHeatExchangerCatalogButton() || mProduct2.showPlateHeatExchangerCatalogButton();
    }

    @Override
    public boolean showCollectorCatalogButton()
    {
        return mProduct1.showCollectorCatalogButton() || mProduct2.showCollectorCatalogButton();
    }

    @Override
    public boolean showCollectorAshraeCatalogButton()
    {
        return mProduct1.showCollectorAshraeCatalogButton() || mProduct2.showCollectorAshraeCatalogButton();
    }

    @Override
    public boolean showCollectorChinaCatalogButton()
    {
        return mProduct1.showCollectorChinaCatalogButton() || mProduct2.showCollectorChinaCatalogButton();
    }

    @Override
    public boolean showPVTCollectorCatalogButton()
    {
        return mProduct1.showPVTCollectorCatalogButton() || mProduct2.showPVTCollectorCatalogButton();
    }

    @Override
    public boolean showPVTCollectorAshraeCatalogButton()
    {
        return mProduct1.showPVTCollectorAshraeCatalogButton() || mProduct2.showPVTCollectorAshraeCatalogButton();
    }

    /**
     * The photovoltaic and inverter catalog buttons are not overridden in P_Sim, so its inherited
     * default answers first.
     */
    @Override
    public boolean showPhotovoltaicCatalogButton()
    {
        return mProduct1.showPhotovoltaicCatalogButton() || mProduct2.showPhotovoltaicCatalogButton();
    }

    @Override
    public boolean showInverterCatalogButton()
    {
        return mProduct1.showInverterCatalogButton() || mProduct2.showInverterCatalogButton();
    }

    @Override
    public boolean showBurnerCatalogButton()
    {
        return mProduct1.showBurnerCatalogButton() || mProduct2.showBurnerCatalogButton();
    }

    @Override
    public boolean showBurnerAdvancedCatalogButton()
    {
        return mProduct1.showBurnerAdvancedCatalogButton() || mProduct2.showBurnerAdvancedCatalogButton();
    }

    @Override
    public boolean showHeatPumpCatalogButton()
    {
        return mProduct1.showHeatPumpCatalogButton() || mProduct2.showHeatPumpCatalogButton();
    }

    @Override
    public boolean showWWHeatPumpCatalogButton()
    {
        return mProduct1.showWWHeatPumpCatalogButton() || mProduct2.showWWHeatPumpCatalogButton();
    }

    @Override
    public boolean showBoreholeCatalogButton()
    {
        return mProduct1.showBoreholeCatalogButton() || mProduct2.showBoreholeCatalogButton();
    }

    @Override
    public boolean showBackfillCatalogButton()
    {
        return mProduct1.showBackfillCatalogButton() || mProduct2.showBackfillCatalogButton();
    }

    @Override
    public boolean showLayerOfEarthCatalogButton()
    {
        return mProduct1.showLayerOfEarthCatalogButton() || mProduct2.showLayerOfEarthCatalogButton();
    }

    @Override
    public boolean showGFunctionCatalogButton()
    {
        return mProduct1.showGFunctionCatalogButton() || mProduct2.showGFunctionCatalogButton();
    }

    @Override
    public boolean showColdWaterCatalogButton()
    {
        return mProduct1.showColdWaterCatalogButton() || mProduct2.showColdWaterCatalogButton();
    }

    @Override
    public boolean showDayVolumeProfileCatalogButton()
    {
        return mProduct1.showDayVolumeProfileCatalogButton() || mProduct2.showDayVolumeProfileCatalogButton();
    }

    @Override
    public boolean showBuildingZoneEnhancedCatalogButton()
    {
        return mProduct1.showBuildingZoneEnhancedCatalogButton() || mProduct2.showBuildingZoneEnhancedCatalogButton();
    }

    @Override
    public boolean showConvectorCatalogButton()
    {
        return mProduct1.showConvectorCatalogButton() || mProduct2.showConvectorCatalogButton();
    }

    @Override
    public boolean showPoolCatalogButton()
    {
        return mProduct1.showPoolCatalogButton()|| mProduct2.showPoolCatalogButton();
    }

    @Override
    public boolean showTimePeriodCatalogButton()
    {
        return mProduct1.showTimePeriodCatalogButton()|| mProduct2.showTimePeriodCatalogButton();
    }

    /**
     * The cable catalog is also left to P_Sim's inherited default, unlike the pool and time-period
     * buttons just above, which P_Sim hides.
     */
    @Override
    public boolean showCableCatalogButton()
    {
        return mProduct1.showCableCatalogButton()|| mProduct2.showCableCatalogButton();
    }

    /**
     * Ignores both delegates and builds its own label from a fixed prefix plus the name() of the
     * shared level.
     */
    @Override
    public String getVersionLevelName()
    {
        return "Photovoltaic Heatpump Simulation - " + getLevel().name();
    }

    /**
     * Returns true for every level, whatever the delegates would answer. The next flag behaves the
     * same way.
     */
    @Override
    public boolean isWizard2SIA384Enabled()
    {
        return true;
    }

    @Override
    public boolean isWizard2HeatingLoopSelectionEnabled()
    {
        return true;
    }
}
