/*
 * Draws the template tree rows with the default label text and colors, then replaces the icon.
 * Template leaves get the favorite icon or the template icon. Inner nodes get an open or closed
 * folder icon. Disabled templates are drawn in light gray.
 */
package ch.spf.PS4Gui.NavigatorGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.Templates.TemplateNode;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders template, favorite and folder icons of the template tree
 */
public class TreeTemplateRenderer extends DefaultTreeCellRenderer  {

   private static final long serialVersionUID = 1249084586509228395L;

   /**
    * Constructor
    */
   public TreeTemplateRenderer() {
      super();
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object,
    * boolean, boolean, boolean, int, boolean)
    */
   @Override
   public Component getTreeCellRendererComponent(JTree tree, Object val, boolean sel, boolean expanded, boolean leaf,
         int row, boolean hasFocus) {
      // The super call must come first: it sets text, colors and the default icon for this row,
      // and the icon and color set below override those values.
      super.getTreeCellRendererComponent(tree, val, sel, expanded, leaf, row, hasFocus);

      // Leaves that are not template nodes, or that hold no template, keep the default icon from
      // the super call.
      if (leaf) {
         if (val instanceof TemplateNode) {
            TemplateNode n = (TemplateNode) val;
            // Favorites get their own icon only while the feature is enabled; otherwise they are
            // drawn like any other template.
            if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isFavoriteFeatureEnabled()
                  && n.getTemplate() != null
                  && n.getTemplate().isFavorite()) {
               setIcon(AppearanceFactory.getInstance().getAppearanceTheme().getFavoriteIcon());
               handleDisabledTemplates(n);
            } else {
               if (n.getTemplate() != null) {
                  setIcon(Swinger.loadImageIcon("LeafTemplate.gif"));
                  handleDisabledTemplates(n);
               }
            }
         }
      } else {
         if (expanded) {
            setIcon(Swinger.loadImageIcon("FolderTemplate.gif"));
         } else {
            setIcon(Swinger.loadImageIcon("FolderClosed.gif"));
         }
      }
      
      return this;
   }
   
   /**
    * if templates are disabled, set their text color to light gray
    * 
    * @param n template node to be verified
    */
   private void handleDisabledTemplates(TemplateNode n) {
      // The same component draws every row, but the super call resets the foreground each time, so
      // the gray color does not carry over to the next row.
      boolean enabled = n.getTemplate().isEnabled();
      if (!enabled) {
         setForeground(Color.LIGHT_GRAY);
      }
   }
}
