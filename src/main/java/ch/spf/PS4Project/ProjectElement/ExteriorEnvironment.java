package ch.spf.PS4Project.ProjectElement;

import ch.belvotro.MNJava.Meteo;
import ch.belvotro.MNJava.MeteoData;
import ch.spf.PS4Component.IamCalculation;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.profile.ProfileModel;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.MeteoUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.util.SerializableBufferedImage;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

/**
 * This class represents the external climatic conditions of the system to be
 * simulated, including the position of the sun.
 *
 */
public class ExteriorEnvironment extends ProjectElement implements Serializable {

    static final long serialVersionUID = 42l;
    static final String VERSION = "@(#) $Revision$";

    private static Logger sLogLocal = Logger.getLogger("ch.spf.PS4Project.ProjectElement.ExteriorEnvironment");
    //conversion factors and various constants
    private static final float SOLAR_CONSTANT = 1367F;
    private static final float EARTH_EXCENTRICITY = 0.016722F;
    private static final float PERIHEL_OFFSET = 0.048869F;
    private static final float EQUINOX_DAY = 78.8946F;
    private static final float SOLSTICE_LATITUDE = 0.4092797F;
    private static final float ACCELERATION_SEALEVEL = 9.7803F;  //gravitational acceleration on sea level
    private static final float LATITUDE_VARIATION = 0.0053F;//Dimensionless
    private static final float ALTITUDE_VARIATION = -3.15E-7F;  //1/m, negative!!
    private static final float RAD_PER_DAY = 0.01720279F;  //radians per day
    private static final float HOURS_PER_RAD = 3.8197186F;    //Anz. Stunden pro rad = 24 / 2 / pi
    private static final float SMALL_COMPARED_TO_PI = 1.0E-7F;  //Used to test if close to zero
    //hours per month, used to convert the monthly mean global irradiance in W/m2 into monthly sums
    public static final float[] HOURS_PER_MONTH = {744.0F, 672.0F, 744.0F, 720.0F, 744.0F, 720.0F, 744.0F, 744.0F, 720.0F, 744.0F, 720.0F, 744.0F};

    public static float GRAVITATIONAL_ACCELERATION = 0.0F;   //computed at end of computeSunTrajectory
    // hourly data
    private Location mLocation;
    /**
     * Transient arrays are not saved with the project; build() recomputes them.
     */
    private transient float[] mReducedGlobalIrradiance;
    private transient float[] mPerezF1;
    private transient float[] mPerezF2;
    private transient float[] mDailyAlbedo;
    // sun position
    private transient float[] mSunElevation;  //In rad
    private transient float[][] mSampleElevation; //In rad
    private transient float[] mSinElevation;
    private transient float[] mSunAzimuth;  //In rad
    private transient float[][] mSampleAzimuth;
    private transient float[] mBeamIrradiance;
    private transient int[] mSunPositionIndex;
    // meteorological data
    private transient float[] mMeteoTemperature;
    private transient float[] mMeteoTemperature24;
    private transient float mEstimatedNormAmbientTemperature = 0F;
    private transient float mMeteoMeanTemperature;
    private transient float mAverageTemperatureFluctuation;
    private transient float mMeteoMinTemperature;
    private transient float mMeteoMaxTemperature;
    private transient float[] mGlobalIrradiance;
    private transient float[] mDiffuseIrradiance;
    private transient float[] mLongwaveIrradiance;
    private transient float[] mWindSpeed;
    private transient float[] mHumidity;
    private transient Profile mProfile;
    private transient boolean mMeteoDataValid = false;
    private transient MeteoUserException mMeteoException = null;
    // calculated meteorological data based on monthly values
    private DisplayProperty mGlobalIrradianceMonthlyValues = null;
    private DisplayProperty mAmbientTemperatureMonthlyValues = null;
    private DisplayProperty mWindspeedMonthlyValues = null;
    private DisplayProperty mHumidityMonthlyValues = null;
    private transient ProfileModel mProfileModel = null;
    //location- and weather-data
    private WeatherDataType mWeatherDataType = WeatherDataType.FromLocation;
    private LocationType mLocationType = LocationType.FromDB;
    private String mLocationName = "";
    private SerializableBufferedImage mLocationImage;

    public enum WeatherDataType {

        FromLocation, FromFile, FromMonthlyValues, FromPolysunInside
    };

    public enum LocationType {

        FromDB, FromMap
    };
    private ImageIcon mLocationImageIcon = null;  //only used for backward compatibility when reading old projects

    /**
     * Constructor
     *
     * @param location the location.
     */
    public ExteriorEnvironment(Location location) {
        super("", "ExteriorEnvironment", "ExteriorEnvironment");
        mLocation = location;
        // Sun positions are computed at construction. Meteo data, albedo and Perez coefficients
        // are computed only in build().
        computeSunTrajectory();
    }

    /**
     * Returns the reduced global irradiance.
     *
     * @return reduced global irradiance.
     */
    public float[] getReducedGlobalIrradiance() {
        return mReducedGlobalIrradiance;
    }

    /**
     * Returns the solar elevation.
     *
     * @return solar elevation.
     */
    public float[] getSunElevation() {
        return mSunElevation;
    }

    /**
     * Returns the solar azimuth.
     *
     * @return solar azimuth.
     */
    public float[] getSunAzimuth() {
        return mSunAzimuth;
    }

    /**
     * Returns the beam irradiance.
     *
     * @return beam irradiance.
     */
    public float[] getBeamIrradiance() {
        return mBeamIrradiance;
    }

    /**
     * Returns the index of the sun's position for each hour of the year out of
     * the year's arrays of solar azimuth and elevation in 4-minute-steps.
     *
     * @return mSunPositionIndex.
     */
    public int[] getSunPositionIndex() {
        return mSunPositionIndex;
    }

    /**
     * Returns the environment temperature at the time specified, in degrees
     * Celsius.
     *
     * @param second Time given in s.
     * @return Environment temperature in °C.
     */
    public float getMeteoTemperature(int second) {
        return getSmoothedValue(mMeteoTemperature, second);
    }

    /**
     * Returns the array of ambient temperatures, in hours and in degrees
     * Celsius.
     *
     * @return array of ambient temperatures.
     */
    public float[] getAmbientTemperature() {
        return mMeteoTemperature;
    }

    /**
     * Returns the array of ambient temperatures, but average over 24 hours.
     *
     * @return array of ambient temperatures (averaged).
     */
    public float[] getMeteoTemperature24() {
        return mMeteoTemperature24;
    }

    /**
     * Returns the estimated norm value of the ambient temperature.
     *
     * @return estimated norm value of ambient temperature.
     */
    public float getEstimatedNormAmbientTemperature() {
        return mEstimatedNormAmbientTemperature;
    }

    /**
     * Returns the average of ambient temperature for the year considered.
     *
     * @return average ambient temperature.
     */
    public float getMeteoMeanTemperature() {
        return mMeteoMeanTemperature;
    }

    /**
     * Returns the lowest ambient temperature for the year considered.
     *
     * @return lowest ambient temperature.
     */
    public float getMeteoMinTemperature() {
        return mMeteoMinTemperature;
    }

    /**
     * Returns the highest ambient temperature for the year considered.
     *
     * @return highest ambient temperature.
     */
    public float getMeteoMaxTemperature() {
        return mMeteoMaxTemperature;
    }

    /**
     * Returns the global solar irradiance on a horizontal surface, in
     * W/m<sup>2</sup>.
     *
     * @param second Time given in s.
     * @return global irradiance in W/m<sup>2</sup>.
     */
    public float getGlobalIrradiance(int second) {
        return getSmoothedValue(mGlobalIrradiance, second);

    }

    /**
     * Returns the diffuse horizontal solar irradiance in W/m<sup>2</sup>.
     *
     * @param second Time given in s.
     * @return diffuse horizontal irradiance in W/m<sup>2</sup>.
     */
    public float getDiffuseIrradiance(int second) {
        return getSmoothedValue(mDiffuseIrradiance, second);
    }

    /**
     * Returns the long-wave irradiance value at the time specified.
     *
     * @param second Time given in s.
     * @return long-wave irradiance value.
     */
    public float getLongwaveIrradiance(int second) {
        return getSmoothedValue(mLongwaveIrradiance, second);
    }

    /**
     * Returns the wind speed at the time specified, in m/s.
     *
     * @param second Time given in s.
     * @return wind speed in m/s.
     */
    public float getWindSpeed(int second) {
        return getSmoothedValue(mWindSpeed, second);

    }

    /**
     * Returns the relative humidity as a fraction (0..1).
     *
     * @param second Time given in s.
     * @return relative humidity.
     */
    public float getHumidity(int second) {
        return getSmoothedValue(mHumidity, second);
    }

