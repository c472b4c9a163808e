/*
 * Educational variant of the appearance rules. It overrides a small set of inherited flags with
 * fixed answers: cooling, district heating, educational project loading and controller editing are
 * on, while licence adding, subscription upgrades and the support partner are off. Only PDF
 * reports are allowed, and the report and screenshot watermarks point at images in the current
 * reports folder. Every other answer comes from AbstractAppearanceCharacteristic.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Report.OutputFormatType;
import ch.spf.PS4Gui.license.Level;

/**
 * Educational software version: comes with a watermark
 */
public class EduAppearanceCharacteristic extends AbstractAppearanceCharacteristic {

    /**
     * This class does the control of the allowed appearance (dis/- enabling of UI elements)
     * @param level license level (under-subscription level)
     */
    public EduAppearanceCharacteristic(Level level) {
        // The level is only handed to the base class; no override in this class reads it, so these
        // answers are the same at every level.
        super(level);
    }

    @Override
    public boolean isCoolingEnabled() {
        return true;
    }

    @Override
    public boolean isLoadingEduProjectEnabled() {
        return true;
    }

    @Override
    public boolean isAddLicenseEnabled() {
        return false;
    }

    @Override
    public boolean isDistrictHeatingEnabled() {
        return true;
    }

    @Override
    public boolean isBuySubscriptionUpgradeEnabled() {
        return false;
    }

    @Override
    public boolean isControllerOutputEditable() {
        return true;
    }

    @Override
    public boolean isControllerInputEditable() {
        return true;
    }

    @Override
    public boolean isSupportPartnerEnabled() {
        return false;
    }

    @Override
    public boolean isReportOutputFormatChoosingEnabled(OutputFormatType formatType) {
        // Only OUTPUT_PDF gives true and every other format gives false; a null formatType throws
        // on ordinal().
        if(formatType.ordinal() == OutputFormatType.OUTPUT_PDF.ordinal()) {
            return true;
        }else{
            return false;
        }
    }

    @Override
    public String getVersionLevelName() {
        return "Simulation Software - EDUCATIONAL";
    }

    @Override
    public String getReportWaterMark(){
        // Joins the current reports path and the file name with a literal double slash, e.g. a
        // path of reports gives reports//Edu.png; the two screenshot watermarks below differ only
        // in file name.
        return PS4Gui.getPathReportsCurrent()+"//" +"Edu.png";
    }

    @Override
    public String getScreenshotWaterMarkPortrait() {
        return PS4Gui.getPathReportsCurrent()+"//" +"Edu_portrait.png";
    }

    @Override
    public String getScreenshotWaterMarkLandscape() {
        return PS4Gui.getPathReportsCurrent()+"//" +"Edu_landscape.png";
    }
}
