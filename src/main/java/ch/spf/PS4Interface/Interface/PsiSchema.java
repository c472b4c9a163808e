package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Component.FlowrateMultiplierAnalyzer;
import ch.spf.PS4Component.OutflowMultiplier;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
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

/**
 * Implementation of Catalog Component Schema object
 * 
 */
public class PsiSchema {
	/**
	 * Holds the wrapped variant elements, the catalog components and the controllers of one
	 * variant, and builds the Schema XML from them.
	 */
	private static Logger sLog = Logger.getLogger(PsiSchema.class.getCanonicalName());

	private Long mTemplateId;
	private SimulationSystem mSimulationSystem;
	private List<WrappedProjectElement> mVariantElementList;
	private List<PsiController> mControllerList;
	private PsiComponentList mComponentList;
	
	public PsiSchema(SimulationSystem pSimulationSystem){
		mSimulationSystem = pSimulationSystem;
		mComponentList = new PsiComponentList(this);
		mVariantElementList = new ArrayList<WrappedProjectElement>();
		mControllerList = new ArrayList<PsiController>();
	}

	/**
	 * Simulated system
	 * 
	 * @return simulated system 
	 */
	public SimulationSystem getSimulationSystem() {
		return mSimulationSystem;
	}
	
	/**
	 * List of components in construction
	 * 
	 * @return list of components
	 */
	public PsiComponentList getComponentList(){
		return mComponentList;
	}
	
	/**
	 * List of variant elements in construction
	 * 
	 * @return list of all elements in variant
	 */
	public List<WrappedProjectElement> getVariantElementList(){
		return mVariantElementList;
	}
	
	
	public void clear(){
		// Empties the component, variant element and controller lists.
		mComponentList.clear();
		mVariantElementList.clear();
		mControllerList.clear();
	}
	
	/**
	 * ID of template of underlying variant
	 * 
	 * @return ID of template
	 */
	public Long getTemplateId() {
		return mTemplateId;
	}

	/**
	 * Setting template ID
	 * @param pTemplateId - template id for set.
	 */
	public void setTemplateId(Long pTemplateId) {
		mTemplateId = pTemplateId;
	}
	
	/**
	 * Adding a component provider for a component to the component list
	 * 
	 * @param pComponent - component for set.
	 */
	public void addComponent(PsiToXml pComponent){
		mComponentList.add(pComponent);
	}

	
	/**
	 * Adding Psi element as child
	 * 
	 * @param pVariantElement 
	 * @param pIndex
	 */
	public void add(VariantElement pVariantElement, int pIndex){
		// When PV is not generic, a Photovoltaic becomes a GridConnectedPv in the component list
		// and not a variant element, so pIndex is unused for it.
		if ((pVariantElement instanceof Photovoltaic) && !PS4Interface.isGenericPv()) {
			//Just if Pv-item
			GridConnectedPv gridPV = new GridConnectedPv(this);
			Photovoltaic lPV = ((Photovoltaic)pVariantElement);
			
			gridPV.addGeneratorField(lPV);
			
			gridPV.setInverterId(lPV.getLong("Inverter1"));
			gridPV.setNumberOfInverters(lPV.getFloatBaseUnit("PvParallelInverters1"));
			
			mComponentList.add(gridPV);
		}
		else{
			// Elements whose name is not catalog-enabled are dropped. pIndex therefore keeps the
			// position in the full variant list, which can differ from the position in
			// mVariantElementList.
			if(PsiAppearanceFactory.getInstance().getPsiAppearance().isCatalogEnabled(pVariantElement.getName())){
				PsiVariantElement psiVariantElement = new PsiVariantElement(pVariantElement, pIndex);
				mVariantElementList.add(psiVariantElement);
			}
		}
	}
	
	/**
	 * Reading TemplateId from XML file
	 * 
	 * @param pSchemaElement
	 * @return TemplateId
	 * @throws PsiException
	 */
	public static Long readTemplateId(Element pSchemaElement) throws PsiException{
		Long lTemplateId = null;
		String lLongAsString = null;
		// The XPath "//TemplateId" searches the whole document, not only below pSchemaElement. A
		// missing node yields an empty string, which fails parsing and also ends in
		// TEMPLATE_ID_NOT_FOUND.
		lLongAsString=pSchemaElement.valueOf("//TemplateId");
		if (lLongAsString == null) {
			throw new PsiException(PsiException.TEMPLATE_ID_NOT_FOUND);
		}
		else {
			try {
				lTemplateId = new Long(lLongAsString);
			} catch (NumberFormatException e) {
				sLog.severe(Swinger.getStackTraceString(e));
				throw new PsiException(PsiException.TEMPLATE_ID_NOT_FOUND);
			}
		}
		return lTemplateId;
	}
	
