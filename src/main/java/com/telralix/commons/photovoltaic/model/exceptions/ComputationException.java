package com.telralix.commons.photovoltaic.model.exceptions;

/**
 * Thrown in the modeling of resulting electrical values and terminal
 * characteristics
 * 
 */
public class ComputationException extends Exception {

}
