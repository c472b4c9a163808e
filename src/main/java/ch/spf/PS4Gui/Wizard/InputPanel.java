/*
 * Base screen for the wizards: a titled panel holding an inner panel, mPanel, that subclasses fill
 * in build. It also provides the hooks the wizard queries for button flags and the next screen, a
 * back link to the previous screen and a built flag.
 */
package ch.spf.PS4Gui.Wizard;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;


abstract class InputPanel
	extends JPanel {

	protected CellConstraints	mConstraints	= new CellConstraints();
	protected JPanel			mPanel;
	private InputPanel			mPreviousInputPanel;

	private boolean				mIsBuilded;

	public InputPanel(final String title) {
		setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		// Row 1 holds the bold title, row 2 is a 17-pixel gap and row 3 holds mPanel.
		setLayout(new FormLayout("pref", "25PX, 17PX, pref"));
		final JLabel label = new JLabel(title);
		label.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		add(label, mConstraints.xy(1, 1));
		mPanel = new JPanel();
		// This default inner grid has ten 25-pixel rows in a 380-pixel column; subclasses either
		// replace it in build or place their widgets on these rows.
		mPanel.setLayout(new FormLayout("380PX", "25PX, 25PX, 25PX, 25PX, 25PX, 25PX, 25PX, 25PX, 25PX, 25PX"));
		add(mPanel, mConstraints.xy(1, 3));
	}

	public abstract void build();

	public void prepare() {
	}

	public abstract boolean[] getButtonState();

	public abstract InputPanel getNextInputPanel();

	public InputPanel getPreviousInputPanel() {
		return mPreviousInputPanel;
	}

	public void setPreviousInputPanel(final InputPanel previousInputPanel) {
		this.mPreviousInputPanel = previousInputPanel;
	}

	public boolean getIsBuilded() {
		return mIsBuilded;
	}

	public void setIsBuilded(final boolean isBuilded) {
		mIsBuilded = isBuilded;
	}
}
