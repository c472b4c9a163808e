package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

/**
 * Interface for the wizard cold water (mains water supply)
 */
public interface WizardColdWater extends WizardObject {
    /**
     * Array length and units are set by implementers. The mean is available separately as a single
     * value.
     */
    float[] getSupplyTemperature();

    float getMeanSupplyTemperature();
}
