/*
 * Table that paints selected cells in the selection colour and unselected rows alternately: even
 * rows 0, 2, 4 take the theme's zebra colour, odd rows the table background.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;

import java.awt.Component;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class SelectableExtendedTable extends ExtendedTable {
   private int mHighlightedRow = -1;

   public SelectableExtendedTable(final TableModel tableModel) {
      super(tableModel);
   }

   public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column) {
      Component comp = super.prepareRenderer(renderer, row, column);
      // Selection is checked first, so a selected cell in an even row still shows the selection
      // colour.
      if (isCellSelected(row, column)) {
         comp.setBackground(getSelectionBackground());
      } else {
         if (row % 2 == 0) {
            comp.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());
         } else {
            comp.setBackground(getBackground());
         }
      }

      Object objectValue = getModel().getValueAt(row, column);

      if (objectValue instanceof Float) {
      }
      return comp;
   }
}
