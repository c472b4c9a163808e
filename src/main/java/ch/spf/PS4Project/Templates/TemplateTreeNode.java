/*
 * Builds an in-memory tree of templates in which the root and DirectoryNode entries hold ordered
 * children and TemplateNode leaves hold a Template. addDirectory and addLeaf set a new child's
 * parent and its name key or template before attaching it. The value in mNodeType gates behavior:
 * leaves accept no children and report none, and a root ignores setParent and reports no parent.
 * clearTree and removeEmptyDirectories walk the tree recursively to tear it down or prune it.
 */
package ch.spf.PS4Project.Templates;

import java.util.ArrayList;
import java.util.List;

public class TemplateTreeNode {
	public TemplateTreeNode() {
	}

	// //////////////////////// Attributes

	public static final int NODE_TYPE_ROOT = 0;
	public static final int NODE_TYPE_DIRECTORY = 1;
	public static final int NODE_TYPE_LEAF = 2;

	/**
	 * Most tree methods branch on this value, while getChildDirectory and removeEmptyDirectories
	 * check for DirectoryNode instances instead.
	 */
	protected int mNodeType = NODE_TYPE_ROOT;

	private TemplateTreeNode mParent;
	private List<TemplateTreeNode> mChildList = new ArrayList<TemplateTreeNode>();

	// /////////////// Tree

	public TemplateTreeNode getParent() {
		if (mNodeType == NODE_TYPE_ROOT) {
			return null;
		}
		return mParent;
	}

	public void setParent(
			TemplateTreeNode pParent) {
		if (mNodeType == NODE_TYPE_ROOT) {
			return;
		}
		mParent = pParent;
	}

	public TemplateTreeNode getChild(int pIndex) {
		if (mNodeType == NODE_TYPE_LEAF) {
			return null;
		}
		// pIndex must lie between 0 and getChildCount() minus 1, otherwise List.get throws
		// IndexOutOfBoundsException.
		return mChildList.get(pIndex);
	}

	private void addChild(TemplateTreeNode pChild) {
		mChildList.add(pChild);
	}

	private void addChildAt(
			int pIndex,
			DirectoryNode pDirectory) {
		mChildList.add(pIndex, pDirectory);
	}

	private void removeChild(TemplateTreeNode pChild) {
		mChildList.remove(pChild);
	}

	public DirectoryNode addDirectory(
			String pNameKey) {
		if (mNodeType == NODE_TYPE_LEAF) {
			return null;
		}
		DirectoryNode directory = setupDirectoryNode(pNameKey);

		addChild(directory);
		return directory;
	}

	public DirectoryNode addDirectory(
			int pIndex,
			String pNameKey) {
		if (mNodeType == NODE_TYPE_LEAF) {
			return null;
		}

		DirectoryNode directory = setupDirectoryNode(pNameKey);

		// pIndex may range from 0 to the child count; larger values make List.add throw
		// IndexOutOfBoundsException.
		addChildAt(pIndex, directory);
		return directory;
	}

	private DirectoryNode setupDirectoryNode(
			String pNameKey) {
		DirectoryNode directory = new DirectoryNode();
		directory.setParent(this);
		directory.setNameKey(pNameKey);
		return directory;
	}

	public TemplateNode addLeaf(
			Template pTemplate) {
		if (mNodeType == NODE_TYPE_LEAF) {
			return null;
		}
		TemplateNode leaf = new TemplateNode();
		leaf.setParent(this);
		leaf.setTemplate(pTemplate);
		addChild(leaf);
		return leaf;
	}

	public int getChildCount() {
		if (mNodeType == NODE_TYPE_LEAF) {
			return 0;
		}
		return mChildList.size();
	}

	public boolean isLeaf() {
		return mNodeType == NODE_TYPE_LEAF;
	}

	/**
	 * Returns node index.
	 *
	 * @return Index of the child or 0 if child unknown.
	 */
	public int getIndexOfChild(
			TemplateTreeNode pChild) {
		// A leaf always answers 0. An unknown child also gives 0, so 0 does not prove the child
		// sits at index 0.
		if (mNodeType == NODE_TYPE_LEAF) {
			return 0;
		}
		for (int i = 0; i < mChildList.size(); i++) {
			if (pChild.equals(mChildList.get(i))) {
				return i;
			}
		}
		return 0;
	}

	public boolean isParentOf(
			TemplateTreeNode pNode) {
		// Only direct children are checked, by equals, so deeper descendants give false.
		for (int i = 0; i < mChildList.size(); i++) {
			if (pNode.equals(mChildList.get(i))) {
				return true;
			}
		}
		return false;
	}

	public DirectoryNode getChildDirectory(
			String pNameKey) {
		for (int i = 0; i < mChildList.size(); i++) {
			if (mChildList.get(i) instanceof DirectoryNode) {
				DirectoryNode d = (DirectoryNode) mChildList.get(i);
				// pNameKey must not be null; the first matching direct directory child is
				// returned.
				if (pNameKey.equals(d.getNameKey())) {
					return d;
				}
			}
		}
		return null;
	}

	public void clearTree() {
		for (final TemplateTreeNode node : mChildList) {
			// Children are cleared recursively before this list is emptied and the parent link
			// dropped.
			node.clearTree();
		}
		mChildList.clear();
		mParent = null;
	}

	/**
	 * Remove child directories that have no children.
	 */
	public void removeEmptyDirectories() {
		List<TemplateTreeNode> directoryList = new ArrayList<TemplateTreeNode>();
		for (final TemplateTreeNode node : mChildList) {
			if (node instanceof DirectoryNode) {
				// Pruning runs bottom-up: if A holds only an empty B, B is removed inside A's
				// call, A then has 0 children and is removed here; leaves are never removed.
				node.removeEmptyDirectories();
				if (node.getChildCount() == 0) {
					directoryList.add(node);
				}
			}
		}
		// Removal happens after the loop because removing from mChildList while iterating it would
		// throw ConcurrentModificationException.
		for (final TemplateTreeNode node : directoryList) {
			removeChild(node);
		}
	}
}
