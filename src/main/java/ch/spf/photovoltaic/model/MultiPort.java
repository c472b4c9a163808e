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

	/**
	 * The clone gets a port list of its own, holding the same ports; a component that computes
	 * into its ports puts copies of them into the clone's list.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		MultiPort res = (MultiPort)super.clone();
		res.mPortList = new ArrayList<ElectricPortInterface>(mPortList);
		return res;
	}
}
