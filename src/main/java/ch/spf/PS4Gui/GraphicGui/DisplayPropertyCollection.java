/*
 * Feeds a list of DisplayProperty series to a JFreeChart XY chart, one series per added property.
 * Each item merges mHorizontalResolution consecutive hourly values out of 8761. getXValue turns
 * the item index into a time in milliseconds, and getYValue computes the item's value only while
 * that time lies inside the range given to setHorizontalRange. Both the resolution and the range
 * are read on every call.
 */
package ch.spf.PS4Gui.GraphicGui;

import ch.spf.PS4Project.Property.DisplayProperty;

import java.util.ArrayList;

import org.jfree.data.DomainOrder;
import org.jfree.data.Range;
import org.jfree.data.general.DatasetChangeListener;
import org.jfree.data.general.DatasetGroup;
import org.jfree.data.xy.XYDataset;

public class DisplayPropertyCollection implements XYDataset {

  private DatasetGroup mGroup = null;
  private ArrayList<DisplayProperty> mDisplayPropertyList = new ArrayList<DisplayProperty>();
  private ArrayList<DatasetChangeListener> mChangeListenerList = new ArrayList<DatasetChangeListener>();
  /**
   * Hours merged into one item; it has to be at least 1, since item counts and averages divide by
   * it.
   */
  public int mHorizontalResolution = 1;
  private Range mHorizontalRange = null;

  public DatasetGroup getGroup() {
    return mGroup;
  }

  public void setGroup(DatasetGroup pGroup) {
    mGroup = pGroup;
  }

  public void setHorizontalRange(Range pRange) {
    mHorizontalRange = pRange;
  }

  /**
   * Integer division drops leftover hours: with a resolution of 24 there are 365 items covering
   * hours 0 to 8759, and hour 8760 is not shown.
   */
  @Override
  public int getItemCount(int pSeries) {
    // 8761 hourly values, grouped by the horizontal resolution
    return 8761 / mHorizontalResolution;
  }

  @Override
  public DomainOrder getDomainOrder() {
    return DomainOrder.ASCENDING;
  }

  @Override
  public Number getX(int pSeries, int pItem) {
    return new Float(getXValue(pSeries, pItem));
  }

  @Override
  public Number getY(int pSeries, int pItem) {
    return new Float(getYValue(pSeries, pItem));
  }

  @Override
  public double getXValue(int pSeries, int pItem) {
    // hour of the item plus a fixed offset of 271752 hours, in milliseconds
    float helpDate = ((float)pItem * mHorizontalResolution - 1.0F + 271752.0F) * 3.6E06F;
    return helpDate;
  }

  @Override
  public double getYValue(int pSeries, int pItem) {
    // buffer stays 0, so the last return is 0/0, which is NaN, for any item outside the range or
    // while no range has been set.
    float buffer = 0.0F;
    float helpDate = (float)getXValue(pSeries, pItem);
    float sum = 0.0F;
    if ((mHorizontalRange != null) && (mHorizontalRange.contains(helpDate))) {
      // Analog series average their display-unit values over the item's hours; other series give
      // the share of hours whose base value is above zero, so 6 positive hours out of 24 give
      // 0.25.
      if (getDisplayProperty(pSeries).getAnalog()) {
        for (float hour = pItem * mHorizontalResolution; (hour < pItem * mHorizontalResolution + mHorizontalResolution) && (hour < 8761); hour++) {
          sum += getDisplayProperty(pSeries).getFloatDispUnit((int)hour);
        }
      } else {
        for (float hour = pItem * mHorizontalResolution; (hour < pItem * mHorizontalResolution + mHorizontalResolution) && (hour < 8761); hour++) {
          if (getDisplayProperty(pSeries).getHourlyFloatBaseUnit()[(int)hour] > 0.0F) {
            sum += 1;
          }
        }
      }
      // The divisor is the full resolution even when the loop stopped early at hour 8761.
      return sum / mHorizontalResolution;
    }
    return buffer / 0.0F;
  }

  @Override
  public int getSeriesCount() {
    return mDisplayPropertyList.size();
  }

  @Override
  public Comparable getSeriesKey(int pSeries) {
    return getDisplayProperty(pSeries).toString();
  }

  @Override
  public int indexOf(Comparable pSeriesKey) {
    for (int i = 0; i < getSeriesCount(); i++) {
      if (getSeriesKey(i).equals(pSeriesKey)) {
        return i;
      }
    }
    return -1;
  }

  public String getUnitsString() {
    String back = "";
    for (DisplayProperty disp : mDisplayPropertyList) {
      String localUnit = disp.getFloatProperty().getDisplayUnit();
      // A unit is skipped if its text already occurs anywhere in the joined string, so units A, B,
      // A give "A, B".
      if (back.indexOf(localUnit) == -1) {
        back += back.length() == 0? localUnit : (", " + localUnit);
      }
    }
    return back;
  }

  public void addSeries(DisplayProperty pDisplayProperty) {
    mDisplayPropertyList.add(pDisplayProperty);
  }

  public void removeSeries(DisplayProperty pDisplayProperty) {
    mDisplayPropertyList.remove(pDisplayProperty);
  }

  public void removeAll() {
    mDisplayPropertyList.clear();
  }

  public DisplayProperty getDisplayProperty(int pIndex) {
    return mDisplayPropertyList.get(pIndex);
  }

  @Override
  public void addChangeListener(DatasetChangeListener pListener) {
    mChangeListenerList.add(pListener);
  }

  @Override
  public void removeChangeListener(DatasetChangeListener pListener) {
    mChangeListenerList.remove(pListener);
  }
}
