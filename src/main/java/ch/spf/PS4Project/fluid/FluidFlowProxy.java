package ch.spf.PS4Project.fluid;

import ch.spf.PS4Component.InflowMultiplier;
import ch.spf.PS4Component.OutflowMultiplier;
import ch.spf.PS4Project.FluidLoop;

import java.util.logging.Logger;

/**
 * A container object for encapsulating a flow transfer between elements across the entire backbone.
 * In addition it carries a reference to the controlling <code>FluidLoop</code> in order to
 * resume work back to the main loop.
 */

public class FluidFlowProxy {
    private FluidFlowInterface network;
    private FluidElement fromNode;
    private FluidElement toNode;
    private FluidElement primaryNode;
    private FluidElement secondaryNode;
    private int direction;
    private String label;
    private FluidLoop loop;
    private boolean active = false;
    protected static Logger logger = Logger.getLogger("ch.spf.PS4Project.FluidLoop.FluidFlowInterfaceProxy");

    /**
     * Create a new instance by adhering to a given network and source node.
     *
     * @param network  the interconnection link between a source and a destination node
     * @param fromNode the designated source
     * @param loop     the controlling <code>FluidLoop</code>
     */
    public FluidFlowProxy(FluidFlowInterface network, FluidElement fromNode, int flowDirection, FluidLoop loop) {
        this.loop = loop;
        connect(network, fromNode, flowDirection);
    }

    /**
     * Update the connection data after reconfiguring the loop
     *
     * @param network       new network
     * @param fromNode      node to set as source
     * @param flowDirection 1 if the source node is the primary node
     */
    public void connect(FluidFlowInterface network, FluidElement fromNode, int flowDirection) {
        // Indexed by port type + 3, so the port type must lie in -3..3. -3 labels pull, 1 branch
        // and 3 push.
        String[] flowPortType = {"(pull)", "", "", "", "(branch)", "", "(push)"};
        this.network = network;
        this.fromNode = fromNode;
        toNode = this.network.getOtherElement(this.fromNode);
        // Only flowDirection 1 makes the source primary; any other value makes the target primary.
        primaryNode = flowDirection == 1 ? this.fromNode : toNode;
        secondaryNode = flowDirection == 1 ? toNode : this.fromNode;
        // The target registers this proxy as its flow controller.
        toNode.setFlowController(this);
        // direction follows the network's own ordering and is independent of flowDirection.
        direction = this.network.getFirstElement() == this.fromNode ? 1 : -1;
        label = this.fromNode.getElementLabel() + " -" + flowPortType[this.network.getPortType() + 3] + "-> " + toNode.getElementLabel();
    }

    /**
     * Primary node, secondary node and label keep the values set by connect.
     */
    public void reconnect() {
        fromNode = network.getSource();
        toNode = network.getTarget();
        direction = network.getDirection();
        toNode.setFlowController(this);
    }

    public FluidElement getFromNode() {
        return fromNode;
    }

    public FluidElement getToNode() {
        return toNode;
    }

    public FluidElement getSecondaryNode() {
        return secondaryNode;
    }

    public FluidElement getPrimaryNode() {
        return primaryNode;
    }

    public FluidFlowInterface getNetwork() {
        return network;
    }

    public int getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Effectuate the transfer of its entail to a destination node at the far end of the watercourse.
     * The flow extraction is returned by the interchanging source to ensure
     * a controlled dispatch and a mass representation with respect to the local incident mass flow rate.
     */
    public void transferFlow() {
        final boolean immediate = true;

        float liftedFlow = primaryNode.computeConnectionFlow(network);
        if (primaryNode.isOutflowMultiplier()) {
            float factor = (((OutflowMultiplier) primaryNode.getElement()).getMultiplicationFactor());
            // The factor is inverted when the primary is the source. E.g. factor 2 and flow 3 give
            // 1.5 when the primary is the source, and 6 otherwise.
            if (secondaryNode != fromNode) factor = 1f / factor;
            liftedFlow *= factor;
        }
        if (primaryNode.isInflowMultiplier()) {
            float factor = (((InflowMultiplier) primaryNode.getElement()).getMultiplicationFactor());
            if (secondaryNode != toNode) factor = 1f / factor;
            liftedFlow *= factor;
        }

        // detect regional mismatch in flow direction (check switched off)
        final boolean checkFlowDirection = false;
        if (checkFlowDirection && primaryNode != fromNode) {
            logger.severe("Flow direction missmatch between '" + fromNode.getElement().toString() + "' and '" + toNode.getElement().toString() + "'");
        }

        // Equal and opposite contributions keep the combined inflow sum of both nodes unchanged.
        primaryNode.addInflowSum(-liftedFlow);                // flow contribution to be raised
        secondaryNode.addInflowSum(liftedFlow);                 // flow contribution to be lowered

        ElementState fromComponent = network.getConnectionComponent(fromNode);
        ElementState toComponent = network.getConnectionComponent(toNode);
        if (fromComponent != null) {
            fromComponent.setValue(-liftedFlow, immediate);
        }

        if (toComponent != null) {
            toComponent.setValue(liftedFlow, immediate);
        }
        // The network flow rate is signed by direction, so flow against the network's ordering is
        // subtracted.
        network.addFlowRate2(liftedFlow * direction);

    }

    // open up new flow transfer
    public void reset() {
        active = false;
    }

    /**
     * Activate the flow rate submitted by a single source during one transfer cycle.
     * This is a protection mechanism against unintentional additions to the flow rate by a node.
     *
     * @return indicator if flow application is successful
     */
    public boolean activate() {
        // Once active, later calls return true without touching the network or the loop until
        // reset. The && chain counts the proxy in the loop only if the network accepted the
        // transfer.
        return (active |= (!active && network.transferFlow(fromNode) && loop.incrementProxyCount()));
    }

    /**
     * Compare two flow proxies, thus regarding the transfer of identical flow quantities through
     * a network topology. A subsuming eligibility is of relevance, since elements may play the role of a
     * source as well as a sink taking into account the flow direction.
     *
     * @param that the flow proxy object under discussion
     * @return indicator
     */
    public boolean isDuplicateOf(FluidFlowProxy that) {
        // All three references are compared by identity.
        boolean redundant = getFromNode() == that.getFromNode() && getNetwork() == that.getNetwork() && getToNode() == that.getToNode();
        if (this != that && redundant) {
            logger.severe("Give, Move und Take sind gleich aber FluidFlowInterfaceProxy ist andere Instanz: " + label);
        }
        return this == that || redundant;
    }

    /**
     * After detach, any method that uses the network or the nodes throws a NullPointerException.
     */
    public void detach() {
        this.network = null;
        this.fromNode = null;
        this.toNode = null;
        this.primaryNode = null;
        this.secondaryNode = null;
        this.loop = null;
    }

    public void updateNodes() {
        ElementState fromComponent = network.getConnectionComponent(fromNode);
        ElementState toComponent = network.getConnectionComponent(toNode);

        // clear flow history
        if (fromComponent != null) {
            fromComponent.clearValue();
        }
        if (toComponent != null) {
            toComponent.clearValue();
        }
    }

    public void adjustSides() {
        // One count moves from the source to the target, but only while the network carries a
        // nonzero flow.
        if(network.getFlowRate2() != 0) {
            fromNode.addToAccumulatedCount(-1);
            toNode.addToAccumulatedCount(1);
        }
    }
}
