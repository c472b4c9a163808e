package ch.spf.PS4Gui.Wizard;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ImagePanel;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * The class <tt>Wizard</tt> is the superclass of all wizards.
 */
public abstract class Wizard extends JDialog
{

	/** The object's version ID. */
	@SuppressWarnings("unused")
	private static final long serialVersionUID = -4907183668882825715L;

	/** The button bar panel. */
	private JPanel mPnlBtnBar = new JPanel();

	/** The back button. */
	private JButton mBtnBack = new JButton();

	/** The next button. */
	private JButton mBtnNext = new JButton();

	/** The finish button. */
	private JButton mBtnFinish = new JButton();

	/** The cancel button. */
	private JButton mBtnCancel = new JButton();

	/** The active input panel. */
	protected InputPanel mActiveInputPanel = null;

	/**
	 * Creates a new <tt>Wizard</tt> object.
	 * 
	 * @param pOwner
	 *            the owner of the wizard (may be null)
	 * @param pBanner
	 *            the image shown left of the input panels
	 * @param pExtendButtonbar
	 *            flag for the button bar with only back and next buttons
	 */
	public Wizard(Frame pOwner, Image pBanner, boolean pExtendButtonbar)
	{
		// Modal: making the dialog visible blocks the caller until the wizard is disposed.
		super(pOwner, true);

		// Set app icon.
		setIconImage(Swinger.loadImage("Polysun.png")); //$NON-NLS-1$

		CellConstraints cc = new CellConstraints();

		// Two columns by two rows. The banner sits at column 1, row 1; the active input panel sits
		// at column 2, row 1; the button bar spans both columns in row 2.
		getContentPane().setLayout(new FormLayout("pref:grow, pref:grow", "pref, pref")); //$NON-NLS-1$ //$NON-NLS-2$

		ImagePanel imagePanel = new ImagePanel(pBanner);
		imagePanel.setBackground(Color.WHITE);
		getContentPane().add(imagePanel, new CellConstraints().xy(1, 1, CellConstraints.LEFT, CellConstraints.BOTTOM));

		// Panel for buttons.
		mPnlBtnBar = new JPanel();
		mBtnBack = new JButton(Trans.v("Zurueck"));
		mBtnBack.setMargin(new Insets(2, 6, 2, 6));
		mBtnNext = new JButton(Trans.v("Weiter"));
		mBtnNext.setMargin(new Insets(2, 6, 2, 6));
		mBtnFinish = new JButton(Trans.v("Fertig"));
		mBtnFinish.setMargin(new Insets(2, 6, 2, 6));
		mBtnCancel = new JButton(Trans.v("Schliessen"));
		mBtnCancel.setMargin(new Insets(2, 6, 2, 6));

		// Set button size to fixed.
		if (pExtendButtonbar == true)
		{
			// Back and next only. Finish and cancel are never added here, but the next button
			// still reaches finish through doClick. Columns 1 to 9 match the separator span;
			// buttons take the 80PX columns, and row 3 holds them.
			mPnlBtnBar.setLayout(new FormLayout("165PX, 80PX, 6PX, 80PX, 6PX, 80PX, 6PX, 80PX, pref:grow", "pref, 4PX, pref, 4PX")); //$NON-NLS-1$ //$NON-NLS-2$
			mPnlBtnBar.add(mBtnBack, cc.xy(6, 3));
			mPnlBtnBar.add(mBtnNext, cc.xy(8, 3));
		}
		else
		{
			// Under Nimbus the button columns are 100PX and the cancel column 110PX, instead of
			// 80PX.
			if (AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded())
			{
				mPnlBtnBar.setLayout(new FormLayout("105PX, 100PX, 6PX, 100PX, 6PX, 100PX, pref:grow, 110PX, 12PX", "pref, 4PX, pref, 4PX")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				mPnlBtnBar.setLayout(new FormLayout("165PX, 80PX, 6PX, 80PX, 6PX, 80PX, pref:grow, 80PX, 12PX", "pref, 4PX, pref, 4PX")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Buttons go in the even columns; the 6PX columns between them are gaps.
			mPnlBtnBar.add(mBtnBack, cc.xy(2, 3));
			mPnlBtnBar.add(mBtnNext, cc.xy(4, 3));
			mPnlBtnBar.add(mBtnFinish, cc.xy(6, 3));
			mPnlBtnBar.add(mBtnCancel, cc.xy(8, 3));
		}
		// Add panel's components.
		mPnlBtnBar.add(new JSeparator(), cc.xywh(1, 1, 9, 1));

		// Add button panel to wizard.
		getContentPane().add(mPnlBtnBar, cc.xyw(1, 2, 2));

		// Create und assign an action listener to the back button.
		mBtnBack.addActionListener(new ActionListener()
		{
			/** {@inheritDoc} */
			public void actionPerformed(ActionEvent e)
			{
				// Change to the previous input panel (back).
				changeBackInputPanel(mActiveInputPanel.getPreviousInputPanel());

			}
		});

		// Create und assign an action listener to the next button.
		mBtnNext.addActionListener(new ActionListener()
		{
			/** {@inheritDoc} */
			public void actionPerformed(ActionEvent e)
			{
				// A null next panel marks the last panel, so next acts as finish. A disabled
				// finish button makes doClick fire nothing.
				InputPanel nextPanel = mActiveInputPanel.getNextInputPanel();
				if (nextPanel == null)
				{
					mBtnFinish.doClick();
				}
				else
				{
					// Change to the next input panel (next).
					changeNextInputPanel(nextPanel);
				}
			}
		});

		// Create und assign an action listener to the finish button.
		mBtnFinish.addActionListener(new ActionListener()
		{
			/** {@inheritDoc} */
			public void actionPerformed(ActionEvent e)
			{
				// Save dialog position.
				PS4Gui.getUserSettings().setPoint("Gui.Wizard", getLocation()); //$NON-NLS-1$

				// Execute action.
				finallyAction();

				// Close dialog.
				dispose();
			}
		});

		// Create und assign an action listener to the cancel button.
		mBtnCancel.addActionListener(new ActionListener()
		{
			/** {@inheritDoc} */
			public void actionPerformed(ActionEvent e)
			{
				// Close dialog.
				dispose();
			}
		});
	}

	/**
	 * The finally executed action. When the wizard is used, a class and methods must be provided here. The finish button is
	 * normally with paramas and/or results linked to it.
	 */
	protected abstract void finallyAction();

	/**
	 * Enables or disables the buttons based on the current input panels settings in <i>getButtonState()</i>.
	 * 
	 * @see InputPanel#getButtonState()
	 */
	protected void updateButtonState()
	{
		// The array needs at least four entries, in the order back, next, finish, cancel.
		boolean[] buttonState = mActiveInputPanel.getButtonState();

		mBtnBack.setEnabled(buttonState[0]);
		mBtnNext.setEnabled(buttonState[1]);
		mBtnFinish.setEnabled(buttonState[2]);
		mBtnCancel.setEnabled(buttonState[3]);

		// Enter goes to next when it is enabled, otherwise to finish. If neither is enabled, the
		// earlier default button stays set.
		if (mBtnNext.isEnabled())
		{
			getRootPane().setDefaultButton(mBtnNext);
		}
		else if (mBtnFinish.isEnabled())
		{
			getRootPane().setDefaultButton(mBtnFinish);
		}
	}

	/**
	 * Defines the start input panel and calls its build method.
	 * 
	 * @param pStartInputPanel
	 *            the start input panel
	 */
	protected void setStartInputPanel(InputPanel pStartInputPanel)
	{
		// Precondition for every button listener: they all dereference mActiveInputPanel, so this
		// must run before the dialog is shown.
		mActiveInputPanel = pStartInputPanel;
		mActiveInputPanel.build();

		// Column 2, row 1 is the single slot that changeNextInputPanel and changeBackInputPanel
		// swap.
		getContentPane().add(mActiveInputPanel, new CellConstraints().xy(2, 1, CellConstraints.FILL, CellConstraints.FILL));

		updateButtonState();

		// Pack before placing so the location applies to the final size. The location is saved
		// only on finish, not on cancel.
		pack();
		Point loc = PS4Gui.getUserSettings().getPoint("Gui.Wizard", null); //$NON-NLS-1$
		if (loc == null)
		{
			// With a null owner the dialog is centred on the screen.
			setLocationRelativeTo(getOwner());
		}
		else
		{
			setLocation(loc);
		}
	}

	/**
	 * Focus next button for use by the last input panel.
	 */
	public void setFocusToNext()
	{
		mBtnNext.requestFocus();
	}

	/**
	 * Steps forward in the wizard, selecting either Next or Finish button, but choosing Finish if it's enabled.
	 */
	protected void stepForward()
	{
		// Prefer Finish.
		if (mBtnFinish.isEnabled())
		{
			// doClick fires listeners only on enabled buttons. If neither button is enabled,
			// nothing happens.
			mBtnFinish.doClick();
		}
		else if (mBtnNext.isEnabled())
		{
			mBtnNext.doClick();
		}
	}

	/**
	 * Changes to the specified new input panel.
	 * 
	 * @param pNextInputPanel
	 *            the next input panel
	 */
	private void changeNextInputPanel(InputPanel pNextInputPanel)
	{
		// Build the next input panel, if not built before.
		if (!pNextInputPanel.getIsBuilded())
		{
			// Build runs once per panel, but prepare below runs on every forward step into it.
			pNextInputPanel.build();
			pNextInputPanel.setIsBuilded(true);
		}
		// Prepare the next input panel before calculation.
		pNextInputPanel.prepare();

		// Set the relation to the previous input panel.
		pNextInputPanel.setPreviousInputPanel(mActiveInputPanel);

		// Remove before add so the cell holds exactly one panel.
		getContentPane().remove(mActiveInputPanel);
		getContentPane().add(pNextInputPanel, new CellConstraints().xy(2, 1, CellConstraints.FILL, CellConstraints.FILL));

		repaint();
		validate();

		// Assign only after the swap, so updateButtonState reads the new panel's state.
		mActiveInputPanel = pNextInputPanel;
		updateButtonState();
	}

	/**
	 * Changes to the specified previous input panel.
	 * 
	 * @param pPreviousInputPanel
	 *            the previous input panel
	 */
	private void changeBackInputPanel(InputPanel pPreviousInputPanel)
	{
		// Going back neither rebuilds nor prepares the panel; it is shown as it was left.
		getContentPane().remove(mActiveInputPanel);
		getContentPane().add(pPreviousInputPanel, new CellConstraints().xy(2, 1, CellConstraints.FILL, CellConstraints.FILL));

		repaint();
		validate();

		mActiveInputPanel = pPreviousInputPanel;
		updateButtonState();
	}
}
