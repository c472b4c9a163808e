package ch.spf.photovoltaic.model.exceptions;

/**
 * Exception thrown if network nodes have other than 2 (DC) or 3 (AC) ports.
 */
public class InvalidNumberOfPortsException extends ComputationException {
}
