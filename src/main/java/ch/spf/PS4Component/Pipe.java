package ch.spf.PS4Component;

import ch.spf.PS4Designer.AnalyseSimulation.LabelArrangement.LabelArrangerFactory;
import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.GuiElement.TransferVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hydraulic class for pipes.
 */
public class Pipe
        extends TransferVariantElement
        implements Serializable
{
    /**
     * Keeping this value fixed lets saved projects still load; readObject fills in fields missing
     * from older files.
     */
    static final long serialVersionUID = 42L;

    /**
     * Heat capacity of the fluid
     */
    private DisplayProperty mHeatCapacity;

    /**
     * Constructor, sets catalog string "Pipe" and standard pipe
     */
    public Pipe()
    {
        // Each new pipe starts with the default pipe type of the current appearance.
        super("", "Pipe", "Pipe", 0);
        // Set default value (get pipe id from Appearance)
        setLong("Pipe", AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultPipeId());
        // Initialise display property
        mHeatCapacity = new DisplayProperty("HeatCapacityDispProp", "J/(l*K)", this);
        // Value must not be zero
        mHeatCapacity.setNonZero(true);
    }

    /**
     * Set the properties that are copied in copy-paste
     *
     * @return List of copied properties
     */
    public List<TableProperty> getCopyProperties(List<TableProperty> properties)
    {
        // Returns only the listed properties that appear in the given list, in this fixed order.
        // An empty list gives an empty result.
        List<TableProperty> copyProperties = new ArrayList<>();
        if (properties.contains(getTableProperty("Ambient"))) {
            copyProperties.add(getTableProperty("Ambient"));
        }
        if (properties.contains(getTableProperty("Pipe"))) {
            copyProperties.add(getTableProperty("Pipe"));
        }
        if (properties.contains(getTableProperty("Length"))) {
            copyProperties.add(getTableProperty("Length"));
        }
        if (properties.contains(getTableProperty("(Material)Insulation"))) {
            copyProperties.add(getTableProperty("(Material)Insulation"));
        }
        if (properties.contains(getTableProperty("InsulationThickness"))) {
            copyProperties.add(getTableProperty("InsulationThickness"));
        }
        if (properties.contains(getTableProperty("ShowInReport"))) {
            copyProperties.add(getTableProperty("ShowInReport"));
        }
               
        return copyProperties;
    }

    /**
     * Gets filter statemetn to reduce catalog list
     *
     * @param catalogTable The catalog remembered in mCatalog
     * @return StoreMannger filter string
     */
    @Override
    public String getCatalogFilterStatement( String catalogTable )
    {
        // An empty string means no filter. Only the Material catalog is restricted.
        String catalogFilterStatement = "";
        if (catalogTable.equalsIgnoreCase("Material")) {
            catalogFilterStatement = "Conduct0 < 1";
        }
        return catalogFilterStatement;
    }

    @Override
    public void build()
    {
        // Build according variant
        build(1, false, true, new int[]{0});

        // Get parameters of Element
        
        attachPort(0, new int[]{0, 1});
        // Base units throughout. The inner diameter is later halved to a radius, and (outer -
        // inner) / 2 gives the wall thickness: 20 mm inner and 22 mm outer give 10 mm and 1 mm.
        float innerDiameter = getFloatBaseUnit("Pipe.InnerDiam");
        float length = getFloatBaseUnit("Length");
        // Geometry of the fluid element
        mFluidElement[0].initGeometry(length, innerDiameter, 1.0f);
        // The fluid and heat elements exist only after build(1, ...) above, so these calls must
        // follow it.
        mFluidElement[0].getGeometry().setFrictionParameters(getFloatBaseUnit("Zeta1"), getFloatBaseUnit("Zeta2"), getFloatBaseUnit("Pipe.Roughness"));
        // Heat element parameters, insulation
        mHeatElement[0].configureMaterials(getLong("Pipe.Material"), getLong("(Material)Insulation"), length, innerDiameter / 2.f, (getFloatBaseUnit("Pipe.OuterDiam") - innerDiameter) / 2.f, getFloatBaseUnit("InsulationThickness"), 0.5f);
    }

    @Override
    public void initialiseSimulation(boolean resetCalculation) throws SimulationUserException
    {
        // Initialise simulation
        super.initialiseSimulation(resetCalculation);
        // Initialise temperature simulation
        mTemperature.setTimestepValues(resetCalculation);
        // Initialise flowrate simulation
        mFlowrate.setTimestepValues(resetCalculation);
    }
    
    // *** Timestep handling ***

    @Override
    public void terminateTimestep()
    {
        // The base class runs first so mTemperature holds this step's value before the heat
        // capacity is taken from it.
        super.terminateTimestep();

        // Heat capacity
        mHeatCapacity.writeValue(getFluid().getHeatCapacity(mTemperature.getFloatBaseUnit()));
    }

    @Override
    public void terminateSimulation()
    {
        // The base class finishes the series before display options are changed.
        super.terminateSimulation();

        // No reference
        mHeatCapacity.setShowMinMax(false);
    }

    //
    // Collect model-specific data to be displayed graphically
    //

    /**
     * Collect data from component model to display in according graphical elements in sumulation
     *
     * @param timestep Selected simulation timestep
     */
    @Override
    public List<LabelData> collectAnalyseSimulationData(int timestep)
    {
        List<LabelData> analyseSimulationData = new ArrayList<>();

        Point2D relativeLabelPosition = LabelArrangerFactory.getInstance(this).getPreferredRelativeLabelPosition(this);
        // A pipe without a preferred label position shows no labels.
        if (relativeLabelPosition == null)
        {
            return analyseSimulationData;
        }
        // Truncate to integer
        int labelPositionX = (int) relativeLabelPosition.getX();
        // The cast truncates toward zero, e.g. 12.9 gives 12 and -3.7 gives -3.
        int labelPositionY = (int) relativeLabelPosition.getY();

        // Get simulated hydraulic values from data model
        analyseSimulationData.add(new LabelData(labelPositionX, labelPositionY, mTemperature, timestep));
        // The flowrate label sits one row below the temperature label at the same x.
        analyseSimulationData.add(new LabelData(labelPositionX, labelPositionY + LabelData.PREFERRED_ROW_HEIGHT, mFlowrate, timestep));

        return analyseSimulationData;
    }

    /**
     * Indicate if this component has flowrate at current time step
     * Temperature measures usually have to be taken at a place where there is a flowrate
     *
     * @param timestep Current tmestep
     * @return True if thereis flowrate (and if this is an important property like at a flowrate/temperature measure)
     */
    @Override
    public Boolean getHasFlowrate(int timestep)
    {
        // Exact comparison with zero: any non-zero flow, including a negative one, counts as flow.
        return (mFlowrate.getTimestepValue(timestep) != 0) ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Relevant temperature for process control diagram 
     *
     * @param timestep Current tmestep
     * @return Relevant temperature
     */
    @Override
    public float getSimulationAnalysisTemperature( int timestep )
    {
       return mTemperature.getTimestepValue(timestep);
    }

    @Override
    public float getSimulationAnalysisTemperatureThreshold()
    {
        return 15.f;
    }

    // *** I/O ***

    /**
     * Implementation of the readObject method for
     * deserialising.
     *
     * @param stream ObjectInputStream
     * @throws IOException            Exception
     * @throws ClassNotFoundException Exception
     */
    private void readObject(ObjectInputStream stream)
            throws IOException, ClassNotFoundException
    {
        // Fields are populated first. The flowrate is then marked as input on every load, whatever
        // the file stored.
        stream.defaultReadObject();
        // Read all flowrates
        mFlowrate.setInput( true );
        // Files written before this property existed leave it null.
        if (mHeatCapacity == null) {
            mHeatCapacity = new DisplayProperty("HeatCapacityDispProp", "J/(l*K)", this);
            mHeatCapacity.setNonZero(true);
        }
    }

    @Override
    public boolean isUsableWithCurrentVersion()
    {
        // The pipe is offered only when the current appearance enables plumbing.
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isPlumbingEnabled();
    }

}
