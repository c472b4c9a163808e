package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Component.Pipe;
import ch.spf.PS4Designer.Corner;
import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.Position;
import ch.spf.PS4Designer.UIConnection;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Designer.UIPort;
import ch.spf.PS4Designer.ValuePosition;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.GuiElementFactory;
import ch.spf.PS4Project.UserException.GuiUserException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * draws a pipe onto the DrawArea and handles the pointed-function for selection.
 */
public class UIPipe extends UIElement {

    /** Serial version unique ID for backward comaptibility. */
    static final long serialVersionUID = 42;

    /**
     * Image colors for normal pipe:
     *
     * [0] = colorDark
     * [1] = colorWhiteWhite
     * [2] = colorLightLight
     * [3] = colorLight
     * [4] = colorMiddle
     * [5] = colorFrame
     */
    private static final Color [] PIPE_COLOR =
    { new Color(0,0,0), new Color(255,255,255), new Color(234, 234, 244), new Color(203, 203, 229), new Color(174, 173, 213), new Color(0,0,0) };

    /** x position of endpoint 1 in the DrawArea. */
    private float mX1;

    /** y position of endpoint 1 in the DrawArea. */
    private float mY1;

    /** x position of endpoint 2 in the DrawArea. */
    private float mX2;

    /** y position of endpoint 2 in the DrawArea. */
    private float mY2;

    /** Used for getPointed(). Transient (does not need to be stored). */
    private transient GeneralPath mPointedPath;

    /** List of corners with which the pipe can be deformed. */
    private ArrayList<Corner> mCornerList = new ArrayList<Corner>();

    /**
     * Constructs an UIPipe.
     *
     * @param pDrawArea The DrawArea in which an UIElement is painted.
     * @param pXPosition Initial x position of endpoint 1 in the DrawArea.
     * @param pYPosition Initial y position of endpoint 1 in the DrawArea.
     */
    public UIPipe(DrawArea pDrawArea, float pXPosition, float pYPosition) {
        super(pDrawArea, pXPosition, pYPosition);

        try {
            // If the factory throws, the pipe cannot work without a gui element, so construction
            // fails with the original exception as the cause.
            mGuiElement = GuiElementFactory.createGuiElement(Pipe.class);
        } catch (Exception lE) {
            mGuiElement = null;
            throw new IllegalStateException(lE);
        }

        // Neighbouring pipes check this flag in paint() to decide how to share an endpoint.
        mIsPipe = true;

        // Must run before the ports are created: the end port's offset reads mWidth, which is set
        // to 90 here. Ports are created start first, then end, and paint() and getBadCornerList()
        // rely on that order as index 0 and 1.
        allocateTransientAttributes();

        // port of the start point
        new UIPort(this, new float []{ -UIPort.sWIDTH,0,0,0,0,0 }, new float []{ 0,0,0,0,0,0 });

        // port of the end point
        new UIPort(this, new float []{ mWidth,0,0,0,0,0 }, new float []{ 0,0,0,0,0,0 });
    }

    /**
     * Getter of the x position of endpoint 1.
     */
    public float getX1() {
        return mX1;
    }

    /**
     * Getter of the y position of endpoint 1.
     */
    public float getY1() {
        return mY1;
    }

    /**
     * Getter of the x position of endpoint 2.
     */
    public float getX2() {
        return mX2;
    }

    /**
     * Getter of the y position of endpoint 2.
     */
    public float getY2() {
        return mY2;
    }

    /**
     * Getter of the maximum x position of the pipe.
     */
    public float getXMax() {
        float lXMax = 0;
        for(Corner lCorner : this.mCornerList) {
            lXMax = Math.max(lXMax,lCorner.getXCentrePosition()); }
        lXMax = Math.max(lXMax,this.getX1());
        lXMax = Math.max(lXMax,this.getX2());
        // Adds a 5 pixel margin beyond the farthest point, e.g. endpoints at x 10 and 100 and a
        // corner at 140 give 145.
        return lXMax + 5;
    }

    /**
     * Getter of the minimum x position of the pipe.
     */
    public float getXMin() {
        // Starts at Float.MAX_VALUE so the first point always lowers it; with no corners only the
        // two endpoints count.
        float lXMin = Float.MAX_VALUE;
        for(Corner lCorner : this.mCornerList) {
            lXMin = Math.min(lXMin,lCorner.getXCentrePosition()); }
        lXMin = Math.min(lXMin,this.getX1());
        lXMin = Math.min(lXMin,this.getX2());
        // Subtracts the 5 pixel margin, e.g. endpoints at x 10 and 100 give 5.
        return lXMin - 5 ;
    }

