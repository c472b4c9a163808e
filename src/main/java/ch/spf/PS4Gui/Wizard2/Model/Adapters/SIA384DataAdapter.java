/*
 * Holds the SIA 384 borehole-sizing inputs and results as TableProperty values for the wizard.
 * init(Borehole) builds defaults and overlays any values already stored on the borehole.
 * initHpWorkingPoints derives the heat pump's space-heating and hot-water working points from the
 * design temperature. save copies the fields, the selected result, and values taken from the
 * wizard model and the estimator into a SIA384Data. Call init before initHpWorkingPoints and set a
 * selected result before save, because both later steps read state the earlier ones create.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.Borehole;
import ch.spf.PS4Component.SIA384Data;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardLocation;
import ch.spf.PS4Gui.Wizard2.SIA384GUIElements.EarthLayerAdapter;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.Property.TableProperty;

import com.telralix.commons.estimator.borehole.BoreholeArrangement;
import com.telralix.commons.estimator.borehole.EarthProbeType;
import com.telralix.commons.estimator.borehole.HPPowerEstimator;
import com.telralix.commons.estimator.borehole.SIA384.SIA384BoreholeEstimator;
import com.telralix.commons.estimator.borehole.SIA384.SIA384HPPowerEstimator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SIA384DataAdapter {
    private TableProperty mBuildingDemandEstimation;    // W
    private TableProperty mBuildingDemandUser;  // W
    private TableProperty mAddDemandEstimation; // J
    private TableProperty mAddDemandUser;   // J
    private TableProperty mTotPowerEstimation;  // W
    private TableProperty mHpNormOpHours;   // h

    private TableProperty mShPointHeatingPower; //W
    private TableProperty mShPointCoolingPower; //W
    private TableProperty mDhwPointHeatingPower; //W
    private TableProperty mDhwPointCoolingPower; //W
    private String mShPoint; //heat pump working point for space heating, e.g. B0W35
    private String mDhwPoint; //heat pump working point for domestic hot water

    private TableProperty mTemperatureGradient;
    private ArrayList<EarthLayerAdapter> mEarthLayersList;
    /**
     * Default estimator until setHpPowerEstimator replaces it; this class only stores and returns
     * it.
     */
    private HPPowerEstimator mHpPowerEstimator = new SIA384HPPowerEstimator(2, 0.15f);
    /**
     * Only read and written through isEstimationSIA and setEstimationSIA; nothing in this class
     * branches on it.
     */
    private boolean mEstimationSIA = false;

    private TableProperty mDesignTemperature;
    private TableProperty mProbeDistance;
    /**
     * Candidate arrangements, each mapped to an integer result; the entry copied into
     * mSelectedResult is the one save reports.
     */
    private Map<BoreholeArrangement, Integer> mAllResults;
    /**
     * Must be set before save, which dereferences it: the key becomes the result arrangement and
     * the value becomes the length per probe in metres.
     */
    private Map.Entry<BoreholeArrangement, Integer> mSelectedResult;

    /**
     * Rebuilds every input from the borehole and discards earlier state: defaults first, then
     * stored SIA384Data values over them, then the gradient and earth layers.
     */
    public void init(Borehole borehole) {

        mBuildingDemandEstimation = new TableProperty("", "SIA384BuildingDemandEstimation", 1, "",
                "0", 0.0f, 1e9f, "W", 3, 2);
        mBuildingDemandUser = new TableProperty("", "SIA384BuildingDemandUser", 1, "",
                "0", 0.0f, 1e9f, "W", 3, 2);
        mAddDemandEstimation = new TableProperty("", "SIA384AdditionalDemandEstimation", 1, "",
                "0", 0.0f, 1e30f, "J", 6, 2);
        mAddDemandUser = new TableProperty("", "SIA384AdditionalDemandUser", 1, "",
                "0", 0.0f, 1e30f, "J", 6, 0);
        mTotPowerEstimation = new TableProperty("", "SIA384TotalPowerEstimation", 1, "",
                "0", 0.0f, 1e8f, "W", 3, 0);
        mHpNormOpHours = new TableProperty("", "SIA384TotalHeatPumpOperationHoursUser", 1, "",
                0 + "", 0.0f, 5000, "h", 0, 0);
        mDesignTemperature = new TableProperty("", "SIA384DesignTemperature", 1, "", -1.5f + "", -1.5f, 6.0f, "\u00B0C", 0, 1);
        // the probe distance is clamped to the range 5..10 m
        Float probeDistance = borehole.getFloatBaseUnit("BoreholeSeparationDistance");
        if (probeDistance < 5.0f) {
            probeDistance = 5.0f;
        } else if (probeDistance > 10.0f) {
            probeDistance = 10.0f;
        }
        mProbeDistance = new TableProperty("", "SIA384ProbeDistance", 1, "",
                String.valueOf(probeDistance), 5.0f,
                10.0f, "m", 0, 1);

        // Stored values replace the defaults only when SIA384Data exists; mTotPowerEstimation and
        // mProbeDistance keep the values set above either way.
        if (borehole.getSIA384Data() != null) {
            SIA384Data sia384Data = borehole.getSIA384Data();
            TableProperty.copyValue(sia384Data.getBuildingDemandEstimation(), mBuildingDemandEstimation);
            TableProperty.copyValue(sia384Data.getBuildingDemandUser(), mBuildingDemandUser);
            TableProperty.copyValue(sia384Data.getAddDemandEstimation(), mAddDemandEstimation);
            TableProperty.copyValue(sia384Data.getAddDemandUser(), mAddDemandUser);
            TableProperty.copyValue(sia384Data.getHpNormOpHoursUser(), mHpNormOpHours);
            TableProperty.copyValue(sia384Data.getDesignTemperature(), mDesignTemperature);
        }
        // Built with copyFloatProperty from the borehole's axial gradient; save writes this
        // property back.
        mTemperatureGradient = TableProperty.copyFloatProperty(borehole.getTableProperty("AxialTemperatureGradient"));
        mEarthLayersList = new ArrayList<>();
        int layerCount;
        // Without a project there is one default layer; otherwise layers are numbered from 1, e.g.
        // NumberOfELayer 2 gives layers 1, 2 and 3.
        if(borehole.getVariant().getProject()==null){
           mEarthLayersList.add(new EarthLayerAdapter(24L, 400));
        } else {
            layerCount = borehole.getInt("NumberOfELayer") + 1;

            for (int i = 1; i <= layerCount; i++) {
                mEarthLayersList.add(new EarthLayerAdapter(borehole, i));
            }
        }
    }

    /**
     * Writes the whole adapter state into sia384Data; the model supplies the probe type,
     * convector, heat pump, hot water, cold water and location data.
     */
    public void save(SIA384Data sia384Data, TemplateWizardModel model, SIA384BoreholeEstimator sia384BoreholeEstimator) {
        sia384Data.setBuildingDemandEstimation(mBuildingDemandEstimation);
        sia384Data.setBuildingDemandUser(mBuildingDemandUser);
        sia384Data.setAddDemandEstimation(mAddDemandEstimation);
        sia384Data.setAddDemandUser(mAddDemandUser);
        sia384Data.setHpNormOpHoursUser(mHpNormOpHours);
        sia384Data.setDesignTemperature(mDesignTemperature);
        // SIA results go into the report only when the borehole has no not_sia estimation warning
        // and also reports itself SIA 384 compliant.
        sia384Data.setShowSIAEstimationResultsInReport(!model.getBorehole().getEstimationWarnings().containsKey(
                BoreholeAdapter.AdditionalWarningsEstimator.borehole_warning_not_sia.name())&&model.getBorehole().isSIA384Compliant());
        sia384Data.setResultArrangement(mSelectedResult.getKey());
        sia384Data.setResultLengthPerProbe(new TableProperty("",
                "W2_borehole_result_length_per_probe",1,"",String.valueOf(mSelectedResult.getValue()),0.0f,10000.0f,
                "m", 0,0));

        sia384Data.setTemperatureGradient(mTemperatureGradient);
        // The LinkedHashMap keeps layer order for the report; a layer whose getLayerOfEarth key
        // repeats overwrites the earlier entry.
        LinkedHashMap tableProperties = new LinkedHashMap<>();
        for (EarthLayerAdapter elAdapter : mEarthLayersList) {
            tableProperties.put(elAdapter.getLayerOfEarth(), new TableProperty("",
                    "W2_SIA384_earthlayer_thickness", 1, "", String.valueOf(elAdapter
                    .getThickness().getFloatBaseUnit()),0.0f,100000.0f, "m", 0,0));
        }
        sia384Data.setEarthLayers(tableProperties);
        sia384Data.setProbeDistance(mProbeDistance);
        // The probe type is resolved from the borehole's id.
        sia384Data.setProbeType(EarthProbeType.getTypeForPsId(model.getBorehole().getId().getLong()));
        sia384Data.setHeatingLoopInletTemperature(new TableProperty("",
                "SIA384HeatingLoopInletTemperature",1,"",String.valueOf(model.getConvector().getInletTemperature()),
                0.0f,1000.0f,"\u00B0C",0,0));
        sia384Data.setHeatPumpName(new TableProperty("","SIA384WWHeatPump",2,"",model.getWaterWaterHeatPump().getModelName(),0.0f,0.0f,"",0,0));
        // Without domestic hot water, the tap temperature is not set, and sia384Data keeps
        // whatever it held.
        if(model.getDomesticHotWater()!=null) {
            sia384Data.setHotwaterTapTemp(new TableProperty("", "SIA384HotWaterTemperature", 1, "", String.valueOf(model.getDomesticHotWater().getTemperature().getFloatBaseUnit()), 0f, 100f, "\u00B0C", 0, 1));
        }
        // Ground temperature and yearly operating hours are read from the estimator as they stand;
        // save triggers no calculation for them.
        sia384Data.setGroundTemp(new TableProperty("","SIA384GroundTemp",1,"",
                String.valueOf(sia384BoreholeEstimator.getCalculatedGroundTemp()),-100.0f,100.0f,"\u00B0C",0,1));
        sia384Data.setCalculatedOpHoursHeatpump(new TableProperty("","SIA384CalculatedYearlyOpTime",1,"",String.valueOf(sia384BoreholeEstimator.getCalculatedYearlyOperationTime()),0.0f,100000.0f,"h",0,0));
        // The mean conductivity and capacity read below depend on this call, which uses the
        // selected length per probe, so it must come first.
        sia384BoreholeEstimator.calcMeanGeologicalData(mSelectedResult.getValue());
        // The first layer's property serves as a template for name and unit; only its value is
        // replaced, so the layer list must not be empty.
        TableProperty meanHeatConductivity = TableProperty.copyFloatProperty(mEarthLayersList.get(0).getHeatConductivity());
        meanHeatConductivity.setFloatBaseUnit(sia384BoreholeEstimator.getCalculatedMeanHeatConductivity());
        sia384Data.setMeanHeatConductivity(meanHeatConductivity);
        TableProperty meanHeatCapacity = TableProperty.copyFloatProperty(mEarthLayersList.get(0).getHeatCapacity());
        // The estimator's mean capacity is multiplied by 1000 before it is stored as the base-unit
        // value.
        meanHeatCapacity.setFloatBaseUnit(1000 * sia384BoreholeEstimator.getCalculatedMeanHeatCapacity());
        sia384Data.setMeanHeatCapacity(meanHeatCapacity);

        // These six values come only from initHpWorkingPoints; if it was never called they are
        // null here.
        sia384Data.setHpHeatingPoint(mShPoint);
        sia384Data.setHpHeatingPowerHeating(mShPointHeatingPower);
        sia384Data.setHpCoolingPowerHeating(mShPointCoolingPower);
        sia384Data.setHpDhwPoint(mDhwPoint);
        sia384Data.setHpHeatingPowerHotwater(mDhwPointHeatingPower);
        sia384Data.setHpCoolingPowerHotwater(mDhwPointCoolingPower);

        // Location name, altitude and coordinates are wrapped as fresh properties on every save.
        WizardLocation wizardLocation = model.getWizardLocation();

        sia384Data.setLocationName(new TableProperty("","SIA384LocationName",2,"", wizardLocation.getName(),0.0f,0.0f,"", 0,0));
        sia384Data.setLocationAltitude(new TableProperty("","SIA384Altitude",1,"",String.valueOf(wizardLocation.getAltitude()),0.0f,0.0f,"m", 0,2));
        sia384Data.setLocationLatitude(new TableProperty("","SIA384Latitude",1,"",String.valueOf(wizardLocation.getLatitude()),0.0f,0.0f,"\u00B0", 0,2));
        sia384Data.setLocationLongitude(new TableProperty("","SIA384Longitude",1,"",String.valueOf(wizardLocation.getLongitude()),0.0f,0.0f,"\u00B0", 0,2));
        sia384Data.setColdWaterTemp(new TableProperty("","SIA384TemperatureColdWater",1,"",String.valueOf(model.getColdWater().getMeanSupplyTemperature()),-100.0f,100.0f,"\u00B0C",0,1));
        sia384Data.setMeanOutdoorTemperature(new TableProperty("","SIA384MeanOutdoorTemperature",1,"",String.valueOf(model.getWizardLocation().getMeanTemperature()),-100.0f,100.0f,"\u00B0C",0,1));
    }

    public TableProperty getTemperatureGradient() {
        return mTemperatureGradient;
    }

    public void setTemperatureGradient(TableProperty temperatureGradient) {
        mTemperatureGradient = temperatureGradient;
    }

    public TableProperty getDesignTemperature() {
        return mDesignTemperature;
    }

    public void setDesignTemperature(TableProperty designTemperature) {
        mDesignTemperature = designTemperature;
    }

    public TableProperty getProbeDistance() {
        return mProbeDistance;
    }

    public void setProbeDistance(TableProperty probeDistance) {
        mProbeDistance = probeDistance;
    }

    public ArrayList<EarthLayerAdapter> getEarthLayersList() {
        return mEarthLayersList;
    }

    public void setEarthLayersList(ArrayList<EarthLayerAdapter> earthLayersList) {
        mEarthLayersList = earthLayersList;
    }

    public Map<BoreholeArrangement, Integer> getResults() {
        return mAllResults;
    }

    public void setResults(Map<BoreholeArrangement, Integer> allResults) {
        mAllResults = allResults;
    }

    public Map.Entry<BoreholeArrangement, Integer> getSelectedResult() {
        return mSelectedResult;
    }

    public void setSelectedResult(Map.Entry<BoreholeArrangement, Integer> selectedResult) {
        mSelectedResult = selectedResult;
    }

    public TableProperty getBuildingDemandEstimation() {
        return mBuildingDemandEstimation;
    }

    public void setBuildingDemandEstimation(TableProperty buildingDemandEstimation) {
        mBuildingDemandEstimation = buildingDemandEstimation;
    }

    public TableProperty getBuildingDemandUser() {
        return mBuildingDemandUser;
    }

    public void setBuildingDemandUser(TableProperty buildingDemandUser) {
        mBuildingDemandUser = buildingDemandUser;
    }

    public TableProperty getAddDemandEstimation() {
        return mAddDemandEstimation;
    }

    public void setAddDemandEstimation(TableProperty addDemandEstimation) {
        mAddDemandEstimation = addDemandEstimation;
    }

    public TableProperty getAddDemandUser() {
        return mAddDemandUser;
    }

    public void setAddDemandUser(TableProperty addDemandUser) {
        mAddDemandUser = addDemandUser;
    }

    public TableProperty getTotPowerEstimation() {
        return mTotPowerEstimation;
    }

    public void setTotPowerEstimation(TableProperty totPowerEstimation) {
        mTotPowerEstimation = totPowerEstimation;
    }

    public TableProperty getHpNormOpHours() {
        return mHpNormOpHours;
    }

    public void setHpNormOpHoursUser(TableProperty hpNormOpHoursUser) {
        mHpNormOpHours = hpNormOpHoursUser;
    }

    public HPPowerEstimator getHpPowerEstimator() {
        return mHpPowerEstimator;
    }

    public boolean isEstimationSIA() {
        return mEstimationSIA;
    }

    public void setEstimationSIA(boolean estimationSIA) {
        mEstimationSIA = estimationSIA;
    }

    public void setHpPowerEstimator(HPPowerEstimator hpPowerEstimator) {
        mHpPowerEstimator = hpPowerEstimator;
    }

    public TableProperty getShPointHeatingPower() {
        return mShPointHeatingPower;
    }

    public TableProperty getShPointCoolingPower() {
        return mShPointCoolingPower;
    }

    public TableProperty getDhwPointHeatingPower() {
        return mDhwPointHeatingPower;
    }

    /**
     * Interpolates the heat pump's map at two points that share one brine temperature, the design
     * temperature plus 1.5, and differ in sink temperature. It builds a label and a power-property
     * pair for each point.
     */
    public void initHpWorkingPoints(WWHeatPumpAdapter wwHeatPumpAdapter, double shTemperature, double dhwTemperature){
        // The float sum is widened to double; e.g. a design temperature of -1.5 gives a brine
        // coordinate of 0.
        double[] wp = {getDesignTemperature().getFloatBaseUnit() + 1.5f, shTemperature};
        float[] hps = wwHeatPumpAdapter.getInterpolatedWorkingPoint(wp);
        float heatingPower = hps[0];
        float heratingAndCoolingPower = hps[1];
        // hps[0] is subtracted from hps[1]; e.g. hps {200, 800} gives 600 here.
        float coolingPower = heratingAndCoolingPower - heatingPower;
        // Both coordinates are rounded for the label, e.g. brine 0 and sink 35 give "B0W35", and
        // brine 2.4 gives "B2".
        mShPoint = "B"+(Math.round(wp[0]))+"W"+(Math.round(wp[1]));
        // This heating-power property stores hps[1], not hps[0]; the difference goes into the
        // cooling property below.
        mShPointHeatingPower = new TableProperty("",mShPoint,1,"",String.valueOf(heratingAndCoolingPower),0.0f,1000.0f,"W",3,2);
        mShPointCoolingPower = new TableProperty("",mShPoint+" CoolingPower",1,"",String.valueOf(coolingPower),0.0f,1000.0f,"W",3,2);
        // Hot water uses the same brine coordinate as space heating; only the sink temperature
        // changes.
        double[] wpDhw = {getDesignTemperature().getFloatBaseUnit() + 1.5f, dhwTemperature};
        float[] hpsDhw = wwHeatPumpAdapter.getInterpolatedWorkingPoint(wpDhw);
        float heatingPowerDhw = hpsDhw[0];
        float heratingAndCoolingPowerDhw = hpsDhw[1];
        float coolingPowerDhw = heratingAndCoolingPowerDhw - heatingPowerDhw;
        mDhwPoint = "B"+(Math.round(wpDhw[0]))+"W"+(Math.round(wpDhw[1]));
        mDhwPointHeatingPower = new TableProperty("",mDhwPoint,1,"",String.valueOf(heratingAndCoolingPowerDhw),0.0f,1000.0f,"W",3,2);
        mDhwPointCoolingPower = new TableProperty("",mDhwPoint+" CoolingPower",1,"",String.valueOf(coolingPowerDhw),0.0f,1000.0f,"W",3,2);
    }

}
