package com.telralix.commons.photovoltaic.model.components.inverter;

/*
 * This is the result class for the PvInverter computation.
 * Contains the time dependent parameters after simulation.
 */

public class PvInverterResults implements Cloneable {
	
	// Private members ///////////////////////////////////////////////////////////////////
	private float mEfficiency;
	/**
	 * Written by PvInverter.computeTimeStep; zero whenever the DC input is zero or negative.
	 */
	private float mAcPower; // active power at AC side of inverter
	private float mAcVoltage;
	private float mAcCurrent;
	
	// Constructor ///////////////////////////////////////////////////////////////////////
	public PvInverterResults() {
	}
	
	// Accessors /////////////////////////////////////////////////////////////////////////
	public float getEfficiency() {
		return mEfficiency;
	}
	 
	/**
	 * Holds the efficiency PvInverter computed for the step, even when no power was output.
	 */
	public void setEfficiency(float efficiency) {
		this.mEfficiency = efficiency;
	}
	 
	public float getAcPower() {
		return this.mAcPower;
	}
	
	public void setAcPower(float acPower) {
		this.mAcPower = acPower;
	}

  /**
   * A shallow copy suffices, as the fields are primitives.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }
	
}
