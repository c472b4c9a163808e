/*
 * Contract for the wizard's site. It holds the location type with location, country and region
 * ids. It also holds map-side fields (latitude, longitude, altitude, time zone, name and image)
 * that are kept apart from the actual latitude, longitude and altitude, plus the grid voltage.
 * Meteo results are offered: radiation, which may throw a CatalogUserException, and minimum, mean
 * and hourly temperatures. Meteo computation runs either on demand or asynchronously. Further
 * members correct orientations, copy the location or return a shadow location, and save or cancel
 * edits.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;

import javax.swing.ImageIcon;

public interface WizardLocation extends WizardObject {
    void init();

    ExteriorEnvironment.LocationType getLocationType();

    void setLocationType(ExteriorEnvironment.LocationType locationType);

    long getLocationId();

    void setLocationId(long locationId);

    long getCountryId();

    void setCountryId(long countryId);

    long getRegionId();

    void setRegionId(long regionId);

    void setMeteoDataValid(boolean meteoDataValid);

    float getLatitudeMap();

    void setLatitudeMap(float latitude);

    float getLongitudeMap();

    void setLongitudeMap(float longitude);

    float getAltitudeMap();

    void setAltitudeMap(float altitude);

    float getTimeZoneMap();

    void setTimeZoneMap(float timeZone);

    String getLocationNameMap();

    void setLocationNameMap(String locationName);

    ImageIcon getLocationImageMap();

    void setLocationImageMap(ImageIcon locationImage);

    TableProperty getGridVoltage();

    Location getShadowLocation();

    Location getLocationCopy();

    float getLatitude();

    float getLongitude();

    float getAltitude();

    float getCorrectedOrientation(float orientation);

    float getRadiation() throws CatalogUserException;

    void computeMeteoDataIfNeeded();

    void computeMeteoDataAsync();

    void save();

    void cancel();

    float getMinTemperature();

    float getMeanTemperature();

    float[] getHourlyTemperature();

    boolean isCHSouth();
}
