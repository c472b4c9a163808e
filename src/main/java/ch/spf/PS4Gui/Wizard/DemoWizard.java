/*
 * Runs a demo start-up dialog with up to three screens. The start screen lists full-version
 * features and offers an order link and an "enhanced" checkbox; only when that box is ticked do a
 * solution screen and a level screen follow. Each screen is an anonymous InputPanel whose
 * getNextInputPanel sets the path, so the checkbox alone decides whether the wizard ends after the
 * first screen. The checkbox and radio buttons are fields shared by the screens and finallyAction,
 * which turns the choices into one user version and one level, fills placeholder user data and
 * resumes application start-up. Closing the window ends the process.
 */
package ch.spf.PS4Gui.Wizard;

import ch.spf.PS4Gui.Links;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.Version;

import com.jgoodies.forms.layout.FormLayout;

import java.awt.Frame;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.EnumSet;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;


public class DemoWizard extends Wizard {
	public static final String	VERSION		= "@(#) $Revision$";

	private InputPanel		mStartScreen;
	private JCheckBox		mCbxAdvanced;
	private InputPanel		mVersionScreen;
	private JRadioButton	mRdbSolarthermie;
	private JRadioButton	mRdbPhotovoltaic;
	private JRadioButton	mRdbHeatpump;
	private JRadioButton	mRdbAll;
	private InputPanel		mLevelScreen;
	private JRadioButton	mRdbLight;
	private JRadioButton	mRdbProfessional;
	private JRadioButton	mRdbDesigner;

	public DemoWizard(final Frame parent, final Image im) {
		super(parent, im, true);
		// The create methods only construct the panels; their widgets, including mCbxAdvanced and
		// the radio buttons, stay null until each panel's build runs.
		createStartScreen();
		createVersionScreen();
		createLevelScreen();
		setStartInputPanel(mStartScreen);
		setFocusToNext();
		setTitle(PS4Gui.getApplicationNameVersion(true, true, false) + " - " + Trans.v("Demoversion"));
	}

	private void createStartScreen() {
		mStartScreen = new InputPanel(Trans.v("Die_Vollversion_bietet_gegenueber_der_Demoversion_folgende_Funktionen:")) {

			@Override
			public void build() {
				// Rows 1, 5, 7 and 9 hold the feature list, the order prompt, the link and the
				// checkbox; rows 4 and 8 (75 and 100 pixels) are spacers and row 3 stays empty.
				this.mPanel.setLayout(new FormLayout("460PX", "pref, 6PX, pref, 75PX, pref, 0PX, pref, 100PX, pref, pref:grow"));
				JLabel label;
				label = new JLabel("<html>" + "- " + Trans.v("Die_Funktionen_'Drucken',_'Speichern'_und_'Laden'_sind_freigegeben.") + "<BR>" + "- "
						+ Trans.v("Any_location_can_be_simulated.") + "<BR>" + "- " + Trans.v("Modified_hydraulics_can_be_simulated.") + "<BR>" + "</html>");
				final JLabel label2 = new JLabel(Trans.v("Bestellen_Sie_die_Vollversion:"));
				// The label shows link 1 without a user id, while the click handler below opens
				// link 1 with the current user id, so the shown and the opened address can differ.
				final JLabel link = new JLabel("<html><u>" + Links.getLink(1, null, null) + "</u></html>");
				// This is created inside build, so getNextInputPanel and finallyAction depend on
				// the start screen having been built.
				mCbxAdvanced = new JCheckBox("  " + Trans.v("Enhanced_Start_Demoversion"));
				mPanel.add(label, mConstraints.xy(1, 1));
				mPanel.add(label2, mConstraints.xy(1, 5));
				mPanel.add(link, mConstraints.xy(1, 7));
				mPanel.add(mCbxAdvanced, mConstraints.xy(1, 9));

				link.addMouseListener(new MouseAdapter() {

					@Override
					public void mouseClicked(final MouseEvent event) {
						Swinger.openBrowser(Links.getLink(1, "" + PS4Gui.getUserId(), null), false);
					}
				});
			}

			@Override
			public boolean[] getButtonState() {
				// These are the four button flags the wizard reads; only the first is off on this
				// screen, and the version screen turns all four on.
				return new boolean[] {false,
				                      true,
				                      true,
				                      true };
			}

			@Override
			public InputPanel getNextInputPanel() {
				// When the box is unticked this returns null, as the level screen does, so there
				// is no further screen and finallyAction applies its defaults.
				if (mCbxAdvanced.isSelected()) {
					return mVersionScreen;
				}
				return null;
			}

		};
	}

