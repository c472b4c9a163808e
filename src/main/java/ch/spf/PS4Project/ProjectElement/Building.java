package ch.spf.PS4Project.ProjectElement;

import ch.spf.PS4Component.BuildingDemand;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Users;

import java.io.Serializable;

/**
 *	A class for the project element building.
 *	This class encapsulates all project-dependent values that are to be passed to the building component
 *	and is located according to the current project structure. 
 */
public class Building extends ProjectElement implements Serializable
{
	static final long serialVersionUID = 42L;
	private Users mUsers;
	/**
	 * Transient, so neither array is written on serialization and both are null after an object is
	 * read back.
	 */
	private transient float[] mDesignTemperature;	// Soll-Raumtemperatur, winterliche
	private transient float[] mEnergyDemand; 		// Energiebedarf

	public Building(Users userModel)
	{
		super("", "Building", "Building");
		mUsers = userModel;
		// Copies the building service settings into this element's own keys, so later reads see
		// them without the "Building.BuildingService." prefix.
		copyBuildingServiceValues();
	}

	public Building(Users userModel, long pId)
	{
		super("", "Building", "Building");
		mUsers = userModel;
	    // The id is set before the copy so the copy reads with this id already in place.
	    getTableProperty("Building").setLong(pId);
		copyBuildingServiceValues();
	}

	public float[] getDesignTemperature()
	{
		return mDesignTemperature;
	}

	public float[] getEnergyDemand()
	{
		return mEnergyDemand;
	}

	/**
	 * To actualize area of building after data has been changed.
	 * 
	 * @throws ValidationUserException
	 */
	@Override
	public void actualise() throws ValidationUserException
	{
		// Effective area is the reference area times the scale factor, e.g. AreaScale 2 and 150 m²
		// give 300 m².
		setFloatBaseUnit("EffectiveEnergyReferenceArea", 
				getFloatBaseUnit("AreaScale") * getFloatBaseUnit("Building.EnergyReferenceArea"));
	}

	public void copyBuildingServiceValues()
	{
		setFloatBaseUnit("InletTemperature", 				getFloatBaseUnit("Building.BuildingService.InletTemperature"));
		setFloatBaseUnit("ReturnTemperature", 				getFloatBaseUnit("Building.BuildingService.ReturnTemperature"));
		setFloatBaseUnit("LimitingTemperature", 			getFloatBaseUnit("Building.BuildingService.LimitingTemperature"));
		setFloatBaseUnit("HeatingExponent", 				getFloatBaseUnit("Building.BuildingService.HeatingExponent"));

		setFloatBaseUnit("DesignSpaceTemperature", 			getFloatBaseUnit("Building.BuildingService.DesignSpaceTemperature"));
		setFloatBaseUnit("AbsentDesignTemperature", 		getFloatBaseUnit("Building.BuildingService.AbsentDesignTemperature"));
		setLong	        ("Pipe", 							getLong("Building.BuildingService.HeatingPipe"));
		setFloatBaseUnit("SingleTubeLength", 				getFloatBaseUnit("Building.BuildingService.SingleTubeLength"));
		setInt          ("ParallelTubes", 					getInt("Building.BuildingService.ParallelTubes"));

		setFloatBaseUnit("InternalHeatSource", 				getFloatBaseUnit("Building.BuildingService.InternalHeatSource"));
		setBoolean      ("HasAirChange", 					getBoolean("Building.BuildingService.HasAirChange"));
		setFloatBaseUnit("AirChangeRate", 					getFloatBaseUnit("Building.BuildingService.AirChangeRate"));
		setFloatBaseUnit("EfficiencyHeatRecovery", 			getFloatBaseUnit("Building.BuildingService.EfficiencyHeatRecovery"));
		setBoolean      ("HasControlledShading", 			getBoolean("Building.BuildingService.HasControlledShading"));
		setFloatBaseUnit("ShadingSwitchTemperature", 		getFloatBaseUnit("Building.BuildingService.ShadingSwitchTemperature"));
	}

	/**
	 * Estimate the energy demand of this building with a rough approach (to be used for e.g. sizing of boilers etc.)
	 * @return  The estimated annual building heating demand
	 */
	public float estimateDemand()
	{
		float rDemand = 0.f;
		// A disabled building contributes a demand of 0.
		if( getBoolean( "IsEnabled" ) )
		{
			final float  lDesignSpaceTemperature = getFloatBaseUnit( "DesignSpaceTemperature" );
			// Envelope areas grow with the square root of the scale, e.g. AreaScale 4 doubles roof
			// and wall areas.
			final float  lSquareRootOfAreaScale  = (float) Math.sqrt( getFloatBaseUnit( "AreaScale" ) );

			// Integrate the temperature deficit over all hours of the year
			float  lTemperatureDeficitScalar = 0.f;
			// One step per hour of a 365-day year; the meteo lookup takes time in seconds, hence i
			// * 3600.
			for( int i=0; i<8760; ++i )
			{
				// Compute the deficit that the exterior conditions cause on the inside temperature
				if( mUsers.getProject().getLocation().getExteriorEnvironment().getMeteoTemperature( i * 3600 ) < lDesignSpaceTemperature )
					lTemperatureDeficitScalar += ( lDesignSpaceTemperature - mUsers.getProject().getLocation().getExteriorEnvironment().getMeteoTemperature( i * 3600 ) );
			}

			// Compute the total building area loss after application of the AreaScale factor; 
			// this allows to assess e.g. several flats as a single building
			float  lConstructionAreaLossScalar = ( getFloatBaseUnit( "Building.RoofAreaNorthOrEast" ) + getFloatBaseUnit(  "Building.RoofAreaSouthOrWest" ) ) * lSquareRootOfAreaScale * getFloatBaseUnit("Building.BuildingInsulation.UValueRoof");
			// Roofs use the roof U-value and walls the wall U-value; both sums are scaled by the
			// same root factor.
			lConstructionAreaLossScalar     += ( getFloatBaseUnit(  "Building.TotalAreaEast" ) + getFloatBaseUnit(  "Building.TotalAreaNorth" ) + getFloatBaseUnit(  "Building.TotalAreaSouth" ) + getFloatBaseUnit(  "Building.TotalAreaWest" ) )* lSquareRootOfAreaScale * getFloatBaseUnit(  "Building.BuildingInsulation.UValueWall" );

			// Now compose the demand as area loss times temperature deficit
			//            Area_Loss          Temperature_Deficit
			rDemand = ( lConstructionAreaLossScalar ) * ( lTemperatureDeficitScalar ) * 3600;
		}
		// The result is loss times degree-hours times 3600, e.g. 100 × 50000 × 3600 = 1.8e10 for a
		// loss of 100 and 50000 degree-hours.
		return rDemand;
	}
	
	public float estimateEnergyDemand() throws SimulationUserException
	{
		BuildingDemand lBuildingDemand = new BuildingDemand();
		return lBuildingDemand.estimateDemand();
	}
}
