/*
 * Wraps a translation key: toString returns the text that Trans.v gives for the key, and equality
 * compares keys only.
 */
package ch.spf.util;

import ch.spf.PS4Gui.Trans;

public class TranslatedTerm {
    private String mKey;
    public TranslatedTerm(String key) {
        mKey = key;
    }
    public String getKey() {
        return mKey;
    }
    public void setKey(String key) {
        mKey = key;
    }
    public String toString() {
        return Trans.v(mKey);
    }
    public boolean equals(Object obj) {
        return obj instanceof TranslatedTerm && mKey.equals(((TranslatedTerm)obj).getKey());
    }
}
