/*
 * Builds a PvLayoutDetails XML tree that reports validation results for the grid-connected PV
 * plants passed to the constructor. getXmlTree walks each plant and each of its generator fields.
 * For every field it synchronizes the model, adds layout 0 to the plant's phase-power accumulator,
 * and turns each layout-0 validation into an element through getValidationElement, along with
 * combined passed and warning flags. After all plants are done it appends one grid-wide unbalance
 * check built from the last accumulator fetched. synchronize accepts XML input but changes no
 * state.
 */
package ch.spf.PS4Interface.Interface.Photovoltaic.NonGeneric;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;
import ch.spf.photovoltaic.model.components.gridConnectedSeries.PvPhasePowerAccumulator;
import ch.spf.photovoltaic.model.components.gridConnectedSeries.validation.MaxAccumulatedUnbalanced;
import ch.spf.photovoltaic.validation.Validation;

import java.util.List;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class PvLayoutValidations {
  public PvLayoutValidations(List<GridConnectedPv> gridConnectedPv) {
    mGridConnectedPvList = gridConnectedPv;
  }

  public void synchronize(Element xmlElement) throws PsiException {
    // nothing implemented for pv layout validations
  }

  /**
   * Turns one validation into a Validation element. The key attribute is the raw name, and the
   * Name child holds its translation. Tolerance is tagged with the range 0 to 1, while Limit and
   * ActualValue carry the validation's unit name. Passed and warning are written as "1" or "0".
   */
  private Element getValidationElement(Validation val) {
    Element validationElement = new DefaultElement("Validation");
    validationElement.addAttribute("key", val.getName());
    validationElement.addAttribute("component", val.getComponentType().name());
    validationElement.addElement("Name").setText(Trans.v(val.getName()));
    validationElement.addElement("ShortName").setText(val.getShortName());

    Element tol = validationElement.addElement("Tolerance");
    tol.setText(val.getTolerance() + "");
    XmlUtil.addStandardAttributes(tol, Float.valueOf(0f), Float.valueOf(1f));

    Element limit = validationElement.addElement("Limit");
    limit.setText(val.getLimit() + "");
    XmlUtil.addFloatAttributes(limit, val.getUnit().name());

    Element actualValue = validationElement.addElement("ActualValue");
    actualValue.setText(val.computeActualValue() + "");
    XmlUtil.addFloatAttributes(actualValue, val.getUnit().name());

    // The Temperature element is always present, but it gets text and °C attributes only when the
    // validation reports a temperature; otherwise it stays empty.
    Element temperature = validationElement.addElement("Temperature");
    Float temp = val.getTemperature();
    if (temp != null) {
      temperature.setText(temp.toString());
      XmlUtil.addFloatAttributes(temperature, "°C");
    }

    boolean validate = val.validate();
    boolean warning = val.warning();
    validationElement.addAttribute("passed", (validate ? "1" : "0"));
    validationElement.addAttribute("warning", (warning ? "1" : "0"));

    return validationElement;
  }

  /**
   * Validations for PvLayout
   * 
   * @return Element containing validations data
   * @throws PsiException
   */
  public Element getXmlTree() throws PsiException {
    // Reassigned for every plant, so the final grid check uses the accumulator of the last plant
    // in the list. It stays null when the list is empty.
    PvPhasePowerAccumulator accumulator = null;
    Element pvLayoutDetails = new DefaultElement("PvLayoutDetails"); 
    Element gridConnectedPvValidationList = pvLayoutDetails.addElement("GridConnectedPvValidationList");
    for (GridConnectedPv gridConnectedPv : mGridConnectedPvList) {
      accumulator = gridConnectedPv.getBaseData().getPhasePowerAccumulator();
      Element gridConnectedPvValidation = gridConnectedPvValidationList.addElement("GridConnectedPvValidation");
      for (WrappedPhotovoltaic generatorField : gridConnectedPv.getGeneratorFieldList()) {
        // The PV model is synchronized before layout 0 is read, so the accumulation and the
        // validations below both see the synchronized model.
        generatorField.toPhotovoltaic().synchronizePvModel();
        Element generatorFieldValidation = gridConnectedPvValidation.addElement("GeneratorFieldValidationList")
            .addElement("GeneratorFieldValidation")
            .addElement("ValidationList");

        // component phase power is only gathered for the one layout-index
        accumulator.accumulatePhasePower(generatorField.toPhotovoltaic().getModel().getLayout(0), gridConnectedPv.getOnPhase());
        
        // The field's flags combine all of its validations: passed needs every one to pass, and
        // warning is set if any one warns. With no validations the field reports passed "1" and
        // warning "0".
        boolean passed = true;
        boolean warning = false;
        for (Validation val : generatorField.toPhotovoltaic().getModel().getLayout(0).getValidationList()) {
          generatorFieldValidation.add(getValidationElement(val));
          passed = (passed && val.validate());
          warning = (warning || val.warning());
        }
        generatorFieldValidation.addAttribute("passed", (passed ? "1" : "0"));
        generatorFieldValidation.addAttribute("warning", (warning ? "1" : "0"));
      }
      // The plant's own XML tree is appended after all of its generator-field validation lists.
      gridConnectedPvValidation.add(gridConnectedPv.getXmlTree());
    }
    Element gridValidation = pvLayoutDetails.addElement("GridValidation");
    // Without any plant there is no accumulator, so GridValidation is left as an empty element.
    if (accumulator != null) { //pvLayouts exist check
      gridValidation.add(getValidationElement(new MaxAccumulatedUnbalanced(accumulator)));
    }
    return pvLayoutDetails;
  }

  /**
   * Helper variable used to accumulate components phase power inside a PvLayout
   */
  private float[] mAccumulatedPhasePower = new float[3];

  /**
   * GridConnected PV plants list
   */
  private List<GridConnectedPv> mGridConnectedPvList;
}
