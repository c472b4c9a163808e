/*
 * Holds the inputs and results of an estimation: building and additional demand, location, earth
 * layers, probe data, heat pump operating points, and the resulting probe arrangement and length
 * per probe. It performs no calculation; every field has a getter that returns the stored
 * reference and a setter that stores the given one, with no checks, copies or derived values.
 * Callers therefore share, and may change, the same objects this holder keeps. It is serialisable,
 * so the referenced objects are written and read with it.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Project.Property.TableProperty;

import com.telralix.commons.estimator.borehole.BoreholeArrangement;
import com.telralix.commons.estimator.borehole.EarthProbeType;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class SIA384Data implements Serializable {
    /**
     * Fixed stream identifier; changing it makes streams written with the current value unreadable
     * by this class.
     */
    public static final long serialVersionUID = 42L;
    /**
     * There is no constructor, so every reference field is null and the boolean false until its
     * setter is called.
     */
    private TableProperty mBuildingDemandEstimation;
    private TableProperty mBuildingDemandUser;
    private TableProperty mAddDemandEstimation;
    private TableProperty mAddDemandUser;
    private TableProperty mHpNormOpHoursUser;
    /**
     * The only primitive field; read through getShowSIAEstimationResultsInReport rather than an
     * is-prefixed getter.
     */
    private boolean mShowSIAEstimationResultsInReport;
    private TableProperty mLocationName;
    private TableProperty mLocationLatitude;
    private TableProperty mLocationLongitude;
    private TableProperty mLocationAltitude;
    private TableProperty mMeanOutdoorTemperature;
    private TableProperty mGroundTemp;
    /**
     * A LinkedHashMap iterates in insertion order, so the order in which the caller put pairs in
     * is the order readers see.
     */
    private LinkedHashMap<TableProperty, TableProperty> mEarthLayers;
    private TableProperty mMeanHeatConductivity;
    private TableProperty mMeanHeatCapacity;
    private TableProperty mNrOfEarthLayersConsidered;
    private TableProperty mTemperatureGradient;
    /**
     * Typed as EarthProbeType rather than TableProperty, as is mResultArrangement as
     * BoreholeArrangement.
     */
    private EarthProbeType mProbeType;
    private TableProperty mDesignTemperature;
    private TableProperty mProbeDistance;
    private TableProperty mHeatingLoopInletTemperature;
    private TableProperty mHeatPumpName;
    private TableProperty mColdWaterTemp;
    private TableProperty mHotwaterTapTemp;
    /**
     * Operating points are plain Strings, unlike the TableProperty power values stored beside
     * them.
     */
    private String mHpHeatingPoint;
    private TableProperty mHpHeatingPowerHeating;
    private TableProperty mHpCoolingPowerHeating;
    private String mHpDhwPoint;
    private TableProperty mHpHeatingPowerHotwater;
    private TableProperty mHpCoolingPowerHotwater;
    private TableProperty mCalculatedOpHoursHeatpump;
    private BoreholeArrangement mResultArrangement;
    private TableProperty mResultLengthPerProbe;

    public TableProperty getTemperatureGradient() {
        return mTemperatureGradient;
    }

    public void setTemperatureGradient(TableProperty aTemperatureGradient) {
        this.mTemperatureGradient = aTemperatureGradient;
    }

    public EarthProbeType getProbeType() {
        return mProbeType;
    }

    public void setProbeType(EarthProbeType aProbeType) {
        this.mProbeType = aProbeType;
    }

    public TableProperty getDesignTemperature() {
        return mDesignTemperature;
    }

    public void setDesignTemperature(TableProperty aDesignTemperature) {
        this.mDesignTemperature = aDesignTemperature;
    }

    public TableProperty getProbeDistance() {
        return mProbeDistance;
    }

    public void setProbeDistance(TableProperty aProbeDistance) {
        this.mProbeDistance = aProbeDistance;
    }

    /**
     * Returns the live map, so changes made through it alter this object's state.
     */
    public LinkedHashMap<TableProperty, TableProperty> getEarthLayers() {
        return mEarthLayers;
    }

    /**
     * Stores the caller's map itself; later changes by the caller show up here.
     */
    public void setEarthLayers(LinkedHashMap<TableProperty, TableProperty> aEarthLayers) {
        this.mEarthLayers = aEarthLayers;
    }

    public TableProperty getBuildingDemandEstimation() {
        return mBuildingDemandEstimation;
    }

    public void setBuildingDemandEstimation(TableProperty aBuildingDemandEstimation) {
        this.mBuildingDemandEstimation = aBuildingDemandEstimation;
    }

    /**
     * The matching setter sits after the AddDemandEstimation pair, not next to this getter.
     */
    public TableProperty getBuildingDemandUser() {
        return mBuildingDemandUser;
    }

    public TableProperty getAddDemandEstimation() {
        return mAddDemandEstimation;
    }

    public void setAddDemandEstimation(TableProperty aAddDemandEstimation) {
        this.mAddDemandEstimation = aAddDemandEstimation;
    }

    public void setBuildingDemandUser(TableProperty aBuildingDemandUser) {
        this.mBuildingDemandUser = aBuildingDemandUser;
    }

    public TableProperty getAddDemandUser() {
        return mAddDemandUser;
    }

    public void setAddDemandUser(TableProperty aAddDemandUser) {
        this.mAddDemandUser = aAddDemandUser;
    }

    public TableProperty getHpNormOpHoursUser() {
        return mHpNormOpHoursUser;
    }

    /**
     * The parameter name differs from the field, but the value is stored unchanged.
     */
    public void setHpNormOpHoursUser(TableProperty aHpNormOperatingHours) {
        this.mHpNormOpHoursUser = aHpNormOperatingHours;
    }

    public String getHpHeatingPoint() {
        return mHpHeatingPoint;
    }

    public void setHpHeatingPoint(String aHeatingPoint) {
        this.mHpHeatingPoint = aHeatingPoint;
    }

    public String getHpDhwPoint() {
        return mHpDhwPoint;
    }

    public void setHpDhwPoint(String DhwPoint) {
        this.mHpDhwPoint = DhwPoint;
    }

    public TableProperty getHpCoolingPowerHeating() {
        return mHpCoolingPowerHeating;
    }

    public void setHpCoolingPowerHeating(TableProperty aHpCoolingPowerHeating) {
        this.mHpCoolingPowerHeating = aHpCoolingPowerHeating;
    }

    public TableProperty getHpCoolingPowerHotwater() {
        return mHpCoolingPowerHotwater;
    }

    public TableProperty getHpHeatingPowerHeating() {
        return mHpHeatingPowerHeating;
    }

    public void setHpHeatingPowerHeating(TableProperty aHpHeatingPowerHeating) {
        this.mHpHeatingPowerHeating = aHpHeatingPowerHeating;
    }

    public TableProperty getHpHeatingPowerHotwater() {
        return mHpHeatingPowerHotwater;
    }

    public void setHpHeatingPowerHotwater(TableProperty aHpHeatingPowerHotwater) {
        this.mHpHeatingPowerHotwater = aHpHeatingPowerHotwater;
    }

    public void setHpCoolingPowerHotwater(TableProperty aHpCoolingPowerHotwater) {
        this.mHpCoolingPowerHotwater = aHpCoolingPowerHotwater;
    }

    public BoreholeArrangement getResultArrangement() {
        return mResultArrangement;
    }

    public void setResultArrangement(BoreholeArrangement aResultArrangement) {
        this.mResultArrangement = aResultArrangement;
    }

    public TableProperty getResultLengthPerProbe() {
        return mResultLengthPerProbe;
    }

    public void setResultLengthPerProbe(TableProperty aResultLengthPerProbe) {
        this.mResultLengthPerProbe = aResultLengthPerProbe;
    }

    public TableProperty getHeatingLoopInletTemperature() {
        return mHeatingLoopInletTemperature;
    }

    public void setHeatingLoopInletTemperature(TableProperty aHeatingLoopInletTemperature) {
        this.mHeatingLoopInletTemperature = aHeatingLoopInletTemperature;
    }

    public TableProperty getHeatPumpName() {
        return mHeatPumpName;
    }

    public void setHeatPumpName(TableProperty aHeatPumpName) {
        this.mHeatPumpName = aHeatPumpName;
    }

    public TableProperty getHotwaterTapTemp() {
        return mHotwaterTapTemp;
    }

    public void setHotwaterTapTemp(TableProperty aHotwaterTapTemp) {
        this.mHotwaterTapTemp = aHotwaterTapTemp;
    }

    public TableProperty getGroundTemp() {
        return mGroundTemp;
    }

    public void setGroundTemp(TableProperty aGroundTemp) {
        this.mGroundTemp = aGroundTemp;
    }

    public TableProperty getMeanHeatConductivity() {
        return mMeanHeatConductivity;
    }

    public void setMeanHeatConductivity(TableProperty aMeanHeatConductivity) {
        this.mMeanHeatConductivity = aMeanHeatConductivity;
    }

    public TableProperty getMeanHeatCapacity() {
        return mMeanHeatCapacity;
    }

    public void setMeanHeatCapacity(TableProperty aMeanHeatCapacity) {
        this.mMeanHeatCapacity = aMeanHeatCapacity;
    }

    public TableProperty getNrOfEarthLayersConsidered() {
        return mNrOfEarthLayersConsidered;
    }

    public void setNrOfEarthLayersConsidered(TableProperty aNrOfEarthLayersConsidered) {
        this.mNrOfEarthLayersConsidered = aNrOfEarthLayersConsidered;
    }

    /**
     * False until set, since the field has no initial value.
     */
    public boolean getShowSIAEstimationResultsInReport() {
        return mShowSIAEstimationResultsInReport;
    }

    public void setShowSIAEstimationResultsInReport(boolean aShowSIAEstimationResultsInReport) {
        this.mShowSIAEstimationResultsInReport = aShowSIAEstimationResultsInReport;
    }

    public TableProperty getMeanOutdoorTemperature() {
        return mMeanOutdoorTemperature;
    }

    public void setMeanOutdoorTemperature(TableProperty aMeanOutdoorTemperature) {
        this.mMeanOutdoorTemperature = aMeanOutdoorTemperature;
    }

    public TableProperty getLocationName() {
        return mLocationName;
    }

    public void setLocationName(TableProperty aLocationName) {
        this.mLocationName = aLocationName;
    }

    public TableProperty getLocationAltitude() {
        return mLocationAltitude;
    }

    public void setLocationAltitude(TableProperty aLocationAltitude) {
        this.mLocationAltitude = aLocationAltitude;
    }

    public TableProperty getLocationLatitude() {
        return mLocationLatitude;
    }

    public void setLocationLatitude(TableProperty aLocationLatitude) {
        this.mLocationLatitude = aLocationLatitude;
    }

    public TableProperty getLocationLongitude() {
        return mLocationLongitude;
    }

    public void setLocationLongitude(TableProperty aLocationLongitude) {
        this.mLocationLongitude = aLocationLongitude;
    }

    public TableProperty getColdWaterTemp() {
        return mColdWaterTemp;
    }

    public void setColdWaterTemp(TableProperty aColdWaterTemp) {
        this.mColdWaterTemp = aColdWaterTemp;
    }

    public TableProperty getCalculatedOpHoursHeatpump() {
        return mCalculatedOpHoursHeatpump;
    }

    /**
     * Stores the reference as given; passing null clears the value.
     */
    public void setCalculatedOpHoursHeatpump(TableProperty aCalculatedOpHoursHeatpump) {
        mCalculatedOpHoursHeatpump = aCalculatedOpHoursHeatpump;
    }
}
