package ch.spf.PS4Project.GuiElement;

import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

//Abstract class for energy loops representing a heat load
//Design parameters define the demand of this loop.
public abstract class UserVariantElement extends FluidLoopVariantElement implements Serializable {

	static final long serialVersionUID = 42;

	public static final float STEFAN_BOLTZMANN = 5.67032e-8f; //[W/m^2/K^4]

	//Design parameters
	protected DisplayProperty mDesignTemperature;
	//Temperature differential of a fluid load
	protected DisplayProperty mDesignInletTemperature;
	protected DisplayProperty mDesignReturnTemperature;
	protected DisplayProperty mDesignFlowrate;
	protected DisplayProperty mEnergyDemand; //Timestep Energy demand calculated from flow rate and temperatures
	//Information properties
	protected DisplayProperty mActualInletTemperature; //Inlet temperature to flow loop
	protected DisplayProperty mActualReturnTemperature; //Return temperature from flow loop
	protected DisplayProperty mReleasedEnergy; //Heat extracted from the flow loop

	//Loop operation and availability information
	protected DisplayProperty mEnergyDeficit; //Timestep Energy additionally needed to meet design conditions
	protected DisplayProperty mAvailability; //Timestep Fraction of energy delivered (=(energy demand-energy deficit)/energy demand)

	//Transient variables
	protected transient float mNominalFlowrate; //[m^3/s]
	protected transient float mPreviousNominalFlowrate;
	protected transient float mInletTemperatureSetting; //The actual inlet temperature setting
	protected transient float mReturnTemperatureSetting; //The actual return temperature setting
	protected transient float mActualInletTemperatureValue; //The actual inlet temperature
	protected transient float mActualReturnTemperatureValue; //The actual return temperature
	//The specific energies corresponding the temperatures for speedup
	protected transient float mDesignInletSpecificEnergy;
	protected transient float mDesignReturnSpecificEnergy;
	protected transient float mActualInletSpecificEnergy;
	protected transient float mActualReturnSpecificEnergy;
	protected transient String mParentClass = null; //Parent class name

	public UserVariantElement (String name, String nameAbbr, String strPriBase) {
		super (name, nameAbbr, strPriBase, 0);
		// Loop type value for user loops, distinct from 2 (source) and 8 (transfer).
		mLoopTypeBinary = 4;

		//A flow loop requires at least inlet... and outlet temperatures
		mDesignInletTemperature = new DisplayProperty ("DesignInletTemperature", "°C", this);
		mActualInletTemperature = new DisplayProperty ("ActualInletTemperature", "°C", this);
		mDesignReturnTemperature = new DisplayProperty ("DesignReturnTemperature", "°C", this);
		mActualReturnTemperature = new DisplayProperty ("ActualReturnTemperature", "°C", this);

		//Design flow rate
		mDesignFlowrate = new DisplayProperty ("DesignFlowrate", "l/h", this);
		//Disallow zero flow
		mDesignFlowrate.setNonZero (true);

		//Output properties
		//Energy demand, calculated from design delta T and flow rate
		mEnergyDemand = new DisplayProperty ("EnergyDemand", "Qdem", "W", this);
		mEnergyDemand.setControllable (false);
		mEnergyDemand.setTimeAverage (false);

		//Actual delivered energy
		mReleasedEnergy = new DisplayProperty ("ReleasedEnergy", "Quse", "W", this);
		mReleasedEnergy.setControllable (false);
		mReleasedEnergy.setTimeAverage (false);
		//Resulting energy deficit
		mEnergyDeficit = new DisplayProperty ("EnergyDeficit", "Qdef", "W", this);
		mEnergyDeficit.setControllable (false);
		mEnergyDeficit.setTimeAverage (false);
		//Availability quality parameter
		mAvailability = new DisplayProperty ("Availability", "ε", "%", this);
		// Unlike the design flow rate, availability may legitimately be zero.
		mAvailability.setNonZero (false);
		mAvailability.setControllable (false);
	}

	public DisplayProperty getDesignTemperature () {
		return mDesignTemperature;
	}

	public DisplayProperty getEnergyDemand () {
		return mEnergyDemand;
	}

	public DisplayProperty getReleasedEnergy () {
		return mReleasedEnergy;
	}

