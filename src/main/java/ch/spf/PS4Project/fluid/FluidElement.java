/*
 * Models one fluid-carrying component of a loop as a node in the flow network and as a mixed
 * volume in the thermal timestep. The constructor classifies the wrapped component into one
 * behaviour flag and registers the node in its variant. Flows are solved in one of two ways. With
 * the loop solver, the node accumulates inflow sums and estimates connection flows. With the
 * matrix solver, assignIndices gives each connection slot a matrix column, fillMatrixEntries and
 * fillFlowMap write this node's rows, and applySolution reads the solved flows back. Each
 * timestep's preliminary energy balance then runs initialisePreliminary, one updateFlow per
 * arriving inflow, preliminaryTimestep and evaluatePreliminary in that order, and
 * terminateTimestep adds the results to totals used by the balance reports.
 */
package ch.spf.PS4Project.fluid;

import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.ColdWaterSupply;
import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Component.HotWaterDemand;
import ch.spf.PS4Component.InflowMultiplier;
import ch.spf.PS4Component.OutflowMultiplier;
import ch.spf.PS4Component.Pipe;
import ch.spf.PS4Component.PlateHeatExchanger;
import ch.spf.PS4Component.Pool;
import ch.spf.PS4Component.Pump;
import ch.spf.PS4Component.Stratifier;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Project.Fluid;
import ch.spf.PS4Project.FluidLoop;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.util.Triple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

public class FluidElement extends LoopElement
{
	//#region Constants
	
	public static final float MIN_VOLUME = 0.00001f;
	
	public static final int CONNECTION_NONE = 0;
	public static final int CONNECTION_SINGLE = 1;
	public static final int CONNECTION_DOUBLE = 2;
	public static final int CONNECTION_TRIPLE = 3;
	
	//#endregion
	
	//#region Instance variables

	private int calculationMode = 0;

	
	//#region Structures
	
	private ArrayList<FluidFlowInterface> connections = new ArrayList<FluidFlowInterface>();
	/**
	 * Optional extra heat capacity; when present, initialiseSimulation adds its energy and
	 * evaluatePreliminary converts energy to temperature through it instead of through the fluid.
	 */
	private FluidEnthalpyTable thermalMass;
	/**
	 * Set for pipe-like elements; it supplies pressure drop, thermal resistance and, through
	 * initGeometry, the volume.
	 */
	private PipeModel geometry;
	private SplineCurve profile;
	private Fluid fluid = null;
	
	/**
	 * Optional; when null, getScaledFlowRate treats the direction as +1.
	 */
	private FluidFlowProxy flowController = null;
	
	//#endregion
	
	
	//#region State flags
	
	private boolean visited = false;
	/**
	 * Set in the constructor from the component name; isConverged returns false whenever this is
	 * true.
	 */
	private boolean heatExchanger = false;
	/**
	 * Counts preliminary passes; once above zero, preliminaryTimestep reports progress, and above
	 * one recordFlowEnergy also limits the timestep by volume / flowRate.
	 */
	private int preliminaryCount = 0;
	
	//#endregion
	
	
	//#region Timestep variables
	
	private float volume = MIN_VOLUME;
	private float inflowSum = 0;		//Sum of proposed flows in from direct connections
	private float loopFlow = 0;			//Sum of defined loop flows through this element
	private float flowRate = 0;			//Resultant flow rate as determined by domain network solver
	private float specificEnergy = 0;	//Temperature at start of timestep translated into specific energy
	private float timestepCapacity = 0;	//Mass capacity transported during timestep
	/**
	 * Compared with flowUpdateCount to decide when every expected inflow has reported in a
	 * preliminary pass.
	 */
	private int inflowCount = 0;		//Number of confirmed inflow directions
	private int outflowCount = 0;		//Number of confirmed outflow directions
	private int flowUpdateCount = 0;	//Number of inflow rate updates received

	private float inflowTotal = 0;		//Sum of confirmed inflows
	private float energyOutflow = 0;	//Energy carried by outflow determined in preliminary simulation
	private float energyInflow = 0;		//Power gained by the element during preliminary simulation
	/**
	 * Public so other elements can deposit mixing energy directly; it is an energy, not a power,
	 * so getPreliminaryEnergyGap divides it by the timestep.
	 */
	public  float externalEnergy = 0;	//Energy gain or loss during preliminary phase
	private float outletTemperature = 0;//Outflow temperature
	private float flowFactor = 0;		//Factor for influencing flow calculation
	private boolean preliminaryDone = false;
	
	//#endregion
	
	
	//#region Flags defining element behaviour
	
	private boolean threeWayJoin = false;
	private boolean threeWayValve = false;
	private boolean pipe = false;
	private boolean tank = false;
	private boolean flange = false;
	private boolean pump = false;
	private boolean burner = false;
	private boolean wwHeatPump = false;
	private boolean hotWaterDemand = false;
	private boolean coldWaterSupply = false;
	private boolean inflowMultiplier = false;
	private boolean outflowMultiplier = false;
	private boolean stratifier = false;
	
	//#endregion
	
	//#region Helpers for SystemMatrix generation
	
	private ArrayList<ElementState> connectionSlots = new ArrayList<ElementState>();
	/**
	 * First and last matrix columns owned by this element, set by assignIndices; computeFlowSums
	 * reads the solution between them, so the slots must get consecutive columns.
	 */
	private int firstIndex = -1;	
	private int lastIndex = -1;
	/**
	 * Number of matrix rows this element needs: 1 for the node law, 2 when fillMatrixEntries also
	 * writes a constraint in the next row.
	 */
	protected int branchCount = 1;
	/**
	 * Reference connection chosen by selectValveConnection; valve and stratifier constraint rows
	 * couple flow-limited connections to its flow.
	 */
	private FluidFlowInterface valveConnection = null;
	private String elementLabel = null;
	/**
	 * Last coefficient or flow value written to the matrix or flow map; updateFlowMap and
	 * collectFlowChanges compare new values against it.
	 */
	private float lastFlowRate = 0;
	/**
	 * Lets heat exchangers pass the readiness check in preliminaryTimestep, which otherwise never
	 * completes for them.
	 */
	private boolean forcedPreliminary = false;
	/**
	 * Matrix row of the cold supply, -1 until fillMatrixEntries runs; a hot water demand partner
	 * uses it to place the negated flow.
	 */
	private int coldSupplyRow = -1;
	/**
	 * The hot water demand's paired cold supply; it must be set before fillMatrixEntries or
	 * fillFlowMap run on a hot water demand, since both dereference it.
	 */
	private FluidElement coldSupplyPartner = null;
	private int hotWaterRow = -1;
	private FluidElement hotWaterPartner = null;
	
	/**
	 * Whole timesteps of volume held at the current flow, truncated; 0 when there is no flow.
	 */
	private int residenceSteps = 0;
		
	/**
	 * Relative change above which a flow-map entry or constraint coefficient is rewritten: 1 %.
	 */
	private static final float FLOW_CHANGE_TOLERANCE = 0.01f;
	private static final float FLOW_TOLERANCE = 0.01f;

	//#endregion
	
	//#endregion
	// =======================================================================================
	
	
	
	private ArrayList<FluidLoop> fluidLoops = new ArrayList<FluidLoop>();

	//#region Accumulated count
	
	private int accumulatedCountValue = 0;
	
	//#endregion
	// =======================================================================================
	
	
	protected static Logger logger = Logger.getLogger("ch.spf.PS4Project.SimulationElement.FluidElement");
	
	//#region Members for simulation energy balance tests
	
