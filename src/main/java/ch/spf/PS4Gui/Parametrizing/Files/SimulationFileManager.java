/*
 * Keeps, as one lazily created shared instance, the output directory and input-parameter lists of
 * the current parametrized run. Result files read these lists to prefix each header with the input
 * names and each row with the current input values, joined by a separator the caller chooses. The
 * lists must be assigned before either join method is called.
 */
package ch.spf.PS4Gui.Parametrizing.Files;

import java.util.ArrayList;
import java.util.Iterator;

public class SimulationFileManager {

    private static SimulationFileManager mInstance;

    public String mOutputDirectory;

    public ArrayList<Object> mInitialInputValueList;
    public ArrayList<String> mInputValueList;
    public ArrayList<String> mInputHeaderNameList;

    private SimulationFileManager() {
    }

    public static SimulationFileManager getInstance() {
        if (mInstance == null) {
            mInstance = new SimulationFileManager();
        }
        return mInstance;
    }

    public String getCompoundedHeaderNames(String iEntrySep) {
        // Names ["A","B","C"] joined with "," give "A,B,C", a single name gives just that name,
        // and an empty list gives "".
        String headersString = "";
        Iterator<String> iter = mInputHeaderNameList.iterator();
        if (iter.hasNext())
            headersString += iter.next();
        while (iter.hasNext()) {
            headersString += iEntrySep;
            headersString += iter.next();
        }
        return headersString;
    }

    public String getCompoundedInputValues(String iEntrySep) {
        String dataString = "";
        // This joins the values list in the same way as the header names, so the columns line up
        // when both lists are equally long.
        Iterator<String> iter = getInstance().mInputValueList.iterator();
        if (iter.hasNext())
            dataString += iter.next();
        while (iter.hasNext()) {
            dataString += iEntrySep;
            dataString += iter.next();
        }
        return dataString;
    }
}
