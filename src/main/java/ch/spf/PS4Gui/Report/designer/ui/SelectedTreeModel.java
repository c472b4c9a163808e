package ch.spf.PS4Gui.Report.designer.ui;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Das Model für den Eigenschaftsbaum in der Elementauswahl.
 * 
 * 
 */
public class SelectedTreeModel extends DefaultTreeModel {
    /** VCS Versionsstring */
    public static final String VERSION = "@(#) $Revision$";

    /** Serial Version UID fürs Serializable-Interface des JTrees */
    public static final long serialVersionUID = 42L;

    /**
     * This behaves as a DefaultTreeModel with the given root. asksAllowsChildren stays false, so
     * any node may take children.
     */
    public SelectedTreeModel(TreeNode root) {
        super(root);
    }
    /**
     * Setzt den neuen Wert auf dem Knoten, der den letzten
     * Pfadbestandteil bildet, und lädt diesen neu.
     * 
     * @param path
     *            Der Nodepath.
     * @param value
     *            Der neue Wert.
     */
    @Override
    public void valueForPathChanged(TreePath path, Object value) {
        // The change event and reload below refer to the node at the end of the path.
        MutableTreeNode aNode = (MutableTreeNode) path.getLastPathComponent();

        aNode.setUserObject(value);
        nodeChanged(aNode);
        this.reload(aNode);
    }
    
}
