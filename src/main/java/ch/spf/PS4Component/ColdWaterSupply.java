package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ElementGui.ElementGui;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.ProjectElement.ColdWater;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.fluid.SimulationTime;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple approximation of a water supply for a simulation.
 */
public class ColdWaterSupply extends FluidLoopVariantElement implements Serializable
{
    static final String VERSION = "@(#) $Revision$";

    /** Version number for serialization. */
    static final long serialVersionUID = 42;

    /** reference to catalog base class. */
    private transient ColdWater mColdWater;


	/**
	 * Constructor
	 */
	public ColdWaterSupply()
	{
		// invoke parent constructor
		super("", "", "ColdWaterSupply",0);

	}

	/**
	 * Get "almost" catalog variable for object.
     *
     * @return Catalog tag (String) for cold water supply.
	 */
	public String getCatalogVariable()
	{
		return "ColdWater";
	}
	
	/**
	 * Get "almost" catalog trunk object for ColdWaterSupply.
     *
     * @return Catalog trunk ({@link ch.spf.PS4Project.ProjectElement.ColdWater}) for cold water supply.
	 */
	public ProjectElement getCatalogTrunk() {
		// Falls back from the element's project to the GUI's open project, and finally to a new
		// ColdWater.
		if (mVariant != null && mVariant.getProject() != null) {
			return(mVariant.getProject().getLocation().getColdWater());
		} else if (PS4Gui.getProject() != null) {
			return PS4Gui.getProject().getLocation().getColdWater();
		} else {
			return new ColdWater(null);
		}
	}

	public ElementGui createGuiWrapper() throws ValidationUserException
    {
		// Unlike getCatalogTrunk, this needs mVariant and its project. The GUI then shows the
		// location's cold-water properties.
		mTablePropertyTreeSet = this.mVariant.getProject().getLocation().getColdWater().getTablePropertyTreeSet();
		return super.createGuiWrapper();
	}

	/**
	 * Calculate volume of ColdWaterSupply.
     *
     * @return Volume of object is always zero.
	 */
	public float getVolume()
	{
		// Zero volume for any supply.
		return(0);
	}
    
	/**
	 * Set initial state of the ColdWaterSupply.
	 */
	public void build()
	{
		// invoke parent method
		build(1, false, false);

		// connect the port to layer 0
		attachPort(0, new int[] {0});

		// get the cold water of the location
		mColdWater = this.mVariant.getProject().getLocation().getColdWater();

		// set initial DeltaFluidElement temperature for inlet flow
		mFluidElement[0].setInitialState(mColdWater.getSupplyTemperature()[0],1.e12f);

		// make sure that DeltaFluidElement heat capacity does not change
		mFluidElement[0].setCalculationMode(1);
	}

	/**
	 * Prepare ColdWaterSupply for simulation.
	 *
	 * @param aClearstate Boolean to force temperature to initial value.
     * @throws SimulationUserException from the parent initialisation.
	 */
	public void initialiseSimulation(boolean aClearstate) throws SimulationUserException
	{
		super.initialiseSimulation(aClearstate);

		// temperatures hold lists for each timestep during the simulation run:
		mTemperature.setTimestepValues(aClearstate);

		// do not show the flow rate in the graph
		mFlowrate.setIsVisibleInGraph(false);
	}

	/**
	 * Initialise time step.
	 */
	public void initialiseTimestep()
	{
		// When SimulationTime.isWarmupStep is false, the temperature from build or the previous step is kept.
		if(SimulationTime.isWarmupStep)
		{
			mFluidElement[0].temperature = mColdWater.getSupplyTemperature()[SimulationTime.currentHour];
		}

		// predecessor temperature follows the current supply temperature:
		mFluidElement[0].computedTemperature = mFluidElement[0].temperature;
		// specific energy matching the predecessor temperature:
		mFluidElement[0].resultTemperature = mFluid.computeSpecificEnergy(mFluidElement[0].computedTemperature);
	}

	/**
	 * Write data.
     *
     * Writes the supply temperature to the DisplayProperty.
	 */
	public void terminateTimestep()
	{
		// Reads the supply array directly, even when SimulationTime.isWarmupStep is false, so the shown value can differ
		// from the element temperature.
		mTemperature.writeValue(mColdWater.getSupplyTemperature()[SimulationTime.currentHour]);
	}

	/**
	 * After deserialisation the flow rate is marked as input.
     *
     * @param ois Source {@link java.io.ObjectInputStream}
     * @throws IOException
     * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		// The flow rate is marked as input again after every read.
		mFlowrate.setInput(true);
	}

    @Override
    public List<LabelData> collectAnalyseSimulationData(int aTimeFactor)
    {
        final List<LabelData> tList = new ArrayList<LabelData>();

        // Only the temperature is labelled.
        tList.add(new LabelData(10, 10, mTemperature, aTimeFactor));

        return tList;
    }

    @Override
    public List<TableProperty> getTablePropertiesToHide()
    {
        List<TableProperty> aProps = super.getTablePropertiesToHide();
        // mColdWater is transient and set only by build, so before build or after reading nothing
        // extra is hidden.
        if ((mColdWater != null)
            && (mColdWater.getColdWaterValueType() == ColdWater.ColdWaterValueType.CALCULATED_WATER_TEMP))
        {
           aProps.add(mColdWater.getTableProperty("ColdWater"));
           aProps.add(mColdWater.getTableProperty("TemperatureOffset"));
           aProps.add(getTableProperty("ColdWater.MeanTemperature"));
           aProps.add(getTableProperty("ColdWater.WarmestMonth"));
           aProps.add(getTableProperty("ColdWater.TemperatureRange"));
           aProps.add(getTableProperty("ColdWater.SpfNr"));
           aProps.add(getTableProperty("ColdWater.Layout.SpfNr"));
        }

        return aProps;
    }

    @Override
    public void actualise() throws ValidationUserException {
        super.actualise();

        // Skipped while mColdWater is null.
        if (mColdWater != null) {
            if (mColdWater.getColdWaterValueType() == ColdWater.ColdWaterValueType.CALCULATED_WATER_TEMP) {
                // A calculated temperature maps to 0, and every other value type maps to 1.
                mColdWater.setInt("ColdWaterTemperatureCalculation", 0);
            } else {
                mColdWater.setInt("ColdWaterTemperatureCalculation", 1);
            }
        }
    }


    @Override
    public boolean isUsableWithCurrentVersion()
    { /* Request to core: Is domestic water enabled for this version? */
        // Usable only when domestic water is enabled.
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isDomesticWaterEnabled();
    }

} // class ColdWaterSupply
