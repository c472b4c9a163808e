package ch.spf.PS4Project.GuiElement;

import ch.spf.PS4Project.A.SourceInterface;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.io.Serializable;

/**
 * Source variant element.
 */
public abstract class SourceVariantElement extends HeatLossVariantElement implements Serializable {
  final static long serialVersionUID = 42L;

  protected boolean mIsParasitic = false;

  protected DisplayProperty mStatus;

  protected DisplayProperty mEndEnergy;

  protected DisplayProperty mReleasedEnergy;

  protected transient SourceInterface mSourceInterface = null;

  /**
   * Constructs a SourceVariantElement.
   * 
   * @param theParameters
   *          additional constructor parameters
   * @param theConstructor
   *          constructor name
   * @param theCatalogId
   *          catalog id
   * @param theLayoutMode
   *          layout mode
   */
  public SourceVariantElement(String theParameters, String theConstructor, String theCatalogId, int theLayoutMode) {
    /*
     * Invoke base class (HeatLossVariantElement) constructor
     */
    super(theParameters, theConstructor, theCatalogId, theLayoutMode);
    // Source elements take the auxiliary loop type instead of NUL_BINARY.
    mLoopTypeBinary = FluidLoopVariantElement.AUX_BINARY;

    /*
     * Construct and register display properties
     */
    mReleasedEnergy = new DisplayProperty("ReleasedEnergy", "Qaux", "W", this);
    // Both energies are written as plain values, not time averages.
    mReleasedEnergy.setTimeAverage(false);
    mEndEnergy = new DisplayProperty("EndEnergy", "Eaux", "W", this);
    mEndEnergy.setTimeAverage(false);
    mStatus = new DisplayProperty("Status", "%", this);
    mStatus.setInput(false);
    mStatus.setAnalog(false);
  }

  /**
   * Returns true if is parasitic, otherwise false.
   * 
   * @return true if is parasitic, otherwise false
   */
  public boolean getIsParasitic() {
    return mIsParasitic;
  }

  /**
   * Returns end energy DisplayProperty.
   * 
   * @return the end energy DisplayProperty
   */
  public DisplayProperty getEndEnergy() {
    return mEndEnergy;
  }

  /**
   * Returns the released energy DisplayProperty.
   * 
   * @return the released energy DisplayProperty
   */
  public DisplayProperty getReleasedEnergy() {
    return mReleasedEnergy;
  }

  /**
   * Builds the fluid network and the source interface on the first fluid element.
   * 
   * @param theIndices
   *          number of indices
   * @param theConnect
   *          true if connections must be established, otherwise false
   * @param theHeatFlange
   *          true if a heat flange must be established, otherwise false
   * @param theTransmittance
   *          the transmittance of the source interface
   */
  public void build(int theIndices, boolean theConnect, boolean theHeatFlange, float theTransmittance) {
    /*
     * Invoke inherited method
     */
    super.build(theIndices, theConnect, theHeatFlange, new int[] { 0 });

    /*
     * Create source interface
     */
    mSourceInterface = new SourceInterface(mFluidElement[0], mAmbient, theTransmittance);
  }

  /** {@inheritDoc} */
  public void initialiseTimestep() {
    /*
     * Transfer end energy to source interface
     */
    mSourceInterface.setEndEnergy(mEndEnergy.getFloatBaseUnit());
  }

  /** {@inheritDoc} */
  public void terminateTimestep() {
    /*
     * Exchange loss heat flows between source interface and loss heat flow interface
     */
    float theLossHeatFlow = mSourceInterface.getEndEnergy() - mSourceInterface.getReleasedEnergy();
    // The loss interface's heat flow must be read before it is overwritten. The source interface
    // gets the negated previous value, then the loss interface gets end minus released energy. End
    // 1000 and released 800 write 200, and a previous flow of 150 gives the source -150.
    mSourceInterface.setLossHeatFlow(-mLossHeatFlowInterface[0].getHeatFlow());
    mLossHeatFlowInterface[0].setHeatFlow(theLossHeatFlow);

    /*
     * Invoke inherited method
     */
    super.terminateTimestep();

    /*
     * Transfer energies from source interface
     */
    mReleasedEnergy.writeValue(mSourceInterface.getReleasedEnergy());
    mEndEnergy.writeValue(mSourceInterface.getEndEnergy());
    // Status is 1 only for a positive end energy; zero or negative gives 0.
    mStatus.writeValue(mSourceInterface.getEndEnergy() > 0 ? 1 : 0);
  }

  /** {@inheritDoc} */
  public void terminateSimulation() {
    // Min and max are hidden for the status before the inherited termination runs.
    mStatus.setShowMinMax(false);
    super.terminateSimulation();
  }
}
