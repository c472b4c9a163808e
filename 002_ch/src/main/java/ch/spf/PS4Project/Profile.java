package ch.spf.PS4Project;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * Represents profiles that can be either used internally within calculations or that can be displayed as a
 * graph in the user interface.
 *
 */
public class Profile implements Serializable
{
    private static Logger sLog = Logger.getLogger("ch.spf.PS4Project.Profile");

    /**
     * Internally needed by Java for the serialization / deserialization process.
     */
    static final long serialVersionUID = 42L;

    /**
     * Values of the profile. The values are stored as ints and are storing the time of changes of the staircase
     * function to be represented. The time unit is <strong>seconds</strong> and all times are defined relative
     * to the start of the Julian year (1 January). The sequence of times is always increasing.
     *
     * @see {@link #getValue(int, int)}
     */
    private int[] mProfileTimes;

    /**
     * Values of the staircase function of the profile. The first dimension of the array is the dimension of the
     * array {@link #mProfileTimes}, the second is the dimension of the profile (sometimes there is only one
     * variable, sometimes there are several).
     *
     * @see {@link #getValue(int, int)}
     */
    private float[][] mProfileValues;

    /**
     * Row found by the last lookup, kept in order to speed up the next search in the time array.
     */
    private int mCurrentRow;

    /**
     * A profile type encodes the different type of profiles that can be used inside a PS4 project.
     */
    public enum ProfileType
    {
        // The values of the enum are important, do not change.
        /**
         * Hot water amount profile.
         */
        HotwaterAmount,

        /**
         * Hot water input temperatures.
         */
        HotwaterTemperature,

        /**
         * Cold water input temperatures.
         */
        ColdwaterTemperature,

        /**
         * Price levels of the power profile.
         */
        PowerPriceLevel,

        /**
         * Presence indicators.
         */
        Presence,

        /**
         * Corresponds to a staircase profile, with the time of the switch.
         */
        TimeSwitch,

        /**
         * Meteo profile with five columns.
         */
        Meteo5Cols,

        /**
         * Meteo profile with six columns.
         */
        Meteo6Cols,

        /**
         * For profile representing an energy sink.
         */
        EnergySink,

        /**
         * For profile defined by user. The first value is the start value, the second one the end value and the
         * third one the value of the hour.
         */
        UserDefined,

        /**
         * For power consumer representing an energy load.
         */
        PowerConsumer;
    };

    /**
     * The profileType of the current profile.
     */
    private ProfileType mProfileType;

    /**
     * Creates a new profile object that corresponds either to a catalog inputed profile or to a user inputed file.
     *
     * @param catalogId
     *            ID of the profile in the catalog.
     * @param fileName
     *            name of the profile file in the catalog.
     * @param checksum
     *            file checksum value.
     * @param profileType
     *            type of profile.
     * @param factor
     *            factor to apply to the data of the profile. If equal to 0 no
     *            scaling is applied at all.
     */
    public Profile(long catalogId, String fileName, long checksum, int profileType, float factor)
            throws ValidationUserException
    {
        // Read ProfileType
        mProfileType = ProfileType.values()[profileType];

        // Generate full path name for the file of the profile
        File profileFile;
        // profileType is an enum ordinal; a value outside the enum throws before any file is read.
        // The path and file name are joined as given.
        String completeFileName = PS4Gui.getProfilePath() + fileName;

        // Read data table
        readArrayFromFile(completeFileName);

        // Validate values
        profileFile = new File(completeFileName);
        // A missing or unreadable file leaves mProfileTimes null, which is reported here as a
        // validation error instead of being thrown while reading.
        validateProfile(mProfileTimes, profileFile);

        // Scale data table, only if a factor is given
        if ((mProfileType.equals(ProfileType.HotwaterAmount)) && (factor != 0))
        {
            // Column 0 is scaled to sum to 1000 * factor litres over all rows; getValue divides by
            // 1000, so the values then sum to factor cubic metres. Example: factor 50 gives 50000
            // l.
            scaleProfile(1000 * factor, true, 0);
        }

        // Scale data table, only if a factor is given
        if ((mProfileType.equals(ProfileType.PowerConsumer)) && (factor != 0))
        {
            // Scale the first column so that its sum equals the factor.
            scaleProfile(factor, true, 0);
        }

        // Checksum of the profile is only compared for IDs in the Vela range
        if (Catalog.isIDInVelaRange(catalogId))
        {
            // Runs after validation, so an invalid profile reports error 44 before any checksum
            // mismatch can report 43.
            validateChecksum(profileFile, checksum);
        }

    }

