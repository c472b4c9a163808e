package ch.spf.PS4Gui;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.database.HSQLDatabaseConnector;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.Observer;
import java.util.Properties;
import java.util.logging.Logger;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Main menu bar of the application. Other classes reach its items through the getters to attach
 * their actions, and enableMenuItems decides which items are usable.
 */
public class Mainmenu extends JMenuBar implements Observer {

    private RecentFileList mRecentFileList;

    /** the project menu and submenues */
    JMenu mMnuProject = new JMenu();

    JMenu mMnuVariant = new JMenu();

    JMenu mMnuResult = new JMenu();

    JMenuItem mMniProjectWizard = new JMenuItem();

    JMenuItem mMniNewProject = new JMenuItem();

    JMenuItem mMniLoadProject = new JMenuItem();

    JMenuItem mMniCloseProject = new JMenuItem();

    JMenuItem mMniSaveProject = new JMenuItem();

    JMenuItem mMniSaveProjectAs = new JMenuItem();

    JMenuItem mMniRenameProject = new JMenuItem();

    JMenuItem mMniLoadProjectImage = new JMenuItem();

    JMenuItem mMniPrintProjectInfos = new JMenuItem();

    JMenuItem mMniExit = new JMenuItem();

    JMenuItem mMniVariantWizard = new JMenuItem();

    JMenuItem mMniCreateNewVariant = new JMenuItem();

    JMenuItem mMniTemplateAsVariant = new JMenuItem();

    JMenuItem mMniRenameVariant = new JMenuItem();

    JMenuItem mMniCopyVariant = new JMenuItem();

    JMenuItem mMniDeleteVariant = new JMenuItem();

    JMenuItem mMniVariantAsTemplate = new JMenuItem();

    JMenuItem mMniVariantAsTemplateQuick = new JMenuItem();

    JMenuItem mMniVariantAsXml = new JMenuItem();

    JCheckBoxMenuItem mMniVariantAsReference = new JCheckBoxMenuItem();

    JCheckBoxMenuItem mMniShowLabels = new JCheckBoxMenuItem();

    JMenuItem mMniVariantComment = new JMenuItem();

    JMenuItem mMniSaveVariantImage = new JMenuItem();

    JMenuItem mMniPrintVariantImage = new JMenuItem();

    JMenuItem mMniZoomVariant = new JMenuItem();

    JMenuItem mMniSimPrerun = new JMenuItem();

    JMenuItem mMniFluidLoopSummaryResults = new JMenuItem();

    JMenuItem mMniSummaryResults = new JMenuItem();

    JMenuItem mMniEconomyResults = new JMenuItem();

    JMenuItem mMniVariantResults = new JMenuItem();

    JMenuItem mMniElementResults = new JMenuItem();

    JMenuItem mMniHourlyData = new JMenuItem();

    JMenuItem mMniGraphicEvaluation = new JMenuItem();

    JMenuItem mMniEnergyFlowDiagram = new JMenuItem();

    JMenuItem mMniSimulationLoggingExtra = new JMenuItem();

    JMenuItem mMniPresentationReport = new JMenuItem();

    JMenuItem mMniProfReport = new JMenuItem();

    JMenuItem mMniEconomyReport = new JMenuItem();

    JMenuItem mMniComparisonReport = new JMenuItem();

    JMenuItem mMniShortReport = new JMenuItem();

    JMenu mMnuCustomReports = new JMenu();

    JMenuItem mMniSimulateAll = new JMenuItem();

    JMenuItem mMniAnalyseSimulation = new JMenuItem();

    private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Mainmenu");

    /** Liste mit auswählbaren Resultaten */
    private LinkedList<JMenuItem> mAvailableResultItems;

    private LinkedList<String> mAvailableResultTexts;

    private LinkedList<String> mAvailableResultComments;

    /**
     * Access the recently used files list
     * 
     * @return the recently used file list
     */
    public RecentFileList getRecentFileList() {
        return mRecentFileList;
    }

    public JMenuItem getMniProjectWizard() {
        return mMniProjectWizard;
    }

    public JMenuItem getMniNewProject() {
        return mMniNewProject;
    }

    public JMenuItem getMniLoadProject() {
        return mMniLoadProject;
    }

    public JMenuItem getMniCloseProject() {
        return mMniCloseProject;
    }

    public JMenuItem getMniSaveProject() {
        return mMniSaveProject;
    }

