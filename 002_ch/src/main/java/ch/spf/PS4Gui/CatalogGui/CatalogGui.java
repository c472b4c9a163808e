/*
 * Shows one catalog as a sortable, filterable table in a modal dialog, where rows can be browsed,
 * edited, copied, deleted, imported or exported, and one row can be picked. Each constructor
 * builds a CatalogModel and a CatalogTable, then init() opens an edit session on the catalog and
 * assembles the window. Save commits that session and Cancel (also Escape and the window close
 * box) undoes it; both record the outcome in mDisposeState. show(long) reads mDisposeState and the
 * table selection to return a row ID once the modal dialog has closed. Typing in the filter field
 * or changing the filter column only sets a flag, which a background SwingWorker polls to reapply
 * a case-insensitive regex row filter on the event thread.
 */
package ch.spf.PS4Gui.CatalogGui;

import ch.spf.PS4Designer.Symbolbar;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.ElementGui.VariantElementElementGui;
import ch.spf.PS4Gui.FileChooserFilter;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Report.ReportFactory;
import ch.spf.PS4Gui.Report.ScreenshotReportGenerator;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.database.ManyToOne;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableRowSorter;

import org.eclipse.birt.report.engine.api.EngineException;

/**
 * Modal catalog dialog; it listens to its own model so that it can select and scroll to the edited
 * row when rows are inserted.
 */
public class CatalogGui extends JDialog implements TableModelListener
{
   private static final long serialVersionUID = 42L;
   final static String VERSION         = "@(#) $Revision$";

   /**
    * Used by the print and openCatalog error paths to record stack traces before a generic error
    * message is shown.
    */
   private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.CatalogGui.CatalogGui");

   /**
    * Stays null until the Save path completes (true) or the Cancel path runs (false); show()
    * returns -1 while it is still null.
    */
   private Boolean     mDisposeState;                   //True = OK, False = Cancel
   /**
    * The Frame and Dialog constructors take this from their caller; every other constructor sets
    * it to true.
    */
   private boolean     mSelector;                       //If true, a double click on a non-catalog cell confirms the selection like Ok

   private JPanel            mPnlWork;

   private JScrollPane       mScpCatalog;

   private JLabel            mLblFilterText;
   private JTextField        mTxfFilterText;
   private JLabel            mLblFilterColumn;
   private JComboBox         mCobFilterColumn;

   private ButtonBar         mButtonBar;
   private JButton           mBtnSave;
   private JButton           mBtnCancel;

   private ToolBar           mToolBar;
   private JLabel            mLblHelp;
   private JLabel            mLblPrint;
   private JLabel            mLblEdit;
   private JLabel            mLblCopy;
   private JLabel            mLblDelete;
   private JLabel            mLblExport;
   private JLabel            mLblImport;


   /**
    * Model, table and name are assigned by every constructor before init() runs, since init() and
    * all later methods read them.
    */
   private CatalogModel mCatalogModel = null;
   private CatalogTable mCatalogTable = null;
   /**
    * Used as the key prefix for user settings (filter column, column widths, window bounds) and
    * translated for the title.
    */
   private String       mCatalogName  = "";

   /**
    * Set on the event thread by filterChanged() and cleared by the worker thread, which performs
    * one filter pass per observed change.
    */
   private boolean                 mFilterTextChanged           = false;
   /**
    * Created on the first filter change and then reused; the reference is not cleared when the
    * worker is stopped.
    */
   private AutocompletionThread    mAutocompletionThread        = null;
   /**
    * Holds the view row for the Runnable queued in tableChanged; a later insert that runs before
    * that Runnable overwrites it.
    */
   private int                     mRowForInvokeLater;
   /**
    * Set by edit, delete and import; on a successful Save it marks the current project as changed
    * so that the catalog edits count as a project change.
    */
   private boolean                 mMustSimulateProject         = false;

   /**
    * Obtained from ReportFactory in init() and used only by the print label.
    */
   protected ScreenshotReportGenerator mScreenshotReportGenerator = null;

   /**
    * Assigned after the delegated constructor has already run init(), so it is still null during
    * init(); Save and Cancel deselect its "Catalogue" item when it is set.
    */
   private Symbolbar mSymbolbar = null;

   /** Konstruktor with a symbol bar whose item "Catalogue" is deselected when the dialog closes
    *
    * @param aCatalogMapping      Catalog to be displayed
    * @param aSymbolbar           the symbol bar
    * @param aFilterText          Preselected Filter-String
    * @param aFilterColumn        Preselected filter column
    * @param aFilterStatement     Filter statement
    * @exception                  If read of Catalog fails
    */
   public CatalogGui(CatalogMapping aCatalogMapping, Symbolbar aSymbolbar, String aFilterText, String aFilterColumn, String aFilterStatement) throws CatalogUserException
   {
      // The symbol bar is stored only after the full dialog has been built by the delegated
      // constructor.
      this(aCatalogMapping, aFilterText, aFilterColumn, aFilterStatement);
      this.mSymbolbar = aSymbolbar;
   }

   /** Konstruktor
    *
    * @param aCatalogMapping      Catalog to be displayed
    * @param aFilterText          Preselected Filter-String
    * @param aFilterColumn        Preselected filter column
    * @param aFilterStatement     Filter statement
    * @exception                  If read of Catalog fails
    */
   public CatalogGui(CatalogMapping aCatalogMapping, String aFilterText, String aFilterColumn, String aFilterStatement) throws CatalogUserException
   {
      // The owner is the application main frame, so save stores both the position and the size of
      // this dialog.
      super(PS4Gui.getMainframe(), true);
      this.mSelector = true;

      this.mCatalogName  = aCatalogMapping.getName();
      // The model receives the preselected filter text, filter column and filter statement
      // directly.
      this.mCatalogModel = new CatalogModel(aCatalogMapping, aFilterText, aFilterColumn, aFilterStatement);
      this.mCatalogTable = new CatalogTable(this.mCatalogModel);

      this.init();
   }

