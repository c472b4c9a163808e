/*
 * Draws a preview of one variant element. If a resource named after the element plus
 * Properties.jpg exists on the system classpath, that picture is drawn at the top left. Otherwise
 * the element's own image is centred, and the image of each contained element is drawn on top at
 * that element's position, shifted by the same centring offset.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Project.GuiElement.VariantElement;

import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;
import java.util.ListIterator;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ElementPanel extends JPanel {
    private VariantElement mElement;

    public ElementPanel(VariantElement element) {
        super();
        this.setLayout(null);
        this.mElement = element;
    }

    /**
     * Paints the properties image of the element, or else the element image with its contained elements.
     */
    @Override
    public void paintComponent(Graphics g) {
        ImageIcon image;

        super.paintComponent(g);
        // The lookup runs on every paint through the system class loader, so the picture must be
        // on the application classpath.
        URL url = ClassLoader.getSystemResource(this.mElement.getName() + "Properties.jpg");
        if (url != null) {
            image = new ImageIcon(url);
            g.drawImage(image.getImage(), 0, 0, this);
        } else {
            Image realImage = Swinger.loadImage(this.mElement.getImageName());
            int x = (this.getWidth() - realImage.getWidth(null)) / 2;
            int y = (this.getHeight() - realImage.getHeight(null)) / 2;
            g.drawImage(realImage, x, y, this);
            // Walks the contained list from its end to its start, so the first entry is drawn last
            // and ends up on top.
            ListIterator it = this.mElement.getContainedVariantElementList().listIterator(
                    this.mElement.getContainedVariantElementList().size());
            while (it.hasPrevious()) {
                VariantElement currentElement = (VariantElement) it.previous();
                // Entries with the same name as the element itself are skipped, since the
                // element's image was already drawn centred above.
                if (!currentElement.getName().equals(this.mElement.getName())) {
                    realImage = Swinger.loadImage(currentElement.getImageName());
                    // Positions are relative to the centred element image: an element at x=10 with
                    // a centring offset of 40 is drawn at 50.
                    g.drawImage(realImage, currentElement.getXPosition() + x, currentElement
                            .getYPosition()
                            + y, this);
                }
            }
        }
    }
}