    public JMenuItem getMniSaveProjectAs() {
        return mMniSaveProjectAs;
    }

    public JMenuItem getMniRenameProject() {
        return mMniRenameProject;
    }

    public JMenuItem getMniLoadProjectImage() {
        return mMniLoadProjectImage;
    }

    public JMenuItem getMniPrintProjectInfos() {
        return mMniPrintProjectInfos;
    }

    public JMenuItem getMniExit() {
        return mMniExit;
    }

    public JMenuItem getMniVariantWizard() {
        return mMniVariantWizard;
    }

    public JMenuItem getMniCreateNewVariant() {
        return mMniCreateNewVariant;
    }

    public JMenuItem getMniRenameVariant() {
        return mMniRenameVariant;
    }

    public JMenuItem getMniCopyVariant() {
        return mMniCopyVariant;
    }

    public JMenuItem getMniDeleteVariant() {
        return mMniDeleteVariant;
    }

    public JMenuItem getMniVariantAsTemplate() {
        return mMniVariantAsTemplate;
    }

    public JMenuItem getMniVariantAsTemplateQuick() {
        return mMniVariantAsTemplateQuick;
    }

    public JCheckBoxMenuItem getMniVariantAsReference() {
        return mMniVariantAsReference;
    }

    public JMenuItem getMniVariantAsXml() {
        return mMniVariantAsXml;
    }

    public JMenuItem getMniVariantComment() {
        return mMniVariantComment;
    }

    public JMenuItem getMniSaveVariantImage() {
        return mMniSaveVariantImage;
    }

    public JMenuItem getMniPrintVariantImage() {
        return mMniPrintVariantImage;
    }

    public JMenuItem getMniZoomVariant() {
        return mMniZoomVariant;
    }

    public JMenuItem getMniTemplateAsVariant() {
        return mMniTemplateAsVariant;
    }

    public JMenuItem getMniFluidLoopSummaryResults() {
        return mMniFluidLoopSummaryResults;
    }

    public JMenuItem getMniSummaryResults() {
        return mMniSummaryResults;
    }

    public JMenuItem mMniEconomyResults() {
        return mMniEconomyResults;
    }

    public JMenuItem getMniVariantResults() {
        return mMniVariantResults;
    }

    public JMenuItem getMniElementResults() {
        return mMniElementResults;
    }

    public JMenuItem getMniHourlyData() {
        return mMniHourlyData;
    }

    public JMenuItem getMniGraphicEvaluation() {
        return mMniGraphicEvaluation;
    }

    public JMenuItem getMniEnergyFlowDiagram() {
        return mMniEnergyFlowDiagram;
    }

    /**
     * liefert eine Liste mit allen Resultaten
     * 
     * @return LinkedList
     */
    public LinkedList getAvailableResultItems() {
        // Returns the internal list itself, so changes made by the caller affect this menu bar's
        // list.
        return mAvailableResultItems;
    }

    /**
     * liefert eine Liste mit den Überschriften
     * 
     * @return LinkedList
     */
    public LinkedList getAvailableResultTexts() {
        return mAvailableResultTexts;
    }

    /**
     * liefert eine Liste mit den Commentaren
     * 
     * @return LinkedList
     */
    public LinkedList getAvailableResultComments() {
        return mAvailableResultComments;
    }

