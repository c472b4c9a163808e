/*
 * A lazily created singleton that picks the tank estimator for an estimator version and tank
 * sizing type. Except in the pool combi case, each estimator is created on first request and
 * cached in a field. Later callers therefore get the same object and share its estimation type, so
 * setting it through one reference changes it for all. ERNST_SCHWEIZER maps to Schweizer
 * estimators, POLYSUN_ONLINE_TELRALIX to storage, pool combi or solar estimators, and any other
 * version to the generic solar tank estimator.
 */
package com.telralix.commons.estimator.TankVolume;

import com.telralix.commons.estimator.CollectorSize.CollectorEstimatorFactory;
import com.telralix.commons.estimator.ConsumerType;
import com.telralix.commons.estimator.EstimatorVersion;
import com.telralix.commons.estimator.RegionType;
import com.telralix.commons.estimator.TankVolume.ErnstSchweizer.SchweizerCombiTankEstimator;
import com.telralix.commons.estimator.TankVolume.ErnstSchweizer.SchweizerHotwaterHeatpumpTankEstimator;
import com.telralix.commons.estimator.TankVolume.ErnstSchweizer.SchweizerHotwaterTankEstimator;
import com.telralix.commons.estimator.TankVolume.ErnstSchweizer.SchweizerSolarHotwaterTankEstimator;
import com.telralix.commons.estimator.TankVolume.ErnstSchweizer.SchweizerSolarTankEstimator;

public class TankEstimatorFactory {

    private static TankEstimatorFactory sUniqueInstance = null;
    /**
     * One lazily filled cache slot per estimator kind. getTankVolumeEstimator fills them, and
     * getSolarTankEstimator fills this one.
     */
    private TankEstimator mSolarTankEstimator = null;
    private TankEstimator mStorageTankEstimator = null;
    private TankEstimator mSchweizerSolarTankEstimator = null;
    private TankEstimator mSchweizerHotwaterTankEstimator = null;
    private TankEstimator mSchweizerHotwaterHeatpumpTankEstimator = null;
    private TankEstimator mSchweizerSolarHotwaterTankEstimator = null;
    private TankEstimator mSchweizerCombiTankEstimator = null;

    private TankEstimatorFactory() {

    }

    /**
     * Creates the factory on the first call. Every later call returns the same instance, and with
     * it the same cached estimators.
     */
    public static TankEstimatorFactory getInstance() {
        if (sUniqueInstance == null) {
            sUniqueInstance = new TankEstimatorFactory();
        }
        return sUniqueInstance;
    }

    /**
     * Also the fallback for every unmatched case in getTankVolumeEstimator, so the generic solar
     * estimator is shared across all versions.
     */
    public TankEstimator getSolarTankEstimator() {
        if (mSolarTankEstimator == null) {
            mSolarTankEstimator = new SolarTankEstimator();
        }
        return mSolarTankEstimator;
    }

    /**
     * regionType is only used for pool systems in the POLYSUN_ONLINE_TELRALIX version, and
     * consumerType only for its SolarTank case. A null tankSizingType throws in every branch.
     */
    public TankEstimator getTankVolumeEstimator(TankSizingType tankSizingType,
            ConsumerType consumerType, int estimatorVersion, RegionType regionType) {
        // Versions are plain int codes compared against EstimatorVersion constants, and an unknown
        // code falls to the last branch.
        if (estimatorVersion == EstimatorVersion.ERNST_SCHWEIZER) {
            switch (tankSizingType) {
                case SolarTank:
                    if (mSchweizerSolarTankEstimator == null) {
                        mSchweizerSolarTankEstimator = new SchweizerSolarTankEstimator();
                    }
                    return mSchweizerSolarTankEstimator;

                case HotwaterTank:
                    if (mSchweizerHotwaterTankEstimator == null) {
                        mSchweizerHotwaterTankEstimator = new SchweizerHotwaterTankEstimator();
                    }
                    return mSchweizerHotwaterTankEstimator;

                case HotwaterHeatpumpTank:
                    if (mSchweizerHotwaterHeatpumpTankEstimator == null) {
                        mSchweizerHotwaterHeatpumpTankEstimator = new SchweizerHotwaterHeatpumpTankEstimator();
                    }
                    return mSchweizerHotwaterHeatpumpTankEstimator;

                // Both solar hot-water kinds share one cached Schweizer estimator.
                case SolarHotwaterTank:
                case SolarHotwaterHeatpumpTank:
                    if (mSchweizerSolarHotwaterTankEstimator == null) {
                        mSchweizerSolarHotwaterTankEstimator = new SchweizerSolarHotwaterTankEstimator();
                    }
                    return mSchweizerSolarHotwaterTankEstimator;

                // Combined and buffer tanks share one cached Schweizer combi estimator.
                case CombinedTank:
                case BufferTank:
                    if (mSchweizerCombiTankEstimator == null) {
                        mSchweizerCombiTankEstimator = new SchweizerCombiTankEstimator();
                    }
                    return mSchweizerCombiTankEstimator;

                // HeatingTank has no Schweizer case, so it ends here and gets the generic solar
                // tank estimator.
                case NotSpecified:
                default:
                    return getSolarTankEstimator();
            }

        } else if (estimatorVersion == EstimatorVersion.POLYSUN_ONLINE_TELRALIX) {
            switch (tankSizingType) {
                case SolarTank:
                    // A null consumerType throws NullPointerException here.
                    switch (consumerType) {
                        case DomesticHotWaterAndPool:
                        case DomesticHotWaterAndSpaceHeatingAndPool:
                        case SpaceHeatingAndPool:
                            // Not cached: each call builds a new PoolCombiSystemSolarTankEstimator
                            // around the collector estimator from CollectorEstimatorFactory for
                            // this consumer, region and version, so the wrapper's own estimation
                            // type belongs to that call.
                            return new PoolCombiSystemSolarTankEstimator(CollectorEstimatorFactory.getInstance().getCollectorEstimator(consumerType, regionType, estimatorVersion));
                        default:
                            return getSolarTankEstimator();
                    }
                case HotwaterTank:
                case HotwaterHeatpumpTank:
                case SolarHotwaterTank:
                case SolarHotwaterHeatpumpTank:
                case CombinedTank:
                case BufferTank:
                case HeatingTank:
                    // Every storage-type tank in this version shares one StorageTankEstimator,
                    // sized from the number of persons.
                    if (mStorageTankEstimator == null) {
                        mStorageTankEstimator = new StorageTankEstimator();
                    }
                    return mStorageTankEstimator;
                case NotSpecified:
                default:
                    return getSolarTankEstimator();
            }
        } else // default estimators
        {
            // Every type, listed or not, gets the same generic solar tank estimator.
            switch (tankSizingType) {
                case SolarTank:
                case HotwaterTank:
                case HotwaterHeatpumpTank:
                case SolarHotwaterTank:
                case SolarHotwaterHeatpumpTank:
                case CombinedTank:
                case BufferTank:
                case HeatingTank:
                    return getSolarTankEstimator();

                case NotSpecified:
                default:
                    return getSolarTankEstimator();
            }
        }
    }
}