	private double totalInflowEnergy = 0;
	/**
	 * The total* fields are per-element sums of energy over the simulated period, filled by
	 * terminateTimestep and compared in buildEnergyBalanceReport.
	 */
	private double totalOutflowEnergy = 0;
	private double totalEnergyGain = 0;
	private double totalMixingGain = 0;
	/**
	 * Stored energy when the simulation started, captured by initialiseTimestep; zero means not
	 * yet captured.
	 */
	private float startEnergy = 0;
	private float energyDeficit = 0;           // only used to test Stratifier power deficite per timestep
	private float energyFlowImbalance = 0;		// mismatch between total outflow periphery and sum of inflows of periphery

	//#endregion
	// =======================================================================================


	//#region Constructor
	

	public FluidElement(FluidLoopVariantElement fluidLoopVariantelement)
	{
		// The superclass constructor must run first because it sets element, which every name
		// check below reads.
		super(fluidLoopVariantelement);
		
		// Registers the element in its variant's list at construction, so creating a FluidElement
		// has that side effect.
		fluidLoopVariantelement.getVariant().getFluidElementList().add(this);

		//Heat exchanging elements are never treated as converged
		heatExchanger = (element.getName().equals("PlateHeatExchanger") ||
				element.getName().equals("WWHeatPump") ||
				element.getName().equals("HeatDrivenChiller") ||
				element.getName().equals("BuildingDemand"));
		 

		
		// The chain below sets at most one kind flag; a component that matches none of the
		// branches stays a plain two-port element with branchCount 1.
		type = 0;


		//Look for special element types
		//-------------------------------------------------
		
		if (element.getName().equals("ThreeWayJoin")) {
			threeWayJoin = true;
		}
		else if (element.getName().equals("ThreeWayValve")) {
			threeWayValve = true;
			// Kinds with branchCount 2 write a second constraint row in fillMatrixEntries (valve
			// coupling, generator flow, or hot water and cold supply coupling).
			branchCount = 2;
		}
		else if (element.getName().equals("Pipe")) {
			pipe = true;
		}
		else if (element.getName().equals("Tank")) {
			tank = true;
		}
		else if (element.getName().equals("Flange")) {
			flange = true;
		}
		else if (element.getName().equals("Pump")) {
			pump = true;
			branchCount = 2;
		}
		else if (element.getName().equals("HotWaterDemand") ||
				 element.getName().equals("DomesticHotWater"))	{
			hotWaterDemand = true;
			branchCount = 2;
		}
		else if (element.getName().equals("ColdWaterSupply")) {
			coldWaterSupply = true;
		}
		else if (element instanceof Burner) {
			burner = true;
			// Burners and water-to-water heat pumps need the extra row only when they drive flow
			// themselves.
			if (((Burner)getElement()).isFlowGenerator()) {
				branchCount = 2;
			}
		}
		else if (element.getName().equals("WWHeatPump")) {
			wwHeatPump = true;
			if (((WWHeatPump)getElement()).isFlowGenerator()) {
				branchCount = 2;
			}
		}
		else if (element.getName().equals("InflowMultiplier")) {
			inflowMultiplier = true;
		}
		else if (element.getName().equals("OutflowMultiplier")) {
			outflowMultiplier = true;
		}
		else if (element instanceof Stratifier) {
			stratifier = true;
			// A stratifier starts with one row; its coupling rows in fillMatrixEntries are written
			// only after setBranchCount raises this above 1.
			branchCount = 1;
		}
		
		// The label is taken once here; later renaming must go through setElementLabel.
		elementLabel = element.toString();
	}
	
	//#endregion
	// =======================================================================================
	
	
	public void addFluidLoop(FluidLoop fluidLoop) {
		// Keeps the loop list free of duplicates, so a loop added twice is stored once.
		if(!fluidLoops.contains(fluidLoop)) {
			fluidLoops.add(fluidLoop);
		}
	}

	
	public boolean containsFluidLoop(FluidLoop fluidLoop) {
		return fluidLoops.contains(fluidLoop);
	}
	
	
	public ArrayList<FluidLoop> getFluidLoops() {
		return fluidLoops;
	}
	
	
	public FluidFlowProxy getFlowController() {
		return flowController;
	}
	
	
	public void setFlowController(FluidFlowProxy flowController) {
		this.flowController = flowController;
	}


	//Methods
	// =======================================================================================
	
	
	//#region Initialisation
	
	
	public int getCalculationMode() {
		return calculationMode;
	}
	
	
	public void setCalculationMode(int calculationMode) {
		this.calculationMode = calculationMode;
	}
		
	
	public void setLoopFlow(float loopFlow)
	{
		this.loopFlow = loopFlow;
	}

	
	public float getFlowRate() {
		return this.flowRate;
	}
	
	
	public boolean isVisited() {
		return visited;
	}
	
	
	public void setVisited(boolean visited) {
		this.visited = visited;
	}
	
	
	public float getVolume() {
		return volume;
	}


	public void setVolume(float volume) {
		this.volume = volume;
	}
	
	
	public PipeModel getGeometry() {
		return geometry;
	}
	
	
	public SplineCurve getProfile() {
		return profile;
	}
	
	
	public float getEnergyExcess()
	{
		return energyOutflow - inflowTotal;
	}
	
	
	public float getPreliminaryEnergyGap()
	{
		// Net power imbalance of the preliminary pass: gain plus inflow minus outflow, with the
		// external energy turned into a power by dividing by the timestep.
		return energyInflow + inflowTotal - energyOutflow + (externalEnergy / SimulationTime.timestep);
	}

	
	public float getInflowTotal() {
		return inflowTotal;
	}
	
	
	public float getEnergyOutflow() {
		return energyOutflow;
	}


	/** Power gained by the element in the current preliminary iteration [W]. */
	public float getEnergyInflow() {
		return energyInflow;
	}


	public float getTemperature() {
		return temperature;
	}

	
	public float getOutletTemperature() {
		return outletTemperature;
	}


	public ArrayList<FluidFlowInterface> getConnections() {
		return connections;
	}

	
	public Fluid getFluid() {
		return fluid;
	}


	public boolean isInflowMultiplier() {
		return inflowMultiplier;
	}
	
	
	public boolean isOutflowMultiplier() {
		return outflowMultiplier;
	}
	

	public void setFluid(Fluid fluid) {
		this.fluid = fluid;
	}


	public void resetPreliminaryCount() {
		preliminaryCount = 0;
	}


	public void incrementPreliminaryCount() {
		preliminaryCount++;
	}
	
	
	public float getScaledFlowRate() {
		// The flow controller's direction is multiplied by its network's direction, so two
		// reversals cancel: -1 times -1 gives +1.
		float direction = (flowController == null) ? 1 : (flowController.getDirection() * flowController.getNetwork().getDirection());
		return flowRate * direction;
	}

	
	//Marks this element as visited and returns the neighbouring fluid elements not yet visited
	public ArrayList<FluidElement> getUnvisitedNeighbours() {
		this.visited = true;			
		ArrayList<FluidElement> neighbourList = new ArrayList<FluidElement>();
		
		for(FluidFlowInterface fluidConnection : connections) {
			FluidElement neighbour = fluidConnection.getOtherElement(this);
			if(!neighbour.isVisited()) {
				neighbourList.add(neighbour);
			}
		}
			
		return neighbourList;
	}
	
	
	public void setInitialState(float temp, float vol)
	{
		super.setTemperature(temp);
		volume = vol;
	}
	
	
	public void setGeometry(float length, float radius, float roughness, float volume)
	{
		// The volume is set explicitly here, unlike initGeometry below, which takes it from the
		// pipe model.
		geometry = new PipeModel(length, radius, roughness);
		this.volume = volume;
	}


	public void initGeometry(float length, float radius, float roughness)
	{
		geometry = new PipeModel(length, radius, roughness);
		volume = geometry.getMass();
	}


	public void setVolumeAndProfile(float volume, float[] x, float[] y)
	{
		this.volume = volume;
		profile = new SplineCurve(x, y);
	}


