package ch.spf.photovoltaic.model.exceptions;

/**
 * An internal exception class in order to stop the equation system solving
 * algorithm.
 *
 */
public class ComputationException extends Exception {
}
