package ch.spf.estimator.selector;

/**
 * Selects a burner by its effective space.
 */
public class SchweizerBurnerSelector implements BurnerSelectable
{
	/**
	 * Ranges
	 */
	private static float[] sRanges = { 7, 9, 11, 14, 18, 23, 28, 35, 45, 60, 85, 130, 180, 350, 800 };

	/**
	 * The catalog ids
	 */
	private static long[] sIds =     { 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115 };
	
	/**
	 * Returns the id of an incinerator. 
	 *
	 * @param effectiveSpace the effective space in [kW]
	 * @return long
	 */
	public long getCatalogItemId( float effectiveSpace )
	{
		// sIds holds one more entry than sRanges, and that entry covers 800 kW and above. For
		// example, 12 kW lies in [11, 14) and gives 103.
		long id = Selector.getCatalogItemId(effectiveSpace, sRanges, sIds);
		
		return id;
	}
}
