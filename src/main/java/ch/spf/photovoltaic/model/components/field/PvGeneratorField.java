package ch.spf.photovoltaic.model.components.field;

import ch.spf.photovoltaic.model.ElectricPortInterface;
import ch.spf.photovoltaic.model.OnePort;
import ch.spf.photovoltaic.model.components.module.PvModule;
import ch.spf.photovoltaic.model.exceptions.InvalidNumberOfPortsException;
import ch.spf.photovoltaic.model.exceptions.InvalidParameterException;
import ch.spf.photovoltaic.model.ports.DcPort;

/**
 * Model of a generator field, which is either a fixed generator
 * or a tracking generating.
 * It includes a single PV module model.
 * The loss introduced with this model is the miss-match loss.
 * 
 *
 */
public class PvGeneratorField extends OnePort implements Cloneable{
	private PvModule mModule;
	private PvGeneratorFieldParams mParams;
	private PvGeneratorFieldResults mResults;
	
	/**
	 * Initializes the port list with a DC port.
	 * A generator field has only one port because
	 * all the modules and the strings will always be interconnected identically.
	 */
	public PvGeneratorField(){
		// This is the field's only port; compute() writes the field current and voltage to it.
		getPortList().add(new DcPort());
		mModule = new PvModule();
		mParams = new PvGeneratorFieldParams();
		mResults = new PvGeneratorFieldResults();
	}

	public void validateParameters() throws InvalidParameterException {
		mModule.validateParameters();
	}

	/**
	 * The module must be computed first, because every field result scales the module's fresh
	 * results by the number of modules. Example: 3 strings of 10 modules at 250 W with factor 0.02
	 * give 7500 W, minus 150 W mismatch, so 7350 W.
	 */
	public void compute() throws InvalidNumberOfPortsException{
		mModule.compute();
		// Zero strings or zero modules per string give zero for every field result.
		float numberOfModules = mParams.getNumberOfStrings() * mParams.getNumberOfModulesPerString();
		mResults.setIrradianceGrossArea(numberOfModules * getModule().getResults().getIrradianceGrossArea());
		
		float fieldPower = numberOfModules * getModule().getResults().getPower();
		// The factor is a fraction, not a percentage: 0.02 removes 2 % of the power.
		float mismatchLoss = mParams.getMissMatchFactor() * fieldPower;
		
		mResults.setPower(fieldPower - mismatchLoss);
		// Nominal power comes from the module type's PMpp. It does not depend on irradiance or
		// mismatch.
		mResults.setNominalPower(numberOfModules * getModule().getTypeParams().getPMpp());
		
		ElectricPortInterface portInterface = getPort();
		// Strings are in parallel, so currents add. Modules in a string are in series, so voltages
		// add. Mismatch lowers only the voltage. Example: 8 A and 30 V per module, 3 strings of
		// 10, factor 0.02 give 24 A and 294 V.
		portInterface.setCurrent(mModule.getPort().getCurrent() * mParams.getNumberOfStrings());
		portInterface.setVoltage((1-mParams.getMissMatchFactor()) * mModule.getPort().getVoltage() 
				* mParams.getNumberOfModulesPerString());
	}

	/**
	 * Calls the corresponding functions in the PvModule size.
	 */
	public float getSafeUOc(float uAbbr, PvModule.InitialStateConsideration initialStateConsideration) {
		// Modules in a string are in series, so the string value is modules per string times the
		// module value.
		return mParams.getNumberOfModulesPerString() * mModule.getSafeUOc(uAbbr, initialStateConsideration);
	}

	/**
	 * Calls the corresponding functions in the PvModule size.
	 */
	public float getSafeUMpp(float uAbbr, PvModule.InitialStateConsideration initialStateConsideration) {
		return mParams.getNumberOfModulesPerString() * mModule.getSafeUMpp(uAbbr, initialStateConsideration);
	}

	/**
	 * Calls the corresponding functions in the PvModule size.
	 */
	public float getSafeIMpp(float uAbbr, PvModule.InitialStateConsideration initialStateConsideration) {
		// Strings are in parallel, so the field current is the number of strings times the module
		// current.
		return mParams.getNumberOfStrings() * mModule.getSafeIMpp(uAbbr, initialStateConsideration);
	}
	
	public PvGeneratorFieldResults getResults() {
		return mResults;
	}

	public PvModule getModule() {
		return mModule;
	}

	public PvGeneratorFieldParams getParams() {
		return mParams;
	}
	
	/**
	 * The given object is kept by reference, so later changes by the caller affect this field.
	 */
	public void setParams(PvGeneratorFieldParams params) {
		mParams = params;
	}
	
	/**
	 * A field is duplicated by duplicating all the sub-objects
	 * (module, parameters, results and port).
	 */
	public Object clone() {
		// Each sub-object is copied as well, so computing the clone never overwrites this field's
		// module, parameters, results or port.
		try {
			PvGeneratorField res = (PvGeneratorField)super.clone();
			res.mModule = (PvModule)mModule.clone();
			res.mParams = (PvGeneratorFieldParams)mParams.clone();
			res.mResults = (PvGeneratorFieldResults)mResults.clone();
			copyPortInto(res);
			return res;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
