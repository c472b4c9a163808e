package ch.spf.PS4Project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Designer.Symbols.DeleteBarriersSymbol;
import ch.spf.PS4Designer.Symbols.InsertBarriersSymbol;
import ch.spf.PS4Designer.Symbols.InsertPVModulesSymbol;
import ch.spf.PS4Designer.Symbols.RoofDimensionSymbol;
import ch.spf.PS4Gui.Mainframe;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.TestInstallation;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.PhotovoltaicAdapter;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.roofModuleAssembly.GeneratorField;
import ch.spf.PS4Project.roofModuleAssembly.SolarGeo3DGeneratorFieldBinder;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.IVisualizationStrategy;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.SolarGeo3DExternApp;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.SolarGeo3DTypesMapping;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.VisualizationContext;
import ch.spf.PS4Project.roofModuleAssembly.internalInterface.SaveBrokerObj;
import ch.spf.PS4Project.roofModuleAssembly.views.InverterVisualizationTree;

import com.telralix.commons.photovoltaic.layout.InverterSelectionFilter;
import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayout;
import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayoutCombination;
import com.telralix.commons.solarGeo3D.Impl.JSRoofData;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.JSModul;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A PV generator field laid out from the navigator, behind the licence check: a PV element gets its
 * generator field, the roof dimension symbol gives it an 11 m x 4 m roof, the insert symbol fills
 * the roof with modules of catalog module 2 (0.992 m x 1.653 m, 300 W: 2 rows of 10), the wizard's
 * first inverter layout for them is applied and the inverter dialog's strings are drawn on the
 * field and confirmed. The project is saved and loaded again through the main menu; the restored
 * field shows the same modules and strings, and the PV element then simulates a year at the
 * default location (Rapperswil) with a plausible specific AC yield. Dialogs are confirmed as a
 * user would confirm them.
 */
public class GeneratorFieldSimulationTest
{
	/** Catalog module Mono_Si_300W */
	private static final long MODULE_ID = 2;

	private static Mainframe sFrame;
	/** titles of the dialogs confirmed so far */
	private static final List<String> sConfirmed = new ArrayList<String>();
	private static Timer sConfirmer;

	@BeforeClass
	public static void startBehindTheLicenceCheck() throws Exception
	{
		TestInstallation.prepareStart();
		SwingUtilities.invokeAndWait(PS4Gui::resumeStartUp);
		sFrame = PS4Gui.getMainframe();
		// confirms every modal dialog as soon as it shows; the roof dialog gets the roof first
		sConfirmer = new Timer(100, event -> {
			JDialog dialog = answerOpenPane(JOptionPane.OK_OPTION);
			if (dialog != null)
				sConfirmed.add(dialog.getTitle());
		});
		sConfirmer.start();
	}

	@AfterClass
	public static void closeTheWindow() throws Exception
	{
		sConfirmer.stop();
		SwingUtilities.invokeAndWait(() -> {
			if (sFrame != null)
				sFrame.dispose();
		});
		TestInstallation.stop();
		// later test classes in this JVM run without a main window
		setStatic("sMainframe", null);
		setStatic("sPolysunInsideMode", Boolean.TRUE);
		AppearanceFactory.reset();
	}

