/*
 * Paints the filled part of a determinate progress bar as one thick line stroked with a horizontal
 * blue gradient, instead of the plain fill of the basic UI. The usable area is the bar minus its
 * insets, and getAmountFull gives the filled length. The stroke is as wide as the bar is thick, so
 * a single line covers the whole band. When cells are spaced, the stroke is dashed by cell length
 * and spacing, which gives separate blocks. The progress string is painted last, on top of the
 * fill.
 */
package ch.spf.PS4Gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicProgressBarUI;

class GradientProgressBarUI extends BasicProgressBarUI {
    @Override
    protected void paintDeterminate(Graphics g, JComponent c) {
        // Gradient paints and strokes need the Java2D API, so nothing is drawn when the Graphics
        // is not a Graphics2D.
        if (!(g instanceof Graphics2D)) {
            return;
        }

        Insets b = this.progressBar.getInsets(); // area for border
        int barRectWidth = this.progressBar.getWidth() - (b.right + b.left);
        int barRectHeight = this.progressBar.getHeight() - (b.top + b.bottom);

        int cellLength = this.getCellLength();
        int cellSpacing = this.getCellSpacing();
        int amountFull = this.getAmountFull(b, barRectWidth, barRectHeight);

        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(this.progressBar.getForeground());

        // The gradient runs from a light blue at x=0 to a dark blue at the inner width. It is not
        // cyclic, so points past the width keep the dark colour. This paint replaces the colour
        // set just before.
        g2.setPaint(new GradientPaint(0, 0, new Color(144, 144, 210), barRectWidth, 0, new Color(2, 2, 154), false));

        if (this.progressBar.getOrientation() == SwingConstants.HORIZONTAL) {
            if (cellSpacing == 0 && amountFull > 0) {
                // With CAP_BUTT the line stops exactly at its end points, so a line from b.left to
                // b.left+amountFull fills exactly amountFull pixels.
                g2.setStroke(new BasicStroke(barRectHeight, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
            } else {
                g2.setStroke(new BasicStroke(barRectHeight, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f,
                        new float[]{cellLength, cellSpacing}, 0.0f));
            }
            // The line runs through the vertical middle of the bar, so half the stroke lies on
            // each side. For example, height 20 and top inset 2 give y=12, and the stroke covers 2
            // to 22.
            g2.drawLine(b.left, barRectHeight / 2 + b.top, amountFull + b.left, barRectHeight / 2 + b.top);
        } else {
            if (cellSpacing == 0 && amountFull > 0) {
                g2.setStroke(new BasicStroke(barRectWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
            } else {
                g2.setStroke(new BasicStroke(barRectWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0.0f,
                        new float[]{cellLength, cellSpacing}, 0.0f));
            }
            // Vertical bars fill from the bottom up: the line starts at the bottom inner edge and
            // ends amountFull pixels above it.
            g2.drawLine(barRectWidth / 2 + b.left, b.top + barRectHeight, barRectWidth / 2 + b.left, b.top
                    + barRectHeight - amountFull);
        }

        if (this.progressBar.isStringPainted()) {
            this.paintString(g, b.left, b.top, barRectWidth, barRectHeight, amountFull, b);
        }
    }
}
