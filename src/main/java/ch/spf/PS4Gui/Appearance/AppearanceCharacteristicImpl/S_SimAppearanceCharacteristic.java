/*
 * Describes the solar-thermal-only simulation edition. It switches off photovoltaic,
 * photovoltaic-thermal, water-water heat pump, geothermal and cable features together with their
 * catalog buttons. Energy components, expansion tank and simulation analysis are gated on licence
 * level, and district heating is switched on unconditionally. Anything else keeps the base class
 * default. The combined edition uses it as its first part, where each fixed false here leaves that
 * flag to the other part.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.license.Level;

public class S_SimAppearanceCharacteristic extends AbstractAppearanceCharacteristic {

    public S_SimAppearanceCharacteristic(Level level) {
        super(level);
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
    public boolean isWwHeatPumpEnabled() {
        return false;
    }

    @Override
    public boolean isGeothermalEnabled() {
        return false;
    }

    @Override
    public boolean isEnergyComponentEnabled() {
        // Unlike the fixed flags around it, this depends on the inherited level check. It is what
        // lets the combined edition return true for energy components without consulting its
        // second part.
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isDistrictHeatingEnabled() {
        // Unconditionally true, so in the combined edition district heating is always on.
        return true;
    }

    @Override
    public boolean isExpansionTankEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isSimulationAnalysisEnabled() {
        return isDesignerOrHigher();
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
    public boolean showWWHeatPumpCatalogButton() {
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
    public boolean showCableCatalogButton() {
        return false;
    }

    @Override
    public String getVersionLevelName() {
        return "Solarthermal Simulation - " + getLevel().name();
    }
}
