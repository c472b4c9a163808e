package ch.spf.PS4Component;

import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.VariantElementConnection;
import ch.spf.PS4Project.VariantElementPort;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the fluid loop elements reachable from a flow multiplier through port connections. A
 * branch stops at an unconnected port, at an InflowMultiplier, and at an element already in the
 * list.
 */
public class FlowrateMultiplierAnalyzer {

    static final long serialVersionUID = 42;

    private Variant mVariant = null;

    /**
     * The caller's list is extended in place and doubles as the visited set, so listed elements
     * are neither added again nor walked through. This method sets mVariant, which the private
     * overloads read.
     */
    public void findMultipliedElements(FluidLoopVariantElement flowMultiplier, List<FluidLoopVariantElement> flowMultipliedFluidLoopVariantElementList) {
        mVariant = flowMultiplier.getVariant();
        // The walk starts only from the multiplier's first port.
        VariantElementPort port = flowMultiplier.getVariantElementPortList().get(0);

        findMultipliedElements(flowMultipliedFluidLoopVariantElementList, port);
    }

    private void findMultipliedElements(List<FluidLoopVariantElement> flowMultipliedFluidLoopVariantElementList, VariantElementPort port) {
        VariantElementPort oppositePort = findOppositePort(port);
        if (oppositePort != null) {
            ArrayList<FluidLoopVariantElement> containerList = new ArrayList<FluidLoopVariantElement>();
            FluidLoopVariantElement e = findElement(oppositePort, containerList);
            if (e != null) {
                // An InflowMultiplier ends this branch and is never added to the list.
                if (e instanceof InflowMultiplier) {
                    return;
                }
                // check whether this element was visited already; if not, the element will be added and the other ports will be visited
                // in the case that the element is already in the list, there is a circle, so stop here
                if (flowMultipliedFluidLoopVariantElementList.contains(e)) {
                    return;
                } else {
                    flowMultipliedFluidLoopVariantElementList.add(e);
                }
                // visit the other ports of the element
                for (VariantElementPort p : e.getVariantElementPortList()) {
                    // The port we arrived through is skipped. Following it would lead back to the
                    // element we came from, which on the first step is the multiplier itself and
                    // is not in the list.
                    if (p != oppositePort) {
                        findMultipliedElements(flowMultipliedFluidLoopVariantElementList, p);
                    }
                }
                // in case that this element is contained in a Variant Element, visit also all the other contained elements and continue the visiting in each of these elements
                for (FluidLoopVariantElement fluidLoopVariantElement : containerList) {
                    // check again whether the element is already in the list
                    if (flowMultipliedFluidLoopVariantElementList.contains(fluidLoopVariantElement)) {
                        continue;
                    }
                    flowMultipliedFluidLoopVariantElementList.add(fluidLoopVariantElement);

                    // visit the ports of the containing element
                    for (VariantElementPort containingElementPort : fluidLoopVariantElement.getVariantElementPortList()) {
                        findMultipliedElements(flowMultipliedFluidLoopVariantElementList, containingElementPort);
                    }
                    // visit the other elements
                    for (VariantElement containedElement : fluidLoopVariantElement.getContainedVariantElementList()) {
                        // Elements that are not fluid loop elements, and the container itself, are
                        // skipped.
                        if (containedElement instanceof FluidLoopVariantElement && !containedElement.equals(fluidLoopVariantElement)) {
                            //check whether the element is already in the list
                            if (flowMultipliedFluidLoopVariantElementList.contains(containedElement)) {
                                continue;
                            }
                            flowMultipliedFluidLoopVariantElementList.add((FluidLoopVariantElement) containedElement);
                            // visit all the ports
                            for (VariantElementPort cp : ((FluidLoopVariantElement) containedElement).getVariantElementPortList()) {
                                findMultipliedElements(flowMultipliedFluidLoopVariantElementList, cp);
                            }
                        }

                    }
                }

            }
        }

    }


    private VariantElementPort findOppositePort(VariantElementPort port) {
        VariantElementConnection connection = mVariant.getVariantElementConnection(port);

        VariantElementPort oppositePort = null;

        if (connection != null) {
            // Ports are matched by identity. Any port not in the first slot is treated as the
            // second, so the first slot's port is returned.
            if (connection.getVariantElementPort1() == port) {
                oppositePort = connection.getVariantElementPort2();
            } else {
                oppositePort = connection.getVariantElementPort1();
            }
        }
        return oppositePort;
    }

    /**
     * Trivially, this method compares elements with given port, but if there is containment relationship then
     * this method returns the contained element first and the container will be added into the container list.
     * If there is no container existed, then the list will be empty.
     *
     * @param port port to look for
     * @param containerList list receiving the container of the found element
     * @return the element owning the port, or null if none
     */
    private FluidLoopVariantElement findElement(VariantElementPort port, ArrayList<FluidLoopVariantElement> containerList) {
        // Top-level elements are checked before their contained ones, and the first match wins.
        // isPortOfElement only matches FluidLoopVariantElement instances, so the matched element
        // always passes the cast.
        for (VariantElement e : mVariant.getVariantElementList()) {
            // check the element itself first
            if (isPortOfElement(port, e)) {
                return (FluidLoopVariantElement) e;
            } else {
                // if not, then the contained elements must be checked
                for (VariantElement containedElement : e.getContainedVariantElementList()) {
                    if (isPortOfElement(port, containedElement)) {
                        // and also the container must be added to the container list
                        containerList.add((FluidLoopVariantElement) e);
                        return (FluidLoopVariantElement) containedElement;
                    }
                }
            }
        }
        return null;
    }

    private static boolean isPortOfElement(VariantElementPort port, VariantElement e) {
        if (e instanceof FluidLoopVariantElement) {
            for (VariantElementPort currentPort : ((FluidLoopVariantElement) e).getVariantElementPortList()) {
                // This is an identity comparison, so a distinct port that is merely equal does not
                // match.
                if (currentPort == port) {
                    return true;
                }
            }
        }
        return false;
    }
}
