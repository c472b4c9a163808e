/*
 * A panel with no layout manager that draws one image in one of three ways: stretched to the panel
 * minus a border on every side, centred at its natural size, or at the top left corner. The image
 * constructor waits on a MediaTracker until the image has loaded, so its natural width and height
 * are known when the panel sizes itself to them. The scaled and centred flags are read when
 * painting, and scaling takes precedence over centring.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Project.UserException.GuiUserException;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {
    private Image mImage;

    private int mBorderSize;

    private boolean mScaled;

    private boolean mCentred;

    public ImagePanel() {
        super();
        this.setLayout(null);
    }

    /**
     * Creates a panel showing the given image, waiting until it is loaded.
     */
    public ImagePanel(Image image) {
        this();

        this.mImage = image;
        try {
            MediaTracker mediaTracker = new MediaTracker(this);
            mediaTracker.addImage(this.mImage, 0);
            // Blocks the calling thread until the image has loaded or failed. Any exception is
            // reported in an error dialog, and construction carries on.
            mediaTracker.waitForID(0);
        } catch (Exception e) {
            Swinger.showErrorMessage(null, new GuiUserException(12),
                    "##2210");
        }

        /*
         * Set the size to the size of the Image
         */
        Dimension size;
        if (this.mScaled) {
            size = new Dimension(this.getWidth(), this.getHeight());
        } else {
            size = new Dimension(this.mImage.getWidth(null), this.mImage.getHeight(null));
        }
        // Both the size and the preferred size are set: a parent with a null layout places the
        // panel using its size, and a parent with a layout manager uses the preferred size.
        this.setSize(size);
        this.setPreferredSize(size);
    }

    public Image getImage() {
        return this.mImage;
    }

    public void setImage(Image image) {
        this.mImage = image;
    }

    public int getBorderSize() {
        return this.mBorderSize;
    }

    public void setBorderSize(int borderSize) {
        this.mBorderSize = borderSize;
    }

    public void setScaled(boolean scaled) {
        this.mScaled = scaled;
    }

    public void setCentred(boolean centred) {
        this.mCentred = centred;
    }

    /**
     * Paints the image scaled, centred or at the top left corner.
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (this.mImage != null) {
            if (this.mScaled) {
                // The border is taken off both sides. For example, a 100x80 panel with border 5
                // draws the image stretched to 90x70 at (5,5).
                int imageWidth = this.getWidth() - 2 * this.mBorderSize;
                int imageHeight = this.getHeight() - 2 * this.mBorderSize;
                g.drawImage(this.mImage, this.mBorderSize, this.mBorderSize, imageWidth, imageHeight, this);
            } else if (this.mCentred) {
                // The offsets are negative when the image is larger than the panel, which crops it
                // evenly on both sides. For example, panel width 100 and image width 140 give
                // x=-20.
                int x = (this.getWidth() - this.mImage.getWidth(null)) / 2;
                int y = (this.getHeight() - this.mImage.getHeight(null)) / 2;
                g.drawImage(this.mImage, x, y, this);
            } else {
                g.drawImage(this.mImage, 0, 0, this);
            }
        }
    }
}
