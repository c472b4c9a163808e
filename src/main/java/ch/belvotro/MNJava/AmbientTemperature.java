/*
 * Builds a synthetic ambient temperature series for the current location at monthly, daily, hourly
 * and minute resolution, each level refining the one before. computeMonthlyValues fills twelve
 * monthly means plus their annual mean at index 12 by weighting up to six nearby stations from a
 * station file by distance and altitude. computeDailyValues takes per-month quantiles, ranges and
 * bounds from the nearest record of ttdistr.bin, shifts them to the location, and runs a seeded
 * random walk of daily means that is then reassigned onto the quantile targets by rank.
 * computeHourlyValues shapes each day from sun elevation and cumulated global irradiance, also
 * producing hourly cloud cover and the coldest early-morning hour, and computeMinuteValues
 * interpolates between the hours. The methods must run in that order, since the daily step writes
 * the range and bound fields that the hourly step reads, and both read irradiance from the shared
 * Meteo instance.
 */
package ch.belvotro.MNJava;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

/**
 * <p>
 * Title: AmbientTemperature - the ambient temperature component of Meteonorm
 * </p>
 * <p>
 * Description: Computes minutely values for ambient temperature based on its
 * raw monthly values for the current location.
 * </p>
 */
public class AmbientTemperature extends MinuteProperty {

    /**
     * Daily low per month, copied unshifted from the ttdistr.bin record in computeDailyValues;
     * with mTddmax it gives the monthly range that computeHourlyValues divides by monthly global
     * irradiance to size each day's spread.
     */
    private double[] mTddmin = new double[12]; // daily minimum of ambient
    // temperature

    private double[] mTddmax = new double[12]; // daily maximum of ambient
    // temperature

    private double[] mThmini = new double[12]; // hourly minimum of ambient
    // temperature

    private double[] mThmaxi = new double[12]; // hourly maximum of ambient
    // temperature

    public static double[] mNN;

    /**
     * Returns the shared static array itself rather than a copy, so writes by a caller change what
     * every instance sees.
     */
    public double[] getNN() {
        return mNN;
    }

    /**
     * For each day, the absolute hour-of-year index (not the hour of the day) of the coldest of
     * the day's hours 3 to 8, written by computeHourlyValues.
     */
    public int[] mMinHTT = new int[365]; // hour of minimum temperature per day

    /**
     * Returns the field array itself, so it reflects the latest computeHourlyValues run.
     */
    public int[] getMinHTT() {
        return mMinHTT;
    }

    /**
     * gauss : outputs normally distributed values using the Box-Muller algorithm
     */
    private double gauss(double x1, double x2) {
        // With x1 and x2 uniform in (0, 1] the result is one standard normal sample; gussx and
        // lstored are locals, so nothing carries over between calls.
        double gussx = 0;
        int lrnd = 1;
        int lstored = 0;

        // lrnd is set to 1 just above, so every call takes this branch.
        if (lrnd != 0) { // This is the regular Box-Muller algorithm
            // Clamping to 0.001 keeps the logarithm finite and caps the magnitude at sqrt(-2 ln
            // 0.001), about 3.72, times the cosine.
            if (x1 <= 0) {
                x1 = 0.001;
            }
            gussx = Math.sqrt(-2 * Math.log(x1)) * Math.cos(2 * Math.PI * x2);
            lstored = 0;
        } else {
            gussx = gussx * Math.sin(2 * Math.PI * x2);
            lstored = 1;

        }
        return gussx;
    }

    /**
     * Interpolates monthly average values of ambient temperatures from the
     * regional altitude gradients in tagrad.bin.
     */
    private void temperatureInterpolationCH() throws MeteonormException {

        // Gives monthly means from a regional piecewise linear altitude profile: each month has a
        // base value at altitude zero, up to two break heights and one gradient per segment, read
        // for region Location.sMNRegion from tagrad.bin, plus a fixed offset chosen by
        // Location.sKaTi. It writes mMonthlyValues[0..11] and their mean at index 12;
        // computeMonthlyValues calls temperatureInterpolationWorld rather than this method.
        double[] temperatureBase = new double[12];
        double[] heightLimit1 = new double[12];
        double[] heightLimit2 = new double[12];
        double[] tempGradient1 = new double[12];
        double[] tempGradient2 = new double[12];
        double[] tempGradient3 = new double[12];
        // The column index is Location.sKaTi; column 0 is never assigned in this method, so class
        // 0 adds zero, while columns 1 to 10 hold the twelve monthly offsets set below.
        double[][] temperatureDeviation = new double[12][11];
        double[] tagradRaw = new double[42];

        // One row per month index 0 to 11 and one column per class; the same values are repeated
        // as deltat in temperatureInterpolationWorld, so a change has to be made in both tables.
        temperatureDeviation[0][1] = 1.8;
        temperatureDeviation[1][1] = 1.5;
        temperatureDeviation[2][1] = 1.2;
        temperatureDeviation[3][1] = 1.0;
        temperatureDeviation[4][1] = 0.8;
        temperatureDeviation[5][1] = 0.6;
        temperatureDeviation[6][1] = 0.8;
        temperatureDeviation[7][1] = 0.8;
        temperatureDeviation[8][1] = 1.1;
        temperatureDeviation[9][1] = 1.4;
        temperatureDeviation[10][1] = 1.7;
        temperatureDeviation[11][1] = 1.7;

        temperatureDeviation[0][2] = 0.3;
        temperatureDeviation[1][2] = 0.3;
        temperatureDeviation[2][2] = 0.2;
        temperatureDeviation[3][2] = 0.2;
        temperatureDeviation[4][2] = 0.2;
        temperatureDeviation[5][2] = 0.2;
        temperatureDeviation[6][2] = 0.1;
        temperatureDeviation[7][2] = 0.1;
        temperatureDeviation[8][2] = 0.1;
        temperatureDeviation[9][2] = 0.2;
        temperatureDeviation[10][2] = 0.2;
        temperatureDeviation[11][2] = 0.2;

        temperatureDeviation[0][3] = -1.6;
        temperatureDeviation[1][3] = -0.7;
        temperatureDeviation[2][3] = -0.5;
        temperatureDeviation[3][3] = -0.4;
        temperatureDeviation[4][3] = -0.4;
        temperatureDeviation[5][3] = -0.3;
        temperatureDeviation[6][3] = -0.3;
        temperatureDeviation[7][3] = -0.2;
        temperatureDeviation[8][3] = -0.2;
        temperatureDeviation[9][3] = -0.4;
        temperatureDeviation[10][3] = -0.7;
        temperatureDeviation[11][3] = -1.2;

        temperatureDeviation[0][4] = 1.2;
        temperatureDeviation[1][4] = 0.8;
        temperatureDeviation[2][4] = 0.0;
        temperatureDeviation[3][4] = -0.5;
        temperatureDeviation[4][4] = -0.7;
        temperatureDeviation[5][4] = -0.7;
        temperatureDeviation[6][4] = -0.4;
        temperatureDeviation[7][4] = -0.1;
        temperatureDeviation[8][4] = 0.4;
        temperatureDeviation[9][4] = 0.6;
        temperatureDeviation[10][4] = 0.7;
        temperatureDeviation[11][4] = 1.1;

        temperatureDeviation[0][5] = 1.1;
        temperatureDeviation[1][5] = 1.0;
        temperatureDeviation[2][5] = 0.8;
        temperatureDeviation[3][5] = 0.8;
        temperatureDeviation[4][5] = 0.8;
        temperatureDeviation[5][5] = 0.8;
        temperatureDeviation[6][5] = 0.8;
        temperatureDeviation[7][5] = 0.9;
        temperatureDeviation[8][5] = 0.9;
        temperatureDeviation[9][5] = 0.9;
        temperatureDeviation[10][5] = 1.1;
        temperatureDeviation[11][5] = 1.2;

        temperatureDeviation[0][6] = 3.4;
        temperatureDeviation[1][6] = 2.9;
        temperatureDeviation[2][6] = 1.9;
        temperatureDeviation[3][6] = 1.3;
        temperatureDeviation[4][6] = 1.3;
        temperatureDeviation[5][6] = 1.3;
        temperatureDeviation[6][6] = 1.5;
        temperatureDeviation[7][6] = 1.7;
        temperatureDeviation[8][6] = 1.8;
        temperatureDeviation[9][6] = 2.1;
        temperatureDeviation[10][6] = 2.8;
        temperatureDeviation[11][6] = 3.7;

        temperatureDeviation[0][7] = 1.8;
        temperatureDeviation[1][7] = 1.6;
        temperatureDeviation[2][7] = 1.1;
        temperatureDeviation[3][7] = 1.0;
        temperatureDeviation[4][7] = 1.0;
        temperatureDeviation[5][7] = 0.7;
        temperatureDeviation[6][7] = 0.9;
        temperatureDeviation[7][7] = 1.0;
        temperatureDeviation[8][7] = 1.0;
        temperatureDeviation[9][7] = 1.2;
        temperatureDeviation[10][7] = 1.6;
        temperatureDeviation[11][7] = 2.1;

        temperatureDeviation[0][8] = 0.9;
        temperatureDeviation[1][8] = 0.8;
        temperatureDeviation[2][8] = 0.6;
        temperatureDeviation[3][8] = 0.5;
        temperatureDeviation[4][8] = 0.4;
        temperatureDeviation[5][8] = 0.4;
        temperatureDeviation[6][8] = 0.3;
        temperatureDeviation[7][8] = 0.4;
        temperatureDeviation[8][8] = 0.4;
        temperatureDeviation[9][8] = 0.6;
        temperatureDeviation[10][8] = 0.7;
        temperatureDeviation[11][8] = 0.9;

        temperatureDeviation[0][9] = 1.7;
        temperatureDeviation[1][9] = 0.5;
        temperatureDeviation[2][9] = 1.0;
        temperatureDeviation[3][9] = 0.7;
        temperatureDeviation[4][9] = 0.7;
        temperatureDeviation[5][9] = 0.7;
        temperatureDeviation[6][9] = 0.8;
        temperatureDeviation[7][9] = 0.9;
        temperatureDeviation[8][9] = 0.9;
        temperatureDeviation[9][9] = 1.1;
        temperatureDeviation[10][9] = 1.4;
        temperatureDeviation[11][9] = 1.9;

        temperatureDeviation[0][10] = -3.9;
        temperatureDeviation[1][10] = -2.8;
        temperatureDeviation[2][10] = -1.7;
        temperatureDeviation[3][10] = -0.4;
        temperatureDeviation[4][10] = -0.4;
        temperatureDeviation[5][10] = -0.3;
        temperatureDeviation[6][10] = -0.3;
        temperatureDeviation[7][10] = -0.2;
        temperatureDeviation[8][10] = -0.2;
        temperatureDeviation[9][10] = -1.0;
        temperatureDeviation[10][10] = -2.2;
        temperatureDeviation[11][10] = -3.8;

        // Months 2 to 8 get only a base and one gradient from the file, and height limits of 9999
        // put every altitude in their first segment. Month 9 reads one break height, so only its
        // second limit and third gradient are preset.
        for (int i = 2; i < 9; i++) {
            heightLimit1[i] = 9999;
            heightLimit2[i] = 9999;
            tempGradient2[i] = 9999;
            tempGradient3[i] = 9999;
        }
        heightLimit2[9] = 9999;
        tempGradient3[9] = 9999;

        // The loop below reads the result from the static BinFileInput.sFileOutputInt, so no other
        // file may be loaded into it between this call and that loop.
        BinFileInput
                .main(Meteo.getUniqueInstance().getDatapath() + "tagrad.bin", 3);

        // values other than the 9999 marker are stored in thousandths

        for (int i = 0; i < 42; i++) {
            // Regions are numbered from 1, hence the minus one. The 42 values per region are 6
            // each for months 0, 1, 10 and 11, 4 for month 9 and 2 each for months 2 to 8.
            tagradRaw[i] = BinFileInput.sFileOutputInt[i][Location.sMNRegion - 1];
            // The two comparisons form a not-equal test; a raw 450 becomes 0.45, while 9999 passes
            // unchanged and so stays above any scaled altitude.
            if ((tagradRaw[i] < 9999) | (tagradRaw[i] > 9999)) {
                tagradRaw[i] = tagradRaw[i] / 1000;
            }
        }

        // Unpacked in file order; a month with all six values has base, limit 1, limit 2, gradient
        // 1, gradient 2 and gradient 3.
        temperatureBase[0] = tagradRaw[0];
        heightLimit1[0] = tagradRaw[1];
        heightLimit2[0] = tagradRaw[2];
        tempGradient1[0] = tagradRaw[3];
        tempGradient2[0] = tagradRaw[4];
        tempGradient3[0] = tagradRaw[5];

        temperatureBase[1] = tagradRaw[6];
        heightLimit1[1] = tagradRaw[7];
        heightLimit2[1] = tagradRaw[8];
        tempGradient1[1] = tagradRaw[9];
        tempGradient2[1] = tagradRaw[10];
        tempGradient3[1] = tagradRaw[11];

        temperatureBase[2] = tagradRaw[12];
        tempGradient1[2] = tagradRaw[13];

        temperatureBase[3] = tagradRaw[14];
        tempGradient1[3] = tagradRaw[15];

        temperatureBase[4] = tagradRaw[16];
        tempGradient1[4] = tagradRaw[17];

        temperatureBase[5] = tagradRaw[18];
        tempGradient1[5] = tagradRaw[19];

        temperatureBase[6] = tagradRaw[20];
        tempGradient1[6] = tagradRaw[21];

        temperatureBase[7] = tagradRaw[22];
        tempGradient1[7] = tagradRaw[23];

        temperatureBase[8] = tagradRaw[24];
        tempGradient1[8] = tagradRaw[25];

        temperatureBase[9] = tagradRaw[26];
        heightLimit1[9] = tagradRaw[27];
        tempGradient1[9] = tagradRaw[28];
        tempGradient2[9] = tagradRaw[29];

        temperatureBase[10] = tagradRaw[30];
        heightLimit1[10] = tagradRaw[31];
        heightLimit2[10] = tagradRaw[32];
        tempGradient1[10] = tagradRaw[33];
        tempGradient2[10] = tagradRaw[34];
        tempGradient3[10] = tagradRaw[35];

        temperatureBase[11] = tagradRaw[36];
        heightLimit1[11] = tagradRaw[37];
        heightLimit2[11] = tagradRaw[38];
        tempGradient1[11] = tagradRaw[39];
        tempGradient2[11] = tagradRaw[40];
        tempGradient3[11] = tagradRaw[41];

        // Index 12 accumulates the twelve monthly values and is divided by 12 after the loop,
        // giving the annual mean.
        mMonthlyValues[12] = 0;
        for (int i = 0; i < 12; i++) {
            // Altitude divided by 1000 is compared with the limits. Below limit 1 a single
            // gradient applies; between the limits the first segment counts at full length plus
            // the rest at gradient 2; above limit 2 both full segments plus the rest at gradient
            // 3. Example with base 2.0, limit 1 at 0.5, gradients -5 and -4, altitude 800 and
            // class 0: 2.0 + 0.5·(-5) + 0.3·(-4) = -1.7.
            if (Location.sAltitude / 1000.0 <= heightLimit1[i]) {
                mMonthlyValues[i] = temperatureBase[i] + Location.sAltitude
                        / 1000.0 * tempGradient1[i]
                        + temperatureDeviation[i][Location.sKaTi];
            }
            else {
                if ((Location.sAltitude / 1000.0 > heightLimit1[i])
                        & (Location.sAltitude / 1000.0 <= heightLimit2[i])) {
                    mMonthlyValues[i] = temperatureBase[i]
                            + heightLimit1[i]
                            * tempGradient1[i]
                            + (Location.sAltitude / 1000.0 - heightLimit1[i])
                            * tempGradient2[i]
                            + temperatureDeviation[i][Location.sKaTi];
                }
                else {
                    mMonthlyValues[i] = temperatureBase[i] + heightLimit1[i]
                            * tempGradient1[i]
                            + (heightLimit2[i] - heightLimit1[i])
                            * tempGradient2[i]
                            + (Location.sAltitude / 1000.0 - heightLimit2[i])
                            * tempGradient3[i]
                            + temperatureDeviation[i][Location.sKaTi];
                }
            }
            mMonthlyValues[12] += mMonthlyValues[i];
        }
        mMonthlyValues[12] = mMonthlyValues[12] / 12;

    } // end method temperatureInterpolationCH


