package ch.spf.PS4Gui.Wizard2.Model;

import java.awt.event.ActionListener;

/**
 * a simple broker, to fire and register property-changed events for model classes
 */
public interface ValueChangeBroker {
    /**
     * Notifies every listener registered for this property. The property object is the same key
     * that addValueChangeListener used.
     */
    void fireValueChange(Object property);

    /**
     * add a listener for the given property
     * @param property
     * @param l
     */
    void addValueChangeListener(Object property, ActionListener l);


    /**
     * remove all listeners for the given property
     * @param property
     */
    void removeValueChangeListeners(Object property);

    /**
     * remove all listeners
     */
    void removeValueChangeListeners();
}
