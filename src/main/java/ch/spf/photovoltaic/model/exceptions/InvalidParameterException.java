package ch.spf.photovoltaic.model.exceptions;

/**
 * Exception thrown in case of invalid parameters
 *
 */
public class InvalidParameterException extends Exception {
}
