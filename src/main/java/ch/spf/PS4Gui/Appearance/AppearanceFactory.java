/*
 * Holds one shared factory that builds and caches the appearance characteristic and theme the GUI
 * uses. The characteristic class comes from the user's Version and is created by reflection with
 * the user's Level, falling back to SpfAppearanceCharacteristic if that fails. Both cached objects
 * are created lazily on first request, and reset discards the whole factory so they are rebuilt.
 * Static helpers decide whether a version/level pair may be combined or offered as a demo.
 */
package ch.spf.PS4Gui.Appearance;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.SpfAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceThemeImpl.NimbusTheme;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.LicenseVersionLevel;
import ch.spf.PS4Gui.license.Version;

import java.lang.reflect.Constructor;
import java.util.Set;
import java.util.logging.Logger;

public class AppearanceFactory
{
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Appearance.AppearanceFactory");
	private static AppearanceFactory sUniqueInstance = null;
	/**
	 * Both fields start null and are filled on first use by their getters.
	 */
	private AppearanceCharacteristic mAppearanceCharacteristic;
	private AppearanceTheme mAppearanceTheme;

	private AppearanceFactory()
	{
		// nothing (but hide constructor from instanciation)
	}

	// discards the singleton so that the next getInstance() creates a new one
	public static void reset()
	{
		// The next instance starts with both caches empty, so the characteristic and the theme are
		// created again.
		sUniqueInstance = null;
	}

	synchronized public static AppearanceFactory getInstance()
	{
		if (sUniqueInstance == null)
		{
			sUniqueInstance = new AppearanceFactory();
		}
		return sUniqueInstance;
	}

	public String getVersionLevelName(LicenseVersionLevel level)
	{
		// This builds a new, uncached characteristic each time and leaves
		// mAppearanceCharacteristic untouched.
		return createAppearanceCharacteristics(level.getVersion(), level.getLevel()).getVersionLevelName();
	}

	public AppearanceCharacteristic getAppearanceCharacteristic()
	{
		// The user level and versions must already be set. An empty version set makes next()
		// throw, and which version counts as first depends on the set's iteration order.
		if (mAppearanceCharacteristic == null)
		{
			// get the user level
			Level level = PS4Gui.getUserLevel();

			// get the authorized system versions
			Set<Version> versions = PS4Gui.getUserVersions();
			// get the first version in the set
			Version version = versions.iterator().next();

			mAppearanceCharacteristic = createAppearanceCharacteristics(version, level);

			sLog.info("Applied AppearanceCharacteristic: " + mAppearanceCharacteristic.getClass().getSimpleName());
		}

		return mAppearanceCharacteristic;
	}

	public boolean isAppearanceCharactersticAvailable()
	{
		// Only null is checked, so an empty version set still yields true.
		return (PS4Gui.getUserLevel() != null) && (PS4Gui.getUserVersions() != null);
	}

	public AppearanceCharacteristic createAppearanceCharacteristics(Version version, Level level)
	{
		AppearanceCharacteristic appearanceCharacteristic = null;
		try
		{
			@SuppressWarnings("unchecked")
			Class<AppearanceCharacteristic> clazz = (Class<AppearanceCharacteristic>) version.getAppearanceCharacteristicDefinition();

			// The version's class needs a public constructor taking a Level; any Throwable from
			// the lookup or construction leads to the fallback.
			Constructor<AppearanceCharacteristic> constructor = clazz.getConstructor(Level.class);

			appearanceCharacteristic = constructor.newInstance(level);
		}
		catch (Throwable t)
		{
			// a default AppearanceCharacteristic is created if no specific AppearanceCharacteristic can be created for the product 
			appearanceCharacteristic = new SpfAppearanceCharacteristic(level);
			sLog.severe("Created default AppearanceCharacteristic: " + appearanceCharacteristic.getClass().getSimpleName());
			sLog.severe(t.getStackTrace().toString());
		}

		return appearanceCharacteristic;
	}

	public AppearanceTheme getAppearanceTheme()
	{
		if (mAppearanceTheme == null)
		{
			mAppearanceTheme = createAppearanceTheme();
			sLog.info("Created AppearanceTheme: " + mAppearanceTheme.getClass().getSimpleName());
		}

		return mAppearanceTheme;
	}

	public AppearanceTheme createAppearanceTheme()
	{
		// Stays null if the NimbusTheme constructor throws an Exception, and that null is
		// returned.
		AppearanceTheme appTheme = null;
		try
		{
			appTheme = new NimbusTheme();
		}
		catch (Exception e)
		{
			sLog.severe("Couldn't apply the look and feel." + Swinger.getStackTraceString(e));
		}

		return appTheme;
	}

	public static boolean isVersion1WithLevel2Allowed(LicenseVersionLevel lvl1, LicenseVersionLevel lvl2)
	{
		// Example: lvl1's level must sort before lvl2's under compareTo, lvl1 must be a company
		// version and lvl2 a standard version; all three must hold.
		if ((lvl1.getLevel().compareTo(lvl2.getLevel()) < 0) && lvl1.getVersion().isCompanyVersion()
				&& lvl2.getVersion().isStandardVersion())
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public static boolean isProductAvaillableAsDemo(Version version, Level level)
	{
		// Example: P_SIM with DESIGNER makes isSim and isDemoAvailable true, but demoNotAllowed is
		// also true, so the result is false. P_SIM with PROFESSIONAL gives true, and SPF with
		// LIGHT gives false.
		boolean isSim = version.equals(Version.S_SIM) || version.equals(Version.P_SIM) || version.equals(Version.H_SIM);
		boolean isHSim = version.equals(Version.SP_SIM) || version.equals(Version.SH_SIM) || version.equals(Version.PH_SIM);
		boolean isSPF = version.equals(Version.SPF);
		boolean isLight = level.equals(Level.LIGHT);
		boolean isPro = level.equals(Level.PROFESSIONAL);
		boolean isDesigner = level.equals(Level.DESIGNER);

		// enable demo on these settings:
		boolean isDemoAvailable = (isLight && isSim) || (isPro && (isSim || isHSim || isSPF)) || (isDesigner && (isSim || isHSim || isSPF));
		// disable demo on these settings:
		boolean demoNotAllowed = (isDesigner && (version.equals(Version.P_SIM)));

		return isDemoAvailable && !demoNotAllowed;
	}
}