    /**
     * Creates a profile for user defined power consumption. One row is created for every hour of the year.
     *
     * @param hoursValues
     *            values of the profile for every hour of the year.
     * @param startValue
     *            start value, stored in the first column of every row.
     * @param endValue
     *            end value, stored in the second column of every row.
     *
     * @throws ValidationUserException
     *             if no values are given.
     */
    public Profile(Float[] hoursValues, float startValue, float endValue) throws ValidationUserException
    {
        mProfileType = ProfileType.UserDefined;

        if ((hoursValues == null) || (hoursValues.length == 0))
        {
            sLog.info("Power profile: no hourly values provided.");
            throw new ValidationUserException(1);
        }

        // Only a warning: shorter input leaves the remaining hours at 0, longer input is cut at
        // 8760.
        if (hoursValues.length != 8760)
        {
            sLog.warning("Power profile: number of hourly values != 8760");
        }

        // fill the list of time points
        mProfileTimes = new int[8761];
        for (int i = 0; i < mProfileTimes.length; i++)
        {
            // 8761 points run from 0 to 31 536 000 s, one year, which fits an int; the extra row
            // closes the last hour.
            mProfileTimes[i] = i * 3600;
        }

        // fill list of values
        mProfileValues = new float[8761][3];
        for (int i = 0; i < 8761; i++)
        {
            mProfileValues[i][0] = startValue; // start value
            mProfileValues[i][1] = endValue; // end value
            // Row 8760 keeps hour value 0, so times from the year end onwards read 0.
            mProfileValues[i][2] = 0f; // hour value, set in the for loop below
        }
        for (int i = 0; (i < 8760) && (i < hoursValues.length); i++)
        {
            mProfileValues[i][2] = hoursValues[i];
        }
    }

    /**
     * Creates a hot water amount profile with 1 column and a time step of 1 hour.
     *
     * @param hoursValues
     *          hot water amount [l] values for the hours of the year; only the first 8760 values are used.
     *
     * @throws ValidationUserException
     *             if no values are given.
     */
    public Profile(Float[] hoursValues) throws ValidationUserException
    {
        mProfileType = ProfileType.HotwaterAmount;

        if ((hoursValues == null) || (hoursValues.length == 0))
        {
            sLog.info("Hot water amount profile: no hourly values provided.");
            throw new ValidationUserException(1);
        }

        if (hoursValues.length != 8760)
        {
            sLog.warning("Hot water amount profile: number of hourly values != 8760");
        }

        // fill the list of time points
        mProfileTimes = new int[8761];
        for (int i = 0; i < mProfileTimes.length; i++)
        {
            mProfileTimes[i] = i * 3600;
        }

        // fill list of values
        mProfileValues = new float[8761][1];

        for (int i = 0; (i < 8760) && (i < hoursValues.length); i++)
        {
            // Values stay in litres; rows not filled, including row 8760, stay 0. No scaling is
            // applied here.
            mProfileValues[i][0] = hoursValues[i];
        }
    }

