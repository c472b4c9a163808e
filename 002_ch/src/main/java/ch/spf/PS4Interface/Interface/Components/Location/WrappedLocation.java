/*
 * Wraps a project Location for the interface layer, keeps it built and writes it as XML. The
 * constructor, setLocation and synchronize each change the location and then call computeLocation,
 * which rebuilds the location, its horizon and its exterior environment. synchronize accepts
 * either a database id in a LocationId element or explicit map coordinates in a Location element.
 * The cached coordinate fields record which form was used last, and getXmlTree writes back that
 * same form.
 */
package ch.spf.PS4Interface.Interface.Components.Location;

import ch.spf.PS4Interface.Interface.Components.PsiComponent;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.MeteoUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.util.Iterator;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class WrappedLocation extends PsiComponent {
    static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.PolysunInterface.PsiLocation");
    private Location mLocation;

    /**
     * Set to true after every computeLocation call, even one that only logged a failure;
     * setLocation and synchronize clear it to force a rebuild.
     */
    private boolean mComputed = false;
    /**
     * Coordinates last read from a Location element; they are null after construction or after a
     * switch to a database id, which makes getXmlTree write only the LocationId reference.
     */
    private Float mLatitude = null;
    private Float mLongitude = null;
    private Float mAltitude = null;
    private Float mTimeZone = null;
    private String mName = "";

    public WrappedLocation(Location location) {
        super("Location", location);
        mLocation = location;
        computeLocation();
        mComputed = true;
    }

    public Location getLocation() {
        return mLocation;
    }

    /**
     * Passing the current id returns without work, because mComputed is already true; a new id
     * switches the type to FromDB, drops the cached map coordinates and rebuilds.
     */
    public void setLocation(long locationId) {
        if (locationId != mLocation.getLong("Location.Id")) {
            mLocation.setLong("Location", locationId);
            mLocation.getExteriorEnvironment().setLocationType(ExteriorEnvironment.LocationType.FromDB);
            mLatitude = mLongitude = mAltitude = mTimeZone = null;
            mComputed = false;
        }
        if (!mComputed) {
            computeLocation();
            mComputed = true;
        }
    }

    /**
     * Location and horizon are built first, then meteo data is marked invalid so the sun
     * trajectory and exterior environment are computed fresh. Exceptions are only logged, so
     * callers continue with whatever state a partial build left.
     */
    private void computeLocation() {
        try {
            mLocation.build();
            mLocation.getHorizon().build();
            mLocation.getExteriorEnvironment().setMeteoDataValid(false);
            mLocation.getExteriorEnvironment().computeSunTrajectory();
            mLocation.getExteriorEnvironment().build();
        } catch (CatalogUserException e) {
            sLog.warning("Initialization of location failed.");
        } catch (MeteoUserException | ValidationUserException e) {
            sLog.warning("Meteo data calculation for location failed.");
        } catch (Exception e) {
            sLog.warning("Building location failed.");
        }
    }

    @Override
    public void synchronize(Element element) throws PsiException {
        // Database id: text that is not a number is logged and the current id is kept, but the
        // FromDB type and the cleared coordinates still apply.
        if (element.getName().equals("LocationId")) {
            mLocation.getExteriorEnvironment().setLocationType(ExteriorEnvironment.LocationType.FromDB);
            mLatitude = mLongitude = mAltitude = mTimeZone = null;
            Long locationId = null;
            try {
                locationId = new Long(element.getText());
                if (locationId != null && locationId != mLocation.getLong("Location.Id"))
                    mLocation.setLong("Location", locationId);
            } catch (NumberFormatException e) {
                sLog.warning("Reading location id failed.");
            }
        }
        // Map coordinates, e.g.
        // <Location><Latitude>47.2</Latitude><Longitude>8.8</Longitude><Altitude>420</Altitude><TimeZone>1</TimeZone></Location>;
        // Name is optional and keeps its earlier value when absent, and non-numeric text throws
        // NumberFormatException out of this method.
        if (element.getName().equals("Location")) {
            mLocation.getExteriorEnvironment().setLocationType(ExteriorEnvironment.LocationType.FromMap);
            Iterator iterator = element.elementIterator();
            mLatitude = null;
            mLongitude = null;
            mAltitude = null;
            mTimeZone = null;
            while (iterator.hasNext()) {
                Element subElement = (Element) iterator.next();
                if (subElement.getName().equals("Latitude")) mLatitude = new Float(subElement.getText());
                if (subElement.getName().equals("Longitude")) mLongitude = new Float(subElement.getText());
                if (subElement.getName().equals("Name")) mName = subElement.getText();
                if (subElement.getName().equals("Altitude")) mAltitude = new Float(subElement.getText());
                if (subElement.getName().equals("TimeZone")) mTimeZone = new Float(subElement.getText());
            }
            // All four values are required; a missing one raises a schema error after the values
            // read so far are already stored in the fields.
            if (mLatitude == null) throw new PsiException(PsiException.XML_SCHEMA_ERROR);
            if (mLongitude == null) throw new PsiException(PsiException.XML_SCHEMA_ERROR);
            if (mAltitude == null) throw new PsiException(PsiException.XML_SCHEMA_ERROR);
            if (mTimeZone == null) throw new PsiException(PsiException.XML_SCHEMA_ERROR);
            try {
                mLocation.getTableProperty("LatitudeMap").setFloatBaseUnit(mLatitude);
                mLocation.getTableProperty("LongitudeMap").setFloatBaseUnit(mLongitude);
                mLocation.getTableProperty("AltitudeMap").setFloatBaseUnit(mAltitude);
                mLocation.getTableProperty("TimezoneMap").setFloatBaseUnit(mTimeZone);
                mLocation.getExteriorEnvironment().setLocationName(mName);
            } catch (Exception e) {
            }
        }
        // Reached for any element name, even one neither branch matches, so unless an exception
        // was thrown above each call marks the environment changed and rebuilds it.
        mLocation.getExteriorEnvironment().setHasChanged(true);
        mLocation.getExteriorEnvironment().setMeteoDataInvalid();
        mComputed = false;
        if (!mComputed) {
            computeLocation();
            mComputed = true;
        }
    }

    public String getXmlElementName() {
        return "LocationId";
    }

    public Element getXmlReference() {
        Element element = new DefaultElement(getXmlElementName());
        Long base = mLocation.getLong("Location");
        element.setText(base.toString());
        return element;
    }

    @Override
    public Element getXmlTree() {
        // A missing coordinate means the last source was the database, so only the id reference is
        // written; the full form matches what synchronize reads for a Location element.
        if (mLatitude == null || mLongitude == null || mAltitude == null || mTimeZone == null)
            return getXmlReference();
        Element location = new DefaultElement("Location");
        location.addElement("Latitude").setText(mLatitude.toString());
        location.addElement("Longitude").setText(mLongitude.toString());
        location.addElement("Altitude").setText(mAltitude.toString());
        location.addElement("TimeZone").setText(mTimeZone.toString());
        if (mName != null)
            location.addElement("Name").setText(mName);
        return location;
    }
}
