package ch.spf.PS4Gui.CatalogGui;

import ch.spf.PS4Designer.Symbolbar;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.ElementGui.VariantElementElementGui;
import ch.spf.PS4Gui.FileChooserFilter;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Report.ReportFactory;
import ch.spf.PS4Gui.Report.ScreenshotReportGenerator;
import ch.spf.PS4Gui.Settings.UserSettings;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.Favorites.FavoriteHandler;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.database.ManyToOne;
import ch.spf.util.DirectoryRestrictedFileSystemView;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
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
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.TableRowSorter;

import org.eclipse.birt.report.engine.api.EngineException;

/**
 * Modal dialog that lists and edits one catalog inside a single edit session. It can act as a
 * selector whose show returns the chosen id, and it listens to its own model for inserts.
 */
public class CatalogGui extends JDialog implements TableModelListener {
	private static final String FAVORITES_CHECKED_SETTING_ATTR = "favorites_checked";
	private static final String FAVORITES_CHECKED_CATALOG_ATTR = "favorites_catalog";
	private static final String PROFILE_IS_EMPTY = "empty";

	private static final long serialVersionUID = 42L;
	static final String VERSION = "@(#) $Revision$";
	private boolean mSelector; // true: a double click on a plain cell selects the row and closes the dialog

	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.CatalogGui.CatalogGui");
	private Boolean mDisposeState;

	// ------------------------------------------------------------------------------
	// this block declares all gui-components used
	// they are declared private global to be usable in different methods

	private JPanel mPnlWork; // main work-panel
	private JScrollPane mScpCatalog; // shows the catalog in an table

	// filtering
	private JLabel mLblFilterText;
	private JTextField mTxfFilterText; // to input the filter-string
	private JLabel mLblFilterColumn;
	private JComboBox<String> mCobFilterColumn;

	// the button bar of this gui
	private ButtonBar mButtonBar;
	private JButton mBtnSave;
	private JButton mBtnCancel;

	// the tool bar of this gui
	private ToolBar mToolBar;
	private JLabel mLblHelp;
	private JLabel mLblPrint;

	private JLabel mLblEdit;
	private JLabel mLblCopy;
	private JLabel mLblDelete;
	private JLabel mLblExport;
	private JLabel mLblImport;
	private JLabel mLblFavorite;
	private JCheckBox mCheckBoxOnlyFavorites;

	// the components called with invokeLater()
	private int mRowForInvokeLater;

	// -------------------------------------------------------------------------------
	// this block declares all classes used by this editor
	// they are declared private global to be accessible a all methods
	private CatalogModel mCatalogModel = null;
	private CatalogTable mCatalogTable = null;
	private String mCatalogName = ""; // Editor name (=Catalog name)


	private CatalogMapping mCatalogMapping = null;

	private volatile boolean mFilterTextChanged = false;
	private AutocompletionThread mAutocompletionThread = null;
	private boolean mMustSimulateProject = false;

	private FavoriteHandler mFavoriteHandler = null;
	private UserSettings mUserSettings = null;
	private boolean mIsOnlyFavoritesChecked = false;

	private Symbolbar mSymbolbar = null;

	protected ScreenshotReportGenerator mScreenshotReportGenerator = null;



	/**
	 * Constructor with the main frame as parent and a symbol bar to deselect on closing
	 * @param catalogMapping       the catalog mapping
	 * @param symbolbar            the symbol bar
	 * @param filterText           the filter text
	 * @param filterColumn         the filter column
	 * @param postFilterStatement  the filter statement
	 */
	public CatalogGui(CatalogMapping catalogMapping, Symbolbar symbolbar, String filterText,
			String filterColumn, String postFilterStatement) throws CatalogUserException {
		this(catalogMapping, filterText, filterColumn, postFilterStatement);

		// Set after init. The symbol bar item "Catalogue" is deselected when the dialog closes
		// through Save or Cancel.
		mSymbolbar = symbolbar;
	}

	/**
	 * Constructor with the main frame as parent
	 * @param catalogMapping       the catalog mapping
	 * @param filterText           the filter text
	 * @param filterColumn         the filter column
	 * @param postFilterStatement  the filter statement
	 */
	public CatalogGui(CatalogMapping catalogMapping, String filterText, String filterColumn, String postFilterStatement)
			throws CatalogUserException {
		// Main frame constructors always act as selectors.
		super(PS4Gui.getMainframe(), true);
		mSelector = true;

		mCatalogName = catalogMapping.getName();

		mCatalogMapping = catalogMapping;

		mCatalogModel = new CatalogModel(catalogMapping, filterText, filterColumn, postFilterStatement);
		mCatalogTable = new CatalogTable(mCatalogModel,
				AppearanceFactory.getInstance().getAppearanceCharacteristic().isFavoriteFeatureEnabled() && mCatalogMapping.isFavoriteFeatureEnabled()); //$NON-NLS-1$
		mFavoriteHandler = new FavoriteHandler(mCatalogMapping);

		this.init();
	}

	/**
	 * Constructor with parent dialog
	 * @param dialog   the parent dialog
	 * @param catalogMapping		 the catalog mapping
	 */
	public CatalogGui(JDialog dialog, CatalogMapping catalogMapping, boolean Selectorflag)
			throws CatalogUserException {
		super(dialog, true); // ui is modal
		mSelector = true;

		mCatalogName = catalogMapping.getName();

		mCatalogMapping = catalogMapping;

		// The parent dialog must be a VariantElementElementGui, whose element supplies the filter
		// statement for this catalog.
		mCatalogModel = new CatalogModel(catalogMapping, "", "", //$NON-NLS-1$ //$NON-NLS-2$
				((VariantElementElementGui) dialog).getGuiElement().getCatalogFilterStatement(mCatalogName));

		mCatalogTable = new CatalogTable(mCatalogModel,
				AppearanceFactory.getInstance().getAppearanceCharacteristic().isFavoriteFeatureEnabled() && mCatalogMapping.isFavoriteFeatureEnabled());
		mFavoriteHandler = new FavoriteHandler(mCatalogMapping);

		this.init();
	}

