package ch.spf.PS4Gui;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.CatalogGui.CatalogGui;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Gui.Report.OutputFormatType;
import ch.spf.PS4Gui.Report.ReportGenerator;
import ch.spf.PS4Gui.Report.ReportImagesContainer;
import ch.spf.PS4Gui.ResultGui.EconomyResultGui;
import ch.spf.PS4Gui.ResultGui.HeatpumpSpfVdiGui;
import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.exchange.XmlExporter;
import ch.spf.util.DetailedMessageBox;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.LinkedList;
import java.util.Observer;
import java.util.logging.Logger;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

/**
 * Menu bar for project, report and catalog actions. It also acts as an Observer.
 */
public class Mainmenu extends JMenuBar implements Observer
{
    /**
     * Receives a file only after a load, import or save has succeeded.
     */
    private RecentFileList mRecentFileList;
    
    JMenuItem mMniExit = new JMenuItem();

    JMenuItem mMniSettings = new JMenuItem();

    JMenuItem mMniAbout = new JMenuItem();

    private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Mainmenu");

    /**
     * Parallel to mAvailableResultTexts and mAvailableResultComments: the same index refers to the
     * same menu entry.
     */
    private LinkedList<JMenuItem> mAvailableResultItems;

    private LinkedList<String> mAvailableResultTexts;

    private LinkedList<String> mAvailableResultComments;

    protected ReportGenerator mReportGenerator = null;

