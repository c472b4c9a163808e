package ch.spf.PS4Project;

import ch.spf.PS4Component.Tank;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.fluid.FluidFlowInterface;
import ch.spf.PS4Project.fluid.ElementState;
import ch.spf.PS4Project.fluid.FluidDomain;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.fluid.FluidFlowProxy;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.fluid.SolverSettings;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * class to build a fluid element loop
 *
 * a fluidloop is a flow-path within the system. The interconnections between its fluid elements
 * are collected in an energy series and a flowrate series; the loop type (transfer, solar,
 * additional energy, mixed or consumer loop) results from the loop types of its variant elements.
 */


public class FluidLoop extends GuiElement implements Serializable{

	/**
	 * Kept fixed so serialized projects stay readable. Transient fields are not restored by
	 * deserialization.
	 */
	static final long serialVersionUID = 42L;

	/**
	 * Index 8 gives an empty type; LOOP_NAME only covers indices 0..7.
	 */
	private static final String[] LOOP_TYPE =  {"X", "S", "A", "M", "U", "SU", "AU", "MU", ""};
	public static final String[] LOOP_NAME =  {"Transfer-Kreislauf" , "Solarkreislauf" , "Zusatzenergiekreislauf" ,"Gemischter Kreislauf" , 
	                                    "Verbraucherkreislauf", "Solar-Verbraucher-Kreislauf","Zusatzenergie-Verbraucher-Kreislauf",
	                                    "Gemischter-Verbraucher-Kreislauf"};

	private int mLocalLoopType = 0;
	private int mGlobalLoopType; // local loop type combined with the loops coupled by plate heat exchangers
	private FluidLoopVariantElement mFlowGenerator = null;

	// list of fluid elements disabled by disableProblematicElements()
	private transient ArrayList<FluidElement> mDisabledFluidElementList;

	// list of all variantelements that are build from fluidelements. also generator elements
	private ArrayList<VariantElement>   mVariantElementList;

	private transient ArrayList<FluidElement> mFluidElementList;

	private LoopResultSummary mLoopResultSummary = null;

	// interconnections of series
	private transient FluidFlowProxy[] mEnergySeries;
	private transient FluidFlowProxy[] mFlowrateSeries;

	// the flowrate of this loop computed by the flow generator
	private transient float mGeneratorFlowrate;

	// pressure drop of this loop (sum of pipe profile pressure drop / generator flow)
	private transient float mPressureDrop;



	private transient int mStartIndex;
	private transient int mProxyIndex;
	private transient int mProxyCount;
	private boolean mLoopDone = false;
	private transient FluidDomain mFluidDomain = null;
	private transient boolean mGlobalLoopTypeDone = false;


	public FluidLoop(ArrayList<FluidLoopVariantElement> flowDeviceElementList, ArrayList<FluidElement> fluidElementList, FluidDomain fluidDomain) throws ValidationUserException{

		super("", "", "FluidLoop");

		mFluidDomain = fluidDomain;
		for(FluidLoopVariantElement temp : flowDeviceElementList){

			temp.addLoopDependency(this);
			// Only the low three bits are kept and OR-ed over all flow devices, so the type stays
			// 0..7 and indexes LOOP_NAME. For example, types 1 and 2 combine to 3.
			mLocalLoopType |= (temp.getLoopTypeBinary() & 0x7);
			// Exactly one device with calculation mode 2 or more generates the flow. A second one,
			// or none, raises error 36.
			if(temp.getFluidElement()[0].getCalculationMode() >= 2){
				if(mFlowGenerator != null){
					throw new ValidationUserException(36);
				}
				mFlowGenerator = temp;
			}
		}
		mGlobalLoopType = mLocalLoopType;
		// Set before the null check because the error message uses the name.
		mName = LOOP_NAME[mLocalLoopType];
		if(mFlowGenerator == null){
			throw new ValidationUserException(36, Trans.translate(mName), "");
		}

		build(fluidElementList);

		mVariantElementList = new ArrayList<VariantElement>();

		// collect new elements from fluidproxy
		for(int i = 0; i < mEnergySeries.length; i++) {
			if(!mVariantElementList.contains(mEnergySeries[i].getFromNode().getElement())){
				mVariantElementList.add(mEnergySeries[i].getFromNode().getElement());
			}
		}

		// The from-node pass never sees the last to-node, so a calculation-mode-3 element there is
		// added separately.
		if(mEnergySeries[mEnergySeries.length-1].getToNode().getCalculationMode() == 3) {
			mVariantElementList.add(mEnergySeries[mEnergySeries.length-1].getToNode().getElement());
		}



		mFluidElementList = new ArrayList<FluidElement>();

		for(int i = 0; i < mEnergySeries.length; i++) {

			FluidElement fluidelement = mEnergySeries[i].getFromNode();
			if(!mFluidElementList.contains(fluidelement)) {
				mFluidElementList.add(fluidelement);
				fluidelement.addFluidLoop(this);
			}

			fluidelement = mEnergySeries[i].getToNode();
			if(!mFluidElementList.contains(fluidelement)) {
				mFluidElementList.add(fluidelement);
				fluidelement.addFluidLoop(this);
			}

		}

		fillFluidElementList();

		mDisabledFluidElementList = new ArrayList<FluidElement>();


	}



