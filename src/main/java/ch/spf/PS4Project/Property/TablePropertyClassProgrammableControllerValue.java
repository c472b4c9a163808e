/*
 * Holds one value entry: a type, a unit, a condition string, a float constant and an integer
 * delay, each with a plain getter and setter that stores its argument without validation. The
 * static helpers map a Types or Units constant to its translation key or, for Units, to a basic
 * unit string, and they throw IllegalArgumentException for any constant that has no case in their
 * switch.
 */
package ch.spf.PS4Project.Property;

import java.io.Serializable;

public class TablePropertyClassProgrammableControllerValue
     extends TablePropertyClass
     implements Serializable {
  static final long serialVersionUID = 42L;

  /**
   * Kinds of value an entry can have; getKeyForType maps each one to a translation key, so a new
   * constant needs a case there or the lookup throws.
   */
  public enum Types {

    Constant,
    IntermediateResult,
    TimerSA,
    TimerSE,
    TimerSI,
    TimerSV;
  };

  /**
   * Units a constant can carry; getKeyForUnit and getBasicUnitString each need a case for every
   * constant listed here.
   */
  public enum Units {
    ConstantUnitNone,
    ConstantUnitTemperature,
    ConstantUnitTemperaturedifference,
    ConstantUnitFlowrate,
    ConstantUnitFlowratePerArea,
    ConstantUnitPower, //Nutzleistung
    ConstantUnitPowerPerArea,
    ConstantUnitTime,
  };

  /**
   * New entries default to Constant with no unit, which maps to an empty basic unit string.
   */
  private Types mType = Types.Constant;
  private Units mUnit = Units.ConstantUnitNone;
  /**
   * Null until set; unlike the description, nothing in this class checks the condition for null or
   * empty.
   */
  private String mCondition = null;
  private float mConstant = 0;
  /**
   * Starts at 900 for new entries; setDelay stores any int, negative values included, unchanged.
   */
  private int mDelay = 900;

  public TablePropertyClassProgrammableControllerValue() {
  }

  public String getCondition() {
    return mCondition;
  }

  public void setCondition(final String condition) {
    mCondition = condition;
  }

  public Types getType() {
    return mType;
  }

  public void setType(final Types type) {
    mType = type;
  }

  public Units getUnit() {
    return mUnit;
  }

  public void setUnit(final Units unit) {
    mUnit = unit;
  }

  public float getConstant() {
    return mConstant;
  }

  public void setConstant(final float constant) {
    mConstant = constant;
  }

  public int getDelay() {
    return mDelay;
  }

  public void setDelay(final int delay) {
    mDelay = delay;
  }

  /**
   * Both null and an empty key count as unset, so a freshly built entry, whose key starts as an
   * empty string, returns false.
   */
  public boolean isDescriptionSet() {
    return !(getDescriptionKey() == null ||
             getDescriptionKey().equals(""));
  }

  /**
   * Gets the keys for the Types, which serve as the readable string.
   * @param type the PS4 Type to get the string for
   * @return translation key of the type
   */
  static public final String getKeyForType(final Types type){
    String text = "";
    switch (type) {
      case Constant:
        text = "ProgrammableControllerValue_Constant";
        break;
      case IntermediateResult:
        text = "ProgrammableControllerValue_Intermediate_Result";
        break;
      case TimerSA:
        text = "ProgrammableControllerValue_Timer_SA";
        break;
      case TimerSE:
        text = "ProgrammableControllerValue_Timer_SE";
        break;
      case TimerSI:
        text = "ProgrammableControllerValue_Timer_SI";
        break;
      case TimerSV:
        text = "ProgrammableControllerValue_Timer_SV";
        break;
      // Reached only by a constant with no case above; a null type fails earlier with
      // NullPointerException when the switch reads it.
      default:
        throw new IllegalArgumentException();
    }
    return text;
  }

  static public final String getKeyForUnit(final Units unit){
    String text = "";
    switch (unit) {
      case ConstantUnitNone:
        text = "ProgrammableControllerValue_NoUnit";
        break;
      case ConstantUnitTemperature:
        text = "ProgrammableControllerValue_Temperature";
        break;
      case ConstantUnitTemperaturedifference:
        text = "ProgrammableControllerValue_Temperaturedifference";
        break;
      case ConstantUnitFlowrate:
        text = "ProgrammableControllerValue_Flowrate";
        break;
      case ConstantUnitFlowratePerArea:
        text = "ProgrammableControllerValue_FlowratePerArea";
        break;
      case ConstantUnitPower: //Nutzleistung
        text = "ProgrammableControllerValue_Power";
        break;
      case ConstantUnitPowerPerArea:
        text = "ProgrammableControllerValue_PowerPerArea";
        break;
      case ConstantUnitTime:
        text = "ProgrammableControllerValue_Time";
        break;
      default:
        throw new IllegalArgumentException();
    }
    return text;
  }

   /**
    * Example: ConstantUnitPowerPerArea gives W/m2; W and W/m2 are the units that FloatProperty's
    * monthly and hourly conversions treat specially when the unit type is 0.
    */
   static public final String getBasicUnitString(Units unit){
    String unitString;
    switch (unit) {
      case ConstantUnitNone:
        unitString = "";
        break;
      case ConstantUnitTemperature:
        unitString = "°C";
        break;
      case ConstantUnitTemperaturedifference:
        unitString = "dT(°C)";
        break;
      case ConstantUnitFlowrate:
        unitString = "l/h";
        break;
      case ConstantUnitFlowratePerArea:
        unitString = "l/h/m2";
        break;
      case ConstantUnitPower: //Nutzleistung
        unitString = "W";
        break;
      case ConstantUnitPowerPerArea:
        unitString = "W/m2";
        break;
      case ConstantUnitTime:
        unitString = "s";
        break;
      default:
        throw new IllegalArgumentException();
    }
    return unitString;
   }
}
