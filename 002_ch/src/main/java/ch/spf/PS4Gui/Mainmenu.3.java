package ch.spf.PS4Gui;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Parametrizing.ParametrizingModel;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.Variant;
import java.awt.Component;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Menu bar that observes a source and rewrites all captions when notified with a null argument. It
 * also keeps parallel lists of the result entries that are actually attached to a menu.
 */
public class Mainmenu extends JMenuBar implements Observer
  {

  // Variables declaration
  JMenu mMnuProject = new JMenu();
  JMenu mMnuVariant = new JMenu();
  JMenu mMnuResult = new JMenu();
  JMenu mMnuCatalog = new JMenu();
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
  JMenuItem mMniBackfillCatalog = new JMenuItem();
  JMenuItem mMniLayerOfEarthCatalog = new JMenuItem();
  JMenuItem mMniGFunctionCatalog = new JMenuItem();
  JMenuItem mMniAbsorptionChillerCatalog = new JMenuItem();
  JMenuItem mMniAdsorptionChillerCatalog = new JMenuItem();
  
  
  /**
   * Sets every caption. createResultLists must run last because it copies each item's current
   * text; called earlier, the lists would keep the previous captions.
   */
  private void writeTexts()
    {
    mMnuProject.setText(Trans.v("Project"));
    mMnuVariant.setText(Trans.v("Variant"));
    mMnuResult.setText(Trans.v("Resultate"));
    mMnuCatalog.setText(Trans.v("Kataloge"));
    mMnuExtra.setText(Trans.v("Extras"));
    mMnuHelp.setText(Trans.v("?"));
    
    // This caption depends on the wizard2 flag. The flag is read again on every refresh, so a
    // change takes effect at the next update.
    mMniProjectWizard.setText(Trans.v(AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2Enabled() ? "Assistent" : "Projekt-Assistent"));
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
    mMniFluidLoopSummaryResults.setText(Trans.v("Fluid-Uebersicht"));
    mMniSummaryResults.setText(Trans.v("Resultat-Uebersicht"));
    mMniEconomyResults.setText(Trans.v("Wirtschaftlichkeit"));
    mMniVariantResults.setText(Trans.v("Resultate_der_Variante"));
    mMniElementResults.setText(Trans.v("Komponenten-Resultate"));
    mMniHourlyData.setText(Trans.v("Stundenwert-Resultate"));
    mMniGraphicEvaluation.setText(Trans.v("Grafische_Auswertung"));
    mMniEnergyFlowDiagram.setText(Trans.v("Energieflussdiagramm"));
    mMniSimulationLoggingExtra.setText(Trans.v("Loggen_und_Parametrisieren"));
    mMniPresentationReport.setText(Trans.v("Report") + " " + Trans.v("Light"));
    // These report captions come from the appearance characteristic as they are, not through
    // Trans.v like the other captions.
    mMniProfReport.setText(AppearanceFactory.getInstance().getAppearanceCharacteristic().getProfReportMenuName());
    mMniComparisonReport.setText(AppearanceFactory.getInstance().getAppearanceCharacteristic().getComparisonReportMenuName());
    mMniEconomyReport.setText(AppearanceFactory.getInstance().getAppearanceCharacteristic().getEconomyReportMenuName());
    mMniShortReport.setText(AppearanceFactory.getInstance().getAppearanceCharacteristic().getShortReportMenuName());
    mMnuCustomReports.setText(AppearanceFactory.getInstance().getAppearanceCharacteristic().getCustomReportMenuName());
    mMnuCustomReports.setToolTipText(Trans.v("Special_report_tooltip"));
    // Custom report entries get the same tooltip as the menu. Components that are not JMenuItem,
    // such as separators, are skipped.
    for ( int i = 0 ; i < mMnuCustomReports.getMenuComponentCount() ; i++ )
      {
      Component component = mMnuCustomReports.getMenuComponent(i);
      if ( component instanceof JMenuItem ) ((JMenuItem)component).setToolTipText(Trans.v("Special_report_tooltip"));
      }
    mMniSimulateAll.setText(Trans.v("Simulate_all_variants"));
    mMniAnalyseSimulation.setText(Trans.v("Analyse_simulation"));

    mMniSettings.setText(Trans.v("Einstellungen"));
    mMniGetLicense.setText(Trans.v("Lizenz_hinzufuegen"));
    mMniBuyLicense.setText(Trans.v("Buy_Subscription_Upgrade"));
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
    mMniInverterCatalog.setText(Trans.v("Inverter"));
    mMniCableCatalog.setText(Trans.v("Cable"));
    
    // Rebuilt on every caption refresh, so the stored texts always match the captions just set.
    createResultLists();
    }


  /**
   * Builds three parallel lists where the same index describes the same entry: item, caption,
   * comment. Fresh lists are assigned each time, so a caller holding an earlier list keeps its old
   * contents. The order of the checks below is the order of the entries. If no result item has
   * been added to a menu yet, all three lists stay empty. Call this only after the menus are
   * assembled.
   */
  public void createResultLists()
    {
    mAvailableResultItems = new LinkedList<JMenuItem>();
    mAvailableResultTexts = new LinkedList<String>();
    mAvailableResultComments = new LinkedList<String>();
    
    if ( mMniSummaryResults.getParent() != null ) // only items that were added to a menu are listed
      {
      mAvailableResultItems.add(mMniSummaryResults);
      mAvailableResultTexts.add(mMniSummaryResults.getText());
      mAvailableResultComments.add(Trans.v("Auswertung_der_wichtigsten_Resultate"));
      }
    if ( mMniEconomyResults.getParent() != null )
      {
      mAvailableResultItems.add(mMniEconomyResults);
      mAvailableResultTexts.add(mMniEconomyResults.getText());
      mAvailableResultComments.add(Trans.v("Wirtschaftlichkeit_Resultate"));
      }
    if ( mMniVariantResults.getParent() != null )
      {
      mAvailableResultItems.add(mMniVariantResults);
      mAvailableResultTexts.add(mMniVariantResults.getText());
      mAvailableResultComments.add(Trans.v("Kreislauf-Resultate"));
      }
    if ( mMniElementResults.getParent() != null )
      {
      mAvailableResultItems.add(mMniElementResults);
      mAvailableResultTexts.add(mMniElementResults.getText());
      mAvailableResultComments.add(Trans.v("Komponenten-Resultate-Kommentar"));
      }
    if ( mMniHourlyData.getParent() != null )
      {
      mAvailableResultItems.add(mMniHourlyData);
      mAvailableResultTexts.add(mMniHourlyData.getText());
      mAvailableResultComments.add(Trans.v("Tabellarische_Darstellung_der_Simulationsresultate"));
      }
    if ( mMniGraphicEvaluation.getParent() != null )
      {
      mAvailableResultItems.add(mMniGraphicEvaluation);
      mAvailableResultTexts.add(mMniGraphicEvaluation.getText());
      mAvailableResultComments.add(Trans.v("Grafische_Darstellung_der_Stundenwerte"));
      }
    if ( mMniFluidLoopSummaryResults.getParent() != null )
      {
      mAvailableResultItems.add(mMniFluidLoopSummaryResults);
      mAvailableResultTexts.add(mMniFluidLoopSummaryResults.getText());
      mAvailableResultComments.add(Trans.v("Uebersicht_der_Kreislauf-Aufteilung"));
      }
    if ( mMniEnergyFlowDiagram.getParent() != null )
      {
      mAvailableResultItems.add(mMniEnergyFlowDiagram);
      mAvailableResultTexts.add(mMniEnergyFlowDiagram.getText());
      mAvailableResultComments.add(Trans.v("Grafische_Darstellung_der_Energiefluesse"));
      }
    if ( mMniSimulationLoggingExtra.getParent() != null )
      {
      mAvailableResultItems.add(mMniSimulationLoggingExtra);
      mAvailableResultTexts.add(mMniSimulationLoggingExtra.getText());
      mAvailableResultComments.add(Trans.v("Variation_von_Parametern_und_Logging_der_Zeitschrittwerte_in_eine_Datei"));
      }

    if ( mMniPresentationReport.getParent() != null )
      {
      mAvailableResultItems.add(mMniPresentationReport);
      mAvailableResultTexts.add(mMniPresentationReport.getText());
      mAvailableResultComments.add(Trans.v("Einfacher_Report_zum_Ausdrucken"));
      }
    if ( mMniProfReport.getParent() != null )
      {
      mAvailableResultItems.add(mMniProfReport);
      mAvailableResultTexts.add(mMniProfReport.getText());
      mAvailableResultComments.add(Trans.v("Professional_Report"));
      }
    if ( mMniComparisonReport.getParent() != null )
      {
      mAvailableResultItems.add(mMniComparisonReport);
      mAvailableResultTexts.add(mMniComparisonReport.getText());
      mAvailableResultComments.add(Trans.v("Comparison_Report"));
      }
    if ( mMniEconomyReport.getParent() != null )
      {
      mAvailableResultItems.add(mMniEconomyReport);
      mAvailableResultTexts.add(mMniEconomyReport.getText());
      mAvailableResultComments.add(Trans.v("Report_Professional-Economy"));
      }
    if ( mMniShortReport.getParent() != null )
      {
      mAvailableResultItems.add(mMniShortReport);
      mAvailableResultTexts.add(mMniShortReport.getText());
      mAvailableResultComments.add(Trans.v("Short_Report"));
      }

    if ( mMniSimulateAll.getParent() != null )
      {
      mAvailableResultItems.add(mMniSimulateAll);
      mAvailableResultTexts.add(mMniSimulateAll.getText());
      mAvailableResultComments.add(Trans.v("Simulate_all_variants_without_interruption"));
      }

    if ( mMniAnalyseSimulation.getParent() != null )
      {
      mAvailableResultItems.add(mMniAnalyseSimulation);
      mAvailableResultTexts.add(mMniAnalyseSimulation.getText());
      mAvailableResultComments.add(Trans.v("Analyse_simulation_step_by_step"));
      }
    }

  
  /**
   * Only a null argument triggers a caption refresh. Notifications with any other argument are
   * ignored.
   */
  @Override
  public void update(Observable o, Object arg)
    {
    if ( arg == null )
      {
      writeTexts();
      }
    }
  
  
  /**
   * Returns only whether the variant itself was simulated, never the reference outcome. A null
   * variant returns false and does nothing. The reference is simulated only after the variant
   * succeeds, and the comparison is computed only after the reference succeeds.
   */
  public boolean simulate(Variant variant, boolean simulationEvenWithoutMeteoDataChange, boolean autoDimensioning, boolean advancedSettings, boolean preRun)
    {
    boolean variantSimulated = false;
    boolean referenceSimulated = false;
    int index = 0;
  
    // Looked up here but dereferenced only once referenceSimulated is true, so a null variant
    // never reaches it.
    Variant reference = variant != null ? variant.getProject().getReferenceVariant() : null;
    
    if ( variant != null )
      {
      // In demo mode the location is overwritten before the design check below. It is therefore
      // also replaced when the simulation is then refused.
      if ( PS4Gui.isDemoMode() )  
        {
        ExteriorEnvironment exteriorEnvironmentObj = variant.getProject().getLocation().getExteriorEnvironment();

        // Demo mode simulates with a fixed location
        variant.getProject().getLocation().setLong("Location", AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultLocationId());
        exteriorEnvironmentObj.setInt("MeteoDataBase", 2);
        exteriorEnvironmentObj.setLong("Profile", 11L);

        // The sun trajectory is recomputed only after the location and environment values are set,
        // so it uses the new values.
        exteriorEnvironmentObj.computeSunTrajectory();

        // The GUI trajectory model is notified after the recomputation, so it picks up the new
        // trajectory.
        PS4Gui.getMainframe().getNavigator().getTreeProject().getLocationGui().getExteriorEnvironmentGui().getTrajectoryModel().locationChanged();
        // The object is marked changed and its meteo data invalid only after all fields above are
        // set.
        exteriorEnvironmentObj.setHasChanged(true);
        
        exteriorEnvironmentObj.setMeteoDataInvalid();
        
        Swinger.showMessage(PS4Gui.getMainframe(), Trans.v("In_Demoversion_location_Rapperswil(Switzerland)_is_used_for_simulation!"), Trans.v("Demoversion"), JOptionPane.INFORMATION_MESSAGE);
        }
      
      // A demo run with a changed design is refused. The reference is then not simulated and the
      // method returns false.
      if ( variant.getDesignChanged() && PS4Gui.isDemoMode() )  
        {
        Swinger.showMessage(PS4Gui.getMainframe(), Trans.v("This_is_a_demo_version")+"\n" +
            Trans.v("Simulation_of_enhanced_systems_are_not_possible")+"\n" + Trans.v("For_further_evaluation_contact_vela_solaris"),
            Trans.v("Demoversion"), JOptionPane.INFORMATION_MESSAGE);
        variantSimulated = false;
        }
      else
        {
        variantSimulated = simulateVariant(variant, simulationEvenWithoutMeteoDataChange, autoDimensioning);
        if ( variantSimulated ) 
          {
          ParametrizingModel parametrizingModelObj = ParametrizingModel.getUniqueInstance();           // Check if parametrizing is running
          if ( parametrizingModelObj == null ||                                                                   // no parametrizing model: nothing to suppress
               ( parametrizingModelObj != null && !parametrizingModelObj.mParametrizedSimulation ) ) // dialogs only outside a parametrized simulation
            {
            // The warning dialog appears only when warnings exist, the results are not shown yet,
            // and this is not a pre-run.
            if ( variant.getSimulationWarnings().size() > 0 && !variant.getResultsShown() && !preRun )
              {
              showWarningDialog(variant);
              }
            }
          }
  
        // The reference is simulated only after the variant succeeds. If the variant fails,
        // referenceSimulated stays false and everything below is skipped.
        if ( variantSimulated )
          {
          referenceSimulated = simulateReference(variant, advancedSettings);
          }
          
        if ( referenceSimulated )
          {
          ParametrizingModel parametrizingModelObj = ParametrizingModel.getUniqueInstance();           // Check if parametrizing is running
          if ( parametrizingModelObj == null ||                                                                   // no parametrizing model: nothing to suppress
               ( parametrizingModelObj != null && !parametrizingModelObj.mParametrizedSimulation ) ) // dialogs only outside a parametrized simulation
            {
            // At most one dialog is shown for the reference. Pending reference warnings take
            // precedence over the demand comparison message.
            if ( reference.getSimulationWarnings().size() > 0 &&  !reference.getResultsShown() && !preRun)
              {
              showWarningDialog(reference);
              }
            else if ( !variant.getVariantResultSummary().isDemandComparable(reference) )
              {
              // A null parent leaves the dialog without an owner frame.
              Swinger.showMessage(null, Trans.v("Die_verglichenen_Systeme_haben_unterschiedliche_Verbrauchswerte."), Trans.v("Bedienungshinweis"), JOptionPane.WARNING_MESSAGE);          
              }
            }
            
          // Runs even during a parametrized simulation or a pre-run, because it is outside the
          // dialog check. It takes the reference variant from the project again rather than using
          // the local reference.
          variant.getVariantResultSummary().calculateVariantComparison(variant.getProject().getReferenceVariant());
          }
        }
      }
    return variantSimulated;
    }
  }
