/*
 * Wraps a project Location as an interface component that is read from and written to XML. A
 * location is set either by database id (a LocationId element or setLocation) or by map
 * coordinates (a Location element with latitude, longitude, altitude and time zone). Each change
 * marks the exterior environment as changed and its meteo data invalid, then rebuilds the
 * location, horizon, sun trajectory and environment. When written back, all four stored
 * coordinates give the full Location form; otherwise a LocationId reference is written.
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

    /***************************
     * ATTRIBUTES              *
     ***************************/
    private Location mLocation;
    /**
     * True once computeLocation has run after the last change; it is set even when computing
     * failed.
     */
    private boolean mComputed=false;
    /**
     * All four coordinates are filled only by a Location element; getXmlTree uses them being
     * non-null to choose the full form.
     */
    private Float mLatitude = null;
    private Float mLongitude = null;
    private Float mAltitude = null;
    private Float mTimeZone = null;
    /**
     * Not cleared between synchronizations, so a Location element without a Name keeps the
     * previous name.
     */
    private String mName="";

    /***************************
     * CONSTRUCTORS            *
     ***************************/
    public WrappedLocation(Location location){
        super("Location",location);
        mLocation = location;
        computeLocation();
        mComputed = true;
    }

    /***************************
     * GETTER                  *
     ***************************/
    public Location getLocation(){
        return mLocation;
    }

    /***************************
     * SETTER                  *
     ***************************/
    public void setLocation(long id){
        // A different id switches the source to the database and clears the latitude, so later XML
        // output uses the id reference; the same id leaves everything unchanged.
        if(id != mLocation.getLong("Location.Id")){
            mLocation.setLong("Location",id);
            mLocation.getExteriorEnvironment().setLocationType(ExteriorEnvironment.LocationType.FromDB);
            mLatitude = null;
            mComputed = false;
        }
        if(!mComputed){
            computeLocation();
            //update location
            mComputed = true;
        }
    }
    /**
     * Steps run in order and the first exception skips all remaining steps; it is only logged,
     * never rethrown, so callers still mark the location as computed. Meteo data is marked invalid
     * before the sun trajectory and environment are rebuilt, and each timed step prints its
     * duration to standard output.
     */
    private void computeLocation() {
        try {
            long startLocation = System.currentTimeMillis();
            mLocation.build();
            System.out.println("..... Build location: "+(System.currentTimeMillis()-startLocation));

            long startHorizon = System.currentTimeMillis();
            mLocation.getHorizon().build();
            System.out.println("..... Build horizon: "+(System.currentTimeMillis()-startHorizon));

            mLocation.getExteriorEnvironment().setMeteoDataValid(false);

            long startTrajectory = System.currentTimeMillis();
            mLocation.getExteriorEnvironment().computeSunTrajectory();
            System.out.println("..... Compute sun trajectory: "+(System.currentTimeMillis()-startTrajectory));

            long startEnvironment = System.currentTimeMillis();
            mLocation.getExteriorEnvironment().build();
            System.out.println("..... Build exterior environment: "+(System.currentTimeMillis()-startEnvironment));

        } catch (CatalogUserException cue) {
            sLog.warning("Initialization of location failed.");
        } catch (MeteoUserException mue) {
            sLog.warning("Meteo data calculation for location failed.");
        } catch (ValidationUserException vue) {
            sLog.warning("Meteo data calculation for location failed.");
        } catch (Exception e) {
            sLog.warning("Building location failed.");
        }
    }

    /***************************
     * PUBLIC METHODS          *
     ***************************/
    @Override
    public void synchronize(Element locationElement) throws PsiException{

        if ( locationElement.getName().equals("LocationId") ) {
            // Source and latitude change even if the id text fails to parse, so output falls back
            // to the reference form.
            mLocation.getExteriorEnvironment().setLocationType(ExteriorEnvironment.LocationType.FromDB);
            mLatitude = null;
            try {
                Long locationId = new Long(locationElement.getText());
                if ( locationId != null  ) {
                    if( locationId != mLocation.getLong("Location.Id")){
                        mLocation.setLong("Location",locationId);
                    }
                }
            } catch ( NumberFormatException nfe ) {
                // A non-numeric id is only logged; the location keeps its previous id.
                sLog.warning("Reading location id failed.");
            }
        }

        if ( locationElement.getName().equals("Location") ) {

            mLocation.getExteriorEnvironment().setLocationType(ExteriorEnvironment.LocationType.FromMap);

            Iterator i = locationElement.elementIterator();
            // All four values are cleared before reading, so values from an earlier
            // synchronization cannot satisfy the checks below.
            mLatitude = null;
            mLongitude = null;
            mAltitude = null;
            mTimeZone = null;

            while ( i.hasNext() ) {
                Element element = (Element)i.next();
                if ( element.getName().equals("Latitude") ) {
                    // Non-numeric text makes the Float constructor throw NumberFormatException,
                    // which is not caught here and leaves synchronize.
                    mLatitude = new Float(element.getText());
                }
                if ( element.getName().equals("Longitude") ) {
                    mLongitude = new Float(element.getText());
                }
                if ( element.getName().equals("Name") ) {
                    mName = element.getText();
                }
                if ( element.getName().equals("Altitude") ) {
                    mAltitude = new Float(element.getText());
                }
                if ( element.getName().equals("TimeZone") ) {
                    mTimeZone = new Float(element.getText());
                }
            }

            // If a value is missing, the source is already FromMap and the fields are cleared, so
            // getXmlTree writes the reference form.
            if ( mLatitude == null ) throw new PsiException(PsiException.XML_SCHEMA_ERROR);
            if ( mLongitude == null ) throw new PsiException(PsiException.XML_SCHEMA_ERROR);
            if ( mAltitude == null ) throw new PsiException(PsiException.XML_SCHEMA_ERROR);
            if ( mTimeZone == null ) throw new PsiException(PsiException.XML_SCHEMA_ERROR);

            // Any failure while storing the values is ignored, and the recompute below still runs.
            try {
                mLocation.getTableProperty("LatitudeMap").setFloatBaseUnit(mLatitude);
                mLocation.getTableProperty("LongitudeMap").setFloatBaseUnit(mLongitude);
                mLocation.getTableProperty("AltitudeMap").setFloatBaseUnit(mAltitude);
                mLocation.getTableProperty("TimezoneMap").setFloatBaseUnit(mTimeZone);
                mLocation.getExteriorEnvironment().setLocationName(mName);
            } catch ( Exception e ) {
            }

        }

        // Runs for any element name, including names neither branch handles, so every call marks a
        // change and rebuilds the location.
        mLocation.getExteriorEnvironment().setHasChanged(true);
        mLocation.getExteriorEnvironment().setMeteoDataInvalid();
        mComputed = false;
        // Always true, because the flag is reset on the line above.
        if(!mComputed){
            long start = System.currentTimeMillis();
            computeLocation();
            System.out.println(".... Compute location: "+(System.currentTimeMillis()-start));
            mComputed = true;
        }
    }
    /***************************
     * XML SUPPORT    *
     ***************************/
    public String getXmlElementName(){
        return "LocationId";
    }
    /**
     * Writes the id read through the "Location" key as the text of a LocationId element, the form
     * synchronize's first branch reads.
     */
    public Element getXmlReference(){
        Element locationRoot = new DefaultElement(getXmlElementName());
        Long locationLong = new Long(mLocation.getLong("Location"));
        locationRoot.setText(locationLong.toString());
        return locationRoot;
    }
    @Override
    public Element getXmlTree(){
        // The full Location form is written whenever all four map values are set; a later switch
        // to a database location clears the latitude, so the reference is written instead. Its
        // element names match those synchronize reads.
        if ( ( mLatitude != null ) && ( mLongitude != null ) && ( mAltitude != null ) && ( mTimeZone != null ) ) {
            Element locationRoot = new DefaultElement("Location");

            Element locationElement = locationRoot.addElement("Latitude");
            locationElement.setText(mLatitude.toString());
            locationElement = locationRoot.addElement("Longitude");
            locationElement.setText(mLongitude.toString());
            locationElement = locationRoot.addElement("Altitude");
            locationElement.setText(mAltitude.toString());
            locationElement = locationRoot.addElement("TimeZone");
            locationElement.setText(mTimeZone.toString());

            // Name is added last; synchronize matches child elements by name, so their order does
            // not matter.
            if ( mName != null ) {
                locationElement = locationRoot.addElement("Name");
                locationElement.setText(mName);
            }

            return locationRoot;
        } else {
            return getXmlReference();
        }
    }
}
