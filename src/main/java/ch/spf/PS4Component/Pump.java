/*
 * Models a parasitic pump element that supplies a loop's flowrate and reports its power, the loop
 * pressure drop and its CO2 emission for each timestep. build() reads the selected level's power,
 * flowrate and pressure curve from the database, rescales it and precomputes segment slopes into
 * transient arrays, so it must run before any flowrate is computed. computeGeneratorFlowrate()
 * picks a flowrate by the FlowrateModel setting and leaves mPumpPower and mLastFlowrate for later
 * calls. initialiseTimestep() turns mPumpPower into end energy, and terminateTimestep() writes
 * results and clears the status. readObject() renames the UseFixFlowrate or PumpType setting and
 * recreates display properties a stream lacks.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ResultGui.ExpansionTankModel;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.GeneratesFlow;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.database.HSQLDatabaseConnector;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parasitic Component that could return a fixed massflow or a massflow depending on the pressure drop.
 */
public class Pump extends SourceVariantElement implements GeneratesFlow, Serializable
{
    /**
     * Fixed stream identifier; changing it makes streams written with the current value unreadable
     * by this class.
     */
    static final long serialVersionUID = 42L;

    /**
     * Serialised result property, written in bar each timestep; readObject recreates it when a
     * stream holds none.
     */
    private DisplayProperty mLoopPressureDrop;
    /**
     * Serialised CO2 mass in kg, summed over timesteps rather than time-averaged; readObject
     * rebuilds it if absent.
     */
    private DisplayProperty mEmissionCO2;
    /**
     * Transient fields are not serialised: the curve arrays, model and fixed flowrate are filled
     * by build(), the rest change while simulating.
     */
    private transient float mFuelCo2Emission;
    /**
     * 0 intersects the loop with the pump curve, 1 uses a fixed flowrate, 2 follows the controlled
     * flowrate; any other value makes computeGeneratorFlowrate return zero.
     */
    private transient int mFlowrateModel;
    private transient float mFixFlowrate;
    /**
     * Power chosen by the last computeGeneratorFlowrate call; zero makes initialiseTimestep fall
     * back to the first curve point's power.
     */
    private transient float mPumpPower;
    /**
     * Pump curve arrays are index-aligned: point i has power mPowerArray[i], flowrate
     * mFlowrateArray[i] and pressure mPressureArray[i].
     */
    private transient float[] mPowerArray;
    private transient float[] mFlowrateArray;
    private transient float[] mPressureArray;
    /**
     * mSlopeArray[i] is the pressure-over-flowrate slope of the segment from point i-1 to point i;
     * element 0 stays zero.
     */
    private transient float[] mSlopeArray;
    /**
     * Last positive flowrate produced, used as a fallback when the current inputs give no value.
     */
    private transient float mLastFlowrate;
    private transient float mCurrentFlowrate;

    /**
     * Serialised expansion tank data that is only stored and returned here;
     * getTablePropertiesToHide builds its own model instead.
     */
    private ExpansionTankModel mExpansionTankModel;

    /**
     * Sets the element up as parasitic, with a flowrate that is controllable but not an input, and
     * creates both display properties with the same settings readObject applies.
     */
    public Pump()
    {
        super("", "Pump", "Pump", 0);
        mLoopTypeBinary = 0;
        mIsParasitic = true;
        mEndEnergy.setShortName("Epar");
        mReleasedEnergy.setShortName("Qpar");
        mFlowrate.setControllable(true);
        mFlowrate.setInput(false);
        mLoopPressureDrop = new DisplayProperty("LoopPressureDrop", "bar", this);
        mLoopPressureDrop.setNonZero(true);
        mLoopPressureDrop.getFloatProperty().setPrecision(3);
        mEmissionCO2 = new DisplayProperty("EmissionCO2", "", "kg", this);
        mEmissionCO2.setSummable(true);
        mEmissionCO2.setTimeAverage(false);
        mEmissionCO2.setIsVisibleInGraph(false);
        // The default flowrate model comes from the current appearance characteristic.
        setInt("FlowrateModel", AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultPumpFlowrateModel());
    }

