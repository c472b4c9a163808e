/*
 * Displays an ElementModel as a table and tailors editing and rendering to each row's
 * TableProperty. Every per-cell hook maps the view row to a model row with convertRowIndexToModel,
 * then looks up the property in the model's container. The constructor requires an ElementModel,
 * registers the table with it, fixes the column widths and wraps the TAB action. Editors, renderer
 * icons, foreground colours and tooltips are all decided per call, from the property's options,
 * type and edit flags.
 */
package ch.spf.PS4Gui.ElementGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.Property.TableProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ElementTable extends ExtendedTable
{	public ElementTable(TableModel tableModel)
	{	super(tableModel);

		((ElementModel) tableModel).setElementTable(this);
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);

		getColumnModel().getColumn(0).setPreferredWidth(20);
		getColumnModel().getColumn(1).setPreferredWidth(220);
		getColumnModel().getColumn(2).setPreferredWidth(140);
		getColumnModel().getColumn(3).setPreferredWidth(50);

		// Typewriter-Effekt: Jeweils das nächste editierbare Feld anspringen
		final Action oldTabAction = this.getActionMap().get(this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke("TAB")));
		// The default TAB action runs first. Starting from the cell it selected, the search then
		// moves right, wrapping from the last column to column 0 of the next row and from the last
		// row back to row 0, until it reaches an editable cell. For example, with four columns
		// where only column 2 is editable, landing on (1,3) moves through (2,0) and (2,1) and
		// stops at (2,2).
		this.getActionMap().put(this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke("TAB")), new AbstractAction()
		{	public void actionPerformed(ActionEvent actionEvent)
			{	oldTabAction.actionPerformed(actionEvent);
				JTable sourceTable = (JTable) actionEvent.getSource();
				int moveToRow = sourceTable.getRowCount();
				int moveToCol = sourceTable.getColumnCount();
				int selectedRow = sourceTable.getSelectedRow();
				int selectedCol = sourceTable.getSelectedColumn();
				while (!sourceTable.isCellEditable(selectedRow, selectedCol))
				{	selectedCol++;
					if (selectedCol >= moveToCol)
					{	selectedCol = 0;
						selectedRow++;
					}
					if (selectedRow >= moveToRow)
						selectedRow = 0;
					// Stops once the search is back at the starting cell, so a table with no
					// editable cell does not loop forever and the selection stays where the
					// default action put it.
					if (selectedRow == sourceTable.getSelectedRow() && selectedCol == sourceTable.getSelectedColumn())
						break;
				}
				sourceTable.changeSelection(selectedRow, selectedCol, false, false);
			}
		});
	}

	// Editoren setzen
	public TableCellEditor getCellEditor(int row, int col)
	{	TableCellEditor tableCellEditor;
		if (col == 2)
		{	TableProperty catalogProperty = ((ElementModel) this.getModel()).getGuiPropertyContainer().getPropertyAt(convertRowIndexToModel(row));
			// A property with options gets a new combo-box editor built from its translated
			// options on every call. Other properties use the inherited editor.
			tableCellEditor = (catalogProperty.getOptions() == null ? super.getCellEditor(row, col) : new DefaultCellEditor(new JComboBox(catalogProperty.getTranslatedOptions())));
			((DefaultCellEditor) tableCellEditor).setClickCountToStart(1);
		}
		else
			tableCellEditor = super.getCellEditor(row, col);

		return tableCellEditor;
	}

	// Alle Spalten als String
	public Class<?> getColumnClass(int c)
	{	return (new String()).getClass();	}

	// spezieller tooltip
	public String getToolTipText(MouseEvent mouseEvent)
	{	String tip = null;
		// A tooltip is produced only while tooltips are enabled globally. The text is the tooltip
		// of the property in the row under the mouse.
		if (PS4Gui.getShowToolTips())
		{	AppearanceFactory.getInstance().getAppearanceTheme().createToolTip();
			tip = ((ElementModel) this.getModel()).getGuiPropertyContainer().getPropertyAt(convertRowIndexToModel(rowAtPoint(mouseEvent.getPoint()))).getToolTip();
		}
		return tip;
	}

	// bestimmte Row suchen
	public int getSelectedModelRow()
	{	return convertRowIndexToModel(getSelectedRow());
	}

	public void selectProperty(TableProperty property)
	{	if (property != null)
		{	int row = 0;
			// Walks every model row and selects each one whose property equals the given one, in
			// column 1. Because extend is true, the selection grows from the current anchor
			// instead of being replaced.
			while (row < ((ElementModel) this.getModel()).getGuiPropertyContainer().getSize())
			{	if (((ElementModel) this.getModel()).getGuiPropertyContainer().getPropertyAt(row).equals(property))
					this.changeSelection(convertRowIndexToView(row), 1, false, true);
				row++;
			}
	   	}
	}

	// Rendering von Eingabezellen anpassen
	public Component prepareRenderer(TableCellRenderer renderer,int Index_row, int Index_col)
	{	Component comp = super.prepareRenderer(renderer, Index_row, Index_col);
		TableProperty property = ((ElementModel) this.getModel()).getGuiPropertyContainer().getPropertyAt(convertRowIndexToModel(Index_row));
		// The value column turns grey when the table is not editable or the property's edit flag
		// is off. The other columns always stay black.
		comp.setForeground(((ElementModel) this.getModel()).isTableEditable() && property.getEditProperty() ? Color.BLACK : (Index_col == 2 ? Color.GRAY : Color.BLACK)); // nicht editierbare Werte grau
		return comp;
	}

	// renderer
	public TableCellRenderer getCellRenderer(int row, int col)
	{	TableCellRenderer tableCellRenderer = super.getCellRenderer(row, col);
		TableProperty property = ((ElementModel) this.getModel()).getGuiPropertyContainer().getPropertyAt(convertRowIndexToModel(row));
		// The renderer instance can be reused across cells, so the icon is set on every call, null
		// included, to keep one cell's icon from carrying over to the next.
		if (tableCellRenderer instanceof JLabel)
		{	ImageIcon icon = null;
			// Only the value column gets an icon, chosen by type code. Type 0 gets a dropdown icon
			// when it has options and is editable. Type 2 gets a file-chooser icon when it has a
			// string unit. Type 3 gets a catalog icon when the table and the property are both
			// editable.
			if (col == 2)
			{	switch(property.getType())
				{	case 0 :
						if (property.getOptions() != null && property.isEditable())
							icon = Swinger.loadImageIcon("DropDownIcon.gif");
						break;
					case 2 :
						if (property.hasStringUnit())
							icon = Swinger.loadImageIcon("FileChooser.png");
						break;
					case 3 :
						if (((ElementModel) this.getModel()).isTableEditable() && property.getEditProperty())
							icon = Swinger.loadImageIcon("Catalog.gif");
						break;
				}
			}
			((JLabel) tableCellRenderer).setIcon(icon);
		}
		return tableCellRenderer;
	}
}
