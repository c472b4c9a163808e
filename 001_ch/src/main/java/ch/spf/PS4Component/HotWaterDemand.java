package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ElementGui.ElementGui;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.A.G;
import ch.spf.PS4Project.GuiElement.GeneratesFlow;
import ch.spf.PS4Project.GuiElement.UserVariantElement;
import ch.spf.PS4Project.ProjectElement.ColdWater;
import ch.spf.PS4Project.ProjectElement.HotWater;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Implementation of DHW for a particular user in this building
 */
@Deprecated
public class HotWaterDemand extends UserVariantElement implements GeneratesFlow, Serializable {
    /**
     * The serialVersionUID is fixed at 42. Changing it stops previously serialized instances from
     * being read back through readObject below.
     */
    static final String VERSION = "@(#) $Revision$";
    static final long serialVersionUID = 42L;

    /** Class specific logger for logging */
    private static Logger sLogLocal = Logger.getLogger("ch.spf.PS4Component.HotWaterDemand");

    private DisplayProperty mWithdrawVolume, mCirculationEnergyDemand, mLoopPressureDrop;
    private transient HotWater mHotWater;
    private transient ColdWater mColdWater;

    private transient float mRemainingWithdrawVolume;
    /**
     * Deserialization does not run these initializers on transient fields, so a restored object
     * starts with 0 availability and null references until build() reassigns them.
     */
    private transient float mLastAvailability = 1.f;
    private transient float mNextTimetep = 0.f;
    private transient float mRatioCirculationLossesPureDemand;

    public HotWaterDemand() {
        super("", "", "HotWaterDemand");
        mWithdrawVolume = new DisplayProperty("WithdrawVolume", "l/d", this);
        mWithdrawVolume.setControllable(false);
        mWithdrawVolume.setSummable(true);
        mWithdrawVolume.setTimeAverage(false);

        // readObject repeats this rename for restored objects, so keep the two names identical.
        mDesignInletTemperature.setName("DesignTemperature");

        mLoopPressureDrop = new DisplayProperty("LoopPressureDrop", "bar",this);
        mLoopPressureDrop.setNonZero(true);
        mLoopPressureDrop.getFloatProperty().setPrecision(3);

        mCirculationEnergyDemand = new DisplayProperty("CirculationEnergyDemand", "Qcir", "W", this);
        mCirculationEnergyDemand.setControllable(false);
        mCirculationEnergyDemand.setTimeAverage(false);

        mTemperature.setControllable(false);	// User should not change this
        mDesignFlowrate.setIsVisibleInGraph(true);
        mActualInletTemperature.setIsVisibleInGraph(false);
        mDesignReturnTemperature.setIsVisibleInGraph(false);
        mActualReturnTemperature.setIsVisibleInGraph(false);
    }

    /**
     * The name of the variable to use in the project element
     */
    public String getCatalogVariable() { return "HotWater"; }

    /**
     * The name of the parent project element
     */
    public ProjectElement getCatalogTrunk() {
        // Get the hotwater table property from the users, not the project (only possible way to override)
        if (mVariant != null && mVariant.getProject() != null) {
            // The variant's own project takes precedence over the GUI's current project. Without
            // either, a fresh HotWater is returned, so this method never returns null.
            return mVariant.getProject().getUsers().getHotWater();
        }
        else if (PS4Gui.getProject() != null) {
            return PS4Gui.getProject().getUsers().getHotWater();
        }
        else {
            return new HotWater(null);
        }
    }

    public ElementGui createGuiWrapper() throws ValidationUserException {
        // Override the tablepropertyTreeSet to point to the HotWaterCatalog instead of this class
        mTablePropertyTreeSet = mVariant.getProject().getUsers().getHotWater().getTablePropertyTreeSet();
        return super.createGuiWrapper();
    }

