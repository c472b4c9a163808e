package ch.spf.PS4Project.fluid;

import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Component.PlateHeatExchanger;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Project.VariantElementPort;

import java.util.HashMap;
import java.util.logging.Logger;

/**
 * Link between two fluid elements. The constructor registers it in both elements' connection lists
 * and slot lists, and unbuild() removes it again.
 */
public class FluidFlowInterface extends AbstractComponent
{

	// different port types
	public static final int NONE = 0;
	public static final int MAX_PORT_TYPE = 3;
	public static final int FORWARD = +1;
	public static final int REVERSE = -3;
	/**
	 * When built from two ports, this is the sum of both ports' types.
	 */
	private int portType;

	private FluidElement firstElement; // might be null in some situations
	private FluidElement secondElement; // might be null in some situations
	private int firstPortIndex = -1;
	private int secondPortIndex = -1;

	/**
	 * Matches by reference. An endpoint that is neither element is ignored. If both elements are
	 * the same object, only the first index is set.
	 */
	public void setConnectionIndex(FluidElement _endPoint, int _Index)
	{
		if (_endPoint == firstElement)
		{
			firstConnectionIndex = _Index;
		}
		else if (_endPoint == secondElement)
		{
			secondConnectionIndex = _Index;
		}
	}

	private int firstConnectionIndex = -1;
	private int secondConnectionIndex = -1;

	public int getPortType()
	{
		return portType;
	}

	public FluidElement getFirstElement()
	{
		return firstElement;
	}

	public FluidElement getSecondElement()
	{
		return secondElement;
	}

	private boolean active = false;
	private float flowEstimate = 0F;
	private float flowLimit = 0F;
	private float flowRate2 = 0F;

	/**
	 * Direction +1: from firstElement to secondElement Direction -1: from
	 * secondElement to firstElement
	 */
	private int direction = 0;

	public float getFlowEstimate()
	{
		return flowEstimate;
	}

	public void setFlowEstimate(float flowEstimate)
	{
		this.flowEstimate = flowEstimate;
	}

	public float getFlowLimit()
	{
		return flowLimit;
	}

	public void setFlowLimit(float flowLimit)
	{
		this.flowLimit = flowLimit;
	}

	public int getDirection()
	{
		return direction;
	}

	private boolean processed = false;

	public FluidElement getOtherElement(FluidElement basePoint)
	{

		// Any basePoint other than firstElement, including an unrelated one, yields firstElement.
		return basePoint == firstElement ? secondElement : firstElement;
	}

	public FluidFlowInterface findByPort(FluidElement _endPoint, int _port)
	{
		// Port indices stay -1 when built from elements directly, so such links never match a
		// non-negative port.
		return firstElement == _endPoint && firstPortIndex == _port || secondElement == _endPoint && secondPortIndex == _port ? this : null;
	}


	/**
	 * Returns the component providing the connection to the specified basePoint
	 */
	public ElementState getConnectionComponent(FluidElement basePoint)
	{
		// A negative index means no slot was assigned, so null is returned.
		if (basePoint == firstElement && firstConnectionIndex >= 0)
		{
			return ((ElementState) firstElement.getConnectionSlots().get(firstConnectionIndex));
		}
		else if (basePoint == secondElement && secondConnectionIndex >= 0)
		{
			return ((ElementState) secondElement.getConnectionSlots().get(secondConnectionIndex));
		}
		else
		{
			return null;
		}
	}

	public void clearFlowRate()
	{
		// Only the loop solver resets the rate. Other solvers keep the previous value.
		if (SolverSettings.getSolver() == SolverSettings.SolverType.LoopSolver)
		{
			flowRate2 = 0F;
		}
	}

	public void addFlowRate2(float value)
	{
		flowRate2 += value;
	}

	public void setFlowRate(float value)
	{
		flowRate2 = value;
	}

	public float getFlowRate2()
	{
		return flowRate2;
	}

