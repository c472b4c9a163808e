package ch.spf.PS4Project.roofModuleAssembly.internalInterface;

import ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.LayoutTree.CombinedLayoutTree;

/**
 * 
 * Interface for Data which can be stored by Model Adapter Class
 *
 */
public interface IData
{
	/**
	 * This method is called by the external interface
	 * and has to assign a number of selected modules
	 * 
	 * @param iNumberOfModules
	 * 		- number of selected modules.
	 */
	public void setNumberOfModules(int iNumberOfModules);
	/**
	 * Should return a selected index of combobox spicifying layout types (e.g. mosaic, 
	 * vertical, horizontal, etc..)
	 * @return
	 * 		- selected layout type index
	 */
	public int getSelectedLayoutIndex();
	/**
	 * Gui Layout Tree is set by this method
	 * @param layoutTree
	 */
	public void setLayoutTree(CombinedLayoutTree layoutTree);
}
