package com.telralix.commons.photovoltaic.model.exceptions;

/**
 * Thrown when a modeled component has an invalid number of ports.
 * 
 */
public class InvalidNumberOfPortsException extends ComputationException {

}
