/*
 * Runs the whole weather-data generation for one site and returns the results in a MeteoData
 * object. A single lazily created instance holds one object per quantity, and those objects read
 * each other's arrays through it. The call order in computeMeteoData therefore matters: global
 * then diffuse irradiance, ambient temperature, cloud index, wind, dewpoint, and last longwave
 * irradiance, which needs three of the earlier results. One overload lets each quantity compute
 * its own monthly values. The other takes monthly arrays from the caller, checks three of them,
 * and writes all four in before the daily and hourly steps. Minute values and text/CSV output are
 * optional, and a MeteonormException becomes the error state of the returned MeteoData.
 */
package ch.belvotro.MNJava;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

public class Meteo {

    //Added for Logging
    private static Logger sLog = Logger.getLogger("ch.belvotro.MNJava.Meteo");


    ///////////////////////////////////////////////////////////////////////////////
    // Globale
    ///////////////////////////////////////////////////////////////////////////////
    private static String sDatapath;
    public String getDatapath() {
        return sDatapath;
    }


    ///////////////////////////////////////////////////////////////////////////////
    // Singleton
    ///////////////////////////////////////////////////////////////////////////////
    private static Meteo sUniqueInstanceOf_Meteo = null;

    /**
     * Package-private so the component classes can reach each other through getUniqueInstance, as
     * LongwaveIrradiance does for global irradiance and the two temperatures.
     */
    DiffuseIrradiance       mDiffuseIrradiance;	// Diffusstrahlung
    LongwaveIrradiance       mLongwaveIrradiance;            // Langwellige Einstrahlung
    Windspeed       mWindspeed;            // Windgeschwindigkeit
    DewpointTemperature       mDewpointTemperature;            // Taupunktstemperatur
    GlobalIrradiance       mGlobalIrradiance;  // Globalstrahlung auf horizontale Flaeche
    CloudIndex              mCloudIndex;// Hilfsklasse fuer Berechnung des Bewoelkungsindex
    AmbientTemperature          mAmbientTemperature;        // Aussentemperatur

    private Location            mLocation;      // Geogr. Laenge, geogr. Breite, Hoehe, Tabellenindices
    MeteoData                   mMeteoData;     // Alle Meteofelder

    private Meteo() {            // genuegt, um Instanzierungen von aussen zu verbieten
    }

    /**
     * Reads through the static field, which refers to this same instance.
     */
    public DewpointTemperature getDewpointTemperature(){return sUniqueInstanceOf_Meteo.mDewpointTemperature;}

    /**
     * synchronized so concurrent first calls cannot create two instances; every component is
     * constructed here exactly once, together with the instance.
     */
    public static synchronized Meteo getUniqueInstance() {
        if (sUniqueInstanceOf_Meteo == null) {
            sUniqueInstanceOf_Meteo = new Meteo();
            sUniqueInstanceOf_Meteo.mLocation   = new Location();        // Jede Klasse, die Location benutzt, hat Referenz auf diese
            sUniqueInstanceOf_Meteo.mCloudIndex       = new CloudIndex();
            sUniqueInstanceOf_Meteo.mDiffuseIrradiance=new DiffuseIrradiance();
            sUniqueInstanceOf_Meteo.mLongwaveIrradiance =new LongwaveIrradiance();
            sUniqueInstanceOf_Meteo.mWindspeed      = new Windspeed();
            sUniqueInstanceOf_Meteo.mDewpointTemperature      = new DewpointTemperature();
            sUniqueInstanceOf_Meteo.mGlobalIrradiance    = new GlobalIrradiance();
            sUniqueInstanceOf_Meteo.mAmbientTemperature =new AmbientTemperature();
            sUniqueInstanceOf_Meteo.mMeteoData      = new MeteoData();
        }
        return sUniqueInstanceOf_Meteo;
    }

