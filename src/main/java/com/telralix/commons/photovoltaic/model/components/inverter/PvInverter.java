/*
 * Models an inverter that turns the DC power set through setDcPower into an AC power and an
 * efficiency at each time step. validateParameters rejects a null or empty tracker list and fills
 * in defaults for zero-valued type parameters. initializeComputation then derives three loss
 * coefficients from the efficiencies at 10, 50 and 100 percent, and computeTimeStep uses them to
 * write the results object. The calls must run in that order, since the coefficients stay zero
 * until initializeComputation runs.
 */
package com.telralix.commons.photovoltaic.model.components.inverter;

import com.telralix.commons.computation.ComputationModel;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidParameterException;
import com.telralix.commons.photovoltaic.model.ports.MultiPort;

public class PvInverter extends MultiPort implements Cloneable, ComputationModel {

	// ///////////////////////////////////////////////////////////////////////////
	// Private Members
	// ///////////////////////////////////////////////////////////////////////////
	private PvInverterTypeParams mTypeParams;
	/**
	 * Overwritten by every computeTimeStep, so it holds only the most recent step.
	 */
	private PvInverterResults mResults;

	/**
	 * This class never changes it; the caller must set it before each computeTimeStep.
	 */
	private float mDcPower; // Power available at DC inlet of Inverter

	// heat loss factors derived from the efficiencies at 10%, 50% and 100%
	private float pSelf;
	private float vLoss;
	private float rLoss;

	// ///////////////////////////////////////////////////////////////////////////
	// Constructor
	// ///////////////////////////////////////////////////////////////////////////
	public PvInverter() {

		mTypeParams = new PvInverterTypeParams();
		mResults = new PvInverterResults();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Public methods
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	public void validateParameters() throws InvalidParameterException {

	  // Both the null and the empty case throw without a message.
	  if (mTypeParams.getTrackerTypeList() == null) {
	    throw new InvalidParameterException();
	  }
		if (mTypeParams.getTrackerTypeList().size() == 0) {
			throw new InvalidParameterException();
		}
		// A zero maximum DC power is treated as unknown, e.g. pAcN 5000 W gives 5750 W.
		if (mTypeParams.getPDcMax() == 0) {
			// Compute maximum power, in case it is unknown
			mTypeParams.setPDcMax(1.15f * mTypeParams.getPAcN());
		}
		// Efficiencies are in percent and zero means unset; the loss formulas divide by the
		// product of all three, so each must be nonzero.
		if (mTypeParams.getEta100() == 0){
		  // If overall efficiency at 100% not set,
		  // set it to reasonable value
		  mTypeParams.setEta100(90.5f);
		}
		if (mTypeParams.getEta50() == 0){
      // If overall efficiency at 50% not set,
      // set it to reasonable value
      mTypeParams.setEta50(90.7f);
    }
    if (mTypeParams.getEta10() == 0){
      // If overall efficiency at 10% not set,
      // set it to reasonable value
      mTypeParams.setEta10(87.0f);
    }
		// A zero phase count is replaced by single-phase.
		if (mTypeParams.getNumberOfPhases() == 0){
		  mTypeParams.setNumberOfPhases(1);
		}

	}

	@Override
	public void initializeComputation() {

		// Calculates inverter heat loss coefficients depending on the efficiency
		// values at 10%, 50% and 100%
		computeInverterEfficiency();
	}

	@Override
	public void computeTimeStep(int timeStep) {
		float pOutDC = 0f;
		// Load fraction relative to 1.2 times rated AC power, e.g. 3000 W DC with pAcN 5000 W
		// gives 3000 / 6000 = 0.5.
		float fpr = mDcPower / (1.2f * mTypeParams.getPAcN());
		// The efficiency is stored even when no power flows.
		float computedEfficiency = fpr
				/ ((fpr + pSelf + vLoss * fpr + rLoss * fpr * fpr) * 100f);

		// Compute output power
		if (mDcPower > 0f) {
			// Zero or negative DC power leaves the output at 0.
			pOutDC += mDcPower * computedEfficiency;
		}

		mResults.setAcPower(pOutDC);
		mResults.setEfficiency(computedEfficiency);
	}

	/**
	 * Reads the current efficiencies each time it is called and solves fixed-constant formulas for
	 * pSelf, vLoss and rLoss.
	 */
	private void computeInverterEfficiency() {

		float inverterEfficiency10 = mTypeParams.getEta10();
		float inverterEfficiency50 = mTypeParams.getEta50();
		float inverterEfficiency100 = mTypeParams.getEta100();

		// Compute inverter loss coefficients from the efficiency values
		pSelf = (float) ((0.05 * ((inverterEfficiency10
				* inverterEfficiency50 * (-0.4)) + (inverterEfficiency50
				* inverterEfficiency100 * (-0.5)) - (inverterEfficiency10
				* inverterEfficiency100 * (-0.9))))
				/ (inverterEfficiency10 * inverterEfficiency50
						* inverterEfficiency100 * (-0.4) * (-0.9) * (-0.5)));

		vLoss = (float) ((((inverterEfficiency10 * inverterEfficiency50 * (-0.4) * (inverterEfficiency100
				* (-0.5) * (-0.9) + 0.6)) + (inverterEfficiency10
				* inverterEfficiency100 * 0.5 * 0.99) + (inverterEfficiency50
				* inverterEfficiency100 * 0.1 * (-0.75))) / (inverterEfficiency10
				* inverterEfficiency50 * inverterEfficiency100 * (-0.4) * (-0.9) * (0.5))));

		rLoss = (float) ((((inverterEfficiency10 * (inverterEfficiency50 * 1.0
				* (-0.4) + inverterEfficiency100 * 0.5 * 0.9)) + (inverterEfficiency50
				* inverterEfficiency100 * 0.1 * (-0.5))) / (inverterEfficiency10
				* inverterEfficiency50 * inverterEfficiency100 * 0.36 * (-0.5))));
	}

	// //////////////////////////////////////////////////////////////////////////
	// Accessor methods
	// //////////////////////////////////////////////////////////////////////////

	@Override
	public boolean isValid() {
		// Returns true whatever the parameter values are.
		return true;
	}

	public PvInverterTypeParams getTypeParams() {
		return mTypeParams;
	}

	/**
	 * Stores the caller's object, so later changes the caller makes to it reach this inverter.
	 */
	public void setTypeParams(PvInverterTypeParams inverterType) {
		this.mTypeParams = inverterType;
	}

	public PvInverterResults getResults() {
		return mResults;
	}

	public void setResults(PvInverterResults mResults) {
		this.mResults = mResults;
	}

	public float getDcPower() {
		return mDcPower;
	}

	public void setDcPower(float dcPower) {
		this.mDcPower = dcPower;
	}

	@Override
	public Object clone() {
		try {
			// super.clone copies the coefficients and mDcPower. The parameters and results are
			// then cloned so the copy does not share them with this inverter.
			PvInverter invClone = (PvInverter) super.clone();
			invClone.mTypeParams = (PvInverterTypeParams) mTypeParams.clone();
			invClone.mResults = (PvInverterResults) mResults.clone();
			return invClone;
		} catch (CloneNotSupportedException e) {
			// A failed clone yields null rather than an exception.
			return null;
		}
	}

}
