package ch.spf.PS4Gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuElement;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.jfree.data.time.Year;
import com.jgoodies.forms.layout.FormLayout;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Designer.AnalyseSimulation.AnalyseSimulationGui;
import ch.spf.PS4Designer.Elements.UIMultiLabel;
import ch.spf.PS4Designer.Symbols.MultiLabelSymbol;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.CatalogGui.CatalogGui;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Gui.CatalogGui.CatalogModel;
import ch.spf.PS4Gui.CatalogGui.CatalogTable;
import ch.spf.PS4Gui.NavigatorGui.TreeProject;
import ch.spf.PS4Gui.Parametrizing.DisplayPropertyListGui;
import ch.spf.PS4Gui.Parametrizing.ParametrizingGui;
import ch.spf.PS4Gui.Parametrizing.Input.InputTable;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.ControllerDisplayNode;
import ch.spf.PS4Gui.PropertySelectionGui.MultiplePropertySelectionGui;
import ch.spf.PS4Gui.Settings.SettingsGui;
import ch.spf.PS4Gui.Settings.SettingsTabImpl.CatalogTab;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CatalogField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionCheckBoxPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.WizardDisplayProperty;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBrokerImpl;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizard;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardFactory;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.TemplatePageFlipper;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateSelector.TemplateTreeModel;
import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Interface.Interface.PolysunConnection;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Templates.Company;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Templates.TemplateNode;
import ch.spf.PS4Project.Templates.TemplateTreeNode;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.VariantSimulationTest;
import ch.spf.PS4Project.VersionNumber;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.exchange.XmlExporter;
import ch.spf.PS4Project.exchange.XmlImporter;

/**
 * The start behind the licence check: PS4Gui.main's set-up up to the licence check, then version
 * and level set as LicenseCheck sets them for a single licence (SPF, DEVELOPER) and
 * PS4Gui.resumeStartUp(). The main window shows with its menu bar, tool bar and navigator. The
 * data folder is a copy in the temp directory (the shipped catalog is not rewritten); outside
 * requests go to the stand-in server.
 */
public class MainframeStartTest
{
	private static boolean sInsideMode = true;
	private static Mainframe sFrame = null;
	/**
	 * answers every option pane as soon as it shows (the input {@link #sInput}, then Yes/OK) and
	 * cancels every file chooser
	 */
	private static Timer sConfirmer;
	private static String sInput = null;
	/** the messages of the option panes answered so far */
	private static final List<String> sMessages = new ArrayList<String>();

