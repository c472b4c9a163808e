/*
 * Summarises which component kinds a variant's element list holds, as a set of boolean flags that
 * the query methods read back. The flags are set only by reload, so each query answers for the
 * list passed to the latest reload, and all of them report false before the first call. The
 * composite test containsPhotovoltaicOnly is built from the single-kind queries rather than from
 * the fields.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Component.Battery;
import ch.spf.PS4Component.Borehole;
import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Component.PVTCollector;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Component.Pool;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Project.GuiElement.VariantElement;

import java.io.Serializable;
import java.util.List;

public class VariantType implements Serializable {

	public static final String VERSION = "@(#) $Revision$";
	/**
	 * The flags are serialized with the object, and this fixed UID lets previously stored
	 * instances still deserialize; changing it would make them unreadable.
	 */
	public static final long serialVersionUID = 42;

	
	private boolean mHasHeatPump        	= false;
	private boolean mHasAWHeatPump 			= false;
	private boolean mHasPhotovoltaic		= false;
	private boolean mHasBattery				= false;
	private boolean mHasBurner				= false;
	private boolean mHasBoreHole			= false;
	private boolean mHasCollector			= false;
	private boolean mHasPVTCollector		= false;
	private boolean mHasPool				= false;
	private boolean mHasHeatDrivenChiller   = false;
	private boolean mHeatPumpHasCoolingMode = false;
	private boolean mHeatPumpHasHeatingMode = false;;
	
	/**
	 * Parses <code>aElementList</code> and fills boolean fields corresponding to the
	 * existence of different elemenetes.
	 * Reload the information, deleting obsolete data.
	 * @param aElementList array containing VariantElements
	 */
	public void reload (List<VariantElement> aElementList) {
		// Every flag is cleared first so a kind removed since the previous reload no longer
		// reports true; an empty list therefore leaves all flags false.
		mHasPhotovoltaic        = false;
		mHasBattery          	= false;
		mHasHeatPump         	= false;
		mHasAWHeatPump    		= false;
		mHasBurner           	= false;
		mHasBoreHole         	= false;
		mHasCollector        	= false;
		mHasPVTCollector     	= false;
		mHasPool             	= false;
		mHasHeatDrivenChiller	= false;
		mHeatPumpHasCoolingMode = false;
		mHeatPumpHasHeatingMode = false;
		
		// The else-if chain lets each element set flags through its first matching type only, so
		// the order of the instanceof tests decides which flag an element that matches several
		// types sets.
		for (int i=0; i<aElementList.size(); i++) {
			if (aElementList.get(i) instanceof Photovoltaic) {
				mHasPhotovoltaic = true;
			} else if (aElementList.get(i) instanceof Battery) {
				mHasBattery = true;
			} else if (aElementList.get(i) instanceof Borehole) {
				mHasBoreHole = true;
			} else if (aElementList.get(i) instanceof Collector) {
				mHasCollector = true;
			} else if (aElementList.get(i) instanceof PVTCollector) {
				mHasPVTCollector = true;
			} else if (aElementList.get(i) instanceof Burner) {
				// A Burner whose name equals "HeatPump", ignoring case, counts as an air-water
				// heat pump and as a heat pump, never as a burner.
				if (aElementList.get(i).getName().equalsIgnoreCase("HeatPump")) {
					mHasHeatPump = true;
					mHasAWHeatPump = true;
				} else
					mHasBurner = true;
			} else if (aElementList.get(i) instanceof WWHeatPump) {
				mHasHeatPump = true;
				// HeatingCooling passes both this test and the heating test below, so such a pump
				// sets the cooling and heating flags together.
				if (((WWHeatPump)aElementList.get(i)).getOperationMode() == WWHeatPump.HeatPumpOperationMode.Cooling ||
						((WWHeatPump)aElementList.get(i)).getOperationMode() == WWHeatPump.HeatPumpOperationMode.HeatingCooling) {
					mHeatPumpHasCoolingMode = true;
				}
				if (((WWHeatPump)aElementList.get(i)).getOperationMode() == WWHeatPump.HeatPumpOperationMode.Heating ||
						((WWHeatPump)aElementList.get(i)).getOperationMode() == WWHeatPump.HeatPumpOperationMode.HeatingCooling) {
					mHeatPumpHasHeatingMode = true;
				}
			} else if (aElementList.get(i) instanceof Pool) {
				mHasPool = true;
			} else if (aElementList.get(i) instanceof HeatDrivenChiller) {
				mHasHeatDrivenChiller = true;
			}
		}
	}
	
	/**
	 * Determines if the variant contains at least one Heat Pump. An air-water heat 
	 * pump is also considered as a Heat Pump.
	 */	
	public boolean containsHeatpump() {
		return mHasHeatPump;
	}
	
	public boolean containsAWHeatpump() {
		return mHasAWHeatPump;
	}

	public boolean containsPhotovoltaic() {
		return mHasPhotovoltaic;
	}

	public boolean containsBattery() {
		return mHasBattery;
	}
	/**
	 * Determines if the variant contains a Burner. An air-water heat pump is not
	 * considered as a Burner.
	 */
	public boolean containsBurner() {
		return mHasBurner;
	}

	public boolean containsBoreHole() {
		return mHasBoreHole;
	}
	
	public boolean containsCollector() {
		return mHasCollector;
	}
	public boolean containsPVTCollector() {
		return mHasPVTCollector;
	}
	
	public boolean containsPool() {
		return mHasPool;
	}
	
	public boolean containsHeatDrivenChiller() {
		return mHasHeatDrivenChiller;
	}
	
	public boolean containsHeatPumpCooling() {
		return mHeatPumpHasCoolingMode;
	}
	
	public boolean containsHeatPumpHeating() {
		return mHeatPumpHasHeatingMode;
	}
	
	/**
	 * Determines if the variant contains a Photovoltaic, but no Collector, no 
	 * Burner, no Heat Pump and no PVT Collector.
	 */
	public boolean containsPhotovoltaicOnly() {
		// For example, a variant with photovoltaic and a battery yields true, while photovoltaic
		// plus a "HeatPump" burner yields false, because that burner sets the heat-pump flag.
		return ((containsPhotovoltaic()) && 
				(!containsCollector()) &&
				(!containsBurner()) &&
				(!containsHeatpump()) &&
				(!containsPVTCollector()));
	}

}
