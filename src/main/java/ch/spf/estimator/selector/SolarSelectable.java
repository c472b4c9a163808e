package ch.spf.estimator.selector;

/**
 * Maps a collector sizing value to a catalog id. Some implementations ignore the spacing argument.
 */
public interface SolarSelectable
{
	/**
	 * Returns the id of a solar part.
	 * 
	 * @param moduleArea
	 * @param collectorSpacing
	 * @return long
	 */
	public long getCatalogItemId( float moduleArea, float collectorSpacing );
}
