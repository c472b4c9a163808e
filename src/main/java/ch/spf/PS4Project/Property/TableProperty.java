package ch.spf.PS4Project.Property;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PSDataConsistencyManagement.DataManager.IPropertyEventListener;
import ch.spf.PSDataConsistencyManagement.Publisher.IPublisher;
import ch.spf.PSDataConsistencyManagement.Subscriber.ISubscriber;
import ch.spf.PSDataConsistencyManagement.util.PropertyChangedEvent;
import ch.spf.PSDataConsistencyManagement.util.PropertyTyp;
import ch.spf.database.HSQLDatabaseConnector;

import java.awt.Color;
import java.awt.Point;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.apache.commons.lang.NotImplementedException;

/**
 * This object contains the values/parameter of the database TableVariables in the program.
 * @see Swinger
 */
public class TableProperty extends Property implements IPublisher, ISubscriber, Comparable<Object>, Serializable
{

  //region members
  static final long serialVersionUID = 42L;
  static final String VERSION = "@(#) $Revision$";

  /** Identifier for different data types. */
  public static final int INTEGER = 0, FLOAT = 1, STRING = 2, CATALOG = 3, DATE = 4, FILE = 5, CLASS = 6;

  // indice fuer die shortcuts und die reihenfolge der properties
  private static int sShortCutIndex, sPositionIndex;

  /**
   * Only the field matching mType holds a meaningful value. mCatalogValue -1 means no catalog
   * value.
   */
  private int mIntegerValue;                          // integer value
  private Date mDateValue;                            // date value
  private float mFloatValue;                          // float value
  private String mStringValue = "";                   // string value
  private long mCatalogValue = -1, mCatalogBackup;    // long value
  private TablePropertyClass mClassValue = null;      // tableproperty class object
  private String mFullName = null, mCatalogName=null;                  // name including catalog if exists, PropertyClass plus TableVariable Name
  private ProjectElement mProjectElement = null;      // ProjectElement the TableProperty is attached to

  /**
   * Transient fields are filled from the database by defineTableProperty and are not written on
   * serialization.
   */
  private transient boolean mUseCatalogValue = false;         // flag which defines how value is read from Database
  private transient String[] mCatalogTree = null;             // path to catalog/table variable
  private transient String[] mPropertyTree = null;            // path to table property
  private transient boolean mCatalogProperty = false;         // according database
  private transient int mReportType = INTEGER;                // according database
  private transient int mUserLevel = 0;                       // according database
  private transient int mListPosition = 0;                    // according database
  private transient String mIndent = "";                      // according database
  private transient String mShortCut = "";                    // according database
  private transient String mStringUnit = "", mStringBackup;   // according database
  private transient String[] mOptions, mTranslatedOptions;    // according database
  private transient int mType = INTEGER, mMinValue, mMaxValue, mIntegerBackup;
  private transient FloatProperty mFloatProperty;
  private transient boolean mShowProperty = true;             // according database
  private transient boolean mEditProperty = true;             // according database
  private transient Point mPositionInElement;                 // according database
  private transient float mFloatBackup;
  private transient Date mDateBackup;
  private transient List<IPropertyEventListener> mEventHandlerList;
  private transient boolean mRemoteApply=false;               // flag to prevent loop sending/receiving notifications
  //endregion

  //region constructor for standard data types

  /**
   * Simple Properties - Constructor for usual (non catalog) properties.
   * @param fullName : TableName (name of the table the property is part of)
   * @param name : Name of the property
   * @param type : type (INTEGER, FLOAT, STRING, CATALOG) of the property
   * @param options : If the unit is provided as options rather than a numerical value, the
   *   options must be separated by ';'
   * @param defaultValue : the default value for the property
   * @param minValue : the minimum value of the property
   * @param maxValue : the maximum value of the property
   * @param unit : the measure unit of the property
   * @param scale : the scale(number of reported digits) of the property
   * @param precision : the precision (number of digits behind decimal delimeter) of the property
   */
  public TableProperty(final String fullName,                           // full name of property
                       final String name,                               // name of property
                       final int type,                                  // type of property (identifier
                       final String options,                            // options (semicolon separated)
                       final String defaultValue,                       // default value
                       final float minValue,                            // minimum value
                       final float maxValue,                            // maximum value
                       final String unit,                               // unit (base unit)
                       final int scale,                                 // scale for formatting/translating
                       final int precision)                             // precision for formatting/translating
  {
    super(name);
    mEventHandlerList = new ArrayList<IPropertyEventListener>();

    // An empty name makes the property stand for the whole table. Example: fullName "Tank" with
    // name "" sets both full name and name to "Tank". Name "Volume" gives "Tank.Volume".
    if (mName.length() < 1)
    {
      mFullName = fullName;
      mName = fullName;
    }
    else
    {
      mFullName = fullName + "." + mName;
    }

    mType = type;

    switch (mType)
    {
      case INTEGER:
        // Defaults are parsed without a catch. A non-numeric default for INTEGER, CATALOG or FLOAT
        // throws NumberFormatException out of the constructor.
        mIntegerValue = Integer.parseInt(defaultValue);
        // The limits are truncated to int, so 2.9 becomes 2.
        mMinValue     = (int)minValue;
        mMaxValue     = (int)maxValue;
        break;

      case CATALOG:
        mCatalogValue = Long.parseLong(defaultValue);
        break;

      case FLOAT:
        mFloatValue = Float.parseFloat(defaultValue);
        mFloatProperty = new FloatProperty(unit, minValue, maxValue, scale, precision);
        break;

      case STRING:
        mStringValue = defaultValue;
        mStringUnit = unit;
        break;


      case DATE:
        try
        {
          mDateValue = DateFormat.getDateInstance().parse(defaultValue);
        }
        catch (ParseException e)
        {
          // A default date that does not parse in the default locale's format leaves the value
          // null.
          mDateValue = null;
          sLog.severe("Default date '" + defaultValue + "' for table property '" +
                      getName() + "' in wrong fromat. " + Swinger.getStackTraceString(e));
        }
        break;

      case FILE:
        mStringValue = defaultValue;
        break;
        
      default:
        sLog.warning("No Default value defined for TableProperty with name: " + name);
        break;
    }
    // options must not be null. Options turn the integer value into an index, so "a;b;c" gives the
    // range 0..2.
    if (options.length() > 0)
    {
      // Pattern.split drops trailing empty entries, so "a;b;" gives two options.
      mOptions = Pattern.compile("[;]").split(options);

      //Pflege min/max-Werte
      mMinValue = 0;
      mMaxValue = mOptions.length - 1;
    }
    // This constructor only builds locally held values, never database-backed ones.
    mCatalogProperty = false;
  }
  //endregion

