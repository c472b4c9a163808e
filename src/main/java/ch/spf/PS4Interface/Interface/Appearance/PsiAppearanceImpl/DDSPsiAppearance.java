/*
 * Exposes only the photovoltaic catalog and binds the plugin license to the machine.
 * writeLicenseFile writes the user ID on the first line and the identifier from
 * PsiLicense.readHddId on the second. isValidPluginLicense reads those two lines back and accepts
 * the file only when the ID passes isValidUserID and the stored identifier matches the current
 * one, ignoring case.
 */
package ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceImpl;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.PsiLicense;
import ch.spf.PS4Interface.Interface.SimulationSystem;
import ch.spf.util.offlineAuth.InvalidIDException;
import ch.spf.util.offlineAuth.OtherEncryptionException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class DDSPsiAppearance extends AbstractPsiAppearance {
	
	@Override
	public boolean isValidPluginLicense(File licenseFile) throws OtherEncryptionException, IOException, InvalidIDException {
		String userIDTemp;
		String HDDIDTemp;
		BufferedReader 	reader = new BufferedReader(new FileReader(licenseFile));
		userIDTemp = reader.readLine();
		HDDIDTemp = reader.readLine();
		reader.close();
		
		if (!isValidUserID(userIDTemp)) return false;
		if (!HDDIDTemp.equalsIgnoreCase(PsiLicense.readHddId())) return false;
		return true;
	}

	@Override
	public boolean isValidUserID(String userID) throws OtherEncryptionException, InvalidIDException {
		// Accepts exactly 36 characters, each a letter, a digit or a dash-punctuation character;
		// Character.isLetterOrDigit also counts non-Latin letters and digits. Null or any other
		// length returns false.
		if (userID == null || userID.length() != 36) return false;
		// Only letters, digits and dash punctuation are allowed
		for (int i=0; i<userID.length(); i++) { 
			if (!Character.isLetterOrDigit(userID.charAt(i)) && Character.getType(userID.charAt(i)) != Character.DASH_PUNCTUATION) return false;
		}
		return true;
	}
	
	@Override
	public boolean writeLicenseFile(String userID) throws OtherEncryptionException, InvalidIDException, PsiException, IOException {
		if (!isValidUserID(userID)) return false;
		String licensePath = PS4Gui.getPathLicense();
		// The file name joins the user ID with the current time in milliseconds, so repeated calls
		// normally create separate files rather than overwriting one.
		File licenseFile = new File(licensePath + File.separator + "plugin_" + userID + "_" + System.currentTimeMillis() + ".pplic");
		String hddID = PsiLicense.readHddId();
		BufferedWriter 	writer = new BufferedWriter(new FileWriter(licenseFile));
		writer.write(userID + "\n" + hddID);
		writer.close();
		return true;
	}
	
	@Override
	public boolean isCatalogEnabled(String catalog) {
		// Case-insensitive: "photovoltaic" and "Photovoltaic" are both enabled, and the base
		// whitelist is not consulted.
		return catalog.equalsIgnoreCase("Photovoltaic");
	}
	
	@Override
	public boolean isTablePropertyEnabled(String catalog, String field) {
		return isCatalogEnabled(catalog);
	}
	
	@Override
	public boolean isGenericPv() {
		return true;
	}

	@Override
	public boolean isEmptyDisplayPropertyShortNameAllowed() {
		return true;
	}
	
	@Override
	public void setResultPropertyNames(SimulationSystem simulationSystem) {
		// The same names as the base list, minus "Internal_Consumption" and "ExcessPVProduction";
		// the simulation system is ignored.
		mResultPropertyNames = new String[]{"GlobalIrradiance", "DiffuseIrradiance", 
				"PvGrossTotalArea", "PvIrradianceGrossTotalArea", 
				"PvTotalNominalPower", "PvTotalFieldEnergy", "PvTotalInverterEnergy", "PvTotalInverterReactiveEnergy", "PvTotalInverterApparentEnergy", "PvPerformanceRatio", "PvSpecificEnergy", "PvImpededCO2", 
				"OwnConsumptionByHour", "ConsumerProfile", "ExcessPVProductionByHour", 
				"SFn", "Qsol", "Quse", "Qaux", "Qdef"};
	}
}
