package ch.spf.PS4Gui.NavigatorGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.ProjectManager;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.roofModuleAssembly.GeneratorField;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree Model for the Project.
 */
public class TreeProjectModel implements TreeModel {

	/* Logger */
	private static Logger           sLog                = Logger.getLogger(TreeProjectModel.class.getName());

	/* Members */
	private List<TreeModelListener> mTreeModelListenerList = new ArrayList<TreeModelListener>();

	/**
	 * Tree layout: ProjectManager (root), then Project, then ProjectInfo, Location and
	 * VariantFolder. VariantFolder holds the variants, and a variant holds generator fields when
	 * the feature is enabled.
	 */
	private ProjectManager          mProjectManager     = null;
	/**
	 * A single instance is reused. VariantFolder does not override equals, so indexOf() in the
	 * project children finds it only by identity.
	 */
	private VariantFolder           mVariantFolder      = null;
	/**
	 * Built lazily from the project open at first access; a project must be open at that point.
	 */
	private List<Object>            mProjectChildren    = null;

	// save a reference to actually chosen variant from the tree, to show generator entries in tree
	private Variant                 mCurrentVariant     = null;

	/**
	 * Constructor.
	 */
	public TreeProjectModel(final ProjectManager projectManager) {
		mProjectManager = projectManager;
		mVariantFolder = new VariantFolder();
	}

	/**
	 * Insert children into project.
	 */
	private void initProjectChildren() {
		mProjectChildren = new ArrayList<Object>();

		mProjectChildren.add(mProjectManager.getProject().getProjectInfo());
		mProjectChildren.add(mProjectManager.getProject().getLocation());
		mProjectChildren.add(mVariantFolder);
	}

	/**
	 * Gets the current chosen variant from tree (also necessary for generator nodes to show)
	 * 
	 * @return Variant current choosen variant
	 */
	public Variant getCurrentVariant() {
		return mCurrentVariant;
	}

	/**
	 * Sets the variant chosen in the tree; the tree calls this when the user selects a variant.
	 * 
	 * @param variant chosen variant
	 */
	public void setCurrentVariant(final Variant variant) {
		mCurrentVariant = variant;
	}

	/**
	 * Getter for VariantFolder
	 * 
	 * @return VariantFolder VariantFolder
	 */
	public VariantFolder getVariantFolder() {
		return mVariantFolder;
	}

	/*****************************************************************************
	 * TreeModel
	 ****************************************************************************/

	/**
	 * @see javax.swing.tree.TreeModel#addTreeModelListener(javax.swing.event.TreeModelListener)
	 */
	public void addTreeModelListener(final TreeModelListener listener) {
		mTreeModelListenerList.add(listener);
	}

	/**
	 * @see javax.swing.tree.TreeModel#getChild(java.lang.Object, int)
	 */
	public Object getChild(final Object parent, final int index) {

		if (parent instanceof ProjectManager) {
			return mProjectManager.getProject();
		} else if ((parent instanceof Variant) &&
			(AppearanceFactory.getInstance().getAppearanceCharacteristic().isGeneratorFieldEnabled())) {

			if (((Variant) parent).hasGeneratorArea()) {
				GeneratorField genField = ((Variant) parent).getGeneratorFieldEntryAt(index);
				if (genField != null) {
					sLog.info("GENERATOR MAP SIZE: " + ((Variant) parent).getGeneratorFieldMap().size());
					return genField;
				}
			}
		}
		else if (parent instanceof VariantFolder) {
			return mProjectManager.getProject().getVariantList().get(index);
		} else if (parent instanceof Project) {
			if (mProjectChildren == null) {
				// Insert children
				initProjectChildren();
			}

			// An out-of-range index is logged and falls through to the final return.
			if (index < mProjectChildren.size()) {
				return mProjectChildren.get(index);
			} else {
				sLog.severe("TreeProjectModel -> Project -> child nr out of bounds. index=" //$NON-NLS-1$ 
						+ index);
			}
		}
		return mProjectManager;

	}

