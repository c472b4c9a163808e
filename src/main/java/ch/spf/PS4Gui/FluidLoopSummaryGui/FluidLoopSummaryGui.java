/*
 * Builds a modal dialog over the main frame that lists a variant's fluid domains, their loops and
 * each loop's elements in a tree, with a close button and a toolbar for help, print and fluid
 * editing. The constructor runs its setup steps in a fixed order: components are created first so
 * listeners can attach to them, then come layout, title, help and window sizing. Only then is a
 * first tree node selected, so the selection listener already sets the edit label's state. Print
 * builds report data from the variant and renders the tree; edit opens the selected domain's fluid
 * editor and then redraws the tree.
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
import ch.spf.PS4Project.fluid.FluidDomain;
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
 * Ergebnis-Uebersicht fuer einzelne Kreislaeufe
 */
public class FluidLoopSummaryGui extends JDialog {
	
	// Logger
	static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.FluidLoopSummaryGui.FluidLoopSummaryGui");


	// GuiElements
	private JScrollPane mScpTree;
	/**
	 * Created in initializeComponents and placed at the bottom of the layout; it owns the close
	 * button and gives the dialog its minimum width.
	 */
	private ButtonBar mButtonBar;
	/** Schliessen-Button **/
	protected JButton mBtnClose;
	
	// Toolbar
	private ToolBar mToolbar;
	/**
	 * These toolbar labels act as buttons through mouse listeners, and each handler checks
	 * isEnabled, so a disabled label ignores clicks.
	 */
	private JLabel mLblHelp;
	private JLabel mLblPrint;
	private JLabel mLblEdit;
	
	// Extra
	private FluidLoopSummaryTree mFluidLoopSummaryTree = null;
	/**
	 * Root of the tree model, source of the project for report data, and part of the window title.
	 */
	private Variant mVariant = null;
	
	/** Generator fuer ScreenshotReport **/
	protected ScreenshotReportGenerator mScreenshotReportGenerator = null;
	
	// Ab hier Methoden
	
	/**
	 * Konstruktor
	 */
	public FluidLoopSummaryGui(Variant pVariant, FluidDomain pFluidDomain) {
		// The true argument makes the dialog modal, owned by the main frame.
		super(PS4Gui.getMainframe(), true);

		mVariant = pVariant;
		
		// Cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		// The order matters: registerListeners uses fields created by initializeComponents, and
		// parametrizeContainer packs only after buildLayout has added the content.
		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		assignHelp();
		parametrizeContainer();
		
		// Direkt in den Baum springen
		if (pFluidDomain == null)
			mFluidLoopSummaryTree.setSelectionRow(0);
		else {
			// The path mirrors the model's levels, variant then domain, and the model finds
			// domains by identity, so pFluidDomain must be the same object held in the variant's
			// fluid domain list.
			TreePath mfTreePath = new TreePath(new Object[]{pVariant, pFluidDomain});
			mFluidLoopSummaryTree.setSelectionPath(mfTreePath);
			mFluidLoopSummaryTree.scrollPathToVisible(mfTreePath);
		}
		
		// Cursor
		setCursor(Cursor.getDefaultCursor());
		// Both cursors are reset here, after the tree has been expanded and the selection set.
		PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
	}
	
