package ch.spf.PS4Gui.Settings.SettingsTabImpl;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Settings.SettingsTab;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.exchange.XmlExporter;
import ch.spf.PS4Project.exchange.XmlImporter;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Observable;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * GUI fuer den Tab Katalog im Settings-Dialog.
 * Der Benutzer kann auswaehlen, ob historische Daten angezeigt oder ausgeblendet werden sollen.
 * Zusaetzlich koennen Favoriten als XML-Datei exportiert und importiert werden.
 */

public class CatalogTab implements SettingsTab {

	JPanel mPanel;
	private JDialog mParent;

	private TLabel mLblTitleFilter;
	private TLabel mLblTitleFavorites;
	private TLabel mLblDescFavorites;
	private TLabel mLblHistoricData;

	private JComboBox mCobHistoricData;

	private JButton mExportFavorites;
	private JButton mImportFavorites;

	private boolean isDoneCorrectly = false;
	private Color mButtonBaseColor;

	private JFileChooser mFileChooser;
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.CatalogGui.CatalogTab");

	/**
	 * Konstruktor fuer Wizard
	 */
	public CatalogTab()
	{
		// Components must exist before layout, texts and listeners use them. loadValues runs last
		// because the combo box is empty until writeTexts installs its model, and setSelectedIndex
		// throws for an index beyond the model.
		initializeComponents();
		buildLayout();
		writeTexts();
		registerListeners();

		loadValues();
	}

	/**
	 * Konstruktor.
	 * @param parent SettingsDialog
	 */
	public CatalogTab(JDialog parent)
	{
		// This must be set before initializeComponents runs. Otherwise that method sees null and
		// substitutes its own dialog.
		mParent = parent;

		initializeComponents();
		buildLayout();
		writeTexts();
		registerListeners();

		loadValues();
	}

