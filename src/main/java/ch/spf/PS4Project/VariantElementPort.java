package ch.spf.PS4Project;

import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;

import java.io.Serializable;

public class VariantElementPort implements Serializable{
    
    static final long serialVersionUID = 42;
    
    private int[] mPositionInElement;
    private int mPortType;
    /**
     * Not serialized, so it is null after deserialization until setFluidElement is called again.
     */
    private transient FluidElement mFluidElement;
    private float mPortFlowPerLoop;
    // mPortFlowPerLoopSet tells whether mPortFlowPerLoop has been set,
    // as 0.0 is a valid flow value.
    private boolean mPortFlowPerLoopSet;
    private float mPortFlowTotal;
    private boolean mUsePort;
    private boolean mIgnoreForPainting;
    
    /**
     * parent must be non-null. The port registers itself in the parent's port list.
     */
    public VariantElementPort(FluidLoopVariantElement parent, int portType){
        mPositionInElement = null;
        mFluidElement = null;
        mPortFlowPerLoop = 0.0f;
        mPortFlowTotal = 0.0f;
        mPortFlowPerLoopSet = false;
        mUsePort = false;
        mIgnoreForPainting = false;
        
        parent.getVariantElementPortList().add(this);
        mPortType = portType;
    }

    // <editor-fold>
    public int getPortType() {
        return mPortType;
    }

    public void setPortType(int portType) {
        mPortType = portType;
    }

    public int[] getPositionInElement() {
        return mPositionInElement;
    }

    public void setPositionInElement(int[] positionInElement) {
        mPositionInElement = positionInElement;
    }
    
    public FluidElement getFluidElement(){
        return mFluidElement;
    }
    
    public void setFluidElement(FluidElement fluidElement){
        mFluidElement = fluidElement;
    }
    //</editor-fold>
    
    public void remove() {
        mFluidElement = null;
    }

    /**
     * Get the flow of the Loop through this port.
     */
    public float getPortFlowPerLoop() {
        return mPortFlowPerLoop;
    }

    /**
     * Set the flow of the Loop through this port.
     * @param flow - flow of the fluid circuit
     * @param addToTotal - determine if this flow is to be added to mPortFlowTotal.
     */
    public void setPortFlowPerLoop(float flow, boolean addToTotal) {
        // With addToTotal, every call adds to the total. For example, 0.2 and then 0.3 leave a
        // per-loop flow of 0.3 and a total of 0.5.
        mPortFlowPerLoop = flow;
        mPortFlowPerLoopSet = true;
        if (addToTotal)
            addToPortFlowTotal(flow);
    }
    
    /**
     * Reset the flow of the Loop through this port.
     */
    public void resetPortFlowPerLoop() {
        // Leaves mPortFlowTotal unchanged.
        mPortFlowPerLoop = 0.0f;
        mPortFlowPerLoopSet = false;
    }
    
    /**
     * An unused port counts as done. A used port counts as done only once its flow has been set.
     */
    public boolean isPortSetOrUnused() {
        return mPortFlowPerLoopSet || !mUsePort;
    }
    
    public boolean isPortFlowPerLoopSet() {        
        return mPortFlowPerLoopSet;
    }
    
    public void setPortFlowPerLoopSet(boolean set) {
        mPortFlowPerLoopSet = set;
    }
    
    public float getPortFlowTotal() {
        return mPortFlowTotal;
    }
    
    public void setPortFlowTotal(float flow) {
        mPortFlowTotal = flow;
    }
    
    public void addToPortFlowTotal(float flow) {
        mPortFlowTotal += flow;
    }
    
    public void resetPortFlowTotal() {
        mPortFlowTotal = 0.0f;
    }
    
    public boolean usePort() {
        return mUsePort;
    }
    
    public void setUsePort(boolean set) {
        mUsePort = set;
    }

}
