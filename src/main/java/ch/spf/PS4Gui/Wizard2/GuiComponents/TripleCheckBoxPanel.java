/*
 * Check box with three states (yes, no and don't care), each shown with its own icon beside a
 * translated label. A click on the box cycles don't care to yes, yes to no, and no back to don't
 * care. setState applies the matching icon, selection and enabled flag. New panels start in don't
 * care.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TripleCheckBoxPanel extends JPanel implements MouseListener
{

	static final long serialVersionUID = 42L;

	/**
	 * Constants for the states of the JCheckBox
	 */
	public static final int YES = 1;
	public static final int NO = 0;
	public static final int DONT_CARE = 2;

	/**
	 * The icons are loaded once, when the class is initialised, and shared by every panel.
	 */
	private static Icon YES_ICON = Swinger.loadImageIcon("3StatesYes.png");
	private static Icon NO_ICON = Swinger.loadImageIcon("3StatesNo.png");
	private static Icon DONT_CARE_ICON = Swinger.loadImageIcon("3StatesIgnore.png");

	private int mState;
	private String mName;
	private JLabel mLabel;
	private JCheckBox mCheckBox;

	public TripleCheckBoxPanel()
	{
		this("");
	}

	public TripleCheckBoxPanel(String name)
	{
		// The name is set before build because build reads getName for the label text; setState
		// must come after build because it uses the check box that build creates.
		this.setName(Trans.v(name));
		this.setToolTipText(Trans.v("tt_" + name));
		this.build();
		this.setState(DONT_CARE);
	}

	public TripleCheckBoxPanel(String name, String tooltip)
	{
		this.setName(Trans.v(name));
		this.setToolTipText(Trans.v(tooltip));
		this.build();
		this.setState(DONT_CARE);
	}

	private void build()
	{
		this.setLayout(new FormLayout("left:pref,2dlu,left:pref", "pref"));
		CellConstraints cc = new CellConstraints();

		mCheckBox = new JCheckBox();
		this.add(mCheckBox, cc.xy(1, 1));
		mLabel = new JLabel(this.getName());
		this.add(mLabel, cc.xy(3, 1));
		// Only the box listens for clicks, so clicking the label text does not change the state.
		mCheckBox.addMouseListener(this);

	}

	public void setState(int state)
	{
		mState = state;
		switch (mState)
		{
		case YES:
			mCheckBox.setEnabled(true);
			mCheckBox.setSelected(true);
			mCheckBox.setIcon(YES_ICON);
			break;
		case DONT_CARE:
			// Don't care shows the box disabled and unselected.
			mCheckBox.setEnabled(false);
			mCheckBox.setSelected(false);
			mCheckBox.setIcon(DONT_CARE_ICON);
			break;
		// Any value other than YES or DONT_CARE, including invalid ones, is shown as no, but
		// getState still returns the raw value.
		default:
			mCheckBox.setEnabled(true);
			mCheckBox.setSelected(false);
			mCheckBox.setIcon(NO_ICON);
		}
	}

	public int getState()
	{
		return mState;
	}

	public JCheckBox getCheckBox()
	{
		return mCheckBox;
	}

	private void changeState()
	{
		switch (mState)
		{
		case YES:
			setState(NO);
			break;

		case DONT_CARE:
			setState(YES);
			break;

		// NO and any unknown value move to don't care.
		default:
			setState(DONT_CARE);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		this.changeState();
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

}
