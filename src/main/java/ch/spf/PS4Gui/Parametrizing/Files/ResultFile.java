/*
 * Base for comma-separated result files that receive one record per simulation run. The
 * constructor opens the file. writeHeader writes the input-parameter names followed by labels from
 * mDisplayPropertyList. Each writeRecord refreshes that list and writes the current input values
 * followed by the property values. Subclasses supply the list through updateDisplayPropertyList
 * and may append columns through writeSpecialHeader and writeSpecialRecord. When the file is
 * disabled, nothing is opened, and writing and closing do nothing.
 */
package ch.spf.PS4Gui.Parametrizing.Files;

import ch.spf.PS4Project.Property.DisplayProperty;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * File-Object für die Parametrisierung um die Ergebnisse der Simulation zu speichern.
 */
public abstract class ResultFile {

    private FileOutputStream mFos;
    protected List<DisplayProperty> mDisplayPropertyList;

    private boolean mEnable;
    protected final String entrySep = ",";
    protected final String lineSep = System.getProperty("line.separator");

    public ResultFile(String iPath, boolean iEnable) throws Exception {
        mEnable = iEnable;
        // Opening the stream truncates any existing file at this path.
        if (mEnable)
            mFos = new FileOutputStream(new File(iPath));
    }

    public void writeHeader() throws Exception {
        if (mEnable) {
            String headersString = SimulationFileManager.getInstance().getCompoundedHeaderNames(entrySep);
            for (int i = 0; i < mDisplayPropertyList.size(); i++) {
                // Each column label has the form short name, " - ", name, and the monthly display
                // unit in parentheses.
                headersString += entrySep + mDisplayPropertyList.get(i).getShortName()
                        + " - " + mDisplayPropertyList.get(i).toString() + " (" + mDisplayPropertyList.get(i).getTranslatedMonthlyUnit(DisplayProperty.DISPLAY_VALUE) + ")";
            }
            // Extra header columns must match, in number and order, what writeSpecialRecord
            // appends.
            headersString += writeSpecialHeader();
            headersString += lineSep;
            mFos.write(headersString.getBytes());
            mFos.flush();
        }
    }

    public void writeRecord() throws Exception {
        if (mEnable) {
            String dataString = SimulationFileManager.getInstance().getCompoundedInputValues(entrySep);
            // The list is refreshed before reading so the record reflects the latest results. Its
            // size should still equal the header's column count.
            updateDisplayPropertyList();
            for (int i = 0; i < mDisplayPropertyList.size(); i++) {
                dataString += entrySep + mDisplayPropertyList.get(i).getMonthlyFloatDispUnit(0, 0);
            }
            dataString += writeSpecialRecord();
            dataString += lineSep;
            mFos.write(dataString.getBytes());
            // Flushing per record keeps finished runs on disk if a later run fails.
            mFos.flush();
        }
    }

    // For specific data, which is not displayed
    protected String writeSpecialHeader() {
        return "";
    }

    protected String writeSpecialRecord() {
        return "";
    }

    // Update mDisplayPropertyList from the current simulation results
    protected abstract void updateDisplayPropertyList();

    public void closeFile() throws Exception {
        if (mEnable)
            mFos.close();
    }
}
