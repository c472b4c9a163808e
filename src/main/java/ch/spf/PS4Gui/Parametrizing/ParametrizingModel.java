package ch.spf.PS4Gui.Parametrizing;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Parametrizing.Files.DebugPlotFile;
import ch.spf.PS4Gui.Parametrizing.Files.ElementFile;
import ch.spf.PS4Gui.Parametrizing.Files.LoopFile;
import ch.spf.PS4Gui.Parametrizing.Files.ResultFile;
import ch.spf.PS4Gui.Parametrizing.Files.SimulationFileManager;
import ch.spf.PS4Gui.Parametrizing.Files.VariantSummaryFile;
import ch.spf.PS4Gui.Parametrizing.Input.InputEntry;
import ch.spf.PS4Gui.Parametrizing.Input.InputModel;
import ch.spf.PS4Gui.Parametrizing.Output.OutputModel;
import ch.spf.PS4Gui.Parametrizing.Time.TimeModel;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.ExtendedNode;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.LeafInput;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.FluidLoop;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.Variant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Model des MVC-Patterns für die Entflechtung von Datenhaltung und Darstellung
 */

public class ParametrizingModel {

    /**
     * One shared instance. The GUI passed on the first call stays fixed, and later variants are
     * switched with initializeNewVariant.
     */
    private static ParametrizingModel mInstance;


    // Liste mit den Objekten, die die Ergebnisse der Simulation eines Anlagenvariante zurückliefern können
    private ArrayList<ResultFile> mResultFileList;

    private ParametrizingGui mGui;
    private InputModel mInputModel;
    private OutputModel mOutputModel;
    private TimeModel mTimeModel;
    private boolean mVariantResult;
    private boolean mLoopResults;
    private boolean mElementResults;
    private Variant mVariant;

    public DebugPlotFile mDebugPlotFile = new DebugPlotFile();
    public boolean mAbortSimulation = false;
    public boolean mFirstSimulation;

    public boolean mParametrizedSimulation = false;

    private ParametrizingModel(ParametrizingGui iParametrizingGui, Variant iVariant) {
        mGui = iParametrizingGui;
        mVariant = iVariant;
        mInputModel = new InputModel(mVariant, mGui);
        mOutputModel = new OutputModel(mVariant, mGui);
        mTimeModel = new TimeModel();
    }

    /**
     * The arguments only matter on the first call. After that they are ignored and the existing
     * instance is returned.
     */
    public static ParametrizingModel getUniqueInstance(ParametrizingGui iParametrizingGui, Variant iVariant) {
        if (mInstance == null) {
            mInstance = new ParametrizingModel(iParametrizingGui, iVariant);
        }
        return mInstance;
    }

    /**
     * Returns null until the two-argument overload has run once.
     */
    public static ParametrizingModel getUniqueInstance() {
        return mInstance;
    }


    /**
     * Bei Aufruf des Parametrisierungsdialogs wird die MVC-Sicht für eine andere Variante umgeschaltet
     * @param iVariant  neue Variante
     */
    public void initializeNewVariant(Variant iVariant) {

        // Input, output and time rows are cleared only when the variant really changes. Both trees
        // are rebuilt in every case, so they follow the variant's current structure.
        if (!iVariant.equals(mVariant)) {
            mVariant = iVariant;
            while (mInputModel.getRowCount() > 0) {
                mInputModel.removeInputEntry(0);
            }

            while (mOutputModel.getRowCount() > 0) {
                mOutputModel.removeOutputEntry(0);
            }

            while (mTimeModel.getRowCount() > 0) {
                mTimeModel.removeTimeEntry(0);
            }
        }
        mInputModel.redefineTree(mVariant);
        mOutputModel.redefineTree(mVariant);
    }

    /**
     * Order matters: startParametrizedSimulation must size mInputValueList before varyParameter
     * writes into it by index with set. Afterwards the inputs are restored and the files closed.
     * An exception skips both of those steps, leaves mParametrizedSimulation true and is shown to
     * the user.
     */
    public void runMultiSimulation() {
        try {
            resetSimulatedFlags();

            // wenn kein input definiert ist, nimm das erste Blatt des Inputbaums
            // und mache mit diesem ein ParameterInput
            if (mInputModel.getRowCount() == 0) {
                // Always descends through the first child until it reaches a leaf. The input tree
                // root must have at least one child.
                ExtendedNode root = mInputModel.getTree().mRoot;
                do {
                    root = (ExtendedNode) root.mChildren.get(0);
                } while (root.getChildCount() > 0);
                mInputModel.actionPropertySelected((LeafInput) root);
            }

            // At least one time entry is needed, so a default one is added.
            if (mTimeModel.getRowCount() == 0) {
                mTimeModel.addDefaultEntry();
            }

            mParametrizedSimulation = true;
            startParametrizedSimulation(mVariant, mInputModel);
            varyParameter(0);
            mParametrizedSimulation = false;
            setInitialValues();
            closeResultFiles();
        } catch (Exception e) {
            e.printStackTrace();
            Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2024");
        }
    }

