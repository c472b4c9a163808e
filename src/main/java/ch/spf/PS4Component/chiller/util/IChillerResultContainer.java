/*
 * Read-only view of chiller results, with one float getter per quantity: solution concentrations,
 * full, part-load and eco adsorption power and COP, and generator, rejected and cooling power.
 */
package ch.spf.PS4Component.chiller.util;

public interface IChillerResultContainer {

	float getWeakSoluationConcentration();
	
	float getStrongSolutionConcentration();
	
	float getAdsortionPartLoadCoolingPower();
	
	float getAdsorptionPartLoadCoolingCOP();
	
	float getAdsorptionCoolingPower();
	
	float getAdsorptionCoolingEcoPower();
	
	float getAdsorptionCOPFull();
	
	float getAdsorptionEcoCOP();
	
	float getRejectedPower();
	
	float getGeneratorPower();
	
	float getCoolingPower();
	
	float getCOP();
	
	float getEcoPower();
	
	float getEcoCOP();
}
