/*
 * Walks the connection graph of a variant to find neighbouring elements. A connection pairs two
 * ports: findOppositePort crosses one, and findElement maps the port reached back to its owning
 * element by scanning the variant's element list. The two recursive searches chain these steps
 * depth-first from a start element, pass through pipes and pumps and skip the port they arrived
 * by. One collects the pipes around a collector, the other looks for a plate heat exchanger. Every
 * lookup goes through the variant given to the constructor.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.Pipe;
import ch.spf.PS4Component.PlateHeatExchanger;
import ch.spf.PS4Component.Pump;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.GuiElement.VariantElement;

import java.util.ArrayList;
import java.util.List;

public class VariantTraversal {
    private Variant mVariant;

    public VariantTraversal(Variant aVariant) {
        mVariant = aVariant;
    }

    /**
     * Get the next port in a connection after one port of the connection
     *
     * @return null if the port has no connection
     */
    public VariantElementPort findOppositePort(VariantElementPort aCurrentPort) {

        VariantElementConnection aCurrentConnection = mVariant.getVariantElementConnection(aCurrentPort);
        if
                (aCurrentConnection != null) {
            // Ports are compared by identity: if the given port is port 1 the result is port 2,
            // and in every other case port 1 is returned.
            if (aCurrentConnection.getVariantElementPort1() == aCurrentPort) {
                return aCurrentConnection.getVariantElementPort2();
            } else {
                return aCurrentConnection.getVariantElementPort1();
            }
        }
        return null;
    }

    /**
     * Find the wrapping element of a port
     */
    public FluidLoopVariantElement findElement(VariantElementPort aPort) {
        return findElement(aPort, null);
    }

    /**
     * Find the wrapping element of a port
     */
    public FluidLoopVariantElement findElement(VariantElementPort aPort, ArrayList<FluidLoopVariantElement> aParentList) {
        // Top-level elements are checked first; without a parent list the elements they contain
        // are never searched, so a port owned by a contained element yields null.
        for (VariantElement lVEl : mVariant.getVariantElementList()) {
            if (isPortOfElement(aPort, lVEl)) {
                // The cast holds because isPortOfElement only answers true for
                // FluidLoopVariantElement instances.
                return (FluidLoopVariantElement) lVEl;
            } else {
                if (aParentList != null) {
                    for (VariantElement lContVEl : lVEl.getContainedVariantElementList()) {
                        if (isPortOfElement(aPort, lContVEl)) {
                            // The container is appended to the caller's list so the caller learns
                            // the found element sits inside it; only one level of nesting is
                            // searched.
                            aParentList.add((FluidLoopVariantElement) lVEl);
                            return (FluidLoopVariantElement) lContVEl;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static boolean isPortOfElement(VariantElementPort aPort, VariantElement aElement) {
        // Membership is by reference against the element's port list; elements of any other type
        // always give false.
        if (aElement instanceof FluidLoopVariantElement) {
            for (VariantElementPort lElementPort : ((FluidLoopVariantElement) aElement).getVariantElementPortList()) {
                if (lElementPort == aPort) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Find all pipe-elements around a collector
     */
    public List<Pipe> findSolarLoopPipes(Collector aCollector) {
        return findSolarLoopPipes(aCollector, true);
    }

    /**
     * Find all pipe-elements around a collector
     */
    public List<Pipe> findSolarLoopPipes(Collector aCollector, boolean aPassPumps) {
        ArrayList<Pipe> aPipeList = new ArrayList<Pipe>();
        // Passing null as previous port makes the walk follow every port of the collector.
        findSolarLoopPipes(aCollector, aPipeList, null, aPassPumps);
        return aPipeList;
    }

    /**
     * Find all pipe-elements in a row
     *
     * @param aStartElement element to start from
     * @param aPipeList     collected pipes
     * @param aPreviousPort port that was used to reach the start element
     * @param aPassPumps    whether to continue through pipes and pumps
     */
    private void findSolarLoopPipes(FluidLoopVariantElement aStartElement, List<Pipe> aPipeList, VariantElementPort aPreviousPort, boolean aPassPumps) {
        for (VariantElementPort lElementPort : aStartElement.getVariantElementPortList()) {
            // Skipping the arrival port keeps the walk from turning straight back to the element
            // it came from.
            if (aPreviousPort != null && lElementPort == aPreviousPort) {
                continue;
            } else {
                VariantElementPort lNextElementPort = findOppositePort(lElementPort);
                if (lNextElementPort == null)
                    continue;
                // Uses findElement without a parent list, so elements nested inside others are not
                // reached.
                FluidLoopVariantElement lNextElement = findElement(lNextElementPort);
                if (lNextElement != null) {
                    // Any element other than a pipe or pump, such as another collector, ends the
                    // walk along that branch.
                    if (lNextElement instanceof Pipe) {
                        aPipeList.add((Pipe) lNextElement);
                        // With aPassPumps false only pipes directly connected to the start element
                        // are collected, since neither pipes nor pumps are walked through.
                        if (aPassPumps)
                            findSolarLoopPipes(lNextElement, aPipeList, lNextElementPort, aPassPumps);
                    } else if (lNextElement instanceof Pump) {
                        if (aPassPumps)
                            findSolarLoopPipes(lNextElement, aPipeList, lNextElementPort, aPassPumps);
                    }
                }
            }
        }
    }

    /**
     * Find the heatexchanger element in a fluidloop
     */
    public PlateHeatExchanger findFluidLoopPlateHeatExchanger(FluidLoopVariantElement aStartElement) {
        List<PlateHeatExchanger> lList = new ArrayList<PlateHeatExchanger>();
        // The list gains one entry per heat exchanger the depth-first walk reaches; the first
        // found, in port order, is returned, or null when none is reached.
        findFluidLoopPlateHeatExchanger(aStartElement, lList, null);
        if (lList.isEmpty()) {
            return null;
        } else {
            return lList.get(0);
        }
    }

    /**
     * Follow pipes and pumps in a row and collect the plate heat exchanger reached
     */
    private void findFluidLoopPlateHeatExchanger(FluidLoopVariantElement aStartElement, List<PlateHeatExchanger> aPWList, VariantElementPort aPreviousPort) {
        for (VariantElementPort lElementPort : aStartElement.getVariantElementPortList()) {
            if (aPreviousPort != null && lElementPort == aPreviousPort) {
                continue;
            } else {
                VariantElementPort lNextElementPort = findOppositePort(lElementPort);
                if (lNextElementPort == null)
                    continue;
                FluidLoopVariantElement lNextElement = findElement(lNextElementPort);
                if (lNextElement != null) {
                    if (lNextElement instanceof Pipe) {
                        findFluidLoopPlateHeatExchanger(lNextElement, aPWList, lNextElementPort);
                    } else if (lNextElement instanceof Pump) {
                        findFluidLoopPlateHeatExchanger(lNextElement, aPWList, lNextElementPort);
                    }
                    // A heat exchanger is not walked through; the return after recording it leaves
                    // only the current recursion level, so callers still explore their remaining
                    // ports and may add more.
                    if (lNextElement instanceof PlateHeatExchanger) {
                        aPWList.add((PlateHeatExchanger) lNextElement);
                        return;
                    }
                }
            }
        }
    }
}
