/*
 * Monthly chart input that keeps string labels, annotation texts and annotation Y positions the
 * same length as the data series. Labels are checked in either order: setLabels compares them with
 * the first series, and addDataSeries compares a new series with the labels. Annotations and
 * positions are checked only if a series already exists when they are set, because addDataSeries
 * does not recheck them.
 */
package com.telralix.commons.chart.util;

public class MonthlyValueDto extends ValueDto
{
    private String[] mLabel;
    private String[] mAnnotations;
    private double[] mAnnotationsPositions;
    
    public void setAnnotations(String[] annotations) throws Exception
    {
        // Rejects null annotations even when no series exists yet.
        if (annotations == null
                || (!mDataSeries.isEmpty() && mDataSeries.get(0).size() != annotations.length))
        {
            throw new Exception("Size missmatch between annotations and data series");
        }
        
        mAnnotations = annotations;
    }
    
    public String[] getAnnotations()
    {
        return mAnnotations;
    }
    
    public void setAnnotationsPositions(double[] annotationsPositions) throws Exception
    {
        // Without a series there is nothing to compare against, so any length is accepted.
        if (!mDataSeries.isEmpty())
        {
            if (mDataSeries.get(0).size() != annotationsPositions.length) 
            {
                throw new Exception("Size missmatch between annotations and data series");
            }
        }
        
        this.mAnnotationsPositions = annotationsPositions;
        
    }
    
    public double[] getAnnotationsPositions()
    {
        return mAnnotationsPositions;
    }
    
    public void setLabels(String[] label) throws Exception
    {
        if (!mDataSeries.isEmpty())
        {
            if (mDataSeries.get(0).size() != label.length) 
            {
                throw new Exception("Size missmatch between labels and data series");
            }
        }
        
        mLabel = label;
    }
    
    @Override
    public void addDataSeries(DataSeriesDto dataSeries) throws Exception
    {
        // Compares the new series with the labels first and then with the first series. For
        // example, labels of length 12 reject a series of 11 values.
        if (mLabel != null)
        {
            if (mLabel.length != dataSeries.getValues().length) 
            {
                throw new Exception("Size missmatch while adding a data series");
            }
        }
        
        if (!mDataSeries.isEmpty())
        {
            if (mDataSeries.get(0).getValues().length != dataSeries.getValues().length) 
            {
                throw new Exception("Size missmatch while adding a data series");
            }
        }
        
        super.addDataSeries(dataSeries);
    }
    
    public String[] getLabel()
    {
        return mLabel;
    }
}
