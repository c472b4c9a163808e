/*
 * Models a thermal load as one fluid node whose heat exchange with a fixed temperature is scaled
 * by a UA value derived from power and temperature difference. The design values come either from
 * table properties or from columns 0 to 2 of an energy-sink profile. build and actualise derive
 * those values through loadProperties and then set the nominal flowrate. Each timestep,
 * initialiseTimestep refreshes profile values and adds the conductance term, and terminateTimestep
 * writes temperatures, flowrate and energy balances to the display properties. readObject upgrades
 * older saved objects into the current property layout.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.UserVariantElement;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThermalDemand extends UserVariantElement implements Serializable {
    static final long serialVersionUID = 42L;

    private transient float mInletTemperaturLevel;
    private transient float mDeltaT;
    private transient float mOutletTemperatureLevel;
    private transient float mPower;
    private transient float mTimeconstant;
    private transient float mAmbientTemperature;
    private transient float mUAvalue;

    private transient boolean mUseProfile;
    private transient Profile mEnergySinkProfile;
    /**
     * Set by setProfile and cleared on deserialisation; while true, loadProperties keeps the
     * injected profile instead of loading one from the catalog.
     */
    private boolean mUseInsideProfile = false;

    private DisplayProperty mUAValue;
    private DisplayProperty mReleasedEnergyHeating; // Qaux
    /**
     * Left null when the stream predates this field, which readObject uses to detect an old object
     * that needs the property migration.
     */
    private /*non static*/
    Boolean mIsDeserialized = new Boolean(false);

    public ThermalDemand() {
        super("", "ThermalDemand", "ThermalDemand");

        mReleasedEnergy.setControllable(true);
        mUAValue = new DisplayProperty("UAValue", "UA", "W/K", this);
        mReleasedEnergyHeating = new DisplayProperty("ReleasedEnergy", "Qaux", "W", this);
        mReleasedEnergyHeating.setTimeAverage(false);
    }

    public void setProfile(Profile profile) throws ValidationUserException {
        mEnergySinkProfile = profile;
        // The flag takes effect only on the next build or actualise, because loadProperties copies
        // the start values from the profile.
        mUseInsideProfile = true;                   // true if currentProfile set from inside the class
    }

    /**
     * @return the profile the element simulates with (set through setProfile or loaded from the
     *         catalog by build), null before either or without UseProfile
     */
    public Profile getProfile() {
        return mEnergySinkProfile;
    }

    @Override
    public void build() throws ValidationUserException {

        // loadProperties must run before the initial state is set, because the timestep and
        // initial temperature step use mTimeconstant, mPower and mDeltaT from it.
        build(1, false, false);

        attachPort(0, new int[]{0, 1});

        loadProperties();

        float timestep = (mTimeconstant / 10.0f);
        // For example, Timeconstant 600 gives a timestep of 60, and with power -2000 and deltaT
        // -20 this is -2000*5*60/(-20*4180*1000), about 0.0072.
        float deltaTemperatureInit = mPower * 5 * timestep / (mDeltaT * 4180 * 1000.0f);
        mFluidElement[0].setInitialState(mAmbientTemperature, deltaTemperatureInit);

        setNominalFlowrate();
        // Design and actual values start at zero and are written again by every terminateTimestep.
        mInletTemperatureSetting = 0.0f;
        mReturnTemperatureSetting = 0.0f;
        mActualInletTemperatureValue = 0.0f;
        mActualReturnTemperatureValue = 0.0f;
        mDesignInletSpecificEnergy = 0.0f;
        mDesignReturnSpecificEnergy = 0.0f;
        mActualInletSpecificEnergy = 0.0f;
        mActualReturnSpecificEnergy = 0.0f;
    }

    private void loadProperties() throws ValidationUserException {
        if (getInt("UseProfile") == 1) {
            mUseProfile = true;
            if (!mUseInsideProfile) {                  // load the profile only if it was not set from inside the class
                // The catalog profile is identified by id, file name and checksum from the table
                // properties.
                mEnergySinkProfile = new Profile(getLong("Profile.Id"),
                        getString("Profile.ProfileFileName"), getLong("Profile.Checksum"),
                        9, 0.0f);
            }
        } else {
            mUseProfile = false;
            mEnergySinkProfile = null;
        }
        if (mUseProfile) {
            // The profile columns are read as 0 = inlet, 1 = outlet and 2 = power. Their start
            // values serve as design values until initialiseTimestep reads later ones.
            mInletTemperaturLevel = mEnergySinkProfile.getStartValue(0);
            mOutletTemperatureLevel = mEnergySinkProfile.getStartValue(1);
            mDeltaT = mOutletTemperatureLevel - mInletTemperaturLevel;
            // The sum reduces to the outlet level, so the node exchanges heat with the outlet
            // temperature.
            mAmbientTemperature = mInletTemperaturLevel + mDeltaT;
            mPower = mEnergySinkProfile.getStartValue(2);
        } else {
            mInletTemperaturLevel = getFloatBaseUnit("NominalInletTemperature");
            mOutletTemperatureLevel = getFloatBaseUnit("NominalOutletTemperature");
            mDeltaT = mOutletTemperatureLevel - mInletTemperaturLevel;
            mAmbientTemperature = mInletTemperaturLevel + mDeltaT; //// !!! todo check correct AmbientTemperature: MeanTemperature
            mPower = getFloatBaseUnit("Power");
        }

        mTimeconstant = getFloatBaseUnit("Timeconstant");
        // UA is the power divided by half the temperature difference; for example, power -2000 and
        // levels 60 to 40 give deltaT -20 and UA 200.
        mUAvalue = mPower / (mDeltaT / 2);
    }

    @Override
    public void actualise() throws ValidationUserException {
        super.actualise();
        loadProperties();
        setNominalFlowrate();
        // DesignFlowrate is stored scaled by 3.6e6, the same factor terminateTimestep uses for its
        // display values.
        setFloatBaseUnit("DesignFlowrate", mNominalFlowrate * 3.6e6f);
    }

    @Override
    public void initialiseSimulation(boolean reset) throws SimulationUserException {
        super.initialiseSimulation(reset);
        mReleasedEnergy.setTimestepValues(reset);
    }

    /////////////////////// Solving - Calculation /////////////////////////////////////////

    @Override
    public void initialiseTimestep() throws SimulationUserException, ValidationUserException {
        int timestep = SimulationTime.getSecondOfYear();

        // Values are reloaded only at seconds where the profile changes; between those, the cached
        // levels, power and UA carry over.
        if (mUseProfile && mEnergySinkProfile.doesValueChange(timestep)) {
            mInletTemperaturLevel = mEnergySinkProfile.getValue(timestep, 0);
            mOutletTemperatureLevel = mEnergySinkProfile.getValue(timestep, 1);
            mPower = mEnergySinkProfile.getValue(timestep, 2);
            mDeltaT = mOutletTemperatureLevel - mInletTemperaturLevel;
            mAmbientTemperature = mInletTemperaturLevel + mDeltaT; //// !!! todo check correct value
            mUAvalue = mPower / (mDeltaT / 2);
        }

        setNominalFlowrate();

        // The conductance term is UA times (ambient minus node temperature); with UA 200, ambient
        // 40 and node 55 this adds -3000.
        float energy = mUAvalue * (mAmbientTemperature - mFluidElement[0].temperature);
        mFluidElement[0].addConductance(energy, 0.f);

        // The conductance must be added before the superclass step runs.
        super.initialiseTimestep();
    }

    @Override
    public List<LabelData> collectAnalyseSimulationData(int timestep) {
        List<LabelData> analyseSimulationValues = new ArrayList<LabelData>();
        analyseSimulationValues.add(new LabelData(60, 40, mReleasedEnergy, timestep));
        return (analyseSimulationValues);
    }

    /**
     * Computes the flowrate that carries the UA heat across the design temperature span. With
     * inlet 60, outlet 40, UA 200 and heat capacity 4180 this gives (50-40)*200/(20*4180)/1000,
     * about 2.39e-5, or 86.1 once scaled by 3.6e6.
     */
    private void setNominalFlowrate() {
        float inletTemperatureLevel = mInletTemperaturLevel;
        float outletTemperatureLevel = mOutletTemperatureLevel;
        float meanTemperature = (inletTemperatureLevel + outletTemperatureLevel) * 0.5f;
        mDeltaT = mOutletTemperatureLevel - mInletTemperaturLevel;
        float heatCapa = 4180;
        try {
            // The heat capacity is evaluated at the inlet level minus half of mDeltaT. Any
            // exception leaves the constant 4180.
            heatCapa = mFluidElement[0].getFluid().getHeatCapacity(mInletTemperaturLevel - mDeltaT / 2);
        } catch (Exception e) {
            // keep the default heat capacity
        }
        // Equal inlet and outlet levels, or a zero heat capacity, would divide by zero, so the
        // flowrate is set to zero instead.
        if ((inletTemperatureLevel - outletTemperatureLevel) * heatCapa != 0.f) {
            // (mean - outlet) * UA
            mNominalFlowrate = (meanTemperature - outletTemperatureLevel) * mUAvalue
                    / ((inletTemperatureLevel - outletTemperatureLevel) * heatCapa) / 1000;
        } else {
            mNominalFlowrate = 0.f;
        }
    }

    @Override
    public void terminateTimestep() {
        int timestep = SimulationTime.getSecondOfYear();
        // Registering the profile's next change point makes the simulation stop there, so
        // initialiseTimestep sees the new values.
        if (mUseProfile && mEnergySinkProfile.doesValueChange(timestep)) {
            SimulationTime.registerTimestep(mEnergySinkProfile.getNextTimestep(timestep));
        }

        mActualInletTemperatureValue = mFluidElement[0].computeMixedTemperature();
        mActualInletSpecificEnergy = mFluid.computeSpecificEnergy(mActualInletTemperatureValue);
        mInletTemperatureSetting = mInletTemperaturLevel;
        // The design specific energies stay zero while the node has no positive flow, so the
        // demand computed from them is zero too.
        mDesignInletSpecificEnergy = mFluidElement[0].getFlowRate() > 0.f ? mFluid.computeSpecificEnergy(mInletTemperatureSetting) : 0.f;

        mActualReturnSpecificEnergy = mFluidElement[0].getOutletTemperature();
        mActualReturnTemperatureValue = mFluid.computeTemperature(mActualReturnSpecificEnergy);
        mReturnTemperatureSetting = mAmbientTemperature;
        mDesignReturnSpecificEnergy = mFluidElement[0].getFlowRate() > 0.f ? mFluid.computeSpecificEnergy(mReturnTemperatureSetting) : 0.f;

        mDesignFlowrate.writeValue(mNominalFlowrate * 3.6e6f);
        mUAValue.writeValue(mUAvalue);
        mTemperature.writeValue(mFluidElement[0].temperature);
        mFlowrate.writeValue(mFluidElement[0].getScaledFlowRate() * 3.6e6f);

        mDesignInletTemperature.writeValue(mInletTemperatureSetting);
        mDesignReturnTemperature.writeValue(mReturnTemperatureSetting);
        mDesignFlowrate.writeValue(mNominalFlowrate * 3.6e6f);
        mActualInletTemperature.writeValue(mActualInletTemperatureValue);
        mActualReturnTemperature.writeValue(mActualReturnTemperatureValue);

        // The sign of mPower chooses the branch. When it is negative, the flow energy counts as
        // released energy against the design demand. Otherwise it is written negated into Qaux,
        // and demand and released energy are zero.
        if (mPower < 0.f) {
            mEnergyDemand.writeValue(mNominalFlowrate * (mDesignInletSpecificEnergy - mDesignReturnSpecificEnergy));
            mReleasedEnergy.writeValue(mFluidElement[0].getFlowRate() * (mActualInletSpecificEnergy - mActualReturnSpecificEnergy));
            mReleasedEnergyHeating.writeValue(0.0f);
        } else {
            mEnergyDemand.writeValue(0.0f);
            mReleasedEnergy.writeValue(0.0f);
            mReleasedEnergyHeating.writeValue(mFluidElement[0].getFlowRate() * -(mActualInletSpecificEnergy - mActualReturnSpecificEnergy));
        }
        // The deficit is demand minus released energy, clamped at zero so that surplus delivery
        // does not show as a negative deficit.
        mEnergyDeficit.writeValue(Math.max(0, mEnergyDemand.getFloatBaseUnit() - mReleasedEnergy.getFloatBaseUnit()));

        mAvailability.writeValue(computeAvailability());
    }

    public DisplayProperty getReleasedEnergyHeating() {
        return (mReleasedEnergyHeating);
    }

    @Override
    public List<TableProperty> getTablePropertiesToHide() {
        List<TableProperty> tablePropsToHide = super.getTablePropertiesToHide();

        // The legacy ThermalDemand properties are always hidden, because readObject copies their
        // values into the Nominal properties.
        tablePropsToHide.add(getTableProperty("ThermalDemand"));
        //ThermalDemand
        tablePropsToHide.add(getTableProperty("ThermalDemand.SpfNr"));
        tablePropsToHide.add(getTableProperty("ThermalDemand.TemperatureLevel"));
        tablePropsToHide.add(getTableProperty("ThermalDemand.DeltaT"));
        tablePropsToHide.add(getTableProperty("ThermalDemand.Power"));
        tablePropsToHide.add(getTableProperty("ThermalDemand.Timeconstant"));

        //Profile
        tablePropsToHide.add(getTableProperty("Profile.SpfNr"));
        tablePropsToHide.add(getTableProperty("Profile.ProfileType"));
        tablePropsToHide.add(getTableProperty("Profile.ProfileFileName"));
        // Only the active input source stays visible: the profile selector when UseProfile is 1,
        // otherwise the nominal temperatures and power.
        if (getInt("UseProfile") == 0) {
            tablePropsToHide.add(getTableProperty("Profile"));
        } else {
            tablePropsToHide.add(getTableProperty("NominalInletTemperature"));
            tablePropsToHide.add(getTableProperty("NominalOutletTemperature"));
            tablePropsToHide.add(getTableProperty("Power"));
        }
        return (tablePropsToHide);
    }

    private void readObject(java.io.ObjectInputStream iStream) throws IOException, ClassNotFoundException {
        iStream.defaultReadObject();
        // An object saved before Qaux existed gets the property created here, with the same
        // settings as in the constructor.
        if (mReleasedEnergyHeating == null) {
            mReleasedEnergyHeating = new DisplayProperty("ReleasedEnergy", "Qaux", "W", this);
            mReleasedEnergyHeating.setTimeAverage(false);
        }
        // Change stored value (0) to (15)
        if (getLong("Profile") == 0) {
            setLong("Profile", 15L);
        }

        // A missing flag marks an older stream, so the one-time copy of the legacy values into the
        // Nominal properties runs. Newer objects carry false and skip it.
        if (mIsDeserialized == null) {
            mIsDeserialized = new Boolean(true);
        }
        if (mIsDeserialized) {
            setFloatBaseUnit("NominalInletTemperature", getFloatBaseUnit("ThermalDemand.TemperatureLevel"));
            setFloatBaseUnit("NominalOutletTemperature", getFloatBaseUnit("ThermalDemand.TemperatureLevel") + getFloatBaseUnit("ThermalDemand.DeltaT"));
            setFloatBaseUnit("Power", getFloatBaseUnit("ThermalDemand.Power"));
            setFloatBaseUnit("Timeconstant", getFloatBaseUnit("ThermalDemand.Timeconstant"));
            mIsDeserialized = false;
        }

        // A deserialised element always loads its profile from the catalog on the next build.
        mUseInsideProfile = false;
    }


    @Override
    public String getCatalogFilterStatement(String attributeName) {
        // Attributes other than Profile get an empty filter.
        String selectionFilter = "";
        if (attributeName.equalsIgnoreCase("Profile")) {
            selectionFilter = Profile.getCatalogFilter(Profile.ProfileType.EnergySink);
        }
        return selectionFilter;
    }

    public void copyProperties(ThermalDemand source) {
        for (TableProperty tableProperty : mTablePropertyList) {
            // Description and DesignFlowrate keep this element's own values; every other table
            // property is copied by name from the source.
            if (!tableProperty.getName().equals("Description") && !tableProperty.getName().equals("DesignFlowrate")) {
                TableProperty.copyValue(source.getTableProperty(tableProperty.getName()), tableProperty);
            }
        }
        // Status flags are recomputed after the copy so that they reflect the new values.
        setStatusFlags();
    }

    @Override
    public boolean isUsableWithCurrentVersion() {
        return (AppearanceFactory.getInstance().getAppearanceCharacteristic().isEnergyComponentEnabled());
    }
}
