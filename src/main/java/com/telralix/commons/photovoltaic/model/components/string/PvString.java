/*
 * Declares an empty class with no declared fields or methods.
 */
package com.telralix.commons.photovoltaic.model.components.string;

public class PvString {

}
