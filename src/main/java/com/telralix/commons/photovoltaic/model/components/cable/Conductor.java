package com.telralix.commons.photovoltaic.model.components.cable;

/**
 * Common contract for cables. CableList selects conductors by getCurrentType and adds up their
 * computeLossPower.
 */
public interface Conductor {
	public float getLength();
	public void setLength(float length);
	public float getConductorCrossSection();
	public void setConductorCrossSection(float conductorCrossSection);
	public float getSpecificResistance();
	public void setSpecificResistance(float specificResistance);
	public float computeResistance();
	public float computeCurrent();
	public float computeLossPower();
	public CurrentType getCurrentType();
	/** Returns a copy of this cable that takes its currents from the given supply. */
	public Conductor copy(CableSupply cableSupply);
}
