/*
 * A Swing table that shows and edits the rows of an EditableListTableModel, taking its column
 * widths, tooltips, cell properties and row adding or deleting from that model. Every cell is
 * backed by a TableProperty that getPropertyAtView fetches by converting the view row and column
 * to model indexes, so sorting or moved columns still reach the right property. Double-clicking a
 * catalog property (type 3) opens a catalog dialog and writes the chosen id back through the
 * model. Rendering adds catalog or dropdown icons and picks each cell's text color from its
 * editable and readable state.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents.ListTable;

import ch.spf.PS4Gui.CatalogGui.CatalogGui;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.Collator;
import java.text.ParseException;
import java.util.Comparator;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

public class EditableListTable extends ExtendedTable
{
  
  /**
   * Held as the concrete model type because the table calls methods that a plain TableModel lacks,
   * such as getPropertyAt, isIndexColumn and getToolTip.
   */
  private EditableListTableModel listTableModel;

  // ===============================================================

  public EditableListTable (EditableListTableModel listTableModel)
  {
    super (listTableModel);

    this.listTableModel = listTableModel;

    // Set the Column width
    //
    int columnCount = getColumnCount();
    // Runs once, in the constructor, so widths are only applied to the columns present at that
    // moment.
    for (int i = 0; i < columnCount; i++)
    {
      getColumnModel ().getColumn (i).setPreferredWidth (this.listTableModel.getColumnWidth (i));
    }

    // Add a MouseMotionListener to the header to make the column header tooltip possible.
    //
    if (PS4Gui.getShowToolTips())
    {
      // A JTableHeader has a single tooltip text for all its columns, so the text is replaced on
      // every mouse move. The listener is only installed when PS4Gui has tooltips switched on.
      getTableHeader ().addMouseMotionListener (new MouseMotionAdapter ()
      {
        @Override
        public void mouseMoved (MouseEvent event)
        {
          JTableHeader jTableHeader = (JTableHeader) event.getSource ();
          TableColumnModel tableColumnModel = jTableHeader.getTable ().getColumnModel ();
          int columnNumber = tableColumnModel.getColumnIndexAtX (event.getX ());
          // getColumnIndexAtX gives -1 past the last column, and in that case the previous tooltip
          // text stays.
          if (columnNumber != -1)
          {
            jTableHeader.setToolTipText (EditableListTable.this.listTableModel.getToolTip (columnNumber));
          }
        }
      }
      );
    }

    // Add a mouse listener for double clicks so the catalog gui can been opened
    //
    addMouseListener (new MouseAdapter ()
    {
      @Override
      public void mouseClicked (MouseEvent event)
      {
        // Only double clicks count. The point gives view indexes, which getPropertyAtView converts
        // to model indexes.
        if (event.getClickCount () == 2)
        {
          int column = columnAtPoint (event.getPoint ());
          int row = rowAtPoint (event.getPoint ());
          TableProperty tableProperty = getPropertyAtView (row, column);
          // type 3: catalog property
          if (tableProperty.getType () == 3)
          {
            openCatalog (tableProperty, row, column);
          }
        }
      }
    }
    );
  }

  // ===============================================================

  private void openCatalog (TableProperty tableProperty, int row, int column)
  {
	  // A disabled table ignores the request, so choosing from the catalog follows the table's
	  // enabled state.
	  if (isEnabled()) {
		  try {
		        long id = tableProperty.getLong();
		        String catalogName = null;
		        catalogName = tableProperty.getCatalogName();
		        // Falls back to the property name when no catalog name is set. Either name has to
		        // match a CatalogEnum constant; otherwise valueOf throws and the generic catch
		        // shows error ##2261.
		        if (catalogName==null){
		        	catalogName = tableProperty.getName();
		        }
		        CatalogMapping voCatalogMapping = new CatalogMapping(CatalogMapping.CatalogEnum.valueOf(catalogName));
		        CatalogGui voCatalogGui = new CatalogGui(voCatalogMapping, "", "", "");
		        long newId = voCatalogGui.show(id);
		        // A result of -1 or the unchanged id writes nothing. For example, id 12 with newId
		        // 15 saves 15 through the model, then fires an update event for that one row and
		        // column.
		        if (newId != -1 && newId != id) {
		          listTableModel.saveCatalogPropertyChange(tableProperty, id, newId);
		          // Fire table change for catalog selection cell
		          listTableModel.fireTableChanged(new TableModelEvent(listTableModel, row, row, column));
		        }
		      } catch (CatalogUserException e) {
		        Swinger.showErrorMessage(null, e, "##1341");
		      } catch (Exception e) {
		        Swinger.showErrorMessage(null, new GuiUserException(2), "##2261");
		      }
	  }
  }

  @Override
  public TableCellEditor getCellEditor(int row, int column)
  {
    // Index columns keep the inherited editor; every other cell gets an editor chosen by its
    // property.
    if (!listTableModel.isIndexColumn (convertColumnIndexToModel (column)))
    {
      TableProperty tableProperty = getPropertyAtView (row, column);
      DefaultCellEditor defaultCellEditor;
      if (tableProperty.getOptions () == null)
      {
        defaultCellEditor = (DefaultCellEditor) super.getCellEditor (row, column);
      }
      else
      {
        // A property with options gets a new combo box editor on each call, filled with the
        // translated option texts.
        defaultCellEditor = new DefaultCellEditor (new JComboBox (tableProperty.getTranslatedOptions ()));
      }
      // One click starts editing, instead of the usual two.
      defaultCellEditor.setClickCountToStart (1);
      return defaultCellEditor;
    }

    return super.getCellEditor (row, column);
  }

  @Override
  public TableCellRenderer getCellRenderer (int row, int column)
  {
    TableCellRenderer tableCellRenderer = super.getCellRenderer (row, column);
    // One renderer instance is reused for many cells, so its icon has to be cleared here.
    // Otherwise an icon set for an earlier cell would also show in this one.
    if (!listTableModel.showCatalogOrDorpdownIcon (convertColumnIndexToModel (column)))
    {
      ((JLabel) tableCellRenderer).setIcon (null);
      return tableCellRenderer;
    }

    TableProperty tableProperty = getPropertyAtView (row, column);
    ImageIcon icon = null;

    // Add a Icon to the renderer if we have a Catalog or Dropdown
    //
    if (tableCellRenderer instanceof JLabel)
    {
      // Type 3 (catalog) shows the catalog icon only when the property allows editing. Type 0
      // shows the dropdown icon only when it has options and is editable. Any other type gets no
      // icon, which also clears what the reused renderer showed before.
      switch (tableProperty.getType ())
      {
        case 3:
          icon = null;
          if (tableProperty.getEditProperty())
          {
        	  icon = Swinger.loadImageIcon ("Catalog.gif");
          }
          break;

        case 0:
          icon = null;
          if (tableProperty.getOptions () != null && tableProperty.isEditable())
          {
        	  icon = Swinger.loadImageIcon ("DropDownIcon.gif");
          }
          break;

        default:
          icon = null;
          break;
      }
      ((JLabel) tableCellRenderer).setIcon (icon);
    }

    return tableCellRenderer;
  }

  @Override
  public Component prepareRenderer (TableCellRenderer tableCellRenderer, int row, int column)
  {
    Component component = super.prepareRenderer (tableCellRenderer, row, column);

    boolean editable = false;
    boolean readable = true;
    // Index columns stay non-editable and readable, so they are drawn in the model's not-editable
    // color.
    if (!listTableModel.isIndexColumn (convertColumnIndexToModel (column)))
    {
      editable = getModel ().isCellEditable (convertRowIndexToModel (row), convertColumnIndexToModel (column));

      /* Catalog properties are always shown in the editable text color
       */
      TableProperty tableProperty = getPropertyAtView (row, column); 
      // Catalog cells count as editable for coloring even when the model reports them read-only;
      // their value is changed through the catalog dialog opened on double click.
      if (tableProperty != null && tableProperty.getType () == 3){ 
        editable = true;
      }
      readable = listTableModel.isCellReadable (convertRowIndexToModel (row), convertColumnIndexToModel (column));
    }

    // Readable and editable gives black; readable but not editable gives the model's not-editable
    // color, gray by default. Unreadable text is painted in the cell's background color, so it is
    // hidden.
    component.setForeground (readable ? editable ? Color.BLACK : listTableModel.getNotEditableTextColor () : getBackgroundColor (row, column));

    return component;
  }

  @Override
  public String getToolTipText (MouseEvent event)
  {
    int column = columnAtPoint (event.getPoint ());
    // columnAtPoint returns -1 outside every column, which selects the general tooltip. The view
    // column index is passed to getToolTip as it is.
    if (column > -1)
    {
      return listTableModel.getToolTip (column);
    }
    else
    {
      return listTableModel.getGeneralToolTip ();
    }
  }

  @Override
  public Class<?> getColumnClass (int column)
  {
    // Every column reports String, so JTable looks up its String renderer and editor for every
    // column, whatever classes the model reports.
    return "".getClass ();
  }

  public int getSelectedModelRow ()
  {
    // Converts the selected view row to its model row, so callers can address the model while the
    // table is sorted. A result of -1 means that no row is selected.
    if (getSelectedRow () >= 0)
    {
      return convertRowIndexToModel (getSelectedRow ());
    }
    else
    {
      return -1;
    }
  }

  public void setSelectedModelRow (int row)
  {
    // Takes a model row and selects its view row in column 0. Toggle and extend are both false, so
    // any earlier selection is replaced.
    changeSelection (convertRowIndexToView (row), 0, false, false);
  }

  public void deleteSelectedRow ()
  {
    int row = getSelectedModelRow ();
    // Does nothing when no row is selected.
    if (row >= 0)
    {
      listTableModel.deleteRow (row);
    }
  }

  public void addNewRow ()
  {
	listTableModel.addRow ();
  }

  private TableProperty getPropertyAtView (int row, int column)
  {
    return listTableModel.getPropertyAt (convertRowIndexToModel (row), convertColumnIndexToModel (column));
  }

  // ================================================================
  // Nested classes
  // ================================================================

  private class StringComparator implements Comparator<String>
  {
    //===============================================================
    //Constants
    //===============================================================
    static final String VERSION = "@(#) $Revision: 4418 $";
    
    /**
     * Built from LocaleSubject's locale when the comparator is created, so a later change of
     * locale does not affect an existing instance.
     */
    private Collator mLocaleCollator;

    // ---------------------------------------------------------------

    public StringComparator()
    {
      mLocaleCollator = Collator.getInstance(LocaleSubject.getInstance().getLocale());
    }

    // ---------------------------------------------------------------

    @Override
    public int compare(String string1, String string2)
    {
      // The arguments are swapped, so strings sort in descending locale order.
      return mLocaleCollator.compare(string2, string1);
    }
  }

  // ================================================================

  private class NumberComparator implements Comparator<String>
  {
    //===============================================================
    //Constants
    //===============================================================
    static final String VERSION = "@(#) $Revision: 4418 $";
  
    //===============================================================
    //Methoden
    //===============================================================
    @Override
    public int compare(String string1, String string2)
    {
      // Both values start at 0 and stay 0 if their text cannot be parsed. If the first text fails,
      // the second is never parsed, so the pair compares as equal. If only the second fails, the
      // first value is compared against 0.
      float i1 = 0;
      float i2 = 0;

      try
      {
        i1 = UnitModel.getInstance().getNumberFormat().parse(string1).floatValue();
        i2 = UnitModel.getInstance().getNumberFormat().parse(string2).floatValue();
      }
      catch (ParseException ex1)
      {
        ;
      }

      return (Float.compare(i1, i2));
    }
  }
}
