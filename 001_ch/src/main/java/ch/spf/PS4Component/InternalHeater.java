package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.A.G;
import ch.spf.PS4Project.A.H;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to represent booster, immersion auxiliary heater, ... in tank
 */
public class InternalHeater
        extends SourceVariantElement
        implements Serializable
{
    /**
     * Keeping this value fixed lets saved projects still load; fields missing from older files are
     * filled in by readObject.
     */
    static final long serialVersionUID = 42L;

    /**
     * Associated tank
     */
    private Tank mTank;
    /**
     * Index for position, used as according tank layer index
     */
    private int mPositionIndex;

    /**
     * Safety temperature at which heater is switched off
     */
    private transient float mSafetyTemperature;
    /**
     * HeaterPower
     */
    private transient float mHeaterPower;
    /**
     * Total fuel saving, ie. fuel-energy-source volume not needed to reach target temperature.
     * Only sum with according fuel type makes sense
     */
    private DisplayProperty mFuelSaving;
    /**
     * Total impeded CO2 emission.
     * Only sum with according fuel type makes sense
     */
    private DisplayProperty mImpededCO2;
    /**
     * Total heater efficiency
     */
    private DisplayProperty mTotalHeaterEfficiency;
    /**
     * Total energy saving, ie. energy that did not need to be added because of energy from low temperature source
     */
    private DisplayProperty mEnergySaving;

    /**
     * Total fuel emission.
     */
    private DisplayProperty mEmissionCO2;

    /**
     * Number of times the heater has been switched on
     */
    private DisplayProperty mSwitching;
    /**
     * Switching status of the last timestep
     */
    private transient boolean mSwitchingLastStatus;

    /**
     * Local fuel unit description, buffered
     */
    private transient String mFuelUnitDescription;

    /**
     * Pollutant emissions related to heater fuel
     */
    private transient float mFuelCo2Emission;

    /**
     * List of power portions (array index beginning from 1)
     */
    private ArrayList<Float> mPowerPortionList = new ArrayList<>();

    /**
     * Constructor
     *
     * @param tank Linked tank
     * @param position Position index
     */
    public InternalHeater(Tank tank, int position)
    {
        super("", "InternalHeater", "InternalHeater", position);
        // Associated tank
        mTank = tank;
        // Loop Type is binary
        mLoopTypeBinary = 0;
        // Energy related emission
        mEmissionCO2 = new DisplayProperty("EmissionCO2", "", "kg", this);
        // Summable
        mEmissionCO2.setSummable(true);
        // Not time average
        mEmissionCO2.setTimeAverage(false);
        // Hide in graph
        mEmissionCO2.setIsVisibleInGraph(false);
        // Number of times switched on
        mSwitching = new DisplayProperty("HeaterSwitching", "", "-", this);
        // Not time average
        mSwitching.setTimeAverage(false);
        // Is visible
        mSwitching.setIsVisible(true);
    }

    /**
     * Uses superclass constructor, empty parameters
     */
    public InternalHeater()
    {
        // Leaves mTank and all display properties null; build() dereferences mTank and mSwitching.
        super("", "", "", 0);
    }

    @Override
    public String getCatalogVariable()
    {
        // Every tank lookup in build() uses this prefix, so mLayoutMode picks which heater's
        // settings are read, e.g. layout mode 2 gives "Tank.(InternalHeater)Heater2".
        return "Tank.(InternalHeater)Heater" + mLayoutMode;
    }

    @Override
    public ProjectElement getCatalogTrunk()
    {
        // Catalog values for this heater are read from the tank's properties, not from the heater
        // itself.
        return mTank;
    }

    @Override
    public void build()
    {
        // Created only when null, so build() can run again, or after loading, without replacing
        // properties that already hold settings.
        if (mTotalHeaterEfficiency == null) {
            mTotalHeaterEfficiency = new DisplayProperty("TotalHeaterEfficiency", "%", this);
        }
        if (mEnergySaving == null) {
            mEnergySaving = new DisplayProperty("EnergySaving", "", "W", this);
            mEnergySaving.setTimeAverage(false);
        }
        // Read on every build because the fuel selection can change. An existing FuelSaving
        // property gets the new unit and keeps its scale.
        mFuelUnitDescription = mTank.getString(getCatalogVariable() + ".Fuel.Unit.Unit");
        if (mFuelSaving == null) {
            mFuelSaving = new DisplayProperty("FuelSaving", "", mFuelUnitDescription, this);
            mFuelSaving.setTimeAverage(false);
        } else {
            mFuelSaving.getFloatProperty().setUnit(mFuelUnitDescription, mFuelSaving.getFloatProperty().getScale());
        }
        if (mImpededCO2 == null) {
            mImpededCO2 = new DisplayProperty("ImpededCO2", "", "kg", this);
            mImpededCO2.setTimeAverage(false);
        }
        // Don't show in graph
        mImpededCO2.setIsVisibleInGraph(false);
        // Don't show in graph
        mFuelSaving.setIsVisibleInGraph(false);
        // Don't show in graph
        mEnergySaving.setIsVisibleInGraph(false);

        // Is visible
        mEnergySaving.setIsVisible(true);
        // Is visible
        mSwitching.setIsVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());
        // Is visible in grapics export
        mSwitching.setIsVisibleInGraph(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());

        // Height position of the heater in the tank
        float positionHeight = mTank.getFloatBaseUnit("Tank.PositionH" + mLayoutMode);

        // Link according fluid element
        mFluidElement = new H[1];
        // The heater is tied to the tank layer at its height, so only that one fluid element
        // receives its energy.
        mFluidElement[0] = mTank.getFluidElement()[mTank.computeLayerFromPosition(positionHeight)];
        mFluidElement[0].A(this);
        // Initialise
        build(0, false, false, mTank.getFloatBaseUnit(getCatalogVariable() + ".Efficiency"));
        // Check if the height is not above next connected heater/position
        if (mLayoutMode != 1) {
            // Heater n is checked against heaters n-1 down to 1. Layout mode 1 has nothing to
            // compare. Example: heater 3 at 0.4 m and an enabled heater 1 (setting > 1) at 0.8 m
            // raises the message with "3" and "1".
            for (int i = mLayoutMode - 1; i != 0; i--) {
                // If the next heater element is switched on ...
                if ((mTank.getLong("Tank.Heater" + i) > 1) &&
                        // and the position is below any other position...
                        (mTank.getFloatBaseUnit("Tank.PositionH" + i) > positionHeight)) {
                    // Only shows a message. The build carries on with the position unchanged.
                    Swinger.showErrorMessage(null, new ValidationUserException(35, "" + mLayoutMode, "" + i), "##8203");
                }
            }
        }
        // Buffer value
        mHeaterPower = mTank.getFloatBaseUnit(getCatalogVariable() + ".Power");
        // Buffer value
        mSafetyTemperature = mTank.getFloatBaseUnit(getCatalogVariable() + ".SafetyTemperature");

        // Connect heat flow to internal fluid element
        mLossHeatFlowInterface[0].C(mFluidElement[0]);
        // Connect source to internal fluid element
        mSourceInterface.B(mFluidElement[0]);

        // Buffer value
        mFuelCo2Emission = mTank.getFloatBaseUnit(getCatalogVariable() + ".Fuel.CO2Emission");

    }

    @Override
    public void initialiseSimulation(boolean resetCalculation)
            throws SimulationUserException
    {
        // The base class is initialised first, then the released energy series is reset or kept
        // according to resetCalculation.
        super.initialiseSimulation(resetCalculation);
        mReleasedEnergy.setTimestepValues(resetCalculation);
    }

    /**
     * Simulation, before timestep starts
     */
    @Override
    public void initialiseTimestep()
    {
        // SafetyCheck -> Interrupt if SafetyTemperature is reached
        if (mFluidElement[0].è > mSafetyTemperature) {
            // The cut-off applies only strictly above mSafetyTemperature. Status is cleared before
            // the energy is set below, so this step delivers zero power.
            mStatus.setFloatBaseUnit(0.f);
        }
        // Full heater power while switched on
        mEndEnergy.setFloatBaseUnit(mStatus.getFloatBaseUnit() > 0.f ? mHeaterPower : 0.f);

        // Called last so the base class sees this step's end energy and status.
        super.initialiseTimestep();
    }

    /**
     * Simulation, after timestep ends
     */
    @Override
    public void terminateTimestep()
    {
        // Exports energy from this element to fluid element
        mSourceInterface.C(mLossHeatFlowInterface[0].F());

        // Calculate heat etc.
        super.terminateTimestep();

        // TODO calculate efficiency
        mFuelSaving.writeValue(1.0f);
        mImpededCO2.writeValue(1.0f);
        mTotalHeaterEfficiency.writeValue(0.5f);
        mEnergySaving.writeValue(1.0f);
        // Emission
        mEmissionCO2.writeValue(mEndEnergy.getFloatBaseUnit() / 1.e9f * mFuelCo2Emission * G.D);
        // Switching
        boolean switchedOn = mStatus.getFloatBaseUnit() > 0.f;
        // If switching is enabled
        if (G.a) {
            // If switched on and it had been off before
            if (switchedOn && !mSwitchingLastStatus) {
                // Increment number of times switched on
                mSwitching.writeValue(mSwitching.getFloatBaseUnit() + 1);
                // Switching has not changed...
            } else {
                // Keep number of times switched on
                mSwitching.writeValue(mSwitching.getFloatBaseUnit());
            }
            // The status is remembered only while switching is counted, so an on-to-on step is not
            // counted twice.
            mSwitchingLastStatus = switchedOn;
            // Switching is disabled
        } else {
            // With counting off, the last status is forced to off. When counting resumes, a heater
            // that is already on counts as a new switch-on.
            mSwitchingLastStatus = false;
        }

    }

    @Override
    public void terminateSimulation()
    {
        // Calculate heat etc.
        super.terminateSimulation();
        // No reference
        mEnergySaving.setShowMinMax(false);
        // No reference
        mEmissionCO2.setShowMinMax(false);
        // Calculate month values from annually accumulated
        for (int i = 1; i <= 12; i++) {
            // The counter only grows, so each month's count is the difference between the second
            // and first value for that month, e.g. 40 and 25 give 15.
            mSwitching.getMonthlyFloatBaseUnit()[i] = mSwitching.getMonthlyFloatDispUnit(i, 2) - mSwitching.getMonthlyFloatDispUnit(i, 1);
        }
        // Index 0 holds the yearly total, which for a growing counter is December's second value.
        mSwitching.getMonthlyFloatBaseUnit()[0] = mSwitching.getMonthlyFloatDispUnit(12, 2);
        // No reference
        mSwitching.setShowMinMax(false);

    }

    /**
     * Implementation of the readObject method for
     * deserialising.
     *
     * @param stream ObjectInputStream
     * @throws IOException            Exception
     * @throws ClassNotFoundException Exception
     */
    private void readObject(ObjectInputStream stream)
            throws IOException, ClassNotFoundException
    {
        // Fields must be populated first, because the checks below depend on them.
        stream.defaultReadObject();

        // A file without a layout mode takes the position index, so the catalog prefix still names
        // the right heater.
        if (mLayoutMode == 0) {
            mLayoutMode = mPositionIndex;
        }
        // Files without this list would otherwise leave it null after loading.
        if (mPowerPortionList == null) {
            mPowerPortionList = new ArrayList<>();
        }

        // Remove energysaving in kWh
        if (mDisplayPropertyList != null) {
            // Iterate over a copy to avoid concurrent modification
            for (DisplayProperty displayProperty : new ArrayList<>(mDisplayPropertyList)) {
                // Drops EnergySaving entries stored in kWh. The current property uses W.
                if (displayProperty.getName().equalsIgnoreCase("EnergySaving") &&
                        displayProperty.getFloatProperty().getUnit().equalsIgnoreCase("kWh")) {
                    mDisplayPropertyList.remove(displayProperty);
                }
            }
        }

        // These properties are null when read from files written before they existed.
        if (mEnergySaving == null) {
            mEnergySaving = new DisplayProperty("EnergySaving", "", "W", this);
            mEnergySaving.setTimeAverage(false);
        }
        if (mEmissionCO2 == null) {
            mEmissionCO2 = new DisplayProperty("EmissionCO2", "", "kg", this);
            // Summable
            mEmissionCO2.setSummable(true);
            // Not time average
            mEmissionCO2.setTimeAverage(false);
            // Do not show in graph
            mEmissionCO2.setIsVisibleInGraph(false);
        }
        if (mSwitching == null) {
            mSwitching = new DisplayProperty("HeaterSwitching", "", "-", this);
            // Not time average
            mSwitching.setTimeAverage(false);
            // Is visible
            mSwitching.setIsVisible(true);
        }
    }

    //
    // Collect model-specific data to be displayed graphically
    //

    /**
     * Collect data from component model to display in according graphical elements in simulation
     *
     * @param timestep Selected simulation timestep
     */
    @Override
    public List<LabelData> collectAnalyseSimulationData(int timestep)
    {
        List<LabelData> analyseSimulationData = new ArrayList<>();

        if (mReleasedEnergy.getIsValid()) {
            // Labels are stacked by heater: layout mode 1 gives y 180, 2 gives 115, 3 gives 50.
            analyseSimulationData.add(new LabelData(90, (3 - mLayoutMode) * 65 + 50, mReleasedEnergy, timestep));
        }

        return analyseSimulationData;
    }

    // Getter & Setter
    
    /**
     * Gets the value of FuelSaving
     *
     * @return the value of FuelSaving
     */
    public DisplayProperty getFuelSaving()
    {
        return mFuelSaving;
    }

    /**
     * Gets the value of EmissionCO2
     *
     * @return CO2Emission
     */
    public DisplayProperty getEmissionCO2()
    {
        return mEmissionCO2;
    }

    /**
     * Sets the value of FuelSaving
     *
     * @param fuelSaving to set the value of FuelSaving
     */
    public void setFuelSaving(DisplayProperty fuelSaving)
    {
        mFuelSaving = fuelSaving;
    }

    /**
     * Gets the value of ImpededCO2
     *
     * @return the value of ImpededCO2
     */
    public DisplayProperty getImpededCO2()
    {
        return mImpededCO2;
    }

    /**
     * Sets the value of ImpededCO2
     *
     * @param impededCO2 to set the value of ImpededCO2
     */
    public void setImpededCO2(DisplayProperty impededCO2)
    {
        mImpededCO2 = impededCO2;
    }

    /**
     * Gets the value of EnergySaving
     *
     * @return value of EnergySaving
     */
    public DisplayProperty getEnergySaving()
    {
        return mEnergySaving;
    }

    /**
     * Gets the value of TotalHeaterEfficiency
     *
     * @return value of TotalHeaterEfficiency
     */
    public DisplayProperty getTotalHeaterEfficiency()
    {
        return mTotalHeaterEfficiency;
    }

    /**
     * Sets the value of the list of power portions (array index beginning from 1)
     *
     * @param powerPortionListIndex Array index beginning from 1
     */
    public void setPowerPortion(int powerPortionListIndex, float powerPortion)
    {
        // Missing entries up to the index are filled with zero, then the value at the index is
        // replaced.
        while (mPowerPortionList.size() <= powerPortionListIndex) {
            mPowerPortionList.add(0.f);
        }
        mPowerPortionList.set(powerPortionListIndex, powerPortion);
    }

    /**
     * Gets the value of the list of power portions (array index beginning from 1)
     *
     * @return PowerPortion
     */
    public float getPowerPortion(int powerPortionListIndex)
    {
        // Throws IndexOutOfBoundsException for an index outside the list.
        return mPowerPortionList.get(powerPortionListIndex);
    }
    /**
     * Gets the value of the list of power portions (array index beginning from 1)
     *
     * @return PowerPortion
     */
    public float getLastNonZeroPowerPortion(int powerPortionListIndex)
    {
        float lastNonZeroPowerPortion = 0.f;
        int currentPowerPortionListIndex = powerPortionListIndex;
        // Walks back from the given index until a non-zero value is found; only indices above 1
        // are read. Example: values 0.3, 0.5, 0, 0 at indices 1 to 4 with index 4 gives 0.5.
        // Returns 0 if every value read is zero or the index is 1 or less.
        while ((currentPowerPortionListIndex > 1) && (lastNonZeroPowerPortion == 0.f)) {
            lastNonZeroPowerPortion = mPowerPortionList.get(currentPowerPortionListIndex);
            currentPowerPortionListIndex--;
        }    
        return lastNonZeroPowerPortion;
    }

    @Override
    public boolean isUsableWithCurrentVersion()
    {
        // The heater is offered only when the current appearance enables tanks.
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isTankEnabled();
    }
}
