/*
 * Differs from its base tree only in the selection mode, so any set of nodes may be selected.
 */
package ch.spf.PS4Gui.PropertySelectionGui;

import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Property tree in which several properties can be selected at once (Ctrl/Shift click), as used
 * by the MultiplePropertySelectionGui.
 */
public class MultiplePropertySelectionTree extends PropertySelectionTree
{
	/** Serial Version UID fürs Serializable-Interface des JTrees */
	public static final long serialVersionUID = 42L;

	/**
	 * @param treeModel   the model, a PropertySelectionModel
	 * @param rootVisible if true the root node is shown
	 */
	public MultiplePropertySelectionTree(TreeModel treeModel, boolean rootVisible)
	{
		super(treeModel, rootVisible);
		// This runs after the superclass constructor, so it replaces any mode chosen there;
		// discontiguous mode lets Ctrl add single rows and Shift add ranges.
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
	}
}
