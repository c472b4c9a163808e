/*
 * Computes a PV module's power, current, voltage, temperature and efficiency at each time step
 * from the weather data of a PvMeteo. validateParameters fills in missing initial MPP current, MPP
 * voltage and open-circuit voltage, scaling them up for thin-film types. initializeComputation has
 * the meteo object compute irradiance for the user's inclination, orientation and tracking, and
 * computeTimeStep then reads that data per step. The module observes its type and user parameter
 * objects and forwards their change notifications to its own observers. The getSafe methods return
 * the smaller or larger of the rated and initial values, optionally corrected for temperature.
 */
package com.telralix.commons.photovoltaic.model.components.module;

import com.telralix.commons.computation.ComputationModel;
import com.telralix.commons.computation.ObservableSubjectImpl;
import com.telralix.commons.computation.Observer;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidNumberOfPortsException;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidParameterException;
import com.telralix.commons.photovoltaic.model.meteo.PvMeteo;

import java.util.logging.Logger;

/*
 * This class implements the model for a PV module
 */

public class PvModule extends ObservableSubjectImpl implements Cloneable,
Observer, ComputationModel {

	/**
	 * MinValue and MaxValue pick the smaller or larger of the rated and initial value; None gives
	 * the rated value only.
	 */
	public enum InitialStateConsideration {MinValue, MaxValue, None};

	// ///////////////////////////////////////////////////////////////////////////
	// Static Members
	// ///////////////////////////////////////////////////////////////////////////
	static Logger	sLog							= Logger.getLogger("ch.spf.PS4Component.photovoltaic.model.PvModule");
	/**
	 * Scale factors for thin-film initial values, e.g. a rated UMpp of 100 V gives 110 V.
	 */
	private static float	sInitialUmppScale	= 1.1f;
	private static float	sInitialImppScale	= 1.1f;
	private static float	sInitialUocScale	= 1.05f;

	// ///////////////////////////////////////////////////////////////////////////
	// Private Members
	// ///////////////////////////////////////////////////////////////////////////
	private PvModuleTypeParams	mModule;
	/**
	 * mModule and mUser have this module as an observer, and their setters move that registration.
	 */
	private PvModuleUserParams	mUser;
	private PvModuleResults	mResults;
	/**
	 * Passed in by the caller and not replaced in clone, so a clone shares it.
	 */
	private PvMeteo			mMeteo;

	// ///////////////////////////////////////////////////////////////////////////
	// Constructor
	// ///////////////////////////////////////////////////////////////////////////
	public PvModule(PvMeteo meteo) {
		mMeteo = meteo;
		mModule = new PvModuleTypeParams();
		mModule.registerObserver(this);
		mUser = new PvModuleUserParams();
		mUser.registerObserver(this);
		mResults = new PvModuleResults();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Overriden Methods
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	public void validateParameters() throws InvalidParameterException {
		// Only zero initial values are filled: thin-film types scale the rated value, e.g. IMpp 8
		// A gives 8.8 A, and other types copy it.
		if ((mModule.getIMppInitial() == 0) && (mModule.getType().isThinFilm())) {
			mModule.setIMppInitial(sInitialImppScale * mModule.getIMpp());
		} else if (mModule.getIMppInitial() == 0) {
			mModule.setIMppInitial(mModule.getIMpp());
		}
		if ((mModule.getUMppInitial() == 0) && (mModule.getType().isThinFilm())) {
			mModule.setUMppInitial(sInitialUmppScale * mModule.getUMpp());
		} else if (mModule.getUMppInitial() == 0) {
			mModule.setUMppInitial(mModule.getUMpp());
		}
		// Open-circuit voltage uses the smaller factor, 1.05.
		if ((mModule.getUOcInitial() == 0) && (mModule.getType().isThinFilm() == true)) {
			mModule.setUOcInitial(sInitialUocScale * mModule.getUOc());
		} else if (mModule.getUOcInitial() == 0) {
			mModule.setUOcInitial(mModule.getUOc());
		}
	}

	@Override
	public void initializeComputation() {
		// Must run before computeTimeStep, whose per-step irradiance depends on it.
		mMeteo.compute(mUser.getInclination(), mUser.getOrientation(), mUser.getModuleTracking());
	}

	@Override
	public void computeTimeStep(int activeTimeStep) throws InvalidNumberOfPortsException {
		float irrPerUnitArea = mMeteo.getIrradiancePerQm(activeTimeStep);
		float irrOnGrossArea = irrPerUnitArea * mModule.getGrossArea();
		float moduleTemperature = computeModuleTemperature(mMeteo, activeTimeStep);
		// Efficiency is 0 when there is no irradiance, which makes the power 0. The power below
		// scales PMpp by irradiance over 1000, eta over eta1000, and the soiling and degradation
		// losses, e.g. 500, 300 W, a ratio of 0.98, 2 % soiling and no degradation give 0.5 * 300
		// * 0.98 * 0.98 = 144.06 W.
		float eta = computeModuleEfficiency(mMeteo, activeTimeStep, moduleTemperature);
		// Calculate power output from efficiency, soiling and degradation factors
		float computedPower = irrPerUnitArea * mModule.getPMpp() * eta / (1000f * mModule.getEta1000())
				* (1 - mUser.getSoilingFactor()) * (1 - mUser.getDegradationFactor());
		// tempCoeffI is in percent per degree, e.g. IMpp 8 A, 500 W/m2, 45 degrees and 0.05 give 4
		// * 1.01 = 4.04 A.
		float current = mModule.getIMpp() * irrPerUnitArea / 1000f
				* (1f + (moduleTemperature - 25f) * mModule.getTempCoeffI() / 100f);
		float voltage = 0f;
		// Voltage is derived as power over current; with no current, the open-circuit voltage is
		// reported instead of dividing by zero.
		if (current > 0f) {
			voltage = computedPower / current;
		} else {
			voltage = mModule.getUOc();
		}
		mResults.setCurrent(current);
		mResults.setVoltage(voltage);
		mResults.setIrradianceGrossArea(irrOnGrossArea);
		mResults.setModuleTemperature(moduleTemperature);
		mResults.setEfficiency(eta);
		mResults.setPower(computedPower);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Accessor methods
	// //////////////////////////////////////////////////////////////////////////
	public float getSafeUMpp(InitialStateConsideration starttempVal) {
		// Before validateParameters the initial value may still be 0, so MinValue would then
		// return 0.
		switch (starttempVal) {
		case MinValue:
			return Math.min(mModule.getUMpp(), mModule.getUMppInitial());
		case MaxValue:
			return Math.max(mModule.getUMpp(), mModule.getUMppInitial());
		default:
			return mModule.getUMpp();
		}
	}

	public float getSafeIMpp(InitialStateConsideration starttempVal) {
		switch (starttempVal) {
		case MinValue:
			return Math.min(mModule.getIMpp(), mModule.getIMppInitial());
		case MaxValue:
			return Math.max(mModule.getIMpp(), mModule.getIMppInitial());
		default:
			return mModule.getIMpp();
		}
	}

	public float getSafeUOc(InitialStateConsideration starttempVal) {
		switch (starttempVal) {
		case MinValue:
			return Math.min(mModule.getUOc(), mModule.getUOcInitial());
		case MaxValue:
			return Math.max(mModule.getUOc(), mModule.getUOcInitial());
		default:
			return mModule.getUOc();
		}
	}

	/**
	 * tempCoeffU is in percent per degree, e.g. -10 degrees, -0.35 and UMpp 30 V give 30 * (1 +
	 * 12.25 / 100) = 33.675 V.
	 */
	public float getSafeUMpp(float temp, InitialStateConsideration starttempVal) {
		return (1f + (temp - 25f) * mModule.getTempCoeffU() / 100f) * getSafeUMpp(starttempVal);
	}

	public float getSafeIMpp(float temp, InitialStateConsideration starttempVal) {
		return (1f + (temp - 25f) * mModule.getTempCoeffI() / 100f) * getSafeIMpp(starttempVal);
	}

	/**
	 * Uses the voltage coefficient, not a separate open-circuit coefficient.
	 */
	public float getSafeUOc(float temp, InitialStateConsideration starttempVal) {
		return (1f + (temp - 25f) * mModule.getTempCoeffU() / 100f) * getSafeUOc(starttempVal);
	}

	public PvModuleTypeParams getTypeParams() {
		return mModule;
	}

	/**
	 * Moves the observer registration to the new object, so the old one stops forwarding changes,
	 * and then notifies this module's observers.
	 */
	public void setTypeParams(PvModuleTypeParams module) {
		mModule.unregisterObserver(this);
		this.mModule = module;
		mModule.registerObserver(this);
		notifyObservers();
	}

	public PvModuleUserParams getUserParams() {
		return mUser;
	}

	public void setUserParams(PvModuleUserParams user) {
		mUser.unregisterObserver(this);
		this.mUser = user;
		mUser.registerObserver(this);
		notifyObservers();
	}

	public PvModuleResults getResults() {
		return mResults;
	}

	@Override
	public Object clone() {
		try {
			// Parameters and results are cloned, while the meteo stays shared with the original.
			PvModule moduleClone = (PvModule) super.clone();
			moduleClone.mModule = (PvModuleTypeParams) mModule.clone();
			moduleClone.mUser = (PvModuleUserParams) mUser.clone();
			moduleClone.mResults = (PvModuleResults) mResults.clone();
			return moduleClone;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public PvMeteo getMeteo() {
		return mMeteo;
	}

	/**
	 * Does not recompute irradiance, so initializeComputation must run again before the next time
	 * step.
	 */
	public void setMeteo(PvMeteo meteo) {
		this.mMeteo = meteo;
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Implementation methods
	// ///////////////////////////////////////////////////////////////////////////
	private float computeModuleTemperature(PvMeteo meteo, int activeTimeStep) {

		float temperature = 0f;

		// A fixed temperature bypasses the ventilation model.
		if (mUser.isUseFixModuleTemperature()) {
			return mUser.getGivenModuleTemperature();
		} else {
			// These defaults are the poor-ventilation values, which is why the poor case only
			// breaks.
			float ventilationTmp = 40f;
			float windCoefficient = 0.2f;
			switch (mUser.getModuleRearVentilation()) {
			case poor:
				break;
			case medium:
				ventilationTmp = 30f;
				windCoefficient = 0.6f;
				break;
			case good:
				ventilationTmp = 25f;
				windCoefficient = 1.2f;
				break;
			}
			// For example, 20 degrees ambient, medium ventilation, wind 5, windPortion 1 and 800
			// W/m2 give 20 + (30 - 3) * 0.8 = 41.6 degrees.
			temperature = meteo.getAmbientTemperature(activeTimeStep)
					+ (ventilationTmp - windCoefficient * meteo.getWindSpeed(activeTimeStep)
							* mUser.getWindPortion())
							* meteo.getIrradiancePerQm(activeTimeStep) / 1000f;
			// Strong wind can make the bracket negative, so the result is held at or above
			// ambient.
			return Math.max(temperature, meteo.getAmbientTemperature(activeTimeStep));
		}
	}

	private float computeModuleEfficiency(PvMeteo meteo, int activeTimeStep, float moduleTemperature) {

		// Returning early also keeps the logarithm below away from zero or negative irradiance.
		if (meteo.getIrradiancePerQm(activeTimeStep) <= 0f)
			return 0f;

		float eta100f = 0f, eta500f = 0f;
		// factors applied to the rated values to estimate the efficiencies at 100 and 500 W/m2
		float scale100, scale500, rel100, rel500;
		float eta100;
		float eta500;
		float eta1000;
		float m;
		float b;
		float sEtaTemp;

		// Any type not listed here throws IllegalArgumentException.
		switch (mModule.getType()) {
		case mc_Si_a_Si:
		case a_Si1:
		case a_Si2:
		case a_Si3:
		case CIGS:
		case CIS:
			scale100 = 0.1f;
			scale500 = 0.49f;
			rel100 = 1.1f;
			rel500 = 1.02f;
			break;
		case Apex:
		case CdTe:
		case CSG:
		case EFG:
		case HIT:
		case poly:
		case ribbon:
			scale100 = 0.095f;
			scale500 = 0.492f;
			rel100 = 0.868f;
			rel500 = 0.983f;
			break;
		case mono:
		case mono_LGBC:
			scale100 = 0.097f;
			scale500 = 0.491f;
			rel100 = 0.878f;
			rel500 = 0.968f;
			break;
		case unknown:
			scale100 = 0.092f;
			rel100 = 0.862f;
			scale500 = 0.449f;
			rel500 = 0.978f;
			break;
		default:
			throw new IllegalArgumentException("Module type " + mModule.getType() + "is unknown.");
		}

		// Calculate eta100 (and eta500), the value of 1st-law-efficiency for irradiance 100W/m2 (and 500W/m2)
		if ((mModule.getU100() != 0f) && (mModule.getI100() != 0f)) {
			eta100f = (mModule.getI100() * mModule.getU100()) / (100f * mModule.getGrossArea());
		} else if ((mModule.getU100() == 0f) && (mModule.getI100() == 0f) && (mModule.getUMpp() != 0f)
				&& (mModule.getIMpp() != 0f)) {
			eta100f = (scale100 * rel100 * mModule.getIMpp() * mModule.getUMpp()) / (100f * mModule.getGrossArea());
		} else if ((mModule.getU100() == 0f) && (mModule.getI100() == 0f) && (mModule.getUMpp() == 0f)
				&& (mModule.getIMpp() == 0f) && (mModule.getPMpp() != 0f)) {
			eta100f = (scale100 * rel100 * mModule.getPMpp()) / (100f * mModule.getGrossArea());
		} else if ((mModule.getU100() == 0f) && (mModule.getI100() == 0f) && (mModule.getUMpp() == 0f)
				&& (mModule.getIMpp() == 0f) && (mModule.getPMpp() == 0f)) {
			// This case ignores gross area and scales eta1000 directly.
			eta100f = (scale100 * rel100 * 1000f * mModule.getEta1000()) / 100f;
		}

		// Follows the same cascade with the 500 W/m2 factors.
		if ((mModule.getU500() != 0f) && (mModule.getI500() != 0f)) {
			eta500f = (mModule.getI500() * mModule.getU500()) / (500f * mModule.getGrossArea());
		} else if ((mModule.getU500() == 0f) && (mModule.getI500() == 0f) && (mModule.getUMpp() != 0f)
				&& (mModule.getIMpp() != 0f)) {
			eta500f = (scale500 * rel500 * mModule.getIMpp() * mModule.getUMpp()) / (500f * mModule.getGrossArea());
		} else if ((mModule.getU500() == 0f) && (mModule.getI500() == 0f) && (mModule.getUMpp() == 0f)
				&& (mModule.getIMpp() == 0f) && (mModule.getPMpp() != 0f)) {
			eta500f = (scale500 * rel500 * mModule.getPMpp()) / (500f * mModule.getGrossArea());
		} else if ((mModule.getU500() == 0f) && (mModule.getI500() == 0f) && (mModule.getUMpp() == 0f)
				&& (mModule.getIMpp() == 0f) && (mModule.getPMpp() == 0f)) {
			eta500f = (scale500 * rel500 * 1000f * mModule.getEta1000()) / 500f;
		}

		// Fit eta(G) = a + b * G + m * ln(G) through the efficiencies at 100, 500 and 1000 W/m2
		eta100 = eta100f;
		eta500 = eta500f;
		eta1000 = mModule.getEta1000();

		// m is found by eliminating the constant and linear terms between the three points. b then
		// comes from the 500 and 1000 points, and the constant term below makes the curve pass
		// exactly through eta1000 at 1000 W/m2.
		m = (float) ((eta100 - eta1000 - (100f - 1000f) * (eta500 - eta1000) / (500f - 1000f))
				/ (Math.log(100) - Math.log(1000) + (100 - 1000) * (Math.log(1000) - Math.log(500)) / (500 - 1000)));
		b = (float) ((eta500 - eta1000 + m * (Math.log(1000) - Math.log(500))) / (500 - 1000));

		sEtaTemp = (float) (eta1000 - b * 1000 - m * Math.log(1000)) + b * meteo.getIrradiancePerQm(activeTimeStep)
				+ (float) Math.log(meteo.getIrradiancePerQm(activeTimeStep)) * m;
		// alpha is used as a fraction per degree, with no division by 100 unlike the current and
		// voltage coefficients, e.g. -0.004 at 45 degrees gives a factor of 0.92.
		return sEtaTemp * (1f + (mModule.getAlpha() * (moduleTemperature - 25f)));
	}

	@Override
	public void notifyObserver() {
		notifyObservers();
	}
}