	@Override
	public void initialiseTimestep()
	{
		if (SolverSettings.getSolver() == SolverSettings.SolverType.LoopSolver)
		{
			// Positive flow runs first to second. Zero or negative runs second to first, e.g. -2.5
			// gives direction -1, target firstElement, inflow 2.5.
			direction = flowRate2 > 0 ? FORWARD : -1;
			source = flowRate2 > 0 ? firstElement : secondElement;
			target = flowRate2 > 0 ? secondElement : firstElement;
			target.addInflowFlow(Math.abs(flowRate2));
			// A source in calculation mode 1 also receives the inflow.
			if (source.getCalculationMode() == 1)
			{
				source.addInflowFlow(Math.abs(flowRate2));
			}
			// With no flow, the target still records a zero flow from this link for its step limit.
			if (flowRate2 == 0F)
			{
				target.recordFlowEnergy(0F, source);
			}
		}
	}

	public void readFlowRate()
	{
		// Requires firstConnectionIndex >= 0, and reads the limit from the first element's slot.
		flowRate2 = ((ElementState) firstElement.getConnectionSlots().get(firstConnectionIndex)).getLimit();
	}

	public void updateEndpoints()
	{
		// Here a positive rate makes firstElement the target with direction -1. Zero or negative
		// makes secondElement the target.
		if (flowRate2 > 0F)
		{
			target = firstElement;
			source = secondElement;
			direction = -1;
		}
		else
		{
			target = secondElement;
			source = firstElement;
			direction = FORWARD;
		}
	}

	/**
	 * Initialises the machine for preliminary calculations
	 */
	@Override
	public void initialisePreliminary()
	{
		// Resets the flag so transferFlow() runs again in each preliminary pass.
		processed = false;
	}

	/**
	 * Calls the takeElement and giveElement methods of the element.
	 * 
	 * @param callingElement
	 *            The element that calls transferFlow()
	 * @return is the connection and the neighbours are processed which is true
	 *         when the takeElement method has been successfully called
	 */
	public boolean transferFlow(FluidElement callingElement)
	{
		// Source and target must already be set by initialiseTimestep() or updateEndpoints(). Only
		// the source can drive a non-zero link. Calls from the target return false until the
		// source succeeds.
		boolean verbose = false;
		// this connection has already been processed
		if (processed)
		{

			processed = true;
		}
		/*
		 * Flow rate 0: do give and take actions immediately and register as
		 * processed
		 */
		else if (flowRate2 == 0F)
		{
			if (verbose)
			{
				LOGGER.severe(" GiveElement succeeded (Flowrate==0):\t\t" + source.getElementLabel());
			}
			if (target.updateFlow(0F, this))
			{
				if (verbose)
				{
					LOGGER.severe(" TakeElement succeeded (Flowrate==0):\t\t" + target.getElementLabel());
				}
			}

			/*
			 * Preliminary simulation of Heat Exchanger, Chiller and Heat Pump.
			 */
			if (source.getElement() instanceof PlateHeatExchanger || source.getElement() instanceof WWHeatPump || source.getElement() instanceof HeatDrivenChiller)
			{
				// Only one side is precomputed, and the source takes precedence over the target.
				source.getElement().computePreliminaryPower(source);
			}
			else if (target.getElement() instanceof PlateHeatExchanger || target.getElement() instanceof WWHeatPump || target.getElement() instanceof HeatDrivenChiller)
			{
				target.getElement().computePreliminaryPower(target);
			}

			this.processed = true;
		}
		/*
		 * call giveElement method of source
		 */
		else if (source == callingElement)
		{
			/*
			 * call the preliminary simulation method of the source element
			 */
			boolean givePreSimSucceed = source.preliminaryTimestep();
			if (givePreSimSucceed)
			{
				if (verbose)
				{
					LOGGER.severe(" GiveElement succeeded (preliminaryTimestep):\t" + source.getElementLabel());
				}
			}
			else
			{
				if (verbose)
				{
					LOGGER.severe(" ***** GiveElement failed (preliminaryTimestep):\t" + source.getElementLabel());
				}
				// processed stays false, so a later call from the source can retry.
				return processed; // stop processing of this link
			}

			/*
			 * call takeElement method of target
			 */
			float energy = Math.abs(flowRate2) * source.getOutletTemperature();
			boolean tookEnergy = target.updateFlow(energy, this);
			if (tookEnergy)
			{
				if (verbose)
				{
					LOGGER.severe(" TakeElement succeeded:\t\t\t\t" + target.getElementLabel());
				}
				this.processed = true;
			}
			else
			{
				if (verbose)
				{
					LOGGER.severe(" ***** TakeElement failed:\t\t\t\t" + target.getElementLabel());
				}
				return processed; // stop processing of this link
			}
		}
		else
		{
			if (verbose)
			{
				LOGGER.severe(" ***** GiveElement not processed:\t\t\t" + source.getElementLabel());
			}
		}

		return this.processed;
	}

