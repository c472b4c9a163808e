/*
 * Writes a tab-separated debug plot text file with one row per active simulation time step. The
 * header holds the input parameter names from SimulationFileManager followed by the Logelement
 * labels. Each row holds the current input values followed by the buffered time-step values.
 * writeHeader must run first, because it opens the stream and sizes mTimestepResults.
 * writeActualTime then writes the row filled at the previous active step and refills the buffer
 * through logDebugPlotValue, so each step's values reach the file one active call later. Rows are
 * logged only while result parametrizing is enabled, the simulation has started and the second of
 * the year lies in one of the configured ranges.
 */
package ch.spf.PS4Gui.Parametrizing.Files;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.fluid.SimulationTime;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class DebugPlotFile {

    public static final boolean HEADER = true;
    /**
     * Because this constant is true, getDebugPlotFile always takes the numbered-name branch.
     */
    public final static boolean AUTOMATED = true;

    private BufferedOutputStream mBufferedOutputStream;

    /**
     * There is one slot per Logelement, indexed by ordinal. writeHeader creates the array, so
     * logging before it has run fails.
     */
    public String[] mTimestepResults;
    /**
     * This list pairs by position with AKTIVENDINGS, and entry i of each forms an inclusive range
     * of seconds of the year. A null list disables debug plotting entirely, and AKTIVENDINGS must
     * have at least as many entries.
     */
    public ArrayList<Long> AKTIVBEGINNINGS;
    public ArrayList<Long> AKTIVENDINGS;
    /**
     * This flag stays true until the first active step, so that writeActualTime does not write a
     * row before any values were logged.
     */
    public boolean mFirstDataRecord = true;

    /**
     * The list is filled from the enum labels when the object is built. Its size fixes the number
     * of value columns in the header and in every row.
     */
    public ArrayList<String> mLogelements = new ArrayList<>(getLogelements());

    public DebugPlotFile() {

    }

    public void writeHeader() {
        // Resetting the flag lets a new header start without a leftover row from a previous run.
        mFirstDataRecord = true;
        // With append set to false, an existing file of the same name is overwritten rather than
        // extended.
        boolean append = false;
        mTimestepResults = new String[mLogelements.size()];
        try {
            String outputFile = getDebugPlotFile();
            mBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(new File(outputFile),
                    append));
            // The trailing tab separates the input-name columns from the Logelement columns.
            mBufferedOutputStream.write((SimulationFileManager.getInstance().getCompoundedHeaderNames("\t") + "\t").getBytes());

            for (int i = 0; i < mLogelements.size(); i++) {
                mBufferedOutputStream.write((mLogelements.get(i) + "\t").getBytes());
            }
            mBufferedOutputStream.write("\n".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Erstellung der ArrayList der Logelemente
     *
     * @return ArrayList<Logelemente>
     */
    public ArrayList<String> getLogelements() {
        ArrayList<String> lLogelements = new ArrayList<>();
        // Entries keep the enum's declaration order, so each list index equals a Logelement
        // ordinal, which logDebugPlotValue relies on.
        for (int i = 0; i < Logelement.values().length; i++) {
            lLogelements.add(Logelement.values()[i].toString());
        }
        return lLogelements;
    }

    private String getDebugPlotFileAutomated() {
        int next = 1;
        String directory = SimulationFileManager.getInstance().mOutputDirectory;
        String filename = "debugPlot";

        // This probes debugPlot1.txt, debugPlot2.txt and so on, and returns the first name that
        // does not exist yet. For example, if 1 and 2 exist, it returns debugPlot3.txt.
        while (new File(directory + filename + next + ".txt").exists()) {
            next++;
        }
        return directory + filename + next + ".txt";
    }

    private String getDebugPlotFileManuell() {
        String directory = SimulationFileManager.getInstance().mOutputDirectory;
        String filename = getSimulationDescription();
        return directory + filename + ".txt";
    }

    public String getDebugPlotFile() {
        String returnString;
        if (AUTOMATED) {
            returnString = getDebugPlotFileAutomated();
        } else {
            returnString = getDebugPlotFileManuell();
        }
        return returnString;
    }

    private String getSimulationDescription() {
        String returnString = "Simulation";
        Iterator<String> iterString = SimulationFileManager.getInstance().mInputHeaderNameList.iterator();
        Iterator<String> iterValue = SimulationFileManager.getInstance().mInputValueList.iterator();

        while (iterString.hasNext()) {
            String currentString = iterString.next();
            String currentValue = iterValue.next();
            // Dots in names and values become hyphens, so a name "a.b" with value "1.5" adds
            // "_a-b=1-5". The value list must be at least as long as the name list.
            returnString += "_" + currentString.replaceAll("\\.", "-") + "=" + currentValue.replaceAll("\\.", "-");
        }
        return returnString;
    }

    public boolean debugPlotEnabledTimeRange() {
        boolean timeRangeAktiv = false;
        if (AKTIVBEGINNINGS != null) {
            Iterator<Long> iter1 = AKTIVBEGINNINGS.iterator();
            Iterator<Long> iter2 = AKTIVENDINGS.iterator();
            while (iter1.hasNext()) {
                long start = iter1.next();
                long end = iter2.next();
                int second = SimulationTime.getSecondOfYear();
                // The bounds are inclusive and any matching range activates logging. With ranges
                // [0,3600] and [7200,10800], second 7200 is active but 5000 is not.
                timeRangeAktiv |= (second >= start && second <= end);
            }
        }
        return debugPlotEnable() && SimulationTime.simulationStarted && (timeRangeAktiv);
    }

    public boolean debugPlotEnable() {
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultParametrizingEnabled()
                && (AKTIVBEGINNINGS != null);
    }

    public void logDebugPlotValue(final int pLogelement, final float pValue) {
        // Values are stored as String.valueOf text. The int casts in writeActualTime widen to
        // float here, so second 7200 is written as "7200.0".
        logDebugPlotValue(pLogelement, String.valueOf(pValue));
    }

    public void logDebugPlotValue(final int pLogelement, final String pValue) {
        // A slot keeps its value until it is overwritten, and a slot never set prints as "null" in
        // the row.
        mTimestepResults[pLogelement] = pValue;
    }

    private void writeValuesOfTimeStepResults(String[] pTimestepResults) {
        try {
            // Each row starts with the current input values, which matches the input-name columns
            // of the header.
            mBufferedOutputStream.write((SimulationFileManager.getInstance().getCompoundedInputValues("\t") + "\t").getBytes());
            for (int i = 0; i < mLogelements.size(); i++) {
                mBufferedOutputStream.write((pTimestepResults[i] + "\t").getBytes());
            }
            mBufferedOutputStream.write("\n".getBytes());
            // Flushing after each row keeps the file complete up to the last written row.
            mBufferedOutputStream.flush();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void writeActualTime() {
        float second;
        float minute;
        float hour;
        float day;

        debugPlotEnabledTimeRange();
        if (debugPlotEnabledTimeRange()) {
            // The buffer still holds the values logged at the previous active step, so it is
            // written before those values are replaced below.
            if (!mFirstDataRecord) {
                writeValuesOfTimeStepResults(mTimestepResults);
            }
            mFirstDataRecord = false;

            second = SimulationTime.getSecondOfYear();
            logDebugPlotValue(Logelement.TIMESTEP.ordinal(), SimulationTime.timestep);
            logDebugPlotValue(Logelement.TIME.ordinal(), (int) second);
            // For example, with 24 hours per day and 3600 seconds per hour, second 100000 gives
            // day about 1.157, so DAY is 1. The fractions then give HOUR 3 (3.78), MINUTE 46
            // (about 46.7) and SECOND about 40.
            day = second / SimulationTime.HOURS_PER_DAY / SimulationTime.SECONDS_PER_HOUR;
            logDebugPlotValue(Logelement.DAY.ordinal(), (int) day);
            hour = (day % 1) * SimulationTime.HOURS_PER_DAY;
            logDebugPlotValue(Logelement.HOUR.ordinal(), (int) hour);
            minute = (hour % 1) * 60;
            logDebugPlotValue(Logelement.MINUTE.ordinal(), (int) minute);
            logDebugPlotValue(Logelement.SECOND.ordinal(), (int) (minute % 1 * 60));
        }
    }

    public void closeFile() {
        // The stream is closed under the same enable condition that governs writing.
        if (debugPlotEnable()) {
            try {
                mBufferedOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
