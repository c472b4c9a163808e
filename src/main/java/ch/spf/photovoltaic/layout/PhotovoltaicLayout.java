/*
 * Holds one candidate wiring of a PV system: an inverter id and a module id, how many such
 * inverters are used, and per-tracker arrays of module and string counts for each inverter, plus
 * power ratio, phase and nominal AC power values. Modules per string, per inverter and in total
 * are computed on demand from the two arrays, so both must be set, with matching lengths, before
 * those getters run. Equality looks only at the ids and the counts.
 */
package ch.spf.photovoltaic.layout;

import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.util.HashCodeUtil;

import java.util.logging.Logger;

/**
 * class for wiring of inverters and generators
 * 
 */
public class PhotovoltaicLayout {
	static Logger sLog = Logger.getLogger("ch.spf.PS4Component.PhotovoltaicLayout");
	public static int PHASE1 = 0;
	public static int PHASE2 = 1;
	public static int PHASE3 = 2;
	public static int PHASE12 = 3;
	public static int PHASE13 = 4;
	public static int PHASE23 = 5;
	public static int PHASE123 = 6;
	
	private long mModule;
	private long mInverter;
	private int mNumberOfInverters;
	private int[] mNumberOfModules;
	private int[] mNumberOfStrings;
	private float mPowerRatio;
	private int[] mNumberOfInvertersOnPhase;

	private float mInverterNominalAcPower;
	private int mNumberOfPhases;
	
	public String toString() {
		// Looks up translated display names for the inverter and module ids, then shows only the
		// first tracker's strings and modules, e.g. "2 x name : 3 x 12 x name".
		String invertername = getTableProperty("(Inverter)Inverter1", mInverter).getTranslatedValue();
		String modulname = getTableProperty("Photovoltaic", mModule).getTranslatedValue();
		return "" + mNumberOfInverters + " x " + invertername + " : " + mNumberOfStrings[0] + " x " + mNumberOfModules[0] + " x " + modulname;
	}
	
	/**
	 * Wraps the id, boxed from the long field and turned into text, in a TableProperty for the
	 * named table; callers here use it only to read the translated value.
	 */
	private TableProperty getTableProperty(String tableName, Long id) {
		TableProperty tableproperty = new TableProperty(tableName, "", 3, "", id.toString(), 0, 0, null, 0, 0);
		return tableproperty;
	}
	
	public int[] getNumberOfInvertersOnPhase() {
		return mNumberOfInvertersOnPhase;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show in this layout; the
	 * other array setters behave the same way.
	 */
	public void setNumberOfInvertersOnPhase(int[] numberOfInvertersOnPhase) {
		mNumberOfInvertersOnPhase = numberOfInvertersOnPhase;
	}

	public long getModule() {
		return mModule;
	}

	public void setModule(long module) {
		mModule = module;
	}

	public long getInverter() {
		return mInverter;
	}

	public void setInverter(long inverter) {
		mInverter = inverter;
	}

	public int[] getNumberOfModules() {
		return mNumberOfModules;
	}
	
	/**
	 * Example: trackers holding 10 and 12 modules with 3 inverters give 22 x 3 = 66.
	 */
	public int getTotalNumberOfModules() {
		return getNumberOfModulesPerInverter() * getNumberOfInverters();
	}

	public int getNumberOfModulesPerInverter() {
		int modulesPerInverter = 0;
		for (int i=0; i<mNumberOfModules.length; i++) {
			modulesPerInverter += mNumberOfModules[i];
		}
		return modulesPerInverter;
	}

	/**
	 * Uses integer division per tracker, so 21 modules on 2 strings give 10, and a tracker with 0
	 * strings throws ArithmeticException. It reads mNumberOfStrings at the same indices, so that
	 * array must be at least as long as mNumberOfModules.
	 */
	public int[] getNumberOfModulesPerString() {
		int[] modulesPerString = new int[mNumberOfModules.length];
		for (int i=0; i<modulesPerString.length; i++) {
			modulesPerString[i] = mNumberOfModules[i] / mNumberOfStrings[i];
		}
		return modulesPerString;
	}

	public void setNumberOfModules(int[] numberOfModules) {
		mNumberOfModules = numberOfModules;
	}
	
	public int getNumberOfInverters() {
		return mNumberOfInverters;
	}

	public void setNumberOfInverters(int numberOfInverters) {
		mNumberOfInverters = numberOfInverters;
	}

	public int getNumberOfStringsPerInverter() {
		int stringsPerInverter = 0;
		for (int i=0; i<mNumberOfStrings.length; i++) {
			stringsPerInverter += mNumberOfStrings[i];
		}
		return stringsPerInverter;
	}

	public int[] getNumberOfStrings() {
		return mNumberOfStrings;
	}
	
	public void setNumberOfStrings(int[] numberOfStrings) {
		mNumberOfStrings = numberOfStrings;
	}
	
	public float getPowerRatio() {
		return mPowerRatio;
	}

	public void setPowerRatio(float powerRatio) {
		mPowerRatio = powerRatio;
	}

	public float getInverterNominalAcPower() {
		return mInverterNominalAcPower;
	}

	public void setInverterNominalAcPower(float inverterNominalAcPower) {
		mInverterNominalAcPower = inverterNominalAcPower;
	}

	public int getNumberOfPhases() {
		return mNumberOfPhases;
	}

	public void setNumberOfPhases(int numberOfPhases) {
		mNumberOfPhases = numberOfPhases;
	}
	
	/**
	 * Reads the phase count for the inverter id through the database singleton; true only for
	 * exactly 3.
	 */
	private static boolean isThreePhase(long inverter) {
		// read the number of phases of this inverter
		int nOfPhases = HSQLDatabaseConnector.getInstance().readInt("Inverter.NumberOfPhases", inverter);
		if (nOfPhases == 3) return true;
		else return false;
	}
	
	/**
	 * Hashes a subset of the fields that equals compares, so layouts that are equal get the same
	 * hash.
	 */
	public int hashCode() {
		int result = 23;
		result = HashCodeUtil.hash(result, mInverter);
		result = HashCodeUtil.hash(result, mNumberOfInverters);
		result = HashCodeUtil.hash(result, mNumberOfModules);
		return result;
	}
	
	public boolean equals(Object object) {
		if (!(object instanceof PhotovoltaicLayout)) return false;
		PhotovoltaicLayout p = (PhotovoltaicLayout)object;
		if (p.mModule != mModule) return false;
		if (p.mInverter != mInverter) return false;
		if (p.mNumberOfInverters != mNumberOfInverters) return false;
		// Lengths are checked first so the element loops below never index past the shorter array.
		if (p.mNumberOfModules.length != mNumberOfModules.length) return false;
		if (p.mNumberOfStrings.length != mNumberOfStrings.length) return false;
		for (int i=0; i<p.mNumberOfModules.length; i++) {
			if (p.mNumberOfModules[i] != mNumberOfModules[i]) return false;
		}
		for (int i=0; i<p.mNumberOfStrings.length; i++) {
			if (p.mNumberOfStrings[i] != mNumberOfStrings[i]) return false;
		}
		return true;
	}
}
