/*
 * Holds ambient weather values for a loop element built without a variant element: wind speed,
 * humidity and global, longwave, diffuse and beam irradiance. Each starts at zero and is only
 * stored and returned by plain setters and getters.
 */
package ch.spf.PS4Project.fluid;

public class LumpedHeatElement extends LoopElement 
{
	private float windSpeed;
	private float humidity;
	private float globalIrradiance;
	private float longwaveIrradiance;
	private float diffuseIrradiance;
	
	private float beamIrradiance = 0.0f;
	/**
	 * c goes to LoopElement together with a null element; type 2 sets this apart from
	 * PhaseChangeElement, which uses type 1.
	 */
	public LumpedHeatElement(float c)
	{
		super(null, c);
		windSpeed = 0.0f;
		humidity = 0.0f;
		globalIrradiance = 0.0f;
		longwaveIrradiance = 0.0f;
		diffuseIrradiance = 0.0f;
		type = 2;
	}
	public float getWindSpeed() {
		return windSpeed;
	}
	public void setWindSpeed(float windSpeed) {
		this.windSpeed = windSpeed;
	}
	public float getHumidity() {
		return humidity;
	}
	public void setHumidity(float humidity) {
		this.humidity = humidity;
	}
	public float getGlobalIrradiance() {
		return globalIrradiance;
	}
	public void setGlobalIrradiance(float globalIrradiance) {
		this.globalIrradiance = globalIrradiance;
	}
	public float getLongwaveIrradiance() {
		return longwaveIrradiance;
	}
	public void setLongwaveIrradiance(float longwaveIrradiance) {
		this.longwaveIrradiance = longwaveIrradiance;
	}
	public float getDiffuseIrradiance() {
		return diffuseIrradiance;
	}
	public void setDiffuseIrradiance(float diffuseIrradiance) {
		this.diffuseIrradiance = diffuseIrradiance;
	}
	
	/**
	 * beamIrradiance is only stored and returned here.
	 */
	public void setBeamIrradiance(float beamIrradiance) {
		this.beamIrradiance = beamIrradiance;
	}
	public float getBeamIrradiance() {
		return beamIrradiance;
	}
	
	
}
