/*
 * Stores the value ranges of a chart's left and right vertical axes and of its horizontal time
 * axis; the object is serializable.
 */
package ch.spf.PS4Project;

import java.io.Serializable;

import org.jfree.data.Range;

public class GraphicRange implements Serializable 
{
    static final long serialVersionUID = 42;
    
    // bounds in epoch milliseconds
    public static final Range MAX_HORIZONTAL_RANGE = new Range(9.783072E11, 1.0096704E12);
    
    /**
     * The defaults are 0–100 on the left axis and 0–1000 on the right.
     */
    private Range mLeftRange = new Range(0, 100);
    private Range mRightRange = new Range(0, 1000);
    private Range mHorizontalRange = MAX_HORIZONTAL_RANGE;

    public GraphicRange() {}

    public Range getLeftRange()
    {
        return mLeftRange;
    }

    public void setLeftRange(Range leftRange)
    {
        this.mLeftRange = leftRange;
    }

    public Range getRightRange()
    {
        return mRightRange;
    }

    public void setRightRange(Range rightRange)
    {
        this.mRightRange = rightRange;
    }

    public Range getHorizontalRange() 
    {
        // A null range, whether set or deserialized, is replaced by the full range and kept from
        // then on, so callers never receive null.
        if(mHorizontalRange == null)
            mHorizontalRange = MAX_HORIZONTAL_RANGE;
        return mHorizontalRange;
    }

    public void setHorizontalRange(Range horizontalRange)
    {
        this.mHorizontalRange = horizontalRange;
    }
}
