package ch.spf.PS4Component;

/**
 * Advanced boiler/burner model for gas or oil burners either with constant power or with a modulating power.
 * Class can simulate flue gas losses, convection losses and radiation losses during operation depending on fluid temperature, ambient temperature and burner load
 * Class can be used with different fuels and different boiler types
 *
 * The losses are stored in lookup tables to avoid runtime calculation overhead. sPowerSteps defines the number of burner power steps within the range between zero power and maximum power,
 * sTemperatureRange the maximum temperature of the tables.
 */



public class AdvancedBurnerModel {

	private class Fuel {
		
		public double mLowerHeatvalue;
		public double mMinAirvolume;
		public double mGamma_BR_H2O;
		public double mGamma_C;
		public double mGamma_H2O;
		public double mMinOxygen;
		public double mHeatcapacityFluegas;
		public double m_dCP_fg_T;
		public double m_dCP_fg_lam;
		public double m_dCp_fg_H2O;
		public double mR_ratio;
		
		Fuel( double lowerHeatvalue, double minAirvolume, double gamma_BR_H2O, double gamma_C, double gamma_H2O, double minOxygen, 
				double mHeatcapacityFluegas, double m_dCP_fg_T, double m_dCP_fg_lam, double m_dCp_fg_H2O, double R_ratio) {
			
			mLowerHeatvalue = lowerHeatvalue;
			mMinAirvolume = minAirvolume;
			mGamma_BR_H2O = gamma_BR_H2O;
			mGamma_C = gamma_C;
			mGamma_H2O = gamma_H2O;
			mMinOxygen = minOxygen;
			this.mHeatcapacityFluegas = mHeatcapacityFluegas;
			this.m_dCP_fg_T = m_dCP_fg_T;
			this.m_dCP_fg_lam = m_dCP_fg_lam;
			this.m_dCp_fg_H2O = m_dCp_fg_H2O;
			this.mR_ratio = R_ratio;
		}				
	}
	
    private static final double R_AIR_WATER            	= 	0.622;   // ratio of the molar masses of water vapor and dry air

    // non thermal burner parameter
    private double mAmbientpressure; // given by initialisation of the class
    private double mRelativHumidity; // given by initialisation of the class

    private double mActualPower = 10.0;
    private double mLastActualPower = 10.0;  // [kW] last output power 
    

    // binary
    private boolean mCondensingBurner = true;        
    
    // burner parameter (set by setBurnerParameter)
    private double mMaxPower = 15.1599;
    private double mMinPower = 4.357;
    private double mLambdaAtMaxPower = 1.4135;
    private double mLambdaAtMinPower = 1.7995;
    private double mTemperatureDifferenceAtMaxPower = -3.0;
    private double mTemperatureDifferenceAtMinPower = -11.0;
    private double mFractionToAmbient = 58.0;
    private double mMaxRelativeHumidityOfFluegas = 83.0;    // [%]
    private double mUABurnerEnvironment = 3.467;
    private double mHeatlossCombustor = 0.74;
    private double mThermalMass = 100.0;

    // storing temperatures
    private double mCombustionairTemperature; // given by initialisation of the class
    private double mAmbientairTemperature;  // not used yet
        
    // definition of the fuel object
    private Fuel mFuel;
    
    // define a look up table
    private double[][][] mQloss_lookup;
    private double[][][] mQloss_UA_lookup;
    private double[][][] mQloss_FG_lat_lookup;
    private double[][][] mQloss_FG_sens_lookup;
    
    /**
     * This stays 0 until calculateBurnerLosses runs. The getters divide by the per-instance step
     * set in that call, and the lookup tables are still null before that call.
     */
    public static double sPowerStep = 0;  // static global variable that determines the spacing of the power steps in the lookup table
    private double mPowerStep = 0;  // spacing of the power steps in this instance's lookup tables
    public static final int sPowerSteps = 20;
    public static final int sTemperatureSteps = 1;
    public static final int sTemperatureRange = 140;
    
    
    // class constructor. the constructor needs 4 parameters:
    //1	temperature of the combustion air
    //2	pressure of the combustion air
    //3	relative humidity of the combustion air
    //4	temperature of the ambient air

