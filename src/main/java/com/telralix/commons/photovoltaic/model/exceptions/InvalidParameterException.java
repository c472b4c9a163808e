package com.telralix.commons.photovoltaic.model.exceptions;

/**
 * Thrown when a parameter has an invalid value.
 * 
 */
public class InvalidParameterException extends Exception {

}
