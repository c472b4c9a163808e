/*
 * Wizard view of a project location. It declares two sets of position accessors: the *Map getters
 * and setters, and separate read-only getLatitude, getLongitude and getAltitude. It also covers
 * meteo work (a validity flag, computeMeteoDataIfNeeded, radiation, minimum and hourly
 * temperatures) and lifecycle calls init and save.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;

import javax.swing.ImageIcon;

public interface WizardLocation extends WizardObject {
    public void init();

    public ExteriorEnvironment.LocationType getLocationType();

    public void setLocationType(ExteriorEnvironment.LocationType pLocationType);

    public long getLocationId();

    public void setLocationId(long pLocationId);

    public long getCountryId();

    public void setCountryId(long pCountry);

    public long getRegionId();

    public void setRegionId(long pCanton);

    /**
     * Only a setter is declared for meteo validity; no matching getter is declared.
     */
    public void setMeteoDataValid(boolean pIsMeteoDataValid);

    public float getLatitudeMap();

    public void setLatitudeMap(float pLatitude);

    public float getLongitudeMap();

    public void setLongitudeMap(float pLongitude);

    public float getAltitudeMap();

    public void setAltitudeMap(float pAltitude);

    public float getTimeZoneMap();

    public void setTimeZoneMap(float pTimeZone);

    public String getLocationNameMap();

    public void setLocationNameMap(String pLocationName);

    public ImageIcon getLocationImageMap();

    public void setLocationImageMap(ImageIcon pImage);

    public TableProperty getGridVoltage();

    /**
     * Two separate Location accessors are declared, and callers choose between them.
     */
    public Location getShadowLocation();

    public Location getLocationCopy();

    public float getLatitude();

    public float getLongitude();

    public float getAltitude();

    /**
     * Takes an orientation and returns a float for this location.
     */
    public float getCorrectedOrientation(float orientation);

    /**
     * Can fail with CatalogUserException, which callers must catch or declare.
     */
    public float getRadiation() throws CatalogUserException;

    public void computeMeteoDataIfNeeded();

    public void save();

    public float getMinTemperature();

    public float[] getHourlyTemperature();
}
