package com.telralix.commons.battery.model;

import com.telralix.commons.battery.model.api.IBatteryChargingStrategy;
import com.telralix.commons.battery.model.api.IBatteryComputationModel;
import com.telralix.commons.photovoltaic.model.exceptions.ComputationException;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidParameterException;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class KineticBatteryModel, a kinetic battery model with an available
 * and a bound capacity.
 */
public class KineticBatteryModel implements IBatteryComputationModel {

	/**
	 * Constants are looked up by their declaration index, so reordering them changes what every
	 * stored index maps to.
	 */
	public enum BatteryTechnologyType {

	    /** Unknown technology. */
	    Unkown, 
		
		/** The lead acid. */
    	LeadAcid, 
    	
    	/** The gel. */
    	LeadGel,
    
    	/** The absorbedglassmat. */
    	LeadAGM;

		public static BatteryTechnologyType getBatteryTechnologyType(int i) {
			// An index outside 0..3 throws ArrayIndexOutOfBoundsException. Index 0 maps to Unkown.
			return BatteryTechnologyType.values()[i];
		}
    };

    // configuration
    /** The number of identical batteries in barteryBank. */
    int numberOfBatteries;
	
    /** The nominal voltage V. */
    double nominalVoltageV;

    /** The nominal capacity of each battery in barteryBank. */
    double nominalCapacity1BatAh;

    /** The capacity ratio. */
    double capacityRatiob;

    /** The rate constant. */
    double rateConstantk1h;

    // Alpha for life time
    /** The alpha1. */
    double alpha1;

    /** The alpha2. */
    double alpha2;

    /** The alpha3. */
    double alpha3;

    /** The alpha4. */
    double alpha4;

    /** The alpha5. */
    double alpha5;

    /**
     * The manufacturer minimum state of charge. The minimum SOC below which the
     * battery should never be operated by the manufacturer in order to ensure
     * a long service life.
     */
    double manufacturerSOCMin;

    /** The charging efficiency. */
    double batChEfficiency;

    /** The discharging efficiency. */
    double batDisEfficiency;
    
    /** The inv charging efficiency. */
    double invChEfficiency;

    /** The inv discharging efficiency. */
    double invDisEfficiency;
    
    /** The maximum charging current. */
    double maxChCurrentA;

    /** The maximum discharging current. */
    double maxDisCurrentA;

    // Operational constraint
    /** The operational minimum state of charge. */
    double socMin;

    // state
    /** The available capacity. */
    double capacityQ1kWh;

    /** The bounded capacity. */
    double capacityQ2kWh;

    /** The available capacity end of step. */
    double capacityQ1EndStepkWh;
    
    /** The bounded capacity end of step. */
    double capacityQ2EndStepkWh;
    
    /** The maximum charging power in kW. */
    double maxChPowerBatkW;

    /** The maximum discharging power in kW. */
    double maxDisPowerBatkW;
    
    /** The time step. */
    int timestepS;
    
    // external charging / dis-charging strategy 
    
    /** The callback object chargingStrategy. */
    IBatteryChargingStrategy chargingStrategy;

	/** The technology type. */
	BatteryTechnologyType technologyType;

    /** The output AC power in kW */
    double outputACPowerkW;

    /** The power sent to the battery, after losses */
    double batPowerkW;

    /** The capacity log is the log of the capacity of the 
     * barteryBank during the each time-step. */
    List<Double> capacityLog;

	/** The Constant LOCAL_MINMAX_PRECISON, the minimum diff to define a search maximum */
	static final double LOCAL_MINMAX_PRECISON = 1e-5;

	/** The number of lifetime range intervales. */
	static final int NUM_LIFETIME_RANGE_INTERVALES = 20; 

	/**
	 * Gets the all bat nominal capacity.
	 * 
	 * @return the all bat nominal capacity
	 */
	public double getAllBatNominalCapacityAh() {
		return nominalCapacity1BatAh * (double) numberOfBatteries;
	}

