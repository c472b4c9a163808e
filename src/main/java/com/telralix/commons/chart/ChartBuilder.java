/*
 * Turns monthly or daily value DTOs into PNG image bytes by wrapping each DTO in a new chart
 * object and passing it the builder's ChartConfiguration. The configuration is held by reference
 * for the builder's lifetime, so changes made to it after construction affect later charts. An
 * IOException thrown while rendering is logged at severe level and not rethrown, so the caller
 * receives null instead of an exception.
 */
package com.telralix.commons.chart;

import com.telralix.commons.chart.util.ChartConfiguration;
import com.telralix.commons.chart.util.DailyValueDto;
import com.telralix.commons.chart.util.MonthlyValueDto;

import java.io.IOException;
import java.util.logging.Logger;

public class ChartBuilder
{
    private ChartConfiguration mConfig;
    private static Logger sLogger = Logger.getLogger(ChartBuilder.class.getName());
    
    public ChartBuilder()
    {
        mConfig = new ChartConfiguration();
    }
    
    /**
     * The configuration must not be null, because both chart classes read fonts, colors and image
     * size from it.
     */
    public ChartBuilder(ChartConfiguration chartConfiguration)
    {
        mConfig = chartConfiguration;
    }
    
    public byte[] getMonthlyChart(MonthlyValueDto monthlyData)
    {
        PSMonthlyValueChart monthlyChart = new PSMonthlyValueChart(monthlyData);
        byte[] image = null;
        try
        {
            image = monthlyChart.generateBarChart(mConfig);
        }
        catch (IOException e)
        {
            sLogger.severe("Monthly chart build failed: " + e.getMessage());
        }
        return image;
    }
    
    public byte[] getDailyChart(DailyValueDto dailyData)
    {
        DailyValueChart dailyChart = new DailyValueChart(dailyData);
        byte[] image = null;
        try
        {
            image = dailyChart.getChart(mConfig);
        }
        catch (IOException e)
        {
            sLogger.severe("Daily chart build failed: " + e.getMessage());
        }
        
        return image;
    }
}