    /**
     * Creates a meteo profile with 6 columns.
     *
     * @param hoursTimes
     *          in seconds from beginning of year. If empty, an hourly time step is used.
     * @param columns
     *          the columns of values, one value per time.
     */
    public Profile(Integer[] hoursTimes, Float[][] columns) throws ValidationUserException
    {
        mProfileType = ProfileType.Meteo6Cols;

        int dim;

        if ((hoursTimes == null) || (hoursTimes.length == 0))
        {
            // Without times, an hourly grid of a full year plus the closing point is used.
            dim = 8761; // set dimension to standard
            mProfileTimes = new int[dim];
            for (int i = 0; i < dim; i++)
            {
                mProfileTimes[i] = i * 3600;
            }

        }
        else
        {
            dim = hoursTimes.length;
            mProfileTimes = new int[dim];
            for (int i = 0; i < dim; i++)
            {
                // Times are copied unchecked; getCurrentRow relies on them increasing strictly.
                mProfileTimes[i] = hoursTimes[i];
            }
        }

        // fill list of values
        mProfileValues = new float[dim][6];
        // At most six columns; missing columns, and rows past the end of a column, stay 0.
        for (int c = 0; c < columns.length; c++)
        {
            Float[] column = columns[c];

            for (int i = 0; (i < mProfileTimes.length) && (i < column.length); i++)
            {
                mProfileValues[i][c] = column[i];
            }
        }
    }

    /**
     * Validates a profile, by making sure that:
     * <ul>
     * <li>The values only increases
     * <li>The first value does not go over a year.
     * </ul>
     *
     * @param times
     *            times of the profile to validate.
     * @param profileFile
     *            A file of the profile, use to print the name of file in the exception
     *
     * @throws ValidationUserException
     *             If any of the requirements described above is not met.
     */
    private void validateProfile(int[] times, File profileFile) throws ValidationUserException
    {
        String exception = null;

        // Make sure that there is time
        if (times == null)
        {
        	exception = "no data";
        }
        else if (times.length < 1)
        {
            exception = "no entry ";
        }

        else if (times[0] > 3600 * 24 * 365) // 3600s*24h * 365d / 1y
        {
            // 31 536 000 s is 365 days; only the first time is limited, later ones are not.
            exception = "first entry with time bigger than a year (31536000)";
        }

        // Make sure that the sequence of times is increasing.
        else
        {
            for (int i = 1; i < times.length; i++)
            {
                // Equal times count as unsorted, so times must increase strictly. The scan goes
                // on, so the message names the last offending row.
                if (times[i - 1] >= times[i])
                {
                    exception = "rows not sorted" + " (" + i + ")";
                }
            }
        }

        if (exception != null)
        {
            // The reason is only logged; the exception carries just the file path.
            sLog.severe("Profile has " + exception);
            throw new ValidationUserException(44,
                                              profileFile.getAbsolutePath());
        }
    }

    /**
     * Validates a profile with a checksum value.
     *
     * @param profileFile
     *            name of the file with the data of the profile.
     * @param checksum
     *            value of the checksum.
     *
     * @throws ValidationUserException
     *             If the checksum of the file differs.
     */
    private void validateChecksum(File profileFile, long checksum) throws ValidationUserException
    {

        // Compares checksum of the profile with the one in the database
        if (Swinger.getFileChecksum(profileFile) != checksum)
        {
            throw new ValidationUserException(43,
                                              profileFile.getAbsolutePath());
        }
    }

    /**
     * Gets the first time of the profile for which the value changes after the time given as a parameter.
     */
    public int getNextTimestep(int time)
    {
        // Returns -1 both before the first time and from the last time on. Example: times {0,
        // 3600, 7200} and time 100 give 3600; time 7200 gives -1.
        int curRow = getCurrentRow(time);

        // Check that a next time exist inside the array.
        if ((curRow < 0) || (curRow >= mProfileTimes.length - 1))
        {
            return -1; // There are no times of profile change after the given time.
        }

        // curRow is the row for which time is in between mProfileTime[selectedRow]
        // and mProfileTime[selectedRow + 1]
        return mProfileTimes[curRow + 1];
    }

