/*
 * Shows the catalog's templates in a navigator tree and reacts to mouse presses on it. Pressing on
 * a folder clears the working area. Pressing on an enabled template loads it into mVariant and
 * shows it in a designer. A left click then offers either a project wizard or taking the template
 * over as a variant of the open project. A popup trigger on an enabled template builds a context
 * menu; its favorite entry toggles the template through mTreeModel and then rebuilds and
 * re-expands the tree. Disabled templates produce a message naming the required user level
 * instead.
 */
package ch.spf.PS4Gui.NavigatorGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Gui.license.LicenseCheck;
import ch.spf.PS4Project.Favorites.FavoriteHandler;
import ch.spf.PS4Project.Favorites.FavoriteMapping;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.Templates.DirectoryNode;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Templates.TemplateNode;
import ch.spf.PS4Project.Templates.TemplateTreeNode;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.roofModuleAssembly.SolarGeo3DGeneratorFieldBinder;
import ch.spf.util.WizardUtil;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.tree.TreePath;

/**
 * Tree displaying templates and entitled templates of non public sender
 */
public class TreeTemplate extends AbstractTreeTemplate {

   private static final long serialVersionUID = -1466692811851339824L;

   /// Logging
   private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.TreeTemplate");

   /// Reference to containing NavigatorGui object
   private NavigatorGui mNavigator = null;

   /// Internal variant, where the templates are loaded into
   private Variant mVariant = null;

   /**
    * Model created in the constructor and used by the favorite action; it stays null when the
    * catalog cannot be read, and updateModel puts new models on the tree without reassigning this
    * field.
    */
   private AbstractTreeTemplateModel mTreeModel = null;

   /// The current FavoriteHandler
   private FavoriteHandler mFavoriteHandler = null;

   /// The current selected Template
   private Template mTheSelectedTemplate = null;

   /// Specifies if current selected Template is already a favorite or not
   private boolean mIsFavorite = false;

   /**
    * constructor
    * 
    * @param p_navigator
    *           dito
    */
   public TreeTemplate(final NavigatorGui p_navigator){
      super();

      // On a catalog failure the cursor is reset before the error dialog, so the user is not left
      // looking at a wait cursor while the message is shown.
      try {
         this.mTreeModel = new TreeTemplateDbModel();
         this.setModel(this.mTreeModel);
      } catch (CatalogUserException cue) {
         // if an exception occurs, the mTreeModel will remain null an the tree will not be initialized with the
         // catalog.
         PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         Swinger.showErrorMessage(null, cue, "##1301");
      }
      this.mNavigator = p_navigator;
      // The handler is bound to the template favorite mapping; createPopupTemplate asks it whether
      // the selected template id is already a favorite.
      this.mFavoriteHandler = new FavoriteHandler(new FavoriteMapping(FavoriteMapping.TemplateEnum.TEMPLATE));
   }

