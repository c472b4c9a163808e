package ch.spf.photovoltaic.model.exceptions;

/**
 * Exception thrown if the current increases to infinity
 *
 */
public class InfiniteCurrentException extends ComputationException {
}
