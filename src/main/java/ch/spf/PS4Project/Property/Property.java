package ch.spf.PS4Project.Property;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;

import java.io.Serializable;
import java.util.logging.Logger;

/**
 * Named property. The name is also the translation key for toString and, with prefix "tt_", the
 * tooltip key.
 */
public abstract class Property implements Serializable {

    static final long serialVersionUID = 42;
    static final String VERSION = "@(#) $Revision$";
    protected static Logger sLog;

    // ===================================================================
    protected String mName;

    // ===================================================================
    // CONSTRUCTORS
    // ===================================================================
    public Property(String name) {
        mName = name;

        // get class name with package name
        sLog = Logger.getLogger(this.getClass().getName());
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    // =================================================================
    public String getToolTip() {
        // With tooltips switched off, null is returned and no lookup is made.
        if (PS4Gui.getShowToolTips()) {
            String key = "tt_" + mName;
            String tip = Trans.v(key);

            // if the returned text still starts with 'tt_' there is no translation,
            // so we return null as expected
            if (tip.startsWith("tt_", 0)) {
                tip = null;
            }

            // Add key to tooltip to simplify adding tooltips
            if (PS4Gui.getShowTranslaterToolTips()) {
                tip = "Key: " + mName + "\n" + tip;
            }
            return tip;
        } else {
            return null;
        }
    }

    // ===================================================================
    @Override
    public String toString() {
        // The translated name also serves as the field label in validation messages, as in
        // PricePerDP.
        return Trans.v(mName);
    }
}/*
 * END class Property
 */
