/*
 * Builds a settings panel for photovoltaic layout options and keeps it in step with the stored
 * user settings. The constructor creates the controls, places them in a form grid, fills in
 * translated texts and combo entries, then loads the saved values. Three combo boxes each offer a
 * deny or include choice, and one text field holds a number of suggestions. saveValues writes the
 * current state back under the same keys loadValues reads, and update re-translates the texts when
 * notified through the Observer interface.
 */
package ch.spf.PS4Gui.Settings.SettingsTabImpl;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Settings.SettingsTab;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.util.Observable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Provides settings related to dealing with pv plants.
 */
public class PhotovoltaicTab implements SettingsTab
{
	/**
	 * Single container for every control. getContentPanel hands it out, so callers see the same
	 * live components that saveValues reads.
	 */
	JPanel mPanel;
	private JLabel mLblTitlePhotovoltaicLayout;
	private JLabel mLblHistoricInverters;
	private JComboBox mCobHistoricInverters;
	private JLabel mLblUnavailableInverters;
	private JComboBox mCobUnavailableInverters;
	private JLabel mLblThinFilmWithoutTransformer;
	private JComboBox mCobThinFilmWithoutTransformer;
	private JLabel mLblNumberOfSuggestions;
	private CFormattedTextField mTxfNumberOfSuggestions;

	public PhotovoltaicTab()
	{
		// Order matters: writeTexts must run before loadValues, because setSelectedIndex on an
		// empty combo model throws IllegalArgumentException.
		initializeComponents();
		buildLayout();
		writeTexts();
		loadValues();
	}

