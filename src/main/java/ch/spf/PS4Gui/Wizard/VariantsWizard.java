package ch.spf.PS4Gui.Wizard;

import ch.spf.PS4Component.BuildingZoneEnhanced;
import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ExtendedJListRendererForNimbus;
import ch.spf.PS4Gui.ImagePanel;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Templates.TemplateQueries;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.MeteoUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;

import com.jgoodies.forms.layout.FormLayout;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Solar Assistant
 * 
 */
class VariantsWizard extends Wizard {

	private static final long serialVersionUID = -695374683371344568L;

	/*
	 * Logging
	 */
	private static Logger sLog = Logger.getLogger("PS4Gui.Wizard.VariantWizard");

	/*
	 * Attributes
	 */
	private String mDefaultCollector;
	/**
	 * Holds the rows of mLstTemplates in the same order. List selection indices are used directly
	 * as indices into this list, so both must always be replaced together.
	 */
	private LinkedList<Template> mFilteredTemplates;

	/**
	 * Variant loaded from the selected template when leaving the template screen. It stays null,
	 * or keeps the previous one, if loading fails. The prepare() methods copy its values into the
	 * screens, and finallyAction() modifies it and adds it to the project.
	 */
	private Variant mVariant;

	/*
	 * Panels
	 */
	private InputPanel mTemplatesScreen;
	private PropertyPanel mPpConsiderClimate;
	private JScrollPane mScpTemplates;
	private JList mLstTemplates;
	private JScrollPane mScpComment;
	private JTextArea mTarComment;

	private InputPanel mCollectorScreen;
	private PropertyPanel mPpCollector;
	private PropertyPanel mPpInclination;
	private PropertyPanel mPpOrientation;

	private InputPanel mConclusionScreen;
	private PropertyPanel mPpVariantName;
	private PropertyPanel mPpSimulateVariant;

	private InputPanel mConsumerScreen;
	private PropertyPanel mPpHotWater;
	private PropertyPanel mPpBuilding;
	private PropertyPanel mPpPool;

	private InputPanel mHotwaterDemandScreen;
	private JRadioButton mRdbDemandYes;
	private JRadioButton mRdbDemandNo;
	private PropertyPanel mPpHotwaterDemand;
	private PropertyPanel mPpHotwaterTemperture;

	private PropertyPanel mPpPersons;
	private PropertyPanel mPpAbsence;

	private InputPanel mBuildingDemandScreen;
	private PropertyPanel mPpBuildingZoneEnhanced;
	private PropertyPanel mPpLengthOfBuilding;
	private PropertyPanel mPpWidthOfBuilding;
	private PropertyPanel mPpNumberofFloors;
	private PropertyPanel mPpIndoorSetPointTempHeating;
	private PropertyPanel mPpYearlyEnergyDemand;
	private PropertyPanel mPpYearlyEnergyLoss;
	private PropertyPanel mPpIndoorTemperatureSetPoint;
	private JRadioButton mRdbBuildingDemandKnown;
	private JRadioButton mRdbBuildingDemandUnknown;

	// defaults for the estimated hot water demand
	private static final float HOTWATER_DEMAND_PER_PERSON = 50f;
	/**
	 * With the default of 4 persons, the per-person values give 4 * 50 = 200, which matches the
	 * demand field default of 200. When HELIODYNE is licensed they give 4 * 75.70824, about 302.8.
	 */
	private static final float HOTWATER_DEMAND_PER_PERSON_USA = 75.70824f;
	private static final int HOTWATER_PERSONS = 4;
	/**
	 * This profile id is written to DayVolumeProfile of every hot water element the wizard
	 * updates.
	 */
	private static final long HOTWATER_PROFILE_ID = 4;

	/* check licence */
	private boolean mIsAshrae;
	{
		// Runs after the super constructor and before the constructor body, so the flag is fixed
		// before any screen is created. finallyAction() repeats the same HELIODYNE test when it
		// picks the per-person demand.
		mIsAshrae = PS4Gui.getUserVersions().contains(Version.HELIODYNE);
	}

	/**
	 * Creates variants wizard dialog
	 * 
	 * @param inOwner
	 *            owner of the dialog
	 * @param inImage
	 *            image for the dialog window icon
	 * @param inDefaultCollector
	 *            the type of default collector
	 */
	public VariantsWizard(JFrame inOwner, Image inImage, String inDefaultCollector) {

		// call super constructor
		super(inOwner, inImage, false);

		mDefaultCollector = inDefaultCollector;

		// create screens
		createConsumerScreen();
		createTemplateScreen();
		createHotwaterDemandScreen();
		createBuildingDemandScreen();
		createCollectorScreen();
		createConclusionScreen();

		// set start screen
		setStartInputPanel(mConsumerScreen);

		// set title
		setTitle(PS4Gui.getApplicationNameVersion(true, true, false) + " - " + Trans.v("Varianten-Assistent"));

	}