  //region constructor: TableProperty(mProjectElement, catalogTree, propertyTree, resultSet, indent)

  /**
   * Constructor for Properties in ProjectElement and Catalogs. The arguments catalogTree and
   * propertyTree describe the path to the property from the root element
   * e.g. 'Tank.Heat loss Collector.UALossColl'
   *
   * @param projectElement         : ProjectElement the Taproperty belongs to
   * @param catalogTree : Name of the catalog the table varialbe is part of
   * @param propertyTree : Name of the table propertny its TableVariable is part of
   * @param propertyResult : ResultSet of current data entity of current Table Variable
   * @param indent : Indentation on the view before the name of the variable
   * @throws java.sql.SQLException : Table must exist and fit arguments (column has to exist)
   */
  public TableProperty(final ProjectElement projectElement,               // mProjectElement the table property belongs to
                       final ArrayList<String> catalogTree,               // path to catalog/table variable
                       final ArrayList<String> propertyTree,              // path to table property
                       final ResultSet propertyResult,                    // result of table variable
                       final String indent)                               // indentation for use of GUI
          throws SQLException
  {
    super(propertyResult.getString("Name"));
    mEventHandlerList = new ArrayList<IPropertyEventListener>();

    mProjectElement = projectElement;
    // Set before defineTableProperty, which replaces a null indent with "".
    mIndent = indent;

    // Must run before the switch because it sets mType. It also advances the static shortcut and
    // position counters.
    defineTableProperty(propertyResult);

    switch (mType)
    {
      case INTEGER:
        mIntegerValue = propertyResult.getInt("DefaultValue");
        break;

      case FLOAT:
        mFloatValue = propertyResult.getFloat("DefaultValue");
        break;

      case STRING:
        mStringUnit = propertyResult.getString("Unit");
        mStringValue = propertyResult.getString("DefaultValue");
        if (mStringValue == null)
        {
          mStringValue = "";
        }
        break;

      case DATE:
        mDateValue = propertyResult.getTimestamp("DefaultValue");
        break;

      case CATALOG:
        mCatalogValue = propertyResult.getLong("DefaultValue");
        break;

      case FILE:
        mStringValue = propertyResult.getString("DefaultValue");
        if (mStringValue == null)
        {
          // A missing FILE default becomes the text "empty", while a missing STRING default
          // becomes "".
          mStringValue = "empty";
        }
        break;

      case CLASS:
        mStringUnit = propertyResult.getString("Unit");
        // Only these two unit names create a class value. Any other TablePropertyClass unit leaves
        // mClassValue null.
        if (mStringUnit.equals("TablePropertyClassProgrammableControllerState"))
        {
          mClassValue = new TablePropertyClassProgrammableControllerState();
        }
        if (mStringUnit.equals("TablePropertyClassProgrammableControllerValue"))
        {
          mClassValue = new TablePropertyClassProgrammableControllerValue();
        }
        break;

      default:
        break;
    }
    // Copies the lists so the caller's lists are not modified.
    ArrayList<String> catalogs = new ArrayList<String>(catalogTree);
    ArrayList<String> properties = new ArrayList<String>(propertyTree);

    // defined catalog value
    if (mCatalogValue > -1)
    {
      mCatalogName = propertyResult.getString("Unit");
      catalogs.add(mCatalogName);
    }
    properties.add(mName);

    mCatalogTree = (String[]) catalogs.toArray(new String[catalogs.size()]);
    mPropertyTree = (String[]) properties.toArray(new String[properties.size()]);
    
    String result = "";
    // Builds the dotted full name one level at a time. Where the catalog path differs from the
    // property path at the same depth, the catalog name goes in parentheses. Example: catalogs
    // [Tank, Material] and properties [Tank, Insulation] give "Tank.(Material)Insulation".
    for (int i = 0; i < mPropertyTree.length; i++) 
    {
      result = result + (result.length() > 0 ? "." : "");
      if (i < mCatalogTree.length && !mPropertyTree[i].equals(mCatalogTree[i]))
      {
        result = result + "(" + mCatalogTree[i] + ")";
      }
      result = result + mPropertyTree[i];
    }
    mFullName = result;
  }
  //endregion

  //region constructor: TableProperty(myName, result)

  public TableProperty(final String myName, final ResultSet result) throws SQLException
  {
    super(result.getString("Name"));
    mEventHandlerList = new ArrayList<IPropertyEventListener>();
    
    defineTableProperty(result);
    // getLong() then returns mCatalogValue and never reads the database.
    mUseCatalogValue = true;

    // Full Name setzen, wenn es sich bei dieser Property um einen Katalog-Eintrag und/oder um
    // einen Katalog Eintrag der referenzierten Property handelt
    mCatalogName = "";
    if (mType == CATALOG)
    {
      mCatalogName = result.getString("Unit");
    }
    // A catalog name that differs from the property name goes in parentheses. Example: myName
    // "Pump", name "Level" and unit "PumpLevel" give "Pump.(PumpLevel)Level". When unit and name
    // are equal, such as "Material", the result is "Tank.Material" with no parentheses.
    mFullName = myName + "." + (mType == CATALOG && !mCatalogName.equals(mName) ? "(" + mCatalogName + ")" : "") + mName;
  }
  //endregion

  //region constructor for catalogs

  /**
   * Constructor for Project dependent catalogs (e.g. collector or boilers).
   *
   * @param myClass : Name of catalog class (e.g. collector or boiler)
   * @param catalogIdentifier : database entry ID of the catalog
   */
  public TableProperty(final String myClass, final Long catalogIdentifier)
  {
    // The catalog id becomes the CATALOG default through its decimal text, so catalogIdentifier
    // must not be null. With an empty name, the full name is just myClass.
    this(myClass, "", CATALOG, "", catalogIdentifier.toString(), 0, 0, null, 0, 0);
  }
  //endregion

