package ch.spf.PS4Component;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.LicenseUserException;
import java.io.Serializable;

/**
 * The serialized state of this class is limited to its non-transient DisplayProperty fields.
 * Performance tables, COPs, thresholds and runtime flags are all transient and recomputed by
 * build().
 */
public class WWHeatPump extends SourceVariantElement implements Serializable {

    /**
     * Set only in Cooling and HeatingCooling modes, from WWHeatPumpCooling.LoadFlowRate. Heating
     * leaves it at its previous value, or 0 on a new or deserialized instance.
     */
    private transient float mDesignflowrate = 0;
    /**
     * These three must be assigned before build() runs, because build() dereferences each of them
     * without a null check.
     */
    private DisplayProperty mFuelSavingST;
    private DisplayProperty mFuelSavingHP;
    private DisplayProperty mWWHeatPumpPulsing;
    /**
     * Reset to 0 on every build(), in the HeatingCooling branch and again unconditionally near the
     * end.
     */
    private transient float mOldHeatingPower = 0;

    /* *********************************************************************************************
     * Transient members
     */
    private transient float mFuelCo2Emission;
    private transient float mHeatPumpReleaseSideHighPressureFailureValue;
    private transient float mTemperatureSourceLowPressureFailureValue;
    private transient float mTemperatureSourceHighPressureFailureValue;
    private transient float mHeatPumpFlowRate;
    /**
     * Reset to 0 on every build(), so no value survives from a previous run.
     */
    private transient float mHeatPumpNextStartTime = 0;
    /**
     * Cleared on every build() together with the other runtime state.
     */
    private transient boolean mWWHeatPumpTemperatureError = false;
    /** *********************************************************************************************
     * Cooling.
     */
    /** *** Cooling power [W] @ different temperatures [°C]. */
    private transient float mCoolingPower24W5;
    private transient float mCoolingPower27W5;
    private transient float mCoolingPower29W5;
    private transient float mCoolingPower32W5;
    private transient float mCoolingPower35W5;
    private transient float mCoolingPower24W6;
    private transient float mCoolingPower27W6;
    private transient float mCoolingPower29W6;
    private transient float mCoolingPower32W6;
    private transient float mCoolingPower35W6;
    private transient float mCoolingPower24W7;
    private transient float mCoolingPower27W7;
    private transient float mCoolingPower29W7;
    private transient float mCoolingPower32W7;
    private transient float mCoolingPower35W7;
    private transient float mCoolingPower24W8;
    private transient float mCoolingPower27W8;
    private transient float mCoolingPower29W8;
    private transient float mCoolingPower32W8;
    private transient float mCoolingPower35W8;
    private transient float mCoolingPower24W9;
    private transient float mCoolingPower27W9;
    private transient float mCoolingPower29W9;
    private transient float mCoolingPower32W9;
    private transient float mCoolingPower35W9;
    private transient float mCoolingPower24W10;
    private transient float mCoolingPower27W10;
    private transient float mCoolingPower29W10;
    private transient float mCoolingPower32W10;
    private transient float mCoolingPower35W10;
    /** *** Electrical power [W] @ different temperatures [°C]. */
    private transient float mCoolingElectricalPower24W5;
    private transient float mCoolingElectricalPower27W5;
    private transient float mCoolingElectricalPower29W5;
    private transient float mCoolingElectricalPower32W5;
    private transient float mCoolingElectricalPower35W5;
    private transient float mCoolingElectricalPower24W6;
    private transient float mCoolingElectricalPower27W6;
    private transient float mCoolingElectricalPower29W6;
    private transient float mCoolingElectricalPower32W6;
    private transient float mCoolingElectricalPower35W6;
    private transient float mCoolingElectricalPower24W7;
    private transient float mCoolingElectricalPower27W7;
    private transient float mCoolingElectricalPower29W7;
    private transient float mCoolingElectricalPower32W7;
    private transient float mCoolingElectricalPower35W7;
    private transient float mCoolingElectricalPower24W8;
    private transient float mCoolingElectricalPower27W8;
    private transient float mCoolingElectricalPower29W8;
    private transient float mCoolingElectricalPower32W8;
    private transient float mCoolingElectricalPower35W8;
    private transient float mCoolingElectricalPower24W9;
    private transient float mCoolingElectricalPower27W9;
    private transient float mCoolingElectricalPower29W9;
    private transient float mCoolingElectricalPower32W9;
    private transient float mCoolingElectricalPower35W9;
    private transient float mCoolingElectricalPower24W10;
    private transient float mCoolingElectricalPower27W10;
    private transient float mCoolingElectricalPower29W10;
    private transient float mCoolingElectricalPower32W10;
    private transient float mCoolingElectricalPower35W10;
    /** *** COP values @ different temperatures - calculated from the power values. */
    private transient float mCoolingCOP24W5;
    private transient float mCoolingCOP27W5;
    private transient float mCoolingCOP29W5;
    private transient float mCoolingCOP32W5;
    private transient float mCoolingCOP35W5;
    private transient float mCoolingCOP24W6;
    private transient float mCoolingCOP27W6;
    private transient float mCoolingCOP29W6;
    private transient float mCoolingCOP32W6;
    private transient float mCoolingCOP35W6;
    private transient float mCoolingCOP24W7;
    private transient float mCoolingCOP27W7;
    private transient float mCoolingCOP29W7;
    private transient float mCoolingCOP32W7;
    private transient float mCoolingCOP35W7;
    private transient float mCoolingCOP24W8;
    private transient float mCoolingCOP27W8;
    private transient float mCoolingCOP29W8;
    private transient float mCoolingCOP32W8;
    private transient float mCoolingCOP35W8;
    private transient float mCoolingCOP24W9;
    private transient float mCoolingCOP27W9;
    private transient float mCoolingCOP32W9;
    private transient float mCoolingCOP35W9;
    private transient float mCoolingCOP24W10;
    private transient float mCoolingCOP27W10;
    private transient float mCoolingCOP29W10;
    private transient float mCoolingCOP32W10;
    private transient float mCoolingCOP35W10;
    /**
     * Read from WWHeatPumpCooling.TestStandard in Cooling and HeatingCooling modes only.
     */
    private transient boolean mTestStandardCooling;
    /**
     * Zeroed on every build(), whatever the mode.
     */
    private transient float mHeatPumpCoolingFlowrate;