    /**
     * Rekursiver Aufruf, um die Parameter für die Simulation zu erzeugen
     * @param iIndex    Index für die Rekursion
     * @throws Exception
     */
    private void varyParameter(int iIndex) throws Exception {
        Object value = null;
        InputEntry inputEntry = mInputModel.getInputEntry(iIndex); // Das Input auslesen...
        int nNumberOfParameters = inputEntry.getNumberOfParameters();
        for (int i = 0; i < nNumberOfParameters; i++) {

            value = inputEntry.getParameter(i);
            inputEntry.setValue(value);
            // The slot for this row is updated before recursing, so every record written below it
            // carries the current combination.
            SimulationFileManager.getInstance().mInputValueList.set(iIndex, "" + inputEntry.getValueAsString());

            if (iIndex < mInputModel.getRowCount() - 1) { // Wenn noch nicht die Simulaton mit allen Eingabewerten aufgerufen wurde...
                varyParameter(iIndex + 1);
            } else {
                mGui.setVisible(false);
                simulate();
            }
        }
    }

    /**
     * Startet die Simulation, wie man sie immer über Maschine->Simulieren startet.
     * @throws Exception
     */
    private void simulate() throws Exception {

        // Checked once per combination. When set, the remaining combinations do nothing, but the
        // loops still run to the end. startParametrizedSimulation clears it.
        if (mAbortSimulation == false) {
            // Zuerst die Simulation durchführen
            boolean simulationPossible = PS4Gui.getMainframe().getMainmenu().simulate(
                    mVariant,         // Anlagenvariante
                    false,      // Quadrupole->Elementtypen in den bestehenden Quadrupolen weiterverwenden
                    false,      // Quadrupole->Elementtypen neu eintragen (undo)
                    true,       // Quadrupole->Simulation mit Shortcutkorrektur
                    false); // Quadrupole->Simulation mit Betriebswahlregelkorrektur

            // wenn die Simulation möglich war, dann jetzt den Export.
            // die ResultFiles schauen selber, ob sie schreiben sollen
            if (simulationPossible) {
                // Reset after each simulation so that the next combination is simulated again and
                // not treated as unchanged.
                resetSimulatedFlags();
                // The result files are created and get their headers only after the first
                // simulation that was possible, once per run.
                if (mFirstSimulation) {
                    mFirstSimulation = false;
                    defineOutputFiles();
                }

                for (ResultFile records : mResultFileList) {
                    records.writeRecord();
                }
            }
        }
    }