	/**
	 * Gets the all bat nominal capacity in kWh.
	 * 
	 * @return the all bat nominal capacity in kWh
	 */
	public double getAllBatNominalCapacitykWh() {
		// Volts times ampere-hours gives Wh, and dividing by 1000 gives kWh. For example, 12 V × 4
		// batteries × 100 Ah = 4.8 kWh.
		return nominalVoltageV
				* getAllBatNominalCapacityAh()
				/ 1000;
	}

	/**
	 * Gets the one bat nominal capacity in kWh.
	 * 
	 * @return the one bat nominal capacity in kWh
	 */
	public double getOneBatNominalCapacitykWh() {
		return nominalVoltageV
				* nominalCapacity1BatAh
				/ 1000;
	}

	/**
	 * Gets the capacity total in kWh.
	 * 
	 * @return the capacity total kwh, Q1+Q2
	 */
	public double getCapacityQkWh() {
		return capacityQ1kWh + capacityQ2kWh;
	}

	/* (non-Javadoc)
	 * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#validateParameters()
	 */
	public boolean validateParameters() throws InvalidParameterException {
	    // This method never returns false; it either returns true or throws. Zero batteries
	    // passes, and computeTimeStep then does nothing. Keeping efficiencies in (0, 1] keeps the
	    // loss divisions finite. A non-null strategy is required because computeTimeStep calls it
	    // unchecked.
	    if (
	            numberOfBatteries >= 0 &&
	            ! ( nominalVoltageV  <= 0 ) &&
	            ! ( capacityRatiob <= 0 ) &&
	            ! ( nominalCapacity1BatAh <= 0 ) &&
	            ! ( rateConstantk1h <= 0 ) &&
	            ! ( manufacturerSOCMin  <= 0 ) &&
	            ! ( manufacturerSOCMin  > 1 ) &&
	            ! ( socMin  <= 0 ) &&
	            ! ( socMin  > 1 ) &&
	            ! ( socMin  < manufacturerSOCMin ) &&
	            ! ( batChEfficiency  <= 0 ) &&
	            ! ( batChEfficiency  > 1 ) &&
	            ! ( batDisEfficiency  <= 0 ) &&
	            ! ( batDisEfficiency  > 1 ) &&
	            ! ( getInvChEfficiency()  <= 0 ) &&
	            ! ( getInvChEfficiency()  > 1 ) &&
	            ! ( getInvDisEfficiency()  <= 0 ) &&
	            ! ( getInvDisEfficiency()  > 1 ) &&
	            ! ( maxChCurrentA  <= 0 ) &&
	            ! ( maxDisCurrentA  <= 0 ) &&
	            chargingStrategy != null
	        ) {
	        return true;
	    } else {
			throw new InvalidParameterException();
	    }
	}

	/* (non-Javadoc)
	 * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#initializeComputation()
	 */
	public void initializeComputation() throws ComputationException {
		// A new log on every initialization, so logged capacities never carry over between runs.
		capacityLog = new ArrayList<Double>();
        initFullBattery();
	}

	/**
	 * Initialize the battery bank with fully charged batteries.
	 */
	void initFullBattery() {
        // initialize the battery capacities:
		capacityQ1EndStepkWh = capacityQ1kWh  = getAllBatNominalCapacitykWh() * capacityRatiob;
		// Both the current and the end-of-step fields are set, so the copy at the start of the
		// first step keeps the full state. Q1 + Q2 equals the nominal capacity, so SOC starts at
		// 1. With 4.8 kWh and b = 0.3: Q1 = 1.44, Q2 = 3.36.
		capacityQ2EndStepkWh = capacityQ2kWh  = getAllBatNominalCapacitykWh()
				* (1. - capacityRatiob);
	}