    /**
     * Getter of the maximum y position of the pipe.
     */
    public float getYMax() {
        float lYMax = 0;
        for(Corner lCorner : this.mCornerList) {
            lYMax = Math.max(lYMax,lCorner.getYCentrePosition()); }
        lYMax = Math.max(lYMax,this.getY1());
        lYMax = Math.max(lYMax,this.getY2());
        // Same 5 pixel margin as getXMax(), in y.
        return lYMax + 5;
    }

    /**
     * Getter of the minimum y position of the pipe.
     */
    public float getYMin() {
        float lYMin = Float.MAX_VALUE;
        for(Corner lCorner : this.mCornerList) {
            lYMin = Math.min(lYMin,lCorner.getYCentrePosition()); }
        lYMin = Math.min(lYMin,this.getY1());
        lYMin = Math.min(lYMin,this.getY2());
        // Same 5 pixel margin as getXMin(), in y.
        return lYMin - 5;
    }

    /**
     * Getter of the corner list.
     */
    public ArrayList<Corner> getCornerList() {
        // Returns the pipe's own list, so changes made by callers change the shape of the pipe.
        return mCornerList;
    }

    /**
     * Called by the constructor and after deserialization to initialize transient attributes.
     */
    private void allocateTransientAttributes() {
        // Default size only; loadImage() replaces mWidth and mHeight with the size of the loaded
        // image.
        mWidth = 90;
        mHeight = 6;
        // The path is transient, so it is recreated here after deserialization as well.
        mPointedPath = new GeneralPath();
    }

    /**
     * Calls the destroy method of the super class and then destroys this UIPipe.
     * This method destroys also all corners of this pipe.
     */
    public void destroy() {
        // The element itself is destroyed before its corners.
        super.destroy();
        for( Corner lCorner : this.mCornerList) {
            lCorner.destroy(); }
    }

