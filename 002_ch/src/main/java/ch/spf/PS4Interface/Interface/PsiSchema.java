/*
 * Mirrors a variant as an interface schema and converts it to and from dom4j XML. read() rebuilds
 * the three shared lists from a variant: grid-connected PV components, catalog-enabled variant
 * elements tagged with their variant positions, and controllers. getXmlTree and getExportXmlTree
 * serialize those lists, and synchronize pushes values from an incoming tree back into the wrapped
 * objects. Index lookups and export ask the owning SimulationSystem for its current variant, so
 * that variant must be set before they run.
 */
package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Component.FlowrateMultiplierAnalyzer;
import ch.spf.PS4Component.OutflowMultiplier;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceFactory;
import ch.spf.PS4Interface.Interface.Photovoltaic.NonGeneric.GridConnectedPv;
import ch.spf.PS4Interface.Interface.Properties.WrappedProjectElement;
import ch.spf.PS4Interface.Interface.Xml.PsiToXml;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;
import ch.spf.PS4Interface.PS4Interface;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Variant;

import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;

public class PsiSchema {
	private static Logger sLog = Logger.getLogger (PsiSchema.class.getCanonicalName());

	/** Components */
	private PsiComponentList mComponentList;
	/** Properties of variant elements */
	private List<WrappedProjectElement> mVariantElementList;
	/** Polysun controller */
	private List<PsiController> mControllerList;
	/** Id of template from which the variant originates. */
	private Long mTemplateId;
	/**
	 * Owning simulation system, asked for the current variant whenever positions are looked up or
	 * the export is built.
	 */
	private SimulationSystem mSimulationSystem;
	
	public PsiSchema (SimulationSystem simulationSystem) {
		mSimulationSystem = simulationSystem;
		mComponentList = new PsiComponentList (this);
		mVariantElementList = new ArrayList<WrappedProjectElement>();
		mControllerList = new ArrayList<PsiController>();
	}

	public SimulationSystem getSimulationSystem() {
		return mSimulationSystem;
	}	
	
	public PsiComponentList getComponentList() {
		return mComponentList;
	}
	
	public List<WrappedProjectElement> getVariantElementList () {
		return mVariantElementList;
	}

	/**
	 * The template id is not reset here, so it survives a clear until read or setTemplateId
	 * replaces it.
	 */
	public void clear () {
		mComponentList.clear ();
		mVariantElementList.clear ();
		mControllerList.clear ();
	}

	public Long getTemplateId() {
		return mTemplateId;
	}

	public void setTemplateId(Long templateId) {
		mTemplateId = templateId;
	}

	public void addComponent (PsiToXml component) {
		mComponentList.add (component);
	}
	/**
	 * When PV is not generic, a Photovoltaic element becomes a GridConnectedPv component and never
	 * appears in VariantElementList. Any other element is wrapped only if the appearance enables
	 * its catalog name; otherwise it is dropped. The index is the caller's position in the variant
	 * list, not the position in mVariantElementList.
	 */
	@SuppressWarnings("deprecation")
	public void add (VariantElement variantElement, int index) {
		if (variantElement instanceof Photovoltaic && !(PS4Interface.isGenericPv())) {
			GridConnectedPv gridConnectedPv = new GridConnectedPv (this);
			Photovoltaic pv = (Photovoltaic) variantElement;
			gridConnectedPv.addGeneratorField(pv);
			gridConnectedPv.setInverterId (pv.getLong("Inverter1"));
			// The inverter count is read as a float in base units from the PvParallelInverters1
			// property.
			gridConnectedPv.setNumberOfInverters (pv.getFloatBaseUnit ("PvParallelInverters1"));
			mComponentList.add (gridConnectedPv);
		}
		else if (PsiAppearanceFactory.getInstance().getPsiAppearance().isCatalogEnabled (variantElement.getName())) {
			PsiVariantElement wrappedVariantElement = new PsiVariantElement (variantElement, index);
			mVariantElementList.add (wrappedVariantElement);
		}
	}

