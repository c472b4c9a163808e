/*
 * Holds the per-step state of one source feeding one fluid element. It keeps a value that is set
 * and flagged once per step, an accumulated sum of the values marked accumulative, rate and total
 * figures, a limit, a previous value and two index slots. An active state is ready only once its
 * value is flagged, while an inactive one is always ready.
 */
package ch.spf.PS4Project.fluid;

public class ElementState {
    private FluidFlowInterface mSource = null;
    private FluidElement     mElement = null;

    private float         mValue = 0;
    private boolean       mFlagged = false;
    private float         mAccumulated = 0;
    private float         mLimit = 0;
    private float         mPrevious = 0;
    private boolean       mActive =false;

    private float         mOffset = 0;
    private float         mRate = 0;
    private float         mTotal=0;

    /**
     * Both index slots start at -1 until setIndex or setLastIndex is called.
     */
    private int           mIndex = -1;
    private int           mLastIndex = -1;
    public ElementState(FluidFlowInterface source, FluidElement element) {
        mSource = source;
        mElement = element;
    }

    public FluidFlowInterface getSource() {
        return mSource;
    }
    public FluidElement getElement() {
        return mElement;
    }
    public float getValue() {
        return mValue;
    }
    /**
     * Flags the state as set, which makes an active state ready. With isAccumulative the value is
     * also added to the sum, so calls with 2 and then 3 leave value 3 and sum 5.
     */
    public void setValue(float mValue, boolean isAccumulative) {
        this.mValue = mValue;
        this.mFlagged = true;
        if (isAccumulative)
            accumulate(mValue);

    }

    /**
     * Unflags the state, so an active one reports not ready until setValue runs again; the
     * accumulated sum and the totals are kept.
     */
    public void clearValue() {
        mValue = 0;
        mFlagged = false;
    }
    // an inactive state never blocks; an active one only once its value is set
    public boolean isReady() {
        return mFlagged || !mActive ;
    }
    public boolean isFlagged() {
        return mFlagged;
    }
    public void setFlagged(boolean mFlagged) {
        this.mFlagged = mFlagged;
    }
    public float getAccumulated() {
        return mAccumulated;
    }
    public void setAccumulated(float mAccumulated) {
        this.mAccumulated = mAccumulated;
    }
    public float getLimit() {
        return mLimit;
    }
    public void setLimit(float mLimit) {
        this.mLimit = mLimit;
    }
    public void resetAccumulated() {
        mAccumulated=0;
    }
    public float getRate() {
        return mRate;
    }
    public void setRate(float rate){mRate =rate;}
    public float getTotal() {
        return mTotal;
    }
    public void setTotal(float total){mTotal=total;}

    /**
     * Clears rate and total only; the accumulated sum has its own reset.
     */
    public void resetTotals(){
        mTotal=0;
        mRate=0;
    }

    public boolean isActive() {
        return mActive;
    }

    public void setActive(boolean contributesToMixture ) {
        this.mActive = contributesToMixture;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int i) {
        this.mIndex = i;
    }

     public int getLastIndex() {
        return mLastIndex;
    }

    public void setLastIndex(int mLastIndex) {
        this.mLastIndex = mLastIndex;
    }

    public float getPrevious() {
        return mPrevious;
    }

    public void setPrevious(float previous) {
        this.mPrevious = previous;
    }

    public void accumulate(float flow) {
        mAccumulated += flow;
    }
}
