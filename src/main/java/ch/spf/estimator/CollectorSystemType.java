/*
 * Kinds of heating system that select the collector and auxiliary power estimators.
 */
package ch.spf.estimator;

public enum CollectorSystemType {
	DomesticalHotWater,
	DomesticalHotWaterAndSpaceHeating,
	SpaceHeating,
	DomesticalHotWaterAndPool;
}
