/*
 * Builds a synthetic wind speed year for the current Location in three stages that must run in
 * order. computeMonthlyValues fills mMonthlyValues from the nearest stations in a binary station
 * file, computeHourlyValues turns each monthly mean into hourly values, and computeMinuteValues
 * interpolates those hours into minutes. The hourly stage runs a seeded lag-1 autoregressive
 * series plus a daily profile, sorts each hour into speed classes, and maps the classes onto
 * Weibull quantiles whose mean matches the month. The stages share the inherited arrays
 * mMonthlyValues, mHourlyValues and mMinuteValues; the first two also read static Location fields.
 */
package ch.belvotro.MNJava;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

/**
 * Computes windspeed-related variables for a location. This comprises monthly, hourly and minute values
 */
public class Windspeed extends MinuteProperty {
    /**
     * Returns the tabulated gamma factor for shape values between 1 and 4
     *
     * @param gamma shape parameter of the distribution
     * @return interpolated table value, or an approximation outside the table
     */
    private static double gammaK(double gamma) {
        // Entry i holds the factor for shape 1.0 + i/10, so the table covers shapes 1.0 to 3.9;
        // the values rise from 1.0 to a plateau of 1.129 around shape 2.1 to 2.3.
        double[] k = new double[30];
        k[0] = 1.0;
        k[1] = 1.036;
        k[2] = 1.063;
        k[3] = 1.083;
        k[4] = 1.097;
        k[5] = 1.108;
        k[6] = 1.115;
        k[7] = 1.121;
        k[8] = 1.124;
        k[9] = 1.127;
        k[10] = 1.128;
        k[11] = 1.129;
        k[12] = 1.129;
        k[13] = 1.129;
        k[14] = 1.128;
        k[15] = 1.127;
        k[16] = 1.126;
        k[17] = 1.125;
        k[18] = 1.123;
        k[19] = 1.121;
        k[20] = 1.120;
        k[21] = 1.118;
        k[22] = 1.117;
        k[23] = 1.115;
        k[24] = 1.113;
        k[25] = 1.111;
        k[26] = 1.110;
        k[27] = 1.108;
        k[28] = 1.106;
        k[29] = 1.105;

        // dim reduces to floor((gamma - 1) * 10), the entry at or below gamma, and w is the
        // fractional tenth toward the next entry; gamma 1.55 gives dim 5 and w about 0.5, so the
        // result is about 0.5*1.108 + 0.5*1.115 = 1.1115.
        int dim = 1 + (int) Math.floor((gamma - 1.0) * 10) - 1;
        double w = (gamma - 1.0) * 10 - (int) Math.floor((gamma - 1.0) * 10);
        int dim0 = dim;

        // Only dim 1 to 28 is interpolated, i.e. gamma from about 1.1 up to about 3.9; smaller
        // shapes, including 1.0 and the sigma/2 values used by computeHourlyValues, and larger
        // ones such as the cap 4.0, take 1/factor(1/gamma) instead.
        double gammaK;
        // interpolation needs the following table entry as well
        if (dim < 1 | dim > 28)
            gammaK = 1.0 / factor(1.0 / gamma);
        else
            gammaK = (1 - w) * k[dim] + w * k[dim + 1];
        return gammaK;
    }

    /**
     * Stirling-type approximation of x! = Γ(1+x): sqrt(2πx)·(x/e)^x with the 1/(12x) correction
     * scaled by 0.9. For x = 0 the product is 0 times infinity, which is NaN.
     */
    private static double factor(double x) {
        return Math.sqrt(2.0 * Math.PI * x) * Math.pow(x, x) * Math.exp(-x +
                0.9 / (12.0 * x));
    }

    /**
     * Maps a site code to an index 0 to 3 into the korrelat offsets of computeMonthlyValues. Codes
     * 1 and 4 give 0, code 3 gives 2, code 13 gives 2 or 3, and the other codes 0 to 12 give 1;
     * any code outside 0 to 13 keeps the default 0.
     */
    private int setLageFF(int nMainParameter, int elev) {
        int lage = 0;
        // TODO: exchange int values by enum
        switch (nMainParameter) {
            case 0:
                lage = 1;
                break;
            case 1:
                lage = 0;
                break;
            case 2:
                lage = 1;
                break;
            case 3:
                lage = 2;
                break;
            case 4:
                lage = 0;
                break;
            case 5:
                lage = 1;
                break;
            case 6:
                lage = 1;
                break;
            case 7:
                lage = 1;
                break;
            case 8:
                lage = 1;
                break;
            case 9:
                lage = 1;
                break;
            case 10:
                lage = 1;
                break;
            case 11:
                lage = 1;
                break;
            case 12:
                lage = 1;
                break;
            case 13:
                lage = 2;
                if (Location.sAltitude > 1000.0)
                    lage = 2;
                // Only altitudes strictly above 2000 raise code 13 to index 3, which adds 3.0
                // instead of 1.0 to every interpolated monthly mean.
                if (Location.sAltitude > 2000.0)
                    lage = 3;
                break;
        }
        return lage;
    }

