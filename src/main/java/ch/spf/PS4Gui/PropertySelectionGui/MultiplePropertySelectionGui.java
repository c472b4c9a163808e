/*
 * Dialog that shows a variant's property tree and lets the user pick several table properties at
 * once. The constructor builds the tree from a PropertySelectionModel of the variant, then runs a
 * fixed chain of setup steps, and showSelectTableProperties preselects the given properties and
 * opens the dialog modally. OK, Cancel, the reset label and a double click on a display property
 * each set mDisposeState and then call every registered ActionListener. Listeners tell the cases
 * apart by getDisposeState and read the picks through getSelectedTableProperties while the event
 * runs, because OK clears the selection right after notifying them.
 */
package ch.spf.PS4Gui.PropertySelectionGui;

import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.support.Help;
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
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

public class MultiplePropertySelectionGui extends JDialog {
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
	/**
	 * Listeners called by fireActionEvent, in the order they were added.
	 */
	private ArrayList<ActionListener> mActionListenerList = new ArrayList<>();
	/**
	 * Set to true by the constructor; initializeComponents reads it to decide whether the reset
	 * label is created.
	 */
	private boolean mShowNullButton;
	// Model
	private Variant mVariant = null;
	// GUI
	protected MultiplePropertySelectionTree mPropertyTree = null;

	public MultiplePropertySelectionGui(JDialog pParent, Variant pVariant) {
		
		super(pParent);
		// Model
		mVariant = pVariant;
		mShowNullButton = true;
		// Wait Cursor
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		pParent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// GUI
        mPropertyTree = new MultiplePropertySelectionTree(new PropertySelectionModel(mVariant), false);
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
		// listener later compares event sources against.
		mBtnOk = mButtonBar.addStandardButton(mBtnOk, 0);
		mBtnCancel = mButtonBar.addStandardButton(mBtnCancel, 1);
		mButtonBar.buildPanel(getRootPane());

		mToolbar = new ToolBar(false);
		mLblHelp = mToolbar.addStandardItem(mLblHelp, ToolBar.TBItemType.Help);
		// Without the reset label mLblNull stays null, and registerListeners then skips its
		// listener.
		if(mShowNullButton)
			mLblNull = mToolbar.addItem(mLblNull, "Reset","Auswahl_zuruecksetzten", Swinger.loadImageIcon("ResetSelection.gif"));
	}

	private void registerListeners() {
		// ElementSelected (if double click on a element)
		mPropertyTree.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent pEvent){
				// Only a double click whose last selected node is a DisplayProperty counts. In a
				// modal dialog it goes through the OK button, which saves bounds and closes;
				// otherwise listeners are notified and the selection cleared, so the dialog stays
				// open for the next pick.
				if (pEvent.getClickCount() == 2){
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
					// Only OK saves the bounds, under the same key parametrizeContainer reads, so
					// the next dialog reopens where this one was.
					PS4Gui.getUserSettings().setRectangle("Gui.PropertySelectionGuiBounds", getBounds());
					mDisposeState = new Boolean(true);
					// Listeners run before clearSelection, so they must read
					// getSelectedTableProperties during the event; afterwards it returns an empty
					// list.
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
						// Reset reports null and, unlike OK, leaves the tree selection as it is.
						mDisposeState = null;
						fireActionEvent();
						dispose();
					}
				}
			});    		
		}
		
		addComponentListener(new ComponentAdapter(){
			public void componentResized(ComponentEvent pEvent){
				// Each dimension is clamped on its own: with a minimum width of 300, a drag to 250
				// wide sets the width back to 300 and keeps the height.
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
		// Escape and Shift+Escape anywhere in the focused window click Cancel, so the same path
		// runs: state false, listeners notified, dialog disposed.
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
		Rectangle aBounds = PS4Gui.getUserSettings().getRectangle("Gui.PropertySelectionGuiBounds", null);
		// The stored rectangle defaults to null; when Swinger.boundsVisible rejects it, the packed
		// size is kept and the dialog is centered on the main frame, otherwise the stored bounds
		// are used.
		if (!Swinger.boundsVisible(aBounds)){
			setLocationRelativeTo(PS4Gui.getMainframe());
		} else {
			setBounds(aBounds);
		}
		// A restored size can be narrower than the button bar; for example, a stored width of 200
		// with a bar minimum of 260 becomes 260.
		if (getWidth() < mButtonBar.getMinimumSize().getWidth())
			setSize((int)mButtonBar.getMinimumSize().getWidth(), getHeight());
		mBtnCancel.requestFocus();
	}

	
	/**
	 * Always modal, so show blocks until the dialog is disposed, and the listeners have already
	 * run by the time it returns.
	 */
	public void showSelectTableProperties(List<TableProperty> listTableProperties) {
		setModal(true);
		
		// Expand all folders (be sure that all elements are realised)
		mPropertyTree.expandAllFolders(new TreePath(new Object[] {mVariant}), false);
		// expand Trees as before
		mPropertyTree.expandFolders();
		mPropertyTree.setSelectionPaths(getTreePathFromTablePropertyGroup(listTableProperties));
		show();
	}

	/**
	 * Builds one path per non-null property: variant, then the parent of the sub-element if the
	 * model reports one, then the project element, then the property. Null entries are skipped
	 * without moving later paths, so [a, null, b] yields [pathA, pathB, null].
	 */
	private TreePath[] getTreePathFromTablePropertyGroup(List<TableProperty> listTableProperties) {
		TreePath[] listTreePath = new TreePath[listTableProperties.size()];
		int i = 0;
		for (TableProperty aTableProperty : listTableProperties) {
			if (aTableProperty != null)
			{
				ProjectElement aProjectElement = aTableProperty.getProjectElement();
				// A non-null result means the element sits one level deeper, under that parent, so
				// the path gains an extra step.
				Object aParentOfSubElement = ((PropertySelectionModel)mPropertyTree.getModel()).getParentOfSubElement(aProjectElement);
				if (aParentOfSubElement != null){
					listTreePath[i] = new TreePath(new Object[]{mVariant, aParentOfSubElement, aProjectElement, aTableProperty});
				} else {
					listTreePath[i] = new TreePath(new Object[]{mVariant, aProjectElement, aTableProperty});
				}
				i++;
			}
		}
		return listTreePath;
	}

	public void addActionListener(ActionListener pListener){
		mActionListenerList.add(pListener);
	}

	public void removeActionListener(ActionListener pListener){      
		mActionListenerList.remove(pListener);
	}

	/**
	 * Keeps only selected nodes that are TableProperty leaves and drops folders and elements; it
	 * returns an empty list, never null, when nothing is selected.
	 */
	public List<TableProperty> getSelectedTableProperties() {
		List<TableProperty> list = new ArrayList<>();
		TreePath[] listTreePaths = mPropertyTree.getSelectionPaths();
		// no selection
		if (listTreePaths == null) {
			return list;
		}
		for (TreePath treePath : listTreePaths) {
			Object aObject = treePath.getLastPathComponent();
			if (aObject instanceof TableProperty) {
				list.add((TableProperty) aObject);
			}
		}
		return list;
	}
	
	private void fireActionEvent() {
		// Every trigger sends the same command string with id 0, so the string alone does not tell
		// OK, Cancel, reset and double click apart.
		ActionEvent aEvent = new ActionEvent(this, 0, "PropertyDoubleClicked");
		for (ActionListener aListener : mActionListenerList) {
			aListener.actionPerformed(aEvent);
		}
	}
}