	@BeforeClass
	public static void startBehindTheLicenceCheck() throws Exception
	{
		sInsideMode = PS4Gui.isPolysunInsideMode();
		// no update dialog over the window under test
		TestInstallation.prepareStart();

		PS4Gui.setUserLevels(EnumSet.of(Level.DEVELOPER));
		PS4Gui.setUserVersions(EnumSet.of(Version.SPF));
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				PS4Gui.resumeStartUp();
			}
		});
		sFrame = PS4Gui.getMainframe();
		sConfirmer = new Timer(100, event -> {
			for (Window window : Window.getWindows())
			{
				JFileChooser chooser = window instanceof JDialog && window.isShowing() ? TestInstallation.find((Container)window, JFileChooser.class) : null;
				if (chooser != null)
				{
					// a file clicked, then Cancel
					chooser.setSelectedFile(new File(PS4Gui.getPathData(), "profiles/Constant.csv"));
					chooser.cancelSelection();
				}
				JOptionPane pane = window instanceof JDialog && window.isShowing() ? TestInstallation.find((Container)window, JOptionPane.class) : null;
				if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE)
				{
					sMessages.add(String.valueOf(pane.getMessage()));
					if (pane.getWantsInput())
						pane.setInputValue(sInput);
					pane.setValue(JOptionPane.YES_OPTION);
				}
			}
		});
		sConfirmer.start();
	}

	@AfterClass
	public static void closeTheWindow() throws Exception
	{
		sConfirmer.stop();
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				if (sFrame != null)
					sFrame.dispose();
			}
		});
		TestInstallation.stop();
		// Later test classes in this JVM run the programmatic interface: no main window, no dialogs.
		setStatic("sMainframe", null);
		setStatic("sPolysunInsideMode", sInsideMode);
		AppearanceFactory.reset();
	}

	@Test
	public void mainWindowShowsMenuBarToolBarAndNavigator() throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				assertNotNull(sFrame);
				assertTrue(sFrame.isShowing());
				assertTrue(sFrame.getTitle(), sFrame.getTitle().endsWith(" - " + Level.DEVELOPER.name()));

				Mainmenu menu = sFrame.getMainmenu();
				assertSame(menu, sFrame.getJMenuBar());
				for (JMenuItem item : itemsOfEveryJob(menu))
				{
					assertTrue(item.getText(), inMenu(menu, item));
				}
				// items the appearance of the licence switches
				AppearanceCharacteristic appearance = AppearanceFactory.getInstance().getAppearanceCharacteristic();
				assertEquals(!appearance.isWizard2Enabled(), inMenu(menu, menu.mMniVariantWizard));
				assertEquals(appearance.isExportControllerSettingsEnabled(), inMenu(menu, menu.mMniVariantAsXml));
				assertEquals(appearance.isResultReportPresentationEnabled(), inMenu(menu, menu.mMniPresentationReport));
				assertEquals(PS4Gui.getUserVersions().contains(Version.EVOSOLAR), inMenu(menu, menu.mMniEvosolarHandbook));

				assertTrue(sFrame.getToolBar().isShowing());
				assertEquals(12, sFrame.getToolBar().getComponentCount());
				assertTrue(sFrame.getNavigator().isShowing());
			}
		});
	}

	/**
	 * Variant &gt; rename marks the project changed, Project &gt; Close answered Yes saves and closes
	 * it, the project opened again keeps the name and on its info page offers the photo item, and a
	 * text file opened as project is told as not importable.
	 */
	@Test
	public void renameCloseWithSaveOpenAgainAndOpenAText() throws Exception
	{
		File file = File.createTempFile("house", ".pse");
		File text = File.createTempFile("notes", ".pse");
		Files.write(text.toPath(), "no project".getBytes());
		Mainmenu menu = sFrame.getMainmenu();
		onEventThread(() -> {
			Variant variant = newProjectWithTemplate1();
			sFrame.getNavigator().getTreeProject().getProjectManager().exportProject(file);
			sInput = "Renamed";
			menu.mMniRenameVariant.doClick();
			assertEquals("Renamed", variant.toString());
			assertFalse(PS4Gui.getProject().getProjectInfo().getProjectSaved());

			menu.mMniCloseProject.doClick();
			assertNull(PS4Gui.getProject());

			menu.importProject(file);
			assertEquals("Renamed", PS4Gui.getProject().getVariantList().get(0).toString());
			assertTrue(menu.mMniLoadProjectImage.isEnabled());

			sMessages.clear();
			menu.importProject(text);
			assertEquals(1, sMessages.size());
			assertTrue(sMessages.get(0), sMessages.get(0).contains(Trans.v("Das_Projekt_konnte_nicht_importiert_werden.")));
			return null;
		});
		file.delete();
		text.delete();
	}

	/**
	 * A project file and a template whose stream holds, in a place the reader skips, an object of a
	 * class that no project holds (a chart's year) are refused: the project is told as not
	 * importable, the template as not loadable.
	 */
	@Test
	public void projectAndTemplateHoldingAnObjectOfAnOutsideClassAreRefused() throws Exception
	{
		File file = File.createTempFile("house", ".pse");
		File project = File.createTempFile("foreign", ".pse");
		File template = File.createTempFile("foreign", ".pst");
		Mainmenu menu = sFrame.getMainmenu();
		onEventThread(() -> {
			Variant variant = newProjectWithTemplate1();
			sFrame.getNavigator().getTreeProject().getProjectManager().exportProject(file);
			// the exported file with the year in place of the first preview text
			try (ZipInputStream in = new ZipInputStream(new FileInputStream(file));
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(project)))
			{
				for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry())
				{
					out.putNextEntry(new ZipEntry(entry.getName()));
					if (entry.getName().equals("project"))
					{
						ObjectOutputStream objects = new ObjectOutputStream(out);
						objects.writeLong(VersionNumber.getCurrentVersionNumber());
						objects.writeObject(new Year(2020));
						objects.writeObject("");
						objects.writeObject("");
						objects.writeObject(PS4Gui.getProject());
						objects.flush();
					}
					else
						in.transferTo(out);
					out.closeEntry();
				}
			}
			// a template with the year in place of its name
			try (ObjectOutputStream objects = new ObjectOutputStream(new FileOutputStream(template)))
			{
				objects.writeLong(VersionNumber.getCurrentVersionNumber());
				objects.writeObject(new Year(2020));
				objects.writeObject("");
				objects.writeObject("");
				objects.writeObject(variant);
			}
			menu.closeProject(false);

			sMessages.clear();
			menu.importProject(project);
			assertEquals(1, sMessages.size());
			assertTrue(sMessages.get(0), sMessages.get(0).contains(Trans.v("Das_Projekt_konnte_nicht_importiert_werden.")));
			try
			{
				Project.loadVariant(template);
				fail("template loaded");
			}
			catch (PersistanceUserException e)
			{
				assertEquals(PersistanceUserException.PROJECT_READ_CLASS_ERROR, e.getErrorCode());
			}
			return null;
		});
		file.delete();
		project.delete();
		template.delete();
	}

	/**
	 * The XML exports leave the session's settings as they are (the controller export stays
	 * offered after one), and the favourites export into a missing folder names the file.
	 */
	@Test
	public void xmlExportsKeepTheSettingsAndNameTheFileTheyCannotWrite() throws Exception
	{
		// no interface connection yet, as in a session before its first export
		Field instance = PolysunConnection.class.getDeclaredField("sUniqueInstance");
		Field exportMode = PolysunConnection.class.getDeclaredField("sXmlExportMode");
		instance.setAccessible(true);
		exportMode.setAccessible(true);
		Object connection = instance.get(null);
		Object mode = exportMode.get(null);
		instance.set(null, null);
		File xml = File.createTempFile("controllers", ".xml");
		File favourites = new File(xml.getPath() + "-missing", "favourites.xml");
		try
		{
			onEventThread(() -> {
				PS4Gui.getUserSettings().setInteger("Project.ExportControllerSettings", 1);
				Variant variant = newProjectWithTemplate1();
				new XmlExporter().export(xml, variant);
				sFrame.getNavigator().getTreeProject().selectVariant(variant, true);
				assertTrue(sFrame.getMainmenu().mMniVariantAsXml.isVisible());
				sFrame.getMainmenu().closeProject(false);
				return null;
			});
			assertTrue(xml.length() > 0);
			XmlExporter.exportFavorites(favourites);
			fail("written into a missing folder");
		}
		catch (PersistanceUserException e)
		{
			assertTrue(e.generateErrorText(""), e.generateErrorText("").contains(favourites.getPath()));
		}
		finally
		{
			instance.set(null, connection);
			exportMode.set(null, mode);
			xml.delete();
		}
	}

	/**
	 * The favourites import of a file that is no XML file tells a file error that names the file
	 * and advises to check it.
	 */
	@Test
	public void favouritesImportOfAFileThatIsNoXmlNamesTheFile() throws Exception
	{
		File text = File.createTempFile("favourites", ".txt");
		try
		{
			XmlImporter.importing(text);
			fail("imported");
		}
		catch (PersistanceUserException e)
		{
			assertEquals(Trans.v("Datei-Fehler"), e.generateHeaderText(""));
			assertTrue(e.generateErrorText(""), e.generateErrorText("").contains(text.getPath()));
			assertEquals(Trans.v("Ueberpruefen_sie_die_Datei."), e.generateSolutionText(""));
		}
		finally
		{
			text.delete();
		}
	}

	/**
	 * Settings &gt; Catalog: the favourites export into a missing folder and the import of a file
	 * that is no XML file disable their button, tell the error and colour the button red, all on
	 * the event thread; the button is enabled again after.
	 */
	@Test
	public void favouritesExportAndImportErrorsChangeTheButtonsOnTheEventThread() throws Exception
	{
		File text = File.createTempFile("favourites", ".txt");
		File[] files = { new File(text.getPath() + "-missing", "favourites.xml"), text };
		List<JButton> buttons = new ArrayList<JButton>();
		List<Boolean> eventThread = Collections.synchronizedList(new ArrayList<Boolean>());
		onEventThread(() -> {
			for (Component component : ((Container)new CatalogTab(new JDialog(sFrame)).getContentPanel()).getComponents())
			{
				if (component instanceof JButton)
				{
					buttons.add((JButton)component);
					component.addPropertyChangeListener(event -> eventThread.add(SwingUtilities.isEventDispatchThread()));
				}
			}
			return null;
		});
		sConfirmer.stop();
		try
		{
			// export, then import
			for (int i = 0; i < 2; i++)
			{
				JButton button = buttons.get(i);
				File file = files[i];
				SwingUtilities.invokeLater(button::doClick);
				JDialog chooser = showing(JDialog.class, window -> TestInstallation.find((Container)window, JFileChooser.class) != null);
				onEventThread(() -> {
					TestInstallation.find(chooser, JFileChooser.class).setSelectedFile(file);
					TestInstallation.find(chooser, JFileChooser.class).approveSelection();
					return null;
				});
				JDialog error = showing(JDialog.class, MainframeStartTest::unanswered);
				onEventThread(() -> {
					optionPane(error).setValue(JOptionPane.OK_OPTION);
					return null;
				});
				for (int j = 0; j < 100 && !(button.isEnabled() && Color.RED.equals(button.getBackground())); j++)
					Thread.sleep(100);
				assertTrue(button.isEnabled());
				assertEquals(Color.RED, button.getBackground());
			}
		}
		finally
		{
			sConfirmer.start();
			text.delete();
		}
		assertFalse(eventThread.isEmpty());
		assertFalse(eventThread.contains(false));
	}

	/**
	 * Catalog &gt; Collector: a double click in the IAM file column of an entry in edit, "choose
	 * file", a file clicked in the chooser and Cancel leave the column as it was.
	 */
	@Test
	public void fileChooserCancelledInACatalogFileColumnStoresNothing() throws Exception
	{
		onEventThread(() -> {
			CatalogGui catalog = new CatalogGui(sFrame, new CatalogMapping(CatalogMapping.CatalogEnum.Collector), "", false);
			CatalogTable table = TestInstallation.find(catalog.getContentPane(), CatalogTable.class);
			CatalogModel model = (CatalogModel)table.getModel();
			int row = table.convertRowIndexToView(model.newRecord(0, "Copy"));
			table.setRowSelectionInterval(row, row);
			table.setHighlightedRow(row);
			int column = column(model, "Collector.IamFile");
			column = table.convertColumnIndexToView(column);
			Object before = table.getValueAt(row, column);
			Rectangle cell = table.getCellRect(row, column, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 1, cell.y + 1, 2, false));
			assertEquals(before, table.getValueAt(row, column));
			model.getCatalog().undoEdit();
			catalog.dispose();
			return null;
		});
	}

	/**
	 * Catalog &gt; Collector: the name column sorted ascending (one click on its header) shows the
	 * names in ascending order, as the number columns show their values.
	 */
	@Test
	public void catalogNameColumnSortedAscendingShowsTheNamesInAscendingOrder() throws Exception
	{
		onEventThread(() -> {
			CatalogGui catalog = new CatalogGui(sFrame, new CatalogMapping(CatalogMapping.CatalogEnum.Collector), "", false);
			CatalogTable table = TestInstallation.find(catalog.getContentPane(), CatalogTable.class);
			CatalogModel model = (CatalogModel)table.getModel();
			int column = column(model, "Collector.Name");
			table.getRowSorter().toggleSortOrder(column);
			assertEquals(SortOrder.ASCENDING, table.getRowSorter().getSortKeys().get(0).getSortOrder());
			int view = table.convertColumnIndexToView(column);
			String first = (String)table.getValueAt(0, view);
			String last = (String)table.getValueAt(table.getRowCount() - 1, view);
			assertTrue(first + " before " + last, Collator.getInstance(LocaleSubject.getInstance().getLocale()).compare(first, last) < 0);
			catalog.dispose();
			return null;
		});
	}

	/**
	 * Catalog &gt; Collector: the comparator that sorts a number column orders a text that is no
	 * number and a number the same way round whichever of the two it is given first.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void catalogNumberColumnComparesATextAndANumberTheSameWayRound() throws Exception
	{
		onEventThread(() -> {
			CatalogGui catalog = new CatalogGui(sFrame, new CatalogMapping(CatalogMapping.CatalogEnum.Collector), "", false);
			CatalogTable table = TestInstallation.find(catalog.getContentPane(), CatalogTable.class);
			CatalogModel model = (CatalogModel)table.getModel();
			int column = column(model, "Collector.GrossArea");
			Comparator<String> numbers = (Comparator<String>)((TableRowSorter<?>)table.getRowSorter()).getComparator(column);
			assertEquals(-Integer.signum(numbers.compare("2", "-")), Integer.signum(numbers.compare("-", "2")));
			catalog.dispose();
			return null;
		});
	}

	/** The model column of a catalog property, by its full name. */
	private static int column(CatalogModel model, String fullName)
	{
		int column = 0;
		while (!model.getTableProperty(column).getFullName().equals(fullName))
			column++;
		return column;
	}

	/**
	 * Variant &gt; zoom to 50 %: the picture of the scheme that is saved, printed and put into the
	 * reports is the scheme at half size.
	 */
	@Test
	public void schemeImageAtHalfZoomIsTheSchemeAtHalfSize() throws Exception
	{
		onEventThread(() -> {
			newProjectWithTemplate1();
			return null;
		});
		// shown, as before the user saves or prints it
		onEventThread(() -> {
			DrawArea area = ((DesignerGui)sFrame.getNavigator().getWorkingGui()).getDrawArea();
			BufferedImage full = (BufferedImage)area.getImage();
			area.zoom(0.5f);
			BufferedImage half = (BufferedImage)area.getImage();
			area.zoom(1f);
			sFrame.getMainmenu().closeProject(false);
			assertEquals(full.getWidth() / 2, half.getWidth(), 1);
			assertEquals(full.getHeight() / 2, half.getHeight(), 1);
			// nothing cut off at the left or the top: the margin there stays blank
			assertTrue(blankLeftAndTop(full));
			assertTrue(blankLeftAndTop(half));
			return null;
		});
	}

	/**
	 * A click on the drawing of a template while a project is open, the question answered and the
	 * naming cancelled before the button is let go (the press, then the release and the click): the
	 * question is asked once.
	 */
	@Test
	public void clickOnATemplateDrawingAsksOnce() throws Exception
	{
		onEventThread(() -> {
			newProjectWithTemplate1();
			Variant template = Project.loadVariant(new File(PS4Gui.getPathData(), "templates/standard/1.pst"));
			DesignerGui designer = new DesignerGui(template);
			sFrame.getNavigator().addWorkingGui(designer);
			DrawArea area = designer.getDrawArea();
			sInput = null;
			sMessages.clear();
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
				area.dispatchEvent(new MouseEvent(area, id, 0, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
			sFrame.getMainmenu().closeProject(false);
			assertEquals(sMessages.toString(), 1, Collections.frequency(sMessages, Trans.v("Soll_die_Vorlagen_uebernommen_werden?")));
			return null;
		});
	}

	/**
	 * Results &gt; Analyse simulation on a variant that cannot be simulated (a pump alone): after the
	 * message the step dialog does not open.
	 */
	@Test
	public void analyseSimulationOfAVariantThatCannotBeSimulatedOpensNoDialog() throws Exception
	{
		onEventThread(() -> {
			newProjectWithTemplate1();
			Variant pump = new Variant("Pump");
			VariantSimulationTest.add(pump, "Pump");
			PS4Gui.getProject().addVariant(pump, false);
			TreeProject tree = sFrame.getNavigator().getTreeProject();
			tree.updateModel();
			tree.selectVariant(pump, true);
			sMessages.clear();
			sFrame.getMainmenu().mMniAnalyseSimulation.doClick();
			sFrame.getMainmenu().closeProject(false);
			assertEquals(1, sMessages.size());
			for (Window window : Window.getWindows())
				assertFalse(window instanceof AnalyseSimulationGui && window.isShowing());
			return null;
		});
	}

	/**
	 * Extra &gt; Settings, OK while the stored language is one the licence does not offer (none
	 * selected in the language list): the settings are saved and the dialog closes.
	 */
	@Test
	public void settingsSaveWithALanguageNotOffered() throws Exception
	{
		String locale = PS4Gui.getUserSettings().getString("Gui.Locale", "-");
		onEventThread(() -> {
			PS4Gui.getUserSettings().setString("Gui.Locale", "ja_JP");
			LocaleSubject.getInstance().setLocaleFromIniFileOrOS();
			SettingsGui settings = new SettingsGui();
			try
			{
				((JButton)TestInstallation.named(settings, "BtnOk")).doClick();
				assertFalse(settings.isDisplayable());
			}
			finally
			{
				settings.dispose();
				PS4Gui.getUserSettings().setString("Gui.Locale", locale);
				LocaleSubject.getInstance().setLocaleFromIniFileOrOS();
			}
			return null;
		});
	}

	/** Opens the wizard with its template page in Flipper mode; the user's mode stays as it was. */
	private static TemplateWizard flipperWizard()
	{
		String mode = PS4Gui.getUserSettings().getString("Wizard.TemplateSelection.Mode", "");
		PS4Gui.getUserSettings().setString("Wizard.TemplateSelection.Mode", "Flipper");
		TemplateWizard wizard = TemplateWizardFactory.getInstance().getWizard(sFrame);
		PS4Gui.getUserSettings().setString("Wizard.TemplateSelection.Mode", mode);
		return wizard;
	}

	/**
	 * The wizard's template page in Flipper mode is laid out once: header, list, amount and filter
	 * column.
	 */
	@Test
	public void flipperTemplatePageIsBuiltOnce() throws Exception
	{
		onEventThread(() -> {
			TemplateWizard wizard = flipperWizard();
			assertEquals(4, TestInstallation.find(wizard.getContentPane(), TemplatePageFlipper.class).getComponentCount());
			wizard.dispose();
			return null;
		});
	}

	/**
	 * The template tree of a template whose company is not in the company list: built, the
	 * template under the companies folder, the empty company folder removed.
	 */
	@Test
	public void templateTreeHoldsATemplateOfAnUnlistedCompany() throws Exception
	{
		onEventThread(() -> {
			Template template = new Template();
			template.setId(9001L);
			template.setCompanyId(99L);
			Company company = new Company();
			company.setId(2L);
			company.setName("Helio Solartechnik");
			TemplateTreeModel model = new TemplateTreeModel();
			model.setTemplateList(Arrays.asList(template));
			model.setCompanyList(Arrays.asList(company));
			model.buildTree();
			model.removeEmptyDirectories();
			TemplateTreeNode companies = (TemplateTreeNode)model.getChild(model.getRoot(), 0);
			assertEquals(1, companies.getChildCount());
			assertSame(template, ((TemplateNode)companies.getChild(0)).getTemplate());
			return null;
		});
	}

	/**
	 * The wizard preset with a template whose file is missing opens without a variant.
	 */
	@Test
	public void wizardPresetWithATemplateWithoutFileHasNoVariant() throws Exception
	{
		onEventThread(() -> {
			TemplateWizard wizard = TemplateWizardFactory.getInstance().getWizard(sFrame);
			Template template = new Template();
			template.setId(9002L);
			wizard.presetTemplateSelection(template, true);
			assertNull(wizard.getModel().getVariant());
			wizard.dispose();
			return null;
		});
	}

	/**
	 * The wizard holding template 1, then a template whose file is missing chosen: the error
	 * shows and the wizard holds no template, so the page is not complete.
	 */
	@Test
	public void wizardTemplateWhoseFileIsMissingShowsTheErrorAndIsDeselected() throws Exception
	{
		onEventThread(() -> {
			TemplateWizard wizard = TemplateWizardFactory.getInstance().getWizard(sFrame);
			Template standard = new Template();
			standard.setId(1L);
			wizard.setSelectedTemplate(standard);
			Template missing = new Template();
			missing.setId(9003L);
			sMessages.clear();
			wizard.setSelectedTemplate(missing);
			wizard.dispose();
			assertEquals(1, sMessages.size());
			assertNull(wizard.getModel().getTemplateSelector().getTemplate());
			return null;
		});
	}

	/**
	 * The wizard's template page in Flipper mode with the standard templates' company unticked
	 * lists no template.
	 */
	@Test
	public void flipperTemplatePageFollowsTheCompanyCheckboxes() throws Exception
	{
		onEventThread(() -> {
			TemplateWizard wizard = flipperWizard();
			TemplatePageFlipper page = TestInstallation.find(wizard.getContentPane(), TemplatePageFlipper.class);
			JList<?> list = TestInstallation.find(page, JList.class);
			assertTrue(list.getModel().getSize() > 0);
			((JCheckBox)TestInstallation.named(page, "1")).doClick();
			wizard.dispose();
			assertEquals(0, list.getModel().getSize());
			return null;
		});
	}

	/** A check box panel with its component column set to 2 lays the check box out there. */
	@Test
	public void checkBoxPanelPutsTheCheckBoxInTheColumnSet() throws Exception
	{
		onEventThread(() -> {
			SubSectionCheckBoxPanel panel = new SubSectionCheckBoxPanel(1);
			panel.setComponentColumn(2);
			JCheckBox box = new JCheckBox("Hot water");
			panel.add(box);
			panel.doLayout();
			assertEquals(2, ((FormLayout)panel.getLayout()).getConstraints(box).gridX);
			return null;
		});
	}

	/**
	 * The wizard of a generator field of template 2 opened with the module catalog locked, as the
	 * roof view opens it: the module field shows one text field, and it is disabled.
	 */
	@Test
	public void generatorFieldWizardWithTheCatalogLockedShowsOneDisabledModuleField() throws Exception
	{
		onEventThread(() -> {
			Variant variant = Project.loadVariant(new File(PS4Gui.getPathData(), "templates/standard/2.pst"));
			TemplateWizard wizard = TemplateWizardFactory.getInstance().getWizard(sFrame);
			wizard.presetVariantSelection(variant, Arrays.asList("Photovoltaic"), false, false, -1);
			CatalogField field = TestInstallation.find(wizard.getContentPane(), CatalogField.class);
			wizard.dispose();
			List<Component> texts = new ArrayList<Component>();
			for (Component component : field.getComponents())
			{
				if (component instanceof JTextField)
					texts.add(component);
			}
			assertEquals(1, texts.size());
			assertFalse(texts.get(0).isEnabled());
			return null;
		});
	}

	/**
	 * A wizard number field bound to a display property (the tank's estimated volume) writes the
	 * number the user typed into the property when it is saved.
	 */
	@Test
	public void wizardFieldOfADisplayPropertySavesTheEdit() throws Exception
	{
		onEventThread(() -> {
			DisplayProperty volume = new WizardDisplayProperty("W2_Setup_TankVolume", "l");
			CFormattedTextField field = new CFormattedTextField(volume, NumberFormat.getInstance());
			field.setValue(Float.valueOf(750f));
			field.saveValue();
			assertEquals(750f, volume.getFloatProperty().translateValue(volume.getFloatBaseUnit()), 0.001f);
			assertEquals(750f, field.getFloatValue(), 0.001f);
			return null;
		});
	}

	/**
	 * The same field made with the wizard's broker writes and announces the number as soon as the
	 * user enters it, without an explicit save.
	 */
	@Test
	public void wizardFieldOfADisplayPropertyWithABrokerSavesAndAnnouncesTheEdit() throws Exception
	{
		onEventThread(() -> {
			DisplayProperty volume = new WizardDisplayProperty("W2_Setup_TankVolume", "l");
			ValueChangeBroker broker = new ValueChangeBrokerImpl();
			int[] announced = {0};
			broker.addValueChangeListener(volume, e -> announced[0]++);
			CFormattedTextField field = new CFormattedTextField(volume, NumberFormat.getInstance(), broker);
			field.setValue(Float.valueOf(750f));
			assertEquals(750f, volume.getFloatProperty().translateValue(volume.getFloatBaseUnit()), 0.001f);
			assertTrue(announced[0] > 0);
			return null;
		});
	}

	/**
	 * A multi-label put on the module numbers of two collectors, opened again and put on the
	 * lengths of two pipes: a length typed into one pipe is passed to the other.
	 */
	@Test
	public void multiLabelPutFromCollectorsOnPipesPassesTheLengthOn() throws Exception
	{
		GuiElement[] elements = new GuiElement[4];
		UIMultiLabel[] label = new UIMultiLabel[1];
		onEventThread(() -> {
			Variant variant = newProjectWithTemplate1();
			String[] names = {"Collector", "Collector", "Pipe", "Pipe"};
			for (int i = 0; i < names.length; i++)
				elements[i] = VariantSimulationTest.add(variant, names[i]);
			label[0] = (UIMultiLabel)new MultiLabelSymbol().createUIElement(designerArea(), 40f, 40f);
			variant.addUIElement(label[0]);
			return null;
		});
		putMultiLabelOn(label[0], elements[0], elements[1], "NumberOfModules");
		putMultiLabelOn(label[0], elements[2], elements[3], "Length");
		onEventThread(() -> {
			try
			{
				elements[2].getTableProperty("Length").setFloatBaseUnit(7f);
				assertEquals(7f, elements[3].getTableProperty("Length").getFloatBaseUnit(), 0f);
			}
			finally
			{
				sFrame.getMainmenu().closeProject(false);
			}
			return null;
		});
	}

	/**
	 * A tank placed from the catalog: Tank_300l, which has a coat heat exchanger, under another
	 * name. The new catalog tank keeps the coat heat exchanger. The tank dialogs are answered here.
	 */
	@Test
	public void catalogTankPlacedUnderAnotherNameKeepsItsCoatHeatExchanger() throws Exception
	{
		List<Object> before = new ArrayList<Object>();
		GuiElement[] tank = new GuiElement[1];
		sConfirmer.stop();
		try
		{
			onEventThread(() -> {
				before.addAll(newProjectWithTemplate1().getUIElementList());
				PS4Gui.getUserSettings().setInteger("Gui.TankSelection", 1);
				designerArea().getSymbolbar().setSelectedSymbol("Tank");
				return null;
			});
			SwingUtilities.invokeLater(() -> designerArea().createElement(false, null, 300f, 300f));
			// "from the catalog"
			JDialog creation = showing(JDialog.class, MainframeStartTest::unanswered);
			onEventThread(() -> {
				optionPane(creation).setValue(JOptionPane.OK_OPTION);
				return null;
			});
			CatalogGui catalog = showing(CatalogGui.class, window -> true);
			onEventThread(() -> {
				CatalogTable table = TestInstallation.find(catalog.getContentPane(), CatalogTable.class);
				int row = table.convertRowIndexToView(((CatalogModel)table.getModel()).getCatalog().getRowById(1L));
				table.setRowSelectionInterval(row, row);
				((JButton)TestInstallation.named(catalog, "BtnOk")).doClick();
				return null;
			});
			// the components as in the catalog, the name changed
			JDialog components = showing(JDialog.class, MainframeStartTest::unanswered);
			onEventThread(() -> {
				JTextField name = TestInstallation.find(optionPane(components), JTextField.class);
				name.setText(name.getText() + " 2");
				optionPane(components).setValue(JOptionPane.OK_OPTION);
				return null;
			});
			onEventThread(() -> {
				for (UIElement element : PS4Gui.getMainframe().getNavigator().getSelectedVariant().getUIElementList())
				{
					if (!before.contains(element))
						tank[0] = element.getGuiElement();
				}
				sFrame.getMainmenu().closeProject(false);
				return null;
			});
		}
		finally
		{
			sConfirmer.start();
		}
		assertEquals(2L, tank[0].getLong("Tank.CoatHeatExchanger"));
	}

	/**
	 * Results &gt; Logging for experimental parametrizing: a controller's input chosen, its parameter
	 * list opened from the second column of the input table; Escape closes the list.
	 */
	@Test
	public void escapeClosesTheParameterListOfAControllerInput() throws Exception
	{
		onEventThread(() -> {
			newProjectWithTemplate1();
			sFrame.getMainmenu().mMniSimulationLoggingExtra.doClick();
			return null;
		});
		ParametrizingGui parametrizing = showing(ParametrizingGui.class, window -> true);
		InputTable table = TestInstallation.find(parametrizing.getContentPane(), InputTable.class);
		Rectangle[] cell = new Rectangle[1];
		onEventThread(() -> {
			// a double click on the first controller input in the selection tree
			JTree tree = TestInstallation.find(table.getInputModel().getTree().getContentPane(), JTree.class);
			tree.setSelectionPath(controllerInput(tree.getModel(), new TreePath(tree.getModel().getRoot())));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
			cell[0] = table.getCellRect(0, 1, true);
			return null;
		});
		SwingUtilities.invokeLater(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell[0].x + 1, cell[0].y + 1, 1, false)));
		DisplayPropertyListGui list = showing(DisplayPropertyListGui.class, window -> true);
		onEventThread(() -> {
			JTable parameters = TestInstallation.find(list.getContentPane(), JTable.class);
			parameters.dispatchEvent(new KeyEvent(parameters, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
			boolean closed = !list.isShowing();
			list.dispose();
			parametrizing.dispose();
			sFrame.getMainmenu().closeProject(false);
			assertTrue("the parameter list stays open after Escape", closed);
			return null;
		});
	}

	/**
	 * Opens a new project holding template 1, as the start file does, and selects its variant; on
	 * the event thread.
	 *
	 * @return the variant
	 */
	private static Variant newProjectWithTemplate1() throws Exception
	{
		Variant variant = Project.loadVariant(new File(PS4Gui.getPathData(), "templates/standard/1.pst"));
		TreeProject tree = sFrame.getNavigator().getTreeProject();
		tree.getProjectManager().newProject(variant.toString());
		PS4Gui.getProject().addVariant(variant, false);
		PS4Gui.getProject().getProjectInfo().addObserver(sFrame);
		tree.updateModel();
		tree.selectVariant(variant, true);
		return variant;
	}

	/** @return true if the left column and the top row of the picture are white */
	private static boolean blankLeftAndTop(BufferedImage image)
	{
		for (int x = 0; x < image.getWidth(); x++)
		{
			if (image.getRGB(x, 0) != Color.WHITE.getRGB())
				return false;
		}
		for (int y = 0; y < image.getHeight(); y++)
		{
			if (image.getRGB(0, y) != Color.WHITE.getRGB())
				return false;
		}
		return true;
	}

	/** @return the drawing area of the designer */
	private static DrawArea designerArea()
	{
		return ((DesignerGui)sFrame.getNavigator().getWorkingGui()).getDrawArea();
	}

	/**
	 * A double click on the multi-label opens its dialog, a click in its property field the
	 * selection, where the properties of the two elements are chosen; OK in both.
	 */
	private static void putMultiLabelOn(UIMultiLabel label, GuiElement first, GuiElement second, String property) throws Exception
	{
		SwingUtilities.invokeLater(() -> designerArea().parametrizeElement(label));
		UIMultiLabelDialog dialog = showing(UIMultiLabelDialog.class, window -> true);
		SwingUtilities.invokeLater(() -> {
			Component field = TestInstallation.named(dialog, "TxfTableProperty");
			field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		MultiplePropertySelectionGui selection = showing(MultiplePropertySelectionGui.class, window -> true);
		onEventThread(() -> {
			Variant variant = label.getVariant();
			TestInstallation.find(selection.getContentPane(), JTree.class).setSelectionPaths(new TreePath[] {
				new TreePath(new Object[] {variant, first, first.getTableProperty(property)}),
				new TreePath(new Object[] {variant, second, second.getTableProperty(property)})});
			((JButton)TestInstallation.named(selection, "BtnOk")).doClick();
			((JButton)TestInstallation.named(dialog, "BtnOk")).doClick();
			return null;
		});
	}

	/** @return the path of the first controller input below the path, depth first, or null */
	private static TreePath controllerInput(TreeModel model, TreePath path)
	{
		if (path.getLastPathComponent() instanceof ControllerDisplayNode)
			return path;
		for (int i = 0; i < model.getChildCount(path.getLastPathComponent()); i++)
		{
			TreePath found = controllerInput(model, path.pathByAddingChild(model.getChild(path.getLastPathComponent(), i)));
			if (found != null)
				return found;
		}
		return null;
	}

	/** @return true if the window shows an option pane that is not answered yet */
	private static boolean unanswered(Window window)
	{
		return optionPane(window) != null && optionPane(window).getValue() == JOptionPane.UNINITIALIZED_VALUE;
	}

	/** @return the option pane of the window, or null */
	private static JOptionPane optionPane(Window window)
	{
		return window instanceof JDialog ? TestInstallation.find((Container)window, JOptionPane.class) : null;
	}

	/**
	 * Waits up to 10 s for a window of the type to show, as a modal dialog that a step started
	 * with invokeLater opens.
	 *
	 * @return the first showing window of the type that the test accepts
	 */
	private static <T extends Window> T showing(Class<T> type, Predicate<Window> test) throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			FutureTask<Window> task = new FutureTask<Window>(() -> {
				for (Window window : Window.getWindows())
				{
					if (type.isInstance(window) && window.isShowing() && test.test(window))
						return window;
				}
				return null;
			});
			SwingUtilities.invokeAndWait(task);
			if (task.get() != null)
				return type.cast(task.get());
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shows");
	}

	/** Runs the step on the event thread, as the menus run, and throws what it throws. */
	private static void onEventThread(Callable<Void> step) throws Exception
	{
		FutureTask<Void> task = new FutureTask<Void>(step);
		SwingUtilities.invokeAndWait(task);
		task.get();
	}

	/**
	 * @param menu the main menu
	 * @return the menu items of the jobs of the main window that this licence shows in every
	 *         appearance (the generator-field items stand only in the navigator's pop-up menu)
	 */
	private static List<JMenuItem> itemsOfEveryJob(Mainmenu menu)
	{
		List<JMenuItem> items = new ArrayList<JMenuItem>();
		JMenuItem[] all = {
			menu.mMnuProject, menu.mMniProjectWizard, menu.mMniNewProject, menu.mMniLoadProject, menu.mMniCloseProject,
			menu.mMniSaveProject, menu.mMniSaveProjectAs, menu.mMniRenameProject, menu.mMniLoadProjectImage,
			menu.mMniPrintProjectInfos, menu.mMniExit,
			menu.mMnuVariant, menu.mMniCreateNewVariant, menu.mMniTemplateAsVariant, menu.mMniRenameVariant,
			menu.mMniCopyVariant, menu.mMniDeleteVariant, menu.mMniVariantAsTemplate, menu.mMniVariantAsTemplateQuick,
			menu.mMniVariantAsReference, menu.mMniShowLabels, menu.mMniVariantComment, menu.mMniSaveVariantImage,
			menu.mMniPrintVariantImage, menu.mMniZoomVariant, menu.mMniSimPrerun,
			menu.mMnuResult, menu.mMniSummaryResults, menu.mMniEconomyResults, menu.mMniVariantResults,
			menu.mMniElementResults, menu.mMniHourlyData, menu.mMniGraphicEvaluation, menu.mMniFluidLoopSummaryResults,
			menu.mMniEnergyFlowDiagram, menu.mMniSimulationLoggingExtra, menu.mMniProfReport, menu.mMniComparisonReport,
			menu.mMniEconomyReport, menu.mMniShortReport, menu.mMnuCustomReports, menu.mMniSimulateAll,
			menu.mMniAnalyseSimulation,
			menu.mMnuCatalog, menu.mMnuFurtherCatalogs, menu.mMniLocationCatalog, menu.mMniCurrencyCatalog,
			menu.mMniFluidCatalog, menu.mMniFuelCatalog, menu.mMniMaterialsCatalog, menu.mMniProfileCatalog,
			menu.mMniTimePeriodCatalog, menu.mMniPipeCatalog, menu.mMniPumpCatalog, menu.mMniTankCatalog,
			menu.mMniBatchPileCatalog, menu.mMniFlangeCatalog, menu.mMniCoilHeatExchangerCatalog,
			menu.mMniCoatHeatExchangerCatalog, menu.mMniStratifierCatalog, menu.mMniInternalHeaterCatalog,
			menu.mMniPlateHeatExchangerCatalog, menu.mMniWetRecoolerCatalog, menu.mMniCollectorCatalog,
			menu.mMniCollectorAshraeCatalog, menu.mMniCollectorChinaCatalog, menu.mMniPVTCollectorCatalog,
			menu.mMniPVTCollectorAshraeCatalog, menu.mMniPhotovoltaicCatalog, menu.mMniInverterCatalog,
			menu.mMniCableCatalog, menu.mMniBurnerCatalog, menu.mMniBurnerAdvancedCatalog, menu.mMniCoGeneratorCatalog,
			menu.mMniHeatPumpCatalog, menu.mMniWWHeatPumpCatalog, menu.mMniBoreholeCatalog, menu.mMniBackfillCatalog,
			menu.mMniLayerOfEarthCatalog, menu.mMniGFunctionCatalog, menu.mMniAbsorptionChillerCatalog,
			menu.mMniAdsorptionChillerCatalog, menu.mMniColdWaterCatalog, menu.mMniDayVolumeProfileCatalog,
			menu.mMniBuildingZoneEnhancedCatalog, menu.mMniConvectorCatalog, menu.mMniPoolCatalog,
			menu.mMniBatteryLeadCatalog, menu.mMniInverterBatteryCatalog,
			menu.mMnuExtra, menu.mMniSettings, menu.mMniGetLicense, menu.mMniBuyLicense, menu.mMniCheckForUpdate,
			menu.mMniCopyMessages, menu.mMniClearMessages, menu.mMniLicenceChanger, menu.mMniCheckInstallation,
			menu.mMnuHelp, menu.mMniHelp, menu.mMniTutorial, menu.mMniSupportFaq, menu.mMniSupportPartner,
			menu.mMniSupportRequest, menu.mMniAbout };
		for (JMenuItem item : all)
			items.add(item);
		return items;
	}

	/**
	 * @return true if the item stands in the menu under element (shown or, until a variant is
	 *         selected, hidden)
	 */
	private static boolean inMenu(MenuElement element, JMenuItem item)
	{
		if (element == item)
			return true;
		for (MenuElement sub : element.getSubElements())
		{
			if (inMenu(sub, item))
				return true;
		}
		return false;
	}

	private static void setStatic(String name, Object value) throws Exception
	{
		Field field = PS4Gui.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
