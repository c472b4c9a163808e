/*
 * Builds the application's menu bar and connects every item to an action on the shared mainframe,
 * navigator and current project, all reached through PS4Gui's static accessors. The constructor
 * sets item texts through writeTexts, registers one listener per item, attaches menus and items
 * according to the active AppearanceCharacteristic, then applies the initial enable state and
 * rebuilds the lists that mirror the attached result items. Result views and reports go through
 * simulate, which reuses valid results, runs simulateVariant and simulateReference only when
 * needed, and shows warnings. Project lifecycle runs through closeProject, removeProject,
 * loadProject, importProject and saveProject, while enableMenuItems takes the mainframe state and
 * selection flags and switches items on and off. As an Observer of LocaleSubject, an update with a
 * null argument rewrites every label.
 */
package ch.spf.PS4Gui;
import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.Symbolbar;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Gui.FluidLoopSummaryGui.FluidLoopSummaryGui;
import ch.spf.PS4Gui.GraphicGui.GraphicGui;
import ch.spf.PS4Gui.NavigatorGui.TreeProject;
import ch.spf.PS4Gui.Parametrizing.ParametrizingGui;
import ch.spf.PS4Gui.Report.OutputFormatType;
import ch.spf.PS4Gui.Report.ReportFactory;
import ch.spf.PS4Gui.Report.ReportImagesContainer;
import ch.spf.PS4Gui.Report.ScreenshotReportGenerator;
import ch.spf.PS4Gui.ResultGui.EconomyResultGui;
import ch.spf.PS4Gui.ResultGui.ElementResultGui;
import ch.spf.PS4Gui.ResultGui.EnergyFlowGui;
import ch.spf.PS4Gui.ResultGui.EnergyFlowModel;
import ch.spf.PS4Gui.ResultGui.HourlyResultsGui;
import ch.spf.PS4Gui.ResultGui.SummaryResultGui;
import ch.spf.PS4Gui.ResultGui.VariantResultGui;
import ch.spf.PS4Gui.Settings.SettingsGui;
import ch.spf.PS4Gui.Wizard.WizardFactory;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardFactory;
import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Gui.WorkingGui.ProjectGui;
import ch.spf.PS4Gui.WorkingGui.WorkingGui;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.LicenseCheck;
import ch.spf.PS4Gui.license.LicenseChoiceGui;
import ch.spf.PS4Gui.license.LicenseGui;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Gui.support.Tutorial;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.roofModuleAssembly.GeneratorField;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.VisualizationContext;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.util.PlatformPorting.OSXAdapter;
import ch.spf.util.PlatformPorting.PlatformInfo;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.eclipse.birt.report.engine.api.EngineException;
import ch.spf.PS4Gui.NavigatorGui.NavigatorGui;
import java.util.LinkedList;
import java.awt.Component;
import java.io.FileInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;
import ch.spf.PS4Gui.Parametrizing.ParametrizingModel;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;
import ch.spf.util.DetailedMessageBox;
import java.util.Iterator;
import java.util.Observable;
import ch.spf.PS4Designer.AnalyseSimulation.AnalyseSimulatable;
import ch.spf.PS4Designer.AnalyseSimulation.AnalyseSimulationGui;
import ch.spf.PS4Gui.CatalogGui.CatalogGui;
import ch.spf.PS4Gui.Report.ReportGenerator;
import ch.spf.PS4Gui.ResultGui.HeatpumpSpfVdiGui;
import ch.spf.PS4Project.exchange.XmlExporter;
import java.awt.Color;
import java.io.FilenameFilter;
import javax.swing.JRadioButton;

/**
 * Observes LocaleSubject so language changes relabel the bar. Each menu item is a package-visible
 * field, so its listener, the enabling methods and the getters all work on one shared instance.
 */
public class Mainmenu extends JMenuBar implements Observer {

	// --------------------------------------------------------------------
	// Menüs
	JMenu mMnuProject = new JMenu();
	/**
	 * Attached to the bar only when the variant menu is enabled, but its items are still filled,
	 * named and enabled, so callers that reach them through getters see consistent state either
	 * way.
	 */
	JMenu mMnuVariant = new JMenu();
	JMenu mMnuResult = new JMenu();
	/**
	 * Attached only when the catalog menu is enabled; catalog items are split between this menu
	 * and the further-catalogs submenu during assembly.
	 */
	JMenu mMnuCatalog = new JMenu();
	/**
	 * Read once when the class loads; it decides whether the constructor registers quit, about and
	 * preferences handlers through OSXAdapter.
	 */
	private static final boolean MAC_OS_X = PlatformInfo.getInstance().isMacOsX();
	/**
	 * Shared recent-file list: loadProject, importProject and save-as add to it, assembly places
	 * its entries in the project menu, and its own listener reopens the chosen file.
	 */
	private RecentFileList mRecentFileList;

	/**
	 * Collects the less common catalogs; it is attached under the catalog menu only if, after all
	 * conditional adds, it holds at least one real item.
	 */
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
	/**
	 * Check box whose selection is rewritten from the variant's reference flag after each click
	 * and by enablingCommonElements, so a declined confirmation does not leave it toggled.
	 */
	JCheckBoxMenuItem mMniVariantAsReference = new JCheckBoxMenuItem();
	/**
	 * Selection mirrors the selected variant's show-labels flag; its listener writes the new state
	 * back into that variant.
	 */
	JCheckBoxMenuItem mMniShowLabels = new JCheckBoxMenuItem();
	JMenuItem mMniVariantComment = new JMenuItem();
	JMenuItem mMniSaveVariantImage = new JMenuItem();
	JMenuItem mMniPrintVariantImage = new JMenuItem();
	JMenuItem mMniZoomVariant = new JMenuItem();
	JMenuItem mMniSimPrerun = new JMenuItem();
	JMenuItem mMniFluidLoopSummaryResults = new JMenuItem();
	/**
	 * Generator field items: their texts and component names are set in writeTexts, their enabled
	 * state follows isGeneratorFieldEnabled in both enabling paths, and their listeners test
	 * isEnabled but not getParent.
	 */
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
	/**
	 * Opens the parametrizing window; its enabled state follows the same rule as the other result
	 * items.
	 */
	JMenuItem mMniSimulationLoggingExtra = new JMenuItem();
	JMenuItem mMniPresentationReport = new JMenuItem();
	JMenuItem mMniProfReport = new JMenuItem();
	JMenuItem mMniEconomyReport = new JMenuItem();
	JMenuItem mMniComparisonReport = new JMenuItem();
	JMenuItem mMniShortReport = new JMenuItem();
	/**
	 * Submenu of custom reports built from report directories; each time it opens,
	 * enableCustomReportMenuItems recomputes which of its entries may run for the current variant.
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
	JMenuItem mMniSettings = new JMenuItem();
	JMenuItem mMniLocationCatalog = new JMenuItem();
	JMenuItem mMniCurrencyCatalog = new JMenuItem();
	JMenuItem mMniFluidCatalog = new JMenuItem();
	JMenuItem mMniFuelCatalog = new JMenuItem();
	JMenuItem mMniMaterialsCatalog = new JMenuItem();
	JMenuItem mMniProfileCatalog = new JMenuItem();
	JMenuItem mMniTimePeriodCatalog = new JMenuItem();
	JMenuItem mMniPhotovoltaicCatalog = new JMenuItem();
	JMenuItem mMniInverterCatalog = new JMenuItem();
	JMenuItem mMniCableCatalog = new JMenuItem();
	JMenuItem mMniHeatPumpCatalog = new JMenuItem();
	JMenuItem mMniWWHeatPumpCatalog = new JMenuItem();
	JMenuItem mMniBoreholeCatalog = new JMenuItem();
	JMenuItem mMniCoGeneratorCatalog = new JMenuItem();
	JMenuItem mMniBackfillCatalog = new JMenuItem();
	JMenuItem mMniLayerOfEarthCatalog = new JMenuItem();
	JMenuItem mMniGFunctionCatalog = new JMenuItem();
	JMenuItem mMniAbsorptionChillerCatalog = new JMenuItem();
	JMenuItem mMniAdsorptionChillerCatalog = new JMenuItem();
	JMenuItem mMniColdWaterCatalog = new JMenuItem();
	JMenuItem mMniDayVolumeProfileCatalog = new JMenuItem();
	JMenuItem mMniBuildingZoneEnhancedCatalog = new JMenuItem();
	JMenuItem mMniConvectorCatalog = new JMenuItem();
	JMenuItem mMniPoolCatalog = new JMenuItem();
	JMenuItem mMniBatteryLeadCatalog = new JMenuItem();
	JMenuItem mMniInverterBatteryCatalog = new JMenuItem();
	JMenuItem mMniGetLicense = new JMenuItem();
	JMenuItem mMniBuyLicense = new JMenuItem();
	JMenuItem mMniCheckForUpdate = new JMenuItem();
	JMenuItem mMniCopyMessages = new JMenuItem();
	JMenuItem mMniClearMessages = new JMenuItem();
	/**
	 * The licence changer and installation image items are attached to the extra menu only in
	 * developer mode.
	 */
	JMenuItem mMniLicenceChanger = new JMenuItem();
	JMenuItem mMniCheckInstallation = new JMenuItem();
	JMenuItem mMniHelp = new JMenuItem();
	JMenuItem mMniEvosolarHandbook = new JMenuItem();
	JMenuItem mMniSupportFaq = new JMenuItem();
	JMenuItem mMniSupportPartner = new JMenuItem();
	JMenuItem mMniSupportRequest = new JMenuItem();

	/**
	 * developerMode adds the licence changer and installation image items; all other menu content
	 * depends on the appearance characteristic, the demo mode and the licence level and version.
	 */
	public Mainmenu(final boolean developerMode) {
		super();
		this.setName("MainMenu");
		// Report generators exist only when result reports are enabled; otherwise both fields stay
		// null, which is why the print items test mScreenshotReportGenerator before enabling.
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic()
				.isResultReportEnabled()) {
			this.mReportGenerator = ReportFactory.getInstance()
					.getReportGenerator();
			this.mScreenshotReportGenerator = ReportFactory.getInstance()
					.getScreenshotGenerator();
		}
		this.setBorder(BorderFactory.createEmptyBorder());

		// Locale changes reach update, which calls writeTexts to relabel every item in the new
		// language.
		LocaleSubject.getInstance().addObserver(this);

		// Created before anything uses it: its own listener is attached below, and addToMenu runs
		// during menu assembly.
		this.mRecentFileList = new RecentFileList();

