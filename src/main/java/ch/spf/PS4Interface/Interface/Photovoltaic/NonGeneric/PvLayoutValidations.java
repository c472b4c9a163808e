/*
 * Builds an XML report of photovoltaic layout validations for a list of grid-connected systems.
 * getXmlTree walks each system and each of its generator fields. For each field it synchronizes
 * the model, feeds the field's first layout into the system's phase power accumulator, and writes
 * every validation of that layout through getValidationElement. Each system's own XML tree is
 * appended after its field validations. A final grid-level unbalance check is built from the
 * accumulator left by the last system processed.
 */
package ch.spf.PS4Interface.Interface.Photovoltaic.NonGeneric;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;

import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvPhasePowerAccumulator;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.validation.MaxAccumulatedUnbalanced;
import com.telralix.commons.photovoltaic.validation.Validation;

import java.util.List;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class PvLayoutValidations {

	private List<GridConnectedPv> mGridConnectedPvList;
	private float[] mAccumulatedPhasePower = new float[3];

	public PvLayoutValidations(List<GridConnectedPv> aGridConnectedList) {
		mGridConnectedPvList = aGridConnectedList;
	}

	public void synchronize(Element aElement) throws PsiException {
	}

	/**
	 * Serializes one validation as a Validation element. Key and component type become attributes,
	 * and the translated name, short name, tolerance, limit and computed actual value become
	 * children. The pass and warning flags are written as "1" or "0".
	 */
	private Element getValidationElement(Validation aValidation) {
		Element aValidationElement = new DefaultElement("Validation");
		aValidationElement.addAttribute("key", aValidation.getName());
		aValidationElement.addAttribute("component", aValidation.getComponentType().name());

		Element aNameElement = aValidationElement.addElement("Name");
		aNameElement.setText(Trans.v(aValidation.getName()));

		Element aShortNameElement = aValidationElement.addElement("ShortName");
		aShortNameElement.setText(aValidation.getShortName());

		Element aToleranceElement = aValidationElement.addElement("Tolerance");
		aToleranceElement.setText("" + aValidation.getTolerance());
		XmlUtil.addStandardAttributes(aToleranceElement, Float.valueOf(0f), Float.valueOf(1f));

		Element aLimitElement = aValidationElement.addElement("Limit");
		aLimitElement.setText("" + aValidation.getLimit());
		XmlUtil.addFloatAttributes(aLimitElement, aValidation.getUnit().name());

		Element aActualValueElement = aValidationElement.addElement("ActualValue");
		aActualValueElement.setText("" + aValidation.computeActualValue());
		XmlUtil.addFloatAttributes(aActualValueElement, aValidation.getUnit().name());

		// The Temperature child is always added, but it stays empty and gets no unit attributes
		// when the validation has no temperature.
		Element aTemperatureElement = aValidationElement.addElement("Temperature");
		Float aTemperature = aValidation.getTemperature();
		if (aTemperature != null) {
			aTemperatureElement.setText(aTemperature.toString());
			XmlUtil.addFloatAttributes(aTemperatureElement, "°C");
		}

		boolean aValidate = aValidation.validate();
		boolean aWarning = aValidation.warning();
		aValidationElement.addAttribute("passed", aValidate ? "1" : "0");
		aValidationElement.addAttribute("warning", aWarning ? "1" : "0");

		return aValidationElement;
	}

	public Element getXmlTree() throws PsiException {
		Element aXmlTree = new DefaultElement("PvLayoutDetails");

		Element aGridConnectedPvValidationListElement = aXmlTree.addElement("GridConnectedPvValidationList");
		// Reassigned for each system, so after the loop it holds the last system's accumulator; it
		// stays null only when the list is empty.
		PvPhasePowerAccumulator aPhasePowerAccumulator = null;
		for (GridConnectedPv aGridConnectedPv : mGridConnectedPvList) {
			aPhasePowerAccumulator = aGridConnectedPv.getBaseData().getPhasePowerAccumulator();
			Element aGridConnectedPvValidationElement = aGridConnectedPvValidationListElement.addElement("GridConnectedPvValidation");

			for (WrappedPhotovoltaic aWrappedPhotovoltaic : aGridConnectedPv.getGeneratorFieldList()) {
				aWrappedPhotovoltaic.toPhotovoltaic().synchronizePvModel();
				// Each generator field gets its own GeneratorFieldValidationList wrapper holding a
				// single GeneratorFieldValidation.
				Element aGeneratorFieldValidationElement = aGridConnectedPvValidationElement.addElement("GeneratorFieldValidationList").addElement("GeneratorFieldValidation");
				Element aValidationListElement = aGeneratorFieldValidationElement.addElement("ValidationList");
				// Only layout 0 of each field is accumulated and validated, on the phase the
				// owning system is connected to.
				aPhasePowerAccumulator.accumulatePhasePower(aWrappedPhotovoltaic.toPhotovoltaic().getModel().getLayout(0), aGridConnectedPv.getOnPhase());
				// The list-level flags start as passed with no warning, so a layout with no
				// validations reports passed=1 and warning=0. One failing validation clears
				// passed, and one warning sets warning.
				boolean aPassed = true;
				boolean aWarning = false;
				for (Validation aValidation : aWrappedPhotovoltaic.toPhotovoltaic().getModel().getLayout(0).getValidationList()) {
					aValidationListElement.add(getValidationElement(aValidation));
					aPassed = aPassed && aValidation.validate();
					aWarning = aWarning || aValidation.warning();
				}
				aValidationListElement.addAttribute("passed", aPassed ? "1" : "0");
				aValidationListElement.addAttribute("warning", aWarning ? "1" : "0");
			}

			aGridConnectedPvValidationElement.add(aGridConnectedPv.getXmlTree());
		}

		Element aGridValidationElement = aXmlTree.addElement("GridValidation");
		// With an empty system list the GridValidation element is still written but stays empty.
		if (aPhasePowerAccumulator != null) {
			Validation aValidation = new MaxAccumulatedUnbalanced(aPhasePowerAccumulator);
			aGridValidationElement.add(getValidationElement(aValidation));
		}

		return aXmlTree;
	}

}
