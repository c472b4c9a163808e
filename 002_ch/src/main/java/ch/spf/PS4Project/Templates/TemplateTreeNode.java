/*
 * Base class for the template tree, with three node kinds: root, directory and leaf. A subclass
 * constructor sets mNodeType, and that field changes how the parent and child methods behave.
 * addDirectory and addLeaf create a DirectoryNode or TemplateNode, link it to this node as parent
 * and append it to the child list. removeEmptyDirectories prunes the tree from the bottom up, and
 * clearTree cuts all links recursively.
 */
package ch.spf.PS4Project.Templates;

import java.util.ArrayList;
import java.util.List;

public class TemplateTreeNode {
    // ---------------------------------------------------------------------
    // public constants
    // ---------------------------------------------------------------------
    public static final int NODE_TYPE_ROOT = 0;
    public static final int NODE_TYPE_DIRECTORY = 1;
    public static final int NODE_TYPE_LEAF = 2;

    // ---------------------------------------------------------------------
    // instance variables
    // ---------------------------------------------------------------------
    // type of node, default: ROOT
    protected int mNodeType = NODE_TYPE_ROOT;

    // parent of this node
    private TemplateTreeNode mParent;

    // list of children of this node
    private List<TemplateTreeNode> mChildList = new ArrayList<TemplateTreeNode>();

    // ---------------------------------------------------------------------
    // Getters/setters
    // ---------------------------------------------------------------------
    public TemplateTreeNode getParent() {
        // A root always reports no parent, whatever mParent holds.
        return mNodeType == NODE_TYPE_ROOT ? null : mParent;
    }

    public void setParent(TemplateTreeNode parent) {
        // Calls on a root are ignored, so a root can never be given a parent.
        if (mNodeType == NODE_TYPE_ROOT) {
            return;
        }
        this.mParent = parent;
    }

    public TemplateTreeNode getChild(int index) {
        // Leaves return null; for other nodes an index outside the list throws
        // IndexOutOfBoundsException.
        return mNodeType == NODE_TYPE_LEAF ? null : mChildList.get(index);
    }

    private void addChild(TemplateTreeNode node) {
        mChildList.add(node);
    }

    private void removeChild(TemplateTreeNode node) {
        mChildList.remove(node);
    }

    // ---------------------------------------------------------------------
    // Miscellaneous methods
    // ---------------------------------------------------------------------
    public DirectoryNode addDirectory(String nameKey) {
        // Leaves cannot have children, so null is returned and nothing is added. Names are not
        // checked for duplicates, so the same name key can be added twice.
        if (mNodeType == NODE_TYPE_LEAF) {
            return null;
        }
        DirectoryNode directoryNode = new DirectoryNode();
        directoryNode.setParent(this);
        directoryNode.setNameKey(nameKey);
        this.addChild(directoryNode);
        return directoryNode;
    }

    public TemplateNode addLeaf(Template template) {
        if (mNodeType == NODE_TYPE_LEAF) {
            return null;
        }
        TemplateNode treeNode = new TemplateNode();
        treeNode.setParent(this);
        treeNode.setTemplate(template);
        this.addChild(treeNode);
        return treeNode;
    }

    public int getChildCount() {
        return mNodeType == NODE_TYPE_LEAF ? 0 : mChildList.size();
    }


    public boolean isLeaf() {
        return mNodeType == NODE_TYPE_LEAF;
    }

    public int getIndexOfChild(TemplateTreeNode node) {
        // A root, or a node that is not found, returns 0, the same value as the first child.
        if (mNodeType == NODE_TYPE_ROOT) {
            return 0;
        }
        for (int i = 0; i < mChildList.size(); i++) {
            // The match uses the child's equals, so a TemplateNode matches any node that holds an
            // equal template, meaning one with the same id.
            if (node.equals(mChildList.get(i))) {
                return i;
            }
        }
        return 0;
    }

    public boolean isParentOf(TemplateTreeNode childNode) {
        for (int i = 0; i < mChildList.size(); i++) {
            if (childNode.equals(mChildList.get(i))) {
                return true;
            }
        }
        return false;
    }

    public DirectoryNode getChildDirectory(String nameKey) {
        // Returns the first directory child with this exact name key; a null nameKey throws
        // NullPointerException.
        for (int i = 0; i < mChildList.size(); i++) {
            if (mChildList.get(i) instanceof DirectoryNode) {
                DirectoryNode directoryNode = (DirectoryNode) mChildList.get(i);
                if (nameKey.equals(directoryNode.getNameKey())) {
                    return directoryNode;
                }
            }
        }
        return null;
    }


    public void clearTree() {
        // Clears depth-first so that every node below loses its children and parent link before
        // this list is emptied.
        for (TemplateTreeNode nextNode : mChildList) {
            nextNode.clearTree();
        }
        mChildList.clear();
        mParent = null;
    }

    /**
     * Removes all directories that have no templates inside.
     */
    public void removeEmptyDirectories() {
        List<DirectoryNode> directoryRemoveList = new ArrayList<DirectoryNode>();
        for (TemplateTreeNode nextNode : mChildList) {
            if (nextNode instanceof DirectoryNode) {
                // recursive call for subfolder
                ((DirectoryNode) nextNode).removeEmptyDirectories();
                if (nextNode.getChildCount() == 0) {
                    // empty directory
                    directoryRemoveList.add((DirectoryNode) nextNode);
                }
            }
        }
        // Removals are collected and done after the loop, because removing during the for-each
        // would throw ConcurrentModificationException.
        for (DirectoryNode directoryNode : directoryRemoveList) {
            this.removeChild(directoryNode);
        }
    }
} /*
 * END class TemplateTreeNode
 */
