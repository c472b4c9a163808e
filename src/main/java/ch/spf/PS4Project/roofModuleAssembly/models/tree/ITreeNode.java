/*
 * Lets the tree model ask a node's kind without knowing its concrete class.
 */
package ch.spf.PS4Project.roofModuleAssembly.models.tree;

public interface ITreeNode
{
	boolean isLeaf();

	boolean isDirectory();

	boolean isRoot();

}