    /**
     * Tells if the value of the profile changes for the given time (and not just before of after the given time).
     */
    public boolean doesValueChange(int time)
    {
        int curRow = getCurrentRow(time);
        // True only for an exact change point; a time between two points gives false.
        return (curRow >= 0) && (time == mProfileTimes[curRow]);
    }

    /**
     * returns the start value, time = 0s
     */
    public float getStartValue(int valueIndex)
    {
        // Reads row 0 whatever its time, and unlike getValue, hot water amounts stay in litres.
        return mProfileValues[0][valueIndex];
    }

    /**
     * Gets the value of the staircase function described by this profile for a specific time.
     *
     * Note: In case the time given as parameter is smaller than the first value of the mProfileTime array, then
     * zero is returned.
     *
     * @param time
     *            time for which the value is requested. The time unit is <strong>seconds</strong> and all times are
     *            defined relative to the start of the Julian year (1 January).
     * @param valueIndex
     *            index of the value used.
     *
     * @return value of the profile for the given <code>time</code>.
     */
    public float getValue(int time, int valueIndex)
    {
        // Before the first time the row is -1 and 0 is returned; after the last time the last
        // row's value holds.
        int curRow = getCurrentRow(time);

        // check that a row was found
        if (curRow >= 0)
        {
            if (mProfileType.equals(ProfileType.HotwaterAmount))
            {
                // Conversion of hot water profiles from "Litres" [l] to "Cubic meters" [m3]
                return mProfileValues[curRow][valueIndex] / 1000;
            }
            return mProfileValues[curRow][valueIndex];
        }

        // returns zero otherwise
        return 0;
    }

    /**
     * Gets the number of columns with values (timings are never counted)
     */
    public int getColumnCount()
    {
        // All rows have the same width, so row 0 gives the count; -1 means there are no rows.
        if ((mProfileValues != null) && (mProfileValues.length > 0))
        {
            return mProfileValues[0].length;
        }

        return -1;
    }

    /**
     * Returns the index of the last time at or before the given time, or -1 before the first time.
     * The cached row and its successor are tried first, so small forward steps avoid a rescan;
     * this needs strictly increasing times.
     */
    private int getCurrentRow(int time)
    {
        // First check the current and the next row, then search from the start.
        if ((mCurrentRow >= 0) && ((mCurrentRow + 1) < mProfileTimes.length) && (time >= mProfileTimes[mCurrentRow])
                && (time < mProfileTimes[mCurrentRow + 1]))
        {
            return mCurrentRow;
        }
        else if (((mCurrentRow + 2) < mProfileTimes.length) && (time >= mProfileTimes[mCurrentRow + 1])
                && (time < mProfileTimes[mCurrentRow + 2]))
        {
            return ++mCurrentRow;
        }
        else
        {
            // Go through the matrix to find the row to take
            mCurrentRow = 0;
            // Stops at the first time greater than the queried one and returns the row before it.
            // Example: times {0, 3600, 7200} and time 4000 give 1, time 9000 gives 2.
            while ((mCurrentRow < mProfileTimes.length) && (time >= mProfileTimes[mCurrentRow]))
                mCurrentRow++;
            return --mCurrentRow;
        }

    }

    /**
     * Scales the values of one column so that their sum equals the given integral.
     *
     * @param newIntegral
     *            new value of the integral of the profile.
     * @param factorIsNumber
     *            not used.
     * @param column
     *            index of the column to scale.
     */
    private void scaleProfile(float newIntegral, boolean factorIsNumber, int column)
    {
        double integral = 0; // Used as double to avoid accumulate errors.
        double factor = 1; // Defined as double to avoid accumulate errors.

        // Calculate integral of profile (values in all rows).
        for (int i = 0; i < mProfileValues.length; i++)
        {
            integral += mProfileValues[i][column];
        }

        // Values are divided by integral / newIntegral. Example: column sum 200 and newIntegral 50
        // give factor 4, so each value is quartered and the sum becomes 50.
        factor = integral / newIntegral;

        // Divides all values of the column by the factor
        for (int i = 0; i < mProfileValues.length; i++)
        {
            mProfileValues[i][column] = (float) (mProfileValues[i][column] / factor);
        }
    }

