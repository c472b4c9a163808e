package ch.spf.PS4Project.roofModuleAssembly.models;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.roofModuleAssembly.GeneratorField;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.IVisualizationStrategy;
import ch.spf.PS4Project.roofModuleAssembly.internalInterface.LoadBrokerObj;
import ch.spf.PS4Project.roofModuleAssembly.internalInterface.SaveBrokerObj;
import ch.spf.PS4Project.roofModuleAssembly.models.tree.CombinedSimilarInverters;
import ch.spf.PS4Project.roofModuleAssembly.utils.CloneObjectUtil;

import com.telralix.commons.solarGeo3D.JSolarGeo3D.JSModulStruct;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * 
 * This class is used as adapter which enables to synchronize polysun Table Property Objects with
 * the com.telralix.commons.solarGeo3D.
 */
public class PVModuleDataTablePropertiesSync implements IModelSaveable<JSModulStruct> 
{
	/**
	 * Golden ratio, used only when a module has neither width nor length.
	 */
	public static final double    		PHI = 1.618033989;
	/** First part of Sql table where all PV Modules are stored **/
	public static final String 			SQL_TABLE_STRING 		= "Photovoltaic.";
	/** Some of polysun object field IDs…needed to be set **/
	public static final String			MODULE_ID 				= SQL_TABLE_STRING + "Id";
	public static final String			MODULE_NAME 			= SQL_TABLE_STRING + "Name";
	public static final String			MODULE_PRODUCER			= SQL_TABLE_STRING + "Producer";
	public static final String 			MODULE_WIDTH 			= SQL_TABLE_STRING + "ModuleWidth";
	public static final String 			MODULE_LENGTH 			= SQL_TABLE_STRING + "ModuleLength";
	public static final String 			MODULE_THICKNESS 		= SQL_TABLE_STRING + "ModuleThickness";
	public static final String 			MODULE_UOC 				= SQL_TABLE_STRING + "ModuleUoc";
	public static final String 			MODULE_UMPP 			= SQL_TABLE_STRING + "ModuleUmpp";
	public static final String 			MODULE_TEMP_KOEFF_U 	= SQL_TABLE_STRING + "ModuleTempKoeffU";
	public static final String 			MODULE_NOMINAL_POWER 	= SQL_TABLE_STRING + "ModuleNominalPower";
	public static final String  		MODULE_PRICE 			= SQL_TABLE_STRING + "Price";
	public static final String  		MODULE_GROSS_AREA 		= SQL_TABLE_STRING + "ModuleGrossArea";
	/**
	 * Scale applied to base-unit values, e.g. 1.65 becomes 1650.
	 */
	public static final double	 		FACTOR 	 				= 1000;
	/** logger for this class */
	private static Logger sLog 										= Logger.getLogger(PVModuleDataTablePropertiesSync.class.getCanonicalName());
	/** Cached field value **/
	private String						mModuleDescription 		= null;
	private String						mProducer				= null;
	/**
	 * -1 means init() has not run yet, so the first call never asks about a type change.
	 */
	private long 						mModuleId 				= -1;
	private double						mModuleWidth			= -1;
	private double						mModuleLength 			= -1;
	private double						mModuleThickness 		= -1;
	private double						mModuleNoLoadOutputVoltage = -1;
	private double						mModuleUmpp 			= -1;
	private double 						mModuleTempCoeffU 		= -1;
	private double 						mModuleNominalPower 	= -1;
	private double						mModulePrice 			= -1;
	private double						mModuleGrossArea 		= -1;
	private VariantElement 				mVariantElement 		= null;
	private GeneratorField 				mGeneratorField 		= null;
	private IVisualizationStrategy 		mCurrentStrategy		= null;
	/** static constant where data transformators has to copy values from table properties **/
	private final static JSModulStruct 	sMODULE_STRUCT = new JSModulStruct();
	/** Stored information if the module type has changed **/
	private boolean 					mIsModulTypeChanged 	= false;
	
