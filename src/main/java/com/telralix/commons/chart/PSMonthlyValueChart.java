/*
 * Renders a MonthlyValueDto as a vertical stacked 3D bar chart and encodes it as PNG bytes. The
 * constructor copies every data series into a category dataset, using the series name as the row
 * key and the label as the column key. generateBarChart then creates the chart, styles it from
 * ChartConfiguration and rasterises it at the configured size. During styling, optional text
 * annotations are placed over the categories; the annotation texts, labels and positions arrays
 * are read with the same index.
 */
package com.telralix.commons.chart;

import com.telralix.commons.chart.util.ChartConfiguration;
import com.telralix.commons.chart.util.DataSeriesDto;
import com.telralix.commons.chart.util.MonthlyValueDto;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.CategoryTextAnnotation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RectangleInsets;

public class PSMonthlyValueChart
{
    private DefaultCategoryDataset mDataset;
    private JFreeChart mChart;
    private MonthlyValueDto mDto;
    
    public PSMonthlyValueChart(MonthlyValueDto dto)
    {
        mDto = dto;
        makeDataSet(mDto);
    }
    
    /**
     * Each value becomes one cell keyed by its series name and by the label at the same index. Two
     * series with equal names therefore write to the same row, and a later value replaces an
     * earlier one. Labels must be set and be at least as long as every series.
     */
    private void makeDataSet(MonthlyValueDto dto)
    {
        mDataset = new DefaultCategoryDataset();
        String[] label = dto.getLabel();
        for (DataSeriesDto data : dto.getDataSeries())
        {
            float[] values = data.getValues();
            for (int i = 0; i < data.size(); i++)
            {
                mDataset.addValue(values[i], data.getName(), label[i]);
            }
        }
    }
    
    public byte[] generateBarChart(ChartConfiguration config) throws IOException
    {
        boolean displayLegend = false;
        
        // A legend is shown only when series are stacked, so two series give a legend and one
        // series does not.
        if (mDto.getDataSeries().size() > 1)
        {
            displayLegend = true;
        }
        
        // The last three flags turn the legend on or off as computed, turn tooltips on and turn
        // URLs off.
        mChart = ChartFactory.createStackedBarChart3D(mDto.getTitle(),
                mDto.getXAxisName(),
                mDto.getYAxisName(),
                mDataset, 
                PlotOrientation.VERTICAL,
                displayLegend,
                true,
                false);
        
        configureChart(config);
        
        BufferedImage image = mChart.createBufferedImage(config.getWidth(), config.getHeight());
        return ChartUtilities.encodeAsPNG(image);
    }
    
    private void configureChart(ChartConfiguration config)
    {
        // Title setup
        mChart.getTitle().setFont(config.getTitleFont());
        mChart.getTitle().setPaint(config.getFontColor());
        
        CategoryPlot plot = (CategoryPlot) mChart.getPlot();
        plot.getDomainAxis().setLabelFont(config.getFont());
        plot.getDomainAxis().setCategoryLabelPositionOffset(5);
        plot.getDomainAxis().setTickLabelFont(config.getFont());
        
        NumberAxis axis = (NumberAxis) mChart.getCategoryPlot().getRangeAxis();
        // Integer tick units keep the Y axis from showing fractional steps.
        axis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        axis.setTickLabelFont(config.getFont());
        
        // Label for Y axis
        if (mDto.getYAxisName() != null && !mDto.getYAxisName().isEmpty())
        {
            axis.setLabel(mDto.getYAxisName());
            axis.setLabelInsets(new RectangleInsets(2, 0, 0, 0));
            axis.setLabelFont(config.getFont());
        }
        
        BarRenderer renderer = (BarRenderer) mChart.getCategoryPlot().getRenderer();
        renderer.setDrawBarOutline(false);
        renderer.setItemMargin(0.02);
        
        // Colors are assigned to series by index. Series beyond the size of the color list keep
        // the renderer's own paint.
        for (int i = 0; i < config.getChartColors().size(); i++)
        {
            renderer.setSeriesPaint(i, config.getChartColors().get(i));
        }
        
        CategoryAxis domainAxis = mChart.getCategoryPlot().getDomainAxis();
        // Leaves 4% margins at each end of the category axis and shares 30% of its width as gaps
        // between categories.
        domainAxis.setLowerMargin(0.04);
        domainAxis.setUpperMargin(0.04);
        domainAxis.setCategoryMargin(0.3);
        domainAxis.setLabelFont(config.getFont());
        
        // The legend is null when displayLegend was false, so it is styled only when present.
        if (mChart.getLegend() != null)
        {
            mChart.getLegend().setItemFont(config.getFont());
        }
        
        mChart.setBackgroundPaint(config.getBackgroundColor());
        mChart.getPlot().setInsets(new RectangleInsets(0, 0, 0, 0));
        mChart.getCategoryPlot().setOutlinePaint(Color.WHITE);
        // Annotations are drawn only when texts were set on the DTO.
        if (mDto.getAnnotations() != null )
        {
            addBarAnnotations(config);
        }
    }
    
    /**
     * Adds one text annotation for each entry in the annotations array. The text is placed at the
     * category with the same label index, at the Y value taken from the positions array. For
     * example, text "12" at index 0 with position 12.5 is drawn over label[0] at height 12.5. The
     * labels and positions arrays must be at least as long as the annotations array.
     */
    private void addBarAnnotations(ChartConfiguration config)
    {
        for (int i = 0; i < mDto.getAnnotations().length; i++)
        {
            CategoryTextAnnotation annotation = new CategoryTextAnnotation(mDto.getAnnotations()[i], mDto.getLabel()[i], mDto.getAnnotationsPositions()[i]);
            mChart.getCategoryPlot().addAnnotation(annotation);
            // Setting the font and paint after the annotation is added still takes effect, because
            // the plot holds this same annotation object.
            annotation.setFont(config.getItemLabelFont());
            annotation.setPaint(new Color(0, 0, 0));
        }
    }
}
