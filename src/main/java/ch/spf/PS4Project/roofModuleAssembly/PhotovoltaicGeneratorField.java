/*
 * Photovoltaic generator field whose copy gets a description property taken from the cloned
 * GuiElement and set to the stored new descriptor.
 */
package ch.spf.PS4Project.roofModuleAssembly;

import ch.spf.PS4Project.Property.TableProperty;

public class PhotovoltaicGeneratorField extends GeneratorField{
	
	private static final long serialVersionUID = 4635575775225973669L;

	public GeneratorField getInstanceCopy(){
		PhotovoltaicGeneratorField newPhotovoltaicGeneratorField = new PhotovoltaicGeneratorField();
		GeneratorField clonedGeneratorField = super.copyThisInstanceInto(newPhotovoltaicGeneratorField);
		// The copy is described by the new descriptor
		TableProperty newTableProperty = this.getNewUIElement().getGuiElement().getTableProperty("Description");	
		newTableProperty.setString(getNewDescriptor());
		clonedGeneratorField.setTableProperty(newTableProperty);				
		return clonedGeneratorField;
	}
}
