package ch.spf.PS4Project.Property;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Parametrizing.ParametrizingModel;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GraphicGuiSpecification;
import ch.spf.PS4Project.GuiElement.GuiElement;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Die Klasse DisplayProperty beschreibt die grafische Darstellung der physikalischen Grössen (Property). 
 */
public class DisplayProperty
	extends Property
    implements Serializable 
{
	/**
	 * Keep this fixed so previously serialized objects still deserialize.
	 */
	static final long serialVersionUID = 42L;
	static final String VERSION = "@(#) $Revision$";
	
	/** 
     * Holds value of property gui.
     */
	private GuiElement mGuiElement = null;	

	/** 
     * Holds value of property floatProperty.
     */
	private FloatProperty mFloatProperty = null;

	private GraphicGuiSpecification mGraphicGuiSpecification = null;
	
	/**
	 * Selectors for getMonthlyFloatDispUnit and getMonthlyFloatBaseUnit.
	 */
	public static final int DISPLAY_VALUE = 0;  //Value type index
	public static final int MINIMUM_VALUE = 1;  //Value type index
	public static final int MAXIMUM_VALUE = 2;  //Value type index
	/**
	 * Levels of the running sums; sumAndReset feeds each level into the next one up.
	 */
	private static final int HOURLY  = 0;  //Index into the running sums
	private static final int MONTHLY = 1;  //Index into the running sums
	private static final int ANNUALY = 2;  //Index into the running sums
	
	/** Short name such as "Paux". */
	private String mShortName = "";
	
	/** Input property */
	private boolean mInput = true;
	
	/** Analog property*/
	private boolean mAnalog = true;
	
	/** Non zero property*/
	private boolean mNonZero = false;

	/** Summable property*/
	private boolean mSummable = false;
	
	/** Controllable by controller*/
	private boolean mControllable = true;
	
	/** Show minimum and maximum values in the GUI*/
	private boolean mShowMinMax = true;
	
	/** Log all time step values */
	private boolean mLogTimestepValues = false;

	/** Hide minimum value*/
	private boolean mHideMin = false;
	
	/** TimeAverage */
	private boolean mTimeAverage = true;

	/** Validity of the values */
	private boolean mIsValid = true;
	
	/** Hide or show in GUI */
	private boolean mIsVisible = true;
	
	/** Hide or indicate in graph */
	private boolean mIsVisibleInGraph = true;
	
	/** Array to save hourlyValues */
	transient private float mHourlyValue[];
	
	/** Array to save monthlyValues */
	private float mMonthlyValue[] = new float[13];
	
	/** Array to save mMonthlyMinimum */
	private float mMonthlyMinimum[] = new float[13];
	
	/** Array to save mMonthlyMaximum */
	private float mMonthlyMaximum[] = new float[13];
	
	/** Arrays for running sums */
	transient private float mRunningSum[];
	/** Arrays for running number of values added */
	transient private float mRunningWeight[];
	
    /** Current and previously written value */
	transient private float mValue = 0.0f;
	transient private float mPreviousValue = 0.0f;
	
	/**
	 * −1 means no debug-plot column; writeValue logs only for other values.
	 */
	private transient int mLogfileIndex = -1;
	
	/** Logged values of each time step */
	transient private float[] mTimestepValues = null;
	transient private int mTimestepNumber = 0;
	

	//=================================================================================================================
	//-----------------------------------------------------------------------------------------------------------------
	// DisplayProperty Konstruktoren
	//-----------------------------------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------------------------------
	// Konstruktor (Langname, Floatproperty)
	//-----------------------------------------------------------------------------------------------------------------
	 public DisplayProperty
	 	(
	 		String  		pName, 
	 		String  		pFloatProperty,
	 		GuiElement 		pGuiParam
	 	) 
	 {
	   super(pName);
	   
	   mFloatProperty = new FloatProperty(pFloatProperty);
	   mGuiElement = pGuiParam;

	   // pGuiParam must not be null. The property registers itself in the element's list only when
	   // that list exists.
	   if( mGuiElement.getDisplayPropertyList()!=null )
		   mGuiElement.getDisplayPropertyList().add(this);
	  }
	//-----------------------------------------------------------------------------------------------------------------
	 // Konstruktor (Langname, Kurzname, Floatproperty)
	 //-----------------------------------------------------------------------------------------------------------------
	 public DisplayProperty
	 	(
	 		String 			pName, 
	 		String 			pShortName,
	 		String  		pFloatProperty, 
	 		GuiElement 	pGuiParam
	 	)
	 {
	   // Unlike the constructors below, an empty short name is kept as given here and not replaced
	   // by the long name.
	   this( pName, pFloatProperty, pGuiParam );
	   mShortName = pShortName;
	  }
	//-----------------------------------------------------------------------------------------------------------------
	 // Konstruktor (Langname, Kurzname, Floatproperty) ohne GuiElement
	 //-----------------------------------------------------------------------------------------------------------------
	 public DisplayProperty
	 	(
	 		String  	pName, 
	 		String  	pShortName,
	 		String  	pFloatProperty
	 	) 
	 {
	   super(pName);
	   
	   mFloatProperty = new FloatProperty(pFloatProperty);
	   // An empty short name falls back to the long name.
	   mShortName = pShortName.equals( "" ) ? pName : pShortName;
	   
       // Constructors without a GUI element, and the one with pHideMinimum and a GUI element, turn
       // time averaging off. This drops the "/Jahr" suffix in getTranslatedAnnualValue.
       mTimeAverage = false;
	 }	
	//-----------------------------------------------------------------------------------------------------------------
	 // Konstruktor (Langname, Floatproperty, boolscher Wert)
	 //-----------------------------------------------------------------------------------------------------------------
	 public DisplayProperty
	 	(
	 		String  	pName, 
	 		String  	pShortName,
	 		String  	pFloatProperty,
	 		boolean 	pHideMinimum
	 	) 
	 {
	   super(pName);
	   
	   mFloatProperty = new FloatProperty(pFloatProperty, pHideMinimum);
	   mShortName = pShortName.equals( "" ) ? pName : pShortName;
	   
       mTimeAverage = false;
	 }	
	//-----------------------------------------------------------------------------------------------------------------
	 // Konstruktor (Langname, Kurzname, Floatproperty, boolscher Wert, GuiElement)
	 //-----------------------------------------------------------------------------------------------------------------
	 public DisplayProperty
	 	(
	 		String  	pName, 
	 		String  	pShortName,
	 		String  	pFloatProperty,
	 		boolean 	pHideMinimum,
	 		GuiElement 	pGuiParam
	 		
	 	) 
	 {
		 super(pName);
		   
		 mFloatProperty = new FloatProperty(pFloatProperty, pHideMinimum);
		 mGuiElement = pGuiParam;
		 if( mGuiElement.getDisplayPropertyList()!=null )
			 mGuiElement.getDisplayPropertyList().add(this);
		 
		 mShortName = pShortName.equals( "" ) ? pName : pShortName;
		 
		 mTimeAverage = false;
	 }
	//-----------------------------------------------------------------------------------------------------------------
	 // Konstruktor mit Monatswerten
	 //-----------------------------------------------------------------------------------------------------------------
	 public DisplayProperty
	 	(
	 		String 	pName, 
	 		String 	pFloatProperty, 
	 		float 	pMonthlyValue[]
	 	)
	 {
	   super(pName);
	   
	   mFloatProperty = new FloatProperty(pFloatProperty);
	   mShortName = pName;
	
	   // pMonthlyValue must hold at least 13 entries: slot 0 is the year, slots 1–12 the months.
	   for( int month = 0; month <= 12; month++ )
	     mMonthlyValue[month] = pMonthlyValue[month];
	
	   // Min/max arrays are still all 0 here, not infinities. Any nonzero month then sets
	   // mShowMinMax. Example: value 5, minimum 0 gives |0/5 − 1| = 1.
	   checkValidity();
	  }

	 //-----------------------------------------------------------------------------------------------------------------
	 //Getters and setters
	 
	 /**
	 * Getter for property gui.
	 * @return Value of property gui.
	 */
	public GuiElement getGuiElement()
	{
		return mGuiElement;
	}


	/**
	 * Getter for property floatProperty.
	 * @return Value of property floatProperty.
	 */
	public FloatProperty getFloatProperty() 
	{
		return mFloatProperty;
	}

	/**
	 * Setter for property floatProperty.
	 * @param floatProperty New value of property floatProperty.
	 */
	public void setFloatProperty(FloatProperty floatProperty) 
	{
		this.mFloatProperty = floatProperty;
	}
	
	public String getShortName() 
	{
		return mShortName;
	}

	/**
	 * Setter for property shortName.
	 * @param shortName New value of property shortName.
	 */
	public void setShortName(String shortName) 
	{
		this.mShortName = shortName;
	}
	//-----------------------------------------------------------------------------------------------------------------
	// getToolTip
	//-----------------------------------------------------------------------------------------------------------------
	@Override
	public String getToolTip()
	{
		String key;
		// The key includes the GUI element name when one is set, e.g. "tt_<element>.<name>".
		if( getGuiElement()!=null )
			key = "tt_" + getGuiElement().getName() + "." + mName;
		else
			key = "tt_" + mName;

		if( PS4Gui.getShowToolTips() ) 
		{
			// A result that still starts with "tt_" is treated as an untranslated key.
			String myTip = Trans.v( key );
			// an untranslated key is not shown as tooltip
			if( myTip!=null && myTip.startsWith("tt_", 0) ) 
				myTip = null;

			// Translator mode prefixes the key, even when no translation exists.
			if( PS4Gui.getShowTranslaterToolTips() ) 
				myTip = "Key: " + key + "\n" + myTip;
			
			return myTip;
		}
		else 
			return null;
	}
	//-----------------------------------------------------------------------------------------------------------------
	// setInput
	//-----------------------------------------------------------------------------------------------------------------
	public void setInput(boolean pInput)
	{
		mInput = pInput;
	}
	//-----------------------------------------------------------------------------------------------------------------
	// getAnalog
	//-----------------------------------------------------------------------------------------------------------------
	public boolean getAnalog()
	{
		return mAnalog;
	}
	//-----------------------------------------------------------------------------------------------------------------
	// setAnalog
	//-----------------------------------------------------------------------------------------------------------------
	public void setAnalog(boolean pAnalog)
	{
		mAnalog = pAnalog;
	}
	
	public void setNonZero(boolean pNonZero)
	{
		mNonZero = pNonZero;
	}
	//-----------------------------------------------------------------------------------------------------------------
	// setSummable
	//-----------------------------------------------------------------------------------------------------------------
	public void setSummable(boolean pSummable)
	{
		mSummable = pSummable;
	}
	//-----------------------------------------------------------------------------------------------------------------
	// setControllable
	//-----------------------------------------------------------------------------------------------------------------
	public void setControllable(boolean pControllable)
	{
		mControllable = pControllable;
	}
	
	//-----------------------------------------------------------------------------
	//  setTimestepValues
	//-----------------------------------------------------------------------------
	public void setTimestepValues(boolean pLogTimestepValues)
	{
		mLogTimestepValues = pLogTimestepValues;
	}
	//-----------------------------------------------------------------------------------------------------------------
	// getShowMinMax
	//-----------------------------------------------------------------------------------------------------------------
	public boolean getShowMinMax()
	{
		return mShowMinMax;
	}
	//-----------------------------------------------------------------------------------------------------------------
	// setShowMinMax
	//-----------------------------------------------------------------------------------------------------------------
	public void setShowMinMax(boolean pShowMinMax)
	{
		mShowMinMax = pShowMinMax;
	}

	public boolean getHideMin() 
	{
		return mHideMin;
	}

	public void setHideMin(boolean hideMin) {
		this.mHideMin = hideMin;

	}
	//-----------------------------------------------------------------------------------------------------------------
	// getTimeAverage
	//-----------------------------------------------------------------------------------------------------------------
	public boolean getTimeAverage()
	{
		return mTimeAverage;
	}
	//-----------------------------------------------------------------------------------------------------------------
	// setTimeAverage
	//-----------------------------------------------------------------------------------------------------------------
	public void setTimeAverage(boolean pTimeAverage)
	{
		mTimeAverage = pTimeAverage;
	}
	//-----------------------------------------------------------------------------------------------------------------

	//-----------------------------------------------------------------------------------------------------------------
	// getIsValid
	//-----------------------------------------------------------------------------------------------------------------
	public boolean getIsValid()
	{
		return mIsValid;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	// setIsValid
	//-----------------------------------------------------------------------------------------------------------------
	public void setIsValid(boolean pIsValid)
	{
		mIsValid = pIsValid;
	}
	//-----------------------------------------------------------------------------------------------------------------
	// getIsVisible
	//-----------------------------------------------------------------------------------------------------------------
	public boolean getIsVisible()
	{
		return mIsVisible;
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	// setIsVisible
	//-----------------------------------------------------------------------------------------------------------------
	public void setIsVisible(boolean pIsVisible)
	{
		mIsVisible = pIsVisible;
	}
	public float[] getMonthlyFloatBaseUnit()
	{
		return mMonthlyValue;
	}
	//-----------------------------------------------------------------------------------------------------------------
	// getHourlyFloatBaseUnit
	//-----------------------------------------------------------------------------------------------------------------
	public float[] getHourlyFloatBaseUnit()
	{
		return mHourlyValue;
	}
	//-----------------------------------------------------------------------------------------------------------------
	// getHighestDaylyFloatsDisplayUnit
	//-----------------------------------------------------------------------------------------------------------------
	public float[] getHighestDaylyFloatsDisplayUnit()
	{
		float value[] = new float[365];
		
		for (int d = 0; d < 365; d++) 
		{
			// Start value for the maximum search. A day whose hours all lie below −200 in display
			// unit reports −200.
			value[d] = -200;
			for( int h = 0; h < 24; h++ )
				if( value[d] < getFloatDispUnit(d * 24 + h) )
					value[d] = getFloatDispUnit(d * 24 + h);
		}
		return value;
	}

	//-----------------------------------------------------------------------------------------------------------------
	// getMeanDaylyFloatsDisplayUnit
	//-----------------------------------------------------------------------------------------------------------------
	public float[] getMeanDaylyFloatsDisplayUnit()
	{
		float value[] = new float[365];
		
		for (int d = 0; d < 365; d++) 
		{
			value[d] = 0;
			for( int h = 0; h < 24; h++ )
				value[d] += getFloatDispUnit(d * 24 + h);
			// Plain mean of the 24 hourly display values; no weighting.
			value[d] /= 24;
		}
		return value;
	}
	


	//-----------------------------------------------------------------------------------------------------------------
	// writeDaysNotZeroAsMonthlyValues 
	//-----------------------------------------------------------------------------------------------------------------
	public void writeDaysNotZeroAsMonthlyValues()
	{
		int annualValue = 0;
		
		for( int month = 0; month < 12; month++ )
		{
			int monthlyValue = 0;
			for( int day = SimulationTime.CUMULATIVE_MONTH_DAYS[month]; day < SimulationTime.CUMULATIVE_MONTH_DAYS[month+1]; day++ )
			{
				boolean nonZero = false;
				
				for( int hours=0; hours < 24; hours++ )
				{
					// Day d reads the 24 hours from d×24 onward.
					nonZero |= mHourlyValue[day*24 + hours] > 0.0f;
				}					
				
				if( nonZero ) 
					monthlyValue++;
			}
			// Stores a count of days with at least one positive hour, not a value. Slot 0 gets the
			// year's count.
			mMonthlyValue[month+1] = monthlyValue;
			annualValue += monthlyValue;
		}
		mMonthlyValue[0] = annualValue;
	}

	//-----------------------------------------------------------------------------------------------------------------
	// getFloatBaseUnit
	//-----------------------------------------------------------------------------------------------------------------
	public float getFloatBaseUnit()
	{
		return mValue;
	}
	
	public void setFloatBaseUnit(float pValue)
	{
		mValue = pValue;
	}
	
	public float getPreviousFloatBaseUnit()
	{
		return mPreviousValue;
	}
	//-----------------------------------------------------------------------------------------------------------------
	// resetDisplayProperty
	//-----------------------------------------------------------------------------------------------------------------
	public void resetDisplayProperty()
	{
		if( mHourlyValue == null )
		{
			// Allocated only once; later resets reuse the arrays. The 8761 slots are 8760 hours
			// plus index 8760.
			mHourlyValue = new float[8761];
			
			mRunningSum = new float[3];
			mRunningWeight = new float[3];
			
		}
		
		for(int hh=0; hh <= 8760; hh++)
			mHourlyValue[hh] = 0;
		
		for(int i=0; i <= 2; i++ )
		{
			mRunningSum[i] = 0.0f;
			mRunningWeight[i] = 0.0f;
		}

		for( int month = 0; month <= 12; month++ )
		{
			mMonthlyValue[month] = 0;
			// Starting at ±infinity lets the first value replace the extreme. Months that never
			// get a value are set to 0 in writeValue.
			mMonthlyMinimum[month] = Float.POSITIVE_INFINITY;
			mMonthlyMaximum[month] = Float.NEGATIVE_INFINITY;
		}
		
		mValue = 0;
		mPreviousValue = 0;
		
		// The property stays invalid until checkValidity runs.
		mIsValid = false;
		
		// Dropping the array makes the next logged step start a new array at index 0.
		mTimestepValues = null;
	}
	
	public void defineGraphicGuiSpecification() 
	{
		mGraphicGuiSpecification = new GraphicGuiSpecification(this);
	}
	
	public GraphicGuiSpecification getGraphicGuiSpecification() 
	{
		return mGraphicGuiSpecification;
	}
	//-----------------------------------------------------------------------------------------------------------------
	// loadHourlyValue
	//-----------------------------------------------------------------------------------------------------------------
	public void loadHourlyValues(float[] pValue)
	{
		// Allocation goes through resetDisplayProperty, which also clears monthly values and marks
		// the property invalid.
		if( mHourlyValue == null )
			resetDisplayProperty();
			
		mInput = true;
		
		for (int i = 0; i < 8760; i++) 
		{
			mHourlyValue[i] = pValue[i];
		}
		
		// Slot 8760 repeats the last hour, so index 8760 is readable after loading. pValue needs
		// at least 8760 entries.
		mHourlyValue[8760] = pValue[8759];
		// The current value becomes the first hour, not the last.
		mValue = mHourlyValue[0];
	}
		
	//-----------------------------------------------------------------------------------------------------------------
	// writeValue
	//-----------------------------------------------------------------------------------------------------------------
	public void writeValue(float pValue)
	{
		
		ParametrizingModel parametrizingModel = ParametrizingModel.getUniqueInstance();
		// Debug-plot logging comes first and gets the raw argument, so it also runs on steps that
		// return early below. It needs a logfile index other than -1.
		if( parametrizingModel!=null && parametrizingModel.mParametrizedSimulation && parametrizingModel.mDebugPlotFile.debugPlotEnable() && parametrizingModel.mDebugPlotFile.debugPlotEnabledTimeRange() && mLogfileIndex!=-1 )
			parametrizingModel.mDebugPlotFile.logDebugPlotValue(mLogfileIndex, pValue);
		
		
		// Previous and current values are updated before any early return, so
		// getPreviousFloatBaseUnit stays correct even on steps that are not accumulated.
		mPreviousValue = mValue;
		mValue = pValue;

		// While SimulationTime.simulationStarted is false only mValue and mPreviousValue change; running sums, min/max and
		// time-step logging are skipped.
		if( !SimulationTime.simulationStarted ) return;
		
		if( mLogTimestepValues )
			addTimestepValue(pValue);
		
		boolean nonZeroValue = false;
		
		if( mNonZero && mValue == 0 )
		{
			nonZeroValue  = true;    // on non-zero values only the quotient sum/count should be written
		}

		// Summable values add up raw. All others add value × SimulationTime.timestep and are divided later by the
		// summed SimulationTime.timestep weights, giving a weighted mean. Example: values 10 and 20, each with SimulationTime.timestep =
		// 0.5, give sum 15 and weight 1, so mean 15.
		mRunningSum[HOURLY]     += mSummable ? mValue : mValue*SimulationTime.timestep;
		// With mNonZero set, a zero value adds no weight, so zeros do not pull the mean down. If
		// every value was zero the weight stays 0 and the stored result is the plain sum, 0.
		mRunningWeight[HOURLY]  += nonZeroValue ? 0 : SimulationTime.timestep;
		
		// Min/max are updated only on steps where SimulationTime.isMonthStart is false and the value is not a skipped
		// zero.
		if( !SimulationTime.isMonthStart && !nonZeroValue ) 
		{
			mMonthlyMinimum[SimulationTime.currentMonth] = Math.min(mMonthlyMinimum[SimulationTime.currentMonth], mValue);
			mMonthlyMaximum[SimulationTime.currentMonth] = Math.max(mMonthlyMaximum[SimulationTime.currentMonth], mValue);
		}

		// The hourly slot SimulationTime.currentHour is written only when SimulationTime.isIoStep is true; otherwise the value stays in the
		// HOURLY running sum.
		if( !SimulationTime.isIoStep ) return;
		
			
		// Non-summable gives sum/weight; summable, or a weight of 0, stores the sum itself.
		mHourlyValue[SimulationTime.currentHour] = ((!mSummable && mRunningWeight[HOURLY]!=0) ? mRunningSum[HOURLY] / mRunningWeight[HOURLY] : mRunningSum[HOURLY]);
		
		sumAndReset(HOURLY);

        // Monthly results are written only when SimulationTime.isMonthStart is true, using the month before SimulationTime.currentMonth.
        if( !SimulationTime.isMonthStart ) return;

    	int lastMonth = (SimulationTime.currentMonth == 1) ? 12 : (SimulationTime.currentMonth-1);  // because we write the values at the next hour

    	mMonthlyValue[lastMonth]        = ((!mSummable && mRunningWeight[MONTHLY]!=0) ?
        		mRunningSum[MONTHLY] / mRunningWeight[MONTHLY] : mRunningSum[MONTHLY]);
    	
    	// Index HOURLY equals 0, which in the monthly arrays is the annual slot. So this folds
    	// last month's extreme into the year's.
    	mMonthlyMinimum[HOURLY]          = Math.min(mMonthlyMinimum[HOURLY], mMonthlyMinimum[lastMonth]);
    	mMonthlyMaximum[HOURLY]          = Math.max(mMonthlyMaximum[HOURLY], mMonthlyMaximum[lastMonth]);

        // The infinities are replaced by 0 only after they are folded into the annual slot. Doing
        // it earlier would drag the annual minimum or maximum towards 0 for a month with no
        // recorded value.
        if( mMonthlyMinimum[lastMonth] == Float.POSITIVE_INFINITY )
    	    mMonthlyMinimum[lastMonth] = 0;
        
        if( mMonthlyMaximum[lastMonth] == Float.NEGATIVE_INFINITY) 
    		mMonthlyMaximum[lastMonth] = 0;
    	
        sumAndReset(MONTHLY);
        

        // The annual result is written only when SimulationTime.isFinalStep is true.
        if( !SimulationTime.isFinalStep ) return;
        
        // Slot 0 of mMonthlyValue (HOURLY = 0) gets the annual mean or sum. power2energy then
        // scales all 13 slots if the unit is a power unit.
        mMonthlyValue[HOURLY] = getCurrentYearlyValue();
        
		power2energy();
	}
	
	
	/** Writes the current base unit value again. */
	public void writeValue()
	{
		writeValue(getFloatBaseUnit());
	}
	
	//-----------------------------------------------------------------------------------------------------------------
	// calculateMonthlyEnergies
	//-----------------------------------------------------------------------------------------------------------------
	public void calculateMonthlyEnergies()
	{
		calculateMonthlyEnergies(this);
	}
	//-----------------------------------------------------------------------------------------------------------------
	// calculateMonthlyEnergies
	//-----------------------------------------------------------------------------------------------------------------
	private void calculateMonthlyEnergies(DisplayProperty propPower)
	{
		int nhd = 0;
		float jahrsSum = 0;
		for (int month = 0; month < 12; month++) 
		{
			float monthsSum = 0;
			for (int day = 0; day < SimulationTime.DAYS_IN_MONTH[month + 1]; day++) 
			{
				for (int hour = 0; hour < 24; hour++) 
				{
					// Each hourly value counts 3600 times. nhd runs on across months, so the
					// hourly array needs at least 24 × (SimulationTime.DAYS_IN_MONTH[1] + … + SimulationTime.DAYS_IN_MONTH[12]) entries.
					float woDaSo = 3600 * propPower.getHourlyFloatBaseUnit()[nhd++];
					monthsSum += woDaSo;
				}
			}
			mMonthlyValue[month + 1] = monthsSum;
			jahrsSum += monthsSum;
		}
		mMonthlyValue[0] = jahrsSum;
	}

	//-----------------------------------------------------------------------------------------------------------------
	// calculateMonthlyRatios
	//-----------------------------------------------------------------------------------------------------------------
	public void calculateMonthlyRatios()
	{
		calculateMonthlyRatios(this);
	}
	//-----------------------------------------------------------------------------------------------------------------
	// calculateMonthlyRatios
	//-----------------------------------------------------------------------------------------------------------------
	private void calculateMonthlyRatios(DisplayProperty propPower)
	{
		int count = 0;
		float jahrsSum = 0;
		for (int month = 0; month < 12; month++) 
		{
			float monthsSum = 0;
			for (int day = 0; day < SimulationTime.DAYS_IN_MONTH[month + 1]; day++) 
			{
				for (int hour = 0; hour < 24; hour++) 
				{
					float woDaSo = propPower.getHourlyFloatBaseUnit()[count++];
					monthsSum += woDaSo;
				}
			}
			// Mean per hour of the month. Example: 31 days at a constant 5 give a sum of 3720, and
			// 3720/24/31 = 5. The year always divides by 365 days.
			mMonthlyValue[month + 1] = monthsSum/SimulationTime.HOURS_PER_DAY/SimulationTime.DAYS_IN_MONTH[month+1];
			jahrsSum += monthsSum;
		}
		mMonthlyValue[0] = jahrsSum/24/365f;
	}
	//-----------------------------------------------------------------------------------------------------------------
	// evaluateHourly
	//-----------------------------------------------------------------------------------------------------------------
	public void evaluateHourly(DisplayProperty pDisplayProperty)
	{
		// The reset zeroes the hourly array, so addHourly effectively copies the source. Monthly
		// energies are then built from the source's hourly values.
		resetDisplayProperty();
		addHourly(pDisplayProperty);
		calculateMonthlyEnergies(pDisplayProperty);
	}
	//-----------------------------------------------------------------------------------------------------------------

	public float getCurrentYearlyValue()
	{
		// Weighted mean of the annual running sum unless the property is summable or has no
		// weight; then the sum itself.
		return ((!mSummable && mRunningWeight[ANNUALY]!=0) ? mRunningSum[ANNUALY] / mRunningWeight[ANNUALY] : mRunningSum[ANNUALY]);
	}
	//-----------------------------------------------------------------------------------------------------------------
	//-----------------------------------------------------------------------------------------------------------------
	//sumAndReset
	//-----------------------------------------------------------------------------------------------------------------
	private void sumAndReset(int pindex)
	{
    	// Pushes one level into the next: HOURLY into MONTHLY, MONTHLY into ANNUALY. pindex must
    	// be 0 or 1; 2 would index past the three-slot arrays.
    	mRunningSum[pindex+1]     += mRunningSum[pindex];      //add to next level
    	mRunningWeight[pindex+1]  += mRunningWeight[pindex];
    	
    	//reset for next interval
    	mRunningSum[pindex]       = 0.0f;
    	mRunningWeight[pindex]   = 0.0f;
	}

	//-----------------------------------------------------------------------------------------------------------------
	// addMonthly
	//-----------------------------------------------------------------------------------------------------------------
	public void addMonthly(DisplayProperty pDisplayProperty)
	{
		for( int month = 0; month <= 12; month++ )
			mMonthlyValue[month] += pDisplayProperty.getMonthlyFloatBaseUnit()[month];
	}
	//-----------------------------------------------------------------------------------------------------------------
	// addHourly
	//-----------------------------------------------------------------------------------------------------------------
	public void addHourly(DisplayProperty pProperty) 
	{
		if( mHourlyValue == null ) 
			mHourlyValue = new float[8760];

		for( int i = 0; i < 8760; i++ )
			mHourlyValue[i] += pProperty.mHourlyValue[i];
	}
	//-----------------------------------------------------------------------------------------------------------------

	public void subHourly(DisplayProperty pProperty)
	{
		if( mHourlyValue == null ) 
			mHourlyValue = new float[8760];

		for( int i = 0; i < 8760; i++ )
			mHourlyValue[i] -= pProperty.mHourlyValue[i];
	}

	//-----------------------------------------------------------------------------------------------------------------
	// addMonthlyScaled
	//-----------------------------------------------------------------------------------------------------------------
	public void addMonthlyScaled( DisplayProperty pDisplayProperty, int pScale )
	{
		// pScale 1 delegates to addMonthly; the result matches the loop below.
		if( pScale == 1 )
			addMonthly(pDisplayProperty);
		else 
		{
			for( int month=0; month <= 12; month++ )
				mMonthlyValue[month] += pScale * pDisplayProperty.getMonthlyFloatBaseUnit()[month];
		}
	}
	//-----------------------------------------------------------------------------------------------------------------
	// addMonthlyScaledAbsolute
	//-----------------------------------------------------------------------------------------------------------------
	public void addMonthlyScaledAbsolute( DisplayProperty pDisplayProperty, int pScale )
	{
		if( pScale == 1 )
			addMonthlyAbsolute(pDisplayProperty);
		else
		{
			for( int month=0; month <= 12; month++ )
				mMonthlyValue[month] += Math.abs(pScale * pDisplayProperty.getMonthlyFloatBaseUnit()[month]);
		}
	}
	//-----------------------------------------------------------------------------------------------------------------
	// addMonthlyAbsolute
	//-----------------------------------------------------------------------------------------------------------------
	public void addMonthlyAbsolute( DisplayProperty pDisplayProperty )
	{
		for( int month = 0; month <= 12; month++ )
			mMonthlyValue[month] += Math.abs(pDisplayProperty.getMonthlyFloatBaseUnit()[month]);
	}
	//-----------------------------------------------------------------------------------------------------------------
	// subMonthly
	//-----------------------------------------------------------------------------------------------------------------
	public void subMonthly( DisplayProperty pDisplayProperty )
	{
		for( int month=0; month <= 12; month++ ) 
			mMonthlyValue[month] -= pDisplayProperty.getMonthlyFloatBaseUnit()[month];		
	}

	//-----------------------------------------------------------------------------------------------------------------
	// power2energy
	//-----------------------------------------------------------------------------------------------------------------
	public void power2energy() 
	{
		if( isPower() )
			for( int month = 0; month <= 12; month++ )  
				mMonthlyValue[month] *= SimulationTime.HOURS_PER_DAY * SimulationTime.DAYS_IN_MONTH[month] * SimulationTime.SECONDS_PER_HOUR;
			
		checkValidity();
	}
	
	public void checkValidity() 
	{
		mIsValid = true;
		if( mFloatProperty.getUnit().equals("") )
		{
			mIsValid = false;
			for( int month = 1; month <= 12; month++ )
				mIsValid |= mMonthlyValue[month] < 1.0f;
		}
		// A zero annual slot always makes the property invalid, whatever the unit.
		mIsValid &= mMonthlyValue[0] != 0;   // check full year
		
		// now find out whether any min maxs are different from sums
		mShowMinMax = false;  // default value
		for( int i =0; i<=12; i++){
			// Shows min/max if any slot has value 0 or a min or max that differs from the value by
			// more than a relative 1e-6. Example: value 10, minimum 9.99 gives |0.999 − 1| =
			// 0.001, so they are shown. This overwrites any value set through setShowMinMax.
			mShowMinMax |= mMonthlyValue[i] == 0 || Math.abs(mMonthlyMinimum[i] / mMonthlyValue[i] - 1) > 1e-6 ||  
			Math.abs(mMonthlyMaximum[i] / mMonthlyValue[i] - 1) > 1e-6;
		}
	}
	
	public DisplayProperty selectDisplayProperty
		(
			Boolean pIsValid, 
			String  pUnit, 
			Boolean pIsInput, 
			Boolean pIsAnalog, 
			Boolean pIsControllable,
			Boolean pIsVisibleInGraph
		) 
	{
		// Logs when valid properties are requested but this one is not. It logs even if another
		// filter would reject it anyway.
		if( pIsValid != null && pIsValid && !mIsValid ) 
		{
			sLog.info("Das DisplayProperty '" + mName + "' wurde in der Simulation nicht verwendet.");
		}

		// A NaN current value or a hidden property is never selected. A null filter argument means
		// that criterion is not checked.
		boolean ok = !Float.isNaN(mValue) && mIsVisible;
		ok &= (pIsValid == null) || (mIsValid == pIsValid);
		ok &= (pUnit  == null) || mFloatProperty.getUnit().equals(pUnit);
		ok &= (pIsInput == null) || (mInput == pIsInput);
		ok &= (pIsAnalog == null) || (mAnalog == pIsAnalog);
		ok &= (pIsControllable == null) || (mControllable == pIsControllable);
		ok &= (pIsVisibleInGraph == null) || (mIsVisibleInGraph == pIsVisibleInGraph);
		// Returns this when every given criterion matches, otherwise null.
		return ok ? this : null;
	}

	/**
	 * @return a String array containing the translated results
	 */
	public String[] getTranslatedResultArray() {
		// Layout: slot 0 the year and slots 1–12 the months, as the results table shows them, slot
		// 13 the short name, slot 14 the name followed by the unit of these values.
		String[] res = new String[15];
		for( int i = 0; i <= 12; i++ )
			res[i] = getTranslatedMonthlyValue(i, DisplayProperty.DISPLAY_VALUE);
		res [13] = mShortName;
		String unit = getTranslatedMonthlyUnit(DisplayProperty.DISPLAY_VALUE);
		res [14] = this.toString()  + (unit.equals("") ? "" : " [" + unit + "]");
		return res;
	}

	/**
	 * @return the displayed Value for a given time and value mode using the default precision
	 */
	public String getTranslatedMonthlyValue(int pMonth, int pValueTyp) {
		return getTranslatedMonthlyValueWithPrecision( pMonth, pValueTyp, -1);
	}
	
	/**
	 * @return the displayed Value for a given time and value mode 
	 */
	public String getTranslatedMonthlyValueWithPrecision(int pMonth, int pValueTyp, int precision) {
		if (precision < 0){	
			return mFloatProperty.formatValue(getMonthlyFloatDispUnit(pMonth, pValueTyp));
		}
		else {
			return FloatProperty.formatValue(getMonthlyFloatDispUnit(pMonth, pValueTyp), precision);
		}
	}

	/**
	 * @return display unit value for given time and value mode
	 */
	public float getMonthlyFloatDispUnit(int pMonth, int pValueTyp) 
	{
		switch( pValueTyp ) 
		{
			case DisplayProperty.DISPLAY_VALUE:
				// Only the display value is passed through getTranslatedMonthlyValue with its
				// type; min and max use plain translateValue.
				return mFloatProperty.getTranslatedMonthlyValue(pValueTyp, mMonthlyValue[pMonth]);
			case DisplayProperty.MINIMUM_VALUE:
				 return mFloatProperty.translateValue( mMonthlyMinimum[pMonth] );
			case DisplayProperty.MAXIMUM_VALUE:
				return mFloatProperty.translateValue( mMonthlyMaximum[pMonth] );
			// Unknown value types yield 0 instead of failing.
			default:
				return 0.0f;
		}
	}

	/**
	 * @return base unit value for given time and value mode
	 */
	public float getMonthlyFloatBaseUnit(int pMonth, int pValueTyp)
	{
		switch( pValueTyp ) 
		{
			case DisplayProperty.DISPLAY_VALUE:
				return mMonthlyValue[pMonth];
			case DisplayProperty.MINIMUM_VALUE:
				 return mMonthlyMinimum[pMonth];
			case DisplayProperty.MAXIMUM_VALUE:
				return mMonthlyMaximum[pMonth];
			default:
				return 0.0f;
		}
	}
	
	/**
	 * @return a String to be used in reports, e.g. "Power: 12345 W"
	 */
	public String getReportString(float value) {
		return toString() + ": " + this.mFloatProperty.translateAndFormatValue(value) + this.getReportUnit();
	}
	
	/**
	 * @return the unit for reports, WITHOUT leading space for "°", "%" or an empty unit,
	 * 		   WITH leading space in all other cases (e.g. " W")
	 */
	public String getReportUnit() {
		String unit = getTranslatedUnit();
		String middle = (unit.equals("°") || unit.equals("%") || unit.equals("")) ? "" : " ";
		return middle + unit;
	}
	
	/**
	 * @return the annual value from the table, like "1'234 kWh/Jahr"
	 */
	public String getTranslatedAnnualValue() {
		 // DISPLAY_VALUE and 0 are both 0, so this reads the annual slot as a display value.
		 String value = UnitModel.getInstance().getNumberFormat().format(getMonthlyFloatDispUnit(DisplayProperty.DISPLAY_VALUE, 0));
		 return value + " " + getTranslatedMonthlyUnit(DisplayProperty.DISPLAY_VALUE) +  ((mTimeAverage) ? "" : "/"+Trans.v("Jahr"));
	}
	
	/**
	 * @return display unit value for the given hour
	 */	
	public float getFloatDispUnit(int pHour)
	{

		return mFloatProperty.translateValue( mHourlyValue[pHour] );
		}
	
	/**
	 * @return the value in display unit
	 * @param pHour the hour index
	 */
	public String getTranslatedValue(int pHour)
	{
		// The lazy reset also clears monthly values, min/max, running sums and the validity flag,
		// not only the hourly array.
		if( mHourlyValue == null )
			resetDisplayProperty();
		
		return mFloatProperty.translateAndFormatValue( mHourlyValue[pHour] );
	}
	
	
	/**
	 * @return the logged time step value with its unit
	 * @param pHour the index
	 */
	public String getTranslatedTimestepValue(int pHour)
	{		
		return mFloatProperty.translateAndFormatValue( mTimestepValues[pHour] ) + getTranslatedUnit();
	}
	
	public float getTimestepValue(int pIndex)
	{		
		return mTimestepValues[pIndex];
	}

	/** @return the unit of the display property in the requested language, e.g. °C or % */
	public String getTranslatedUnit() {
		// mFloatProperty might be null
		return mFloatProperty == null ? "" : mFloatProperty.getDisplayUnit();
	}

	/** @return the base unit of the display property */
	public String getUnit() {
		// mFloatProperty might be null
		return mFloatProperty == null ? "" : mFloatProperty.getUnit();
	}
	
	/** @return the unit of the display property (e.g. "°C") regardless of column selection */
	public String getTranslatedMonthlyUnit(int pValueTyp) {
		// mFloatProperty might be null
		return mFloatProperty == null ? "" : mFloatProperty.getTranslatedMonthlyUnit(pValueTyp);
	}
	
	/**
	 * @return name like "Zone: AreaSum"
	 */
	public String getNameForTable() {
		return mGuiElement.toString() + ": " + this.toString();
	}
	
	/**
	 * Value and unit of the display property
	 * 
	 * @return "1234 W"
	 */
	public String getReportValueUnit() {
		// Both arguments are 0: annual slot, display value.
		return getTranslatedMonthlyValue(DisplayProperty.DISPLAY_VALUE, 0) + " " + getTranslatedMonthlyUnit(DisplayProperty.DISPLAY_VALUE);
	}
	
	/**
	 * clean up to remove listeners.
	 */
	public void remove() {
		// Detaches mFloatProperty from UnitModel's observers and drops the GUI element link.
		UnitModel.getInstance().deleteObserver(mFloatProperty);
		mGuiElement = null;
	}

	public void setLogfileIndex(int mLogfileIndex)
	{
		this.mLogfileIndex = mLogfileIndex;
	}
	
	public void setIsVisibleInGraph(boolean pIsVisibleInGraph) 
	{
		mIsVisibleInGraph = pIsVisibleInGraph;
	}
	
	public boolean getIsVisibleInGraph()
	{
		return mIsVisibleInGraph;
	}	

	public boolean isPower()
	{
		// These four units count as power; power2energy scales only them.
		if( mFloatProperty.getUnit().equals("W") || mFloatProperty.getUnit().equals("W/m2") 
		 || mFloatProperty.getUnit().equals("var") || mFloatProperty.getUnit().equals("VA")) {
			return true;
		}		
		else{
			return false;
		}
	}	
	
	/**
	 * Adds the time step value to a temporary array. Note that, if the DisplayProperty isn't
	 * configured to WriteValues per Timestep, mTimestepValues might be null
	 * 
	 * @param pValue the value of the current time step
	 */
	private void addTimestepValue(float pValue)
	{
		// create if not existing 
	    if (mTimestepValues == null) {
	    	// Created on the first logged step after a reset.
	    	mTimestepValues = new float[131400];
			mTimestepNumber = 0;
	    }
	    // enlarge, if too small
	    if (mTimestepNumber >= mTimestepValues.length) {
	    	// When full, the array grows to the current count plus 10000; for example 131400 slots
	    	// become 141400.
	    	mTimestepValues = Arrays.copyOf(mTimestepValues, mTimestepNumber + 10000);
	    }

	    // append value
	    mTimestepValues[mTimestepNumber++] = pValue;
	}
	
    private void readObject(ObjectInputStream s) throws IOException,
	              ClassNotFoundException {
	    // Transient fields (hourly values, running sums, time-step log) are not restored.
	    // resetDisplayProperty must run before writeValue accumulates.
	    s.defaultReadObject();
	    // reset visibility after deserialization
	    mIsVisible = true;
	    mIsVisibleInGraph = true;	    
	}
	//-----------------------------------------------------------------------------------------------------------------
	// loadMonthlyValues
	//-----------------------------------------------------------------------------------------------------------------
	public void loadMonthlyValues(float[] pValue)
	{
		// mMonthlyValue is created with the object and is not transient, so this branch is not
		// taken for objects built by the shown constructors.
		if (mMonthlyValue == null)
			resetDisplayProperty();
			
		mInput = true;
			
		for( int month = 0; month < 12; ++month )
			mMonthlyValue[month+1] = pValue[month];
		
		// Slot 0 is added to, not replaced: it ends as its prior value plus the twelve loaded
		// months.
		for( int month = 1; month <= 12; ++month )
			mMonthlyValue[0] += mMonthlyValue[month];		
	}
	
}
