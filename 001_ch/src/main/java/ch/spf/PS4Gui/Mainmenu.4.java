package ch.spf.PS4Gui;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Parametrizing.ParametrizingModel;
import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;
import ch.spf.PS4Project.Variant;
import ch.spf.util.DetailedMessageBox;
import java.awt.Cursor;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class Mainmenu extends JMenuBar implements Observer
{
    private RecentFileList   mRecentFileList;
	
    JMenuItem       mMniFluidLoopSummaryResults = new JMenuItem();
    JMenuItem       mMniSummaryResults   = new JMenuItem();
    JMenuItem       mMniEconomyResults   = new JMenuItem();
    JMenuItem       mMniVariantResults   = new JMenuItem();
    JMenuItem       mMniElementResults   = new JMenuItem();
    JMenuItem       mMniHourlyData	= new JMenuItem();
    JMenuItem       mMniGraphicEvaluation	= new JMenuItem();
    JMenuItem       mMniEnergyFlowDiagram    = new JMenuItem();

    JMenuItem       mMniSimulationLoggingExtra   = new JMenuItem();

    JMenuItem       mMniPresentationReport = new JMenuItem();
    JMenuItem         mMniProfReport = new JMenuItem();
    JMenuItem         mMniEconomyReport = new JMenuItem();
    JMenuItem         mMniComparisonReport = new JMenuItem();
	JMenuItem		  mMniShortReport = new JMenuItem();

    JMenuItem       mMniSimulateAll   = new JMenuItem();
    JMenuItem       mMniAnalyseSimulation  = new JMenuItem();
	
    private List<JMenuItem> mAvailableResultItems;
    private List<String> mAvailableResultTexts;
    private LinkedList<String> mAvailableResultComments;

	/**
	 * The three lists are parallel, so index i in each refers to the same menu item. Only items
	 * already attached to a parent are included, which means this must run after the menus are
	 * built. The order follows this code, not the menu layout.
	 */
	public void createResultLists() 
	{
		mAvailableResultItems = new LinkedList<JMenuItem>();
		mAvailableResultTexts = new LinkedList();
		mAvailableResultComments = new LinkedList<String>();

		if(mMniSummaryResults.getParent()!=null)
		{
			mAvailableResultItems.add(mMniSummaryResults);
			mAvailableResultTexts.add(mMniSummaryResults.getText());
			mAvailableResultComments.add(Trans.v("Auswertung_der_wichtigsten_Resultate"));
		}
		
		if(mMniEconomyResults.getParent() != null) 
		{
			mAvailableResultItems.add(mMniEconomyResults);
			mAvailableResultTexts.add(mMniEconomyResults.getText());
			mAvailableResultComments.add(Trans.v("Wirtschaftlichkeit_Resultate"));
		}
		if(mMniVariantResults.getParent()!=null)
		{
			mAvailableResultItems.add(mMniVariantResults);
			mAvailableResultTexts.add(mMniVariantResults.getText());
			mAvailableResultComments.add(Trans.v("Kreislauf-Resultate"));		
		}
		if(mMniElementResults.getParent()!=null)
		{
			mAvailableResultItems.add(mMniElementResults);
			mAvailableResultTexts.add(mMniElementResults.getText());
			mAvailableResultComments.add(Trans.v("Komponenten-Resultate-Kommentar"));
		}
		if(mMniHourlyData.getParent()!=null)
		{
			mAvailableResultItems.add(mMniHourlyData);
			mAvailableResultTexts.add(mMniHourlyData.getText());
			mAvailableResultComments.add(Trans.v("Tabellarische_Darstellung_der_Simulationsresultate"));
		}
		if(mMniGraphicEvaluation.getParent()!=null)
		{
			mAvailableResultItems.add(mMniGraphicEvaluation);
			mAvailableResultTexts.add(mMniGraphicEvaluation.getText());
			mAvailableResultComments.add(Trans.v("Grafische_Darstellung_der_Stundenwerte"));
		}
		if(mMniFluidLoopSummaryResults.getParent()!=null)
		{
			mAvailableResultItems.add(mMniFluidLoopSummaryResults);
			mAvailableResultTexts.add(mMniFluidLoopSummaryResults.getText());
			mAvailableResultComments.add(Trans.v("Uebersicht_der_Kreislauf-Aufteilung"));
		}
		if(mMniEnergyFlowDiagram.getParent()!=null)
		{
			mAvailableResultItems.add(mMniEnergyFlowDiagram);
			mAvailableResultTexts.add(mMniEnergyFlowDiagram.getText());
			mAvailableResultComments.add(Trans.v("Grafische_Darstellung_der_Energiefluesse"));
		}
		if(mMniSimulationLoggingExtra.getParent()!=null)
		{
			mAvailableResultItems.add(mMniSimulationLoggingExtra);
			mAvailableResultTexts.add(mMniSimulationLoggingExtra.getText());
			mAvailableResultComments.add(Trans.v("Variation_von_Parametern_und_Logging_der_Zeitschrittwerte_in_eine_Datei"));
		}
		if(mMniPresentationReport.getParent()!=null)
		{
			mAvailableResultItems.add(mMniPresentationReport);
			mAvailableResultTexts.add(mMniPresentationReport.getText());
			mAvailableResultComments.add(Trans.v("Einfacher_Report_zum_Ausdrucken"));
		}
		if(mMniProfReport.getParent()!=null)
		{
			mAvailableResultItems.add(mMniProfReport);
			mAvailableResultTexts.add(mMniProfReport.getText());
			mAvailableResultComments.add(Trans.v("Professional_Report"));
		}
		if(mMniComparisonReport.getParent()!=null)
		{
			mAvailableResultItems.add(mMniComparisonReport);
			mAvailableResultTexts.add(mMniComparisonReport.getText());
			mAvailableResultComments.add(Trans.v("Comparison_Report"));
		}
		if(mMniEconomyReport.getParent()!=null)
		{
			mAvailableResultItems.add(mMniEconomyReport);
			mAvailableResultTexts.add(mMniEconomyReport.getText());
			mAvailableResultComments.add(Trans.v("Report_Professional-Economy"));
		}
		if(mMniShortReport.getParent()!=null)
		{
			mAvailableResultItems.add(mMniShortReport);
			mAvailableResultTexts.add(mMniShortReport.getText());
			mAvailableResultComments.add(Trans.v("Short_Report"));
		}
		if(mMniSimulateAll.getParent()!=null)
		{
			mAvailableResultItems.add(mMniSimulateAll);
			mAvailableResultTexts.add(mMniSimulateAll.getText());
			mAvailableResultComments.add(Trans.v("Simulate_all_variants_without_interruption"));
		}
		if(mMniAnalyseSimulation.getParent()!=null)
		{
			mAvailableResultItems.add(mMniAnalyseSimulation);
			mAvailableResultTexts.add(mMniAnalyseSimulation.getText());	
			mAvailableResultComments.add(Trans.v("Analyse_simulation_step_by_step"));
		}		
	}

    /**
     * Only a null argument rewrites the texts; notifications that carry a value are ignored.
     */
    public void update(Observable ob, Object add)
    {
        if (add == null) this.writeTexts();
    }

    /**
     * The return value reflects only the variant's own simulation; a failed or skipped reference
     * does not change it. The reference is tried only after the variant succeeded.
     */
    public boolean simulate(Variant variant, boolean pMonthlyResultsRequired, boolean pTimeStepData, boolean pSimulateRef, boolean skipWarningPopups)
    {
        boolean successful = false;
        boolean referenceSuccessful = false;
        
        Variant refVar = variant.getProject().getReferenceVariant();
        if( refVar == null) {
        	refVar = PS4Gui.getMainframe().getNavigator().getTreeProject().getTheLastSelectedVariant();
        }
        
        if(PS4Gui.isDemoMode()) {
        	// demo version always simulates at the default location
        	ExteriorEnvironment eEnv = variant.getProject().getLocation().getExteriorEnvironment();
        	long ref = AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultLocationId();
        	// Computed before the location is overwritten, so the notice appears only when the
        	// location actually changes.
        	boolean showMsg = (variant.getProject().getLocation().getLong("Location") != ref);
        	variant.getProject().getLocation().setLong("Location", ref);
        	eEnv.setInt("MeteoDataBase", 2);
        	eEnv.setLong("Profile", 11);
        	// The sun trajectory is recomputed after the forced location is set and before the
        	// trajectory model is told about the change.
        	eEnv.computeSunTrajectory();
        	PS4Gui.getMainframe().getNavigator().getTreeProject().getLocationGui().getExteriorEnvironmentGui().getTrajectoryModel().locationChanged();
        	// Marked as changed with invalid meteo data only after all settings are written.
        	eEnv.setHasChanged(true);
        	eEnv.setMeteoDataInvalid();
        	if(showMsg) {
				Swinger.showMessage(PS4Gui.getMainframe(), Trans.v("In_Demoversion_location_Rapperswil(Switzerland)_is_used_for_simulation!"), Trans.v("Demoversion"), JOptionPane.INFORMATION_MESSAGE);
        	}
        }
        
        // In demo mode a variant whose design changed is never simulated, and false is returned.
        if(variant.getDesignChanged() && PS4Gui.isDemoMode()) {
            Swinger.showMessage(PS4Gui.getMainframe(), Trans.v("This_is_a_demo_version") + "\n" +
            													Trans.v("Simulation_of_enhanced_systems_are_not_possible") + "\n" + 
            													Trans.v("For_further_evaluation_contact_vela_solaris"), 
    			Trans.v("Demoversion"), JOptionPane.INFORMATION_MESSAGE);
            successful = false;
        }
        else {

            successful = simulateVariant(variant, pMonthlyResultsRequired, pTimeStepData);

            if(successful)        //show warnings of the current variant's simulation
            {
                ParametrizingModel parModel = ParametrizingModel.getUniqueInstance();     //get current instance of parametrizicModel (if available)

                // Warning popups are suppressed during a parametrized simulation, when the caller
                // asks for it, or when the results were already shown.
                if( (parModel == null) || ((parModel != null) && (!parModel.mParametrizedSimulation)) ) {
                    if( !skipWarningPopups )
                    {
                        if(variant.getSimulationWarnings().size()>0)
                        {
                            if(!variant.getResultsShown())
                            {
                                showWarningDialog(variant);
                            }
                        }
                    }
                }
            }

            if(successful)
            {
                referenceSuccessful = simulateReference(variant, pSimulateRef);
            }

            if(referenceSuccessful)        //compare with the simulated reference variant
            {
                ParametrizingModel parModel = ParametrizingModel.getUniqueInstance();     //get current instance of parametrizicModel (if available)

                if( (parModel == null) || ((parModel != null) && (!parModel.mParametrizedSimulation)) ) {
                            // If the reference's warnings are shown, the demand-comparability
                            // notice is not shown in the same run.
                            if( (refVar.getSimulationWarnings().size()>0) && !refVar.getResultsShown() && !skipWarningPopups )
                            {
                                showWarningDialog(refVar);
                            }
                            else
                            {
                                if(!variant.getVariantResultSummary().isDemandComparable(refVar)) {
                                    Swinger.showMessage(null, Trans.v("Die_verglichenen_Systeme_haben_unterschiedliche_Verbrauchswerte."), 
                                            Trans.v("Bedienungshinweis"), JOptionPane.WARNING_MESSAGE);
                                }
                            }
                }

                // The comparison is computed even during a parametrized simulation; only the
                // dialogs are suppressed.
                variant.getVariantResultSummary().calculateVariantComparison(variant.getProject().getReferenceVariant());
            }
        }

        return successful;
    }

    /**
     * Returns true without simulating when the cached results cover the request. The timestamp is
     * checked only when hourly values (and monthly values, if required) are valid. The validity
     * flags are read again in the next step, so a check that clears them leads to a new
     * simulation.
     */
    public boolean simulateVariant(Variant pVariant, boolean pMonthlyResultsRequired, boolean pTimeStepData)
    {
        //check if hourly simulation data is present
        if( (pVariant.getHourlyValuesValid() == true) &&
            ((pVariant.getMonthlyValuesValid() == true) || (pMonthlyResultsRequired == false)) )
        {
            try
            {
                setCursorOverall(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                pVariant.checkTimestamp();
                setCursorOverall(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            catch(CatalogUserException err)
            {
                setCursorOverall(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                Swinger.showErrorMessage(null, err, "##1220");
                return false;
            }
        }


        //simulation is necessary if no simulation data is available
        if( (pVariant.getHourlyValuesValid() == false) ||
            ((pVariant.getMonthlyValuesValid() == false) && (pMonthlyResultsRequired == true)) ||
            ((pVariant.getTimestepValuesValid() == false) && (pTimeStepData == true)) )
        {
	        SimulationGui simGui = new SimulationGui(pVariant, true, pTimeStepData);
	        simGui.build();
	        if(pVariant.getBuildSuccessful())
	        {
	        	simGui.start();
		        simGui.show();
                // A fresh run marks its results as not yet shown, so simulate() pops up its
                // warnings once. The cached path below sets the flag to true, so warnings already
                // seen are not repeated.
                pVariant.setResultsShown(false);
	        }
	        // The flags are re-read here rather than trusting the run, so a failed build or an
	        // aborted simulation returns false.
	        return (pVariant.getHourlyValuesValid() == true) &&
	               ((pVariant.getMonthlyValuesValid() == true) || (pMonthlyResultsRequired == false)) && 
	               ((pVariant.getTimestepValuesValid() == true) || (pTimeStepData == false));
        }
        pVariant.setResultsShown(true);
        return true;
    }

    /**
     * Applies the cursor to the menu bar and the main frame, and also to the draw area when a
     * DesignerGui is the working view. Every path through a try block resets it to the default.
     */
    private void setCursorOverall(Cursor pCursor)
    {
	    this.setCursor(pCursor);
	    PS4Gui.getMainframe().setCursor(pCursor);
	    if(PS4Gui.getMainframe().getNavigator().getWorkingGui() != null
	    && PS4Gui.getMainframe().getNavigator().getWorkingGui() instanceof DesignerGui) {
			((DesignerGui)PS4Gui.getMainframe().getNavigator().getWorkingGui()).getDrawArea().setCursor(pCursor);
	    }
    }

    /**
     * Does nothing when simulation is not requested, the project has no reference variant, or the
     * variant is itself the reference. The reference counts as valid on its monthly values alone
     * and is simulated without time-step data. A declined dialog returns false.
     */
    public boolean simulateReference(Variant pVariant, boolean pSimulateRef)
    {
        Variant refVar = pVariant.getProject().getReferenceVariant();
        // The setting defaults to 1. A value of 2 never simulates the reference, 0 asks first, and
        // any other value simulates without asking.
        final int simSetting = PS4Gui.getUserSettings().getInteger("Simulation.SimulateReference", 1);
        if(pSimulateRef && (refVar != null) && (pVariant.getReference() == false) && 
        		(simSetting != 2)) {
            
          if (refVar.getMonthlyValuesValid() == true) {
              try  {
                  refVar.checkTimestamp();
              }
              catch (CatalogUserException err) {
                  Swinger.showErrorMessage(null, err, "##1221");
                  return false;
              }
          }
  			
	      if (refVar.getMonthlyValuesValid() == true) {
	          refVar.setResultsShown(true);
	          return true;
	      }
	      
    	  // YES is the default so that settings other than 0 go ahead without a dialog.
    	  int confirmAnswer = JOptionPane.YES_OPTION; 
    	  if(simSetting == 0) {
	  		confirmAnswer = Swinger.showConfirmDialog(PS4Gui.getMainframe(), Trans.v("Simulation_erforderlich"),
	  				Trans.v("Simulation_der_Referenz-Variante_erforderlich,_damit_"
	  						+ "Vergleichswerte_angezeigt_werden_koennen.") + ".\n"
	  						+ Trans.v("Referenz-Variante_simulieren?"), Help.Chapter.Variant);
    	  }
    	  
        if(confirmAnswer == JOptionPane.YES_OPTION) {
  	        SimulationGui simGui = new SimulationGui(refVar, true, false);
  	        simGui.build();
  	        if(refVar.getBuildSuccessful()) {
  	          simGui.start();
  	          simGui.show();
  	          refVar.setResultsShown(false);
  	        }
  	        return (refVar.getMonthlyValuesValid() == true);
        	}
        }
      return false;
    }

    /**
     * Lists every warning of the variant as one HTML bullet item in the detail part of the dialog.
     */
    private void showWarningDialog(Variant pVariant)
    {
        String title = Trans.v("Warnung");
        String shortMsgText = "<HTML><B>" + Trans.v("Warnings_occured_during_simulation") + "</B></HTML>";

        String longMsgText = "<HTML><UL>";
        Iterator iter = pVariant.getSimulationWarnings().iterator();
        while(iter.hasNext())
        {
            SimulationUserWarning warning = (SimulationUserWarning)iter.next();
            longMsgText += "<LI>" + warning.generateWarningText() + "</LI>";
        }
        longMsgText += "</UL></HTML>";

        DetailedMessageBox msgBox = new DetailedMessageBox(title, shortMsgText, longMsgText, 1, PS4Gui.getMainframe(), true, true);
        msgBox.setVisible(true);
    }

	/**
	 * Observers are detached while the old project is still reachable, before the project manager
	 * drops it. After this no project is active, so nothing is re-registered.
	 */
	public void removeProject()
	{
		PS4Gui.getMainframe().getNavigator().removeWorkingGui();
		PS4Gui.getMainframe().repaintWorkingArea();
		// remove observers before new project is created
		if(PS4Gui.getProject() != null) {
			PS4Gui.getProject().getProjectInfo().deleteObserver(PS4Gui.getMainframe());
            for(Variant var : PS4Gui.getProject().getVariantList())
                var.removeObservers();
		}
		PS4Gui.getMainframe().getNavigator().getTreeProject().getProjectManager().removeProject();
		PS4Gui.getMainframe().getNavigator().getTreeProject().updateModel();
		PS4Gui.getMainframe().update(null,null);
		PS4Gui.getMainframe().getNavigator().removeWorkingGui();
		// no observer added, because no active project yet
	}

	/**
	 * Nothing happens unless closeProject(true) returns true. The recent-file entry and the
	 * observer are added only when the import reports success. Unlike loadProject, a false result
	 * does not close the project again.
	 */
	public void importProject(File fileImport)
	{
		if(this.closeProject(true))
		{			
			// remove observers before new project is created
			if(PS4Gui.getProject() != null) {
				PS4Gui.getProject().getProjectInfo().deleteObserver(PS4Gui.getMainframe());
			}
			try {
				PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				if(PS4Gui.getMainframe().getNavigator().getTreeProject().getProjectManager().importProject(fileImport, PS4Gui.getPathExamples())) {
					mRecentFileList.add(fileImport);
	                PS4Gui.getMainframe().getNavigator().getTreeProject().updateModel();
	                PS4Gui.getMainframe().getNavigator().getTreeProject().expandTree();
	                PS4Gui.getMainframe().getNavigator().getTreeProject().selectProjectInfo(true);
	                //set ProjectInfo as observer of the main-frame
	                PS4Gui.getProject().getProjectInfo().addObserver(PS4Gui.getMainframe());
				}
				// Runs after both success and failure of the import, but not after an exception.
				PS4Gui.getMainframe().update(null, null);
				PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			catch(PersistanceUserException err)
			{
				PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				Swinger.showErrorMessage(null, err , "##3015");
			}
		}
	}

	/**
	 * Nothing happens unless closeProject(true) returns true. On success the file goes into the
	 * recent list and ProjectInfo is observed again.
	 */
	public void loadProject(File fileOpen)
	{
		if(this.closeProject(true))
		{
			// remove observers before new project is created
			if(PS4Gui.getProject() != null) {
				PS4Gui.getProject().getProjectInfo().deleteObserver(PS4Gui.getMainframe());
			}
			try
			{
				boolean isVersionOk = true;
				PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				if(PS4Gui.getMainframe().getNavigator().getTreeProject().getProjectManager().loadProject(fileOpen)) {
					mRecentFileList.add(fileOpen);
	                PS4Gui.getMainframe().getNavigator().getTreeProject().updateModel();
	                PS4Gui.getMainframe().getNavigator().getTreeProject().expandTree();
	                PS4Gui.getMainframe().getNavigator().getTreeProject().selectProjectInfo(true);
	                //set ProjectInfo as observer of the main-frame
	                PS4Gui.getProject().getProjectInfo().addObserver(PS4Gui.getMainframe());
				}
				else {
					// A load that reports false is followed by closeProject(false), so no
					// partially loaded project is left open.
					this.closeProject(false);
				}
				PS4Gui.getMainframe().update(null, null);
				PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
			catch(CatalogUserException err)
			{
				PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				Swinger.showErrorMessage(null, err, "##1191");
			}
			catch(PersistanceUserException err)
			{
				PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				Swinger.showErrorMessage(null, err, "##3000");
			}
		}
	}

	/**
	 * Requires an open project, since PS4Gui.getProject() is dereferenced without a check. Values
	 * in the working GUI are saved first so that edits still in the open editor are exported.
	 */
	public void saveProject(boolean pSaveAs)
	{
		boolean isSaveAs = true;
		if(PS4Gui.getMainframe().getNavigator().getWorkingGui() != null)
		{
			PS4Gui.getMainframe().getNavigator().getWorkingGui().saveValues();
		}

		// Save-as is used when the project has no file yet or the caller asks for it.
		if(((PS4Gui.getProject().getProjectInfo().getProjectFile()== null) || (pSaveAs == true)))
		{
			isSaveAs = true;         //file does not exist yet -> save as
		}
		else
		{
			isSaveAs = false;         //project file already exists -> no need for a dialog
		}

        //save file without file dialog
		if( isSaveAs == false )
		{
			try
			{
				PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Passing null exports without choosing a new file; the message below reports the
				// existing project file path. Only save-as adds an entry to the recent file list.
				PS4Gui.getMainframe().getNavigator().getTreeProject().getProjectManager().exportProject(null);
				PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				PS4Gui.getMainframe().getMessageArea().addMessage(Trans.v("Project_has_been_saved") + ": " +
				                                                  PS4Gui.getProject().getProjectInfo().getProjectFile().getAbsolutePath());
			}
			catch(PersistanceUserException err)
			{
				PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				Swinger.showErrorMessage(null, err, "##3011");
			}
		}
		else
        {
	        File presetFile = null;
	        if( PS4Gui.getProject().getProjectInfo().getProjectFile() != null )
	        {
	            presetFile = PS4Gui.getProject().getProjectInfo().getProjectFile();
            }
	        TemplateFileChooser saveChooser = new TemplateFileChooser(3, presetFile);
	        saveChooser.setDialogTitle(PS4Gui.getProject().toString() + " - " + Trans.v("Projekt_speichern_unter"));
	        if(saveChooser.showSaveDialog(PS4Gui.getMainframe()) == JFileChooser.APPROVE_OPTION)
	        {
		        // Makes sure the name has the "pse" extension; a null result means nothing is
		        // saved.
		        File file = Swinger.checkFileExtension(saveChooser.getSelectedFile(), "pse", false);
		        if (file != null)
		        {
		        	try
		        	{
		        		PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		        		PS4Gui.getMainframe().getNavigator().getTreeProject().getProjectManager().exportProject(file);
                        mRecentFileList.add(file);
		        		PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		        		PS4Gui.getMainframe().getMessageArea().addMessage(Trans.v("Project_has_been_saved") + ": " + file.getAbsolutePath());
		        	}
		        	catch(PersistanceUserException err)
		        	{
		        		PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		        		Swinger.showErrorMessage(null, err, "##3010");
		        	}
		        }
	        }
        }
    }

}
