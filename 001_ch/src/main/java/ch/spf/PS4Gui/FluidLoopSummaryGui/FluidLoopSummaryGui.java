/*
 * Shows a modal dialog with a tree of the variant's loops and their fluids, plus toolbar actions
 * for help, for printing a screenshot report and for editing the selected node's project element.
 * The constructor runs its setup steps in a fixed order: components are created first, because
 * listeners, layout, texts and help all use those fields, and sizing comes last so that pack
 * measures the finished layout. Tree selection controls whether the edit label is enabled. The
 * close button and Shift+Escape both dispose the dialog.
 */
package ch.spf.PS4Gui.FluidLoopSummaryGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Report.ReportFactory;
import ch.spf.PS4Gui.Report.ScreenshotReportGenerator;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.A.N;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.eclipse.birt.report.engine.api.EngineException;

/**
 * GUI Komponente zur Anzeige der Fluid-Uebersicht der Loops einer Variante.
 */

public class FluidLoopSummaryGui extends JDialog {
/**
 * Used only to log failures while rendering the screenshot report.
 */
static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.FluidLoopSummaryGui.FluidLoopSummaryGui");
	
	/** ScrollPane zur Aufnahme des FluidLoopSummaryTree. */
	private JScrollPane mScpTree;
	
	/** ButtonBar mit allen haeufig benoetigten Funktionen. */
	private ButtonBar mButtonBar;
	
	/** Close-Button. */
	protected JButton mBtnClose;
	
	/** ToolBar mit allen haeufig benoetigten Funktionen. */
	private ToolBar mToolbar;
	
	
	/** Label fuer Toolbar-Aktion (Hilfe). */
	private JLabel mLblHelp;
	/** Label fuer Toolbar-Aktion (Drucken). */
	private JLabel mLblPrint;
	/** Label fuer Toolbar-Aktion (Aendern). */	
	private JLabel mLblEdit;
	
	/** Baum mit der Fluid-Uebersicht. */
	private FluidLoopSummaryTree mFluidLoopSummaryTree = null;
	
	/** Zugehoerige Variante. */
	private Variant mVariant = null;
	
	/** Report-Generierung. */
	protected ScreenshotReportGenerator mScreenshotReportGenerator = null;
	
