/*
 * Wraps a WWHeatPump variant element for the wizard. init casts the variant and captures its
 * current table id twice: once as the working id and once as the original. It then calls
 * selectionChanged, which writes the working id back, marks the element changed, actualises it and
 * rebuilds its interpolation model. save writes the working id back and actualises, while cancel
 * restores the original id. Interpolated working points come from the element, with a zero-filled
 * two-element array on failure.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBurner;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.util.logging.Logger;

public class WWHeatPumpAdapter extends Adapter implements VariantAdapter, WizardBurner {
    static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.Model.Adapters.BurnerAdapter");

    private WWHeatPump mVariantHeatPump;
    private TableProperty mId;
    private TableProperty mOldId;

    public WWHeatPumpAdapter(TemplateWizardModel model) {
        super(model);
    }

    @Override
    public void init(VariantElement variant) {
        // init must run before any other method, since each of them reads mVariantHeatPump.
        mVariantHeatPump = (WWHeatPump) variant;
        // Two separate TableProperty objects are built from the same id, so that mOldId keeps the
        // value from init time for cancel.
        mId = new TableProperty("WWHeatPump", mVariantHeatPump.getLong("WWHeatPump.Id"));
        mOldId = new TableProperty("WWHeatPump", mVariantHeatPump.getLong("WWHeatPump.Id"));
        selectionChanged();
    }

    @Override
    public void selectionChanged() {
        // Saving first means the interpolation model is rebuilt from the newly selected id.
        save(mVariantHeatPump);
        mVariantHeatPump.initInterpolationModel();
    }

    public float[] getInterpolatedWorkingPoint(double[] tinletAndLoad) {
        try {
            return mVariantHeatPump.getInterpolatedPowerAt(tinletAndLoad);
        } catch (Exception e) {
            sLog.severe(e.getMessage());
        }

        // On any exception the message is logged and a zero-filled array of length 2 is returned,
        // so callers always get two values.
        return new float[2];
    }

    public void save(WWHeatPump variant) {
        variant.setLong("WWHeatPump", mId.getLong());
        variant.setHasChanged(true);

        try {
            mVariantHeatPump.actualise();
        } catch (ValidationUserException e) {
            // Validation failures are shown to the user instead of propagating; the id and the
            // changed flag stay set.
            Swinger.showErrorMessage(null, e, "##3334");
        }
    }

    @Override
    public void save() {
        save(mVariantHeatPump);
    }

    @Override
    public void cancel() {
        // This reassigns the reference, so later getId callers receive the original property
        // object.
        mId = mOldId;
        mVariantHeatPump.setLong("WWHeatPump", mOldId.getLong());
    }

    @Override
    public TableProperty getId() {
        return mId;
    }

    @Override
    public String getCatalogFilterStatement() {
        return mVariantHeatPump.getCatalogFilterStatement("WWHeatPump");
    }

    @Override
    public String getDescription() {
        return mVariantHeatPump.getString("Description");
    }

    @Override
    public String getName() {
        return mVariantHeatPump.getName();
    }

    @Override
    public ProjectElement getProjectElement() {
        return mVariantHeatPump;
    }

    @Override
    public String getModelName() {
        return mVariantHeatPump.getString("WWHeatPump.Name");
    }

}
