/*
 * Common contract for reading and setting an estimator's estimation type.
 */
package ch.spf.estimator;

public interface Estimator {

	public abstract EstimationType getEstimationType();

	public abstract void setEstimationType(EstimationType pType);

}
