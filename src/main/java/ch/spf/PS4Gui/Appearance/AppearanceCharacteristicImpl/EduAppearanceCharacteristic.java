/*
 * Supplies fixed feature switches, an edition label and watermark image paths for an educational
 * edition. None of its overrides reads the licence level, which the constructor only forwards to
 * the base class. Callers query each switch on its own. The three watermark getters rebuild their
 * path from the current reports directory on every call, so this class holds no state of its own.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Report.OutputFormatType;
import ch.spf.PS4Gui.license.Level;

/**
 * EduAppearanceCharacteristic
 */
public class EduAppearanceCharacteristic extends AbstractAppearanceCharacteristic
{

    /**
     * Constructor
     * @param level licence level
     */
    public EduAppearanceCharacteristic(Level level)
    {
        super(level);
    }

    @Override
    public boolean isLoadingEduProjectEnabled()
    {
        return true;
    }



    @Override
    public boolean isAddLicenseEnabled()
    {
        return false;
    }



    @Override
    public boolean isReportOutputFormatChoosingEnabled(OutputFormatType outputFormatType)
    {
        // Compares ordinals, so only the PDF constant returns true and every other format,
        // including any added to the enum later, returns false. A null argument throws
        // NullPointerException at the ordinal() call.
        if (outputFormatType.ordinal() == OutputFormatType.OUTPUT_PDF.ordinal())
        {
            return true;
        }
        return false;
    }

    @Override
    public String getVersionLevelName()
    {
        return "Simulation Software - EDUCATIONAL";
    }



    @Override
    public String getReportWaterMark()
    {
        // The reports directory is asked for afresh on each call and joined to the file name with
        // the literal "//", so a change of that directory shows up on the next request.
        return PS4Gui.getPathReportsCurrent() + "//Edu.png";
    }

    @Override
    public String getScreenshotWaterMarkPortrait()
    {
        return PS4Gui.getPathReportsCurrent() + "//Edu_portrait.png";
    }

    @Override
    public String getScreenshotWaterMarkLandscape()
    {
        return PS4Gui.getPathReportsCurrent() + "//Edu_landscape.png";
    }

    @Override
    public boolean isWizard2SIA384Enabled()
    {
        return true;
    }

    @Override
    public boolean isWizard2HeatingLoopSelectionEnabled()
    {
        return true;
    }

    @Override
    public boolean isCoolingEnabled()
    {
        return true;
    }
    
    @Override
    public boolean isBuySubscriptionUpgradeEnabled()
    {
        return false;
    }
    
    @Override
    public boolean isDistrictHeatingEnabled()
    {
        return true;
    }
    
    @Override
    public boolean isControllerOutputEditable()
    {
        return true;
    }
    
    @Override
    public boolean isControllerInputEditable()
    {
        return true;
    }
    
    @Override
    public boolean isSupportPartnerEnabled()
    {
        return false;
    }
}
