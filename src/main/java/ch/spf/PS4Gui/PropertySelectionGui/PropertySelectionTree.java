/*
 * A single-selection Swing tree for picking properties. A custom renderer gives each
 * DisplayProperty leaf an 8x8 coloured icon chosen from its float property's unit. Tooltips come
 * from the DisplayProperty under the mouse. Helper methods expand the model's variant node, or
 * recursively expand or collapse a whole subtree.
 */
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
import javax.swing.tree.TreeSelectionModel;

public class PropertySelectionTree extends JTree
{
	public PropertySelectionTree(TreeModel treeModel, boolean rootVisible)
	{
		super(treeModel);  //constructor of JTree

		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setRootVisible(rootVisible);

		setBorder(BorderFactory.createEmptyBorder());

		// The tree must be registered with the shared ToolTipManager, or getToolTipText below is
		// never asked for text.
		ToolTipManager.sharedInstance().registerComponent(this);

		//specify how tree nodes are displayed
		setCellRenderer(new DefaultTreeCellRenderer() 
		{
			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
			{
				super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

				// Under Nimbus, only unselected cells get a white background, so the selection
				// highlight stays as it is.
				if (AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded())
				{
					if (!sel)
					{
						setBackgroundNonSelectionColor(Color.white);
					}
				}

				//ICON
				if (leaf && (value instanceof DisplayProperty))
				{
					Color  iconColor = Color.GRAY;

					DisplayProperty dynamicValue = (DisplayProperty)value;

					String unit = dynamicValue.getFloatProperty().getUnit();

					// Units not listed here keep the gray default, and an empty unit gives black.
					// For example, a property in "W" gets a red icon.
					if      (unit.equals("°C"  )) iconColor = Color.BLUE;
					else if (unit.equals("W"   )) iconColor = Color.RED;
					else if (unit.equals("W/m2")) iconColor = Color.YELLOW;
					else if (unit.equals("s"   )) iconColor = Color.GREEN;
					else if (unit.equals("l/h" )) iconColor = Color.ORANGE;
					else if (unit.equals("m/s" )) iconColor = Color.CYAN;
					else if (unit.equals(""    )) iconColor = Color.BLACK;

					setIcon(new LeafIcon(iconColor, 8, 8));
				}

				return this;
			}
		});
	}



	@Override
	public String getToolTipText(MouseEvent event)
	{
		String tip = null;

		// The path is found from the mouse position, not from the selection. Over empty space it
		// is null, so null is returned and no tooltip shows.
		TreePath selPath = getPathForLocation(event.getX(), event.getY());

		if (selPath != null)
		{
			Object lastPathComponent = selPath.getLastPathComponent();

			if (lastPathComponent instanceof DisplayProperty)
			{
				DisplayProperty dynamicProperty = (DisplayProperty)lastPathComponent;

				AppearanceFactory appearanceFactory = AppearanceFactory.getInstance();
				appearanceFactory.getAppearanceTheme().createToolTip();

				tip = dynamicProperty.getToolTip();
			}
		}

		return tip;
	}

	public void expandFolders()
	{
		// The model must be a PropertySelectionModel, or this cast throws. Only the variant node
		// itself is expanded, showing one level of children.
		TreePath rootPath = new TreePath(((PropertySelectionModel)getModel()).getVariant());

		expandPath(rootPath);
	}

	public void expandAllFolders(TreePath path, boolean expanded)
	{
		Object variant = path.getLastPathComponent();

		int nbVariantFolders = getModel().getChildCount(variant);

		if (nbVariantFolders >= 0)
		{
			for (int i=0; i<nbVariantFolders; i++)
			{
				TreePath subPath = path.pathByAddingChild(getModel().getChild(variant, i));

				// Children are visited depth-first before the node itself, so a collapse closes
				// descendants first. On a leaf, expandPath has no effect.
				expandAllFolders(subPath, expanded);
			}
		}

		if (expanded) expandPath(path);
		else collapsePath(path);
	}
}
