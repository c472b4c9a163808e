/*
 * Wraps a Photovoltaic component as a GeneratorField XML component tied to its grid-connected
 * plant. The constructor builds and initialises the component, registers the element-to-property
 * mappings, and only then creates the lookup maps. synchronize applies the mapped XML values first
 * and then overrides the inverter settings from the plant. getXmlTree synchronizes and computes
 * the PV model before it optionally adds layout 0's power ratio.
 */
package ch.spf.PS4Interface.Interface.Photovoltaic.NonGeneric;

import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Interface.Interface.Components.PsiComponent;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.Xml.ElementTextType;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;

import java.util.logging.Logger;

import org.dom4j.Element;

public class WrappedPhotovoltaic extends PsiComponent {
  private Photovoltaic mPhotovoltaic;
  private GridConnectedPv mGridConnected;

  public WrappedPhotovoltaic(Photovoltaic pvGenerator, GridConnectedPv gridConnected) {
    super("GeneratorField", pvGenerator);
    mPhotovoltaic = pvGenerator;
    mGridConnected = gridConnected;
    build();

    addPropertyMapping("ModuleId", "Photovoltaic");
    addPropertyMapping("Orientation", "PvOrientation");
    //TiltAngle is an alias for PvInclination
    addPropertyMapping("TiltAngle", "PvInclination");
    addPropertyMapping("NumberOfModules", "PvNumberOfModules");
    //NumberOfStrings is the number in first PvLayout
    addPropertyMapping("NumberOfStrings", "PvParallelStrings1Tr1");
    addPropertyMapping("SoilingFactor", "PvSoilingFactor");
    addPropertyMapping("DegradationFactor", "PvDegradationFactor");
    addPropertyMapping("WindPortion", "PvWindPortion");
    addPropertyMapping("RearVentilation", "PvRearVentilation");
    addPropertyMapping("ModuleTracking", "PvModuleTracking");
    // Runs after every addPropertyMapping call, so the lookup map holds all eleven mappings
    // registered above.
    createHashMaps();
  }

  /**
   * Failures from build or initialisation are only logged at severe level. The constructor carries
   * on and registers the mappings anyway.
   */
  private void build() {
    try {
      mPhotovoltaic.build();
      mPhotovoltaic.initialiseSimulation(false); //not deep
    } catch (Exception e) {
      sLog.severe(Swinger.getStackTraceString(e));
    }
  }

  public Photovoltaic toPhotovoltaic() {
    return mPhotovoltaic;
  }

  /**
   * @return the gridConnected
   */
  public GridConnectedPv getGridConnectedPv() {
    return mGridConnected;
  }

  @Override
  public void synchronize(Element xmlElement) throws PsiException {
    // The mapped XML values are applied first, so the module and string counts read below already
    // reflect this element.
    super.synchronize(xmlElement);
    // Each inverter setting is applied only when the plant supplies a value; a null value leaves
    // the component's existing setting as it is.
    if (mGridConnected.getInverterId() != null) {
      mPhotovoltaic.setLong("(Inverter)Inverter1", mGridConnected.getInverterId());
    }
    if (mGridConnected.getNumberOfInverters() != null) {
      mPhotovoltaic.setFloatBaseUnit("PvParallelInverters1", mGridConnected.getNumberOfInverters());
      float numberOfModules = mPhotovoltaic.getFloatBaseUnit("PvNumberOfModules");
      float parallelStrings = mPhotovoltaic.getFloatBaseUnit("PvParallelStrings1Tr1");
      float numberOfInverters = mGridConnected.getNumberOfInverters();
      // Spreads the modules evenly over all strings of all inverters. For example, 24 modules with
      // 2 parallel strings and 3 inverters gives 24 / (2 × 3) = 4 modules per string.
      float modulesPerString = numberOfModules / (parallelStrings * numberOfInverters);
      mPhotovoltaic.setFloatBaseUnit("PvModulesPerString1Tr1", modulesPerString);
    }
  }

  @Override
  public Element getXmlTree() throws PsiException {
    Element tree = super.getXmlTree();
    // The model is synchronized and recomputed so the power ratio read below comes from current
    // results. A compute exception is logged, and the output still continues.
    mPhotovoltaic.synchronizePvModel();
    try {
      mPhotovoltaic.getModel().compute();
    } catch (Exception e) {
      sLog.severe(Swinger.getStackTraceString(e));
    }
    if (isEnabled("PowerRatio")) {
      Float powerRatio = toPhotovoltaic().getModel().getLayout(0).getResults().getPowerRatio();
      Element powerRatioElement = tree.addElement("PowerRatio");
      powerRatioElement.addText(powerRatio.toString());
      XmlUtil.addStandardAttributes(powerRatioElement, ElementTextType.FLOAT);
    }
    return tree;
  }

  //----------------------------------
  // Member attributes                        
  //----------------------------------
  static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.Components.Electrics.PsiGeneratorField");
}
