package ch.spf.PS4Project.GuiElement;

import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.ElementGui.ElementGui;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.database.HSQLDatabaseConnector;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Concrete base class of a communicative Element.
 */
abstract public class GuiElement extends ProjectElement implements Serializable {
  static final String VERSION = "@(#) $Revision$";
  final static long serialVersionUID = 42L;

  protected List<DisplayProperty> mDisplayPropertyList = new ArrayList<DisplayProperty>();

  /**
   * The field is left out of XStream output, so an element read back through XStream has a null
   * variant until setVariant is called. As it is not transient, Java serialisation still writes
   * it.
   */
  @XStreamOmitField
  protected Variant mVariant = null;

  /**
   * Mode 0 means a single element with its ports attached. Modes 0 and 1 both use the catalog
   * layout id; a mode m above 1 uses id + m - 1, so base id 40 in mode 3 reads layout 42.
   * Positions from the layout table apply only above mode 0.
   */
  protected int mLayoutMode = 0;

  /**
   * Constructs a GuiElement.
   */
  public GuiElement(String theParameters, String theConstructor, String theCatalogId) {
    super(theParameters, theConstructor, theCatalogId);
  }

  /**
   * Returns the display property list.
   * 
   * @return list of DisplayProperty's
   */
  public List<DisplayProperty> getDisplayPropertyList() {
    return mDisplayPropertyList;
  }

  /** {@inheritDoc} */
  public Variant getVariant() {
    return mVariant;
  }

  /** {@inheritDoc} */
  public void setVariant(Variant theVariant) {
    mVariant = theVariant;
  }

  /**
   * Returns the layout mode.
   * 
   * @return the layout mode
   */
  public int getLayoutMode() {
    return mLayoutMode;
  }

  /**
   * Returns x position.
   * 
   * @return the x position
   */
  public int getXPosition() {
    return mLayoutMode > 0 ? HSQLDatabaseConnector.getInstance().readInt("Layout.InternalXPosition", getLayoutId()) : 0;
  }

  /**
   * Returns y position.
   * 
   * @return the y position
   */
  public int getYPosition() {
    return mLayoutMode > 0 ? HSQLDatabaseConnector.getInstance().readInt("Layout.InternalYPosition", getLayoutId()) : 0;
  }

  /**
   * Returns image name.
   * 
   * @return image name
   */
  public String getImageName() {
    // Above mode 0 the image name comes from the layout table, otherwise from the catalog entry.
    return mLayoutMode > 0 ? HSQLDatabaseConnector.getInstance().readString("Layout.Name", getLayoutId()) : getCatalogTrunk().getString(getCatalogVariable() + ".Layout.Name");
  }

  /**
   * Returns layout id.
   * 
   * @return layout id
   */
  public long getLayoutId() {
    /*
     * Set layout id
     */
    return getCatalogTrunk().getInt(getCatalogVariable() + ".Layout.Id") + Math.max(0, mLayoutMode - 1);
  }

  /**
   * Returns simulation analyis data.
   * 
   * @param theParity
   *          the parity
   * @return simulation analyis data
   */
  public List<LabelData> collectAnalyseSimulationData(int theParity) {
    /*
     * The base method always returns an empty list
     */
    return new ArrayList<LabelData>();
  }

  /**
   * Returns flow rate active flag or null.
   * 
   * @param theBinaryLoopType
   *          loop type binary
   * @return flow rate active flag or null
   */
  public Boolean getHasFlowrate(int theBinaryLoopType) {
    /*
     * Default flow rate active flag always is null
     */
    return null;
  }

  /**
   * Returns simulation analysis flag temperature.
   * 
   * @return simulation analysis flag temperature
   */
  public float getSimulationAnalysisTemperature(int theIndex) {
    return 0;
  }

  /**
   * Returns simulation analysis temperature threshold.
   * 
   * @return simulation analysis temperature threshold
   */
  public float getSimulationAnalysisTemperatureThreshold() {
    return 0;
  }

