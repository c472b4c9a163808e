/*
 * Builds the panel that chooses where a project's location comes from and where its weather data
 * comes from. The location is either a region, country and location cascade or coordinates picked
 * on an online map. Weather data comes from the location, a profile file or monthly values. The
 * constructor must run in order: create the components, attach the listeners, lay them out, set
 * the translated texts, then apply the stored model state by clicking the matching radio buttons.
 * Every listener writes into the shared Location and ExteriorEnvironment models and then calls
 * setChangedMeteoAndSun, and most also call updateAll to refresh every property panel. Appearance
 * characteristics decide which options are enabled or visible.
 */
package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.HorizonEditor.TrajectoryModel;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.ProjectPropertyLocationPropPanel;
import ch.spf.PS4Gui.ProjectPropertyPanel;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.profile.ProfileUI;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.util.net.VSNetConnection;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/**
 *	Exterior Environment GUI
 *  Displays the location (from the database or from the map) and the weather data source.
 */
public class ExteriorEnvironmentGui extends JPanel {

    static final String VERSION = "@(#) $Revision$";
    protected static Logger sLog = Logger.getLogger("ch.spf.PS4Project.ProjectElement.ProjectElement");

    /**
     * Outer location panel; its grid row 3 holds either mPnlUseDB or mPnlUseMap, and the
     * location-type radio listeners swap which one.
     */
    private JPanel mPnlLocation;
    private TitledBorder mLocationBorder;

    /**
     * Both radio buttons share one ButtonGroup. Their listeners write LocationType FromDB or
     * FromMap into mExteriorEnvironment and put the matching sub-panel into the location panel.
     */
    private JRadioButton mRdbUseDB;
    private JRadioButton mRdbUseMap;

    private JPanel mPnlUseDB;
    /**
     * A cascade: choosing a region reloads the country list and choosing a country reloads the
     * location list. Only the final location choice is written into mLocation.
     */
    private LocationPanel mRegionPanel;
    private LocationPanel mCountryPanel;
    private LocationPanel mLocationPanel;
    /**
     * DB-side property panels, bound to mLocation table properties such as UseSummertime and the
     * keys with the "Location." prefix.
     */
    private ProjectPropertyLocationPropPanel mSummertimeIsEnabled;
    private ProjectPropertyPanel mNormAmbientTemperature;
    private ProjectPropertyPanel mLongitude;
    private ProjectPropertyPanel mLatitude;
    private ProjectPropertyPanel mAltitude;
    private ProjectPropertyPanel mTimezone;
    private ProjectPropertyLocationPropPanel mExposure;

    private JPanel mPnlUseMap;
    /**
     * Map-side property panels, bound to the properties ending in "Map". The map dialog overwrites
     * latitude, longitude, altitude and time zone when it is closed with OK.
     */
    private ProjectPropertyLocationPropPanel mSummertimeIsEnabledMap;
    private ProjectPropertyPanel mNormAmbientTemperatureMap;
    private ProjectPropertyPanel mLongitudeMap;
    private ProjectPropertyPanel mLatitudeMap;
    private ProjectPropertyPanel mAltitudeMap;
    private ProjectPropertyPanel mTimezoneMap;
    private ProjectPropertyLocationPropPanel mExposureMap;
    private JButton mBtnOpenMap;

    private JPanel mPnlWeatherData;
    private TitledBorder mWeatherBorder;

    /**
     * One ButtonGroup selects the WeatherDataType. mRdbFromFile is enabled, and
     * mRdbExternalWeatherData visible, only when the matching appearance option is on.
     */
    private JRadioButton mRdbFromLocation;
    private JRadioButton mRdbFromFile;
    private JRadioButton mRdbExternalWeatherData;

    /**
     * The Profile property of the exterior environment. It is shown only for the FromFile type;
     * mBtnOpenMonthlyValueEntries shares its grid cell and is shown only for FromMonthlyValues.
     */
    private ProjectPropertyPanel mProfile;
    private JButton mBtnOpenMonthlyValueEntries;

    private Location mLocation;
    private ExteriorEnvironment mExteriorEnvironment;
    /**
     * Notified through locationChanged whenever setChangedMeteoAndSun runs, so sun-trajectory
     * views follow the location edits made here.
     */
    private TrajectoryModel mTrajectoryModel;


