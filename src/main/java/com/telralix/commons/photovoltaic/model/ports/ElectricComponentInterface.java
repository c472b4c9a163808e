package com.telralix.commons.photovoltaic.model.ports;

import java.util.List;

/**
 * All electric components on pv system model that bundle one or more ports.
 */
public interface ElectricComponentInterface {
    /**
     * Ports of this component.
     *
     * @return List of electric ports
     */
    List<ElectricPortInterface> getPortList();

    /**
     * Component returns true if its results are valid.
     * @return true if valid
     */
    boolean isValid();

}
