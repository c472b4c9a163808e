/*
 * Defines the debug plot columns. Each ordinal is the index into DebugPlotFile's time-step buffer,
 * so reordering the constants moves labels and values together.
 */
package ch.spf.PS4Gui.Parametrizing.Files;

/**
 * Diese Klasse stellt die Ausgabegrössen der Debugfile dar
 */

public enum Logelement {
    TIMESTEP("Zeitschritt", "(s)"),
    TIME("Zeit seit Jahresbeginn", "(s)"),
    DAY("Tag seit Jahresbeginn", "(d)"),
    HOUR("Stunde seit Tagesbeginn", "(h)"),
    MINUTE("Minute seit Stundenbeginn", "(min)"),
    SECOND("Sekunde seit Minutenbeginn", "(s)");

    private String mName;
    private String mUnit;

    Logelement(String iName, String iUnit) {
        mName = iName;
        mUnit = iUnit;
    }

    public String toString() {
        // This is the header label, so TIME yields "Zeit seit Jahresbeginn (s)".
        return mName + " " + mUnit;
    }
}
