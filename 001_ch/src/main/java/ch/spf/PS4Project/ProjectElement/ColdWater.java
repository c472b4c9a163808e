package ch.spf.PS4Project.ProjectElement;

import ch.spf.PS4Component.GroundWaterProbeModel;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Project.A.G;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 *  Cold water project element. 
 */
public class ColdWater extends ProjectElement implements Serializable
{
    static  final long serialVersionUID = 42;
    static final String VERSION = "@(#) $Revision$";

    //@link
    //    attribute: Possible sources of the cold water temperature
    public enum ColdWaterValueType {CATALOG_WATER_TEMP,
    								CALCULATED_WATER_TEMP};		
    
    private ColdWaterValueType mColdWaterValueType;
    
    /**
     * Get the value type 
     * 
     * @return value cold water type
     */
    public ColdWaterValueType getColdWaterValueType()
    {
    	return mColdWaterValueType;
    }

    
    
    private Location mLocation;

    private final float DEPTH = 3.0f; //!< ([m]) depth of ground water pipe m
    private final float HEAT_CONDUCTIVITY = 2; //!< W/(m K) heat conductivity of soil
    private final float DENSITY = 2200; //!< kg/(m^3) density of soil
    private final float SPECIFIC_HEATCAPACITY = 1000; //!< J/(kgK) specific heat capacity of soil

    //@aggr
    //    attribute: ([°C]) supply temperature for every hour in 1 year
    private transient float[] mSupplyTemperature;

    /**
     * get the supply temperatures for every hour of the year
     *
     * @return hourly supply temperatures
     */
    public float[] getSupplyTemperature()
    {
        return mSupplyTemperature;
    }

    /**
     * get whole year mean supply cold water temperature
     *
     * @return year cold water mean temperature
     */
    public float getMeanSupplyTemperature()
    {
        float result=0;
        for(float f: mSupplyTemperature)
        {
            result+=f;
        }
        // Needs a prior build(): a null array throws here. The divisor is the array length, 8760
        // after build.
        return result/mSupplyTemperature.length;
    }

     /**
     * Build this component.
     *
     * Depending on the value type, the hourly supply temperatures are either
     * calculated from the ground water model or derived from the catalog.
     *
     * For catalog values this is a two step process. 
     * - In the first step, the mean monthly values are calculated according to:
     * 		temp[month] = getFloatBaseUnit("ColdWater.MeanTemperature") + getFloatBaseUnit("TemperatureOffset")
     *                  + getFloatBaseUnit("ColdWater.TemperatureRange") * cos(Pi*(1..12-(getInt("ColdWater.WarmestMonth")+1))/6);
     * - In the second step, the monthly values are expanded to a vector of
     *      hourly values which give this project element on-the-fly access to
     *      the cold water temperature for any given date and time.
     */
    public void build() throws CatalogUserException, ValidationUserException
    {
    	if (mSupplyTemperature == null)
    	{
    		// One value per hour of a 365-day year (365 * 24 = 8760). The array is kept and
    		// overwritten on later builds.
    		mSupplyTemperature = new float[8760];
    	}
   
    	// Every type other than CALCULATED_WATER_TEMP falls through to the catalog branch.
    	if (mColdWaterValueType == ColdWaterValueType.CALCULATED_WATER_TEMP)
    		coldWaterCalculated();
    	else
    		coldWaterFromCatalog();
    }

    /**
     * method to read in the class serialized
     *
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream pInputStream)
            throws java.io.IOException, java.lang.ClassNotFoundException
    {
        pInputStream.defaultReadObject();
        // Streams that carry no value type leave this null, so it defaults to the catalog source.
        if(mColdWaterValueType == null)
        	mColdWaterValueType = ColdWaterValueType.CATALOG_WATER_TEMP;
    }

    public void setColdWaterType(ColdWaterValueType pColdWaterValueType)
    {
    	mColdWaterValueType = pColdWaterValueType;
    }
    
    /**
     * fills mSupplyTemperature with values calculated from ground water model
     *
     * <p>
     * the location of the calculated cold water is taken from this element or,
     * if not set, from the current project
     * </p>
     */
    private void coldWaterCalculated()
    {
    	
    	GroundWaterProbeModel myGroundWaterProbeModel = null;
    	Location myLocation = null;
    	ExteriorEnvironment myExteriorEnvironment = null;  	
    	Project project = PS4Gui.getProject();
		
		//existing project not included
    	if (PS4Gui.isPolysunInsideMode() && project == null)
			return;

      	myGroundWaterProbeModel = new GroundWaterProbeModel();
       
    	// The location is cached on the first calculated build, so later changes to the project
    	// location are not picked up here.
    	if (mLocation == null)
    		mLocation = PS4Gui.getProject().getLocation(); 
    	myLocation = mLocation;

    	myExteriorEnvironment = myLocation.getExteriorEnvironment();
    	
        myGroundWaterProbeModel.initGroundWaterProbe(
        		myExteriorEnvironment.getMeteoMeanTemperature(),
        		myExteriorEnvironment.getAverageTemperatureFluctuation(),
        		DEPTH, 
        		myExteriorEnvironment.getLatitude(),
        		HEAT_CONDUCTIVITY,
        		DENSITY,
        		SPECIFIC_HEATCAPACITY);
    	
    	//calculate temperature for the next hourly values
        for (int i = 0; i < 8760; ++i)
        {
            // The argument is seconds from the start of the year. The largest is 8759 * 3600 =
            // 31,532,400, which fits in an int.
            float tempSuppply = myGroundWaterProbeModel.calcGroundWaterTemperature(i*3600);
            
            //supply temperature is kept at 1 °C at least
    		if(tempSuppply>1)
                mSupplyTemperature[i] = tempSuppply;
            else
            	mSupplyTemperature[i] = 1.0f;
        }

    }

        
    private void coldWaterFromCatalog()
    {
    	float myMeanTemperature = getFloatBaseUnit("ColdWater.MeanTemperature");
    	float myTemperatureRange = getFloatBaseUnit("ColdWater.TemperatureRange");
    	// Shifted by one so it lines up with the 1-based month counter i below.
    	int myWarmestMonth = getInt("ColdWater.WarmestMonth") + 1;
    	float myTemperatureOffset = getFloatBaseUnit("TemperatureOffset");
        //calculate cold water mean values for every month
    	float temp[] = new float[12];
    	int offset = 0;
    	for (int i=1; i<=12; i++)
    	{
    		// The cosine peaks in the warmest month and the term is rounded to 0.1. For example, a
    		// range of 5.3 two months before the peak gives 5.3 * cos(-pi/3) = 2.65, which becomes
    		// round(26.5) / 10 = 2.7.
    		temp[i-1] = myMeanTemperature + myTemperatureOffset
    					+ ((float) Math.round(10*myTemperatureRange * Math.cos((Math.PI * (i - myWarmestMonth)) / 6 )))  / 10;
    		// offset runs on across months, so 24 * G.q[1..12] must not sum to more than 8760. A
    		// smaller sum leaves the tail of the array unchanged.
    		for (int j=1; j<=24*G.q[i]; j++)
    		{
    			mSupplyTemperature [offset++] = temp[i-1];
    		}
    	}
    }
}
