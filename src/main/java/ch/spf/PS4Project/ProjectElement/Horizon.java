/*
 * Holds a horizon as a fixed set of point slots and derives from them an elevation table per
 * degree and the share of sky that stays visible. Every change to the points (setters, reset,
 * copy, swap, sort, add, import) clears the cached table, and the two getters rebuild it on demand
 * through build, so a caller never sees a table for an old line. Points from files or the horizon
 * server pass through readPoints and then setPoints, which closes the line at ±180. addHorizon
 * merges two lines by taking the higher elevation, and getElevationAt does the linear
 * interpolation that all of these rely on.
 */
package ch.spf.PS4Project.ProjectElement;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ConnectionUserException;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.util.net.VSNetConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * The horizon line of a location: up to 361 points (azimuth, elevation) in degrees, azimuth from
 * -180 to 180, elevation from 0 to 90. A slot holding azimuth 0 and elevation 0 is empty; the
 * points at azimuth -180 and 180 close the line.
 * <p>
 * build() turns the points into the elevation for every whole degree of azimuth (index =
 * azimuth + 180, linear between the points) and into the share of the isotropic sky that a
 * horizontal plane sees above the line.
 * <p>
 * Horizon files (.hor) and the answer of the horizon server hold one point a line, azimuth and
 * elevation separated by ';', tab or blanks; lines that are no such pair are skipped.
 */
public class Horizon extends ProjectElement implements Serializable
{
    static final long serialVersionUID = 42L;

    private static Logger sLogLocal = Logger.getLogger("ch.spf.PS4Project.ProjectElement.Horizon");

    /** number of point slots */
    public static final int POINT_COUNT = 361;

    /** server answering the horizon line for a latitude/longitude (reached through the proxies of user.ini) */
    private static final String HORIZON_SERVER_URL = "http://www.meteo-server.example/horizon/horizon.php";

    /** first word of the server's answer for a position it has no data for */
    private static final String OUT_OF_COVERAGE_ANSWER = "EXCEPTION";

    /** location this horizon belongs to, null for a horizon made from an exterior environment */
    private Location mLocation;

    /** exterior environment of the location (position of the sun) */
    private ExteriorEnvironment mExteriorEnvironment;

    /** azimuth of the points */
    private float[] mAzimuth = new float[POINT_COUNT];

    /** elevation of the points */
    private float[] mElevation = new float[POINT_COUNT];

    /** elevation for each whole degree of azimuth, index = azimuth + 180; null until computed */
    private transient float[] mHorizonPoints;

    /** share of the isotropic sky seen by a horizontal plane */
    private transient float mIsotropicSky;

    /**
     * Creates a flat horizon for a location.
     *
     * @param location the location
     */
    public Horizon(Location location)
    {
        // Each constructor leaves the other owner field null, and reset makes the new horizon a
        // flat line from -180 to 180.
        super("", "Horizon", "Horizon");
        mLocation = location;
        reset();
    }

    /**
     * Creates a flat horizon seen from the place of an exterior environment (used for working
     * copies of a horizon).
     *
     * @param exteriorEnvironment the exterior environment
     */
    public Horizon(ExteriorEnvironment exteriorEnvironment)
    {
        super("", "Horizon", "Horizon");
        mExteriorEnvironment = exteriorEnvironment;
        reset();
    }

    public ExteriorEnvironment getExteriorEnvironment()
    {
        // A horizon owned by a location follows that location's current environment until one is
        // set here, and an environment set here always wins. The result is null if neither exists.
        if (mExteriorEnvironment == null && mLocation != null)
        {
            return mLocation.getExteriorEnvironment();
        }
        return mExteriorEnvironment;
    }

    public void setExteriorEnvironment(ExteriorEnvironment exteriorEnvironment)
    {
        mExteriorEnvironment = exteriorEnvironment;
    }

    public float getAzimuth(int index)
    {
        return mAzimuth[index];
    }

    public void setAzimuth(float azimuth, int index)
    {
        mAzimuth[index] = azimuth;
        // Any change to a point drops the cached table; it is rebuilt on the next getHorizonPoints
        // or getIsotropicSky.
        mHorizonPoints = null;
    }

    public float getElevation(int index)
    {
        return mElevation[index];
    }

    public void setElevation(float elevation, int index)
    {
        mElevation[index] = elevation;
        mHorizonPoints = null;
    }

    /**
     * Makes the horizon flat: points at -180 and 180 with elevation 0, all other slots empty.
     */
    public void reset()
    {
        for (int i = 0; i < POINT_COUNT; i++)
        {
            mAzimuth[i] = 0;
            mElevation[i] = 0;
        }
        // Slots 0 and 1 hold the two closing points. Their azimuths are non-zero, so they count as
        // points even at elevation 0, and interpolating between them gives 0 everywhere.
        mAzimuth[0] = -180;
        mAzimuth[1] = 180;
        mHorizonPoints = null;
    }

