/*
 * Holds the six float input properties of the object shading tab, each with a key, default, range
 * and unit, and hands out the same instances through getters so every component built from one
 * getter shares that property.
 */
package ch.spf.PS4Gui.HorizonEditor.ShadingEditor.Forms;

import ch.spf.PS4Project.Property.TableProperty;

/**
 * Input properties for the object shading tab. Properties ending in 1 and 2 feed index 0 and 1 of
 * the model's distance, height and azimuth arrays.
 */
public class ObjectShadingEditorForm {

	/**
	 * Properties
	 */
	private TableProperty mDistance1 = new TableProperty("", "ObjectShading_Distance1", TableProperty.FLOAT, "", "5", 0, 100000, "m", 0, 1); 
	/**
	 * Same default of 5 and range of 0 to 100000 m as the first distance; only the key differs,
	 * and the heights below follow the same pattern.
	 */
	private TableProperty mDistance2 = new TableProperty("", "ObjectShading_Distance2", TableProperty.FLOAT, "", "5", 0, 100000, "m", 0, 1); 
	private TableProperty mHeight1 = new TableProperty("", "ObjectShading_Height1", TableProperty.FLOAT, "", "5", 0, 100000, "m", 0, 1); 
	private TableProperty mHeight2 = new TableProperty("", "ObjectShading_Height2", TableProperty.FLOAT, "", "5", 0, 100000, "m", 0, 1); 
	/**
	 * Both azimuths allow -180 to 180 degrees, and their defaults of 25 and -25 mirror each other
	 * about zero.
	 */
	private TableProperty mAzimuth1 = new TableProperty("", "ObjectShading_Azimuth1", TableProperty.FLOAT, "", "25", -180, 180, "°", 0, 0); 
	private TableProperty mAzimuth2 = new TableProperty("", "ObjectShading_Azimuth2", TableProperty.FLOAT, "", "-25", -180, 180, "°", 0, 0); 
	
	/**
	 * Getters
	 */
	public TableProperty getDistance1() { return mDistance1; }
	/**
	 * Each getter returns the field itself, so repeated calls yield one shared instance.
	 */
	public TableProperty getDistance2() { return mDistance2; }
	public TableProperty getHeight1() { return mHeight1; }
	public TableProperty getHeight2() { return mHeight2; }
	public TableProperty getAzimuth1() { return mAzimuth1; }
	public TableProperty getAzimuth2() { return mAzimuth2; }
	
}
