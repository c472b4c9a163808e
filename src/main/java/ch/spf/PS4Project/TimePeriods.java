/*
 * Combines twelve repeating time periods read from a project element into one on/off state. The
 * constructor reads the dates and weekday flags of each numbered period under a common name and
 * builds a TimePeriod for each. getState reports true when any of them is active at the given
 * second.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Project.ProjectElement.ProjectElement;

import java.util.Date;

public class TimePeriods {
    
    /**
     * Fixes how many periods are read; the constructor fills every slot, so getState meets no null
     * entry.
     */
    int MAX_TIME_PERIODS = 12;
    TimePeriod[] mTimePeriods = new TimePeriod[MAX_TIME_PERIODS];
    
    public TimePeriods(ProjectElement userElement, String periodName) {
            Date rangeStart;
            Date rangeEnd;
            boolean repeatOnMonday;
            boolean repeatOnTuesday;
            boolean repeatOnWednesday;
            boolean repeatOnThursday;
            boolean repeatOnFriday;
            boolean repeatOnSaturday;
            boolean repeatOnSunday;
        for (int i = 0; i < mTimePeriods.length; i++) {
            // Keys are numbered from 1: for i = 2 and name P, the start key is
            // P.(TimePeriod)TimePeriod3.StartPeriod.
            rangeStart = userElement.getDate(periodName+".(TimePeriod)TimePeriod"+(i+1)+".StartPeriod");
            rangeEnd = userElement.getDate(periodName+".(TimePeriod)TimePeriod"+(i+1)+".StopPeriod");
            // A weekday counts as repeated only when its stored value is exactly 1; any other
            // value, for example 2, reads as false.
            repeatOnMonday = (1 == userElement.getInt(periodName+".(TimePeriod)TimePeriod"+(i+1)+".RepeatMonday"));
            repeatOnTuesday = (1 == userElement.getInt(periodName+".(TimePeriod)TimePeriod"+(i+1)+".RepeatTuesday"));
            repeatOnWednesday = (1 == userElement.getInt(periodName+".(TimePeriod)TimePeriod"+(i+1)+".RepeatWednesday"));
            repeatOnThursday = (1 == userElement.getInt(periodName+".(TimePeriod)TimePeriod"+(i+1)+".RepeatThursday"));
            repeatOnFriday = (1 == userElement.getInt(periodName+".(TimePeriod)TimePeriod"+(i+1)+".RepeatFriday"));
            repeatOnSaturday = (1 == userElement.getInt(periodName+".(TimePeriod)TimePeriod"+(i+1)+".RepeatSaturday"));
            repeatOnSunday = (1 == userElement.getInt(periodName+".(TimePeriod)TimePeriod"+(i+1)+".RepeatSunday"));
            mTimePeriods[i] = new TimePeriod(rangeStart, rangeEnd, repeatOnMonday, repeatOnTuesday, repeatOnWednesday, repeatOnThursday, repeatOnFriday, repeatOnSaturday, repeatOnSunday);
        }
    }
    
    public boolean getState(int second) { // second = 0 for Monday, 12:00:00 am
        boolean activeTime = false;
        // Stops at the first active period, so later periods are not queried once one reports
        // true.
        for (int i = 0; i < mTimePeriods.length && !activeTime; i++) {
            activeTime = mTimePeriods[i].getState(second);
        }
        return activeTime;
    }
    
}/* end of TimePeriods */
