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
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.geonames.PostalCode;
import org.geonames.PostalCodeSearchCriteria;
import org.geonames.Timezone;
import org.geonames.WebService;
import org.jdesktop.swingx.mapviewer.GeoPosition;

/**
 * Modal dialog for picking a location by clicking the map or by a GeoNames postal-code or
 * place-name search. Callers read the getters once isClosedWithOk() is true. Altitude and time
 * zone come from GeoNames web services, with a longitude-based time zone estimate as fallback.
 */
public class LocationMapGui extends JDialog
{
	private static Logger sLog = Logger.getLogger(LocationMapGui.class.getName());

	private final int MAX_NR_OF_ROWS = 200;

	// The location's map values that the horizon thread writes
	private static final String[] MAP_PROPERTIES = {"LatitudeMap", "LongitudeMap", "AltitudeMap", "TimezoneMap"};

	private ButtonBar mButtonBar = new ButtonBar();
	private JButton mBtnApply = null;
	private JButton mBtnCancel = null;

	private LocationMap mMap = null;

	private TitledBorder mBorderSearch = BorderFactory.createTitledBorder("Search");
	private JLabel mLblSearch = new JLabel();
	private JTextField mTxfSearch = new JTextField();
	private JButton mBtnSearch = new JButton();

	private TitledBorder mBorderResult = BorderFactory.createTitledBorder("Search_Result");
	private JTable mResultTable = new JTable();

	// JDialog specific
	private boolean mClosedWithOk = false;

	// Threads
	private SwingWorker<Object, Object> mTimeZoneThread = null;
	private SwingWorker<Object, Object> mAltitudeThread = null;
	private SwingWorker<List<PostalCode>, Object> mSearchThread = null;
	private SwingWorker<Boolean, Object> mHorizonThread = null;

	// Location
	private List<PostalCode> mSearchRes = new ArrayList<PostalCode>();
	private float mLatitude = 0; // [°]
	private float mLongitude = 0; // [°]
	private float mAltitude = 0; // [m-ü-M]
	private float mTimeZone = 0; // [h]
	private String mLocationName = "";
	private ImageIcon mLocationImage = null;

	private HorizonGui mHorizonGui = null;
	private Location mLocation = null; // Needed for horizon creation
	private Horizon mBackupHorizon = null; // Needed to restore old horizon in case
											// the meteonorm horizon could not be created
											// or the name is not confirmed
	private Horizon mReadHorizon = null; // Horizon the horizon thread reads into
	private float[] mBackupMapValues = new float[MAP_PROPERTIES.length]; // Map values before Apply
	private boolean mHorizonRead = false; // Horizon read with success
	
	// Map extract limitation
	private boolean mMapExtractLimited = false;
	private float mMapExtractMinLatitude = 0;
	private float mMapExtractMaxLatitude = 0;
	
	private float mMapExtractMinLongitude = 0;
	private float mMapExtractMaxLongitude = 0;

	public LocationMapGui(Dialog aOwner, float aLatitude, float aLongitude,
			float aAltitude, float aTimeZone, Location aLocation)
	{
		super(aOwner, true);
		init(aLatitude, aLongitude, aAltitude, aTimeZone, aLocation);
	}

	public LocationMapGui(float aLatitude, float aLongitude, float aAltitude,
			float aTimeZone, Location aLocation)
	{
		super(PS4Gui.getMainframe(), true);
		init(aLatitude, aLongitude, aAltitude, aTimeZone, aLocation);
	}

	private void init(float aLatitude, float aLongitude, float aAltitude,
			float aTimeZone, Location aLocation)
	{
		mLocation = aLocation;

		// Init location
		mLatitude = aLatitude;
		mLongitude = aLongitude;
		mAltitude = aAltitude;
		mTimeZone = aTimeZone;

		// The map must exist before registerListeners, which attaches to its main panel, and
		// before loadLastState positions it.
		mMap = new LocationMap(aLatitude, aLongitude, aAltitude, aTimeZone);
		mMap.createOverlayPainter(); // Creates the Overlay painter

		initializeComponents();
		registerListeners();

		buildLayout();

		writeTexts();

		// Load last state
		loadLastState();

		parametrizeContainer();
	}

