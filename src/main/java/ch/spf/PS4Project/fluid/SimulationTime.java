/*
 * Keeps the simulation clock and controls timestep length through static state behind a lazily
 * created singleton. initialiseSimulation prepares a run. On each step, beginTimestep picks a
 * nominal length, cuts it at IO boundaries or registered times, and applies warmup steps; elements
 * report temperature changes via recordMaxDeltaT; preliminaryTimestep then accepts the pass or
 * shrinks the step. terminateTimestep advances the time and updates the IO, month and final-step
 * flags. Time is in seconds, is negative during warmup, and is folded into a second of the year
 * for calendar logic.
 */
package ch.spf.PS4Project.fluid;

import ch.spf.PS4Component.ThreeWayJoin;
import ch.spf.PS4Component.ThreeWayValve;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Parametrizing.ParametrizingModel;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SimulationTime implements SimulationComponent {

    static final String VERSION_ID = "@(#) $Revision$"; //$NON-NLS-1$

    private static Logger logger = Logger.getLogger("ch.spf.PS4Project.SimulationTime");

    /**
     * Created only by getInstance; all other state is static, so every caller shares one clock.
     */
    private static SimulationTime instance = null;

    // Simulation time constants
    public  static final int QUARTER_HOUR_MINUTES = 15;
    public  static final int DAYS_PER_YEAR        = 365;
    public  static final int MONTHS_PER_YEAR      = 12;
    public  static final int DAYS_PER_WEEK        =  7;
    public  static final int HOURS_PER_DAY        = 24;
    public  static final int SECONDS_PER_HOUR     = 3600;
    public  static final int HOURS_PER_YEAR       = DAYS_PER_YEAR * HOURS_PER_DAY;
    public  static final int SECONDS_PER_DAY      = SECONDS_PER_HOUR * HOURS_PER_DAY;
    /**
     * Entry m is the day count at the end of month m, with January as month 1; month lookups
     * compare the day of year against it.
     */
    public  static final int[] CUMULATIVE_MONTH_DAYS
                                                  = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334, 365};
    public  static final int[] DAYS_IN_MONTH      = {DAYS_PER_YEAR, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    // Integration constants
    public  static final int   PRELIM_PASSES      =  2;
    public  static final float HALF_FACTOR        =  0.5f;

    public  static final int WARMUP_TIMESTEP      = 30; // seconds

    /**
     * The largest absolute temperature change a preliminary pass may show and still be accepted.
     * The loose value applies when the limiting element asks for it.
     */
    private static final float CONVERGENCE_TOLERANCE        =  5f;
    private static final float CONVERGENCE_TOLERANCE_LOOSE  = 25f;
    private static final int   MAX_PRELIM_ITERATIONS        =  5;
    private static final int   SHORT_TIMESTEP               = 240;
    private static final int   LONG_TIMESTEP                = 720;
    /**
     * Nominal length of the current step; a limit records its limiting element only when it cuts
     * the step below this.
     */
    private static       int   timestepLength               = LONG_TIMESTEP;

    // Simulation time data
    public  static long   warmupDays = 7;
    private static int    ioInterval = 1 * SECONDS_PER_HOUR;
    private static int    endTime    = 1;
    /**
     * Starts negative when warmup is configured, and reporting can begin once it reaches 0.
     */
    private static int    currentTime   =  0; // current simulation time in seconds
    public  static int    currentHour   =  0; // current simulation time expressed in hour of year
    public  static int    currentDay    =  0; // current simulation time expressed in day of year
    public  static int    currentMonth  =  1; // current simulation time expressed in month of year

    public  static int      timestep = timestepLength;
    public  static boolean timestepLimited;
    private static float    maxDeltaT                = 0;
    public  static LoopElement timestepLimitingElement    = null;
    public  static boolean simulationStarted        = false; // becomes true after warmup is finished
    public  static boolean reportingPeriod          = false; // becomes true when the progress percentage or the day advances
    public  static int     dayOfYear                = 0;
    public  static int     percentComplete          = 0;
    public  static boolean isWarmupStep             = false;
    public  static int     warmupStepsRemaining     = PRELIM_PASSES;
    public  static boolean isMonthStart             = false;
    public  static boolean isIoStep                 = false;
    public  static boolean isFinalStep              = false;

    /**
     * Weight of the previous hour when meteo values are read: 0 leaves the hourly data unchanged.
     */
    public  static float   meteoSmoothingFactor     = 0f;
    /** The variant notifies its observers (progress display) at every step. */
    public  static boolean reportProgress           = true;
    /** Fluid elements that did not converge are rolled back instead of committed. */
    public  static boolean checkBrokenIterations    = false;
    /** The variant records the time of every step (simulation analysis). */
    public  static boolean recordTimesteps          = true;

    // Integration status data
    private static int prelimIterations;
    private static int totalIterations;
    public  static int timestepCount;

    // The registered timesteps: if a timestep would pass the next registered time, it is shortened to end exactly there.
    private static TreeSet<Integer> registeredTimesteps;

    public static SimulationTime getInstance() { // static accessor implements singleton pattern
        if (instance == null) {
            instance = new SimulationTime(); // creates the singleton instance only once
        }
        return instance; // returns the singleton instance
    }

    public void build() throws LicenseUserException, CatalogUserException, ValidationUserException, SimulationUserException {
    }

    public static void resetTimestep() {
        timestep = timestepLength;
    }

    /**
     * Must run before any step, because it creates the registered-time set that beginTimestep and
     * limitTimestep read. The IO interval and end time default to one hour and one year.
     */
    public void initialiseSimulation(boolean forceInitialize) {

        ioInterval = PS4Gui.getUserSettings().getInteger("Simulation.IOInterval",SECONDS_PER_HOUR);
        endTime    = PS4Gui.getUserSettings().getInteger("Simulation.EndTime"   ,SECONDS_PER_DAY * DAYS_PER_YEAR);

        currentTime     = (int) (warmupDays > 0 ? -warmupDays : 0);
        currentHour     = getSecondOfYear() / SECONDS_PER_HOUR;
        currentDay      = currentHour / HOURS_PER_DAY;
        currentMonth    = 1;
        while (currentDay > CUMULATIVE_MONTH_DAYS[currentMonth]) currentMonth++;

        timestepLimitingElement = null;
        maxDeltaT        = 0;
        timestepCount    = 0;
        totalIterations  = 0;
        prelimIterations = 0;
        isWarmupStep     = false;
        warmupStepsRemaining = 0;
        isIoStep         = false;

        timestepLength = LONG_TIMESTEP;
        timestep = timestepLength;
        timestepLimited = false;
        // Without warmup, reporting starts at once; otherwise beginTimestep sets this on the first
        // full hour at or after time zero.
        simulationStarted = warmupDays == 0;
        isMonthStart  = false;
        isFinalStep   = false;

        registeredTimesteps = new TreeSet<Integer>();

        // Debug plot output is written only for a parametrized simulation with debug plotting
        // enabled.
        ParametrizingModel parametrizingModel = ParametrizingModel.getUniqueInstance();
        if((parametrizingModel != null)){
            if ((parametrizingModel.mParametrizedSimulation)) {
                if(parametrizingModel.mDebugPlotFile.debugPlotEnable())
                    parametrizingModel.mDebugPlotFile.writeHeader();

            }
        }


    }

    public float getCurrentTimeDays() {
        float result;

        // Wall-clock days since the Unix epoch minus a fixed 13027-day offset; toEpochMillis adds
        // the offset back and converts to milliseconds.
        result = (float) ((System.currentTimeMillis() / (24.0 * 60.0 * 60.0 * 1000.0)) - 13027.0);

        return result;
    }

    public long toEpochMillis(float time){

        return ((long) ((time + 13027.0f)* (24.0 * 60.0 * 60.0 * 1000.0)));

    }


    public void initialiseTimestep() {
    }

    /**
     * enableShortTimestep selects 240 instead of 720 seconds as the nominal length.
     */
    public void beginTimestep(boolean enableShortTimestep) {
        int second = getSecondOfYear();
        // Reports when the whole-number progress percentage would rise, and also, below, when a
        // new day starts.
        reportingPeriod = simulationStarted && (percentComplete < (int) (100.0f * second / endTime));
        // Hour bookkeeping, including resetting the warmup steps, runs only when the step starts
        // exactly on a full hour.
        if ((second % SECONDS_PER_HOUR) == 0) {
            warmupStepsRemaining = PRELIM_PASSES;
            reportingPeriod |= currentDay < (second / SECONDS_PER_DAY);
            currentHour = second / SECONDS_PER_HOUR;
            currentDay = currentHour / HOURS_PER_DAY;
            if (currentTime >= 0) { // reporting period begins after warmup
                simulationStarted = true;
            }
            dayOfYear = currentTime / SECONDS_PER_DAY;
            percentComplete = simulationStarted ? (int) (100.0f * second / endTime) : 0;
        }
        timestepLength = (enableShortTimestep ? SHORT_TIMESTEP : LONG_TIMESTEP);
        timestep = timestepLength;
        timestepLimited = false;

        /*
         * Shorten the timestep so that it ends exactly on the next IO interval boundary or on the next registered timestep.
         */
        if (((second + timestep - 1) % ioInterval) < (second % ioInterval)) {
            limitTimestep(null, timestep - ((second + timestep) % ioInterval));
        } else if (registeredTimesteps.size() > 0) {
            // The huge maximum leaves the length alone, so only the cut at the earliest registered
            // time applies.
            limitTimestep(null, Integer.MAX_VALUE);
        }

        timestepLimitingElement = null;
        // During warmup the 30-second step replaces any length set by the limits above.
        if (warmupStepsRemaining > 0) {
            isWarmupStep = true;
            warmupStepsRemaining--;
            timestep = WARMUP_TIMESTEP;
        } else {
            isWarmupStep = false;
        }
    }

    /**
     * Keeps the largest absolute change of the pass and the element that caused it. On equal
     * values the first reporter is kept, and three-way joins and valves never become the limiter.
     */
    public void recordMaxDeltaT(LoopElement timeLimiter, float deltaT, boolean looseTolerance) {
        boolean sLog = false;
        float dT = Math.abs(deltaT);
        if ((dT > maxDeltaT) && !isThreeWayConnection(timeLimiter)) {
            maxDeltaT = dT;
            timestepLimitingElement = timeLimiter;
            if (sLog) {
                String sName = "";
                if (timestepLimitingElement instanceof FluidElement) sName = ((FluidElement) timestepLimitingElement).getElementLabel();
                else if (timestepLimitingElement instanceof PhaseChangeElement) sName = ((PhaseChangeElement) timestepLimitingElement).getDescription();
                System.err.println("sMaxDeltaT set to " + maxDeltaT + " by element '" + sName + "'");
            }
        }
    }

    private boolean isThreeWayConnection(LoopElement e) {
        return (e.getElement() instanceof ThreeWayJoin) || (e.getElement() instanceof ThreeWayValve);
    }

    /**
     * Only ever shortens the step. The request is truncated to whole seconds with a floor of 1, so
     * 0.4 gives 1 and sets timestepLimited.
     */
    public void limitTimestep(LoopElement timeLimiter, float maxTimestep) {
        boolean sLog = false;
        if (maxTimestep < timestep) {
            timestepLimited = maxTimestep < 1;
            timestep = Math.max(1, (int) maxTimestep);
            if (timestep < timestepLength) {
                timestepLimitingElement = timeLimiter;
                if (sLog) {
                    String sName = "";
                    if (timestepLimitingElement instanceof FluidElement) sName = ((FluidElement) timestepLimitingElement).getElementLabel();
                    else if (timestepLimitingElement instanceof PhaseChangeElement) sName = ((PhaseChangeElement) timestepLimitingElement).getDescription();
                    System.err.println("Time: " + currentTime + "   Element: '" + sName + "', required timestep: " + maxTimestep + ", accepted timestep: "
                            + timestep);
                }
            }
        }
        // A step that passes the earliest registered time is cut to end on it: at second 1000,
        // with step 720 and time 1500, the step becomes 500. A registered time at or before the
        // current second is dropped instead, one per call.
        if (registeredTimesteps.size() > 0) {
            int current = getSecondOfYear();
            if ((current + timestep) > registeredTimesteps.first()) {
                int limitedTimestep = registeredTimesteps.first() - current;
                if (limitedTimestep > 0) {
                    timestep = limitedTimestep;
                } else {
                    // invalid registered timestep !
                    logger.severe("Removed invalid registered timestep: " + registeredTimesteps.first());
                    registeredTimesteps.remove(registeredTimesteps.first());
                }
            }
        }
    }

    /**
     * Times not after the current second of year are ignored. The sorted set stores duplicates
     * once, so first() gives the earliest pending time.
     */
    public static void registerTimestep(int time) {
        if (time > getSecondOfYear()) {
            registeredTimesteps.add(time);
        }
    }

    public void initialisePreliminary() {
    }

    /**
     * A pass is accepted when the largest change is under the tolerance, the step is already 1
     * second, or more than five passes have run. Otherwise the step shrinks in proportion and
     * false is returned: 720 seconds with a change of 10 and tolerance 5 becomes 360.
     */
    public boolean preliminaryTimestep() throws SimulationUserException {
        prelimIterations++;
        boolean finished = (maxDeltaT < (((timestepLimitingElement != null) && (timestepLimitingElement.useLooseTolerance))
                ? CONVERGENCE_TOLERANCE_LOOSE : CONVERGENCE_TOLERANCE))
                || (timestep == 1) || (prelimIterations > MAX_PRELIM_ITERATIONS);
        if (finished) {
            timestepCount++;
            totalIterations += prelimIterations;
            prelimIterations = 0;
        } else {
            limitTimestep(timestepLimitingElement, (timestep * CONVERGENCE_TOLERANCE) / maxDeltaT);
        }
        // Cleared so the next pass measures only its own changes.
        maxDeltaT = 0;
        if ((maxDeltaT > CONVERGENCE_TOLERANCE) && (prelimIterations == MAX_PRELIM_ITERATIONS)) {
            logger.severe("Simulation not converging at time: " + currentTime + " seconds. Aborting.");
            throw new SimulationUserException(2);
        }
        return finished;
    }

    public void evaluatePreliminary() {
    }

    public void terminateTimestep() {

        ParametrizingModel parametrizingModel = ParametrizingModel.getUniqueInstance();
        if((parametrizingModel != null)){
            if ((parametrizingModel.mParametrizedSimulation)) {
                if(parametrizingModel.mDebugPlotFile.debugPlotEnable())
                    parametrizingModel.mDebugPlotFile.writeActualTime();
            }
        }

        // The earliest registered time is removed once the clock reaches it, so the next cut
        // targets the following one.
        currentTime += timestep;
        if ((registeredTimesteps.size() > 0) && (getSecondOfYear() == registeredTimesteps.first())) {
            registeredTimesteps.remove(registeredTimesteps.first());
        }

        int second = getSecondOfYear();
        // The month-start and final-step flags change only on IO boundaries and keep their values
        // in between.
        isIoStep = ((second % ioInterval) == 0);
        if (isIoStep) {
            // A month starts at midnight once currentDay + 1 reaches the month's cumulative day
            // count. December wraps to January, since 12 % 12 + 1 = 1.
            isMonthStart = ((second % SECONDS_PER_DAY == 0) && (currentDay + 1 >= CUMULATIVE_MONTH_DAYS[currentMonth]));
            if (isMonthStart) {
                currentMonth = (currentMonth % MONTHS_PER_YEAR) + 1;
            }
            isFinalStep =  (simulationStarted) && (currentTime >= endTime);
        }
        if (timestepLimitingElement != null) {
        }
    }

    /**
     * Sets progress to its end values; the run statistics are logged only when the logger accepts
     * FINEST.
     */
    public void terminateSimulation() {
        dayOfYear = DAYS_PER_YEAR;
        percentComplete = 100;
        if (logger.isLoggable(Level.FINEST)) {
            logger.fine("Total number of timesteps       : " + timestepCount);
            logger.fine("Total number of iterations      : " + totalIterations);
            logger.fine("Average iterations per timestep : " + (1.0f * totalIterations) / timestepCount);
            logger.fine("Average time per timestep       : " + (1.0f * (endTime + warmupDays)) / timestepCount);
        }

        ParametrizingModel parametrizingModel = ParametrizingModel.getUniqueInstance();
        if((parametrizingModel != null)){
            if ((parametrizingModel.mParametrizedSimulation)) {
                if(parametrizingModel.mDebugPlotFile.debugPlotEnable())
                    parametrizingModel.mDebugPlotFile.closeFile();
            }
        }


    }

    public void unbuild() {
    }

    /**
     * Java's remainder keeps the sign of currentTime, so negative warmup times are shifted to the
     * end of the year: -30 becomes 31,536,000 - 30 = 31,535,970.
     */
    public static int getSecondOfYear() {
        int t = currentTime % (SECONDS_PER_DAY * DAYS_PER_YEAR);
        if ((currentTime < 0) && (t != 0)) {
            t = (SECONDS_PER_DAY * DAYS_PER_YEAR) + t;
        }
        return t;
    }

    /**
     * Returns the second of the year, so it restarts each year and is never negative.
     */
    public static int getElapsedSeconds() {
        return getSecondOfYear();
    }

}
