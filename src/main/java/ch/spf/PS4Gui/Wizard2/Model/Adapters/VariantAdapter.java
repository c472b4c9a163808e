/*
 * Contract for wizard adapters that bind to a variant element: initialise, save, cancel, and
 * expose the project element.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;

public interface VariantAdapter {
    public void init(VariantElement variantObject);

    public void save();

    public void cancel();

    public ProjectElement getProjectElement();
}
