package ch.spf.photovoltaic.model.components.gridConnected;

import ch.spf.PS4Component.Cable;
import ch.spf.photovoltaic.model.components.gridConnected.validation.MaxInverterAcVoltage;
import ch.spf.photovoltaic.model.components.gridConnected.validation.MaxInverterDcPower;
import ch.spf.photovoltaic.model.components.gridConnected.validation.MinInverterAcVoltage;
import ch.spf.photovoltaic.model.components.gridConnected.validation.PvGridConnectedValidation;
import ch.spf.photovoltaic.model.components.inverter.PvInverter;
import ch.spf.photovoltaic.model.exceptions.InvalidNumberOfPortsException;
import ch.spf.photovoltaic.model.exceptions.InvalidParameterException;
import ch.spf.photovoltaic.validation.Validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * Model used for a grid-connected generating system.
 * The system consists of tracker type generator fields, an inverter
 * and optional cables describing the DC and AC cable sets.
 * 
 *
 */
public class PvGridConnected implements Cloneable{
	static Logger sLog = Logger.getLogger("ch.spf.photovoltaic.model.PvGridConnected");
	private static int MAX_NUMBER_OF_MPP_TRACKERS = 10;
	
	/**
	 * List of PvTrackedGeneratorFields present in the model.
	 */
	private List<PvTrackedGeneratorField> mGeneratorFieldList;
	/**
	 * Model of the inverter present in the model.
	 * A grid connected model contains only one inverter.
	 */
	private PvInverter mInverter = new PvInverter();
	/**
	 * List of cables, describing the DC and AC cable sets.
	 */
	private List<Cable> mCableList;
	/**
	 * Input parameters present in the model.
	 * Contains for example the number of inverters present in the system.
	 */
	private PvGridConnectedParams mParams = new PvGridConnectedParams();
	/**
	 * Simulation results present in the model after a model computation
	 * (AC power, DC power, etc.)
	 */
	private PvGridConnectedResults mResults = new PvGridConnectedResults();
	
	/*
	 * Other objects of interest.
	 */
	/**
	 * Validations present in the model.
	 * Note that additional validations warning the user if there
	 * is any problem with the tracker fields of this model
	 * are in the generator fields themselves.
	 */
	private PvGridConnectedValidation mMinInverterAcVoltageValidation, mMaxInverterAcVoltageValidation;
	private PvGridConnectedValidation mMaxInverterDcPowerValidation;
	/**
	 * Validator associating the validations to the model itself.
	 */
	private PvGridConnectedValidator mValidator;
	
	public PvGridConnected() {
		mGeneratorFieldList = new ArrayList<PvTrackedGeneratorField>();
		// The validator must exist before the validations, which are each built around it.
		mValidator = new PvGridConnectedValidator(this);
		mMaxInverterDcPowerValidation = new MaxInverterDcPower(mValidator);
		mMinInverterAcVoltageValidation = new MinInverterAcVoltage(mValidator);
		mMaxInverterAcVoltageValidation = new MaxInverterAcVoltage(mValidator);
	}

	public void validateParameters()
			throws InvalidParameterException {
		// An empty list is rejected because compute() reads field 0. Validate before computing.
		if (mGeneratorFieldList.size() == 0) {
			sLog.warning("Tracker type fields list is empty.");
			throw new InvalidParameterException();
		}
		
		for (PvTrackedGeneratorField generatorField : mGeneratorFieldList) {
			generatorField.validateParameters();
		}
		
		mInverter.validateParameters();
	}

