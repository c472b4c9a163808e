/*
 * Wraps a variant's Convector for the wizard and keeps the chosen catalog id in a TableProperty
 * named after the convector. init must run before the other methods. save writes the id back under
 * the same name. getInletTemperature reads the inspection inlet temperature for that id from the
 * catalog database, using the hot-water column when the terminal type is FanCoil.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.Convector;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardConvector;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.database.HSQLDatabaseConnector;

import java.util.logging.Logger;

public class ConvectorAdapter extends Adapter implements VariantAdapter, WizardConvector
{
    static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.Model.Adapters.ConvectorAdapter");

    private Convector mVariantConvector;
    private TableProperty mId;

    public ConvectorAdapter(TemplateWizardModel pModel)
    {
	super(pModel);
    }
    
    public void init(VariantElement pVariant)
    {
	mVariantConvector = (Convector) pVariant;
	
	// The element's name serves as the property name and as the catalog prefix, so the id is read
	// from the name followed by ".Id".
	mId = new TableProperty(getName(), mVariantConvector.getLong(getName() + ".Id"));
    }

    public void save(Convector pConvector)
    {
	pConvector.setLong(getName(), mId.getLong());
    }
    
    public void save()
    {
	save(mVariantConvector);
    }
    
    public TableProperty getId()
    {
	return mId;
    }
    
    public String getCatalogFilterStatement()
    {
	return mVariantConvector.getCatalogFilterStatement(getName());
    }

    public String getDescription()
    {
	return mVariantConvector.getString("Description");
    }
    
    public String getName()
    {
	return mVariantConvector.getName();
    }

    public ProjectElement getProjectElement()
    {
	return mVariantConvector;
    }

    /**
     * The catalog float is widened to double. Fan coils read the hot-water inspection column, and
     * every other terminal type reads the plain inspection column.
     */
    public double getInletTemperature()
    {
	if (mVariantConvector.getTerminalType().equals(Convector.TerminalTypes.FanCoil))
	{
	    return HSQLDatabaseConnector.getInstance().readFloat(
		getName() + ".InspectionHotWaterInletTemperature", getId().getLong());
	}
	else
	{
	    return HSQLDatabaseConnector.getInstance().readFloat(
		getName() + ".InspectionInletTemperature", getId().getLong());
	}
    }
}
