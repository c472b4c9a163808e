package ch.spf.PS4Gui.Report.designer.ui;

import ch.spf.PS4Gui.PropertySelectionGui.PropertySelectionTree;

import javax.swing.tree.TreeModel;

/**
 * Ein JTree, der den Zugriff auf das PropertySelectionModel erlaubt.
 * 
 */
public class ComponentResultTree extends PropertySelectionTree {
    /** VCS Versionsstring */
    public static final String VERSION = "@(#) $Revision$";


    /** Serial Version UID fürs Serializable-Interface des JTrees */
    public static final long serialVersionUID = 42L;

    /**
     * Konstruktor
     * 
     * @param newModel
     *            Das Model, welches für diesen Tree verwendet werden soll
     * @param rootVisible
     *            Wenn true, wird der Wurzelknoten angezeigt
     */
    public ComponentResultTree(TreeModel newModel, boolean rootVisible) {
        // The model and root visibility pass unchanged to PropertySelectionTree. This subclass
        // adds no fields and overrides nothing.
        super(newModel, rootVisible);
    }
}
