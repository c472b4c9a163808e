/*
 * Wraps the cold water element of the wizard location's shadow location and switches it to the
 * calculated-water-temperature mode. init must run before any other method, because it fetches
 * that element. Each temperature getter first has the location compute meteo data if needed, then
 * rebuilds the element, then reads its result.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardColdWater;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.ProjectElement.ColdWater;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.util.logging.Logger;

public class ColdWaterAdapter extends Adapter implements WizardColdWater, ProjectAdapter
{
    static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.Model.Adapters.ColdWaterAdapter");

    private ColdWater mColdWater;

    public ColdWaterAdapter(TemplateWizardModel pModel)
    {
	super(pModel);
    }
    
    public void init()
    {
	mColdWater = getModel().getWizardLocation().getShadowLocation().getColdWater();
	mColdWater.setColdWaterType(ColdWater.ColdWaterValueType.CALCULATED_WATER_TEMP);
    }
    
    /**
     * Catalog and validation failures during build are printed here and not thrown, so the getters
     * still return whatever values the element holds.
     */
    private void update()
    {
	try
	{
	    mColdWater.build();
	}
	catch (CatalogUserException ex)
	{
	    ex.printStackTrace();
	}
	catch (ValidationUserException ex)
	{
	    ex.printStackTrace();
	}
    }
    
    public void save()
    {
    }

    public String getDescription()
    {
	return mColdWater.getString("Description");
    }

    public String getName()
    {
	return mColdWater.getName();
    }

    /**
     * Meteo data comes first and the rebuild second, so the returned array comes from a build over
     * the current location data.
     */
    public float[] getSupplyTemperature()
    {	
	getModel().getWizardLocation().computeMeteoDataIfNeeded();
	update();
	return mColdWater.getSupplyTemperature();
    }

    public ProjectElement getProjectElement()
    {
	return mColdWater;
    }

    @Override
    public float getMeanSupplyTemperature()
    {
	getModel().getWizardLocation().computeMeteoDataIfNeeded();
	update();
	return mColdWater.getMeanSupplyTemperature();
	
    }
}