    /**
     * Die ResultFiles werden definiert und der Header für jedes File wird geschrieben
     */
    private void defineOutputFiles() throws Exception {

        // Replaced on every run.
        mResultFileList = new ArrayList<>();

        // 0.) VariantSummaryFile
        String name = "VariantResultSummary";
        mResultFileList.add(new VariantSummaryFile(SimulationFileManager.getInstance().mOutputDirectory + name + ".csv", mVariantResult, mVariant));

        // 1.) Alle LoopSummaries
        for (int i = 0; i < mVariant.getFluidLoopList().size(); i++) {
            name = ((FluidLoop) mVariant.getFluidLoopList().get(i)).getTranslatedNameDescription();
            mResultFileList.add(new LoopFile(SimulationFileManager.getInstance().mOutputDirectory + name + ".csv", mLoopResults, mVariant, i));
        }

        // 2.) Außenluftzone und Innenlufzone
        Iterator<VariantElement> iter = mVariant.getVariantElementList().iterator();
        // The variant element list must hold at least two entries, otherwise next() throws
        // NoSuchElementException. The first element by position is written as the exterior zone,
        // the second as the interior zone.
        VariantElement variantElement = iter.next();
        mResultFileList.add(new ElementFile(SimulationFileManager.getInstance().mOutputDirectory + "ExteriorZone.csv", mElementResults, variantElement));
        variantElement = iter.next();
        mResultFileList.add(new ElementFile(SimulationFileManager.getInstance().mOutputDirectory + "InteriorZone.csv", mElementResults, variantElement));

        // 3.) für Mehrzonenelemente:  eine übergeordnete und die direkt enthaltenen Elemente
        while (iter.hasNext()) {

            // Every remaining element counts as a parent zone. Only its direct contained elements
            // get a file, never the parent itself.
            VariantElement parentZoneVariantElement = iter.next();

            for (int i = 0; i < parentZoneVariantElement.getContainedVariantElementList().size(); i++) {
                VariantElement containedElement = parentZoneVariantElement.getContainedVariantElementList().get(i);

                String elementName;
                if (parentZoneVariantElement.getContainedVariantElementList().size() == 1) {
                    // "Abluftwärmetauscher" ohne den "EXA"
                    elementName = Trans.translate(containedElement.toString());
                } else {
                    if (i == 0) {
                        // z.B. "Bypassklappen"
                        elementName = Trans.translate(containedElement.toString());
                    } else {
                        // z.B. "Abluftventilator Drehstromasynchronmaschine"
                        elementName = Trans.translate(parentZoneVariantElement.toString()) + " " + Trans.translate(containedElement.toString());
                    }
                }
                mResultFileList.add(new ElementFile(SimulationFileManager.getInstance().mOutputDirectory + elementName + ".csv", mElementResults, containedElement));
            }
        }
        // Headers are written only after every file has been created. Each header begins with the
        // input header names.
        for (ResultFile resultFile : mResultFileList) {
            resultFile.writeHeader();
        }
    }

    public void closeResultFiles() {
        try {
            for (ResultFile resultFile : mResultFileList) {
                resultFile.closeFile();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Restores each row to the value captured in startParametrizedSimulation. Index i still
     * matches because the rows do not change during the run.
     */
    private void setInitialValues() {
        for (int i = 0; i < mInputModel.getRowCount(); i++) {
            InputEntry entry = (InputEntry) mInputModel.getInputEntry(i);
            entry.setValue(SimulationFileManager.getInstance().mInitialInputValueList.get(i));
        }
    }

    /**
     * Setzt die bereits simulierten Flags bei der Variante zurück, damit sie zur MultiSimulation erneut aufgerufen werden kann
     */
    private void resetSimulatedFlags() {
        // All four flags are reset together so that no cached timestep, hourly or monthly values
        // are reused.
        mVariant.setHasChanged(true);
        mVariant.setTimestepValuesValid(false);
        mVariant.setHourlyValuesValid(false);
        mVariant.setMonthlyValuesValid(false);
    }

    // Setter for the results
    public void setVariantResult(boolean iSet) {
        mVariantResult = iSet;
    }

    public void setLoopResults(boolean iSet) {
        mLoopResults = iSet;
    }

    public void setElementResults(boolean iSet) {
        mElementResults = iSet;
    }

    // Getter for the models
    public InputModel getInputModel() {
        return mInputModel;
    }

    public OutputModel getOutputModel() {
        return mOutputModel;
    }

    public TimeModel getTimeModel() {
        return mTimeModel;
    }

    // Function for creating a new folder with the exact time and change the file-system parameters
    public void startParametrizedSimulation(Variant iVariant, InputModel iInputModel) {
        SimulationFileManager fileManager = SimulationFileManager.getInstance();

        mAbortSimulation = false;
        int lenTabInput = iInputModel.getRowCount();

        // Two-digit year with one-second resolution, so two runs in the same second share a
        // directory. mkdir creates only one level, relative to the working directory.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd_HH-mm-ss");
        fileManager.mOutputDirectory = "./Simulation_" + dateFormat.format(new Date()) + "/";

        File f = new File(fileManager.mOutputDirectory);
        f.mkdir();

        mFirstSimulation = true;

        // Three parallel lists indexed by input row. Values start empty and are filled in by
        // varyParameter.
        fileManager.mInitialInputValueList = new ArrayList<>();
        fileManager.mInputValueList = new ArrayList<>();
        SimulationFileManager.getInstance().mInputHeaderNameList = new ArrayList<>();


        for (int i = 0; i < lenTabInput; i++) {
            // Header names are taken from column 0 of the input table.
            SimulationFileManager.getInstance().mInputHeaderNameList.add("" + iInputModel.getValueAt(i, 0));
            fileManager.mInitialInputValueList.add(iInputModel.getInputEntry(i).getValue());
            fileManager.mInputValueList.add("");
        }
    }

    public void writeDebugPlotFileHeader() {
        mDebugPlotFile.writeHeader();
    }
}