    /**
     * Copies the points of one horizon into another.
     */
    public static void copyHorizonPoints(Horizon from, Horizon to)
    {
        // Values are copied, so the two horizons share no arrays afterwards; only the target's
        // cache is dropped.
        System.arraycopy(from.mAzimuth, 0, to.mAzimuth, 0, POINT_COUNT);
        System.arraycopy(from.mElevation, 0, to.mElevation, 0, POINT_COUNT);
        to.mHorizonPoints = null;
    }

    /**
     * Exchanges the points of two horizons.
     */
    public static void swapHorizonPoints(Horizon first, Horizon second)
    {
        // The array references themselves are exchanged and no values are copied. Each horizon
        // still owns a separate pair, and both caches are dropped.
        float[] lAzimuth = first.mAzimuth;
        float[] lElevation = first.mElevation;
        first.mAzimuth = second.mAzimuth;
        first.mElevation = second.mElevation;
        second.mAzimuth = lAzimuth;
        second.mElevation = lElevation;
        first.mHorizonPoints = null;
        second.mHorizonPoints = null;
    }

    /**
     * Sorts the points by ascending azimuth; empty slots go to the end.
     */
    public void sortProjectProperties()
    {
        List<float[]> lPoints = new ArrayList<float[]>();
        for (int i = 0; i < POINT_COUNT; i++)
        {
            // Slots holding azimuth 0 and elevation 0 count as empty, whatever was stored there,
            // and are left out.
            if (!isEmpty(i))
            {
                lPoints.add(new float[] {mAzimuth[i], mElevation[i]});
            }
        }
        // stable, so points of equal azimuth keep their order
        Collections.sort(lPoints, (a, b) -> Float.compare(a[0], b[0]));
        for (int i = 0; i < POINT_COUNT; i++)
        {
            mAzimuth[i] = i < lPoints.size() ? lPoints.get(i)[0] : 0;
            mElevation[i] = i < lPoints.size() ? lPoints.get(i)[1] : 0;
        }
        mHorizonPoints = null;
    }

    /**
     * Raises this horizon to another one: at every azimuth the higher of the two lines is kept
     * (e.g. the shading of an object is added to the horizon).
     *
     * @param other the horizon to add
     */
    public void addHorizon(Horizon other)
    {
        TreeMap<Float, Float> lPoints = new TreeMap<Float, Float>();
        for (int i = 0; i < POINT_COUNT; i++)
        {
            // Each of this horizon's points gets the higher of its own elevation and the other
            // line at that azimuth: own point (20, 5) against another line at 8 there gives (20,
            // 8).
            if (!isEmpty(i))
            {
                lPoints.put(mAzimuth[i], Math.max(mElevation[i], other.getElevationAt(mAzimuth[i])));
            }
            if (!other.isEmpty(i))
            {
                float lAzimuth = other.mAzimuth[i];
                float lElevation = Math.max(other.mElevation[i], getElevationAt(lAzimuth));
                // Where both horizons have a point at the same azimuth, the higher value stays.
                // The arrays are rewritten only by setPoints after the loop, so getElevationAt
                // reads the original line throughout.
                Float lOld = lPoints.get(lAzimuth);
                lPoints.put(lAzimuth, lOld == null ? lElevation : Math.max(lOld, lElevation));
            }
        }
        setPoints(lPoints);
    }

    /**
     * Computes the elevation for each degree of azimuth and the share of the visible sky.
     */
    @Override
    public void build() throws CatalogUserException, ValidationUserException
    {
        float[] lPoints = new float[POINT_COUNT];
        double lSky = 0;
        for (int i = 0; i < POINT_COUNT; i++)
        {
            // Index i stands for azimuth i - 180, so lPoints[0] is -180 and lPoints[360] is 180;
            // between points the elevation is interpolated.
            lPoints[i] = getElevationAt(i - 180);
            // a horizontal plane sees cos²(h) of the isotropic sky above a horizon of elevation h;
            // -180 and 180 are the same direction and count half each
            double lCos = Math.cos(Math.toRadians(lPoints[i]));
            lSky += (i == 0 || i == POINT_COUNT - 1 ? 0.5 : 1.0) * lCos * lCos;
        }
        // Trapezoid rule over 360 one-degree steps. A flat horizon sums to 359 + 0.5 + 0.5 = 360,
        // and 360/360 = 1; a horizon at 60° everywhere gives cos² = 0.25.
        mIsotropicSky = (float) (lSky / (POINT_COUNT - 1));
        // The table is stored last, so the getters' null check reports a built horizon only once
        // both results are set.
        mHorizonPoints = lPoints;
    }

