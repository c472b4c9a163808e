package ch.spf.PS4Project.GuiElement;

import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.fluid.BurnerConnection;

import java.io.Serializable;

public abstract class SourceVariantElement extends HeatLossVariantElement implements Serializable {

	/**
	 * Fixed stream identifier; changing it makes previously serialised elements unreadable.
	 */
	static final long serialVersionUID = 42;

	//Auxiliary Energy (e.g. gas) flow to boiler which limits boiler output to boiler efficiency
	protected boolean mIsParasitic = false;
	//Display properties
	protected DisplayProperty mStatus; //On/off status
	protected DisplayProperty mEndEnergy; //Auxiliary energy used
	protected DisplayProperty mReleasedEnergy; //Heat released from the auxiliary energy
    /**
     * Transient, so it is null after construction or deserialisation until build() runs; both
     * timestep methods dereference it and must not be called before build().
     */
    protected transient BurnerConnection mSourceInterface = null;

	public SourceVariantElement (String name, String nameAbbr, String strPriBase,
			int visible) {
		super (name, nameAbbr, strPriBase, visible);
		// Loop type value for source loops, distinct from 4 (user loops) and 8 (transfer loops).
		mLoopTypeBinary = 2;
		mReleasedEnergy = new DisplayProperty ("ReleasedEnergy", "Qaux", "W", this);
		mReleasedEnergy.setTimeAverage (false);
		mEndEnergy = new DisplayProperty ("EndEnergy", "Eaux", "W", this);
		mEndEnergy.setTimeAverage (false);
        mStatus = new DisplayProperty ("Status", "%", this);
        mStatus.setInput (false);
        mStatus.setAnalog (false);
    }

	public boolean getIsParasitic () {
		return mIsParasitic;
	}

	public DisplayProperty getEndEnergy () {
		return mEndEnergy;
	}

	public DisplayProperty getReleasedEnergy () {
		return mReleasedEnergy;
	}

	public void build (int loopType, boolean isRich, boolean isManual, float nominalPower) {
		super.build (loopType, isRich, isManual, new int [] {0});
        // Wraps fluid element 0, the only index passed to super.build above.
        mSourceInterface = new BurnerConnection (mFluidElement [0], mAmbient, nominalPower);
    }

	@Override
	public void initialiseTimestep () {
		//Transfer the energy input to the burner element
		mSourceInterface.setPower (mEndEnergy.getFloatBaseUnit ());
	}

	@Override
	public void terminateTimestep () {
        // Must be read before addHeatOutput below changes the heat output. Example: power 1000 W,
        // heat output 800 W gives 200 W carried to the heat capacity.
        float dQHeatCapacity = mSourceInterface.getPower () - mSourceInterface.getHeatOutput ();
        //Reset burner model to get actual values
        mSourceInterface.addHeatOutput (-mLossHeatFlowInterface [0].getFlowRate ());

        //Transfer power to heat capacity for next timestep
        mLossHeatFlowInterface [0].addFlowRate (dQHeatCapacity);
		// Runs only after the burner and loss flow rates have been adjusted above.
		super.terminateTimestep ();

		//Transfer time specific values
        mReleasedEnergy.writeValue (mSourceInterface.getHeatOutput ());
        mEndEnergy.writeValue (mSourceInterface.getPower ());

        //On/off status calculation
		mStatus.writeValue (mSourceInterface.getPower () > 0 ? 1.0f : 0.0f);
	}

	@Override
	public void terminateSimulation () {
		// Set before the base class finishes the simulation.
		mStatus.setShowMinMax (false);
		super.terminateSimulation ();
	}

}