	/**
	 * Standard Konstruktor (muss von extern angerufen werden wenn der Dialog aufgerufen werden will).
	 * 
	 * @param variant Zugehörige Variante
	 * @param expanded Knoten welcher im Tree selektiert werden soll. Null um die erste Zeile zu selektieren.
	 */
	public FluidLoopSummaryGui(Variant variant, N expanded) {
		//Dialog mit Hauptfenster als Owner
		super(PS4Gui.getMainframe(), true);		
	
		mVariant = variant;
		// The wait cursor is set on both the dialog and the main frame, and both are reset only
		// after the initial tree selection is done.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		assignHelp();
		parametrizeContainer();		
		// A null node selects row 0. Otherwise the path has exactly two elements, so it matches
		// only when the model's root is the variant and the node is its direct child.
		if (expanded == null) {
			mFluidLoopSummaryTree.setSelectionRow(0);
		} else {
			TreePath selectTreePath = new TreePath(new Object[]{variant, expanded});
			mFluidLoopSummaryTree.setSelectionPath(selectTreePath);
			mFluidLoopSummaryTree.scrollPathToVisible(selectTreePath);
		}
		
		setCursor(Cursor.getDefaultCursor());
		PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());

	}	
	
	
	/**
	 * Private Instantiierungsmethode aller Labels, Panels, Buttons etc.
	 *
	 */
	private void initializeComponents(){
		// The tree is built from a model over the variant, and its folders are expanded before it
		// goes into the scroll pane.
		mFluidLoopSummaryTree = new FluidLoopSummaryTree(new FluidLoopSummaryModel(mVariant));
		mFluidLoopSummaryTree.setName("FluidLoopSummaryTree");
		mFluidLoopSummaryTree.expandFolders();
		mScpTree = new JScrollPane();
		mScpTree.setName("ScpTree");
		mScpTree.setBorder(BorderFactory.createEmptyBorder());
		mScpTree.setViewportBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));
		mScpTree.setMinimumSize(new Dimension(100, 100));
		mScreenshotReportGenerator = ReportFactory.getInstance().getScreenshotGenerator();
	
		mButtonBar = new ButtonBar();
		// The still-null field is passed in and the returned button is stored. The close listener
		// compares event sources against this stored reference.
		mBtnClose =	mButtonBar.addStandardButton(mBtnClose, 2);
		mButtonBar.buildPanel(getRootPane());
		
		mToolbar = new ToolBar(false);
		mLblHelp = mToolbar.addStandardItem(mLblHelp, ToolBar.TBItemType.Help);
		mLblPrint = mToolbar.addStandardItem(mLblPrint, ToolBar.TBItemType.Print);
		// Disabling the print label is enough to block printing, because the mouse listener checks
		// isEnabled before it acts.
		mLblPrint.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isPrintEnabled());
		mLblEdit = mToolbar.addItem(mLblEdit, "Edit", "Waermetraeger_bearbeiten", Swinger.loadImageIcon("Edit.gif"));
	}
	
	
	/**
	 * Private Methode die alle Listener registriert.
	 *
	 */
	private void registerListeners(){
		// The listener is attached to every button in the bar but reacts only to the close button.
		mButtonBar.addActionListenerAllButtons(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == mBtnClose) {
					dispose();
				}
			}
		});
		
		
		mLblPrint.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getSource() instanceof JLabel && ((JLabel)e.getSource()).isEnabled()){
				// The report's XML data is generated before the file chooser opens. Rendering of
				// the tree runs only if the chooser reports success. On an EngineException the
				// main-frame cursor is reset, the stack trace is logged and an error message is
				// shown.
				mScreenshotReportGenerator.generateXMLData(mVariant.getProject(), mVariant);
				boolean success = mScreenshotReportGenerator.showFileChooser();
			    if (success) {
			        	try {
			        		mScreenshotReportGenerator.startRendering(mFluidLoopSummaryTree, null);
			        	} catch (EngineException ex) {
			        		PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
			            	sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
			            	Swinger.showErrorMessage(null, new GuiUserException(2), "##2173");
			        	}
			        } 
				}			
			}		
		});
		
		mLblEdit.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getSource() instanceof JLabel && ((JLabel)e.getSource()).isEnabled()){
					try {
						// Editing applies only when the selected node is an N, whose project
						// element opens its own GUI wrapper. The tree is then told to refresh its
						// display. Any other selection shows an error message instead.
						if (mFluidLoopSummaryTree.getLastSelectedPathComponent() instanceof N){
							((N)mFluidLoopSummaryTree.getLastSelectedPathComponent()).getProjectElement().createGuiWrapper().setVisible(true);
							mFluidLoopSummaryTree.treeDidChange();
						}else{
							Swinger.showErrorMessage(FluidLoopSummaryGui.this, new GuiUserException(7), "##4563");
						}							
					} catch (ValidationUserException vue) {
						Swinger.showErrorMessage(null, vue, "    ");
					}
				}
			}		
		});
		// Shift+Escape anywhere in the focused window triggers doClick on the close button, so it
		// runs through the same button listener.
		mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");
		mBtnClose.getActionMap().put("closeWindow", 
				new AbstractAction("closeWindow") {
			public void actionPerformed(ActionEvent e) {
				mBtnClose.doClick();
			}
		});		
		
		mFluidLoopSummaryTree.addTreeSelectionListener(new TreeSelectionListener(){
			public void valueChanged(TreeSelectionEvent e) {					
					// The edit label is enabled only for N nodes. When the appearance does not
					// allow changing water in loops, a node whose fluid Id is 1 is disabled as
					// well. For example, Id 1 leads to disabled and Id 3 stays enabled. With the
					// feature allowed, no Id check is made.
					final boolean isEditButtonEnabled = mFluidLoopSummaryTree.getLastSelectedPathComponent() instanceof N;	
					mLblEdit.setEnabled(isEditButtonEnabled);
					
					if(!AppearanceFactory.getInstance().getAppearanceCharacteristic().isChangingWaterInLoopsEnabled() && isEditButtonEnabled){						
						long fluidKey = ((N)mFluidLoopSummaryTree.getLastSelectedPathComponent()).getProjectElement().getLong("Fluid.Id");
						//Fluid-Id 1 (Wasser) darf nicht bearbeitet werden
						mLblEdit.setEnabled(fluidKey != 1L);
					}					
				}
		});
	}
	
	
	/**
	 * Private Methode um alle Elemente auf einem Layout zu platzieren.
	 *
	 */
	private void buildLayout(){
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mToolbar, BorderLayout.NORTH);
		getContentPane().add(mScpTree, BorderLayout.CENTER);
		getContentPane().add(mButtonBar, BorderLayout.SOUTH);
		// The tree becomes the scroll pane's view, so a long tree scrolls inside the center
		// region.
		mScpTree.getViewport().add(mFluidLoopSummaryTree);
	}
	
	
	/**
	 * Private Methode um alle Texte zu schreiben.
	 *
	 */
	private void writeTexts(){
		// For example, a variant shown as "V1" produces "<Variant> V1 - <Fluid-Uebersicht>", with
		// both words translated.
		setTitle(Trans.v("Variant") + " " + mVariant.toString() + " - " + Trans.v("Fluid-Uebersicht"));
	}
	
	
	/**
	 * Private Zuweisungsmethode fuer Hilfechapter.
	 *
	 */
	private void assignHelp(){
		Help.attachHelp(mLblHelp, Help.Chapter.ResultsLoop);
		
	}
	
	
	/**
	 * Private Methode um Fenster auf optimale Grösse zu skalieren.
	 *
	 */
	private void parametrizeContainer(){
		
		setName("FluidLoopSummaryGui");
		// pack computes the preferred size first. Saved bounds replace it only if Swinger
		// considers them visible; otherwise the dialog is centred on the main frame.
		pack();
		Rectangle bounds = PS4Gui.getUserSettings().getRectangle("Gui.FluidLoopSummaryGuiBounds", null);
		if (!Swinger.boundsVisible(bounds)) {
			setLocationRelativeTo(PS4Gui.getMainframe());
		} else {
			setBounds(bounds);
		}		
		// The dialog is widened to the button bar's minimum width, keeping its height. For
		// example, a width of 300 with a bar minimum of 420 becomes 420.
		if (this.getWidth() < mButtonBar.getMinimumSize().getWidth()){
			this.setSize((int)mButtonBar.getMinimumSize().getWidth(), this.getHeight());
		}
		// The close button gets the initial focus.
		mBtnClose.requestFocus();
	}
	

}
