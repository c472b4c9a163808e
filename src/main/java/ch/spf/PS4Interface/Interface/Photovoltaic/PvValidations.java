/*
 * Produces an XML report of the validation results for a list of PV systems. getXmlTree
 * synchronizes each system's model and configures it with the project's layout base data. It then
 * lists, per layout, the validations of every generator field and three layout-level validations,
 * and each list carries combined passed and warning flags. A final grid section adds the
 * unbalanced-power check on the phase accumulator of the base data given to the constructor.
 */
package ch.spf.PS4Interface.Interface.Photovoltaic;

import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Interface.Interface.PolysunConnection;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;

import com.telralix.commons.photovoltaic.model.components.gridConnected.PvTrackedGeneratorField;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvPhasePowerAccumulator;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.validation.MaxAccumulatedUnbalanced;
import com.telralix.commons.photovoltaic.validation.Validation;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class PvValidations {


    // ======================================================================== FIELDS
    // =========================================================================

    private PvLayoutBaseData mBaseData;
    /**
     * Held by reference. getXmlTree walks it in order and writes one GridConnectedPvValidationList
     * element per entry.
     */
    private List<Photovoltaic> mPhotovoltaicList;


    // ================================================================================
    //  CONSTRUCTORS
    // ================================================================================

    public PvValidations(List<Photovoltaic> pvList, PvLayoutBaseData baseData)
    {
        mPhotovoltaicList = pvList;
        mBaseData = baseData;
    }


    // ================================================================================
    //  METHODS
    // ================================================================================

    public void synchronize(Element xmlTree) throws PsiException
    {
    }


    /**
     * The output nests as follows: PvLayoutDetails; per system a GridConnectedPvValidationList;
     * per layout a GridConnectedPvValidation holding a GeneratorFieldValidationList of per-field
     * lists and a layout ValidationList. A GridValidation element comes last.
     */
    public Element getXmlTree() throws PsiException
    {
        // The accumulator comes from the base data passed in. Each model below is configured with
        // the base data fetched from the project singleton instead.
        PvPhasePowerAccumulator accumulator = mBaseData.getPhasePowerAccumulator();

        Element validationDetails = new DefaultElement("PvLayoutDetails");

        // ======================================================================== ONE PV MODEL
        // =======================================================================

        for (Photovoltaic pv : mPhotovoltaicList)
        {
            Element grandTotalSubNode = validationDetails.addElement("GridConnectedPvValidationList");

            // Synchronize model on demand
            pv.synchronizePvModel();

            PvGridConnectedSeries model = pv.getModel();

            // get base data and configure our series with it
            PvLayoutBaseData data = PolysunConnection.getInstance().getPsiProject().getPvLayoutBaseData();
            // setModel attaches the model as well. After the loop, the project base data stays
            // attached to the last system in the list.
            data.setModel(model);
            data.configureModel(model);

            for (int i = 0; i < model.getSize(); i++)
            {
                Element totalSubNode = grandTotalSubNode.addElement("GridConnectedPvValidation");
                Element fieldListSubNode = totalSubNode.addElement("GeneratorFieldValidationList");

                for (PvTrackedGeneratorField field : model.getLayout(i).getGeneratorFieldList())
                {
                    Element fieldSubNode = fieldListSubNode.addElement("GeneratorFieldValidation");
                    Element validationListSubNode = fieldSubNode.addElement("ValidationList");

                    // passed starts true and warning false, so a field without validations reports
                    // passed 1 and warning 0.
                    boolean passed = true;
                    boolean warning = false;
                    for (Validation validation : field.getValidationList())
                    {
                        validationListSubNode.add(getValidationElement(validation));
                        // Because of &&, validate is skipped here after the first failure, but
                        // getValidationElement has already called validate and warning for each
                        // validation. Example: results pass, fail, pass give passed 0.
                        passed = passed && validation.validate();
                        warning = warning || validation.warning();
                    }

                    validationListSubNode.addAttribute("passed", passed ? "1" : "0");
                    validationListSubNode.addAttribute("warning", warning ? "1" : "0");
                }

                Element totalListSubNode = totalSubNode.addElement("ValidationList");

                // The layout-level checks are collected here: minimum and maximum AC voltage, and
                // maximum DC power.
                List<Validation> totalValidationList = new ArrayList<>();
                totalValidationList.add(model.getLayout(i).getMinInverterAcVoltageValidation());
                totalValidationList.add(model.getLayout(i).getMaxInverterAcVoltageValidation());
                totalValidationList.add(model.getLayout(i).getMaxInverterDcPowerValidation());

                boolean totalPassed = true;
                boolean totalWarning = false;
                for (Validation validation : totalValidationList)
                {
                    totalListSubNode.add(getValidationElement(validation));
                    totalPassed = totalPassed && validation.validate();
                    totalWarning = totalWarning || validation.warning();
                }

                totalListSubNode.addAttribute("passed", totalPassed ? "1" : "0");
                totalListSubNode.addAttribute("warning", totalWarning ? "1" : "0");
            }
        }

        // ======================================================================== GRID
        // =======================================================================

        Element gridSubNode = validationDetails.addElement("GridValidation");

        if (accumulator != null)
            gridSubNode.add(getValidationElement(new MaxAccumulatedUnbalanced(accumulator)));

        return validationDetails;
    }

    /**
     * Describes one validation: the untranslated name as key, the component type, the translated
     * and short names, the tolerance with range 0 to 1, the limit and actual value in the
     * validation's unit, the temperature, and its own passed and warning flags.
     */
    private static Element getValidationElement(Validation validation)
    {
        Element sub, ret = new DefaultElement("Validation");

        ret.addAttribute("key",         validation.getName());
        ret.addAttribute("component",   validation.getComponentType().name());

        sub = ret.addElement("Name");
        sub.setText( Trans.v(validation.getName()) );

        sub = ret.addElement("ShortName");
        sub.setText(validation.getShortName());

        sub = ret.addElement("Tolerance");
        sub.setText("" + validation.getTolerance());
        XmlUtil.addStandardAttributes( sub, 0f, 1f );

        sub = ret.addElement("Limit");
        sub.setText("" + validation.getLimit());
        XmlUtil.addFloatAttributes( sub, validation.getUnit().name() );

        sub = ret.addElement("ActualValue");
        sub.setText("" + validation.computeActualValue());
        XmlUtil.addFloatAttributes( sub, validation.getUnit().name() );

        // The Temperature element is always present, but stays empty and without attributes when
        // the validation has no temperature.
        sub = ret.addElement("Temperature");
        Float t = validation.getTemperature();
        if (t != null) {

            sub.setText( t.toString() );
            XmlUtil.addFloatAttributes( sub, "°C" );
        }

        boolean passed  = validation.validate();
        boolean warning = validation.warning();

        ret.addAttribute("passed",  passed  ? "1" : "0");
        ret.addAttribute("warning", warning ? "1" : "0");

        return ret;
    }

}
