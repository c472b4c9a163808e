/*
 * Builds the wizard settings page, which holds a single borehole option: whether the estimation is
 * SIA384 compliant. The option is a two-entry combo whose selected index is stored under
 * "Wizard.BoreholeEstimationSIA384Compliant". Both constructors create the components, lay them
 * out, set texts, register listeners and load the stored value, in that order. saveValues writes
 * the current index back.
 */
package ch.spf.PS4Gui.Settings.SettingsTabImpl;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Settings.SettingsTab;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.util.Observable;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This tab presents all settings for controlling the different wizard 
 * parameter states
 *
 */
public class WizardTab implements SettingsTab {

	JPanel mPanel;

	/**
	 * Parent for message dialogs; the one-argument constructor sets it, otherwise
	 * initializeComponents fills it with a new JDialog.
	 */
	private JDialog mParent;

	private TLabel mLblTitleBorehole;
	private TLabel mLblSIA384Compliant;
	private JComboBox mCobSIA384Compliant;

	private boolean isDoneCorrectly = false;
	private Color mButtonBaseColor;

	private static Logger sLog = Logger
			.getLogger("ch.spf.PS4Gui.SettingsGui.WizardTab");

	/**
	 * With no parent given, initializeComponents creates a default dialog to act as one.
	 */
	public WizardTab() {
		initializeComponents();
		buildLayout();
		writeTexts();
		registerListeners();
		loadValues();
	}

	public WizardTab(JDialog iParent) {
		// This assignment must come before initializeComponents, because its null check would
		// otherwise replace the given parent with a new dialog.
		this.mParent = iParent;
		initializeComponents();
		buildLayout();
		writeTexts();
		registerListeners();
		loadValues();
	}

	private void initializeComponents() {
		mPanel = new JPanel();

		mLblTitleBorehole = new TLabel();
		mLblTitleBorehole.setFont(AppearanceFactory.getInstance()
				.getAppearanceTheme().getTitleBlackFont());
		mLblTitleBorehole.setBackground(AppearanceFactory.getInstance()
				.getAppearanceTheme().getTitleBlackColor());

		mLblSIA384Compliant = new TLabel("", 200);
		mCobSIA384Compliant = new JComboBox();
		mCobSIA384Compliant.setName("CobSIA384Estimation");
		
		if (!AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2SIA384Enabled())		
			mCobSIA384Compliant.setEditable(false);

		if (mParent == null) { // no parent given: set default
			// parent for message dialogs
			JDialog wSystemParent = new JDialog();
			wSystemParent.setLocation(800, 600);
			mParent = wSystemParent;
		}
	}

	private void buildLayout() {

		// Uses the same column grid as PhotovoltaicTab, with two content rows: row 2 holds the
		// title and row 4 holds the option.
		FormLayout formLayout = new FormLayout("12PX, 300px, 7PX, 220PX, 5PX, pref, 12PX", 
				"12PX, pref, 5PX, pref, 5PX");

		mPanel.setLayout(formLayout);

		CellConstraints cc = new CellConstraints();
		int row = 0;
		mPanel.add(mLblTitleBorehole, cc.xy(2, row += 2));
		mPanel.add(mLblSIA384Compliant, cc.xy(2, row += 2));
		mPanel.add(mCobSIA384Compliant, cc.xyw(4, row, 3));
	}

	private void writeTexts() {
		mLblTitleBorehole.setTextKey("Settings_WizardBorehole");
		mLblSIA384Compliant.setTextKey("Settings_BoreholeEstimationSIA384Compliant");
		// Index 0 is "Nein" and 1 is "Ja"; the saved setting is this index, so changing the entry
		// order would change what stored values mean.
		mCobSIA384Compliant.setModel(new DefaultComboBoxModel(
				new String[] { Trans.v("Nein"), Trans.v("Ja") }));
	}

	public void update(Observable o, Object arg) {
		writeTexts();
	}

	public String getName() {
		return Trans.v("Assistent");
	}

	public Component getContentPanel() {
		return mPanel;
	}

	private void loadValues() {
		// The default depends on the locale's country code. "CH", in any letter case, gives index
		// 1 and any other country gives 0; for example, a locale with country "ch" selects index
		// 1.
		mCobSIA384Compliant.setSelectedIndex(PS4Gui.getUserSettings().getInteger(
				"Wizard.BoreholeEstimationSIA384Compliant", LocaleSubject.getInstance().getLocale().getCountry().equalsIgnoreCase("CH") ? 1 : 0 ));
	}

	/** Save settings to the user settings */
	public void saveValues() {
		// Stores the selected index under the same key that loadValues reads back.
		PS4Gui.getUserSettings().setInteger("Wizard.BoreholeEstimationSIA384Compliant",
				mCobSIA384Compliant.getSelectedIndex());
	}

	/**
	 * Return the icon for this tabs of this settings dialog
	 * 
	 * @return Icon for this settings page
	 */
	public ImageIcon getIcon() {
		return Swinger.loadImageIcon("Wizard.gif");
	}

	private void registerListeners() {
	}

	/**
	 * Show a message for successfully operation
	 * 
	 * @param iTitle
	 *            The title for success
	 * @param iMessage
	 *            The message text for success
	 */
	private void success(String iTitle, String iMessage) {
		Swinger.showMessage(null, iTitle, iMessage,
				JOptionPane.INFORMATION_MESSAGE);
	}

}
