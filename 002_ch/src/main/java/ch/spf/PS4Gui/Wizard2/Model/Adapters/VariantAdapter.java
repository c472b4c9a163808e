/*
 * Interface for adapters initialised from a VariantElement, with a save step and access to the
 * underlying ProjectElement.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;

public interface VariantAdapter {

	public void init(VariantElement pVariantElement);

	public void save();

	public ProjectElement getProjectElement();
}