   /**
    * Create the context menu for the TreeTemplate
    * 
    * @return created JPopupMenu
    * @throws CatalogUserException
    */
   private JPopupMenu createPopupTemplate() throws CatalogUserException{

      JPopupMenu popup = new JPopupMenu();
      JMenuItem mniTemplate;
      popup.addSeparator();

      JMenuItem mniTemplateAsVariant = PS4Gui.getMainframe().getMainmenu().getMniTemplateAsVariant();
      // Only the label of the main menu item is copied; the popup item gets its own listener below
      // instead of sharing the main menu item.
      mniTemplate = new JMenuItem(mniTemplateAsVariant.getText());
      mniTemplate.setName("mniTemplateAsVariant");

      popup.add(mniTemplate);

      // Create Template to Favorites
      JMenuItem mniTemplateToFavorite = new JMenuItem();
      // Prepare name or tooltip according to favorite state
      this.mTheSelectedTemplate = getSelectedTemplate();
      // The selection and its favorite state are stored in fields when the menu is built, so the
      // favorite listener later acts on the template selected when the menu opened and toggles in
      // the direction its label shows.
      this.mIsFavorite = this.mFavoriteHandler.isFavorite(this.mTheSelectedTemplate.getId());
      if (this.mIsFavorite) {
         mniTemplateToFavorite.setText(Trans.v("Template_from_Favorite"));
      }else{
         mniTemplateToFavorite.setText(Trans.v("Template_to_Favorite"));
      }

      mniTemplate.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent p_ae){
            // Without an open project the wizard opens on mVariant, which mousePressed loaded for
            // this same selection before building the menu; with a project the main menu action is
            // triggered, matching the left-click dialogs in mousePressed.
            if(PS4Gui.getProject() == null){
               Object lastPathComponent = getLastSelectedPathComponent();
               if(lastPathComponent != null){
                  Template t = ((TemplateNode) lastPathComponent).getTemplate();
                  if(lastPathComponent instanceof TemplateNode){
                     WizardUtil.openWizard(TreeTemplate.this.mVariant, t);
                  }
               }
            }else{
               PS4Gui.getMainframe().getMainmenu().getMniTemplateAsVariant().doClick();
            }
         }
      });

      mniTemplateToFavorite.setName("mniTemplateToFromFavorite");
      // The item is always added with its listener, but it is only shown when the appearance
      // enables the favorite feature.
      mniTemplateToFavorite.setVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isFavoriteFeatureEnabled());
      popup.add(mniTemplateToFavorite);
      mniTemplateToFavorite.addActionListener(new ActionListener() {

         @Override
         public void actionPerformed(ActionEvent p_e){
            JMenuItem source = (JMenuItem) p_e.getSource();
            if (source.isEnabled()) {
               sLog.info("Vorlage zu Favoriten hinzufügen gedrückt!");
               if ((TreeTemplate.this.mTheSelectedTemplate != null)) {
            	   // The favorite toggle is handed the root path of the current model together
            	   // with the tree itself.
            	   TreePath treePath = new TreePath(TreeTemplate.this.mTreeModel.getRoot());
                  // check if User tried to add the root to Favorites
                  long id = -1;
                  // A null name marks a node that is not a real template, such as the root; only
                  // named templates are added to or removed from the favorites.
                  if ((TreeTemplate.this.mTheSelectedTemplate.getName()) != null) {
                     // User tried to add a leaf to Favorites
                     id = TreeTemplate.this.mTheSelectedTemplate.getId();
                     sLog.info("ID des aktuell ausgewählten Templates: " + id);
                     try {
                        // mIsFavorite tells the model which way to toggle: true removes the id
                        // from the favorites, false adds it.
                        TreeTemplate.this.mTreeModel.addOrDeleteFavorite(id, TreeTemplate.this, treePath,
                              TreeTemplate.this.mIsFavorite);
                     } catch (CatalogUserException cue) {
                        PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        Swinger.showErrorMessage(null, cue, "##1303");
                     }
                     // Update model
                     updateModel();
                     expandTree();
                  }
               }
            }else{
               sLog.info("Vorlage zu Favoriten hinzufügen darf nicht gedrückt werden, da nicht enabled!");
            }
         };
      });

      Swinger.eliminateSeperators(popup);

      return popup;
   }

   /*
    * (non-Javadoc)
    * @see
    * java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
    */
   @Override
   public void mousePressed(MouseEvent p_e){

      // A right click first selects the row under the pointer so the selection-based lookups below
      // refer to it; a press outside any row clears the selection.
      if (p_e.getButton() == MouseEvent.BUTTON3){
         setSelectionPath(getPathForLocation(p_e.getX(), p_e.getY()));
      }

      Object lastPathComponent = getLastSelectedPathComponent();

      // Schalte für jeden anderen Node einen Cursor
      if (lastPathComponent != null && lastPathComponent instanceof DirectoryNode) {
         // The wait cursor set here is reset by the last statement of this method.
         PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         // Clear WorkingArea
         this.mNavigator.removeWorkingGui();
         PS4Gui.getMainframe().repaintWorkingArea();
      }

      // Template lesen
      if (lastPathComponent != null && lastPathComponent instanceof TemplateNode){
         Template t = ((TemplateNode) lastPathComponent).getTemplate();
         // Template nodes without a name are ignored, so nothing is loaded for them.
         if (t.getName() != null){
            try{
               PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

               // Only enabled templates are loaded; a disabled one only shows which user level it
               // needs.
               if (t.isEnabled()){
                  // Clear workingarea
                  this.mNavigator.removeWorkingGui();

                  // Lese Template
                  this.mVariant = Project.loadVariant(t);
                  // Designer anzeigen
                  DesignerGui dg = new DesignerGui(this.mVariant);
                  // The designer for the freshly loaded variant replaces the previous working GUI,
                  // and the field binder is then created on that same variant.
                  this.mNavigator.addWorkingGui(dg);
                  // Viewer for static fields
                  new SolarGeo3DGeneratorFieldBinder(this.mVariant).createForTemplates();
                  
                  // Only a left click asks a question; a right click loads the template in the
                  // same way and continues to the popup code below.
                  if (p_e.getButton() == MouseEvent.BUTTON1){
                     // Falls kein Projekt existiert kann ein neues vordefiniertes Projekt angelegt werden
                     if (PS4Gui.getProject() == null){
                        int code = JOptionPane.showConfirmDialog(PS4Gui.getMainframe(), Trans.v("Soll_ein_Projekt_mit_dieser_Vorlagen_erstellt_werden?"),
                              Trans.v("Projekt_erstellen"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                        if (code == JOptionPane.YES_OPTION){
                           WizardUtil.openWizard(this.mVariant, t);
                        }
                     }else {
                        // Wenn bereits ein Projekt geöffnet ist, kann eine Variante definiert werden
                        int code = JOptionPane.showConfirmDialog(PS4Gui.getMainframe(), Trans.v("Soll_die_Vorlagen_uebernommen_werden?"),
                              Trans.v("Variante_erstellen"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                        if (code == JOptionPane.YES_OPTION){
                           PS4Gui.getMainframe().getMainmenu().getMniTemplateAsVariant().doClick();
                        }
                     }
                  }
               }else{
                  showDisabledItemMessage();
               }

            }catch (CatalogUserException cue){
               PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               Swinger.showErrorMessage(null, cue, "##1300");
            }catch(PersistanceUserException pue){
               PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               Swinger.showErrorMessage(null, pue, "##3060");
            }
         }
      }
      // The main frame is refreshed after every press, whichever node was hit.
      PS4Gui.getMainframe().update(null, null);

      // Konstruiere Popup-Menu und zeige dieses an:
      // 1. Abfrage nach nonpublic Template
      if (p_e.isPopupTrigger() && lastPathComponent != null && lastPathComponent instanceof TemplateNode) {
         // createPopupTemplate reads the selection made above, so the context menu always belongs
         // to the pressed template.
         boolean enabled = ((TemplateNode) lastPathComponent).getTemplate().isEnabled();
         if(!enabled){
            showDisabledItemMessage();
         }else{
            try{
               // Baue Popup-Menu auf und zeige es über dem Tree Template an
               JPopupMenu popup = createPopupTemplate();
               popup.show(p_e.getComponent(), p_e.getX(), p_e.getY());
            }catch (CatalogUserException cue){
               PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               Swinger.showErrorMessage(null, cue, "##1303");
            }
         }
      }
      // Reached on every path, including after caught errors, so the cursor never stays on wait.
      PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

   /*
    * (non-Javadoc)
    * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
    */
   @Override
   public void mouseReleased(MouseEvent p_e){
      // On platforms that report the popup trigger on release, the node under the pointer is
      // selected and the same event is replayed through mousePressed, which loads the template and
      // opens the menu.
      TreePath treePath = getPathForLocation(p_e.getX(), p_e.getY());
      if (treePath != null){
         Object lastPathComponent = treePath.getLastPathComponent();
         if (p_e.isPopupTrigger() && lastPathComponent != null && lastPathComponent instanceof TemplateNode) {
            setSelectionPath(getPathForLocation(p_e.getX(), p_e.getY()));
            mousePressed(p_e);
         }
      }
   }

   /**
    * Create HTML tool tip for the template tree
    * 
    */
   @Override
   public JToolTip createToolTip(){
      // The theme supplies a tooltip that can render HTML text.
      return AppearanceFactory.getInstance().getAppearanceTheme().createHTMLToolTip();
   }

   /**
    * update model newly read from catalog and restore previously selected or expanded nodes if exist
    */
   public void updateModel() {
	   
      // Selection and expanded paths are taken from the old model before it is replaced; they only
      // take effect again if the new model's nodes are equal to the old ones.
      TreePath selectedPath = getSelectionPath();
      final TreePath newNode = new TreePath(getModel().getRoot());
        
      Enumeration<TreePath> expanded = getExpandedDescendants(newNode);
      try{
         // When the new model cannot be built, the error is shown and the old model stays on the
         // tree.
         setModel(new TreeTemplateDbModel());
      }catch(CatalogUserException cue){
         PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         Swinger.showErrorMessage(null, cue, "##1302");
      }
      setSelectionPath(selectedPath);
      while (expanded.hasMoreElements()){
         expandPath(expanded.nextElement());
      }
   }

   /**
    * Expand the tree
    */
   public void expandTree(){
      // get the root node of the tree
      TemplateTreeNode root = (TemplateTreeNode) this.getModel().getRoot();
      
      if (root.getChildCount() == 0) {
         sLog.severe("Template Files können nicht im Navigator angezeigt werden");
      }else{
         // Only two folder levels are expanded: each folder under the root and each folder
         // directly inside it. For root > Roof > Flat > Steep, Roof and Flat are expanded so Steep
         // is visible but stays closed.
         for (int i = 0; i < root.getChildCount(); i++){
            if (root.getChild(i) instanceof DirectoryNode){
               DirectoryNode n1 = (DirectoryNode) root.getChild(i);
               TreePath path = new TreePath(new Object[] { root, n1 });
               expandPath(path);
               for (int j = 0; j < n1.getChildCount(); j++){
                  if (n1.getChild(j) instanceof DirectoryNode){
                     DirectoryNode n2 = (DirectoryNode) n1.getChild(j);
                     TreePath path2 = new TreePath(new Object[] { root, n1, n2 });
                     expandPath(path2);
                  }
               }
            }
         }
      }
   }
   
   /**
    * Returns the current selected Template
    * 
    * @return the current selected template
    */
   private Template getSelectedTemplate(){
      // Returns null when nothing is selected or the selection is a folder.
      Object lastPathComponent = getLastSelectedPathComponent();
      if (lastPathComponent != null && lastPathComponent instanceof TemplateNode){
         return ((TemplateNode) lastPathComponent).getTemplate();
      }else{
         return null;
      }
   }
   
   /**
    * opens current selected catalog template as variant with the editor wizard
    */
   public void openSelectedTemplateWithWizard() {
      // mVariant is the variant last loaded by mousePressed, and it is null until some template
      // has been loaded.
      WizardUtil.openWizard(this.mVariant, getSelectedTemplate());
   }
   
   /**
    * show message for a disabled item
    */
   private void showDisabledItemMessage() {
      // Ordinal 1 yields "Professional" and any other level yields "Designer"; the translated name
      // replaces the #1 placeholder in both the title and the text.
      String levelValue = PS4Gui.getUserLevel().ordinal() == 1 ? "Professional" : "Designer";
      String templateActionInfoMsg = Trans.v("DisabledTemplateMessage_Title");;
      templateActionInfoMsg = Swinger.replaceString(templateActionInfoMsg, "#1", Trans.v(levelValue));
      
      // The text is wrapped in html tags so the dialog renders any markup in the translation.
      String msg = Trans.v("DisabledTemplateMessage_Text") + "</html>";
      msg = "<html>" + Swinger.replaceString(msg, "#1", Trans.v(levelValue));
      // The user id, as a string, is the license lookup key; with license info the dialog offers
      // an upgrade button plus an "Abbrechen" cancel option, otherwise a plain information
      // message.
      String key = "" + PS4Gui.getUserId();
      if (LicenseCheck.getLicenseInfo(key) != null) {
         JButton buttonUpgrade = Swinger.getUpgradeButton();
         JButton[] options = new JButton[1];
         options[0] = buttonUpgrade;
         Swinger.showMessage(PS4Gui.getMainframe(), msg, templateActionInfoMsg, options, 1, "Abbrechen");
      } else {
         Swinger.showMessage(PS4Gui.getMainframe(), msg, templateActionInfoMsg, JOptionPane.INFORMATION_MESSAGE);
      }
   }
}