	private void createVersionScreen() {
		mVersionScreen = new InputPanel(Trans.v("Which_Solution")) {

			@Override
			public void build() {
				final String supplier = Trans.v("W2_How_To_Combine_Licenses1") + Trans.v("W2_How_To_Combine_Licenses2");
				this.mPanel.setLayout(new FormLayout("460PX", "pref, 6PX, pref, 6PX, pref, 6PX, pref, 140PX, pref"));
				final JLabel label = new JLabel("<html><body>" + supplier + "</body></html>");
				final ButtonGroup bg = new ButtonGroup();
				mRdbSolarthermie = new JRadioButton(Trans.v("W2_Category_SolarThermal"));
				mRdbPhotovoltaic = new JRadioButton(Trans.v("W2_Category_PV"));
				mRdbHeatpump = new JRadioButton(Trans.v("W2_Category_HeatPump"));
				mRdbAll = new JRadioButton(Trans.v("All_Solutions"));
				bg.add(mRdbSolarthermie);
				bg.add(mRdbPhotovoltaic);
				bg.add(mRdbHeatpump);
				bg.add(mRdbAll);
				// All solutions is preselected, and in finallyAction it maps to the same version
				// as an unticked checkbox.
				mRdbAll.setSelected(true);
				mPanel.add(mRdbSolarthermie, mConstraints.xy(1, 1));
				mPanel.add(mRdbPhotovoltaic, mConstraints.xy(1, 3));
				mPanel.add(mRdbHeatpump, mConstraints.xy(1, 5));
				mPanel.add(mRdbAll, mConstraints.xy(1, 7));
				mPanel.add(label, mConstraints.xy(1, 9));
			}

			@Override
			public boolean[] getButtonState() {
				return new boolean[] {true,
				                      true,
				                      true,
				                      true };
			}

			@Override
			public InputPanel getNextInputPanel() {
				return mLevelScreen;
			}
		};
	}

	private void createLevelScreen() {
		mLevelScreen = new InputPanel(Trans.v("Which_Level")) {

			@Override
			public void build() {
				this.mPanel.setLayout(new FormLayout("460PX", "pref, 6PX, pref, 6PX, pref, 6PX, pref, 6PX, pref, pref:grow"));
				final ButtonGroup bg = new ButtonGroup();
				mRdbLight = new JRadioButton("<html><b> " + Trans.v("Light") + "</b>: " + Trans.v("Features_Light") + "</html>");
				mRdbProfessional = new JRadioButton("<html><b> " + Trans.v("Professional") + "</b>: " + Trans.v("Features_Professional") + "</html>");
				mRdbDesigner = new JRadioButton("<html><b> " + Trans.v("Designer") + "</b>: " + Trans.v("Features_Designer") + "</html>");
				bg.add(mRdbLight);
				bg.add(mRdbProfessional);
				bg.add(mRdbDesigner);
				// Professional is preselected, matching the level used when the checkbox is
				// unticked.
				mRdbProfessional.setSelected(true);
				mPanel.add(mRdbLight, mConstraints.xy(1, 1));
				mPanel.add(mRdbProfessional, mConstraints.xy(1, 3));
				mPanel.add(mRdbDesigner, mConstraints.xy(1, 5));
			}

			@Override
			public boolean[] getButtonState() {
				// This runs each time the buttons are queried, which can only happen after the
				// version screen was built, so mRdbAll exists. Light is hidden while All solutions
				// is chosen and shown again for a single solution.
				mRdbLight.setVisible(!mRdbAll.isSelected());
				return new boolean[] {true,
				                      true,
				                      true,
				                      true };
			}

			@Override
			public InputPanel getNextInputPanel() {
				return null;
			}
		};
	}

	@Override
	protected void finallyAction() {
		final Version version;
		// The unticked test comes first, so the radio buttons are never read when their screens
		// were never built. Example: ticked with Photovoltaic chosen gives P_SIM; ticked with All
		// solutions falls through to the last branch.
		if (!mCbxAdvanced.isSelected()) {
			version = Version.SPF;
		} else if (mRdbSolarthermie.isSelected()) {
			version = Version.S_SIM;
		} else if (mRdbPhotovoltaic.isSelected()) {
			version = Version.P_SIM;
		} else if (mRdbHeatpump.isSelected()) {
			version = Version.H_SIM;
		} else {
			version = Version.SPF;
		}
		// Exactly one version is registered, as a single-element set.
		PS4Gui.setUserVersions(EnumSet.of(version));
		final Level level;
		if (!mCbxAdvanced.isSelected()) {
			level = Level.PROFESSIONAL;
		} else if (mRdbLight.isSelected()) {
			level = Level.LIGHT;
		} else if (mRdbProfessional.isSelected()) {
			level = Level.PROFESSIONAL;
		} else {
			level = Level.DESIGNER;
		}
		PS4Gui.setUserLevel(level);
		// Replaces the user details with fixed placeholders and user id 0 before start-up resumes.
		PS4Gui.sUserAddress = "";
		PS4Gui.sUserCity = "";
		PS4Gui.sUserCountry = "";
		PS4Gui.sUserFirstName = "Example Company";
		PS4Gui.sUserLastName = "";
		PS4Gui.sUserZip = "";
		PS4Gui.sUserId = 0;
		// The dialog is hidden before start-up resumes and is disposed only afterwards.
		setVisible(false);
		PS4Gui.resumeStartUp();
		dispose();
	}

	@Override
	public void processWindowEvent(final WindowEvent e) {
		// Only a closing event is passed on to the superclass; the process then ends with exit
		// status 2160 rather than continuing start-up.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			super.processWindowEvent(e);
			dispose();
			System.exit(2160);
		}
	}
}