    /**
     * set up the enable status of this menubar depending on mode
     * 
     * @param mode
     * @param projectOpen
     * @param variantOpen
     */
    public void enableMenuItems(int mode, boolean projectOpen, boolean variantOpen, boolean isVariantReference,
            boolean labelsVisible) {

        // set up check box menu items
        mMniVariantAsReference.setSelected(isVariantReference);
        // The check box states and Simulate All are set before the switch, so they change for
        // every mode, including unknown ones.
        mMniShowLabels.setSelected(labelsVisible);

        mMniSimulateAll.setEnabled(projectOpen);

        // enable items depending on appearance mode
        switch (mode) {
        // Modes 0 to 4 offer project actions only. Every variant, result and report item is
        // switched off.
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
            mMniProjectWizard.setEnabled(true);
            mMniNewProject.setEnabled(true);
            mMniLoadProject.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic()
                    .isProjectLoadSaveEnabled());
            mMniCloseProject.setEnabled(projectOpen);
            mMniSaveProject.setEnabled(projectOpen
                    && AppearanceFactory.getInstance().getAppearanceCharacteristic().isProjectLoadSaveEnabled());
            mMniSaveProjectAs.setEnabled(projectOpen
                    && AppearanceFactory.getInstance().getAppearanceCharacteristic().isProjectLoadSaveEnabled());
            mMniRenameProject.setEnabled(projectOpen);
            // Loading a project image is offered only in mode 1.
            mMniLoadProjectImage.setEnabled(mode == 1);
            // Because of how the condition is grouped, the print setting only gates mode 1. In
            // modes 2, 3 and 4 the item is always enabled.
            mMniPrintProjectInfos
                    .setEnabled((AppearanceFactory.getInstance().getAppearanceCharacteristic().isPrintEnabled() && (mode == 1))
                            || (mode == 2) || (mode == 3)
                            || (mode == 4));

            mRecentFileList.setEnableMenu(true);
            mMniExit.setEnabled(true);
            mMniVariantWizard.setEnabled(projectOpen);
            mMniCreateNewVariant.setEnabled(projectOpen);
            mMniTemplateAsVariant.setEnabled(false);
            mMniRenameVariant.setEnabled(false);
            mMniCopyVariant.setEnabled(false);
            mMniDeleteVariant.setEnabled(false);
            mMniVariantAsTemplate.setEnabled(false);
            mMniVariantAsTemplateQuick.setEnabled(false);
            // In these modes the XML export is hidden, not just disabled.
            mMniVariantAsXml.setVisible(false);
            mMniVariantAsReference.setEnabled(false);
            mMniShowLabels.setEnabled(false);
            mMniVariantComment.setEnabled(false);
            mMniSaveVariantImage.setEnabled(false);
            mMniPrintVariantImage.setEnabled(false);
            mMniZoomVariant.setEnabled(false);
            mMniSimPrerun.setEnabled(false);
            mMniFluidLoopSummaryResults.setEnabled(false);
            mMniSummaryResults.setEnabled(false);
            mMniEconomyResults.setEnabled(false);
            mMniVariantResults.setEnabled(false);
            mMniElementResults.setEnabled(false);
            mMniHourlyData.setEnabled(false);
            mMniGraphicEvaluation.setEnabled(false);
            mMniEnergyFlowDiagram.setEnabled(false);
            mMniSimulationLoggingExtra.setEnabled(false);

            mMniPresentationReport.setEnabled(false);

            mMniProfReport.setEnabled(false);

            mMniComparisonReport.setEnabled(false);
            mMniEconomyReport.setEnabled(false);
            mMniShortReport.setEnabled(false);
            mMnuCustomReports.setEnabled(false);
            mMniAnalyseSimulation.setEnabled(false);
            break;

        // In modes 5 and 6, variant, result and report items follow whether a variant is open.
        // Some also depend on the appearance settings.
        case 5:
        case 6:
            mMniProjectWizard.setEnabled(true);
            mMniNewProject.setEnabled(true);
            mMniLoadProject.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic()
                    .isProjectLoadSaveEnabled());
            mMniCloseProject.setEnabled(projectOpen);
            mMniSaveProject.setEnabled(projectOpen
                    && AppearanceFactory.getInstance().getAppearanceCharacteristic().isProjectLoadSaveEnabled());
            mMniSaveProjectAs.setEnabled(projectOpen
                    && AppearanceFactory.getInstance().getAppearanceCharacteristic().isProjectLoadSaveEnabled());
            mMniRenameProject.setEnabled(projectOpen);
            mMniLoadProjectImage.setEnabled(false);
            mMniPrintProjectInfos.setEnabled(false);
            mRecentFileList.setEnableMenu(true);
            mMniExit.setEnabled(true);
            mMniVariantWizard.setEnabled(projectOpen);
            mMniCreateNewVariant.setEnabled(projectOpen);
            // A template can be turned into a variant only while a project is open and no variant
            // is.
            mMniTemplateAsVariant.setEnabled(!variantOpen && projectOpen);
            mMniRenameVariant.setEnabled(variantOpen);
            mMniCopyVariant.setEnabled(variantOpen);
            mMniDeleteVariant.setEnabled(variantOpen);
            mMniVariantAsTemplate.setEnabled(variantOpen);
            mMniVariantAsTemplateQuick.setEnabled(variantOpen);

