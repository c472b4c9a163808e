/*
 * Keeps the base catalog whitelist and access flags but needs no license: both checks accept any
 * input, and writeLicenseFile delegates to PsiLicense.writeDefaultLicenseFile. It extends the base
 * result names with the two energy-demand flags and "Qdem". getDisplayPropertyList appends the
 * matching flag properties through addEnergyDemandCoveredProperties, so those names have values to
 * report. Hourly output follows the monthly rule.
 */
package ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceImpl;

import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Interface.Interface.PsiLicense;
import ch.spf.PS4Interface.Interface.SimulationSystem;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Variant;
import ch.spf.util.offlineAuth.InvalidIDException;
import ch.spf.util.offlineAuth.OtherEncryptionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang.ArrayUtils;

public class LesosaiPsiAppearance extends AbstractPsiAppearance {
	
	@Override
	public void setResultPropertyNames(SimulationSystem simulationSystem) {
		// The base call must come first, since the additions are appended to the list it creates.
		super.setResultPropertyNames(simulationSystem);
		String[] additionalPropertyNames = new String[]{
				"EnergyDemandBuildingCovered", 
				"EnergyDemandHotwaterCovered", 
				"Qdem"};
		// ArrayUtils.addAll returns a new array with the base names first and these three after,
		// giving 22 + 3 = 25 names.
		mResultPropertyNames = (String[]) ArrayUtils.addAll(mResultPropertyNames, additionalPropertyNames);
	}
	
	@Override
	public boolean isValidPluginLicense(File licenseFile) throws OtherEncryptionException, IOException, InvalidIDException {
		// Always returns true. No license necessary.
		return true;
	}

	@Override
	public boolean isValidUserID(String userID) throws OtherEncryptionException, InvalidIDException {
		// Always returns true. No license necessary.
		return true;
	}
	
	@Override
	public boolean writeLicenseFile(String userID) {
		// writes the default license file.
		return PsiLicense.writeDefaultLicenseFile(userID);
	}
	
	@Override
	public Version getPolysunVersion() {
		return Version.INSIDE;
	}
	
	@Override
	public boolean isHourlyResultEnabled(DisplayProperty property) {
		// Hourly output therefore equals monthly output: every listed name except the three that
		// the monthly check excludes.
		return isMonthlyResultEnabled(property);
	}
	
	@Override
	public boolean isGetPvLayoutsEnabled() {
		return false;
	}
	
	@Override
	public ArrayList<DisplayProperty> getDisplayPropertyList(Variant variant) {
		ArrayList<DisplayProperty> displayPropertyList = super.getDisplayPropertyList(variant);
		addEnergyDemandCoveredProperties(variant, displayPropertyList);
		return displayPropertyList;
	}
}
