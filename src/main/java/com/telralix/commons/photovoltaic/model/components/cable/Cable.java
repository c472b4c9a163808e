/*
 * One-port cable element that derives resistance from specific resistance, length and cross
 * section. It picks its current and instance count through the two determination enums and sums
 * ohmic losses over lists of cables, split into DC and AC groups. During a time step it fills in
 * the missing voltage or current at its port by Ohm's law.
 */
package com.telralix.commons.photovoltaic.model.components.cable;

import com.telralix.commons.computation.ComputationModel;
import com.telralix.commons.photovoltaic.model.exceptions.InfiniteCurrentException;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidNumberOfPortsException;
import com.telralix.commons.photovoltaic.model.ports.DcPort;
import com.telralix.commons.photovoltaic.model.ports.ElectricPortInterface;
import com.telralix.commons.photovoltaic.model.ports.OnePort;

import java.util.ArrayList;
import java.util.List;

/**
 * Class constituting a PV system cable.
 *
 */
public class Cable extends OnePort implements ComputationModel {

	private float mSpecificResistance;
	private float mConductorCrossSection;
	private float mLength;
	private float mNumberOfInstances;
	private CurrentDetermination mCurrentDetermination;
	private QuantityDetermination mQuantityDetermination;
	
	public enum CurrentDetermination {
		StringCurrent, MultipleOfStringCurrent, InverterDcCurrent, InverterAcCurrent;
	}
	
	public enum QuantityDetermination {
		NumberOfStringsOrInverters, NumberOfInstances;
	}
	
	/**
	 * Create an empty (zero resistance) cable.
	 */
	public Cable()
	{
		// Puts the single DC port into the port list.
		getPortList().add(new DcPort());
	}
	
	/**
	 * Computes the cable resistance.
	 *
	 * @return Resistance [Ohm].
	 */
	public float getResistance() {
		if (mConductorCrossSection != 0) {
			return mSpecificResistance * mLength / mConductorCrossSection;
		}
		else {
			return 0;
		}
	}
	
	public CurrentDetermination getCurrentDetermination() {
		return mCurrentDetermination;
	}

	public float getDcCurrent(float stringCurrent, float inverterDcCurrent) {
		float cableCurrent = stringCurrent;
		// Starts from the string current: MultipleOfStringCurrent scales it by the instance count,
		// InverterDcCurrent scales it by the inverter DC argument, StringCurrent keeps it, and any
		// other value, null included, gives 0; e.g. 8 A with 3 instances gives 24 A.
		if (mCurrentDetermination == CurrentDetermination.MultipleOfStringCurrent)
			cableCurrent *= mNumberOfInstances;
		else if (mCurrentDetermination == CurrentDetermination.InverterDcCurrent)
			cableCurrent *= inverterDcCurrent;
		else if (mCurrentDetermination != CurrentDetermination.StringCurrent)
			cableCurrent = 0;
		return cableCurrent;
	}

	public float getAcCurrent(float acPower, float acVoltage, float efficiency, float phases) {
		float cableCurrent = 0;
		if (mCurrentDetermination == CurrentDetermination.InverterAcCurrent) {
			// Only InverterAcCurrent yields a nonzero result: power over voltage times efficiency,
			// divided by three when phases is exactly 3; e.g. 6900 / (230 × 1) = 30, then 10 per
			// phase.
			cableCurrent = acPower / (acVoltage * efficiency);
			if (phases == 3)
				cableCurrent /= 3.0f;
		}
		return cableCurrent;
	}

	public float getLossPower(float current) {
		return current * current * getResistance();
	}
	
	public float getTotalLossPower(float current, float numberOfStringsPerInverter, float numberOfInverters, float numberOfStringsWithInverterDcCurrent, float numberOfInvertersWithAcCurrent) {
		// Loss of all instances together: the count from getCount times the squared current times
		// the resistance.
		return getCount(numberOfStringsPerInverter, numberOfInverters, numberOfStringsWithInverterDcCurrent, numberOfInvertersWithAcCurrent) * current * current * getResistance();
	}