    public AdvancedBurnerModel(double combustionairTemperature, double ambientpressure, double relativHumidity, double ambientairTemperature) {

        mCombustionairTemperature = combustionairTemperature;
        mAmbientpressure = ambientpressure;
        mRelativHumidity = relativHumidity;
        mAmbientairTemperature = ambientairTemperature;

    } 
    
    
    // private functions
    private double getQ_fuel(double actualPower)
    {
    	// Converts actualPower to kW. For example, 1.0 with an LHV of 36000 gives 10.
    	return actualPower * mFuel.mLowerHeatvalue / 3600.0;
    }
    
    
    private double getQ_fg_lat(double fluidTemperature, double actualPower)
    {  	
    	double temperatureDifferenceBurner;
    	double fluegasTemperature; // value that will be calculated
    	double lambdaBurner; 
    	double Q_fguel;
    	double V_fg;
    	double psi_H2O;
    	double R_fg; // water vapor ratio of the flue gas
    	double R_dp; // ratio at dewing point 
    	double T_dp; // flue gas temperature in K
    	double m_dot_H2O_condensed;
    	double v_spez_H2O_liquid;
    	double h_spez_H2O_liquid;
    	double Q_fg_lat;
    	
    	// calculate q_fuel with P_air in [kW]
    	Q_fguel = getQ_fuel(actualPower);
    	
    	// determine the temperature difference between the fluid temperature and the fluegas temperature
    	if (mMaxPower > mMinPower) {
     	
    		// Linear interpolation between the min and max power points, extrapolated outside
    		// them. With the defaults, 9.758 kW gives -7.0.
    		temperatureDifferenceBurner = (mTemperatureDifferenceAtMaxPower - mTemperatureDifferenceAtMinPower) / (mMaxPower - mMinPower) * (Q_fguel - mMinPower) + mTemperatureDifferenceAtMinPower;	
    	}
    	else {
    		// When max power does not exceed min power, the max-power value is used, which avoids
    		// dividing by zero.
    		temperatureDifferenceBurner = mTemperatureDifferenceAtMaxPower;
    	}    

    	// determine the flue gas temperature, factor "heat is loss to the ambient" is introduced
    	fluegasTemperature = mCombustionairTemperature + (1.0 - mFractionToAmbient/100.0) * (fluidTemperature + temperatureDifferenceBurner - mCombustionairTemperature);

    	// calculate the lambda value for the current power of the burner
    	if (mMaxPower > mMinPower) {
     	
    		// This yields mLambdaAtMinPower at min power and mLambdaAtMaxPower at max power. With
    		// the defaults, 15.1599 kW gives 1.4135.
    		lambdaBurner = (mLambdaAtMinPower - mLambdaAtMaxPower) / (mMinPower - mMaxPower) * (Q_fguel - mMinPower) + mLambdaAtMinPower;	
    	}
    	else {
    		lambdaBurner = mLambdaAtMaxPower;
    	}    
    	
    	// calculate the volume flow of the flue gas
    	V_fg = actualPower * (1.0 + lambdaBurner * mFuel.mMinAirvolume - mFuel.mGamma_BR_H2O);
    	
    	// calculate water vapor mass fraction in the combustion air
    	double combustionairVaporPressure = 0.6117 * Math.exp(17.28 - 4103 / (237.4 + mCombustionairTemperature)); 
    	// mRelativHumidity is used as a fraction, not a percent. The saturation formula gives
    	// about 0.6117 at 0 °C, so mAmbientpressure must be in that same unit.
    	double combustionairVaporVolumeFraction = R_AIR_WATER * (mRelativHumidity * combustionairVaporPressure) / (mAmbientpressure - (mRelativHumidity * combustionairVaporPressure));
        psi_H2O = combustionairVaporVolumeFraction;
        
        // calculate the volume flow of the water in the fluegas
    	double V_H2O_fg = actualPower * (mFuel.mGamma_H2O + mFuel.mGamma_BR_H2O + lambdaBurner * mFuel.mMinAirvolume * psi_H2O);
    	
 	
    	// get the saturation pressure of the water at the temperature of the flue gas and determine ratio R at the dewing point temperature
       	double fluegasVaporPressure = 0.6117 * Math.exp(17.28 - 4103 / (237.4 + fluegasTemperature)); // Sättigungsdruck des Wasserdampfes im Rauchgas
    	// V_fg is zero at zero power, so the ratio falls back to 0.
    	if (V_fg != 0.0) {
    		R_fg = V_H2O_fg / V_fg;
    	}
    	else {
    		R_fg = 0.0;
    	}
    	
        // ratio the flue gas can hold at its maximum relative humidity
    	if ((mAmbientpressure / (mMaxRelativeHumidityOfFluegas / 100.0)) > fluegasVaporPressure) {	
    		R_dp = mFuel.mR_ratio * fluegasVaporPressure / ((mAmbientpressure / (mMaxRelativeHumidityOfFluegas / 100.0)) - fluegasVaporPressure);
    	}
    	else {
    		R_dp = 1.0;
    	}
    	
    	// calculation of the volume flow of liquid water that leaves the combustor with the condensate
    	m_dot_H2O_condensed = Math.max(R_fg - R_dp, 0 ) * V_fg;
    	
    	// calculate the specific enthalpy of the condensed water
    	T_dp = fluegasTemperature + 273.15;  // Umrechnung von °C in K weil Enthalpie [J/mol] in Abhängigkeit von T angegeben ist
		// The polynomial is evaluated in kelvin, despite the dp name; it is then divided by the
		// molar mass 18.
		v_spez_H2O_liquid = 57.09 - 0.04433 * T_dp + 0.0000009538 * T_dp * T_dp;  // Latent heat vaporization
		h_spez_H2O_liquid = v_spez_H2O_liquid / 18.0 * 1000.0;  // molar mass of water, Umrechnung auf Kilojoule  	
    	
    	// determine the latent flue gas heat losses
		Q_fg_lat = m_dot_H2O_condensed * h_spez_H2O_liquid / 3600.0;
    	
		return Q_fg_lat;
    }
    