	/**
	 * Package-private; instances come from ModelFactory.getInstance.
	 */
	PVModuleDataTablePropertiesSync()
	{
		// PUBLIC methods: init(), loadData(), save()
	}
	
	/**
	 * @see
	 * 		IModel.init()
	 */
	@Override
	public void init() 
	{
		/** Get the module id cached by the previous init() call **/
		long tmpLastId = getPvModuleId();
		
		/** Does a user choose a modul with different type? **/
		if (tmpLastId > -1 && tmpLastId != mVariantElement.getId(MODULE_ID) && mIsModulTypeChanged)
		{
			/** If a different module type is selected, a dialog message pops up
			 *  and a user has the option to chose the previous module type or reset the
			 *  displayed layout for the different module type
			 **/
			int userChoice = Swinger.showConfirmDialog(PS4Gui.getMainframe(), 
					Trans.v("ONLY_MODULES_FROM_ONE_TYPE_TITLE"), Trans.v("ONLY_MODULES_FROM_ONE_TYPE"), null);
			
			
			// Any answer but YES, including closing the dialog, puts the previous module id back
			// and returns. The cached fields then keep the previous module's values, and the flag
			// is cleared so the question is not asked again.
			if (userChoice != JOptionPane.YES_OPTION)
			{
				mVariantElement.getTableProperty("Photovoltaic").setLong(tmpLastId);
				mIsModulTypeChanged = false;
				return;
			}
			
			/** Remove every visualized item to reset the view for clear visualization for
			 *  a different module type. 
			 **/
			mCurrentStrategy.deleteAllModules();
			
			// Reached only after YES: the view is emptied and the generator field is selected
			// again, then the new module's values are read below.
			PS4Gui.getMainframe().getNavigator().getTreeProject().selectGeneratorField(mGeneratorField.getVariant(), mGeneratorField, false);
		}
		
		/** getting GuiElement ID of the selected module from table prpoerties **/
		mModuleId = mVariantElement.getId(MODULE_ID);
		/** getting module description from table property object **/
		mModuleDescription = mVariantElement.getString(MODULE_NAME);
		/** getting producer from table property **/
		mProducer = mVariantElement.getString(MODULE_PRODUCER);
		/** getting module width, module length, module thickness, the output voltage of the module with no
		 * 	loads, MPP Voltage, open circuit voltage, specific coefficients and price of the selected module **/
		mModuleWidth = getAppropriateValue(mVariantElement.getTableProperty(MODULE_WIDTH));
		// Both must read as exactly 0 to use the gross area; if only one is 0, the pair is kept as
		// read.
		mModuleLength = getAppropriateValue(mVariantElement.getTableProperty(MODULE_LENGTH));
		// if module width and length are not filled in, derive them from the gross area
		// using the golden ratio
		if (mModuleWidth == 0.0 && mModuleLength == 0.0)
			calculateModuleWidthLengthAsGoldenRatio();
		
		// Same factor as getAppropriateValue, with the factor narrowed to float first.
		mModuleThickness = mVariantElement.getFloatBaseUnit(MODULE_THICKNESS) * (float) FACTOR;
		mModuleNoLoadOutputVoltage = mVariantElement.getFloatBaseUnit(MODULE_UOC);
		mModuleUmpp = mVariantElement.getFloatBaseUnit(MODULE_UMPP);
		mModuleTempCoeffU = mVariantElement.getFloatBaseUnit(MODULE_TEMP_KOEFF_U);
		mModuleNominalPower = mVariantElement.getFloatBaseUnit(MODULE_NOMINAL_POWER);
		mModulePrice = mVariantElement.getFloatBaseUnit(MODULE_PRICE);
	}

		
	/**
	 * @see
	 * 		- IModel.loadData()
	 */
	@Override
	public JSModulStruct loadData(LoadBrokerObj brokerObj) 
	{
		// initialize observables 
		mVariantElement = brokerObj.getVariantElement();
		// Strategy and generator field are used only in the type-change branch of init().
		mGeneratorField = brokerObj.getGeneratorField();
		mCurrentStrategy = brokerObj.getCurrentStrategy();
		// prepare data
		init();
		// copy data
		sLog.severe("MODULE NAME: " + mModuleDescription);
		sLog.severe("MODULE WIDTH: " + mModuleWidth);
		sLog.severe("MODULE LENGTH: " + mModuleLength);
		sLog.severe("MODULE THICKNESS:" + mModuleThickness);
		
		// One static struct is shared by all instances and every call. Each loadData overwrites
		// it, so a struct returned earlier shows the newest values.
		sMODULE_STRUCT.setBeschreibung(mModuleDescription);
		sMODULE_STRUCT.setName(mProducer);
		sMODULE_STRUCT.setBreite(Double.toString(mModuleWidth));
		// Height gets the thickness and depth gets the length; width keeps the width.
		sMODULE_STRUCT.setHoehe(Double.toString(mModuleThickness));
		sMODULE_STRUCT.setTiefe(Double.toString(mModuleLength));
		sMODULE_STRUCT.setLeersp(Double.toString(mModuleNoLoadOutputVoltage));
		sMODULE_STRUCT.setMppsp(Double.toString(mModuleUmpp));
		sMODULE_STRUCT.setTempkoef(Double.toString(mModuleTempCoeffU));
		sMODULE_STRUCT.setNennleistung(Double.toString(mModuleNominalPower));
		sMODULE_STRUCT.setMerkmale(mModuleDescription);
		sMODULE_STRUCT.setPreis(Double.toString(mModulePrice));
		// return value for further processing
		return sMODULE_STRUCT;
	}

	
	/**
	 * Returns the PvModuleId cached by the last init() call
	 * @return
	 * 		PvModuleId
	 */
	private long getPvModuleId()
	{
		return mModuleId;
	}
	
