/*
 * Drives the flow split of a three-port fluid element by setting a flow estimate on the interface
 * attached to port 0, index 2. Each timestep the estimate is either the fixed branching ratio or
 * the larger of two control inputs, ValvePosition and SwitchValve. After the step, both inputs
 * record that estimate and are reset to zero, so a controller has to write them again every
 * timestep. initialiseSimulation must run before the timestep methods, because it resolves the
 * controlled interface.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.fluid.FluidFlowInterface;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThreeWayValve extends FluidLoopVariantElement implements Serializable {
    static final long serialVersionUID = 42L;
    private DisplayProperty mValvePosition;
    private DisplayProperty mSwitchValve;
    private transient FluidFlowInterface mControlledFluidFlowInterface;
    /**
     * Both values are read from table properties in build and stay fixed during the simulation.
     */
    private transient boolean mBranchingRatioModel;
    private transient float mFixBranchingRatio;

    public ThreeWayValve() {
        super("", "ThreeWayValve", "ThreeWayValve", 0);

        mValvePosition = new DisplayProperty("ValvePosition", "%", this);
        mValvePosition.setInput(false);

        mSwitchValve = new DisplayProperty("SwitchValve", "", this);
        mSwitchValve.setInput(false);
        mSwitchValve.setAnalog(false);
    }

    @Override
    public void build() {
        build(1, false, false);
        attachPort(0, new int[]{0, 1, 2});
        mBranchingRatioModel = getBoolean("BranchingRatioModel");
        mFixBranchingRatio = getFloatBaseUnit("FixBranchingRatio");
    }

    @Override
    public void initialiseSimulation(boolean reset) throws SimulationUserException {
        super.initialiseSimulation(reset);
        mValvePosition.setTimestepValues(reset);
        // This interface is the one on port 0, index 2, the third port attached in build.
        mControlledFluidFlowInterface = attachedOnPort(0, 2);
    }

    /////////////////////// Solving /////////////////////////////////////////

    @Override
    public void initialiseTimestep() {
        // In fixed-ratio mode the control inputs are ignored. Otherwise the larger of the two is
        // used, so for example inputs 0.3 and 1 give 1.
        mControlledFluidFlowInterface.setFlowEstimate(mBranchingRatioModel ? mFixBranchingRatio : Math.max(mValvePosition.getFloatBaseUnit(), mSwitchValve.getFloatBaseUnit()));
    }

    @Override
    public void terminateTimestep() {
        super.terminateTimestep();
        mValvePosition.writeValue(mControlledFluidFlowInterface.getFlowEstimate());
        mValvePosition.setFloatBaseUnit(0.f); // reset the control input
        // Both outputs record the same estimate, whichever input produced it.
        mSwitchValve.writeValue(mControlledFluidFlowInterface.getFlowEstimate());
        mSwitchValve.setFloatBaseUnit(0.f); // reset the control input
    }

    @Override
    public List<TableProperty> getTablePropertiesToHide() {
        List<TableProperty> tablePropsToHide = super.getTablePropertiesToHide();
        TableProperty useFixRatio = getTableProperty("BranchingRatioModel");
        // FixBranchingRatio is hidden unless the ratio model is selected. It stays visible if the
        // property is absent.
        if ((useFixRatio != null) && (useFixRatio.getInt() != 1)) {
            tablePropsToHide.add(getTableProperty("FixBranchingRatio"));
        }
        return (tablePropsToHide);
    }

    @Override
    public List<LabelData> collectAnalyseSimulationData(int timestep) {
        List<LabelData> analyseSimulationValues = new ArrayList<LabelData>();
        analyseSimulationValues.add(new LabelData(10, 10, mValvePosition, timestep));
        return (analyseSimulationValues);
    }

    private void readObject(java.io.ObjectInputStream iStream) throws IOException, ClassNotFoundException {
        iStream.defaultReadObject();
        TableProperty currentProperty = getTableProperty("UseFixRatio");
        if (currentProperty != null) {
            // Older streams stored the mode under the name UseFixRatio, which is renamed so that
            // build and getTablePropertiesToHide find it.
            currentProperty.setName("BranchingRatioModel");
        }
        // After loading, the catalog name is reset to the element name and the flowrate is marked
        // as an input.
        mCatalog = mName;
        mFlowrate.setInput(true);
    }

    @Override
    public boolean isUsableWithCurrentVersion() {
        return (AppearanceFactory.getInstance().getAppearanceCharacteristic().isPlumbingEnabled());
    }
}