    /**
     * This method calculates the sun's trajectory.
     */
    public void computeSunTrajectory() {

        //initialization of various variables
        float lcLatRad = (float) Math.toRadians(getLatitude());
        // Fills 365 × 360 four-minute samples of sun elevation and azimuth for a 365-day year,
        // then sets the local gravitational acceleration.
        float lcSinLat = (float) Math.sin(lcLatRad);
        float lcCosLat = (float) Math.cos(lcLatRad);

        // Longitude converted from degrees to hours (degrees / 15), minus the time zone in hours.
        // For example, longitude 7.5 with time zone 1 gives 0.5 - 1 = -0.5 h.
        float lcTimeCorr = (float) (Math.toRadians(getLongitude()) / 2 / Math.PI * 24 - getTimezone());

        // Allocated once for 365 days × 360 samples = 131400 = 8760 × 15 entries. Later calls
        // overwrite them in place.
        if (null == mSunElevation) {
            mSunElevation = new float[8760 * 15];
            mSinElevation = new float[8760 * 15];
            mSunAzimuth = new float[8760 * 15];
        }

        float lcDecl;
        float lcSinDecl;
        float lcCosDecl;
        float lcSunRiseSetHourAngle;
        float lcHourAngle = 0.0F;
        float lcSunAzimuth;

        // With these defaults both hemisphere tests below yield 0 on every day. The northern test
        // needs i > 365, which never holds. The southern test finds every day 0..364 inside [0,
        // 365].
        int lcSummerTimeStart = 365;  //no summer time
        int lcSummerTimeStop = 0;//no summer time
        // Summer time for the sun positions comes from the country data only for locations from
        // the database. Map locations get no shift here.
        if (isSummerTime() && getLocationType() == LocationType.FromDB) {
            // Start and stop days are 7 times the country's week numbers. South of the equator the
            // two keys are swapped.
            lcSummerTimeStart = (int) (7 * mLocation.getInt("Location.Country." + (lcLatRad > 0 ? "SummerTime" : "WinterTime")));
            lcSummerTimeStop = (int) (7 * mLocation.getInt("Location.Country." + (lcLatRad > 0 ? "WinterTime" : "SummerTime")));
        }
        for (int i = 0, indxh = 0; i < 365; i++) {
            //Loop to calculate iterate once per day
            float lcRad = (float) (RAD_PER_DAY * i);
            // Equation of time in hours, evaluated once per day.
            float lcEq = (float) (0.0072 * Math.cos(lcRad) - 0.0528 * Math.cos(2.0F * lcRad)
                    - 0.0012 * Math.cos(3.0F * lcRad) - 0.1229 * Math.sin(lcRad) - 0.1565 * Math.sin(2 * lcRad)
                    - 0.0014 * Math.sin(3 * lcRad));

            int lcSummerTime = 0;
            // North: summer time applies strictly between start and stop. South: summer time
            // applies on every day outside [stop, start], which wraps over the year end.
            if (lcLatRad > 0) {
                lcSummerTime = (i > lcSummerTimeStart && i < lcSummerTimeStop ? 1 : 0);
            } else {
                lcSummerTime = (i <= lcSummerTimeStart && i >= lcSummerTimeStop ? 0 : 1);
            }

            // Declination in rad, with amplitude 0.4093 rad and zero at day 78.89. RAD_PER_DAY
            // equals 2π / 365.24.
            lcDecl = (float) (ExteriorEnvironment.SOLSTICE_LATITUDE
                    * Math.sin(ExteriorEnvironment.RAD_PER_DAY * (i - ExteriorEnvironment.EQUINOX_DAY)));
            lcSinDecl = (float) Math.sin(lcDecl);
            lcCosDecl = (float) Math.cos(lcDecl);
            // Guards the division by the latitude below. At the equator the threshold is 0 or π,
            // depending only on the sign of the declination.
            if (Math.abs(lcLatRad) < SMALL_COMPARED_TO_PI) {
                //latitude close to zero
                lcSunRiseSetHourAngle = lcDecl >= 0 ? 0.0F : (float) Math.PI;
            } else if (lcDecl / lcLatRad > 1.0F) {
                // If the declination-to-latitude ratio is beyond 1 (or below -1 on the next
                // branch), the threshold is pinned to 0 (or π) rather than taken from acos.
                lcSunRiseSetHourAngle = 0.0F;
            } else if (lcDecl / lcLatRad < -1.0F) {
                lcSunRiseSetHourAngle = (float) Math.PI;
            } else {
                // acos(tan(decl) / tan(lat)). Below this absolute hour angle the asin result is
                // used negated. Beyond it, the result is mirrored by ±π, because asin alone covers
                // only half the circle.
                lcSunRiseSetHourAngle = (float) Math.abs(Math.acos(lcSinDecl / lcCosDecl * lcCosLat / lcSinLat));
            }

            // Each day has 360 samples of 4 minutes. (j + 0.5) / 15 is the sample's midpoint in
            // clock hours, so j = 0 gives 0.033 h (00:02). Adding the longitude correction and the
            // equation of time and removing the summer-time hour gives solar time. Subtracting 12
            // makes solar noon zero, and dividing by HOURS_PER_RAD converts hours to radians (1 h
            // = 0.2618 rad).
            for (int j = 0; j < 360; j++) {
                //loop over the 4-minute samples of the day
                lcHourAngle = (float) ((((float) j + 0.5) / 15.0 + lcTimeCorr - lcSummerTime + lcEq - 12) / HOURS_PER_RAD);
                //set to realistic angle
                if (lcHourAngle > Math.PI) {
                    lcHourAngle -= (float) (Math.PI * 2);
                } else if (lcHourAngle < -Math.PI) {
                    lcHourAngle += (float) (Math.PI * 2);
                }
                // Elevation is clamped at 0, so mSinElevation and mSunElevation are never
                // negative. Night samples get elevation 0 and, by the test below, azimuth 0.
                mSinElevation[indxh] = (float) Math.max(0, (lcSinLat * lcSinDecl + lcCosLat * lcCosDecl * Math.cos(lcHourAngle)));
                mSunElevation[indxh] = (float) Math.asin(mSinElevation[indxh]);
                if (Math.abs(mSunElevation[indxh]) < SMALL_COMPARED_TO_PI) {
                    mSunAzimuth[indxh] = 0;
                } else {
                    if (Math.abs(lcHourAngle) < lcSunRiseSetHourAngle) {
                        lcSunAzimuth = -1.0F;
                    } else {
                        lcSunAzimuth = 1.0F;
                    }

                    // The asin argument is clamped to [-1, 1] so that float rounding near the
                    // horizon cannot leave the domain.
                    lcSunAzimuth *= (float) Math.asin(Math.max(-1.0, Math.min(Math.sin(lcHourAngle)
                            * lcCosDecl / Math.cos(mSunElevation[indxh]), 1.0)));
                    lcSunAzimuth += (Math.abs(lcHourAngle) < lcSunRiseSetHourAngle) ? 0.0F : (lcHourAngle > 0 ? -(float) Math.PI : (float) Math.PI);
                    float lcSign = 1;
                    float lcShift = 0.0F;
                    if (lcLatRad < 0.0F) {
                        lcSign = -1;  //Angle is relative to north:
                        lcShift = lcHourAngle < 0 ? -(float) Math.PI : (float) Math.PI;
                    }
                    mSunAzimuth[indxh] = lcSign * (lcSunAzimuth + lcShift);
                }
                indxh++;
            }   //for j
        }   //for i=365

        // g = 9.7803 × (1 + 0.0053 sin²(lat) - 3.15e-7 × altitude). For example, 45° and 500 m
        // give 9.7803 × 1.00249 = 9.8047 m/s². The static field is overwritten by every instance,
        // so it holds the last location computed, and it is 0 until the first call.
        GRAVITATIONAL_ACCELERATION = ExteriorEnvironment.ACCELERATION_SEALEVEL * (1 + ExteriorEnvironment.LATITUDE_VARIATION * lcSinLat * lcSinLat
                + ExteriorEnvironment.ALTITUDE_VARIATION * getAltitude());

    }

    /**
     * Returns the profile model for ProfileModelPanel.
     *
     * @return the profile model.
     */
    public ProfileModel getProfileModel() {
        //retrieve meteo-data from meteo-software
        MeteoData lcmdTmp = Meteo.getUniqueInstance().computeMeteoData(-getTimezone(), getLongitude(), getLatitude(), getAltitude(), getExposure(), PS4Gui.getPathMeteo(), false, false, "");
        // lcmdTmp is computed on every call because init below needs it. The monthly properties
        // are serialized but mProfileModel is transient, so after loading, the model is rebuilt
        // from the stored monthly values. They come from meteo data only when absent.
        if (null == mProfileModel) {
            float[] lcFloats = new float[13];
            // Cell 0 is a placeholder; months occupy cells 1..12.
            lcFloats[0] = 0F;
            if (null == mGlobalIrradianceMonthlyValues) {
                //monthly mean irradiance in W/m² times hours per month, divided by 1000, gives kWh/m²
                for (int i = 1; i < lcFloats.length; i++) {
                    // Mean W/m² × hours of the month / 1000 = kWh/m². For example, 50 W/m² in
                    // January gives 50 × 744 / 1000 = 37.2 kWh/m².
                    lcFloats[i] = lcmdTmp.getGlobalMonthly()[i - 1] * HOURS_PER_MONTH[i - 1] / 1000;
                }
                mGlobalIrradianceMonthlyValues = new DisplayProperty("Globalstrahlung", "kWh/m2", lcFloats);
                mGlobalIrradianceMonthlyValues.setShortName("Gh");
                mGlobalIrradianceMonthlyValues.setIsValid(true);
                //copy the 12 monthly temperatures, starting with the second cell
                System.arraycopy(lcmdTmp.getTemperatureMonthly(), 0, lcFloats, 1, 12);
                mAmbientTemperatureMonthlyValues = new DisplayProperty("TemperatureAmbient", "°C", lcFloats);
                mAmbientTemperatureMonthlyValues.setShortName("Tamb24");
                mAmbientTemperatureMonthlyValues.setIsValid(true);
                //do the same for windspeed
                System.arraycopy(lcmdTmp.getWindMonthly(), 0, lcFloats, 1, 12);
                mWindspeedMonthlyValues = new DisplayProperty("Windspeed", "m/s", lcFloats);
                mWindspeedMonthlyValues.setShortName("Vwnd");
                mWindspeedMonthlyValues.setIsValid(true);
                //monthly dew point temperatures
                double[] lcPdays = Meteo.getUniqueInstance().getDewpointTemperature().getDewPointMonthly();
                // Cells 1..12 take the twelve months, as for the values above.
                for (int i = 1; i < lcFloats.length; i++) {
                    lcFloats[i] = (float) lcPdays[i - 1];
                }
                mHumidityMonthlyValues = new DisplayProperty("Dewpoint", "°C", lcFloats);
                mHumidityMonthlyValues.setShortName("Hrel");
                mHumidityMonthlyValues.setIsValid(true);
            }

            //now create new instance for the profilemodel-object:
            mProfileModel = new ProfileModel(mGlobalIrradianceMonthlyValues, mAmbientTemperatureMonthlyValues, mWindspeedMonthlyValues, mHumidityMonthlyValues);
        }

        //init the profilemodel with the meteo data
        mProfileModel.init(lcmdTmp);
        return mProfileModel;
    }

    /**
     * Getter for displayproperty of global irradiation, montly values. These
     * values are computed in getProfileModel.
     *
     * @return monthly values of global irradiation
     * @see public ProfileModel getProfileModel()
     */
    public DisplayProperty getGlobalIrradianceMonthlyValues() {
        return mGlobalIrradianceMonthlyValues;
    }

    /**
     * Getter for displayproperty of ambient temperature (MeteoTemperature),
     * montly values. These values are computed in getProfileModel.
     *
     * @return monthly values of atmospheric temperature
     * @see public ProfileModel getProfileModel()
     */
    public DisplayProperty getAmbientTemperatureMonthlyValues() {
        return mAmbientTemperatureMonthlyValues;
    }

    /**
     * Getter for displayproperty of windspeed, monthly values. These values are
     * computed in getProfileModel.
     *
     * @return monthly values of windspeed
     * @see public ProfileModel getProfileModel()
     */
    public DisplayProperty getWindspeedMonthlyValues() {
        return mWindspeedMonthlyValues;
    }

