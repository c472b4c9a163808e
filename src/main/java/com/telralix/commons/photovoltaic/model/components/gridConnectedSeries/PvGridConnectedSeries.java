/*
 * Combines up to three grid-connected PV layouts into one model. The series owns three layouts but
 * computes, validates and lists only the first getSize() of them. Each time step it sums their
 * per-layout results into one series result, and it merges their validations with a
 * phase-unbalance check into one sorted list and status. It observes every layout and passes each
 * change on to its own observers. validateParameters should run before initializeComputation and
 * computeTimeStep, because it rejects sizes above 3 and turns a size of 0 into 1 before those
 * loops read mSize.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnectedSeries;

import com.telralix.commons.computation.ComputationModel;
import com.telralix.commons.computation.ObservableSubjectImpl;
import com.telralix.commons.computation.Observer;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnected;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.validation.MaxUnbalancedPhaseLoad;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidNumberOfPortsException;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidParameterException;
import com.telralix.commons.photovoltaic.validation.Validation;
import com.telralix.commons.photovoltaic.validation.ValidationStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PvGridConnectedSeries extends ObservableSubjectImpl implements Observer, ComputationModel {

  /**
   * Number of active layouts, counted from index 0. Only mLayouts[0] to mLayouts[mSize - 1] are
   * computed, validated and listed.
   */
  private int mSize;
  private float mTargetNumberOfModules;
  /**
   * Has a fixed length of 3, which is why sizes above 3 are rejected. The constructor fills all
   * slots, and this class never replaces them.
   */
  private PvGridConnected[] mLayouts = new PvGridConnected[3];
  private PvGridConnectedSeriesResults mResults;

  //Validation
  private MaxUnbalancedPhaseLoad mMaxUnbalancedPhaseLoad;

  //Validator
  private PvGridConnectedSeriesValidator mValidator;

  public PvGridConnectedSeries() {
    // All three layouts are created and observed whatever the size, so a layout can be configured
    // before setSize makes it active.
    for (int layout = 0; layout < mLayouts.length; layout++) {

      mLayouts[layout] = new PvGridConnected();
      mLayouts[layout].registerObserver(this);
    }
    this.mResults = new PvGridConnectedSeriesResults();

    // The validator needs this series, and the phase-load check needs the validator, so these two
    // lines must stay in this order.
    mValidator = new PvGridConnectedSeriesValidator(this);
    mMaxUnbalancedPhaseLoad = new MaxUnbalancedPhaseLoad(mValidator);
  }

  @Override
  public void validateParameters() throws InvalidParameterException {
    if (mSize > 3) {
      throw new InvalidParameterException();
    }
    // This changes mSize itself, so getSize() returns 1 afterwards.
    if (mSize == 0) {
      mSize = 1;
    }
    //Parameter validation of the specific layouts
    for (int layout = 0; layout < mSize; layout++) {
      mLayouts[layout].validateParameters();
    }
  }

  @Override
  public void initializeComputation() {
    for (int layout = 0; layout < mSize; layout++) {
      this.mLayouts[layout].initializeComputation();
    }
  }

  @Override
  public void computeTimeStep(int timeStep) throws InvalidNumberOfPortsException {
    float irradianceGrossArea = 0;
    float dcPower = 0;
    float acTruePower = 0;
    float acApparentPower = 0;
    float cableLossAcPower = 0;
    float cableLossDcPower = 0;
    float maxDcPower = 0;
    float nominalPower = 0;
    // Each layout computes its own step first, and only then are its results read and added to the
    // series totals.
    for (int layout = 0; layout < mSize; layout++) {
      this.mLayouts[layout].computeTimeStep(timeStep);
      irradianceGrossArea += mLayouts[layout].getResults().getIrradianceGrossArea();
      acTruePower += mLayouts[layout].getResults().getAcTruePower();
      acApparentPower += mLayouts[layout].getResults().getAcApparentPower();
      dcPower += mLayouts[layout].getResults().getDcPower();
      cableLossDcPower += mLayouts[layout].getResults().getCableLossDcPower();
      cableLossAcPower += mLayouts[layout].getResults().getCableLossAcPower();
      nominalPower += mLayouts[layout].getResults().getNominalPower();
      // Maximum DC power comes from a separate call on the layout, not from its results object.
      maxDcPower += mLayouts[layout].computeMaxDcPower();
    }
    mResults.setIrradianceGrossArea(irradianceGrossArea);
    mResults.setDcPower(dcPower);
    mResults.setAcTruePower(acTruePower);
    mResults.setAcApparentPower(acApparentPower);
    // Reactive power is derived from the summed totals using S² = P² + Q². For example, S = 5000
    // and P = 4000 give Q = 3000.
    mResults.setAcReactivePower((float) Math.sqrt(acApparentPower * acApparentPower - acTruePower * acTruePower));
    mResults.setCableLossDcPower(cableLossDcPower);
    mResults.setCableLossAcPower(cableLossAcPower);
    mResults.setNominalDcPower(nominalPower);
    // Both ratios use the series totals, not an average of the per-layout ratios.
    mResults.setPowerRatio(PvGridConnected.computePowerRatio(maxDcPower, nominalPower));
    mResults.setSpecificPower(PvGridConnected.computeSpecificPower(acTruePower, nominalPower));
    // Irradiance is read only from layout 0, generator field 0, whatever the other layouts use.
    float irradiancePerQm = mLayouts[0].getGeneratorField(0).getMeteo().getIrradiancePerQm(timeStep);
    mResults.setPerformanceRatio(PvGridConnected.computePerformanceRatio(acTruePower, nominalPower, irradiancePerQm));
  }

  /**
   * Passes a change of a layout on to the observers of this series.
   */
  @Override
  public void notifyObserver() {
    notifyObservers();
  }

  public PvGridConnectedSeriesResults getResults() {
    return mResults;
  }

  public int getSize() {
    return mSize;
  }

  /**
   * There is no range check here. Sizes above 3 fail only later, in validateParameters.
   */
  public void setSize(int size) {
    this.mSize = size;
  }

  /**
   * num must be 0 to 2. This is independent of getSize(), so inactive layouts can be reached too.
   */
  public PvGridConnected getLayout(int num) {
    return mLayouts[num];
  }

  /**
   * Returns the internal array. A layout stored into it is not observed by this series.
   */
  public PvGridConnected[] getLayouts() {
    return mLayouts;
  }

  public float getTargetNumberOfModules() {
    return mTargetNumberOfModules;
  }

  public void setTargetNumberOfModules(float numberOfModules) {
    this.mTargetNumberOfModules = numberOfModules;
  }

  public PvGridConnectedSeriesValidator getValidator() {
    return mValidator;
  }

  public MaxUnbalancedPhaseLoad getMaxUnbalancedPhaseLoad() {
    return mMaxUnbalancedPhaseLoad;
  }

  /**
   * returns the sorted list of validations of all layouts
   *
   * @return list of validations
   */
  public List<Validation> getValidationList() {
    List<Validation> list = new ArrayList<Validation>();
    for (int i = 0; i < this.getSize(); i++) {
      // Each validation of layout i is tagged with index i before it is copied into the merged
      // list.
      for (Validation validation : mLayouts[i].getValidationList()) {
        validation.setLayoutIndex(i);
      }
      list.addAll(mLayouts[i].getValidationList());
    }
    // The series-wide phase check joins the list only while the validator's flag is set, and it
    // gets no layout index.
    if (mValidator.isUnbalancedPowerChecked()) {
      list.add(mMaxUnbalancedPhaseLoad);
    }
    Collections.sort(list);
    return list;
  }

  public ValidationStatus getValidationStatus() {
    // fail stays true while every validate() returns true. A single false gives FAILED, which
    // takes priority over any warning.
    boolean fail = true;
    boolean warning = false;
    for (Validation validation : getValidationList()) {
      if (validation.validate() == false) fail = false;
      if (validation.warning()) warning = true;
    }
    if (!fail) {
      return ValidationStatus.FAILED;
    } else if (warning) {
      return ValidationStatus.WARNING;
    } else return ValidationStatus.PASSED;
  }
}
