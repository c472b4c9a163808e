package ch.spf.util;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.media.j3d.GraphicsConfigTemplate3D;

/**
 * The class provides some screen and size functions.
 * 
 */
public class ScreenSizeUtil
{
	/**
	 * Local graphics environment
	 */
	public static final GraphicsEnvironment sGRAPHIC_ENV = GraphicsEnvironment.getLocalGraphicsEnvironment();

	/**
	 * Array of all graphics devices
	 */
	public static final GraphicsDevice[] sGRAPHIC_DEVICES = sGRAPHIC_ENV.getScreenDevices();

	/**
	 * Returns whether or not this environment offers more than one graphics
	 * device.
	 * 
	 * @return true when more than one device is available
	 * 
	 */
	public static boolean hasMoreThanOneGraphicDevice()
	{
		if (sGRAPHIC_DEVICES.length > 1)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * The method goes through all {@link GraphicsDevice Devices} and calculates
	 * the minimal size of the screens.
	 *  
	 * @return minimal screen dimension
	 */
	public static Dimension getMinScreenDimensions()
	{
		// With no screen devices both values stay Integer.MAX_VALUE.
		int lMinWidth = Integer.MAX_VALUE;
		int lMinHeight = Integer.MAX_VALUE;
		DisplayMode lDispMode = null;

		// Width and height are minimized separately, so the result may match no single screen:
		// 1920x1080 and 1280x1200 give 1280x1080.
		for (int i = 0; i < sGRAPHIC_DEVICES.length; i++)
		{
			// Uses each device's current display mode, so the result follows the screens'
			// resolution settings at the time of the call.
			lDispMode = sGRAPHIC_DEVICES[i].getDisplayMode();
			if (lDispMode.getWidth() < lMinWidth)
			{
				lMinWidth = lDispMode.getWidth();
			}
			if (lDispMode.getHeight() < lMinHeight)
			{
				lMinHeight = lDispMode.getHeight();
			}
		}

		return new Dimension(lMinWidth, lMinHeight);
	}

	/**
	 * Get preferred graphics configuration.
	 * 
	 * @return Preferred configuration
	 */
	public static GraphicsConfiguration getPreferredConfiguration()
	{
		GraphicsDevice lGraphicsDevice = sGRAPHIC_ENV.getDefaultScreenDevice();
		GraphicsConfigTemplate3D lTemplate = new GraphicsConfigTemplate3D();
		// Scene antialiasing is required, so the best configuration is limited to ones that
		// support it.
		lTemplate.setSceneAntialiasing(GraphicsConfigTemplate3D.REQUIRED);
		lTemplate.setDoubleBuffer(GraphicsConfigTemplate3D.PREFERRED);
		// Reading the property inside doPrivileged lets it succeed under a security manager that
		// grants this code, but not its callers, access to it.
		String lStereo = (String) AccessController.doPrivileged(new PrivilegedAction<Object>() {
			public Object run()
			{
				return System.getProperty("j3d.stereo");
			}
		});

		// Only the exact values REQUIRED and PREFERRED change stereo; an unset property or any
		// other value keeps the template's default.
		if (lStereo != null)
		{
			if (lStereo.equals("REQUIRED"))
			{
				lTemplate.setStereo(GraphicsConfigTemplate3D.REQUIRED);
			}
			else if (lStereo.equals("PREFERRED"))
			{
				lTemplate.setStereo(GraphicsConfigTemplate3D.PREFERRED);
			}
		} // end of stereo config

		return lGraphicsDevice.getBestConfiguration(lTemplate);
	}
}
