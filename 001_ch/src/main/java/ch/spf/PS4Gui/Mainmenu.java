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
import java.util.EnumSet;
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

/**
 * Menu bar of the main frame. Every menu item is a field, listeners are attached in the
 * constructor, and the items are then placed into menus according to the current
 * AppearanceCharacteristic and licence.
 */
public class Mainmenu extends JMenuBar implements Observer {

	// --------------------------------------------------------------------
	// Menüs
	JMenu mMnuProject = new JMenu();
	JMenu mMnuVariant = new JMenu();
	JMenu mMnuResult = new JMenu();
	JMenu mMnuCatalog = new JMenu();
	private static final boolean MAC_OS_X = PlatformInfo.getInstance().isMacOsX();
	private RecentFileList mRecentFileList;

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

	/**
	 * The constructor attaches all listeners first and then assembles the menus. An item whose
	 * appearance option is off is never added to a menu, so its getParent() stays null. Most
	 * listeners check that, together with isEnabled(), and ignore the event.
	 */
	public Mainmenu(final boolean developerMode) {
		super();
		this.setName("MainMenu");
		// Both report generators are assigned only here and only when result reports are enabled.
		// Otherwise they keep their initial value, which the print and report options below rely
		// on.
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic()
				.isResultReportEnabled()) {
			this.mReportGenerator = ReportFactory.getInstance()
					.getReportGenerator();
			this.mScreenshotReportGenerator = ReportFactory.getInstance()
					.getScreenshotGenerator();
		}
		this.setBorder(BorderFactory.createEmptyBorder());

		// Registered with LocaleSubject before the texts are written.
		LocaleSubject.getInstance().addObserver(this);

		this.mRecentFileList = new RecentFileList();

