package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Settings.SystemSettings;
import ch.spf.PS4Gui.Settings.UserSettings;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.Version;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.util.net.StandInProxy;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Test set-up shared by the test classes: an installation folder in the temp directory (once per
 * JVM) whose system.ini points the data folder at a copy of data/Database, at the shipped meteo,
 * profile, template, example and report folders and at an empty licence folder. Each test class starts on a
 * fresh copy of the shipped catalog and an empty user.ini, with the stand-in server as proxy (no test
 * reaches an outside address), and stops by giving back the program's global state: PS4Gui's
 * settings, user id, versions and levels, the default locale, and the catalog connection closed.
 * The licence check stays in force: the tests go on with the version and level a valid licence sets.
 */
public final class TestInstallation
{
	private static Path sFolder = null;

	private static SystemSettings sSystemSettings;
	private static UserSettings sUserSettings;
	private static int sUserId;
	private static Set<Version> sUserVersions;
	private static Set<Level> sUserLevels;
	private static Locale sLocale;

	private TestInstallation()
	{
	}

	/**
	 * @return the installation folder (system.ini, data/)
	 */
	public static Path getFolder()
	{
		return sFolder;
	}

	/**
	 * Keeps the global state, starts the stand-in, copies the shipped catalog into the installation
	 * and reads its settings as the program does, with the standard version at designer level;
	 * does not connect.
	 *
	 * @throws Exception if the set-up fails
	 */
	public static void prepare() throws Exception
	{
		if (sFolder == null)
		{
			sFolder = createInstallation();
		}
		sSystemSettings = PS4Gui.sSystemSettings;
		sUserSettings = PS4Gui.sUserSettings;
		sUserId = PS4Gui.sUserId;
		sUserVersions = PS4Gui.getUserVersions();
		sUserLevels = PS4Gui.getUserLevels();
		sLocale = Locale.getDefault();
		StandInProxy.start();
		for (String name : new String[] {"Catalogs.script", "Catalogs.properties"})
		{
			Files.copy(Paths.get("data", "Database", name), sFolder.resolve("data/Database").resolve(name),
				StandardCopyOption.REPLACE_EXISTING);
		}
		Files.write(sFolder.resolve("data/user.ini"), Arrays.asList("#User-Settings"));
		PS4Gui.sSystemSettings = new SystemSettings();
		PS4Gui.sSystemSettings.loadFromFile(sFolder.resolve("system.ini").toString(), "System-Settings");
		PS4Gui.sUserSettings = new UserSettings();
		PS4Gui.setUserVersions(EnumSet.of(Version.SPF));
		PS4Gui.setUserLevels(EnumSet.of(Level.DESIGNER));
	}

	/**
	 * {@link #prepare()} and PS4Gui.main's set-up up to the licence check: out of the inside mode,
	 * the user settings made anew there (so that they check stored window bounds against the
	 * screens), no update search, the locale and appearance theme, the catalog connected. The
	 * caller gives back the inside mode.
	 *
	 * @throws Exception if the set-up or connecting fails
	 */
	public static void prepareStart() throws Exception
	{
		prepare();
		Field insideMode = PS4Gui.class.getDeclaredField("sPolysunInsideMode");
		insideMode.setAccessible(true);
		insideMode.set(null, Boolean.FALSE);
		PS4Gui.sUserSettings = new UserSettings();
		PS4Gui.sUserSettings.setInteger("Gui.SearchForUpdate", 0);
		LocaleSubject.getInstance().setLocaleFromIniFileOrOS();
		AppearanceFactory.getInstance().getAppearanceTheme();
		HSQLDatabaseConnector.getInstance().connect(PS4Gui.getPathCatalogs());
	}

	/**
	 * {@link #prepare()} and connects the catalog as the program does.
	 *
	 * @throws Exception if the set-up or connecting fails
	 */
	public static void start() throws Exception
	{
		prepare();
		HSQLDatabaseConnector.getInstance().connect(PS4Gui.getPathCatalogs());
	}

	/**
	 * Closes the catalog unless it is closed and {@link #restore()}s.
	 *
	 * @throws Exception if disconnecting fails
	 */
	public static void stop() throws Exception
	{
		Connection connection = HSQLDatabaseConnector.getConnection();
		if (connection != null && !connection.isClosed())
		{
			HSQLDatabaseConnector.getInstance().disconnect();
		}
		restore();
	}

	/**
	 * Gives back the state {@link #prepare()} kept.
	 */
	@SuppressWarnings("unchecked")
	public static void restore()
	{
		PS4Gui.sSystemSettings = sSystemSettings;
		PS4Gui.sUserSettings = sUserSettings;
		PS4Gui.sUserId = sUserId;
		PS4Gui.setUserVersions((EnumSet<Version>) sUserVersions);
		PS4Gui.setUserLevels((EnumSet<Level>) sUserLevels);
		Locale.setDefault(sLocale);
	}

	private static Path createInstallation() throws IOException
	{
		Path install = Files.createTempDirectory("install");
		Path data = install.resolve("data");
		Files.createDirectories(data.resolve("Database"));
		Files.createDirectories(data.resolve("license"));
		for (String name : new String[] {"meteo", "profiles", "templates", "examples", "reports"})
		{
			Files.createSymbolicLink(data.resolve(name), Paths.get("data", name).toAbsolutePath());
		}
		List<String> ini = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get("system.ini")))
		{
			ini.add(line.startsWith("Path.Data.Folder=") ? "Path.Data.Folder=" + data + File.separator : line);
		}
		Files.write(install.resolve("system.ini"), ini);

		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try (Stream<Path> files = Files.walk(install))
			{
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
			catch (IOException e)
			{
				// left in the temp directory
			}
		}));
		return install;
	}

	/** @return the first component of the type within the container, depth first, or null */
	@SuppressWarnings("unchecked")
	public static <T> T find(Container container, Class<T> type)
	{
		for (Component component : container.getComponents())
		{
			if (type.isInstance(component))
				return (T)component;
			if (component instanceof Container)
			{
				T found = find((Container)component, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** @return the component of the given name below the container, depth first, or null */
	public static Component named(Container container, String name)
	{
		for (Component component : container.getComponents())
		{
			Component found = name.equals(component.getName()) ? component
				: component instanceof Container ? named((Container) component, name) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}
}
