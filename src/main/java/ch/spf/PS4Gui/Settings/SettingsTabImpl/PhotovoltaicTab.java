/*
 * Builds the photovoltaic-layout settings page: a title plus eight label/control rows, where six
 * combo boxes store their selected index and two formatted fields store integers, all under
 * "Pv.Layout.*" keys in the user settings. The constructor creates, lays out, labels and then
 * loads the controls, in that order. update re-applies translations while keeping each combo's
 * selection. saveValues writes each control's current value back under the same keys loadValues
 * reads.
 */
package ch.spf.PS4Gui.Settings.SettingsTabImpl;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Settings.SettingsTab;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.util.Observable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * This tab presents all settings for handling of photovoltaic
 *
 */
public class PhotovoltaicTab implements SettingsTab {

	/**
	 * Root panel returned by getContentPanel; buildLayout adds every label and control to it.
	 */
	JPanel mPanel;

	private TLabel mLblTitlePhotovoltaicLayout;

	private TLabel mLblHistoricInverters;
	private JComboBox mCobHistoricInverters;
	private TLabel mLblUnavailableInverters;
	private JComboBox mCobUnavailableInverters;
	private TLabel mLblThinFilmWithoutTransformer;
	private JComboBox mCobThinFilmWithoutTransformer;
	private TLabel mLblNumberOfSuggestions;
	private CFormattedTextField mTxfNumberOfSuggestions;

	/**
	 * Each phase-forcing combo offers No/Yes, so its stored value is an index of 0 or 1.
	 */
	private TLabel mLblForceNumberOfPhases1;
	private JComboBox mCobForceNumberOfPhases1;
	private TLabel mLblForceNumberOfPhases2;
	private JComboBox mCobForceNumberOfPhases2;
	private TLabel mLblForceNumberOfPhases3;
	private JComboBox mCobForceNumberOfPhases3;

	private TLabel mLblAdaptNumberOfModules;
	private CFormattedTextField mTxfAdaptNumberOfModules;
	
	/**
	 * The order matters: buildLayout adds the components that initializeComponents creates, and
	 * loadValues selects indexes in the models that writeTexts installs. Loading first would
	 * select an index in an empty model, which JComboBox rejects with an exception.
	 */
	public PhotovoltaicTab() {
		initializeComponents();
		buildLayout();
		writeTexts();
		loadValues();
	}

	private void initializeComponents() {
		mPanel = new JPanel();

		mLblTitlePhotovoltaicLayout = new TLabel();
		mLblTitlePhotovoltaicLayout.setFont(AppearanceFactory.getInstance()
				.getAppearanceTheme().getTitleBlackFont());
		mLblTitlePhotovoltaicLayout.setBackground(AppearanceFactory
				.getInstance().getAppearanceTheme().getTitleBlackColor());

		mLblHistoricInverters = new TLabel();
		mCobHistoricInverters = new JComboBox();
		// The component name gives the control an identifier that does not depend on its
		// translated text.
		mCobHistoricInverters.setName("CobHistoricInverters");
		
		mLblUnavailableInverters = new TLabel();
		mCobUnavailableInverters = new JComboBox();
		mCobUnavailableInverters.setName("CobUnavailableInverters");

		mLblThinFilmWithoutTransformer = new TLabel();
		mCobThinFilmWithoutTransformer = new JComboBox();
		mCobThinFilmWithoutTransformer.setName("CobThinFilmWithoutTransformer");

		mLblNumberOfSuggestions = new TLabel();
		mTxfNumberOfSuggestions = new CFormattedTextField();
		mTxfNumberOfSuggestions.setName("TxfNumberOfSuggestions"); 

		mLblForceNumberOfPhases1 = new TLabel();
		mCobForceNumberOfPhases1 = new JComboBox();

		mLblForceNumberOfPhases2 = new TLabel();
		mCobForceNumberOfPhases2 = new JComboBox();

		mLblForceNumberOfPhases3 = new TLabel();
		mCobForceNumberOfPhases3 = new JComboBox();

		mLblAdaptNumberOfModules = new TLabel();
		mTxfAdaptNumberOfModules = new CFormattedTextField(); 
	}

