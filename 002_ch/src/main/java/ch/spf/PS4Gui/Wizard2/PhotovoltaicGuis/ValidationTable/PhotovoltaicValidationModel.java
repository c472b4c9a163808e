/*
 * Presents a series' list of validation checks as a five-column Swing table model: component,
 * check description, actual value, limit value and a pass/warning/fail status. Each row is the
 * Validation at the same position in the list read in init, and every cell is built on demand in
 * getValueAt. Text columns become HTML strings, numeric columns are formatted through
 * WizardDisplayProperty, and the last column returns a ValidationStatus object rather than text.
 * init must run before the table asks for rows, because the list field is null until then.
 */
package ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.ValidationTable;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.WizardDisplayProperty;
import ch.spf.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import ch.spf.photovoltaic.validation.Validation;
import ch.spf.photovoltaic.validation.ValidationComponentType;
import ch.spf.photovoltaic.validation.ValidationStatus;
import ch.spf.photovoltaic.validation.ValidationUnit;

import java.util.List;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang.WordUtils;

public class PhotovoltaicValidationModel extends AbstractTableModel
{
    static Logger sLog = Logger.getLogger(PhotovoltaicValidationModel.class.getName());

    private PvGridConnectedSeries mModel;
    /**
     * Row numbers index this list directly, so a row's position is the validation's position in
     * the series' list.
     */
    private List<Validation>      mValidationList;

    /**
     * Translation keys for the column headers; the array length also sets the column count, and
     * the last entry belongs to the status column.
     */
    private static String[] sNames =
    {
        "W2_PhotovoltaicValidation_Component",
        "W2_PhotovoltaicValidation_Check",
        "W2_PhotovoltaicValidation_ActualValue",
        "W2_PhotovoltaicValidation_LimitValue",
        ""
    };

    /**
     * Leaves the model without data; init must be called before the table queries it.
     */
    public PhotovoltaicValidationModel()
    {
    }

    public PhotovoltaicValidationModel(PvGridConnectedSeries model)
    {
        init(model);
    }

    public void init(PvGridConnectedSeries model)
    {
        mModel = model;
        mValidationList = mModel.getValidationList();
    }

    public String getColumnName(int column)
    {
        // The column must be 0 to 4, or the array lookup throws.
        return Trans.v(sNames[column]);
    }

    public String getToolTip(int column)
    {
        // Tooltip keys are the header keys with a "tt_" prefix, e.g.
        // "tt_W2_PhotovoltaicValidation_Check".
        return Trans.v("tt_" + sNames[column]);
    }

    private WizardDisplayProperty getProperty(Validation validation)
    {
        // Only V, A and W get a unit text; any other unit leaves it blank.
        String unit = "";
        if (validation.getUnit() == ValidationUnit.V)
            unit = "V";
        else if (validation.getUnit() == ValidationUnit.A)
            unit = "A";
        else if (validation.getUnit() == ValidationUnit.W)
            unit = "W";

        return new WizardDisplayProperty(validation.getName(),
                                         unit,
                                         0,
                                         1);
    }

    private WizardDisplayProperty getLimitProperty(Validation validation)
    {
        WizardDisplayProperty prop = getProperty(validation);
        // A fresh property is built on each call, so setting the limit here never alters another
        // cell's value.
        prop.setFloatBaseUnit(validation.getLimit());
        return prop;
    }

    private WizardDisplayProperty getActualValueProperty(Validation validation)
    {
        WizardDisplayProperty prop = getProperty(validation);
        prop.setFloatBaseUnit(validation.computeActualValue());
        return prop;
    }

    private WizardDisplayProperty getTemperatureProperty(Validation validation)
    {
        // With no temperature this returns null, which formatTemperature turns into no text.
        if (validation.getTemperature() != null)
        {
            WizardDisplayProperty tempProp = new WizardDisplayProperty(validation.getName(),
                                                                       "\u00b0C",
                                                                       0,
                                                                       1);
            tempProp.setFloatBaseUnit(validation.getTemperature());
            return tempProp;
        }
        return null;
    }

    public Object getValueAt(int row, int column)
    {
        Validation validation = mValidationList.get(row);
        int genFieldIndex = validation.getGeneratorFieldIndex();
        int inverterIndex = validation.getLayoutIndex();
        String text = "";

        switch (column)
        {
            case 0:
                if (validation.getComponentType() == ValidationComponentType.Grid)
                {
                    text = Trans.v(validation.getComponentType().toString());
                }
                else if (validation.getComponentType() == ValidationComponentType.Module)
                {
                    text = "<html>" + Trans.v(validation.getComponentType().toString());
                    // The generator field letter is shown only when the index applies and the
                    // inverter's layout has more than one field; index 1 gives "B".
                    if (validation.isGeneratorFieldIndexUsed() &&
                        mModel.getLayout(inverterIndex).getGeneratorFieldList().size() > 1)
                        text += ": " + (char)('A' + genFieldIndex) + " ";
                    text += "<br><em>" + Trans.v(validation.getComponentName()) + "</em>";
                    text += "</html>";
                }

                else if (validation.getComponentType() == ValidationComponentType.Inverter)
                {
                    // Layout indexes are 0-based but shown 1-based, so layout index 0 is displayed
                    // as inverter 1.
                    text = "<html>" + Trans.v("Inverter") + " " + (inverterIndex + 1);
                    if (validation.isGeneratorFieldIndexUsed() &&
                        mModel.getLayout(inverterIndex).getGeneratorFieldList().size() > 1)
                        text += ": " + (char)('A' + genFieldIndex) + " ";
                    text += "<em><br>" + Trans.v(validation.getComponentName()) + "</em>";
                    text += "</html>";
                }
                // Component types other than Grid, Module and Inverter leave the cell empty.
                break;
            case 1:
                text = "<html>" + Trans.v(validation.getName());
                text += "<em><br>" +
                    WordUtils.wrap(Trans.v(validation.getTestMethodName()), 40, "<br>", false) + " " + formatTemperature(getTemperatureProperty(validation)) + "</em>";
                text += "</html>";
                break;
            case 2:
                // The property's toString supplies the formatted number and getDisplayUnit the
                // unit after it.
                text = getActualValueProperty(validation) + " " + getActualValueProperty(validation).getDisplayUnit();
                break;
            case 3:
                text = getLimitProperty(validation) + " " + getLimitProperty(validation).getDisplayUnit();
                break;
            case 4:
                boolean isValidationOK = validation.validate();
                boolean isValidationWarning = validation.warning();

                // PASSED needs a valid result with no warning, WARNING is a valid result with a
                // warning, and FAILED is any invalid result, warning or not.
                if (isValidationOK && !isValidationWarning)
                {
                    return ValidationStatus.PASSED;
                }
                else
                {
                    if (isValidationOK)
                        return ValidationStatus.WARNING;
                    else
                        return ValidationStatus.FAILED;
                }
            default:
                // Columns outside 0 to 4 have no value.
                return null;
        }

        return text;
    }

    private String formatTemperature(WizardDisplayProperty temperatureProp)
    {
        if (temperatureProp != null)
            return "(" + temperatureProp.toString() + " " + temperatureProp.getDisplayUnit() + ")";
        return "";
    }

    public int getColumnCount()
    {
        // The column count follows the header key array.
        return sNames.length;
    }

    public int getRowCount()
    {
        return mValidationList.size();
    }
}
