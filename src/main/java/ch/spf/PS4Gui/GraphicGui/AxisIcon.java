/*
 * Draws a black axis symbol as a Swing icon: a baseline along the bottom edge and a vertical line
 * with a small arrowhead at the left or right edge, as mAxisLeft selects. Side and size are read
 * on every paintIcon call, so setter changes show on the next repaint, and getAxisLeft lets a
 * table model read back which side a picked icon stands for.
 */
package ch.spf.PS4Gui.GraphicGui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class AxisIcon implements Icon {

  private boolean mAxisLeft = true;
  private int mIconWidth;
  private int mIconHeight;

  public AxisIcon(boolean pAxisLeft, int pIconWidth, int pIconHeight) {
    mAxisLeft = pAxisLeft;
    mIconWidth = pIconWidth;
    mIconHeight = pIconHeight;
  }

  /**
   * Defaults to a left axis in a 50 by 15 pixel box.
   */
  public AxisIcon() {
    this(true, 50, 15);
  }

  /**
   * @return axisLeft
   */
  public boolean getAxisLeft() {
    return mAxisLeft;
  }

  /**
   * @param pAxisLeft
   *               is pAxisLeft
   */
  public void setAxisLeft(boolean pAxisLeft) {
    mAxisLeft = pAxisLeft;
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
    pGraphics.setColor(Color.black);
    pGraphics.drawLine(pX, pY + mIconHeight - 1, pX + mIconWidth - 1, pY + mIconHeight - 1);
    // The arrowhead is two one-pixel diagonals meeting at the top of the vertical line; for a left
    // axis at (0,0) they run from (1,1) and (-1,1) to (0,0).
    if (mAxisLeft) {
      pGraphics.drawLine(pX, pY + mIconHeight - 1, pX, pY);
      pGraphics.drawLine(pX + 1, pY + 1, pX, pY);
      pGraphics.drawLine(pX - 1, pY + 1, pX, pY);
    } else {
      pGraphics.drawLine(pX + mIconWidth - 1, pY + mIconHeight - 1, pX + mIconWidth - 1, pY);
      pGraphics.drawLine(pX + mIconWidth, pY + 1, pX + mIconWidth - 1, pY);
      pGraphics.drawLine(pX + mIconWidth - 2, pY + 1, pX + mIconWidth - 1, pY);
    }
  }
}