	/**
	 * Reading of variant
	 * 
	 * @param pVariant - variant for read
	 * @param pTemplateId - template id for read.
	 */
	public void read(Variant pVariant, long pTemplateId){
		clear();
		
		mTemplateId = pTemplateId;
		int lIndex = 0;
		// lIndex counts every variant element, including those add() skips or turns into
		// components.
		for(VariantElement lVariantElement: pVariant.getVariantElementList()){
			add(lVariantElement, lIndex++);
		}
		for(Controller lController: pVariant.getControllerList()){
			// indexOf matches by equals(), so equal controllers all get the index of the first
			// one.
			mControllerList.add(new PsiController(lController,pVariant.getControllerList().indexOf(lController)));
		}
	}
	
	/**
	 * Returning XML element name of schema 
	 * 
	 * @return Schema
	 */
	public String getXmlElementName(){
		return "Schema";
	}
	
	/**
	 * Synchronizing XML interface model with XML file from Catalog
	 * 
	 * @param pSchemaElement Schema element for synchronization
	 * @throws PsiException
	 */
	public void synchronize(Element pSchemaElement) throws PsiException{
		// We redirect directly to the components
		if (!PS4Interface.isGenericPv()) {
			// "//Components" is searched from the document root, not from the schema element.
			Node componentsElement = pSchemaElement.selectSingleNode("//Components");
			if ((componentsElement != null) && (componentsElement instanceof Element)) {
				mComponentList.synchronize((Element)componentsElement);
			}
		}

		long oldMs = System.currentTimeMillis();
		
		Node variantElementList = pSchemaElement.selectSingleNode("//VariantElementList");
		if ((variantElementList != null) && (variantElementList instanceof Element)) {
			Iterator<Element> lVariantElementListElementIterator = ((Element)variantElementList).elementIterator();
			// Wrapped elements are paired with XML children by position. With more children than
			// wrapped elements, the for loop restarts at the first element: 5 children and 3
			// elements sync elements 0,1,2,0,1. The size check stops an endless loop on an empty
			// list.
			while (lVariantElementListElementIterator.hasNext()&& (mVariantElementList.size() > 0)) {
				for (WrappedProjectElement lPsiVariantElement: mVariantElementList) {
					if (lVariantElementListElementIterator.hasNext()) {
						Element lVariantElementElement = lVariantElementListElementIterator.next();
						lPsiVariantElement.synchronize(lVariantElementElement);
						System.out.println(". . . Synchronize variant element (" + lVariantElementElement.attributeValue("name") + ") : " + (System.currentTimeMillis() - oldMs));
						oldMs = System.currentTimeMillis();
					}
				}
			}
		}
	}
	
	/**
	 * Request of project element by index
	 * 
	 * @param pIndex
	 * @return project element
	 */
	public ProjectElement getProjectElement(int pIndex){
		// pIndex is a position in the variant's full element list, not in mVariantElementList.
		// Returns null when pIndex is at or past the end; a negative value throws.
		int index = pIndex;
		List<VariantElement> variantElementList = (mSimulationSystem.getVariant()).getVariantElementList();
		ProjectElement projectElement = null;

		if ((variantElementList != null) && (index < variantElementList.size())) {
			projectElement = (ProjectElement) variantElementList.get(index);
		}

		return projectElement;
	}
	
	/**
	 * Getting structured XML tree of schema element
	 * 
	 * @return Schema
	 */
	public Element getXmlTree() throws PsiException{
		Element lElement = new DefaultElement(getXmlElementName());
		// mTemplateId must be set first, or toString() throws. Empty lists leave their elements
		// out.
		lElement.addElement("TemplateId").setText(mTemplateId.toString());
		if (mVariantElementList.size() > 0) {
			//Escape for empty components
			Element lVariantElementListElement = new DefaultElement("VariantElementList");
			for(PsiToXml psiToXml: mVariantElementList){
				lVariantElementListElement.add(psiToXml.getXmlTree());
			}
			lElement.add(lVariantElementListElement);
		}
		if (mComponentList.size() > 0) {
			//Escape for empty components
			lElement.add(mComponentList.getXmlTree());
		}
		return lElement;
	}	
	