	/**
	 * Creates the new conclusion screen
	 */
	private void createConclusionScreen() {

		// create screen
		mConclusionScreen = new InputPanel(Trans.v("Abschluss_Varianten-Assistent")) {

			@Override
			public void build() {

				// create table layout
				mPanel.setLayout(new FormLayout("380PX", "25PX, 25PX, 25PX, 25PX, 25PX, 25PX, 25PX, 25PX, 25PX, 25PX"));

				// create variant name
				mPpVariantName = new PropertyPanel(new TableProperty("VariantWizard", "VariantName", TableProperty.STRING, "", "Meine_Variante", 0f, 0f, null, 0, 0), false,
						true, new FormLayout("160PX, 200PX", "25PX"));
				mPanel.add(mPpVariantName, mConstraints.xy(1, 1));

				// create simulate variant
				mPpSimulateVariant = new PropertyPanel(new TableProperty("VariantWizard", "SimulateVariant", TableProperty.INTEGER, "nein;ja", "1", 0f, 1f, null, 0, 0), true,
						false, null);
				// Simulate starts as "1", so a new variant is simulated unless the user turns it
				// off.
				mPanel.add(mPpSimulateVariant, mConstraints.xy(1, 9));

			}

			// Requires a template to still be selected. The template screen only allows moving
			// forward while its list has a selection.
			@Override
			public void prepare() {

				// set generated variant name
				String nameBuffer = mFilteredTemplates.get(mLstTemplates.getSelectedIndex()).getName();
				mPpVariantName.getTableProperty().setString(nameBuffer);
				mPpVariantName.updateValue();

			}

			@Override
			public boolean[] getButtonState() {

				// set button state
				return new boolean[] { true, false, true, true };

			}

			@Override
			public InputPanel getNextInputPanel() {
				// Returning null marks this as the last screen. The third button flag is true only
				// here.
				return null;
			}

		};

	}

	/**
	 * Creates the new collector screen
	 */
	private void createCollectorScreen() {

		// create screen
		mCollectorScreen = new InputPanel(Trans.v("Definition_Kollektor")) {

			@Override
			public void build() {

				// create table layout
				mPanel.setLayout(new FormLayout("20PX, 360PX", "25PX, 25PX, 25PX, 175PX"));
				FormLayout propertyFormLayout = new FormLayout("200PX, 160PX", "25PX");
				// The estimated azimuth and elevation below seed orientation (index 0, -180..180°)
				// and inclination (index 1, 0..90°), so the screen starts from the location's
				// estimate.
				FormLayout collectorFormLayout = new FormLayout("180px, 20px, 160px", "25px");

				// determine orientation and inclination
				float[] azimuthElevation = PS4Gui.getProject().getLocation().getExteriorEnvironment().estimateAzimuthElevation();

				// create collector property
				if (!mIsAshrae) {
					// The HELIODYNE licence switches the catalogue key to CollectorAshrae. Both
					// keys start from the same default collector. Moving the caret to 0 keeps the
					// start of a long name visible.
					mPpCollector = new PropertyPanel(new TableProperty("Collector", "", TableProperty.CATALOG, "", mDefaultCollector, 0f, 0f, null, 0, 0), false, true,
							collectorFormLayout);
					mPpCollector.updateValue();
					mPpCollector.getValueTextField().setCaretPosition(0);
				} else {
					// create collector property
					mPpCollector = new PropertyPanel(new TableProperty("CollectorAshrae", "", TableProperty.CATALOG, "", mDefaultCollector, 0f, 0f, null, 0, 0), false, true,
							collectorFormLayout);
					mPpCollector.updateValue();
					mPpCollector.getValueTextField().setCaretPosition(0);
				}

				// add property panel
				mPanel.add(mPpCollector, mConstraints.xy(2, 1));

				// create collector sub head
				mPanel.add(new JLabel("A)"), mConstraints.xy(1, 1));

				// create orientation proeprty
				mPpOrientation = new PropertyPanel(new TableProperty("VariantWizard", "Orientation", TableProperty.FLOAT, "", azimuthElevation[0] + "", -180f, 180f, "°", 0, 1), false, true, propertyFormLayout);

				// add orientation propoerty panel
				mPanel.add(mPpOrientation, mConstraints.xy(2, 2));

				// create orientation sub head
				mPanel.add(new JLabel("B)"), mConstraints.xy(1, 2));

				// create inclination proeprty
				mPpInclination = new PropertyPanel(new TableProperty("VariantWizard", "Inclination", TableProperty.FLOAT, "", azimuthElevation[1] + "", 0f, 90f, "°", 0, 1), false, true, propertyFormLayout);

				// add inclination property panel
				mPanel.add(mPpInclination, mConstraints.xy(2, 3));

				// create inclination sub head
				mPanel.add(new JLabel("C)"), mConstraints.xy(1, 3));

				// create image panel
				ImagePanel imagePanel = new ImagePanel();
				// A missing icon name is only logged. The image panel is still added, without an
				// image.
				String iconName = AppearanceFactory.getInstance().getAppearanceCharacteristic().getWizardVersionIconName();
				if (iconName != null) {
					imagePanel.setImage(Swinger.loadImage(iconName));
				} else {
					sLog.severe("WizardImage for Appearance: " + AppearanceFactory.getInstance().getAppearanceCharacteristic().getClass().getSimpleName() + " is not valid!");
				}

				// add image
				mPanel.add(imagePanel, mConstraints.xy(2, 4, "center, bottom"));

			}

			@Override
			public boolean[] getButtonState() {

				// set button state
				return new boolean[] { true, true, false, true };

			}

			@Override
			public InputPanel getNextInputPanel() {

				// return conclusion input panel
				return mConclusionScreen;

			}

			// Walks the forward route in reverse: building, then hot water, then the template
			// screen, depending on which consumers were chosen.
			@Override
			public InputPanel getPreviousInputPanel() {

				// determine previous input panel depending on choice
				if (mPpBuilding.getTableProperty().getBoolean()) {
					return mBuildingDemandScreen;
				} else if (mPpHotWater.getTableProperty().getBoolean()) {
					return mHotwaterDemandScreen;
				} else {
					return mTemplatesScreen;
				}

			}

			@Override
			public void prepare() {

				if (mVariant != null) {
					for (VariantElement ve : mVariant.getVariantElementList()) {
						if (ve instanceof Collector) {
							Collector collector = (Collector) ve;
							if (!mIsAshrae) {
								mPpCollector.getTableProperty().setLong(collector.getLong("Collector"));
								mPpCollector.updateValue();
								// Without a HELIODYNE licence, the Ashrae key is skipped. If
								// several collectors exist, the last one's type is shown.
								continue;
							}
							mPpCollector.getTableProperty().setLong(collector.getLong("CollectorAshrae"));
							mPpCollector.updateValue();

						}
					}
				}

			}

		};

	}

