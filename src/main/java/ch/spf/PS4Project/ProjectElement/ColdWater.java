package ch.spf.PS4Project.ProjectElement;

import ch.spf.PS4Component.GroundWaterProbeModel;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class ColdWater extends ProjectElement implements Serializable {

    static final long serialVersionUID = 42L;

    // Revision system
    static final String VERSION = "@(#) $Revision$";

    /**
     * Transient, so after deserialization build() allocates the array again.
     */
    private transient float[] mSupplyTemperature;

    // default is calculated water temperature by gwp component
    private ColdWaterValueType mColdWaterValueType;

    /**
     * Fixed soil parameters passed to the ground model; they are not read from the project.
     */
    private final float DEPTH = 3;

    private final float HEAT_CONDUCTIVITY = 2.0f;

    private final float DENSITY = 2200f;

    private final float SPECIFIC_HEATCAPACITY = 1000f;

    /**
     * Location whose climate the calculated temperatures follow; if not set, the current project's.
     */
    private Location mLocation;

    public enum ColdWaterValueType {
        CATALOG_WATER_TEMP, CALCULATED_WATER_TEMP;
    }

    public ColdWaterValueType getColdWaterValueType() {
        return mColdWaterValueType;
    }

    public ColdWater(Location locationModel) {
        super("", "ColdWater", "ColdWater");
        mLocation = locationModel;
        // New objects default to the calculated temperature, while objects read back without this
        // field fall back to catalog values.
        mColdWaterValueType = ColdWaterValueType.CALCULATED_WATER_TEMP;
    }

    public float[] getSupplyTemperature() {
        return mSupplyTemperature;
    }

    /**
     * get whole year mean supply cold water temperature
     *
     * @return year cold water mean temperature
     */
    public float getMeanSupplyTemperature() {
        float result = 0;
        for (float f : mSupplyTemperature) {
            result += f;
        }
        // Needs a prior build(): a null array throws here. The divisor is the array length, 8760
        // after build.
        return result / mSupplyTemperature.length;
    }

    @Override
    public void build() throws CatalogUserException, ValidationUserException {
        // Allocated once and reused by later builds, with one entry per hour.
        if (mSupplyTemperature == null) {
            mSupplyTemperature = new float[8760];
        }

        if (mColdWaterValueType == ColdWaterValueType.CALCULATED_WATER_TEMP) {
            coldWaterCalculated();
        } else {
            coldWaterFromCatalog();
        }
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // if NULL set default value
        if (mColdWaterValueType == null) {
            mColdWaterValueType = ColdWaterValueType.CATALOG_WATER_TEMP;
        }
    }

    /**
     * Set the type of cold water calculation.
     * 
     * @param type
     */
    public void setColdWaterType(ColdWaterValueType type) {
        mColdWaterValueType = type;
    }

    /**
     * GroundWaterProbe component is used to calculate cold water temperature. Variables are taken from project model.
     */
    private void coldWaterCalculated() {
        Object myProfile = null;
        GroundWaterProbeModel model = new GroundWaterProbeModel();
        Project project = PS4Gui.getProject();
        // nothing to calculate without a location or a project in inside mode
        if (mLocation == null && PS4Gui.isPolysunInsideMode() && project == null) {
            // Returns early and leaves the previous contents of the array unchanged.
            return;
        }

        // Get the values for air/ground temperatures and latitude
        ExteriorEnvironment environment = (mLocation != null ? mLocation : project.getLocation()).getExteriorEnvironment();
        model.initGroundWaterProbe(environment.getMeteoMeanTemperature(), environment.getAverageTemperatureFluctuation(), // dTm
                DEPTH, environment.getLatitude(), HEAT_CONDUCTIVITY, DENSITY, SPECIFIC_HEATCAPACITY);

        for (int i = 0; i < 8760; i++) {
            float fTemperature = model.calcGroundWaterTemperature(i * 3600);
            // Values are clamped to at least 1.0, e.g. -0.5 becomes 1.0.
            mSupplyTemperature[i] = (fTemperature > 1.0f) ? fTemperature : 1.0f;
        }
    }

    /**
     * Calculate the cold water temperature from catalog, following formula is used:
     * 
     * <BR>
     * <BR>
     * 
     * water temperature + temperature offset + temperature range * Math.cosinus(PI * (month - warmestmonth) / 6)
     * 
     * for each month
     */
    private void coldWaterFromCatalog() {
        float fMeanTemperature = getFloatBaseUnit("ColdWater.MeanTemperature");
        float fTempRange = getFloatBaseUnit("ColdWater.TemperatureRange");
        // WarmestMonth is stored zero-based, and the +1 makes it comparable with month 1 to 12.
        int month, hour, count = 0, warmestMonth = getInt("ColdWater.WarmestMonth") + 1;
        float fTemperatur, fTempOffset = getFloatBaseUnit("TemperatureOffset");

        for (month = 1; month <= 12; month++) {
            // Cosine peaks at the warmest month, with the range term rounded to one decimal, e.g.
            // mean 10 and range 5 with July warmest give 15 in July, 10 in April and 5 in January.
            fTemperatur = fMeanTemperature + fTempOffset + (float) ((float) (Math.round(10.0f * fTempRange
                    * Math.cos(Math.PI * (month - warmestMonth) / 6.0))) / 10.0f);
            // DAYS_IN_MONTH is indexed 1 to 12, and the hours over all months must not exceed the
            // 8760 entries in the array.
            for (hour = 1; hour <= 24 * SimulationTime.DAYS_IN_MONTH[month]; hour++) {
                mSupplyTemperature[count++] = fTemperatur;
            } // days
        } // months
    }

}