    /**
     * Both overloads call this before any component computes, so everything below works with the
     * new site.
     */
    public void initialiseLocation(double latitude, double longitude, double altitude, float timeZone, int climateZone) throws MeteonormException
    {
        mLocation.setBasicAttributes( latitude, longitude, altitude, timeZone, climateZone );
        mLocation.setDerivedAttributes();
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Methoden, um MeteoData zu berechnen
    ///////////////////////////////////////////////////////////////////////////////
    public MeteoData computeMeteoData( float timeZone, float longitude, float latitude, float altitude, int climateZone , String sDataDir,
                                       boolean aWriteFiles,
                                       boolean aComputeMin,
                                       String aFileSuffix){
        try {
            // Stored before the first computation so that later steps and the file output see this
            // run's directory.
            sDatapath = sDataDir;
            // Clears the error left by a previous run, since the same MeteoData object is reused.
            getUniqueInstance().mMeteoData.clearError();

            // climate zone pruefen:
            if(climateZone<0 | climateZone>15 ){
                throw new MeteonormException( 7, "##5995" );
            }

            getUniqueInstance().initialiseLocation(latitude, longitude, altitude, timeZone, climateZone );


            // GLOB-DIR COMPUTATION
            {
                // Monthly, daily and hourly steps in that order; diffuse irradiance follows only
                // once the hourly global values exist.
                getUniqueInstance().mGlobalIrradiance.computeMonthlyValues();
                getUniqueInstance().mGlobalIrradiance.computeDailyValues();
                getUniqueInstance().mGlobalIrradiance.computeHourlyValues();
                getUniqueInstance().mDiffuseIrradiance.computeHourlyValues();
            }
            // GLOB-DIR COMPUTATION

            // AMBTEMP COMPUTATION
            {
                getUniqueInstance().mAmbientTemperature.computeMonthlyValues();
                getUniqueInstance().mAmbientTemperature.computeDailyValues();
                getUniqueInstance().mAmbientTemperature.computeHourlyValues();

            }
            // AMBTEMP COMPUTATION

            // CLOUDS INDEX COMPUTATION
            {
                getUniqueInstance().mCloudIndex.computeHourlyValues();
            }


            // WINDSPEED COMPUTATION
            {
                getUniqueInstance().mWindspeed.computeMonthlyValues();
                getUniqueInstance().mWindspeed.computeHourlyValues();
            }
            // WINDSPEED COMPUTATION


            // DEWTEMP COMPUTATION
            {
                getUniqueInstance().mDewpointTemperature.computeMonthlyValues();
                getUniqueInstance().mDewpointTemperature.computeHourlyValues();
            }
            // DEWTEMP COMPUTATION

            // ATM RAD COMPUTATION
            {
                // Kept last because it reads hourly global irradiance, ambient temperature and the
                // dewpoint array filled above.
                getUniqueInstance().mLongwaveIrradiance.computeHourlyValues();
            }
            // ATM RAD COMPUTATION

            if (aComputeMin) {
                // Minute values are derived from the hourly ones, so they can only follow the
                // complete hourly chain.
                computeMinuteValues();
            }



            // Temporary output for files
            if (aWriteFiles) {
                // aComputeMin is passed as the minute-file flag, so that file is written only when
                // minute values exist. The hourly and monthly files are written regardless.
                getUniqueInstance().writeTemporaryOutput(aComputeMin,aFileSuffix );
            }


            // Hand results back to meteoprg
            getUniqueInstance().mMeteoData.prepareResults();
        } catch ( MeteonormException merr ) {
            getUniqueInstance().mMeteoData.prepareError( merr );
        }
        return getUniqueInstance().mMeteoData;
    }


    /**
     * Same chain as the other overload, but the caller's monthly global, ambient temperature, wind
     * and dewpoint values take the place of computeMonthlyValues. Each input array is read at
     * indices 0 to 11.
     */
    public MeteoData computeMeteoData( float timeZone, float longitude, float latitude, float altitude, int climateZone , String sDataDir, float[] monglob, float[] monambtemp, float[] monwind, float[] mondewtemp, boolean writeFiles, boolean aComputeMin,String suffix){
        try {

            sDatapath = sDataDir ;
            getUniqueInstance().mMeteoData.clearError();

            // how many monthly values?
            int howmanymon1 =monglob.length;
            double monsum1 = 0;
            double monmin1 = 999999;
            // Because the running maximum starts at 0, it never drops below 0; this does not
            // affect the upper-limit checks.
            double monmax1 = 0;
            double monavg1 = 0;
            double montea1 = 0;
            // pruefe ob monglob 12 Eintraege hat
            if(howmanymon1==12){
                // minimum, sum, maximum
                int i;
                for (i = 0; i<monglob.length; i++){
                    monsum1 = monsum1 + monglob[i];
                    if (monglob[i]<monmin1){
                        monmin1 = monglob[i];}
                    if (monglob[i]>monmax1){
                        monmax1 = monglob[i];}

                }
                // i is 12 after the loop, so this is the mean over the twelve months.
                montea1 = monsum1/i;


                //success we have a 12 mon array
            }
            else{
                //we don't have a 12 mon array
                throw new MeteonormException( 1, "##5990" );


            }

            // Global irradiance needs a mean of 50 to 350, no month above 400 and none below 0.
            // The case 7 preset in main sums to 1560.8, a mean of about 130.1 with maximum 226.3,
            // so it passes.
            if(montea1 < 50){
                //we don't have plausible data
                throw new MeteonormException( 10, "##5990" );

            }
            if(montea1 > 350){
                //we don't have plausible data
                throw new MeteonormException( 10, "##5990" );

            }
            if(monmax1 > 400){
                //we don't have plausible data
                throw new MeteonormException( 10, "##5990" );

            }
            if(monmin1 < 0){
                //we don't have plausible data
                throw new MeteonormException( 10, "##5990" );

            }


            double monsum3 = 0;
            double monmin3 = 999999;
            double monmax3 = 0;
            double monavg3 = 0;
            double montea3 = 0;
            // pruefe ob monambtemp 12 Eintraege hat
            int howmanymon3 = monambtemp.length;
            // Ambient temperature limits: mean between -30 and 40, no month above 80 or below -80.
            if(howmanymon3==12){
                // minimum, sum, maximum
                int i;
                for (i = 0; i<monambtemp.length; i++){
                    monsum3 = monsum3 + monambtemp[i];
                    if (monambtemp[i]<monmin3){
                        monmin3 = monambtemp[i];}
                    if (monambtemp[i]>monmax3){
                        monmax3 = monambtemp[i];}

                }
                montea3 = monsum3/i;

                //success we have a 12 mon array
            }
            else{
                //we don't have a 12 mon array
                throw new MeteonormException( 1, "##5991" );


            }

            if(montea3 < -30){
                //we don't have plausible data
                throw new MeteonormException( 10, "##5991" );

            }
            if(montea3 > 40){
                //we don't have plausible data
                throw new MeteonormException( 10, "##5991" );

            }
            if(monmax3 > 80){
                //we don't have plausible data
                throw new MeteonormException( 10, "##5991" );

            }
            if(monmin3 < -80){
                //we don't have plausible data
                throw new MeteonormException( 10, "##5991" );

            }


            double monsum2 = 0;
            double monmin2 = 999999;
            double monmax2 = 0;
            double monavg2 = 0;
            double montea2 = 0;

            // pruefe ob monwind 12 Eintraege hat
            int howmanymon2 = monwind.length ;
            // Wind limits: mean between 0.1 and 20, no month above 30 or below 0.
            if(howmanymon2==12){
                // minimum, sum, maximum
                int i;
                for (i = 0; i<monwind.length; i++){
                    monsum2 = monsum2 + monwind[i];
                    if (monwind[i]<monmin2){
                        monmin2 = monwind[i];}
                    if (monwind[i]>monmax2){
                        monmax2 = monwind[i];}

                }
                montea2 = monsum2/i;

                //success we have a 12 mon array
            }
            else{
                //we don't have a 12 mon array
                throw new MeteonormException( 1, "##5992" );


            }

            if(montea2 < 0.1){
                //we don't have plausible data
                throw new MeteonormException( 10, "##5992" );

            }
            if(montea2 > 20){
                //we don't have plausible data
                throw new MeteonormException( 10, "##5992" );

            }
            if(monmax2 > 30){
                //we don't have plausible data
                throw new MeteonormException( 10, "##5992" );

            }
            if(monmin2 < 0){
                //we don't have plausible data
                throw new MeteonormException( 10, "##5992" );

            }




            // Reached only after all three arrays pass, so a rejected input leaves the location as
            // it was.
            getUniqueInstance().initialiseLocation(latitude, longitude, altitude, timeZone, climateZone );


            // GLOB-DIR COMPUTATION
            {
                // The input values are written into the array returned by getMonthlyValues, and
                // computeMonthlyValues is not called. The daily and hourly steps that follow rely
                // on that array holding the caller's values; each float is widened to double.
                double[] MonthlyGlob = getUniqueInstance().mGlobalIrradiance.getMonthlyValues();
                // read monthly input values
                for (int i = 0; i<12; i++){
                    MonthlyGlob[i] = (double)monglob[i];
                }


                // compute
                getUniqueInstance().mGlobalIrradiance.computeDailyValues();
                getUniqueInstance().mGlobalIrradiance.computeHourlyValues();

                getUniqueInstance().mDiffuseIrradiance.computeHourlyValues();

            }
            // GLOB-DIR COMPUTATION

            // AMBTEMP COMPUTATION
            {
                double[] MonthlyAmbTemp = getUniqueInstance().mAmbientTemperature.getMonthlyValues();
                // read monthly input values
                for (int i = 0; i<12; i++){
                    MonthlyAmbTemp[i] = (double)monambtemp[i];
                }

                // compute
                getUniqueInstance().mAmbientTemperature.computeDailyValues();
                getUniqueInstance().mAmbientTemperature.computeHourlyValues();

            }
            // AMBTEMP COMPUTATION

            // CLOUDS INDEX COMPUTATION
            {
                getUniqueInstance().mCloudIndex.computeHourlyValues();
            }


            // WINDSPEED COMPUTATION
            {
                // As in the other overload, wind has no daily step.
                double[] MonthlyWind = getUniqueInstance().mWindspeed.getMonthlyValues();
                // read monthly input values
                for (int i = 0; i<12; i++){
                    MonthlyWind[i] = (double)monwind[i];
                }

                // compute
                getUniqueInstance().mWindspeed.computeHourlyValues();
            }
            // WINDSPEED COMPUTATION


            // DEWTEMP COMPUTATION
            {
                // Dewpoint monthly values go through getDewPointMonthly instead of
                // getMonthlyValues. Unlike the other three inputs, this array is not
                // range-checked.
                double[] MonthlyDewTemp = getUniqueInstance().mDewpointTemperature.getDewPointMonthly();
                // read monthly input values
                for (int i = 0; i<12; i++){
                    MonthlyDewTemp[i] = (double)mondewtemp[i];
                }

                // compute
                getUniqueInstance().mDewpointTemperature.computeHourlyValues();
            }
            // DEWTEMP COMPUTATION


            // ATM RAD COMPUTATION
            {
                getUniqueInstance().mLongwaveIrradiance.computeHourlyValues();
            }

            // ATM RAD COMPUTATION

            if (aComputeMin) {
                computeMinuteValues();
            }

            // Temporary output for files
            if (writeFiles) {
                getUniqueInstance().writeTemporaryOutput(aComputeMin, suffix);
            }


            // Hand results back to meteoprg
            getUniqueInstance().mMeteoData.prepareResults();
        } catch ( MeteonormException merr ) {
            getUniqueInstance().mMeteoData.prepareError( merr );
        }
        return getUniqueInstance().mMeteoData;
    }

    /** Computes the minute values of every quantity from its hourly values. */
    private static void computeMinuteValues() throws MeteonormException {
        // Each component needs its hourly values here; both overloads call this only after the
        // longwave step.
        getUniqueInstance().mGlobalIrradiance.computeMinuteValues();
        getUniqueInstance().mDiffuseIrradiance.computeMinuteValues();
        getUniqueInstance().mAmbientTemperature.computeMinuteValues();
        getUniqueInstance().mWindspeed.computeMinuteValues();
        getUniqueInstance().mDewpointTemperature.computeMinuteValues();
        getUniqueInstance().mLongwaveIrradiance.computeMinuteValues();
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Temporary Output
    ///////////////////////////////////////////////////////////////////////////////

    /// temporary output method
    private void writeTemporaryOutput(boolean writeFiles,String suffix) {

        // fileName is reassigned before each file, so the warning in the catch names the file that
        // was being written.
        String fileName="MinuteOutPut"+suffix;

        try {
            if (writeFiles) {
                // The path is the data path and file name joined with no separator added.
                BufferedWriter bw = new BufferedWriter(new FileWriter(Meteo.getUniqueInstance().getDatapath() + fileName + ".txt"));
                String trenn = " ";
                /// minute based
                for (int i = 0; i < 525600; i++) {
                    String newLine = "";
                    newLine += (i + 1) + trenn;
                    // Irradiance columns are truncated to integers, e.g. 310.9 becomes 310.
                    newLine += Integer.toString((int) mGlobalIrradiance.getMinuteValues()[i]); // Globalstrahlung
                    newLine += trenn + Integer.toString((int) mDiffuseIrradiance.getMinuteValues()[i]); // Diffusstrahlung
                    // Temperatures and wind keep one decimal by truncation toward zero: -3.47
                    // gives (int)(-34.7) = -34, printed as -3.4.
                    newLine += trenn + Double.toString(((int) (10 * mAmbientTemperature.getMinuteValues()[i])) / 10.0); // T
                    newLine += trenn + Double.toString(((int) (10 * mDewpointTemperature.getMinuteValues()[i])) / 10.0); // Td
                    newLine += trenn + Double.toString(((int) (10 * mWindspeed.getMinuteValues()[i])) / 10.0); // Windgeschwindigkeit
                    newLine += trenn + Integer.toString((int) mLongwaveIrradiance.getMinuteValues()[i]); // longwave Irradiance

                    bw.write(newLine);
                    bw.newLine();
                }
                bw.close();
            }

///calc normal hour
            fileName="HourlyOutPut"+suffix;

            // The hourly and monthly files go to "/../" relative to the data path, with ';' as
            // separator.
            BufferedWriter bw = new BufferedWriter(new FileWriter(Meteo.getUniqueInstance().getDatapath() + "/../" + fileName + ".csv"));
            String trenn = ";";
            String newLine = "";

             {
                // Eight columns; beam irradiance is not stored by any component and is derived per
                // row below.
                newLine += "Hour" +trenn
                        + "Global Irradiance"+trenn
                        + "Diffuse Irradiance" +trenn
                        + "Ambient Temperature"+trenn
                        + "Dewpoint Temperature"+trenn
                        + "Windspeed" +trenn
                        +"Longwave Irradiance"+trenn
                        +"Beam Irradiance";
                // headline

                bw.write(newLine);
                bw.newLine();

                // 8760 rows, one per hour, numbered from 1.
                for (int i = 0; i < 8760; i++) {
                    newLine = "";
                    newLine += (i + 1) + trenn;
                    newLine += Integer.toString((int) mGlobalIrradiance.getHourlyValues()[i]); // Globalstrahlung
                    newLine += trenn + Integer.toString((int) mDiffuseIrradiance.getHourlyValues()[i]); // Diffusstrahlung
                    newLine += trenn + Double.toString(((int) (10 * mAmbientTemperature.getHourlyValues()[i])) / 10.0); // T
                    newLine += trenn + Double.toString(((int) (10 * mDewpointTemperature.getHourlyValues()[i])) / 10.0); // Td
                    newLine += trenn + Double.toString(((int) (10 * mWindspeed.getHourlyValues()[i])) / 10.0); // Windgeschwindigkeit
                    newLine += trenn + Integer.toString((int) mLongwaveIrradiance.getHourlyValues()[i]); // longwave Irradiance
                    // Global minus diffuse, divided by the sine of the sun elevation in radians
                    // and floored at 0. For example, 500 and 200 at 0.5236 (sine 0.5) give 600.
                    // Unlike the other columns, it is printed at full double precision.
                    newLine += trenn+Double.toString(
                            Math.max((mGlobalIrradiance.getHourlyValues()[i]-
                                    mDiffuseIrradiance.getHourlyValues()[i])/
                                    Math.sin(Location.sSunElevation[i]),0.0));

                    bw.write(newLine);
                    bw.newLine();
                }
            }


            bw.close();

            ///Create monthly output
            fileName="MonthlyOutPut"+suffix;

            BufferedWriter bw2 = new BufferedWriter(new FileWriter(Meteo.getUniqueInstance().getDatapath() + "/../" + fileName + ".csv"));
            String trenn2 = ";";
            String newLine2 = "";

            {
                newLine2 += "Month" + trenn2
                        + "Global Irradiance" +trenn2
                        + "Diffuse Irradiance" +trenn2
                        + "Ambient Temperature" +trenn2
                        + "Dewpoint Temperature" +trenn2
                        + "Windspeed" +trenn2
                        +"Longwave Irradiance" +trenn2
                        +"Beam Irradiance";
                bw2.write(newLine2);
                // The header and each monthly row are also echoed to standard output.
                System.out.println(newLine2);
                bw2.newLine();
                for (int i = 0; i < 12; i++) {
                     newLine2 = "";
                    newLine2 += (i + 1) + trenn2;
                    newLine2 += Integer.toString((int) mGlobalIrradiance.getMonthlyValues()[i]); // Globalstrahlung
                    newLine2 += trenn2 + Integer.toString((int) mDiffuseIrradiance.getMonthlyValues()[i]); // Diffusstrahlung
                    newLine2 += trenn2 + Double.toString(((int) (10 * mAmbientTemperature.getMonthlyValues()[i])) / 10.0); // T
                    newLine2 += trenn2 + Double.toString(((int) (10 * mDewpointTemperature.getMonthlyValues()[i])) / 10.0); // Td
                    newLine2 += trenn2 + Double.toString(((int) (10 * mWindspeed.getMonthlyValues()[i])) / 10.0); // Windgeschwindigkeit
                    newLine2 += trenn2 + Integer.toString((int) mLongwaveIrradiance.getMonthlyValues()[i]); // longwave Irradiance
                    // Mean of the month's hourly beam values, each computed as in the hourly file.
                    double beam = 0;
                    // Month i covers hours from its first day times 24 up to the next month's
                    // first day times 24, so a 31-day month sums 744 hourly values.
                    for (int h = Constants.sDayMonthNr[i + 1] * 24; h < Constants.sDayMonthNr[i + 2] * 24; h++) {
                        beam += Math.max((mGlobalIrradiance.getHourlyValues()[h] - mDiffuseIrradiance.getHourlyValues()[h])
                                / Math.sin(Location.sSunElevation[h]), 0.0);
                    }
                    // Divides by every hour of the month, so hours floored to 0 still count toward
                    // the mean.
                    newLine2 += trenn2+Double.toString(beam / ((Constants.sDayMonthNr[i + 2] - Constants.sDayMonthNr[i + 1]) * 24));

                    bw2.write(newLine2);
                    System.out.println(newLine2);
                    bw2.newLine();
                }
            }


            bw2.close();


        } catch (IOException ex) {
            // Any IOException stops the remaining output. It is only logged as a warning, so
            // computeMeteoData still goes on to prepare its results.
            sLog.warning("MN-Fehler: " + fileName + " " + ex);


        }
    }



    ///////////////////////////////////////////////////////////////////////////////
    // main for testing in Java-IDE
    ///////////////////////////////////////////////////////////////////////////////
    public static void main( String[] args ) {


        //Should we write outputfiles?
        boolean writeFiles = true;

        //initialize parameter
        float timeZone = 0;
        float longitude = 0;
        float latitude = 0;
        float altitude = 0;
        int climateZone = 0;


        // Start time; replaced by the elapsed milliseconds after the loop.
        long currentTimeInMilliSeconds = System.currentTimeMillis();


        ArrayList<Integer> sCases = new ArrayList<Integer>();

        sCases.add(12);



        for (int i = 0; i <sCases.size(); i++)      {
            int selectedCase = sCases.get(i);
            // The suffix, e.g. "Case-12_Run-0" for the first entry, names every output file of
            // that run.
            String sFileSuffix="Case-"+selectedCase+"_Run-"+String.valueOf(i);


            switch (selectedCase) {
                case 1:
                    timeZone = -2;
                    longitude = (float) 25.9;
                    latitude = (float) -24.71;
                    altitude = 1067;
                    climateZone = 0;
                    // Most presets use the overload that computes monthly values itself and
                    // request minute values.
                    getUniqueInstance().computeMeteoData(timeZone, longitude, latitude, altitude, climateZone, Constants.sDataDir, writeFiles, true, sFileSuffix);
                    break;
                case 2:
                    climateZone = 0;
                    timeZone = -5.5f;
                    longitude = 77.02f;
                    latitude = 28.45f;
                    altitude = 244;
                    getUniqueInstance().computeMeteoData(timeZone, longitude, latitude, altitude, climateZone, Constants.sDataDir, writeFiles, true, sFileSuffix);
                    break;
                case 3:
                    timeZone = -12;
                    longitude = (float) 167.17;
                    latitude = (float) -1.83;
                    altitude = 0;
                    climateZone = 0;
                    getUniqueInstance().computeMeteoData(timeZone, longitude, latitude, altitude, climateZone, Constants.sDataDir, writeFiles, true, sFileSuffix);
                    break;
                case 4:
                    timeZone = -10;
                    longitude = (float) 159.95;
                    latitude = (float) -9.47;
                    altitude = 0;
                    climateZone = 0;
                    getUniqueInstance().computeMeteoData(timeZone, longitude, latitude, altitude, climateZone, Constants.sDataDir, writeFiles, true, sFileSuffix);
                    break;
                case 5:
                    timeZone = -2;
                    longitude = 25;
                    latitude = 49;
                    altitude = 150;
                    climateZone = 0;
                    getUniqueInstance().computeMeteoData(timeZone, longitude, latitude, altitude, climateZone, Constants.sDataDir, writeFiles, true, sFileSuffix);
                    break;
                case 6:
                    timeZone = -1;
                    longitude = (float) 7.5;
                    latitude = (float) 46.79;
                    altitude = 768;
                    climateZone = 0;
                    getUniqueInstance().computeMeteoData(timeZone, longitude, latitude, altitude, climateZone, Constants.sDataDir, writeFiles, true, sFileSuffix);
                    break;
                case 7:
                    // with monthly input values
                    timeZone = -1;
                    longitude = (float) 8.0;
                    latitude = (float) 47.0;
                    altitude = 720;
                    climateZone = 5;


                    // Twelve entries each, matching the length checks in the monthly-input
                    // overload.
                    float[] mon = new float[12];
                    float[] montemp = new float[12];
                    float[] monwind = new float[12];
                    float[] mondewtemp = new float[12];

                    mon[0] = 35.5f;
                    mon[1] = 50.4f;
                    mon[2] = 74.5f;
                    mon[3] = 120.4f;
                    mon[4] = 163.3f;
                    mon[5] = 192.4f;
                    mon[6] = 205.4f;
                    mon[7] = 226.3f;
                    mon[8] = 198.4f;
                    mon[9] = 148.3f;
                    mon[10] = 89.2f;
                    mon[11] = 56.7f;

                    montemp[0] = 1.9f;
                    montemp[1] = 2.3f;
                    montemp[2] = 4.4f;
                    montemp[3] = 6.7f;
                    montemp[4] = 8.5f;
                    montemp[5] = 11.8f;
                    montemp[6] = 14.3f;
                    montemp[7] = 17.5f;
                    montemp[8] = 5.6f;
                    montemp[9] = 3.9f;
                    montemp[10] = 8.5f;
                    montemp[11] = 5.7f;

                    monwind[0] = 2.2f;
                    monwind[1] = 2.3f;
                    monwind[2] = 2.4f;
                    monwind[3] = 2.3f;
                    monwind[4] = 1.9f;
                    monwind[5] = 1.7f;
                    monwind[6] = 1.5f;
                    monwind[7] = 1.7f;
                    monwind[8] = 1.9f;
                    monwind[9] = 2.2f;
                    monwind[10] = 2.4f;
                    monwind[11] = 2.3f;

                    mondewtemp[0] = -2.5f;
                    mondewtemp[1] = -3.7f;
                    mondewtemp[2] = -1.5f;
                    mondewtemp[3] = 1.3f;
                    mondewtemp[4] = 4.8f;
                    mondewtemp[5] = 7.5f;
                    mondewtemp[6] = 8.7f;
                    mondewtemp[7] = 10.2f;
                    mondewtemp[8] = 4.2f;
                    mondewtemp[9] = 1.5f;
                    mondewtemp[10] = 0.3f;
                    mondewtemp[11] = -1.7f;

                    // The only preset using caller-supplied monthly arrays; its values pass the
                    // plausibility limits of that overload.
                    getUniqueInstance().computeMeteoData(timeZone, longitude, latitude, altitude, climateZone, Constants.sDataDir, mon, montemp, monwind, mondewtemp, writeFiles, true, sFileSuffix);
                    break;

                case 8:
                    timeZone = 7;
                    longitude = (float) -105.25;
                    latitude = (float) 40.017;
                    altitude = 1634;
                    climateZone = 0;
                    getUniqueInstance().computeMeteoData(timeZone, longitude, latitude, altitude, climateZone, Constants.sDataDir, writeFiles, true, sFileSuffix);
                    break;
                case 9:
                    timeZone = -1;
                    longitude = (float) 6.95;
                    latitude = (float) 46.817;
                    altitude = 490;
                    climateZone = 0;
                    getUniqueInstance().computeMeteoData(timeZone, longitude, latitude, altitude, climateZone, Constants.sDataDir, writeFiles, true, sFileSuffix);
                    break;

                case 10:
                    //  Zurich
                    timeZone = -1;
                    longitude = (float) 8.567;
                    latitude = (float) 47.383;
                    altitude = 556;
                    climateZone = 0;
                    getUniqueInstance().computeMeteoData(timeZone, longitude, latitude, altitude, climateZone, Constants.sDataDir, writeFiles, true, sFileSuffix);
                    break;
                case 11:
                    //  Sydney, Australia
                    timeZone = -10;
                    longitude = (float) 151.17;
                    latitude = (float) -33.92;
                    altitude = 0;
                    climateZone = 3;
                    getUniqueInstance().computeMeteoData(timeZone, longitude, latitude, altitude, climateZone, Constants.sDataDir, writeFiles, true, sFileSuffix);
                    break;
                case 12:
                    timeZone = -3;
                    longitude = (float)33.08 ;
                    latitude =  (float)68.97;
                    altitude = 19;
                    climateZone =  0;
                    // Passes false for minute values, which also skips the minute output file.
                    getUniqueInstance().computeMeteoData(timeZone, longitude, latitude, altitude, climateZone, Constants.sDataDir, writeFiles, false,sFileSuffix);
                    break;
                case 13:

                // Stockholm
                timeZone = -1;
                longitude = (float) 18.065;
                latitude = (float) 59.333;
                altitude = 18;
                climateZone = 3;
                getUniqueInstance().computeMeteoData(timeZone, longitude, latitude, altitude, climateZone, Constants.sDataDir, writeFiles, true, sFileSuffix);
                break;
            case 14:
                timeZone = 1;
                longitude = (float)17.142 ;
                latitude =  (float)60.675;
                altitude = 3;
                climateZone =  3;
                getUniqueInstance().computeMeteoData(timeZone, longitude, latitude, altitude, climateZone, Constants.sDataDir, writeFiles, true,sFileSuffix);
                break;
            // Case numbers without a preset do nothing.
            default:
                break;
            }
        }
        // calculate time.
        currentTimeInMilliSeconds = System.currentTimeMillis()- currentTimeInMilliSeconds;
        // Logged in seconds after converting the elapsed milliseconds.
        sLog.info("Rechenzeit: "+((float)currentTimeInMilliSeconds/1000.0f)+" Sekunden");

    }


}
