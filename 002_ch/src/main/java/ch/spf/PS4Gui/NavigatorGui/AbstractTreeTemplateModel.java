/*
 * Serves a tree of TemplateTreeNode objects to Swing under one fixed root created in the
 * constructor. buildTree fills that root from the template list and, in some cases, the company
 * list, so both setters must be called before it. buildTree only adds nodes and never empties the
 * root; clearTree is the separate step for that. The TreeModel methods cast every node to
 * TemplateTreeNode and delegate to it.
 */
package ch.spf.PS4Gui.NavigatorGui;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Templates.Company;
import ch.spf.PS4Project.Templates.DirectoryNode;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Templates.TemplateTreeNode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class AbstractTreeTemplateModel implements TreeModel {

	private TemplateTreeNode mRoot;
	private EventListenerList mListenerList = new EventListenerList();
	
	/**
	 * Must be set before buildTree, which calls size() on it.
	 */
	private List<Template> mTemplateList;
	private List<Company> mCompanyList;

	public AbstractTreeTemplateModel() {
		mRoot = new TemplateTreeNode();
	}
	
	public void setTemplateList(List<Template> templateList) {
		mTemplateList = templateList;
	}
	
	public void setCompanyList(List<Company> companyList) {
		mCompanyList = companyList;
	}
	
	public List<Template> getTemplateList() {
		return mTemplateList;
	}
	
	public List<Company> getCompanyList() {
		return mCompanyList;
	}
	
	public void clearTree() {
		mRoot.clearTree();
	}

	public void buildTree() {

		DirectoryNode localRoot = null, companyRoot = null;
		List<TemplateTreeNode> companyDirectoryList = new ArrayList<TemplateTreeNode>();

		// Index of the last matched company, kept between templates as a hint for
		// findCompanyIndex. It stays valid because companyDirectoryList is filled in the same
		// order as mCompanyList.
		int companyIndex = 0;
		
		for (int i = 0; i < mTemplateList.size(); i++) {
			Template template = mTemplateList.get(i);

			// Company id 1 templates go under a lazily created, translated root directory when
			// they have no special path. A special path is resolved from mRoot, not from
			// localRoot, so those templates end up in top-level directories.
			if (template.getCompanyId() == 1) {
				// 1. Root erzeugen
				if (localRoot == null) {
					localRoot = mRoot.addDirectory(Trans.v("TemplateTreeRoot"));
				}

				// 2. im Tree Root das Special Directory als ChildNode suchen
				DirectoryNode specialDirectory = getDirectoryNode(mRoot, template.getSpecialPath());

				// 3. Leaf(Knoten  mit Eigenschaft wie Typ und Name)
				if (specialDirectory == null) {
					localRoot.addLeaf(template);
				}
				else {
					specialDirectory.addLeaf(template);
				}
			}
			else {
				
				// In the company version, templates of other companies sit directly under the root
				// or under their special-path directory.
				if (PS4Gui.getUserVersion().isCompanyVersion()) {
					DirectoryNode specialDirectory = getDirectoryNode(mRoot, template.getSpecialPath());
					if (specialDirectory == null) {
						mRoot.addLeaf(template);
					}
					else {
						specialDirectory.addLeaf(template);
					}
				}
				
				else {
					//	fill Root rootCompany
					if (companyRoot == null) {
						//	Text: c_Firmen
						//	derzeit nicht zur Übersetzung vorgesehen !!
						companyRoot = mRoot.addDirectory("c_Firmen");
						//	Firmen erzeugen
						for (int j = 0; j < mCompanyList.size(); j++) {
							Company company = mCompanyList.get(j);
							//	Company in companyDirectory abfüllen und zur Liste hinzufügen
							DirectoryNode dirNode = companyRoot.addDirectory(company.toString());
							companyDirectoryList.add(dirNode);
						}
					}
					
					// Template ist für den client bestimmt
					// Verzeichnis des Mandanten suchen
					int foundIndex = findCompanyIndex(companyIndex, template.getCompanyId());
					TemplateTreeNode companyDirectory;
					if (foundIndex < 0) {
						companyDirectory = companyRoot;
					}
					else {
						companyIndex = foundIndex;
						companyDirectory = companyDirectoryList.get(companyIndex);
					}
	
					// Special Directory im ClientDirectory suchen
					DirectoryNode specialDirectory = getDirectoryNode(companyDirectory, template.getSpecialPath());
					if (specialDirectory == null) {
						companyDirectory.addLeaf(template);
					}
					else {
						specialDirectory.addLeaf(template);
					}
				}
			}
		}
	}

	/**
	 * Splits the path on "/" and walks down from parent, creating each missing directory, then
	 * returns the deepest one. For example, "a/b" finds or adds a, then b under a, and returns b.
	 * A null or empty path returns null, and a leading or doubled slash produces a directory with
	 * an empty name.
	 */
	private DirectoryNode getDirectoryNode(TemplateTreeNode parent, String path) {
		
		DirectoryNode retValue = null;
		
		if (path != null && path.length() != 0) {
			String[] folders = path.split("/");
			TemplateTreeNode currentNode = parent;
			DirectoryNode nextNode = null;
			for (int i = 0; i < folders.length; i++) {           
				nextNode = currentNode.getChildDirectory(folders[i]);
				if( nextNode == null ) {
				    nextNode = currentNode.addDirectory(folders[i]);
				}
				currentNode = nextNode;
			}
			retValue = nextNode;
        }
        
		return retValue;
	}
	
	/**
	 * Checks the hint index, then the next index, then scans the whole list, returning -1 when
	 * nothing matches. For example, with ids [5, 7, 9], index 0 and id 7, it returns 1 on the
	 * second check. index must be a valid position, so an empty company list throws.
	 */
	private int findCompanyIndex(int index, long id) {
		int retValue;
		if (mCompanyList.get(index).getId().equals(id)) {
			retValue = index;
		} else {
			if (index + 1 < mCompanyList.size() && mCompanyList.get(index + 1).getId().equals(id)) {
				retValue = index + 1;
			} else {
				retValue = -1;
				for (int i = 0; i < mCompanyList.size(); i++) {
					if (mCompanyList.get(i).getId().equals(id)) {
						retValue = i;
						break;
					}
				}
			}
		}
		return retValue;
	}
	
	public void addTreeModelListener(TreeModelListener l) {
		mListenerList.add(TreeModelListener.class, l);
	}

	/**
	 * Each of these TreeModel methods casts to TemplateTreeNode, so any other node type throws
	 * ClassCastException.
	 */
	public Object getChild(Object parent, int index) {
		return ((TemplateTreeNode) parent).getChild(index);
	}

	public int getChildCount(Object parent) {
		return ((TemplateTreeNode) parent).getChildCount();
	}

	public int getIndexOfChild(Object parent, Object child) {
		return ((TemplateTreeNode) parent).getIndexOfChild( (TemplateTreeNode)child);
	}

	public Object getRoot() {
		return mRoot;
	}

	public boolean isLeaf(Object node) {
		return ((TemplateTreeNode) node).isLeaf();
	}

	public void removeTreeModelListener(TreeModelListener l) {
		mListenerList.remove(TreeModelListener.class, l);
	}

	/** tut nichts - */
	public void valueForPathChanged(TreePath path, Object newValue) {
	}
}
