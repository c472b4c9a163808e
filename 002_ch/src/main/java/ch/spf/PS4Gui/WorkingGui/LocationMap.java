/*
 * Shows an OpenStreetMap view centred on one latitude and longitude and can add a label giving
 * that location's latitude, longitude, altitude and time zone. The constructor stores the four
 * values, picks the OpenStreetMap provider and centres the map on the position.
 * createOverlayPainter then puts a label painter after whatever overlay painter the main map
 * already has. main builds a sample map at zoom 8 with the zoom controls hidden and hands the main
 * map to ComponentImageSaver, with the file named by the first argument or MapImage.png.
 */
package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Gui.UnitModel;
import ch.spf.util.ComponentImageSaver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.logging.Logger;

import org.jdesktop.swingx.JXMapKit;
import org.jdesktop.swingx.JXMapKit.DefaultProviders;
import org.jdesktop.swingx.JXMapViewer;
import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.Painter;

public class LocationMap extends JXMapKit {
    /**
     * Obtain a Logger for this class.
     */
    private static Logger sLog = Logger.getLogger(LocationMap.class.getName());
    /**
     * These four values are set only in the constructor, and no setter is shown. The label painter
     * therefore always prints the values the map was created with.
     */
    private float mLatitude = 0f;
    private float mLongitude = 0f;
    private float mAltitude = 0f;
    private float mTimeZone = 0f;

    public LocationMap(final float pLatitude, final float pLongitude, final float pAltitude, final float pTimeZone) {
	mLatitude = pLatitude;
	mLongitude = pLongitude;
	mAltitude = pAltitude;
	mTimeZone = pTimeZone;
	setDefaultProvider(DefaultProviders.OpenStreetMaps);
	// The float coordinates are widened to double for GeoPosition. The same pair is converted
	// again on every overlay paint.
	this.setAddressLocation(new GeoPosition(pLatitude, pLongitude));
    }

    /**
     * @param args The first argument is the file PATHname of where the screenshot
     *             will be saved (Format: png). Wrap the path in quotes if it
     *             contains spaces.
     */
    public static void main(final String... args) {
	String lFilePathName = "MapImage.png";
	if (args.length > 0) {
	    lFilePathName = args[0];
	}

	final float pLatitude = 46.4f;
	final float pLongitude = 9.83f;
	final float pAltitude = 1560f;
	final float pTimeZone = 1f;

	final LocationMap lMap = new LocationMap(pLatitude, pLongitude, pAltitude, pTimeZone);
	lMap.setZoom(8);
	lMap.setZoomSliderVisible(false);
	lMap.setZoomButtonsVisible(false);
	ComponentImageSaver.saveImage(lMap.getMainMap(), 1000, new File(lFilePathName));
    }

    public void createOverlayPainter() {
	// Overlay painter that draws the coordinates as a label next to the location.
	final Painter<JXMapViewer> lOverlayPainter = new Painter<JXMapViewer>() {
	    public void paint(final Graphics2D pG, final JXMapViewer pMap, final int pW, final int pH) {
		// The screen point is recomputed on every paint call, so the label follows the location
		// when the map is panned or zoomed.
		final Point2D lPoint2D = getMainMap()
			.convertGeoPositionToPoint(new GeoPosition(mLatitude, mLongitude));
		final UnitModel lUnitModel = UnitModel.getInstance();
		final String lText = new String("Lat=" + lUnitModel.formatValue(mLatitude, 3) + "; "
			+ "Lon=" + lUnitModel.formatValue(mLongitude, 3) + "; " + "Alt="
			+ lUnitModel.formatValue(mAltitude, 0) + "; " + "TZ="
			+ lUnitModel.formatValue(mTimeZone, 1));
		// The text width and font height size the background box, so the box grows with the
		// formatted numbers.
		final int lTextWidth = pG.getFontMetrics().charsWidth(lText.toCharArray(), 0, lText.length());
		final int lTextHeight = pG.getFontMetrics().getHeight();
		pG.setPaint(new Color(0, 0, 0, 150));
		// For a location point at (200, 300) and a font height of 15, the box spans x from 210 and
		// y from 277 to 292. The text baseline at y 290 then sits inside it.
		pG.fillRoundRect(((int) lPoint2D.getX()) + 10, ((int) lPoint2D.getY()) - 8 - lTextHeight,
			lTextWidth, lTextHeight, 10, 10);
		pG.setPaint(Color.WHITE);
		pG.drawString(lText, ((int) lPoint2D.getX()) + 10, ((int) lPoint2D.getY()) - 10);
	    }
	};

	// Create compound painters
	final CompoundPainter<JXMapViewer> lCompoundPainter = new CompoundPainter<JXMapViewer>();

	// The existing overlay painter is listed first so the label is drawn on top of it. Each
	// further call wraps the current compound painter again and adds another label painter.
	lCompoundPainter.setPainters(new Painter[] { getMainMap().getOverlayPainter(), lOverlayPainter });
	getMainMap().setOverlayPainter(lCompoundPainter);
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
}
