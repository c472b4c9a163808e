/*
 * Holds the wizard's location choice (catalog region, country and location ids, map coordinates,
 * time zone, name, image and location type) in fields and mirrors it into a shadow Location. Every
 * setter clears the location and meteo validity flags, and getShadowLocation copies the fields
 * into the shadow lazily, only when the location flag is false. Meteo data is computed on a
 * SwingWorker; computeMeteoDataIfNeeded starts it when needed and blocks until its background work
 * ends. init must run before the other methods because it creates the shadow location, and save
 * writes the choice into the project location and the user settings.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardLocation;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment.LocationType;
import ch.spf.PS4Project.ProjectElement.Horizon;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;

import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.SwingWorker;

public class LocationAdapter extends Adapter implements WizardLocation {
  static Logger sLog = Logger.getLogger(LocationAdapter.class.getName());

  /**
   * Working copy that receives the cached fields; getShadowLocation and updateLocation keep it
   * current.
   */
  private Location mShadowLocation;

  /**
   * Second horizon that setLocationType swaps with the shadow's horizon, so each location type
   * keeps its own horizon points.
   */
  private Horizon mBackupHorizon;

  // local Cache:
  private long mRegionId;
  private long mCountryId;
  private long mLocationId;
  /**
   * The two validity flags are cleared by the setters; the location flag is set again by
   * getShadowLocation and the meteo flag by the worker's done().
   */
  private boolean mIsMeteoDataValid;
  /**
   * Set just before a worker starts and cleared in its done(), so computeMeteoDataIfNeeded starts
   * no second worker while one is running.
   */
  private boolean mComputeMeteoDataAsyncRunning;
  private boolean mIsLocationDataValid;

  private LocationType mLocationType;
  private float mLatitudeMap;
  private float mLongitudeMap;
  private float mAltitudeMap;
  private Float mTimeZoneMap;

  private ImageIcon mImageMap;
  private String mLocationNameMap;

  private SwingWorker<Boolean, Void> mMeteoWorker;

  public LocationAdapter(TemplateWizardModel model) {
    super(model);
    mRegionId = 2;
    mCountryId = 30;
    mLocationId = 2607;
    mIsMeteoDataValid = false;
    mComputeMeteoDataAsyncRunning = false;
    mIsLocationDataValid = false;
    mLocationType = LocationType.FromDB; //LocationType will be changed depending on the settings in AppearanceCharacteristic
    mLatitudeMap = 0;
    mLongitudeMap = 0;
    mAltitudeMap = 0;
    mImageMap = null;
    mLocationNameMap = "";
    mTimeZoneMap = null;
  }

  @Override
  public void init() {
    // Global init1:
    Project project = getModel().getProject();
    if (project != null) {
      // For an existing project the shadow starts from the project's catalog location id, with its
      // map values and horizon copied below.
      mShadowLocation = createLocation(project.getLocation().getLong("Location"));
      mIsLocationDataValid = false;
      mShadowLocation.setHasChanged(true);
      mLocationType = project.getLocation().getExteriorEnvironment().getLocationType();
      mLatitudeMap = project.getLocation().getTableProperty("LatitudeMap").getFloatBaseUnit();
      mLongitudeMap = project.getLocation().getTableProperty("LongitudeMap").getFloatBaseUnit();
      mAltitudeMap = project.getLocation().getTableProperty("AltitudeMap").getFloatBaseUnit();
      mLocationNameMap = project.getLocation().getExteriorEnvironment().getLocationName();
      mTimeZoneMap = project.getLocation().getTableProperty("TimezoneMap").getFloatBaseUnit();
      Horizon.copyHorizonPoints(project.getLocation().getHorizon(), mShadowLocation.getHorizon());
    }

    AppearanceCharacteristic appCh = AppearanceFactory.getInstance().getAppearanceCharacteristic();
    // if long/lat data is missing, init it (if available) with data from user settings or if it doesn't exist
    // from appearance characteristic:
    if ((mLatitudeMap == 0) && (mLongitudeMap == 0) && (mAltitudeMap == 0)) {
      // The time zone key is used as the sign that the user settings hold a full position; each
      // value still falls back to the appearance default on its own.
      if (PS4Gui.getUserSettings().containsKey("Gui.Map.TimeZone")) { // containsKey as substitute for hasValidLongLatAltitudeData
        mLatitudeMap =
          PS4Gui.getUserSettings().getFloat("Gui.Map.Latitude", appCh.getDefaultLatitude());
        mLongitudeMap =
          PS4Gui.getUserSettings().getFloat("Gui.Map.Longitude", appCh.getDefaultLongitude());
        mAltitudeMap = PS4Gui.getUserSettings().getFloat("Gui.Map.Altitude", appCh.getDefaultAltitude());
        mLocationNameMap =
          PS4Gui.getUserSettings().getString("Gui.Map.LocationName", appCh.getDefaultLocationName());
        mTimeZoneMap = PS4Gui.getUserSettings().getFloat("Gui.Map.TimeZone", appCh.getDefaultTimezone());
      } else {
        mLatitudeMap = appCh.getDefaultLatitude();
        mLongitudeMap = appCh.getDefaultLongitude();
        mAltitudeMap = appCh.getDefaultAltitude();
        mLocationNameMap = appCh.getDefaultLocationName();

        mTimeZoneMap = appCh.getDefaultTimezone();
      }
    }

    // in case of a new project
    if (project == null) {
      mLocationId = PS4Gui.getUserSettings().getLong("Wizard.LocationId",
        appCh.getDefaultLocationId());
      mShadowLocation = createLocation(mLocationId);

      mLocationType = mShadowLocation.getExteriorEnvironment().getLocationType();
      if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isMapForLocationEnabled() &&
        !AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2DatabaseLocationByDefault()) {
        mLocationType = LocationType.FromMap;
      } else {
        mLocationType = LocationType.FromDB;
      }

      // The ids are read back from the created location, so the country and region match the
      // location id that was actually loaded.
      mLocationId = mShadowLocation.getLong("Location");
      mCountryId = mShadowLocation.getLong("Location.Country");
      mRegionId = mShadowLocation.getLong("Location.Country.Region");
    } else {
      if (project.getLocation().getExteriorEnvironment().getLocationType() == LocationType.FromMap) {
        // In map mode the catalog pickers still get ids, taken from the last wizard location in
        // the user settings, so switching back to the database offers that place.
        mLocationId = PS4Gui.getUserSettings().getLong("Wizard.LocationId",
          appCh.getDefaultLocationId());
        Location location = createLocation(mLocationId);
        mCountryId = location.getLong("Location.Country");
        mRegionId = location.getLong("Location.Country.Region");
      } else {
        mLocationId = mShadowLocation.getLong("Location");
        mRegionId = mShadowLocation.getLong("Location.Country.Region");
        mCountryId = mShadowLocation.getLong("Location.Country");
      }
    }
    // Built after the type is settled, from the shadow's exterior environment; it becomes the
    // horizon of the other type on the first swap.
    mBackupHorizon = new Horizon(mShadowLocation.getExteriorEnvironment());
  }

  /**
   * Returns null when the Location constructor throws; catalog errors are also shown in an error
   * dialog, and all failures are logged.
   */
  private Location createLocation(long locationId) {
    Location location = null;
    try {
      location = new Location(locationId);
    } catch (CatalogUserException uE) {
      Swinger.showErrorMessage(null, uE, "##1337");
      sLog.severe("Creating Location instance failed.");
      sLog.severe(Swinger.getStackTraceString(uE));
    } catch (Exception e) {
      sLog.severe("Creating Location instance failed.");
      sLog.severe(Swinger.getStackTraceString(e));
    }
    return location;
  }

  @Override
  public void save() {
    // Global Saving:
    Project project = getModel().getProject();
    // Without a project only the user settings are written.
    if (project != null) {
      updateLocation(project.getLocation());
      Horizon.copyHorizonPoints(mShadowLocation.getHorizon(), getModel().getProject().getLocation().getHorizon());
    }
    saveToUserSettings();
  }

  private void saveToUserSettings() {
    PS4Gui.getUserSettings().setLong("Wizard.LocationId", mLocationId);
    PS4Gui.getUserSettings().setLong("Wizard.CountryId", mCountryId);
    PS4Gui.getUserSettings().setLong("Wizard.RegionId", mRegionId);
  }

  @Override
  public long getLocationId() {
    return mLocationId;
  }

  @Override
  public void setLocationId(long locationId) {
    mLocationId = locationId;

    mIsLocationDataValid = false;
    mIsMeteoDataValid = false;
    // A new catalog location starts with an empty horizon.
    mShadowLocation.getHorizon().reset();
  }

  @Override
  public long getCountryId() {
    return mCountryId;
  }

  @Override
  public void setCountryId(long countryId) {
    mCountryId = countryId;

    mIsLocationDataValid = false;
    mIsMeteoDataValid = false;
  }

  @Override
  public long getRegionId() {
    return mRegionId;
  }

  @Override
  public void setRegionId(long regionId) {
    mRegionId = regionId;

    mIsLocationDataValid = false;
    mIsMeteoDataValid = false;
  }

  @Override
  public float getLatitudeMap() {
    return mLatitudeMap;
  }

  @Override
  public void setLatitudeMap(float latitude) {
    mLatitudeMap = latitude;

    mIsLocationDataValid = false;
    mIsMeteoDataValid = false;
  }

  @Override
  public float getLongitudeMap() {
    return mLongitudeMap;
  }

  @Override
  public void setLongitudeMap(float longitude) {
    mLongitudeMap = longitude;

    mIsLocationDataValid = false;
    mIsMeteoDataValid = false;
  }

  @Override
  public float getAltitudeMap() {
    return mAltitudeMap;
  }

  @Override
  public void setAltitudeMap(float altitude) {
    mAltitudeMap = altitude;
    mIsLocationDataValid = false;
    mIsMeteoDataValid = false;
  }

  @Override
  public float getTimeZoneMap() {
    return mTimeZoneMap;
  }

  @Override
  public void setTimeZoneMap(float timeZone) {
    mTimeZoneMap = timeZone;
    mIsLocationDataValid = false;
    mIsMeteoDataValid = false;
  }

  @Override
  public String getLocationNameMap() {
    return mLocationNameMap;
  }

  @Override
  public void setLocationNameMap(String locationName) {
    // Only the location flag is cleared, as the name does not change the meteo data.
    mLocationNameMap = locationName;

    mIsLocationDataValid = false;
  }

  @Override
  public LocationType getLocationType() {
    return mLocationType;
  }

  @Override
  public void setLocationType(LocationType locationType) {
    mLocationType = locationType;

    mIsLocationDataValid = false;
    mIsMeteoDataValid = false;

    // Swapping rather than copying keeps the horizon of the previous type, so switching types back
    // and forth restores both.
    Horizon.swapHorizonPoints(mShadowLocation.getHorizon(), mBackupHorizon);
  }

  @Override
  public void setMeteoDataValid(boolean isValid) {
    mIsMeteoDataValid = isValid;
  }

  @Override
  public Location getShadowLocation() {
    if (!mIsLocationDataValid) {
      // Copies the fields in only when a setter has changed them since the last copy, so repeated
      // reads reuse the shadow.
      updateLocation(mShadowLocation);
      mIsLocationDataValid = true;
    }
    return mShadowLocation;
  }

  @Override
  public Location getLocationCopy() {
    // Unlike the shadow, each call builds a new Location from the catalog id, applies the cached
    // fields and copies the shadow's horizon into it.
    Location location = createLocation(mLocationId);
    updateLocation(location);
    Horizon.copyHorizonPoints(mShadowLocation.getHorizon(), location.getHorizon());
    return location;
  }

  @Override
  public float getLatitude() {
    return getShadowLocation().getExteriorEnvironment().getLatitude();
  }

  @Override
  public float getLongitude() {
    return getShadowLocation().getExteriorEnvironment().getLongitude();
  }

  @Override
  public float getAltitude() {
    return getShadowLocation().getExteriorEnvironment().getAltitude();
  }

  @Override
  public float getCorrectedOrientation(float orientation) {
    // Both branches clamp to -180..180, e.g. 200 becomes 180. At latitudes of zero or below,
    // values strictly between -90 and 90 are also pushed out to ±90 by sign, e.g. 45 becomes 90
    // and -30 becomes -90, while 0 and 120 stay unchanged.
    if (getLatitude() > 0.0f) { // northern hemisphere
      if (orientation > 180.0f) {
        return 180.0f;
      } else if (orientation < -180.0f) {
        return -180.0f;
      } else {
        return orientation;
      }
    } else { // southern hemisphere (including the equator)
      if (orientation > 180.0f) {
        return 180.0f;
      } else if (orientation < -180.0f) {
        return -180.0f;
      } else {
        if (orientation > 0.0f && orientation < 90.0f) {
          return 90.0f;
        } else if (orientation < 0.0f && orientation > -90.0f) {
          return -90.0f;
        } else {
          return orientation;
        }
      }
    }
  }

  @Override
  public boolean isCHSouth() {
    // The meteo data is brought up to date first so the static query below reflects the current
    // location.
    computeMeteoDataIfNeeded();
    return ch.belvotro.MNJava.Location.isCHSouth();

  }

  @Override
  public void computeMeteoDataIfNeeded() {
    if (!mIsMeteoDataValid) {
      if(!mComputeMeteoDataAsyncRunning) {
        // A worker already running is reused; the get below then waits for that one.
        computeMeteoDataAsync();
      }
      try {
        // get returns once the background work ends; the validity flag is set later in done(),
        // which Swing runs on the event dispatch thread.
        mMeteoWorker.get();
      } catch (InterruptedException e) {
        e.printStackTrace();
      } catch (IllegalMonitorStateException e) {
        e.printStackTrace();
      } catch (ExecutionException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public synchronized void computeMeteoDataAsync() {
    // The shadow location is brought up to date first, so the worker computes the current place.
    getShadowLocation();
    mMeteoWorker = new SwingWorker<Boolean, Void>() {

      @Override
      public Boolean doInBackground() {
        // Runs off the event dispatch thread; the result is the environment's own validity flag
        // after the work.
        mShadowLocation.getExteriorEnvironment().doMeteoWork();

        return mShadowLocation.getExteriorEnvironment().getMeteoDataValid();
      }

      @Override
      public void done() {
        // done() runs on the event dispatch thread and stores the worker result as the adapter's
        // meteo validity.
        mShadowLocation.getExteriorEnvironment().meteoWorkDone();
        try {
          mIsMeteoDataValid = get();
        } catch (InterruptedException e) {
          e.printStackTrace();
        } catch (ExecutionException e) {
          e.printStackTrace();
        }
        mComputeMeteoDataAsyncRunning = false;
      }
    };
    // Set before execute so that a concurrent computeMeteoDataIfNeeded sees the worker as running
    // and only waits for it.
    mComputeMeteoDataAsyncRunning = true;
    mMeteoWorker.execute();
  }

  @Override
  public float[] getHourlyTemperature() {
    // Returns whatever meteo data the shadow currently holds; it starts no computation, so callers
    // needing current values run computeMeteoDataIfNeeded first, as getRadiation does.
    return mShadowLocation.getExteriorEnvironment().getMeteoTemperature24();
  }

  @Override
  public float getRadiation() throws CatalogUserException {
    Location location = getShadowLocation();
    computeMeteoDataIfNeeded();
    // in case anything went wrong creating or working with the project (e.g. null location)
    if(location == null) {
      throw new CatalogUserException(0);
    }
    // convert J to kWh
    return location.getExteriorEnvironment().estimateGh() / 3.6E06F;
  }

  @Override
  public float getMinTemperature() {
    return mShadowLocation.getExteriorEnvironment().getMeteoMinTemperature();
  }

  @Override
  public float getMeanTemperature() {
    return mShadowLocation.getExteriorEnvironment().getMeteoMeanTemperature();
  }

  @Override
  public String getDescription() {
    return null;
  }

  @Override
  public String getName() {
    return null;
  }

  @Override
  public ProjectElement getProjectElement() {
    return mShadowLocation;
  }

  @Override
  public TableProperty getGridVoltage() {
    return mShadowLocation.getElectricGrid().getTableProperty("GridVoltage");
  }

  /*
   * Copies the cached location data of this adapter into the given location instance.
   */
  private void updateLocation(Location location) {
    // The location type is written along with the id so the environment knows whether the map
    // fields or the catalog entry apply.
    final LocationType locationType = mLocationType;
    location.setLong("Location", mLocationId);
    location.getExteriorEnvironment().setLocationType(locationType);
    try {
      location.getTableProperty("LatitudeMap").setFloatBaseUnit(mLatitudeMap);
      location.getTableProperty("LongitudeMap").setFloatBaseUnit(mLongitudeMap);
      location.getTableProperty("AltitudeMap").setFloatBaseUnit(mAltitudeMap);
      // mTimeZoneMap is a Float, so a null value throws while unboxing here; the catch then skips
      // the name and image writes below.
      location.getTableProperty("TimezoneMap").setFloatBaseUnit(mTimeZoneMap);
      location.getExteriorEnvironment().setLocationName(mLocationNameMap);
      location.getExteriorEnvironment().setLocationImage(mImageMap);
    } catch (Exception e) {
      // swallow this
    }
    // The time zone is written again outside the try, and only when it is set.
    if (mTimeZoneMap != null) {
      location.getTableProperty("TimezoneMap").setFloatBaseUnit(mTimeZoneMap);
    }

    location.getExteriorEnvironment().setHasChanged(true);
    // The sun trajectory is recomputed at once from the new position, while the meteo data is only
    // marked stale.
    location.getExteriorEnvironment().computeSunTrajectory();

    // trigger recalculation of the meteo data next time we need it:
    location.getExteriorEnvironment().setMeteoDataInvalid();
  }

  @Override
  public ImageIcon getLocationImageMap() {
    return mImageMap;
  }

  @Override
  public void setLocationImageMap(ImageIcon imageIcon) {
    // No validity flag is cleared, so the new image reaches the shadow only with the next update
    // that another setter or save triggers.
    mImageMap = imageIcon;
  }
}
