package ch.spf.PS4Gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This renderer inherits from the standard DefaultListCellRenderer.
 * The enhancement is that on top of the standard rendering, the foreground and background colour
 * is set to a copy of the list's (selection) foreground and background colour.
 *
 */
public class ExtendedJListRendererForNimbus extends DefaultListCellRenderer {

  private static final long serialVersionUID = 4158326409961721652L;
  
  /**
   * When this is null, the inherited default renderer draws the cell.
   */
  private ListCellRenderer mRenderer = null;
  /**
   * Overriden cell renderer
   */
  public ExtendedJListRendererForNimbus(ListCellRenderer pRenderer) {
    this();
    mRenderer = pRenderer;
  }
  
  /**
   * No overriden cell renderer
   */
  public ExtendedJListRendererForNimbus() {
    super();
  }
  
  @Override
  public Component getListCellRendererComponent(JList<?> pList, Object pValue, int pIndex, boolean pIsSelected, boolean pCellHasFocus) {
    Component c = null;
    
    if (mRenderer != null) {
      c = mRenderer.getListCellRendererComponent(pList, pValue, pIndex, pIsSelected, pCellHasFocus);
    } else {
      c = super.getListCellRendererComponent(pList, pValue, pIndex, pIsSelected, pCellHasFocus);
    }
    
    if (pIsSelected) {
      // getRGB copies the colour, alpha included, into a plain Color. A look and feel replaces
      // only null or UIResource colours, so the copy survives updateUI.
      c.setBackground(new Color(pList.getSelectionBackground().getRGB()));
      c.setForeground(new Color(pList.getSelectionForeground().getRGB()));
    } else {
      c.setBackground(new Color(pList.getBackground().getRGB()));
      c.setForeground(new Color(pList.getForeground().getRGB()));
    }
    
    // This refreshes this renderer's own UI, whichever component c is.
    updateUI();
    
    return c;
  }
  
}
