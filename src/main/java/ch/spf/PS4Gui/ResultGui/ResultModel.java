/*
 * Holds table data for yearly or monthly results, with one row for each display property and
 * optional extra minimum and maximum rows per property. Three parallel lists give, for each row,
 * the property, its display mode (0 normal, 1 min, 2 max) and an optional comparison property.
 * Columns are label, symbol and unit, followed by value columns whose index minus 3 is passed to
 * the month name and value lookups. ResultTable reads the three per-row lists to build charts and
 * tooltips.
 */
package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * TableModell für den Resultteil.
 *
 */
public class ResultModel extends AbstractTableModel
  {
  static final String VERSION = "@(#) $Revision$";

  // fields

  private boolean mMonthlyValues;
  /**
   * mDisplayPropertyList and mDisplayModeList are always filled together, so they have the same
   * length and row indices match.
   */
  private ArrayList<DisplayProperty> mDisplayPropertyList  = new ArrayList<DisplayProperty>(); // Liste mit allen ausgewählten ProjectProperties (inkl. Min und Maxwerte)
  private ArrayList<DisplayProperty> mComparisonPropertyList = new ArrayList<DisplayProperty>(); // Liste mit allen Vergleichs-DisplayProperties
  private ArrayList<Integer> mDisplayModeList = new ArrayList<Integer>();  // Liste mit Codes, die den DisplayMode (0 normal, 1 Min, 2 Max) der einzelnen Zeilen beschreiben

  // constructors

  public ResultModel(List<DisplayProperty> displayPropertyList, boolean monthlyValues, boolean expand) { this (displayPropertyList,null,monthlyValues,expand); }

  public ResultModel(List<DisplayProperty> displayPropertyList, List<DisplayProperty> comparisonPropertyList, boolean monthlyValues, boolean expand)
    {
    mMonthlyValues = monthlyValues;
    if (displayPropertyList!=null)
      {
      for (DisplayProperty pp : displayPropertyList)
        {
        mDisplayPropertyList.add(pp);
        mDisplayModeList.add(0);                              // normal
        // For example, a property with min/max shown and min not hidden takes three rows with
        // modes 0, 1 and 2; with hideMin it takes two rows, 0 and 2; with expand false it takes
        // one row.
        if (expand&&pp.getShowMinMax())
          {
          if (!pp.getHideMin()) { mDisplayPropertyList.add(pp); mDisplayModeList.add(1); }    // Min
          mDisplayPropertyList.add(pp);
          mDisplayModeList.add(2);                            // Max
          }
        }
      }

    // The comparison list is expanded like the display property at the same index, so that its index stays the row.
    if (comparisonPropertyList!=null)
      {
      for (int i=0; i<comparisonPropertyList.size(); i++)
        {
        DisplayProperty dp = comparisonPropertyList.get(i);
        mComparisonPropertyList.add(dp);
        // The comparison at index i uses the expansion of the display property at index i; a
        // comparison without a matching display property is added once and not expanded.
        DisplayProperty pp = (displayPropertyList!=null&&i<displayPropertyList.size())?displayPropertyList.get(i):null;
        if (expand&&pp!=null&&pp.getShowMinMax())
          {
          if (!pp.getHideMin()) mComparisonPropertyList.add(dp);    // Min
          mComparisonPropertyList.add(dp);                          // Max
          }
        }
      }
    }

  // methods

  public DisplayProperty getDisplayPropertyAt(int rowIdx) { return mDisplayPropertyList.get(rowIdx); }

  public DisplayProperty getComparisonPropertyAt(int rowIdx)                     // Liefert die Vergleichs-DisplayProperty für die angegebene Zeile zurück
    {
    // Rows beyond the comparison list, or all rows when no comparison list was given, return null.
    if (rowIdx >= mComparisonPropertyList.size()) return null;
    else
      {
      return mComparisonPropertyList.get(rowIdx);
      }
    }

  public int getDisplayModeAt(int rowIdx) { return mDisplayModeList.get(rowIdx).intValue(); }

  public int getRowCount() { return mDisplayPropertyList.size(); }

  /**
   * There are 16 columns with monthly values (3 fixed plus 13 value columns) and 4 columns
   * otherwise (3 fixed plus 1).
   */
  public int getColumnCount() { return mMonthlyValues?16:4; }

  public boolean isCellEditable(int rowIdx, int columnIdx) { return false; }

  public String getColumnName(int index)
    {
    switch (index)
      {
      case 0: return Trans.v("Bezeichnung");
      case 1: return Trans.v("Symbol");
      case 2: return Trans.v("Einheit");
      // Column 3 maps to index 0, so in the 4-column layout the single value column is named with
      // getShortMonthName(0).
      default: return Swinger.getShortMonthName(index-3);
      }
    }

  public Object getValueAt(int rowIdx, int columnIdx)
    {
    int displayMode = mDisplayModeList.get(rowIdx).intValue();
    DisplayProperty dp = (DisplayProperty)mDisplayPropertyList.get(rowIdx);
    final String minString = Trans.v("Minimalwert");
    String mTCaption = minString;
    final String maxString = Trans.v("Maximalwert");
    String xTCaption = maxString;
    // For power properties, both min and max captions get a translated "Power" suffix.
    if (dp.isPower())
      {
      mTCaption += (" ("+Trans.v("Power")+")");
      xTCaption += (" ("+Trans.v("Power")+")");
      }

    switch (columnIdx)
      {
      // Min and max rows are indented by four spaces and show the caption instead of the name;
      // their symbol cell is empty.
      case 0:  return displayMode==0?dp.toString():"    "+(displayMode==1?mTCaption:xTCaption);
      case 1:  return displayMode==0?dp.getShortName():"";
      case 2:  return dp.getTranslatedMonthlyUnit(displayMode);
      default:  return dp.getTranslatedMonthlyValue(columnIdx-3,displayMode);
      }
    }

  /**
   * Returns the base value of the given cell.
   *
   * @param rowIdx the row
   * @param colIdx the column
   * @return the value
   */
  public Object getBaseValueAt(final int rowIdx, final int colIdx)
    {
    // Unlike getValueAt, this adds no power suffix to the captions, keeps the symbol on min and
    // max rows, and returns the value from getMonthlyFloatDispUnit instead of the translated
    // string.
    final int displayMode = mDisplayModeList.get(rowIdx).intValue();
    final DisplayProperty dp = (DisplayProperty) mDisplayPropertyList.get(rowIdx);

    switch (colIdx)
      {
      case 0:  return displayMode==0?dp.toString():"    "+(displayMode==1?Trans.v("Minimalwert"):Trans.v("Maximalwert"));
      case 1:  return dp.getShortName();
      case 2:  return dp.getTranslatedMonthlyUnit(displayMode);
      default:  return dp.getMonthlyFloatDispUnit(colIdx-3,displayMode);
      }
    }
  }
