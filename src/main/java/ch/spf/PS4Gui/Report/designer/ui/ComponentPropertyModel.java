package ch.spf.PS4Gui.Report.designer.ui;

import ch.spf.PS4Gui.PropertySelectionGui.PropertySelectionModel;
import ch.spf.PS4Project.Variant;

/**
 * Das PropertySelectionModel für die Komponentenauswahl.
 * 
 */
public class ComponentPropertyModel extends PropertySelectionModel {
    /** VCS Versionsstring */
    public static final String VERSION = "@(#) $Revision$";


    /** Serial Version UID fürs Serializable-Interface */
    public static final long serialVersionUID = 42L;

    /**
     * Konstruktor
     * 
     * @param variant
     *            Die aktuelle Variante
     */
    public ComponentPropertyModel(Variant variant) {
        // The variant goes straight to PropertySelectionModel. This class adds no state or
        // behaviour of its own.
        super(variant);
    }
}