    private double getQ_fg_sens(double fluidTemperature, double actualPower)
    {
    	double temperatureDifferenceBurner;
    	double fluegasTemperature; // value that will be calculated
    	double lambdaBurner;  	
    	double Q_fguel;
    	double Q_fg_sens;
    	double mWaterVaporVolumeFraction;
    	double mFluegasVolumeFlow;
    	
    	
    	// calculate q_fuel with P_air in [kW]
    	Q_fguel = getQ_fuel(actualPower);
    	
    	// determine the temperature difference between the fluid temperature and the fluegas temperature
    	if (mMaxPower > mMinPower) {
     	
    		temperatureDifferenceBurner = (mTemperatureDifferenceAtMaxPower - mTemperatureDifferenceAtMinPower) / (mMaxPower - mMinPower) * (Q_fguel - mMinPower) + mTemperatureDifferenceAtMinPower;	
    	}
    	else {
    		temperatureDifferenceBurner = mTemperatureDifferenceAtMaxPower;
    	}    

    	
    	// determine the flue gas temperature, factor "heat is loss to the ambient" is introduced
    	fluegasTemperature = mCombustionairTemperature + (1.0 - mFractionToAmbient/100.0) * (fluidTemperature + temperatureDifferenceBurner - mCombustionairTemperature);
		
    	// calculate the lambda value for the current power of the burner
    	if (mMaxPower > mMinPower) {
     	
    		lambdaBurner = (mLambdaAtMinPower - mLambdaAtMaxPower) / (mMinPower - mMaxPower) * (Q_fguel - mMinPower) + mLambdaAtMinPower;	
    	}
    	else {
    		lambdaBurner = mLambdaAtMaxPower;
    	}    
    	
    	// calculate the mean heat capacity of the dry flue gas between ambient temperature and fluegastemperature
    	double CP_Fluegas;
    	CP_Fluegas = mFuel.mHeatcapacityFluegas + mFuel.m_dCP_fg_T * fluegasTemperature + mFuel.m_dCP_fg_lam * lambdaBurner + mFuel.m_dCp_fg_H2O * mFuel.mGamma_H2O;
    	
    	// calculate the volume flow of the flue gas
    	mFluegasVolumeFlow = actualPower * (1.0 + lambdaBurner * mFuel.mMinAirvolume - mFuel.mGamma_BR_H2O);
    	
    	// calculate water vapor mass fraction in the combustion air
    	double combustionairVaporPressure = 0.6117 * Math.exp(17.28 - 4103 / (237.4 + mCombustionairTemperature)); 
    	double combustionairVaporVolumeFraction = R_AIR_WATER * (mRelativHumidity * combustionairVaporPressure) / (mAmbientpressure - (mRelativHumidity * combustionairVaporPressure));
    	mWaterVaporVolumeFraction = combustionairVaporVolumeFraction;
        
        // calculate the volume flow of the water in the fluegas
    	double V_H2O_fg = actualPower * (mFuel.mGamma_H2O + mFuel.mGamma_BR_H2O + lambdaBurner * mFuel.mMinAirvolume * mWaterVaporVolumeFraction);
    	    	
    	// The minus sign makes this negative whenever the flue gas is warmer than the combustion
    	// air.
    	Q_fg_sens = -(mFluegasVolumeFlow + V_H2O_fg) * (fluegasTemperature - mCombustionairTemperature) * CP_Fluegas / 3600.0;
    	
    	return Q_fg_sens;
    }
    
    
    private double getQ_env(double actualPower, double fluidTemperature)
    {
    	double Q_UA;
    	// This is negative when the temperature is above the combustion air. Air at 20, a
    	// temperature of 60 and UA 3.467 give -138.68; the combustor adds -0.74 % of power, which
    	// is -0.074 at 10 kW.
    	Q_UA = -(fluidTemperature - mCombustionairTemperature) * mUABurnerEnvironment;
    	double Q_cmbstrhllw =  (-mHeatlossCombustor / 100.0 * actualPower);
    	Q_UA += Q_cmbstrhllw; 
    	
    	return Q_UA;    	
    }
    