	/**
	 * Registers this loop once on each from-node and to-node of the energy series. Does nothing
	 * when the list already has entries, and recreates it when null, as the field is transient.
	 */
	private void fillFluidElementList() {

		if(mFluidElementList == null) {
			mFluidElementList = new ArrayList<FluidElement>();
		}
		if(mFluidElementList.isEmpty()) {
			for(int i = 0; i < mEnergySeries.length; i++) {

				FluidElement fluidelement = mEnergySeries[i].getFromNode();
				if(!mFluidElementList.contains(fluidelement)) {
					mFluidElementList.add(fluidelement);
					fluidelement.addFluidLoop(this);
				}

				fluidelement = mEnergySeries[i].getToNode();
				if(!mFluidElementList.contains(fluidelement)) {
					mFluidElementList.add(fluidelement);
					fluidelement.addFluidLoop(this);
				}
			}
		}
	}



	/**
	 * Returns local or global loop type still to compute results for global loop
	 */
	public int getGlobalLoopType() {
		return mGlobalLoopType;
	}

	/**
	 * Returns elementlist
	 */
	public ArrayList<FluidElement> getFluidElementList(){
		return mFluidElementList;
	}

	/**
	 * Returns the fluid energy series of this fluid loop, ie an array of fluid elements interconnections
	 */
	public FluidFlowProxy[] getEnergySeries() {
		return mEnergySeries;
	}

	/**
	 * Returns the fluid flow rate series of this fluid loop, ie an array of fluid elements interconnections
	 */
	public FluidFlowProxy[] getFlowrateSeries() {
		return mFlowrateSeries;
	}

	/**
	 * Returns the list of varianteelements in this loop
	 */
	public ArrayList<VariantElement> getVariantElementList(){
		return mVariantElementList;
	}

	public LoopResultSummary getLoopResultSummary() {
		return mLoopResultSummary;
	}
	public void setLoopResultSummary(LoopResultSummary loopresultsummary) {
		mLoopResultSummary = loopresultsummary;
	}