	private static void setStatic(String name, Object value) throws Exception
	{
		Field field = PS4Gui.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private static <T> T onEdt(Callable<T> job) throws Exception
	{
		Object[] result = new Object[2];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result[0] = job.call();
			}
			catch (Throwable t)
			{
				result[1] = t;
			}
		});
		if (result[1] instanceof Exception)
			throw (Exception)result[1];
		if (result[1] instanceof Error)
			throw (Error)result[1];
		@SuppressWarnings("unchecked")
		T value = (T)result[0];
		return value;
	}

	/** @return the modules of the field's grid and the strings they are wired in */
	private static int[] modulesAndStrings(VisualizationContext context)
	{
		int modules = 0;
		Set<String> strings = new HashSet<String>();
		for (List<JSModul> row : context.getModuleGrid())
		{
			for (JSModul module : row)
			{
				modules++;
				if (module.getStrangId() != null)
					strings.add(module.getStrangId());
			}
		}
		return new int[] {modules, strings.size()};
	}

	/** @return the barriers on the field, as its saved layout holds them */
	private static int barriers(VisualizationContext context, GeneratorField field)
	{
		context.saveVisualizationState();
		return field.getSolarGeo3DXmlRepresantation().toString().split("<Hindernis ", -1).length - 1;
	}

	/** @return the drawing area of the field's layout below the container, depth first, or null */
	private static Component roofArea(Container container)
	{
		for (Component component : container.getComponents())
		{
			if (component.getClass().getSimpleName().equals("AreaPanel"))
				return component;
			Component found = component instanceof Container ? roofArea((Container)component) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Answers an open option pane that has no answer yet with the value; the roof dialog gets the
	 * roof first. On the event thread.
	 *
	 * @return the pane's dialog, or null if none is open
	 */
	private static JDialog answerOpenPane(Object value)
	{
		for (Window window : Window.getWindows())
		{
			JOptionPane pane = window instanceof JDialog && window.isShowing() ? TestInstallation.find((Container)window, JOptionPane.class) : null;
			if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE)
			{
				JSRoofData roof = TestInstallation.find(pane, JSRoofData.class);
				if (roof != null)
				{
					roof.setBreite("11.0");
					roof.setTiefe("4.0");
				}
				pane.setValue(value);
				return (JDialog)window;
			}
		}
		return null;
	}

	/**
	 * Waits for the next option pane (the roof dialog gets the roof first), answers it with the
	 * value and waits until it has closed.
	 */
	private static void answer(Object value) throws Exception
	{
		for (int i = 0; i < 100; i++)
		{
			JDialog dialog = onEdt(() -> answerOpenPane(value));
			if (dialog != null)
			{
				while (onEdt(dialog::isShowing))
					Thread.sleep(50);
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog to answer " + value);
	}

	/** Selects the field in the navigator, which opens its layout. */
	private static VisualizationContext select(Variant variant, GeneratorField field)
	{
		sFrame.getNavigator().getTreeProject().selectGeneratorField(variant, field, true);
		assertNotNull(field.getVisualizationContext());
		return field.getVisualizationContext();
	}

	@Test
	public void roofModulesStringsSavedRestoredAndSimulated() throws Exception
	{
		File file = TestInstallation.getFolder().resolve("pv.pse").toFile();
		int[] laidOut = onEdt(() -> {
			ProjectManager manager = sFrame.getNavigator().getTreeProject().getProjectManager();
			manager.newProject("PV roof");
			Variant variant = new Variant("PV");
			PS4Gui.getProject().addVariant(variant, true);
			UIElement uiElement = new UIElement(null, "Photovoltaic", 0f, 0f);
			Photovoltaic pv = (Photovoltaic)VariantSimulationTest.add(variant, uiElement);
			pv.setLong("Photovoltaic", MODULE_ID);
			new SolarGeo3DGeneratorFieldBinder(variant).createOrCopyPhotovoltaicGeneratorField(false, null, uiElement);
			GeneratorField field = variant.getGeneratorFieldEntryAt(0);
			VisualizationContext context = select(variant, field);

			new RoofDimensionSymbol().executeExternalFunctionality();
			InsertPVModulesSymbol insert = new InsertPVModulesSymbol();
			insert.setIsFillUpModules(true);
			insert.executeExternalFunctionality();
			assertEquals(20, modulesAndStrings(context)[0]);
			assertEquals(20f, pv.getFloatBaseUnit("PvNumberOfModules"), 0f);

			// the wizard's layout page: layout options for the placed modules, the first applied
			PhotovoltaicAdapter adapter = new PhotovoltaicAdapter();
			adapter.init(pv);
			// the producer chosen on the PV page: all producers
			adapter.setInverterProducer(adapter.getInverterProducerNamesAll()[0]);
			pv.synchronizePvModel();
			PhotovoltaicLayoutCombination[] options = adapter.calculateLayoutOptions(pv.getModel(),
				new InverterSelectionFilter(), 0.75f, 1.25f, false);
			assertTrue("no inverter layout", options.length > 0);
			PhotovoltaicLayout[] layouts = options[0].getLayouts();
			adapter.getNumberOfLayouts().setInt(layouts.length);
			int strings = 0;
			for (int i = 0; i < layouts.length; i++)
			{
				adapter.getInverter()[i].setLong(layouts[i].getInverterId());
				adapter.getNumberOfInverters()[i].setFloatBaseUnit(layouts[i].getNumberOfInverters());
				for (int j = 0; j < Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS; j++)
				{
					boolean used = j < layouts[i].getNumberOfModules().length;
					adapter.getNumberOfStrings()[i][j].setFloatBaseUnit(used ? layouts[i].getNumberOfStrings()[j] : 0);
					adapter.getNumberOfModulesPerString()[i][j].setFloatBaseUnit(
						used ? layouts[i].getNumberOfModules()[j] / layouts[i].getNumberOfStrings()[j] : 0);
					strings += used ? layouts[i].getNumberOfInverters() * layouts[i].getNumberOfStrings()[j] : 0;
				}
			}
			adapter.save();

			// the inverter dialog: its tree wires the strings on the field; OK
			IVisualizationStrategy strategy = context.getLoadBrokerObj().getCurrentStrategy();
			field.setLayoutOptions(options);
			field.setSelectedLayoutIndex(0);
			InverterVisualizationTree tree = InverterVisualizationTree.getInstance(true, 0, options,
				new SolarGeo3DExternApp(null, null, null, null, strategy));
			strategy.handleRemainingModulesNotInString();
			context.setMode(SolarGeo3DTypesMapping.SelectTypesMapping.SELECT_MODE.getCommand());
			context.getPVModel().save(new SaveBrokerObj(pv, tree.getStringMappingPerTrackerOfInverter()));
			context.saveVisualizationState();
			int[] result = modulesAndStrings(context);
			assertEquals(strings, result[1]);

			PS4Gui.getProject().getProjectInfo().setProjectFile(file);
			sFrame.getMainmenu().saveProject(false);
			sFrame.getMainmenu().loadProject(file);
			return result;
		});
		assertTrue(file.getName() + " not saved", file.length() > 0);

		float[] yield = onEdt(() -> {
			List<Variant> variants = PS4Gui.getProject().getVariantList();
			Variant variant = variants.get(variants.size() - 1);
			GeneratorField field = variant.getGeneratorFieldEntryAt(0);
			VisualizationContext context = select(variant, field);
			int[] restored = modulesAndStrings(context);
			assertEquals("modules", laidOut[0], restored[0]);
			assertEquals("strings", laidOut[1], restored[1]);

			Photovoltaic pv = (Photovoltaic)field.getUIElement().getGuiElement();
			variant.build();
			assertTrue(variant.getBuildSuccessful());
			variant.simulate(false);
			return new float[] {pv.getInverterEnergy().getMonthlyFloatBaseUnit(0, DisplayProperty.DISPLAY_VALUE),
				pv.getFloatBaseUnit("PvTotalNominalPower")};
		});
		// 45° south at Rapperswil; soiling, mismatch and degradation are off by default
		float kWhPerKWp = yield[0] / 3.6e6f / (yield[1] / 1000f);
		assertTrue("AC yield " + kWhPerKWp + " kWh/kWp", kWhPerKWp > 900 && kWhPerKWp < 1300);
		// the roof dialog and the insertion type, nothing else (no error message)
		assertEquals("dialogs " + sConfirmed, 2, sConfirmed.size());
	}

	/**
	 * A window put on the roof of a new field; the barrier deletion, with "delete all" the choice
	 * stored from the last time, cancelled: the window stays. The dialogs are answered here.
	 */
	@Test
	public void cancelledDeletionOfAllBarriersKeepsThem() throws Exception
	{
		int left;
		sConfirmer.stop();
		try
		{
			Object[] made = onEdt(() -> {
				sFrame.getNavigator().getTreeProject().getProjectManager().newProject("Barriers");
				Variant variant = new Variant("PV");
				PS4Gui.getProject().addVariant(variant, true);
				UIElement uiElement = new UIElement(null, "Photovoltaic", 0f, 0f);
				VariantSimulationTest.add(variant, uiElement).setLong("Photovoltaic", MODULE_ID);
				new SolarGeo3DGeneratorFieldBinder(variant).createOrCopyPhotovoltaicGeneratorField(false, null, uiElement);
				GeneratorField field = variant.getGeneratorFieldEntryAt(0);
				return new Object[] {field, select(variant, field)};
			});
			GeneratorField field = (GeneratorField)made[0];
			VisualizationContext context = (VisualizationContext)made[1];
			SwingUtilities.invokeLater(() -> new RoofDimensionSymbol().executeExternalFunctionality());
			answer(JOptionPane.OK_OPTION);
			// a window: its type, a press in the middle of the roof, its data
			PS4Gui.getUserSettings().setInteger("Gui.InsertBarriers", 0);
			SwingUtilities.invokeLater(() -> new InsertBarriersSymbol().executeExternalFunctionality());
			answer(JOptionPane.OK_OPTION);
			SwingUtilities.invokeLater(() -> {
				Component area = roofArea(sFrame);
				area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, 0, 0, area.getWidth() / 2, area.getHeight() / 2, 1, false));
			});
			answer(JOptionPane.OK_OPTION);
			assertEquals(1, onEdt(() -> barriers(context, field)).intValue());

			PS4Gui.getUserSettings().setInteger("Gui.DeleteBarriersType", 1);
			SwingUtilities.invokeLater(() -> new DeleteBarriersSymbol().executeExternalFunctionality());
			answer(JOptionPane.CANCEL_OPTION);
			left = onEdt(() -> barriers(context, field));
		}
		finally
		{
			sConfirmer.start();
		}
		onEdt(() -> sFrame.getMainmenu().closeProject(false));
		assertEquals(1, left);
	}
}