	public void addVolume(float volumeToAdd) throws ValidationUserException {
		// Adding a negative amount can shrink the volume; below MIN_VOLUME it is clamped before
		// throwing, so the element stays usable and the exception reports the rejected value.
		volume += volumeToAdd;
		if (volume < MIN_VOLUME) {
			float oldValue = volume;
			volume = MIN_VOLUME;
			throw new ValidationUserException(3, oldValue + "", "1.0E-5", getElement().toString());
		}
	}
	
	
	public void setThermalMass(float thermalMass)
	{
		// Replaces any earlier table; it is initialised with volume and fluid only in
		// initialiseSimulation.
		this.thermalMass = new FluidEnthalpyTable(thermalMass);
	}
	
	
	@Override
	public void initialiseSimulation(boolean inLoop)
	{
		// previousTemperature holds stored energy here: volume times specific energy, plus the
		// thermal mass share of heat capacity times the rise above the fluid's base temperature.
		// setFluid and the volume must be set before this call.
		previousTemperature = volume * fluid.computeSpecificEnergy(temperature);
		if (thermalMass != null) {
			thermalMass.initialise(volume, fluid);
			previousTemperature += (thermalMass.getLiquidHeatCapacity() * (temperature - fluid.getBaseTemperature()));
		}
		
		
		// =============================================================================================

		// initialise energy balance test members
		totalInflowEnergy = 0;
		totalOutflowEnergy = 0;
		totalEnergyGain = 0; 
		totalMixingGain = 0; 
		startEnergy = 0;
		energyDeficit = 0;
		energyFlowImbalance = 0;
	}
	
	
	@Override
	public void initialiseTimestep() {
		super.initialiseTimestep();

		// Captures the start energy on the first timestep after the simulation has started;
		// because zero means not yet captured, an element whose stored energy is exactly zero
		// keeps recapturing it.
		if ((startEnergy == 0) && (SimulationTime.simulationStarted)) {
			startEnergy = previousTemperature;
		}
	}
	
	
	//#endregion
	// =======================================================================================
	
	
	//#region Flow solver
	
	
	public void initialiseSolverState()
	{		
		// Flow counters and connection slots are reset only for the loop solver; the matrix solver
		// rebuilds them in applyMatrixSolution.
		if (SolverSettings.getSolver() == SolverSettings.SolverType.LoopSolver)
		{
			inflowCount = 0;
			outflowCount = 0;
			inflowSum = 0;
			flowRate = 0;
			resetConnectionSlots();
		}
		
		preliminaryCount = 0;
		
		// Cold supply takes its specific energy from its fixed temperature. Elements with thermal
		// mass use their temperature too, since their stored energy includes the mass; all others
		// divide stored energy by volume.
		if (element instanceof ColdWaterSupply) {
			specificEnergy = fluid.computeSpecificEnergy(temperature);
		} else {
			specificEnergy = (thermalMass != null) ? fluid.computeSpecificEnergy(temperature) : previousTemperature / volume;
		}
	}
	
	
	public void resetLoopFlow()
	{
		loopFlow = 0;
	}
	

	public void addInflowSum(float flow)
	{
		inflowSum += flow;
	}
	
	
	@Override
	public float getSourceResistance()
	{
		return (geometry == null) ? 0F : geometry.computeThermalResistance(this);
	}
	
	
	@Override
	public float getSourceConductance()
	{
		return 0F;
	}
	
	
	/*
	 * Computes the flow estimate of the specified connection from the loop flow or the inflow sum.
	 * For valves, joins, and tanks or stratifiers with more than two connections, a single unknown
	 * connection flow is balanced by the sum of the known flows.
	 */
	public float computeConnectionFlow(FluidFlowInterface connection)
	{
		loopFlow = (loopFlow == 0) ? inflowSum : loopFlow;
		
		//Flow limited connections take their share of the loop flow
		float flow = (connection.getPortType() == 1) ? loopFlow * connection.getFlowEstimate() :
			(calculationMode >= 2) ? loopFlow : inflowSum;
		
		if (threeWayValve || threeWayJoin || (tank && connectionSlots.size() > 2) || (stratifier && connectionSlots.size() > 2)) {				
			ArrayList<ElementState> unknowns = new ArrayList<ElementState>();
			float knownSum = 0f;
			for(int i = 0; i < connectionSlots.size(); i++) {
				ElementState slot = connectionSlots.get(i); 
				if(slot.isReady()) {
					knownSum += slot.getValue();
				} else { 
					unknowns.add(slot);
				}
			}
			
			if(unknowns.size() == 1) {
				ElementState connectionSlot = connection.getConnectionComponent(this);
				// The unknown slot is compared by identity with the connection's component for
				// this element, so the balancing value only goes to the connection that is
				// actually missing.
				if((connectionSlot != null) && (unknowns.get(0) == connectionSlot)) {
					int sign = 1;
					if(tank && connectionSlots.size() > 2) {
						sign = (flow < 0) ? -1 : 1;
					}
					flow = sign * Math.abs(knownSum);
				}
			}
		} 
		
		return flow;
	}
	
	
	public void updateLoopFlow()
	{
		if (calculationMode == 1)
		{
			loopFlow = inflowSum;
		}
	}
	
	
	