	/**
	 * Creates the new template screen
	 */
	private void createTemplateScreen() {

		// create screen
		mTemplatesScreen = new InputPanel(Trans.v("Varianten-Assistent")) {

			/**
			 * Creates the action listener for this panel
			 */
			private ActionListener theActionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// get new templates from the catalog
					try {
						mFilteredTemplates = getTemplates();
						// Replacing the list data clears the selection. On a catalog error, both
						// the list and mFilteredTemplates keep their previous contents.
						mLstTemplates.setListData(new Vector<Template>(mFilteredTemplates));

					} catch (CatalogUserException e1) {

						// show error screen
						Swinger.showErrorMessage(null, e1, "##1354");

					}

					// update button state
					updateButtonState();

				}

			};

			/**
			 * ListSelectionistener
			 */
			private ListSelectionListener theSelectionListener = new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {

					// update button state
					updateButtonState();

					// update text field
					if (mLstTemplates.getSelectedIndex() != -1) {

						// Looks up the comment by the same index in mFilteredTemplates. This
						// relies on both lists being in step.
						mTarComment.setText(mFilteredTemplates.get(mLstTemplates.getSelectedIndex()).getComment());

					} else {
						mTarComment.setText("");
					}

				}
			};

			private MouseAdapter theMouseListner = new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// A double click steps forward exactly as the next button would.
					if (e.getClickCount() == 2) {
						stepForward();
					}
				}
			};

			@Override
			public void build() {

				// Meteo data is computed before the template list is filled, because
				// getTemplates() reads estimateGh() from it. On each of the three caught errors,
				// the cursor is reset by hand because there is no finally block.
				try {

					// open wait screen
					PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					// force meteo computation
					PS4Gui.getProject().getLocation().getExteriorEnvironment().computeMeteodata(true);

					// close wait screen
					PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

				} catch (CatalogUserException e) {

					// close wait screen
					PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

					// show error screen
					Swinger.showErrorMessage(null, e, "##1357");

					// dispose dialog
					dispose();

				} catch (ValidationUserException e) {

					// close wait screen
					PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

					// show error screen
					Swinger.showErrorMessage(null, e, "##5091");

					// dispose dialog
					dispose();

				} catch (MeteoUserException e) {

					// close wait screen
					PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

					// show error screen
					Swinger.showErrorMessage(null, e, e.getContextCode());

					// dispose dialog
					dispose();

				}

				// create table layout
				mPanel.setLayout(new FormLayout("185px, 5px, 190px", "25PX, 145px, 5px, 75px"));

				// create data property
				mPpConsiderClimate = new PropertyPanel(new TableProperty("VariantWizard", "Klimadaten_beruecksichtigen", TableProperty.INTEGER, "nein;ja", "0", 0f, 1f, null, 0, 0),
						true, false, null);
				// Toggling the climate option refetches templates immediately, because the option
				// is one of the query filters.
				mPpConsiderClimate.addActionListener(theActionListener);

				// add properties
				mPanel.add(mPpConsiderClimate, mConstraints.xy(1, 1));

				// create templates list
				mScpTemplates = new JScrollPane();
				mScpTemplates.setName("ScpTemplates");
				mLstTemplates = new JList();
				mLstTemplates.setName("LstTemplates");

				mLstTemplates.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				mLstTemplates.addListSelectionListener(theSelectionListener);
				mLstTemplates.setCellRenderer(new ExtendedJListRendererForNimbus());
				mLstTemplates.addMouseListener(theMouseListner);
				mScpTemplates.getViewport().add(mLstTemplates);

				// add to panel
				mPanel.add(mScpTemplates, mConstraints.xyw(1, 2, 3, "fill, fill"));

				// create comment field
				mScpComment = new JScrollPane();
				mScpComment.setName("ScpComment");
				mTarComment = new JTextArea();
				mTarComment.setName("TarComment");
				mTarComment.setEditable(false);
				mScpComment.getViewport().add(mTarComment);

				// add to panel
				mPanel.add(mScpComment, mConstraints.xyw(1, 4, 3, "fill, fill"));

				// revalidate the content pane
				getContentPane().validate();

			}

			// Reloads the template list every time the screen is entered, so changes on the
			// consumer screen take effect. valueChanged() is then called directly because
			// replacing the list data may leave the selection empty without an event, and the
			// comment and buttons must still be refreshed.
			@Override
			public void prepare() {

				// force update templates
				theActionListener.actionPerformed(new ActionEvent(this, 0, ""));

				// force update selection
				theSelectionListener.valueChanged(new ListSelectionEvent(this, -1, -1, false));

			}

			// The second flag, which allows moving forward, is true only while a template is
			// selected.
			@Override
			public boolean[] getButtonState() {

				// check if a template is selected
				if (mLstTemplates.getSelectedIndex() != -1) {

					// set button state
					return new boolean[] { true, true, false, true };

				} else {

					// set button state
					return new boolean[] { true, false, false, true };

				}

			}

			@Override
			public InputPanel getNextInputPanel() {

				// load selected variant

				// set wait cursor
				getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				// load template
				try {
					// Any load failure is only logged. mVariant then keeps its old value, and the
					// following screens skip their prepare() copy when it is null.
					mVariant = Project.loadVariant(mFilteredTemplates.get(mLstTemplates.getSelectedIndex()));
				} catch (Exception e) {
					sLog.info("Couldn't load template for wizard");
				}

				// set default cursor
				getContentPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

				// determine next input panel
				if (mPpHotWater.getTableProperty().getBoolean()) {

					return mHotwaterDemandScreen;

				} else if (mPpBuilding.getTableProperty().getBoolean()) {

					return mBuildingDemandScreen;

				} else {

					// return collector input panel
					return mCollectorScreen;

				}
			}

			@Override
			public InputPanel getPreviousInputPanel() {

				// return consumer panel
				return mConsumerScreen;

			}

		};

	}

	/*
	 * Create consumer panels
	 */
	private void createConsumerScreen() {
		// create screen
		mConsumerScreen = new InputPanel(Trans.v("Verbraucher_Auswahl")) {

			@Override
			public void build() {

				ActionListener actionListener = new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent inE) {

						// update button state
						updateButtonState();

					}

				};

				// create hot water property
				TableProperty tableProperty = new TableProperty("ProjectWizard", "HotWaterSelected", TableProperty.INTEGER, "nein;ja", "1", 0f, 1f, null, 0, 0);
				// Hot water starts selected ("1"), while building and pool start deselected.
				mPpHotWater = new PropertyPanel(tableProperty, true, false, null);
				mPpHotWater.addActionListener(actionListener);
				mPanel.add(mPpHotWater, mConstraints.xy(1, 1));

				// create building property
				tableProperty = new TableProperty("ProjectWizard", "BuildingSelected", TableProperty.INTEGER, "nein;ja", "0", 0f, 1f, null, 0, 0);
				mPpBuilding = new PropertyPanel(tableProperty, true, false, null);
				mPpBuilding.addActionListener(actionListener);
				mPanel.add(mPpBuilding, mConstraints.xy(1, 2));

				// create pool property
				tableProperty = new TableProperty("ProjectWizard", "PoolSelected", TableProperty.INTEGER, "nein;ja", "0", 0f, 1f, null, 0, 0);
				mPpPool = new PropertyPanel(tableProperty, true, false, null);
				mPpPool.addActionListener(actionListener);
				mPanel.add(mPpPool, mConstraints.xy(1, 3));

			}

			// The first flag is false because this start screen has no previous panel.
			@Override
			public boolean[] getButtonState() {

				// next is always possible
				return new boolean[] { false, true, false, true };

			}

			@Override
			public InputPanel getNextInputPanel() {

				// return templates input panel
				return mTemplatesScreen;

			}

		};
	}

	private void createHotwaterDemandScreen() {
		// create screen
		mHotwaterDemandScreen = new InputPanel(Trans.v("Warmwasserbedarf")) {

			@Override
			public void build() {

				// create actionlistener
				ActionListener actionListener = new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent inE) {

						// enable property panel depending on radio button
						mPpHotwaterDemand.setEnabled(mRdbDemandYes.isSelected());
						mPpHotwaterTemperture.setEnabled(mRdbDemandYes.isSelected());
						mPpPersons.setEnabled(mRdbDemandNo.isSelected());
						mPpAbsence.setEnabled(mRdbDemandNo.isSelected());
					}

				};

				// add yes / no radio buttons
				JPanel radioPanel = new JPanel();
				radioPanel.setLayout(new FormLayout("220PX, 80PX, 80PX", "25PX"));

				JLabel radioLabel = new JLabel(Trans.v("Warmwasserbedarf_bekannt"));
				mRdbDemandYes = new JRadioButton(Trans.v("Ja"), true);
				mRdbDemandNo = new JRadioButton(Trans.v("Nein"), false);

				ButtonGroup group = new ButtonGroup();
				group.add(mRdbDemandYes);
				group.add(mRdbDemandNo);

				radioPanel.add(radioLabel, mConstraints.xy(1, 1));
				radioPanel.add(mRdbDemandYes, mConstraints.xy(2, 1));
				radioPanel.add(mRdbDemandNo, mConstraints.xy(3, 1));

				// add panel
				mPanel.add(radioPanel, mConstraints.xy(1, 1));

				// add listeners
				mRdbDemandYes.addActionListener(actionListener);
				mRdbDemandNo.addActionListener(actionListener);

				// create table property for hotwater demand
				TableProperty tableProperty = new TableProperty("ProjectWizard", "Durchschnittlicher_taeglicher_Warmwasserbedarf", TableProperty.FLOAT, "", "200", 1f, 100000f,
						"l", 0, 0);

				// create property panel
				mPpHotwaterDemand = new PropertyPanel(tableProperty, false, true, null);

				// add to layout
				mPanel.add(mPpHotwaterDemand, mConstraints.xy(1, 2));

				// create table property for hotwater temperature
				tableProperty = new TableProperty("ProjectWizard", "Warmwasser_Solltemperatur", TableProperty.FLOAT, "", "45", 1f, 99f, "°C", 0, 0);

				// create property panel
				mPpHotwaterTemperture = new PropertyPanel(tableProperty, false, true, null);

				// add to layout
				mPanel.add(mPpHotwaterTemperture, mConstraints.xy(1, 3));

				// create table property for persons
				tableProperty = new TableProperty("ProjectWizard", "Anzahl_Personen", TableProperty.INTEGER, "", "4", 1f, 1000f, null, 0, 0);

				// create property panel
				mPpPersons = new PropertyPanel(tableProperty, false, true, null);

				// add to layout
				mPanel.add(mPpPersons, mConstraints.xy(1, 5));

				// create property to add absence
				tableProperty = new TableProperty("(TimePeriods)HotWaterAbsences", "", TableProperty.CATALOG, "", "1", 0f, 0f, null, 0, 0);
				mPpAbsence = new PropertyPanel(tableProperty, false, true, null);

				// add to layout
				mPanel.add(mPpAbsence, mConstraints.xy(1, 6));

				// Sets the initial enable state. The listener ignores its event, so null is
				// accepted.
				actionListener.actionPerformed(null);

			}

			@Override
			public void prepare() {

				if (mVariant != null) {
					for (VariantElement ve : mVariant.getVariantElementList()) {
						if (ve instanceof DomesticHotWater) {
							DomesticHotWater dhw = (DomesticHotWater) ve;
							// Only Month1 is read, because finallyAction() writes the same demand
							// to all twelve months.
							mPpHotwaterDemand.getTableProperty().setFloatBaseUnit(dhw.getFloatBaseUnit("Month1"));
							mPpHotwaterDemand.updateValue();
							mPpHotwaterTemperture.getTableProperty().setFloatBaseUnit(dhw.getFloatBaseUnit("Temperature"));
							mPpHotwaterTemperture.updateValue();
						}
					}
				}

			}

			@Override
			public boolean[] getButtonState() {

				// return always possible
				return new boolean[] { true, true, false, true };

			}

			// Goes to the building screen only if building was chosen on the consumer screen;
			// otherwise it skips to the collector.
			@Override
			public InputPanel getNextInputPanel() {

				// determine next panel depending on building demand option
				if (mPpBuilding.getTableProperty().getBoolean()) {

					// building demand
					return mBuildingDemandScreen;

				} else {

					return mCollectorScreen;

				}
			}

			@Override
			public InputPanel getPreviousInputPanel() {

				// return templates screen
				return mTemplatesScreen;
			}

		};
	}

	private void createBuildingDemandScreen() {
		// create screen
		mBuildingDemandScreen = new InputPanel(Trans.v("Gebaeude_Bedarf")) {

			@Override
			public void build() {

				// create actionlistener
				ActionListener actionListener = new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {

						// enable property panel depending on radio button
						mPpBuildingZoneEnhanced.setEnabled(mRdbBuildingDemandUnknown.isSelected());
						// The two radio buttons share a group, so exactly one field group is
						// enabled: geometry when the demand is unknown, yearly energy when it is
						// known.
						mPpLengthOfBuilding.setEnabled(mRdbBuildingDemandUnknown.isSelected());
						mPpWidthOfBuilding.setEnabled(mRdbBuildingDemandUnknown.isSelected());
						mPpNumberofFloors.setEnabled(mRdbBuildingDemandUnknown.isSelected());
						mPpIndoorSetPointTempHeating.setEnabled(mRdbBuildingDemandUnknown.isSelected());
						mPpYearlyEnergyDemand.setEnabled(mRdbBuildingDemandKnown.isSelected());
						mPpYearlyEnergyLoss.setEnabled(mRdbBuildingDemandKnown.isSelected());
						mPpIndoorTemperatureSetPoint.setEnabled(mRdbBuildingDemandKnown.isSelected());
					}

				};

				// add yes / no radio buttons
				JPanel radioPanel = new JPanel();
				radioPanel.setLayout(new FormLayout("220PX, 80PX, 80PX", "25PX"));

				JLabel radioLabel = new JLabel(Trans.v("ModelType"));
				// "Ja" means the yearly demand is known, which maps to ModelType 1 in
				// finallyAction().
				mRdbBuildingDemandKnown = new JRadioButton(Trans.v("Ja"), true);
				mRdbBuildingDemandUnknown = new JRadioButton(Trans.v("Nein"), false);

				ButtonGroup group = new ButtonGroup();
				group.add(mRdbBuildingDemandKnown);
				group.add(mRdbBuildingDemandUnknown);

				radioPanel.add(radioLabel, mConstraints.xy(1, 1));
				radioPanel.add(mRdbBuildingDemandKnown, mConstraints.xy(2, 1));
				radioPanel.add(mRdbBuildingDemandUnknown, mConstraints.xy(3, 1));

				// add panel
				mPanel.add(radioPanel, mConstraints.xy(1, 1));

				// add listeners
				mRdbBuildingDemandKnown.addActionListener(actionListener);
				mRdbBuildingDemandUnknown.addActionListener(actionListener);

				// create property to BuildingZoneEnhanced
				TableProperty tableProperty;
				tableProperty = new TableProperty("BuildingZoneEnhanced", "", TableProperty.CATALOG, "", "1", 0f, 0f, null, 0, 0);
				mPpBuildingZoneEnhanced = new PropertyPanel(tableProperty, false, true, null);
				mPpBuildingZoneEnhanced.updateValue();
				mPpBuildingZoneEnhanced.getValueTextField().setCaretPosition(0);
				mPanel.add(mPpBuildingZoneEnhanced, mConstraints.xy(1, 2));

				// create table property for mPpLengthOfBuilding
				tableProperty = new TableProperty("ProjectWizard", "LengthOfBuilding", TableProperty.FLOAT, "", "15", 1f, 100f, "m", 0, 1);

				// create property panel
				mPpLengthOfBuilding = new PropertyPanel(tableProperty, false, true, null);

				// add to layout
				mPanel.add(mPpLengthOfBuilding, mConstraints.xy(1, 3));

				// create property to add mPpWidthOfBuilding
				tableProperty = new TableProperty("ProjectWizard", "WidthOfBuilding", TableProperty.FLOAT, "", "10", 1f, 100f, "m", 0, 1);
				mPpWidthOfBuilding = new PropertyPanel(tableProperty, false, true, null);

				// add to layout
				mPanel.add(mPpWidthOfBuilding, mConstraints.xy(1, 4));

				// create property to add mPpNumberofFloors
				tableProperty = new TableProperty("ProjectWizard", "NumberofFloors", TableProperty.FLOAT, "", "1", 1f, 10f, "", 0, 1);
				mPpNumberofFloors = new PropertyPanel(tableProperty, false, true, null);

				// add to layout
				mPanel.add(mPpNumberofFloors, mConstraints.xy(1, 5));

				// create property to add mPpIndoorSetPointTempHeating
				tableProperty = new TableProperty("ProjectWizard", "IndoorSetPointTempHeating", TableProperty.FLOAT, "", "20", 10f, 30f, "°C", 0, 1);
				mPpIndoorSetPointTempHeating = new PropertyPanel(tableProperty, false, true, null);

				// add to layout
				mPanel.add(mPpIndoorSetPointTempHeating, mConstraints.xy(1, 6));

				/* --- demands --- */
				// create property to add mPpYearlyEnergyDemand
				tableProperty = new TableProperty("ProjectWizard", "YearlyEnergyDemand", TableProperty.FLOAT, "", "10000", 1000f, 500000f, "kWh", 0, 1);
				mPpYearlyEnergyDemand = new PropertyPanel(tableProperty, false, true, null);

				// add to layout
				mPanel.add(mPpYearlyEnergyDemand, mConstraints.xy(1, 8));

				// create property to add mPpYearlyEnergyLoss
				tableProperty = new TableProperty("ProjectWizard", "YearlyEnergyLoss", TableProperty.FLOAT, "", "25000", 1000f, 500000f, "kWh", 0, 1);
				mPpYearlyEnergyLoss = new PropertyPanel(tableProperty, false, true, null);

				// add to layout
				mPanel.add(mPpYearlyEnergyLoss, mConstraints.xy(1, 9));

				// create property to add mPpIndoorTemperatureSetPoint
				tableProperty = new TableProperty("ProjectWizard", "IndoorTemperatureSetPoint", TableProperty.FLOAT, "", "20", 10f, 30f, "°C", 0, 1);
				mPpIndoorTemperatureSetPoint = new PropertyPanel(tableProperty, false, true, null);

				// add to layout
				mPanel.add(mPpIndoorTemperatureSetPoint, mConstraints.xy(1, 10));

				// Fires the listener so that the yearly energy fields start enabled and the
				// geometry fields start disabled.
				mRdbBuildingDemandKnown.doClick();
			}

			@Override
			public void prepare() {

				if (mVariant != null) {
					for (VariantElement ve : mVariant.getVariantElementList()) {
						if (ve instanceof BuildingZoneEnhanced) {
							BuildingZoneEnhanced building = (BuildingZoneEnhanced) ve;

							// Mirrors the ModelType mapping in finallyAction(): 0 selects "Nein"
							// and anything else selects "Ja". doClick() also fires the listener,
							// so the field groups are enabled to match.
							if (building.getInt("ModelType") == 0) {
								mRdbBuildingDemandUnknown.doClick();
							} else {
								mRdbBuildingDemandKnown.doClick();
							}
							mPpBuildingZoneEnhanced.getTableProperty().setLong(building.getLong("BuildingZoneEnhanced"));
							mPpBuildingZoneEnhanced.updateValue();
							mPpLengthOfBuilding.getTableProperty().setFloatBaseUnit(building.getFloatBaseUnit("LengthOfBuilding"));
							mPpLengthOfBuilding.updateValue();
							mPpWidthOfBuilding.getTableProperty().setFloatBaseUnit(building.getFloatBaseUnit("WidthOfBuilding"));
							mPpWidthOfBuilding.updateValue();
							mPpNumberofFloors.getTableProperty().setFloatBaseUnit(building.getFloatBaseUnit("NumberofFloors"));
							mPpNumberofFloors.updateValue();
							mPpIndoorSetPointTempHeating.getTableProperty().setFloatBaseUnit(building.getFloatBaseUnit("IndoorSetPointTempHeating"));
							mPpIndoorSetPointTempHeating.updateValue();
							mPpYearlyEnergyDemand.getTableProperty().setFloatBaseUnit(building.getFloatBaseUnit("YearlyEnergyDemand"));
							mPpYearlyEnergyDemand.updateValue();
							mPpYearlyEnergyLoss.getTableProperty().setFloatBaseUnit(building.getFloatBaseUnit("YearlyEnergyLoss"));
							mPpYearlyEnergyLoss.updateValue();
							mPpIndoorTemperatureSetPoint.getTableProperty().setFloatBaseUnit(building.getFloatBaseUnit("IndoorTemperatureSetPoint"));
							mPpIndoorTemperatureSetPoint.updateValue();
						}
					}
				}
			}

			@Override
			public boolean[] getButtonState() {

				// return always possible
				return new boolean[] { true, true, false, true };

			}

			@Override
			public InputPanel getPreviousInputPanel() {

				// determine previous panel depending on hotwater option
				if (mPpHotWater.getTableProperty().getBoolean()) {

					// hotwater screen
					return mHotwaterDemandScreen;

				} else {

					return mTemplatesScreen;

				}
			}

			@Override
			public InputPanel getNextInputPanel() {

				return mCollectorScreen;

			}
		};
	}

	/**
	 * Builds the final variant from the loaded template. It is added to the project first, and its
	 * elements are then changed in place. Only catalog and persistence errors are caught;
	 * actualise() failures are logged per element and do not stop the wizard.
	 */
	@Override
	public void finallyAction() {

		// ui translated values
		mPpVariantName.getTableProperty().setTranslatedValue(mPpVariantName.getValueTextField().getText());

		// open wait screen
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		try {

			// load template variant
			Template template = mFilteredTemplates.get(mLstTemplates.getSelectedIndex());
			// Reloads the template only when none was loaded when leaving the template screen, or
			// when the loaded one belongs to another template. This happens if loading failed or
			// the user went back and chose a different entry. Otherwise the variant already shown
			// in the prepare() steps is reused.
			if (mVariant == null || (!mVariant.getTemplateBasisName().equals(template.getNameKey()))) {
				mVariant = Project.loadVariant(template);
			}

			// update variant description
			mVariant.setDescription(mPpVariantName.getTableProperty().getString());

			// add the variant to the project
			PS4Gui.getProject().addVariant(mVariant, false);

			// update collector data
			for (VariantElement ve : mVariant.getVariantElementList()) {

				// check for solar collector
				if (ve instanceof Collector) {

					// parse collector
					Collector collector = (Collector) ve;

					// update collector type, orientation and inclination
					if (!mIsAshrae) {
						collector.setLong("Collector", mPpCollector.getTableProperty().getLong());
					} else {
						collector.setLong("CollectorAshrae", mPpCollector.getTableProperty().getLong());
					}
					collector.setFloatBaseUnit("Orientation", mPpOrientation.getTableProperty().getFloatBaseUnit());
					collector.setFloatBaseUnit("Inclination", mPpInclination.getTableProperty().getFloatBaseUnit());

					// update areas
					collector.updateAreas();

				}

			}

			// check user choice for loads
			if (mPpHotWater.getTableProperty().getBoolean()) {

				// update loads
				for (VariantElement ve : mVariant.getVariantElementList()) {

					// check for domestic hotwater
					if (ve instanceof DomesticHotWater) {

						// get domestic hotwater
						DomesticHotWater dhw = (DomesticHotWater) ve;

						// check for hotwater demand known
						float newHotwaterDemand = 0;
						// If the demand is known, only demand and temperature are taken from the
						// screen. Otherwise the demand is derived from the number of persons, the
						// temperature is fixed at 45 (the same as the field default), and absences
						// are copied. The known branch leaves absences unchanged.
						if (mRdbDemandYes.isSelected()) {

							// get hot water demand
							newHotwaterDemand = mPpHotwaterDemand.getTableProperty().getFloatBaseUnit();

							// we also need to change the temperature
							dhw.setFloatBaseUnit("Temperature", mPpHotwaterTemperture.getTableProperty().getFloatBaseUnit());

						} else {

							// calculate default hotwater demand

							// check for ASHRAE project
							if (PS4Gui.getUserVersions().contains(Version.HELIODYNE)) {

								// calculate hotwater demand
								newHotwaterDemand = (mPpPersons.getTableProperty().getInt() * HOTWATER_DEMAND_PER_PERSON_USA);

							} else {

								// calculate hotwater demand
								newHotwaterDemand = mPpPersons.getTableProperty().getInt() * HOTWATER_DEMAND_PER_PERSON;

							}

							// use default temperature for warm water
							dhw.setFloatBaseUnit("Temperature", 45f);

							// set absences
							dhw.setLong("HotWaterAbsences", mPpAbsence.getTableProperty().getLong());

						}

						// update demand and actualse object
						for (int i = 1; i <= 12; i++) {

							// add to property
							dhw.setFloatBaseUnit("Month" + i, newHotwaterDemand);

						}

						// update nominal flowrate
						dhw.setFloatBaseUnit("NominalFlowrate", calcHotWaterNominalFlowrate(newHotwaterDemand));

						// set day volume profile
						dhw.setLong("DayVolumeProfile", HOTWATER_PROFILE_ID);

						// actualise
						try {
							// A validation failure is logged and the remaining elements are still
							// processed.
							dhw.actualise();
						} catch (ValidationUserException e) {
							sLog.info("Failure on actualising DHW: " + Swinger.getStackTraceString(e));
						}
					}
				}

			}

			if (mPpBuilding.getTableProperty().getBoolean()) {

				// update building zone enhanced
				for (VariantElement ve : mVariant.getVariantElementList()) {

					// check for building zone enhanced
					if (ve instanceof BuildingZoneEnhanced) {

						// get building zone enhanced
						BuildingZoneEnhanced building = (BuildingZoneEnhanced) ve;

						// check BuildingZoneEnhanced demand known
						if (mRdbBuildingDemandUnknown.isSelected()) {
							// ModelType 0 is the radio choice "Nein" (demand unknown). Only the
							// zone and geometry values are written; the yearly energy fields keep
							// the template's values.
							building.setInt("ModelType", 0);

							// ModelType = With collected data
							building.setLong("BuildingZoneEnhanced", mPpBuildingZoneEnhanced.getTableProperty().getLong());
							building.setFloatBaseUnit("LengthOfBuilding", mPpLengthOfBuilding.getTableProperty().getFloatBaseUnit());
							building.setFloatBaseUnit("WidthOfBuilding", mPpWidthOfBuilding.getTableProperty().getFloatBaseUnit());
							building.setFloatBaseUnit("NumberofFloors", mPpNumberofFloors.getTableProperty().getFloatBaseUnit());
							building.setFloatBaseUnit("IndoorSetPointTempHeating", mPpIndoorSetPointTempHeating.getTableProperty().getFloatBaseUnit());
						} else {
							// ModelType 1 is the radio choice "Ja" (demand known). Only the yearly
							// demand, loss and set point are written; the geometry keeps the
							// template's values.
							building.setInt("ModelType", 1);
							// ModelType = Energy demand & loss
							building.setFloatBaseUnit("YearlyEnergyDemand", mPpYearlyEnergyDemand.getTableProperty().getFloatBaseUnit());
							building.setFloatBaseUnit("YearlyEnergyLoss", mPpYearlyEnergyLoss.getTableProperty().getFloatBaseUnit());
							building.setFloatBaseUnit("IndoorTemperatureSetPoint", mPpIndoorTemperatureSetPoint.getTableProperty().getFloatBaseUnit());
						}
						// actualise

						try {
							building.actualise();
						} catch (ValidationUserException e) {
							sLog.severe("Couldn't actualise the building with the values from the wizard. " + Swinger.getStackTraceString(e));
						}
					}
				}
			}

			// update navigator
			PS4Gui.getMainframe().getNavigator().getTreeProject().updateModel();
			// The model is refreshed first so that the new variant exists in the tree before it is
			// selected.
			PS4Gui.getMainframe().getNavigator().getTreeProject().selectVariant(mVariant, true);

			// close wait screen
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			// automatically simulate the newly created variant
			if (mPpSimulateVariant.getTableProperty().getBoolean()) {

				// close wizard
				setVisible(false);

				// simulate variant
				PS4Gui.getMainframe().getMainmenu().getMniSummaryResults().doClick();

			}

		} catch (CatalogUserException e) {

			// close wait screen
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			// show error message
			Swinger.showErrorMessage(null, e, "##1331");

		} catch (PersistanceUserException e) {

			// close wait screen
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			// show error message
			Swinger.showErrorMessage(null, e, "##3082");

		}

	}

	/**
	 * @return a list of all available templates that matches the choosen data
	 *         and user right
	 * @throws CatalogUserException
	 *             if template load fails
	 */
	private LinkedList<Template> getTemplates() throws CatalogUserException {

		// determine average irradiation level and map to climate level
		float irradiation = PS4Gui.getProject().getLocation().getExteriorEnvironment().estimateGh() / 3.6e6f;
		// Divides by 3.6e6, the number of joules in a kWh. The result is mapped to one of the
		// powers of two 1, 2, 4 and 8 by the bands below 1000, below 1400, below 1800, and
		// everything else. For example, 4.5e9 gives 1250, which is level 2. A value of exactly
		// 1000 falls into level 2.
		int climateLevel = 0;
		if (irradiation < 1000) {

			climateLevel = 1;

		} else if (irradiation < 1400) {

			climateLevel = 2;

		} else if (irradiation < 1800) {

			climateLevel = 4;

		} else {

			climateLevel = 8;

		}

		// get values from properties
		boolean considerClimateParameters = mPpConsiderClimate.getTableProperty().getBoolean();
		// These selections come from the consumer screen. They are assigned only in its build(),
		// so that screen must have been built before templates are queried.
		boolean hotWaterSelected = mPpHotWater.getTableProperty().getBoolean();
		boolean buildingSelected = mPpBuilding.getTableProperty().getBoolean();
		boolean poolSelected = mPpPool.getTableProperty().getBoolean();

		// get new templates and return the template list
		return TemplateQueries.getTemplateList(TemplateQueries.selectTemplates(PS4Gui.getUserVersion(), PS4Gui.getUserLevel().ordinal(), true, true, climateLevel,
				considerClimateParameters, hotWaterSelected, buildingSelected, poolSelected), true);

	}

	/**
	 * Scales with the square root of the demand relative to a reference of 200. finallyAction()
	 * passes the per-month value it has just written to Month1..Month12.
	 */
	private int calcHotWaterNominalFlowrate(float annualDemand) {
		final float mRefHotwaterDemand = 200;

		// The square root is truncated to an int before the final multiply by 10, so the result is
		// always a multiple of 10. For example, 200 gives sqrt(1) * 36 = 36, so 360; 800 gives 2 *
		// 36 = 72, so 720; 300 gives 44.09, truncated to 44, so 440.
		int nominalFlow = (int) (Math.sqrt(annualDemand / mRefHotwaterDemand) * 36);
		nominalFlow *= 10;
		return nominalFlow;
	}

}
