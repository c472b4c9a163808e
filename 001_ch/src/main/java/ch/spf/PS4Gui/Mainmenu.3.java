package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.Variant;
import ch.spf.database.HSQLDatabaseConnector;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Observer;
import java.util.Properties;
import java.util.logging.Logger;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The main menu bar of the application.
 */
public class Mainmenu extends JMenuBar implements Observer {

    JMenu mMnuProject = new JMenu();
    JMenu mMnuVariant = new JMenu();
    JMenu mMnuResult = new JMenu();
    JMenu mMnuCatalog = new JMenu();
    JMenu mMnuFurtherCatalogs = new JMenu();
    JMenu mMnuExtra = new JMenu();
    JMenu mMnuHelp = new JMenu();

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
    JMenuItem mMniRenameGeneratorField = new JMenuItem();
    JMenuItem mMniCopyGeneratorField = new JMenuItem();
    JMenuItem mMniDeleteGeneratorField = new JMenuItem();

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
    /**
     * Holds the custom report items; their component names map to report directories (see
     * enableCustomReportMenuItems).
     */
    JMenu mMnuCustomReports = new JMenu();

    JMenuItem mMniSimulateAll = new JMenuItem();
    JMenuItem mMniAnalyseSimulation = new JMenuItem();

    JMenuItem mMniCollectorCatalog = new JMenuItem();
    JMenuItem mMniCollectorAshraeCatalog = new JMenuItem();
    JMenuItem mMniCollectorChinaCatalog = new JMenuItem();
    JMenuItem mMniPVTCollectorCatalog = new JMenuItem();
    JMenuItem mMniPVTCollectorAshraeCatalog = new JMenuItem();
    JMenuItem mMniPlateHeatExchangerCatalog = new JMenuItem();
    JMenuItem mMniWetRecoolerCatalog = new JMenuItem();
    JMenuItem mMniTankCatalog = new JMenuItem();
    JMenuItem mMniBatchPileCatalog = new JMenuItem();
    JMenuItem mMniFlangeCatalog = new JMenuItem();
    JMenuItem mMniCoilHeatExchangerCatalog = new JMenuItem();
    JMenuItem mMniCoatHeatExchangerCatalog = new JMenuItem();
    JMenuItem mMniStratifierCatalog = new JMenuItem();
    JMenuItem mMniInternalHeaterCatalog = new JMenuItem();
    JMenuItem mMniPipeCatalog = new JMenuItem();
    JMenuItem mMniPumpCatalog = new JMenuItem();
    JMenuItem mMniBurnerCatalog = new JMenuItem();
    JMenuItem mMniBurnerAdvancedCatalog = new JMenuItem();

    private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Mainmenu");

