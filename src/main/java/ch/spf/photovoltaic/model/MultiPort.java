package ch.spf.photovoltaic.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Component class that supports any number of ports
 *
 */
public abstract class MultiPort implements ElectricComponentInterface {

	/**
	 * List of ports for this component
	 */
	private List<ElectricPortInterface> mPortList = new ArrayList<ElectricPortInterface>();
	
	/**
	 * Returns the live list, and subclasses add their ports through it.
	 */
	@Override
	public List<ElectricPortInterface> getPortList() {
		return mPortList;
	}
}