    /**
     * Paints this UIPipe.
     *
     * @param pG2D Graphic in which the UIPipe is painted.
     */
    public void paint(Graphics2D pG2D, int pTimestep) {
        // A negative time step loads the gui element's own image; otherwise the on or off image is
        // chosen by the flow rate of that step.
        if( pTimestep < 0 ) {
            loadImage(null);
        } else {
            // loadImage() only loads a named file while mImage is null, so the image is cleared
            // first to allow switching between on and off.
            mImage = null;
            if( mGuiElement.getHasFlowrate(pTimestep) ) {
                loadImage("pipeOn.png");
            } else {
                loadImage("pipeOff.png");
            }
        }

        // endpoint 1:
        UIPort lUIPort1 = getUIPortList().get(0);
        // A null connection means this end is open.
        UIConnection lUIConnection1 = mDrawArea.getUIConnection(lUIPort1);
        // connected: take the position of the neighbouring port
        if( lUIConnection1 != null ) {
            UIPort lNeighbourPort = lUIConnection1.getOtherUIPort(lUIPort1);
            // A neighbouring pipe that reports being painted already has a final endpoint, so this
            // pipe meets it exactly. Otherwise both pipes meet halfway between their ports, e.g.
            // port centres at x 100 and 120 give 110.
            if( (lNeighbourPort.getUIElement()).getIsPipe() ) {
                if( lNeighbourPort.getUIElement().getIsPainted() ) {
                    mX1 = lNeighbourPort.getXCentrePosition();
                    mY1 = lNeighbourPort.getYCentrePosition();
                } else {
                    mX1 = lUIPort1.getXCentrePosition() + (lNeighbourPort.getXCentrePosition() - lUIPort1.getXCentrePosition())/2.0f;
                    mY1 = lUIPort1.getYCentrePosition() + (lNeighbourPort.getYCentrePosition() - lUIPort1.getYCentrePosition())/2.0f;
                }
            } else {
                mX1 = lNeighbourPort.getXCentrePosition();
                mY1 = lNeighbourPort.getYCentrePosition();
            }
            // The port is re-centred on the new endpoint by subtracting half the port size from
            // the offset relative to the element origin.
            lUIPort1.setRelativXPosition(0,mX1 - mXPosition - UIPort.sWIDTH/2);
            lUIPort1.setRelativYPosition(0,mY1 - mYPosition - UIPort.sHEIGHT/2);
        // position of top left hand corner if open
        } else {
            // An open start sits at the element origin, with its port placed a full port width to
            // the left of it.
            mX1 = mXPosition;
            mY1 = mYPosition;
            lUIPort1.setRelativXPosition(0,mX1 - mXPosition - UIPort.sWIDTH );
            lUIPort1.setRelativYPosition(0,mY1 - mYPosition - UIPort.sHEIGHT/2);
            // An open end drops all corners, so the pipe returns to a straight line.
            mCornerList.clear();
        }

        // endpoint 2:
        UIPort lUIPort2 = getUIPortList().get(1);
        UIConnection lUIConnection2 = mDrawArea.getUIConnection(lUIPort2);
        // connected: take the position of the neighbouring port
        if( lUIConnection2 != null ) {
            UIPort lNeighbourPort = lUIConnection2.getOtherUIPort(lUIPort2);
            if( (lNeighbourPort.getUIElement()).getIsPipe() ) {
                if( lNeighbourPort.getUIElement().getIsPainted() ) {
                    mX2 = lNeighbourPort.getXCentrePosition();
                    mY2 = lNeighbourPort.getYCentrePosition();
                } else {
                    mX2 = lUIPort2.getXCentrePosition() + (lNeighbourPort.getXCentrePosition() - lUIPort2.getXCentrePosition())/2.0f;
                    mY2 = lUIPort2.getYCentrePosition() + (lNeighbourPort.getYCentrePosition() - lUIPort2.getYCentrePosition())/2.0f;

                }
            } else {
                mX2 = lNeighbourPort.getXCentrePosition();
                mY2 = lNeighbourPort.getYCentrePosition();
            }
            lUIPort2.setRelativXPosition(0,mX2 - mXPosition - UIPort.sWIDTH/2);
            lUIPort2.setRelativYPosition(0,mY2 - mYPosition - UIPort.sHEIGHT/2);
        // position of top right hand corner if open
        } else {
            // An open end sits at the right edge of the default width, with its port extending to
            // the right.
            mX2 = mXPosition + mWidth;
            mY2 = mYPosition;
            lUIPort2.setRelativXPosition(0,mX2 - mXPosition);
            lUIPort2.setRelativYPosition(0,mY2 - mYPosition - UIPort.sHEIGHT/2);
            mCornerList.clear();
        }

        // Paint the pipe segment by segment from endpoint 1 over all corners to endpoint 2 and
        // determine the type of each corner from its neighbouring positions.
        if( mCornerList.size() > 0) {

            // With n corners, n+1 segments are painted: endpoint 1 to the first corner, corner to
            // corner, and the last corner to endpoint 2. Each corner's type is set from the
            // positions before and after it.
            for( int i=0; i < mCornerList.size(); i++) {

                if( i == 0) {
                    // first segment
                    Corner lCorner = mCornerList.get(i);
                    paintPipeSegment(pG2D,mX1,mY1,lCorner.getXCentrePosition(),lCorner.getYCentrePosition());

                    if( mCornerList.size() > 1 ) {
                        // determine type of first corner for the second segment
                        Corner lNextCorner = mCornerList.get(i+1);
                        lCorner.determineCornerType(mX1,mY1,lNextCorner.getXCentrePosition(),lNextCorner.getYCentrePosition());
                    } else {
                        // determine type of first corner for last segment
                        lCorner.determineCornerType(mX1,mY1,mX2,mY2);
                    }
                }

                if( i != 0) {
                    // second up to second-last segments
                    Corner lLastCorner = mCornerList.get(i-1);
                    Corner lCorner = mCornerList.get(i);
                    paintPipeSegment(pG2D,lLastCorner.getXCentrePosition(),lLastCorner.getYCentrePosition(),lCorner.getXCentrePosition(),lCorner.getYCentrePosition());

                    // determine the type of corner for then next segment
                    if( mCornerList.size() > i+1 ) {
                        Corner lNextCorner = mCornerList.get(i+1);
                        lCorner.determineCornerType(lLastCorner.getXCentrePosition(),lLastCorner.getYCentrePosition(),lNextCorner.getXCentrePosition(),lNextCorner.getYCentrePosition() );
                    }

                }

                // With a single corner, the first-segment and last-segment branches both run in
                // the same pass.
                if( i == mCornerList.size() - 1 ) {
                    // last segment
                    Corner lCorner = mCornerList.get(i);
                    paintPipeSegment(pG2D,lCorner.getXCentrePosition(),lCorner.getYCentrePosition(),mX2,mY2);
                    if( i >= 1) {
                        Corner lLastCorner = mCornerList.get(i-1);
                        lCorner.determineCornerType(lLastCorner.getXCentrePosition(),lLastCorner.getYCentrePosition(),mX2,mY2); }
                }
            }

        // no corners on pipe: paint pipe from endpoint 1 to endpoint 2 at once
        } else {
            paintPipeSegment(pG2D,mX1,mY1,mX2,mY2);
        }

        // Make the pointed-Path (used by getPointed()).
        mPointedPath.reset();

        // The hit area is traced forward along one side of the pipe, offset by half a port, then
        // backwards along the other side. The ports are the first and last positions, so the ends
        // are covered too.
        if( mCornerList.size() > 0){
            // create a list of positions that starts and ends with teh pipe ends
            ArrayList<Position> lPositionList = new ArrayList<Position>(mCornerList);
            lPositionList.add(0,lUIPort1);
            lPositionList.add(lUIPort2);
            for(int i = 1; i < lPositionList.size()-1; i++) {
                Position lLastPosition = lPositionList.get(i-1);
                Position lPosition     = lPositionList.get(i);
                Position lNextPosition = lPositionList.get(i+1);

                // move to the start point of the path if the start point ist reached for the first
                // time
                if(i==1) {
                    // The path is started only once, at the start port.
                    mPointedPath.moveTo(lLastPosition.getXCentrePosition() - getDeltaX(lLastPosition,lPosition),lLastPosition.getYCentrePosition() - getDeltaY(lLastPosition,lPosition));
                }
                // extend the path with the delta values to a long rectangle along the pipe:
                mPointedPath.lineTo(lPosition.getXCentrePosition() - getDeltaX(lLastPosition,lPosition),lPosition.getYCentrePosition() - getDeltaY(lLastPosition,lPosition));
                mPointedPath.lineTo(lPosition.getXCentrePosition() - getDeltaX(lPosition,lNextPosition),lPosition.getYCentrePosition() - getDeltaY(lPosition,lNextPosition));
                // if the end point ist reached add/substract the second delta value to get the
                // border of half the UIport on the right side:
                if(i==lPositionList.size()-2) {
                    // On the last pass the outline is extended to the end port.
                    mPointedPath.lineTo(lNextPosition.getXCentrePosition() - getDeltaX(lPosition,lNextPosition),lNextPosition.getYCentrePosition() - getDeltaY(lPosition,lNextPosition));
                }
            }
            // walk back along the positions on the other side of the pipe to close the path:
            for(int i = lPositionList.size()-2; i > 0; i--) {
                Position lNextPosition = lPositionList.get(i+1);
                Position lPosition     = lPositionList.get(i);
                Position lLastPosition = lPositionList.get(i-1);
                // if the end position is reached jump to this position
                if(i==lPositionList.size()-2) {
                    mPointedPath.lineTo(lNextPosition.getXCentrePosition() + getDeltaX(lNextPosition,lPosition), lNextPosition.getYCentrePosition() + getDeltaY(lNextPosition,lPosition));
                }
                // extend the path with the delta values to a long rectangle along the pipe:
                mPointedPath.lineTo(lPosition.getXCentrePosition() + getDeltaX(lNextPosition,lPosition), lPosition.getYCentrePosition() + getDeltaY(lNextPosition,lPosition));
                mPointedPath.lineTo(lPosition.getXCentrePosition() + getDeltaX(lPosition,lLastPosition), lPosition.getYCentrePosition() + getDeltaY(lPosition,lLastPosition));
                // if the start point ist reached add/substract the second delta value to get the
                // border of half the UIport on the left side:
                if(i==1) {
                    mPointedPath.lineTo(lLastPosition.getXCentrePosition() + getDeltaX(lPosition,lLastPosition), lLastPosition.getYCentrePosition() + getDeltaY(lPosition,lLastPosition));
                }
            }
        } else {
            // pointed frame for pipes without corners:
            mPointedPath.moveTo(mX1 - getDeltaX(lUIPort1,lUIPort2),mY1 - getDeltaY(lUIPort1,lUIPort2));
            // A straight pipe gets a four-point outline around the line between the two endpoints.
            mPointedPath.lineTo(mX2 - getDeltaX(lUIPort1,lUIPort2),mY2 - getDeltaY(lUIPort1,lUIPort2));
            mPointedPath.lineTo(mX2 + getDeltaX(lUIPort2,lUIPort1),mY2 + getDeltaX(lUIPort2,lUIPort1) +UIPort.sHEIGHT/2);
            mPointedPath.lineTo(mX1 + getDeltaX(lUIPort2,lUIPort1),mY1 + getDeltaX(lUIPort2,lUIPort1) +UIPort.sHEIGHT/2);
        }
        mPointedPath.closePath();

        loadCorners();

        // paint the corners of the pipe:
        for(Corner lCorner : mCornerList) {
            // Corners are painted after all segments so they lie on top of the pipe image.
            lCorner.paint(pG2D);}

        // The superclass paints last, on top of the pipe and its corners.
        super.paint(pG2D,pTimestep);
    }

