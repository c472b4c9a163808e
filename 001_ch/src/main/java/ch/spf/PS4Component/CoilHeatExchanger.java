package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.A.F;
import ch.spf.PS4Project.A.H;
import ch.spf.PS4Project.GuiElement.TransferVariantElement;
import ch.spf.PS4Project.MathLibrary;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * This class models a coil heat exchanger in a {@link ch.spf.PS4Component.Tank}
 * object.
 */
public class CoilHeatExchanger extends TransferVariantElement implements Serializable
{
  static final String VERSION = "@(#) $Revision$";

  /** Version number for serialization. */
  static final long serialVersionUID = 42;
  

  /** Reference to the {@link ch.spf.PS4Component.Tank} which contains the coil heat exchanger. */
  private Tank mTank;

  /** Memory location of the index for the object's layout variation; used for legacy serialization. */
  private int mPositionIndex;
  
  /** {@link ch.spf.PS4Project.Property.DisplayProperty} belonging to the heat exchanger's lower connection. */
  private DisplayProperty mLowerTemperature;

  /** {@link ch.spf.PS4Project.Property.DisplayProperty} to show the Reynolds number of the flow. */
  private DisplayProperty mReynoldsNumber;

    // transient fields:
    /**
     * Array of heat flow interfaces between the coil and the tank layers,
     * created in {@link #build()}.
     */
    private transient F mHeatFlowInterfaceArray[];


	/**
	 * Constructor for CoilHeatExchanger; calls constructor in superclass and
	 * builds connections.
     *
     * @param theTank {@link ch.spf.PS4Component.Tank} object to contain the
     *                coil heat exchanger.
     * @param theLayoutMode Integer for the form variant of the object.
	 */
	public CoilHeatExchanger(Tank theTank, int theLayoutMode) {
		// call parent class constructor
		super("", "CoilHeatExchanger", "CoilHeatExchanger", theLayoutMode);
		
		// Set first, because getCatalogTrunk and every lookup in build read the tank.
		mTank = theTank;
		attachVariantElementPorts();

		mTemperature.setName("UpperTemperature");
        mLowerTemperature = new DisplayProperty("LowerTemperature", "°C", this);
        mReynoldsNumber = new DisplayProperty("ReynoldsNumber", "Re", "", this);
		mReynoldsNumber.setNonZero(true);
        // readObject sets this flag again after reading.
        mEnergyFlow.setControllable(true);
	}

    /**
     * Constructor for the coil heat exchanger.
     */
    public CoilHeatExchanger()
    {
        // Leaves mTank null and layout mode 0. Only the tank constructor gives an element that
        // build can use.
        super("", "", "", 0);
    }

    /**
     * Gets the lookup name for the catalog entry for the coil heat exchanger
     * within its {@link ch.spf.PS4Component.Tank} container.
     *
     * @return String with the lookup name, which also reflects the variant.
     */
	public String getCatalogVariable()
	{
		// Example: layout mode 2 gives "Tank.(CoilHeatExchanger)Coil2".
		return "Tank.(CoilHeatExchanger)Coil" + mLayoutMode;
	}
	
	/**
	 * Returns the catalog trunk, which is the {@link ch.spf.PS4Component.Tank} which
	 * contains the coil heat exchanger.
	 * @return Owning Tank object.
     */
	public ProjectElement getCatalogTrunk()
	{
		return mTank;
	}