	/**
	 * Step order: fields, DC cable loss, inverter, AC cable loss, then scaling by the number of
	 * inverters. Every result is per inverter until that last step.
	 */
	public void compute() throws InvalidNumberOfPortsException {
		float irradianceGrossAreaSum = 0;
		float dcCableLossSum = 0;
		float dcPowerSum = 0;
		
		/*
		 * Computes the irradiance on the gross area,
		 * the cable loss and the DC power generated for
		 * each generator field present in the model, then sums the values.
		 */
		for (PvTrackedGeneratorField generatorField : mGeneratorFieldList) {
			generatorField.compute();
			float fieldPower = generatorField.getResults().getPower();
			float oneFieldDcCableLoss = 0;
			// With the list method but no cable list set, no DC cable loss is applied.
			if (mParams.getCableLossMethod() == PvGridConnectedParams.CABLE_LOSS_METHOD_LIST &&
					mCableList != null) {
				// The MPP current is scaled to irradiance relative to 1000 W/m2 and corrected
				// around 25 degrees with a percent coefficient. Example: 8 A, 800 W/m2, 45
				// degrees, 0.05 give 8*0.8*1.01 = 6.464 A.
				float ipol = generatorField.getModule().getTypeParams().getIMpp()
					* generatorField.getModule().getMeteoParams().getIrradiancePerQm() / 1000
					* (1 + (generatorField.getModule().getResults().getModuleTemperature() - 25)
							* generatorField.getModule().getTypeParams().getTempCoeffI() / 100);

				oneFieldDcCableLoss = 
					Cable.getDcCableLossPower(mCableList, ipol, generatorField.getParams().getNumberOfStrings(), 1, 1);
				/*
				 * The cable loss power could be higher than the field power.
				 * In that case, a negative power will be changed to 0.
				 */
				fieldPower = 
					oneFieldDcCableLoss < fieldPower ? 
							fieldPower - oneFieldDcCableLoss : 0;
			}
			// The full computed loss is summed, even when the field power was clamped to 0.
			dcCableLossSum += oneFieldDcCableLoss;
			dcPowerSum += fieldPower;
			irradianceGrossAreaSum += generatorField.getResults().getIrradianceGrossArea();
		}
		
		// Cable loss grows with the square of DC power, relative to 1.2 times the inverter's
		// nominal AC power. Example: 6000 W, factor 0.02, PAcN 5000 give 36e6*0.02/6000 = 120 W. A
		// zero PAcN gives an infinite loss, so the DC power becomes 0.
		if (mParams.getCableLossMethod() == PvGridConnectedParams.CABLE_LOSS_METHOD_FACTOR) {
			dcCableLossSum = dcPowerSum * dcPowerSum * mParams.getCableLossFactor()
				/ (1.2f * mInverter.getTypeParams().getPAcN());
			dcPowerSum = 
				dcCableLossSum < dcPowerSum ?
						dcPowerSum - dcCableLossSum : 0;
		}
		
		/*
		 * The inverter input power is the sum of the DC powers of the
		 * generator fields.
		 */
		mInverter.setDcPower(dcPowerSum);
		/*
		 * The inverter model is then computed.
		 */
		mInverter.compute();
		
		/*
		 * The AC power is computed. If the cable loss powers are taken into account,
		 * they will be subtracted from the AC power.
		 */
		float pAC = mInverter.getResults().getAcPower();
		float acCableLossSum = 0;
		// AC loss is computed from one inverter's output, before scaling by the number of
		// inverters.
		if (mParams.getCableLossMethod() == PvGridConnectedParams.CABLE_LOSS_METHOD_LIST &&
				mCableList != null) {
			acCableLossSum = Cable.getAcCableLossPower(
					mCableList, 1, pAC, mParams.getGridVoltage(), 
					mInverter.getTypeParams().getNumberOfPhases());

			pAC = 
				acCableLossSum < pAC ?
						pAC - acCableLossSum : 0;
		}
		
		/*
		 * The value of the AC power must not exceed the limit value.
		 * If so, it will be set to that limit.
		 */
		if (pAC > getInverter().getTypeParams().getPDcMax()) {
			pAC = getInverter().getTypeParams().getPDcMax();
		}

		/*
		 * The different results are multiplied by the number of inverters
		 * present in the model.
		 */
		mResults.setIrradianceGrossArea(mParams.getNumberOfInverters() * irradianceGrossAreaSum);
		// These per-inverter values assume that every inverter sees the same set of fields.
		mResults.setDcPower(mParams.getNumberOfInverters() * dcPowerSum);
		mResults.setAcPower(mParams.getNumberOfInverters() * pAC);
		mResults.setCableLossDcPower(mParams.getNumberOfInverters() * dcCableLossSum);
		mResults.setCableLossAcPower(mParams.getNumberOfInverters() * acCableLossSum);
		
		// computeNominalFieldPower() already includes the number of inverters, so no further
		// factor is applied here.
		mResults.setNominalPower(computeNominalFieldPower());
		
		/*
		 * The power ratio is calculated. To obtain a dimensionless number,
		 * the maximum DC power and the nominal field power must be multiplied
		 * by the number of inverters, and must have the same power unit (W or kW).
		 */
		mResults.setPowerRatio(
				computePowerRatio(computeMaxDcPower(), mResults.getNominalPower()));
		/*
		 * The specific power is calculated.
		 * The unit is W/kWp.h, i.e. power/power/time.
		 */
		mResults.setSpecificPower(
				computeSpecificPower(mResults.getAcPower(), mResults.getNominalPower()));
		
		/*
		 * The performance ratio is the AC power related to the nominal power
		 * multiplied by the irradiance per square metre.
		 * 
		 * To obtain a dimensionless number, the nominal power and the radiation on the gross area
		 * must have the same unit, otherwise a correction factor must be introduced.
		 */
		float irrPerQm = getGeneratorField(0).getModule().getMeteoParams().getIrradiancePerQm();
		// Only field 0's irradiance is used. Zero nominal power or irradiance is not checked here,
		// so float rules give Infinity or NaN. Example: 4000 W, 5000 W nominal and 800 W/m2 give
		// 1.0.
		mResults.setPerformanceRatio(mResults.getAcPower() / 
			(mResults.getNominalPower() * irrPerQm) * 1000);
	}
	