    /**
     * Paints the values of the pipe at the given time step. If the gui element is null nothing
     * is painted.
     *
     * @param pG2D Graphics in which the UIPipe is painted.
     * @param pTimestep time step for which teh values will be printed.
     */
    public void paintTimestepValues(Graphics2D pG2D,int pTimestep) {
        if(mGuiElement != null) {
            for(ValuePosition lValuePosition : mGuiElement.getValuePositions(pTimestep) ) {
                pG2D.setColor(Color.LIGHT_GRAY);
                // draw a control frame around the value respectively the unit of the value:
                pG2D.fillRoundRect((int)mX1 +lValuePosition.getXPosition() -2,(int)mY1 +lValuePosition.getYPosition() -10,50,12,4,4);
                pG2D.setColor(Color.BLACK);
                pG2D.drawString(lValuePosition.getValue(), mX1 +lValuePosition.getXPosition(), mY1 +lValuePosition.getYPosition());}
        }
    }

    /**
     * Paints the current selection rectangles.
     *
     * @param lG2D Graphic in which the UIElement is painted.
     */
    public void paintSelection(Graphics2D lG2D) {
        // Four red markers are drawn, above and below each endpoint. After each fill the negated
        // translation is applied, which undoes the pure translation before the next marker.
        mTransformation.setToTranslation(mX1, mY1 - UIElement.sSelectionHeight - UIPort.sHEIGHT/2);
        lG2D.transform(mTransformation);
        lG2D.setColor(Color.RED);
        lG2D.fill(mSelectionRect);

        mTransformation.setToTranslation(-mTransformation.getTranslateX(), -mTransformation.getTranslateY());
        lG2D.transform(mTransformation);

        mTransformation.setToTranslation(mX2 - UIElement.sSelectionWidth, mY2 - UIElement.sSelectionHeight - UIPort.sHEIGHT/2);
        lG2D.transform(mTransformation);
        lG2D.setColor(Color.RED);
        lG2D.fill(mSelectionRect);

        mTransformation.setToTranslation(-mTransformation.getTranslateX(), -mTransformation.getTranslateY());
        lG2D.transform(mTransformation);

        mTransformation.setToTranslation(mX2 - UIElement.sSelectionWidth, mY2 + UIPort.sHEIGHT/2);
        lG2D.transform(mTransformation);
        lG2D.setColor(Color.RED);
        lG2D.fill(mSelectionRect);

        mTransformation.setToTranslation(-mTransformation.getTranslateX(), -mTransformation.getTranslateY());
        lG2D.transform(mTransformation);

        mTransformation.setToTranslation(mX1, mY1 + UIPort.sHEIGHT/2);
        lG2D.transform(mTransformation);
        lG2D.setColor(Color.RED);
        lG2D.fill(mSelectionRect);

        mTransformation.setToTranslation(-mTransformation.getTranslateX(), -mTransformation.getTranslateY());
        lG2D.transform(mTransformation);

    }