	public void setIsModuleTypeChanged(boolean isModuleTypeChanged)
	{
		this.mIsModulTypeChanged = isModuleTypeChanged;
	}
	
	public boolean getIsModuleTypeChanged()
	{
		return this.mIsModulTypeChanged;
	}
	
	/**
	 *  Normalization (PolySun specific) 
	 * @param tProperty
	 * 		- table property value
	 * @return
	 * 		- the normalized table property value
	 */
	private double getAppropriateValue(TableProperty tProperty)
	{
		// Example: a base value of 0.992 returns 992.0.
		return tProperty.getFloatBaseUnit() * FACTOR;
	}

	
	/**
	 * @see
	 * 		- IModel.save()
	 */
	@Override
	public void save(SaveBrokerObj brokerObj) 
	{
		// Both counters start at -1 and are incremented before use. The first string of the first
		// inverter therefore writes "PvStringNrs1Tr1".
		int pvInverterCounter = -1;
		int pvStringCounter = -1;
		List<CombinedSimilarInverters> stringMap = brokerObj.getStringMapping();
		mVariantElement = brokerObj.getVariantElement();
		/** first delete table property values (they are cleared)  in order to save new variant */
		clearPvStringNrsTableProps();
		/** start saving all strings mapped to each particular orientation **/ 
		for (CombinedSimilarInverters combInv : setupMapForCorrectVisualization(stringMap))
		{
			pvInverterCounter++;
			pvStringCounter = -1;
			/** save all strings for each inverter **/
			for (StringBuilder builder : combInv.getCombinedStrings())
			{
				pvStringCounter++;
				/** get particular table property value **/
				TableProperty tProperty = mVariantElement.getTableProperty("PvStringNrs" + (pvInverterCounter + 1) + "Tr" + (pvStringCounter + 1));
				/** is object non null ? **/
				if (tProperty != null)
					/** if yes, set string to table property value **/
					tProperty.setString(builder.toString());
			}
			
		}
	}
	
