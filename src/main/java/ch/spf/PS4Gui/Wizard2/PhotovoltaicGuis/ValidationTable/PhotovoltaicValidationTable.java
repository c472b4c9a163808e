/*
 * Table view for PhotovoltaicValidationModel that fixes column widths and alignments, shows the
 * status column as an icon, and sizes rows to fit the multi-line HTML cells. getPreferredRowHeight
 * measures each cell through getCellRenderer and prepareRenderer, so the alignment and icon set
 * there are part of the measured height. packRows applies those heights, and getPreferredSize sums
 * them. Header and cell tool tips come from the model's tt_ translation keys.
 */
package ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.ValidationTable;

import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PSPhotovoltaic.ValidationStatusIcons;

import com.telralix.commons.photovoltaic.validation.ValidationStatus;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.Collator;
import java.text.ParseException;
import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

public class PhotovoltaicValidationTable extends ExtendedTable
{
	private static int sRowMargin = 4;
	/**
	 * Preferred pixel widths for the model's five columns in order; getPreferredSize also sums
	 * them.
	 */
	private static int[] sWidths = {175, 250, 75, 75, 50};
	private static int[] sAligments = {SwingConstants.LEFT, SwingConstants.LEFT, SwingConstants.RIGHT, SwingConstants.RIGHT, SwingConstants.CENTER};

	public PhotovoltaicValidationTable(PhotovoltaicValidationModel model)
	{
		super(model);
		// Two pixels between columns, matched by the two extra pixels per column added in
		// getPreferredSize.
		setIntercellSpacing(new Dimension(2, 1));
		for(int w = 0; w < sWidths.length; w++) 
		{
			getColumnModel().getColumn(w).setPreferredWidth(sWidths[w]);
		}
		if (PS4Gui.getShowToolTips())
		{
			// The header has a single tool tip for all columns, so its text is replaced on every
			// mouse move with the tip for the column under the pointer.
			getTableHeader().addMouseMotionListener(new MouseMotionAdapter()
	        {
	            public void mouseMoved(MouseEvent e)
	            {
	                JTableHeader th = (JTableHeader)e.getSource();
	                int col = th.getTable().getColumnModel().getColumnIndexAtX(e.getX());
	                th.setToolTipText(((PhotovoltaicValidationModel)getModel()).getToolTip(col));
	            }
	        });
		}
	}

	public String getToolTipText(MouseEvent e)
	{
		int col = columnAtPoint(e.getPoint());
		// columnAtPoint returns -1 outside every column, and the general description is shown
		// then.
		if(col > -1)
		{
			return ((PhotovoltaicValidationModel)getModel()).getToolTip(col);
		}
		return Trans.v("W2_PV_LayoutGui_Description");
	}

	public Dimension getPreferredSize()
	{
		int ww = 0;
		for(int i = 0; i < sWidths.length; i++)
		{
			ww += sWidths[i];
		}
		// Width example: 175+250+75+75+50 = 625, plus 5 x 2 pixels of spacing, gives 630.
		ww += sWidths.length * 2;
		int h = 0;
		for(int i = 0; i < getRowCount(); i++)
		{
			h += getPreferredRowHeight(i, sRowMargin);
		}
		return new Dimension(ww, h);
	}
	
	public Class<?> getColumnClass(int column)
	{
		return String.class; 
	}

	public TableCellRenderer getCellRenderer(int row, int column)
	{
		TableCellRenderer tc = super.getCellRenderer(row, column);
		// Alignment and icon are set only when the renderer is a JLabel, as the default table
		// renderer is.
		if(tc instanceof JLabel)
		{
			JLabel label = (JLabel)tc;
			label.setHorizontalAlignment(sAligments[column]);
			Object v = null;
			switch(column)
			{
			case 4:
				v = getModel().getValueAt(row, column);
				if (v instanceof ValidationStatus)
				{
					label.setIcon(ValidationStatusIcons.getIcon((ValidationStatus)v));
				}
				break;

			default:
				// One renderer is reused across cells, so the icon is cleared here to keep a
				// status icon from appearing in other columns.
				label.setIcon(null);
			}
		}
		return tc;
	}
	
	public void packRows()
	{
		packRows(0, getRowCount(), sRowMargin);
	}

	public void packRows(int start, int end, int margin)
	{
		for(int i = 0; i < getRowCount(); i++)
		{
			int rh = getPreferredRowHeight(i, margin);
			if(getRowHeight(i) != rh)
				setRowHeight(i, rh);
		}
	}

	private int getPreferredRowHeight(int rowIndex, int margin)
	{
		int rh = getRowHeight();
		for(int c = 0; c < getColumnCount(); c++)
			rh = Math.max(rh, prepareRenderer(getCellRenderer(rowIndex, c), rowIndex, c).getPreferredSize().height + 2 * margin);
		
    	Object v = getModel().getValueAt(rowIndex, 0);
    	if (v instanceof String) 
    	{
    		String s = (String)v;
    		int k = s.indexOf("<br>");
    		// Adds 25 pixels when the component text after its first HTML line break is longer
    		// than 30 characters, for example a long component name.
    		if (k > 0) 
    		{
    			s = s.substring(k);
    			if (s.length() > 30) 
    			{
    				rh += 25;
    			}
    		}
    	}
		return rh;
	}

	public int getSelectedModelRow()
	{
		// Converts the view index to a model index so sorting does not change which validation is
		// meant; returns -1 when nothing is selected.
		if(getSelectedRow() >= 0)
			return convertRowIndexToModel(getSelectedRow());
		else
			return -1;
	}

	public void setSelectedModelRow(int row)
	{
		// Selects the view row that shows the given model row, in column 0, without toggling or
		// extending the selection.
		changeSelection(convertRowIndexToView(row), 0, false, false);
	}

	private class StringComparator  implements Comparator<String>
	{
		static final String VERSION = "@(#) $Revision: 4418 $";
		private Collator mLocaleCollator;
		
		public StringComparator()
		{
	        mLocaleCollator = Collator.getInstance(LocaleSubject.getInstance().getLocale());
		}
		
		@Override
		public int compare(String s, String t)
		{
			return mLocaleCollator.compare(t, s); 
		}
	}

	private class NumberComparator  implements Comparator<String>
	{
		static final String VERSION = "@(#) $Revision: 4418 $";
		
		@Override
		public int compare(String s, String t)
		{
			float e = 0;
			float r = 0;
			try
			{
				e = UnitModel.getInstance().getNumberFormat().parse(s).floatValue();
				r = UnitModel.getInstance().getNumberFormat().parse(t).floatValue();
			}
			catch(ParseException pex)
			{
				// values not yet parsed count as 0
			}
			return Float.compare(e, r);
		}
	}
}
