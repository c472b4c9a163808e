/*
 * Declares an empty public class with no fields or methods.
 */
package com.telralix.commons.cogenerator.model;

public class CoGenerator   {


}
