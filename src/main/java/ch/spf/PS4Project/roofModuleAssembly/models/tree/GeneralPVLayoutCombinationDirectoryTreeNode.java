package ch.spf.PS4Project.roofModuleAssembly.models.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Directory node whose children keep insertion order; the list may mix subdirectories and string
 * leaves.
 */
public class GeneralPVLayoutCombinationDirectoryTreeNode extends GeneralPVLayoutCombinationTreeNode
{
	// can include each type of subdirectories or string leafs
	// depending on type of treeNode
	private List<ITreeNode> mChildList = null;

	public GeneralPVLayoutCombinationDirectoryTreeNode()
	{
		super();

		this.mChildList = new ArrayList<ITreeNode>();
	}

	public ITreeNode getChild(final int childIndex)
	{
		return this.mChildList.get(childIndex);
	}

	public int getChildCount()
	{
		// A node typed as leaf reports no children even if its list holds some.
		if (this.getNodeType() == TreeNodeTypeEnum.NODE_TYPE_LEAF)
			return 0;

		return this.mChildList.size();
	}

	public int getIndexOfChild(final ITreeNode childNode)
	{
		// Uses equals; inverter nodes compare by name, layout option index and inverter index.
		return this.mChildList.indexOf(childNode);
	}

	public void addChild(final ITreeNode childNode)
	{
		this.mChildList.add(childNode);
	}

	/**
	 * Keeps the given list by reference; later addChild calls modify the caller's list.
	 */
	public void setChildrenList(final List<ITreeNode> childrenList)
	{
		this.mChildList = childrenList;
	}

	public List<ITreeNode> getChildrenList()
	{
		return this.mChildList;
	}

}