  /**
   * Creates a copy of a float property.
   *
   * @param property : float property to copy
   * @return : the new property
   */
  public static TableProperty copyFloatProperty(TableProperty property)
  {
    // The source must be FLOAT. This copies the local value, not a database read. Options, flags
    // and listeners are not carried over. The empty full name plus the name gives "." + name, such
    // as ".Area".
    final String defaultValue = String.valueOf(property.mFloatValue);
    final String unit         = property.mFloatProperty.getUnit();
    final float minValue      = property.mFloatProperty.getRawMinValue();
    final float maxValue      = property.mFloatProperty.getRawMaxValue();
    final int scale           = property.mFloatProperty.getScale();
    final int precision       = property.mFloatProperty.getPrecision();

    return new TableProperty("", property.mName, FLOAT, "", defaultValue, minValue, maxValue, unit, scale, precision);
  }
  //endregion

  //region method: boolean defineTableProperty(final ResultSet result)

  /**
   * defines most parameter of a TableProperty (all except the value itself).
   * So the definition of the TableProperty is separated from its value.
   *
   * @param result : records all property data from the database, except the value itself
   * @throws java.sql.SQLException : throws sql exception when result cannot be fetched
   */
  public void defineTableProperty(final ResultSet result) throws SQLException
  {
    mCatalogProperty = result.getBoolean("CatalogProperty");
    mReportType      = result.getInt("ReportType");
    // Maps SqlType to a type constant: Integer, Real, Varchar, Bigint or Timestamp. An unknown
    // type leaves mType as it was and is only logged when FINEST is loggable. A null SqlType
    // throws NullPointerException.
    final String dataType  = result.getString("SqlType");
    
    if (dataType.equals("Integer"))
    {
      mType = INTEGER;
      mMinValue = result.getInt("MinValue");
      mMaxValue = result.getInt("MaxValue");
    }
    else
    {
      if (dataType.equals("Real"))
      {
        mType = FLOAT;
        mFloatProperty = new FloatProperty(result.getString("Unit"),
                                           result.getFloat("MinValue"),
                                           result.getFloat("MaxValue"),
                                           result.getInt("Scale"),
                                           result.getInt("Precision"));
      }
      else
      {
        if (dataType.equals("Varchar"))
        {
          String unit = result.getString("Unit");
          // The unit decides the Varchar type. "File" gives FILE, the prefix "TablePropertyClass"
          // gives CLASS, and anything else, including null, gives STRING.
          if (unit != null && unit.equals("File"))
          {
            mType = FILE;
          }
          else if (unit != null && unit.startsWith("TablePropertyClass"))
          {
            mType = CLASS;
            mStringUnit = unit;
          }
          else
          {
            mType = STRING;
            mStringUnit = unit;
          }
        }
        else
        {
          if (dataType.equals("Bigint"))
          {
            mType = CATALOG;
          }
          else
          {
            if (dataType.equals("Timestamp"))
            {
              mType = DATE;
            }
            else
            {
              if (sLog.isLoggable(Level.FINEST))
              {
                sLog.warning("Der Typ '" + dataType + "' wurde nicht erkannt.");
              }
            }
          }
        }
      }
    }
    // Options are only replaced when non-empty. Unlike the first constructor, the min/max range is
    // not reset to the option count.
    if (result.getString("Options") != null && result.getString("Options").length() > 0)
    {
      mOptions = Pattern.compile("[;]").split(result.getString("Options"));
    }

    if (mIndent == null)
    {
      mIndent = "";
    }

    mUserLevel = result.getInt("UserLevel");
    mShowProperty = result.getBoolean("ShowProperty");
    mEditProperty = result.getBoolean("EditProperty");

    if (result.getInt("PointX") > 0)
    {
      mPositionInElement = new Point(result.getInt("PointX"), result.getInt("PointY"));
      // Only properties with PointX > 0 get a position. Hidden ones get an empty shortcut and use
      // up no letter. Letters count up from 'A' across all instances, so the third visible
      // positioned property gets "C". After 26 properties the letters go past 'Z' into other
      // characters.
      mShortCut = mShowProperty ? ((char) ('A' + sShortCutIndex++)) + "" : "";
    }
    // Every defined property takes the next position, so list order follows load order until
    // resetIndices() is called.
    mListPosition = sPositionIndex++;
  }
  //endregion

  //region method: reset index

  public static void resetIndices()
  {
    // Call this before loading a new set of properties, so shortcuts restart at 'A' and positions
    // at 0. Both counters are static and shared by all instances.
    sShortCutIndex = 0;
    sPositionIndex = 0;
  }
  //endregion

  //region methods: getter

  public String getFullName()
  {
    return mFullName;
  }

  public void setFullName(final String name)
  {
    mFullName = name;
  }

  public int getType()
  {
    return mType;
  }

  public String getCatalogName()
  {
    return mCatalogName;
  }

  public int getReportType()
  {
    return mReportType;
  }

  public String[] getOptions()
  {
    return mOptions;
  }

  public void setOptions(String pOptions)
  {
    mOptions = Pattern.compile("[;]").split(pOptions);
  }

  public int getUserLevel()
  {
    return mUserLevel;
  }

  public boolean getShowProperty()
  {
    return mShowProperty;
  }

  public boolean getCatalogProperty()
  {
    return mCatalogProperty;
  }

  public void setCatalogProperty(final boolean property)
  {
    mCatalogProperty = property;
  }

  public boolean getEditProperty()
  {
    return mEditProperty;
  }

  public Point getPositionInElement()
  {
    return mPositionInElement;
  }

  public int getListPosition()
  {
    return mListPosition;
  }

  public void setListPosition(final int position)
  {
    mListPosition = position;
  }

  public void setProjectElement(ProjectElement element)
  {
    mProjectElement = element;
  }

  public ProjectElement getProjectElement()
  {
    return mProjectElement;
  }
  //endregion

  //region method: int compareTo(Object object)

  @Override
  public int compareTo(final Object object)
  {
    // Orders by mListPosition ascending only. Equal positions give -1, so the result is never 0.
    return ((TableProperty) object).getListPosition() < mListPosition ? +1 : -1;
  }


  //endregion
  //region method: boolean isEditable()

  /**
   * Determines if the TableProperty can be edited by GUI. Specifically used for catalogs and catalog entries.
   *
   * @return : True, if TableProperty is editable
   */

  public boolean isEditable()
  {
    // Catalog properties and the two programmable controller class units are never editable,
    // whatever mEditProperty says.
    return mEditProperty && mType != CATALOG && !hasProgrammableControllerStateUnit() && !hasProgrammableControllerValueUnit();
  }

  //endregion

  //region method: String getRowAt(int col)