	/**
	 * This method (re-) builds the temperature vector and the heat flow interfaces
     * representing the tank heat exchanger.
     * @throws ValidationUserException when the tank's configuration is invalid.
	 */
	public void build() throws ValidationUserException
	{
		// Determine the total number of layers within the coil, based on the position and height of the coil. 
		// The top level of the totalCoilLayers is the total number of layers corresponding to the bottom of the coil.
		float tCoilBottomPosition = mTank.getFloatBaseUnit("Tank.PositionC"+mLayoutMode);
		
		int tBottomTotalCoilLayers = mTank.computeLayerFromPosition(tCoilBottomPosition);
		// Coil height is divided by tank height, so positions are fractions of the tank height.
		// The top lies at a smaller fraction than the bottom.
		int tTopTotalCoilLayers = mTank.computeLayerFromPosition(tCoilBottomPosition - mTank.getFloatBaseUnit(getCatalogVariable()+".Height") / mTank.getFloatBaseUnit("Tank.Height"));
		// Inclusive count: layers 5 to 8 give 4 coil elements.
		int tNumCoilLayers = tBottomTotalCoilLayers - tTopTotalCoilLayers + 1;

		build(tNumCoilLayers, true, false, new int[] {0, tBottomTotalCoilLayers - tTopTotalCoilLayers});
		attachPort(0, new int[] {0}); // Fluid inlet
		// Element i sits in tank layer tBottomTotalCoilLayers - i. The inlet therefore lies in the
		// bottom coil layer and the outlet in the top one.
		attachPort(mFluidElement.length-1, new int[] {1}); // Fluid outlet
		
		// Check that this coil is not placed above a lower coil:
		if((mLayoutMode != 1) && (mLayoutMode != 4))
		{ // Coil 1 and 4 are the lowest coils:
			// Layout 2 checks coil 1, layout 3 checks 2 and 1, layout 5 checks 4, and layout 6
			// checks 5 and 4.
			for(int theCoilNumber = mLayoutMode-1; (theCoilNumber != 0) && (theCoilNumber != 3); theCoilNumber--)
			{ // Check all coils except coil 0 and 3 (they are the highest)
				// A coil value above 1 counts as present.
				if(mTank.getLong("Tank.Coil"+theCoilNumber) > 1)
				{ // Another coil is present
					if(mTank.getFloatBaseUnit("Tank.PositionC"+theCoilNumber) > tCoilBottomPosition)
					{
                        // The error is only shown; build carries on.
                        Swinger.showErrorMessage(null, new ValidationUserException(34, ""+mLayoutMode, ""+theCoilNumber), "##8202");
					}
				}
			}
		}

        // One interface per coil element, in the same order.
        mHeatFlowInterfaceArray =new F[mFluidElement.length];

        // This could be made a function of temperature
        float lPipeSurface = mTank.getFloatBaseUnit(getCatalogVariable() + ".Surface");
        float lPipeInnerDiam = mTank.getFloatBaseUnit(getCatalogVariable() + ".Pipe.InnerDiam");
        float lPipeOuterDiam = mTank.getFloatBaseUnit(getCatalogVariable() + ".Pipe.OuterDiam");
        // Example: surface 1.5 m², 10 elements, outer diameter 0.03 m and one coil give a segment
        // length of about 1.59 m. Zero parallel coils give an infinite length, not an exception.
        int lParallelCoils = (int)mTank.getInt(getCatalogVariable() + ".ParallelCoils");
        //calculate length by supposing split coil heat exchanger (every fluid element with single coil segment)
        float lPipeSegmentLength = (float)(lPipeSurface / mFluidElement.length / Math.PI / lPipeOuterDiam / lParallelCoils);
        // Example: 0.033 m outer and 0.027 m inner give 0.003 m.
        float lPipeWallThickness = (lPipeOuterDiam - lPipeInnerDiam)/2.0f;

        final float lPipeAKa0 = MathLibrary.kAParamCylinder(lPipeSegmentLength, lPipeWallThickness, lPipeInnerDiam/2.0f);
        final float lPipeTech = mTank.getFloatBaseUnit(getCatalogVariable() + ".Pipe.Material.Conduct0");
        // The catalog material conductivity scales the geometric factor.
        final float lPipeAKa = lPipeTech * lPipeAKa0;

        // create the heat flow interfaces
        for (int i=0; i<mFluidElement.length; i++) {
            int j = tBottomTotalCoilLayers - i;

            H lTankElement = mTank.getFluidElement()[j];
            lTankElement.N(-lPipeSurface / mFluidElement.length * lPipeOuterDiam / 4.0f);

            mFluidElement[i].A(lPipeSegmentLength, lPipeInnerDiam, lParallelCoils);

            // create temporary wall properties for conductivity calculation
            mFluidElement[i].Á().A(
                (float)(lTankElement.Á().B()*Math.PI/2.0/lPipeSegmentLength),
                lPipeOuterDiam);

            mFluidElement[i].Á().B(lPipeSegmentLength, lPipeOuterDiam);

            // Create an interface to the tank
            mHeatFlowInterfaceArray[i] =
            new F(
                mFluidElement[i],
                mTank.getFluidElement()[j],
                lPipeAKa);

        }
        
        // create the two external connections
		mTank.defineConnectionLoss(mLossHeatFlowInterface[0], (1.0f * tBottomTotalCoilLayers) / mTank.getNumLayers(), getCatalogVariable()+".UpperCxnLoss"); // Upper position = top
		// The 1.0f keeps both divisions in float. Integer division would give 0 for every layer
		// below the layer count. Example: layer 8 of 20 gives 0.4.
		mTank.defineConnectionLoss(mLossHeatFlowInterface[1], (1.0f * tTopTotalCoilLayers) / mTank.getNumLayers(), getCatalogVariable()+".LowerCxnLoss"); // Lower position = bottom
	}