	private void initializeComponents()
	{
		// Buttons
		mBtnApply = mButtonBar.addStandardButton(mBtnApply, 0);
		mBtnCancel = mButtonBar.addStandardButton(mBtnCancel, 1);
		mButtonBar.buildPanel(getRootPane());
		mBtnApply.setDefaultCapable(false);
		mBtnCancel.setDefaultCapable(false);
		// Enter triggers the search. Apply and Cancel are not default-capable, so Enter does not
		// press them.
		getRootPane().setDefaultButton(mBtnSearch);

		mTxfSearch.setPreferredSize(new Dimension(160, 19));

		mResultTable.setModel(new AbstractTableModel()
		{
			@Override
			public String getColumnName(int aColumn)
			{
				switch (aColumn)
				{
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
			public int getColumnCount()
			{
				// Must match the cases in getColumnName and getValueAt.
				return 5; // Country, Postal Code, Place name, lat, long
			}

			@Override
			public int getRowCount()
			{
				return mSearchRes.size();
			}

			@Override
			public Object getValueAt(int aRow, int aColumn)
			{
				PostalCode code = mSearchRes.get(aRow);
				switch (aColumn)
				{
				case 0:
					return code.getCountryCode();
				case 1:
					return code.getPostalCode();
				case 2:
					return code.getPlaceName();
				case 3:
					return new Float(code.getLatitude());
				case 4:
					return new Float(code.getLongitude());
				default:
					return "";
				}
			}
		});
		mResultTable.setRowSorter(new TableRowSorter<TableModel>(mResultTable.getModel()));

		mResultTable.getColumnModel().getColumn(0).setPreferredWidth(20);
		mResultTable.getColumnModel().getColumn(1).setPreferredWidth(45);
		mResultTable.getColumnModel().getColumn(2).setPreferredWidth(160);
		mResultTable.getColumnModel().getColumn(3).setPreferredWidth(35);
		mResultTable.getColumnModel().getColumn(4).setPreferredWidth(35);
	}

	private void registerListeners()
	{
		mResultTable.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent aEvt) // Single click
			{
				mMap.getMainMap().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				int selectedRow = mResultTable.getSelectedRow();

				// Position
				mLocationName = (String) mResultTable.getValueAt(selectedRow, 2);
				mLatitude = (Float) mResultTable.getValueAt(selectedRow, 3);
				mLongitude = (Float) mResultTable.getValueAt(selectedRow, 4);
				
				// Limit map extract coordinates
				GeoPosition position = limitMapExtract();

				// Wait for altitude and time zone
				CountDownLatch barrier = new CountDownLatch(2);
				calculateAltitude(barrier);
				calculateTimeZone(barrier);
				try
				{
					// Waits at most 500 ms and ignores whether the count reached zero. On timeout
					// the map is positioned with whatever mAltitude and mTimeZone hold, and the
					// workers may still write them later.
					barrier.await(500, TimeUnit.MILLISECONDS);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				mMap.setAddressLocation(position);
				mMap.getMainMap().setCursor(Cursor.getDefaultCursor());
			}
		});
		
		mBtnSearch.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvt)
			{
				startSearchThread();
			}
		});

		mMap.getMainMap().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent aEvt) // Single click
			{
				mMap.getMainMap().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// Get the latitude and longitude
				GeoPosition position = mMap.getMainMap().convertPointToGeoPosition(
						new Point(aEvt.getX(), aEvt.getY()));

				mLatitude = new Double(position.getLatitude()).floatValue();
				mLongitude = new Double(position.getLongitude()).floatValue();

				// Limit map extract coordinates
				position = limitMapExtract();

				mLocationName = ""; // In this case no address is returned
				
				// Wrap location
				if(mLongitude > 180)
				{
					// Java's % keeps the sign of the dividend, so each side needs its own formula.
					// 200 becomes (380 % 360) - 180 = -160, and -200 becomes (-380 % 360) + 180 =
					// 160.
					mLongitude = (mLongitude + 180) % 360 - 180;
					position = new GeoPosition(mLatitude, mLongitude);
				}
				if(mLongitude < -180)
				{
					mLongitude = (mLongitude - 180) % 360 + 180;
					position = new GeoPosition(mLatitude, mLongitude);
				}
				
				// Wait for altitude and time zone
				CountDownLatch barrier = new CountDownLatch(2);
				calculateAltitude(barrier);
				calculateTimeZone(barrier);
				try
				{
					barrier.await(500, TimeUnit.MILLISECONDS);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				mMap.setAddressLocation(position);
				mMap.getMainMap().setCursor(Cursor.getDefaultCursor());
			}
		});

		mButtonBar.addActionListenerAllButtons(new ActionListener()
		{
			public void actionPerformed(ActionEvent aEvt)
			{
				if (aEvt.getSource().equals(mBtnApply))
				{
					// Read horizon
					if (mLocation != null) // Used only when map gui is started from a location
					{
						// Save current horizon and map values
						mBackupHorizon = new Horizon(mLocation);
						Horizon.copyHorizonPoints(mLocation.getHorizon(), mBackupHorizon);
						for (int i = 0; i < MAP_PROPERTIES.length; i++)
						{
							mBackupMapValues[i] = mLocation.getTableProperty(MAP_PROPERTIES[i]).getFloatBaseUnit();
						}

						startHorizonThread();
					}

					// Round values
					float latitude = (float) Math.round(mLatitude * 1000) / 1000;
					float longitude = (float) Math.round(mLongitude * 1000) / 1000;
					float altitude = (float) Math.round(mAltitude * 1000) / 1000;

					// Show dialog
					LocationMapDialog dialog = new LocationMapDialog(LocationMapGui.this,
							latitude, longitude, altitude, mTimeZone, mLocationName);

					// The answer is read right after the dialog is constructed. If it is not
					// confirmed, this dialog stays open for another choice.
					if (dialog.isClosedWithOk())
					{
						mLocationName = dialog.getLocationName();

						// Wait for the horizon thread
						if (mLocation != null) // Used only when map gui is started from a
												// location
						{
							// Blocks the event thread for up to 5 s. On timeout the horizon is
							// restored from the backup while the worker keeps running.
							waitForHorizonThread(5, TimeUnit.SECONDS);
						}

						mClosedWithOk = true;
						stopAllThreads();

						// Create icon from the map panel of the gui
						BufferedImage bufferedImage = new BufferedImage(mMap.getMainMap().getWidth(),
								mMap.getMainMap().getHeight(), BufferedImage.TYPE_INT_RGB);
						mMap.getMainMap().paintAll(bufferedImage.getGraphics());
						mLocationImage = new ImageIcon(bufferedImage);

						// Save user settings
						PS4Gui.getUserSettings().setFloat("Gui.Map.Latitude", latitude);
						PS4Gui.getUserSettings().setFloat("Gui.Map.Longitude", longitude);
						PS4Gui.getUserSettings().setFloat("Gui.Map.Altitude", altitude);
						PS4Gui.getUserSettings().setFloat("Gui.Map.TimeZone", mTimeZone);
						PS4Gui.getUserSettings().setString("Gui.Map.LocationName", mLocationName);
						PS4Gui.getUserSettings().setRectangle("Gui.Map.Bounds", getBounds());
						dispose();
					}
					else if (mLocation != null)
					{
						// Not confirmed: the horizon thread's map values are undone once it has
						// ended, waiting at most 5 s as on confirmation; a thread still running
						// then is cancelled. Its horizon never reaches the location.
						try
						{
							mHorizonThread.get(5, TimeUnit.SECONDS);
						}
						catch (ExecutionException | InterruptedException | TimeoutException e)
						{
							mHorizonThread.cancel(true);
						}
						for (int i = 0; i < MAP_PROPERTIES.length; i++)
						{
							mLocation.getTableProperty(MAP_PROPERTIES[i]).setFloatBaseUnit(mBackupMapValues[i]);
						}
					}

				}
				else if (aEvt.getSource().equals(mBtnCancel))
				{
					mClosedWithOk = false;
					stopAllThreads();
					dispose();
				}
			}
		});

		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent aE)
			{
				if (aE.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					mBtnCancel.doClick();
				}
			}
		});

	}


	private void buildLayout()
	{
		CellConstraints cc = new CellConstraints();
		getContentPane().setLayout(
				new FormLayout("fill:pref:grow", "fill:180dlu:grow, fill:pref, pref, pref"));

		// Add copyright
		Date DateTime = new Date(System.currentTimeMillis());
		SimpleDateFormat df = new SimpleDateFormat("yyyy");

		String dateTime = df.format(DateTime);
		// The year is taken from the current clock when the layout is built.
		String copyright = "© " + dateTime + " OpenStreetMap (www.openstreetmap.org)";
		JLabel lblCopyright = new JLabel(copyright);
		JPanel copyrighPanel = new JPanel(new FormLayout("fill:pref:grow, 10PX", "pref"));
		copyrighPanel.add(lblCopyright, cc.xy(1, 1, CellConstraints.RIGHT, CellConstraints.CENTER));

		JPanel controlPanel = new JPanel(new BorderLayout());
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, controlPanel, mMap.getMainMap());
		split.setDividerLocation(400);

		getContentPane().add(copyrighPanel, cc.xy(1, 2));
		getContentPane().add(mButtonBar, cc.xy(1, 3));
		// Row 1 holds the split pane and is the only row that grows; rows 2 and 3 hold the
		// attribution and the buttons.
		getContentPane().add(split, cc.xy(1, 1));

		JPanel searchPanel = new JPanel(new FormLayout(
				"5PX, pref, 10PX, fill:pref:grow, 10PX, pref, 5PX", "5PX, pref, 5PX"));
		JPanel resultPanel = new JPanel(new BorderLayout());

		controlPanel.add(searchPanel, BorderLayout.NORTH);
		controlPanel.add(resultPanel, BorderLayout.CENTER);

		searchPanel.setBorder(mBorderSearch);
		searchPanel.add(mLblSearch, cc.xy(2, 2));
		searchPanel.add(mTxfSearch, cc.xy(4, 2, CellConstraints.FILL,
				CellConstraints.FILL));
		searchPanel.add(mBtnSearch, cc.xy(6, 2));

		resultPanel.setBorder(mBorderResult);

		JScrollPane scroll = new JScrollPane(mResultTable);
		scroll.getViewport().setBackground(Color.WHITE);
		resultPanel.add(scroll, BorderLayout.CENTER);

		getContentPane().validate();
	}

	private void writeTexts()
	{
		setTitle(PS4Gui.getApplicationNameVersion(true, true, false) + " - "
				+ Trans.v("Map"));

		mBorderSearch.setTitle(Trans.v("Search"));
		mBorderResult.setTitle(Trans.v("Search_Result"));
		mLblSearch.setText(Trans.v("Search_for"));
		mLblSearch.setToolTipText(Trans.v("Name_or_Postal_Code"));
		mBtnSearch.setText(Trans.v("Search"));
	}

	private void parametrizeContainer()
	{
		setPreferredSize(new Dimension(900, 600));
		setResizable(false);
		setName("LocationMapGui");
		setIconImage(Swinger.loadImage("Polysun.png"));
		pack();
	}

	private void loadLastState()
	{
		// Load last saved position
		if (mLatitude == 0 && mLongitude == 0 && mAltitude == 0 && mTimeZone == 0)
		{
			mLatitude = PS4Gui.getUserSettings().getFloat("Gui.Map.Latitude", 47.23f);
			mLongitude = PS4Gui.getUserSettings().getFloat("Gui.Map.Longitude", 8.82f);

			// Wait for altitude and time zone
			CountDownLatch barrier = new CountDownLatch(2);
			calculateAltitude(barrier);
			calculateTimeZone(barrier);
			try
			{
				barrier.await(500, TimeUnit.MILLISECONDS);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		// Runs in both cases, so the map always opens on the current point.
		mMap.setAddressLocation(new GeoPosition(mLatitude, mLongitude));
	}

	/**
	 * Cancels the search, time-zone and altitude workers; the horizon worker is left to
	 * waitForHorizonThread or, when the name is not confirmed, to the Apply handler.
	 */
	private void stopAllThreads()
	{
		if (mSearchThread != null)
		{
			mSearchThread.cancel(true);
			mSearchThread = null;
		}
		if (mTimeZoneThread != null)
		{
			mTimeZoneThread.cancel(true);
			mTimeZoneThread = null;
		}
		if (mAltitudeThread != null)
		{
			mAltitudeThread.cancel(true);
			mAltitudeThread = null;
		}
	}
	
	private void startSearchThread()
	{
		// A running search is cancelled so that only the latest query fills the results.
		if (mSearchThread != null)
		{
			mSearchThread.cancel(true);
			mSearchThread = null;
		}
		mSearchThread = new SwingWorker<List<PostalCode>, Object>()
		{
			@Override
			protected void done()
			{
				// A cancelled search leaves the list to the one that replaced it
				if (!isCancelled())
				{
					try
					{
						mSearchRes = get();
					}
					catch (InterruptedException | ExecutionException e)
					{
						sLog.severe(Swinger.getStackTraceString(e));
					}
				}
				((AbstractTableModel) mResultTable.getModel()).fireTableDataChanged();
			}

			@Override
			protected List<PostalCode> doInBackground() throws Exception
			{
				// A new list is filled on the worker thread; done() puts it in place of the old
				// one on the event thread, where the table reads it.
				List<PostalCode> searchRes = new ArrayList<PostalCode>();
				PostalCodeSearchCriteria psc = new PostalCodeSearchCriteria();
				psc.setMaxRows(MAX_NR_OF_ROWS);
				psc.setPostalCode(mTxfSearch.getText());
				try
				{
					// Get all matching destinations source
					searchRes.addAll(WebService.postalCodeSearch(psc));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				// The postal-code search runs first; only an empty result triggers a second search
				// by place name. Each search is capped at MAX_NR_OF_ROWS.
				if (searchRes.isEmpty())
				{
					// Now try the same with place name, as we did not find anything
					PostalCodeSearchCriteria placeNameSearch = new PostalCodeSearchCriteria();
					placeNameSearch.setMaxRows(MAX_NR_OF_ROWS);
					try
					{
						// The text is passed as typed; the search sends it URL-encoded as UTF-8.
						placeNameSearch.setPlaceName(mTxfSearch.getText());
						searchRes.addAll(WebService.postalCodeSearch(placeNameSearch));
					}
					catch (UnsupportedEncodingException e)
					{
						sLog.severe("Could not encode the Map Search place name with UTF-8"
								+ Swinger.getStackTraceString(e));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				return searchRes;
			}
		};

		mSearchThread.execute();
	}

	private void calculateTimeZone(final CountDownLatch barrier)
	{
		if (mTimeZoneThread != null)
		{
			// Cancelling interrupts the old worker's lookup; the latch that worker was given has
			// already been waited on.
			mTimeZoneThread.cancel(true);
			mTimeZoneThread = null;
		}

		// First try with normal estimation
		mTimeZone = estimateTimezone(mLongitude);

		// Now try the webservice
		mTimeZoneThread = new SwingWorker<Object, Object>()
		{
			@Override
			protected Object doInBackground() throws Exception
			{
				Timezone timeZone = null;
				try
				{
					timeZone = WebService.timezone(mLatitude, mLongitude);
					if (timeZone == null)
					{
						// A null result is turned into an exception so it takes the failure path
						// and keeps the estimate.
						throw new Exception();
					}
					// A worker cancelled for a newer position, or by closing, leaves the time zone
					// alone; its web call may still end after the cancel.
					if (!isCancelled())
					{
						mTimeZone = new Double(timeZone.getGmtOffset()).floatValue();
						// Offsets from the service are clamped to [-12, 12] h.
						if(mTimeZone > 12)
						{
							mTimeZone = 12;
						}
						else if(mTimeZone < -12)
						{
							mTimeZone = -12;
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				barrier.countDown(); // Reduce the counter
				return null;
			}
		};
		mTimeZoneThread.execute();
	}

	/**
	 * Rough UTC offset in whole hours from longitude alone, using 15° zones centred on multiples
	 * of 15°.
	 */
	public static float estimateTimezone(float aLongitude)
	{
		int zoneWidth = 15;

		// The cast truncates toward zero, so both directions need a correction. 8.82° gives 0,
		// then rises to 1 because 8.82 > 7.5. -100° gives -6, then drops to -7 because -100 <
		// -97.5.
		int TZ_offset_h = (int) (aLongitude / zoneWidth);
		if (aLongitude < (TZ_offset_h * zoneWidth) - (zoneWidth / 2.0f))
		{
			TZ_offset_h--;
		}
		else if (aLongitude > (TZ_offset_h * zoneWidth) + (zoneWidth / 2.0f))
		{
			TZ_offset_h++;
		}
		return TZ_offset_h;
	}

	private void calculateAltitude(final CountDownLatch barrier)
	{
		if (mAltitudeThread != null)
		{
			mAltitudeThread.cancel(true);
			mAltitudeThread = null;
		}

		// Reset before the lookup, so a failed or null result leaves 0 instead of the previous
		// point's altitude.
		mAltitude = 0; // Default value
		mAltitudeThread = new SwingWorker<Object, Object>()
		{
			@Override
			protected Object doInBackground() throws Exception
			{
				Integer intVal = null;
				try
				{
					intVal = WebService.gtopo30(mLatitude, mLongitude);
					// -9999 from the service is stored as 0.
					if (intVal.intValue() == -9999)
					{
						intVal = 0;
					}
					// As for the time zone, a cancelled worker leaves the altitude alone
					if (!isCancelled())
					{
						mAltitude = new Float(intVal.intValue());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				barrier.countDown(); // Reduce the counter
				return null;
			}
		};
		mAltitudeThread.execute();
	}

	private void startHorizonThread() // Horizon related
	{
		if (mHorizonThread != null)
		{
			mHorizonThread.cancel(true);
			mHorizonThread = null;
		}

		// The thread reads into a horizon of its own, so one that outlasts the wait cannot
		// overwrite the horizon restored from the backup.
		final Horizon readHorizon = new Horizon(mLocation);
		mReadHorizon = readHorizon;
		mHorizonThread = new SwingWorker<Boolean, Object>()
		{
			@Override
			protected Boolean doInBackground() throws Exception
			{
				// Store the current values in the Table Props
				mLocation.getTableProperty("LatitudeMap").setFloatBaseUnit(mLatitude);
				mLocation.getTableProperty("LongitudeMap").setFloatBaseUnit(mLongitude);
				mLocation.getTableProperty("AltitudeMap").setFloatBaseUnit(mAltitude);
				mLocation.getTableProperty("TimezoneMap").setFloatBaseUnit(mTimeZone);

				// This Boolean becomes mHorizonRead in waitForHorizonThread. A thrown exception
				// arrives there wrapped in ExecutionException.
				return readHorizon.getFromMeteonorm();
			}
		};

		mHorizonThread.execute();
	}

	/**
	 * Sets mHorizonRead from the worker's result, then either copies the read horizon into the
	 * location and marks it changed, or restores the backup. Interruption and timeout both count
	 * as not read. startHorizonThread and the backup must have run first.
	 */
	private void waitForHorizonThread(long aTimeout, TimeUnit aTimeUnit)
	{
		mHorizonRead = false;
		try
		{
			mHorizonRead = mHorizonThread.get(aTimeout, aTimeUnit).booleanValue();
		}
		 catch (ExecutionException e)
		{
			mHorizonRead = false;

			// Java.util.Concurrent.ExecutionException is a wrapper class for the encapsulated error
			// It has to be 'unwrapped' to see the inner (real) error
			Throwable innerError = e.getCause();

			// Check the type of the wrapped Throwable/Exception
			if(innerError instanceof ConnectionUserException)
			{
				sLog.severe(Swinger.getStackTraceString(e));
				Swinger.showMessage(null, (ConnectionUserException) innerError, Help.Chapter.Support, "#9191", 0);
			}
			if (innerError instanceof GuiUserException)
			{
				if(((GuiUserException)innerError).getErrorCode() == 24)
				{
					Swinger.showMessage(null, (GuiUserException)innerError, Help.Chapter.Support,"#9191", 2);
				}
				// Horizon counts as read for this error code
				else if (((GuiUserException)innerError).getErrorCode() == 25)
				{
					mHorizonRead = true;
				}
			}
		}
		catch (InterruptedException e)
		{
			sLog.warning("Horizon thread interrupted.");
		}
		catch (TimeoutException e)
		{
			sLog.warning("Horizon thread timeout after " + aTimeout + " " + aTimeUnit.name() + ".");
		}

		// Set horizon values
		if (mHorizonRead)
		{
			Horizon.copyHorizonPoints(mReadHorizon, mLocation.getHorizon());
			mLocation.getHorizon().setHasChanged(true);
		}
		else
		{
			// Restore old horizon
			Horizon.copyHorizonPoints(mBackupHorizon, mLocation.getHorizon());
		}
	}

	// Getter

	public boolean isClosedWithOk()
	{
		return mClosedWithOk;
	}

	public float getLatitude()
	{
		return mLatitude;
	}

	public float getLongitude()
	{
		return mLongitude;
	}

	public float getAltitude()
	{
		return mAltitude;
	}

	public float getTimeZone()
	{
		return mTimeZone;
	}

	public String getLocationName()
	{
		return mLocationName;
	}

	public ImageIcon getLocationImage()
	{
		return mLocationImage;
	}

	private static Color getColor(int r, int g, int b)
	{
		float[] comp = Color.RGBtoHSB(r, g, b, null);
		return Color.getHSBColor(comp[0], comp[1], comp[2]);
	}

	public boolean isHorizonRead()
	{
		return mHorizonRead;
	}
	
	// Limit and getter related to map extract limitation
	private GeoPosition limitMapExtract()
	{
		// Clamps only when limiting is on. With limiting on and the bounds left at their default
		// 0, every point is clamped to 0/0.
		if(mMapExtractLimited)
		{
			boolean limitOccurred = false;
			
			// 90 to -90 latitude			
			if(mLatitude > mMapExtractMaxLatitude)
			{
				mLatitude = mMapExtractMaxLatitude;
				limitOccurred = true;
			}
			if(mLatitude < mMapExtractMinLatitude)
			{
				mLatitude = mMapExtractMinLatitude;
				limitOccurred = true;
			}
						
			if(mLongitude > mMapExtractMaxLongitude)
			{
				mLongitude = mMapExtractMaxLongitude;
				limitOccurred = true;
			}
			if(mLongitude < mMapExtractMinLongitude)
			{
				mLongitude = mMapExtractMinLongitude;
				limitOccurred = true;
			}
			
			if(limitOccurred)
			{
				// One warning per call, however many coordinates were clamped.
				Swinger.showMessage(this, 
						Trans.v("MapExtractLimitMessage"), 
						Trans.v("MapExtractLimitTitle"), JOptionPane.WARNING_MESSAGE);
			}
		}
		return new GeoPosition(mLatitude, mLongitude);
	}

	public boolean isMapExtractLimited()
	{
		return mMapExtractLimited;
	}

	public float getMapExtractMinLatitude()
	{
		return mMapExtractMinLatitude;
	}

	public float getMapExtractMaxLatitude()
	{
		return mMapExtractMaxLatitude;
	}

	public float getMapExtractMinLongitude()
	{
		return mMapExtractMinLongitude;
	}

	public float getMapExtractMaxLongitude()
	{
		return mMapExtractMaxLongitude;
	}

	public void setMapExtractLimited(boolean mMapExtractLimited)
	{
		this.mMapExtractLimited = mMapExtractLimited;
	}

	public void setMapExtractMinLatitude(float mMapExtractMinLatitude)
	{
		this.mMapExtractMinLatitude = mMapExtractMinLatitude;
	}

	public void setMapExtractMaxLatitude(float mMapExtractMaxLatitude)
	{
		this.mMapExtractMaxLatitude = mMapExtractMaxLatitude;
	}

	public void setMapExtractMinLongitude(float mMapExtractMinLongitude)
	{
		this.mMapExtractMinLongitude = mMapExtractMinLongitude;
	}

	public void setMapExtractMaxLongitude(float mMapExtractMaxLongitude)
	{
		this.mMapExtractMaxLongitude = mMapExtractMaxLongitude;
	}
}