            // the XML export is only offered when it is switched on in the user settings
            mMniVariantAsXml.setVisible(variantOpen
                    && PS4Gui.getUserSettings().getInteger("Project.ExportControllerSettings", 0) == 1);
            // The enabled state mirrors visibility, so the export item is never enabled while it
            // is hidden.
            mMniVariantAsXml.setEnabled(mMniVariantAsXml.isVisible());
            mMniVariantAsReference.setEnabled(variantOpen);
            // The && stops before getSelectedVariant() is asked for labels when no variant is
            // open.
            mMniShowLabels.setEnabled(variantOpen && PS4Gui.getMainframe().getNavigator().getSelectedVariant().containsLabels());
            mMniVariantComment.setEnabled(variantOpen);
            mMniSaveVariantImage.setEnabled(variantOpen
                    && AppearanceFactory.getInstance().getAppearanceCharacteristic().isImageSaveEnabled());
            mMniPrintVariantImage.setEnabled(variantOpen
                    && AppearanceFactory.getInstance().getAppearanceCharacteristic().isPrintEnabled());
            mMniZoomVariant.setEnabled(variantOpen);
            mMniSimPrerun.setEnabled(variantOpen);
            mMniFluidLoopSummaryResults.setEnabled(variantOpen);
            mMniSummaryResults.setEnabled(variantOpen);
            mMniEconomyResults.setEnabled(variantOpen);
            mMniVariantResults.setEnabled(variantOpen);
            mMniElementResults.setEnabled(variantOpen);
            mMniHourlyData.setEnabled(variantOpen);
            mMniGraphicEvaluation.setEnabled(variantOpen);
            mMniEnergyFlowDiagram.setEnabled(variantOpen);
            mMniSimulationLoggingExtra.setEnabled(variantOpen);

            mMniPresentationReport.setEnabled(variantOpen);

            mMniProfReport.setEnabled(variantOpen);

            mMniComparisonReport.setEnabled(variantOpen);
            mMniEconomyReport.setEnabled(variantOpen);
            mMniShortReport.setEnabled(variantOpen);
            // An empty custom reports submenu stays disabled even when a variant is open.
            mMnuCustomReports.setEnabled(variantOpen && (mMnuCustomReports.getMenuComponentCount() > 0));
            mMniAnalyseSimulation.setEnabled(variantOpen);
            break;

