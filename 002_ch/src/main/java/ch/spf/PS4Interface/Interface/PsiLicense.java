/*
 * Provides static license checks that reload both settings files and then pass to the current
 * appearance from PsiAppearanceFactory to validate or write license files. findValidLicense scans
 * the license directory for .pplic files and succeeds on the first one the appearance accepts. The
 * default helpers write and check a three-line file whose third line holds the concatenated disk
 * id from readHddId, so the writer and the checker must keep that line layout in step.
 */
package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.LicenseCheck;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearance;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceFactory;
import ch.spf.PS4Interface.PolysunInterfaceError;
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
 * Offers license-related static interface functionality.
 */
public class PsiLicense {
	final static String VERSION = "@(#) $Revision: 4765 $";

	static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.PsiLicense");
	
	/**
	 * Reads the settings and tries to find a valid plugin license.
	 * @return true if a valid plugin license was found
	 */
	public static boolean findValidLicense() {
		try {
			PolysunConnection.readSystemSettings();
			PolysunConnection.readUserSettings();
		} catch (PersistanceUserException ex) {
			sLog.severe(Swinger.getStackTraceString(ex));
			sLog.severe("Reading system settings failed.");
			return false;
		}
		try {
			if (!findPluginLicense()) {
				return false;
			}
		} catch (OtherEncryptionException ex) {
			sLog.severe("License encription error.");
			sLog.severe(Swinger.getStackTraceString(ex));
			return false;
		}
		return true;
	}
	
	/**
	 * Creates the requested license through the current appearance.
	 * @param <b>licenseData</b> must only be passed through and must be considered as blackbox
	 * @return true on success
	 * @throws PsiException if writing the license file failed
	 */
	public static boolean createLicense(String licenseData) throws PsiException {
		// Unreadable settings and encryption or id errors all give false; only an I/O failure
		// while writing the license reaches the caller, as a file-error PsiException.
		try {
			PolysunConnection.readSystemSettings();
			PolysunConnection.readUserSettings();
		} catch (PersistanceUserException ex) {
			sLog.severe(Swinger.getStackTraceString(ex));
			sLog.severe("Reading system settings failed.");
			return false;
		}
		// The appearance decides the format and location of the license file; this method only
		// passes licenseData through.
		PsiAppearance ps = PsiAppearanceFactory.getInstance().getPsiAppearance();
		sLog.info("Found appearance: " + ps.getClass().getSimpleName());

		try {
			return ps.writeLicenseFile(licenseData);
		} catch (IOException ex) {
			System.err.println("Writing license file failed.");
			System.err.println(Swinger.getStackTraceString(ex));
			throw new PsiException(PolysunInterfaceError.POLYSUN_FILE_ERROR);
		} catch (OtherEncryptionException ex) {
			ex.printStackTrace();
			return false;
		} catch (InvalidIDException ex) {
			ex.printStackTrace();
			return false;
		} 
		
	}
	

	
	/**
	 * tries to read plugin licenses
	 * @return true if one valid plugin license was found, otherwise false
	 */
	private static boolean findPluginLicense() throws OtherEncryptionException {
		File[] licenseFiles = Swinger.readFolder(LicenseCheck.getLicenseDirPath(), ".pplic");
		
		for (File file : licenseFiles) {
			// Any exception from a single file, including a PsiException, skips only that file, so
			// one corrupt license cannot hide a valid one later in the list.
			try {
				if (isValidPluginLicense(file)) {
					return true;
				}				
			} catch (Exception ex) {
				// invalid or unreadable license files are skipped
			}
		}
		return false;
	}
	
	/**
	 * checks license file dependent of appearance
	 * @param licenseFile
	 * @return true if valid license file
	 * @throws OtherEncryptionException
	 * @throws IOException
	 * @throws InvalidIDException
	 * @throws PsiException
	 */
	private static boolean isValidPluginLicense(File licenseFile) throws OtherEncryptionException, IOException, InvalidIDException, PsiException {
		return PsiAppearanceFactory.getInstance().getPsiAppearance().isValidPluginLicense(licenseFile);
	}

	
	/**
	 * Default plugin license check: compares the hard disk id in the third line
	 * of the license file with the current one.
	 * @param licenseFile
	 * @return true if valid license file
	 * @throws IOException
	 */
	public static boolean doDefaultLicenseCheck(File licenseFile) throws IOException  {
		BufferedReader licenseReader = new BufferedReader(new FileReader(licenseFile));
		licenseReader.readLine(); // dummy1
		licenseReader.readLine(); //dummy2
		String fileHddId = licenseReader.readLine();
		licenseReader.close();
		String currentHddId = readHddId();
		if (!fileHddId.equalsIgnoreCase(currentHddId)) {
			return false;
		}
		return true;
	}
	
	/**
	 * Default creation of a plugin license file holding the current hard disk id.
	 */
	public static boolean writeDefaultLicenseFile(String appearanceName) {
		// write license file
		File licenseFile = new File(PS4Gui.getPathLicense() + File.separator + "plugin_" + appearanceName + "_" + System.currentTimeMillis() + ".pplic");
		String hddId = readHddId();
		try {
			BufferedWriter writer = new BufferedWriter(new FileWriter(licenseFile));
			// Two placeholder lines put the id on line three, where doDefaultLicenseCheck expects
			// it.
			writer.write("Dummy\nDummy\n" + hddId);
			writer.close();
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Appends the decimal form of every int of every disk id with no separator; for example, ids
	 * {12, 3} and {45} give "12345". With no disks the result is the empty string, and a
	 * LicenseUserException gives null.
	 */
	public static String readHddId() {
		String hddId = "";
		try {
			for (int[] diskId : LicenseCheck.getDiskIdList()) {
				for (int i = 0; i < diskId.length; i++) {
					hddId += (new Integer(diskId[i])).toString();
				}
			}
		} catch (LicenseUserException ex) {
			return null;
		}
		return hddId;

	}



}
