/*
 * Shows a CombinedLayoutTreeModel in a single-selection tree with a hidden root, and records which
 * top-level layout combination the user last picked. Selection events reach valueChanged, which
 * stores the root-level index of a picked combination node. Picking an inverter or tracker node
 * leaves that index as it was. On every paint, the nested renderer reads the current selection
 * path and restyles rows by whether their selection index matches the combination that owns the
 * selection.
 */
package ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.LayoutTree;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeSelectionModel;

public class CombinedLayoutTree extends JTree implements TreeSelectionListener
{
	private static final long serialVersionUID = 8844924344491152497L;
	/**
	 * Root-level position of the last selected combination node. It stays -1 until one is picked
	 * and keeps its value when an inverter or tracker node is selected later.
	 */
	private int mSelectedLayoutIndex = -1;

	public CombinedLayoutTree()
	{
		super();
		setRootVisible(false);
		setExpandsSelectedPaths(true);
		// Single selection gives the renderer exactly one path to compare rows against.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		setCellRenderer(new MyRenderer());
		addTreeSelectionListener(this);
	}

	/**
	 * Builds the colour by converting the RGB triple to HSB and back.
	 */
	static private Color getColor(int r, int g, int b)
	{
		float[] hsbVal = Color.RGBtoHSB(r, g, b, null); 
		return Color.getHSBColor(hsbVal[0], hsbVal[1], hsbVal[2]);               
	}
	
	class MyRenderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 1813884140916546222L;

		@Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                        boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
				Component comp = super.getTreeCellRendererComponent(tree, value, selected,
						expanded, leaf, row, hasFocus);

				if (tree.getSelectionPath() != null)
				{
					Object[] path = tree.getSelectionPath().getPath();
					// Entry 0 is the hidden root, so entry 1 is the combination that owns the
					// selected node, however deep the click was.
					if (path != null && path.length > 1)
					{
						if (((CombinedLayoutTreeModel.CombinedLayoutNode)path[1]).getSelectionIndex() == ((CombinedLayoutTreeModel.CombinedLayoutNode)value).getSelectionIndex())
						{
							int r = 255;
							int g = 192;
							int b = 239;

							// The highlight colours apply only when Nimbus is not loaded; under
							// Nimbus, matching rows keep the renderer's default styling.
							if (!AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded())
							{
								setBackgroundSelectionColor(getColor(r, b, b));
								setBorderSelectionColor(getColor(r, g, g));
								setBackground(getColor(r, b, b));
								setForeground(getColor(g, 0, 0));
							}
						}
						else
						{
							// Under Nimbus, rows outside the selected combination are drawn in a
							// plain, grey font instead.
							if (AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded())
							{
								setFont(getFont().deriveFont(Font.PLAIN));
								setForeground(new Color(80, 80, 83));
							}
						}
					}
				}

				if (AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded())
				{
					setBackgroundNonSelectionColor(Color.white);
				}

                return comp;
        }
	}

	@Override
	public void valueChanged(TreeSelectionEvent e)
	{
		TreeModel treeModel = getModel();
		Object o = getLastSelectedPathComponent();
		// Inverter and tracker nodes are also CombinedLayoutNode subclasses, so they are excluded
		// explicitly and only combination nodes update the index.
		if (o instanceof CombinedLayoutTreeModel.CombinedLayoutNode
				&& !(o instanceof CombinedLayoutTreeModel.CombinedLayoutInverterNode)
				&& !(o instanceof CombinedLayoutTreeModel.CombinedLayoutTrackerNode))
		{
			// The position under the root equals the array index that buildTree gave the
			// combination, so selecting the third combination yields 2.
			mSelectedLayoutIndex = treeModel.getIndexOfChild(treeModel.getRoot(), o);
		}
	}

	public int getSelectedLayoutIndex()
	{
		return mSelectedLayoutIndex;
	}
}
