/*
 * Holds one horizon point as an azimuth and elevation pair, and orders and matches points by
 * azimuth alone, so sorting a list of them arranges it by azimuth.
 */
package ch.spf.PS4Gui.HorizonEditor;

/**
 * Data class for horizon points for easier sorting.
 */
public class HorizonPoint implements Comparable<HorizonPoint>
{
    float mAzimuth;
    float mElevation;
    
    public HorizonPoint(float pAzimuth, float pElevation)
    {
        mAzimuth = pAzimuth;
        mElevation = pElevation;
    }
    
    public float getAzimuth(){return mAzimuth;}
    public float getElevation(){return mElevation;}
                
    /**
     * Elevation is ignored: (10, 5) against (20, 0) gives -1, and (10, 5) against (10, 30) gives
     * 0.
     */
    public int compareTo(HorizonPoint pOtherPoint)
    {
        if(mAzimuth<pOtherPoint.mAzimuth)
            return -1;
        if(mAzimuth>pOtherPoint.mAzimuth)
            return 1;
        
        return 0;
    }
    
            
    public boolean equals(Object pOtherObj)
    {
                    if(!(pOtherObj instanceof HorizonPoint))
                                    return false;
                    
                    // Points with the same azimuth count as equal even when their elevations
                    // differ.
                    return ((HorizonPoint)pOtherObj).getAzimuth()==getAzimuth();
    }    	
}
