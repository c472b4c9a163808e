package ch.spf.PS4Project.roofModuleAssembly.models;

import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.SolarGeo3DTypesMapping;
import ch.spf.PS4Project.roofModuleAssembly.internalInterface.LoadBrokerObj;
import ch.spf.PS4Project.roofModuleAssembly.internalInterface.SaveBrokerObj;

import com.telralix.commons.solarGeo3D.Impl.RoofData;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.DACHAUSRICHTUNG;

import java.util.logging.Logger;

/**
 * 
 * This class is used as adapter which enables to synchronize polysun Table Property Objects with
 * the com.telralix.commons.solarGeo3D App's objects
 * 
 */
public class RoofDataTablePropertiesSync implements IModelSaveable<RoofData>
{
	/** First part of the sql table where all roof properties are stored **/
	public static final String		SQL_TABLE_STRING			= "Photovoltaic.";
	/** Some of polysun object field IDs…needed to be set **/
	public static final String		ROOF_DEEPNESS_ID			= SQL_TABLE_STRING + "RoofDeepness";
	public static final String		ROOF_WIDTH_ID 				= SQL_TABLE_STRING + "RoofWidth";
	public static final String		ROOF_INCLINATION 			= "PvInclination";
	public static final String 		ROOF_ORIENTATION 			= "PvOrientation";
	public static final double	 	FACTOR 	 					= 1000;
	/** logger for this class */
	private static Logger 			sLog 						= Logger.getLogger(RoofDataTablePropertiesSync.class.getCanonicalName());

	/** holds reference to polysun VariantElement Object **/
	private VariantElement 			mVariantElement 			= null;
	/** statically create a data object which has to be filled according to table property values 
	 *  and which is later processed
	 **/
	private final static RoofData 	sROOF_DATA 					= new RoofData();

	
	/**
	 * The roof depth and width read here are not set anywhere in this class.
	 */
	private double					mRoofDeepnessOld 			= -1;
	private double					mRoofWidthOld 				= -1;
	private double					mRoofDeepness 				= -1;
	private double 					mRoofWidth 					= -1;
	private double 					mPVInclination 				= -1;
	private double 					mPVOrientation 				= -1;
	
	/** has roof data changed? **/
	private boolean 				mHasChanged 				= false;
	
	/** does an old value exist? (set after the first init() call) **/
	private boolean 				mHasOldValue 				= false;           
   
    
	RoofDataTablePropertiesSync()
	{
		// PUBLIC methods: init(), loadData(), save(), getRoofInclination(),
		// get RoofOrientation(), has Changed()
	}
    
	
	/**
	 * @see
	 * 		- IModel.init()
	 */
    @Override
	public void init()
	{ 
    	// On the first call old equals current, so hasChanged() is false after the first init().
    	if (!mHasOldValue)
    	{
			mRoofDeepnessOld = mRoofDeepness;
			mRoofWidthOld = mRoofWidth;
		}
		
		// Compared before the old values are overwritten; the lines below make this call's values
		// the baseline for the next call.
		mHasChanged = mRoofDeepness != mRoofDeepnessOld || mRoofWidth != mRoofWidthOld;
		mRoofDeepnessOld = mRoofDeepness;
		mRoofWidthOld = mRoofWidth;
		mHasOldValue = true;
		
		// Read on every call, so getRoofInclination and getRoofOrientation are valid only after
		// loadData.
		mPVInclination = mVariantElement.getFloatBaseUnit(ROOF_INCLINATION);
		mPVOrientation = mVariantElement.getFloatBaseUnit(ROOF_ORIENTATION);
	}
	
    /**
     * Did roof information changed? Getter for field mHasChanged.
     * 
     */
    public boolean hasChanged()
    {
		return this.mHasChanged;
	}
	
    /**
     * Getter for roof Inclination 
     * @return
     * 		- roof Inclination
     */
	public double getRoofInclination()
	{
		return mPVInclination;
	}

    /**
     * Getter for roof Orientation 
     * @return
     * 		- roof Orientation
     */
	public double getRoofOrientation()
	{
		return mPVOrientation;
	}
	
	
	
	/**
	 * @see
	 * 		- IModel.loadData()
	 */
	@Override
	public RoofData loadData(LoadBrokerObj brokerObj) 
	{
		// initialize observables 
		mVariantElement = brokerObj.getVariantElement();
		// prepare data
		init();
		// copy data
		sLog.severe("PV INCLINATION: " + mPVInclination);
		sLog.severe("PV ORIENTATION: " + mPVOrientation);
		
		// Orientation is mapped before the inclination is set. Both write into the static
		// sROOF_DATA shared by all instances.
		polysun2solarGeo3DRoofOrientation();
		sROOF_DATA.setDachNeigung((float) mPVInclination);
		// return value for further processing
		return sROOF_DATA;
	}

	
	
