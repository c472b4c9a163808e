/*
 * Builds and runs the flow network of one variant. The constructor gives every element one Fluid.
 * Then build splits the fluid nodes into FluidLoop objects, pruning nodes that do not lie on a
 * closed circuit. initialiseSimulation must run before the per-timestep methods, because it copies
 * loops, nodes and connections into the arrays those methods iterate. Each timestep,
 * initialiseTimestep resets flow state. Under the static MatrixSolver setting it also solves one
 * linear system for all nodes and pushes the result into nodes, connections and loops.
 * preliminaryTimestep then steps the loops in turn until each has reported through
 * markLoopFinished.
 */
package ch.spf.PS4Project.fluid;

import ch.spf.PS4Component.Stratifier;
import ch.spf.PS4Component.Tank;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Fluid;
import ch.spf.PS4Project.FluidLoop;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.util.MatrixAssembler;
import ch.spf.util.MatrixSolver;
import ch.spf.util.Pair;
import ch.spf.util.Triple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

public class FluidDomain implements SimulationComponent 
{
	/**
	 * Deduplicated list filled by addConnection; initialiseSimulation copies it into
	 * connectionArray, so connections added after that are not seen by the per-timestep loops.
	 */
	private ArrayList<FluidFlowInterface> connections = new ArrayList<FluidFlowInterface>();
	private FluidFlowInterface[] connectionArray;
	private ArrayList<FluidElement> fluidNodes;
	private FluidElement[] nodeArray;
	private ArrayList<FluidLoopVariantElement> loopVariantElements;
	private ArrayList<FluidLoop> fluidLoops;
	private FluidLoop[] loopArray;
	private Variant variant;
	private boolean sharedFluid;
	private Fluid fluid; 
	/**
	 * Round-robin position and completion state for preliminaryTimestep and markLoopFinished;
	 * initialisePreliminary resets all three.
	 */
	private int loopCounter = 0;
	private int finishedLoops = 0;
	private boolean domainDone = false;
	protected static Logger logger = Logger.getLogger("ch.spf." +
	"PS4Project.SimulationElement.FluidDomain");
	