    @Override
    public void build()
    {
        build(1, false, false, getFloatBaseUnit("Pump.HeatTransfer"));
        attachPort(0, new int[] {0, 1});
        long pumpId = getId("Pump.Id");
        // PumpLevel 0 selects the Level1 curve keys and the Zeta2Level1 friction value.
        int level = getInt("PumpLevel") + 1; // Pump levels start at 1
        mFlowrateModel = getInt("FlowrateModel");
        mPowerArray = HSQLDatabaseConnector.getInstance().readFloatArray("Pump.(PumpLevel)Level" + level + ".Power[]", pumpId);
        mFlowrateArray = HSQLDatabaseConnector.getInstance().readFloatArray("Pump.(PumpLevel)Level" + level + ".Flowrate[]", pumpId);
        mPressureArray = HSQLDatabaseConnector.getInstance().readFloatArray("Pump.(PumpLevel)Level" + level + ".Pressure[]", pumpId);
        // Slope between consecutive points of the pump curve, computed once here
        mSlopeArray = new float[mPressureArray.length];
        // FixFlowrate gets the same 1/3.6E06 scaling as the curve flowrates, so all flowrates in
        // this class share one scale.
        mFixFlowrate = getFloatBaseUnit("FixFlowrate") / 3.6E06f;
        // The loop runs over the flowrate array's length, so the pressure and slope arrays must be
        // at least that long.
        for (int index = 0; index < mFlowrateArray.length; index++) {
            mFlowrateArray[index] = mFlowrateArray[index] / 3.6E06f;
            mPressureArray[index] = mPressureArray[index] * 100000.0f;
            // Point index-1 was rescaled in the previous iteration, so slopes use rescaled values;
            // points (0.0005, 50000) and (0.001, 30000) give (50000-30000)/(0.0005-0.001) = -4e7.
            if (index > 0)
                mSlopeArray[index] = (mPressureArray[index - 1] - mPressureArray[index]) / (mFlowrateArray[index - 1] - mFlowrateArray[index]);
        }

        mFluidElement[0].initGeometry(0.12f, 0.03f, 1.0f);
        mFluidElement[0].setCalculationMode(2);
        mFluidElement[0].setVolume(3.0f * mFluidElement[0].getVolume());
        mFluidElement[0].setCapacity(0.03f);
        // Friction uses the zeta value of the same pump level as the curve.
        mFluidElement[0].getGeometry().setFrictionParameters(1.0f, getFloatBaseUnit("Pump.Zeta2Level" + level), 0.0001f);
        mLossHeatFlowInterface[0].setBurner(0.03f, null);
        // Initial value used until a positive flowrate has been computed
        mLastFlowrate = 1e-3f;

        mFuelCo2Emission = getFloatBaseUnit("Fuel.CO2Emission");
    }

    @Override
    public void initialiseSimulation(boolean timestep) throws SimulationUserException
    {
        super.initialiseSimulation(timestep);
        mEndEnergy.setTimestepValues(timestep);
        mFlowrate.setTimestepValues(timestep);
    }

    @Override
    public void initialiseTimestep()
    {
        // Off (status not above zero) gives zero end energy; on, it uses mPumpPower, or the first
        // curve power while mPumpPower is still zero, as before the first flowrate computation.
        mEndEnergy.setFloatBaseUnit(mStatus.getFloatBaseUnit() > 0.0f ? (mPumpPower == 0.0f) ? mPowerArray[0] : mPumpPower : 0.0f);
        super.initialiseTimestep();
    }

