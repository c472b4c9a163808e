/*
 * SubSectionPanel variant whose rows hold a single component without a label, replacing the
 * inherited column layout with a 2dlu margin, a label-sized column and a 15dlu checkbox column.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import java.awt.Component;

import javax.swing.JComponent;

public class SubSectionCheckBoxPanel extends SubSectionPanel
{
	/**
	 * Only entry 0 is read, by getLayoutCols, and nothing in this class changes it, so the middle
	 * column is always 120dlu.
	 */
	private String[] mLabelLayoutColumnSize = new String[]
		{ "120dlu", "1dlu" };
	private String[] mComponentLayoutColumnSize = new String[]
		{ "120dlu", "1dlu" };

	private int[] mLabelLayoutColumn = new int[]
		{ 2 };
	private int[] mComponentLayoutColumn = new int[]
		{ 2 };


	public SubSectionCheckBoxPanel(int componentsPerRecord)
	{
		super(componentsPerRecord);
	}


	public SubSectionCheckBoxPanel(String title, int componentsPerRecord)
	{
		super(title, componentsPerRecord);
	}

	
	public Component add(JComponent component)
	{
		// Passes only the component; the label and the other two arguments are null.
		return super.add(null, component, null, null);
	}


	public void setComponentColumn(int componentLayoutColumn)
	{
		// Replaces only entry 0 of the component column array that the layout reads.
		setComponentColumn(0, componentLayoutColumn);
	}

	
	/**
	 * With the defaults the result is "2dlu,120dlu,15dlu"; the inherited columns are not included.
	 */
	protected String getLayoutCols()
	{
		StringBuilder layoutCols = new StringBuilder();
		layoutCols.append("2dlu");
		layoutCols.append(",");
		layoutCols.append(mLabelLayoutColumnSize[0]);
		layoutCols.append(layoutCols.length() > 0 ? "," : "");
		layoutCols.append("15dlu");   // Checkbox size

		return layoutCols.toString();
	}
}
