package ch.spf.PS4Component.recooler;

/**
 * Representation of the recooler.
 * With this interface are all simulation models for different type of recoolers built.
 */
public interface IRecoolerSimulationModel
{
	/** The version */
	public final static String VERSION = "@(#) $Revision$";

	/**
	 * Initalisation of the cooling power
	 */
	public void initRecooler ();
	
	/**
	 * Calculation of the cooling power in the recooler
	 * @param recoolerEffectiveness efficiency of the recooler [-]
	 * @param tempWaterIn water inlet temperature [K]
	 * @param tempAir temperature of the outside air [K]
	 * @param airHumidity humidity of the outside air [-]
	 * @param massFlowAir air massflow [kg/s]
	 */
	public void computeCoolingPower (float recoolerEffectiveness, float tempWaterIn, float tempAir, float airHumidity, float massFlowAir);

	/**
	 * Get the cooling power
	 * @return cooling power [W]
	 */
	public abstract float getCoolingPower();
	
	/**
	 * Calculate the wet bulb temperature
	 * @param tempAir Temperature of the air [K]
	 * @param airHumidity Humidity of the air [-]
	 * @return wet bulb temperature
	 */
	public abstract float computeWetBulbTemp (float tempAir, float airHumidity);
}
