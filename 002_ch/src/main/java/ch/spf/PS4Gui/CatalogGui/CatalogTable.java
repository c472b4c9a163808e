package ch.spf.PS4Gui.CatalogGui;

import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.UnitModel;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerDateModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * In addition to the capabilities of an extended table, a table for a catalog
 * provides a user interface for editing the catalog data.
 */
public class CatalogTable extends ExtendedTable 
{
static final String VERSION = "@(#) $Revision$"; // to be used with command ident

/**
 * Default constructor of this table. Needs a table model for the data 
 * displayed in the table.
 */
public CatalogTable(TableModel aModel) 
{
    super(aModel);
    ((CatalogModel)aModel).setCatalogTable(this);
    TableRowSorter lSorter = new TableRowSorter(aModel);
    setRowSorter(lSorter);
    Comparator lComparator;
    for (int col=0; col < aModel.getColumnCount(); col++) 
    {
        // column types: 0 = text or options, 1 = number, 4 = date
        switch (((CatalogModel)aModel).getColumnType(col)) 
        {
        case 4:  
            lComparator = new CatalogTableDateComparator();
            break;
        // Text columns that offer options sort by locale collation. Free text is sorted
        // numerically through the unit model's number format.
        case 0:
            String[] lOptions = ((CatalogModel)aModel).getTableProperty(col).getOptions();
            if (lOptions != null && lOptions.length > 0) 
            {
                lComparator = new CatalogTableStringComparator();
            }
            else 
            {
                lComparator = new CatalogTableNumberComparator();
            }
            break;
        case 1:
            lComparator = new CatalogTableNumberComparator();
            break;
        default:
            lComparator = new CatalogTableStringComparator();
        }
        lSorter.setComparator(col,lComparator);
    }
    if (PS4Gui.getShowToolTips()) 
    {
        getTableHeader().addMouseMotionListener(new MouseMotionAdapter() 
        {
            public void mouseMoved(MouseEvent aEvent) 
            {
                JTableHeader lHeader = (JTableHeader)aEvent.getSource();
                TableColumnModel lModel = lHeader.getTable().getColumnModel();
                // Gives -1 when the pointer is right of the last column.
                int index = lModel.getColumnIndexAtX(aEvent.getX());
                String lToolTip = ((CatalogModel)getModel()).getToolTip(index);
                lHeader.setToolTipText(lToolTip);
            }
        });
    }
}

/**
 * Returns the TableCellRenderer for the given column index.
 * In addition to the default stuff is done needed for the catalog table:
 * If the column displays a date value, change the renderer to DateRenderer.
 */
public TableCellRenderer getCellRenderer(int row, int column) 
{
    TableCellRenderer lRenderer = super.getCellRenderer(row, column);
    // getColumnClass reports String for every column, so unless a column sets its own renderer,
    // this is the default label renderer.
    if (lRenderer instanceof JLabel)
    {
        if (((CatalogModel)getModel()).getColumnType(column) == 4)
        {
            // A new date renderer is made for each date cell.
            lRenderer = new DateRenderer();
        }
        else if (((CatalogModel)getModel()).getColumnType(column) == 3)
        {
            ((JLabel)lRenderer).setIcon(Swinger.loadImageIcon("Catalog.gif"));
        }
        else
        {
            ((JLabel)lRenderer).setIcon(null);
        }
    }
    return lRenderer;
}

public Class getColumnClass(int column) 
{
    // Every column reports String, which decides the default renderer and editor for all cells.
    return "".getClass();
}

public TableCellEditor getCellEditor(int row, int column)
{
    // Options are checked before the type, so a date column with options still gets a combo box of
    // the translated options.
    if (((CatalogModel)getModel()).getTableProperty(column).getOptions() != null)
    {
        String[] lTranslatedList = ((CatalogModel)getModel()).getTableProperty(column).getTranslatedOptions();
        return new DefaultCellEditor(new JComboBox(lTranslatedList));
    }
    else if (((CatalogModel)getModel()).getTableProperty(column).getType() == 4)
    {
        return new DateEditor();
    }
    else if (((CatalogModel)getModel()).getTableProperty(column).getType() == 3)
    {
        // Without an editor, JTable does not start editing, so cells of type 3 cannot be edited.
        return null;
    }
    else
    {
        return super.getCellEditor(row, column);
    }
}

public String getToolTipText(MouseEvent aEvent) 
{
    if (PS4Gui.getShowToolTips()) 
    {
        int lColumn = columnAtPoint(aEvent.getPoint());
        if (lColumn > -1) 
        {
            return ((CatalogModel)getModel()).getToolTip(lColumn);
        }
        else 
        {
            return null; // no tool tip outside of the columns
        }
    }
    else 
    {
        return null;
    }
}

public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
{
    // if cell editor is currently active on some other table row which is 
    // not the one of the row about to be selected...
    String lNewlySelectedID = null;
    long lOldID = -1;
    CatalogModel lModel = (CatalogModel)getModel();
    long lIDOfEditableRow = lModel.getIdOfEditableRow();
    // An active row edit ends as soon as another row is chosen. The editable id is cleared and
    // only the new row is selected, so columnIndex, toggle and extend are ignored on this path.
    if (lIDOfEditableRow != -1 && lIDOfEditableRow != lModel.getCatalog().getIdByRow(convertRowIndexToModel(rowIndex)))
    {
        lModel.setIdOfEditableRow(-1); // ...disable editor
        setHighlightedRow(-1);
        super.setRowSelectionInterval(rowIndex, rowIndex); // select the new cell immediately
    }
    else // if the selection changes to a not editable cell normally
    {            
        super.changeSelection(rowIndex, columnIndex, toggle, extend);
    }
}

class DateRenderer extends DefaultTableCellRenderer
{
    private SimpleDateFormat format = new SimpleDateFormat("EEE, dd. MMMM HH:mm");
    
