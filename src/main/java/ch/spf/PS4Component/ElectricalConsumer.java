package ch.spf.PS4Component;

import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The electrical consumer knows the consumer profile and is able to
 * calculate the self consumption if the PV producer and storage producer are given.
 */
public class ElectricalConsumer {

    public enum ExtGridTransferType {
        TO_EXT_GRID,
        FROM_EXT_GRID,
        EXT_GRID_TRANSER
    }

    /**
     * Set by setConsumerProfile; every consumer value in this class is read from this profile.
     */
    private Profile mConsumerProfile; ///Profile the calculation is based on
    private DisplayProperty mProducedPower;///Power of the PV producer
    private DisplayProperty mBatteryChPower;///Provides infos about power charging the battery
    private DisplayProperty mBatteryDisPower;///Provides infos about power coming from discharged battery

    /**
     * Null until calcHourlyOwnConumptionPower runs, so the hourly transfer and hourly total
     * methods must be called after it.
     */
    private float[] mHourlyOwnConsumptionPower;///Stores the own consumed power at any hour in the year. the array is calculated during calcHourlyOwnConumptionPower
    /**
     * The monthly arrays stay at 12 zeros until calcMonthlyOwnConsumptionEnergy fills them.
     */
    private float[] mMonthlyOwnConumptionEnergy = new float[12]; //store the monthly self consumption
    private float[] mHourlyOwnConsumptionRatio; ///calculated during calcHourlyOwnConumptionPower
    private float[] mMonthlyOwnConumptionRatio = new float[12];
    private float[] mMonthlyProfileEnergy = new float[12];


    private static final int COLUMN_HOURLY_CONSUMPTION = 0;



    //various setter
    public void setConsumerProfile(Profile consumerProfile) {
        mConsumerProfile = consumerProfile;
    }

    public void setProducedPower(DisplayProperty producedPower) {
        mProducedPower = producedPower;
    }

    public void setBatChPower(DisplayProperty batChPower){mBatteryChPower = batChPower;}

    public void setBatDisPower(DisplayProperty batDisPower){mBatteryDisPower = batDisPower;}

    /**
     * it is assumed, that the producer is dimensioned to meet the needs of the consumer
     *
     * the hourly own consumption power is the smaller of the consumer power
     * and the producer power plus the battery discharging power
     */
    public void calcHourlyOwnConumptionPower(){
        // Array length follows the produced-power array, but the loop below always runs 8760
        // times, so that array must hold at least 8760 values.
        mHourlyOwnConsumptionPower = new float[mProducedPower.getHourlyFloatBaseUnit().length];
        mHourlyOwnConsumptionRatio = new float[mProducedPower.getHourlyFloatBaseUnit().length];
        float producerActuallyProducedPower;
        float batDisPower;


        for(int i = 0; i< 8760; i++){
            producerActuallyProducedPower = mProducedPower.getHourlyFloatBaseUnit()[i];

            // A null discharge array counts as zero discharge in every hour.
            if (mBatteryDisPower.getHourlyFloatBaseUnit() != null){
                batDisPower = mBatteryDisPower.getHourlyFloatBaseUnit()[i];
            }
            else {
                batDisPower = 0;
            }


            ///if the produced power plus battery discharging power is greater than the profile take profile
            mHourlyOwnConsumptionPower[i] = Math.min(getConsumerValueAtHour(i), producerActuallyProducedPower + batDisPower);

            // Own power is the minimum of consumer and supply, so a positive value implies
            // positive consumer power and the division cannot be by zero.
            if(mHourlyOwnConsumptionPower[i] > 0) {
                mHourlyOwnConsumptionRatio[i] = mHourlyOwnConsumptionPower[i] / getConsumerValueAtHour(i);
            }
            else{
                mHourlyOwnConsumptionRatio[i] = 0;
            }

        }
    }