	/**
	 * Compute time step.
	 * 
	 * @param timestepS
	 *            the timestep in seconds
	 * @param demandkW
	 *            the remaining demand in kW
	 */
	public void computeTimeStep(int timestepS, double demandkW) {
		this.timestepS = timestepS;
		if (numberOfBatteries > 0) {
			// The end-of-step values from the previous call must become current first. The log,
			// the power limits and the strategy all read this state.
			setCapacitiesFromLastStep();
			// The log holds Q1 + Q2 at the start of each step, before this step's power is
			// applied.
			writeCapacityLog();

			// Limit energy according to max disch / charg. power
			// according to the current capacity and the given timestep.
			double xDemandkW = -demandkW; // invert in the battery model:
                                              // negative for charging
			// calculate max power transfer
			computeMaxPowerTransfer();

			// positive for discharging and negative for charging
			outputACPowerkW = limitBatteryPower(chargingStrategy
					.computeChargingPowerkW(xDemandkW, getCapacityQkWh(),
							getAllBatNominalCapacitykWh(), socMin));

			// power and output power due to losses
			batPowerkW = calculatePowerAfterLosseskW(outputACPowerkW);

			// compute battery capacities for next timestep
			computeCapacities(batPowerkW);
		}
	}

	/**
	 * Limits the battery power according to max limiting factor the output is
	 * given.
	 * 
	 * @param powerkW
	 *            the power in kW without taking limiting factors such as losses
	 *            or rate performance into account
	 * @return the battery power limited
	 */
	public double limitBatteryPower(double powerkW) {
		double outputPowerkW;
		// Zero takes the discharge branch and stays 0.
		if (powerkW >= 0) {
			outputPowerkW = Math.min(powerkW, maxDisPowerBatkW);
			// Discharge is blocked once Q1 + Q2 falls below manufacturerSOCMin of nominal
			// capacity, even if the strategy asked for it.
			if (getCapacityQkWh() < getAllBatNominalCapacitykWh()
					* manufacturerSOCMin) {
				outputPowerkW = 0;
			}
		} else {
			// The sign is kept negative; only the magnitude is capped by maxChPowerBatkW.
			outputPowerkW = -Math.min(-powerkW, maxChPowerBatkW);
		}
		return outputPowerkW;
	}

	/**
	 * Calculate power after losses.
	 * 
	 * @param powerkW
	 *            the output power of the battery in kW
	 * @return the battery power including conversion losses in kW
	 */
	double calculatePowerAfterLosseskW(double powerkW) {
		if (powerkW >= 0) {
			return calculateDisPowerInclLosses(powerkW);
		} else {
			return calculateChPowerAfterLosses(powerkW);
		}
	}

	/**
	 * Calculate dis power including conversion losses.
	 * 
	 * @param powerkW
	 *            the power k w
	 * @return the double
	 */
	double calculateDisPowerInclLosses(double powerkW) {
		// Discharging divides, so the battery gives up more than the AC output. With 0.95 and 0.9,
		// 1 kW AC draws 1 / 0.855 ≈ 1.17 kW.
		return powerkW / (getInvDisEfficiency() * batDisEfficiency);
	}

	/**
	 * Calculate ch power after losses.
	 * 
	 * @param powerkW
	 *            the power k w
	 * @return the double
	 */
	double calculateChPowerAfterLosses(double powerkW) {
		// Charging multiplies, so less is stored than drawn. With 0.95 and 0.9, −1 kW AC stores
		// −0.855 kW.
		return powerkW * getInvChEfficiency() * batChEfficiency;
	}

