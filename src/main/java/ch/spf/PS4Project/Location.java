package ch.spf.PS4Project;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Project.ProjectElement.ColdWater;
import ch.spf.PS4Project.ProjectElement.ElectricGrid;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.ProjectElement.Horizon;
import ch.spf.PS4Project.ProjectElement.InteriorEnvironment;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.UserException.CatalogUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Represents a location that has a specific {@linkplain Horizon horizon},
 * {@linkplain ExteriorEnvironment exterior environment} and
 * {@linkplain InteriorEnvironment interior environment}.
 *
 */
public class Location extends ProjectElement implements Serializable
{
    /**
     * Kept fixed so saved projects stay readable; changing it makes every earlier stream fail to
     * deserialize.
     */
    static final long serialVersionUID = 42L;

    private Project mProject;

    private Horizon mHorizon;
    
    private ExteriorEnvironment mExteriorEnvironment;

    private InteriorEnvironment mInteriorEnvironment;

    private ElectricGrid mElectricGrid; // Make sure it is restored when deserialized.

    private ColdWater mColdWater;

    /**
     * Constructs a Location object and sets its location to the default location.
     */
    public Location(Project project) throws CatalogUserException
    {
        super("", "Location", "Location");

        // Only project locations get an owner; the catalog constructor leaves mProject null, so
        // getProject returns null for those.
        mProject = project;

        mElementList.add(mHorizon = new Horizon(this));

        mElementList.add(mExteriorEnvironment = new ExteriorEnvironment(this));
        // Only this constructor links the horizon to the exterior environment; the catalog
        // constructor does not call setExteriorEnvironment.
        mHorizon.setExteriorEnvironment(mExteriorEnvironment);
        mElementList.add(mInteriorEnvironment = new InteriorEnvironment(this));
        mElementList.add(mColdWater = new ColdWater(this));
        // Elements enter mElementList in this order, which differs from the order used by the
        // catalog constructor.
        mElementList.add(mElectricGrid = new ElectricGrid(this));

        // Set default location
        this.setLong("Location", PS4Gui.getUserSettings().getLong("Wizard.LocationId",
                                                                  AppearanceFactory.getInstance()
                                                                            .getAppearanceCharacteristic()
                                                                            .getDefaultLocationId()));
    }

    /**
     * Constructs an instance of the Location object which represents a location in the catalog.
     *
     * @param locationId
     *            The index of this location inside the database.
     */
    public Location(long locationId) throws CatalogUserException
    {
        super("", "Location", "Location");

        mElementList.add(mExteriorEnvironment = new ExteriorEnvironment(this));
        mElementList.add(mInteriorEnvironment = new InteriorEnvironment(this));
        mElementList.add(mHorizon = new Horizon(this));
        mElementList.add(mColdWater = new ColdWater(this));
        mElementList.add(mElectricGrid = new ElectricGrid(this));

        // Set location
        this.setLong("Location", locationId);
    }

    public Project getProject()
    {
        return mProject;
    }

    public Horizon getHorizon()
    {
        return mHorizon;
    }

    public InteriorEnvironment getInteriorEnvironment()
    {
        return mInteriorEnvironment;
    }

    public ExteriorEnvironment getExteriorEnvironment()
    {
        return mExteriorEnvironment;
    }

    public ColdWater getColdWater()
    {
        return mColdWater;
    }

    public ElectricGrid getElectricGrid()
    {
        return mElectricGrid;
    }

    /**
     * Restores the electric grid element when a serialized Location without one is read.
     */
    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
    {
        // Fields must be restored first; a stream written without an electric grid leaves
        // mElectricGrid null at this point.
        ois.defaultReadObject();
        if (mElectricGrid == null)
        {
            // Added to mElementList as the constructors do, so a restored location holds the same
            // child elements as a new one.
            mElementList.add(mElectricGrid = new ElectricGrid(this));
        }
    }

}