    public DateRenderer()
    {
        super();
    }
    
    public Component getTableCellRendererComponent(JTable aTable, Object aValue, boolean aSelected, boolean aFocus, int aRow, int aColumn)
    {
        String value;
        if (aValue != null)
        {
            value = format.format((Date)aValue);
        }
        else
        {
            value = "";
        }
        return super.getTableCellRendererComponent(aTable, value, aSelected, aFocus, aRow, aColumn);
    }
}

class DateEditor extends JSpinner implements TableCellEditor
{
    private SpinnerDateModel model;
    private List<CellEditorListener> listeners;
    
    public DateEditor()
    {
        super();
        listeners = new ArrayList<CellEditorListener>();
        // The spinner starts at its lower bound and steps by day.
        model = new SpinnerDateModel(new Date(978303600000L), new Date(978303600000L), new Date(1009839599000L), Calendar.DAY_OF_YEAR);
        setModel(model);
        setEditor(new JSpinner.DateEditor(this, "EEE, dd. MMMM HH:mm yy"));
    }
    
    public void addCellEditorListener(CellEditorListener aListener)
    {
        listeners.add(aListener);
    }

    public void removeCellEditorListener(CellEditorListener aListener)
    {
        listeners.remove(aListener);
    }

    public Object getCellEditorValue()
    {
        return model.getDate();
    }

    public Component getTableCellEditorComponent(JTable aTable, Object aValue, boolean aSelected, int aRow, int aColumn)
    {
        // A null cell keeps whatever date the spinner last held.
        if (aValue != null)
        {
            model.setValue(aValue);
        }
        return this;
    }

    public boolean isCellEditable(EventObject aEvent)
    {
        return true; 
    }

    public boolean shouldSelectCell(EventObject aEvent)
    {
        return true;
    }

    public void cancelCellEditing()
    {
        fireEditingCanceled();
    }

    public boolean stopCellEditing()
    {
        fireEditingStopped();
        return true;
    }
    
    protected void fireEditingCanceled()
    {
        ChangeEvent lEvent = new ChangeEvent(this);
        // Listeners are notified in the order they were added.
        int count = listeners.size();
        for (int i=0; i<count; i++)
        {
            listeners.get(i).editingCanceled(lEvent);
        }
    }
    
    protected void fireEditingStopped()
    {
        ChangeEvent lEvent = new ChangeEvent(this);
        int count = listeners.size();
        for (int i=0; i<count; i++)
        {
            listeners.get(i).editingStopped(lEvent);
        }
    }
}

class CatalogTableDateComparator implements Comparator<Date>
{
    static final String VERSION = "@(#) $Revision: 4418 $"; // to be used with command ident

    public CatalogTableDateComparator()
    {
        super();
    }
    
    public int compare(Date aDate1, Date aDate2)
    {
        // Both dates must be non-null, since compareTo is called on the first and given the
        // second.
        return aDate1.compareTo(aDate2);
    }
} // class CatalogTableDateComparator


class CatalogTableNumberComparator implements Comparator<String>
{
static final String VERSION = "@(#) $Revision: 4418 $"; // to be used with command ident

public CatalogTableNumberComparator()
{
    super();
}

public int compare(String aValue1, String aValue2)
{
    // A value that fails to parse stays 0. For example, "12.5" against "abc" compares 12.5 with 0,
    // and so does "abc" against "12.5", the other way round.
    float lValue1 = (float)0;
    float lValue2 = (float)0;
    try
    {
        lValue1 = UnitModel.getInstance().getNumberFormat().parse(aValue1).floatValue();
    }
    catch (ParseException aException)
    {
    }
    try
    {
        lValue2 = UnitModel.getInstance().getNumberFormat().parse(aValue2).floatValue();
    }
    catch (ParseException aException)
    {
    }
    return Float.compare(lValue1,lValue2);
}

} // class CatalogTableNumberComparator

class CatalogTableStringComparator implements Comparator<String>
{
static final String VERSION = "@(#) $Revision: 4418 $"; // to be used with command ident

private Collator mLocaleCollator;

public CatalogTableStringComparator()
{
    super();
    mLocaleCollator = Collator.getInstance(LocaleSubject.getInstance().getLocale());
}

public int compare(String aString1, String aString2)
{
    // An ascending sort puts strings that collate earlier first, in the current locale.
    return mLocaleCollator.compare(aString1,aString2);
}

} // class CatalogTableStringComparator

} // endclass CatalogTable
