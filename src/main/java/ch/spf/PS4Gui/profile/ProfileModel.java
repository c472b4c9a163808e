/*
 * Presents four monthly weather series (global irradiance, temperature, wind speed, humidity) as
 * an editable Swing table of 4 rows and 14 columns: name, unit, then one column per month. The
 * values live in the DisplayProperty objects passed to the constructor, whose monthly arrays are
 * used at indices 1 to 12. Table column c maps to property index c-1 and to meteo array index c-2.
 * The meteo data given to init is the reference that reload copies in and cellChanged compares
 * against, so init must come before either. Cells show values in display units, and edits are
 * converted back to base units.
 */
package ch.spf.PS4Gui.profile;

import ch.belvotro.MNJava.MeteoData;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.io.Serializable;

import javax.swing.table.AbstractTableModel;

public class ProfileModel extends AbstractTableModel implements Serializable {
    
    private DisplayProperty mGlobalIrradianceMonthly;
    private DisplayProperty mMeteoTemperatureMonthly;
    private DisplayProperty mWindSpeedMonthly;
    private DisplayProperty mHumidityMonthly;
    private MeteoData mMeteoData;
    
    public ProfileModel(DisplayProperty aGlobalIrradianceMonthly, DisplayProperty aMeteoTemperatureMonthly, DisplayProperty aWindSpeedMonthly, DisplayProperty aHumidityMonthly)
    {
        mGlobalIrradianceMonthly = aGlobalIrradianceMonthly;
        mWindSpeedMonthly = aWindSpeedMonthly;
        mHumidityMonthly = aHumidityMonthly;
        mMeteoTemperatureMonthly = aMeteoTemperatureMonthly;
    }
    
    public void init (MeteoData aMeteoData)
    {
        // Stores the reference series read by reload and cellChanged.
        mMeteoData = aMeteoData;
        if (mGlobalIrradianceMonthly == null)
            reload();
    }

    public void reload() {

        // Overwrites months 1 to 12 of all four series from the meteo data, whose arrays hold the
        // first month at index 0.
        for (int m=1;m<13;m++)
        {
            // Irradiance is stored multiplied by the month's hours and divided by 1000. For
            // example, a monthly value of 100 with 744 hours becomes 74.4; getGlobalIrradiance
            // reverses this.
            mGlobalIrradianceMonthly.getMonthlyFloatBaseUnit()[m] =  mMeteoData.getGlobalMonthly()[m-1] * ExteriorEnvironment.HOURS_PER_MONTH[m-1] / 1000;
            mWindSpeedMonthly.getMonthlyFloatBaseUnit()[m] =  mMeteoData.getWindMonthly()[m-1];
            mHumidityMonthly.getMonthlyFloatBaseUnit()[m] =  mMeteoData.getHumidityMonthly()[m-1];
            mMeteoTemperatureMonthly.getMonthlyFloatBaseUnit()[m] =  mMeteoData.getTemperatureMonthly()[m-1];
        }
   }

    /**
     * Zeroes months 1 to 12 of all four series and leaves index 0 untouched.
     */
    public void clearValues()
    {

        for (int m=1;m<13;m++)
        {
            mGlobalIrradianceMonthly.getMonthlyFloatBaseUnit()[m] =  0;
            mWindSpeedMonthly.getMonthlyFloatBaseUnit()[m] =  0;
            mHumidityMonthly.getMonthlyFloatBaseUnit()[m] =  0;
            mMeteoTemperatureMonthly.getMonthlyFloatBaseUnit()[m] =  0;
        }
    }

    /**
     * Tells whether a month cell differs from the meteo data, comparing both sides rounded to one
     * fraction digit so that differences below that do not count. Name and unit columns, and rows
     * outside 0 to 3, report false. Irradiance is compared after the same scaling reload applies.
     */
    public boolean cellChanged(int aRow, int aCol) {
        if (aCol > 1)
            switch (aRow)
            {
                case 0:
                    return UnitModel.getInstance().roundAfterFractionDigits(mGlobalIrradianceMonthly.getMonthlyFloatBaseUnit()[aCol - 1], 1)
                            != UnitModel.getInstance().roundAfterFractionDigits(mMeteoData.getGlobalMonthly()[aCol-2] * ExteriorEnvironment.HOURS_PER_MONTH[aCol-2] / 1000, 1);
                case 1:
                    return UnitModel.getInstance().roundAfterFractionDigits(mMeteoTemperatureMonthly.getMonthlyFloatBaseUnit()[aCol - 1], 1)
                            != UnitModel.getInstance().roundAfterFractionDigits(mMeteoData.getTemperatureMonthly()[aCol-2], 1);
                case 2:
                    return UnitModel.getInstance().roundAfterFractionDigits(mWindSpeedMonthly.getMonthlyFloatBaseUnit()[aCol - 1], 1)
                            != UnitModel.getInstance().roundAfterFractionDigits(mMeteoData.getWindMonthly()[aCol-2], 1);
                case 3:
                    return UnitModel.getInstance().roundAfterFractionDigits(mHumidityMonthly.getMonthlyFloatBaseUnit()[aCol - 1], 1)
                            != UnitModel.getInstance().roundAfterFractionDigits(mMeteoData.getHumidityMonthly()[aCol-2], 1);
            }
        return false;
    }

