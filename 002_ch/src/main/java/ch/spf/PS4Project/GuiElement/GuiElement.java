package ch.spf.PS4Project.GuiElement;

import ch.spf.PS4Designer.ValuePosition;
import ch.spf.PS4Gui.ElementGui.ElementGui;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.database.HSQLDatabaseConnector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Project element with a layout copy, a variant and a list of display properties filled during
 * simulation. It provides lookup of those properties by short name or name.
 */
public abstract class GuiElement extends ProjectElement implements Serializable
{
    static final String VERSION = "@(#) $Revision$";
    static final long   serialVersionUID = 42L;

    /**
     * List of display properties for e.g. temperatures, heat flows and other variables
     * dynamically calculated during simulation.
     */
    protected ArrayList<DisplayProperty> mDisplayPropertyList = new ArrayList<DisplayProperty>();

    /**
     * The variant this gui element is associated with.
     */
    protected Variant        mVariant         = null;

    /**
     * The layout mode is greater 0 for regular gui elements and describes the sequence
     * number of the associated layout copy.
     */
    protected int   mLayoutMode   = 0;


    /**
     * Construct a new gui element instance. The name parameter is effectively
     * a user defined value, which should be taken into account when generating a
     * unique instance object name by the caller (e.g. please check demand airflow element
     * instance name).
     *
     * @param psql query string to load layout data from database
     *             (e.g. "'layoutTypeName1'")
     * @param csql query string to load catalog data from database
     *             (e.g. "catalogTypeName1")
     * @param name user defined name for this element (e.g. as shown in section manager)
     */
    public GuiElement(String psql, String csql, String name)
    {
        super(psql, csql, name);
    }

    public ArrayList<DisplayProperty> getDisplayPropertyList()
    {
        return mDisplayPropertyList;
    }

    public Variant getVariant()
    {
        return mVariant;
    }

    public void setVariant(Variant variant)
    {
        mVariant = variant;
    }

    public int getLayoutMode()
    {
        return mLayoutMode;
    }

    /**
     * Only layout copies (mode > 0) have an internal position; otherwise this returns 0.
     */
    public int getXPosition()
    {
        // Layout mode > 0 ?
        return (mLayoutMode > 0 ? HSQLDatabaseConnector.getInstance().readInt("Layout.InternalXPosition", getLayoutId()) : 0);
    }

    public int getYPosition()
    {
        // Layout mode > 0 ?
        return (mLayoutMode > 0 ? HSQLDatabaseConnector.getInstance().readInt("Layout.InternalYPosition", getLayoutId()) : 0);
    }

    /**
     * Layout copies read the name from their own layout row. Others take it from the catalog's
     * layout entry.
     */
    public String getImageName()
    {
        // Layout mode > 0 ?
        return (mLayoutMode > 0 ? HSQLDatabaseConnector.getInstance().readString("Layout.Name", getLayoutId()) : getCatalogTrunk().getString(getCatalogVariable() + ".Layout.Name"));
    }
    
    /**
     * Relation between layout and catalog is taken in consideration
     * 
     * @return layout.id
     */
    public long getLayoutId()
    {
        // Layout copies are stored in consecutive rows after the catalog's layout. Example: layout
        // id 40 with mode 3 gives 42; modes 0 and 1 both give 40.
        return getCatalogTrunk().getInt(getCatalogVariable() + ".Layout.Id") + Math.max(0, mLayoutMode - 1);
    }

    public List<ValuePosition> getValuePositions(int  port)
    {
        return new ArrayList<ValuePosition>();
    }
    
    public Boolean getHasFlowrate(int port)
    {
        return null;
    }
    

    /**
     * Project and variant are marked as changed only when the variant belongs to a project. A
     * template is flagged unsaved in either case.
     */
    public void setStatusFlags()
    {
        // mark client (hook to access project status info)
        if ( mVariant.getProject() != null )
        {
            // mark this client
            mVariant.getProject().getProjectInfo().markAsChanged();
            mVariant.setVariantValuesValid(false, false, false);
            setHasChanged(true);
        }
        
        if ( mVariant.getTemplate() )
        {
            mVariant.setTemplateSaved(false);
        }
    }

    /**
     * Keeps only the properties for which selectDisplayProperty returns non-null, in list order.
     */
    public ArrayList<DisplayProperty> generateDisplayPropertyList(Boolean isInput,
                                                                  String  thePropertyName,
                                                                  Boolean isControllable,
                                                                  Boolean isTimeAverage,
                                                                  Boolean isVisible,
                                                                  Boolean isCoefficient)
    {
        ArrayList<DisplayProperty> theFilteredList = new ArrayList<DisplayProperty>();

        for ( DisplayProperty aDisplayProperty: mDisplayPropertyList)
        {
            DisplayProperty theDisplayProperty = aDisplayProperty.selectDisplayProperty(isInput,
                                                                                        thePropertyName,
                                                                                        isControllable,
                                                                                        isTimeAverage,
                                                                                        isVisible,
                                                                                        isCoefficient);

            if ( theDisplayProperty != null )
            {
                theFilteredList.add(theDisplayProperty);
            }
        }
        return theFilteredList;
    }

