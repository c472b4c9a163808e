/*
 * A modal dialog that shows an ordered list of Page objects as tabs of a JTabbedPane, with Back,
 * Next, Finish and Cancel buttons below them. Each page's position in mPageList matches its tab
 * index, because addPage appends to both and removePage removes from both. Every move goes through
 * changePage, which refreshes the pages skipped over when moving forward, selects the tab and
 * recomputes button and tab enablement. Tab clicks arrive through stateChanged, and a page reports
 * edits through notifyCompletion. Subclasses supply cancelAction, and isDataSaved tells whether
 * finishAction ran.
 */
package ch.spf.PS4Gui.Wizard2;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.util.PlatformPorting.PlatformInfo;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <tt>Wizard</tt> class is predecessor class for all application wizards.
 *  
 */
public abstract class Wizard extends JDialog implements ChangeListener {

	/** The object's version ID. */
	private static final long serialVersionUID = -2604735384061545747L;

	/**
	 * Outer form: the page area sits in column 2 between 10dlu margins; row 2 grows to hold the
	 * tabbed pane and row 4 holds the button bar.
	 */
	static final String LAYOUT_COLS = "10dlu,fill:pref:grow,10dlu";

	static final String LAYOUT_ROWS = "5dlu,fill:min:grow,min,bottom:min";

	static final int LAYOUT_COL = 2;

	static final int LAYOUT_ROW_PAGE = 2;

	static final int LAYOUT_ROW_BUTTONS = 4;

	/**
	 * Button bar: the Back/Next/Finish group is centred in the growing middle column and Cancel
	 * sits in the right 55dlu column, while the left 55dlu column stays empty.
	 */
	static final String BBAR_LAYOUT_COLS = "55dlu,center:pref:grow,55dlu";

	static final String BBAR_LAYOUT_ROWS = "5dlu,CENTER:PREF,5dlu";

	static final int BBAR_LAYOUT_COL_BGROUP = 2;

	static final int BBAR_LAYOUT_COL_CANCEL = 3;

	static final int BBAR_LAYOUT_ROW = 2;

	/**
	 * Evaluated once when the class loads: button columns are 60dlu wide when Nimbus is loaded,
	 * otherwise 55dlu; columns 2, 4 and 6 hold Back, Next and Finish.
	 */
	static final String BGROUP_LAYOUT_COLS = AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded() ? "4dlu,60dlu,4dlu,60dlu,4dlu,60dlu,4dlu"
			: "4dlu,55dlu,4dlu,55dlu,4dlu,55dlu,4dlu";

	static final String BGROUP_LAYOUT_ROWS = "CENTER:min";

	static final int BGROUP_LAYOUT_COL_BACK = 2;

	static final int BGROUP_LAYOUT_COL_NEXT = 4;

	static final int BGROUP_LAYOUT_COL_FINISH = 6;

	static final int BGROUP_LAYOUT_ROW = 1;

	/**
	 * Pages in tab order; an index into this list is also the tab index in mTabbedPane.
	 */
	private List<Page> mPageList;

	/**
	 * Starts at 0 before any page exists, so getCurrentPage on an empty wizard throws from
	 * List.get.
	 */
	private int mCurrentPageNumber = 0;

	private JTabbedPane mTabbedPane;

	private JButton mButtonBack;

	private JButton mButtonNext;

	private JButton mButtonFinish;

	private JButton mButtonCancel;

	/**
	 * Set only by finishAction and read through isDataSaved.
	 */
	private boolean mSaved = false;

	/**
	 * Creates a new <tt>Wizard</tt> instance
	 */
	public Wizard(JFrame pOwner) {
		super(pOwner, true);
		mPageList = new ArrayList<>();
		// build must run before any addPage call, since addPage uses mTabbedPane.
		build();
	}

	public void addPage(Page page) {
		addPage(page, 0, false);
	}

	public void addPage(Page page, int index, boolean isIndexed) {
		addPage("", page, index, isIndexed);
	}