	private void initializeComponents()
	{
		mPanel = new JPanel();
		
		mLblTitlePhotovoltaicLayout = new JLabel();
		// Font and background come from the shared appearance theme, so the title matches the
		// other settings tabs.
		mLblTitlePhotovoltaicLayout.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		mLblTitlePhotovoltaicLayout.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackColor());
		mLblHistoricInverters = new JLabel();
		mCobHistoricInverters = new JComboBox();
		mCobHistoricInverters.setName("CobHistoricInverters");
		mLblUnavailableInverters = new JLabel();
		mCobUnavailableInverters = new JComboBox();
		mCobUnavailableInverters.setName("CobUnavailableInverters");
		mLblThinFilmWithoutTransformer = new JLabel();
		mCobThinFilmWithoutTransformer = new JComboBox();
		mCobThinFilmWithoutTransformer.setName("CobThinFilmWithoutTransformer");
		mLblNumberOfSuggestions = new JLabel();
		mTxfNumberOfSuggestions = new CFormattedTextField();
		mTxfNumberOfSuggestions.setName("TxfNumberOfSuggestions");
	}

	private void buildLayout()
	{
		// Seven columns: 12px margin, 300px label column, 7px gap, 220px field column, 5px gap, a
		// preferred-width column, 12px margin. Rows start with a 12px top margin, then alternate
		// preferred-height content rows with 5px gaps.
		FormLayout layout = new FormLayout("12PX, 300px, 7PX, 220PX, 5PX, pref, 12PX", "12PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref");
		mPanel.setLayout(layout);

		CellConstraints constraints = new CellConstraints();
		// Adding 2 to i before each label skips the gap rows, so the title and the four settings
		// land on rows 2, 4, 6, 8 and 10. Each editor shares its label's row and spans columns 4
		// to 6.
		int i = 0;
		mPanel.add(mLblTitlePhotovoltaicLayout, constraints.xy(2, i += 2));
		mPanel.add(mLblHistoricInverters, constraints.xy(2, i += 2));
		mPanel.add(mCobHistoricInverters, constraints.xyw(4, i, 3));
		mPanel.add(mLblUnavailableInverters, constraints.xy(2, i += 2));
		mPanel.add(mCobUnavailableInverters, constraints.xyw(4, i, 3));
		mPanel.add(mLblThinFilmWithoutTransformer, constraints.xy(2, i += 2));
		mPanel.add(mCobThinFilmWithoutTransformer, constraints.xyw(4, i, 3));
		mPanel.add(mLblNumberOfSuggestions, constraints.xy(2, i += 2));
		mPanel.add(mTxfNumberOfSuggestions, constraints.xyw(4, i, 3));
	}

	private void writeTexts()
	{
		mLblTitlePhotovoltaicLayout.setText(Trans.v("W2_PV_InverterLayout"));
		mLblHistoricInverters.setText(Trans.v("Settings_HistoricInverters"));
		// Entry order defines the stored value: index 0 is deny and index 1 is include. saveValues
		// persists the index, not the text, so reordering these entries changes what saved
		// settings mean.
		mCobHistoricInverters.setModel(new DefaultComboBoxModel(new String[] { Trans.v("Settings_Deny"),  Trans.v("Settings_Include")}));
		mLblUnavailableInverters.setText(Trans.v("Settings_UnavailableInverters"));
		mCobUnavailableInverters.setModel(new DefaultComboBoxModel(new String[] { Trans.v("Settings_Deny"), Trans.v("Settings_Include")}));
		mLblThinFilmWithoutTransformer.setText(Trans.v("Settings_ThinfilmWithNoTransformer"));
		mCobThinFilmWithoutTransformer.setModel(new DefaultComboBoxModel(new String[] { Trans.v("Settings_Deny"),  Trans.v("Settings_Include")}));
		mLblNumberOfSuggestions.setText(Trans.v("Settings_NumberOfSuggestions"));
	}

	//Observable -> Listener
	@Override
	public void update(Observable arg0, Object arg1)
	{
		// Rebuilding the combo models resets the three selections to their first entry, so they are
		// restored afterwards. The suggestion count is kept.
		int historic = mCobHistoricInverters.getSelectedIndex();
		int unavailable = mCobUnavailableInverters.getSelectedIndex();
		int thinFilm = mCobThinFilmWithoutTransformer.getSelectedIndex();
		writeTexts();
		mCobHistoricInverters.setSelectedIndex(historic);
		mCobUnavailableInverters.setSelectedIndex(unavailable);
		mCobThinFilmWithoutTransformer.setSelectedIndex(thinFilm);
	}

	@Override
	public String getName()
	{
		// The tab title is translated on every call, so it follows a language change without being
		// cached.
		return Trans.v("Photovoltaic");
	}

	@Override
	public Component getContentPanel()
	{
		return mPanel;
	}
	
	/**
	 * Each combo defaults to index 0 (deny) when the key is missing. A stored integer outside 0 to
	 * 1 makes setSelectedIndex throw IllegalArgumentException.
	 */
	private void loadValues()
	{
		mCobHistoricInverters.setSelectedIndex(PS4Gui.getUserSettings().getInteger("Pv.Layout.HistoricInverters", 0));
		mCobUnavailableInverters.setSelectedIndex(PS4Gui.getUserSettings().getInteger("Pv.Layout.UnavailableInverters", 0));
		mCobThinFilmWithoutTransformer.setSelectedIndex(PS4Gui.getUserSettings().getInteger("Pv.Layout.ThinFilmAndTransformerless", 0));
		// The suggestion count defaults to 25 and is boxed because the formatted field takes an
		// Object value.
		mTxfNumberOfSuggestions.setValue(new Integer(PS4Gui.getUserSettings().getInteger("Pv.Layout.NumberOfSuggestions", 25)));
	}

	@Override
	public void saveValues()
	{
		// getSelectedIndex returns -1 when nothing is selected, and that value would be stored as
		// is.
		PS4Gui.getUserSettings().setInteger("Pv.Layout.HistoricInverters", mCobHistoricInverters.getSelectedIndex());
		PS4Gui.getUserSettings().setInteger("Pv.Layout.UnavailableInverters", mCobUnavailableInverters.getSelectedIndex());
		PS4Gui.getUserSettings().setInteger("Pv.Layout.ThinFilmAndTransformerless", mCobThinFilmWithoutTransformer.getSelectedIndex());
		PS4Gui.getUserSettings().setInteger("Pv.Layout.NumberOfSuggestions", mTxfNumberOfSuggestions.getIntegerValue());
	}

	@Override
	public ImageIcon getIcon()
	{
		// The icon is loaded anew on each call rather than cached in a field.
		return Swinger.loadImageIcon("photovoltaic_24.png");
	}
}