	private void build(ArrayList<FluidElement> fluidElementList) throws ValidationUserException {

		final boolean verbose = false;

		int sequenceNumber = 0;
		//define energy series out of the underlying flow series
		ArrayList<FluidFlowInterface> allInterconnections = new ArrayList<FluidFlowInterface>();
		// Only connections with both ends in fluidElementList are collected, each once. Their
		// count fixes the length of both series.
		for(FluidElement fluidElement: fluidElementList){  
			for(FluidFlowInterface co:fluidElement.getConnections()){
				if(fluidElementList.contains(co.getOtherElement(fluidElement))){
					if(!allInterconnections.contains(co)){
						allInterconnections.add(co);
					}
				}
			}
		}
		mFlowrateSeries = new FluidFlowProxy[allInterconnections.size()];
		mEnergySeries = new FluidFlowProxy[allInterconnections.size()]; 
		// if flowrelevant connection let the connection raise in the right sequence with serraytype 1, else serraytype -1

		// last2Connection stores a connection to start a search for connections in the other direction
		FluidFlowInterface last2Connection = null;
		FluidElement last2Element = null;
		int index = 0;
		boolean last2StammArm = true;
		// connection, element, index and branch state to continue in the opposite direction
		FluidFlowInterface directConnection = null;
		FluidElement thirdElement = null;
		int lastIndex = allInterconnections.size() - 1;
		boolean lastStammArm = true;
		// for branches
		ArrayList<FluidFlowInterface> sideConnections = new ArrayList<FluidFlowInterface>();
		ArrayList<FluidElement> sideElements = new ArrayList<FluidElement>();
		ArrayList<Boolean> isStammAmrElement = new ArrayList<Boolean>();
		//
		FluidElement startEndFluidElement = mFlowGenerator.getFluidElement()[0];
		FluidFlowInterface currentConnector = (FluidFlowInterface) startEndFluidElement.getConnections().get(0);
		int enumerator;
		int direction;
		// Calculation mode 2: the walk goes forward from index 0 along one generator connection
		// and keeps the other for the backward walk from the last index. If connection 0 has port
		// type 0, it is the one kept.
		if(startEndFluidElement.getCalculationMode() == 2){
			directConnection = (FluidFlowInterface) startEndFluidElement.getConnections().get(1);
			if (currentConnector.getPortType() == 0){
				currentConnector = directConnection;
				directConnection = (FluidFlowInterface) startEndFluidElement.getConnections().get(0);
			}
			thirdElement = directConnection.getOtherElement(startEndFluidElement);
			enumerator = index;
			direction = 1;
		} else {
			// search for the second FluidElement
			FluidElement secElement = null;
			for (FluidElement fluidElement: fluidElementList){
				if(fluidElement.getCalculationMode() == 1){
					secElement = fluidElement;
				}
			}
			last2Connection = (FluidFlowInterface) secElement.getConnections().get(0);
			last2Element = last2Connection.getOtherElement(secElement);
			enumerator = lastIndex;
			direction = -1;
		}
		FluidElement otherElement = currentConnector.getOtherElement(startEndFluidElement);
		FluidElement temp;
		int segment = 0;
		int steuer = 0;
		boolean stammArm = true;

		// build energy series
		while(!allInterconnections.isEmpty()){
			if(verbose)
				System.err.println("Build FluidLoop Suchreihenfolge "+sequenceNumber+ ". : "+currentConnector.toString());

			FluidFlowInterface lastConnector = currentConnector;
			temp = otherElement;
			// Each connection gets exactly one proxy. Consumed connections are skipped, so a side
			// branch that revisits an element adds nothing twice. Moving forward, the proxy gets
			// the element the walk came from; moving backward, it gets the element just reached.
			// The forward walk fills the energy series from index 0 upward and the backward walk
			// fills it from the last index downward. The flowrate series is filled in visit order.
			if(allInterconnections.contains(currentConnector)){
				// define the other Element in line with direction
				if(direction > 0)
					otherElement = currentConnector.getOtherElement(temp);
				else 
					otherElement = temp;
				// build mEnergySeries
				mEnergySeries[enumerator] = new FluidFlowProxy(currentConnector, otherElement, direction, this);

				// build mFlowrateSeries
				mFlowrateSeries[sequenceNumber] = mEnergySeries[enumerator];
				sequenceNumber++;
				//this index belongs to energyseries!
				enumerator+=direction;
				allInterconnections.remove(currentConnector);
			}
			otherElement = null;
			currentConnector = null;
			FluidFlowInterface externalConnection = null;
			FluidElement externalElement = null;
			int EXTcount = 0;
			//verteiler und mischstelle
			for(FluidFlowInterface connection:temp.getConnections()){
				//search for next connector. return all connectors at first. if only one connector left check below the initialising switch and step
				if(allInterconnections.contains(connection)){
					//nach einer verzweigung
					FluidElement helpElement = connection.getOtherElement(temp);
					// check if pipe direction has as well "other direction" and only the correct port
					if(connection.getPortType() == 0){
						// Port-type-0 connections are only counted here. One is followed only if
						// it is the sole one (see below).
						EXTcount++;
						externalConnection = connection;
						externalElement = helpElement;
					} else if(stammArm){
						// check which pipe is further
						if(otherElement == null) {
							// On the trunk, the first other connection becomes the next step and
							// the rest are stored as side branches. steuer then ends the trunk
							// after this step, so off the trunk only port-type-0 connections are
							// followed.
							currentConnector = connection;
							otherElement = helpElement;
							steuer = 1;
						} else {
							sideConnections.add(connection);
							sideElements.add(helpElement);
							isStammAmrElement.add(new Boolean("false"));
						}
					}
				}
			}
			// reset stammArm
			// for loops with three branches on one tank
			if((!stammArm)&&(nFFIinThisLoop(fluidElementList, temp)>=3)){
				currentConnector = null;
				otherElement = null;
			}
			// check external connection
			else if(EXTcount == 1){
				// With exactly one port-type-0 connection, it is followed, or stored as a trunk
				// side branch if a step is already chosen. With two or more, none is followed.
				if(otherElement == null){
					currentConnector = externalConnection;
					otherElement = externalElement;
				} else {
					sideConnections.add(externalConnection);
					sideElements.add(externalElement);
					isStammAmrElement.add(new Boolean("true"));
				}
				EXTcount =0;
			}
			if(steuer == 1){
				stammArm = false;
				steuer = 0;
			}
			// if there is no further step, continue with a stored side branch
			if ((otherElement == null)){
				// Side branches are resumed first in, first out, each with its stored trunk flag.
				if(!sideElements.isEmpty()){
					// jump back to last situation with branches
					currentConnector = sideConnections.remove(0);
					otherElement = sideElements.remove(0);
					stammArm = isStammAmrElement.remove(0);
				}
			}
			// check if there is a dead end in the way...
			if (otherElement != null){
				// remember that this direction has advanced
				if(EXTcount == 0){
					// Records that this direction advanced, which allows one switch of direction
					// once it stalls.
					segment = 1;
				}
				continue;
			}

			// A stalled direction that advanced swaps its position, index and trunk flag with the
			// saved state of the other direction. Stalling without any advance while connections
			// remain is a dead end.
			if(segment == 1){
				// end of this direction: store its state and continue in the other direction
				if(direction == 1){
					last2Connection = lastConnector;
					index = enumerator;
					last2Element = temp;
					last2StammArm = stammArm;
					currentConnector = directConnection;
					enumerator = lastIndex;
					otherElement = thirdElement;
					stammArm = lastStammArm;
				} else {
					directConnection = lastConnector;
					lastIndex = enumerator;
					thirdElement = temp;
					lastStammArm = stammArm;
					currentConnector = last2Connection;
					enumerator = index;
					otherElement = last2Element;
					stammArm = last2StammArm;
				}
				direction = -direction;
				segment = 0;
				continue;

			}

			// dead end: report the loop of the last known element
			FluidElement deadEndElement;
			if(otherElement != null) {
				deadEndElement = otherElement;
			} else if(last2Element != null) {
				deadEndElement = last2Element;
			} else if(thirdElement != null) {
				deadEndElement = thirdElement;
			} else {
				deadEndElement = startEndFluidElement;
			}
			// The walk must consume every collected connection or fail here with error 21, naming
			// the first loop of the chosen element.
			throw new ValidationUserException(21, ((FluidLoop) deadEndElement.getElement().getFluidLoopList().get(0)).toString(), null);

		}

		// add all flowseriesobjects to domain for ordering
		for(int i = 0; i < mEnergySeries.length; i++){
			mFluidDomain.addConnection(mEnergySeries[i].getNetwork());
		}

		fillFluidElementList();

		fixEnergySeriesForStratifiers();

		// SPECIALDEBUG, print out
		if(verbose){
			for(int i = 0; i<mEnergySeries.length;i++){
				System.err.println("Build FluidLoop mEnergySeries["+i+"] : "+mEnergySeries[i].toString());
			}
			for(int i = 0; i<mFlowrateSeries.length;i++){
				System.err.println("Build FluidLoop mFlowrateSeries["+i+"] : "+mFlowrateSeries[i].toString());
			}
		}

	}

