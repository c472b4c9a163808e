/*
 * Adapts a Photovoltaic component to the interface as a GeneratorField, tied to the grid-connected
 * system that owns it. Construction builds the component and maps XML property names to component
 * keys. synchronize applies incoming values and then pushes the system's inverter settings into
 * the component. getXmlTree refreshes the model before optionally reporting the layout's power
 * ratio.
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
	static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.Components.Electrics.PsiGeneratorField");
	private Photovoltaic mPhotovoltaic;
	private GridConnectedPv mGridConnected;

	/**
	 * The component is built before the property mappings are registered, and createHashMaps runs
	 * only after all of them are added.
	 */
	public WrappedPhotovoltaic(Photovoltaic aPhotovoltaic, GridConnectedPv aGridConnected) {
		super("GeneratorField", aPhotovoltaic);
		mPhotovoltaic = aPhotovoltaic;
		mGridConnected = aGridConnected;
		build();
		addPropertyMapping("ModuleId", "Photovoltaic");
		addPropertyMapping("Orientation", "PvOrientation");
		addPropertyMapping("TiltAngle", "PvInclination");
		addPropertyMapping("NumberOfModules", "PvNumberOfModules");
		addPropertyMapping("NumberOfStrings", "PvParallelStrings1Tr1");
		addPropertyMapping("SoilingFactor", "PvSoilingFactor");
		addPropertyMapping("DegradationFactor", "PvDegradationFactor");
		addPropertyMapping("WindPortion", "PvWindPortion");
		addPropertyMapping("RearVentilation", "PvRearVentilation");
		addPropertyMapping("ModuleTracking", "PvModuleTracking");
		createHashMaps();
	}

	/**
	 * Failures while building or initialising are logged, not thrown, so construction always
	 * completes.
	 */
	private void build() {
		try {
			mPhotovoltaic.build();
			mPhotovoltaic.initialiseSimulation(false);
		} catch (Exception anE) {
			sLog.severe(Swinger.getStackTraceString(anE));
		}
	}

	public Photovoltaic toPhotovoltaic() {
		return mPhotovoltaic;
	}

	public GridConnectedPv getGridConnectedPv() {
		return mGridConnected;
	}

	@Override
	public void synchronize(Element aElement) throws PsiException {
		// Base values are applied first, so the module and string counts read below are already
		// the incoming ones.
		super.synchronize(aElement);
		if (mGridConnected.getInverterId() != null) {
			mPhotovoltaic.setLong("(Inverter)Inverter1", mGridConnected.getInverterId());
		}
		if (mGridConnected.getNumberOfInverters() != null) {
			mPhotovoltaic.setFloatBaseUnit("PvParallelInverters1", mGridConnected.getNumberOfInverters());
			// Modules per string equal total modules divided by strings times inverters; for
			// example, 24 modules, 2 strings and 3 inverters give 4. A zero divisor yields an
			// infinite or NaN float rather than an exception.
			float aModulesPerString = mPhotovoltaic.getFloatBaseUnit("PvNumberOfModules") /
					(mPhotovoltaic.getFloatBaseUnit("PvParallelStrings1Tr1") * mGridConnected.getNumberOfInverters());
			mPhotovoltaic.setFloatBaseUnit("PvModulesPerString1Tr1", aModulesPerString);
		}
	}

	@Override
	public Element getXmlTree() throws PsiException {
		Element aParentElement = super.getXmlTree();
		// The model is synchronized and its computation initialized so the layout results reflect
		// current settings; an initialization error is only logged.
		mPhotovoltaic.synchronizePvModel();
		try {
			mPhotovoltaic.getModel().initializeComputation();
		} catch (Exception anE) {
			sLog.severe(Swinger.getStackTraceString(anE));
		}
		if (isEnabled("PowerRatio")) {
			Float aPowerRatio = toPhotovoltaic().getModel().getLayout(0).getResults().getPowerRatio();
			Element aPowerRatioElement = aParentElement.addElement("PowerRatio");
			aPowerRatioElement.addText(aPowerRatio.toString());
			XmlUtil.addStandardAttributes(aPowerRatioElement, ElementTextType.FLOAT);
		}
		return aParentElement;
	}
}
