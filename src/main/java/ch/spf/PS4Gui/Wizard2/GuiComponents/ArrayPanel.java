/*
 * Base panel that stacks child components in a FormLayout under a title label. Subclasses supply
 * the column spec, the pieces of the row spec and the cells for the title and the components. The
 * first add builds the layout with one periodic row group per allowed row and places the title.
 * Each add puts the component in the subclass's cell, records it for setEnabled and advances the
 * row counter.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

public abstract class ArrayPanel extends JPanel {
	static final long serialVersionUID = 42L;
	private String mTitle;          // Title of the Panel
	private JLabel mTitleLabel;     // Label showing mTitle
	private int mCurrentRow = 0;    // Indicates the next row of the sub-layout
	private int mMaxRows = 0;       // This is the number of rows that can be registered beneath the title
	private ArrayList<Component> components = new ArrayList<Component>();

	public ArrayPanel(String title, int rows) {
		this(rows);
		setTitle(title);
	}

	public ArrayPanel(int rows) {
		super();
		// Sets how many periodic row groups the layout gets; it is read only when the layout is
		// built at the first add.
		mMaxRows = rows;

	}

	// ---------------------------------------------------------------------

	protected String getTitle() {
		return mTitle;
	}

	protected void setTitle(String title) {
		mTitle = title;
	}

	// ---------------------------------------------------------------------

	public int getCurrentRowIndex() {
		return mCurrentRow;
	}

	public void setCurrentRowIndex(int rowIndex) {
		mCurrentRow = rowIndex;
	}

	public int getMaxRows() {
		return mMaxRows;
	}

	// ---------------------------------------------------------------------

	protected abstract String getLayoutCols();

	protected abstract String getInitialLayoutRows();

	protected abstract String getPeriodicLayoutRows();

	protected abstract String getTrailingLayoutRows();

	protected abstract int getComponentColumn();

	protected abstract int getTitleColumn();

	protected abstract int getTitleRow();

	protected abstract int getComponentRow();

	// ---------------------------------------------------------------------

	public void register(Component childComponent) {
		components.add(childComponent);
	}

	// ---------------------------------------------------------------------

	protected String getLayoutRows() {

		// With an initial spec of 3dlu, a periodic spec of pref,2dlu, two rows and an empty
		// trailing spec, the result is 3dlu,pref,2dlu,pref,2dlu; an empty trailing spec adds no
		// extra comma.
		String layoutRowsSpec        = getInitialLayoutRows();
		String periodicLayoutRowSpec = getPeriodicLayoutRows();
		for (int i = 0; i < mMaxRows; i++)
			layoutRowsSpec += ("," + periodicLayoutRowSpec);

		if (getTrailingLayoutRows().length() > 0)
			layoutRowsSpec += ("," + getTrailingLayoutRows());

		return layoutRowsSpec;
	}

	protected void setLayout() {
		FormLayout layout = new FormLayout(getLayoutCols(), getLayoutRows());
		setLayout(layout);
	}

	// ---------------------------------------------------------------------

	protected void buildTitle() {
		CellConstraints cc = new CellConstraints();
		mTitleLabel = new JLabel(mTitle);
		mTitleLabel.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		// Uses the add overload that takes constraints rather than the overridden one-argument
		// add, so the title neither uses up a row nor is registered for setEnabled.
		add(mTitleLabel, cc.xy(getTitleColumn(), getTitleRow()));
	}

	// ---------------------------------------------------------------------

	@Override
	public Component add(Component comp) {

		// First component: set up the layout and the title
		if (getCurrentRowIndex() == 0) {
			setLayout();
			buildTitle();
		}

		CellConstraints cc = new CellConstraints();
		super.add(comp, cc.xy(getComponentColumn(), getComponentRow()));
		register(comp);

		// Incremented after placement, so getCurrentRowIndex returns 0 while the first component
		// is placed, 1 for the second, and so on.
		setCurrentRowIndex(getCurrentRowIndex() + 1);

		return comp;
	}

	@Override
	public void setEnabled(boolean bEnabled) {
		super.setEnabled(bEnabled);
		// Only components added through the one-argument add are listed, so the title label keeps
		// its enabled state.
		for(Component comp : this.components)
		{
			comp.setEnabled(bEnabled);
		}
	}
}