    /**
     * Return a list of table properties from the catalog's HotWater class or from a combination of
     * the catalog and this class that should be hidden from the user.
     */
    public List<TableProperty> getTablePropertiesToHide() {
        // This is filled lazily because the method can run before build() has assigned mHotWater.
        if (mHotWater == null) {
            mHotWater = mVariant.getProject().getUsers().getHotWater();
        }
        List<TableProperty> hiddenProperties = super.getTablePropertiesToHide();
        // Do not show is enabled (we set this to true always programatically)
        hiddenProperties.add(mHotWater.getTableProperty("IsEnabled"));
        // Hide a series of properties based on display options.
        if (mHotWater.getIsProfile()) {
            // In profile mode the manual volume, flowrate and monthly entries are hidden.
            // Otherwise the profile entries and the annual demand are hidden instead.
            hiddenProperties.add(mHotWater.getTableProperty("HotWater"));
            hiddenProperties.add(mHotWater.getTableProperty("DayVolumeProfile"));
            hiddenProperties.add(mHotWater.getTableProperty("ProfileFileName"));
            hiddenProperties.add(mHotWater.getTableProperty("NominalFlowrate"));
            hiddenProperties.add(mHotWater.getTableProperty("Temperature"));
            hiddenProperties.add(mHotWater.getTableProperty("Month1"));
            hiddenProperties.add(mHotWater.getTableProperty("Month2"));
            hiddenProperties.add(mHotWater.getTableProperty("Month3"));
            hiddenProperties.add(mHotWater.getTableProperty("Month4"));
            hiddenProperties.add(mHotWater.getTableProperty("Month5"));
            hiddenProperties.add(mHotWater.getTableProperty("Month6"));
            hiddenProperties.add(mHotWater.getTableProperty("Month7"));
            hiddenProperties.add(mHotWater.getTableProperty("Month8"));
            hiddenProperties.add(mHotWater.getTableProperty("Month9"));
            hiddenProperties.add(mHotWater.getTableProperty("Month10"));
            hiddenProperties.add(mHotWater.getTableProperty("Month11"));
            hiddenProperties.add(mHotWater.getTableProperty("Month12"));
        }
        else {
            hiddenProperties.add(mHotWater.getTableProperty("Profile"));
            hiddenProperties.add(mHotWater.getTableProperty("Profile.SpfNr"));
            hiddenProperties.add(mHotWater.getTableProperty("Profile.ProfileType"));
            hiddenProperties.add(mHotWater.getTableProperty("Profile.ProfileFileName"));
            hiddenProperties.add(mHotWater.getTableProperty("AnnuallyHotWaterDemand"));
        }
        // The circulation ratio is hidden only when the circulation flag is exactly 0.
        if (mHotWater.getInt("HasHotWaterCirculation") == 0) {
            hiddenProperties.add(mHotWater.getTableProperty("RatioHotWaterCirculation"));
        }
        return hiddenProperties;
    }

    public void build() {
        build(1, false, false);
        attachPort(0, new int[]{0});

        mHotWater = mVariant.getProject().getUsers().getHotWater();

        mColdWater = mVariant.getProject().getLocation().getColdWater();
        mFluidElement[0].E(3);

        // The ratio is read once per build and used by every terminateTimestep call of the run.
        mRatioCirculationLossesPureDemand = mHotWater.getRatioCirculationLossesPureDemand();
        mLastAvailability = 1.f;
        // Turn off Circulation Hot Water if it is not supported for this version
        if (mHotWater.getBoolean("HasHotWaterCirculation")
                && !AppearanceFactory.getInstance().getAppearanceCharacteristic().isCirculationHotwaterEnabled()) {
            // This only records a warning. The ratio read above is left unchanged.
            mVariant.getSimulationWarnings().add(new SimulationUserWarning(SimulationUserWarning.WarningCode.HotWaterCirculationTurnedOff, this));
        }
    }

    public void initialiseTimestep() {
        if (G.s) {
            mInletTemperatureSetting = mHotWater.getDesignTemperature()[G.j];
            // The design specific energies derive from the settings just assigned, so recompute
            // them whenever a setting changes.
            mDesignInletSpecificEnergy = mFluid.computeSpecificEnergy(mInletTemperatureSetting);
            mReturnTemperatureSetting = mColdWater.getSupplyTemperature()[G.j];
            mDesignReturnSpecificEnergy = mFluid.computeSpecificEnergy(mReturnTemperatureSetting);
        }
    }

    public float computeGeneratorFlowrate(float pInletPressure, float pOutletPressure) {
        // Flow is kept only while more volume remains than one flowrate unit and the rate is
        // positive. Otherwise the rate is zeroed and 0 is returned. The argument is remaining/rate
        // + 1, e.g. 0.01 m3 at 0.0001 m3/s gives 101.
        if (mRemainingWithdrawVolume > mNominalFlowrate && mNominalFlowrate > 0) {
            G.C().A(mFluidElement[0], mRemainingWithdrawVolume / mNominalFlowrate + 1.f);
        } else {
            mNominalFlowrate = 0;
        }
        return mNominalFlowrate;
    }

