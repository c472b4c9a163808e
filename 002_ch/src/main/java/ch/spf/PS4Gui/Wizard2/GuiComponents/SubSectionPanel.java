/*
 * Lays out wizard form rows on a JGoodies FormLayout grid by giving the superclass a twelve-column
 * spec and row specs, then placing each added label, field, icon or trailing label in computed
 * cells. Every add variant calls the superclass setLayout before the first row, puts its parts on
 * the row for the current index, registers each part, and then advances the index. Column widths
 * come from two small arrays that getLayoutCols reads whenever it builds the spec, and the column
 * numbers used for placement point into that spec.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class SubSectionPanel extends ArrayPanel
{

	private String[] mLabelLayoutColumnSize = { "120dlu", "1dlu" }; // Width of the column containing the labels
	/**
	 * Field widths: index 0 is the first label/field pair and index 1 the second; getLayoutCols
	 * reads both, so any replacement array needs at least two entries.
	 */
	private String[] mComponentLayoutColumnSize = { "120dlu", "1dlu" };
	/**
	 * Label cells sit in grid columns 2 and 8, which are the two label-width entries in the spec
	 * built by getLayoutCols.
	 */
	private int[] mLabelLayoutColumn = { 2, 8 };
	/**
	 * Field cells sit in grid columns 6 and 12, which are the two field-width entries in that
	 * spec.
	 */
	private int[] mComponentLayoutColumn = { 6, 12 };

	static final long serialVersionUID = 42L;

	public SubSectionPanel(int flags)
	{
		super(flags);
	}

	/**
	 * Overrides only the first label column width; the second keeps 1dlu.
	 */
	public SubSectionPanel(int flags, String labelSize)
	{
		super(flags);
		setLabelLayoutColumnSize(labelSize);
	}

	public SubSectionPanel(int flags, String labelSize, String fieldSize)
	{
		super(flags);
		setLabelLayoutColumnSize(labelSize);
		setComponentLayoutColumnSize(fieldSize);
	}

	public SubSectionPanel(String aTitle, int flags)
	{
		super(aTitle, flags);
	}

	public String getLabelLayoutColumnSize()
	{
		return mLabelLayoutColumnSize[0];
	}

	public void setLabelLayoutColumnSize(String labelLayoutColumnSize)
	{
		this.mLabelLayoutColumnSize[0] = labelLayoutColumnSize;
	}

	/**
	 * column must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public void setLabelLayoutColumnSize(int column, String labelLayoutColumnSize)
	{
		this.mLabelLayoutColumnSize[column] = labelLayoutColumnSize;
	}

	public String getComponentLayoutColumnSize()
	{
		return mComponentLayoutColumnSize[0];
	}

	public void setComponentLayoutColumnSize(String componentLayoutColumnSize)
	{
		this.mComponentLayoutColumnSize[0] = componentLayoutColumnSize;
	}

	public void setComponentLayoutColumnSize(int column, String componentLayoutColumnSize)
	{
		this.mComponentLayoutColumnSize[column] = componentLayoutColumnSize;
	}

	/**
	 * Stores the given array itself, so later single-index setters write into the caller's array.
	 */
	public void setComponentLayoutColumnSize(String[] componentLayoutColumnSize)
	{
		this.mComponentLayoutColumnSize = componentLayoutColumnSize;
	}

	@Override
	protected String getLayoutCols()
	{
		return
		//@formatter:off
		new StringBuilder()
		.append("2dlu,").append(mLabelLayoutColumnSize[0])
		.append(",15dlu,5dlu,3dlu,")
		.append(mComponentLayoutColumnSize[0] )
		.append(",6dlu,")
		.append(mLabelLayoutColumnSize[1])
		.append(",1dlu,1dlu,0dlu,")
		.append(mComponentLayoutColumnSize[1] ).toString();
		//@formatter:on
	}

	@Override
	protected String getInitialLayoutRows()
	{
		return "1dlu";
	}

	@Override
	protected String getPeriodicLayoutRows()
	{
		return "pref,2dlu";
	}

	@Override
	protected String getTrailingLayoutRows()
	{
		return "";
	}

	@Override
	protected int getTitleColumn()
	{
		return 2;
	}

	@Override
	protected int getTitleRow()
	{
		return 1;
	}

	protected int getLabelColumn()
	{
		return mLabelLayoutColumn[0];
	}

	protected int getLabelColumn(int index)
	{
		return mLabelLayoutColumn[index];
	}

	protected int getLabelRow()
	{
		return 2 + 2 * getCurrentRowIndex();
	}

	protected int getIconColumn()
	{
		return 4;
	}

	protected int getIconLabelColumn()
	{
		return 3;
	}

	@Override
	protected int getComponentColumn()
	{
		return mComponentLayoutColumn[0];
	}

	protected int getComponentColumn(int index)
	{
		return mComponentLayoutColumn[index];
	}

	/**
	 * Moves field slot index (0 or 1) to another grid column without changing the column spec, so
	 * the target column must already exist in it.
	 */
	public void setComponentColumn(int index, int col)
	{
		mComponentLayoutColumn[index] = col;
	}

	@Override
	protected int getComponentRow()
	{
		return getLabelRow();
	}

	public Component add(JLabel label, JComponent component, ImageIcon icon)
	{
		return this.add(label, component, icon, null);
	}

	public Component add(JLabel label, JComponent component, JLabel labelAfter)
	{
		return this.add(label, component, null, labelAfter);
	}

	/**
	 * Places up to two label/field pairs side by side in one row, with entry i in slot i, so
	 * arrays longer than two throw. A non-null labels array needs at least as many entries as
	 * components, because each field copies the tooltip of the label at the same index. Returns
	 * the first field.
	 */
	public Component add(JComponent[] labels, JComponent[] components)
	{
		// The grid is set up lazily when the first row is added.
		if (getCurrentRowIndex() == 0)
			setLayout();
		CellConstraints cc = new CellConstraints();

		if (labels != null)
		{
			for (int i = 0; i < labels.length; i++)
			{
				super.add(labels[i], cc.xy(getLabelColumn(i), getLabelRow()));
				register(labels[i]);
			}
		}

		if (components != null)
		{
			for (int i = 0; i < components.length; i++)
			{
				if (labels != null)
					components[i].setToolTipText(labels[i].getToolTipText());

				super.add(components[i], cc.xy(getComponentColumn(i), getComponentRow()));
				register(components[i]);
			}
		}

		// Advancing the index moves the next add down two grid rows.
		setCurrentRowIndex(getCurrentRowIndex() + 1);
		return components[0];

	}

	/**
	 * Fills one row with the label in column 2, the field in column 6, the icon in column 4 and
	 * labelAfter in column 3, skipping any null part. The row is used up even when every part is
	 * null, which leaves an empty row.
	 */
	public Component add(JLabel label, JComponent component, ImageIcon icon, JLabel labelAfter)
	{
		if (getCurrentRowIndex() == 0)
			setLayout();
		CellConstraints cc = new CellConstraints();
		if (label != null)
		{
			super.add(label, cc.xy(getLabelColumn(), getLabelRow()));
			register(label);
		}
		if (component != null)
		{
			// The field takes its label's tooltip, so hovering over either one shows the same
			// hint.
			if (label != null)
				component.setToolTipText(label.getToolTipText());
			super.add(component, cc.xy(getComponentColumn(), getComponentRow()));
			register(component);
		}

		if (icon != null)
		{
			JLabel imageLabel = new JLabel(icon);
			super.add(imageLabel, cc.xy(getIconColumn(), getComponentRow()));
			register(imageLabel);
		}

		if (labelAfter != null)
		{
			super.add(labelAfter, cc.xy(getIconLabelColumn(), getComponentRow()));
			register(labelAfter);
		}

		setCurrentRowIndex(getCurrentRowIndex() + 1);

		return component;
	}

	public Component add(JLabel label, JComponent component)
	{
		return this.add(label, component, null, null);
	}

	public Component add(JComponent component)
	{
		return this.add(null, component, null, null);
	}

	public Component addSpanned(JComponent component)
	{
		if (getCurrentRowIndex() == 0)
			setLayout();
		CellConstraints cc = new CellConstraints();
		super.add(component, cc.xywh(getLabelColumn(), getComponentRow(), 11, 1));
		register(component);
		setCurrentRowIndex(getCurrentRowIndex() + 1);

		return component;
	}
}
