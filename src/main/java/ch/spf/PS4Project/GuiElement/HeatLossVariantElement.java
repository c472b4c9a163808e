/*
 * Fluid-loop element that also loses heat to an ambient node. build links each listed loss zone,
 * using its phase-change element when heat elements exist and its fluid element otherwise, to the
 * exterior or interior ambient chosen by the Ambient flag, and it starts every zone at the ambient
 * temperature. Each timestep the flow rates of these links are summed into the HeatLoss display
 * property; unbuild only drops the ambient reference.
 */
package ch.spf.PS4Project.GuiElement;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.fluid.HeatConnection;
import ch.spf.PS4Project.fluid.LumpedHeatElement;

import java.io.Serializable;
import java.util.List;

public abstract class HeatLossVariantElement extends FluidLoopVariantElement implements Serializable
{
    static final long serialVersionUID = 42L;

    /**
     * The computed current heat loss.
     */
    protected DisplayProperty mHeatLoss    = new DisplayProperty("HeatLoss", "W", this);

    protected transient LumpedHeatElement   mAmbient;
    protected transient HeatConnection[]    mLossHeatFlowInterface;

    public HeatLossVariantElement(String psql, String csql, String name, int mXPos)
    {
        // The query list grows in two steps, e.g. "'X'" becomes
        // "'X','HeatLossVariantElement','FluidLoopVariantElement'" unless the name is one of the
        // exempt names; the fourth argument is passed on as the layout mode.
        super(psql + ",'HeatLossVariantElement'", csql, name, mXPos);
        // HeatLoss is a result, not an input: it is neither controllable nor time-averaged.
        mHeatLoss.setInput(false);
        mHeatLoss.setControllable(false);
        mHeatLoss.setTimeAverage(false);
    }

    public LumpedHeatElement getAmbient()
    {
        return mAmbient;
    }

    public DisplayProperty getHeatLoss()
    {
        return mHeatLoss;
    }

    public void build(int numberOfZones, boolean chainLinks, boolean buildHeatElements, int[] oneLossZone)
    {
        super.build(numberOfZones, chainLinks, buildHeatElements);
        int count;
        // understand correct location
        mAmbient = getBoolean("Ambient")
                ? mVariant.getExteriorZone().getAmbientElement()
                 : mVariant.getInteriorZone().getAmbientElement();
        // build affectations elements
        mLossHeatFlowInterface = new HeatConnection[oneLossZone.length];
        for (count = 0; count < mLossHeatFlowInterface.length; count++)
        {
            // RecoverableLosses, in base units, is passed as the coefficient of each loss
            // connection.
            mLossHeatFlowInterface[count] = new HeatConnection(
                                                                buildHeatElements
                                                                    ? mHeatElement[oneLossZone[count]]
                                                                    : mFluidElement[oneLossZone[count]],
                                                               mAmbient,
                                                               getFloatBaseUnit("RecoverableLosses")
                                                              );
        }

        // mAmbient has to be resolved before this loop, because every zone copies its temperature.
        for (count = 0; count < numberOfZones; count++)
        {
            mFluidElement[count].setTemperature(mAmbient.temperature);
            if (buildHeatElements)
            {
                mHeatElement[count].setTemperature(mAmbient.temperature);
            }
        }
    }

    @Override
    public void terminateTimestep()
    {
        float theHeatLoss = 0;

        super.terminateTimestep();
        for (int count = 0; count < mLossHeatFlowInterface.length; count++)
        {
            // The loss is the sum of all loss connection flow rates, e.g. 30 and 20 give 50 W.
            theHeatLoss += mLossHeatFlowInterface[count].getFlowRate();
        }
        mHeatLoss.writeValue(theHeatLoss);
    }

    /**
     * Get optional list of table properties which have no sense for user, to disallow user to edit them
     * @return
     */
    @Override
    public List<TableProperty> getTablePropertiesToHide()
    {
        List<TableProperty> result = super.getTablePropertiesToHide();

        TableProperty ambient = getTableProperty("Ambient");

        if ( ambient != null )
        {
            // With Ambient set, RecoverableLosses is hidden from editing.
            if ( ambient.getBoolean() )  // if linked with ambient, no sense to touch recoverable losses
            {
                result.add(getTableProperty("RecoverableLosses"));
            }
        }
        return result;
    }

    /**
     * Get type name used in element designer
     * 
     * @return type name used in element designer
     */
    @Override
    public String getTypeDescritptionName()
    {
        String theDescription = Trans.translate(getString("Description"));
        String theCatalogueElementName = Trans.translate(getString(getCatalog() + ".Name"));
        // Joins the translated name, the description when it is not empty (for layout copies this
        // is the "[n]" set in the constructor) and the catalogue name, e.g. "Name [2]: Catalogue".
        return
            Trans.translate(mName)+
            (theDescription != null && theDescription.length() > 0  ? (" " + theDescription) : "" ) +
            ": " + theCatalogueElementName;
    }

    /**
     * Unbuild system
     */
    @Override
    public void unbuild()
    {
        // Detach AMBIENT
        mAmbient = null;
    }
}
