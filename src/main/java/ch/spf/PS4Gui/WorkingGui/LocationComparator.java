/*
 * Orders LocationAdapter entries by name, using a collator for the locale that LocaleSubject
 * reports when the comparator is created. LocationComboBoxModel uses it to sort its entries.
 */
package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Gui.LocaleSubject;

import java.text.Collator;
import java.util.Comparator;

class LocationComparator implements Comparator<LocationAdapter>
    {
    static final String VERSION = "@(#) $Revision: 14738 $";

    private Collator mLocaleCollator = Collator.getInstance(LocaleSubject.getInstance().getLocale());

    public int compare(LocationAdapter o1, LocationAdapter o2)
	    {
	    String lName1 = o1.getName();
	    String lName2 = o2.getName();
	    return mLocaleCollator.compare(lName1, lName2);
	    }

    }
