/*
 * Inflow side of a flowrate multiplier pair: when a simulation starts, it copies the
 * multiplication factor of the OutflowMultiplier found in its first fluid loop. The factor is set
 * only then, so a change on the outflow side is picked up only when the next simulation is
 * initialised.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.UserException.SimulationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * <p>Inflow side of a flowrate multiplier; it takes its multiplication factor from the
 * <code>OutflowMultiplier</code> in the same fluid loop.</p>
 *
 */

public class InflowMultiplier extends FlowrateMultiplier implements Serializable {
	static final long serialVersionUID = 42L;

	public InflowMultiplier() {
		super("InflowMultiplier");
	}

	@Override
	public void initialiseSimulation(boolean isTest) throws SimulationUserException {
		// Runs first, so the loops it prepares exist before the scan below.
		super.initialiseSimulation(isTest);

		// Update multiplicationfactor
		for (VariantElement ve : getFluidLoopList().get(0).getVariantElementList())
			if (ve instanceof OutflowMultiplier) {
				// Only the first fluid loop is scanned, and only the first OutflowMultiplier in it
				// counts. Without one, the factor keeps its previous value.
				setMultiplicationFactor(((OutflowMultiplier) ve).getMultiplicationFactor());
				break;
			}
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();
	}

	@Override
	public boolean isUsableWithCurrentVersion() {
		return AppearanceFactory.getInstance().getAppearanceCharacteristic().isFlowrateMultiplierEnabled();
	}

}
