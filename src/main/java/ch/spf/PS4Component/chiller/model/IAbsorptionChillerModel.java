/*
 * Contract of an absorption chiller calculation: a caller passes one operating point to
 * computeCoolingPower (nominal power, flows, and the inlet and outlet temperatures of the chilled,
 * cooling and hot water circuits), then reads the resulting powers and concentrations through the
 * getters.
 */
package ch.spf.PS4Component.chiller.model;

/**
 * Closed-form absorption chiller model: computeCoolingPower returns nothing, and each result is
 * read back through its matching float getter.
 */
public interface IAbsorptionChillerModel {

	/**
	 * Computes the powers and solution concentrations of one operating point.
	 */
	void computeCoolingPower(int nominalCoolPower, float refrigerantAdsorbant, float strongSolutionFlowRate,
			float chilledWaterTempIn, float chilledWaterTempOut, float coolingWaterTempIn, float coolingWaterTempOut,
			float hotWaterTempIn, float hotWaterTempOut, float ambientTemp, float factor_Prozess,
			float designWeakSolutionFlowRate);

	float getCoolingPower();

	float getGeneratorPower();

	float getCondenserAbsorberPower();

	float getStrongSolutionConcentration();

	float getWeakSolutionConcentration();

}
