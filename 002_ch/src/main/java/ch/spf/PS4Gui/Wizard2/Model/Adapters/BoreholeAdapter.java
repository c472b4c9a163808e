/*
 * Wraps a borehole variant element for the wizard. init casts the element to Borehole and captures
 * its id, borehole length and first earth layer as TableProperty objects, which the wizard edits
 * through the getters. save copies those values back onto a Borehole, either the wrapped variant
 * or any other one passed in. The remaining accessors delegate to the wrapped borehole, so init
 * must run before any other member is used.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.Borehole;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBorehole;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;

import java.util.logging.Logger;

public class BoreholeAdapter extends Adapter implements VariantAdapter, WizardBorehole {
    static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.Model.Adapters.BurnerAdapter");

    private Borehole mVariantBorehole;

    private TableProperty mId;
    private TableProperty mBoreholeLength;
    private TableProperty mLayerOfEarth1;


    public BoreholeAdapter(TemplateWizardModel model) {
        super(model);
    }

    @Override
    public void init(VariantElement boreholeElement) {
        // Throws ClassCastException if the element is not a Borehole.
        mVariantBorehole = (Borehole)boreholeElement;
        // The id is a new property named after the element and seeded from the long stored under
        // "<name>.Id", rather than one fetched with getTableProperty.
        mId = new TableProperty(getName(), mVariantBorehole.getLong(getName() + ".Id") );
        mBoreholeLength = mVariantBorehole.getTableProperty("BoreholeLength");
        mLayerOfEarth1 = mVariantBorehole.getTableProperty("LayerOfEarth1");
    }

    public void save(Borehole borehole) {
        // The id is written back under the element's bare name as key.
        borehole.setLong(getName(), mId.getLong());
        borehole.setFloatBaseUnit("BoreholeLength", mBoreholeLength.getFloatBaseUnit());
        borehole.setLong("LayerOfEarth1", mLayerOfEarth1.getLong());

    }

    @Override
    public void save() {
        save(mVariantBorehole);
    }

    @Override
    public TableProperty getId() {
        return mId;
    }

    @Override
    public TableProperty getBoreholeLength() {
        return mBoreholeLength;
    }

    @Override
    public TableProperty getLayerOfEarth1() {
        return mLayerOfEarth1;
    }

    @Override
    public String getCatalogFilterStatement() {
        return mVariantBorehole.getCatalogFilterStatement(getName());
    }

    @Override
    public String getDescription() {
        return mVariantBorehole.getString("Description");
    }

    @Override
    public String getName() {

        return  mVariantBorehole.getName();
    }

    @Override
    public ProjectElement getProjectElement() {
        return mVariantBorehole;
    }
}