	/**
	 * The leading // makes the XPath search from the document root, not just below
	 * schemaXmlElement, and it takes the first match. Text "42" yields 42L. A missing element or
	 * non-numeric text fails the Long parse and ends in TEMPLATE_ID_NOT_FOUND.
	 */
	public static Long readTemplateId (Element schemaXmlElement) throws PsiException {
		Long templateId = null;
		// xPath to get the template id of the template on which the variant is based:
		String templateIdText = schemaXmlElement.valueOf ("//TemplateId");
		if (templateIdText == null) {
			throw new PsiException (PsiException.TEMPLATE_ID_NOT_FOUND);
		}
		try {
			templateId = new Long (templateIdText);
		}
		catch (NumberFormatException e) {
			throw new PsiException (PsiException.TEMPLATE_ID_NOT_FOUND);
		}
		return templateId;
	}
	
	/**
	 * clear() empties the component, variant element and controller lists.
	 */
	public void read (Variant variant, long templateId) {
		clear ();
		mTemplateId = templateId;
		// The counter advances for every element, including those add() drops, so each wrapped
		// element keeps its true variant position. With elements [pv, pump, tank], for example,
		// tank still gets index 2.
		int variantElementIndex = 0;
		for (VariantElement variantElement : variant.getVariantElementList()) {
			add (variantElement, variantElementIndex++);
		}
		for (Controller controller : variant.getControllerList()) {
			// indexOf returns the first equal entry, so two equal controllers would both receive
			// the first index.
			mControllerList.add (new PsiController(controller, variant.getControllerList().indexOf(controller)));
		}
	}
	
	/**
	 * Serves as the root tag for both the plain and the export tree.
	 */
	public String getXmlElementName () {
		return "Schema";
	}

	/**
	 * Sychronizes the schema with the XML tree in particular parameters which might have been changed by polysun inside.
	 */
	@SuppressWarnings("deprecation")
	public void synchronize (Element schemaXmlElement) throws PsiException {
		Node xmlNode;
		// Components are synchronized only in non-generic PV mode, the same mode in which add()
		// creates GridConnectedPv components.
		if (!(PS4Interface.isGenericPv())) {
			xmlNode = schemaXmlElement.selectSingleNode("//Components");
			if (xmlNode != null && xmlNode instanceof Element) {
				mComponentList.synchronize((Element) xmlNode);
			}
		}
		xmlNode = schemaXmlElement.selectSingleNode("//VariantElementList");
		if (xmlNode != null && xmlNode instanceof Element) {
			Iterator<Element> wrappedVariantElementElementIter = ((Element) xmlNode).elementIterator();
			// surplus XML elements are assigned to the wrapped variant elements again from the start
			while (wrappedVariantElementElementIter.hasNext() && !mVariantElementList.isEmpty()) {
				for (WrappedProjectElement wrappedVariantElement : mVariantElementList) {
					if (wrappedVariantElementElementIter.hasNext()) {
						wrappedVariantElement.synchronize(wrappedVariantElementElementIter.next());
					}
				}
			}
		}
	}

	/**
	 * Looks up the current variant's own list, not mVariantElementList. A null list or an index at
	 * or past the end returns null, while a negative index reaches List.get and throws.
	 */
	public ProjectElement getProjectElement(int index) {
		List<VariantElement> variantElementList = mSimulationSystem.getVariant().getVariantElementList();
		// sanity check
		if (variantElementList == null || index >= variantElementList.size()) return null;
		return variantElementList.get(index);
	}

	@SuppressWarnings("deprecation")
	public Element getXmlTree() throws PsiException {
		// Produces TemplateId, then VariantElementList and Components, each only when non-empty;
		// controllers appear only in the export tree. mTemplateId must be set beforehand, since
		// toString on null throws.
		DefaultElement schemaXmlElement = new DefaultElement (getXmlElementName());
		// add template id:
		schemaXmlElement.addElement("TemplateId").setText(mTemplateId.toString());
		// add wrapped project elements:
		if (mVariantElementList.size() > 0) {
			DefaultElement variantElementListElement = new DefaultElement ("VariantElementList");
			Iterator<WrappedProjectElement> variantElementIter = mVariantElementList.iterator ();
			while (variantElementIter.hasNext()) {
				variantElementListElement.add (((WrappedProjectElement) variantElementIter.next()).getXmlTree ());
			}
			schemaXmlElement.add (variantElementListElement);
		}
		// add components:
		if (mComponentList.size() > 0) {
			schemaXmlElement.add (mComponentList.getXmlTree ());
		}
		return schemaXmlElement;
	}

