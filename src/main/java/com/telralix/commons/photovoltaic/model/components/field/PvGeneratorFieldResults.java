/*
 * Holds one time step's field totals, filled by the generator field's computeTimeStep. Power is
 * net of mismatch loss, while nominal power is the module rating times the module count.
 */
package com.telralix.commons.photovoltaic.model.components.field;

public class PvGeneratorFieldResults
  implements Cloneable
{
  private float mIrradianceGrossArea;
  private float mVoltage;
  private float mCurrent;
  private float mFieldPower;
  private float mFieldNominalPower;
  
  public float getIrradianceGrossArea()
  {
    return this.mIrradianceGrossArea;
  }
  
  public void setIrradianceGrossArea(float irradianceGrossArea)
  {
    this.mIrradianceGrossArea = irradianceGrossArea;
  }
  
  public float getPower()
  {
    return this.mFieldPower;
  }
  
  public void setPower(float power)
  {
    this.mFieldPower = power;
  }
  
  public float getNominalPower()
  {
    return this.mFieldNominalPower;
  }
  
  public void setNominalPower(float nominalPower)
  {
    this.mFieldNominalPower = nominalPower;
  }
  
  public float getVoltage()
  {
    return this.mVoltage;
  }
  
  public void setVoltage(float pVoltage)
  {
    this.mVoltage = pVoltage;
  }
  
  public float getCurrent()
  {
    return this.mCurrent;
  }
  
  public void setCurrent(float pCurrent)
  {
    this.mCurrent = pCurrent;
  }
  
  public Object clone()
  {
    try
    {
      // All fields are primitive floats, so the shallow copy from Object.clone leaves nothing
      // shared with the original.
      return super.clone();
    }
    catch (CloneNotSupportedException e) {}
    return null;
  }
}