	/**
	 * Tab title is prefix, name and, when indexed, ":" plus the index; prefix "", name "Roof",
	 * index 3 and indexed gives "Roof:3". setTabsState then gates the new tab against the pages
	 * before it.
	 */
	public void addPage(String prefix, Page page, int index, boolean isIndexed) {
		mPageList.add(page);
		page.setVisible(true);
		page.setEnabled(true);
		page.setIndexed(isIndexed);
		page.setIndex(index);
		mTabbedPane.addTab(prefix + page.getName() + (isIndexed ? ":" + index : ""), page); //$NON-NLS-1$
		setTabsState();
	}

	/**
	 * The list and the tabbed pane are updated together so indexes stay aligned; destroy runs
	 * before the page is hidden and removed.
	 */
	public void removePage(Page page) {
		mPageList.remove(page);
		page.destroy();
		page.setVisible(false);
		page.setEnabled(false);
		mTabbedPane.remove(page);
	}

	public int getPageNumber(Page page) {
		return mPageList.indexOf(page);
	}

	public int getCurrentPageNumber() {
		return mCurrentPageNumber;
	}

	/**
	 * Tabs are opened in sequence: a tab is enabled only if its page is applicable and every
	 * earlier applicable page is completed. With A complete, B incomplete and C applicable, A and
	 * B are enabled and C is not; a non-applicable page is disabled but never blocks later pages.
	 */
	protected void setTabsState() {
		boolean prevTabsComplete = true;
		for (int pageNumber = 0; pageNumber < mPageList.size(); pageNumber++) {
			mTabbedPane.setEnabledAt(pageNumber, prevTabsComplete && getPage(pageNumber).isApplicable());
			if (getPage(pageNumber).isApplicable() && !getPage(pageNumber).isCompleted()) {
				prevTabsComplete = false;
			}
		}
	}

	public Page getPage(int pageNumber) {
		return mPageList.get(pageNumber);
	}

	public Page getCurrentPage() {
		return getPage(mCurrentPageNumber);
	}

	/**
	 * Returns the first applicable page after the current one, or -1 when there is none; Finish
	 * becomes possible only on -1.
	 */
	public int getNextPageNumber() {
		for (int pageNumber = mCurrentPageNumber + 1; pageNumber < mPageList.size(); pageNumber++) {
			if (getPage(pageNumber).isApplicable()) {
				return pageNumber;
			}
		}
		return -1;
	}

	private int getPreviousPageNumber() {
		for (int pageNumber = mCurrentPageNumber - 1; pageNumber >= 0; pageNumber--) {
			if (getPage(pageNumber).isApplicable()) {
				return pageNumber;
			}
		}
		return -1;
	}

	/**
	 * Out-of-range numbers, including the -1 from getNextPageNumber or getPreviousPageNumber, are
	 * ignored. A forward move refreshes every page from the one after the current page through the
	 * target, inclusive, with completedPageChange true; a backward move refreshes nothing.
	 */
	public void changePage(int pageNumber) {
		if (pageNumber >= 0 && pageNumber < mPageList.size()) {

			if (pageNumber > mCurrentPageNumber) {
				refreshPages(mCurrentPageNumber + 1, pageNumber, true);
			}
			// Updated before the tab is selected, so the stateChanged fired by setSelectedIndex
			// sees equal indexes and does nothing.
			mCurrentPageNumber = pageNumber;
			if (mTabbedPane.getSelectedIndex() != pageNumber) {
				mTabbedPane.setSelectedIndex(pageNumber);
			}
			setButtonsState();
			setTabsState();

			setTitle(mPageList.get(pageNumber));
		}
	}

	private void setButtonsState() {
		setButtonsState(mPageList.get(getCurrentPageNumber()).isCompleted());
	}

	/**
	 * Back needs an earlier applicable page. Finish needs no later applicable page and a completed
	 * current page, while Next needs a later one and a completed page. Enter then triggers Finish
	 * when it is enabled, otherwise Next.
	 */
	protected void setButtonsState(boolean isCompleted) {

		if (getPreviousPageNumber() < 0) {
			mButtonBack.setEnabled(false);
		}
		else {
			mButtonBack.setEnabled(getCurrentPageNumber() != 0);
		}
		mButtonFinish.setEnabled(getNextPageNumber() < 0 && isCompleted);
		mButtonNext.setEnabled(getNextPageNumber() > 0 && isCompleted);
		if (mButtonFinish.isEnabled()) {
			getRootPane().setDefaultButton(mButtonFinish);
		}
		else {
			getRootPane().setDefaultButton(mButtonNext);
		}
	}

