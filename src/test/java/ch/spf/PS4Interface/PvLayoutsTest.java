package ch.spf.PS4Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telralix.commons.photovoltaic.model.components.cable.Conductor;
import com.telralix.commons.photovoltaic.model.components.cable.CurrentType;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnected;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvTrackedGeneratorField;
import com.telralix.commons.photovoltaic.model.meteo.PvMeteo;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * PV jobs of the programmatic interface on the test installation (copy of the catalog database):
 * the inverter layout options of a PV system with a catalog module (getPvLayouts, which runs
 * PhotovoltaicLayoutCombination.getLayoutOptions over the Inverter table) and the layout
 * validations (getPvLayoutDetails), both for PV systems given as GridConnectedPv components
 * (generic PV off), and the layout options of the PV template's system with the same module, as a
 * caller with generic PV gets and sends it.
 */
public class PvLayoutsTest
{
	private static PS4Interface sPsi;
	private static String sInput;

	/** One PV system: 20 modules of catalog module 2 (300 W), 30° tilt, facing south. */
	private static final String INPUT = "<SimulationSystem><Project><LocationId>2607</LocationId></Project>"
			+ "<Schema><TemplateId>0</TemplateId><Components><GridConnectedPvList><GridConnectedPv><GeneratorFieldList>"
			+ "<GeneratorField><ModuleId>2</ModuleId><NumberOfModules>20</NumberOfModules><TiltAngle>30</TiltAngle>"
			+ "<Orientation>0</Orientation></GeneratorField></GeneratorFieldList></GridConnectedPv></GridConnectedPvList>"
			+ "</Components></Schema></SimulationSystem>";

	@BeforeClass
	public static void setUp() throws Exception
	{
		sPsi = PsiTestInstallation.start();
		PS4Interface.setGenericPv(false);
		sInput = PsiTestInstallation.write(INPUT);
	}

	@AfterClass
	public static void tearDown()
	{
		PsiTestInstallation.stop(sPsi);
	}

	@Test
	public void layoutOptionsForCatalogModule() throws Exception
	{
		String out = PsiTestInstallation.newFile("layouts");
		assertEquals(0, sPsi.getPvLayouts(sInput, out));
		Document doc = PsiTestInstallation.read(out);
		assertTwentyModulesPerOption(doc);
		assertEquals("2", doc.valueOf("//InputData//GeneratorField/ModuleId"));
	}

	@Test
	public void layoutOptionsForGenericPv() throws Exception
	{
		PS4Interface.setGenericPv(true);
		try
		{
			String system = PsiTestInstallation.newFile("template");
			assertEquals(0, sPsi.getSimulationSystem(system, 2, 2607));
			Document doc = PsiTestInstallation.read(system);
			((Element) doc.selectSingleNode("//SimulationSystem/Project")).addElement("HorizonLine").setText("-90;10;0;5;90;10");
			String pv = "//VariantElement[@type='Photovoltaic']/Property[@name='";
			((Element) doc.selectSingleNode(pv + "Photovoltaic']")).setText("2");
			((Element) doc.selectSingleNode(pv + "PvNumberOfModules']")).setText("20");
			String out = PsiTestInstallation.newFile("layouts");
			assertEquals(0, sPsi.getPvLayouts(PsiTestInstallation.write(doc.asXML()), out));
			assertTwentyModulesPerOption(PsiTestInstallation.read(out));
		}
		finally
		{
			PS4Interface.setGenericPv(false);
		}
	}

	/** Asserts that there are layout options, each with the 20 modules on inverters of the catalog. */
	private static void assertTwentyModulesPerOption(Document doc)
	{
		List<?> options = doc.selectNodes("//PvLayoutsOptionList/PvLayoutsOption");
		assertFalse("no layout options", options.isEmpty());
		for (Object o : options)
		{
			// every option carries the 20 modules with inverters of the catalog
			int modules = 0;
			for (Object g : ((Node) o).selectNodes(".//GridConnectedPv"))
			{
				Node pv = (Node) g;
				int perInverter = 0;
				for (Object f : pv.selectNodes(".//GeneratorField/NumberOfModules"))
				{
					perInverter += Integer.parseInt(((Node) f).getText());
				}
				modules += perInverter * Integer.parseInt(pv.valueOf("NumberOfInverters"));
				assertTrue(Long.parseLong(pv.valueOf("InverterId")) > 0);
			}
			assertEquals(20, modules);
		}
	}

	@Test
	public void layoutValidationsForCatalogModule() throws Exception
	{
		String out = PsiTestInstallation.newFile("details");
		assertEquals(0, sPsi.getPvLayoutDetails(sInput, out));
		Document doc = PsiTestInstallation.read(out);
		List<?> validations = doc.selectNodes("//GeneratorFieldValidation//Validation");
		assertFalse("no validations", validations.isEmpty());
		for (Object o : validations)
		{
			assertFalse(((Node) o).valueOf("Limit").isEmpty() && ((Node) o).valueOf("ActualValue").isEmpty());
		}
	}

	/**
	 * An AC cable of 0.5 Ohm made through the PV system's cable list, on one phase at 200 V: 2000 W
	 * give 10 A and 50 W loss; a clone of the system at 4000 W gives 20 A and 200 W.
	 */
	@Test
	public void acCableLossOfSystemAndItsClone()
	{
		PvGridConnected system = new PvGridConnected();
		system.getParams().setGridVoltage(200f);
		system.getInverter().getTypeParams().setNumberOfPhases(1);
		Conductor cable = system.getCableList().addNewInverterAcCable();
		cable.setLength(10f);
		cable.setSpecificResistance(1f);
		cable.setConductorCrossSection(20f);
		system.getInverter().getResults().setAcPower(2000f);
		PvGridConnected clone = (PvGridConnected) system.clone();
		clone.getInverter().getResults().setAcPower(4000f);
		assertEquals(50f, system.getCableList().computeLossPower(CurrentType.AC), 1e-3f);
		assertEquals(200f, clone.getCableList().computeLossPower(CurrentType.AC), 1e-3f);
	}

	/**
	 * The validator of a PV system whose meteo ranges from -10 °C to 35 °C gives both air
	 * temperature extremes after prepare.
	 */
	@Test
	public void validatorGivesTheMeteoAirTemperatureExtremes()
	{
		PvGridConnected system = new PvGridConnected();
		new PvTrackedGeneratorField(new Meteo(), system);
		system.getValidator().prepare();
		assertEquals(-10f, system.getValidator().getMinModuleTemperature(), 1e-3f);
		assertEquals(35f, system.getValidator().getMaxAirTemperature(), 1e-3f);
	}

	/** Meteo of 1000 W/m2 at 20 °C, with ambient extremes -10 °C and 35 °C. */
	private static class Meteo implements PvMeteo, Cloneable
	{
		public float[] getIrradiancePerQm() { return new float[] {1000f}; }
		public float getIrradiancePerQm(int seconds) { return 1000f; }
		public float getAmbientTemperature(int seconds) { return 20f; }
		public float getWindSpeed(int seconds) { return 0f; }
		public float getMaxIrradiation() { return 1000f; }
		public float getMinAmbientTemperature() { return -10f; }
		public float getMaxAmbientTemperature() { return 35f; }
		public float getAmbientTemperatureAtMaxIrradiation() { return 20f; }
		public void compute(float latitude, float sunHeightAngle, int hour) {}
		public Object clone() { return this; }
	}
}
