/*
 * Holds the four float TableProperty objects that RowToRowShadingEditorTab builds its labels and
 * fields from. Each getter returns the same field instance on every call, so a label and a field
 * made from one getter share the property; distance and module height carry unit m, tilt and
 * orientation °.
 */
package ch.spf.PS4Gui.HorizonEditor.ShadingEditor.Forms;

import ch.spf.PS4Project.Property.TableProperty;

public class RowToRowShadingEditorForm {

	/**
	 * Properties
	 */
	private TableProperty mDistance = new TableProperty("", "RowToRowShading_Distance", TableProperty.FLOAT, "", "2", 0, 100000, "m", 0, 1); 
	private TableProperty mModuleHeight = new TableProperty("", "RowToRowShading_ModuleHeight", TableProperty.FLOAT, "", "1", 0, 100000, "m", 0, 1); 
	private TableProperty mTiltAngle = new TableProperty("", "RowToRowShading_TiltAngle", TableProperty.FLOAT, "", "35", 0, 180, "°", 0, 0); 
	private TableProperty mOrientation = new TableProperty("", "RowToRowShading_Orientation", TableProperty.FLOAT, "", "0", -180, 180, "°", 0, 0); 
	
	/**
	 * Getters
	 */
	public TableProperty getDistance() { return mDistance; }
	public TableProperty getModuleHeight() { return mModuleHeight; }
	public TableProperty getTiltAngle() { return mTiltAngle; }
	public TableProperty getOrientation() { return mOrientation; }

}
