package ch.spf.PS4Component.recooler;

/**
 * The simulation model for the wet recooler, used for the simulation of the cooling power
 */
public class WetRecoolerSimulationModel implements IRecoolerSimulationModel
{
	/** The version */
	public static final String VERSION = "@(#) $Revision$";

	/** Class version for serialization */
	public static final long serialVersionUID = 42L;

	/** cooling power [W] */
	public float mCoolingPower;
	
	/** constructor */
	public WetRecoolerSimulationModel ()
	{
		// Stays 0 until the first computeCoolingPower call, so getCoolingPower reads 0 before any
		// computation.
		mCoolingPower = 0.0f;
	}

	/**
	 * Initialisation of the cooling power
	 */
	public void initRecooler ()
	{
		//nothing here
	}
	
	/**
	 * Calculation of the cooling power
	 * @param recoolerEffectiveness efficiency of the recooler [-]
	 * @param tempWaterIn water inlet temperature [K]
	 * @param tempAir temperature of the outside air [K]
	 * @param airHumidity humidity of the outside air [-]
	 * @param massFlowAir air massflow [kg/s]
	 */
	public void computeCoolingPower (float recoolerEffectiveness, float tempWaterIn, 
		float tempAir, float airHumidity, float massFlowAir)
	{
		/****************************************************************************
		* Calculate the inlet and oulet recooler enthalpies:
		*	enth = temp + humr * (r + cpv * temp)
		*			humr = massv / massd
		*			r = rv - cpl * temp
		* 
		*	Where: temp - temperature [K]
		*		humr - specific air humidity [kg/kg]
		*		massv - vapour mass [kg]
		*		massd - air mass [kg]
		*		rv - evaporation enthalpy of water at 0 [K] (2500J/g)
		*		cpl - specific heat of water (4180J/gK)
		*		cpv - specific heat of water vapour (1860J/gK)
		****************************************************************************/

		float rho_wv =  0.0f;		// partial density of water vapor
		float rho_da =  0.0f ;		// partial density of dry air
		float rho_v  =  0.0f ;		// density of vapor
		float rho_air = 0.0f;		// density of air

		//Vapour pressure
		float xi = 1.0f;			// pressure ratio
		float h2oi = 0.0f;			// enthalpy rate at the recooler inlet
		float h2oo = 0.0f;			// enthalpy rate at the recooler outlet
		float vi = 0.0f;			// vapour mass ratio at the recooler inlet
		float hi = 0.0f;			// enthalpy at the recooler inlet
		float vo = 0.0f;			// vapour mass ratio at recooler outlet
		// Because ho = hi + eff * (h2oo - hi), the power reduces to massFlowAir * eff * (h2oo -
		// h2oi); e.g. 2 * 0.5 * 10000 = 10000. An effectiveness of 0 gives 0, and water-side
		// enthalpy below the air side gives a negative value.
		float ho = 0.0f;			// enthalpy at the recooler outlet
		float pv   =  0.0f;			// partial pressure of vapor
		float ps   =  0.0f;			// saturation vapour pressure

		//Partial pressure of vapour at air inlet
		//Input: Temperatur [K], Humidity [%]
		//315K corresponds about to 42°C
		if (tempAir >= 0.0f && tempAir <= 100.0f)
			ps = (float)Math.exp(12.03 - 4025.0f / (tempAir + 235.0f));
		else
			ps = (float)Math.exp(17.391 - 6142.83 / (tempAir + 273.15));

		//partial density of water vapour
		rho_wv = (float)(airHumidity * 0.622 * ps/(xi-airHumidity*ps));

		//enthalpy at the inlet, required table values:
		//	cpl= specific heat, 4180.0[J/gK]
		//	rl = evaporation enthalpy, 2500.0 [J/gK]
		//	tempAir is in units [K]
		h2oi = (float) ((tempAir + rho_wv * (2500.0 + 1.86 * tempAir)) * 1000.0);	

		// partial pressure of vapor at recooler entrance
		// ps: Units [hPa]=100*[N/m^3], tempWater: units [degC]
		//Water at 315K corresponds about to 42°C
		ps = (float)Math.exp(12.03 - 4025.0f / (tempWaterIn + 235.0f));
		// Same ratio as rho_wv with airHumidity fixed to 1, so the water side is treated as
		// saturated air at the water inlet temperature.
		rho_v = (float)(0.622 * ps/(xi-1.0f*ps));

		//enthalpy at the oulet, required table values:
		//	cpl= specific heat, 4180.0[J/gK]
		//	rl = evaporation enthalpy, 2500.0 [J/gK]
		//	tempWaterIn: units: [K]
		h2oo = (float) ((tempWaterIn + rho_v * (2500.0 + 1.86 * tempWaterIn)) * 1000.0);

		//air enthalpy
		//hi = enth_air_in
		hi = h2oi;
		// ho: enth_air_out = enth_air_in + Eff*(enth_water_in - enth_air_in)			
		ho = hi + recoolerEffectiveness *(h2oo - hi);

		//cooling power
		mCoolingPower = massFlowAir * (ho - hi);
	}

	/**
	 * Get the cooling power
	 * @return cooling power [W]
	 */
	public float getCoolingPower()
	{
		// Value of the most recent computeCoolingPower call; it is not recomputed here.
		return mCoolingPower;
	}

	/**
	 * Compute the wet bulb temperature
	 * @param tempAir Air-Temperature (dry) [K]
	 * @param airHumidity Air-humidity [-]
	 * @return the wet-bulb temperature [K]
	 */
	public float computeWetBulbTemp (float tempAir, float airHumidity)
	{
		/*******************************************************************
		* Warning:	Always make sure that the wet bulb temperature is less  
		*			than the dry one (Tau << T). If this is the case, the wet
		*			bulb temperature will be calculated:
		*			TWBC = T - (T - T0)/c, where: c - proportion constant
		*********************************************************************/

		// calculated wet bulb temp
		float tempWBC = 0.0f;		//wet bulb temperature [K]
		float pv	  = 0.0f;		//partial pressure of vapour [hPa]	
		float ps	  = 0.0f;		//saturation pressure of vapour [hPa]
		float tau	  = 0.0f;		//Tau value [K]
		float c		  = 3.0f;		//proportion constant

		//calculate the rH
		if ( tempAir >= 0.0f && tempAir < 100.0f )
		{
			// Inputs in [0, 100) use this saturation-pressure fit; anything else, including
			// exactly 100, uses the other branch.
			ps = (float)Math.exp(12.03 - 4025.0f / (tempAir + 235.0f));
			pv = airHumidity * ps;
			// Solves the same fit backwards for the temperature whose saturation pressure equals
			// pv. With airHumidity 1 then pv = ps and tau equals tempAir. With airHumidity 0,
			// log(0) is -Infinity and tau becomes -235.
			tau = (float)(4025.0/(12.03-Math.log(pv)) - 235.0);
			// Moves one third of the way from tempAir toward tau; e.g. 30 - (30 - 18) / 3 = 26.
			tempWBC = (tempAir - (tempAir - tau)/c);
		}
		else 
		{
			ps = (float)Math.exp(17.391 - 6142.83 / (tempAir + 273.15));
			pv = airHumidity * ps;
			// Inverse of the fit on the line above; airHumidity 0 gives tau = -273.15 here.
			tau = (float)(6142.83/(17.391-Math.log(pv)) - 273.15);
			tempWBC = (tempAir - (tempAir - tau)/c);
		}

		// Never above tempAir when tau <= tempAir, which holds for airHumidity <= 1; equals
		// tempAir at airHumidity 1.
		return tempWBC;
	}
}
