/*
 * A modal dialog for picking a geographic position, either by searching postal codes or place
 * names with the GeoNames web service and clicking a result row, or by clicking straight on the
 * map. Each pick clamps the position to the optional map extract, looks up altitude and time zone
 * in two background workers and waits briefly for them, then moves the map marker. On Apply with a
 * Location given, a horizon worker writes the map values into the location and reads a horizon
 * while a second dialog asks for the name; the read horizon is then taken or the backup restored.
 * Confirmed values, the name and the dialog bounds go to the user settings, and callers read the
 * result through the getters once isClosedWithOk is true.
 */
package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.ProjectElement.Horizon;
import ch.spf.PS4Project.UserException.ConnectionUserException;
import ch.spf.PS4Project.UserException.GuiUserException;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableRowSorter;

import org.geonames.PostalCode;
import org.geonames.PostalCodeSearchCriteria;
import org.geonames.Timezone;
import org.geonames.WebService;
import org.jdesktop.swingx.mapviewer.GeoPosition;

public class LocationMapGui extends JDialog {

	private static Logger sLog = Logger.getLogger(LocationMapGui.class.getName());

	/**
	 * Row limit for each postal code search request; a second request is only made when the first
	 * returns nothing.
	 */
	private final int MAX_NR_OF_ROWS = 200;

	/** The location's map values that the horizon worker writes. */
	private static final String[] MAP_PROPERTIES = {"LatitudeMap", "LongitudeMap", "AltitudeMap", "TimezoneMap"};

	private ButtonBar mButtonBar = new ButtonBar();
	private JButton mBtnApply = null;
	private JButton mBtnCancel = null;

	/**
	 * Map view whose main component receives clicks and is painted into the snapshot image on
	 * confirmation.
	 */
	private LocationMap mMap = null;

	private TitledBorder mBorderSearch = BorderFactory.createTitledBorder("Search");
	private JLabel mLblSearch = new JLabel();
	private JTextField mTxfSearch = new JTextField();
	private JButton mBtnSearch = new JButton();

	private TitledBorder mBorderResult = BorderFactory.createTitledBorder("Search_Result");
	private JTable mResultTable = new JTable();

	/**
	 * Set to true only on the confirmed Apply path; demo mode, Cancel, Escape and an unconfirmed
	 * name leave it false.
	 */
	private boolean mClosedWithOk = false;

	/**
	 * At most one worker of each kind is live; starting a new one cancels the old one first.
	 */
	private SwingWorker<Object,Object> mTimeZoneThread = null;
	private SwingWorker<Object,Object> mAltitudeThread = null;
	private SwingWorker<List<PostalCode>,Object> mSearchThread = null;
	private SwingWorker<Boolean,Object> mHorizonThread = null;
	/**
	 * Backing list of the result table model, replaced as a whole in the search worker's done() on
	 * the event thread.
	 */
	private List<PostalCode> mSearchRes = new ArrayList<PostalCode>();

	/**
	 * Current pick, written on the event thread and by the altitude and time zone workers in the
	 * background, and read by the horizon worker.
	 */
	private float mLatitude = (float)0;
	private float mLongitude = (float)0;
	private float mAltitude = (float)0;
	private float mTimeZone = (float)0;
	private String mLocationName = "";

	private ImageIcon mLocationImage = null;
	private HorizonGui mHorizonGui = null;

	private Location mLocation = null;

	/**
	 * Copy of the location's horizon points taken on Apply, written back by waitForHorizonThread
	 * when no horizon was read.
	 */
	private Horizon mBackupHorizon = null;
	/** The horizon the horizon worker reads into; waitForHorizonThread copies it to the location. */
	private Horizon mReadHorizon = null;
	/**
	 * Indexed like MAP_PROPERTIES, holding the location's map values from before the horizon
	 * worker overwrote them.
	 */
	private float[] mBackupMapValues = new float[MAP_PROPERTIES.length];
	private boolean mHorizonRead = false;

	/**
	 * When true, every picked position is clamped to the min/max latitude and longitude below,
	 * which the caller sets before showing the dialog.
	 */
	private boolean mMapExtractLimited = false;

