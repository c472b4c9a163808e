package ch.spf.PS4Project.fluid;

/**
 * Loop element without a variant element. Its fields are plain values set from outside, and all
 * start at zero.
 */
public class LumpedHeatElement extends LoopElement 
{
	private float initialEnergy;
	private float flowRate;
	private float surfaceArea;
	private float thermalResistance;
	private float startTemperature;
	
	private float heatLoss = 0.0f;
	/**
	 * c goes to the superclass unchanged. Type 2 distinguishes it from PhaseChangeElement's type
	 * 1.
	 */
	public LumpedHeatElement(float c)
	{
		super(null, c);
		initialEnergy = 0.0f;
		flowRate = 0.0f;
		surfaceArea = 0.0f;
		thermalResistance = 0.0f;
		startTemperature = 0.0f;
		type = 2;
	}
	public float getInitialEnergy() {
		return initialEnergy;
	}
	public void setInitialEnergy(float initialEnergy) {
		this.initialEnergy = initialEnergy;
	}
	public float getFlowRate() {
		return flowRate;
	}
	public void setFlowRate(float flowRate) {
		this.flowRate = flowRate;
	}
	public float getSurfaceArea() {
		return surfaceArea;
	}
	public void setSurfaceArea(float surfaceArea) {
		this.surfaceArea = surfaceArea;
	}
	public float getThermalResistance() {
		return thermalResistance;
	}
	public void setThermalResistance(float thermalResistance) {
		this.thermalResistance = thermalResistance;
	}
	public float getStartTemperature() {
		return startTemperature;
	}
	public void setStartTemperature(float startTemperature) {
		this.startTemperature = startTemperature;
	}
	
	/**
	 * heatLoss is only stored and returned here.
	 */
	public void setHeatLoss(float heatLoss) {
		this.heatLoss = heatLoss;
	}
	public float getHeatLoss() {
		return heatLoss;
	}
	
	
}
