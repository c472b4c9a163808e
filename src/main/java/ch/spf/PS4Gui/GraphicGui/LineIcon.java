/*
 * Shows a line style as an icon: a black horizontal line drawn with the held BasicStroke across
 * the full icon width. setLine swaps the stroke, and getLine lets a table model read back the
 * style a picked icon stands for.
 */
package ch.spf.PS4Gui.GraphicGui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

public class LineIcon implements Icon {

  private BasicStroke mLine;
  private int mIconWidth;
  private int mIconHeight;

  public LineIcon(BasicStroke pLine, int pIconWidth, int pIconHeight) {
    mLine = pLine;
    mIconWidth = pIconWidth;
    mIconHeight = pIconHeight;
  }

  public LineIcon() {
    // The default is a one-pixel dashed stroke with 8-pixel dashes and 8-pixel gaps in a 50 by 15
    // box.
    this(new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0F, new float[] {8.0F, 8.0F}, 0.0F), 50, 15);
  }

  /**
   * @return line
   */
  public BasicStroke getLine() {
    return mLine;
  }

  /**
   * @param pLine
   *              is pLine
   */
  public void setLine(BasicStroke pLine) {
    mLine = pLine;
  }

  /**
   * @return iconWidth
   */
  @Override
  public int getIconWidth() {
    return mIconWidth;
  }

  public void setIconWidth(int pIconWidth) {
    mIconWidth = pIconWidth;
  }

  /**
   * @return iconHeight
   */
  @Override
  public int getIconHeight() {
    return mIconHeight;
  }

  public void setIconHeight(int pIconHeight) {
    mIconHeight = pIconHeight;
  }

  @Override
  public void paintIcon(Component pComponent, Graphics pGraphics, int pX, int pY) {
    // The Graphics has to be a Graphics2D to take a stroke, and the stroke stays set on it after
    // painting. The line sits at half the height, for example at y + 6 for a 12-pixel icon.
    Graphics2D g2 = (Graphics2D)pGraphics;
    g2.setColor(Color.black);
    g2.setStroke(mLine);
    pGraphics.drawLine(pX, pY + mIconHeight / 2, pX + mIconWidth - 1, pY + mIconHeight / 2);
  }
}
