/*
 * JTable subclass that shows an ElementModel: it links itself into the model, sets preferred
 * widths for the marker, name, value and unit columns, and remaps TAB so focus moves on to the
 * next editable cell. The value column gets a combo editor for properties with options and an icon
 * that depends on the property type. Rows are converted from view to model index before every
 * property lookup, so a sorted view still maps to the right property. Foreground colour and
 * tooltips also come from each row's property.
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
{

	private static final long	serialVersionUID	= 3020393076904990952L;

	public ElementTable(TableModel model)
	{
		// The model must be an ElementModel; the next cast and every later property lookup depend
		// on it.
		super(model);
		((ElementModel) model).setElementTable(this);
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);
		getColumnModel().getColumn(0).setPreferredWidth(25);
		getColumnModel().getColumn(1).setPreferredWidth(220);
		getColumnModel().getColumn(2).setPreferredWidth(140);
		getColumnModel().getColumn(3).setPreferredWidth(50);

		// Kept so the replacement action can run the standard TAB move first and then correct it.
		final Action oldTabAction = getActionMap().get(
																										getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(
																																																KeyStroke
																																																		.getKeyStroke("TAB")));

		getActionMap().put(
												getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(
																																						KeyStroke.getKeyStroke("TAB")),
												new AbstractAction()
												{
													private static final long	serialVersionUID	= 2684120459380355072L;

													public void actionPerformed(ActionEvent e)
													{
														// The selection left by the standard move is the
														// starting point of the search below.
														oldTabAction.actionPerformed(e);
														JTable table = (JTable) e.getSource();
														int rows = table.getRowCount();
														int cols = table.getColumnCount();
														int row = table.getSelectedRow();
														int col = table.getSelectedColumn();

														// Walks right, wraps to column 0 of the next row and
														// from the last row back to row 0; with ElementModel
														// only column 2 is editable, so TAB hops between
														// value cells.
														while (!table.isCellEditable(row, col))
														{
															col += 1;
															if (col >= cols)
															{
																col = 0;
																row += 1;
															}

															if (row >= rows)
															{
																row = 0;
															}

															// go back to where we started
															if ((row == table.getSelectedRow()) && (col == table.getSelectedColumn()))
															{
																// Stops after a full cycle when no cell is editable,
																// leaving the selection where the standard move put
																// it.
																break;
															}

														}

														table.changeSelection(row, col, false, false);
													}
												});
	}

	public TableCellEditor getCellEditor(int row, int column)
	{
		if (column == 2)
		{
			// The row is converted to the model index because the view may be sorted.
			TableProperty prop =
				((ElementModel) getModel()).getGuiPropertyContainer().getPropertyAt(convertRowIndexToModel(row));
			// Properties with options get a new combo box of their translated options on each
			// call; either editor is cast to DefaultCellEditor so that a single click starts
			// editing.
			TableCellEditor tableCellEditor =
				prop.getOptions() == null ? super.getCellEditor(row, column) : new DefaultCellEditor(
						new JComboBox(prop.getTranslatedOptions()));
			((DefaultCellEditor) tableCellEditor).setClickCountToStart(1);
			return tableCellEditor;
		}
		return super.getCellEditor(row, column);
	}

	public Class<?> getColumnClass(int column)
	{
		// Every column reports String, so the table picks its String renderer and editor for all
		// cells.
		return "".getClass();
	}

	public String getToolTipText(MouseEvent e)
	{
		if (PS4Gui.getShowToolTips())
		{
			// Returns the tooltip of the property under the mouse, or null when tooltips are
			// switched off in PS4Gui.
			AppearanceFactory.getInstance().getAppearanceTheme().createToolTip();
			return ((ElementModel) getModel()).getGuiPropertyContainer()
					.getPropertyAt(convertRowIndexToModel(rowAtPoint(e.getPoint()))).getToolTip();
		}
		return null;

	}

	public int getSelectedModelRow()
	{
		// Translates the view selection into the model row, which is the index
		// GuiPropertyContainer expects.
		return convertRowIndexToModel(getSelectedRow());
	}

	public void selectProperty(TableProperty prop)
	{
		if (prop == null)
			return;

		for (int i = 0; i < ((ElementModel) getModel()).getGuiPropertyContainer().getSize(); i++)
		{
			if (((ElementModel) getModel()).getGuiPropertyContainer().getPropertyAt(i).equals(prop))
			{
				// Extends the current selection instead of replacing it, so every row equal to
				// prop ends up selected.
				changeSelection(convertRowIndexToView(i), 1, false, true); // true -> extend the selection
			}
		}
	}

	public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex)
	{
		Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);

		TableProperty property =
			((ElementModel) getModel()).getGuiPropertyContainer().getPropertyAt(convertRowIndexToModel(rowIndex));
		// Black for every column except the value column, which is black only if the table is
		// editable and the property's edit flag is set, and gray otherwise.
		c.setForeground(((ElementModel) getModel()).isTableEditable() && property.getEditProperty() || vColIndex != 2 ? Color.BLACK
							: Color.GRAY);

		return c;
	}

	protected Component renderColumnsAppropriately(Component component, Object renderer, int row, int column)
	{
		TableProperty property =
			((ElementModel) getModel()).getGuiPropertyContainer().getPropertyAt(convertRowIndexToModel(row));

		if (component instanceof JLabel)
		{
			// Starts as null so that other columns and unmatched types clear any icon left on a
			// reused renderer label.
			ImageIcon icon = null;
			if (column == 2)
			{
				// Icon depends on the property type
				switch (property.getType())
				{
					case TableProperty.INTEGER:
						// Integer properties show the drop-down icon only when they have options
						// and are editable, the same case that gets the combo editor.
						if (property.getOptions() != null && property.isEditable())
							icon = Swinger.loadImageIcon("DropDownIcon.gif");
						break;
					case TableProperty.STRING:
						if (property.hasStringUnit())
							icon = Swinger.loadImageIcon("FileChooser.png");
						break;
					case TableProperty.CATALOG:
						// The catalog icon uses the same condition as the black foreground in
						// prepareRenderer.
						if (((ElementModel) getModel()).isTableEditable() && property.getEditProperty())
							icon = Swinger.loadImageIcon("Catalog.gif");
						break;
					case TableProperty.CLASS:
						icon = Swinger.loadImageIcon("TextEditor.png");
						break;
					default:
						break;
				};
			}
			((JLabel) component).setIcon(icon);
		}

		return component;
	}

}