    public void terminateTimestep() {// Withdrawn flowrate
        float withdrawedVolume = mNominalFlowrate * G.D * 1000.f / G.q[G.H];
        // Dividing by (1 + ratio) removes the circulation share, so only tapped water is reported.
        mWithdrawVolume.writeValue(withdrawedVolume / (1 + mRatioCirculationLossesPureDemand));	// l/d

        mActualInletTemperatureValue = mFluidElement[0].q();
        mActualInletTemperature.writeValue(mActualInletTemperatureValue);
        mActualReturnTemperatureValue = mReturnTemperatureSetting;
        mActualReturnTemperature.writeValue(mActualReturnTemperatureValue);
        mTemperature.writeValue(mFluidElement[0].è);
        mDesignInletTemperature.writeValue(mInletTemperatureSetting);
        mDesignReturnTemperature.writeValue(mReturnTemperatureSetting);

        mActualInletSpecificEnergy = mFluid.computeSpecificEnergy(mActualInletTemperatureValue);
        mActualReturnSpecificEnergy = mDesignReturnSpecificEnergy;	// Attention! These two variables are different, but always equal in this case
        float demandedEnergy = mNominalFlowrate * (mDesignInletSpecificEnergy - mDesignReturnSpecificEnergy);
        mEnergyDemand.writeValue(demandedEnergy / (1+mRatioCirculationLossesPureDemand));	// Variable mEnergyDemand of DHW, since no other elements, projects the demand on the project level (Consumption[0])
        // This is the circulation share of the same demand. With ratio 0.25 and 1000 W demanded,
        // it splits 800 W pure (line above) and 200 W circulation. A ratio of 0 gives 1/0 =
        // Infinity in float, so this share becomes 0.
        mCirculationEnergyDemand.writeValue(demandedEnergy/(1+1/mRatioCirculationLossesPureDemand));

        // Supplied energy
        mReleasedEnergy.writeValue(mFluidElement[0].µ() * (mActualInletSpecificEnergy - mActualReturnSpecificEnergy));
        // The deficit is clamped at 0, so oversupply never yields a negative deficit.
        mEnergyDeficit.writeValue(Math.max(0, demandedEnergy - mReleasedEnergy.getFloatBaseUnit()));
        // This reads the demand and deficit properties, so it must stay after they are written
        // above.
        mAvailability.writeValue(computeAvailability());

        // Flowrate
        mFlowrate.writeValue(mFluidElement[0].p() * 3.6e6f);	// [l/h]
        // Multiplying a rate in m3/s by 3.6e6 gives l/h, e.g. 0.0001 m3/s becomes 360 l/h.
        mDesignFlowrate.writeValue(mNominalFlowrate * 3600000);	// [l/h]

        // The volume drawn in this step is subtracted before the next withdrawal is read, so any
        // leftover shows a missed draw.
        mRemainingWithdrawVolume = mRemainingWithdrawVolume - mNominalFlowrate * G.D;

        // Read next hot water waste withdrawal
        int timeStep = G.B();
        if (mHotWater.getIsProfile()) {
            // If the profile value changes in the timestep after the current timestep, we need to perform some updates.
            if (mHotWater.doesProfileValueChange(timeStep)) {
                // More than 0.2 m3 (200 l) left over only logs a warning. The leftover is then
                // overwritten, not carried forward.
                if(mRemainingWithdrawVolume > 0.2) {
                    sLogLocal.warning("Zeitschritt " + timeStep + ": Warmwasserentnahme um: " + mRemainingWithdrawVolume * 1000.0f + " l verfehlt.");
                }
                int profileNextTimeStep = mHotWater.getProfileNextTimeStep(timeStep);
                // The new profile volume replaces the remaining volume rather than adding to it.
                mRemainingWithdrawVolume = mHotWater.getProfileWithdrawVolume(timeStep);
                G.A(profileNextTimeStep);
            }
        }
        else {
            // Every full hour (3600 s)
            if(timeStep % 3600 == 0) {
                // Check if we've missed the withdrawal
                if(mRemainingWithdrawVolume > 0.2) { // 0.2 m3 tolerance
                    sLogLocal.warning("Zeitschritt " + timeStep + ": Warmwasserentnahme um: " + mRemainingWithdrawVolume * 1000.0f + " l verfehlt.");
                }
                // Set the new withdraw volume to be the withdrawal for the next hour
                mRemainingWithdrawVolume = mHotWater.getWithdrawVolume()[(G.j + 1) % 8760];
            }
        }
        // Set the nominal flowrate for the next hour (timeDelta will get the version of mNominalFlowrate before the update)
        if (mRemainingWithdrawVolume > 0) {
            // The next entry is read, wrapping to 0 after the last of 8760 entries. A flowrate is
            // set only while volume remains to draw.
            mNominalFlowrate = mHotWater.getDesignFlowrate()[(G.j + 1) % 8760];
        }
        else {
            mNominalFlowrate = 0;
        }

        // Needed for loopdlg
        mDesignFlowrate.setFloatBaseUnit(mNominalFlowrate * 3600000);
    }

    public float computeAvailability() {
        if (mEnergyDemand.getFloatBaseUnit() > 0) {
            // When demand is 0 the previous value is kept, which starts at 1. Example: demand 1000
            // and deficit 250 give 0.75. The result never drops below 0.
            mLastAvailability = Math.max(0, 1 - mEnergyDeficit.getFloatBaseUnit() / mEnergyDemand.getFloatBaseUnit());
        }
        return mLastAvailability;
    }