    /**
     * Determines if there is a pointed corner in the list of corners.
     *
     * @param pXPosition Position in x direction.
     * @param pYPosition Position in y direction.
     *
     * @return The pointed corner or null.
     */
    public Corner getPointedCorner(float pXPosition,float pYPosition) {
        Corner lPointedCorner = null;
        // If several corners are hit, the last one in the list wins.
        for(Iterator<Corner> lIterator = mCornerList.iterator(); lIterator.hasNext(); ){
            Corner lCorner = lIterator.next();
            float zoom = mGuiElement.getVariant().getZoom();
            if( null != lCorner.getPointed(pXPosition,pYPosition,zoom)) {
                lPointedCorner = lCorner.getPointed(pXPosition,pYPosition,zoom);
            }
        }
        return lPointedCorner;
    }

    /**
     * Determines the selected corners.
     *
     * @return List with selected corners.
     */
    public ArrayList<Corner> getSelectedCorners(){
        ArrayList<Corner> lSelectedCorners = new ArrayList<Corner>();
        for(Corner lCorner : mCornerList ) {
            if(lCorner.getSelected()) {
                lSelectedCorners.add(lCorner); }
        }
        return lSelectedCorners;
    }

    /**
     * Returns this UIPipe if x- and y-point are pointed.
     *
     * @param pXPosition Position in x direction.
     * @param pYPosition Position in y direction.
     *
     * @return UIPipe pointed.
     */
    public UIElement getPointed(float pXPosition, float pYPosition) {
        // Mouse coordinates are divided by the zoom into the unzoomed space the path is built in,
        // e.g. zoom 2 turns 200 into 100.
        pXPosition = pXPosition/mGuiElement.getVariant().getZoom();
        pYPosition = pYPosition/mGuiElement.getVariant().getZoom();
        // A hit on a corner returns null, so the corner is picked instead of the pipe.
        return (mPointedPath.contains(pXPosition, pYPosition) && getPointedCorner(pXPosition,pYPosition) == null)?this:null;
    }

