/*
 * Ties the wizard's ground loop page to one GroundWaterProbe. init stores the variant and looks up
 * its depth property, and the page reads and edits that property object directly. save writes its
 * value back as a base-unit float, either into the wrapped probe or into another probe passed in.
 * The name, description, filter statement and project element are all read from the wrapped probe.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.GroundWaterProbe;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardGroundWaterProbe;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;

import java.util.logging.Logger;

/**
 * Wraps a GroundWaterProbe variant for the wizard (depth of the probe on the ground loop page).
 * init must run before any other method, because they all read the wrapped probe.
 */
public class GroundWaterProbeAdapter extends Adapter implements VariantAdapter, WizardGroundWaterProbe {
    static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.Model.Adapters.GroundWaterProbeAdapter");

    private GroundWaterProbe mVariantGroundWaterProbe;

    private TableProperty mGroundWaterProbeDepth;

    public GroundWaterProbeAdapter(TemplateWizardModel model) {
        super(model);
    }

    @Override
    public void init(VariantElement groundWaterProbeElement) {
        // The cast throws ClassCastException if the element is not a GroundWaterProbe. The depth
        // property is fetched once here, so the getter hands out this same object until init runs
        // again.
        mVariantGroundWaterProbe = (GroundWaterProbe) groundWaterProbeElement;
        mGroundWaterProbeDepth = mVariantGroundWaterProbe.getTableProperty("GroundWaterProbeDepth");
    }

    /**
     * Copies the depth into the given probe, which need not be the wrapped one.
     */
    public void save(GroundWaterProbe groundWaterProbe) {
        // Only the depth is copied, and in base units, so no display unit takes part in the
        // transfer between the two probes.
        groundWaterProbe.setFloatBaseUnit("GroundWaterProbeDepth", mGroundWaterProbeDepth.getFloatBaseUnit());
    }

    @Override
    public void save() {
        save(mVariantGroundWaterProbe);
    }

    @Override
    public TableProperty getGroundWaterProbeDepth() {
        return mGroundWaterProbeDepth;
    }

    @Override
    public String getCatalogFilterStatement() {
        return mVariantGroundWaterProbe.getCatalogFilterStatement(getName());
    }

    @Override
    public String getDescription() {
        return mVariantGroundWaterProbe.getString("Description");
    }

    @Override
    public String getName() {
        return mVariantGroundWaterProbe.getName();
    }

    @Override
    public ProjectElement getProjectElement() {
        return mVariantGroundWaterProbe;
    }
}
