/*
 * A minimal selector that only stores the selected template, a category and a set of feature
 * flags. It builds no filter and runs no query: getTemplateFilter and selectTemplates return null,
 * getTemplateIndex always returns 0, and save does nothing. Template matching by id follows the
 * same rule as the combined selector.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateSelector;

import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.Templates.Category;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Templates.TemplateFilter.TemplateFilter;
import ch.spf.PS4Project.UserException.CatalogUserException;

import java.sql.SQLException;
import java.util.List;
import java.util.logging.Logger;

public class TemplateSelectorImplClassic implements TemplateSelector {
    /**
     * The logger name is a fixed string, not taken from this class's name.
     */
    static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.Model.TemplateSelector");

    /**
     * Set by the constructor and not read anywhere in this class.
     */
    private TemplateWizardModel mModel;
    private Category mCategory;
    private Template mTemplate;
    private int mTemplateIndex;

    /**
     * Each flag is set through its own setter below. None of them affects what this class returns.
     */
    private boolean mAirWaterHeatPump;
    private boolean mAuxHeating;
    private boolean mBoiler;
    private boolean mBoreHole;
    private boolean mBuilding;
    private boolean mGroundLoop;
    private boolean mHotWater;
    private boolean mPool;
    private boolean mSolarThermal;
    private boolean mWaterWaterHeatPump;

    public TemplateSelectorImplClassic(TemplateWizardModel model) {
        mModel = model;
    }

    @Override
    public Template getTemplate() {
        return mTemplate;
    }

    @Override
    public TemplateFilter getTemplateFilter() {
        // Returns null, so callers need to handle the case where no filter is available.
        return null;
    }

    @Override
    public int getTemplateIndex() {
        // Always 0, whether or not a template is selected and even when none is, unlike the
        // combined selector, which returns -1 in that case.
        return 0;
    }

    @Override
    public boolean isCurrentTemplate(Template template) {
        boolean result;
        // Matches by id. Two nulls count as a match, and one null on either side does not.
        if (mTemplate != null && template != null) {
            result = mTemplate.getId().equals(template.getId());
        } else {
            result = mTemplate == null && template == null;
        }
        return result;
    }

    @Override
    public void save() {
    }

    @Override
    public List<Template> selectTemplates(List<Template> list) throws CatalogUserException, SQLException {
        // The passed list is ignored and null is returned, so callers cannot count on a list from
        // this selector.
        return null;
    }

    @Override
    public void setTemplate(Template template) {
        mTemplate = template;
    }

    public void setAirWaterHeatPump(boolean airWaterHeatPump) {
        mAirWaterHeatPump = airWaterHeatPump;
    }

    public void setAuxHeating(boolean auxHeating) {
        mAuxHeating = auxHeating;
    }

    public void setBoiler(boolean boiler) {
        mBoiler = boiler;
    }

    public void setBoreHole(boolean boreHole) {
        mBoreHole = boreHole;
    }

    public void setBuilding(boolean building) {
        mBuilding = building;
    }

    public void setGroundLoop(boolean groundLoop) {
        mGroundLoop = groundLoop;
    }

    public void setHotWater(boolean hotWater) {
        mHotWater = hotWater;
    }

    public void setPool(boolean pool) {
        mPool = pool;
    }

    public void setSolarThermal(boolean solarThermal) {
        mSolarThermal = solarThermal;
    }

    public void setWaterWaterHeatPump(boolean waterWaterHeatPump) {
        mWaterWaterHeatPump = waterWaterHeatPump;
    }

    /**
     * The category is held here only and does not affect template selection in this class.
     */
    public Category getCategory() {
        return mCategory;
    }

    public void setCategory(Category category) {
        mCategory = category;
    }
}
