/*
 * Renders a DailyValueDto as a vertical step-area XY chart and encodes it as PNG bytes. The
 * constructor builds the dataset once from the DTO's integer labels and its first data series.
 * getChart then creates the JFreeChart, stores it in a field, styles it through configureChart and
 * rasterises it at the configured width and height. configureChart reads that field, so it can
 * only run after getChart has created the chart.
 */
package com.telralix.commons.chart;

import com.telralix.commons.chart.util.ChartConfiguration;
import com.telralix.commons.chart.util.DailyValueDto;

import java.awt.image.BufferedImage;
import java.io.IOException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYStepAreaRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class DailyValueChart
{
    private DailyValueDto mDto;
    private XYDataset mDataSet;
    private JFreeChart mChart;
    
    public DailyValueChart(DailyValueDto dto)
    {
        mDto = dto;
        mDataSet = createDataSet(mDto);
    }
    
    public byte[] getChart(ChartConfiguration config) throws IOException
    {
        // Legend, tooltips and URLs are all turned off, since the dataset holds a single series.
        mChart = ChartFactory.createXYStepAreaChart(mDto.getTitle(), mDto.getXAxisName(), mDto.getYAxisName(), mDataSet,
                PlotOrientation.VERTICAL, false, false, false);
        
        configureChart(config);
        
        BufferedImage image = mChart.createBufferedImage(config.getWidth(), config.getHeight());
        return ChartUtilities.encodeAsPNG(image);
    }
    
    private void configureChart(ChartConfiguration config)
    {
        // Background setup
        mChart.setBackgroundPaint(config.getBackgroundColor());
        // Title setup
        mChart.getTitle().setFont(config.getTitleFont());
        mChart.getTitle().setPaint(config.getFontColor());
        
        // Chart colors
        XYPlot xyPlot = mChart.getXYPlot();
        // Only the first configured color is read, so the color list needs at least one entry.
        xyPlot.getRenderer().setSeriesPaint(0, config.getChartColors().get(0));
        
        // Layout setup
        xyPlot.setRangeGridlinesVisible(true);
        xyPlot.setRangeGridlinePaint(config.getRangeGridlinePaint());
        xyPlot.setBackgroundPaint(config.getBackgroundColor());
        xyPlot.setOutlineVisible(false);
        // Area chart (filled bars) setup
        XYStepAreaRenderer renderer = (XYStepAreaRenderer) xyPlot.getRenderer();
        renderer.setOutline(false);
        renderer.setShapesVisible(false);
        renderer.setShapesFilled(true);
        
        // X axis setup
        ValueAxis domainAxis = xyPlot.getDomainAxis();
        domainAxis.setLabelFont(config.getFont());
        // Hour tick labels and tick marks are hidden, so only the axis label is drawn on the X
        // axis.
        domainAxis.setTickLabelsVisible(false);
        domainAxis.setTickMarksVisible(false);
        domainAxis.setVisible(true);
        // A right margin of 0.5% of the axis range keeps the last step from touching the plot
        // edge.
        domainAxis.setUpperMargin(0.005);
        domainAxis.setLabelFont(config.getFont());
        
        // Y Axis setup
        xyPlot.getRangeAxis().setLabelFont(config.getFont());
    }
    
    /**
     * Pairs each label with the value at the same index in the first data series, so values must
     * be at least as long as labels, and a series must already have been added. For example,
     * labels {0,1,2} with values {1.5,2.0,0.5} give the points (0,1.5), (1,2.0) and (2,0.5).
     */
    private XYDataset createDataSet(DailyValueDto dto)
    {
        // The series is keyed by the X axis name, which stays hidden because the legend is off.
        XYSeries series = new XYSeries(dto.getXAxisName());
        
        int[] hour = dto.getLabel();
        float[] values = dto.getFirstDataSeries().getValues();
        
        for (int i =0; i < hour.length; i++)
        {
            series.add(hour[i], values[i]);
        }
        
        return new XYSeriesCollection(series);
    }
}
