package ch.spf.PS4Gui.Settings.ScreenManager;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

/**
 * Prueft, ob ein Fenster oder ein Punkt auf einem der vorhandenen Screens
 * dem Benutzer sichtbar ist.
 */
public class ScreenManager
{

	private GraphicsEnvironment mGraphicsEnvironment;
	private GraphicsDevice[] mDevices;

	/**
	 * Standard Konstruktor. Liest die vorhandenen Screens ein.
	 */
	public ScreenManager()
	{
		mGraphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// The screen list is read only here, so screens attached after construction are not
		// checked.
		mDevices = mGraphicsEnvironment.getScreenDevices();
	}

	/**
	 * Prueft, ob ein Fenster auf einem der vorhandenen Screens sichtbar ist.
	 * @param rectangle Fenstergroesse inkl. Position
	 * @return true wenn gefunden, false wenn nicht sichtbar
	 */
	public boolean isRectangleVisible(Rectangle rectangle)
	{
		boolean visibleOnScreens = false;

		// The rectangle must lie entirely within one screen's bounds. A window that spans two
		// screens counts as not visible. With no screen devices, the result is false.
		for (GraphicsDevice gd : mDevices)
		{
			// Pruefe, ob ausgewähltes Fenster in einem Screen ist
			visibleOnScreens = SwingUtilities.isRectangleContainingRectangle(gd.getDefaultConfiguration().getBounds(), rectangle);
			if (visibleOnScreens)
			{
				break;
			}
		}

		return visibleOnScreens;
	}

	/**
	 * Prueft ob ein Punkt sichtbar ist.
	 * @see ch.spf.PS4Gui.Settings.ScreenManager.ScreenManager#isRectangleVisible(Rectangle)
	 * @param position zu pruefender Punkt
	 * @return true wenn sichtbar, sonst false
	 */
	public boolean isPointVisible(Point position)
	{
		// A Point becomes a 0x0 rectangle. The edge test is inclusive, so on a 1920x1080 screen at
		// 0,0 the point (1920,1080) counts as visible.
		return isRectangleVisible(new Rectangle(position));
	}
}
