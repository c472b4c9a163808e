/*
 * Template tree model that prunes empty directories by delegating to its root, which must be a
 * TemplateTreeNode.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateSelector;

import ch.spf.PS4Gui.NavigatorGui.AbstractTreeTemplateModel;
import ch.spf.PS4Project.Templates.TemplateTreeNode;


public class TemplateTreeModel extends AbstractTreeTemplateModel {

	public void removeEmptyDirectories() {
		TemplateTreeNode root = (TemplateTreeNode) getRoot();
		root.removeEmptyDirectories();
	}

}
