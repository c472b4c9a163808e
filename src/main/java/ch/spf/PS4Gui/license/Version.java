/*
 * Defines the product versions a license can cover, each fixed with a default-show flag, a
 * category, an appearance class and the user levels it offers. Declaration order matters: each
 * constant's ordinal picks its bit, so getCode gives a single-bit mask and getVersionNumber folds
 * an array of per-version selections into one long at the same positions. The category queries,
 * the getters and both encoders only read values the constructor fixed, so no call order is
 * required.
 */
package ch.spf.PS4Gui.license;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.BoschBrazilAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.C_SimAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.ConergyAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.EcotechAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.EduAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.ErnstSchweizerAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.EvosolarAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.GiacominiAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.HC_SimAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.H_SimAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.HeliodyneAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.HovalAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.Inside;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.InsideRestricted;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.NorthernLightsAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.PC_SimAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.PH_SimAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.P_SimAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.ProsolarAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.SC_SimAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.SH_SimAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.SP_SimAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.S_SimAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.SolarzentrumAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.SonnenkraftAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.SpfAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.SunergAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.TheSolarBuildingAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.TiSunAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.VaillantAppearanceCharacteristic;

import java.util.EnumSet;

public enum Version {

    /**
     * Constants are encoded by ordinal, so inserting, removing or reordering one shifts the bit of
     * every later constant; SPF at ordinal 0 is the only constant whose default-show flag is true.
     */
    SPF(true, VersionType.STANDARD, SpfAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER, Level.DEVELOPER)),
    EDU(false, VersionType.STANDARD, EduAppearanceCharacteristic.class, EnumSet.of(Level.DESIGNER)),
    /**
     * Reserved
     */
    RESERVE1(false, VersionType.UNDEFINED, null, null),
    /**
     * Reserved
     */
    RESERVE2(false, VersionType.UNDEFINED, null, null),
    SONNENKRAFT(false, VersionType.COMPANY, SonnenkraftAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    PROSOLAR(false, VersionType.COMPANY, ProsolarAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    SUNERG(false, VersionType.COMPANY, SunergAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    HOVAL(false, VersionType.COMPANY, HovalAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    HELIODYNE(false, VersionType.COMPANY, HeliodyneAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    EVOSOLAR(false, VersionType.COMPANY, EvosolarAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),    
    // Sim versions
    S_SIM(false, VersionType.STANDARD, S_SimAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    P_SIM(false, VersionType.STANDARD, P_SimAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL)),
    H_SIM(false, VersionType.STANDARD, H_SimAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    C_SIM(false, VersionType.STANDARD, C_SimAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    /**
     * The two-letter sim constants offer only the professional and designer levels, and P_SIM is
     * the one sim constant without the designer level.
     */
    SP_SIM(false, VersionType.STANDARD, SP_SimAppearanceCharacteristic.class, EnumSet.of(Level.PROFESSIONAL, Level.DESIGNER)),
    SH_SIM(false, VersionType.STANDARD, SH_SimAppearanceCharacteristic.class, EnumSet.of(Level.PROFESSIONAL, Level.DESIGNER)),
    SC_SIM(false, VersionType.STANDARD, SC_SimAppearanceCharacteristic.class, EnumSet.of(Level.PROFESSIONAL, Level.DESIGNER)),
    PH_SIM(false, VersionType.STANDARD, PH_SimAppearanceCharacteristic.class, EnumSet.of(Level.PROFESSIONAL, Level.DESIGNER)),
    PC_SIM(false, VersionType.STANDARD, PC_SimAppearanceCharacteristic.class, EnumSet.of(Level.PROFESSIONAL, Level.DESIGNER)),
    HC_SIM(false, VersionType.STANDARD, HC_SimAppearanceCharacteristic.class, EnumSet.of(Level.PROFESSIONAL, Level.DESIGNER)),

    SOLARZENTRUM(false, VersionType.COMPANY, SolarzentrumAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    GIACOMINI(false, VersionType.COMPANY, GiacominiAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    TISUN(false, VersionType.COMPANY, TiSunAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    /**
     * Both INSIDE_TYPE constants offer only the professional level, and they are the only
     * constants for which isInsideVersion returns true.
     */
    INSIDE(false, VersionType.INSIDE_TYPE, Inside.class, EnumSet.of(Level.PROFESSIONAL)),
    VAILLANT(false, VersionType.COMPANY, VaillantAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    ECOTECH(false, VersionType.STANDARD, EcotechAppearanceCharacteristic.class, EnumSet.of(Level.PROFESSIONAL, Level.DESIGNER)),
    INSIDE_R(false, VersionType.INSIDE_TYPE, InsideRestricted.class, EnumSet.of(Level.PROFESSIONAL)),
    ERNST_SCHWEIZER(false, VersionType.COMPANY, ErnstSchweizerAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    THE_SOLAR_BUILDING(false, VersionType.COMPANY, TheSolarBuildingAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    NORTHERN_LIGHTS(false, VersionType.COMPANY, NorthernLightsAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)), 
    BOSCH_BRAZIL(false, VersionType.COMPANY, BoschBrazilAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),

    /**
     * Reserved
     */
    RESERVE11(false, VersionType.UNDEFINED, null, null),
    /**
     * Appended so that the bit positions of the constants above stay as they are.
     */
    CONERGY(false, VersionType.COMPANY, ConergyAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER));

    

    
    
    
    
    /**
     * Category behind the three is-queries; UNDEFINED is used only by the reserved constants, for
     * which all three queries return false.
     */
    private enum VersionType {
    	UNDEFINED, STANDARD, COMPANY, INSIDE_TYPE
    }
    
    
    /**
     * The constructor assigns all four fields, so these initial values are replaced for every
     * constant; this flag is what getDefaultShow returns and what getVersionNumber tests.
     */
    private boolean mVersionInvertFlag = true;
    private VersionType mVersionType = VersionType.UNDEFINED;
    private Class mAppearanceCharacteristicClass = SpfAppearanceCharacteristic.class;
    private EnumSet<Level> mAvailableUserLevels = null;
    
    
    /**
     * Runs once per constant when the enum is initialized; the level set is stored as passed in,
     * not copied.
     */
    Version (boolean pVersionFlag, VersionType pVersionType, Class pAppearanceCharacteristicClass, EnumSet<Level> pAvaliableUserLevels) {
        mVersionInvertFlag = pVersionFlag;
        mVersionType = pVersionType;
        mAppearanceCharacteristicClass = pAppearanceCharacteristicClass;
        mAvailableUserLevels = pAvaliableUserLevels;
    }
    

    public boolean isCompanyVersion() {
    	return (mVersionType == VersionType.COMPANY);
    }
    
    public boolean isStandardVersion() {
    	return (mVersionType == VersionType.STANDARD);
    }
    
    public boolean isInsideVersion() {
    	return (mVersionType == VersionType.INSIDE_TYPE);
    }
    
    /**
     * True only for SPF; getVersionNumber adds a selected version's bit only when this is false,
     * and for SPF sets bit 0 when it is not selected instead.
     */
    public boolean getDefaultShow() {
        return mVersionInvertFlag;
    }
    
    public Class getAppearanceCharacteristicDefinition() {
    	return mAppearanceCharacteristicClass;
    }
    
    /**
     * Returns the set held by the constant itself, or null for the reserved constants.
     */
    public EnumSet<Level> getAvailableUserLevels() {
        return mAvailableUserLevels;
    }
    
    /**
     * Single-bit mask for this constant, e.g. EDU at ordinal 1 gives 2 and CONERGY at ordinal 32
     * gives 1L << 32 = 4294967296; shifting a long keeps ordinals up to 63 distinct.
     */
    public long getCode() {
        long lCode = 0L;
        lCode = 1L << ordinal();

        return lCode;
    }

    
    /*
     * Returns the version number defined by the parameters
     * The array passed must have the same number of parameters as Versions
     */   
    public static long getVersionNumber(boolean[] pVersions) {
        // Builds the combined code from a selection array indexed by ordinal; position i uses the
        // same bit as values()[i].getCode().
        long lVersionNumber = 0L;
        // A length mismatch throws IllegalArgumentException with no message, so the array needs
        // one entry per constant, 33 at present; a null array fails here with a
        // NullPointerException.
        if (values().length != pVersions.length) {
            throw new IllegalArgumentException();
        }
        long lBitPos = 1L;
        for (int i = 0; i < pVersions.length; ++i) {
        	if (pVersions [i ]) {
        		// A selected version adds its bit only when its default-show flag is false; SPF is
        		// the only constant where it is true, so selecting SPF adds nothing.
        		if (values() [i].getDefaultShow() == false) {
        			lVersionNumber += lBitPos;
        		}
        	} else {
        		// Only index 0 gets this inverted treatment; unselected entries at other indices
        		// add nothing, so selecting every version gives bits 1 to 32, that is 2^33 - 2.
        		if (i == 0) {
        	        // Bit 0 is set when the first version is not selected
        			lVersionNumber += 1L;
        		}
        	}
        	// The position doubles once per constant. With 33 constants the highest bit is 2^32,
        	// which fits in a long. For example, selecting SPF alone gives 0, and selecting EDU
        	// alone gives 1 + 2 = 3.
        	lBitPos *= 2L;
        }
        
        // Selecting nothing returns 1, since only the unselected first entry contributes.
        return lVersionNumber;
    }
}
