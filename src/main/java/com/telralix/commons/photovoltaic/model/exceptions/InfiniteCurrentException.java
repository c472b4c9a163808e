package com.telralix.commons.photovoltaic.model.exceptions;

/**
 * Thrown when a computed current of the PV system is infinite.
 * 
 */
public class InfiniteCurrentException extends ComputationException {

}
