package ch.spf.PS4Gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This renderer inherits from the standard DefaultListCellRenderer.
 * The enhancement is that on top of the rendering of the overriden renderer, the foreground and background colour
 * of a label is set to a copy of the list's (selection) foreground and background colour.
 *
 */
public class ExtendedJListRendererForNimbusFileChooser extends DefaultListCellRenderer {

  private static final long serialVersionUID = -991768204928868660L;
  
  /**
   * Without a wrapped renderer the inherited default rendering is returned.
   */
  private ListCellRenderer mRenderer = null;
  /**
   * Overriden cell renderer
   */
  public ExtendedJListRendererForNimbusFileChooser(ListCellRenderer pRenderer) {
    this();
    mRenderer = pRenderer;
  }
  
  /**
   * No overriden cell renderer
   */
  public ExtendedJListRendererForNimbusFileChooser() {
    super();
  }
  
  @Override
  public Component getListCellRendererComponent(JList<?> pList, Object pValue, int pIndex, boolean pIsSelected, boolean pCellHasFocus) {
    Component c = null;
    JLabel l = null;
    
    if (mRenderer != null) {
      c = mRenderer.getListCellRendererComponent(pList, pValue, pIndex, pIsSelected, pCellHasFocus);
      // Only JLabel results are recoloured. Any other component is returned unchanged.
      if (c instanceof JLabel) {
        l = (JLabel)c;
      }
    } else {
      c = super.getListCellRendererComponent(pList, pValue, pIndex, pIsSelected, pCellHasFocus);
    }
    if (l != null) {
      if (pIsSelected) {
        // These are plain Color copies, not UIResource colours, so the label's updateUI below does
        // not reset them.
        l.setBackground(new Color(pList.getSelectionBackground().getRGB()));
        l.setForeground(new Color(pList.getSelectionForeground().getRGB()));
      } else {
        l.setBackground(new Color(pList.getBackground().getRGB()));
        l.setForeground(new Color(pList.getForeground().getRGB()));
      }
      l.updateUI();
    }
    
    return c;

  }
  
}