    public void calculateBurnerLosses() {
    	
    	// define the number of steps in the burner lookup table for the power steps
    	mPowerStep = mMaxPower / sPowerSteps;
    	sPowerStep = mPowerStep;
    	
    	// Index order is [power step][ft][at]: ft feeds the flue gas functions and at feeds
    	// getQ_env. Each table holds 21 x 141 x 141 = 417,501 doubles, but the getters clamp
    	// temperatures to 100, so indices 101..140 are never read through them.
    	double[][][] lookupTable = new double[sPowerSteps+1][sTemperatureRange+1][sTemperatureRange+1]; // to speed up the code the range of the temperature of the lookup table is reduced, it can always be enlarged if necessary. The first value is used for the power steps, the second for the fluid temperature, and the third for the combustor inlet
    	mQloss_UA_lookup = new double[sPowerSteps+1][sTemperatureRange+1][sTemperatureRange+1]; 
    	mQloss_FG_lat_lookup = new double[sPowerSteps+1][sTemperatureRange+1][sTemperatureRange+1];
    	mQloss_FG_sens_lookup = new double[sPowerSteps+1][sTemperatureRange+1][sTemperatureRange+1];
    	
    	// p for power step, ft for fluid temperature and at for the third table temperature
    	for (int p = 0; p <= sPowerSteps; p++)
    	{
    		double power = 0.0 + AdvancedBurnerModel.sPowerStep * p;  // defines the nominal power of the boiler in kW
    		
    		for (int ft = 0; ft <= sTemperatureRange; ft++)
    		{
    			for (int at = 0; at <= sTemperatureRange; at++) 
    			{
    				// The flue gas functions take power*3600/mLowerHeatvalue, the inverse of
    				// getQ_fuel, so inside them Q_fguel equals the table power in kW again;
    				// getQ_env gets the kW value directly. For example, an LHV of 36000 and 10 kW
    				// give 1.0, which getQ_fuel turns back into 10.
    				lookupTable[p][ft][at] = getQ_env(power, at) + getQ_fg_lat(ft, power*3600.0/mFuel.mLowerHeatvalue) + getQ_fg_sens(ft, power*3600.0/mFuel.mLowerHeatvalue);
    				mQloss_FG_lat_lookup[p][ft][at] = getQ_fg_lat(ft, power*3600.0/mFuel.mLowerHeatvalue);
    				mQloss_FG_sens_lookup[p][ft][at] = getQ_fg_sens(ft, power*3600.0/mFuel.mLowerHeatvalue);
    				mQloss_UA_lookup[p][ft][at] = getQ_env(power, at);
    			}    		
    		}	
    	}    	
    	
    	mQloss_lookup = lookupTable;
    }	
    
    // getter & setter for class parameters

    public void setPower(double power) 
    {
    	// The previous value decides the inlet-temperature lower bound in both loss getters.
    	mLastActualPower = mActualPower;
    	mActualPower = power;
    }
    
    public double getPower() 
    {
    	return mActualPower;
    }

    public double getMaxPower() {
        return mMaxPower;
    }

    public double getMinPower() {
        return mMinPower;
    }
    
