/*
 * Presents the combined feature set of two simulation products as one appearance characteristic.
 * It holds an H_SimAppearanceCharacteristic and a C_SimAppearanceCharacteristic built with the
 * same license level, and answers each feature and catalog-button query with the logical OR of
 * their answers, so a feature shows whenever either component shows it. The version name, the
 * gross heat gain flag, the custom report list and the two wizard flags are not combined but fixed
 * here. Any method not overridden below is answered by AbstractAppearanceCharacteristic alone and
 * never consults the components, so a new flag needs its own OR override to follow them.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.license.Level;

import java.util.ArrayList;
import java.util.List;

public class HC_SimAppearanceCharacteristic extends AbstractAppearanceCharacteristic {

    /**
     * First component, queried first in every OR below; because of short-circuit evaluation, a
     * true answer here means the second component is not asked at all.
     */
    AppearanceCharacteristic mProduct1;
    /**
     * Second component, consulted only when the first returns false; both fields are set once in
     * the constructor and this class never reassigns them.
     */
    AppearanceCharacteristic mProduct2;

    /**
     * Passes the same level to the base class and to both components, so all three are built from
     * one level.
     */
    public HC_SimAppearanceCharacteristic(final Level pLevel) {
        super(pLevel);
        mProduct1 = new H_SimAppearanceCharacteristic(pLevel);
        mProduct2 = new C_SimAppearanceCharacteristic(pLevel);
    }

    @Override
    public boolean isLabelEnabled() {
        // Pattern for every flag below: true if either component returns true; with || the second
        // call is skipped when the first is true, so no component method here may be relied on for
        // side effects.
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
        // H_SimAppearanceCharacteristic returns false here, so the result is whatever the C_Sim
        // component returns; the same holds for the photovoltaic, PVT and horizon flags below.
        return mProduct1.isCollectorEnabled() || mProduct2.isCollectorEnabled();
    }

    @Override
    public boolean isPhotovoltaicEnabled() {
        return mProduct1.isPhotovoltaicEnabled() || mProduct2.isPhotovoltaicEnabled();
    }

    @Override
    public boolean isPhotovolaicThermalEnabled() {
        return mProduct1.isPhotovolaicThermalEnabled() || mProduct2.isPhotovolaicThermalEnabled();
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
        return mProduct1.isWwHeatPumpEnabled() || mProduct2.isWwHeatPumpEnabled();
    }

    @Override
    public boolean isGeothermalEnabled() {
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
        return mProduct1.isEnergyComponentEnabled() || mProduct2.isEnergyComponentEnabled();
    }

    @Override
    public boolean isHorizonEnabled() {
        return mProduct1.isHorizonEnabled() || mProduct2.isHorizonEnabled();
    }

    @Override
    public boolean isDistrictHeatingEnabled() {
        // The H_Sim component returns true, so this is always true and the C_Sim component is
        // never called for it.
        return mProduct1.isDistrictHeatingEnabled() || mProduct2.isDistrictHeatingEnabled();
    }

    @Override
    public boolean showLocationCatalogButton() {
        // Catalog-button visibility follows the same OR rule as the feature flags: a button shows
        // if either component would show it.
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
        // The collector, PVT, photovoltaic, inverter and cable catalog buttons are false in H_Sim,
        // so for these the C_Sim answer alone decides; e.g. if C_Sim shows the collector button,
        // H_Sim's false does not hide it.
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
        return mProduct1.showPVTCollectorCatalogButton() || mProduct2.showPVTCollectorCatalogButton();
    }

    @Override
    public boolean showPVTCollectorAshraeCatalogButton() {
        return mProduct1.showPVTCollectorAshraeCatalogButton() || mProduct2.showPVTCollectorAshraeCatalogButton();
    }

    @Override
    public boolean showPhotovoltaicCatalogButton() {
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
        // Last of the OR-combined methods; H_Sim returns false here, so the C_Sim answer is the
        // result.
        return mProduct1.showCableCatalogButton() || mProduct2.showCableCatalogButton();
    }

    @Override
    public String getVersionLevelName() {
        // Not combined: a fixed prefix plus name() of the level held by the base class, e.g. a
        // level constant named X gives "Heatpump Cooling Simulation - X".
        return "Heatpump Cooling Simulation - " + getLevel().name();
    }

    @Override
    public boolean isGrossHeatGainEnabled() {
        // Fixed false rather than OR-combined; it equals what H_Sim returns and ignores the C_Sim
        // component.
        return false;
    }

    @Override
    public List<String> getEnabledCustomReports() {
        // Builds a new list on each call holding the same two report names H_Sim returns, in the
        // same order, so each caller gets its own mutable list; the initial capacity of 1 simply
        // grows when the second name is added.
        ArrayList<String> _temporaryList = new ArrayList<String>(1);
        _temporaryList.add("Rheinzink");
        _temporaryList.add("EnEV");
        return _temporaryList;
    }

    @Override
    public boolean isWizard2SIA384Enabled() {
        // Both wizard flags are fixed true, as in H_Sim, and neither consults a component.
        return true;
    }

    @Override
    public boolean isWizard2HeatingLoopSelectionEnabled() {
        return true;
    }




}
