/*
 * Two-screen wizard that creates a new project. The first screen picks region, country and
 * location from cascading lists plus a cold-water catalog profile; the second asks for the project
 * name and, depending on the template, either a variant name or whether to open the variant wizard
 * next. Location choices are written to the user settings on every change and read back as the
 * starting selection the next time the screen is built. finallyAction closes the open project,
 * creates the new one, applies the collected values and, when a template variant was given, adds
 * it under the chosen name.
 */
package ch.spf.PS4Gui.Wizard;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.WorkingGui.LocationAdapter;
import ch.spf.PS4Gui.WorkingGui.LocationPanel;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.ProjectElement.ColdWater;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.Variant;

import com.jgoodies.forms.layout.FormLayout;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

class ProjectsWizard extends Wizard {
	public static final String			VERSION					= "@(#) $Revision$";

	private static Logger				sLog					= Logger.getLogger("ch.spf.PS4Gui.Wizard.ProjectsWizard");

	private Variant						mTemplate;
	private InputPanel					mLocationScreen;
	private LocationPanel				mRegionPanel;
	private LocationPanel				mCountryPanel;
	private LocationPanel				mLocationPanel;
	private PropertyPanel				mPpColdWater;
	private InputPanel					mProjectNameScreen;
	private PropertyPanel				mPpProjectName;
	private PropertyPanel				mPpVariantName;
	private PropertyPanel				mPpShowVariantWizard;
	/**
	 * These are the starting region, country and location ids used when the user settings hold
	 * none; the _HDN set replaces them when the user's versions include the version flag tested in
	 * build.
	 */
	private static final long			REGION_ID				= 2L;
	private static final long			COUNTRY_ID				= 41L;
	private static final long			LOCATION_ID				= 4035L;
	private static final long			REGION_ID_HDN			= 3L;
	private static final long			COUNTRY_ID_HDN			= 199L;
	private static final long			LOCATION_ID_HDN			= 7570L;

	/**
	 * Catalog id preselected for the cold-water property.
	 */
	private static final int			COLDWATER_PROFILE_ID	= 1;

	public ProjectsWizard(final Frame parent, final Image im, final Variant template, final Template template2) {
		super(parent, im, false);

		mTemplate = template;
		createLocationScreen();
		createProjectNameScreen();
		setStartInputPanel(mLocationScreen);

		setTitle(PS4Gui.getApplicationNameVersion(true, true, false) + " - " + Trans.v("Projekt-Assistent"));
	};

	public ProjectsWizard(final Frame parent, final Image im, final Variant template) {
		this(parent, im, template, null);
	}

