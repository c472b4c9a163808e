/*
 * Shows the catalog templates as a navigator tree and reacts to mouse clicks on it. A press
 * selects the row under the cursor when it is a right click. A folder node clears the working
 * area. An enabled template node is loaded as a variant into a new DesignerGui. A left click then
 * offers either the project wizard (no project open) or taking the template as a variant (project
 * open). The loaded variant is kept in mVariant for the older project wizard, and updateModel
 * reloads the tree from the database without losing the user's view.
 */
package ch.spf.PS4Gui.NavigatorGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard.WizardFactory;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizard;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardFactory;
import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Gui.license.LicenseCheck;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.Templates.DirectoryNode;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Templates.TemplateNode;
import ch.spf.PS4Project.Templates.TemplateTreeNode;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.Variant;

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

public class TreeTemplate extends AbstractTreeTemplate
{
   private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.TreeTemplate");
   private NavigatorGui mNavigator = null;
   /**
    * Variant loaded from the last enabled template that was clicked; it stays null until then and
    * is passed as is to the older project wizard.
    */
   private Variant mVariant = null;
   private String mPrefix = null;
   private JToolTip toolTip = null;

   public TreeTemplate(NavigatorGui navigator)
   {
      super();     
      // The model runs its database query and builds its tree in its constructor, so the tree is
      // filled as soon as this constructor returns.
      setModel(new TreeTemplateDbModel());
      mNavigator = navigator;
   }

