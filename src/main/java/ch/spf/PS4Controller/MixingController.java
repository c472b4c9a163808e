/*
 * Sets an analog valve position between 0 and 1 each timestep. It uses an upper temperature, a
 * lower temperature and a load temperature; the load temperature is either a fixed design value or
 * a connected variable input, plus an offset. The position is (upper − load)/(upper − lower),
 * clamped, with special cases for equal inputs and for both inputs below the load, and stays 0
 * when the controller is inactive for the current hour. Alongside, a three-sample history of each
 * temperature is kept while that side has flow, to track when the reading has settled. build()
 * must run first, since it resolves the fluid elements that gate this tracking and resets the
 * counters.
 */
package ch.spf.PS4Controller;

import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

public class MixingController extends Controller implements Serializable
{
	static final long serialVersionUID = 42L;

	// **************************************************************************
	// Serialisierte Klassenfelder

	private ControllerDisplayProperty mUpperTemperature = new ControllerDisplayProperty(this, "UpperTemperatureLevel", "°C",
		true, true, true);
	private ControllerDisplayProperty mLowerTemperature = new ControllerDisplayProperty(this, "LowerTemperatureLevel", "°C",
		true, true, true);
	private ControllerDisplayProperty mVariableDesignTemperature = new ControllerDisplayProperty(this, "VariableDesignTemperature",
		"°C", true, true, false);
	/**
	 * Read only by readObject, as the source of mOutput1 for streams that stored the valve under
	 * this field.
	 */
	private ControllerDisplayProperty mMixingValve;

	// **************************************************************************
	// Temporäre Klassenfelder
	private transient FluidElement mComponentLower;
	/**
	 * Flow sources for the upper and lower tracking, each taken as the first fluid element of the
	 * GUI element behind the matching temperature input.
	 */
	private transient FluidElement mComponentUpper;
	private transient boolean mUseFixTemperature;
	private transient float mFixDesignTemperature;
	private transient float mTemperatureOffset;
	/**
	 * While true, each timestep with flow pushes the current temperature into that side's
	 * three-sample history.
	 */
	private transient boolean mRelaxationU;
	private transient boolean mRelaxationL;
	private transient float mTemperatureU1;
	private transient float mTemperatureU2;
	private transient float mTemperatureU3;
	private transient float mTemperatureL1;
	private transient float mTemperatureL2;
	private transient float mTemperatureL3;
	/**
	 * Samples taken in the current flow period; 0 means the next timestep with flow restarts
	 * tracking.
	 */
	private transient int mCountU;
	private transient int mCountL;

	// **************************************************************************
	// Construktor

	public MixingController()
	{
		super("", "", "Mixing");

		mOutput1.setName("MixingValve");
		mOutput1.setAnalog(true);
		// The mixer has a single analog output, so the second inherited output is removed from the
		// display list and dropped.
		mControllerDisplayList.remove(mOutput2);
		this.mOutput2 = null;
	}

	@Override
	public void build() throws ValidationUserException
	{
		super.build();
		// Fixe Temperatur, falls so definiert oder keine variable Temperatur verbunden ist
		this.mUseFixTemperature = getBoolean("DesignTemperatureDefinition") || this.mVariableDesignTemperature.getDisplayProperty() == null;
		this.mFixDesignTemperature = getFloatBaseUnit("FixDesignTemperature");

		this.mComponentLower = ((FluidLoopVariantElement)mLowerTemperature.getDisplayProperty().getGuiElement()).getFluidElement()[0];
		this.mComponentUpper = ((FluidLoopVariantElement)mUpperTemperature.getDisplayProperty().getGuiElement()).getFluidElement()[0];
		this.mTemperatureOffset = getFloatBaseUnit("TemperatureOffset");
		this.mRelaxationU = false;
		this.mRelaxationL = false;
		this.mCountU = 0;
		this.mCountL = 0;

		// Upper and lower inputs and the valve output are required; the variable design
		// temperature is required only when DesignTemperatureDefinition is false.
		if(mLowerTemperature.getDisplayProperty() == null || mUpperTemperature.getDisplayProperty() == null
			|| mOutput1.getDisplayProperty() == null)
		{
			throw new ValidationUserException(4, toString(), "");
		}
		else if(!getBoolean("DesignTemperatureDefinition") && mVariableDesignTemperature.getDisplayProperty() == null)
		{
			throw new ValidationUserException(4, toString(), "");
		}
	}