	public static List<Cable> createEmptyCableList() {
		return new ArrayList<Cable>();
	}

	public static float getDcCableLossPower(List<Cable> cableList, float stringCurrent, float inverterDcCurrent, float numberOfStringsPerInverter, float numberOfInverters) {
		float cableLoss = 0;
		for (Cable cable : cableList) {
			// Includes every cable not determined by AC inverter current, even one with a null
			// determination, though that case adds nothing because its current is 0.
			if (cable.getCurrentDetermination() != CurrentDetermination.InverterAcCurrent)				
				cableLoss += cable.getTotalLossPower(cable.getDcCurrent(stringCurrent, inverterDcCurrent), inverterDcCurrent, numberOfStringsPerInverter, numberOfInverters, 0);
		}
		return cableLoss;
	}
	
	public static float getAcCableLossPower(List<Cable> cableList, float numberOfInverters, float acPower, float acVoltage, float phases) {
		float cableLoss = 0;
		for (Cable cable : cableList) {
			// Takes exactly the cables the DC sum leaves out, so no cable is counted in both sums.
			if (cable.getCurrentDetermination() == CurrentDetermination.InverterAcCurrent) {
				cableLoss += cable.getTotalLossPower(cable.getAcCurrent(acPower, acVoltage, numberOfInverters, phases), 0, numberOfInverters, 0, phases);
			}
		}
		return cableLoss;
	}

	public String getCurrentText(int phases, int inverters) {
		return "3xStringCurrent";				
	}

	public float getCount(float numberOfStringsPerInverter, float numberOfInverters, float numberOfStringsWithInverterDcCurrent, float numberOfInvertersWithAcCurrent) {
		// With NumberOfStringsOrInverters the count is the inverter count times factors chosen by
		// the current determination; e.g. 2 inverters × 1 × 4 strings per inverter gives 8 string
		// cables. Any other quantity determination, null included, returns the instance count.
		if (mQuantityDetermination == QuantityDetermination.NumberOfStringsOrInverters) {
			if (mCurrentDetermination == CurrentDetermination.StringCurrent)
				return numberOfInverters * numberOfStringsWithInverterDcCurrent * numberOfStringsPerInverter;
			else if (mCurrentDetermination == CurrentDetermination.InverterAcCurrent)
				return numberOfInverters * numberOfInvertersWithAcCurrent;					
			else 
				return numberOfInverters * numberOfStringsWithInverterDcCurrent;					
		}
		else
			return mNumberOfInstances;
	}

	/**
	 * Total conductor length is the instance count times the length of a single cable.
	 */
	public float getTotalLength(float numberOfStringsPerInverter, float numberOfInverters, float numberOfStringsWithInverterDcCurrent, float numberOfInvertersWithAcCurrent) {
		return getCount(numberOfStringsPerInverter, numberOfInverters, numberOfStringsWithInverterDcCurrent, numberOfInvertersWithAcCurrent) * mLength;
	}
	
	@Override
	public void validateParameters() {
		;
	}
	
	@Override
	public void initializeComputation() {
		;
	}
	
	@Override
	public void computeTimeStep(int timeStepNumber) 
	throws InfiniteCurrentException, InvalidNumberOfPortsException
	{
		ElectricPortInterface port = getPort();
		
		// A known current sets the voltage to I × R; otherwise a known voltage sets the current to
		// V / R, and zero resistance throws because the current would be unbounded. With neither
		// value valid, the port is left untouched.
		if (port.isCurrentValid()) {
			port.setVoltage(port.getCurrent() * getResistance());
		}
		else if (port.isVoltageValid()) {
			
			if (getResistance()>0) {
				port.setCurrent(port.getVoltage() / getResistance());
			}
			else {
				throw new InfiniteCurrentException();
			}
		}
	}
}
