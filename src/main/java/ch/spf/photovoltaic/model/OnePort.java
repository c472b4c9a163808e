package ch.spf.photovoltaic.model;

import ch.spf.photovoltaic.model.exceptions.InvalidNumberOfPortsException;
import ch.spf.photovoltaic.model.ports.DcPort;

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

	/**
	 * Puts a DC port holding this port's values into the clone's list, so computing the clone
	 * leaves this component's port alone.
	 */
	protected void copyPortInto(OnePort pClone) {
		ElectricPortInterface port = getPortList().get(0);
		DcPort clonePort = new DcPort();
		clonePort.setCurrent(port.getCurrent());
		clonePort.setVoltage(port.getVoltage());
		clonePort.setCurrentValid(port.isCurrentValid());
		clonePort.setVoltageValid(port.isVoltageValid());
		pClone.getPortList().set(0, clonePort);
	}

}