    /**
     * Returns the squared distance of the checked position to get the screening based on the graphic shape used to
     * recognize the pointed element for example for the picking.
     *
     * @param pXPosition Position in x direction.
     * @param pYPosition Position in y direction.
     *
     * @return A value that represents the distance multiplied suited to the superior picking algorithm. Pipe returns
     *         values that makes the picking algorithm work.
     */
    public float getSquaredDistance(float pXPosition, float pYPosition){
        pXPosition = pXPosition/mGuiElement.getVariant().getZoom();
        pYPosition = pYPosition/mGuiElement.getVariant().getZoom();

        // Inside the outline this returns 100 times zoom squared, otherwise 225 times zoom
        // squared; e.g. zoom 2 gives 400 or 900.
        return (mPointedPath.contains(pXPosition,pYPosition) && (getPointedCorner(pXPosition,pYPosition) == null))?10*10 * mGuiElement.getVariant().getZoom() * mGuiElement.getVariant().getZoom():15*15 * mGuiElement.getVariant().getZoom() * mGuiElement.getVariant().getZoom();
    }

    /**
     * Collects bad angled corners. Each corner is checked against its neighbouring positions,
     * starting at the start port and ending at the end port.
     *
     * @return List with bad angles corners
     */

    public ArrayList<Corner> getBadCornerList() {
        ArrayList<Corner> lList;
        lList = new ArrayList<Corner>();

        Iterator<Corner> lCornerIterator = mCornerList.iterator();
        // No corners gives an empty list. Otherwise a window of previous, current and next
        // position slides along the pipe, with the start port as the first previous and the end
        // port as the last next. For corners A and B it checks A against (port 0, B) and B against
        // (A, port 1).
        if (lCornerIterator.hasNext()) {
            Position lOldPosition =  mUIPortList.get(0);

            Corner lCurrentPosition = lCornerIterator.next();

            while (lCornerIterator.hasNext()) {
                Corner lUpcomingPosition = lCornerIterator.next();
                if(lCurrentPosition.badCorner(lOldPosition, lUpcomingPosition)) {
                    lList.add(lCurrentPosition);
                }

                lOldPosition = lCurrentPosition;
                lCurrentPosition = lUpcomingPosition;
            }
            if(lCurrentPosition.badCorner(lOldPosition, mUIPortList.get(1))) {
                lList.add(lCurrentPosition);
            }
        }
        return lList;
    }

