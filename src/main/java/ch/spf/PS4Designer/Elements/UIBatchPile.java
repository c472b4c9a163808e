/*
 * Draws a tank as three stacked segment images chosen by catalog codes, closed by a flange image
 * at each end, together with ports taken from its variant element. loadImage reads the three
 * codes, loads each needed image once through the inherited loader into per-instance cache fields,
 * loads the flange and creates ports on the first call. paintImage relies on those caches already
 * being filled. A thermosiphon layout selects alternative image files, swaps the roles of x and y
 * when drawing, and moves the ports.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Component.BatchPile;
import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Designer.UIPort;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.VariantElementPort;

import java.awt.Graphics2D;
import java.awt.Image;

@SuppressWarnings("serial")
public class UIBatchPile extends UIElement {

	static final long serialVersionUID = 42L;

	/**
	 * One segment code per slot, filled by evaluateElementTypes. Only codes 0 to 3 have images,
	 * and any other code is skipped when loading and painting.
	 */
	private int[] mBatchPile = new int[3];
	private boolean mIsThermosiphon = false;

	/**
	 * Transient caches, so they are empty after deserialization until the next loadImage. Each
	 * cache is loaded only while it is null.
	 */
	private transient Image sImageFlange;
	private transient Image sImageTank;
	private transient Image sImageCoil;
	private transient Image sImagePipe;
	private transient Image sImageNone;

	public UIBatchPile(DrawArea pDrawArea, UIElement pUIElement,
			GuiElement pGuiElement) {
		super(pDrawArea, pUIElement, pGuiElement);
		this.mParent = pUIElement;

		// The layout is decided once, from the parent's tank layout name. A name containing
		// "Thermosiphon" selects the alternative files and positions.
		if (this.mParent.getGuiElement().getString("Tank.Layout.Name")
				.contains("Thermosiphon")) {
			mIsThermosiphon = true;
		}
	}

	@Override
	public void loadImage(String pImageName) {
		evaluateElementTypes();
		for (int i = 0; i < 3; i++) {
			// Cleared before each slot so that mImage holds only what super.loadImage just
			// produced. After the loop mImage keeps the last image loaded.
			mImage = null;
			switch (mBatchPile[i]) {
			case 0:
				if (sImageNone == null) {
					if (!mIsThermosiphon) {
						super.loadImage("TankCombiNone.gif");

					} else {
						super.loadImage("TankCombiNone_Thermosiphon.gif");
					}
					sImageNone = this.mImage;
				}
				break;
			case 1:
				if (sImagePipe == null) {
					if (!mIsThermosiphon) {
						super.loadImage("TankCombiPipe.gif");
					} else {
						super.loadImage("TankCombiPipe_Thermosiphon.gif");
					}
					sImagePipe = this.mImage;
				}
				break;
			case 2:
				if (sImageCoil == null) {
					if (!mIsThermosiphon) {
						super.loadImage("TankCombiCoil.gif");
					} else {
						super.loadImage("TankCombiCoil_Thermosiphon.gif");
					}
					sImageCoil = this.mImage;
				}
				break;
			case 3:
				if (sImageTank == null) {
					if (!mIsThermosiphon) {
						super.loadImage("TankCombiTank.gif");
					} else {
						super.loadImage("TankCombiTank_Thermosiphon.gif");
					}
					sImageTank = this.mImage;
				}
				break;
			default:
				break;

			}
		}

		if (sImageFlange == null) {
			this.mImage = null;
			if (!mIsThermosiphon) {
				super.loadImage("TankCombiFlange.gif");
			} else {
				super.loadImage("TankCombiFlange_Thermosiphon.gif");
			}
			sImageFlange = this.mImage;

		}

		// Ports are created only when none exist, so repeated loadImage calls don't duplicate
		// them. Each port takes one coordinate of the element's port position as its first entry,
		// with the other five entries set to zero.
		if (mUIPortList.size() == 0) {
			for (VariantElementPort interfaceElement : 
				((FluidLoopVariantElement) this.mGuiElement)
					.getVariantElementPortList()) {
				new UIPort(this,
					new float[] { interfaceElement.getPositionInElement()[0], 0f, 0f, 0f, 0f, 0f },
					new float[] { interfaceElement.getPositionInElement()[1], 0f, 0f, 0f, 0f, 0f });
			}
		}
	}

	private void evaluateElementTypes() {
		for (int i = 0; i < 3; i++) {
			// Slot i reads key "Tank.BatchPile.Element" plus i + 1, so slot 0 reads Element1.
			mBatchPile[i] = ((BatchPile) this.mGuiElement).getCatalogTrunk()
					.getInt("Tank.BatchPile.Element" + (i + 1));
		}
	}

	@Override
	public void paintImage(Graphics2D pGraphics, Image pImage,
			float pScaleFactor, float pMinPosition) {

		// Slot 0 is drawn lowest: the offset 8 + (2 - i) * 71 gives 150 for slot 0, 79 for slot 1
		// and 8 for slot 2.
		for (int i = 0; i < 3; i++) {
			Image image = null;
			switch (mBatchPile[i]) {

			case 0:
				image = sImageNone;
				break;
			case 1:
				image = sImagePipe;
				break;
			case 2:
				image = sImageCoil;
				break;
			case 3:
				image = sImageTank;
				break;
			default:
				continue;

			}

			if (!mIsThermosiphon) {
				pGraphics.drawImage(image,
						(int) (this.getXPosition() + pScaleFactor),
						(int) (this.getYPosition() + 8 + (2 - i) * 71
								+ pMinPosition),
						image.getWidth(mDrawArea), image.getHeight(mDrawArea),
						mDrawArea);
			} else {
				// The thermosiphon layout uses the y position plus a stack offset as the
				// horizontal coordinate and the x position as the vertical one.
				pGraphics.drawImage(image,
						(int) (this.getYPosition() + 2 + (2 - i) * 71 + pScaleFactor),
						(int) (this.getXPosition() + pMinPosition),
						image.getWidth(mDrawArea), image.getHeight(mDrawArea),
						mDrawArea);
			}
		}

		// The two flanges at offsets 216 and -9 close the stack below and above the segments.
		if (!mIsThermosiphon) {

			pGraphics
					.drawImage(
							sImageFlange,
							(int) (this.getXPosition() + pScaleFactor),
							(int) (this.getYPosition() + 216 + pMinPosition),
							sImageFlange.getWidth(mDrawArea),
							sImageFlange.getHeight(mDrawArea), mDrawArea);

			pGraphics.drawImage(sImageFlange,
					(int) (this.getXPosition() + pScaleFactor), (int) (this
							.getYPosition() - 9 + pMinPosition), sImageFlange
							.getWidth(mDrawArea), sImageFlange
							.getHeight(mDrawArea), mDrawArea);
		} else {
			pGraphics.drawImage(sImageFlange,
					(int) (this.getYPosition() + 216 + pScaleFactor),
					(int) (this.getXPosition() + pMinPosition), sImageFlange
							.getWidth(mDrawArea),
					sImageFlange.getHeight(mDrawArea), mDrawArea);

			pGraphics.drawImage(sImageFlange,
					(int) (this.getYPosition() - 9 + pScaleFactor),
					(int) (this.getXPosition() + pMinPosition), sImageFlange
							.getWidth(mDrawArea),
					sImageFlange.getHeight(mDrawArea), mDrawArea);
		}

		for (int i = 0; i < getUIPortList().size(); i++) {

			UIPort fluidIP = getUIPortList().get(i);
			if (mIsThermosiphon) {
				// In thermosiphon layout, on every paint, the first port is moved to relative x
				// 213 and any other port to x -35, both at y 47.
				if (i == 0) {
					fluidIP.setRelativYPosition(new float[] { 47f, 0f, 0f, 0f, 0f, 0f });
					fluidIP.setRelativXPosition(new float[] { 213f, 0f, 0f, 0f, 0f, 0f });

				} else {
					fluidIP.setRelativYPosition(new float[] { 47f, 0f, 0f, 0f, 0f, 0f });
					fluidIP.setRelativXPosition(new float[] { -35f, 0f, 0f, 0f, 0f, 0f });
				}
			}
			fluidIP.paint(pGraphics);
		}
	}

}