	/**
	 * Ermittelt in jedem Zeitschritt den Zustand des Relais.
	 */
	@Override
	public void initialiseTimestep()
	{
		// Relaxation der Temperatur
		float valveStatus = 0;
		if(this.getCurrentControllerStatus(SimulationTime.currentHour))
		{
			float tankTemperature = this.mLowerTemperature.getDisplayProperty().getFloatBaseUnit();

			float collectorTemperature = this.mUpperTemperature.getDisplayProperty().getFloatBaseUnit();

			float LoadTemperature = this.mUseFixTemperature ? this.mFixDesignTemperature : this.mVariableDesignTemperature
				.getDisplayProperty().getFloatBaseUnit();

			// The offset is added in both fixed and variable mode.
			LoadTemperature += mTemperatureOffset;

			if(this.mComponentUpper.getFlowRate() > 0)
			{
				// A new flow period restarts tracking. The older two history slots still hold
				// values from the previous period, but the count > 2 condition keeps tracking on
				// until three fresh samples are in.
				if(this.mCountU == 0)
				{
					this.mRelaxationU = true;
				}
				if(this.mRelaxationU)
				{
					this.mTemperatureU3 = this.mTemperatureU2;
					this.mTemperatureU2 = this.mTemperatureU1;
					this.mTemperatureU1 = collectorTemperature;
					this.mCountU++;

					// Ermittlung der relativen Differenz
					float absD = this.mTemperatureU2 != this.mTemperatureU3 ? Math.abs(
						(this.mTemperatureU1 - this.mTemperatureU2) / (this.mTemperatureU2 - this.mTemperatureU3)) : 1f;
					// absD is the ratio of the latest change to the one before, or 1 when the
					// previous two samples were equal. Tracking ends once at least three samples
					// exist and either the last step is under 1 K with a shrinking change, or the
					// change shrank below 30 %. Example: samples 60, 55, 54 give |−1/−5| = 0.2, so
					// tracking stops at the third sample.
					if((this.mCountU > 2) && ((Math.abs(this.mTemperatureU1 - this.mTemperatureU2) < 1f && absD < 1f) || absD < 0.3))
					{
						this.mRelaxationU = false;
					}
				}
			}
			else
			{
				// Losing flow resets the counter, so the next flow period starts tracking afresh.
				this.mCountU = 0;
				this.mRelaxationU = false;
			}

			if(this.mComponentLower.getFlowRate() > 0)
			{
				if(this.mCountL == 0)
				{
					this.mRelaxationL = true;
				}
				if(this.mRelaxationL)
				{
					this.mTemperatureL3 = this.mTemperatureL2;
					this.mTemperatureL2 = this.mTemperatureL1;
					this.mTemperatureL1 = tankTemperature;
					this.mCountL++;

					// Ermittlung der relativen Differenz
					float absD = this.mTemperatureL2 != this.mTemperatureL3 ? Math.abs(
						(this.mTemperatureL1 - this.mTemperatureL2) / (this.mTemperatureL2 - this.mTemperatureL3)) : 1f;

					if((this.mCountL > 2) && ((Math.abs(this.mTemperatureL1 - this.mTemperatureL2) < 1f && absD < 1f) || absD < 0.3))
					{
						this.mRelaxationL = false;
					}
				}
			}
			else
			{
				this.mCountL = 0;
				this.mRelaxationL = false;
			}

			// Wenn Kollektortemperaturen und Speichertemperaturen identisch sind, dann
			// darf entweder geladen oder nicht geladen werden
			if(collectorTemperature == tankTemperature)
			{
				// With equal inputs the ratio below would divide by zero, so the valve is fully
				// open only when the load temperature is below both.
				valveStatus = LoadTemperature < collectorTemperature ? 1 : 0;
			}
			else if(collectorTemperature < LoadTemperature && tankTemperature < LoadTemperature)
			{
				valveStatus = 0;
			}
			else
			{
				// Example: upper 70, lower 30, load 45 gives 25/40 = 0.625. With upper below lower
				// the ratio still holds: upper 40, lower 60, load 45 gives −5/−20 = 0.25.
				valveStatus = collectorTemperature - LoadTemperature;
				valveStatus /= (collectorTemperature - tankTemperature);
				// Clamping covers a load temperature outside the span of the inputs. Example:
				// upper 70, lower 60, load 45 gives 2.5, clamped to 1.
				valveStatus = Math.max(0, Math.min(valveStatus, 1));
			}
		}

		// valveStatus reaches the base class as 0 whenever the controller is inactive for the
		// current hour.
		super.initialiseTimestep(valveStatus, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ch.spf.PS4Project.GuiElement.Controller#getTablePropertiesToHide()
	 */
	@Override
	public List<TableProperty> getTablePropertiesToHide()
	{
		List<TableProperty> tmp = super.getTablePropertiesToHide();

		// Parameter nur falls LoadTemperatur fix definiert ist
		TableProperty tmpTab = this.getTableProperty("DesignTemperatureDefinition");
		// FixDesignTemperature is hidden for any value other than 1, and TemperatureOffset only
		// for 1.
		if(tmpTab != null && tmpTab.getInt() != 1)
			tmp.add(this.getTableProperty("FixDesignTemperature"));
		if(tmpTab != null && tmpTab.getInt() == 1)
			tmp.add(getTableProperty("TemperatureOffset"));

		tmp.add(getTableProperty("Profile"));
		tmp.add(getTableProperty("Profile.SpfNr"));
		tmp.add(getTableProperty("Profile.ProfileType"));
		tmp.add(getTableProperty("Profile.ProfileFileName"));

		return tmp;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ch.spf.PS4Project.GuiElement.Controller#getControllerPropertiesToHide()
	 */
	@Override
	public List<ControllerDisplayProperty> getControllerPropertiesToHide()
	{
		List<ControllerDisplayProperty> tmp = super.getControllerPropertiesToHide();
		TableProperty tmpTab = getTableProperty("DesignTemperatureDefinition");
		if(tmpTab != null)
		{
			// The variable input is shown only when DesignTemperatureDefinition is 0.
			if(tmpTab.getInt() != 0)
			{
				tmp.add(this.mVariableDesignTemperature);
			}
		}
		return tmp;
	}

	// **************************************************************************
	// Private Methoden

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();

		// Streams lacking this field leave it null after defaultReadObject, so it is created with
		// the same settings as the field initializer.
		if(this.mVariableDesignTemperature == null)
		{
			this.mVariableDesignTemperature = new ControllerDisplayProperty(this, "VariableDesignTemperature", "°C", true, true, false);
		}

		// A table property stored as DesignTemperature is renamed so that build() finds it as
		// FixDesignTemperature.
		TableProperty tab = getTableProperty("DesignTemperature");
		if(tab != null)
			tab.setName("FixDesignTemperature");
		// For streams without mOutput1, the valve output stored in mMixingValve takes its place.
		if(mOutput1 == null)
			mOutput1 = this.mMixingValve;

	}
}
