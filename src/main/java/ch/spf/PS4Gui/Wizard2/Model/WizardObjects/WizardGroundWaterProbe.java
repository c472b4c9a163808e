/*
 * Wizard view of a ground water probe: its depth property and a catalog filter statement.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Project.Property.TableProperty;

public interface WizardGroundWaterProbe extends WizardObject {
    TableProperty getGroundWaterProbeDepth();
    String getCatalogFilterStatement();
}
