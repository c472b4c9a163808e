/*
 * Stacks SubSectionPanels top to bottom in one FormLayout column, with a JSeparator between
 * neighbours and, when a title is given, a raised etched titled border. Layout strings and row
 * arithmetic reach ArrayPanel through the overridden getters. add builds the layout and border on
 * the first subpanel and pushes this panel's label and component column widths into each child
 * before placing it. setEnabled redraws the border in grey tones when disabled.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JSeparator;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Provides a panel with a variable set of subpanel.
 * 
 * <pre>
 *  +---------------------------------+
 *  | Tile                            |
 *  +---------------------------------+
 *  | Subpanel                        |
 *  +---------------------------------+
 *  | Separator                       |
 *  +---------------------------------+
 *  | Subpanel                        |
 *  +---------------------------------+
 *  | Separator                       |
 *  +---------------------------------+
 *  | Subpanel                        |
 *  +---------------------------------+
 *  </pre>
 * 
 */
public class SectionPanel extends ArrayPanel
{
	static final long		serialVersionUID				= 42L;

	private static String	LAYOUT_COLS						= "left:pref,2dlu";
	private static String	INITIAL_LAYOUT_ROWS				= "0dlu";
	private static String	PERIODIC_LAYOUT_ROWS			= "pref,2dlu";
	private static String	TRAILING_LAYOUT_ROWS			= "2dlu";

	private static int		LAYOUT_COL						= 1;
	private static int		LAYOUT_ROW_TITLE				= 1;

	/**
	 * Handed to every added subpanel, so all rows of a section share the same label and component
	 * widths; set them before adding subpanels.
	 */
	private String			mLabelLayoutColumn = "120dlu";
	private String			mComponentLayoutColumn = "120dlu";

	
	public SectionPanel(int componentsPerRecord)
	{
		super(componentsPerRecord);

		// The untitled panel gets only empty padding, 8 pixels on top and 5 elsewhere; buildTitle
		// leaves it because there is no title.
		setBorder(BorderFactory.createEmptyBorder(8, 5, 5, 5));
	}
	
	public SectionPanel(String title, int componentsPerRecord)
	{
		super(title, componentsPerRecord);
	}

	public SectionPanel(String title, int componentsPerRecord, String labelLayoutColumn)
	{
		super(title, componentsPerRecord);

		setLabelLayoutColumn(labelLayoutColumn);
	}
	
	public SectionPanel(String title, int componentsPerRecord, String labelLayoutColumn, String componentLayoutColumn)
	{
		super(title, componentsPerRecord);
		
		setLabelLayoutColumn(labelLayoutColumn);
		setComponentLayoutColumn(componentLayoutColumn);
		
	}

	/**
	 * Create a border and labeled it with the Section title.
	 */
	protected void buildTitle()
	{
		// There is a section title
		if (getTitle() != null)
		{
			Border border = createBorder(true);
			setBorder(border);
		}
	}

	public String getLabelLayoutColumn()
	{
		return mLabelLayoutColumn;
	}

	public void setLabelLayoutColumn(String labelLayoutColumn)
	{
		mLabelLayoutColumn = labelLayoutColumn;
	}

	public String getComponentLayoutColumn()
	{
		return mComponentLayoutColumn;
	}

	public void setComponentLayoutColumn(String componentLayoutColumn)
	{
		mComponentLayoutColumn = componentLayoutColumn;
	}

	protected String getLayoutCols()
	{
		return LAYOUT_COLS;
	}

	protected String getInitialLayoutRows()
	{
		return INITIAL_LAYOUT_ROWS;
	}

	protected String getPeriodicLayoutRows()
	{
		return PERIODIC_LAYOUT_ROWS;
	}

	protected String getTrailingLayoutRows()
	{
		return TRAILING_LAYOUT_ROWS;
	}

	protected int getTitleColumn()
	{
		return LAYOUT_COL;
	}

	protected int getTitleRow()
	{
		return LAYOUT_ROW_TITLE;
	}

	protected int getComponentColumn()
	{
		return LAYOUT_COL;
	}

	protected int getComponentRow()
	{
		// Each subpanel takes two rows, content then gap, starting at row 2: indexes 0, 1 and 2
		// map to rows 2, 4 and 6, leaving rows 3 and 5 for separators.
		return 2 + 2 * getCurrentRowIndex();
	}

	
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		
		// Rebuilds the border in both states, replacing any border set before, including the empty
		// one from the untitled constructor.
		Border border = createBorder(enabled);
		setBorder(border);
	}

	
	public Component add(SubSectionPanel subSectionPanel)
	{
		// Widths are copied before the child is added, so the child lays itself out with this
		// section's columns.
		subSectionPanel.setLabelLayoutColumnSize(getLabelLayoutColumn());
		subSectionPanel.setComponentLayoutColumnSize(getComponentLayoutColumn());

		// Layout and title border are built on the first add only, while the row index is still 0.
		if (getCurrentRowIndex() == 0)
		{
			setLayout();
			buildTitle();
		}

		CellConstraints constraints = new CellConstraints();

		// A separator goes into the gap row just above the new subpanel, e.g. row 3 when the
		// second subpanel lands on row 4; the first subpanel gets none.
		if (getCurrentRowIndex() > 0)
		{
			super.add(new JSeparator(), constraints.xy(getComponentColumn(), getComponentRow() - 1));
		}

		super.add(subSectionPanel, constraints.xy(getComponentColumn(), getComponentRow()));
		// Advancing the index moves the next subpanel and its separator two rows down.
		setCurrentRowIndex(getCurrentRowIndex() + 1);
		register(subSectionPanel);

		return subSectionPanel;
	}

	private Border createBorder(boolean enabled)
	{
		Border emptyBorder;
		if (enabled)
		{
			emptyBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
		}
		else
		{
			// Disabled borders use a near-white highlight and a light grey shadow, matching the
			// light grey title colour below.
			emptyBorder = BorderFactory.createEtchedBorder(EtchedBorder.RAISED, new Color(240, 240, 240), Color.LIGHT_GRAY);
		}

		TitledBorder titledBorder = BorderFactory.createTitledBorder(emptyBorder, getTitle());

		Color color = enabled ? Color.BLACK : Color.LIGHT_GRAY;
		titledBorder.setTitleColor(color);

		Font font = titledBorder.getTitleFont();
		// XOR toggles the bold bit: a plain title font becomes bold, and an already bold one
		// becomes plain.
		Font newFont = font.deriveFont(font.getStyle() ^ Font.BOLD);
		titledBorder.setTitleFont(newFont);

		return titledBorder;
	}
}