	private int nFFIinThisLoop(ArrayList<FluidElement> fluidElementList, FluidElement elem){
		int cont = 0;
		for(FluidFlowInterface co:elem.getConnections()){
			if(fluidElementList.contains(co.getOtherElement(elem))){
				cont++;
			}
		}
		return cont;
	}

	private void fixEnergySeriesForStratifiers() {
		// find problematic stratifiers
		ArrayList<FluidElement> stratifiers = new ArrayList<FluidElement>();
		for(FluidElement elem : mFluidElementList) {
			if(elem.isStratifier()) {
				stratifiers.add(elem);
			}
		}
		if(!stratifiers.isEmpty() && stratifiers.size() <= 2){
			// check layer in
			int minLayer = Integer.MAX_VALUE;
			int maxLayer = Integer.MIN_VALUE;
			// Stays Integer.MIN_VALUE unless a stratifier has exactly two slots. In that case only
			// the second test below can hold, so every tank-layer step with layer1 < layer2 is
			// reversed.
			int direcStrat = Integer.MIN_VALUE;
			for(FluidElement stratifier : stratifiers){
				ArrayList<ElementState> slots = stratifier.getConnectionSlots();
				// For a two-slot stratifier the tank-layer neighbour is taken from slot 0.
				// Otherwise slot 1 is cast to a tank layer without a check.
				if(slots.size() == 2){
					FluidElement fluidElement = slots.get(0).getElement();
					FluidLoopVariantElement variantElement = fluidElement.getElement();
					if(fluidElement.isTank()){
						Tank tank = (Tank)variantElement;
						direcStrat = tank.getIndexOfLayer(fluidElement);
					} else {
						fluidElement = slots.get(1).getElement();
						Tank tank = (Tank)fluidElement.getElement();
						direcStrat = tank.getIndexOfLayer(fluidElement);
					}
				} else {
					for(ElementState slot : slots){
						FluidElement fluidElement = slot.getElement();
						FluidLoopVariantElement variantElement = fluidElement.getElement();
						if(fluidElement.isTank() && (variantElement instanceof Tank)){
							int index = ((Tank)variantElement).getIndexOfLayer(fluidElement);
							minLayer = Math.min(minLayer, index);
							maxLayer = Math.max(maxLayer, index);
						}
					}
				}
			}
			// fix stratifier connections
			int sizeEnShs = this.mEnergySeries.length;
			for(int i = 0; i<sizeEnShs;i++){
				FluidFlowProxy mEnStream = this.mEnergySeries[i];
				FluidElement fluidElemen1 = mEnStream.getFromNode();
				FluidElement fluidElemen2 = mEnStream.getToNode();
				if(fluidElemen1.isTank() && fluidElemen2.isTank() && (fluidElemen1.getElement() instanceof Tank) && (fluidElemen2.getElement() instanceof Tank)){
					Tank tank1 = (Tank)fluidElemen1.getElement();
					int layer1 = tank1.getIndexOfLayer(fluidElemen1);
					int layer2 = tank1.getIndexOfLayer(fluidElemen2);
					// Both layers lie on the same side of direcStrat and the step leads away from
					// it, so the proxy is turned around. With direcStrat 5, layers 3 then 2 or 6
					// then 7 are reversed, but 4 then 5 is not. Both layer indices are looked up
					// on the first layer's tank.
					if( ((direcStrat >= layer1 && direcStrat >= layer2) && layer1 > layer2) ||
							((direcStrat <= layer1 && direcStrat <= layer2) && layer1 < layer2) ){
						mEnStream.connect(mEnStream.getNetwork(), fluidElemen2, -1);
					}

				}
			}
			int flSize = mFlowrateSeries.length;
			for(int i = 0; i<flSize;i++){
				FluidFlowProxy mEnStream = this.mFlowrateSeries[i];
				FluidElement fluidElemen1 = mEnStream.getFromNode();
				FluidElement fluidElemen2 = mEnStream.getToNode();
				if(fluidElemen1.isTank() && fluidElemen2.isTank() && (fluidElemen1.getElement() instanceof Tank) && (fluidElemen2.getElement() instanceof Tank)){
					Tank tank1 = (Tank)fluidElemen1.getElement();
					int layer1 = tank1.getIndexOfLayer(fluidElemen1);
					int layer2 = tank1.getIndexOfLayer(fluidElemen2);
					if( ((direcStrat >= layer1 && direcStrat >= layer2) && layer1 > layer2) ||
							((direcStrat <= layer1 && direcStrat <= layer2) && layer1 < layer2) ){
						mEnStream.connect(mEnStream.getNetwork(), fluidElemen2, -1);
					}

				}
			}
		}
	}



