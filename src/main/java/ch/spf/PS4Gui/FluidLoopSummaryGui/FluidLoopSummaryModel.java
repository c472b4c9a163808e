/*
 * Tree model that reads a variant's structure live on each call: the variant is the root, its
 * fluid domains are the first level, each domain's fluid loops the second, and each loop's variant
 * elements are the leaves. Children are dispatched by the parent's runtime type, so any object of
 * another type has no children. Nothing is cached, so the tree shows whatever the lists hold at
 * call time.
 */
package ch.spf.PS4Gui.FluidLoopSummaryGui;

import ch.spf.PS4Project.fluid.FluidDomain;
import ch.spf.PS4Project.FluidLoop;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Variant;

import java.util.Vector;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Modell fuer Fluid-Kreislauf-Ergebnisuebersicht (Tree)
 */
public class FluidLoopSummaryModel implements TreeModel {
	// Elemente der JTree Haupt-Klasse
	private Vector<TreeModelListener> mTreeModelListeners = new Vector<TreeModelListener>();
	
	private Variant mVariant = null;		// Variant
	
	// Ab hier Methoden
	
	/**
	 * Konstruktor
	 */
	public FluidLoopSummaryModel(Variant pVariant) {
		mVariant = pVariant;
	}

	/**
	 * Returns null for a parent of any other type.
	 */
	public Object getChild(Object pParent, int pIndex) {
		Object mChild = null;
		if (pParent instanceof Variant)
			mChild = ((Variant)pParent).getFluidDomainList().get(pIndex);
		else if (pParent instanceof FluidDomain)
			mChild = ((FluidDomain)pParent).getFluidLoops().get(pIndex);
		else if (pParent instanceof FluidLoop)
			mChild = ((FluidLoop)pParent).getVariantElementList().get(pIndex);
		return mChild;
	}
	
	/**
	 * Returns 0 for a parent of any other type, which also keeps leaves childless.
	 */
	public int getChildCount(Object pParent) {
		int mCount = 0;
		if (pParent instanceof Variant)
			mCount = ((Variant)pParent).getFluidDomainList().size();
		else if (pParent instanceof FluidDomain)
			mCount = ((FluidDomain)pParent).getFluidLoops().size();
		else if (pParent instanceof FluidLoop)
			mCount = ((FluidLoop)pParent).getVariantElementList().size();
		return mCount;
	}

	/**
	 * Domains and loops are matched by identity (==) with no early exit, so a duplicate entry
	 * yields its last index. Elements use indexOf, which compares with equals. Returns -1 when
	 * nothing matches.
	 */
	public int getIndexOfChild(Object pParent, Object pChild) {
		int mIndex = -1;
		if (pParent instanceof Variant) {
			for (int lCount = 0; lCount < ((Variant)pParent).getFluidDomainList().size(); lCount++)
				if (((Variant)pParent).getFluidDomainList().get(lCount) == pChild)
					mIndex = lCount;
		}
		else if (pParent instanceof FluidDomain) {
			for (int lCount = 0; lCount < ((FluidDomain)pParent).getFluidLoops().size(); lCount++)
				if (((FluidDomain)pParent).getFluidLoops().get(lCount) == pChild)
					mIndex = lCount;
		}
		else if (pParent instanceof FluidLoop)
			mIndex = ((FluidLoop)pParent).getVariantElementList().indexOf(pChild);
		return mIndex;
	}
	
	/**
	 * The variant is the root, but the tree hides it.
	 */
	public Object getRoot() {
		return mVariant;
	}
	
	/**
	 * Only variant elements are leaves, so a domain or loop with no children still appears as an
	 * empty folder.
	 */
	public boolean isLeaf(Object pNode) {
		return pNode instanceof VariantElement;
	}
	
	public void addTreeModelListener(TreeModelListener pListener) {
		mTreeModelListeners.addElement(pListener);
	}

	public void removeTreeModelListener(TreeModelListener pListener) {
		mTreeModelListeners.removeElement(pListener);
	}
	
	public void valueForPathChanged(TreePath pPath, Object pNewValue) {
	}
}