	/**
	 * Calculates PV Module width and length from the gross area using the golden ratio
	 * if no fields (width, length) are insert. Shows a message if no gross area is known.
	 */
	private void calculateModuleWidthLengthAsGoldenRatio()
	{
		mModuleGrossArea = getAppropriateValue(mVariantElement.getTableProperty(MODULE_GROSS_AREA));
		// With no gross area the warning is shown and width and length stay 0.
		if (mModuleGrossArea <= 0)
		{
			Swinger.showMessage(PS4Gui.getMainframe(), Trans.v("PV_MODULE_NO_GROSS_AREA_MSG"), 
					Trans.v("PV_MODULE_NO_GROSS_AREA_TITLE"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Example: a gross area of 1618.034 gives width about 1618.0 and length about 1000.0.
		mModuleWidth = Math.sqrt(mModuleGrossArea * FACTOR * PHI);
		mModuleLength = mModuleWidth / PHI;
	}
	
	
	/**
	 * Aggregates some strings in case if not all string could not be mapped to some inverter
	 * polysun specific
	 * @param 
	 * 		- stringMap
	 *      - a map of strings which are visualized in Gui 
	 * @return
	 * 		- modified stringMap
	 */
	private List<CombinedSimilarInverters> setupMapForCorrectVisualization(List<CombinedSimilarInverters> stringMap)
	{
		// The first entry must be a new inverter type; later entries are merged into it.
		CombinedSimilarInverters lastCombinedInverter = null;
		// a copy is needed since the combined strings are modified and elements are
		// removed inside the foreach loop
		List<CombinedSimilarInverters> invertersCopy = new CopyOnWriteArrayList<CombinedSimilarInverters>((List<CombinedSimilarInverters>) 
				CloneObjectUtil.cloneObject(stringMap, ArrayList.class));
		
		for (CombinedSimilarInverters combInv : invertersCopy)
		{
			int offset = 0;
			
			if (combInv.isNewInverterType())
			{
				lastCombinedInverter = combInv;
			}
			else
			{
				// CopyOnWriteArrayList iterates over a snapshot, so removing inside the loop does
				// not upset the iteration.
				List<StringBuilder> s = new CopyOnWriteArrayList<StringBuilder>(combInv.getCombinedStrings());
				
				for (StringBuilder builder : s)
				{
					s.remove(builder);
					// Merge example: the previous inverter holds "1-4","5-8" and this one holds
					// "9-12","13-16","17-20". The previous one ends with
					// "1-4,9-12","5-8,13-16","17-20".
					if (offset < lastCombinedInverter.getCombinedStrings().size())
					{
						lastCombinedInverter.getCombinedStrings().get(offset++).append(",").append(builder);
						
						continue;
					}
					lastCombinedInverter.getCombinedStrings().add(builder);
					offset++;
				}
				
				// A merged entry is dropped, so save() numbers only new inverter types.
				invertersCopy.remove(combInv);
			}
		}
		
		/**
		 * End of algorithm. Each string is put to his particular
		 * orientation
		 **/
		
		return invertersCopy;
	}
	
	/**
	 * Clears first all PvStringNrs Table Property Values in order
	 * to save new values. They will be overwritten with empty strings.
	 * This is a workaround for Polysun project which could have
	 * more strings attached than previous project.
	 * e.g. project has 20 strings => 20 PvStringNrs Table Property values
	 * => new project 10 strings => 20 PvStringNrs Table Property Values has
	 * to be cleared
	 */
	private void clearPvStringNrsTableProps()
	{
			TableProperty tProperty = null;
			
			// Clears 30 inverters × 10 strings, keys PvStringNrs1Tr1 to PvStringNrs30Tr10. Keys
			// that return no table property are skipped.
			for (int inverter = 0; inverter < 30; inverter++)
				for (int row = 0; row < 10; row++)
				{
					tProperty = mVariantElement.getTableProperty("PvStringNrs" + (inverter + 1) + "Tr" + (row + 1));
				
					if (tProperty != null)
						tProperty.setString("");
				}
	}
}
