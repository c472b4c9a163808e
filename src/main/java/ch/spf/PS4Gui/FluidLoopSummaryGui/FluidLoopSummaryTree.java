/*
 * Tree view for the fluid loop summary: it allows one selected node at a time, hides the root so
 * fluid domains form the top level, and gives fluid domains a tooltip showing their text.
 * expandFolders walks the model two levels deep and opens each domain-and-loop path.
 */
package ch.spf.PS4Gui.FluidLoopSummaryGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.fluid.FluidDomain;

import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree zur Anzeige der einzelnen Bauteile und Waermetraeger der
 * Kreislaeufe.
 */
public class FluidLoopSummaryTree extends JTree {
	
	/**
	 * Konstruktor
	 */
	public FluidLoopSummaryTree(TreeModel pTreeModel) {
		super(pTreeModel);
		// With single selection, getLastSelectedPathComponent is the one selected node, which the
		// dialog's edit logic relies on.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// With the root hidden, row 0 is the first fluid domain.
		setRootVisible(false);
		setBorder(BorderFactory.createEmptyBorder());
		// Tooltips
		ToolTipManager.sharedInstance().registerComponent(this);
	}
	
	/**
	 * ToolTip
	 */
	@Override
	public String getToolTipText(MouseEvent pE) {
		// Null means no tooltip; only fluid domain rows produce text.
		String mTxt = null;
		// Tree-Element herausfinden
		TreePath mfTreePath = getPathForLocation(pE.getX(), pE.getY());
		if (mfTreePath != null) {
			Object mObj = mfTreePath.getLastPathComponent();
			if (mObj instanceof FluidDomain) {
				// ToolTipThema einlesen
				AppearanceFactory.getInstance().getAppearanceTheme().createToolTip();
				// Waermetraeger
				FluidDomain mFluidDomain = (FluidDomain)mObj;
				mTxt = mFluidDomain.toString();
			}
		}
		return mTxt;
	}
	
	/**
	 *  Fluid und Kreislauf auffaltbar
	 */
	public void expandFolders() {
		// For each domain i and loop j, the path [root, domain i, loop j] is expanded, which also
		// opens its parents. For example, domains with 3 and 0 loops give 3 calls, and the second
		// domain stays collapsed.
		for (int lCountSumSystem = 0; lCountSumSystem < getModel().getChildCount(getModel().getRoot()); lCountSumSystem++)
			for (int lCountSingleSystem = 0; lCountSingleSystem < getModel().getChildCount(getModel().getChild(getModel().getRoot(), lCountSumSystem)); lCountSingleSystem++) {
				Object[] mObjectList = new Object[3];
				mObjectList[0] = getModel().getRoot();
				mObjectList[1] = getModel().getChild(mObjectList[0], lCountSumSystem);
				mObjectList[2] = getModel().getChild(mObjectList[1], lCountSingleSystem);
				TreePath mfTreePath = new TreePath(mObjectList);
				expandPath(mfTreePath);
			}
	}
}
