/*
 * Keeps listeners per property key in a map and calls them synchronously when that property is
 * reported as changed.
 */
package ch.spf.PS4Gui.Wizard2.Model;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValueChangeBrokerImpl implements ValueChangeBroker {
    /**
     * Keys are matched by equals and hashCode; each key maps to its listeners in registration
     * order.
     */
    private Map<Object, List<ActionListener>> mValueChangeListenerMap  = new HashMap<Object, List<ActionListener>>();

    @Override
    public void addValueChangeListener(Object property, ActionListener l) {
        List<ActionListener> listeners = mValueChangeListenerMap.get(property);
        if(listeners == null){
            listeners  = new ArrayList<ActionListener>();
            mValueChangeListenerMap.put(property, listeners);
        }

        // There is no duplicate check, so a listener added twice is called twice per fire.
        listeners.add(l);
    }

    @Override
    public void removeValueChangeListeners(Object property) {
        mValueChangeListenerMap.remove(property);
    }

    @Override
    public void removeValueChangeListeners() {
        mValueChangeListenerMap.clear();
    }

    @Override
    public void fireValueChange(Object property) {
        final List<ActionListener> listeners = mValueChangeListenerMap.get(property);

        if (listeners != null) {
            // One shared event, with this broker as source, id 0 and command "ValueChanged", goes
            // to every listener; a property with no listeners fires nothing.
            final ActionEvent ae = new ActionEvent(this, 0, "ValueChanged");

            for (ActionListener l : listeners) {
                l.actionPerformed(ae);
            }
        }
    }

}
