package com.telralix.commons.selector;

/*
 * Selector for a burner catalog item based on burner power.
 */
public interface BurnerSelectable {

    /**
     * The anonymous implementation returns 0; the Schweizer one maps power to ids 100 to 115.
     */
    public long getCatalogItemId(float power);
}
