/*
 * Holds one row of the time table: a period name and a start and end date. get and set map a
 * TimeHeader column to one of these fields, and they turn dates into text and back through the
 * formatter shared in TimeModel, which uses the pattern dd.MM.yy HH:mm.
 */
package ch.spf.PS4Gui.Parametrizing.Time;

import java.text.ParseException;
import java.util.Date;

/*==============================================================================
 * Entry class of the table where the time periods are defined
 ==============================================================================*/
public class TimeEntry {
    
    //fields
    public String mPeriode;     //periode name
    public Date   mFrom;        //beginning of the time span
    public Date   mTo;          //ending of the time span
    
    //constructor
    public TimeEntry( String pPeriode, Date pFrom, Date pTo){
        
        mPeriode = pPeriode;
        mFrom    = pFrom;
        mTo      = pTo;
        
    } //constructor
    
    //methods
    public String get(TimeHeader pHeader){
        
        switch(pHeader){
            case PERIODE: 
                return mPeriode;
            case FROM:    
                // The date is formatted on each call, so the cell always shows the stored Date at
                // minute precision and drops seconds.
                return TimeModel.mSDF.format(mFrom);
            case TO:      
                return TimeModel.mSDF.format(mTo);
            default:       
                return "";
        }
        
    } //get(…)
    
    /**
     * A text that does not match the pattern throws ParseException before the assignment, so the
     * field keeps its old date. SimpleDateFormat is lenient by default, so out-of-range fields
     * roll over instead of failing. Every column expects a String here, or the cast fails.
     */
    public void set(Object pValue, TimeHeader pHeader) throws ParseException{
        
        switch(pHeader){
            case PERIODE: 
                mPeriode = (String)pValue;
                break;
            case FROM:  
                mFrom = TimeModel.mSDF.parse((String)pValue);
                break;
            case TO:    
                mTo = TimeModel.mSDF.parse((String)pValue);
                break;
            default:  break; //do nothing
        }
        
    }//set

    public String getPeriode() {
        return mPeriode;
    }

    public void setPeriode(String pPeriode) {
        mPeriode = pPeriode;
    }

    public Date getFrom() {
        return mFrom;
    }

    public void setFrom(Date pFrom) {
        mFrom = pFrom;
    }

    public Date getTo() {
        return mTo;
    }

    public void setTo(Date pTo) {
        mTo = pTo;
    }
    
    
    
    
} //class TimeEntry
