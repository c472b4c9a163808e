/*
 * Shows a modal dialog over the main frame with a table of per-hour values for one variant, built
 * on HourlyResultsModel inside a scroll pane, with a tool bar above it and a button bar below it.
 * The constructor runs a fixed chain of setup steps while the dialog and the main frame both show
 * a wait cursor. Clicking a column header toggles that column's selection, and the copy action
 * writes the selected columns as tab-separated text to the system clipboard. A tool bar label
 * opens a property selection window, created on first use, whose choice scrolls the table. Closing
 * stores the dialog bounds in the user settings, and parametrizeContainer restores them on the
 * next opening.
 */
package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.PropertySelectionGui.PropertySelectionGui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.Variant;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * This gui class displays all hourly results of the given variant.
 *
 */
public class HourlyResultsGui extends JDialog
{
  // fields

  private ExtendedTable mTabResults; private JScrollPane mScpResults;
  private ButtonBar mButtonBar; private JButton mBtnClose;
  private ToolBar mToolBar; private JLabel mLblHelp, mLblTree;

  private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.ResultGui.HourlyResultsGui");
  /**
   * Stays null until the selection label is first clicked; after that the same window is reused on
   * every click.
   */
  private PropertySelectionGui mDisplayPropertyGui = null;       // Selektionsgui für die Displayproperties
  private Variant mVariant = null;

  // constructor