    /**
     * Reads or computes the hourly meteo data according to the weather data
     * type and derives further values from it.
     *
     * @throws MeteoUserException if the meteo data cannot be obtained.
     */
    public synchronized void computeMeteodata() throws MeteoUserException {

        MeteoData lcMeteodata = null;
        int lcReadDataFromPolysunInside = -1;

        // Demo mode always reads the weather file. The stored weather data type is changed for
        // good.
        if (PS4Gui.isDemoMode()) {
            //file-mode must be set
            setWeatherDataType(WeatherDataType.FromFile);
        }

        // specify how retrieve data
        switch (getWeatherDataType()) {
            case FromLocation:
                //from meteo-software (with no monthly-values)
                Meteo meteo = Meteo.getUniqueInstance();
                MeteoData lcmdTmp = meteo.computeMeteoData(-getTimezone(), getLongitude(), getLatitude(),
                    getAltitude(), getExposure(), PS4Gui.getPathMeteo(), false, false, "");

                int error = lcmdTmp.getErrorCode();
                // -1 is the only success code. Any other code throws before a field is replaced,
                // so the previous data stay.
                if (error != -1) {
                    throw new MeteoUserException(error, lcmdTmp.getContextCode());
                }
                // convert to proper data structures
                mMeteoTemperature = lcmdTmp.getTemperature();
                mGlobalIrradiance = lcmdTmp.getGlobal();
                mDiffuseIrradiance = lcmdTmp.getDiffuse();
                mLongwaveIrradiance = lcmdTmp.getSkyTemperature();

                mWindSpeed = lcmdTmp.getWind();

                mHumidity = lcmdTmp.getHumidity();
                break;

            case FromMonthlyValues:
                //meteosoftware with monthly-values
                if (null == mProfileModel) {
                    getProfileModel();
                }
                // mProfileModel is non-null here thanks to the call above. Its monthly values are
                // passed into the meteo computation.
                meteo = Meteo.getUniqueInstance();
                lcmdTmp = meteo.computeMeteoData(-getTimezone(), getLongitude(), getLatitude(),
                    getAltitude(), getExposure(), PS4Gui.getPathMeteo(), mProfileModel.getGlobalIrradiance(), mProfileModel.getMeteoTemperature(), mProfileModel.getWindSpeed(), mProfileModel.getHumidity(),
                    false, false, "");

                error = lcmdTmp.getErrorCode();
                if (error != -1) {
                    throw new MeteoUserException(error, lcmdTmp.getContextCode());
                }

                // convert to proper data structures
                mMeteoTemperature = lcmdTmp.getTemperature();
                mGlobalIrradiance = lcmdTmp.getGlobal();
                mDiffuseIrradiance = lcmdTmp.getDiffuse();
                mLongwaveIrradiance = lcmdTmp.getSkyTemperature();
                mWindSpeed = lcmdTmp.getWind();
                mHumidity = lcmdTmp.getHumidity();
                break;

            // FromFile continues into FromPolysunInside once mProfile is loaded.
            case FromFile:
                try {
                    // The profile is built from this element's properties. Any failure is logged
                    // and reported as meteo error 15.
                    mProfile = new Profile(getLong("Profile.Id"), getString("Profile.ProfileFileName"), getLong("Profile.Checksum"), getInt("Profile.ProfileType"), 0.0F);

                } catch (Exception e) {
                    sLog.severe("Error on reading meteo profile '" + getString("Profile.ProfileFileName") + "'. " + Swinger.getStackTraceString(e));
                    throw new MeteoUserException(15, "##6000");
                }

            // there is no break here
            case FromPolysunInside:
                //use the data of the profile
                mGlobalIrradiance = new float[8760];
                // FromPolysunInside uses the mProfile given to setProfile.
                mDiffuseIrradiance = new float[8760];

                mMeteoTemperature = new float[8760];
                mLongwaveIrradiance = new float[8760];

                mWindSpeed = new float[8760];
                mHumidity = new float[8760];
                if (mBeamIrradiance == null) {
                    mBeamIrradiance = new float[8760 * 15 + 1];
                }

                // Columns come in fixed order: global, diffuse, temperature, long-wave, wind,
                // humidity, and an optional 7th for beam. Hour i is requested at i × 3600 s.
                for (int i = 0; i < 8760; i++) {
                    int col = 0;
                    mGlobalIrradiance[i] = mProfile.getValue(i * 3600, col);
                    col++;
                    mDiffuseIrradiance[i] = mProfile.getValue(i * 3600, col);
                    col++;
                    mMeteoTemperature[i] = mProfile.getValue(i * 3600, col);
                    col++;
                    mLongwaveIrradiance[i] = mProfile.getValue(i * 3600, col);
                    col++;
                    mWindSpeed[i] = mProfile.getValue(i * 3600, col);
                    col++;
                    mHumidity[i] = mProfile.getValue(i * 3600, col);
                    col++;
                    if (mProfile.getColumnCount() > 6) {
                        mBeamIrradiance[i] = mProfile.getValue(i * 3600, col);
                    }
                }
                break;
        }

        // compute the temperature fluctuation
        calcTemperatureFluctuation();

        //compute more meteodata

        float[] lcWarmes = new float[200];
        Arrays.fill(lcWarmes, 0);
        float lc24HourWindow = 0;
        mMeteoTemperature24 = new float[8760];
        float ltemp = 0F;
        // Seeds the sliding sum with the last day of the year (hours 8736..8759), so hour 0
        // already gets a full window that wraps from the year end.
        for (int i = 0; i < 24; i++) {
            ltemp += mMeteoTemperature[364 * 24 + i];
        }
        mMeteoMinTemperature = Float.MAX_VALUE;
        mMeteoMaxTemperature = -Float.MAX_VALUE;

        for (int i = 0; i < 8760; i++) {
            // Humidity arrives in percent and is kept as a fraction from here on.
            mHumidity[i] /= 100.0F;
            //sliding 24-hour average of the temperature
            mMeteoTemperature24[i] = ltemp / 24.0F;
            // Drops hour i - 24 (mod 8760) and adds hour i. For example, at i = 0 hour 8736 leaves
            // and hour 0 enters. The value stored at i is the mean of hours i-24..i-1.
            ltemp += (mMeteoTemperature[i] - mMeteoTemperature[(i + 364 * 24) % 8760]);
            lc24HourWindow += mMeteoTemperature24[i];
            // Builds a histogram of whole degrees. The cast truncates toward zero and the value is
            // clamped to -99..99, so only bins 1..199 of lcWarmes are used. For example, -7.8 °C
            // counts in bin -7 + 100 = 93.
            int lo = Math.max((int) mMeteoTemperature[i], -99);
            int hi = Math.min(lo, 99);
            lcWarmes[hi + 100] += 1;
            mMeteoMinTemperature = Math.min(mMeteoMinTemperature, mMeteoTemperature[i]);
            mMeteoMaxTemperature = Math.max(mMeteoMaxTemperature, mMeteoTemperature[i]);

        }

        // Every hour appears in exactly 24 windows, so the mean of the 24-hour averages equals the
        // plain yearly mean.
        mMeteoMeanTemperature = lc24HourWindow / 8760;

        //calculate the norm value of the ambient temperature: lowest temperature reached in at least 2 hours
        for (int i = lcWarmes.length - 1; i >= 0; i--) {
            // Scanning downward, the last hit wins, giving the lowest bin with at least 2 hours.
            // With 8760 hours in at most 199 bins, some bin always qualifies, so the estimate is
            // always reset here.
            if (lcWarmes[i] >= 2) {
                mEstimatedNormAmbientTemperature = i - 100;
            }
        }
        // Margin of 2 K below that bin. For example, bin -12 gives -14 °C.
        mEstimatedNormAmbientTemperature -= 2F;

        // shift the weather data for the case where summertime is used
        if (isSummerTime()) {

            // Mean, min, max and the norm temperature above are taken before this shift. Here
            // start and stop are read from WinterTime and SummerTime, and the test below lists the
            // days that are not shifted.
            boolean lcUseSummerTime = getLatitude() > 0 ? true : false;
            int lcIndx = 8760 + 2;
            // compute the first and last day where winter time is used
            int lcSummerTimeStart = (int) (7 * mLocation.getInt("Location.Country.WinterTime"));
            int lcSummerTimeStop = (int) (7 * mLocation.getInt("Location.Country.SummerTime"));

            // reposition data elements one hour forward for days with daylight saving
            for (int i = 365; i >= 1; i--) {
                if (lcUseSummerTime ? i <= lcSummerTimeStop || i >= lcSummerTimeStart : i <= lcSummerTimeStart && i >= lcSummerTimeStop) {
                    // Days without summer time only move the cursor back by one day.
                    lcIndx -= 24;
                } else {
                    // Walks backward so each copy reads the previous hour before that hour is
                    // itself overwritten. Indices wrap with % 8760. Every summer-time day moves
                    // its values one hour later.
                    for (int j = 23; j >= 0; j--) {

                        mGlobalIrradiance[lcIndx % 8760] = mGlobalIrradiance[(lcIndx - 1) % 8760];
                        mDiffuseIrradiance[lcIndx % 8760] = mDiffuseIrradiance[(lcIndx - 1) % 8760];
                        mLongwaveIrradiance[lcIndx % 8760] = mLongwaveIrradiance[(lcIndx - 1) % 8760];
                        mMeteoTemperature[lcIndx % 8760] = mMeteoTemperature[(lcIndx - 1) % 8760];
                        mMeteoTemperature24[lcIndx % 8760] = mMeteoTemperature24[(lcIndx - 1) % 8760];
                        mWindSpeed[lcIndx % 8760] = mWindSpeed[(lcIndx - 1) % 8760];
                        mHumidity[lcIndx % 8760] = mHumidity[(lcIndx - 1) % 8760];

                        lcIndx--;
                    }
                }
            }   //end for
        }
    }