	/**
	 * Converged means a non-exchanger above the saturation volume whose flow magnitude equals |S|
	 * within 1e-5 relative, e.g. loopFlow 0.5 with S -0.5 gives |(-1)| - 1 = 0.
	 */
	public boolean isConverged(float MIN_SATURATION_VOLUME, float S) throws SimulationUserException
	{
		switch (SolverSettings.getSolver()) {
			case LoopSolver:
				return !heatExchanger && volume > MIN_SATURATION_VOLUME && Math.abs(Math.abs(loopFlow / S) -1) < 1e-05;
			case MatrixSolver:
				return !heatExchanger && volume > MIN_SATURATION_VOLUME && Math.abs(Math.abs(flowRate / S) - 1) < 1e-05;
			default:
				throw new SimulationUserException(9);
		}
	}

	
	public void addInflowFlow(float itQ)
	{
		// Negative flows are ignored, so only inflows raise inflowCount and flowRate.
		if (itQ >= 0) {
			inflowCount++;			
			flowRate += itQ;
		}
	}
	
	
	/**
	 * Tightens the global timestep so that no more than the element's volume is exchanged in one
	 * step. A tank feeding a stratifier is limited by its own flow rather than by the inflow.
	 */
	public void recordFlowEnergy(float enthalpy, FluidElement unit)
	{
		if (tank && unit.isStratifier())
		{
			//Tank -> stratifier
			//Set local limit for stratifier outflow
			if (flowRate > 0)
			{
				SimulationTime.getInstance().limitTimestep(this, volume / flowRate);
			}
		}
		else if (enthalpy > 0)
		{
			//All other inflows
			SimulationTime.getInstance().limitTimestep(this, volume / enthalpy);
			
			if (preliminaryCount > 1)
			{
				SimulationTime.getInstance().limitTimestep(this, volume / flowRate);
			}
		}
	}

	
	public void updateStorageModel()
	{
		// Pipes with geometry get a pressure-drop update at the current temperature and flow;
		// otherwise a profile curve, if present, is evaluated at the flow.
		if (geometry != null) {
			geometry.updatePressureDrop(fluid, temperature, flowRate);
		} else if (profile != null) {
			profile.evaluate(flowRate);
		}
	}
	
	
	//#endregion
	//#region Timestep solver

	
	@Override
	public void initialisePreliminary()
	{
		// Starts a preliminary pass with the conductive gain as energy inflow. The outflow carries
		// the gain's share timestepCapacity / (volume + timestepCapacity) plus the stored specific
		// energy at a rate capped by volume / timestep. Example: volume 2, timestep 10, flowRate
		// 0.5 gives capacity 5 and a gain share of 5/7, with the contained part leaving at
		// min(0.2, 0.5) = 0.2 times specificEnergy.
		energyInflow = totalConductance;
		externalEnergy = 0;
		timestepCapacity = flowRate * SimulationTime.timestep;

		flowUpdateCount = 0;
		inflowTotal = 0;
		preliminaryDone = false;
		
		energyOutflow = (energyInflow * timestepCapacity) / (volume + timestepCapacity)
			+ (specificEnergy * Math.min(volume / SimulationTime.timestep, flowRate));
		
		//If the flow rate is zero then the outlet takes the specific energy of the contained water
		outletTemperature = (flowRate == 0) ? specificEnergy : energyOutflow / flowRate;
		element.initialisePreliminary();
	}
	
	
	/**
	 * Receives one inflow's energy rate from a neighbour. The slot index is chosen by which end of
	 * the connection this element is, and the total stored in that slot is what
	 * buildConservationReport later reads back from the neighbour. It always returns true.
	 */
	public boolean updateFlow(float itQ, FluidFlowInterface unit)
	{						
		//Zero flows from the matrix solver are not counted as updates
		boolean zeroFlow = ((itQ == 0) && (SolverSettings.getSolver() == SolverSettings.SolverType.MatrixSolver));
		
		if (!zeroFlow)	{
			flowUpdateCount++;
		}
		
		this.inflowTotal += itQ;

		int index;
		if (this == unit.getFirstElement()) {
			index = unit.getFirstConnectionIndex();
		} else {
			index = unit.getSecondConnectionIndex();
		}

		connectionSlots.get(index).setTotal(itQ);			
		// In calculation mode 3 each inflow update immediately retries the element's own
		// preliminary step.
		if (calculationMode == 3) preliminaryTimestep();
		element.computePreliminaryPower(this);
		return true;
	}

	
	public void completePreliminary()
	{
		// Runs the final power computation only once per pass; preliminaryDone also blocks a later
		// preliminaryTimestep from adding the inflow share twice.
		if (!preliminaryDone) {
			if (calculationMode == 3) preliminaryTimestep();
			element.computePreliminaryPower(this);
			preliminaryDone = true;
		}
	}

	
	public float computeMixedTemperature()
	{
		// inflowTotal / flowRate is the specific energy of the mixed inflow; with no flow the
		// current temperature is kept.
		return (flowRate == 0) ? temperature : fluid.computeTemperature(inflowTotal / flowRate);
	}
	
	
	public float computeFlowCapacity(float temperature)
	{
		return flowRate * fluid.getDensity(temperature) * fluid.getHeatCapacity(temperature);
	}
	
	
	/** Adds a mixing energy gain or loss. */
	public void addExternalEnergy(float externalEnergy)
	{
		this.externalEnergy += externalEnergy;
	}
	
	
	/** Adds exchanged power to the energy inflow and the share carried by the outflow. */
	public void addEnergyInflow(float power)
	{
		energyInflow += power;
		// The same throughput fraction as in initialisePreliminary decides how much of the added
		// power leaves with the outflow during this step.
		energyOutflow += (power * timestepCapacity) / (volume + timestepCapacity);
	}
	
	
	@Override
	public boolean preliminaryTimestep()
	{
		// Heat-exchanging components complete only when forced; everything else completes once
		// every counted inflow has reported and the pass is not yet done.
		boolean exchanger =  (element instanceof PlateHeatExchanger || element instanceof WWHeatPump || element instanceof HeatDrivenChiller);
		boolean ready = (!preliminaryDone && (flowUpdateCount == inflowCount) && (!exchanger || forcedPreliminary));
		if(ready) {
			// Inflow passes straight through only when more fluid flows in a step than the element
			// holds. Example: capacity 5, volume 2 gives 1 - 2/5 = 0.6 of inflowTotal added to the
			// outflow; with capacity at or below the volume nothing passes through within the
			// step.
			energyOutflow += inflowTotal * ((timestepCapacity > volume) ? 1 - (volume / timestepCapacity) : 0);
			outletTemperature = (flowRate == 0) ? specificEnergy : energyOutflow / flowRate;
			
			preliminaryDone = true;
		}
		// Returning true once any preliminary pass has been counted lets callers proceed even if
		// this element is still waiting for inflows.
		return preliminaryDone || preliminaryCount > 0;
	}

	
	/**
	 * Computes the resultTemperature.
	 */
	@Override
	public void evaluatePreliminary()
	{
		// Cold supply keeps its energy and temperature, since its outlet is fixed by the supply.
		if (!(element instanceof ColdWaterSupply)) {
			// New energy is the stored energy plus net power times the timestep; dividing by
			// volume gives the specific energy that the fluid converts back to temperature.
			resultTemperature = previousTemperature + ((energyInflow + inflowTotal - energyOutflow) * SimulationTime.timestep);
			computedTemperature = (thermalMass != null) ? thermalMass.getTemperature(resultTemperature) : fluid.computeTemperature(resultTemperature / volume);
		}
	}

	
	public void evaluateLooseTolerance()
	{
		// The looser tolerance applies when a step's throughput exceeds the contained volume, the
		// same condition that makes inflow pass through in preliminaryTimestep.
		useLooseTolerance =  timestepCapacity > volume;
		super.evaluatePreliminary();
	}
	
	
	/**
	 * Sets resultTemperature to the volume times the specified value and
	 * computedTemperature to the fluid temperature of the specified value.
	 */
	public void setEnergyFromTemperature(float temperature)
	{
		// The argument is used as a per-volume specific value, matching previousTemperature /
		// volume in initialiseSolverState.
		resultTemperature = volume * temperature;
		computedTemperature = fluid.computeTemperature(temperature);
	}
	
	
	@Override
	public void terminateTimestep()
	{
		//Conservation checks, disabled
		if (false)
		{
			String report = buildConservationReport();
			if (report != null && report != "") {
				logger.severe(report);
			}
			String stratifierReport = buildStratifierReport();
			if (stratifierReport != null && stratifierReport != "") {
				logger.severe(stratifierReport);
			}
		}

		// Totals are added after the superclass has finished the timestep, and only once the
		// simulation has started, so any run-up steps are excluded.
		super.terminateTimestep();
		
		// =============================================================================================
		
		if (SimulationTime.simulationStarted)
		{
			// inflowTotal, energyOutflow and energyInflow are powers and are multiplied by the
			// timestep; externalEnergy is already an energy and is added as is.
			totalInflowEnergy += inflowTotal * SimulationTime.timestep;
			totalOutflowEnergy += energyOutflow * SimulationTime.timestep;		
			totalEnergyGain += energyInflow * SimulationTime.timestep;
			totalMixingGain += externalEnergy;
		}
		
		// =============================================================================================
	}
	
	
	private void resetConnectionSlots() {
		int count = connectionSlots.size();
		for(int i = 0; i < count; i++) {
			ElementState slot = connectionSlots.get(i);
			// All three slot values are cleared so that loop-solver sums from the previous
			// iteration do not carry over.
			slot.clearValue();
			slot.resetAccumulated();
			slot.resetTotals();
		}
	}
	
	
	//#endregion
	// =======================================================================================
	
	
	
	@Override
	public void unbuild()
	{
		// Drops the references; any method that iterates slots or connections, or uses the fluid,
		// cannot run after this.
		connectionSlots = null;
		connections = null;
		thermalMass = null;
		geometry = null;
		fluid = null;
		
		super.unbuild();
	}


	public boolean isThreeWayJoin() {
		return threeWayJoin;
	}


	public boolean isThreeWayValve() {
		return threeWayValve;
	}


	public boolean isPipe() {
		return pipe;
	}


