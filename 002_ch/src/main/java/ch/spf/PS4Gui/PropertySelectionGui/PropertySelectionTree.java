package ch.spf.PS4Gui.PropertySelectionGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree implementing the properties and the possibility to select them for a Report.
 */
public class PropertySelectionTree extends JTree {
	
	/**
	 * Only one node can be selected at a time.
	 */
	public PropertySelectionTree (TreeModel treeModel, boolean rootIsVisible) {
		super(treeModel);
		getSelectionModel().setSelectionMode(javax.swing.tree.TreeSelectionModel.SINGLE_TREE_SELECTION);
		setRootVisible(rootIsVisible);
		setBorder(BorderFactory.createEmptyBorder());

		// Register tool tip
		ToolTipManager.sharedInstance().registerComponent(this);
		// Set new cell renderer
		setCellRenderer(new DefaultTreeCellRenderer() {
			
			// The superclass call sets up this reused label for the cell. Non-leaf nodes and
			// TableProperty leaves keep its default icon.
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

				// Set icons if leaf
				if (leaf && value instanceof DisplayProperty) {
					// Units that match none of the cases below keep this gray.
					Color propertyColor = Color.GRAY;
					String unit = ((DisplayProperty)value).getFloatProperty().getUnit();

					// Units are compared with exact, case-sensitive string equality, so for
					// example "w" falls through to gray.
					if (unit.equals(""+'\u00b0'+"C"))		// Grad C // temperatures
						propertyColor = Color.BLUE;
					else if (unit.equals("W"))			// Watts
						propertyColor = Color.RED;
					else if (unit.equals("W/m2"))		// Watts per square meter
						propertyColor = Color.YELLOW;
					else if (unit.equals("s"))			// seconds
						propertyColor = Color.GREEN;
					else if (unit.equals("l/h"))		// liters per hour
						propertyColor = Color.ORANGE;
					else if (unit.equals("m/s"))		// m/s
						propertyColor = Color.CYAN;
					else if (unit.equals(""))		// dimensionless
						propertyColor = Color.BLACK;

					// Set color for leaf nodes according to the unit
					this.setIcon(new LeafIcon(propertyColor, 8, 8));
				}
				return this;
			}
		});
	}

	
	@Override
	public String getToolTipText (MouseEvent event) {
		// Returns null when the mouse is not over a node or the node is not a DisplayProperty, so
		// no tooltip is shown.
		TreePath treePath = this.getPathForLocation (event.getX(), event.getY());

		if (treePath != null) {
			Object treePathNode = treePath.getLastPathComponent();
			if (treePathNode instanceof DisplayProperty) {										// only for last element which is DisplayProperty
				// Called only for its effect; the returned tooltip is discarded.
				AppearanceFactory.getInstance().getAppearanceTheme().createToolTip();
				return ((DisplayProperty) treePathNode).getToolTip();
			}
		}
		return null;
	}
	
	
	/**
	 * Used to expand the root folder of a Tree containing PS4 Properties.
	 */
	public void expandFolders( ) {
		// Requires the model to be a PropertySelectionModel; the path holds only the root Variant.
		expandPath( new TreePath(new Object[] { ((PropertySelectionModel)getModel()).getVariant() }));
	}
	
	
	/**
	 * Used to expand or collapse all folders of a Tree containing Multi Tab Folders of Properties.
	 * @param treePath The path in the tree from which on it should expand all folders.
	 * @param expand true to expand, false to collapse
	 */
	public void expandAllFolders (TreePath treePath, boolean expand) {
		// Walks depth-first and handles every child before its parent path. For a leaf,
		// getChildCount gives -1, the loop is skipped, and only that path is expanded or
		// collapsed.
		Object treePathNode = treePath.getLastPathComponent();
		int childCount = getModel().getChildCount(treePathNode);
		
		if (childCount >= 0)
			for (int iii = 0; iii < childCount; iii++)
				expandAllFolders (treePath.pathByAddingChild(getModel().getChild(treePathNode, iii)), expand);
		
		// check if expanding or collapsing
		if (expand)
			expandPath(treePath);
		else
			collapsePath(treePath);
	}
	
}