	//
	// MODEL EXECUTION 
	//

	/**
	 * Nothing to initialise for a fluid loop.
	 */
	@Override
	public void initialiseSimulation(boolean dry) {


	}

	/**
	 * Generator computes the flow rate for the coming timestep.
	 */
	@Override
	public void initialiseTimestep() throws SimulationUserException {

		// The from-node of the first proxy plus every to-node covers each element of the chain.
		mEnergySeries[0].getFromNode().resetLoopFlow();
		for (int i = 0; i < mEnergySeries.length; i++) {
			mEnergySeries[i].getToNode().resetLoopFlow();
		}

		// generator flowrate from the last computed pressure drop
		mGeneratorFlowrate = mFlowGenerator.computeGeneratorFlowrate(mGeneratorFlowrate, mPressureDrop);


		// The flow is derived from the previous flow and from the pressure drop of the last
		// computePressureDrop call. Both start at zero.
		mFlowGenerator.getFluidElement()[0].setLoopFlow(mGeneratorFlowrate);


		// we do not compute loops with a mGeneratorFlowrate of zero in the flowdomain (loopsolver). 
		if(mGeneratorFlowrate > 0) {

			if(SolverSettings.getSolver() == SolverSettings.SolverType.LoopSolver){
				activatePorts();
				// All flows are transferred before any node is updated. Ports are active only
				// between activatePorts and deactivatePorts.
				for(int i = 0; i<mFlowrateSeries.length;i++){
					mFlowrateSeries[i].transferFlow();	
				}
				for(int i = 0; i<mFlowrateSeries.length;i++){
					mFlowrateSeries[i].updateNodes();
				}
				deactivatePorts();
				//update last interconnection
				mFlowrateSeries[mFlowrateSeries.length-1].getSecondaryNode().updateLoopFlow();

				// ASSUME A GOOD LOOP FOR PRELIMINARY TIMESTEP!!!
				initialiseLargestElement();
			}

		} else {

			// Also reached for negative flow, but fixStartElementForStratifiers only acts on
			// exactly zero.
			fixStartElementForStratifiers();

		}

	}


