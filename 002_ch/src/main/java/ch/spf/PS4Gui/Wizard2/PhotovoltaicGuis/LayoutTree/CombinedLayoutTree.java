/*
 * Shows layout combinations in a tree with a hidden root, where only one node can be selected at a
 * time. Its renderer colours every node red when that node has the same selection index as the
 * top-level combination of the current selection. The renderer casts the path entries and the
 * drawn values to CombinedLayoutNode, so the model must supply those nodes.
 */
package ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.LayoutTree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/**
 * The combined layout options tree.
 */
public class CombinedLayoutTree extends JTree {
    
	/**
	 * Create and initialise the combined layouts tree.
	 */
    public CombinedLayoutTree () {
    	super ();
    	setRootVisible (false);
    	setExpandsSelectedPaths (true);
    	// The renderer reads just one selection path, so single selection keeps the highlighting
    	// unambiguous.
    	getSelectionModel ().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
    	setCellRenderer (new MyRenderer ());
    }

	/**
	 * Converts RGB to HSB and back, which gives an opaque Color equal to the given components.
	 */
	private static Color getColor (int red, int green, int blue) {
		float [] hsbVals = Color.RGBtoHSB (red, green, blue, null);
		return Color.getHSBColor (hsbVals [0], hsbVals [1], hsbVals [2]);
	}

    /**
     * Assign a special color to the nodes of the selected combination.
     */
	class MyRenderer extends DefaultTreeCellRenderer {
	    public Component getTreeCellRendererComponent (JTree tree, Object value, 
	    		boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

	        Component comp = super.getTreeCellRendererComponent (tree, value, sel,
	                        expanded, leaf, row, hasFocus);

	        if (tree.getSelectionPath () != null) {
		        Object [] path = tree.getSelectionPath ().getPath ();


	        	// path[0] is the hidden root, and path[1] is the combination node whose selection
	        	// index its descendants inherit.
	        	if (path != null && path.length > 1) {
		        	if (((CombinedLayoutTreeModel.CombinedLayoutNode) path [1]).getSelectionIndex () ==
							((CombinedLayoutTreeModel.CombinedLayoutNode) value).getSelectionIndex ()) {

		        		// PaleRed
				        setBackgroundSelectionColor (
		        				getColor (255, 239, 239));
		        		
		        		// LightRed
				        setBorderSelectionColor (
		        				getColor (255, 192, 192));
		        		
		        		// PaleRed
				        setBackground (
		        				getColor (255, 239, 239));
		        		
		        		// DarkRed
				        setForeground (
		        				getColor (192, 0, 0));
			            
		        	}
	        	}
	        }

	        return comp;
	    }
	}

}