    /**
     * @return elevation in degrees for each whole degree of azimuth, index = azimuth + 180
     */
    public float[] getHorizonPoints()
    {
        if (mHorizonPoints == null)
        {
            // Transient fields are null after deserialization, so a loaded horizon is also rebuilt
            // here on first use.
            buildQuietly();
        }
        return mHorizonPoints;
    }

    /**
     * @return share (0..1) of the isotropic sky that a horizontal plane sees above the horizon
     */
    public float getIsotropicSky()
    {
        if (mHorizonPoints == null)
        {
            buildQuietly();
        }
        return mIsotropicSky;
    }

    /**
     * Replaces the points by those of a horizon file (.hor).
     *
     * @param file the file
     */
    public void importDataFromFile(File file)
    {
        // Read as UTF-8 whatever the platform default; try-with-resources closes the file even
        // when reading fails.
        try (Reader lReader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
        {
            setPoints(readPoints(new BufferedReader(lReader)));
        }
        catch (IOException e)
        {
            // Only logged, and the points stay as they were because setPoints is not reached. A
            // readable file without any valid pair, by contrast, clears every slot and leaves a
            // flat horizon.
            sLogLocal.severe("Horizon file " + file + " could not be read: " + Swinger.getStackTraceString(e));
        }
    }

    /**
     * Replaces the points by the horizon line the horizon server gives for the position of the
     * location.
     *
     * @return true if the horizon was read
     * @throws ConnectionUserException if the server cannot be reached
     * @throws GuiUserException NO_LAT_LON_COVERAGE if the server has no data for the position
     *         (the points stay as they were), FLAT_HORIZON_WARNING if the horizon read is flat
     *         (the points are replaced)
     */
    public boolean getFromMeteonorm() throws ConnectionUserException, GuiUserException
    {
        ExteriorEnvironment lEnvironment = getExteriorEnvironment();
        URL lUrl;
        try
        {
            // Locale.ROOT keeps '.' as the decimal separator whatever the default locale is.
            lUrl = new URL(String.format(Locale.ROOT, "%s?lat=%.4f&lon=%.4f", HORIZON_SERVER_URL,
                    lEnvironment.getLatitude(), lEnvironment.getLongitude()));
        }
        catch (MalformedURLException e)
        {
            throw new ConnectionUserException(ConnectionUserException.URL_CONNECTION_FAILED, HORIZON_SERVER_URL);
        }
        InputStream lStream = VSNetConnection.getInstance().getIsFromUrl(lUrl);
        if (lStream == null)
        {
            throw new ConnectionUserException(ConnectionUserException.NO_CONNECTION_TO_THE_SERVER);
        }
        TreeMap<Float, Float> lPoints;
        try (BufferedReader lReader = new BufferedReader(new InputStreamReader(lStream, StandardCharsets.UTF_8)))
        {
            // The first line is read ahead to detect the no-coverage answer. reset then rewinds,
            // so readPoints also sees that line when it holds data.
            lReader.mark(256);
            String lFirstLine = lReader.readLine();
            // An empty answer counts as no coverage. GuiUserException is not an IOException, so it
            // passes the catch below and leaves the points untouched.
            if (lFirstLine == null || lFirstLine.trim().startsWith(OUT_OF_COVERAGE_ANSWER))
            {
                throw new GuiUserException(GuiUserException.NO_LAT_LON_COVERAGE);
            }
            lReader.reset();
            lPoints = readPoints(lReader);
        }
        catch (IOException e)
        {
            sLogLocal.severe(Swinger.getStackTraceString(e));
            throw new ConnectionUserException(ConnectionUserException.URL_CONNECTION_FAILED, lUrl.toString());
        }
        // An answer without any valid pair also means no coverage, and the points stay unchanged.
        if (lPoints.isEmpty())
        {
            throw new GuiUserException(GuiUserException.NO_LAT_LON_COVERAGE);
        }
        setPoints(lPoints);
        // The flat check runs after setPoints, so the caller gets the warning with the points
        // already replaced. Points all at 0 except one at 2 are not flat.
        boolean lFlat = true;
        for (float lElevation : lPoints.values())
        {
            lFlat &= lElevation == 0;
        }
        if (lFlat)
        {
            throw new GuiUserException(GuiUserException.FLAT_HORIZON_WARNING);
        }
        return true;
    }

    /**
     * Reads the points of a horizon file or server answer; a later point of the same azimuth
     * wins, azimuths are rounded to whole degrees, values out of range are skipped.
     */
    private static TreeMap<Float, Float> readPoints(BufferedReader reader) throws IOException
    {
        TreeMap<Float, Float> lPoints = new TreeMap<Float, Float>();
        String lLine;
        while ((lLine = reader.readLine()) != null)
        {
            // Fields are split at runs of ';', tab or blank, so '45;12.5' and '45  12.5' both give
            // two values. Extra values on a line are ignored, and an empty line yields a single
            // empty value and is skipped.
            String[] lValues = lLine.trim().split("[;\t ]+");
            if (lValues.length < 2)
            {
                continue;
            }
            try
            {
                // Math.round gives whole degrees (12.5 becomes 13, -0.4 becomes 0), so several
                // lines can map to one key and the last one wins. With whole degrees in -180..180
                // there are at most 361 keys, the same as the slot count.
                float lAzimuth = Math.round(Float.parseFloat(lValues[0]));
                float lElevation = Float.parseFloat(lValues[1]);
                if (lAzimuth >= -180 && lAzimuth <= 180 && lElevation >= 0 && lElevation <= 90)
                {
                    lPoints.put(lAzimuth, lElevation);
                }
            }
            catch (NumberFormatException e)
            {
                // header or comment line
            }
        }
        return lPoints;
    }

    /**
     * Replaces the points by the given ones (sorted by azimuth); the line is closed at -180
     * and 180 with the elevation of the nearer end point. Points beyond the slots are dropped.
     */
    private void setPoints(TreeMap<Float, Float> points)
    {
        if (!points.isEmpty())
        {
            // A missing -180 takes the value at 180 when that exists, otherwise the value of the
            // end point nearer its closing azimuth. For {-170: 5, 150: 20} the distances are 10
            // and 30, so -180 gets 5 and 180 then copies it. A tie goes to the first point, and
            // the map passed in is changed.
            if (!points.containsKey(-180f))
            {
                float lFirst = points.firstKey();
                float lLast = points.lastKey();
                points.put(-180f, points.containsKey(180f) ? points.get(180f)
                        : points.get(lFirst + 180 <= 180 - lLast ? lFirst : lLast));
            }
            if (!points.containsKey(180f))
            {
                points.put(180f, points.get(-180f));
            }
        }
        // All slots are cleared first, so an empty map leaves no points at all, not even the
        // closing ones.
        for (int i = 0; i < POINT_COUNT; i++)
        {
            mAzimuth[i] = 0;
            mElevation[i] = 0;
        }
        int i = 0;
        for (java.util.Map.Entry<Float, Float> lPoint : points.entrySet())
        {
            // Reachable only through addHorizon, when the two lines together have more than 361
            // distinct azimuths; the highest azimuths, including the closing 180, are then
            // dropped.
            if (i >= POINT_COUNT)
            {
                sLogLocal.warning("Horizon has more than " + POINT_COUNT + " points; the rest is dropped.");
                break;
            }
            mAzimuth[i] = lPoint.getKey();
            mElevation[i] = lPoint.getValue();
            i++;
        }
        mHorizonPoints = null;
    }

    /**
     * @return true if the slot is empty (azimuth 0 and elevation 0)
     */
    private boolean isEmpty(int index)
    {
        return mAzimuth[index] == 0 && mElevation[index] == 0;
    }

    /**
     * Elevation of the line at an azimuth: linear between the neighbouring points, 0 outside
     * the points.
     */
    private float getElevationAt(float azimuth)
    {
        float lLowerAzimuth = -Float.MAX_VALUE;
        float lLowerElevation = 0;
        float lUpperAzimuth = Float.MAX_VALUE;
        float lUpperElevation = 0;
        for (int i = 0; i < POINT_COUNT; i++)
        {
            if (isEmpty(i))
            {
                continue;
            }
            float a = mAzimuth[i];
            // An exact match returns at once; otherwise the nearest points below and above are
            // kept. Points (-90, 10) and (90, 30) give 10 + 20·90/180 = 20 at azimuth 0.
            if (a == azimuth)
            {
                return mElevation[i];
            }
            if (a < azimuth && a > lLowerAzimuth)
            {
                lLowerAzimuth = a;
                lLowerElevation = mElevation[i];
            }
            if (a > azimuth && a < lUpperAzimuth)
            {
                lUpperAzimuth = a;
                lUpperElevation = mElevation[i];
            }
        }
        // With no point on one side, for example an azimuth below every point when -180 is
        // missing, the result is 0 and nothing is extrapolated.
        if (lLowerAzimuth == -Float.MAX_VALUE || lUpperAzimuth == Float.MAX_VALUE)
        {
            return 0;
        }
        return lLowerElevation + (lUpperElevation - lLowerElevation) * (azimuth - lLowerAzimuth)
                / (lUpperAzimuth - lLowerAzimuth);
    }

    /**
     * build() for the getters, which have no exceptions to pass on (build throws none).
     */
    private void buildQuietly()
    {
        try
        {
            build();
        }
        catch (CatalogUserException | ValidationUserException e)
        {
            sLogLocal.severe(Swinger.getStackTraceString(e));
        }
    }
}