		// --------------------------------------------------------------------
		// write ups
		this.writeTexts();
		// ---- Project-Listeners ----
		this.mMniProjectWizard.setAccelerator(KeyStroke.getKeyStroke("ctrl 1"));
		// The appearance decides between the template wizard and the classic project wizard. Any
		// exception while building the wizard is logged and shown as ##2148 rather than reaching
		// the event thread.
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
					Swinger.showErrorMessage(null, new GuiUserException(2), "##2148");
				}
			}
		});

		// Option 'Neues Projekt'
		this.mMniNewProject.setAccelerator(KeyStroke.getKeyStroke("ctrl P"));
		this.mMniNewProject.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// An item that was never placed in a menu, or that is disabled, ignores the event
				// here, accelerator presses included.
				if ((Mainmenu.this.mMniNewProject.getParent() != null)
						&& Mainmenu.this.mMniNewProject.isEnabled()) {
					// closeProject(true) returning false stops the action and leaves the open
					// project as it is.
					if (Mainmenu.this
							.closeProject(true)) {
						// A null result means the dialog was cancelled. An empty name is passed on
						// unchanged.
						String desc = JOptionPane.showInputDialog(PS4Gui
								.getMainframe(), Trans
										.v("Name_des_neuen_Projekts")
								+ ":",
								Trans.v("Neues_Projekt"),
								JOptionPane.QUESTION_MESSAGE);
						boolean createProject = false;
						if (desc != null) {
							// loading project
							File fProject = new File(
									PS4Gui.getUserSettings()
									.getString("Path.StandardProject", ""));
							// A file at Path.StandardProject is loaded and given the entered name.
							// A missing file, or any exception while loading, sets createProject
							// so a fresh project is built instead.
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
									Mainmenu.sLog.info(
											"Fehler beim laden des 'Standard Projekt'");
									createProject = true;
								}
							} else {
								Mainmenu.sLog.info(
										"Das 'Standard Projekt' konnte nicht gefunden werden");
								createProject = true;
							}
							// Only CatalogUserException is reported here, with code ##1190. The
							// tree and observer steps below still run afterwards.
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
							// Runs for a loaded project and for a newly built one alike: the tree
							// is rebuilt and the project info node is selected.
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

							// The main frame starts observing the project info, and update(null,
							// null) refreshes it once immediately.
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
		this.mMniLoadProject.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				// The file chooser opens only after the current project has been closed. A refused
				// close ends the action.
				if (Mainmenu.this.closeProject(true)) {
					TemplateFileChooser fc = new TemplateFileChooser(
							2, null);
					fc.setDialogTitle(PS4Gui
							.getApplicationNameVersion(true, true, false)
							+ " - " + Trans.v("Projekt_oeffnen"));
					int dlg = fc.showOpenDialog(PS4Gui.getMainframe());
					// The selection is read before the result is checked, but it is used only
					// after APPROVE_OPTION.
					File file = fc.getSelectedFile();
					if (dlg == JFileChooser.APPROVE_OPTION) {
						// String.endsWith is case-sensitive: "plant.PSP" matches neither branch
						// and is only logged. A .psp file is loaded as a project, a .pse file is
						// imported.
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
				// A null result cancels. Unlike variant names, an empty project name is stored as
				// it is.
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
				// The working GUI must be a ProjectGui when this option fires, or the cast throws
				// ClassCastException.
				ProjectGui gui = (ProjectGui) PS4Gui.getMainframe()
						.getNavigator().getWorkingGui();
				gui.loadImage(true);
			}
		});

		// Option 'Drucken'
		this.mMniPrintProjectInfos.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The report data is built from the whole project with no variant before the file
				// chooser opens. Rendering then uses the current working panel and no image, the
				// reverse of the variant print below.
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
								new GuiUserException(2),
										"##2179");
					}
				}
			}
		});

		// Uses the same rules as Open: the current project must close first, and the extension
		// decides between load and import.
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
			// The steps run in a fixed order. Working GUI values are stored first, so edits not
			// yet committed count in the unsaved check. Window geometry and user settings are
			// written next, and the shutdown itself runs off the event thread.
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
				// The question is asked only when load and save are enabled, a project is open and
				// that project is unsaved. Without the question, reply stays NO_OPTION and the
				// program exits without saving.
				if (AppearanceFactory.getInstance().getAppearanceCharacteristic()
						.isProjectLoadSaveEnabled() && project != null
						&& !project.getProjectInfo().getProjectSaved()) {
					String text = Swinger
							.replaceString(
									Trans.v("Das_Projekt_#1_ist_noch_nicht_gespeichert_worden."),
									"#1", "'"
											+ project.getString("Description") + "'")
											+ "\n" + Trans.v("Soll_das_Projekt_gespeichert_werden?");
					// YES saves and CANCEL aborts the exit. Closing the dialog returns
					// CLOSED_OPTION, which is neither of those, so the program then exits without
					// saving.
					reply = JOptionPane.showConfirmDialog(PS4Gui
							.getMainframe(), text, Trans
							.v("Projekt_speichern"), JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE);
				}
				// save project?
				if (reply == JOptionPane.YES_OPTION) {
					Mainmenu.this.saveProject(false);
					// If the project is still not marked saved after saveProject, the exit is
					// abandoned and the application keeps running.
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
					// The key is used exactly as written. Any other spelling would be a separate
					// setting.
					PS4Gui.getUserSettings().setInteger("Gui.NavigatorWidht",
							(int) PS4Gui.getMainframe().getNavigator().getSize().getWidth());
					PS4Gui.getUserSettings().setInteger("Gui.NavigatorHeight",
							(int) PS4Gui.getMainframe().getNavigator().getSize().getHeight());
					// The three split panes are saved as their divider pixel positions.
					PS4Gui.getUserSettings().setInteger("Gui.SppNavigator",
							PS4Gui.getMainframe().getNavigator().getSppNavigator().getDividerLocation());
					PS4Gui.getUserSettings().setInteger("Gui.SppViewLocation",
							PS4Gui.getMainframe().getSppView().getDividerLocation());
					PS4Gui.getUserSettings().setInteger("Gui.SppWorkLocation",
							PS4Gui.getMainframe().getSppWork().getDividerLocation());
					// save UserSettings
					try {
						// A failed settings write shows error ##3025 but does not stop the exit.
						PS4Gui.getUserSettings().saveToFile(PS4Gui.getPathUserSettings(),
								"User-Settings", true);
					} catch (final PersistanceUserException ex) {
						Swinger.showErrorMessage(null, ex, "##3025");
					}
					// Time-consuming tasks go here
					final SwingWorker<Object, Void> worker = new SwingWorker<Object, Void>() {

						// shutDown runs on a SwingWorker thread, so the event thread stays free to
						// paint the progress text set above. done() has nothing to do.
						@Override
						public Object doInBackground() {
							PS4Gui.shutDown();
							return null;
						}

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
					Swinger.showErrorMessage(null, new GuiUserException(2), "##2149");
				}
			}
		});

		// Option 'Neu'
		this.mMniCreateNewVariant.setAccelerator(KeyStroke.getKeyStroke("ctrl N"));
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
					// A null result cancels. An empty name is stored as a single space, the same
					// rule used for rename, copy, template-as-variant and generator field names.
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
							Swinger.showErrorMessage(null, ex, "##1214");
						}
						// add variant
						PS4Gui.getProject().addVariant(variant, false);
						// The tree is rebuilt and the new variant is selected, which shows it in
						// the working area.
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
		this.mMniTemplateAsVariant.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this
						.mMniTemplateAsVariant.getParent() != null)
						&& Mainmenu.this
						.mMniTemplateAsVariant.isEnabled()) {
					// The selected template object itself is added to the project and renamed;
					// this method makes no copy.
					Variant variant = PS4Gui.getMainframe().getNavigator()
							.getSelectedTemplate();
					String origName = "";
					// In debug mode the raw Description property is offered as the name; otherwise
					// the displayed name is.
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
						// The finally block resets the cursor even if adding or renaming throws.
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
			@Override
			public void actionPerformed(final ActionEvent e) {
				String text;
				Variant variant = PS4Gui.getMainframe().getNavigator()
						.getSelectedVariant();
				// A template is never made a reference variant, and no dialog is shown for it.
				if (variant.getTemplate()) {
					// do nothing
					return;
				}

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
						// false clears the reference flag on the variant, and true further below
						// sets it. Both paths go through the project.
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
				// A JCheckBoxMenuItem flips its own tick when clicked. Setting the tick from the
				// variant afterwards makes a No answer leave it as it was before the click.
				Mainmenu.this.mMniVariantAsReference.setSelected(variant.getReference());
			}
		});

		// Option 'Bezeichnungen einblenden'
		this.mMniShowLabels.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Variant v = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
				// Label visibility is stored per variant, taken from the tick the click has just
				// set.
				v.setShowLabels(Mainmenu.this.mMniShowLabels.isSelected());
				PS4Gui.getMainframe().repaintWorkingArea();
			}
		});

		// Option 'Variante umbenennen'
		this.mMniRenameVariant.setAccelerator(KeyStroke.getKeyStroke("ctrl R"));
		this.mMniRenameVariant.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				String desc;
				if ((Mainmenu.this
						.mMniRenameVariant.getParent() != null)
						&& Mainmenu.this
						.mMniRenameVariant.isEnabled()) {
					// With no variant selected in the navigator, the variant of the selected
					// generator field is used. Copy, delete and save image follow the same rule.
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
							// Nothing happens when neither lookup yields a variant.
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
									variant.setString("Description", desc);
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
									// The copy returned by copyVariant is selected after the tree
									// rebuild.
									PS4Gui.getMainframe().getNavigator()
									.getTreeProject().selectVariant(variant2, true);
								}
							}
				}
			}
		});

		// Option 'Variante löschen'
		this.mMniDeleteVariant.setAccelerator(KeyStroke.getKeyStroke("del"));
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
									// The tree's remembered variant is cleared before removal. The
									// result and report options fall back to that remembered
									// variant when nothing is selected.
									PS4Gui.getMainframe().getNavigator()
									.getTreeProject().setTheLastSelectedVariant(null);
									// set the wait cursor
									PS4Gui
									.getMainframe()
									.setCursor(
											Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
									// start delete variant
									PS4Gui.getProject().removeVariant(variant);
									PS4Gui.getMainframe().getNavigator()
									.getTreeProject().updateModel();
									PS4Gui.getMainframe().getNavigator()
									.getTreeProject().expandTree();
									// The working GUI is dropped after the tree update, and the
									// working area is repainted.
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
					// Nothing is written when the dialog is cancelled or the text is unchanged.
					// The comparison is against the translated comment, the same text the dialog
					// started with.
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
						// Only a DesignerGui can save the image; otherwise the option just
						// activates the variant.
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
				// The working GUI must be a DesignerGui here. The drawn image is passed to
				// rendering instead of a panel.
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
								new GuiUserException(2),
										"##2180");
					}
				}
			}
		});

		// Option 'Zoom'
		this.mMniZoomVariant.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GeneratorField gf = PS4Gui.getMainframe().getNavigator()
						.getTreeProject()
						.getSelectedGeneratorField();
				if (gf != null) {
					// The generator field's 2D zoom reset and the designer zoom toggle are
					// independent, and both can happen on one click.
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
						(new Long(variant.getSimulationPrerun())).toString());
				if (prerun == null) {
					return;
				}
				// check value
				boolean isValueInvalid = false;
				try {
					// parseInt rejects blanks, decimals such as "1.5" and anything outside the int
					// range. Accepted values run from 0 to 24820 inclusive. The dialog shows the
					// current prerun and its unit is days.
					int value = Integer.parseInt(prerun);
					if ((value < 0)
							|| (value > 24820)) {
						isValueInvalid = true;
					}
				} catch (final Exception ex) {
					isValueInvalid = true;
				}
				if (isValueInvalid) {
					// The message quotes the raw input, and the variant keeps its previous prerun.
					JOptionPane.showMessageDialog(PS4Gui
							.getMainframe(), Trans
							.v("Der_Wert_des_Feldes_#1_ist_ungueltig.")
							.replaceAll("#1", "'" + prerun + "'"));
				} else {
					// correct settings
					variant.setSimulationPrerun(new Long(prerun));
				}
			}
		});

		// Option 'Als Vorlage speichern'
		this.mMniVariantAsTemplate
		.setAccelerator(KeyStroke.getKeyStroke("ctrl 9"));
		this.mMniVariantAsTemplate
		.addActionListener(new ActionListener() {
			// Saves the selected variant as a template file chosen by the user, together with an
			// optional preview image.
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
						// The extension pst is enforced. A null file ends the action before the
						// name dialog appears.
						File file = Swinger.checkFileExtension(fc
								.getSelectedFile(), "pst", false);
						if (file != null) {
							// set property values
							String origName = variant
									.getString("Description");
							// Cancelling the name dialog still saves the template, under the
							// variant's current name.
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

							// Captured before the variant is altered, so that both the success
							// path and the PersistanceUserException path can restore it.
							int origSpfIndex = variant.getTemplateSpfIndex();

							try {
								// set the wait cursor
								PS4Gui
								.getMainframe()
								.setCursor(
										Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

								// The variant is switched into template form only for the save:
								// the template flag is set, the spf index becomes 0 and, if a name
								// was entered, the template name is used. Observers and results
								// are then removed and the file is written. Flag, index and name
								// are put back below, but the removal of observers and results is
								// not undone in this method.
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

								// Restoring happens here only if save returned normally. If save
								// throws, the catch block below restores flag, name and index
								// instead.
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
								// The preview file location comes from TemplateFile, built from
								// the folder and name of the saved template.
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
								// dlgOption starts at 0, which is the value of
								// JOptionPane.YES_OPTION. So when no preview file exists yet, the
								// preview image is written without asking. Only an existing
								// preview brings up the overwrite question, and answering No or
								// closing that dialog skips the image.
								if (dlgOption == JOptionPane.YES_OPTION) {
									// save variant image
									variant
									.setShowLabels(false);
									// Labels are switched off for the preview, which is rendered
									// at scale 2.0. The next call switches them on again
									// regardless of their earlier setting.
									BufferedImage img = ((DesignerGui) PS4Gui
											.getMainframe().getNavigator()
											.getWorkingGui()).getDrawArea()
											.getScaledImage(2.0D);
									variant
									.setShowLabels(true);
									// A failed preview write is reported with error 28 and the
									// preview file name. The template file itself has already been
									// written by then.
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
							// Runs after success and after failure alike.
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
		// Writes to the variant's own template file after a single confirmation. The name is kept,
		// and the preview is always overwritten without asking.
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
					int result = JOptionPane.showConfirmDialog(PS4Gui
							.getMainframe(), Swinger.replaceString(
									Trans.v("Save_#1_as_template_at_the_original_location?"),
									"#1", variant.toString()), Trans.v("Speichern"),
									JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

					if (result != JOptionPane.YES_OPTION) {
						return;
					}
					// This applies the same temporary template state as the chooser option above.
					// The observers and results removed here are not restored afterwards, and the
					// description is never touched.
					File file = variant.getTemplateFile();
					int origSpfIndex = variant.getTemplateSpfIndex();

					try {
						// set the wait cursor
						PS4Gui
						.getMainframe()
						.setCursor(
								Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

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
						// The message names the template and the absolute path of the written
						// file.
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
				Mainmenu.exportVariantAsXml();
			}
		});

		// Option 'Fluid-Loop-Summary Results'
		this.mMniFluidLoopSummaryResults.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift F"));
		// Builds the variant through SimulationGui without calling simulate, and opens the window
		// only when the build succeeded. The fallback is the tree's last selected variant, not the
		// generator field lookup used in the variant menu.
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
									new GuiUserException(2),
											"##2144");
						}
					}
				}
			}
		});

		// Option 'Summary Results'
		this.mMniSummaryResults.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift S"));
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
					// A result window opens only when simulate returns true. Summary, economy and
					// variant results pass (false, false, true, false); element results pass all
					// false; hourly data, graphics and energy flow pass true as the first flag.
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
									new GuiUserException(2),
											"##2100");
						}
					}
				}
			}
		});

		// Option 'Economy Results'
		this.mMniEconomyResults.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift A"));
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
									new GuiUserException(2),
											"##2140");
						}
					}
				}
			}
		});

		// Option 'Variant Results'
		this.mMniVariantResults.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift V"));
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
									new GuiUserException(2),
											"##2102");
						}
					}
				}
			}
		});

		// Option 'Generator_Field umbenennen'
		this.mMniRenameGeneratorField
		.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				String desc;
				if (Mainmenu.this
						.mMniRenameGeneratorField.isEnabled()) {
					// Guarded by isEnabled() alone. A generator field must be selected in the
					// tree.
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
					// The draw area and symbol bar are looked up before the cancel check.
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
						// The new descriptor is set on the existing field object, which
						// createElement then receives as its source. The copy is placed 100 units
						// right of and below the original's component: an original at (40, 60)
						// gives a copy at (140, 160).
						gf.setNewDescriptor(desc);
						UIElement component = drawArea.getComponentByUUID(gf
								.getID());
						// The symbol bar's default symbol is set right before createElement, so it
						// is the selected symbol while the element is created.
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
						// Deletion goes through the draw area's own path. Its selection is
						// replaced by just this field's component, then deleteSelectedComponents
						// runs, so any previous selection in that draw area is lost.
						DrawArea drawArea = gf.getModuleAssemblyGui().getDrawArea();
						List<UIElement> selectedElements = new ArrayList<UIElement>();
						selectedElements.add(drawArea.getComponentByUUID(gf.getID()));
						// set the wait cursor
						PS4Gui
						.getMainframe()
						.setCursor(
								Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						// Element counts before and after deletion are logged at info level.
						sLog.info("ELEMENT LIST VOR LOESCHEN: " + v.getVariantElementList().size());
						drawArea.setSelectedComponents(selectedElements);
						drawArea.deleteSelectedComponents();
						sLog.info("ELEMENT LIST NACH LOESCHEN: " + v.getVariantElementList().size());
						treeProject.updateModel();
						treeProject.selectVariant(v, true);
						// After the rebuild the owning variant is selected and the tree is
						// expanded down to the generator field level.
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
									new GuiUserException(2),
											"##2103");
						}
					}
				}
			}
		});

		// Option 'Stundendaten'
		this.mMniHourlyData.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift H"));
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
									new GuiUserException(2),
											"##2104");
						}
					}
				}
			}
		});

		// Option 'Grafische Auswertung'
		this.mMniGraphicEvaluation.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift G"));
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
									new GuiUserException(2),
											"##2105");
						}
					}
				}
			}
		});

		// Option 'Energieflussdiagramm'
		this.mMniEnergyFlowDiagram.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift E"));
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
							// The diagram is shown only when the model supports the configuration.
							// Otherwise a warning appears and no error is logged.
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
									new GuiUserException(2),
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
					// Created on first use and reused afterwards, keeping its state between
					// openings.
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
					// The report type numbers used by this menu are 1 professional, 2 short, 3
					// economy and 4 comparison. The comparison report passes no error code and
					// does not activate the variant first.
					Mainmenu.this.createReport(v,
							4, "", false, false);
				}
			}
		});

		// Option 'Report'
		this.mMniProfReport.setAccelerator(KeyStroke
				.getKeyStroke("ctrl shift T"));
		this.mMniProfReport.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if ((Mainmenu.this.mMniProfReport.getParent() != null)
						&& Mainmenu.this.mMniProfReport.isEnabled()) {
					// Whether the professional report includes economy results follows the
					// appearance setting; the economy report always passes true.
					boolean withEconomyRes = AppearanceFactory.getInstance()
							.getAppearanceCharacteristic().isWithEconomyReport();
					// determine selected variant
					Variant v = (PS4Gui.getMainframe().getNavigator()
							.getSelectedVariant() == null) ? PS4Gui
									.getMainframe().getNavigator()
									.getTreeProject().getTheLastSelectedVariant()
									: PS4Gui.getMainframe().getNavigator()
									.getSelectedVariant();

					Map generatorFields = v.getGeneratorFieldMap();
					if (generatorFields != null) {
						// Every generator field gets a visualization context, created on demand,
						// and its inverter layout is written into the table properties before
						// createReport is called.
						for (GeneratorField gf : (Collection<GeneratorField>) generatorFields.values()) {
							VisualizationContext visContext = gf.getVisualizationContext();
							// v is overwritten on every pass. After the loop it is the variant of
							// the last generator field visited, and that variant is then activated
							// and reported. Without a generator field map, the selected or last
							// selected variant is used unchanged.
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
					// -1 means no format was chosen, and nothing else happens. Any other value
					// indexes OutputFormatType.values(), so the order of the enum constants must
					// match the numbers chooseOutputFormat returns.
					if (outputFormat != -1) {
						if (Mainmenu.this.simulate(v, false,
								false, true, false)) {
							try {
								// The variant type topology is reloaded from the element list
								// before containsCollector is asked.
								if (AppearanceFactory.getInstance()
										.getAppearanceCharacteristic().isResultReportEnabled()) {
									// reload report topology

									v.getVariantType().reload(v.getVariantElementList());

									// A scheme without a collector gets an information message
									// instead of a report.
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
									// With result reports disabled, a message is shown and the
									// example reports page is opened in the browser.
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
										new GuiUserException(2),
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
				// The custom report entries are enabled each time the submenu opens, and only
				// while the submenu itself is enabled.
				if (Mainmenu.this.mMnuCustomReports.isEnabled()) {
					Mainmenu.this.enableCustomReportMenuItems();
				}
			}
		});

		// Option 'Simulate All'
		this.mMniSimulateAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// This loop runs on the event dispatch thread, so the window cannot repaint
				// between variants. The pause adds one second per variant: five variants take at
				// least five seconds plus simulation time. Each variant is selected in the tree
				// and its values are marked invalid before simulate is called, so its results are
				// produced again.
				for (Variant variant : PS4Gui.getProject().getVariantList()) {
					PS4Gui.getMainframe().getNavigator().getTreeProject().selectVariant(variant,true);
					variant.setVariantValuesValid(false, false, false);
					try {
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
				// Each catalog option passes its catalog type and two error codes to
				// openCatalogGUI. Several catalogs share the same pair.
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
					Swinger.showErrorMessage(null, new GuiUserException(2), "##2130");
				}
			}
		});

		// Option 'Einlesen der Lizenz'
		this.mMniGetLicense.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					new LicenseGui(null).setVisible(true);
				} catch (final Exception ex) {
					PS4Gui
					.getMainframe()
					.setCursor(
							Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					Mainmenu.sLog.severe(
							"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
					Swinger.showErrorMessage(null, new GuiUserException(2), "##2131");
				}
			}
		});

		// Option 'Erwerben einer Lizenz'
		this.mMniBuyLicense.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The purchase link is built from the user id and the security id derived from it.
				Swinger.openBrowser(Links.getLink(0, "" + PS4Gui.getUserId(),
						LicenseCheck.getUserIdSecurityId("" + PS4Gui.getUserId())), false);
			}
		});

		// Option 'Check for update'
		this.mMniCheckForUpdate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				PS4Gui.getMainframe().checkUpdate(true);
			}
		});

		// Option 'Messages kopieren'
		this.mMniCopyMessages.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				PS4Gui.getMainframe().getMessageArea().copyMessages();
			}
		});

		// Option 'Messages löschen'
		this.mMniClearMessages.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				PS4Gui.getMainframe().getMessageArea().clearMessages();
			}
		});

		// ---- Hilfe-Listeners ----

		// Option 'Hilfe'
		this.mMniHelp.setAccelerator(KeyStroke.getKeyStroke("F1"));
		this.mMniHelp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				Help.getInstance().showHelp(Help.Chapter.Start);
			}
		});

		// Option 'FAQ'
		this.mMniSupportFaq.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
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
					new SupportGui().setVisible(true);
				} catch (final Exception ex) {
					Mainmenu.sLog.severe(
							"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
					Swinger.showErrorMessage(null, new GuiUserException(2), "##2139");
				}
			}
		});

		// Option 'Info'
		this.mMniAbout.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					new AboutGui(PS4Gui.getMainframe()).setVisible(true);
				} catch (final Exception ex) {
					Mainmenu.sLog.severe(
							"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
					Swinger.showErrorMessage(null, new GuiUserException(2), "##2137");
				}
			}
		});

		// Option 'Tutorial'
		this.mMniTutorial.setAccelerator(KeyStroke.getKeyStroke("F11"));
		this.mMniTutorial.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					Tutorial.getInstance().changeLocale(
							LocaleSubject.getInstance().getLocale());
					Tutorial.getInstance().showTutorial();
				} catch (final Exception ex) {
					Mainmenu.sLog.severe(
							"Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
					Swinger.showErrorMessage(null, new GuiUserException(2), "##2137");
				}
			}
		});

		// Option 'Handbook'
		this.mMniEvosolarHandbook.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The language "IT", in any case, selects the Italian handbook; every other
				// language gets the English one.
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
					// Every Version and Level is granted before the chooser opens, replacing the
					// user's current lists.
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
								// This loop runs on the worker thread and polls once a second
								// until the chooser window is hidden. An interrupt only prints the
								// stack trace and leaves the loop.
								while (licenseChoiceGui.isVisible()) {
									Thread.sleep(1000);
								}
							} catch (final InterruptedException ex) {
								ex.printStackTrace();
							}
							return null;
						}

						// done() runs on the event thread once the chooser is closed. The
						// appearance is reset so the main frame and navigator are rebuilt under
						// the newly chosen licence.
						@Override
						public void done() {
							// update gui
							AppearanceFactory.reset();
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
					Swinger.showErrorMessage(null, new GuiUserException(2), "##2138");
				}
			}
		});

		// Option 'Installationsabbild überprüfen' für DEV
		this.mMniCheckInstallation.addActionListener(new ActionListener() {
			// Writes a database script and a file checksum list for the installation, next to the
			// chosen file name.
			@Override
			public void actionPerformed(final ActionEvent e) {
				// open a file choose
				JFileChooser fc = new JFileChooser();
				fc.setFileHidingEnabled(false);
				fc.setDialogTitle(Trans
						.v("Installationsabbild_speichern"));
				// The chooser starts at this preset file. Hidden files are listed and only the
				// catch-all filter is offered.
				fc.setSelectedFile(new File("e:"));
				fc.setFileFilter(new FileChooserFilter("*", Trans
						.v("Installationsabbild") + " (*.*)"));
				fc.setAcceptAllFileFilterUsed(false);
				int result = fc.showSaveDialog(PS4Gui.getMainframe());
				if (result == JFileChooser.APPROVE_OPTION) {
					// Both output names derive from the chosen path: "C:\img" gives
					// "C:\img_DB.txt" for the database script and "C:\img_FS.txt" for the file
					// list.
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
						// Both folders are scanned into one list, application folder entries
						// first.
						Swinger.scanDirectory(new File(PS4Gui.getSystemSettings()
								.getPath("Path.Application.Folder", "")), listFiles,
								null);
						Swinger.scanDirectory(new File(PS4Gui.getSystemSettings()
								.getPath("Path.Data.Folder", "")), listFiles,
								null);

						BufferedWriter fw = new BufferedWriter(new FileWriter(
								fnameFS));
						// One line per file found under the application and data folders: the
						// path, a tab, the checksum, then a newline.
						for (File file : listFiles) {
							fw.write(file.getPath() + "\t"
									+ Swinger.getFileChecksum(file) + "\n");
						}
						fw.close();

					} catch (final Exception ex) {
						// error
						Mainmenu.sLog.severe(
								"Fehler beim erstellen des Installationsabbild" + Swinger.getStackTraceString(ex));
						Swinger.showErrorMessage(null, new GuiUserException(2), "##2119");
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
			// The handlers are looked up by reflection on methods named quit, about and
			// preferences declared in this class. Renaming or removing one of them throws
			// NoSuchMethodException, which is only logged, and the remaining handlers after it are
			// then not registered.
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
		// Menus and items appear in the order of the add calls below. Optional menus and items are
		// added only when their characteristic allows it.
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
		// The recent file entries sit between the two separators around this call.
		this.mRecentFileList.addToMenu(this.mMnuProject);
		this.mMnuProject.addSeparator();
		this.mMnuProject.add(this.mMniExit);
		this.mMniExit.setName("MniExit");

		// Variant
		if (characteristic.isWizard2Enabled()) {
		} else {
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
			this.mMnuVariant.add(this.mMniVariantAsXml);
		}
		if (characteristic.isSetAsReferenceEnabled()) {
			this.mMnuVariant.add(this.mMniVariantAsReference);
			this.mMniVariantAsReference.setName("MniVariantAsReference");
		}

		// The labels checkbox is always added, but it is named, and the comment entry added, only
		// when the label option is on.
		this.mMnuVariant.addSeparator();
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

		// A separator goes into both catalog menus whenever any entry of the following group is
		// shown, even if that group's entries land in only one of the two menus.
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

		// Same rule for the collector, generator and heat source group.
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
		// Same rule for the profile group.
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
		// Same rule for the battery group.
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

		// Only real entries count. Separators added by the group checks above are not JMenuItems,
		// so a submenu holding nothing but separators is never attached. For example, cooling on
		// with every further-catalog option off gives only separators here, and hasCat stays
		// false.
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

		if (characteristic.isAddLicenseEnabled()) {
			this.mMnuExtra.addSeparator();
			this.mMnuExtra.add(this.mMniGetLicense);
			this.mMniGetLicense.setName("MniGetLicense");
		}
		if (characteristic.isBuySubscriptionUpgradeEnabled()) {
			this.mMnuExtra.add(this.mMniBuyLicense);
			this.mMniBuyLicense.setName("MniBuyLicense");
		}
		// Update checks are offered only outside demo mode and when the licence level and version
		// allow updates.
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

		if (PS4Gui.getUserVersions().contains(
				EnumSet.of(Version.EVOSOLAR))) {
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

		// About is always the last entry of the help menu.
		this.mMnuHelp.add(this.mMniAbout);
		this.mMniAbout.setName("MniAbout");
		// initial enable state
		this.enableMenuItems(0, false, false, false, false);
		// create result lists
		this.createResultLists();
	}

}
