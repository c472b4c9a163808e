/*
 * Contract for a solar collector field in the wizard. Module, norm, module count, tilt,
 * orientation and solar loop length are table properties. Total aperture, gross and absorber areas
 * and estimated auxiliary power are display properties. It also exposes per-module areas, pipes
 * per panel, the list of norms with a per-norm support check, and a switchable estimation type.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Component.Collector;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;

import com.telralix.commons.estimator.EstimationType;

/**
 * Interface for the wizard collectors
 */
public interface WizardCollector extends WizardObject {
    TableProperty getModule();

    TableProperty getCollectorNorm();

    TableProperty getNumberOfModules();

    TableProperty getTiltAngle();

    TableProperty getOrientation();

    String getCatalogName();

    boolean isSupported(Collector.CollectorNorm collectorNorm);

    WizardCollectorNorm[] getWizardCollectorNorms();

    EstimationType getEstimationType();

    void setEstimationType(EstimationType estimationType);

    DisplayProperty getTotalApertureArea();

    DisplayProperty getTotalGrossArea();

    DisplayProperty getTotalAbsorberArea();

    DisplayProperty getEstimatedAuxPower();

    TableProperty getSolarLoopLength();

    float getGrossArea();

    float getAbsorberArea();

    float getApertureArea();

    int getPipesPerPanel();
}
