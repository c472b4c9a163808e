package ch.spf.PS4Project.fluid;

/**
 * A fluid node applies pressure differences to adjacent nodes
 * by establishing forces and by transferring temperature levels.
 */

public class NodeConnection extends AbstractComponent {

    protected LoopElement inletNode;
    protected LoopElement outletNode;
    protected float thermalFactor;

    /**
     * Create a new instance using the predecessor and the successor node as adjacent interface
     *
     * @param inletNode  predecessor
     * @param outletNode successor
     */
    public NodeConnection(LoopElement inletNode, LoopElement outletNode) {
        // inletNode must not be null, since it is dereferenced to register this connection;
        // outletNode may be null.
        inletNode.getElement().getVariant().getBasicInterfaceList().add(this);
        this.inletNode = inletNode;
        this.outletNode = outletNode;
    }

    /**
     * Transmission to neighbours
     */
    @Override
    public void initialiseTimestep() {
        // The inherited flow rate leaves the inlet and enters the outlet, so the two contributions
        // cancel.
        inletNode.addConductance(-flowRate, 0f);
        if (outletNode != null) outletNode.addConductance(flowRate, thermalFactor);
    }

    // clear cross-references on model end
    @Override
    public void unbuild() {
        inletNode = null;
        outletNode = null;
    }

    // getters
    public LoopElement getInletNode() {
        return inletNode;
    }

    public LoopElement getOutletNode() {
        return outletNode;
    }
}
