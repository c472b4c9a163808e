package ch.spf.PS4Gui.Parametrizing.Tree.Nodes;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * Base TreeNode for the selection tree. It keeps a parent link and a child vector that is created
 * on demand. Leaf status, child lookup and path names depend on whether that vector exists.
 */
public abstract class ExtendedNode implements TreeNode {

	public ExtendedNode mParent;

	public Vector<TreeNode> mChildren;

	public abstract PropertyType getType();

        public abstract String toString();
        
        public abstract Object getObject();
        
        public abstract String getNameWithParent();
        
    
	public ExtendedNode(ExtendedNode parent) {
		mParent = parent;
               
	}

	/**
	 * On the first child the vector is created and this node adds itself to its parent, which can
	 * cascade upward. Nodes that never get a child stay detached from the tree.
	 */
	public void add(TreeNode child) {
		if (mChildren == null) {
			mChildren = new Vector<TreeNode>();
			if(mParent != null)
				mParent.add(this);
		}
		mChildren.add(child);
	}

	public Enumeration children() {
		return mChildren.elements();
	}

	public boolean getAllowsChildren() {
		return true; // always.
	}

	public TreeNode getChildAt(int index) {
		return (TreeNode) mChildren.get(index);
	}

	public int getChildCount() {
		if (mChildren != null)
                    return mChildren.size();
		return -1;
	}

	/**
	 * Matches with equals and returns the child's position, or -1 if it is not found.
	 */
	public int getIndex(TreeNode node) {
		Enumeration i = mChildren.elements();
		int x = 0;
		while (i.hasMoreElements()) {
			TreeNode e = (TreeNode) i.nextElement();
			if (e.equals(node))
                            return x;
			x++;
		}
		return -1;
	}

	public TreeNode getParent() {
		return mParent;
	}

	/**
	 * A node counts as a leaf exactly when it has never received a child, whatever its type.
	 */
	public boolean isLeaf() {
		return mChildren == null;
	}
        
	public static enum PropertyType {
		TABLE, DISPLAY, CONTROLLERDISPLAY, RESULT, VARIANTELEMENT, CONTROLLER, VARIANT
	}

}
