/*
 * Summarises which kinds of component a variant contains as a set of boolean flags. reload
 * rebuilds every flag from a list of variant elements by type checks, and the contains methods
 * only read the flags. They therefore report the state left by the last reload call, or all false
 * before the first one. The flags are serialized with the object.
 */
package ch.spf.PS4Project;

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
import java.util.ArrayList;

public class VariantType implements Serializable {
    public static final String VERSION = "@(#) $Revision$";
    public static final long serialVersionUID = 42L;

    /**
     * Set both for an air-water heat pump and for a water-water heat pump, so it is the broad
     * heat-pump test.
     */
    private boolean mHasHeatPump = false;
    /**
     * Only a Burner named HeatPump sets this; a WWHeatPump never does.
     */
    private boolean mHasAWHeatPump = false;
    private boolean mHasPhotovoltaic = false;
    private boolean mHasBurner = false;
    private boolean mHasBoreHole = false;
    private boolean mHasCollector = false;
    private boolean mHasPVTCollector = false;
    private boolean mHasPool = false;
    private boolean mHasHeatDrivenChiller = false;
    /**
     * Only WWHeatPump elements set these two mode flags; one in HeatingCooling mode sets both.
     */
    private boolean mHeatPumpHasCoolingMode = false;
    private boolean mHeatPumpHasHeatingMode = false;

    /**
     * Recomputes the contained element types from the given variant elements.
     */
    public void reload(ArrayList<VariantElement> allVariantElements) {
        // Clearing every flag first makes the result depend only on the given list; an empty list
        // leaves all flags false.
        mHasPhotovoltaic = false; //reset field
        mHasHeatPump = false; //reset field
        mHasAWHeatPump = false; //reset field
        mHasBurner = false; //reset field
        mHasBoreHole = false; //reset field
        mHasCollector = false; //reset field
        mHasPVTCollector = false; //reset field
        mHasPool = false; //reset field
        mHasHeatDrivenChiller = false; //reset field
        mHeatPumpHasCoolingMode = false; //reset field
        mHeatPumpHasHeatingMode = false; //reset field
        // The else-if chain stops at the first matching type, so each element sets at most one
        // component group, and repeated elements of one type just set the same flag again.
        for (VariantElement aVarEl : allVariantElements) {
            if (aVarEl instanceof Photovoltaic) {
                mHasPhotovoltaic = true;
            } else if (aVarEl instanceof Borehole) {
                mHasBoreHole = true;
            } else if (aVarEl instanceof Collector) {
                mHasCollector = true;
            } else if (aVarEl instanceof PVTCollector) {
                mHasPVTCollector = true;
            } else if (aVarEl instanceof Burner) {
                // A burner whose name equals HeatPump, ignoring case, counts as an air-water heat
                // pump instead of a burner, so containsBurner stays false for it.
                if (aVarEl.getName().equalsIgnoreCase("HeatPump")) {
                    mHasHeatPump = true; //heat-pump set in the burner!
                    mHasAWHeatPump = true; //air-water heat pump found
                } else {
                    mHasBurner = true;
                }
            } else if (aVarEl instanceof WWHeatPump) {
                mHasHeatPump = true;
                if (((WWHeatPump) aVarEl).getOperationMode() == WWHeatPump.HeatPumpOperationMode.Cooling || ((WWHeatPump) aVarEl).getOperationMode() == WWHeatPump.HeatPumpOperationMode.HeatingCooling) {
                    mHeatPumpHasCoolingMode = true;
                }
                if (((WWHeatPump) aVarEl).getOperationMode() == WWHeatPump.HeatPumpOperationMode.Heating || ((WWHeatPump) aVarEl).getOperationMode() == WWHeatPump.HeatPumpOperationMode.HeatingCooling) {
                    mHeatPumpHasHeatingMode = true;
                }
            } else if (aVarEl instanceof Pool) {
                mHasPool = true;
            } else if (aVarEl instanceof HeatDrivenChiller) {
                mHasHeatDrivenChiller = true;
            }
        }
    }

    public boolean containsHeatpump() {
        return mHasHeatPump;
    }

    public boolean containsAWHeatpump() {
        return mHasAWHeatPump;
    }

    public boolean containsPhotovoltaic() {
        return mHasPhotovoltaic;
    }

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
     * Borehole, pool and heat-driven chiller are not checked, so photovoltaic plus any of them
     * still counts as photovoltaic only; an air-water heat pump does rule it out through
     * containsHeatpump.
     */
    public boolean containsPhotovoltaicOnly() {
        return containsPhotovoltaic() && !containsCollector() && !containsBurner() && !containsHeatpump() && !containsPVTCollector();
    }
}
