/*
 * Selects whether an estimator gives a minimum, maximum or optimum value.
 */
package ch.spf.estimator;

public enum EstimationType {
	MINIMUM,
	MAXIMUM,
	OPTIMUM;
}