    /**
     * Interpolates monthly average values of ambient temperatures for the whole
     * world.
     */
    private void temperatureInterpolationWorld() throws MeteonormException {

        // Interpolates the twelve monthly means from up to six stations of mnjmetdb_tt_9605.bin, a
        // file of dimr records of 18 floats (72 bytes): float 0 an id, 1 longitude and 2 latitude
        // in degrees, 3 altitude, 6 to 17 the monthly means. A windowed scan finds the nearest
        // station, the stored distances are ranked to pick up to five more, and inverse distance
        // weights with an altitude correction give each month, plus the class offset of
        // Location.sKaTi. It throws when no station qualifies or the file cannot be read.
        final int dimr = 5218;
        final double pi = Math.PI;

        int stationCounter = 0;
        double delta;
        double factor;
        double ratio;
        double fhoh;
        int distro;

        // One slot per selected station in rank order, 0 being the nearest; slots left unfilled
        // are padded after the file is closed.
        int[] stationAltitude = new int[6];
        long[] idord = new long[6];
        // rrrr holds the weighted distance of each selected station; rlrmi holds the distance of
        // each rank while ranking, 20000 meaning not found.
        double[] rrrr = new double[6];
        double[] rlrmi = new double[6];
        double[] pun = new double[12];
        double[] pod = new double[12];
        double[] rro = new double[dimr];
        // rro holds the weighted distance of every record, 99999 when a record lies outside the
        // search window or was not reached.
        double[][] deltat = new double[12][11];
        int[] korhoh = new int[6];
        int[] iklas = new int[6];
        double[][] alav = new double[12][6];
        double[] statd = new double[18];
        int indA;
        double hrs;

        double vlat, vlon;
        double betx, beta;
        double b1, b2, l1, l2, cb1, cb2, cat;
        int lodi, lodo, lodf;
        int j, k, l;

        // Same per-month class offsets as temperatureInterpolationCH; column 0 stays zero and is
        // the column the station values are shifted by in the weighting loop.
        deltat[0][1] = 1.8;
        deltat[1][1] = 1.5;
        deltat[2][1] = 1.2;
        deltat[3][1] = 1.0;
        deltat[4][1] = 0.8;
        deltat[5][1] = 0.6;
        deltat[6][1] = 0.8;
        deltat[7][1] = 0.8;
        deltat[8][1] = 1.1;
        deltat[9][1] = 1.4;
        deltat[10][1] = 1.7;
        deltat[11][1] = 1.7;

        deltat[0][2] = 0.3;
        deltat[1][2] = 0.3;
        deltat[2][2] = 0.2;
        deltat[3][2] = 0.2;
        deltat[4][2] = 0.2;
        deltat[5][2] = 0.2;
        deltat[6][2] = 0.1;
        deltat[7][2] = 0.1;
        deltat[8][2] = 0.1;
        deltat[9][2] = 0.2;
        deltat[10][2] = 0.2;
        deltat[11][2] = 0.2;

        deltat[0][3] = -1.6;
        deltat[1][3] = -0.7;
        deltat[2][3] = -0.5;
        deltat[3][3] = -0.4;
        deltat[4][3] = -0.4;
        deltat[5][3] = -0.3;
        deltat[6][3] = -0.3;
        deltat[7][3] = -0.2;
        deltat[8][3] = -0.2;
        deltat[9][3] = -0.4;
        deltat[10][3] = -0.7;
        deltat[11][3] = -1.2;

        deltat[0][4] = 1.2;
        deltat[1][4] = 0.8;
        deltat[2][4] = 0.0;
        deltat[3][4] = -0.5;
        deltat[4][4] = -0.7;
        deltat[5][4] = -0.7;
        deltat[6][4] = -0.4;
        deltat[7][4] = -0.1;
        deltat[8][4] = 0.4;
        deltat[9][4] = 0.6;
        deltat[10][4] = 0.7;
        deltat[11][4] = 1.1;

        deltat[0][5] = 1.1;
        deltat[1][5] = 1.0;
        deltat[2][5] = 0.8;
        deltat[3][5] = 0.8;
        deltat[4][5] = 0.8;
        deltat[5][5] = 0.8;
        deltat[6][5] = 0.8;
        deltat[7][5] = 0.9;
        deltat[8][5] = 0.9;
        deltat[9][5] = 0.9;
        deltat[10][5] = 1.1;
        deltat[11][5] = 1.2;

        deltat[0][6] = 3.4;
        deltat[1][6] = 2.9;
        deltat[2][6] = 1.9;
        deltat[3][6] = 1.3;
        deltat[4][6] = 1.3;
        deltat[5][6] = 1.3;
        deltat[6][6] = 1.5;
        deltat[7][6] = 1.7;
        deltat[8][6] = 1.8;
        deltat[9][6] = 2.1;
        deltat[10][6] = 2.8;
        deltat[11][6] = 3.7;

        deltat[0][7] = 1.8;
        deltat[1][7] = 1.6;
        deltat[2][7] = 1.1;
        deltat[3][7] = 1.0;
        deltat[4][7] = 1.0;
        deltat[5][7] = 0.7;
        deltat[6][7] = 0.9;
        deltat[7][7] = 1.0;
        deltat[8][7] = 1.0;
        deltat[9][7] = 1.2;
        deltat[10][7] = 1.6;
        deltat[11][7] = 2.1;

        deltat[0][8] = 0.9;
        deltat[1][8] = 0.8;
        deltat[2][8] = 0.6;
        deltat[3][8] = 0.5;
        deltat[4][8] = 0.4;
        deltat[5][8] = 0.4;
        deltat[6][8] = 0.3;
        deltat[7][8] = 0.4;
        deltat[8][8] = 0.4;
        deltat[9][8] = 0.6;
        deltat[10][8] = 0.7;
        deltat[11][8] = 0.9;

        deltat[0][9] = 1.7;
        deltat[1][9] = 0.5;
        deltat[2][9] = 1.0;
        deltat[3][9] = 0.7;
        deltat[4][9] = 0.7;
        deltat[5][9] = 0.7;
        deltat[6][9] = 0.8;
        deltat[7][9] = 0.9;
        deltat[8][9] = 0.9;
        deltat[9][9] = 1.1;
        deltat[10][9] = 1.4;
        deltat[11][9] = 1.9;

        deltat[0][10] = -3.9;
        deltat[1][10] = -2.8;
        deltat[2][10] = -1.7;
        deltat[3][10] = -0.4;
        deltat[4][10] = -0.4;
        deltat[5][10] = -0.3;
        deltat[6][10] = -0.3;
        deltat[7][10] = -0.2;
        deltat[8][10] = -0.2;
        deltat[9][10] = -1.0;
        deltat[10][10] = -2.2;
        deltat[11][10] = -3.8;

        for (l = 0; l < dimr; l++) {
            rro[l] = 99999;
        }

        // distro starts at -1 because the loop increments it before reading; rlrmi[0] of 20000 and
        // delta of 10000 let the loop start and mark that no station has been found yet.
        distro = -1;
        rlrmi[0] = 20000;
        k = 0;
        factor = 200;
        delta = 10000;

        /* Here we read the first block of the database */

        try {
            RandomAccessFile f = new RandomAccessFile(Meteo.getUniqueInstance()
                    .getDatapath()
                    + "mnjmetdb_tt_9605.bin", "r");

            // The scan stops at the first station whose weighted distance is 5 or less, or after
            // the last record, so records after an early stop keep the 99999 from the fill above.
            while ((delta > 5) & (distro < dimr - 1)) {
                distro++;
                // Only the first four floats (id, longitude, latitude, altitude) are needed for
                // screening, so each record is reached by seeking.
                f.seek(distro * 4 * 18);
                for (indA = 0; indA < 4; indA++) {
                    statd[indA] = f.readFloat();
                }

                vlon = statd[1] / Constants.sRadToDeg;
                vlat = statd[2] / Constants.sRadToDeg;
                fhoh = statd[3];

                // The longitude window widens as 1/cos(latitude): at 60 degrees betx is 2 and the
                // window is ±40 degrees; from 88 degrees on it is 800 degrees, covering every
                // longitude.
                if (Location.sLatitude < 88) {
                    betx = 1 / Math.cos(Location.sLatitude / Constants.sRadToDeg);
                }
                else {
                    betx = 40;
                }

                // A station is a candidate when it lies within ±20 degrees latitude and ±20·betx
                // degrees longitude of the location.
                if ((Math
                        .abs(vlon * Constants.sRadToDeg - Location.sLongitude) < 20
                        * betx)
                        & (Math
                                .abs(vlat * Constants.sRadToDeg
                                        - Location.sLatitude) < 20)) {
                    lodf = 1;
                }
                else {
                    lodf = 0;
                }

                // stations across the date line near 180 degrees west
                if (Location.sLongitude < 20 * betx - 180) {
                    // Example at the equator (betx 1) and longitude -175: since -175 < -160, a
                    // station at 170 also qualifies because 170 > 360 - 20 - 175 = 165.
                    if (((Math.abs(vlon * Constants.sRadToDeg
                            - Location.sLongitude) < 20 * betx)
                            | (vlon * Constants.sRadToDeg > 360 - 20 * betx
                                    + Location.sLongitude))
                            & (Math.abs(vlat * Constants.sRadToDeg
                                    - Location.sLatitude) < 20)) {
                        lodf = 1;
                    }
                }

                // stations across the date line near 180 degrees east
                if (Location.sLongitude > 180 - 20 * betx) {
                    // Mirror case: at longitude 175, a station at -170 qualifies because -170 <
                    // 175 - 340 = -165.
                    if (((Math.abs(vlon * Constants.sRadToDeg
                            - Location.sLongitude) < 20 * betx) | (vlon
                            * Constants.sRadToDeg < Location.sLongitude - (360 - 20
                            * betx)))
                            & (Math.abs(vlat * Constants.sRadToDeg
                                    - Location.sLatitude) < 20)) {

                        lodf = 1;
                    }
                }

                // Both points become unit vectors (cos lat·sin lon, cos lat·cos lon, sin lat); the
                // root of the summed squared differences is their chord, and 2·asin(chord/2) the
                // central angle in radians.
                if (lodf == 1) {
                    b1 = Math.sin(vlon);
                    b2 = Math.cos(vlon);
                    l1 = Math.sin(Location.sLongitude / Constants.sRadToDeg);
                    l2 = Math.cos(Location.sLongitude / Constants.sRadToDeg);

                    cb1 = Math.sin(vlat);
                    cb2 = Math.cos(vlat);
                    cat = Math.sin(Location.sLatitude / Constants.sRadToDeg);
                    hrs = Math.cos(Location.sLatitude / Constants.sRadToDeg);

                    betx = 2
                            * Math.asin(Math.sqrt(Math.pow((cb2 * b1 - hrs * l1),
                                    2)
                                    + Math.pow((cb2 * b2 - hrs * l2), 2)
                                    + Math.pow((cb1 - cat), 2))
                                    / 2);

                    if (betx < 0) {
                        betx = -betx;
                    }
                    if (betx > pi / 2) {
                        betx = betx - pi / 2;
                    }

                    // Multiplying the angle by 6378, the Earth radius in kilometres, gives the
                    // surface distance, squared for the combination below.
                    beta = Math.pow((betx * 6378), 2);
                    // A latitude penalty: 1 + 0.3 × latitude difference in degrees × (1 + mean of
                    // the two latitude sines); two equator points 2 degrees apart in latitude get
                    // 1.6.
                    hrs = 1 + 0.3 * Math.abs(Location.sLatitude
                            / Constants.sRadToDeg - vlat)
                            * Constants.sRadToDeg * (1 + (cb1 + cat) / 2);
                    // In this first pass the altitude difference counts at 0.4 per unit. Example:
                    // 10 km apart, station 500 higher, penalty 1.6: sqrt(100 + 200²) is about
                    // 200.2, times 1.6 about 320.4, so altitude dominates for close stations.
                    delta = hrs
                            * (Math.sqrt(beta + Math.pow(0.4 * (fhoh - Location.sAltitude), 2)));
                    rro[distro] = delta;
                    // k keeps the index of the smallest distance seen so far and rlrmi[0] its
                    // value.
                    if (delta < rlrmi[0]) {
                        rlrmi[0] = delta;
                        k = distro;
                    }
                }
                else {
                    rro[distro] = 99999;
                }
            }

            // no station nearby: search again with a wider window
            if ((k == 0) & (rlrmi[0] == 20000)) {
                // The retry rescans from record 0 with a ±30 degree latitude and ±45·betx
                // longitude window and weights altitude at 0.1 instead of 0.4.
                f.seek(0);

                for (l = 0; l < dimr; l++) {
                    rro[l] = 9999;
                }
                distro = -1;
                rlrmi[0] = 20000;
                k = 0;
                delta = 10000;

                while ((delta > 5) & (distro < dimr - 1)) {
                    distro++;

                    // Reading all 18 floats advances the file pointer by exactly one record, so
                    // this loop needs no seek.
                    for (indA = 0; indA < 18; indA++) {
                        statd[indA] = f.readFloat();
                    }

                    vlon = statd[1] / Constants.sRadToDeg;
                    vlat = statd[2] / Constants.sRadToDeg;
                    fhoh = statd[3];

                    if (Location.sLatitude < 88) {
                        betx = 1 / Math.cos(Location.sLatitude / Constants.sRadToDeg);
                    }
                    else {
                        betx = 40;
                    }

                    if ((Math.abs(vlon * Constants.sRadToDeg
                            - Location.sLongitude) < 45 * betx)
                            & (Math.abs(vlat * Constants.sRadToDeg
                                    - Location.sLatitude) < 30)) {
                        lodf = 1;
                    }
                    else {
                        lodf = 0;
                    }

                    if (Location.sLongitude < 45 * betx - 180) {
                        if (((Math.abs(vlon * Constants.sRadToDeg
                                - Location.sLongitude) < 45 * betx)
                                | (vlon * Constants.sRadToDeg > 360 - 45 * betx
                                        + Location.sLongitude))
                                & (Math.abs(vlat * Constants.sRadToDeg
                                        - Location.sLatitude) < 30)) {
                            lodf = 1;
                        }
                    }

                    if (Location.sLongitude > 180 - 45 * betx) {
                        if (((Math.abs(vlon * Constants.sRadToDeg
                                - Location.sLongitude) < 45 * betx) | (vlon
                                * Constants.sRadToDeg < Location.sLongitude - (360 - 45
                                * betx)))
                                & (Math.abs(vlat * Constants.sRadToDeg
                                        - Location.sLatitude) < 30)) {

                            lodf = 1;
                        }
                    }

                    if (lodf == 1) {
                        b1 = Math.sin(vlon);
                        b2 = Math.cos(vlon);
                        l1 = Math.sin(Location.sLongitude / Constants.sRadToDeg);
                        l2 = Math.cos(Location.sLongitude / Constants.sRadToDeg);

                        cb1 = Math.sin(vlat);
                        cb2 = Math.cos(vlat);
                        cat = Math.sin(Location.sLatitude / Constants.sRadToDeg);
                        hrs = Math.cos(Location.sLatitude / Constants.sRadToDeg);

                        betx = 2
                                * Math.asin(Math
                                        .sqrt(Math.pow((cb2 * b1 - hrs * l1), 2)
                                                + Math.pow((cb2 * b2 - hrs
                                                        * l2), 2)
                                                + Math.pow((cb1 - cat), 2))
                                        / 2);

                        if (betx < 0) {
                            betx = -betx;
                        }
                        if (betx > pi / 2) {
                            betx = betx - pi / 2;
                        }

                        beta = Math.pow((betx * 6378), 2);
                        hrs = 1 + 0.3 * Math.abs(Location.sLatitude
                                / Constants.sRadToDeg - vlat)
                                * Constants.sRadToDeg * (1 + (cb1 + cat) / 2);
                        // With weight 0.1 the 500 difference from the example above adds 50
                        // instead of 200 inside the root.
                        delta = hrs
                                * (Math.sqrt(beta + Math.pow(0.1 * (fhoh - Location.sAltitude), 2)));
                        rro[distro] = delta;
                        if (delta < rlrmi[0]) {
                            rlrmi[0] = delta;
                            k = distro;
                        }
                    }
                    else {
                        rro[distro] = 99999;
                    }
                }
            }

            // Fails when the scan went through every record and the best distance is still 3000 or
            // more; a scan that stopped early at distance 5 or less never meets this condition.
            if ((distro == dimr - 1) & (rlrmi[0] >= 3000)) {
                throw new MeteonormException(9, "##5901");
            }

            // Rank 0 is the nearest station.
            korhoh[0] = k;

            // the next nearest stations in ascending order of distance
            for (l = 1; l < 6; l++) {
                rlrmi[l] = 20000;

                // Each rank takes the smallest distance strictly above the previous rank's value,
                // so ranks ascend; entries of 99999 never fall below 20000 and are not picked.
                for (k = 0; k < dimr - 1; k++) {
                    if (rro[k] > -998) {
                        if ((rro[k] > rlrmi[l - 1]) & (rro[k] < rlrmi[l])) {
                            rlrmi[l] = rro[k];
                            korhoh[l] = k;
                        }
                    }
                }
            }

            // Once a rank stays at 20000 every later rank must too, since no value lies both above
            // and below 20000, so the found ranks run contiguously from 0 and stationCounter - 1
            // is the farthest one.
            for (j = 0; j < 6; j++) {
                if (rlrmi[j] < 20000) {
                    stationCounter++;
                }
            }

            // The factor is the farthest distance rounded plus 20, so each chosen station's ratio
            // is below 1 and its weight (1 - ratio)²/ratio² positive. Example: farthest 180 gives
            // factor 200; a station at 50 has ratio 0.25 and weight 9, one at 180 ratio 0.9 and
            // weight about 0.012.
            factor = Math.round(rlrmi[stationCounter - 1]) + 20;

            for (j = 0; j < stationCounter; j++) {

                // Second read of each chosen record, this time all 18 floats, for id, altitude and
                // the monthly means.
                f.seek(korhoh[j] * 4 * 18);
                for (k = 0; k < 18; k++) {
                    statd[k] = f.readFloat();
                }

                rrrr[j] = rro[korhoh[j]];
                idord[j] = (long) statd[0];
                stationAltitude[j] = (int) statd[3];
                iklas[j] = 0;
                if (stationAltitude[j] < 5) {
                    iklas[j] = 4;
                }
                for (k = 0; k < 12; k++) {
                    // alav is indexed month first: alav[k][j] is the month k mean of rank j.
                    alav[k][j] = statd[6 + k];
                }
            }
            f.close();
        }
        catch (EOFException eofException) {
            // End of file and other read errors are reported with different codes, 2 and 3.
            throw new MeteonormException(2, "##5900");
        }
        catch (IOException ioe) {
            throw new MeteonormException(3, "##5900");
        }

        if (stationCounter == 0) {
            throw new MeteonormException(6, "##5901");
        }

        if (stationCounter < 6) {
            // Wetterstationen koennen am Rand des Interpolationsgebietes
            // liegen

            for (k = stationCounter; k < 6; k++) {
                // Padded slots get distance 10000 and monthly values of -999.9, which the alav >
                // -100 tests below skip, so they add no weight.
                rrrr[k] = 10000;
                idord[k] = 99;
                stationAltitude[k] = 0;
                iklas[k] = 0;
                for (j = 0; j < 12; j++) {
                    alav[j][k] = -999.9;
                }
            }
        }

        // k = 6 lets the loops below run over all six slots; padding is excluded by value, not by
        // count.
        k = 6;
        final double lodo1 = 0.0;

        j = 0;
        while (j < 12) {
            pod[j] = lodo1;
            j++;
        }

        // Liegt die naechste Station naeher als 5 km, werden ihre
        // Monatsmittelwerte uebernommen, sonst wird interpoliert.
        if (rlrmi[0] < 5) {
            // A station closer than 5 gives its monthly means unchanged; the class offset of
            // Location.sKaTi is not added in this branch.
            mMonthlyValues[12] = 0;
            j = 0;
            while (j < 12) {
                mMonthlyValues[j] = alav[j][0];
                mMonthlyValues[12] += alav[j][0];
                j++;
            }
            mMonthlyValues[12] = mMonthlyValues[12] / 12;
        }
        else {
            // Bestimme die lokalen Gewichte.
            l = 0;
            // pod[j] sums the weights per month separately because a station value of -100 or less
            // drops out of that month only.
            while (l < k) {
                ratio = rrrr[l] / factor;
                j = 0;
                while (j < 12) {
                    if ((alav[j][l] > -100) & (ratio > 0)) {
                        pod[j] += Math.pow((1 - ratio), 2) / Math.pow(ratio, 2);
                    }
                    j++;
                }
                l++;
            }

            lodi = 0;
            mMonthlyValues[12] = 0;
            j = 0;

            // Interpoliere mit IDW mit den normalisierten Gewichten
            while (j < 12) {
                pun[j] = lodo1;
                l = 0;
                while (l < k) {
                    lodo = l;
                    // lodf 0 selects column 0 of deltat, which is zero, so only the altitude term
                    // adjusts a station value.
                    ratio = rrrr[l] / factor;
                    lodf = 0;
                    if ((alav[j][l] > -100) & (ratio > 0)) {
                        // The altitude term adds 0.001 per unit the station lies above the
                        // location; a station 500 higher adds 0.5 before weighting.
                        pun[j] += (alav[j][l] - deltat[j][lodf] + (stationAltitude[l] - Location.sAltitude) * 0.001)
                                * (Math.pow((1 - ratio), 2) / Math.pow(ratio, 2));
                    }
                    l++;
                }

                // The normalised weighted mean plus the location's class offset; a month without
                // weight gets -999, which the > -80 test keeps out of the annual mean.
                if (pod[j] > 0) {
                    mMonthlyValues[j] = pun[j] / pod[j]
                            + deltat[j][Location.sKaTi];
                    lodi += 1;
                }
                else {
                    mMonthlyValues[j] = -999;
                }
                if (mMonthlyValues[j] > -80) {
                    mMonthlyValues[12] += mMonthlyValues[j];
                }
                j++;
            }
            // lodi counts months with a value, so the annual mean averages only those; with none,
            // index 12 stays 0.
            if (lodi > 0) {
                mMonthlyValues[12] = mMonthlyValues[12] / lodi;
            }
        }

    }// end method temperatureInterpolationWorld