    /**
     * calculate the own consumption for each month
     * if the demand is bigger than the produced power,
     * then the demand is taken into account.
     * otherwise the supply
     *
     * Attention: Aside from the produced energy the stored energy in the battery is neglected
     * every decoupling cannot be taken into account
     */
    public void calcMonthlyOwnConsumptionEnergy() {
        float consumerSum;
        float producerActuallyProducedEnergy;

        int startHour = 0;
        int endHour;
        // Starts at index 1 and writes to i - 1, so SimulationTime.DAYS_IN_MONTH entries 1..12 fill months 0..11; startHour
        // chains the hour ranges from one month to the next.
        for (int i = 1; i < SimulationTime.DAYS_IN_MONTH.length; i++) {

            // Each SimulationTime.DAYS_IN_MONTH entry times 24 gives the hour span; an entry of 31 covers 744 hours.
            endHour = startHour + SimulationTime.DAYS_IN_MONTH[i] * 24;
            consumerSum = getConsumerSumPerMonth(startHour,endHour); ///in Ws
            mMonthlyProfileEnergy[i - 1] = consumerSum; ///store the actual energy in the array for further uses

            // Read at i, one ahead of the month index; index 0 of this array is used as the yearly
            // figure in getYearlyPercentageOverMonthString.
            producerActuallyProducedEnergy = mProducedPower.getMonthlyFloatBaseUnit()[i];

            // Taking the minimum of monthly sums can never give less than summing hourly minima,
            // because surplus hours offset deficit hours within the month.
            mMonthlyOwnConumptionEnergy[i - 1] = Math.min(consumerSum, producerActuallyProducedEnergy);

            startHour = endHour;

            if(mMonthlyOwnConumptionEnergy[i-1] > 0) { mMonthlyOwnConumptionRatio[i-1] = mMonthlyOwnConumptionEnergy[i-1] / consumerSum;}
            else { mMonthlyOwnConumptionRatio[i-1] = 0;}
        }
    }

    /**
     * Sums hours in [startHour, endHour) in Ws; 500 W for 24 hours gives 500 * 3600 * 24 =
     * 43,200,000 Ws.
     */
    private float getConsumerSumPerMonth(int startHour, int endHour) {
        float actualSum = 0;
        for (int i = startHour; i < endHour; i++) {
            actualSum += getConsumerValueAtHour(i) * 3600.0F;
        }
        return actualSum;
    }

    /**
     * returns Energy Value of self consumption in Wh
     * @return self consumption
     */
    public String getYearlyTotalOwnConsumptionEnergyOnHourBasisString() {
        return getYearlyTotalOwnConsumptionEnergyOnHourBasis() + " Wh";
    }

    /**
     * returns Energy Value of self consumption in Wh
     * @return self consumption
     */
    public String getYearlyTotalOwnConsumptionEnergyOnMonthBasisString() {

        return getYearlyTotalOwnConsumptionEnergyOnMonthBasis() + " Wh";
    }

    public float getYearlyTotalOwnConsumptionEnergyOnHourBasis() {
        return Float.valueOf(new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(getYearlyTotalOnHourBasis(mHourlyOwnConsumptionPower)));
    }


    public float getYearlyTotalOwnConsumptionEnergyOnMonthBasis() {
        return Float.valueOf(new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(getYearlyTotalOnMonthBasis(mMonthlyOwnConumptionEnergy) / 3600)); // Ws to Wh
    }

    /**
     * returns the sum of all values in the array
     * @param hourlyOwnConsumptionPower values to sum up
     * @return sum of the values
     */
    public float getYearlyTotalOnHourBasis(float[] hourlyOwnConsumptionPower) {
        float actualSum = 0;
        for (float aHourlyOwnConsumptionPower : hourlyOwnConsumptionPower) {
            actualSum += aHourlyOwnConsumptionPower;
        }

        return actualSum;
    }

    /**
     * returns the sum of all values in the array
     * @param monthlyOwnConsumptionEnergy values to sum up
     * @return sum of the values
     */
    public float getYearlyTotalOnMonthBasis(float[] monthlyOwnConsumptionEnergy) {
        float actualSum = 0;
        for (float aMonthlyOwnConsumptionEnergy : monthlyOwnConsumptionEnergy) {
            actualSum += aMonthlyOwnConsumptionEnergy;
        }

        return actualSum;
    }


    public String getYearlyPercentageOverMonthString() {
        float real;
        float actualSum = 0;
        // A yearly value of zero or less leaves the result at 0 % instead of dividing by it.
        float yearlyProducedEnergy = mProducedPower.getMonthlyFloatBaseUnit()[0];

        if(yearlyProducedEnergy > 0) {
            actualSum = getYearlyTotalOnMonthBasis(mMonthlyOwnConumptionEnergy) / yearlyProducedEnergy;
        }

        real = 100 * actualSum;

        return roundResult(real) + " %";
    }

    public String getYearlyPercentageOverHourString() {
        float real;
        float actualSum = 0;
        float yearlyEnergyDemand = getYearlyTotalOnHourBasis(mProducedPower.getHourlyFloatBaseUnit());

        // A non-positive total yields 0 % instead of dividing by zero.
        if (yearlyEnergyDemand > 0){
            actualSum = getYearlyTotalOnHourBasis(mHourlyOwnConsumptionPower) / yearlyEnergyDemand;
        }
        real = 100 * actualSum;

        return roundResult(real) + " %";
    }

