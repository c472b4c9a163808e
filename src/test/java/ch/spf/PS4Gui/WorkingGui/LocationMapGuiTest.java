package ch.spf.PS4Gui.WorkingGui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.TestInstallation;
import ch.spf.PS4Gui.Settings.SystemSettings;
import ch.spf.PS4Gui.Settings.UserSettings;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.ProjectElement.Horizon;
import ch.spf.util.ComponentImageSaver;
import ch.spf.util.net.StandInProxy;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.jdesktop.swingx.JXMapViewer;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.StandInServer;

/**
 * The location map dialog through the stand-in: the place search (GeoNames) lists the catalog's
 * locations, and the map (OpenStreetMap tiles) is drawn from the tiles the stand-in serves.
 */
public class LocationMapGuiTest
{
	private static SystemSettings sPreviousSettings = null;

	/** Starts the stand-in; system and user settings as the program's start reads them (no user.ini). */
	@BeforeClass
	public static void setUp() throws Exception
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		StandInProxy.start();
		sPreviousSettings = PS4Gui.sSystemSettings;
		PS4Gui.sSystemSettings = new SystemSettings();
		PS4Gui.sSystemSettings.loadFromFile("system.ini", "System-Settings");
		if (PS4Gui.getUserSettings() == null)
			PS4Gui.setUserSettings(new UserSettings());
	}

	@AfterClass
	public static void restoreSettings()
	{
		PS4Gui.sSystemSettings = sPreviousSettings;
	}

	/** Collects the components of a type below a container, in tree order. */
	private static <T extends Component> List<T> find(Container container, Class<T> type, List<T> found)
	{
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				find((Container)component, type, found);
		}
		return found;
	}

	@Test
	public void placeSearchListsCatalogLocations() throws Exception
	{
		final LocationMapGui[] gui = new LocationMapGui[1];
		SwingUtilities.invokeAndWait(() -> gui[0] = new LocationMapGui((Dialog)null, 47.23f, 8.82f, 417f, 1f, null));
		JTable table = searchedTable(gui[0]);
		SwingUtilities.invokeAndWait(() -> gui[0].dispose());

		assertEquals(2, table.getRowCount());
		List<Object> places = new ArrayList<Object>();
		for (int row = 0; row < table.getRowCount(); row++)
			places.add(table.getModel().getValueAt(row, 2));
		assertTrue(places.contains("Bern") && places.contains("Berlin"));
	}

	/** Searches "Ber" and returns the result table once it shows both places. */
	private static JTable searchedTable(LocationMapGui gui) throws Exception
	{
		JTable table = find(gui.getContentPane(), JTable.class, new ArrayList<JTable>()).get(0);
		SwingUtilities.invokeAndWait(() -> search(gui, "Ber"));
		for (int i = 0; i < 100 && table.getRowCount() < 2; i++)
			Thread.sleep(100);
		return table;
	}

	/** Types the text into the search field and presses Search. */
	private static void search(LocationMapGui gui, String text)
	{
		find(gui.getContentPane(), JTextField.class, new ArrayList<JTextField>()).get(0).setText(text);
		for (JButton button : find(gui.getContentPane(), JButton.class, new ArrayList<JButton>()))
		{
			if (button.getText().equals(Trans.v("Search")))
				button.doClick();
		}
	}

	/**
	 * Watches the requests the stand-in logs, and holds the answer to those containing a text
	 * until release() (at most 20 s).
	 */
	private static class StandInWatch extends Handler
	{
		final List<String> mRequests = new CopyOnWriteArrayList<String>();
		private final String mHeld;
		private final CountDownLatch mRelease = new CountDownLatch(1);

		StandInWatch(String held)
		{
			mHeld = held;
			Logger.getLogger(StandInServer.class.getName()).addHandler(this);
		}

		@Override
		public void publish(LogRecord record)
		{
			mRequests.add(record.getMessage());
			if (mHeld != null && record.getMessage().contains(mHeld))
			{
				try
				{
					mRelease.await(20, TimeUnit.SECONDS);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
			}
		}

		void release()
		{
			mRelease.countDown();
		}

		@Override
		public void flush()
		{
		}

		@Override
		public void close()
		{
			release();
			Logger.getLogger(StandInServer.class.getName()).removeHandler(this);
		}
	}

	/** A place name with an accent goes to the server as typed, URL-encoded as UTF-8. */
	@Test
	public void placeNameIsSentAsTyped() throws Exception
	{
		StandInWatch watch = new StandInWatch(null);
		try
		{
			final LocationMapGui[] gui = new LocationMapGui[1];
			SwingUtilities.invokeAndWait(() -> gui[0] = new LocationMapGui((Dialog)null, 47.23f, 8.82f, 417f, 1f, null));
			SwingUtilities.invokeAndWait(() -> search(gui[0], "Z\u00fcrich"));
			String placeName = null;
			for (int i = 0; i < 100 && placeName == null; i++)
			{
				Thread.sleep(100);
				for (String request : watch.mRequests)
				{
					if (request.contains("/postalCodeSearch?") && request.contains("placename="))
						placeName = request.replaceFirst(".*[?&]placename=([^&]*).*", "$1");
				}
			}
			SwingUtilities.invokeAndWait(() -> gui[0].dispose());

			assertEquals("Z\u00fcrich", URLDecoder.decode(placeName, "UTF-8"));
		}
		finally
		{
			watch.close();
		}
	}

	/** Selects the row of the place in the result table and clicks it. */
	private static void click(JTable table, String place)
	{
		for (int row = 0; row < table.getRowCount(); row++)
		{
			if (table.getValueAt(row, 2).equals(place))
			{
				table.setRowSelectionInterval(row, row);
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false, MouseEvent.BUTTON1));
			}
		}
	}

	/**
	 * Berlin's altitude and time zone come only after Bern has been clicked: Bern's values stay
	 * (540 m, the stand-in's zone 0).
	 */
	@Test
	public void lateLookupLeavesTheNextPlacesValues() throws Exception
	{
		StandInWatch watch = new StandInWatch("lat=52.52");
		try
		{
			final LocationMapGui[] gui = new LocationMapGui[1];
			SwingUtilities.invokeAndWait(() -> gui[0] = new LocationMapGui((Dialog)null, 47.23f, 8.82f, 417f, 1f, null));
			JTable table = searchedTable(gui[0]);
			SwingUtilities.invokeAndWait(() ->
			{
				click(table, "Berlin");
				click(table, "Bern");
			});
			watch.release();
			for (int i = 0; i < 20 && gui[0].getAltitude() == 540 && gui[0].getTimeZone() == 0; i++)
				Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> gui[0].dispose());

			assertEquals(540, gui[0].getAltitude(), 0);
			assertEquals(0, gui[0].getTimeZone(), 0);
		}
		finally
		{
			watch.close();
		}
	}

	/**
	 * While a second search waits for its answer, the table still reads the first one's rows; they
	 * are replaced only when the new results have come.
	 */
	@Test
	public void runningSearchKeepsTheRowsShown() throws Exception
	{
		final LocationMapGui[] gui = new LocationMapGui[1];
		SwingUtilities.invokeAndWait(() -> gui[0] = new LocationMapGui((Dialog)null, 47.23f, 8.82f, 417f, 1f, null));
		JTable table = searchedTable(gui[0]);
		// the search reads the field off the event thread; this document holds it there
		final CountDownLatch reading = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		final int[] rows = new int[1];
		SwingUtilities.invokeAndWait(() ->
		{
			find(gui[0].getContentPane(), JTextField.class, new ArrayList<JTextField>()).get(0).setDocument(new PlainDocument()
			{
				@Override
				public String getText(int offset, int length) throws BadLocationException
				{
					if (!SwingUtilities.isEventDispatchThread())
					{
						reading.countDown();
						try
						{
							release.await(5, TimeUnit.SECONDS);
						}
						catch (InterruptedException e)
						{
							Thread.currentThread().interrupt();
						}
					}
					return super.getText(offset, length);
				}
			});
			search(gui[0], "Ber");
		});
		assertTrue(reading.await(5, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(() -> rows[0] = table.getModel().getRowCount());
		release.countDown();
		SwingUtilities.invokeAndWait(() -> gui[0].dispose());

		assertEquals(2, rows[0]);
	}

	/**
	 * Apply starts the horizon download into the location; when the name asked for next is
	 * cancelled, and then the map, the location keeps its horizon and map values.
	 */
	@Test
	public void cancelledNameLeavesTheLocationAsItWas() throws Exception
	{
		TestInstallation.start();
		try
		{
			final Location location = new Location(2607);
			float latitude = location.getTableProperty("LatitudeMap").getFloatBaseUnit();
			float lastAzimuth = location.getHorizon().getAzimuth(Horizon.POINT_COUNT - 1);
			final LocationMapGui[] gui = new LocationMapGui[1];
			SwingUtilities.invokeAndWait(() -> gui[0] = new LocationMapGui((Dialog)null, 47.23f, 8.82f, 417f, 1f, location));
			final LocationMapDialog nameDialog = apply(gui[0]);
			// time for the stand-in's horizon to come while the name is asked for
			Thread.sleep(1000);
			SwingUtilities.invokeAndWait(() -> ((JButton)TestInstallation.named(nameDialog, "BtnCancel")).doClick());
			SwingUtilities.invokeAndWait(() -> ((JButton)TestInstallation.named(gui[0], "BtnCancel")).doClick());

			assertEquals(lastAzimuth, location.getHorizon().getAzimuth(Horizon.POINT_COUNT - 1), 0);
			assertEquals(latitude, location.getTableProperty("LatitudeMap").getFloatBaseUnit(), 0);
		}
		finally
		{
			TestInstallation.stop();
		}
	}

	/** Presses Apply and returns the dialog that asks for the name. */
	private static LocationMapDialog apply(LocationMapGui gui) throws InterruptedException
	{
		SwingUtilities.invokeLater(() -> ((JButton)TestInstallation.named(gui, "BtnOk")).doClick());
		LocationMapDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++)
		{
			Thread.sleep(100);
			for (Window window : Window.getWindows())
			{
				if (window instanceof LocationMapDialog && window.isShowing())
					dialog = (LocationMapDialog)window;
			}
		}
		return dialog;
	}

	/**
	 * The horizon comes only after Apply has given up waiting for it (5 s) and put the old one
	 * back: the location keeps the old one.
	 */
	@Test
	public void lateHorizonLeavesTheRestoredHorizon() throws Exception
	{
		TestInstallation.start();
		StandInWatch watch = new StandInWatch("/horizon");
		try
		{
			final Location location = new Location(2607);
			float lastAzimuth = location.getHorizon().getAzimuth(Horizon.POINT_COUNT - 1);
			final LocationMapGui[] gui = new LocationMapGui[1];
			SwingUtilities.invokeAndWait(() -> gui[0] = new LocationMapGui((Dialog)null, 47.23f, 8.82f, 417f, 1f, location));
			final LocationMapDialog nameDialog = apply(gui[0]);
			SwingUtilities.invokeAndWait(() -> ((JButton)TestInstallation.named(nameDialog, "BtnOk")).doClick());
			SwingUtilities.invokeAndWait(() -> assertTrue(gui[0].isClosedWithOk()));
			watch.release();
			for (int i = 0; i < 20 && location.getHorizon().getAzimuth(Horizon.POINT_COUNT - 1) == lastAzimuth; i++)
				Thread.sleep(100);

			assertEquals(lastAzimuth, location.getHorizon().getAzimuth(Horizon.POINT_COUNT - 1), 0);
		}
		finally
		{
			watch.close();
			TestInstallation.stop();
		}
	}

	/**
	 * A click on the map asks the stand-in for altitude and time zone and goes on as soon as both
	 * have come, well within the half second it waits at most.
	 */
	@Test
	public void mapClickGoesOnWhenAltitudeAndTimeZoneHaveCome() throws Exception
	{
		final LocationMapGui[] gui = new LocationMapGui[1];
		final long[] millis = new long[1];
		SwingUtilities.invokeAndWait(() -> gui[0] = new LocationMapGui((Dialog)null, 47.23f, 8.82f, 417f, 1f, null));
		SwingUtilities.invokeAndWait(() ->
		{
			JXMapViewer map = find(gui[0].getContentPane(), JXMapViewer.class, new ArrayList<JXMapViewer>()).get(0);
			map.setSize(400, 300);
			for (int click = 0; click < 2; click++)
			{
				long start = System.nanoTime();
				map.dispatchEvent(new MouseEvent(map, MouseEvent.MOUSE_CLICKED, 0, 0, 200, 150, 1, false, MouseEvent.BUTTON1));
				millis[0] = (System.nanoTime() - start) / 1000000;
			}
			gui[0].dispose();
		});

		assertTrue(millis[0] + " ms", millis[0] < 400);
		assertTrue(gui[0].getAltitude() > 0);
	}

	@Test
	public void mapIsDrawnFromServedTiles() throws Exception
	{
		LocationMap map = new LocationMap(47.23f, 8.82f, 417f, 1f);
		map.setZoom(8);
		File png = File.createTempFile("map", ".png");
		try
		{
			ComponentImageSaver.saveImage(map.getMainMap(), 2000L, png, 400, 300);
			BufferedImage image = ImageIO.read(png);
			// the stand-in's tiles are a plain light green-grey (236, 240, 228) with a thin border and label
			int tilePixels = 0;
			for (int x = 0; x < image.getWidth(); x++)
			{
				for (int y = 0; y < image.getHeight(); y++)
				{
					if ((image.getRGB(x, y) & 0xFFFFFF) == 0xECF0E4)
						tilePixels++;
				}
			}
			assertTrue(tilePixels > image.getWidth() * image.getHeight() / 2);
		}
		finally
		{
			png.delete();
		}
	}
}
