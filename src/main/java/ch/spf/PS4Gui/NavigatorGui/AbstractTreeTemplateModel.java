/*
 * Builds a tree of directories and template leaves from the template and company lists and serves
 * it to a JTree through the TreeModel methods, which cast every node to TemplateTreeNode.
 * buildTree files each template under a favourites directory when it is a favourite. It then files
 * the template under the main, company or root directories, depending on its company id and the
 * user version, creating folders from its slash-separated special path. Both lists must be set
 * before buildTree runs, and the tree has to be cleared first, as addOrDeleteFavorite does after
 * changing a favourite.
 */
package ch.spf.PS4Gui.NavigatorGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Favorites.FavoriteHandler;
import ch.spf.PS4Project.Favorites.FavoriteMapping;
import ch.spf.PS4Project.Templates.Company;
import ch.spf.PS4Project.Templates.DirectoryNode;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Templates.TemplateTreeNode;
import ch.spf.PS4Project.UserException.CatalogUserException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class AbstractTreeTemplateModel implements TreeModel
{
    private List<Company> mCompanyList;
    private List<Template> mTemplateList;
    private TemplateTreeNode mRoot;
    private Vector<TreeModelListener> mListenerList = new Vector<TreeModelListener>();
    private FavoriteHandler mFavoriteHandler;

	private static Logger sLog = Logger.getLogger("ch.spf.PS4Project." + AbstractTreeTemplateModel.class.getSimpleName());
	
    public AbstractTreeTemplateModel() {
        mRoot = new TemplateTreeNode();
        
    	mFavoriteHandler = new FavoriteHandler(new FavoriteMapping(FavoriteMapping.TemplateEnum.TEMPLATE), true);
    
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
    
    public void clearTree()
    {
        mRoot.clearTree();
    }
    
    public void buildTree() throws CatalogUserException
    {
        DirectoryNode directoryNode;
        
        // Root Directories
        DirectoryNode favoriteRoot = null;
        DirectoryNode mainRoot = null;
        DirectoryNode companiesRoot = null;
        
        
        // Firmendirektories
        List<DirectoryNode> companyDirectories = new ArrayList<DirectoryNode>();
        
        // Index für die Firmenliste
        int companyIndex = 0;
        
        // Requires mTemplateList to be set; mCompanyList is also read when a template belongs to a
        // company other than id 1 and the user version is not a company version.
        for (int i = 0; i < mTemplateList.size(); i++)
        {
            Template template = mTemplateList.get(i);
            // Reset auf false, sonst sind alle Vorgänge gekennzeichnet
            template.setFavorite(false);
            
            // Favourite Directories
            if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isFavoriteFeatureEnabled() && mFavoriteHandler.isFavorite(template.getId()))
			{
					sLog.info("TEMPLATE WITH ID: " + template.getId() + " IS FAVORITE!");
					template.setFavorite(true);
					// The favourites directory is created on the first favourite found, so it is
					// absent when there are none; the template is still placed in its normal
					// directory below as well.
					if (favoriteRoot == null) favoriteRoot =  mRoot.addDirectory(0,Trans.v("Template_Favorite_Root_Dir"));
					favoriteRoot.addLeaf(template);
			}
            
            // Main Directories
            if (template.getCompanyId() == 1L)
            {
                // Templates with company id 1 form the main part; the main root directory exists
                // only when at least one such template does.
                if (mainRoot == null)
                    mainRoot = mRoot.addDirectory(Trans.v("TemplateTreeRoot"));
                // The special path is resolved from mRoot, not from mainRoot, so path folders sit
                // beside the main root directory and only templates without a path land inside it.
                directoryNode = getDirectoryNode(mRoot,template.getSpecialPath());
                if (directoryNode == null)
                    mainRoot.addLeaf(template);
                else
                    directoryNode.addLeaf(template);
            }
            
            // Company Directories
            else 
              if (!PS4Gui.getUserVersion().isCompanyVersion())
              {
                if (companiesRoot == null)
                {
                    // On the first company template, one directory per company is created in
                    // mCompanyList order, so companyDirectories index i matches company list index
                    // i.
                    companiesRoot = mRoot.addDirectory("c_Firmen");
                    for (int c = 0; c < mCompanyList.size(); c++)
                        companyDirectories.add(companiesRoot.addDirectory(((Company) mCompanyList.get(c)).toString()));
                }
                
                // The index carries over between templates. A template of an unknown company id
                // goes directly under the companies root.
                int foundIndex = findCompanyIndex(companyIndex, template.getCompanyId());
                // A failed search keeps the previous index for the next template.
                if (foundIndex >= 0)
                    companyIndex = foundIndex;
                // Example: with company ids [5, 7, 9] and previous index 0, a template of company
                // 7 resolves to index 1, while a template of company 4 gets -1 and goes under
                // companiesRoot.
                DirectoryNode companyDirectory = foundIndex < 0 ? companiesRoot : companyDirectories.get(companyIndex);
                directoryNode = getDirectoryNode(companyDirectory,template.getSpecialPath());
                if (directoryNode == null)
                    companyDirectory.addLeaf(template);
                else
                    directoryNode.addLeaf(template);
            }
            else
            {
                // In company versions, templates of other companies are placed from the tree root
                // with no company level.
                directoryNode = getDirectoryNode(mRoot,template.getSpecialPath());
                if (directoryNode == null)
                    mRoot.addLeaf(template);
                else
                    directoryNode.addLeaf(template);
            }
        }
    }
    
    private DirectoryNode getDirectoryNode(TemplateTreeNode root,String path)
    {
        if (path == null || path.length() == 0)
            return null;
        
        DirectoryNode rc = null;
        
        // Each segment is looked up under the previous one and created if missing: for "a/b" the
        // folder "b" inside "a" is returned, and a later template with "a/b" reuses both.
        String[] pathItems = path.split("/");
        TemplateTreeNode parent = root;
        for (int i = 0; i < pathItems.length; i++) {
            rc = parent.getChildDirectory(pathItems[i]);
            if (rc == null)
                rc = parent.addDirectory(pathItems[i]);
            parent = rc;
        }
        return rc;
    }
    
    /**
     * find the Index in the list of Companies.
     */
    private int findCompanyIndex(int startIndex, long startCompanyID)
    {
        // Tries the start index first, then the next index, then the whole list, so runs of
        // templates from the same or the following company avoid a full scan. The start index must
        // lie inside the list.
        if (mCompanyList.get(startIndex).getId()==startCompanyID) return startIndex;
        else{
            // Case 1 search surrounding index
            int index = startIndex + 1;
            if (index < mCompanyList.size() && mCompanyList.get(index).getId()==startCompanyID) return index;
            // Case 2 search from beginning on
            for (int i = 0; i < mCompanyList.size(); i++){
                if (mCompanyList.get(i).getId()==startCompanyID) return i;
            }
        }
        // No Result, should not happen!
        return -1;
    }
    
    public void addTreeModelListener(TreeModelListener listener) {
        mListenerList.add(listener);
    }

    /**
     * Get Child,... for JTree
     */
    public Object getChild(Object parent, int index) {
        // Nodes are cast without checks, so every object passed in must be a TemplateTreeNode from
        // this model.
        return ((TemplateTreeNode) parent).getChild(index);
    }

    public int getChildCount(Object parent) {
        return ((TemplateTreeNode) parent).getChildCount();
    }

    public int getIndexOfChild(Object parent, Object child) 
    {
        return ((TemplateTreeNode) parent).getIndexOfChild((TemplateTreeNode) child);
    }

    public boolean isLeaf(Object node) {
        return ((TemplateTreeNode) node).isLeaf();
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        mListenerList.remove(listener);
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
       // Method is not needed
    }

    public Object getRoot() {
        return mRoot;
    }

    public void addOrDeleteFavorite(long templateId,  Object selectedObject, TreePath selectedTreePath, boolean isTemplateFavorite) throws CatalogUserException {

    	// The flag gives the current state: true removes the favourite and false adds it.
    	if (isTemplateFavorite) mFavoriteHandler.deleteFromFavorite(templateId);
    	else mFavoriteHandler.insertAsFavorite(templateId);
    	
    	// The tree is cleared and rebuilt because buildTree only adds nodes; favourite marks and
    	// the favourites directory are recomputed from the handler.
    	mRoot.clearTree();
    	buildTree();
    }
    
}
