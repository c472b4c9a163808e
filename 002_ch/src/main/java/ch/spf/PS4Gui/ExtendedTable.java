package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Settings.Settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ExtendedTable extends JTable {
    private int mHighlightedRow = -1;

    public ExtendedTable(TableModel model) {
        super(model);
        // Replaces the header so that header tooltips can span several lines. It reuses the column
        // model of the default header.
        this.setTableHeader(new JTableHeader(this.getTableHeader().getColumnModel()) {
            @Override
            public JToolTip createToolTip() {
                return new MultiLineToolTip();
            }
        });
        this.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE); // to end table editing,
        // if the table loses the
        // focus
        this.setRowSelectionAllowed(true);
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.getTableHeader().setReorderingAllowed(false);
        this.setShowHorizontalLines(false);
        this.setIntercellSpacing(new Dimension(0, 0));
        this.setSelectionBackground(AppearanceFactory.getInstance().getAppearanceTheme()
                .getSelectionColor());
        this.getTableHeader().setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBarColor());
        this.getTableHeader().setForeground(Color.BLACK);
    }

    /**
     * Scrolls the given cell into view.
     * 
     * @param rowIndex
     *            int
     * @param columnIndex
     *            int
     */
    public void scrollToVisible(int rowIndex, int columnIndex) {
        // Does nothing unless the table sits directly in a viewport.
        if (!(this.getParent() instanceof JViewport)) {
            return;
        }
        JViewport viewport = (JViewport) this.getParent();
        // This rectangle is relative to the table where the
        // northwest corner of cell (0,0) is always (0,0).
        Rectangle rect = this.getCellRect(rowIndex, columnIndex, true);
        // The location of the viewport relative to the table
        Point pt = viewport.getViewPosition();
        // Translate the cell location so that it is relative
        // to the view, assuming the northwest corner of the
        // view is (0,0)
        rect.setLocation(rect.x - pt.x, rect.y - pt.y);
        // Scroll the area into view
        viewport.scrollRectToVisible(rect);
    }

    @Override
    public JToolTip createToolTip() {
        return new MultiLineToolTip();
    }

    @Override
    public TableCellEditor getCellEditor(int row, int col) {
        // Assumes every editor is a DefaultCellEditor; any other type throws ClassCastException. A
        // single click starts editing.
        DefaultCellEditor tmpEditor = (DefaultCellEditor) super.getCellEditor(row, col);
        tmpEditor.setClickCountToStart(1);

        return tmpEditor;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
        // Renderer components are shared across cells, so the background must be set on every
        // call. Otherwise it carries over from the last cell painted.
        Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
        c.setBackground(this.getBackgroundColor(rowIndex, vColIndex));
        return c;
    }

    public Color getBackgroundColor(int rowIndex, int vColIndex) {
        // Priority: a highlighted row (red) wins over selection, and selection wins over the zebra
        // colour. Zebra stripes go on even rows, counting from 0.
        if (rowIndex == this.mHighlightedRow) {
            return Color.RED;
        } else if (this.isCellSelected(rowIndex, vColIndex)) {
            return this.getSelectionBackground();
        } else if (rowIndex % 2 == 0) {
            return AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor();
        } else {
            return this.getBackground();
        }
    }

    /**
     * Returns the size needed to show all columns and rows.
     * 
     * @return java.awt.Dimension
     */
    public Dimension getOptimalTableSize() {
        int width = 0;
        int height = 0;
        for (int i = 0; i < this.getModel().getColumnCount(); i++) {
            width += this.getColumnModel().getColumn(i).getPreferredWidth();
        }
        // One extra row is added for the header, plus 4 pixels. For example, 10 rows of 16 px give
        // 11*16+4 = 180.
        height = (this.getModel().getRowCount() + 1) * this.getRowHeight();

        return new Dimension(width, height + 4);
    }

    /**
     * Loads the column widths from the settings.
     */
    public void loadColumnWidth(String tableName, int anElementList, Settings settings) {
        int i;
        for (i = 0; i < this.getModel().getColumnCount(); i++) {
            // The key format must match saveColumnWidth, e.g. "Gui.Results.2.0With". A stored 0
            // means no width was saved.
            int width = settings.getInteger("Gui." + tableName + "." + anElementList + "." + i + "With", 0);
            if (width == 0) {
                width = this.getOptimalColumnSize(i);
            }
            this.getColumnModel().getColumn(i).setPreferredWidth(width);
            this.getColumnModel().getColumn(i).setWidth(width);
        }
    }

    /**
     * Returns the width needed by the column header and the first rows.
     * 
     * @return int
     */
    public int getOptimalColumnSize(int column) {
        // Without a header, both widths stay 60. Only the first three rows are measured, using the
        // header font, and 18 px pads each text. A 50 px header with 30 px values gives max(68,
        // 60) = 68.
        int width = 60;
        int valueWidth = 60;
        if (this.getTableHeader() != null) {
            FontMetrics metrics = this.getFontMetrics(this.getTableHeader().getFont());
            width = metrics.stringWidth(this.getModel().getColumnName(column)) + 18;
            for (int aRow = 0; aRow < this.getRowCount() && aRow < 3; aRow++) {
                Object value = this.getValueAt(aRow, column);
                if (value != null && value instanceof String) {
                    int maybeWidth = metrics.stringWidth((String) value) + 18;
                    if (maybeWidth > valueWidth) {
                        valueWidth = maybeWidth;
                    }
                }
            }
        }
        return Math.max(width, valueWidth);
    }

    /**
     * Saves the column widths to the settings.
     */
    public void saveColumnWidth(String tableName, int anElementList, Settings settings) {
        int i;
        for (i = 0; i < this.getModel().getColumnCount(); i++) {
            settings.setInteger("Gui." + tableName + "." + anElementList + "." + i + "With", this
                    .getColumnModel().getColumn(i).getPreferredWidth());
        }
    }

    /**
     * Removes the border of the enclosing scroll pane and sets a white viewport background.
     */
    public void prepareScrollPane() {
        // Expects the table inside a viewport inside a scroll pane. Call this after adding the
        // table, since a table without a parent throws NullPointerException here.
        if (!(this.getParent().getParent() instanceof JScrollPane)) {
            return;
        }

        JScrollPane scrollPane = (JScrollPane) this.getParent().getParent();

        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.getViewport().setBackground(Color.WHITE);
    }

    /**
     * Sets the highlighted row.
     * 
     * @param i
     *            int
     */
    public void setHighlightedRow(int i) {
        // -1, the initial value, highlights no row.
        this.mHighlightedRow = i;
        this.repaint(); // necessary, to get the new background color
    }

    /**
     * Checks whether the given row is highlighted.
     * 
     * @param i
     *            int
     */
    public boolean isHighlightedRow(int i) {
        return i == this.mHighlightedRow;
    }
}
