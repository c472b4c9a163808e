/*
 * Lazily created singleton that hands out shared estimator instances chosen by system type, tank
 * sizing type, region and version number. Each kind of estimator is built on its first request and
 * cached in its own field, so later calls return the same object. The version overloads use
 * version-specific estimators only when the version equals the constant below, and otherwise fall
 * back to the default choices. Because instances are shared, setting the region on one changes it
 * for every holder of that instance.
 */
package ch.spf.estimator;

import ch.spf.estimator.ConcreteEstimator.DhwAuxPowerEstimator;
import ch.spf.estimator.ConcreteEstimator.DhwCollectorEstimator;
import ch.spf.estimator.ConcreteEstimator.DhwShAuxPowerEstimator;
import ch.spf.estimator.ConcreteEstimator.DhwShCollectorEstimator;
import ch.spf.estimator.ConcreteEstimator.DomesticHotWaterEstimator;
import ch.spf.estimator.ConcreteEstimator.SchweizerCombiTankEstimator;
import ch.spf.estimator.ConcreteEstimator.SchweizerDhwPoolCollectorEstimator;
import ch.spf.estimator.ConcreteEstimator.SchweizerHotwaterHeatpumpTankEstimator;
import ch.spf.estimator.ConcreteEstimator.SchweizerHotwaterTankEstimator;
import ch.spf.estimator.ConcreteEstimator.SchweizerSolarHotwaterTankEstimator;
import ch.spf.estimator.ConcreteEstimator.SchweizerSolarTankEstimator;
import ch.spf.estimator.ConcreteEstimator.ShAuxPowerEstimator;
import ch.spf.estimator.ConcreteEstimator.ShCollectorEstimator;
import ch.spf.estimator.ConcreteEstimator.TankVolumeEstimator;

public class EstimatorFactory {
	
	/**
	 * The only version value that switches the overloads below to version-specific estimators; any
	 * other number gets the defaults.
	 */
	public static int VERSION_ERNST_SCHWEIZER = 27;
	
	/**
	 * Created on the first getInstance call and then reused.
	 */
	private static EstimatorFactory sUniqueInstance = null;
	
	/**
	 * Each field caches one estimator, built on first request; null means it is not yet built.
	 */
	private CollectorEstimator mDhwCollectorEstimator = null;
	private CollectorEstimator mDhwShCollectorEstimator = null;
	private CollectorEstimator mShCollectorEstimator = null;
	private AuxPowerEstimator mDhwAuxPowerEstimator = null;
	private AuxPowerEstimator mDhwShAuxPowerEstimator = null;
	private AuxPowerEstimator mShAuxPowerEstimator = null;
	private TankEstimator mTankVolumeEstimator = null;
	private DomesticHotWaterEstimator mDomesticHotWaterEstimator = null;
	// Version-specific estimators
	private CollectorEstimator mSchweizerDhwPoolCollectorEstimator = null;
	private TankEstimator mSchweizerSolarTankEstimator = null;
	private TankEstimator mSchweizerHotwaterTankEstimator = null;
	private TankEstimator mSchweizerHotwaterHeatpumpTankEstimator = null;
	private TankEstimator mSchweizerSolarHotwaterTankEstimator = null;
	private TankEstimator mSchweizerCombiTankEstimator = null;
	
	/**
	 * Private, so getInstance is the only way to obtain the factory.
	 */
	private EstimatorFactory () { }
	
	/**
	 * Builds the factory on the first call and returns that same object on every later call.
	 */
	public static EstimatorFactory getInstance () {
		if (sUniqueInstance == null) {
			sUniqueInstance = new EstimatorFactory ();
		}
		return sUniqueInstance;
	}
	
	/**
	 * Get collector estimator, depending on input CollectorSystemType and input RegionType.
	 * @param systemType : CollectorSystemType
	 * @param regionType : RegionType OTHER or USA
	 * @return CollectorEstimator choosed
	 */
	public CollectorEstimator getCollectorEstimator (
			CollectorSystemType systemType,
			RegionType regionType) {
		// Sets the region on the shared cached estimator, so the change also reaches earlier
		// callers holding it.
		CollectorEstimator estimator = getCollectorEstimator (systemType);
		estimator.setRegionType(regionType);
		return estimator;
	}
	
	/**
	 * @param systemType : CollectorSystemType
	 * @param regionType : RegionType OTHER or USA
	 * @param version : version selecting version-specific estimators
	 * @return CollectorEstimator choosed
	 */
	public CollectorEstimator getCollectorEstimator (
			CollectorSystemType systemType,
			RegionType regionType, 
			int version) {
		// Same as the two-argument overload, except that the version may first pick a
		// version-specific estimator.
		CollectorEstimator estimator = getCollectorEstimator(systemType, version);
		estimator.setRegionType(regionType);
		return estimator;
	}
	
	/**
	 * Get AuxPowerEstimator, depending on input CollectorSystemType.
	 * 
	 * @param systemType: CollectorSystemType
	 * @return AuxPowerEstimator choosed, if no, null
	 */
	public AuxPowerEstimator getAuxPowerEstimator (
			CollectorSystemType systemType) {
		// Pool systems reuse the hot-water estimator and its cached field. A null system type
		// throws NullPointerException at the switch.
		switch (systemType) {
		case DomesticalHotWater:
			if (mDhwAuxPowerEstimator == null) {
				mDhwAuxPowerEstimator = new DhwAuxPowerEstimator ();
			}
			return mDhwAuxPowerEstimator;
		case DomesticalHotWaterAndPool:
			if (mDhwAuxPowerEstimator == null) {
				mDhwAuxPowerEstimator = new DhwAuxPowerEstimator ();
			}
			return mDhwAuxPowerEstimator;
		case DomesticalHotWaterAndSpaceHeating:
			if (mDhwShAuxPowerEstimator == null) {
				mDhwShAuxPowerEstimator = new DhwShAuxPowerEstimator ();
			}
			return mDhwShAuxPowerEstimator;
		case SpaceHeating:
			if (mShAuxPowerEstimator == null) {
				mShAuxPowerEstimator = new ShAuxPowerEstimator ();
			}
			return mShAuxPowerEstimator;
		}
		// Reached only if the enum gains a constant with no case here, since all four current
		// values return above.
		return null;
	}