	public float getNominalFlowrate () {
		return mNominalFlowrate;
	}

	public DisplayProperty getEnergyDeficit () {
		return mEnergyDeficit;
	}

	public DisplayProperty getAvailability () {
		return mAvailability;
	}

	@Override
	public void terminateTimestep () {
		super.terminateTimestep ();

		//Write final property results
		mDesignInletTemperature.writeValue (mInletTemperatureSetting);
		mDesignReturnTemperature.writeValue (mReturnTemperatureSetting);
		// Demand uses the nominal flow and the design specific energies, so it does not depend on
		// the flow actually delivered.
		mEnergyDemand.writeValue (mNominalFlowrate * (mDesignInletSpecificEnergy - mDesignReturnSpecificEnergy));
		//Convert flow rate to l/h
		mDesignFlowrate.writeValue (mNominalFlowrate * 3600 * 1e3f);

		//Write actual temperatures
		mActualInletTemperature.writeValue (mActualInletTemperatureValue);
		mActualReturnTemperature.writeValue (mActualReturnTemperatureValue);
		//Write released energy at actual conditions
		mReleasedEnergy.writeValue (mFluidElement [0].getScaledFlowRate () * (mActualInletSpecificEnergy - mActualReturnSpecificEnergy));
		//Energy deficit
		mEnergyDeficit.writeValue (Math.max (0, mEnergyDemand.getFloatBaseUnit () - mReleasedEnergy.getFloatBaseUnit ()));
		//Availability
		mAvailability.writeValue (computeAvailability ());
	}

	public float computeAvailability () {
		//(demand - deficit)/demand = delivered/demand = fraction of demand covered, between 1.0 and 0.0
		return Math.max (0.f, mEnergyDemand.getFloatBaseUnit () > 0 ? (1.f - mEnergyDeficit.getFloatBaseUnit () / mEnergyDemand.getFloatBaseUnit ()) : 1.f);
	}

	@Override
	public void terminateSimulation () {
		//Test only heating or/and hot water demand, monthly and annually
		if (mName.equalsIgnoreCase ("BuildingDemand") || mName.equalsIgnoreCase ("HotWaterDemand") || mName.equalsIgnoreCase ("DomesticHotWater")) {
			// Indices 1..12 are the months and index 0 is the annual value. Months with no demand
			// are skipped so they cannot trigger a warning.
			for (int i = 1; i <= 12; i++) {
				if (mEnergyDemand.getMonthlyFloatBaseUnit () [i] > 0 && mAvailability.getMonthlyFloatBaseUnit () [i] < 0.85) //Less than 85 % demand met in any month
					mVariant.getSimulationWarnings ().add (new SimulationUserWarning (SimulationUserWarning.WarningCode.EnergyDemandNotCovered, this));
			}
			if (mAvailability.getMonthlyFloatBaseUnit () [0] < 0.9) //Less than 90 % demand met annually
				mVariant.getSimulationWarnings ().add (new SimulationUserWarning (SimulationUserWarning.WarningCode.EnergyDemandNotCovered, this));
		}

		mAvailability.setShowMinMax (false);
	}

	private void readObject (ObjectInputStream in) throws IOException, ClassNotFoundException {
		//Default deserialisation
		in.defaultReadObject ();

		//Compatibility with older serialised versions
		if (mDesignInletTemperature == null) {
			// Streams without the inlet property reuse the old design temperature object under the
			// new name, keeping its stored values.
			mDesignInletTemperature = mDesignTemperature;
			mDesignInletTemperature.setName ("DesignInletTemperature");
		}

		//Compatibility with older serialised versions
		if (mActualInletTemperature == null) {
			// All four properties are treated as one group: only the absence of
			// mActualInletTemperature is tested before all of them are created.
			mActualInletTemperature = new DisplayProperty ("ActualInletTemperature", "°C", this);
			mDesignReturnTemperature = new DisplayProperty ("DesignReturnTemperature", "°C", this);
			mActualReturnTemperature = new DisplayProperty ("ActualReturnTemperature", "°C", this);
			mDesignFlowrate = new DisplayProperty ("DesignFlowrate", "l/h", this);
			mDesignFlowrate.setControllable (true);
			//Disallow zero flow
			mDesignFlowrate.setNonZero (true);
		}
	}

}