	/**
	 * Getting structured design XML tree of the project
	 * 
	 * CAREFUL!!! all tiny little parts to be added must be of type Element here!!!!!!!!!
	 * @return exported Schema
	 */
	public Element getExportXmlTree() throws PsiException{
		Element lElement = new DefaultElement(getXmlElementName());
		//Adding image to export
		try {
			// Reads the designer draw area, so the working GUI must be a DesignerGui or the cast
			// fails.
			ImageIcon lImageIcon = new ImageIcon(snapVariantImage());
			lElement.addElement("Image").setText(XmlUtil.getEncodedImageURI(lImageIcon, "png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList lFls = new ArrayList<>();
		/**
		 * Finding OutflowMultiplier for analyzing flowrate (function will return null if no OutflowMultiplier exists)
		 */
		OutflowMultiplier lOutflowMultiplier = OutflowMultiplier.findOutflowMultiplier(mSimulationSystem.getVariant().getVariantElementList());
		if(lOutflowMultiplier != null){
			/**
			 * Filling the list of multiplied elements
			 */
			FlowrateMultiplierAnalyzer lFRMA= new FlowrateMultiplierAnalyzer(); 
			lFRMA.findMultipliedElements(lOutflowMultiplier, lFls);
		}
		if (mVariantElementList.size() > 0) {
			//Variable list
			Element variantElementListElement = new DefaultElement("VariantElementList");
			for(WrappedProjectElement variantElement: mVariantElementList){
				/**
				 * Setting the analyzed multiplication factor
				 */
				if(lOutflowMultiplier != null && variantElement.getProjectElement() instanceof FluidLoopVariantElement){
					FluidLoopVariantElement cf = (FluidLoopVariantElement) variantElement.getProjectElement();
					// A flow factor is set only above 1, so elements that are not multiplied keep
					// their default.
					int mult = lOutflowMultiplier.getMultiplicationFactor(cf, lFls);
					if(mult > 1){
						variantElement.setFlowFactor(mult);
					}
				}
				Element lXmlTree = variantElement.getXmlTree();
				//Controller list and connections
				if(!mControllerList.isEmpty()){
					Element variableListElement = new DefaultElement("VariableList");
					for(PsiController psiController: mControllerList){
						Controller controller = psiController.getController();
						for(ControllerDisplayProperty controllerDisplayInput: controller.getControllerDisplayList(true)){
							DisplayProperty variable = controllerDisplayInput.getDisplayProperty();
							// Matches by identity (==), not equals(). Every element scans every
							// input and output of every controller.
							if(variable != null && variable.getGuiElement() == variantElement.getProjectElement()){
								Element variableElement = variableListElement.addElement("Variable");
								// Existing variable in controller connected as input to variant element
								variableElement.addAttribute("name", variable.getName());
								variableElement.addAttribute("unit", variable.getFloatProperty().getUnit());
							}
						}
						for(ControllerDisplayProperty controllerDisplayOutput: controller.getControllerDisplayList(false)){
							DisplayProperty variable = controllerDisplayOutput.getDisplayProperty();
							if(variable != null && variable.getGuiElement() == variantElement.getProjectElement()){
								Element variableElement = variableListElement.addElement("Variable");
								// Existing variable in controller connected as output to variant element
								variableElement.addAttribute("name", variable.getName());
								variableElement.addAttribute("unit", variable.getFloatProperty().getUnit());
							}
						}
					}
					// VariableList is attached only when at least one variable matched.
					if(variableListElement.hasContent()){
						lXmlTree.add(variableListElement);
					}
				}
				variantElementListElement.add(lXmlTree);
			}
			lElement.add(variantElementListElement);
		}
		addControllerListXmlTree(lElement);
		return lElement;
	}
	
	/**
	 * Snapping variant image for report and export 
	 * 
	 * @return Variant Image
	 */
	private Image snapVariantImage(){
		return ((DesignerGui)PS4Gui.getMainframe().getNavigator().getWorkingGui()).getDrawArea().getImage();
	}
	
	/**
	 * Rendering Controller list
	 * 
	 * @param lElement
	 * @throws PsiException
	 */
	private void addControllerListXmlTree(Element lElement) throws PsiException {
		//Controller list and connections
		if(mControllerList.size() > 0){
			Element controllerListElement = new DefaultElement("ControllerList");
			for(PsiController controller: mControllerList){
				controllerListElement.add(controller.getXmlTree());
			}
			lElement.add(controllerListElement);
			// Connectivity appears only when there are controllers.
			Element connectionList = lElement.addElement("Connectivity").addElement("LogicalConnectionList");
			for(PsiController psiController: mControllerList){
				Controller controller = psiController.getController();
				// Port order gives the direction: for inputs, the variant element is port 0 and
				// the controller is port 1.
				for(ControllerDisplayProperty controllerDisplayInput: controller.getControllerDisplayList(true)){
					if(controllerDisplayInput.getDisplayProperty() != null){
						Element connection = connectionList.addElement("LogicalConnection");
						Element port0 = connection.addElement("Port");
						port0.addAttribute("index", "0");
						Element variantElement = getControllerVariantElementXmlTree(controllerDisplayInput.getDisplayProperty());
						port0.add(variantElement);
						Element port1 = connection.addElement("Port");
						port1.addAttribute("index", "1");
						Element idcontroller = getControllerXmlTree(controller, controllerDisplayInput);
						port1.add(idcontroller);
					}
				}
				// For outputs the order is reversed, with the controller on port 0 and the variant
				// element on port 1.
				for(ControllerDisplayProperty controllerDisplayOutput: controller.getControllerDisplayList(false)){
					if(controllerDisplayOutput.getDisplayProperty() != null){
						Element connection = connectionList.addElement("LogicalConnection");
						Element port0 = connection.addElement("Port");
						port0.addAttribute("index", "0");
						Element idcontroller = getControllerXmlTree(controller, controllerDisplayOutput);
						port0.add(idcontroller);
						Element port1 = connection.addElement("Port");
						port1.addAttribute("index", "1");
						Element variantElement = getControllerVariantElementXmlTree(controllerDisplayOutput.getDisplayProperty());
						port1.add(variantElement);
					}
				}
			}
		}
	}
	

	/**
	 * Getting indexed variant element XML tree of identical variable
	 * 
	 * @param displayProperty
	 * @return variant element XML tree
	 */
	private Element getControllerVariantElementXmlTree(DisplayProperty displayProperty) {
		Element variantElement = new DefaultElement("VariantElement");
		try {
			// When the element is neither in the variant nor contained in one of its elements,
			// the index attribute is left out and a warning is logged.
			variantElement.addAttribute("index", "" + getVariantElementIndex(displayProperty.getGuiElement()));
		} catch (NotFoundException e1) {
			sLog.warning("Index of variant element could not be derived: " + displayProperty.getGuiElement());
			e1.printStackTrace();
		}
		variantElement.addElement("Variable").addAttribute("name", displayProperty.getName());
		return variantElement;
	}
	
	private Element getControllerXmlTree(Controller controller, ControllerDisplayProperty psiController){
		Element controllerElement = new DefaultElement("Controller");
		try {
			// When the controller is not in the variant, the index attribute is left out and
			// nothing is logged.
			controllerElement.addAttribute("index", "" + getControllerIndex(controller));
		} catch (NotFoundException e) {
			// just not adding it
		}
		Element controllerPortElement = controllerElement.addElement(psiController.getInput() ? "Input" : "Output");
		controllerPortElement.addAttribute("name", psiController.getName());
		return controllerElement;
	}
	
	/**
	 * Getting index of variant element
	 * 
	 * @param element
	 * @return index
	 * @throws NotFoundException
	 */
	private int getVariantElementIndex(GuiElement element) throws NotFoundException {
		// indexOf uses equals() and returns the first match. An element contained in another one
		// (a tank's internal heater) takes the index of the element that contains it.
		List<VariantElement> variantElements = mSimulationSystem.getVariant().getVariantElementList();
		int index = variantElements.indexOf(element);
		for (int i = 0; index < 0 && i < variantElements.size(); i++) {
			if (variantElements.get(i).getContainedVariantElementList().contains(element)) {
				index = i;
			}
		}
		if(index < 0){
			throw new NotFoundException();
		}
		return index;
	}
	
	/**
	 * Getting index of controller
	 * 
	 * @param controller
	 * @return index
	 * @throws NotFoundException
	 */
	private int getControllerIndex(Controller controller) throws NotFoundException{
		int index = mSimulationSystem.getVariant().getControllerList().indexOf(controller);
		if(index < 0){
			throw new NotFoundException();
		}
		return index;
	}
	
	/**
	 * Thrown only when an index lookup finds nothing, and always caught within this class.
	 */
	private class NotFoundException extends Exception{
	}
}
