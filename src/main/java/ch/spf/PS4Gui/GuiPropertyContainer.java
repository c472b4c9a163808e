/*
 * Selects which table properties of a GUI element are shown. A property is kept when its user
 * level is no higher than the current user's level, and names ending in SpfNr are dropped unless
 * hidden properties are requested. The kept properties live in a TreeSet, so their order is the
 * set's ordering, and the index-based methods walk that order. A second map, filled once in the
 * constructor, records the type of each kept property that is flagged to be shown.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.Property.TableProperty;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

public class GuiPropertyContainer {
    /**
     * Maps the shown properties to their type.
     */
    private Hashtable<TableProperty, Integer> mPropertyTypeList = new Hashtable<TableProperty, Integer>();

    private TreeSet<TableProperty> mPropertyList = new TreeSet<TableProperty>();

    public GuiPropertyContainer(GuiElement e, boolean showHiddenProperties) {
        super();

        for (TableProperty tProperty : e.getTablePropertyTreeSet()) {
            // Levels are compared by ordinal, so a property with level 0 is kept for every user.
            if (tProperty.getUserLevel() <= PS4Gui.getUserLevel().ordinal()) {
                if (tProperty.getName().endsWith("SpfNr") && !showHiddenProperties) {
                    continue;
                }
                // Adding to a TreeSet drops any property that compares equal to one already kept.
                this.mPropertyList.add(tProperty);
            }
        }
        this.catchGuiProperties(this.mPropertyList);
    }

    /**
     * Returns the tProperty.
     * 
     * @return TableProperty
     */
    public TableProperty getPropertyAt(int i) {
        // Copies the whole set into an array on every call, so looping over all indices takes
        // quadratic time. An index outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
        return (TableProperty) this.mPropertyList.toArray()[i];
    }

    /**
     * Returns the size.
     * 
     * @return int
     */
    public int getSize() {
        return this.mPropertyList.size();
    }

    /**
     * Returns the tPropertyList.
     * 
     * @return java.util.TreeSet
     */
    public TreeSet<TableProperty> getPropertyList() {
        return this.mPropertyList;
    }

    /**
     * Returns the position of a TableProperty
     * 
     * @return int
     */
    public int getIndexOfProperty(TableProperty aProperty) {
        TableProperty current = null;
        int index = 0;
        // Properties are matched by identity, not by equals.
        for (Iterator currentTProperty = this.mPropertyList.iterator(); currentTProperty.hasNext();) {
            current = (TableProperty) currentTProperty.next();
            // The counter goes up before the check, so the result is one-based: the first property
            // gives 1, whereas getPropertyAt uses zero-based indices.
            index++;
            if (current == aProperty) {
                break;
            }
        }
        // When the loop ends without a match, current holds the last element, which differs from
        // aProperty, so the method returns -1.
        if (current == aProperty)
            return index;
        else
            return -1;
    }

    /**
     * Stores the type of each shown property.
     */
    protected void catchGuiProperties(TreeSet<TableProperty> aList) {
        for (TableProperty tProperty : aList) {
            if (tProperty.getShowProperty()) {
                // Only properties whose getShowProperty returns true get an entry; the type is
                // stored as a boxed Integer.
                this.mPropertyTypeList.put(tProperty, new Integer(tProperty.getType()));
            }
        }
    }
}
