/*
 * Static helpers that size, fill and refresh a flow-network system from a list of fluid elements.
 * initializeMatrixEntries lets each element claim a run of vertex indices and counts matrix
 * entries as element branch counts plus each connection's order. It also cross-links the slot
 * indices joined by each connection, then sets up valve-like elements and the supply/demand
 * pairing. assembleMatrixAndRHS and updateMatrixAndRHS walk the elements in the same list order
 * with a running offset, so blocks line up with that count. A connection is reached from both
 * elements it joins, so each pass uses its active flag as a visited mark, and resetInterfaceFlags
 * clears it again; all flags must be false on entry.
 */
package ch.spf.util;

import ch.spf.PS4Project.fluid.FluidFlowInterface;
import ch.spf.PS4Project.fluid.ElementState;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.UserException.SimulationUserException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Logger;

public class MatrixAssembler {
    protected static Logger sLog = Logger.getLogger("ch.spf.util.MatrixAssembles");

    private MatrixAssembler(){}

    /**
     * Returns (matrixEntries, numVertices); for example, elements with 2 and 3 branches joined by
     * one connection of order 1 give 6 entries.
     */
    public static Pair<Integer,Integer> initializeMatrixEntries(ArrayList<FluidElement> fluidElements) throws SimulationUserException {

        // A local switch that stays false, so the severe-level size logging below never runs.
        boolean printActive = false;

        int numBranches,
            numVertices = 0,
            matrixEntries = 0,
            firstIndex = 0;

        // Initialize elements
        for (FluidElement fluidElement : fluidElements){

            // Allocate residual temperature vertices
            firstIndex += fluidElement.assignIndices(firstIndex);
            // firstIndex advances by whatever assignIndices returns, so if the first element
            // reports 4, the next element starts at index 4.
            matrixEntries += fluidElement.getBranchCount();

            if(printActive) sLog.severe("V: " + fluidElement.getConnectionSlots().size()
                    + "\tE: " + fluidElement.getBranchCount() + "\t" + fluidElement.getElementLabel());

        }

        // The vertex count is the total number of indices claimed by all elements.
        numVertices = firstIndex;

        // Initialize connections between elements
        Iterator<FluidElement> elementIter = fluidElements.iterator();

        while(elementIter.hasNext()){
            FluidElement fluidElement = elementIter.next();

            for(FluidFlowInterface connection : fluidElement.getConnections()){

                // A connection already flagged is skipped, so stale true flags would leave its
                // order uncounted and its slots unlinked.
                if(!connection.getActive()){

                    // References to the two elements
                    FluidElement neighbourLeft = connection.getFirstElement();
                    FluidElement neighbourRight = connection.getSecondElement();

                    // Get associated ElementState and set indices
                    ElementState esLeft = neighbourLeft.getConnectionSlots().get(connection.getFirstConnectionIndex());
                    int iIn = esLeft.getIndex();

                    ElementState esRight = neighbourRight.getConnectionSlots().get(connection.getSecondConnectionIndex());
                    int iOut = esRight.getIndex();

                    // Each slot stores the vertex index of the slot on the other side as its last
                    // index.
                    esLeft.setLastIndex(iOut);
                    esRight.setLastIndex(iIn);

                    // Allocate space for velocities on the interface
                    matrixEntries += connection.getOrder();

                    if(printActive) sLog.severe("V: " + "0" +
                            "\tE: " + connection.getOrder() + "\t" +
                            neighbourLeft.getElementLabel() + "/" +
                            neighbourRight.getElementLabel());

                    // Set this connection visited to prevent revisiting
                    connection.setActive(true);
                }
            }
        }

        // Initialize branch defining elements
        initializeBranchingElements(fluidElements);

        // Initialize hot water supply and demand linkage
        initializeWaterSupplyAndDemand(fluidElements);

        // Clearing the visited marks lets assembleMatrixAndRHS reuse the same flag for its own
        // single pass over connections.
        resetInterfaceFlags(fluidElements);

        return new Pair<Integer, Integer>(matrixEntries, numVertices);
    }

    /**
     * Only three-way valves and stratifiers get selectValveConnection, and any
     * SimulationUserException it throws propagates to the caller.
     */
    private static void initializeBranchingElements(ArrayList<FluidElement> fluidElements)
    throws SimulationUserException{
        for(FluidElement fluidElement :
                fluidElements){

            if(fluidElement.isThreeWayValve() || fluidElement.isStratifier()){
                fluidElement.selectValveConnection();
            }
        }
    }