  /**
   * Method to separate the name and the value string of the property.
   * A table view is given when all objects are given as parameter so that the Spalten Strings can be bound indepently to the table components.
   * Is used for table editors, mostly in connection with ProjectElements / PropertyClass.
   *
   * @param col : Enumeration to fix the column the property is assigin to (1 for the Name String, 2 for the value, ca.)
   * @return : value to be determined
   */
  public String getRowAt(final int col)
  {
    // Column 0 gives the shortcut, 1 the indented name, 2 the translated value, and any other
    // column the display unit.
    return col == 0 ? mShortCut
                    : col == 1 ? mIndent + toString() 
                               : col == 2 ? getTranslatedValue() 
                                          : getDisplayUnit();
  }
  
  //endregion
  //region method: int getSelectedIndex()

  /**
   * Get the index of the value object depending on the variables mType.
   *
   * @return : Index of the selected value depending on type
   */
  public int getSelectedIndex()
  {
    switch (mType)
    {
      case INTEGER:
        return getInt();

      case FLOAT:
        // FLOAT values are truncated, so 2.7 gives index 2.
        return (int) getFloatBaseUnit();

      case CATALOG:
        return (int) getLong();

      default:
        // Other types give -1. JComboBox.setSelectedIndex(-1) clears the selection.
        return -1;
    }
  }

  //endregion

  //region getTranslatedCatalogValue

  /**
   * Gets the Name from the catalog object, if the property is a catalog property
   * @param catalogValue the identifier that points to the used object/value in the catalog
   * @return the name catalog object
   */
  public String getTranslatedCatalogValue(long catalogValue)
  {
    // Overwrites mCatalogValue as a side effect, so later calls keep using this row.
    mCatalogValue = catalogValue;
    return getTranslatedValue();
  }

  //endregion

  //region methods: getTranslatedValue for the different types

  /*
   * general getTranslatedValue Method.
   *
   */
  public String getTranslatedValue()
  {
    return getTranslatedValue(-1);
  }
  
  public String getTranslatedValue(final int scale)
  {
    if (mOptions == null)
    {
      switch (mType)
      {
        case INTEGER :
          return getInt() + "";

        case FLOAT   :
          return mFloatProperty.translateAndFormatValue(getFloatBaseUnit(), scale);

        case STRING  :
          return Trans.v(getString());

        case CATALOG :
          // These table-valued catalogs show the fixed "Tabelle" text instead of a row name.
          if (mFullName.equals("PVTCollector.IamType")      || 
              mFullName.equals("PVTCollector.IamData")      || 
              mFullName.equals("PVTCollectorAshrae.IamType")|| 
              mFullName.equals("PVTCollectorAshrae.IamData")|| 
              mFullName.equals("Collector.IamType")         || 
              mFullName.equals("Collector.IamData")         || 
              mFullName.equals("CollectorAshrae.IamType")   || 
              mFullName.equals("CollectorAshrae.IamData")   ||
              mFullName.equals("CollectorChina.IamType")    ||
              mFullName.equals("CollectorChina.IamData")    ||
              mFullName.startsWith("Pump.(PumpLevel)Level"))
              
          {
            return Trans.v("Tabelle");
          }
          else if (mFullName.equalsIgnoreCase("Tank.(Material)Insulation") || 
                   mFullName.equalsIgnoreCase("Tank.Material")             || 
                   mFullName.equalsIgnoreCase("Burner.Fuel")               ||
                   mFullName.equalsIgnoreCase("BurnerAdvanced.Fuel"))
          {
            // These four look up the name through getId(), the project element's id for this full
            // name, rather than through the stored catalog value.
            return Trans.v(HSQLDatabaseConnector.getInstance().readString(mFullName + ".Name", getId()));
          }
          else
          {
            // Reads column "<fullName>.Name" along the path from the row the path starts at: for a
            // project element's catalog component the element's row (getId()), else getLong().
            return Trans.v(HSQLDatabaseConnector.getInstance().readString(mFullName + ".Name",
                                                                          mCatalogProperty && mProjectElement != null ? getId() : getLong()));
          }

        case DATE    :
          // DATE values have no text form and throw.
          throw new NotImplementedException();

        case FILE    :
          return Trans.v(getString());

        case CLASS :
          return mClassValue.getDescriptionTranslated();

        default  : 
          //Nothing to do if one of the other types
      }
    }
    else
    {
      switch (mType)
      {
        case INTEGER :
          // With options, an INTEGER is an index into mOptions. A value outside 0..length-1 throws
          // ArrayIndexOutOfBoundsException.
          return Trans.v(mOptions[getInt()]);

        case FLOAT   :
          return getFormatedOption((int) getFloatBaseUnit());

        case CATALOG :

          // The option at index getLong() holds the catalog row id, which must parse as a long.
          return Trans.v(HSQLDatabaseConnector.getInstance().readString(mFullName + ".Name",
                                                                        Long.parseLong(mOptions[(int) getLong()])));
        case FILE    :
          return Trans.v(getString());

        // STRING, DATE and CLASS properties with options reach here and return "".
        default  : 
          //Nothing to do if one of the other types
      }
    }
    return "";
  }

  //endregion
  //region method getId()
  
  private long getId()
  {
    // Without a project element, the catalog value is the row id. That is why getDate(index),
    // setDate(value, index), setTranslatedValue(value, id) and getTranslatedCatalogValue store
    // their index in mCatalogValue before delegating.
    return mProjectElement == null ? mCatalogValue : mProjectElement.getId(mFullName);
  }

  //endregion

  //region methods: getter values
  public boolean getBoolean()
  {
    // Any positive int is true. Zero and negatives are false.
    return getInt() > 0;
  }

  /**
   * Gets the integer value from the table property.
   *
   * @return : the integer value
   */

  public int getInt()
  {
    // Catalog properties read the database on every call, keyed by full name and getId(). Others
    // return the local field. getDate, getFloatBaseUnit and getString follow the same rule.
    return mCatalogProperty ? HSQLDatabaseConnector.getInstance().readInt(mFullName, getId()) : mIntegerValue;
  }
  
  public Date getDate()
  {
    return mCatalogProperty ? HSQLDatabaseConnector.getInstance().readDate(mFullName, getId()) : mDateValue;
  }

  public TablePropertyClass getTablePropertyClass()
  {
    return mClassValue;
  }

  public Date getDate(final long index)
  {
    // Overwrites mCatalogValue as a side effect, so later calls keep using this row.
    mCatalogValue = index;
    return getDate();
  }

