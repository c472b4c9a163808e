package ch.spf.estimator.selector;

/**
 * Burner selector that always returns the anonymous burner.
 */
public class AnonymousBurnerSelector implements BurnerSelectable
{

	/**
	 * Returns the id of an anonymous incinerator
	 * @param effectiveSpace the effective space in [kW]
	 * @return long 0
	 */
	public long getCatalogItemId( float effectiveSpace )
	{
		// this is the right id in database for burners
		long id = 0;
		
		// The effective space is ignored, so every size maps to the same id.
		return id;
	}
}