	/**
	 * Constructor with parent frame
	 * @param frame           the parent frame
	 * @param catalogMapping  the catalog mapping
	 * @param filterStatement statement for the catalog
	 * @param selector        true: a double click selects the row
	 */
	public CatalogGui(Frame frame, CatalogMapping catalogMapping, String filterStatement,
			boolean selector) throws CatalogUserException {
		super(frame, true); // ui is modal
		mSelector = selector;

		mCatalogName = catalogMapping.getName();

		mCatalogMapping = catalogMapping;

		mCatalogModel = new CatalogModel(catalogMapping, "", "", filterStatement); //$NON-NLS-1$ //$NON-NLS-2$
		mCatalogTable = new CatalogTable(mCatalogModel,
				AppearanceFactory.getInstance().getAppearanceCharacteristic().isFavoriteFeatureEnabled() && mCatalogMapping.isFavoriteFeatureEnabled());
		mFavoriteHandler = new FavoriteHandler(mCatalogMapping);

		this.init();
	}

	/**
	 * Constructor with parent dialog
	 * @param dialog        the parent dialog
	 * @param catalogMapping the catalog mapping
	 * @param filterStatement statement for the catalog
	 * @param selector      true: a double click selects the row
	 */
	public CatalogGui(Dialog dialog, CatalogMapping catalogMapping, String filterStatement, boolean selector)
			throws CatalogUserException {
		super(dialog, true); // ui is modal
		mSelector = selector;

		mCatalogName = catalogMapping.getName();

		mCatalogMapping = catalogMapping;

		mCatalogModel = new CatalogModel(catalogMapping, "", "", filterStatement); //$NON-NLS-1$ //$NON-NLS-2$
		mCatalogTable = new CatalogTable(mCatalogModel,
				AppearanceFactory.getInstance().getAppearanceCharacteristic().isFavoriteFeatureEnabled() && mCatalogMapping.isFavoriteFeatureEnabled());
		mFavoriteHandler = new FavoriteHandler(mCatalogMapping);

		this.init();
	}

	/**
	 * Build the user interface
	 */
	private void init() throws CatalogUserException {
		mCatalogModel.getCatalog().startEdit();

		mScreenshotReportGenerator = ReportFactory.getInstance().getScreenshotGenerator();

		this.initializeComponents();
		this.registerListeners();

		this.buildLayout();
		this.writeTexts();
		this.assignHelp();

		this.parametrizeContainer();
	}

