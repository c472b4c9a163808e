/*
 * Connects a PVT collector variant element to the template wizard, so one panel type can be edited
 * both as a PV array and as a solar thermal collector. init must run first: it binds the
 * collector's table properties to the fields inherited from PhotovoltaicAdapter, creates the
 * module properties for each norm, and registers listeners on the model's ValueChangeBroker. A
 * change to the norm, the module, the orientation or the tilt re-reads the per-module areas from
 * the HSQL catalog and re-estimates the module count. Firing that count in turn recomputes the
 * total areas and the auxiliary power. save writes everything back to the collector and the user
 * settings, while createPvModel works on a filled copy of the collector.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.Cable;
import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.PVTCollector;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Wizard2.GuiComponents.WizardDisplayProperty;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardCollector;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardCollectorNorm;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardDomesticHotWater;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPhotovoltaic;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PSPhotovoltaic.PvMeteoFactory;
import ch.spf.database.HSQLDatabaseConnector;

import com.telralix.commons.estimator.CollectorSize.AbstractCollectorEstimator;
import com.telralix.commons.estimator.EstimationType;
import com.telralix.commons.estimator.TankVolume.TankSizingType;
import com.telralix.commons.photovoltaic.layout.PowerRatioTuner;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The norm stored in mCollectorNorm decides which module property, catalog name and area columns
 * are used by every norm-dependent method below.
 */
