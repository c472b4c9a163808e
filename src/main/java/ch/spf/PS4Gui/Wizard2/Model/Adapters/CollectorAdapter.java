/*
 * Connects the wizard's collector settings to a variant's Collector element. init reads the norm,
 * orientation, tilt and module count from the variant and builds one catalog-id property per norm.
 * It reads per-module areas from the catalog database, estimates the module count, and derives the
 * totals. It then registers two listeners on the model's value-change broker. A change to the
 * norm, the selected collector, orientation, tilt or hot-water demand re-reads the areas and
 * re-estimates the module count. The module-count change then refreshes the total areas, the
 * estimated aux power and, optionally, the solar loop length. save writes the settings back and
 * sets the loop pipe lengths.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.Pipe;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Wizard2.GuiComponents.WizardDisplayProperty;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardCollector;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardCollectorNorm;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardDomesticHotWater;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.VariantTraversal;
import ch.spf.database.HSQLDatabaseConnector;

import com.telralix.commons.estimator.CollectorSize.AbstractCollectorEstimator;
import com.telralix.commons.estimator.EstimationType;
import com.telralix.commons.estimator.TankVolume.TankSizingType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

public class CollectorAdapter extends Adapter implements WizardCollector, VariantAdapter
{
    static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.SetupPage");

    private Collector mVariantCollector;

    /**
     * Derived totals shown in the wizard. They are set only by computeTotalCollectorAreas and the
     * aux-power step, and save never writes them to the variant.
     */
    private DisplayProperty mTotalApertureAreaProperty = new WizardDisplayProperty("W2_Setup_CollectorArea", "m2", 0, 1);
    private DisplayProperty mTotalAbsorberAreaProperty = new WizardDisplayProperty("AbsorberArea", "m2", 0, 1);
    private DisplayProperty mTotalGrossAreaProperty = new WizardDisplayProperty("GrossArea", "m2", 0, 1);
    private DisplayProperty mEstimatedAuxPowerProperty = new WizardDisplayProperty("W2_Setup_AuxPower", "W", 3, 0);
    
    /**
     * Per-module areas for the currently selected catalog entry. computeCollectorAreas refreshes
     * them, and they feed both the module estimate and the totals.
     */
    private float mGrossArea;
    private float mAbsorberArea;
    private float mApertureArea;
    /**
     * Each norm keeps its own catalog-id property, so a choice made under one norm survives
     * switching to another. getModule returns the one that matches mCollectorNorm.
     */
    private TableProperty mCollectorEnProperty;
    private TableProperty mCollectorChinaProperty;
    private TableProperty mCollectorAshraeProperty;
    private TableProperty mNumberOfModules;
    private TableProperty mOrientation;
    private TableProperty mTiltAngle;
    private TableProperty mCollectorNorm;
    private TableProperty mSolarLoopLength;
    private EstimationType mEstimationType = EstimationType.OPTIMUM;
    
    private ActionListener mNumberOfModulesRecalculationListener;
    private ActionListener mTotalCollectorAreaRecalculationListener;

    public CollectorAdapter(TemplateWizardModel pModel)
    {
	super(pModel);
    }

    public void init(VariantElement pVariant)
    {
	mVariantCollector = (Collector) pVariant;
	
	AppearanceCharacteristic appearanceCharacteristic = AppearanceFactory.getInstance().getAppearanceCharacteristic();

	mCollectorNorm = mVariantCollector.getTableProperty("CollectorNorm");
	
	// A stored id of 0 means the variant has no entry for that catalog, so the appearance default
	// id for the norm is used instead.
	mCollectorEnProperty = new TableProperty("Collector",
		mVariantCollector.getLong("Collector.Id") != 0 ? mVariantCollector.getLong("Collector.Id") : 
		    appearanceCharacteristic.getDefaultEnCollectorId());
	mCollectorAshraeProperty = new TableProperty("CollectorAshrae",
		mVariantCollector.getLong("CollectorAshrae.Id") != 0 ? mVariantCollector.getLong("CollectorAshrae.Id") : 
		    appearanceCharacteristic.getDefaultAshraeCollectorId());
	mCollectorChinaProperty = new TableProperty("CollectorChina",
		mVariantCollector.getLong("CollectorChina.Id") != 0 ? mVariantCollector.getLong("CollectorChina.Id") : 
		    appearanceCharacteristic.getDefaultChinaCollectorId());

	mNumberOfModules = mVariantCollector.getTableProperty("NumberOfModules");

	mOrientation = mVariantCollector.getTableProperty("Orientation");
        // When this flag is set, the stored orientation is replaced by the optimum that the
        // estimator derives from the location's latitude.
        if (appearanceCharacteristic.isWizard2OptimalOrientationCalculated())
        {
            mOrientation.setFloatBaseUnit(AbstractCollectorEstimator.getOptimalOrientation(getModel()
                    .getWizardLocation().getLatitude()));
        }
	mTiltAngle = mVariantCollector.getTableProperty("Inclination");

	// The order is required: the estimate reads mGrossArea and mAbsorberArea, and the totals
	// multiply the new module count. intValue truncates the estimate, so 7.9 becomes 7.
	computeCollectorAreas();
	mNumberOfModules.setFloatBaseUnit(computeEstimatedNumberOfModules().intValue());
	computeTotalCollectorAreas();
	
	mSolarLoopLength = new TableProperty("", "W2_Solar_LoopLength", 1, "", "10", 0, 1e6f, "m", 0, 0);
	// With auto selection the length follows the module count, so 6 modules give 20 + 6 = 26.
	if (appearanceCharacteristic.isWizard2AutoComponentSelectionEnabled())
	{
	    mSolarLoopLength.setFloatBaseUnit(computeSolarPipeLength());
	}

	ValueChangeBroker valueChangeBroker = getModel().getValueChangeBroker();

	// Re-reads the areas for the current collector and re-estimates the count. The fired change on
	// mNumberOfModules then triggers the totals listener registered below.
	mNumberOfModulesRecalculationListener = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		computeCollectorAreas();
		mNumberOfModules.setFloatBaseUnit(computeEstimatedNumberOfModules().intValue());
		getModel().getValueChangeBroker().fireValueChange(mNumberOfModules);
	    }
	};
	// Registering on the adapter itself lets a change fired with this adapter as source trigger
	// re-estimation too.
	valueChangeBroker.addValueChangeListener(this, mNumberOfModulesRecalculationListener);
	valueChangeBroker.addValueChangeListener(mCollectorNorm, mNumberOfModulesRecalculationListener);
	valueChangeBroker.addValueChangeListener(mCollectorEnProperty, mNumberOfModulesRecalculationListener);
	valueChangeBroker.addValueChangeListener(mCollectorAshraeProperty, mNumberOfModulesRecalculationListener);
	valueChangeBroker.addValueChangeListener(mCollectorChinaProperty, mNumberOfModulesRecalculationListener);
	valueChangeBroker.addValueChangeListener(mOrientation, mNumberOfModulesRecalculationListener);
	valueChangeBroker.addValueChangeListener(mTiltAngle, mNumberOfModulesRecalculationListener);
	// Hot-water demand listeners are added only when the model has a domestic hot water object.
	WizardDomesticHotWater domesticHotWater = getModel().getDomesticHotWater();
	if (domesticHotWater != null)
	{
	    valueChangeBroker.addValueChangeListener(
		    domesticHotWater.getAnnuallyHotWaterDemand(), mNumberOfModulesRecalculationListener);
	    valueChangeBroker.addValueChangeListener(
		    domesticHotWater.getDailyHotWaterDemand(), mNumberOfModulesRecalculationListener);
	}
	
	// Recomputes the totals and aux power before firing, so listeners on those display properties
	// read the updated values.
	mTotalCollectorAreaRecalculationListener = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		computeTotalCollectorAreas();
		mEstimatedAuxPowerProperty.setFloatBaseUnit(getModel().getEstimatedAuxPower());

		getModel().getValueChangeBroker().fireValueChange(mTotalApertureAreaProperty);
		getModel().getValueChangeBroker().fireValueChange(mTotalAbsorberAreaProperty);
		getModel().getValueChangeBroker().fireValueChange(mTotalGrossAreaProperty);
		getModel().getValueChangeBroker().fireValueChange(mEstimatedAuxPowerProperty);
		
		// The appearance flag is read again on each event rather than taken from init.
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2AutoComponentSelectionEnabled())
		{
		    mSolarLoopLength.setFloatBaseUnit(computeSolarPipeLength());
		    getModel().getValueChangeBroker().fireValueChange(mSolarLoopLength);
		}
	    }
	};
	// Only module-count changes drive this listener, whether they come from the cascade above or
	// from elsewhere.
	valueChangeBroker.addValueChangeListener(mNumberOfModules, mTotalCollectorAreaRecalculationListener);
    }

    /**
     * Maps the norm ordinal to a catalog name. The En norm and any unmatched value fall back to
     * "Collector".
     */
    public String getCatalogName()
    {
	int norm = getCollectorNorm().getInt();
	if (norm == Collector.CollectorNorm.Ashrae.ordinal())
	{
	    return "CollectorAshrae";
	}
	else if (norm == Collector.CollectorNorm.China.ordinal())
	{
	    return "CollectorChina";
	}
	return "Collector";
    }
    
    public void save(Collector pVariantCollector)
    {
	// The catalog name serves as the key, so only the id for the active norm is written, and the
	// variant's ids for the other norms keep their values.
	pVariantCollector.setLong(getCatalogName(), this.getModule().getLong());
	pVariantCollector.setFloatBaseUnit("Orientation", mOrientation.getFloatBaseUnit());
	pVariantCollector.setFloatBaseUnit("Inclination", mTiltAngle.getFloatBaseUnit());
	pVariantCollector.setFloatBaseUnit("NumberOfModules", mNumberOfModules.getFloatBaseUnit());
	try
	{
	    // A failure in actualise is logged and not thrown, so the pipe lengths below are still
	    // written.
	    pVariantCollector.actualise();
	}
	catch (Exception e)
	{
	    sLog.severe(Swinger.getStackTraceString(e));
	}

	if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2AutoComponentSelectionEnabled())
	{
	    // Every solar loop pipe that the traversal finds from this adapter's collector gets the
	    // whole loop length, not a share of it.
	    for (Pipe solarLoopPipe : new VariantTraversal(mVariantCollector.getVariant())
	    	.findSolarLoopPipes(mVariantCollector, false))
	    {
		solarLoopPipe.setFloatBaseUnit("Length", getSolarLoopLength().getFloatBaseUnit());
	    }
	}
    }

    public void save()
    {
	save(mVariantCollector);
    }

    public String getName()
    {
	return mVariantCollector.getName();
    }

    public String getDescription()
    {
	return mVariantCollector.getString("Description");
    }

    /**
     * Uses the same norm test as getCatalogName, so the returned id always belongs to the catalog
     * that getCatalogName names.
     */
    public TableProperty getModule()
    {
	if (mCollectorNorm.getInt() == Collector.CollectorNorm.Ashrae.ordinal())
	{
	    return mCollectorAshraeProperty;
	}
	else if (mCollectorNorm.getInt() == Collector.CollectorNorm.China.ordinal())
	{
	    return mCollectorChinaProperty;
	}
	else
	{
	    return mCollectorEnProperty;
	}
    }

    public float getGrossArea()
    {
	return mGrossArea;
    }

    public float getAbsorberArea()
    {
	return mAbsorberArea;
    }

    public float getApertureArea()
    {
	return mApertureArea;
    }
    
    public TableProperty getNumberOfModules()
    {
	return mNumberOfModules;
    }

    public TableProperty getOrientation()
    {
	return mOrientation;
    }

    public TableProperty getTiltAngle()
    {
	return mTiltAngle;
    }

    public TableProperty getCollectorNorm()
    {
	return mCollectorNorm;
    }

    public boolean isSupported(Collector.CollectorNorm pCollectorNorm)
    {
	return true;
    }
    
    public WizardCollectorNorm[] getWizardCollectorNorms()
    {
	return WizardCollectorNorm.getWizardCollectorNorms(Collector.CollectorNorm.values());
    }
    
    public DisplayProperty getTotalApertureArea()
    {
	return mTotalApertureAreaProperty;
    }

    public DisplayProperty getTotalAbsorberArea()
    {
	return mTotalAbsorberAreaProperty;
    }

    public DisplayProperty getTotalGrossArea()
    {
	return mTotalGrossAreaProperty;
    }

    public DisplayProperty getEstimatedAuxPower()
    {
	return mEstimatedAuxPowerProperty;
    }
    
    public EstimationType getEstimationType()
    {
	return mEstimationType;
    }
    
    public void setEstimationType(EstimationType pEstimationType)
    {
	mEstimationType = pEstimationType;
    }

    /**
     * Each area is read from the active catalog for the selected id. For En the AbsorberArea
     * column goes into mAbsorberArea, and for other norms the ApertureArea column is read into it.
     */
    private void computeCollectorAreas()
    {
	mGrossArea = HSQLDatabaseConnector.getInstance().readFloat(
		getCatalogName() + ".GrossArea", getModule().getLong());
	mAbsorberArea = HSQLDatabaseConnector.getInstance().readFloat(
	    	getCatalogName() + (mCollectorNorm.getInt() == Collector.CollectorNorm.En.ordinal() ? ".AbsorberArea" : ".ApertureArea"),
		getModule().getLong());
	mApertureArea = HSQLDatabaseConnector.getInstance().readFloat(
		getCatalogName() + ".ApertureArea", getModule().getLong());
    }
    
    /**
     * Aperture and absorber totals scale by pipes. For example, 4 modules with 2 pipes per panel
     * give 8, and an aperture of 1.5 then gives 12. The gross total scales by modules only, so a
     * gross area of 2.5 gives 10.
     */
    private void computeTotalCollectorAreas()
    {
	float numberOfPipes = mNumberOfModules.getFloatBaseUnit() * getPipesPerPanel();
	mTotalApertureAreaProperty.setFloatBaseUnit(numberOfPipes * mApertureArea);
	mTotalAbsorberAreaProperty.setFloatBaseUnit(numberOfPipes * mAbsorberArea);
	mTotalGrossAreaProperty.setFloatBaseUnit(mNumberOfModules.getFloatBaseUnit() * mGrossArea);
    }
    
    /**
     * The loop length is a fixed 20 plus one per module.
     */
    private float computeSolarPipeLength()
    {
	return 20 + mNumberOfModules.getFloatBaseUnit();
    }
    
    /**
     * Passes the current areas, tilt, orientation and pipes per panel, so callers must refresh the
     * areas first.
     */
    private Integer computeEstimatedNumberOfModules()
    {
	return getModel().getEstimatedNumberOfModules(getEstimationType(), mGrossArea, mAbsorberArea, 
		getTiltAngle().getFloatBaseUnit(), getOrientation().getFloatBaseUnit(), getPipesPerPanel());
    }
    
    private float computeEstimatedTankVolume(TankSizingType pTankSizingType)
    {
	return getModel().getEstimatedTankVolume(getEstimationType(), mGrossArea, mAbsorberArea, 
		mNumberOfModules.getFloatBaseUnit(), pTankSizingType);
    }
    
    public TableProperty getSolarLoopLength()
    {
	return mSolarLoopLength;
    }
    
    public ProjectElement getProjectElement()
    {
	return mVariantCollector;
    }

    /**
     * The catalog value is truncated to int. Zero, a negative value or a value below 1 all yield
     * 1, so this factor never zeroes the totals.
     */
    public int getPipesPerPanel()
    {
	int result = (int) HSQLDatabaseConnector.getInstance().readFloat(
		getCatalogName() + ".PipesPerPanel", getModule().getLong());
	return (result > 0 ? result : 1);
    }
}
