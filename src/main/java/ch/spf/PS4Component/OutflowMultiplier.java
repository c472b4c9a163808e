/*
 * Flowrate multiplier placed on the outflow side, whose factor comes from the
 * "MultiplicationFactor" property at build time. A static helper finds the first such multiplier
 * in a list, and the instance method applies the factor only to elements found among the given
 * neighbours.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

public class OutflowMultiplier extends FlowrateMultiplier implements Serializable {

    static final long serialVersionUID = 42;

    public OutflowMultiplier() {
        super( "OutflowMultiplier" );
    }

    private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    @Override
    public void build() {
        super.build();
        // The factor is read after the base build, so it replaces any value set there.
        setMultiplicationFactor( getInt( "MultiplicationFactor" ) );
    }

    /**
     * Returns the first OutflowMultiplier in list order, or null if there is none or the list is
     * empty.
     */
    public static OutflowMultiplier findOutflowMultiplier( List outflowVariantElements ) {
        for( Object item : outflowVariantElements ) {
            if( item instanceof OutflowMultiplier ) {
                return (OutflowMultiplier) item;
            }
        }
        return null;
    }

    public int getMultiplicationFactor( FluidLoopVariantElement element, List<FluidLoopVariantElement> neighbourVariantElements ) {
        for( FluidLoopVariantElement neighbour : neighbourVariantElements ) {
            // Matching is by reference identity, not equals; an element not found gets the neutral
            // factor 1.
            if( neighbour == element ) {
                return this.getMultiplicationFactor();
            }
        }
        return 1;    // kein Faktor
    }

    @Override
    public boolean isUsableWithCurrentVersion() {
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isFlowrateMultiplierEnabled();
    }

}