	/**
	 * Try to find the largest element for preliminary timestep loopsolver optimization.
	 *  
	 */
	public void initialiseLargestElement() throws SimulationUserException {

		if (mGeneratorFlowrate > 0) {
			switch (SolverSettings.getSolver()) {
			case LoopSolver:

				//	this is a pseudo-large-cv-element-search
				//		-> take the element with the largest absolute energy content
				//		(don't regard different masses/heatcapacities of the elements :-/)

				//TODO this function needs improvement; only like that, it does NOT decide correctly which is the element with the longest path in the loop, and this takes to possible big problems...
				//			A more complex function would be needed, consisting in visit all tracks of this loop in all directions
				//			(that is a MUCH higher computational effort, and it is a pity to worry here about something that ussually works)

				//					[maybe in future we could periodically (every 200 timesteps or so) adjust mStartIndex in this way...]



				float energycontent = 0;	// used for-cycles
				// The first tank layer feeding a stratifier whose chain reaches a stratifier wins
				// and ends the search. Otherwise, the last element passing isConverged against the
				// running volume wins. With no match, mStartIndex keeps its previous value.
				for (int i = 0; i < mEnergySeries.length; i++) {

					FluidFlowProxy flowproxy = mEnergySeries[i];

					//fixation of controlled storage layers
					if(flowproxy.getToNode().isStratifier() && flowproxy.getFromNode().isTank()){
						if(isStratifierValidStartElement(flowproxy.getFromNode(), flowproxy.getToNode())){

							// assume the storage stratifier layer of the layer before it as large element
							// -> take the specified layer
							mStartIndex = i;

							mEnergySeries[mStartIndex].getFromNode().getVolume();
							break;
						}

					} else 	if(mEnergySeries[i].getFromNode().isConverged(energycontent, mGeneratorFlowrate)){

						// the energy content of this element must be greater than that of the
						//	largest element found so far --> actualise
						mStartIndex = i;

						energycontent = mEnergySeries[mStartIndex].getFromNode().getVolume();

					}
				}

				break;

			case MatrixSolver:

				// the mStartIndex will mark the cv-element with the longest time to travel in
				//	this loop
				int tsMax = 0;
				int temp;
				// Picks the highest residence steps, skipping disabled elements and heat
				// exchangers. Ties keep the earlier index, and if all are zero the previous
				// mStartIndex stays. mDisabledFluidElementList is set only in the constructor.
				for (int i = 0; i < mEnergySeries.length; i++) {
					FluidElement src = mEnergySeries[i].getFromNode();
					if(!mDisabledFluidElementList.contains(src))
						if((temp = src.getResidenceSteps()) > tsMax && !src.isHeatExchanger()){
							tsMax = temp;
							mStartIndex = i;
						}

				}
				break;

			default:
				break;
			}

			// The chosen start element is counted once per call.
			mEnergySeries[mStartIndex].getFromNode().incrementPreliminaryCount();
		}
	}


	/**
	 * Try to find the largest element for preliminary timestep loopsolver optimization for controlled storage loops.
	 *  
	 */
	private void fixStartElementForStratifiers(){
		// loops with a mGeneratorFlowrate of zero still get a start element at a controlled storage layer
		if(mGeneratorFlowrate == 0) {
			for(int i = 0; i<mEnergySeries.length; i++){
				FluidFlowProxy flowproxy = mEnergySeries[i];
				if(flowproxy.getToNode().isStratifier() && flowproxy.getFromNode().isTank() && isStratifierValidStartElement(flowproxy.getFromNode(), flowproxy.getToNode())){

					// assume the stratifier layer of the layer before it as large element
					// -> take the specified layer
					mStartIndex = i;
					mEnergySeries[mStartIndex].getFromNode().incrementPreliminaryCount();
					break;
				}
			}

		}
	}

	private boolean isStratifierValidStartElement(FluidElement source, FluidElement node) {
		FluidElement next = getNextElement(source, node);
		return next != null && checkElementValidity(node, next);
	}

	/**
	 * Returns null for more than two slots. Otherwise it assumes at least two slots and returns
	 * the neighbour that is not source.
	 */
	private FluidElement getNextElement(FluidElement source, FluidElement node) {
		ArrayList<ElementState> slots = node.getConnectionSlots();
		if(slots.size() > 2){
			return null;
		}
		FluidElement element1 = slots.get(0).getElement();
		FluidElement element2 = slots.get(1).getElement();
		if(element1 == source){
			return element2;
		} else {
			return element1;
		}
	}

	// recursive, dangerous if not correct slots.size != 2 && fromelement
	private boolean checkElementValidity(FluidElement source, FluidElement node) {

		// Walks along two-slot elements: returns true on reaching a stratifier and false at an
		// element with more slots.
		if(node.isStratifier()){
			return true;
		}
		if(node.getConnectionSlots().size() > 2){
			return false;
		}
		return checkElementValidity(node, getNextElement(source, node));

	}

	// activate and deactivate to make sure factors not contamined by subloop calculations
	private void activatePorts(){
		FluidFlowProxy temp;
		ElementState portElement1, portElement2;
		for(int i = 0; i<mFlowrateSeries.length;i++){
			temp = mFlowrateSeries[i];
			FluidFlowInterface network = temp.getNetwork();
			portElement1 = network.getConnectionComponent(temp.getFromNode());
			portElement2 = network.getConnectionComponent(temp.getToNode());
			if(portElement1 != null){ portElement1.setActive(true);}
			if(portElement2 != null){ portElement2.setActive(true);}
		}

	}
	private void deactivatePorts(){
		FluidFlowProxy temp;
		ElementState portElement1, portElement2;
		for(int i = 0; i<mFlowrateSeries.length;i++){
			temp = mFlowrateSeries[i];
			FluidFlowInterface network = temp.getNetwork();
			portElement1 = network.getConnectionComponent(temp.getFromNode());
			portElement2 = network.getConnectionComponent(temp.getToNode());
			if(portElement1 != null){ portElement1.setActive(false);}
			if(portElement2 != null){ portElement2.setActive(false);}
		}

	}




