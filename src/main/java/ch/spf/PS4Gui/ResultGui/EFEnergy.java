package ch.spf.PS4Gui.ResultGui;

import java.awt.Color;

/**
 * EFEnergy: Define all data for on Energy Flow.
 */
public class EFEnergy {

  /**
   * Plain data holder that is not Observable, so changing a value, name or colour through these
   * setters is not announced to anyone.
   */
  private float mValue;
  private String mShortName;
  private String mName;
  private String mDescription;
  private Color mColor;
  /**
   * Stays null when the five-argument constructor is used. Only the six-argument constructor or
   * setGroupColor fills it, so callers of getGroupColor must allow for null.
   */
  private Color mGroupColor;

  /**
   * Constructor
   * 
   * @param pValue       Value of the EFEnergy
   * @param pShortName   Short name
   * @param pName        Name of the EFEnergy
   * @param pDescription Description
   * @param pColor       Loading color
   * 
   */
  public EFEnergy(float pValue, String pShortName, String pName,
      String pDescription, Color pColor) {
    mValue = pValue;
    mShortName = pShortName;
    mName = pName;
    mDescription = pDescription;
    mColor = pColor;
  }

  /**
   * Constructor
   * 
   * @param pValue       Value of the EFEnergy
   * @param pShortName   Short name
   * @param pName        Name of the EFEnergy
   * @param pDescription Description
   * @param pColor       Loading color
   * @param pGroupColor  Group color
   * 
   */
  public EFEnergy(float pValue, String pShortName, String pName,
      String pDescription, Color pColor, Color pGroupColor) {
    // Delegates the five shared fields first and then adds the group colour, so both constructors
    // set those fields the same way.
    this(pValue, pShortName, pName, pDescription, pColor);
    mGroupColor = pGroupColor;
  }

  /** Get the Value. 
   * 
   * @return the Value
   */
  public float getValue() {
    return mValue;
  }

  /**
   * Set the Value.
   * 
   * @param pValue Value to set
   */
  public void setValue(float pValue) {
    mValue = pValue;
  }

  /** Get the ShortName. 
   * 
   * @return the ShortName
   */
  public String getShortName() {
    return mShortName;
  }

  /**
   * Set the ShortName.
   * 
   * @param pShortName ShortName to set
   */
  public void setShortName(String pShortName) {
    mShortName = pShortName;
  }

  /** Get the Name. 
   * 
   * @return the Name
   */
  public String getName() {
    return mName;
  }

  /**
   * Set the Name.
   * 
   * @param pName Name to set
   */
  public void setName(String pName) {
    mName = pName;
  }

  /** Get the Description. 
   * 
   * @return the Description
   */
  public String getDescription() {
    return mDescription;
  }

  /**
   * Set the Description.
   * 
   * @param pDescription Description to set
   */
  public void setDescription(String pDescription) {
    mDescription = pDescription;
  }

  /** Get the Color. 
   * 
   * @return the Color
   */
  public Color getColor() {
    return mColor;
  }

  /**
   * Set the Color.
   * 
   * @param pColor Color to set
   */
  public void setColor(Color pColor) {
    mColor = pColor;
  }

  /** Get the Group Color. 
   * 
   * @return the Group Color
   */
  public Color getGroupColor() {
    return mGroupColor;
  }
  
  /**
   * Set the GroupColor.
   * 
   * @param pGroupColor GroupColor to set
   */
  public void setGroupColor(Color pGroupColor) {
    mGroupColor = pGroupColor;
  }
}
