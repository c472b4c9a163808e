/*
 * Renders tool tips as wrapped multi-line text: one shared UI object sizes a text area from the
 * tip text and its column or width setting, then paints that area over a vertical gradient through
 * a renderer pane. Painting draws whatever text area the latest size query built.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * A Multi-line implementation of ComponentUI for the JToolTip component.
 * This ToolTipUI implementation is a modification of the BasicToolTipUI.
 */
class MultiLineToolTipUI extends BasicToolTipUI {
   
   protected CellRendererPane mRendererPane = null;
   /**
    * Rebuilt on every preferred-size query and shared by all tool tips, so it holds the tip
    * measured last.
    */
   private static JTextArea sTextArea = null;
   private static MultiLineToolTipUI sSharedInstance = new MultiLineToolTipUI();
   private static final int MARGIN = 3;

   private static final Color START_COLOR = Color.white;
   private static final Color END_COLOR = new Color(214, 217, 236);


   public MultiLineToolTipUI() {
   }


   public static ComponentUI createUI(JComponent c) {
      return sSharedInstance;
   }


   public void installUI(JComponent c) {
      super.installUI(c);
      mRendererPane = new CellRendererPane();
      c.add(mRendererPane);
   }


   public void uninstallUI(JComponent c) {
      super.uninstallUI(c);
      c.remove(mRendererPane);
      mRendererPane = null;
   }


   public void paint(Graphics g, JComponent c) {
      Graphics2D g2 = (Graphics2D) g;

      // Gradient from white to a light blue-grey over the preferred height plus a 3-pixel margin
      // on each side; calling getPreferredSize here also rebuilds the text area with the current
      // tip before it is drawn.
      GradientPaint gp = new GradientPaint(0, 0, START_COLOR, 0,
                                           getPreferredSize(c).height + 2 * MARGIN, END_COLOR);
      g2.setPaint(gp);
      g2.fillRect(0, 0, getPreferredSize(c).width + 2 * MARGIN,
                  getPreferredSize(c).height + 2 * MARGIN);

      Dimension size = c.getSize();

      mRendererPane.paintComponent(g2, sTextArea, c, 1, 1, size.width - 1,
                                   size.height - 1, true);
   }


   public Dimension getPreferredSize(JComponent c) {
      String tipText = ((JToolTip) c).getTipText();

      // A null tip yields a 0 by 0 size.
      if (tipText == null) {
         return new Dimension(0, 0);
      } else {
         sTextArea = new JTextArea(tipText) {
            protected void paintComponent(Graphics g) {
               super.paintComponent(g);
            }
         };

         sTextArea.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getStandardFont());
         
         
         mRendererPane.removeAll();
         mRendererPane.add(sTextArea);
         sTextArea.setWrapStyleWord(true);
         int width = ((MultiLineToolTip) c).getFixedwidth();
         int columns = ((MultiLineToolTip) c).getColumns();

         // A column count wins over the fixed width; each setter zeroes the other field.
         if (columns > 0) {
            sTextArea.setColumns(columns);
            sTextArea.setSize(0, 0);
            sTextArea.setLineWrap(true);
            sTextArea.setSize(sTextArea.getPreferredSize());
         } else if (width > 0) {
            sTextArea.setLineWrap(true);

            FontMetrics fm = sTextArea.getFontMetrics(sTextArea.getFont());

            // Text whose one-line width reaches the limit is set to exactly the limit and wraps by
            // word; shorter text gets its own width plus 4 pixels, so a limit of 250 and a
            // 180-pixel tip give 184.
            if (fm.stringWidth(tipText) >= width) {
               Dimension d = sTextArea.getPreferredSize();
               d.width = width;
               d.height += 1;
               sTextArea.setSize(d);
            } else {
               Dimension d = sTextArea.getPreferredSize();
               d.width = fm.stringWidth(tipText)+4;
               d.height += 4;
               sTextArea.setSize(d);
            }
         } else {
            sTextArea.setLineWrap(false);
         }

         // A wrapping text area computes its preferred height from its current width, so the size
         // set above shapes this result.
         Dimension d = sTextArea.getPreferredSize();
         d.height += 1;
         d.width += 1;

         return d;
      }
   }


   /**
    * Minimum and maximum equal the preferred size, so layouts cannot resize the tip.
    */
   public Dimension getMinimumSize(JComponent c) {
      return getPreferredSize(c);
   }


   public Dimension getMaximumSize(JComponent c) {
      return getPreferredSize(c);
   }

   
}
