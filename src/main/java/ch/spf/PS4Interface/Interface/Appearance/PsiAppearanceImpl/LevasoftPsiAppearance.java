/*
 * Limits the caller to the photovoltaic catalog, matched ignoring case, with all of its fields,
 * and reports generic PV. No license is needed: both checks accept any input, and writeLicenseFile
 * uses PsiLicense.writeDefaultLicenseFile. Result names and access flags are the base defaults.
 */
package ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceImpl;

import ch.spf.PS4Interface.Interface.PsiLicense;
import ch.spf.util.offlineAuth.InvalidIDException;
import ch.spf.util.offlineAuth.OtherEncryptionException;

import java.io.File;
import java.io.IOException;

public class LevasoftPsiAppearance extends AbstractPsiAppearance {
	
	@Override
	public boolean isValidPluginLicense(File licenseFile) throws OtherEncryptionException, IOException, InvalidIDException {
		return true;
	}

	@Override
	public boolean isValidUserID(String userID) throws OtherEncryptionException, InvalidIDException {
		return true;
	}
	
	@Override
	public boolean writeLicenseFile(String userID) {
		return PsiLicense.writeDefaultLicenseFile(userID);
	}
	
	@Override
	public boolean isCatalogEnabled(String catalog) {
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
}
