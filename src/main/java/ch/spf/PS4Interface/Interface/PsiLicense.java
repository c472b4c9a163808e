package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.LicenseCheck;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearance;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceFactory;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.util.offlineAuth.InvalidIDException;
import ch.spf.util.offlineAuth.OtherEncryptionException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * Both public entry points load system and user settings first and return false if that fails,
 * before any license file is read or written.
 */
public class PsiLicense
{
	final static String VERSION = "@(#) $Revision: 4765 $";

	static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.PsiLicense");

	/**
	 * Checks if a valid plugin license file is found.
	 *
	 * @return True, if a license for this PolysunInside host ID exists.
	 */
	public static boolean findValidLicense()
	{
		try
		{
			PolysunConnection.readSystemSettings();
			PolysunConnection.readUserSettings();
		}
		catch (final PersistanceUserException e)
		{
			sLog.severe(Swinger.getStackTraceString(e));
			sLog.severe("Reading system settings failed.");
			return false;
		}

		try
		{
			if (!findPluginLicense())
			{
				return false;
			}
		}
		catch (OtherEncryptionException e)
		{
			sLog.severe("License encription error.");
			sLog.severe(Swinger.getStackTraceString(e));
			return false;
		}

		return true;
	}

	/**
	 * Creates Polysun Inside license for the host ID in the current path.
	 *
	 * @param codeWord
	 *           The code word given.
	 * @return True, if the license was correctly created, False, otherwise.
	 */
	public static boolean createLicense(String codeWord) throws PsiException
	{
		try
		{
			PolysunConnection.readSystemSettings();
			PolysunConnection.readUserSettings();
		}
		catch (final PersistanceUserException e)
		{
			sLog.severe(Swinger.getStackTraceString(e));
			sLog.severe("Reading system settings failed.");
			return false;
		}
		
		PsiAppearance psiAppearance = PsiAppearanceFactory.getInstance().getPsiAppearance();
		sLog.info("Found appearance: " + psiAppearance.getClass().getSimpleName());
		
		try
		{
			// An IOException becomes a PsiException with file status -160. Encryption and
			// invalid-ID failures are only logged and give false.
			return psiAppearance.writeLicenseFile(codeWord);
		}
		catch (final IOException e)
		{
			System.err.println("Writing license file failed.");
			System.err.println(Swinger.getStackTraceString(e));
			throw new PsiException(PsiException.POLYSUN_FILE_ERROR);
		}
		catch (OtherEncryptionException e)
		{
			sLog.severe(Swinger.getStackTraceString(e));
			return false;
		}
		catch (InvalidIDException e)
		{
			sLog.severe(Swinger.getStackTraceString(e));
			return false;
		}
	}

	/**
	 * Checks if a license file for a plugin using PolysunIside exists.
	 *
	 * @return True, if a plugin license exists for the running PolysunInside system.
	 */
	private static boolean findPluginLicense() throws OtherEncryptionException
	{
		// An exception while checking one file is swallowed so the next file is still tried. The
		// first valid file returns true, and an empty folder gives false.
		for (File file : Swinger.readFolder(LicenseCheck.getLicenseDirPath(), ".pplic"))
		{
			try
			{
				if (isValidPluginLicense(file))
				{
					return true;
				}
			}
			catch (Exception exception)
			{
			}
		}
		return false;
	}

	/**
	 * Checks whether the given plugin license file is valid.
	 *
	 * @param licenseFile
	 * @return True: a valid license exists
	 */
	private static boolean isValidPluginLicense(File licenseFile) throws OtherEncryptionException, IOException,
		InvalidIDException, PsiException
	{
		return PsiAppearanceFactory.getInstance().getPsiAppearance().isValidPluginLicense(licenseFile);
	}

	/**
	 * Checks whether a license for Polysun Inside exists.
	 *
	 * @return True if a license was found that fits to the actual PolysunInside installation
	 */
	public static boolean doDefaultLicenseCheck(File license) throws IOException
	{
		// Expected format: the first two lines are skipped and the third holds the disk ID,
		// compared ignoring case. This matches the layout writeDefaultLicenseFile writes. If
		// readHddId returns null, equalsIgnoreCase gives false.
		String hddIDFromLicenseFile;
		final BufferedReader bufferedReader = new BufferedReader(new FileReader(license));
		bufferedReader.readLine();
		bufferedReader.readLine();
		hddIDFromLicenseFile = bufferedReader.readLine();
		bufferedReader.close();
		if (hddIDFromLicenseFile.equalsIgnoreCase(readHddId()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Writes the dummy license file for the plugin.
	 *
	 * @param pluginName
	 * @return True if the file could be written.
	 */
	public static boolean writeDefaultLicenseFile(String pluginName)
	{
		// The millisecond timestamp gives each call its own file name instead of overwriting an
		// earlier file for the same plugin.
		final File licenseFile = new File(PS4Gui.getPathLicense() + File.separator + "plugin_" + pluginName + "_"
			+ System.currentTimeMillis() + ".pplic");
		// If the disk ID cannot be read, this is null and string concatenation writes the text
		// "null".
		final String fileContent = readHddId();
		BufferedWriter fileWriter;
		try
		{
			fileWriter = new BufferedWriter(new FileWriter(licenseFile));
			fileWriter.write("Dummy\nDummy\n" + fileContent);
			fileWriter.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * @return HDDID used for Polysun Inside.
	 */
	public static String readHddId()
	{
		String hddId = "";
		try
		{
			// Concatenates the decimal form of every int with no separator. For example, lists {1,
			// 23} and {4} give "1234". On a LicenseUserException the result is null, never a
			// partial string.
			for (final int[] idList : LicenseCheck.getDiskIdList())
			{
				for (int i = 0; i < idList.length; i++)
				{
					hddId += new Integer(idList[i]).toString();
				}
			}

		}
		catch (LicenseUserException e1)
		{
			return null;
		}

		return hddId;
	}

}
