/*
 * Represents the building interior as a lumped heat element whose temperature other components can
 * read through getAmbientElement. build() creates that element from the first room temperature
 * value. Each step resets it; during warm-up it is pinned to the hour's room temperature; at the
 * end of the step its temperature and conductance sums are recorded. unbuild() drops the element,
 * so build() must run again before the next simulation.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.fluid.LumpedHeatElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.InteriorEnvironment;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Interior zone of a building: holds the room temperature of the interior
 * environment and records the room temperature, internal and recoverable
 * losses of each time step.
 * 
 */

public class InteriorZone extends VariantElement implements Serializable {
	static final long serialVersionUID = 42L;

	private DisplayProperty mInternalLosses, mRecoverableLosses;
	private transient InteriorEnvironment mInteriorEnvironment;
	private transient LumpedHeatElement mAmbientElement;

	public InteriorZone() {
		super("", "", "InteriorZone");

		// Renames the inherited temperature display property.
		mTemperature.setName("RoomTemperature");

		mInternalLosses = new DisplayProperty("InternalLosses", "W", this);
		mInternalLosses.setControllable(false);
		mInternalLosses.setTimeAverage(false);

		mRecoverableLosses = new DisplayProperty("RecoverableLosses", "W", this);
		mRecoverableLosses.setControllable(false);
		mRecoverableLosses.setTimeAverage(false);
	}

	public LumpedHeatElement getAmbientElement() {
		return mAmbientElement;
	}

	public DisplayProperty getRecoverableLosses() {
		return mRecoverableLosses;
	}

	@Override
	public void build() {
		mInteriorEnvironment = mVariant.getProject().getLocation().getInteriorEnvironment();
		// Starts at entry 0 of the room temperature series; warm-up steps then overwrite it with
		// the current hour's value.
		mAmbientElement = new LumpedHeatElement(mInteriorEnvironment.getRoomTemperature()[0]);
	}

	@Override
	public void initialiseTimestep() {
		// Reset comes first so that the warm-up assignment below is not overwritten.
		mAmbientElement.initialiseTimestep();

		// During warm-up, set the temperature to the room temperature of the current hour:
		if (SimulationTime.isWarmupStep)
			mAmbientElement.temperature = mInteriorEnvironment.getRoomTemperature()[SimulationTime.currentHour];
	}

	@Override
	public void terminateTimestep() {
		// Emit Values:
		// Write Temperature:
		mTemperature.writeValue(mAmbientElement.temperature);

		// Internal losses are written from the element's total conductance, recoverable losses
		// from its conductance-temperature sum.
		mInternalLosses.writeValue(mAmbientElement.getTotalConductance());
		mRecoverableLosses.writeValue(mAmbientElement.getTotalConductanceTemperature());
	}

	@Override
	public void unbuild() {
		mAmbientElement = null;
	}

	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		ois.defaultReadObject();

		// Creates the property with the constructor's settings when the stream carries none.
		if (mRecoverableLosses == null) {
			mRecoverableLosses = new DisplayProperty("RecoverableLosses", "W", this);
			mRecoverableLosses.setControllable(false);
			mRecoverableLosses.setTimeAverage(false);
		}
	}

	@Override
	public boolean isUsableWithCurrentVersion() {
		// Not tied to any appearance setting, so it is usable in every configuration.
		return true;
	}
}
