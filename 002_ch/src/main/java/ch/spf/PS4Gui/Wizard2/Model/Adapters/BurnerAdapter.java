/*
 * Wraps a burner variant element for the wizard and keeps only its id as an editable
 * TableProperty. init casts the element to Burner and seeds the id. save writes the id back onto
 * the wrapped burner or onto another one passed in. The other accessors delegate to the wrapped
 * burner, so init has to run first.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.Burner;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBurner;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;

import java.util.logging.Logger;

public class BurnerAdapter extends Adapter implements VariantAdapter, WizardBurner {
    static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.Model.Adapters.BurnerAdapter");

    private Burner mVariantBurner;
    private TableProperty mId;


    public BurnerAdapter(TemplateWizardModel model) {
        super(model);
    }

    @Override
    public void init(VariantElement burnerElement) {
        mVariantBurner = (Burner)burnerElement;
        // Seeded from the long stored under "<name>.Id"; save writes it back under the bare name.
        mId = new TableProperty(getName(), mVariantBurner.getLong(getName() + ".Id") );
    }

    public void save(Burner burner) {
        burner.setLong(getName(), mId.getLong());
    }

    @Override
    public void save() {
        save(mVariantBurner);
    }

    @Override
    public TableProperty getId() {
        return mId;
    }

    @Override
    public String getCatalogFilterStatement() {
        return  mVariantBurner.getCatalogFilterStatement(getName());
    }


    @Override
    public String getDescription() {
        return mVariantBurner.getString("Description");
    }


    @Override
    public String getName() {

        return  mVariantBurner.getName();
    }


    @Override
    public ProjectElement getProjectElement() {
        return mVariantBurner;
    }
}
