package ch.spf.util;

import ch.spf.PS4Gui.Mainframe;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * This class contains Message Box with more additional detailed information.
 * The details are either given as text or taken from the stack trace of a
 * {@link Throwable}; they can be shown or hidden by the user.
 * 
 */
@SuppressWarnings( { "serial", "unchecked" })
public class DetailedMessageBox
	extends JDialog
{
	public static final String VERSION = "@(#) $Revision$";
	private static Logger sLog = Logger.getLogger("ch.spf.util.DetailedMessageBox");

	private JScrollPane mScrollpane;

	private String mTitle;

	private Throwable mThrowable;

	private String mMessage = "";

	private ShowDetailsAction mShowDetailsAction;

	private CloseAction mCloseAction;

	/**
	 * Additional Action of Detailed MessageBox
	 */
	private AdditionalAction mAdditionalAction = null; 

	/**
	 * Details of Detailed MessageBox
	 */
	private String mDetails = "";

	// Extra button supplied by the caller. The box registers itself as parent in its constructor,
	// so closeParent works only after the action was handed to a box.
	public static class AdditionalAction extends AbstractAction
	{
		DetailedMessageBox mParent;

		public AdditionalAction(String aAction)
		{
			putValue(NAME, aAction);
		}

		/**
		 * Does nothing by default; a subclass gives the button its behavior.
		 */
		public void actionPerformed(ActionEvent aEvent)
		{
		}

		public void setParent(DetailedMessageBox aParent)
		{
			mParent = aParent;
		}

		/**
		 * Runs the box's close action, which sends a window-closing event like the close button
		 * does.
		 */
		public void closeParent(ActionEvent aEvent)
		{
			mParent.mCloseAction.actionPerformed(aEvent);
		}
	}

	/**
	 * Shows the Details of the Message Box.
	 * 
	 */
	private class ShowDetailsAction
		extends AbstractAction
	{
		private boolean mShowDetails = false;

		/**
		 * aShowDetails sets both the starting state and the label: true starts with the hide
		 * label.
		 */
		public ShowDetailsAction(boolean aShowDetails)
		{
			mShowDetails = aShowDetails;
			putValue(NAME, mShowDetails ? Trans.v("Verberge_Details") : Trans.v("Zeige_Details"));
		}

		/**
		 * Toggle first, then rebuild the whole content with the new state; repaint and validate
		 * make the replaced components appear.
		 */
		public void actionPerformed(ActionEvent aEvent)
		{
			flipFlop();
			setUp(mShowDetails);
			repaint();
			validate();
		}

		/**
		 * If button has been clicked then changes status of the Action
		 * Button.
		 */
		private void flipFlop()
		{
			if (mShowDetails)
			{
				putValue(NAME, Trans.v("Zeige_Details"));
				mShowDetails = false;
			}
			else
			{
				putValue(NAME, Trans.v("Verberge_Details"));
				mShowDetails = true;
			}
		}

	}

	/**
	 * Close the Message Box.
	 * 
	 */
	private class CloseAction
		extends AbstractAction
	{
		public CloseAction()
		{
			putValue(NAME, Trans.v("Schliessen"));
		}

		/**
		 * Kollabiert die Message Box. Fuehre dazu explizit ein Windows-Closing-Event
		 * aus.
		 */
		public void actionPerformed(ActionEvent aEvent)
		{
			// A WINDOW_CLOSING event takes the same path as the title-bar close button, so the
			// dialog's default close operation and any window listeners apply.
			dispatchEvent(new WindowEvent(DetailedMessageBox.this, WindowEvent.WINDOW_CLOSING));
		}
	}

	/**
	 * Method to test.
	 * 
	 * @param args
	 *            not used
	 */
	public static void main(String[] args)
	{
		new DetailedMessageBox("mTitle", "body", 0, (Frame) null, true, new NullPointerException("hammer Fehler")).setVisible(true);
	}

	/**
	 * Constructor.
	 * 
	 * @param aTitle
	 *            Title which the message box should contain as text.
	 * @param aMessage
	 *            Message text which should be displayed in the message box.
	 * @param aMessageType
	 *            Type of the Message Box, see {@link javax.swing.JOptionPane} for
	 *            details.
	 * @param aOwner
	 *            Parent JDialog.
	 * @param aModal
	 *            true for a modal Message Box, otherwise false.
	 * @param aThrowable
	 *            A {@link java.lang.Throwable} holding exception information.
	 */
	public DetailedMessageBox(String aTitle, String aMessage, int aMessageType, Dialog aOwner, boolean aModal,
		Throwable aThrowable)
	{
		super(aOwner, aTitle, aModal);
		// A null owner is accepted and only logged; the box is then centered on the screen.
		if (aOwner == null)
		{
			sLog.warning("Dialog-Owner is null, what results to bad usability. Define a valid Owner" +
				" or use a createInstance-Methode (see example in JModalDialog).");
		}
		// initInstance must run first because setUp builds buttons from the actions created there.
		// aThrowable must not be null: setUp reads its class and stack trace.
		initInstance(aTitle, aMessage, aMessageType, aThrowable);
		setUp(aTitle, aThrowable, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param aTitle
	 *            Title which the message box should contain as text.
	 * @param aMessage
	 *            Message text which should be displayed in the message box.
	 * @param aMessageType
	 *            Type of the Message Box, see {@link JOptionPane} for details.
	 * @param aOwner
	 *            Parent JFrame.
	 * @param aModal
	 *            true for a modal Message Box, otherwise false.
	 * @param aThrowable
	 *            A {@link Throwable} holding exception information.
	 */
	public DetailedMessageBox(String aTitle, String aMessage, int aMessageType, Frame aOwner, boolean aModal, Throwable aThrowable)
	{

		super(aOwner, aTitle, aModal);
		if (aOwner == null)
		{
			sLog.warning("Dialog-Owner is null, what results to bad usability. Define a valid Owner" +
				" or use a createInstance-Methode (see example in JModalDialog).");
		}
		initInstance(aTitle, aMessage, aMessageType, aThrowable);
		setUp(aTitle, aThrowable, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param aTitle
	 *            Title which the message box should contain as text.
	 * @param aMessage
	 *            Message text which should be displayed in the message box.
	 * @param aDetails
	 *            Detailed Message letting the user understand what went wrong.
	 * @param aMessageType
	 *            Type of the Message Box, see {@link javax.swing.JOptionPane} for
	 *            details.
	 * @param aFrame
	 *            Parent JFrame.
	 * @param aModal
	 *            true for a modal Message Box, otherwise false.
	 * @param aShowDetails
	 *            Flag that could active the details button.
	 */
	public DetailedMessageBox(String aTitle, String aMessage, String aDetails, int aMessageType, Frame aFrame,
		boolean aModal, boolean aShowDetails)
	{
		super(aFrame, aTitle, aModal);
		// Kept so that toggling details can rebuild the same text later through setUp(boolean).
		mDetails = aDetails;
		if (aFrame == null)
		{
			sLog.warning("Dialog-Owner is null, what results to bad usability. Define a valid Owner"
				+ " or use a createInstance-Methode (see example in JModalDialog).");
		}
		initInstance(aTitle, aMessage, aDetails, aShowDetails, aMessageType);
		initialize(aTitle, aDetails, aShowDetails);
	}

	/**
	 * Constructor.
	 * 
	 * @param aTitle
	 *            Title which the message box should contain as text.
	 * @param aMessage
	 *            Message text which should be displayed in the message box.
	 * @param aDetails
	 *            Detailed Message letting the user understand what went wrong.
	 * @param aMessageType
	 *            Type of the Message Box, see {@link javax.swing.JOptionPane}
	 *            for details.
	 * @param aFrame
	 *            Parent JFrame.
	 * @param aModal
	 *            true for a modal Message Box, otherwise false.
	 * @param aShowDetails
	 *            Flag that could active the details button.
	 * @param aAdditionalAction
	 *            An additional Action, which a user can trigger additionally to
	 *            the original Buttons (Show Details, Schliessen).
	 */
	public DetailedMessageBox(String aTitle, String aMessage, String aDetails, int aMessageType, Frame aFrame,
		boolean aModal, boolean aShowDetails, AdditionalAction aAdditionalAction)
	{
		super(aFrame, aTitle, aModal);
		mDetails = aDetails;
		if (aFrame == null)
		{
			sLog.warning("Dialog-Owner is null, what results to bad usability. Define a valid Owner"
				+ " or use a createInstance-Methode (see example in JModalDialog).");
		}

		// aAdditionalAction must not be null, since setParent is called on it. The parent is set
		// before the buttons are built, so closeParent can reach mCloseAction.
		mAdditionalAction = aAdditionalAction;
		mAdditionalAction.setParent(this);
		initInstance(aTitle, aMessage, aDetails, aShowDetails, aMessageType);
		initialize(aTitle, aDetails, aShowDetails);
	}

	/**
	 * Initialize the MessageBox.
	 * 
	 * @param aTitle
	 *            Title which the message box should contain as text.
	 * @param aMessage
	 *            Message text which should be displayed in the message box.
	 * @param aMessageType
	 *            Type of the Message Box, see {@link JOptionPane} for details.
	 * @param aThrowable
	 *            A {@link Throwable} holding exception information.
	 */
	private void initInstance(String aTitle, String aMessage, int aMessageType, Throwable aThrowable)
	{
		mTitle = aTitle;
		mMessage = aMessage;
		mThrowable = aThrowable;
		// The details start hidden for every throwable box.
		mShowDetailsAction = new ShowDetailsAction(false);
		mCloseAction = new CloseAction();
	}

	/**
	 * Initialize the MessageBox.
	 * 
	 * @param aTitle
	 *            Title which the message box should contain as text.
	 * @param aMessage
	 *            Message in the MessageBox.
	 * @param aDetails
	 *            Details (more informative message) in the MessageBox.
	 * @param aShowDetails
	 *            Flag that could active the details button.
	 * @param aMessageType
	 *            Type of the Message Box, see {@link javax.swing.JOptionPane}
	 *            for details.
	 */
	private void initInstance(String aTitle, String aMessage, String aDetails, boolean aShowDetails, int aMessageType)
	{
		mTitle = aTitle;
		mMessage = aMessage;
		mShowDetailsAction = new ShowDetailsAction(aShowDetails);
		mCloseAction = new CloseAction();
	}

	/**
	 * Set details flag
	 * 
	 * @param aShowDetails
	 *            boolean flag indicating whether or not to show details button
	 */
	protected void setUp(boolean aShowDetails)
	{
		// The branch depends on the constructor used: with a throwable the details are rebuilt
		// from its stack trace, otherwise the stored mDetails text is shown again.
		if (mThrowable == null)
		{
			initialize(mTitle, mDetails, aShowDetails);
		}
		else
		{
			setUp(mTitle, mThrowable, aShowDetails);
		}
	}

	/**
	 * Sets up JDialog frame, if the "show details"-button is pressed.
	 * 
	 * @param aTitle
	 *            Title of the JDialog.
	 * @param aThrowable
	 *            Contains exception information.
	 * @param aShowDetails
	 *            Flag that could active the details button.
	 */
	private void setUp(String aTitle, Throwable aThrowable, boolean aShowDetails)
	{
		// The first line is the throwable's class, for example "class
		// java.lang.NullPointerException", followed by one stack frame per line; the throwable's
		// message is not added.
		StringBuffer lDetailMessage = new StringBuffer();
		lDetailMessage.append(aThrowable.getClass() + "<br>");
		for (int i = 0; i < aThrowable.getStackTrace().length; i++)
		{
			lDetailMessage.append(StringEscapeUtils.escapeHtml(aThrowable.getStackTrace()[i].toString()) + "<br>");
		}
		initialize(aTitle, lDetailMessage.toString(), aShowDetails);
	}

	/**
	 * Initializes the Swing-Frame.
	 * 
	 * @param aTitle
	 *            Title of the JDialog.
	 * @param aDetails
	 *            Details.
	 * @param aShowDetails
	 *            Flag that could active the details button.
	 */
	private void initialize(final String aTitle, String aDetails, boolean aShowDetails)
	{

		final JEditorPane lDetails = new JEditorPane();
		lDetails.setEditable(false);
		lDetails.setContentType("text/html");
		// aDetails must not be null. Any html tags already in it are stripped so the wrapping tags
		// stay the only ones, and the text shows in the editor pane's own font (the dialog has
		// none while it has no owner).
		lDetails.setText("<HTML><font face=\"" + lDetails.getFont().getFontName() + "\">"
			+ aDetails.replaceAll("<[/]?[hH][tT][mM][lL]>", "") + "</FONT></HTML>");

		// Groesse des Message-Boxes setzen
		getContentPane().setSize(600, 550);
		// Compact height without details; raised to 450 below when the details are shown.
		setSize(new Dimension(600, 200));
		setResizable(false);

		JPanel lBorderPanel = new JPanel(new BorderLayout());
		lBorderPanel.setPreferredSize(new Dimension(600, 500));
		// Columns: 10px margin, 60px icon, 10px gap, 460px message, 10px margin, in one 100px row.
		FormLayout lLayout = new FormLayout("10px, 60px, 10px, 460px, 10px", "100px");
		JPanel lInfoPanel = new JPanel(lLayout);
		CellConstraints lCc = new CellConstraints();
		JLabel lIconLabel = null;
		// The icon depends only on whether a throwable was given, not on the message type.
		if (mThrowable == null)
		{
			lIconLabel = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));
		}
		else
		{
			lIconLabel = new JLabel(UIManager.getIcon("OptionPane.errorIcon"));
		}
		lInfoPanel.add(lIconLabel, lCc.xy(2, 1));
		lInfoPanel.add(new JLabel(mMessage), lCc.xy(4, 1));

		// Buttons
		JPanel lButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		// Close-Button
		JButton lCloseButton = new JButton(mCloseAction);
		// Key-Bindings Button
		lCloseButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
			.put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
		final JButton finalCloseButton = lCloseButton;
		// Escape anywhere in the window clicks the close button, so it runs the same close action
		// as a mouse click.
		lCloseButton.getActionMap().put("closeWindow", new AbstractAction("closeWindow") {
			public void actionPerformed(ActionEvent ae)
			{
				finalCloseButton.doClick();
			}
		});

		lButtonPanel.add(lCloseButton);
		// Enter also triggers close as the default button.
		getRootPane().setDefaultButton(lCloseButton);

		// Details-Button
		lButtonPanel.add(new JButton(mShowDetailsAction));

		// Additional Action
		if (mAdditionalAction != null)
		{
			lButtonPanel.add(new JButton(mAdditionalAction));
		}

		// A new panel and scroll pane are built on every call, and the content pane is emptied
		// below, so toggling details never stacks components.
		mScrollpane = new JScrollPane(lDetails);

		// Komponenten einfuegen
		lBorderPanel.removeAll();
		lBorderPanel.add(lInfoPanel, BorderLayout.NORTH);
		if (aShowDetails)
		{
			// Wenn Details gewuenscht konstante Groesse haben
			setSize(new Dimension(600, 450));
			lBorderPanel.add(mScrollpane, BorderLayout.CENTER);
		}
		lBorderPanel.add(lButtonPanel, BorderLayout.SOUTH);

		// Elemente einfuegen
		getContentPane().removeAll();
		getContentPane().add(lBorderPanel);
		lDetails.setFocusable(false);
		lCloseButton.requestFocusInWindow();
		// Centering runs last, after the final size is set.
		setLocationRelativeTo(getOwner()); // Mittig auf dem Owner positionieren
	}

	/**
	 * Use this method to create a new {@link DetailedMessageBox}.<br>
	 * The method instantiate a fitting DetailedMessageBox on the given
	 * parameters.
	 * 
	 * @param aTitle
	 *            of the new {@link DetailedMessageBox}
	 * @param aMessage
	 *            of the new {@link DetailedMessageBox}
	 * @param aMessageType
	 *            of the new {@link DetailedMessageBox}
	 * @param aParent
	 *            {@link Component} of the new {@link DetailedMessageBox}
	 * @param aModal
	 *            information of the new {@link DetailedMessageBox}
	 * @param aThrowable
	 *            Throwable to display
	 * 
	 * @return {@link DetailedMessageBox} instance.
	 */
	public static DetailedMessageBox createInstance(String aTitle, String aMessage, int aMessageType, Component aParent,
		boolean aModal, Throwable aThrowable)
	{
		DetailedMessageBox lDetailedMessageBox = null;
		Mainframe lMainframe = PS4Gui.getMainframe();

		// The box is always modal. It is owned by the main frame when that is a Frame or a Dialog,
		// otherwise it has no owner.
		if (lMainframe instanceof Frame)
		{
			lDetailedMessageBox = new DetailedMessageBox(aTitle, aMessage, aMessageType, (Frame) lMainframe, true,
				aThrowable);
		}
		else if ((Object) lMainframe instanceof Dialog)
		{
			lDetailedMessageBox = new DetailedMessageBox(aTitle, aMessage, aMessageType, (Dialog) (Object) lMainframe, true,
				aThrowable);
		}
		else
		{
			// default without a parent is an Frame
			lDetailedMessageBox = new DetailedMessageBox(aTitle, aMessage, aMessageType, (Frame) null, true, aThrowable);
		}

		return lDetailedMessageBox;
	}

	/**
	 * Sets a new name for the {@link DetailedMessageBox#mCloseAction}.<br>
	 * 
	 * @param aName
	 *            for the new close Action
	 */
	public void setCloseActionKey(String aName)
	{
		// Only relabels the close button; Escape and Enter still run the same close action.
		// Buttons already built follow the change because they listen to the action.
		mCloseAction.putValue(AbstractAction.NAME, aName);
	}

}
