/*
 * A table of controller rows that sizes its columns by the model's column count, gives each cell a
 * tooltip taken from its row, and greys the value column when the model is read-only. Row data is
 * read through the ControllerModel's display list, with view rows converted to model rows first.
 */
package ch.spf.PS4Gui.ElementGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.table.TableCellRenderer;

/** 
 * Allows editing or displaying the value of a controller.
 */
public class ControllerTable extends ExtendedTable
{

public ControllerTable(ControllerModel aModel)
{
  super(aModel);
  int lColumnCount = aModel.getColumnCount();
  // A three-column model gets widths 250/200/50; any other count takes the four-column widths,
  // with a narrow fourth column.
  if (lColumnCount == 3)
  {
    getColumnModel().getColumn(0).setPreferredWidth(250);
    getColumnModel().getColumn(1).setPreferredWidth(200);
    getColumnModel().getColumn(2).setPreferredWidth(50);
  }
  else
  {
    getColumnModel().getColumn(0).setPreferredWidth(200);
    getColumnModel().getColumn(1).setPreferredWidth(200);
    getColumnModel().getColumn(2).setPreferredWidth(50);
    getColumnModel().getColumn(3).setPreferredWidth(50);
  }
}

public String getToolTipText(MouseEvent aEvent)
{
  // The size check keeps the list lookup from running when there are no rows.
  if (PS4Gui.getShowToolTips() && ((ControllerModel)getModel()).getControllerDisplayList().size() > 0)
  {
    ControllerDisplayProperty lControllerDisplayProperty = (ControllerDisplayProperty)
      ((ControllerModel)getModel()).getControllerDisplayList().get(convertRowIndexToModel(rowAtPoint(aEvent.getPoint())));
    // Column 0 shows the row's own tooltip; other columns show the tooltip of its display
    // property, or none when it has none.
    if (columnAtPoint(aEvent.getPoint()) == 0)
    {
      AppearanceFactory.getInstance().getAppearanceTheme().createToolTip();
      return lControllerDisplayProperty.getToolTip();
    }
    if (lControllerDisplayProperty.getDisplayProperty() != null)
    {
      AppearanceFactory.getInstance().getAppearanceTheme().createToolTip();
      return lControllerDisplayProperty.getDisplayProperty().getToolTip();
    }
  }
  return null;
}

public Class getColumnClass(int aColumn)
{
   // Column 3 is declared Boolean so the default renderer draws a check box there.
   return ( aColumn == 3  ? Boolean.class : String.class);
}

public Component prepareRenderer(TableCellRenderer aRenderer, int aRow, int aColumn)
{
   Component lComp = super.prepareRenderer(aRenderer,aRow,aColumn);
   // Every cell not greyed is set back to black, since a renderer component is reused across cells
   // and would keep the last colour.
   boolean lName = !((ControllerModel)getModel()).getIsEditable() && aColumn == 1;
   lComp.setForeground(lName ? Color.GRAY : Color.BLACK);
   return lComp;
}

} // endclass ControllerTable
