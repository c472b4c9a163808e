/*
 * Table row for a table-property leaf that turns the RANGE text into a list of numbers. A string
 * "start:step:end" is expanded to every value from start to end, and a list "a;b;c" is taken value
 * by value. The constructor seeds the parameters from the property's current value. setValue
 * writes one chosen value back to the property, mapping a number to an option text when the
 * property has options.
 */
package ch.spf.PS4Gui.Parametrizing.Input;

import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.ExtendedNode;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.LeafInput;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.LeafNode;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.TableNode;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.TableProperty;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class InputTableEntry extends InputEntry{
	public TableProperty mTableProperty;
	public ArrayList<Double> mParameters;

	private String mCC = "[0-9\\.,'\\-\\+]+";  //ciphers, separators and signs
	/**
	 * Matches three numeric fields separated by colons, for example "0:0.5:2".
	 */
	private String mRangeMatlabPattern = mCC + ":" + mCC + ":" + mCC;
	/**
	 * Matches numeric characters and semicolons only, so a single number such as "3.5" also
	 * matches and becomes a one-element list.
	 */
	private String mRangeListPattern = "[" + mCC + ";]+";

	public InputTableEntry(LeafNode leafNode){
		super((LeafInput)leafNode);
		mTableProperty= (TableProperty)((TableNode)leafNode).getObject();
		analyseRangeString(getValueAsString());
	}

	@Override
	public String get(InputHeader inputHeader){
		switch(inputHeader){
			case VALUE:
				// The unit goes in parentheses after the name, for example "Name (mm)". An empty
				// unit on a TABLE leaf is replaced by a label chosen from the table type, or by
				// "1" for other types.
				String name = mLeafNode.getUnit();
				if(((ExtendedNode)mLeafNode).getType().equals(ExtendedNode.PropertyType.TABLE)&&((name.equalsIgnoreCase("")))){
					int tableType = mTableProperty.getType();
					if(tableType == TableProperty.CATALOG){
						name = (Trans.v("KatalogId"));
					}else if(tableType == TableProperty.INTEGER){
						name = (Trans.v("Auswahlliste"));
					}else{
						name = "1";
					}
				}
				return mLeafNode.getNameWithParent()+" ("+name+")";
			case RANGE:
				return mParameterListRepresentation;
			default:

				return "";

		}
	}

	@Override
	public void set(Object obj,InputHeader inputHeader){
		switch(inputHeader){
			case VALUE:
				mLeafNode = (LeafInput)obj;
				break;
			case RANGE:
				analyseRangeString((String)obj);
				break;
			default:
				break;
		}
	}

	/**
	 * On any parse or format failure the exception is printed and swallowed. In the list branch
	 * the previous parameters and RANGE text stay as they were.
	 */
	private void analyseRangeString(String string){
		try{
			if(Pattern.compile(mRangeMatlabPattern).matcher(string).matches()){
				String[] vector = string.split(":");

				double start = Double.parseDouble(vector[0]);
				double step = Double.parseDouble(vector[1]);
				double end = Double.parseDouble(vector[2]);

				// a non-positive step would never reach the end value
				if(!(step > 0) && start <= end){
					throw new Exception("Wrong Format of String: "+string);
				}

				mParameters = new ArrayList<Double>();

				// The loop steps in BigDecimal so values do not drift from repeated binary adds.
				// "0:0.5:1" gives 0.0, 0.5 and 1.0, and "0:0.3:1" gives 0.0, 0.3, 0.6 and 0.9.
				// With start above end the loop adds nothing and the list is empty.
				BigDecimal stepDecimal = new BigDecimal(vector[1]);
				BigDecimal endDecimal = new BigDecimal(vector[2]);
				for(BigDecimal tempDecimal = new BigDecimal(vector[0]);tempDecimal.compareTo(endDecimal)<=0;tempDecimal = tempDecimal.add(stepDecimal)){
					mParameters.add(tempDecimal.doubleValue());
				}

				mParameterListRepresentation = string;

			}else if(Pattern.compile(mRangeListPattern).matcher(string).matches()){
				String[] vector = string.split(";");

				ArrayList<Double> parameters = new ArrayList<Double>();
				for(int i=0;i<vector.length;i++){
					// A value that passes the pattern but is not a valid double, such as "1,5" or
					// the empty piece in "1;;2", throws here. The list is then left unchanged.
					parameters.add(new Double(vector[i]));
				}
				mParameters = parameters;

				mParameterListRepresentation = string;		
			}else{
				throw new Exception("Wrong Format of String: "+string);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	public Object getValue(){
		return getValueAsString();
	}


	
	public void setValue(Object obj){
		
		
		// With options present the input is read as an option index: "2.0" loses everything from
		// the first dot, giving 2, and the option text at index 2 is stored. A non-numeric or
		// out-of-range index throws.
		if(mTableProperty.getOptions()!=null){
			mTableProperty.getTranslatedOptions();
			String strval = (String)obj;
			strval = strval.replaceAll("\\..*", "");
			int value = Integer.parseInt(strval);
			obj = mTableProperty.getTranslatedOptions()[value];
		}

		mTableProperty.setTranslatedValue((String)obj);

	}

	@Override
	public int getNumberOfParameters(){
		return mParameters.size();
	}

	@Override
	public Object getParameter(int index){
		// Values are returned as their Double string form, so 1 becomes "1.0".
		return mParameters.get(index).toString();
	}

	@Override
	public String getNameWithParents(){
		return ((TableNode)mLeafNode).getNameWithParent();
	}

	@Override
	public String getValueAsString(){
		String strValue ="";
		
		// FLOAT yields the translated value, INTEGER the int and CATALOG the long. Other types give
		// an empty string.
		if(mTableProperty.getType() == TableProperty.FLOAT){
			strValue = ""+mTableProperty.getTranslatedValue();
		}else if(mTableProperty.getType() == TableProperty.INTEGER){
			strValue = ""+mTableProperty.getInt();
		}else if(mTableProperty.getType() == TableProperty.CATALOG){
			strValue = ""+mTableProperty.getLong();
		}

		return strValue;
	}

	@Override
	public Object getMainValue(){
		return mTableProperty;
	}
}
