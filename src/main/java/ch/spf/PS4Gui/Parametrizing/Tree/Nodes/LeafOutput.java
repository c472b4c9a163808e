/*
 * Output-mode leaf that can also take a logfile index.
 */
package ch.spf.PS4Gui.Parametrizing.Tree.Nodes;

public interface LeafOutput extends LeafNode{
	public void setDebugIndex(int index);
}