	private float mMapExtractMinLatitude = 0.0f;
	private float mMapExtractMaxLatitude = 0.0f;
	private float mMapExtractMinLongitude = 0.0f;
	private float mMapExtractMaxLongitude = 0.0f;

	/**
	 * The dialog is modal to the given parent; the other constructor uses the main frame instead.
	 */
	public LocationMapGui(Dialog parent, float latitude, float longitude, float altitude, float timezone, Location location) {
		super(parent, true);
		init(latitude, longitude, altitude, timezone, location);
	}

	public LocationMapGui(float latitude, float longitude, float altitude, float timezone, Location location) {
		super(PS4Gui.getMainframe(), true);
		init(latitude, longitude, altitude, timezone, location);
	}

	/**
	 * The map must exist before registerListeners attaches to it, and loadLastState needs both the
	 * map and the workers' fields, so the order of the steps below matters.
	 */
	private void init(float latitude, float longitude, float altitude, float timezone, Location location) {

		mLocation = location;

		mLatitude = latitude;
		mLongitude = longitude;
		mAltitude = altitude;
		mTimeZone = timezone;

		// The web service is configured globally, so the server choice depends on demo mode and
		// affects every later lookup.
		if (!PS4Gui.isDemoMode()) {
			WebService.setGeoNamesServer("ba-ws.geonames.net");
			WebService.setUserName("YOUR_GEONAMES_USER");
			WebService.setToken("YOUR_GEONAMES_TOKEN");
			WebService.setGeoNamesServerFailover("ba-ws2.geonames.net");
		} else {
			WebService.setGeoNamesServer("ws.geonames.org");
		}

		// The map starts from the given values; loadLastState may move it again when they are all
		// zero.
		mMap = new LocationMap(latitude, longitude, altitude, timezone);
		mMap.createOverlayPainter();

		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		loadLastState();
		parametrizeContainer();

	}

	private void initializeComponents() {

		// The button bar creates the two standard buttons, which is why the fields start as null.
		mBtnApply = mButtonBar.addStandardButton(mBtnApply, 0);
		mBtnCancel = mButtonBar.addStandardButton(mBtnCancel, 1);
		mButtonBar.buildPanel(getRootPane());

		mBtnApply.setDefaultCapable(false);
		mBtnCancel.setDefaultCapable(false);

		// Making Search the default button lets Enter in the search field start a search, while
		// Apply and Cancel are kept from taking that role.
		getRootPane().setDefaultButton(mBtnSearch);

		mTxfSearch.setPreferredSize(new Dimension(160, 19));

		// The model reads mSearchRes on every call, so replacing the list and firing a data change
		// is enough to refresh the table.
		mResultTable.setModel(new AbstractTableModel() {
			@Override
			public String getColumnName(int column) {
				switch (column) {
					case 0:
						return Trans.v("CountryCode");
					case 1:
						return Trans.v("PostalCode");
					case 2:
						return Trans.v("PlaceName");
					case 3:
						return Trans.v("Latitude");
					case 4:
						return Trans.v("Longitude");
					default:
						return "";
				}
			}

			@Override
			public int getColumnCount() {
				return 5;
			}

			@Override
			public int getRowCount() {
				return mSearchRes.size();
			}

			@Override
			public Object getValueAt(int row, int column) {
				PostalCode code = mSearchRes.get(row);
				switch (column) {
					case 0:
						return code.getCountryCode();
					case 1:
						return code.getPostalCode();
					case 2:
						return code.getPlaceName();
					case 3:
						// Latitude and longitude are boxed as Float because the row click listener
						// casts these cells back to Float.
						return new Float(code.getLatitude());
					case 4:
						return new Float(code.getLongitude());
					default:
						return "";
				}
			}
		});

		// The sorter makes view and model order differ; JTable.getValueAt in the click listener
		// works on view indices, so the clicked row's values still match.
		mResultTable.setRowSorter(new TableRowSorter<>(mResultTable.getModel()));

		mResultTable.getColumnModel().getColumn(0).setPreferredWidth(20);
		mResultTable.getColumnModel().getColumn(1).setPreferredWidth(45);
		mResultTable.getColumnModel().getColumn(2).setPreferredWidth(160);
		mResultTable.getColumnModel().getColumn(3).setPreferredWidth(35);
		mResultTable.getColumnModel().getColumn(4).setPreferredWidth(35);

	}

