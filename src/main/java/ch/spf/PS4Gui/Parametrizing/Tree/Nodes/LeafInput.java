/*
 * Marks the leaves offered in input mode: table and controller display properties.
 */
package ch.spf.PS4Gui.Parametrizing.Tree.Nodes;

public interface LeafInput extends LeafNode{

}
