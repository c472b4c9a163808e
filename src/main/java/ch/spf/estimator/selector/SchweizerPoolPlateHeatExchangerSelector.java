package ch.spf.estimator.selector;

/**
 * Selects a plate heat exchanger based on module area, resource
 * and collector spacing.
 *
 * problem -> area parameter is false. choose the same equation 
 * but with number of moduls (area*(1+ collector_spacing) but
 * don't forget the maximum
 * 
 */
public class SchweizerPoolPlateHeatExchangerSelector implements SolarSelectable
{
	/**
	 * Ranges
	 */
	private static float[] sRanges = { 17.14285714f, 25.0f, 35.0f, 50.0f, 75.0f, 107.8571429f, 
                                         152.8571429f, 215.0f, 303.5714286f, 392.8571429f };
	/**
	 * Ids
	 */
	private static long[] sIds =     { 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110 };
	
	/**
	 * Returns the id of a plate heat exchanger
	 * @param modulearea number of modules*moduleArea
         * @param collectorSpacing collector spacing factor
         * 
	 * @return long
	 */
	@Override
	public long getCatalogItemId( float modulearea, float collectorSpacing )
	{
		// This uses the same product as the solar plate exchanger but with its own bounds. 20
		// times 1.5 gives 30, which lies in [25, 35), so the id is 102. From about 392.86 upward
		// the id is 110.
		long id = Selector.getCatalogItemId( modulearea*collectorSpacing, sRanges, sIds ); // Here i should select the heat exchanger based on the area in m2
		
		return id;
	}
}
