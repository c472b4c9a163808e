package ch.spf.PS4Project.GuiElement;

import ch.spf.PS4Project.Property.DisplayProperty;

import java.io.Serializable;

//Abstract class for energy loops representing a heat transfer between an input side and an output side
public abstract class TransferVariantElement extends HeatLossVariantElement implements Serializable {

	final static String VERSION = "@(#) $Revision$";
	static final long serialVersionUID = 42;

	//Display properties
	protected DisplayProperty mEnergyFlow; //Energy input or output from the energy flow

	public TransferVariantElement (String name, String nameAbbr, String strPriBase,
			int visible) {
		super (name, nameAbbr, strPriBase, visible);
		// Loop type value for transfer loops, distinct from 2 (source) and 4 (user).
		mLoopTypeBinary = 8;
		mEnergyFlow = new DisplayProperty ("EnergyFlow", "Qxfr", "W", this);
		// Result-only value: computed each timestep, not user controllable, and not time averaged.
		mEnergyFlow.setControllable (false);
		mEnergyFlow.setTimeAverage (false);
	}

	public DisplayProperty getEnergyFlow () {
		return mEnergyFlow;
	}

}