	public boolean isPump() {
		return pump;
	}


	public boolean isBurner() {
		return burner;
	}


	public boolean isWWHeatPump() {
		return wwHeatPump;
	}

		
	public boolean isTank() {
		return tank;
	}


	public boolean isFlange() {
		return flange;
	}


	public boolean isHotWaterDemand() {
		return hotWaterDemand;
	}


	public boolean isColdWaterSupply() {
		return coldWaterSupply;
	}


	public boolean isStratifier() {
		return stratifier;
	}
	
	
	public int addConnectionSlot(FluidFlowInterface connection, FluidElement element)
	{
		ElementState newSlot = new ElementState(connection, element);
		connectionSlots.add(newSlot);
		// Returns the list position of the new slot, which is the index that connections store as
		// their first or second connection index and updateFlow uses to find the slot.
		return connectionSlots.indexOf(newSlot);
	}


	public ArrayList<ElementState> getConnectionSlots() {
		return connectionSlots;
	}
	
	
	protected ElementState getConnectionSlot(FluidFlowInterface connection) {
		int count = connectionSlots.size();
		for (int i = 0; i < count; i++) {
			ElementState slot = connectionSlots.get(i);
			if (slot.getSource() == connection) {
				return slot;
			}
		}
		return null;
	}



	public String getElementLabel() {
		return elementLabel;
	}


	public void setElementLabel( String label) {
		this.elementLabel = label;
	}
	

	/**
	 * Gives the slots consecutive matrix columns and returns how many were used, so the caller can
	 * pass start + count to the next element. Example: start 5 with 3 slots gives columns 5, 6, 7,
	 * firstIndex 5, lastIndex 7 and a return of 3.
	 */
	public int assignIndices(int startIndex) {
		int count = connectionSlots.size();
		for(int i = 0; i < count; i++) {
			connectionSlots.get(i).setIndex(startIndex + i);
		}
		firstIndex = startIndex;
		lastIndex = firstIndex + count - 1;

		return count;
	}


	public void setBranchCount(int branchCount) {
		this.branchCount = branchCount;
	}


	public int getBranchCount() {
		return branchCount;
	}
	

