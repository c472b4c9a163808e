/*
 * Models a stratifier inside a host tank that spreads inflow from fluid element 0 over a range of
 * tank layers and returns fluid through element 1 at one position. build converts the configured
 * heights into a first and last layer and attaches one flow interface per layer. Each time step,
 * the efficiency, a quadratic in element 0's flowrate, sets the share sent to the chosen layer;
 * the rest is split evenly over the other layers. terminateTimestep reports the net energy flow
 * and the release height. A weighted average efficiency is checked against 0.6 whenever the
 * current hour is a multiple of 24.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.fluid.FluidFlowInterface;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.fluid.SolverSettings;
import ch.spf.PS4Project.GuiElement.TransferVariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class Stratifier extends TransferVariantElement implements Serializable
{
	/**
	 * The tag line in the source code control system.
	 */
	static final String VERSION = "@(#) $Revision$";

	static final long serialVersionUID = 42L;
	private DisplayProperty mReleaseHeight;
	private Tank mTank;                             // Host tank.
	/**
	 * Read only by readObject, which takes it as the layout mode when the stored mode is zero.
	 */
	private int mPositionIndex;


	/**
	 * The layer range is fixed by build with first not greater than last. mActualLayer is the
	 * layer that receives the efficiency share in the current step.
	 */
	private transient int mLastLayer;
	private transient int mFirstLayer;
	private transient int mActualLayer;
	/**
	 * Port parities read in initialiseSimulation give the energy outflows their signs in
	 * terminateTimestep.
	 */
	private transient int mStratifierParity;
	private transient int mFlangeParity;
	private transient FluidFlowInterface[] mFluidFlowInterfaceArray;
	private transient float mCoefficient1;
	private transient float mCoefficient2;
	private transient float mCoefficient3;
	private transient float mStratifierEfficiency;
	/**
	 * Sums of efficiency and of currentHour, each weighted by currentHour, reset whenever
	 * currentHour is a multiple of 24.
	 */
	private transient float mEfficiencyCounter;
	private transient float mTimer;


	/**
	 * Fully qualified constructor.
	 *
	 * @param tank the host tank
	 * @param layout the layout index
	 */
	public Stratifier(Tank tank, int layout)
	{
		super("", "Stratifier", "Stratifier", layout);
		mTank = tank;
		attachVariantElementPorts();
		mReleaseHeight = new DisplayProperty("ReleaseHeight", "%", this);
	}

	/**
	 * Unqualified constructor.
	 */
	public Stratifier()
	{
		super("", "", "", 0);
	}

	/**
	 * build also uses this key, with a trailing dot, as the prefix of this stratifier's tank
	 * properties.
	 */
	public String getCatalogVariable()
	{
		return "Tank.(Stratifier)Stratifier" + mLayoutMode;
	}

	public ProjectElement getCatalogTrunk()
	{
		return mTank;
	}

	public void build()
	{
		build(2, false, false, new int[] {0, 1});
		attachPort(0, new int[] {0});
		attachPort(1, new int[] {1});
		String stratifierName = "Tank.(Stratifier)Stratifier" + mLayoutMode + ".";
		float tankStartingLocation = mTank.getFloatBaseUnit("Tank.PositionS" + mLayoutMode);
		float regionHeight = mTank.getFloatBaseUnit("Tank.Height");
		// Heights are measured from the tank starting position and divided by the tank height; for
		// example, start 0.1, offset 0.2 and height 1.6 give 0.1 + 0.125 = 0.225.
		float returnLocation = tankStartingLocation + mTank.getFloatBaseUnit(stratifierName + "Return") / regionHeight;
		mFirstLayer = mTank.computeLayerFromPosition(tankStartingLocation+ mTank.getFloatBaseUnit(stratifierName + "LowerInlet") / regionHeight);
		mLastLayer = mTank.computeLayerFromPosition(tankStartingLocation + mTank.getFloatBaseUnit(stratifierName + "Length") / regionHeight);
		mCoefficient1 = mTank.getFloatBaseUnit(stratifierName + "Coefficient1");
		mCoefficient2 = mTank.getFloatBaseUnit(stratifierName + "Coefficient2");
		mCoefficient3 = mTank.getFloatBaseUnit(stratifierName + "Coefficient3");
		mEfficiencyCounter = 0;
		mTimer =0;

		// Swapping keeps i - mFirstLayer non-negative for the interface array.
		if (mFirstLayer > mLastLayer)
		{
			int dummyHelp = mFirstLayer;
			mFirstLayer = mLastLayer;
			mLastLayer = dummyHelp;
		}
		mFluidElement[0].initGeometry(0.1F,0.03F, 1.0F);
		mFluidElement[1].initGeometry(0.1F,0.03F, 1.0F);

		mFluidFlowInterfaceArray = new FluidFlowInterface[mLastLayer - mFirstLayer + 1];
		if(SolverSettings.getSolver() == SolverSettings.SolverType.LoopSolver)
		{
			for (int i = mFirstLayer; i <= mLastLayer; i++)
			{
				// Each layer is attached at its index over the tank's layer count. The loop solver
				// passes 0 as the third argument for the last layer and 1 for the others.
				mFluidFlowInterfaceArray[i - mFirstLayer] = mTank.attachFluidElement(mFluidElement[0], 1F*i/mTank.getNumLayers(), (i==mLastLayer) ? 0 : 1);
			}
		}
		else
		{
			for (int i = mFirstLayer; i <= mLastLayer; i++)
			{
				mFluidFlowInterfaceArray[i - mFirstLayer] = mTank.attachFluidElement(mFluidElement[0], 1F*i/mTank.getNumLayers(), 1);
			}
		}
		mTank.attachFluidElement(mFluidElement[1], returnLocation, 0);
		mTank.defineConnectionLoss(mLossHeatFlowInterface[0], tankStartingLocation, stratifierName + "CxnLossInlet");
		mTank.defineConnectionLoss(mLossHeatFlowInterface[1], returnLocation, stratifierName + "CxnLossOutlet");
		// The matrix solver gets one branch per layer interface and starts with all flow estimated
		// in the last layer.
		if(SolverSettings.getSolver() == SolverSettings.SolverType.MatrixSolver)
		{
			mFluidElement[0].setBranchCount(mFluidFlowInterfaceArray.length);
			mFluidFlowInterfaceArray[mLastLayer - mFirstLayer].setFlowEstimate(1);
		}
	}

	public void initialiseSimulation(boolean fullSimulation) throws SimulationUserException
	{
		super.initialiseSimulation(fullSimulation);
		mStratifierParity = getPortParity(0, 0);
		mFlangeParity = getPortParity(1, 1);
	}

	public void initialiseTimestep()
	{
		// Negative efficiencies are clamped to 0; no upper bound is applied.
		mStratifierEfficiency = mCoefficient1 * (float)Math.pow(mFluidElement[0].getFlowRate(),2) + mCoefficient2 * mFluidElement[0].getFlowRate() + mCoefficient3;
		if(mStratifierEfficiency < 0)
		{
			mStratifierEfficiency = 0;
		}

		mEfficiencyCounter += mStratifierEfficiency * SimulationTime.currentHour;
		mTimer += SimulationTime.currentHour;
		
		//check if the stratification efficiency is below the 60% criterion. the counter is resetted if the time is a multiple of 24 (24 hours, every day)
		if (SimulationTime.currentHour %24 == 0)
		{
			// If both sums are zero the ratio is NaN, the comparison is false and no warning is
			// raised.
			if(mEfficiencyCounter/mTimer < 0.6)
			{
				System.out.println(mEfficiencyCounter/mTimer);
				mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.StratificationEfficiencyIsLow, this));
			}
			mEfficiencyCounter = 0;
			mTimer = 0;
		}
		
		mActualLayer = mFirstLayer;
		boolean useDirectFlow = true;
		if (SolverSettings.getSolver() == SolverSettings.SolverType.LoopSolver)
		{
			// Under the loop solver the search is skipped when there is no positive flow, so the
			// first layer is used.
			useDirectFlow = (mFluidElement[0].getFlowRate() > 0) ? true : false;
		}
		if(useDirectFlow)
		{
			// The search climbs until a layer is at least as warm as the stratifier fluid or the
			// last layer is reached.
			while ((mActualLayer < mLastLayer) && (mTank.getFluidElement()[mActualLayer].temperature < mFluidElement[0].temperature))
			{
				mActualLayer++;
			}
		}

		for (int i = mFirstLayer; i <= mLastLayer; i++)
		{
			// Example: with layers 2 to 6, efficiency 0.8 and actual layer 4, layer 4 gets 0.8 and
			// each of the four others gets 0.05, totalling 1. With a single layer the second
			// branch never runs, so its zero divisor is never evaluated.
			mFluidFlowInterfaceArray[i - mFirstLayer].setFlowEstimate((i==mActualLayer)? mStratifierEfficiency : (1-mStratifierEfficiency)/(mLastLayer-mFirstLayer));
		}
	}

	/**
	 * Terminate the time step.
	 * <p>
	 * Get the exit enthalpy flow and compute the net enthalpy flow rate.
	 */
	public void terminateTimestep()
	{
		super.terminateTimestep();
		// Each outflow is multiplied by its port and interface parities before the two are summed.
		float enthalpyFlow0 = (mFluidElement[0].getEnergyOutflow() * mStratifierParity) * getInterfaceParity(0);
		float enthalpyFlow1 = (mFluidElement[1].getEnergyOutflow() * mFlangeParity) * getInterfaceParity(1);
		mEnergyFlow.writeValue(enthalpyFlow0 + enthalpyFlow1);
		// The middle of the actual layer as a fraction of the layer count; layer 4 of 10 gives
		// 0.45.
		mReleaseHeight.writeValue((mActualLayer + 0.5F) / mTank.getNumLayers());
	}
	public int getLastLayerIndex()
	{
		// Returns the upper index after build's swap.
		return mLastLayer;
	}

	/**
	 * Override read object.
	 *
	 * @param stream the object input stream
	 *
	 * @exception IOException on input error
	 * @exception ClassNotFoundException on object error
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		stream.defaultReadObject();

		// For backward compatibility, old systems have mLayoutMode of zero.
		if (mLayoutMode == 0)
		{
			mLayoutMode = mPositionIndex;
		}

		// Flowrate is configured as an input.
		mFlowrate.setInput(true);
	}
	public boolean isUsableWithCurrentVersion() {
		// Usable only when tanks are enabled in the current appearance.
		return AppearanceFactory.getInstance().getAppearanceCharacteristic().isTankEnabled();
	}
}