  /**
   * Gets the float value from the table property.
   *
   * @return : the float value.
   */
  public float getFloatBaseUnit()
  {
    return mCatalogProperty ? HSQLDatabaseConnector.getInstance().readFloat(mFullName, getId()) : mFloatValue;
  }

  /**
   * Gets the string value from the table property.
   *
   * @return : the string value.
   */
  public String getString()
  {
    return mCatalogProperty ? HSQLDatabaseConnector.getInstance().readString(mFullName, getId()) : mStringValue;
  }

  public long getLong()
  {
    // With mUseCatalogValue set, a catalog property returns its local id instead of reading the
    // database. The (myName, result) constructor and setUseCatalogValue set this flag.
    if (mCatalogProperty && !mUseCatalogValue)
    {
      return HSQLDatabaseConnector.getInstance().readLong(mFullName, getId());
    }
    else
    {
      return mCatalogValue;
    }
  }
  
  public FloatProperty getFloatProperty()
  {
    return mFloatProperty;
  }
  //endregion
  
  //region methods: setter values


  /**
   *  Catalogs have to be changed directly if they belong to the CAtalogs object. If a property of the value object
   *  is an entry of the catlaog (e.g. StoreNr of collector) it has to be changed indirectly. Therefore the mUseCatalogValue
   *  Flag has to be set to true.
   *
   * @param value : translated value to set
   * @param id : catalog identifier
   * @return : true if the value changed
   */
  public boolean setTranslatedValue(final String value, final long id)
  {
    // Overwrites mCatalogValue as a side effect, so later calls keep using this row.
    mCatalogValue = id;
    return setTranslatedValue(value);
  }
  
  public boolean setTranslatedValue(final String value)
  {
    boolean changed = false;
    try
    {
      String strippedValue = value;
      // Only INTEGER and CATALOG are truncated this way. A comma decimal such as "1,5" is not
      // stripped and ends in the NumberFormatException handler.
      if( (mType == INTEGER) || (mType == CATALOG) )
      {
        // strip everything from the first dot on, e.g. "0.035" to "0"
        strippedValue = strippedValue.replaceAll("\\..*", "");
      }
      if (mOptions == null)
      {
        // no optimization if there is no readable option set
        switch (mType)
        {
          case INTEGER :
            changed = setInt(Integer.parseInt(strippedValue));
            break;

          case FLOAT   :
            try
            {
              // Parses the original, unstripped text with the UnitModel number format and treats
              // it as a display-unit value. A parse failure is only logged and leaves changed
              // false.
              changed = setFloatDispUnit(UnitModel.getInstance().getNumberFormat().parse(value).floatValue());
            }
            catch (ParseException e)
            {
              sLog.severe("Could not parse value: " + value + "\n" + Swinger.getStackTraceString(e));
            }
            break;

          case STRING :
            changed = setString(strippedValue);
            break;

          case FILE  :
            changed = setString(strippedValue);
            break;

          case CATALOG :
            changed = setLong(Long.parseLong(strippedValue));
            break;

          case DATE    :
            throw new NotImplementedException();

          default:
            break;
        }
      }
      else
      {
        // find out position of the element in option array in order to select directly
        for(int i = 0; i < mOptions.length; i++ )
        {
          // mTranslatedOptions is only filled by getTranslatedOptions(), which must have run
          // first. Every matching index is applied in turn, so with duplicate texts the last one
          // wins. No match leaves the value as it is and returns false. For FLOAT the index itself
          // is passed as the display-unit value.
          if( mTranslatedOptions[i].equals(strippedValue) )
          {
            switch(mType)
            {
              case CATALOG :
                changed = setLong(i);
                break;

              case INTEGER :
                changed = setInt(i);
                break;

              case FLOAT   :
                changed = setFloatDispUnit(i);
                break;

              default:
                break;
            }
          }
        }
      }
    }
    catch (NumberFormatException nfe)
    {
      // if the value is not a number, we get here and tell the engineer that it is not allowed
      Swinger.showErrorMessage(null, new ValidationUserException(32, value.toString(), ""), "##2789");
    }
    return changed;
  }

  public void setSelectedIndex(final int value)
  {
    switch (mType)
    {
      case INTEGER :
        setInt(value);
        break;

      case FLOAT   :
        setFloatDispUnit(value);
        break;

      case CATALOG    :
        setLong(value);
        break;

      default:
        break;
    }
  }

  public boolean setBoolean(final boolean value)
  {
    // Stores true as 1 and false as 0, subject to the clamp in setInt.
    return setInt(value ? 1 : 0);
  }

  /**
   * Method for setting the integer values after data validation outside the object.
   * Value is set either in global data model (if Catalog) or only locally.
   *
   * @param value : integer value for setting.
   */
  public boolean setInt(final int value)
  {
    int newValue = value;
    // Clamped to [mMinValue, mMaxValue], with an error dialog for each bound crossed. Max is
    // checked first, so if min exceeds max the stored value is min. Example: with range 0..2,
    // input 5 stores 2.
    if (mMaxValue < newValue)
    {
      Swinger.showErrorMessage(null, new ValidationUserException(2, newValue + "", mMaxValue + "", toString()), "##2790");
      newValue = mMaxValue;
    }
    if (newValue < mMinValue)
    {
      Swinger.showErrorMessage(null, new ValidationUserException(3, newValue + "", mMinValue + "", toString()), "##2791");
      newValue = mMinValue;
    }
    boolean changed = true;
    // Catalog writes always report a change, because the database value is not compared. They also
    // stamp LastChanged.
    if (mCatalogProperty)
    {
      HSQLDatabaseConnector.getInstance().writeInt(mFullName, getId(), newValue);
      writeLastChanged();
    }
    else
    {
      changed = newValue != mIntegerValue;
      mIntegerValue = newValue;
    }
    
    // any change has to be propagated
    if( !mRemoteApply )
    {
      // Sent even when the value is unchanged. It is suppressed while mRemoteApply is set, so a
      // received change is not echoed back.
      sendNotification(PropertyTyp.INTEGER);
    }
    return changed;
  }