	public void fillMatrixEntries(float[][] solutionMatrix, int row)
	{
		float coefficient;
		//Node law: all connection flows of this element sum up to zero
		for (ElementState slot : connectionSlots)
		{
			solutionMatrix[row][slot.getIndex()] = 1;
		}
		
		// Flow generators get a second row with a 1 in the column of their driving connection;
		// fillFlowMap puts the generator flow at the same row, index + 1. In calculation mode 2 a
		// first connection with port type 0 is skipped in favour of the second.
		if (pump || (burner && ((Burner)getElement()).isFlowGenerator()) ||
			(wwHeatPump && ((WWHeatPump)getElement()).isFlowGenerator())) {
			
			FluidFlowInterface connection = connections.get(0);
			if (getCalculationMode() == 2 && connection.getPortType() == 0) {
				connection = connections.get(1);
			}

			ElementState slot = findConnectionSlot(connection);
			
			solutionMatrix[row + 1][slot.getIndex()] = 1;
		}
		else if (threeWayValve)
		{
			//The flow limited connection is coupled to the valve connection by its flow estimate
			FluidFlowInterface connection = null;
			int count = connections.size();
			for (int i = 0; i < count; i++) {
				FluidFlowInterface candidate = (FluidFlowInterface)connections.get(i);
				if (candidate.getPortType() == 1) {
					connection = candidate;
					break;
				}
			}
		
			ElementState slot = findConnectionSlot(connection);
			ElementState valveSlot = findConnectionSlot(valveConnection);
			coefficient = connection.getFlowEstimate();
			row++;
			solutionMatrix[row][slot.getIndex()] = 1;
			solutionMatrix[row][valveSlot.getIndex()] = coefficient;
			lastFlowRate = coefficient;
		}
		
		else if (stratifier) {
			//Each flow limited connection is coupled to the valve connection by its flow estimate
			if (branchCount > 1) {
				ElementState slot = findConnectionSlot(valveConnection);
				int referenceFlowIndex = slot.getIndex();
										
				int stratifierRow = row;
				FluidFlowInterface connection;
				int count = connections.size();
				for (int i = 1; i < count; i++) {
					connection = (FluidFlowInterface)connections.get(i);
					
					if (connection.getPortType() == 1) {
						stratifierRow++;
						slot = findConnectionSlot(connection);
						coefficient = connection.getFlowEstimate();
						solutionMatrix[stratifierRow][slot.getIndex()] = 1;
						solutionMatrix[stratifierRow][referenceFlowIndex] = coefficient;
						connection.setFlowLimit(coefficient);	
					}					
				}
			}
		} 
		else if (hotWaterDemand) {
			// Re-writes the node-law entry and records the row for the cold supply partner. The
			// next row sums this element's first slot and the partner's first slot, so the two
			// flows are tied together.
			solutionMatrix[row][connectionSlots.get(0).getIndex()] = 1;
			hotWaterRow = row;
			
			//Constraint coupling the hot water outflow with the cold water supply partner
			solutionMatrix[row + 1][connectionSlots.get(0).getIndex()] = 1;
			solutionMatrix[row + 1][coldSupplyPartner.getConnectionSlots().get(0).getIndex()] = 1;
		}
		else if (coldWaterSupply) {
			solutionMatrix[row][connectionSlots.get(0).getIndex()] = 1;
			coldSupplyRow = row;
		}
		else if (inflowMultiplier) {
			// The multiplier factor replaces the node-law 1 for the first slot in the same row,
			// while the second slot keeps coefficient 1.
			InflowMultiplier multiplier = (InflowMultiplier)element;
			float fraction = multiplier.getMultiplicationFactor();
			ElementState slot = connectionSlots.get(0);
			solutionMatrix[row][slot.getIndex()] = fraction;
			solutionMatrix[row][connectionSlots.get(1).getIndex()] = 1;
		}
		else if (outflowMultiplier) {
			OutflowMultiplier multiplier = (OutflowMultiplier)element;
			float fraction = multiplier.getMultiplicationFactor();
			ElementState slot = connectionSlots.get(0);
			solutionMatrix[row][slot.getIndex()] = fraction;
			solutionMatrix[row][connectionSlots.get(1).getIndex()] = 1;
		}
	}
	
	
	/**
	 * Adds (row, column, delta) triples for coefficients that drifted more than 1 % from the
	 * values last written. Example: lastFlowRate 0.4 and a new estimate of 0.5 give tee 0.1, a
	 * change of 0.25 and a triple at row index + 1. Because the stored value is updated only when
	 * a triple is emitted, small drifts add up until they cross the tolerance.
	 */
	public void collectFlowChanges(ArrayList<Triple<Integer, Integer, Float>> flowChanges, int index)
	{
		Triple<Integer, Integer, Float> itOddball;
		int stratifierRow, unit;
		float tee, magnitude, relativeChange, previousLimit;
		
		if (threeWayValve) {
			//Flow limited connection of the valve
			FluidFlowInterface connection = null;

			int count = connections.size();
			for (int i = 0; i < count; i++) {
				FluidFlowInterface candidate  = (FluidFlowInterface)connections.get(i);
				if (candidate.getPortType() == 1) {
					connection = candidate;
					break;
				}
			}
			
			magnitude = connection.getFlowEstimate();
			tee = magnitude - lastFlowRate;
			relativeChange = 0;
			// A change from a zero previous value counts as 100 %, so it always passes the
			// tolerance.
			if (tee != 0) {
				relativeChange = (lastFlowRate != 0) ? Math.abs(tee /lastFlowRate) : 1;
			}
			
			if (relativeChange > FLOW_CHANGE_TOLERANCE) {
				unit = findConnectionSlot(valveConnection).getIndex();
				itOddball = new Triple<Integer, Integer, Float>(index + 1, unit, tee);
				flowChanges.add(itOddball);
				lastFlowRate = magnitude;
			}
		} else if (stratifier && branchCount > 1) {
			stratifierRow = index;
			unit = findConnectionSlot(valveConnection).getIndex();

			FluidFlowInterface connection;
			int count = connections.size();
			for (int i = 1; i < count; i++) {
				connection = (FluidFlowInterface)connections.get(i);
				if (connection.getPortType() == 1) {
					stratifierRow++;
					magnitude = connection.getFlowEstimate();
					previousLimit = connection.getFlowLimit();
					tee = magnitude - previousLimit;

					relativeChange = 0;
					if (tee != 0) {
						relativeChange = (previousLimit != 0) ? Math.abs(tee / previousLimit) : 1;
					}
					if (relativeChange > FLOW_CHANGE_TOLERANCE) {
						itOddball = new Triple<Integer, Integer, Float>(stratifierRow, unit, tee);
						flowChanges.add(itOddball);
						connection.setFlowLimit(magnitude);
					}
				}
			}
		}
	}
	
	
	/**
	 * Writes the initial flow values keyed by matrix row. Generator flows go in negated as -|flow|
	 * at row index + 1, matching the row written by fillMatrixEntries, and a zero flow leaves no
	 * entry.
	 */
	public void fillFlowMap(HashMap<Integer, Float> flowRates, int index) {		
		if (pump || (burner && ((Burner)getElement()).isFlowGenerator()) || (wwHeatPump && ((WWHeatPump)getElement()).isFlowGenerator())) {
			float value = 0;
			if (pump) {
				value = -Math.abs(((Pump)element).getCurrentFlowrate());
			} else if (burner) {
				value = -Math.abs(((Burner)element).getCurrentFlowrate());
			} else if (wwHeatPump) {
				value = -Math.abs(((WWHeatPump)element).getHeatPumpFlowrate());
			}
			
			if (value != 0) {
				flowRates.put(index + 1, Float.valueOf(value));
			}
			lastFlowRate = value;
		} else if (threeWayValve) {
			//Nothing to do as the natural flow from the three-way element provides the domain flow estimate
			
		} else if (hotWaterDemand) {		
			float value = 0;
			if (element instanceof HotWaterDemand) {
				value = ((HotWaterDemand)element).getNominalFlowrate();
			} else if (element instanceof DomesticHotWater) {
				value = ((DomesticHotWater)element).getNominalFlowrate();
			}
			// The hot water flow goes on its own row and its negation on the cold supply row. If
			// the cold supply row is not assigned yet (-1), the cold supply copies the value
			// itself later, so either call order fills both rows.
			flowRates.put(index, Float.valueOf(value));
			lastFlowRate = value;

			if (coldSupplyPartner.getColdSupplyRow() != -1) {
				flowRates.put(coldSupplyPartner.getColdSupplyRow(), Float.valueOf(-value));
			}		
			
		} else if (coldWaterSupply) {
			int partnerRow = hotWaterPartner.getHotWaterRow();
			if (partnerRow != -1) {
				Float value = (Float)flowRates.get(partnerRow);
				if (value != null) {
					flowRates.put(index, Float.valueOf(-value.floatValue()));
				}
			}
		}
	}
	
	
	/**
	 * Returns true when an entry was rewritten, letting the caller know the flow map changed.
	 * Example: lastFlowRate -0.2 and a new value of -0.21 give tee -0.01 and a change of 0.05,
	 * which is above 0.01, so the entry is updated; a value of zero removes the entry instead.
	 */
	public boolean updateFlowMap(HashMap<Integer, Float> flowRates, int index) {		
		boolean flag = false;
		
		if (pump || (burner && ((Burner)getElement()).isFlowGenerator()) || (wwHeatPump && ((WWHeatPump)getElement()).isFlowGenerator())) {
			float value = 0;
			if (pump) {
				value = -Math.abs(((Pump)element).getCurrentFlowrate());
			} else if (burner) {
				value = -Math.abs(((Burner)element).getCurrentFlowrate());
			} else if (wwHeatPump) {
				value = -Math.abs(((WWHeatPump)element).getHeatPumpFlowrate());
			}

			float tee = value - lastFlowRate;
			//The relative change is computed against a non-zero previous value only
			float relativeChange = 0;
			if (tee != 0) {
				relativeChange = (lastFlowRate != 0) ? Math.abs(tee / lastFlowRate) : 1;
			}
			
			if (relativeChange > FLOW_CHANGE_TOLERANCE)	{
				
				if (value == 0) {
					flowRates.remove(index + 1);
				} else {
					flowRates.put(index + 1, Float.valueOf(value));
				}
				lastFlowRate = value;
				flag = true;
			}			

		} else if (threeWayValve) {
			//Nothing to do as the natural flow from the three-way element provides the domain flow estimate
			
		} else if (hotWaterDemand) {		
			float value = 0;
			if (element instanceof HotWaterDemand) {
				value = ((HotWaterDemand)element).getNominalFlowrate();
			} else if (element instanceof DomesticHotWater) {
				value = ((DomesticHotWater)element).getNominalFlowrate();
			}
				
			float tee = value - lastFlowRate;
			//The relative change is computed against a non-zero previous value only
			float relativeChange = 0;
			if (tee != 0) {
				relativeChange = (lastFlowRate != 0) ? Math.abs(tee / lastFlowRate) : 1;
			}
			
			if (relativeChange > FLOW_CHANGE_TOLERANCE)	{
				
				if (value == 0) {
					flowRates.remove(index);
					flowRates.remove(coldSupplyPartner.getColdSupplyRow());
				} else {
					flowRates.put(index, Float.valueOf(value));
					flowRates.put(coldSupplyPartner.getColdSupplyRow(), Float.valueOf(-value));
				}
				lastFlowRate = value;
				flag = true;
			}
		}

		return flag;
	}

	
	/**
	 * Valves and stratifiers need a reference connection for their coupling rows; returns false
	 * when none is found, and every other element kind returns true.
	 */
	public boolean selectValveConnection()
	{
		boolean valveConnectionExists = false;
		
		if (threeWayValve) {
			valveConnectionExists = false;
			Iterator<ElementState> iterator = connectionSlots.iterator();
			while (iterator.hasNext() && !valveConnectionExists) {
				FluidFlowInterface connection = iterator.next().getSource();
				if (connection.getPortType() != 1) {
					//Follow the chain of two-port elements until a flow generator or a branching element is reached
					FluidFlowInterface slotConnection = connection;
					FluidElement valveTarget = this;
					boolean bBreak = false;
					int limit = 0;
					// Walks from the valve along a chain of two-connection elements. A branching
					// element (more than two slots) or a dead end stops the walk, while reaching a
					// pump, hot water demand or flow-generating burner or heat pump selects the
					// connection the walk started from. The 500-step cap ends the walk on a closed
					// chain.
					while (!bBreak && !valveConnectionExists && limit < 500) {
						limit++;
						FluidElement target = connection.getOtherElement(valveTarget);
						if (target.getConnectionSlots().size() > 2) {
							bBreak = true;
						} else if (target.isPump() || target.isHotWaterDemand() || (target.isBurner() && ((Burner)target.getElement()).isFlowGenerator()) 
							|| (target.isWWHeatPump() && ((WWHeatPump)target.getElement()).isFlowGenerator())) { 
							valveConnection = slotConnection;
							valveConnectionExists = true;
						} else if (target.getConnections().size() < 2) {
							bBreak = true;
						} else {
							FluidFlowInterface nextConnection = (FluidFlowInterface)target.getConnections().get(0);
							if (nextConnection == connection) {
								nextConnection = (FluidFlowInterface)target.getConnections().get(1);
							}
							connection = nextConnection;
							
							valveTarget = target;
						}
					}
				}
			}
		} else if (stratifier) {
			Iterator<ElementState> iterator = connectionSlots.iterator();
			while (iterator.hasNext() && !valveConnectionExists) {
				ElementState slot = iterator.next();
				FluidFlowInterface connection = slot.getSource();
				// A stratifier uses the first slot whose connection has a Pipe at either end.
				if (connection.getFirstElement().getElement() instanceof Pipe || connection.getSecondElement().getElement() instanceof Pipe) {
					valveConnection = connection;
					valveConnectionExists = true;
				}
			}
		} else {
			valveConnectionExists = true;
		}
		
		return valveConnectionExists;
	}

	
	public void applySolution(float[] matrixSolution)
	{
		// Order matters: computeFlowSums sets flowRate, which applyMatrixSolution needs for the
		// per-slot fractions, and updateResidenceSteps needs the final flowRate.
		computeFlowSums(matrixSolution);	
		applyMatrixSolution(matrixSolution);
		updateResidenceSteps();
	}
	
	
	private void computeFlowSums(float[] matrixSolution) {		
		switch (SolverSettings.getSolver()) {
			case MatrixSolver:
				flowRate = 0;
				//Initialise inflow and outflow accumulators
				float accumulator0 = 0;
				float accumulator1 = 0;
				// A single-slot element takes the magnitude of its one flow.
				if (connectionSlots.size() == 1) {
					flowRate = Math.abs(matrixSolution[firstIndex]);
				} else {
					//Sum the positive and negative connection flows of this element
					float itFlow;
					for (int i = firstIndex; i <= lastIndex; i++) {
						itFlow = matrixSolution[i];
						if (itFlow > 0) {
							accumulator0 += itFlow;
						} else {
							accumulator1 += itFlow;
						}
					}
					// Multipliers have unequal in and out flows. An inflow multiplier takes the
					// smaller of the positive sum and the negative magnitude, an outflow
					// multiplier the larger. Example: +0.3 in and -0.6 out give 0.3 and 0.6
					// respectively, while other elements use the positive sum, 0.3.
					if (inflowMultiplier || outflowMultiplier) {
						float positive = Math.min(accumulator0, Math.abs(accumulator1));
						float negative = Math.max(accumulator0, Math.abs(accumulator1));
						flowRate = (inflowMultiplier) ? positive : negative;
					} 
					else  {
						flowRate = accumulator0;
					}
				}
				break;
			default:
				break;
		}
	}

	
	public void applyMatrixSolution(float[] matrixSolution)
	{
		int count;
		ElementState slot;
		float itFlow;
		//Add flows to each connection
		switch (SolverSettings.getSolver())
		{
			case MatrixSolver:
				inflowCount = 0;
				outflowCount = 0;
				count = connectionSlots.size();
				for (int i = 0; i < count; i++) {
					slot = connectionSlots.get(i);
					itFlow = matrixSolution[slot.getIndex()];
					// The limit stores the raw signed flow and the previous value stores its
					// fraction of flowRate, or 0 when the element has no flow.
					slot.setLimit(itFlow);
					slot.setPrevious(flowRate != 0 ? itFlow / flowRate : 0);
					
					// Zero flows count as neither inflow nor outflow, which keeps inflowCount
					// equal to the number of updateFlow calls that updateFlow actually counts.
					if (itFlow > 0) {
						inflowCount++;
					} else if (itFlow < 0) {
						outflowCount++;
					}
				}
				
				//Conservation check, disabled
				if (false)
				{
					buildConservationReport();
				}
				break;
			default:
				break;
        }
	}


