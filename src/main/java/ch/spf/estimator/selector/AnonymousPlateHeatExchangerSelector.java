package ch.spf.estimator.selector;

/**
 * Sets default anonymous plate heat exchanger regardless how many modules.
 */
public class AnonymousPlateHeatExchangerSelector implements SolarSelectable
{
	/**
	 * Returns the id of an anonymous plate heat exchanger
     * @param modulearea number of modules*moduleArea
     * @param collectorspacing collector spacing factor (unused)
     *
	 * @return long 0
	 */
	@Override
	public long getCatalogItemId( float modulearea, float collectorspacing )
	{
		// Both arguments are ignored, so every collector field gets the same id 0.
		return 0;
	}
}
