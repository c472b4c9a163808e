/*
 * Paints the filled part of a determinate progress bar as one thick line with a horizontal colour
 * gradient. The line is solid, or dashed when cells are spaced. The stroke width equals the bar's
 * thickness, so one drawLine along the centre fills the whole bar. getAmountFull from
 * BasicProgressBarUI sets the line length, and any progress text is then drawn in black on top.
 */
package ch.spf.PS4Gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * BasicProgressBarUI, exchanged to gradient, exchanged to straight.
 * 
 */
class GradientProgressBarUI extends BasicProgressBarUI {
  
  @Override
  protected void paintDeterminate(Graphics g, JComponent c) {
    // Without Graphics2D, strokes and gradient paint are unavailable, so nothing is painted.
    if (!(g instanceof Graphics2D)) {
      return;
    }
    
    // The bar area excludes the border insets. Example: a 100x20 bar with 2 px insets gives a
    // 96x16 area.
    Insets b = progressBar.getInsets(); // area for border
    int barRectWidth = progressBar.getWidth() - (b.right + b.left);
    int barRectHeight = progressBar.getHeight() - (b.top + b.bottom);
    int cellLength = getCellLength();
    int cellSpacing = getCellSpacing();

    // amount of progress to draw
    int amountFull = getAmountFull(b, barRectWidth, barRectHeight);

    Graphics2D g2d = (Graphics2D) g;
    
    g2d.setColor(progressBar.getForeground());

    // The gradient runs from the first colour at x=0 to the second at x=barRectWidth, without
    // repeating.
    Paint gradient = new GradientPaint(0, 0, new Color(144,144,210), barRectWidth, 0, new Color(2,2,154), false);
    g2d.setPaint(gradient);
        
    if (progressBar.getOrientation() == JProgressBar.HORIZONTAL) {
      // The line runs along the vertical middle. With a 16 px area and a 2 px top inset it sits at
      // y=10, and a 16 px stroke covers y=2 to 18.
      int half = barRectHeight / 2;
      // draw stroke
      if (cellSpacing == 0 && amountFull > 0) {
        // CAP_BUTT ends the stroke exactly at the line's end points, so the fill matches
        // amountFull. Without it, the fill would extend by half the stroke width.
        g2d.setStroke(new BasicStroke((float)barRectHeight, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
      } else {
        // Dashes alternate cellLength painted and cellSpacing blank pixels. This is also used when
        // amountFull is 0.
        g2d.setStroke(new BasicStroke((float)barRectHeight, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[] {(float)cellLength, (float)cellSpacing}, 0.0f));
      }
      g2d.drawLine(b.left, half + b.top, amountFull + b.left, half + b.top);
    } else { 
      int half = barRectWidth / 2;
      // draw stroke
      if (cellSpacing == 0 && amountFull > 0) {
        g2d.setStroke(new BasicStroke((float)barRectWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
      } else {
        // draw dashes
        g2d.setStroke(new BasicStroke((float)barRectWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f, new float[] {(float)cellLength, (float)cellSpacing}, 0.0f));
      }
      // The vertical bar fills upward from the bottom edge of the area by amountFull pixels.
      g2d.drawLine(half + b.left, b.top + barRectHeight, half + b.left, b.top + barRectHeight - amountFull);
    }

    // Deal with possible text painting
    if (progressBar.isStringPainted()) {
      g.setColor(Color.BLACK);
      // paintString receives the inner area and amountFull to position the progress text.
      paintString(g, b.left, b.top, barRectWidth, barRectHeight, amountFull, b);
    }
  }
}
