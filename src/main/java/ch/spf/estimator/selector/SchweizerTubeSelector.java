package ch.spf.estimator.selector;

/**
 * Selects a tube by the module area.
 */
public class SchweizerTubeSelector implements SolarSelectable
{
	/**
	 * Ranges
	 */
	private static float[] sRanges = { 2.5f, 4.5f, 8.5f, 15.5f, 27.5f, 42.5f };

	/**
	 * Ids
	 */
	private static long[] sIds =     { 265, 266, 267, 268, 277, 278, 279 };
	
	/**
	 * Returns the id of a tube
	 * @param modulearea the module area
	 * @param collectorspacing unused
	 * @return long
	 */
	@Override
	public long getCatalogItemId( float modulearea, float collectorspacing )
	{
		// Spacing is ignored. An area of 10 lies in [8.5, 15.5) and gives 268, and 42.5 or more
		// gives 279.
		long id = Selector.getCatalogItemId( modulearea, sRanges, sIds ); 
		
		return id;
	}
}