  /**
   * Method for setting the date value.
   * Value is set either in global data model (if Catalog) or only locally.
   *
   * @param value : date value for setting.
   */
  public boolean setDate(final Date value)
  {
    boolean changed = true;
    if (mCatalogProperty)
    {
      HSQLDatabaseConnector.getInstance().writeDate(mFullName, getId(), value);
      writeLastChanged();
    }
    else
    {
      // For local properties a null date throws here. No notification is sent for dates.
      changed = !value.equals(mDateValue);
      mDateValue = value;
    }
    return changed;
  }

  public boolean setDate(final Date value, final long index)
  {
    // Overwrites mCatalogValue as a side effect, so later calls keep using this row.
    mCatalogValue = index;
    return setDate(value);
  }

  /**
   * Data validation for the float values based on the Display Unit (e.g. kW, l/s etc.).
   *
   * @param value : Float value the user puts in GUI-element in the display unit
   */
  public boolean setFloatDispUnit(final float value)
  {
    boolean changed = true;
    float checkValueDispUnit = mFloatProperty.checkValueDispUnit(value, toString());
    if (mCatalogProperty)
    {
      HSQLDatabaseConnector.getInstance().writeFloat(mFullName, getId(), checkValueDispUnit);
      writeLastChanged();
    }
    else
    {
      if (mFloatValue == 0 || checkValueDispUnit == 0)
      {
        if (mFloatValue == 0 && checkValueDispUnit == 0)
        {
          // no change
          changed = false;
        }
        else if ((mFloatValue != 0 && checkValueDispUnit == 0) || (mFloatValue == 0 && checkValueDispUnit != 0))
        {
          // change
          changed = true;
        }
      }
      else
      {
        // Uses a relative tolerance of 1e-6. Example: 100 to 100.00005 differs by 5e-7 and counts
        // as unchanged. Zero is handled above, so mFloatValue is never the divisor when it is 0.
        changed = Math.abs(1 - (checkValueDispUnit / mFloatValue)) > 1e-6;
      }
      mFloatValue = checkValueDispUnit;
      // Notification is only sent in the local branch. Catalog writes made through this setter
      // notify no one.
      if( !mRemoteApply )
      {
          sendNotification(PropertyTyp.FLOAT);
      }
    }
    return changed;
  }

  /**
   * Sets the float value based on the the basic units (e.g. kW, l/s).
   *
   * @param propertyValue : Float value
   */
  public boolean setFloatBaseUnit(final float propertyValue)
  {
    boolean changed = true;
    float checkValueBaseUnit = mFloatProperty.checkValueBaseUnit(propertyValue, toString());
    if (mCatalogProperty)
    {
      HSQLDatabaseConnector.getInstance().writeFloat(mFullName, getId(), checkValueBaseUnit);
      writeLastChanged();
    }
    else
    {
      // Same rule as setFloatDispUnit in one expression. From zero, any non-zero value is a
      // change. From non-zero to zero is a change. Otherwise the relative difference must exceed
      // 1e-6.
      changed = mFloatValue == 0 ? checkValueBaseUnit != 0
                                 : (checkValueBaseUnit == 0 || Math.abs(1 - checkValueBaseUnit / mFloatValue) > 1e-6);
      mFloatValue = checkValueBaseUnit;
    }

    // Unlike setFloatDispUnit, this also notifies for catalog properties, except while a received
    // change is being applied.
    if( !mRemoteApply )
    {
        sendNotification(PropertyTyp.FLOAT);
    }
    return changed;
  }

  /**
   * Set the string value of the Property object.
   *
   * @param value : String value
   */
  public boolean setString(final String value)
  {
    boolean changed = true;
    if (mCatalogProperty)
    {
      HSQLDatabaseConnector.getInstance().writeString(mFullName, getId(), value);
      writeLastChanged();
    }
    else
    {
      // For local properties a null value throws here. No notification is sent for strings.
      changed = !value.equals(mStringValue);
      mStringValue = value;
    }
    return changed;
  }

  public boolean setLong(final long value)
  {
    boolean changed = true;
    if (mCatalogProperty)
    {
      HSQLDatabaseConnector.getInstance().writeLong(mFullName, getId(), value);
      writeLastChanged();
    }
    else
    {
      // No notification is sent for catalog ids.
      changed = mCatalogValue != value;
      mCatalogValue = value;
    }
    return changed;
  }

  //endregion

  //region methods: getReport-values se
  /**
   * Returns property as String for reports
   *
   * @return : Name of the Tableproperty
   */
  public String getReportString()
  {
    return toString() + ": " + getTranslatedValue() + getReportUnit();
  }

  public String getReportString(final float value)
  {
    return toString() + ": " + mFloatProperty.translateAndFormatValue(value) + getReportUnit();
  }

  /**
   * Return Unit of the given Property without brackets.
   *
   * @return : Unit as String
   */
  public String getReportUnit()
  {
    String unit = getDisplayUnit();
    // No space goes before "°", "%" or an empty unit, giving "90%" but "25 kW".
    return (unit.equals("°") || unit.equals("%") || unit.equals("") ? "" : " ") + unit;
  }

  //endregion

  //region methods: getter for Unit without mathematical alteration
  /**
   * Returns the base unit for float properties.
   *
   * @return : base unit
   */
  public String getUnit()
  {
    return mType == FLOAT ? mFloatProperty.getUnit() : "";
  }

  /**
   * Returns the display units for float properties.
   *
   * @return : display unit
   */
  public String getDisplayUnit()
  {
    return mType == FLOAT ? mFloatProperty.getDisplayUnit() : "";
  }

  /**
   * Returns Display Units for float properties surrounded by brackets.
   *
   * @return : Display unit
   */
  public String getDressedDisplayUnit()
  {
    return mType == TableProperty.FLOAT ? mFloatProperty.getDressedDisplayUnit() : "";
  }
  //endregion

  //region methods: get MIN/MAX-Values

  public float getRawMinValue()
  {
    // Non-float types return the integer range widened to float.
    return mType == FLOAT ? mFloatProperty.getRawMinValue() : mMinValue;
  }

  public float getRawMaxValue()
  {
    return mType == FLOAT ? mFloatProperty.getRawMaxValue() : mMaxValue;
  }
  //endregion

//region method: getShortCut

  /**
   * Gets shortcut for tables arrays.
   *
   * @return : shortcut string
   */
  public String getShortCut()
  {
    return mShortCut;
  }
  //endregion

  //region method: getToolTip