	private MatrixAssembler assembler = null;
	private MatrixSolver solver = null;
	public float[][] matrix = null;
	/**
	 * Sparse right-hand side filled by MatrixAssembler and read by MatrixSolver; it is allocated
	 * in assembleMatrix.
	 */
	HashMap<Integer, Float> rhsEntries = null;
	public float[] solution = null;
	private int equationCount = 0;
	private int variableCount = 0;
	/**
	 * Entry list used on the incremental path of solveSystem, where updateMatrixAndRHS refreshes
	 * it before reSolveSystem.
	 */
	public ArrayList<Triple<Integer, Integer, Float>> matrixEntries = null;
	/**
	 * True until the first MatrixSolver timestep has solved; setNeedsFullSolve can request another
	 * full assembly.
	 */
	private boolean needsFullSolve = true;
	public FluidDomain(ArrayList<FluidElement> fluidElements,
			ArrayList<FluidLoopVariantElement> fluidCatalogElements,
			Variant variant)throws ValidationUserException
	{
		this.fluidNodes = fluidElements;
		this.loopVariantElements = fluidCatalogElements;
		this.variant = variant;
		
		// Starts at 1, so a Fluid created below gets a proposal of at least 1 even when the list
		// is empty or every element proposes less.
		long maxProposal = 1;
				
		for(FluidLoopVariantElement current: loopVariantElements) {
			maxProposal = Math.max(maxProposal, current.getFluidProposal());
			// Elements named PlateHeatExchanger or WWHeatPump are skipped here and below, so their
			// fluid is neither adopted nor overwritten. sharedFluid becomes true with the first
			// fluid found and false once another element holds a different Fluid instance,
			// compared by reference; if no element has a fluid it stays false.
			if( current.getFluid() != null
					&& !current.getName().equals("PlateHeatExchanger")
					&& !current.getName().equals("WWHeatPump") ) {
				if( this.fluid == null ) {
					this.fluid = current.getFluid();
					this.sharedFluid = true;
				}
				else{
					if( this.fluid != current.getFluid() ) {
						this.sharedFluid = false;
					}
				}
			}
		}
		if( this.fluid == null ) {
			// No element supplied a fluid, so the domain creates its own from the largest
			// proposal.
			this.fluid = new Fluid(this, maxProposal);
		}
		for(FluidLoopVariantElement current: loopVariantElements) {
			if( current.getName().equals("PlateHeatExchanger")
					|| current.getName().equals("WWHeatPump") )
				continue;
			current.setFluid(this.fluid);
		}
		for(FluidElement current: fluidNodes) {
			current.setFluid(this.fluid);
		}
		this.fluid.setFluidDomain(this);
		this.fluid.setVariant(variant);
		build();
	}
	public ArrayList<FluidLoopVariantElement> getLoopVariantElements() {
		return loopVariantElements;
	}
	public ArrayList<FluidLoop> getFluidLoops() {
		return fluidLoops;
	}
	public ArrayList<FluidElement> getFluidNodes() {
		return fluidNodes;
	}
	public Variant getVariant() {
		return variant;
	}
	public boolean isSharedFluid() {
		return sharedFluid;
	}
	public Fluid getFluid() {
		return fluid;
	}
	@Override
	public String toString(){
		return Trans.translate(fluid.toString());
	}
	@Override
	public void build() throws ValidationUserException
	{	
		// A failed valve selection on any node switches the static solver setting to LoopSolver
		// for every user of SolverSettings; pruneLeaves below reads that setting.
		for( FluidElement current: this.fluidNodes )
		{
			if( !current.selectValveConnection() )
				SolverSettings.setSolver(SolverSettings.SolverType.LoopSolver);
		}
		ArrayList<FluidLoopVariantElement> mixier = new ArrayList<FluidLoopVariantElement>();
		// Working copy without the first fluid element of each loop-defining element, so each loop
		// below adds back only its own.
		ArrayList<FluidElement> nodeCopy = (ArrayList<FluidElement>) fluidNodes.clone();
		
		for( FluidLoopVariantElement current: loopVariantElements ) { 
			if( current.getFluidElement()[0].getCalculationMode() >= 2) {
				mixier.add(current);
				nodeCopy.remove(current.getFluidElement()[0]);
			}
		}
		
		// one fluid loop per element whose first fluid element has calculation mode 2 or higher
		Iterator<FluidLoopVariantElement> iterator = mixier.iterator();
		fluidLoops = new ArrayList<FluidLoop>();
		while ( iterator.hasNext() ) {
			FluidLoopVariantElement current = iterator.next();
			ArrayList<FluidElement> copy = (ArrayList<FluidElement>) nodeCopy.clone();
			copy.add(current.getFluidElement()[0]);
			// Except for mode 3, the first fluid elements of mode-1 elements are excluded from
			// this loop's node set.
			if( current.getFluidElement()[0].getCalculationMode() != 3 )
			{
				for( FluidLoopVariantElement current2: loopVariantElements )
				{
					if( current2.getFluidElement()[0].getCalculationMode() == 1 )
						copy.remove(current2.getFluidElement()[0]);
				} 
			}
			pruneLeaves(copy);
			// Distinct variant elements of the surviving nodes, in first-seen order.
			ArrayList<FluidLoopVariantElement> catFoo = new ArrayList<FluidLoopVariantElement>();
			for( FluidElement current2 : copy ) {
				FluidLoopVariantElement varEl = current2.getElement();
				if ( !catFoo.contains(varEl) )
					catFoo.add( varEl );
			}
			fluidLoops.add(new FluidLoop(catFoo, copy, this));
		}
		
		// No element qualified to define a loop; this is reported as validation error 37.
		if( fluidLoops.size() == 0 )
		{
			throw new ValidationUserException(37, toString(),"");
		}
		
	}
	// Repeatedly removes nodes that are not connected into a closed loop.
	private void pruneLeaves(ArrayList<FluidElement> node){
		
		Object object = null, connection = null, otherElement = null;
		ArrayList<FluidElement> removeNode = new ArrayList<FluidElement>();
		do {
			removeNode.clear();
			for( FluidElement current: node )
			{
				// Nodes of calculation mode 1 or 3 are never pruned.
				if( ( current.getCalculationMode() == 1 || 
					current.getCalculationMode() == 3 ) )
					continue;
				
				// count is the number of links to nodes still in the set. twoPortHinges counts
				// those links whose port type is not 1. Under MatrixSolver it also counts a link
				// that is the connection at position getLastLayerIndex()-1 of a stratifier with
				// more than two connections.
				int count = 0, twoPortHinges = 0;
				for( FluidFlowInterface current2: current.getConnections() )
				{
					otherElement = current2.getOtherElement(current);
					connection = current2;
					if( node.contains(otherElement) 
							&& !removeNode.contains(current) ){
						count++;
						boolean twoPortHingesBool = false;
						if( SolverSettings.getSolver() == SolverSettings.SolverType.MatrixSolver)
						{
							FluidLoopVariantElement start = current.getElement();
							FluidLoopVariantElement end = ((FluidElement) otherElement).getElement();
							ArrayList<FluidFlowInterface> startCons = current.getConnections();
							ArrayList<FluidFlowInterface> endCons = ((FluidElement) otherElement).getConnections();						
							if( start instanceof Stratifier && startCons.size() > 2 ) {
								twoPortHingesBool = connection == startCons.get(((Stratifier)start).getLastLayerIndex()-1);
							} else if ( end instanceof Stratifier && endCons.size() > 2 ) {
								twoPortHingesBool = connection == endCons.get(((Stratifier)end).getLastLayerIndex()-1);
							}
						}
						if(current2.getPortType() == 1 && !twoPortHingesBool)
							continue;
						else	
							twoPortHinges++;
					}
				}
				// Removal rule: fewer than two links in the set (a dead end), or exactly two links
				// with under two hinges on a node with more connections overall, or more than two
				// links with under two hinges. Example: a branch of three prunable nodes ending in
				// a dead end loses one node per pass.
				if( ( count < 2 )
					|| (count == 2 && twoPortHinges < 2 && 2 < current.getConnections().size()) 
					|| ( count > 2 && twoPortHinges < 2 ) )
				{
					removeNode.add(current);
				}
			}
			// Nodes are removed after the scan, so the list is not changed while iterated. The
			// do-while repeats because removing a node can turn its neighbour into a dead end.
			for( FluidElement removed: removeNode )
				node.remove(removed);
		
		} while ( removeNode.size() > 0 );
		
		addTankLayers(node);
	}
	// Adds the tank layers between a stratifier outlet and its inlet layers, drops the other layers of that tank.
	private void addTankLayers (ArrayList<FluidElement> node )
	{
		ArrayList<FluidElement> addNodes = new ArrayList<FluidElement>();
		// Every neighbour of every stratifier in the set is queued for addition.
		for( FluidElement current: node )
		{
			if( current.isStratifier() )
			{
				for( FluidFlowInterface current2: current.getConnections() )
				{
					FluidElement obj = current2.getOtherElement(current);
					if( !addNodes.contains(obj) )
						addNodes.add(obj);	
				}		
			}
		}
		for( FluidElement current: node )
		{
			if( !current.isStratifier() )
				continue;
			
			// The stratifier's own tank layer is found through the variant element's second fluid
			// element, whose first or second connection slot holds that layer.
			FluidElement stratInside = current.getElement().getFluidElement()[1];
			FluidLoopVariantElement tank = null;
			FluidElement tankElement = null;
			if(((ElementState)stratInside.getConnectionSlots().get(0)).getElement().
					isTank())
				tankElement = ((ElementState)stratInside.getConnectionSlots().get(0)).getElement();
			else
				tankElement = ((ElementState)stratInside.getConnectionSlots().get(1)).getElement();
			
			tank = tankElement.getElement();	
			int stratNumber = ((Tank)tank).getIndexOfLayer(tankElement);

			
			// Layer indices of the tank layers linked to the element's first fluid element; at
			// least one is needed, since get(0) below throws on an empty list.
			FluidElement flowIn = current.getElement().getFluidElement()[0];
			ArrayList<Integer> tankLayerNumbers = new ArrayList<Integer>();
			for( FluidFlowInterface current2: flowIn.getConnections() ) {
				FluidElement otherObj = current2.getOtherElement(flowIn);
				if( otherObj.isTank() ) {
					tankLayerNumbers.add(((Tank)tank).
							getIndexOfLayer(otherObj));
				}
			}
			Collections.sort(tankLayerNumbers);
			int minLayer = tankLayerNumbers.get(0);
			int maxLayer = tankLayerNumbers.get(tankLayerNumbers.size()-1);
			// Adds the layers between the stratifier's layer and the nearest inlet layer, both
			// ends included. Example: with inlet layers 5 and 7, a stratifier at layer 2 adds
			// layers 2 to 5, one at 9 adds 7 to 9, and one at 6 adds none.
			if( stratNumber < minLayer ) {
				for( int i = stratNumber; i <= minLayer; i++) {
					FluidElement obj = tank.getFluidElement()[i];
					if( !addNodes.contains(obj) )
						addNodes.add(obj);	
				}	
			}
			else if( stratNumber > maxLayer ) {
				for( int i = maxLayer ; i <= stratNumber; i++) {
					FluidElement obj = tank.getFluidElement()[i];
					if( !addNodes.contains(obj) )
						addNodes.add(obj);	
				}	
			}
						
			// Layers of this tank that are not queued are dropped from the set.
			ArrayList<FluidElement> removeNodes = new ArrayList<FluidElement>();
			for( FluidElement current2: node ) {
				if( current2.isTank() 
						&& current2.getElement().equals(tank)
						&& !addNodes.contains(current2)){
					removeNodes.add(current2);
				}
			}
			for( FluidElement removed: removeNodes )
				node.remove(removed);
			for( FluidElement addEl: addNodes ) {
				if( !node.contains(addEl) )
					node.add(addEl);
			}
			
			// Only the first stratifier found in the set is processed.
			break;
		}

	}
	@Override
	public void initialiseSimulation( boolean heatDomain )
	{
		// Lookup tables are computed before the loops initialise. The arrays snapshotted here are
		// what every per-timestep method iterates, so those methods hit null arrays if called
		// first.
		this.fluid.computeLookupTables();
		loopArray = fluidLoops.toArray(new FluidLoop[fluidLoops.size()]);	
		for( int i = 0; i < loopArray.length; i++)
		{
			loopArray[i].initialiseSimulation(false);
			if( false )
			{
				logger.severe("\nFluidLoop ID: " + i);
				loopArray[i].printFlowrateSeries(logger);
			}
		}
		nodeArray = fluidNodes.toArray(new FluidElement[fluidNodes.size()]);
		connectionArray = connections.toArray( new FluidFlowInterface[connections.size()]);
	}
	public void addConnection( FluidFlowInterface newConnection )
	{
		// Duplicates, judged by equals, are ignored.
		if( !connections.contains( newConnection) )
		{
			connections.add(newConnection);
		}
	}
	@Override
	public void initialiseTimestep() throws SimulationUserException
	{
		// Order matters: flow rates and node solver states are cleared before the loops start the
		// timestep, and the matrix solve runs before connections and loops read flow results.
		for( int i = 0; i < connectionArray.length; i++ )
		{
			connectionArray[i].clearFlowRate();
		}
		for( int i = 0; i < nodeArray.length; i++ ) 
		{
			nodeArray[i].initialiseSolverState();
		}
		for ( int i = 0; i < loopArray.length; i++ )
		{
			loopArray[i].initialiseTimestep();
		}
		
		if(SolverSettings.getSolver() == SolverSettings.SolverType.MatrixSolver ) { 
			
			// The first MatrixSolver timestep assembles and solves in full; later ones take the
			// incremental path unless setNeedsFullSolve(true) was called.
			solveSystem( needsFullSolve );
			needsFullSolve = false;
			
			for(int i = 0; i < loopArray.length; i++) {
				FluidLoop current = loopArray[i];
				
				current.disableProblematicElements();
				current.initialiseLargestElement();
			}
		}
	
		for( int i = 0; i < connectionArray.length; i++)
			connectionArray[i].initialiseTimestep();
		for ( int i = 0; i < loopArray.length; i++ )
			loopArray[i].redefineTimestep();
		for( int i = 0; i < nodeArray.length; i++)
			nodeArray[i].updateStorageModel();
		for( int i = 0; i < loopArray.length; i++)
			loopArray[i].computePressureDrop();
	}
	@Override
	public void initialisePreliminary()
	{
		for( int i = 0; i < connectionArray.length; i++ )
			connectionArray[i].initialisePreliminary();
		for( int i = 0; i < nodeArray.length; i++ )
			nodeArray[i].initialisePreliminary();
		for( int i = 0; i < loopArray.length; i++ )
			loopArray[i].initialisePreliminary();
		
		loopCounter = 0;
		finishedLoops = 0;
		domainDone = false;
	}
	public void markLoopFinished()
	{
		finishedLoops++;
		// When the count reaches the number of loops, the variant's domain count is raised once
		// and the domain is done; further calls do not raise it again.
		if( finishedLoops == loopArray.length ) {
			variant.incrementDomainCount();
			domainDone = true;
		}
	}
	@Override
	public boolean preliminaryTimestep()
	{
		// Steps the loops round-robin while the domain is unfinished, the stepped loop returns
		// true and the variant has no next domain. loopCounter persists between calls, so stepping
		// resumes with the following loop; with 3 loops, counter 4 selects loop 1.
		while( !domainDone && loopArray[ loopCounter++ % loopArray.length ].
				preliminaryTimestep() && variant.getNextDomain() == null );
		return domainDone;
	}
	@Override
	public void evaluatePreliminary()
	{
	}
	@Override
	public void terminateTimestep()
	{
		for( int i = 0; i < loopArray.length; i++ )
			loopArray[i].terminateTimestep();
	}
	@Override
	public void terminateSimulation()
	{
		for( int i = 0; i < loopArray.length; i++ )
			loopArray[i].terminateSimulation();
	}
	@Override
	public void unbuild(){
		// Loops are unbuilt first, while the domain still holds its references.
		for( FluidLoop current: fluidLoops)
			current.unbuild();
		
		fluidNodes = null;
		connections = null;
		fluidLoops = null;
		variant = null;
		fluid = null;

		matrix = null;
		rhsEntries = null;
		solution = null;
		equationCount = 0;
		variableCount = 0;
		if ( matrixEntries != null ) {
			matrixEntries.clear();
			matrixEntries = null;
		}
		
	}
	public void assembleMatrix() throws SimulationUserException
	{

		// Must run before solveSystem, which uses the matrix, RHS map and solver created here. The
		// pair holds the equation count, then the variable count. Too few equations is only
		// logged, not rejected.
		Pair<Integer, Integer> testPair = MatrixAssembler
			.initializeMatrixEntries(fluidNodes);
		
		equationCount = testPair.first();
		variableCount = testPair.second();
		if(equationCount < variableCount)
			logger.severe("Less equations (" + equationCount + ") than variables " +
					"(" + variableCount + ")");
		matrix = new float[equationCount][variableCount];
		matrixEntries = new ArrayList<Triple<Integer, Integer, Float>>();
		rhsEntries	= new HashMap<Integer, Float>(2*equationCount+1,(float)0.5);
		solution = new float[equationCount];
		MatrixAssembler.assembleMatrixAndRHS(fluidNodes, matrix, rhsEntries );
		solver = new MatrixSolver(equationCount, variableCount);
		
	}
	public void solveSystem( boolean shapeDidNotChange)throws SimulationUserException
	{
		float[] dish = null;
		int justTesting = 0;
		float[] pump = dish;
		float[] computedSolution = pump;
		
		// A true argument reassembles the whole matrix and RHS in place and calls solveFullSystem.
		// False refreshes matrixEntries and the RHS and passes the update's success flag to
		// reSolveSystem. A null result keeps the previous solution and leaves node, connection and
		// loop states untouched.
		if( shapeDidNotChange ) {
			MatrixAssembler.assembleMatrixAndRHS(fluidNodes, matrix, rhsEntries);
			computedSolution = solver.solveFullSystem( matrix, 
					rhsEntries); 	
		} else {
			boolean successfulParamUpdate = false;
			 successfulParamUpdate = MatrixAssembler.updateMatrixAndRHS(matrixEntries
					 , fluidNodes, rhsEntries);	 
			 computedSolution = solver.reSolveSystem(matrixEntries,rhsEntries, successfulParamUpdate);
			
		}
		if( computedSolution != null )
		{
			solution = computedSolution;
			// From here the flag is true, so after any successful solve connections update their
			// endpoints and loops fix their proxies.
			shapeDidNotChange = true;
			applySolution(solution);
			updateConnections( shapeDidNotChange );
			this.updateNodeStates();
			fixLoopProxies( shapeDidNotChange );
		}
	}
	private void applySolution( float[] solvedSystem )
	{
		// Passes the whole solution array to every node in list order.
		int end = fluidNodes.size();
		for( int j = 0; j < end; j++ ) {
			fluidNodes.get(j).applySolution(solvedSystem);
		}
	}

	private void updateConnections( boolean shapeWasNotChanged ) {
		int end = connections.size();
		for( int j = 0; j < end; j++ ) {
			FluidFlowInterface current = connections.get(j);
			current.readFlowRate();
			if( shapeWasNotChanged )
				current.updateEndpoints(); 
		}
	}
	public void updateNodeStates(){

		int end = fluidNodes.size();
		for( int j = 0; j < end; j++ ) {
					
			fluidNodes.get(j).propagateMultiplierFlow();
		}
	}
	private void fixLoopProxies( boolean shapeNotChanged ) {
		// Does nothing when the flag is false; otherwise every loop fixes its proxies.
		if( !shapeNotChanged )
			return;
		int end = fluidLoops.size();
		for( int i = 0; i < end; i++ ) {
			if( needsFullSolve ) {
				fluidLoops.get(i).fixProxies();
			} else {
				fluidLoops.get(i).fixProxies();
			}
		}
	}
	
	
	/**
	 * Setting true makes the next MatrixSolver timestep do a full assembly; initialiseTimestep
	 * clears the flag after that solve.
	 */
	public void setNeedsFullSolve(boolean needsFullSolve) {
		this.needsFullSolve = needsFullSolve;
	}
	
	
	
	
}