   /**
    * The only item reuses the caption of the main menu's template-as-variant entry. With no
    * project open it opens the wizard for the selected template; otherwise it clicks that main
    * menu entry, so both menus run the same action.
    */
   private JPopupMenu createPopupTemplate()
   {
      JPopupMenu popupMenu = new JPopupMenu();
      popupMenu.addSeparator();
      JMenuItem mniTemplateAsVariant = new JMenuItem(PS4Gui.getMainframe().getMainmenu().getMniTemplateAsVariant().getText());
      mniTemplateAsVariant.setName("mniTemplateAsVariant");
      popupMenu.add(mniTemplateAsVariant);

      mniTemplateAsVariant.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent e)
         {
            if (PS4Gui.getProject() == null)
            {
               Object tn = getLastSelectedPathComponent();
               if (tn != null)
               {
                  Template template = ((TemplateNode) tn).getTemplate();
                  if (tn instanceof TemplateNode)
                  {
                     openWizard(template);
                  }
               }
            }
            else
            {
               PS4Gui.getMainframe().getMainmenu().getMniTemplateAsVariant().doClick();
            }
         }
      });

      Swinger.eliminateSeperators(popupMenu);
      return popupMenu;
   }

   @Override
   public void mousePressed(MouseEvent e)
   {
      // Rechte Maustaste selektiert den betroffenen Knoten
      if (e.getButton() == MouseEvent.BUTTON3)
      {
         // getPathForLocation returns null when the click is below all rows, and a null path
         // clears the selection.
         setSelectionPath(getPathForLocation(e.getX(), e.getY()));
      }

      // Aktionen bezogen auf das WorkingGui durchführen
      Object tn = getLastSelectedPathComponent();
      // Folder nodes only drop the working GUI; the wait cursor set here is reset at the end of
      // this method.
      if (tn != null && tn instanceof DirectoryNode)
      {
         // WorkingGui beim Ordner Knoten entfernen
         PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         mNavigator.removeWorkingGui();
         PS4Gui.getMainframe().repaintWorkingArea();
      }

      if (tn != null && tn instanceof TemplateNode)
      {
         // Template übernehmen
         Template template = ((TemplateNode) tn).getTemplate();
         // A template with a null name is a placeholder entry and triggers nothing.
         if (template.getName() != null) // Kein Dummy Wert
         {
            try
            {
               PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
               // Templates disabled by the model belong only to a higher user level; clicking them
               // shows the upgrade message instead of loading them.
               if (!template.isEnabled())
               {
                  showDisabledItemMessage();
               }
               else
               {
                  // The old working GUI is removed before loading, so a loading error leaves the
                  // area empty rather than showing the previous template.
                  mNavigator.removeWorkingGui();
                  
                  mVariant = Project.loadVariant(template);
                  mNavigator.addWorkingGui(new DesignerGui(mVariant));


                  // Only the left button (BUTTON1) asks a question; a right click loads the
                  // template into the designer without any dialog.
                  if (e.getButton() == 1)
                  {
                     if (PS4Gui.getProject() == null)
                     {

                           // Confirming opens the project wizard preset to this template.
                           if (JOptionPane.showConfirmDialog(PS4Gui.getMainframe(), Trans.v("Soll_ein_Projekt_mit_dieser_Vorlagen_erstellt_werden?"),
                                                          Trans.v("Projekt_erstellen"),
                                                          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
                        {
                           openWizard(template);
                        }
                     }
                     else
                     {
                        // With a project open, confirming runs the main menu's template-as-variant
                        // action.
                        if (JOptionPane.showConfirmDialog(PS4Gui.getMainframe(), Trans.v("Soll_die_Vorlagen_uebernommen_werden?"),
                                                       Trans.v("Variante_erstellen"),
                                                       JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
                        {
                        PS4Gui.getMainframe().getMainmenu().getMniTemplateAsVariant().doClick();
                        
                        }
                     }
                  }
               }
            }
            catch (CatalogUserException e2)
            {
               // The cursor is reset before the error dialog so it does not stay in wait state
               // while the dialog is open.
               PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               Swinger.showErrorMessage(null, e2, "##1300");
            }
            catch (PersistanceUserException e1)
            {
               PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
               Swinger.showErrorMessage(null, e1, "##3060");
            }
         }
      }

      // Hauptfenster aktualisieren
      PS4Gui.getMainframe().update(null, null);

      // PopupMenüs testen
      if (e.isPopupTrigger() && tn != null && tn instanceof TemplateNode)
      {
         // Which event carries the popup trigger depends on the platform, so the trigger is
         // checked here and again in mouseReleased.
         if (!((TemplateNode)tn).getTemplate().isEnabled())
         {
            showDisabledItemMessage();
         }
         else
         {
            JPopupMenu popupMenu = createPopupTemplate();
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
         }
      }
      // Reached on every path, including after dialogs and errors, so the wait cursor never stays.
      PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   }

   /**
    * Only acts when the release is the popup trigger on a template row: the row is selected and
    * mousePressed runs again with this event. That press loads the template and shows the popup,
    * but the left-click dialogs stay off unless the event reports BUTTON1.
    */
   @Override
   public void mouseReleased(MouseEvent e)
   {
      // Knoten nur bei einem Popup selektieren     
      TreePath path = getPathForLocation(e.getX(), e.getY());
      if (path != null)
      {
         Object tn = path.getLastPathComponent();
         if (e.isPopupTrigger() && tn != null && tn instanceof TemplateNode)
         {
            setSelectionPath(getPathForLocation(e.getX(), e.getY()));
            mousePressed(e);
         }
      }
   }

   @Override
   public JToolTip createToolTip()
   {
      // Tooltips come from the current appearance theme as HTML tooltips.
      return AppearanceFactory.getInstance().getAppearanceTheme().createHTMLToolTip();
   }

   /**
    * Rebuilds the tree from the database. Setting a new model resets JTree's selection and
    * expansion, so both are read first and applied again after setModel.
    */
   public void updateModel()
   {
      // Alte Selektion merken
      TreePath path = getSelectionPath();

     // Alle expandierten Nodes ermitteln
     Enumeration expandedNodes = getExpandedDescendants(new TreePath(getModel().getRoot()));


      // Baum neu aufbauen
      setModel(new TreeTemplateDbModel());

      // Selektion setzen
     setSelectionPath(path);

     // MOdel nach der Expandierten Statewiederherstellen
     while (expandedNodes.hasMoreElements())
     {
        // Each folder that was open before the reload is expanded again.
        expandPath((TreePath) expandedNodes.nextElement());
     }

   }

   /**
    * Opens only the first two folder levels: folders directly under the root and the folders
    * inside them; deeper folders and template leaves are not expanded.
    */
   public void expandTree()
   {
      TemplateTreeNode root = (TemplateTreeNode) getModel().getRoot();
      if (root.getChildCount() != 0)
      {
         for (int i = 0; i < root.getChildCount(); i++)
         {
            if (root.getChild(i) instanceof DirectoryNode)
            {
               // Ebene 1
               DirectoryNode tn2 = (DirectoryNode) root.getChild(i);
               // The path is built from the root down to the folder, because expandPath needs the
               // full chain of nodes.
               Object tp[] =
               {
                  root, tn2
               };
               expandPath(new TreePath(tp));

               for (int k = 0; k < tn2.getChildCount(); k++)
               {
                  if (tn2.getChild(k) instanceof DirectoryNode)
                  {
                     // Ebene 2
                     DirectoryNode tn3 = (DirectoryNode) tn2.getChild(k);
                     Object tp2[] =
                     {
                        root, tn2, tn3
                     };
                     expandPath(new TreePath(tp2));

                  }
               }
            }
         }
      }
      else
      {
         // An empty root means no templates or folders were loaded into the model.
         sLog.severe("Template Files können nicht im Navigator angezeigt werden");
      }
   }

   /**
    * Uses the newer template wizard when the appearance enables Wizard2, presetting the template
    * if one is given. Otherwise it opens the older project wizard with mVariant and the template,
    * either of which may be null.
    */
   private void openWizard(Template template)
   {
      try
      {
         if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2Enabled()) 
         {
            TemplateWizard wiz = TemplateWizardFactory.getInstance().getWizard(PS4Gui.getMainframe());
            if (template != null)
            {
               wiz.presetTemplateSelection(template, true);
            }
            wiz.setVisible(true);
         }
         else
         {
            WizardFactory.getInstance().getProjectWizard(PS4Gui.getMainframe(), mVariant, template).setVisible(true);
         }
      }
      catch (CatalogUserException e2)
      {
         PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         Swinger.showErrorMessage(null, e2, "##1300");
         sLog.severe("Could not open wizard.");
      }
   }

   /**
    * Returns null for a folder or for no selection; openWizard then opens the wizard without a
    * preset template.
    */
   private Template getSelectedTemplate()
   {
      Object obj = getLastSelectedPathComponent();
      if (obj instanceof TemplateNode)
      {
         TemplateNode node = (TemplateNode) obj;
         return node.getTemplate();
      }
      return null;
   }
   
   public void openSelectedTemplateWithWizard()
   {
      openWizard(getSelectedTemplate());
   }

   /**
    * Names the required level as "Professional" when the user level ordinal is 1 and "Designer"
    * otherwise. The translated name replaces "#1" in the title and in the HTML-wrapped text.
    */
   private void showDisabledItemMessage()
   {
      String level = (PS4Gui.getUserLevel().ordinal() == 1 ? "Professional" : "Designer");
      String title = Swinger.replaceString(Trans.v("DisabledTemplateMessage_Title"), "#1", Trans.v(level));
      String text = "<html>" + Swinger.replaceString(Trans.v("DisabledTemplateMessage_Text") + "</html>", "#1", Trans.v(level));
      // When license info exists for the user id, converted to a string, the dialog also gets an
      // upgrade button.
      if (LicenseCheck.getLicenseInfo(PS4Gui.getUserId() + "") != null)
      {
         JButton[] b = new JButton[1];
         b[0] = Swinger.getUpgradeButton();
         Swinger.showMessage(PS4Gui.getMainframe(), text, title, b, 1, "Abbrechen");
      }
      else
      {         
         Swinger.showMessage(PS4Gui.getMainframe(), text, title, 1);
      }
   }
}