    /**
     * formates the float into decimals and returns a string value
     * @param real value to format
     * @return formatted value
     */
    private String roundResult(float real) {
        // One decimal place and no leading zero: 12.34 becomes "12.3" and 0.5 becomes ".5". The
        // separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        return decimalFormat.format(real);
    }

    public float getConsumerValueAtHour(int i){
        // The profile is queried at i * 3600 seconds, and the value is multiplied by 1000; a
        // profile value of 0.5 gives 500 W.
        return (mConsumerProfile.getValue(i * 3600 ,COLUMN_HOURLY_CONSUMPTION)*1000); ///Attention, the value must be in W!!!
    }

    public float[] getHourlyOwnConsumption() { return mHourlyOwnConsumptionPower;}

    public float[] getMonthlyOwnConsumption() {return mMonthlyOwnConumptionEnergy; }

    public float[] getMonthlyProfile() {return mMonthlyProfileEnergy; }

    /**
     * returns the hourly consumer profile
     * @return float array with the yearly total at index 0 followed by the 8760 hourly values
     */
    public float[] getProfileValue(){
        float[] profileArray = new float[8761];

        for (int i = 1; i < profileArray.length; i++) {
            profileArray[i] = getConsumerValueAtHour(i-1);
        }
        // Index 0 is still zero when summed, so the total covers only the 8760 hourly entries.
        profileArray[0] = getYearlyTotalOnHourBasis(profileArray);

        return profileArray;
    }

    /**
     * returns an array with hourly based transfers to or from the ext grid
     * @param extGridTransferType direction of the transfer
     * @return hourly transfer power
     */
    public float[] getHourlyPowerTransferExtGrid(ExtGridTransferType extGridTransferType) {

        float[] hourlyProdPower = mProducedPower.getHourlyFloatBaseUnit();
        // Rebuilt on every call; index 0 holds the yearly total, and hours start at index 1.
        float[] hourlyConsPower = getProfileValue();
        float[] transferPower = new float[mHourlyOwnConsumptionPower.length];

        for (int i = 0; i < mHourlyOwnConsumptionPower.length; i++) {
            if (extGridTransferType.equals(ExtGridTransferType.TO_EXT_GRID)) {
                // Surplus left after own consumption and battery charging, clamped at zero; a null
                // charging array counts as zero.
                transferPower[i] = Math.max(hourlyProdPower[i] - mHourlyOwnConsumptionPower[i] - (mBatteryChPower.getHourlyFloatBaseUnit() != null ? mBatteryChPower.getHourlyFloatBaseUnit()[i] : 0), 0);
            }
            else if (extGridTransferType.equals(ExtGridTransferType.FROM_EXT_GRID)) {
                // The +1 skips the yearly total at index 0 of the profile array.
                transferPower[i] = Math.max(hourlyConsPower[i+1] - mHourlyOwnConsumptionPower[i], 0);
            }
            else {
                transferPower[i] = 0;
            }
        }
        return transferPower;
    }

    /**
     * returns an array with monthly based transfers to or from the ext grid
     * @param extGridTransferType direction of the transfer
     * @return monthly transfer energy
     */
    public float[] getMonthlyEnergyTransferExtGrid(ExtGridTransferType extGridTransferType) {
        float[] monthlyProdEnergy = mProducedPower.getMonthlyFloatBaseUnit();
        float[] monthlyProfileEnergy = mMonthlyProfileEnergy;
        float[] transferEnergy = new float[monthlyProfileEnergy.length];

        for (int i = 0; i < monthlyProfileEnergy.length; i++) {
            if (extGridTransferType.equals(ExtGridTransferType.TO_EXT_GRID)) {
                // The +1 skips index 0 of the produced monthly array.
                transferEnergy[i] = Math.max(monthlyProdEnergy[i+1] - mMonthlyOwnConumptionEnergy[i], 0);
            }
            else if (extGridTransferType.equals(ExtGridTransferType.FROM_EXT_GRID)) {
                transferEnergy[i] = Math.max(monthlyProfileEnergy[i] - mMonthlyOwnConumptionEnergy[i], 0);
            }
            else {
                transferEnergy[i] = 0;
            }
        }
        return transferEnergy;
    }


    /**
     * returns an array of hourly based own consumption ratios
     * @return mHourlyOwnConsumptionRatio
     */
    public float[] getHourlyOwnConsumptionRatio() {return mHourlyOwnConsumptionRatio;}

    /**
     * returns an array of monthly based own consumption ratios
     * @return mMonthlyOwnConsumptionRatio
     */
    public float[] getMonthlyOwnConumptionRatio() {return mMonthlyOwnConumptionRatio;}

}
