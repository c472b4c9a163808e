/*
 * Dialog that shows a variant's property tree and lets the user pick a single display or table
 * property. One constructor passes a filter and three flags to the PropertySelectionModel and
 * chooses whether a reset label appears; the other uses the model's defaults and always shows it.
 * Both run the same fixed chain of setup steps, and show or showSelectTP preselects a property
 * before opening the dialog. OK, Cancel, reset and double clicks set mDisposeState and notify
 * listeners, who read the pick through getSelectedDisplayProperty or getSelectedTableProperty
 * during the event, since OK and reset clear the selection right after notifying.
 */
package ch.spf.PS4Gui.PropertySelectionGui;

import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.Variant;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

public class PropertySelectionGui extends JDialog {
	private JScrollPane mScpTree;
	private ButtonBar mButtonBar;
	private JButton mBtnCancel;
	private JButton mBtnOk;
	private ToolBar mToolbar;
	private JLabel mLblHelp;
	private JLabel mLblNull;
	/**
	 * Result of the last action: true after OK or a double click, false after Cancel, null after
	 * reset or before any action.
	 */
	private Boolean mDisposeState;
	private ArrayList<ActionListener> mActionListenerList = new ArrayList<ActionListener>();
	private boolean mShowNullButton;
	// Model
	private Variant mVariant = null;
	// GUI
	private PropertySelectionTree mPropertyTree = null;
	

