/*
 * Shows a modal dialog over the main frame with a table of one variant's hourly results: an hour
 * column followed by one column per hourly display property. The constructor runs a fixed
 * sequence: it builds the components, attaches the listeners, lays out the dialog, sets its texts
 * and help, and then sizes and places it. The wait cursor stays on both the dialog and the main
 * frame while this runs. A tree label opens a property selection window, which is created once and
 * reused; when that window closes with a property chosen, the table scrolls to that property's
 * column. Selected columns can be copied to the clipboard as tab-separated text, and the dialog's
 * bounds are stored in user settings when it is closed through the close button or Escape.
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
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class HourlyResultsGui extends JDialog {

    private ExtendedTable mTabResults; //TABLE
    private JScrollPane mScpResults;

    private ButtonBar mButtonBar;
    private JButton mBtnClose;

    private ToolBar mToolBar;
    private JLabel mLblHelp, mLblTree;

    //Gui
    private PropertySelectionGui mDisplayPropertyGui = null;

    //Datenobjekte
    private Variant mVariant = null;


    private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.ResultGui.HourlyResultsGui");                //LOG

    public HourlyResultsGui(Variant pVariant) {
        super(PS4Gui.getMainframe(), true);
        mVariant = pVariant;
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        initializeComponents();
        registerListeners();
        buildLayout();
        writeTexts();
        assignHelp();
        parametrizeContainer();
        setCursor(Cursor.getDefaultCursor());
        PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
    }

    private void initializeComponents() {
        //TABLE
        mTabResults = new ExtendedTable(new HourlyResultsModel(mVariant));
        mTabResults.setName("TabResults");
        mTabResults.setRowSelectionAllowed(false);
        mTabResults.setColumnSelectionAllowed(true);
        mTabResults.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Gives each column its optimal width as both its preferred and its current width, so the
        // first layout already uses it.
        for (int i = 0; i < mTabResults.getColumnCount(); i++) {
            mTabResults.getColumnModel().getColumn(i).setPreferredWidth(mTabResults.getOptimalColumnSize(i));
            mTabResults.getColumnModel().getColumn(i).setWidth(mTabResults.getOptimalColumnSize(i));
        }
        mScpResults = new JScrollPane();
        mScpResults.setName("ScpResults");
        mScpResults.setMinimumSize(new Dimension(140, 70));

        //BUTTONS
        mButtonBar = new ButtonBar();
        // mBtnClose is still null here; the button bar creates the button and returns it, and the
        // field keeps the returned instance for the identity check in the action listener.
        mBtnClose = mButtonBar.addStandardButton(mBtnClose, 2);
        mButtonBar.buildPanel(getRootPane());

        //TOOLBAR
        mToolBar = new ToolBar(false);
        mLblHelp = mToolBar.addStandardItem(mLblHelp, ToolBar.TBItemType.Help);
        mLblTree = mToolBar.addItem(mLblTree,
                "Auswahl", "Auswahlfenster_anzeigen",
                Swinger.loadImageIcon("Tree.gif"));
    }

    private void registerListeners() {

        mButtonBar.addActionListenerAllButtons(new ActionListener() {
            public void actionPerformed(ActionEvent pE) {
                // Stores the bounds under the same key that parametrizeContainer reads, so the
                // next dialog reopens with this size and position.
                if (pE.getSource() == mBtnClose) {
                    PS4Gui.getUserSettings().setRectangle("Gui.HourlyResultGuiBounds", getBounds());
                    dispose();
                }
            }
        });

        //Select Property Gui zum Selektieren der anzuzeigenden Werte
        mLblTree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent pE) {
                // Presses on a disabled tree label are ignored.
                if (pE.getSource() instanceof JLabel && ((JLabel) pE.getSource()).isEnabled() == true) {
                    try {
                        // The selection window is built lazily on the first press and kept. Later
                        // presses reuse it, so the scrolling listener is attached only once.
                        if (mDisplayPropertyGui == null) {
                            mDisplayPropertyGui = new PropertySelectionGui(HourlyResultsGui.this, mVariant, null, null, null, null, false);
                            mDisplayPropertyGui.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent pE) {
                                    //Scrolle im Resultat-Table zur entsprechenden Eigenschaft
                                    DisplayProperty tSelectedDisplayProperty = mDisplayPropertyGui.getSelectedDisplayProperty();
                                    Boolean tDisposing = mDisplayPropertyGui.getDisposeState();
                                    // Scrolls only when the selection window is closing with a
                                    // property chosen. A property not in the hourly list gives -1
                                    // and is ignored. Table column 0 is the hour.
                                    if (tDisposing != null) {
                                        if (tSelectedDisplayProperty != null) {
                                            if (tDisposing) {
                                                ArrayList<DisplayProperty> tList = ((HourlyResultsModel) mTabResults.getModel()).getHourlyPropertyList();
                                                int tIndex = tList.indexOf(mDisplayPropertyGui.getSelectedDisplayProperty());
                                                if (tIndex >= 0) {
                                                    // The index is shifted by one to skip the hour
                                                    // column; for example, list index 4 becomes table
                                                    // column 5.
                                                    mTabResults.scrollToVisible(1, tIndex + 1);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                        mDisplayPropertyGui.show(null, false);
                    } catch (Exception tEx) {
                        PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
                        sLog.severe("Fehler beim \u00f6ffnen des Gui: " + Swinger.getStackTraceString(tEx));
                        GuiUserException tGue = new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR);
                        Swinger.showErrorMessage(null, tGue, "##2240");
                    }
                }
            }
        });

        //LISTENER MAUS-Events auf Spaltenheader
        mTabResults.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A header click toggles the clicked column in the column selection model.
                // Repeated clicks therefore build up or shrink a multi-column selection without
                // modifier keys.
                int tCol = mTabResults.getColumnModel().getColumnIndexAtX(e.getX());
                mTabResults.requestFocus();
                if (mTabResults.getColumnModel().getSelectionModel().isSelectedIndex(tCol)) {
                    mTabResults.getColumnModel().getSelectionModel().removeSelectionInterval(tCol, tCol);
                } else {
                    mTabResults.getColumnModel().getSelectionModel().addSelectionInterval(tCol, tCol);
                }
            }
        });
                        
        //Table Events
        mTabResults.getActionMap().put("copy", new AbstractAction("copy") {
            public void actionPerformed(ActionEvent e) {
                StringBuffer tCSVString = new StringBuffer();
                if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultExportEnabled()) {
                    int[] tSelectedColumns = mTabResults.getSelectedColumns();
                    for (int i = 0; i < tSelectedColumns.length; i++) {
                        // Cells are joined by tabs, and a newline follows the last cell. For
                        // selected columns 0 and 3, each line reads as cell0, tab, cell3, newline.
                        tCSVString.append(mTabResults.getColumnName(tSelectedColumns[i]) + ((i < tSelectedColumns.length - 1) ? "\t" : "\n"));
                    }
                    for (int i = 0; i < mTabResults.getRowCount(); i++) {
                        for (int j = 0; j < tSelectedColumns.length; j++) {
                            tCSVString.append((mTabResults.getValueAt(i, tSelectedColumns[j])) + ((j < tSelectedColumns.length - 1) ? "\t" : "\n"));
                        }
                    }
                } else {
                    tCSVString.append(Trans.v("In_der_Vollversion_koennen_diese_Werte_in_die_Zwischenablage_kopiert_werden."));
                }
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(tCSVString.toString()), null);
            }
        });

        //WINDOW
        addComponentListener(new ComponentAdapter() {
            // Checks width and height separately and restores whichever one was dragged below the
            // dialog's minimum size, keeping the other dimension as it is.
            public void componentResized(ComponentEvent pE) {
                if (getWidth() < getMinimumSize().getWidth()) {
                    setSize(new Dimension((int) getMinimumSize().getWidth(), getHeight()));
                }
                if (getHeight() < getMinimumSize().getHeight()) {
                    setSize(new Dimension(getWidth(), (int) getMinimumSize().getHeight()));
                }
            }
        });

        //ESC Listener
        mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
        mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");
        // Escape and Shift+Escape anywhere in the window trigger this action. It clicks the close
        // button, so closing by keyboard also stores the bounds.
        mBtnClose.getActionMap().put("closeWindow", new AbstractAction("closeWindow") {
            public void actionPerformed(ActionEvent pE) {
                mBtnClose.doClick();
            }
        });
    }

    private void buildLayout() {
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(mToolBar, BorderLayout.NORTH);
        getContentPane().add(mScpResults, BorderLayout.CENTER);
        getContentPane().add(mButtonBar, BorderLayout.SOUTH);
        mScpResults.getViewport().add(mTabResults);
        // The table is placed in the scroll pane's viewport first, so prepareScrollPane runs on a
        // table that already sits in the scroll pane.
        mTabResults.prepareScrollPane();
    }

    private void writeTexts() {
        // The title combines the translated word for variant, the variant's own text and the
        // translated caption for hourly results.
        setTitle(Trans.v("Variant") + " " + mVariant.toString() + " - " + Trans.v("Stundenwert-Resultate"));
    }

    private void assignHelp() {
        Help.attachHelp(mLblHelp, Help.Chapter.ResultsTable);
    }

    private void parametrizeContainer() {
        setName("HourlyResultGui");
        // Packing first gives the dialog a size from its content. Stored bounds replace that size
        // only if Swinger.boundsVisible accepts them; otherwise the packed dialog is centred on
        // the main frame.
        pack();
        //Bounds
        Rectangle tBounds = PS4Gui.getUserSettings().getRectangle("Gui.HourlyResultGuiBounds", null);
        if (!Swinger.boundsVisible(tBounds)) {
            setLocationRelativeTo(PS4Gui.getMainframe());
        } else {
            setBounds(tBounds);
        }
        // Runs after the stored or packed bounds are applied, so the dialog is never narrower than
        // the button bar's minimum width.
        if (getWidth() < mButtonBar.getMinimumSize().getWidth()) {
            setSize((int) mButtonBar.getMinimumSize().getWidth(), getHeight());
        }
        // Starts with focus on the close button, so Enter or Space can close the dialog right
        // away.
        mBtnClose.requestFocus();
    }
}