  /**
   * Creates the gui.
   */
  public HourlyResultsGui(Variant variant)
    {
    // The true flag makes the dialog modal, so the main frame takes no input until the dialog is
    // disposed.
    super(PS4Gui.getMainframe(),true);
    mVariant = variant;
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));                    // Mousezeiger ändern
    PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // The order matters: listeners, layout, texts and help all use the components created here,
    // and parametrizeContainer packs only after the layout is built.
    this.initializeComponents();
    this.registerListeners();
    this.buildLayout();
    this.writeTexts();
    this.assignHelp();
    this.parametrizeContainer();
    this.setCursor(Cursor.getDefaultCursor());
    PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());                   // Mousezeiger zurücksetzen
    }

  // methods

  private void initializeComponents()
    {
    // The model always has 8761 hour rows, so the table can be long; the width loop below only
    // touches columns.
    mTabResults = new ExtendedTable(new HourlyResultsModel(mVariant));
    mTabResults.setName("TabResults");
    // Row selection is off and column selection is on, so any selection covers whole columns; the
    // copy action reads exactly these columns.
    mTabResults.setRowSelectionAllowed(false);
    mTabResults.setColumnSelectionAllowed(true);
    mTabResults.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Each column gets its width from getOptimalColumnSize, set as both the preferred and the
    // current width so the first layout already uses it.
    for (int i=0;i<mTabResults.getColumnCount();i++)                                    // gefundene Breiten setzen
      {
      mTabResults.getColumnModel().getColumn(i).setPreferredWidth(mTabResults.getOptimalColumnSize(i));
      mTabResults.getColumnModel().getColumn(i).setWidth(mTabResults.getOptimalColumnSize(i));
      }
    mScpResults = new JScrollPane();
    mScpResults.setName("ScpResults");
    mScpResults.setMinimumSize(new Dimension(140,70));
    mButtonBar = new ButtonBar();
    // The returned button is kept in mBtnClose because the shared button listener and the Escape
    // binding both compare against this reference.
    mBtnClose = mButtonBar.addStandardButton(mBtnClose,2);
    mButtonBar.buildPanel(this.getRootPane());
    mToolBar = new ToolBar(false);
    mLblHelp = mToolBar.addStandardItem(mLblHelp,ToolBar.TBItemType.Help);
    mLblTree = mToolBar.addItem(mLblTree,"Auswahl","Auswahlfenster_anzeigen",Swinger.loadImageIcon("Tree.gif"));
    }

  private void registerListeners()
    {
    mButtonBar.addActionListenerAllButtons (new ActionListener()
      {
      public void actionPerformed(ActionEvent event)
        {
        // The listener is attached to every button in the bar, but only the close button triggers
        // an action here.
        if (event.getSource()== mBtnClose)
          {
          // The bounds are saved under the same key that parametrizeContainer reads, so the next
          // dialog opens where this one was closed.
          PS4Gui.getUserSettings().setRectangle("Gui.HourlyResultGuiBounds",HourlyResultsGui.this.getBounds());
          dispose();
          }
        }
      });

    mLblTree.addMouseListener(new MouseAdapter()
      {
      @Override
      public void mousePressed(MouseEvent event)
        {
        if (event.getSource() instanceof JLabel)
          {
          // Clicks on a disabled label are ignored.
          if (((JLabel)event.getSource()).isEnabled())
            {
            try
              {
              // The window and its action listener are created and registered only once, so
              // repeated clicks do not add more listeners.
              if (mDisplayPropertyGui==null)                          // DisplayPropertyGui wird nur erzeugt, wenn es auch gebraucht wird
                {
                mDisplayPropertyGui = new PropertySelectionGui(HourlyResultsGui.this,mVariant,null,null,null,null,false);
                mDisplayPropertyGui.addActionListener(new ActionListener()
                  {
                  public void actionPerformed(ActionEvent event)        // Scrollt in der Tabelle zur angeklickten DisplayProperty
                    {
                    DisplayProperty dp = mDisplayPropertyGui.getSelectedDisplayProperty();
                    Boolean disposeState = mDisplayPropertyGui.getDisposeState();
                    // The Boolean is checked for null before it is unboxed; the table scrolls only
                    // when a property is selected and the dispose state is true.
                    if (disposeState!=null&&dp!=null&&disposeState)
                      {
                      int row = ((HourlyResultsModel)mTabResults.getModel()).getHourlyPropertyList().indexOf(mDisplayPropertyGui.getSelectedDisplayProperty());
                      // indexOf gives -1 for a property that is not in the hourly list; in that
                      // case nothing scrolls.
                      if (row>=0) { mTabResults.scrollToVisible(1,row); }
                      }
                    }
                  });
                }
              mDisplayPropertyGui.show(null,false);
              }
            catch (Exception e)
              {
              // On any failure the main frame cursor is reset, the stack trace is logged and a
              // GuiUserException is shown to the user.
              PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
              sLog.severe("Fehler beim öffnen des Gui: "+Swinger.getStackTraceString(e));
              Swinger.showErrorMessage(null,new GuiUserException(2),"##2240");
              }
            }
          }
        }
      });

    mTabResults.getTableHeader().addMouseListener(new MouseAdapter()                   // für die Selektion von Spalten über den Tabellenheader
      {
      public void mouseClicked(MouseEvent event)
        {
        int selColIdx = mTabResults.getColumnModel().getColumnIndexAtX(event.getX());
        // Focus is moved to the table so that its copy keystroke reaches the copy action
        // registered below.
        mTabResults.requestFocus();
        // A click toggles the column: a selected column is removed from the selection and any
        // other column is added, so several separate columns can be collected.
        if (mTabResults.getColumnModel().getSelectionModel().isSelectedIndex(selColIdx))
          {
          mTabResults.getColumnModel().getSelectionModel().removeSelectionInterval(selColIdx,selColIdx);
          }
        else
          {
          mTabResults.getColumnModel().getSelectionModel().addSelectionInterval(selColIdx,selColIdx);
          }
        }
      });

    // Replaces the table's standard "copy" action, so the usual copy keystroke on a focused table
    // runs this code instead.
    mTabResults.getActionMap().put("copy",new AbstractAction("copy")       // ermöglicht das verhalten von copy bei einer JTable
      {
      public void actionPerformed(ActionEvent event)
        {
        StringBuffer resultString = new StringBuffer();
        // When result export is disabled, the clipboard receives a translated notice instead of
        // the values.
        if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultExportEnabled())
          {
          int[] selCols = mTabResults.getSelectedColumns();
          for (int i=0;i<selCols.length;i++)                               // Spaltennamen in die erste Zeile schreiben
            {
            // Column names are separated by tabs, and a newline follows the last one; for example,
            // two selected columns give "name1 TAB name2 NEWLINE".
            resultString = resultString.append(mTabResults.getColumnName(selCols[i])+(i<selCols.length-1?"\t":"\n"));
            }
          // Every one of the 8761 rows is written, limited to the selected columns; with no
          // columns selected, the clipboard receives an empty string.
          for (int i=0;i<mTabResults.getRowCount();i++)
            {
            for (int j=0;j<selCols.length;j++)                                      // jede Zelle der Zeilen einzeln übernehmen
              {
              resultString = resultString.append(mTabResults.getValueAt(i,selCols[j])+(j<selCols.length-1?"\t":"\n"));
              }
            }
          }
        else
          {
          resultString.append(Trans.v("In_der_Vollversion_koennen_diese_Werte_in_die_Zwischenablage_kopiert_werden."));
          }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(resultString.toString()),null);
        }
      });

    this.addComponentListener(new ComponentAdapter()
      {
      public void componentResized(ComponentEvent component)        // Fenster darf nicht kleiner als seine Minimalgrösse werden
        {
        // Width and height are checked separately, so only the dimension that fell below the
        // minimum size is restored.
        if (HourlyResultsGui.this.getWidth()<HourlyResultsGui.this.getMinimumSize().getWidth())           // x-Wert
          {
          setSize(new Dimension((int)HourlyResultsGui.this.getMinimumSize().getWidth(),HourlyResultsGui.this.getHeight()));
          }
        if (HourlyResultsGui.this.getHeight()<HourlyResultsGui.this.getMinimumSize().getHeight())         // y-Wert
          {
          setSize(new Dimension(HourlyResultsGui.this.getWidth(),(int)HourlyResultsGui.this.getMinimumSize().getHeight()));
          }
        }
      });

    // Escape and Shift+Escape work anywhere in the window and click the close button, so they take
    // the same path that saves the bounds.
    mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"),"closeWindow");
    mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"),"closeWindow");
    mBtnClose.getActionMap().put("closeWindow",new AbstractAction("closeWindow")
      {
      @Override
      public void actionPerformed(ActionEvent event) { mBtnClose.doClick(); }
      });
    }

  private void buildLayout()
    {
    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(mToolBar.getJToolBar(),"North");
    this.getContentPane().add(mScpResults,"Center");
    this.getContentPane().add(mButtonBar,"South");
    mScpResults.getViewport().add(mTabResults);
    mTabResults.prepareScrollPane();
    }

  private void writeTexts()
    {
    setTitle(Trans.v("Variant")+ " "+mVariant.toString()+" - "+
             Trans.v("Stundenwert-Resultate"));
    }

  private void assignHelp()
    {
    Help.attachHelp(mLblHelp,Help.Chapter.ResultsTable);
    }

  private void parametrizeContainer()
    {
    setName("HourlyResultGui");
    // pack sets the preferred size first; saved bounds or the button bar minimum width then
    // override it.
    pack();                                      // zuerst packen, danach die Grösse korrigieren
    Rectangle bounds = PS4Gui.getUserSettings().getRectangle("Gui.HourlyResultGuiBounds",null);
    // If Swinger.boundsVisible rejects the saved rectangle, the dialog is centred on the main
    // frame; otherwise it takes the bounds from the last close.
    if (!Swinger.boundsVisible(bounds)) { setLocationRelativeTo(PS4Gui.getMainframe()); }
    else                       { setBounds(bounds); }
    // The dialog is never narrower than the button bar needs, even when the saved bounds were
    // narrower.
    if (this.getWidth()<mButtonBar.getMinimumSize().getWidth()) // Breite auf Minimalbreite des ButtonPanel setzen; wenn kleiner
      { setSize((int)mButtonBar.getMinimumSize().getWidth(),this.getHeight()); }

    mBtnClose.requestFocus();
    }

  }
