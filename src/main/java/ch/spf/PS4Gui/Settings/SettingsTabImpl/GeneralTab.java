/*
 * Builds the settings page for project, simulation, report and view preferences as one Swing panel
 * of labels, text fields, file-picker buttons and combo boxes. The constructor runs a fixed
 * sequence: create components, attach listeners, lay them out, fill texts and combo models, then
 * select stored values. The selected index of each combo box is the persisted value, so the entry
 * order set in writeTexts defines what each stored integer means. saveValues writes the field and
 * combo state back to the user settings and pushes changes to tool-tip mode, the main frame,
 * currency, locale and units. update re-runs writeTexts so labels and models follow a locale
 * change.
 */
package ch.spf.PS4Gui.Settings.SettingsTabImpl;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.FileChooserFilter;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.PicturePreviewAccessory;
import ch.spf.PS4Gui.Settings.SettingsTab;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.TemplateFileChooser;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Gui.license.LicenseCheck;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Locale;
import java.util.Observable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Serves the SettingsTab contract: a translated name, an icon, the content panel, and saveValues
 * to persist edits.
 */
public class GeneralTab implements SettingsTab {
	/**
	 * Holds every component of the tab and is the component returned by getContentPanel.
	 */
	JPanel							mPanel;

	private JLabel					mLblTitleProject, mLblStandardProject, mLblStartup, mLblExportControllerSettings;
	private JLabel					mLblTitleSimulation, mLblSimReference;
	private JLabel					mLblTitleReport, mLblCompanyLogo, mLblCompanyName, mLblCompanyContact;
	private JLabel mLblShowSpfVdi;
	private JLabel					mLblTitleView, mLblUpdate, mLblToolTips, mLblToolBarShowOption, mLblLocale, mLblUnits;
	private JLabel					 mLblCurrency;
	private JLabel mLblTitleSpf, mLblSimTimestep, mLblSimInterval, mLblSimDuration;

	private JTextField mTxfStandardProject, mTxfCompanyLogo, mTxfCompanyName, mTxfCompanyContact;

	private JButton mBtnStandardProject, mBtnCompanyLogo;
	/**
	 * Each combo stores an index into the entry list that writeTexts builds for it, and loadValues
	 * and saveValues read and write that index.
	 */
	private JComboBox mCobStartup, mCobExportControllerSettings, mCobSimReference, mCobShowSpfVdi, mCobUpdate, mCobToolTips, mCobToolBarShowOption,
			mCobLocale, mCobUnits, mCobCurrency;

	private JTextField mTxfSimTimestep, mTxfSimInterval, mTxfSimDuration;

	/**
	 * Constructs 'General' tab.
	 */
	public GeneralTab() {
		// Order matters here: loadValues calls setSelectedIndex, which throws
		// IllegalArgumentException for an index at or above the model size, so the models from
		// writeTexts must exist before loading.
		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		loadValues();
	}

	/**
	 * Instantiates all components needed.
	 */
	private void initializeComponents() {
		mPanel = new JPanel();

		mLblTitleProject = new JLabel();
		mLblTitleProject.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		mLblTitleProject.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackColor());
		mLblStandardProject = new JLabel();
		// Overriding getToolTipText makes the tooltip show the full project path, but only while
		// PS4Gui.getShowToolTips() is true. Returning null suppresses the tooltip.
		mTxfStandardProject = new JTextField() {
			@Override
			public String getToolTipText(MouseEvent e) {
				if (PS4Gui.getShowToolTips()) {
					AppearanceFactory.getInstance().getAppearanceTheme().createToolTip();
					return mTxfStandardProject.getText();
				} else {
					return null;
				}
			}
		};
		// Swing registers a component with the ToolTipManager only once some non-null tooltip text
		// is set, so this placeholder is what makes the overridden getToolTipText above get
		// called.
		mTxfStandardProject.setToolTipText("dummy");
		mTxfStandardProject.setHorizontalAlignment(JTextField.RIGHT);
		mTxfStandardProject.setName("TxfStandardProject");
		mBtnStandardProject = new JButton();
		mBtnStandardProject.setName("BtnStandardProject");
		// Narrow margins keep the "..." browse button compact next to the path field.
		mBtnStandardProject.setMargin(new Insets(1, 5, 1, 5));
		mLblStartup = new JLabel();
		mCobStartup = new JComboBox<String>();
		mCobStartup.setName("CobStartup");
		mLblExportControllerSettings = new JLabel();
		mCobExportControllerSettings = new JComboBox<String>();
		mCobExportControllerSettings.setName("CobExportControllerSettings");

