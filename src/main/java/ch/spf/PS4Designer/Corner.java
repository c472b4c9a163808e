package ch.spf.PS4Designer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Corner is an anchor point for a polygon. This provides some basic methods to
 * draw the corner. Each corner consists of a position plus additional methods to
 * notice that item.
 */
public class Corner
    implements Position, Serializable
{
	/**
	 * Saved drawings are read back only with this value, so changing it makes earlier files
	 * unreadable.
	 */
	static final long serialVersionUID = 42;

	/**
	 * paint uses these values directly as indices into sCornerImages. That array needs entries 0
	 * to 4; CORNER_NONE is never drawn.
	 */
	public final static int CORNER_UNDEF = 0;
	public final static int CORNER_LB    = (CORNER_UNDEF + 1);
	public final static int CORNER_LT    = (CORNER_UNDEF + 2);
	public final static int CORNER_RT    = (CORNER_UNDEF + 3);
	public final static int CORNER_RB    = (CORNER_UNDEF + 4);
	public final static int CORNER_NONE  = (CORNER_UNDEF + 5);   // constants of different types of rectangle corners

	public static final float WIDTH      = 6.0f;
	public static final float HEIGHT     = 6.0f;                                  // dimension of the corner

	private transient boolean            mSelected;                               // a corner of a UIElement can be selected
	private transient AffineTransform    mTransformation;                         // affine transformation for translation
	private transient Rectangle2D.Float  mCornerRect;                             // rectangle with discrete width and length
	private transient int                mCornerType;                             // CORNER_UNDEF, CORNER_LB, CORNER_LT,
	// CORNER_RT, CORNER_RB, CORNER_NONE
	public static transient Image[]         sCornerImages;                         // array of different corner images

	/**
	 * Only the two positions are serialized. All transient fields are rebuilt by
	 * allocateTransientAttributes after construction and after reading.
	 */
	private float          mXPosition;                    // x coordinate of the lower left corner of the corner
	private float          mYPosition;                    // y coordinate of the lower left corner of the corner


	public Corner(float xPos,
	              float yPos)
	{
		mXPosition = xPos;                                          // lower left coordinates
		mYPosition = yPos;
		allocateTransientAttributes();                              // allocates memory for the transient generic field objects
	}


	/*-------------------------------------------------------------------------------------------------------------
	Methods for mSelected
	-------------------------------------------------------------------------------------------------------------*/

	public boolean getSelected() {
		return mSelected;
	}


	public void setSelected(boolean selected) {
		mSelected = selected;
	}


	/*-------------------------------------------------------------------------------------------------------------
	Allocates memory for the transient generic field objects. This method is called
	by the contstructor and after loading the object out of the file.
	-------------------------------------------------------------------------------------------------------------*/
	private void allocateTransientAttributes() {
		mTransformation = new AffineTransform();
		mCornerRect = new Rectangle2D.Float(0, 0, WIDTH, HEIGHT);                    // allocation
		// New and reloaded corners start as CORNER_NONE, so paint draws no image until
		// determineCornerType has run. Selection starts as false.
		mCornerType = CORNER_NONE;
	}


	/**
	 * paint uses both cleared fields, so it must not be called after destroy.
	 */
	public void destroy() {
		mTransformation = null;
		mCornerRect = null;
	}


	/*-----------------------------------------------------------------------------------------------------------
	getPointed
	Returns this corner if the given position lies in the area around it, otherwise null.
-----------------------------------------------------------------------------------------------------------*/
	public Corner getPointed(float xTrans, float yTrans, float zoom) {
		// The hit area reaches one WIDTH or HEIGHT below the corner origin and two above, scaled
		// by zoom, with open bounds. At x 100 and zoom 2, only x values between 188 and 224 hit.
		if (xTrans > (mXPosition - WIDTH) * zoom && xTrans < (mXPosition + 2 * WIDTH) * zoom &&
				yTrans > (mYPosition - HEIGHT) * zoom && yTrans < (mYPosition + 2 * HEIGHT) * zoom) {
			return this;
		}
		else

			return null;
	}


	/*-------------------------------------------------------------------------------------------------------------
	paint
	Every single corner has it's own paint method
	-------------------------------------------------------------------------------------------------------------*/
	public void paint(Graphics2D g2d) {
		// Translating to the corner lets the rectangle and the image be drawn at 0,0.
		mTransformation.setToTranslation(mXPosition, mYPosition);             // Adjustments for the transformation of the graphics
		g2d.transform(mTransformation);
		if (mSelected) {                                        // if corner of this element is selected
			g2d.setColor(Color.RED);
			g2d.fill(mCornerRect);
		}
		else {                                                    // if corner is not selected
			// Any type other than CORNER_NONE indexes sCornerImages. The array must already be
			// filled, including index 0 for CORNER_UNDEF.
			if (mCornerType != CORNER_NONE)
				g2d.drawImage(sCornerImages[mCornerType], 0, 0, null);  // draw the corner
		}
		// Applying the negated translation undoes the shift, so the caller gets the Graphics2D
		// back with the transform it passed in.
		mTransformation.setToTranslation(-mTransformation.getTranslateX(), -mTransformation.getTranslateY());
		g2d.transform(mTransformation);
	}


	/*-------------------------------------------------------------------------------------------------------------
	Methods to determine if a corner is a bad corner. A corner is bad if the two sides to the
	     neighbouring corners are within 10° of being parallel. A threshold, how close corners
	     mustn't be together also exists.
	-------------------------------------------------------------------------------------------------------------*/
	public boolean badCorner(Position posPrev, Position posNext) {
		// Sides with a squared length under 128, about 11.3 units, make the corner bad no matter
		// what the angle is.
		float dSquare = 128.0f;                // minimum squared distance
		// The squared cosine is compared so no square root is needed. Squaring drops the sign, so
		// angles near 0° and near 180° both count.
		double maxCosAlpha = 0.9698463104;     // cos²(10°)

		float xPos = getXPosition();
		float yPos = getYPosition();

		float prevXDiff = xPos - posPrev.getXPosition();                // calculate differences
		float prevYDiff = yPos - posPrev.getYPosition();
		float prevLength = prevXDiff * prevXDiff + prevYDiff * prevYDiff;

		float nextXDiff = xPos - posNext.getXPosition();
		float nextYDiff = yPos - posNext.getYPosition();
		float nextLength = nextXDiff * nextXDiff + nextYDiff * nextYDiff;               // calculate squared length of both sides

		float dotProd = prevXDiff * nextXDiff + prevYDiff * nextYDiff;               // dot product
		// Example: prev (0,0), this (20,0), next (40,1). Then dot² = 160000, which is greater than
		// 400 * 401 * 0.9698 ≈ 155563, so the corner is bad.
		return prevLength < dSquare || nextLength < dSquare || dotProd * dotProd > prevLength * nextLength * maxCosAlpha;
	}


	/*-------------------------------------------------------------------------------------------------------------
	Methods for mXPosition and  mYPosition
	-------------------------------------------------------------------------------------------------------------*/

	public float getXPosition() {
		return mXPosition;
	}


	public void setXPosition(float pos) {
		mXPosition = pos;
	}


	public float getYPosition() {
		return mYPosition;
	}


	public void setYPosition(float pos) {
		mYPosition = pos;
	}


	/**
	 * The centre sits half the corner size past the stored position, for example x 10 gives 13.
	 */
	public float getXCentrePosition() {                     // coordinates for the middle point
		return mXPosition + WIDTH / 2;
	}


	public float getYCentrePosition() {
		return mYPosition + HEIGHT / 2;
	}


	/*-------------------------------------------------------------------------------------------------------------
	Allocates memory for the transient generic field objects.
	This method is called by the contstructor and after reading the object out of the file.
-------------------------------------------------------------------------------------------------------------*/
	private void readObject(ObjectInputStream stream)
			throws IOException, ClassNotFoundException {
		// defaultReadObject restores only the positions, and the transient fields are null until
		// the next call. The static sCornerImages is not touched here.
		stream.defaultReadObject();                  // calling the normal readObject() method
		allocateTransientAttributes();               // allocating the memory for transient attributes
	}


	/*-------------------------------------------------------------------------------------------------------------
	Methods to determine the corner type. The rectangle type of the corner is determined
	  by evaluation of the previous and the next corner of its polygon.
	@param prevXCentrePos  x coordinate of the previous centre corner
	@param prevYCentrePos  y coordinate of the previous centre corner
	@param nextXCentrePos  x coordinate of the next centre corner
	@param nextYCentrePos  y coordinate of the next centre corner
-------------------------------------------------------------------------------------------------------------*/
	public void determineCornerType(float prevXCentrePos,
	                                float prevYCentrePos,
	                                float nextXCentrePos,
	                                float nextYCentrePos) {
		// Exact float equality decides whether a neighbour is in the same row. Any other y counts
		// as a vertical neighbour, whatever its x.
		boolean prevXAtThisYPos = prevYCentrePos == getYCentrePosition();
		boolean nextXAtThisYPos = getYCentrePosition() == nextYCentrePos;
		boolean prevIsLeftFromThisX = prevXAtThisYPos && prevXCentrePos < getXCentrePosition();
		boolean prevIsRightFromThisX = prevXAtThisYPos && prevXCentrePos > getXCentrePosition();
		boolean nextIsRightFromThisX = nextXAtThisYPos && getXCentrePosition() < nextXCentrePos;
		boolean nextIsLeftFromThisX = nextXAtThisYPos && getXCentrePosition() > nextXCentrePos;

		// These flags ignore x and hold only when the neighbour is not in this row. They compare
		// the y values alone.
		boolean prevYAtThisXPos = !prevXAtThisYPos && prevYCentrePos < getYCentrePosition();
		boolean prevIsUnderThisY = !prevXAtThisYPos && prevYCentrePos > getYCentrePosition();
		boolean nextIsUnderThisY = !nextXAtThisYPos && getYCentrePosition() < nextYCentrePos;
		boolean nextIsAboveThisY = !nextXAtThisYPos && getYCentrePosition() > nextYCentrePos;

		// The first matching branch wins. A neighbour at the same centre, or two neighbours both
		// in this row, match no branch and give CORNER_UNDEF, which paint draws from
		// sCornerImages[0].
		if ((prevIsUnderThisY && nextIsLeftFromThisX) || (prevIsLeftFromThisX && nextIsUnderThisY)) {
			mCornerType = CORNER_LB;
		}
		else if ((prevIsLeftFromThisX && nextIsAboveThisY) || (prevYAtThisXPos && nextIsLeftFromThisX)) {
			mCornerType = CORNER_LT;

		}
		else if ((prevYAtThisXPos && nextIsRightFromThisX) || (prevIsRightFromThisX && nextIsAboveThisY)) {
			mCornerType = CORNER_RT;

		}
		else if ((prevIsUnderThisY && nextIsRightFromThisX) || (prevIsRightFromThisX && nextIsUnderThisY)) {
			mCornerType = CORNER_RB;
		}
		else {
			mCornerType = CORNER_UNDEF;
		}
	}
}

/*-------------------------------------------------------------------------------------------------------------
End of the Corner class
-------------------------------------------------------------------------------------------------------------*/
