/*
 * Shows a single image in a panel without a layout manager. The image is drawn stretched to the
 * panel inside an even border, centred at its natural size, or at the top-left corner. The image
 * constructor waits for the image to load and sizes the panel to it.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Project.UserException.GuiUserException;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.JPanel;

/**
 * Displays an image
 *
 */
public class ImagePanel extends JPanel {
  
  private static final long serialVersionUID = 8571362529637423030L;
  private Image mImage;
  private int mBorderSize;
  private boolean mScaled;
  private boolean mCentred;
  
  public ImagePanel() {
    // No layout manager is used, so the size set by the constructor stays as given.
    setLayout(null);
  }
  
  public ImagePanel(Image pImage) {
    this();
    mImage = pImage;
    try {
      // Blocks until the image is loaded, so its width and height below are known. A failure shows
      // an error message with the code "##2210".
      MediaTracker tracker = new MediaTracker(this);
      tracker.addImage(mImage, 0);
      tracker.waitForID(0);
    } catch (Exception e) {
      Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.RESOURCE_LOAD_ERROR), "##2210");
    }
    Dimension size;
    // mScaled still holds its default false here, so the panel takes the image's own size.
    if (mScaled) {
      size = new Dimension(this.getWidth(), this.getHeight());
    } else {
      size = new Dimension(mImage.getWidth(null), mImage.getHeight(null));
    }
    setSize(size);
    setPreferredSize(size);
  }

  public Image getImage() {
    return mImage;
  }

  public void setImage(Image pImage) {
    mImage = pImage;
  }
  
  public int getBorderSize() {
    return mBorderSize;
  }

  public void setBorderSize(int pBorderSize) {
    mBorderSize = pBorderSize;
  }
  
  public void setScaled(boolean pScaled) {
    mScaled = pScaled;
  }
  
  public void setCentred(boolean pCentred) {
    mCentred = pCentred;
  }
  
  @Override
  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (mImage != null) {
      if (mScaled) {
        // The image is stretched to fill the panel minus mBorderSize on each side. A 200x100 panel
        // with a border of 5 draws it at (5,5), 190x90.
        g.drawImage(mImage, mBorderSize, mBorderSize, this.getWidth() - 2 * mBorderSize, this.getHeight() - 2 * mBorderSize, this);
      } else {
        if (mCentred) {
          // The offsets are half the leftover space. A 200 wide panel and a 120 wide image give
          // x=40, and a larger image gets a negative offset and is clipped.
          g.drawImage(mImage, (this.getWidth() - mImage.getWidth(null)) / 2, (this.getHeight() - mImage.getHeight(null)) / 2, this);
        } else {
          // The border size only affects scaled drawing. Passing this as the observer repaints the
          // panel while image data arrives.
          g.drawImage(mImage, 0, 0, this);
        }
      }
    }
  }
  
}