    public int getColumnCount() {
        return 14;
    }

    public int getRowCount() {
        return 4;
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex)
        {
            case 0:
                return Trans.v("Name");
            case 1:
                return Trans.v("Unit");
            default:
                // Column 2 asks for month 1, and column 13 asks for month 12.
                return Swinger.getShortMonthName(columnIndex - 2 + 1);
        }
    }


    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the twelve month columns accept edits.
        return columnIndex > 1;
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        try
        {
            // Unparsable or null input throws here and is swallowed below, leaving the stored
            // value unchanged.
            float f = Float.parseFloat(aValue.toString());
            // Edits to the name or unit column are ignored.
            if (columnIndex > 1)
                switch (rowIndex)
                {
                    case 0:
                        // Converts from the shown unit to the stored base unit, mirroring
                        // getTranslatedMonthlyValue in getValueAt.
                        mGlobalIrradianceMonthly.getMonthlyFloatBaseUnit()[columnIndex-1] = mGlobalIrradianceMonthly.getFloatProperty().translateValueToBaseUnit(f);
                        break;
                    case 1:
                        mMeteoTemperatureMonthly.getMonthlyFloatBaseUnit()[columnIndex-1] = mMeteoTemperatureMonthly.getFloatProperty().translateValueToBaseUnit(f);
                        break;
                    case 2:
                        mWindSpeedMonthly.getMonthlyFloatBaseUnit()[columnIndex-1] = mWindSpeedMonthly.getFloatProperty().translateValueToBaseUnit(f);
                        break;
                    case 3:
                        mHumidityMonthly.getMonthlyFloatBaseUnit()[columnIndex-1] = mHumidityMonthly.getFloatProperty().translateValueToBaseUnit(f);
                        break;
                }
        }
        catch (Exception e)
        {
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex > 1)
            switch (rowIndex)
            {
                case 0:
                    // Month cells return the stored value converted to the display unit.
                    return mGlobalIrradianceMonthly.getTranslatedMonthlyValue(columnIndex-1, 0);
                case 1:
                    return mMeteoTemperatureMonthly.getTranslatedMonthlyValue(columnIndex-1, 0);
                case 2:
                    return mWindSpeedMonthly.getTranslatedMonthlyValue(columnIndex-1, 0);
                case 3:
                    return mHumidityMonthly.getTranslatedMonthlyValue(columnIndex-1, 0);
            }
        else if (columnIndex == 0)
        {
            switch (rowIndex)
            {
                case 0:
                    // The name column shows the translated property name.
                    return Trans.v(mGlobalIrradianceMonthly.getName());
                case 1:
                    return Trans.v(mMeteoTemperatureMonthly.getName());
                case 2:
                    return Trans.v(mWindSpeedMonthly.getName());
                case 3:
                   return Trans.v(mHumidityMonthly.getName());
            }
        }
        else
        {
            switch (rowIndex)
            {
                case 0:
                    // The only column left here is 1, which shows the unit.
                    return mGlobalIrradianceMonthly.getTranslatedUnit();
                case 1:
                    return mMeteoTemperatureMonthly.getTranslatedUnit();
                case 2:
                    return mWindSpeedMonthly.getTranslatedUnit();
                case 3:
                    return mHumidityMonthly.getTranslatedUnit();
            }
        }
        // Reached for rows outside 0 to 3.
        return null;
    }

    /**
     * Returns a new 12-entry array that undoes the storage scaling with value * 1000 / hours, e.g.
     * 74.4 * 1000 / 744 = 100.
     */
    public float[] getGlobalIrradiance() {
        float f[]= new float[12];
        for (int i=0;i<f.length;i++)
            f[i] = mGlobalIrradianceMonthly.getMonthlyFloatBaseUnit()[i+1] * 1000 / ExteriorEnvironment.HOURS_PER_MONTH[i];
        return f;
    }

    public float[] getHumidity() {
        float f[] = new float[12];
        // Copies months 1 to 12 into a new array at indices 0 to 11, so callers can change the
        // result without touching the model. The next two getters do the same.
        System.arraycopy(mHumidityMonthly.getMonthlyFloatBaseUnit(), 1, f, 0, 12);

        return f;
    }

    public float[] getMeteoTemperature() {
        float f[] = new float[12];
        System.arraycopy(mMeteoTemperatureMonthly.getMonthlyFloatBaseUnit(), 1, f, 0, 12);
        return f;
    }

    public float[] getWindSpeed() {
        float f[] = new float[12];
        System.arraycopy(mWindSpeedMonthly.getMonthlyFloatBaseUnit(), 1, f, 0, 12);
        return f;
    }
}
