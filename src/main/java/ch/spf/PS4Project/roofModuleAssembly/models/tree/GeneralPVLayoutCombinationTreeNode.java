/*
 * Base tree node that stores a node type, which defaults to root, and a parent. While the type is
 * root, the parent is both ignored on set and hidden on get, so subclasses must set their type
 * before their parent.
 */
package ch.spf.PS4Project.roofModuleAssembly.models.tree;

public class GeneralPVLayoutCombinationTreeNode implements ITreeNode
{
	/**
	 * Because root is the default, any setParent call made before setNodeType is lost.
	 */
	private TreeNodeTypeEnum mNodeType = TreeNodeTypeEnum.NODE_TYPE_ROOT;
	private ITreeNode mParent = null;

	public GeneralPVLayoutCombinationTreeNode()
	{
	}

	public void setNodeType(final TreeNodeTypeEnum nodeType)
	{
		this.mNodeType = nodeType;
	}

	public TreeNodeTypeEnum getNodeType()
	{
		return this.mNodeType;
	}

	public ITreeNode getParent()
	{
		// A root reports no parent even if one was stored before its type changed to root.
		if (this.getNodeType() == TreeNodeTypeEnum.NODE_TYPE_ROOT)
			return null;

		return this.mParent;
	}

	public void setParent(final ITreeNode parent)
	{
		if (this.getNodeType() == TreeNodeTypeEnum.NODE_TYPE_ROOT)
			return;

		this.mParent = parent;
	}

	@Override
	public boolean isLeaf()
	{
		return (this.mNodeType == TreeNodeTypeEnum.NODE_TYPE_LEAF);
	}

	@Override
	public boolean isDirectory()
	{
		return (this.mNodeType == TreeNodeTypeEnum.NODE_TYPE_DIR);
	}

	@Override
	public boolean isRoot()
	{
		return (this.mNodeType == TreeNodeTypeEnum.NODE_TYPE_ROOT);
	}

}