	private void buildLayout() {

		// Columns are a 12px margin, a 300px label column, a 7px gap, a 220px field column, a 5px
		// gap, a preferred-width column and a 12px margin; each control spans columns 4 to 6.
		// After a 12px top row, rows alternate between preferred-height content and 5px gaps, so
		// content sits on even rows.
		FormLayout formLayout = new FormLayout("12PX, 300px, 7PX, 220PX, 5PX, pref, 12PX",
				"12PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref,5px,pref");
		
		mPanel.setLayout(formLayout);

		CellConstraints cc = new CellConstraints();
		// Each label placement increments row by 2 before using it, giving rows 2, 4, ..., 18 for
		// the title and the eight settings. The control on the same line reuses row without
		// advancing it.
		int row = 0;
		mPanel.add(mLblTitlePhotovoltaicLayout, cc.xy(2, row += 2));

		mPanel.add(mLblHistoricInverters, cc.xy(2, row += 2));
		mPanel.add(mCobHistoricInverters, cc.xyw(4, row, 3));

		mPanel.add(mLblUnavailableInverters, cc.xy(2, row += 2));
		mPanel.add(mCobUnavailableInverters, cc.xyw(4, row, 3));

		mPanel.add(mLblThinFilmWithoutTransformer, cc.xy(2, row += 2));
		mPanel.add(mCobThinFilmWithoutTransformer, cc.xyw(4, row, 3));

		mPanel.add(mLblNumberOfSuggestions, cc.xy(2, row += 2));
		mPanel.add(mTxfNumberOfSuggestions, cc.xyw(4, row, 3));
		
		mPanel.add(mLblForceNumberOfPhases1, cc.xy(2, row += 2));
		mPanel.add(mCobForceNumberOfPhases1, cc.xyw(4, row, 3));

		mPanel.add(mLblForceNumberOfPhases2, cc.xy(2, row += 2));
		mPanel.add(mCobForceNumberOfPhases2, cc.xyw(4, row, 3));

		mPanel.add(mLblForceNumberOfPhases3, cc.xy(2, row += 2));
		mPanel.add(mCobForceNumberOfPhases3, cc.xyw(4, row, 3));

		mPanel.add(mLblAdaptNumberOfModules, cc.xy(2, row += 2));
		mPanel.add(mTxfAdaptNumberOfModules, cc.xyw(4, row, 3));
	}

	/**
	 * The order of strings in each model fixes what a stored index means: for the inverter combos,
	 * 0 is Settings_Deny and 1 is Settings_Include, so reordering the strings would flip saved
	 * choices. Each call installs fresh models, which is why update must restore the selections.
	 */
	private void writeTexts() {
		mLblTitlePhotovoltaicLayout.setTextKey("W2_PV_InverterLayout");

		mLblHistoricInverters.setTextKey("Settings_HistoricInverters");
		mCobHistoricInverters.setModel(new DefaultComboBoxModel(
				new String[] { Trans.v("Settings_Deny"),
						Trans.v("Settings_Include") }));

		mLblUnavailableInverters.setTextKey("Settings_UnavailableInverters");
		mCobUnavailableInverters.setModel(new DefaultComboBoxModel(
				new String[] { Trans.v("Settings_Deny"),
						Trans.v("Settings_Include") }));

		mLblThinFilmWithoutTransformer.setTextKey("Settings_ThinfilmWithNoTransformer");
		mCobThinFilmWithoutTransformer.setModel(new DefaultComboBoxModel(
				new String[] { Trans.v("Settings_IfRequired"),
								Trans.v("Settings_NoMatter")}));

		mLblNumberOfSuggestions.setTextKey("Settings_NumberOfSuggestions");

		mLblForceNumberOfPhases1.setTextKey("Settings_ForceNumberOfPhases1");
		mCobForceNumberOfPhases1.setModel(new DefaultComboBoxModel(
				new String[] { Trans.v("No"),
						Trans.v("Yes") }));
		mLblForceNumberOfPhases2.setTextKey("Settings_ForceNumberOfPhases2");
		mCobForceNumberOfPhases2.setModel(new DefaultComboBoxModel(
				new String[] { Trans.v("No"),
						Trans.v("Yes") }));

		mLblForceNumberOfPhases3.setTextKey("Settings_ForceNumberOfPhases3");
		mCobForceNumberOfPhases3.setModel(new DefaultComboBoxModel(
				new String[] { Trans.v("No"),
						Trans.v("Yes") }));
		
		mLblAdaptNumberOfModules.setTextKey("Settings_AdaptNumberOfModules");
	}

	/**
	 * Rebuilds all texts and combo models in the current language. Each combo box keeps its
	 * selected entry.
	 */
	public void update(Observable o, Object arg) {
		// A new DefaultComboBoxModel selects its first entry, so the indexes are captured before
		// writeTexts. Example: HistoricInverters showing Include (index 1) falls back to Deny (0)
		// when its model is replaced, and the second loop sets it back to 1. The two formatted
		// fields keep their values because writeTexts does not touch them.
		JComboBox[] cobs = { mCobHistoricInverters, mCobUnavailableInverters,
				mCobThinFilmWithoutTransformer, mCobForceNumberOfPhases1,
				mCobForceNumberOfPhases2, mCobForceNumberOfPhases3 };
		int[] selected = new int[cobs.length];
		for (int i = 0; i < cobs.length; i++) {
			selected[i] = cobs[i].getSelectedIndex();
		}
		writeTexts();
		for (int i = 0; i < cobs.length; i++) {
			cobs[i].setSelectedIndex(selected[i]);
		}
	}

