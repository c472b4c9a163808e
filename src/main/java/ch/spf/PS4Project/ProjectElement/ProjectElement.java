/*
 * Abstract base for the elements of a project: each element keeps its name and catalog and, on
 * construction and again after deserialization, loads its shown properties from the database
 * Property table into TableProperty objects. Typed getters and setters send a plain name to an
 * in-memory TableProperty and a dotted name such as "Material.Density" straight to the database
 * row whose id is held by the prefix property. Elements form a tree through mElementList, whose
 * slot 0 is always the element itself; build, remove, getFullElementList and
 * exportUserCatalogEntries skip that slot and recurse into the rest. Report methods query the
 * Property table again by report level and resolve names through getTableProperty, which carries
 * hard-coded aliases per catalog. The simulation lifecycle hooks do nothing here and are left for
 * subclasses.
 */
package ch.spf.PS4Project.ProjectElement;

import ch.spf.PS4Component.CoilHeatExchanger;
import ch.spf.PS4Component.InternalHeater;
import ch.spf.PS4Component.Pipe;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.fluid.SimulationComponent;
import ch.spf.PS4Project.Catalog;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.ReportInformation;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.PS4Project.UserException.MeteoUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.database.HSQLDatabaseConnector;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.Observable;
import java.util.TreeSet;
import java.util.UUID;
import java.util.logging.Logger;

import org.apache.commons.lang.NotImplementedException;

/**
 *
 * Abstrakte Klasse für alle Projekt-Elemente
 *
 */