	/**
	 * @see
	 * 		- IModel.save()
	 */
	@Override
	public void save(SaveBrokerObj brokerObj) 
	{
		// Writes through mVariantElement from the last loadData; the broker's variant element is
		// not read.
		RoofData roofData = brokerObj.getRoofData();
		
		// An orientation that matches no branch below writes nothing and leaves the stored value
		// unchanged.
		saveSolarGeo3D2polysunRoofOrientation(roofData.getDachAusrichtung());
		
		
		mVariantElement.setFloatBaseUnit(ROOF_INCLINATION, roofData.getDachNeigung());
	}
		
	
	
	/**
	 * convert solarGeo orientation type to orientation in polysun 
	 * @param orientation
	 */
	
	private void saveSolarGeo3D2polysunRoofOrientation(DACHAUSRICHTUNG orientation)
	{
		// Degrees: south 0, east positive, west negative, e.g. Ost 90 and West -90.
		if (orientation == DACHAUSRICHTUNG.Süd)
		{
			mVariantElement.setFloatBaseUnit(ROOF_ORIENTATION, 0.0f);		
		}
		else if (orientation == DACHAUSRICHTUNG.Ost)
		{
			mVariantElement.setFloatBaseUnit(ROOF_ORIENTATION, 90.0f);
		}
		else if (orientation == DACHAUSRICHTUNG.West)
		{
			mVariantElement.setFloatBaseUnit(ROOF_ORIENTATION, -90.0f);
		}
		else if (orientation == DACHAUSRICHTUNG.Südost)
		{
			mVariantElement.setFloatBaseUnit(ROOF_ORIENTATION, 45.0f);
		}
		else if (orientation == DACHAUSRICHTUNG.Südwest)
		{
			mVariantElement.setFloatBaseUnit(ROOF_ORIENTATION, -45.0f);
		}
		else if (orientation == DACHAUSRICHTUNG.Nord)
		{
			mVariantElement.setFloatBaseUnit(ROOF_ORIENTATION, 180.0f);
		}
		else if (orientation == DACHAUSRICHTUNG.Nordost)
		{
			mVariantElement.setFloatBaseUnit(ROOF_ORIENTATION, 135.0f);
		}
		else if (orientation == DACHAUSRICHTUNG.Nordwest)
		{
			mVariantElement.setFloatBaseUnit(ROOF_ORIENTATION, -135.0f);
		}
	}
	
	private void polysun2solarGeo3DRoofOrientation()
	{
		// maps the polysun orientation degrees in 45° sectors to a solarGeo3D
		// roof orientation; values outside [-180°, 180°] fall back to south
		SolarGeo3DTypesMapping.RoofOrientationTypesMapping roofOrientation = SolarGeo3DTypesMapping.RoofOrientationTypesMapping.ROOF_ORIENTATION_SOUTH;
		
		// Each sector includes its lower bound. Ost, saved as 90, falls in [90, 135) and loads
		// back as east.
		if ((mPVOrientation >= -180.0 && mPVOrientation < -135.0) || mPVOrientation == 180.0)
			roofOrientation = SolarGeo3DTypesMapping.RoofOrientationTypesMapping.ROOF_ORIENTATION_NORTH;
		
		else if (mPVOrientation >= -135.0 && mPVOrientation < -90.0)
			roofOrientation = SolarGeo3DTypesMapping.RoofOrientationTypesMapping.ROOF_ORIENTATION_NORTH_WEST;
		
		else if (mPVOrientation >= -90.0 && mPVOrientation < -45.0)
			roofOrientation = SolarGeo3DTypesMapping.RoofOrientationTypesMapping.ROOF_ORIENTATION_WEST;
		
		else if (mPVOrientation >= -45.0 && mPVOrientation < 0.0)
			roofOrientation = SolarGeo3DTypesMapping.RoofOrientationTypesMapping.ROOF_ORIENTATION_SOUTH_WEST;
		
		else if (mPVOrientation >= 0.0 && mPVOrientation < 45.0)
			roofOrientation = SolarGeo3DTypesMapping.RoofOrientationTypesMapping.ROOF_ORIENTATION_SOUTH;
		
		else if (mPVOrientation >= 45.0 && mPVOrientation < 90.0)
			roofOrientation = SolarGeo3DTypesMapping.RoofOrientationTypesMapping.ROOF_ORIENTATION_SOUTH_EAST;
		
		else if (mPVOrientation >= 90.0 && mPVOrientation < 135.0)
			roofOrientation = SolarGeo3DTypesMapping.RoofOrientationTypesMapping.ROOF_ORIENTATION_EAST;
		
		else if (mPVOrientation >= 135.0 && mPVOrientation < 180.0)
			roofOrientation = SolarGeo3DTypesMapping.RoofOrientationTypesMapping.ROOF_ORIENTATION_NORTH_EAST;
		
		// The cast through Object compiles whatever getCommand declares. A command that is not a
		// DACHAUSRICHTUNG throws ClassCastException.
		sROOF_DATA.setDachAusrichtung((DACHAUSRICHTUNG) (Object) roofOrientation.getCommand());
	}
}
