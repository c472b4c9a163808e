/*
 * Presents a grid-connected PV series' validation results as a five-column table: component,
 * check, actual value, limit, and a pass, warning or fail status. init must run before the table
 * is used, since the row count and every cell read the validation list taken from the series.
 * Numeric cells are built from display properties that carry the base value and its unit. Text
 * cells are small HTML fragments, so a second, italic line can show the component name or test
 * method.
 */
package ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.ValidationTable;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.WizardDisplayProperty;

import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import com.telralix.commons.photovoltaic.validation.Validation;
import com.telralix.commons.photovoltaic.validation.ValidationComponentType;
import com.telralix.commons.photovoltaic.validation.ValidationStatus;
import com.telralix.commons.photovoltaic.validation.ValidationUnit;

import java.util.List;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang.WordUtils;

public class PhotovoltaicValidationModel extends AbstractTableModel
{
	private static final long serialVersionUID = 3273175523982247919L;
	static Logger sLog = Logger.getLogger(PhotovoltaicValidationModel.class.getName());
	private PvGridConnectedSeries mModel;
	private List<Validation> mValidationList;
	/**
	 * Translation keys for the column headers. The same keys prefixed with tt_ give the header
	 * tool tips, and the array length sets the column count.
	 */
	private static String[] sNames = {"W2_PhotovoltaicValidation_Component", "W2_PhotovoltaicValidation_Check", "W2_PhotovoltaicValidation_ActualValue", "W2_PhotovoltaicValidation_LimitValue", "W2_ValidationResultSummary"};

	public PhotovoltaicValidationModel()
	{
	}

	public PhotovoltaicValidationModel(PvGridConnectedSeries model)
	{
		this();
		init(model);
	}

	public void init(PvGridConnectedSeries model)
	{
		mModel = model;
		mValidationList = mModel.getValidationList();
	}
	
	@Override
	public String getColumnName(int column)
    {
		return Trans.v(sNames[column]);
    }

    public String getToolTip(int c)
    {
        return Trans.v("tt_" + sNames[c]);
    }
    
	private WizardDisplayProperty getProperty(Validation val)
	{
		String unit = "";
		// Units other than V, A and W get an empty unit string.
		if (val.getUnit() == ValidationUnit.V) 
		{
			unit = "V";
		}
		else if (val.getUnit() == ValidationUnit.A) 
		{
			unit = "A";
		}
		else if (val.getUnit() == ValidationUnit.W) 
		{
			unit = "W";
		}
		return new WizardDisplayProperty(val.getName(), unit, 0, 1);
	}
	
	private WizardDisplayProperty getLimitProperty(Validation val)
	{
		WizardDisplayProperty pd = getProperty(val);
		pd.setFloatBaseUnit(val.getLimit());
		return pd;
	}
	
	private WizardDisplayProperty getActualValueProperty(Validation val)
	{
		WizardDisplayProperty pd = getProperty(val);
		pd.setFloatBaseUnit(val.computeActualValue());
		return pd;
	}
	
	private WizardDisplayProperty getTemperatureProperty(Validation val)
	{
		// Returns null when the check has no temperature; formatTemperature turns that into an
		// empty string.
		if (val.getTemperature() != null) 
		{
			WizardDisplayProperty pd;
			pd = new WizardDisplayProperty(val.getName(), "\u00B0C", 0, 1);
			pd.setFloatBaseUnit(val.getTemperature());
			return pd;
		}
		return null;
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Validation ele = mValidationList.get(rowIndex);
		int gfi = ele.getGeneratorFieldIndex();
		int li = ele.getLayoutIndex();
		String s = "";
		String tmps = "";
		switch (columnIndex)
		{
		case 0:	
			if (ele.getComponentType() == ValidationComponentType.Grid) 
			{
				s = Trans.v(ele.getComponentType().toString());
			}
			else if (ele.getComponentType() == ValidationComponentType.Module)
			{
				s = "<html>" + Trans.v(ele.getComponentType().toString());
		    	// The generator field letter is shown only when the layout has more than one
		    	// field; index 0 gives A, and 1 gives B.
		    	if (ele.isGeneratorFieldIndexUsed() && 
		    			mModel.getLayout(li).getGeneratorFieldList().size() > 1) 
		    	{
		    		s+= ": " + (char)(('A') + gfi) + " ";
		    	}
		    	tmps = s + "<br>" + "<em>" + Trans.v(ele.getComponentName()) + "</em>";
		    	s = tmps + "</html>";
			}
			else if (ele.getComponentType() == ValidationComponentType.Inverter) 
			{
		    	// Inverters are numbered from 1 for display, so layout index 0 shows as Inverter
		    	// 1.
		    	s = "<html>" + Trans.v("Inverter") + " " + (li + 1);
		    	if (ele.isGeneratorFieldIndexUsed() && 
		    			mModel.getLayout(li).getGeneratorFieldList().size() > 1) 
		    	{
		    		s += ": " + (char)(('A') + gfi) + " ";
		    	}
		    	tmps = s + "<em><br>" + Trans.v(ele.getComponentName()) + "</em>";
		    	s = tmps + "</html>";
			}
			// Component types other than the three handled produce an empty cell.
			return s;
			
		case 1:	
	    	s = "<html>" + Trans.v(ele.getName());
	    	// WordUtils breaks the test method name into lines of at most 40 characters joined by
	    	// HTML line breaks; with the last argument false, longer single words stay whole.
	    	tmps = s + "<em><br>" + WordUtils.wrap(Trans.v(ele.getTestMethodName()), 40, "<br>", false) 
    			+ " " + formatTemperature(getTemperatureProperty(ele)) + "</em>";
	    	s = tmps + "</html>";
			return s;
			
		case 2:	
			// The property's toString supplies the formatted number, and getDisplayUnit supplies
			// the unit it is shown in.
			return getActualValueProperty(ele) + " " + getActualValueProperty(ele).getDisplayUnit();
			
		case 3:	
			return getLimitProperty(ele) + " " + getLimitProperty(ele).getDisplayUnit();
			
		case 4:	
			boolean validated = ele.validate();
			boolean warning = ele.warning();
			// A check that validates but also warns maps to WARNING; a check that fails validation
			// gives FAILED whatever its warning flag.
			if (validated && !warning)
			{
				return ValidationStatus.PASSED;
			}
			else if (validated)
			{
				return ValidationStatus.WARNING;
			}
			else
			{
				return ValidationStatus.FAILED;
			}
		}
		// Columns outside 0 to 4 yield null.
		return null;
	}
	
	private String formatTemperature(WizardDisplayProperty tProp)
	{
		String s = "";
		if (tProp != null) 
		{
			s += "(" + tProp.toString() + " " + tProp.getDisplayUnit() + ")";
		}
		return s;
	}

	public int getColumnCount()
	{
		return sNames.length;
	}

	public int getRowCount()
	{
		return mValidationList.size();
	}
}
