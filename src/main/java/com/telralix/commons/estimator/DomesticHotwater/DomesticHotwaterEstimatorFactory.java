/*
 * Hands out one lazily created DomesticHotwaterEstimator through a lazily created singleton
 * factory.
 */
package com.telralix.commons.estimator.DomesticHotwater;

import com.telralix.commons.estimator.RegionType;

public class DomesticHotwaterEstimatorFactory {

    public static int VERSION_ERNST_SCHWEIZER = 0x001B; // 27

    private static DomesticHotwaterEstimatorFactory sUniqueInstance = null;
    private DomesticHotwaterEstimator mDomesticHotWaterEstimator = null;

    private DomesticHotwaterEstimatorFactory() {

    }

    public static DomesticHotwaterEstimatorFactory getInstance() {
        if (sUniqueInstance == null) {
            sUniqueInstance = new DomesticHotwaterEstimatorFactory();
        }
        return sUniqueInstance;
    }

    public DomesticHotwaterEstimator getDomesticHotWaterEstimator(RegionType regionType) {
        if (mDomesticHotWaterEstimator == null) {
            mDomesticHotWaterEstimator = new DomesticHotwaterEstimator();
        }
        // The same estimator object is returned on every call, so setting the region here also
        // changes it for every caller still holding an earlier reference.
        mDomesticHotWaterEstimator.setRegionType(regionType);
        return mDomesticHotWaterEstimator;
    }

}
