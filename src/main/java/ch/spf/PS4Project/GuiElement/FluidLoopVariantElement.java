/*
 * Base for variant elements that sit in fluid loops: it holds the element's ports, the loops it
 * belongs to, its fluid and a per-zone simulation network. A regular element (layout mode 0 or
 * below) creates its ports from the layout's port-type list and then positions them. build creates
 * one FluidElement per zone, optionally chained by flow interfaces, and optionally pairs each zone
 * with a PhaseChangeElement through a HeatConnection. The simulation steps (initialiseSimulation,
 * computeDestratification, resolveInversion, terminateTimestep, evaluatePreliminary) index
 * mFluidElement directly, so they need build to have run first; remove tears down contained
 * elements, port connections and loops before the base removal.
 */
package ch.spf.PS4Project.GuiElement;

import ch.spf.PS4Component.Flange;
import ch.spf.PS4Component.Tank;
import ch.spf.PS4Project.Fluid;
import ch.spf.PS4Project.FluidLoop;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.VariantElementConnection;
import ch.spf.PS4Project.VariantElementPort;
import ch.spf.PS4Project.fluid.FluidFlowInterface;
import ch.spf.PS4Project.fluid.ElementState;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.fluid.FluidFlowProxy;
import ch.spf.PS4Project.fluid.HeatConnection;
import ch.spf.PS4Project.fluid.PhaseChangeElement;
import ch.spf.database.HSQLDatabaseConnector;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class FluidLoopVariantElement extends VariantElement implements Serializable
{
    public static final String VERSION = "@(#) $Revision$";
    static final long          serialVersionUID = 42L;

    /**
     * See field mLoopTypeBinary
     */
    public static final int NUL_BINARY = 0;
    /**
     * The flags are powers of two, so several loop types can be OR-ed into mLoopTypeBinary; for
     * example SOL_BINARY | USE_BINARY gives 5, and each type is tested with a bitwise AND.
     */
    public static final int SOL_BINARY = 1;
    public static final int AUX_BINARY = 2;
    public static final int USE_BINARY = 4;
    public static final int XFR_BINARY = 8;

    /**
     * Defines loop type for single or multiple loops.
     */
    protected int mLoopTypeBinary             = NUL_BINARY;

    protected long        mFluidProposal = 1L;

    /**
     * Ports are used by index: reloadPortPosition gives entry n the n-th layout position, and
     * attachPort looks ports up by the indices it is given.
     */
    protected ArrayList<VariantElementPort> mVariantElementPortList = new ArrayList<VariantElementPort>();

    /**
     * The list of fluid loops the element is connected to.  //
     */
    protected ArrayList<FluidLoop> mFluidLoopList = new ArrayList<FluidLoop>();

    /**
     * Exported with the user catalog entries when set; remove clears it.
     */
    protected Fluid         mFluid             = null;

    /**
     * Written every timestep from zone 0's scaled flow rate and marked non-zero in the
     * constructor.
     */
    protected DisplayProperty mFlowrate = null;

    /**
     * The transient zone arrays are not serialized and are rebuilt by build; the heat-element and
     * heat-connection arrays are only allocated when build is asked for heat elements.
     */
    protected transient PhaseChangeElement[]      mHeatElement   = null;

    protected transient FluidElement[]      mFluidElement   = null;

    protected transient HeatConnection[]    mHeatFlowInterface   = null;

    /**
     * The pressure drop over the loop.  //
     */
    protected transient float mPressureDrop          = 0;

    /**
     * Construct a new gui element instance. The name parameter is effectively
     * a user defined value, which should be taken into account when generating a
     * unique instance object name by the caller (e.g. please check demand airflow element
     * instance name).
     *
     * @param psql query string to load layout data from database
     *             (e.g. "'layoutTypeName1'")
     * @param csql query string to load catalog data from database
     *             (e.g. "catalogTypeName1")
     * @param name nature user defined name for this element (mostly same as catalogName
     * @param mLayoutMode for real gui element layoutMode > 0
     */
    public FluidLoopVariantElement(String psql, String csql, String name, int mLayoutMode)
    {
        // Adds 'FluidLoopVariantElement' to the layout query list, e.g. "'X'" becomes
        // "'X','FluidLoopVariantElement'", except for the four named supply and demand elements,
        // which keep psql unchanged.
        super(psql + (
                        ( name.equals("ColdWaterSupply") ||
                          name.equals("HotWaterDemand")  ||
                          name.equals("DomesticHotWater")||
                          name.equals("BuildingDemand")
                        ) ? "" : ",'FluidLoopVariantElement'"
                      ), csql, name);
        // Must be set before attachVariantElementPorts, because getLayoutId adds max(0, mode - 1)
        // to the catalog layout id; in the port branch the mode is 0 or below, so the offset is 0.
        this.mLayoutMode = mLayoutMode;
        // The element lists itself first; remove depends on this and skips the first entry so that
        // it does not call itself again.
        mContainedVariantElementList.add(this);
        mFlowrate = new DisplayProperty("Flowrate", "l/h", this);
        mFlowrate.setNonZero(true);

        // A positive mode marks a layout copy: its description shows the sequence number, e.g.
        // "[2]", and it gets no ports.
        if ( mLayoutMode > 0 )
        {
            setString("Description", "["+mLayoutMode+"]");
        }
        else
        {
            attachVariantElementPorts();
        }
    }

    /**
     * Reads the port types for this element's layout id and creates one port per entry, passing
     * the type value as the port's zone. Ports are then positioned, except for elements named
     * Tank.
     */
    protected void attachVariantElementPorts()
    {
        int  count, zone;
        long layoutID   = getLayoutId();
        int [] mHeight  = HSQLDatabaseConnector.getInstance().readIntArray("Layout.PortList.PortType[]", layoutID);

        for ( count=0; count < mHeight.length; count++)
        {
            zone = mHeight[count];
            new VariantElementPort(this, zone);
        }
        try
        {
            // Find port position
            if ( !mName.equals("Tank") )
            {
                actualise();
            }
        }
        catch (ValidationUserException ex)
        {
            // An override of actualise may throw; the error is only printed, so construction goes
            // on with the ports left where they are.
            ex.printStackTrace();
        }
    }

    /**
     * Actualize port positions
     *  
     * @throws ValidationUserException
     */
    @Override
    public void actualise() throws ValidationUserException
    {
        reloadPortPosition();
    }

    //--------------------------------------------------------------------------
    private void reloadPortPosition()
    {
        int count;
        long layoutID    = getLayoutId();

        // The X and Y arrays are read separately for the same layout id, and index n of each
        // belongs to port n.
        int [] mXPos = HSQLDatabaseConnector.getInstance().readIntArray("Layout.PortList.XPosition[]", layoutID);
        int [] mYPos = HSQLDatabaseConnector.getInstance().readIntArray("Layout.PortList.YPosition[]", layoutID);

        // Only the first min(X count, port count) ports are positioned; with 3 positions and 4
        // ports, port 3 keeps its old position.
        for ( count=0; count < mXPos.length && count < mVariantElementPortList.size(); count++)
        {
            mVariantElementPortList.get(count).setPositionInElement(new int[] {mXPos[count], mYPos[count]});
        }
    }

    /**
     * Returns the live array, which is null until build has run with at least one zone.
     */
    public FluidElement[] getFluidElement()
    {
        return mFluidElement;
    }

    /**
     * Get SOL_BINARY | AUX_BINARY | USE_BINARY |XFR_BINARY 
     * @return
     */
    public int getLoopTypeBinary()
    {
        return mLoopTypeBinary;
    }

    public long getFluidProposal()
    {
        return mFluidProposal;
    }

    public ArrayList<VariantElementPort> getVariantElementPortList()
    {
        return mVariantElementPortList;
    }

    public ArrayList<FluidLoop> getFluidLoopList()
    {
        return mFluidLoopList;
    }

    public Fluid getFluid()
    {
        return mFluid;
    }

    public void setFluid(Fluid myFluid)
    {
        mFluid = myFluid;
    }

    public void setLoopPressureDrop(float pressureDrop)
    {
        mPressureDrop = pressureDrop;
    }

    /**
     * Sums the volumes of all zones; it needs build to have created mFluidElement.
     */
    public float getVolume()
    {
        float theSum = 0.0F;

        for (int i = 0; i < mFluidElement.length; i++)
            theSum += mFluidElement[i].getVolume();
        return theSum;
    }

    /**
     * Finds the connection on the given zone and side, then scans the loops' energy series for a
     * proxy whose network equals it. The scan stops after the first loop that has a match, but
     * inside that loop the last matching proxy wins. The result is 0 when no proxy is found;
     * otherwise it is the zone's flow direction, negated when the proxy is not a duplicate of the
     * zone's flow controller. For example, direction -1 and no duplicate gives +1.
     */
    public int getPortParity(int zone, int side)
    {
        FluidFlowProxy MYLoopNetwork = null;
        FluidFlowInterface elementConnection = attachedOnPort(zone, side);

        Iterator loopThings = null;

        for (loopThings = mFluidLoopList.iterator(); loopThings.hasNext() && MYLoopNetwork == null; )
        {
            FluidLoop aLoop = (FluidLoop) loopThings.next();

            for ( int i = 0; i < aLoop.getEnergySeries().length; ++i)
                if (aLoop.getEnergySeries()[i].getNetwork().equals(elementConnection))
                    MYLoopNetwork = aLoop.getEnergySeries()[i];
        }

        return (
                MYLoopNetwork == null
                        ? 0
                        : getInterfaceParity(zone) * ((MYLoopNetwork.isDuplicateOf(mFluidElement[zone].getFlowController())) ? 1 : -1)
        );
    }

    public int getInterfaceParity(int zone)
    {
        return mFluidElement[zone].getFlowController().getDirection();
    }

    /**
     * Asks each connection of the zone's fluid element to match this element and side, and returns
     * the first non-null answer, or null when none matches.
     */
    public FluidFlowInterface attachedOnPort(int zone, int side)
    {
        FluidFlowInterface theConnection = null;

        Iterator things = mFluidElement[zone].getConnections().iterator();

        while (things.hasNext() && theConnection == null)
        {
            FluidFlowInterface aConnection = (FluidFlowInterface) things.next();
            theConnection = aConnection.findByPort(mFluidElement[zone], side);
        }

        return theConnection;
    }

    /**
     * Export necessary user catalog entries for variant element
     *
     * @param mCatalogBuffer
     * @throws SQLException
     * @throws CatalogUserException
     * @throws IOException
     */
    @Override
    public void exportUserCatalogEntries(StringBuffer mCatalogBuffer) throws SQLException, CatalogUserException, IOException
    {
        // The base entries are written before the fluid's own entries.
        super.exportUserCatalogEntries(mCatalogBuffer);
        if ( mFluid != null )
        {
            mFluid.exportUserCatalogEntries(mCatalogBuffer);
        }
    }

    /**
     * Build
     *
     * @param numberOfZones
     * @param chainLinks
     * @param buildHeatElements
     */
    public void build(int numberOfZones, boolean chainLinks, boolean buildHeatElements)
    {
        int count;
        // register this element with the variant
        mVariant.getFluidLoopVariantElementList().add(this);
        // Loop dependencies are cleared here so that addLoopDependency can fill them again for the
        // new network.
        mFluidLoopList.clear();

        // With zero or fewer zones, the existing arrays are left as they were.
        if (numberOfZones > 0)
        {
            mFluidElement  = new FluidElement[numberOfZones];

            if (buildHeatElements)
            {
                mHeatElement = new PhaseChangeElement[numberOfZones];
                mHeatFlowInterface = new HeatConnection[numberOfZones];
            }

            for (count = 0; count < numberOfZones; count++)
            {
                mFluidElement[count] = new FluidElement(this);

                // Links each zone to the one before it, so 3 zones get 2 interfaces and form the
                // chain 0-1-2.
                if (chainLinks && count > 0)
                    new FluidFlowInterface(mFluidElement[count - 1], mFluidElement[count], 0);

                if (buildHeatElements)
                {
                    mHeatElement[count] = new PhaseChangeElement(this);
                    // Each zone's fluid element is linked only to its own phase-change element.
                    mHeatFlowInterface[count] = new HeatConnection(mFluidElement[count], mHeatElement[count], 0.0F);
                }
            }
        }
    }

    /**
     * Ties every listed port to one zone, e.g. attachPort(0, {0, 1}) gives ports 0 and 1 zone 0's
     * fluid element; it needs both the ports and build.
     */
    public void attachPort(int theFluidZone, int[] twoPortZones)
    {
        for (int count = 0; count < twoPortZones.length; count++)
        {
            mVariantElementPortList.get(twoPortZones[count]).setFluidElement(mFluidElement[theFluidZone]);
        }
    }

    public void addLoopDependency(FluidLoop aLoop)
    {
        mFluidLoopList.add(aLoop);
    }

    /**
     * Initialise simulation.
     * 
     * Initialise temperature
     * 
     * @param lastAxis
     * @throws SimulationUserException
     */
    @Override
    public void initialiseSimulation(boolean lastAxis) throws SimulationUserException
    {
        super.initialiseSimulation(lastAxis);
        // The base first resets the display properties; the temperature display then starts from
        // zone 0.
        mTemperature.setFloatBaseUnit(mFluidElement[0].temperature);
    }

    /**
     * Override empty method of base class
     */
    @Override
    public void initialisePreliminary()
    {
    }

    public float computeGeneratorFlowrate(float dt, float theDeltaT)
    {
        // By default no flow is generated.
        return 0.0F;
    }

    public void computePreliminaryPower(FluidElement theElement)
    {
    }

    /**
     * Only acts on tanks. For every zone and every connection slot that is a flange with positive
     * accumulated inflow and a damping factor below 1, it pulls that zone and its neighbours
     * toward a common level per volume.
     */
    public void computeDestratification()
    {
        if (this instanceof Tank)
        {
            // mix the in-flowing fluid with the neighbouring zones,
            // weighted by the inflow and the damping factor of the flange
            int theZones = mFluidElement.length;

            for (int fluidIndex = 0; fluidIndex < theZones; ++fluidIndex)
            {
                ArrayList theConnectionList = mFluidElement[fluidIndex].getConnectionSlots();
                int theCount = theConnectionList.size();

                for (int connectionIndex = 0; connectionIndex < theCount; ++connectionIndex)
                {
                    // get an element connector
                    ElementState theElement = (ElementState) theConnectionList.get(connectionIndex);
                    FluidElement aFluidElement = theElement.getElement();

                    // break here, if the connector is no inlet
                    if (!aFluidElement.isFlange())
                        continue;

                    // break here, if there is no inlet flow on this flange
                    float flowScale = theElement.getAccumulated();

                    if (flowScale <= 0)
                        continue;

                    // break here, if the inflow is fully damped
                    float damper = ((Flange) aFluidElement.getElement()).getInflowDampingFactor();

                    if (damper >= 1)
                        continue;

                    // get the current tank volume
                    float myVolume = 1000.0F * ((Tank) this).getVolume();
                    // scale the default settings for dumping and matching neighbor conditions
                    float inertia = Math.min(flowScale * (3600000.0F / myVolume), 1.0F);
                    float effect = inertia * (1 - damper);
                    // how many neighboring nodes to consider
                    int doNext = 1;
                    // The window is one zone below and one above, clamped to the array; with 5
                    // zones, zone 0 uses zones 0 to 1 and zone 4 uses zones 3 to 4.
                    int doPass = 1;
                    int theFirst = Math.max(fluidIndex - (doPass), 0);
                    int theLast = Math.min(fluidIndex + (doNext), theZones - 1);
                    // find the average energy per volume of the considered section
                    float totalVolume = 0.0F;
                    float totalEnergy = 0.0F;

                    for (int count = theFirst, effect2 = 0; count <= theLast; ++count, ++effect2)
                    {
                        FluidElement theElement2 = mFluidElement[count];
                        float thisEnergy = theElement2.getResultTemperature();
                        totalEnergy += thisEnergy;
                        float thisVolume = theElement2.getVolume();
                        totalVolume += thisVolume;
                    }

                    // The target is the summed result values of the window divided by its summed
                    // volume, i.e. a level per unit volume.
                    float theTargetEnergy = totalEnergy / totalVolume;

                    // adjust the energyContent on this section, weighted by effect
                    for (int count = theFirst, zoneIndex = 0; count <= theLast; ++count, ++zoneIndex)
                    {
                        FluidElement theElement2 = mFluidElement[count];
                        float aTemperature = theElement2.getResultTemperature();
                        float weight = theElement2.getVolume();
                        // Each zone moves by effect times the gap between target * volume and its
                        // current value, so an effect of 1 brings every zone of the window exactly
                        // to the target; the same amount is also booked as external energy.
                        float adjustedEnergy = (theTargetEnergy * weight - aTemperature) * effect;
                        aTemperature += adjustedEnergy;
                        (mFluidElement[count]).setEnergyFromTemperature(aTemperature / weight);
                        theElement2.addExternalEnergy(adjustedEnergy);
                    }
                }
            }
        }
    }

    /**
     * Solves any inversions fluid energy content
     */
    public void resolveInversion()
    {
        // Makes the level per volume non-decreasing from zone 0 upward by merging neighbouring
        // zones into volume-weighted averages. Scanning from the top, each zone that is lower than
        // the one below starts a block. The block grows downward while its average is below the
        // next lower zone, and then upward while the average is above the next higher zone. For
        // example, equal volumes with levels [3, 1] merge into (3 + 1) / 2 = 2 for both zones.
        int theZones = mFluidElement.length;

        float[] volume = new float[theZones];
        float[] energy = new float[theZones];
        FluidElement theElement;

        for (int i = 0; i < theZones; i++)
        {
            theElement = mFluidElement[i];
            volume[i] = theElement.getVolume();
            energy[i] = theElement.getResultTemperature() / volume[i];
        }

        for (int i = theZones - 1; i > 0; --i)
            if (energy[i] < energy[i - 1])
            {
                // scan up and down to find the boundaries that need adjustment
                int upperBound = i;
                int lowerBound = upperBound;
                int upperArgument = upperBound;
                float supplyVolume = volume[upperBound];
                float newEnergy = energy[upperBound];
                float supplyValue = newEnergy * supplyVolume;
                // check for higher energy levels below this one
                lowerBound = upperBound - 1;

                while (lowerBound >= 0 && newEnergy < energy[lowerBound])
                {
                    supplyVolume += volume[lowerBound];
                    supplyValue += energy[lowerBound] * volume[lowerBound];
                    newEnergy = supplyValue / supplyVolume;
                    --lowerBound;
                }

                // Undoes the last decrement, so lowerBound is the lowest merged zone; the
                // decrement after the upward scan does the same for upperBound.
                ++lowerBound;
                // now try to soak up some more higher energies above this one
                upperBound = upperArgument + 1;

                while (upperBound < theZones && newEnergy > energy[upperBound])
                {
                    supplyVolume += volume[upperBound];
                    supplyValue += energy[upperBound] * volume[upperBound];
                    newEnergy = supplyValue / supplyVolume;
                    ++upperBound;
                }

                --upperBound;

                // then set all of these to the new, common energy level
                for (upperArgument = upperBound; upperArgument >= lowerBound; --upperArgument)
                    energy[upperArgument] = newEnergy;

                // Resume at the merged block's bottom; the loop's --i moves to lowerBound, so the
                // block is checked again against the zone below it.
                i = lowerBound + 1;
            }

        // and finally update all the element energies
        for (int i = 0; i < theZones; i++)
        {
            theElement = mFluidElement[i];
            float aTemperature = energy[i];
            // The external energy is the gap between the new level times volume and the old result
            // value, and it is taken before setEnergyFromTemperature stores the new level.
            theElement.addExternalEnergy(aTemperature * volume[i] - theElement.getResultTemperature());
            (mFluidElement[i]).setEnergyFromTemperature(aTemperature);
        }
    }

    @Override
    public void terminateTimestep()
    {
        // Zone 0 stands for the whole element in the displays; its scaled flow rate is multiplied
        // by 3.6E06 for the l/h property.
        mTemperature.writeValue(mFluidElement[0].temperature);
        mFlowrate.writeValue(mFluidElement[0].getScaledFlowRate() * 3.6E06F);
    }

    @Override
    public void evaluatePreliminary()
    {
        for (int i = 0; i < mFluidElement.length; i++)
        {
            mFluidElement[i].evaluateLooseTolerance();
        }
    }

    @Override
    public void remove()
    {
        Iterator cvList;

        // The first entry is this element itself (added in the constructor), so it is skipped to
        // avoid calling this method again.
        cvList = mContainedVariantElementList.iterator();
        cvList.next(); // bypass self

        while (cvList.hasNext()) ((VariantElement) cvList.next()).remove();

        mContainedVariantElementList.clear();

        // remove rails
        for ( VariantElementPort vep: mVariantElementPortList)
        {
            // The port connections are removed here, before super.remove, because
            // GuiElement.remove sets mVariant to null.
            VariantElementConnection theConnection = mVariant.getVariantElementConnection(vep);

            if (theConnection != null)
                mVariant.removeVariantElementConnection(theConnection);

            vep.remove();
        }
        mVariantElementPortList.clear();
        mFluidLoopList.clear();
        mFluid = null;
        super.remove();
    }

    /**
     * Sums the inflow, outflow, gain, mixing and content-change terms over all zones and checks
     * error = gain + inflow - outflow + mixing - content against the larger of inflow and outflow.
     * For example, inflow 100, outflow 90 and content 5 give an error of 5 and a fraction of 0.05,
     * which is above 0.01 and so produces the warning. Elements with a single zone, and balances
     * within 0.01 while errorLevel stays 0, return null. Reported values are divided by 3.6E06.
     */
    public String printFluidLoopVariantElementDetails()
    {
        int errorLevel = 0;
        double displayEpsilon = 0.01D;
        double stepSize = 3.6E06D;
        String report = null;
        String HEADER = ("\nFluid loop variant element energy balance: " + mName + "\n------------------------------------------\n");
        String WARNING = (
                 "\n"
               + "** WARNING: Fluid loop variant element energy balance not consistent: " + mName + "\n"
               + "********************************************************\n"
                         );

        int length = mFluidElement.length;

        if ( length > 1)
        {
            double inflow   = 0.0D;
            double outflow  = 0.0D;
            double gain     = 0.0D;
            double mixingGain = 0.0D;
            double content  = 0.0D;
            double error    = 0.0D;

            for ( int index = 0; index < length; ++index)
            {
                // get a handle on the element
                FluidElement aFluidElement = mFluidElement[index];
                // sum up the energy balance terms
                inflow += aFluidElement.getTotalInflowEnergy();
                outflow += aFluidElement.getTotalOutflowEnergy();
                gain += aFluidElement.getTotalEnergyGain();
                mixingGain += aFluidElement.getTotalMixingGain();
                content += aFluidElement.getEnergyChange();
            }
            // and check the balance
            error = gain + inflow - outflow + mixingGain - content;

            double errorFraction = (error == 0.0D)
                  ?
                  0.0D
                  :
                  Math.abs(error / Math.max(inflow, outflow));

            // and build the results
            report =
                       "sum of inflows               = " + (inflow / stepSize) + "\n"
                     + "sum of outflows              = " + (outflow / stepSize) + "\n"
                     + "sum of regular gains/losses  = " + (gain / stepSize) + "\n"
                     + "sum of mixing gains/losses   = " + (mixingGain / stepSize) + "\n"
                     + "energy content change        = " + (content / stepSize) + "\n"
                     + "energy deficite              = *** " + (error / stepSize) + " ***\n"
                     + "energy deficite fraction     = " + errorFraction + "\n"
            ;
            // Report only on inconsistency or if requested
            report =
                    (
                        (errorFraction > displayEpsilon)
                            ?
                                (WARNING + report)
                            :
                                (
                                  (errorLevel != 0)
                                    ?
                                      (HEADER + report)
                                    :
                                      null

                                  )
                    );

        }

        return report;
    }
}
