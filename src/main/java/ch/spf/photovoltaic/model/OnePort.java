package ch.spf.photovoltaic.model;

import ch.spf.photovoltaic.model.exceptions.InvalidNumberOfPortsException;

/**
 * Component class that supports one port
 *
 */
public abstract class OnePort extends MultiPort {

	/**
	 * Exactly one port is required, so an empty or longer list throws.
	 */
	public ElectricPortInterface getPort() throws InvalidNumberOfPortsException {
		if (getPortList().size() != 1) {
			throw new InvalidNumberOfPortsException();
		}
		return getPortList().get(0);
	}

	/**
	 * A wrong port count reads as invalid instead of propagating the exception.
	 */
	@Override
	public boolean isValid() {
		try {
			return getPort().isValid();
		} catch (InvalidNumberOfPortsException e) {
			return false;
		}
	}

}