	/**
	 * Get collector estimator, depending on input CollectorSystemType.
	 * 
	 * @param systemType : CollectorSystemType
	 * @return CollectorEstimator choosed, if no, null
	 */
	public CollectorEstimator getCollectorEstimator (
			CollectorSystemType systemType) {
		// As with auxiliary power, DomesticalHotWaterAndPool maps to the same cached estimator as
		// DomesticalHotWater.
		switch (systemType) {
		case DomesticalHotWater:
			if (mDhwCollectorEstimator == null) {
				mDhwCollectorEstimator = new DhwCollectorEstimator ();
			}
			return mDhwCollectorEstimator;
		case DomesticalHotWaterAndSpaceHeating:
			if (mDhwShCollectorEstimator == null) {
				mDhwShCollectorEstimator = new DhwShCollectorEstimator ();
			}
			return mDhwShCollectorEstimator;
		case SpaceHeating:
			if (mShCollectorEstimator == null) {
				mShCollectorEstimator = new ShCollectorEstimator ();
			}
			return mShCollectorEstimator;
		case DomesticalHotWaterAndPool :
			if (mDhwCollectorEstimator == null) {
				mDhwCollectorEstimator = new DhwCollectorEstimator ();
			}
			return mDhwCollectorEstimator;
		}
		return null;
	}
	
	/**
	 * Get collector estimator, depending on input CollectorSystemType and version.
	 * 
	 * @param typ : CollectorSystemType
	 * @param version : version selecting version-specific estimators
	 * @return CollectorEstimator choosed, if no, null
	 */
	public CollectorEstimator getCollectorEstimator (CollectorSystemType typ, int version) {
		// Example: a matching version with DomesticalHotWaterAndPool gives the version-specific
		// pool estimator, while any other version gives the shared hot-water estimator.
		if (version == VERSION_ERNST_SCHWEIZER) {
			switch (typ) {
			case DomesticalHotWaterAndPool :
				if (mSchweizerDhwPoolCollectorEstimator == null) {
					mSchweizerDhwPoolCollectorEstimator = new SchweizerDhwPoolCollectorEstimator ();
				}
				return mSchweizerDhwPoolCollectorEstimator;
			default:
				return getCollectorEstimator (typ);
			}
		} else {
			return getCollectorEstimator (typ);
		}
	}
	
	/**
	 * Get the default Tank Estimator.
	 * 
	 * @return TankEstimator
	 */
	public TankEstimator getTankVolumeEstimator () {
		// This default tank estimator is shared by the no-argument call and by every fallback of
		// the versioned overload.
		if (mTankVolumeEstimator == null) {
			mTankVolumeEstimator = new TankVolumeEstimator ();
		}
		return mTankVolumeEstimator;
	}
	
	public TankEstimator getTankVolumeEstimator (
			TankSizingType typ, int version) {
		// With the matching version, five sizing types get their own estimators, and NotSpecified
		// and HeatingTank fall to the default. Any other version always gets the default.
		if (version == VERSION_ERNST_SCHWEIZER) {
			switch (typ) {
			case SolarTank :
				if (mSchweizerSolarTankEstimator == null) {
					mSchweizerSolarTankEstimator = new SchweizerSolarTankEstimator ();
				}
				return mSchweizerSolarTankEstimator;
			case HotwaterTank :
				if (mSchweizerHotwaterTankEstimator == null) {
					mSchweizerHotwaterTankEstimator = new SchweizerHotwaterTankEstimator ();
				}
				return mSchweizerHotwaterTankEstimator;
			case HotwaterHeatpumpTank :
				if (mSchweizerHotwaterHeatpumpTankEstimator == null) {
					mSchweizerHotwaterHeatpumpTankEstimator 
						= new SchweizerHotwaterHeatpumpTankEstimator ();
				}
				return mSchweizerHotwaterHeatpumpTankEstimator;
			// SolarHotwaterTank and SolarHotwaterHeatpumpTank share one cached estimator.
			case SolarHotwaterTank :
			case SolarHotwaterHeatpumpTank :
				if (mSchweizerSolarHotwaterTankEstimator == null) {
					mSchweizerSolarHotwaterTankEstimator 
						= new SchweizerSolarHotwaterTankEstimator ();
				}
				return mSchweizerSolarHotwaterTankEstimator;
			case CombinedTank :
				if (mSchweizerCombiTankEstimator == null) {
					mSchweizerCombiTankEstimator 
						= new SchweizerCombiTankEstimator ();
				}
				return mSchweizerCombiTankEstimator;
			default:
				return getTankVolumeEstimator ();
			}
		} else {
			return getTankVolumeEstimator ();
		}
	}
	
	/**
	 * Get Domestic hot water
	 * 
	 * @param areaType: RegionType OTHER or USA
	 * @return domestic hot water
	 */
	public DomesticHotWaterEstimator getDomesticHotWaterEstimator (RegionType areaType) {
		// One instance serves every region: each call resets its region, so a reference obtained
		// earlier reflects the latest call.
		if (mDomesticHotWaterEstimator == null) {
			mDomesticHotWaterEstimator = new DomesticHotWaterEstimator ();
		}
		mDomesticHotWaterEstimator.setRegionType (areaType);
		return mDomesticHotWaterEstimator;
	}
}