        // Any other mode leaves all enable states unchanged. Only the check box selections and
        // Simulate All above are updated.
        default:
            break;
        }

        // remove double seperators
        Swinger.eliminateSeperators(mMnuProject);
        Swinger.eliminateSeperators(mMnuVariant);
        Swinger.eliminateSeperators(mMnuResult);
    }

    /**
     * Enables (or disables) all menu items of the custom reports sub menu related to the currently selected variant.
     */
    private void enableCustomReportMenuItems() {

        // Without a selected variant every custom report item is disabled. Separators and other
        // non-item components are left as they are.
        if (PS4Gui.getMainframe().getNavigator().getSelectedVariant() == null) {

            Component[] miCustomReports = mMnuCustomReports.getMenuComponents();
            for (int i = 0; i < miCustomReports.length; i++) {
                if (miCustomReports[i] instanceof JMenuItem) {
                    ((JMenuItem) miCustomReports[i]).setEnabled(false);
                }
            }
            return;
        }

        // Obtain the base name of the template file of the currently selected variant.
        String templateFileName = PS4Gui.getMainframe().getNavigator().getSelectedVariant().getTemplateFile().getName();

        // An item ends up enabled only when both the name check and the language check pass.
        Component[] miCustomReports = mMnuCustomReports.getMenuComponents();
        // Drops the last four characters, meant for the ".pst" extension, so "abc.pst" becomes
        // "abc". The name must be at least four characters long, and any other four-character
        // ending is cut off the same way.
        String templateFileBaseName = templateFileName.substring(0,templateFileName.length() - ("pst".length() + 1));

        for (int i = 0; i < miCustomReports.length; i++) {
            if (miCustomReports[i] instanceof JMenuItem) {
                boolean validName = false;
                boolean validLanguage = false;

                JMenuItem miCurrent = (JMenuItem) miCustomReports[i];
                // Disabled first, so the item stays disabled when reading its config file or
                // querying the database fails.
                miCurrent.setEnabled(false);
                String[] enableForTags = new String[0];
                String[] supportedLanguageTags = new String[0];
                Properties configProperties = new Properties();
                try {
                    // the config file lies in Custom_<name> or CUSTOM_<name> below the reports base directory
                    String strConfigFileName = PS4Gui.getPathReportsBase() + File.separatorChar + "Custom_" +
                            miCurrent.getText() + File.separatorChar + "config.properties";
                    File confFile = new File(strConfigFileName);
                    String strConfigFileName2 = PS4Gui.getPathReportsBase() + File.separatorChar + "CUSTOM_" +
                            miCurrent.getText() +File.separatorChar + "config.properties";
                    File confFile2 = new File(strConfigFileName2);

                    // With no config file the item always ends up disabled, because the language
                    // check fails.
                    if (!confFile.exists() && !confFile2.exists()) {
                        // Without a configuration file every variant is valid by name, but no language is supported.
                        validName = true;
                        validLanguage = false;

                    } else {
                        // The configuration file is found, read the information in order to decide which menu items
                        // are enabled.
                        String strConfig = "";
                        // If both directories hold a config file, the one under Custom_ is used.
                        if (confFile.exists()) { 
                            strConfig = strConfigFileName;
                        } else if (confFile2.exists()) {
                            strConfig = strConfigFileName2;
                        }
                        configProperties.load(new FileInputStream(strConfig));

                        // Validate the name of template.
                        if (configProperties.getProperty("report.enable.for") != null) {

                            enableForTags = configProperties.getProperty("report.enable.for").split(";");
                            for (int j = 0; j < enableForTags.length; j++) {

                                String sqlSnippet = "SELECT p.Name FROM Template t, Producer p ";
                                sqlSnippet += " WHERE t.id = ? ";
                                sqlSnippet += " AND p.id = t.company ";

                                // Compares the producer's TemplateDirName when it is set,
                                // otherwise its Name. The tag is wrapped in % so it matches
                                // anywhere: tag "abc" matches "xabcx". An empty entry, as between
                                // two adjacent semicolons, becomes "%%" and matches every non-null
                                // value.
                                sqlSnippet += " AND casewhen(not p.TemplateDirName is null,p.TemplateDirName,p.Name) like ?";
                                PreparedStatement nameQuery = HSQLDatabaseConnector.getInstance().prepareStatement(
                                        sqlSnippet);
                                // The template id is compared with the file base name, so only a
                                // template whose id equals the file name without extension can
                                // match.
                                nameQuery.setString(1, templateFileBaseName);
                                nameQuery.setString(2, "%" + enableForTags[j].trim() + "%");
                                ResultSet nameRS = nameQuery.executeQuery();
                                // One matching row is enough, and the remaining tags are not
                                // queried.
                                if (nameRS.next()) {
                                    validName = true;
                                    break;
                                }

                            } // end for all enableFor tags

                        } else {
                            // Without report.enable.for, every template passes the name check.
                            validName = true;
                        }

                        // Validate the language of template
                        if (configProperties.getProperty("report.supported.languages") != null) {

                            supportedLanguageTags = configProperties.getProperty("report.supported.languages").split(
                                    ";");
                            String language = LocaleSubject.getInstance().getLocale().getLanguage();

                            for (int j = 0; j < supportedLanguageTags.length; j++) {
                                // The locale language must start with the tag. With language "de",
                                // the tags "de" and "d" match but "de_CH" does not. An empty entry
                                // between two semicolons matches every language.
                                if (language.startsWith(supportedLanguageTags[j])) {
                                    validLanguage = true;
                                    break;
                                }
                            }

                        } else {
                            // Without report.supported.languages, the item always ends up
                            // disabled.
                            validLanguage = false;
                        }

                    } // end of 'if (!confFile.exists() && !confFile2.exists())'

                    // Adjust the validity of the menu item accordingly.
                    miCurrent.setEnabled((validName) && (validLanguage));

                } catch (IOException ioe) {

                    // The failure is logged and the loop goes on with the next item. This item
                    // keeps the disabled state set above.
                    sLog.severe("Reading property file failed:" + Swinger.getStackTraceString(ioe));

                } catch (SQLException sqle) {

                    sLog.severe("Database querry failed:" + Swinger.getStackTraceString(sqle));
                }

            } // end of 'if (miCustomReports[i] instanceof JMenuItem)'

        } // end for (index over all menu items)

    }// end of enableCustomReportMenuItems

}
