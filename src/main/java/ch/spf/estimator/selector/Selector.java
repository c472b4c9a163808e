package ch.spf.estimator.selector;

/**
 * This class provides a static function for selecting
 * an interval and returning an id parallel to that 
 * interval. 
 *
 * Use this function like this:
 * <tt>long id = Selector.getCatalogItemId( 15.3, myRanges, myIds );</tt>
 */
public class Selector
{
	/**
	 * Picks the id.
	 *
	 * This function selects the first range that is greater than the
	 * selecting value and returns the parallel id. If none is greater,
	 * the last id is returned.
	 * 
	 * @param value the value to select from
	 * @param ranges an array filled with the ranges to select from
	 * @param ids a parallel array of corresponding ids
	 * @return long
	 */
	public static long getCatalogItemId( float value, float[] ranges, long[] ids )
	{
		// Bounds are exclusive upper limits, so a value equal to ranges[i] moves on to the next
		// id. ids needs one entry per range plus one for values beyond the last bound.
		for ( int i = 0; i < ranges.length; i++ )
			if ( value < ranges[i] )
				return ids[i];
		
		// Also reached for NaN, since every comparison is false, and when ranges is empty.
		return ids[ids.length - 1];
	}
}
