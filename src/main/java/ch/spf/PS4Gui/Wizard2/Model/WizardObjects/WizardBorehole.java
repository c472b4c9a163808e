/*
 * Contract for a borehole selection in the wizard. It covers the catalog id and filter, the length
 * and first earth layer as table properties, length estimation with keyed warnings, and access to
 * SIA 384 data and its compliance check.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Gui.Wizard2.Model.Adapters.SIA384DataAdapter;
import ch.spf.PS4Project.Property.TableProperty;

import java.util.Map;

/**
 * Interface for the wizard boreholes
 */
public interface WizardBorehole extends WizardObject {
    TableProperty getId();

    TableProperty getBoreholeLength();

    TableProperty getLayerOfEarth1();

    String getCatalogFilterStatement();

    SIA384DataAdapter getSIA384DataAdapter();

    void estimateBoreholeLenght();

    Map<String, String> getEstimationWarnings();

    boolean isSIA384Compliant();
}