    public void terminateSimulation() {
        super.terminateSimulation();
        // Override transfer element behaviour of creating minimum and maximum
        mFlowrate.setShowMinMax(false);
        mEnergyDemand.setShowMinMax(false);
        mCirculationEnergyDemand.setShowMinMax(false);
        mReleasedEnergy.setShowMinMax(false);
        mEnergyDeficit.setShowMinMax(false);
        mWithdrawVolume.setShowMinMax(false);
        // Entry 0 is divided by 12 in place, so calling this twice divides it again.
        mWithdrawVolume.getMonthlyFloatBaseUnit()[0] = mWithdrawVolume.getMonthlyFloatBaseUnit()[0] / 12;

        mDesignFlowrate.resetDisplayProperty();
        mActualInletTemperature.resetDisplayProperty();
        mDesignReturnTemperature.resetDisplayProperty();
        mActualReturnTemperature.resetDisplayProperty();
        // Pressure in Pa divided by 1e5 gives bar, e.g. 25000 becomes 0.25.
        mLoopPressureDrop.writeValue(mPressureDrop / 100000.f);
    }

    public void actualise() throws ValidationUserException {
        super.actualise();
        if (mVariant != null) {
            // Recalculate the HotWater estimated daily demand calculation
            if (mHotWater == null) {
                // Set the hotwater variable
                mHotWater = mVariant.getProject().getUsers().getHotWater();
            }
            float estimatedDemand = 0;
            try {
                // Retrieve the total volume / people value
                PS4Gui.getProject().getUsers().getPresence().build();
                // Retrieve the cold water temperature
                PS4Gui.getProject().getLocation().getColdWater().build();
                PS4Gui.getProject().getUsers().getHotWater().build();

                // Calculate the estimated demand
                estimatedDemand = mHotWater.estimateEnergyDemand(PS4Gui.getProject().getLocation().getColdWater().getSupplyTemperature());
            } catch (Exception e) {
                // On failure the estimate stays 0 and is still written below.
                sLog.severe("Warmwasserbedarf konnte nicht abgeschätzt werden: " + Swinger.getStackTraceString(e));
            }
            // Update HotWater estimated demand used by presentation
            mHotWater.getTableProperty("EstimatedHotWaterDemand").setFloatBaseUnit(estimatedDemand);
        }
    }

    public HotWater getHotwater() {
        return mHotWater;
    }

    private void readObject(ObjectInputStream pStream) throws IOException, ClassNotFoundException {
        pStream.defaultReadObject();
        if (mDesignFlowrate != null) {
            mDesignFlowrate = mDesignFlowrate;
            mDesignInletTemperature.setName("DesignTemperature");
            if (mDisplayPropertyList != null ) {
                // The loop iterates over a copy so that removing from mDisplayPropertyList does
                // not break the iteration.
                List<DisplayProperty> allDisplays = new ArrayList<DisplayProperty>(mDisplayPropertyList);
                for (DisplayProperty display : allDisplays) {
                    // Every display named DesignFlowrate (any case) is dropped except the field's
                    // own instance, compared by identity.
                    if (display.getName().equalsIgnoreCase("DesignFlowrate") && display != mDesignFlowrate) {
                        mDisplayPropertyList.remove(display);
                    }
                }
            }
        }
        if (mTemperature != null) {
            mTemperature.setControllable(false);
        }
        // Objects saved without these fields get them created with the same settings as the
        // constructor, so keep both places in sync.
        if (mCirculationEnergyDemand == null) {
            mCirculationEnergyDemand = new DisplayProperty("CirculationEnergyDemand", "Qcir", "W", this);
            mCirculationEnergyDemand.setControllable(false);
            mCirculationEnergyDemand.setTimeAverage(false);
        }
        if (mLoopPressureDrop == null) {
            mLoopPressureDrop = new DisplayProperty("LoopPressureDrop", "bar",this);
            mLoopPressureDrop.setNonZero(true);
            mLoopPressureDrop.getFloatProperty().setPrecision(3);
        }

        // Set units for those fields impacted by controller change
        if (mWithdrawVolume != null) {
            // The unit is reset to l/d while keeping the stored scale.
            mWithdrawVolume.getFloatProperty().setUnit("l/d", mWithdrawVolume.getFloatProperty().getScale());
        }

        // Set the controller to allow editing of the flowrate
        mFlowrate.setInput(true);

        mDesignFlowrate.setIsVisibleInGraph(true);
        mActualInletTemperature.setIsVisibleInGraph(false);
        mDesignReturnTemperature.setIsVisibleInGraph(false);
        mActualReturnTemperature.setIsVisibleInGraph(false);
    }

    public boolean isUsableWithCurrentVersion() {
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isDomesticWaterEnabled();
    }
}
