package ch.spf.PS4Component;
import ch.spf.PS4Project.A.G;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;
import java.io.Serializable;

/**
 * Water to water heat pump.
 *
 */
public class WWHeatPump extends SourceVariantElement implements Serializable {

    // Various output DisplayProperties.
    private DisplayProperty mCOPofWWHeatPump;
    private DisplayProperty mLoopPressureDrop;
    private DisplayProperty mEmissionCO2;
    private DisplayProperty mEnergySavingST;
    private DisplayProperty mFuelSavingST;
    private DisplayProperty mImpededCO2ST;
    private DisplayProperty mEnergySavingHP;
    private DisplayProperty mFuelSavingHP;
    private DisplayProperty mImpededCO2HP;
    private DisplayProperty mOperationTime; // in hours
    private DisplayProperty mWWHeatPumpPulsing;
    private DisplayProperty mStatusCooling;
    private DisplayProperty mEnergyFromToSystem;

    // Transient properties.
    private transient boolean mIsFlowGenerator;
    private transient boolean mLastStatus;
    private transient float mHeatingPower;
    private transient float mCoolingPower = 0.f;
    private transient float mElectricalPower;
    private transient float mFuelCo2Emission;            // CO2 emission factor of the fuel.
    private transient float mHeatInletTemperature;
    private transient float mSourceInletTempeature;
    private transient float mHeatPumpFlowRate;
    /**
     * Starts Off, so no heating start is counted before a status is set.
     */
    private transient HeatPumpOperationStatus mWWHeatPumpStatus = HeatPumpOperationStatus.Off;
    private transient boolean mHighPressureErrorSecondType = false;
    private transient boolean mLowPressureErrorLoadTypeCoolingMode = false;
    private transient boolean mHighPressureErrorFirstType = false;
    private transient boolean mTemperatureSourceLowPressureFailure = false;
    private transient boolean mLastStatusCooling;
    /**
     * Tested with > 0 rather than as an enum. It is written directly as the cooling status output.
     */
    private transient float mWWHeatPumpStatusCooling = 0.f;
    private transient float mChilledWaterOutletTemperature;
    private transient float mSinkInletTempeature = 0.f;
    private transient float mSinkFlowrate;
    private transient float mCoolingElectricalPower;
    private transient float mCoolingCOP;
    private transient float mPower;
    private transient float mHeatingElectricalPower;

    // Electrical heating and cooling properties for type HeatingCooling.
    private DisplayProperty mElectricalHeating;
    private DisplayProperty mElectricalCooling;

    // Heating and cooling energy properties for type HeatingCooling.
    private DisplayProperty mCoolingEnergy;
    private DisplayProperty mHeatingEnergy;

    // For type Heating the value of the heating energy.
    private DisplayProperty mHeatingEnergyOnly;
    // For type Cooling the value of the cooling energy.
    private DisplayProperty mCoolingEnergyOnly;

    // For type Heating the value of the electrical heating.
    private DisplayProperty mElectricalHeatingEnergyOnly;
    // For type Cooling the value of the electrical cooling.
    private DisplayProperty mElectricalCoolingEnergyOnly;

    // Cooling COP property.
    private DisplayProperty mCoolingCOPofWWHeatPump;

    // Source of the heat pump data.
    
    private enum HeatPumpDataSource {
        DBAsSource,
        FileAsSource
    }

    /**
     * Only FileAsSource triggers loss power accumulation in terminateTimestep.
     */
    private transient HeatPumpDataSource mHeatPumpDataSource;

    // Operation status of the water-water heat pump

    public enum HeatPumpOperationStatus {
        Off,
        On
    }

    // Accumulated loss power for type FileAsSource.
    private transient float mLossPower;