	private void createLocationScreen() {
		mLocationScreen = new InputPanel(Trans.v("Projekt-Assistent")) {

			@Override
			public void build() {
				final long regionID, countryID, locationID;
				// Saved ids always win over these defaults; the two default sets differ only by
				// which version the user holds.
				if (PS4Gui.getUserVersions().contains(Version.HELIODYNE)) {
					regionID = PS4Gui.getUserSettings().getLong("Wizard.RegionId", REGION_ID_HDN);
					countryID = PS4Gui.getUserSettings().getLong("Wizard.CountryId", COUNTRY_ID_HDN);
					locationID = PS4Gui.getUserSettings().getLong("Wizard.LocationId", LOCATION_ID_HDN);
				} else {
					regionID = PS4Gui.getUserSettings().getLong("Wizard.RegionId", REGION_ID);
					countryID = PS4Gui.getUserSettings().getLong("Wizard.CountryId", COUNTRY_ID);
					locationID = PS4Gui.getUserSettings().getLong("Wizard.LocationId", LOCATION_ID);
				}
				// Each list is filtered by its parent id: regions take -1, countries take the
				// region id and locations take the country id, so all three start consistent with
				// the saved choice.
				mRegionPanel = new LocationPanel(Trans.v("Region"), "Region", "Region", true, -1, regionID, true);
				mCountryPanel = new LocationPanel(Trans.v("Country"), "Country", "Region", false, regionID, countryID, true);
				mLocationPanel = new LocationPanel(Trans.v("Location"), "Location", "Country", false, countryID, locationID, true);
				mRegionPanel.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(final ActionEvent event) {
						// A new region reloads the country list with -1 as its selection and saves
						// the region id, so a later build starts from it.
						mCountryPanel.updatePanel(((LocationAdapter) mRegionPanel.getComboBox().getSelectedItem()).getID(), -1);
						PS4Gui.getUserSettings().setLong("Wizard.RegionId", ((LocationAdapter) mRegionPanel.getComboBox().getSelectedItem()).getID());
					}
				});
				mCountryPanel.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(final ActionEvent event) {
						// The same cascade one level down: a new country reloads the location list
						// and saves the country id.
						mLocationPanel.updatePanel(((LocationAdapter) mCountryPanel.getComboBox().getModel().getSelectedItem()).getID(), -1);
						PS4Gui.getUserSettings().setLong("Wizard.CountryId", ((LocationAdapter) mCountryPanel.getComboBox().getModel().getSelectedItem()).getID());
					}
				});
				mLocationPanel.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(final ActionEvent event) {
						PS4Gui.getUserSettings().setLong("Wizard.LocationId", ((LocationAdapter) mLocationPanel.getComboBox().getSelectedItem()).getID());
					}
				});
				mPanel.add(mRegionPanel, mConstraints.xy(1, 1));
				mPanel.add(mCountryPanel, mConstraints.xy(1, 2));
				mPanel.add(mLocationPanel, mConstraints.xy(1, 3));
				// This is a catalog-type property starting at COLDWATER_PROFILE_ID; row 4 is left
				// empty as a gap under the location lists.
				final TableProperty tp = new TableProperty("ColdWater", "", TableProperty.CATALOG, "", "" + COLDWATER_PROFILE_ID, 0, 0, null, 0, 0);
				mPpColdWater = new PropertyPanel(tp, false, true, null);
				mPanel.add(mPpColdWater, mConstraints.xy(1, 5));
			};

			@Override
			public boolean[] getButtonState() {
				// Four button flags: the first and third are off on this first screen, while the
				// name screen turns only the second off.
				return new boolean[] {false,
				                      true,
				                      false,
				                      true };
			}

			@Override
			public InputPanel getNextInputPanel() {
				return mProjectNameScreen;
			}
		};
	}

	private void createProjectNameScreen() {
		mProjectNameScreen = new InputPanel(Trans.v("Abschluss_Projekt-Assistent")) {

			@Override
			public void build() {
				TableProperty tp = new TableProperty("ProjectWizard", "ProjectName", TableProperty.STRING, "", "Mein_Projekt", 0, 0, null, 0, 0);
				mPpProjectName = new PropertyPanel(tp, false, true, new FormLayout("140PX, 240PX", "25PX"));
				mPanel.add(mPpProjectName, mConstraints.xy(1, 1));
				// The variant name field exists only with a template and starts with the
				// template's text; finallyAction reads it only under the same condition.
				if (mTemplate != null) {
					tp = new TableProperty("VariantWizard", "VariantName", TableProperty.STRING, "", mTemplate.toString(), 0, 0, null, 0, 0);
					mPpVariantName = new PropertyPanel(tp, false, true, new FormLayout("140PX, 240PX", "25PX"));
					mPanel.add(mPpVariantName, mConstraints.xy(1, 2));
				}
				// The variant-wizard option appears only without a template and without that
				// version flag; it defaults to 1 and sits on the bottom row, 9.
				if (mTemplate == null && !PS4Gui.getUserVersions().contains(Version.HELIODYNE)) {
					tp = new TableProperty("ProjectWizard", "ShowVariantWizard", TableProperty.INTEGER, "nein;ja", "1", 0, 1, null, 0, 0);
					mPpShowVariantWizard = new PropertyPanel(tp, true, false, null);
					mPanel.add(mPpShowVariantWizard, mConstraints.xy(1, 9));
				}
			};

			@Override
			public boolean[] getButtonState() {
				return new boolean[] {true,
				                      false,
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
		// The typed name is copied into the property first, because the project is created from
		// the property's string, not from the text field.
		mPpProjectName.getTableProperty().setTranslatedValue(mPpProjectName.getValueTextField().getText());
		// If closing the current project does not succeed, this method does nothing else.
		if (PS4Gui.getMainframe().getMainmenu().closeProject(true)) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				PS4Gui.getMainframe().getNavigator().getTreeProject().getProjectManager().newProject(mPpProjectName.getTableProperty().getString());
				final Project project = PS4Gui.getProject();
				// The location comes from the selected item in the location list's model, the last
				// level of the cascade.
				project.getLocation().setLong("Location", ((LocationAdapter) mLocationPanel.getComboBoxModel().getSelectedItem()).getID());
				project.getLocation().getColdWater().setLong("ColdWater", mPpColdWater.getTableProperty().getLong());
				project.getLocation().getColdWater().setColdWaterType(ColdWater.ColdWaterValueType.CATALOG_WATER_TEMP);
				PS4Gui.getMainframe().getNavigator().getTreeProject().updateModel();
				PS4Gui.getMainframe().getNavigator().getTreeProject().selectProjectInfo(true);
				// Registers the main frame on the new project's info, then refreshes it once
				// straight away.
				PS4Gui.getProject().getProjectInfo().addObserver(PS4Gui.getMainframe());
				PS4Gui.getMainframe().update(null, null);
				if (mTemplate != null) {
					// The name is read before the variant is added and is then stored as its
					// Description.
					final String description = mPpVariantName.getTableProperty().getString();
					PS4Gui.getProject().addVariant(mTemplate, false);
					mTemplate.setString("Description", description);
					PS4Gui.getMainframe().getNavigator().getTreeProject().updateModel();
					PS4Gui.getMainframe().getNavigator().getTreeProject().selectVariant(mTemplate, true);
				}
				// The wait cursor is reset on both paths; on success it is reset before the
				// variant wizard can open.
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				// The field is null when the option was not offered, which also covers every
				// template case. Example: with no template and the value left at 1 it reads as
				// true, so the dialog is hidden and the main menu's variant wizard item is
				// clicked.
				if (mPpShowVariantWizard != null && mPpShowVariantWizard.getTableProperty().getBoolean()) {
					setVisible(false);
					PS4Gui.getMainframe().getMainmenu().getMniVariantWizard().doClick();
				}
			} catch (final CatalogUserException e) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				Swinger.showErrorMessage(null, e, "##1324");
				// On a catalog error the message is shown first, then the partly created project
				// is removed.
				PS4Gui.getMainframe().getMainmenu().removeProject();
			}
		}
	}
}
