/*
 * Base conductor that stores length, specific resistance and cross section and derives resistance
 * and ohmic loss from them, while subclasses supply the current and current type.
 */
package com.telralix.commons.photovoltaic.model.components.cable;

public abstract class AbstractCable implements Conductor, Cloneable {
	private float mSpecificResistance = 0f;
	private float mConductorCrossSection = 0f;
	
	protected CableSupply mCableSupply;
	float mLength = 0f;

	public AbstractCable(CableSupply cableSupply) {
		mCableSupply = cableSupply;
	}

	@Override
	public float getLength() {
		return mLength;
	}

	@Override
	public void setLength(float length) {
		this.mLength = length;
	}

	@Override
	public float getSpecificResistance() {
		return mSpecificResistance;
	}

	@Override
	public void setSpecificResistance(float specificResistance) {
		this.mSpecificResistance = specificResistance;
	}

	@Override
	public float getConductorCrossSection() {
		return mConductorCrossSection;
	}

	@Override
	public void setConductorCrossSection(float conductorCrossSection) {
		this.mConductorCrossSection = conductorCrossSection;
	}

	@Override
	public float computeResistance() {
		// A zero cross section yields zero resistance instead of a division by zero; e.g. 0.0175 ×
		// 10 / 2.5 gives 0.07.
		if (mConductorCrossSection != 0) {
			return mSpecificResistance * mLength / mConductorCrossSection;
		}
		return 0f;
	}

	@Override
	public float computeLossPower() {
		// computeCurrent is called twice, so it must return the same value on both calls for the
		// square to hold.
		return computeCurrent() * computeCurrent() * computeResistance();
	}

	@Override
	public Conductor copy(CableSupply cableSupply) {
		try {
			// Shallow clone copies length, resistance and cross section; only the copy is rebound
			// to the new supply, and the original keeps its own.
			AbstractCable copy = (AbstractCable) super.clone();
			copy.mCableSupply = cableSupply;
			return copy;
		} catch (CloneNotSupportedException e) {
			// not reached, as this class is Cloneable
			return null;
		}
	}
}
