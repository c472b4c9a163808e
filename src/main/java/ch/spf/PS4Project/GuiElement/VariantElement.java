package ch.spf.PS4Project.GuiElement;

import ch.spf.PS4Component.EnergyFlow;
import ch.spf.PS4Component.EnergyFlowProxy;
import ch.spf.PS4Gui.ElementGui.ElementGui;
import ch.spf.PS4Gui.ElementGui.VariantElementElementGui;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract base class for the elements of a variant.
 */
public abstract class VariantElement extends GuiElement implements Serializable {
    /**
     * Version identifier, filled in by the version control system.
     */
    static final String VERSION = "@(#) $Revision$";

    /**
     * Version identifier for serialisation.
     */
    static final long serialVersionUID = 42L;

    /**
     * The accumulated time spent defining this element.
     *
     * @see #checkTimeDefining()
     */
    public transient int mTimeDefining = 0;

    /**
     * List of the contained sub variantElements.
     */
    protected List<VariantElement> mContainedVariantElementList = new ArrayList<VariantElement>();

    /**
     * The temperature of this object.
     */
    protected DisplayProperty mTemperature = new DisplayProperty("Temperature", "°C", this);


    /**
     * The constructor creates a new VariantElement with names and description.
     *
     * @param aLongName    the long name of the VariantElement
     * @param aShortName   the short name of the VariantElement
     * @param aDescription the short description of the VariantElement
     */
    public VariantElement(String aLongName, String aShortName, String aDescription) {
        super(aLongName, aShortName, aDescription);
    }

    /**
     * Accessor function containedVariantElementList for {@link #mContainedVariantElementList mContainedVariantElementList}.
     *
     * @return {@link #mContainedVariantElementList mContainedVariantElementList}
     * @see #mContainedVariantElementList mContainedVariantElementList
     */
    public List<VariantElement> getContainedVariantElementList() {
        // Returns the live list, not a copy, so changes made through it alter this element's
        // children directly.
        return mContainedVariantElementList;
    }

    /**
     * Sets the parent variant for this element and all its sub elements.
     * Calls {@link GuiElement#setVariant(Variant) setVariant()} from the super class
     * {@link GuiElement GuiElement},
     * then calls the same function on all contained VariantElements.
     *
     * @param aVariant the variant to add this VariantElement
     */
    public void setVariant(Variant aVariant) {

        // Recurses through the whole tree of contained elements, so every descendant ends up with
        // the same variant. Elements that list themselves among their contained elements are
        // skipped there.
        super.setVariant(aVariant);

        Iterator variantElementIterator = mContainedVariantElementList.iterator();

        while (variantElementIterator.hasNext()) {
            VariantElement lContained = (VariantElement) variantElementIterator.next();
            if (lContained != this) lContained.setVariant(aVariant);
        }
    }

    /**
     * Calls {@link GuiElement#createGuiWrapper() createGuiWrapper()} from the super class
     * {@link GuiElement GuiElement}, then
     * creates a {@link VariantElementElementGui VariantElementElementGui}
     * and calls {@link #actualise() actualise()}.
     *
     * @return the newly created VariantElementElementGui
     * @throws ValidationUserException
     *          if the validation fails
     */
    public ElementGui createGuiWrapper() throws ValidationUserException {

        super.createGuiWrapper();

        VariantElementElementGui lVariantElementElementGui;

        lVariantElementElementGui = new VariantElementElementGui(this);

        // Runs only after the new wrapper has been built; if it throws ValidationUserException,
        // the wrapper is not returned.
        actualise();

        return lVariantElementElementGui;
    }

