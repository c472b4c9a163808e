/*
 * Shows a modal dialog for editing a horizon profile (elevation against azimuth) on a working copy
 * of a Horizon, alongside a sun-path view, a shading editor and an editable point table. The
 * constructor builds the components, wires the listeners, lays them out and fills in the texts, in
 * that order. Clicks on the chart, table key actions, pasted clipboard text, file import and the
 * Meteonorm lookup all change the working copy through the shared HorizonChartModel. OK copies the
 * points back to the original Horizon; Cancel and Escape discard them.
 */
package ch.spf.PS4Gui.HorizonEditor;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Gui.HorizonEditor.ShadingEditor.ShadingEditorTabbedPane;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.ProjectElement.Horizon;
import ch.spf.PS4Project.UserException.ConnectionUserException;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.util.PlatformPorting.PlatformInfo;
import ch.spf.util.net.VSNetConnection;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Observable;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.data.general.DatasetChangeEvent;
import org.jfree.ui.RectangleEdge;

/**
 * This Class shows the HorizonEditor.
 */
@SuppressWarnings("serial")
public class HorizonEditor extends javax.swing.JDialog {
	
	private static final String VERSION = "@(#) $Revision$";
	
	static Logger sLog = Logger.getLogger(
			"ch.spf.PS4Gui.WorkingGui.HorizonGui");
	
	/**
	 * Holds the most recently created dialog; getInstance replaces it on every call.
	 */
	private static HorizonEditor sUniqueInstance = null;
	
	/** Border with title attached. */
	private TitledBorder mBorder;
    
    /** Label for Trajectory. */
    private JLabel mLblTrajectory;
    
    /** Slider for Day . */
    private JSlider mSldTrajectoryDay;
    
    /** Label for actual Day of Trajectory. */
    private JLabel mLblActualTrajectoryDay;
    
    /** Slider for hour . */
    private JSlider mSldTrajectoryHour;
    
    /** Label for actual hour . */
    private JLabel mLblActualTrajectoryHour;    
    
    /** Label for panel Chart. */
    private JLabel mLblChart;    
    
    /** Label for panel Horizon-Table. */
    private JLabel mLblHorizonTable;
    
    private ExtendedTable mTabHorizonTable;
    
    /** Button for Reset. */
    private JButton mBtnResetHorizon;
    
    /** Button for importing horizon from file. */
    private JButton mBtnImportFromFile;
    
    /** Button for getting horizon from meteonorm server. */
    private JButton mBtnGetFromMeteonorm;
    
    private ButtonBar mButtonBar = new ButtonBar();
    
    /** Button for OK. */
    private JButton mBtnApply;
    
    /** Button for Cancel. */
    private JButton mBtnCancel;
    
    private JLabel mLblShadingEditor;
    private ShadingEditorTabbedPane mShadingEditor;
    
    /**
     * Horizon handed in by the caller; it is written only by saveValues, so every edit before OK
     * stays on the working copy.
     */
    private Horizon mOriginalHorizon;
    private HorizonChartModel mHorizonChartModel;
    private HorizonChartPanel mHorizonChartPanel;
    
    /**
     * Shared by the table's mouse listener and the deferred reselection in the dataset listener;
     * whichever wrote last decides the row reselected later.
     */
    private int mRowForInvokeLater;
    private JScrollPane mScpHorizonTable;;
    
    
	/**
	 * Always returns a new dialog for the given horizon; a previous one is disposed first, so its
	 * unsaved edits are dropped.
	 */
	public static HorizonEditor getInstance(final Horizon horizon) {
		if (sUniqueInstance == null) {
			sUniqueInstance = new HorizonEditor(horizon);
		} else {
			sUniqueInstance.dispose();
			sUniqueInstance = new HorizonEditor(horizon);
		}
		return sUniqueInstance;
	}

	/**
	 * Keeps the caller's horizon and builds a working copy with the same exterior environment and
	 * copied points, so the chart model never touches the original. The constructor calls this
	 * before the chart panel is made, because the panel is built from the model created here.
	 */
	public void setHorizon(final Horizon horizon) {
		mOriginalHorizon = horizon;
		Horizon workingHorizon = new Horizon(horizon.getExteriorEnvironment());
		Horizon.copyHorizonPoints(horizon, workingHorizon);
		mHorizonChartModel = new HorizonChartModel(workingHorizon);
	}
	