    /**
     * Sets each custom report item's enabled state from the config.properties in its report
     * directory. Without a selected variant, or in demo mode, every item is disabled and no config
     * file is read.
     */
    private void enableCustomReportMenuItems() {
        // Falls back to the last variant selected in the project tree when the navigator has no
        // current selection.
        Variant v = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
        if (v == null)
            v = PS4Gui.getMainframe().getNavigator().getTreeProject().getTheLastSelectedVariant();

        if( v == null || PS4Gui.isDemoMode())
        {
            Component [] comp = mMnuCustomReports.getMenuComponents();
            for(int i = 0; i < comp.length; i++)
            {
                // JMenu extends JMenuItem, so submenus are disabled too; separators and other
                // components are skipped.
                if(comp[i] instanceof JMenuItem)
                {
                    JMenuItem item = (JMenuItem) comp[i];
                    item.setEnabled(false);
                }
            }
            return;
        }
        String defaultTemplate = "custom_project";
        // Bound as the template id when the variant has no template file, so the producer query
        // then matches only a Template row with that id.
        String template = "-1";
        if(v.getTemplateFile() != null){
            String tmp = v.getTemplateFile().getName();
            // Cuts the last four characters, assumed to be ".pst": "4711.pst" (length 8) gives
            // substring(0, 8 - 3 - 1) = "4711". A name shorter than four characters throws
            // StringIndexOutOfBoundsException, which neither catch block below handles.
            template = tmp.substring(0, (tmp.length() - "pst".length()) - 1);
        }
        Component [] comp = mMnuCustomReports.getMenuComponents();
        for(int z = 0; z < comp.length; z++)
        {
            if(comp[z] instanceof JMenuItem)
            {
                boolean templateEnabled = false;
                boolean lanuageEnabled = false;
                boolean requiredElementEnabled = false;
                JMenuItem item = (JMenuItem) comp[z];
                // Disabled before any checks, so an item stays disabled if reading its config or
                // querying the database fails.
                item.setEnabled(false);
                String[] requiredNames = new String[0];
                String[] requiredLanguages = new String[0];
                Properties config = new Properties();
                try {
                    // The item name minus "Mni" is the report directory suffix, e.g. "MniEnergy"
                    // gives "Custom_Energy" and "CUSTOM_Energy". replace removes every "Mni", not
                    // just a leading one, and each item needs a name.
                    String srcReportPathWrongCase = item.getName().replace("Mni", "");
                    /*
                        The report directory is looked up with both the "Custom_" and the "CUSTOM_" prefix,
                        because some file systems are case sensitive.
                     */
                    String srcReportFileWrongCase = PS4Gui.getPathReportsBase() + File.separatorChar +
                                        "Custom_"+ srcReportPathWrongCase +
                                        File.separatorChar +"config.properties";

                    File srcCheck= new File(srcReportFileWrongCase);
                    String srcReportFileRightCase = PS4Gui.getPathReportsBase() + File.separatorChar +
                                        "CUSTOM_"+ srcReportPathWrongCase +
                                        File.separatorChar +"config.properties";
                    File srcCheck2= new File(srcReportFileRightCase);
                    // With no config file, templateEnabled is set but the language and element
                    // flags stay false, so the item ends up disabled.
                    if(!srcCheck.exists() && ! srcCheck2.exists() )
                    {
                        templateEnabled = true;
                    }
                    else
                    {
                        String propertyFileToLoad = "";
                        // When both directories exist, the "Custom_" one wins.
                        if(srcCheck.exists())
                        {
                            propertyFileToLoad = srcReportFileWrongCase;
                        }
                        else
                        {
                            if(srcCheck2.exists())
                            {
                                propertyFileToLoad = srcReportFileRightCase;
                            }
                        }
                        config.load(new FileInputStream(propertyFileToLoad));
                        if(config.getProperty("report.enable.for") != null)
                        {
                            // A semicolon-separated list of producer names. One match is enough to
                            // enable the template check.
                            requiredNames = config.getProperty("report.enable.for").split(";");
                            for(int i = 0; i < requiredNames.length;i++)
                            {
                                String query = "SELECT p.Name FROM Template t, Producer p ";
                                query += " WHERE t.id = ? ";
                                query += " AND p.id = t.company ";
                                // casewhen uses TemplateDirName, or Name when TemplateDirName is
                                // null. With % on both sides the entry only has to appear
                                // somewhere in that value, and any % or _ inside an entry also
                                // acts as a wildcard.
                                query += " AND casewhen(not p.TemplateDirName is null,p.TemplateDirName,p.Name) like ?";
                                PreparedStatement ps = HSQLDatabaseConnector.getInstance().prepareStatement(query);
                                ps.setString(1, template);
                                // Entries are trimmed, so "A; B" matches the same as "A;B".
                                ps.setString(2, "%"+requiredNames[i].trim()+"%");
                                ResultSet rs = ps.executeQuery();
                                if(rs.next())
                                {
                                    templateEnabled = true;
                                    break;
                                }
                            }
                        }
                        else
                        {
                            // Without report.enable.for, every template (including none) passes
                            // this check.
                            templateEnabled = true;
                        }
                        if(config.getProperty("report.supported.languages") != null)
                        {
                            requiredLanguages = config.getProperty("report.supported.languages").split(";");
                            String language = LocaleSubject.getInstance().getLocale().getLanguage();
                            // A single "all" entry, in any case, enables every language.
                            if(requiredLanguages.length == 1 && requiredLanguages[0].equalsIgnoreCase("all"))
                            {
                                lanuageEnabled = true;
                            }
                            else
                            {
                                // Entries are not trimmed and are prefix-matched against the
                                // locale's language code, e.g. "de" matches "de". An empty entry
                                // such as the middle one in "de;;fr" matches every language.
                                for(int i = 0; i < requiredLanguages.length;i++)
                                {
                                    if(language.startsWith(requiredLanguages[i]))
                                    {
                                        lanuageEnabled = true;
                                        break;
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Without report.supported.languages the item is never enabled.
                            lanuageEnabled = false;
                        }

                        // Without this key, the element check passes. "Collector" (any case) is
                        // the only value recognised; any other value leaves the flag false and the
                        // item disabled.
                        if(config.getProperty("report.supported.VariantElement") != null)
                        {
                            if(config.getProperty("report.supported.VariantElement").equalsIgnoreCase("Collector"))
                            {
                                // The variant needs at least one collector.
                                requiredElementEnabled = !v.getCollectors().isEmpty();
                            }
                        }
                        else
                        {
                            requiredElementEnabled = true;
                        }
                    }
                    // All three checks must pass for the item to be enabled.
                    item.setEnabled(templateEnabled && lanuageEnabled && requiredElementEnabled);
                } catch (IOException ex) {
                    sLog.severe("Reading property file failed:"+Swinger.getStackTraceString(ex));
                } catch (SQLException ex) {
                    sLog.severe("Database querry failed:"+Swinger.getStackTraceString(ex));
                }

            }
        }

    }


    /**
     * Set the labels in current language.
     */
    private void writeTexts() {
        mMnuProject.setText(Trans.v("Project"));
        mMnuVariant.setText(Trans.v("Variant"));
        mMnuResult.setText(Trans.v("Resultate"));
        mMnuCatalog.setText(Trans.v("Kataloge"));
        mMnuFurtherCatalogs.setText(Trans.v("FurtherCatalogs"));
        mMnuExtra.setText(Trans.v("Extras"));
        mMnuHelp.setText(Trans.v("?"));

        // The label key depends on whether the appearance enables the second wizard.
        mMniProjectWizard.setText(Trans.v(AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2Enabled() ? "Assistent" : "Projekt-Assistent"));
        // The ellipsis is appended after translation, so neither the keys nor the translated texts
        // carry it.
        mMniNewProject.setText(Trans.v("Neues_Projekt") + "...");
        mMniLoadProject.setText(Trans.v("Projekt_oeffnen") + "...");
        mMniCloseProject.setText(Trans.v("Projekt_schliessen"));
        mMniSaveProject.setText(Trans.v("Projekt_speichern"));
        mMniSaveProjectAs.setText(Trans.v("Projekt_speichern_unter") + "...");
        mMniRenameProject.setText(Trans.v("Projekt_umbenennen") + "...");
        mMniLoadProjectImage.setText(Trans.v("Fotografie_des_Objektes_laden") + "...");
        mMniPrintProjectInfos.setText(Trans.v("Drucken") + "...");
        mMniExit.setText(Trans.v("Beenden"));

        mMniVariantWizard.setText(Trans.v("Varianten-Assistent"));
        mMniCreateNewVariant.setText(Trans.v("Neue_Variante_erstellen") + "...");
        mMniTemplateAsVariant.setText(Trans.v("Vorlage_ins_Projekt") + "...");
        mMniRenameVariant.setText(Trans.v("Variante_umbenennen") + "...");
        mMniCopyVariant.setText(Trans.v("Variante_kopieren") + "...");
        mMniDeleteVariant.setText(Trans.v("Variante_loeschen"));
        mMniVariantAsTemplate.setText(Trans.v("Variante_als_Vorlage_speichern") + "...");
        mMniVariantAsTemplateQuick.setText(Trans.v("Variante_als_Vorlage_schnellspeichern"));
        mMniVariantAsXml.setText(Trans.v("Export_Variant_as_Xml"));
        mMniVariantAsReference.setText(Trans.v("Variante_als_Referenz"));
        mMniShowLabels.setText(Trans.v("ShowLabels"));
        mMniVariantComment.setText(Trans.v("Kommentar_zur_Variante"));
        mMniSaveVariantImage.setText(Trans.v("Anlagenschema_speichern") + "...");
        mMniPrintVariantImage.setText(Trans.v("Anlagenschema_drucken") + "...");
        mMniZoomVariant.setText(Trans.v("Anlagenschema_zoomen"));

        mMniSimPrerun.setText(Trans.v("Simulations-Vorlauf") + "...");
        mMniRenameGeneratorField.setText(Trans.v("GeneratorField_umbenennen") + "...");
        // These three items get their component names here, so the names are reassigned with the
        // same value on every text refresh.
        mMniRenameGeneratorField.setName("mniRenameGeneratorField");
        mMniCopyGeneratorField.setText(Trans.v("GeneratorField_kopieren") + "...");
        mMniCopyGeneratorField.setName("mniCopyGeneratorField");
        mMniDeleteGeneratorField.setText(Trans.v("GeneratorField_loeschen") + "...");
        mMniDeleteGeneratorField.setName("mniDeleteGeneratorField");
        mMniFluidLoopSummaryResults.setText(Trans.v("Fluid-Uebersicht"));

        mMniSummaryResults.setText(Trans.v("Resultat-Uebersicht"));
        mMniEconomyResults.setText(Trans.v("Wirtschaftlichkeit"));
        mMniVariantResults.setText(Trans.v("Resultate_der_Variante"));
        mMniElementResults.setText(Trans.v("Komponenten-Resultate"));
        mMniHourlyData.setText(Trans.v("Stundenwert-Resultate"));
        mMniGraphicEvaluation.setText(Trans.v("Grafische_Auswertung"));
        mMniEnergyFlowDiagram.setText(Trans.v("Energieflussdiagramm"));
        mMniSimulationLoggingExtra.setText(Trans.v("Loggen_und_Parametrisieren"));

        // Only the light report label is built from Trans.v. The other report labels and the
        // custom reports menu label come from the appearance characteristic and are not passed
        // through Trans.v here.
        mMniPresentationReport.setText(Trans.v("Report") + " " + Trans.v("Light"));
        mMniProfReport.setText(AppearanceFactory.getInstance().getAppearanceCharacteristic().getProfReportMenuName());
        mMniComparisonReport.setText(AppearanceFactory.getInstance().getAppearanceCharacteristic().getComparisonReportMenuName());
        mMniEconomyReport.setText(AppearanceFactory.getInstance().getAppearanceCharacteristic().getEconomyReportMenuName());
        mMniShortReport.setText(AppearanceFactory.getInstance().getAppearanceCharacteristic().getShortReportMenuName());
        mMnuCustomReports.setText(AppearanceFactory.getInstance().getAppearanceCharacteristic().getCustomReportMenuName());
        mMnuCustomReports.setToolTipText(Trans.v("Special_report_tooltip"));
        // Only items already in the custom reports menu at this call get the tooltip. Items added
        // later have none until the next refresh.
        for(int i = 0; i < mMnuCustomReports.getMenuComponentCount();i++)
        {
            Component comp = mMnuCustomReports.getMenuComponent(i);
            if(comp instanceof JMenuItem)
                ((JMenuItem)comp).setToolTipText(Trans.v("Special_report_tooltip"));
        }
        mMniSimulateAll.setText(Trans.v("Simulate_all_variants"));
        mMniAnalyseSimulation.setText(Trans.v("Analyse_simulation"));

        mMniSettings.setText(Trans.v("Einstellungen"));
        mMniGetLicense.setText(Trans.v("Lizenz_hinzufuegen"));
        mMniBuyLicense.setText(Trans.v("Buy_Subscription_Upgrade"));
        mMniCheckForUpdate.setText(Trans.v("Check_for_update"));
        mMniCopyMessages.setText(Trans.v("Meldebereich_kopieren"));
        mMniClearMessages.setText(Trans.v("Meldebereich_loeschen"));
        mMniLicenceChanger.setText(Trans.v("Lizenz_wechseln"));
        mMniCheckInstallation.setText(Trans.v("Installationsabbild_speichern"));

        mMniHelp.setText(Trans.v("Help"));
        mMniSupportFaq.setText(Trans.v("Support-Website"));
        mMniSupportPartner.setText(Trans.v("Support-Partner"));
        mMniSupportRequest.setText(Trans.v("Support-Anfrage"));
        mMniAbout.setText(Trans.v("Info"));
        mMniTutorial.setText(Trans.v("BenutzerDokumentation"));
        mMniEvosolarHandbook.setText(Trans.v("Evosolar_Handbook"));

        mMniCollectorCatalog.setText(Trans.v("CollectorEn"));
        mMniCollectorAshraeCatalog.setText(Trans.v("CollectorAshrae"));
        mMniCollectorChinaCatalog.setText(Trans.v("CollectorChina"));
        mMniPVTCollectorCatalog.setText(Trans.v("PVTCollector"));
        mMniPVTCollectorAshraeCatalog.setText(Trans.v("PVTCollectorAshrae"));
        mMniTankCatalog.setText(Trans.v("Tank"));
        mMniBatchPileCatalog.setText(Trans.v("BatchPile"));
        mMniFlangeCatalog.setText(Trans.v("Flange"));
        mMniCoilHeatExchangerCatalog.setText(Trans.v("CoilHeatExchanger"));
        mMniCoatHeatExchangerCatalog.setText(Trans.v("CoatHeatExchanger"));
        mMniStratifierCatalog.setText(Trans.v("Stratifier"));
        mMniInternalHeaterCatalog.setText(Trans.v("InternalHeater"));
        mMniPipeCatalog.setText(Trans.v("Pipe"));
        mMniPumpCatalog.setText(Trans.v("Pump"));
        mMniBurnerCatalog.setText(Trans.v("Burner"));
        mMniBurnerAdvancedCatalog.setText(Trans.v("BurnerAdvanced"));

        mMniCoGeneratorCatalog.setText(Trans.v("CoGenerator"));
        mMniBackfillCatalog.setText(Trans.v("Backfill"));
        mMniLayerOfEarthCatalog.setText(Trans.v("LayerOfEarth"));
        mMniGFunctionCatalog.setText(Trans.v("GFunction"));
        mMniAbsorptionChillerCatalog.setText(Trans.v("AbsorptionChiller"));
        mMniAdsorptionChillerCatalog.setText(Trans.v("AdsorptionChiller"));
        mMniPoolCatalog.setText(Trans.v("Pool"));
        mMniPlateHeatExchangerCatalog.setText(Trans.v("PlateHeatExchanger"));
        mMniWetRecoolerCatalog.setText(Trans.v("WetRecooler"));

        mMniFuelCatalog.setText(Trans.v("Fuel"));
        mMniMaterialsCatalog.setText(Trans.v("Material"));
        mMniFluidCatalog.setText(Trans.v("Fluid"));

        mMniTimePeriodCatalog.setText(Trans.v("TimePeriod"));
        mMniColdWaterCatalog.setText(Trans.v("ColdWater"));
        mMniDayVolumeProfileCatalog.setText(Trans.v("DayVolumeProfile"));
        mMniBuildingZoneEnhancedCatalog.setText(Trans.v("BuildingZoneEnhanced"));
        mMniConvectorCatalog.setText(Trans.v("Convector"));
        mMniProfileCatalog.setText(Trans.v("Profile"));

        mMniLocationCatalog.setText(Trans.v("Location"));
        mMniCurrencyCatalog.setText(Trans.v("Currency"));
        mMniHeatPumpCatalog.setText(Trans.v("AWHeatPump"));
        mMniWWHeatPumpCatalog.setText(Trans.v("WWHeatPump"));
        mMniBoreholeCatalog.setText(Trans.v("GroundProbe"));
        mMniPhotovoltaicCatalog.setText(Trans.v("PhotovoltaikModule"));
        mMniBatteryLeadCatalog.setText(Trans.v("Battery"));
        mMniInverterCatalog.setText(Trans.v("Inverter"));
        mMniInverterBatteryCatalog.setText(Trans.v("BatteryInverter"));
        mMniCableCatalog.setText(Trans.v("Cable"));

        createResultLists();

    }

}