	/**
	 * Non-applicable pages are skipped, and the loop does not run when firstPageNumber exceeds
	 * lastPageNumber. A CatalogUserException stops the remaining refreshes, restores the cursor
	 * and shows an error.
	 */
	private void refreshPages(int firstPageNumber, int lastPageNumber, boolean completedPageChange) {
		try {
			resizeComponent();
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			for (int pageNumber = firstPageNumber; pageNumber <= lastPageNumber; pageNumber++) {
				Page page = mPageList.get(pageNumber);
				if (page.isApplicable()) {
					page.refresh(completedPageChange);
				}
			}
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		}
		catch (CatalogUserException pe) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			Swinger.showErrorMessage(null, pe, "##1336"); //$NON-NLS-1$
		}
	}

	/**
	 * Handles page change action.
	 */
	public void stateChanged(ChangeEvent changeEvent) {
		int selectedTabId = mTabbedPane.getSelectedIndex();
		// A forward tab click must pass the current page's validation; on failure the old tab is
		// reselected, and the stateChanged this fires finds equal indexes and stops.
		if (selectedTabId > mCurrentPageNumber) {
			if (validateBeforeNext()) { // select next page only if validation succeeds.
				changePage(selectedTabId);
			}
			else {
				mTabbedPane.setSelectedIndex(mCurrentPageNumber);
			}
		}
		else if (selectedTabId < mCurrentPageNumber) {
			changePage(selectedTabId);
		}
	}

	/**
	 * Reports completion event from the page where currently we are located.
	 * 
	 * @param isCompleted
	 *            true if we have completed the current page, false if not
	 */
	protected void notifyCompletion(boolean isCompleted) {
		setButtonsState(isCompleted);
		// Every page after the current one is refreshed with completedPageChange false; on the
		// last page the range is empty.
		refreshPages(getCurrentPageNumber() + 1, mPageList.size() - 1, false);
		setTabsState();
	}

	private void setTitle(Page page) {
		setTitle(Trans.v("Assistent") + ": " + page.getName()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private boolean validateBeforeNext() {
		boolean correct = true;
		// The range check keeps an empty page list from throwing here; validation then counts as
		// passed.
		if (mCurrentPageNumber >= 0 && mCurrentPageNumber < mPageList.size()) {
			correct = mPageList.get(mCurrentPageNumber).validateBeforeNext();
		}
		return correct;
	}

	protected void finishAction() {
		mSaved = true;
	}

	protected abstract void cancelAction();

	private void build() {
		// Mac OS X gets a slightly larger initial size than other platforms.
		if (PlatformInfo.getInstance().isMacOsX()) {
			setSize(1060, 710);
		}
		else {
			setSize(1024, 690);
		}
		setResizable(true);
		// With a null argument the dialog is centred on the screen.
		setLocationRelativeTo(null);

		FormLayout layout = new FormLayout(
				LAYOUT_COLS, LAYOUT_ROWS);
		this.setLayout(layout);

		setTitle("Wizard"); //$NON-NLS-1$

		CellConstraints cc = new CellConstraints();

		Insets buttonsMargins = new Insets(2, 2, 2, 2);

		mTabbedPane = new JTabbedPane();
		mTabbedPane.addChangeListener(this);
		mTabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

		add(mTabbedPane, cc.xy(LAYOUT_COL, LAYOUT_ROW_PAGE));

		mButtonBack = new JButton();
		mButtonBack.setText(Trans.v("W2_Back"));
		mButtonBack.setEnabled(false);
		mButtonBack.setMargin(buttonsMargins);
		mButtonBack.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				changePage(getPreviousPageNumber());
			}
		});

		mButtonNext = new JButton();
		mButtonNext.setText(Trans.v("W2_Next"));
		mButtonNext.setMargin(buttonsMargins);
		mButtonNext.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				if (validateBeforeNext()) {
					changePage(getNextPageNumber());
				}
			}
		});
		mButtonNext.setDefaultCapable(true);
		// Next is the initial default button; setButtonsState switches it later.
		getRootPane().setDefaultButton(mButtonNext);

		mButtonFinish = new JButton();
		mButtonFinish.setText(Trans.v("W2_Finish")); //$NON-NLS-1$
		mButtonFinish.setEnabled(false);
		mButtonFinish.setMargin(buttonsMargins);
		mButtonFinish.setDefaultCapable(true);
		mButtonFinish.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				finishAction();
				dispose();
			}
		});

		mButtonCancel = new JButton();
		mButtonCancel.setText(Trans.v("W2_Cancel")); //$NON-NLS-1$
		mButtonCancel.setMargin(buttonsMargins);
		mButtonCancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				cancelAction();
				dispose();
			}
		});

		// ESCAPE and shift ESCAPE anywhere in the focused window click Cancel, so cancelAction and
		// dispose run just as for a mouse click.
		mButtonCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow"); //$NON-NLS-1$ //$NON-NLS-2$
		mButtonCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow"); //$NON-NLS-1$ //$NON-NLS-2$
		mButtonCancel.getActionMap().put("closeWindow", new AbstractAction("closeWindow") { //$NON-NLS-1$ //$NON-NLS-2$
					private static final long serialVersionUID = 2432629538375022622L;

					/* (non-Javadoc)
					 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
					 */
					public void actionPerformed(ActionEvent e) {
						mButtonCancel.doClick();
					}
				});

		FormLayout layoutButtonPanel = new FormLayout(
				BGROUP_LAYOUT_COLS, BGROUP_LAYOUT_ROWS);
		JPanel buttonGroupPanel = new JPanel();
		buttonGroupPanel.setLayout(layoutButtonPanel);
		CellConstraints cb = new CellConstraints();
		buttonGroupPanel.add(mButtonBack, cb.xy(BGROUP_LAYOUT_COL_BACK,
				BGROUP_LAYOUT_ROW));
		buttonGroupPanel.add(mButtonNext, cb.xy(BGROUP_LAYOUT_COL_NEXT,
				BGROUP_LAYOUT_ROW));
		buttonGroupPanel.add(mButtonFinish, cb.xy(BGROUP_LAYOUT_COL_FINISH,
				BGROUP_LAYOUT_ROW));

		FormLayout layoutCancel = new FormLayout(BBAR_LAYOUT_COLS,
				BBAR_LAYOUT_ROWS);
		JPanel cancelPanel = new JPanel();
		cancelPanel.setLayout(layoutCancel);
		CellConstraints cancelButtonCC = new CellConstraints();
		cancelPanel.add(buttonGroupPanel, cancelButtonCC.xy(BBAR_LAYOUT_COL_BGROUP,
				BBAR_LAYOUT_ROW));
		cancelPanel.add(mButtonCancel, cancelButtonCC.xy(
				BBAR_LAYOUT_COL_CANCEL, BBAR_LAYOUT_ROW, "fill,center"));

		add(cancelPanel, new CellConstraints().xy(LAYOUT_COL, LAYOUT_ROW_BUTTONS));

		// Each resize re-applies the minimum size through resizeComponent.
		addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent arg0) {
				resizeComponent();
			}

		});
	}

	/**
	 * Checks component size.
	 */
	public void resizeComponent() {

		// Width and height are raised to the minimum separately, so only the dimension that is too
		// small changes.
		if (getWidth() < getMinimumSize().getWidth()) {
			setSize(new Dimension((int) getMinimumSize().getWidth(), getHeight()));
		}

		if (getHeight() < getMinimumSize().getHeight()) {
			setSize(new Dimension(getWidth(), (int) getMinimumSize().getHeight()));
		}

	}

	public boolean isDataSaved() {
		return mSaved;
	}
}
