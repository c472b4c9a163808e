package ch.spf.PS4Component;

import ch.spf.PS4Project.Property.DisplayProperty;

/**
 * Erzeuger von Wechselstromenergie.
 */
public interface ACPowerProducer {
	/**
	 * Hole die übertragene Energie
	 */
	public DisplayProperty getACEnergy();
	
	/**
	 * Hole die reaktive übertragene Energie
	 */
	public DisplayProperty getACReactiveEnergy();
	
	/**
	 * Hole die scheinbare Energie
	 */
	public DisplayProperty getACApparentEnergy();
}
