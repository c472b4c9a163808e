/*
 * Shows an OpenStreetMap view centred on a location and keeps latitude, longitude, altitude and
 * time zone alongside it. setLocationData moves the map and stores all four values;
 * createOverlayPainter adds a label above the point that reads those fields each time it paints.
 * main builds a fixed map, hides its controls and saves the main map view to a PNG file.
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
import org.jdesktop.swingx.JXMapViewer;
import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.jdesktop.swingx.painter.CompoundPainter;
import org.jdesktop.swingx.painter.Painter;

public class LocationMap extends JXMapKit
{
	private static Logger sLog = Logger.getLogger(LocationMap.class.getName());

	/**
	 * The values stay 0 only until the constructor calls setLocationData.
	 */
	private float mLatitude = 0;
	private float mLongitude = 0;
	private float mAltitude = 0;
	private float mTimeZone = 0;
	
	public LocationMap(float pLatitude, float pLongitude, float pAltitude, float pTimeZone)
	{
		super();
		this.setDefaultProvider(JXMapKit.DefaultProviders.OpenStreetMaps);
		
		this.setLocationData(pLatitude, pLongitude, pAltitude, pTimeZone);		
	}
	
	/**
	 * Only latitude and longitude move the map; altitude and time zone are stored just for the
	 * overlay label.
	 */
	public void setLocationData(float pLatitude, float pLongitude, float pAltitude, float pTimeZone)
	{
		this.setAddressLocation(new GeoPosition(pLatitude, pLongitude));
		
		// Save locationdata
		mLatitude = pLatitude;
		mLongitude = pLongitude;
		mAltitude = pAltitude;
		mTimeZone = pTimeZone;
	}
	
	/**
	 * The first argument, if any, is the output file name, otherwise "MapImage.png"; the location,
	 * zoom 8 and hidden zoom controls are fixed.
	 */
	public static void main(String... args)
	{
		// Keep parameter 1, the filename of the image file
		String lsFilename = "MapImage.png";
		if (args.length > 0)
		{
			lsFilename = args[0];
		}
		
		// Create map with default parameters
		LocationMap lLocationMap = new LocationMap(46.400f, 9.830f, 1560f, 1.0f);
		lLocationMap.setZoom(8);
		
		// Turn off buttons and slider
		lLocationMap.setZoomSliderVisible(false);
		lLocationMap.setZoomButtonsVisible(false);
		
		// Save the image file
		ComponentImageSaver.saveImage(lLocationMap.getMainMap(), 1000L, new File(lsFilename), -1, -1);
		
	}
	
	/**
	 * Wraps the current overlay painter and the label painter in a CompoundPainter so the existing
	 * overlay is still drawn; each further call wraps again and adds another label.
	 */
	public void createOverlayPainter()
	{
		Painter<JXMapViewer> lInfo = new Painter<JXMapViewer>()
		{	
			@Override
			public void paint(Graphics2D g, JXMapViewer map, int arg2, int arg3)
			{
				// The fields are read at paint time, so values set later appear on the next
				// repaint without a new painter.
				GeoPosition lPoint = new GeoPosition(mLatitude, mLongitude);
				Point2D lLocation = getMainMap().convertGeoPositionToPoint(lPoint);
				
				UnitModel lModel = UnitModel.getInstance();
				
				String lsText = new String("Lat=" + lModel.formatValue(mLatitude, 3) +
										   "; Lon=" + lModel.formatValue(mLongitude, 3) +
										   "; Alt=" + lModel.formatValue(mAltitude, 0) +
										   "; TZ=" + lModel.formatValue(mTimeZone, 1));

				// Box width is text width plus 5 and its height one font line; its bottom edge
				// sits 40px above the point. Example: point (300,200), line height 15, text width
				// 180 gives width 185, box at x 208, y 145 to 160, text at x 210, baseline 157.
				int hight = 10;
				int border = 5;
				int arrow = 20;				

				int width = g.getFontMetrics().charsWidth(lsText.toCharArray(), 0, lsText.length()) + border;
				int heightTxt = g.getFontMetrics().getHeight();
						
				// Black with alpha 150 out of 255 keeps the map visible beneath the label.
				g.setPaint(new Color(0, 0, 0, 150));
				g.fillRoundRect((int) lLocation.getX() - width/2, (int) lLocation.getY() - arrow*2 - heightTxt, width, heightTxt, hight, hight);
				
				g.setPaint(Color.WHITE);
				g.drawString(lsText, (int) lLocation.getX() - (width/2 - 2), (int) lLocation.getY() - (arrow*2 + 3));
			}
		};
		
		CompoundPainter<JXMapViewer> lPainter = new CompoundPainter<JXMapViewer>();
		// Uses a raw Painter array, hence the cast when the compound is set as overlay.
		lPainter.setPainters(new Painter[] {getMainMap().getOverlayPainter(), lInfo});
		
		getMainMap().setOverlayPainter((Painter<JXMapViewer>) lPainter);
	}

	public float getLatitude()
	{
		return mLatitude;
	}

	public float getLongitude()
	{
		return mLongitude;
	}

	public void setAltitude(float pAltitude)
	{
		mAltitude = pAltitude;
	}

	public float getAltitude()
	{
		return mAltitude;
	}

	public void setTimezone(float pTimeZone)
	{
		mTimeZone = pTimeZone;
	}

	public float getTimeZone()
	{
		return mTimeZone;
	}	
}