    /**
     * Supports selection of Multiple Corner of the pipe. The algorithm decides in which rectangle or driven line between the
     * corners the selection point is placed and which of the corresponding driven lines of the selection point is the shortest
     * length=> pointed line.
     *
     * @param pXPosition Position in x direction.
     * @param pYPosition Position in y direction.
     *
     * @return the line which is the nearest to the point when a rectangle with the width of an UIPort is put around an
     *         mCornerList element in the direction of the previuos corner of the current corner.
     */
    public int getPointedSegment(float pXPosition, float pYPosition){
        int pointedSegment ;
        // Defaults to the corner count, which is the index of the last segment (last corner to end
        // port). Segment i runs from position i to position i+1, and segment 0 starts at the start
        // port.
        pointedSegment = this.mCornerList.size();
        // create a list of positions that starts with the start point and ends trough the endpoint
        ArrayList<Position> lPositions = new ArrayList<Position>(this.mCornerList);
        lPositions.add(0,(this.getUIPortList()).get(0));
        lPositions.add((this.getUIPortList()).get(1));
        for (int i = 0; i < lPositions.size()-1; i ++){
            Position lPosition1 = lPositions.get(i);
            Position lPosition2 = lPositions.get(i+1);

            //get rectangle borders along the line
            float lXmin;
            float lXmax;
            if (lPosition1.getXCentrePosition() < lPosition2.getXCentrePosition()){
                lXmin = lPosition1.getXCentrePosition();
                lXmax = lPosition2.getXCentrePosition();
            }
            else {
                lXmin = lPosition2.getXCentrePosition();
                lXmax = lPosition1.getXCentrePosition();
            }
            float lYmin;
            float lYmax;
            if (lPosition1.getYCentrePosition() < lPosition2.getYCentrePosition()){
                lYmin = lPosition1.getYCentrePosition();
                lYmax = lPosition2.getYCentrePosition();
            }
            else {
                lYmin = lPosition2.getYCentrePosition();
                lYmax = lPosition1.getYCentrePosition();
            }

            // check which driven line is between pipe corners:
            if ((pXPosition > (lXmin - UIPort.sHEIGHT/2)) && (pXPosition < (lXmax + UIPort.sHEIGHT/2)) && (pYPosition > (lYmin - UIPort.sHEIGHT/2)) && (pYPosition < (lYmax + UIPort.sHEIGHT/2))) {
               // check wich driven line is the nearest:
               if((Math.pow((lPosition1.getXCentrePosition() - pXPosition),2)+Math.pow((lPosition1.getYCentrePosition() - pYPosition),2)) < (Math.pow((lXmin - lXmax),2)+ Math.pow((lYmin - lYmax),2)) ){
                   pointedSegment = i;
               }
            }
        }
        return pointedSegment;
    }

