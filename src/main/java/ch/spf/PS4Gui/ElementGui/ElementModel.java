/*
 * Four-column table model for the properties of one GuiElement, read through a
 * GuiPropertyContainer built in the constructor; ElementTable registers itself via setElementTable
 * and casts its model back to this class for every lookup. Only the value column of editable
 * properties accepts input. After a confirmation dialog, a change to a Month1 row can be copied
 * into the month rows that follow it. save and cancel forward to the element's setStatusFlags and
 * restore.
 */
package ch.spf.PS4Gui.ElementGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.GuiPropertyContainer;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.awt.Point;
import java.util.Hashtable;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class ElementModel extends AbstractTableModel
{
	private static final long				serialVersionUID		= 1852785301557924565L;

	private GuiElement						mGuiElement				= null;
	private boolean							mIsEditable;
	private GuiPropertyContainer			mGuiPropertyContainer	= null;
	private ElementTable					mElementTable			= null;
	/**
	 * Letter labels for the properties that carry a position in the element, filled once in the
	 * constructor.
	 */
	private Hashtable<TableProperty, String>	mPropertiesInElement	= null;

	public ElementModel(GuiElement guiElement, boolean isEditable)
	{
		mGuiElement = guiElement;
		mIsEditable = isEditable;
		mGuiPropertyContainer = new GuiPropertyContainer(
																							mGuiElement,
																							AppearanceFactory.getInstance()
																									.getAppearanceCharacteristic()
																									.isCatalogIdVisible());
		mPropertiesInElement = new Hashtable<TableProperty, String>();
		for (TableProperty prop : mGuiPropertyContainer.getPropertyList())
		{
			if (prop.getPositionInElement() != null)
			{
				// The size grows with each put, so labels follow list order: the first positioned
				// property gets "A", the second "B", and so on.
				mPropertiesInElement.put(prop, "" + (char) (65 + mPropertiesInElement.size()));
			}

		}
	}

	public GuiPropertyContainer getGuiPropertyContainer()
	{
		return mGuiPropertyContainer;
	}

	public Hashtable<TableProperty, String> getPropertiesInElement()
	{
		return mPropertiesInElement;
	}

	public void setElementTable(ElementTable elementTable)
	{
		mElementTable = elementTable;
	}

	public ElementTable getElementTable()
	{
		return mElementTable;
	}

	public int getRowCount()
	{
		return mGuiPropertyContainer.getSize();
	}

	public int getColumnCount()
	{
		return 4;
	}

	public boolean isCellEditable(int row, int col)
	{
		// All three must hold: an editable model, view column 2, and an editable property.
		return mIsEditable && (col == 2 && mGuiPropertyContainer.getPropertyAt(row).isEditable());
	}

	public Object getValueAt(int row, int col)
	{
		return mGuiPropertyContainer.getPropertyAt(row).getRowAt(col);
	}

	public void setValueAt(Object value, int row, int column)
	{
		mGuiPropertyContainer.getPropertyAt(row).setTranslatedValue((String) value);

		// Im Falle einer monatlichen Eingabe wird der Wert auf die anderen Komponenten übertragen.
		if (mGuiPropertyContainer.getPropertyAt(row).getName().equalsIgnoreCase("Month1"))
		{
			// Only a row named Month1 triggers the prompt; the recursive calls below land on
			// Month2 to Month12 rows, so they never ask again.
			if (JOptionPane.showConfirmDialog(
																				PS4Gui.getMainframe(),
																				Trans
																						.v("Soll_der_Wert_des_ersten_Feldes_auf_die_ganze_Zeile_uebertragen_werden?"),
																				Trans.v("Eingabe_uebertragen"),
																				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				int counter = 1;
				while (counter < 12)
				{
					// Checks the eleven rows after the current one; e.g. Month1 at row 5 copies
					// into rows 6 to 16 wherever row 5+n is named Month(n+1), skipping rows whose
					// name does not match.
					if (mGuiPropertyContainer.getPropertyAt(row + counter).getName().equalsIgnoreCase("Month" + (counter + 1)))
						setValueAt(value, row + counter, column);
					counter++;
				}
			}
		}
		// Fired after each recursive copy as well, so a confirmed copy refreshes the whole table
		// several times.
		fireTableDataChanged();
	}

	public String getColumnName(int columnIndex)
	{
		// The column 0 header is a literal "@" and is not translated; any index above 2 gets the
		// Einheit key.
		return columnIndex == 0 ? "@" : Trans.v(columnIndex == 1 ? "Name" : columnIndex == 2 ? "Wert" : "Einheit");
	}

	public String pointToString(Point point)
	{
		String value = "";
		if (point != null)
		{
			// Coordinates are truncated to int, e.g. a point at (12, 34) gives "12, 34"; a null
			// point gives the empty string.
			value = "" + (int) point.getX() + ", " + (int) point.getY();
		}
		return value;
	}

	public Point stringToPoint(String x)
	{
		// Any of . , ; : / works as the separator, so "12/34" and "12, 34" both give (12, 34).
		String[] values = Pattern.compile("[.,;:/]").split(x);
		int x_value = 0;
		int y_value = 0;
		try
		{
			// A part that fails to parse or is missing leaves its coordinate at 0, and y stays 0
			// once x fails; e.g. "7" gives (7, 0) and "abc" gives (0, 0).
			x_value = Integer.parseInt(values[0].trim());
			y_value = Integer.parseInt(values[1].trim());
		}
		catch (Exception e)
		{
		}

		// Either coordinate with a magnitude of 9999 or more yields null instead of a point.
		return Math.abs(x_value) < 9999 && Math.abs(y_value) < 9999 ? new Point(x_value, y_value) : null;
	}

	public boolean isTableEditable()
	{
		return mIsEditable;
	}

	public void save(boolean t2i) throws CatalogUserException, ValidationUserException
	{
		mGuiElement.setStatusFlags();
	}

	public void cancel()
	{
		mGuiElement.restore();
	}

	public GuiElement getGuiElement()
	{
		return mGuiElement;
	}
}
