/*
 * Builds an hourly longwave irradiance series for a 365-day year from hourly global irradiance,
 * dewpoint and ambient temperature, along with monthly means and a per-minute series.
 * computeHourlyValues first derives a clearness index for each hour and fills the sunless hours by
 * interpolation. It then combines that index with vapour pressure and temperature inside a
 * fourth-power law. computeMinuteValues spreads each hourly value over its 60 minutes. The hourly,
 * monthly and minute arrays come from MinuteProperty, so computeHourlyValues must run before
 * computeMinuteValues.
 */
package ch.belvotro.MNJava;

/**
 * This class calculates the Longwave Irradiance
 */
public class LongwaveIrradiance extends MinuteProperty{

    /**
     * This method calculates minute Values for the Longwave Irradiance from already calculated (hourly) values
     * @throws MeteonormException if calculations fail
     */
    @Override
    public void computeMinuteValues() throws MeteonormException {
        try{
            double mToBeInterpolated = 0.0;
            // Both counters start at -1 and are incremented before use, so the first hour and the
            // first minute land on index 0. They run across the whole year, ending at 8759 and
            // 525599.
            int mCounterM = -1;
            int mCounterH = -1;


            for (int month = 0; month < 12; month++) {
                for (int day = 0; day < (Constants.sDayMonthNr[month + 2] - Constants.sDayMonthNr[month + 1]); day++) {
                    int dayOfYear = day + Constants.sDayMonthNr[month + 1];
                    for (int hour = 0; hour < 24; hour++) {
                        double mValue1 = 0.0;
                        double mValue2 = 0.0;
                        mCounterH++;
                        // The first and last hours of the year have no neighbour, so the hour
                        // itself is used instead, which makes the first and last half hour flat.
                        if (mCounterH > 0) {
                            mValue1 = mHourlyValues[mCounterH - 1];
                        } else {
                            mValue1 = mHourlyValues[0];
                        }
                        if (mCounterH < 8759) {
                            mValue2 = mHourlyValues[mCounterH + 1];
                        } else {
                            mValue2 = mHourlyValues[8759];
                        }
                        // linear interpolation towards the neighbouring hours, centred on minute 30
                        for (int minute = 0; minute < 60; minute++) {
                            mCounterM++;
                            // Example: previous 300, current 320, next 340. Minute 0 gives
                            // -0.5*20+320 = 310, minute 30 gives 320 and minute 45 gives
                            // 0.25*20+320 = 325, so adjacent hours meet at their common midpoint.
                            if (minute >= 30){mToBeInterpolated = ((double)minute - 30)/60;
                                mMinuteValues[mCounterM] = (mToBeInterpolated*(mValue2 - mHourlyValues[mCounterH]) + mHourlyValues[mCounterH]);
                            }
                            else {mToBeInterpolated = ((double)minute - 30)/60;
                                mMinuteValues[mCounterM] = (mToBeInterpolated*(mHourlyValues[mCounterH] - mValue1) + mHourlyValues[mCounterH]);
                            }
                        }
                    }
                }
            }
        }
        catch(ArrayIndexOutOfBoundsException e){
            // An index overrun in either array is reported as a MeteonormException rather than
            // escaping.
            throw new MeteonormException( 2, "##5999" );
        }
    }