	@Override
	public void unbuild()
	{
		// Leaves both elements null, so a second call, or toString() afterwards, throws
		// NullPointerException.
		secondElement.getConnections().remove(this);
		firstElement.getConnections().remove(this);
		secondElement = null;
		firstElement = null;
		target = null;
		source = null;
	}

	@Override
	public String toString()
	{
		return firstElement.getElementLabel() + " <-> " + secondElement.getElementLabel();
	}

	public int getFirstConnectionIndex()
	{
		return firstConnectionIndex;
	}

	public int getSecondConnectionIndex()
	{
		return secondConnectionIndex;
	}

	public int getOrder()
	{
		return order;
	}

	public FluidFlowInterface(FluidElement firstElement, FluidElement secondElement, int portType)
	{
		try
		{
			// Added to the variant's list first. Exceptions are only printed, so a partly wired
			// link can remain listed.
			firstElement.getElement().getVariant().getFluidFlowInterfaceList().add(this);
			this.firstElement = firstElement;
			this.secondElement = secondElement;
			// Element is element -> connection - ArrayList<Connection>
			// connection - connection -> firstElement + secondElement
			this.firstElement.getConnections().add(this);
			this.secondElement.getConnections().add(this);
			// Each element's slot index is stored against that element.
			setConnectionIndex(this.firstElement, this.firstElement.addConnectionSlot(this, this.secondElement));
			setConnectionIndex(this.secondElement, this.secondElement.addConnectionSlot(this, this.firstElement));
			this.portType = portType;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public FluidFlowInterface(VariantElementPort port, VariantElementPort port2)
	{
		this(port.getFluidElement(), port2.getFluidElement(), port.getPortType() + port2.getPortType());
		// indexOf gives -1 for a port missing from the list.
		firstPortIndex = firstElement.getElement().getVariantElementPortList().indexOf(port);
		secondPortIndex = secondElement.getElement().getVariantElementPortList().indexOf(port2);
	}

	protected int order = 1;

	protected static Logger LOGGER = Logger.getLogger("ch.spf.PS4Project.SimulationElement.FluidFlowInterface");

	/**
	 * Fill the contribution of element "this" to the matrix.
	 * 
	 * @param matrix
	 *            matrix to be filled
	 * @param cache
	 *            not used
	 * @param row
	 *            row of the matrix to be filled
	 * @return false if there is no problem, true if the contribution could not
	 *         be included
	 */
	public boolean fillMatrix(float[][] matrix, HashMap<Integer, Float> cache, int row)
	{

		boolean withError = false;

		// entry for the thermal interface
		int vi1 = ((ElementState) firstElement.getConnectionSlots().get(firstConnectionIndex)).getIndex();

		int vi2 = ((ElementState) secondElement.getConnectionSlots().get(secondConnectionIndex)).getIndex();

		// Only the two endpoint columns of this row are written, each with 1. The cache is unused
		// and the result is always false.
		matrix[row][vi1] = 1F;
		matrix[row][vi2] = 1F;

		return withError;
	}

	private FluidElement source;
	private FluidElement target;

	public FluidElement getSource()
	{
		return source;
	}

	public FluidElement getTarget()
	{
		return target;
	}

	public boolean getActive()
	{
		return active;
	}

	public void setActive(boolean _active)
	{
		active = _active;
	}
}