	/**
	 * Compute capacities.
	 * 
	 * @param batPowerkW
	 *            the batPowerkW
	 */
	void computeCapacities(double batPowerkW) {
		// Closed-form two-well update over one step of t = timestepS / 3600 hours at constant
		// batPowerkW; positive drains and negative charges. The multiplication runs before /3600,
		// so the division stays in double. Grouping timestepS / 3600 first would be integer
		// division and truncate steps under an hour to 0. Example: k = 1/h and 900 s give kt =
		// 0.25 and e^(−kt) ≈ 0.7788.
		capacityQ1EndStepkWh = capacityQ1kWh * Math.exp(-rateConstantk1h * timestepS / 3600)
				+ ((capacityQ1kWh + capacityQ2kWh) * rateConstantk1h * capacityRatiob  - batPowerkW)
				* (1 - Math.exp(-rateConstantk1h * timestepS / 3600)) / rateConstantk1h
				- batPowerkW * capacityRatiob *
				(rateConstantk1h * timestepS / 3600 - 1 + Math.exp(-rateConstantk1h * timestepS / 3600)) / rateConstantk1h;

		// Summed with Q1, the exponential terms cancel, so Q1 + Q2 drops by exactly batPowerkW ×
		// t. For example, 2 kW for 900 s removes 0.5 kWh. With zero power the total is kept and
		// charge flows toward Q1 = b × total.
		capacityQ2EndStepkWh = capacityQ2kWh * Math.exp(-rateConstantk1h * timestepS / 3600)
				+ (capacityQ1kWh + capacityQ2kWh) * (1 - capacityRatiob) * (1 - Math.exp(-rateConstantk1h * timestepS / 3600))
				- batPowerkW * (1 - capacityRatiob) *
				(rateConstantk1h * timestepS / 3600 - 1 + Math.exp(-rateConstantk1h * timestepS / 3600)) / rateConstantk1h;

	}

	/**
	 * Results of computeCapacities stay in the end-of-step fields until this copy. Between steps,
	 * the getters and getSOC report start-of-step values.
	 */
	void setCapacitiesFromLastStep() {
		capacityQ1kWh = capacityQ1EndStepkWh;
		capacityQ2kWh = capacityQ2EndStepkWh;
	}

	void writeCapacityLog() {
		// capacityLog is null until initializeComputation has run.
		capacityLog.add(getCapacityQkWh());
	}