	private void updateResidenceSteps() {
		// Truncated to whole steps: volume 2 and flowRate 0.5 give 4, and flowRate 0.3 gives 6
		// rather than 6.67.
		residenceSteps = (flowRate > 0) ? (int)(volume / flowRate) : 0;			
	}
	
	
	public void setResidenceSteps(int residenceSteps) {
		this.residenceSteps = residenceSteps;
	}
	
	
	public int getResidenceSteps() {
		return residenceSteps;
	}


	public void propagateMultiplierFlow() {
		// Multipliers push their solved slot flows onto the connections directly, since their in
		// and out flows differ.
		if (inflowMultiplier || outflowMultiplier) {
			ElementState slot;
			float itFlow;
			int count = connectionSlots.size();
			for (int i = 0; i < count; i++) {
				slot = connectionSlots.get(i);
				itFlow = slot.getLimit();
				slot.getSource().setFlowRate(itFlow);
			}
		}
	}
	
	
	public void setForcedPreliminary(boolean forcedPreliminary) {
		this.forcedPreliminary = forcedPreliminary;
	}


	public boolean isForcedPreliminary() {
		return forcedPreliminary;
	}
	

	public int getColdSupplyRow() {
		return coldSupplyRow;
	}


	public int getHotWaterRow() {
		return hotWaterRow;
	}


	public boolean isHeatExchanger() {
		return heatExchanger;
	}


	
	public float getFlowFactor() {
		return flowFactor;
	}
	
	
	public void setFlowFactor(float factor) {
		flowFactor = factor;
	}
	
	
	public void setColdSupplyPartner(FluidElement element) {
		coldSupplyPartner = element;
	}


	public FluidElement getColdSupplyPartner() {
		return coldSupplyPartner;
	}


	public void setHotWaterPartner(FluidElement element) {
		hotWaterPartner = element;
	}


	public void saveState() {
		// Keeps the energy and temperature of the pass so that restoreState can roll back to them.
		lastTemperature = resultTemperature;
		initialTemperature = computedTemperature;
	}


	public void restoreState() {
		resultTemperature = lastTemperature;
		computedTemperature = initialTemperature;
		inflowTotal = energyOutflow;
	}
	

	public boolean isPreliminaryComplete() {
		// An element without flow gets no inflow updates, so it counts as complete straight away.
		return preliminaryDone || flowRate == 0;
	}
	
	
	public int getInflowCount() {
		return inflowCount;
	}
	
	
	public int getOutflowCount() {
		return outflowCount;
	}
	
	
	//#region Accumulated count and reports
	
	
	public int getAccumulatedCount() {
		return accumulatedCountValue;
	}
	
	
	public void setAccumulatedCount(int value) {
		this.accumulatedCountValue = value;
	}
	
	
	public void addToAccumulatedCount(int delta) {
		accumulatedCountValue += delta;
	}

	
	/**
	 * Identity lookup; it returns null when the connection does not belong to this element, and
	 * callers dereference the result without checking.
	 */
	private ElementState findConnectionSlot(FluidFlowInterface connection) {
		ElementState index = null;
		int count = connectionSlots.size();
		for (int i = 0; i < count; i++) {
			ElementState slot = connectionSlots.get(i);
			if (slot.getSource() == connection) {
				index = slot;
				break;
			}
		}
		return index;
	}


	public boolean isAllFlowsUpdated() {
		//Cold supply has no inflows so can be activated at any time
		if (flowUpdateCount != inflowCount && ! (element instanceof ColdWaterSupply)) return false;
		return true;
	}
	
	
	/**
	 * Logs the state of the current preliminary iteration (debug output of the variant).
	 */
	public void printDebugInfo()
	{
		// Logged at severe level so that it shows up under default logging settings.
		logger.severe(elementLabel + ": T=" + temperature + " Tcomputed=" + computedTemperature + " flow=" + flowRate
				+ " inflows=" + flowUpdateCount + "/" + inflowCount + " energyIn=" + inflowTotal + " energyOut=" + energyOutflow
				+ " gain=" + energyInflow + " done=" + preliminaryDone);
	}


