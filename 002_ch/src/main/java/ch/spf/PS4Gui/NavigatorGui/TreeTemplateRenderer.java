/*
 * Draws template tree cells: template leaves get a template icon and light gray text when
 * disabled, and other nodes get an open or closed folder icon. The default renderer sets text and
 * colors first, and this class then only changes icon and foreground.
 */
package ch.spf.PS4Gui.NavigatorGui;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.Templates.TemplateNode;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class TreeTemplateRenderer extends DefaultTreeCellRenderer
{
   public TreeTemplateRenderer()
   {      
      super();
   }

   @Override
   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                 boolean leaf, int row, boolean hasFocus)
   {
      // Must run first: it sets text and selection colors, which the icon and foreground below
      // then override.
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

      if (leaf)
      {
         // Leaves without a template keep the default leaf icon.
         if (value instanceof TemplateNode && ((TemplateNode) value).getTemplate() != null)
         {
            setIcon(Swinger.loadImageIcon("LeafTemplate.gif"));                     
            
            // Wenn Template disabled ist, graue Schrift
            if (!((TemplateNode) value).getTemplate().isEnabled())
            {
               // Light gray marks templates that belong to a higher user level.
               setForeground(Color.LIGHT_GRAY);
            }
         }
      }
      else
      {
         // Folder nodes show an open icon when expanded and a closed one otherwise.
         if (expanded)
         {
            setIcon(Swinger.loadImageIcon("FolderTemplate.gif"));            
         }
         else
         {
            setIcon(Swinger.loadImageIcon("FolderClosed.gif"));
         }
      }
      return this;
   }
}
