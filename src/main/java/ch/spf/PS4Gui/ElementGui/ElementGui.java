/*
 * A modal dialog for editing one GuiElement: its properties appear in a filtered ElementTable over
 * an ElementModel, with a toolbar for help, printing and, depending on appearance settings and
 * element type, a template wizard and a gross heat gain table. The constructor builds widgets,
 * then attaches listeners, then lays out and attaches help, and that order matters because the
 * listeners reference widgets created first. Every table model change re-runs actualise on the
 * element, enables or disables OK and refreshes which rows are hidden. OK saves the model and
 * closes, then offers to copy the edited parameters to elements of the same type in other
 * variants; Cancel, Esc and the window close button all revert the model through the Cancel
 * handler.
 */
package ch.spf.PS4Gui.ElementGui;

import ch.spf.PS4Component.BuildingZoneEnhanced;
import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Component.Pool;
import ch.spf.PS4Component.ThermalDemand;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.CatalogGui.CatalogGui;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Report.ReportFactory;
import ch.spf.PS4Gui.Report.ScreenshotReportGenerator;
import ch.spf.PS4Gui.ResultGui.GrossHeatGainGui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizard;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.Property.TablePropertyClassProgrammableControllerValue;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.util.WizardUtil;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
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
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.RowFilter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableRowSorter;

import org.eclipse.birt.report.engine.api.EngineException;

/**
 * Das ElementGui stellt das Container-Gui für die Gui Komponenten der Elemente zur Verfügung.
 *
 */
public abstract class ElementGui extends JDialog {
	private static final long serialVersionUID = 2609908869607239771L;
	static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.ElementGui.ElementGui");

	protected JPanel mPnlWork;
	protected JScrollPane mScpProperties;
	protected JPanel mPnlCustom;

	protected ButtonBar mButtonBar;
	protected JButton mBtnOk;
	protected JButton mBtnCancel;
	
	protected ToolBar mToolBar;
	protected JLabel mLblPrint;
	protected JLabel mLblHelp;
	protected JLabel mLblWizard;
	protected JLabel mLblTable;
	
	/**
	 * Table and model are created together in initializeComponents; the model is also the data
	 * source of the row sorter whose filter hides properties.
	 */
	protected ElementTable mElementTable = null;
	protected ElementModel mElementModel = null;
	protected GuiElement mGuiElement;
	/**
	 * Read by the row filter on every filter pass and replaced in tableChanged, so the visible
	 * rows follow the element's current hide list.
	 */
	private List<TableProperty> mTablePropertiesToHide; 
	/**
	 * Key under which loadBounds and saveBounds store this dialog's rectangle in the user
	 * settings.
	 */
	protected String mSettingsName;
	/**
	 * False only for an element named exactly "ColdWaterSupply"; passed to the ElementModel and
	 * checked again before a catalog value is written in openCatalog.
	 */
	protected boolean mIsEditable;
	
	protected ScreenshotReportGenerator mScreenshotReportGenerator = null;

	// =========================
	// Constructors
	// =========================
	public ElementGui(GuiElement guiElement) {
		// Modal with the main frame as owner, so the caller blocks until this dialog is disposed.
		super(PS4Gui.getMainframe(), true);
		mGuiElement = guiElement;
		
		// Sonderfall kaltwasser
		mIsEditable = !mGuiElement.getName().equals("ColdWaterSupply");
		
		// Build
		initializeComponents();
		// Must follow initializeComponents: the wizard and gross heat gain listeners are attached
		// only when those labels were created there, and the other handlers dereference the
		// buttons, table and model directly.
		registerListeners();
		buildLayout();
		assignHelp();
	}
	
	// =========================
	// Public Methods
	// =========================
	/**
	  * Retourniert das zu bearbeitende Element
	  * 
	  */
	@SuppressWarnings("javadoc")
	public GuiElement getGuiElement() {
		return mGuiElement;
	}

