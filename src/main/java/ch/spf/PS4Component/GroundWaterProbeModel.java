package ch.spf.PS4Component;

/*
 * Modelling ground temperature for a deep borehole.
 *
 * -> For Latitudes > 23.433 or Latitudes < -23.433 the period time tau = 1 year is used to calculate the temperatures
 *    of the northern or southern hemisphere.
 * -> For Latitudes between -23.433 and 23.433, the temperatures are calculated and the overall temperatures are interpolated.
**/

public class GroundWaterProbeModel {

    /**
     * constant: defines the on period time = 1 year
     */
    private static final int sPERIODICTIME = 365 * 24 * 3600; // 31536000

    /**
     * Tropic of Cancer (degree)
     */
    private static final float sTROPIC_OF_CANCER = 23.433f;

    /**
     * Tropic of Capricorn (degree)
     */
    private static final float sTROPIC_OF_CAPRICORN = -sTROPIC_OF_CANCER;

    /**
     * Latitude of location project (degree)
     */
    private transient float mLatitudeOfLocation;

    /**
     * average temperature in a borehole to obtain a mean annual temperature variation
     */
    private transient float mMeanTemperature;

    /**
     * depth of probe (m)
     */
    private transient float mDeapth;

    /**
     * seasonal temperature fluctuation
     */
    private transient float mSeasonalTemperatureFluctuation;

    /**
     * conductibility of temperature a
     */
    private transient float mConductibilityOfTemperature;

    /**
     * angular frequency omega
     */
    private transient float mAngularFrequency;

    /**
     * phase shift epsilon
     */
    private transient float mPhaseShift;

    /**
     * amplitude of temperature A(z)
     */
    private transient float mTemperatureAmplitude;

    /**
     * north propotion
     */
    private transient float mNorthPropoation;

    /**
     * south propotion
     */
    private transient float mSouthPropoation;

    /**
     * Default constructor for GroundWaterProbeModel.
     * No initialisation of specific values or settings.
     */
    public GroundWaterProbeModel() {
    }

    /**
     * Initialise the ground water probe by sending all constants to the model.
     */
    public void initGroundWaterProbe(float pAverageTemperature, float pSeasonalTemperatureFluctuation, float pProbeDepth, float pLatitudeOfLocation, float pSoilHeatConductivity, float pSoilDensity, float pSoilSpecificHeatCapacity) {
        // Order matters here. The conductibility must exist before calcTemperatureAmplitude and
        // calcPhaseShift divide by it. initNorthSouthPropotion stores the latitude that
        // calcGroundWaterTemperature branches on.
        setMeanTemperature(pAverageTemperature);
        setProbeDeapth(pProbeDepth);
        initNorthSouthPropotion(pLatitudeOfLocation);

        setSeasonalTemperatureFluctuation(pSeasonalTemperatureFluctuation);
        calculateSoilConductibilityOfTemperature(pSoilHeatConductivity, pSoilDensity, pSoilSpecificHeatCapacity);

        calcAngularFrequency();
        calcTemperatureAmplitude();
        calcPhaseShift();
    }

    /**
     * Executes the calculation for the ground water temperature, performed at the beginning of each timestep.
     * @param pSecondOfYear int
     * @return float
     */
    public float calcGroundWaterTemperature(int pSecondOfYear) {

        // The comparisons are strict. Exactly at a tropic the interpolated branch runs with
        // proportions 1 and 0, which equals the northern or southern formula there.
        float lGroundTemperature = 0.f;

        // for Lattitudes > 23.433 or <-23.433 calculate the ground temperature using only northern or southern hemispheres
        if (mLatitudeOfLocation > sTROPIC_OF_CANCER) {
            lGroundTemperature = calcNorthTemperature(pSecondOfYear);
        } else {
            if (mLatitudeOfLocation < sTROPIC_OF_CAPRICORN) {
                lGroundTemperature = calcSouthTemperature(pSecondOfYear);
            } else {
                // At latitude 0 both proportions are 0.5; after normalising the weights to sum to 1,
                // the equator term is weighted 0.2 and north and south 0.4 each.
                lGroundTemperature = (mNorthPropoation * mSouthPropoation * calcEquatorTemperature(pSecondOfYear)
                        + mNorthPropoation * calcNorthTemperature(pSecondOfYear)
                        + mSouthPropoation * calcSouthTemperature(pSecondOfYear))
                        / (1.f + mNorthPropoation * mSouthPropoation);
            }

        }

        return lGroundTemperature;
    }

    /**
     * Sets the mean temperature variations for a borehole.
     */
    private void setMeanTemperature(float lMeanTemp) {
        mMeanTemperature = lMeanTemp;
    }