    /**
     * This method calculates hourly Values for the Longwave Irradiance from already calculated global Values and Td and T
     * @throws MeteonormException if calculations fail
     */
    @Override
    public void computeHourlyValues() throws MeteonormException {

        double[] mG;
        double[] mTD;
        double[] mT;

        // One clearness index per hour; -999 marks hours without sun until the filling steps below
        // replace it.
        double[] mCI = new double[8760];
        double mCounter=0.0;
        double mInterpolatedValueStart=0.0;
        double mInterpolatedValueEnd=0.0;
        int mIndexStart=0;
        int mIndexEnd=0;


        double mEsat =0.0;


        // These hourly inputs must already be computed, which is why Meteo runs this step after
        // global irradiance, ambient temperature and dewpoint.
        mG = Meteo.getUniqueInstance().mGlobalIrradiance.getHourlyValues();

        mTD = Meteo.getUniqueInstance().mDewpointTemperature.mTD;
        mT = Meteo.getUniqueInstance().mAmbientTemperature.getHourlyValues();

        try{
            for(int i=0; i<8760; i++){

                // clearness index, only while the sun is above the horizon
                if((Location.sSunElevation[i] > 0.0087) & (Location.sGex[i] > 0.0)) {
                    // Ratio of global irradiance to sGex for the hour, clamped into 0..1.
                    mCI[i] = mG[i]/Location.sGex[i];
                    if (mCI[i] > 1.0) {
                        mCI[i] = 1.0;
                    }
                    if (mCI[i] < 0.0) {
                        mCI[i] = 0.0;
                    }
                }
                else{
                    mCI[i] = -999;
                }
            }

            // fehlende Werte am Anfang:
            while( mCI[(int) mCounter]  < -998){
                mCounter = mCounter + 1;
            }
            for(int ii=0;ii<mCounter;ii++){
                mCI[ii]=mCI[(int) mCounter];
            }

            // Luecken linear interpolieren:
            for(int start=12; start<8748; start++) {

                if (mCI[start]  <= -998) {
                    mInterpolatedValueStart = mCI[start - 1];
                    mIndexStart = start - 1;

                    //Searching end value of the gap:
                    while ((mCI[start]) < -998 & (start < 8758)) {
                        start = start + 1;
                    }

                    mInterpolatedValueEnd = mCI[start];
                    mIndexEnd = start;

                    //only interpolate if an end value was found
                    if (start < 8758) {
                        for (int i = mIndexStart + 1; i < mIndexEnd; i++) {
                            if ((mIndexEnd - mIndexStart) > 0) {
                                mCI[i] = (mInterpolatedValueStart + (i - mIndexStart) * ((mInterpolatedValueEnd - mInterpolatedValueStart) / (mIndexEnd - mIndexStart)));
                            } else {
                                mCI[i] = mInterpolatedValueStart;
                            }
                        }
                    }
                }
            }

            // fehlende Werte am Ende:
            mCounter = 1;
            // Scans back from hour 8759 to the last valid value and copies it into every later
            // hour.
            while( mCI[8760-(int) mCounter]  < -998){
                mCounter = mCounter + 1;
            }
            for(int ii=1;ii<mCounter;ii++){
                mCI[8760-ii]=mCI[8760-(int) mCounter];
            }

        }
        catch(ArrayIndexOutOfBoundsException e){
            throw new MeteonormException( 4, "##5970" );
        }


        int mCounterH = -1;

        for (int month = 0; month < 12; month++) { //loop over months

            double days_in_month = Constants.sDayMonthNr[month + 2] - Constants.sDayMonthNr[month + 1];  //number of days in month calculation
            mMonthlyValues[month] = 0;
            double hoursPerMonth = 0;


            for (int day = 0; day < days_in_month; day++) {                                         //loop over days

                for (int hour = 0; hour < 24; hour++) {                                             //loop over hours

                mCounterH = mCounterH + 1;

                    // saturation vapour pressure at the dew point [hPa]
                    mEsat = 6.11*Math.exp((17.1*mTD[mCounterH])/(234.2+mTD[mCounterH]));
                    // mN plus mA is the value raised to the fourth power and multiplied by the
                    // Stefan–Boltzmann constant below. Example: Td=5, CI=0.5, T=10 gives
                    // Esat≈8.74, mN≈172.8, mA≈96.6 and a result of about 299.
                    double mN = (94+12.6*Math.log(100*mEsat)-13*mCI[mCounterH]);
                    double mA = 0.341*(mT[mCounterH]+273.15);

                    // calculation of the whole long wave irradiance
                    mHourlyValues[mCounterH] = (5.67*Math.pow(10,-8)*Math.pow(mN+mA,4));

                    mMonthlyValues[month] += mHourlyValues[mCounterH];
                    hoursPerMonth++;
                }
            }
            // hoursPerMonth equals days times 24, so each monthly value is the plain mean of that
            // month's hourly values.
            mMonthlyValues[month] = mMonthlyValues[month]/hoursPerMonth;
        }
    }

}
