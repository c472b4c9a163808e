/*
 * A small square connection port fixed to a UIElement by offsets relative to that element. Its
 * absolute position is the offset chosen for the element's rotation code plus the positions of the
 * element and of the element's parent, if it has one. Painting, the centre point and the hit
 * distance are all built on that position. The transform and the two rectangles are transient and
 * are rebuilt by readObject after deserialization, together with the element reference and offset
 * arrays that form the serialized state.
 */
package ch.spf.PS4Designer;

import ch.spf.PS4Project.Variant;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class UIPort implements Position, Serializable
{
	static final long serialVersionUID = 42L;

	/**
	 * Position reads use only index 0 of each array; the indexed setters can write any slot.
	 */
	private float[] mRelativXPosition;
	private float[] mRelativYPosition;

	/**
	 * Static and non-final; the rectangles take the sizes current when allocateTransientAttributes
	 * runs.
	 */
	public static int sWIDTH = 6;
	public static int sHEIGHT = 6;

	private transient boolean mSelected;

	private transient AffineTransform mTransformation;
	private transient Rectangle2D.Float mEmptyPortRect; // keine Verbindung zum Port
	private transient Rectangle2D.Float mFilledPortRect; // Verbindung zum Port

	private UIElement mUIElement = null;

	public UIPort(UIElement element, float[] xRelativ, float[] yRelativ)
	{
		mUIElement = element;
		// Creating a port also adds it to the element's port list.
		element.getUIPortList().add(this);
		mRelativXPosition = xRelativ;
		mRelativYPosition = yRelativ;
		allocateTransientAttributes();
	}

	public boolean getSelected()
	{
		return mSelected;
	}

	public void setSelected(boolean selected)
	{
		mSelected = selected;
	}

	public UIElement getUIElement()
	{
		return mUIElement;
	}

	public void setUIElement(UIElement element)
	{
		mUIElement = element;
	}

	private void allocateTransientAttributes()
	{
		mTransformation = new AffineTransform();
		// Inset by half a pixel and one pixel smaller, so a 1-pixel stroke centred on the outline,
		// from 0.5 to 5.5, covers exactly 0 to 6.
		mEmptyPortRect = new Rectangle2D.Float(0.5f, 0.5f, sWIDTH - 1, sHEIGHT - 1);
		mFilledPortRect = new Rectangle2D.Float(0, 0, sWIDTH, sHEIGHT);
	}

	public void destroy()
	{
		mUIElement = null;
	}

	public void setRelativXPosition(int port, float xRelativ)
	{
		mRelativXPosition[port] = xRelativ;
	}

	public void setRelativYPosition(int port, float yRelativ)
	{
		mRelativYPosition[port] = yRelativ;
	}

	/**
	 * The absolute point is divided by the zoom (1 with no variant) and measured to the port's
	 * horizontal centre at a quarter of its height (6/4 = 1); for a port at (10,20), zoom 2 and
	 * point (26,44), this gives (13-13)² + (22-21)² = 1.
	 */
	public float getSquaredDistance(float xAbsolut, float yAbsolut)
	{
		Variant var = mUIElement.getGuiElement().getVariant();
		float zoom = 1;
		if (var != null)
			zoom = var.getZoom();

		float x = xAbsolut / zoom;
		float y = yAbsolut / zoom;

		x = x - (getXPosition() + (sWIDTH / 2));
		y = y - (getYPosition() + (sHEIGHT / 4));

		return (x * x + y * y);
	}

	public void paint(Graphics2D g)
	{
		// Draws at the origin after translating to the port; the reverse translation below leaves
		// the caller's transform as it was.
		mTransformation.setToTranslation(getXPosition(), getYPosition());
		g.transform(mTransformation);

		g.setColor(mSelected ? Color.RED : Color.BLACK);

		// Filled when the draw area has a connection for this port, and outlined otherwise,
		// including when there is no element or draw area.
		if (mUIElement != null && mUIElement.getDrawArea() != null && mUIElement.getDrawArea().getUIConnection(this) != null)
			g.fill(mFilledPortRect);
		else
		{
			g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND));
			g.draw(mEmptyPortRect);
		}

		mTransformation.setToTranslation(-mTransformation.getTranslateX(), -mTransformation.getTranslateY());
		g.transform(mTransformation);
	}

	@Override
	public float getXCentrePosition()
	{
		// Integer division gives 6/2 = 3 pixels to the centre.
		return getXPosition() + sWIDTH / 2;
	}

	@Override
	public float getYCentrePosition()
	{
		return getYPosition() + sHEIGHT / 2;
	}

	@Override
	public float getXPosition()
	{
		// Requires mUIElement, which destroy sets to null; only one parent level is added.
		return getRelativXPosition(mUIElement.getRotation()) + mUIElement.getXPosition()
				+ (mUIElement.getParent() == null ? 0 : mUIElement.getParent().getXPosition());
	}

	@Override
	public float getYPosition()
	{
		return getRelativYPosition(mUIElement.getRotation()) + mUIElement.getYPosition()
				+ (mUIElement.getParent() == null ? 0 : mUIElement.getParent().getYPosition());
	}

	// relative Position abhängig von Drehung bzw. Spiegelung des Elements
	public float getRelativXPosition(int rotation)
	{
		// Rotation codes 0 to 5 select the mirrored or swapped offset, and any other code behaves
		// like 0; for width 40 and offsets (0,10), code 1 gives x = 40-10-6 = 24 and code 2 gives
		// x = 40-0-6 = 34.
		switch (rotation)
		{
		case 0:
			return mRelativXPosition[0];
		case 1:
			return mUIElement.getWidth() - mRelativYPosition[0] - sWIDTH;
		case 2:
			return mUIElement.getWidth() - mRelativXPosition[0] - sWIDTH;
		case 3:
			return mRelativYPosition[0];
		case 4:
			return mRelativXPosition[0];
		case 5:
			return mUIElement.getWidth() - mRelativXPosition[0] - sWIDTH;
		default:
			return mRelativXPosition[0];
		}
	}

	// relative Position abhängig von Drehung bzw. Spiegelung des Elements
	public float getRelativYPosition(int rotation)
	{
		// Same rotation codes; code 3 on height 30 with x offset 4 gives y = 30-4-6 = 20.
		switch (rotation)
		{
		case 0:
			return mRelativYPosition[0];
		case 1:
			return mRelativXPosition[0];
		case 2:
			return mUIElement.getHeight() - mRelativYPosition[0] - sHEIGHT;
		case 3:
			return mUIElement.getHeight() - mRelativXPosition[0] - sHEIGHT;
		case 4:
			return mUIElement.getHeight() - mRelativYPosition[0] - sHEIGHT;
		case 5:
			return mRelativYPosition[0];
		default:
			return mRelativYPosition[0];
		}
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		// After reading, mSelected is false and the transform and rectangles are recreated.
		allocateTransientAttributes();
	}

	public void setRelativYPosition(float[] mRelativYPosition)
	{
		// Stores the array reference given, so later changes to that array move the port.
		this.mRelativYPosition = mRelativYPosition;
	}

	public void setRelativXPosition(float[] mRelativXPosition)
	{
		this.mRelativXPosition = mRelativXPosition;
	}
}
