/*
 * Defines each product version as an enum constant. Each constant carries whether it is shown by
 * default, its kind (standard, company, inside or undefined), the appearance class it uses and the
 * user levels it offers. A constant's position gives it one bit: getCode returns 1 shifted by its
 * ordinal, and getVersionNumber folds a flag array into a long with one bit per constant in
 * declaration order. The 32 constants fit in a long, but inserting, removing or reordering
 * constants changes the code of every constant after that point.
 */
package ch.spf.PS4Gui.license;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.BoschBrazilAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.C_SimAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.ConergyAppearanceCharacteristic;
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
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.SEITAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.SH_SimAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.SP_SimAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.S_SimAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.SolarzentrumAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.SonnenkraftAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.SpfAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.SunergAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.TheSolarBuildingAppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl.TiSunAppearanceCharacteristic;

import java.util.EnumSet;

/**
 * A set of version flags is transformed to a unique number which defines
 * the resulting version.
 *
 */
public enum Version {
    /**
     * The only constant passed true as its first argument. getVersionNumber treats its bit as
     * inverted and handles it by index 0, so it must stay first.
     */
    SPF(true, VersionType.STANDARD, SpfAppearanceCharacteristic.class,
            EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER,
            Level.DEVELOPER)),
    EDU(false, VersionType.STANDARD, EduAppearanceCharacteristic.class,
            EnumSet.of(Level.DESIGNER)),
    /**
     * Reserved slots keep their ordinals and bits but have no appearance class and no user levels,
     * so both getters return null for them.
     */
    RESERVE1(false, VersionType.UNDEFINED, null, null),
    RESERVE2(false, VersionType.UNDEFINED, null, null),
    SONNENKRAFT(false, VersionType.COMPANY,
            SonnenkraftAppearanceCharacteristic.class, EnumSet.of(
            Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    PROSOLAR(false, VersionType.COMPANY, ProsolarAppearanceCharacteristic.class,
            EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    SUNERG(false, VersionType.COMPANY, SunergAppearanceCharacteristic.class,
            EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    HOVAL(false, VersionType.COMPANY, HovalAppearanceCharacteristic.class,
            EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    HELIODYNE(false, VersionType.COMPANY,
            HeliodyneAppearanceCharacteristic.class, EnumSet.of(Level.LIGHT,
            Level.PROFESSIONAL, Level.DESIGNER)),
    EVOSOLAR(false,
            VersionType.COMPANY, EvosolarAppearanceCharacteristic.class,
            EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    S_SIM(false, VersionType.STANDARD, S_SimAppearanceCharacteristic.class,
            EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    P_SIM(false, VersionType.STANDARD, P_SimAppearanceCharacteristic.class,
            EnumSet.of(Level.LIGHT, Level.PROFESSIONAL)),
    H_SIM(false, VersionType.STANDARD, H_SimAppearanceCharacteristic.class,
            EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    C_SIM(false, VersionType.STANDARD, C_SimAppearanceCharacteristic.class,
            EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    SP_SIM(false, VersionType.STANDARD, SP_SimAppearanceCharacteristic.class,
            EnumSet.of(Level.PROFESSIONAL, Level.DESIGNER)),
    SH_SIM(false, VersionType.STANDARD, SH_SimAppearanceCharacteristic.class,
            EnumSet.of(Level.PROFESSIONAL, Level.DESIGNER)),
    SC_SIM(false, VersionType.STANDARD, SC_SimAppearanceCharacteristic.class,
            EnumSet.of(Level.PROFESSIONAL, Level.DESIGNER)),
    PH_SIM(false, VersionType.STANDARD, PH_SimAppearanceCharacteristic.class,
            EnumSet.of(Level.PROFESSIONAL, Level.DESIGNER)),
    PC_SIM(false, VersionType.STANDARD, PC_SimAppearanceCharacteristic.class,
            EnumSet.of(Level.PROFESSIONAL, Level.DESIGNER)),
    HC_SIM(false, VersionType.STANDARD, HC_SimAppearanceCharacteristic.class,
            EnumSet.of(Level.PROFESSIONAL, Level.DESIGNER)),
    SOLARZENTRUM(false, VersionType.COMPANY,
            SolarzentrumAppearanceCharacteristic.class, EnumSet.of(
            Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    GIACOMINI(false, VersionType.COMPANY, GiacominiAppearanceCharacteristic.class,
            EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    TISUN(false, VersionType.COMPANY, TiSunAppearanceCharacteristic.class,
            EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    /**
     * INSIDE and INSIDE_R are the only INSIDE_TYPE constants, and both offer only the PROFESSIONAL
     * level.
     */
    INSIDE(false, VersionType.INSIDE_TYPE, Inside.class,
            EnumSet.of(Level.PROFESSIONAL)),
    SEIT(false, VersionType.COMPANY, SEITAppearanceCharacteristic.class,
            EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    CONERGY(false, VersionType.COMPANY, ConergyAppearanceCharacteristic.class,
            EnumSet.of(Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    INSIDE_R(false, VersionType.INSIDE_TYPE, InsideRestricted.class,
            EnumSet.of(Level.PROFESSIONAL)),
    ERNST_SCHWEIZER(false, VersionType.COMPANY,
            ErnstSchweizerAppearanceCharacteristic.class, EnumSet.of(
            Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    THE_SOLAR_BUILDING(false, VersionType.COMPANY,
            TheSolarBuildingAppearanceCharacteristic.class, EnumSet.of(
            Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    NORTHERN_LIGHTS(false, VersionType.COMPANY,
            NorthernLightsAppearanceCharacteristic.class, EnumSet.of(
            Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    BOSCH_BRAZIL(false, VersionType.COMPANY,
            BoschBrazilAppearanceCharacteristic.class, EnumSet.of(
            Level.LIGHT, Level.PROFESSIONAL, Level.DESIGNER)),
    RESERVE11(false, VersionType.UNDEFINED, null, null);

    /**
     * Kind of a version, read by the three type checks below. UNDEFINED matches none of them.
     */
    private enum VersionType {

        UNDEFINED, STANDARD, COMPANY, INSIDE_TYPE
    }
    /**
     * These initializers are always overwritten, since every constant goes through the
     * constructor.
     */
    private boolean mVersionInvertFlag = true;
    private VersionType mVersionType = VersionType.UNDEFINED;
    private Class mAppearanceCharacteristicClass = SpfAppearanceCharacteristic.class;
    /**
     * The constant's own set. The getter hands it out directly, so changing it changes the
     * constant for every caller.
     */
    private EnumSet<Level> mAvailableUserLevels = null;

    Version(boolean aVersionInvertFlag, VersionType aVersionType,
            Class aAppearanceCharacteristicClass, EnumSet<Level> aAvailableUserLevels) {
        mVersionInvertFlag = aVersionInvertFlag;
        mVersionType = aVersionType;
        mAppearanceCharacteristicClass = aAppearanceCharacteristicClass;
        mAvailableUserLevels = aAvailableUserLevels;
    }

    /**
     * Each of the three checks matches exactly one VersionType, so a reserved constant answers
     * false to all three.
     */
    public boolean isCompanyVersion() {
        if (mVersionType == VersionType.COMPANY) {
            return true;
        }
        return false;
    }

    public boolean isStandardVersion() {
        if (mVersionType == VersionType.STANDARD) {
            return true;
        }
        return false;
    }

    public boolean isInsideVersion() {
        if (mVersionType == VersionType.INSIDE_TYPE) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first constructor argument, which is true only for SPF. getVersionNumber uses it
     * to decide whether a set flag adds its bit.
     */
    public boolean getDefaultShow() {
        return mVersionInvertFlag;
    }

    /**
     * Returns the class itself, not an instance.
     */
    public Class getAppearanceCharacteristicDefinition() {
        return mAppearanceCharacteristicClass;
    }

    public EnumSet<Level> getAvailableUserLevels() {
        return mAvailableUserLevels;
    }

    /**
     * The bit for this constant: 1 shifted left by its ordinal. For example, SONNENKRAFT at
     * ordinal 4 gives 16.
     */
    public long getCode() {
        long lNr = 1L;
        lNr = lNr << this.ordinal();
        return lNr;
    }

    /**
     * Builds a version number from one flag per constant, indexed by ordinal. A set flag adds the
     * constant's bit unless that constant shows by default, while a cleared flag at index 0 adds
     * SPF's bit. Example: with only SONNENKRAFT (index 4) set, the result is 1 + 16 = 17; with
     * only SPF set, it is 0.
     */
    static public long getVersionNumber(boolean[] aVersionFlagArray) {
        // The array must hold exactly one entry per constant (32 entries); any other length
        // throws.
        if (values().length != aVersionFlagArray.length) {
            throw new IllegalArgumentException();
        }
        long lVersionValue = 0L;
        // Doubles on each pass, so it always equals the bit of index i, the same value getCode
        // gives that constant.
        long lBinaryValue = 1L;
        for (int i = 0; i < aVersionFlagArray.length; i++) {
            if (aVersionFlagArray[i]) {
                if (!values()[i].getDefaultShow()) {
                    lVersionValue += lBinaryValue;
                }
            } else // flag not set:
            if (i == 0) // the SPF bit is set when its flag is not set
            {
                // Adds bit 0 (value 1) when the SPF flag is cleared; at i == 0, lBinaryValue is
                // still 1.
                ++lVersionValue;
            }
            lBinaryValue *= 2L;
        }
        return lVersionValue;
    }
}