    /**
     * Returns the pump's flowrate for the loop's massflow and pressure drop and records it in
     * mCurrentFlowrate; with the status not above zero it returns zero, zeroes mPumpPower and
     * keeps mLastFlowrate.
     */
    @Override
    public float computeGeneratorFlowrate(float massflow, float pressureDrop)
    {
        float currentFlowrate = 0.0f;
        if (mStatus.getFloatBaseUnit() > 0.0f) {
            switch (mFlowrateModel) {
                case 0 : //QRange
                    float pressureDropRatio;
                    float intersectionFlowrate = 0;
                    // With no massflow the intersection is set to twice mLastFlowrate, so the
                    // averaged result equals mLastFlowrate: 0.001 gives (0 + 0.002) / 2 = 0.001.
                    if (massflow == 0.0f) { // to avoid division by zero when massflow is zero
                        mPumpPower = (mPowerArray[0] + mPowerArray[mPowerArray.length-1])/ 2.0f;
                        intersectionFlowrate = 2.0f * mLastFlowrate;
                    } else {
                        int index = 0;
                        // The loop characteristic is treated as a line through the origin,
                        // pressure = ratio * flowrate.
                        pressureDropRatio = pressureDrop / massflow;
                        // Walks to the first point whose pressure/flowrate ratio is not above the
                        // loop's. A point with a non-positive flowrate is skipped, so the
                        // ratio is never divided by zero.
                        while (index < mFlowrateArray.length &&
                                ((mFlowrateArray[index] <= 0.0f) ||
                                ((mPressureArray[index] / mFlowrateArray[index]) > pressureDropRatio))) {
                            index++;
                        }
                        // If every point lies above the loop line, the last segment is extended
                        // instead.
                        if (index == mFlowrateArray.length) {
                            index--;
                        }
                        mPumpPower = mPowerArray[index];
                        if (index > 0) {
                            // Equal ratio and slope would make the denominator below zero, so the
                            // point's own flowrate is used.
                            if (pressureDropRatio == mSlopeArray[index]) {
                                intersectionFlowrate = mFlowrateArray[index];
                            } else {
                                // Solves ratio*q = p + slope*(q - q_index). With points (0.0005,
                                // 50000), (0.001, 30000), massflow 0.0008 and pressure drop 40000
                                // (ratio 5e7), the walk skips point 0 (ratio 1e8) and stops at
                                // point 1 (3e7), giving q = (30000 + 0.001*4e7)/(5e7 + 4e7) ≈
                                // 0.000778 and a result of about 0.000789.
                                intersectionFlowrate = (mPressureArray[index] - mFlowrateArray[index] * mSlopeArray[index]) /
                                    (pressureDropRatio - mSlopeArray[index]);
                            }
                        } else {
                            // The loop ratio is already at or above the first point's, so the
                            // first point is used directly.
                            intersectionFlowrate = mFlowrateArray[0];
                            mPumpPower = mPowerArray[0];
                        }
                    }
                    // Average of the current massflow and the intersection with the pump curve
                    currentFlowrate = (massflow + intersectionFlowrate) / 2.0f;
                    break;
                // The fixed flowrate ignores the loop state and reports the first curve point's
                // power.
                case 1 : //Fix
                    mPumpPower = mPowerArray[0];
                    currentFlowrate = mFixFlowrate;
                    break;
                // Uses the controlled flowrate, rescaled and capped at the last curve point's
                // flowrate; a zero value falls back to mLastFlowrate, and mPumpPower is not
                // changed.
                case 2 : //OnOff
                    currentFlowrate = mFlowrate.getFloatBaseUnit() == 0.0f ? mLastFlowrate : Math.min(mFlowrateArray[mFlowrateArray.length-1], mFlowrate.getFloatBaseUnit() / 3.6E06f);
                    break;
            }
            // Only positive results are remembered, so a zero flowrate never becomes the fallback.
            if (currentFlowrate > 0.0f) {
                mLastFlowrate = currentFlowrate;
            }
        } else {
            mPumpPower = 0.0f;
        }
        mCurrentFlowrate = currentFlowrate;
        return currentFlowrate;
    }

    /**
     * Returns zero after a call made while the pump was off.
     */
    public float getCurrentFlowrate()
    {
        return mCurrentFlowrate;
    }