    /**
	 * Creates an ExteriorEnvironmentGui.
	 */
    public ExteriorEnvironmentGui(Location location, TrajectoryModel trajectoryModel) {
        mLocation = location;
        // Must be set before initializeComponents, which binds mProfile to this exterior
        // environment and reads mLocation's table properties.
        mExteriorEnvironment = mLocation.getExteriorEnvironment();
        mTrajectoryModel = trajectoryModel;
        initializeComponents();
        // Listeners are attached before loadExteriorEnvModel, because that method drives the model
        // through doClick calls that only act through these listeners.
        registerListeners();
        buildLayout();
        // Sets all translated texts and refreshes every property panel before the stored state is
        // applied.
        this.update(null, null);
        // Runs last: its clicks swap sub-panels inside the location panel, so the layout and
        // listeners must already exist.
        loadExteriorEnvModel();
    }


    /*
     *  loads the Exterior Environment (= Weather Data) model
     */
    private void loadExteriorEnvModel() {
        // Saved before the clicks below, because their listeners call setChangedMeteoAndSun, which
        // sets the changed flag and invalidates the meteo data. Writing both values back at the
        // end means loading alone does not leave the project marked as changed.
        boolean meteoDataValid = mExteriorEnvironment.getMeteoDataValid();
        boolean hasChanged = mExteriorEnvironment.getHasChanged();

        // FromFile and FromMonthlyValues are honoured only when their appearance option is on. If,
        // for example, the stored type is FromFile but profile meteo is disabled, no branch runs
        // and no weather radio button is selected.
        if (mExteriorEnvironment.getWeatherDataType() == ExteriorEnvironment.WeatherDataType.FromFile
                && AppearanceFactory.getInstance().getAppearanceCharacteristic().isProfileMeteoEnabled()) {

            // GUI
            mProfile.setVisible(true);
            // invisible because not active
            mBtnOpenMonthlyValueEntries.setVisible(false);

            // model altered by GUI event call back : button change
            mRdbFromFile.doClick();
            mRdbFromFile.setSelected(true);

        } else if (mExteriorEnvironment.getWeatherDataType() == ExteriorEnvironment.WeatherDataType.FromLocation) {

            // GUI
            mProfile.setVisible(false);
            // invisible because not active
            mBtnOpenMonthlyValueEntries.setVisible(false);

            // model altered by GUI event call back : button change
            mRdbFromLocation.setSelected(true);
            // doClick fires the FromLocation listener, which writes the same type back, hides the
            // profile and monthly button, and refreshes the panels.
            mRdbFromLocation.doClick();

        } else if (mExteriorEnvironment.getWeatherDataType() == ExteriorEnvironment.WeatherDataType.FromMonthlyValues
                && AppearanceFactory.getInstance().getAppearanceCharacteristic().isMeteoMonthlyEnabled()) {

            // GUI
            mProfile.setVisible(false);
            // Unlike the other branches, this one only selects the button and does not click it,
            // so the FromMonthlyValues listener and its getProfileModel call do not run while
            // loading.
            mBtnOpenMonthlyValueEntries.setVisible(true);

            mRdbExternalWeatherData.setSelected(true);
        }

        // Select the location source: from the map or from the database.
        if (mExteriorEnvironment.getLocationType() == ExteriorEnvironment.LocationType.FromMap
                && AppearanceFactory.getInstance().getAppearanceCharacteristic().isMapForLocationEnabled()) {
            // The DB option is also the fallback when the stored type is FromMap but the map
            // option is disabled. In that case the DB listener sees FromMap and resets the
            // horizon.
            mRdbUseMap.doClick();
        } else {
            mRdbUseDB.doClick();
        }

        // Restore the flags altered by the button callbacks above.
        mExteriorEnvironment.setHasChanged(hasChanged);
        mExteriorEnvironment.setMeteoDataValid(meteoDataValid);
    }


    /**
     * Returns the ExteriorEnvironment model.
     * @return ExteriorEnvironment the ExteriorEnvironment model
     */
    public ExteriorEnvironment getExteriorEnvironment() {
        return mExteriorEnvironment;
    }


    /**
     * Sets the ExteriorEnvironment model.
     * @param exteriorEnvironment the ExteriorEnvironment model
     */
    public void setExteriorEnvironment(ExteriorEnvironment exteriorEnvironment) {
        // Replaces only this reference. mProfile keeps the property of the exterior environment it
        // was built with, while listeners and setChangedMeteoAndSun use the new one.
        mExteriorEnvironment = exteriorEnvironment;
    }

