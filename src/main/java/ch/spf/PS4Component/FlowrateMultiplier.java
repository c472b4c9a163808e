/*
 * An abstract fluid loop element that holds an integer flowrate multiplication factor. It builds
 * with the same element count and port layout as the ground water probe.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Project.GuiElement.UserVariantElement;
import ch.spf.PS4Project.UserException.SimulationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public abstract class FlowrateMultiplier extends UserVariantElement implements Serializable {

    static final long serialVersionUID = 42;

    /**
     * Defaults to 1 and is serialized with the element, so a stored factor survives saving and
     * loading.
     */
    private int mMultiplicationFactor = 1;

    public FlowrateMultiplier(String name) {
        super("", name, name);
    }

    @Override
    public void initialiseSimulation(boolean isSnapshot) throws SimulationUserException {
        super.initialiseSimulation(isSnapshot);
    }

    /**
     * Returns the multiplication factor used by the element.
     *
     * @return int
     */
    public int getMultiplicationFactor() {
        return mMultiplicationFactor;
    }

    /**
     * Sets the multiplication factor used by the element.
     *
     * @param factor int
     */
    public void setMultiplicationFactor(int factor) {
        // Stores the value without any check, so zero or negative factors are kept as given.
        mMultiplicationFactor = factor;
    }

    @Override
    public void build() {
        build(1, false, false);
        attachPort(0, new int[]{0, 1});
    }

    private void readObject(ObjectInputStream tStream)
            throws IOException, ClassNotFoundException {
        // Only the default field reading is done, so the stored factor is restored unchanged.
        tStream.defaultReadObject();

    }
}