    @Override
    public void terminateTimestep() {

        if (mIsFlowGenerator) {
            // Divides by 100000. For example, 25000 gives 0.25. Only flow generators report a loop
            // pressure drop.
            mLoopPressureDrop.writeValue(mPressureDrop / 100000.f);
        }

        mTemperature.writeValue(mFluidElement[1].è);

        // Scales by 3600000 (60 * 60 * 1000). For example, 0.0001 gives 360.
        mFlowrate.writeValue(mFluidElement[0].p() * (60.f * 60.f * 1000.f));

        switch (getOperationMode()) {

            // Type Heating.
            case Heating:
                
                float heatingEnergy, electricalPower, heatingCOP;

                heatingEnergy = mFluidElement[1].Î();

                electricalPower = getElectricalPower();
                // A zero or negative electrical power gives a COP of 0 instead of a division by
                // zero.
                if (electricalPower > 0.f) {
                    heatingCOP = heatingEnergy / electricalPower;
                } else {
                    heatingCOP = 0.f;
                }

                //Report heating cycle (Off/ On mode)
                int status = (mWWHeatPumpStatus == HeatPumpOperationStatus.On) ? 1 : 0;

                // mLossPower is added to and not cleared in this method, so the written heat loss
                // is a running total across timesteps. It only applies to FileAsSource.
                if (mHeatPumpDataSource == HeatPumpDataSource.FileAsSource) {
                    // If output variable: accumulate the loss power.
                    for (int i = 0; i < mLossHeatFlowInterface.length; i++) {
                        mLossPower += mLossHeatFlowInterface[i].F();
                    }
                    mHeatLoss.writeValue(mLossPower);
                }

                // Write to heating only parameter.
                mHeatingEnergyOnly.writeValue(heatingEnergy);
                mReleasedEnergy.writeValue(heatingEnergy);
                // Write to electrical heating only parameter.
                mElectricalHeatingEnergyOnly.writeValue(electricalPower);
                mEndEnergy.writeValue(electricalPower);
                mCOPofWWHeatPump.writeValue(heatingCOP);
                mStatus.writeValue(status);                                           // Operation mode Value 1= on, 0=off.

                // These savings outputs are written as a constant 1.0 in every mode.
                mFuelSavingST.writeValue(1.0f);
                mImpededCO2ST.writeValue(1.0f);
                mEnergySavingST.writeValue(1.0f);
                mFuelSavingHP.writeValue(1.0f);
                mImpededCO2HP.writeValue(1.0f);
                mEnergySavingHP.writeValue(1.0f);

                // Dividing by 1000000000 happens in float arithmetic, because getFloatBaseUnit()
                // is a float. For example, an end energy of 2000000000 gives 2 * mFuelCo2Emission
                // * G.D.
                mEmissionCO2.writeValue(mEndEnergy.getFloatBaseUnit() / 1000000000 * mFuelCo2Emission * G.D);

                break;

            // Type Cooling.
            case Cooling:

            // Write to cooling only parameter.
            mCoolingEnergyOnly.writeValue(mWWHeatPumpStatusCooling > 0.0f ? mCoolingPower : 0.0f);
            // Energy, electrical energy and cooling COP are only reported while
            // mWWHeatPumpStatusCooling is positive; otherwise they are 0.
            mReleasedEnergy.writeValue(mWWHeatPumpStatusCooling > 0.0f ? mCoolingPower : 0.0f);
            // Write to electrical cooling only parameter.
            mElectricalCoolingEnergyOnly.writeValue(mWWHeatPumpStatusCooling > 0.0f ? mCoolingElectricalPower : 0.0f);
            mEndEnergy.writeValue(mWWHeatPumpStatusCooling > 0.0f ? mCoolingElectricalPower : 0.0f);
            mCoolingCOP = heatPumpCoolingCOPResult(mChilledWaterOutletTemperature,
                    mSinkInletTempeature, mHeatPumpFlowRate, mSinkFlowrate);
            mCoolingCOPofWWHeatPump.writeValue(mWWHeatPumpStatusCooling > 0.0f ? mCoolingCOP : 0.0f);
            // The raw float status is written, not a 0/1 mapped value.
            mStatusCooling.writeValue(mWWHeatPumpStatusCooling);   //Operation mode Value 1= on, 0=off

            mFuelSavingST.writeValue(1.0f);
            mImpededCO2ST.writeValue(1.0f);
            mEnergySavingST.writeValue(1.0f);
            mFuelSavingHP.writeValue(1.0f);
            mImpededCO2HP.writeValue(1.0f);
            mEnergySavingHP.writeValue(1.0f);
            mEmissionCO2.writeValue(mEndEnergy.getFloatBaseUnit() / 1000000000 * mFuelCo2Emission * G.D);

            break;

            // Type HeatingCooling for both Heating- and Cooling.
            case HeatingCooling:

                // mPower keeps its sign here. The released energy below uses its absolute value,
                // so heating and cooling both add positively.
                mEnergyFromToSystem.writeValue((mWWHeatPumpStatusCooling > 0.0f || mWWHeatPumpStatus == HeatPumpOperationStatus.On) ? mPower : 0.0f);
                mReleasedEnergy.writeValue((mWWHeatPumpStatusCooling > 0.0f || mWWHeatPumpStatus == HeatPumpOperationStatus.On) ? Math.abs(mPower) : 0.0f);

                // Write to heating parameter.
                mHeatingEnergy.writeValue(mWWHeatPumpStatus == HeatPumpOperationStatus.On ? mHeatingPower : 0.0f);
                
                // Write to cooling parameter.
                mCoolingEnergy.writeValue((mWWHeatPumpStatusCooling > 0.0f) && (mWWHeatPumpStatus == HeatPumpOperationStatus.Off) ? mCoolingPower : 0.0f);
                mEndEnergy.writeValue((mWWHeatPumpStatusCooling > 0.0f || mWWHeatPumpStatus == HeatPumpOperationStatus.On) ? mElectricalPower : 0.0f);
                
                // Write to electrical heating parameter.
                mElectricalHeating.writeValue(mWWHeatPumpStatus == HeatPumpOperationStatus.On ? mHeatingElectricalPower : 0.0f);
                
                // Write to electrical cooling parameter.
                mElectricalCooling.writeValue((mWWHeatPumpStatusCooling > 0.0f) && (mWWHeatPumpStatus == HeatPumpOperationStatus.Off) ? mCoolingElectricalPower : 0.0f);
                mCoolingCOP = heatPumpCoolingCOPResult(mChilledWaterOutletTemperature,
                        mSinkInletTempeature, mHeatPumpFlowRate, mSinkFlowrate);
                mCoolingCOPofWWHeatPump.writeValue((mWWHeatPumpStatusCooling > 0.0f) && (mWWHeatPumpStatus == HeatPumpOperationStatus.Off) ? mCoolingCOP : 0.0f);
                // In HeatingCooling the heating COP comes from the temperature and flow inputs. In
                // Heating it is the energy ratio computed above.
                mCOPofWWHeatPump.writeValue(mWWHeatPumpStatus == HeatPumpOperationStatus.On ? heatPumpHeatingCOPResult(mHeatInletTemperature,
                        mSourceInletTempeature, mHeatPumpFlowRate, mSinkFlowrate) : 0.0f);

                // Display on GUI.
                mStatusCooling.writeValue(mWWHeatPumpStatusCooling);                     //Operation mode Value 1= on, 0=off
                // Heating status is mapped to 1 or 0, unlike the cooling status above it.
                mStatus.writeValue(mWWHeatPumpStatus == HeatPumpOperationStatus.On ? 1.0f : 0.0f);               //Operation mode Value 1= on, 0=off

                // DUMMY - NOT USED
                mFuelSavingST.writeValue(1.0f);
                mImpededCO2ST.writeValue(1.0f);
                mEnergySavingST.writeValue(1.0f);
                mFuelSavingHP.writeValue(1.0f);
                mImpededCO2HP.writeValue(1.0f);
                mEnergySavingHP.writeValue(1.0f);
                mEmissionCO2.writeValue(mEndEnergy.getFloatBaseUnit() / 1000000000 * mFuelCo2Emission * G.D);
                break;

        }

        // Both flags are read back from the properties written above, so start counting uses
        // whatever the active mode wrote this timestep. Any positive cooling status counts as on.
        boolean status = (mStatus.getFloatBaseUnit() > 0.0f);
        boolean statusCooling = (mStatusCooling.getFloatBaseUnit() > 0.0f);

        // Count the start-ups of the heat pump.
        if (G.a) {
            // When G.a is false, mLastStatus is cleared. So the first step with G.a true counts a
            // start if the unit is already on.
            if (status && !mLastStatus) {
                //this ignores if the cycle had been already running from the start,
                // and only counts the startups during the timerange
                mWWHeatPumpPulsing.writeValue(mWWHeatPumpPulsing.getFloatBaseUnit() + 1.0f);
            } else {
                // The unchanged total is written again, so the counter gets a value on every step.
                mWWHeatPumpPulsing.writeValue(mWWHeatPumpPulsing.getFloatBaseUnit());
            }
            mLastStatus = status;
        } else {
            mLastStatus = false;
        }

        // This runs after the heating check and adds to the same counter. A step where heating and
        // cooling both switch on adds 2.
        if (G.a) {
            if (statusCooling && !mLastStatusCooling) {
                //this ignores if the cycle had been already running from the start,
                // and only counts the startups during the timerange
                mWWHeatPumpPulsing.writeValue(mWWHeatPumpPulsing.getFloatBaseUnit() + 1.0f);
            } else {
                mWWHeatPumpPulsing.writeValue(mWWHeatPumpPulsing.getFloatBaseUnit());
            }
            // The cooling edge is tracked separately from heating, so switching from heating to
            // cooling counts as a new start.
            mLastStatusCooling = statusCooling;
        } else {
            mLastStatusCooling = false;
        }

        // A warning is added on every timestep while its flag is set, so a lasting condition adds
        // one per step.
        if (mHighPressureErrorFirstType) {
            mVariant.getSimulationWarnings().add(
                    new SimulationUserWarning(
                    SimulationUserWarning.WarningCode.WWHeatPumpColdSideInflowTemperatureExceeded, this));
        }
        if (mHighPressureErrorSecondType) {
            mVariant.getSimulationWarnings().add(
                    new SimulationUserWarning(
                    SimulationUserWarning.WarningCode.WWHeatPumpWarmSideInflowTemperatureExceeded, this));
        }

        if (mTemperatureSourceLowPressureFailure) {
            mVariant.getSimulationWarnings().add(
                    new SimulationUserWarning(
                    SimulationUserWarning.WarningCode.WWHeatPumpColdSideInflowTemperatureUnderrun, this));
        }
        if (mLowPressureErrorLoadTypeCoolingMode) {
            mVariant.getSimulationWarnings().add(
                    new SimulationUserWarning(
                    SimulationUserWarning.WarningCode.WWHeatPumpChilledSideInflowTemperatureUnderrun, this));
        }

        // Each step where heating or cooling is on adds G.D / 3600. For example, G.D of 900 gives
        // 0.25.
        mOperationTime.writeValue(
                ((mStatus.getFloatBaseUnit() > 0.0f) || (mStatusCooling.getFloatBaseUnit() > 0.0f)
                ? ( G.D / (60.f * 60.f )) : 0.0f));
    }