    /**
     * Compute 1 minute windspeed values
     *
     * @throws MeteonormException if an index runs out of range
     */
    @Override
    public void computeMinuteValues() throws MeteonormException {
        // Each hourly value is treated as the mid-hour sample: minute 30 equals it, earlier
        // minutes interpolate linearly toward the previous hour and later ones toward the next,
        // and values join continuously across the hour boundary. Example: previous 2, current 4,
        // next 7 gives 3.0 at minute 0, 4.75 at minute 45 and about 5.45 at minute 59, and the
        // next hour starts at 5.5. mHourlyValues must already be filled.
        try {

            int minute = -1;
            int month, month_days, day, day_nr, hour, hour_nr = -1;
            double prev_hour, next_hour;

            // hour_nr and minute are running indices over the whole year, advanced once per hour
            // and once per minute, so the month lengths from Constants.sDayMonthNr decide how many
            // slots are written.
            for (month = 0; month < 12; month++) {
                // Month lengths are differences of consecutive cumulative day counts offset by
                // one, so sDayMonthNr is read up to index 13.
                month_days = Constants.sDayMonthNr[month + 2] - Constants.sDayMonthNr[month + 1];
                for (day = 0; day < month_days; day++) {
                    day_nr = day + Constants.sDayMonthNr[month + 1];
                    for (hour = 0; hour < 24; hour++) {
                        // The first hour has no predecessor and hour 8759 no successor, so each
                        // reuses its own value; the first and last half-hour of the year are
                        // therefore flat.
                        if (++hour_nr > 0)
                            prev_hour = mHourlyValues[hour_nr - 1];
                        else
                            prev_hour = mHourlyValues[0];

                        if (hour_nr < 8759)
                            next_hour = mHourlyValues[hour_nr + 1];
                        else
                            next_hour = mHourlyValues[8759];

                        for (int min = 0; min < 60; min++) {
                            minute++;
                            if (min >= 30)
                                mMinuteValues[minute] = (min - 30) / 60.0 * (next_hour - mHourlyValues[hour_nr]) + mHourlyValues[hour_nr];
                            else
                                mMinuteValues[minute] = (min - 30) / 60.0 * (mHourlyValues[hour_nr] - prev_hour) + mHourlyValues[hour_nr];
                        }
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // If the calendar yields more hours or minutes than the arrays hold, the index error
            // is rethrown as the method's exception with code 2.
            throw new MeteonormException(2, "##5999");
        }
    }

    /**
     * Turns the 12 monthly means into hourly values month by month. A lag-1 autoregressive random
     * series with the month's mean and Weibull spread, plus a daily profile on sunny days, is
     * sorted into 0.2-wide classes; each class is then replaced by the Weibull quantile at its
     * mid-rank. The hours thus keep their simulated order but follow a Weibull distribution with
     * shape sigma and the month's mean. mMonthlyValues and the daily global irradiance must be
     * computed first.
     */
    @Override
    public void computeHourlyValues() throws MeteonormException {
        double[][] minute_corr = new double[7][24];

        double[] aHelpDays = Meteo.getUniqueInstance().mGlobalIrradiance.getDailyValues();
        // afHelp1 counts samples per class (indices 0 to 220), afHelp2 keeps each hour's class for
        // one month (room for 31 days of 24 hours), and a_class_middle holds the speed given to
        // each class.
        int[] afHelp1 = new int[221];
        int[] afHelp2 = new int[744];
        double[] a_class_middle = new double[231];

        int month, month_days, day, day_nr, hour, hour_nr, h_in, interval, h_korr_typ,
                sample_nr;
        boolean bGlobRad;
        double st_mn_wert, eps, ff_rand, corr, rs, sigma, sd, mean_part, noise_part;
        int minh_a, minh_e;

        // Class width in the units of the monthly means; see the class computation below.
        double increment_size = 0.2;

        // daily correction profiles, one row per correction type
        minute_corr[0][0] = -0.4;
        minute_corr[0][1] = -0.5;
        minute_corr[0][2] = -0.5;
        minute_corr[0][3] = -0.6;
        minute_corr[0][4] = -0.6;
        minute_corr[0][5] = -0.6;
        minute_corr[0][6] = -0.6;
        minute_corr[0][7] = -0.5;
        minute_corr[0][8] = -0.2;
        minute_corr[0][9] = 0.0;
        minute_corr[0][10] = 0.3;
        minute_corr[0][11] = 0.5;
        minute_corr[0][12] = 0.6;
        minute_corr[0][13] = 0.7;
        minute_corr[0][14] = 0.8;
        minute_corr[0][15] = 0.8;
        minute_corr[0][16] = 0.7;
        minute_corr[0][17] = 0.6;
        minute_corr[0][18] = 0.3;
        minute_corr[0][19] = 0.0;
        minute_corr[0][20] = -0.1;
        minute_corr[0][21] = -0.2;
        minute_corr[0][22] = -0.3;
        minute_corr[0][23] = -0.3;
        minute_corr[1][0] = -0.1;
        minute_corr[1][1] = -0.2;
        minute_corr[1][2] = -0.2;
        minute_corr[1][3] = -0.2;
        minute_corr[1][4] = -0.1;
        minute_corr[1][5] = -0.3;
        minute_corr[1][6] = -0.4;
        minute_corr[1][7] = -0.4;
        minute_corr[1][8] = -0.3;
        minute_corr[1][9] = -0.1;
        minute_corr[1][10] = 0.1;
        minute_corr[1][11] = 0.2;
        minute_corr[1][12] = 0.2;
        minute_corr[1][13] = 0.2;
        minute_corr[1][14] = 0.3;
        minute_corr[1][15] = 0.2;
        minute_corr[1][16] = 0.1;
        minute_corr[1][17] = 0.1;
        minute_corr[1][18] = 0.1;
        minute_corr[1][19] = 0.3;
        minute_corr[1][20] = 0.3;
        minute_corr[1][21] = 0.2;
        minute_corr[1][22] = 0.1;
        minute_corr[1][23] = 0.1;
        minute_corr[2][0] = -0.8;
        minute_corr[2][1] = -0.8;
        minute_corr[2][2] = -0.9;
        minute_corr[2][3] = -0.9;
        minute_corr[2][4] = -0.9;
        minute_corr[2][5] = -1.0;
        minute_corr[2][6] = -0.9;
        minute_corr[2][7] = -0.9;
        minute_corr[2][8] = -0.7;
        minute_corr[2][9] = -0.3;
        minute_corr[2][10] = 0.1;
        minute_corr[2][11] = 0.7;
        minute_corr[2][12] = 1.1;
        minute_corr[2][13] = 1.6;
        minute_corr[2][14] = 1.8;
        minute_corr[2][15] = 1.9;
        minute_corr[2][16] = 1.6;
        minute_corr[2][17] = 1.2;
        minute_corr[2][18] = 0.6;
        minute_corr[2][19] = 0.0;
        minute_corr[2][20] = -0.4;
        minute_corr[2][21] = -0.6;
        minute_corr[2][22] = -0.7;
        minute_corr[2][23] = -0.8;
        minute_corr[3][0] = 0.5;
        minute_corr[3][1] = 0.3;
        minute_corr[3][2] = 0.2;
        minute_corr[3][3] = 0.2;
        minute_corr[3][4] = 0.1;
        minute_corr[3][5] = 0.1;
        minute_corr[3][6] = 0.0;
        minute_corr[3][7] = -0.2;
        minute_corr[3][8] = -0.3;
        minute_corr[3][9] = -0.5;
        minute_corr[3][10] = -0.5;
        minute_corr[3][11] = -0.5;
        minute_corr[3][12] = -0.5;
        minute_corr[3][13] = -0.5;
        minute_corr[3][14] = -0.4;
        minute_corr[3][15] = -0.4;
        minute_corr[3][16] = -0.3;
        minute_corr[3][17] = -0.1;
        minute_corr[3][18] = 0.1;
        minute_corr[3][19] = 0.4;
        minute_corr[3][20] = 0.6;
        minute_corr[3][21] = 0.7;
        minute_corr[3][22] = 0.6;
        minute_corr[3][23] = 0.6;
        minute_corr[4][0] = -0.3;
        minute_corr[4][1] = -0.4;
        minute_corr[4][4] = -0.4;
        minute_corr[4][4] = -0.5;
        minute_corr[4][4] = -0.6;
        minute_corr[4][5] = -0.6;
        minute_corr[4][6] = -0.6;
        minute_corr[4][7] = -0.5;
        minute_corr[4][8] = -0.3;
        minute_corr[4][9] = -0.1;
        minute_corr[4][10] = 0.0;
        minute_corr[4][11] = 0.2;
        minute_corr[4][12] = 0.4;
        minute_corr[4][13] = 0.5;
        minute_corr[4][14] = 0.7;
        minute_corr[4][15] = 0.8;
        minute_corr[4][16] = 0.8;
        minute_corr[4][17] = 0.8;
        minute_corr[4][18] = 0.6;
        minute_corr[4][19] = 0.3;
        minute_corr[4][20] = 0.0;
        minute_corr[4][21] = -0.1;
        minute_corr[4][22] = -0.2;
        minute_corr[4][23] = -0.3;
        minute_corr[5][0] = -1.1;
        minute_corr[5][1] = -1.2;
        minute_corr[5][2] = -1.4;
        minute_corr[5][3] = -1.5;
        minute_corr[5][4] = -1.5;
        minute_corr[5][5] = -1.5;
        minute_corr[5][6] = -1.5;
        minute_corr[5][7] = -1.4;
        minute_corr[5][8] = -1.0;
        minute_corr[5][9] = -0.4;
        minute_corr[5][10] = 0.3;
        minute_corr[5][11] = 0.9;
        minute_corr[5][12] = 1.4;
        minute_corr[5][13] = 1.8;
        minute_corr[5][14] = 2.1;
        minute_corr[5][15] = 2.2;
        minute_corr[5][16] = 2.1;
        minute_corr[5][17] = 1.8;
        minute_corr[5][18] = 1.3;
        minute_corr[5][19] = 0.7;
        minute_corr[5][20] = 0.2;
        minute_corr[5][21] = -0.5;
        minute_corr[5][22] = -0.8;
        minute_corr[5][23] = -1.0;
        minute_corr[6][0] = -0.7;
        minute_corr[6][1] = -0.7;
        minute_corr[6][2] = -0.8;
        minute_corr[6][3] = -0.9;
        minute_corr[6][4] = -0.9;
        minute_corr[6][5] = -0.9;
        minute_corr[6][6] = -0.9;
        minute_corr[6][7] = -0.7;
        minute_corr[6][8] = -0.4;
        minute_corr[6][9] = 0.1;
        minute_corr[6][10] = 0.5;
        minute_corr[6][11] = 0.8;
        minute_corr[6][12] = 1.0;
        minute_corr[6][13] = 1.1;
        minute_corr[6][14] = 1.2;
        minute_corr[6][15] = 1.2;
        minute_corr[6][16] = 1.2;
        minute_corr[6][17] = 1.0;
        minute_corr[6][18] = 0.6;
        minute_corr[6][19] = 0.2;
        minute_corr[6][20] = -0.3;
        minute_corr[6][21] = -0.5;
        minute_corr[6][22] = -0.6;
        minute_corr[6][23] = -0.6;

        // This overwrites every value set in row 4 above, so correction type 5 (row 4 after the
        // decrement) adds no daily profile.
        for (hour = 0; hour < 24; hour++)
            minute_corr[4][hour] = 0.0;

        // Zufallsgenerator mit festem Startwert; die Reihe beginnt beim Januarmittel
        Random rn = new Random();
        rn.setSeed(0);
        // ff_rand is not reset between months, so the series runs continuously through the year
        // and each month starts from the previous month's last value.
        ff_rand = mMonthlyValues[0];

        for (month = 0; month < 12; month++) {
            // Parameter der Verteilung ermitteln
            if (Location.sSiteCode == 13) {
                if (mMonthlyValues[month] > 2.079)
                    sigma = 1.371 + 0.243 * Math.log(mMonthlyValues[month] - 2.079);
                else
                    sigma = 1.0;
            } else {
                if (Location.sSiteCode == 0 | Location.sSiteCode == 3) {
                    if (Location.sMNRegion > 300 & Location.sMNRegion < 400) {
                        if (mMonthlyValues[month] > 2.07)
                            sigma = 1.480 + 0.353 * Math.log(mMonthlyValues[month] - 2.07);
                        else
                            sigma = 1.0;
                    } else if (Location.sMNRegion == 401) {
                        if (Math.abs(Location.sLatitude) > 15 & Math.abs(Location.sLatitude) < 32)
                            sigma = 1.093 + 0.206 * mMonthlyValues[month];
                        else if (mMonthlyValues[month] > 1.585)
                            sigma = 1.212 + 0.289 * Math.log(mMonthlyValues[month] - 1.585);
                        else
                            sigma = 1.0;
                    } else {
                        if (Location.sMNRegion > 401 & Math.abs(Location.sLatitude) > 15 & Math.abs(Location.sLatitude) < 35)
                            sigma = 1.093 + 0.206 * mMonthlyValues[month];
                        else if (mMonthlyValues[month] > 2.07)
                            sigma = 1.480 + 0.353 * Math.log(mMonthlyValues[month] - 2.07);
                        else
                            sigma = 1.0;
                    }
                } else if (mMonthlyValues[month] > 1.217)
                    sigma = 1.212 + 0.366 * Math.log(mMonthlyValues[month] - 1.217);
                else
                    sigma = 0.0;

            }

            // This lower bound also lifts the 0.0 fallback of the last branch and any log result
            // below 1, so with the cap below the shape always ends in [1, 4].
            if (sigma < 1.0)
                sigma = 1.0;

            // nicht grössere Variationen als 1:4 zulassen
            if (sigma > 4.0)
                sigma = 4.0;

            // Since factor approximates Γ(1+x), rs is about 1/Γ(1+1/sigma) and erg about
            // 1/Γ(1+2/sigma); eps is then the Weibull scale whose mean equals the monthly value
            // and sd the Weibull standard deviation. Example: sigma 2.0 gives rs 1.128, so a mean
            // of 4.0 yields scale about 4.51 and sd about 2.06.
            rs = gammaK(sigma);
            eps = mMonthlyValues[month] * rs;
            double erg = gammaK(sigma / 2.0);
            sd = Math.sqrt(Math.pow((eps), 2) * (1.0 / erg - Math.pow(1.0 / rs, 2)));

            // lag-1 autocorrelation of the hourly series
            if (mMonthlyValues[month] > 0.0) {
                // Higher mean wind gives stronger hour-to-hour persistence: with mean 4.0, regions
                // up to 15 or 303 give 1 − 1/41.14, about 0.976, and others 1 − 1/19.3, about
                // 0.948. In the second formula the denominator is zero or negative for means up to
                // about 1.28, and the clamps below map those results to 0.99 or 0.75.
                if (Location.sMNRegion <= 15 | Location.sMNRegion == 303)
                    corr = 1.0 - 1.0 / (10.285 * mMonthlyValues[month]);
                else
                    corr = 1.0 - 1.0 / (-9.1 + 7.1 * mMonthlyValues[month]);
                if (corr > 0.99)
                    corr = 0.99;
                if (corr < 0.75)
                    corr = 0.75;
            } else
                corr = 0.8;

            // Korrekturtyp wählen
            h_korr_typ = 1;

            // Types 1 to 7 select a minute_corr row after the decrement below. In regions up to 15
            // later tests override earlier ones, so sKaTi 13 gives type 4, 7 to 12 type 3, 3 type
            // 2, otherwise 1.
            if (Location.sMNRegion <= 15) {
                h_korr_typ = 1;
                if (Location.sKaTi == 3)
                    h_korr_typ = 2;
                if (Location.sKaTi > 6 & Location.sKaTi < 13)
                    h_korr_typ = 3;
                if (Location.sKaTi == 13)
                    h_korr_typ = 4;
            } else {
                // Outside those regions the first matching test wins. In the region-302 test &
                // binds tighter than |, so every region from 16 to 302 takes type 5 whatever its
                // site code, while 308 and 407 need site code 3; other regions from 304 up take 6
                // with site code 3 from 401 on, else 7.
                if (Location.sKaTi == 13)
                    h_korr_typ = 4;
                else if (Location.sKaTi > 6 & Location.sKaTi < 13)
                    h_korr_typ = 3;
                else if (Location.sMNRegion == 303)
                    h_korr_typ = 1;
                else if ((Location.sMNRegion <= 302) | ((Location.sMNRegion == 308) |
                        (Location.sMNRegion == 407)) & (Location.sSiteCode == 3))
                    h_korr_typ = 5;
                else if ((Location.sMNRegion >= 401) & (Location.sSiteCode == 3))
                    h_korr_typ = 6;
                else if (Location.sMNRegion >= 304)
                    h_korr_typ = 7;
            }

            // Converts the 1-based type into the 0-based minute_corr row.
            h_korr_typ --;

            // Monatsreihe der zuf. Komponente erzeugen
            mean_part = (1.0 - corr) * mMonthlyValues[month];
            // With these parts the step x = corr·x + mean_part + noise_part·N(0,1) is stationary
            // with mean mean_part/(1 − corr), the monthly mean, and variance (1 − corr²)·sd²/(1 −
            // corr²) = sd².
            noise_part = Math.sqrt(1.0 - Math.pow(corr, 2)) * sd;

            // Korrekturdaten-Bereich initialisieren
            for (int i = 0; i < 221; i++)
                afHelp1[i] = 0;

            // minh_a and minh_e track the lowest and highest class hit this month; the start
            // values are replaced once a lower or higher class occurs, and if no class lies below
            // 30 the quantile loop just starts at 30 over empty classes.
            minh_a = 30;
            minh_e = -10;
            sample_nr = -1;

            month_days = Constants.sDayMonthNr[month + 2] - Constants.sDayMonthNr[month + 1];

            for (day = 0; day < month_days; day++) {
                day_nr = day + Constants.sDayMonthNr[month + 1];
                for (hour = 0; hour < 24; hour++) {
                    // The test depends only on the day: a daily global value above 100 and above
                    // 0.45 times Location.sGcsDay for that day enables the profile for all 24
                    // hours.
                    if (aHelpDays[day_nr] / Location.sGcsDay[day_nr] > 0.45 & aHelpDays[day_nr] > 100.0)
                        bGlobRad = true;
                    else
                        bGlobRad = false;

                    if (bGlobRad)
                        st_mn_wert = minute_corr[h_korr_typ][hour];
                    else
                        st_mn_wert = 0.0;

                    sample_nr++;
                    // One step per hour in calendar order; because the generator is reseeded on
                    // every call, the same inputs always reproduce the same hourly series.
                    ff_rand = corr * ff_rand + (mean_part + noise_part * rn.nextGaussian());

                    // Klasse ausrechnen

                    interval = 20 + (int) Math.floor((ff_rand + st_mn_wert) / increment_size + 1.0);
                    // Class 21 starts at speed 0 and class c covers [(c − 21)·0.2, (c − 20)·0.2);
                    // e.g. 3.05 plus profile 0.6 gives 20 + floor(18.25 + 1) = 39. Anything below
                    // −4.0 lands in class 0 and anything from 39.8 up in class 220.
                    if (interval < 0) interval = 0;
                    if (interval > 220) interval = 220;
                    // Only the class is kept per hour, so only the rank order of the series
                    // reaches the final values.
                    afHelp2[sample_nr] = interval;
                    afHelp1[interval]++;
                    if (interval < minh_a) minh_a = interval;
                    if (interval > minh_e) minh_e = interval;

                }
            }

            // Weibull quantile at the middle of each occupied class

            h_in = 0;
            // Each class gets eps·(−ln(1 − p))^(1/sigma) with p = (cumulative count − half the
            // class count)/hours; if 1 − p is not positive the previous class value is reused.
            // Example: 744 hours, a class of 10 ending at cumulative 372, eps 4.5 and sigma 2 give
            // p about 0.493 and a speed of about 3.71.
            for (interval = minh_a; interval < minh_e + 1; interval++) {
                h_in = h_in + afHelp1[interval];
                if (1.0 - (h_in - afHelp1[interval] / 2.0) / (sample_nr + 1) > 0.0)
                    a_class_middle[interval] =
                            eps * Math.pow((-Math.log(1.0 - (h_in - afHelp1[interval] / 2.0) / (sample_nr + 1))), (1.0 / sigma));
                else
                    a_class_middle[interval] = a_class_middle[interval - 1];
            }

            // The second pass replays afHelp2 in the same day and hour order, so sample_nr must
            // restart at −1 to pair each hour with its stored class.
            sample_nr = -1;
            for (day = 0; day < month_days; day++) {
                day_nr = day + Constants.sDayMonthNr[month + 1];

                // Zeitkonventionsanpassung
                hour_nr = day_nr * 24 - 1;

                // hour_nr is pre-incremented from day_nr·24 − 1, so hour h of day day_nr lands at
                // index day_nr·24 + h.
                for (hour = 0; hour < 24; hour++) {
                    sample_nr++;
                    hour_nr++;
                    // Rounds to one decimal: 3.71 becomes Math.round(37.1)·0.1 = 3.7, held as a
                    // double.
                    mHourlyValues[hour_nr] = Math.round(10.0 * a_class_middle[afHelp2[sample_nr]]) * 0.1;
                    if (mHourlyValues[hour_nr] < 0.0)
                        mHourlyValues[hour_nr] = 0.0;

                }
            }
        }
    }

    /**
     * Compute monthly wind speed values
     *
     * @throws MeteonormException if the station data cannot be read or no station is found
     */
    @Override
    public void computeMonthlyValues() throws MeteonormException {

        // The station file holds limit records of 18 four-byte floats, 72 bytes each: code,
        // longitude and latitude in degrees, elevation, then twelve monthly means from field 6 on.
        // The method finds the nearest stations by a weighted distance, ranks up to six, and
        // averages their monthly values with inverse-distance weights.
        int limit = 5157;
        double pi = 3.141592653589793;
        int nmart;
        int ll;
        int n86;
        double k;
        int[] ielev = new int[6];
        long[] icode = new long[6];
        double[] seldist = new double[6];
        double[] rang = new double[6];
        double[] ptot = new double[12];
        double[] summe = new double[12];
        double[] metdist = new double[limit];
        int[] meindex = new int[6];
        double[][] meplus = new double[12][6];
        double[] wert = new double[18];
        // Additive offsets indexed by the setLageFF result and by the station elevation class.
        double[] korrelat = new double[]{-1.0, 0.0, 1.0, 3.0};
        int iwe2 = 0;

        // 99999 marks records outside the search window or never reached; the ranking only accepts
        // distances under 20000.
        for (int i = 0; i < limit; i++)
            metdist[i] = 99999.0;

        int mdem = -1;
        // mindist still 20000 together with minindex 0 is the later test for an empty first pass.
        double mindist = 20000.0;
        int minindex = 0;
        // abgl is the latest computed distance; the scan stops once it is 5 or less, so records
        // after such a station keep 99999.
        double abgl = 10000.0;
        double maxdist = 200.0;
        double sumdis;
        try {
            // Read mnjmetdb_ff_9605.bin
            RandomAccessFile meteofile = new RandomAccessFile(
                    Meteo.getUniqueInstance().getDatapath() + "mnjmetdb_ff_9605.bin", "r");
            // search stations within 20 degrees, stop at a station closer than 5 km
            while ((abgl > 5.0) & (mdem < limit - 1)) {
                mdem++;
                // The first pass seeks to each record and reads only its first four floats.
                meteofile.seek(mdem * 4 * 18);
                for (int i = 0; i < 4; i++)
                    wert[i] = meteofile.readFloat();
                double slon = wert[1] / Constants.sRadToDeg;
                double lat = wert[2] / Constants.sRadToDeg;      // station latitude
                double elev = wert[3];                           // station elevation
                int icode1 = 0;
                double west;

                // west scales the longitude window by 1/cos(latitude) to cover similar ground
                // width; at latitude 60 it is 2, allowing 40 degrees of longitude. From latitude
                // 88 on it is fixed at 40.
                if (Location.sLatitude < 88.0)
                    west = 1.0 / Math.cos(Location.sLatitude / Constants.sRadToDeg);
                else
                    west = 40.0;

                if (Math.abs(slon * Constants.sRadToDeg - Location.sLongitude) < 20.0 * west
                        & Math.abs(lat * Constants.sRadToDeg - Location.sLatitude) < 20.0)
                    icode1 = 1;

                // These two tests accept stations across the ±180 meridian when the site is near
                // it; e.g. site −175 with west 1 accepts a station at 170, since 170 > 360 − 20 −
                // 175 = 165. & binds tighter than &&, so the latitude limit still applies.
                if (Location.sLongitude < 20.0 * west - 180.0
                        && (Math.abs(slon * Constants.sRadToDeg - Location.sLongitude) < 20.0 * west
                        | slon * Constants.sRadToDeg > 360.0 - 20.0 * west + Location.sLongitude)
                        & Math.abs(lat * Constants.sRadToDeg - Location.sLatitude) < 20.0)
                    icode1 = 1;

                if (Location.sLongitude > 180.0 - 20.0 * west
                        && (Math.abs(slon * Constants.sRadToDeg - Location.sLongitude) < 20.0 * west
                        | slon * Constants.sRadToDeg < Location.sLongitude - (360.0 - 20.0 * west))
                        & Math.abs(lat * Constants.sRadToDeg - Location.sLatitude) < 20.0)
                    icode1 = 1;

                if (icode1 != 0) {
                    // The squared differences of the two unit vectors give the chord length, and
                    // 2·asin(chord/2) the central angle in radians.
                    double dx = Math.sin(slon);
                    double dy = Math.cos(slon);
                    double dwx = Math.sin(Location.sLongitude / Constants.sRadToDeg);
                    double dwy = Math.cos(Location.sLongitude / Constants.sRadToDeg);
                    double dx1 = Math.sin(lat);
                    double dy1 = Math.cos(lat);
                    double dwx1 = Math.sin(Location.sLatitude / Constants.sRadToDeg);
                    double dwy1 = Math.cos(Location.sLatitude / Constants.sRadToDeg);
                    double abgl1 = 2.0 * Math.asin(Math.sqrt(Math.pow((dy1 * dx - dwy1 * dwx), 2)
                            + Math.pow((dy1 * dy - dwy1 * dwy), 2) + Math.pow((dx1 - dwx1), 2)) / 2.0);
                    if (abgl1 < 0.0)
                        abgl1 = -abgl1;
                    if (abgl1 > pi / 2.0)
                        abgl1 = abgl1 - pi / 2.0;
                    // The horizontal arc (angle × 6378) is combined in quadrature with 0.3 × the
                    // elevation difference, then scaled by 1 + 0.2 × the latitude difference in
                    // degrees × (1 + mean sine of both latitudes). Example: same latitude, an
                    // angle worth 10 and an elevation difference of 100 give sqrt(100 + 900),
                    // about 31.6.
                    abgl = (1.0 + 0.2 * Math.abs(Location.sLatitude / Constants.sRadToDeg - lat) * Constants.sRadToDeg
                            * (1.0 + (dx1 + dwx1) / 2.0))
                            * Math.sqrt(Math.pow(abgl1 * 6378.0, 2) + Math.pow(0.3 * (elev - Location.sAltitude), 2));
                    metdist[mdem] = abgl;
                    if (abgl < mindist) {
                        mindist = abgl;
                        minindex = mdem;
                    }
                } else
                    metdist[mdem] = 99999.0;
            }

            // Runs only when the first pass found no station in its window: it restarts at the
            // file start and reads all 18 floats per record sequentially, with a ±45·west
            // longitude window, a ±30 latitude window and elevation weight 0.2.
            if ((minindex == 0) & (mindist == 20000.0)) {
                // second pass with a wider search window
                meteofile.seek(0L);
                for (int i = 0; i < limit; i++)
                    metdist[i] = 9999.0;

                mdem = -1;
                mindist = 20000.0;
                minindex = 0;
                abgl = 10000.0;
                while ((abgl > 5.0) & (mdem < limit - 1)) {
                    mdem++;
                    for (int i = 0; i < 18; i++)
                        wert[i] = meteofile.readFloat();
                    double slon = wert[1] / Constants.sRadToDeg;
                    double lat = wert[2] / Constants.sRadToDeg;
                    double elev = wert[3];
                    int icode1 = 0;
                    double west;

                    if (Location.sLatitude < 88.0)
                        west = 1.0 / Math.cos(Location.sLatitude / Constants.sRadToDeg);
                    else
                        west = 40.0;

                    if (Math.abs(slon * Constants.sRadToDeg - Location.sLongitude) < 45.0 * west
                            & Math.abs(lat * Constants.sRadToDeg - Location.sLatitude) < 30.0)
                        icode1 = 1;

                    if (Location.sLongitude < 45.0 * west - 180.0
                            && (Math.abs(slon * Constants.sRadToDeg - Location.sLongitude) < 45.0 * west
                            | slon * Constants.sRadToDeg > 360.0 - 45.0 * west + Location.sLongitude)
                            & Math.abs(lat * Constants.sRadToDeg - Location.sLatitude) < 30.0)
                        icode1 = 1;

                    if (Location.sLongitude > 180.0 - 45.0 * west
                            && (Math.abs(slon * Constants.sRadToDeg - Location.sLongitude) < 45.0 * west
                            | slon * Constants.sRadToDeg < Location.sLongitude - (360.0 - 45.0 * west))
                            & Math.abs(lat * Constants.sRadToDeg - Location.sLatitude) < 30.0)
                        icode1 = 1;

                    if (icode1 != 0) {
                        double dx = Math.sin(slon);
                        double dy = Math.cos(slon);
                        double dwx = Math.sin(Location.sLongitude / Constants.sRadToDeg);
                        double dwy = Math.cos(Location.sLongitude / Constants.sRadToDeg);
                        double dx1 = Math.sin(lat);
                        double dy1 = Math.cos(lat);
                        double dwx1 = Math.sin(Location.sLatitude / Constants.sRadToDeg);
                        double dwy1 = Math.cos(Location.sLatitude / Constants.sRadToDeg);
                        double abgl1 = 2.0 * Math.asin(Math.sqrt(Math.pow((dy1 * dx - dwy1 * dwx), 2)
                                + Math.pow((dy1 * dy - dwy1 * dwy), 2) + Math.pow((dx1 - dwx1), 2)) / 2.0);
                        if (abgl1 < 0.0)
                            abgl1 = -abgl1;
                        if (abgl1 > pi / 2.0)
                            abgl1 = abgl1 - pi / 2.0;
                        abgl = (1.0 + 0.2 * Math.abs(Location.sLatitude / Constants.sRadToDeg - lat) * Constants.sRadToDeg
                                * (1.0 + (dx1 + dwx1) / 2.0)) * Math.sqrt(Math.pow(abgl1 * 6378.0, 2)
                                + Math.pow(0.2 * (elev - Location.sAltitude), 2));
                        metdist[mdem] = abgl;
                        if (abgl < mindist) {
                            mindist = abgl;
                            minindex = mdem;
                        }
                    } else
                        metdist[mdem] = 99999.0;
                }
            }

            // Fails with code 9 only when the whole file was scanned and the nearest station is
            // 3000 or farther.
            if ((mdem == limit - 1) & (mindist >= 3000.0)) {
                throw new MeteonormException(9, "##5981");
            }

            // Select the best 6 stations in ascending order of distance
            rang[0] = mindist;
            meindex[0] = minindex;
            // Each rank takes the smallest distance strictly greater than the previous rank and
            // below 20000, so out-of-window records are never chosen and a station tied with an
            // earlier pick is skipped; unfilled ranks stay 20000.
            for (int j = 1; j < 6; j++) {
                rang[j] = 20000.0;
                for (int i = 0; i < limit - 1; i++) {
                    if (metdist[i] > -998.0 && (metdist[i] > rang[j - 1]) & (metdist[i] < rang[j])) {
                        rang[j] = metdist[i];
                        meindex[j] = i;
                    }
                }
            }

            // The usable ranks form a prefix, because a rank left at 20000 blocks all later ones.
            for (int j = 0; j < 6; j++) {
                if (rang[j] < 20000.0) {
                    iwe2 = iwe2 + 1;
                }
            }

            // sumdis is the farthest selected distance rounded plus 20, so every k =
            // distance/sumdis stays below 1 and every weight (1 − k)²/k² positive. Example:
            // distances 10, 40 and 80 give sumdis 100 and weights 81, 2.25 and 0.0625.
            sumdis = Math.round(rang[iwe2 - 1]) + 20L;

            // Read the selected stations and assign the data to arrays
            for (int i = 0; i < iwe2; i++) {
                // Selected records are reread in full; fields 6 to 17 become
                // meplus[month][station].
                meteofile.seek(meindex[i] * 4 * 18);
                for (int m = 0; m < 18; m++) {
                    wert[m] = meteofile.readFloat();
                }
                seldist[i] = metdist[meindex[i]];
                icode[i] = (long) wert[0];
                ielev[i] = (int) wert[3];
                for (int l = 0; l < 12; l++) {
                    meplus[l][i] = wert[6 + l];
                }
            }
            meteofile.close();
        } catch (EOFException e) {
            throw new MeteonormException(2, "##5980");
        } catch (IOException e) {
            throw new MeteonormException(3, "##5980");
        }

        if (iwe2 == 0)
            throw new MeteonormException(6, "##5981");

        if (iwe2 < 6) {
            // fill missing stations
            for (int i1 = iwe2; i1 < 6; i1++) {
                // Padding slots get distance 10000 and monthly value −999.9, which the > −100
                // checks below keep out of both weight sums and averages.
                seldist[i1] = 10000.0;
                icode[i1] = 99L;
                ielev[i1] = 0;
                for (int m1 = 0; m1 < 12; m1++) {
                    meplus[m1][i1] = -999.9;
                }
            }
        }
        iwe2 = 6;

        // Correction of the wind speed values according to Lage_Ff
        nmart = 0;

        // n86 indexes korrelat, so the site code adds −1.0, 0.0, 1.0 or 3.0 to every interpolated
        // month.
        n86 = setLageFF(Location.sSiteCode, (int) Location.sAltitude);
        for (int m1 = 0; m1 < 12; m1++) {
            summe[m1] = 0.0;
        }

        // Management for locations extremely close to a station
        if (mindist < 5.0) {
            // Within 5 of a station its values are taken unchanged, without weighting and without
            // site or elevation offsets; index 12 accumulates their sum.
            for (int i = 0; i < 12; i++) {
                mMonthlyValues[i] = meplus[i][0];
                mMonthlyValues[12] = mMonthlyValues[12] + (meplus[i][0]);
            }
        } else {
            // summe[m] totals the weights of stations with a valid value in month m, so a station
            // missing one month drops out of only that month.
            for (int l = 0; l < iwe2; l++) {
                k = seldist[l] / sumdis;
                for (int m = 0; m < 12; m++) {
                    if ((meplus[m][l] > -100.0) & (k > 0.0))
                        // Sum of the distance weights per month
                        summe[m] += Math.pow((1.0 - k), 2) / Math.pow(k, 2);
                }
            }

            int grenze = 0;
            // Index 12 collects the sum, not the mean, of the valid months; months at −999 fail
            // the > −80 test and are left out.
            mMonthlyValues[12] = 0.0;

            for (int m = 0; m < 12; m++) {
                ptot[m] = 0.0;
                for (int l = 0; l < iwe2; l++) {
                    int n = l;

                    k = seldist[l] / sumdis;
                    // correlation offset chosen by station elevation
                    if (ielev[l] < 5) {
                        // Stations below elevation 5 use korrelat[2], so 1.0 is subtracted from
                        // their values before weighting; all others use korrelat[1], which
                        // subtracts nothing.
                        ll = 2;
                    } else
                        ll = 1;
                    // Interpolate the wind speed values in the months
                    if ((meplus[m][l] > -100.0) & (k > 0.0)) {
                        ptot[m] += (meplus[m][l] - korrelat[ll]) * (Math.pow((1.0 - k), 2) / Math.pow(k, 2));
                    }
                }

                // The month's value is the weighted mean of the adjusted station values plus the
                // site offset; weights 81 and 2.25 on values 5.0 and 6.0 with offset 0 give
                // 418.5/83.25, about 5.03. A month with no valid station gets −999.
                if (summe[m] > 0.0) {
                    // Add month's wind speed average values
                    mMonthlyValues[m] = ptot[m] / summe[m] + korrelat[n86];
                    grenze = grenze + 1;
                } else
                    mMonthlyValues[m] = -999.0;

                // Add values of month that have valid value
                if (mMonthlyValues[m] > -80.0)
                    mMonthlyValues[12] = mMonthlyValues[12] + (mMonthlyValues[m]);

            }
        }
    }

}