  /**
   * Gets tooltip for GUI-elements.
   *
   * @return : tooltip string
   */
  @Override
  public String getToolTip()
  {
    // Stays null when tooltips are off or when neither key has a translation.
    String toolTip = null;
    if (PS4Gui.getShowToolTips())
    {
      String FullTip;
      if( mProjectElement == null )
      {
        FullTip = Trans.v("tt_" + mFullName); // e.g. "tt_ProjectData.Altitude"
      }
      else
      {
        // When the full name equals the name, the element name is prefixed to form the key.
        FullTip = Trans.v("tt_" + (!mFullName.equals(mName) ? mFullName : mProjectElement.getName() + "." + mName));
      }

      // A translation still starting with "tt_" counts as untranslated. The full-name key wins
      // over the plain name key.
      String toolTipFullName = FullTip.startsWith("tt_", 0) ? null : FullTip;
      boolean useFullNameTip = toolTipFullName != null;
      FullTip = Trans.v("tt_" + mName);
      String toolTipName = FullTip.startsWith("tt_", 0) ? null : FullTip;
      boolean useNameTip = !useFullNameTip && toolTipName != null;

      if (PS4Gui.getShowTranslaterToolTips())
      {
        // the key whose tooltip is used is marked with '*'
        toolTip = (useNameTip ? "*" : "") + "Key: " + mName + "\n" + toolTipName + "\n\n"+
                  (useFullNameTip ? "*" : "") + "FullKey: " + mFullName + "\n" + toolTipFullName;
      }
      else
      {
        toolTip = (useFullNameTip ? toolTipFullName : toolTipName);
      }
    }
    return toolTip;
  }
  //endregion

  //region method: backup
  
  /**
   * Saves values in case the table value of an old table parameter dataset have to be reused.
   */
  public void backup()
  {
    // Only the local field for the current type is saved. Database-backed values, FILE and CLASS
    // are not. Backups are transient and do not survive serialization.
    switch (mType)
    {
      case INTEGER :
        mIntegerBackup = mIntegerValue;
        break;

      case FLOAT   :
        mFloatBackup = mFloatValue;
        break;

      case STRING  :
        mStringBackup = mStringValue;
        break;

      case CATALOG :
        mCatalogBackup = mCatalogValue;
        break;

      case DATE    :
        mDateBackup = mDateValue;
        break;
        
      case CLASS :
        break;

      default  : 
        //Nothing to do if one of the other types
    }
  }
  //endregion

  //region method: restore
  
  /**
   * Restore the value from the backup.
   */
  public void restore()
  {
    // Calling restore before backup sets the defaults, 0 or null.
    switch (mType)
    {
      case INTEGER:
        mIntegerValue = mIntegerBackup;
        break;

      case FLOAT:
        mFloatValue = mFloatBackup;
        break;

      case STRING:
        mStringValue = mStringBackup;
        break;

      case CATALOG:
        mCatalogValue = mCatalogBackup;
        break;

      case DATE:
        mDateValue = mDateBackup;
        break;

      default  : 
        //Nothing to do if one of the other types
    }
  }
  //endregion

  //region method: getOptions
  
  /**
   * Gets the values of the options of the property if they are allowed for the entry.
   *
   * @return Returns multiple-choice options
   */
  public String[] getTranslatedOptions()
  {
    // mOptions must not be null. The result is also cached in mTranslatedOptions for
    // setTranslatedValue.
    mTranslatedOptions = null;
    mTranslatedOptions = new String[mOptions.length];
    
    for (int i = 0; i < mOptions.length; ++i)
    {
      mTranslatedOptions[i] = mType == TableProperty.FLOAT ? getFormatedOption(i) : 
                              mType == TableProperty.CATALOG ? Trans.v(HSQLDatabaseConnector.getInstance().readString(mFullName + ".Name", Long.parseLong(mOptions[i]))) : 
                              Trans.v(mOptions[i]);
    }
    return mTranslatedOptions;
  }
  //endregion

  //region method: getFormatedOption

  /**
   * Gets the values of the formeted options of a float property if they are allowed for the entry.
   * Float options are always provided in the uniform and therefore not translated or formated
   * So lets do it in the update routine itself.
   *
   * @param index Index of entry in TableVariables Options
   * @return formated option
   */
  public String getFormatedOption(int index)
  {
    String option = mOptions[index];
    float value = 0;
    try
    {
      // A parse failure shows an error and formats 0.
      value = UnitModel.getInstance().getNumberFormat().parse(option).floatValue();
    }
    catch (ParseException e)
    {
      Swinger.showErrorMessage(null, new ValidationUserException(30), "##8157");
      sLog.severe("Der Wert " + option + " besitzt kein gültiges Float-Format." + Swinger.getStackTraceString(e));
    }
    return mFloatProperty.formatValue(value);
  }
  //endregion

  //region method: getIdOptions
  
  public long[] getIdOptions()
  {
    long[] ids = new long[mOptions.length];
    for (int i = 0; i < mOptions.length; i++)
    {
      // Every option must parse as a long.
      ids[i] = Long.parseLong(mOptions[i]);
    }
    return ids;
  }
  //endregion

  //region methods: GUI ELEMENTS
  
  /**
   * Creates a Jlabel with the standard data of this Tableproperty displayed depending on
   * the focused operation mode.
   * Mostly used for ProjectElement specifications.
   *
   * @return JLabel with this TablePropertys standard text
   */
  public JLabel getLabel()
  {
    JLabel tmpLabel = Swinger.newLabelMultiLineToolTip("");
    tmpLabel.setOpaque(true);
    tmpLabel.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor());
    tmpLabel.setText(toString() + getDressedDisplayUnit());
    tmpLabel.setName("Label" + mName);