    /**
     * Every transient member is derived here from the element's properties rather than serialized,
     * so after deserialization they read 0 or false until build() runs again. The order is: hide
     * results, base build and ports, thresholds, mode tables, visibility, fluid elements, and
     * finally the runtime state reset.
     */
    @Override
    public void build() throws LicenseUserException {
        // Released and end energy are hidden for this component, both in the result list and in
        // the graph.
        mReleasedEnergy.setIsVisible(false);
        mReleasedEnergy.setIsVisibleInGraph(false);
        mEndEnergy.setIsVisible(false);
        mEndEnergy.setIsVisibleInGraph(false);

        // The count 2 matches the two ports attached below and the two entries of mFluidElement
        // and mLossHeatFlowInterface configured later in this method.
        build(2, false, false, new int[] {0, 1});

        // Ports are attached only after the base build(...) call. Port 0 takes indices 0 and 1,
        // port 1 takes 2 and 3.
        attachPort(0, new int[] {0, 1});
        attachPort(1, new int[] {2, 3});

        // Both flow rates are zeroed on every build(), in every operation mode.
        mHeatPumpFlowRate = 0;
        mHeatPumpCoolingFlowrate = 0;

        // Thresholds are read in every operation mode, before the mode switch, so they are set
        // even when no table is loaded.
        mHeatPumpReleaseSideHighPressureFailureValue = (float) getFloatBaseUnit("TemperatureInflowHighPressureFailure");
        mTemperatureSourceLowPressureFailureValue = (float) getFloatBaseUnit("TemperatureSourceLowPressureFailure");
        mTemperatureSourceHighPressureFailureValue = (float) getFloatBaseUnit("TemperatureSourceHighPressureFailure");
        mHeatPumpReleaseSideLowPressureFailureValue = (float) getFloatBaseUnit("TemperatureInflowLowPressureFailure");
        mTemperatureSinkHighPressureFailureValue = (float) getFloatBaseUnit("TemperatureSinkHighPressureFailure");

        // The operation mode is switched on as an enum, so a null mode throws NullPointerException
        // here. Heating takes its model from initHeatpumpModel(), while HeatingCooling reads both
        // tables from the WWHeatPumpCooling property group. Any other mode loads no table and
        // leaves the transient tables at their previous values, or at 0 on a new or deserialized
        // instance.
        switch (getOperationMode()) {
            case Heating:
                initHeatpumpModel();
                break;
            case Cooling:
                // LoadFlowRate is read twice in this branch, here for mDesignflowrate and again
                // below for the flow rate ratio. Both reads see the same property.
                mDesignflowrate = (float) getFloatBaseUnit("WWHeatPumpCooling.LoadFlowRate");
                mOldCoolingPower = 0;

                // The same 30-point grid is read in both Cooling and HeatingCooling. The keys
                // follow the pattern WWHeatPumpCooling.W<first>W<second>CoolingPower, so a renamed
                // key must be changed in both branches.
                mCoolingPower24W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W5CoolingPower");
                mCoolingPower27W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W5CoolingPower");
                mCoolingPower29W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W5CoolingPower");
                mCoolingPower32W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W5CoolingPower");
                mCoolingPower35W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W5CoolingPower");
                mCoolingPower24W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W6CoolingPower");
                mCoolingPower27W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W6CoolingPower");
                mCoolingPower29W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W6CoolingPower");
                mCoolingPower32W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W6CoolingPower");
                mCoolingPower35W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W6CoolingPower");
                mCoolingPower24W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W7CoolingPower");
                mCoolingPower27W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W7CoolingPower");
                mCoolingPower29W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W7CoolingPower");
                mCoolingPower32W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W7CoolingPower");
                mCoolingPower35W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W7CoolingPower");
                mCoolingPower24W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W8CoolingPower");
                mCoolingPower27W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W8CoolingPower");
                mCoolingPower29W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W8CoolingPower");
                mCoolingPower32W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W8CoolingPower");
                mCoolingPower35W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W8CoolingPower");
                mCoolingPower24W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W9CoolingPower");
                mCoolingPower27W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W9CoolingPower");
                mCoolingPower29W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W9CoolingPower");
                mCoolingPower32W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W9CoolingPower");
                mCoolingPower35W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W9CoolingPower");
                mCoolingPower24W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W10CoolingPower");
                mCoolingPower27W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W10CoolingPower");
                mCoolingPower29W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W10CoolingPower");
                mCoolingPower32W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W10CoolingPower");
                mCoolingPower35W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W10CoolingPower");
                // Electrical powers must be loaded before the COP block below, which divides by
                // them.
                mCoolingElectricalPower24W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W5CoolingElectricalPower");
                mCoolingElectricalPower27W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W5CoolingElectricalPower");
                mCoolingElectricalPower29W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W5CoolingElectricalPower");
                mCoolingElectricalPower32W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W5CoolingElectricalPower");
                mCoolingElectricalPower35W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W5CoolingElectricalPower");
                mCoolingElectricalPower24W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W6CoolingElectricalPower");
                mCoolingElectricalPower27W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W6CoolingElectricalPower");
                mCoolingElectricalPower29W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W6CoolingElectricalPower");
                mCoolingElectricalPower32W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W6CoolingElectricalPower");
                mCoolingElectricalPower35W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W6CoolingElectricalPower");
                mCoolingElectricalPower24W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W7CoolingElectricalPower");
                mCoolingElectricalPower27W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W7CoolingElectricalPower");
                mCoolingElectricalPower29W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W7CoolingElectricalPower");
                mCoolingElectricalPower32W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W7CoolingElectricalPower");
                mCoolingElectricalPower35W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W7CoolingElectricalPower");
                mCoolingElectricalPower24W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W8CoolingElectricalPower");
                mCoolingElectricalPower27W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W8CoolingElectricalPower");
                mCoolingElectricalPower29W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W8CoolingElectricalPower");
                mCoolingElectricalPower32W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W8CoolingElectricalPower");
                mCoolingElectricalPower35W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W8CoolingElectricalPower");
                mCoolingElectricalPower24W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W9CoolingElectricalPower");
                mCoolingElectricalPower27W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W9CoolingElectricalPower");
                mCoolingElectricalPower29W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W9CoolingElectricalPower");
                mCoolingElectricalPower32W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W9CoolingElectricalPower");
                mCoolingElectricalPower35W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W9CoolingElectricalPower");
                mCoolingElectricalPower24W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W10CoolingElectricalPower");
                mCoolingElectricalPower27W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W10CoolingElectricalPower");
                mCoolingElectricalPower29W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W10CoolingElectricalPower");
                mCoolingElectricalPower32W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W10CoolingElectricalPower");
                mCoolingElectricalPower35W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W10CoolingElectricalPower");

                // Float division never throws, so an electrical power of 0 makes the COP Infinity,
                // or NaN when the cooling power is 0 too. Example: 10000 W of cooling at 2500 W
                // electrical gives a COP of 4.0.
                mCoolingCOP24W5 = mCoolingPower24W5 / mCoolingElectricalPower24W5;
                mCoolingCOP27W5 = mCoolingPower27W5 / mCoolingElectricalPower27W5;
                mCoolingCOP29W5 = mCoolingPower29W5 / mCoolingElectricalPower29W5;
                mCoolingCOP32W5 = mCoolingPower32W5 / mCoolingElectricalPower32W5;
                mCoolingCOP35W5 = mCoolingPower35W5 / mCoolingElectricalPower35W5;
                mCoolingCOP24W6 = mCoolingPower24W6 / mCoolingElectricalPower24W6;
                mCoolingCOP27W6 = mCoolingPower27W6 / mCoolingElectricalPower27W6;
                mCoolingCOP29W6 = mCoolingPower29W6 / mCoolingElectricalPower29W6;
                mCoolingCOP32W6 = mCoolingPower32W6 / mCoolingElectricalPower32W6;
                mCoolingCOP35W6 = mCoolingPower35W6 / mCoolingElectricalPower35W6;
                mCoolingCOP24W7 = mCoolingPower24W7 / mCoolingElectricalPower24W7;
                mCoolingCOP27W7 = mCoolingPower27W7 / mCoolingElectricalPower27W7;
                mCoolingCOP29W7 = mCoolingPower29W7 / mCoolingElectricalPower29W7;
                mCoolingCOP32W7 = mCoolingPower32W7 / mCoolingElectricalPower32W7;
                mCoolingCOP35W7 = mCoolingPower35W7 / mCoolingElectricalPower35W7;
                mCoolingCOP24W8 = mCoolingPower24W8 / mCoolingElectricalPower24W8;
                mCoolingCOP27W8 = mCoolingPower27W8 / mCoolingElectricalPower27W8;
                mCoolingCOP29W8 = mCoolingPower29W8 / mCoolingElectricalPower29W8;
                mCoolingCOP32W8 = mCoolingPower32W8 / mCoolingElectricalPower32W8;
                mCoolingCOP35W8 = mCoolingPower35W8 / mCoolingElectricalPower35W8;
                mCoolingCOP24W9 = mCoolingPower24W9 / mCoolingElectricalPower24W9;
                mCoolingCOP27W9 = mCoolingPower27W9 / mCoolingElectricalPower27W9;
                mCoolingCOP32W9 = mCoolingPower32W9 / mCoolingElectricalPower32W9;
                mCoolingCOP35W9 = mCoolingPower35W9 / mCoolingElectricalPower35W9;
                mCoolingCOP24W10 = mCoolingPower24W10 / mCoolingElectricalPower24W10;
                mCoolingCOP27W10 = mCoolingPower27W10 / mCoolingElectricalPower27W10;
                mCoolingCOP29W10 = mCoolingPower29W10 / mCoolingElectricalPower29W10;
                mCoolingCOP32W10 = mCoolingPower32W10 / mCoolingElectricalPower32W10;
                mCoolingCOP35W10 = mCoolingPower35W10 / mCoolingElectricalPower35W10;
                mTestStandardCooling = getBoolean("WWHeatPumpCooling.TestStandard");
                // Each operand is cast to float before the division, so the ratio is computed in
                // float. Example: a load flow rate of 0.5 and a source flow rate of 0.25 in base
                // units give 2.0. A source flow rate of 0 gives Infinity.
                mFlowRateRatioReference = (float) getFloatBaseUnit("WWHeatPumpCooling.LoadFlowRate") / (float) getFloatBaseUnit("WWHeatPumpCooling.SourceFlowRate");
                break;
            // Loads the full cooling grid exactly as the Cooling branch does. It then loads a
            // heating grid from the same WWHeatPumpCooling group instead of calling
            // initHeatpumpModel().
            case HeatingCooling:
                mOldHeatingPower = 0;
                mDesignflowrate = (float) getFloatBaseUnit("WWHeatPumpCooling.LoadFlowRate");
                mOldCoolingPower = 0;

                mCoolingPower24W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W5CoolingPower");
                mCoolingPower27W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W5CoolingPower");
                mCoolingPower29W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W5CoolingPower");
                mCoolingPower32W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W5CoolingPower");
                mCoolingPower35W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W5CoolingPower");
                mCoolingPower24W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W6CoolingPower");
                mCoolingPower27W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W6CoolingPower");
                mCoolingPower29W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W6CoolingPower");
                mCoolingPower32W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W6CoolingPower");
                mCoolingPower35W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W6CoolingPower");
                mCoolingPower24W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W7CoolingPower");
                mCoolingPower27W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W7CoolingPower");
                mCoolingPower29W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W7CoolingPower");
                mCoolingPower32W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W7CoolingPower");
                mCoolingPower35W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W7CoolingPower");
                mCoolingPower24W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W8CoolingPower");
                mCoolingPower27W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W8CoolingPower");
                mCoolingPower29W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W8CoolingPower");
                mCoolingPower32W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W8CoolingPower");
                mCoolingPower35W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W8CoolingPower");
                mCoolingPower24W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W9CoolingPower");
                mCoolingPower27W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W9CoolingPower");
                mCoolingPower29W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W9CoolingPower");
                mCoolingPower32W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W9CoolingPower");
                mCoolingPower35W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W9CoolingPower");
                mCoolingPower24W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W10CoolingPower");
                mCoolingPower27W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W10CoolingPower");
                mCoolingPower29W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W10CoolingPower");
                mCoolingPower32W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W10CoolingPower");
                mCoolingPower35W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W10CoolingPower");
                mCoolingElectricalPower24W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W5CoolingElectricalPower");
                mCoolingElectricalPower27W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W5CoolingElectricalPower");
                mCoolingElectricalPower29W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W5CoolingElectricalPower");
                mCoolingElectricalPower32W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W5CoolingElectricalPower");
                mCoolingElectricalPower35W5 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W5CoolingElectricalPower");
                mCoolingElectricalPower24W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W6CoolingElectricalPower");
                mCoolingElectricalPower27W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W6CoolingElectricalPower");
                mCoolingElectricalPower29W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W6CoolingElectricalPower");
                mCoolingElectricalPower32W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W6CoolingElectricalPower");
                mCoolingElectricalPower35W6 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W6CoolingElectricalPower");
                mCoolingElectricalPower24W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W7CoolingElectricalPower");
                mCoolingElectricalPower27W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W7CoolingElectricalPower");
                mCoolingElectricalPower29W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W7CoolingElectricalPower");
                mCoolingElectricalPower32W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W7CoolingElectricalPower");
                mCoolingElectricalPower35W7 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W7CoolingElectricalPower");
                mCoolingElectricalPower24W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W8CoolingElectricalPower");
                mCoolingElectricalPower27W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W8CoolingElectricalPower");
                mCoolingElectricalPower29W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W8CoolingElectricalPower");
                mCoolingElectricalPower32W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W8CoolingElectricalPower");
                mCoolingElectricalPower35W8 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W8CoolingElectricalPower");
                mCoolingElectricalPower24W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W9CoolingElectricalPower");
                mCoolingElectricalPower27W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W9CoolingElectricalPower");
                mCoolingElectricalPower29W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W9CoolingElectricalPower");
                mCoolingElectricalPower32W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W9CoolingElectricalPower");
                mCoolingElectricalPower35W9 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W9CoolingElectricalPower");
                mCoolingElectricalPower24W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W24W10CoolingElectricalPower");
                mCoolingElectricalPower27W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W27W10CoolingElectricalPower");
                mCoolingElectricalPower29W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W29W10CoolingElectricalPower");
                mCoolingElectricalPower32W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W32W10CoolingElectricalPower");
                mCoolingElectricalPower35W10 = (float) getFloatBaseUnit("WWHeatPumpCooling.W35W10CoolingElectricalPower");

                mCoolingCOP24W5 = mCoolingPower24W5 / mCoolingElectricalPower24W5;
                mCoolingCOP27W5 = mCoolingPower27W5 / mCoolingElectricalPower27W5;
                mCoolingCOP29W5 = mCoolingPower29W5 / mCoolingElectricalPower29W5;
                mCoolingCOP32W5 = mCoolingPower32W5 / mCoolingElectricalPower32W5;
                mCoolingCOP35W5 = mCoolingPower35W5 / mCoolingElectricalPower35W5;
                mCoolingCOP24W6 = mCoolingPower24W6 / mCoolingElectricalPower24W6;
                mCoolingCOP27W6 = mCoolingPower27W6 / mCoolingElectricalPower27W6;
                mCoolingCOP29W6 = mCoolingPower29W6 / mCoolingElectricalPower29W6;
                mCoolingCOP32W6 = mCoolingPower32W6 / mCoolingElectricalPower32W6;
                mCoolingCOP35W6 = mCoolingPower35W6 / mCoolingElectricalPower35W6;
                mCoolingCOP24W7 = mCoolingPower24W7 / mCoolingElectricalPower24W7;
                mCoolingCOP27W7 = mCoolingPower27W7 / mCoolingElectricalPower27W7;
                mCoolingCOP29W7 = mCoolingPower29W7 / mCoolingElectricalPower29W7;
                mCoolingCOP32W7 = mCoolingPower32W7 / mCoolingElectricalPower32W7;
                mCoolingCOP35W7 = mCoolingPower35W7 / mCoolingElectricalPower35W7;
                mCoolingCOP24W8 = mCoolingPower24W8 / mCoolingElectricalPower24W8;
                mCoolingCOP27W8 = mCoolingPower27W8 / mCoolingElectricalPower27W8;
                mCoolingCOP29W8 = mCoolingPower29W8 / mCoolingElectricalPower29W8;
                mCoolingCOP32W8 = mCoolingPower32W8 / mCoolingElectricalPower32W8;
                mCoolingCOP35W8 = mCoolingPower35W8 / mCoolingElectricalPower35W8;
                mCoolingCOP24W9 = mCoolingPower24W9 / mCoolingElectricalPower24W9;
                mCoolingCOP27W9 = mCoolingPower27W9 / mCoolingElectricalPower27W9;
                mCoolingCOP32W9 = mCoolingPower32W9 / mCoolingElectricalPower32W9;
                mCoolingCOP35W9 = mCoolingPower35W9 / mCoolingElectricalPower35W9;
                mCoolingCOP24W10 = mCoolingPower24W10 / mCoolingElectricalPower24W10;
                mCoolingCOP27W10 = mCoolingPower27W10 / mCoolingElectricalPower27W10;
                mCoolingCOP29W10 = mCoolingPower29W10 / mCoolingElectricalPower29W10;
                mCoolingCOP32W10 = mCoolingPower32W10 / mCoolingElectricalPower32W10;
                mCoolingCOP35W10 = mCoolingPower35W10 / mCoolingElectricalPower35W10;
                mTestStandardCooling = getBoolean("WWHeatPumpCooling.TestStandard");
                mFlowRateRatioReference = (float) getFloatBaseUnit("WWHeatPumpCooling.LoadFlowRate") / (float) getFloatBaseUnit("WWHeatPumpCooling.SourceFlowRate");

                // The heating grid has 20 points: five values of the first temperature (2, 4, 10,
                // 16, 21) by four of the second (38, 43, 49, 52).
                mHeatingPower2W38 = (float) getFloatBaseUnit("WWHeatPumpCooling.W2W38HeatingPower");
                mHeatingPower4W38 = (float) getFloatBaseUnit("WWHeatPumpCooling.W4W38HeatingPower");
                mHeatingPower10W38 = (float) getFloatBaseUnit("WWHeatPumpCooling.W10W38HeatingPower");
                mHeatingPower16W38 = (float) getFloatBaseUnit("WWHeatPumpCooling.W16W38HeatingPower");
                mHeatingPower21W38 = (float) getFloatBaseUnit("WWHeatPumpCooling.W21W38HeatingPower");
                mHeatingPower2W43 = (float) getFloatBaseUnit("WWHeatPumpCooling.W2W43HeatingPower");
                mHeatingPower4W43 = (float) getFloatBaseUnit("WWHeatPumpCooling.W4W43HeatingPower");
                mHeatingPower10W43 = (float) getFloatBaseUnit("WWHeatPumpCooling.W10W43HeatingPower");
                mHeatingPower16W43 = (float) getFloatBaseUnit("WWHeatPumpCooling.W16W43HeatingPower");
                mHeatingPower21W43 = (float) getFloatBaseUnit("WWHeatPumpCooling.W21W43HeatingPower");
                mHeatingPower2W49 = (float) getFloatBaseUnit("WWHeatPumpCooling.W2W49HeatingPower");
                mHeatingPower4W49 = (float) getFloatBaseUnit("WWHeatPumpCooling.W4W49HeatingPower");
                mHeatingPower10W49 = (float) getFloatBaseUnit("WWHeatPumpCooling.W10W49HeatingPower");
                mHeatingPower16W49 = (float) getFloatBaseUnit("WWHeatPumpCooling.W16W49HeatingPower");
                mHeatingPower21W49 = (float) getFloatBaseUnit("WWHeatPumpCooling.W21W49HeatingPower");
                mHeatingPower2W52 = (float) getFloatBaseUnit("WWHeatPumpCooling.W2W52HeatingPower");
                mHeatingPower4W52 = (float) getFloatBaseUnit("WWHeatPumpCooling.W4W52HeatingPower");
                mHeatingPower10W52 = (float) getFloatBaseUnit("WWHeatPumpCooling.W10W52HeatingPower");
                mHeatingPower16W52 = (float) getFloatBaseUnit("WWHeatPumpCooling.W16W52HeatingPower");
                mHeatingPower21W52 = (float) getFloatBaseUnit("WWHeatPumpCooling.W21W52HeatingPower");
                // Loaded before the heating COP block below, which divides by these values.
                mHeatingElectricalPower2W38 = (float) getFloatBaseUnit("WWHeatPumpCooling.W2W38HeatingElectricalPower");
                mHeatingElectricalPower4W38 = (float) getFloatBaseUnit("WWHeatPumpCooling.W4W38HeatingElectricalPower");
                mHeatingElectricalPower10W38 = (float) getFloatBaseUnit("WWHeatPumpCooling.W10W38HeatingElectricalPower");
                mHeatingElectricalPower16W38 = (float) getFloatBaseUnit("WWHeatPumpCooling.W16W38HeatingElectricalPower");
                mHeatingElectricalPower21W38 = (float) getFloatBaseUnit("WWHeatPumpCooling.W21W38HeatingElectricalPower");
                mHeatingElectricalPower2W43 = (float) getFloatBaseUnit("WWHeatPumpCooling.W2W43HeatingElectricalPower");
                mHeatingElectricalPower4W43 = (float) getFloatBaseUnit("WWHeatPumpCooling.W4W43HeatingElectricalPower");
                mHeatingElectricalPower10W43 = (float) getFloatBaseUnit("WWHeatPumpCooling.W10W43HeatingElectricalPower");
                mHeatingElectricalPower16W43 = (float) getFloatBaseUnit("WWHeatPumpCooling.W16W43HeatingElectricalPower");
                mHeatingElectricalPower21W43 = (float) getFloatBaseUnit("WWHeatPumpCooling.W21W43HeatingElectricalPower");
                mHeatingElectricalPower2W49 = (float) getFloatBaseUnit("WWHeatPumpCooling.W2W49HeatingElectricalPower");
                mHeatingElectricalPower4W49 = (float) getFloatBaseUnit("WWHeatPumpCooling.W4W49HeatingElectricalPower");
                mHeatingElectricalPower10W49 = (float) getFloatBaseUnit("WWHeatPumpCooling.W10W49HeatingElectricalPower");
                mHeatingElectricalPower16W49 = (float) getFloatBaseUnit("WWHeatPumpCooling.W16W49HeatingElectricalPower");
                mHeatingElectricalPower21W49 = (float) getFloatBaseUnit("WWHeatPumpCooling.W21W49HeatingElectricalPower");
                mHeatingElectricalPower2W52 = (float) getFloatBaseUnit("WWHeatPumpCooling.W2W52HeatingElectricalPower");
                mHeatingElectricalPower4W52 = (float) getFloatBaseUnit("WWHeatPumpCooling.W4W52HeatingElectricalPower");
                mHeatingElectricalPower10W52 = (float) getFloatBaseUnit("WWHeatPumpCooling.W10W52HeatingElectricalPower");
                mHeatingElectricalPower16W52 = (float) getFloatBaseUnit("WWHeatPumpCooling.W16W52HeatingElectricalPower");
                mHeatingElectricalPower21W52 = (float) getFloatBaseUnit("WWHeatPumpCooling.W21W52HeatingElectricalPower");

                // Same rule as the cooling COPs. 8000 W of heating at 2000 W electrical gives 4.0,
                // and a 0 W electrical entry gives Infinity or NaN instead of an exception.
                mHeatingCOP2W38 = mHeatingPower2W38 / mHeatingElectricalPower2W38;
                mHeatingCOP4W38 = mHeatingPower4W38 / mHeatingElectricalPower4W38;
                mHeatingCOP10W38 = mHeatingPower10W38 / mHeatingElectricalPower10W38;
                mHeatingCOP16W38 = mHeatingPower16W38 / mHeatingElectricalPower16W38;
                mHeatingCOP21W38 = mHeatingPower21W38 / mHeatingElectricalPower21W38;
                mHeatingCOP2W43 = mHeatingPower2W43 / mHeatingElectricalPower2W43;
                mHeatingCOP4W43 = mHeatingPower4W43 / mHeatingElectricalPower4W43;
                mHeatingCOP10W43 = mHeatingPower10W43 / mHeatingElectricalPower10W43;
                mHeatingCOP16W43 = mHeatingPower16W43 / mHeatingElectricalPower16W43;
                mHeatingCOP21W43 = mHeatingPower21W43 / mHeatingElectricalPower21W43;
                mHeatingCOP2W49 = mHeatingPower2W49 / mHeatingElectricalPower2W49;
                mHeatingCOP4W49 = mHeatingPower4W49 / mHeatingElectricalPower4W49;
                mHeatingCOP10W49 = mHeatingPower10W49 / mHeatingElectricalPower10W49;
                mHeatingCOP16W49 = mHeatingPower16W49 / mHeatingElectricalPower16W49;
                mHeatingCOP21W49 = mHeatingPower21W49 / mHeatingElectricalPower21W49;
                mHeatingCOP2W52 = mHeatingPower2W52 / mHeatingElectricalPower2W52;
                mHeatingCOP4W52 = mHeatingPower4W52 / mHeatingElectricalPower4W52;
                mHeatingCOP10W52 = mHeatingPower10W52 / mHeatingElectricalPower10W52;
                mHeatingCOP16W52 = mHeatingPower16W52 / mHeatingElectricalPower16W52;
                mHeatingCOP21W52 = mHeatingPower21W52 / mHeatingElectricalPower21W52;
                boolean mTestStandardHeating = getBoolean("WWHeatPumpCooling.TestStandard");
                break;
            default:
                break;
        }

        // Visibility is set on every build(), after the mode tables: the temperature is shown and
        // both fuel-saving results are hidden.
        mTemperature.setIsVisible(true);
        mFuelSavingST.setIsVisible(false);
        mFuelSavingHP.setIsVisible(false);

        /* *****************************************************************************************
         * Fluid element.
         */
        // Coefficient for the pressure difference.
        float pressureCoefficient = (float) 0.1;

        // Delta pressure at the temperature sensor.
        float deltaPressure = 1;

        // Range passed to both fluid elements.
        float rangeStart = 1;
        // rangeStart and rangeEnd are shared by both fluid elements.
        float rangeEnd = 2;

        // Initial values of the first fluid element.
        int numPaths_1 = 2;
        // With deltaPressure 1 and numPaths_1 2, frictionFactor_1 = 1 / (2 * 2) = 0.25. The int
        // product 4 is widened to float before the division.
        float frictionFactor_1 = deltaPressure / (2 * numPaths_1);
        // resistance_1 = 2 * (0.1 * 1 + 0.25) = 0.7.
        float resistance_1 = 2 * (pressureCoefficient * deltaPressure + frictionFactor_1);

        // Math.pow(1, 0.5) is exactly 1.0, so this call receives 1.0, 0.03 and 4.0. Changing the
        // base of the pow calls changes the first two arguments together.
        mFluidElement[0].A((float) Math.pow(1, 0.5), 0.03f * (float) Math.pow(1, 0.5), 4.0f);

        // Both fluid elements receive the same friction factor 0.25, the same value 0.7 and the
        // same range 1 to 2 with 0.0001.
        mFluidElement[0].Á().C(frictionFactor_1);
        mFluidElement[0].Á().A(resistance_1);
        mFluidElement[0].Á().A(rangeStart, rangeEnd, 0.0001f);

        mFluidElement[0].O(0.01f);
        mFluidElement[0].K(1);
        // Both loss heat flow interfaces receive the same value, this element and true.
        mLossHeatFlowInterface[0].A(0.049999997f, this, true);

        // Initial values of the second fluid element.
        int numPaths_2 = 2;
        // resistance_2 = 0.25 / 0.7 / 4, about 0.0893. It is derived from the first element's
        // values, so changing deltaPressure, pressureCoefficient or numPaths_1 also changes the
        // second element.
        float resistance_2 = frictionFactor_1 / resistance_1 / 4;

        // The second element receives 1, about 0.0893 and numPaths_2 = 2, where the first element
        // received 1.0, 0.03 and 4.0.
        mFluidElement[1].A(1, resistance_2, numPaths_2);
        // Same three settings as the first element, taken from the same locals, so both move
        // together when they change.
        mFluidElement[1].Á().C(frictionFactor_1);
        mFluidElement[1].Á().A(resistance_1);
        mFluidElement[1].Á().A(rangeStart, rangeEnd, 0.0001f);

        mFluidElement[1].O((float) 0.01);

        mFluidElement[1].K(1);
        mLossHeatFlowInterface[1].A(0.049999997f, this, true);

        /* *****************************************************************************************
         * Initialisation of transient members.
         */
        mFuelCo2Emission = (float) getFloatBaseUnit("WWHeatPump.Fuel.CO2Emission");
        // Runtime state is reset after the tables and fluid elements, so a repeated build() starts
        // from zeroed flags and times, whatever the previous run left behind.
        mWWHeatPumpTemperatureError = false;
        mHeatPumpNextStartTime = 0;
        // mOldHeatingPower and mOldCoolingPower are zeroed here in every mode, so the earlier
        // resets inside the switch make no difference once build() returns.
        mOldHeatingPower = 0;
        mOldCoolingPower = 0;
        // The pulsing result is shown in the list and in the graph only when advanced results are
        // enabled in the appearance settings. The setting is read here, at build time.
        mWWHeatPumpPulsing.setIsVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());
        mWWHeatPumpPulsing.setIsVisibleInGraph(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());
    }
}
