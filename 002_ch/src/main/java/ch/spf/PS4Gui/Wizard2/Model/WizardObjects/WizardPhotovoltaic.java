/*
 * Wizard view of a grid-connected photovoltaic system. It exposes table properties for modules,
 * layout, inverters, cable losses and validation limits, float get/set pairs for user-entered
 * bounds, and a PvGridConnectedSeries model. Inverter properties are arrays, and string counts are
 * two-dimensional arrays. PhotovoltaicCablesModel reads only element [0] and [0][0] of these
 * arrays.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Component.Cable;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import ch.spf.util.TranslatedTerm;

import java.util.List;

public interface WizardPhotovoltaic extends WizardObject{
    public TableProperty getModule();
    public TableProperty getNumberOfModules();
    public TableProperty getTiltAngle();
    public TableProperty getOrientation();
    public TableProperty getLayoutMode();
    public TableProperty getNumberOfLayouts();
    /**
     * Each array entry is one inverter; the string arrays add a second index per inverter.
     */
    public TableProperty[] getInverter();
    public TableProperty[] getNumberOfInverters();
    public TableProperty[][] getNumberOfStrings();
    public TableProperty[][] getNumberOfModulesPerString();
    public TableProperty getCableLossMethod();
    public TableProperty getCableLossFactor();

    public TableProperty getValidationModuleTemperatureMethod();
    public TableProperty getValidationMinModuleTemperature();
    public TableProperty getValidationMaxModuleTemperature();
    public TableProperty getValidationMaxPhaseUnbalanceMethod();
    public TableProperty getValidationMaxPhaseUnbalance();
    /**
     * Takes the inverter as an int index.
     */
    public int getNumberOfMppTrackers(int inverter);

    /**
     * PhotovoltaicCablesModel adds and removes rows on the returned list in place, so its edits
     * stick only when this returns the backing list.
     */
    public List<Cable> getCableList();

    /**
     * User-set bounds, kept apart from the calculated ranges that getOptimumPowerRatioRange and
     * getCalculatedModuleTemperatureRange return.
     */
    public boolean isPowerRatioCalculated();
    public void setPowerRatioCalculated(boolean isRatioCalculated);

    public float getUserMinPowerRatio();
    public void setUserMinPowerRatio(float v);
    public float getUserMaxPowerRatio();
    public void setUserMaxPowerRatio(float v);
    public float getUserMinModuleTemperature();
    public void setUserMinModuleTemperature(float v);
    public float getUserMaxModuleTemperature();
    public void setUserMaxModuleTemperature(float v);

    public int getFilterMaxNumberOfSubLayouts();
    public void setFilterMaxNumberOfSubLayouts(int v);

    public PvGridConnectedSeries getPvModel();

    public String getLayoutAsString();
    /**
     * Both range methods take a Location and return a float array.
     */
    public float[] getOptimumPowerRatioRange(Location loc);
    public float[] getCalculatedModuleTemperatureRange(Location loc);
    /**
     * Takes a module temperature range, unlike the parameterless getInverterProducerNamesAll.
     */
    public TranslatedTerm[] getInverterProducerNames(float moduleTempMin, float moduleTempMax);
    public TranslatedTerm[] getInverterProducerNamesAll();

    public TranslatedTerm getInverterProducer();
    public void setInverterProducer(TranslatedTerm producerName);

    public void synchronizePvModel();
}
