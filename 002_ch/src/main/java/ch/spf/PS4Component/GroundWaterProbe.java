/*
 * Simulates a ground water probe as one pipe element of a fluid loop. Its outflow temperature is
 * set by a soil temperature model and does not depend on the fluid entering it. build reads the
 * geometry, soil and temperature parameters and creates a GroundWaterProbeModel.
 * initialiseSimulation passes those parameters to the model, initialiseTimestep asks the model for
 * the current temperature and turns the difference from the inflow into a heat flow, and
 * terminateTimestep writes the results. The model and all parameters are transient, so build must
 * run again after deserialization before any simulation call.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.fluid.SimulationTime;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

public class GroundWaterProbe extends FluidLoopVariantElement implements Serializable {
    static final long serialVersionUID = 42;

    /**
     * Transient, so it is null after deserialization until build creates it; initialiseSimulation
     * and initialiseTimestep both depend on it.
     */
    private transient GroundWaterProbeModel mGroundWaterProbeModel;

    /**
     * The display properties are serialized, unlike the parameters below, so readObject can tell
     * from a null value that a stored probe predates one of them.
     */
    private DisplayProperty mProbeTemperature;
    private DisplayProperty mProbePowerWithDrawal;
    private DisplayProperty mProbeMeanTemperature;

    /**
     * Holds either the weather-derived or the user-entered value, depending on
     * UseCalculatedTemperature at build time; actualise may also overwrite it with the weather
     * value.
     */
    private transient float mAverageTemperature; // based on meteo file
    private transient float mSeasonalTemperatureFluctuation; // based on meteo file
    private transient float mGroundWaterProbeDepth;
    private transient float mGroundWaterProbePipeLength;
    private transient float mGroundWaterPipeDiameter;

    private transient float mProbeInflowTemperature;
    private transient float mProbeOutflowTemperature;
    private transient float mSoilHeatConductivity;
    private transient float mSoilDensity;
    private transient float mSoilSpecificHeatCapacity;
    private transient float mLatitudeOfLocation;
    private transient float mVerticalHeightDifference;
    private transient boolean mUsePolysunTemperature;

    /**
     * Creates a ground water probe.
     */
    public GroundWaterProbe() {
        super("", "GroundWaterProbe", "GroundWaterProbe", 0);

        // Ports are attached only when the parent constructor left the list empty, so ports are
        // never added twice.
        if (mVariantElementPortList.size() == 0) {
            attachVariantElementPorts();
        }
        mProbeTemperature = new DisplayProperty("GroundWaterProbeOutflowTemperature", "", "°C", this);
        mProbeTemperature.setTimeAverage(false);
        mProbeTemperature.setSummable(false);
        // Same settings as the mean temperature property, which readObject repeats for stored
        // probes that lack it.
        mProbeTemperature.setNonZero(true);
        mProbePowerWithDrawal = new DisplayProperty("ProbePowerWithdraw", "", "W", this);
        mProbePowerWithDrawal.setSummable(false);
        mProbePowerWithDrawal.setTimeAverage(false);

        mProbeMeanTemperature = new DisplayProperty("Mittlere_Aussentemperatur", "", "°C", this);
        mProbeMeanTemperature.setSummable(false);
        mProbeMeanTemperature.setTimeAverage(false);
        mProbeMeanTemperature.setNonZero(true);
    }

    @Override
    public void build() {
        build(1, false, false);
        attachPort(0, new int[]{0, 1});

        mGroundWaterProbeModel = new GroundWaterProbeModel();

        // The same flag decides which pair of temperature properties getTablePropertiesToHide
        // hides, so the table always shows the pair that build actually reads.
        mUsePolysunTemperature = getBoolean("UseCalculatedTemperature");

        mGroundWaterProbeDepth = getFloatBaseUnit("GroundWaterProbeDepth");
        mSoilSpecificHeatCapacity = getFloatBaseUnit("LayerOfEarth.LayerOfEarthHeatCapacity");
        mSoilDensity = getFloatBaseUnit("LayerOfEarth.LayerOfEarthDensity");
        mSoilHeatConductivity = getFloatBaseUnit("LayerOfEarth.LayerOfEarthHeatConductivity");
        // The latitude chooses the model's formula: above 23.433 degrees only the northern curve
        // is used, below -23.433 only the southern one, and in between the two are blended with an
        // equator term.
        mLatitudeOfLocation = mVariant.getProject().getLocation().getExteriorEnvironment().getLatitude();
        mGroundWaterProbePipeLength = getFloatBaseUnit("GroundWaterPipeLength");
        mGroundWaterPipeDiameter = getFloatBaseUnit("(Pipe)GroundWaterProbePipeTyp.InnerDiam");
        mVerticalHeightDifference = getFloatBaseUnit("VerticalHeight");

        if (mUsePolysunTemperature) {
            // if "calculated" temperatures option has been chosen, takes these values from weather file
           mAverageTemperature = mVariant.getProject().getLocation().getExteriorEnvironment().getMeteoMeanTemperature();
           mSeasonalTemperatureFluctuation = mVariant.getProject().getLocation().getExteriorEnvironment().getAverageTemperatureFluctuation();
        } else {
            // otherwise user can specify these values
            mSeasonalTemperatureFluctuation = getFloatBaseUnit("UserSeasonalTemperatureFluctuation");
            mAverageTemperature = getFloatBaseUnit("UserAverageTemperature");
        }

        // configure the fluid element
        mFluidElement[0].setDimensions(mGroundWaterProbePipeLength, mGroundWaterPipeDiameter, 1.f);

        // The pipe is sized from the configured length and inner diameter, and it carries the
        // vertical height difference that actualise also uses to choose the probe variant.
        mFluidElement[0].getPipe().setHeightDifference(mVerticalHeightDifference);
        mFluidElement[0].getPipe().setFrictionParameters(1.f, 0.f, getFloatBaseUnit("(Pipe)GroundWaterProbePipeTyp.Roughness"));
        mFluidElement[0].setFlowMode(0);

        // set the type of the port
        mVariantElementPortList.get(0).setPortType(0);

        // hide all display properties that should not be accessible
        mTemperature.setIsVisible(false);

        // show ProbePowerWithdraw and Mittlere_Aussentemperatur in the graph only if Advanced Result is enabled
        mProbePowerWithDrawal.setIsVisibleInGraph(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());
        // The advanced-result flag is read only here, so a change to it takes effect at the next
        // build.
        mProbeMeanTemperature.setIsVisibleInGraph(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultAdvancedEnabled());

    }

    @Override
    public void initialiseSimulation(boolean isSnapshot) throws SimulationUserException {
        super.initialiseSimulation(isSnapshot);

        // The model derives soil diffusivity as conductivity / (density * heat capacity). From it
        // the model computes an amplitude that shrinks exponentially with depth and a phase shift
        // that grows with depth, so a deeper probe sees a smaller and later seasonal swing.
        mGroundWaterProbeModel.initGroundWaterProbe(mAverageTemperature, mSeasonalTemperatureFluctuation, mGroundWaterProbeDepth, mLatitudeOfLocation, mSoilHeatConductivity, mSoilDensity, mSoilSpecificHeatCapacity);

    }

    /**
     * This method calculates the new temperature for the outflow of the ground water probe.
     */
    @Override
    public void initialiseTimestep() {
        // get the inflow temperature
        mProbeInflowTemperature = mFluidElement[0].getInflowTemperature();

        // The outflow temperature comes only from the model and the second of the year; inflow
        // temperature and flow rate do not affect it.
        mProbeOutflowTemperature = mGroundWaterProbeModel.calcGroundWaterTemperature(SimulationTime.getSecondOfYear());
        // calculate the transfer heat flow as outflow power minus inflow power
        float flowMass = mFluidElement[0].getFluid().getDensity(mProbeInflowTemperature) * mFluidElement[0].getFlowrate();
        float powerInflow = mProbeInflowTemperature * mFluid.getHeatCapacity(mProbeInflowTemperature) * flowMass;
        float powerOutflow = mProbeOutflowTemperature * mFluid.getHeatCapacity(mProbeOutflowTemperature) * flowMass;
        // Example: inflow 10 °C, outflow 12 °C, heat capacity 4000 at both temperatures and
        // density times flowrate 0.5 give 24000 - 20000 = 4000 W. With zero flowrate the heat flow
        // is 0.
        float transferHeatFlow = powerOutflow - powerInflow;
        mFluidElement[0].setTransferHeatFlow(transferHeatFlow, 0.f);
    }

    @Override
    public void terminateSimulation() {
        // overridden just to override parent implementation
    }

    @Override
    public void terminateTimestep() {
        super.terminateTimestep();

        // write the temperature and energy flow values
        boolean isFlowing = (mFluidElement[0].getFlowrate() > 0.f);
        // The outflow temperature is reported as 0 whenever the flowrate is not positive. The mean
        // temperature on the next line records the model value at all times.
        mProbeTemperature.writeValue(isFlowing ? mProbeOutflowTemperature : 0.0f);
        mProbeMeanTemperature.writeValue(mProbeOutflowTemperature);
        mProbePowerWithDrawal.writeValue(mFluidElement[0].getWithdrawnPower());
    }

    @Override
    public void actualise() throws ValidationUserException {

        super.actualise();

        // The weather-based values are refreshed only while a project is open. They are copied
        // into AverageTemperature and SeasonalTemperatureFluctuation, which are the properties
        // left visible when calculated temperatures are chosen.
        if (PS4Gui.getProject() != null) {
            mAverageTemperature = PS4Gui.getProject().getLocation().getExteriorEnvironment().getMeteoMeanTemperature();

            setFloatBaseUnit("AverageTemperature", mAverageTemperature);

            mSeasonalTemperatureFluctuation = PS4Gui.getProject().getLocation().getExteriorEnvironment().getAverageTemperatureFluctuation();
            setFloatBaseUnit("SeasonalTemperatureFluctuation", mSeasonalTemperatureFluctuation);
        }

        // select the probe variant depending on whether the vertical height is 0

        if (getFloatBaseUnit("VerticalHeight") == 0.f) {
            // The comparison is exact: a height of exactly 0 selects variant 2, and any other
            // value, including a negative one, selects variant 1.
            setLong("GroundWaterProbe", 2);
        } else {
            setLong("GroundWaterProbe", 1);
        }
    }

    /**
     * This method is called by its descendants when their TableProperty lists are required.
     *
     * @return list of TableProperty
     */
    @Override
    public List<TableProperty> getTablePropertiesToHide() {
        // The parent's list is extended rather than replaced, so everything the parent hides stays
        // hidden.
        List<TableProperty> tablePropertiesToHide = super.getTablePropertiesToHide();

        tablePropertiesToHide.add(getTableProperty("GroundWaterProbe"));

        tablePropertiesToHide.add(getTableProperty("GroundWaterProbe.SpfNr"));
        tablePropertiesToHide.add(getTableProperty("LayerOfEarth.SpfNr"));
        tablePropertiesToHide.add(getTableProperty("(Pipe)GroundWaterProbePipeTyp.SpfNr"));

        // Only one source of mean temperature and fluctuation is shown: the user-entry fields when
        // weather-calculated values are used, the weather-derived ones otherwise.
        if (getBoolean("UseCalculatedTemperature")) {
            tablePropertiesToHide.add(getTableProperty("UserSeasonalTemperatureFluctuation"));
            tablePropertiesToHide.add(getTableProperty("UserAverageTemperature"));
        } else {
            tablePropertiesToHide.add(getTableProperty("SeasonalTemperatureFluctuation"));
            tablePropertiesToHide.add(getTableProperty("AverageTemperature"));
        }

        return tablePropertiesToHide;
    }

    /**
     * Reads object from a modified stream on deserialization.
     *
     * @param tStream as ObjectInputStream
     * @throws IOException            when input is invalid
     * @throws ClassNotFoundException when class does not exist
     */
    private void readObject(ObjectInputStream tStream)
            throws IOException,
            ClassNotFoundException {

        // Restores only the non-transient fields. The model and all parameters stay at their
        // defaults until build runs.
        tStream.defaultReadObject();

        // older files have no mean temperature property
        if (mProbeMeanTemperature == null) {
            mProbeMeanTemperature = new DisplayProperty("Mittlere_Aussentemperatur", "", "°C", this);
            mProbeMeanTemperature.setSummable(false);
            mProbeMeanTemperature.setTimeAverage(false);
            mProbeMeanTemperature.setNonZero(true);
        }

    }

    @Override
    public boolean isUsableWithCurrentVersion() {
        // The probe is offered only when the geothermal feature is enabled.
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isGeothermalEnabled();
    }

    /**
     * Returns the probe's power withdrawal.
     *
     * @return DisplayProperty
     */
    public DisplayProperty getProbePowerWithdrawal() {
        // Returns the field itself, so values written to it later are visible to the caller.
        return mProbePowerWithDrawal;
    }
}