   /** Konstruktor, der von den ElementGuis verwendet wird. Liest die Filter-Bedigungen selbst
    *
    * @param aParent           Owner of the Dialog, from which this is opened (a VariantElementElementGui)
    * @param aCatalogMapping   Catalog to be displayed
    * @param isGlobalVariable  Wird nicht ausgewertet
    */
   public CatalogGui(JDialog aParent, CatalogMapping aCatalogMapping, boolean isGlobalVariable) throws CatalogUserException
   {
      super(aParent, true);
      this.mSelector = true;

      this.mCatalogName = aCatalogMapping.getName();

      // The owner must be a VariantElementElementGui or the cast throws ClassCastException; the
      // filter statement comes from its element for this catalog name, the filter text and column
      // start empty, and isGlobalVariable is not read.
      this.mCatalogModel = new CatalogModel(aCatalogMapping, "", "", ((VariantElementElementGui) aParent).getGuiElement().getCatalogFilterStatement(this.mCatalogName));
      this.mCatalogTable = new CatalogTable(this.mCatalogModel);

      this.init();
   }

   /**
    * Frame-owned variant with an explicit filter statement; aSelector decides whether a double
    * click on an ordinary cell acts like Save.
    */
   public CatalogGui(Frame aParent, CatalogMapping aCatalogMapping, String aFilterStatement, boolean aSelector) throws CatalogUserException
   {
      super(aParent, true);
      this.mSelector = aSelector;

      this.mCatalogName= aCatalogMapping.getName();
      this.mCatalogModel= new CatalogModel(aCatalogMapping, "", "", aFilterStatement);
      this.mCatalogTable= new CatalogTable(this.mCatalogModel);

      this.init();
   }

   /**
    * Dialog-owned variant; openCatalog uses it to open a referenced catalog on top of this one,
    * which keeps the parent's position and stores only the size on save.
    */
   public CatalogGui(Dialog aParent, CatalogMapping aCatalogMapping, String aFilterStatement, boolean aSelector) throws CatalogUserException
   {
      super(aParent, true);
      this.mSelector = aSelector;

      this.mCatalogName= aCatalogMapping.getName();
      this.mCatalogModel= new CatalogModel(aCatalogMapping, "", "", aFilterStatement);
      this.mCatalogTable= new CatalogTable(this.mCatalogModel);

      this.init();
   }

   /**
    * Order matters: startEdit must come first so that Save/Cancel can later call
    * saveEdit/undoEdit; components must exist before listeners, layout, texts and help are
    * attached; parametrizeContainer packs and sizes the dialog, so it runs last.
    */
   private void init() throws CatalogUserException
   {
      this.mCatalogModel.getCatalog().startEdit();

      this.mScreenshotReportGenerator = ReportFactory.getInstance().getScreenshotGenerator();

      this.initializeComponents();
      this.registerListeners();
      this.buildLayout();
      this.writeTexts();
      this.assignHelp();
      this.parametrizeContainer();
   }

