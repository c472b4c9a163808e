/*
 * The shared view of a selectable leaf: its unit text and its dotted path name.
 */
package ch.spf.PS4Gui.Parametrizing.Tree.Nodes;

public interface LeafNode {
	public String getUnit();
        public String getNameWithParent();
        
}
