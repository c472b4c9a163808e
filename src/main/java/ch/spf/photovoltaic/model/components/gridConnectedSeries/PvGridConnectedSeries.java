package ch.spf.photovoltaic.model.components.gridConnectedSeries;

import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnected;
import ch.spf.photovoltaic.model.components.gridConnectedSeries.validation.MaxUnbalancedPhaseLoad;
import ch.spf.photovoltaic.model.exceptions.InvalidNumberOfPortsException;
import ch.spf.photovoltaic.model.exceptions.InvalidParameterException;
import ch.spf.photovoltaic.validation.Validation;
import ch.spf.photovoltaic.validation.ValidationStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Model class that has an array of 3
 * {@link ch.spf.photovoltaic.model.components.gridConnected.PvGridConnected}
 * layouts and an instance of a {@link PvGridConnectedSeriesResults} which combines all the results of the layouts. 
 *
 */
public class PvGridConnectedSeries {
		
	// input
	/**
	 * Number of layouts used
	 */
	private int mSize;
	/**
	 * Array of layouts. 
	 * Always has 3 layouts, even if only one is used for computation.
	 */
	private PvGridConnected[] mLayouts = new PvGridConnected[3];
	/**
	 * Target number of modules.
	 */
	private float mTargetNumberOfModules;
	
	// output
	/**
	 * Object to hold the results of this model.
	 * Is calculated by {@link PvGridConnectedSeries#compute()}
	 */
	private PvGridConnectedSeriesResults mResults;
	
	
	// validation
	/******
	 * Validation attributes
	 ******/
	private MaxUnbalancedPhaseLoad mMaxUnbalancedPhaseLoad;
	private PvGridConnectedSeriesValidator mValidator;
	
	
	
	
	/**
	 * Constructor
	 */
	public PvGridConnectedSeries() {
		
		// Every slot is filled, so getLayout and getLayouts never return null, even for indices at
		// or beyond mSize.
		for(int i = 0; i < mLayouts.length; i++) {
			mLayouts[i] = new PvGridConnected();
		}
		mResults = new PvGridConnectedSeriesResults();
		
		// The validator is created before MaxUnbalancedPhaseLoad, which keeps it and reaches this
		// model through it.
		mValidator = new PvGridConnectedSeriesValidator(this);
		mMaxUnbalancedPhaseLoad = new MaxUnbalancedPhaseLoad(mValidator);
	}


	
	
	/**
	 * Standard function to validate the parameters.
	 * Validates only number of layouts internally as all the other parameters 
	 * are passed to the used layouts.
	 */
	public void validateParameters() throws InvalidParameterException {
	
		// Only the upper bound is checked, since the array always holds exactly 3 layouts.
		if (mSize > 3) {
			throw new InvalidParameterException();
		}

		// A size of 0 is stored as 1, so once validated, compute and the validation list cover at
		// least layout 0.
		if (mSize == 0) {
			mSize = 1;
		}
		
		// Only the first mSize layouts are validated. Unused slots are left alone.
		for(int i=0; i < mSize; i++) {
			mLayouts[i].validateParameters();
		}
	}
	
	

	
	/**
	 * Computes all active layouts and sums up the results.
	 * @throws InvalidNumberOfPortsException at least one layout has an invalid number of ports.
	 */
	public void compute() throws InvalidNumberOfPortsException {
		
		// Call validateParameters first so mSize is between 1 and 3. Each sum starts at zero and
		// gets one term per used layout.
		float irr, pDc, pAc, pDcCableLoss, pAcCableLoss, pNominal, pMaxDcAtMeteoParams;
		irr = pDc = pAc = pDcCableLoss = pAcCableLoss = pNominal = pMaxDcAtMeteoParams = 0.0F;
		
		for (int i=0; i < mSize; i++) {
			// Each layout is computed before its results are read. Its maximum DC power is summed
			// only for the power ratio.
			mLayouts[i].compute();
			irr += mLayouts[i].getResults().getIrradianceGrossArea();
			pAc += mLayouts[i].getResults().getAcPower();
			pDc += mLayouts[i].getResults().getDcPower();
			pDcCableLoss += mLayouts[i].getResults().getCableLossDcPower();
			pAcCableLoss += mLayouts[i].getResults().getCableLossAcPower();
			pNominal += mLayouts[i].getResults().getNominalPower();
			pMaxDcAtMeteoParams += mLayouts[i].computeMaxDcPower();
		}
		
		mResults.setIrradianceGrossArea(irr);
		mResults.setDcPower(pDc);
		mResults.setAcPower(pAc);
		mResults.setCableLossDcPower(pDcCableLoss);
		mResults.setCableLossAcPower(pAcCableLoss);
		mResults.setNominalDcPower(pNominal);
		
		// Ratios are taken from the totals, not averaged per layout, so a larger layout weighs
		// more.
		float powerRatio = PvGridConnected.computePowerRatio(pMaxDcAtMeteoParams, pNominal);
		mResults.setPowerRatio(powerRatio);
		
		float spezificPower = PvGridConnected.computeSpecificPower(pAc, pNominal);
		mResults.setSpecificPower(spezificPower);
		
		float perfRatio;
		// Irradiance per square metre comes only from the first generator field of layout 0. All
		// layouts are assumed to share its meteo parameters.
		float irrPerQm = mLayouts[0].getGeneratorField(0).getModule()
										.getMeteoParams().getIrradiancePerQm();
		perfRatio = PvGridConnected.computePerformanceRatio(pAc, pNominal, irrPerQm);
		mResults.setPerformanceRatio(perfRatio);		
	}

	
	