  /** {@inheritDoc} */
  public void setStatusFlags() {
    // Without a variant nothing is flagged. Marking the project changed and invalidating variant
    // values need a project, while a template variant is marked unsaved either way.
    if (mVariant != null) {
      if (mVariant.getProject() != null) {
        mVariant.getProject().getProjectInfo().markAsChanged();
        mVariant.setVariantValuesValid(false, false, false);
        setHasChanged(true);
      }
      if (mVariant.getTemplate()) {
        mVariant.setTemplateSaved(false);
      }
    }
  }

  /**
   * Generates display property list.
   * 
   * @param theAlwaysFlag
   *          the always flag
   * @param theBinaryLoopType
   *          the binary loop type
   * @param theHasFlanges
   *          true if flanges must be present, otherwise false
   * @param theHasEnergySeries
   *          true if energy series must be present, otherwise false
   * @param theInput
   *          true if input must be present, otherwise false
   * @param theAnalog
   *          true if analog must be present, otherwise false
   * @return the display property list
   */
  public ArrayList<DisplayProperty> generateDisplayPropertyList(Boolean theAlwaysFlag, String theBinaryLoopType, Boolean theHasFlanges,
      Boolean theHasEnergySeries, Boolean theInput, Boolean theAnalog) {
    /*
     * Loop all properties
     */
    ArrayList<DisplayProperty> theDisplayPropertyList = new ArrayList<DisplayProperty>();
    for (DisplayProperty theDisplayProperty : mDisplayPropertyList) {
      /*
       * Select if original entry or a copy is to be selected
       */
      DisplayProperty theSelectedPropertyDisplay = theDisplayProperty.selectDisplayProperty(theAlwaysFlag, theBinaryLoopType, theHasFlanges,
          theHasEnergySeries, theInput, theAnalog);

      /*
       * Consider only display properties to be chosen
       */
      if (theSelectedPropertyDisplay != null) {
        theDisplayPropertyList.add(theSelectedPropertyDisplay);
      }
    }

    /*
     * Return filtered list
     */
    return theDisplayPropertyList;
  }

  /** {@inheritDoc} */
  public ElementGui createGuiWrapper() throws ValidationUserException {
    /*
     * Initial default behaviour backups only table property instances
     */
    for (TableProperty theTableProperty : mTablePropertyTreeSet) {
      // Backups taken here are put back by restore(). At this level no wrapper is built and null
      // is returned.
      theTableProperty.backup();
    }

    /*
     * Return nothing
     */
    return null;
  }

  /**
   * Restores original table field values stored with {@link TableProperty#backup} invoked by {@link #createGuiWrapper}.
   */
  public void restore() {
    /*
     * Restore all table properties
     */
    for (TableProperty theTableProperty : mTablePropertyTreeSet) {
      theTableProperty.restore();
    }
  }

  /** {@inheritDoc} */
  public void initialiseSimulation(boolean checkFluidLoopVariantSymbols) throws SimulationUserException {
    /*
     * Initialise simulation display
     */
    for (DisplayProperty theDisplayProperty : mDisplayPropertyList) {
      // Every display property is reset at simulation start; the flag is not read at this level.
      theDisplayProperty.resetDisplayProperty();
    }
  }