    /*
     * Calculate the average temperature fluctuation for each month
     *
     */
    private void calcTemperatureFluctuation() {
        float[] ltempMin = new float[12];
        float[] ltempMax = new float[12];
        ArrayList monthTemps = new ArrayList();
        // Blocks of 8760 / 12 = 730 hours stand for months. Hours that are multiples of 730 (hour
        // 0 included) only close a block and are never added, so every block holds 729 values and
        // index 8760 is never read.
        for (int j = 0, i = 1; i <= 8760; i++) {
            if (i % (8760 / 12) != 0) {
                monthTemps.add(mMeteoTemperature[i]);
            } else {
                // sort array and get the minimum and maximum
                Collections.sort(monthTemps);
                ltempMin[j] = (Float) monthTemps.get(0);
                ltempMax[j] = (Float) monthTemps.get(monthTemps.size() - 1);
                // Empties the list for the next block.
                monthTemps.removeAll(monthTemps);
                j++;
            }
        }
        // compute the average for one month
        float lcSum = 0;
        for (int i = 0; i < ltempMin.length; i++) {
            // Half the range of each block. For example, min -5 and max 15 give 10.
            lcSum += 0.5f * (ltempMax[i] - ltempMin[i]);
        }
        mAverageTemperatureFluctuation = lcSum / 12.0f;
    }

    /*
     * Estimates azimuth and elevation of a plane from the latitude.
     */
    public float[] estimateAzimuthElevation() {
        // Azimuth 0 north of the equator, 180 otherwise, the equator included.
        float lcAzim = getLatitude() > 0 ? 0 : 180;
        // Rounds 0.18 × |latitude| up to whole 5° steps, with a minimum of 15°. For example, 47°
        // gives ceil(8.46) = 9 → 45°, and 20° gives 4 → 20°.
        float lcElev = (float) Math.max(15, 5 * Math.ceil(0.18 * Math.abs(getLatitude())));
        return new float[]{lcAzim, lcElev};
    }

    /**
     * Returns the yearly sum of the hourly global irradiance multiplied by
     * 3600.
     *
     * @return estimated Gh.
     */
    public float estimateGh() {
        float lcGh = 0F;
        for (int i = 0; i < 8760; i++) {
            lcGh += mGlobalIrradiance[i];
        }
        // The sum of hourly W/m² is Wh/m²; × 3600 gives J/m² per year.
        return lcGh * 3600F;
    }

    /**
     * Build the Exterior Environment.
     * @exception MeteoUserException MeteodataUserException.
     */
    @Override
    public void build() throws MeteoUserException, CatalogUserException, ValidationUserException {

        // for compatibility to old projects where we have to compute the sun trajectory
        if (null == mSunElevation) {
            // Sun arrays are transient, so a loaded project has them null and they are rebuilt
            // here.
            computeSunTrajectory();
        }

        // mMeteoDataValid is transient and false after loading, so a loaded project always
        // recomputes its meteo data. The call waits for the worker.
        if (mMeteoDataValid == false) {
            computeMeteodata(true);
        }
        // Order matters: albedo needs the hourly temperatures, and computePerez needs the albedo
        // and the sun arrays.
        computeAlbedo();
        computePerez();
    }

    /**
     * set the meteoData not valid
     */
    public void setMeteoDataInvalid() {
        mMeteoDataValid = false;
    }

    /**
     * @return valid the boolean
     */
    public boolean getMeteoDataValid() {
        return mMeteoDataValid;
    }

    /**
     * @param valid the boolean
     */
    public void setMeteoDataValid(boolean valid) {
        mMeteoDataValid = valid;
    }

    /**
     * Background work of the meteo calculation: computes the meteo data and
     * stores the validity resp. the exception.
     */
    public void doMeteoWork() {
        sLogLocal.fine("Wetterdaten werden in Thread berechnet");
        try {
            computeMeteodata();
            // Success clears any earlier exception. This pair is what computeMeteodata(boolean)
            // polls.
            mMeteoDataValid = true;
            mMeteoException = null;
        } catch (MeteoUserException e) {
            mMeteoDataValid = false;
            mMeteoException = e;
        }
    }

    /**
     * Called when the meteo calculation is done: on success a message is
     * written to the message area, otherwise the error is logged.
     */
    public void meteoWorkDone() {
        if (mMeteoDataValid && mMeteoException == null) {
            sLogLocal.fine("Wetterdaten wurden in Thread berechnet");
            // Stays empty for a location type not listed, and the empty message is still added.
            String s = "";
            switch (getWeatherDataType()) {
                case FromLocation:
                case FromPolysunInside:
                    switch (getLocationType()) {
                        case FromDB:
                            s = Trans.v("Wetterdaten_fuer_#1_berechnet").replaceAll("#1", Trans.v(mLocation.getString("Location.Name")));
                            break;
                        case FromMap:
                            s = Trans.v("Wetterdaten_fuer_#1_berechnet").replaceAll("#1", mLocation.getExteriorEnvironment().getLocationName());
                            break;
                    }
                    break;
                case FromMonthlyValues:
                    if (getLocationType() == LocationType.FromDB) {
                        s = Trans.v("Wetterdaten_fuer_#1_berechnet").replaceAll("#1", Trans.v(mLocation.getString("Location.Name"))) + " (" + Trans.v("based_on_user-defined_monthly_values") + ")";
                    } else if (getLocationType() == LocationType.FromMap) {
                        s = Trans.v("Wetterdaten_fuer_#1_berechnet").replaceAll("#1", mLocation.getExteriorEnvironment().getLocationName()) + " (" + Trans.v("based_on_user-defined_monthly_values") + ")";
                    }
                    break;
                case FromFile:
                    s = Trans.v("Wetterdaten_aus_Wetterdatenfile_(#)_eingelesen").replaceAll("#", getString("Profile.Name"));
                    break;
            }
            if (PS4Gui.getMainframe() != null) {
                PS4Gui.getMainframe().getMessageArea().addMessage(s);
            }
        } else {
            sLogLocal.fine("Fehler bei Wetterdaten berechnen" + (mMeteoException != null ? Swinger.getStackTraceString(mMeteoException) : ""));
        }
    }

