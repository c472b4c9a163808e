package ch.spf.estimator.selector;

/**
 * Selects a burner from the catalog.
 */
public interface BurnerSelectable
{
	/**
	 * Returns the id of an incinerator. 
	 *
	 * @param effectiveSpace the effective space in [kW]
	 * @return long
	 */
	public long getCatalogItemId( float effectiveSpace );
}
