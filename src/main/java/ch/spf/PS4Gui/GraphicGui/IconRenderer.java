/*
 * Renders combo-box entries that are Icon objects by putting each icon on one shared label and
 * switching its border: a red two-pixel line when selected, an empty two-pixel border otherwise.
 * Because both borders are two pixels wide, selecting an entry does not shift the icon. The
 * setters replace either border for later cells.
 */
package ch.spf.PS4Gui.GraphicGui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

public class IconRenderer extends JLabel implements ListCellRenderer {

  private Border mFilledBorder = BorderFactory.createLineBorder(Color.RED, 2);
  private Border mEmptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);

  /**
   * @return the filledBorder
   */
  public Border getFilledBorder() {
    return mFilledBorder;
  }

  /**
   * @param pFilledBorder
   *                      the pFilledBorder to set
   */
  public void setFilledBorder(Border pFilledBorder) {
    mFilledBorder = pFilledBorder;
  }

  /**
   * @return the emptyBorder
   */
  public Border getEmptyBorder() {
    return mEmptyBorder;
  }

  /**
   * @param pEmptyBorder
   *                     the pEmptyBorder to set
   */
  public void setEmptyBorder(Border pEmptyBorder) {
    mEmptyBorder = pEmptyBorder;
  }

  public IconRenderer() {
    super();
  }

  @Override
  public Component getListCellRendererComponent(JList pList, Object pValue, int pIndex, boolean pIsSelected, boolean pCellHasFocus) {
    // Every value in the list has to be an Icon or the cast fails; the same label instance is
    // returned for every cell.
    setIcon((Icon)pValue);
    if (pIsSelected) {
      setBorder(mFilledBorder);
    } else {
      setBorder(mEmptyBorder);
    }
    return this;
  }
}