	/**
	 * Reads the fields' stored results, so it is only current after the fields have been computed.
	 */
	public float computeNominalFieldPower() {
		float nominalPower = 0;
		for (PvTrackedGeneratorField gfield : mGeneratorFieldList) {
			nominalPower += gfield.getResults().getNominalPower();
		}
		return mParams.getNumberOfInverters() * nominalPower;
	}
	
	/**
	 * Scaled by the inverter count so it compares with the scaled nominal power.
	 */
	public float computeMaxDcPower() {
		return mParams.getNumberOfInverters() * getInverter().getTypeParams().getPDcMax();
	}
	
	/**
	 * Returns the ratio of powers, NaN is returned 
	 * if the second parameter equals 0.
	 * Parameters must have identical units.
	 * Field power or AC power must be multiplied by n_INV.
	 * 
	 * @param power1 power in time unit
	 * @param power2 power in time unit
	 * @return power ratio
	 */
	public static float computePowerRatio(float power1, float power2) {
		float ratio = Float.NaN;
		// This is an exact comparison, so a tiny nonzero power2 still divides.
		if (power2 != 0) {
			ratio = power1/power2;
		} 
		return ratio;
	}
	
	/**
	 * Returns the specific power value, NaN is returned
	 * if the second parameter equals 0.
	 * acPower must be multiplied by n_INV and must have the same power unit (W or kW)
	 * as nominalPhotovoltaicPower.
	 * The unit is W/kWp.h, i.e power/power/time.
	 * 
	 * @param acPower watt or kiloWatt per hour
	 * @param nominalPhotovoltaicPower watt or kiloWatt
	 * @return nominalPhotovoltaicPower/Power/hour (1/h)
	 */
	public static float computeSpecificPower(float acPower, 
			float nominalPhotovoltaicPower) {
		// Example: 1800 AC and 1 nominal give 1800/1/3600 = 0.5.
		float result = Float.NaN;
		if (nominalPhotovoltaicPower != 0) {
			/*
			 * dividing by 3600 to obtain a value where the time is in hours.
			 */
			result = acPower / 
				nominalPhotovoltaicPower / 3600;
		} 
		return result;
	}
	
	/**
	 * Value must be multiplied by n_INV.
	 * NaN is returned if the second or third parameter equals 0.
	 * 
	 * @param acPower must be in kW
	 * @param nominalPhotovoltaicPower nominal power
	 * @param irradianceOnGaArea must be in W/m2
	 * @return performance ratio
	 */
	public static float computePerformanceRatio(float acPower, 
			float nominalPhotovoltaicPower,
			float irradianceOnGaArea) {
		float result = Float.NaN;
		// Example: 4 kW, 5 kWp and 800 W/m2 give 4/(5*800)*1000 = 1.0.
		if (nominalPhotovoltaicPower != 0 && irradianceOnGaArea != 0) {
			/*
			 * Multiplying by 1000 in order to compare kW/kWp to W/kWp.
			 */
			result = acPower /
				(nominalPhotovoltaicPower * irradianceOnGaArea) * 1000;
		} 
		return result;
	}
	

	public PvInverter getInverter() {
		return mInverter;
	}

	public void setInverter(PvInverter inverter) {
		mInverter = inverter;
	}

