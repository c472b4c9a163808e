/*
 * Models a heat store of two materials whose energy depends nonlinearly on temperature.
 * configureMaterials or configureWithDefaults, optionally followed by addGeometry, sets masses,
 * conductance factors and capacity; this must precede initialiseSimulation, which reads both
 * materials. initialiseSimulation tabulates total energy per whole degree over the range both
 * materials cover and builds a bucket index for the reverse lookup. energyAt and temperatureAt
 * interpolate in that table and extrapolate linearly outside it. Each preliminary step adds
 * totalConductance times the timestep to the stored energy and converts the sum back to a
 * temperature.
 */
package ch.spf.PS4Project.fluid;

import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.Material;
import ch.spf.PS4Project.MathLibrary;

public class PhaseChangeElement extends LoopElement 
{
	private float material1Mass;
	private float material2Mass;
	private float scaleFactor;
	private float resistance1;
	private float resistance2;
	private float resistance3;
	private int minTemperature;
	private int temperatureSpan;
	private float[] energyTable;
	private int[] temperatureIndex;
	private float energyStep;
	private transient Material material1;
	private transient Material material2;
	private transient String description;
	
	public PhaseChangeElement(FluidLoopVariantElement element)
	{
		// Each new instance adds itself to its variant's heat element list.
		super(element);
		element.getVariant().getHeatElementList().add(this);
		type = 1;
	}
	public void configureMaterials(long id1, long id2, float innerRadius, float length, float l1, float l2, float scaleFactor)
	{
		material1 = new Material(id1);
		material2 = new Material(id2);
		// Masses use densities at 20 degrees. The second material's terms use the offset length +
		// l1, and resistance2 and resistance3 each use half of l2, the latter offset by a further
		// l2/2.
		material1Mass = MathLibrary.volCylinder(innerRadius, l1, length) * material1.getDensity(20.0f);
		material2Mass = MathLibrary.volCylinder(innerRadius, l2, length + l1) * material2.getDensity(20.0f);
		resistance1	= MathLibrary.kAParamCylinder(innerRadius, l1, length);
		resistance2 = MathLibrary.kAParamCylinder(innerRadius, l2 / 2.0f, length +  l1);
		resistance3 = MathLibrary.kAParamCylinder(innerRadius, l2 / 2.0f, length + l1 + l2 / 2.0f);
		capacity = (float)Math.PI * innerRadius * 2.0f * (length + l1 + l2);
		
		this.scaleFactor = scaleFactor;
		description = element.toString();
		
	}
	public void configureWithDefaults(long id1, long id2, float coeff)
	{
		configureMaterials( id1, id2, 0.001f, 0.5f, 0.001f, 0.1f, coeff);
	}
	public String getDescription()
	{
		return description;
	}
	public float getResistance1()
	{
		return resistance1;
	}
	public float getResistance2()
	{
		return resistance2;
	}
	public float getResistance3()
	{
		return resistance3;
	}
	public Material getMaterial1()
	{
		return material1;
	}
	public Material getMaterial2()
	{
		return material2;
	}
	/**
	 * Adds to the values from configureMaterials rather than replacing them and needs both
	 * materials already set; scaleFactor is overwritten, not accumulated.
	 */
	public void addGeometry(float length, float l1, float l2, float thickness, float scale)
	{
		resistance1 += (float)Math.PI * length * length / l1;
		resistance2 += (float)Math.PI * (length + thickness) * length / l2;
		float area = (float)Math.PI * (length + thickness) * (length + thickness);
		capacity += area;
		resistance3 += area / l2;
		material1Mass += MathLibrary.volCylinder(l1, length, 0.0f) * material1.getDensity(20.0f);
		material2Mass += MathLibrary.volCylinder(l2, length + thickness, 0.0f) * material2.getDensity(20.0f);
		scaleFactor = scale;
	}
	@Override
	public void initialiseSimulation(boolean heatDomain)
	{
		// The table covers only temperatures both materials support. Example: bases 0 and 10 with
		// ranges 100 and 50 give minTemperature 10 and temperatureSpan min(100, 60) - 10 = 50, so
		// 51 entries for 10 to 60 degrees.
		minTemperature = Math.max( material1.getBaseTemperature(), material2.getBaseTemperature() );
		temperatureSpan = Math.min( material1.getBaseTemperature() + material1.getTemperatureRange(), 
								  material2.getBaseTemperature() + material2.getTemperatureRange() ) - minTemperature;
		energyTable = new float[temperatureSpan + 1];
		energyStep = Float.POSITIVE_INFINITY;
		
		for( int t = minTemperature; t < minTemperature + temperatureSpan + 1; t++ ) {
			// scaleFactor multiplies only the second material's term.
			energyTable[t - minTemperature] = material1Mass *
				material1.getSpecificEnergy(t) +
				material2Mass * material2.getSpecificEnergy(t) * 
				scaleFactor;
			
			if(t > minTemperature) {
				// energyStep becomes the smallest rise between neighbouring degrees, truncated to
				// a whole number, so the index built below advances at most one table entry per
				// bucket.
				energyStep = Math.min(energyStep, (int) ( energyTable[t - minTemperature] 
					- energyTable[t - minTemperature - 1] ));
			}
		}
		
		// maps an energy bucket of width energyStep to the lowest matching table index
		int indexLength = (int) (energyTable[temperatureSpan] / energyStep) + 2;
		temperatureIndex = new int[indexLength];
		int minIndex = 0;
		
		// Example: table 0, 100, 250 with step 100 gives length 4 and index entries 0, 0, 1, 2.
		for( int i = 0; i < indexLength; i++ ) {
			if( i * energyStep > energyTable[minIndex + 1] ) {
				minIndex++;
			}
			temperatureIndex[i] = minIndex;
		}

		// previousTemperature holds an energy here; evaluatePreliminary adds to it and converts
		// back with temperatureAt.
		previousTemperature = energyAt(temperature);
	}
	@Override
	public float getSourceConductance()
	{
		return 0.0f;
	}
	public float computeInnerConductance()
	{
		// Combines both material terms in series as k1*k2/(k1+k2) and returns the reciprocal, or 0
		// when that is not positive. Example: k1 = k2 = 2 gives 1, so 1 is returned.
		float k1 = resistance1 * material1.getConductivity(temperature), 
			  k2 = resistance2 * material2.getConductivity(temperature);
		if( k1 + k2 > 0.0f )
			k1 *= k2 / (k1 + k2);
		return k1 > 0.0f ? 1.0f / k1 : 0.0f;
	}
	@Override
	public float getSourceResistance()
	{
		// Reciprocal of resistance3 times the second material's conductivity at the current
		// temperature, or 0 when that product is not positive.
		float k3 = resistance3 * material2.getConductivity(temperature);
		return k3 > 0.0f ? 1.0f / k3 : 0.0f;
	}
	public float energyIncrement(float temperature)
	{
		// Energy to raise the element one degree from the given temperature, taken from the
		// interpolated table.
		return energyAt(temperature + 1.0f) - energyAt(temperature);
	}
	@Override
	public void evaluatePreliminary()
	{
		// With zero totalConductance the temperature is kept and the superclass step is skipped.
		resultTemperature = previousTemperature + totalConductance * SimulationTime.timestep;
		computedTemperature = totalConductance != 0.0f ? temperatureAt(resultTemperature) : temperature;
		if( totalConductance != 0.0f )
			super.evaluatePreliminary();
	}
	private float energyAt(float t)
	{
		float result = 0.0f;
		
		// Inside the table, interpolates between whole degrees, lowering the index at the top end
		// so index + 1 stays valid. Example with minTemperature 10 and table 0, 100, 250: t = 11.5
		// gives index 1 and 100 + 0.5 * 150 = 175.
		if( minTemperature <= t && t <= minTemperature + temperatureSpan ) {
			int index = (int)t - minTemperature - (t >= minTemperature + temperatureSpan ? 1 : 0);
			result = energyTable[index] + (t - minTemperature - index) * (energyTable[index + 1] - energyTable[index]);
		}
		else if( t < minTemperature ) {
			// Below the range, the first interval's slope is applied to the distance from
			// minTemperature.
			result = ( energyTable[1] - energyTable[0] ) * (t - minTemperature);
		}
		else {
			// Above the range, the last interval's slope is continued from the last entry.
			result = energyTable[temperatureSpan] + 
				( energyTable[temperatureSpan] - energyTable[temperatureSpan - 1] )
				* (t - minTemperature - temperatureSpan );
		}
		return result;
	}
	private float temperatureAt(float energy)
	{
		float result = 0.0f;
		
		if( 0.0f <= energy && 
				energy <= energyTable[temperatureSpan] ) {
			// The bucket energy / energyStep, clamped to the index array, gives a lower table
			// entry, moved up one if the energy already passes the next entry. Example with the
			// table above: energy 180 is bucket 1, entry 0, moved to 1, giving 11 + 80 / 150 ≈
			// 11.53.
			int i = temperatureIndex[(int)Math.max(0.0f, 
					Math.min(energy / energyStep, 
							temperatureIndex.length-1))];
			if( i < temperatureSpan && energy > energyTable[i+1] )
				i++;
			int index = Math.max(0, Math.min(i, 
					energyTable.length-2));
			result = index + minTemperature +
				( energy - energyTable[index] ) / ( energyTable[index + 1] - energyTable[index] );
		}
		else if( energy < 0.0f ) {
			// Energies outside the table are extrapolated with the first or last interval slope,
			// mirroring energyAt.
			result = minTemperature + energy / ( energyTable[1] - energyTable[0] );
		}
		else {
			result = minTemperature + temperatureSpan + 
				( energy - energyTable[temperatureSpan] ) / 
				( energyTable[temperatureSpan] - energyTable[temperatureSpan - 1] );
		}
		
		return result;
	}
	@Override
	public void unbuild()
	{
		
		// After this, energyAt and temperatureAt need a fresh initialiseSimulation.
		energyTable = null;
		temperatureIndex = null;
		super.unbuild();
	}
	
	
}