    /**
     * End of simulation output.
     */
    @Override
    public void terminateSimulation() {

        // The base class end-of-run handling runs before visibility and monthly values are
        // adjusted here.
        super.terminateSimulation();

        mEnergySavingST.setShowMinMax(false);
        mEnergySavingHP.setShowMinMax(false);
        mEnergyFromToSystem.setShowMinMax(false);
        mEmissionCO2.setShowMinMax(false);
        mOperationTime.setIsVisibleInGraph(false);
        // Released and end energy are hidden in every mode. The mode-specific properties below are
        // shown instead.
        mReleasedEnergy.setIsVisible(false);
        mReleasedEnergy.setIsVisibleInGraph(false);
       mEndEnergy.setIsVisible(false);
       mEndEnergy.setIsVisibleInGraph(false);
        // Each mode shows its own energy, electrical energy, COP and status properties and hides
        // the others.
        switch (getOperationMode()) {

            case Heating:

                mCOPofWWHeatPump.setShowMinMax(false);
                mHeatingEnergy.setIsVisible(false);
                mHeatingEnergy.setIsVisibleInGraph(false);
                mHeatingEnergyOnly.setIsVisible(true);
                mHeatingEnergyOnly.setIsVisibleInGraph(true);
                mCoolingEnergyOnly.setIsVisible(false);
                mCoolingEnergyOnly.setIsVisibleInGraph(false);
                mCoolingEnergy.setIsVisible(false);
                mCoolingEnergy.setIsVisibleInGraph(false);
                mElectricalHeatingEnergyOnly.setIsVisible(true);
                mElectricalHeatingEnergyOnly.setIsVisibleInGraph(true);
                mElectricalCoolingEnergyOnly.setIsVisible(false);
                mElectricalCoolingEnergyOnly.setIsVisibleInGraph(false);
                mElectricalHeating.setIsVisible(false);
                mElectricalHeating.setIsVisibleInGraph(false);
                mElectricalCooling.setIsVisible(false);
                mElectricalCooling.setIsVisibleInGraph(false);
                mCoolingCOPofWWHeatPump.setIsVisible(false);
                mCoolingCOPofWWHeatPump.setIsVisibleInGraph(false);
                mCOPofWWHeatPump.setIsVisible(true);
                mCOPofWWHeatPump.setIsVisibleInGraph(true);
                mEnergyFromToSystem.setIsVisible(false);
                mEnergyFromToSystem.setIsVisibleInGraph(false);
                mStatusCooling.setIsVisible(false);
                mStatusCooling.setIsVisibleInGraph(false);
                mStatus.setIsVisible(true);
                mStatus.setIsVisibleInGraph(true);
                // Monthly COP from the energy ratio
                for (int month = 0; month <= 12; month++) {
                    mCOPofWWHeatPump.getMonthlyFloatBaseUnit()[month]
                            = (mHeatingEnergyOnly.getMonthlyFloatBaseUnit()[month] / mElectricalHeatingEnergyOnly.getMonthlyFloatBaseUnit()[month]) > 0.0f
                            ? mHeatingEnergyOnly.getMonthlyFloatBaseUnit()[month] / mElectricalHeatingEnergyOnly.getMonthlyFloatBaseUnit()[month] : 0.0f;
                }

                break;

            case Cooling:

                mHeatingEnergy.setIsVisible(false);
                mHeatingEnergy.setIsVisibleInGraph(false);
                mHeatingEnergyOnly.setIsVisible(false);
                mHeatingEnergyOnly.setIsVisibleInGraph(false);
                mCoolingEnergyOnly.setIsVisible(true);
                mCoolingEnergyOnly.setIsVisibleInGraph(true);
                mCoolingEnergy.setIsVisible(false);
                mCoolingEnergy.setIsVisibleInGraph(false);
                mElectricalHeatingEnergyOnly.setIsVisible(false);
                mElectricalHeatingEnergyOnly.setIsVisibleInGraph(false);
                mElectricalCoolingEnergyOnly.setIsVisible(true);
                mElectricalCoolingEnergyOnly.setIsVisibleInGraph(true);
                mElectricalHeating.setIsVisible(false);
                mElectricalHeating.setIsVisibleInGraph(false);
                mElectricalCooling.setIsVisible(false);
                mElectricalCooling.setIsVisibleInGraph(false);
                mCoolingCOPofWWHeatPump.setIsVisible(true);
                mCoolingCOPofWWHeatPump.setIsVisibleInGraph(true);
                mCOPofWWHeatPump.setIsVisible(false);
                mCOPofWWHeatPump.setIsVisibleInGraph(false);
                mEnergyFromToSystem.setIsVisible(false);
                mEnergyFromToSystem.setIsVisibleInGraph(false);
                mStatusCooling.setIsVisible(true);
                mStatusCooling.setIsVisibleInGraph(true);
                mStatus.setIsVisible(false);
                mStatus.setIsVisibleInGraph(false);
                mCoolingCOPofWWHeatPump.setShowMinMax(false);
                // Monthly COP from the energy ratio
                for (int month = 0; month <= 12; month++) {
                    mCoolingCOPofWWHeatPump.getMonthlyFloatBaseUnit()[month]
                            = (mCoolingEnergyOnly.getMonthlyFloatBaseUnit()[month] / mElectricalCoolingEnergyOnly.getMonthlyFloatBaseUnit()[month]) > 0.0f
                            ? mCoolingEnergyOnly.getMonthlyFloatBaseUnit()[month] / mElectricalCoolingEnergyOnly.getMonthlyFloatBaseUnit()[month] : 0.0f;
                }

                break;

            case HeatingCooling:

                mHeatingEnergy.setIsVisible(true);
                mHeatingEnergy.setIsVisibleInGraph(true);
                mHeatingEnergyOnly.setIsVisible(false);
                mHeatingEnergyOnly.setIsVisibleInGraph(false);
                mCoolingEnergyOnly.setIsVisible(false);
                mCoolingEnergyOnly.setIsVisibleInGraph(false);
                mCoolingCOPofWWHeatPump.setShowMinMax(false);
                mCoolingEnergy.setIsVisible(true);
                mCoolingEnergy.setIsVisibleInGraph(true);
                mElectricalHeating.setIsVisible(true);
                mElectricalHeating.setIsVisibleInGraph(true);

                mElectricalCooling.setIsVisible(true);
                mElectricalCooling.setIsVisibleInGraph(true);
                mElectricalHeatingEnergyOnly.setIsVisible(false);
                mElectricalHeatingEnergyOnly.setIsVisibleInGraph(false);
                mElectricalCoolingEnergyOnly.setIsVisible(false);
                mElectricalCoolingEnergyOnly.setIsVisibleInGraph(false);
                mCoolingCOPofWWHeatPump.setIsVisible(true);
                mCoolingCOPofWWHeatPump.setIsVisibleInGraph(true);
                mCOPofWWHeatPump.setIsVisible(true);
                mCOPofWWHeatPump.setIsVisibleInGraph(true);
                mEnergyFromToSystem.setIsVisible(true);
                mEnergyFromToSystem.setIsVisibleInGraph(true);
                mStatusCooling.setIsVisible(true);
                mStatusCooling.setIsVisibleInGraph(true);
                mStatus.setIsVisible(true);
                mStatus.setIsVisibleInGraph(true);
                // Min/max display is turned off for both COP properties, since their monthly
                // values are replaced by energy ratios.
                mCOPofWWHeatPump.setShowMinMax(false);
                // Monthly COP from the energy ratio
                for (int month = 0; month <= 12; month++) {
                    mCOPofWWHeatPump.getMonthlyFloatBaseUnit()[month]
                            = (mHeatingEnergy.getMonthlyFloatBaseUnit()[month] / mElectricalHeating.getMonthlyFloatBaseUnit()[month]) > 0.0f
                            ? mHeatingEnergy.getMonthlyFloatBaseUnit()[month] / mElectricalHeating.getMonthlyFloatBaseUnit()[month] : 0.0f;
                }
                mCoolingCOPofWWHeatPump.setShowMinMax(false);
                // Monthly COP from the energy ratio
                for (int month = 0; month <= 12; month++) {
                    mCoolingCOPofWWHeatPump.getMonthlyFloatBaseUnit()[month]
                            = (mCoolingEnergy.getMonthlyFloatBaseUnit()[month] / mElectricalCooling.getMonthlyFloatBaseUnit()[month]) > 0.0f
                            ? mCoolingEnergy.getMonthlyFloatBaseUnit()[month] / mElectricalCooling.getMonthlyFloatBaseUnit()[month] : 0.0f;
                }

                break;

        }
        // Monthly start-up counts from the cumulative counter.
        for (int month = 1; month <= 12; month++) {
            // The pulsing counter is cumulative, so each month's start-ups are the difference of
            // two readings of that month. For example, readings of 14 and 9 give 5 starts.
            mWWHeatPumpPulsing.getMonthlyFloatBaseUnit()[month] = mWWHeatPumpPulsing.getMonthlyFloatDispUnit(month, 2)
                    - mWWHeatPumpPulsing.getMonthlyFloatDispUnit(month, 1);
        }
        // Index 0 takes the month-12 reading of the cumulative counter, so it holds the total over
        // the whole run, not a sum of the monthly differences.
        mWWHeatPumpPulsing.getMonthlyFloatBaseUnit()[0] = mWWHeatPumpPulsing.getMonthlyFloatDispUnit(12, 2);
        mWWHeatPumpPulsing.setShowMinMax(false);

        mOperationTime.setShowMinMax(false);

    }

}
