package ch.spf.PS4Project.GuiElement;

import ch.spf.PS4Component.Flange;
import ch.spf.PS4Component.Tank;
import ch.spf.PS4Project.A.EnergySeries;
import ch.spf.PS4Project.A.FluidConnection;
import ch.spf.PS4Project.A.FluidElement;
import ch.spf.PS4Project.A.FluidFlow;
import ch.spf.PS4Project.A.HeatElement;
import ch.spf.PS4Project.A.HeatFlowInterface;
import ch.spf.PS4Project.Fluid;
import ch.spf.PS4Project.FluidLoop;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.VariantElementConnection;
import ch.spf.PS4Project.VariantElementPort;
import ch.spf.database.HSQLDatabaseConnector;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Fluid loop variant element.
 */
abstract public class FluidLoopVariantElement extends VariantElement implements Serializable {
  public static final String VERSION = "@(#) $Revision$";
  final static long serialVersionUID = 42L;

  /**
   * Loop types are single bits, so they can be combined with | and tested with &. NUL_BINARY has
   * no bit set.
   */
  public static final int NUL_BINARY = 0;
  public static final int SOL_BINARY = 1;
  public static final int AUX_BINARY = 2;
  public static final int USE_BINARY = 4;
  public static final int XFR_BINARY = 8;

  protected int mLoopTypeBinary = NUL_BINARY;
  protected long mFluidProposal = 1;
  protected ArrayList<VariantElementPort> mVariantElementPortList = new ArrayList<VariantElementPort>();
  protected ArrayList<FluidLoop> mFluidLoopList = new ArrayList<FluidLoop>();
  protected Fluid mFluid = null;

  protected DisplayProperty mFlowrate = null;

  /**
   * These arrays are transient and rebuilt by build(). mFluidElement stays null until build() runs
   * with at least one index.
   */
  protected transient HeatElement mHeatElement[] = null;
  protected transient FluidElement mFluidElement[] = null;
  protected transient HeatFlowInterface mHeatFlowInterface[] = null;
  protected transient float mPressureDrop = 0;

  /**
   * Constructs a FluidLoopVariantElement instance with given parameters.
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
  public FluidLoopVariantElement(String theParameters, String theConstructor, String theCatalogId, int theLayoutMode) {
    /*
     * Invoke base class (VariantElement) constructor
     */
    super(theParameters + (theCatalogId.equals("ColdWaterSupply") || theCatalogId.equals("HotWaterDemand")
        || theCatalogId.equals("DomesticHotWater") || theCatalogId.equals("BuildingDemand") ? ""
        : ",'FluidLoopVariantElement'"), theConstructor, theCatalogId);
    // The four listed catalog ids get no ",'FluidLoopVariantElement'" suffix on their parameters.
    // A layout mode above zero offsets the layout id and skips port attachment.
    mLayoutMode = theLayoutMode;

    /*
     * Register this to contained list
     */
    mContainedVariantElementList.add(this);

    /*
     * Construct and register flow rates
     */
    mFlowrate = new DisplayProperty("Flowrate", "l/h", this);
    mFlowrate.setNonZero(true);