		// --------------------------------------------------------------------
		// write ups
		this.writeTexts();
		// ---- Project-Listeners ----
		this.mMniProjectWizard.setAccelerator(KeyStroke.getKeyStroke("ctrl 1"));
		// Ctrl 1 opens the project wizard; which wizard is used depends on isWizard2Enabled, read
		// at click time. Any exception while building or showing it is logged and reported as a
		// dialog error.
		this.mMniProjectWizard.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					if (AppearanceFactory.getInstance()
							.getAppearanceCharacteristic().isWizard2Enabled()) {
						TemplateWizardFactory.getInstance()
								.getWizard(PS4Gui.getMainframe())
								.setVisible(true);

					} else {
						WizardFactory.getInstance()
								.getProjectWizard(PS4Gui.getMainframe(), null)
								.setVisible(true);
					}
				} catch (final Exception ex) {
					Mainmenu.sLog.severe(
							"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
					Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2148");
				}
			}
		});

		// Option 'Neues Projekt'
		this.mMniNewProject.setAccelerator(KeyStroke.getKeyStroke("ctrl P"));
		// Ctrl P: new project. The listener acts only when the item is attached and enabled, so a
		// configuration that leaves it out of the menu cannot start it.
		this.mMniNewProject.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniNewProject.getParent() != null)
						&& Mainmenu.this.mMniNewProject.isEnabled()) {
					// closeProject(true) may ask to save; false means the user cancelled or saving
					// did not succeed, and nothing else happens.
					if (Mainmenu.this
							.closeProject(true)) {
						// A null answer means the dialog was cancelled; an empty name still goes
						// on to create a project.
						String desc = JOptionPane.showInputDialog(PS4Gui
								.getMainframe(), Trans
										.v("Name_des_neuen_Projekts")
								+ ":",
								Trans.v("Neues_Projekt"),
								JOptionPane.QUESTION_MESSAGE);
						// Set when the standard project is missing or fails to load, so a fresh
						// project is then built from the typed name instead.
						boolean createProject = false;
						if (desc != null) {
							// loading project
							File fProject = new File(
									PS4Gui.getUserSettings()
									.getString("Path.StandardProject", ""));
							// The standard project path comes from user settings; when that file
							// exists it is loaded and then renamed to the typed name rather than
							// built from scratch.
							if (fProject.exists()) {
								try {
									// set the wait cursor
									PS4Gui
									.getMainframe()
									.setCursor(
											Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
									// start load project
									PS4Gui
									.getMainframe()
									.getNavigator()
									.getTreeProject()
									.getProjectManager()
									.loadProject(fProject);
									// rename project
									PS4Gui
									.getProject()
									.setDescription(desc);
								} catch (final Exception ex) {
									// reset cursor
									PS4Gui
									.getMainframe()
									.setCursor(
											Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
									// Any failure while loading or renaming the standard project
									// falls back to newProject below instead of stopping.
									Mainmenu.sLog.info(
											"Fehler beim laden des 'Standard Projekt'");
									createProject = true;
								}
							} else {
								Mainmenu.sLog.info(
										"Das 'Standard Projekt' konnte nicht gefunden werden");
								createProject = true;
							}
							// A newProject failure is reported, but the tree refresh and observer
							// registration below still run afterwards.
							if (createProject) {
								try {
									// set the wait cursor
									PS4Gui
									.getMainframe()
									.setCursor(
											Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
									// start create project
									PS4Gui
									.getMainframe()
									.getNavigator()
									.getTreeProject()
									.getProjectManager()
									.newProject(desc);
								} catch (final CatalogUserException ex3) {
									// reset cursor
									PS4Gui
									.getMainframe()
									.setCursor(
											Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
									Mainmenu.sLog.info(
											"Fehler beim laden des 'Codiertes Projekt'");
									Swinger.showErrorMessage(null, ex3,
											"##1190");
								}
							}
							// Rebuilds the tree from the new project and selects its info node so
							// the working area shows it.
							PS4Gui
							.getMainframe()
							.getNavigator()
							.getTreeProject()
							.updateModel();
							PS4Gui
							.getMainframe()
							.getNavigator()
							.getTreeProject()
							.selectProjectInfo(true);

							// The mainframe observes the project info, and update(null,null)
							// refreshes it at once; removeProject and the load paths detach and
							// reattach this same observer.
							PS4Gui.getProject().getProjectInfo().addObserver(
									PS4Gui.getMainframe());
							PS4Gui.getMainframe().update(null,null);
							// reset cursor
							PS4Gui
							.getMainframe()
							.setCursor(
									Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					}
				}
			}
		});

		// Option 'Projekt öffnen'
		this.mMniLoadProject.setAccelerator(KeyStroke.getKeyStroke("ctrl O"));
		// Ctrl O: the current project is closed first, then a chooser opens and the chosen file is
		// dispatched by its ending.
		this.mMniLoadProject.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				if (Mainmenu.this.closeProject(true)) {
					TemplateFileChooser fc = new TemplateFileChooser(
							2, null);
					fc.setDialogTitle(PS4Gui
							.getApplicationNameVersion(true, true, false)
							+ " - " + Trans.v("Projekt_oeffnen"));
					int dlg = fc.showOpenDialog(PS4Gui.getMainframe());
					// The selection is read before the result check but used only when the chooser
					// was approved.
					File file = fc.getSelectedFile();
					if (dlg == JFileChooser.APPROVE_OPTION) {
						// The ending check is case-sensitive: 'plant.psp' is loaded as a project,
						// 'plant.pse' is imported, and 'plant.PSP' falls to the else branch and is
						// only logged.
						if (file.getAbsolutePath().endsWith(".psp")) {
							file = Swinger.checkFileExtension(file, "psp",
									true);
							Mainmenu.this.loadProject(file);
						} else if (file.getAbsolutePath().endsWith(".pse")) {
							file = Swinger.checkFileExtension(file, "pse",
									true);
							Mainmenu.this.importProject(file);
						} else {
							Mainmenu.sLog.severe(
									"The file that is being loaded / "
											+ "imported does not have the right extension");
						}
					}
				}
			}
		});

		// Option 'Projekt schliessen'
		this.mMniCloseProject.setAccelerator(KeyStroke.getKeyStroke("ctrl W"));
		// Ctrl W closes the project, offering to save unsaved changes first.
		this.mMniCloseProject.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniCloseProject.getParent() != null)
						&& Mainmenu.this.mMniCloseProject.isEnabled()) {
					Mainmenu.this
					.closeProject(true);
				}
			}
		});

		// Option 'Projekt speichern'
		this.mMniSaveProject.setAccelerator(KeyStroke.getKeyStroke("ctrl S"));
		// Ctrl S saves to the known project file, or opens the save-as chooser when the project
		// has no file yet.
		this.mMniSaveProject.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniSaveProject.getParent() != null)
						&& Mainmenu.this.mMniSaveProject.isEnabled()) {
					Mainmenu.this
					.saveProject(false);
				}
			}
		});

		// Option 'Projekt speichern unter'
		this.mMniSaveProjectAs.setAccelerator(KeyStroke.getKeyStroke("ctrl U"));
		// Ctrl U always opens the save-as chooser, preset with the current project file when there
		// is one.
		this.mMniSaveProjectAs.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniSaveProjectAs.getParent() != null)
						&& Mainmenu.this
						.mMniSaveProjectAs.isEnabled()) {
					Mainmenu.this
					.saveProject(true);
				}
			}
		});

		// Option 'Projekt umbenennen'
		this.mMniRenameProject.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// A null answer leaves the description untouched; otherwise the tree is rebuilt
				// and the info node reselected so the new name shows.
				String description = Swinger.showInputDialog(PS4Gui
						.getMainframe(),
						Trans.v("Projekt_umbenennen"),
						Trans.v("Neuer_Name_des_Projektes") + ":",
						PS4Gui.getProject().getDescription());
				if (description != null) {
					PS4Gui.getProject().setDescription(description);

					PS4Gui.getMainframe().getNavigator()
					.getTreeProject().updateModel();
					PS4Gui.getMainframe().getNavigator()
					.getTreeProject().selectProjectInfo(true);
				}
			}
		});

		// Option 'Foto laden'
		this.mMniLoadProjectImage.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Casts the working GUI to ProjectGui; both enabling paths enable this item only
				// in mainframe state 1.
				ProjectGui gui = (ProjectGui) PS4Gui.getMainframe()
						.getNavigator().getWorkingGui();
				gui.loadImage(true);
			}
		});

		// Option 'Drucken'
		this.mMniPrintProjectInfos.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Prepares screenshot report data for the whole project (null variant), then
				// renders the current working panel once the user has picked a target file.
				Mainmenu.this.mScreenshotReportGenerator
				.generateXMLData(PS4Gui.getProject(), null);
				if (Mainmenu.this.mScreenshotReportGenerator
						.showFileChooser()) {
					try {
						Mainmenu.this.mScreenshotReportGenerator
						.startRendering(PS4Gui.getMainframe().getNavigator()
								.getWorkingGui().getWorkingPanel(), null);
					} catch (final EngineException ex) {
						PS4Gui.getMainframe().setCursor(
								Cursor.getDefaultCursor());
						Mainmenu.sLog.severe(
								"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
						Swinger.showErrorMessage(
								null,
								new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR),
										"##2179");
					}
				}
			}
		});

		// Reopening a recent file follows the same closing step and ending rules as the open
		// dialog.
		this.mRecentFileList.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (Mainmenu.this.closeProject(true)) {
					File file = Mainmenu.this.mRecentFileList
							.getSelectedFile();
					if (file.getAbsolutePath().endsWith(".psp")) {
						file = Swinger.checkFileExtension(file, "psp",
								true);
						Mainmenu.this.loadProject(file);
					} else if (file.getAbsolutePath().endsWith(".pse")) {
						file = Swinger.checkFileExtension(file, "pse",
								true);
						Mainmenu.this.importProject(file);
					} else {
						Mainmenu.sLog.severe(
								"The file that is being loaded / imported "
										+ "does not have the right extension");
					}
				}
			}
		});

		// Option 'Beenden'
		this.mMniExit.addActionListener(new ActionListener() {
			// Exit: pending edits in the working GUI are stored first so the unsaved check below
			// includes them.
			@Override
			public void actionPerformed(final ActionEvent e) {
				// get project
				final Project project = PS4Gui.getProject();
				// save changes to project
				if (PS4Gui.getMainframe().getNavigator().getWorkingGui() != null) {
					PS4Gui.getMainframe().getNavigator().getWorkingGui().saveValues();
				}
				// check for unsaved changes
				int reply = JOptionPane.NO_OPTION;
				// The save question appears only when load/save is enabled, a project is open and
				// it is unsaved; otherwise reply stays NO_OPTION and the program exits without
				// asking.
				if (AppearanceFactory.getInstance().getAppearanceCharacteristic()
						.isProjectLoadSaveEnabled() && project != null
						&& !project.getProjectInfo().getProjectSaved()) {
					String text = Swinger
							.replaceString(
									Trans.v("Das_Projekt_#1_ist_noch_nicht_gespeichert_worden."),
									"#1", "'"
											+ project.getString("Description") + "'")
											+ "\n" + Trans.v("Soll_das_Projekt_gespeichert_werden?");
					reply = JOptionPane.showConfirmDialog(PS4Gui
							.getMainframe(), text, Trans
							.v("Projekt_speichern"), JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE);
				}
				// save project?
				if (reply == JOptionPane.YES_OPTION) {
					// Yes saves in place or through the chooser; if the project is still unsaved
					// afterwards, for example because the chooser was cancelled, exit is
					// abandoned.
					Mainmenu.this.saveProject(false);
					if (!PS4Gui.getProject().getProjectInfo().getProjectSaved()) {
						return;
					}
				}
				// exit program?
				if (reply != JOptionPane.CANCEL_OPTION) {
					// show text on progressbar
					PS4Gui.getMainframe().setInProgress(true,
							Trans.v("Polysun_will_be_terminated!"),
							0, 0, null);
					// save windows size and position
					PS4Gui.getUserSettings().setRectangle("Gui.MainframeBounds",
							PS4Gui.getMainframe().getBounds());
					// Window bounds, navigator size and the three divider positions are written
					// into user settings before the settings file is saved below, so they are part
					// of that save.
					PS4Gui.getUserSettings().setInteger("Gui.NavigatorWidht",
							(int) PS4Gui.getMainframe().getNavigator().getSize().getWidth());
					PS4Gui.getUserSettings().setInteger("Gui.NavigatorHeight",
							(int) PS4Gui.getMainframe().getNavigator().getSize().getHeight());
					PS4Gui.getUserSettings().setInteger("Gui.SppNavigator",
							PS4Gui.getMainframe().getNavigator().getSppNavigator().getDividerLocation());
					PS4Gui.getUserSettings().setInteger("Gui.SppViewLocation",
							PS4Gui.getMainframe().getSppView().getDividerLocation());
					PS4Gui.getUserSettings().setInteger("Gui.SppWorkLocation",
							PS4Gui.getMainframe().getSppWork().getDividerLocation());
					// save UserSettings
					try {
						// A failed settings save is reported but does not stop the shutdown.
						PS4Gui.getUserSettings().saveToFile(PS4Gui.getPathUserSettings(),
								"User-Settings", true);
					} catch (final PersistanceUserException ex) {
						Swinger.showErrorMessage(null, ex, "##3025");
					}
					// Time-consuming tasks go here
					final SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {

						@Override
						public Object doInBackground() {
							// shutDown runs on a SwingWorker background thread, leaving the event
							// thread free to paint the progress text set above.
							PS4Gui.shutDown();
							return null;
						}

						// done does nothing, so no step runs back on the event thread after
						// shutdown.
						@Override
						public void done() {
						}
					};
					worker.execute();
				}
			}
		});

		// ---- Variant-Listeners ----

		// Option 'Neu mit Variantenassistent'
		this.mMniVariantWizard.setAccelerator(KeyStroke.getKeyStroke("ctrl 2"));
		// Ctrl 2 opens the variant wizard for the current project; any failure becomes a logged
		// dialog error.
		this.mMniVariantWizard.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					if ((Mainmenu.this.mMniVariantWizard.getParent() != null)
							&& Mainmenu.this
							.mMniVariantWizard.isEnabled()) {
						WizardFactory.getInstance()
						.getVariantWizard(PS4Gui.getMainframe())
						.setVisible(true);
					}
				} catch (final Exception ex) {
					Mainmenu.sLog.severe(
							"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
					Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2149");
				}
			}
		});

		// Option 'Neu'
		this.mMniCreateNewVariant.setAccelerator(KeyStroke.getKeyStroke("ctrl N"));
		// Ctrl N: creates an empty variant from a typed name, adds it to the project and selects
		// it in the tree.
		this.mMniCreateNewVariant.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(final ActionEvent e) {
				String desc;
				Variant variant = null;
				if ((Mainmenu.this
						.mMniCreateNewVariant.getParent() != null)
						&& Mainmenu.this
						.mMniCreateNewVariant.isEnabled()) {
					desc = JOptionPane.showInputDialog(PS4Gui
							.getMainframe(), Trans.v("Name_der_neuen_Variante")
							+ ":", Trans.v("Project") + " "
							+ PS4Gui.getProject().getString("Description") + " - "
							+ Trans.v("Neue_Variante"),
							JOptionPane.QUESTION_MESSAGE);
					// Null means cancelled. An empty name is replaced by a single space before the
					// variant is built.
					if (desc != null) {
						// correct String
						if (desc.length() == 0) {
							desc = " ";
						}
						// create and add variant to project
						try {
							// set the wait cursor
							PS4Gui
							.getMainframe()
							.setCursor(
									Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							// start create variant
							variant = new Variant(desc);
							// reset cursor
							PS4Gui
							.getMainframe()
							.setCursor(
									Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						} catch (final CatalogUserException ex) {
							// reset cursor
							PS4Gui
							.getMainframe()
							.setCursor(
									Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							// A catalog failure while building the variant aborts before anything
							// is added to the project.
							Swinger.showErrorMessage(null, ex, "##1214");
							return;
						}
						// add variant
						PS4Gui.getProject().addVariant(variant, false);
						// The variant is added first, then the tree is rebuilt so selectVariant
						// can find its node.
						PS4Gui.getMainframe().getNavigator()
						.getTreeProject().updateModel();
						PS4Gui.getMainframe().getNavigator()
						.getTreeProject().selectVariant(variant, true);
					}
				}
			}
		});

		// Option 'neu aus Vorlage'
		this.mMniTemplateAsVariant.setAccelerator(KeyStroke.getKeyStroke("ctrl T"));
		// Ctrl T: turns the template selected in the navigator into a project variant under a new
		// name.
		this.mMniTemplateAsVariant.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this
						.mMniTemplateAsVariant.getParent() != null)
						&& Mainmenu.this
						.mMniTemplateAsVariant.isEnabled()) {
					Variant variant = PS4Gui.getMainframe().getNavigator()
							.getSelectedTemplate();
					String origName = "";
					// Debug mode proposes the raw Description property as the name; otherwise the
					// variant's display text is proposed.
					if (AppearanceFactory.getInstance()
							.getAppearanceCharacteristic().isDebugModeEnabled()) {
						origName = variant.getString("Description");
					} else {
						origName = variant.toString();
					}
					String description = Swinger
							.showInputDialog(
									PS4Gui.getMainframe(),
									variant.toString()
									+ " - "
									+ Trans.v("Vorlage_als_Variante"),
									Trans.v("Name_der_neuen_Variante") + ":",
									origName);
					if (description != null) {
						// Variantennamen anpassen
						if (description.length() == 0) {
							description = " ";
						}
						// set wait cursor
						PS4Gui.getMainframe().setCursor(
								Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						// The finally block restores the default cursor even if adding the variant
						// or refreshing the tree throws.
						try {
							// Vorlage zu
							// Variante konvertieren
							PS4Gui.getProject().addVariant(variant, false);
							// Namen aktualisieren
							variant.setString("Description", description);
							PS4Gui.getMainframe().getNavigator().getTreeProject()
							.updateModel();
							PS4Gui.getMainframe().getNavigator().getTreeProject()
							.selectVariant(variant, true);
						} finally {
							// set default cursor
							PS4Gui.getMainframe().setCursor(
									Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
					}
				}
			}
		});

		// Option 'als Referenzvariante definieren'
		this.mMniVariantAsReference.addActionListener(new ActionListener() {
			// Toggles the reference flag of the selected variant after a confirmation; template
			// variants return without any change.
			@Override
			public void actionPerformed(final ActionEvent e) {
				String text;
				Variant variant = PS4Gui.getMainframe().getNavigator()
						.getSelectedVariant();
				if (variant.getTemplate()) {
					// do nothing
					return;
				}

				// An existing reference is reset with setReferenceVariant(variant, false); a
				// normal variant becomes the reference with true. On Yes the tree is rebuilt in
				// both cases.
				if (variant.getReference()) {
					text = Swinger.replaceString(Trans
							.v("Soll_die_Referenz-Variante_#1_als_normale_Variante_zurueckgesetzt_werden?"),
							"#1", "'" + variant.toString() + "'");
					int reply = JOptionPane.showConfirmDialog(PS4Gui
							.getMainframe(), text, Trans
							.v("Variant")
							+ " "
							+ variant.toString()
							+" - "
							+ Trans.v("Variante_als_Referenz"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
					if (reply == JOptionPane.YES_OPTION) {
						variant.getProject().setReferenceVariant(variant, false);

						PS4Gui.getMainframe().getNavigator().getTreeProject().updateModel();
					}
				} else {
					text = Swinger.replaceString(Trans
							.v("Soll_die_Variante_#1_als_Referenz_gesetzt_werden?"),
							"#1", "'" + variant.toString() + "'");
					int reply = JOptionPane.showConfirmDialog(PS4Gui.getMainframe(),
							text, Trans.v("Variant") + " "
									+ variant.toString()
									+ " - " + Trans.v("Variante_als_Referenz"),
									JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE);
					if (reply == JOptionPane.YES_OPTION) {
						variant.getProject().setReferenceVariant(
								variant, true);
						PS4Gui.getMainframe().getNavigator().getTreeProject().updateModel();
					}
				}
				// The check box already flipped on click; resetting it from getReference keeps it
				// matching the variant when the user answered No.
				Mainmenu.this.mMniVariantAsReference.setSelected(variant.getReference());
			}
		});

		// Option 'Bezeichnungen einblenden'
		this.mMniShowLabels.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Writes the check box state into the selected variant and repaints so labels
				// appear or disappear at once.
				Variant v = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
				v.setShowLabels(Mainmenu.this.mMniShowLabels.isSelected());
				PS4Gui.getMainframe().repaintWorkingArea();
			}
		});

		// Option 'Variante umbenennen'
		this.mMniRenameVariant.setAccelerator(KeyStroke.getKeyStroke("ctrl R"));
		// Ctrl R renames the selected variant; when a generator field is selected instead, the
		// variant owning that field is renamed.
		this.mMniRenameVariant.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				String desc;
				if ((Mainmenu.this
						.mMniRenameVariant.getParent() != null)
						&& Mainmenu.this
						.mMniRenameVariant.isEnabled()) {
					// Variant resolution shared by several items: the navigator's selected
					// variant, or else the variant of the selected generator field.
					Variant variant = (PS4Gui
							.getMainframe()
							.getNavigator()
							.getSelectedVariant() == null)
							? PS4Gui
							.getMainframe()
							.getNavigator()
							.getTreeProject()
							.getSelectedGeneratorField().getVariant()
							: PS4Gui.getMainframe().getNavigator()
							.getSelectedVariant();
							// determine selected variant
							Mainmenu.this
							.showActiveVariant(variant);
							// showActiveVariant has already selected the variant in the tree, so
							// the user sees which one is affected; nothing happens when no variant
							// was found.
							if (variant != null) {
								desc = Swinger.showInputDialog(PS4Gui.getMainframe(),
										Trans.v("Variant") + " " + variant.toString()
										+" - " + Trans.v("Variante_umbenennen"),
										Trans.v("Neuer_Name_der_Variante") + ":",
										variant.toString());
								if (desc != null) {
									// correct String
									if (desc.length() == 0) {
										desc = " ";
									}
									// An empty name becomes a single space, as when creating
									// variants.
									variant.setDescription(desc);
									PS4Gui.getMainframe().getNavigator()
									.getTreeProject().updateModel();
									PS4Gui.getMainframe().getNavigator()
									.getTreeProject().selectVariant(variant, true);
								}
							}
				}
			}
		});

		// Option 'Variante kopieren'
		this.mMniCopyVariant.setAccelerator(KeyStroke.getKeyStroke("ctrl C"));
		// Ctrl C: copies the resolved variant under a typed name through Project.copyVariant and
		// selects the copy.
		this.mMniCopyVariant.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				String desc;
				if ((Mainmenu.this
						.mMniCopyVariant.getParent() != null)
						&& Mainmenu.this
						.mMniCopyVariant.isEnabled()) {
					Variant variant = (PS4Gui
							.getMainframe()
							.getNavigator()
							.getSelectedVariant() == null)
							? PS4Gui
							.getMainframe()
							.getNavigator()
							.getTreeProject()
							.getSelectedGeneratorField().getVariant()
							: PS4Gui.getMainframe().getNavigator()
							.getSelectedVariant();

							// determine selected variant
							Mainmenu.this.showActiveVariant(variant);
							if (variant != null) {
								desc = Swinger.showInputDialog(PS4Gui.getMainframe(),
										Trans.v("Variant") + " " + variant.toString() + " - "
												+ Trans.v("Variante_kopieren"),
												Trans.v("Name_der_neuen_Variante") + ":",
												variant.toString());
								if (desc != null) {
									// correct String
									if (desc.length() == 0) {
										desc = " ";
									}
									Variant variant2 = null;
									// Each failure branch resets the cursor and reports its own
									// error code; control then continues to the tree refresh
									// below.
									try {
										// set the wait cursor
										PS4Gui
										.getMainframe()
										.setCursor(
												Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
										// start copy variant
										variant2 = PS4Gui
												.getProject()
												.copyVariant(variant, desc);
										// reset cursor
										PS4Gui
										.getMainframe()
										.setCursor(
												Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
									} catch (final CatalogUserException ex) {
										// reset cursor
										PS4Gui
										.getMainframe()
										.setCursor(
												Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
										Swinger.showErrorMessage(null, ex, "##1215");
									} catch (final PersistanceUserException ex2) {
										// reset cursor
										PS4Gui
										.getMainframe()
										.setCursor(
												Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
										Swinger.showErrorMessage(null, ex2, "##3004");
									}
									// set new selected variant
									PS4Gui.getMainframe().getNavigator()
									.getTreeProject().updateModel();
									PS4Gui.getMainframe().getNavigator()
									.getTreeProject().selectVariant(variant2, true);
								}
							}
				}
			}
		});

		// Option 'Variante löschen'
		this.mMniDeleteVariant.setAccelerator(KeyStroke.getKeyStroke("del"));
		// The Delete key removes the resolved variant after a confirmation.
		this.mMniDeleteVariant.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this
						.mMniDeleteVariant.getParent() != null)
						&& Mainmenu.this
						.mMniDeleteVariant.isEnabled()) {
					Variant variant = (PS4Gui
							.getMainframe()
							.getNavigator()
							.getSelectedVariant() == null)
							? PS4Gui
							.getMainframe()
							.getNavigator()
							.getTreeProject()
							.getSelectedGeneratorField().getVariant()
							: PS4Gui.getMainframe().getNavigator()
							.getSelectedVariant();

							// determine selected variant
							Mainmenu.this.showActiveVariant(variant);
							if (variant != null) {
								int reply = JOptionPane
										.showConfirmDialog(
												PS4Gui.getMainframe(),
												Swinger.replaceString(
														Trans.v("Soll_die_Variante_#1_geloescht_werden?"),
														"#1",
														"\'" + variant.toString() + "\'"),
														Trans.v("Variant") + " " + variant.toString() + " - "
																+ Trans.v("Variante_loeschen"),
																JOptionPane.YES_NO_OPTION,
																JOptionPane.QUESTION_MESSAGE);
								if (reply == JOptionPane.YES_OPTION) {
									// The tree's last selected variant is cleared before removal,
									// because result and report actions fall back to it when
									// nothing is selected.
									PS4Gui.getMainframe().getNavigator()
									.getTreeProject().setTheLastSelectedVariant(null);
									// set the wait cursor
									PS4Gui
									.getMainframe()
									.setCursor(
											Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
									// start delete variant
									PS4Gui.getProject().removeVariant(variant);
									// After removal the tree is rebuilt and expanded, and the
									// working GUI that may still show the variant is removed and
									// the area repainted.
									PS4Gui.getMainframe().getNavigator()
									.getTreeProject().updateModel();
									PS4Gui.getMainframe().getNavigator()
									.getTreeProject().expandTree();
									PS4Gui.getMainframe().getNavigator()
									.removeWorkingGui();
									PS4Gui.getMainframe().repaintWorkingArea();
									// reset cursor
									PS4Gui
									.getMainframe()
									.setCursor(
											Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								}
							}
				}
			}
		});

		// Option 'Kommentar'
		this.mMniVariantComment.setAccelerator(KeyStroke.getKeyStroke("ctrl M"));
		// Ctrl M edits the translated comment of the selected variant.
		this.mMniVariantComment.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				String comment;
				if ((Mainmenu.this
						.mMniVariantComment.getParent() != null)
						&& Mainmenu.this
						.mMniVariantComment.isEnabled()) {
					Variant variant = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
					comment = Swinger.showCommentDialog(PS4Gui
							.getMainframe(), Trans
							.v("Variant") + " "
							+ variant.toString() + " - "
							+ Trans.v("Kommentar"),
							Trans.v("Kommentar_zur_Variante") + ":",
							variant.getTranslatedComment());
					// Cancel or an unchanged text returns early, so setComment runs only for a
					// real change.
					if ((comment == null)
							|| comment.equals(variant.getTranslatedComment())) {
						return;
					}
					// save comment to variant
					variant.setComment(comment);
				}
			}
		});

		// Option 'Schema speichern'
		this.mMniSaveVariantImage
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Resolves the variant as rename does and selects it, then saves the image only if
				// the working GUI is a designer view; other views do nothing.
				Variant variant = (PS4Gui.getMainframe()
						.getNavigator().getSelectedVariant() == null)
						? PS4Gui.getMainframe()
								.getNavigator()
								.getTreeProject()
								.getSelectedGeneratorField().getVariant()
								: PS4Gui.getMainframe()
								.getNavigator().getSelectedVariant();
						// determine selected variant
						Mainmenu.this.showActiveVariant(variant);

						WorkingGui g = PS4Gui.getMainframe()
								.getNavigator().getWorkingGui();
						if ((g instanceof DesignerGui)) {
							DesignerGui gui = (DesignerGui) g;
							gui.saveAsImage();
						}
			}
		});

		// Option 'Schema drucken'
		this.mMniPrintVariantImage
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// get selected Variant
				Variant variant = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
				// Casts the working GUI to DesignerGui and takes the schema image from its draw
				// area; the screenshot report gets project and variant data plus this image.
				DesignerGui g = (DesignerGui) PS4Gui.getMainframe()
						.getNavigator().getWorkingGui();

				Image img = g.getDrawArea().getImage();
				Mainmenu.this.mScreenshotReportGenerator
				.generateXMLData(variant.getProject(), variant);
				if (Mainmenu.this.mScreenshotReportGenerator
						.showFileChooser()) {
					try {
						Mainmenu.this.mScreenshotReportGenerator.startRendering(null, img);
					} catch (final EngineException ex) {
						PS4Gui.getMainframe().setCursor(
								Cursor.getDefaultCursor());
						Mainmenu.sLog.severe(
								"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
						Swinger
						.showErrorMessage(
								null,
								new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR),
										"##2180");
					}
				}
			}
		});

		// Option 'Zoom'
		this.mMniZoomVariant.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Resets the 2D zoom of the selected generator field, if any, and toggles zoom on
				// the designer draw area when one is showing.
				GeneratorField gf = PS4Gui.getMainframe().getNavigator()
						.getTreeProject()
						.getSelectedGeneratorField();
				if (gf != null) {
					gf.getVisualizationContext().reset2DZoom();
				}
				if ((PS4Gui.getMainframe().getNavigator().getWorkingGui() instanceof DesignerGui)) {
					((DesignerGui) PS4Gui.getMainframe().getNavigator()
							.getWorkingGui()).getDrawArea()
							.toggleZoom();
				}
			}
		});

		// Option 'Simulations-Vorlauf'
		this.mMniSimPrerun.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The dialog proposes the current prerun, in days as the prompt states.
				String prerun = null;
				// ---
				Variant variant = PS4Gui.getMainframe().getNavigator()
						.getSelectedVariant();
				prerun = Swinger.showInputDialog(PS4Gui.getMainframe(),
						Trans
						.v("Variant")
						+ " "
						+ variant.toString()
						+" - " + Trans.v("Simulations-Vorlauf"),
						Trans.v("Simulations-Vorlauf") + " [d] :",
						Long.toString(variant.getSimulationPrerun()));
				// Cancel leaves the prerun unchanged.
				if (prerun == null) {
					return;
				}
				// check value
				boolean isValueInvalid = false;
				// Valid input is an integer from 0 to 24820 inclusive: '30' is stored, while '-1',
				// '24821', '1.5' and 'abc' all show the invalid-value message and keep the old
				// prerun.
				try {
					int value = Integer.parseInt(prerun);
					if ((value < 0)
							|| (value > 24820)) {
						isValueInvalid = true;
					}
				} catch (final Exception ex) {
					isValueInvalid = true;
				}
				if (isValueInvalid) {
					JOptionPane.showMessageDialog(PS4Gui
							.getMainframe(), Trans
							.v("Der_Wert_des_Feldes_#1_ist_ungueltig.")
							.replaceAll("#1", "'" + prerun + "'"));
				} else {
					// correct settings
					variant.setSimulationPrerun(Long.parseLong(prerun));
				}
			}
		});

		// Option 'Als Vorlage speichern'
		this.mMniVariantAsTemplate
		.setAccelerator(KeyStroke.getKeyStroke("ctrl 9"));
		// Ctrl 9: saves the selected variant as a template file chosen by the user, with an
		// optional new name and a preview image.
		this.mMniVariantAsTemplate
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this
						.mMniVariantAsTemplate.getParent() != null)
						&& Mainmenu.this
						.mMniVariantAsTemplate.isEnabled()) {
					// get selected variant
					Variant variant = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
					// open a file choose
					TemplateFileChooser fc = new TemplateFileChooser(
							1, null);
					fc.setDialogTitle(Trans
							.v("Variant")
							+ " "
							+ variant.toString()
							+ " - "
							+ Trans.v("Variante_als_Vorlage_speichern"));
					int result = fc.showSaveDialog(PS4Gui
							.getMainframe());
					if (result == JFileChooser.APPROVE_OPTION) {
						// checkFileExtension ensures the 'pst' ending; a null result skips saving.
						File file = Swinger.checkFileExtension(fc
								.getSelectedFile(), "pst", false);
						if (file != null) {
							// set property values
							String origName = variant
									.getString("Description");
							String description = Swinger.showInputDialog(
									PS4Gui.getMainframe(),
									Trans
									.v("Variant")
									+ " "
									+ variant.toString()
									+ " - "
									+ Trans.v("Name_der_Vorlage"),
									Trans
									.v("Name_der_neuen_Vorlage")
									+ ":", origName);

							// The spf index is kept so it can be restored after the template copy
							// is written.
							int origSpfIndex = variant.getTemplateSpfIndex();

							try {
								// set the wait cursor
								PS4Gui
								.getMainframe()
								.setCursor(
										Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

								// For the write the variant is flagged as template with spf index
								// 0, renamed if a name was given, stripped of observers and
								// results, and saved; flag, index and name are restored right
								// after, so the project's variant stays a normal variant with its
								// own name.
								variant.setTemplate(true);
								variant.setTemplateSpfIndex(0);

								// set template name
								if (description != null) {
									variant
									.setString(
											"Description",
											description);
								}

								// remove observers
								variant.removeObservers();
								// remove simulation results
								variant.removeResults();
								// save variant
								variant.save(file);

								variant.setTemplate(false);
								variant.setTemplateSpfIndex(origSpfIndex);
								if (description != null) {
									variant.setString("Description",
											origName);
								}
								// reset the old cursor
								PS4Gui
								.getMainframe()
								.setCursor(
										Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
								// ---
								int dlgOption = 0;
								// dlgOption starts at 0, which equals JOptionPane.YES_OPTION, so
								// the preview is written when no preview file exists yet, and
								// otherwise only if the user agrees to overwrite it.
								TemplateFile tf = new TemplateFile(file
										.getParentFile(), file.getName());
								if (tf.hasPreviewFile()) {
									// ask for overwrite
									dlgOption = JOptionPane
											.showConfirmDialog(
													PS4Gui.getMainframe(),
													Trans
													.v("Soll_das_bestehende_Vorschau-Bild_ueberschrieben_werden?"),
													Trans.v("Speichern"),
													JOptionPane.YES_NO_OPTION,
													JOptionPane.QUESTION_MESSAGE);
								}
								if (dlgOption == JOptionPane.YES_OPTION) {
									// save variant image
									variant
									.setShowLabels(false);
									// Labels are hidden while the draw area renders at scale 2.0
									// and switched back on afterwards, so the preview shows the
									// schema without labels.
									BufferedImage img = ((DesignerGui) PS4Gui
											.getMainframe().getNavigator()
											.getWorkingGui()).getDrawArea()
											.getScaledImage(2.0D);
									variant
									.setShowLabels(true);
									// A failed image write is logged and reported, but the
									// template file already written stays in place.
									try {
										ImageIO
										.write(
												img,
												"jpg",
												tf.getPreviewFile());
									} catch (final IOException ex) {
										Mainmenu.sLog.severe(
												"Could not save preview image: " + Swinger.getStackTraceString(ex));
										Swinger
										.showErrorMessage(
												null,
												new PersistanceUserException(
														28,
														tf.getPreviewFile().getName()),
														"##3019");
									}
								}
							} catch (final PersistanceUserException ex) {
								// On a save failure the template flag, name and spf index are
								// reset to their earlier values before the error is shown.
								Mainmenu.sLog.severe(
										"Could not rename variant: "
												+ Swinger.getStackTraceString(ex));
								// reset values
								variant.setTemplate(false);
								variant.setDescription(origName);
								variant
								.setTemplateSpfIndex(origSpfIndex);
								Swinger.showErrorMessage(null, ex, "##3009");
							} finally {
								// reset the old cursor
								PS4Gui
								.getMainframe()
								.setCursor(
										Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
							// The template tree is rebuilt after any attempt with a usable file,
							// so a newly saved template appears at once.
							PS4Gui.getMainframe().getNavigator().getTreeTemplate()
							.updateModel();
						}
					}
				}
			}
		});

		// Option 'Als Vorlage am Originalort speichern'
		this.mMniVariantAsTemplateQuick
		.setAccelerator(KeyStroke.getKeyStroke("ctrl 0"));
		// Ctrl 0: saves the selected variant back to the template file it came from, after a
		// confirmation and without asking for a name.
		this.mMniVariantAsTemplateQuick
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this
						.mMniVariantAsTemplateQuick.getParent() != null)
						&& Mainmenu.this
						.mMniVariantAsTemplateQuick.isEnabled()) {
					// get selected variant
					Variant variant = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
					// A variant not made from a template has no original location to save to.
					if (variant.getTemplateFile() == null) {
						return;
					}
					int result = JOptionPane.showConfirmDialog(PS4Gui
							.getMainframe(), Swinger.replaceString(
									Trans.v("Save_#1_as_template_at_the_original_location?"),
									"#1", variant.toString()), Trans.v("Speichern"),
									JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

					if (result != JOptionPane.YES_OPTION) {
						return;
					}
					File file = variant.getTemplateFile();
					int origSpfIndex = variant.getTemplateSpfIndex();

					try {
						// set the wait cursor
						PS4Gui
						.getMainframe()
						.setCursor(
								Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

						// Same temporary template flagging as the full save, but the name is kept
						// and the preview image is written without asking.
						variant.setTemplate(true);
						variant.setTemplateSpfIndex(0);

						// remove observers
						variant.removeObservers();
						// remove simulation results
						variant.removeResults();
						// save variant
						variant.save(file);

						variant.setTemplate(false);
						variant.setTemplateSpfIndex(origSpfIndex);

						// reset the old cursor
						PS4Gui
						.getMainframe()
						.setCursor(
								Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						// ---
						TemplateFile tf = new TemplateFile(file
								.getParentFile(), file.getName());
						// save variant image
						variant
						.setShowLabels(false);
						BufferedImage img = ((DesignerGui) PS4Gui
								.getMainframe().getNavigator()
								.getWorkingGui()).getDrawArea()
								.getScaledImage(2.0D);
						variant
						.setShowLabels(true);
						try {
							ImageIO
							.write(
									img,
									"jpg",
									tf.getPreviewFile());
						} catch (final IOException ex) {
							Mainmenu.sLog.severe(
									"Could not save preview image: " + Swinger.getStackTraceString(ex));
							Swinger
							.showErrorMessage(
									null,
									new PersistanceUserException(
											28,
											tf.getPreviewFile().getName()), "##3019");
						}
						// The target path is reported in the message area only after the template
						// file was written.
						PS4Gui.getMainframe()
						.getMessageArea()
						.addMessage(Swinger.replaceString(Trans.v(
								"Saved_template_#1_at_#2"), "#1", variant.toString(),
								"#2", file.getAbsolutePath()));
					} catch (final PersistanceUserException ex) {
						Mainmenu.sLog.severe(
								"Could not rename variant: " + Swinger.getStackTraceString(ex));
						// reset values
						variant.setTemplate(false);
						variant.setTemplateSpfIndex(origSpfIndex);
						Swinger.showErrorMessage(null, ex, "##3009");
					} finally {
						// reset the old cursor
						PS4Gui
						.getMainframe()
						.setCursor(
								Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			}
		});

		// Option 'Als Steuerungsparameterversion exportieren'
		this.mMniVariantAsXml
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Delegates to the static exportVariantAsXml; the item is visible only with a
				// selected variant and the export user setting equal to 1.
				Mainmenu.exportVariantAsXml();
			}
		});

		// Option 'Fluid-Loop-Summary Results'
		this.mMniFluidLoopSummaryResults.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift F"));
		// Ctrl Shift F: shows the fluid loop summary for the selected or, failing that, the tree's
		// last selected variant.
		this.mMniFluidLoopSummaryResults
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniFluidLoopSummaryResults
						.getParent() != null)
						&& Mainmenu.this.mMniFluidLoopSummaryResults
						.isEnabled()) {
					// determine selected variant
					Variant v = (PS4Gui
							.getMainframe()
							.getNavigator()
							.getSelectedVariant() == null) ? PS4Gui
							.getMainframe()
							.getNavigator()
							.getTreeProject()
							.getTheLastSelectedVariant()
							: PS4Gui
							.getMainframe()
							.getNavigator()
							.getSelectedVariant();
					Mainmenu.this
							.showActiveVariant(v);
					// Builds the simulation model without starting it; the summary opens only if
					// the build succeeded.
					SimulationGui simGui = new SimulationGui(v,
							false, false);
					simGui.build();

					if (v.getBuildSuccessful()) {
						try {
							new FluidLoopSummaryGui(v, null)
							.setVisible(true);
						} catch (final Exception ex) {
							PS4Gui
							.getMainframe()
							.setCursor(
									Cursor.getDefaultCursor());
							Mainmenu.sLog.severe(
									"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
							Swinger
							.showErrorMessage(
									null,
									new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR),
											"##2144");
						}
					}
				}
			}
		});

		// Option 'Summary Results'
		this.mMniSummaryResults.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift S"));
		// Ctrl Shift S: summary results. The variant falls back to the tree's last selected one,
		// and simulate also runs the reference, with warning popups allowed.
		this.mMniSummaryResults.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniSummaryResults
						.getParent() != null)
						&& Mainmenu.this.mMniSummaryResults.isEnabled()) {
					// determine selected variant
					Variant v = (PS4Gui.getMainframe().getNavigator()
							.getSelectedVariant() == null) ? PS4Gui
									.getMainframe().getNavigator()
									.getTreeProject().getTheLastSelectedVariant()
									: PS4Gui.getMainframe().getNavigator()
									.getSelectedVariant();
					Mainmenu.this.showActiveVariant(v);
					// simulate reuses valid results and runs a simulation only when needed; false
					// means no usable results, so no window opens.
					if (Mainmenu.this.simulate(v, false,
							false, true, false)) {
						try {
							new SummaryResultGui(v).setVisible(true);
						} catch (final Exception ex) {
							PS4Gui
							.getMainframe()
							.setCursor(
									Cursor.getDefaultCursor());
							Mainmenu.sLog.severe(
									"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
							Swinger
							.showErrorMessage(
									null,
									new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR),
											"##2100");
						}
					}
				}
			}
		});

		// Option 'Economy Results'
		this.mMniEconomyResults.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift A"));
		// Ctrl Shift A: economy results, gated by the same simulate arguments as the summary.
		this.mMniEconomyResults.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniEconomyResults
						.getParent() != null)
						&& Mainmenu.this.mMniEconomyResults.isEnabled()) {
					// determine selected variant
					Variant v = (PS4Gui.getMainframe().getNavigator()
							.getSelectedVariant() == null) ? PS4Gui
									.getMainframe().getNavigator()
									.getTreeProject().getTheLastSelectedVariant()
									: PS4Gui.getMainframe().getNavigator()
									.getSelectedVariant();
					Mainmenu.this.showActiveVariant(v);
					if (Mainmenu.this.simulate(v, false,
							false, true, false)) {
						try {
							new EconomyResultGui(v)
							.setVisible(true);
						} catch (final Exception ex) {
							PS4Gui
							.getMainframe()
							.setCursor(
									Cursor.getDefaultCursor());
							Mainmenu.sLog.severe(
									"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
							Swinger
							.showErrorMessage(
									null,
									new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR),
											"##2140");
						}
					}
				}
			}
		});

		// Option 'Variant Results'
		this.mMniVariantResults.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift V"));
		// Ctrl Shift V: variant results, gated by the same simulate arguments as the summary.
		this.mMniVariantResults.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniVariantResults
						.getParent() != null)
						&& Mainmenu.this.mMniVariantResults.isEnabled()) {
					// determine selected variant
					Variant v = (PS4Gui.getMainframe().getNavigator()
							.getSelectedVariant() == null) ? PS4Gui
									.getMainframe().getNavigator()
									.getTreeProject().getTheLastSelectedVariant()
									: PS4Gui.getMainframe().getNavigator()
									.getSelectedVariant();
					Mainmenu.this.showActiveVariant(v);
					if (Mainmenu.this.simulate(v, false,
							false, true, false)) {
						try {
							new VariantResultGui(v).setVisible(true);
						} catch (final Exception ex) {
							PS4Gui
							.getMainframe()
							.setCursor(
									Cursor.getDefaultCursor());
							Mainmenu.sLog.severe(
									"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
							Swinger
							.showErrorMessage(
									null,
									new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR),
											"##2102");
						}
					}
				}
			}
		});

		// Option 'Generator_Field umbenennen'
		this.mMniRenameGeneratorField
		.addActionListener(new ActionListener() {
			// Renames the selected generator field; an empty name becomes a space, and the tree
			// reselects the field under its variant.
			@Override
			public void actionPerformed(final ActionEvent e) {
				String desc;
				if (Mainmenu.this
						.mMniRenameGeneratorField.isEnabled()) {
					GeneratorField gf = PS4Gui.getMainframe()
							.getNavigator().getTreeProject()
							.getSelectedGeneratorField();
					Variant v = gf.getVariant();
					String origName = "";
					origName = gf.toString();
					desc = Swinger.showInputDialog(PS4Gui.getMainframe(),
							Trans.v("Generator_Field") + " " + gf.toString()
							+" - " + Trans.v("Generator_Field_umbenennen"),
							Trans.v("Neuer_Name_des_Generator_Field") + ":",
							origName);
					if (desc != null) {
						if (desc.length() == 0) {
							desc = " ";
						}
						gf.setDescriptor(desc);
						PS4Gui.getMainframe().getNavigator()
						.getTreeProject().updateModel();
						PS4Gui.getMainframe().getNavigator()
						.getTreeProject().selectGeneratorField(v, gf, true);
					}
				}
			}
		});

		// Option 'Generator_Field kopieren'
		this.mMniCopyGeneratorField.addActionListener(new ActionListener() {
			// Copies the selected generator field as a new element placed next to the original.
			@Override
			public void actionPerformed(final ActionEvent e) {
				String desc;
				if (Mainmenu.this
						.mMniCopyGeneratorField.isEnabled()) {
					GeneratorField gf = PS4Gui.getMainframe()
							.getNavigator().getTreeProject()
							.getSelectedGeneratorField();
					Variant v = gf.getVariant();
					String origName = "";
					origName = gf.toString();
					desc = Swinger.showInputDialog(PS4Gui.getMainframe(),
							Trans.v("Generator_Field") + " " + gf.toString()
							+" - " + Trans.v("Generator_Field_kopieren"),
							Trans.v("Name_des_neuen_Generator_Field") + ":",
							origName);
					// The draw area and symbol bar are fetched before the answer is checked.
					DrawArea drawArea = gf.getDrawArea();
					Symbolbar symbolbar = drawArea.getSymbolbar();

					if (desc != null) {
						if (desc.length() == 0) {
							desc = " ";
						}
						// set the wait cursor
						PS4Gui
						.getMainframe()
						.setCursor(
								Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						// setNewDescriptor receives the typed name, then the draw area creates a
						// photovoltaic element offset by 100 in x and y from the existing
						// component: a component at (40, 60) gives a copy at (140, 160).
						gf.setNewDescriptor(desc);
						UIElement component = drawArea.getComponentByUUID(gf
								.getID());
						symbolbar.setDefaultSelectedSymbol("Photovoltaic");
						drawArea.createElement(true, gf, component
								.getXPosition() + 100.0f, component
								.getYPosition() + 100.0f);
						PS4Gui.getMainframe().getNavigator()
						.getTreeProject().updateModel();
						PS4Gui.getMainframe().getNavigator()
						.getTreeProject().selectGeneratorField(v, gf, true);
						// reset cursor
						PS4Gui
						.getMainframe()
						.setCursor(
								Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			}
		});

		// Option 'Generator_Field löschen'
		this.mMniDeleteGeneratorField
		.addActionListener(new ActionListener() {
			// Deletes the selected generator field by selecting only its component in the draw
			// area and running the draw area's own delete, then rebuilds the tree and expands it
			// to the generator fields.
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (Mainmenu.this
						.mMniDeleteGeneratorField.isEnabled()) {
					TreeProject treeProject = PS4Gui.getMainframe()
							.getNavigator().getTreeProject();
					GeneratorField gf = treeProject
							.getSelectedGeneratorField();
					Variant v = gf.getVariant();
					int reply = JOptionPane
							.showConfirmDialog(PS4Gui
									.getMainframe(), Swinger
									.replaceString(
											Trans.v("Soll_das_Generator_Field_#1_geloescht_werden?"),
											"#1", "\'" + gf.toString() + "\'"),
											Trans.v("Generator_Field")
											+ " " + gf.toString() + " - "
											+ Trans.v("Generator_Field_loeschen"),
											JOptionPane.YES_NO_OPTION,
											JOptionPane.QUESTION_MESSAGE);
					if (reply == JOptionPane.YES_OPTION) {
						DrawArea drawArea = gf.getModuleAssemblyGui().getDrawArea();
						List<UIElement> selectedElements = new ArrayList<UIElement>();
						selectedElements.add(drawArea.getComponentByUUID(gf.getID()));
						// set the wait cursor
						PS4Gui
						.getMainframe()
						.setCursor(
								Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						// Element counts before and after are logged, showing whether the delete
						// removed anything from the variant.
						sLog.info("ELEMENT LIST VOR LOESCHEN: " + v.getVariantElementList().size());
						drawArea.setSelectedComponents(selectedElements);
						drawArea.deleteSelectedComponents();
						sLog.info("ELEMENT LIST NACH LOESCHEN: " + v.getVariantElementList().size());
						treeProject.updateModel();
						treeProject.selectVariant(v, true);
						treeProject.expandTreeToGeneratorField();
						// reset cursor
						PS4Gui
						.getMainframe()
						.setCursor(
								Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			}
		});

		// Option 'Bauteil bezogene Results'
		this.mMniElementResults.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift C"));
		// Ctrl Shift C: component results, simulated without the reference (fourth simulate
		// argument false).
		this.mMniElementResults.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniElementResults
						.getParent() != null)
						&& Mainmenu.this.mMniElementResults.isEnabled()) {
					// determine selected variant
					Variant v = (PS4Gui.getMainframe().getNavigator()
							.getSelectedVariant() == null) ? PS4Gui
									.getMainframe().getNavigator()
									.getTreeProject().getTheLastSelectedVariant()
									: PS4Gui.getMainframe().getNavigator()
									.getSelectedVariant();
					Mainmenu.this.showActiveVariant(v);
					if (Mainmenu.this.simulate(v, false,
							false, false, false)) {
						try {
							new ElementResultGui(v).setVisible(true);
						} catch (final Exception ex) {
							PS4Gui
							.getMainframe()
							.setCursor(
									Cursor.getDefaultCursor());
							Mainmenu.sLog.severe(
									"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
							Swinger
							.showErrorMessage(
									null,
									new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR),
											"##2103");
						}
					}
				}
			}
		});

		// Option 'Stundendaten'
		this.mMniHourlyData.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift H"));
		// Ctrl Shift H: hourly results also need monthly values (second argument true); no
		// reference run.
		this.mMniHourlyData.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniHourlyData
						.getParent() != null)
						&& Mainmenu.this.mMniHourlyData.isEnabled()) {
					// determine selected variant
					Variant v = (PS4Gui.getMainframe().getNavigator()
							.getSelectedVariant() == null) ? PS4Gui
									.getMainframe().getNavigator()
									.getTreeProject().getTheLastSelectedVariant()
									: PS4Gui.getMainframe().getNavigator()
									.getSelectedVariant();
					Mainmenu.this.showActiveVariant(v);
					if (Mainmenu.this.simulate(v, true,
							false, false, false)) {
						try {
							new HourlyResultsGui(v).setVisible(true);
						} catch (final Exception ex) {
							PS4Gui
							.getMainframe()
							.setCursor(
									Cursor.getDefaultCursor());
							Mainmenu.sLog.severe(
									"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
							Swinger
							.showErrorMessage(
									null,
									new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR),
											"##2104");
						}
					}
				}
			}
		});

		// Option 'Grafische Auswertung'
		this.mMniGraphicEvaluation.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift G"));
		// Ctrl Shift G: graphic evaluation with the same simulate arguments as hourly data.
		this.mMniGraphicEvaluation
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this
						.mMniGraphicEvaluation.getParent() != null)
						&& Mainmenu.this
						.mMniGraphicEvaluation.isEnabled()) {
					// determine selected variant
					Variant v = (PS4Gui.getMainframe().getNavigator()
							.getSelectedVariant() == null) ? PS4Gui
									.getMainframe().getNavigator()
									.getTreeProject().getTheLastSelectedVariant()
									: PS4Gui.getMainframe().getNavigator()
									.getSelectedVariant();
					Mainmenu.this.showActiveVariant(v);
					if (Mainmenu.this.simulate(v, true,
							false, false, false)) {
						try {
							new GraphicGui(v).setVisible(true);
						} catch (final Exception ex) {
							PS4Gui
							.getMainframe()
							.setCursor(
									Cursor.getDefaultCursor());
							Mainmenu.sLog.severe(
									"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
							Swinger
							.showErrorMessage(
									null,
									new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR),
											"##2105");
						}
					}
				}
			}
		});

		// Option 'Energieflussdiagramm'
		this.mMniEnergyFlowDiagram.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift E"));
		// Ctrl Shift E: energy flow diagram; the model decides whether this configuration can be
		// drawn, otherwise a warning replaces the window.
		this.mMniEnergyFlowDiagram.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniEnergyFlowDiagram.getParent() != null)
						&& Mainmenu.this.mMniEnergyFlowDiagram.isEnabled()) {
					// determine selected variant
					Variant v = (PS4Gui.getMainframe().getNavigator()
							.getSelectedVariant() == null) ? PS4Gui
									.getMainframe().getNavigator()
									.getTreeProject().getTheLastSelectedVariant()
									: PS4Gui.getMainframe().getNavigator()
									.getSelectedVariant();
					Mainmenu.this.showActiveVariant(v);
					if (Mainmenu.this.simulate(v, true,
							false, false, false)) {
						try {
							EnergyFlowModel energyflowModel = new EnergyFlowModel(v);
							if (energyflowModel.shouldDisplayDiagram()) {
								EnergyFlowGui flowGui = new EnergyFlowGui(energyflowModel);
								flowGui.setVisible(true);
							} else {
								Swinger.showMessage(
										PS4Gui.getMainframe(),
										Trans.v("Configuration_not_supported_or_wrong_settings"),
										Trans.v("Das_Fenster_kann_nicht_angezeigt_werden."),
										JOptionPane.WARNING_MESSAGE);
							}
						} catch (final Exception ex) {
							PS4Gui
							.getMainframe()
							.setCursor(
									Cursor.getDefaultCursor());
							Mainmenu.sLog.severe(
									"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
							Swinger
							.showErrorMessage(
									null,
									new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR),
											"##2135");
						}
					}
				}
			}
		});

		// Option 'Logging for experimental Parametrizing'
		this.mMniSimulationLoggingExtra.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift K"));
		this.mMniSimulationLoggingExtra.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniSummaryResults.getParent() != null)
						&& Mainmenu.this.mMniSummaryResults.isEnabled()) {
					// The parametrizing window is created on first use and the same instance is
					// shown again afterwards.
					if (Mainmenu.this.mParametrizingGui == null) {
						Mainmenu.this.mParametrizingGui = new ParametrizingGui();
					}

					Mainmenu.this.mParametrizingGui.setVisible(true);
				}
			}
		});

		// Option 'Comparison Report'
		this.mMniComparisonReport.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift U"));
		// Ctrl Shift U: comparison report with 4 as chart count, no extra windows and an empty
		// error code.
		this.mMniComparisonReport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniComparisonReport
						.getParent() != null)
						&& Mainmenu.this.mMniComparisonReport.isEnabled()) {
					// determine selected variant
					Variant v = (PS4Gui.getMainframe().getNavigator()
							.getSelectedVariant() == null) ? PS4Gui
									.getMainframe().getNavigator()
									.getTreeProject().getTheLastSelectedVariant()
									: PS4Gui.getMainframe().getNavigator()
									.getSelectedVariant();
					Mainmenu.this.createReport(v,
							4, "", false, false);
				}
			}
		});

		// Option 'Report'
		this.mMniProfReport.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift T"));
		// Ctrl Shift T: professional report with 1 as chart count; the economy window is added
		// when the appearance asks for it.
		this.mMniProfReport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniProfReport.getParent() != null)
						&& Mainmenu.this.mMniProfReport.isEnabled()) {
					boolean withEconomyRes = AppearanceFactory.getInstance()
							.getAppearanceCharacteristic().isWithEconomyReport();
					// determine selected variant
					Variant v = (PS4Gui.getMainframe().getNavigator()
							.getSelectedVariant() == null) ? PS4Gui
									.getMainframe().getNavigator()
									.getTreeProject().getTheLastSelectedVariant()
									: PS4Gui.getMainframe().getNavigator()
									.getSelectedVariant();

					// Each generator field gets its visualization engine initialised if missing
					// and its inverter layout saved into table properties. v is reassigned to each
					// field's variant, so with fields present the report uses the variant of the
					// last field visited.
					Map generatorFields = v.getGeneratorFieldMap();
					if (generatorFields != null) {
						for (GeneratorField gf : (Collection<GeneratorField>) generatorFields.values()) {
							VisualizationContext visContext = gf.getVisualizationContext();
							v = gf.getVariant();
							if (visContext == null) {
								gf.initVisualizationEngine();
								visContext = gf.getVisualizationContext();
							}
							visContext.saveInverterLayoutToTableProperties();
						}
					}

					Mainmenu.this.showActiveVariant(v);
					Mainmenu.this.createReport(v, 1, "##2141",
							withEconomyRes, true);
				}
			}
		});

		// Option 'Economy Report'
		this.mMniEconomyReport.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift Z"));
		// Ctrl Shift Z: economy report with 3 as chart count, opening the economy window and, when
		// enabled for the variant, the VDI window.
		this.mMniEconomyReport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniEconomyReport.getParent() != null)
						&& Mainmenu.this.mMniEconomyReport.isEnabled()) {
					// determine selected variant
					Variant v = (PS4Gui.getMainframe().getNavigator()
							.getSelectedVariant() == null) ? PS4Gui
									.getMainframe().getNavigator()
									.getTreeProject().getTheLastSelectedVariant()
									: PS4Gui.getMainframe().getNavigator()
									.getSelectedVariant();
					Mainmenu.this.showActiveVariant(v);
					Mainmenu.this.createReport(v, 3, "##2142",
							true, true);
				}
			}
		});

		// Option 'Short Report'
		this.mMniShortReport.setAccelerator(KeyStroke.getKeyStroke("ctrl shift B"));
		// Ctrl Shift B: short report with 2 as chart count and no extra windows.
		this.mMniShortReport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniShortReport.getParent() != null)
						&& Mainmenu.this.mMniShortReport.isEnabled()) {
					// determine selected variant
					Variant v = (PS4Gui.getMainframe().getNavigator().getSelectedVariant() == null) ? PS4Gui
							.getMainframe().getNavigator().getTreeProject()
							.getTheLastSelectedVariant()
							: PS4Gui.getMainframe().getNavigator().getSelectedVariant();
					Mainmenu.this.showActiveVariant(v);
					Mainmenu.this.createReport(v, 2, "", false, false);
				}
			}
		});

		// Option 'Presentation Report'
		this.mMniPresentationReport.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift R"));
		// Ctrl Shift R: presentation report. The output format is asked first, so cancelling costs
		// no simulation.
		this.mMniPresentationReport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniPresentationReport
						.getParent() != null)
						&& Mainmenu.this.mMniPresentationReport.isEnabled()) {
					// determine selected variant
					Variant v = (PS4Gui.getMainframe().getNavigator()
							.getSelectedVariant() == null) ? PS4Gui
									.getMainframe().getNavigator()
									.getTreeProject().getTheLastSelectedVariant()
									: PS4Gui.getMainframe().getNavigator()
									.getSelectedVariant();
					// ---
					int outputFormat = chooseOutputFormat();
					if (outputFormat != -1) {
						if (Mainmenu.this.simulate(v, false,
								false, true, false)) {
							try {
								if (AppearanceFactory.getInstance()
										.getAppearanceCharacteristic().isResultReportEnabled()) {
									// reload report topology

									v.getVariantType().reload(v.getVariantElementList());

									// The variant type was reloaded from the element list so
									// containsCollector reflects the current schema; schemes
									// without a collector get an information message instead of a
									// report.
									if (v.getVariantType().containsCollector()) {
										Mainmenu.this.mReportGenerator.generateXMLData(v,
												false,false, false, false);
										if (Mainmenu.this.mReportGenerator
												.defineReportFile(OutputFormatType.values()[outputFormat])) {
											Mainmenu.this.mReportGenerator
											.startRendering(new ReportImagesContainer(-1));
										}
									} else {
										Swinger
										.showMessage(
												PS4Gui.getMainframe(),
												Trans
                        .v("Report_for_scheme_without_solarthermal_collectors_are_"
                            + "available_in_the_Professional_and_Designer_version.\n"
                            + "Please_use_other_result_views_to_show_data."),
												Trans.v("Important_Message"),
												JOptionPane.INFORMATION_MESSAGE);
									}
								} else {
									// Without result reports enabled, a message points to example
									// reports online and the browser is opened.
									String sMessage = Trans.v("See_example_reports_online")
											+ ": http://www.vendor.example/report";
									Swinger.showMessage(PS4Gui.getMainframe(),
											sMessage,
											Trans.v("Demoversion"),
											JOptionPane.INFORMATION_MESSAGE);
									Swinger.openBrowser("http://www.vendor.example/report",
											false);
								}
							} catch (final Exception ex) {
								PS4Gui.getMainframe().setCursor(
										Cursor.getDefaultCursor());
								Mainmenu.sLog.severe(
										"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
								Swinger
								.showErrorMessage(
										null,
										new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR),
												"##2106");
							}
						}
					}
				}
			}
		});

		// Menüeinträge für Extensions
		this.mMnuCustomReports.addMenuListener(new MenuListener() {
			@Override
			public void menuCanceled(final MenuEvent e) {
			}

			@Override
			public void menuDeselected(final MenuEvent e) {
			}

			@Override
			public void menuSelected(final MenuEvent e) {
				// Re-evaluated every time the submenu opens, so item states follow the current
				// variant, locale and report configs.
				if (Mainmenu.this.mMnuCustomReports.isEnabled()) {
					Mainmenu.this.enableCustomReportMenuItems();
				}
			}
		});

		// Option 'Simulate All'
		this.mMniSimulateAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Simulates every variant in order: each is selected, its values are marked
				// invalid so simulateVariant must run again, and simulate runs with monthly
				// values, no reference and warning popups skipped.
				for (Variant variant : PS4Gui.getProject().getVariantList()) {
					PS4Gui.getMainframe().getNavigator().getTreeProject().selectVariant(variant,true);
					variant.setVariantValuesValid(false, false, false);
					try {
						// One second pause between selecting and simulating; an interrupt just
						// ends the pause early.
						Thread.sleep(1000);
					} catch (final InterruptedException e2) {
					}
					Mainmenu.this.simulate(variant, true, false, false, true);
				}
			}
		});

		// Option 'Simulation Analyzer'
		this.mMniAnalyseSimulation
		.addActionListener(new AnalyseSimulationActionListener());
		// ---- Catalog-Listeners ----

		// Option 'Tankkatalog'
		this.mMniTankCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Every catalog item opens CatalogGui through openCatalogGUI; the first code is
				// shown for catalog errors, the second for any other failure while opening.
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Tank,
						"##1193", "##2109");
			}
		});
		// Option 'Schuettgut'
		this.mMniBatchPileCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.BatchPile,
						"##1193", "##2109");
			}
		});
		// Option 'Flansch'
		this.mMniFlangeCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Flange,
						"##1194", "##2101");
			}
		});
		// Option 'Kupferspirale'
		this.mMniCoilHeatExchangerCatalog
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(
						CatalogMapping.CatalogEnum.CoilHeatExchanger, "##1194",
						"##2101");
			}
		});
		// CoatHeatExchanger
		this.mMniCoatHeatExchangerCatalog
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(
						CatalogMapping.CatalogEnum.CoatHeatExchanger,
						"##1194", "##2101");
			}
		});
		// Option 'Schicht'
		this.mMniStratifierCatalog
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Stratifier,
						"##1194", "##2101");
			}
		});
		// Option 'Boiler'
		this.mMniInternalHeaterCatalog
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(
						CatalogMapping.CatalogEnum.InternalHeater,
						"##1194", "##2101");
			}
		});

		// Option 'Wärmeträger'
		this.mMniFluidCatalog
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Fluid, "##1196",
						"##2111");
			}
		});

		// Option 'Rohrtyp'
		this.mMniPipeCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Pipe, "##1197",
						"##2112");
			}
		});

		// Option 'Kollektortyp'
		this.mMniCollectorCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Collector,
						"##1198", "##2113");
			}
		});

		// CollectorAshrae
		this.mMniCollectorAshraeCatalog
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(
						CatalogMapping.CatalogEnum.CollectorAshrae,
						"##1211", "##2116");
			}
		});
		// CollectorChina
		this.mMniCollectorChinaCatalog
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.CollectorChina,
						"##1211", "##2116");
			}
		});
		// Option 'PVT Kollektortyp'
		this.mMniPVTCollectorCatalog
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(
						CatalogMapping.CatalogEnum.PVTCollector, "##1211",
						"##2116");
			}
		});

		// PVT CollectorAshrae
		this.mMniPVTCollectorAshraeCatalog
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(
						CatalogMapping.CatalogEnum.PVTCollectorAshrae,
						"##1211", "##2116");
			}
		});

		// Option 'Pumpentyp'
		this.mMniPumpCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Pump, "##1199",
						"##2114");
			}
		});

		// Option 'Burner'
		this.mMniBurnerCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Burner, "##1227",
						"##2146");
			}
		});

		// Option 'Burner Advanced'
		this.mMniBurnerAdvancedCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The advanced burner item is declared further down the class; field initialisers
				// still run before this constructor body, so it is not null here.
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.BurnerAdvanced, "##1227",
						"##2146");
			}
		});

		// Option 'CoGenerator'
		this.mMniCoGeneratorCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.CoGenerator, "##1228",
						"##2150");
			}
		});

		// Option 'Backfill'
		this.mMniBackfillCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Backfill, "##1227",
						"##2146");
			}
		});
		// Option 'Layer of Earth'
		this.mMniLayerOfEarthCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.LayerOfEarth,"##1227",
						"##2146");
			}
		});
		// Option 'G-Function'
		this.mMniGFunctionCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.GFunction,"##1227",
						"##2146");
			}
		});
		// Option 'Absorption Chiller'
		this.mMniAbsorptionChillerCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.AbsorptionChiller,"##1227",
						"##2146");
			}
		});
		// Option 'Adsorption Chiller'
		this.mMniAdsorptionChillerCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.AdsorptionChiller,"##1227",
						"##2146");
			}
		});
		// Option 'Swimming Pools Catalog'
		this.mMniPoolCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Pool, "##1227",
						"##2147");
			}
		});

		// PHEx Catalog
		this.mMniPlateHeatExchangerCatalog
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(
						CatalogMapping.CatalogEnum.PlateHeatExchanger,
						"##1217", "##2129");
			}
		});
		// WetRecooler Catalog
		this.mMniWetRecoolerCatalog
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(
						CatalogMapping.CatalogEnum.WetRecooler,
						"##1217", "##2129");
			}
		});

		// Option 'Fuels Catalog'
		this.mMniFuelCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Fuel, "##1204",
						"##2126");
			}
		});
		// Option 'Materials Catalog'
		this.mMniMaterialsCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Material, "##1200",
						"##2115");
			}
		});

		// Option 'Time Period Catalog'
		this.mMniTimePeriodCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.TimePeriods, "##1202",
						"##2117");
			}
		});

		// Option 'Day Volume Profile Catalog'
		this.mMniDayVolumeProfileCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.DayVolumeProfile, "##1203",
						"##2118");
			}
		});
		// Option 'Drinking Water Profile Catalog'
		this.mMniColdWaterCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.ColdWater, "##1203",
						"##2118");
			}
		});
		// Option 'Building Zone Profile Catalog'
		this.mMniBuildingZoneEnhancedCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.BuildingZoneEnhanced, "##1203",
						"##2118");
			}
		});
		// Convector Profile Catalog
		this.mMniConvectorCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Convector, "##1203",
						"##2118");
			}
		});

		// Option 'Profile Catalog'
		this.mMniProfileCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Profile, "##1205",
						"##2120");
			}
		});

		// Option 'Heat Pump' Catalog
		this.mMniHeatPumpCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.HeatPump,
						"##1227", "##2147");
			}
		});
		// Option 'Borehole' Catalog
		this.mMniBoreholeCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Borehole,
						"##1227", "##2147");
			}
		});
		// Option 'WW Heat Pump' Catalog
		this.mMniWWHeatPumpCatalog
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.WWHeatPump,
						"##1227", "##2147");
			}
		});

		this.mMniPhotovoltaicCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Photovoltaic, "##1227",
						"##2147");
			}
		});

		// Option 'Battery' Catalog
		this.mMniBatteryLeadCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Battery,
						"##1227", "##2147");
			}
		});

		this.mMniInverterCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Inverter, "##1227",
						"##2147");
			}
		});

		// BatteryInverter Catalog
		this.mMniInverterBatteryCatalog
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this
				.openCatalogGUI(CatalogMapping.CatalogEnum.BatteryInverter,
						"##1227", "##2147");
			}
		});

		// Option 'Cable' Catalog
		this.mMniCableCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Cable, "##1227",
						"##2147");
			}
		});

		// Option 'Standortdaten'
		this.mMniLocationCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Location, "##1210",
						"##2125");
			}
		});

		// Option 'Währungen'
		this.mMniCurrencyCatalog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Mainmenu.this.openCatalogGUI(CatalogMapping.CatalogEnum.Currency, "##1226",
						"##2143");
			}
		});

		// ---- Extra-Listeners ----

		// Option 'Einstellungen'
		this.mMniSettings.addActionListener(new ActionListener() {
			// Shows the settings dialog under a wait cursor; on failure the cursor is reset, the
			// error logged and a dialog error shown.
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					// set the wait cursor
					PS4Gui
					.getMainframe()
					.setCursor(
							Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					new SettingsGui().setVisible(true);

				} catch (final Exception ex) {
					PS4Gui
					.getMainframe()
					.setCursor(
							Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					Mainmenu.sLog.severe(
							"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
					Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2130");
				}
			}
		});

		// Option 'Einlesen der Lizenz'
		this.mMniGetLicense.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					// Opens the licence dialog with no owner frame; failures reset the cursor and
					// report a dialog error.
					new LicenseGui(null).setVisible(true);
				} catch (final Exception ex) {
					PS4Gui
					.getMainframe()
					.setCursor(
							Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					Mainmenu.sLog.severe(
							"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
					Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2131");
				}
			}
		});

		// Option 'Erwerben einer Lizenz'
		this.mMniBuyLicense.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Opens the purchase page in the browser; the link is built from the user id and a
				// security id derived from that same id.
				Swinger.openBrowser(Links.getLink(0, "" + PS4Gui.getUserId(),
						LicenseCheck.getUserIdSecurityId("" + PS4Gui.getUserId())), false);
			}
		});

		// Option 'Check for update'
		this.mMniCheckForUpdate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Starts the mainframe's update check from the menu.
				PS4Gui.getMainframe().checkUpdate(true);
			}
		});

		// Option 'Messages kopieren'
		this.mMniCopyMessages.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Copies the message area content.
				PS4Gui.getMainframe().getMessageArea().copyMessages();
			}
		});

		// Option 'Messages löschen'
		this.mMniClearMessages.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Clears the message area.
				PS4Gui.getMainframe().getMessageArea().clearMessages();
			}
		});

		// ---- Hilfe-Listeners ----

		// Option 'Hilfe'
		this.mMniHelp.setAccelerator(KeyStroke.getKeyStroke("F1"));
		this.mMniHelp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// F1 opens help at the start chapter.
				Help.getInstance().showHelp(Help.Chapter.Start);
			}
		});

		// Option 'FAQ'
		this.mMniSupportFaq.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// FAQ and partner support open fixed links from Links in the browser.
				Swinger.openBrowser(Links.getLink(3, null, null),
						false);
			}
		});

		// Option 'Partner Support'
		this.mMniSupportPartner.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Swinger.openBrowser(Links.getLink(4, null,
						null), false);
			}
		});

		// Option 'Support Anfrage'
		this.mMniSupportRequest.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					// Opens the support request window; failures are logged and reported.
					new SupportGui().setVisible(true);
				} catch (final Exception ex) {
					Mainmenu.sLog.severe(
							"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
					Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2139");
				}
			}
		});

		// Option 'Info'
		this.mMniAbout.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					// Opens the about window for the mainframe; failures are logged and reported.
					new AboutGui(PS4Gui.getMainframe()).setVisible(true);
				} catch (final Exception ex) {
					Mainmenu.sLog.severe(
							"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
					Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2137");
				}
			}
		});

		// Option 'Tutorial'
		this.mMniTutorial.setAccelerator(KeyStroke.getKeyStroke("F11"));
		this.mMniTutorial.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					// F11: the tutorial is switched to the current locale before it is shown, so
					// it follows language changes made since startup.
					Tutorial.getInstance().changeLocale(
							LocaleSubject.getInstance().getLocale());
					Tutorial.getInstance().showTutorial();
				} catch (final Exception ex) {
					Mainmenu.sLog.severe(
							"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
					Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2137");
				}
			}
		});

		// Option 'Handbook'
		this.mMniEvosolarHandbook.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// An Italian locale opens the Italian handbook page; every other language opens
				// the English one.
				if (LocaleSubject.getInstance().getLocale().getLanguage()
						.equalsIgnoreCase("IT")) {
					Swinger.openBrowser("http://www.partner.example/handbook_ita.html", false);
				} else {
					Swinger.openBrowser("http://www.partner.example/handbook_eng.html", false);
				}
			}
		});

		// Option 'Lizenz Änderung' für DEV
		this.mMniLicenceChanger.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					// Developer licence switch: all versions and levels are granted first, then
					// the chooser runs from a SwingWorker.
					PS4Gui.getUserVersions().clear();
					PS4Gui.getUserVersions().addAll(Arrays.asList(Version.values()));
					PS4Gui.getUserLevels().clear();
					PS4Gui.getUserLevels().addAll(Arrays.asList(Level.values()));

					// Time-consuming tasks go here
					final SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {
						@Override
						public Object doInBackground() {
							JFrame licenseChoiceGui = new LicenseChoiceGui();
							licenseChoiceGui.setVisible(true);
							try {
								// The worker polls once a second until the chooser is hidden, so
								// done runs only after the user has finished with it.
								while (licenseChoiceGui.isVisible()) {
									Thread.sleep(1000);
								}
							} catch (final InterruptedException ex) {
								ex.printStackTrace();
							}
							return null;
						}

						@Override
						public void done() {
							// update gui
							AppearanceFactory.reset();
							// done runs on the event thread after the appearance reset: the
							// mainframe and navigator are refreshed for the chosen licence.
							PS4Gui.getMainframe().actualise();
							PS4Gui.getMainframe().update(null,null);
							PS4Gui.getMainframe().getNavigator().update(null,null);
							super.done();
						}
					};
					worker.execute();
				} catch (final Exception ex) {
					// error
					Mainmenu.sLog.severe(
							"Fehler beim öffnen des Lizenzwählers" + Swinger.getStackTraceString(ex));
					Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2138");
				}
			}
		});

		// Option 'Installationsabbild überprüfen' für DEV
		this.mMniCheckInstallation.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// open a file choose
				JFileChooser fc = new JFileChooser();
				// Writes an installation image as two text files beside the chosen path: a
				// database script and a file listing with checksums.
				fc.setFileHidingEnabled(false);
				fc.setDialogTitle(Trans
						.v("Installationsabbild_speichern"));
				fc.setSelectedFile(new File("e:"));
				fc.setFileFilter(new FileChooserFilter("*", Trans
						.v("Installationsabbild") + " (*.*)"));
				fc.setAcceptAllFileFilterUsed(false);
				int result = fc.showSaveDialog(PS4Gui.getMainframe());
				if (result == JFileChooser.APPROVE_OPTION) {
					// Choosing 'snap' gives 'snap_DB.txt' for the database script and
					// 'snap_FS.txt' for the file list.
					String fnameDB = fc.getSelectedFile().getAbsolutePath()
							+ "_DB.txt";
					String fnameFS = fc.getSelectedFile().getAbsolutePath()
							+ "_FS.txt";
					try {
						// set the wait cursor
						PS4Gui
						.getMainframe()
						.setCursor(
								Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						// Datenbank EInträge Speichern (quotes in the path escaped for the SQL literal)
						HSQLDatabaseConnector.getInstance().executeQuery(
								"SCRIPT '" + fnameDB.replace("'", "''") + "'");
						// Liste von Dateien in den Ordnern Applications
						// und Data erzeugen
						List<File> listFiles = new ArrayList<File>();
						// The application folder and the data folder are scanned into one list.
						Swinger.scanDirectory(new File(PS4Gui.getSystemSettings()
								.getPath("Path.Application.Folder", "")), listFiles,
								null);
						Swinger.scanDirectory(new File(PS4Gui.getSystemSettings()
								.getPath("Path.Data.Folder", "")), listFiles,
								null);

						BufferedWriter fw = new BufferedWriter(new FileWriter(
								fnameFS));
						for (File file : listFiles) {
							// One line per file: its path, a tab, and its checksum.
							fw.write(file.getPath() + "\t"
									+ Swinger.getFileChecksum(file) + "\n");
						}
						fw.close();

					} catch (final Exception ex) {
						// error
						Mainmenu.sLog.severe(
								"Fehler beim erstellen des Installationsabbild" + Swinger.getStackTraceString(ex));
						Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2119");
					} finally {
						// reset cursor
						PS4Gui
						.getMainframe()
						.setCursor(
								Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
			}
		});

		// --------------------------------------------------------------------
		// Menu für MAC
		if (Mainmenu.MAC_OS_X) {
			// On macOS the application menu's quit, about and preferences entries call the methods
			// of those exact names by reflection; a failed registration is only logged.
			try {
				// Register the OSXAdapter handlers for quit, about and preferences
				OSXAdapter.setQuitHandler(this, getClass().getDeclaredMethod(
						"quit", (Class[]) null));
				OSXAdapter.setAboutHandler(this, getClass().getDeclaredMethod(
						"about", (Class[]) null));
				OSXAdapter.setPreferencesHandler(this, getClass()
						.getDeclaredMethod("preferences", (Class[]) null));
			} catch (final Exception e) {
				Mainmenu.sLog.severe(
						"Error while loading the OSXAdapter:" + Swinger.getStackTraceString(e));
			}
		}
		// Assembly: menus and items are attached according to the appearance characteristic.
		// setName gives components stable names; custom report items depend on theirs.
		AppearanceCharacteristic characteristic = AppearanceFactory
				.getInstance().getAppearanceCharacteristic();
		// Menu
		this.add(this.mMnuProject);
		this.mMnuProject.setName("MnuProject");
		if (characteristic.isVariantMenuEnabled()) {
			this.add(this.mMnuVariant);
			this.mMnuVariant.setName("MnuVariant");
		}
		this.add(this.mMnuResult);
		this.mMnuResult.setName("MnuResult");
		if (characteristic.isCatalogMenuEnabled()) {
			this.add(this.mMnuCatalog);
			this.mMnuCatalog.setName("MnuCatalog");
		}
		this.add(this.mMnuExtra);
		this.mMnuExtra.setName("MnuExtra");
		this.add(this.mMnuHelp);
		this.mMnuHelp.setName("MnuHelp");

		// Project
		this.mMnuProject.add(this.mMniProjectWizard);
		this.mMniProjectWizard.setName("MniProjectWizard");
		// The new-project item is attached only when the appearance allows it; when left out, its
		// listener's getParent test blocks it.
		if (characteristic.isNewProjectEnabled()) {
			this.mMnuProject.add(this.mMniNewProject);
			this.mMniNewProject.setName("MniNewProject");
		}
		this.mMnuProject.add(this.mMniLoadProject);
		this.mMniLoadProject.setName("MniLoadProject");
		this.mMnuProject.add(this.mMniCloseProject);
		this.mMniCloseProject.setName("MniCloseProject");
		this.mMnuProject.addSeparator();
		this.mMnuProject.add(this.mMniSaveProject);
		this.mMniSaveProject.setName("MniSaveProject");
		this.mMnuProject.add(this.mMniSaveProjectAs);
		this.mMniSaveProjectAs.setName("MniSaveProjectAs");
		this.mMnuProject.addSeparator();
		this.mMnuProject.add(this.mMniRenameProject);
		this.mMniRenameProject.setName("MniRenameProject");
		this.mMnuProject.addSeparator();
		this.mMnuProject.addSeparator();
		this.mMnuProject.add(this.mMniLoadProjectImage);
		this.mMniLoadProjectImage.setName("MniLoadProjectImage");
		this.mMnuProject.add(this.mMniPrintProjectInfos);
		this.mMniPrintProjectInfos.setName("MniPrintProjectInfos");
		this.mMnuProject.addSeparator();
		// The recent file list inserts its entries here, between separators.
		this.mRecentFileList.addToMenu(this.mMnuProject);
		this.mMnuProject.addSeparator();
		this.mMnuProject.add(this.mMniExit);
		this.mMniExit.setName("MniExit");

		// Variant
		if (characteristic.isWizard2Enabled()) {
		} else {
			// The variant wizard item is attached only when isWizard2Enabled is false.
			this.mMnuVariant.add(this.mMniVariantWizard);
			this.mMniVariantWizard.setName("MniVariantWizard");
		}
		if (characteristic.isCreateVariantEnabled()) {
			this.mMnuVariant.add(this.mMniCreateNewVariant);
			this.mMniCreateNewVariant.setName("MniCreateNewVariant");
		}
		this.mMnuVariant.add(this.mMniTemplateAsVariant);
		this.mMniTemplateAsVariant.setName("MniTemplateAsVariant");
		this.mMnuVariant.addSeparator();
		this.mMnuVariant.add(this.mMniRenameVariant);
		this.mMniRenameVariant.setName("MniRenameVariant");
		this.mMnuVariant.add(this.mMniCopyVariant);
		this.mMniCopyVariant.setName("MniCopyVariant");
		this.mMnuVariant.add(this.mMniDeleteVariant);
		this.mMniDeleteVariant.setName("MniDeleteVariant");
		if (characteristic.isSaveAsTemplateEnabled()) {
			this.mMnuVariant.addSeparator();
			this.mMnuVariant.add(this.mMniVariantAsTemplate);
			this.mMniVariantAsTemplate.setName("MniVariantAsTemplate");
			this.mMnuVariant.add(this.mMniVariantAsTemplateQuick);
			this.mMniVariantAsTemplateQuick.setName("MniVariantAsTemplateQuick");

		}
		if (characteristic.isExportControllerSettingsEnabled()) {
			// The XML export item is attached without a name; its visibility is driven later by
			// the enabling methods.
			this.mMnuVariant.add(this.mMniVariantAsXml);
		}
		if (characteristic.isSetAsReferenceEnabled()) {
			this.mMnuVariant.add(this.mMniVariantAsReference);
			this.mMniVariantAsReference.setName("MniVariantAsReference");
		}

		this.mMnuVariant.addSeparator();
		// The show-labels item is always attached, while its name and the comment item depend on
		// isLabelMenuItemEnabled.
		this.mMnuVariant.add(this.mMniShowLabels);
		if (characteristic.isLabelMenuItemEnabled()) {
			this.mMniShowLabels.setName("MniShowLabels");
			this.mMnuVariant.add(this.mMniVariantComment);
		}
		this.mMniVariantComment.setName("MniVariantComment");
		this.mMnuVariant.add(this.mMniSaveVariantImage);
		this.mMniSaveVariantImage.setName("MniSaveVariantImage");
		this.mMnuVariant.add(this.mMniPrintVariantImage);
		this.mMniPrintVariantImage.setName("MniPrintVariantImage");
		this.mMnuVariant.add(this.mMniZoomVariant);
		this.mMniZoomVariant.setName("MniZoomVariant");
		if (characteristic.isSimulationPrerunMenuEnabled()) {
			this.mMnuVariant.add(this.mMniSimPrerun);
			this.mMniSimPrerun.setName("MniProjPrerun");
		}

		// Result
		if (characteristic.isResultSummaryEnabled()) {
			// Each result item is attached only when its appearance flag is on; createResultLists
			// later picks up exactly the attached ones.
			this.mMnuResult.add(this.mMniSummaryResults);
			this.mMniSummaryResults.setName("MniSummaryResults");
		}
		if (characteristic.isResultEconomyEnabled()) {
			this.mMnuResult.add(this.mMniEconomyResults);
			this.mMniEconomyResults.setName("mMniEconomyResults");
		}
		if (characteristic.isResultVariantEnabled()) {
			this.mMnuResult.add(this.mMniVariantResults);
			this.mMniVariantResults.setName("MniVariantResults");
		}
		if (characteristic.isResultElementEnabled()) {
			this.mMnuResult.add(this.mMniElementResults);
			this.mMniElementResults.setName("MniElementResults");
		}
		if (characteristic.isResultTableEnabled()) {
			this.mMnuResult.addSeparator();
			this.mMnuResult.add(this.mMniHourlyData);
			this.mMniHourlyData.setName("MniHourlyData");
		}
		if (characteristic.isResultGraphicEnabled()) {
			this.mMnuResult.add(this.mMniGraphicEvaluation);
			this.mMniGraphicEvaluation.setName("MniGraphicEvaluation");
		}
		if (characteristic.isResultFluidEnabled()) {
			this.mMnuResult.add(this.mMniFluidLoopSummaryResults);
			this.mMniFluidLoopSummaryResults.setName("MniFluidLoopSummaryResults");
		}
		if (characteristic.isResultEnergyflowEnabled()) {
			this.mMnuResult.add(this.mMniEnergyFlowDiagram);
			this.mMniEnergyFlowDiagram.setName("MniEnergyFlowDiagram");
		}
		if (characteristic.isResultParametrizingEnabled()) {
			this.mMnuResult.addSeparator();
			this.mMnuResult.add(this.mMniSimulationLoggingExtra);
			this.mMniSimulationLoggingExtra.setName("MniSimulationLoggingExtra");
		}
		this.mMnuResult.addSeparator();
		if (characteristic.isResultReportPresentationEnabled()) {
			this.mMnuResult.add(this.mMniPresentationReport);
			this.mMniPresentationReport.setName("MniPresentationReport");

		}
		if (characteristic.isResultReportProfessionalEnabled()) {
			this.mMnuResult.add(this.mMniProfReport);
			this.mMniProfReport.setName("MniProfReport");
		}
		if (characteristic.isResultReportComparisonEnabled()) {
			this.mMnuResult.add(this.mMniComparisonReport);
			this.mMniComparisonReport.setName("MniComparisonReport");
		}
		if (characteristic.isResultReportEconomyEnabled()) {
			this.mMnuResult.add(this.mMniEconomyReport);
			this.mMniEconomyReport.setName("MniEconomyReport");
		}
		if (characteristic.isResultReportShortEnabled()) {
			this.mMnuResult.add(this.mMniShortReport);
			this.mMniShortReport.setName("MniShortReport");
		}

		if (characteristic.isResultCustomReportsEnabled()) {
			this.mMnuResult.addSeparator();
			this.mMnuResult.add(this.mMnuCustomReports);
			this.mMnuCustomReports.setName("MnuCustomReports");
			// Custom report items are built now and appended to the result lists, which writeTexts
			// already created through createResultLists.
			this.createAndAddCustomReportsMenuItems(this.mMnuCustomReports);
		}
		if (characteristic.isSimulationAnalysisEnabled()) {
			this.mMnuResult.addSeparator();
			this.mMnuResult.add(this.mMniSimulateAll);
			this.mMniSimulateAll.setName("MniSimulateAll");
			this.mMnuResult.add(this.mMniAnalyseSimulation);
			this.mMniAnalyseSimulation.setName("MniAnalyseSimulation");
		}

		// Catalog

		// Standortdaten
		if (characteristic.showLocationCatalogButton()) {
			// Location goes into the main catalog menu; currency through time period go into the
			// further-catalogs submenu.
			this.mMniLocationCatalog.setName("MniLocationCatalog");
			this.mMnuCatalog.add(this.mMniLocationCatalog);
		}

		// Weiterer
		if (characteristic.showCurrencyCatalogButton()) {
			this.mMniCurrencyCatalog.setName("MniCurrencyCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniCurrencyCatalog);
		}

		if (characteristic.showFluidCatalogButton()) {
			this.mMniFluidCatalog.setName("MniFluidCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniFluidCatalog);
		}

		if (characteristic.showFuelCatalogButton()) {
			this.mMniFuelCatalog.setName("MniFuelCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniFuelCatalog);
		}

		if (characteristic.showMaterialCatalogButton()) {
			this.mMniMaterialsCatalog.setName("MniMaterialsCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniMaterialsCatalog);
		}

		if (characteristic.showProfilesCatalogButton()) {
			this.mMniProfileCatalog.setName("MniProfileCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniProfileCatalog);
		}

		if (characteristic.showTimePeriodCatalogButton()) {
			this.mMniTimePeriodCatalog.setName("MniTimePeriodCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniTimePeriodCatalog);
		}

		// A separator pair is added to both catalog menus when any item of the following group
		// will appear.
		if (characteristic.showPipeCatalogButton()
				|| characteristic.showPumpCatalogButton()
				|| characteristic.showTankCatalogButton()
				|| characteristic.showBatchPileCatalogButton()
				|| characteristic.showFlangeCatalogButton()
				|| characteristic.showCoilHeatExchangerCatalogButton()
				|| characteristic.showCoatHeatExchangerCatalogButton()
				|| characteristic.showStratifierCatalogButton()
				|| characteristic.showInternalHeaterCatalogButton()
				|| characteristic.showPlateHeatExchangerCatalogButton()
				|| characteristic.isCoolingEnabled()) {
			this.mMnuCatalog.addSeparator();
			this.mMnuFurtherCatalogs.addSeparator();
		}

		if (characteristic.showPipeCatalogButton()) {
			this.mMniPipeCatalog.setName("MniPipeCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniPipeCatalog);
		}

		if (characteristic.showPumpCatalogButton()) {
			this.mMniPumpCatalog.setName("MniPumpCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniPumpCatalog);
		}
		if (characteristic.showTankCatalogButton()) {
			this.mMniTankCatalog.setName("MniTankCatalog");
			this.mMnuCatalog.add(this.mMniTankCatalog);
		}
		if (characteristic.showBatchPileCatalogButton()) {
			this.mMnuFurtherCatalogs.add(this.mMniBatchPileCatalog);
		}
		if (characteristic.showFlangeCatalogButton()) {
			this.mMniFlangeCatalog.setName("MniFlangeCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniFlangeCatalog);
		}
		if (characteristic.showCoilHeatExchangerCatalogButton()) {
			this.mMniCoilHeatExchangerCatalog
			.setName("MniCoilHeatExchangerCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniCoilHeatExchangerCatalog);
		}
		if (characteristic.showCoatHeatExchangerCatalogButton()) {
			this.mMniCoatHeatExchangerCatalog
			.setName("MniCoatHeatExchangerCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniCoatHeatExchangerCatalog);
		}
		if (characteristic.showStratifierCatalogButton()) {
			this.mMniStratifierCatalog.setName("MniStratifierCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniStratifierCatalog);
		}
		if (characteristic.showInternalHeaterCatalogButton()) {
			this.mMniInternalHeaterCatalog
			.setName("MniInternalHeaterCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniInternalHeaterCatalog);
		}
		if (characteristic.showPlateHeatExchangerCatalogButton()) {
			this.mMniPlateHeatExchangerCatalog
			.setName("MniPlateHeatExchangerCatalog");
			this.mMnuCatalog.add(this.mMniPlateHeatExchangerCatalog);
		}

		if (characteristic.isCoolingEnabled()) {
			this.mMniWetRecoolerCatalog.setName("MniWetRecoolerCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniWetRecoolerCatalog);
		}

		if (characteristic.showCollectorCatalogButton()
				|| characteristic.showCollectorAshraeCatalogButton()
				|| characteristic.showCollectorChinaCatalogButton()
				|| characteristic.showPVTCollectorCatalogButton()
				|| characteristic.showPVTCollectorAshraeCatalogButton()
				|| characteristic.showPhotovoltaicCatalogButton()
				|| characteristic.showInverterCatalogButton()
				|| characteristic.showBurnerCatalogButton()
				|| characteristic.showBurnerAdvancedCatalogButton()
				|| characteristic.showHeatPumpCatalogButton()
				|| characteristic.showWWHeatPumpCatalogButton()
				|| characteristic.showBoreholeCatalogButton()
				|| characteristic.showCoGeneratorCatalogButton()
				|| characteristic.showBackfillCatalogButton()
				|| characteristic.showLayerOfEarthCatalogButton()
				|| characteristic.showGFunctionCatalogButton()
				|| characteristic.isCoolingEnabled()) {
			this.mMnuCatalog.addSeparator();
			this.mMnuFurtherCatalogs.addSeparator();
		}

		if (characteristic.showCollectorCatalogButton()) {
			this.mMniCollectorCatalog.setName("MniCollectorCatalog");
			this.mMnuCatalog.add(this.mMniCollectorCatalog);
		}

		if (characteristic.showCollectorAshraeCatalogButton()) {
			this.mMniCollectorAshraeCatalog.setName("MniCollectorAshraeCatalog");
			this.mMnuCatalog.add(this.mMniCollectorAshraeCatalog);
		}

		if (characteristic.showCollectorChinaCatalogButton()) {
			this.mMniCollectorChinaCatalog.setName("MniCollectorChinaCatalog");
			this.mMnuCatalog.add(this.mMniCollectorChinaCatalog);
		}

		if (characteristic.showPVTCollectorCatalogButton()) {
			this.mMniPVTCollectorCatalog.setName("MniPVTCollectorCatalog");
			this.mMnuCatalog.add(this.mMniPVTCollectorCatalog);
		}

		if (characteristic.showPVTCollectorAshraeCatalogButton()) {
			this.mMniPVTCollectorAshraeCatalog
			.setName("MniPVTCollectorAshraeCatalog");
			this.mMnuCatalog.add(this.mMniPVTCollectorAshraeCatalog);
		}

		if (characteristic.showPhotovoltaicCatalogButton()) {
			this.mMniPhotovoltaicCatalog.setName("MniPhotovolktaikCatalog");
			this.mMnuCatalog.add(this.mMniPhotovoltaicCatalog);
		}

		if (characteristic.showInverterCatalogButton()) {
			this.mMniInverterCatalog.setName("MniInverterCatalog");
			this.mMnuCatalog.add(this.mMniInverterCatalog);
		}
		if (characteristic.showCableCatalogButton()) {
			this.mMniCableCatalog.setName("MniCableCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniCableCatalog);
		}
		if (characteristic.showBurnerCatalogButton()) {
			this.mMniBurnerCatalog.setName("MniBurnerCatalog");
			this.mMnuCatalog.add(this.mMniBurnerCatalog);
		}
		if (characteristic.showBurnerAdvancedCatalogButton()) {
			this.mMniBurnerAdvancedCatalog.setName("MniBurnerAdvancedCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniBurnerAdvancedCatalog);
		}
		if (characteristic.showHeatPumpCatalogButton()) {
			this.mMniHeatPumpCatalog.setName("MniHeatPumpCatalog");
			this.mMnuCatalog.add(this.mMniHeatPumpCatalog);
		}
		if (characteristic.showWWHeatPumpCatalogButton()) {
			this.mMniWWHeatPumpCatalog.setName("MniWWHeatPumpCatalog");
			this.mMnuCatalog.add(this.mMniWWHeatPumpCatalog);
		}
		if (characteristic.showBoreholeCatalogButton()) {
			this.mMniBoreholeCatalog.setName("MniBoreholeCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniBoreholeCatalog);
		}
		if (characteristic.showCoGeneratorCatalogButton()) {
			this.mMniCoGeneratorCatalog.setName("MniCoGeneratorCatalog");
			this.mMnuCatalog.add(this.mMniCoGeneratorCatalog);
		}

		if (characteristic.showBackfillCatalogButton()) {
			this.mMniBackfillCatalog.setName("MniBackfillCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniBackfillCatalog);
		}
		if (characteristic.showLayerOfEarthCatalogButton()) {
			this.mMniLayerOfEarthCatalog.setName("MniLayerOfEarthCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniLayerOfEarthCatalog);
		}
		if (characteristic.showGFunctionCatalogButton()) {
			this.mMniGFunctionCatalog.setName("MniGFunctionCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniGFunctionCatalog);
		}
		if (characteristic.isCoolingEnabled()) {
			this.mMniAbsorptionChillerCatalog.setName("MniAbsorptionChillerCatalog");
			this.mMnuCatalog.add(this.mMniAbsorptionChillerCatalog);
		}
		if (characteristic.isCoolingEnabled()) {
			this.mMniAdsorptionChillerCatalog.setName("MniAdsorptionChillerCatalog");
			this.mMnuCatalog.add(this.mMniAdsorptionChillerCatalog);
		}
		if (characteristic.showColdWaterCatalogButton()
				|| characteristic.showDayVolumeProfileCatalogButton()
				|| characteristic.showBuildingZoneEnhancedCatalogButton()
				|| characteristic.showConvectorCatalogButton()
				|| characteristic.showPoolCatalogButton()) {
			this.mMnuCatalog.addSeparator();
			this.mMnuFurtherCatalogs.addSeparator();
		}
		if (characteristic.showColdWaterCatalogButton()) {
			this.mMniColdWaterCatalog.setName("MniColdWaterCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniColdWaterCatalog);
		}
		if (characteristic.showDayVolumeProfileCatalogButton()) {
			this.mMniDayVolumeProfileCatalog.setName("MniDayVolumeProfileCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniDayVolumeProfileCatalog);
		}
		if (characteristic.showBuildingZoneEnhancedCatalogButton()) {
			this.mMniBuildingZoneEnhancedCatalog.setName("MniBuildingZoneEnhancedCatalog");
			this.mMnuCatalog.add(this.mMniBuildingZoneEnhancedCatalog);
		}
		if (characteristic.showConvectorCatalogButton()) {
			this.mMniConvectorCatalog.setName("MniConvectorCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniConvectorCatalog);
		}
		if (characteristic.showPoolCatalogButton()) {
			this.mMniPoolCatalog.setName("MniPoolCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniPoolCatalog);
		}
		if (characteristic.showBatteryCatalogButton()
				|| characteristic.showInverterBatteryCatalogButton()) {
			this.mMnuCatalog.addSeparator();
			this.mMnuFurtherCatalogs.addSeparator();
		}
		if (characteristic.showBatteryCatalogButton()) {
			this.mMniBatteryLeadCatalog.setName("MniBatteryLeadCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniBatteryLeadCatalog);
		}

		if (characteristic.showInverterBatteryCatalogButton()) {
			this.mMniInverterBatteryCatalog.setName("MniInverterBatteryCatalog");
			this.mMnuFurtherCatalogs.add(this.mMniInverterBatteryCatalog);
		}

		// JMenuItem matches items and submenus but not separators, so hasCat is true only if a
		// real entry was added; a submenu holding only separators stays detached.
		boolean hasCat = false;
		for (int i = 0; i < this.mMnuFurtherCatalogs.getMenuComponents().length; i++) {
			if (this.mMnuFurtherCatalogs.getMenuComponents()[i] instanceof JMenuItem) {
				hasCat = true;
			}
		}
		if (hasCat) {
			this.mMnuFurtherCatalogs.setName("MnuFurtherCatalogs");
			this.mMnuCatalog.addSeparator();
			this.mMnuCatalog.add(this.mMnuFurtherCatalogs);
		}
		// Extra
		this.mMnuExtra.add(this.mMniSettings);
		this.mMniSettings.setName("MniSettings");

		// Licence items depend on the appearance; the update check also needs a non-demo run and a
		// licence level and version that allow updates.
		if (characteristic.isAddLicenseEnabled()) {
			this.mMnuExtra.addSeparator();
			this.mMnuExtra.add(this.mMniGetLicense);
			this.mMniGetLicense.setName("MniGetLicense");
		}
		if (characteristic.isBuySubscriptionUpgradeEnabled()) {
			this.mMnuExtra.add(this.mMniBuyLicense);
			this.mMniBuyLicense.setName("MniBuyLicense");
		}
		if (!PS4Gui.isDemoMode()
				&& LicenseCheck.isUpdateAllowed(PS4Gui.getUserLevel(),
						PS4Gui.getUserVersion())) {
			this.mMnuExtra.addSeparator();
			this.mMnuExtra.add(this.mMniCheckForUpdate);
			this.mMniCheckForUpdate.setName("MniCheckForUpdate");
		}

		if (characteristic.isDeleteCopyMessagesEnabled()) {
			this.mMnuExtra.addSeparator();
			this.mMnuExtra.add(this.mMniCopyMessages);
			this.mMniCopyMessages.setName("MniCopyMessages");
			this.mMnuExtra.add(this.mMniClearMessages);
			this.mMniClearMessages.setName("MniClearMessages");
		}

		// Only for DEV
		if (developerMode) {
			this.mMnuExtra.addSeparator();
			this.mMnuExtra.add(this.mMniLicenceChanger);
			this.mMniLicenceChanger.setName("MniLicenceChanger");
			this.mMnuExtra.add(this.mMniCheckInstallation);
			this.mMniCheckInstallation.setName("MniCheckInstallation");
		}
		// Hilfe
		this.mMnuHelp.add(this.mMniHelp);
		this.mMniHelp.setName("MniHelp");

		this.mMnuHelp.add(this.mMniTutorial);
		this.mMniTutorial.setName("MniTutorial");

		// The handbook item appears only when the user's versions include the matching version
		// constant.
		if (PS4Gui.getUserVersions().contains(
				Version.EVOSOLAR)) {
			// handbook
			this.mMnuHelp.addSeparator();
			this.mMnuHelp.add(this.mMniEvosolarHandbook);
			this.mMniEvosolarHandbook.setName("MniEvosolarHandbook");
		}

		this.mMnuHelp.addSeparator();
		this.mMnuHelp.add(this.mMniSupportFaq);
		this.mMniSupportFaq.setName("MniSupportFaq");

		if (characteristic.isSupportPartnerEnabled()) {
			this.mMnuHelp.add(this.mMniSupportPartner);
			this.mMniSupportPartner.setName("mMniSupportPartner");
		}
		if (characteristic.isSupportRequestEnabled()) {
			this.mMnuHelp.add(this.mMniSupportRequest);
			this.mMniSupportRequest.setName("MniSupportRequest");
		}

		this.mMnuHelp.add(this.mMniAbout);
		// After all items are attached, the initial state 0 with no project disables project-bound
		// items, and createResultLists rebuilds the result lists from the now attached items.
		this.mMniAbout.setName("MniAbout");
		// initial enable state
		this.enableMenuItems(0, false, false, false, false);
		// create result lists
		this.createResultLists();
	}

    /**
     * Declared after the constructor, but every instance field initialiser runs before the
     * constructor body, so the listener setup there can use it.
     */
    JMenuItem    mMniTutorial               = new JMenuItem();

    /**
     * Three parallel lists: index i in each describes one attached result item, giving the item,
     * its label and a descriptive comment.
     */
    private List<JMenuItem>	mAvailableResultItems;
    private List<String>	mAvailableResultTexts;
    private LinkedList<String> mAvailableResultComments;

    // -----------------------------------------------------------------------
    // Getters
    public RecentFileList  getRecentFileList ()              {return mRecentFileList;}
    /**
     * Getters hand out the menu items themselves, so callers can click, relabel or enable them
     * directly.
     */
    public JMenuItem getMniProjectWizard ()      {return mMniProjectWizard;}
    public JMenuItem getMniNewProject ()             {return mMniNewProject;}
    public JMenuItem getMniLoadProject ()            {return mMniLoadProject;}
    public JMenuItem getMniCloseProject ()           {return mMniCloseProject;}
    public JMenuItem getMniSaveProject ()            {return mMniSaveProject;}
    public JMenuItem getMniSaveProjectAs ()          {return mMniSaveProjectAs;}
    public JMenuItem getMniRenameProject ()          {return mMniRenameProject;}
    public JMenuItem getMniLoadProjectImage ()       {return mMniLoadProjectImage;}
    public JMenuItem getMniPrintProjectInfos ()      {return mMniPrintProjectInfos;}
    public JMenuItem getMniExit ()                   {return mMniExit;}

    public JMenuItem getMniVariantWizard ()    {return mMniVariantWizard;}
    public JMenuItem getMniCreateNewVariant () {return mMniCreateNewVariant;}
    public JMenuItem getMniRenameVariant ()          {return mMniRenameVariant;}
    public JMenuItem getMniCopyVariant ()            {return mMniCopyVariant;}
    public JMenuItem getMniDeleteVariant ()          {return mMniDeleteVariant;}
    public JMenuItem getMniVariantAsTemplate ()      {return mMniVariantAsTemplate;}
    public JMenuItem getMniVariantAsTemplateQuick () {return mMniVariantAsTemplateQuick;}
    public JCheckBoxMenuItem getMniVariantAsReference() {return mMniVariantAsReference;}
    public JMenuItem getMniVariantAsXml ()           {return mMniVariantAsXml;}

    public JMenuItem getMniVariantComment ()         {return mMniVariantComment;}
    public JMenuItem getMniSaveVariantImage ()       {return mMniSaveVariantImage;}
    public JMenuItem getMniPrintVariantImage ()      {return mMniPrintVariantImage;}
    public JMenuItem getMniZoomVariant ()            {return mMniZoomVariant;}

    public JMenuItem getMniTemplateAsVariant ()      {return mMniTemplateAsVariant;}

    public JMenuItem getMniRenameGeneratorField ()   {return mMniRenameGeneratorField;}
    public JMenuItem getMniCopyGeneratorField ()     {return mMniCopyGeneratorField;}
    public JMenuItem getMniDeleteGeneratorField ()   {return mMniDeleteGeneratorField;}

    public JMenuItem getMniFluidLoopSummaryResults() {return mMniFluidLoopSummaryResults;}
    public JMenuItem getMniSummaryResults ()         {return mMniSummaryResults;}
    /**
     * Returns the economy results item; the method shares the field's name.
     */
    public JMenuItem mMniEconomyResults ()         {return mMniEconomyResults;}
    public JMenuItem getMniVariantResults ()         {return mMniVariantResults;}
    public JMenuItem getMniElementResults ()         {return mMniElementResults;}
    public JMenuItem getMniHourlyData ()             {return mMniHourlyData;}
    public JMenuItem getMniGraphicEvaluation ()      {return mMniGraphicEvaluation;}
    public JMenuItem getMniEnergyFlowDiagram ()      {return mMniEnergyFlowDiagram;}

    public JMenuItem getMniTutorial ()               {return mMniTutorial;}

    /**
     * These return the lists themselves; createResultLists replaces them with new lists, so a
     * reference taken earlier keeps the older content.
     */
    public List<JMenuItem>  getAvailableResultItems () {return mAvailableResultItems;}
    public List<String>  getAvailableResultTexts () {return mAvailableResultTexts;}
    public List<String>  getAvailableResultComments () {return mAvailableResultComments;}

    // -----------------------------------------------------------------------
    // Menu enabling
    public void enableMenuItems (int         pMainframeState,
                                 boolean     pIsProjectOpen,
                                 boolean     pIsVariantSelected,
                                 boolean     pSelectedTreeNodeCanSimulate,
                                 boolean     pPinSetToRef,
                                 boolean     pShowLabels)
    {
       // Common selections first, then per-state enabling, then separator cleanup last so it sees
       // final item states. This overload passes pSelectedTreeNodeCanSimulate through, so result
       // items can open for a simulatable tree node without a selected variant.
       enablingCommonElements (pIsProjectOpen,
                               pPinSetToRef,
                               pShowLabels);

       enableIndividualElements (pMainframeState,
                                 pIsProjectOpen,
                                 pIsVariantSelected,
                                 pPinSetToRef,
                                 pSelectedTreeNodeCanSimulate);

       // Eliminate separators that have no menu items
       Swinger.eliminateSeperators (mMnuProject);
       Swinger.eliminateSeperators (mMnuVariant);
       Swinger.eliminateSeperators (mMnuResult);
       Swinger.eliminateSeperators (mMnuCatalog);
       Swinger.eliminateSeperators (mMnuFurtherCatalogs);
    }

    public void enableMenuItems (int     pMainframeState,
                                 boolean pIsProjectOpen,
                                 boolean pIsVariantSelected,
                                 boolean pPinSetToRef,
                                 boolean pShowLabels)
    {
       // Same steps as the six-argument overload, but the tree node counts as not simulatable, so
       // result items depend on a selected variant alone.
       enablingCommonElements (pIsProjectOpen,
                               pPinSetToRef,
                               pShowLabels);

       enableIndividualElements (pMainframeState,
                                 pIsProjectOpen,
                                 pIsVariantSelected,
                                 pPinSetToRef,
                                 false);

       // Eliminate separators that have no menu items

       Swinger.eliminateSeperators (mMnuProject);
       Swinger.eliminateSeperators (mMnuVariant);
       Swinger.eliminateSeperators (mMnuResult);
       Swinger.eliminateSeperators (mMnuCatalog);
       Swinger.eliminateSeperators (mMnuFurtherCatalogs);
    }


    private void enableIndividualElements (int     pMainframeState,
    		                               boolean pIsProjectOpen,
                                           boolean pIsVariantSelected,
                                           boolean pPinSetToRef,
                                           boolean pSelectedTreeNodeCanSimulate)
    {
       // States 0, 3 and 4 use the rules without results; 1, 2, 5 and 6 the rules with results,
       // with the variant counted as processable; any other state leaves all but the common
       // elements as they were.
       switch (pMainframeState)
       {
          case 0:
          case 3:
          case 4:
             handleEnablingWithoutSimulationResultsEnabled (pMainframeState,
                                                            pIsProjectOpen);
             break;

          case 1:
          case 2:
          case 5:
          case 6:
                handleEnablingWithSimulationResultsEnabled (pMainframeState,
                                                             pIsProjectOpen,
                                                             pIsVariantSelected,
                                                             pPinSetToRef,
                                                             pSelectedTreeNodeCanSimulate,
                                                             true);
             break;

          default:
             break;
       }
    }

    /**
     * Sets the items that are the same for every state of the framework.
     *
     * @param pIsProjectOpen     defines if we have an open project
     * @param pVarientPinedToRef defines if the variant is pinned as reference
     * @param pShowLabels        defines if the labels are shown
     */

    private void enablingCommonElements (boolean pIsProjectOpen,
                                         boolean pVarientPinedToRef,
                                         boolean pShowLabels)
    {
       mMniVariantAsReference   .setSelected (pVarientPinedToRef);
       mMniShowLabels           .setSelected (pShowLabels);
       // Simulate all needs only an open project, whatever the mainframe state.
       mMniSimulateAll          .setEnabled (pIsProjectOpen);
     }

    /**
     * Enables and switches items on or off depending on the current state of
     * the framework.
     *
     * @param pMainframeState defines which special cases might occur
     * @param pIsProjectOpen  defines if we have an open project
     */

    private void handleEnablingWithoutSimulationResultsEnabled (int pMainframeState,
                                                                boolean pIsProjectOpen)
    {
        // Variant operations and every result or report item are off here; project items follow
        // the open flag and the load/save appearance flag.
        mMniProjectWizard          .setEnabled (true);

        mMniNewProject             .setEnabled (true);
        mMniLoadProject            .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isProjectLoadSaveEnabled ());
        mMniCloseProject           .setEnabled (pIsProjectOpen);
        mMniSaveProject            .setEnabled (pIsProjectOpen && AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isProjectLoadSaveEnabled ());
        mMniSaveProjectAs          .setEnabled (pIsProjectOpen && AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isProjectLoadSaveEnabled ());
        mMniRenameProject          .setEnabled (pIsProjectOpen);
        mMniLoadProjectImage       .setEnabled (pMainframeState == 1);
        // Printing needs the print flag, a screenshot generator and a state from 1 to 4; reached
        // from enableIndividualElements only with 0, 3 or 4, it can be on for 3 and 4.
        mMniPrintProjectInfos      .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isPrintEnabled () &&
                                                mScreenshotReportGenerator != null &&
                                                (pMainframeState == 1 ||
                                                pMainframeState == 2 ||
                                                pMainframeState == 3 ||
                                                pMainframeState == 4));

        mRecentFileList            .setEnableMenu (true);
        mMniExit                   .setEnabled (true);

        mMniVariantWizard          .setEnabled (pIsProjectOpen);
        mMniCreateNewVariant       .setEnabled (pIsProjectOpen);
        mMniTemplateAsVariant      .setEnabled (false);
        mMniRenameVariant          .setEnabled (false);
        mMniCopyVariant            .setEnabled (false);
        mMniDeleteVariant          .setEnabled (false);
        mMniVariantAsTemplate      .setEnabled (false);
        mMniVariantAsTemplateQuick .setEnabled (false);
        // The XML export item is hidden here, not only disabled.
        mMniVariantAsXml           .setVisible (false);
        mMniVariantAsReference     .setEnabled (false);
        mMniShowLabels             .setEnabled (false);
        mMniVariantComment         .setEnabled (false);
        mMniSaveVariantImage       .setEnabled (false);
        mMniPrintVariantImage      .setEnabled (false);
        mMniZoomVariant            .setEnabled (false);

        mMniSimPrerun            .setEnabled (false);

        // Generator field items follow only the appearance flag, independent of project or
        // selection.
        mMniRenameGeneratorField   .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isGeneratorFieldEnabled ());
        mMniCopyGeneratorField     .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isGeneratorFieldEnabled ());
        mMniDeleteGeneratorField   .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isGeneratorFieldEnabled ());

        mMniFluidLoopSummaryResults.setEnabled (false);
        mMniSummaryResults         .setEnabled (false);
        mMniEconomyResults         .setEnabled (false);
        mMniVariantResults         .setEnabled (false);
        mMniElementResults         .setEnabled (false);
        mMniHourlyData             .setEnabled (false);
        mMniGraphicEvaluation      .setEnabled (false);
        mMniEnergyFlowDiagram      .setEnabled (false); 
        mMniSimulationLoggingExtra .setEnabled (false);
        mMniPresentationReport     .setEnabled (false);
        mMniProfReport             .setEnabled (false);
        mMniComparisonReport	   .setEnabled (false);	// Comparison of simulation results
        mMniEconomyReport          .setEnabled(false);
        mMniShortReport			   .setEnabled (false);
        mMnuCustomReports          .setEnabled (false);
        mMniAnalyseSimulation      .setEnabled (false);
    }

    private void handleEnablingWithSimulationResultsEnabled (int pMainframeState,
                                                             boolean pProjectOpen,
                                                             boolean pVariantSelected,
                                                             boolean pPinSetToRef,
                                                             boolean pSelectedTreeNodeCanSimulate,
                                                             boolean pSelectedVariantCanProcess)
    {
    	// The variant for the labels check is the selected one or, failing that, the tree's last
    	// selected variant.
    	NavigatorGui vNavigator = PS4Gui.getMainframe ().getNavigator ();
    	Variant vVariant = vNavigator.getSelectedVariant ();

    	if (vVariant == null)
    	{
            vVariant = vNavigator.getTreeProject().getTheLastSelectedVariant();

        }

        // With results, project items follow the same rules as without results. The exception is
        // that the print item is always off.
        mMniProjectWizard          .setEnabled (true);

        mMniNewProject             .setEnabled (true);
        mMniLoadProject            .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isProjectLoadSaveEnabled ());
        mMniCloseProject           .setEnabled (pProjectOpen);
        mMniSaveProject            .setEnabled (pProjectOpen && AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isProjectLoadSaveEnabled ());
        mMniSaveProjectAs          .setEnabled (pProjectOpen && AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isProjectLoadSaveEnabled ());
        mMniRenameProject          .setEnabled (pProjectOpen);
        // The project image is offered on the info page (state 1) only; printing in no state here.
        mMniLoadProjectImage       .setEnabled (pMainframeState == 1);
        mMniPrintProjectInfos      .setEnabled (false);

        mRecentFileList            .setEnableMenu (true);
        mMniExit                   .setEnabled (true);

        mMniVariantWizard          .setEnabled (pProjectOpen);
        mMniCreateNewVariant       .setEnabled (pProjectOpen);
        // Turning a template into a variant needs an open project, no selected variant and a state
        // other than 1 or 2: state 5 with a project and no variant enables it, state 2 does not.
        mMniTemplateAsVariant      .setEnabled (!pVariantSelected && pProjectOpen && pMainframeState != 2 && pMainframeState != 1);
        mMniRenameVariant          .setEnabled (pVariantSelected);
        mMniCopyVariant            .setEnabled (pVariantSelected);
        mMniDeleteVariant          .setEnabled (pVariantSelected);
        mMniVariantAsTemplate      .setEnabled (pVariantSelected);
        mMniVariantAsTemplateQuick .setEnabled (pVariantSelected);

        // Visible only with a selected variant and the user setting
        // Project.ExportControllerSettings equal to 1 (default 0); enabled exactly when visible.
        mMniVariantAsXml           .setVisible (pVariantSelected && PS4Gui.getUserSettings ().getInteger ("Project.ExportControllerSettings",              0) == 1);
        mMniVariantAsXml           .setEnabled (mMniVariantAsXml.isVisible ());

        mMniVariantAsReference     .setEnabled (pVariantSelected);
        // The labels toggle needs a selected variant whose schema contains labels.
        mMniShowLabels             .setEnabled (pVariantSelected && vVariant != null && vVariant.containsLabels ());
        mMniVariantComment         .setEnabled (pVariantSelected);
        mMniSaveVariantImage       .setEnabled (pVariantSelected && AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isImageSaveEnabled ());
        mMniPrintVariantImage      .setEnabled (pVariantSelected && mScreenshotReportGenerator != null && AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isPrintEnabled ());
        mMniZoomVariant            .setEnabled (pVariantSelected);

        mMniSimPrerun            .setEnabled (pVariantSelected);

        mMniRenameGeneratorField   .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isGeneratorFieldEnabled ());
        mMniCopyGeneratorField     .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isGeneratorFieldEnabled ());
        mMniDeleteGeneratorField   .setEnabled (AppearanceFactory.getInstance ().getAppearanceCharacteristic ().isGeneratorFieldEnabled ());

        // Result and report items open for a selected variant or for a tree node that can
        // simulate.
        mMniFluidLoopSummaryResults.setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniSummaryResults         .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniEconomyResults         .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniVariantResults         .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniElementResults         .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniHourlyData             .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniGraphicEvaluation      .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniEnergyFlowDiagram      .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniSimulationLoggingExtra .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniPresentationReport     .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniProfReport             .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniComparisonReport	   .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniEconomyReport          .setEnabled(pVariantSelected || pSelectedTreeNodeCanSimulate);
        mMniShortReport			   .setEnabled (pVariantSelected || pSelectedTreeNodeCanSimulate);
        // The custom report submenu also needs at least one entry.
        mMnuCustomReports          .setEnabled ((pVariantSelected || pSelectedTreeNodeCanSimulate) && mMnuCustomReports.getMenuComponentCount () > 0);

        mMniAnalyseSimulation .setEnabled ((pVariantSelected || pSelectedTreeNodeCanSimulate) && pSelectedVariantCanProcess);
    }
    /**
     * Declared among the methods but initialised before the constructor body like every other
     * instance field.
     */
    JMenuItem mMniBurnerAdvancedCatalog = new JMenuItem();

    /**
     * Static logger, created when the class loads, before any instance exists.
     */
    private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Mainmenu");

    /**
     * Decides per custom report item whether it may run for the current variant, from that
     * report's config.properties: producer match, language and required element must all pass.
     */
    private void enableCustomReportMenuItems() {
        Variant v = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
        if (v == null)
            v = PS4Gui.getMainframe().getNavigator().getTreeProject().getTheLastSelectedVariant();

        // With no variant, or in demo mode, every custom report item is disabled.
        if( v == null || PS4Gui.isDemoMode())
        {
            Component [] comp = mMnuCustomReports.getMenuComponents();
            for(int i = 0; i < comp.length; i++)
            {
                if(comp[i] instanceof JMenuItem)
                {
                    JMenuItem item = (JMenuItem) comp[i];
                    item.setEnabled(false);
                }
            }
            return;
        }
        String defaultTemplate = "custom_project";
        String template = "-1";
        // The template name is the file name without its '.pst' ending: 'Basic.pst' has 9
        // characters and keeps the first 9 - 3 - 1 = 5, 'Basic'. Without a template file the query
        // receives '-1'.
        if(v.getTemplateFile() != null){
            String tmp = v.getTemplateFile().getName();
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
                // Disabled first, so an IO or SQL failure below leaves the item disabled.
                item.setEnabled(false);
                String[] requiredNames = new String[0];
                String[] requiredLanguages = new String[0];
                Properties config = new Properties();
                try {
                    // Item names are 'Mni' plus the report name; removing 'Mni' gives the name
                    // used in the report directory.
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
                    // With no config file the template test passes, but the language and element
                    // tests stay false, so the item ends up disabled.
                    if(!srcCheck.exists() && ! srcCheck2.exists() )
                    {
                        templateEnabled = true;
                    }
                    else
                    {
                        String propertyFileToLoad = "";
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
                            // report.enable.for lists producer names split by ';'; each trimmed
                            // name is matched with LIKE '%name%' against the producer's template
                            // directory name, or its name when that is null, for this template id.
                            // The first hit enables; a missing key also enables.
                            requiredNames = config.getProperty("report.enable.for").split(";");
                            for(int i = 0; i < requiredNames.length;i++)
                            {
                                String query = "SELECT p.Name FROM Template t, Producer p ";
                                query += " WHERE t.id = ? ";
                                query += " AND p.id = t.company ";
                                query += " AND casewhen(not p.TemplateDirName is null,p.TemplateDirName,p.Name) like ?";
                                PreparedStatement ps = HSQLDatabaseConnector.getInstance().prepareStatement(query);
                                ps.setString(1, template);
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
                            templateEnabled = true;
                        }
                        if(config.getProperty("report.supported.languages") != null)
                        {
                            requiredLanguages = config.getProperty("report.supported.languages").split(";");
                            String language = LocaleSubject.getInstance().getLocale().getLanguage();
                            // Languages: a single 'all' accepts any locale; otherwise the locale
                            // language must start with one entry, so 'de;fr' accepts 'de'. A
                            // missing key fails this test.
                            if(requiredLanguages.length == 1 && requiredLanguages[0].equalsIgnoreCase("all"))
                            {
                                lanuageEnabled = true;
                            }
                            else
                            {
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
                            lanuageEnabled = false;
                        }

                        if(config.getProperty("report.supported.VariantElement") != null)
                        {
                            // VariantElement 'Collector' requires collectors in the variant; any
                            // other value leaves the test false, while a missing key passes it.
                            if(config.getProperty("report.supported.VariantElement").equalsIgnoreCase("Collector"))
                            {
                                requiredElementEnabled = !v.getCollectors().isEmpty();
                            }
                        }
                        else
                        {
                            requiredElementEnabled = true;
                        }
                    }
                    // The item is enabled only when all three tests pass.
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
        // Labels are looked up through Trans on each call, so calling this again after a locale
        // change relabels everything.
        mMnuProject.setText(Trans.v("Project"));
        mMnuVariant.setText(Trans.v("Variant"));
        mMnuResult.setText(Trans.v("Resultate"));
        mMnuCatalog.setText(Trans.v("Kataloge"));
        mMnuFurtherCatalogs.setText(Trans.v("FurtherCatalogs"));
        mMnuExtra.setText(Trans.v("Extras"));
        mMnuHelp.setText(Trans.v("?"));

        // The wizard label key depends on which wizard the item opens.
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
        mMniRenameGeneratorField.setText(Trans.v("GeneratorField_umbenennen") + "...");
        // Generator field items get their component names here rather than during assembly.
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

        mMniPresentationReport.setText(Trans.v("Report") + " " + Trans.v("Light"));
        // Report item texts come from the appearance characteristic, not from Trans directly.
        mMniProfReport.setText(AppearanceFactory.getInstance().getAppearanceCharacteristic().getProfReportMenuName());
        mMniComparisonReport.setText(AppearanceFactory.getInstance().getAppearanceCharacteristic().getComparisonReportMenuName());
        mMniEconomyReport.setText(AppearanceFactory.getInstance().getAppearanceCharacteristic().getEconomyReportMenuName());
        mMniShortReport.setText(AppearanceFactory.getInstance().getAppearanceCharacteristic().getShortReportMenuName());
        mMnuCustomReports.setText(AppearanceFactory.getInstance().getAppearanceCharacteristic().getCustomReportMenuName());
        mMnuCustomReports.setToolTipText(Trans.v("Special_report_tooltip"));
        // Custom report items keep their report-name text; only their tooltips are retranslated
        // here.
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

        // Rebuilt last so the result lists carry the new texts.
        createResultLists();

    }

	/**
	 * Replaces the three lists with new ones holding only result items currently attached to a
	 * menu, in a fixed order, each with its label and a translated comment. During construction it
	 * runs from writeTexts before assembly, when no result item has a parent yet, and again at the
	 * end.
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

    public void update(Observable ob, Object add)
    {
        // Only a null argument rewrites the texts; any other notification is ignored.
        if (add == null) this.writeTexts();
    }

    /**
     * Ensures results for a variant and, on request, for the project's reference, then handles
     * warnings and comparison. The return value reflects the variant alone; a failed reference run
     * does not change it.
     */
    public boolean simulate(Variant variant, boolean pMonthlyResultsRequired, boolean pTimeStepData, boolean pSimulateRef, boolean skipWarningPopups)
    {
        boolean successful = false;
        boolean referenceSuccessful = false;
        
        // refVar is used for warning and demand display; without a project reference it falls back
        // to the tree's last selected variant.
        Variant refVar = variant.getProject().getReferenceVariant();
        if( refVar == null) {
        	refVar = PS4Gui.getMainframe().getNavigator().getTreeProject().getTheLastSelectedVariant();
        }
        
        // Demo mode forces the appearance's default location with fixed meteo and profile
        // settings, recomputes the sun trajectory and invalidates meteo data; the message is shown
        // only when the location actually changed.
        if(PS4Gui.isDemoMode()) {
        	// demo version always simulates at the default location
        	ExteriorEnvironment eEnv = variant.getProject().getLocation().getExteriorEnvironment();
        	long ref = AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultLocationId();
        	boolean showMsg = (variant.getProject().getLocation().getLong("Location") != ref);
        	variant.getProject().getLocation().setLong("Location", ref);
        	eEnv.setInt("MeteoDataBase", 2);
        	eEnv.setLong("Profile", 11);
        	eEnv.computeSunTrajectory();
        	PS4Gui.getMainframe().getNavigator().getTreeProject().getLocationGui().getExteriorEnvironmentGui().getTrajectoryModel().locationChanged();
        	eEnv.setHasChanged(true);
        	eEnv.setMeteoDataInvalid();
        	if(showMsg) {
				Swinger.showMessage(PS4Gui.getMainframe(), Trans.v("In_Demoversion_location_Rapperswil(Switzerland)_is_used_for_simulation!"), Trans.v("Demoversion"), JOptionPane.INFORMATION_MESSAGE);
        	}
        }
        
        // In demo mode a changed design is refused with a message and reported as failure.
        if(variant.getDesignChanged() && PS4Gui.isDemoMode()) {
            Swinger.showMessage(PS4Gui.getMainframe(), Trans.v("This_is_a_demo_version") + "\n" +
            													Trans.v("Simulation_of_enhanced_systems_are_not_possible") + "\n" + 
            													Trans.v("For_further_evaluation_contact_vela_solaris"), 
    			Trans.v("Demoversion"), JOptionPane.INFORMATION_MESSAGE);
            successful = false;
        }
        else {

            // The variant's own results come first; warnings and reference work follow only on
            // success.
            successful = simulateVariant(variant, pMonthlyResultsRequired, pTimeStepData);

            if(successful)        //show warnings of the current variant's simulation
            {
                ParametrizingModel parModel = ParametrizingModel.getUniqueInstance();     //get current instance of parametrizicModel (if available)

                // Warnings are skipped during a parametrized run, when popups are suppressed, or
                // when these results were already shown; simulateVariant marks cached results as
                // shown.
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
                // With pSimulateRef false, simulateReference returns false, so no comparison is
                // made.
                referenceSuccessful = simulateReference(variant, pSimulateRef);
            }

            if(referenceSuccessful)        //compare with the simulated reference variant
            {
                ParametrizingModel parModel = ParametrizingModel.getUniqueInstance();     //get current instance of parametrizicModel (if available)

                if( (parModel == null) || ((parModel != null) && (!parModel.mParametrizedSimulation)) ) {
                            // Unseen reference warnings are shown; otherwise a warning appears
                            // when the two demands are not comparable.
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

                // The comparison is computed against the project's reference variant.
                variant.getVariantResultSummary().calculateVariantComparison(variant.getProject().getReferenceVariant());
            }
        }

        return successful;
    }

    /**
     * Returns true when the variant has every requested kind of result, simulating only when
     * something is missing.
     */
    public boolean simulateVariant(Variant pVariant, boolean pMonthlyResultsRequired, boolean pTimeStepData)
    {
        //check if hourly simulation data is present
        if( (pVariant.getHourlyValuesValid() == true) &&
            ((pVariant.getMonthlyValuesValid() == true) || (pMonthlyResultsRequired == false)) )
        {
            // Cached hourly results (and monthly ones if required) are checked against timestamps
            // first; a CatalogUserException aborts with false.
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
	        // A run is needed when hourly values are invalid, monthly values are invalid but
	        // required, or time-step values are invalid but requested; valid hourly and monthly
	        // values with pTimeStepData true and invalid time-step values still start a run.
	        // Validity is read again here, after checkTimestamp.
	        SimulationGui simGui = new SimulationGui(pVariant, true, pTimeStepData);
	        simGui.build();
	        // A failed build starts nothing; the validity test below then decides the result.
	        if(pVariant.getBuildSuccessful())
	        {
	        	simGui.start();
		        simGui.show();
                // Fresh results are marked as not shown, so simulate displays their warnings.
                pVariant.setResultsShown(false);
	        }
	        // Success means every requested kind of value is valid after the run.
	        return (pVariant.getHourlyValuesValid() == true) &&
	               ((pVariant.getMonthlyValuesValid() == true) || (pMonthlyResultsRequired == false)) && 
	               ((pVariant.getTimestepValuesValid() == true) || (pTimeStepData == false));
        }
        // Cached results count as shown, so their warnings are not repeated.
        pVariant.setResultsShown(true);
        return true;
    }

    /**
     * Sets one cursor on the menu bar, the mainframe and, when a designer view is open, its draw
     * area, so the whole window shows the same state.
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
     * Simulates the project's reference for comparison. User setting Simulation.SimulateReference
     * (default 1): 0 asks first, 2 turns this off, any other value simulates without asking.
     * Nothing happens without a reference or when the variant is itself the reference.
     */
    public boolean simulateReference(Variant pVariant, boolean pSimulateRef)
    {
        Variant refVar = pVariant.getProject().getReferenceVariant();
        final int simSetting = PS4Gui.getUserSettings().getInteger("Simulation.SimulateReference", 1);
        if(pSimulateRef && (refVar != null) && (pVariant.getReference() == false) && 
        		(simSetting != 2)) {
            
          // Valid monthly reference values are timestamp-checked and, if still valid, reused and
          // marked shown.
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
  	        // Success means the reference now has valid monthly values.
  	        return (refVar.getMonthlyValuesValid() == true);
        	}
        }
      return false;
    }

    /**
     * Lists every simulation warning as an HTML bullet under a short bold header in a detail
     * message box.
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
	 * Drops the current project: the working GUI goes first, observers between project and GUI are
	 * detached, then the project manager removes the project and tree and mainframe are refreshed.
	 */
	public void removeProject()
	{
		PS4Gui.getMainframe().getNavigator().removeWorkingGui();
		PS4Gui.getMainframe().repaintWorkingArea();
		// remove observers before new project is created
		if(PS4Gui.getProject() != null) {
			// Detaching before removal stops the removed project's info and variants from
			// notifying the GUI.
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
	 * Imports a '.pse' file into a fresh project; the current project is closed first, and a
	 * cancelled close aborts the import.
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
				// On success the file joins the recent list, the tree is rebuilt and expanded, the
				// info node selected and the mainframe observes the new project info.
				if(PS4Gui.getMainframe().getNavigator().getTreeProject().getProjectManager().importProject(fileImport, PS4Gui.getPathExamples())) {
					mRecentFileList.add(fileImport);
	                PS4Gui.getMainframe().getNavigator().getTreeProject().updateModel();
	                PS4Gui.getMainframe().getNavigator().getTreeProject().expandTree();
	                PS4Gui.getMainframe().getNavigator().getTreeProject().selectProjectInfo(true);
	                //set ProjectInfo as observer of the main-frame
	                PS4Gui.getProject().getProjectInfo().addObserver(PS4Gui.getMainframe());
				}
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
	 * Loads a '.psp' file after closing the current project; a cancelled close aborts the load.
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
					// When the manager reports failure, whatever it loaded is closed without a
					// save question.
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
	 * Stores working GUI edits, then saves to the known project file or, without one or on
	 * save-as, asks for a '.pse' file.
	 */
	public void saveProject(boolean pSaveAs)
	{
		boolean isSaveAs = true;
		if(PS4Gui.getMainframe().getNavigator().getWorkingGui() != null)
		{
			PS4Gui.getMainframe().getNavigator().getWorkingGui().saveValues();
		}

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
				// Plain save passes null to exportProject and leaves the recent list alone;
				// save-as passes the chosen file and adds it.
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
	        // The chooser starts from the current project file when there is one.
	        TemplateFileChooser saveChooser = new TemplateFileChooser(3, presetFile);
	        saveChooser.setDialogTitle(PS4Gui.getProject().toString() + " - " + Trans.v("Projekt_speichern_unter"));
	        if(saveChooser.showSaveDialog(PS4Gui.getMainframe()) == JFileChooser.APPROVE_OPTION)
	        {
		        // checkFileExtension adds 'pse' when needed; a null result cancels the save.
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
	JMenuItem mMniAbout = new JMenuItem();
	protected ReportGenerator mReportGenerator = null;
	protected ScreenshotReportGenerator mScreenshotReportGenerator = null;
	private ParametrizingGui mParametrizingGui = null;


	/**
	 * Closes the current project; returns false when the user cancelled or saving did not succeed.
	 * Without a project it returns true at once.
	 */
	public boolean closeProject(boolean saveProject) {
		boolean success = true;

		if (PS4Gui.getProject() != null) {
			// The last selected variant is cleared and working GUI edits are stored before the
			// save question, so the unsaved check includes them.
			PS4Gui.getMainframe().getNavigator().getTreeProject().setTheLastSelectedVariant(null);
			if (PS4Gui.getMainframe().getNavigator().getWorkingGui() != null) // otherwise would be null-pointer exception
				PS4Gui.getMainframe().getNavigator().getWorkingGui().saveValues();

			if (saveProject) {
				// choice stays NO_OPTION when load/save is disabled or the project is saved, so
				// the project is removed without asking.
				int choice = JOptionPane.NO_OPTION;
				if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isProjectLoadSaveEnabled()) {
					if (!PS4Gui.getProject().getProjectInfo().getProjectSaved()) {
						// user question
						String question = Trans.v("Das_Projekt_#1_ist_nicht_gespeichert?");
						question = Swinger.replaceString(question, "#1", "'" + PS4Gui.getProject().toString() + "'");
						question += "\n" + Trans.v("Projekt_speichern?");
						choice = JOptionPane.showConfirmDialog(PS4Gui.getMainframe(), question, Trans.v("Projekt_speichern"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					}
				}
				if (choice == JOptionPane.YES_OPTION) {
					success = false;
					// up to three save attempts until the project is saved
					for (int i = 0; i < 3; ++i) {
						if (!success) {
							saveProject(false);
							success = PS4Gui.getProject().getProjectInfo().getProjectSaved();
						}
					}
					if (success) {
						removeProject();
					}
				} else if (choice == JOptionPane.NO_OPTION) {
					removeProject();
				} else if (choice == JOptionPane.CANCEL_OPTION) {
					// Cancel keeps the project and returns false.
					success = false;
				}

			} else {
				// With saveProject false the project is removed without any question.
				removeProject();
			}
		}

		return success;
	}

	/**
	 * Exports the selected variant as XML; nothing happens without a selected variant. The chooser
	 * starts from the project file and proposes XmlExporter's suggested name.
	 */
	public static void exportVariantAsXml() {
		Variant variant = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
		if (variant == null) {
			return;
		}

		File startDirectory = null;
		if (PS4Gui.getProject().getProjectInfo().getProjectFile() != null) {
			startDirectory = PS4Gui.getProject().getProjectInfo().getProjectFile();
		}

		TemplateFileChooser chooseFile = new TemplateFileChooser(9, startDirectory);
		chooseFile.setSelectedFile(XmlExporter.getFileSuggestion(variant));
		chooseFile.setDialogTitle(PS4Gui.getProject().toString() + " - " + Trans.v("Export_Variant_as_Xml"));
		int retval = chooseFile.showSaveDialog(PS4Gui.getMainframe());
		if (retval == JFileChooser.APPROVE_OPTION) {
			// add file ending if necessary and deliver final file name
			File targetFile = Swinger.checkFileExtension(chooseFile.getSelectedFile(), "xml", false);
			// A null from checkFileExtension cancels the export.
			if (targetFile != null) {
				try {
					PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					XmlExporter exporter = new XmlExporter();
					exporter.export(targetFile, variant);
					PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					PS4Gui.getMainframe().getMessageArea().addMessage(
							Trans.v("Variant_exported_as_Xml") + ": " + targetFile.getAbsolutePath());
				} catch (PersistanceUserException e) {
					PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					Swinger.showErrorMessage(null, e, "##3010");
				}
			}
		}
	}

	/**
	 * Chooses the currently output format from RadioButton-menu. Also sets the
	 * settings. If revoked, the index is unchanged.
	 * 
	 * @return the current format type index in case of approval, -1 otherwise
	 * @see OutputFormatType
	 */
	private int chooseOutputFormat() {
		// One radio button per output format, enabled only when the format is enabled and the
		// appearance allows choosing it; disabled ones are greyed.
		JRadioButton[] buttons = new JRadioButton[OutputFormatType.getFormats().size()];
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new JRadioButton("<html><b>" + OutputFormatType.getFormats().get(i).getShortName() + " ("
					+ OutputFormatType.getFormats().get(i).getFileEnding() + ")" + "</b><br>"
					+ OutputFormatType.getFormats().get(i).getDescription() + "</html>");
			if (OutputFormatType.getFormats().get(i).isEnabled()
					&& (AppearanceFactory.getInstance().getAppearanceCharacteristic()
							.isReportOutputFormatChoosingEnabled(OutputFormatType.getFormats().get(i)))) {
				buttons[i].setEnabled(true);
				buttons[i].setForeground(Color.BLACK);
			} else {
				buttons[i].setEnabled(false);
				buttons[i].setForeground(Color.GRAY);
			}

		}
		// The last used index is clamped into range: with 3 formats a stored 7 becomes 2 and -5
		// becomes 0. If that button is disabled, the first enabled one is preselected.
		int type = PS4Gui.getUserSettings().getInteger("Gui.ResultReport.Type", 0);
		// bring in range
		type = Math.max(0, type);
		type = Math.min(buttons.length - 1, type);

		// set last used to default selected
		if (!buttons[type].isEnabled()) {
			for (int i = 0; i < buttons.length; i++) {
				if (buttons[i].isEnabled()) {
					type = i;
					break;
				}
			}
		}
		buttons[type].setSelected(true);

		Variant selectedVariant = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
		if (selectedVariant == null) {
			selectedVariant = PS4Gui.getMainframe().getNavigator().getTreeProject().getTheLastSelectedVariant();
		}
		String header = Trans.v("Variant") + " " + selectedVariant + " - " + Trans.v("Resultat-Auswahl");
		// Option 0 means approval: the loop keeps the last selected index it finds, stores it as
		// the new default and returns it.
		if (Swinger.showOptionDialog(null, header, Trans.v("Please_choose_desired_file_format"), buttons) == 0) {
			for (int i = 0; i < buttons.length; i++) {
				if (buttons[i].isSelected()) {
					type = i;
				}
			}
			PS4Gui.getUserSettings().setInteger("Gui.ResultReport.Type", type);
			return type;
		} else {
			return -1;
		}
	}

	/**
	 * Builds one item per 'Custom_' or 'CUSTOM_' directory under the reports base path, limited to
	 * the appearance's enabled list when there is one.
	 */
	private void createAndAddCustomReportsMenuItems(JMenu customMenu) {
		// "Custom_" and "CUSTOM_" are both seven characters, so one length strips either. For
		// example, "Custom_GrossHeatGain" gives "GrossHeatGain".
		final int prefixLength = "CUSTOM_".length();
		FilenameFilter onlyCustoms = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith("Custom_") || name.startsWith("CUSTOM_");
			}
		};

		File reportConfigDir = new File(PS4Gui.getPathReportsBase());
		// Directory names are filtered by prefix only.
		String[] subdirs = reportConfigDir.list(onlyCustoms);
		List<String> enabledCustoms = AppearanceFactory.getInstance().getAppearanceCharacteristic()
				.getEnabledCustomReports();
		for (int i = 0; i < subdirs.length; i++) {
			// names of custom reports should start with "Custom_" or "CUSTOM_"
			final String itemName = subdirs[i].substring(prefixLength);
			// A null enabled list admits every report directory.
			if (enabledCustoms == null || enabledCustoms.contains(itemName)) {
				final JMenuItem tmpItem = new JMenuItem();
				// 'Mni' plus the report name; enableCustomReportMenuItems strips 'Mni' to find the
				// config again.
				tmpItem.setName("Mni" + itemName);
				tmpItem.setText(Trans.v(itemName));
				tmpItem.setToolTipText(Trans.v("Special_report_tooltip"));
				tmpItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Runs only when attached and enabled; enableCustomReportMenuItems sets
						// the enabled state when the submenu opens.
						if (tmpItem.getParent() != null && tmpItem.isEnabled()) {
							Variant selectedVariant = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
							if (selectedVariant == null) {
								selectedVariant = PS4Gui.getMainframe().getNavigator().getTreeProject()
										.getTheLastSelectedVariant();
							}
							// Format first, then variant selection and simulation including the
							// reference.
							int type = chooseOutputFormat();
							if (type == -1) {
								return;
							}
							showActiveVariant(selectedVariant);
							if (simulate(selectedVariant, false, false, true, false)) {
								try {
									// depending from chosen appearance generate www link as hint
									if (AppearanceFactory.getInstance().getAppearanceCharacteristic()
											.isResultReportEnabled()) {
										// Custom reports use 5 charts and the report's own
										// directory, tried as 'Custom_' before 'CUSTOM_'.
										int numberOfCharts = 5;
										String xmlConfigPath = "";
										String xmlConfigPathMixed = PS4Gui.getPathReportsBase() + File.separatorChar
												+ "Custom_" + itemName + File.separatorChar;
										String xmlConfigPathUpper = PS4Gui.getPathReportsBase() + File.separatorChar
												+ "CUSTOM_" + itemName + File.separatorChar;
										if (new File(xmlConfigPathMixed).exists()) {
											xmlConfigPath = xmlConfigPathMixed;
										} else if (new File(xmlConfigPathUpper).exists()) {
											xmlConfigPath = xmlConfigPathUpper;
										}
										if (mReportGenerator.generateXMLData(selectedVariant, numberOfCharts,
												xmlConfigPath)) {
											if (mReportGenerator
													.defineReportFile(OutputFormatType.values()[type])) {
												mReportGenerator.startRendering(new ReportImagesContainer(numberOfCharts));
											}
											// Once XML data was generated the report config path
											// is reset to its default, whether or not a report
											// file was chosen.
											PS4Gui.setReportConfigDefaultPath();
										}
									} else {
										String msg = Trans.v("See_example_reports_online") + ": " + "http://www.vendor.example/report";
										Swinger.showMessage(PS4Gui.getMainframe(), msg, Trans.v("Demoversion"), JOptionPane.INFORMATION_MESSAGE);
										Swinger.openBrowser("http://www.vendor.example/report", false);
										return;
									}
								} catch (Exception ex) {
									PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
									sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
									Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR),
											"##2106");
								}
							}
						}
					}
				});
				customMenu.add(tmpItem);
				tmpItem.setEnabled(true);
				// The item was just added to the menu, so it is appended to the result lists, with
				// its report name as comment.
				if (tmpItem.getParent() != null) {
					mAvailableResultItems.add(tmpItem);
					mAvailableResultTexts.add(tmpItem.getText());
					mAvailableResultComments.add(itemName);
				}

			}
		}

	}

	/**
	 * Shared report flow: choose a format, ensure results including the reference, optionally open
	 * economy and VDI windows, then generate XML with the given chart count and the appearance's
	 * config path, and render once a report file is chosen.
	 */
	private void createReport(Variant selectedVariant, int numberOfCharts, String errorCode, boolean includeEcoResultGui, boolean includeVdiGui) {
		int selectedFormatType = chooseOutputFormat();
		if (selectedFormatType == -1) {
			return;
		}
		if (simulate(selectedVariant, false, false, true, false)) {
			try {
				// depending from chosen appearance generate www link as hint
				if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultReportEnabled()) {
					if (includeEcoResultGui) {
						try {
							// An economy window failure reports its own fixed code; errorCode is
							// used only when the VDI window fails.
							new EconomyResultGui(selectedVariant).setVisible(true);
						} catch (Exception exeEco) {
							PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
							sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(exeEco));
							Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2140");
						}
					}
					// The VDI window opens only when requested and the variant's VDI calculation
					// is enabled.
					if (includeVdiGui && selectedVariant.getHeatpumpSpfVdi().isSpfVdiCalculationEnabled()) {
						try {
							new HeatpumpSpfVdiGui(selectedVariant).setVisible(true);
						} catch (Exception exeVDI) {
							PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
							sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(exeVDI));
							Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), errorCode);
						}
					}
					String xmlConfigPath = AppearanceFactory.getInstance().getAppearanceCharacteristic()
							.getReportConfigPath();
					int numberOfChartsRevival = numberOfCharts;
					if (mReportGenerator.generateXMLData(selectedVariant, numberOfChartsRevival, xmlConfigPath)) {
						// xml construction without problems
						if (mReportGenerator.defineReportFile(OutputFormatType.values()[selectedFormatType])) {
							// report-file chosen
							mReportGenerator.startRendering(new ReportImagesContainer(numberOfChartsRevival));
						}
					}
				} else {
					// Without result reports, the same online hint as in the presentation report
					// is shown.
					String msg = Trans.v("See_example_reports_online") + ": " + "http://www.vendor.example/report";
					Swinger.showMessage(PS4Gui.getMainframe(), msg, Trans.v("Demoversion"), JOptionPane.INFORMATION_MESSAGE);
					Swinger.openBrowser("http://www.vendor.example/report", false);
					return;
				}
			} catch (Exception ex) {
				PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
				sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
				Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2106");
			}
		}
	}

	/**
	 * Opens a catalog dialog for one catalog type. CatalogUserException shows errorCode; any other
	 * exception is logged and shown as a dialog error with guiErrorCode.
	 */
	private void openCatalogGUI(CatalogMapping.CatalogEnum catalog, String errorCode, String guiErrorCode) {
		CatalogGui catalogDialog;
		try {
			catalogDialog = new CatalogGui(PS4Gui.getMainframe(), new CatalogMapping(catalog), "", false);
			catalogDialog.setVisible(true);
		} catch (CatalogUserException exept) {
			Swinger.showErrorMessage(null, exept, errorCode);
		} catch (Exception exe) {
			sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(exe));
			Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), guiErrorCode);
		}
	}

	/**
	 * macOS handler targets: each clicks its menu item so the same listener runs as from the menu.
	 * The constructor looks these methods up by name, so renaming them breaks the registration.
	 */
	public void quit() {
		mMniExit.doClick();
	}

	public void about() {
		mMniAbout.doClick();
	}

	public void preferences() {
		mMniSettings.doClick();
	}

	/**
	 * Selects the variant in the project tree so the navigator and working area show it.
	 */
	private void showActiveVariant(Variant variant) {
		PS4Gui.getMainframe().getNavigator().getTreeProject().selectVariant(variant, true);
	}

	/**
	 * Bridges the analysis dialog to this menu: the dialog calls back into simulate for each run
	 * it needs.
	 */
	private class AnalyseSimulationActionListener implements ActionListener, AnalyseSimulatable {

		@Override
		public void actionPerformed(ActionEvent e) {
			AnalyseSimulationGui.showDialog(PS4Gui.getMainframe(), this).requestFocus();
		}

		@Override
		public boolean simulateForSimulationAnalysis(Variant variant) {
			// Requests time-step data without monthly values or a reference run, with warning
			// popups allowed.
			return simulate(variant, false, true, false, false);
		}
	}
}
