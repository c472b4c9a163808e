/*
 * Stacks SubSectionPanel children vertically in a single left-aligned grid column, with a
 * JSeparator in the gap row between consecutive children. The first add call sets up the layout
 * and the title border. Each add forwards this panel's label and component widths to the child, so
 * every child gets the same widths. The border is rebuilt on each setEnabled call, in a Nimbus or
 * default style that greys out the title and edge when disabled.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JSeparator;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class SectionPanel extends ArrayPanel {

	static final long serialVersionUID = 42L;

	/**
	 * Each periodic step is one pref content row plus one 2dlu gap row; getComponentRow and the
	 * separator placement in add rely on that two-row step.
	 */
	private static String LAYOUT_COLS = "left:pref,2dlu";
	private static String INITIAL_LAYOUT_ROWS = "0dlu";
	private static String PERIODIC_LAYOUT_ROWS = "pref,2dlu";
	private static String TRAILING_LAYOUT_ROWS = "2dlu";
	private static int LAYOUT_COL = 1;
	private static int LAYOUT_ROW_TITLE = 1;

	/**
	 * These widths are only forwarded to added children; this panel's own columns always come from
	 * LAYOUT_COLS.
	 */
	private String mLabelLayoutColumn;
	private String mComponentLayoutColumn;

	/**
	 * Untitled variant: it gets an empty border, 8px on top and 5px elsewhere, instead of a titled
	 * one.
	 */
	public SectionPanel(int capacity) {
		super(capacity);

		mLabelLayoutColumn = "120dlu";
		mComponentLayoutColumn = "120dlu";

		setBorder(BorderFactory.createEmptyBorder(8, 5, 5, 5));
	}

	public SectionPanel(String title, int capacity) {
		super(title, capacity);

		mLabelLayoutColumn = "120dlu";
		mComponentLayoutColumn = "120dlu";
	}

	public SectionPanel(String title, int capacity, String labelColumnSize) {
		super(title, capacity);

		mLabelLayoutColumn = "120dlu";
		mComponentLayoutColumn = "120dlu";
		setLabelLayoutColumn(labelColumnSize);
	}

	public SectionPanel(String title, int capacity, String labelColumnSize,
			String componentColumnSize) {
		super(title, capacity);

		mLabelLayoutColumn = "120dlu";
		mComponentLayoutColumn = "120dlu";
		setLabelLayoutColumn(labelColumnSize);
		setComponentLayoutColumn(componentColumnSize);
	}

	/**
	 * add calls this only just before placing the first child, and the titled border is set only
	 * when a title exists.
	 */
	@Override
	protected void buildTitle() {
		if (getTitle() != null)
			setBorder(createBorder(true));
	}

	public String getLabelLayoutColumn() {
		return mLabelLayoutColumn;
	}

	public void setLabelLayoutColumn(String labelColumnSize) {
		mLabelLayoutColumn = labelColumnSize;
	}

	public String getComponentLayoutColumn() {
		return mComponentLayoutColumn;
	}

	public void setComponentLayoutColumn(String componentColumn) {
		mComponentLayoutColumn = componentColumn;
	}

	@Override
	protected String getLayoutCols() {
		return LAYOUT_COLS;
	}

	@Override
	protected String getInitialLayoutRows() {
		return INITIAL_LAYOUT_ROWS;
	}

	@Override
	protected String getPeriodicLayoutRows() {
		return PERIODIC_LAYOUT_ROWS;
	}

	@Override
	protected String getTrailingLayoutRows() {
		return TRAILING_LAYOUT_ROWS;
	}

	@Override
	protected int getTitleColumn() {
		return LAYOUT_COL;
	}

	@Override
	protected int getTitleRow() {
		return LAYOUT_ROW_TITLE;
	}

	@Override
	protected int getComponentColumn() {
		return LAYOUT_COL;
	}

	/**
	 * Row index 0 gives row 2, index 1 gives row 4, and index 2 gives row 6.
	 */
	@Override
	protected int getComponentRow() {
		return 2 + 2 * getCurrentRowIndex();
	}

	/**
	 * Replaces the current border with a titled one from createBorder, including the empty border
	 * of the untitled constructor.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		setBorder(createBorder(enabled));
	}

	/**
	 * The widths are pushed into the child before it is added, because the child's getLayoutCols
	 * reads them. The separator goes into the row just above the child: for row index 1 the child
	 * lands on row 4 and the separator on row 3. The first child gets no separator.
	 */
	public Component add(SubSectionPanel panel) {
		panel.setLabelLayoutColumnSize(getLabelLayoutColumn());
		panel.setComponentLayoutColumnSize(getComponentLayoutColumn());

		if (getCurrentRowIndex() == 0) {
			setLayout();
			buildTitle();
		}

		CellConstraints cc = new CellConstraints();

		if (getCurrentRowIndex() > 0) // add separator
			super.add(new JSeparator(), cc.xy(getComponentColumn(),
					getComponentRow() - 1));

		super.add(panel, cc.xy(getComponentColumn(), getComponentRow()));

		setCurrentRowIndex(getCurrentRowIndex() + 1);

		register(panel);

		return panel;
	}

	/**
	 * The theme is checked each time a border is built, so a theme change only shows after the
	 * next buildTitle or setEnabled call.
	 */
	private Border createBorder(boolean isEnabled) {
		if (AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded())
			return createNimbusBorder(isEnabled);
		else
			return createDefaultBorder(isEnabled);
	}

	/**
	 * XOR with Font.BOLD flips the bold bit, so a plain panel font gives a bold title and an
	 * already bold font gives a plain one.
	 */
	private Border createNimbusBorder(boolean isEnabled) {
		Border matteBorder;
		Color color;

		if (isEnabled)
			matteBorder = BorderFactory.createLineBorder(new Color(220, 220,
					220), 1);
		else
			// enhance brightness level
			matteBorder = BorderFactory.createEtchedBorder(
					EtchedBorder.LOWERED, new Color(240, 240, 240),
					Color.LIGHT_GRAY);

		TitledBorder border = BorderFactory.createTitledBorder(matteBorder,
				getTitle());

		// enhance brightness level
		color = isEnabled ? Color.GRAY : Color.LIGHT_GRAY;

		border.setTitleColor(color);
		border.setTitlePosition(TitledBorder.TOP);
		border.setTitleJustification(TitledBorder.LEFT);

		Font f = getFont();

		if (f != null)
			border.setTitleFont(f
					.deriveFont(f.getStyle() ^ Font.BOLD));

		return border;
	}

	/**
	 * Same as the Nimbus version except for the raised etched edge and the black enabled title;
	 * title position and justification keep the TitledBorder defaults.
	 */
	private Border createDefaultBorder(boolean isEnabled) {
		Border matteBorder;
		Color color;

		if (isEnabled) {
			matteBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		} else {
			// enhance brightness level
			matteBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED,
					new Color(240, 240, 240),
					Color.LIGHT_GRAY);
		}

		TitledBorder border = BorderFactory.createTitledBorder(matteBorder,
				getTitle());

		// enhance brightness level
		color = isEnabled ? Color.BLACK : Color.LIGHT_GRAY;

		border.setTitleColor(color);

		Font f = getFont();

		if (f != null)
			border.setTitleFont(f
					.deriveFont(f.getStyle() ^ Font.BOLD));

		return border;
	}
}
