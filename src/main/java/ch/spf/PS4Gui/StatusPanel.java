/*
 * Builds a status bar from a left and a right HTML label, each filled from a list of values.
 * define() stores, per position, the names, the assignment and delimiter strings and whether names
 * are translated. update() joins the non-empty values with those settings into one HTML string.
 * define() must be called for a position before update(), because update() reads that position's
 * names array.
 */
package ch.spf.PS4Gui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusPanel extends JPanel {
	private static final long	serialVersionUID	= -720713728475448602L;

	private static int			POSITIONS			= 2;
	public static int			POSITION_LEFT		= 0;
	public static int			POSITION_RIGHT		= 1;

	private JLabel[]			mLabels;
	/**
	 * Maximum text widths used by shorten(): 500 for the left label and 200 for the right.
	 */
	private int[]				mLableTextMaxWidth	= new int[] { 500, 200 };

	private String[][]			mNames;

	private String[]			mDelimiters;
	private String[]			mAssignments;
	private boolean[]			mTranslateNames;

	public StatusPanel() {
		mLabels = new JLabel[POSITIONS];
		mNames = new String[POSITIONS][];
		mDelimiters = new String[POSITIONS];
		mAssignments = new String[POSITIONS];
		mTranslateNames = new boolean[POSITIONS];
		build();
	}

	private void build() {
		setLayout(new FormLayout("4dlu,left:pref:grow,4dlu,right:pref:grow,4dlu", "2PX, 16PX, 2PX"));
		CellConstraints cc = new CellConstraints();

		for (int i = 0; i < mLabels.length; i++) {
			mLabels[i] = new JLabel();
			// Labels go into layout columns 2 and 4, the growing left-aligned and right-aligned
			// columns.
			add(mLabels[i], cc.xy(2 + (2 * i), 2));
		}
	}

	public void define(int pPosition, String[] pNames, String pAssignment, String pDelimiter, boolean pTranslateNames) {
		mNames[pPosition] = pNames;
		mAssignments[pPosition] = pAssignment;
		mDelimiters[pPosition] = pDelimiter;
		mTranslateNames[pPosition] = pTranslateNames;
	}

	public String[] getCurrentNamesByPosition(int pPosition) {
		return mNames[pPosition];
	}

	public void update(int pPosition, String[] pValues) {
		update(pPosition, pValues, null);
	}

	/**
	 * Empty values are skipped and do not count toward delimiter placement; values past the end of
	 * the names get no name. Example: names {"A","B"}, assignment "=", delimiter ", " and values
	 * {"1","","3"} give "<html>A=1, 3</html>".
	 */
	public void update(int pPosition, String[] pValues, Color[] pValueColors) {
		String s = "";
		int c = 0;
		for (int i = 0; i < pValues.length; i++) {
			if (pValues[i].length() > 0) {
				// The font tag opens before the delimiter, so a coloured value also colours the
				// delimiter in front of it.
				if (pValueColors != null && i < pValueColors.length) {// set color if available
					s += "<font color=\"" + getHtmlColor(pValueColors[i]) + "\">";
				}
				if (c != 0) {
					s += mDelimiters[pPosition];
				}
				if (i < mNames[pPosition].length) { // add name if available
					String name = mNames[pPosition][i];
					if (mTranslateNames[pPosition]) {
						name = Trans.v(name);
					}
					if (name.length() > 0) {
						s += name + mAssignments[pPosition];
					}
				}
				s += pValues[i];
				if (pValueColors != null && i < pValueColors.length) { // set color if available
					s += "</font>";
				}
				c++;
			}
		}
		mLabels[pPosition].setText("<html>" + s + "</html>");
	}

	public String shorten(int pPosition, String pString) {
		return Swinger.shortenString(pString, mLableTextMaxWidth[pPosition], getFontMetrics(mLabels[pPosition].getFont()));
	}

	private String getHtmlColor(Color pColor) {
		// Compares by identity, so only the exact Color constants match; any other Color, even one
		// with the same RGB, gives black.
		if (pColor == Color.red)
			return "red";
		else if (pColor == Color.green)
			return "green";
		else if (pColor == Color.blue)
			return "blue";
		if (pColor == Color.gray)
			return "gray";
		else
			return "black";
	}
}
