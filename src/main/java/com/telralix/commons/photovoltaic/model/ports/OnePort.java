package com.telralix.commons.photovoltaic.model.ports;

import com.telralix.commons.photovoltaic.model.exceptions.InvalidNumberOfPortsException;

/**
 * Abstraction for all components having one port.
 */
public abstract class OnePort extends MultiPort {

    /**
     * Returns our single port.
     *
     * @return the single port
     * @throws InvalidNumberOfPortsException if number of ports != 1
     */
    public ElectricPortInterface getPort() throws InvalidNumberOfPortsException {
        // An empty list throws as well as several ports. This way a caller never silently gets the
        // first of many.
        if (getPortList().size() != 1) {
            throw new InvalidNumberOfPortsException();
        }
        return getPortList().get(0);
    }

    @Override
    public boolean isValid() {
        try {
            return getPort().isValid();
        } catch (InvalidNumberOfPortsException e) {
            // A wrong port count is reported as invalid instead of propagating the exception.
            return false;
        }
    }

}
