/*
 * Holds the mutable styling and size settings that the chart renderers read. The constructor fills
 * in defaults: a white background, an orange and grey series palette, named fonts, black text,
 * light-grey gridlines and a 640 by 380 image. Getters return the stored objects themselves, so
 * changing a returned color list changes this configuration for every chart that uses it.
 */
package com.telralix.commons.chart.util;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

public class ChartConfiguration
{
    private Color mBackgroundColor;
    /**
     * Series colors by index: the daily chart reads only entry 0, and the monthly chart gives each
     * entry to the series at the same index.
     */
    private ArrayList<Color> mChartColors;
    private Font mStandardFont;
    private Font mTitleFont;
    private Font mItemLabelFont;
    private Color mFontColor;
    private int mWidth;
    private int mHeight;
    private Color mRangeGridlinePaint;
    private boolean isAxisVisible;
    /**
     * These two flags are not set in initDefaultConfig, so they start as false.
     */
    private boolean mTickLabelsVisible;
    private boolean mTickMarksVisible;
    
    public ChartConfiguration()
    {
        this.mBackgroundColor = Color.WHITE;
        initDefaultConfig();
    }
    
    private void initDefaultConfig()
    {
        // Default chart color (orange)
        this.mChartColors = new ArrayList<Color> (2);
        // Index 0 colors the first series and index 1 colors the second series, which is light
        // grey.
        this.mChartColors.add(0, new Color(252, 102, 5));
        this.mChartColors.add(1, new Color(190, 190, 190));

        // Default font
        this.mStandardFont = new Font("Calibri", Font.PLAIN, 14);
        this.mTitleFont = new Font("Calibri", Font.BOLD, 18);
        this.mItemLabelFont = new Font("Arial", Font.PLAIN, 12);
        this.mFontColor = Color.BLACK;
        
        // Default chart size
        this.mWidth = 640;
        this.mHeight = 380;
        // This light grey is the color of the horizontal gridlines in the daily chart.
        this.mRangeGridlinePaint = new Color(224, 224, 224);
        this.isAxisVisible = true;
    }
    
    public Color getBackgroundColor()
    {
        return mBackgroundColor;
    }
    
    public void setBackgroundColor(Color backgroundColor)
    {
        this.mBackgroundColor = backgroundColor;
    }
    
    /**
     * Returns the stored list, not a copy, so edits apply to every later chart built with this
     * configuration.
     */
    public ArrayList<Color> getChartColors()
    {
        return mChartColors;
    }
    
    /**
     * Replaces the list by reference, and the new list needs at least one color for the daily
     * chart.
     */
    public void setChartColor(ArrayList<Color> chartColors)
    {
        this.mChartColors = chartColors;
    }
    
    /**
     * The standard font is used for axis labels, tick labels and legend items.
     */
    public Font getFont()
    {
        return mStandardFont;
    }
    
    public void setFont(Font standardFont)
    {
        this.mStandardFont = standardFont;
    }
    
    /**
     * Width and height are in pixels and set the size of the rendered PNG.
     */
    public int getWidth()
    {
        return mWidth;
    }
    
    public void setWidth(int width)
    {
        this.mWidth = width;
    }
    
    public int getHeight()
    {
        return mHeight;
    }
    
    public void setHeight(int height)
    {
        this.mHeight = height;
    }
    
    public Color getRangeGridlinePaint()
    {
        return mRangeGridlinePaint;
    }
    
    public void setRangeGridlinePaint(Color rangeGridlinePaint)
    {
        this.mRangeGridlinePaint = rangeGridlinePaint;
    }

    public boolean isAxisVisible()
    {
        return isAxisVisible;
    }

    public void setAxisVisible(boolean isAxisVisible)
    {
        this.isAxisVisible = isAxisVisible;
    }

    public boolean isTickLabelsVisible()
    {
        return mTickLabelsVisible;
    }

    public void setTickLabelsVisible(boolean tickLabelsVisible)
    {
        this.mTickLabelsVisible = tickLabelsVisible;
    }

    public boolean isTickMarksVisible()
    {
        return mTickMarksVisible;
    }

    public void setTickMarksVisible(boolean tickMarksVisible)
    {
        this.mTickMarksVisible = tickMarksVisible;
    }

    public void setFontColor(Color fontColor)
    {
        this.mFontColor = fontColor;
    }
    
    public Color getFontColor()
    {
        return this.mFontColor;
    }

    public Font getTitleFont()
    {
        return mTitleFont;
    }

    public void setTitleFont(Font titleFont)
    {
        this.mTitleFont = titleFont;
    }

    /**
     * This font is used for the bar annotations in the monthly chart.
     */
    public Font getItemLabelFont()
    {
        return mItemLabelFont;
    }

    public void setItemLabelFont(Font itemLabelFont)
    {
        this.mItemLabelFont = itemLabelFont;
    }
}