	/**
	 * Redefines timestep for cv-alike element of this loop.
	 */
	public void redefineTimestep(){

		switch(SolverSettings.getSolver()){

		case LoopSolver:

			FluidFlowProxy flowproxy = mEnergySeries[mStartIndex];

			//start this energy content
			flowproxy.getFromNode().recordFlowEnergy(mGeneratorFlowrate, flowproxy.getToNode());
			break;

		case MatrixSolver:

			if(mGeneratorFlowrate > 0){
				FluidElement src = mEnergySeries[mStartIndex].getFromNode();
				SimulationTime.getInstance().limitTimestep(src, src.getResidenceSteps());
			}

			break;

		default:
			break;
		}
	}



	/**
	 * Pressure drop of the flow path (sum of profile pressure drops / generator flow).
	 */
	public void computePressureDrop() {

		mPressureDrop = 0;

		if(mGeneratorFlowrate > 0) {
			for(int i = 0; i < mEnergySeries.length; ++i) {
				if(mEnergySeries[i].getFromNode().getGeometry() != null) {
					mPressureDrop += mEnergySeries[i].getFromNode().getGeometry().getPressureDrop();
				} else if(mEnergySeries[i].getFromNode().getProfile() != null) {
					mPressureDrop += mEnergySeries[i].getFromNode().getProfile().getResult();
				}
			}

			// Drops are summed per element, geometry before profile, then divided by the flow. For
			// example, 120 and 80 at flow 0.5 give 400. With no flow, 0 is passed on.
			mPressureDrop /= mGeneratorFlowrate;
		}

		mFlowGenerator.setLoopPressureDrop(mPressureDrop);
	}


	/**
	 * Resets the energy series proxies and starts the preliminary timestep at the start element.
	 */
	@Override
	public void initialisePreliminary() {
		for (int i = 0; i < mEnergySeries.length; i++) {
			mEnergySeries[i].reset();
		}
		mProxyIndex = mStartIndex;
		mProxyCount = 0;
		mLoopDone = false;
	}

	public boolean incrementProxyCount(){
		mProxyCount++;
		// The domain is told once, when the count reaches the length exactly. The return value is
		// always true.
		if(mProxyCount == mEnergySeries.length){
			mFluidDomain.markLoopFinished();
			mLoopDone = true;
		}
		return true;

	}

	@Override
	public boolean preliminaryTimestep() {

		// mProxyIndex grows without wrapping and is reduced modulo the length, allowing at most
		// 100 rounds; with 4 proxies the cap is 400. The index moves past a proxy whether or not
		// it activated.
		int lastStep = 100 * mEnergySeries.length;
		// advance through the proxies until one is not activated or a next domain exists
		while(!mLoopDone && mProxyIndex < lastStep
				&& mEnergySeries[(mProxyIndex++) % mEnergySeries.length].activate()
				&& mFluidDomain.getVariant().getNextDomain() == null){
		}
		if (mProxyIndex >= lastStep){
			// report with timestep is disabled
			int svWarning = 0;

			String loopName = "";
			if(PS4Gui.getMainframe()!= null){
				loopName = PS4Gui.getMainframe().getNavigator().getSelectedVariant().getTemplateBasisName();
			}
			if(svWarning != 0){
				sLog.severe("Index overflow in preliminaryTimestep at day " + SimulationTime.currentDay 
						+ " (" + loopName +"."+ this.getName() + 
						"), Timestep " + SimulationTime.timestep);
			} else {
				sLog.warning("Index overflow in preliminaryTimestep at day " + SimulationTime.currentDay 
						+ " (" + loopName +"."+ this.getName() + ")");
			}
			// Hitting the cap counts one proxy, so the loop only finishes if that brings the count
			// to the length.
			incrementProxyCount();
		}
		return mLoopDone;
	}



	/**
	 * Transfers simulation results into result set.
	 */
	@Override
	public void terminateSimulation() {

		// create ResultSummaries for Loops

		if(mLoopResultSummary != null) {
			mLoopResultSummary.removeObservers();
		}
		mLoopResultSummary = new LoopResultSummary(mVariantElementList,this.mLocalLoopType);

		//	assign a GLOBAL LOOP TYPE to each fluid loop
		computeGlobalLoopType();

	}