    /**
     * Creates a String filter that selects the catalog entries of the given profile type.
     *
     * @param profileType
     *            type of profile for which we need to get the elements.
     */
    public static String getCatalogFilter(ProfileType profileType)
    {
        // Uses the ordinal, so the enum order must match the profile type numbers stored in the
        // catalog.
        return "ProfileType = " + profileType.ordinal();
    }

    /**
     * readArrayFromFile
     *
     * Read the corresponding profile file which is an ASCII 2D table. The first column of each row
     * is the time in seconds, the other columns are the values, all separated by semicolon, space or tab
     * characters. Moreover, lines starting by '#' character are considered as comments.
     *
     * @param fileName
     *          File to be read.
     */
    private void readArrayFromFile(String fileName)
    {
        try
        {
            BufferedReader br;
            Pattern separationCharacters;
            int i, j;
            String line;
            String[] lineEntry;
            ArrayList<Float[]> list;
            ArrayList<Integer> listTime;
            Float[] rowValueTemp;

            // A missing file is not an error here; the fields keep their previous values.
            if (new File(fileName).exists())
            {
                // Open File
                br = new BufferedReader(new FileReader(fileName));

                // Allocate memory
                list = new ArrayList<Float[]>();
                listTime = new ArrayList<Integer>();
                rowValueTemp = null;

                // Separation characters definition
                separationCharacters = Pattern.compile("[; \t]");

                // Read file and check comment character
                while ((line = br.readLine()) != null)
                {
                    // Only lines whose very first character is '#' are skipped.
                    if (!line.startsWith("#"))
                    {
                        // split line based on separation characters
                        lineEntry = separationCharacters.split(line);
                        // Timing in the first column of the table.
                        listTime.add(Integer.parseInt(lineEntry[0]));
                        // Every token after the time is a value; a line with only a time yields an
                        // empty row.
                        rowValueTemp = new Float[lineEntry.length - 1];
                        for (i = 1; i < lineEntry.length; i++)
                        {
                            // Each separator character splits on its own, so two in a row give an
                            // empty token that fails parsing; any parse failure ends the read in
                            // the catch below.
                            rowValueTemp[i - 1] = Float.parseFloat(lineEntry[i]);
                        }
                        list.add(rowValueTemp);
                    }
                }

                br.close();

                // Fields are assigned only after the whole file was read, so a parse failure
                // leaves them untouched. With no data rows the times end up empty and building the
                // value table throws, which the catch logs.
                mProfileTimes = new int[listTime.size()];
                for (i = 0; i < mProfileTimes.length; i++)
                {
                    mProfileTimes[i] = listTime.get(i);
                }

                // The number of columns is taken from the last row
                mProfileValues = new float[list.size()][rowValueTemp.length];

                // Copy all the ArrayList with an
                // array with two dimensions for an easier manipulation
                for (i = 0; i < mProfileValues.length; i++)
                {
                    // Rows longer than the last row are truncated to its width; shorter ones throw
                    // and end the copy through the catch.
                    for (j = 0; j < rowValueTemp.length; j++)
                    {
                        mProfileValues[i][j] = list.get(i)[j];
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Report the problem to the user
            sLog.severe("PS4Gui.readArrayFromFile() throws an exception: "
                    + Swinger.getStackTraceString(e));
            mProfileTimes = null;
        }
    }

    /**
     * Getter of the type of profile.
     */
    public ProfileType getProfileType()
    {
        return mProfileType;
    }

}
