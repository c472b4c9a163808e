package com.telralix.commons.photovoltaic.model.components.gridConnected;

import com.telralix.commons.computation.ComputationModel;
import com.telralix.commons.computation.ObservableSubjectImpl;
import com.telralix.commons.computation.Observer;
import com.telralix.commons.photovoltaic.model.components.cable.CableList;
import com.telralix.commons.photovoltaic.model.components.cable.CableSupply;
import com.telralix.commons.photovoltaic.model.components.cable.Conductor;
import com.telralix.commons.photovoltaic.model.components.cable.CurrentType;
import com.telralix.commons.photovoltaic.model.components.field.PvGeneratorField;
import com.telralix.commons.photovoltaic.model.components.gridConnected.validation.MaxInverterAcVoltage;
import com.telralix.commons.photovoltaic.model.components.gridConnected.validation.MaxInverterDcPower;
import com.telralix.commons.photovoltaic.model.components.gridConnected.validation.MinInverterAcVoltage;
import com.telralix.commons.photovoltaic.model.components.gridConnected.validation.PvGridConnectedValidation;
import com.telralix.commons.photovoltaic.model.components.inverter.PvInverter;
import com.telralix.commons.photovoltaic.model.exceptions.ComputationException;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidNumberOfPortsException;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidParameterException;
import com.telralix.commons.photovoltaic.validation.Validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * Grid-Connected PV system consisting of PV fields, losses and 
 * a DC/AC inverter transforming DC power produced by the PV field
 * to AC grid compatible voltages.
 *
 */