	/**
	 * Compute maximum charging and discharging power for the current time step.
	 */
	void computeMaxPowerTransfer() {
		// This is the constant battery power that empties Q1 exactly at the end of the step, found
		// by setting the Q1 update to zero. Multiplying by both discharge efficiencies converts it
		// to the AC side. It is then capped by maxDisCurrentA × nominalVoltageV. The denominator
		// is positive only for timestepS > 0 and k > 0.
		maxDisPowerBatkW = Math.min(getInvDisEfficiency() * batDisEfficiency 
				* (rateConstantk1h * capacityQ1kWh * Math.exp(-rateConstantk1h * timestepS / 3600) 
					+ getCapacityQkWh() * rateConstantk1h * capacityRatiob *
					(1 - Math.exp(-rateConstantk1h * timestepS / 3600)))
				/ (1 - Math.exp(-rateConstantk1h * timestepS / 3600) +
					capacityRatiob * (rateConstantk1h * timestepS / 3600 - 1 + Math.exp(-rateConstantk1h * timestepS / 3600)))	
				, getMaxDisSpecPowerW() / 1000);
		// A negative limit is clamped to 0 so that limitBatteryPower never flips the sign of a
		// request.
		maxDisPowerBatkW = maxDisPowerBatkW > 0 ? maxDisPowerBatkW : 0;

		// This is the constant charging power that brings Q1 to b × nominal capacity at the end of
		// the step. It is negated to a positive magnitude and divided by the charge efficiencies,
		// because the AC side must supply more than the battery stores.
		maxChPowerBatkW = Math.min(-(( -rateConstantk1h * capacityRatiob * getAllBatNominalCapacitykWh() +
			rateConstantk1h * capacityQ1kWh * Math.exp(-rateConstantk1h * timestepS / 3600) + getCapacityQkWh() * rateConstantk1h * capacityRatiob *
			(1 - Math.exp(-rateConstantk1h * timestepS / 3600)))
			/ ( 1 - Math.exp(-rateConstantk1h * timestepS / 3600) + capacityRatiob * 
					(rateConstantk1h * timestepS / 3600 - 1 + Math.exp(-rateConstantk1h * timestepS / 3600)))
			/ (getInvChEfficiency() * batChEfficiency)
			), getMaxChSpecPowerW() / 1000);
		// The limit is clamped to 0 when Q1 is already at or above its full level.
		maxChPowerBatkW = maxChPowerBatkW > 0 ? maxChPowerBatkW : 0;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getNumberOfBatteries()
     */
    public int getNumberOfBatteries() {
		return numberOfBatteries;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setNumberOfBatteries(int)
     */
    public void setNumberOfBatteries(int numberOfBatteries) {
		this.numberOfBatteries = numberOfBatteries;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getNominalVoltageV()
     */
    public double getNominalVoltageV() {
		return nominalVoltageV;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setNominalVoltageV(double)
     */
    public void setNominalVoltageV(double nominalVoltageV) {
		this.nominalVoltageV = nominalVoltageV;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getNominalCapacity1BatAh()
     */
    public double getNominalCapacity1BatAh() {
		return nominalCapacity1BatAh;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setNominalCapacity1BatAh(double)
     */
    public void setNominalCapacity1BatAh(double nominalCapacity1BatAh) {
		this.nominalCapacity1BatAh = nominalCapacity1BatAh;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getCapacityRatio()
     */
    public double getCapacityRatio() {
		return capacityRatiob;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setCapacityRatio(double)
     */
    public void setCapacityRatio(double capacityRatio) {
		this.capacityRatiob = capacityRatio;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getRateConstant1h()
     */
    public double getRateConstant1h() {
		return rateConstantk1h;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setRateConstant1h(double)
     */
    public void setRateConstant1h(double rateConstantH) {
		this.rateConstantk1h = rateConstantH;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getAlpha1()
     */
    public double getAlpha1() {
		return alpha1;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setAlpha1(double)
     */
    public void setAlpha1(double alpha1) {
		this.alpha1 = alpha1;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getAlpha2()
     */
    public double getAlpha2() {
		return alpha2;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setAlpha2(double)
     */
    public void setAlpha2(double alpha2) {
		this.alpha2 = alpha2;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getAlpha3()
     */
    public double getAlpha3() {
		return alpha3;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setAlpha3(double)
     */
    public void setAlpha3(double alpha3) {
		this.alpha3 = alpha3;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getAlpha4()
     */
    public double getAlpha4() {
		return alpha4;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setAlpha4(double)
     */
    public void setAlpha4(double alpha4) {
		this.alpha4 = alpha4;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getAlpha5()
     */
    public double getAlpha5() {
		return alpha5;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setAlpha5(double)
     */
    public void setAlpha5(double alpha5) {
		this.alpha5 = alpha5;
	}

	/**
	 * The manufacturer minimum state of charge. The minimum SOC below which the
	 * battery should never be operated by the manufacturer in order to ensure a
	 * long service life. Gets the manufacturer SOC min.
	 * 
	 * @return the manufacturer SOC min
	 */
	public double getManufacturerSOCMin() {
		return manufacturerSOCMin;
	}

	/**
	 * The manufacturer minimum state of charge. The minimum SOC below which the
	 * battery should never be operated by the manufacturer in order to ensure a
	 * long service life. Sets the manufacturer SOC min.
	 * 
	 * @param manufacturerSOCMin
	 *            the manufacturer SOC min
	 */
	public void setManufacturerSOCMin(double manufacturerSOCMin) {
		this.manufacturerSOCMin = manufacturerSOCMin;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getChargingEfficency()
     */
    public double getChargingEfficency() {
		return batChEfficiency;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setChargingEfficency(double)
     */
    public void setChargingEfficency(double chargingEfficency) {
		this.batChEfficiency = chargingEfficency;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getDischargingEfficency()
     */
    public double getDischargingEfficency() {
		return batDisEfficiency;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setDischargingEfficiency(double)
     */
    public void setDischargingEfficiency(double dischargingEfficiency) {
		this.batDisEfficiency = dischargingEfficiency;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getMaxChargingCurrentA()
     */
    public double getMaxChargingCurrentA() {
		return maxChCurrentA;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setMaxChargingCurrentA(double)
     */
    public void setMaxChargingCurrentA(double maxChargingCurrentA) {
		this.maxChCurrentA = maxChargingCurrentA;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getMaxDischargingCurrentA()
     */
    public double getMaxDischargingCurrentA() {
		return maxDisCurrentA;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setMaxDischargingCurrentA(double)
     */
    public void setMaxDischargingCurrentA(double maxDischargingCurrentA) {
		this.maxDisCurrentA = maxDischargingCurrentA;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getSocMin()
     */
    public double getSocMin() {
		return socMin;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setSocMin(double)
     */
    public void setSocMin(double socMin) {
		this.socMin = socMin;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getCapacityQ1kWh()
     */
    public double getCapacityQ1kWh() {
		return capacityQ1kWh;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getCapacityQ2kWh()
     */
    public double getCapacityQ2kWh() {
		return capacityQ2kWh;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getChargingStrategy()
     */
	public IBatteryChargingStrategy getChargingStrategy() {
		return chargingStrategy;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setChargingStrategy(com.telralix.commons.battery.model.api.IBatteryChargingStrategy)
     */
	public void setChargingStrategy(IBatteryChargingStrategy chargingStrategy) {
		this.chargingStrategy = chargingStrategy;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getSOC()
     */
    public double getSOC() {
        // Zero batteries gives zero nominal capacity, so this guard avoids dividing by it.
        if (numberOfBatteries > 0) {
            return getCapacityQkWh() / getAllBatNominalCapacitykWh();
        } else {
            return 0;
        }
    }

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getACPowerTransferkW()
     */
    public double getACPowerTransferkW() {
    	return outputACPowerkW;
    }

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getACChargingPowerkW()
     */
    public double getACChargingPowerkW() {
    	// This returns a positive magnitude. Discharging, idle and NaN all yield 0.
    	return ! (outputACPowerkW < 0) ? 0 : - outputACPowerkW;
    }

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getACDischargingPowerkW()
     */
    public double getACDischargingPowerkW() {
    	// Charging, idle and NaN all yield 0.
    	return ! (outputACPowerkW > 0) ? 0 : outputACPowerkW;
    }

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getChEfficency()
     */
    public double getChEfficency() {
    	return batChEfficiency;
    }

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setChEfficency(double)
     */
    public void setChEfficency(double chEfficency) {
    	this.batChEfficiency = chEfficency;
    }

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getDisEfficency()
     */
    public double getDisEfficency() {
    	return batDisEfficiency;
    }

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setDisEfficency(double)
     */
    public void setDisEfficency(double disEfficency) {
    	this.batDisEfficiency = disEfficency;
    }

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getMaxDisSpecPowerW()
     */
	public double getMaxDisSpecPowerW() {
		return maxDisCurrentA * nominalVoltageV;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getMaxChSpecPowerW()
     */
	public double getMaxChSpecPowerW() {
		return maxChCurrentA * nominalVoltageV;
	}

	/**
	 * Computes the lifetime in cycles from the logged capacities.
	 * 
	 * @return the lifetime in cycles
	 */
    public double computeLifetime() {
    	// identify sequences
    	
    	// were one possible maximum exists
    	
    	// if not max exists for the sequences, everything is charged up again
    	
    	// if more then one maximum regard the minimum, from the start of these
    	
    	// set partial cycle
    	
    	List<Double> maxima = new ArrayList<Double>();
    	// identify the turning points, minima and maxima in turn: a flat stretch counts once, at its
    	// last point, which is compared with the value before the stretch and the one after it
    	double previous = capacityLog.isEmpty() ? 0 : capacityLog.get(0);
		for (int i = 1; i < capacityLog.size() - 1; i++) {
			if (Math.abs(capacityLog.get(i + 1) - capacityLog.get(i)) <= LOCAL_MINMAX_PRECISON) {
				continue;
			}
			if ((previous - capacityLog.get(i) > LOCAL_MINMAX_PRECISON) && 
				(capacityLog.get(i + 1) - capacityLog.get(i) > LOCAL_MINMAX_PRECISON)){
				maxima.add(capacityLog.get(i));
			} else if ((previous - capacityLog.get(i) < -LOCAL_MINMAX_PRECISON) && 
					(capacityLog.get(i + 1) - capacityLog.get(i) < -LOCAL_MINMAX_PRECISON)) {
				maxima.add(capacityLog.get(i));
			}
			previous = capacityLog.get(i);
		}

		// compute time of lifetime per range intervale
		List<Double> partialCycles = new ArrayList<Double>();
		// each maximum with the following minimum (a log that starts full begins with a minimum)
		for (int i = maxima.size() > 1 && maxima.get(0) < maxima.get(1) ? 1 : 0; i < maxima.size() - 1; i+=2) {
			// Depth is taken relative to the usable capacity (1 − socMin) × nominal. With 4.8 kWh
			// and socMin 0.3, a 1.68 kWh swing counts as 0.5.
			partialCycles.add((maxima.get(i) - maxima.get(i + 1))/
				((1. - socMin) * getAllBatNominalCapacitykWh()));
		}

		double rangeInterval = 1. / NUM_LIFETIME_RANGE_INTERVALES;
		int[] hist = new int[NUM_LIFETIME_RANGE_INTERVALES];
		for (int i = 0; i < partialCycles.size(); i++) {
			for (int j = 0; j < NUM_LIFETIME_RANGE_INTERVALES; j++) {
				// the last interval also takes a cycle below socMin (deeper than 1)
				if (partialCycles.get(i) < rangeInterval * (j+1) || j == NUM_LIFETIME_RANGE_INTERVALES - 1) {
					hist[j]++;
					break;
				}			
			}
		}

		double[] gDSoD = new double[NUM_LIFETIME_RANGE_INTERVALES];

		for (int i = 0; i < NUM_LIFETIME_RANGE_INTERVALES; i++) {
			gDSoD[i] = alpha1 + alpha2 * 
					Math.exp(-alpha3 * (i+1) * rangeInterval)
					+ alpha4 * Math.exp(-alpha5 * (i+1) * rangeInterval);
		}

		double[] LT_i = new double[NUM_LIFETIME_RANGE_INTERVALES];

		double lifetimeInCycles = 0;
		for (int i = 0; i < NUM_LIFETIME_RANGE_INTERVALES; i++) {
			// Each interval's count is divided by its weight from gDSoD.
			LT_i[i] = hist[i] *	(1 /gDSoD[i]);
			lifetimeInCycles += LT_i[i];
		}

		return lifetimeInCycles;
    }

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#cyclesToFailureInYears(double)
     */
	public double cyclesToFailureInYears(double cycles) {
		// Double division: 0 cycles gives Infinity rather than an exception.
		return 1 / cycles;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#getTechnologyType()
     */
	public BatteryTechnologyType getTechnologyType() {
		return technologyType;
	}

    /* (non-Javadoc)
     * @see com.telralix.commons.battery.model.api.IBatteryComputationModel#setTechnologyType(com.telralix.commons.battery.model.KineticBatteryModel.BatteryTechnologyType)
     */
	public void setTechnologyType(BatteryTechnologyType technologyType) {
		this.technologyType = technologyType;
	}

	/**
	 * Gets the inv charging efficiency of all inverters together.
	 * 
	 * @return the inv charging efficiency
	 */
	public double getInvChEfficiency() {
		return invChEfficiency;
	}

	/**
	 * Sets the inv charging efficiency of all inverters together.
	 * 
	 * @param invChargingEfficiency the inv charging efficiency
	 */
	public void setInverterChargingEfficiency(double invChargingEfficiency) {
		this.invChEfficiency = invChargingEfficiency;
	}

	/**
	 * Gets the inv discharging efficiency.
	 * 
	 * @return the inv discharging efficiency
	 */
	public double getInvDisEfficiency() {
		return invDisEfficiency;
	}

	/**
	 * Sets the inv discharging efficiency of all inverters together.
	 * 
	 * @param invDischargingEfficiency the inv discharging efficiency
	 */
	public void setInverterDischargingEfficiency(double invDischargingEfficiency) {
		this.invDisEfficiency = invDischargingEfficiency;
	}
}
