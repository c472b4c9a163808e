/*
 * Daily chart input made of integer labels and one unnamed series, set together after a check that
 * both have the same length.
 */
package com.telralix.commons.chart.util;

public class DailyValueDto extends ValueDto
{
    private int[] mLabel;
    
    public void addValue(int[] label, float[] values) throws Exception
    {
        if (label.length != values.length) 
        {
            throw new Exception("The two arrays do not have the same size");
        }
        
        // Each call appends another series but replaces the labels, and the chart reads only the
        // first series.
        mDataSeries.add(new DataSeriesDto(values, ""));
        this.mLabel = label;
    }
    
    public int[] getLabel()
    {
        return mLabel;
    }
}
