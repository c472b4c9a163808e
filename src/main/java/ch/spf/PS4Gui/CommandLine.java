/*
 * Turns the raw program arguments into typed options, with one pass over the arguments per switch
 * inside the constructor, and exposes the results through getters. Switches match
 * case-insensitively with either a '/' or a '-' prefix. A switch that takes a value reads the next
 * argument only if that argument exists and does not start with the switch's own prefix character.
 * Several flags count only when a result file was accepted, and the result file itself counts only
 * with a start file or the m switch, so the order of the passes matters.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.Version;

import java.io.File;

/**
 * Parses the command line arguments of the application.
 */
public class CommandLine {
    /**
     * Set only when the first argument ends with .psp, .pse or .pst, ignoring case; otherwise it
     * stays null.
     */
    File mStartFile;

    Level mLevel;

    Version mVersion;

    /**
     * Empty rather than null when no tc switch with a value is given.
     */
    String mCompanyTemplates = "";

    /**
     * Empty rather than null when no td switch with a value is given.
     */
    String mDirectoryTemplates = "";

    File mResultFile;

    File mLicenseInfoFile = null;

    File mReloadFile = null;

    String mUserID = null;

    String mUserPassword = null;

    /**
     * -1 means no country was read. The b pass also checks for this value.
     */
    long mCountry = -1;

    boolean mCalculateMeteo = false;

    boolean mBuilding = false;

    boolean mSimulateVariants = false;

    boolean mSimulateTemplates = false;

    boolean mScanTemplates = false;

    boolean mAppendResults = false;

    boolean mIngnoreEnergyDemandNotCovered = false;

    boolean mQuit = false;

    boolean mCreateProjectFile = false;

    boolean mRefreshDatabase = false;