	/**
	 * Alle Ankerelemente erzeugen
	 */
	private void initializeComponents() {
		// Tree mit Modell
		mFluidLoopSummaryTree = new FluidLoopSummaryTree(new FluidLoopSummaryModel(mVariant));
		mFluidLoopSummaryTree.setName("FluidLoopSummaryTree");
		// Expands every domain and loop before the tree is shown, so the loop elements are visible
		// from the start.
		mFluidLoopSummaryTree.expandFolders();
		// ScrollPane
		mScpTree = new JScrollPane();
		mScpTree.setName("ScpTree");
		mScpTree.setBorder(BorderFactory.createEmptyBorder());
		// Leaves a 4-pixel gap above and to the left of the tree only.
		mScpTree.setViewportBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));
		mScpTree.setMinimumSize(new Dimension(100, 100));
		// Screenshot-Report
		mScreenshotReportGenerator = ReportFactory.getInstance().getScreenshotGenerator();

		// ButtonBar mit Buttons
		mButtonBar = new ButtonBar();
		// The still-unset field is handed in and the returned button becomes the close button,
		// which the listeners and the shortcut below depend on.
		mBtnClose = mButtonBar.addStandardButton(mBtnClose, 2);
		mButtonBar.buildPanel(this.getRootPane());
		
		// Toolbar
		mToolbar = new ToolBar(false);
		mLblHelp = mToolbar.addStandardItem(mLblHelp, ToolBar.TBItemType.Help);
		mLblPrint = mToolbar.addStandardItem(mLblPrint, ToolBar.TBItemType.Print);
		// Print stays disabled when the appearance turns printing off; the handler then does
		// nothing.
		mLblPrint.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isPrintEnabled());
		// Edit's enabled state is set again by the tree selection listener on each selection
		// change.
		mLblEdit = mToolbar.addItem(mLblEdit, "Edit", "Waermetraeger_bearbeiten", Swinger.loadImageIcon("Edit.gif"));
	}
	
	/**
	 * Alle Ankerelemente den registrierten Listenern hinzufuegen
	 */
	private void registerListeners() {
		// ButtonBar mit Aktionen
		mButtonBar.addActionListenerAllButtons(new ActionListener() {
			// Only the close button reacts; any other button in the bar is ignored here.
			public void actionPerformed(ActionEvent pE) {
				if (pE.getSource() == mBtnClose)
					dispose();
			}
		});
		
		// Toolbar
		mLblPrint.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent pE) {
				if (pE.getSource() instanceof JLabel) {
					// Aktionen, wenn Button nicht "disabled"
					if (((JLabel)pE.getSource()).isEnabled()) {
						// XML-File erzeugen
						mScreenshotReportGenerator.generateXMLData(mVariant.getProject(), mVariant);
						
						// The XML data is generated before the chooser, but rendering of the tree
						// runs only when the chooser returns true.
						if (mScreenshotReportGenerator.showFileChooser())
							try {
								mScreenshotReportGenerator.startRendering(mFluidLoopSummaryTree, null);
							} catch (EngineException alle) {
								// Cursor
								PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
								// On a rendering failure the main frame cursor is reset, the stack
								// trace is logged and an error dialog is shown.
								sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(alle));
								Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2173");
							}
					}
				}
			}
		});
		mLblEdit.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent pE) {
				if (pE.getSource() instanceof JLabel) {
					// Aktionen, wenn Button nicht "disabled"
					if (((JLabel)pE.getSource()).isEnabled())
						try {
							// Only a fluid domain can be edited; any other selection, or none,
							// shows the no-row-selected error instead.
							if (mFluidLoopSummaryTree.getLastSelectedPathComponent() instanceof FluidDomain) {
								((FluidDomain)mFluidLoopSummaryTree.getLastSelectedPathComponent()).getFluid().createGuiWrapper().setVisible(true);
								// Tree neu zeichnen
								mFluidLoopSummaryTree.treeDidChange();
							}
							else
								Swinger.showErrorMessage(FluidLoopSummaryGui.this, new GuiUserException(GuiUserException.NO_ROW_SELECTED_ERROR), "##4563");
						} catch (ValidationUserException pVUE) {
							// Validation failures raised while opening the editor are shown as an
							// error message.
							Swinger.showErrorMessage(null, pVUE, "    ");
						}
				}
			}
		});
		
		// Shortcuts: Beim Druecken auf Shift+ESC das Schliessen ausloesen
		mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");
		// Shift+Escape anywhere in the window clicks the close button, so it goes through the same
		// listener and disposes the dialog.
		mBtnClose.getActionMap().put("closeWindow", new AbstractAction("closeWindow") {
			public void actionPerformed(ActionEvent pE) {
				mBtnClose.doClick();
			}
		});
		
		// Tree
		mFluidLoopSummaryTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent pE) {
				// Fluid editierbar
				boolean mbEditEnabled = mFluidLoopSummaryTree.getLastSelectedPathComponent() instanceof FluidDomain;
				mLblEdit.setEnabled(mbEditEnabled);
				// When the appearance does not allow changing water in loops, the fluid with id 1
				// cannot be edited: id 1 disables the label, while id 2 keeps it enabled.
				if (!AppearanceFactory.getInstance().getAppearanceCharacteristic().isChangingWaterInLoopsEnabled() && mbEditEnabled) {
					long mlFluidId = ((FluidDomain)mFluidLoopSummaryTree.getLastSelectedPathComponent()).getFluid().getLong("Fluid.Id");
					mLblEdit.setEnabled(mlFluidId != 1);
				}
			}
		});
	}
	
	/**
	 * Alle Komponenten in Reihenfolge zusammenbauen
	 */
	private void buildLayout() {
		getContentPane().setLayout(new BorderLayout());

		getContentPane().add(mToolbar, BorderLayout.NORTH);
		getContentPane().add(mScpTree, BorderLayout.CENTER);
		getContentPane().add(mButtonBar, BorderLayout.SOUTH);
		
		// Tree ins ScrollPane
		mScpTree.getViewport().add(mFluidLoopSummaryTree);
	}
	
	/**
	 * Alle zu uebersetzen Texte aufs GUI anbringen
	 */
	private void writeTexts() {
		// Titel
		setTitle(Trans.translate("Variant") + " " + mVariant.toString() + " - " + Trans.translate("Fluid-Uebersicht"));
	}
	
	/**
	 * Kontext-sensitive-Hilftexte erzeugen
	 */
	private void assignHelp() {
		// ToolBar
		Help.attachHelp(mLblHelp, Help.Chapter.ResultsLoop);
	}
	
	/**
	 * Container parametrisieren (Groesse, Layout, Name, ...)
	 */
	private void parametrizeContainer() {
		setName("FluidLoopSummaryGui");
		// Packing first gives a preferred size. Visible saved bounds then replace it; otherwise
		// the dialog is centred on the main frame.
		pack();
		// Gespeicherte Position wiederherstellen
		Rectangle mrParametersBounds = PS4Gui.getUserSettings().getRectangle("Gui.FluidLoopSummaryGuiBounds", null);
		if (!Swinger.boundsVisible(mrParametersBounds))
			setLocationRelativeTo(PS4Gui.getMainframe());
		else
			setBounds(mrParametersBounds);
		// Fenster mindestens auf die ButtonBar Breite setzen
		if (getWidth() < mButtonBar.getMinimumSize().getWidth())
			setSize((int)mButtonBar.getMinimumSize().getWidth(), getHeight());
		// If the width is below the button bar's minimum, only the width grows: a 300-pixel window
		// with a 420 minimum becomes 420 wide at the same height.
		mBtnClose.requestFocus();	// Default-Button
	}
}
