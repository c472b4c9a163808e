/*
 * Pairs a demand temperature, kept in x, with a source temperature, kept in y, both as floats.
 */
package ch.spf.util;

public class WWHeatpumpTemperaturePoint {
	
	float x = 0;
	float y = 0;
	
	public WWHeatpumpTemperaturePoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getDemandTemperature() {
		return x;
	}

	public void setDemandTemperature(float x) {
		this.x = x;
	}

	public float getSourceTemperature() {
		return y;
	}

	public void setSourceTemperature(float y) {
		this.y = y;
	}

}