    /**
     * Simulates only when a required result set is missing. Monthly values are required only with
     * pIsReferenceNeeded, and time-step values only with pIsTimeStepNeeded. The timestamp is
     * checked only when hourly and needed monthly results already exist. Returns whether all
     * required results are valid afterwards.
     */
    public boolean simulateVariant(Variant pVariant, boolean pIsReferenceNeeded, boolean pIsTimeStepNeeded)
    {
        // check the timestamp of existing results
        if (pVariant.getHourlyValuesValid() && (pVariant.getMonthlyValuesValid() || !pIsReferenceNeeded))
        {
            // The validity flags are read again after this check, so any change it makes to them
            // decides whether a simulation runs below.
            try
            {
                setCursorOverall(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                pVariant.checkTimestamp();
                setCursorOverall(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            catch (CatalogUserException ue)
            {
                // The wait cursor must be reset here too, or it would stay after the error dialog.
                setCursorOverall(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                Swinger.showErrorMessage(null, ue, "##1220");
                return false;
            }
        }

        // Simulation nur, wenn nicht schon vorhanden (zuviel Aufwand)
        if (!pVariant.getHourlyValuesValid() || (!pVariant.getMonthlyValuesValid() && pIsReferenceNeeded) || (!pVariant.getTimestepValuesValid() && pIsTimeStepNeeded))
        {
            SimulationGui tmpSimulationGui = new SimulationGui(pVariant, true, pIsTimeStepNeeded);
            tmpSimulationGui.build();
            // Start and show only after a successful build. Otherwise the flags stay invalid and
            // the method returns false.
            if(pVariant.getBuildSuccessful())
            {
                tmpSimulationGui.start();
                tmpSimulationGui.show();
                // Freshly simulated results are marked as not yet shown. Reused results are marked
                // as shown below.
                pVariant.setResultsShown(false);
            }
        }
        else
        {
            pVariant.setResultsShown(true);
        }
        // Re-evaluated after a possible simulation. It is false when the build failed or the run
        // left a required result set invalid. Monthly values count only with a reference, and
        // time-step values only when requested.
        return pVariant.getHourlyValuesValid() && (pVariant.getMonthlyValuesValid() || !pIsReferenceNeeded) && (pVariant.getTimestepValuesValid() || !pIsTimeStepNeeded);
    }


    /**
     * Sets the 'Wait' or 'Normal' Cursor for all the areas which need to be toggled between.
     * As the workingGui is never guaranteed (i.e. it could be set to null for example), it is important to check.
     * @param pCursor the new cursor
     */
    private void setCursorOverall(Cursor pCursor)
    {
        setCursor(pCursor);
        PS4Gui.getMainframe().setCursor(pCursor);
        // Only a DesignerGui has a draw area to update. For null the instanceof test is already
        // false.
        if(PS4Gui.getMainframe().getNavigator().getWorkingGui() != null && (PS4Gui.getMainframe().getNavigator().getWorkingGui() instanceof DesignerGui))
        {
            ((DesignerGui)PS4Gui.getMainframe().getNavigator().getWorkingGui()).getDrawArea().setCursor(pCursor);
        }
    }




    /**
     * @param pVariant
     *            Variante, deren Referenzvariante geprueft wird
     * @param pWithReference
     *            soll die Referenzvariante beruecksichtigt werden
     * @return true, wenn gueltige Resultate der Referenzvariante vorliegen
     */
    public boolean simulateReference(Variant pVariant, boolean pWithReference)
    {
        Variant tmpVariantReference = pVariant.getProject().getReferenceVariant();
        boolean tmpReportNecessary = true;

        // Referenzrechnen wenn noch keine Resultate angezeigt wurden und wenn nicht die Resultate der Referenzvariante angezeigt werden
        int tmpSimulateReferenceSetting = PS4Gui.getUserSettings().getInteger("Simulation.SimulateReference", 1);
        // Setting 2 never simulates the reference, 0 asks first, and any other value simulates
        // without asking. It also returns false when the variant itself is the reference or no
        // reference exists.
        if (pWithReference && tmpVariantReference != null && !pVariant.getReference() && (tmpSimulateReferenceSetting != 2))
        {
            // Simulation der Referenzvariante ohne Anzeige der Resultate
            if (tmpVariantReference.getMonthlyValuesValid())
            {
                try
                {
                    tmpVariantReference.checkTimestamp();
                }
                catch (CatalogUserException ue)
                {
                    Swinger.showErrorMessage(null, ue, "##1221");
                    return false;
                }
            }
            // Read after the timestamp check, so results it invalidated lead to a new reference
            // run.
            tmpReportNecessary = !tmpVariantReference.getMonthlyValuesValid();

            if (!tmpReportNecessary)
            {
                tmpVariantReference.setResultsShown(true);
                // Ergebnis anzeigen
                return true;
            }
            else
            {
                // Starts at 0 so that, without the dialog, the simulation proceeds as if
                // confirmed.
                int tmpDecision = 0;
                if (tmpSimulateReferenceSetting == 0)
                {
                    tmpDecision = Swinger.showConfirmDialog( PS4Gui.getMainframe(), Trans.v("Simulation_erforderlich"),
                                                             Trans.v("Simulation_der_Referenz-Variante_erforderlich,_damit_Vergleichswerte_angezeigt_werden_koennen.") + "." + "\n"
                                                             + Trans.v("Referenz-Variante_simulieren?"), Help.Chapter.Variant);
                }
                if (tmpDecision == 0)
                {
                    SimulationGui tmpSimulationGui = new SimulationGui(tmpVariantReference, true, false);
                    tmpSimulationGui.build();
                    if(tmpVariantReference.getBuildSuccessful())
                    {
                        tmpSimulationGui.start();
                        tmpSimulationGui.show();
                        tmpVariantReference.setResultsShown(false);
                    }
                }
                else
                {
                    return false;
                }
                // False when the build failed, since the monthly values then stay invalid.
                return tmpVariantReference.getMonthlyValuesValid();
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * The warnings are joined into one HTML list. With no warnings the list is empty but the
     * dialog still opens.
     */
    private void showWarningDialog(Variant pVariant)
    {
        String tmpCaption = Trans.v("Warnung");
        String tmpHeader = "<HTML><B>" + Trans.v("Warnings_occured_during_simulation") + "</B></HTML>";
        String tmpSingleMessage = "<HTML><UL>";

        for (SimulationUserWarning tmpWarning : pVariant.getSimulationWarnings())
        {
            tmpSingleMessage += "<LI>" + tmpWarning.generateWarningText() + "</LI>";
        }
        tmpSingleMessage += "</UL></HTML>";

        DetailedMessageBox tmpMsgBox = new DetailedMessageBox(tmpCaption, tmpHeader, tmpSingleMessage, JOptionPane.INFORMATION_MESSAGE, PS4Gui.getMainframe(), true, true);
        tmpMsgBox.setVisible(true);
    }

    /**
     * Observers are detached before the project manager drops the project, so the old project info
     * and variants no longer notify the frame.
     */
    public void removeProject()
    {
        PS4Gui.getMainframe().getNavigator().removeWorkingGui();
        PS4Gui.getMainframe().repaintWorkingArea();

        if (PS4Gui.getProject() != null)
        {
            // Remove 'me' from the observer list for the ProjectInfo
            PS4Gui.getProject().getProjectInfo().deleteObserver(PS4Gui.getMainframe());

            for (Variant tmpVariant : PS4Gui.getProject().getVariantList())
            {
                tmpVariant.removeObservers();
            }
        }
        PS4Gui.getMainframe().getNavigator().getTreeProject().getProjectManager().removeProject();
        PS4Gui.getMainframe().getNavigator().getTreeProject().updateModel();

        PS4Gui.getMainframe().update(null, null);
        // Removed again after the frame refresh so the method always ends with no working GUI in
        // place.
        PS4Gui.getMainframe().getNavigator().removeWorkingGui();
    }

    /***************************************************************************
     * Projektaufbau importieren
     **************************************************************************/
    public void importProject(File pProjectFile)
        {
        // A cancelled close aborts the import and leaves the current project open.
        if (closeProject(true))
        {
        if (PS4Gui.getProject() != null)
        {
        // Remove 'me' from the observer list for the ProjectInfo
        PS4Gui.getProject().getProjectInfo().deleteObserver(PS4Gui.getMainframe());
        }
        try
        {
        // Cursor auf Warte anzeigen
        PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Only a successful import is added to the recent files and observed by the frame. The
        // frame is refreshed in either case.
        if (PS4Gui.getMainframe().getNavigator().getTreeProject().getProjectManager().importProject(pProjectFile, PS4Gui.getPathExamples()))
        {
        mRecentFileList.add(pProjectFile);
        PS4Gui.getMainframe().getNavigator().getTreeProject().updateModel();
        PS4Gui.getMainframe().getNavigator().getTreeProject().expandTree();
        PS4Gui.getMainframe().getNavigator().getTreeProject().selectProjectInfo(true);
        PS4Gui.getProject().getProjectInfo().addObserver(PS4Gui.getMainframe());
        }
        PS4Gui.getMainframe().update(null, null);

        PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        catch (PersistanceUserException ue)
        { PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); Swinger.showErrorMessage(null, ue, "##3015"); }
        }
        }


    /***************************************************************************
     * Projektaufbau laden
     **************************************************************************/
    public void loadProject(File pProjectFile)
    {
        if (closeProject(true))
        {
                    if (PS4Gui.getProject() != null)
            {
                // Remove 'me' from the observer list for the ProjectInfo
                PS4Gui.getProject().getProjectInfo().deleteObserver(PS4Gui.getMainframe());
            }
            try
                        {
                // Cursor auf Warte anzeigen
                PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // Unlike import, a failed load closes the project without asking, so no partly
                // loaded project stays open.
                if (PS4Gui.getMainframe().getNavigator().getTreeProject().getProjectManager().loadProject(pProjectFile))
                                {
                    mRecentFileList.add(pProjectFile);
                    PS4Gui.getMainframe().getNavigator().getTreeProject().updateModel();
                    PS4Gui.getMainframe().getNavigator().getTreeProject().expandTree();
                    PS4Gui.getMainframe().getNavigator().getTreeProject().selectProjectInfo(true);
                    PS4Gui.getProject().getProjectInfo().addObserver(PS4Gui.getMainframe());
                                }
                else
                {
                    // With pAsk false, closeProject removes any project still present and never
                    // shows a dialog.
                    closeProject(false);
                }
                            PS4Gui.getMainframe().update(null, null);

                PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                            }
                catch (CatalogUserException ue)
                { PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); Swinger.showErrorMessage(null, ue, "##1191"); }
            catch (PersistanceUserException ue)
                { PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); Swinger.showErrorMessage(null, ue, "##3000"); }
            }
    }


    /***************************************************************************
     * Projektaufbau speichern
     **************************************************************************/
    public void saveProject(boolean pSaveAs)
    {
        // Pending edits in the working GUI are written to the model first, so the export contains
        // them.
        if(PS4Gui.getMainframe().getNavigator().getWorkingGui() !=null)
        PS4Gui.getMainframe().getNavigator().getWorkingGui().saveValues();
        // A file dialog appears for Save As or when the project has never been saved to a file.
        if (PS4Gui.getProject().getProjectInfo().getProjectFile() == null || pSaveAs)
        {
            File tmpStartFile = null;

            if (PS4Gui.getProject().getProjectInfo().getProjectFile() != null)
            {
                tmpStartFile = PS4Gui.getProject().getProjectInfo().getProjectFile();
            }

            TemplateFileChooser tmpFileChooser = new TemplateFileChooser(3,
                                                                          tmpStartFile);
            
            tmpFileChooser.setDialogTitle(PS4Gui.getProject().toString() + " - " + Trans.v("Projekt_speichern_unter"));
            int tmpResult = tmpFileChooser.showSaveDialog(PS4Gui.getMainframe());
            if (tmpResult == JFileChooser.APPROVE_OPTION)
            {
                // A null result from the extension check skips saving without a message.
                File tmpProjectFile = Swinger.checkFileExtension(tmpFileChooser.getSelectedFile(), "pse", false);
                if (tmpProjectFile != null)
                {
                try
                {
                        // Cursor auf Warte anzeigen
                    PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    PS4Gui.getMainframe().getNavigator().getTreeProject().getProjectManager().exportProject(tmpProjectFile);
                    // Reached only when the export did not throw, so a failed save never enters
                    // the recent files.
                    mRecentFileList.add(tmpProjectFile);
                    PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                    PS4Gui.getMainframe().getMessageArea().addMessage(Trans.v("Project_has_been_saved") + ": " + tmpProjectFile.getAbsolutePath());
                }
                    catch (PersistanceUserException ue)
                    { PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); Swinger.showErrorMessage(null, ue, "##3010"); }
            }
        }
        }
        else
            {
                // Projekt in die bestehende Datei speichern
                try
                {
                // Cursor auf Warte anzeigen
                PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // The confirmation below shows the project's stored file path, which is where this
                // save is written.
                PS4Gui.getMainframe().getNavigator().getTreeProject().getProjectManager().exportProject(null);
                PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                PS4Gui.getMainframe().getMessageArea().addMessage(Trans.v("Project_has_been_saved") + ": " + PS4Gui.getProject().getProjectInfo().getProjectFile().getAbsolutePath());
                }
            catch (PersistanceUserException ue)
            { PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); Swinger.showErrorMessage(null, ue, "##3011"); }
            }
        }

    /***************************************************************************
     * Projektaufbau schliessen
     **************************************************************************/
    public boolean closeProject(boolean pAsk)
    {
        // Stays true when no project is open, so callers can proceed.
        boolean tmpContinue = true;

        if (PS4Gui.getProject() != null)
        {
            // Edits are flushed before the saved state is checked, so they count toward the
            // unsaved prompt.
            if(PS4Gui.getMainframe().getNavigator().getWorkingGui() != null)
                PS4Gui.getMainframe().getNavigator().getWorkingGui().saveValues();
            if (pAsk)
            {
                // Frage, ob Projekt gespeichert werden soll
                int tmpWillSave = 1;
                if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isProjectLoadSaveEnabled())
                {
                    if (!PS4Gui.getProject().getProjectInfo().getProjectSaved())
                    {
                        tmpWillSave = JOptionPane.showConfirmDialog(PS4Gui.getMainframe(), Swinger.replaceString(Trans.v("Das_Projekt_#1_ist_nicht_gespeichert?"), "#1", "'" + PS4Gui.getProject().toString() + "'") + "\n" + Trans.v("Projekt_speichern?"), Trans.v("Projekt_speichern"),
                                                                     JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                    }
                }

                if (tmpWillSave == 0)
                {
                    saveProject(false);
                }
                if (tmpWillSave != 2)
                {
                    removeProject();
                }
                if (tmpWillSave == 2)
                {
                    // Only Cancel keeps the project open. Callers such as loadProject and
                    // importProject then abort.
                    tmpContinue = false;
                }
            }
            else
            {
                removeProject();
            }
        }
        return tmpContinue;
    }

    /***************************************************************************
     * Variant Export as XML
     **************************************************************************/
    public static void exportVariantAsXml()
    {
        // Does nothing when no variant is selected.
        Variant tmpVariant = PS4Gui.getMainframe().getNavigator().getSelectedVariant();

        if(tmpVariant != null)
        {
            File tmpStartFile = null;

            if (PS4Gui.getProject().getProjectInfo().getProjectFile() != null)
            {
                tmpStartFile = PS4Gui.getProject().getProjectInfo().getProjectFile();
            }

            TemplateFileChooser tmpFileChooser = new TemplateFileChooser(9, tmpStartFile);
            // The suggested file name is set after the start file, so it takes precedence in the
            // dialog.
            tmpFileChooser.setSelectedFile(XmlExporter.getFileSuggestion(tmpVariant));
            tmpFileChooser.setDialogTitle(PS4Gui.getProject().toString() + " - " + Trans.v("Export_Variant_as_Xml"));

            int tmpResult = tmpFileChooser.showSaveDialog(PS4Gui.getMainframe());
            if (tmpResult == JFileChooser.APPROVE_OPTION)
            {
                File tmpProjectFile = Swinger.checkFileExtension(tmpFileChooser.getSelectedFile(), "xml", false);
                if (tmpProjectFile != null)
                {
                    try
                    {
                        // Cursor auf Warte anzeigen
                        PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                        XmlExporter tmpXmlExporter = new XmlExporter();
                        tmpXmlExporter.export(tmpProjectFile, tmpVariant);

                        PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        PS4Gui.getMainframe().getMessageArea().addMessage(Trans.v("Variant_exported_as_Xml") + ": " + tmpProjectFile.getAbsolutePath());
                    }
                    catch (PersistanceUserException ue)
                    {
                        PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        Swinger.showErrorMessage(null, ue, "##3010");
                    }
                }
            }
        }
    }

    /***************************************************************************
     * Report Gui
     **************************************************************************/
    private int chooseOutputFormat()
    {
        // create option buttons
        JRadioButton[] tmpOptions = new JRadioButton[OutputFormatType.getFormats().size()];

        // A format is selectable only if it is enabled itself and the current appearance allows
        // choosing it.
        for (int i = 0; i < tmpOptions.length; i++)
        {
            // -- report type str
            String tmpReportType = "<html><b>";
            tmpReportType += ((OutputFormatType) OutputFormatType.getFormats().get(i)).getShortName();
            tmpReportType += " (";
            tmpReportType += ((OutputFormatType) OutputFormatType.getFormats().get(i)).getFileEnding();
            tmpReportType += ")";
            tmpReportType += "</b><br>";
            tmpReportType += ((OutputFormatType) OutputFormatType.getFormats().get(i)).getDescription();                          
            tmpReportType += "</html>";  

            tmpOptions[i] = new JRadioButton(tmpReportType);
            
            if(((OutputFormatType) OutputFormatType.getFormats().get(i)).isEnabled() && AppearanceFactory.getInstance().getAppearanceCharacteristic().isReportOutputFormatChoosingEnabled((OutputFormatType) OutputFormatType.getFormats().get(i)))
            {
                tmpOptions[i].setEnabled(true);
                tmpOptions[i].setForeground(Color.BLACK); 
            }
            else
            {
               tmpOptions[i].setEnabled(false); 
               tmpOptions[i].setForeground(Color.GRAY);
            }                  
        }

        // get the recent selected format, and select it
        int tmpFormat = Math.max(0, PS4Gui.getUserSettings().getInteger("Gui.ResultReport.Type", 0));
        // Together with the max above, this clamps the stored index into 0..length-1: a stored 7
        // with three formats becomes 2, and a stored -1 becomes 0. At least one format must exist,
        // or the array access below fails.
        tmpFormat = Math.min(tmpFormat, tmpOptions.length - 1);
        // A stored format that is now disabled falls back to the first enabled one. If none is
        // enabled, the disabled one stays selected.
        if(!tmpOptions[tmpFormat].isEnabled()) 
        {  
            for (int i = 0; i < tmpOptions.length; i++)
            {
                if(tmpOptions[i].isEnabled())
                {
                    tmpFormat = i;
                    break;
                }
            }                                 
        }          
        tmpOptions[tmpFormat].setSelected(true);
        

        
        // A variant must be selected, since its name forms the dialog title.
        int tmpDecision = Swinger.showOptionDialog(null,
                                                   Trans.v("Variant") + " " + PS4Gui.getMainframe().getNavigator().getSelectedVariant().toString() + " - " + Trans.v("Resultat-Auswahl"),
                                                   Trans.v("Please_choose_desired_file_format"),
                                                   tmpOptions);

        if(tmpDecision == JOptionPane.OK_OPTION)
        {
            // set the new report type as the default
            for (int i = 0; i < tmpOptions.length; i++) if(tmpOptions[i].isSelected()) tmpFormat = i;
            // The last selected button wins and becomes the default for the next report.
            PS4Gui.getUserSettings().setInteger("Gui.ResultReport.Type", tmpFormat);
        }
        else
            tmpFormat = -1;

       // Returns -1 on cancel, which every caller checks before simulating.
       return tmpFormat;
    }

    /**
     * Adds a menu item for each custom report folder ("Custom_" or "CUSTOM_" prefix) found in the reports base path.
     */
    private void createAndAddCustomReportsMenuItems(JMenu tmpMenuCommunsurateReports)
    {
        // Both accepted prefixes are 7 characters long, so one substring length serves both. For
        // example, "Custom_Heating" and "CUSTOM_Heating" both give "Heating".
        final int sizeOfPrefix = "CUSTOM_".length();
        
        class OnlyCustomsFilter implements FilenameFilter
        {
              @Override
              public boolean accept(File dir, String name)
              {
                  return (name.startsWith("Custom_") || 
                          name.startsWith("CUSTOM_"));
              }
        };
        
        // File.list returns null when the path is not a readable directory, so the loop below
        // requires the reports base path to exist as one.
        String[] tmpFoundCustomList = (new File(PS4Gui.getPathReportsBase())).list(new OnlyCustomsFilter());
        
        for(int i = 0; i < tmpFoundCustomList.length; i++)
        {
            final String tmpCustomName = tmpFoundCustomList[i].substring(sizeOfPrefix); 
            final JMenuItem tmpItem = new JMenuItem();          
            tmpItem.setName("Mni" + tmpCustomName);
            tmpItem.setText(tmpCustomName);
            
            tmpItem.setToolTipText(Trans.v("Special_report_tooltip"));
            
            tmpItem.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent pE)
                {
                    // Clicks are ignored while the item is detached from a menu or disabled.
                    if(tmpItem.getParent() != null && tmpItem.isEnabled())
                    {
                        Variant tmpVariant = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
                        // The format is chosen before simulating, so a cancel skips the
                        // simulation.
                        int tmpOutputFormatIndex = chooseOutputFormat();
                        if(tmpOutputFormatIndex == -1) return;  // user canceled
                        if(simulate(tmpVariant, false, false, true, false))
                        {
                            try
                            {
                                // check appearance
                                 if (!AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultReportEnabled())
                                 {
                                     String tmpMsg = Trans.v("See_example_reports_online") + ": http://www.vendor.example/report";
                                     Swinger.showMessage(PS4Gui.getMainframe(),tmpMsg, Trans.v("Demoversion"), JOptionPane.INFORMATION_MESSAGE);
                                     Swinger.openBrowser("http://www.vendor.example/report", false);
                                     return;
                                 }
                                 else
                                 {   
                                     // Custom reports always render with 5 images.
                                     int tmpReportImageNumber = 5;
                                     String tmpReportConfigPath = "";
                                     
                                     // The lower-case folder wins when both spellings exist. If
                                     // neither exists any more, the config path stays empty.
                                     String tmpCustomPathLower = PS4Gui.getPathReportsBase()+File.separatorChar+"Custom_"+tmpCustomName+File.separatorChar;
                                     String tmpCustomPathUpper = PS4Gui.getPathReportsBase()+File.separatorChar+"CUSTOM_"+tmpCustomName+File.separatorChar;
                                     
                                     if(new File(tmpCustomPathLower).exists())
                                     {
                                         tmpReportConfigPath=tmpCustomPathLower;
                                     }
                                     else if(new File(tmpCustomPathUpper).exists())
                                     {
                                         tmpReportConfigPath=tmpCustomPathUpper;
                                     }
                                     
                                     // mReportGenerator starts as null and must be assigned before
                                     // a report is started.
                                     if(mReportGenerator.generateXMLData(tmpVariant, tmpReportImageNumber, tmpReportConfigPath))
                                     {
                                         // The index counts positions in getFormats(), so that
                                         // list must keep the same order as values(). The default
                                         // report path is restored whether or not a file was
                                         // defined, but not when XML generation fails.
                                         if(mReportGenerator.defineReportFile(OutputFormatType.values()[tmpOutputFormatIndex]))
                                         {
                                             mReportGenerator.startRendering(new ReportImagesContainer(tmpReportImageNumber));
                                         }

                                         // restore base path
                                         PS4Gui.setReportConfigDefaultPath();
                                     }
                                 }
                             }
                             catch (Exception tmpE)
                             {
                                 // Any failure restores the cursor and logs the stack trace before
                                 // the generic error.
                                 PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
                                 sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(tmpE));
                                 Swinger.showErrorMessage(null, new GuiUserException(2), "##2106");
                             }                            
                        }
                    }
                }

        
            });
                
            tmpMenuCommunsurateReports.add(tmpItem);                        
            tmpItem.setEnabled(true);
            
            // Only attached items are tracked. The three result lists are appended together so
            // their indexes stay aligned.
            if(tmpItem.getParent() != null)
            {
                mAvailableResultItems.add(tmpItem);
                mAvailableResultTexts.add(tmpItem.getText());
                mAvailableResultComments.add(tmpCustomName);
            }
        }
    }
    
    private void createReport(Variant pVariant, int pImagenum, String pSpfVdiKey, boolean pWithEconomy, boolean pWithSpfVdi)
    {
        // Choosing the format first lets a cancel avoid the simulation.
        int tmpOutputFormatIndex = chooseOutputFormat();
        if(tmpOutputFormatIndex == -1) return;  // user canceled
        if(simulate(pVariant, false, false, true, false))
        {
            try
            {
                // check appearance
                 if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultReportEnabled())
                 {
                    // The economy and SPF/VDI windows have their own error handling, so a failure
                    // in one does not stop the report.
                    if (pWithEconomy)
                    {
                        try
                        {
                            new EconomyResultGui(pVariant).setVisible(true);
                        }
                        catch (Exception pE)
                        {
                            PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
                            sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(pE));
                            Swinger.showErrorMessage(null, new GuiUserException(2), "##2140");
                        }
                    }

                    // SPF/VDI results are shown only when requested and when the variant's heat
                    // pump has the calculation enabled.
                    if ((pWithSpfVdi) && (pVariant.getHeatpumpSpfVdi().isSpfVdiCalculationEnabled()))
                    {
                        try
                        {
                            new HeatpumpSpfVdiGui(pVariant).setVisible(true);
                        }
                        catch (Exception pE)
                        {
                            PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
                            sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(pE));
                            Swinger.showErrorMessage(null, new GuiUserException(2), pSpfVdiKey);
                        }
                    }
                    
                    // Standard reports take their configuration from the appearance, while custom
                    // reports use their own folder.
                    String tmpReportConfigPath = AppearanceFactory.getInstance().getAppearanceCharacteristic().getReportConfigPath();
                    int tmpImageNum = pImagenum;
                    
            
                    if(mReportGenerator.generateXMLData(pVariant, tmpImageNum, tmpReportConfigPath))
                    {
                        if(mReportGenerator.defineReportFile(OutputFormatType.values()[tmpOutputFormatIndex]))
                        {
                            mReportGenerator.startRendering(new ReportImagesContainer(tmpImageNum));
                        }
                    }
                 }
                 else
                 {
                     String tmpMsg = Trans.v("See_example_reports_online") + ": http://www.vendor.example/report";
                     Swinger.showMessage(PS4Gui.getMainframe(),tmpMsg, Trans.v("Demoversion"), JOptionPane.INFORMATION_MESSAGE);
                     Swinger.openBrowser("http://www.vendor.example/report", false);
                 }
             }
             catch (Exception pE)
             {
                 PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
                 sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(pE));
                 Swinger.showErrorMessage(null, new GuiUserException(2), "##2106");
             }                            
        }
    }
        
    /**
     * Catalog errors and all other errors are reported under separate message keys supplied by the
     * caller.
     */
    private void openCatalogGUI (CatalogMapping.CatalogEnum pCatalogEnum, String pKeyForCatalogUserException, String pKeyForUserException)
    {
        try
        {
            (new CatalogGui(PS4Gui.getMainframe(), new CatalogMapping (pCatalogEnum), "", false)).setVisible(true);
        }
        catch (CatalogUserException ue)
        {
            Swinger.showErrorMessage(null, ue, pKeyForCatalogUserException);
        }
        catch (Exception tmpE2)
        {
            sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(tmpE2));
            Swinger.showErrorMessage(null, new GuiUserException(2), pKeyForUserException);
        }
    }

    /***************************************************************************
     * Programm beenden
     **************************************************************************/
    public void quit()
    {
        // Triggers the menu item's listeners, so quitting here behaves exactly like choosing Exit
        // from the menu.
        mMniExit.doClick();
    }

    /***************************************************************************
     * About
     **************************************************************************/
    public void about()
    {
        mMniAbout.doClick();
    }

    /***************************************************************************
     * Settings
     **************************************************************************/
    public void preferences()
    {
        mMniSettings.doClick();
    }

}
