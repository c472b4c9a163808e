package ch.spf.estimator.selector;

/**
 * Selects a plate heat exchanger based on module area, resource
 * and collector spacing.
 *
 * problem -> area parameter is false. choose the same equation 
 * but with number of moduls (area*(1+ collector_spacing) but
 * don't forget the maximum
 */
public class SchweizerPlateHeatExchangerSelector implements SolarSelectable
{
	/**
	 * Ranges
	 */
	private static float[] sRanges = { 15.0f, 19.6f, 28.9f, 40.4f, 58.9f, 88.9f, 125.9f, 179.0f, 250.6f, 356.9f };

	/**
	 * Ids
	 */
	private static long[] sIds =     { 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110 };
	
	/**
	 * Returns the id of a plate heat exchanger
	 * @param modulearea number of modules*moduleArea
     * @param collectorSpacing factorized with the number of modules 
         * It's equivalent to n*(1+collector_spacing), where n is the number of modules
	 * @return long
	 */
	@Override
	public long getCatalogItemId( float modulearea, float collectorSpacing )
	{
		// The product of both arguments is what gets bucketed. Area 20 with factor 1.5 gives 30,
		// which falls in [28.9, 40.4) and returns 103. Values of 356.9 or more return 110.
		long id = Selector.getCatalogItemId( modulearea*collectorSpacing, sRanges, sIds ); // Here i should select the heat exchanger based on the area in m2
		
		return id;
	}
}