	/**
	 * Create all components of this gui
	 */
	private void initializeComponents() {
		this.setName("CatalogGui"); //$NON-NLS-1$

		mPnlWork = new JPanel();
		mLblFilterText = new JLabel();
		mTxfFilterText = new JTextField(8);
		mTxfFilterText.setName("TxfFilterText"); //$NON-NLS-1$
		mLblFilterColumn = new JLabel();
		mCobFilterColumn = new JComboBox<String>();
		mCobFilterColumn.setName("CobFilterColumn"); //$NON-NLS-1$

		for (int i = 0; i < mCatalogModel.getColumnCount(); i++) {
			// Items are added in model column order, so the selected index doubles as the model
			// column index for the row filter.
			mCobFilterColumn.addItem(mCatalogModel.getCatalog().getTablePropertyArray()[i].toString());
		}
		// This runs before registerListeners, so restoring the saved column does not fire
		// filterChanged. The key depends on catalog and user level; for catalog "Fuel" at level
		// ordinal 2 it is "Gui.Fuel.2.FilterColumn". The default of 1 and any stored index must be
		// below the column count, because JComboBox.setSelectedIndex rejects an index outside its
		// items.
		mCobFilterColumn
				.setSelectedIndex(PS4Gui.getUserSettings().getInteger(
						"Gui." + mCatalogName + '.' + PS4Gui.getUserLevel().ordinal() + //$NON-NLS-1$
								".FilterColumn", 1)); //$NON-NLS-1$

		// table for the instances sheet editor/scp_catalog
		mScpCatalog = new JScrollPane();
		mScpCatalog.setName("ScpCatalog"); //$NON-NLS-1$
		mScpCatalog.getViewport().add(mCatalogTable);
		mScpCatalog.setMinimumSize(new Dimension(140, 70));
		mCatalogTable.prepareScrollPane();
		mCatalogTable.setName("TabCatalog"); //$NON-NLS-1$

		// the standard buttons, from left to right
		mButtonBar = new ButtonBar();
		mBtnSave = mButtonBar.addStandardButton(mBtnSave, 0);
		mBtnCancel = mButtonBar.addStandardButton(mBtnCancel, 1);
		mButtonBar.buildPanel(this.getRootPane());
		// No default button, so Enter in the filter field or table does not press Save.
		this.getRootPane().setDefaultButton(null);

		// the tool bar
		mToolBar = new ToolBar(false); // not collapseable
		mLblHelp = mToolBar.addStandardItem(mLblHelp, ToolBar.TBItemType.Help);
		mLblPrint = mToolBar.addStandardItem(mLblPrint, ToolBar.TBItemType.Print);
		mToolBar.addSeparator();
		mLblEdit = mToolBar.addItem(mLblEdit, "Edit", "Markierte_Zeile_aendern", Swinger.loadImageIcon("Edit.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		mLblCopy = mToolBar.addItem(mLblCopy, "Kopieren", "Markierte_Zeile_kopieren", Swinger.loadImageIcon("Copy.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		mLblDelete = mToolBar.addItem(mLblDelete, "Loeschen", "Markierte_Zeile_loeschen", Swinger.loadImageIcon("Delete.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		mToolBar.addSeparator();
		mLblExport = mToolBar.addItem(mLblExport, "Exportieren", "Markierte_Zeile_exportieren", Swinger.loadImageIcon("Export.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		mLblImport = mToolBar.addItem(mLblImport, "Import", "Zeile_importieren", Swinger.loadImageIcon("Import.gif")); //$NON-NLS-1$ //$NON-NLS-2$
		mLblFavorite = mToolBar.addItem(mLblFavorite, "Favoriten", "Catalog_Template_to_Favorite", Swinger.loadImageIcon("Star.png"));
		//Checkbox for showing only Favorites
		mUserSettings = PS4Gui.getUserSettings();
		mCheckBoxOnlyFavorites = new JCheckBox();
		mToolBar.addComponentRightAligned("Show_Favorites", this.mCheckBoxOnlyFavorites);

		// The handlers also check isEnabled, so a disabled item does nothing when clicked.
		// Favorites items are hidden rather than disabled.
		mLblDelete.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogEditEnabled());
		mLblImport.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogImportExportEnabled());
		mLblFavorite.setVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isFavoriteFeatureEnabled() && mCatalogMapping.isFavoriteFeatureEnabled());
		mCheckBoxOnlyFavorites.setVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isFavoriteFeatureEnabled() && mCatalogMapping.isFavoriteFeatureEnabled());

		mLblExport.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogImportExportEnabled());
		mLblEdit.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogEditEnabled());
		mLblCopy.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogEditEnabled());
		mLblPrint.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isPrintEnabled());
	}

	private void registerListeners() {

		// Button Listeners
		mButtonBar.addActionListenerAllButtons(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (event.getSource() == mBtnCancel) {
					try {
						mCatalogModel.getCatalog().undoEdit();
					} catch (CatalogUserException ue) {
						Swinger.showErrorMessage(null, ue, "##1014"); //$NON-NLS-1$
					}

					mDisposeState = false;

					stopAutocompletionThread();
					CatalogGui.this.dispose();

					if (CatalogGui.this.mSymbolbar != null) {
						CatalogGui.this.mSymbolbar.deselect("Catalogue");
					}
				}

				if (event.getSource() == mBtnSave) {
					try {
						if (mCatalogModel.getIdOfEditableRow() != -1) {

						}

						// Catalog save. A catalog opened from a cell of another catalog window
						// leaves the commit to that window, whose Cancel then also gives back what
						// was picked and changed here.
						if (!(CatalogGui.this.getOwner() instanceof CatalogGui)) {
							mCatalogModel.getCatalog().saveEdit();
						}

						// Table save
						mCatalogTable.saveColumnWidth(mCatalogName, PS4Gui.getUserLevel().ordinal(), PS4Gui.getUserSettings());
						PS4Gui.getUserSettings().setInteger(
								"Gui." + mCatalogName + '.' + PS4Gui.getUserLevel().ordinal() + ".FilterColumn", //$NON-NLS-1$ //$NON-NLS-2$
								mCobFilterColumn.getSelectedIndex());

						// Remember position and layout of last Editor
						if (!(CatalogGui.this.getOwner() instanceof JDialog)) {
							PS4Gui.getUserSettings().setRectangle("Gui." + mCatalogName + "CatalogGuiBounds", CatalogGui.this.getBounds()); //$NON-NLS-1$ //$NON-NLS-2$
						} else {
							Rectangle rectangle = PS4Gui.getUserSettings().getRectangle("Gui." + mCatalogName + "CatalogGuiBounds", CatalogGui.this.getBounds()); //$NON-NLS-1$ //$NON-NLS-2$
							rectangle.width = CatalogGui.this.getWidth();
							rectangle.height = CatalogGui.this.getHeight();
							PS4Gui.getUserSettings().setRectangle("Gui." + mCatalogName + "CatalogGuiBounds", rectangle); //$NON-NLS-1$ //$NON-NLS-2$
						}

						// Flag the project as changed if catalog entries were edited, deleted or imported
						if (mMustSimulateProject) {
							Project project = PS4Gui.getProject();
							if (project != null) {
								project.setHasChanged(true);
							}
						}

						mDisposeState = true;

						stopAutocompletionThread();
						CatalogGui.this.dispose();
					} catch (CatalogUserException ue) {
						Swinger.showErrorMessage(null, ue, "##1012"); //$NON-NLS-1$
					}

					if (CatalogGui.this.mSymbolbar != null) {
						CatalogGui.this.mSymbolbar.deselect("Catalogue");
					}

					mUserSettings.setBoolean(FAVORITES_CHECKED_SETTING_ATTR, mIsOnlyFavoritesChecked);
					// The per-catalog key has no separator, so catalog "Fuel" gives
					// "Fuelfavorites_catalog". These settings and the symbol bar deselect run
					// outside the try, and so also run when saveEdit fails and the dialog stays
					// open.
					mUserSettings.setBoolean(mCatalogName + FAVORITES_CHECKED_CATALOG_ATTR, true);

					PS4Gui.setUserSettings(mUserSettings);
				}
			}
		});

		mLblPrint.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				if (event.getSource() instanceof JLabel) {
					if (((JLabel) event.getSource()).isEnabled()) {
						mScreenshotReportGenerator.generateXMLData(null, null);
						if (mScreenshotReportGenerator.showFileChooser()) {
							try {
								mScreenshotReportGenerator.startRendering(mScpCatalog, null);
							} catch (EngineException ee) {
								PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
								sLog.severe("Fehler beim \u00f6ffnen des Gui: " + Swinger.getStackTraceString(ee)); //$NON-NLS-1$
								Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR),"##2171"); //$NON-NLS-1$
							}
						}
					}
				}
			}
		});

		// Start the edit of the specified row
		mLblEdit.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent event) {
				if (event.getSource() instanceof JLabel) {
					if (((JLabel) event.getSource()).isEnabled()) {
						// Acts on the last selected view row and narrows the selection to it. Only
						// an entry the appearance allows to edit becomes the row in edit and is
						// highlighted.
						int selRows[] = mCatalogTable.getSelectedRows();

						if (selRows.length > 0) {
							int selRow = selRows[selRows.length - 1];
							int modelRow = mCatalogTable.convertRowIndexToModel(selRow);
							long rowId = mCatalogModel.getCatalog().getIdByRow(modelRow);

							if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogEntryEditable(rowId)) {
								resetToMarkLastRowOnly(selRow);
								mCatalogModel.setIdOfEditableRow(rowId);
								mCatalogTable.setHighlightedRow(selRow);
								mMustSimulateProject = true;
							} else {
								// The id threshold only chooses which of two messages is shown.
								if (rowId < 1000000) {
									Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SPF_ENTRIES_NOT_EDITABLE_ERROR), "##2013"); //$NON-NLS-1$
								} else {
									Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.OTHERUSER_ENTRIES_NOT_EDITABLE_ERROR), "##2017"); //$NON-NLS-1$
								}
							}
						}
					}
				}
			}
		});

		// Duplicate the selected row
		mLblCopy.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				if (event.getSource() instanceof JLabel) {
					if (((JLabel) event.getSource()).isEnabled()) {
						try {
							int selRows[] = mCatalogTable.getSelectedRows();

							if (selRows.length > 0) {
								int selRow = selRows[selRows.length - 1];
								resetToMarkLastRowOnly(selRow);

								// A null name means the input dialog was cancelled, and nothing is
								// copied.
								String newName = JOptionPane.showInputDialog(CatalogGui.this, Trans.v("Bezeichnung_fuer_die_kopierte_Zeile") + ":", Trans.v("Bezeichnung"), //$NON-NLS-1$ //$NON-NLS-2$
										JOptionPane.QUESTION_MESSAGE);

								if (newName != null) {
									try {
										int modelRow = mCatalogTable.convertRowIndexToModel(selRow);
										// newRecord returns a model index, or -1.
										// convertRowIndexToView returns -1 when the current filter
										// hides the copy, and then the selection is left as is.
										int targetRow = mCatalogModel.newRecord(modelRow, newName);
										if (targetRow > -1) {
											int viewIndex = mCatalogTable.convertRowIndexToView(targetRow);
											if (viewIndex > -1) {
												mCatalogTable.setRowSelectionInterval(viewIndex, viewIndex);
												mCatalogTable.scrollToVisible(viewIndex, 0);
											}
										}
									} catch (CatalogUserException e) {
										// NOT_UNIQUE_ERROR is reported here with its own message.
										// Every other code is rethrown to the outer catch.
										if (e.getErrorCode() != CatalogUserException.NOT_UNIQUE_ERROR) {
											throw e;
										} else {
											Swinger.showErrorMessage(null, e, "##1024"); //$NON-NLS-1$
										}
									}
								}
							} else {
								Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.NO_ROW_SELECTED_ERROR),"##2014"); //$NON-NLS-1$
							}
						} catch (CatalogUserException ue) {
							Swinger.showErrorMessage(null, ue, "##1018"); //$NON-NLS-1$
						}
					}
				}
			}
		});

		// Delete of the specified row
		mLblDelete.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				if (event.getSource() instanceof JLabel) {
					if (((JLabel) event.getSource()).isEnabled()) {
						try {
							int selRows[] = mCatalogTable.getSelectedRows();

							if (selRows.length > 0) {
								int selRow = selRows[selRows.length - 1];
								// The preceding view row is computed before the delete. If it
								// still exists afterwards it is selected, otherwise view row 0 is.
								int selRowAft = selRow - 1;
								int modelRow = mCatalogTable.convertRowIndexToModel(selRow);

								resetToMarkLastRowOnly(selRow);

								long rowId = mCatalogModel.getCatalog().getIdByRow(modelRow);

								if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogEntryEditable(rowId)) {
									// Show yes-no-box before deleting catalog
									if (JOptionPane.showConfirmDialog(PS4Gui.getMainframe(),
											Trans.v("Soll_die_markierte_Zeile_geloescht_werden?"), Trans.v("Loeschen"), //$NON-NLS-1$ //$NON-NLS-2$
											JOptionPane.YES_NO_OPTION) == 0) {
										mCatalogModel.deleteRecord(modelRow);

										// Mark the preceding row
										if ((selRowAft >= 0)
												&& (selRowAft <= (mCatalogTable.getRowCount() - 1))) {
											selRow = selRowAft;
										} else {
											selRow = 0;
										}

										mCatalogTable.setRowSelectionInterval(selRow, selRow);
									}

									mMustSimulateProject = true;
								} else {
									Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SPF_ENTRIES_NOT_DELETABLE_ERROR), "##2015"); //$NON-NLS-1$
								}
							}
						} catch (CatalogUserException ue) {
							Swinger.showErrorMessage(null, ue, "##1019"); //$NON-NLS-1$
						}
					}
				}
			}
		});

		// Export of the specified row
		mLblExport.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				if (event.getSource() instanceof JLabel) {
					if (((JLabel) event.getSource()).isEnabled()) {
						// Unlike edit, copy and delete, export uses getSelectedRow, the lowest
						// selected view row.
						int selRow = mCatalogTable.getSelectedRow();

						if (selRow > -1) {
							JFileChooser chooser = new JFileChooser();
							chooser.setFileHidingEnabled(false); // to also display hidden dirs
							chooser.setDialogTitle(mCatalogName + " - " + Trans.v("Zeile_exportieren")); //$NON-NLS-1$ //$NON-NLS-2$
							chooser.setSelectedFile(new File(PS4Gui.getUserSettings().getPath("Path.ExportRow", ""))); //$NON-NLS-1$ //$NON-NLS-2$
							chooser.setFileFilter(new FileChooserFilter("psc", Trans.v("Katalog") + "(*." + "psc" + ")")); //$NON-NLS-1$ //$NON-NLS-2$
							chooser.setAcceptAllFileFilterUsed(false);

							// A result of 0 is JFileChooser.APPROVE_OPTION. A null result from
							// checkFileExtension aborts the export.
							if (chooser.showSaveDialog(PS4Gui.getMainframe()) == JFileChooser.APPROVE_OPTION) {
								// Check whether file extension is specified correctly
								File file = Swinger.checkFileExtension(chooser.getSelectedFile(),
										"psc", false);
								if (file != null) { // File ok
									try {
										CatalogGui.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
										PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

										int modelRow = mCatalogTable.convertRowIndexToModel(selRow);
										mCatalogModel.exportRow(file,
												mCatalogModel.getCatalog().getIdByRow(modelRow));
									} catch (CatalogUserException ue) {
										Swinger.showErrorMessage(null, ue, "##1021"); //$NON-NLS-1$
									} finally {
										CatalogGui.this.setCursor(Cursor.getDefaultCursor());
										PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
									}
									// The path is remembered even when the export threw.
									PS4Gui.getUserSettings().setPath("Path.ExportRow", file.getAbsolutePath()); //$NON-NLS-1$
								}
							}
						} else {
							Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.NO_ROW_SELECTED_ERROR), "##2016"); //$NON-NLS-1$
						}
					}
				}
			}
		});

		// Import of the specified row
		mLblImport.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				if (event.getSource() instanceof JLabel) {
					if (((JLabel) event.getSource()).isEnabled()) {
						JFileChooser chooser = new JFileChooser();
						chooser.setFileHidingEnabled(false); // to also display hidden dirs
						chooser.setDialogTitle(mCatalogName + " - " + Trans.v("Zeile_importieren")); //$NON-NLS-1$ //$NON-NLS-2$
						chooser.setSelectedFile(new File(PS4Gui.getUserSettings().getPath("Path.ImportRow", ""))); //$NON-NLS-1$ //$NON-NLS-2$
						chooser.setFileFilter(new FileChooserFilter("psc", Trans.v("Katalog") + "(*." + "psc" + ")")); //$NON-NLS-1$ //$NON-NLS-2$
						chooser.setAcceptAllFileFilterUsed(false);
						if (chooser.showOpenDialog(PS4Gui.getMainframe()) == JFileChooser.APPROVE_OPTION) {
							File file = new File(chooser.getSelectedFile().getPath());
							try {
								CatalogGui.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

								// importRow returns a model index. The import path is remembered
								// only when the import did not throw.
								int targetIndex = mCatalogModel.importRow(file);
								int viewIndex = mCatalogTable.convertRowIndexToView(targetIndex);

								PS4Gui.getUserSettings().setPath("Path.ImportRow", //$NON-NLS-1$
										chooser.getSelectedFile().getAbsolutePath());

								if (viewIndex > -1) {
									mCatalogTable.setRowSelectionInterval(viewIndex, viewIndex);
									mCatalogTable.scrollToVisible(viewIndex, 0);
								}

								mMustSimulateProject = true;
							} catch (CatalogUserException ue) { // Error during import
								Swinger.showErrorMessage(null, ue, "##1023"); //$NON-NLS-1$
							} finally {
								CatalogGui.this.setCursor(Cursor.getDefaultCursor());
								PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
							}
						}
					}
				}
			}
		});

		mLblFavorite.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				if (event.getSource() instanceof JLabel) {
					if (((JLabel) event.getSource()).isEnabled()) {
						int viewRows[] = mCatalogTable.getSelectedRows(); //available in View
						sLog.info("VIEW ROWS: " + viewRows.length);
						if (viewRows.length > 0) {
							int modelIdx = -1;
							long rowId	= -1;
							try {
								// Each selected row is toggled on its own, so a mixed selection
								// adds some favorites and removes others. View indices must be
								// converted, because the sorter reorders and filters rows. The
								// view is reloaded once after the loop; if a toggle fails, the
								// toggles made before it are kept.
								for (int i = 0; i < viewRows.length; i++) {

									//Nötig, da sowohl View als auch Model Indexe für die Datenhaltung vorhanden sind!
									modelIdx = mCatalogTable.convertRowIndexToModel(viewRows[i]);
									rowId	 = mCatalogModel.getCatalog().getIdByRow(modelIdx);

									if (mCatalogModel.isFavorite(modelIdx)) {
										//Loeschen
										mFavoriteHandler.deleteFromFavorite(rowId);

									} else {
										//Hinzufuegen
										mFavoriteHandler.insertAsFavorite(rowId);
									}
								}
								mCatalogModel.getCatalog().reloadView();
								mCatalogModel.fireTableDataChanged();

							} catch (CatalogUserException ue) {
								sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ue)); //$NON-NLS-1$
								Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2011"); //$NON-NLS-1$
							}

						}
						sLog.info("Catalog Button 'Zu Favoriten hinzufügen' gedrückt!");
					}
				}
			}

		});

		mCheckBoxOnlyFavorites.addItemListener(new ItemListener() {
			// Wird ausgelöst wenn die Checkbox angehakt oder abgehakt wird
			public void itemStateChanged(ItemEvent e) {
				// Fires on both check and uncheck, and re-runs the catalog filter with the new
				// favorites setting.
				mIsOnlyFavoritesChecked = e.getStateChange() == ItemEvent.SELECTED;
				mCatalogModel.getCatalog().isShowFavoritesOnly(mIsOnlyFavoritesChecked);

				try {
					mCatalogModel.getCatalog().setFilter(mCatalogName);
					mCatalogModel.fireTableDataChanged();
				} catch (CatalogUserException ue) {
					sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ue)); //$NON-NLS-1$
					Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2012"); //$NON-NLS-1$
				}
			}
		});


		mCobFilterColumn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				filterChanged();
			}
		});

		mTxfFilterText.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent event) {
				filterChanged();
			}

			public void removeUpdate(DocumentEvent event) {
				filterChanged();
			}

			public void changedUpdate(DocumentEvent event) {
				filterChanged();
			}
		});

		mCatalogTable.addKeyListener(new KeyAdapter() {
			/**
			 * Opens a catalog if the F2 key was pressed on a catalog field.
			 */
			@Override
			public void keyPressed(KeyEvent event) {
				int column = mCatalogTable.getSelectedColumn();
				// CATALOG columns hold catalog references; F2 opens the referenced catalog.
				if (mCatalogModel.getTableProperty(column).getType() == TableProperty.CATALOG) {
					if (event.getKeyCode() == KeyEvent.VK_F2) {
						openCatalog(mCatalogTable.getSelectedRow(), mCatalogTable.getSelectedColumn());
					}
				}
			}
		});

		mCatalogTable.addMouseListener(new MouseAdapter() {
			/**
			 * Opens a catalog if the user double-clicked in a catalog field.
			 * Opens a filechooser if the user double-clicked in a file field.
			 * Initiates a closure of the dialog if a double click in a normal field occurred.
			 */
			@Override
			public void mouseClicked(MouseEvent event) {
				int column = mCatalogTable.columnAtPoint(event.getPoint());
				if (event.getClickCount() == 2) {

					// FILE columns are file fields and CATALOG columns are catalog fields. A
					// double click elsewhere in a selector dialog presses Save, which closes the
					// dialog so show returns the selected id.
					if (mCatalogModel.getTableProperty(column).getType() == TableProperty.FILE) {
						int viewRow = mCatalogTable.getSelectedRow();
						openFileChooser(viewRow, column);

					} else if (mCatalogModel.getTableProperty(column).getType() == TableProperty.CATALOG) {
						int viewRow = mCatalogTable.getSelectedRow();
						openCatalog(viewRow, column);
					} else if (mSelector) {
						mBtnSave.doClick();
					}
				}
			}
		});

		mCatalogModel.addTableModelListener(this);

		this.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				// Enforces the minimum size after each resize, one dimension at a time.
				if (CatalogGui.this.getWidth() < CatalogGui.this.getMinimumSize().getWidth()) {
					CatalogGui.this.setSize(new Dimension((int) CatalogGui.this.getMinimumSize().getWidth(), CatalogGui.this.getHeight()));
				}
				if (CatalogGui.this.getHeight() < CatalogGui.this.getMinimumSize().getHeight()) {
					CatalogGui.this.setSize(new Dimension(CatalogGui.this.getWidth(), (int) CatalogGui.this.getMinimumSize().getHeight()));
				}

			}

		});

		// allow the escape key as shortcut for cancel the ui
		this.mBtnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow"); //$NON-NLS-1$ //$NON-NLS-2$
		this.mBtnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow"); //$NON-NLS-1$ //$NON-NLS-2$
		this.mBtnCancel.getActionMap().put("closeWindow", new AbstractAction("closeWindow") { //$NON-NLS-1$ //$NON-NLS-2$
			private static final long serialVersionUID = 42L;

			public void actionPerformed(ActionEvent e) {
				mBtnCancel.doClick();
			}
		});
	}

	private void buildLayout() {

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(mPnlWork, BorderLayout.CENTER);
		this.getContentPane().add(mButtonBar, BorderLayout.SOUTH);
		this.getContentPane().add(mToolBar, BorderLayout.NORTH);

		FormLayout layout;

		// Columns 4 and 9 share extra width 0.3 to 0.7. The table spans columns 2 to 9, and the
		// filter controls sit in row 4.
		layout = new FormLayout(
				// 1 2 3 4 5 6 7 8 9 10
				"12PX, pref, 10PX, pref:grow(0.3), 10PX, pref, 10PX, pref, pref:grow(0.7), 12PX", //$NON-NLS-1$
				// 1 2 3 4 5
				"12PX, default:grow, 10PX, default, 17PX"); //$NON-NLS-1$
		mPnlWork.setLayout(layout);

		CellConstraints cc = new CellConstraints();
		mPnlWork.add(mScpCatalog, cc.xywh(2, 2, 8, 1, "FILL ,FILL")); //$NON-NLS-1$
		mPnlWork.add(mLblFilterText, cc.xy(2, 4));
		mPnlWork.add(mTxfFilterText, cc.xy(4, 4));
		mPnlWork.add(mLblFilterColumn, cc.xy(6, 4));
		mPnlWork.add(mCobFilterColumn, cc.xy(8, 4));
	}

	/**
	 * Internationalize all texts ("translate")
	 */
	private void writeTexts() {
		this.setTitle(Trans.v(mCatalogName) + " - " + Trans.v("Katalog")); //$NON-NLS-1$ //$NON-NLS-2$

		mLblFilterText.setText(Trans.v("Filter")); //$NON-NLS-1$
		mLblFilterColumn.setText(Trans.v("Fuer_Spalte")); //$NON-NLS-1$
	}

	/**
	 * Assign help chapters to help buttons
	 */
	private void assignHelp() {
		Help.attachHelp(mLblHelp, Help.Chapter.Catalogs);
	}

	/**
	 * Adjustments on the container
	 */
	private void parametrizeContainer() {
		this.setIconImage(Swinger.loadImage("Polysun.png")); //$NON-NLS-1$
		mCatalogTable.loadColumnWidth(mCatalogName, PS4Gui.getUserLevel().ordinal(),
				PS4Gui.getUserSettings());
		// pack runs before setSize, so valid stored bounds override the packed size.
		this.pack();
		mTxfFilterText.requestFocus();

		// get actually bounds
		Rectangle bounds = PS4Gui.getUserSettings().getRectangle(
				"Gui." + mCatalogName + "CatalogGuiBounds", null); //$NON-NLS-1$ //$NON-NLS-2$

		// Stored bounds are applied only when boundsVisible accepts them, which covers a missing
		// (null) setting.
		boolean validBounds = Swinger.boundsVisible(bounds);
		if (validBounds) {
			this.setSize(new Dimension((int) bounds.getWidth(), (int) bounds.getHeight()));
		} else {
			// The fallback size is the table's preferred size with 40 added to the height, capped
			// at 800 by 600. For example, a table of 1000 by 300 gives 800 by 340.
			Dimension prefDim = mCatalogTable.getPreferredSize();
			double prefHeight = prefDim.getHeight();
			prefHeight += 40;
			prefDim.setSize(Math.min(prefDim.getWidth(), 800), Math.min(prefHeight, 600));
			mScpCatalog.setPreferredSize(prefDim);
		}

		// Owned by a dialog, the stored position is ignored and placement follows the owner.
		// Otherwise the stored position is used when it is visible, or the dialog is centred on
		// the parent.
		if (this.getOwner() instanceof JDialog) {
			Swinger.setDialogLoction(this.getOwner(), this);
		} else {
			if (validBounds) {
				this.setLocation((int) bounds.getX(), (int) bounds.getY());
			} else {
				this.setLocationRelativeTo(this.getParent());
			}
		}

		// The per-catalog flag only records that this catalog was saved once. The "only favorites"
		// state itself is one global setting. The check box listener is already registered, so
		// selecting it here applies the favorites filter on open.
		if (mUserSettings.getBoolean(mCatalogName + FAVORITES_CHECKED_CATALOG_ATTR, false)) {
			mCheckBoxOnlyFavorites.setSelected(mUserSettings.getBoolean(FAVORITES_CHECKED_SETTING_ATTR, false));
		}
	}

	/**
	 * Show this dialog and return the current id.
	 * @param startId       ID for the actually row
	 * @return              ID for the actually row given from the dialog
	 */
	public long show(long startId) throws CatalogUserException {

		// search the actual row
		int targetRow = -1;

		// The start row is selected before the dialog becomes visible, so it is already scrolled
		// into view when shown.
		if (startId >= 0) {

			int row = mCatalogModel.getCatalog().getRowById(startId);

			if (row >= 0) {
				targetRow = mCatalogTable.convertRowIndexToView(row);
			}

			if (targetRow >= 0) {
				mCatalogTable.setRowSelectionInterval(targetRow, targetRow);
				mCatalogTable.scrollToVisible(targetRow, 0);
			}
		}

		// If a hierarchical reference column exists, filter by id.
		if (ManyToOne.hasManyColumn(mCatalogName)) {
			// Restricts the list to rows whose hierarchical reference column equals startId, as
			// text. For example, startId 42 filters on "42", and a startId of -1 filters on "-1".
			mCatalogModel.setFilter(startId + "", //$NON-NLS-1$
					mCatalogModel.getCatalog()
							.getColumn(ManyToOne.getManyColumn(mCatalogName)));
		}

		this.setVisible(true);

		// Return value
		if (mCatalogTable.getSelectedRow() == -1) {
			return -1; // selectedRow = -1
		} else if (mDisposeState == null) {
			return -1;
		} else if (mDisposeState) {
			return mCatalogModel.getCatalog()
							.getIdByRow(mCatalogTable
									.convertRowIndexToModel(mCatalogTable.getSelectedRow()));
		} else {
			return startId; // was nothing done (id = startId)
		}
	}

	public void tableChanged(TableModelEvent event) {
		int modelRow;
		int viewRow;

		// Only inserts are handled, and the row in edit is selected and scrolled to. The selection
		// is repeated once the queued events have run. The shared field carries the view row into
		// the runnable, so a second insert before it runs overwrites it.
		if (event.getType() == TableModelEvent.INSERT) {
			modelRow = mCatalogModel.getCatalog().getRowById(mCatalogModel.getIdOfEditableRow());

			if (modelRow != -1) {
				viewRow = mCatalogTable.convertRowIndexToView(modelRow);
				mCatalogTable.scrollToVisible(viewRow, 0);

				mCatalogTable.setRowSelectionInterval(viewRow, viewRow);

				// Mark the row again once the pending events are processed
				mRowForInvokeLater = viewRow;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						mCatalogTable.setRowSelectionInterval(mRowForInvokeLater, mRowForInvokeLater);
					}
				});
			}
		}
	}

	/**
	 * On closing-event click the cancel-button: call "quit without save".
	 */
	@Override
	public void processWindowEvent(WindowEvent event) {
		if (event.getID() == WindowEvent.WINDOW_CLOSING) {
			mBtnCancel.doClick();
		}
	}

	/**
	 * Open the catalog for the given row and exchange the key of the catalog.
	 * @param selectedRow row to open the catalog
	 */
	private void openCatalog(int selectedRow, int selectedColumn) {
		try {
			int modelRow = mCatalogTable.convertRowIndexToModel(selectedRow);
			int modelColumn = mCatalogTable.convertColumnIndexToModel(selectedColumn);
			mCatalogModel.getCatalog().getValueAt(modelRow, modelColumn);

			String filterStatement = "";
			TableProperty columnProp = mCatalogModel.getTableProperty(modelColumn);
			// In heat pump catalogs the fuel selector lists only electricity.
			if ((mCatalogName.equalsIgnoreCase("HeatPump") || mCatalogName.equalsIgnoreCase("WWHeatPump"))
					&& columnProp.getCatalogName().equalsIgnoreCase("Fuel")) {
				filterStatement = "IsElectricity=1";
			}

			CatalogMapping catalogMapping = new CatalogMapping(CatalogMapping.CatalogEnum.valueOf(columnProp.getCatalogName()));
			CatalogGui catalogGui = new CatalogGui(this, catalogMapping, filterStatement, true);
			long oldId = HSQLDatabaseConnector.getInstance().readLong(columnProp.getFullName(), columnProp.getLong());
			long newId = catalogGui.show(oldId);

			// If values are added as part of a show(id), start-id is equal to the return value.
			// Do not exchange the key at a disappeared row. -1 = id < 0 => no row selected
			if (newId > -1 && newId != oldId && !ManyToOne.hasManyColumn(columnProp.getCatalogName())) {
				long markedRowId = mCatalogModel.getCatalog().getIdByRow(modelRow);
			 	if (mCatalogTable.isHighlightedRow(selectedRow) && AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogEntryEditable(markedRowId)) {
				 	mCatalogModel.setValueAt(newId + "", modelRow, modelColumn); //$NON-NLS-1$
			 	} else {
			 		Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.NOT_EDITABLE_ERROR), "##2031"); //$NON-NLS-1$
			 	}
			}
		} catch (CatalogUserException ue) {
			sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ue)); //$NON-NLS-1$
			Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2010"); //$NON-NLS-1$
		}
	}

	/**
	 * Open a file chooser if the catalog entry is editable.
	 * @param selectedRow The row entry to open the file selection
	 */
	private void openFileChooser(int selectedRow, int selectedColumn) {

		int modelRow = mCatalogTable.convertRowIndexToModel(selectedRow);
		long rowId = mCatalogModel.getCatalog().getIdByRow(modelRow);

		if (mCatalogTable.isHighlightedRow(selectedRow) && AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogEntryEditable(rowId)) {
			int modelColumn = mCatalogTable.convertColumnIndexToModel(selectedColumn);
			String oldValue = (String) mCatalogModel.getValueAt(modelRow, modelColumn);
			String newValue = oldValue;

			FileSystemView fs = new DirectoryRestrictedFileSystemView(new File(PS4Gui.getPathData()
					+ File.separatorChar + "profiles"));
			JFileChooser fc = new JFileChooser(fs.getHomeDirectory(), fs);
			JRadioButton[] radioButtons = new JRadioButton[3];
			radioButtons[0] = new JRadioButton(
					"<html><b>" + Trans.v("Chose_file") + "</b><br>" + "</html>"); //$NON-NLS-1$
			radioButtons[1] = new JRadioButton(
					"<html><b>" + Trans.v("Open_file") + "</b><br>" + "</html>"); //$NON-NLS-1$
			radioButtons[2] = new JRadioButton(
					"<html><b>" + Trans.v("Remove_file") + "</b><br>" + "</html>"); //$NON-NLS-1$
			radioButtons[0].setSelected(true);

			// With no file set, only "choose" can be selected.
			if (oldValue.equals(PROFILE_IS_EMPTY)) {
				radioButtons[1].setEnabled(false);
				radioButtons[2].setEnabled(false);
			}

			int confirmed = Swinger.showOptionDialog(null, Trans.v("Aktion-Auswahl") /* title */, Trans.v("Waehlen_Sie_die_gewuenschten_Aktion_aus") /* text */, radioButtons);
			int selected = 0;

			for (int i = 0; i < radioButtons.length; i++) {
				if (radioButtons[i].isSelected()) {
					selected = i;
				}
			}

			if (confirmed == JOptionPane.YES_OPTION) {
				if (selected == 0) { // File auswählen
					File file = fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
					if (file != null) {
						// Only the file name is kept, and the directory comes from the profiles
						// path when the file is opened.
						newValue = file.getName();
					}
				} else if (selected == 1) { // Öffnen
					try {
						if (!oldValue.equals(PROFILE_IS_EMPTY)) {
							Desktop.getDesktop().open((new File(PS4Gui.getPathData()
									+ File.separatorChar + "profiles"
									+ File.separatorChar + oldValue)).getCanonicalFile());
						}
					} catch (IOException ioe1) {
						Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.OPEN_FILE_FAILED), "##2025"); //$NON-NLS-1$
					}
				} else if (selected == 2) { // Datei entfernen
					newValue = PROFILE_IS_EMPTY;
				}
			}
			// Runs on every path, including cancel and open, and then writes the unchanged old
			// value back.
			mCatalogModel.setValueAt(newValue, modelRow, modelColumn);
		}
	}

	/**
	 * Called when the filter was changed.
	 */
	private void performFilterChanged() {

		try {
			String filterText = mTxfFilterText.getText();
			int column = mCobFilterColumn.getSelectedIndex();
			TableRowSorter sorter = (TableRowSorter) mCatalogTable
					.getRowSorter();
			// The text is used as a regular expression, and the "(?i)" prefix makes it
			// case-insensitive. Empty text gives "(?i)", which matches every row. A pattern that
			// does not compile throws, the catch swallows it, and the previous row filter stays in
			// force. The combo index is used as the model column, which holds because the combo is
			// filled in model column order.
			sorter.setRowFilter(RowFilter.regexFilter("(?i)" + filterText, column));
		} catch (Exception e) {
			// nothing to do
		}

		// Clear an active row when filter is changed
		mCatalogModel.setIdOfEditableRow(-1);
		mCatalogTable.setHighlightedRow(-1);
		mCatalogTable.clearSelection();
	}

	/**
	 * Creates and starts the worker only on the first change. Later changes just set the flag
	 * again for the running loop to pick up.
	 */
	private void filterChanged() {
		mFilterTextChanged = true;

		// Start the autocompletion thread
		if (mAutocompletionThread == null) {
			mAutocompletionThread = new AutocompletionThread();
			mAutocompletionThread.execute();
		}
	}

	private void stopAutocompletionThread() {
		if (mAutocompletionThread != null) {
			mAutocompletionThread.mDialogIsOpened = false;
		}
	}

	/**
	 * Mark only that row
	 */
	private void resetToMarkLastRowOnly(int row) {
		mCatalogTable.setRowSelectionInterval(row, row);
	}

	/**
	 * Polls instead of filtering inside each document event, so a burst of keystrokes collapses
	 * into one filter pass. filterChanged only raises mFilterTextChanged, and this loop checks it
	 * every 30 ms. The worker is created once per dialog. stopAutocompletionThread ends the loop
	 * by clearing mDialogIsOpened, within about one 30 ms sleep.
	 */
	private class AutocompletionThread extends SwingWorker<Void, Void> {
		public volatile boolean mDialogIsOpened = true;

		@Override
		protected Void doInBackground() throws Exception {
			while (mDialogIsOpened) {
				if (mFilterTextChanged) {
					mFilterTextChanged = false;
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							performFilterChanged();
							setCursor(Cursor.getDefaultCursor());
						}
					});
				}

				Thread.sleep(30);
			}

			return null; // No returning of a value needed
		}
	}
}
