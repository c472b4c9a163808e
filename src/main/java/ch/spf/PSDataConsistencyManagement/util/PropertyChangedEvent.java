/*
 * Event carrying the changed table property and its value type. TablePropertyGroup compares the
 * property by reference so the sender is skipped when the event is dispatched.
 */
package ch.spf.PSDataConsistencyManagement.util;

import ch.spf.PS4Project.Property.TableProperty;

public class PropertyChangedEvent {
	
	private TableProperty mProperty;
	private PropertyTyp mTyp;
	
	public PropertyChangedEvent (TableProperty singleProperty, PropertyTyp propertyTyp) {
		mProperty = singleProperty;
		mTyp = propertyTyp;
	}
	
	public TableProperty getTableProperty () {
		return mProperty;
	}
	
	public PropertyTyp getPropertyTyp() {
		return mTyp;
	}

}