	/**
	 * The title is translated on every call, so it follows the current locale.
	 */
	public String getName() {
		return Trans.v("Photovoltaic");
	}
	public Component getContentPanel() {
		return mPanel;
	}

	/**
	 * Each stored combo value is passed straight to setSelectedIndex against a two-entry model, so
	 * it must be -1, 0 or 1; any other value makes JComboBox throw.
	 */
	private void loadValues() {

		
		mCobHistoricInverters.setSelectedIndex(PS4Gui.getUserSettings()
				.getInteger("Pv.Layout.HistoricInverters", 0));   // false = 0
		mCobUnavailableInverters.setSelectedIndex(PS4Gui.getUserSettings()
				.getInteger("Pv.Layout.UnavailableInverters", 0));   // false = 0
		
		// ThinFilmWithoutTransformer
		int value = PS4Gui.getUserSettings().getInteger("Pv.Layout.ThinFilmAndTransformerless", 0);
		// Index 0 is Settings_IfRequired and 1 is Settings_NoMatter, matching the model order in
		// writeTexts.
		mCobThinFilmWithoutTransformer.setSelectedIndex(value);
	
		// 25 is passed as the default when reading the number of suggestions.
		mTxfNumberOfSuggestions.setValue(new Integer(PS4Gui.getUserSettings()
				.getInteger("Pv.Layout.NumberOfSuggestions", 25)));
	
		// The appearance characteristic supplies the default arguments for the three phase
		// settings and the module adaptation setting.
		AppearanceCharacteristic characteristic = AppearanceFactory.getInstance()
				.getAppearanceCharacteristic();
		
		mCobForceNumberOfPhases1.setSelectedIndex(PS4Gui.getUserSettings()
				.getInteger("Pv.Layout.ForceNumberOfPhases1", characteristic.getDefaultForceNumberOfPhases1()));  
		mCobForceNumberOfPhases2.setSelectedIndex(PS4Gui.getUserSettings()
				.getInteger("Pv.Layout.ForceNumberOfPhases2", characteristic.getDefaultForceNumberOfPhases2()));   
		mCobForceNumberOfPhases3.setSelectedIndex(PS4Gui.getUserSettings()
				.getInteger("Pv.Layout.ForceNumberOfPhases3", characteristic.getDefaultForceNumberOfPhases3()));   
		
		mTxfAdaptNumberOfModules.setValue(PS4Gui.getUserSettings()
				.getInteger("Pv.Layout.AdaptNumberOfModules", characteristic.getDefaultAdaptNumberOfModules()));
	}

	/** Save settings to the user settings */
	public void saveValues() {
		// Values are written under exactly the keys loadValues reads. Selected indexes are stored
		// rather than displayed text, so saved values stay valid after a language change.
		PS4Gui.getUserSettings().setInteger("Pv.Layout.HistoricInverters",
				mCobHistoricInverters.getSelectedIndex());
		PS4Gui.getUserSettings().setInteger("Pv.Layout.UnavailableInverters",
				mCobUnavailableInverters.getSelectedIndex());
		PS4Gui.getUserSettings().setInteger("Pv.Layout.ThinFilmAndTransformerless",
				mCobThinFilmWithoutTransformer.getSelectedIndex());
		PS4Gui.getUserSettings().setInteger("Pv.Layout.NumberOfSuggestions",
				mTxfNumberOfSuggestions.getIntegerValue());
		PS4Gui.getUserSettings().setInteger("Pv.Layout.ForceNumberOfPhases1",
				mCobForceNumberOfPhases1.getSelectedIndex());
		PS4Gui.getUserSettings().setInteger("Pv.Layout.ForceNumberOfPhases2",
				mCobForceNumberOfPhases2.getSelectedIndex());
		PS4Gui.getUserSettings().setInteger("Pv.Layout.ForceNumberOfPhases3",
				mCobForceNumberOfPhases3.getSelectedIndex());
		
		PS4Gui.getUserSettings().setInteger("Pv.Layout.AdaptNumberOfModules",
				mTxfAdaptNumberOfModules.getIntegerValue());
	}

	/**
	 * Return the icon for this tabs of this settings dialog
	 * 
	 * @return Icon for this settings page
	 */
	public ImageIcon getIcon() {
		return Swinger.loadImageIcon("photovoltaic_24.png");
	}
}
