/*
 * Lays out rows of labels and components on a twelve-column grid with two label/component pairs
 * per row, plus narrow icon and icon-label cells between the first label and the first component.
 * Widths and column indexes for each pair sit in two-element arrays: index 0 is the first pair and
 * index 1 the second, whose widths default to 1dlu. Every add variant calls setLayout when the row
 * index is 0, puts its cells on the current row, registers them and advances the row index by one.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class SubSectionPanel extends ArrayPanel {

	static final long serialVersionUID = 42L;

	/**
	 * The size arrays feed getLayoutCols, and the column arrays tell the add methods which grid
	 * column each pair uses.
	 */
	private String[] mLabelLayoutColumnSize;
	private String[] mComponentLayoutColumnSize;
	private int[] mLabelLayoutColumn;
	private int[] mComponentLayoutColumn;

	/**
	 * The default column indexes 2, 6, 8 and 12 match where the four variable widths sit in
	 * getLayoutCols.
	 */
	public SubSectionPanel(int capacity) {
		super(capacity);

		mLabelLayoutColumnSize = new String[2];
		mComponentLayoutColumnSize = new String[2];
		mLabelLayoutColumn = new int[2];
		mComponentLayoutColumn = new int[2];

		mLabelLayoutColumnSize[0] = "120dlu";
		mComponentLayoutColumnSize[0] = "120dlu";
		mLabelLayoutColumnSize[1] = "1dlu";
		mComponentLayoutColumnSize[1] = "1dlu";
		mLabelLayoutColumn[0] = 2;
		mComponentLayoutColumn[0] = 6;
		mLabelLayoutColumn[1] = 8;
		mComponentLayoutColumn[1] = 12;
	}

	public SubSectionPanel(int capacity, String labelColumnSize) {
		super(capacity);

		mLabelLayoutColumnSize = new String[2];
		mComponentLayoutColumnSize = new String[2];
		mLabelLayoutColumn = new int[2];
		mComponentLayoutColumn = new int[2];

		mLabelLayoutColumnSize[0] = "120dlu";
		mComponentLayoutColumnSize[0] = "120dlu";
		mLabelLayoutColumnSize[1] = "1dlu";
		mComponentLayoutColumnSize[1] = "1dlu";
		mLabelLayoutColumn[0] = 2;
		mComponentLayoutColumn[0] = 6;
		mLabelLayoutColumn[1] = 8;
		mComponentLayoutColumn[1] = 12;

		setLabelLayoutColumnSize(labelColumnSize);
	}

	public SubSectionPanel(int capacity, String labelColumnSize,
			String componentColumnSize) {
		super(capacity);

		mLabelLayoutColumnSize = new String[2];
		mComponentLayoutColumnSize = new String[2];
		mLabelLayoutColumn = new int[2];
		mComponentLayoutColumn = new int[2];

		mLabelLayoutColumnSize[0] = "120dlu";
		mComponentLayoutColumnSize[0] = "120dlu";
		mLabelLayoutColumnSize[1] = "1dlu";
		mComponentLayoutColumnSize[1] = "1dlu";
		mLabelLayoutColumn[0] = 2;
		mComponentLayoutColumn[0] = 6;
		mLabelLayoutColumn[1] = 8;
		mComponentLayoutColumn[1] = 12;

		setLabelLayoutColumnSize(labelColumnSize);
		setComponentLayoutColumnSize(componentColumnSize);
	}

	public SubSectionPanel(String title, int capacity) {
		super(title, capacity);

		mLabelLayoutColumnSize = new String[2];
		mComponentLayoutColumnSize = new String[2];
		mLabelLayoutColumn = new int[2];
		mComponentLayoutColumn = new int[2];

		mLabelLayoutColumnSize[0] = "120dlu";
		mComponentLayoutColumnSize[0] = "120dlu";
		mLabelLayoutColumnSize[1] = "1dlu";
		mComponentLayoutColumnSize[1] = "1dlu";
		mLabelLayoutColumn[0] = 2;
		mComponentLayoutColumn[0] = 6;
		mLabelLayoutColumn[1] = 8;
		mComponentLayoutColumn[1] = 12;
	}

	public String getLabelLayoutColumnSize() {
		return mLabelLayoutColumnSize[0];
	}

	public void setLabelLayoutColumnSize(String labelColumnSize) {
		mLabelLayoutColumnSize[0] = labelColumnSize;
	}

	public void setLabelLayoutColumnSize(int col, String GUIComponentSize) {
		mLabelLayoutColumnSize[col] = GUIComponentSize;
	}

	public String getComponentLayoutColumnSize() {
		return mComponentLayoutColumnSize[0];
	}

	public void setComponentLayoutColumnSize(String componentColumnSize) {
		mComponentLayoutColumnSize[0] = componentColumnSize;
	}

	public void setComponentLayoutColumnSize(int col, String GUIComponentSize) {
		mComponentLayoutColumnSize[col] = GUIComponentSize;
	}

	/**
	 * Stores the caller's array itself. getLayoutCols reads indexes 0 and 1, so the array needs at
	 * least two entries.
	 */
	public void setComponentLayoutColumnSize(String[] componentColumn) {
		mComponentLayoutColumnSize = componentColumn;
	}

	/**
	 * Columns: 1 gap, 2 first label, 3 icon label (15dlu), 4 icon (5dlu), 5 gap, 6 first
	 * component, 7 gap, 8 second label, 9 to 11 narrow gaps, 12 second component.
	 */
	@Override
	protected String getLayoutCols() {
		return "2dlu" + "," +
				mLabelLayoutColumnSize[0] + "," +
				"15dlu" + "," +
				"5dlu" + "," +
				"3dlu" + "," +
				mComponentLayoutColumnSize[0] + "," +
				"6dlu" + "," +
				mLabelLayoutColumnSize[1] + "," +
				"1dlu" + "," +
				"1dlu" + "," +
				"0dlu" + "," +
				mComponentLayoutColumnSize[1];
	}

	@Override
	protected String getInitialLayoutRows() {
		return "1dlu";
	}

	@Override
	protected String getPeriodicLayoutRows() {
		return "pref,2dlu";
	}

	@Override
	protected String getTrailingLayoutRows() {
		return "";
	}

	@Override
	protected int getTitleColumn() {
		return 2;
	}

	@Override
	protected int getTitleRow() {
		return 1;
	}

	protected int getLabelColumn() {
		return mLabelLayoutColumn[0];
	}

	protected int getLabelColumn(int col) {
		return mLabelLayoutColumn[col];
	}

	/**
	 * Row index 0 gives row 2 and index 1 gives row 4; all cells from one add call share that row.
	 */
	protected int getLabelRow() {
		return 2 + 2 * getCurrentRowIndex();
	}

	protected int getIconColumn() {
		return 4;
	}

	protected int getIconLabelColumn() {
		return 3;
	}

	@Override
	protected int getComponentColumn() {
		return mComponentLayoutColumn[0];
	}

	protected int getComponentColumn(int col) {
		return mComponentLayoutColumn[col];
	}
	
	/**
	 * Only moves where add places the component of pair col; the column widths from getLayoutCols
	 * stay the same.
	 */
	public void setComponentColumn(int col, int compColumn) {
		mComponentLayoutColumn[col] = compColumn;
	}

	@Override
	protected int getComponentRow() {
		return getLabelRow();
	}

	public Component add(JLabel label, JComponent component, ImageIcon icon) {
		return add(label, component, icon, null);
	}

	public Component add(JLabel label, JComponent component, JLabel iconLabel) {
		return add(label, component, null, iconLabel);
	}

	/**
	 * label[i] and component[i] go into pair i, so neither array may hold more than two entries.
	 * When labels are given, each component takes the tooltip of the label at the same index, so
	 * label must be at least as long as component. component must be non-null and non-empty,
	 * because its first element is returned.
	 */
	public Component add(JComponent label[], JComponent component[]) {
		if (getCurrentRowIndex() == 0)
			setLayout();

		CellConstraints cc = new CellConstraints();

		if (label != null)
			for (int i = 0; i < label.length; i++) {
				super.add(label[i], cc.xy(getLabelColumn(i), getLabelRow()));
				register(label[i]);
			}

		if (component != null)
			for (int i = 0; i < component.length; i++) {
				if (label != null)
					component[i].setToolTipText(label[i].getToolTipText());
				super.add(component[i], cc.xy(getComponentColumn(i), getComponentRow()));
				register(component[i]);
			}
		setCurrentRowIndex(getCurrentRowIndex() + 1);

		return component[0];
	}

	/**
	 * Null arguments are skipped, and the component copies the label's tooltip when both are
	 * given. The icon is wrapped in a new JLabel in column 4, and iconLabel goes into column 3.
	 * The row index advances even when every argument is null.
	 */
	public Component add(JComponent label, JComponent component,
			ImageIcon icon, JLabel iconLabel) {
		if (getCurrentRowIndex() == 0)
			setLayout();

		CellConstraints cc = new CellConstraints();

		if (label != null) {
			super.add(label, cc.xy(getLabelColumn(), getLabelRow()));
			register(label);
		}

		if (component != null) {
			if (label != null)
				component.setToolTipText(label.getToolTipText());
			super.add(component, cc.xy(getComponentColumn(), getComponentRow()));
			register(component);
		}

		if (icon != null) {
			JLabel iconComp = new JLabel(icon);

			super.add(iconComp, cc.xy(getIconColumn(), getComponentRow()));
			register(iconComp);
		}

		if (iconLabel != null) {
			super.add(iconLabel, cc.xy(getIconLabelColumn(), getComponentRow()));
			register(iconLabel);
		}
		setCurrentRowIndex(getCurrentRowIndex() + 1);

		return component;
	}

	public Component add(JComponent label, JComponent component) {
		return add(label, component, null, null);
	}

	public Component add(JComponent component) {
		return add(null, component, null, null);
	}

	// spans labelcolumn_1 up to componentcolumn_2
	public Component addSpanned(JComponent component) {
		if (getCurrentRowIndex() == 0)
			setLayout();

		CellConstraints cc = new CellConstraints();

		// The span is a fixed 11 columns from the first label column, so it ignores
		// setComponentColumn; with the default label column 2 it covers columns 2 through 12.
		super.add(component, cc.xywh(getLabelColumn(),
				getComponentRow(), 11, 1));
		register(component);
		setCurrentRowIndex(getCurrentRowIndex() + 1);

		return component;
	}
}
