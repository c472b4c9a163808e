/*
 * Presents a GuiElement's properties as a four-column Swing table model: a marker column, the
 * name, the value and the unit. The rows come from a GuiPropertyContainer built once in the
 * constructor. Reads go through each property's getRowAt. Writes go to setTranslatedValue and are
 * followed by a full data-changed event. Only the value column can be edited, and only when the
 * model was created editable and the row's property allows it. ElementTable registers itself
 * through setElementTable, and save and cancel pass straight to the GuiElement.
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
import java.util.Iterator;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class ElementModel extends AbstractTableModel
{	private GuiElement mGuiElement = null;
	private GuiPropertyContainer mGuiPropertyContainer = null;
	private ElementTable mElementTable = null;
	private boolean mIsEditable = false;

	private Hashtable<TableProperty,String> mPropertiesInElement = null; // TableProperties mit Position im Element, je mit Buchstabe ab 'A'

	// Konstruktor
	public ElementModel(GuiElement guiElement, boolean isEditable)
	{	mGuiElement = guiElement;
		mIsEditable = isEditable;
		// The container is told whether catalog ids are visible, taken from the current appearance
		// characteristic, so the row set can differ between appearances.
		mGuiPropertyContainer = new GuiPropertyContainer(mGuiElement, AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogIdVisible());

		// Letters are handed out in property-list order, and only to properties that have a
		// position in the element. The current map size picks the letter, so the first such
		// property gets "A" and the third gets "C".
		mPropertiesInElement = new Hashtable<TableProperty,String>();
		Iterator<TableProperty> propertyIter = mGuiPropertyContainer.getPropertyList().iterator();
		while(propertyIter.hasNext())
		{	TableProperty property = propertyIter.next();
			if (property.getPositionInElement() != null)
				mPropertiesInElement.put(property, "" + (char) ('A' + mPropertiesInElement.size()));
		}
	}

	public GuiPropertyContainer getGuiPropertyContainer()
	{	return mGuiPropertyContainer;	}

	public Hashtable getPropertiesInElement()
	{	return mPropertiesInElement;	}

	public void setElementTable(ElementTable elementTable) { mElementTable = elementTable;	}

	// Tabellengrösse
	public int getRowCount()
	{	return mGuiPropertyContainer.getSize();	}

	public int getColumnCount()
	{	return 4;	}

	// Eigenschaften der Tabelle
	public boolean isCellEditable(int row, int col)
	{	if (mIsEditable && col == 2 && mGuiPropertyContainer.getPropertyAt(row).isEditable()) // Wert-Spalte editierbar?
			return true;
		else
			return false;
	}

	// Zellinhalt
	public Object getValueAt(int row, int col)
	{	return mGuiPropertyContainer.getPropertyAt(row).getRowAt(col);	}

	// TableModel: Daten in Container schreiben
	public void setValueAt(Object value, int row, int col)
	{
		mGuiPropertyContainer.getPropertyAt(row).setTranslatedValue((String) value);

		// When the edited row is named Month1 and the user confirms, the same text is written into
		// the next eleven rows. A row is written only if its name matches the expected sequence
		// (row+1 must be Month2, row+11 must be Month12), and non-matching rows are skipped. The
		// recursive calls never reopen the dialog because those rows are not named Month1.
		if (mGuiPropertyContainer.getPropertyAt(row).getName().equalsIgnoreCase("Month1"))
		{	if (JOptionPane.showConfirmDialog(PS4Gui.getMainframe(), Trans.translate("Soll_der_Wert_des_ersten_Feldes_auf_die_ganze_Zeile_uebertragen_werden?"),
				Trans.translate("Eingabe_uebertragen"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{	for (int mm = 1 ; mm < 12 ; mm++)
				{	if (mGuiPropertyContainer.getPropertyAt(row + mm).getName().equalsIgnoreCase("Month" + (mm + 1)))
						setValueAt(value, row + mm, col);
				}
			}
		}

		// A full data-changed event is fired because one edit can change up to twelve rows.
		fireTableDataChanged();
	}

	// Spaltenbeschriftungen
	public String getColumnName(int col)
	{	return col == 0 ? "@" :
			(col == 1 ? Trans.translate("Name") :
			(col == 2 ? Trans.translate("Wert") : Trans.translate("Einheit")));
	}

	// Konverter
	public String pointToString(Point point)
	{	String returnString = "";
		// A null point gives an empty string, and otherwise the coordinates are truncated to ints,
		// so (3.0, 7.0) becomes "3, 7".
		if (point != null)
			returnString = "" + (int) point.getX() + ", " + (int) point.getY();
		return returnString;
	}

	/**
	 * Splits on any of . , ; : / and parses the first two parts after trimming, so "12; 5" gives
	 * (12,5). A parse failure or a missing part leaves the later values at 0, so "12" gives (12,0)
	 * and "abc" gives (0,0). If either absolute value is 9999 or more, null is returned.
	 */
	public Point stringToPoint(String string)
	{	Point returnPoint;
		String[] numberStringArray = Pattern.compile("[.,;:/]").split(string);
		int xPos = 0;
		int yPos = 0;
		try
		{	xPos = Integer.parseInt(numberStringArray[0].trim());
			yPos = Integer.parseInt(numberStringArray[1].trim());
		}
		catch (Exception e)
		{}
		if (Math.abs(xPos) < 9999 && Math.abs(yPos) < 9999)
			returnPoint = new Point(xPos, yPos);
		else
			returnPoint = null;
		return returnPoint;
	}

	// Spezielle Tabelleneigenschaften
	// TableModel is Editable
	public boolean isTableEditable()
	{	return mIsEditable;	}

	// Buttons
	public void save(boolean toCatalog) throws CatalogUserException, ValidationUserException
	{	mGuiElement.setStatusFlags();	}

	public void cancel()
	{	mGuiElement.restore();	}

	public GuiElement getGuiElement()
	{	return mGuiElement;	}

}