	/**
	 * Returns the first generator field.
	 * 
	 * @return a PvTrackedGeneratorField
	 */
	public PvTrackedGeneratorField getGeneratorField() {
		return mGeneratorFieldList.get(0);
	}
	
	/**
	 * Returns a specific generator field.
	 */
	public PvTrackedGeneratorField getGeneratorField(int idx) {
		return mGeneratorFieldList.get(idx);
	}
	
	public List<PvTrackedGeneratorField> getGeneratorFieldList() {
		return mGeneratorFieldList;
	}

	public PvGridConnectedResults getResults() {
		return mResults;
	}

	public void setResults(PvGridConnectedResults results) {
		mResults = results;
	}
	
	public List<Cable> getCableList() {
		return mCableList;
	}

	public void setCableList(List<Cable> cableList) {
		mCableList = cableList;
	}

	public PvGridConnectedParams getParams() {
		return mParams;
	}

	public void setParams(PvGridConnectedParams params) {
		mParams = params;
	}
	
	public PvGridConnectedValidator getValidator() {
		return mValidator;
	}

	public Validation getMinInverterAcVoltageValidation() {
		return mMinInverterAcVoltageValidation;
	}

	public Validation getMaxInverterAcVoltageValidation() {
		return mMaxInverterAcVoltageValidation;
	}

	public Validation getMaxInverterDcPowerValidation() {
		return mMaxInverterDcPowerValidation;
	}

	/**
	 * Each field's validations are tagged with that field's list position before sorting. The tag
	 * is written onto the field's own validation objects on every call.
	 */
	public List<Validation> getValidationList() {
		List<Validation> res = new ArrayList<Validation>();
		res.add(mMinInverterAcVoltageValidation);
		res.add(mMaxInverterAcVoltageValidation);
		res.add(mMaxInverterDcPowerValidation);
		int idx = 0;
		for (PvTrackedGeneratorField gf : getGeneratorFieldList()) {
			for (Validation v : gf.getValidationList()) {
				v.setGeneratorFieldIndex(idx);
				res.add(v);
			}
			++idx;
		}
		Collections.sort(res);
		return res;
	}

	/**
	 * Cloning, as for the other classes, corresponds to
	 * cloning the input parameters of this class
	 * (and the parameters of the sub-objects because of the depth of
	 * the cloning) and setting corresponding
	 * references to the new object.
	 */
	public Object clone() {
		try {
			// super.clone() copies only references; each one is replaced below so the clone shares
			// no mutable state.
			PvGridConnected res = (PvGridConnected)super.clone();
			
			res.mInverter = (PvInverter)mInverter.clone();
			res.mParams = (PvGridConnectedParams)mParams.clone();
			res.mResults = (PvGridConnectedResults)mResults.clone();
			
			res.mGeneratorFieldList = new ArrayList<PvTrackedGeneratorField>();
			for (PvTrackedGeneratorField trGeneratorField: mGeneratorFieldList) {
				PvTrackedGeneratorField resTrGeneratorField = (PvTrackedGeneratorField)trGeneratorField.clone();
				// Without this, the cloned field would still refer to the original model.
				resTrGeneratorField.setModel(res);
				res.mGeneratorFieldList.add(resTrGeneratorField);
			}

			// The validator is cloned before the validations because they are rebound to
			// res.mValidator.
			res.mValidator = (PvGridConnectedValidator)mValidator.clone();
			res.mValidator.setModel(res);
			
			res.mMaxInverterDcPowerValidation = (PvGridConnectedValidation)mMaxInverterDcPowerValidation.clone();
			res.mMaxInverterDcPowerValidation.setValidator(res.mValidator);

			res.mMinInverterAcVoltageValidation = (PvGridConnectedValidation)mMinInverterAcVoltageValidation.clone();
			res.mMinInverterAcVoltageValidation.setValidator(res.mValidator);

			res.mMaxInverterAcVoltageValidation = (PvGridConnectedValidation)mMaxInverterAcVoltageValidation.clone();
			res.mMaxInverterAcVoltageValidation.setValidator(res.mValidator);

			// A null list stays null, so the clone keeps the no-cable-list behaviour in compute().
			if (mCableList != null) {
				res.mCableList = new ArrayList<Cable>();
				for (Cable cable: mCableList) {
					res.mCableList.add((Cable)cable.clone());
				}
			}
			return res;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