    /**
     * Turns the hourly series into one value per minute: minute 30 of each hour equals the hourly
     * value and the other minutes lie on straight lines toward the neighbouring hours. An index
     * overrun in any array is rethrown with code 2.
     */
    @Override
    public void computeMinuteValues() throws MeteonormException {

        int m, l, jt;
        double vaor, vore;

        try {
            // m and l start at -1 because both are incremented before use, giving running minute
            // and hour indices across the year.
            m = -1;
            l = -1;
            // Constants.sDayMonthNr is read with an offset of one: month i covers days
            // sDayMonthNr[i+1] to sDayMonthNr[i+2] - 1, the same convention as the other methods.
            for (int i = 0; i < 12; i++) {
                int puloom = Constants.sDayMonthNr[i + 2]
                        - Constants.sDayMonthNr[i + 1];
                for (int t = 0; t < puloom; t++) {
                    jt = t + Constants.sDayMonthNr[i + 1];

                    for (int h = 0; h < 24; h++) {
                        l++;
                        // The first and last hour have only one neighbour, so they reuse their own
                        // value (indices 0 and 8759), making those outer half-hours flat.
                        if (l > 0) {
                            vaor = mHourlyValues[l - 1];
                        }
                        else {
                            vaor = mHourlyValues[0];
                        }
                        if (l < 8759) {
                            vore = mHourlyValues[l + 1];
                        }
                        else {
                            vore = mHourlyValues[8759];
                        }

                        // linear interpolation towards the neighbouring hours
                        for (int j = 0; j < 60; j++) {
                            m++;
                            // Before minute 30 the slope toward the previous hour applies, from
                            // minute 30 on the slope toward the next. Example: hours 10, 12 and
                            // 13: minute 0 gives 12 - 0.5·2 = 11, minute 59 gives 12 + 29/60·1,
                            // about 12.48.
                            if (j >= 30) {
                                mMinuteValues[m] = (j - 30) / 60.
                                        * (vore - mHourlyValues[l])
                                        + mHourlyValues[l];
                            }
                            else {
                                mMinuteValues[m] = (j - 30) / 60.
                                        * (mHourlyValues[l] - vaor)
                                        + mHourlyValues[l];
                            }
                        }
                    }
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new MeteonormException(2, "##5999");
        }
    } // end method computeMinuteValues


    /**
     * Builds 24 hourly values per day from the daily means in three stages. First each day's low
     * and high come from the monthly range scaled by the day's global irradiance and clamped to
     * the monthly bounds. Then each day's curve is drawn: night hours slope toward the low,
     * daylight hours rise with cumulated global over extraterrestrial irradiance to the high and
     * fall 1.7 times as steeply after it, and a ramp pulls the day onto its mean. The same passes
     * fill mNN, whose gaps are interpolated at the end, and reset the daily means and mMinHTT from
     * hours 3 to 8.
     */
    @Override
    public void computeHourlyValues() throws MeteonormException {

        // Irradiance comes from components held by the shared Meteo instance; hourly arrays are
        // indexed by absolute hour km·24 + hour of day, daily arrays by day km, monthly arrays by
        // month.
        double[] diffuseHourly = (Meteo.getUniqueInstance()).mDiffuseIrradiance
                .getHourlyValues();
        double[] globalHourly = (Meteo.getUniqueInstance()).mGlobalIrradiance
                .getHourlyValues();
        double[] globalMonthly = (Meteo.getUniqueInstance()).mGlobalIrradiance
                .getMonthlyValues();
        double[] globalDaily = (Meteo.getUniqueInstance()).mGlobalIrradiance
                .getDailyValues();

        // A new array on each call, so a reference taken earlier through getNN keeps the old
        // values.
        mNN = new double[8760];

        // Per-day scratch: rrnn is the temperature curve, rr2nn cumulated global over cumulated
        // extraterrestrial irradiance, rr3nn the same over clear-sky irradiance; ddm and dddm hold
        // each day's low and high, kmmin and kmmax the absolute first and last sunny hours.
        double[] alcznn = new double[25];
        double[] rrnn = new double[25];
        double[] rr2nn = new double[24];
        double[] rr3nn = new double[24];
        double[] gtemp = new double[13];
        double[] ddm = new double[365];
        double[] dddm = new double[365];
        int[] kmmin = new int[365];
        int[] kmmax = new int[365];

        // Multiplier for the afternoon fall relative to the morning rise.
        double faktdd3 = 1.7;

        for (int lm = 0; lm < 25; lm++) {
            alcznn[lm] = 0;
            rrnn[lm] = 0;
        }

        for (int lm = 2; lm < 9; lm++) {
            gtemp[lm] = mMonthlyValues[lm];
        }
        gtemp[0] = mMonthlyValues[12];
        gtemp[12] = mMonthlyValues[1];

        // daily minimum and maximum from the daily range and global irradiance
        int indkm = 0;
        int kmo = 0;
        for (int lk = 0; lk < 12; lk++) {
            int lp = lk + 1;
            int pulp = Constants.sDayMonthNr[lp + 1]
                    - Constants.sDayMonthNr[lp];
            double rrdday;
            // rrdday is the monthly range per unit of monthly global irradiance; with no monthly
            // irradiance it is 0, and every day then gets a spread of 1.
            if (globalMonthly[lk] > 0) {
                rrdday = (mTddmax[lk] - mTddmin[lk]) / globalMonthly[lk];
            }
            else {
                rrdday = 0;
            }

            double ddmaxNew = -100;
            double ddminNew = 100;
            for (int fo = 0; fo < pulp; fo++) {
                int km = fo + Constants.sDayMonthNr[lp];
                double dax;
                // Example: range 8 and monthly global 4 give 2 per unit; a day with global 5 gets
                // a spread of 10, so low = mean - 5 and high = mean + 5 before clamping to mThmini
                // and mThmaxi.
                if ((globalDaily[km] > 0) & (rrdday > 0)) {
                    dax = globalDaily[km] * rrdday;
                }
                else {
                    dax = 1;
                }
                double nu1 = mDailyValues[km] - dax / 2;
                double lu1 = mDailyValues[km] + dax / 2;
                if (nu1 < mThmini[lk]) {
                    nu1 = mThmini[lk];
                }
                if (lu1 > mThmaxi[lk]) {
                    lu1 = mThmaxi[lk];
                }
                ddm[km] = nu1;
                dddm[km] = lu1;

                // Tracks the warmest high and the coldest low of the month and their days, for the
                // adjustment after the loop.
                if (dddm[km] > ddmaxNew) {
                    ddmaxNew = dddm[km];
                    indkm = km;
                }
                if (ddm[km] < ddminNew) {
                    ddminNew = ddm[km];
                    kmo = km;
                }
            }

            // Makes the month approach its bounds: if no high reaches mThmaxi - 0.5, the warmest
            // day's high is raised to that value, and likewise for the lows with mThmini + 0.5.
            if (ddmaxNew < mThmaxi[lk] - 0.5) {
                dddm[indkm] = mThmaxi[lk] - 0.5;
            }
            if (ddminNew > mThmini[lk] + 0.5) {
                ddm[kmo] = mThmini[lk] + 0.5;
            }
        }

        // Declared outside the day loop, so each keeps the previous day's value until the current
        // day's own branch sets it.
        double slope = 0;
        double eveningSlope = 0;
        double startTemp = 0;
        double morningSlope = 0;
        double morningTemp = 0;
        double afternoonSlope = 0;
        for (int lk = 0; lk < 12; lk++) {
            int lp = lk + 1;
            int pulp = Constants.sDayMonthNr[lp + 1]
                    - Constants.sDayMonthNr[lp];

            for (int fo = 0; fo < pulp; fo++) {
                int km = fo + Constants.sDayMonthNr[lp];
                double alcze = 0; // maximum of the cumulated clearness ratio
                double rrhha = 0; // cumulated global irradiance
                double sumExtra = 0;
                double sumClear = 0;
                int lr = 0;
                int lr5 = 0;
                int j71 = 11; // first hour with sun
                int j72 = 14; // last hour with sun
                double alcFirst = 0.5;
                double alc = 0.5;
                int hakt2 = km * 24 - 1;
                // First pass over the day's hours collects sunny-hour statistics; hakt2 is the
                // absolute hour km·24 + lc2, incremented before use.
                for (int lc2 = 0; lc2 < 24; lc2++) {
                    hakt2++;
                    // An elevation above zero marks a sunny hour; the first such hour sets j71 and
                    // each sets j72, so j72 ends as the last; without sun they stay at 11 and 14.
                    if (Location.sSunElevation[hakt2] > 0) {
                        lr++;
                        if (lr == 1) {
                            j71 = lc2;
                        }
                        rrhha += globalHourly[hakt2];
                        // sGexD is indexed by day and added once per sunny hour, so sumExtra grows
                        // linearly while rrhha follows the actual hourly global irradiance.
                        sumExtra += Location.sGexD[km];
                        sumClear += Location.sGcs[hakt2];
                        if (sumExtra > 0) {
                            rr2nn[lc2] = rrhha / sumExtra;
                        }
                        else {
                            rr2nn[lc2] = 0;
                        }
                        if (sumClear > 0) {
                            rr3nn[lc2] = rrhha / sumClear;
                        }
                        else {
                            rr3nn[lc2] = 0;
                        }
                        // alcze becomes the largest cumulated ratio of the day; daylight
                        // temperatures peak in the hour where rr2nn reaches it.
                        if (rr2nn[lc2] > alcze) {
                            alcze = rr2nn[lc2];
                        }
                        j72 = lc2;
                    }

                    // cloud cover in octas from the clearness of the hour
                    if (Location.sSunElevation[hakt2] * Constants.sRadToDeg > 5) {
                        // The elevation is in radians here, so this is a 5 degree threshold,
                        // stricter than the zero test above.
                        lr5++;
                        if ((globalHourly[hakt2] > 0) & (Location.sGcs[hakt2] > 0)) {
                            // alc compares the hour's beam share of global (1 - diffuse/global)
                            // with the clear-sky beam share; 1 means as clear as clear sky.
                            alc = (1 - diffuseHourly[hakt2] / globalHourly[hakt2])
                                    / (1 - Location.sDcs[hakt2] / Location.sGcs[hakt2]);
                            double alz2hh = alc * 1.15;
                            if (alz2hh < 1) {
                                // Example: alc 0.5 gives alz2hh 0.575 and 8·sqrt(0.425/0.825),
                                // about 5.74 octas; alz2hh of 1 or more, that is alc of about 0.87
                                // or more, gives 0.
                                mNN[hakt2] = 8 * Math.sqrt((1 - alz2hh) / 0.825);
                                if (mNN[hakt2] > 8)
                                    mNN[hakt2] = 8;
                            }
                            else {
                                mNN[hakt2] = 0;
                            }
                            // alcFirst keeps the ratio of the first hour above 5 degrees for the
                            // start value of day 0; alc keeps the last such hour's ratio for the
                            // evening slope.
                            if (lr5 == 1) {
                                alcFirst = (1 - diffuseHourly[hakt2] / globalHourly[hakt2])
                                        / (1 - Location.sDcs[hakt2] / Location.sGcs[hakt2]);
                            }
                        }
                        else {
                            // Hours with no global or clear-sky irradiance get the -999 marker for
                            // the gap filling at the end.
                            mNN[hakt2] = -999;
                        }
                    }
                    else {
                        mNN[hakt2] = -999;
                    }
                    // Clears the previous day's curve hour by hour before the second pass refills
                    // it.
                    rrnn[lc2] = 0;
                }
                // Clamping j71 to at least 3 keeps the morning divisor away from zero and leaves
                // hours for the night ramp; j72 at most 22 keeps at least hour 23 as evening.
                if (j72 > 22) {
                    j72 = 22;
                }
                if (j71 < 3) {
                    j71 = 3;
                }

                // tnt sums the 24 curve values for the mean correction after the loop.
                double tnt = 0;
                int dayHours = 0;
                // Absolute indices of the clamped first and last sunny hour, read only by the
                // cloud-cover fill at the end.
                kmmin[km] = j71 + km * 24;
                kmmax[km] = j72 + km * 24;
                double tc = dddm[km] - ddm[km];
                double tl = ddm[km];
                double te = dddm[km];
                double tmaxRun = -100;
                int dayCount = 0;
                int eveningCount = 0;
                int peakReached = 0;
                int hakt = km * 24 - 1;
                // Second pass over the same 24 hours, drawing the temperature curve into rrnn.
                for (int lc2 = 0; lc2 < 24; lc2++) {
                    hakt++;
                    if (lc2 == 0) {
                        if (km > 0) {
                            // Continuity across days: hour 0 starts from the previous day's last
                            // hourly value, which the correction loop of that day has already
                            // written.
                            startTemp = mHourlyValues[km * 24 - 1];
                        }
                        else {
                            // Day 0 has no previous value, so it starts above its low by
                            // j71·(0.231 + 0.458·alcFirst); low 2, j71 6 and alcFirst 0.5 give
                            // 4.76.
                            startTemp = ddm[0] + j71 * (0.231 + 0.458 * alcFirst);
                        }
                        // A linear slope that reaches the daily low at the first sunny hour.
                        morningSlope = (tl - startTemp) / j71;
                    }
                    // Night covers hours with negative elevation and all hours outside the clamped
                    // span from j71 to j72.
                    if ((Location.sSunElevation[hakt] < 0) | (lc2 < j71) | (lc2 > j72)) {
                        // night and twilight hours
                        if (lc2 <= 12) {
                            rrnn[lc2] = startTemp + morningSlope * (lc2 + 1);
                            // For j71 above 3 the morning fall is tapered: the first third of the
                            // hours up to j71 uses the full slope, the next third half of it, the
                            // rest a third. Example with j71 9: hours 0 to 3 full, 4 to 6 half, 7
                            // and 8 a third.
                            if (j71 > 3) {
                                if (lc2 <= j71 / 3) {
                                    rrnn[lc2] = startTemp + morningSlope * (lc2 + 1);
                                }
                                else if (lc2 <= 2 * j71 / 3) {
                                    rrnn[lc2] = startTemp + morningSlope * (lc2 + 1) * 0.5;
                                }
                                else {
                                    rrnn[lc2] = startTemp + morningSlope * (lc2 + 1) * 0.333;
                                }
                            }
                        }
                        // The last night value up to hour 13 becomes the base from which the
                        // daylight rise starts.
                        if (lc2 <= 13) {
                            morningTemp = rrnn[lc2];
                        }
                        if (lc2 > 12) {
                            eveningCount++;
                            // The evening slope is fixed once, at the first night hour after 12,
                            // and then added hour by hour.
                            if (eveningCount == 1) {
                                slope = 0.231 + 0.458 * alc;
                                double max;
                                if (km < 364) {
                                    max = Math.max(ddm[km], ddm[km + 1]);
                                }
                                else {
                                    max = tl;
                                }
                                if (km < 364) {
                                    // The slope aims at the next day's low at that day's first
                                    // sunny hour, over the hours left today plus j71. Example: 15
                                    // in the hour before, first evening hour 19, next low 5, j71
                                    // 7: -10/12, about -0.83 per hour, giving about 10.8 at hour
                                    // 23.
                                    eveningSlope = -(rrnn[lc2 - 1] - ddm[km + 1]) / (24 - lc2 + j71);
                                    // If that line would end below the larger of today's and
                                    // tomorrow's low by hour 23, the slope is reduced to reach
                                    // that value exactly at hour 23.
                                    if (rrnn[lc2 - 1] + eveningSlope * (23 - lc2 + 1) < max) {
                                        eveningSlope = -(rrnn[lc2 - 1] - max) / (23 - lc2 + 1);
                                    }
                                }
                                else {
                                    // Day 364 has no next day, so it falls by a clearness-based
                                    // rate bounded below by today's low.
                                    eveningSlope = -(0.231 + 0.458 * alc);
                                    if (rrnn[lc2 - 1] + eveningSlope * (23 - lc2 + 1) < tl) {
                                        eveningSlope = -(rrnn[lc2 - 1] - tl) / (23 - lc2 + 1);
                                    }
                                }
                            }
                            rrnn[lc2] = rrnn[lc2 - 1] + eveningSlope;
                        }
                    }
                    else {
                        // daylight hours follow the cumulated irradiance
                        dayCount++;
                        // At the first daylight hour the slope is set so that morningTemp +
                        // slope·alcze equals the daily high; with alcze 0 the daylight hours stay
                        // flat.
                        if (dayCount == 1) {
                            if (alcze > 0) {
                                slope = (te - morningTemp) / alcze;
                                afternoonSlope = faktdd3 * slope;
                            }
                            else {
                                slope = 0;
                                afternoonSlope = 0;
                            }
                        }
                        // Example: morningTemp 5, high 15 and alcze 0.5 give slope 20; at rr2nn
                        // 0.25 the hour gets 10, and at the peak 15.
                        if (peakReached == 0) {
                            rrnn[lc2] = morningTemp + slope * rr2nn[lc2];
                            if (rrnn[lc2] > tmaxRun) {
                                tmaxRun = rrnn[lc2];
                            }
                        }
                        else {
                            // After the peak rr2nn is at most alcze, so the value falls from the
                            // running maximum 1.7 times as steeply; continuing the example, rr2nn
                            // 0.4 gives 15 + 34·(-0.1) = 11.6.
                            rrnn[lc2] = tmaxRun + afternoonSlope * (rr2nn[lc2] - alcze);
                            if (rrnn[lc2] > tmaxRun) {
                                tmaxRun = rrnn[lc2];
                            }
                        }
                        // peakReached is set after the hour that hits the maximum, so that hour
                        // still uses the rising formula.
                        if (rr2nn[lc2] == alcze) {
                            peakReached = 1;
                        }
                        dayHours++;
                    }
                    tnt += rrnn[lc2];
                }

                // correct the course to the daily mean
                double correction = (tnt / 24 - mDailyValues[km]) / 12;
                // The correction is the excess of the curve's mean over the daily mean divided by
                // 12, removed as a ramp of correction·hour: hour 0 keeps its continuity value and
                // the mean drops by 11.5/12 of the excess. Example: a mean 1.2 too high gives 0.1,
                // lowering hour 23 by 2.3.
                int hakt3 = km * 24 - 1;
                for (int lc2 = 0; lc2 < 24; lc2++) {
                    hakt3++;
                    mHourlyValues[hakt3] = rrnn[lc2] - correction * lc2;
                    // Values more than 1 below mThmini are set to mThmini itself, not to mThmini -
                    // 1; the upper clamp works the same way.
                    if (mHourlyValues[hakt3] < mThmini[lk] - 1) {
                        mHourlyValues[hakt3] = mThmini[lk];
                    }
                    if (mHourlyValues[hakt3] > mThmaxi[lk] + 1) {
                        mHourlyValues[hakt3] = mThmaxi[lk];
                    }
                }
            }

            // smooth jumps at the change of month
            if (lk > 0) {
                // r1 = (sDayMonthNr[lp] - 1)·24 - 1; when hours r1 and r1 + 1 differ by 2 or more,
                // the difference df4 between hours r1 - 2 and r1 + 2 is spread in fifths over
                // hours r1 - 1 to r1 + 2. Example: 10 at r1 - 2 and 5 at r1 + 2 give 9, 8, 7 and
                // 6.
                int r1 = (Constants.sDayMonthNr[lp] - 1) * 24 - 1;
                if (Math.abs(mHourlyValues[r1] - mHourlyValues[r1 + 1]) >= 2) {
                    double df4 = mHourlyValues[r1 - 2] - mHourlyValues[r1 + 2];
                    for (int lc2 = 22; lc2 < 24; lc2++) {
                        mHourlyValues[r1 - 1 - 22 + lc2] = mHourlyValues[r1 - 2]
                                - df4 * ((lc2 - 21) / 5.);
                    }

                    for (int kk = 0; kk < 2; kk++) {
                        mHourlyValues[r1 + 1 + kk] = mHourlyValues[r1 - 2] - df4
                                * ((kk + 3) / 5.);
                    }
                }
            }

            // kk starts at km·24 + 2 and is incremented first, so the loop covers hours 3 to 8 of
            // the day; their mean replaces the daily mean and mMinHTT gets the absolute index of
            // the coldest, found for any value below the starting 100.
            int imoi = 5;
            for (int fo = 0; fo < pulp; fo++) {
                int km = fo + Constants.sDayMonthNr[lp];
                int kk = km * 24 - 1 + 3;
                mDailyValues[km] = 0;
                double tn = 100;
                for (int lc2 = 3; lc2 < 9; lc2++) {
                    kk++;
                    mDailyValues[km] += mHourlyValues[kk];
                    if (mHourlyValues[kk] < tn) {
                        tn = mHourlyValues[kk];
                        imoi = kk;
                    }
                }
                mDailyValues[km] = mDailyValues[km] / 6;
                mMinHTT[km] = imoi;
            }
        }

        // fill the cloud cover of the hours without sun
        for (int kk = 0; kk < kmmin[0] + 1; kk++) {
            // Hours up to and including the first sunny hour of day 0 copy the value of the hour
            // after it.
            mNN[kk] = mNN[kmmin[0] + 1];
        }
        // From the last sunny hour of day 0 to that of day 364, each run of -999 markers becomes a
        // straight line from the last valid value before it to the first valid one after it.
        for (int kk = kmmax[0]; kk < kmmax[364]; kk++) {
            if (mNN[kk] <= -998) {
                double r1 = mNN[kk - 1];
                int kstart = kk - 1;
                // The end search starts four hours ahead, so at least the four hours after the
                // last valid one are overwritten; kk then continues after the filled run. Example:
                // 2 at kstart and 6 at kend = kstart + 8 give steps of 0.5.
                kk += 4;
                if (kk < 8760) {
                    while ((mNN[kk] < -998) & (kk < 8758)) {
                        kk++;
                    }
                    double r2 = mNN[kk];
                    int kend = kk;
                    for (int lngf = kstart + 1; lngf < kend; lngf++) {
                        mNN[lngf] = r1 + (lngf - kstart) * ((r2 - r1) / (kend - kstart));
                    }
                }
            }
        }
        // Hours after the last sunny hour of day 364 copy the hour before it.
        for (int kk = kmmax[364]; kk < 8760; kk++) {
            mNN[kk] = mNN[kmmax[364] - 1];
        }
    } // end method computeHourlyValues


    /**
     * Monthly means come from the station interpolation, which writes mMonthlyValues[0..11] and
     * the annual mean at index 12 and passes on its exceptions.
     */
    @Override
    public void computeMonthlyValues() throws MeteonormException {

        temperatureInterpolationWorld();

    } // end method computeMonthlyValues


    /**
     * Builds the daily means and the per-month ranges and bounds read by computeHourlyValues. It
     * takes the nearest record of ttdistr.bin (320 floats of per-month statistics), shifts its
     * quantiles and bounds by the difference between the record's monthly mean and this
     * location's, and runs a random walk of daily means per month, keeping each month's end near
     * the mean of neighbouring months. The walk's ranking then receives a seven-point quantile
     * profile, and in the winter month the coldest four-day run is steered toward a target
     * extreme.
     */
    @Override
    public void computeDailyValues() throws MeteonormException {

        double[] globalMonthly = (Meteo.getUniqueInstance()).mGlobalIrradiance
                .getMonthlyValues();
        double[] globalDaily = (Meteo.getUniqueInstance()).mGlobalIrradiance
                .getDailyValues();
        (Meteo.getUniqueInstance()).mDewpointTemperature.getMonthlyValues();

        final double rrdmx = 0.8; // ratio of daily global to clear sky
        // irradiance above which a day counts as clear
        final double df1x = 4; // maximale Temperaturabweichung in einem
        // Interval
        final double df1n = 2; // maximale Temperaturabweichung in einem
        // Interval
        final long dimr = 4951; // number of stations in ttdistr.bin
        final double pi = Math.PI;

        double delta;
        double fhoh;
        double bestDistance;
        int distro;
        int kka1;

        // gtemp holds monthly means with month 0 repeated at index 12; stat one full record;
        // ttmaxi seven quantile points per month, lowest to highest; yai, mThmind and indi hold
        // one month's rank targets, sorted values and day offsets.
        double[] gtemp = new double[13];
        double[] stat = new double[320];
        double[][] ttmaxi = new double[7][12];
        double[] btna = new double[12];
        double[] tdx = new double[12];
        double[] tu = new double[12];
        double[] ti = new double[12];
        double[] to = new double[12];
        double[] tl = new double[12];

        double[] yai = new double[31];
        double[] mThmind = new double[31];
        int[] indi = new int[31];
        double[] yti = new double[31];

        Random rand = new Random();
        // A fixed seed makes the random walk, and with it the daily and hourly series, repeat
        // exactly for the same inputs.
        rand.setSeed(0);

        double vlat, vlon;
        double hrs, beta, betx;
        double cb1, cb2, cat;
        double b1, b2, l1, l2;

        try {
            RandomAccessFile f = new RandomAccessFile(Meteo.getUniqueInstance()
                    .getDatapath()
                    + "ttdistr.bin", "r");
            // Same search pattern as the monthly interpolation: stop at the first record with
            // distance 5 or less; if no record lies in the window, kka1 keeps 0 and record 0 is
            // read.
            distro = -1;
            bestDistance = 20000;
            kka1 = 0;
            delta = 10000;

            while ((delta > 5) & (distro < dimr - 1)) {
                distro++;
                // Records are 320 floats (1280 bytes); only the first four are read while
                // searching.
                f.seek(distro * 320 * 4);
                for (int indA = 0; indA < 4; indA++) {
                    stat[indA] = f.readFloat();
                }

                vlon = stat[1] / Constants.sRadToDeg;
                vlat = stat[2] / Constants.sRadToDeg;
                fhoh = stat[3];
                // A plain ±20 degree box in both coordinates, without the latitude widening or
                // date-line cases of the monthly search.
                if (((Math
                        .abs(vlon * Constants.sRadToDeg - Location.sLongitude)) < 20)
                        & ((Math.abs(vlat * Constants.sRadToDeg
                                - Location.sLatitude)) < 20)) {
                    b1 = Math.sin(vlon);
                    b2 = Math.cos(vlon);
                    l1 = Math
                            .sin(Location.sLongitude / Constants.sRadToDeg);
                    l2 = Math
                            .cos(Location.sLongitude / Constants.sRadToDeg);

                    cb1 = Math.sin(vlat);
                    cb2 = Math.cos(vlat);
                    cat = Math
                            .sin(Location.sLatitude / Constants.sRadToDeg);
                    hrs = Math
                            .cos(Location.sLatitude / Constants.sRadToDeg);

                    betx = 2 * Math.asin(Math.sqrt(Math.pow((cb2 * b1 - hrs
                            * l1), 2)
                            + Math.pow((cb2 * b2 - hrs * l2), 2)
                            + Math.pow((cb1 - cat), 2)) / 2);
                    if (betx < 0)
                        betx = -betx;
                    if (betx > pi / 2)
                        betx = betx - pi / 2;
                    beta = Math.pow((betx * 6378), 2);
                    hrs = 1 + 0.3 * Math.abs(Location.sLatitude / Constants.sRadToDeg
                            - vlat) * Constants.sRadToDeg * (1 + (cb1 + cat)
                            / 2);
                    // Altitude counts at 0.1 per unit, as in the retry pass of the monthly search.
                    delta = hrs
                            * (Math.sqrt(beta + Math.pow(0.1 * (fhoh - Location.sAltitude), 2)));

                    if (delta < bestDistance) {
                        bestDistance = delta;
                        kka1 = distro;
                    }
                }
            } // end while

            // The chosen record is read in full.
            f.seek(kka1 * 4 * 320);
            for (int j = 0; j < 320; j++) {
                stat[j] = f.readFloat();
            }
            f.close();
        }
        catch (EOFException eofException) {
            throw new MeteonormException(2, "##5902");
        }
        catch (IOException ioe) {
            throw new MeteonormException(3, "##5902");
        }

        // Neue Kenndaten fuer aktuellen Standort eichen
        for (int j = 0; j < 12; j++) {
            // Month j has a block of 26 floats starting at 26·j; the -1 in these offsets makes
            // them 0-based, so btna is float 11 of the block, mTddmin 12, mTddmax 13, mThmini 14,
            // mThmaxi 15, tl 16, ti 17, to 18, tu 19 and tdx 20.
            btna[j] = stat[12 + j * 26 - 1];
            // raiga is the record's monthly mean minus the location's and is subtracted to move
            // the record's temperatures onto this location. Example: record mean 8 and location
            // mean 6 give raiga 2, so a quantile point of 3 becomes 1.
            double raiga = btna[j] - mMonthlyValues[j];

            tdx[j] = stat[21 + j * 26 - 1];

            mTddmin[j] = stat[13 + j * 26 - 1];
            mTddmax[j] = stat[14 + j * 26 - 1];
            for (int k = 0; k < 7; k++) {
                // The seven quantile points are floats 4 to 10 of the block.
                ttmaxi[k][j] = stat[k + 4 + j * 26] - raiga;
            }
            mThmini[j] = stat[15 + j * 26 - 1] - raiga;
            mThmaxi[j] = stat[16 + j * 26 - 1] - raiga;

            // Auf die aktuelle Temperatur anpassen
            // Maximum und Minimum der Mitteltage erhalten jeweils die
            // unteren und oberen Quantilewerte
            if (mThmini[j] > (ttmaxi[0][j] - 0.5)) {
                // When the lowest point is above the lower bound or within 0.5 of it, it is
                // extrapolated from points 1 and 2 (2 and 4 give 0), then kept at or above the
                // bound, and point 1 is kept just above it.
                ttmaxi[0][j] = ttmaxi[1][j] - (ttmaxi[2][j] - ttmaxi[1][j]);
                if (ttmaxi[0][j] < mThmini[j])
                    ttmaxi[0][j] = mThmini[j];
                if (ttmaxi[1][j] < mThmini[j])
                    ttmaxi[1][j] = mThmini[j] + 0.1;
            }
            // Mirror rule at the top: point 6 is extrapolated from points 4 and 5 and kept at or
            // below the upper bound, point 5 just below it.
            if (mThmaxi[j] < (ttmaxi[6][j] + 0.5)) {
                ttmaxi[6][j] = ttmaxi[5][j] + (ttmaxi[5][j] - ttmaxi[4][j]);
                if (ttmaxi[6][j] > mThmaxi[j])
                    ttmaxi[6][j] = mThmaxi[j];
                if (ttmaxi[5][j] > mThmaxi[j])
                    ttmaxi[5][j] = mThmaxi[j] - 0.1;
            }
            // Applied after the quantile checks, so the extra 0.5 only widens the bound used by
            // the hourly clamps.
            if (Location.sLatitude > 30 && j == 6)
                mThmaxi[j] = mThmaxi[j] + 0.5;
            if (Location.sLatitude < -30 && j == 0)
                mThmaxi[j] = mThmaxi[j] + 0.5;
            tl[j] = stat[17 + j * 26 - 1];
            ti[j] = stat[18 + j * 26 - 1];
            to[j] = stat[19 + j * 26 - 1];
            tu[j] = stat[20 + j * 26 - 1];
        }

        // extremes of the winter and summer months
        double rtni;
        // North of the equator month 0 is the winter and month 6 the summer month; south they
        // swap. Floats 317 and 318, after that month's mean shift, may only lower the winter
        // month's lowest point and raise the summer month's highest; float 316 shifted gives rtni,
        // the target of the coldest four-day run.
        if (Location.sLatitude > 0) {
            double rtxf = btna[0] - mMonthlyValues[0];
            if (stat[317] - rtxf < ttmaxi[0][0])
                ttmaxi[0][0] = stat[317] - rtxf;
            rtni = stat[316] - rtxf;
            double rtxs = btna[6] - mMonthlyValues[6];
            if (stat[318] - rtxs > ttmaxi[6][6])
                ttmaxi[6][6] = stat[318] - rtxs;
        }
        else {
            double rtxf = btna[6] - mMonthlyValues[6];
            if (stat[318] - rtxf < ttmaxi[0][6])
                ttmaxi[0][6] = stat[318] - rtxf;
            rtni = stat[316] - rtxf;
            double rtxs = btna[0] - mMonthlyValues[0];
            if (stat[317] - rtxs > ttmaxi[6][0])
                ttmaxi[6][0] = stat[317] - rtxs;
        }

        // Three further per-month values at floats 25, 26 and 27 of each block go to static arrays
        // of Location for use outside this class.
        for (int j = 0; j < 12; j++) {
            Location.dpmm[j] = stat[25 + j * 26];
            Location.dpmi[j] = stat[26 + j * 26];
            Location.dpmx[j] = stat[27 + j * 26];
        }

        for (int j = 0; j < 12; j++) {
            gtemp[j] = mMonthlyValues[j];
        }
        // Repeating month 0 at index 12 lets month 11 compare its end with the midpoint of months
        // 11 and 0.
        gtemp[12] = gtemp[0];

        double st = 0;
        double st1 = 0;
        double r1 = 0;
        double r2 = 0;
        int l = 0;
        int jo = 0;

        for (int i = 0; i < 12; i++) {

            int pulo = Constants.sDayMonthNr[i + 2]
                    - Constants.sDayMonthNr[i + 1];

            // random walk of the daily means
            for (int t = 0; t < pulo; t++) {
                l = t + Constants.sDayMonthNr[i + 1];
                // Step parameters change only on clear days (global at least 1 and above 0.8 of
                // clear-sky daily); a bright one (above half the monthly global) uses to and tu, a
                // dimmer one tl and ti, each divided by 24. Other days keep the last chosen
                // values, which can come from an earlier month.
                if ((globalDaily[l] >= 1)
                        & (globalDaily[l] > rrdmx * Location.sGcsDay[l])) {
                    if (globalDaily[l] > 0.5 * globalMonthly[i]) {
                        st = to[i] / 24;
                        st1 = tu[i] / 24;
                    }
                    else {
                        st = tl[i] / 24;
                        st1 = ti[i] / 24;
                    }
                }
                // The parameters are averaged with those implied by the previous day, which uses
                // only the half-monthly test; on day 0 r1 and r2 stay 0.
                if (l > 0) {
                    double sp;
                    double sp1;
                    if (globalDaily[l - 1] > 0.5 * globalMonthly[i]) {
                        sp = to[i] / 24;
                        sp1 = tu[i] / 24;
                    }
                    else {
                        sp = tl[i] / 24;
                        sp1 = ti[i] / 24;
                    }

                    r1 = (st + sp) / 2;
                    r2 = (st1 + sp1) / 2;
                }
                double dt;
                // Days without global irradiance get no drift, only noise; dt is per hour and
                // multiplied by 24 below. Example: to 1.2 and tu 2.4 on both days give r1 0.05 and
                // r2 0.1, a daily step of 1.2 + 2.4·N with N standard normal.
                if (globalDaily[l] > 0) {
                    dt = r1 + rand.nextGaussian() * r2;
                }
                else {
                    dt = rand.nextGaussian() * r2;
                }

                if (l > 0) {
                    mDailyValues[l] = mDailyValues[l - 1] + dt * 24;
                }
                else {
                    // Day 0 starts from month 11's mean.
                    mDailyValues[l] = mMonthlyValues[11];
                }

            }

            // df4 is how far the month's last day ends from the midpoint of this and next month's
            // mean; df1 is the allowed distance, 4 when those means differ by more than 4 or r2
            // exceeds 3, otherwise 2.
            double df4 = mDailyValues[l] - (gtemp[i] + gtemp[i + 1]) / 2;
            double df1;
            if ((Math.abs(gtemp[i] - gtemp[i + 1]) > 4) | (r2 > 3))
                df1 = df1x;
            else
                df1 = df1n;

            // If exceeded, a ramp df2·t is subtracted, leaving the first day unchanged and pulling
            // the last day back toward the tolerance. Example: df4 5, df1 2 and 30 days give df2
            // 0.1, lowering day 29 by 2.9.
            if (Math.abs(df4) > df1) {
                double df2;
                if (df4 > df1)
                    df2 = (df4 - df1) / pulo;
                else
                    df2 = (df4 + df1) / pulo;
                double df3 = 0;

                for (int t = 0; t < pulo; t++) {
                    l = t + Constants.sDayMonthNr[i + 1];
                    mDailyValues[l] = mDailyValues[l] - df2 * t;
                    df3 += mDailyValues[l];
                }

            }

            // target values of the ordered days from the quantiles
            yai[0] = ttmaxi[0][i];
            // Rank 0 gets the lowest point and the last rank the highest; points 1 to 5 sit at
            // fixed ranks with linear interpolation between them: for 31 days at ranks 2, 5, 15,
            // 25 and 28, for 30 days at 2, 5, 15, 24 and 27, otherwise at 2, 5, 14, 23 and 25.
            // Rank 10 of a 31-day month is the mean of points 2 and 3.
            yai[pulo - 1] = ttmaxi[6][i];
            for (int i1 = 1; i1 < pulo - 1; i1++) {
                l = i1 + Constants.sDayMonthNr[i + 1];
                switch (i1) {
                    case 1:
                        yai[i1] = (ttmaxi[0][i] + ttmaxi[1][i]) / 2;
                        break;
                    case 2:
                        yai[i1] = ttmaxi[1][i];
                        break;
                    case 3:
                        yai[i1] = ttmaxi[1][i] * ((5 - i1) / 3.0) + ttmaxi[2][i] * ((i1 - 2) / 3.0);
                        break;
                    case 4:
                        yai[i1] = ttmaxi[1][i] * ((5 - i1) / 3.0) + ttmaxi[2][i] * ((i1 - 2) / 3.0);
                        break;
                    case 5:
                        yai[i1] = ttmaxi[2][i];
                        break;
                    default:
                        break;
                }
                if (pulo > 29) {
                    if ((i1 > 5) & (i1 < 15)) {
                        yai[i1] = ttmaxi[2][i] * ((15 - i1) / 10.0) + ttmaxi[3][i] * ((i1 - 5) / 10.0);
                    }
                    if (i1 == 15) {
                        yai[i1] = ttmaxi[3][i];
                    }
                    if (pulo == 31) {
                        if ((i1 > 15) & (i1 < 25)) {
                            yai[i1] = ttmaxi[3][i] * ((25 - i1) / 10.0) + ttmaxi[4][i] * ((i1 - 15) / 10.0);
                        }
                        if (i1 == 25) {
                            yai[i1] = ttmaxi[4][i];
                        }
                        if ((i1 > 25) & (i1 < 28)) {
                            yai[i1] = ttmaxi[4][i] * ((28 - i1) / 3.0) + ttmaxi[5][i] * ((i1 - 25) / 3.0);
                        }
                        if (i1 == 28) {
                            yai[i1] = ttmaxi[5][i];
                        }
                        if (i1 == 29) {
                            yai[i1] = (ttmaxi[5][i] + ttmaxi[6][i]) / 2;
                        }
                    }
                    else {
                        if ((i1 > 15) & (i1 < 24)) {
                            yai[i1] = ttmaxi[3][i] * ((24 - i1) / 9.0) + ttmaxi[4][i] * ((i1 - 15) / 9.0);
                        }
                        if (i1 == 24) {
                            yai[i1] = ttmaxi[4][i];
                        }
                        if ((i1 > 24) & (i1 < 27)) {
                            yai[i1] = ttmaxi[4][i] * ((27 - i1) / 3.0) + ttmaxi[5][i] * ((i1 - 24) / 3.0);
                        }
                        if (i1 == 27) {
                            yai[i1] = ttmaxi[5][i];
                        }
                        if (i1 == 28) {
                            yai[i1] = (ttmaxi[5][i] + ttmaxi[6][i]) / 2;
                        }
                    }
                }
                else {
                    if ((i1 > 5) & (i1 < 14)) {
                        yai[i1] = ttmaxi[2][i] * ((14 - i1) / 9.0) + ttmaxi[3][i] * ((i1 - 5) / 9.0);
                    }
                    if (i1 == 14) {
                        yai[i1] = ttmaxi[3][i];
                    }
                    if ((i1 > 14) & (i1 < 23)) {
                        yai[i1] = ttmaxi[3][i] * ((23 - i1) / 9.0) + ttmaxi[4][i] * ((i1 - 14) / 9.0);
                    }
                    if (i1 == 23) {
                        yai[i1] = ttmaxi[4][i];
                    }
                    if (i1 == 24) {
                        yai[i1] = (ttmaxi[4][i] + ttmaxi[5][i]) * 0.5;
                    }
                    if (i1 == 25) {
                        yai[i1] = ttmaxi[5][i];
                    }
                    if (i1 == 26) {
                        yai[i1] = (ttmaxi[5][i] + ttmaxi[6][i]) / 2;
                    }
                }
            }

            // order the days of the month by their temperature
            mThmind[0] = -100;
            // A selection pass: each rank takes the smallest daily mean strictly above the
            // previous rank's, and indi records its day offset within the month, so indi lists the
            // days from coldest to warmest.
            for (int i1 = 0; i1 < pulo; i1++) {
                mThmind[i1] = 100;
                for (int k = 0; k < pulo; k++) {
                    l = k + Constants.sDayMonthNr[i + 1];
                    if (i1 > 0) {
                        if ((mDailyValues[l] < mThmind[i1])
                                & (mDailyValues[l] > mThmind[i1 - 1])) {
                            mThmind[i1] = mDailyValues[l];
                            indi[i1] = k;
                        }
                    }
                    else if (mDailyValues[l] < mThmind[i1]) {
                        mThmind[i1] = mDailyValues[l];
                        indi[i1] = k;
                    }
                }
            }

            for (int i1 = 0; i1 < pulo - 1; i1++) {
                if (indi[i1] < 0)
                    indi[i1] = 0;
            }

            // Each day then takes the target of its rank: the walk decides which days are cold or
            // warm, the quantile profile decides their values, so the coldest walk day gets the
            // lowest point.
            for (int i1 = 0; i1 < pulo; i1++) {
                mDailyValues[indi[i1] + Constants.sDayMonthNr[i + 1]] = yai[i1];
            }

            // coldest four days of the winter month
            if (((i == 0) & (Location.sLatitude > 0)) | ((i == 6) & (Location.sLatitude < 0))) {
                // Only month 0 in the north or month 6 in the south; 181 is the 0-based first day
                // of month 6 in a 365-day year (31 + 28 + 31 + 30 + 31 + 30).
                double dt = 100;
                int start;
                if (i == 6)
                    start = 181;
                else
                    start = 0;
                // Slides a four-day window over the month; jo is the absolute day where the
                // coldest window starts and dt its mean.
                for (int k = 0 + start; k <= pulo - 4 + start; k++) {
                    yti[k - start] = (mDailyValues[k] + mDailyValues[k + 1]
                            + mDailyValues[k + 2] + mDailyValues[k + 3]) / 4;
                    if (yti[k - start] < dt) {
                        dt = yti[k - start];
                        jo = k;
                    }
                }

                // dev is how far that window lies from the target rtni; the shifts below subtract
                // dev, so a window 0.5 too warm is lowered by 0.5.
                double dev = dt - rtni;
                // A dev between 0.25 and 1 moves only the four days, not below the lowest quantile
                // point, and the paired comparisons leave a day exactly equal to that point alone.
                // A dev of exactly 1, or of 0.25 or less, leaves the month unchanged.
                if ((Math.abs(dev) > 0.25) & (Math.abs(dev) < 1)) {
                    // 0.25 bis 1.0 K Differenz
                    for (int k = 0; k < 4; k++) {
                        if (Location.sLatitude > 0) {
                            if ((ttmaxi[0][0] < mDailyValues[k + jo])
                                    | (ttmaxi[0][0] > mDailyValues[k + jo]))
                                mDailyValues[k + jo] = mDailyValues[k + jo] - dev;
                            if (mDailyValues[k + jo] < ttmaxi[0][0])
                                mDailyValues[k + jo] = ttmaxi[0][0];
                        }
                        else {
                            if ((ttmaxi[0][6] < mDailyValues[k + jo])
                                    | (ttmaxi[0][6] > mDailyValues[k + jo]))
                                mDailyValues[k + jo] = mDailyValues[k + jo] - dev;
                            if (mDailyValues[k + jo] < ttmaxi[0][6])
                                mDailyValues[k + jo] = ttmaxi[0][6];
                        }
                    }
                }
                else if (Math.abs(dev) > 1) {
                    // A dev above 1 also shifts four neighbouring days by +dev, capped at the
                    // month's highest quantile point, to offset the change: the four before the
                    // window if it starts after day 15, otherwise the four after it.
                    if (Location.sLatitude > 0) {
                        for (int k = 0; k < 4; k++) {
                            if ((ttmaxi[0][0] > mDailyValues[k + jo])
                                    | (ttmaxi[0][0] < mDailyValues[k + jo]))
                                mDailyValues[k + jo] = mDailyValues[k + jo] - dev;
                            if (mDailyValues[k + jo] < ttmaxi[0][0])
                                mDailyValues[k + jo] = ttmaxi[0][0];
                        }
                        // compensate on the four neighbouring days
                        if (jo > 15) {
                            for (int k = 0; k < 4; k++) {
                                if ((mDailyValues[k + jo - 4] < ttmaxi[6][0])
                                        | (mDailyValues[k + jo - 4] > ttmaxi[6][0]))
                                    mDailyValues[k + jo - 4] = mDailyValues[k + jo - 4] + dev;
                                if (mDailyValues[k + jo - 4] > ttmaxi[6][0])
                                    mDailyValues[k + jo - 4] = ttmaxi[6][0];
                            }
                        }
                        else {
                            for (int k = 0; k < 4; k++) {
                                if ((mDailyValues[jo + 4] < ttmaxi[6][0])
                                        | (mDailyValues[jo + 4] > ttmaxi[6][0]))
                                    mDailyValues[k + jo + 4] = mDailyValues[k + jo + 4] + dev;
                                if (mDailyValues[k + jo + 4] > ttmaxi[6][0])
                                    mDailyValues[k + jo + 4] = ttmaxi[6][0];
                            }
                        }

                    }
                    else {
                        for (int k = 0; k < 4; k++) {
                            if ((ttmaxi[1][7] < mDailyValues[k + jo])
                                    | (ttmaxi[1][7] > mDailyValues[k + jo]))
                                mDailyValues[k + jo] = mDailyValues[k + jo] - dev;
                            if (mDailyValues[k + jo] < ttmaxi[0][6])
                                mDailyValues[k + jo] = ttmaxi[0][6];
                        }
                        // 196 is 181 + 15, the same neighbour rule for month 6.
                        if (jo > 196) {
                            for (int k = 0; k < 4; k++) {
                                if ((mDailyValues[k + jo - 4] < ttmaxi[6][6])
                                        | (mDailyValues[k + jo - 4] > ttmaxi[6][6]))
                                    mDailyValues[k + jo - 4] = mDailyValues[k + jo - 4] + dev;
                                if (mDailyValues[k + jo - 4] > ttmaxi[6][6])
                                    mDailyValues[k + jo - 4] = ttmaxi[6][6];
                            }
                        }
                        else {
                            for (int k = 0; k < 4; k++) {
                                if ((mDailyValues[k + jo + 4] < ttmaxi[6][6])
                                        | (mDailyValues[k + jo + 4] > ttmaxi[6][6]))
                                    mDailyValues[k + jo + 4] = mDailyValues[k + jo + 4] + dev;
                                if (mDailyValues[k + jo + 4] > ttmaxi[6][6])
                                    mDailyValues[k + jo + 4] = ttmaxi[6][6];
                            }
                        }
                    }
                }
            }
        }

    } // end method computeDailyValues

} // end class AmbientTemperature