	@SuppressWarnings("deprecation")
	public Element getExportXmlTree () throws PsiException {
		// The Image child is added before the encoder runs, so on an IOException the stack trace
		// is printed and the export continues with that element left empty.
		DefaultElement schemaXmlElement = new DefaultElement (getXmlElementName());
		try {
			schemaXmlElement.addElement("Image").setText(XmlUtil.getEncodedImageURI(new ImageIcon (snapVariantImage()), "png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The analyzer fills this list only when the variant contains an outflow multiplier, and
		// getMultiplicationFactor reads it afterwards.
		List multipliedComponentList = new ArrayList<>();
		OutflowMultiplier multiplierComponent = OutflowMultiplier.findOutflowMultiplier(mSimulationSystem.getVariant().getVariantElementList());
		if (multiplierComponent != null) {
			FlowrateMultiplierAnalyzer flowrateMultiplierAnalyzer = new FlowrateMultiplierAnalyzer();
			flowrateMultiplierAnalyzer.findMultipliedElements(multiplierComponent, multipliedComponentList);
		}
		// add wrapped project elements:
		if (mVariantElementList.size() > 0) {
			DefaultElement variantElementListElement = new DefaultElement ("VariantElementList");
			Iterator<WrappedProjectElement> variantElementIter = mVariantElementList.iterator ();
			while (variantElementIter.hasNext()) {
				WrappedProjectElement wrappedProjectElement = (variantElementIter.next());
				if (multiplierComponent != null && wrappedProjectElement.getProjectElement() instanceof FluidLoopVariantElement) {
					int flowMultiplier = multiplierComponent.getMultiplicationFactor((FluidLoopVariantElement)wrappedProjectElement.getProjectElement(), multipliedComponentList);
					// Only factors above 1 are applied; a factor of 1 leaves the element's flow
					// factor untouched.
					if (flowMultiplier > 1) wrappedProjectElement.setFlowFactor(flowMultiplier);
				}
				Element variantElementTree = wrappedProjectElement.getXmlTree();
				// For each wrapped element, both display lists of every controller are scanned.
				// Each property bound to this element adds a Variable with its name and unit. A
				// property linked to two controllers therefore appears twice, and an empty
				// VariableList is not attached.
				if (! mControllerList.isEmpty()  ) {
					DefaultElement variableList = new DefaultElement ("VariableList");
					for (PsiController controller : mControllerList) {
						Controller currentController = controller.getController();
						List<ControllerDisplayProperty> controllerPropertyList = currentController.getControllerDisplayList(true);
						for (ControllerDisplayProperty property : controllerPropertyList) {
							DisplayProperty displayProperty = property.getDisplayProperty();
							// Identity comparison: the property must reference this exact project
							// element object.
							if (displayProperty != null && displayProperty.getGuiElement() == wrappedProjectElement.getProjectElement()) {
								Element variable = variableList.addElement("Variable");
								variable.addAttribute("name", displayProperty.getName());
								variable.addAttribute("unit", displayProperty.getFloatProperty().getUnit());
							}							
						}
						controllerPropertyList = currentController.getControllerDisplayList(false);
						for (ControllerDisplayProperty property : controllerPropertyList) {
							DisplayProperty displayProperty = property.getDisplayProperty();
							if (displayProperty != null && displayProperty.getGuiElement() == wrappedProjectElement.getProjectElement()) {
								Element variable = variableList.addElement("Variable");
								variable.addAttribute("name", displayProperty.getName());
								variable.addAttribute("unit", displayProperty.getFloatProperty().getUnit());
							}
							
						}
					}
					if (variableList.hasContent()){
						variantElementTree.add(variableList);
					}
				}
				variantElementListElement.add(variantElementTree);
			}
			schemaXmlElement.add(variantElementListElement);
		}
		// add controllers
		addControllerListXmlTree(schemaXmlElement);
		return schemaXmlElement;
	}

	/**
	 * The working GUI is cast to DesignerGui. Any other GUI raises ClassCastException, which is
	 * not an IOException and so propagates out of getExportXmlTree.
	 */
	private Image snapVariantImage() {
		DesignerGui designerGui = (DesignerGui) PS4Gui.getMainframe().getNavigator().getWorkingGui();
		return designerGui.getDrawArea().getImage();
	}

	/**
	 * Adds nothing when there are no controllers. Otherwise it writes ControllerList, then
	 * Connectivity with one LogicalConnection per display property that is not null. For the list
	 * fetched with true, port 0 is the variant element and port 1 the controller; the list fetched
	 * with false reverses the two, so port order carries direction.
	 */
	@SuppressWarnings("deprecation")
	private void addControllerListXmlTree (Element schemaXmlElement) throws PsiException {
		if (mControllerList.size() > 0) {
			// Build controller list:
			DefaultElement controllerListElement = new DefaultElement ("ControllerList");
			Iterator<PsiController> controllerIter = mControllerList.iterator();
			while (controllerIter.hasNext()) {
				controllerListElement.add(((PsiController) controllerIter.next()).getXmlTree());
			}
			schemaXmlElement.add (controllerListElement);
			// Build controller connectivity list:
			Element connectivityElement = schemaXmlElement.addElement("Connectivity");
			Element logicalConnectionListElement = connectivityElement.addElement("LogicalConnectionList");
			for (PsiController controller : mControllerList) {
				Controller currentController = controller.getController();
				List<ControllerDisplayProperty> controllerPropertyList = currentController.getControllerDisplayList(true);
				for (ControllerDisplayProperty property : controllerPropertyList) {
					DisplayProperty displayProperty = property.getDisplayProperty();
					if (displayProperty != null) {
						Element logicalConnection = logicalConnectionListElement.addElement("LogicalConnection");
						Element portElement0 = logicalConnection.addElement("Port");
						portElement0.addAttribute("index", "0");
						portElement0.add(getControllerVariantElementXmlTree(displayProperty));
						Element portElement1 = logicalConnection.addElement("Port");
						portElement1.addAttribute("index", "1");
						portElement1.add(getControllerXmlTree(currentController, property));
					}
				}
				controllerPropertyList = currentController.getControllerDisplayList(false);
				for (ControllerDisplayProperty property : controllerPropertyList) {
					DisplayProperty displayProperty = property.getDisplayProperty();
					if (displayProperty != null) {
						Element logicalConnection = logicalConnectionListElement.addElement("LogicalConnection");
						Element portElement0 = logicalConnection.addElement("Port");
						portElement0.addAttribute("index", "0");
						portElement0.add(getControllerXmlTree(currentController, property));
						Element portElement1 = logicalConnection.addElement("Port");
						portElement1.addAttribute("index", "1");
						portElement1.add(getControllerVariantElementXmlTree(displayProperty));
					}
				}
			}
		}
	}

	/**
	 * The index is the element's position in the current variant's list. If the element is not
	 * found, a warning is logged and the tree is returned without an index attribute.
	 */
	@SuppressWarnings("deprecation")
	private Element getControllerVariantElementXmlTree(DisplayProperty displayProperty) {
		DefaultElement variantElementXmlTree = new DefaultElement("VariantElement");
		try {
			variantElementXmlTree.addAttribute("index", ""+getVariantElementIndex(displayProperty.getGuiElement()));
		} catch (NotFoundException e1) {
			sLog.warning("Index of variant element could not be derived: " + displayProperty.getGuiElement());
			e1.printStackTrace();
		}
		variantElementXmlTree.addElement("Variable").addAttribute("name", displayProperty.getName());
		return variantElementXmlTree;
	}

	/**
	 * An unknown controller silently leaves out the index attribute. The child is named Input or
	 * Output according to property.getInput().
	 */
	@SuppressWarnings("deprecation")
	private Element getControllerXmlTree(Controller currentController,	ControllerDisplayProperty property) {
		DefaultElement controllerXmlTree = new DefaultElement("Controller");
		try {
			controllerXmlTree.addAttribute("index", ""+getControllerIndex(currentController));
		} catch (NotFoundException e) {
		}
		controllerXmlTree.addElement(property.getInput() ? "Input" : "Output").addAttribute("name", property.getName());
		return controllerXmlTree;
	}

	/**
	 * Internal signal that indexOf returned -1, letting callers decide whether to log or drop the
	 * attribute.
	 */
	private class NotFoundException extends Exception {}

	/**
	 * A GUI element third in the variant list yields 2; an absent one throws NotFoundException
	 * instead of returning -1.
	 */
	private int getVariantElementIndex(GuiElement guiElement) throws NotFoundException {
		int index = mSimulationSystem.getVariant().getVariantElementList().indexOf(guiElement);
		if (index < 0) throw new NotFoundException();
		return index;
	}

	private int getControllerIndex(Controller controller) throws NotFoundException {
		int index = mSimulationSystem.getVariant().getControllerList().indexOf(controller);
		if (index < 0) throw new NotFoundException();
		return index;	}
}
