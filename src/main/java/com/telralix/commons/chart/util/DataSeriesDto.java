/*
 * One named series of float values, stored by reference without copying.
 */
package com.telralix.commons.chart.util;

public class DataSeriesDto
{
    
    float[] mValues;
    String mName;
    
    public DataSeriesDto(float[] values, String name)
    {
        mValues = values;
        mName = name;
    }
    
    public float[] getValues()
    {
        return mValues;
    }
    
    public void setValues(float[] values)
    {
        this.mValues = values;
    }
    
    public String getName()
    {
        return mName;
    }
    
    public void setName(String name)
    {
        this.mName = name;
    }
    
    /**
     * Gives the element count, which MonthlyValueDto uses to compare lengths. It throws
     * NullPointerException if the values array is null.
     */
    public int size()
    {
        return this.mValues.length;
    }
}
