/*
 * Wraps a project controller as an XML element with the owner's index, a fixed UseProfile
 * property, and lists of its input and output signals with their units. It builds on the generic
 * property serialisation of WrappedProjectElement and appends these controller-specific children
 * after it.
 */
package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Interface.Interface.Properties.WrappedProjectElement;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;

import org.dom4j.Element;

/**
 * Wraps a controller with its profile setting, inputs and outputs
 */
public class PsiController extends WrappedProjectElement {
	Controller mController;
	/**
	 * Written out as the index attribute; the caller assigns it, and this class does not check it
	 * for uniqueness.
	 */
	int mIndex;
	
	/**
	 * Sets wrapped element name to "Controller" 
	 * and subelements' name to "Property" 
	 */
	PsiController(Controller controller, int index) {
		super("Controller", controller, "Property");
		mController = controller;
		mIndex = index;
	}

	/**
	 * creates element controller
	 * @resultExample
	 *         <Controller index='0'>
	 *            <Property name="UseProfile" type="Integer" min="0" max="1">1</Property>
	 *            <InputList>
	 *               <Input  name="Source 1 Prod" unit="Energy (kWh)"/>
	 *               <Input  name="Source 2" unit="Turn on temperature (degC)"/>
	 *            </InputList>
	 *            <OutputList>
	 *               <Output name="Control Valve 1" unit="Position (%)"/>
	 *            </OutputList>
	 *         </Controller>
	 * @note units of inputs and outputs are taken from getDisplayProperty() if present
	 * @throws PsiException 
	 */
	@Override
	public Element getXmlTree() throws PsiException {
		// The base tree is built first, so UseProfile and the input and output lists always come
		// after the inherited Property children.
		Element thisNode = super.getXmlTree();
		
		thisNode.addAttribute("index", "" + mIndex);
		  // "UseProfile" property
		Element profileNode = thisNode.addElement("Property");
		profileNode.addAttribute("name", "UseProfile");
		profileNode.addAttribute("type", "Integer");
		profileNode.addAttribute("min", "0");
		profileNode.addAttribute("max", "1");
		// Maps the profile flag to "1" or "0", matching the declared range of 0 to 1.
		profileNode.setText(mController.getIsControllerProfileSelected() ? "1" : "0");
		  // input ElementList
		Element inputNode = thisNode.addElement("InputList");
		// true selects the input list here and false the output list below.
		for (ControllerDisplayProperty disprop : mController.getControllerDisplayList(true)) {
			Element nodeInput = inputNode.addElement("Input");
			nodeInput.addAttribute("name", disprop.getName());
			// When a display property exists, its translated monthly unit at index 0 replaces the
			// plain unit.
			nodeInput.addAttribute("unit", disprop.getDisplayProperty() == null ? disprop.getUnit() : disprop.getDisplayProperty().getFloatProperty().getTranslatedMonthlyUnit(0));
		}
		  // output ElementList
		Element outputNode = thisNode.addElement("OutputList");
		for (ControllerDisplayProperty disprop : mController.getControllerDisplayList(false)) {
			Element nodeOutput = outputNode.addElement("Output");
			nodeOutput.addAttribute("name", disprop.getName());
			nodeOutput.addAttribute("unit", disprop.getDisplayProperty() == null ? disprop.getUnit() : disprop.getDisplayProperty().getFloatProperty().getTranslatedMonthlyUnit(0));
		}
		return thisNode;
	}

	public Controller getController() {
		return mController;
	}

}