    /*
     * Determine layout for more than one element
     */
    if (mLayoutMode > 0) {
      setString("Description", "[" + mLayoutMode + "]");
    } else {
      /*
       * Get port list
       */
      attachVariantElementPorts();
    }
  }

  /**
   * Attaches VariantElementPort's if there are present on the Layout
   */
  protected void attachVariantElementPorts() {
    /*
     * Get layout id
     */
    long theLayoutId = getLayoutId();

    /*
     * Read arrays
     */
    int thePortTypes[] = HSQLDatabaseConnector.getInstance().readIntArray("Layout.PortList.PortType[]", theLayoutId);

    /*
     * Construct port's
     */
    for (int i = 0; i < thePortTypes.length; i++) {
      // Ports are created in the order of the layout's PortType array. The position arrays read in
      // reloadPortPosition use the same order.
      new VariantElementPort(this, thePortTypes[i]);
    }

    /*
     * Reload port position, except for tanks
     */
    try {
      // Tanks keep their ports without reloading positions here. A ValidationUserException is
      // printed and construction goes on.
      if (!mName.equals("Tank")) {
        actualise();
      }
    } catch (ValidationUserException theValidationUserException) {
      theValidationUserException.printStackTrace();
    }
  }

  /** {@inheritDoc} */
  public void actualise() throws ValidationUserException {
    reloadPortPosition();
  }

  /**
   * Reloads port position
   */
  private void reloadPortPosition() {
    /*
     * Get layout id
     */
    long theLayoutId = getLayoutId();

    /*
     * Read arrays
     */
    int theXPositions[] = HSQLDatabaseConnector.getInstance().readIntArray("Layout.PortList.XPosition[]", theLayoutId);
    int theYPositions[] = HSQLDatabaseConnector.getInstance().readIntArray("Layout.PortList.YPosition[]", theLayoutId);

    /*
     * Reset position
     */
    for (int i = 0; i < theXPositions.length && i < mVariantElementPortList.size(); i++) {
      // The i-th layout position is paired with the i-th port. The Y array needs at least as many
      // entries as are used from the X array.
      mVariantElementPortList.get(i).setPositionInElement(new int[] { theXPositions[i], theYPositions[i] });
    }
  }

  /**
   * Returns the FluidElement array.
   * 
   * @return the FluidElement array
   */
  public FluidElement[] getFluidElement() {
    return mFluidElement;
  }

  /**
   * Returns the Loop type binary.
   * 
   * @return the Loop type binary
   */
  public int getLoopTypeBinary() {
    return mLoopTypeBinary;
  }

  /**
   * Returns the fluid proposal identifier.
   * 
   * @return the fluid proposal identifier
   */
  public long getFluidProposal() {
    return mFluidProposal;
  }

  /**
   * Returns the VariantElementPort list.
   * 
   * @return the VariantElementPort list
   */
  public ArrayList<VariantElementPort> getVariantElementPortList() {
    return mVariantElementPortList;
  }

  /**
   * Returns the FluidLoop list.
   * 
   * @return the FluidLoop list
   */
  public ArrayList<FluidLoop> getFluidLoopList() {
    return mFluidLoopList;
  }

  /**
   * Returns the Fluid.
   * 
   * @return the Fluid
   */
  public Fluid getFluid() {
    return mFluid;
  }

  /**
   * Sets the Fluid.
   * 
   * @param theFluid
   *          the Fluid
   */
  public void setFluid(Fluid theFluid) {
    mFluid = theFluid;
  }

  /**
   * Sets the loop pressure drop.
   * 
   * @param thePressureDrop
   *          the loop pressure drop
   */
  public void setLoopPressureDrop(float thePressureDrop) {
    mPressureDrop = thePressureDrop;
  }

  /**
   * Returns the fluid volume stored in this variant element.
   * 
   * @return the fluid volume stored in this variant element
   */
  public float getVolume() {
    float theVolume = 0;
    // mFluidElement must have been built first. A zero-length array gives volume 0.
    for (int i = 0; i < mFluidElement.length; i++) {
      theVolume += mFluidElement[i].getVolume();
    }
    return theVolume;
  }

  /**
   * Returns +1 on flow in direction of flow, -1 on flow in reverse direction, 0 on direction undefined.
   * 
   * @param theInterfaceId
   *          the interface id
   * @param theElementPortId
   *          the element port id
   * @return +1 on flow in direction of flow, -1 on flow in reverse direction, 0 on direction undefined
   */
  public int getPortParity(int theInterfaceId, int theElementPortId) {
    /*
     * Find FluidConnection occupying port
     */
    FluidConnection theFluidConnection = attachedOnPort(theInterfaceId, theElementPortId);

    /*
     * Find first loop containing FluidConnection
     */
    EnergySeries theEnergySeries = null;
    // The first loop in list order that contains the connection is used. Within that loop the last
    // matching series wins, since the inner loop does not stop. The result is the interface parity
    // times +1 or -1 for the series direction, so parity -1 against a reverse series gives +1.
    // With no match the result is 0.
    Iterator<FluidLoop> i = mFluidLoopList.iterator();
    while (i.hasNext() && theEnergySeries == null) {
      FluidLoop theFluidLoop = (FluidLoop) i.next();
      for (int j = 0; j < theFluidLoop.getEnergySeries().length; j++) {
        if (theFluidLoop.getEnergySeries()[j].getConnection().equals(theFluidConnection)) {
          theEnergySeries = theFluidLoop.getEnergySeries()[j];
        }
      }
    }

    /*
     * If FluidConnection is contained in any loop, examine parity from past in or in next loop
     */
    return (theEnergySeries == null ? 0 : getInterfaceParity(theInterfaceId) * (theEnergySeries.isForward(mFluidElement[theInterfaceId]
        .getSide()) ? 1 : -1));
  }

  /**
   * Returns +1 on positive numbering, -1 on negative numbering.
   * 
   * @param theInterfaceId
   *          the interface id
   * @return +1 on positive numbering, -1 on negative numbering
   */
  public int getInterfaceParity(int theInterfaceId) {
    return mFluidElement[theInterfaceId].getSide().getParity();
  }

  /**
   * Returns the attached FluidConnection.
   * 
   * @param theInterfaceId
   *          the interface id
   * @param theElementPortId
   *          the element port id
   * @return the attached FluidConnection
   */
  public FluidConnection attachedOnPort(int theInterfaceId, int theElementPortId) {
    /*
     * Get ports attached FluidConnection
     */
    FluidConnection theFluidConnection = null;
    // The first connection reporting a match at the port is returned, or null if none does.
    Iterator<FluidConnection> i = mFluidElement[theInterfaceId].getConnections().iterator();
    while (i.hasNext() && theFluidConnection == null) {
      FluidConnection theConnection = (FluidConnection) i.next();
      theFluidConnection = theConnection.findConnectionAt(mFluidElement[theInterfaceId], theElementPortId);
    }
    return theFluidConnection;
  }

  /** {@inheritDoc} */
  public void exportUserCatalogEntries(StringBuffer theExportStringBuffer) throws SQLException, CatalogUserException, IOException {
    /*
     * Export variant element
     */
    super.exportUserCatalogEntries(theExportStringBuffer);

    /*
     * Export fluid
     */
    if (mFluid != null) {
      mFluid.exportUserCatalogEntries(theExportStringBuffer);
    }
  }

  /**
   * Builds the fluid network.
   * 
   * @param theIndices
   *          number of indices
   * @param theConnect
   *          true if connections must be established, otherwise false
   * @param theHeatFlange
   *          true if a heat flange must be established, otherwise false
   */
  public void build(int theIndices, boolean theConnect, boolean theHeatFlange) {
    /*
     * Register to variant
     */
    mVariant.getFluidLoopVariantElementList().add(this);

    /*
     * Remove previous loops
     */
    mFluidLoopList.clear();

    /*
     * Do nothing for zero fluid elements
     */
    if (theIndices > 0) {
      /*
       * Construct elements
       */
      mFluidElement = new FluidElement[theIndices];
      // Heat elements and interfaces are only allocated with a heat flange. Without one, and for
      // theIndices of zero or less, the arrays keep whatever they held before.
      if (theHeatFlange) {
        mHeatElement = new HeatElement[theIndices];
        mHeatFlowInterface = new HeatFlowInterface[theIndices];
      }

      /*
       * Loop fluid elements and establish fluid and heat connections
       */
      for (int i = 0; i < theIndices; i++) {
        mFluidElement[i] = new FluidElement(this);
        // Consecutive elements are chained 0, 1, ..., n-1, giving n-1 connections. Element 0 gets
        // no incoming connection here.
        if (theConnect && i > 0) {
          /*
           * Establish connection
           */
          new FluidConnection(mFluidElement[i - 1], mFluidElement[i], 0);
        }

        /*
         * Establish heat flow interface
         */
        if (theHeatFlange) {
          mHeatElement[i] = new HeatElement(this);
          // Fluid and heat elements are paired by index, through one interface each.
          mHeatFlowInterface[i] = new HeatFlowInterface(mFluidElement[i], mHeatElement[i], 0);
        }
      }
    }
  }

  /**
   * Attaches a FluidElement to VariantElementPort's.
   * 
   * @param theFluidElementRelativeByPathId
   *          FluidElement relative path
   * @param theVariantElementPortRelativeByIndexId
   *          VariantElementPort relative index array
   */
  public void attachPort(int theFluidElementRelativeByPathId, int[] theVariantElementPortRelativeByIndexId) {
    /*
     * Loop all VariantElementPort's
     */
    for (int i = 0; i < theVariantElementPortRelativeByIndexId.length; i++) {
      // All listed ports are bound to the same fluid element. Every index must be valid for the
      // port list and for mFluidElement.
      mVariantElementPortList.get(theVariantElementPortRelativeByIndexId[i]).setFluidElement(mFluidElement[theFluidElementRelativeByPathId]);
    }
  }

  /**
   * Adds a FluidLoop dependency.
   * 
   * @param theFluidLoop
   *          the FluidLoop
   */
  public void addLoopDependency(FluidLoop theFluidLoop) {
    // Duplicates are not checked; getPortParity searches this list in insertion order.
    mFluidLoopList.add(theFluidLoop);
  }

  /** {@inheritDoc} */
  public void initialiseSimulation(boolean checkSettings) throws SimulationUserException {
    /*
     * Inherited method
     */
    super.initialiseSimulation(checkSettings);

    /*
     * Initialise element temperatures
     */
    mTemperature.setFloatBaseUnit(mFluidElement[0].temperature);
  }

  /**
   * Mixes the fluid elements around each flanged inflow of a tank. The mixing strength depends on the inflow rate relative to the tank volume and
   * on the inflow damping factor of the flange.
   */
  public void computeDestratification() {
    /*
     * Only tanks are destratified
     */
    if (this instanceof Tank) {
      /*
       * Loop all FluidElement's
       */
      int theFluidElementsToConsider = 1;
      // With one element considered on each side, the mixing window is i-1 to i+1, clipped at both
      // ends of the array. The first and last elements therefore get a window of two.
      int theIterations = mFluidElement.length;
      for (int i = 0; i < theIterations; i++) {
        ArrayList<FluidFlow> theFluidFlowList = mFluidElement[i].getFlows();
        for (int j = 0, jl = theFluidFlowList.size(); j < jl; j++) {
          FluidFlow theFluidFlow = (FluidFlow) theFluidFlowList.get(j);
          FluidElement theTargetFluidElement = theFluidFlow.getTargetElement();
          if (theTargetFluidElement.hasFlange()) {
            /*
             * Consider if flowrate is not zero
             */
            float theFlowrate = theFluidFlow.getFlowrate();
            // Zero and negative flow rates are skipped, and so is a fully damped inflow (damping
            // factor 1 or more).
            if (theFlowrate > 0) {
              /*
               * Consider only if the inflow is not fully damped
               */
              float theInflowDampingFactor = ((Flange) theTargetFluidElement.getFlange()).getInflowDampingFactor();
              if (theInflowDampingFactor < 1) {
                /*
                 * Tank volume and damping factor give a mixing factor for all elements
                 */
                float theTankVolume = ((Tank) this).getVolume();
                // The stick factor is the share of the gap to the window average that each element
                // takes. 1000 * 3600 is int arithmetic giving 3,600,000, so the ratio is flowrate
                // * 3,600,000 / (volume * 1000), capped at 1 before damping is applied. Flowrate
                // 0.0001 and volume 0.5 give 0.72, and damping 0.25 turns that into 0.54. A zero
                // volume gives infinity, which the cap reduces to 1.
                float theStickFactor = Math.min(theFlowrate * (1000 * 3600 / (theTankVolume * 1000)), 1) * (1 - theInflowDampingFactor);

                /*
                 * Evaluate average energy for surrounding fluid elements
                 */
                int theSourceFluidElementIndex = i;
                int theStartElementIndex = Math.max(theSourceFluidElementIndex - theFluidElementsToConsider, 0);
                int theEndElementIndex = Math.min(theSourceFluidElementIndex + theFluidElementsToConsider, theIterations - 1);
                float theEnergySum = 0;
                float theVolumeSum = 0;
                for (int k = theStartElementIndex, kl = 0; k <= theEndElementIndex; k++, kl++) {
                  FluidElement theAroundFluidElement = mFluidElement[k];
                  theEnergySum += theAroundFluidElement.getEnergy();
                  theVolumeSum += theAroundFluidElement.getVolume();
                }
                float theAverageValue = theEnergySum / theVolumeSum;

                /*
                 * Set new values for each FluidElement
                 */
                for (int k = theStartElementIndex, kl = 0; k <= theEndElementIndex; k++, kl++) {
                  FluidElement theAroundFluidElement = mFluidElement[k];
                  float theEnergy = theAroundFluidElement.getEnergy();
                  float theVolume = theAroundFluidElement.getVolume();
                  // Each element moves the fraction theStickFactor toward the window average: 1
                  // mixes the window fully and 0 leaves it unchanged. The differences sum to zero
                  // over the window, so the window's total energy is kept.
                  float theDifference = theAverageValue * theVolume - theEnergy;
                  float theStickDifference = theDifference * theStickFactor;
                  float theStickEnergy = theEnergy + theStickDifference;
                  FluidElement theFluidElement = mFluidElement[k];
                  theFluidElement.setTemperature(theStickEnergy / theVolume);
                  theFluidElement.setEnergyChange(theStickDifference);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Resolves temperature inversions by mixing neighbouring fluid elements to their volume weighted average temperature. The first element in the
   * temperature profile is taken as lowest and the last element as highest in position.
   */
  public void resolveInversion() {
    // Index 0 is the bottom of the profile and n-1 the top, so a stable profile never decreases in
    // temperature with rising index. Every element volume must be non-zero, because each
    // temperature is energy divided by volume.
    int n = mFluidElement.length;
    float thePendingVolume[] = new float[n];
    float thePendingTemperature[] = new float[n];
    for (int i = 0; i < n; i++) {
      FluidElement theFluidElement = mFluidElement[i];
      thePendingVolume[i] = theFluidElement.getVolume();
      thePendingTemperature[i] = theFluidElement.getEnergy() / thePendingVolume[i];
    }

    /*
     * Loop all FluidElement's
     */
    for (int h = n - 1; h > 0; h--) {
      // The scan runs from the top down, and an element colder than the one below it starts a
      // mixing zone. With unit volumes and temperatures 20, 30, 25, at h = 2 the zone takes in
      // index 1 (mix 27.5) and stops at 20, giving 20, 27.5, 27.5. After a zone is assigned, the
      // scan resumes at the zone's bottom.
      if (thePendingTemperature[h] < thePendingTemperature[h - 1]) {
        /*
         * Mixing zone found, set indices of averaging temperature
         */
        int theBottomMixingZoneIndex = h;
        int theHighestActivatedIndex = h;
        int theLowestActivatedIndex = h;
        float theVolumeSum = thePendingVolume[h];
        float theEnergy = thePendingTemperature[h] * theVolumeSum;
        float theTemperature = thePendingTemperature[h];

        /*
         * Mix toward lower indices
         */
        for (int i = h - 1; i >= 0; i--) {
          // The zone grows downward while its mix is still colder than the next lower element. The
          // volume weighted average is recomputed after each addition.
          if (theTemperature >= thePendingTemperature[i]) {
            break;
          }
          theLowestActivatedIndex = theBottomMixingZoneIndex = i;
          theVolumeSum += thePendingVolume[i];
          theEnergy += thePendingTemperature[i] * thePendingVolume[i];
          theTemperature = theEnergy / theVolumeSum;
        }

        /*
         * Continue mixing toward higher indices
         */
        for (int i = h + 1; i < n; i++) {
          // The zone then grows upward while its mix is warmer than the next higher element. This
          // is needed because taking in the warmer fluid below can raise the mix above that
          // element.
          if (theTemperature <= thePendingTemperature[i]) {
            break;
          }
          theHighestActivatedIndex = i;
          theVolumeSum += thePendingVolume[i];
          theEnergy += thePendingTemperature[i] * thePendingVolume[i];
          theTemperature = theEnergy / theVolumeSum;
        }

        /*
         * Assign temperature
         */
        for (int i = theHighestActivatedIndex; i >= theLowestActivatedIndex; i--) {
          thePendingTemperature[i] = theTemperature;
        }

        /*
         * Continue search for temperature inversions
         */
        h = theBottomMixingZoneIndex + 1;
      }
    }

    /*
     * Loop all FluidElement's
     */
    for (int i = 0; i < n; i++) {
      FluidElement theFluidElement = mFluidElement[i];
      float theTemperature = thePendingTemperature[i];
      float theEnergy = theTemperature * thePendingVolume[i];
      // The energy change is taken against the element's energy before the new temperature is
      // written.
      theFluidElement.setEnergyChange(theEnergy - theFluidElement.getEnergy());
      theFluidElement.setTemperature(theTemperature);
    }
  }

  /** {@inheritDoc} */
  public void initialisePreliminary() {
  }

  /** {@inheritDoc} */
  public float computeGeneratorFlowrate(float theEnergy, float theHub) {
    return 0;
  }

  /** {@inheritDoc} */
  public void computePreliminaryPower(FluidElement ignoredFluidElement) {
  }

  /** {@inheritDoc} */
  public void terminateTimestep() {
    /*
     * Transmit values
     */
    mTemperature.writeValue(mFluidElement[0].temperature);
    // mFlowrate is in l/h, and the factor 3600 * 1000 = 3,600,000 turns 0.0001 into 360.
    // Temperature and flow rate are reported for element 0 only.
    mFlowrate.writeValue(mFluidElement[0].getFlowrate() * (3600 * 1000));
  }

  /** {@inheritDoc} */
  public void evaluatePreliminary() {
    /*
     * Loop all elements
     */
    for (int i = 0; i < mFluidElement.length; i++) {
      mFluidElement[i].calculatePreliminary();
    }
  }

  /** {@inheritDoc} */
  public void remove() {
    /*
     * Remove variant elements
     */
    Iterator<VariantElement> i = mContainedVariantElementList.iterator();
    // The first entry is this element itself, added by the constructor. It is skipped so that
    // remove() does not call itself; this element is handled by super.remove() at the end.
    if (i.hasNext()) {
      i.next(); // skip first element (this)
    }
    while (i.hasNext()) {
      ((VariantElement) i.next()).remove();
    }
    mContainedVariantElementList.clear();

    /*
     * Remove variant element connections
     */
    for (VariantElementPort theVariantElementPort : mVariantElementPortList) {
      // Each port's connection is removed from the variant before the port itself.
      VariantElementConnection theVariantElementConnection = mVariant.getVariantElementConnection(theVariantElementPort);
      if (theVariantElementConnection != null) {
        mVariant.removeVariantElementConnection(theVariantElementConnection);
      }
      theVariantElementPort.remove();
    }
    mVariantElementPortList.clear();

    /*
     * Remove loop and fluid
     */
    mFluidLoopList.clear();
    mFluid = null;

    /*
     * Invoke inherited
     */
    super.remove();
  }

  /**
   * Performs an energy balance on the fluid loop variant element.
   * <p>
   * The energy balance contains the following:
   * <ul>
   * <li>Sum of energy inflow
   * <li>Sum of energy outflow
   * <li>Sum of regular gains and losses
   * <li>Sum of mixing gains and losses
   * <li>Change of energy content
   * <li>Energy deficite and its fraction
   * </ul>
   * 
   * @return the energy balance as String
   */
  public String printFluidLoopVariantElementDetails() {
    /*
     * Initialisation
     */
    boolean theAlwaysInformFlag = false;
    double eps = 0.01;
    // Reported sums are divided by 3,600,000, so 7,200,000 prints as 2.0.
    double R1KERR = (double) 3600000;
    String theMessage = null;
    String theHeading = "\nFluid loop variant element energy balance: " + mName + "\n" + "------------------------------------------"
        + "\n";
    String theWarning = "\n** WARNING: Fluid loop variant element energy balance not consistent: " + mName + "\n"
        + "********************************************************" + "\n";

    /*
     * Loop all nodes
     */
    int n = mFluidElement.length;
    // The balance is only checked for more than one fluid element; otherwise null is returned.
    if (n > 1) {
      double theInflow = 0.0;
      double theOutflow = 0.0;
      double theRegularGains = 0.0;
      double theMixingGains = 0.0;
      double theEnergyContentChange = 0.0;
      double theDeficite = 0.0;
      for (int i = 0; i < n; i++) {
        FluidElement j = mFluidElement[i];
        theInflow += j.getInflow();
        theOutflow += j.getOutflow();
        theRegularGains += j.getRegularGains();
        theMixingGains += j.getMixingGains();
        theEnergyContentChange += j.getEnergyContentChange();
        // Balance is regular gains + inflow - outflow + mixing gains - content change, which is
        // zero when energy is conserved. Only the value after the last element is used.
        theDeficite = theRegularGains + theInflow - theOutflow + theMixingGains - theEnergyContentChange;
      }
      // The deficit is measured against the larger of inflow and outflow. Deficit 50 with inflow
      // 4000 and outflow 3000 gives 0.0125, above eps, so the warning heading is used. A non-zero
      // deficit with no flow at all divides by zero, gives infinity and also warns.
      double theDeficiteFraction = (theDeficite == 0 ? 0.0 : Math.abs(theDeficite / Math.max(theInflow, theOutflow)));

      /*
       * Report energy balance
       */
      theMessage = "sum of inflows               = " + theInflow / R1KERR + "\n" + "sum of outflows              = " + theOutflow / R1KERR
          + "\n" + "sum of regular gains/losses  = " + theRegularGains / R1KERR + "\n" + "sum of mixing gains/losses   = " + theMixingGains
          / R1KERR + "\n" + "energy content change        = " + theEnergyContentChange / R1KERR + "\n" + "energy deficite              = *** "
          + theDeficite / R1KERR + " ***" + "\n" + "energy deficite fraction     = " + theDeficiteFraction + "\n";

      /*
       * Check for fatal deficite
       */
      if (theDeficiteFraction > eps) {
        theMessage = theWarning + theMessage;
      } else if (theAlwaysInformFlag) {
        theMessage = theHeading + theMessage;
      } else {
        // As theAlwaysInformFlag is false, a balanced element returns null.
        theMessage = null;
      }
    }

    /*
     * Return message
     */
    return theMessage;
  }
}