    /**
     * Copies the values of properties to a similar element.
     * Only properties that are in the given list and match in name and type are copied.
     * If no property matches, the function does nothing.
     * <p>
     * <b>Important</b>: The order of the TableProperties must match.
     *
     * @param aVariantElement the element whose values are paired with this element's values
     * @param aPropertyList   the list of properties of the elements to copy
     * @return false if no property was copied, else true
     * @see TableProperty#copyValue(TableProperty, TableProperty)
     */
    public boolean copyPropertiesToSimilarElement(VariantElement aVariantElement, List<TableProperty> aPropertyList) {

        Iterator tableProperty1Iterator;
        Iterator tableProperty2Iterator;
        TableProperty tableProperty1;
        TableProperty tableProperty2;
        boolean hasCopy;

        hasCopy = false;

        // Copying an element onto itself does nothing and returns false.
        if (this != aVariantElement) {

            // Properties are paired by position in the two sets, so both sets must iterate in the
            // same order.
            tableProperty1Iterator = mTablePropertyTreeSet.iterator();
            tableProperty2Iterator = aVariantElement.getTablePropertyTreeSet().iterator();

            while (tableProperty1Iterator.hasNext()) {

                // Both iterators advance together on every pass. A mismatched pair is only
                // skipped, so one extra property in either set shifts every later pair.
                tableProperty1 = (TableProperty) tableProperty1Iterator.next();
                // The other element needs at least as many table properties as this one, or next()
                // throws NoSuchElementException.
                tableProperty2 = (TableProperty) tableProperty2Iterator.next();

                // copy only if the two properties match
                //
                if (aPropertyList.contains(tableProperty1) &&
                        tableProperty1.getName().equals(tableProperty2.getName()) &&
                        tableProperty1.getType() == tableProperty2.getType()) {

                    // aPropertyList is checked against this element's properties, not the other
                    // element's.
                    TableProperty.copyValue(tableProperty1, tableProperty2);

                    hasCopy = true;
                }
            }
        }

        return hasCopy;
    }

    /**
     * Checks the accumulated defining time.
     * If it is more than 1000, it is logged. The time is reset afterwards.
     *
     * @see #mTimeDefining mTimeDefining
     */
    public void checkTimeDefining() {
        // The test is strictly greater, so a total of exactly 1000 is not logged. The counter is
        // reset whether or not it was logged.
        if (mTimeDefining > 1000) sLog.info(this.toString() + ": " + mTimeDefining);

        mTimeDefining = 0;
    }

    /**
     * Overwritten function to correctly remove a VariantElement.
     * Removes the references to this element from all controllers of the variant
     * and removes this element from the variant.
     */
    public void remove() {

        // remove the references to the display properties from all controllers
        //
        for (Iterator controllerIterator = (mVariant != null ? mVariant.getControllerList() : new ArrayList<Controller>()).iterator(); controllerIterator.hasNext(); ) {
            // With no variant the loop runs over an empty list, so no controller is touched.
            Controller currentController = (Controller) controllerIterator.next();

            currentController.removeReference(mDisplayPropertyList);
        }

        // remove the EnergyFlowProxys from the power exchange partners
        //
        if (this instanceof EnergyFlow) {
            EnergyFlow lEnergyFlow;
            EnergyFlowProxy energyFlowProxy;

            lEnergyFlow = (EnergyFlow) this;
            for (EnergyFlowProxy lEnergyFlowProxy : lEnergyFlow.getEnergyFlowProxys()) {
                energyFlowProxy = (EnergyFlowProxy) lEnergyFlowProxy;
                energyFlowProxy.getPowerExchangePartner(lEnergyFlow).getEnergyFlowProxys().remove(energyFlowProxy);
            }
            // Cleared only after the loop, so this element's own list is not modified while it is
            // being iterated. Each partner loses its proxy inside the loop.
            lEnergyFlow.getEnergyFlowProxys().clear();
        }
        // remove from list of all variant elements
        //
        if (mVariant != null) mVariant.getVariantElementList().remove(this);

        // Runs last, after the variant and its controllers no longer refer to this element.
        super.remove();
    }

    /**
     * Returns false if this variant element must be updated before it can be used with the current version.
     *
     * @return false if the element must be updated, else true
     */
    public abstract boolean isUsableWithCurrentVersion();

    /**
     * Return the list of table properties to hide in the report.
     * In this case it is the same list as in the GUI.
     *
     * @return the list of properties to hide
     */
    public List<TableProperty> getTablePropertiesToHideInReport() {
        // Subclasses may override this to hide a different set in the report than in the GUI.
        return getTablePropertiesToHide();
    }
}