    /** Creates new dialog HorizonEditor */
    private HorizonEditor(Horizon horizon) {
        super(PS4Gui.getMainframe(), true);
        setHorizon(horizon);
        mHorizonChartPanel = new HorizonChartPanel(mHorizonChartModel);
        initializeComponents();
        registerListeners();
        buildLayout();
        writeTexts();
        parametrizeContainer();
    }
    	
    /** Initialize all the Components.
     */
    private void initializeComponents() {
        
    	mBorder = BorderFactory.createTitledBorder(
    			BorderFactory.createBevelBorder(BevelBorder.RAISED, 
    											Color.WHITE, 
    											Color.WHITE, 
    											Color.WHITE, 
    											Color.WHITE),
    											getWorkingHorizon().toString());
    	mBorder.setTitleFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlueFont());  	
    	
    	mLblTrajectory = new JLabel();
        mLblTrajectory.setName("LblTrajectory");
              
        mSldTrajectoryDay = new JSlider();
	    mSldTrajectoryDay.setName("SldTrajectoryDay");	
		mSldTrajectoryDay.setBackground(Color.WHITE);
		mSldTrajectoryDay.setMinimum(0);
		// Days 0 to 364 are offsets from 1 January; formatDay turns 364 into 31 December.
		mSldTrajectoryDay.setMaximum(364);
	    mSldTrajectoryDay.setOrientation(JSlider.VERTICAL);
	    mSldTrajectoryDay.setPaintLabels(true);
		mSldTrajectoryDay.setValue(getTrajectoryModel().getDay());
		
		mLblActualTrajectoryDay = new JLabel();
		mLblActualTrajectoryDay.setName("LblActualTrajectoryDay");
		
		mSldTrajectoryHour = new JSlider();
		mSldTrajectoryHour.setName("SldTrajectoryHour");	
		mSldTrajectoryHour.setBackground(Color.WHITE);
		mSldTrajectoryHour.setMinimum(0);
		// Hour slider steps are 1/15 hour (4 minutes). The maximum 359 is 359/15 = 23.93 h, which
		// shows as 23:56.
		mSldTrajectoryHour.setMaximum(359);
	    mSldTrajectoryHour.setOrientation(JSlider.VERTICAL);
	    mSldTrajectoryHour.setPaintLabels(true);
	    // Converts the stored hour to slider steps, rounded; e.g. 12.5 h gives 187.5, which rounds
	    // to 188.
	    mSldTrajectoryHour.setValue((int) Math.round(getTrajectoryModel().getHour() * 15.0));
		
		mLblActualTrajectoryHour = new JLabel();
		mLblActualTrajectoryHour.setName("LblActualTrajectoryHour");
		
		mLblChart = new JLabel();
        mLblChart.setName("LblChart");
        
        mHorizonChartPanel.setBackground(getBackground());
	     
        mLblHorizonTable = new JLabel();
        mLblHorizonTable.setName("LblHorizonTable");
        
        mBtnResetHorizon = new JButton();
        mBtnResetHorizon.setName("BtnResetHorizon");
        
        mBtnImportFromFile = new JButton();
        mBtnImportFromFile.setName("BtnImportHorizon");
        mBtnImportFromFile.setEnabled(AppearanceFactory.getInstance()
        		.getAppearanceCharacteristic().isImportHorizonEnabled());
        
        mBtnGetFromMeteonorm = new JButton();
        mBtnGetFromMeteonorm.setName("BtnGetFromBelvotro");
        // Meteonorm needs an available HTTP connection and the appearance flag checked below;
        // either one can disable the button.
        mBtnGetFromMeteonorm.setEnabled(VSNetConnection.getInstance().isHttpConnAvailable());
        
        if (!AppearanceFactory.getInstance()
        		.getAppearanceCharacteristic().isGetFromMeteonorm()) {
        	mBtnGetFromMeteonorm.setEnabled(false);
        }
        
