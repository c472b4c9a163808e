package com.telralix.commons.selector;

/*
 * Selector for a solar catalog item based on local variables.
 */
public interface SolarSelectable {

    /**
     * Not every implementation uses both arguments; the tube selector ignores flowrate.
     */
    public long getCatalogItemId(float collectorArea, float flowrate);
}