    /**
     * Get Gui element wrapper
     * 
     * Each element has its own class for creating 
     * gui 
     * 
     * Empty method for base class
     * 
     * @return  gui element wrapper
     * @throws ValidationUserException
     */
    public ElementGui createGuiWrapper() throws ValidationUserException
    {
        // loop through all table properties and make backups of their mUserValue
        for (TableProperty aTableProperty: mTablePropertyTreeSet)
        {
            aTableProperty.backup();
        }
        
        return null;
    }

    /**
     * Restore values 
     */
    public void restore()
    {
        // loop through all table properties and restore their mUserValue
        for (TableProperty aTableProperty: mTablePropertyTreeSet)
        {
            aTableProperty.restore();
        }
    }
    
    // reset all display properties
    @Override
    public void initialiseSimulation(boolean closeState) throws SimulationUserException
    {
        for (DisplayProperty dp: mDisplayPropertyList)
        {
            dp.resetDisplayProperty();
        }
    }

    //------------------------------------------------------------------------------

    // Splits a symbol string into separators and symbol names.
    // The result is an Array containing Strings in 0, 2, 4, ... and DisplayProperty objects in
    // positions 1, 3, 5, ...

    public ArrayList<Object> splitDisplayProperty(String theSymbolString)
    {
        ArrayList<Object> theResult = new ArrayList<Object>();

        String[] nonNumbers = theSymbolString.split("([0-9a-zA-Z().]+)");
        String[] numbers = theSymbolString.split("([ /,;:]+)");
        int separatorIndex = 0;

        for (int i = 0; i < numbers.length; i++)
        {
            if (numbers[i].length() > 0)
            {
                // search for symbol name in displayList
                DisplayProperty aDisplayProperty = null;

                for (DisplayProperty dp: mDisplayPropertyList)
                {
                    // If several properties match, the last one wins.
                    if ( dp.getShortName().equals(numbers[i]) || dp.getName().equals(numbers[i]) )
                    {
                        aDisplayProperty = dp;
                    }
                }

                if (aDisplayProperty == null)
                {
                    sLog.info("GuiElement: theDisplayProperty == null    -->  Key: " + theSymbolString+ "    Section: " + toString());
                }

                theResult.add((nonNumbers[separatorIndex++]));
                theResult.add(aDisplayProperty);
            }
        }

        return theResult;
    }

    // Find the display property whose short name or name matches the given symbol
    public DisplayProperty getDisplayProperty(String theSymbolString)
    {
        DisplayProperty aDisplayProperty = null;

        for (DisplayProperty dp: mDisplayPropertyList)
        {
            if ( dp.getShortName().equals(theSymbolString) || dp.getName().equals(theSymbolString) )
            {
                aDisplayProperty = dp;
            }
        }

        return aDisplayProperty;
    }

    /**
     * Override method of base class in order to retrieve result array of
     * the matching display property in mode 2 instead of its current value
     */
    @Override
    public String[] getReportTranslatedValue(String theSymbolString, int mode)
    {
        String[] result = super.getReportTranslatedValue(theSymbolString, mode);

        if ( mode == 2 )
        {
            // Find display property corresponding to symbol name
            for (DisplayProperty dp: mDisplayPropertyList)
            {
                if ( theSymbolString.equals(dp.getShortName()) || theSymbolString.equals(dp.getName()) )
                {
                    result = dp.getTranslatedResultArray();
                }
                else
                {
                    if (dp == null)
                    {
                        sLog.info("GuiElement: theDisplayProperty == null    -->  Key: " + theSymbolString+ "    Section: " + toString());
                    }
                }
            }
        }
        return result;
    }

    /**
     * The base removal runs first, then the display properties are removed and the variant link is
     * dropped.
     */
    @Override
    public void remove()
    {
        super.remove();
        for ( DisplayProperty displayProperty: mDisplayPropertyList)
        {
            displayProperty.remove();
        }
        mDisplayPropertyList.clear();
        mVariant = null;
    }

    /**
     * Get optional list of table properties which have no sense for user, to disallow user to edit them
     * @return
     */
    public List<TableProperty> getTablePropertiesToHide()
    {
        return new ArrayList<TableProperty>();
    }
}