	/**
	 * Combines the loop type with the global loop types of the loops coupled by a plate heat exchanger.
	 */
	public int computeGlobalLoopType() {

		//		Do we have to compute results for some GlobalLoopType?
		if(!mGlobalLoopTypeDone){

			// Set before recursing so that loops coupled both ways by plate heat exchangers
			// terminate. A loop reached while still computing returns its partial type. The type
			// is computed once per instance.
			mGlobalLoopTypeDone = true;
			FluidLoopVariantElement accelerate = null;

			for(FluidLoopVariantElement vE : (ArrayList<FluidLoopVariantElement>) (ArrayList) mVariantElementList){
				if(vE.getName().equals("PlateHeatExchanger")){
					// Each plate heat exchanger must belong to at least two loops. Both loop types
					// are merged, including this loop's if it is listed.
					mGlobalLoopType = mGlobalLoopType | 
							(((FluidLoop)(vE.getFluidLoopList().get(0))).computeGlobalLoopType() |
									((FluidLoop)(vE.getFluidLoopList().get(1))).computeGlobalLoopType());
				}
			}

		}
		return mGlobalLoopType;
	}


	/**
	 * Remove fluid loops results.
	 */
	public void removeResults() {

		mLoopResultSummary = null;
	}




	public static String getLoopType(int index) {
		return LOOP_TYPE[index];
	}




	@Override
	public void unbuild() {
		if(mEnergySeries!= null){
			for (int i = 0; i < mEnergySeries.length; i++) {
				mEnergySeries[i].detach();
			}
		}
		mEnergySeries = null;
		mFlowrateSeries = null;
	}


	public String getTranslatedNameDescription() {
		// A DomesticHotWaterDemand generator adds no description.
		return Trans.translate(mName) + (mFlowGenerator.getName().equals("DomesticHotWaterDemand")? "" : mFlowGenerator.getString("LoopDescription"));
	}


	/**
	 * Removes this fluid loop from its variant elements and releases its references.
	 */
	@Override
	public void remove() {
		// Afterwards the fields are null, so this loop must not be used again.
		super.remove();
		for(FluidLoopVariantElement vE : (ArrayList<FluidLoopVariantElement>) (ArrayList) mVariantElementList){
			vE.getFluidLoopList().remove(this);
		}
		mVariantElementList.clear();
		mVariantElementList = null;
		mFluidElementList = null;
		mLoopResultSummary = null;
		mFlowGenerator = null;
		mFluidDomain = null;
	}


	public void printFlowrateSeries(Logger log){

		for(int i = 0; i<mFlowrateSeries.length;i++){
			log.severe("\t"+" ["+(i+1)+"] "+mFlowrateSeries[i].toString());
		}

	}

	public void fixProxies(){
		int size = mEnergySeries.length;
		for(int i = 0; i<size;i++){
			mEnergySeries[i].reconnect();
		}

	}

	
	//
	// DIVERSION FACTOR FUNCTIONS
	//


	/**
	 * Disables loop elements without flow, and the subtrees reached from elements with an accumulated count
	 * over ports with a positive limit.
	 */
	public void disableProblematicElements(){

		// Counts are reset to zero and rebuilt by adjustSides before they are read.
		computeElementsLoopFlowSums();

		mDisabledFluidElementList.clear();
		int size = mFluidElementList.size();
		for(int i = 0; i < size; i++){
			FluidElement element = mFluidElementList.get(i);
			// Elements without flow are disabled. An element with a positive count is kept, but
			// the elements reached from it are disabled.
			if(element.getFlowRate() == 0) {
				mDisabledFluidElementList.add(element);
			}
			else if(element.getAccumulatedCount() > 0) {
				processElementAndSubTree(element, false);
			}
		}
	}
	
	private void processElementAndSubTree(FluidElement element, boolean combined){

		boolean elementCombined = true;
		FluidElement dElement = null;

		ArrayList<ElementState> slots = element.getConnectionSlots();
		int slotSize = slots.size();
		for(int j = 0; j<slotSize; j++){
			ElementState slot = slots.get(j);
			if(slot.getLimit() > 0) {
				dElement = slot.getElement();
				// Only elements of this loop with a zero count are followed; elements with a
				// positive count stop the walk.
				if(followPath(dElement)) {
					processElementAndSubTree(dElement, elementCombined);
				}
			}
		}
		if(combined){
			mDisabledFluidElementList.add(element);
		}

	}

	private boolean followPath(FluidElement source){
		return ((source.containsFluidLoop(this)) && (source.getAccumulatedCount() == 0));
	}

	private void resetElementsLoopFlowSums(){
		for(int i = 0, size = mFluidElementList.size(); i<size;i++){
			mFluidElementList.get(i).setAccumulatedCount(0);
		}
	}

	private void computeElementsLoopFlowSums(){

		resetElementsLoopFlowSums();

		int size = mEnergySeries.length;	
		for(int i = 0; i<size; i++){
			mEnergySeries[i].adjustSides();
		}

	}
	

}
