package ch.spf.PS4Project;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 * Returns boolean state (true/false) for a given periodically repeated time period.
 */
public class TimePeriod {
    
    private Date mStartPerYear; // with start date, day and time
    private Date mStopPerYear; // with stop date, day and time
    private boolean mStopBeforeStartPerYear;
    private long mStartPerDay; // in ms
    private long mStopPerDay; // in ms
    private boolean mStopBeforeStartPerDay; 
    private boolean[] mRepeatedDaysInYear;
    private boolean mIsAlwaysOff;
    
    private static final Date sSTART_SIMULATION = new Date(978303600000L); // 01/01/2001 00:00:00 CET (ms since 1970)
    private static final Date sSTOP_SIMULATION = new Date(1009839599000L); // 12/31/2001 23:59:59 CET (ms since 1970)
    private static final int sDAYS_PER_YEAR = 365;
    private static final int sDAYS_PER_WEEK = 7;
    private static final long sMILLISECONDS_PER_SECOND = 1000L;
    private static final int sSECONDS_PER_DAY = 86400;  

    /**
     * Leap years are ignored, a year has 365 days.
     * The boolean flags tell on which days of the week (Monday to Sunday) the period is repeated.
     */
    public TimePeriod(Date startDate, Date stopDate, boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday, boolean saturday, boolean sunday) {
        mStartPerYear = startDate;
        mStopPerYear = stopDate;
        boolean[] repeatedDaysInWeek = {monday, tuesday, wednesday, thursday, friday, saturday, sunday};
        Calendar myCalendar = Calendar.getInstance();
        // A fixed one-hour offset with no daylight-saving rules, so summer dates are read without
        // a shift.
        myCalendar.setTimeZone(new SimpleTimeZone(3600000, "Europe/Berlin"));
        myCalendar.clear();
        myCalendar.setTime(mStartPerYear);
        // Milliseconds since midnight. For example, 08:30:15 gives 28800000 + 1800000 + 15000 =
        // 30615000.
        mStartPerDay = myCalendar.get(Calendar.HOUR_OF_DAY)*3600000 + // 3600000 - hours need to be in ms, because they are stored in ms
                       myCalendar.get(Calendar.MINUTE)*60000 + // 60000 - min need to be in ms
                      myCalendar.get(Calendar.SECOND)*1000; // 1000 - ms
        myCalendar.setTime(mStopPerYear);
        mStopPerDay = myCalendar.get(Calendar.HOUR_OF_DAY)*3600000 + // 3600000 - hours need to be in ms, because they are stored in ms
                       myCalendar.get(Calendar.MINUTE)*60000 + // 60000 - min need to be in ms
                      myCalendar.get(Calendar.SECOND)*1000; // 1000 - ms
        // Both flags use the stop time before the rounding below. The rounding changes only
        // mStopPerYear, not mStopPerDay.
        mStopBeforeStartPerYear = mStopPerYear.before(mStartPerYear);
        mStopBeforeStartPerDay = mStopPerDay < mStartPerDay;
        // For example, a stop at 17:59:59 becomes 18:00:00 for the yearly range check.
        if (myCalendar.get(Calendar.MINUTE) == 59 && myCalendar.get(Calendar.SECOND) == 59) { // round all x:59:59(.999) times up to x+1:00
            myCalendar.add(Calendar.SECOND, 1); // add 1 second
            mStopPerYear = myCalendar.getTime();
        }
        else if (myCalendar.get(Calendar.MINUTE) == 59) { // round all x:59(.999) times up to x+1:00
            myCalendar.add(Calendar.MINUTE, 1); // add 1 minute
            mStopPerYear = myCalendar.getTime();
        }
        if (monday || tuesday || wednesday || thursday || friday || saturday || sunday) {
            // If no weekday is selected, the array stays null and only the date range decides the
            // state.
            mRepeatedDaysInYear = new boolean[sDAYS_PER_YEAR]; // has 365 elements, counting the days from 0 to 364, Monday for 0
        }
        if (mRepeatedDaysInYear != null) { // at least one working day exists
            // map repeated week days onto the days of the year
            for (int i=0; i < mRepeatedDaysInYear.length; i++) { // duration of a year
                // Day 0 is Monday. For example, day 8 gives 8 % 7 = 1, which is Tuesday.
                mRepeatedDaysInYear[i] = repeatedDaysInWeek[i%sDAYS_PER_WEEK]; // duration of a week
            }
        }
        // Compared after rounding, so a start equal to the rounded stop is always off.
        mIsAlwaysOff = (mStartPerYear.getTime() == mStopPerYear.getTime());
    }
    
    public boolean isAlwaysOff() {
        return mIsAlwaysOff;
    }

    /**
     * Returns the state for a given second of the simulation year. mRepeatedDaysInYear avoids using the calendar.
     * @param second - second since the start of the simulation
     * @return true if the time period is active
     */
    public boolean getState(int second) { // second = 0 for Monday, 12:00:00 am
        long time;
        long timeSinceStartOfDay;
        boolean firstCheck;
        boolean checkDayStart;
        boolean checkDayEnd;
        if (mIsAlwaysOff) {
            return false;
        }
        else {
            time = (long)second * sMILLISECONDS_PER_SECOND + sSTART_SIMULATION.getTime(); // second of the year converted to the current date in milliseconds
            if (mStopBeforeStartPerYear) { // period wraps around the end of the year
                // A range that wraps around the year end is active after start or before stop,
                // with both bounds exclusive. The non-wrapping range below includes its bounds.
                firstCheck = mStopPerYear.getTime() > time || mStartPerYear.getTime() < time;
            }
            else {
                firstCheck = mStartPerYear.getTime() <= time && mStopPerYear.getTime() >= time;
            }                   
            if (mRepeatedDaysInYear == null) { // no repeated day exists
                return firstCheck;
            }
            else { // at least one working day exists
                // For example, second 90000 is day 1 and 3600 s into that day, which is 3600000
                // ms.
                timeSinceStartOfDay = (second%sSECONDS_PER_DAY)*sMILLISECONDS_PER_SECOND; // in milliseconds since the start of the day
                checkDayStart = mRepeatedDaysInYear[second/sSECONDS_PER_DAY];
                if (mStopBeforeStartPerDay) {
                    // After midnight, the active flag of the previous day applies. For second up
                    // to 86400, index 6 (Sunday) is used.
                    checkDayEnd = mRepeatedDaysInYear[second > sSECONDS_PER_DAY ? second/sSECONDS_PER_DAY - 1 : sDAYS_PER_WEEK - 1]; // the period started on the day before and runs past midnight
                    // Both daily bounds are exclusive here, but inclusive in the non-overnight
                    // branch.
                    return firstCheck && ((checkDayStart && mStartPerDay < timeSinceStartOfDay) || (checkDayEnd && mStopPerDay > timeSinceStartOfDay));
                }
                else {
                    return firstCheck && checkDayStart && mStartPerDay <= timeSinceStartOfDay && mStopPerDay >= timeSinceStartOfDay;
                }
            }
        }
    }

}/* end of TimePeriod */