        // The table overrides tooltips per column: column 0 shows the azimuth property tooltip and
        // column 1 the elevation tooltip. Any other column, or tooltips being switched off
        // globally, gives null, so no tooltip appears.
        mTabHorizonTable = new ExtendedTable(getHorizonModel()) {
        	public String getToolTipText(final MouseEvent event) {

    			String tip = null;
    			if (!PS4Gui.getShowToolTips()) {
    				return null;
    			}
    			if (PS4Gui.getShowToolTips()) {
    	            int columnIndex = columnAtPoint(event.getPoint());
    	            if (columnIndex == 0) {
    	            	AppearanceFactory.getInstance().getAppearanceTheme().createToolTip();
    	                tip = getWorkingHorizon().getTableProperty("Azimuth").getToolTip();
    	            } else
    	            if (columnIndex == 1) {
    	            	AppearanceFactory.getInstance().getAppearanceTheme().createToolTip();
    	                tip = getWorkingHorizon().getTableProperty("Elevation").getToolTip();
    	            }
    			}
    			return tip;
            }
        };
	    mTabHorizonTable.setEnabled(true);
	    mTabHorizonTable.getColumnModel().getColumn(0).setPreferredWidth(71);
	    mTabHorizonTable.getColumnModel().getColumn(1).setPreferredWidth(72);
	    mTabHorizonTable.setName("TabHorizonTable");
        
	    mScpHorizonTable = new JScrollPane();
	    mScpHorizonTable.setName("ScpHorizon");
	    mScpHorizonTable.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	    	    
	    mLblShadingEditor = new JLabel();
	             
	    mShadingEditor = new ShadingEditorTabbedPane();
	    mShadingEditor.setHorizon(getWorkingHorizon());
	    
        // The standard button bar creates the button at slot 0 and returns it. Making it the root
        // pane's default lets Enter trigger OK.
        mBtnApply = mButtonBar.addStandardButton(mBtnApply, 0);
        mBtnApply.setDefaultCapable(true);
        getRootPane().setDefaultButton(mBtnApply);
        
        mBtnCancel = mButtonBar.addStandardButton(mBtnCancel, 1);
        mBtnCancel.setDefaultCapable(false); 
                    
