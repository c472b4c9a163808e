/*
 * Contract for a grid-connected photovoltaic plant in the wizard, which also acts as IData.
 * Module, count, tilt, orientation, layout mode, and the cable loss and validation settings are
 * single table properties. Inverters, inverter counts and cos phi are one-dimensional arrays, and
 * strings and modules per string are two-dimensional. createPvModel builds a
 * PvGridConnectedSeries. calculateLayoutOptions takes such a model with an inverter filter and
 * module temperature limits and returns candidate layout combinations. synchronizePvModel and a
 * model-changed flag sit alongside.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Component.Cable;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.roofModuleAssembly.internalInterface.IData;
import ch.spf.util.TranslatedTerm;

import com.telralix.commons.photovoltaic.layout.InverterSelectionFilter;
import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayoutCombination;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;

import java.util.List;

public interface WizardPhotovoltaic extends WizardObject, IData {
    TableProperty getModule();

    TableProperty getNumberOfModules();

    TableProperty getTiltAngle();

    TableProperty getOrientation();

    TableProperty getLayoutMode();

    TableProperty getNumberOfLayouts();

    /**
     * The cables table reads element 0 of this array as the inverter whose id selects the phase
     * count.
     */
    TableProperty[] getInverter();

    /**
     * The cables table uses element 0 of this array as the inverter count.
     */
    TableProperty[] getNumberOfInverters();

    TableProperty[] getCosPhi();

    /**
     * Indexed twice; the cables table reads element [0][0] as the string count.
     */
    TableProperty[][] getNumberOfStrings();

    TableProperty[][] getNumberOfModulesPerString();

    TableProperty getCableLossMethod();

    TableProperty getCableLossFactor();

    TableProperty getValidationModuleTemperatureMethod();

    TableProperty getValidationMinModuleTemperature();

    TableProperty getValidationMaxModuleTemperature();

    TableProperty getValidationMaxPhaseUnbalanceMethod();

    TableProperty getValidationMaxPhaseUnbalance();

    TableProperty getCosPhiFilter();

    int getNumberOfMppTrackers(int inverterIndex);

    List<Cable> getCableList();

    boolean isPowerRatioCalculated();

    void setPowerRatioCalculated(boolean powerRatioCalculated);

    /**
     * User power ratio and module temperature limits are plain floats with setters, separate from
     * the validation table properties above.
     */
    float getUserMinPowerRatio();

    void setUserMinPowerRatio(float newMin);

    float getUserMaxPowerRatio();

    void setUserMaxPowerRatio(float newMax);

    float getUserMinModuleTemperature();

    void setUserMinModuleTemperature(float minModuleTemperature);

    float getUserMaxModuleTemperature();

    void setUserMaxModuleTemperature(float maxModuleTemperature);

    int getFilterMaxNumberOfSubLayouts();

    void setFilterMaxNumberOfSubLayouts(int filterMaxNumberOfSubLayouts);

    PvGridConnectedSeries createPvModel();

    /**
     * optimizeMppPowerTracking is a boxed Boolean, so a caller may pass null.
     */
    PhotovoltaicLayoutCombination[] calculateLayoutOptions(PvGridConnectedSeries photovoltaicPlant, InverterSelectionFilter inverterSelectionFilter, float minModuleTemperature, float maxModuleTemperature, Boolean optimizeMppPowerTracking);

    String getLayoutAsString();

    float[] getOptimumPowerRatioRange();

    float[] getCalculatedModuleTemperatureRange(Location location);

    TranslatedTerm[] getInverterProducerNames(float min2MaxRatioIncrement, float maxPvACPowerIncrement);

    TranslatedTerm[] getInverterProducerNamesAll();

    TranslatedTerm getInverterProducer();

    void setInverterProducer(TranslatedTerm producer);

    void synchronizePvModel();

    boolean isModelChanged();

    void setModelChanged(boolean modelChanged);
}