   /** Initialize the swing components
   */
   private void initializeComponents()
   {
      // Component names such as "CatalogGui" and "TabCatalog" identify the widgets at run time;
      // the code here does not read them back.
      this.setName("CatalogGui");

      this.mPnlWork           = new JPanel();

      this.mLblFilterText     = new JLabel();
      this.mTxfFilterText     = new JTextField(8);
      this.mTxfFilterText.setName("TxfFilterText");
      this.mLblFilterColumn   = new JLabel();
      this.mCobFilterColumn   = new JComboBox();
      this.mCobFilterColumn.setName("CobFilterColumn");
      // Adds one combo entry per model column, taken from the table property array at the same
      // index, so the combo index equals the model column index that performFilterChanged passes
      // to the row filter; the array needs at least getColumnCount() entries.
      for( int i = 0; i <this.mCatalogModel.getColumnCount(); i++)
      {
         this.mCobFilterColumn.addItem(this.mCatalogModel.getCatalog().getTablePropertyArray()[i].toString());
      }
      // The key combines catalog name and user level ordinal, e.g. catalog "Fuel" at ordinal 2
      // gives "Gui.Fuel.2.FilterColumn", with default index 1; the combo's action listener is
      // added later, so this selection does not trigger filtering.
      this.mCobFilterColumn.setSelectedIndex( PS4Gui.getUserSettings().getInteger("Gui."+this.mCatalogName+"."+PS4Gui.getUserLevel().ordinal()+".FilterColumn", 1));

      this.mScpCatalog        = new JScrollPane();
      this.mScpCatalog.setName("ScpCatalog");
      // The table goes into the viewport before prepareScrollPane() is called on it, so that call
      // already finds the scroll pane set up.
      this.mScpCatalog.getViewport().add(this.mCatalogTable);
      this.mScpCatalog.setMinimumSize(new Dimension(140,70));
      this.mCatalogTable.prepareScrollPane();
      this.mCatalogTable.setName("TabCatalog");

      this.mButtonBar         = new ButtonBar();

      // The fields are still null when passed in; the button bar returns the created buttons,
      // which are stored so that the shared action listener can tell Save (index 0) from Cancel
      // (index 1) by event source.
      this.mBtnSave           = this.mButtonBar.addStandardButton(this.mBtnSave,   0);
      this.mBtnCancel         = this.mButtonBar.addStandardButton(this.mBtnCancel, 1);
      this.mButtonBar.buildPanel(this.getRootPane());
      // No default button
      this.getRootPane().setDefaultButton(null);

      this.mToolBar           = new ToolBar(false);

      // As with the buttons, the null fields are replaced by the labels the toolbar creates; these
      // labels act as clickable tools through mouse listeners.
      this.mLblHelp           = this.mToolBar.addStandardItem(this.mLblHelp,   ToolBar.TBItemType.Help);
      this.mLblPrint          = this.mToolBar.addStandardItem(this.mLblPrint,  ToolBar.TBItemType.Print);
      this.mToolBar.addSeparator();
      this.mLblEdit           = this.mToolBar.addItem(this.mLblEdit,   "Edit"      , "Markierte_Zeile_aendern"     , Swinger.loadImageIcon("Edit.gif"));
      this.mLblCopy           = this.mToolBar.addItem(this.mLblCopy,   "Kopieren"  , "Markierte_Zeile_kopieren"    , Swinger.loadImageIcon("Copy.gif"));
      this.mLblDelete         = this.mToolBar.addItem(this.mLblDelete, "Loeschen"  , "Markierte_Zeile_loeschen"    , Swinger.loadImageIcon("Delete.gif"));
      this.mToolBar.addSeparator();                                      
      this.mLblExport         = this.mToolBar.addItem(this.mLblExport, "Exportieren", "Markierte_Zeile_exportieren" , Swinger.loadImageIcon("Export.gif"));
      this.mLblImport         = this.mToolBar.addItem(this.mLblImport, "Import"    , "Zeile_importieren"           , Swinger.loadImageIcon("Import.gif"));

      // Delete, Edit and Copy share the catalog-edit flag, Import and Export share the
      // import/export flag; each mouse handler checks isEnabled(), so a disabled label ignores
      // clicks.
      this.mLblDelete.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogEditEnabled());
      this.mLblImport.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogImportExportEnabled());
      this.mLblExport.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogImportExportEnabled());
      this.mLblEdit.setEnabled  (AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogEditEnabled());
      this.mLblCopy.setEnabled  (AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogEditEnabled());
      this.mLblPrint.setEnabled (AppearanceFactory.getInstance().getAppearanceCharacteristic().isPrintEnabled());
   }


   /** ActionListener fuer die Buttons.
    *  Assign the listener methods to their event.
   */
   private void registerListeners()
   {
      // One listener serves every button in the bar and branches on the event source.
      this.mButtonBar.addActionListenerAllButtons
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               if( e.getSource() == CatalogGui.this.mBtnCancel )
               {
                  try {
                     // Discards all changes made since startEdit in init(); an undo failure is
                     // reported, but the dialog still closes as Cancel.
                     CatalogGui.this.mCatalogModel.getCatalog().undoEdit();
                  } catch ( CatalogUserException e1 ) {
                     Swinger.showErrorMessage(null, e1, "##1014");
                  }
                  CatalogGui.this.mDisposeState = false;                   //Cancel
                  // The filter worker's loop ends only through this flag, so it is cleared on both
                  // close paths before dispose().
                  CatalogGui.this.stopAutocompletionThread();
                  CatalogGui.this.dispose();
                  // Runs after dispose(), so the symbol bar item is deselected only after the
                  // dialog has closed.
                  if (CatalogGui.this.mSymbolbar != null)
                     CatalogGui.this.mSymbolbar.deselect("Catalogue");
               }
               if( e.getSource() == CatalogGui.this.mBtnSave )
               {
                  try {
                     if( CatalogGui.this.mCatalogModel.getIdOfEditableRow() != -1 )
                     {
                     }
                     // Commits the edit session; if this or any later step in the try throws, the
                     // dialog stays open with mDisposeState unchanged and the error is shown.
                     CatalogGui.this.mCatalogModel.getCatalog().saveEdit();
                     // Stores column widths under the same catalog name and user level that
                     // parametrizeContainer uses with loadColumnWidth.
                     CatalogGui.this.mCatalogTable.saveColumnWidth(CatalogGui.this.mCatalogName, PS4Gui.getUserLevel().ordinal(), PS4Gui.getUserSettings());
                     // Written under the same key that initializeComponents reads at startup, so
                     // the filter column is restored next time.
                     PS4Gui.getUserSettings().setInteger("Gui."+CatalogGui.this.mCatalogName+"."+PS4Gui.getUserLevel().ordinal()+".FilterColumn", CatalogGui.this.mCobFilterColumn.getSelectedIndex());
                     if (!(CatalogGui.this.getOwner() instanceof JDialog))            //If this is opened by the main window
                     {
                        PS4Gui.getUserSettings().setRectangle("Gui."+CatalogGui.this.mCatalogName+"CatalogGuiBounds", CatalogGui.this.getBounds());
                     }
                     else                                                             //If this is opened from an owner dialog: keep the position, store only the size
                     {
                        // Falls back to the current bounds when nothing is stored yet, then
                        // replaces only width and height so that the previously stored position is
                        // kept.
                        Rectangle lExistingBounds = PS4Gui.getUserSettings().getRectangle("Gui."+CatalogGui.this.mCatalogName+"CatalogGuiBounds", CatalogGui.this.getBounds());
                        lExistingBounds.width  = CatalogGui.this.getWidth();
                        lExistingBounds.height = CatalogGui.this.getHeight();
                        PS4Gui.getUserSettings().setRectangle("Gui."+CatalogGui.this.mCatalogName+"CatalogGuiBounds", lExistingBounds);
                     }
                     // Only edit, delete and import set this flag; copy alone does not mark the
                     // project as changed.
                     if (CatalogGui.this.mMustSimulateProject)
                     {
                        final Project lProject = PS4Gui.getProject();
                        if (lProject != null)
                            lProject.setHasChanged(true);
                     }
                     // Marks the OK outcome that show() turns into the selected row's ID.
                     CatalogGui.this.mDisposeState = true;                          //OK
                     CatalogGui.this.stopAutocompletionThread();
                     CatalogGui.this.dispose();
                  } catch ( CatalogUserException e1 ) {
                     Swinger.showErrorMessage(null, e1, "##1012");
                  }
                  // Placed after the try, so it also runs when saveEdit failed and the dialog
                  // remained open.
                  if (CatalogGui.this.mSymbolbar != null)
                     CatalogGui.this.mSymbolbar.deselect("Catalogue");
               }
            }
         }
      );

      // Print: prepares the report data, lets the user confirm the output in the generator's file
      // chooser, then renders the visible catalog scroll pane.
      this.mLblPrint.addMouseListener
      (
         new MouseAdapter()
         {
            public void mousePressed(MouseEvent e)
            {
               final Object obj = e.getSource();
               if(obj instanceof JLabel && ((JLabel)obj).isEnabled())
               {
                  CatalogGui.this.mScreenshotReportGenerator.generateXMLData( null, null);
                  if(CatalogGui.this.mScreenshotReportGenerator.showFileChooser())
                  {
                     try {
                        CatalogGui.this.mScreenshotReportGenerator.startRendering(CatalogGui.this.mScpCatalog, null);
                     } catch (EngineException ex) {
                        // Resets the main frame cursor on failure in case a wait cursor is still
                        // showing.
                        PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
                        CatalogGui.sLog.severe("Fehler beim \u00f6ffnen des Gui: " + Swinger.getStackTraceString(ex));
                        Swinger.showErrorMessage(null, new GuiUserException(2), "##2171");
                     }
                  }
               }
            }
         }
      );

      // Edit: maps the selected view row to its model row and ID, then, if the appearance rules
      // allow it, marks that ID as the editable row and highlights it; otherwise an error is shown
      // whose code depends on whether the ID is below 1000000.
      this.mLblEdit.addMouseListener
      (
         new MouseAdapter()
         {
            public void mousePressed(MouseEvent e)
            {
               final Object obj = e.getSource();
               if(obj instanceof JLabel && ((JLabel)obj).isEnabled())
               {
                  final int  lRowInTable = CatalogGui.this.mCatalogTable.getSelectedRow();

                  // With no row selected (-1), the click does nothing.
                  if( lRowInTable > -1)
                  {
                     // View and model order differ once the sorter sorts or filters, e.g. view row
                     // 0 may be model row 5, so every model access uses the converted index.
                     final int  lRowInModel = CatalogGui.this.mCatalogTable.convertRowIndexToModel(lRowInTable);
                     final long lIdInTable  = CatalogGui.this.mCatalogModel.getCatalog().getIdByRow(lRowInModel);
                     if( AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogEntryEditable(lIdInTable) )
                     {
                        CatalogGui.this.mCatalogModel.setIdOfEditableRow(lIdInTable);
                        CatalogGui.this.mCatalogTable.setHighlightedRow(lRowInTable);
                        // Set as soon as a row becomes editable, whether or not a value is later
                        // changed.
                        CatalogGui.this.mMustSimulateProject = true;
                     }
                     else
                     {
                        if(lIdInTable < 1000000L)
                        {
                           Swinger.showErrorMessage(null,  new GuiUserException( 10 ), "##2013");
                        }
                        else
                        {
                           Swinger.showErrorMessage(null,  new GuiUserException( 14 ), "##2017");
                        }
                     }
                  }
               }
            }
         }
      );

      // Copy: asks for a label for the new row, creates the copy from the selected model row and
      // selects the new row in the view; without a selection an error is shown.
      this.mLblCopy.addMouseListener
      (
         new MouseAdapter()
         {
            public void mousePressed(MouseEvent e)
            {
               final Object obj = e.getSource();
               if(obj instanceof JLabel && ((JLabel)obj).isEnabled())
               {
                  try {
                     final int lRowInTable = CatalogGui.this.mCatalogTable.getSelectedRow();
                     int       lRow = -1;

                     if( lRowInTable > -1)
                     {
                        final String lCopyPrompt = "Bezeichnung_fuer_die_kopierte_Zeile";
                        final String lMessage    = Trans.v(lCopyPrompt) + ":";
                        final String lTitle      = "Bezeichnung";
                        final int    lType       = JOptionPane.QUESTION_MESSAGE;
                        String lInput  = JOptionPane.showInputDialog(CatalogGui.this,lMessage, Trans.v(lTitle), lType);
                        // A null result means the input dialog was cancelled, so nothing is
                        // copied.
                        if (lInput != null)
                        {
                           try {
                              final int lRowInModel     = CatalogGui.this.mCatalogTable.convertRowIndexToModel(lRowInTable);
                              final int lRowNewRecord   = CatalogGui.this.mCatalogModel.newRecord( lRowInModel, lInput);
                              // newRecord returns a model index; convertRowIndexToView yields -1
                              // when the active filter hides the new row, and then no row is
                              // selected.
                              lRow                      = CatalogGui.this.mCatalogTable.convertRowIndexToView(lRowNewRecord);
                              if (lRow > -1)
                              {
                                 CatalogGui.this.mCatalogTable.setRowSelectionInterval(lRow, lRow);
                                 CatalogGui.this.mCatalogTable.scrollToVisible(lRow, 0);
                              }
                           } catch ( CatalogUserException e1 ) {
                              // Error code 8 gets its own message here; any other catalog error is
                              // rethrown to the outer catch and shown with a different code.
                              if (e1.getErrorCode() == 8)
                                 Swinger.showErrorMessage(null, e1, "##1024");
                              else
                                 throw e1;
                           }
                        }
                     }
                     else
                     {
                        Swinger.showErrorMessage(null, new GuiUserException( 7 ), "##2014");
                     }
                  } catch ( CatalogUserException e2 ) {
                     Swinger.showErrorMessage(null, e2, "##1018");
                  }
               }
            }
         }
      );

      // Delete: after an editability check and a yes/no confirmation the selected model row is
      // deleted; without a selection nothing happens and no message appears.
      this.mLblDelete.addMouseListener
      (
         new MouseAdapter()
         {
            public void mousePressed(MouseEvent e)
            {
               final Object obj = e.getSource();
               if(obj instanceof JLabel && ((JLabel)obj).isEnabled())
               {
                  try {
                     final int lRowInTable = CatalogGui.this.mCatalogTable.getSelectedRow();

                     if( lRowInTable > -1)
                     {
                        final int lRowInModel = CatalogGui.this.mCatalogTable.convertRowIndexToModel(lRowInTable);
                        if( AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogEntryEditable(CatalogGui.this.mCatalogModel.getCatalog().getIdByRow(lRowInModel)))
                        {
                           final String lDeletePrompt = "Soll_die_markierte_Zeile_geloescht_werden?";
                           final String lMessage      = Trans.v(lDeletePrompt);
                           final String lTitle        = Trans.v("Loeschen");
                           final int    lType         = JOptionPane.YES_NO_OPTION;
                           // YES_NO_OPTION returns YES_OPTION on Yes, which has the same value (0)
                           // as OK_OPTION, so the comparison matches Yes.
                           if( JOptionPane.showConfirmDialog(PS4Gui.getMainframe(), lMessage, lTitle,   lType) == JOptionPane.OK_OPTION)
                           {
                              CatalogGui.this.mCatalogModel.deleteRecord(lRowInModel);
                           }
                           // Set after the confirmation whether the user chose Yes or No.
                           CatalogGui.this.mMustSimulateProject = true;
                        }
                        else
                        {
                           Swinger.showErrorMessage(null, new GuiUserException( 9 ), "##2015");
                        }
                     }
                  } catch ( CatalogUserException e1 ) {
                     Swinger.showErrorMessage(null, e1, "##1019");
                  }
               }
            }
         }
      );

      // Export the selected catalog row into a *.psc file
      this.mLblExport.addMouseListener
      (
         new MouseAdapter()
         {
            // Export requires a selected row; the save dialog starts at the last stored export
            // path and offers only *.psc files.
            public void mousePressed(MouseEvent e)
            {
               final Object obj = e.getSource();
               if(obj instanceof JLabel && ((JLabel)obj).isEnabled())
               {
                  final int lRowInTable = CatalogGui.this.mCatalogTable.getSelectedRow();

                  if( lRowInTable > -1)
                  {

                     final JFileChooser lFileChooser = new JFileChooser();
                     lFileChooser.setFileHidingEnabled(false);                                                       //Show hidden files

                     final String lExportTitle  = "Zeile_exportieren";
                     lFileChooser.setDialogTitle(CatalogGui.this.mCatalogName + " - " + Trans.v(lExportTitle));

                     final String lExportFilter = "psc";
                     final String lDescription  = Trans.v("Katalog") + "(*."+lExportFilter + ")";
                     final String lPathName     = "Path.ExportRow";
                     final String lDefault      = "";
                     // Path.ExportRow is stored after each export and supplies the chooser's
                     // starting file next time; an empty default starts with an empty path.
                     final File   lPath         = new File(PS4Gui.getUserSettings().getPath(lPathName, lDefault));

                     lFileChooser.setSelectedFile(lPath);
                     lFileChooser.setFileFilter(new FileChooserFilter(lExportFilter, lDescription));
                     lFileChooser.setAcceptAllFileFilterUsed(false);

                     if (lFileChooser.showSaveDialog(PS4Gui.getMainframe()) == JFileChooser.APPROVE_OPTION)
                     {
                        // A null result from checkFileExtension ends the export without writing a
                        // file or storing a path.
                        File lFile = Swinger.checkFileExtension(lFileChooser.getSelectedFile(), lExportFilter, false);
                        if (lFile != null)
                        {
                           try {
                              // Wait cursors are set on both this dialog and the main frame; the
                              // finally block restores both even if the export throws.
                              CatalogGui.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                              PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                              final int lRowInModel = CatalogGui.this.mCatalogTable.convertRowIndexToModel(lRowInTable);
                              CatalogGui.this.mCatalogModel.exportRow(lFile, CatalogGui.this.mCatalogModel.getCatalog().getIdByRow(lRowInModel));
                           } catch ( CatalogUserException e1 ) {
                              Swinger.showErrorMessage(null, e1, "##1021");
                           } finally  {
                              CatalogGui.this.setCursor(Cursor.getDefaultCursor());
                              PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
                           }
                           // Lies outside the try, so the export path is stored even when
                           // exportRow failed.
                           PS4Gui.getUserSettings().setPath(lPathName, lFile.getAbsolutePath());
                        }
                     }
                  }
                  else
                  {
                     Swinger.showErrorMessage(null,  new GuiUserException( 7 ), "##2016");
                  }
               }
            }
         }
      );

      this.mLblImport.addMouseListener
      (
         new MouseAdapter()
         {
            // Import needs no selection: the chosen file is imported as a new row, which is then
            // selected and scrolled into view if the filter shows it.
            public void mousePressed(MouseEvent e)
            {
               final Object obj = e.getSource();                                        

               if(obj instanceof JLabel && ((JLabel)obj).isEnabled())
               {
                  final JFileChooser lFileChooser = new JFileChooser();
                  lFileChooser.setFileHidingEnabled(false);                                                       //Show hidden files

                  final String lImportTitle = "Zeile_importieren";
                  lFileChooser.setDialogTitle(CatalogGui.this.mCatalogName + " - " + Trans.v(lImportTitle));

                  final String lImportFilter = "psc";
                  final String lDescription  = Trans.v("Katalog") + "(*."+lImportFilter + ")";
                  final String lPathName     = "Path.ImportRow";
                  final String lDefault      = "";
                  final File lPath           = new File(PS4Gui.getUserSettings().getPath(lPathName, lDefault));

                  lFileChooser.setSelectedFile(lPath);
                  lFileChooser.setFileFilter(new FileChooserFilter(lImportFilter, lDescription));
                  lFileChooser.setAcceptAllFileFilterUsed(false);

                  if (lFileChooser.showOpenDialog(PS4Gui.getMainframe()) == JFileChooser.APPROVE_OPTION)
                  {
                     final File lFile = new File(lFileChooser.getSelectedFile().getPath());

                     try {
                        CatalogGui.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                              final int lRowImportInModel = CatalogGui.this.mCatalogModel.importRow(lFile);
                              final int  lRowImportInView = CatalogGui.this.mCatalogTable.convertRowIndexToView(lRowImportInModel);
                              // Runs only after importRow returned, so a failed import does not
                              // update Path.ImportRow.
                              PS4Gui.getUserSettings().setPath(lPathName, lFileChooser.getSelectedFile().getAbsolutePath());
                        if (lRowImportInView > -1)
                        {
                           CatalogGui.this.mCatalogTable.setRowSelectionInterval(lRowImportInView, lRowImportInView);
                           CatalogGui.this.mCatalogTable.scrollToVisible(lRowImportInView, 0);
                        }
                        // Not reached when importRow throws, so a failed import does not mark the
                        // project as changed.
                        CatalogGui.this.mMustSimulateProject = true;
                     } catch ( CatalogUserException e1 ) {
                        Swinger.showErrorMessage(null, e1, "##1023");
                     } finally  {
                        CatalogGui.this.setCursor(Cursor.getDefaultCursor());
                        PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
                     }
                  }
               }
            }
         }
      );

      // Changing the filter column reapplies the current text to the new column through the same
      // deferred filtering as typing.
      this.mCobFilterColumn.addActionListener
      (
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               CatalogGui.this.filterChanged();
            }
         }
      );

      // Every insert, remove or attribute change in the filter text schedules filtering;
      // keystrokes close together are coalesced by the worker.
      this.mTxfFilterText.getDocument().addDocumentListener
      (
         new DocumentListener()
         {
            public void insertUpdate(DocumentEvent e)
            {
               CatalogGui.this.filterChanged();
            }

            public void removeUpdate(DocumentEvent e)
            {
               CatalogGui.this.filterChanged();
            }

            public void changedUpdate(DocumentEvent e)
            {
               CatalogGui.this.filterChanged();
            }
         }
      );

      // F2 on a reference column (type 3) opens the referenced catalog for the selected cell.
      this.mCatalogTable.addKeyListener
      (
         new KeyAdapter()
         {
            public void keyPressed(KeyEvent e)
            {
               final int lColumn = CatalogGui.this.mCatalogTable.getSelectedColumn();
               // Type 3: the column references another catalog
               if (CatalogGui.this.mCatalogModel.getTableProperty(lColumn).getType() == 3 && e.getKeyCode() == KeyEvent.VK_F2)
               {
                  CatalogGui.this.openCatalog(CatalogGui.this.mCatalogTable.getSelectedRow(), CatalogGui.this.mCatalogTable.getSelectedColumn());
               }
            }
         }
      );

      this.mCatalogTable.addMouseListener
      (
         new MouseAdapter()
         {
            // Double click: a reference column opens the referenced catalog; any other column, in
            // selector mode, clicks Save, so the dialog closes with OK and show() returns the
            // clicked row's ID.
            public void mouseClicked(MouseEvent mouseEvent)
            {
               if (mouseEvent.getClickCount() == 2)
               {
                  final int lColumn = CatalogGui.this.mCatalogTable.columnAtPoint(mouseEvent.getPoint());
                  if (CatalogGui.this.mCatalogModel.getTableProperty(lColumn).getType() == 3)
                  {
                     final int lRow = CatalogGui.this.mCatalogTable.getSelectedRow();
                     CatalogGui.this.openCatalog(lRow, lColumn);
                  }
                  else if (CatalogGui.this.mSelector)
                  {
                     CatalogGui.this.mBtnSave.doClick();
                  }
               }
            }
         }
      );

      // Registers tableChanged so that rows inserted into the model get selected in the view.
      this.mCatalogModel.addTableModelListener(this);

      this.addComponentListener
      (
            new ComponentAdapter()
            {
                // Enforces the minimum size after a user resize; setSize fires a further resize
                // event, which then finds both dimensions large enough and stops.
                @Override
                public void componentResized(ComponentEvent e)
                {
                    //resize if width is to low
                    if (CatalogGui.this.getWidth() < CatalogGui.this.getMinimumSize().getWidth())
                    {
                        CatalogGui.this.setSize(new Dimension((int) CatalogGui.this.getMinimumSize().getWidth(),CatalogGui.this.getHeight()));
                    }
                    //resize if height is to low
                    if (CatalogGui.this.getHeight() < CatalogGui.this.getMinimumSize().getHeight())
                    {
                        CatalogGui.this.setSize(new Dimension(CatalogGui.this.getWidth(),(int) CatalogGui.this.getMinimumSize().getHeight()));
                    }

                }
            }
       );

      // Bind ESC with mBtnCancel
      final InputMap lInputMap = this.mBtnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      // WHEN_IN_FOCUSED_WINDOW lets Escape and Shift+Escape work from any focused component in
      // this dialog, not only when the Cancel button has focus.
      lInputMap.put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
      lInputMap.put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");
      this.mBtnCancel.getActionMap().put("closeWindow", new AbstractAction("closeWindow")
            {
               private static final long serialVersionUID = 42L;

               public void actionPerformed(ActionEvent arg0)
               {
                  // Routing through doClick keeps a single cancel path: undo, dispose state,
                  // worker stop and symbol bar deselect.
                  CatalogGui.this.mBtnCancel.doClick();
               }
            }
         );
   }


   /** Layoutet den ganzen Dialog auf dieser Methode zusammen
   */
   private void buildLayout()
   {
      // Toolbar on top, work panel in the centre, button bar at the bottom.
      this.getContentPane().setLayout(new BorderLayout());
         this.getContentPane().add(this.mPnlWork  , BorderLayout.CENTER);
         this.getContentPane().add(this.mButtonBar, BorderLayout.SOUTH);
         this.getContentPane().add(this.mToolBar , BorderLayout.NORTH);


      // Ten columns: 12 px margins, 10 px gaps, label/field pairs in columns 2, 4, 6 and 8; of the
      // extra width, the text field column takes 0.3 and column 9 takes 0.7. Rows: a growing table
      // row 2 and the filter row 4.
      String lLineOfCollumn = "12PX, pref, 10PX, pref:grow(0.3), 10PX, pref, 10PX, pref, pref:grow(0.7), 12PX";
      String lLineOfRow    = "12PX, default:grow, 10PX, default, 17PX";
      FormLayout lFormLayout = new FormLayout( lLineOfCollumn, lLineOfRow);
      this.mPnlWork.setLayout(lFormLayout);
      CellConstraints lCC = new CellConstraints();
         // xywh(2, 2, 8, 1) spans columns 2 to 9, so the table is as wide as the whole filter row.
         this.mPnlWork.add(this.mScpCatalog,           lCC.xywh(  2, 2, 8, 1, "FILL ,FILL"));
         this.mPnlWork.add(this.mLblFilterText,        lCC.xy( 2, 4));
         this.mPnlWork.add(this.mTxfFilterText,        lCC.xy( 4, 4));
         this.mPnlWork.add(this.mLblFilterColumn,      lCC.xy( 6, 4));
         this.mPnlWork.add(this.mCobFilterColumn,      lCC.xy( 8, 4));
   }


      /**Schreibt die verwendeten Texte in der richtigen Sprache.
      */
   private void writeTexts()
   {
      // The title is built from the translated catalog name followed by the translated word for
      // catalogue.
      this.setTitle          (Trans.v(this.mCatalogName)       + " - " + Trans.v("Katalog"));
      this.mLblFilterText.setText    (Trans.v("Filter"));
      this.mLblFilterColumn.setText  (Trans.v("Fuer_Spalte"));
   }


      /**Hinterlegt das Hilfe
      */
   private void assignHelp()
   {
      // Binds the help label to the catalogue chapter of the help.
      Help.attachHelp(this.mLblHelp,   Help.Chapter.Catalogs);
   }


      /**Setzt die mit den Parametern verbundenen Werte des Objektes.
      */
   private void parametrizeContainer()
   {
      this.setIconImage(Swinger.loadImage("Polysun.png"));
      // Column widths are loaded before pack() so that the packed size already reflects them.
      this.mCatalogTable.loadColumnWidth(this.mCatalogName, PS4Gui.getUserLevel().ordinal(), PS4Gui.getUserSettings());
      this.pack();
      this.mTxfFilterText.requestFocus();
      Rectangle lPosition = PS4Gui.getUserSettings().getRectangle("Gui." + this.mCatalogName + "CatalogGuiBounds", null);  // null, wenn noch nichts gespeichert wurde;
      // Stored bounds are used only when Swinger reports them visible, which covers the null case
      // when nothing was saved yet.
      boolean   lPositionVisible = Swinger.boundsVisible(lPosition);
      if (lPositionVisible)
      {
         this.setSize(new Dimension((int)lPosition.getWidth(), (int)lPosition.getHeight()));
      }
      else
      {
         // Without usable stored bounds the table's preferred size is capped, e.g. 1200x500 gives
         // height 540 and a scroll pane preference of 800x540, while 300x700 gives 300x600.
         final Dimension lPreferredTableSize = this.mCatalogTable.getPreferredSize();
         double  lGuiHeight = lPreferredTableSize.getHeight() + 40.0;
              lPreferredTableSize.setSize( Math.min(lPreferredTableSize.getWidth(), 800.0), Math.min(lGuiHeight, 600.0)  );
         this.mScpCatalog.setPreferredSize(lPreferredTableSize);
      }
      // Opened from another dialog, the window is placed by Swinger relative to that owner;
      // otherwise the stored location is used, or it is centred on its parent.
      if (this.getOwner() instanceof JDialog)
      {
         Swinger.setDialogLoction(this.getOwner(), this);
      }
      else
      {
         if(lPositionVisible)
         {
            this.setLocation((int)lPosition.getX(), (int)lPosition.getY());
         }
         else
         {
            this.setLocationRelativeTo(this.getParent());
         }
      }
   }

   /** Shows the dialog modally
     * @param aIDToSelect ID of the line to preselect
     * @return The ID of the selected line after OK, aIDToSelect after Cancel, or -1 if no line is selected
   */
   public long show(long aIDToSelect) throws CatalogUserException
   {
      // Preselects the given ID if it exists in the model (getRowById >= 0) and is visible under
      // the current filter (view index >= 0); negative IDs skip preselection.
      if (aIDToSelect >= 0)
      {
         final int  lRowModel     = this.mCatalogModel.getCatalog().getRowById(aIDToSelect);
         int        lRowInView    = -1;
         if (lRowModel >= 0)
         {
            lRowInView = this.mCatalogTable.convertRowIndexToView(lRowModel);
         }
         if (lRowInView >= 0)
         {
            this.mCatalogTable.setRowSelectionInterval(lRowInView,lRowInView);
            this.mCatalogTable.scrollToVisible(lRowInView, 0);
         }
      }
      // For catalogs with a many column, the model is filtered by the given ID as text, e.g. 42
      // becomes "42" on that column, and -1 becomes "-1".
      if( ManyToOne.hasManyColumn(this.mCatalogName))
      {
         this.mCatalogModel.setFilter(""+aIDToSelect, this.mCatalogModel.getCatalog().getColumn(ManyToOne.getManyColumn(this.mCatalogName)));
      }
      // Blocks until dispose(), because the dialog is modal; everything after this line runs once
      // the dialog has closed.
      this.setVisible(true);

      // Checked before the dispose state, so with no selected row the result is -1 for OK and
      // Cancel alike.
      if (this.mCatalogTable.getSelectedRow()==-1)
      {
         return -1;
      }

      // Null means neither the Save path nor the Cancel path set an outcome before the dialog
      // closed.
      if (this.mDisposeState == null)
         return -1;
      if (this.mDisposeState)
      {
         // The selection is in view order and must be converted to a model row before the catalog
         // can give its ID.
         final int lRowModel = this.mCatalogTable.convertRowIndexToModel(this.mCatalogTable.getSelectedRow());
         return this.mCatalogModel.getCatalog().getIdByRow(lRowModel);
      }
      else
         return aIDToSelect;
   }

   /**
    * On INSERT events, locates the model's editable row by ID, scrolls to it and selects it; other
    * event types and a missing row (-1) are ignored.
    */
   public void tableChanged(TableModelEvent e)
   {
      if (e.getType() == TableModelEvent.INSERT)
      {
         final int lRow = this.mCatalogModel.getCatalog().getRowById(this.mCatalogModel.getIdOfEditableRow());
         if( lRow != -1 )
         {
            final int lRowInView = this.mCatalogTable.convertRowIndexToView(lRow);
            this.mCatalogTable.scrollToVisible(lRowInView, 0);
            this.mCatalogTable.setRowSelectionInterval(lRowInView, lRowInView);
            this.mRowForInvokeLater = lRowInView;
            // The selection is set again after the events already on the queue have run, so it is
            // applied once more after any later handling of this insert.
            SwingUtilities.invokeLater
            (
               new Runnable()
               {
                  public void run()
                  {
                     CatalogGui.this.mCatalogTable.setRowSelectionInterval(CatalogGui.this.mRowForInvokeLater, CatalogGui.this.mRowForInvokeLater);
                  }
               });
         }
      }
   }

   /**X-Button geclickt --> Bhandle das wie ein Cancel-Button
   */
   @Override
   public void processWindowEvent(WindowEvent e)
   {
      if (e.getID() == WindowEvent.WINDOW_CLOSING)
      {
            this.mBtnCancel.doClick();
      }
   }

   /**
    * Opens the catalog referenced by a cell (view indices aRow, aColumn) as a nested selector and,
    * if a different ID is picked, writes it into the cell, provided the row is the highlighted
    * edit row and editable.
    */
   private void openCatalog(int aRow, int aColumn)
   {
      try {
         final int lRowInModel = this.mCatalogTable.convertRowIndexToModel(aRow);
         final int lColInModel = this.mCatalogTable.convertColumnIndexToModel(aColumn);
         this.mCatalogModel.getCatalog().getValueAt(lRowInModel, lColInModel);
         final TableProperty lTp = this.mCatalogModel.getTableProperty(lColInModel);
         String lFilter = "";
         // HeatPump and WWHeatPump catalogs restrict the referenced Fuel catalog to rows with
         // IsElectricity=1.
         if( (this.mCatalogName.equalsIgnoreCase("HeatPump") || this.mCatalogName.equalsIgnoreCase("WWHeatPump")) && lTp.getCatalogName().equalsIgnoreCase("Fuel") )
         {
            lFilter = "IsElectricity=1"; // Filter on electricity
         }
         final CatalogMapping lSwitchCM = new CatalogMapping(CatalogMapping.CatalogEnum.valueOf(lTp.getCatalogName()));
         final CatalogGui lSwitchCG = new CatalogGui(this, lSwitchCM, lFilter, true);

         // Reads the currently referenced ID from the database, using the property's full name and
         // stored long, so that it can be preselected in the nested dialog.
         long lTmp = HSQLDatabaseConnector.getInstance().readLong(lTp.getFullName(), lTp.getLong());
         final long lID = lSwitchCG.show(lTmp);

         // Example: current 12, picked 15 gives a write of "15"; picked 12, or -1 for no
         // selection, changes nothing, and many-to-one target catalogs are never written here.
         if( lID > -1 && lID != lTmp && !ManyToOne.hasManyColumn(lTp.getCatalogName()) )
         {
            final long lIDInTable = this.mCatalogModel.getCatalog().getIdByRow(lRowInModel);
            // isHighlightedRow takes the view row, while the editability check uses the model
            // row's ID.
            if( !this.mCatalogTable.isHighlightedRow(aRow) || !AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogEntryEditable(lIDInTable) )
            {
               Swinger.showErrorMessage(null,  new GuiUserException( 6 ), "##2031");
            }
            else
            {
               this.mCatalogModel.setValueAt(String.valueOf(lID), lRowInModel, lColInModel);
            }
         }
      } catch ( CatalogUserException e ) {
         CatalogGui.sLog.severe("Fehler beim \u00f6ffnen des Gui: " + Swinger.getStackTraceString(e));
         Swinger.showErrorMessage(null, new GuiUserException(2), "##2010");
      }
   }

   /**
    * Applies the text as a case-insensitive regex to the selected column; an invalid pattern such
    * as "[" throws and leaves the previous filter in place.
    */
   private void performFilterChanged()
   {
      try {
         final String lText = this.mTxfFilterText.getText();
         final int lCol = this.mCobFilterColumn.getSelectedIndex();
         ((TableRowSorter)this.mCatalogTable.getRowSorter()).setRowFilter(RowFilter.regexFilter("(?i)"+lText, lCol));
      } catch ( Exception e ) {
         // Invalid filter expressions are ignored
      }
      // Edit state, highlight and selection are always cleared afterwards, since view row indices
      // change under a new filter.
      this.mCatalogModel.setIdOfEditableRow(-1);
      this.mCatalogTable.setHighlightedRow(-1);
      this.mCatalogTable.clearSelection();
   }

   /**
    * Only marks that filtering is due; the worker started here on the first call applies it, so
    * rapid keystrokes do not filter the table each time.
    */
   private void filterChanged()
   {
      this.mFilterTextChanged = true;
      if (this.mAutocompletionThread == null)
      {
         this.mAutocompletionThread = new AutocompletionThread();
         this.mAutocompletionThread.execute();
      }
   }

   //We stop the autocompletion thread when the dialog is closed.
   private void stopAutocompletionThread()
   {
      // Clearing the flag ends the worker's loop within about one 30 ms sleep; nothing happens if
      // filtering never started.
      if (this.mAutocompletionThread != null)
      {
         this.mAutocompletionThread.mDialogIsOpened = false;
      }
   }

   /**
    * Polls every 30 ms while the dialog is open and runs one filter pass on the event thread per
    * observed change; e.g. three keystrokes within one sleep lead to a single pass.
    */
   private class AutocompletionThread extends SwingWorker<Void,Void>
   {
      /**
       * Read by the worker thread and cleared by stopAutocompletionThread on the event thread to
       * end the loop.
       */
      public boolean mDialogIsOpened = true;
      @Override
      protected Void doInBackground() throws Exception
      {
         while (this.mDialogIsOpened)
         {
            if (CatalogGui.this.mFilterTextChanged)
            {
               // Cleared before filtering, so a change that arrives during the pass causes another
               // pass on the next loop iteration.
               CatalogGui.this.mFilterTextChanged = false;
               // invokeAndWait makes the worker wait until the event thread has finished the pass,
               // so passes never overlap.
               SwingUtilities.invokeAndWait
               (
                  new Runnable()
                  {
                     public void run()
                     {
                        CatalogGui.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        CatalogGui.this.performFilterChanged();
                        CatalogGui.this.setCursor(Cursor.getDefaultCursor());
                     }
                  });
            }
            // The 30 ms pause is the coalescing window and keeps the loop from spinning while
            // idle.
            Thread.sleep(30);
         }
         return null;
      }
   }
}
