/*
 * Paints a colour swatch: a one-pixel black frame filled with mColor. Colour and size are read at
 * each paint, and getColor lets a table model read back the colour a picked swatch stands for.
 */
package ch.spf.PS4Gui.GraphicGui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class ColorIcon implements Icon {

  private Color mColor;
  private int mIconWidth;
  private int mIconHeight;

  public ColorIcon(Color pColor, int pIconWidth, int pIconHeight) {
    mColor = pColor;
    mIconWidth = pIconWidth;
    mIconHeight = pIconHeight;
  }

  public ColorIcon() {
    this(Color.gray, 50, 15);
  }

  /**
   * @return color
   */
  public Color getColor() {
    return mColor;
  }

  /**
   * @param pColor
   *               is pColor
   */
  public void setColor(Color pColor) {
    mColor = pColor;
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
    // drawRect with width-1 covers exactly mIconWidth pixels; for a 30 by 12 icon the frame spans
    // 30 by 12 and the fill 28 by 10, starting one pixel inside.
    pGraphics.drawRect(pX, pY, mIconWidth - 1, mIconHeight - 1);
    pGraphics.setColor(mColor);
    pGraphics.fillRect(pX + 1, pY + 1, mIconWidth - 2, mIconHeight - 2);
  }
}
