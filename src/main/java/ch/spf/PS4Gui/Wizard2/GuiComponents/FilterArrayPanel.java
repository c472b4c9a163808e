/*
 * Supplies ArrayPanel with the layout of a titled vertical list: one left-aligned column, a title
 * row near the top, and each record in a content row followed by a 2dlu gap, with no trailing
 * rows.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

/**
 *           <pre>
 *  +--------------------------------------------+
 *  | Title left aligned                     2dlu|
 *  +--------------------------------------------+
 *  | Item 1                                 2dlu|
 *  +--------------------------------------------+
 *  | Item 2                                 2dlu|
 *  +--------------------------------------------+
 *  | Item 3                                 2dlu|
 *  +--------------------------------------------+
 *  | Item 4                                 2dlu|
 *  +--------------------------------------------+
 *  </pre>
 * 
 */
public class FilterArrayPanel extends ArrayPanel
{
	static final long		serialVersionUID				= 42L;

	private static String	LAYOUT_COLS						= "left:pref,2dlu";
	/**
	 * These three specs are rows 1 to 3: a 1dlu margin, the title at row 2 and a 4dlu gap, so
	 * records begin at row 4.
	 */
	private static String	INITIAL_LAYOUT_ROWS				= "1dlu,pref,4dlu";
	private static String	PERIODIC_LAYOUT_ROWS			= "pref,2dlu";
	private static String	TRAILING_LAYOUT_ROWS			= "";

	private static int		LAYOUT_COL						= 1;
	private static int		LAYOUT_ROW_TITLE				= 2;

	/**
	 * Constructor of the class FilterArrayPanel
	 * 
	 * @param title
	 * @param componentsPerRecord
	 */
	public FilterArrayPanel(String title, int componentsPerRecord)
	{
		super(title, componentsPerRecord);
	}

	@Override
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
		// Records take two rows each from row 4 on: index 0 goes to row 4, index 1 to row 6 and
		// index 2 to row 8.
		return 4 + 2 * getCurrentRowIndex();
	}
}
