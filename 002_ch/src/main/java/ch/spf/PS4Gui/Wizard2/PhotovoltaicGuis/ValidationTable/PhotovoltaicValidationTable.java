/*
 * Shows a PhotovoltaicValidationModel as a Swing table with fixed preferred column widths,
 * per-column alignment, a status icon in the last column and rows tall enough for multi-line HTML
 * cells. Row heights come from rendering each cell through getCellRenderer and prepareRenderer,
 * and getPreferredSize and packRows share that calculation. When tooltips are enabled globally,
 * the header tooltip is updated as the mouse moves, and cell tooltips come from the model's column
 * tooltips. The model is cast to PhotovoltaicValidationModel in several places, so the table must
 * hold that model type.
 */
package ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.ValidationTable;

import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.photovoltaic.validation.ValidationStatus;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.Collator;
import java.text.ParseException;
import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class PhotovoltaicValidationTable extends ExtendedTable
{
    private static int      sRowMargin = 4;
    /**
     * Preferred widths by column index, 625 pixels in all; the constructor sets one on each of the
     * five columns.
     */
    private static int[]    sWidths    = {   175,  250,   75,   75,  50 };
    /**
     * Horizontal alignment per column, applied in getCellRenderer by column index.
     */
    private static int[]    sAligments = { JLabel.LEFT, JLabel.LEFT, JLabel.RIGHT, JLabel.RIGHT, JLabel.CENTER };

    public PhotovoltaicValidationTable(PhotovoltaicValidationModel model)
    {
        super(model);

        setIntercellSpacing(new Dimension(2, 1));

        for (int i = 0; i < sWidths.length; i++)
        {
            getColumnModel().getColumn(i).setPreferredWidth(sWidths[i]);
        }
        if (PS4Gui.getShowToolTips())
        {
            getTableHeader().addMouseMotionListener(new MouseMotionAdapter()
            {
                public void mouseMoved(MouseEvent event)
                {
                    JTableHeader header = (JTableHeader)event.getSource();
                    JTable table = header.getTable();
                    TableColumnModel columnModel = table.getColumnModel();
                    // The column under the pointer selects which model tooltip the header shows.
                    int viewColumn = columnModel.getColumnIndexAtX(event.getX());
                    header.setToolTipText(((PhotovoltaicValidationModel)getModel()).getToolTip(viewColumn));
                }
            });
        }
    }

    public String getToolTipText(MouseEvent e)
    {
        int column = columnAtPoint(e.getPoint());
        // columnAtPoint gives -1 outside any column; there a general layout description is shown
        // instead.
        if (column > -1)
            return ((PhotovoltaicValidationModel)getModel()).getToolTip(column);
        else
            return Trans.v("W2_PV_LayoutGui_Description");
    }

    public Dimension getPreferredSize()
    {
        int width = 0;
        for (int i = 0; i < sWidths.length; i++)
        {
            width += sWidths[i];
        }
        // Two pixels are added per column to match the horizontal intercell spacing of 2, giving
        // 625 + 10 = 635.
        width += 2 * sWidths.length;

        int height = 0;
        for (int row = 0; row < getRowCount(); row++)
        {
            // The same margin as packRows, so the preferred height matches the packed rows.
            height += getPreferredRowHeight(row, sRowMargin);
        }
        return new Dimension(width, height);
    }


    public Class<?> getColumnClass(int column)
    {
        // Every column is reported as String, so each cell is given the table's renderer for that
        // type.
        return "".getClass();
    }

    public TableCellRenderer getCellRenderer(int row, int column)
    {
        TableCellRenderer renderer = super.getCellRenderer(row, column);
        // A renderer instance can be reused for many cells, so alignment and icon are set on every
        // call; the default branch clears any icon left by a status cell.
        if (renderer instanceof JLabel)
        {
            JLabel label = (JLabel)renderer;
            label.setHorizontalAlignment(sAligments[column]);

            switch (column)
            {
                case 4:
                    Object value = getModel().getValueAt(row, column);
                    if (value instanceof ValidationStatus)
                    {
                        label.setIcon(((ValidationStatus)value).getIcon());
                    }
                    break;

                default:
                    label.setIcon(null);
                    break;
            }
        }

        return renderer;
    }

    public void packRows()
    {
        packRows(0, getRowCount(), sRowMargin);
    }

    public void packRows(int startingRow, int endingRow, int margin)
    {
        // Get the preferred height
        for (int row = 0; row < getRowCount(); row++)
        {
            int height = getPreferredRowHeight(row, margin);
            // The height is set only when it changes, so a row that is already correct is not laid
            // out again.
            if (getRowHeight(row) != height)
            {
                setRowHeight(row, height);
            }
        }
    }

    /**
     * The result is the larger of the default row height and each cell's preferred height plus the
     * margin above and below; a 40-pixel cell with margin 4 needs 48.
     */
    private int getPreferredRowHeight(int rowIndex, int margin)
    {
        // Get the current default height for all rows
        int height = getRowHeight();

        // Determine highest cell in the row
        for (int c = 0; c < getColumnCount(); c++)
        {
            TableCellRenderer renderer = getCellRenderer(rowIndex, c);
            Component comp = prepareRenderer(renderer, rowIndex, c);
            int h = comp.getPreferredSize().height + 2 * margin;
            height = Math.max(height, h);
        }

        // Add some additional height if the first column has more than 30 characters
        // after a line break
        Object object = getModel().getValueAt(rowIndex, 0);
        // The length counts from "<br>" itself, tags included. A module cell's tail "<br><em>" +
        // name + "</em></html>" has 20 characters of markup, so any component name over 10
        // characters adds 25 pixels.
        if (object instanceof String)
        {
            String text = (String)object;
            int pos = text.indexOf("<br>");
            if (pos > 0 && text.substring(pos).length() > 30)
                height += 25;
        }

        return height;
    }

    /**
     * Compares cell texts as numbers parsed with the shared number format. If parsing fails, both
     * values stay 0; when the first string fails, the second is never parsed, so the pair compares
     * as equal.
     */
    private class NumberComparator implements Comparator<String>
    {
    	static final String VERSION = "@(#) $Revision: 4418 $";
        public int compare(String o1, String o2)
        {
            float f1 = 0.0f;
            float f2 = 0.0f;
            try
            {
                f1 = UnitModel.getInstance().getNumberFormat().parse(o1).floatValue();
                f2 = UnitModel.getInstance().getNumberFormat().parse(o2).floatValue();
            }
            catch (ParseException e)
            {
            }

            return Float.compare(f1, f2);
        }
    }

    private class StringComparator implements Comparator<String>
    {
    	static final String VERSION = "@(#) $Revision: 4418 $";
        private Collator mLocaleCollator = Collator.getInstance(LocaleSubject.getInstance().getLocale());

        public int compare(String o1, String o2)
        {
            // The arguments are swapped, which gives descending locale order.
            return mLocaleCollator.compare(o2, o1);
        }
    }

    /**
     * Returns the selected row as a model index, or -1 when nothing is selected.
     */
    public int getSelectedModelRow()
    {
        if (getSelectedRow() >= 0)
            return convertRowIndexToModel(getSelectedRow());
        else
            return -1;
    }

    public void setSelectedModelRow(int row)
    {
        // Selects the view row showing the given model row at column 0 and replaces any earlier
        // selection.
        changeSelection(convertRowIndexToView(row), 0, false, false);
    }
}
