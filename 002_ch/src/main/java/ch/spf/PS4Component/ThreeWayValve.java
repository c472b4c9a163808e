package ch.spf.PS4Component;

import ch.spf.PS4Designer.ValuePosition;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.fluid.FluidFlowInterface;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Three-way valve that sets the flow of its controlled branch either from the valve position
 * or from a fixed branching ratio. */
public class ThreeWayValve extends FluidLoopVariantElement implements Serializable {

	/** Serial */
	static final long serialVersionUID = 0x2aL;

	/** Flow control valve open, 0 to 100 percent. */
	private DisplayProperty mValvePosition = new DisplayProperty("ValvePosition", "%", this);
	/**
	 * Digital display property whose value competes with the valve position in initialiseTimestep.
	 */
	private DisplayProperty mSwitchValve;
	
	/** The FluidFlowInterface on port 0, connection 2, whose flow is controlled. */
	private transient FluidFlowInterface mControlledFluidFlowInterface;
	
	// parameters
	/** If true, the fixed branching ratio is used instead of the valve position. */
	private transient boolean mBranchingRatioModel;
	/** The fixed ratio if parameter mBranchingRatioModel(UseFixRatio) is true. */
	private transient float mFixBranchingRatio;

	/** Standard Constructor. */
	public ThreeWayValve() {
		super("", "ThreeWayValve", "ThreeWayValve", 0);
		mValvePosition.setInput(false);
		mSwitchValve = new DisplayProperty("SwitchValve", "", this);
		mSwitchValve.setInput(false);
		mSwitchValve.setAnalog(false);
	}

	/** {@inheritDoc} */
	@Override
	public void build() {
		build(1, false, false);
		attachPort(0, new int[]{0, 1, 2});
		mBranchingRatioModel = getBoolean("BranchingRatioModel");
		mFixBranchingRatio = getFloatBaseUnit("FixBranchingRatio");
	}

	/** {@inheritDoc} */
	@Override
	public void initialiseSimulation(boolean pFirstVisit) throws SimulationUserException {
		super.initialiseSimulation(pFirstVisit);
		mValvePosition.setTimestepValues(pFirstVisit);
		// Resolved here because it is transient, so it is null after construction or
		// deserialization until this runs; initialiseTimestep dereferences it.
		mControlledFluidFlowInterface = attachedOnPort(0, 2);
	}
	
	/** {@inheritDoc} */
	@Override
	public void initialiseTimestep() {
		// The flow estimate is the fixed ratio when that model is selected, otherwise the larger
		// of valve position and switch value. Both are reset to zero after each timestep, so a
		// value counts only if set again before the next call.
		mControlledFluidFlowInterface.setFlowEstimate(mBranchingRatioModel ? mFixBranchingRatio : Math.max(mValvePosition.getFloatBaseUnit(), mSwitchValve.getFloatBaseUnit()));
	}

	/** {@inheritDoc} */
	@Override
	public void terminateTimestep() {
		super.terminateTimestep();
		// Store the estimate actually used before clearing the inputs for the next timestep.
		mValvePosition.writeValue(mControlledFluidFlowInterface.getFlowEstimate());
		mValvePosition.setFloatBaseUnit(0f);
		mSwitchValve.writeValue(mControlledFluidFlowInterface.getFlowEstimate());
		mSwitchValve.setFloatBaseUnit(0f);
	}
	
	/** {@inheritDoc} */
	@Override
	public List<TableProperty> getTablePropertiesToHide() {
		List<TableProperty> hiddenProperties = super.getTablePropertiesToHide();
		TableProperty ratioModel = getTableProperty("BranchingRatioModel");
		// FixBranchingRatio is shown only when BranchingRatioModel has the int value 1.
		if (ratioModel != null && ratioModel.getInt() != 1) {
			hiddenProperties.add(getTableProperty("FixBranchingRatio"));
		}
		return hiddenProperties;
	}
	
	/** {@inheritDoc} */
	@Override
	public List<ValuePosition> getValuePositions(int pCurrentTimestep) {
		List<ValuePosition> mVPs = new ArrayList<ValuePosition>();
		mVPs.add(new ValuePosition(10, 10, mValvePosition.getTranslatedTimestepValue(pCurrentTimestep)));
		return mVPs;
	}

	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Renames the older UseFixRatio property so that build finds it under BranchingRatioModel.
		TableProperty tp = this.getTableProperty("UseFixRatio");
		if (tp != null) {
			tp.setName("BranchingRatioModel");
		}
		// the catalog of a deserialized valve follows its name
		this.mCatalog = this.mName;
		// The flow rate of a deserialized valve is always an input.
		mFlowrate.setInput(true);
	}

	/** {@inheritDoc} */
	@Override
	public boolean isUsableWithCurrentVersion() {
		return AppearanceFactory.getInstance().getAppearanceCharacteristic().isPlumbingEnabled();
	}
}
