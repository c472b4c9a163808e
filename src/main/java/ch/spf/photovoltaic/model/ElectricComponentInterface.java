package ch.spf.photovoltaic.model;

import java.util.List;

/**
 * Interface for all electric components
 *
 */
public interface ElectricComponentInterface {

	/**
	 * Get the list of ports for this component
	 */
	public List<ElectricPortInterface> getPortList();

	/**
	 * Is this component valid
	 */
	public boolean isValid();
}