public class PVTCollectorAdapter extends PhotovoltaicAdapter implements
		WizardPhotovoltaic, WizardCollector, VariantAdapter {
	/** The collector at the begin of the wizard's run */
	private PVTCollector mCollector;
	/** The total PV aperture area of the n collectors used */
	private DisplayProperty mTotalApertureAreaProperty = new WizardDisplayProperty(
			"W2_Setup_CollectorArea", "m2", 0, 1);
	/** The total PV absorber area of the n collectors used */
	private DisplayProperty mTotalAbsorberAreaProperty = new WizardDisplayProperty(
			"AbsorberArea", "m2", 0, 1);
	/** The total PV gross area of the n collectors used */
	private DisplayProperty mTotalGrossAreaProperty = new WizardDisplayProperty(
			"GrossArea", "m2", 0, 1);
	/** The estimated auxiliary power in Watts */
	private DisplayProperty mEstimatedAuxPowerProperty = new WizardDisplayProperty(
			"W2_Setup_AuxPower", "W", 3, 0);
	// Values
	/** The PV gross area per SST/PV panel in m2 */
	private float mGrossArea;
	/** The PV absorber area per SST/PV panel in m2 */
	private float mAbsorberArea;
	/** The PV aperture area per SST/PV panel in m2 */
	private float mApertureArea;
	// default TableProperties
	/**
	 * The collector modules per norm, the selected collector norm (Ashrae or
	 * EN) and the solar loop length
	 */
	private TableProperty mCollectorEnProperty,
			mCollectorAshraeProperty, mCollectorNorm, mSolarLoopLength;
	/** The estimation type of the dialog (Maximum, Optimum, Minimum) */
	private EstimationType mEstimationType = EstimationType.OPTIMUM;
	// action listener
	/** Recalculates on change the number of modules */
	private ActionListener mNumberOfModulesRecalculationListener;
	/** Recalculates on change the total collector area */
	private ActionListener mTotalCollectorAreaRecalculationListener;

	public PVTCollectorAdapter(TemplateWizardModel model) {
		super(model);
	}

	@Override
	public void init(VariantElement solarElement) {
		// The cast throws ClassCastException for any element that is not a PVTCollector.
		mCollector = (PVTCollector) solarElement;
		mCollectorNorm = mCollector.getTableProperty("PVTCollectorNorm");
		// Either 1 as default value or the technology id
		mCollectorEnProperty = new TableProperty("PVTCollector",
				mCollectorNorm.getInt() == Collector.CollectorNorm.En.ordinal() ? mCollector
						.getLong("PVTCollector.Id")
						: 1L
				);
		// Only the property of the stored norm gets the collector's id; the other norm falls back
		// to id 1. For example, with norm En, PVTCollector gets PVTCollector.Id and
		// PVTCollectorAshrae gets 1, so switching to Ashrae starts from module 1.
		mCollectorAshraeProperty = new TableProperty(
				"PVTCollectorAshrae",
				mCollectorNorm.getInt() == Collector.CollectorNorm.Ashrae
						.ordinal() ? mCollector
						.getLong("PVTCollectorAshrae.Id") : 1L);
		mNumberOfModules = mCollector.getTableProperty("PvNumberOfModules");
		// Must follow the norm and module properties above, because the catalog lookups depend on
		// both.
		computeCollectorAreas();
		// The stored orientation is overwritten at once by the latitude-based optimum, so a saved
		// orientation does not survive opening the wizard.
		mOrientation = mCollector.getTableProperty("PvOrientation");
		// Set optimum orientation for the location's latitude
		mOrientation
				.setFloatBaseUnit(AbstractCollectorEstimator
						.getOptimalOrientation(getModel().getWizardLocation()
								.getLatitude()));
		mTiltAngle = mCollector.getTableProperty("PvInclination");
		// Unlike the other properties, the loop length is not read from the collector and
		// save(PVTCollector) does not write it. It starts at 10 m and is limited to 0 to 1e6 m.
		mSolarLoopLength = new TableProperty("", "W2_Solar_LoopLength", 1, "", "10", 0, 1e6f, "m", 0, 0);
		// table property numberOfLayouts
		mNumberOfLayouts = mCollector.getTableProperty("PvNumberOfLayouts");
		// Binds every layout and tracker slot up to the maxima, not just the layouts in use.
		// Property names are 1-based, so layoutIndex 0 with trackerIndex 1 maps to
		// "PvParallelStrings1Tr2".
		for (int layoutIndex = 0; layoutIndex < Photovoltaic.MAX_NUMBER_OF_LAYOUTS; layoutIndex++) {
			int layout = layoutIndex + 1;
			mInverter[layoutIndex] = mCollector
					.getTableProperty("(Inverter)Inverter" + layout);
			mNumberOfInverters[layoutIndex] = mCollector
					.getTableProperty("PvParallelInverters"
							+ layout);
			for (int trackerIndex = 0; trackerIndex < Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS; trackerIndex++) {
				mNumberOfStrings[layoutIndex][trackerIndex] = mCollector
						.getTableProperty("PvParallelStrings" + layout + "Tr"
								+ (trackerIndex + 1));
				mNumberOfModulesPerString[layoutIndex][trackerIndex] = mCollector
						.getTableProperty("PvModulesPerString" + layout
								+ "Tr" + (trackerIndex + 1));
			}
		}
		// DC Cable
		mCableLossMethod = mCollector.getTableProperty("PvCableLossMethod");
		mCableLossFactor = mCollector.getTableProperty("PvCableLossFactor");
		// validation properties
		mValidationModuleTemperatureMethod = mCollector
				.getTableProperty("ValidationModuleTemperatureMethod");
		mValidationMinModuleTemperature = mCollector
				.getTableProperty("ValidationMinModuleTemperature");
		mValidationMaxModuleTemperature = mCollector
				.getTableProperty("ValidationMaxModuleTemperature");
		mValidationMaxPhaseUnbalanceMethod = mCollector
				.getTableProperty("ValidationMaxPhaseUnbalanceMethod");
		mValidationMaxPhaseUnbalance = mCollector
				.getTableProperty("ValidationMaxPhaseUnbalance");
		// set up cable list
		if (mCollector.getCableList() != null) {
			// The cable list is built from the collector's list with Cable.copyCableList, or a
			// default list is used when the collector has none.
			mCableList = Cable.copyCableList(mCollector.getCableList());
		} else {
			mCableList = Cable.createDefaultCableList();
		}
		// load default values from the user settings
		init(PS4Gui.getUserSettings());
		// take over the collector's module temperatures as user values when
		// the collector belongs to a project
		if (mValidationModuleTemperatureMethod.getInt() == 0
				&& mCollector.getVariant().getProject() != null) {
			// Runs after the user settings are loaded, so for method 0 on a collector that belongs
			// to a project, the collector's stored limits replace the values from the settings.
			mUserMinModuleTemperature = mValidationMinModuleTemperature
					.getFloatBaseUnit();
			mUserMaxModuleTemperature = mValidationMaxModuleTemperature
					.getFloatBaseUnit();
		}
		// All listeners below go through this broker. A value's dependents are only recomputed
		// when someone fires a change on that exact object.
		final ValueChangeBroker valueChangeBroker = getModel()
				.getValueChangeBroker();
		// update the # of collectors
		// listen on change of the norm
		mNumberOfModulesRecalculationListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The per-module areas are refreshed first because the estimate uses mGrossArea
				// and mAbsorberArea. Firing mNumberOfModules then triggers the total-area listener
				// registered further down, so one norm change updates the count, the totals and
				// the aux power.
				computeCollectorAreas();
				mNumberOfModules
						.setFloatBaseUnit(computeEstimatedNumberOfModules());
				getModel().getValueChangeBroker().fireValueChange(
						mNumberOfModules);
			}
		};
		// Registering on the adapter itself lets a change fired for the adapter rerun the module
		// estimate.
		valueChangeBroker.addValueChangeListener(this,
				mNumberOfModulesRecalculationListener);
		valueChangeBroker.addValueChangeListener(mCollectorNorm,
				mNumberOfModulesRecalculationListener);
		valueChangeBroker.addValueChangeListener(mCollectorEnProperty,
				mNumberOfModulesRecalculationListener);
		valueChangeBroker.addValueChangeListener(mCollectorAshraeProperty,
				mNumberOfModulesRecalculationListener);
		// changes on tilt angle or orientation
		valueChangeBroker.addValueChangeListener(mOrientation,
				mNumberOfModulesRecalculationListener);
		valueChangeBroker.addValueChangeListener(mTiltAngle,
				mNumberOfModulesRecalculationListener);
		mTotalCollectorAreaRecalculationListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Totals are computed before the aux power is read from the model. Each of the
				// four display properties is then fired, so their views refresh.
				computeTotalCollectorAreas();
				mEstimatedAuxPowerProperty.setFloatBaseUnit(getModel()
						.getEstimatedAuxPower());
				getModel().getValueChangeBroker().fireValueChange(
						mTotalApertureAreaProperty);
				getModel().getValueChangeBroker().fireValueChange(
						mTotalAbsorberAreaProperty);
				getModel().getValueChangeBroker().fireValueChange(
						mTotalGrossAreaProperty);
				getModel().getValueChangeBroker().fireValueChange(
						mEstimatedAuxPowerProperty);
			}
		};
		valueChangeBroker.addValueChangeListener(mNumberOfModules,
				mTotalCollectorAreaRecalculationListener);
		// Only when the model has a hot-water object do changes to its annual or daily demand also
		// rerun the totals and aux power. Otherwise only a module-count change does.
		WizardDomesticHotWater wizardDomesticHotWater = getModel()
				.getDomesticHotWater();
		if (wizardDomesticHotWater != null) {
			valueChangeBroker.addValueChangeListener(
					wizardDomesticHotWater.getAnnuallyHotWaterDemand(),
					mTotalCollectorAreaRecalculationListener);
			valueChangeBroker.addValueChangeListener(
					wizardDomesticHotWater.getDailyHotWaterDemand(),
					mTotalCollectorAreaRecalculationListener);
		}
	}

	/** Returns the catalog name of the pv module */
	@Override
	public String getCatalogName() {
		// The catalog name is the norm-dependent name, either "PVTCollector" or
		// "PVTCollectorAshrae".
		return getName();
	}

	@Override
	public void save() {
		// Writes to the collector first, then persists defaults to the user settings.
		save(mCollector);
		save(PS4Gui.getUserSettings());
	}

	/**
	 * Saves wizard values to the given collector:
	 * 
	 * PVTCollectorNorm and the selected module
	 * PvOrientation, PvInclination, PvNumberOfModules and PvNumberOfLayouts
	 * Inverter and PvParallelInverters per layout
	 * PvParallelStrings and PvModulesPerString per layout and tracker
	 * PvCableLossMethod and PvCableLossFactor
	 * ValidationModuleTemperatureMethod, ValidationMinModuleTemperature and
	 * ValidationMaxModuleTemperature
	 * ValidationMaxPhaseUnbalance and -Method
	 * 
	 * @param collector the collector to save the values to
	 */
	public void save(PVTCollector collector) {
		collector.setInt("PVTCollectorNorm", mCollectorNorm.getInt());
		// The key follows the norm, so only the active norm's module id is written. The other
		// norm's id on the collector keeps its previous value.
		collector.setLong(getCatalogName(), getModule().getLong());
		// orientation & tilt angle
		collector.setFloatBaseUnit("PvOrientation",
				mOrientation.getFloatBaseUnit());
		collector.setFloatBaseUnit("PvInclination",
				mTiltAngle.getFloatBaseUnit());
		collector.setFloatBaseUnit("PvNumberOfModules",
				mNumberOfModules.getFloatBaseUnit());
		collector.setInt("PvNumberOfLayouts", mNumberOfLayouts.getInt());
		// Only layouts in use are written. With 2 layouts, Inverter1 and Inverter2 are set, and
		// higher-numbered entries keep whatever the collector held.
		for (int i = 0; i < mNumberOfLayouts.getInt(); i++) {
			int j = i + 1;
			collector.setLong("(Inverter)Inverter" + j, mInverter[i].getLong());
			collector.setFloatBaseUnit("PvParallelInverters" + j,
					mNumberOfInverters[i].getFloatBaseUnit());
			for (int jj = 0; jj < Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS; jj++) {
				collector.setFloatBaseUnit("PvParallelStrings" + j
						+ "Tr" + (jj + 1), mNumberOfStrings[i][jj]
						.getFloatBaseUnit());
				collector.setFloatBaseUnit("PvModulesPerString"
						+ j + "Tr" + (jj + 1),
						mNumberOfModulesPerString[i][jj].getFloatBaseUnit());
			}
		}
		// Cable
		collector.setInt("PvCableLossMethod", mCableLossMethod.getInt());
		collector.setFloatBaseUnit("PvCableLossFactor",
				mCableLossFactor.getFloatBaseUnit());
		// Validation
		collector.setInt("ValidationModuleTemperatureMethod",
				mValidationModuleTemperatureMethod.getInt());
		collector.setFloatBaseUnit("ValidationMinModuleTemperature",
				mValidationMinModuleTemperature.getFloatBaseUnit());
		collector.setFloatBaseUnit("ValidationMaxModuleTemperature",
				mValidationMaxModuleTemperature.getFloatBaseUnit());
		collector.setInt("ValidationMaxPhaseUnbalanceMethod",
				mValidationMaxPhaseUnbalanceMethod.getInt());
		collector.setFloatBaseUnit("ValidationMaxPhaseUnbalance",
				mValidationMaxPhaseUnbalance.getFloatBaseUnit());
		collector.setCableList(mCableList);
	}

	/**
	 * Returns a new PVTCollector object with variant set and the values from the
	 * dialog.
	 * 
	 * @return PVTCollector
	 * @see save()
	 */
	private PVTCollector getClone() {
		// The copy first receives all of the original's table properties, then save overrides them
		// with the wizard values. The copy shares the original's variant.
		PVTCollector collector = new PVTCollector();
		mCollector.copyPropertiesToSimilarElement(collector,
				mCollector.getTablePropertyList());
		save(collector);
		collector.setVariant(mCollector.getVariant());
		return collector;
	}

	@Override
	public PvGridConnectedSeries createPvModel() {
		// A copy is synchronized instead of mCollector, so building a model for preview leaves the
		// edited collector untouched; synchronizePvModel below acts on the original.
		PVTCollector collector = getClone();
		collector.synchronizePvModel(getModel().getWizardLocation()
				.getShadowLocation());
		return collector.getModel();
	}

	@Override
	public String getName() {
		// Any norm other than Ashrae, including ones isSupported rejects, maps to the En names.
		if (mCollectorNorm.getInt() == Collector.CollectorNorm.Ashrae.ordinal()) {
			return "PVTCollectorAshrae";
		} else {
			return "PVTCollector";
		}
	}

	@Override
	public String getDescription() {
		return mCollector.getString("Description");
	}

	@Override
	public TableProperty getModule() {
		if (mCollectorNorm.getInt() == Collector.CollectorNorm.Ashrae.ordinal()) {
			return mCollectorAshraeProperty;
		} else {
			return mCollectorEnProperty;
		}
	}

	@Override
	public TableProperty getCollectorNorm() {
		return mCollectorNorm;
	}

	@Override
	public float getGrossArea() {
		return mGrossArea;
	}

	@Override
	public float getAbsorberArea() {
		return mAbsorberArea;
	}

	@Override
	public float getApertureArea() {
		return mApertureArea;
	}

	@Override
	protected float getModuleMppPower() {
		// Reads the nominal power from the collector under the norm-dependent prefix, for example
		// "PVTCollectorAshrae.ModuleNominalPower".
		return mCollector.getFloatBaseUnit(getName() + ".ModuleNominalPower");
	}

	@Override
	public boolean isSupported(Collector.CollectorNorm collectorNorm) {
		// Comparing ordinals is equivalent to comparing the enum constants, so only En and Ashrae
		// are accepted.
		return collectorNorm.ordinal() == Collector.CollectorNorm.En.ordinal()
		|| collectorNorm.ordinal() == Collector.CollectorNorm.Ashrae.ordinal();
	}

	@Override
	public WizardCollectorNorm[] getWizardCollectorNorms() {
		return WizardCollectorNorm.getWizardCollectorNorms(new Collector.CollectorNorm[] {
				Collector.CollectorNorm.En, Collector.CollectorNorm.Ashrae });
	}

	@Override
	public DisplayProperty getTotalApertureArea() {
		// Unlike the absorber and gross totals, which hold the value from the last total-area
		// listener run, the aperture total is recomputed on each call.
		mTotalApertureAreaProperty.setFloatBaseUnit(getNumberOfModules()
				.getFloatBaseUnit() * mApertureArea);
		return mTotalApertureAreaProperty;
	}

	@Override
	public DisplayProperty getTotalAbsorberArea() {
		return mTotalAbsorberAreaProperty;
	}

	@Override
	public DisplayProperty getTotalGrossArea() {
		return mTotalGrossAreaProperty;
	}

	@Override
	public DisplayProperty getEstimatedAuxPower() {
		return mEstimatedAuxPowerProperty;
	}

	@Override
	public EstimationType getEstimationType() {
		return mEstimationType;
	}

	@Override
	public void setEstimationType(EstimationType estimationType) {
		mEstimationType = estimationType;
	}

	@Override
	public void synchronizePvModel() {
		mCollector.synchronizePvModel(getModel().getWizardLocation()
				.getShadowLocation());
	}

	/** Computes the collector's areas per module. */
	private void computeCollectorAreas() {
		// Column names differ per norm. Ashrae reads "PVTCollectorAshrae.GrossArea" and uses
		// ApertureArea as the absorber area, while En reads "PVTCollector.PvGrossArea" and
		// "PVTCollector.AbsorberArea". All three lookups are keyed by the selected module's id.
		mGrossArea = HSQLDatabaseConnector.getInstance().readFloat(
				getCatalogName()
						+ (mCollectorNorm.getInt() == Collector.CollectorNorm.Ashrae
								.ordinal() ? ".GrossArea" : ".PvGrossArea"),
				getModule().getLong());
		mAbsorberArea = HSQLDatabaseConnector.getInstance().readFloat(
				getCatalogName()
						+ (mCollectorNorm.getInt() == Collector.CollectorNorm.En
								.ordinal() ? ".AbsorberArea" : ".ApertureArea"),
				getModule().getLong());
		mApertureArea = HSQLDatabaseConnector.getInstance().readFloat(
				getCatalogName() + ".ApertureArea", getModule().getLong());
	}

	/** Computes total collector's areas. */
	private void computeTotalCollectorAreas() {
		// Each total is the module count times the per-module area; for example, 6 modules with
		// 1.6 m2 aperture give 9.6 m2.
		mTotalApertureAreaProperty.setFloatBaseUnit(mNumberOfModules
				.getFloatBaseUnit()
				* mApertureArea);
		mTotalAbsorberAreaProperty.setFloatBaseUnit(mNumberOfModules
				.getFloatBaseUnit()
				* mAbsorberArea);
		mTotalGrossAreaProperty.setFloatBaseUnit(mNumberOfModules
				.getFloatBaseUnit()
				* mGrossArea);
	}

	/** Computes estimated number of collectors. */
	private Integer computeEstimatedNumberOfModules() {
		// The model's estimate takes the current tilt, the orientation and the estimation type,
		// plus one pipe per panel from getPipesPerPanel.
		return getModel().getEstimatedNumberOfModules(getEstimationType(),
				mGrossArea, mAbsorberArea, getTiltAngle().getFloatBaseUnit(),
				getOrientation().getFloatBaseUnit(),
				getPipesPerPanel());
	}

	/**
	 * Computes estimated tank's volumes
	 * 
	 * @return estimated tank volume for the given sizing type.
	 */
	private float computeEstimatedTankVolume(TankSizingType type) {
		return getModel().getEstimatedTankVolume(getEstimationType(),
				mGrossArea, mAbsorberArea, mNumberOfModules.getFloatBaseUnit(),
				type);
	}

	@Override
	public TableProperty getSolarLoopLength() {
		return mSolarLoopLength;
	}

	@Override
	public void initialiseValidator(PvGridConnectedSeries model) {
		super.initialiseValidator(model);
		// After the superclass setup, only the first layout's maximum inverter DC power check is
		// given a 0.4 tolerance.
		model.getLayout(0).getMaxInverterDcPowerValidation().setTolerance(0.4f);
	}

	@Override
	public float[] getOptimumPowerRatioRange() {
		try {
			// The tuner uses meteo data for the location's exterior environment and a range scale
			// of 0.25. It reads inclination and orientation from the collector's stored
			// properties, not from the wizard's bound copies.
			PowerRatioTuner powerRatioTuner = new PowerRatioTuner(
					PvMeteoFactory
							.getInstance(getModel().getWizardLocation()
									.getShadowLocation().getExteriorEnvironment()));
			powerRatioTuner.setRangeScale(0.25f);
			return powerRatioTuner.getOptimumPowerRatioRange(mCollector
					.getTableProperty("PvInclination")
					.getFloatBaseUnit(), mCollector
					.getTableProperty("PvOrientation")
					.getFloatBaseUnit(), 0, 1.0f);
		} catch (ValidationUserException e) {
			// If the meteo data fails validation, a fixed power ratio range of 0.80 to 1.2 is
			// returned instead.
			e.printStackTrace();
			return new float[] { 0.80f, 1.2f };
		}
	}

	@Override
	public int getPipesPerPanel() {
		// A PVT panel always counts as a single pipe in the module-count estimate.
		return 1;
	}
}
