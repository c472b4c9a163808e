package ch.spf.PS4Gui.NavigatorGui;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.ProjectManager;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** Enthält die Daten für die Baumansicht. Sie wird gebraucht um die Baumansicht zu aktualisieren */

public class TreeProjectModel implements TreeModel {
	private static Logger sLog = Logger.getLogger(TreeProjectModel.class.getName());

	/**
	 * Listeners only ever receive location change events. Structural changes are not reported, so
	 * TreeProject replaces the whole model instead.
	 */
	private ArrayList<TreeModelListener> mTreeModelListenerList = new ArrayList<TreeModelListener>();
	private ProjectManager mProjectManager = null;
	private VariantFolder mVariantFolder = null;
	/**
	 * Built lazily on the first request and never rebuilt for the life of this model.
	 */
	private ArrayList<Object> mProjectChildren = null;


	/**
	 * Konstruktor - initialisiert das Modell
	 */
	public TreeProjectModel(ProjectManager iProjectManager) {
		mProjectManager = iProjectManager;

		mVariantFolder = new VariantFolder();
	}

	
	/**
	 * Kinder für Projekt erzeugen
	 */
	private void initProjectChildren(){
		// Requires an open project. The order fixes the indices: project info 0, location 1,
		// variant folder 2. fireLocationNodeChanged and the location path rely on index 1.
		mProjectChildren = new ArrayList<Object>();
		mProjectChildren.add(mProjectManager.getProject().getProjectInfo());
		mProjectChildren.add(mProjectManager.getProject().getLocation());
		mProjectChildren.add(mVariantFolder);
	}

	
	/**
	 * liefert den VariantenFolder zurück
	 * 
	 * @return VariantFolder: das VariantenFolder Objekt
	 */
	public VariantFolder getVariantFolder() {
		return mVariantFolder;
	}


	/** Fügt einen Listener in die Liste ein. */
	public void addTreeModelListener(TreeModelListener iListener) {
		mTreeModelListenerList.add(iListener);
	}

	
	/**
	 * liefert das Kind Objekt anhand des Index zurück
	 * 
	 * @param Object Parent, int Index
	 * @return Object: das Kind Objekt
	 */
	public Object getChild(Object o, int IChildNr) {
		if (o instanceof ProjectManager) {
			// The manager has at most one child, the open project, whatever the index.
			return mProjectManager.getProject();
		}
		if (o instanceof VariantFolder) {
			// The index maps straight onto the project's variant list.
			return mProjectManager.getProject().getVariantList().get(IChildNr);
		}
		if (o instanceof Project) {
			if(mProjectChildren == null){
				initProjectChildren();
			}			
			if(IChildNr<mProjectChildren.size()){
				return mProjectChildren.get(IChildNr);
			}
			else{
				// An out-of-range index is logged, and execution falls through to return the root.
				sLog.severe("TreeProjectModel -> Project -> child nr out of bounds. index="+IChildNr);
			}	
		}
		return mProjectManager;
	}

	
	/**
	 * liefert die Anzahl an Kind Objekten zurück
	 * 
	 * @param Object node
	 * @return int: die Anzahl an Kind Objekten
	 */
	public int getChildCount(Object o) {
		if (o instanceof ProjectManager) {
			// Without an open project the root has no children, so the tree shows nothing.
			if(mProjectManager.getProject() == null){
				return 0;
			}
			else{
				return 1;				
			}
		}
		if (o instanceof Project) {
			if(mProjectChildren == null){
				initProjectChildren();
			}
			return mProjectChildren.size();
		}
		if (o instanceof VariantFolder) {
			return mProjectManager.getProject().getVariantList().size();
		}
		// Any other node is a leaf according to isLeaf and answers -1.
		return -1;
	}

	
	/**
	 * liefert die Index Position des Kind Objekts zurück
	 * 
	 * @param Object node, Object Child
	 * @return int: die Index Position des Kind Objekts
	 */
	public int getIndexOfChild(Object o, Object oChild) {
		if (o instanceof ProjectManager) {
			// The project is the root's only child.
			return 0;
		}
		if (o instanceof Project) {
			if(mProjectChildren == null){
				initProjectChildren();
			}
			// indexOf yields -1 when the child is not in the list.
			return mProjectChildren.indexOf(oChild);
		}
		if (o instanceof VariantFolder) {
			return mProjectManager.getProject().getVariantList().indexOf(oChild);
		}
		return -1;
	}

	
	/**
	 * liefert das Objekt der obersten Ebene zurück -> ProjectManager
	 * 
	 * @return Object: Objekt der obersten Ebene
	 */
	public Object getRoot() {
		return mProjectManager;
	}

	
	/**
	 * ist das Objekt kein Parent Objekt?
	 * 
	 * @param Object node
	 * @return boolean
	 */
	public boolean isLeaf(Object o) {
		if (o instanceof ProjectManager) {
			return false;
		}
		if (o instanceof Project) {
			return false;
		}
		if (o instanceof VariantFolder) {
			return false;
		}
		return true;
	}
		
	/**
	 * entfernt einen TreeModel Listener aus der Liste
	 * 
	 * @param TreeModelListener
	 */
	public void removeTreeModelListener(TreeModelListener iListener) {
		mTreeModelListenerList.remove(iListener);
	}
	
	
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	
	/**
	 * erzeugt ein TreeModelEvent um den Location Node zu aktualisieren
	 * 
	 * @param Object source
	 */
	public void fireLocationNodeChanged(Object source) { 
			if(mProjectManager.getProject() != null){
			// Index 1 must match the location's place among the project children. Without an open
			// project, no event is sent.
			TreeModelEvent event = new TreeModelEvent(
					source, 
					new Object[]{mProjectManager, mProjectManager.getProject()}, 
					new int[] {1}, 
					new Object[] {mProjectManager.getProject().getLocation()});
	
			for (TreeModelListener listener : mTreeModelListenerList){
				listener.treeNodesChanged(event);	
			}
		}	
	}



	/**
	 * One instance exists per model. It holds no data of its own; its toString supplies the
	 * translated label the renderer shows. Because a new model brings a new folder, tree paths
	 * must be rebuilt from the current model.
	 */
	public class VariantFolder {
		public String toString() {
			return Trans.translate("Varianten");
		}
	}
}