  /**
   * Splits the display property specified by {@link LabelData} and associates them to its corresponding fixed text.
   * 
   * @param theValuePlaceholder
   *          the valuePlaceholder of the array of {@link LabelData}
   * @return array of {@link LabelData} splitted up dependent to value placeholders for display properties
   */
  public ArrayList<Object> splitDisplayProperty(String theValuePlaceholder) {
    /*
     * List of alternating fixed texts and display properties
     */
    ArrayList<Object> theSplittedPlaceholderList = new ArrayList<Object>();

    /*
     * Split up placeholders with display properties
     */
    String theLabelStringSplits[] = theValuePlaceholder.split("([0-9a-zA-Z().]+)");
    // The first split keeps the separator texts and the second keeps the names; the k-th non-empty
    // name is paired with text k. For "T1 / T2" the names are "T1" and "T2" and the texts are "" and
    // " / ". That gives the list "", T1 property, " / ", T2 property. Empty names are skipped.
    String theNameStringSplits[] = theValuePlaceholder.split("([ /,;:]+)");
    int theLabelIndex = 0;
    for (int i = 0; i < theNameStringSplits.length; i++) {
      if (theNameStringSplits[i].length() > 0) {
        /*
         * Search if corresponding display property is available
         */
        DisplayProperty theDisplayProperty = null;
        for (DisplayProperty theDisplayPropertyToBeChecked : mDisplayPropertyList) {
          // The loop does not stop at a match, so the last matching property in the list wins. The
          // same holds in getDisplayProperty and getReportTranslatedValue.
          if (theDisplayPropertyToBeChecked.getShortName().equals(theNameStringSplits[i])
              || theDisplayPropertyToBeChecked.getName().equals(theNameStringSplits[i])) {
            theDisplayProperty = theDisplayPropertyToBeChecked;
          }
        }

        /*
         * Corresponding fixed text
         */
        if (theDisplayProperty == null) {
          // An unmatched name is logged, and a null entry is still added after its text.
          sLog.info("GuiElement: theDisplayProperty == null    -->  Key: " + theNameStringSplits[i] + "    Section: " + toString());
        }
        theSplittedPlaceholderList.add(theLabelStringSplits[theLabelIndex++]);
        theSplittedPlaceholderList.add(theDisplayProperty);
      }
    }

    /*
     * Return list
     */
    return theSplittedPlaceholderList;
  }

  /**
   * Returns display property specified by property name or short name.
   * 
   * @param theKey
   *          property name or short name
   * @return the display property specified by property name of short name
   */
  public DisplayProperty getDisplayProperty(String theKey) {
    /*
     * Collect approbiate display property
     */
    DisplayProperty theDisplayProperty = null;
    for (DisplayProperty theDisplayPropertyToBeChecked : mDisplayPropertyList) {
      if (theDisplayPropertyToBeChecked.getShortName().equals(theKey) || theDisplayPropertyToBeChecked.getName().equals(theKey)) {
        theDisplayProperty = theDisplayPropertyToBeChecked;
      }
    }

    /*
     * Return display property
     */
    return theDisplayProperty;
  }

  /**
   * Returns the translated value of SimulationProperty's for report generation only. Overriden for Display property translation to result
   * text array.
   * 
   * @param theKey
   *          key (also a DisplayProperty is CatalogData is available in case of simulation result)
   * @param theLoopId
   *          the loop id, 2 for the result loop
   * @return translated value as String
   */
  public String[] getReportTranslatedValue(String theKey, int theLoopId) {
    /*
     * Return base method if loop is not result loop (in this case all TableProperty's)
     */
    String theValueArray[] = super.getReportTranslatedValue(theKey, theLoopId);

    /*
     * Otherwise, search for respective display property and return table array
     */
    if (theLoopId == 2) {
      // For the result loop (id 2), a matching display property's array replaces the inherited
      // value. With no match the inherited value stays.
      for (DisplayProperty theDisplayProperty : mDisplayPropertyList) {
        if (theKey.equals(theDisplayProperty.getShortName()) || theKey.equals(theDisplayProperty.getName())) {
          theValueArray = theDisplayProperty.getTranslatedResultArray();
        }
      }
    }

    /*
     * Return value array
     */
    return theValueArray;
  }

  /** {@inheritDoc} */
  public void remove() {
    /*
     * Invoke inherited
     */
    super.remove();

    /*
     * Remove all display property's
     */
    for (DisplayProperty theDisplayProperty : mDisplayPropertyList) {
      // Display properties are removed after the inherited removal, and the variant reference is
      // cleared last.
      theDisplayProperty.remove();
    }
    mDisplayPropertyList.clear();

    /*
     * Remove variant
     */
    mVariant = null;
  }

  /**
   * Returns a list of TableProperties not presented in the GUI's
   * 
   * @return the list of TableProperties to hide
   */
  public List<TableProperty> getTablePropertiesToHide() {
    // A new empty list is returned on every call, so callers may modify it.
    return new ArrayList<TableProperty>();
  }
}
