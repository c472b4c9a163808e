/*
 * Regions that differ only in daily hot water demand per person in liters: 50 for OTHER, a larger
 * figure for USA.
 */
package com.telralix.commons.estimator;

public enum RegionType {
    OTHER(), USA();

    private static final float HOTWATER_DEMAND_PER_PERSON = 50.0f;
    private static final float HOTWATER_DEMAND_PER_PERSON_USA = 75.70824f;
    public float getHotWaterDemandPerPerson() {
	switch (this) {
	case USA: return HOTWATER_DEMAND_PER_PERSON_USA;
	default: return HOTWATER_DEMAND_PER_PERSON;
	}
    }
}