	private void initializeComponents()
	{
		mPanel = new JPanel();

		// Filter Title
		mLblTitleFilter = new TLabel();
		mLblTitleFilter.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		mLblTitleFilter.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackColor());
		// Favorites Title
		mLblTitleFavorites = new TLabel();
		mLblTitleFavorites.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		mLblTitleFavorites.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackColor());
		// Historische Daten
		mLblHistoricData = new TLabel();
		mCobHistoricData = new JComboBox();
		mCobHistoricData.setName("CobHistoricInverters");

		// Description of Favorites
		mLblDescFavorites = new TLabel();

		// Button Export Favorites
		mExportFavorites = new JButton();
		// Button Import Favorites
		mImportFavorites = new JButton();

		// Favoriten-Elemente nur anzeigen, wenn die Favoriten-Funktion aktiviert ist
		boolean favoritesEnabled = AppearanceFactory.getInstance().getAppearanceCharacteristic().isFavoriteFeatureEnabled();

		mExportFavorites.setVisible(favoritesEnabled);
		mImportFavorites.setVisible(favoritesEnabled);
		mLblDescFavorites.setVisible(favoritesEnabled);
		mLblTitleFavorites.setVisible(favoritesEnabled);

		// This is only null when the no-argument constructor was used.
		if (mParent == null)
		{
			// Ohne Parent (Wizard) einen eigenen Dialog verwenden
			JDialog dialog = new JDialog();
			dialog.setLocation(800, 600);

			mParent = dialog;
		}

		// A single chooser is shared by export and import. Only .xml files are offered. The chosen
		// file stays preselected for the next dialog until a successful import clears it.
		mFileChooser = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("xml files (*.xml)", "xml");
		mFileChooser.setAcceptAllFileFilterUsed(false);
		mFileChooser.setFileFilter(filter);

		// Hole mButtonBase Color zum setzen des Restore Buttons zurueck auf Base
		mButtonBaseColor = mExportFavorites.getBackground();
	}

	private void buildLayout()
	{
		// There are 7 columns. Components sit in columns 2 and 4, and span 3 covers columns 4 to
		// 6. Content rows are the even rows 2 to 10, with 5px gaps between them. Rows 12 and 14
		// stay empty.
		FormLayout layout = new FormLayout("12PX, 300px, 7PX, 220PX, 5PX, pref, 12PX", "12PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref");

		mPanel.setLayout(layout);
		CellConstraints cc = new CellConstraints();

		int column = 2, row = 2, span = 3;
		// Filter Title
		mPanel.add(mLblTitleFilter, cc.xy(column, row));

		// Historic Data
		row += 2;
		mPanel.add(mLblHistoricData, cc.xy(column, row));
		// The assignment inside the call moves column to 4 for this and later placements.
		mPanel.add(mCobHistoricData, cc.xyw(column = column + 2, row, span));

		// Favorite Title Export
		row += 2;
		// Reset to the label column, because the combo box placement left column at 4.
		column = 2;
		mPanel.add(mLblTitleFavorites, cc.xy(column, row));

		// Description of Favorite
		row += 2;
		// The description and the export button share row 8.
		mPanel.add(mLblDescFavorites, cc.xy(column, row));

		// Export Button
		mPanel.add(mExportFavorites, cc.xyw(column = column + 2, row, span));

		// Import Button
		row += 2;
		// column is still 4 here, so import lands under export in row 10.
		mPanel.add(mImportFavorites, cc.xyw(column, row, span));
	}

	private void writeTexts()
	{
		mLblTitleFilter.setTextKey("Settings_CatalogFilter");

		// Historic Data Filter
		mLblHistoricData.setTextKey("Settings_HistoricData");

		String[] options = new String[2];
		options[0] = Trans.v("Settings_Hide");
		options[1] = Trans.v("Settings_Show");
		// Index 0 = hide and 1 = show. This index is what loadValues and saveValues store under
		// Catalog.HistoricData, with 0 as the default. update() also calls this method. The new
		// model selects the first entry, so a language change resets the combo box to hide until
		// loadValues runs again.
		mCobHistoricData.setModel(new DefaultComboBoxModel(options));

		// Favorites
		mLblTitleFavorites.setTextKey("Settings_Favorite");
		mLblDescFavorites.setTextKey("Settings_Favorites_Desc");
		// Buttons
		mExportFavorites.setText(Trans.v("Settings_Export_Favorites"));
		mImportFavorites.setText(Trans.v("Settings_Import_Favorites"));
	}

	/**
	 * Sprache wurde gewechselt, mache Veraenderungen auf der GUI
	 * @param o beobachtet
	 * @param arg null
	 */
	@Override
	public void update(Observable o, Object arg) {
		writeTexts();
	}

	@Override
	public String getName() {
		return Trans.v("Katalog");
	}

	@Override
	public Component getContentPanel() {
		return mPanel;
	}

	/**
	 * Liest die gespeicherten Werte in die grafische Oberflaeche ein.
	 */
	private void loadValues() {
		// Historische Daten
		int cobHistoricInverterData = PS4Gui.getUserSettings().getInteger("Catalog.HistoricData", 0);

		// Catalog Filter
		mCobHistoricData.setSelectedIndex(cobHistoricInverterData);
	}

	/**
	 * Speichert die aktuellen Werte in die UserSettings.
	 */
	@Override
	public void saveValues() {
		// Historische Daten
		PS4Gui.getUserSettings().setInteger("Catalog.HistoricData", mCobHistoricData.getSelectedIndex());
	}

	/**
	 * Liefert das Icon des Tabs im Dialog.
	 * @return Icon
	 */
	@Override
	public ImageIcon getIcon()
	{
		return Swinger.loadImageIcon("Catalog.gif");
	}

	/**
	 * Registriert alle ActionListener auf der GUI und reagiert bei einem Klick.
	 */
	private void registerListeners()
	{
		// ExportFavorites - Button
		mExportFavorites.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Clear Buttons
				mExportFavorites.setBackground(mButtonBaseColor);
				// Both buttons are reset so that only the latest operation's colour is shown.
				mImportFavorites.setBackground(mButtonBaseColor);

				// Open JDialog to choose File
				mFileChooser.setDialogTitle(Trans.v("Settings_Export_File_Dialog"));
				// On cancel, nothing is started and the buttons keep their base colour.
				if (mFileChooser.showSaveDialog(mPanel) == JFileChooser.APPROVE_OPTION)
				{
					// Export to xml
					final File file = mFileChooser.getSelectedFile(); // selektiere die Datei

					// Progress and button are set here on the event thread, before the worker starts.
					PS4Gui.getMainframe().setInProgress(true, Trans.v("Settings_Export_File_Dialog"), 0, 0, null); // Progressbar Starten
					// This is re-enabled in done(), which runs after every return from
					// doInBackground, including the error return.
					mExportFavorites.setEnabled(false); // Deaktiviere diesen Button waehrend dem Speichern

					SwingWorker aInBackground = new SwingWorker()
					{
						@Override
						protected Object doInBackground() throws Exception
						{
							// Set Progressbar
							setProgress(0);

					        // Export to xml
							try {
								XmlExporter.exportFavorites(file);
							} catch (PersistanceUserException e) {
								// Fehler beim Speichern der Favoriten
								sLog.severe("Fehler beim Speichern der Favoriten: "
										+ Swinger.getStackTraceString(e));

								// Shown on the event thread; the worker waits until the dialog is closed.
								SwingUtilities.invokeAndWait(() -> {
									Swinger.showErrorMessage(null, e, "##2171");

									mExportFavorites.setBackground(Color.RED);
								});
								// done() reads this flag. With false, it skips the success message
								// and green colour; red was already set above.
								isDoneCorrectly = false;
								return null;
							}

							// Setze Erfolgreich, fortschritt der ProgressBar
							setProgress(100);
							// This must be set before returning so that done() shows success.
							isDoneCorrectly = true;

							// Aufrufen vom Handler done()
					        return null;
						}

						@Override
					    protected void done()
						{
							// Erfolgsmeldung und gruener Button nur bei Erfolg (rot wurde bereits im doInBackground gesetzt)
							if (isDoneCorrectly)
							{
								success(Trans.v("Settings_Export_Favorites_Suc"), Trans.v("Settings_Export_Favorites_Suc_Title"));
								mExportFavorites.setBackground(Color.GREEN);
							}

							// Beende Progressbar und Text
					        PS4Gui.getMainframe().setInProgress(false, Trans.v("Settings_Export_File_Dialog"), 0, 0, null); // Progressbar Beenden

				            // Aktiviere den Button nach dem Speichern
				            mExportFavorites.setEnabled(true);
					    }
					};

					aInBackground.execute(); // Arbeite im Hintergrund
				}

			}
		});

		// ImportFavorites - Button
		mImportFavorites.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Clear Buttons
				mExportFavorites.setBackground(mButtonBaseColor);
				mImportFavorites.setBackground(mButtonBaseColor);

				// Open JDialog to choose File
				mFileChooser.setDialogTitle(Trans.v("Settings_Import_File_Dialog"));
				if (mFileChooser.showOpenDialog(mPanel) == JFileChooser.APPROVE_OPTION)
				{
					// Import xml
					final File file = mFileChooser.getSelectedFile(); // selektiere die Datei

					// Progress and button are set here on the event thread, before the worker starts.
					PS4Gui.getMainframe().setInProgress(true, Trans.v("Settings_Import_File_Dialog"), 0, 0, null); // Progressbar Starten
					// This is re-enabled in done() whatever the outcome.
					mImportFavorites.setEnabled(false); // Deaktiviere diesen Button waehrend dem Laden

					SwingWorker aInBackground = new SwingWorker()
					{
						@Override
						protected Object doInBackground() throws Exception
						{
							// Set Progressbar
							setProgress(0);

					        // Import xml
							try {
								XmlImporter.importing(file);
							} catch (PersistanceUserException e) {
								// Fehler beim Laden der Favoriten
								sLog.severe("Fehler beim Laden der Favoriten: "
										+ Swinger.getStackTraceString(e));

								// Each failure path passes its own code to the error message, shown on
								// the event thread; the worker waits until the dialog is closed.
								SwingUtilities.invokeAndWait(() -> {
									Swinger.showErrorMessage(null, e, "##2172");

									mImportFavorites.setBackground(Color.RED);
								});
								isDoneCorrectly = false;
								return null;
							} catch (PsiException e) {
								// Fehler beim Laden der Favoriten
								sLog.severe("Fehler beim Laden der Favoriten: "
										+ Swinger.getStackTraceString(e));

								SwingUtilities.invokeAndWait(() -> {
									Swinger.showErrorMessage(null, e, "##2173");

									mImportFavorites.setBackground(Color.RED);
								});
								isDoneCorrectly = false;
								return null;
							}

					        // Setze Erfolgreich, fortschritt der ProgressBar
							setProgress(100);
							// This must be set before returning so that done() shows success.
							isDoneCorrectly = true;

					        // Aufrufen vom Handler done()
					        return null;
						}

						@Override
					    protected void done()
						{
							// Update Navigator and Open all Catalogs
							PS4Gui.getMainframe().getNavigator().getTreeTemplate().updateModel();
							PS4Gui.getMainframe().getNavigator().getTreeTemplate().expandTree();

							// Erfolgsmeldung und gruener Button nur bei Erfolg (rot wurde bereits im doInBackground gesetzt)
							if (isDoneCorrectly)
							{
								// Set No File was selected at the Beginning
								mFileChooser.setSelectedFile(null);

								success(Trans.v("Settings_Import_Favorites_Suc"), Trans.v("Settings_Import_Favorites_Suc_Title"));
								mImportFavorites.setBackground(Color.GREEN);
							}

							// Beende Progressbar und Text
					        PS4Gui.getMainframe().setInProgress(false, Trans.v("Settings_Import_File_Dialog"), 0, 0, null); // Progressbar Beenden

				            // Aktiviere den Button nach dem Laden
				            mImportFavorites.setEnabled(true);
					    }
					};

					aInBackground.execute(); // Arbeite im Hintergrund
				}
			}
		});
	}

	/**
	 * Eine Meldung, dass erfolgreich mit dem Export/Import fertig geworden ist.
	 * @param successful Text
	 * @param title Titel der Meldung
	 */
	private void success(String successful, String title)
	{
		Swinger.showMessage(null, successful, title, JOptionPane.INFORMATION_MESSAGE);
	}

}