    return tmpLabel;
  }

  /**
   * Creates a JComboBox with this TablePropertys options and color scheme.
   * Mostly used for ProjectElement specifications.
   *
   * @return JComboBox with preselected TablePropertys options
   */
  public JComboBox getComboBox()
  {
    JComboBox tmpComboBox = Swinger.newComboBoxMultiLineToolTip();
    // Building the model also refreshes the cached translated options that setTranslatedValue
    // matches against.
    tmpComboBox.setModel(new DefaultComboBoxModel<Object>(getTranslatedOptions()));
    tmpComboBox.setBackground(Color.WHITE);
    // A -1 from getSelectedIndex leaves nothing selected.
    tmpComboBox.setSelectedIndex(getSelectedIndex());
    tmpComboBox.setName("ComboBox" + mName);
    return tmpComboBox;
  }

  /**
   * Creates a JCHeckBox with this TablePropertys and color scheme.
   * Mostly used for ProjectElement specifications.
   *
   * @return JCheckBox with preselected TablePropertys options
   */
  public JCheckBox getCheckBox()
  {
    // The box is not preset from the value. The caller sets its state.
    JCheckBox tmpCheckBox = new JCheckBox();
    tmpCheckBox.setBorderPaintedFlat(true);
    tmpCheckBox.setBackground(Color.WHITE);
    tmpCheckBox.setName("CheckBox" + mName);
    return tmpCheckBox;
  }
  //endregion

  //region method: LastChanged Variabel setzen

  /**
   * Sets the variable "LastChanged" in the database. It includes the timestamp of the database entry.
   *
   */
  private void writeLastChanged()
  {
    // Uses the part of the full name before the first dot. Example: "Collector.Area" writes
    // "Collector.LastChanged" for the same row id. The full name must contain a dot, otherwise
    // substring throws.
    String fullName = mFullName.substring(0, mFullName.indexOf(".")) + ".LastChanged";
    HSQLDatabaseConnector.getInstance().writeFloat(fullName, getId(), SimulationTime.getInstance().getCurrentTimeDays());
  }
  //endregion

  //region methods: private void readObject(final ObjectInputStream inputStream)

  // Constructor not called in case of deserialization -> Event-Manager has to be set manually
  private void readObject(final ObjectInputStream inputStream) throws IOException, ClassNotFoundException
  {
      // Field initializers of this class do not run on deserialization. Transient fields therefore
      // come back as 0, false or null: mType reads INTEGER, mOptions is null and mShowProperty is
      // false.
      inputStream.defaultReadObject();

      // report type is not serialized, so give deserialized properties a default report type
      if( mReportType == 0 )
      {
          // 0 means the transient report type was not restored, so 4 is used as the default.
          mReportType = 4;
      }
      
      // The list is transient, so it is null after defaultReadObject and must be recreated before
      // listeners can register.
      if( mEventHandlerList == null )
      {
          mEventHandlerList = new ArrayList<IPropertyEventListener>();
      }
  }
  //endregion

  //region method: copyValue(source, target)
  
  /**
   * Copies the value of a table property to another table property.
   * The type of the source must fit the destination type.
   * In case the value contains an options/catalog a onversion from id to option
   * must be provided.
   *
   * @param src
   * @param dest
   */
  public static void copyValue(TableProperty src, TableProperty dest)
  {
    // Dispatches on the destination type and reads the source through the matching getter without
    // checking its type. DATE, FILE and CLASS are not copied. setInt clamps to the destination
    // range.
    switch(dest.getType())
    {
      case INTEGER :
        dest.setInt(src.getInt());
        break;

      case FLOAT :
        dest.setFloatBaseUnit(src.getFloatBaseUnit());
        break;

      case CATALOG :
        dest.setLong(src.getLong());
        break;

      case STRING :
        dest.setString(src.getString());
        break;

      default:
        break;
    }
  }
  //endregion

  //region method: hasStringUnit()
  
  public boolean hasStringUnit()
  {
    if(mStringUnit!=null)
    {
      if(mStringUnit.equals("File"))
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      return false;
    }
  }
  //endregion

  //region method: hasTextUnit()
  
  public boolean hasTextUnit()
  {
    if(mStringUnit!=null)
    {
      if(mStringUnit.equals("Text"))
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      return false;
    }
  }
  //endregion

  //region method: hasProgrammableControllerStateUnit()
  
  public boolean hasProgrammableControllerStateUnit()
  {
    if(mStringUnit!=null)
    {
      if(mStringUnit.equals("TablePropertyClassProgrammableControllerState"))
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      return false;
    }
  }
  //endregion

  //region method: hasProgrammableControllerValueUnit()
  
  public boolean hasProgrammableControllerValueUnit()
  {
    if(mStringUnit!=null)
    {
      if(mStringUnit.equals("TablePropertyClassProgrammableControllerValue"))
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      return false;
    }
  }
  //endregion


  //region properties EditProperty

  @Deprecated
  public void setIsEditable(final boolean isEditable)
  {
    // the edit flag of catalog properties is not changed here
    if( mType != CATALOG )
    {
        mEditProperty = isEditable;
    }
  }

  public void setEditProperty(boolean property)
  {
    mEditProperty = property;
  }

  //endregion


  //region implementation IPublisher/ISubscriber

  @Override
  public boolean addEventHandler(IPropertyEventListener eventListener)
  {
      // A listener already registered is not added again, and false is returned.
      if(!mEventHandlerList.contains(eventListener))
      {
          return mEventHandlerList.add(eventListener);
      }
      else
      {
          return false;
      }
  }

  @Override
  public boolean removeEventHandler(IPropertyEventListener eventListener)
  {
      return mEventHandlerList.remove(eventListener);
  }

  @Override
  public void sendNotification(PropertyTyp typ)
  {
      // Listeners run in registration order, each with a fresh event. A listener must not add or
      // remove handlers during notify, or the ArrayList iterator throws
      // ConcurrentModificationException.
      if(!mEventHandlerList.isEmpty())
      {
          Iterator<IPropertyEventListener> iter = mEventHandlerList.iterator();
          while (iter.hasNext())
          {
              IPropertyEventListener object = iter.next();
              object.notify(new PropertyChangedEvent(this, typ));
          }
      }
  }

  @Override
  public void receiveNotification(PropertyChangedEvent event)
  {
      // The flag stays set while the incoming value is applied, so setInt and setFloatBaseUnit do
      // not notify again and send the change back to its source. Only FLOAT and INTEGER events are
      // applied.
      mRemoteApply = true;
      switch (event.getPropertyTyp())
      {
          case FLOAT:
              setFloatBaseUnit(event.getTableProperty().getFloatBaseUnit());
              break;
          case INTEGER:
              setInt(event.getTableProperty().getInt());
              break;
          default:
              break;
      }
      mRemoteApply = false;
  }

  /**
   * Lets callers suppress notifications from the setters, such as around a batch of changes. The
   * caller must reset it.
   */
  public void setRemoteAccessStatus(boolean status)
  {
      mRemoteApply = status;
  }
//endregion

    @Override
    public String getIdentification()
    {
        // Requires a project element.
        return getProjectElement().getName()+"."+getFullName();
    }

    public void setUseCatalogValue(boolean useCatalogValue)
    {
      mUseCatalogValue = useCatalogValue;
    }

}
// End Of File