    public CommandLine(String[] commandLine) {
        super();

        // When a switch appears more than once, each loop keeps the value after the last
        // occurrence, because later matches overwrite earlier ones.
        for (int i = 0; i < commandLine.length; i++) {
            if (this.isSwitch(commandLine[i], "rl")
                    && this.followedByValidArgument(commandLine, i)) {
                this.mReloadFile = new File(commandLine[i + 1]);
            }
        }
        for (int i = 0; i < commandLine.length; i++) {
            if (this.isSwitch(commandLine[i], "fl")
                    && this.followedByValidArgument(commandLine, i)) {
                this.mLicenseInfoFile = new File(commandLine[i + 1]);
            }
        }
        // Only the first argument can be the start file. The extension check lowercases it, so
        // FILE.PSP matches too.
        if (commandLine.length > 0
                && (commandLine[0].toLowerCase().endsWith(".psp")
                        || commandLine[0].toLowerCase().endsWith(".pse") || commandLine[0]
                        .toLowerCase().endsWith(".pst"))) {
            this.mStartFile = new File(commandLine[0]);
        }
        for (int i = 0; i < commandLine.length; i++) {
            if (this.isSwitch(commandLine[i], "l")
                    && this.followedByValidArgument(commandLine, i)) {
                // The value is compared with each constant's toString, ignoring case. If nothing
                // matches, mLevel stays null.
                for (int j = 0; j < Level.values().length; j++) {
                    if (commandLine[i + 1].equalsIgnoreCase(Level.values()[j].toString())) {
                        this.mLevel = Level.values()[j];
                    }
                }
            }
        }
        for (int i = 0; i < commandLine.length; i++) {
            if (this.isSwitch(commandLine[i], "v")
                    && this.followedByValidArgument(commandLine, i)) {
                for (int j = 0; j < Version.values().length; j++) {
                    if (commandLine[i + 1].equalsIgnoreCase(Version.values()[j].toString())) {
                        this.mVersion = Version.values()[j];
                    }
                }
            }
        }
        for (int i = 0; i < commandLine.length; i++) {
            if (this.isSwitch(commandLine[i], "uid")
                    && this.followedByValidArgument(commandLine, i)) {
                this.mUserID = commandLine[i + 1];
            }
        }
        for (int i = 0; i < commandLine.length; i++) {
            if (this.isSwitch(commandLine[i], "pw")
                    && this.followedByValidArgument(commandLine, i)) {
                this.mUserPassword = commandLine[i + 1];
            }
        }
        // The r switch is honoured only when a start file is present or an m switch appears
        // anywhere. Otherwise r and its value are ignored, and so are the switches below that
        // depend on mResultFile.
        if (this.mStartFile != null || this.hasSwitch(commandLine, "m")) {
            for (int i = 0; i < commandLine.length; i++) {
                if (this.isSwitch(commandLine[i], "r")
                        && this.followedByValidArgument(commandLine, i)) {
                    this.mResultFile = new File(commandLine[i + 1]);
                }
            }
        }
        if (this.mResultFile != null) {
            for (int i = 0; i < commandLine.length; i++) {
                if (this.isSwitch(commandLine[i], "m")) {
                    this.mCalculateMeteo = true;
                }
            }
        }
        if (this.mResultFile != null) {
            for (int i = 0; i < commandLine.length; i++) {
                if (this.isSwitch(commandLine[i], "c")
                        && this.followedByValidArgument(commandLine, i)) {
                    // The country value must be a decimal long. parseLong throws
                    // NumberFormatException on anything else, and the exception leaves the
                    // constructor.
                    this.mCountry = java.lang.Long.parseLong(commandLine[i + 1]);
                }
            }
        }
        // In result mode, b counts only when mCountry is still -1 after the country pass, so this
        // pass has to run after that one.
        if (this.mResultFile != null && this.mCountry == -1) {
            for (int i = 0; i < commandLine.length; i++) {
                if (this.isSwitch(commandLine[i], "b")) {
                    this.mBuilding = true;
                }
            }
        }
        if (this.mResultFile != null) {
            for (int i = 0; i < commandLine.length; i++) {
                if (this.isSwitch(commandLine[i], "p")) {
                    this.mSimulateVariants = true;
                }
            }
        }
        if (this.mResultFile != null) {
            for (int i = 0; i < commandLine.length; i++) {
                if (this.isSwitch(commandLine[i], "t")) {
                    this.mSimulateTemplates = true;
                }
            }
        }
        // Unlike t, the tc and td switches turn on template simulation even without a result file.
        // Each also stores its value as the template company or directory.
        for (int i = 0; i < commandLine.length; i++) {
            if (this.isSwitch(commandLine[i], "tc")
                    && this.followedByValidArgument(commandLine, i)) {
                this.mSimulateTemplates = true;
                this.mCompanyTemplates = commandLine[i + 1];
            }
        }
        for (int i = 0; i < commandLine.length; i++) {
            if (this.isSwitch(commandLine[i], "td")
                    && this.followedByValidArgument(commandLine, i)) {
                this.mSimulateTemplates = true;
                this.mDirectoryTemplates = commandLine[i + 1];
            }
        }
        // The s, cp, i and rd switches are plain flags and are read whether or not there is a
        // result file.
        for (int i = 0; i < commandLine.length; i++) {
            if (this.isSwitch(commandLine[i], "s")) {
                this.mScanTemplates = true;
            }
        }
        for (int i = 0; i < commandLine.length; i++) {
            if (this.isSwitch(commandLine[i], "cp")) {
                this.mCreateProjectFile = true;
            }
        }
        if (this.mResultFile != null) {
            for (int i = 0; i < commandLine.length; i++) {
                if (this.isSwitch(commandLine[i], "a")) {
                    this.mAppendResults = true;
                }
            }
        }
        for (int i = 0; i < commandLine.length; i++) {
            if (this.isSwitch(commandLine[i], "i")) {
                this.mIngnoreEnergyDemandNotCovered = true;
            }
        }
        if (this.mResultFile != null) {
            for (int i = 0; i < commandLine.length; i++) {
                if (this.isSwitch(commandLine[i], "q")) {
                    this.mQuit = true;
                }
            }
        }
        for (int i = 0; i < commandLine.length; i++) {
            if (this.isSwitch(commandLine[i], "rd")) {
                this.mRefreshDatabase = true;
            }
        }
    }

    /**
     * Checks whether the argument is the given switch, prefixed by '/' or '-'.
     */
    private boolean isSwitch(String argument, String switchString) {
        // The whole argument must equal a prefix plus the switch, so /M and -m both match m, but
        // -rl does not match r.
        return argument.equalsIgnoreCase("/" + switchString)
                || argument.equalsIgnoreCase("-" + switchString);
    }