    /**
     * Set selection status for all corners and adds and removes them from the drawing area.
     *
     * @param pSelection True if all corners have to be selected, else false.
     */
    public void selectAllCorners(boolean pSelection) {
        for(ch.spf.PS4Designer.Corner lChildPosition : mCornerList) {
            lChildPosition.setSelected(pSelection);

            //Add and remove from DrawArea
            if(mDrawArea != null) {
                // The contains checks keep the DrawArea's list free of duplicates; without a
                // DrawArea only the corner flags change.
                if (pSelection && !mDrawArea.getSelectedCorners().contains(lChildPosition)){
                    mDrawArea.getSelectedCorners().add(lChildPosition);
                }
                if (!pSelection && mDrawArea.getSelectedCorners().contains(lChildPosition)){
                    mDrawArea.getSelectedCorners().remove(lChildPosition);
                }
            }
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    //- private methods:
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Helpfunction that takes two position and gives back a delta value that represents the border of the original
     * shape of the UIport. Left handed resp. over the line.
     *
     * @param pPosition1 Start end of the line.
     * @param pPosition2 End end of the line.
     *
     * @return delta value to push the interpolation of the path over the whole half width of the UIPort element of the pipe.
     */
    private float getDeltaX (Position pPosition1, Position pPosition2) {
        float lDelta;
        // A vertical segment (equal x) would divide by zero, so it takes half the port width in x
        // directly.
        if(pPosition2.getXCentrePosition() - pPosition1.getXCentrePosition() != 0){
            // Determine the delta values for the x and y of the start point
            lDelta = (float) (UIPort.sWIDTH * Math.cos((float) (Math.PI/2 - Math.atan(   (pPosition1.getYCentrePosition() - pPosition2.getYCentrePosition()) / (pPosition2.getXCentrePosition() - pPosition1.getXCentrePosition())    )))/2);
        }
        else{
            lDelta = UIPort.sWIDTH /2;
        }
        return lDelta;
    }

    /**
     * Helpfunction that takes two position and gives back a delta value that represents the border of the original
     * shape of the UIport. Left handed resp. over the line.
     *
     * @param pPosition1 Start end of the line.
     * @param pPosition2 End end of the line.
     *
     * @return delta value to push the interpolation of the path over the whole half width of the UIPort element of the pipe.
     */
    private float getDeltaY(Position pPosition1, Position pPosition2) {
        float lDelta;
        if(pPosition2.getXCentrePosition() - pPosition1.getXCentrePosition() != 0){
            // For a horizontal segment sin(90°) is 1, so deltaY is half the port height.
            lDelta = (float) (UIPort.sHEIGHT * Math.sin((float) (Math.PI/2 - Math.atan(   (pPosition1.getYCentrePosition() - pPosition2.getYCentrePosition()) / (pPosition2.getXCentrePosition() - pPosition1.getXCentrePosition())    )))/2);
        }
        else{
            lDelta = 0;
        }
        return lDelta;
    }

    /**
     * Custom read method for handling of transient attributes.
     *
     * @param pObjectInputStream Stream for the object to be deserialized.
     *
     * @exception IOException If the object cannot be deserialized.
     * @exception ClassNotFoundException If the object cannot be deserialized.
     */
    private void readObject(java.io.ObjectInputStream pObjectInputStream) throws IOException, ClassNotFoundException {
        pObjectInputStream.defaultReadObject();
        // Restores the transient path, and also resets width and height to their defaults.
        allocateTransientAttributes();
    }

    /**
     * Paints one straight pipe segment by moving, rotating and stretching the pipe image
     * from the first to the second point.
     */
    private void paintPipeSegment(Graphics2D pG2D,float pX1, float pY1, float pX2, float pY2) {
        double lLength = Math.sqrt(Math.abs(pX2-pX1)*Math.abs(pX2-pX1) + Math.abs(pY2-pY1)*Math.abs(pY2-pY1));
        // The image is shifted 2.5 pixels sideways, with the sign taken from the direction; e.g. a
        // left-to-right segment is moved up by 2.5.
        float lBorderDistance = 2.5f;
        float lDeltaX = 0;
        float lDeltaY = 0;
        // calulate deltaY value from the x direction:
        if( pX2 > pX1 ) {
            lDeltaY = -lBorderDistance; }
        else
        if( pX2 < pX1 ) {
            lDeltaY = lBorderDistance; }

        // calulate deltaX value from the y direction:
        if( pY2 > pY1 ) {
            lDeltaX = lBorderDistance; }
        else
        if( pY2 < pY1 ) {
            lDeltaX = -lBorderDistance; }

        AffineTransform lAffineTransform = new AffineTransform();
        lAffineTransform.setToTranslation(pX1 + lDeltaX,pY1 + lDeltaY);
        // Rotates the x axis onto the direction vector from the first to the second point.
        lAffineTransform.rotate(pX2 - pX1,pY2 - pY1);
        // Stretches the image width to the segment length and keeps its height, e.g. an image 90
        // wide on a 180 long segment is scaled by 2.
        lAffineTransform.scale(lLength/new Double(mImage.getWidth(mDrawArea)), 1.0);
        pG2D.drawImage(mImage, lAffineTransform, mDrawArea);
    }

    /**
     * Loads the image of the pipe. Without a file name the image of the gui element is loaded.
     *
     * @param pFilePathName name of the file that contains the image.
     */
    public void loadImage(String pFilePathName){
        // Loads when no image is present yet or when the gui element's image is requested; a file
        // name passed while an image is already present is ignored.
        if( null == mImage || null == pFilePathName ) {
            this.mImage = Swinger.loadImage((null == pFilePathName)?mGuiElement.getImageName():pFilePathName);

            if(mDrawArea != null) {
                try {
                    // Waits until the image is fully loaded so that its width and height below are
                    // known. On failure an error message is shown and execution continues.
                    MediaTracker lMediaTracker = new MediaTracker(mDrawArea);
                    lMediaTracker.addImage(mImage,0);
                    lMediaTracker.waitForAll();
                } catch (Exception lException) {
                    Swinger.showErrorMessage(null, new GuiUserException(12), "##2220");
                }
            }
            mHeight = mImage.getHeight(null);
            mWidth = mImage.getWidth(null);
        }
    }

}
