package ch.spf.PS4Gui.Wizard2.GuiComponents;

import com.jgoodies.forms.layout.CellConstraints;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Provides a panel with a variable set of subsection arrays. A typical layout is: ( Label/ CheckBox )
 * However, by using at least one single subsection array, by implication the panel will have the follwing layout:
 * ( Label/ 1-n subsection array components)
 */
public class DualSubSectionPanel extends SubSectionPanel
{
	static final long		serialVersionUID	= 42L;

	/**
	 * Four extra columns per additional sub-column; this width must match the recIdx * 4 offsets
	 * below.
	 */
	private static String	ADDITIONAL_LAYOUT_COLS					= "7dlu,5dlu,3dlu,100dlu";

	private int mCols;
	


	public DualSubSectionPanel(int cols)
	{
		super(cols);
		// These constructors always use two sub-columns; the cols argument goes only to the
		// superclass.
		mCols = 2;
	}

	public DualSubSectionPanel(String title, int cols)
	{
		super(title, cols);
		mCols = 2;
	}
	
	public DualSubSectionPanel(String title, int cols, int subCols)
	{
		super(title, cols);
		mCols = subCols;
	}

	/**
	 * Appends the layout columns for every additional subsection column.
	 */
	protected String getLayoutCols()
	{
		StringBuilder retVal = new StringBuilder(super.getLayoutCols());
		// Example: 3 sub-columns add two blocks, 8 columns in all.
		for( int i=0; i<mCols - 1; i++)
		{
				retVal.append(",");
				retVal.append(ADDITIONAL_LAYOUT_COLS);
		}
		return retVal.toString();
	}


	protected int getComponentColumn(int recIdx)
	{
		// Sub-column 0 uses the base column; sub-column 2 sits 8 columns further right.
		return super.getComponentColumn() + recIdx * 4;
	}
	
	private int getIconColumn(int recIdx)
	{
		return super.getIconColumn() + recIdx * 4;
	}

	public Component add(JLabel label, Component[] component)
	{
		return add(label, component, null);
	}

	public Component add(JLabel label, Component[] component, ImageIcon iconLabel)
	{
		// The layout is built on the first row, after the sub-column count is known.
		if (getCurrentRowIndex() == 0)
		{
			setLayout();
		}

		CellConstraints constraints = new CellConstraints();

		if (label != null)
		{
			super.add(label, constraints.xy(getLabelColumn(), getLabelRow()));
			register(label);
		}

		// The array must hold at least mCols entries. Null entries leave their cell empty and get
		// no icon.
		for( int i=0; i< mCols; i++)
		{
				if (component[i] != null) 
				{
					super.add(component[i], constraints.xy(getComponentColumn(i), getComponentRow()));
					register(component[i]);
				}
	
				if (iconLabel != null  && component[i] != null)
				{
					JLabel iconJLabel = new JLabel(iconLabel);	
					super.add(iconJLabel, constraints.xy(getIconColumn(i), getComponentRow()));
					register(iconJLabel);
				}
		}
		setCurrentRowIndex(getCurrentRowIndex() + 1);

		// May be null when the first sub-column was empty.
		return component[0];
	}

}
