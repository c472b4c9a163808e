package ch.spf.estimator;

/**
 * 
 * TankSizingType is the type that used to enumerate differents type for estimating volume
 * for the tank <p> SolarTank = type used for storage tank in solar system <p> HotwaterTank
 * = type used for internal storage in system of heat pump <p> HeatingTank = type use for
 * storage of heating in boiler <p> CombinedTank= type use for storage both hot water and
 * heating with a unique tank
 *
 */
public enum TankSizingType {
	/**
	 * In the version-specific factory path, NotSpecified and HeatingTank get the default estimator
	 * and the two solar hot water kinds share one.
	 */
	NotSpecified,
	SolarTank,
	HotwaterTank,
	HeatingTank,
	CombinedTank,
	HotwaterHeatpumpTank,
	SolarHotwaterTank,
	SolarHotwaterHeatpumpTank;
}