	/**
	 * The filter and the three Boolean flags go unchanged into the model, which decides their
	 * effect. pShowNullButton is stored before initializeComponents because that step decides
	 * whether the reset label exists.
	 */
	public PropertySelectionGui(JDialog pParent, Variant pVariant, String pFilter, Boolean pIsChecked, Boolean pIsArrayProperty, Boolean pIsPrintable, boolean pShowNullButton) {
		super(pParent);
		// Model
		mVariant = pVariant;
		mShowNullButton = pShowNullButton;
		// Wait Cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		pParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// GUI
		mPropertyTree = new PropertySelectionTree(new PropertySelectionModel(mVariant, pFilter, pIsChecked, pIsArrayProperty, pIsPrintable), false);
		mPropertyTree.setName("PropertyTree");
		mPropertyTree.putClientProperty("JTree.lineStyle", "Angled");
		
		// Order matters: the listeners attach to buttons and labels created in
		// initializeComponents, and parametrizeContainer packs the dialog, so it must follow
		// buildLayout.
		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		assignHelp();
		parametrizeContainer();
		
		// Wait Cursor
		setCursor(Cursor.getDefaultCursor());
		pParent.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Model built with only the variant, and the reset label is always shown.
	 */
	public PropertySelectionGui(JDialog pParent, Variant pVariant) {
		super(pParent);
		// Model
		mVariant = pVariant;
		mShowNullButton = true;
		// Wait Cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		pParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// GUI
		mPropertyTree = new PropertySelectionTree(new PropertySelectionModel(mVariant), false);
		mPropertyTree.setName("PropertyTree");
		mPropertyTree.putClientProperty("JTree.lineStyle", "Angled");
		
		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		assignHelp();
		parametrizeContainer();
		
		// Wait Cursor
		setCursor(Cursor.getDefaultCursor());
		pParent.setCursor(Cursor.getDefaultCursor());
	}

	public Boolean getDisposeState() {
		return mDisposeState;
	}

	private void initializeComponents() {
		mScpTree = new JScrollPane();
		mScpTree.setName("ScpTree");
		mScpTree.setBorder(BorderFactory.createEmptyBorder());
		mScpTree.setViewportBorder(BorderFactory.createEmptyBorder(4, 4, 0, 0));
		mScpTree.setMinimumSize(new Dimension(100, 100));

		mButtonBar = new ButtonBar();
		// The fields are still null when passed; the returned buttons are the objects the button
		// listener compares event sources against.
		mBtnOk = mButtonBar.addStandardButton(mBtnOk, 0);
		mBtnCancel = mButtonBar.addStandardButton(mBtnCancel, 1);
		mButtonBar.buildPanel(getRootPane());

		mToolbar = new ToolBar(false);
		mLblHelp = mToolbar.addStandardItem(mLblHelp, ToolBar.TBItemType.Help);
		if(mShowNullButton)
			mLblNull = mToolbar.addItem(mLblNull, "Reset","Auswahl_zuruecksetzten", Swinger.loadImageIcon("ResetSelection.gif"));
	}

	private void registerListeners() {
		// ElementSelected (if double click on a element)
		mPropertyTree.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent pEvent){
				if (pEvent.getClickCount() == 2){
					// Only a double click on a DisplayProperty counts. A modal dialog routes it
					// through OK, which saves bounds and closes; a non-modal one notifies
					// listeners and clears the selection, so the dialog stays open for further
					// picks.
					if (mPropertyTree.getLastSelectedPathComponent() instanceof DisplayProperty){
						mDisposeState = new Boolean(true);
						if (isModal()){
							mBtnOk.doClick();
						} else {
							fireActionEvent();
							mPropertyTree.clearSelection();
						}
					}
				}
			}
		});
		mButtonBar.addActionListenerAllButtons(new ActionListener(){
			public void actionPerformed(ActionEvent pEvent){
				if(pEvent.getSource() == mBtnCancel){
					mDisposeState = new Boolean(false);
					fireActionEvent();
					dispose();
				}
				if(pEvent.getSource() == mBtnOk){
					// Only OK saves the bounds, under the key parametrizeContainer reads back on
					// the next opening.
					PS4Gui.getUserSettings().setRectangle("Gui.PropertySelectionGuiBounds", getBounds());
					mDisposeState = new Boolean(true);
					// Listeners run before clearSelection; once it runs, both selection getters
					// return null.
					fireActionEvent();
					mPropertyTree.clearSelection();
					dispose();
				}
			}
		});
		if(mLblNull!=null){
			mLblNull.addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent pEvent){
					// A disabled reset label ignores presses.
					if (pEvent.getSource() instanceof JLabel && ((JLabel)pEvent.getSource()).isEnabled()){
						mDisposeState = null;
						fireActionEvent();
						// Reset reports null, then clears the selection, so the getters also
						// return null afterwards.
						mPropertyTree.clearSelection();
						dispose();
					}
				}
			});    		
		}
		
		addComponentListener(new ComponentAdapter(){
			public void componentResized(ComponentEvent pEvent){
				// Each dimension is clamped separately: with a minimum height of 200, a drag to
				// 150 tall restores 200 and keeps the width.
				if (getWidth() < getMinimumSize().getWidth()){
					setSize(new Dimension((int)getMinimumSize().getWidth(), getHeight()));
				}
				if (getHeight() < getMinimumSize().getHeight()){
					setSize(new Dimension(getWidth(),((int) getMinimumSize().getHeight())));
				}
			}
		});

		// CloseWindow (with escape)
		mBtnCancel.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
		// Escape and Shift+Escape anywhere in the focused window click Cancel, running the same
		// path: state false, listeners notified, dialog disposed.
		mBtnCancel.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");
		mBtnCancel.getActionMap().put("closeWindow", new AbstractAction("closeWindow"){
			public void actionPerformed(ActionEvent pEvent){
				mBtnCancel.doClick();
			}
		});
	}

	private void buildLayout() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mToolbar,BorderLayout.NORTH);
		getContentPane().add(mScpTree, BorderLayout.CENTER);
		getContentPane().add(mButtonBar, BorderLayout.SOUTH);
		mScpTree.getViewport().add(mPropertyTree);
	}

	private void writeTexts() {
		setTitle(Trans.v("Variant")+" "+mVariant.toString() + " - " +Trans.v("Komponenten-Uebersicht"));	
	}

	private void assignHelp() {
		Help.attachHelp(mLblHelp, Help.Chapter.Index);
	}

	private void parametrizeContainer() {
		setName("PropertySelectionGui");
		// needed for boundsVisible
		pack();
		// if Bounds not Visible!
		Rectangle aBounds = PS4Gui.getUserSettings()
		.getRectangle("Gui.PropertySelectionGuiBounds", null);
		// The stored rectangle defaults to null; when Swinger.boundsVisible rejects it, the packed
		// size is kept and the dialog is centered on the main frame, otherwise the stored bounds
		// are used.
		if (!Swinger.boundsVisible(aBounds)){
			setLocationRelativeTo(PS4Gui.getMainframe());
		} else {
			setBounds(aBounds);
		}
		// A restored width smaller than the button bar's minimum is raised to it; for example, 200
		// becomes 260 if the bar needs 260.
		if (getWidth() < mButtonBar.getMinimumSize().getWidth())
			setSize((int)mButtonBar.getMinimumSize().getWidth(), getHeight());
		mBtnCancel.requestFocus();
	}

	
	/**
	 * With pIsModal true, show blocks until the dialog closes; with false it returns at once and
	 * double clicks keep notifying listeners. A null property leaves nothing preselected.
	 */
	public void show(DisplayProperty pDisplayProperty, boolean pIsModal) {
		setModal(pIsModal);
		
		// Expand all folders (be sure that all elements are realised)
		mPropertyTree.expandAllFolders(new TreePath(new Object[] {mVariant}), false);
		// expand Trees as before
		mPropertyTree.expandFolders();
		
		if (pDisplayProperty != null){
			TreePath aTreePath = null;
			GuiElement aGuiElement = pDisplayProperty.getGuiElement();
			// Here the GuiElement of the display property is looked up, and a non-null parent adds
			// one level to the path.
			Object aParentOfSubElement = ((PropertySelectionModel)mPropertyTree.getModel()).getParentOfSubElement(aGuiElement);
			if (aParentOfSubElement != null){
				aTreePath = new TreePath(new Object[]{mVariant, aParentOfSubElement, aGuiElement, pDisplayProperty});
			} else {
				aTreePath = new TreePath(new Object[]{mVariant, aGuiElement, pDisplayProperty});
			}
			mPropertyTree.setSelectionPath(aTreePath);			
		}
		show();
	}
	
	/**
	 * Always modal; a null property opens the tree without a preselection.
	 */
	public void showSelectTP(TableProperty pTableProperty) {
		setModal(true);
		
		// Expand all folders (be sure that all elements are realised)
		mPropertyTree.expandAllFolders(new TreePath(new Object[] {mVariant}), false);
		// expand Trees as before
		mPropertyTree.expandFolders();
		
		if (pTableProperty != null)
		{
			TreePath aTreePath = null;
			ProjectElement aProjectElement = pTableProperty.getProjectElement();
			// The project element of the table property is looked up; a non-null parent adds one
			// level between variant and element.
			Object aParentOfSubElement = ((PropertySelectionModel)mPropertyTree.getModel()).getParentOfSubElement(aProjectElement);
			if (aParentOfSubElement != null){
				aTreePath = new TreePath(new Object[]{mVariant, aParentOfSubElement, aProjectElement, pTableProperty});
			} else {
				aTreePath = new TreePath(new Object[]{mVariant, aProjectElement, pTableProperty});
			}
			mPropertyTree.setSelectionPath(aTreePath);
		}
		show();
	}

	public void addActionListener(ActionListener pListener){
		mActionListenerList.add(pListener);
	}

	public void removeActionListener(ActionListener pListener){      
		mActionListenerList.remove(pListener);
	}

	/**
	 * Both getters read only the last selected node and return null when nothing is selected or
	 * that node is of the other type.
	 */
	public DisplayProperty getSelectedDisplayProperty() {
		Object aObject = mPropertyTree.getLastSelectedPathComponent();
		return aObject instanceof DisplayProperty ? (DisplayProperty) aObject : null;
	}
	
	public TableProperty getSelectedTableProperty() {
		Object aObject = mPropertyTree.getLastSelectedPathComponent();
		return aObject instanceof TableProperty ? (TableProperty) aObject : null;
	}

	private void fireActionEvent() {
		// Every trigger sends the same command string with id 0, so listeners must use
		// getDisposeState to know what happened.
		ActionEvent aEvent = new ActionEvent(this, 0, "PropertyDoubleClicked");
		for (ActionListener aListener : mActionListenerList) {
			aListener.actionPerformed(aEvent);
		}
	}
}
