/*
 * Wizard adapter that ties a Burner variant element to the wizard through one catalog id. init
 * reads the id from the element's "<name>.Id" value and wraps it in a TableProperty named after
 * the element. The wizard edits that property, and save writes its id back under the element's
 * name, marks the element as changed and actualises it, showing validation errors to the user. The
 * other getters read straight from the element, so init has to run before any of them.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.Burner;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBurner;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.util.logging.Logger;

public class BurnerAdapter extends Adapter implements VariantAdapter, WizardBurner {

    static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.Model.Adapters.BurnerAdapter");


    private Burner mVariantBurner;
    private TableProperty mId;

    public BurnerAdapter(TemplateWizardModel pModel) {
        super(pModel);
    }

    public void init(VariantElement variantBurner) {
        mVariantBurner = (Burner) variantBurner;
        // The id is read under the key "<name>.Id", while save writes it under the plain element
        // name.
        mId = new TableProperty(getName(), Long.valueOf(mVariantBurner.getLong(getName() + ".Id")));
    }

    public void save(Burner burner) {
        burner.setLong(getName(), mId.getLong());
        // The element is marked as changed before actualise; a validation failure is shown to the
        // user as ##3335 and not rethrown.
        burner.setHasChanged(true);
        try {
            burner.actualise();
        } catch (ValidationUserException e) {
            Swinger.showErrorMessage(null, e, "##3335");
        }
    }

    public void save() {
        save(mVariantBurner);
    }

    @Override
    public TableProperty getId() {
        return mId;
    }

    public String getCatalogFilterStatement() {
        return mVariantBurner.getCatalogFilterStatement(getName());
    }

    public String getDescription() {
        return mVariantBurner.getString("Description");
    }

    public String getName() {
        return mVariantBurner.getName();
    }

    public ProjectElement getProjectElement() {
        return mVariantBurner;
    }

    /**
     * Does nothing here.
     */
    public void selectionChanged() {     
    }

    public String getModelName() {
        return mVariantBurner.getString("Name");
    }

}