	// ************************************************************
	// * Private Methods
	// ************************************************************
	private void initializeComponents() {
		// Fetched once per dialog and reused by each print click.
		mScreenshotReportGenerator = ReportFactory.getInstance().getScreenshotGenerator();
		
		mPnlWork = new JPanel();
		mPnlCustom = new JPanel();
		// One fixed 230 pixel column with rows pref, a 4 pixel gap and a growing row; the panel
		// sits to the right of the property table.
		FormLayout layout = new FormLayout("230PX", "pref, 4PX, pref:grow");
		mPnlCustom.setLayout(layout);
		mScpProperties = new JScrollPane();
		mScpProperties.setMinimumSize(new Dimension(140, 70));

		mElementModel = new ElementModel(mGuiElement, mIsEditable);
		mElementTable = new ElementTable(mElementModel);
		
		// Initial hide list; it must be set before the sorter below runs the filter for the first
		// time.
		mTablePropertiesToHide = mGuiElement.getTablePropertiesToHide();
		
		RowFilter<Object, Object> propertyRowFilter = new RowFilter<Object, Object>() {
			@Override
			public boolean include(javax.swing.RowFilter.Entry<? extends Object, ? extends Object> entry) {
				
				// For a TableRowSorter the entry identifier is the model row index, so the
				// property is looked up by model row rather than by view row.
				int row = (Integer) entry.getIdentifier();
				ElementModel model = (ElementModel) entry.getModel();

				TableProperty tp = model.getGuiPropertyContainer().getPropertyAt(row);
				
				// Rows whose property is in the hide list are left out of the view; the model
				// keeps them, so model row indices stay stable.
				return !mTablePropertiesToHide.contains(tp);
			}
		};
		
		// The sorter is used only for filtering: sorting is turned off on columns 0 to 3, so the
		// view keeps the model's row order.
		TableRowSorter<ElementModel> sorter = new TableRowSorter<ElementModel>(mElementModel);
		sorter.setSortable(0, false);
		sorter.setSortable(1, false);
		sorter.setSortable(2, false);
		sorter.setSortable(3, false);
		mElementTable.setRowSorter(sorter);
		sorter.setRowFilter(propertyRowFilter);
		
		mButtonBar = new ButtonBar();
		// The fields are still null when passed; the buttons returned by the bar are what get
		// stored and later compared against event sources.
		mBtnOk = mButtonBar.addStandardButton(mBtnOk, 0);
		mBtnCancel = mButtonBar.addStandardButton(mBtnCancel, 1);
		mButtonBar.buildPanel(getRootPane());
		
		mToolBar = new ToolBar(false);
		mLblHelp = mToolBar.addStandardItem(mLblHelp, ToolBar.TBItemType.Help);
		mLblPrint = mToolBar.addStandardItem(mLblPrint, ToolBar.TBItemType.Print);
		// Print stays disabled when the appearance forbids printing, and the print listener checks
		// isEnabled before it acts.
		mLblPrint.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isPrintEnabled());
		// The wizard label exists only if wizard 2 is enabled and the template wizard accepts this
		// element directly; otherwise mLblWizard stays null.
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2Enabled()
				&& TemplateWizard.isDirectlyAccessable(mGuiElement)) {
			mLblWizard = mToolBar.addItem(mLblWizard, "Wizard", "Wizard", Swinger.loadImageIcon("Wizard.gif"));
		}
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isGrossHeatGainEnabled() && mGuiElement instanceof Collector) {
			mLblTable = mToolBar.addItem(mLblTable, "Gross_Heat_Gain", "Gross_Heat_Gain", Swinger.loadImageIcon("Table.gif"));
			// Only Collector elements get this label, which is why the later casts to Collector
			// are reached only when mLblTable is non-null.
			mLblTable.setVisible(((Collector) mGuiElement).isGrossHeatGainSupported());
		}
	}

	private void registerListeners() {
		// Button Bar 
		mButtonBar.addActionListenerAllButtons(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancel reverts the model before disposing; the bounds are not saved on this
				// path.
				if (e.getSource() == mBtnCancel) {
					mElementModel.cancel();
					dispose();
				}
				if (e.getSource() == mBtnOk) {
					try{
						// save(true) is tried first; if it throws, dispose is not reached and the
						// dialog stays open unless the validation fallback below succeeds.
						mElementModel.save(true);
						saveBounds();
						dispose();
						
						// Runs after dispose, and only on this first successful save; the fallback
						// save(false) path below closes without offering to copy.
						actionsBeforeClose();
					} catch (CatalogUserException CD) {
						Swinger.showErrorMessage(null, CD, "##1050");
					} catch (ValidationUserException VU) {
						//*****************************
						// Projekt nicht sauber
						//*****************************
						if (VU.getErrorCode() == 16) {
							// Error code 16 is the one case handled by warning first and then
							// saving again with false; if that retry succeeds the dialog closes.
							Swinger.showErrorMessage(null, VU, "##5020");
							
							try {
								mElementModel.save(false);
								saveBounds();
								dispose();
							} catch (CatalogUserException CD) {
								Swinger.showErrorMessage(null, CD, "##1051");
							} catch (ValidationUserException VU2) {
								// A second validation failure on the retry is only logged, and the
								// dialog stays open.
								sLog.severe("Validierungsfehler");
							}
						}
						//*****************************
						// Projekt auch nachher ungültig
						//*****************************
						else {
							// Any other validation code leaves the dialog open with the values
							// unsaved.
							Swinger.showErrorMessage(null, VU, "##5021");
						}
					}
				}
			}
		});
		
		// PrintGui 
		mLblPrint.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent me) {
				if (me.getSource() instanceof JLabel) {
					// A disabled print label ignores presses, which is how the appearance setting
					// blocks printing.
					if (((JLabel) me.getSource()).isEnabled()) {
						// *** Generate XMLData from the report variant ***
						mScreenshotReportGenerator.generateXMLData(
							mGuiElement.getVariant().getProject(), mGuiElement.getVariant());
						
						// *** Choose name and file ***
						if (mScreenshotReportGenerator.showFileChooser()) {
							try {
								// set background color to white
								Color oldColor = mPnlWork.getBackground();
								mPnlWork.setBackground(Color.WHITE);
								// print the document
								mScreenshotReportGenerator.startRendering(mPnlWork, null);
								// The work panel is rendered with a white background, and its
								// previous colour is put back after rendering returns.
								mPnlWork.setBackground(oldColor);
							} catch (EngineException e) {
								PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
								sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(e));
								Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2172");
							}
						}
					} // if (((JLabel)me.getSource()).isEnabled())
				} // if (me.getSource() instanceof JLabel)
			}
		});

		// Wizard
		if(mLblWizard != null) {
			mLblWizard.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent me) {
					// Direct access is checked again at click time, not only when the label was
					// created.
					if (me.getSource() instanceof JLabel && ((JLabel) me.getSource()).isEnabled() && TemplateWizard.isDirectlyAccessable(mGuiElement)) {
						if (WizardUtil.openTemplateWizard(ElementGui.this, mGuiElement).isDataSaved()) {
							// The table is refreshed only when the wizard reports saved data,
							// which in turn runs the tableChanged handler.
							mElementModel.fireTableDataChanged();
						}
					}
				}
			});
		}
		
		// Table for Gross heat gain
		if(mLblTable != null) {
			mLblTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent me) {
					if (me.getSource() instanceof JLabel && ((JLabel) me.getSource()).isEnabled()) {
						try {
							// The element is cast to Collector, which holds because mLblTable is
							// created only for Collector instances.
							GrossHeatGainGui grossHeatGainGui = new GrossHeatGainGui((Collector) mGuiElement);
							grossHeatGainGui.setVisible(true);
						}
						catch (Exception e) {
							PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
							sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(e));
							Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2103"); // Failure while opening a gui
						}
					}
				}
			});
		}
		
		// Actualise on Change
		mElementModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// Each model change runs actualise and, on success, enables OK; a
				// ValidationUserException disables OK until a later change validates.
				try {
					// Setzt die Parameter auf die richtigen ein und prüft diese. Dabei können
					// eventuell diese Übergeben werden.
					mGuiElement.actualise();
					
					// Gültige Werte -> Übernehmen
					mBtnOk.setEnabled(true);
					
					//copy old list
					List<TableProperty> oldTablePropertiesToHide = new ArrayList<TableProperty>(mTablePropertiesToHide);
					
					// reload the relevant hide proeprties
					mTablePropertiesToHide = mGuiElement.getTablePropertiesToHide();
					
					// Check if different and fire modell change
					if (!oldTablePropertiesToHide.equals(mTablePropertiesToHide)) {
						// The copy taken just before reloading fixes the previous hide list, so a
						// changed list is noticed whatever the getter returns. Firing the event
						// re-applies the row filter and calls this handler once more; that time
						// the lists are equal, so it does not fire again.
						mElementModel.fireTableDataChanged();
					}
					
					// update gross heat gain
					if (mLblTable != null) {
						// Visibility is re-evaluated on each change, because edits may change
						// whether the collector supports gross heat gain.
						mLblTable.setVisible(((Collector) mGuiElement).isGrossHeatGainSupported());
					}
				} 
				catch (ValidationUserException v) {
					// Ungültige Werte -> nicht übernehmen
					mBtnOk.setEnabled(false);
					// OK stays disabled from this point until a later change passes actualise.
					Swinger.showErrorMessage(null, v, "##3465");
				}
			}
		});

		// *************************************
		// for the catalogs and properties
		// *************************************
		mElementTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent me) {
				super.mousePressed(me);
				
				// A single press is enough to start the special editors below; catalog selection
				// needs a double click or F2.
				TableProperty tp = mElementModel.getGuiPropertyContainer().getPropertyAt(mElementTable.getSelectedModelRow());

				// For string-unit properties the current string becomes the preselected file, and
				// the chosen path is written back before the table is refreshed.
				if (tp.hasStringUnit()) {
					// Die aktuelle Datei
					File file = new File(tp.getString());
					JFileChooser chooser = new JFileChooser();
					chooser.setSelectedFile(file);
					chooser.showOpenDialog(ElementGui.this.getParent());
					tp.setString(chooser.getSelectedFile().getPath());
					mElementModel.fireTableDataChanged();
				} 
				
				// State editing needs the appearance to allow programmable controller editing; the
				// modal editor returns before the table refresh.
				if (tp.hasProgrammableControllerStateUnit() && AppearanceFactory.getInstance().getAppearanceCharacteristic().isProgrammableControllerEditable()) {
					// Edit state
					new ProgrammableControllerStateGui(ElementGui.this, tp).setVisible(true);
					mElementModel.fireTableDataChanged();
				}
				
				// Value editing is allowed when the appearance permits editing, or always when the
				// value class type is Constant, even if editing is otherwise off.
				if (tp.hasProgrammableControllerValueUnit() && 
					(AppearanceFactory.getInstance().getAppearanceCharacteristic().isProgrammableControllerEditable() 
						|| ((TablePropertyClassProgrammableControllerValue) tp.getTablePropertyClass()).getType().equals(TablePropertyClassProgrammableControllerValue.Types.Constant))) {
					// Edit value
					new ProgrammableControllerValueGui(ElementGui.this, tp).setVisible(true);
					mElementModel.fireTableDataChanged();
				}
			}

			@Override
			public void mouseClicked(MouseEvent me) {
				// Doppelklick
				if (me.getClickCount() == 2) {
					TableProperty tp = mElementModel.getGuiPropertyContainer().getPropertyAt(mElementTable.getSelectedModelRow());
					// Catalogs open only when both the whole table and this property are editable;
					// F2 below applies the same rule.
					if (mElementModel.isTableEditable() && tp.getEditProperty()) {
						openCatalog(mElementTable.getSelectedModelRow(), mElementTable.getSelectedColumn());
					}
				}
			}
		});

		// *************************************
		// auch F2 soll den Katalog öffnen
		// *************************************
		mElementTable.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ke) {
				// F2
				if (ke.getKeyCode() == KeyEvent.VK_F2) {
					// Same rule as the double click, so the keyboard and the mouse reach the
					// catalog in the same way.
					TableProperty tp = mElementModel.getGuiPropertyContainer().getPropertyAt(mElementTable.getSelectedModelRow());
					if (mElementModel.isTableEditable() && tp.getEditProperty()) {
						openCatalog(mElementTable.getSelectedModelRow(), mElementTable.getSelectedColumn());
					}
				}
			}
		});

		// Sicherstellen, dass das Element nicht zu klein geöffnet wird
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Width and height are clamped separately to the minimum size. For example, with a
				// minimum of 400x300 a resize to 350x200 first becomes 400x200, and then the
				// height check makes it 400x300.
				if (getWidth() < getMinimumSize().getWidth()) {
					setSize(new Dimension((int) getMinimumSize().getWidth(), getHeight()));
				}
				if (getHeight() < getMinimumSize().getHeight()) {
					setSize(new Dimension(getWidth(), (int) getMinimumSize().getHeight()));
				}
			}
		});
		
		// Schliessen mit Esc
		mBtnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
		// Both Esc and Shift+Esc work anywhere in the focused dialog because the binding uses
		// WHEN_IN_FOCUSED_WINDOW.
		mBtnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");
		mBtnCancel.getActionMap().put("closeWindow", new AbstractAction("closeWindow") {
			private static final long serialVersionUID = 8499592644509752957L;

			@Override
            public void actionPerformed(ActionEvent e) {
				// Routes through the Cancel button, so the model is reverted exactly as with a
				// click.
				mBtnCancel.doClick();
            }
        });
	}

	/**
	 * Assemble the gui.
	 */
	public void buildLayout() {
		// Toolbar on top, work area in the centre and button bar at the bottom.
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mToolBar, BorderLayout.NORTH);
		getContentPane().add(mPnlWork, BorderLayout.CENTER);
		getContentPane().add(mButtonBar, BorderLayout.SOUTH);
		// Two growing columns with a 12 pixel gap: the property table in column 1 and the custom
		// panel in column 3.
		mPnlWork.setLayout(new FormLayout("pref:grow, 12PX, pref:grow", "pref:grow"));
		CellConstraints cc = new CellConstraints();
		mPnlWork.add(mScpProperties, cc.xy(1, 1, "fill, fill"));
		mPnlWork.add(mPnlCustom, cc.xy(3, 1, "fill, fill"));
		mScpProperties.getViewport().add(mElementTable);
		// Called once the table is the viewport's view.
		mElementTable.prepareScrollPane();
		// Preferred size of the table area, 435 by 200 pixels; the minimum of 140 by 70 was set
		// earlier.
		mScpProperties.setPreferredSize(new Dimension(435,200));
	}

	/**
	 * Attaches the element help to the help label of the toolbar.
	 * 
	 */
	private void assignHelp() {
		Help.attachHelp(mLblHelp, Help.Chapter.Elements);
	}

	/**
	  * Lädt die Grösse des Elementes aus den Userdaten.
	  * 
	  */
	protected void loadBounds() {
		// A null fallback is passed, so the result depends on what the settings hold under
		// mSettingsName.
		Rectangle rect = PS4Gui.getUserSettings().getRectangle(mSettingsName, null);
		// If the stored rectangle is rejected by Swinger.boundsVisible, the dialog is centred on
		// the main frame instead of using the stored bounds.
		if (!Swinger.boundsVisible(rect)) {
			setLocationRelativeTo(PS4Gui.getMainframe());
		} else {
			setBounds(rect);
		}
	}

	/**
	  * Speichert die Grösse des Elementes in den Userdaten.
	  * 
	  */
	protected void saveBounds() {
		// Called only on the OK paths, so a cancelled dialog does not overwrite the stored bounds.
		PS4Gui.getUserSettings().setRectangle(mSettingsName, getBounds());
	}
	
	/**
	  * Öffnet einen Katalog-Dialog, liest den entsprechenden Wert aus dem Katalog, setzt ihn in die Property ein.
	  * 
	  */
	@SuppressWarnings("unused")
	private void openCatalog(int iRow, int iCol) {
		// Nur gültige Rows
		if (iRow >= 0 && iCol == 2) {
			// Only column index 2 opens a catalog, and a negative row means nothing usable is
			// selected.
			TableProperty tp = mElementModel.getGuiPropertyContainer().getPropertyAt(iRow);

			// nur Long-Kataloge
			if (tp.getType() == TableProperty.CATALOG) {
				try {
					// The current id is handed to the catalog so it can start from that entry, and
					// it is compared with the result below.
					long currentValue = tp.getLong();
					// Filter abhängig von Property und Element holen
					String catalogFilterStatement = mGuiElement.getCatalogFilterStatement(tp.getCatalogName());

					// Einheitentyp-Filter
					long unitTypeFilter = 0;

					// The catalog name must match a CatalogEnum constant exactly; if not, valueOf
					// throws IllegalArgumentException, which the generic handler below reports.
					CatalogMapping mapping = new CatalogMapping(CatalogMapping.CatalogEnum.valueOf(tp.getCatalogName()));
					CatalogGui catalogGui = new CatalogGui(ElementGui.this, mapping, catalogFilterStatement, true);

					// Wert aktualisieren (wenn neuer gewählt wurde)
					long newValue = catalogGui.show(currentValue);
					// A result of -1 or below, or the same id as before, leaves the property
					// untouched.
					if (newValue > -1 && newValue != currentValue) {
						// Property Editable?
						if (tp.getEditProperty() && mIsEditable) {
							// The id is written as a string through the model, not on the property
							// directly.
							mElementModel.setValueAt("" + newValue, iRow, iCol);
						} else {
							// When the property or the element is not editable, the chosen value
							// is discarded and an error is shown.
							Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.NOT_EDITABLE_ERROR), "##2031"); 
						}
					}
				} catch (CatalogUserException CD) {
					Swinger.showErrorMessage(null, CD, "##1052");
					// A catalog failure also closes the dialog through the Cancel path, reverting
					// unsaved edits.
					mBtnCancel.doClick();
				} catch (Exception ex) {
					sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
					Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2030"); // Failure while opening a gui.
				}
			}
		}
	}
	
	/**
	 * Actions before closing the element.
	 * <p>
	 * Check if we find elements of the same type for all variants and if yes
	 * offer the user to copy the properties changed here to the other elements
	 * 
	 */
	private void actionsBeforeClose() {
		// ***************************************
		// Check for hot water demands in other variants and offer 
		// to copy the parameters to them
		
		List<DomesticHotWater> elementsList = new LinkedList<DomesticHotWater>();
		
		// only DomesticHotWater
		if (mGuiElement instanceof DomesticHotWater) {
    		// get all elements of this type from the other variants
    		for (Variant variant : mGuiElement.getVariant().getProject().getVariantList()) {
    			// Variants are compared by identity, so only the element's own variant is skipped;
    			// each other variant adds all of its hot water demands.
    			if (variant != mGuiElement.getVariant()) {
    				elementsList.addAll(variant.getHotWater());
    			}
    		}
		} 
		
		// check if we found elements and offer to copy properties
		if (elementsList.size() > 0) {
			// Checkbox i belongs to list entry i because both follow the same order; every box
			// starts selected.
			JCheckBox[] checkBoxes = new JCheckBox[elementsList.size()];
			for (int i = 0; i < checkBoxes.length; i++) {
				checkBoxes[i] = new JCheckBox();
				checkBoxes[i].setText(" " + elementsList.get(i).getVariant().toString() + ": " + elementsList.get(i).toString());
				checkBoxes[i].setName("ckbWater" + i);
				checkBoxes[i].setSelected(true);
			}

			// Option 0 means the user confirmed; any other result copies nothing.
			int doCopy = Swinger.showOptionDialog(this, 
				mGuiElement.toString() + " - " + Trans.v("Copy_parameters"), Trans.v("Copy_the_user_parameter_to_the_following_hotwater_demands?"),
				checkBoxes, 0);
			if (doCopy == 0) {
				int numCopied = 0;
				for (int i = 0; i < checkBoxes.length; i++) {
					if (checkBoxes[i].isSelected()) {
						// Copies are made from the edited element into each checked target. For
						// example, with three variants each holding one demand, two boxes appear;
						// unchecking one gives numCopied 1.
						elementsList.get(i).copyProperties((DomesticHotWater) mGuiElement);
						numCopied++;
					}
				}
				// The count replaces the "#1" placeholder in the translated message shown in the
				// main frame's message area.
				PS4Gui.getMainframe().getMessageArea().addMessage(
					Swinger.replaceString(
						Trans.v("The_user_paramters_has_been_copied_to_#1_hotwater_demands."), "#1", "" + numCopied
					)
				);
			} // if (doCopy == 0)
		} // if (elementsList.size() > 0)

		// ***************************************
		// Check for building demands in other variants and offer 
		// to copy the parameters to them
		List<BuildingZoneEnhanced> buildingList = new LinkedList<BuildingZoneEnhanced>();

		// only BuildingZoneEnhanced
		if (mGuiElement instanceof BuildingZoneEnhanced) {
			// get all elements of this type from the other variants
			for (Variant variant : mGuiElement.getVariant().getProject().getVariantList()) {
				// Same scheme as the hot water block, for building zones from every other variant.
				if (variant != mGuiElement.getVariant()) {
					buildingList.addAll(variant.getBuildingZoneEnhanced());
				}
			}
		}

		// check if we found elements and offer to copy properties
		if (buildingList.size() > 0) {
			JCheckBox[] checkBoxes = new JCheckBox[buildingList.size()];
			for (int i = 0; i < checkBoxes.length; i++) {
				checkBoxes[i] = new JCheckBox();
				checkBoxes[i].setText(" " + buildingList.get(i).getVariant().toString() + ": " + buildingList.get(i).toString());
				checkBoxes[i].setName("ckbBuilding" + i);
				checkBoxes[i].setSelected(true);
			}

			int doCopy = Swinger.showOptionDialog(this, 
				mGuiElement.toString() + " - " + Trans.v("Copy_parameters"), Trans.v("Copy_the_user_parameter_to_the_following_building_demands?"),
				checkBoxes, 0);
			if (doCopy == 0) {
				int numCopied = 0;
				for (int i = 0; i < checkBoxes.length; i++) {
					if (checkBoxes[i].isSelected()) {
						// After copying, each target is actualised; a validation failure is only
						// logged, and the target still counts as copied.
						buildingList.get(i).copyProperties((BuildingZoneEnhanced) mGuiElement);
						try {
							buildingList.get(i).actualise();
						} catch (ValidationUserException e) {
							sLog.severe("Couldn't actualise building after copy the parameters from an other building." + Swinger.getStackTraceString(e));
						}
						numCopied++;
					}
				}
				PS4Gui.getMainframe().getMessageArea().addMessage(
					Swinger.replaceString(
						Trans.v("The_user_paramters_has_been_copied_to_#1_building_demands."), "#1", "" + numCopied
					)
				);
			} // if (doCopy == 0)
		} // if (buildingList.size() > 0)

		// ***************************************
		// Check for pool demands in other variants and offer 
		// to copy the parameters to them
		List<Pool> poolList = new LinkedList<Pool>();
		
		// only Pool
		if (mGuiElement instanceof Pool) {
    		// get all elements of this type from the other variants
    		for (Variant variant : mGuiElement.getVariant().getProject().getVariantList()) {
    			// Same collection scheme for pools; this list is non-empty only when the edited
    			// element is a Pool.
    			if (variant != mGuiElement.getVariant()) {
    				poolList.addAll(variant.getPools());
    			}
    		}
		} 
		
		// check if we found elements and offer to copy properties
		if (poolList.size() > 0) {
			JCheckBox[] checkBoxes = new JCheckBox[poolList.size()];
			for (int i = 0; i < checkBoxes.length; i++) {
				checkBoxes[i] = new JCheckBox();
				checkBoxes[i].setText(" " + poolList.get(i).getVariant().toString() + ": " + poolList.get(i).toString());
				checkBoxes[i].setName("ckbPool" + i);
				checkBoxes[i].setSelected(true);
			}

			int doCopy = Swinger.showOptionDialog(this, 
				mGuiElement.toString() + " - " + Trans.v("Copy_parameters"), Trans.v("Copy_the_user_parameter_to_the_following_pool_demands?"),
				checkBoxes, 0);
			if (doCopy == 0) {
				int numCopied = 0;
				for (int i = 0; i < checkBoxes.length; i++) {
					if (checkBoxes[i].isSelected()) {
						// As for buildings, the pool is actualised after the copy, and a failure
						// does not lower numCopied.
						poolList.get(i).copyProperties((Pool) mGuiElement);
						try {
							poolList.get(i).actualise();
						} catch (ValidationUserException e) {
							sLog.severe("Couldn't actualise building after copy the parameters from another pool." + Swinger.getStackTraceString(e));
						}
						numCopied++;
					}
				}
				PS4Gui.getMainframe().getMessageArea().addMessage(
					Swinger.replaceString(
						Trans.v("The_user_paramters_has_been_copied_to_#1_pool_demands."), "#1", "" + numCopied
					)
				);
			} // if (doCopy == 0)
		} // if (poolList.size() > 0)

		// ***************************************
		// Check for thermal demands in other variants and offer 
		// to copy the parameters to them
		List<ThermalDemand> thermalDemandList = new LinkedList<ThermalDemand>();
		
		// only ThermalDemand
		if (mGuiElement instanceof ThermalDemand) {
    		// get all elements of this type from the other variants
    		for (Variant variant : mGuiElement.getVariant().getProject().getVariantList()) {
    			// Same collection scheme for thermal demands from every other variant.
    			if (variant != mGuiElement.getVariant()) {
    				thermalDemandList.addAll(variant.getThermalDemands());
    			}
    		}
		} 
		
		// check if we found elements and offer to copy properties
		if (thermalDemandList.size() > 0) {
			JCheckBox[] checkBoxes = new JCheckBox[thermalDemandList.size()];
			for (int i = 0; i < checkBoxes.length; i++) {
				checkBoxes[i] = new JCheckBox();
				checkBoxes[i].setText(" " + thermalDemandList.get(i).getVariant().toString() + ": " + thermalDemandList.get(i).toString());
				checkBoxes[i].setName("ckbBuilding" + i);
				checkBoxes[i].setSelected(true);
			}

			int doCopy = Swinger.showOptionDialog(this, 
				mGuiElement.toString() + " - " + Trans.v("Copy_parameters"), Trans.v("Copy_the_user_parameter_to_the_following_thermal_demands?"),
				checkBoxes, 0);
			if (doCopy == 0) {
				int numCopied = 0;
				for (int i = 0; i < checkBoxes.length; i++) {
					if (checkBoxes[i].isSelected()) {
						// The thermal demand is copied and then actualised, with failures logged
						// and still counted.
						thermalDemandList.get(i).copyProperties((ThermalDemand) mGuiElement);
						try {
							thermalDemandList.get(i).actualise();
						} catch (ValidationUserException e) {
							sLog.severe("Couldn't actualise building after copy the parameters from another thermal demand." + Swinger.getStackTraceString(e));
						}
						numCopied++;
					}
				}
				PS4Gui.getMainframe().getMessageArea().addMessage(
					Swinger.replaceString(
						Trans.v("The_user_paramters_has_been_copied_to_#1_thermal_demands."), "#1", "" + numCopied
					)
				);
			} // if (doCopy == 0)
		} // if (thermalDemandList.size() > 0)
	}
	
	// ======================================================
	// Overrides
	// ======================================================
	@Override
	public void processWindowEvent(WindowEvent e) {
		// Only WINDOW_CLOSING is acted on, by clicking Cancel; events are not passed to the
		// superclass, so no default close handling runs.
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			mBtnCancel.doClick();
		}
	}
}
