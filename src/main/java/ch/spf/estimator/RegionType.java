package ch.spf.estimator;

/**
 * An enum that define what are the region method will return <br>
 * 
 */
public enum RegionType {
	OTHER,
	USA;
	
	private static final float HOTWATER_DEMAND_PER_PERSON = 50.0f;
	private static final float HOTWATER_DEMAND_PER_PERSON_USA = 75.70824f;
	
	/**
	 * USA has its own value, and every other constant gets 50.0.
	 */
	public float getHotWaterDemandPerPerson () {
		if (this == USA)
			return HOTWATER_DEMAND_PER_PERSON_USA;
		else
			return HOTWATER_DEMAND_PER_PERSON;
	}
}