    /**
     * Links the first water supply with the first hot water demand
     * @param fluidElements list of fluid elements
     * @throws SimulationUserException only one of supply and demand exists
     */
    public static void initializeWaterSupplyAndDemand(ArrayList<FluidElement> fluidElements)
    throws SimulationUserException{
        FluidElement coldSupply = null,
                hotDemand = null;

        // Find a cold supply
        Iterator<FluidElement> elementIter = fluidElements.iterator();

        // The loop stops at the first match, so any later cold supplies in the list are never
        // linked.
        while(elementIter.hasNext() && coldSupply == null){

            FluidElement knownElement = elementIter.next();

            if(knownElement.isColdWaterSupply())
                coldSupply = knownElement;
        }

        // Find a hot demand
        elementIter = fluidElements.iterator();

        while(elementIter.hasNext() && hotDemand == null){

            FluidElement knownElement = elementIter.next();

            if(knownElement.isHotWaterDemand())
                hotDemand = knownElement;
        }

        // If neither element type is present, nothing is linked and no exception is thrown.
        if(coldSupply != null && hotDemand != null){
            hotDemand.setColdSupplyPartner(coldSupply);
            coldSupply.setHotWaterPartner(hotDemand);
        }
        else if(coldSupply != null || hotDemand != null){
            // Exactly one of the two was found, which is reported as user error code 8.
            throw new SimulationUserException(8);
        }
    }

    /**
     * flowMap is cleared first, and the rhs is written in place starting at offset 0. Element
     * blocks come first, then connection blocks in the order each connection is first reached,
     * which matches the counting order in initializeMatrixEntries.
     */
    public static void assembleMatrixAndRHS(ArrayList<FluidElement> fluidElements,
                                        float[][] rhs,
                                        HashMap<Integer,Float> flowMap){

        flowMap.clear();

        int matrixStartIndex = 0,
            numElements = fluidElements.size();

        // Fill RHS and flow flowMap with element data
        for(int iElement = 0;
            iElement < numElements;
            iElement++){

            FluidElement fluidElement =
                    fluidElements.get(iElement);

            fluidElement.fillMatrixEntries(rhs, matrixStartIndex);
            fluidElement.fillFlowMap(flowMap, matrixStartIndex);

            // The next element's block starts right after this one's branches.
            matrixStartIndex += fluidElement.getBranchCount();
        }

        // Fill RHS and flow flowMap with connection data
        for(int iElement = 0;
            iElement < numElements;
            iElement++){

            ArrayList<FluidFlowInterface> fluidConnections =
                    fluidElements.get(iElement).getConnections();

            int numConnections =
                    fluidConnections.size();

            for(int iConnection = 0;
                iConnection < numConnections;
                iConnection++){

                FluidFlowInterface connection =
                        fluidConnections.get(iConnection);

                // Only fill connection if not visited before
                if(!connection.getActive()){

                    // Connection blocks start after all element branches; with branch counts 2 and
                    // 3, the first connection writes at offset 5.
                    connection.fillMatrix(rhs,flowMap,matrixStartIndex);

                    matrixStartIndex += connection.getOrder();

                    connection.setActive(true);
                }
            }
        }
        resetInterfaceFlags(fluidElements);
    }

    /**
     * Only elements are revisited, not connections; rhsChanges is emptied on each call. Returns
     * true if any element reports a flow change.
     */
    public static boolean updateMatrixAndRHS(ArrayList<Triple<Integer, Integer, Float>> rhsChanges,
                                             ArrayList<FluidElement> fluidElements,
                                             HashMap<Integer, Float> flowMap){

        rhsChanges.clear();

        int matrixStartIndex = 0,
            numElements = fluidElements.size();

        boolean flowChange = false;

        // Fill interrogate state of fluid elements and fill a list of RHS changes
        // for updating matrix
        for(int iElement = 0; iElement < numElements; iElement++){

            FluidElement fluidElement = fluidElements.get(iElement);

           fluidElement.collectFlowChanges(rhsChanges, matrixStartIndex);
           // The non-short-circuit |= makes every element update its flow map even after a change
           // has been seen.
           flowChange |= fluidElement.updateFlowMap(flowMap,matrixStartIndex);

           matrixStartIndex += fluidElement.getBranchCount();
        }
        return flowChange;
    }

    /**
     * Clears the active flag on every connection of every element; a connection shared by two
     * elements is simply cleared twice.
     */
    private static void resetInterfaceFlags(ArrayList<FluidElement> fluidElements){
        int numElements = fluidElements.size();

        for(int iElement = 0; iElement < numElements; iElement++){

            // Reset interface flags
            ArrayList<FluidFlowInterface> fluidConnections =
                    fluidElements.get(iElement).getConnections();

            int  numberOfConnections = fluidConnections.size();

            // Reset the active flag of the connections
            for(int iConnection = 0; iConnection < numberOfConnections; iConnection++)
                fluidConnections.get(iConnection).setActive(false);
        }
    }
}