public class PvGridConnected extends ObservableSubjectImpl implements 
												Observer, 
												Cloneable, 
												ComputationModel {
	
	static Logger sLog = Logger.getLogger("ch.spf.photovoltaic.model.PvGridConnected");
	private List<PvTrackedGeneratorField>	mGeneratorFieldList;	// DC list of generator fields
	private PvInverter 		mInverter = new PvInverter();		// DC/AC inverter
	private FieldCableSupply mCableSupply;
	private CableList		mCableList;					// list of infrastructure components
	private PvGridConnectedParams mParams = new PvGridConnectedParams();
	private PvGridConnectedResults mResults;
	
	private PvGridConnectedValidation mMinInverterAcVoltageValidation;
	private PvGridConnectedValidation mMaxInverterAcVoltageValidation;
	private PvGridConnectedValidation mMaxInverterDcPowerValidation;

	private PvGridConnectedValidator mValidator;

	/**
	 * Initializes a new grid-connected PV plant with 
	 * default parameters.
	 */
	public PvGridConnected() {
		// Only the params object created here registers this system as its observer.
		mParams.registerObserver(this);		// register this grid-connected PV system for updates
		mResults = new PvGridConnectedResults();
		mGeneratorFieldList = new ArrayList<PvTrackedGeneratorField>();
		// Validator
		mValidator = new PvGridConnectedValidator(this);		
		// All three validations share the one validator built on this system; clone() re-attaches
		// its copies to the cloned validator.
		this.mMaxInverterDcPowerValidation = new MaxInverterDcPower(mValidator);
		this.mMinInverterAcVoltageValidation = new MinInverterAcVoltage(mValidator);
		this.mMaxInverterAcVoltageValidation = new MaxInverterAcVoltage(mValidator);
		// Cable objects
		mCableSupply = new FieldCableSupply();
		// The cable list reads string and AC currents through mCableSupply, so the supply must
		// point at the right field and time step before computeLossPower is called.
		mCableList = new CableList( mCableSupply );
	}
	
	/*
	 *  Implementation of ComputationModel
	 */
	@Override
	public void validateParameters() throws InvalidParameterException {
		// An empty field list is rejected; computeTimeStep also reads the meteo of field 0 and
		// needs at least one field.
		if (mGeneratorFieldList.size() == 0) {
			sLog.warning("Tracker type fields list is empty.");
			throw new InvalidParameterException();
		}
		for (PvGeneratorField pvGeneratorField : mGeneratorFieldList) {
			pvGeneratorField.validateParameters();			
		}
		mInverter.validateParameters();
	}

	@Override
	public void initializeComputation() {
		for(PvTrackedGeneratorField pvGenField : mGeneratorFieldList) {
			pvGenField.initializeComputation();
		}
		mInverter.initializeComputation();
	}

	@Override
	public void computeTimeStep(int timeStepNo) 
		throws InvalidNumberOfPortsException {
		float dcPower, acPower;
		float dcCableLoss, acCableLoss;
		float irradianceGrossArea = 0.0f;
		float dcCableLossPower = 0.0f;
		float dcPowerSum = 0.0f;
		// All power summed here is for one inverter; it is scaled by the number of inverters only
		// when results are saved.
		for (PvTrackedGeneratorField pvGenField : mGeneratorFieldList) {
			pvGenField.computeTimeStep(timeStepNo);
			dcPower = pvGenField.getResults().getPower();
			dcCableLoss = 0.0f;
			// calc loss for generator field
			mCableSupply.setGeneratorField( pvGenField );
			mCableSupply.computeTimeStep( timeStepNo );
			// Cable systems
             if( mParams.getCableLossMethod() == PvGridConnectedParams.CABLE_LOSS_METHOD_LIST ) {
                 // Using list of cables
            	 dcCableLoss = mCableList.computeLossPower( CurrentType.DC );
            	 // The loss is clamped so DC power never goes negative, e.g. 500 W with a 600 W
            	 // loss gives 0 W.
            	 dcPower = ( dcCableLoss < dcPower ) ? 
            			 	dcPower - dcCableLoss : 0.0f;
             }
             // With the factor method dcCableLoss stays 0 here, and the total is computed below
             // from the summed DC power.
             dcCableLossPower += dcCableLoss;
             dcPowerSum += dcPower;
             irradianceGrossArea += pvGenField.getResults().getIrradianceGrossArea();			
		}	
        // Cable systems
        if( mParams.getCableLossMethod() == PvGridConnectedParams.CABLE_LOSS_METHOD_FACTOR ) {
            // Using user-defined cable loss voltage drop factor
    		dcCableLossPower = dcPowerSum * dcPowerSum * mParams.getCableLossFactor() / 
    							( 1.2f * mInverter.getTypeParams().getPAcN() );
    		// The factor loss grows with the square of the summed DC power, e.g. 10000 W, factor
    		// 0.02 and PAcN 10000 W give 10000*10000*0.02/12000 ≈ 166.7 W; the clamp keeps the sum
    		// at or above zero.
    		dcPowerSum = ( dcCableLossPower < dcPowerSum ) ? 
    					 dcPowerSum - dcCableLossPower : 0.0f;
    	}
		mInverter.setDcPower( dcPowerSum );
		mInverter.computeTimeStep( timeStepNo );
		// AC cable losses depend on inverter results through getAcCableCurrent, so they must come
		// after the inverter's computeTimeStep.
		acPower = mInverter.getResults().getAcPower();
		acCableLoss = 0.0f;
		// AC Cable systems
        if( mParams.getCableLossMethod() == PvGridConnectedParams.CABLE_LOSS_METHOD_LIST ) {
            // Using list of cables on AC side
	        acCableLoss = mCableList.computeLossPower( CurrentType.AC );
	        acPower = ( acCableLoss < acPower ) ? acPower - acCableLoss : 0.0f;
        }
        // Limit the AC power to the inverter max DC power
        if( acPower > getInverter().getTypeParams().getPDcMax() ) {
        	// The cap uses a single inverter's PDcMax and applies before scaling by the number of
        	// inverters.
        	acPower = getInverter().getTypeParams().getPDcMax();
        }
		// Save to results
		mResults.setIrradianceGrossArea( mParams.getNumberOfInverters() * irradianceGrossArea );
		mResults.setDcPower( mParams.getNumberOfInverters() * dcPowerSum );
		mResults.setAcTruePower( mParams.getNumberOfInverters() * acPower );
		// Compute cos phi if user defined 
		if( mParams.getCosPhi() != 0.0f ) { //if cosPhi == 0 -> no cosphi situation, no results
			// For example, 1000 W true power at cos phi 0.8 gives 1250 VA apparent and sqrt(1250²
			// - 1000²) = 750 VAr reactive power.
			mResults.setAcApparentPower( mResults.getAcTruePower() / mParams.getCosPhi() );
			// Reactive power
			mResults.setAcReactivePower( (float) Math.sqrt( 
					mResults.getAcApparentPower() * mResults.getAcApparentPower() 
					- mResults.getAcTruePower() * mResults.getAcTruePower() ) );
		}
		mResults.setCableLossDcPower( mParams.getNumberOfInverters() * dcCableLossPower );
		mResults.setCableLossAcPower( mParams.getNumberOfInverters() * acCableLoss);
		// Nominal Power
		mResults.setNominalPower( computeNominalFieldPower() );
		// Power ratio -based on the computed DC power to the inverters
		mResults.setPowerRatio( computePowerRatio( computeMaxDcPower(), mResults.getNominalPower() ) );
		// compute specific power
		mResults.setSpecificPower( computeSpecificPower( mResults.getAcTruePower(), mResults.getNominalPower() ) );
		// compute performance ratio
		float irrqm = mGeneratorFieldList.get(0).getMeteo().getIrradiancePerQm( timeStepNo );
		// This is written inline rather than with computePerformanceRatio, so there is no zero
		// guard; e.g. 8000 W, 10000 W nominal and 1000 W/m2 give 0.8.
		mResults.setPerformanceRatio( mResults.getAcTruePower() / ( mResults.getNominalPower() * irrqm )
				* 1000.0f );
	}
	
	/**
	 * Computes the nominal array power at STC conditions (T25, 1000W/m2) by summing together the power
	 * for all associated arrays.
	 * 
	 * @return the nominal array power in W
	 */
	public float computeNominalFieldPower() {
		// This reads the field results, so the values are current only after the fields have
		// computed the time step.
		float nominalPower = 0.0f;
		for(PvTrackedGeneratorField pvGenField : mGeneratorFieldList) {
			nominalPower += pvGenField.getResults().getNominalPower();
		}
		// Scale with the number of inverters
		return mParams.getNumberOfInverters() * nominalPower;
	}
	
	/**
	 * 
	 * @return Maximum DC power of the inverters connected to the GCI
	 */
	public float computeMaxDcPower() {
		// The result is already scaled by the number of inverters, as is the nominal field power.
		return mParams.getNumberOfInverters() * getInverter().getTypeParams().getPDcMax();
	}

	/**
	 * Computes Power Ratio as the ratio of the first power to the second one.
	 * 
	 * @param dcNominalPower the numerator power
	 * @param acNominalPower the denominator power
	 * @return the ratio, or NaN if the denominator is zero
	 */
	public static float computePowerRatio(float dcNominalPower, float acNominalPower) {
		float pr = Float.NaN;
		if(acNominalPower != 0) {
			pr = dcNominalPower / acNominalPower;
		}
		return pr;
	}
	
	/**
	 * Computes the Specific Power relative to the nominal array power
	 * Pspec = Pgen / (PDcN * 3600)
	 * 
	 * @param power The current power production of the system. This can be GACF, DC or AC power
	 * @param nominalPower array nominal power
	 * @return the specific power in 1 / s, or NaN if the nominal power is zero
	 */
	public static float computeSpecificPower(float power, float nominalPower) {
		float sp = Float.NaN;
		if(nominalPower != 0) {
			// For example, 3600 W over 1000 W nominal gives 3600 / 1000 / 3600 = 0.001 1/s.
			sp = power / nominalPower / 3600;
		}
		return sp;
	}
	
	/**
	 * Computes the performance ratio for the currently simulated time internal from the
	 * current AC energy production and the nominal power of the system (array):
	 * PR = Eacgen / (PDcN * G).
	 * 
	 * @param acPower AC power generated by the inverters
	 * @param nominalPower array nominal power
	 * @param irradiance current irradiance for the simulated time step (W/m2)
	 * @return The performance ratio for this time step, or NaN if nominal power or irradiance is zero
	 */
	public static float computePerformanceRatio(float acPower, float nominalPower, float irradiance) {
		float pr = Float.NaN;
		if(nominalPower != 0 && irradiance != 0) {
			// For example, 800 W AC, 1000 W nominal and 1000 W/m2 give 800 / (1000*1000) * 1000 =
			// 0.8.
			pr = acPower / (nominalPower * irradiance) * 1000.0f;
		}
		return pr;
	}

	/*
	 *  Inverter
	 */
	public PvInverter getInverter() {
		return mInverter;
	}
	
	/**
	 * Assigns a new inverter to this grid-connected system.
	 * 
	 * @param inverter
	 */
	public void setInverter(PvInverter inverter) {
		this.mInverter = inverter;
	}

	/*
	 * Generator Fields getters
	 */
	@Deprecated
	public PvTrackedGeneratorField getGeneratorField() {
		return mGeneratorFieldList.get(0);
	}

	public PvTrackedGeneratorField getGeneratorField(int idx) {
		return mGeneratorFieldList.get(idx);
	}
	
	public List<PvTrackedGeneratorField> getGeneratorFieldList() {
		// This returns the live list, so adding or removing fields changes what is computed and
		// validated.
		return mGeneratorFieldList;
	}
	
	/*
	 * Results 
	 */
	public PvGridConnectedResults getResults() {
		return mResults;
	}
	
	/**
	 * Assigns a new set of results to this grid-connected system.
	 * 
	 * @param results
	 */
	public void setResults(PvGridConnectedResults results) {
		this.mResults = results;
	}

	
	/*
	 * Parameters
	 */
	public PvGridConnectedParams getParams() {
		return mParams;
	}
	
	/**
	 * Assigns a new set of parameters to this grid-connected system.
	 * 
	 * @param params
	 */
	public void setParams(PvGridConnectedParams params) {
		this.mParams = params;
	}
	
	public PvGridConnectedValidator getValidator() {
		return mValidator;
	}

	/*
	 *  Validations 
	 */
	public Validation getMinInverterAcVoltageValidation() {
		return mMinInverterAcVoltageValidation;
	}

	public Validation getMaxInverterAcVoltageValidation() {
		return mMaxInverterAcVoltageValidation;
	}

	public Validation getMaxInverterDcPowerValidation() {
		return mMaxInverterDcPowerValidation;
	}

	public List<Validation> getValidationList() {
		List<Validation> validationList = new ArrayList<Validation>();
		validationList.add(mMinInverterAcVoltageValidation);
		validationList.add(mMaxInverterAcVoltageValidation);
		validationList.add(mMaxInverterDcPowerValidation);
		
		int fieldNumber = 0;
		for (PvTrackedGeneratorField generatorField : getGeneratorFieldList()) {			
			for(Validation v : generatorField.getValidationList()) {
				// The index is written into each field's own validation objects, so every call
				// reassigns them.
				v.setGeneratorFieldIndex(fieldNumber);
				validationList.add(v);
			}
			fieldNumber++;
		}
		
		// Sorting relies on the natural order of Validation; the field validations end up mixed
		// with the three system ones.
		Collections.sort(validationList);

		return validationList;
	}
	
	/*
	 *  Cloning
	 */
	@Override
	public Object clone() {
		try {
			// super.clone() copies references only, so each owned component below is cloned
			// separately and its back-reference is pointed at the copy.
			PvGridConnected mPvGridConnected = (PvGridConnected) super.clone();
			mPvGridConnected.mInverter = (PvInverter) mInverter.clone();
			mPvGridConnected.mParams = (PvGridConnectedParams) mParams.clone();
			mPvGridConnected.mResults = (PvGridConnectedResults) mResults.clone();
			mPvGridConnected.mGeneratorFieldList = new ArrayList<PvTrackedGeneratorField>();
			for (PvTrackedGeneratorField gf : this.mGeneratorFieldList) {
				PvTrackedGeneratorField gfCloned = (PvTrackedGeneratorField) gf.clone();
				// Each cloned field must refer to the copy, not to this system.
				gfCloned.setModel(mPvGridConnected);
				mPvGridConnected.mGeneratorFieldList.add(gfCloned);
			}
			mPvGridConnected.mValidator = (PvGridConnectedValidator) this.mValidator.clone();
			mPvGridConnected.mValidator.setModel(mPvGridConnected);

			mPvGridConnected.mMaxInverterDcPowerValidation = (PvGridConnectedValidation) this.mMaxInverterDcPowerValidation
					.clone();
			mPvGridConnected.mMaxInverterDcPowerValidation.setValidator(mPvGridConnected.mValidator);
			mPvGridConnected.mMinInverterAcVoltageValidation = (PvGridConnectedValidation) this.mMinInverterAcVoltageValidation
					.clone();
			mPvGridConnected.mMinInverterAcVoltageValidation.setValidator(mPvGridConnected.mValidator);
			mPvGridConnected.mMaxInverterAcVoltageValidation = (PvGridConnectedValidation) this.mMaxInverterAcVoltageValidation
					.clone();
			mPvGridConnected.mMaxInverterAcVoltageValidation.setValidator(mPvGridConnected.mValidator);
			// The clone's cables take their currents from a supply of its own, which reads the
			// clone's field and inverter.
			mPvGridConnected.mCableSupply = mPvGridConnected.new FieldCableSupply();
			if(this.mCableList!=null) {
				mPvGridConnected.mCableList = new CableList(mPvGridConnected.mCableSupply);
				for (Conductor conductor : this.mCableList)
					mPvGridConnected.mCableList.add(conductor.copy(mPvGridConnected.mCableSupply));
			}
			return mPvGridConnected;
		} catch (CloneNotSupportedException e) {
			// When cloning is unsupported the caller gets null rather than an exception.
			return null;
		}
	}
	
	/*
	 *  Observer
	 */
	@Override
	public void notifyObserver() {
		notifyObservers();	
	}
	
	
	/*
	 *  Cable
	 */
	public CableList getCableList() {
		return mCableList;
	}
	
	/**
	 * Supplies the cable list with the currents of the generator field currently computed.
	 */
	class FieldCableSupply implements CableSupply,ComputationModel {
		
		private PvGeneratorField	mField;
		private float				mIrradiance;

		@Override
		public float getStringCurrent() {
			// For example, IMpp 8 A at 800 W/m2 and 45 °C with 0.05 %/K gives 8 * 0.8 * (1 +
			// 20*0.05/100) = 6.464 A.
			return  mField.getModule().getTypeParams().getIMpp() * 
					mIrradiance * (1.0f + (mField.getModule().getResults().getModuleTemperature()-25.0f) * 
					mField.getModule().getTypeParams().getTempCoeffI()/100.0f);
		}

		@Override
		public float getNumberOfStrings() {
			return mField.getParams().getNumberOfStrings();
		}

		@Override
		public void computeTimeStep(int timeStepNo)
				throws InvalidNumberOfPortsException {
			// The irradiance is stored as a fraction of 1000 W/m2, e.g. 800 W/m2 becomes 0.8.
			mIrradiance = mField.getModule().getMeteo().getIrradiancePerQm( timeStepNo ) / 1000.0f;
		}

		@Override
		public float getAcCableCurrent() {
			// The AC power is shared over the phases, e.g. 9000 W at 230 V on three phases gives
			// 9000/690 ≈ 13.04 A.
			float current = PvGridConnected.this.mInverter.getResults().getAcPower() / 
							( PvGridConnected.this.mParams.getGridVoltage() * 
							  PvGridConnected.this.mInverter.getTypeParams().getNumberOfPhases() );
			return current;
		}
		
		/**
		 * Nothing to validate or initialise, because all inputs are read from the current field
		 * and the inverter on demand.
		 */
		@Override
		public void validateParameters() throws InvalidParameterException {
		}
		
		@Override
		public void initializeComputation() throws ComputationException {
		}
		
		public PvGeneratorField getmField() {
			return mField;
		}

		public void setGeneratorField(PvGeneratorField field) {
			this.mField = field;
		}
	}
}
