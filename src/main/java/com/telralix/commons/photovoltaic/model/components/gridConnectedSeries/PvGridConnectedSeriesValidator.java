/*
 * Forwards prepare and the user temperature and irradiation limits to the validators of the
 * model's first getSize() layouts. It also holds the unbalanced-power limit and the check flag
 * that the series and MaxUnbalancedPhaseLoad read. The accumulator reference is only stored and
 * returned here.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnectedSeries;

/**
 * This class eases the access to the validator objects of all
 * model objects in the PvGridConnectedSeries.
 */
public class PvGridConnectedSeriesValidator {

  /**
   * Upper bound for the phase spread, used by MaxUnbalancedPhaseLoad while checking is on. The
   * unit is W, matching AbstractPhaseValidation.
   */
  private float mMaxUnbalancedPower = 4600;
  private boolean mCheckUnbalancedPower = true;
  private PvPhasePowerAccumulator mAccumulator;
  /**
   * Back-reference to the series. The constructor sets it, and every forwarding loop reads the
   * current size through it.
   */
  private PvGridConnectedSeries mModel;

  public PvGridConnectedSeriesValidator(PvGridConnectedSeries model) {
    this.setModel(model);
  }

  public void setModel(PvGridConnectedSeries model) {
    this.mModel = model;
  }

  public PvGridConnectedSeries getModel() {
    return mModel;
  }

  public void prepare() {
    // The loop runs over the size at call time. If setSize is raised later, the newly included
    // layouts keep whatever values they had before.
    for (int i = 0; i < getModel().getSize(); i++) {
      getModel().getLayout(i).getValidator().prepare();
    }
  }

  public void setUserMinModuleTemperature(float temperature) {
    for (int i = 0; i < getModel().getSize(); i++) {
      getModel().getLayout(i).getValidator().setUserMinModuleTemperature(temperature);
    }
  }

  public void setUserMaxModuleTemperature(float temperature) {
    for (int i = 0; i < getModel().getSize(); i++) {
      getModel().getLayout(i).getValidator().setUserMaxModuleTemperature(temperature);
    }
  }

  public void setUserMaxIrradiation(float irradiation) {
    for (int i = 0; i < getModel().getSize(); i++) {
      getModel().getLayout(i).getValidator().setUserMaxIrradiation(irradiation);
    }
  }

  public void setUserTemperatureAtMaxIrradiation(float temperature) {
    for (int i = 0; i < getModel().getSize(); i++) {
      getModel().getLayout(i).getValidator().setUserTemperatureAtMaxIrradiation(temperature);
    }
  }

  public float getMaxUnbalancedPower() {
    return mMaxUnbalancedPower;
  }

  public void setMaxUnbalancedPower(float maxUnbalancedPower) {
    this.mMaxUnbalancedPower = maxUnbalancedPower;
  }

  public boolean isUnbalancedPowerChecked() {
    return mCheckUnbalancedPower;
  }

  public void setUnbalancedPowerChecked(boolean checkUnbalancedPower) {
    this.mCheckUnbalancedPower = checkUnbalancedPower;
  }

  public PvPhasePowerAccumulator getPhasePowerAccumulator() {
    return mAccumulator;
  }

  public void setPhasePowerAccumulator(PvPhasePowerAccumulator accumulator) {
    this.mAccumulator = accumulator;
  }
}
