package ch.spf.photovoltaic.model.components.cable;

import ch.spf.photovoltaic.model.ElectricPortInterface;
import ch.spf.photovoltaic.model.OnePort;
import ch.spf.photovoltaic.model.exceptions.InfiniteCurrentException;
import ch.spf.photovoltaic.model.exceptions.InvalidNumberOfPortsException;
import ch.spf.photovoltaic.model.ports.DcPort;

public class DcCable extends OnePort {

	/**
	 * Specific resistance of cable material
	 */
	private float mSpecificResistance;
	/**
	 * Cable conductor cross section
	 */
	private float mConductorCrossSection;
	/**
	 * Cable length
	 */
	private float mLength;
	
	/**
	 * Adds the single DC port so that getPort succeeds.
	 */
	public DcCable() {
		getPortList().add(new DcPort());
	}
	
	/**
	 * Get cable resistance
	 */
	public float getResistance() {
		// R = ρ·L/A, so 0.0175 × 20 / 4 gives 0.0875. A zero cross section yields 0 instead of
		// dividing.
		return (mConductorCrossSection != 0) ? (mSpecificResistance * mLength / mConductorCrossSection) : 0;
	}
	
	public void compute() throws InfiniteCurrentException, InvalidNumberOfPortsException {
		
		//Get port
		ElectricPortInterface port = getPort();
		// A valid current takes precedence when both values are valid. If neither is valid, the
		// port stays unchanged.
		if (port.isCurrentValid()) {
			//Compute voltage on port
			port.setVoltage(port.getCurrent() * getResistance());
		} else if (port.isVoltageValid()) {
			//Compute current on port
			if (getResistance() > 0) {
				port.setCurrent(port.getVoltage() / getResistance());
			} else {
				// A known voltage across zero resistance has no finite current.
				throw new InfiniteCurrentException();
			}
		}
	}
	
	
}