		mLblTitleSimulation = new JLabel();
		mLblTitleSimulation.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		mLblTitleSimulation.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackColor());
		mLblSimReference = new JLabel();
		mCobSimReference = new JComboBox<String>();
		mCobSimReference.setName("CobSimReference");

		mLblTitleReport = new JLabel();
		mLblTitleReport.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		mLblTitleReport.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackColor());
		mLblCompanyLogo = new JLabel();
		// Works like the standard-project field: the tooltip shows the full logo path when
		// tooltips are enabled and is null otherwise.
		mTxfCompanyLogo = new JTextField() {
			@Override
			public String getToolTipText(MouseEvent e) {
				String result = null;
				if (PS4Gui.getShowToolTips()) {
					result = mTxfCompanyLogo.getText();
				}
				return result;
			}
		};
		mTxfCompanyLogo.setToolTipText("dummy");
		mTxfCompanyLogo.setHorizontalAlignment(JTextField.RIGHT);
		mTxfCompanyLogo.setName("TxfCompanyLogo");
		mBtnCompanyLogo = new JButton();
		mBtnCompanyLogo.setName("BtnCompanyLogo");
		mBtnCompanyLogo.setMargin(new Insets(1, 5, 1, 5));
		mLblCompanyName = new JLabel();
		mTxfCompanyName = new JTextField();
		mTxfCompanyName.setName("TxfCompanyName");
		mLblCompanyContact = new JLabel();
		mTxfCompanyContact = new JTextField();
		mTxfCompanyContact.setName("TxfCompanyContact");
		mLblShowSpfVdi = new JLabel();
		mCobShowSpfVdi = new JComboBox<String>();
		mCobShowSpfVdi.setName("CobShowSpfVdi");

		mLblTitleView = new JLabel();
		mLblTitleView.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		mLblTitleView.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackColor());
		mLblUpdate = new JLabel();
		mCobUpdate = new JComboBox<String>();
		mCobUpdate.setName("CobUpdate");
		mLblToolTips = new JLabel();
		mCobToolTips = new JComboBox<String>();
		mCobToolTips.setName("CobToolTips");
		mLblToolBarShowOption = new JLabel();
		mCobToolBarShowOption = new JComboBox<String>();
		mCobToolBarShowOption.setName("ToolBarShowOption");
		mLblLocale = new JLabel();
		mCobLocale = new JComboBox<String>();
		mCobLocale.setName("CobLocale");
		// Lets up to 16 locale entries show before the list scrolls. The currency combo below uses
		// the same limit.
		mCobLocale.setMaximumRowCount(16);
		mLblUnits = new JLabel();
		mCobUnits = new JComboBox<String>();
		mCobUnits.setName("CobUnits");
		mLblCurrency = new JLabel();
		mCobCurrency = new JComboBox<String>();
		mCobCurrency.setName("CobCurrency");
		mCobCurrency.setMaximumRowCount(16);

	}

	/**
	 * Registers all listeners needed.
	 */
	private void registerListeners() {
		mBtnStandardProject.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The chooser starts from the current field text. If that names a file rather than
				// a directory, JFileChooser uses its parent as the starting directory.
				TemplateFileChooser fc = new TemplateFileChooser(2, null);
				fc.setDialogTitle(Trans.v("Einstellungen") + " - " + Trans.v("Projektdatei_auswaehlen"));
				fc.setCurrentDirectory(new File(mTxfStandardProject.getText()));
				// Only an approved selection replaces the path, so cancelling keeps the previous
				// value.
				if (fc.showOpenDialog(PS4Gui.getMainframe()) == JFileChooser.APPROVE_OPTION) {
					mTxfStandardProject.setText(fc.getSelectedFile().getAbsolutePath());
				}
			}
		});
		mBtnCompanyLogo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser();
				// Hidden files stay visible, and the preview accessory shows the picked image
				// before it is confirmed.
				fc.setFileHidingEnabled(false);
				fc.setAccessory(new PicturePreviewAccessory(fc));
				fc.setDialogTitle(Trans.v("Einstellungen") + " - " + Trans.v("Firmenlogo_auswaehlen_Seitenverhaeltnis_(4:1)"));
				fc.setSelectedFile(new File(mTxfCompanyLogo.getText()));
				// With the accept-all filter disabled, the only filter offered is the jpg one
				// added next.
				fc.setAcceptAllFileFilterUsed(false);
				fc.setFileFilter(new FileChooserFilter(new String[] { "jpg" }, Trans.v("Bilder") + " (*.jpg)")); //$NON-NLS-1$ //$NON-NLS-2$
				if (fc.showOpenDialog(PS4Gui.getMainframe()) == JFileChooser.APPROVE_OPTION) {
					mTxfCompanyLogo.setText(fc.getSelectedFile().getAbsolutePath());
				}
			}
		});
	}

	private void buildLayout() {

		// The row spec must contain a row for every component added below. Each entry is a gap
		// followed by a "pref" content row. Only the export-controller row is added conditionally;
		// rows for the other optional entries are always reserved, so when those entries are
		// hidden the later components move up and the last rows stay unused.
		StringBuilder sb = new StringBuilder();
		sb.append("12PX, pref, 5PX, pref, 5PX, pref"); //Project
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isExportControllerSettingsEnabled()) {
			sb.append(",5PX,pref"); //ExportControllerSettings
		}
		sb.append(", 11PX, pref, 5PX, pref"); //Simulation
		sb.append(", 11PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref"); //Report
		sb.append(", 11PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref"); //View
		sb.append(", 5PX, pref, 5PX, pref");
		sb.append(", 17PX"); //buttons

		// Columns: 12px margin, label column 2 at 300px, 7px gap, field column 4 at 220px, 5px
		// gap, button column 6 sized to preference, 12px margin. Combos and plain text fields span
		// columns 4 to 6 via xyw(4, row, 3).
		FormLayout fl = new FormLayout("12PX, 300px, 7PX, 220PX, 5PX, pref, 12PX", sb.toString());
		mPanel.setLayout(fl);

		CellConstraints cc = new CellConstraints();
		// FormLayout rows are 1-based, and each step of row + 2 skips a gap row. Worked case with
		// every option enabled: title at 2, standard project at 4, startup at 6, export at 8,
		// simulation title at 10.
		int row = 0;
		// Project
		mPanel.add(mLblTitleProject, cc.xy(2, row = row + 2));
		mPanel.add(mLblStandardProject, cc.xy(2, row = row + 2));
		mPanel.add(mTxfStandardProject, cc.xy(4, row));
		mPanel.add(mBtnStandardProject, cc.xy(6, row));
		// The startup choice appears only when the license check allows updates. Its combo is
		// still loaded and saved when hidden.
		if (LicenseCheck.isUpdateAllowed(PS4Gui.getUserLevel(), PS4Gui.getUserVersion())) {
			mPanel.add(mLblStartup, cc.xy(2, row = row + 2));
			mPanel.add(mCobStartup, cc.xyw(4, row, 3));
		}
		// Must use the same flag as the row spec above, or the number of added rows would no
		// longer match the rows declared.
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isExportControllerSettingsEnabled()) {
			mPanel.add(mLblExportControllerSettings, cc.xy(2, row = row + 2));
			mPanel.add(mCobExportControllerSettings, cc.xyw(4, row, 3));
		}

		// Simulation
		mPanel.add(mLblTitleSimulation, cc.xy(2, row = row + 2));
		mPanel.add(mLblSimReference, cc.xy(2, row = row + 2));
		mPanel.add(mCobSimReference, cc.xyw(4, row, 3));
		// Report
		mPanel.add(mLblTitleReport, cc.xy(2, row = row + 2));
		// When the logo option is disabled, the logo field is not shown, but loadValues and
		// saveValues still read and write its text.
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isReportSettingCompanyLogoEnabled()) {
			mPanel.add(mLblCompanyLogo, cc.xy(2, row = row + 2));
			mPanel.add(mTxfCompanyLogo, cc.xy(4, row));
			mPanel.add(mBtnCompanyLogo, cc.xy(6, row));
		}
		mPanel.add(mLblCompanyName, cc.xy(2, row = row + 2));
		mPanel.add(mTxfCompanyName, cc.xyw(4, row, 3));
		mPanel.add(mLblCompanyContact, cc.xy(2, row = row + 2));
		mPanel.add(mTxfCompanyContact, cc.xyw(4, row, 3));
		// The same heat-pump condition guards writeTexts, loadValues and saveValues. The combo
		// only gets a model when it holds, so loading must skip it otherwise.
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isAwHeatPumpEnabled() || AppearanceFactory.getInstance().getAppearanceCharacteristic().isWwHeatPumpEnabled()) {
			mPanel.add(mLblShowSpfVdi, cc.xy(2, row = row + 2));
			mPanel.add(mCobShowSpfVdi, cc.xyw(4, row, 3));
		}
		// View
		mPanel.add(mLblTitleView, cc.xy(2, row = row + 2));
		mPanel.add(mLblUpdate, cc.xy(2, row = row + 2));
		mPanel.add(mCobUpdate, cc.xyw(4, row, 3));

		mPanel.add(mLblToolTips, cc.xy(2, row = row + 2));
		mPanel.add(mCobToolTips, cc.xyw(4, row, 3));
		mPanel.add(mLblToolBarShowOption, cc.xy(2, row = row + 2));
		mPanel.add(mCobToolBarShowOption, cc.xyw(4, row, 3));
		// Locale, units and currency rows each depend on their own appearance flag. Their combos
		// are always filled and saved regardless.
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isUserSettingsLocaleEnabled()) {
			mPanel.add(mLblLocale, cc.xy(2, row = row + 2));
			mPanel.add(mCobLocale, cc.xyw(4, row, 3));
		}
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isUserSettingsUnitsEnabled()) {
			mPanel.add(mLblUnits, cc.xy(2, row = row + 2));
			mPanel.add(mCobUnits, cc.xyw(4, row, 3));
		}
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isUserSettingsCurrencyEnabled()) {
			mPanel.add(mLblCurrency, cc.xy(2, row = row + 2));
			mPanel.add(mCobCurrency, cc.xyw(4, row, 3));
		}
	}

	private void writeTexts() {
		mLblTitleProject.setText(Trans.v("Project"));
		mLblStandardProject.setText(Trans.v("Standard-Projekt") + ":");
		mBtnStandardProject.setText("...");
		mLblStartup.setText(Trans.v("Nach_dem_Start_von_Polysun:"));
		// Index 0 opens the standard project, 1 the last project and 2 starts the assistant. The
		// index is stored under Gui.Startup.
		mCobStartup.setModel(new DefaultComboBoxModel<String>(new String[] { Trans.v("Standard-Projekt_oeffnen"), Trans.v("Letztes_Projekt_oeffnen"),
			Trans.v("Projekt-Assistent_starten") }));

		mLblExportControllerSettings.setText(Trans.v("Export_controller_data_at_saving"));
		// Index 0 means no and 1 means yes, stored as that integer.
		mCobExportControllerSettings.setModel(new DefaultComboBoxModel<String>(new String[] { Trans.v("Nein"), Trans.v("Ja") }));

		mLblTitleSimulation.setText(Trans.v("Simulation"));
		mLblSimReference.setText(Trans.v("Nach_der_Simulation:"));
		mCobSimReference.setModel(new DefaultComboBoxModel<String>(new String[] { Trans.v("Ref_nach_Abfrage_sim"), Trans.v("Ref_ohne_Abfrage_sim"),
			Trans.v("Ref_nie_sim") }));

		mLblTitleReport.setText(Trans.v("Reports"));
		mLblCompanyLogo.setText(Trans.v("Signet_der_Firma") + ":");
		mBtnCompanyLogo.setText("...");
		mLblCompanyName.setText(Trans.v("Name_der_Firma") + ":");
		mLblCompanyContact.setText(Trans.v("Telefon_und_E-Mail_der_Firma") + ":");

		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isAwHeatPumpEnabled() || AppearanceFactory.getInstance().getAppearanceCharacteristic().isWwHeatPumpEnabled()) {
			mLblShowSpfVdi.setText(Trans.v("Spf_Vdi_Dialog") + ":");
			// Index 0 shows the dialog and 1 hides it. loadValues and saveValues map this index to
			// a boolean.
			mCobShowSpfVdi.setModel(new DefaultComboBoxModel<String>(new String[] { Trans.v("anzeigen"), Trans.v("nicht_anzeigen") }));
		}

		mLblTitleView.setText(Trans.v("Anzeige"));
		mLblUpdate.setText(Trans.v("Nach_dem_Start_von_Polysun:"));
		// Index 0 skips the update search and 1 performs it. The stored default is 1.
		mCobUpdate.setModel(new DefaultComboBoxModel<String>(new String[] { Trans.v("nicht_nach_Update_suchen"), Trans.v("nach_Update_suchen") }));
		mLblToolTips.setText(Trans.v("Tooltips"));
		// Index 0 disables tooltips and indices 1 to 5 are delays doubling from 0.1 to 1.6
		// seconds. replaceAll treats "#1" as a regex, which has no special characters here.
		mCobToolTips.setModel(new DefaultComboBoxModel<String>(new String[] { Trans.v("nicht_anzeigen"),
			Trans.v("nach_#1_Sekunden_anzeigen").replaceAll("#1", "0.1"), Trans.v("nach_#1_Sekunden_anzeigen").replaceAll("#1", "0.2"),
			Trans.v("nach_#1_Sekunden_anzeigen").replaceAll("#1", "0.4"), Trans.v("nach_#1_Sekunden_anzeigen").replaceAll("#1", "0.8"),
			Trans.v("nach_#1_Sekunden_anzeigen").replaceAll("#1", "1.6") }));
		// The extra debug entry becomes index 6. Without debug mode that index does not exist,
		// which is why loadValues clamps the stored tooltip mode.
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled()) {
			mCobToolTips.addItem(Trans.v("mit_Key_anzeigen"));
		}
		mLblToolBarShowOption.setText(Trans.v("ToolBar_shows"));
		// Entries follow the enum declaration order, so the stored index equals the option's
		// ordinal.
		ToolBar.TBShowOption[] items = ToolBar.TBShowOption.values();
		String[] row = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			row[i] = Trans.v(items[i].name());
		}
		mCobToolBarShowOption.setModel(new DefaultComboBoxModel<String>(row));

		// localeNames runs parallel to getAvailableLocales(), so a combo index is also an index
		// into that array in loadValues and saveValues.
		Locale[] locales = LocaleSubject.getInstance().getAvailableLocales();
		String[] localeNames = new String[locales.length];
		for (int i = 0; i < localeNames.length; i++) {
			localeNames[i] = LocaleSubject.getInstance().getTranslatedLocaleName(locales[i]);
		}
		mLblLocale.setText(Trans.v("Sprache_und_Region") + ":");
		mCobLocale.setModel(new DefaultComboBoxModel<String>(localeNames));
		mLblUnits.setText(Trans.v("Einheiten") + ":");
		// Unit and currency entries come from UnitModel in its own order, so combo indices are
		// compared directly with getUnitIndex and getCurrencyIndex.
		mCobUnits.setModel(new DefaultComboBoxModel<String>(UnitModel.getInstance().getTranslatedUnitArray()));
		mLblCurrency.setText(Trans.v("Waehrung") + ":");
		mCobCurrency.setModel(new DefaultComboBoxModel<String>(UnitModel.getInstance().getCurrencyEntries()));
	}

	@Override
	public void update(Observable o, Object arg) {
		// Re-translates by rebuilding every label text and combo model.
		writeTexts();
	}

	@Override
	public String getName() {
		// Translated on each call so the tab title follows the current locale.
		return Trans.v("Allgemein"); //$NON-NLS-1$
	}

	
	@Override
	public Component getContentPanel() {
		return mPanel;
	}

	private void loadValues() {
		// The second argument of each getter is the value used when the key is absent.
		mTxfStandardProject.setText(PS4Gui.getUserSettings().getString("Path.StandardProject", "")); //$NON-NLS-1$ //$NON-NLS-2$
		mCobStartup.setSelectedIndex(PS4Gui.getUserSettings().getInteger("Gui.Startup", 0)); //$NON-NLS-1$
		mCobExportControllerSettings.setSelectedIndex(PS4Gui.getUserSettings().getInteger("Project.ExportControllerSettings", 0));
		mCobSimReference.setSelectedIndex(PS4Gui.getUserSettings().getInteger("Simulation.SimulateReference", 1)); //$NON-NLS-1$
		mTxfCompanyLogo.setText(PS4Gui.getUserSettings().getPath("Company.Logo", "")); //$NON-NLS-1$ //$NON-NLS-2$
		mTxfCompanyName.setText(PS4Gui.getUserSettings().getString("Company.Name", "")); //$NON-NLS-1$ //$NON-NLS-2$
		mTxfCompanyContact.setText(PS4Gui.getUserSettings().getString("Company.Contact", "")); //$NON-NLS-1$ //$NON-NLS-2$
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isAwHeatPumpEnabled() || AppearanceFactory.getInstance().getAppearanceCharacteristic().isWwHeatPumpEnabled()) {
			mCobShowSpfVdi.setSelectedIndex(PS4Gui.getUserSettings().getBoolean("Gui.ShowSpfVdi", true) ? 0 : 1); //$NON-NLS-1$
		}
		mCobUpdate.setSelectedIndex(PS4Gui.getUserSettings().getInteger("Gui.SearchForUpdate", 1)); //$NON-NLS-1$
		// Clamps to the last entry: a stored 6 with only 6 items (no debug entry) becomes min(6,
		// 5) = 5.
		mCobToolTips.setSelectedIndex(Math.min(PS4Gui.getUserSettings().getInteger("Gui.ToolTipMode", 1), mCobToolTips.getItemCount() - 1)); //$NON-NLS-1$
		mCobToolBarShowOption.setSelectedIndex(PS4Gui.getUserSettings().getInteger("Gui.ToolBarShowOption", 0)); //$NON-NLS-1$
		mCobUnits.setSelectedIndex(UnitModel.getInstance().getUnitIndex());
		// Looks for an exact locale match first. Swinger.getIndexOf yields -1 when the current
		// locale is not in the list.
		int index = Swinger.getIndexOf(LocaleSubject.getInstance().getAvailableLocales(), LocaleSubject.getInstance().getLocale());
		if (index == -1) { // fall back to an available locale with the same language
			Locale[] locales = LocaleSubject.getInstance().getAvailableLocales();
			String language = LocaleSubject.getInstance().getLocale().getLanguage();
			// Takes the first available locale whose language matches. If none matches, index
			// stays -1, which clears the selection, and saveValues then leaves the locale
			// unchanged.
			for (int i = 0; i < locales.length; i++) {
				if (locales[i].getLanguage().equals(language)) {
					index = i;
					break;
				}
			}
		}
		mCobLocale.setSelectedIndex(index);
		mCobCurrency.setSelectedIndex(UnitModel.getInstance().getCurrencyIndex());
	}

	@Override
	public void saveValues() {
		PS4Gui.getUserSettings().setPath("Path.StandardProject", mTxfStandardProject.getText()); //$NON-NLS-1$
		PS4Gui.getUserSettings().setInteger("Gui.Startup", mCobStartup.getSelectedIndex()); //$NON-NLS-1$
		PS4Gui.getUserSettings().setInteger("Project.ExportControllerSettings", mCobExportControllerSettings.getSelectedIndex());
		PS4Gui.getUserSettings().setInteger("Simulation.SimulateReference", mCobSimReference.getSelectedIndex()); //$NON-NLS-1$
		PS4Gui.getUserSettings().setPath("Company.Logo", mTxfCompanyLogo.getText()); //$NON-NLS-1$
		PS4Gui.getUserSettings().setString("Company.Name", mTxfCompanyName.getText()); //$NON-NLS-1$
		PS4Gui.getUserSettings().setString("Company.Contact", mTxfCompanyContact.getText()); //$NON-NLS-1$
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isAwHeatPumpEnabled() || AppearanceFactory.getInstance().getAppearanceCharacteristic().isWwHeatPumpEnabled()) {
			PS4Gui.getUserSettings().setBoolean("Gui.ShowSpfVdi", mCobShowSpfVdi.getSelectedIndex() == 0);
		}
		PS4Gui.getUserSettings().setInteger("Gui.SearchForUpdate", mCobUpdate.getSelectedIndex()); //$NON-NLS-1$
		PS4Gui.getUserSettings().setInteger("Gui.ToolTipMode", mCobToolTips.getSelectedIndex()); //$NON-NLS-1$
		// Applies the tooltip mode at once in addition to storing it.
		PS4Gui.setToolTipMode(mCobToolTips.getSelectedIndex());
		PS4Gui.getUserSettings().setInteger("Gui.ToolBarShowOption", mCobToolBarShowOption.getSelectedIndex()); //$NON-NLS-1$
		// Calls the main frame's update with null arguments after the tooltip and toolbar settings
		// are written.
		PS4Gui.getMainframe().update(null, null);
		// Sets the currency only when the choice differs from the current one.
		if (UnitModel.getInstance().getCurrencyIndex() != mCobCurrency.getSelectedIndex()) {
			UnitModel.getInstance().setCurrencyIndex(mCobCurrency.getSelectedIndex());
		}
		// The -1 check keeps the array access in range when no locale is selected. The locale is
		// set only when it differs, followed by a reload of the theme's translation overrides.
		if (mCobLocale.getSelectedIndex() != -1 && !LocaleSubject.getInstance().getLocale().equals(LocaleSubject.getInstance().getAvailableLocales()[mCobLocale.getSelectedIndex()])) {
			LocaleSubject.getInstance().setLocale(LocaleSubject.getInstance().getAvailableLocales()[mCobLocale.getSelectedIndex()]);
			AppearanceFactory.getInstance().getAppearanceTheme().overrideTranslations();
		}
		// A unit change is followed by LocaleSubject.updateObservers, which notifies that
		// subject's registered observers.
		if (UnitModel.getInstance().getUnitIndex() != mCobUnits.getSelectedIndex()) {
			UnitModel.getInstance().setUnitIndex(mCobUnits.getSelectedIndex());
			LocaleSubject.getInstance().updateObservers();
		}
	}

	@Override
	public ImageIcon getIcon() {
		// The tab's icon is loaded from the Polysun.png resource by Swinger.loadImageIcon.
		return Swinger.loadImageIcon("Polysun.png"); //$NON-NLS-1$
	}

}
