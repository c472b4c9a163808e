/*
 * Declares what a collector must supply for a gross heat gain calculation: a support flag, three
 * coefficients, meteo temperatures and computed plane irradiance.
 */
package ch.spf.PS4Gui.ResultGui.GrossHeatGainModel;

public interface GrossHeatGainCollector {

	boolean isGrossHeatGainSupported();
	
	float getEta0Laminar();
	float getA1();
	float getA2();
	float[] getMeteoTemperature();
	
	float[][] computePlaneIrradiance() throws GrossHeatGainCalculationException;
}