    @Override
    public void terminateTimestep()
    {
        super.terminateTimestep();
        // Status is cleared after the superclass step, so the next timestep yields zero flow and
        // power unless the status is set above zero again.
        mStatus.setFloatBaseUnit(0.0f);
        // Divides out the 100000 factor applied to curve pressures, giving the bar unit of this
        // property.
        mLoopPressureDrop.writeValue(mPressureDrop / 100000.0f);
        // Timestep CO2 mass: end energy divided by 1e9, times the fuel's CO2 factor, times the
        // timestep length.
        mEmissionCO2.writeValue(mEndEnergy.getFloatBaseUnit() / 1e9f * mFuelCo2Emission * SimulationTime.timestep);
    }

    @Override
    public void terminateSimulation()
    {
        super.terminateSimulation();
        mEmissionCO2.setShowMinMax(false);
    }

    public DisplayProperty getEmissionCO2()
    {
        return mEmissionCO2;
    }

    @Override
    public String getCatalogFilterStatement(String aCatalogName)
    {
        // Only the Fuel catalog, matched ignoring case, gets a filter; any other name returns an
        // empty string.
        String _result = "";
        if (aCatalogName.equalsIgnoreCase("Fuel")) _result = "IsElectricity = 1";
        return _result;
    }

    @Override
    public List<TableProperty> getTablePropertiesToHide()
    {
        List<TableProperty> _list = super.getTablePropertiesToHide();
        // FixFlowrate is shown only with model 1; if the FlowrateModel property is missing, it
        // stays visible.
        TableProperty _property = getTableProperty("FlowrateModel");
        if (_property != null) {
            if (_property.getInt() != 1) {
                _list.add(getTableProperty("FixFlowrate"));
            }
        }
        // A fresh model is built from this pump on every call; ExpansionVesselPosition is hidden
        // unless the feature is enabled and that model is valid.
        ExpansionTankModel _model = new ExpansionTankModel(this);
        if (!(AppearanceFactory.getInstance().getAppearanceCharacteristic().isExpansionTankEnabled()
                && _model.isValid())) {
            _list.add(getTableProperty("ExpansionVesselPosition"));
        }
        return _list;

    }

    @Override
    public List<LabelData> collectAnalyseSimulationData(int aRun)
    {
        ArrayList<LabelData> _list = new ArrayList<LabelData>();
        // Two labels in one column: end energy at offset 1, flowrate one preferred row height
        // below it.
        _list.add(new LabelData(0, 1, mEndEnergy, aRun));
        _list.add(new LabelData(0, 1 + LabelData.PREFERRED_ROW_HEIGHT, mFlowrate, aRun));
        return _list;
    }

    private void readObject(ObjectInputStream aStream) throws IOException, ClassNotFoundException {
        aStream.defaultReadObject();

        // Rename legacy property names to FlowrateModel
        TableProperty _property = getTableProperty("UseFixFlowrate");
        // UseFixFlowrate takes precedence; PumpType is renamed only when UseFixFlowrate is absent,
        // and nothing changes if neither exists.
        if (_property == null) {
            _property = getTableProperty("PumpType");
        }
        if (_property != null) {
            _property.setName("FlowrateModel");
        }
        // These settings repeat the constructor's and must be kept in step with it.
        if (mLoopPressureDrop == null) {
            mLoopPressureDrop = new DisplayProperty("LoopPressureDrop", "bar", this);
            mLoopPressureDrop.setNonZero(true);
            mLoopPressureDrop.getFloatProperty().setPrecision(3);
        }
        if (mEmissionCO2 == null) {
            mEmissionCO2 = new DisplayProperty("EmissionCO2", "", "kg", this);
            mEmissionCO2.setSummable(true);
            mEmissionCO2.setTimeAverage(false);
            mEmissionCO2.setIsVisibleInGraph(false);
        }
    }

    public ExpansionTankModel getExpansionTankModel() {
        return mExpansionTankModel;
    }

    public void setExpansionTankModel(ExpansionTankModel aExpansionTankModel) {
        mExpansionTankModel = aExpansionTankModel;
    }

    @Override
    public boolean isUsableWithCurrentVersion() {
        // Availability depends only on plumbing being enabled in the appearance characteristic.
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isPlumbingEnabled();
    }
}
