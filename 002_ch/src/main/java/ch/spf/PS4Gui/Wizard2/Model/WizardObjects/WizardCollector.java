/*
 * Wizard view of a solar collector field that mixes table properties, display properties and plain
 * float areas (gross, absorber, aperture). Support can be checked for each
 * Collector.CollectorNorm, and the estimation type is the only value here with a setter.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Component.Collector;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.estimator.EstimationType;

public interface WizardCollector extends WizardObject {

    public TableProperty getModule();
    public TableProperty getCollectorNorm();
    public TableProperty getNumberOfModules();
    public TableProperty getTiltAngle();
    public TableProperty getOrientation();
    public String getCatalogName();
    public boolean isSupported(Collector.CollectorNorm norm);
    /**
     * Returns WizardCollectorNorm wrappers, whose toString yields a translated label, so the array
     * can be shown directly as a list of choices.
     */
    public WizardCollectorNorm[] getWizardCollectorNorms();
    public EstimationType getEstimationType();
    public void setEstimationType(EstimationType estimationType);
    public DisplayProperty getTotalApertureArea();
    public DisplayProperty getTotalAbsorberArea();
    public DisplayProperty getEstimatedAuxPower();
    public TableProperty getSolarLoopLength();
    public float getGrossArea();
    public float getAbsorberArea();
    public float getApertureArea();
}
