package ch.spf.PS4Gui;

import ch.spf.PS4Designer.AnalyseSimulation.AnalyseSimulatable;
import ch.spf.PS4Designer.AnalyseSimulation.AnalyseSimulationGui;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.CatalogGui.CatalogGui;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Gui.Report.OutputFormatType;
import ch.spf.PS4Gui.Report.ReportGenerator;
import ch.spf.PS4Gui.Report.ReportImagesContainer;
import ch.spf.PS4Gui.ResultGui.EconomyResultGui;
import ch.spf.PS4Gui.ResultGui.HeatpumpSpfVdiGui;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.exchange.XmlExporter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;
import java.util.logging.Logger;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

public class Mainmenu extends JMenuBar implements Observer {
	JMenuItem mMniExit = new JMenuItem();
	JMenuItem mMniSettings = new JMenuItem();
	JMenuItem mMniAbout = new JMenuItem();

	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Mainmenu");

	private List<JMenuItem> mAvailableResultItems;
	private List<String> mAvailableResultTexts;
	private LinkedList<String> mAvailableResultComments;
	protected ReportGenerator mReportGenerator = null;


	/**
	 * Returns false when the user cancels or all save attempts fail, and true when no project is
	 * open. A dialog closed without a choice matches no branch, so true is returned and the
	 * project stays.
	 */
	public boolean closeProject(boolean saveProject) {
		boolean success = true;

		if (PS4Gui.getProject() != null) {
			// Clears the remembered variant before the project goes away.
			PS4Gui.getMainframe().getNavigator().getTreeProject().setTheLastSelectedVariant(null);
			if (PS4Gui.getMainframe().getNavigator().getWorkingGui() != null) // otherwise would be null-pointer exception
				PS4Gui.getMainframe().getNavigator().getWorkingGui().saveValues();

			if (saveProject) {
				// Defaults to NO, so the project is removed without asking when load/save is
				// disabled or the project is already saved.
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
				} else if (choice == JOptionPane.NO_OPTION) {
					removeProject();
				} else if (choice == JOptionPane.CANCEL_OPTION) {
					// Cancel keeps the project open and tells the caller to stop.
					success = false;
				}

			} else {
				removeProject();
			}
		}

