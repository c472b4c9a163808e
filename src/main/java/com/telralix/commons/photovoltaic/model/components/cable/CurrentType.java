/*
 * Tags a conductor as AC or DC so that losses can be totalled by type.
 */
package com.telralix.commons.photovoltaic.model.components.cable;

public enum CurrentType {
	AC, DC;
}