    /**
     * Checks whether any argument is the given switch.
     */
    private boolean hasSwitch(String[] commandLine, String switchString) {
        for (int i = 0; i < commandLine.length; i++) {
            if (this.isSwitch(commandLine[i], switchString)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the switch is followed by an argument that does not start with the switch prefix.
     */
    private boolean followedByValidArgument(String[] commandLine, int currentArgument) {
        // The prefix is the switch's own first character, so after -r a value starting with '/' is
        // still accepted: {"-r","/out.txt"} gives true, while {"-r","-q"} gives false. The
        // argument at currentArgument must not be empty; callers only pass indices whose argument
        // already matched isSwitch.
        String aNextArgumentPrefix = commandLine[currentArgument].substring(0, 1);
        // Also false when the switch is the last argument, so a value switch at the end is
        // ignored.
        return commandLine.length > currentArgument + 1
                && !commandLine[currentArgument + 1].startsWith(aNextArgumentPrefix);
    }

    /**
     * Returns the startFile.
     * 
     * @return File
     */
    public File getStartFile() {
        return this.mStartFile;
    }

    /**
     * Returns the level.
     * 
     * @return Level
     */
    public Level getLevel() {
        return this.mLevel;
    }

    /**
     * Returns the version.
     * 
     * @return Version
     */
    public Version getVersion() {
        return this.mVersion;
    }

    /**
     * Returns the userId.
     * 
     * @return String
     */
    public String getUserID() {
        return this.mUserID;
    }

    /**
     * Returns the userPassword.
     * 
     * @return String
     */
    public String getUserPassword() {
        return this.mUserPassword;
    }

    /**
     * Returns the template company name.
     * 
     * @return String
     */
    public String getTemplateCompanyName() {
        return this.mCompanyTemplates;
    }

    /**
     * Returns the template directory name.
     * 
     * @return java.lang.String
     */
    public String getTemplateDirectoryName() {
        return this.mDirectoryTemplates;
    }

    /**
     * Returns the licenseInfoFile.
     * 
     * @return File
     */
    public File getLicenseInfoFile() {
        return this.mLicenseInfoFile;
    }

    /**
     * Returns the reloadFile.
     * 
     * @return File
     */
    public File getReloadFile() {
        return this.mReloadFile;
    }

    /**
     * Returns the reloadProjectFile.
     * 
     * @return boolean
     */
    public boolean isReloadProjectFile() {
        // True exactly when an rl switch was followed by a valid value.
        return this.mReloadFile != null;
    }

    /**
     * Returns the resultFile.
     * 
     * @return File
     */
    public File getResultFile() {
        return this.mResultFile;
    }

    /**
     * Returns the calculateMeteo.
     * 
     * @return boolean
     */
    public boolean isCalculateMeteo() {
        return this.mCalculateMeteo;
    }

    /**
     * Returns the country.
     * 
     * @return long
     */
    public long getCountry() {
        // -1 when no country was given or no result file was accepted.
        return this.mCountry;
    }

    /**
     * Returns the simulateVariants.
     * 
     * @return boolean
     */
    public boolean isSimulateVariants() {
        return this.mSimulateVariants;
    }

    /**
     * Returns the building.
     * 
     * @return boolean
     */
    public boolean getBuilding() {
        return this.mBuilding;
    }

    /**
     * Returns the simulateTemplates.
     * 
     * @return boolean
     */
    public boolean isSimulateTemplates() {
        // Also true when a tc or td switch with a value was given.
        return this.mSimulateTemplates;
    }

    /**
     * Returns the scanTemplates.
     * 
     * @return boolean
     */
    public boolean isScanTemplates() {
        return this.mScanTemplates;
    }

    /**
     * Returns the createProjectFile.
     * 
     * @return boolean
     */
    public boolean createProjectFile() {
        return this.mCreateProjectFile;
    }

    /**
     * Returns the ignoreEnergyDemandNotCovered.
     */
    public boolean isIngnoreEnergyDemandNotCovered() {
        return this.mIngnoreEnergyDemandNotCovered;
    }

    /**
     * Returns the appendResults.
     * 
     * @return boolean
     */
    public boolean isAppendResults() {
        return this.mAppendResults;
    }

    /**
     * Returns the quit.
     * 
     * @return boolean
     */
    public boolean isQuit() {
        return this.mQuit;
    }

    /**
     * Returns the refreshDatabase.
     * 
     * @return boolean
     */
    public boolean isRefreshDatabase() {
        return this.mRefreshDatabase;
    }

}