	public PvGridConnectedSeriesResults getResults() {
		return mResults;
	}

	public int getSize() {
		return mSize;
	}

	public void setSize(int aSize) {
		this.mSize = aSize;
	}

	
	
	public PvGridConnected getLayout(int aLayoutIndex) {
		return mLayouts[aLayoutIndex];
	}
	
	
	public PvGridConnected[] getLayouts() {
		return mLayouts;
	}

	public float getTargetNumberOfModules() {
		return mTargetNumberOfModules;
	}

	public void setTargetNumberOfModules(float aTargetNumberOfModules) { 
		mTargetNumberOfModules = aTargetNumberOfModules;
	}


	

	public PvGridConnectedSeriesValidator getValidator() {
		return mValidator;
	}

	public MaxUnbalancedPhaseLoad getMaxUnbalancedPhaseLoad() {
		return mMaxUnbalancedPhaseLoad;
	}


	/**
	 * Returns all Validations as a list sorted by index.
	 * @return all Validations as a list sorted by index
	 */
	public List<Validation> getValidationList() {
		List<Validation> validationList = new ArrayList<Validation>();
		
		for (int i = 0; i < getSize(); i++) {
			for (Validation vali : mLayouts[i].getValidationList()) {
				// The layout index is written onto each validation object itself, so entries can
				// be traced to their layout after sorting.
				vali.setLayoutIndex(i);
			}
			validationList.addAll(mLayouts[i].getValidationList());
		}

		// The phase load check joins the list only while it is enabled in the validator.
		if (mValidator.isUnbalancedPowerChecked()) {
			validationList.add(mMaxUnbalancedPhaseLoad);
		}
		
		// Uses the natural order of Validation.
		Collections.sort(validationList);
		
		return validationList;
	}

	
	/**
	 * Returns aggregate of single validation stati.
	 * Only if all validations pass, the aggregate will pass.
	 * @return aggregate of single validation stati
	 */
	public ValidationStatus getValidationStatus() {
		boolean allValidationsPassed = true;
		boolean anyWarnings = false;
		// Every validation is evaluated. FAILED outranks WARNING, and an empty list gives PASSED.
		for (Validation validation : getValidationList()) {
			if (!validation.validate()) {
				allValidationsPassed = false;
			}
			if (validation.warning()) {
				anyWarnings = true;
			}
		}
		if (!allValidationsPassed) {
			return ValidationStatus.FAILED;
		}
		if (anyWarnings) {
			return ValidationStatus.WARNING;
		}
		return ValidationStatus.PASSED;
	}


}