		return success;
	}

	public static void exportVariantAsXml() {
		Variant variant = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
		if (variant == null) {
			return;
		}

		// The chooser starts at the project file when one exists.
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
			// A null target file ends the export without writing anything.
			if (targetFile != null) {
				try {
					PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					XmlExporter exporter = new XmlExporter();
					exporter.export(targetFile, variant);
					PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					PS4Gui.getMainframe().getMessageArea().addMessage(
							Trans.v("Variant_exported_as_Xml") + ": " + targetFile.getAbsolutePath());
				} catch (PersistanceUserException e) {
					// The exception skips the reset after export, so the default cursor is
					// restored here.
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

		// Falls back to the last selected variant. It is used only in the dialog header.
		Variant selectedVariant = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
		if (selectedVariant == null) {
			selectedVariant = PS4Gui.getMainframe().getNavigator().getTreeProject().getTheLastSelectedVariant();
		}
		String header = Trans.v("Variant") + " " + selectedVariant + " - " + Trans.v("Resultat-Auswahl");
		// Only option 0 counts as approval. The chosen index is stored so the next call preselects
		// it.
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

	private void createAndAddCustomReportsMenuItems(JMenu customMenu) {
		// "Custom_" and "CUSTOM_" are both seven characters, so one length strips either. For
		// example, "Custom_Solar" gives "Solar".
		final int prefixLength = "CUSTOM_".length();
		FilenameFilter onlyCustoms = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				return name.startsWith("Custom_") || name.startsWith("CUSTOM_");
			}
		};

		File reportConfigDir = new File(PS4Gui.getPathReportsBase());
		String[] subdirs = reportConfigDir.list(onlyCustoms);
		List<String> enabledCustoms = AppearanceFactory.getInstance().getAppearanceCharacteristic()
				.getEnabledCustomReports();
		for (int i = 0; i < subdirs.length; i++) {
			// names of custom reports should start with "Custom_" or "CUSTOM_"
			final String itemName = subdirs[i].substring(prefixLength);
			// A null list of enabled reports admits every matching directory. Otherwise only names
			// listed by the appearance are added.
			if (enabledCustoms == null || enabledCustoms.contains(itemName)) {
				final JMenuItem tmpItem = new JMenuItem();
				tmpItem.setName("Mni" + itemName);
				tmpItem.setText(Trans.v(itemName));
				tmpItem.setToolTipText(Trans.v("Special_report_tooltip"));
				tmpItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Clicks on an item that was removed from its menu or disabled are
						// ignored.
						if (tmpItem.getParent() != null && tmpItem.isEnabled()) {
							Variant selectedVariant = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
							if (selectedVariant == null) {
								selectedVariant = PS4Gui.getMainframe().getNavigator().getTreeProject()
										.getTheLastSelectedVariant();
							}
							// The format is chosen before simulating, so cancelling skips the
							// simulation.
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
										int numberOfCharts = 5;
										String xmlConfigPath = "";
										String xmlConfigPathMixed = PS4Gui.getPathReportsBase() + File.separatorChar
												+ "Custom_" + itemName + File.separatorChar;
										String xmlConfigPathUpper = PS4Gui.getPathReportsBase() + File.separatorChar
												+ "CUSTOM_" + itemName + File.separatorChar;
										// The mixed-case directory is tried first, then upper
										// case. If neither exists, the path stays empty.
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
											// Runs after every successful XML generation, even
											// when no report file was defined.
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
									Swinger.showErrorMessage(null, new GuiUserException(2),
											"##2106");
								}
							}
						}
					}
				});
				customMenu.add(tmpItem);
				tmpItem.setEnabled(true);
				// Only items that got a parent menu are registered. The three result lists stay
				// index-aligned: the item, its text and its bare name share a position.
				if (tmpItem.getParent() != null) {
					mAvailableResultItems.add(tmpItem);
					mAvailableResultTexts.add(tmpItem.getText());
					mAvailableResultComments.add(itemName);
				}

			}
		}

	}

	private void createReport(Variant selectedVariant, int numberOfCharts, String errorCode, boolean includeEcoResultGui, boolean includeVdiGui) {
		int selectedFormatType = chooseOutputFormat();
		if (selectedFormatType == -1) {
			return;
		}
		// Reports are built only when the simulation succeeds.
		if (simulate(selectedVariant, false, false, true, false)) {
			try {
				// depending from chosen appearance generate www link as hint
				if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultReportEnabled()) {
					if (includeEcoResultGui) {
						try {
							new EconomyResultGui(selectedVariant).setVisible(true);
						} catch (Exception exeEco) {
							PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
							sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(exeEco));
							Swinger.showErrorMessage(null, new GuiUserException(2), "##2140");
						}
					}
					// The VDI window opens only when that calculation is enabled for the variant.
					if (includeVdiGui && selectedVariant.getHeatpumpSpfVdi().isSpfVdiCalculationEnabled()) {
						try {
							new HeatpumpSpfVdiGui(selectedVariant).setVisible(true);
						} catch (Exception exeVDI) {
							PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
							sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(exeVDI));
							Swinger.showErrorMessage(null, new GuiUserException(2), errorCode);
						}
					}
					String xmlConfigPath = AppearanceFactory.getInstance().getAppearanceCharacteristic()
							.getReportConfigPath();
					int numberOfChartsRevival = numberOfCharts;
					// Rendering starts only after XML generation succeeds and a report file has
					// been defined.
					if (mReportGenerator.generateXMLData(selectedVariant, numberOfChartsRevival, xmlConfigPath)) {
						// xml construction without problems
						if (mReportGenerator.defineReportFile(OutputFormatType.values()[selectedFormatType])) {
							// report-file chosen
							mReportGenerator.startRendering(new ReportImagesContainer(numberOfChartsRevival));
						}
					}
				} else {
					String msg = Trans.v("See_example_reports_online") + ": " + "http://www.vendor.example/report";
					Swinger.showMessage(PS4Gui.getMainframe(), msg, Trans.v("Demoversion"), JOptionPane.INFORMATION_MESSAGE);
					Swinger.openBrowser("http://www.vendor.example/report", false);
					return;
				}
			} catch (Exception ex) {
				// Restores the default cursor before reporting any failure from the report steps.
				PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
				sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
				Swinger.showErrorMessage(null, new GuiUserException(2), "##2106");
			}
		}
	}

	private void openCatalogGUI(CatalogMapping.CatalogEnum catalog, String errorCode, String guiErrorCode) {
		CatalogGui catalogDialog;
		try {
			catalogDialog = new CatalogGui(PS4Gui.getMainframe(), new CatalogMapping(catalog), "", false);
			catalogDialog.setVisible(true);
		} catch (CatalogUserException exept) {
			Swinger.showErrorMessage(null, exept, errorCode);
		} catch (Exception exe) {
			sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(exe));
			Swinger.showErrorMessage(null, new GuiUserException(2), guiErrorCode);
		}
	}

	/**
	 * Clicks the menu item so the same listener runs as for a user click.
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

	private void showActiveVariant(Variant variant) {
		PS4Gui.getMainframe().getNavigator().getTreeProject().selectVariant(variant, true);
	}

	private class AnalyseSimulationActionListener implements ActionListener, AnalyseSimulatable {

		@Override
		public void actionPerformed(ActionEvent e) {
			// Passes itself as the simulatable, so the dialog simulates through
			// simulateForSimulationAnalysis.
			AnalyseSimulationGui.showDialog(PS4Gui.getMainframe(), this).requestFocus();
		}

		@Override
		public boolean simulateForSimulationAnalysis(Variant variant) {
			// Uses a different flag set from the report path, which passes true in the fourth
			// position.
			return simulate(variant, false, true, false, false);
		}
	}
}
