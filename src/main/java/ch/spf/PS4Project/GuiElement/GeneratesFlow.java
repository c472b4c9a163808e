package ch.spf.PS4Project.GuiElement;

// interface declaration for classes that generate flow into their assigned channel
public interface GeneratesFlow
{
    /**
     * Returns the flow an element feeds into its assigned channel for the given inputs.
     */
    public float computeGeneratorFlowrate(float mTemperature, float theDeltaT);
}
