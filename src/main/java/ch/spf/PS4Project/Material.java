package ch.spf.PS4Project;

import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.database.HSQLDatabaseConnector;

/**
 * Represents physical properties of a material.
 *  <p>
 *  The properties are stored as lookup tables computed from polynomial coefficients.
 *  </p>
 *
 */
public class Material extends ProjectElement
{
	/**
     * Internally needed by Java for the serialization / deserialization process.
     */
	private static final long serialVersionUID = 42L;

	/**
	 * Minimum value of all lookup tables.
	 */
	private int mBaseTemperature = -50;

	/**
	 * Range of the lookup tables (which contain baseTemperature as smallest and (baseTemperature + size) as biggest value.
	 * In fact the lookup tables contain one value more to allow computing differences).
	 */
	private int mTemperatureRange = 251;

	/**
	 * Lookup table with the density of the material.
	 */
	private float[] mLookupTableDensity;

	/**
	 * Lookup table with the thermal conductivity of the material.
	 */
	private float[] mLookupTableConductivity;

	/**
	 * Lookup table with the heat capacity of the material, integrated to obtain the specific energy.
	 */
	private float[] mLookupTableHeatCapacity;

	/**
	 * Lookup table with the energy per square meter which a 1-meter wide slice of the material holds at a specific
     * temperature.
	 */
	private float[] mLookupTableSpecificEnergy;

	/**
     * Constructs a Material that has its physical properties defined in the default data catalog.
     *
	 * @param materialId Index of the material in the data catalog.
	 */
	public Material(long materialId)
	{
        super("", "Material", "Material");

        // Field initializers have run by now, so each table gets 252 entries, one per whole degree
        // from -50 to 201 inclusive.
        mLookupTableDensity = new float[mTemperatureRange + 1];
        mLookupTableConductivity = new float[mTemperatureRange + 1];
        mLookupTableHeatCapacity = new float[mTemperatureRange + 1];
        mLookupTableSpecificEnergy = new float[mTemperatureRange + 1];

        // Read coefficients
        HSQLDatabaseConnector connector = HSQLDatabaseConnector.getInstance();
        // Each property is linear in temperature: coefficient 0 plus coefficient 1 times the
        // temperature.
        float[] densCoeffs     = new float[] { connector.readFloat("Material.Density0", materialId), connector.readFloat("Material.Density1", materialId) };
        float[] conductCoeffs  = new float[] { connector.readFloat("Material.Conduct0", materialId), connector.readFloat("Material.Conduct1", materialId) };
        float[] capacityCoeffs = new float[] { connector.readFloat("Material.Capacity0", materialId), connector.readFloat("Material.Capacity1", materialId) };

        // Fill lookup tables
        for(int temp = mBaseTemperature; temp < mBaseTemperature + mTemperatureRange + 1; temp++)
        {
            // Index is temperature minus the base, so -50 maps to 0 and 20 maps to 70.
            mLookupTableDensity[temp - mBaseTemperature]          = (float)MathLibrary.computePolynomial(densCoeffs, temp);
            mLookupTableConductivity[temp - mBaseTemperature]     = (float)MathLibrary.computePolynomial(conductCoeffs, temp);
            mLookupTableHeatCapacity[temp - mBaseTemperature]     = (float)MathLibrary.computePolynomial(capacityCoeffs, temp);

            if(temp == mBaseTemperature)
            {
                // Specific energy is counted from the base temperature, which holds zero.
                mLookupTableSpecificEnergy[0] = 0;
            }
            else
            {
                // Integrate specific heat capacity (similar to "trapezoidal approximation")
                float meanHeatCapacity = (mLookupTableHeatCapacity[temp - mBaseTemperature - 1]
                                          + mLookupTableHeatCapacity[temp - mBaseTemperature]) / 2.0F;
                // Running sum over 1-degree steps; capacities 1000 and 1002 at neighbouring
                // degrees add 1001 to the previous entry.
                mLookupTableSpecificEnergy[temp - mBaseTemperature] = mLookupTableSpecificEnergy[temp
                                                                                                 - mBaseTemperature
                                                                                                 - 1]
                                                                      + meanHeatCapacity;
            }
        }
	}

	/**
	 * @return the baseTemperature
	 */
	public int getBaseTemperature()
	{
		return mBaseTemperature;
	}

	/**
	 * @return the temperatureRange
	 */
	public int getTemperatureRange()
	{
		return mTemperatureRange;
	}

	/**
	 * @return density at specified temperature
	 */
	public float getDensity(float temperature)
	{
		// The cast truncates toward zero before the offset, then the index is clamped to the
		// table. Examples: 20.7 gives index 70, -49.5 gives -49 and index 1, -80 gives 0, 300
		// gives 251.
		int clippedTemp = Math.min(Math.max(0, (int)temperature - mBaseTemperature), mTemperatureRange);
        return mLookupTableDensity[clippedTemp];
	}

	/**
	 * @return thermal conductivity at specified temperature
	 */
	public float getConductivity(float temperature)
	{
		int clippedTemp = Math.min(Math.max(0, (int)temperature - mBaseTemperature), mTemperatureRange);
        return mLookupTableConductivity[clippedTemp];
	}

	/**
	 * @return energy per square meter which a 1-meter thick slice of the material holds at a given temperature
	 */
	public float getSpecificEnergy(float temperature)
	{
		// Temperatures beyond the table return the energy at -50 or 201; nothing is extrapolated.
		int clippedTemp = Math.min(Math.max(0, (int)temperature - mBaseTemperature), mTemperatureRange);
		return mLookupTableSpecificEnergy[clippedTemp];
	}
}