	/**
	 * Prepares the simulation and writes the initial value to the lower
	 * temperature DisplayProperty.
	 *
	 * @param theClearstate Flag to indicate if the old state values should
     *                      be cleared.
     *@throws SimulationUserException from the parent initialisation.
	 */
	public void initialiseSimulation(boolean theClearstate) throws SimulationUserException
	{
		super.initialiseSimulation(theClearstate);
        // The last coil element feeds LowerTemperature here and in every timestep.
        mLowerTemperature.setFloatBaseUnit(mFluidElement[mFluidElement.length-1].è);
	}

	/**
	 * Writes data to the instance of
     * {@link ch.spf.PS4Project.Property.DisplayProperty} representing
     * the heat flow between the coil heat exchanger and the tank in
     * which it is contained. Also writes the lower temperature and the
     * Reynolds number.
	 */
	public void terminateTimestep()
	{
		float lHeatFlowSum = 0;

        // Needs build first: the interface array is transient and readObject does not rebuild it.
        for (int i=0; i<mFluidElement.length; i++) {
            lHeatFlowSum += mHeatFlowInterfaceArray[i].F();
        }

        // Save the computed heat flow
        mEnergyFlow.writeValue(lHeatFlowSum);
        
        // Write graph and bar properties from the last element.
        super.terminateTimestep();
        
        // Write other properties.
		mLowerTemperature.writeValue(mFluidElement[mFluidElement.length - 1].è);
		// Only element 0 feeds the Reynolds display.
		mReynoldsNumber.writeValue(mFluidElement[0].Á().A());
	}

    /**
     * Reads and sets instance variables -- necessary
     * because some of the instance variables require
     * re-initialization when opening older files.
     *
     * @param ois Source {@link java.io.ObjectInputStream} for
     * reading the coil heat exchanger from file.
     *
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		// Older files kept the layout in mPositionIndex. A non-zero mLayoutMode is left as read.
		if (mLayoutMode == 0) mLayoutMode = mPositionIndex;
		// After every read, the flow rate is marked as input and the energy flow as controllable.
		mFlowrate.setInput(true);
		mEnergyFlow.setControllable(true);
    }


    @Override
    public boolean isUsableWithCurrentVersion()
    { /* Request to core: Is the tank enabled for this version? */
        // Usable only when the tank feature is enabled.
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isTankEnabled();
    }

} // class CoilHeatExchanger
