/*
 * Bridges a domestic hot water variant element and the wizard: init picks the element's table
 * properties, derives a person count from the stored daily demand and then replaces the daily and
 * annual demand with estimator values for that count. Later person-count changes, through the
 * setter or through the value-change broker, rerun the estimate and fire change events for both
 * demand properties. save writes the edited values, a fixed nominal flowrate and the monthly
 * demands back into an element and actualises it. A shadow element copied at init lets
 * updateEstimatedHotWaterDemand run the element's own estimate without touching the variant.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardDomesticHotWater;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.fluid.SimulationTime;

import com.telralix.commons.estimator.CollectorSize.CollectorEstimator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

public class DomesticHotWaterAdapter extends Adapter implements VariantAdapter, WizardDomesticHotWater {

  static Logger sLog = Logger.getLogger(DomesticHotWaterAdapter.class.getName());

  private DomesticHotWater mVariantDomesticHotWater;

  private TableProperty mTemperature;
  private TableProperty mNominalFlowrate;
  private TableProperty mDailyHotWaterDemand;
  private float mOriginalDailyHotWaterDemand; //The daily hot water demand as initially stored in the element
  private TableProperty mAnnuallyHotWaterDemand;
  private TableProperty mEstimatedHotWaterDemand;
  private TableProperty mHotWaterAbsences;
  private TableProperty mHasProfile;
  private TableProperty mProfile;
  /**
   * Person count lives only in the adapter, not in the element; it is the input for the estimator
   * calls in calculateHotWaterDemand.
   */
  private Integer mNumberOfPersons;

  ActionListener mHotWaterDemandRecalculationListener;

  /**
   * Scratch copy that updateEstimatedHotWaterDemand saves into, so estimating never writes into
   * the variant element.
   */
  DomesticHotWater mShadowDomesticHotWater;

  public DomesticHotWaterAdapter(TemplateWizardModel model) {
    super(model);
  }

  @Override
  public void init(VariantElement variantElement) {
    mVariantDomesticHotWater = (DomesticHotWater) variantElement;
    mTemperature = mVariantDomesticHotWater.getTableProperty("Temperature");
    mNominalFlowrate = mVariantDomesticHotWater.getTableProperty("NominalFlowrate");
    mDailyHotWaterDemand = mVariantDomesticHotWater.getTableProperty("Month1");
    // Captured before calculateHotWaterDemand overwrites Month1 below, so save can tell whether
    // the daily demand was changed.
    mOriginalDailyHotWaterDemand = mDailyHotWaterDemand.getFloatBaseUnit();
    mAnnuallyHotWaterDemand = mVariantDomesticHotWater.getTableProperty("AnnuallyHotWaterDemand");
    mEstimatedHotWaterDemand = mVariantDomesticHotWater.getTableProperty("EstimatedHotWaterDemand");
    mHotWaterAbsences = mVariantDomesticHotWater.getTableProperty("HotWaterAbsences");
    mHasProfile = mVariantDomesticHotWater.getTableProperty("HasProfile");
    mProfile = mVariantDomesticHotWater.getTableProperty("Profile");
    // Must run before calculateHotWaterDemand, because it reads the daily demand that the
    // recalculation then replaces.
    mNumberOfPersons = computeNumberOfPersons();
    calculateHotWaterDemand();

    ValueChangeBroker valueChangeBroker = getModel().getValueChangeBroker();

    mHotWaterDemandRecalculationListener = new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        calculateHotWaterDemand();
      }
    };
    // The listener is keyed on the Integer held at this moment, so only changes fired for that
    // value trigger a recalculation.
    valueChangeBroker.addValueChangeListener(mNumberOfPersons, mHotWaterDemandRecalculationListener);

    // Depends on the daily or annual demand just set by calculateHotWaterDemand.
    mNominalFlowrate.setFloatBaseUnit(computeNominalFlowrate());

    mShadowDomesticHotWater = new DomesticHotWater();
    // Copied last, so the shadow starts with the estimated demands and the new nominal flowrate.
    mShadowDomesticHotWater.copyProperties(mVariantDomesticHotWater);
  }

  public void save(DomesticHotWater domesticHotWater) {
    domesticHotWater.setFloatBaseUnit("Temperature", mTemperature.getFloatBaseUnit());
    // Only overwrite the monthly demands if the daily demand differs from the initial one
    if (mDailyHotWaterDemand.getFloatBaseUnit() != mOriginalDailyHotWaterDemand) {
      // Because init replaces the daily demand with the estimator's value, the months are
      // rewritten unless that value equals the stored Month1 exactly; all twelve months then get
      // the same daily figure.
      for (int month = 0; month < SimulationTime.MONTHS_PER_YEAR; month++) {
        domesticHotWater.setFloatBaseUnit("Month" + (month + 1), mDailyHotWaterDemand.getFloatBaseUnit());
      }
    }
    domesticHotWater.setFloatBaseUnit("AnnuallyHotWaterDemand", mAnnuallyHotWaterDemand.getFloatBaseUnit());
    domesticHotWater.setLong("HotWaterAbsences", mHotWaterAbsences.getLong());
    domesticHotWater.setBoolean("HasProfile", mHasProfile.getBoolean());
    domesticHotWater.setLong("Profile", mProfile.getLong());
    // The flag is set to 1 and the flowrate is written from computeNominalFlowrate, so a value
    // typed into mNominalFlowrate is not what gets saved.
    domesticHotWater.setInt("CalculateNominalFlowrate", 1);
    domesticHotWater.setFloatBaseUnit("NominalFlowrate", computeNominalFlowrate());

    try {
      // A validation failure is only logged; the values set above stay in the element.
      domesticHotWater.actualise();
    } catch (ValidationUserException e) {
      sLog.info("Failure on actualising DHW: "+Swinger.getStackTraceString(e));
    }
  }

  @Override
  public void save() {
    save(mVariantDomesticHotWater);
  }

  @Override
  public String getDescription() {
    return mVariantDomesticHotWater.getString("Description");
  }

  @Override
  public String getName() {
    return mVariantDomesticHotWater.getName();
  }

  @Override
  public TableProperty getTemperature() {
    return mTemperature;
  }

  @Override
  public TableProperty getNominalFlowrate() {
    return mNominalFlowrate;
  }

  @Override
  public TableProperty getProfile() {
    return mProfile;
  }

  @Override
  public TableProperty getHasProfile() {
    return mHasProfile;
  }

  @Override
  public TableProperty getAnnuallyHotWaterDemand() {
    return mAnnuallyHotWaterDemand;
  }

  @Override
  public TableProperty getDailyHotWaterDemand() {
    return mDailyHotWaterDemand;
  }

  public float getLitersPerDay() {
    // With a profile the annual demand drives the rate: it is converted to liters with M3_LITER
    // and spread evenly over DAYS_PER_YEAR.
    if(mHasProfile.getBoolean()) {
      return getAnnuallyHotWaterDemand().getFloatBaseUnit() * ProjectElement.M3_LITER / SimulationTime.DAYS_PER_YEAR;
    } else {
      return mDailyHotWaterDemand.getFloatBaseUnit();
    }
  }

  private float computeNominalFlowrate() {
    return computeNominalFlowrate(getLitersPerDay());
  }

  private float computeNominalFlowrate(float litersPerDay) {
    float nominalFlowrate;
    if (PS4Gui.getUserVersions().contains(Version.HELIODYNE)) {
      nominalFlowrate = 360;
    } else {
      // Scales with the square root of the demand and rounds to a multiple of ten, e.g. 200 l/day
      // gives sqrt(1) * 36 = 36, times 10 = 360; 800 l/day gives sqrt(4) * 36 = 72, so 720.
      nominalFlowrate = Math.round(Math.sqrt(litersPerDay / 200.0F) * 36) * 10.0F;
    }
    return nominalFlowrate;
  }

  private int computeNumberOfPersons() {
    // Four is used when no positive daily demand is stored; otherwise e.g. 160 l/day at 40 l per
    // person rounds to 4 persons.
    int numberOfPersons = 4;
    float litersPerDay = mDailyHotWaterDemand.getFloatBaseUnit();
    if (litersPerDay > 0) {
      numberOfPersons = Math.round(litersPerDay
        / PS4Gui.getEstimatorRegionType().getHotWaterDemandPerPerson());
    }
    return numberOfPersons;
  }

  private void calculateHotWaterDemand() {
    ValueChangeBroker valueChangeBroker = getModel().getValueChangeBroker();

    CollectorEstimator collectorEstimator = getModel().getCollectorEstimator();
    mDailyHotWaterDemand.setFloatBaseUnit(
      collectorEstimator.getDailyHotWaterDemand(getNumberOfPersons())
    );
    valueChangeBroker.fireValueChange(mDailyHotWaterDemand);
    mAnnuallyHotWaterDemand.setFloatBaseUnit(
      collectorEstimator.getYearlyHotWaterDemand(getNumberOfPersons())
    );
    valueChangeBroker.fireValueChange(mAnnuallyHotWaterDemand);
  }

  @Override
  public Integer getNumberOfPersons() {
    return mNumberOfPersons;
  }

  @Override
  public void setNumberOfPersons(Integer numberOfPersons) {
    // Integers are compared by reference here, as != does for objects; the estimate is
    // recalculated only when update is true.
    boolean update = numberOfPersons != this.mNumberOfPersons;
    this.mNumberOfPersons = numberOfPersons;
    if(update) {
      calculateHotWaterDemand();
    }
  }

  @Override
  public TableProperty getEstimatedHotWaterDemand() {
    return mEstimatedHotWaterDemand;
  }

  @Override
  public TableProperty getHotWaterAbsences() {
    return mHotWaterAbsences;
  }

  @Override
  public ProjectElement getProjectElement() {
    return mVariantDomesticHotWater;
  }

  @Override
  public void updateEstimatedHotWaterDemand() {
    try {
      // The current edits are saved into the shadow and its properties re-initialised so the
      // estimate sees them; only the first value of the result array is kept.
      save(mShadowDomesticHotWater);
      mShadowDomesticHotWater.initProperties();
      float[] theData = mShadowDomesticHotWater.estimateDemand(getModel().getColdWater().getSupplyTemperature());
      mEstimatedHotWaterDemand.setFloatBaseUnit(theData[0]);
    } catch(ValidationUserException e) {
      e.printStackTrace();
    }
  }
}