    /**
     * Computes the meteo data in a SwingWorker, if they are not valid. If c is
     * true, waits until the calculation is finished.
     *
     * @throws MeteoUserException
     */
    public void computeMeteodata(boolean c) throws MeteoUserException, CatalogUserException, ValidationUserException {
        if (mMeteoDataValid == false) {
            // Cleared first so an old exception cannot end the wait below at once.
            mMeteoException = null;
            // doMeteoWork sets the validity flag or the exception itself, and done() only reports.
            // The wait below therefore does not depend on the event thread.
            SwingWorker sw = new SwingWorker() {
                @Override
                public Object doInBackground() {
                    doMeteoWork();
                    return null;
                }

                @Override
                public void done() {
                    meteoWorkDone();
                }
            };
            sw.execute();

            if (c == true) {
                // Polls every 200 ms until the worker has succeeded or stored an exception. An
                // interrupt is only logged and the wait continues.
                while (mMeteoDataValid == false && mMeteoException == null) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ex) {
                        sLogLocal.severe("Sleep of Thread within calculating Meteodata failed: " + Swinger.getStackTraceString(ex));
                    }
                }
                // The worker's exception is rethrown in the caller's thread.
                if (mMeteoException != null) {
                    throw mMeteoException;
                }
            }
        }
    }

    /**
     * Computation of a day-related albedo by searching for snow residencies
     */
    private void computeAlbedo() {
        float[] lcTemps = new float[365];

        if (mDailyAlbedo == null) {
            mDailyAlbedo = new float[365];
        }

        // compute the average of daily temperature
        for (int i = 0; i < 365; i++) {
            lcTemps[i] = 0.0F;
            for (int I = 0; I < 24; I++) {
                lcTemps[i] += (mMeteoTemperature[i * 24 + I]);
            }
            lcTemps[i] /= 24.0F;
        }

        // snow present: average daily temperature over 90 winter days below -3°C
        float lcSum = 0;
        // The 90-day winter window starts at day 330 in the north and day 150 in the south and
        // wraps with % 365. The north covers days 330..364 and 0..54.
        int lcCheckSnow = (getLatitude() > 0 ? 11 : 5) * 30;
        for (int i = 0; i < 90; i++) {
            lcSum += lcTemps[lcCheckSnow++ % 365];
        }
        // Snow is assumed when the window averages below -3 °C. This picks one albedo line for the
        // whole year.
        boolean lcSnowPresent = (lcSum / 90.0F < -3.0);

        // moving average over 14 days, starting with the last 14 days of the year
        lcSum = 0;
        // Seeded with days 351..364 so day 0 already has a full 14-day window across the year end.
        for (int i = 365 - 14; i < 365; i++) {
            lcSum += lcTemps[i];
        }
        float lcMovAvg = lcSum / 14.0F;

        for (int i = 0; i < 365; i++) {
            // Drops day i - 14 (mod 365) and adds day i, so the average includes day i.
            lcMovAvg += ((lcTemps[i] - lcTemps[(i + 365 - 14) % 365]) / 14.0F);
            // Linear in the 14-day mean, clamped to 0.2..0.8. For example, no snow at 0 °C gives
            // 0.423, no snow at 10 °C gives 0.003 → 0.2, and snow at -5 °C gives 0.838 → 0.8.
            mDailyAlbedo[i] = (float) Math.max(0.2, Math.min(lcSnowPresent ? (0.618 - 0.044 * lcMovAvg) : (0.423 - 0.042 * lcMovAvg), 0.8));
        }
    }

    /**
     * Computation of the constants for the anisotropic sky model according to
     * Perez
     *
     * @throws ValidationUserException
     */
    private void computePerez() throws ValidationUserException {
        // Perez model coefficients
        float[] lcUpperLimitsEps = {1.065F, 1.23F, 1.5F, 1.95F, 2.8F, 4.5F, 6.2F};
        // Table rows hold the constant, sky-brightness and zenith-angle coefficients. The 8
        // columns match the 8 clearness bins set by the 7 limits above.
        float[][] lcF1Values = {{-0.008F, 0.130F, 0.330F, 0.568F, 0.873F, 1.132F, 1.060F, 0.678F}, {0.588F, 0.683F, 0.487F, 0.187F, -0.392F, -1.237F, -1.600F, -0.327F}, {-0.062F, -0.151F, -0.221F, -0.295F, -0.362F, -0.412F, -0.359F, -0.250F}};
        float[][] lcF2Values = {{-0.060F, -0.019F, 0.055F, 0.109F, 0.226F, 0.288F, 0.264F, 0.156F}, {0.072F, 0.066F, -0.064F, -0.152F, -0.462F, -0.823F, -1.127F, -1.377F}, {-0.022F, -0.029F, -0.026F, -0.014F, 0.001F, 0.056F, 0.131F, 0.251F}};
        // the variables used for the hourly loop
        float lcSunIrr;
        float lcDailyAvgVert;
        float lcSkyIndex;
        float lcSkyBrightness;
        int lcHorizonAzIdx;

        mReducedGlobalIrradiance = new float[8760];
        mPerezF1 = new float[8760];
        mPerezF2 = new float[8760];

        mSunPositionIndex = new int[8760];
        mBeamIrradiance = new float[8760 * 15 + 1];

        float lcVertSum;
        float lcIndexSum;
        float lcIrrWeigVert;
        int lcSunLen;
        for (int day = 0, hour = 0, minute = 0; day < 365; day++) {
            // Extraterrestrial irradiance varies ±3.34 % over the year, about 1321..1413 W/m².
            lcSunIrr = SOLAR_CONSTANT * (1.0F + 2 * EARTH_EXCENTRICITY * (float) Math.cos(RAD_PER_DAY * day - PERIHEL_OFFSET));
            for (int i = 1; i <= 24; i++) {
                lcDailyAvgVert = 0.0F;
                lcVertSum = 0.0F;
                lcIrrWeigVert = 0.0F;
                lcIndexSum = 0.0F;
                lcSunLen = 0;
                for (int j = 0; j < 15; j++) {
                    lcHorizonAzIdx = 180 + (int) Math.toDegrees(mSunAzimuth[minute]);
                    // Maps the azimuth to the horizon index 180 + degrees. Any value outside
                    // 0..360 aborts with ValidationUserException 46 before the horizon points are
                    // indexed.
                    if (lcHorizonAzIdx < 0 || lcHorizonAzIdx > 360) {
                        throw new ValidationUserException(46);
                    }

                    // Only samples above the horizon profile count toward the hour's beam, sun
                    // duration and air-mass term. lcDailyAvgVert is later divided by lcSunLen.
                    if (mSunElevation[minute] > 0.000001 + Math.toRadians(mLocation.getHorizon().getHorizonPoints()[lcHorizonAzIdx])) {
                        //sun positions behind the horizon are not counted
                        lcDailyAvgVert += 1.0F / (mSinElevation[minute] + 0.15F / (float) Math.pow(mSunElevation[minute] + 3.885, 1.253));
                        // Horizontal beam divided by sin(elevation) gives normal beam, capped at
                        // 1.2 × extraterrestrial. For example, 300 W/m² at sin 0.1 would be 3000
                        // and is cut to about 1640. The positive-sine test guards the division.
                        mBeamIrradiance[minute] = (mSinElevation[minute] > 0 ? Math.min((mGlobalIrradiance[hour] - mDiffuseIrradiance[hour]) / mSinElevation[minute], 1.2F * lcSunIrr) : 0.0F);
                        lcVertSum += mBeamIrradiance[minute];
                        lcIrrWeigVert += minute * mBeamIrradiance[minute];
                        lcSunLen += 1;
                    }
                    minute += 1;
                }
                // beam-weighted sun position of the hour, or the middle of the hour
                mSunPositionIndex[hour] = lcSunLen > 0 && lcVertSum > 0 ? Math.round(lcIrrWeigVert / lcVertSum) : minute - 7;

                // mSunPositionIndex above is the beam-weighted mean sample of the hour, or minute
                // - 7 (sample 8 for hour 0) when no beam is seen. Reduced global is visible beam
                // plus diffuse × isotropic sky factor, divided by 1 - albedo × (1 - sky factor).
                // For example, beam 400, diffuse 100, sky factor 0.9 and albedo 0.2 give 490 /
                // 0.98 = 500.
                mReducedGlobalIrradiance[hour] = ((float) ((mGlobalIrradiance[hour] - mDiffuseIrradiance[hour]) * lcSunLen / 15.0F + mDiffuseIrradiance[hour] * mLocation.getHorizon().getIsotropicSky())) / (1 - mDailyAlbedo[day] * (1.0F - mLocation.getHorizon().getIsotropicSky()));
                // A representative sample with elevation 0 gives a zenith angle of π/2.
                float lcThetaZ = (float) (Math.PI / 2) - mSunElevation[mSunPositionIndex[hour]];
                // Clearness is 1 + mean normal beam / diffuse, corrected by 1.041 θz³. It is 0
                // with no diffuse, which falls into the first bin.
                lcSkyIndex = mDiffuseIrradiance[hour] > 0 ? 1.0F + lcVertSum / 15.0F / mDiffuseIrradiance[hour] / (1.0F + 1.041F * lcThetaZ * lcThetaZ * lcThetaZ) : 0.0F;
                // Brightness is diffuse × (1 - 0.0001 × altitude) × mean air-mass term /
                // extraterrestrial. It is 0 when the sun is hidden for the whole hour.
                lcSkyBrightness = (lcSunLen > 0 ? mDiffuseIrradiance[hour] * (1.0F - 0.0001F * getAltitude()) * lcDailyAvgVert / lcSunLen / lcSunIrr : 0.0F);
                // finding the row of the f1/f2 table
                int j = 0;
                // j ends in 0..7: the number of limits the clearness reaches. For example, 1.3
                // passes 1.065 and 1.23, giving j = 2.
                while (j < 7 && lcSkyIndex >= lcUpperLimitsEps[j]) {
                    j++;
                }
                // F1 is kept non-negative; F2 may be negative.
                mPerezF1[hour] = Math.max(lcF1Values[0][j] + lcF1Values[1][j] * lcSkyBrightness + lcF1Values[2][j] * lcThetaZ, 0.0F);
                mPerezF2[hour] = lcF2Values[0][j] + lcF2Values[1][j] * lcSkyBrightness + lcF2Values[2][j] * lcThetaZ;
                hour++;
            }
        }
    }

    /**
     * computes the irradiance on surfaces of given tilt and azimuth.
     *
     * @param tiltDeg the array of tilts of the planes, in degree.
     * @param azimuthDeg the array of azimuths of the orientation of the planes,
     * in degree.
     * @param aCollector IAM calculation or null.
     * @param mountingType the mounting type.
     * @param pVariant variant used to check for an aborted simulation, or null.
     * @throws ValidationUserException
     * @return irradiance on surface as its orientation, in W/m<sup>2</sup>.
     */
    public float[][] computePlaneIrradiance(float[] tiltDeg, float[] azimuthDeg, IamCalculation aCollector, int mountingType, Variant pVariant) throws ValidationUserException {

        float[] lcIncAngles = new float[3];

        float[] lcSinTilt = new float[tiltDeg.length];
        float[] lcCosTilt = new float[tiltDeg.length];
        float[] lcAz = new float[tiltDeg.length];

        for (int i = 0; i < tiltDeg.length; i++) {
            lcSinTilt[i] = (float) Math.sin(Math.toRadians(tiltDeg[i]));
            lcCosTilt[i] = (float) Math.cos(Math.toRadians(tiltDeg[i]));
            lcAz[i] = (float) Math.toRadians(azimuthDeg[i]);
        }


        // diffuse and albedo irradiation coefficients

        float[] fSi = new float[tiltDeg.length];
        float[] fGi = new float[tiltDeg.length];
        float[] fSl = new float[tiltDeg.length];
        //thats for aCollector
        float[] fSiIAM = new float[tiltDeg.length];
        float[] fGiIAM = new float[tiltDeg.length];
        float[] fSlIAM = new float[tiltDeg.length];

        //temporary values for each elevation angle
        float[] lcVs = new float[tiltDeg.length];
        float[] lcVb = new float[tiltDeg.length];
        float[] lcVbl = new float[tiltDeg.length];
        //thats for aCollector
        float[] lcVsIAM = new float[tiltDeg.length];
        float[] lcVbIAM = new float[tiltDeg.length];
        float[] lcVblIAM = new float[tiltDeg.length];

        // Integrates the sky and ground seen by each plane over 180 one-degree elevation bands
        // from -90° to 89°. lcSin holds the band's mid elevation in radians.
        for (int i = -90; i < 90; i++) {
            //elevation angle in rad
            float lcSin = (float) Math.toRadians(i + 0.5);
            float lcCos = (float) Math.cos(lcSin);

            // number of azimuth divisions, proportional to the circumference at this elevation
            int lcNumDiv = (int) (lcCos * 360);

            // lcNumDiv above is int(360 × cos): 359 at ±0.5° and 3 at ±89.5°, so it is never zero.
            for (int index = 0; index < tiltDeg.length; index++) {
                lcVs[index] = 0.0F;
                lcVb[index] = 0.0F;
                lcVbl[index] = 0.0F;
                lcVsIAM[index] = 0.0F;
                lcVbIAM[index] = 0.0F;
                lcVblIAM[index] = 0.0F;
            }
            for (int j = 0; j < lcNumDiv; j++) {
                float lcAzDeg = (j + 0.5F) * 360.0F / lcNumDiv;
                for (int index = 0; index < tiltDeg.length; index++) {
                    // Type 0 treats the plane as fixed for the sky integration.
                    float[] lcIA = computeIncidenceAngle(lcSin, (float) Math.toRadians(lcAzDeg), lcSinTilt[index], lcCosTilt[index], lcAz[index], 0);
                    if (lcIA[0] > 0.0F) {
                        // Directions above the horizon profile count as sky; the rest count as
                        // ground for the albedo term. Horizon points are indexed by whole azimuth
                        // degree 0..359 here.
                        if (i + 0.5 > mLocation.getHorizon().getHorizonPoints()[(int) lcAzDeg]) {
                            lcVs[index] += lcIA[0];
                            // Horizon band: sky directions below 30° elevation and within 6.5°
                            // above the horizon profile. This band feeds the F2 term.
                            lcVb[index] += ((i < 30 && i + 0.5 < mLocation.getHorizon().getHorizonPoints()[(int) lcAzDeg] + 6.5) ? lcIA[0] : 0);
                            if (aCollector != null) {
                                float IAMIncAngle = aCollector.computeIam(lcIA);
                                lcVsIAM[index] += lcIA[0] * IAMIncAngle;
                                lcVbIAM[index] += ((i < 30 && i + 0.5 < mLocation.getHorizon().getHorizonPoints()[(int) lcAzDeg] + 6.5) ? lcIA[0] : 0) * IAMIncAngle;
                            }
                        } else {
                            lcVbl[index] += lcIA[0];
                            // also for the albedo: the IAM needs a recomputation
                            if (aCollector != null) {
                                float IAMIncAngle = aCollector.computeIam(lcIA);
                                lcVblIAM[index] += lcIA[0] * IAMIncAngle;
                            }
                        }
                    }
                }
            }
            for (int index = 0; index < tiltDeg.length; index++) {

                // Each band is weighted by cos(elevation) / divisions, which is the azimuth
                // average times the band's share of the sphere.
                fSi[index] += (lcVs[index] * lcCos / lcNumDiv);
                fGi[index] += (lcVbl[index] * lcCos / lcNumDiv);
                fSl[index] += (lcVb[index] * lcCos / lcNumDiv);
                if (aCollector != null) {
                    fSiIAM[index] += (lcVsIAM[index] * lcCos / lcNumDiv);
                    fGiIAM[index] += (lcVblIAM[index] * lcCos / lcNumDiv);
                    fSlIAM[index] += (lcVbIAM[index] * lcCos / lcNumDiv);
                }
            }

        }
        // normalization factor pi/90 for the 1 deg elevation steps
        float lcComputeStep = (float) (Math.PI / 90);
        // π/90 = 2π × (π/180) / π. With all horizon points at 0, a horizontal plane gets fSi ≈ 1
        // and fGi = 0.
        for (int index = 0; index < tiltDeg.length; index++) {
            fSi[index] *= lcComputeStep;
            fGi[index] *= lcComputeStep;
            fSl[index] *= lcComputeStep;
            if (aCollector != null) {
                fSiIAM[index] *= lcComputeStep;
                fGiIAM[index] *= lcComputeStep;
                fSlIAM[index] *= lcComputeStep;

            }
        }

        // solar irradiation on the inclined planes
        float[][] transientIrr = new float[tiltDeg.length][8760];
        // temporary beam irradiation of the current hour per plane
        float[] lcSolIrr = new float[tiltDeg.length];
        float[] lcResultIAM = new float[8760];
        float[] lcDirectRadiationRealized = new float[8760];
        float[] lcDiffusRadiationRealized = new float[8760];
        StringBuffer lcSb = new StringBuffer();

        // An aborted variant stops the loop, and hours not reached stay 0 in every result array.
        for (int day = 0, hour = 0, minute = 0; day < 365 && (pVariant == null || !pVariant.getAbortSimulation()); day++) {

            for (int i = 1; i <= 24; i++) {
                for (int index = 0; index < tiltDeg.length; index++) {
                    lcSolIrr[index] = 0.0F;
                }

                float lcSunLen = 0.0F;

                for (int j = 0; j < 15; j++) {
                    int lcHorizonAzIdx = 180 + (int) Math.toDegrees(mSunAzimuth[minute]);

                    if (lcHorizonAzIdx < 0 || lcHorizonAzIdx > 360) {
                        throw new ValidationUserException(46);
                    }

                    // A sample counts only with positive beam and the sun above the horizon
                    // profile, with the same index check as computePerez.
                    if (mBeamIrradiance[minute] > 0 && mSunElevation[minute] > 0.000001 + Math.toRadians(mLocation.getHorizon().getHorizonPoints()[lcHorizonAzIdx])) {
                        // A negative incidence cosine (sun behind the plane) contributes nothing.
                        for (int index = 0; index < tiltDeg.length; index++) {
                            //computes the angle of incidence
                            float lcIncidenceAng[] = computeIncidenceAngle(minute, lcSinTilt[index], lcCosTilt[index], lcAz[index], mountingType);
                            lcSolIrr[index] += (getBeamIrradiance()[minute] * Math.max(lcIncidenceAng[0], 0.0F));
                        }
                        lcSunLen += 1.0F;
                    }
                    minute += 1;
                }

                // lcSunLen becomes the visible fraction of the hour, 0..1, and the beam is
                // averaged over all 15 samples.
                lcSunLen /= 15.0f;
                for (int index = 0; index < tiltDeg.length; index++) {
                    lcSolIrr[index] /= 15.0F;
                    // finally, total irradiation is the albedo- and diffuse- components added to the beam irradiation

                    float[] lcIncidenceAng = computeIncidenceAngle(mSunPositionIndex[hour], lcSinTilt[index], lcCosTilt[index], lcAz[index], mountingType);

                    // Circumsolar ratio cos(incidence) / sin(elevation) at the representative
                    // sample. The sine is floored at 0.087 (about 5°) so the ratio stays bounded
                    // for a low sun.
                    float lcTMP = Math.max(lcIncidenceAng[0], 0.0F) / Math.max(mSinElevation[mSunPositionIndex[hour]], 0.087F);
                    // Beam, ground reflection, and the Perez diffuse parts (circumsolar weighted
                    // by visible fraction, isotropic sky, horizon band), clamped at 0.
                    transientIrr[index][hour] = Math.max(0.0F, lcSolIrr[index] + mReducedGlobalIrradiance[hour] * mDailyAlbedo[day] * fGi[index] + mDiffuseIrradiance[hour] * (mPerezF1[hour] * lcTMP * lcSunLen + (1 - mPerezF1[hour]) * fSi[index] + mPerezF2[hour] * fSl[index]));
                    if (aCollector != null) {
                        IamCalculation lCollector = aCollector;
                        float lcIAM = lCollector.computeIam(lcIncidenceAng);

                        lcSb.append(day + "\t" + lcSolIrr[0] + "\t" + getBeamIrradiance()[hour] + "\n");
                        // Collector type 3 under the test norm uses beam × IAM plus diffuse × the
                        // collector's diffuse IAM, with no albedo term.
                        if (aCollector.getCollectorType() == 3.0F && aCollector.isTestNormEn()) {
                            // the calculation for the test norm validation
                            lcResultIAM[hour] = lcIAM * lcSolIrr[index] + mDiffuseIrradiance[hour] * aCollector.getIAMDiffuse();

                        } else {
                            //normal case
                            lcResultIAM[hour] = lcIAM * lcSolIrr[index] + mReducedGlobalIrradiance[hour] * mDailyAlbedo[day] * fGiIAM[index] + mDiffuseIrradiance[hour] * (lcIAM * mPerezF1[hour] * lcTMP * lcSunLen + (1 - mPerezF1[hour]) * fSiIAM[index] + mPerezF2[hour] * fSlIAM[index]);
                        }
                        // These arrays have one slot per hour, so with several planes the last
                        // plane's values are kept and loaded below.
                        lcDirectRadiationRealized[hour] = lcIAM * lcSolIrr[index];
                        lcDiffusRadiationRealized[hour] = lcResultIAM[hour] - lcDirectRadiationRealized[hour];
                    }

                } // loop index
                hour++;
            }
        }
        if (aCollector != null) {
            aCollector.getReleasedEnergy().loadHourlyValues(lcResultIAM);
            aCollector.getRadiationOntoCollector().loadHourlyValues(lcResultIAM);
            aCollector.getBeamOntoCollector().loadHourlyValues(lcDirectRadiationRealized);
            aCollector.getDiffusOntoCollector().loadHourlyValues(lcDiffusRadiationRealized);
        }

        return transientIrr;
    }

    /**
     * computes the angle of incidence of sun onto the inclined plane surface
     *
     * @param minute index of the sun position sample
     * @param elevationMore sine of the plane tilt
     * @param cosElevationMor cosine of the plane tilt
     * @param azimuthMore azimuth of the plane, in rad
     * @param type mounting type
     * @return an array with the components of the incidence calculation: [0]:
     * cosine of the incidence angle, [1]: incidence angle, [2]: further angle
     */
    public float[] computeIncidenceAngle(int minute, float elevationMore, float cosElevationMor, float azimuthMore, int type) {
        // cos θ = sin(tilt) × cos(Δazimuth) × cos(elevation) + cos(tilt) × sin(elevation), for the
        // sun at sample minute. Types 1 and 3 use Δazimuth = 0. Type 3 also sets sin(tilt) =
        // cos(elevation) and cos(tilt) = sin(elevation), which makes cos θ = 1. Type 2 derives the
        // tilt from the sun and turns the azimuth by 180° when the sun is more than 90° off the
        // plane azimuth.
        float[] lcIncAngles = new float[3];

        float lcSinElevationLess = mSinElevation[minute];
        float lcCosElevationLess = (float) Math.cos(mSunElevation[minute]);
        float lcSinAzimuthLess = 0.0F;
        float lcCosAzimuthLess = 0.0F;
        float lcAzimuthLess = mSunAzimuth[minute];
        float azimuthLess = mSunAzimuth[minute];

        switch (type) {
            case 0:
                //normal roofs

                lcSinAzimuthLess = (float) Math.sin(lcAzimuthLess - azimuthMore);
                lcCosAzimuthLess = (float) Math.cos(lcAzimuthLess - azimuthMore);
                break;
            case 1: {
                // Azimuth-tracked

                lcSinAzimuthLess = (float) Math.sin(lcAzimuthLess - azimuthLess);
                lcCosAzimuthLess = (float) Math.cos(lcAzimuthLess - azimuthLess);
                break;
            }
            case 2:

                if (Math.abs(azimuthLess - azimuthMore) > Math.PI / 2) {

                    // shifting of the azimuth by 180 deg
                    lcSinAzimuthLess = (float) Math.sin(lcAzimuthLess + Math.PI - azimuthMore);
                    lcCosAzimuthLess = (float) Math.cos(lcAzimuthLess + Math.PI - azimuthMore);

                } else {
                    lcSinAzimuthLess = (float) Math.sin(lcAzimuthLess - azimuthMore);
                    lcCosAzimuthLess = (float) Math.cos(lcAzimuthLess - azimuthMore);
                }

                // With the sun at or below the horizon, the type 2 plane is taken as vertical
                // (sine 1, cosine 0).
                elevationMore = lcSinElevationLess <= 0.0F ? 1.0F : (float) Math.sin(Math.atan(lcCosElevationLess * Math.abs(Math.cos(azimuthLess - azimuthMore)) / lcSinElevationLess));

                cosElevationMor = lcSinElevationLess <= 0.0F ? 0.0F : (float) Math.cos(Math.atan(lcCosElevationLess * Math.cos(azimuthLess - azimuthMore) / lcSinElevationLess));
                break;

            case 3: {
                // Elevation-tracked
                lcSinAzimuthLess = (float) Math.sin(lcAzimuthLess - azimuthLess);
                lcCosAzimuthLess = (float) Math.cos(lcAzimuthLess - azimuthLess);
                elevationMore = lcCosElevationLess;
                cosElevationMor = lcSinElevationLess;
                break;
            }
        }
//       Cos of the incidence angle
        float lcCosTheta = Math.min(1.0F, Math.max(-1.0F, elevationMore * lcCosAzimuthLess * lcCosElevationLess + cosElevationMor * lcSinElevationLess));
        // The clamp to [-1, 1] keeps acos defined; a negative value means the direction is behind
        // the plane.
        lcIncAngles[0] = lcCosTheta;
        lcIncAngles[1] = (float) Math.max(0.0, Math.acos(lcCosTheta));

        // Component [2] has separate formulas for cos(tilt) = 0 and cos(tilt) = sin(elevation), so
        // the general case never divides by zero. Zero denominators yield 0.
        if (cosElevationMor == 0.0F) {
            lcIncAngles[2] = (float) (lcSinElevationLess == 0.0F ? 0.0 : Math.atan(lcCosElevationLess * lcCosAzimuthLess / lcSinElevationLess));
        } else if (cosElevationMor == lcSinElevationLess) {
            float lcTMP = cosElevationMor * (elevationMore - lcCosElevationLess * lcCosAzimuthLess);
            lcIncAngles[2] = (float) (lcTMP == 0.0F ? 0.0 : Math.atan(lcCosElevationLess * lcSinAzimuthLess / lcTMP));
        } else {
            float lcTMP = cosElevationMor * (elevationMore - lcCosAzimuthLess * lcCosElevationLess) / (cosElevationMor - lcSinElevationLess);
            float lcSqrt = (float) (Math.sin(lcIncAngles[1]) - Math.sin(lcIncAngles[1]) * elevationMore * (elevationMore - lcTMP));
            lcIncAngles[2] = lcSqrt == 0.0F ? 0.0F : (float) Math.acos(Math.min(1.0F,
                    Math.max(-1.0F, (1.0F - lcIncAngles[0]) * cosElevationMor * (elevationMore - lcTMP) / lcSqrt)));
        }
        return lcIncAngles;
    }

    /**
     * computes the angle of incidence from a given direction onto the inclined
     * plane surface
     *
     * @param elevation elevation of the direction, in rad
     * @param azimuth azimuth of the direction, in rad
     * @param elevationMore sine of the plane tilt
     * @param cosElevationMor cosine of the plane tilt
     * @param azimuthMore azimuth of the plane, in rad
     * @param type mounting type
     * @return an array with 3 components: [0]: cosine of the incidence angle,
     * [1]: incidence angle, [2]: further angle
     */
    public float[] computeIncidenceAngle(float elevation, float azimuth,
            float elevationMore, float cosElevationMor, float azimuthMore, int type) {
        // Same formula for an arbitrary direction given by elevation and azimuth. Types 1 and 3
        // again use Δazimuth = 0, and type 3 gives cos θ = 1.
        float[] lcIncAngles = new float[3];

        float lcSinElevationLess = (float) Math.sin(elevation);
        float lcCosElevationLess = (float) Math.cos(elevation);
        float lcSinAzimuthLess = 0.0F;

        float lcCosAzimuthLess = 0.0F;
        float lcAzimuthLess = azimuth;
        float azimuthLess = azimuth;

        switch (type) {
            case 0:
                //normal roofs

                lcSinAzimuthLess = (float) Math.sin(lcAzimuthLess - azimuthMore);
                lcCosAzimuthLess = (float) Math.cos(lcAzimuthLess - azimuthMore);
                break;
            case 1: {
                // Azimuth-tracked

                lcSinAzimuthLess = (float) Math.sin(lcAzimuthLess - azimuthLess);
                lcCosAzimuthLess = (float) Math.cos(lcAzimuthLess - azimuthLess);
                break;
            }
            case 2:

                if (Math.abs(azimuthLess - azimuthMore) > Math.PI / 2) {

                    // shifting of the azimuth by 180 deg
                    lcSinAzimuthLess = (float) Math.sin(lcAzimuthLess + Math.PI - azimuthMore);
                    lcCosAzimuthLess = (float) Math.cos(lcAzimuthLess + Math.PI - azimuthMore);

                } else {
                    lcSinAzimuthLess = (float) Math.sin(lcAzimuthLess - azimuthMore);
                    lcCosAzimuthLess = (float) Math.cos(lcAzimuthLess - azimuthMore);
                }

                elevationMore = lcSinElevationLess <= 0.0F ? 1.0F : (float) Math.sin(Math.atan(lcCosElevationLess * Math.abs(Math.cos(azimuthLess - azimuthMore)) / lcSinElevationLess));

                cosElevationMor = lcSinElevationLess <= 0.0F ? 0.0F : (float) Math.cos(Math.atan(lcCosElevationLess * Math.cos(azimuthLess - azimuthMore) / lcSinElevationLess));
                break;

            case 3: {

                // Elevation-tracked
                lcSinAzimuthLess = (float) Math.sin(lcAzimuthLess - azimuth);
                lcCosAzimuthLess = (float) Math.cos(lcAzimuthLess - azimuth);
                elevationMore = lcCosElevationLess;
                cosElevationMor = lcSinElevationLess;
                break;
            }
        }
//       Cos of the incidence angle
        float lcCosTheta = Math.min(1.0F, Math.max(-1.0F, elevationMore * lcCosAzimuthLess * lcCosElevationLess + cosElevationMor * lcSinElevationLess));
        lcIncAngles[0] = lcCosTheta;
        lcIncAngles[1] = (float) Math.max(0.0, Math.acos(lcCosTheta));

        if (cosElevationMor == 0.0F) {
            lcIncAngles[2] = (float) (lcSinElevationLess == 0.0F ? 0.0 : Math.atan(lcCosElevationLess * lcCosAzimuthLess / lcSinElevationLess));
        } else if (cosElevationMor == lcSinElevationLess) {
            float lcTMP = cosElevationMor * (elevationMore - lcCosElevationLess * lcCosAzimuthLess);
            lcIncAngles[2] = (float) (lcTMP == 0.0F ? 0.0 : Math.atan(lcCosElevationLess * lcSinAzimuthLess / lcTMP));
        } else {
            float lcTMP = cosElevationMor * (elevationMore - lcCosAzimuthLess * lcCosElevationLess) / (cosElevationMor - lcSinElevationLess);
            float lcSqrt = (float) (Math.sin(lcIncAngles[1]) - Math.sin(lcIncAngles[1]) * elevationMore * (elevationMore - lcTMP));
            lcIncAngles[2] = lcSqrt == 0.0F ? 0.0F
                    : (float) Math.acos(Math.min(1.0F, Math.max(-1.0F, (1.0F - lcIncAngles[0]) * cosElevationMor * (elevationMore - lcTMP) / lcSqrt)));
        }
        return lcIncAngles;
    }

    /**
     * computes the angle of incidence from a given direction onto the inclined
     * plane surface, with the sun position of the given sample used for the
     * tracked mounting types
     *
     * @param minute index of the sun position sample
     * @param elevation elevation of the direction, in rad
     * @param azimuth azimuth of the direction, in rad
     * @param elevationMore sine of the plane tilt
     * @param cosElevationMor cosine of the plane tilt
     * @param azimuthMore azimuth of the plane, in rad
     * @param type mounting type
     * @return an array with 3 components: [0]: cosine of the incidence angle,
     * [1]: incidence angle, [2]: further angle
     */
    public float[] computeIncidenceAngle(int minute, float elevation, float azimuth, float elevationMore, float cosElevationMor, float azimuthMore, int type) {
        // The direction (elevation, azimuth) is measured against a plane that, for types 1 to 3,
        // follows the sun at sample minute. Type 1 turns the plane to the sun's azimuth. Type 3
        // also points it at the sun, using absolute values of the sun's sine and cosine.
        float[] lcIncAngles = new float[3];

        float lcSinSunElevation = mSinElevation[minute];
        float lcCosSunElevation = (float) Math.cos(mSunElevation[minute]);
        float lcSunAzimuth = mSunAzimuth[minute];
        float lcSinElevationLess = (float) Math.sin(elevation);
        float lcCosElevationLess = (float) Math.cos(elevation);
        float lcSinAzimuthLess = 0.0F;
        float lcCosAzimuthLess = 0.0F;

        switch (type) {
            case 0:
                //normal roofs

                lcSinAzimuthLess = (float) Math.sin(azimuth - azimuthMore);
                lcCosAzimuthLess = (float) Math.cos(azimuth - azimuthMore);
                break;
            case 1: {
                // Azimuth-tracked

                lcSinAzimuthLess = (float) Math.sin(azimuth - lcSunAzimuth);
                lcCosAzimuthLess = (float) Math.cos(azimuth - lcSunAzimuth);
                break;
            }
            case 2:

                if (Math.abs(lcSunAzimuth - azimuthMore) > Math.PI / 2) {

                    // shifting of the azimuth by 180 deg
                    lcSinAzimuthLess = (float) Math.sin(azimuth + Math.PI - azimuthMore);
                    lcCosAzimuthLess = (float) Math.cos(azimuth + Math.PI - azimuthMore);

                } else {
                    lcSinAzimuthLess = (float) Math.sin(azimuth - azimuthMore);
                    lcCosAzimuthLess = (float) Math.cos(azimuth - azimuthMore);
                }

                elevationMore = lcSinSunElevation <= 0.0F ? 1.0F : (float) Math.sin(Math.atan(lcCosSunElevation * Math.abs(Math.cos(lcSunAzimuth - azimuthMore)) / lcSinSunElevation));

                cosElevationMor = lcSinSunElevation <= 0.0F ? 0.0F : (float) Math.cos(Math.atan(lcCosSunElevation * Math.cos(lcSunAzimuth - azimuthMore) / lcSinSunElevation));
                break;

            case 3: {

                // Elevation-tracked
                lcSinAzimuthLess = (float) Math.sin(azimuth - lcSunAzimuth);
                lcCosAzimuthLess = (float) Math.cos(azimuth - lcSunAzimuth);

                elevationMore = Math.abs(lcCosSunElevation);
                cosElevationMor = Math.abs(lcSinSunElevation);
                break;
            }
        } //end intended for selected type case

        float lcCosBeta = Math.min(1.0F, Math.max(-1.0F, elevationMore * lcCosAzimuthLess * lcCosElevationLess + cosElevationMor * lcSinElevationLess));
        lcIncAngles[0] = lcCosBeta;
        lcIncAngles[1] = (float) Math.max(0.0, Math.acos(lcCosBeta));

        if (cosElevationMor == 0.0F) {
            lcIncAngles[2] = (float) (lcSinElevationLess == 0.0F ? 0.0 : Math.atan(lcCosElevationLess * lcCosAzimuthLess / lcSinElevationLess));
        } else if (cosElevationMor == lcSinElevationLess) {
            float lcTMP = cosElevationMor * (elevationMore - lcCosElevationLess * lcCosAzimuthLess);
            lcIncAngles[2] = (float) (lcTMP == 0.0F ? 0.0 : Math.atan(lcCosElevationLess * lcSinAzimuthLess / lcTMP));
        } else {
            float lcTMP = cosElevationMor * (elevationMore - lcCosAzimuthLess * lcCosElevationLess) / (cosElevationMor - lcSinElevationLess);
            float lcSqrt = (float) (Math.sin(lcIncAngles[1]) - Math.sin(lcIncAngles[1]) * elevationMore * (elevationMore - lcTMP));
            lcIncAngles[2] = lcSqrt == 0.0F ? 0.0F
                    : (float) Math.acos(Math.min(1.0F, Math.max(-1.0F, (1.0F - lcIncAngles[0]) * cosElevationMor * (elevationMore - lcTMP) / lcSqrt)));
        }
        return lcIncAngles;
    }

    /**
     * Is sun up?. Utility function to determine if sun is in the sky ie it's
     * daylight.
     *
     * @return true if sun is up.
     */
    public boolean isDayLight() {
        if (mSunElevation[(SimulationTime.getSecondOfYear() / 3600) * 15] > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the average ambient temperature of the chosen year.
     *
     * @return yearly average ambient temperature.
     */
    public float getYearlyMeteoTemperatur() {
        float ltemp = 0F;
        for (int i = 0; i < 8760; i++) {
            ltemp += mMeteoTemperature[i];
        }
        return ltemp / 8760;
    }

    /**
     * Returns the horizontal global irradiance summed over all hours of the
     * year.
     *
     * @return yearly global irradiance.
     */
    public float getYearlyGlobalIrradiance() {
        float ltemp = 0F;
        for (int i = 0; i < 8760; i++) {
            ltemp += mGlobalIrradiance[i];
        }
        return ltemp;
    }

    /**
     * Returns the diffuse irradiance summed over all hours of the year.
     *
     * @return yearly diffuse irradiance.
     */
    public float getYearlyDiffuseIrradiance() {
        float ltemp = 0F;
        for (int i = 0; i < 8760; i++) {
            ltemp += mDiffuseIrradiance[i];
        }
        return ltemp;
    }

    /**
     * Returns the long-wave irradiance values summed over all hours of the
     * year.
     *
     * @return yearly Longwave irradiance.
     */
    public float getYearlyLongwaveIrradiance() {
        float ltemp = 0F;
        for (int i = 0; i < 8760; i++) {
            ltemp += mLongwaveIrradiance[i];
        }
        return ltemp;
    }

    /**
     * Returns the average ambient relative humidity in the chosen year, in
     * percent.
     *
     * @return yearly relative humidity.
     */
    public float getYearlyMeteoHumidity() {
        float ltemp = 0F;
        for (int i = 0; i < 8760; i++) {
            ltemp += mHumidity[i];
        }
        // Humidity is stored as a fraction, hence × 100 for percent.
        return ltemp / 8760 * 100;
    }

    /**
     * Gets a single data point from the array, smoothed if SimulationTime.meteoSmoothingFactor is > 0. Note
     * that SimulationTime.meteoSmoothingFactor denotes the extent of smoothing with the previous hour's value.
     * SimulationTime.meteoSmoothingFactor=0 gets you the data unchanged, but pieceswise constant (i.e. weather
     * files data as they are)
     *
     * @see SimulationTime.meteoSmoothingFactor
     *
     * @param data Ref to array of hourly data to get data point from.
     * @param t Time given in s.
     * @return Data value at t (or smoothed).
     */
    public float getSmoothedValue(float[] data, int t) {
        // t / 3600 is already integer division, so floor changes nothing for t ≥ 0. t must stay
        // below 8760 × 3600 = 31536000 for 8760-hour arrays.
        int i = (int) Math.floor(t / 3600);
        float p0 = data[i];
        // Hour 0 is never blended because it has no previous hour. The blend is p0 - SimulationTime.meteoSmoothingFactor × 0.5 ×
        // (p0 - p1); for example, p0 = 10, p1 = 6 and SimulationTime.meteoSmoothingFactor = 1 give 8.
        if (SimulationTime.meteoSmoothingFactor > 0 && i > 0) {
            float p1 = data[i - 1];
            return (float) (p0 - SimulationTime.meteoSmoothingFactor * 0.5F * (p0 - p1));
        } else {
            return p0;
        }
    }

    /**
     * Returns the temperature fluctuation.
     *
     * @return mAverageTemperatureFluctuation.
     */
    public float getAverageTemperatureFluctuation() {
        return mAverageTemperatureFluctuation;
    }

    @Override
    public String getCatalogFilterStatement(String dpPropSuffix) {
        String rs = "";

        if (dpPropSuffix.equalsIgnoreCase("Profile")) {
            String s1 = Profile.getCatalogFilter(Profile.ProfileType.Meteo5Cols);
            String s2 = "OR " + Profile.getCatalogFilter(Profile.ProfileType.Meteo6Cols);
            rs = s1 + s2;
        }
        return rs;
    }



    /*
     * controls, if summer time is used for a certain location
     */
    public boolean isSummerTime() {
        switch (getLocationType()) {
            case FromDB:
                return mLocation.getBoolean("UseSummertime");
            case FromMap:
                return mLocation.getBoolean("UseSummertimeMap");
            default:
                return false;
        }
    }

    /**
     * Get the latitude wherever it reside, base unit
     *
     * @return float with latitude in base unit
     */
    public float getLatitude() {
        switch (getLocationType()) {
            case FromDB:
                return mLocation.getFloatBaseUnit("Location.Latitude");
            case FromMap:
                return mLocation.getFloatBaseUnit("LatitudeMap");
            default:
                return 0F;
        }
    }

    /**
     * Get the longitude wherever it reside, base unit
     *
     * @return float with longitude in base unit
     */
    public float getLongitude() {
        switch (getLocationType()) {
            case FromDB:
                return mLocation.getFloatBaseUnit("Location.Longitude");
            case FromMap:
                return mLocation.getFloatBaseUnit("LongitudeMap");
            default:
                return 0F;
        }
    }

    /**
     * Get the altitude wherever it reside, base unit
     *
     * @return float with altitude in base unit
     */
    public float getAltitude() {
        switch (getLocationType()) {
            case FromDB:
                return mLocation.getFloatBaseUnit("Location.Altitude");
            case FromMap:
                return mLocation.getFloatBaseUnit("AltitudeMap");
            default:
                return 0F;
        }
    }

    /**
     * Get the exposure wherever it reside, base unit
     *
     * @return int value
     */
    public int getExposure() {
        switch (getLocationType()) {
            case FromDB:
                return mLocation.getInt("Location.Exposure");
            case FromMap:
                return mLocation.getInt("ExposureMap");
            default:
                return 0;
        }
    }

    /**
     * Get the timezone wherever it reside, base unit
     *
     * @return float
     */
    public float getTimezone() {
        switch (getLocationType()) {
            case FromDB:
                return mLocation.getFloatBaseUnit("Location.Timezone");
            case FromMap:
                return mLocation.getFloatBaseUnit("TimezoneMap");
            default:
                return 0F;
        }
    }

    /**
     * Get the NormAmbientTemperature wherever it reside, base unit
     *
     * @return float with NormAmbientTemperature in base unit (°C)
     */
    public float getNormAmbientTemperature() {
        switch (getLocationType()) {
            case FromDB:
                return mLocation.getFloatBaseUnit("Location.NormAmbientTemperature");
            case FromMap:
                // A map value of exactly 0 counts as unset and is replaced by the estimate from
                // computeMeteodata, which is 0 until that has run.
                if (mLocation.getFloatBaseUnit("NormAmbientTemperatureMap") == 0) {
                    return mEstimatedNormAmbientTemperature;
                } else {
                    return mLocation.getFloatBaseUnit("NormAmbientTemperatureMap");
                }
            default:
                return 0F;
        }
    }

    /**
     * get the weather data type.
     *
     * @return weather data type.
     */
    public WeatherDataType getWeatherDataType() {
        return mWeatherDataType;
    }

    /**
     * set weather data type
     *
     * @param weatherDataType
     */
    public void setWeatherDataType(WeatherDataType weatherDataType) {
        mWeatherDataType = weatherDataType;
    }

    /**
     * get the location type.
     *
     * @return location type.
     */
    public LocationType getLocationType() {
        return mLocationType;
    }

    /**
     * Set the location type.
     *
     * @param locationType location type
     */
    public void setLocationType(LocationType locationType) {
        mLocationType = locationType;
    }

    /**
     * Get the name of the location.
     *
     * @return String name of location
     */
    public String getLocationName() {
        return mLocationName;
    }

    /**
     * Set the name of the location.
     *
     * @param s name of the location
     */
    public void setLocationName(String s) {
        mLocationName = s;
    }

    /**
     * Get image of location (used for map surface)
     *
     * @return ImageIcon or null
     */
    public ImageIcon getLocationImage() {
        if (mLocationImage == null) {
            return null;
        }
        return new ImageIcon(mLocationImage.getBufferedImage());
    }

    /**
     * Set image of location (used for map surface)
     *
     * @param ii ImageIcon or null
     */
    public void setLocationImage(ImageIcon ii) {
        if (ii != null) {
            // Drawn onto an opaque RGB image, so the icon's transparency is not kept.
            BufferedImage bi = new BufferedImage(ii.getIconWidth(), ii.getIconHeight(),
                    BufferedImage.TYPE_INT_RGB);

            Graphics g = bi.getGraphics();
            g.drawImage(ii.getImage(), 0, 0, null);
            mLocationImage = new SerializableBufferedImage(bi);
        } else {
            mLocationImage = null;
        }
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        // Fields absent from the stream come back null and get the same defaults as the field
        // initializers, which do not run on deserialization.
        in.defaultReadObject();

        if (mLocationType == null) {
            //old project without mLocationType
            mLocationType = LocationType.FromDB;
        }
        if (mWeatherDataType == null) {
            //old project without mWeatherDataType
            mWeatherDataType = WeatherDataType.FromLocation;
        }
        if (mLocationName == null) {
            //old project without mLocationName
            mLocationName = "";
        }
        // A mLocationImageIcon present in the stream is converted into mLocationImage.
        if (mLocationImageIcon != null) {
            setLocationImage(mLocationImageIcon);
        }
    }

    public void setProfile(Profile profile) {
        mProfile = profile;
    }
}