    /**
     * Sets the depth of the probe.
     */
    private void setProbeDeapth(float pProbeDepth) {
        mDeapth = pProbeDepth;
    }

    /**
     * Calculates the temperature for the northern hemisphere.
     */
    private float calcNorthTemperature(int pSecondOfYear) {
        // The northern and southern formulas are mirror images. At second 0 with zero phase shift,
        // north gives mean minus amplitude and south gives mean plus amplitude.
        return (float) (mMeanTemperature - mTemperatureAmplitude * Math.cos(mAngularFrequency * pSecondOfYear - mPhaseShift));
    }

    /**
     * Calculates the temperature for the southern hemisphere.
     */
    private float calcSouthTemperature(int pSecondOfYear) {
        return (float) (mMeanTemperature + mTemperatureAmplitude * Math.cos(mAngularFrequency * pSecondOfYear - mPhaseShift));
    }

    /**
     * Calculates the temperature for the equator.
     */
    private float calcEquatorTemperature(int pSecondOfYear) {
        // The doubled frequency gives two cycles per year.
        return (float) (mMeanTemperature + mTemperatureAmplitude * Math.cos(2 * mAngularFrequency * pSecondOfYear - mPhaseShift));
    }

    /**
     * Calculates the conductibility of temperature a for the soil:
     * a=lambda / (density * heat_capacity).
     */
    private void calculateSoilConductibilityOfTemperature(float pSoilHeatConductivity, float pSoilDensity, float pSoilSpecificHeatCapacity) {
        // Example: lambda 2, density 2000 and heat capacity 1000 give a = 1e-6. A zero density or
        // heat capacity makes a infinite in float arithmetic for positive lambda, which removes
        // the depth damping.
        mConductibilityOfTemperature = pSoilHeatConductivity / (pSoilDensity * pSoilSpecificHeatCapacity);
    }

    /**
     * Sets the seasonal temperaturefluctuation.
     */
    private void setSeasonalTemperatureFluctuation(float pSeasonalTempFluctuation) {
        mSeasonalTemperatureFluctuation = pSeasonalTempFluctuation;
    }

    /**
     * Calculates the amplitude of temperature variations at depth z.
     */
    private void calcTemperatureAmplitude() {
        // The damping per metre is sqrt(pi / (a * period)), about 0.316 for a = 1e-6. At 10 m the
        // amplitude is therefore exp(-3.16), about 4.3 % of the surface fluctuation.
        mTemperatureAmplitude = (float) (mSeasonalTemperatureFluctuation
                * Math.exp(-mDeapth * Math.sqrt((Math.PI / (mConductibilityOfTemperature * sPERIODICTIME)))));
    }

    /**
     * Calculates the phase shift for the sinusoidal variation.
     */
    private void calcPhaseShift() {
        // The lag uses the same damping factor as the amplitude. At 10 m with a = 1e-6 it is about
        // 3.16 rad, roughly half a year.
        mPhaseShift = (float) (mDeapth
                * Math.sqrt((Math.PI / (mConductibilityOfTemperature * sPERIODICTIME))));
    }

    /**
     * Calculates the angular frequency.
     */
    private void calcAngularFrequency() {
        // 2 * pi / 31536000 is about 1.99e-7 rad per second.
        mAngularFrequency = (2 * (float) Math.PI / sPERIODICTIME);
    }

    /**
     * Initialises the north/south propotion for the interpolation of the ground temperature.
     */
    private void initNorthSouthPropotion(float pLatitudeOfLocation) {

        // Between the tropics, inclusive, the proportions are linear in latitude and sum to 1.
        // Since 0.021337429 is 1 / (2 * 23.433), north runs from 0 at the Tropic of Capricorn to 1
        // at the Tropic of Cancer.
        if ((pLatitudeOfLocation <= sTROPIC_OF_CANCER) && (pLatitudeOfLocation >= sTROPIC_OF_CAPRICORN)) {
            mSouthPropoation = -0.021337429f * (pLatitudeOfLocation - sTROPIC_OF_CANCER);
            mNorthPropoation = 0.021337429f * (pLatitudeOfLocation - sTROPIC_OF_CANCER) + 1;
        }

        // Outside the tropics one hemisphere gets the full weight.
        if (pLatitudeOfLocation > sTROPIC_OF_CANCER) {
            mNorthPropoation = 1.f;
            mSouthPropoation = 0.f;
        } else if (pLatitudeOfLocation < sTROPIC_OF_CAPRICORN) {
            mNorthPropoation = 0.f;
            mSouthPropoation = 1.f;
        }

        // Stored last; calcGroundWaterTemperature selects its branch from this value.
        mLatitudeOfLocation = pLatitudeOfLocation;
    }
}
