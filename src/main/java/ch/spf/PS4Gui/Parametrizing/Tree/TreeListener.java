package ch.spf.PS4Gui.Parametrizing.Tree;

import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.LeafNode;

/**
 * Callback that receives the leaf chosen by a double-click in SelectionTree.
 */
public interface TreeListener {
    
    public void actionPropertySelected(LeafNode node);

}
