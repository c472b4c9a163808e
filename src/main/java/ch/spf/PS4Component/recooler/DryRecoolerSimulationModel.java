package ch.spf.PS4Component.recooler;

/**
 * The simulation model for the dry recooler, used for the simulation of the cooling power
 */
public class DryRecoolerSimulationModel implements IRecoolerSimulationModel
{
	/** The version */
	public static final String VERSION = "@(#) $Revision$";

	/**
	 * Initialisation of the cooling power
	 */
	public void initRecooler ()
	{
		//nothing here
	}
	
	/**
	 * Calculation of the cooling power
	 */
	public void computeCoolingPower (float recoolerEffectiveness, float tempWaterIn, 
		float tempAir, float airHumidity, float massFlowAir)
	{
		//nothing here
	}

	/**
	 * Get the cooling power
	 */
	public float getCoolingPower ()
	{
		// Always 0: computeCoolingPower stores nothing, so this model contributes no cooling
		// whatever the inputs.
		return 0.0f;
	}

	/**
	 * Get the Wet Bulb temperature
	 */
	public float computeWetBulbTemp(float tempAir, float airHumidity)
	{
		// Returns 0 for every input; no wet-bulb formula is applied here.
		return 0.0f;
	}
}