public abstract class ProjectElement extends Observable implements ReportInformation,
    Serializable, SimulationComponent
{
  /**
   *
   * Serialisierungs-Versionsnummer
   *
   */
  static final long serialVersionUID = 42;

  /** Quelltext-Versions-Nummer.
   *
   * Das "what"-Kommando wird sie mit den anderen
   * Java-Klassen ausgeben
   *
   */
  static final String VERSION = "@(#) $Revision$";

  /**
   * logger für diese Klasse
   */
  protected static Logger sLog = Logger.getLogger("ch.spf.PS4Project.ProjectElement.ProjectElement");

  /**
   * correction factor m^3/s --> l/h
   */
  public static final float M3SECOND_LITERHOUR=3600f *1000f;
  /**
   * correction factor m^3 --> l
   */
  public static final float M3_LITER=1000f;

  /**
   * Umrechnungsfaktor Pascal / bar
   */
  public static final float PASCAL_BAR=100000f;

  /**********
   * Spaltentypen
   **********/
  /**
   * Spaltentyp Wert
   */
  public static final int TYPE_VALUE = 0;
  /**
   * Spaltentyp Zeile
   */
  public static final int TYPE_LINE = 1;

  /**
   * Spaltentyp Monat
   */
  public static final int TYPE_MONTHLY = 2;

  /**
   * Spaltentyp Image
   */
  public static final int TYPE_IMAGE = 3;


  /**
   * die Abstammung als Literalliste (Zeichenkette)
   */
  protected String mParentClasses;

  /**
   * Name des Katalogs (manchmal gleich dem Namen der Variablen dieses Objekts)
   */
  protected String mCatalog;


  /**
   * wenn nicht leer, dann verwende diesen Katalog beim Deserialisieren
   */
  protected String mCatalogDeserialize;

  /**
   * Name des Projekt-Elements
   */
  protected String mName;

  /**
   * Hilfe Id bei einer Online-Hilfe
   */
  protected String mHelpId;

  /**
   * A negative value disables the plugin license check: getIsLicensed returns true for any
   * mPluginID below zero.
   */
  protected int mPluginID  = -1;
  /**
   * die Liste der Elemente, aus denen dieses Element besteht.
   * Achtung: die Liste enthält an erster Stelle auch das aktuelle Objekt.
   */
  protected ArrayList<ProjectElement> mElementList = new ArrayList<ProjectElement>();

  /**
   * Liste mit allen Eigenschaften dieses Elements, die nicht auf Kataloginhalte verweisen
   */
  protected ArrayList<TableProperty> mTablePropertyList = null;

  /**
   * sortierte Menge aller Eigenschaften dieses Elements und seiner Katalogeinträge
   */
  protected transient TreeSet<TableProperty> mTablePropertyTreeSet = null;

  /**
   * flag, ob dieses Element geändert wurde
   */
  private transient boolean mHasChanged;

  /**
   * flag, ob dieses Element ein temporäres Profil ist
   */
  private boolean mIsProfile;

  /**
   * Zeitpunkt der letzten Änderung dieses Elements
   */
  protected float mChangeTimeStamp = 0f;

  /**
   * eindeutige Kennung dieses Elements, wird einmalig generiert und gemerkt
   */
  private UUID mUUID;

  /**
   * wenn nicht null, dann wird die hier enthaltene Bilddatei in den Bericht gedruckt
   */
  private String mReportPictureFileNameName = null;

    /**
     * Konstruktor
     * <p/>
     * Speichert Abstammung, Katalog und Namen und liest die zugehörigen
     * Eigenschaften aus der Datenbank.
     *
     * @param parentClasses die Literalliste der Abstammung
     * @param catalog       der Name des Katalogs (type)
     * @param name          der Name (der Name, den der Benutzer diesem eingegebenen Objekt gegeben hat)
     */
    public ProjectElement(String parentClasses, String catalog, String name)
    {
        // The element must be added first so that it sits at index 0; every recursive walk over
        // mElementList skips that slot to avoid calling itself again.
        mElementList.add(this);
        // mParentClasses is a comma-separated list of SQL string literals used inside IN clauses.
        // parentClasses therefore has to be empty or start with a comma: ",'Tank'" gives
        // "'ProjectElement','Tank'".
        mParentClasses = "'ProjectElement'" + parentClasses;
        mCatalog = catalog;

        mName = name;
        // Online help id defaults to the element name.
        mHelpId = mName;
        // The list must exist before generatePropertyTreeSet runs, because that method appends
        // every non-catalog property to it.
        mTablePropertyList = new ArrayList<TableProperty>();
        // Element filter example: parentClasses ",'Tank'", catalog "Tank" and name "Tank1" give
        // "'ProjectElement','Tank','Tank','Tank1'". The top-level call starts with empty unit and
        // name paths, reads only non-catalog rows, uses no translation prefix and does not
        // redefine anything, so every row becomes a new TableProperty.
        generatePropertyTreeSet(mParentClasses + "," + sqlLiteral(mCatalog) + "," + sqlLiteral(mName), new
            ArrayList<String>(), new ArrayList<String>(), false, "", false);
    }

    /**
     * setzt einen Wert als SQL-Zeichenkettenliteral in Hochkommas, Hochkommas im Wert werden verdoppelt
     *
     * @param value der Wert
     * @return das Literal
     */
    private static String sqlLiteral(String value)
    {
        // Doubling quotes keeps the value inside the literal: O'Neil becomes 'O''Neil'. A null
        // value is concatenated as the text null, giving 'null'.
        return "'" + (value == null ? null : value.replace("'", "''")) + "'";
    }

    /**
     * holt alle Eigenschaften dieses Objekts und aller Unterobjekte aus der Datenbank
     *
     * @param elementFilter     ..
     * @param units             ..
     * @param names             ..
     * @param catalogProperty   .
     * @param translationPrefix ..
     * @param defineExisting    bestehende Eigenschaften neu definieren
     */
    public void generatePropertyTreeSet(String elementFilter, ArrayList<String> units,
                                                  ArrayList<String> names, boolean catalogProperty, String translationPrefix,
                                                  boolean defineExisting)
    {
        // The tree set is transient and is null after deserialization, so it is created here
        // lazily. TableProperty.resetIndices runs only when a fresh set is started, not on
        // recursive calls that add to an existing set.
        if(mTablePropertyTreeSet == null)
        {
            mTablePropertyTreeSet = new TreeSet<TableProperty>();
            TableProperty.resetIndices();
        }
        try
        {
            // die Property mit der kleinsten ID steht an erster Stelle
            String query = "SELECT * FROM Property WHERE Element IN (" + elementFilter +
                ") AND ShowProperty=true AND CatalogProperty=" + catalogProperty + " ORDER BY Id";

            // Only rows with ShowProperty true and the requested CatalogProperty flag are read,
            // sorted by Id, so properties enter the list in database order.
            ResultSet rs = HSQLDatabaseConnector.getInstance().executeQuery(query);

            while(rs.next())
            {
                // The row name is used both to find an existing property and, for catalog
                // references, as the catalog element of the recursive query.
                String s = rs.getString("Name");
                /**
                 * wenn wir die Tabellenfelder definieren, dann suchen wir das jeweilige Feld
                 * falls es ein solches gibt, wird es angewandt
                 */
                TableProperty tp = null;
                // defineExisting is true only on deserialization. A property that was serialized
                // with the element is then redefined in place from the current row instead of
                // being replaced. getTableProperty searches only mTablePropertyList for a dotless
                // name, so only non-catalog properties can be reused.
                if(defineExisting)
                {
                    tp = getTableProperty(s);
                    if(tp != null)
                    {
                        tp.defineTableProperty(rs);
                    }
                }
                /**
                 * falls keine alte property definiert wurde, dann ist diese Property immer neu
                 */
                if(tp == null)
                {
                    // New properties carry the unit and name paths collected on the way down the
                    // catalog references, together with the translation prefix.
                    tp = new TableProperty(this, units, names, rs, translationPrefix);
                    // Catalog properties, which belong to a referenced catalog entry, go only into
                    // the transient tree set. Non-catalog properties also go into
                    // mTablePropertyList, which is serialized with the element.
                    if(!tp.getCatalogProperty())
                    {
                        boolean found = false;
                /*-----
                      ist dies eine Property, welche nicht auf Kataloginhalte verweist,
                      so suche nach einer Property mit gleichem toString()
                     -----*/
                        for(int i = 0; i < mTablePropertyList.size(); i++)
                        {
                            // Matching uses toString, and the loop does not stop at the first hit,
                            // so every equal entry is replaced by the new property.
                            if(Objects.equals(mTablePropertyList.get(i).toString(), tp.toString()))
                            {
                                /*-----
                                 falls gleich gefunden, dann ersetze das Objekt im Index i durch
                                 die neue Property
                                 -----*/
                                mTablePropertyList.set(i, tp);
                                found = true;
                            }
                        }
                /*----
                        falls keine gleichnamige Property gefunden worden
                         ist, füge die neue Property in die Liste ein
                      ----*/
                        if(!found)
                        {
                            // Without an equal entry the property is appended, so the list keeps
                            // the query order.
                            mTablePropertyList.add(tp);
                        }
                    }
                }

                /**
                 * fügt dieses Property dem TreeSet hinzu
                 */
                if(tp != null)
                {
                    // TreeSet ordering comes from TableProperty's comparison; an element that
                    // compares equal to one already present is not added a second time.
                    mTablePropertyTreeSet.add(tp);
                    /**
                     * verweist die Property auf einen Katalog, dann werden dessen Eigenschaften
                     * rekursiv ebenfalls verarbeitet
                     */
                    if(tp.getType() == TYPE_IMAGE)
                    {
                        // TYPE_IMAGE marks a property that refers to a catalog entry. Its row name
                        // becomes the element of a nested query, except for a row named Id, which
                        // never recurses.
                        if(!s.equals("Id"))
                        {
                            // The paths are cloned so that sibling branches do not see each
                            // other's additions. Example: units [] and names [] with row Name
                            // "Material" give a child call with names ["Material"] and units
                            // holding that row's Unit.
                            ArrayList<String> addUnits = (ArrayList<String>)units.clone();
                            ArrayList<String> addNames = (ArrayList<String>)names.clone();
                            addUnits.add(rs.getString("Unit"));
                            addNames.add(s);
                            // The nested call reads catalog properties (flag true) of
                            // 'ProjectElement' and the referenced element, adds "- " to the
                            // translation prefix for each level, and runs while the outer result
                            // set is still being iterated.
                            generatePropertyTreeSet("'ProjectElement'," + sqlLiteral(s),
                                addUnits, addNames, true, translationPrefix + "- ", false);
                        }
                    }
                }
            }
            rs.close();
        }
        catch(SQLException e)
        {
            // On an SQL error the user gets a catalog error and the stack trace is logged.
            // Properties read before the failure stay in the list and the set.
            Swinger.showErrorMessage(null, new CatalogUserException(0), "##9432");
            sLog.severe("generatePropertyTreeSet(): " + Swinger.getStackTraceString(e));
        }
    }

    /**
     * setzt die Bilddatei, welche in den Bericht gedruckt werden soll
     *
     * @param filename Pfad zur Bilddatei
     */
     public void setReportPictureFileName(String filename)
    {
       // A null filename means no picture is printed in the report.
       mReportPictureFileNameName = filename;
    }

    /**
     * @return wenn nicht null, enthält einen Pfad zur Bilddatei, welche in den Bericht gedruckt werden soll
     */
    public String getReportPictureFileName()
    {
       return mReportPictureFileNameName;
    }

    /**
     * @return die Abstammung als String Literalliste
     */
    public String getParentClasses()
    {
        return mParentClasses;
    }

    /**
     * @return der Name der Variablen, z.B. "Building1"
     */
    @Override
    public String getName()
    {
        return mName;
    }

    /**
     * Get Catalog
     *
     * @return ..
     */
    public String getCatalog()
    {
      return mCatalog;
    }

    /**
     * Get Help Id
     *
     * @return helpId
     */
    public String getHelpId()
    {
        return mHelpId;
    }

    /**
     * @return Liste aller augenblicklich bestehenden Eigenschaften
     */
    public TreeSet<TableProperty> getTablePropertyTreeSet()
    {
        // Callers get the live set, not a copy. It is null after remove().
        return mTablePropertyTreeSet;
    }

    /**
     * @return die Liste aller augenblicklich bestehenden Eigenschaften
     */
    public ArrayList<TableProperty> getTablePropertyList()
    {
      // The live list; it is the part of the properties that is serialized with the element.
      return mTablePropertyList;
    }

    /**
     * @return has been changed
     */
    public boolean getHasChanged()
    {
      // mHasChanged is transient, so it is false after deserialization.
      return mHasChanged;
    }

    /**
     * @return TRUE if this element is a temporary profile
     */
    public boolean getIsProfile()
    {
      return mIsProfile;
    }

    /**
     * @return the variable name of this element
     */
    public String getCatalogVariable()
    {
      // Same value as getName.
      return mName;
    }

    /**
     * @return the element holding the catalog, here this element itself
     */
    public ProjectElement getCatalogTrunk()
    {
      // The base element is its own catalog trunk; getReportProperty uses this method when it
      // builds InternalHeater and CoilHeatExchanger properties.
      return this;
    }

    /**
     * sets the changed flag and, if set, the change timestamp
     *
     * @param b the current flag
     */
    public void setHasChanged(boolean b)
    {
      // Clearing the flag keeps the last timestamp; only setting it stamps a new time.
      mHasChanged = b;
      if(mHasChanged)
      {
        // The time comes from the simulation clock in days, and getTimestamp uses it as the
        // baseline for catalog timestamps.
        mChangeTimeStamp = SimulationTime.getInstance().getCurrentTimeDays();
      }
    }

    /**
     * sets the profile flag
     *
     * @param b the current flag
     */
    public void setIsProfile(boolean b)
    {
      mIsProfile = b;
    }

    /**
     * @return TRUE if user has license for my plugin ID
     */
    public boolean getIsLicensed()
    {
        boolean ret;
        // A negative plugin id means the element needs no plugin license.
        if(mPluginID < 0)
        {
            ret = true;
        }
        else
        {
            // The plugin id is ANDed with the user's plugin status and compared with 1; for
            // example id 1 with status 3 gives 1 & 3 = 1, so the element is licensed.
            ret = (mPluginID& PS4Gui.getUserPluginStatus()) == 1;
        }
        return ret;
    }

    /**
     * @return TRUE if this is not an original entry in the manufacturer database, but a user imported entry
     */
    public boolean getIsUserDefined()
    {
        // Elements without a catalog are never reported as user defined.
        boolean ret = false;
        /**
         * prüfe, ob dieses Objekt einen Katalog hat. Falls Katalog, dann prüfe, ob die ausgewählte
         * Id im Herstellerbereich liegt oder nicht
         */
        if(mCatalog.length() > 0)
        {
            // The long value of the property named after the element is the id of the selected
            // catalog row; an id outside Catalog's manufacturer range counts as user defined.
            ret = !Catalog.isIDInVelaRange(getLong(mName));
        }   
        return ret;
    }

    /**
     * @return TRUE if this Object-trunk has a catalog-Property (Select Property)
     */
    public boolean getHasCatalog()
    {
      // Elements whose name ends in "Controller" or equals "HotWater" report no catalog select
      // property.
      return !mName.endsWith("Controller") && !mName.equals("HotWater");
    }

    /**
     * Methode zum lesen der ID zum Namen eines Elements
     *
     * @param name Name des Elements, mit Punkt
     * @return {@link #getTableProperty}.getLong() ID
     */
    public long getId(String name)
    {
        // The part before the first dot names the property whose long value is the database row
        // id: "Material.Density" reads property "Material". The name must contain a dot and that
        // property must exist, or substring or the call on null throws.
        return getTableProperty(name.substring(0, name.indexOf("."))).getLong();
    }

    /**
     * Methode zum lesen des Wertes aus einer Tabelle
     *
     * @param name Name des Feldes
     * @return {@link #getTableProperty}.getInt()>0
     */
    public boolean getBoolean(String name)
    {

        // A value above zero counts as true, so 0 and negative values read as false; setBoolean
        // writes 1 or 0.
        return ((name.contains(".") ? HSQLDatabaseConnector.getInstance().readInt(name, getId(name)) : getTableProperty(name).getInt()) > 0);
    }

    /**
     * Methode zum lesen des Wertes aus einer Tabelle
     *
     * @param name Name des Feldes
     * @return int Wert
     */
    public int getInt(String name)
    {
        // Dotted names read the column from the row whose id getId finds; plain names read the
        // in-memory property, which must exist or a NullPointerException follows.
        return (name.contains(".") ? HSQLDatabaseConnector.getInstance().readInt(name, getId(name)) : getTableProperty(name).getInt());
    }

    /**
     * Methode zum lesen des Wertes aus einer Tabelle
     *
     * @param name Name des Feldes
     * @return float Wert
     */
    public float getFloatBaseUnit(String name)
    {
        // Returns the value in base unit; dotted names read the stored float as is.
        return (name.contains(".") ? HSQLDatabaseConnector.getInstance().readFloat(name, getId(name)) : getTableProperty(name).getFloatBaseUnit());
    }

    /**
     * Methode zum lesen des Wertes aus einer Tabelle
     *
     * @param name Name des Feldes
     * @return String Wert
     */
    public String getString(String name)
    {
        // Same routing as getInt: a dotted name is read from the database, a plain one from the
        // property.
        return (name.contains(".") ? HSQLDatabaseConnector.getInstance().readString(name, getId(name)) : getTableProperty(name).getString());
    }

    /**
     * Methode zum lesen des Wertes aus einer Tabelle
     *
     * @param name Name des Feldes
     * @return Date Wert
     */
    public Date getDate(String name)
    {
        // Same routing as getInt for date values.
        return (name.contains(".") ? HSQLDatabaseConnector.getInstance().readDate(name, getId(name)) : getTableProperty(name).getDate());
    }
    /**
     * Methode zum lesen des Wertes aus einer Tabelle
     *
     * @param name Name des Feldes
     * @return long Wert
     */
    public long getLong(String name)
    {
        // Same routing as getInt; getIsUserDefined and getId depend on this to obtain catalog row
        // ids.
        return (name.contains(".") ? HSQLDatabaseConnector.getInstance().readLong(name, getId(name)) : getTableProperty(name).getLong());
    }

    /**
     * sets value to the TableProperty fitting its Name
     *
     * @param s the key to find the TableProperty
     * @param b the new value
     * @return TRUE if value is changed
     */
    public boolean setBoolean(String s, boolean b)
    {
        // true is stored as 1 and false as 0; getBoolean turns any value above zero back into
        // true.
        return setInt(s, (b ? 1 : 0));
    }

    /**
     * sets value to the TableProperty fitting its Name
     *
     * @param s the key to find the TableProperty
     * @param i the new value
     * @return TRUE if value is changed
     */
    public boolean setInt(String s, int i)
    {
        // A dotted name writes straight to the database row found by getId; a plain name changes
        // only the in-memory property, which must exist. The result comes from the database write
        // or the property setter.
        return (s.contains(".") ? HSQLDatabaseConnector.getInstance().writeInt(s, getId(s), i) :
                getTableProperty(s).setInt(i));
    }

    /**
     * sets value to the TableProperty fitting its Name
     *
     * @param s maybe with prefix, the key to find the TableProperty
     * @param f the new value in display unit
     * @return TRUE if value is changed
     */
    public boolean setFloatDispUnit(String s, float f)
    {
        // For a plain name the property converts the display-unit value; a dotted name goes to the
        // same database float write as setFloatBaseUnit.
        return (s.contains(".") ? HSQLDatabaseConnector.getInstance().writeFloat(s, getId(s), f) :
            getTableProperty(s).setFloatDispUnit(f));
    }


    /**
     * sets value to the TableProperty fitting its Name
     *
     * @param s the key to find the TableProperty
     * @param f the new value
     * @return TRUE if value is changed
     */
    public boolean setFloatBaseUnit(String s, float f)
    {
        // Base-unit counterpart of setFloatDispUnit, with the same routing.
        return (s.contains(".") ? HSQLDatabaseConnector.getInstance().writeFloat(s, getId(s), f) :
                getTableProperty(s).setFloatBaseUnit(f));
    }

    /**
     * sets value to the TableProperty fitting its Name
     *
     * @param s the key to find the TableProperty
     * @param v the new value
     * @return TRUE if value is changed
     */
    public boolean setString(String s, String v)
    {
        // Same routing as setInt for text values.
        return (s.contains(".") ? HSQLDatabaseConnector.getInstance().writeString(s, getId(s), v) :
            getTableProperty(s).setString(v));
    }

    /**
     * sets value to the TableProperty fitting its Name
     *
     * @param s the key to find the TableProperty
     * @param l the new value
     * @return TRUE if value is changed
     */
    public boolean setLong(String s, long l)
    {
        // Same routing as setInt; setting the select property of a catalog changes the row id that
        // later dotted reads use.
        return (s.contains(".") ? HSQLDatabaseConnector.getInstance().writeLong(s, getId(s), l) :
                getTableProperty(s).setLong(l));
    }

    /**
     *
     * @param name ..
     * @return TableProperty oder null, falls nicht gefunden
     */
    public TableProperty getTableProperty(String name)
    {
        /**
         * wenn name einen Punkt enthält wird im TreeSet gesucht, wenn nicht dann in der Liste
         */
        Iterator it = name.contains(".") ? mTablePropertyTreeSet.iterator() : mTablePropertyList.iterator();

        /**
         * durchsuche die ganze Liste solange es nicht fündig wird oder solange keine Elemente mehr
         * übrig bleiben
         */
        while(it.hasNext())
        {
            // Dotted names are searched in the tree set, which also holds catalog properties;
            // plain names only in mTablePropertyList, in insertion order.
            TableProperty e = (TableProperty)it.next();
            if(e != null)
            {
                // The main match is exact and case-sensitive on the full name; the first match in
                // iteration order is returned.
                if(e.getFullName().equals(name))
                {
                    return e;
                }
                /*-----
                 Sonderfall Pipe.Insulation, weil Insulation im Material-Objekt liegt
                 ----*/
                else if(mCatalog.equalsIgnoreCase("Pipe")
                    && e.getFullName().equalsIgnoreCase("(Material)Insulation")
                    && name.equalsIgnoreCase("Insulation"))
                {
                    // The aliases apply only when mCatalog matches. A short name such as
                    // "Insulation" on a Pipe element then resolves to the property whose full name
                    // carries the "(Material)" prefix, compared without regard to case.
                    return e;
                }
                    /**
                     * Sonderfall DomesticHotWater.HotWaterAbsences, weil HotWaterAbsences im TimePeriods-Objekt liegt
                     */
                else if(mCatalog.equalsIgnoreCase("DomesticHotWater")
                    && e.getFullName().equalsIgnoreCase("(TimePeriods)HotWaterAbsences")
                    && name.equalsIgnoreCase("HotWaterAbsences"))
                {
                    return e;
                }
                /**
                 * Sonderfall BuildingZoneEnhanced.BuildingAbsences, weil BuildingAbsences im TimePeriods-Objekt liegt
                 */
                else if(mCatalog.equalsIgnoreCase("BuildingZoneEnhanced")
                    && e.getFullName().equalsIgnoreCase("(TimePeriods)BuildingAbsences")
                    && name.equalsIgnoreCase("BuildingAbsences"))
                {
                    return e;
                }
                /**
                 * Sonderfall Photovoltaic.Inverter1, liegt im Inverter-Objekt
                 */
                else if(mCatalog.equalsIgnoreCase("Photovoltaic")
                    && e.getFullName().equalsIgnoreCase("(Inverter)Inverter1")
                    && name.equalsIgnoreCase("Inverter1"))
                {
                    // The Inverter1 to Inverter3 aliases are repeated for each of the catalogs
                    // Photovoltaic, PVTCollector and PVTCollectorAshrae; another catalog needing
                    // them needs its own branch.
                    return e;
                }
                /**
                 * Sonderfall Photovoltaic.Inverter2, liegt im Inverter-Objekt
                 */
                else if(mCatalog.equalsIgnoreCase("Photovoltaic")
                    && e.getFullName().equalsIgnoreCase("(Inverter)Inverter2")
                    && name.equalsIgnoreCase("Inverter2"))
                {
                    return e;
                }
                /**
                 * Sonderfall Photovoltaic.Inverter3, liegt im Inverter-Objekt
                 */
                else if(mCatalog.equalsIgnoreCase("Photovoltaic")
                    && e.getFullName().equalsIgnoreCase("(Inverter)Inverter3")
                    && name.equalsIgnoreCase("Inverter3"))
                {  
                    return e;
                }
                /**
                 * Sonderfall PVTCollector.Inverter1, liegt im Inverter-Objekt
                 */
                else if(mCatalog.equalsIgnoreCase("PVTCollector")
                    && e.getFullName().equalsIgnoreCase("(Inverter)Inverter1")
                    && name.equalsIgnoreCase("Inverter1"))
                {
                    return e;
                }
                /**
                 * Sonderfall PVTCollector.Inverter2, liegt im Inverter-Objekt
                 */
                else if(mCatalog.equalsIgnoreCase("PVTCollector")
                    && e.getFullName().equalsIgnoreCase("(Inverter)Inverter2")
                    && name.equalsIgnoreCase("Inverter2"))
                {
                    return e;
                }
                /**
                 * Sonderfall PVTCollector.Inverter3, liegt im Inverter-Objekt
                 */
                else if(mCatalog.equalsIgnoreCase("PVTCollector")
                    && e.getFullName().equalsIgnoreCase("(Inverter)Inverter3")
                    && name.equalsIgnoreCase("Inverter3"))
                {  
                    return e;
                }
                /**
                 * Sonderfall PVTCollectorAshrae.Inverter1, liegt im Inverter-Objekt
                 */
                else if(mCatalog.equalsIgnoreCase("PVTCollectorAshrae")
                    && e.getFullName().equalsIgnoreCase("(Inverter)Inverter1")
                    && name.equalsIgnoreCase("Inverter1"))
                {
                    return e;
                }
                /**
                 * Sonderfall PVTCollectorAshrae.Inverter2, liegt im Inverter-Objekt
                 */
                else if(mCatalog.equalsIgnoreCase("PVTCollectorAshrae")
                    && e.getFullName().equalsIgnoreCase("(Inverter)Inverter2")
                    && name.equalsIgnoreCase("Inverter2"))
                {
                    return e;
                }
                /**
                 * Sonderfall PVTCollectorAshrae.Inverter3, liegt im Inverter-Objekt
                 */
                else if(mCatalog.equalsIgnoreCase("PVTCollectorAshrae")
                    && e.getFullName().equalsIgnoreCase("(Inverter)Inverter3")
                    && name.equalsIgnoreCase("Inverter3"))
                {
                    return e;
                }
                /**
                 * Sonderfall GroundWaterProbe.GroundWaterProbePipeTyp, liegt im Pipe-Objekt
                 */
                else if(mCatalog.equalsIgnoreCase("GroundWaterProbe")
                    && e.getFullName().equalsIgnoreCase("(Pipe)GroundWaterProbePipeTyp")
                    && name.equalsIgnoreCase("GroundWaterProbePipeTyp"))
                {
                    // For GroundWaterProbe the pipe type name maps to the property with the
                    // "(Pipe)" prefix.
                    return e;
                }
                /**
                 * Sonderfall ElectricGrid.ProfileConsumer, liegt im Profile-Objekt
                 */
                else if(mCatalog.equalsIgnoreCase("ElectricGrid")
                    && e.getFullName().equalsIgnoreCase("(Profile)ProfileConsumer")
                    && name.equalsIgnoreCase("ProfileConsumer"))
                {
                    // For ElectricGrid "ProfileConsumer" maps to the property with the "(Profile)"
                    // prefix.
                    return e;
                }
                /**
                 * Sonderfall Borehole.LayerOfEarth1, Backfill1 usw.
                 */
                else if(mCatalog.equalsIgnoreCase("Borehole")
                    && (e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth1")
                    && name.equalsIgnoreCase("LayerOfEarth1")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth2")
                    && name.equalsIgnoreCase("LayerOfEarth2")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth3")
                    && name.equalsIgnoreCase("LayerOfEarth3")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth4")
                    && name.equalsIgnoreCase("LayerOfEarth4")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth5")
                    && name.equalsIgnoreCase("LayerOfEarth5")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth6")
                    && name.equalsIgnoreCase("LayerOfEarth6")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth7")
                    && name.equalsIgnoreCase("LayerOfEarth7")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth8")
                    && name.equalsIgnoreCase("LayerOfEarth8")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth9")
                    && name.equalsIgnoreCase("LayerOfEarth9")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth10")
                    && name.equalsIgnoreCase("LayerOfEarth10")
                    || e.getFullName().equalsIgnoreCase("(Backfill)Backfill1")
                    && name.equalsIgnoreCase("Backfill1")
                    || e.getFullName().equalsIgnoreCase("(Backfill)Backfill2")
                    && name.equalsIgnoreCase("Backfill2")
                    || e.getFullName().equalsIgnoreCase("(Backfill)Backfill3")
                    && name.equalsIgnoreCase("Backfill3")
                    || e.getFullName().equalsIgnoreCase("(Backfill)Backfill4")
                    && name.equalsIgnoreCase("Backfill4")
                    || e.getFullName().equalsIgnoreCase("(Backfill)Backfill5")
                    && name.equalsIgnoreCase("Backfill5")
                    || e.getFullName().equalsIgnoreCase("(Backfill)Backfill6")
                    && name.equalsIgnoreCase("Backfill6")
                    || e.getFullName().equalsIgnoreCase("(Backfill)Backfill7")
                    && name.equalsIgnoreCase("Backfill7")
                    || e.getFullName().equalsIgnoreCase("(Backfill)Backfill8")
                    && name.equalsIgnoreCase("Backfill8")
                    || e.getFullName().equalsIgnoreCase("(Backfill)Backfill9")
                    && name.equalsIgnoreCase("Backfill9")
                    || e.getFullName().equalsIgnoreCase("(Backfill)Backfill10")
                    && name.equalsIgnoreCase("Backfill10")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth1")
                    && name.toString().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth1.Name")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth2")
                    && name.toString().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth2.Name")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth3")
                    && name.toString().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth3.Name")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth4")
                    && name.toString().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth4.Name")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth5")
                    && name.toString().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth5.Name")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth6")
                    && name.toString().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth6.Name")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth7")
                    && name.toString().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth7.Name")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth8")
                    && name.toString().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth8.Name")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth9")
                    && name.toString().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth9.Name")
                    || e.getFullName().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth10")
                    && name.toString().equalsIgnoreCase("(LayerOfEarth)LayerOfEarth10.Name")))
                {
                    // For Borehole both the bare names LayerOfEarth1 to 10 and Backfill1 to 10 and
                    // the forms "(LayerOfEarth)LayerOfEarthN.Name" are accepted. The latter
                    // contain a dot, so they can only match while the tree set is being searched.
                    return e;
                }
            }
        }
        // null when nothing matched; the typed getters and setters use the result without a null
        // check.
        return null;
    }

    /**
     * Liste der Namen aus {@code table}, deren Spalte {@code column} gleich {@code id} ist
     *
     * @param table Tabellenname
     * @param column Spaltenname
     * @param id Objekt Id
     * @return Namen, durch Strichpunkt getrennt
     */
    public String readList(String table, String column, int id)
    {
        StringBuffer sb = new StringBuffer();
        // table and column are inserted as given, and id as a number.
        String query = "SELECT Name FROM " + table + " WHERE " + column + "=" + id + " ORDER BY Name";
        try
        {
            ResultSet rs = HSQLDatabaseConnector.getInstance().executeQuery(query);
             while(rs.next())
            {
                // Names are joined with ";" in name order: rows "A" and "B" give "A;B". No rows
                // give an empty string.
                sb.append((sb.length() > 0 ? ";" : "") + rs.getString(1));
            }
            rs.close();
        }
        catch(SQLException e)
        {
            // On an SQL error the query and trace are logged and the names collected so far are
            // returned.
            sLog.severe("'" + query + "' erzeugt eine Exception. " + Swinger.getStackTraceString(e));
        }
        return sb.toString();
    }

    /**
     * @param tableName Tabellenname
     * @param name Name des Eintrags
     * @return Id des (letzten) Eintrags mit diesem Namen, 0 wenn nicht gefunden
     */
    public long readId(String tableName, String name)
    {
        // Stays 0 when no row matches or the query fails.
        long id = 0L;
        // Hochkommas im Namen verdoppeln, damit sie das SQL-Literal nicht beenden
        String query = "SELECT Id FROM " + tableName + " WHERE Name='"
            + (name == null ? null : name.replace("'", "''")) + "'";
        try
        {
            ResultSet rs = HSQLDatabaseConnector.getInstance().executeQuery(query);
            while(rs.next())
            {
                // Each row overwrites the id, so with several rows named "X" the last one returned
                // wins.
                id = rs.getLong(1);
            }
            rs.close();
        }
        catch(SQLException e)
        {
            sLog.severe("'" + query + "' erzeugt eine Exception. " + Swinger.getStackTraceString(e));
        }

        return id;
    }


  public String getCatalogFilterStatement(String type)
  {
    // The base element adds no catalog filter.
    return "";
  }

  /**
   * liefert den neuesten Änderungszeitpunkt dieses Elements und seiner Katalogeinträge
   *
   * @return der neueste Änderungszeitpunkt
   * @throws CatalogUserException ..
   */
  public float getTimestamp() throws CatalogUserException
  {
    // Starts from the element's own change time, so the result is at least mChangeTimeStamp.
    float ret = mChangeTimeStamp;
    for(TableProperty p : mTablePropertyList)
    {
      if(p.getType() == TYPE_IMAGE)
      {
        // For each catalog reference the database supplies the timestamp of the referenced row,
        // with the current maximum passed along. Only this element's own list is checked, not
        // sub-elements.
        ret = Math.max(ret, HSQLDatabaseConnector.getInstance().getTimestamp(p.getCatalogName(), p.getLong(), ret));
      }
    }
    return ret;
  }

  /**
   * this method is called by every project element of the collector to export all user defined entries
   *
   * @param sb all statements will be collected in this String
   * @throws SQLException           ..
   * @throws CatalogUserException   ..
   * @throws IOException            ..
   */
  public void exportUserCatalogEntries(StringBuffer sb) throws SQLException, CatalogUserException, IOException
  {
    // collect all statements
    Iterator<ProjectElement> iterator = mElementList.iterator();
    // Slot 0 is this element; calling it again would recurse without end, so it is skipped and the
    // sub-elements are exported depth first before this element's own entries.
    if(iterator.hasNext())
    {
      // skip this
      iterator.next();
      while(iterator.hasNext())
      {
        iterator.next().exportUserCatalogEntries(sb);
      }
    }
    // for all table properties
    for(TableProperty p : mTablePropertyList)
    {
      if(p.getType() == TYPE_IMAGE)
      {
        // collect only user catalog entries which are not in the manufacturer range
        if(!Catalog.isIDInVelaRange(p.getLong()))
        {
          // Appends the insert statements for the referenced catalog row to sb; rows in the
          // manufacturer range are never exported.
          HSQLDatabaseConnector.getInstance().generateSQLInsert(sb, p.getCatalogName(), p.getLong(), false);
        }
      }
    }
  }

  /**
   * The tree set is transient and null after defaultReadObject, so it is rebuilt from the database
   * here. defineExisting true makes the deserialized list entries take their definitions from the
   * current rows instead of being replaced.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
      in.defaultReadObject();
      // wenn leer, dann verwende mCatalog
      if(mCatalogDeserialize == null || mCatalogDeserialize.length() == 0)
      {
        // An empty or missing mCatalogDeserialize uses mCatalog in the element filter.
        generatePropertyTreeSet(mParentClasses + "," + sqlLiteral(mCatalog) + "," + sqlLiteral(mName), new ArrayList<String>(), new
            ArrayList<String>(), false, "", true);
      } else
      {
        // A non-empty mCatalogDeserialize replaces only the catalog in the filter; mCatalog itself
        // is unchanged.
        generatePropertyTreeSet(mParentClasses + "," + sqlLiteral(mCatalogDeserialize) + "," + sqlLiteral(mName), new ArrayList<String>(), new
            ArrayList<String>(), false, "", true);
      }
  }
  /**
   * gibt rekursiv alle abhängigen Elemente
   * @param list liste mit allen Unterelementen
   */
  public void getFullElementList(ArrayList<ProjectElement> list)
  {
      // dieses Listenelement kommt ganz zuerst
      list.add(this);
      // Preorder walk: this element first, then each sub-element with its own subtree.
      // mElementList must not be null, so this cannot be called after remove().
      Iterator<ProjectElement> it = mElementList.iterator();
      // dieses befindet sich an erster Stelle, deswegen überspringe es
      it.next();
      /**
       * in Reihenfolge fügst du die weiteren Elemente hinzu
       */
      while(it.hasNext())
      {
          // Elements are added in mElementList order, which gives the order of the resulting list.
          Object e = it.next();
          ((ProjectElement)e).getFullElementList(list);
      }
  }

  /**
   * report information interface
   *
   * @param plevel Verbositätsstufe
   * @return ..
   */
  public ArrayList<TableProperty> getReportProperty(int plevel)
  {
    // Rows that fail or do not match are left out; on an SQL error the properties collected so far
    // are still returned.
    ArrayList<TableProperty> list = new ArrayList<TableProperty>();
    String query = "";
    try
    {
      // Unlike the constructor's filter, the element name is not part of this one. plevel acts as
      // a bit mask: ReportType 5 with plevel 4 gives BITAND 4 > 0 and is included, with plevel 2
      // it gives 0 and is left out.
      query = "SELECT * FROM Property WHERE Element IN (" + mParentClasses + "," + sqlLiteral(mCatalog) + ") AND BITAND" +
          "(ReportType," + plevel + ") > 0 ORDER BY Id";
      ResultSet rs = HSQLDatabaseConnector.getInstance().executeQuery(query);
      while(rs.next())
      {
        // An existing property is reused, so the report shows the element's current values.
        TableProperty tp = getTableProperty(rs.getString("Name"));
        if(tp == null)
        {
          // For a CoilHeatExchanger a property missing from the element is built against its
          // catalog trunk, with "Tank" and "CoilHeatExchanger" as table prefixes and "Tank" and
          // "Coil" plus the layout mode as table names.
          if(mCatalog.equals("CoilHeatExchanger"))
          {
            ArrayList<String> tablePrefixList = new ArrayList<String>();
            tablePrefixList.add("Tank");
            tablePrefixList.add("CoilHeatExchanger");
            ArrayList<String> tableNameList = new ArrayList<String>();
            tableNameList.add("Tank");
            tableNameList.add("Coil" + ((CoilHeatExchanger)this).getLayoutMode());
            // den inneren Catalogtrunk aufsuchen
            tp = new TableProperty(((CoilHeatExchanger)this).getCatalogTrunk(), tablePrefixList, tableNameList, rs, "");
          }
          // Same for an InternalHeater, with "Heater" plus the layout mode as the second table
          // name.
          if(mCatalog.equals("InternalHeater"))
          {
            ArrayList<String> tablePrefixList = new ArrayList<String>();
            tablePrefixList.add("Tank");
            tablePrefixList.add("InternalHeater");
            ArrayList<String> tableNameList = new ArrayList<String>();
            tableNameList.add("Tank");
            tableNameList.add("Heater" + ((InternalHeater)this).getLayoutMode());
            tp = new TableProperty(getCatalogTrunk(), tablePrefixList, tableNameList
                , rs, "");
          }
          // Any other missing property is created from catalog and row and then bound to this
          // element so that it can read values.
          if(tp == null)
          {
            tp = new TableProperty(mCatalog, rs);
            tp.setProjectElement(this);
          }
        }
        // Properties for which the version license check fails are left out of the report.
        if(addComponentAllowedForVersion(mCatalog, tp.getFullName()))
        {
          list.add(tp);
        }
      }
      rs.close();
    }
    catch(SQLException ex)
    {
      // Only the query is logged, without the exception.
      sLog.severe(query);
    }
    return list;
  }
  /**
    * checks licenses for version by catalog and name of the property
    *
    * @param catalog name of the catalog of the component
    * @param propertyName the name of the property
    * @return false for the pipe length without the required version license, else true
    */
   private boolean addComponentAllowedForVersion(String catalog, String propertyName)
   {
       // Only the Length property of a Pipe is restricted; it is reported only if the user has the
       // required version license. Every other catalog and property passes, for example a Pipe's
       // Diameter or a Tank's Length.
       boolean ret = false;
       if (catalog.equalsIgnoreCase(Pipe.class.getSimpleName())&& propertyName.equalsIgnoreCase("Length"))
       {
            //check licenses
            if (PS4Gui.getUserVersions().contains(Version.HOVAL) )
            {
               ret= true;
            }  
       }
       else
       {
            //always true if not pipe and length
            ret= true;
       }
       return ret;
   }

    /**
     * aktualisiert das Element; hier ohne Wirkung
     * @throws ValidationUserException ..
     */
    public void actualise() throws ValidationUserException
    {
    }


  /**
   * baut dieses Element und rekursiv alle Unterelemente auf.
   * Dieses Element steht danach an erster Stelle der Elementliste.
   *
   * @throws LicenseUserException ..
   * @throws CatalogUserException ..
   * @throws ValidationUserException ..
   * @throws SimulationUserException ..
   * @throws MeteoUserException ..
   */
  @Override
  public void build() throws LicenseUserException, CatalogUserException, ValidationUserException,
    SimulationUserException, MeteoUserException
  {
      /**
       * sicherstellen, dass dieses Element an Stelle 0 der Liste steht
       */
      Iterator itr = null;
      // Makes slot 0 this element before recursing, so that skipping the first entry never skips a
      // sub-element; an empty list gets this element added.
      if (mElementList.size()>0)
      {
        if (mElementList.get(0)!=this )
        {
          // Inserting at 0 moves every sub-element one position back without removing anything.
          mElementList.add(0,this);
        }
      }
      else
      {
          mElementList.add(this);
      }
      itr = mElementList.iterator();
      itr.next();
      // Sub-elements are built in list order after this element; mElementList must not have been
      // cleared by remove().
      while(itr.hasNext())
      {
          ((ProjectElement)itr.next()).build();
      }
  }

  /**
   * No-op here; subclasses override the simulation hooks they need.
   */
  @Override
  public void initialiseSimulation(boolean evaluateOnly) throws SimulationUserException
  {
  }

    /**
     * initialisiert einen Zeitschritt; hier ohne Wirkung
     *
     * @throws SimulationUserException ..
     * @throws ValidationUserException ..
     */
    @Override
    public void initialiseTimestep() throws SimulationUserException, ValidationUserException
    {
    }


  /**
   * No-op here, like the other lifecycle hooks.
   */
  @Override
  public void initialisePreliminary()
  {
  }

  /**
   * @return TRUE if system has no big change
   */
  @Override
  public boolean preliminaryTimestep()
  {
    // The base element never reports a big change.
    return true;
  }

  /**
   * Diese Routine tut nichts, Unterklassen können sie überschreiben.
   *
   * @throws SimulationUserException ..
   */
  @Override
  public void evaluatePreliminary() throws SimulationUserException
  {
  }

    /**
     * No-op at the end of a time step.
     */
    @Override
    public void terminateTimestep()
    {
    }

  /**
   * No-op at the end of the simulation.
   */
  @Override
  public void terminateSimulation()
  {
  }

    /**
     * baut das Element wieder ab; hier ohne Wirkung
     */
    @Override
    public void unbuild()
    {
    }


    /**
     * zerlegt einen Berichtszeilennamen in Trennzeichen und zugehörige TableProperty
     *
     * @param reportRowName reportRowName mit Einheiten
     * @return ArrayList mit abwechselnd String und TableProperty
     */
    public ArrayList<Object> splitTableProperty(String reportRowName)
    {
        ArrayList<Object> retListe = new ArrayList<Object>();
        // Splitting on name tokens leaves the separators: "Volume / Height" gives ["", " / "], so
        // units[i] is the separator before token i.
        String[] units = reportRowName.split("([0-9a-zA-Z().]+)");
        // Splitting on separators leaves the name tokens: "Volume / Height" gives ["Volume",
        // "Height"].
        String[] reportRowNameArray = reportRowName.split("([ /,;:]+)");
        Object objectToAdd = null;
        for(int i = 0; i < reportRowNameArray.length; i++)
        {
            if(reportRowNameArray[i].length() > 0)
            {
                // Lookup order: the name as given, then prefixed with the catalog, then the
                // database across the parent classes and the catalog.
                objectToAdd = getTableProperty(reportRowNameArray[i]);
                if(objectToAdd == null)
                {
                    objectToAdd = getTableProperty(mCatalog + "." + reportRowNameArray[i]);
                }
                if(objectToAdd == null)
                {
                    objectToAdd = HSQLDatabaseConnector.getInstance().getTableProperty(mParentClasses + (
                        mCatalog.equals("") ? "" :
                            "," + sqlLiteral(mCatalog)), reportRowNameArray[i]);
                }
                // Each token adds a pair, its preceding separator and then its property: ("",
                // Volume) and (" / ", Height) in the example. Missing separators become "".
                retListe.add(units.length > i ? units[i] : "");
                retListe.add(objectToAdd);
            }
        }
        return retListe;
    }

  /**
   * zerlegt key bei den Trennzeichen und übersetzt die Teile, die übersetzbar
   * sind. Ansonsten wird der Teil gleich übernommen
   *
   * @param key ..
   * @param unit ..
   * @return Namen und übersetzte Werte
   */
  @Override
  public String[] getReportTranslatedValue(String key, int unit)
  {
    String[] retListe;
    int i;

    // Same tokenising as splitTableProperty: name tokens here, separators in units on the next
    // line.
    String[] reportRowNameArray = key.split("([ /,;:]+)");
    String[] units = key.split("([0-9a-zA-Z().]+)");

    String[] x = {"", ""};
    retListe = x;

    String oldUnit = "";

    // The key "-" yields an empty name and the translated element name as value.
    if(key.equals("-"))
    {
      retListe[1] = Trans.v(mName);
      retListe[0] = "";
    } else
    {
      for(i = 0; i < reportRowNameArray.length; i++)
      {
        if(reportRowNameArray[i].length() > 0)
        {
          /**
           * zuerst mit dem Namen dieses Elements als Präfix suchen, dann ohne Präfix
           * und zuletzt in der Datenbank
           */
          TableProperty tp = getTableProperty(mName + "." + reportRowNameArray[i]);
          if(tp == null)
          {
            tp = getTableProperty(reportRowNameArray[i]);
          }
          if(tp == null)
          {
            tp = HSQLDatabaseConnector.getInstance().getTableProperty(mCatalog, reportRowNameArray[i]);
          }
          if(tp != null)
          {
            String u = tp.getUnit();
            // A unit is written only when it changes between consecutive properties.
            // "Width/Height" in m gives "w/h m", and Height in cm gives "w m/h cm".
            if(!oldUnit.equals("") && !oldUnit.equals(u))
            {
              retListe[1] += " " + oldUnit;
            }
            oldUnit = u;
            // Index 0 collects separators and property names, index 1 separators and translated
            // values.
            retListe[0] += (i < units.length ? units[i] : "") + tp.toString();
            retListe[1] += (i < units.length ? units[i] : "") + tp.getTranslatedValue();
          } else
          {
            retListe[0] += reportRowNameArray[i];
            // An unknown token goes into the name unchanged and adds a not-found marker line to
            // the value.
            retListe[1] += "\nKey:" + reportRowNameArray[i] + " not found!!!";
          }
        }
      }
      // The last property's unit closes the value; with no property found this adds a single
      // space.
      retListe[1] += " " + oldUnit;
    }
    return retListe;
  }

  /**
   * die Typbezeichnung des Objekts, aus dem Namen und der Description zusammengesetzt
   *
   * @return die Typbezeichnung als String
   */
  public String getTypeDescritptionName()
  {
    // Needs a Description property, since getString dereferences the lookup result; an empty
    // translation leaves just the translated name.
    String desc = Trans.v(getString("Description"));
    return Trans.v(mName) +
        (desc != null && desc.length() > 0 ? " " + desc : "");
  }
  /**
   * Bezeichnung des Objekts in der Anwendung
   *
   * @return übersetzter Name mit Description
   */
  @Override
  public String toString()
  {
    // Same text as getTypeDescritptionName, so list displays depend on the Description property
    // having been loaded.
    String desc = Trans.v(getString("Description"));
    return Trans.v(mName) + (desc != null && desc.length() > 0 ? " " + desc : "");
  }

  /**
   * entfernt rekursiv alle Unterelemente und gibt die Listen frei
   */
  public void remove()
  {

    // wenn mElementList null ist, dann einen leeren Iterator verwenden
    Iterator it = mElementList != null ? mElementList.iterator() : new Iterator<ProjectElement>()
    {
      // The empty iterator is used when mElementList is already null, so a second remove() does no
      // recursion and does not fail.
      @Override
      public boolean hasNext()
      {
        return false;
      }

      @Override
      public ProjectElement next()
      {
        // Returns null so that the unconditional skip of slot 0 below works on the empty iterator.
        return null;
      }

      @Override
      public void remove()
      {
        // Never reached here, because the iterator's remove is not called in this method.
        throw new NotImplementedException();
      }
    };
    /**
     * dieses Element befindet sich an erster Stelle, deswegen überspringe es
     */
    it.next();
    // Sub-elements are removed depth first before this element's own list is cleared.
    while(it.hasNext())
    {
      Object e = it.next();
      ((ProjectElement)e).remove();
    }

    if(mElementList != null)
    {
      mElementList.clear();
      // After this, build, getFullElementList and exportUserCatalogEntries cannot be used, because
      // they iterate mElementList; mTablePropertyList is left in place.
      mElementList = null;
    }
    if(mTablePropertyTreeSet !=  null)
    {
      mTablePropertyTreeSet.clear();
      // getTablePropertyTreeSet returns null from now on.
      mTablePropertyTreeSet = null;
    }
  }

  /**
   * setzt die UUID dieses Projektelements
   *
   * @param u die UUID
   */
  public void setUUID(UUID u)
  {
    // Passing null makes the next getUUID call generate a new id.
    mUUID = u;
  }

  /**
   * meine UUID wird bei Bedarf generiert
   *
   * @return die UUID dieses Elements
   */
  public UUID getUUID()
  {
    if (mUUID == null)
    {
      // Generated once on first request. mUUID is not transient, so the id survives serialization
      // and stays stable afterwards.
      mUUID = UUID.randomUUID();
    }
    return mUUID;
  }


}