	public void warnIfTooCold()
	{
		// Only logs a message; the temperature is left unchanged and the simulation goes on.
		if (temperature < 6) {
			logger.severe("Temperature (" + temperature + "\u00b0C) too low in element '" + elementLabel + "'");
		}
	}

	
	/**
	 * Returns an empty string when everything balances, and also for elements with fewer than two
	 * slots.
	 */
	private String buildConservationReport() {
		String report = "";
		int count = connectionSlots.size();
		if (count > 1) {
			//Check that flow and energy flow are conserved at all connections after solution
			float lambda = 0;
			float mu = 0;

			final float FLOW_ZERO_TOLLERANCE = 1E-10f;
			final float FLOW_DIFF_TOLLERANCE = 0.0001f;
			float tee, delta, gamma;
			float partnerInflow = 0;
			ElementState partner;
			ArrayList<ElementState> slots;
			int countPartner;

			tee = 0;
			// Per slot: tee sums the signed flows, lambda the positive flows and mu keeps the
			// largest magnitude. For each neighbour slot that points back here, its stored total
			// is the energy this element delivered, collected as partnerInflow. Example: slots 0.5
			// and -0.5 with flowRate 0.5 give tee 0 and lambda 0.5, so neither flow check reports.
			for (ElementState slot : connectionSlots) {		
				if (SolverSettings.getSolver() == SolverSettings.SolverType.LoopSolver) {
					delta = slot.getAccumulated();					
				} else {
					delta = slot.getLimit();
				}
				
				mu = Math.max(Math.abs(delta), Math.abs(mu));
				tee += delta;
				lambda += (delta > 0) ?  delta : 0;
				
				slots = slot.getElement().getConnectionSlots();				
				countPartner = slots.size();
				for (int i = 0; i < countPartner; i++) {
					partner = slots.get(i);
					if (partner.getElement() == this) {
						gamma = partner.getTotal();
						partnerInflow += gamma;
						slot.setRate(gamma);
					}
				}
			}
			
			delta = (mu > 0) ? Math.abs(tee) / mu : 0;
			// Volume is reported only when the net flow is positive as well as above 1e-4 relative
			// to the largest flow.
			if ((delta > FLOW_DIFF_TOLLERANCE) && (tee > FLOW_ZERO_TOLLERANCE)) {
				report += "Fluid volume not conserved in '" + elementLabel + "': " + delta + "\n";
			}
			
			delta = (mu > 0) ? (lambda - getFlowRate()) / mu : 0;
			if (delta > FLOW_DIFF_TOLLERANCE) {
				report += "Inconsistency in domain flow rate of '" + elementLabel + "': " + delta + "\n";
			}

			// The imbalance is added whether or not a report line is written, and shows up later
			// in buildEnergyBalanceReport.
			energyFlowImbalance += (partnerInflow - energyOutflow) * SimulationTime.timestep; 
			
			delta = (energyOutflow != 0) ? (partnerInflow - energyOutflow) / energyOutflow : 0;
			if (Math.abs(delta) > FLOW_DIFF_TOLLERANCE / 10) {
				report += "Inconsistency in EnergyFlow of '" + elementLabel + "': Outflow = " + energyOutflow + ";   Inflows of partner elements = " + partnerInflow + "\n";
			}
			
		}
		return report;
	}
	


	/**
	 * Only stratifiers with more than two slots are checked. The outflow power is compared with
	 * what the neighbouring tanks recorded as received from this element, and the shortfall is
	 * added to energyDeficit whether or not it passes the 0.1 threshold for reporting.
	 */
	public String buildStratifierReport() {
		String report = null;
		
		if (stratifier) {
			if (connectionSlots.size() > 2) {
				float flowInTank = 0;
				for (ElementState slot : connectionSlots) {
					FluidElement other = slot.getElement();
					
					if (other.tank) {
						for (ElementState slot2 : other.getConnectionSlots()) {
							if (slot2.getElement() == this) {
								flowInTank += slot2.getTotal();
							}						
						}					
					} 
				}
				
				float time = energyOutflow - flowInTank;
				energyDeficit += time * SimulationTime.timestep;			 
				if (time > 0.1) {
					report = "\n******* Stratifier -> Tank: power deficite " + time + "\n";
				}
			}
		}
		
		return report;
	}


	public String buildEnergyBalanceReport() {
		String report;

		final boolean YAB_FORCE_REPORT = false;
		final double YAB_TOLERANCE = 0.01;

		// With the forced flag fixed at false, a report comes back only as a warning, otherwise
		// null.
		final double WATT_TICK = 3600 * 1000;	// 1 kWh = 3600000 J = 3600000 Wticks	
		double energyChange, energyBalance, balanceFraction;
		// energyChange + energyGain + energyInFlows
		energyBalance = totalEnergyGain + totalInflowEnergy - totalOutflowEnergy + totalMixingGain;		
		// energyChange ~ net energy balance
		energyBalance -= (previousTemperature - startEnergy);
		
		// fractional error 
		balanceFraction = 0;   
	   	// balanceFraction is the energy residual relative to the larger of the inflow and outflow
	   	// totals, and stays 0 unless both are non-zero. Example: inflow 1000, outflow 990, change
	   	// in content 5 and no gains give a balance of 5 and a fraction of 0.005, which is below
	   	// 0.01, so null is returned.
	   	if ((totalInflowEnergy != 0) && (totalOutflowEnergy != 0))
		{
			balanceFraction = (energyBalance == 0) ? 0 : Math.abs(energyBalance / Math.max(totalInflowEnergy, totalOutflowEnergy));
		}
	
		report = null;
		String warningString = null;
		String errorLogging = "\nFluid element energy balance: " + elementLabel + "\n------------------------------\n"; 

		warningString = "\n** WARNING: Fluid element energy balance not consistent: " + elementLabel + 
		"\n********************************************************\n";
		
		//No warning for elements exchanging fluid with the surroundings
		boolean notlogged = element instanceof ColdWaterSupply || element instanceof HotWaterDemand || element instanceof DomesticHotWater || element instanceof Pool; 
		report = "sum of inflow               = " + totalInflowEnergy / WATT_TICK + "\n";
		report += "sum of outflow              = " + totalOutflowEnergy / WATT_TICK + "\n";
		report += "sum of regular gain/loss    = " + totalEnergyGain / WATT_TICK + "\n";
		report += "sum of mixing gain/loss     = " + totalMixingGain / WATT_TICK + "\n";
		report += "energy content change       = " + (previousTemperature - startEnergy) / WATT_TICK + "\n";
		report += "energy deficite             = *** " + (energyBalance) / WATT_TICK + " ***\n";
		//Attn: energyBalance and balanceFraction can be positive and negative
		report += "energy deficite fraction    = " + balanceFraction + "\n";
		// unexpected deviation of sums of energy flows 
		if (energyFlowImbalance != 0)
			report += "energy flow balance         = " + energyFlowImbalance / WATT_TICK + "\n";

		if ((balanceFraction > YAB_TOLERANCE) && !notlogged)
		{
			report = warningString + report;			
		}
		else if (YAB_FORCE_REPORT)
		{
			report = errorLogging + report;			
		}
		else
		{
			report = null;			
		}

		return report;
	}
	

	public float getEnergyChange() {
		// Uses the current stored energy in previousTemperature, so the value depends on when in
		// the timestep it is read.
		return (previousTemperature - startEnergy);
	}

	public double getTotalInflowEnergy() {
		return totalInflowEnergy;
	}

	public double getTotalOutflowEnergy() {
		return totalOutflowEnergy;
	}

	public double getTotalEnergyGain() {
		return totalEnergyGain;
	}
	
	public double getTotalMixingGain() {
		return totalMixingGain;
	}
	
	//#endregion
	// =======================================================================================
}
