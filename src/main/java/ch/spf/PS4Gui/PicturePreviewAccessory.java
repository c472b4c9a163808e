/*
 * Previews the image chosen in a file chooser: a listener reloads and, if needed, scales the image
 * on each selection change, and painting centres it in the panel.
 */
package ch.spf.PS4Gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class PicturePreviewAccessory extends JPanel {
   private ImageIcon mPreviewIcon;
   private static final int BORDER = 5;

   public PicturePreviewAccessory(final JFileChooser fileChooser) {
      setPreferredSize(new Dimension(130, 220));
      setBorder(BorderFactory.createEtchedBorder());
      fileChooser.addPropertyChangeListener(new PropertyChangeListener() {
         public void propertyChange(final PropertyChangeEvent e) {
            if ("SelectedFileChangedProperty".equals(e.getPropertyName())) {
               File file = (File) e.getNewValue();

               if (file != null) {
                  ImageIcon newIcon = new ImageIcon(file.getPath());

                  // Images wider than 120 pixels (preferred width 130 minus 10) are scaled to that
                  // width, with -1 keeping the aspect ratio: a 600 by 400 image becomes 120 by 80.
                  if (newIcon.getIconWidth() > (getPreferredSize().getWidth() - 10)) {
                     mPreviewIcon = new ImageIcon(newIcon.getImage().getScaledInstance((int) getPreferredSize()
                        .getWidth() - 10, -1, Image.SCALE_DEFAULT));
                  } else {
                     mPreviewIcon = newIcon;
                  }
               } else {
                  mPreviewIcon = null;
               }

               repaint();
            }
         }
      }
      );
   }


   public void paintComponent(Graphics g) {
      super.paintComponent(g);

      if (mPreviewIcon != null) {
         int x = (getWidth() - mPreviewIcon.getIconWidth()) / 2;
         int y = (getHeight() - mPreviewIcon.getIconHeight()) / 2;

         // Tall or wide images are pinned to the top edge and to the 5-pixel left border instead
         // of starting outside the panel.
         if (y < 0) {
            y = 0;
         }
         if (x < BORDER) {
            x = BORDER;
         }

         mPreviewIcon.paintIcon(this, g, x, y);
      }
   }
}
