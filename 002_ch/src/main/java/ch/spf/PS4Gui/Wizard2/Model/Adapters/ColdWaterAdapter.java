/*
 * Supplies cold-water data to the wizard while no project exists yet, building a ColdWater on the
 * wizard location's shadow location instead of using a variant. init fetches the mean temperature,
 * range and warmest-month properties and marks the object as calculated. save later only stamps
 * the calculated type onto the project location's cold water. getSupplyTemperature builds a
 * separate throwaway ColdWater on the shadow location to produce the supply temperatures.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardColdWater;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.ProjectElement.ColdWater;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;

import java.util.logging.Logger;

public class ColdWaterAdapter extends Adapter   implements WizardColdWater, ProjectAdapter {
    static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.Model.Adapters.ColdWaterAdapter");

    private ColdWater mColdWater;
    private TableProperty mMeanTemperature;
    private TableProperty mTemperatureRange;
    private TableProperty mWarmestMonth;

    public ColdWaterAdapter(TemplateWizardModel model) {
        super(model);
    }

    @Override
    public void init() {
        // With a project already loaded, init sets nothing, and mColdWater stays null; save checks
        // for that null.
        if( getModel().getProject() != null) return;
        // we are working in the wizard. So we use the shadow location
        mColdWater = new ColdWater(getModel().getWizardLocation().getShadowLocation()); // shadow location!
        mMeanTemperature = mColdWater.getTableProperty("ColdWater.MeanTemperature");
        mTemperatureRange = mColdWater.getTableProperty("ColdWater.TemperatureRange");
        mWarmestMonth = mColdWater.getTableProperty("ColdWater.WarmestMonth");
        calculate();
    }

    public void save(ColdWater coldWater){
        // Only the value type is copied; the temperature properties are not written to the target.
        coldWater.setColdWaterType(ColdWater.ColdWaterValueType.CALCULATED_WATER_TEMP);
    }

    @Override
    public void save() {
        // only set up by init() when no project existed yet
        if( mColdWater != null) {
            // This reads the cold water through getModel().getProject(), so a project must exist
            // when save is called, even though init ran without one.
            save(getModel().getProject().getLocation().getColdWater());
        }
    }

    public String getCatalogFilterStatement() {
        return mColdWater.getCatalogFilterStatement(getName());
    }


    @Override
    public String getDescription() {
        return mColdWater.getString("Description");
    }


    @Override
    public String getName() {
        return mColdWater.getName();
    }


    @Override
    public TableProperty getMeanTemperature() {
        return mMeanTemperature;
    }

    @Override
    public TableProperty getTemperatureRange() {
        return mTemperatureRange;
    }

    @Override
    public TableProperty getWarmestMonth() {
        return mWarmestMonth;
    }

    /**
     * ColdWater only needs to be calculated. There is no Variant.
     */
    private void calculate() {
        mColdWater.setColdWaterType(ColdWater.ColdWaterValueType.CALCULATED_WATER_TEMP);
    }


    /**
     * @return the supply temperatures of a cold water object built on the shadow location.
     */
    @Override
    public float[] getSupplyTemperature() {
        ColdWater coldWater = new ColdWater(getModel().getWizardLocation().getShadowLocation());

        // Sets the calculated type on the fresh object before it is built.
        save(coldWater);

        // Any exception from build is caught and discarded, and the supply temperatures are read
        // either way.
        try {
            coldWater.build();
        }
        catch (Exception e) {

        }

        return coldWater.getSupplyTemperature();
        }

    @Override
    public ProjectElement getProjectElement() {
        return mColdWater;
    }
}
