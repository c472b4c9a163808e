package ch.spf.estimator.selector;

/**
 * Tube selector that always returns the anonymous tube.
 */
public class AnonymousTubeSelector implements SolarSelectable
{
	/**
     * Gets the catalog id for certain parameters.
     * @param modulearea number of modules*moduleArea
     * @param collectorspacing collector spacing factor (unused)
	 * @return the id
	 */
	@Override
	public long getCatalogItemId( float modulearea, float collectorspacing )
	{
		// this is the right id in database for tubes
		long id = 0; 
		
		// Both arguments are ignored, so any module area yields id 0.
		return id;
	}
}
