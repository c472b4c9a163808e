/*
 * Links two UIPorts with a line that may bend through a list of Corner objects. paint recomputes
 * the endpoints from the port centres, draws the polyline and rebuilds mPointedPath, a closed band
 * sThickPointed wide around the route that getPointed uses for hit-testing, so hits follow the
 * geometry of the last paint. Ports, corners and visibility are serialized; the stroke and paths
 * are transient and rebuilt by readObject.
 */
package ch.spf.PS4Designer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class UIConnection implements Serializable
{
  static final long serialVersionUID = 42L;

  /**
   * Endpoint cache filled only by paint; being transient and not restored in readObject, it reads
   * zero after deserialization until the next paint.
   */
  private transient float mX1, mY1, mX2, mY2;
  private boolean mVisible;
  /**
   * Width of the drawn line; sThickPointed is the width of the clickable band, so each side of the
   * route is offset by 2.
   */
  private static float sThickConnection = 1.0f;
  private static float sThickPointed = 4.0f;
  private transient GeneralPath mConnectionPath;
  private transient BasicStroke mConnectionStroke;
  private transient GeneralPath mPointedPath;
  private ArrayList<Corner> mCornerList = new ArrayList<Corner>();
  private UIPort mUIPort1;
  private UIPort mUIPort2;

  public UIConnection(UIPort iUIPort1, UIPort iUIPort2)
  {
    mUIPort1 = iUIPort1;
    mUIPort2 = iUIPort2;

    allocateTransientAttributes();

    // Connections touching a pipe element start hidden; paint then returns early, so mPointedPath
    // keeps its last outline, empty if never painted.
    if(mUIPort1.getUIElement().getIsPipe() || mUIPort2.getUIElement().getIsPipe())
    {
      mVisible = false;
    }
    else
    {
      mVisible = true;
    }
  }

  public float getX1()
  {
    return mX1;
  }

  public float getY1()
  {
    return mY1;
  }

  public float getX2()
  {
    return mX2;
  }

  public float getY2()
  {
    return mY2;
  }

  public boolean getVisible()
  {
    return mVisible;
  }
  
  public void setVisible(boolean iVisible)
  {
    mVisible = iVisible;
  }
  

  public ArrayList<Corner> getCornerList()
  {
    return mCornerList;
  }

  public UIPort getUIPort1()
  {
    return mUIPort1;
  }

  public void setUIPort1(UIPort iPort)
  {
    mUIPort1 = iPort;
  }

  public UIPort getUIPort2()
  {
    return mUIPort2;
  }

  private void allocateTransientAttributes()
  {
    mConnectionStroke = new BasicStroke(sThickConnection, BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_BEVEL);
    mConnectionPath = new GeneralPath();
    mPointedPath = new GeneralPath();
  }

  public void destroy()
  {
    for(Corner vC : mCornerList)
    {
      vC.destroy();
    }
  }

  public UIConnection getPointed(float iX, float iY)
  {
    // The band is built in unzoomed coordinates, so the click is divided by the zoom of port 1's
    // variant: at zoom 2 a click at (100,60) is tested at (50,30). A click on a corner is left to
    // getPointedCorner and yields null here.
    float vZoom;
    vZoom = mUIPort1.getUIElement().getGuiElement().getVariant().getZoom();
    if(mPointedPath.contains(iX / vZoom, iY / vZoom)
        && getPointedCorner(iX, iY) == null)
    {
      return this;
    }
    else
    {
      return null;
    }
  }

  // //////////////////////////////////////////////////////////////////////////
  // ///////////////////////// PAINT FUNCTIONS ///////////////////////////
  // //////////////////////////////////////////////////////////////////////////
  public void paint(Graphics2D iG2D)
  {
    if(!mVisible)
      return;

    mX1 = mUIPort1.getXCentrePosition();
    mY1 = mUIPort1.getYCentrePosition();
    mX2 = mUIPort2.getXCentrePosition();
    mY2 = mUIPort2.getYCentrePosition();
    mConnectionPath.reset();

    mConnectionPath.moveTo(mX1, mY1);

    for(Corner vC : mCornerList)
    {
      // The drawn line passes through each corner's position offset by 3 in both axes, while the
      // band below uses the corner's centre position.
      mConnectionPath.lineTo(vC.getXPosition() + 3.0f,
          vC.getYPosition() + 3.0f);
    }

    mConnectionPath.lineTo(mX2, mY2);
    iG2D.setColor(Color.BLACK);
    iG2D.setStroke(mConnectionStroke);
    iG2D.draw(mConnectionPath);
    mPointedPath.reset();

    if(mCornerList.size() > 0)
    {
      // Point sequence: port 1, every corner in order, port 2.
      ArrayList<Position> vPosList = new ArrayList<Position>(mCornerList);
      vPosList.add(0, mUIPort1);
      vPosList.add(mUIPort2);
  
      // Forward pass along one side: each interior point gets two vertices, the incoming segment's
      // offset end and the outgoing segment's offset start, and the first and last iterations add
      // the shifted points at port 1 and port 2.
      for(int i = 1; i < vPosList.size() - 1; i++)
      {
        Position vP1 = vPosList.get(i - 1);
        Position vP2 = vPosList.get(i);
        Position vP3 = vPosList.get(i + 1);
  
        if(i == 1)
        {
          mPointedPath
              .moveTo(vP1.getXCentrePosition() - getDeltaX(vP1, vP2), vP1
                  .getYCentrePosition()
                  - getDeltaY(vP1, vP2));
        }
        mPointedPath.lineTo(vP2.getXCentrePosition() - getDeltaX(vP1, vP2), vP2
            .getYCentrePosition()
            - getDeltaY(vP1, vP2));
  
        mPointedPath.lineTo(vP2.getXCentrePosition() - getDeltaX(vP2, vP3), vP2
            .getYCentrePosition()
            - getDeltaY(vP2, vP3));
  
        if(i == vPosList.size() - 2)
        {
          mPointedPath.lineTo(vP3.getXCentrePosition() - getDeltaX(vP2, vP3),
              vP3.getYCentrePosition() - getDeltaY(vP2, vP3));
        }
      }
  
      // Backward pass from port 2 to port 1 on the other side, adding the offset instead of
      // subtracting it; the deltas do not depend on argument order, so the two passes outline one
      // closed polygon.
      for(int i = vPosList.size() - 2; i > 0; i--)
      {
        Position vP1 = vPosList.get(i + 1);
        Position vP2 = vPosList.get(i);
        Position vP3 = vPosList.get(i - 1);
  
        if(i == vPosList.size() - 2)
        {
          mPointedPath.lineTo(vP1.getXCentrePosition() + getDeltaX(vP1, vP2),
              vP1.getYCentrePosition() + getDeltaY(vP1, vP2));
        }
        mPointedPath.lineTo(vP2.getXCentrePosition() + getDeltaX(vP1, vP2), vP2
            .getYCentrePosition()
            + getDeltaY(vP1, vP2));
  
        mPointedPath.lineTo(vP2.getXCentrePosition() + getDeltaX(vP2, vP3), vP2
            .getYCentrePosition()
            + getDeltaY(vP2, vP3));
  
        if(i == 1)
        {
          mPointedPath.lineTo(vP3.getXCentrePosition() + getDeltaX(vP2, vP3),
              vP3.getYCentrePosition() + getDeltaY(vP2, vP3));
        }
      }
    }
    else
    {
      // Without corners the band is a quadrilateral: both ends shifted to one side, then back
      // along the other.
      mPointedPath.moveTo(mX1 - getDeltaX(mUIPort1, mUIPort2), mY1
          - getDeltaY(mUIPort1, mUIPort2));
      mPointedPath.lineTo(mX2 - getDeltaX(mUIPort1, mUIPort2), mY2
          - getDeltaY(mUIPort1, mUIPort2));
      
      mPointedPath.lineTo(mX2 + getDeltaX(mUIPort2, mUIPort1), mY2
          + getDeltaY(mUIPort2, mUIPort1));
      mPointedPath.lineTo(mX1 + getDeltaX(mUIPort2, mUIPort1), mY1
          + getDeltaY(mUIPort2, mUIPort1));
    }

    mPointedPath.closePath();

    // Corners are painted after the line so they lie on top of it.
    for(Corner vC : mCornerList)
    {
      vC.paint(iG2D);
    }
  }

  public UIPort getOtherUIPort(UIPort iUIPort)
  {
    // Compares by identity; a port that is neither end gives null.
    if(iUIPort == mUIPort1)
    {
      return mUIPort2;
    }
    else if(iUIPort == mUIPort2)
    {
      return mUIPort1;
    }
    else
    {
      return null;
    }
  }

  // ////////////////////////////////////////////////////////////////////
  // //////// METHODEN ZU DEN KNICKEN
  // /////////////////////////////////////////////////
  // ////////////////////////////////////////////////////////////////////
  public Corner getPointedCorner(float iX, float iY)
  {
    Corner vPointedCorner = null;
    for(Corner vC : mCornerList)
    {
      float vZoom = mUIPort1.getUIElement().getGuiElement().getVariant()
          .getZoom();
      // If several corners are hit, the last one in list order is returned.
      if(vC.getPointed(iX, iY, vZoom) != null)
      {
        vPointedCorner = vC.getPointed(iX, iY, vZoom);
      }
    }

    return vPointedCorner;
  }

  public ArrayList<Corner> getSelectedCorners()
  {
    ArrayList<Corner> vList = new ArrayList<Corner>();
    for(Corner vC : mCornerList)
    {
      if(vC.getSelected())
      {
        vList.add(vC);
      }
    }
    return vList;
  }

  public void removeBadCorners()
  {
    // Slides a window of previous, current and next point over the corners, with port 1 before the
    // first and port 2 after the last. With two corners, c1 is judged against port 1 and c2, then
    // c2 against c1 and port 2; with one, it is judged against both ports. Removal waits until the
    // scan ends, so the iterator stays valid and each corner is judged against its original
    // neighbours.
    Iterator<Corner> vIt = mCornerList.iterator();
    Position vPrevious = null;
    Position vActual = mUIPort1;
    Position vNext;
    if(vIt.hasNext())
    {
      ArrayList<Corner> vRemoveList = new ArrayList<Corner>();
      vNext = vIt.next();
      while(vIt.hasNext())
      {
        vPrevious = vActual;
        vActual = vNext;
        vNext = vIt.next();
        if(((Corner) vActual).badCorner(vPrevious, vNext))
        {
          vRemoveList.add((Corner) vActual);
        }
      }
      if(((Corner) vNext).badCorner(vActual, mUIPort2))
        vRemoveList.add((Corner) vNext);
      for(Corner vC : vRemoveList)
      {
        mCornerList.remove(vC);
      }

    }
  }

  // Methode zur Selektion der Segmente: Bestimmt, welches Segment selektiert
  // ist, gibt die Anzahl Knicke aus, falls an keinem Segment ist.
  public int getPointedSegment(float iX, float iY)
  {
    // Returns the index i of the segment from point i to point i + 1, falling back to the corner
    // count, which is also the index of the segment ending at port 2.
    ArrayList<Position> vPosList = new ArrayList<Position>(mCornerList);
    vPosList.add(0, mUIPort1);
    vPosList.add(mUIPort2);
    int vPointedSegment = mCornerList.size();
    for(int i = 0; i < vPosList.size() - 1; i++)
    {
      float vMinX, vMaxX, vMinY, vMaxY;
      Position vPoint1 = vPosList.get(i);
      Position vPoint2 = vPosList.get(i + 1);
      if(vPoint1.getXCentrePosition() < vPoint2.getXCentrePosition())
      {
        vMinX = vPoint1.getXCentrePosition();
        vMaxX = vPoint2.getXCentrePosition();
      }
      else
      {
        vMinX = vPoint2.getXCentrePosition();
        vMaxX = vPoint1.getXCentrePosition();
      }

      if(vPoint1.getYCentrePosition() < vPoint2.getYCentrePosition())
      {
        vMinY = vPoint1.getYCentrePosition();
        vMaxY = vPoint2.getYCentrePosition();
      }
      else
      {
        vMinY = vPoint2.getYCentrePosition();
        vMaxY = vPoint1.getYCentrePosition();
      }

      // A hit needs the click inside the segment's bounding box widened by 2 on every side and
      // closer to the segment's first point than the segment is long: segment (0,0) to (10,0) and
      // click (5,1) give 25 + 1 = 26 < 100. Later segments overwrite earlier hits, and the click
      // is not divided by the zoom.
      if(iX > (vMinX - sThickPointed / 2.0f)
          && iX < (vMaxX + sThickPointed / 2.0f)
          && iY > (vMinY - sThickPointed / 2.0f)
          && iY < (vMaxY + sThickPointed / 2.0f))
      {
        if(Math.pow(vPoint1.getXCentrePosition() - iX, 2.0)
            + Math.pow(vPoint1.getYCentrePosition() - iY, 2.0) < Math.pow(vMinX
            - vMaxX, 2.0)
            + Math.pow(vMinY - vMaxY, 2.0))
        {
          vPointedSegment = i;
        }

      }
    }
    return vPointedSegment;
  }

  public void selectAllCorners(boolean iSelect)
  {
    for(Corner vC : mCornerList)
    {
      vC.setSelected(iSelect);
    }
  }

  /**
   * X part of a perpendicular offset of half the band width, with slope (y1 - y2) / (x2 - x1) in
   * flipped y: slope 0 gives about 0 here and 2 for y, slope 1 gives about 1.414 for both.
   * Vertical segments skip the division and use 2 and 0.
   */
  private float getDeltaX(Position iFirstPointPos, Position iSecondPointPos)
  {
    if(iSecondPointPos.getXCentrePosition()
        - iFirstPointPos.getXCentrePosition() != 0)
    {
      return (float) (Math.cos((float) (Math.PI / 2.0 - Math.atan(((iFirstPointPos
          .getYCentrePosition() - iSecondPointPos.getYCentrePosition()) / (iSecondPointPos
          .getXCentrePosition() - iFirstPointPos.getXCentrePosition()))))) * sThickPointed / 2.0);
    }
    else
    {
      return sThickPointed / 2.0f;
    }
  }

  /**
   * Uses sin of the same angle that getDeltaX takes the cos of, so the pair is a vector of length
   * 2 perpendicular to the segment.
   */
  private float getDeltaY(Position iFirstPointPos, Position iSecondPointPos)
  {

    if(iSecondPointPos.getXCentrePosition()
        - iFirstPointPos.getXCentrePosition() != 0)
    {
      return (float) (Math.sin((float) (Math.PI / 2.0 - Math.atan(((iFirstPointPos
          .getYCentrePosition() - iSecondPointPos.getYCentrePosition()) / (iSecondPointPos
          .getXCentrePosition() - iFirstPointPos.getXCentrePosition()))))) * sThickPointed / 2.0);
    }
    else
    {
      return 0.0f;
    }

  }
  
  /**
   * Restores the serialized fields, then rebuilds the stroke and paths that default serialization
   * skips.
   */
  private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    allocateTransientAttributes();
  }
}