    /**
	 * Creates the GUI components.
	 */
    private void initializeComponents() {
        // Each ButtonGroup makes its buttons mutually exclusive only within that group, so the
        // location choice and the weather choice stay independent.
        ButtonGroup groupLocationType = new ButtonGroup();

        mRdbUseDB = new JRadioButton();
        mRdbUseDB.setBackground(Color.WHITE);
        mRdbUseDB.setName("RdbUseDB");
        groupLocationType.add(mRdbUseDB);

        mRdbUseMap = new JRadioButton();
        mRdbUseMap.setBackground(Color.WHITE);
        mRdbUseMap.setName("RdbUseMap");
        // A disabled map button can still be clicked programmatically; loadExteriorEnvModel
        // therefore checks the same appearance option before calling doClick on it.
        mRdbUseMap.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isMapForLocationEnabled());
        groupLocationType.add(mRdbUseMap);

        ButtonGroup groupWeatherData = new ButtonGroup();

        mRdbFromLocation = new JRadioButton();
        mRdbFromLocation.setBackground(Color.WHITE);
        mRdbFromLocation.setName("RdbFromLocation");
        groupWeatherData.add(mRdbFromLocation);

        mRdbFromFile = new JRadioButton();
        mRdbFromFile.setBackground(Color.WHITE);
        mRdbFromFile.setName("RdbFromFile");
        mRdbFromFile.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isProfileMeteoEnabled());
        groupWeatherData.add(mRdbFromFile);

        mRdbExternalWeatherData = new JRadioButton();
        mRdbExternalWeatherData.setBackground(Color.WHITE);
        mRdbExternalWeatherData.setName("RdbExternalWeatherData");
        // This option is hidden rather than disabled, while mRdbFromFile above is disabled but
        // stays visible.
        mRdbExternalWeatherData.setVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isMeteoMonthlyEnabled());
        groupWeatherData.add(mRdbExternalWeatherData);

        mPnlLocation = new JPanel();
        mPnlUseDB = new JPanel();
        // The title set here is replaced by the translated text in update, which also runs on
        // construction.
        mLocationBorder = BorderFactory.createTitledBorder(
                BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE), Trans.v("Location"));
        mLocationBorder.setTitleFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlueFont());

        mPnlUseDB = new JPanel();

        // Fallback ids apply when the stored ids are unset. A region id passes at 0 or above,
        // while country and location ids must be above 0. For example, stored region 0 and country
        // 0 give regionId 0 and countryId 30.
        long regionId = mLocation.getLong("Location.Country.Region") > -1 ? mLocation.getLong("Location.Country.Region") : 2;
        long countryId = mLocation.getLong("Location.Country") > 0 ? mLocation.getLong("Location.Country") : 30;
        long locationId = mLocation.getLong("Location") > 0 ? mLocation.getLong("Location") : 2607;

        // Each panel gets its parent's id and its own selected id. The region panel gets -1 as
        // parent and true as its fourth argument; the other two get false.
        mRegionPanel = new LocationPanel(Trans.v("Region"), "Region", "Region",
                true, -1, regionId);
        mCountryPanel = new LocationPanel(Trans.v("Country"), "Country", "Region",
                false, regionId, countryId);
        mLocationPanel = new LocationPanel(Trans.v("Location"), "Location", "Country",
                false, countryId, locationId);

        mSummertimeIsEnabled = new ProjectPropertyLocationPropPanel(mLocation,
                mLocation.getTableProperty("UseSummertime"), ProjectPropertyPanel.BorderType.LRTB);

        mNormAmbientTemperature = new ProjectPropertyLocationPropPanel(mLocation,
                mLocation.getTableProperty("Location.NormAmbientTemperature"), ProjectPropertyPanel.BorderType.RTB);

        mLatitude = new ProjectPropertyPanel(mLocation, mLocation.getTableProperty("Location.Latitude"),
                ProjectPropertyPanel.BorderType.LRTB, ProjectPropertyPanel.LayoutType.VERTICAL);
        mLongitude = new ProjectPropertyPanel(mLocation, mLocation.getTableProperty("Location.Longitude"),
                ProjectPropertyPanel.BorderType.RTB, ProjectPropertyPanel.LayoutType.VERTICAL);
        mAltitude = new ProjectPropertyPanel(mLocation, mLocation.getTableProperty("Location.Altitude"),
                ProjectPropertyPanel.BorderType.RTB, ProjectPropertyPanel.LayoutType.VERTICAL);
        mTimezone = new ProjectPropertyPanel(mLocation, mLocation.getTableProperty("Location.Timezone"),
                ProjectPropertyPanel.BorderType.RTB, ProjectPropertyPanel.LayoutType.VERTICAL);
        mExposure = new ProjectPropertyLocationPropPanel(mLocation, mLocation.getTableProperty("Location.Exposure"),
                ProjectPropertyPanel.BorderType.LRTB);

        mPnlUseMap = new JPanel();

        mSummertimeIsEnabledMap = new ProjectPropertyLocationPropPanel(mLocation,
                mLocation.getTableProperty("UseSummertimeMap"), ProjectPropertyPanel.BorderType.LRTB);

        mNormAmbientTemperatureMap = new ProjectPropertyLocationPropPanel(mLocation,
                mLocation.getTableProperty("NormAmbientTemperatureMap"), ProjectPropertyPanel.BorderType.RTB);

        // Set default values if all 4 values are all 0.0
        float latitudeMap = mLocation.getTableProperty("LatitudeMap").getFloatBaseUnit();
        float longitudeMap = mLocation.getTableProperty("LongitudeMap").getFloatBaseUnit();
        float altitudeMap = mLocation.getTableProperty("AltitudeMap").getFloatBaseUnit();
        float timezoneMap = mLocation.getTableProperty("TimezoneMap").getFloatBaseUnit();
        // Initialize with 47.23 8.82 417.0 +1GMT
        if (latitudeMap == 0 && longitudeMap == 0 && altitudeMap == 0 && timezoneMap == 0) {
            // The defaults are read from the Gui.Map.* user settings, with the literal value
            // passed as the second argument to getFloat.
            mLocation.getTableProperty("LatitudeMap").setFloatBaseUnit(PS4Gui.getUserSettings().getFloat("Gui.Map.Latitude", 47.23f));
            mLocation.getTableProperty("LongitudeMap").setFloatBaseUnit(PS4Gui.getUserSettings().getFloat("Gui.Map.Longitude", 8.82f));
            mLocation.getTableProperty("AltitudeMap").setFloatBaseUnit(PS4Gui.getUserSettings().getFloat("Gui.Map.Altitude", 417f));
            mLocation.getTableProperty("TimezoneMap").setFloatBaseUnit(PS4Gui.getUserSettings().getFloat("Gui.Map.Timezone", 1f));
        }

        // Correct the time zone if it is far from the one estimated from the longitude
        float estimateTimezone = LocationMapGui.estimateTimezone(longitudeMap);
        if (Math.abs(timezoneMap - estimateTimezone) > 3.5) {
            mLocation.getTableProperty("TimezoneMap").setFloatBaseUnit(estimateTimezone);
            // This runs before loadExteriorEnvModel saves the flags, so the changed state and the
            // invalid meteo data set here survive that method's restore.
            setChangedMeteoAndSun();
        }

        // The map panels are created after the default and time-zone writes, so they show the
        // values just stored.
        mLatitudeMap = new ProjectPropertyPanel(mLocation, mLocation.getTableProperty("LatitudeMap"),
                ProjectPropertyPanel.BorderType.LRTB, ProjectPropertyPanel.LayoutType.VERTICAL);
        mLongitudeMap = new ProjectPropertyPanel(mLocation, mLocation.getTableProperty("LongitudeMap"),
                ProjectPropertyPanel.BorderType.RTB, ProjectPropertyPanel.LayoutType.VERTICAL);
        mAltitudeMap = new ProjectPropertyPanel(mLocation, mLocation.getTableProperty("AltitudeMap"),
                ProjectPropertyPanel.BorderType.RTB, ProjectPropertyPanel.LayoutType.VERTICAL);
        mTimezoneMap = new ProjectPropertyPanel(mLocation, mLocation.getTableProperty("TimezoneMap"),
                ProjectPropertyPanel.BorderType.RTB, ProjectPropertyPanel.LayoutType.VERTICAL);

        mExposureMap = new ProjectPropertyLocationPropPanel(mLocation, mLocation.getTableProperty("ExposureMap"),
                ProjectPropertyPanel.BorderType.LRTB);

        mBtnOpenMap = new JButton();

        mPnlWeatherData = new JPanel();
        // JPanel.setEnabled does not reach child components, so each weather radio button keeps
        // its own enabled or visible flag set above.
        mPnlWeatherData.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isMeteoMonthlyEnabled() || AppearanceFactory.getInstance().getAppearanceCharacteristic().isProfileMeteoEnabled());

        mWeatherBorder = BorderFactory.createTitledBorder(
                BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE), Trans.v("Weather_Data"));
        mWeatherBorder.setTitleFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlueFont());

        // Bound to the exterior environment rather than to mLocation, unlike the other property
        // panels.
        mProfile = new ProjectPropertyPanel(mExteriorEnvironment,
                mExteriorEnvironment.getTableProperty("Profile"),
                ProjectPropertyPanel.BorderType.LRTB,
                ProjectPropertyPanel.LayoutType.VERTICAL);
        mProfile.setBackground(Color.WHITE);

        mBtnOpenMonthlyValueEntries = new JButton();
        mBtnOpenMonthlyValueEntries.setName("BtnOpenMonthlyValueEntries");

        // JComponent.updateUI reinstalls this panel's look-and-feel delegate once the components
        // exist.
        updateUI();
    }

    /**
	 * Register the listeners on the GUI components.
	 */
    private void registerListeners() {
        // Reloads the country list for the chosen region with -1 as its selection, and stores the
        // region id in the user settings. The region id itself is not written into mLocation here.
        mRegionPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mCountryPanel.updatePanel(((LocationAdapter)mRegionPanel.getComboBox().getSelectedItem()).getID(), -1);
                // Remember the selected region in the user settings.
                PS4Gui.getUserSettings().setLong("Wizard.RegionId", ((LocationAdapter)mRegionPanel.getComboBox().getSelectedItem()).getID());
                setChangedMeteoAndSun();
                updateAll();
            }
        });

        mCountryPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Same as the region listener, but for locations. getModel().getSelectedItem()
                // returns the same item as the combo box's getSelectedItem.
                mLocationPanel.updatePanel(((LocationAdapter)mCountryPanel.getComboBox().getModel().getSelectedItem()).getID(), -1);
                // Remember the selected country in the user settings.
                PS4Gui.getUserSettings().setLong("Wizard.CountryId", ((LocationAdapter)mCountryPanel.getComboBox().getModel().getSelectedItem()).getID());
                setChangedMeteoAndSun();
                updateAll();
            }
        });

        mLocationPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only this step of the cascade writes into the model. It also resets the horizon,
                // as the map button and the location-type switch do when the place changes.
                mLocation.setLong("Location", ((LocationAdapter)mLocationPanel.getComboBox().getSelectedItem()).getID());
                // Remember the selected location in the user settings.
                PS4Gui.getUserSettings().setLong("Wizard.LocationId", ((LocationAdapter)mLocationPanel.getComboBox().getSelectedItem()).getID());
                mLocation.getHorizon().reset();
                setChangedMeteoAndSun();
                updateAll();
            }
        });

        // Among the DB-side property panels, only the summertime panel has its own listener; the
        // map-side panels share listener o at the end of this method.
        mSummertimeIsEnabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setChangedMeteoAndSun();
            }
        });

        mRdbUseDB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reset the horizon when switching from map to db.
                if (mExteriorEnvironment.getLocationType() == ExteriorEnvironment.LocationType.FromMap) {
                    mLocation.getHorizon().reset();
                }

                mExteriorEnvironment.setLocationType(ExteriorEnvironment.LocationType.FromDB);
                // Both sub-panels are removed first, which is harmless for whichever one is not a
                // child. This way repeated clicks always leave exactly one sub-panel in the cell.
                mPnlLocation.remove(mPnlUseMap);
                mPnlLocation.remove(mPnlUseDB);
                // Row 3, spanning all 7 columns, is the same cell buildLayout uses for the initial
                // DB panel.
                mPnlLocation.add(mPnlUseDB, new CellConstraints().xywh(1, 3, 7, 1));

                setChangedMeteoAndSun();
                updateAll();
            }
        });
        mRdbUseMap.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reset the horizon when switching from db to map.
                if (mExteriorEnvironment.getLocationType() == ExteriorEnvironment.LocationType.FromDB) {
                    mLocation.getHorizon().reset();
                }

                mExteriorEnvironment.setLocationType(ExteriorEnvironment.LocationType.FromMap);
                mPnlLocation.remove(mPnlUseMap);
                mPnlLocation.remove(mPnlUseDB);
                mPnlLocation.add(mPnlUseMap, new CellConstraints().xywh(1, 3, 7, 1));

                setChangedMeteoAndSun();
                updateAll();
            }
        });


        // The FromLocation and FromFile listeners set the type, flag the change, set the
        // visibility of the profile and monthly-values controls, then refresh the panels.
        mRdbFromLocation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mExteriorEnvironment.setWeatherDataType(ExteriorEnvironment.WeatherDataType.FromLocation);
                setChangedMeteoAndSun();
                mProfile.setVisible(false);
                mBtnOpenMonthlyValueEntries.setVisible(false);
                updateAll();
            }
        });

        mRdbFromFile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mExteriorEnvironment.setWeatherDataType(ExteriorEnvironment.WeatherDataType.FromFile);
                setChangedMeteoAndSun();
                mProfile.setVisible(true);
                mBtnOpenMonthlyValueEntries.setVisible(false);
                updateAll();
            }
        });

        // Unlike the other weather listeners, this one does not call updateAll. The return value
        // of getProfileModel is discarded here.
        mRdbExternalWeatherData.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mExteriorEnvironment.setWeatherDataType(ExteriorEnvironment.WeatherDataType.FromMonthlyValues);
                mExteriorEnvironment.getProfileModel();
                setChangedMeteoAndSun();
                mProfile.setVisible(false);
                mBtnOpenMonthlyValueEntries.setVisible(true);
            }
        });

        // A profile change refreshes the panels before flagging the change, which is the reverse
        // of the order in the other listeners.
        mProfile.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateAll();
                setChangedMeteoAndSun();
            }
        });

        mBtnOpenMonthlyValueEntries.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Opens the monthly-values editor on the exterior environment's profile model; no
                // reference to it is kept here.
                new ProfileUI(mExteriorEnvironment.getProfileModel(), mExteriorEnvironment);
            }
        });


        mBtnOpenMap.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // if internet is not available: display a error
                if (!VSNetConnection.getInstance().isHttpConnAvailable()) {
                    Swinger.showErrorMessage(
                        null,
                        Trans.v("Internet_connection_not_available"),
                        Trans.v("The_Map_needs_an_internet_connection"),
                        Trans.v("Please_connect_your_PC_to_the_internet"),
                        "#9999");
                } else {
                
                    // Get the props
                    float latitudeMap = mLocation.getTableProperty("LatitudeMap").getFloatBaseUnit();
                    float longitudeMap = mLocation.getTableProperty("LongitudeMap").getFloatBaseUnit();
                    float altitudeMap = mLocation.getTableProperty("AltitudeMap").getFloatBaseUnit();
                    float timezoneMap = mLocation.getTableProperty("TimezoneMap").getFloatBaseUnit();

                    // The dialog starts from the current map properties, with null as its last
                    // argument.
                    LocationMapGui mapGui = new LocationMapGui(latitudeMap, longitudeMap, altitudeMap, timezoneMap, null);

                
                    // Configure with the Appearance Characteristics
                    AppearanceCharacteristic appearanceCharacteristic = AppearanceFactory.getInstance().getAppearanceCharacteristic();
                    // The map extract is limited only when the appearance characteristic asks for
                    // it; otherwise the dialog keeps its own extent.
                    if (appearanceCharacteristic.isMapExtractLimited()) {
                        mapGui.setMapExtractMinLongitude(appearanceCharacteristic.getMapExtractMinLongitude());
                        mapGui.setMapExtractMaxLongitude(appearanceCharacteristic.getMapExtractMaxLongitude());
                        mapGui.setMapExtractMinLatitude(appearanceCharacteristic.getMapExtractMinLatitude());
                        mapGui.setMapExtractMaxLatitude(appearanceCharacteristic.getMapExtractMaxLatitude());
                        mapGui.setMapExtractLimited(true);
                    }
                
                    // The result is read right after this call, so this flow needs setVisible to
                    // return only once the dialog has closed.
                    mapGui.setVisible(true);
                
                    // If the dialog is closed without OK, nothing is written and no change is
                    // flagged.
                    if (mapGui.isClosedWithOk()) {
                        // Set the props
                        mLocation.getTableProperty("LatitudeMap").setFloatBaseUnit(mapGui.getLatitude());
                        mLocation.getTableProperty("LongitudeMap").setFloatBaseUnit(mapGui.getLongitude());
                        mLocation.getTableProperty("AltitudeMap").setFloatBaseUnit(mapGui.getAltitude());
                        mLocation.getTableProperty("TimezoneMap").setFloatBaseUnit(mapGui.getTimeZone());
    
                        // Name and image come from the map dialog and are stored on the exterior
                        // environment, not on mLocation.
                        mExteriorEnvironment.setLocationName(mapGui.getLocationName());
                        mExteriorEnvironment.setLocationImage(mapGui.getLocationImage());
    
                        // new Horizon
                        mLocation.getHorizon().reset();
                        setChangedMeteoAndSun();
                        updateAll();
                    }
                }
            }
        });

        // Mark the model as changed when a map property is edited
        ActionListener o = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setChangedMeteoAndSun();
        }};

        // The DB-side latitude, longitude, altitude, timezone, exposure and temperature panels get
        // no listener in this class.
        mLatitudeMap.addActionListener(o);
        mLongitudeMap.addActionListener(o);
        mAltitudeMap.addActionListener(o);
        mExposureMap.addActionListener(o);
        mSummertimeIsEnabledMap.addActionListener(o);
        mNormAmbientTemperatureMap.addActionListener(o);
        mTimezoneMap.addActionListener(o);
    }


    /**
	 * Defines the panel layout.
	 */
    private void buildLayout() {

        CellConstraints cc = new CellConstraints();

        mPnlLocation.setBackground(Color.WHITE);
        mPnlLocation.setBorder(mLocationBorder);
        // Seven columns: two 5px margins around five 160px columns. Every sub-panel uses the same
        // column spec, so the fields line up across panels.
        mPnlLocation.setLayout(new FormLayout(
            "5PX, 160PX, 160PX, 160PX, 160PX, 160PX, 5PX",
            "pref, 5PX, pref"));
        mPnlLocation.add(mRdbUseDB, cc.xy(3, 1));
        mPnlLocation.add(mRdbUseMap, cc.xy(4, 1));
        mPnlLocation.add(new JSeparator(JSeparator.HORIZONTAL), cc.xywh(1, 2, 7, 1, CellConstraints.FILL, CellConstraints.TOP));
        // The initial placement; the location-type radio listeners later remove and re-add the
        // sub-panels in this same cell.
        mPnlLocation.add(mPnlUseDB, cc.xywh(1, 3, 7, 1));

        mPnlUseDB.setBackground(Color.WHITE);
        mPnlUseDB.setLayout(new FormLayout(
            "5PX, 160PX, 160PX, 160PX, 160PX, 160PX, 5PX",
            "5PX, top:pref, 5PX, top:pref, 5PX"));

        // Rows 2 and 4 hold the fields; rows 1, 3 and 5 are 5px spacers.
        mPnlUseDB.add(mRegionPanel, cc.xy(2, 2));
        mPnlUseDB.add(mCountryPanel, cc.xy(3, 2));
        mPnlUseDB.add(mLocationPanel, cc.xy(4, 2));
        mPnlUseDB.add(mSummertimeIsEnabled, cc.xy(5, 2));
        mPnlUseDB.add(mExposure, cc.xy(6, 2));
        mPnlUseDB.add(mLatitude, cc.xy(2, 4));
        mPnlUseDB.add(mLongitude, cc.xy(3, 4));
        mPnlUseDB.add(mAltitude, cc.xy(4, 4));
        mPnlUseDB.add(mTimezone, cc.xy(5, 4));
        mPnlUseDB.add(mNormAmbientTemperature, cc.xy(6, 4));

        mPnlUseMap.setBackground(Color.WHITE);
        mPnlUseMap.setLayout(new FormLayout(
            "5PX, 160PX, 160PX, 160PX, 160PX, 160PX, 5PX",
            "5PX, top:pref, 5PX, top:pref, 5PX"));
        // The map button spans rows 2 and 3 of column 2. Columns 3 and 4 of row 2 stay empty,
        // where the DB panel shows country and location.
        mPnlUseMap.add(mBtnOpenMap, cc.xywh(2, 2, 1, 2, CellConstraints.FILL, CellConstraints.CENTER));
        mPnlUseMap.add(mSummertimeIsEnabledMap, cc.xy(5, 2));
        mPnlUseMap.add(mExposureMap, cc.xy(6, 2));
        mPnlUseMap.add(mLatitudeMap, cc.xy(2, 4));
        mPnlUseMap.add(mLongitudeMap, cc.xy(3, 4));
        mPnlUseMap.add(mAltitudeMap, cc.xy(4, 4));
        mPnlUseMap.add(mTimezoneMap, cc.xy(5, 4));
        mPnlUseMap.add(mNormAmbientTemperatureMap, cc.xy(6, 4));

        mPnlWeatherData.setBackground(Color.WHITE);
        mPnlWeatherData.setBorder(mWeatherBorder);
        mPnlWeatherData.setLayout(new FormLayout(
            "5PX, 160PX, 160PX, 160PX, 160PX, 160PX, 5PX",
            "5PX, pref, 5PX, pref, 5PX"));
        mPnlWeatherData.add(mRdbFromLocation, cc.xy(3, 2));
        mPnlWeatherData.add(mRdbFromFile, cc.xy(4, 2));
        mPnlWeatherData.add(new JSeparator(JSeparator.HORIZONTAL), cc.xywh(1, 3, 7, 1, CellConstraints.FILL, CellConstraints.TOP));
        // mProfile and mBtnOpenMonthlyValueEntries share cell (2, 4). The weather listeners and
        // loadExteriorEnvModel make at most one of them visible.
        mPnlWeatherData.add(mProfile, cc.xy(2, 4));
        // Spans columns 5 and 6, to the right of the other two weather radio buttons in row 2.
        mPnlWeatherData.add(mRdbExternalWeatherData, cc.xyw(5, 2, 2));
        mPnlWeatherData.add(mBtnOpenMonthlyValueEntries, cc.xyw(2, 4, 1));

        setBackground(Color.WHITE);
        // A single column with a 20px gap between the location panel and the weather panel.
        setLayout(new FormLayout(
            "pref",
            "pref, 20PX, pref"));
        add(mPnlLocation, cc.xy(1, 1));
        add(mPnlWeatherData, cc.xy(1, 3));
    }


    /*
     * Marks the model as changed, recomputes the sun trajectory and invalidates the meteo data
     */
    private void setChangedMeteoAndSun() {
        // Sets the flag, recomputes the trajectory, notifies the trajectory model and invalidates
        // the meteo data, in that order. loadExteriorEnvModel undoes the flag and validity changes
        // made while loading.
        mExteriorEnvironment.setHasChanged(true);
        mExteriorEnvironment.computeSunTrajectory();
        mTrajectoryModel.locationChanged();
        mExteriorEnvironment.setMeteoDataInvalid();
    }


    /*
     *  Updates the state of the GUI to actual state of the model
     */
    private void updateAll() {
        // Refreshes both the DB-side and map-side panels whichever one is shown, so a panel
        // swapped in later already shows current values.
        mSummertimeIsEnabled.updatePanel();
        mNormAmbientTemperature.updatePanel();
        mLatitude.updatePanel();
        mLongitude.updatePanel();
        mAltitude.updatePanel();
        mTimezone.updatePanel();
        mExposure.updatePanel();
        mSummertimeIsEnabledMap.updatePanel();
        mNormAmbientTemperatureMap.updatePanel();
        mLatitudeMap.updatePanel();
        mLongitudeMap.updatePanel();
        mAltitudeMap.updatePanel();
        mTimezoneMap.updatePanel();
        mExposureMap.updatePanel();
        mProfile.updatePanel();

        // validate lays out again after a sub-panel swap, and repaint draws the result.
        validate();
        repaint();
    }


    /**
     * Re-applies every translated label and border title, then refreshes the panels. In this class
     * it is called only from the constructor, with null arguments.
     */
    public void update(Observable obs, Object obj) {
        mLocationBorder.setTitle(Trans.v("Location"));
        mWeatherBorder.setTitle(Trans.v("Weather_Data"));
        mRdbUseDB.setText(Trans.v("From_DB"));
        mRdbUseMap.setText(Trans.v("From_Map"));
        mRdbFromLocation.setText(Trans.v("From_Location"));
        mRdbExternalWeatherData.setText(Trans.v("External_monthly_values"));
        mRdbFromFile.setText(Trans.v("From_File"));
        mRdbExternalWeatherData.setToolTipText("Press to open interface");
        mBtnOpenMap.setText(Trans.v("Open_map"));
        mBtnOpenMonthlyValueEntries.setText(Trans.v("Open_monthly_values"));
        updateAll();
    }


    /**
     * Trajectory Model.
     * @return the trajectory model
     */
    public TrajectoryModel getTrajectoryModel() {
        return mTrajectoryModel;
    }
}
