package ch.spf.PS4Project.fluid;

import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;

/**
 * Base class of the temperature nodes of the loop model. It holds the element that created the node, the node temperature and capacity, and the
 * conductances that neighbouring connections add during a timestep. At the end of each preliminary step the temperature change is reported to the
 * simulation time for timestep control.
 */
public abstract class LoopElement implements SimulationComponent {

    /**
     * The outlet type selects the extra resistance term in HeatConnection.
     */
    public final static int TYPE_DEFAULT = 0;
    public final static int TYPE_SOURCE = 1;
    public final static int TYPE_SINK = 2;

    protected FluidLoopVariantElement element;
    protected int type = TYPE_DEFAULT;

    protected float capacity = 0;
    /** This attribute holds the calculated temperature. */
    public float resultTemperature = 0;
    /** This attribute holds the computed final temperature; it becomes the node temperature at the end of the timestep. */
    public float computedTemperature;

    protected int baseTemperature = -100;
    protected int temperatureRange = 1000;
    protected float previousTemperature = 0;
    /**
     * Field initialisers run before constructor bodies, so this is always 0.
     */
    protected float lastTemperature = previousTemperature;
    public float totalConductance = 0;
    public float totalConductanceTemperature = 0;
    public float temperature = 20f;
    /**
     * This is always 20, even when a constructor passes another temperature.
     */
    protected float initialTemperature = temperature;
    protected boolean useLooseTolerance = false;

    public LoopElement(FluidLoopVariantElement aFluidLoopVariantElement) {
        setElement(aFluidLoopVariantElement);
    }

    public LoopElement(FluidLoopVariantElement aFluidLoopVariantElement, float aTemperature) {
        setElement(aFluidLoopVariantElement);
        setTemperature(aTemperature);
    }

    public FluidLoopVariantElement getElement() {
        return element;
    }

    public void setElement(FluidLoopVariantElement e) {
        element = e;
    }

    public int getType() {
        return type;
    }

    public float getCapacity() {
        return capacity;
    }

    public void setCapacity(float value) {
        capacity = value;
    }

    public float getResultTemperature() {
        return resultTemperature;
    }

    public float getTotalConductance() {
        return totalConductance;
    }

    public float getTotalConductanceTemperature() {
        return totalConductanceTemperature;
    }

    public void build() {
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void initialiseSimulation(boolean init) {
    }

    /**
     * The sums are cleared each step before connections add to them.
     */
    public void initialiseTimestep() {
        totalConductance = 0;
        totalConductanceTemperature = 0;
    }

    public float getSourceResistance() {
        return 0;
    }

    public float getSourceConductance() {
        return 0;
    }

    /**
     * The weighted mean is totalConductanceTemperature / totalConductance. For example, 2 at 10
     * degrees and 3 at 20 degrees give 80 / 5 = 16.
     */
    public void addConductance(float conductance, float temperature) {
        totalConductance += conductance;
        totalConductanceTemperature += conductance * temperature;
    }

    public void initialisePreliminary() {
    }

    public boolean preliminaryTimestep() {
        return true;
    }

    public void evaluatePreliminary() {
        // This feeds the iteration's largest change into timestep control.
        SimulationTime.getInstance().recordMaxDeltaT(this, computedTemperature - temperature, useLooseTolerance);
    }

    public void terminateTimestep() {
        // The previous temperature takes the result before the node temperature is replaced by the
        // computed one.
        previousTemperature = resultTemperature;
        temperature = computedTemperature;
    }

    public void terminateSimulation() {
    }

    public void unbuild() {
        element = null;
    }

}