	private void registerListeners() {

		// A clicked result row becomes the new position, keeping the place name from column 2 as
		// the location name.
		mResultTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				mMap.getMainMap().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				int selectedRow = mResultTable.getSelectedRow();
				mLocationName = (String) mResultTable.getValueAt(selectedRow, 2);
				mLatitude = (Float) mResultTable.getValueAt(selectedRow, 3);
				mLongitude = (Float) mResultTable.getValueAt(selectedRow, 4);

				// Clamping happens before the lookups so altitude and time zone are fetched for
				// the position actually used.
				limitMapExtract();

				// Blocks for up to 0.5 seconds; values not returned by then stay at their
				// fallbacks when the marker is moved below.
				updateDataFromServers(mLongitude, mLatitude);

				mMap.setLocationData(mLatitude, mLongitude, mAltitude, mTimeZone);
				mMap.getMainMap().setCursor(Cursor.getDefaultCursor());
			}
		});

		mBtnSearch.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				startSearchThread();
			}
		});

		mMap.getMainMap().addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				mMap.getMainMap().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// The clicked pixel is turned into a geographic position; on a wrapped map the
				// longitude may lie outside [-180, 180].
				GeoPosition geoPosition = mMap.getMainMap().convertPointToGeoPosition(new Point(e.getX(), e.getY()));
				mLatitude = (float) geoPosition.getLatitude();
				mLongitude = (float) geoPosition.getLongitude();

				limitMapExtract();

				// A map click has no place name, so any name from an earlier search row is
				// dropped.
				mLocationName = "";

				// wrap the longitude back into [-180, 180]
				if (mLongitude > 180) {
					// Example: 190 gives (190 + 180) % 360 - 180 = 10 - 180 = -170.
					mLongitude = (mLongitude + 180) % 360 - 180;
					geoPosition = new GeoPosition(mLatitude,mLongitude);
				}

				if (mLongitude < -180) {
					// Java's % keeps the dividend's sign, so -190 gives (-370 % 360) + 180 = -10 +
					// 180 = 170.
					mLongitude = (mLongitude - 180) % 360 + 180;
					geoPosition = new GeoPosition(mLatitude, mLongitude);
				}

				updateDataFromServers(mLongitude, mLatitude);

				mMap.setLocationData(mLatitude, mLongitude, mAltitude, mTimeZone);
				mMap.getMainMap().setCursor(Cursor.getDefaultCursor());
			}

		});

		// One listener serves both bar buttons and tells them apart by event source.
		mButtonBar.addActionListenerAllButtons(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ae) {

				if (ae.getSource().equals(mBtnApply)) {

					// In demo mode Apply closes the dialog unconfirmed and only shows the demo
					// message; nothing is saved.
					if (PS4Gui.isDemoMode()) {
						mClosedWithOk = false;
						stopAllThreads();
						dispose();
						Swinger.showMessage(PS4Gui.getMainframe(), Trans.v("In_Demoversion_location_Rapperswil(Switzerland)_is_used_for_simulation!"), Trans.v("Demoversion"), JOptionPane.INFORMATION_MESSAGE);
					} else {
						if (mLocation != null) {
							// The current horizon and map values are copied before the thread
							// overwrites the map values, so waitForHorizonThread can restore the
							// horizon when the read fails or times out, and the map values are
							// restored when the name is not confirmed.
							mBackupHorizon = new Horizon(mLocation);
							Horizon.copyHorizonPoints(mLocation.getHorizon(), mBackupHorizon);
							for (int i = 0; i < MAP_PROPERTIES.length; i++) {
								mBackupMapValues[i] = mLocation.getTableProperty(MAP_PROPERTIES[i]).getFloatBaseUnit();
							}
							startHorizonThread();
						}

						// round to 3 digits only
						float latitude = Math.round(mLatitude * 1000) / 1000f;
						float longitude = Math.round(mLongitude * 1000) / 1000f;
						float altitude = Math.round(mAltitude * 1000) / 1000f;

						// The horizon worker is already running at this point, so the horizon read
						// overlaps with the user typing the name.
						LocationMapDialog dialog = new LocationMapDialog(LocationMapGui.this, latitude, longitude, altitude, mTimeZone, mLocationName);
						// The result is read right after the dialog is built; a confirmed name
						// replaces mLocationName.
						if (dialog.isClosedWithOk()) {
							mLocationName = dialog.getLocationName();

							if (mLocation != null) {
								// The horizon outcome is settled before the dialog closes, waiting
								// at most 5 seconds.
								waitForHorizonThread(5, TimeUnit.SECONDS);
							}

							mClosedWithOk = true;
							stopAllThreads();
							// The snapshot uses the map's current size, so callers get the view as
							// it was when confirmed.
							BufferedImage bi = new BufferedImage(mMap.getMainMap().getWidth(), mMap.getMainMap().getHeight(),
									BufferedImage.TYPE_INT_RGB);
							mMap.getMainMap().paintAll(bi.getGraphics());
							mLocationImage = new ImageIcon(bi);
							// The rounded values are saved, so the next start of the dialog begins
							// from what was confirmed.
							PS4Gui.getUserSettings().setFloat("Gui.Map.Latitude", latitude);
							PS4Gui.getUserSettings().setFloat("Gui.Map.Longitude", longitude);
							PS4Gui.getUserSettings().setFloat("Gui.Map.Altitude", altitude);
							PS4Gui.getUserSettings().setFloat("Gui.Map.TimeZone", mTimeZone);
							PS4Gui.getUserSettings().setString("Gui.Map.LocationName", mLocationName);
							PS4Gui.getUserSettings().setRectangle("Gui.Map.Bounds", getBounds());
							dispose();
						} else if (mLocation != null) {
							// Not confirmed: the worker's map values are undone once it has ended,
							// waiting at most 5 seconds as on confirmation; a worker still running
							// then is cancelled. Its horizon never reaches the location.
							try {
								mHorizonThread.get(5, TimeUnit.SECONDS);
							} catch (ExecutionException | InterruptedException | TimeoutException e) {
								mHorizonThread.cancel(true);
							}
							for (int i = 0; i < MAP_PROPERTIES.length; i++) {
								mLocation.getTableProperty(MAP_PROPERTIES[i]).setFloatBaseUnit(mBackupMapValues[i]);
							}
						}
					}

				} else if (ae.getSource().equals(mBtnCancel)) {
					// Cancel ends the dialog unconfirmed without touching the location, since no
					// horizon worker runs before Apply.
					mClosedWithOk = false;
					stopAllThreads();
					dispose();
				}

			}
		});


		// Escape is routed through the Cancel button so both share the same close path.
		addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent keyEvent) {
				if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
					mBtnCancel.doClick();
				}
			}
		});

	}

	private void buildLayout() {
		final CellConstraints cc = new CellConstraints();

		// create base panel	
		getContentPane().setLayout(new FormLayout("fill:pref:grow", "fill:180dlu:grow, fill:pref, pref, pref"));

		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

		String copyright = "© " + sdf.format(now) + " OpenStreetMap (www.openstreetmap.org)";
		JLabel lblCopyright = new JLabel(copyright);

		JPanel pnlTemp = new JPanel(new FormLayout("fill:pref:grow, 10PX", "pref"));
		pnlTemp.add(lblCopyright, cc.xy(1, 1, CellConstraints.RIGHT, CellConstraints.CENTER));

		JPanel pnlWest = new JPanel(new BorderLayout());
		JSplitPane splitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, pnlWest, mMap.getMainMap());
		// The divider sits 400 pixels from the left, giving the search panel that width next to
		// the map.
		splitPanel.setDividerLocation(400);

		getContentPane().add(pnlTemp, cc.xy(1, 2));
		getContentPane().add(mButtonBar, cc.xy(1, 3));
		getContentPane().add(splitPanel, cc.xy(1, 1));

		JPanel pnlSearch = new JPanel(new FormLayout("5PX, pref, 10PX, fill:pref:grow, 10PX, pref, 5PX", "5PX, pref, 5PX"));
		JPanel pnlResult = new JPanel(new BorderLayout());

		pnlWest.add(pnlSearch, BorderLayout.NORTH);
		pnlWest.add(pnlResult, BorderLayout.CENTER);

		pnlSearch.setBorder(mBorderSearch);
		pnlSearch.add(mLblSearch, cc.xy(2, 2));
		pnlSearch.add(mTxfSearch, cc.xy(4, 2, CellConstraints.FILL, CellConstraints.FILL));
		pnlSearch.add(mBtnSearch, cc.xy(6, 2));

		pnlResult.setBorder(mBorderResult);
		JScrollPane sc = new JScrollPane(mResultTable);
		sc.getViewport().setBackground(Color.WHITE);
		pnlResult.add(sc, BorderLayout.CENTER);

		getContentPane().validate();
	}

	private void writeTexts() {
		setTitle(PS4Gui.getApplicationNameVersion(true, true, false) + " - " + Trans.v("Map"));
		mBorderSearch.setTitle(Trans.v("Search"));
		mBorderResult.setTitle(Trans.v("Search_Result"));
		mLblSearch.setText(Trans.v("Search_for"));
		mLblSearch.setToolTipText(Trans.v("Name_or_Postal_Code"));
		mBtnSearch.setText(Trans.v("Search"));
	}

	private void parametrizeContainer() {

		// The dialog has a fixed preferred size of 900 by 600 and is not resizable, and pack()
		// applies it.
		setPreferredSize(new Dimension(900, 600));
		setResizable(false);
		setName("LocationMapGui");
		setIconImage(Swinger.loadImage("Polysun.png"));
		pack();
	}

	private void loadLastState() {
		// All four inputs being zero is taken as no position given; the last saved latitude and
		// longitude, or the fixed defaults, are used and altitude and time zone are looked up for
		// them.
		if ((mLatitude == 0) && (mLongitude == 0) && (mAltitude == 0) && (mTimeZone == 0)) {
			mLatitude = PS4Gui.getUserSettings().getFloat("Gui.Map.Latitude", 47.230f);
			mLongitude = PS4Gui.getUserSettings().getFloat("Gui.Map.Longitude", 8.820f);
			updateDataFromServers(mLongitude, mLatitude);
		}
		mMap.setLocationData(mLatitude, mLongitude, mAltitude, mTimeZone);
	}

	/**
	 * Cancels the search, time zone and altitude workers only; the horizon worker is handled by
	 * waitForHorizonThread or the unconfirmed branch of Apply.
	 */
	private void stopAllThreads() {
		if (mSearchThread != null) {
			mSearchThread.cancel(true);
			mSearchThread = null;
		}
		if (mTimeZoneThread != null) {
			mTimeZoneThread.cancel(true);
			mTimeZoneThread = null;
		}
		if (mAltitudeThread != null) {
			mAltitudeThread.cancel(true);
			mAltitudeThread = null;
		}
	}

	/**
	 * A search still running is cancelled first, so its late result cannot overwrite the newer
	 * one.
	 */
	private void startSearchThread() {
		if (mSearchThread != null) {
			mSearchThread.cancel(true);
			mSearchThread = null;
		}
		mSearchThread = new SwingWorker<List<PostalCode>, Object>() {

			@Override
			protected void done() {
				// A cancelled search leaves the list to the one that replaced it.
				if (!isCancelled()) {
					try {
						// A failed search logs the error and keeps the previous list, but the
						// table is refreshed in every case.
						mSearchRes = get();
					} catch (InterruptedException | ExecutionException e) {
						sLog.severe(Swinger.getStackTraceString(e));
					}
				}
				((AbstractTableModel) (mResultTable.getModel())).fireTableDataChanged();
			}

			@Override
			protected List<PostalCode> doInBackground() throws Exception {
				// A new list is filled here; done() puts it in place of the old one on the event
				// thread, where the table reads it.
				List<PostalCode> searchRes = new ArrayList<PostalCode>();
				PostalCodeSearchCriteria pc = new PostalCodeSearchCriteria();
				// The first request searches the text as a postal code.
				pc.setMaxRows(MAX_NR_OF_ROWS);
				pc.setPostalCode(mTxfSearch.getText());

				try {
					searchRes.addAll(WebService.postalCodeSearch(pc));
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// Only an empty result, including one from a failed request, triggers the second
				// request by place name.
				if (searchRes.isEmpty()) {

					pc = new PostalCodeSearchCriteria();
					pc.setMaxRows(MAX_NR_OF_ROWS);
					try {

						// The text is passed as typed; the search sends it URL-encoded as UTF-8.
						pc.setPlaceName(mTxfSearch.getText());

						searchRes.addAll(WebService.postalCodeSearch(pc));

					} catch (UnsupportedEncodingException uex) {
						sLog.severe("Could not encode the Map Search place name with UTF-8" + Swinger.getStackTraceString(uex));
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}

				return searchRes;
			}
		};
		mSearchThread.execute();
	}

	/**
	 * Calculates altitude and time zone for the given position.
	 */
	public void updateDataFromServers(float longitude, float latitude) {

		// Each worker counts the latch down when its lookup has ended, off the event thread that
		// waits here, so the count of 2 must match the number of workers started below.
		CountDownLatch barrier = new CountDownLatch(2);

		// altitude
		calculateAltitude(longitude, latitude, barrier);

		// timezone
		calculateTimeZone(longitude, latitude, barrier);

		// wait max. 0.5 seconds
		try {
			// The wait ends after 500 ms or when both workers have counted down, whichever comes
			// first; an interrupt only prints the trace.
			barrier.await(500, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The time zone is first set to the longitude estimate, so that value is used if the web
	 * lookup fails or misses the wait in updateDataFromServers.
	 */
	private void calculateTimeZone(float aLongitude, float aLatitude, CountDownLatch aBarrier) {

		if (mTimeZoneThread != null) {
			mTimeZoneThread.cancel(true);
			mTimeZoneThread = null;
		}
		mTimeZone = estimateTimezone(aLongitude);
		mTimeZoneThread = new SwingWorker<Object, Object>() {

			@Override
			protected Object doInBackground() throws Exception {
				Timezone tz = null;
				try {
					tz = WebService.timezone(aLatitude, aLongitude);

					// A null answer is turned into an exception so it takes the same path as a
					// failed call and leaves the estimate in place.
					if (tz == null) {
						throw new Exception();
					}

					// A worker cancelled for a newer position, or by closing, leaves the time zone
					// alone; its web call may still end after the cancel.
					if (!isCancelled()) {
						mTimeZone = (float) tz.getGmtOffset();

						// sanity check
						if (mTimeZone > 12) {
							// Offsets are clamped to [-12, 12]; e.g. 13 becomes 12.
							mTimeZone = 12f;
						} else if (mTimeZone < -12) {
							mTimeZone = -12f;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Counted down even after a failure, so the caller's wait is not held for the full
				// timeout.
				aBarrier.countDown();
				return null;
			}
		};
		mTimeZoneThread.execute();
	}

	/**
	 * Estimates the time zone from the longitude alone, without a web service.
	 * @param longitude the longitude you want to estimate the time zone for
	 * @return the time zone
	 */
	public static float estimateTimezone(float longitude) {

		// Width in degrees of one nominal time zone.
		float rez = 15;

		// casting to int truncates towards 0
		int offset = (int) (longitude / rez);
		int lowerBound = (int) (offset * rez);
		// The truncated zone index moves one step when the longitude is more than half a zone past
		// its multiple of 15. Example: 23 gives offset 1, bound 15, 23 > 22.5, result 2; -8 gives
		// offset 0, bound 0, -8 < -7.5, result -1; 8.82 gives 8.82 > 7.5, result 1.
		offset = offset + (longitude < (-rez / 2 + lowerBound) ? -1 : longitude > (+rez / 2 + lowerBound) ? 1 : 0);

		return offset;
	}

	private void calculateAltitude(float aLongitude, float aLatitude, CountDownLatch aBarrier) {
		if (mAltitudeThread != null) {
			mAltitudeThread.cancel(true);
			mAltitudeThread = null;
		}
		// Altitude falls back to 0 if the lookup fails or does not end within the caller's wait.
		mAltitude = 0;
		mAltitudeThread = new SwingWorker<Object, Object>() {

			@Override
			protected Object doInBackground() throws Exception {
				Integer alt = null;
				try {
					alt = new Integer(WebService.gtopo30(aLatitude, aLongitude));
					// The service value -9999 is stored as altitude 0.
					if (alt.intValue() == -9999) {
						alt = 0;
					}
					// as for the time zone, a cancelled worker leaves the altitude alone
					if (!isCancelled()) {
						mAltitude = alt.intValue();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				aBarrier.countDown();
				return null;
			}
		};
		mAltitudeThread.execute();
	}

	/**
	 * Writes the current pick into the location's map properties off the event thread, then reads
	 * a horizon; the Boolean result tells whether the read succeeded.
	 */
	private void startHorizonThread() {
		if (mHorizonThread != null) {
			mHorizonThread.cancel(true);
			mHorizonThread = null;
		}
		// The worker reads into a horizon of its own, so one that outlasts the wait cannot
		// overwrite the horizon restored from the backup.
		final Horizon readHorizon = new Horizon(mLocation);
		mReadHorizon = readHorizon;
		mHorizonThread = new SwingWorker<Boolean, Object>() {
			@Override
			protected Boolean doInBackground() throws Exception {
				// These writes happen in the background, so the Apply handler's not-confirmed
				// branch waits for the worker before restoring the backed-up values.
				mLocation.getTableProperty("LatitudeMap").setFloatBaseUnit(mLatitude);
				mLocation.getTableProperty("LongitudeMap").setFloatBaseUnit(mLongitude);
				mLocation.getTableProperty("AltitudeMap").setFloatBaseUnit(mAltitude);
				mLocation.getTableProperty("TimezoneMap").setFloatBaseUnit(mTimeZone);
				return readHorizon.getFromMeteonorm();
			}
		};
		mHorizonThread.execute();
	}

	/**
	 * Requires startHorizonThread to have run. A true result, or a FLAT_HORIZON_WARNING, copies
	 * the read horizon to the location and marks it changed; any other failure, an interrupt or a
	 * timeout restores the backup horizon.
	 */
	private void waitForHorizonThread(long timeout, TimeUnit unit) {
		mHorizonRead = false;
		try {
			mHorizonRead = mHorizonThread.get(timeout, unit);
		} catch (ExecutionException e) {
			mHorizonRead = false;

			Throwable cause = e.getCause();
			if (cause instanceof ConnectionUserException) {
				sLog.severe(Swinger.getStackTraceString(e));
				// Connection problems are logged and shown as an error; the backup horizon is
				// restored below.
				Swinger.showMessage(null, (ConnectionUserException)cause, Help.Chapter.Support, "#9191", JOptionPane.ERROR_MESSAGE);
			}
			if (cause instanceof GuiUserException) {
				// NO_LAT_LON_COVERAGE only warns. FLAT_HORIZON_WARNING below is treated as a
				// successful read, so the old horizon is not restored.
				if (((GuiUserException)cause).getErrorCode() == GuiUserException.NO_LAT_LON_COVERAGE) {
					Swinger.showMessage(null, (GuiUserException)cause, Help.Chapter.Support, "#9191", JOptionPane.WARNING_MESSAGE);
				} else if (((GuiUserException)cause).getErrorCode() == GuiUserException.FLAT_HORIZON_WARNING) {
					// continue without horizon data
					mHorizonRead = true;
				}
			}
		} catch (InterruptedException e) {
			sLog.warning("Horizon thread interrupted.");
		} catch (TimeoutException e) {
			sLog.warning("Horizon thread timeout after " + timeout + " " + unit.name() + ".");
		}

		if (mHorizonRead) {
			Horizon.copyHorizonPoints(mReadHorizon, mLocation.getHorizon());
			mLocation.getHorizon().setHasChanged(true);
		} else {
			// fall back to old backup horizon data
			Horizon.copyHorizonPoints(mBackupHorizon, mLocation.getHorizon());
		}
	}

	/**
	 * True only after a confirmed Apply outside demo mode; the position getters hold the last pick
	 * regardless.
	 */
	public boolean isClosedWithOk() {
		return mClosedWithOk;
	}

	public float getLatitude() {
		return mLatitude;
	}

	public float getLongitude() {
		return mLongitude;
	}

	public float getAltitude() {
		return mAltitude;
	}

	public float getTimeZone() {
		return mTimeZone;
	}

	public String getLocationName() {
		return mLocationName;
	}

	public ImageIcon getLocationImage() {
		return mLocationImage;
	}

	private static Color getColor(int r, int g, int b) {
		float[] hsb = Color.RGBtoHSB(r, g, b, null);
		return Color.getHSBColor(hsb[0], hsb[1], hsb[2]);
	}

	/**
	 * Reflects the last waitForHorizonThread call and stays false if Apply was never confirmed
	 * with a location.
	 */
	public boolean isHorizonRead() {
		return mHorizonRead;
	}

	/**
	 * Clamps each coordinate independently to its bound and warns once if any was changed; with
	 * limiting off the position passes through unchanged.
	 */
	private GeoPosition limitMapExtract() {
		if (mMapExtractLimited) {
			boolean limited = false;

			if (mLatitude > mMapExtractMaxLatitude) {
				mLatitude = mMapExtractMaxLatitude;
				limited = true;
			}
			if (mLatitude < mMapExtractMinLatitude) {
				mLatitude = mMapExtractMinLatitude;
				limited = true;
			}
			if (mLongitude > mMapExtractMaxLongitude) {
				mLongitude = mMapExtractMaxLongitude;
				limited = true;
			}
			if (mLongitude < mMapExtractMinLongitude) {
				mLongitude = mMapExtractMinLongitude;
				limited = true;
			}

			if (limited) {
				Swinger.showMessage(this, Trans.v("MapExtractLimitMessage"), Trans.v("MapExtractLimitTitle"), JOptionPane.WARNING_MESSAGE);
			}
		}

		return new GeoPosition(mLatitude, mLongitude);
	}

	public boolean isMapExtractLimited() {
		return mMapExtractLimited;
	}

	public float getMapExtractMinLatitude() {
		return mMapExtractMinLatitude;
	}

	public float getMapExtractMaxLatitude() {
		return mMapExtractMaxLatitude;
	}

	public float getMapExtractMinLongitude() {
		return mMapExtractMinLongitude;
	}

	public float getMapExtractMaxLongitude() {
		return mMapExtractMaxLongitude;
	}

	/**
	 * Limiting takes effect on the next pick; the current position is not clamped when this is
	 * set.
	 */
	public void setMapExtractLimited(boolean mapExtractLimited) {
		this.mMapExtractLimited = mapExtractLimited;
	}

	public void setMapExtractMinLatitude(float mapExtractMinLatitude) {
		this.mMapExtractMinLatitude = mapExtractMinLatitude;
	}

	public void setMapExtractMaxLatitude(float mapExtractMaxLatitude) {
		this.mMapExtractMaxLatitude = mapExtractMaxLatitude;
	}

	public void setMapExtractMinLongitude(float mapExtractMinLongitude) {
		this.mMapExtractMinLongitude = mapExtractMinLongitude;
	}

	public void setMapExtractMaxLongitude(float mapExtractMaxLongitude) {
		this.mMapExtractMaxLongitude = mapExtractMaxLongitude;
	}

}