        mButtonBar.buildPanel(getRootPane());
    }
    
    /**  Register Listeners.
	   */
    private void registerListeners() {
    	   	
    	//A single click adds a horizon point, a double click removes one;
    	//popup triggers and the right button are ignored.
    	mHorizonChartPanel.addChartMouseListener(
    			new org.jfree.chart.ChartMouseListener() {
			public void chartMouseMoved(final ChartMouseEvent event) {				
			}
			public void chartMouseClicked(final ChartMouseEvent event) {
	    		// Any open table edit is cancelled first, so a half-typed cell value is not
	    		// committed on top of the point the click changes.
	    		if(mTabHorizonTable.getCellEditor() !=null) {
	    			mTabHorizonTable.getCellEditor().cancelCellEditing();
	    		}
				// Only non-popup clicks with a button other than button 3 edit points.
				if (!event.getTrigger().isPopupTrigger() &&
    					event.getTrigger().getButton() != 3) {
    				int iX = event.getTrigger().getX();
    				int iY = event.getTrigger().getY();
    				// Turns the pixel position into data coordinates using the plot's domain axis
    				// (azimuth) and range axis (elevation), then truncates both to whole numbers.
    				int x = (int)mHorizonChartPanel.getChart().getXYPlot().
    						getDomainAxis().java2DToValue(iX, 
    								mHorizonChartPanel.getScreenDataArea(),
    								RectangleEdge.BOTTOM);
    				int y = (int)mHorizonChartPanel.getChart().getXYPlot().
    						getRangeAxis().java2DToValue(iY, 
    								mHorizonChartPanel.getScreenDataArea(),
    								RectangleEdge.LEFT);
    				// One click adds a point at (x, y); a click count of 2 or more removes the
    				// point there. Either way the sun path is told the location changed so it
    				// redraws against the new horizon.
    				if (event.getTrigger().getClickCount() == 1) {
        				getHorizonModel().addLowerHorizonPoint(x, y);    					
    				} else {
	    				getHorizonModel().removeLowerHorizonPoint(x, y);
	    			}
	    			getTrajectoryModel().locationChanged();
	    		}
	    	}});
    	mTabHorizonTable.getInputMap().put(KeyStroke.getKeyStroke("DELETE"), "delete");
    	
    	mTabHorizonTable.getActionMap().put("delete", new AbstractAction("delete") {
    		public void actionPerformed(final ActionEvent event) {
    			// Ends a running cell edit so its value is committed before rows are removed;
    			// otherwise the editor could write back into a deleted or shifted row.
    			if (mTabHorizonTable.getEditingRow() >= 0 &&
    					mTabHorizonTable.getEditingColumn() >= 0) {
    				mTabHorizonTable.getCellEditor(
    						mTabHorizonTable.getEditingRow(),
    						mTabHorizonTable.getEditingColumn()).stopCellEditing();
    			}
    			int[] rows = mTabHorizonTable.getSelectedRows();
    			getHorizonModel().removeLowerHorizonPoints(rows);
    		}
    	});
    	
    	mTabHorizonTable.getActionMap().put("copy", new AbstractAction("copy") {
    		public void actionPerformed(final ActionEvent event) {
    			// take Table's data and place to the Clipboard
    			StringBuffer horizonValues = new StringBuffer("");
    			
    			// With export enabled, each row becomes an "azimuth<TAB>elevation" line, and rows
    			// whose two cells both equal the string "0" are left out. Without export, a
    			// translated notice goes to the clipboard in place of the values.
    			if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultExportEnabled()) { 
    				for (int i = 0; i < getHorizonModel().getRowCount(); i++) {
    					if (!getHorizonModel().getValueAt(i, 0).equals("0") ||
								!getHorizonModel().getValueAt(i, 1).equals("0")) {
    						horizonValues.append(getHorizonModel().getValueAt(i,0).
    								toString() + "\t" + getHorizonModel().
    								getValueAt(i,1).toString() + "\n");
    					}				
    				}	
    				} else {
    				horizonValues.append(Trans.v("In_der_Vollversion_koennen_diese_Werte_in_die_Zwischenablage_kopiert_werden."));
    			}  
    			Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    			StringSelection contents = new StringSelection(horizonValues.toString());
    			systemClipboard.setContents(contents, null);
    			
    		}
    	});
    	mTabHorizonTable.getActionMap().put("paste", new AbstractAction("paste") {
    		public void actionPerformed(final ActionEvent event) {
    			Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    			Transferable transferData = systemClipboard.getContents(null);
    			String importValues = "";
    			// Only plain-text clipboard content is passed to importValues. Any failure while
    			// reading or parsing is logged as severe, and the user sees no message.
    			if (transferData != null && transferData.
    					isDataFlavorSupported(DataFlavor.stringFlavor)) {
    				try {
    					importValues = (String) transferData.
							getTransferData(DataFlavor.stringFlavor);
    					getHorizonModel().importValues(importValues);
    				} catch (Exception e) {
    					sLog.severe("Unexpected Error occured: " +
    							Swinger.getStackTraceString(e));
    				}
    			}
    		}
    	});
    	//to select the right row in the table if a value in a row
    	//was deleted, the row is automatically selected in the table
    	//this listener waits until the screen is repainted
    	getHorizonModel().addChangeListener(new org.jfree.data.general.DatasetChangeListener() {
			// After any dataset change, the model's current row is selected at once and again
			// after pending events have run, so a selection reset by the table's own repaint is
			// restored. A negative current row leaves the selection alone.
			public void datasetChanged(final DatasetChangeEvent event) {
				int currentRow = getHorizonModel().getCurrentRow();
				if (currentRow >= 0) {
					mTabHorizonTable.setRowSelectionInterval(currentRow, currentRow);
					mRowForInvokeLater = currentRow;
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							mTabHorizonTable.setRowSelectionInterval(mRowForInvokeLater,
									mRowForInvokeLater);
						}
					});
					mTabHorizonTable.scrollToVisible(currentRow, 0);
				}
			}
    	});
    	
    	mTabHorizonTable.addMouseListener(new java.awt.event.MouseAdapter() {
    		public void mousePressed(final MouseEvent event) {
    			// Records the pressed row for the deferred reselection in the dataset listener
    			// above.
    			mRowForInvokeLater = mTabHorizonTable.rowAtPoint(event.getPoint());
    		}
    	});
    	
    	//to create the Event of the horizonTrajectory
    	mSldTrajectoryDay.addChangeListener(new javax.swing.event.ChangeListener() {
		public void stateChanged(final ChangeEvent event){
    			// Each slider move updates the trajectory model right away and refreshes the date
    			// label under the slider.
    			getTrajectoryModel().setDay(mSldTrajectoryDay.getValue());
				mLblActualTrajectoryDay.setText(formatDay(mSldTrajectoryDay.getValue()));
			}	
    	});
    	
    	//	to create the Event of the horizonTrajectory
    	mSldTrajectoryHour.addChangeListener(new javax.swing.event.ChangeListener() {
		public void stateChanged(final ChangeEvent event){
				// Slider steps are divided by 15 to give decimal hours; e.g. 188 becomes 12.53 h,
				// which shows as 12:32.
				getTrajectoryModel().setHour(((float)mSldTrajectoryHour.getValue()) / 15);
				mLblActualTrajectoryHour.setText(
						formatHour(((float)mSldTrajectoryHour.getValue()) / 15));
			}	
    	});
    	
    	//to Reset values
    	mBtnResetHorizon.addActionListener(new ActionListener() {
    		public void actionPerformed(final ActionEvent event) {
    			// Resets the working horizon only; the original stays untouched until OK.
    			getHorizonModel().resetHorizon();
    			getTrajectoryModel().locationChanged();
    		}
    	});
    
    	//	to import data from a file
    	mBtnImportFromFile.addActionListener(new ActionListener() {
    		public void actionPerformed(final ActionEvent event) {
    			// The chooser opens in the last folder used, which is empty on first use. The
    			// default all-files filter is removed so only .hor files and folders can be
    			// picked.
    			String lastHorizonPath = PS4Gui.getUserSettings().
				getPath("Path.LastHorizonFile", "");
    			JFileChooser chooser = new JFileChooser(lastHorizonPath);
    			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    			chooser.removeChoosableFileFilter(chooser.getFileFilter());
    			chooser.setFileFilter(new javax.swing.filechooser.FileFilter() {
    				public boolean accept(final File f) {
    					return f.getName().toLowerCase().
                        endsWith(".hor") ||
                        f.isDirectory();
    				}
    				public String getDescription() {
            			return Trans.v("Horizon_files_(.hor)");
    				}
                });
    			if (chooser.showOpenDialog(HorizonEditor.this) ==
    				JFileChooser.APPROVE_OPTION) {
    				// Data is read into the working copy. The chosen canonical path is then saved
    				// for next time, or an empty path if resolving it throws.
    				getWorkingHorizon().importDataFromFile(chooser.getSelectedFile());
    				// save selectedFilePath
    				String selectedFilePath = "";
    				try {
    					selectedFilePath = chooser.getSelectedFile().
    						getCanonicalPath();
    				} catch (Exception e) {
	    				sLog.info("Did not save the horizon file path to user ini cause of exception");
    				}
    				PS4Gui.getUserSettings().setPath("Path.LastHorizonFile", 
    						selectedFilePath);
    				// After import the points are sorted and the chart is refreshed. The working
    				// copy is marked changed because importing bypasses the model's edit methods.
    				getHorizonModel().sortProjectProperties();
    				mHorizonChartPanel.getChart().fireChartChanged();
    				repaint();
    				getWorkingHorizon().setHasChanged(true);
    			}
    		}
    	});
    	
    	//to get data from the Meteonorm Server
    	mBtnGetFromMeteonorm.addActionListener(new ActionListener() {
    		public void actionPerformed(final ActionEvent event) {
    			// The lookup runs on the event thread, so the wait cursor shows until it returns
    			// and the dialog does not respond meanwhile.
    			HorizonEditor.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    			getFromMeteoNorm();
    			HorizonEditor.this.setCursor(Cursor.getDefaultCursor());
    		}
    	});

    	//to save the selected elements
    	mBtnApply.addActionListener(new ActionListener() {
    		public void actionPerformed(final ActionEvent event) {
    			// Values are saved before disposing. Cancel only disposes, which throws away the
    			// working copy.
    			saveValues();
    			dispose();
    		}
    	});

    	//to close the Dialog
    	mBtnCancel.addActionListener(new ActionListener() {
    		public void actionPerformed(final ActionEvent event) {
    			dispose();
    		}
    	});
    	
    	mShadingEditor.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent event) {
				mHorizonChartPanel.getChart().fireChartChanged();
				repaint();
			}});

    	// Escape is handled only while this dialog itself has key focus.
    	this.addKeyListener(new KeyAdapter() {
    		public void keyPressed(final KeyEvent e) {
    			// Escape is routed through the Cancel button.
    			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
    				mBtnCancel.doClick();
    			}
    		}
    	});
    }
    
    /**
     * Asks the chart panel to fetch the horizon from Meteonorm. A connection error shows an error
     * message; a GuiUserException shows a warning for missing latitude/longitude coverage and an
     * error for an undefined error. The chart is redrawn afterwards whether or not the fetch
     * succeeded.
     */
    public void getFromMeteoNorm() {
		try {
			mHorizonChartPanel.getFromMeteoNorm();
		} catch (ConnectionUserException e) {
			Swinger.showMessage(null, e, Help.Chapter.Support, "#9191", JOptionPane.ERROR_MESSAGE);
		} catch (GuiUserException e) {
			// GuiUserException codes other than NO_LAT_LON_COVERAGE and UNDEFINED_ERROR show no
			// message. The chart is redrawn in every case.
			if (e.getErrorCode() == GuiUserException.NO_LAT_LON_COVERAGE) {
				Swinger.showMessage(null, e, Help.Chapter.Support, "#9191", JOptionPane.WARNING_MESSAGE);
			} else if (e.getErrorCode() == GuiUserException.UNDEFINED_ERROR) {
				Swinger.showMessage(null, e, Help.Chapter.Support, "#9191", JOptionPane.ERROR_MESSAGE);
			}
		}
		mHorizonChartPanel.getChart().fireChartChanged();
		repaint();
	}
    
    /** Builds all Components. */
	private void buildLayout() {
    			
        // Fixed window sizes per platform and look-and-feel; the dialog is not resizable, so the
        // pixel widths of the form columns below have to fit inside these sizes.
        if (PlatformInfo.getInstance().isMacOsX()) {
        	setSize(775,760);
	        mButtonBar.setBackground(getBackground());
        } else {
        	if (AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded()) {
        		setSize(800, 784);
        	} else {
        		setSize(768, 730);
        	}
        }
    	this.setResizable(false);
    	setLocationRelativeTo(null);
    	
    	setTitle(Trans.v("Horizon_Editor"));

        CellConstraints cc = new CellConstraints();
        
        // The outer grid puts the content panel in row 2 and the button bar in row 4, with 5px
        // gaps.
        setLayout(new FormLayout("pref", "5px,pref,5px,pref"));
    	JPanel panel = new JPanel();
    	add(panel, cc.xy(1, 2));
        // The inner two-column grid holds the chart and the sun-path sliders in row 1, the shading
        // editor and the point table in row 3, and the import and reset buttons in row 5.
        panel.setLayout(new FormLayout(
                "5px,pref,20px,pref,5px",
                "top:pref,10px,top:pref,10px,pref,20px"));
        
        JPanel topLeftPanel = new JPanel();
    	panel.add(topLeftPanel, cc.xy(2, 1));
        topLeftPanel.setBorder(BorderFactory.createTitledBorder(Trans.v("Horizontlinie")));
        topLeftPanel.setLayout(new FormLayout(
                "500px,40px,pref",
                "5px,250px"));
        topLeftPanel.add(mHorizonChartPanel, cc.xy(1, 2, "center,top"));
        
        JPanel topRightPanel  = new JPanel();
        panel.add(topRightPanel, cc.xy(4, 1));
        topRightPanel.setBorder(BorderFactory.createTitledBorder(Trans.v("Sonnenbahn")));
        topRightPanel.setLayout(new FormLayout(
                "15px,pref,5px,pref,pref",
                "5px,220px,30px"));
        mSldTrajectoryDay.setPreferredSize(new Dimension(60,210));
        mSldTrajectoryHour.setPreferredSize(new Dimension(60,210));
        topRightPanel.add(mSldTrajectoryDay, cc.xy(2,2));
        topRightPanel.add(mSldTrajectoryHour, cc.xy(4,2));
        topRightPanel.add(mLblActualTrajectoryDay, cc.xy(2,3));
        topRightPanel.add(mLblActualTrajectoryHour, cc.xy(4,3));
	    	
        JPanel bottomLeftPanel = new JPanel();
        panel.add(bottomLeftPanel, cc.xy(2, 3));
        bottomLeftPanel.setBorder(BorderFactory.createTitledBorder(Trans.v("Object_and_Row_to_Row_Shading")));
        bottomLeftPanel.setLayout(new FormLayout(
        		"5px,pref,5px",
        		"5px,pref,5px"));
        bottomLeftPanel.add(mShadingEditor, cc.xy(2,2));
        
        JPanel bottomRightPanel = new JPanel();
        panel.add(bottomRightPanel, cc.xy(4, 3));
        bottomRightPanel.setBorder(BorderFactory.createTitledBorder(Trans.v("Horizont-Punkte")));
        bottomRightPanel.setLayout(new FormLayout(
                "2px,160px,pref",
                "4px,239px,pref,4px"));
        bottomRightPanel.add(mScpHorizonTable, cc.xy(2, 2));
        
        JPanel bottomLeftButtonPanel = new JPanel();
        bottomLeftButtonPanel.setBorder(BorderFactory.createTitledBorder(Trans.v("Import_from")));
        bottomLeftButtonPanel.setLayout(new FormLayout(
                "10px,100px,10px,100px,10px,80px,10px,80px",
                "1px,pref,5px"));
        bottomLeftButtonPanel.add(mBtnImportFromFile, cc.xy(2, 2));
        bottomLeftButtonPanel.add(mBtnGetFromMeteonorm, cc.xy(4, 2));
        panel.add(bottomLeftButtonPanel, cc.xy(2, 5));
        
        JPanel bottomRightButtonPanel = new JPanel();
        panel.add(bottomRightButtonPanel, cc.xy(4, 5, "center,center"));
        bottomRightButtonPanel.setLayout(new FormLayout(
                "10px,pref,10px",
                "10px,pref,0px"));
	    bottomRightButtonPanel.add(mBtnResetHorizon, cc.xy(2, 2));
	    
        add(mButtonBar, cc.xy(1, 4, "fill,fill"));
        // The table is added to the viewport only after the scroll pane has been placed, and
        // prepareScrollPane runs after that.
        mScpHorizonTable.getViewport().add(mTabHorizonTable);
        mTabHorizonTable.prepareScrollPane();
    }

    /** Fill the Components with the translated Texts.
     *  If language is changed, rename. Is also used to refresh the Labels  
     *  of the Slider.
     */
    private void writeTexts() {
        // Can be called again later (see update) to refresh the border title, labels and slider
        // end labels after a language change.
        mBorder.setTitle(getWorkingHorizon().toString());
        mLblTrajectory.setText(Trans.v("Tag_und_Stunde_der_Sonnenbahn"));
        mLblChart.setText(Trans.v("Definition_Horizontlinie"));
        
        //set Labels of Slider
        Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
        // The day slider gets labels only at its two ends, e.g. 1 January and 31 December.
        labels.put(new Integer(mSldTrajectoryDay.getMinimum()),
        		new JLabel(formatDay(mSldTrajectoryDay.getMinimum())));
        labels.put(new Integer(mSldTrajectoryDay.getMaximum()), 
        		new JLabel(formatDay(mSldTrajectoryDay.getMaximum())));
        mSldTrajectoryDay.setLabelTable(labels);
        mLblActualTrajectoryDay.setText(formatDay(mSldTrajectoryDay.getValue()));
        
        labels = new Hashtable();
        // The minimum is passed unscaled, but it is 0, so 0/15 would give the same result; the
        // maximum is scaled to 23.93 h.
        labels.put(new Integer(mSldTrajectoryHour.getMinimum()),
        		new JLabel(formatHour(mSldTrajectoryHour.getMinimum())));
        labels.put(new Integer(mSldTrajectoryHour.getMaximum()), 
        		new JLabel(formatHour(((float)(mSldTrajectoryHour.getMaximum())) / 15)));
        mSldTrajectoryHour.setLabelTable(labels);
        mLblActualTrajectoryHour.setText(formatHour(((float)mSldTrajectoryHour.getValue()) / 15));
        
        mLblChart.setText(Trans.v("Definition_Horizontlinie"));
        
                     
        mLblHorizonTable.setText(Trans.v("Horizont-Punkte"));
        mBtnResetHorizon.setText(Trans.v("Reset"));
        mBtnImportFromFile.setText(Trans.v("File"));
        mBtnGetFromMeteonorm.setText("Meteonorm");
        mLblShadingEditor.setText(Trans.v("Shading_Editor"));
       
        mBtnApply.setText(Trans.v("OK"));
        mBtnCancel.setText(Trans.v("Abbrechen"));
    }
    
    /** is setting the Windows Properties.
     */
    private void parametrizeContainer() {
        setBackground(Color.WHITE);
    }
    
    /** 
      * Get the Day of year and format it as Date.  
      * @param day the day of the year we want to format
      * @return date of day of year like Dec 1
      */
    private String formatDay(final int day) {				
		// Counts from 1 January 2001, which is not a leap year, so day 59 is 1 March. The year is
		// then stripped from the locale's medium date, whatever separator it uses.
		Calendar c = Calendar.getInstance();
		c.set(2001, Calendar.JANUARY, 1, 0, 0, 0);
		c.add(Calendar.DATE, day);
		
		return DateFormat.getDateInstance(DateFormat.MEDIUM).
				format(c.getTime()).replaceAll(", 2001", "").
				replaceAll("-2001", "").
				replaceAll("2001-", "").
				replaceAll("/2001", "").
				replaceAll("2001", "");
    }
    
    /** 
     * Get the hour of the day and format it as time.  
     * @param hour the hour of the day we want to format
     * @return the time of day in short format
     */
	private String formatHour(final double hour) {				
		Calendar c = Calendar.getInstance();
		c.set(2001, Calendar.JANUARY, 1, 0, 0, 0);
		// Adds the hours as whole seconds, truncating any fraction, to midnight. The date part is
		// ignored because only the short time is formatted.
		c.add(Calendar.SECOND, (int)(hour * 3600));
		
		return DateFormat.getTimeInstance(
				DateFormat.SHORT).format(c.getTime());
	}
    
    /**
     * Uses the Observer callback shape, and ignores both arguments; it only rewrites the texts.
     */
    public void update(final Observable obs, final Object arg) {
        writeTexts();
    }
    
    /**
     * Stores the slider positions in user settings (day as an integer, hour as decimal hours),
     * copies the working points into the original horizon and flags that horizon as changed.
     */
    public void saveValues() {
    	PS4Gui.getUserSettings().setInteger("Gui.TrajectoryDay", 
    			mSldTrajectoryDay.getValue());
    	PS4Gui.getUserSettings().setFloat("Gui.TrajectoryHour", 
    			((float)mSldTrajectoryHour.getValue()) / 15);
        Horizon.copyHorizonPoints(getWorkingHorizon(), mOriginalHorizon);
        mOriginalHorizon.setHasChanged(true);
    }

	/**
	 * Like the two accessors below, this reads the current chart model, so after setHorizon they
	 * all point to the new working copy.
	 */
	private HorizonModel getHorizonModel() {
		return mHorizonChartModel.getHorizonModel();
	}
	
	private TrajectoryModel getTrajectoryModel() {
		return mHorizonChartModel.getTrajectoryModel();
	}

	private Horizon getWorkingHorizon() {
		return mHorizonChartModel.getHorizon();
	}
}
