/*
 * Shared base for chart inputs, holding a title, two axis names and an ordered list of data series
 * that the constructor creates empty. The list is package-visible, so subclasses check sizes
 * against it directly, and getDataSeries returns the list itself. Subclasses override
 * addDataSeries to validate lengths before appending.
 */
package com.telralix.commons.chart.util;

import java.util.ArrayList;

public abstract class ValueDto
{
    private String mTitle;
    private String mXAxisName;
    private String mYAxisName;
    ArrayList<DataSeriesDto> mDataSeries;
    
    public ValueDto()
    {
        mDataSeries = new ArrayList<DataSeriesDto>();
    }
    
    public String getTitle()
    {
        return mTitle;
    }
    
    public void setTitle(String title)
    {
        this.mTitle = title;
    }
    
    public String getXAxisName()
    {
        return mXAxisName;
    }
    
    public void setXAxisName(String xAxisName)
    {
        this.mXAxisName = xAxisName;
    }
    
    public String getYAxisName()
    {
        return mYAxisName;
    }
    
    public void setYAxisName(String yAxisName)
    {
        this.mYAxisName = yAxisName;
    }
    
    public ArrayList<DataSeriesDto> getDataSeries()
    {
        return mDataSeries;
    }
    
    /**
     * Replaces the list by reference, bypassing any size checks in a subclass's addDataSeries.
     */
    public void setDataSeries(ArrayList<DataSeriesDto> dataSeries)
    {
        this.mDataSeries = dataSeries;
    }
    
    public void addDataSeries(DataSeriesDto dataSeries) throws Exception
    {
        this.mDataSeries.add(dataSeries);
    }
    
    /**
     * Returns null when no series has been added.
     */
    public DataSeriesDto getFirstDataSeries()
    {
        if (!mDataSeries.isEmpty())
        {
            return mDataSeries.get(0);
        }
        
        return null;
    }
}