    public double getQ_UA_loss(double inTemp, double fluidTemp) 
    {
    	double Qloss; // loss value that has to be returned
    	int powerTableIndex;
    	int fluidTemperatureTableIndex;
    	int temperatureTableIndexIn;
    	double actualPower = Math.min(mActualPower, mMaxPower);
    	
    	// calulate the index of the array
    	powerTableIndex = (int)((actualPower / mPowerStep) + 0.5); // roundwith powerTableIndex be in the range 0...sPowerTsteps
    	fluidTemperatureTableIndex = (int)(Math.max(0, (Math.min(100.0,fluidTemp))) + 0.5); // load the fluid temperature out 
    	// A nonzero previous power lets the inlet index go down to 0. After a zero previous power
    	// it cannot fall below the fluid index. Above, it is capped at 100.
    	temperatureTableIndexIn = (int)(Math.max(((mLastActualPower != 0) ? 0 : fluidTemperatureTableIndex), Math.min(100.0, inTemp)) + 0.5); // load the fluid temperature out
    	
    	Qloss = mQloss_UA_lookup[powerTableIndex][temperatureTableIndexIn][fluidTemperatureTableIndex];								
    	
		return Qloss;    	
    }
    
    public double getQ_FG_loss(double inTemp, double fluidTemp)   // returns a lookup loss values
    {
    	double Qloss; // loss value that has to be returned
    	int powerTableIndex;
    	int fluidTemperatureTableIndex;
    	int temperatureTableIndexIn;
    	
    	// calulate the index of the array
    	powerTableIndex = (int) Math.floor((Math.min(Math.max(mActualPower, mMinPower), mMaxPower) / mPowerStep) + 0.5); // roundwith powerTableIndex be in the range 0...sPowerTsteps
    	fluidTemperatureTableIndex = (int) (Math.min(Math.max(fluidTemp, 0), 100.0) + 0.5); // load the fluid temperature out 
    	temperatureTableIndexIn = (int) (Math.max(((mLastActualPower != 0) ? 0 : fluidTemperatureTableIndex), Math.min(100.0, inTemp)) + 0.5); // load the fluid temperature out
    	
    	// An exact zero power returns no flue gas loss, even though the index above was clamped to
    	// minimum power.
    	if (mActualPower == 0) {
    		Qloss = 0;
    	}
    	else {
    		Qloss = mQloss_FG_sens_lookup[powerTableIndex][temperatureTableIndexIn][fluidTemperatureTableIndex] + mQloss_FG_lat_lookup[powerTableIndex][temperatureTableIndexIn][fluidTemperatureTableIndex];
    	}
    	
		return Qloss;
    }
    
    /**
     * This returns the internal array itself, so writes by callers change later lookups. It is
     * null until calculateBurnerLosses runs.
     */
    public double[][][] getQloss_FG_lat_lookup() 
    {
    	return mQloss_FG_lat_lookup;
    }
    
    public double[][][] getQloss_FG_sens_lookup() 
    {
    	return mQloss_FG_sens_lookup;    	
    }
    
    public double[][][] getQloss_UA_lookup()
    {
    	return mQloss_UA_lookup;
    }
    
    // functions
    public void setBurnerParameter(double maxPower, double minPower, double lambdaAtMaxPower, double lambdaAtMinPower, double temperatureDifferenceAtMaxPower, double temperatureDifferenceAtMinPower, double fractionToAmbient, double maxRelativeHumidityOfFluegas, double UABurnerEnvironment, double heatlossCombustor, double thermalMass, boolean condensingBurner) {

        // Stored only. The lookup tables and sPowerStep keep their old values until
        // calculateBurnerLosses runs again.
        mMaxPower = maxPower;
        mMinPower = minPower;
        mLambdaAtMaxPower = lambdaAtMaxPower;
        mLambdaAtMinPower = lambdaAtMinPower;
        mTemperatureDifferenceAtMaxPower = temperatureDifferenceAtMaxPower;
        mTemperatureDifferenceAtMinPower = temperatureDifferenceAtMinPower;
        mFractionToAmbient = fractionToAmbient;
        mMaxRelativeHumidityOfFluegas = maxRelativeHumidityOfFluegas;
        mUABurnerEnvironment = UABurnerEnvironment;
        mHeatlossCombustor = heatlossCombustor;
        mThermalMass = thermalMass;
        mCondensingBurner = condensingBurner;
    }

    public void setFuelParameter(double lowerHeatvalue, double minAirvolume, double gamma_BR_H2O, double gamma_C, double gamma_H2O, double minOxygen, 
    		double heatCapacityFG, double CP_FG_T, double CP_FG_Lam, double CP_FG_H2O, double R_ratio) {        
        
        // This replaces the fuel. Existing tables still reflect the previous fuel until they are
        // recalculated.
        mFuel = new Fuel( lowerHeatvalue, minAirvolume, gamma_BR_H2O, gamma_C, gamma_H2O, minOxygen, heatCapacityFG, CP_FG_T, CP_FG_Lam, CP_FG_H2O, R_ratio );
    } 
 
}
