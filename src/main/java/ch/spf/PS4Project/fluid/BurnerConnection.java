package ch.spf.PS4Project.fluid;

import ch.spf.PS4Component.AdvancedBurnerModel;

/**
 * A special node for representing the power injection by means of a specified heat quantity or
 * by the consumption of fuel with the method of computing the flue gas heat effactively  or
 * figuring out the heat output by established combustion efficiency.
 */

public class BurnerConnection extends NodeConnection {

    private float power;
    private float heatOutput;
    private float efficiency;
    private transient AdvancedBurnerModel burnerModel;

    /**
     * Create a new instance  of the burner connection
     *
     * @param inletNode  padding node separationg the upstream elements
     * @param outletNode target node for flow connections
     * @param efficiency combustion efficency used when no burner model is set
     */
    public BurnerConnection(LoopElement inletNode, LoopElement outletNode, float efficiency) {
        // The super call registers this connection in the variant's list first.
        super(inletNode, outletNode);
        this.efficiency = efficiency;
    }

    // getters
    public float getPower() {
        return power;
    }

    //setters
    public void setPower(float useHeat) {
        power = useHeat;
    }

    public void setBurnerModel(AdvancedBurnerModel chosenModel) {
        burnerModel = chosenModel;
    }

    public float getHeatOutput() {
        return heatOutput;
    }

    public void setEfficiency(float chosenEfficiency) {
        efficiency = chosenEfficiency;
    }

    public void setInletNode(LoopElement newNode) {
        inletNode = newNode;
    }

    /**
     * Split the burner power between the inlet and the outlet node.
     */
    @Override
    public void initialiseTimestep() {
        // determined heat quantity promotable to the target
        heatOutput = (burnerModel != null && power != 0) ? (float) (power + burnerModel.getQ_FG_loss(((FluidElement) inletNode).computeMixedTemperature(), ((FluidElement) inletNode).temperature)) : power * efficiency;
        inletNode.addConductance(heatOutput, 0f);
        // Unlike the parent, outletNode is dereferenced here without a check, so it must not be
        // null. The inlet and outlet parts add up to power.
        outletNode.addConductance(power - heatOutput, thermalFactor);
    }

    /**
     * Adds onto the value from the last initialiseTimestep; the next call overwrites it.
     */
    public void addHeatOutput(float aValue) {
        heatOutput += aValue;
    }

}