	/**
	 * @see javax.swing.tree.TreeModel#getChildCount(java.lang.Object)
	 */
	public int getChildCount(final Object parent) {

		if (parent instanceof ProjectManager) {
			// The root has exactly one child, the open project, or none when no project is open.
			if (mProjectManager.getProject() == null) {
				return 0;
			} else {
				return 1;
			}
		} else if (parent instanceof Project) {
			if (mProjectChildren == null) {
				// Insert children
				initProjectChildren();
			}
			return mProjectChildren.size();
		} else if ((parent instanceof Variant) &&
			(AppearanceFactory.getInstance().getAppearanceCharacteristic().isGeneratorFieldEnabled())) {
			if (((Variant) parent).hasGeneratorArea()) {
				return ((Variant) parent).getGeneratorFieldMap().size();
			}
		}else if (parent instanceof VariantFolder) {
			return mProjectManager.getProject().getVariantList().size();
		}

		return -1;
	}

	/**
	 * @see javax.swing.tree.TreeModel#getIndexOfChild(java.lang.Object, java.lang.Object)
	 */
	public int getIndexOfChild(final Object parent, final Object child) {

		if (parent instanceof ProjectManager) {
			// The root has only one child, so its index is always 0.
			return 0;
		} else if (parent instanceof Project) {
			if (mProjectChildren == null) {
				// Insert children
				initProjectChildren();
			}

			return mProjectChildren.indexOf(child);
		} else if ((parent instanceof Variant) &&
			(AppearanceFactory.getInstance().getAppearanceCharacteristic().isGeneratorFieldEnabled())) {
			if (((Variant) parent).hasGeneratorArea()) {
				// position of the last inserted generator field key
				int i = 0;
				for (UUID key : ((Variant) parent).getGeneratorFieldMap().keySet()) {
					if (key.equals(((Variant) parent).getLastInsertedGeneratorFieldKey()))
						break;
					++i;
				}
				return i;
			}
		} else if (parent instanceof VariantFolder) {
			// Returns -1 when the child is not in the variant list.
			return mProjectManager.getProject().getVariantList().indexOf(child);
		}

		return -1;
	}

	/**
	 * @see javax.swing.tree.TreeModel#getRoot()
	 */
	public Object getRoot() {
		// Root is ProjectManager
		return mProjectManager;
	}

	/**
	 * @see javax.swing.tree.TreeModel#isLeaf(java.lang.Object)
	 */
	public boolean isLeaf(final Object node) {

		// ProjectManager, Project, VariantFolder and variants showing generator fields are no leaves
		if ((node instanceof ProjectManager) || (node instanceof Project)
				|| (node instanceof VariantFolder) ||
				((node instanceof Variant) &&
				((Variant) node).hasGeneratorArea() &&
				AppearanceFactory.getInstance().getAppearanceCharacteristic().isGeneratorFieldEnabled())
				)
			return false;

		return true;
	}

	/**
	 * @see javax.swing.tree.TreeModel#removeTreeModelListener(javax.swing.event.TreeModelListener)
	 */
	public void removeTreeModelListener(final TreeModelListener listener) {
		mTreeModelListenerList.remove(listener);
	}

	/**
	 * @see javax.swing.tree.TreeModel#valueForPathChanged(javax.swing.tree.TreePath,
	 *      java.lang.Object)
	 */
	public void valueForPathChanged(final TreePath path, final Object newValue) {
		// In this tree not possible
	}

	/*****************************************************************************
	 * Fire
	 ****************************************************************************/

	/**
	 * Fire Observers with changed location node.
	 * 
	 * @param location
	 *        Location that was changed
	 */
	public void fireLocationNodeChanged(final Object location) {
		// Does nothing while no project is open.
		if (mProjectManager.getProject() != null) {
			// The child index 1 matches the Location's position in initProjectChildren()
			// (ProjectInfo 0, Location 1, VariantFolder 2).
			final TreeModelEvent event = new TreeModelEvent(location, new Object[] {
					mProjectManager, mProjectManager.getProject()
			}, new int[] { 1 }, new Object[] { mProjectManager.getProject().getLocation() });

			for (TreeModelListener listener : mTreeModelListenerList) {
				listener.treeNodesChanged(event);
			}
		}
	}

	/**
	 * Object as "Varianten" tree node
	 */
	public class VariantFolder {
		/**
		 * @see java.lang.Object#toString
		 */
		@Override
		public String toString() {
			// Translated on every call, so the node label follows the current locale after the
			// model is refreshed.
			return Trans.v("Varianten"); //$NON-NLS-1$
		}
	}
}
