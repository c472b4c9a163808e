/*
 * Models a controller entry in a display table that can be linked to a DisplayProperty. Creating
 * one appends it to the controller's display list. Linking a property copies that property's unit,
 * and the table row is built from the link when one is set.
 */
package ch.spf.PS4Project.Property;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.GuiElement.Controller;

import java.io.Serializable;

/**
 * Reprasesenthiert eine ControllerDisplayProperty in einer DisplayList
 */
public class ControllerDisplayProperty extends Property implements Serializable {
    static final long serialVersionUID = 42L;

    public ControllerDisplayProperty(Controller cont, String name, String unit,
                                     boolean ain, boolean az, boolean req) {
        super(name);
        // Each construction appends to cont's list, even when the name repeats, so cont must not
        // be null.
        cont.getControllerDisplayList().add(this);
        mUnit = unit;
        mInput = ain;
        mAnalog = az;
        mRequired = req;
    }

    private DisplayProperty mDisplayProperty = null;

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String newUnit) {
        mUnit = newUnit;
    }

    private String mUnit;

    public boolean getInput() { return mInput; }

    private boolean mInput;

    public boolean getAnalog() {
        return mAnalog;
    }

    public void setAnalog(boolean analog) {
        mAnalog = analog;
    }

    private boolean mAnalog;

    public boolean getRequired() {
        return mRequired;
    }

    public void setRequired(boolean required) {
        mRequired = required;
    }

    private boolean mRequired;

    public DisplayProperty getDisplayProperty() {
        return mDisplayProperty;
    }

    public void setDisplayProperty(DisplayProperty property) {
        mDisplayProperty = property;
        // Clearing the link with null also sets the unit to null.
        mUnit = (mDisplayProperty == null) ? null : mDisplayProperty.getUnit();
    }

    /**
     * Only columns 0 to 2 give content; any other index returns an empty string.
     */
    public Object getRowAt(int column, boolean print) {
        switch (column) {
            case 0:
                // Only a non-required entry being printed gets the translated "optional" suffix.
                return toString() + (mRequired || !print ? "" : " (" + Trans.v("optional") + ")");
            case 1:
                return (mDisplayProperty == null) ? "" : mDisplayProperty.getNameForTable();
            case 2:
                // Unlinked entries show their own unit, which may be null after unlinking.
                return (mDisplayProperty == null) ? mUnit : mDisplayProperty.getFloatProperty().getTranslatedMonthlyUnit(0);
        }
        return "";
    }

}
